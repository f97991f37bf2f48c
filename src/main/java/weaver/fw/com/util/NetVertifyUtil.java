package weaver.fw.com.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import weaver.fw.com.WeaverApplication;

/**
 * 隐身认证（单包授权）：连接服务器前，先向服务器（em 地址）与自定义登录页（ec 地址）的 UDP 端口发送认证包，
 * 网关收到后才放行。认证包为 “认证码|证书文件 SHA-256”（无证书时只有认证码）。
 * 设置在 NetVertifyActivity；扫描 udpauth://主机:端口?code=认证码 的二维码时立即发送一次
 */
public class NetVertifyUtil {
	private static final String KEY_USE = "net_vertify_use";
	private static final String KEY_PORT = "net_vertify_udp_port";
	private static final String KEY_CODE = "net_vertify_code";
	private static final String KEY_CERT = "net_vertify_cert_path";
	private static final String KEY_EM = "net_vertify_em_address";
	private static final String KEY_EC = "net_vertify_ec_address";
	private static final String QR_SCHEME = "udpauth";

	public static boolean isUseNetVertify() {
		return WeaverApplication.mPref.getInt(KEY_USE, 0) == 1;
	}

	public static void setUseNetVertiry(int use) {
		WeaverApplication.mPref.edit().putInt(KEY_USE, use).commit();
	}

	public static int getUdpPort() {
		return WeaverApplication.mPref.getInt(KEY_PORT, 0);
	}

	public static void setUdpPort(int port) {
		WeaverApplication.mPref.edit().putInt(KEY_PORT, port).commit();
	}

	public static String getCode() {
		return WeaverApplication.mPref.getString(KEY_CODE, "");
	}

	public static void setCode(String code) {
		WeaverApplication.mPref.edit().putString(KEY_CODE, code).commit();
	}

	public static String getCeriterPath() {
		return WeaverApplication.mPref.getString(KEY_CERT, "");
	}

	public static void setCeriterPath(String path) {
		WeaverApplication.mPref.edit().putString(KEY_CERT, path).commit();
	}

	/** 服务器主机 */
	public static void setEmAddress(String host) {
		WeaverApplication.mPref.edit().putString(KEY_EM, host).commit();
	}

	/** 自定义登录页主机 */
	public static void setEcAddress(String host) {
		WeaverApplication.mPref.edit().putString(KEY_EC, host).commit();
	}

	/**
	 * 在当前线程向已记下的地址发送认证包，再等待 waitMillis 让网关放行。未开启或没有端口时不做任何事
	 */
	public static void sendAllUpdDataWithNoThread(Context context, long waitMillis) {
		if (!isUseNetVertify() || getUdpPort() <= 0) {
			return;
		}
		byte[] payload = payload(getCode(), getCeriterPath());
		boolean sent = false;
		for (String host : new String[]{WeaverApplication.mPref.getString(KEY_EM, ""), WeaverApplication.mPref.getString(KEY_EC, "")}) {
			if (!TextUtils.isEmpty(host)) {
				sent |= send(host, getUdpPort(), payload);
			}
		}
		if (sent && waitMillis > 0) {
			try {
				Thread.sleep(waitMillis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** 扫描结果是否是隐身认证二维码 */
	public static boolean isUdpQrCode(String result) {
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		Uri uri = Uri.parse(result.trim());
		return QR_SCHEME.equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost()) && uri.getPort() > 0;
	}

	/** 按二维码中的主机、端口与认证码在后台发送一次认证包 */
	public static void sendQRcodeData(Context context, String result) {
		if (!isUdpQrCode(result)) {
			return;
		}
		final Uri uri = Uri.parse(result.trim());
		final String code = uri.getQueryParameter("code");
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(uri.getHost(), uri.getPort(), payload(code, getCeriterPath()));
			}
		}).start();
	}

	static byte[] payload(String code, String certPath) {
		String body = code == null ? "" : code;
		String fingerprint = fingerprint(certPath);
		if (!TextUtils.isEmpty(fingerprint)) {
			body = body + "|" + fingerprint;
		}
		return body.getBytes(StandardCharsets.UTF_8);
	}

	private static String fingerprint(String certPath) {
		if (TextUtils.isEmpty(certPath) || !new File(certPath).isFile()) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			FileInputStream in = new FileInputStream(certPath);
			byte[] buffer = new byte[8192];
			int n;
			try {
				while ((n = in.read(buffer)) != -1) {
					digest.update(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static boolean send(String host, int port, byte[] payload) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.send(new DatagramPacket(payload, payload.length, InetAddress.getByName(host), port));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}
}
