package weaver.fw.com;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen's tabs as the server's theme sets them, the workbench, the contacts and the personal tab; what the main screen does after the login. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class MainActivityTest {

	/** Signs in, caches the theme as the login does, and opens the main screen. */
	private MainActivity open() throws Exception {
		return open("zhangsan", "Zs123456");
	}

	private MainActivity open(String loginid, String password) throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn(loginid, password);
		WeaverUtil.cacheServerConfigData(WeaverApplication.application, server, server + "/api/theme/client/get?client_type=3");
		Intent intent = new Intent();
		intent.putExtra("server", server);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// the screen connects the IM on a thread of its own; its callbacks must not land in the next test
		assertTrue("the IM connects", AppTestSupport.waitFor(() -> AppTestSupport.imConnects() > 0, 10));
		return activity;
	}

	private boolean shows(MainActivity activity, String text) {
		return AppTestSupport.findText(activity.getWindow().getDecorView(), text) != null;
	}

	@Test
	public void tabsFollowTheServerTheme() throws Exception {
		MainActivity activity = open();
		LinearLayout bar = activity.findViewById(R.id.main_tab_bar);
		assertEquals(5, bar.getChildCount());
		assertEquals("消息", ((TextView) bar.getChildAt(0)).getText().toString());
		assertEquals("门户", ((TextView) bar.getChildAt(3)).getText().toString());
		assertEquals("我的", ((TextView) bar.getChildAt(4)).getText().toString());
		assertEquals(0, activity.getCurrentTab());
		assertTrue("the message settings are fetched", AppTestSupport.waitFor(
				() -> !WeaverApplication.mPref.getString("msg_token", "").isEmpty(), 10));
	}

	/** A session the server no longer knows: the message settings are refused and the server's reason is shown. */
	@Test
	public void expiredSessionIsReported() throws Exception {
		MainActivity activity = open();
		String server = WeaverApplication.application.getServerAddress();
		// the session ends on the server (signed out elsewhere)
		com.zalmevel.platform.OkHttp.OkHttpHelper.getInstance(activity).getAndGetJson(server + "/api/passport/logout");
		Thread check = new Thread(() -> activity.getMessageConfigData(true));
		check.start();
		check.join(10000);
		assertTrue(AppTestSupport.waitFor(() -> "access_token is invalid, please log in again".equals(AppTestSupport.lastToast()), 5));
	}

	@Test
	public void contactsTabListsTheCompany() throws Exception {
		MainActivity activity = open();
		LinearLayout bar = activity.findViewById(R.id.main_tab_bar);
		bar.getChildAt(1).performClick();
		assertEquals(1, activity.getCurrentTab());
		assertTrue(AppTestSupport.waitFor(() -> shows(activity, "示例科技有限公司"), 15));
		assertFalse("other companies only when selecting people", shows(activity, "示例合作伙伴"));

		// the company's organisation: its departments, and a department's own departments
		row(AppTestSupport.findText(activity.getWindow().getDecorView(), "示例科技有限公司")).performClick();
		Intent next = AppTestSupport.nextStarted(5);
		assertEquals(ContactsAllPersonActivity.class.getName(), next.getComponent().getClassName());
		ContactsAllPersonActivity organisation = Robolectric.buildActivity(ContactsAllPersonActivity.class, next).setup().get();
		android.view.View tree = organisation.getWindow().getDecorView();
		assertTrue(AppTestSupport.waitFor(() -> startingWith(tree, "总部") != null, 10));
		row(startingWith(tree, "总部")).performClick();
		assertTrue(AppTestSupport.waitFor(() -> startingWith(tree, "研发部") != null, 10));
	}

	/** The text view under root whose text starts with the prefix (department rows add their head count). */
	private static android.view.View startingWith(android.view.View root, String prefix) {
		if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				android.view.View found = startingWith(((android.view.ViewGroup) root).getChildAt(i), prefix);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list row that holds the view. */
	private static android.view.View row(android.view.View view) {
		while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			view = (android.view.View) view.getParent();
		}
		return view;
	}

	/** A name typed into the contacts search is looked up on the server. */
	@Test
	public void contactsSearchFindsAColleague() throws Exception {
		MainActivity activity = open();
		LinearLayout bar = activity.findViewById(R.id.main_tab_bar);
		bar.getChildAt(1).performClick();
		assertTrue(AppTestSupport.waitFor(() -> activity.findViewById(R.id.contacts_search_entry) != null, 15));
		activity.findViewById(R.id.contacts_search_entry).performClick();
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.rl_search).getVisibility());
		android.widget.EditText search = activity.findViewById(R.id.condition_text);
		search.requestFocus();
		search.setText("李四");
		activity.findViewById(R.id.search_image).performClick();
		android.view.View results = activity.findViewById(R.id.search_recyclerview);
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(results, "李四") != null, 15));
		assertTrue(AppTestSupport.findText(results, "王五") == null);
		// a finger's tap on the found row opens the colleague
		android.view.View found = AppTestSupport.findText(results, "李四");
		int[] at = new int[2];
		found.getLocationInWindow(at);
		long now = android.os.SystemClock.uptimeMillis();
		android.view.View window = activity.getWindow().getDecorView();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
		Intent next = AppTestSupport.nextStarted(5);
		assertNotNull("the row opens the colleague", next);
	}

	@Test
	public void workbenchTabListsTheApps() throws Exception {
		MainActivity activity = open();
		LinearLayout bar = activity.findViewById(R.id.main_tab_bar);
		bar.getChildAt(2).performClick();
		assertTrue(AppTestSupport.waitFor(() -> shows(activity, "公告") && shows(activity, "帮助"), 15));
		assertFalse(shows(activity, "no such interface"));
	}

	/** The workbench header's shortcut from the theme opens the portal page it names. */
	@Test
	public void workbenchShortcutOpensThePortal() throws Exception {
		MainActivity activity = open();
		LinearLayout bar = activity.findViewById(R.id.main_tab_bar);
		bar.getChildAt(2).performClick();
		AppTestSupport.waitFor(() -> false, 1);
		android.view.View workbench = null;
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof weaver.fw.com.fragment.AppDragFragment) {
				workbench = f.getView();
			}
		}
		workbench.findViewById(R.id.create).performClick();
		Intent next = AppTestSupport.nextStarted(5);
		assertEquals(PortalDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("p1", next.getStringExtra("func_id"));
	}

	/** A tile shows its app's count from the server, and opens the app's own address (not its logo). */
	@Test
	public void workbenchTileOpensItsApp() throws Exception {
		MainActivity activity = open();
		LinearLayout bar = activity.findViewById(R.id.main_tab_bar);
		bar.getChildAt(2).performClick();
		assertTrue(AppTestSupport.waitFor(() -> shows(activity, "公告") && shows(activity, "3"), 15));
		android.view.View tile = AppTestSupport.findText(activity.getWindow().getDecorView(), "公告");
		android.view.View grid = tile;
		while (!(grid instanceof android.widget.GridView)) {
			grid = (android.view.View) grid.getParent();
		}
		int position = ((android.widget.GridView) grid).getPositionForView(tile);
		((android.widget.GridView) grid).performItemClick(tile, position, position);
		Intent next = AppTestSupport.nextStartedOf(com.zalmevel.platform.WebViewActivity.class, 10);
		assertEquals(WeaverApplication.application.getServerAddressNoEmp() + "/notice/index.html", next.getStringExtra("url"));
	}

	/** Another company's workbench is its own: one app in the tab, whose address comes from the server. */
	@Test
	public void partnersWorkbenchIsItsApp() throws Exception {
		MainActivity activity = open("partner", "Pt123456");
		LinearLayout bar = activity.findViewById(R.id.main_tab_bar);
		bar.getChildAt(2).performClick();
		String page = WeaverApplication.application.getServerAddressNoEmp() + "/partner/index.html";
		assertTrue(AppTestSupport.waitFor(() -> page.equals(workbenchPage(activity)), 15));
		assertFalse(shows(activity, "公告"));
	}

	/** The address that the web page in the workbench tab loaded last, or null. */
	private static String workbenchPage(MainActivity activity) {
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof weaver.fw.com.fragment.AppDragFragment) {
				for (android.support.v4.app.Fragment w : f.getChildFragmentManager().getFragments()) {
					if (w instanceof com.zalmevel.platform.fragment.WebViewFragment) {
						return org.robolectric.Shadows.shadowOf(((com.zalmevel.platform.fragment.WebViewFragment) w).webView).getLastLoadedUrl();
					}
				}
			}
		}
		return null;
	}

	/** With the server out of reach, the workbench shows the apps that it showed last. */
	@Test
	public void workbenchShowsItsLastAppsWhenTheServerIsOutOfReach() throws Exception {
		AppTestSupport.startServer();
		CompanyServer server = new CompanyServer(CompanyServer.loadData());
		String address = server.startServer() + "/emp";
		WeaverApplication.application.setServerAddress(address);
		try {
			MainActivity activity = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
			LinearLayout bar = activity.findViewById(R.id.main_tab_bar);
			bar.getChildAt(1).performClick();
			assertTrue(AppTestSupport.waitFor(() -> shows(activity, "示例科技有限公司"), 15));
			bar.getChildAt(2).performClick();
			assertTrue(AppTestSupport.waitFor(() -> shows(activity, "公告"), 15));
		} finally {
			server.stop();
		}
		Intent intent = new Intent();
		intent.putExtra("server", address);
		MainActivity again = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		((LinearLayout) again.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
		assertTrue(AppTestSupport.waitFor(() -> shows(again, "公告"), 15));
	}

	/** A company whose "use app" tab is an offline app (islocal 1) shows the page its app data names. */
	@Test
	public void offlineAppTabShowsItsPage() throws Exception {
		AppTestSupport.startServer();
		JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("workbenches").getAsJsonObject("corp2").getAsJsonObject("agent").addProperty("islocal", "1");
		CompanyServer offline = new CompanyServer(data);
		String address = offline.startServer();
		WeaverApplication.application.setServerAddress(address + "/emp");
		try {
			MainActivity activity = AppTestSupport.logInFromLauncher("partner", "Pt123456").get();
			((LinearLayout) activity.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
			assertTrue(AppTestSupport.waitFor(() -> (address + "/partner/index.html").equals(workbenchPage(activity)), 15));
		} finally {
			offline.stop();
		}
	}

	/** The personal tab: the signed-in user opens the profile, the row the settings, the button (showLogoutInMyFragment) logs out. */
	@Test
	public void meTabOpensProfileAndSettingsAndLogsOut() throws Exception {
		AppTestSupport.startServer();
		MainActivity activity = AppTestSupport.logInFromLauncher("lisi", "Ls123456").get();
		AppTestSupport.openMeTab(activity);
		String me = WeaverApplication.application.getBaseUserId();
		assertEquals(CompanyServer.shared().user(me).get("base_user_name").getAsString(),
				((TextView) activity.findViewById(R.id.my_user_name)).getText().toString());

		activity.findViewById(R.id.my_user_layout).performClick();
		assertNotNull(AppTestSupport.nextStartedOf(MyMsgSettingActivity.class, 5));
		activity.findViewById(R.id.my_setting_layout).performClick();
		assertNotNull(AppTestSupport.nextStartedOf(SettingActivity.class, 5));

		String token = WeaverApplication.config.msg_token;
		activity.findViewById(R.id.my_logout).performClick();
		assertNotNull(AppTestSupport.nextStartedOf(LoginActivity.class, 15));
		assertNull("the server no longer knows the token", CompanyServer.shared().userOfToken(token));
	}

	/** After the login the main screen asks the server for a newer version and offers it. */
	@Test
	public void loginOffersANewerVersion() throws Exception {
		AppTestSupport.startServer();
		JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("update").addProperty("version", "99.0.0");
		data.getAsJsonObject("update").addProperty("url", "${base}/app/app.apk");
		CompanyServer newer = new CompanyServer(data);
		WeaverApplication.application.setServerAddress(newer.startServer() + "/emp");
		try {
			MainActivity activity = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
			assertTrue(AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("jayne") != null, 10));
		} finally {
			newer.stop();
		}
	}

	/** After the login the server's task list is fetched; the tasks to run at login report to the server. */
	@Test
	public void loginRunsTheServerTasks() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.logInFromLauncher("zhangsan", "Zs123456");
		assertTrue(AppTestSupport.waitFor(() -> CompanyServer.shared().reports().stream().anyMatch(r ->
				r.has("task_id") && "task-active".equals(r.get("task_id").getAsString()) && "2".equals(r.get("report_type").getAsString())), 10));
		assertTrue(weaver.fw.com.task.TaskInfoManager.getInstance().hasTaskInfoList());
	}

	/** "my colleagues" lists the people of the user's own company only. */
	@Test
	public void myColleaguesAreOfMyCompany() throws Exception {
		AppTestSupport.startServer();
		MainActivity activity = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
		LinearLayout bar = activity.findViewById(R.id.main_tab_bar);
		bar.getChildAt(1).performClick();
		assertTrue(AppTestSupport.waitFor(() -> activity.findViewById(R.id.all_people) != null && shows(activity, "示例科技有限公司"), 15));
		activity.findViewById(R.id.all_people).performClick();
		Intent next = AppTestSupport.nextStartedOf(ContactsAllPersonActivity.class, 5);
		ContactsAllPersonActivity colleagues = Robolectric.buildActivity(ContactsAllPersonActivity.class, next).setup().get();
		android.view.View tree = colleagues.getWindow().getDecorView();
		assertTrue(AppTestSupport.waitFor(() -> startingWith(tree, "李四") != null, 10));
		assertNull("no one of the partner company", startingWith(tree, "钱七"));
	}
}
