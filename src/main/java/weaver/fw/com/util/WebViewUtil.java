package weaver.fw.com.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.fragment.TbsWebViewFragment;
import com.zalmevel.platform.fragment.WebViewFragment;

import weaver.fw.com.WeaverApplication;

/**
 * 网页内核：按“默认浏览器”设置（mPref 的 browser_type，x5 为腾讯 X5，否则系统 WebView）建网页 Fragment；清除网页缓存与 Cookie
 */
public class WebViewUtil {
	public static final String KEY_BROWSER_TYPE = "browser_type";
	public static final String BROWSER_X5 = "x5";
	public static final String BROWSER_SYSTEM = "system";

	private static final WebViewUtil instance = new WebViewUtil();

	public static WebViewUtil getInstance() {
		return instance;
	}

	public boolean isUseX5() {
		return WeaverApplication.mPref != null
				&& BROWSER_X5.equals(WeaverApplication.mPref.getString(KEY_BROWSER_TYPE, BROWSER_SYSTEM));
	}

	/** 新的网页 Fragment，调用方用 setArguments 传 url 等参数 */
	public BaseViewPagerFragment getWebFragment() {
		return isUseX5() ? new TbsWebViewFragment() : new WebViewFragment();
	}

	public void clearWebViewCookie(Context context) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookies(null);
		cookieManager.flush();
	}

	public void clearWebViewCache(Context context) {
		try {
			new WebView(context).clearCache(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebStorage.getInstance().deleteAllData();
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}
}
