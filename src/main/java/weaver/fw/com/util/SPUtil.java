package weaver.fw.com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 语言、主题与隐私弹框的本地记录
 */
public class SPUtil {
	private static final String SP_NAME = "language_setting";
	private static final String TAG_LANGUAGE = "language_select";
	private static final String TAG_LANGUAGE_VERSION = "language_version";
	private static final String TAG_OPENED_MULTI_LANGUAGE = "has_opened_multi_language";
	private static final String TAG_THEME_ID = "theme_id";
	private static final String TAG_PRIVACY_SHOWN = "privacy_alert_shown";

	private static volatile SPUtil instance;
	private final SharedPreferences mSharedPreferences;

	private SPUtil(Context context) {
		mSharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static SPUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (SPUtil.class) {
				if (instance == null) {
					instance = new SPUtil(context);
				}
			}
		}
		return instance;
	}

	/** 选择的语言标识（如 zh_CN、en_US），未选择时为空 */
	public void saveLanguage(String languageTag) {
		mSharedPreferences.edit().putString(TAG_LANGUAGE, languageTag == null ? "" : languageTag).commit();
	}

	public String getCurrentLanguageTag() {
		return mSharedPreferences.getString(TAG_LANGUAGE, "");
	}

	public void saveCurrentLanguageVersion(String version) {
		mSharedPreferences.edit().putString(TAG_LANGUAGE_VERSION, version == null ? "" : version).commit();
	}

	public String getCurrentLanguageVersion() {
		return mSharedPreferences.getString(TAG_LANGUAGE_VERSION, "");
	}

	public void saveHasOpenedMultiLanguage(boolean opened) {
		mSharedPreferences.edit().putBoolean(TAG_OPENED_MULTI_LANGUAGE, opened).commit();
	}

	public boolean getHasOpenedMultiLanguage() {
		return mSharedPreferences.getBoolean(TAG_OPENED_MULTI_LANGUAGE, false);
	}

	/** 服务器主题的 id（WeaverUtil.cacheServerConfigData 保存，随任务上报） */
	public void saveCurrentThemeID(String themeId) {
		mSharedPreferences.edit().putString(TAG_THEME_ID, themeId == null ? "" : themeId).commit();
	}

	public String getCurrentThemeID() {
		return mSharedPreferences.getString(TAG_THEME_ID, "");
	}

	public void savePrivacyAlertDialogHasShow(boolean shown) {
		mSharedPreferences.edit().putBoolean(TAG_PRIVACY_SHOWN, shown).commit();
	}

	public boolean getPrivacyAlertDialogHasShow() {
		return mSharedPreferences.getBoolean(TAG_PRIVACY_SHOWN, false);
	}
}
