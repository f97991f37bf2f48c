package weaver.fw.com.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 应用语言：保存选择的语言标识（服务器的 lang_tag，如 zh_CN、en_US、zh_TW），并切换界面的 Locale
 */
public class LocalManageUtil {

	/** 系统语言 */
	public static Locale getSystemLocale(Context context) {
		Configuration configuration = Resources.getSystem().getConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return configuration.getLocales().get(0);
		}
		return configuration.locale;
	}

	/** 选择的语言；没有选择时用系统语言 */
	public static Locale getSetLanguageLocale(Context context) {
		String tag = SPUtil.getInstance(context).getCurrentLanguageTag();
		if (TextUtils.isEmpty(tag)) {
			return getSystemLocale(context);
		}
		String[] parts = tag.replace('-', '_').split("_");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	public static void saveSelectLanguage(Context context, String languageTag) {
		SPUtil.getInstance(context).saveLanguage(languageTag);
		setApplicationLanguage(context);
	}

	/** 把选择的语言用到应用的资源上 */
	public static void setApplicationLanguage(Context context) {
		Resources resources = context.getApplicationContext().getResources();
		Configuration config = resources.getConfiguration();
		Locale locale = getSetLanguageLocale(context);
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
