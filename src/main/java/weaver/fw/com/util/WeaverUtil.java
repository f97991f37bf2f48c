package weaver.fw.com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imlib.model.Conversation;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;

/**
 * 登录请求、主题缓存、打开名片、权限结果、设备信息等公用方法
 */
public class WeaverUtil {

	/** 微信开放平台 appid（服务器未配置时为空） */
	public static String WXAppid = "";

	private static final String PERSON_CARD_ACTIVITY = "weaver.fw.com.PersonCardActivity";
	private static final String WELCOME_ACTIVITY = "weaver.fw.com.WelcomeActivity";

	public interface OnRequestPermissionsResultCallback {
		/** 权限已授予 */
		void onRequestPermissionsResult();
	}

	/**
	 * 账号密码登录（/passport/login）。服务器下发了登录公钥时密码用公钥加密后提交
	 */
	public static JSONObject Login(Context context, String url, String loginid, String password, String udid, String verifyCode) throws Exception {
		Map<String, Object> params = deviceParams(context);
		params.put("loginid", loginid);
		if (!TextUtils.isEmpty(WeaverApplication.login_public_key)) {
			params.put("password", ActivityUtil.encryptByPublicKey(password, WeaverApplication.login_public_key));
			params.put("encrypt", "1");
		} else {
			params.put("password", password);
		}
		params.put("udid", udid == null ? "" : udid);
		params.put("verifycode", verifyCode == null ? "" : verifyCode);
		return OkHttpHelper.getInstance(context).postJsonAndGetJson(url, params);
	}

	/**
	 * 第三方应用带令牌的免密登录
	 */
	public static JSONObject LoginFromThird(Context context, String url, String loginid, String loginTokenFromThird, String timestamp) throws Exception {
		Map<String, Object> params = deviceParams(context);
		params.put("loginid", loginid);
		params.put("loginTokenFromThird", loginTokenFromThird);
		params.put("timestamp", timestamp);
		return OkHttpHelper.getInstance(context).postJsonAndGetJson(url, params);
	}

	/**
	 * 手机号 + 短信验证码登录（/passport/phonelogin）
	 */
	public static JSONObject LoginFromPhone(Context context, String url, String phone, String code) throws Exception {
		Map<String, Object> params = deviceParams(context);
		params.put("mobile", phone);
		params.put("code", code);
		return OkHttpHelper.getInstance(context).postJsonAndGetJson(url, params);
	}

	/**
	 * 短信验证码重置密码（/passport/resetpwd）
	 */
	public static JSONObject resetPasswordFromPhone(Context context, String url, String newPassword, String phone, String code) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);
		params.put("code", code);
		params.put("new_pwd", newPassword);
		return OkHttpHelper.getInstance(context).postJsonAndGetJson(url, params);
	}

	private static Map<String, Object> deviceParams(Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("em_client_type", "3");
		params.put("device_id", getDeviceId(context));
		params.put("device_name", getDeviceName());
		params.put("lang_type", getLocalLanguage());
		return params;
	}

	/**
	 * 取服务器主题配置（底部页签、颜色、菜单）并缓存；版本号未变时不重写。
	 * 缓存：theme_version 与 theme_data（按服务器+用户），主题 id 记在 SPUtil
	 */
	public static void cacheServerConfigData(Context context, String server, String themeUrl) {
		try {
			JSONObject json = OkHttpHelper.getInstance(context).getAndGetJson(themeUrl);
			if (!"0".equals(ActivityUtil.getDataFromJson(json, "errcode"))) {
				return;
			}
			String version = ActivityUtil.getDataFromJson(json, "version");
			Object cachedVersion = ObjectToFile.readObject(context, "theme_version", "");
			Object cachedData = ObjectToFile.readObject(context, "theme_data", "");
			if (cachedData != null && !TextUtils.isEmpty(version) && version.equals(cachedVersion)) {
				return;
			}
			ObjectToFile.writeObject(context, json.toString(), "theme_data", "");
			ObjectToFile.writeObject(context, version, "theme_version", "");
			SPUtil.getInstance(context).saveCurrentThemeID(ActivityUtil.getDataFromJson(json, "theme_id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 打开名片：按人员 id */
	public static void openPersonCard(Context context, String server, String baseUserId, String tenantId) {
		Intent intent = new Intent();
		intent.setClassName(context, PERSON_CARD_ACTIVITY);
		intent.putExtra("server", server);
		intent.putExtra("baseUserId", baseUserId);
		if (tenantId != null) {
			intent.putExtra("tenantId", tenantId);
		}
		startActivity(context, intent);
	}

	/** 打开名片：已有人员信息 */
	public static void openPersonCard(Context context, String server, PersonNode personNode) {
		Intent intent = new Intent();
		intent.setClassName(context, PERSON_CARD_ACTIVITY);
		intent.putExtra("server", server);
		intent.putExtra("baseUserId", personNode.id);
		intent.putExtra("baseUserName", personNode.name);
		intent.putExtra("tenantId", personNode.tenantId);
		intent.putExtra("personNode", personNode);
		startActivity(context, intent);
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 申请权限的结果：是本次申请且已授予时回调；拒绝时提示到设置中开启
	 */
	public static void requestPermissionsResult(String permission, Context context, int requestCode, int expectedRequestCode,
			int[] grantResults, OnRequestPermissionsResultCallback callback) {
		if (requestCode != expectedRequestCode) {
			return;
		}
		if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (callback != null) {
				callback.onRequestPermissionsResult();
			}
		} else if (context != null) {
			Toast.makeText(context, LanguageUtil.getText(context, "permission_denied") + " " + permission, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提示框；有下载地址且 canDownload 时“确定”用浏览器打开下载地址
	 */
	public static void showDownloadDialog(final Context context, String message, final String downloadUrl, boolean canDownload) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
		if (canDownload && !TextUtils.isEmpty(downloadUrl)) {
			builder.setNegativeButton(LanguageUtil.getText(context, "cancel"), null);
			builder.setPositiveButton(LanguageUtil.getText(context, "sure"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
					if (isExistIntentCanResponseWithNoTost(intent, context)) {
						startActivity(context, intent);
					}
				}
			});
		} else {
			builder.setPositiveButton(LanguageUtil.getText(context, "sure"), null);
		}
		builder.show();
	}

	/** 离开会话时清除加密群的认证缓存，再次进入需重新认证 */
	public static void ClearMapInstance() {
		if (WeaverApplication.application != null) {
			WeaverApplication.application.AUTH_USER_CACHE.clear();
		}
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** 手机语言的 id：7 简体中文、8 英文、9 繁体中文、10 其他 */
	public static String getLocalLanguage() {
		return ActivityUtil.getLocalLanguage();
	}

	/** 文字中的第一个网址；没有时返回空串 */
	public static String getUrlfromString(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		Matcher matcher = Pattern.compile("(https?|ftp)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]").matcher(text);
		return matcher.find() ? matcher.group() : "";
	}

	/** 取网页源码（失败返回空串） */
	public static String getHTML(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			java.io.InputStream in = connection.getInputStream();
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** 网页中的 img 标签 */
	public static List<String> getImageUrl(String html) {
		List<String> tags = new ArrayList<String>();
		if (TextUtils.isEmpty(html)) {
			return tags;
		}
		Matcher matcher = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
		while (matcher.find()) {
			tags.add(matcher.group());
		}
		return tags;
	}

	/** img 标签中的图片地址 */
	public static List<String> getImageSrc(List<String> imgTags) {
		List<String> srcs = new ArrayList<String>();
		if (imgTags == null) {
			return srcs;
		}
		Pattern src = Pattern.compile("src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
		for (String tag : imgTags) {
			Matcher matcher = src.matcher(tag);
			if (matcher.find()) {
				srcs.add(Html.fromHtml(matcher.group(1)).toString());
			}
		}
		return srcs;
	}

	/** 回到启动页（重新走启动流程） */
	public static void goToWelcomeActivity(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, WELCOME_ACTIVITY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/** 同意隐私政策后初始化即时通讯等 SDK */
	public static void initThirdPartSDK(Context context) {
		com.talrilia.imkit.RongIM.init(context.getApplicationContext());
	}

	/**
	 * 地址是否 EM10 服务器（/papi/em10/check 返回 errcode 0）
	 */
	public static boolean isEM10(String server, Context context) {
		try {
			JSONObject json = OkHttpHelper.getInstance(context).getAndGetJson(server + "/papi/em10/check");
			return "0".equals(ActivityUtil.getDataFromJson(json, "errcode"));
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isExistIntentCanResponseWithNoTost(Intent intent, Context context) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	public static boolean isXiaoMiPhone() {
		return ActivityUtil.isXiaoMiPhone();
	}

	/** 图片压缩保存目录 */
	public static String getCompresssSaveFilePath() {
		return ActivityUtil.getCompresssSaveFilePath();
	}

	/** 缩略图：宽不超过 200 px，按 size 的质量存为 JPEG，覆盖原文件（ActivityUtil.resizePicThuim） */
	public static String resizePicThuim(String picPath, int size) {
		return ActivityUtil.resizePicThuim(picPath, size);
	}

	/** 用邮件应用给 email 写信；地址为空或没有邮件应用时提示 emptyTip */
	public static void sendEmail(Context context, String email, String emptyTip) {
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(context, emptyTip, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		try {
			startActivity(context, intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, emptyTip, Toast.LENGTH_SHORT).show();
		}
	}

	/** 发送选中的图片；不发原图时先压缩 */
	public static void sendImageMessage(ArrayList<String> images, Conversation.ConversationType type, String targetId,
			Context context, boolean isOriginal) {
		if (images == null || images.isEmpty()) {
			return;
		}
		MessageUtils.sendImageMessage(images, type, targetId, isOriginal);
	}
}
