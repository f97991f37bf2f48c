package weaver.fw.com;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.RoundNumber;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.task.TaskInfoManager;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 登录后的主页面：按服务器主题（WeaverUtil.cacheServerConfigData 缓存的 theme_data）生成底部页签——
 * 消息、通讯录、工作台与网页页签；没有主题时用消息、通讯录、工作台三个页签。最后总是个人页签（MyFragment）
 */
public class MainActivity extends BaseActivity {
	public static final String TAB_MESSAGE = "message";
	public static final String TAB_CONTACTS = "contacts";
	public static final String TAB_WORKBENCH = "workbench";
	public static final String TAB_WEB = "web";
	public static final String TAB_MY = "my";

	/** 已创建且未销毁（推送、启动页据此判断是否已在主页面） */
	public boolean isOncreate;
	/** 消息页签上的未读数 */
	public RoundNumber main_unread;
	/** 会话列表当前的分组方式 */
	public Conversation.ShowGroupListType SHOW_GROUP_LIST_TYPE = Conversation.ShowGroupListType.DEFAULT_ALL_TYPE;

	private final List<Menu> menus = new ArrayList<Menu>();
	private final List<TextView> tabViews = new ArrayList<TextView>();
	private final Fragment[] fragments = new Fragment[8];
	private int currentTab = -1;
	/** 消息页签的未读计数（onDestroy 时注销，每个主页面只留自己的） */
	private com.talrilia.imkit.notification.MessageCounter.Counter unreadCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getWindow() != null) {
			if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
		setContentView(R.layout.activity_weaver_main);
		server = getIntent().getStringExtra("server");
		if (TextUtils.isEmpty(server)) {
			server = WeaverApplication.application.getServerAddress();
		}
		main_unread = findViewById(R.id.main_unread);
		main_unread.setVisibility(View.GONE);
		loadMenus();
		initTabs();
		placeUnreadOnMessageTab();
		selectTab(0);
		isOncreate = true;
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		listenUnreadCount();
		listenShakes();
		getMessageConfigDataWithThread();
		// 登录后：版本更新检查、日程服务等（BaseActivity），服务器下发的后台任务
		updateDataFromServer(null, false, true);
		getTaskListWithThread();
		// 未登录时从其它应用分享进来（登录页带来 share_form_brower）：登录后回到转发页，选择会话发出；分享到云盘的回到云盘
		if (getIntent().hasExtra("share_form_brower")) {
			boolean cloudDisk = com.talrilia.imkit.RongContext.getInstance().isCloudDisk();
			com.talrilia.imkit.RongContext.getInstance().setCloudDisk(false);
			startActivity(new Intent(this, cloudDisk ? SaveCloudActivity.class : com.talrilia.imkit.activity.ResendListActivity.class)
					.putExtra("share_form_brower", getIntent().getBundleExtra("share_form_brower")));
		}
	}

	/** 单聊与讨论组的未读数显示在消息页签上 */
	private void listenUnreadCount() {
		if (RongIM.getInstance() == null) {
			return;
		}
		unreadCounter = new com.talrilia.imkit.notification.MessageCounter.Counter(com.talrilia.imkit.model.ConversationTypeFilter.obtain(
				Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION)) {
			@Override
			public void onMessageIncreased(int count) {
				showUnreadCount(count);
			}
		};
		com.talrilia.imkit.RongContext.getInstance().getMessageCounterLogic().registerMessageCounter(unreadCounter);
	}

	/** 收到的抖一抖交给会话页（ShakeMsgBroadCast）：发来的人的会话开着时窗口抖动 */
	private void listenShakes() {
		RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public boolean onReceived(io.rong.imlib.model.Message message, int left) {
				if (message.getContent() instanceof com.talrilia.message.ShakeMessage
						&& message.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.RECEIVE) {
					android.support.v4.content.LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(
							new Intent("shake_message_brocast").putExtra("shake_targetId", message.getTargetId()));
				}
				return false;
			}
		});
	}

	public void showUnreadCount(int count) {
		if (count <= 0) {
			main_unread.setVisibility(View.GONE);
		} else {
			main_unread.setMessage(count > 99 ? "99+" : String.valueOf(count));
			main_unread.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 点开的消息通知（PushActionManager）：手势密码验证之后（未开启手势密码时即刻）打开它的会话
		com.talrilia.push.PushActionManager push = com.talrilia.push.PushActionManager.getInstance();
		if (push.getPushAction() != null && (push.isFront() || !weaver.fw.com.view.patternlockview.PatternLockUtils.isOpenPattern())) {
			push.startPushAction(this);
		}
	}

	@Override
	protected void onDestroy() {
		isOncreate = false;
		if (unreadCounter != null) {
			com.talrilia.imkit.RongContext.getInstance().getMessageCounterLogic().unregisterMessageCounter(unreadCounter);
		}
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** 换了语言（ChangeLanguageFromInternetActivity 的“通知刷新”）：按新的语言包与主题重新生成页签与各页 */
	@org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
	public void onRefreshPage(com.talrilia.eventbus.RefreshPage event) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// 会话列表在本活动的 FragmentManager 中（MessageFragment.addFragmentInMessageList）：一并移除，新的消息页重建它
		Fragment conversationList = getSupportFragmentManager().findFragmentByTag("fragmentTag");
		if (conversationList != null) {
			transaction.remove(conversationList);
		}
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				transaction.remove(fragments[i]);
				fragments[i] = null;
			}
		}
		transaction.commitAllowingStateLoss();
		int tab = currentTab;
		currentTab = -1;
		loadMenus();
		initTabs();
		placeUnreadOnMessageTab();
		selectTab(Math.min(tab, menus.size() - 1));
	}

	/**
	 * 页签配置：主题 JSON 的 tabs 数组，每项 nav_type、nav_func、top_title、top_bgcolor、top_txtcolor、nav_url、childMenu
	 */
	private void loadMenus() {
		menus.clear();
		try {
			Object cache = ObjectToFile.readObject(this, "theme_data", "");
			if (cache instanceof String && !TextUtils.isEmpty((String) cache)) {
				JSONArray tabs = new JSONObject((String) cache).optJSONArray("tabs");
				for (int i = 0; tabs != null && i < tabs.length() && i < fragments.length - 1; i++) {
					Menu menu = parseMenu(tabs.getJSONObject(i));
					if (menu != null) {
						menus.add(menu);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			menus.clear();
		}
		if (menus.isEmpty()) {
			menus.add(defaultMenu(TAB_MESSAGE, LanguageUtil.getText(this, "tab_message")));
			menus.add(defaultMenu(TAB_CONTACTS, LanguageUtil.getText(this, "tab_contacts")));
			menus.add(defaultMenu(TAB_WORKBENCH, LanguageUtil.getText(this, "tab_workbench")));
		}
		menus.add(defaultMenu(TAB_MY, LanguageUtil.getText(this, "tab_my")));
	}

	static Menu parseMenu(JSONObject json) {
		String type = json.optString("nav_type");
		if (!TAB_MESSAGE.equals(type) && !TAB_CONTACTS.equals(type) && !TAB_WORKBENCH.equals(type) && !TAB_WEB.equals(type)) {
			return null;
		}
		Menu menu = new Menu();
		menu.nav_type = type;
		menu.nav_func = json.optString("nav_func");
		menu.nav_url = json.optString("nav_url");
		menu.top_title = json.optString("top_title");
		menu.top_txtcolor = json.optString("top_txtcolor");
		menu.icon_more = json.optString("icon_more");
		menu.top_bgcolor = parseColor(json.optString("top_bgcolor"), Color.WHITE);
		ArrayList<HashMap<String, String>> child = parseChildMenu(json.optJSONArray("childMenu"));
		if (TAB_MESSAGE.equals(type)) {
			menu.childMenu = child;
		} else if (TAB_CONTACTS.equals(type)) {
			menu.childContactsMenu = child;
		} else if (TAB_WORKBENCH.equals(type)) {
			menu.childBenchMenu = child;
		}
		return menu;
	}

	private static ArrayList<HashMap<String, String>> parseChildMenu(JSONArray array) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = item.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, item.optString(key));
			}
			list.add(map);
		}
		return list;
	}

	/** The color, or fallback when it is empty or in a form Color.parseColor does not accept. */
	static int parseColor(String color, int fallback) {
		try {
			return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	private Menu defaultMenu(String type, String title) {
		Menu menu = new Menu();
		menu.nav_type = type;
		menu.nav_func = title;
		menu.top_title = title;
		menu.top_bgcolor = Color.WHITE;
		return menu;
	}

	private void initTabs() {
		LinearLayout bar = findViewById(R.id.main_tab_bar);
		bar.removeAllViews();
		tabViews.clear();
		for (int i = 0; i < menus.size(); i++) {
			final int index = i;
			TextView tab = new TextView(this);
			tab.setText(menus.get(i).nav_func);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(13);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			tabViews.add(tab);
		}
	}

	/** 未读数放在消息页签文字的右上方：页签等分底栏，消息页签的位置随页签数与屏宽而定 */
	private void placeUnreadOnMessageTab() {
		for (int i = 0; i < menus.size(); i++) {
			if (TAB_MESSAGE.equals(menus.get(i).nav_type)) {
				tabViews.get(i).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {
						main_unread.setTranslationX((left + right) / 2 + 8 * getResources().getDisplayMetrics().density);
					}
				});
				return;
			}
		}
	}

	/** 显示第 index 个页签（首次显示时创建其 Fragment） */
	public void selectTab(int index) {
		if (index < 0 || index >= menus.size() || index == currentTab) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (currentTab >= 0 && fragments[currentTab] != null) {
			transaction.hide(fragments[currentTab]);
		}
		if (fragments[index] == null) {
			fragments[index] = createFragment(menus.get(index));
			transaction.add(R.id.main_fragment_container, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commitAllowingStateLoss();
		currentTab = index;
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setTextColor(getResources().getColor(i == index ? R.color.main_tab_selected : R.color.main_tab_normal));
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	private Fragment createFragment(Menu menu) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("menu", menu);
		bundle.putString("server", server);
		bundle.putString("title", TextUtils.isEmpty(menu.top_title) ? menu.nav_func : menu.top_title);
		if (TAB_WEB.equals(menu.nav_type)) {
			Fragment web = WebViewUtil.getInstance().getWebFragment();
			bundle.putString("url", menu.nav_url);
			bundle.putBoolean("needFragmentHeader", true);
			web.setArguments(bundle);
			return web;
		}
		// 页签的 Fragment 按类名创建（与用 newInstance() 相同：无参构造，参数放在 arguments 中）
		return Fragment.instantiate(this, tabFragmentClass(menu.nav_type), bundle);
	}

	static String tabFragmentClass(String navType) {
		if (TAB_MESSAGE.equals(navType)) {
			return "weaver.fw.com.fragment.MessageFragment";
		} else if (TAB_CONTACTS.equals(navType)) {
			return "weaver.fw.com.fragment.ContactsFragment";
		} else if (TAB_MY.equals(navType)) {
			return "weaver.fw.com.fragment.MyFragment";
		}
		return "weaver.fw.com.fragment.AppDragFragment";
	}

	/**
	 * 取消息模块配置（/api/msg/client/config）：是否启用消息与视频、消息令牌；启用消息且有令牌时连接消息服务。
	 * 在后台线程调用
	 */
	public void getMessageConfigData(boolean showError) {
		try {
			JSONObject json = OkHttpHelper.getInstance(this).getAndGetJson(server + "/api/msg/client/config");
			if (!"0".equals(ActivityUtil.getDataFromJson(json, "errcode"))) {
				if (showError) {
					showToast(ActivityUtil.getDataFromJson(json, "errmsg"));
				}
				return;
			}
			WeaverApplication.application.configInfo.enable_msg = "1".equals(ActivityUtil.getDataFromJson(json, "enable_msg"));
			WeaverApplication.application.configInfo.enable_video = "1".equals(ActivityUtil.getDataFromJson(json, "enable_video"));
			String token = ActivityUtil.getDataFromJson(json, "msg_token");
			WeaverApplication.mPref.edit().putString("msg_token", token)
					.putString("sensitive_words", ActivityUtil.getDataFromJson(json, "sensitive_words"))
					.putString("see_history_count", ActivityUtil.getDataFromJson(json, "see_history_count"))
					.putString("esearch_enable", ActivityUtil.getDataFromJson(json, "enable_esearch")).commit();
			// 票据识别（RongContext.isOpenCheckBill 读它）
			com.talrilia.imkit.RongContext.getInstance().sharedPreferences.edit()
					.putBoolean("open_check_bill", "1".equals(ActivityUtil.getDataFromJson(json, "open_check_bill"))).commit();
			if (WeaverApplication.application.configInfo.enable_msg && !TextUtils.isEmpty(token) && RongIM.getInstance() != null) {
				// 会话列表、聊天标题中的人名：IM 缓存中没有的用户向本地库、服务器查询，并缓存
				RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
					@Override
					public UserInfo getUserInfo(String userId) {
						// null when neither the local store nor the server knows the user: nothing is kept, it is asked again later
						return ActivityUtil.setUserInfo(userId);
					}
				}, true);
				// the message user is "userid|udid", the form the IM code cuts at "|"
				RongIM.getInstance().setMessageConfig(ActivityUtil.getDataFromJson(json, "udid"),
						WeaverApplication.application.getBaseUserId() + "|" + ActivityUtil.getDataFromJson(json, "udid"));
				RongIM.connect(token, new RongIMClient.ConnectCallback() {
					@Override
					public void onSuccess(String userId) {
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
					}

					@Override
					public void onTokenIncorrect() {
						WeaverApplication.mPref.edit().putString("msg_token", "").commit();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (showError) {
				showToast(LanguageUtil.getText(this, "net_error"));
			}
		}
	}

	public void getMessageConfigDataWithThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getMessageConfigData(false);
			}
		}).start();
	}

	/**
	 * 取服务器下发的后台任务（与任务上报同在 /emp/api/task/client/ 下）交给 TaskInfoManager：有任务时启动 EService，
	 * 登录时执行的任务随即执行
	 */
	public void getTaskListWithThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = OkHttpHelper.getInstance(MainActivity.this).getAndGetJson(
							WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/task/client/get");
					TaskInfoManager.getInstance().init(getApplicationContext(), json);
					TaskInfoManager.getInstance().deal(getApplicationContext(), 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivityUtil.DisplayToast(MainActivity.this, text);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currentTab >= 0 && fragments[currentTab] != null) {
			fragments[currentTab].onActivityResult(requestCode, resultCode, data);
		}
	}
}
