package weaver.fw.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.base.BaseApplication;
import com.sangfor.sdk.SFUemSDK;
import com.sangfor.sdk.base.SFLogoutListener;
import com.topsec.sslvpn.IVPNHelper;

import java.util.HashMap;

import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.SPUtil;

/**
 * 应用：全局配置（config、mPref 继承自 BaseApplication）、服务器地址、当前用户
 */
public class WeaverApplication extends BaseApplication {

	public static WeaverApplication application;

	/** 服务器的登录/欢迎页设置（/passport/getsetting 的 setting_info）；取到之前为空设置 */
	public static SettingInfo settingInfo = new SettingInfo();
	/** 登录密码加密用的公钥，来自 settingInfo 的 login_info */
	public static String login_public_key;
	/** 天融信 VPN 服务，TopVPNHelper 首次使用时创建 */
	public static IVPNHelper topVPNService;
	public static boolean isBetaBaiduFaceUse = false;
	/** 服务器地址页是否显示 VPN 入口 */
	public static boolean isShowVPNBtn = true;
	/** 登录页是否显示切换服务器入口 */
	public static boolean isShowChangeServerBtn = true;

	private static final String KEY_SERVER_ADDRESS = "serverAddress";
	private static final String KEY_BASE_USER_ID = "baseUserId";
	private static final String KEY_CURRENT_USER_NAME = "currentUserName";

	/** 消息模块开关（enable_msg、enable_video），登录后由主页面从服务器刷新 */
	public MessageConfigInfo configInfo = new MessageConfigInfo();
	/** 用户 id -> 已通过加密认证的群/会话，退出登录时清空 */
	public HashMap<String, String> AUTH_USER_CACHE = new HashMap<String, String>();
	/** 契约锁加密认证页面（相对服务器地址） */
	public String QYS_ENCRPTY_AUTH_URL = "/api/qys/encrypt/auth";

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// utilcode 跟踪打开的页面（ActivityUtils.getTopActivity）；库本身在应用启动时自行初始化
		com.blankj.utilcode.util.Utils.init(this);
		// 每次启动从保存的配置开始（没有保存的配置时为默认配置）；服务器设置与登录公钥在取服务器配置后才有
		config = new Config();
		settingInfo = new SettingInfo();
		login_public_key = null;
		try {
			Object saved = ObjectToFile.readObject(this, "config", null);
			if (saved instanceof Config) {
				config = (Config) saved;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!needsPrivacyConsent() || SPUtil.getInstance(this).getPrivacyAlertDialogHasShow()) {
			initMessageModule();
		}
		registerActivityLifecycleCallbacks(new ForegroundCallbacks());
	}

	/** 应用从后台回到前台时（第一个页面重新可见）请用户验证手势密码（CheckPatternViewActivity 自己判断是否开启、是否已登录）；前后台告知 PushManager */
	private class ForegroundCallbacks implements ActivityLifecycleCallbacks {
		private int started;
		private boolean inBackground;

		@Override
		public void onActivityStarted(Activity activity) {
			if (started++ == 0 && inBackground) {
				inBackground = false;
				com.zalmevel.platform.util.PushManager.getInstance().setIsRunningInFront(true);
				CheckPatternViewActivity.startPatternActivity(WeaverApplication.this);
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			if (--started == 0 && !activity.isChangingConfigurations()) {
				inBackground = true;
				// 应用在后台时收到的消息发通知（PushManager.pushMessage）
				com.zalmevel.platform.util.PushManager.getInstance().setIsRunningInFront(false);
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}

	/** 只有这两个包名的应用在启动页先征得隐私政策同意（WelcomeActivity.showPrivacyDialog），同意后才初始化第三方 SDK */
	public boolean needsPrivacyConsent() {
		return "weaver.fw.com".equals(getPackageName()) || "com.zalmevel.emobile7".equals(getPackageName());
	}

	/**
	 * 初始化即时通讯模块（RongIM.init，与 WeaverUtil.initThirdPartSDK 相同）。按类名调用，
	 * 应用类不依赖即时通讯模块的类，模块缺失时只记下日志
	 */
	private void initMessageModule() {
		try {
			Class.forName("com.talrilia.imkit.RongIM").getMethod("init", android.content.Context.class).invoke(null, this);
		} catch (Exception | LinkageError e) {
			android.util.Log.e("WeaverApplication", "message module not initialised", e);
		}
	}

	/**
	 * 服务器地址，带 /emp，例如 http://host:port/emp
	 */
	public String getServerAddress() {
		return mPref.getString(KEY_SERVER_ADDRESS, "");
	}

	public void setServerAddress(String serverAddress) {
		mPref.edit().putString(KEY_SERVER_ADDRESS, serverAddress == null ? "" : serverAddress).commit();
	}

	/**
	 * 服务器地址去掉末尾的 /emp
	 */
	public String getServerAddressNoEmp() {
		String server = getServerAddress();
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		if (server.endsWith("/emp")) {
			server = server.substring(0, server.length() - "/emp".length());
		}
		return server;
	}

	/**
	 * 当前登录用户所在的服务器；未登录时为设置的服务器地址
	 */
	public String getServerAdd() {
		if (config != null && config.contacts != null && !TextUtils.isEmpty(config.contacts.server)) {
			return config.contacts.server;
		}
		return getServerAddress();
	}

	public String getBaseUserId() {
		return mPref.getString(KEY_BASE_USER_ID, "");
	}

	public void setBaseUserId(String baseUserId) {
		mPref.edit().putString(KEY_BASE_USER_ID, baseUserId == null ? "" : baseUserId).commit();
	}

	public String getCurrentUserName() {
		return mPref.getString(KEY_CURRENT_USER_NAME, "");
	}

	public void setCurrentUserName(String currentUserName) {
		mPref.edit().putString(KEY_CURRENT_USER_NAME, currentUserName == null ? "" : currentUserName).commit();
	}

	/**
	 * 深信服 VPN 掉线或被注销时记下 VPN 已断开
	 */
	public void setSangforLogoutListener() {
		SFUemSDK.getInstance().registerLogoutListener(new SFLogoutListener() {
			@Override
			public void onLogout(int type, String message) {
				SharedPreferences.Editor editor = mPref.edit();
				editor.putBoolean("vpnstatus", false);
				editor.commit();
			}
		});
	}

	/**
	 * 服务器下发的消息模块配置
	 */
	public static class MessageConfigInfo {
		public boolean enable_msg = false;
		public boolean enable_video = false;
	}
}
