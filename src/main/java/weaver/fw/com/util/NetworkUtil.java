package weaver.fw.com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.text.TextUtils;

import weaver.fw.com.WeaverApplication;

/**
 * 网络状态：是否连接、网络类型、WiFi 是否设置了代理
 */
public class NetworkUtil {

	public static boolean isNetConnect() {
		NetworkInfo info = activeInfo();
		return info != null && info.isConnected();
	}

	/** WIFI、MOBILE、ETHERNET；无网络时 NONE */
	public static String getNetType() {
		ConnectivityManager cm = manager(WeaverApplication.application);
		if (cm == null || cm.getActiveNetwork() == null) {
			return "NONE";
		}
		NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
		if (caps == null) {
			return "NONE";
		}
		if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
			return "WIFI";
		}
		if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
			return "MOBILE";
		}
		if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
			return "ETHERNET";
		}
		return "OTHER";
	}

	/** 当前网络设置了 HTTP 代理 */
	public static boolean isWifiProxy(Context context) {
		ConnectivityManager cm = manager(context);
		if (cm == null) {
			return false;
		}
		ProxyInfo proxy = cm.getDefaultProxy();
		return proxy != null && !TextUtils.isEmpty(proxy.getHost()) && proxy.getPort() > 0;
	}

	private static NetworkInfo activeInfo() {
		ConnectivityManager cm = manager(WeaverApplication.application);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static ConnectivityManager manager(Context context) {
		return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
