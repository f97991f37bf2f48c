package weaver.fw.com.view.patternlockview;

import android.text.TextUtils;

import com.example.base.BaseApplication;

import java.security.MessageDigest;
import java.util.List;

import weaver.fw.com.WeaverApplication;

/**
 * 手势密码：按服务器+用户保存图案的 SHA-256（不存明文）、错误次数，
 * 以及“主动跳到其他应用”标记（返回时不弹手势锁）
 */
public class PatternLockUtils {
	private static final String KEY_PATTERN = "pattern_sha";
	private static final String KEY_ERROR_TIMES = "pattern_error_times";
	private static final String KEY_THIRD_CHANGE = "thirdChangeSymb";
	private static final String KEY_RELOGIN = "pattern_relogin";

	/** 打开契约锁页面期间不弹手势锁 */
	public static boolean isCloseQYS = false;

	private static String userKey(String key) {
		WeaverApplication app = WeaverApplication.application;
		return (app == null ? "" : app.getServerAddress() + app.getBaseUserId()) + "_" + key;
	}

	/** 图案转为点序号串，如 "01258" */
	public static String patternToString(List<PatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		if (pattern != null) {
			for (PatternView.Cell cell : pattern) {
				sb.append(cell.getIndex());
			}
		}
		return sb.toString();
	}

	private static String sha(String s) {
		try {
			byte[] bytes = MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 设置（或修改）当前用户的手势图案 */
	public static void setPattern(List<PatternView.Cell> pattern) {
		WeaverApplication.mPref.edit().putString(userKey(KEY_PATTERN), sha(patternToString(pattern))).commit();
	}

	public static boolean isOpenPattern() {
		return !TextUtils.isEmpty(WeaverApplication.mPref.getString(userKey(KEY_PATTERN), ""));
	}

	public static boolean isPatternCorrect(List<PatternView.Cell> pattern) {
		String saved = WeaverApplication.mPref.getString(userKey(KEY_PATTERN), "");
		return !TextUtils.isEmpty(saved) && saved.equals(sha(patternToString(pattern)));
	}

	/** 清除当前用户的手势（关闭手势锁） */
	public static void clearAllPattern() {
		WeaverApplication.mPref.edit().remove(userKey(KEY_PATTERN)).remove(userKey(KEY_ERROR_TIMES)).commit();
	}

	public static int getErrorPswTimes() {
		return WeaverApplication.mPref.getInt(userKey(KEY_ERROR_TIMES), 0);
	}

	public static void setErrorPswTimes(int times) {
		WeaverApplication.mPref.edit().putInt(userKey(KEY_ERROR_TIMES), times).commit();
	}

	/** 即将主动打开其他应用：回来时不弹手势锁 */
	public static void setThirdChangeSymb() {
		BaseApplication.setThirdChangeSymb();
	}

	public static boolean isThirdPatternChange() {
		return WeaverApplication.mPref.getBoolean(KEY_THIRD_CHANGE, false);
	}

	public static void resetAllthirdChangeSymb() {
		WeaverApplication.mPref.edit().putBoolean(KEY_THIRD_CHANGE, false).apply();
	}

	/** 重新登录后是否需要先验证手势 */
	public static void setReLoginSymb(boolean reLogin) {
		WeaverApplication.mPref.edit().putBoolean(userKey(KEY_RELOGIN), reLogin).apply();
	}
}
