package weaver.fw.com;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import weaver.fw.com.server.CompanyServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app part's tests: the server stand-in, the main looper, started screens. */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	/** Starts the company server's stand-in and sets it as the app's server; returns the address with /emp. */
	public static String startServer() {
		String server = CompanyServer.start() + "/emp";
		// screens that earlier tests left open in the same sandbox are not this app's screens
		com.zalmevel.platform.AppClose.getInstance().getActivitys().clear();
		// the login key of a server an earlier test talked to; the app reads this server's key from its settings
		WeaverApplication.login_public_key = null;
		// the account history database of this test's application, not of an earlier one (an open handle is kept)
		com.zalmevel.platform.sqlite.CommonSqlHelper.getHelper().closeDB();
		com.zalmevel.platform.sqlite.CommonSqlHelper.getHelper().openOrCreateDB(RuntimeEnvironment.getApplication());
		// the IM context keeps the first application it saw; each test has its own application
		try {
			java.lang.reflect.Field context = com.talrilia.imkit.RongContext.class.getDeclaredField("sContext");
			context.setAccessible(true);
			context.set(null, null);
			// as the app's start does (RongIM.init): the context with the message templates the chat shows messages by
			com.talrilia.imkit.RongIM.init(RuntimeEnvironment.getApplication());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		WeaverApplication.application.setServerAddress(server);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		return server;
	}

	/**
	 * Runs the main looper until cond holds (background tasks finish on their own threads): its clock moves on
	 * by up to the given seconds, and the background threads get as many real seconds, however loaded the machine.
	 */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> cond, int seconds) throws Exception {
		long end = System.nanoTime() + seconds * 1_000_000_000L;
		for (int i = 0; i < seconds * 20 || System.nanoTime() < end; i++) {
			if (i < seconds * 20) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			} else {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (cond.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The next screen the app started, waiting up to the given seconds; null when none. */
	public static Intent nextStarted(int seconds) throws Exception {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = app.getNextStartedActivity()) != null, seconds);
		return found[0];
	}

	/** The next started screen of this class, passing over others (such as late ones of an earlier test); null when none. */
	public static Intent nextStartedOf(Class<?> screen, int seconds) throws Exception {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent next;
			while ((next = app.getNextStartedActivity()) != null) {
				if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		}, seconds);
		return found[0];
	}

	/**
	 * Signs in as the given account the way the login screen keeps a session: the token on the HTTP
	 * helper, the user in the saved config, the user id on the application. Returns the token.
	 */
	public static String signIn(String loginid, String password) throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		String server = WeaverApplication.application.getServerAddress();
		org.json.JSONObject json = weaver.fw.com.util.WeaverUtil.Login(context, server + "/passport/login", loginid, password, "", "");
		if (!"0".equals(json.optString("errcode"))) {
			throw new AssertionError("sign-in refused: " + json);
		}
		String token = json.getString("access_token");
		com.zalmevel.platform.OkHttp.OkHttpHelper.getInstance(context).setAccess_token(token);
		weaver.fw.com.bean.Contacts contacts = new weaver.fw.com.bean.Contacts();
		contacts.userId = json.optString("base_user_id");
		contacts.userName = json.optString("base_user_name");
		contacts.loginId = loginid;
		contacts.mobile = json.optString("mobile");
		contacts.avatar = String.valueOf(json.opt("avatar"));
		contacts.server = server;
		if (WeaverApplication.config == null) {
			WeaverApplication.config = new weaver.fw.com.bean.Config();
		}
		WeaverApplication.config.contacts = contacts;
		WeaverApplication.config.msg_token = token;
		WeaverApplication.application.setBaseUserId(contacts.userId);
		WeaverApplication.application.setCurrentUserName(contacts.userName);
		weaver.fw.com.util.ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);
		// the message service, which the login screen creates on the main thread
		com.zalmevel.platform.xmpp.MessageService.getInstance();
		// the user's message database, as a login opens it (SsoLoginUtil.ssoCacheData)
		com.zalmevel.platform.sqlite.EM_DataBase.checkSHUDB(context, (server + contacts.userId).replace(".", "").replace("/", "")
				.replace(":", "").replace("https", "").replace("http", ""));
		return token;
	}

	/**
	 * From the launcher as a user starts the app: the splash opens the login screen, the account and
	 * password are typed and the login button tapped; returns the main screen that the login opens.
	 */
	public static org.robolectric.android.controller.ActivityController<MainActivity> logInFromLauncher(String loginid, String password) throws Exception {
		org.robolectric.android.controller.ActivityController<WelcomeActivity> welcome = org.robolectric.Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent login = nextStartedOf(LoginActivity.class, 20);
		if (login == null) {
			throw new AssertionError("the splash opens no login screen");
		}
		org.robolectric.android.controller.ActivityController<LoginActivity> loginScreen = org.robolectric.Robolectric.buildActivity(LoginActivity.class, login).setup();
		endIfFinished(welcome);
		LoginActivity screen = loginScreen.get();
		((android.widget.EditText) screen.findViewById(weaver.fw.com.weaverlibrary.R.id.et_username)).setText(loginid);
		((android.widget.EditText) screen.findViewById(weaver.fw.com.weaverlibrary.R.id.et_userpassword)).setText(password);
		if (screen.findViewById(weaver.fw.com.weaverlibrary.R.id.agress_tip_layout).getVisibility() == android.view.View.VISIBLE) {
			screen.findViewById(weaver.fw.com.weaverlibrary.R.id.agress_tip_image).performClick();
		}
		screen.findViewById(weaver.fw.com.weaverlibrary.R.id.btn_login).performClick();
		org.robolectric.android.controller.ActivityController<MainActivity> mainScreen = openStarted(MainActivity.class, 20);
		endIfFinished(loginScreen);
		return mainScreen;
	}

	/** A screen that finished itself is stopped and destroyed, as the system does once the next one shows. */
	private static void endIfFinished(org.robolectric.android.controller.ActivityController<?> screen) {
		if (screen.get().isFinishing()) {
			screen.pause().stop().destroy();
		}
	}

	/** Taps the main screen's last tab, the personal ("Me") tab. */
	public static void openMeTab(MainActivity main) throws Exception {
		android.widget.LinearLayout bar = main.findViewById(weaver.fw.com.weaverlibrary.R.id.main_tab_bar);
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		waitFor(() -> main.findViewById(weaver.fw.com.weaverlibrary.R.id.my_user_layout) != null, 5);
	}

	/** Taps the workbench tile of this name on the main screen and opens the page it starts (WebViewActivity). */
	public static org.robolectric.android.controller.ActivityController<com.zalmevel.platform.WebViewActivity> openWorkbenchApp(MainActivity main, String name) throws Exception {
		android.widget.LinearLayout bar = main.findViewById(weaver.fw.com.weaverlibrary.R.id.main_tab_bar);
		bar.getChildAt(2).performClick();
		if (!waitFor(() -> findText(main.getWindow().getDecorView(), name) != null, 15)) {
			throw new AssertionError("no \"" + name + "\" tile on the workbench");
		}
		android.view.View tile = findText(main.getWindow().getDecorView(), name);
		android.view.View grid = tile;
		while (!(grid instanceof android.widget.GridView)) {
			grid = (android.view.View) grid.getParent();
		}
		int position = ((android.widget.GridView) grid).getPositionForView(tile);
		((android.widget.GridView) grid).performItemClick(tile, position, position);
		Intent page = nextStartedOf(com.zalmevel.platform.WebViewActivity.class, 10);
		if (page == null) {
			throw new AssertionError("the tile opens no page");
		}
		return org.robolectric.Robolectric.buildActivity(com.zalmevel.platform.WebViewActivity.class, page).setup();
	}

	/** Clicks the view showing this text in the dialog shown last (the app's sheet and alert dialogs). */
	public static void clickInDialog(String text) {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog == null) {
			throw new AssertionError("no dialog is shown");
		}
		android.view.View view = findText(dialog.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" in the dialog");
		}
		view.performClick();
	}

	/** The view under root that shows this text, or null. */
	public static android.view.View findText(android.view.View root, String text) {
		if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				android.view.View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first text field under root, or null. */
	public static android.widget.EditText findEditText(android.view.View root) {
		if (root instanceof android.widget.EditText) {
			return (android.widget.EditText) root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				android.widget.EditText found = findEditText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The company's watermark line (the data file's settings) that a screen draws when the server's settings carry one. */
	public static final String WATERMARK = "内部资料 请勿外传";

	/** Whether this view, drawn as the screen draws it, paints the company's watermark line. */
	public static boolean drawsWatermark(android.view.View view) {
		final boolean[] drawn = new boolean[1];
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()),
				Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, android.graphics.Paint paint) {
				drawn[0] |= WATERMARK.equals(text);
				super.drawText(text, x, y, paint);
			}
		};
		view.draw(canvas);
		return drawn[0];
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static boolean isFinishing(Activity activity) {
		return activity.isFinishing();
	}

	/** From the launcher as a user starts the app: the login screen that the splash opens (the splash ended once it finished). */
	public static org.robolectric.android.controller.ActivityController<LoginActivity> loginScreenFromLauncher() throws Exception {
		org.robolectric.android.controller.ActivityController<WelcomeActivity> welcome = org.robolectric.Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent login = nextStartedOf(LoginActivity.class, 20);
		if (login == null) {
			throw new AssertionError("the splash opens no login screen: " + lastToast());
		}
		org.robolectric.android.controller.ActivityController<LoginActivity> screen = org.robolectric.Robolectric.buildActivity(LoginActivity.class, login).setup();
		endIfFinished(welcome);
		return screen;
	}

	/** Types the account and password on the login screen, ticks the privacy box when it is shown and taps the login button. */
	public static void typeLogin(LoginActivity screen, String loginid, String password) {
		((android.widget.EditText) screen.findViewById(weaver.fw.com.weaverlibrary.R.id.et_username)).setText(loginid);
		((android.widget.EditText) screen.findViewById(weaver.fw.com.weaverlibrary.R.id.et_userpassword)).setText(password);
		if (screen.findViewById(weaver.fw.com.weaverlibrary.R.id.agress_tip_layout).getVisibility() == android.view.View.VISIBLE) {
			screen.findViewById(weaver.fw.com.weaverlibrary.R.id.agress_tip_image).performClick();
		}
		screen.findViewById(weaver.fw.com.weaverlibrary.R.id.btn_login).performClick();
	}

	/** The main screen's personal tab, then its settings row: the settings screen. */
	public static SettingActivity openSettings(MainActivity main) throws Exception {
		openMeTab(main);
		main.findViewById(weaver.fw.com.weaverlibrary.R.id.my_setting_layout).performClick();
		return openStarted(SettingActivity.class, 5).get();
	}

	/** The first start from the launcher, with no server saved yet: the splash's check of the app's default server fails and the server screen opens. */
	public static ServerActivity serverScreenFromLauncher() throws Exception {
		WeaverApplication.application.setServerAddress("");
		org.robolectric.Robolectric.buildActivity(WelcomeActivity.class).setup();
		return openStarted(ServerActivity.class, 30).get();
	}

	/** From the launcher, logged in as 张三, the page of the workbench's "公告" app, which calls the JS bridge. */
	public static com.zalmevel.platform.WebViewActivity openNoticePage() throws Exception {
		startServer();
		return openWorkbenchApp(logInFromLauncher("zhangsan", "Zs123456").get(), "公告").get();
	}

	/** The answer the page got for its bridge call callbackId, the last one sent to it. */
	public static org.json.JSONObject pageAnswer(com.zalmevel.platform.jsbridge.BridgeWebView webView, String callbackId) throws Exception {
		String script = shadowOf(webView).getLastEvaluatedJavascript();
		String call = "WeaverJSBridgeCallback(";
		org.json.JSONArray args = new org.json.JSONArray("[" + script.substring(script.lastIndexOf(call) + call.length(), script.lastIndexOf(')')) + "]");
		if (!callbackId.equals(args.getString(0))) {
			throw new AssertionError("the last answer is for " + args.getString(0) + ", not " + callbackId);
		}
		return new org.json.JSONObject(args.getString(1));
	}

	/** The next screen of this class that the app starts (within the given seconds), set up from the Intent it started, as the system shows it. */
	public static <T extends Activity> org.robolectric.android.controller.ActivityController<T> openStarted(Class<T> screen, int seconds) throws Exception {
		Intent intent = nextStartedOf(screen, seconds);
		if (intent == null) {
			throw new AssertionError(screen.getSimpleName() + " does not open: " + lastToast());
		}
		long connects = imConnects();
		org.robolectric.android.controller.ActivityController<T> opened = org.robolectric.Robolectric.buildActivity(screen, intent).setup();
		if (screen == MainActivity.class) {
			// the main screen connects the IM on a thread of its own; its callbacks must not land in the next test
			waitFor(() -> imConnects() > connects, 10);
		}
		return opened;
	}

	/** How many times the IM has connected in this test (its SDK_CONNECTED broadcasts). */
	public static long imConnects() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "io.rong.intent.action.SDK_CONNECTED".equals(i.getAction())).count();
	}

	/** The screen has closed: its own result goes back to the screen that started it, as the system hands it on. */
	public static void resultBack(Activity caller, org.robolectric.android.controller.ActivityController<? extends Activity> screen) {
		shadowOf(Looper.getMainLooper()).idle();
		if (!screen.get().isFinishing()) {
			throw new AssertionError(screen.get().getClass().getSimpleName() + " has not closed");
		}
		shadowOf(caller).receiveResult(screen.get().getIntent(), shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
		screen.pause().stop().destroy();
	}

	/** As startServer, with a company server of its own that serves this data (the data file's, changed); returns it, for the test to stop. */
	public static CompanyServer startServer(com.google.gson.JsonObject data) {
		startServer();
		CompanyServer server = new CompanyServer(data);
		WeaverApplication.application.setServerAddress(server.startServer() + "/emp");
		return server;
	}

	/** On the contacts tab: the name searched, and the found person's row tapped; returns the card it opens. */
	public static org.robolectric.android.controller.ActivityController<PersonCardActivity> openPersonCard(MainActivity main, String name) throws Exception {
		((android.widget.LinearLayout) main.findViewById(weaver.fw.com.weaverlibrary.R.id.main_tab_bar)).getChildAt(1).performClick();
		if (!waitFor(() -> main.findViewById(weaver.fw.com.weaverlibrary.R.id.contacts_search_entry) != null, 15)) {
			throw new AssertionError("the contacts tab shows no search");
		}
		main.findViewById(weaver.fw.com.weaverlibrary.R.id.contacts_search_entry).performClick();
		android.widget.EditText search = main.findViewById(weaver.fw.com.weaverlibrary.R.id.condition_text);
		search.requestFocus();
		search.setText(name);
		main.findViewById(weaver.fw.com.weaverlibrary.R.id.search_image).performClick();
		android.view.View results = main.findViewById(weaver.fw.com.weaverlibrary.R.id.search_recyclerview);
		if (!waitFor(() -> findText(results, name) != null, 15)) {
			throw new AssertionError("the search finds no " + name);
		}
		// the row's own view, which the swipe menu's layout holds
		android.view.View row = findText(results, name);
		while (!row.hasOnClickListeners()) {
			row = (android.view.View) row.getParent();
		}
		row.performClick();
		return openStarted(PersonCardActivity.class, 10);
	}

	/** The data file's company data with this shortcut (btn_func) on the contacts tab's header. */
	public static com.google.gson.JsonObject withContactsShortcut(String name, String btnFunc) {
		com.google.gson.JsonObject data = CompanyServer.loadData();
		com.google.gson.JsonObject item = new com.google.gson.JsonObject();
		item.addProperty("btn_name", name);
		item.addProperty("btn_func", btnFunc);
		item.addProperty("btn_func_set1", "");
		item.addProperty("btn_func_set2", "");
		item.addProperty("icon_default", "");
		for (com.google.gson.JsonElement tab : data.getAsJsonObject("theme").getAsJsonArray("tabs")) {
			if ("contacts".equals(tab.getAsJsonObject().get("nav_type").getAsString())) {
				tab.getAsJsonObject().getAsJsonArray("childMenu").add(item);
			}
		}
		return data;
	}

	/** Opens the contacts tab and taps its header's only shortcut. */
	public static void tapContactsShortcut(MainActivity main) throws Exception {
		((android.widget.LinearLayout) main.findViewById(weaver.fw.com.weaverlibrary.R.id.main_tab_bar)).getChildAt(1).performClick();
		android.view.View[] shortcut = new android.view.View[1];
		boolean shown = waitFor(() -> {
			for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof weaver.fw.com.fragment.ContactsFragment && f.getView() != null) {
					shortcut[0] = f.getView().findViewById(weaver.fw.com.weaverlibrary.R.id.create);
				}
			}
			return shortcut[0] != null && shortcut[0].isShown();
		}, 15);
		if (!shown) {
			throw new AssertionError("the contacts tab shows no shortcut");
		}
		shortcut[0].performClick();
	}

	/**
	 * The contacts tab's scan shortcut (a server theme of withContactsShortcut("扫一扫", "-13")) tapped with the camera
	 * allowed, and the scanner's camera reads this code (what the scan kit's decoder hands over); returns the scanner.
	 */
	public static org.robolectric.android.controller.ActivityController<weaver.fw.com.scanning.ScanningActivity> scan(MainActivity main, String code) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		tapContactsShortcut(main);
		org.robolectric.android.controller.ActivityController<weaver.fw.com.scanning.ScanningActivity> scanner = openStarted(weaver.fw.com.scanning.ScanningActivity.class, 10);
		// the screen sets up its camera a moment after it opens
		if (!waitFor(() -> scanner.get().getSupportFragmentManager().findFragmentById(weaver.fw.com.weaverlibrary.R.id.fl_my_container) != null, 5)) {
			throw new AssertionError("the scanner shows no camera");
		}
		java.lang.reflect.Field decoder = weaver.fw.com.scanning.ScanningActivity.class.getDeclaredField("analyzeCallback");
		decoder.setAccessible(true);
		((com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback) decoder.get(scanner.get())).onAnalyzeSuccess(null, code);
		return scanner;
	}

	/** The colleague's card found on the contacts tab, and its "send message" tapped; returns the chat it opens. */
	public static org.robolectric.android.controller.ActivityController<ConversationActivity> openChat(MainActivity main, String name) throws Exception {
		openPersonCard(main, name).get().findViewById(weaver.fw.com.weaverlibrary.R.id.send_msg_img).performClick();
		org.robolectric.android.controller.ActivityController<ConversationActivity> chat = openStarted(ConversationActivity.class, 10);
		shadowOf(Looper.getMainLooper()).idle();
		return chat;
	}

	/**
	 * The message tab's "+" (start a group chat): in the picker each of these colleagues is searched and ticked, then
	 * confirmed; the picker's own result goes back to the main screen. Returns the group screen it opens.
	 */
	public static org.robolectric.android.controller.ActivityController<CreateDiscussionActivity> startGroup(MainActivity main, String... names) throws Exception {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof weaver.fw.com.fragment.MessageFragment) {
				f.getView().findViewById(weaver.fw.com.weaverlibrary.R.id.rel_right).performClick();
			}
		}
		org.robolectric.android.controller.ActivityController<SelectHrmActivity> picker = openStarted(SelectHrmActivity.class, 10);
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View contacts = picker.get().getSupportFragmentManager().findFragmentById(weaver.fw.com.weaverlibrary.R.id.fragment_layout).getView();
		for (String name : names) {
			if (!waitFor(() -> contacts.findViewById(weaver.fw.com.weaverlibrary.R.id.contacts_search_entry) != null, 15)) {
				throw new AssertionError("the picker shows no search");
			}
			contacts.findViewById(weaver.fw.com.weaverlibrary.R.id.contacts_search_entry).performClick();
			((android.widget.EditText) contacts.findViewById(weaver.fw.com.weaverlibrary.R.id.condition_text)).setText(name);
			contacts.findViewById(weaver.fw.com.weaverlibrary.R.id.search_image).performClick();
			android.view.View results = contacts.findViewById(weaver.fw.com.weaverlibrary.R.id.search_recyclerview);
			if (!waitFor(() -> findText(results, name) != null, 15)) {
				throw new AssertionError("the picker finds no " + name);
			}
			android.view.View row = findText(results, name);
			while (!row.hasOnClickListeners()) {
				row = (android.view.View) row.getParent();
			}
			row.performClick();
		}
		contacts.findViewById(weaver.fw.com.weaverlibrary.R.id.right_text).performClick();
		resultBack(main, picker);
		return openStarted(CreateDiscussionActivity.class, 10);
	}

	/**
	 * In the app's file picker (FileManageActivity) that the caller started for a result, as the system shows it: the
	 * file's row on the page that lists it tapped, then that page's send button; the picker's own result goes back.
	 */
	public static void pickFile(Activity caller, Intent picker, java.io.File file) {
		org.robolectric.android.controller.ActivityController<cwj.androidfilemanage.activity.FileManageActivity> screen =
				org.robolectric.Robolectric.buildActivity(cwj.androidfilemanage.activity.FileManageActivity.class, picker).setup();
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View row = findText(screen.get().getWindow().getDecorView(), file.getName());
		if (row == null) {
			throw new AssertionError("the picker lists no " + file.getName());
		}
		android.widget.ListView list = (android.widget.ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
		findText((android.view.View) list.getParent(), "发送").performClick();
		resultBack(caller, screen);
	}
}
