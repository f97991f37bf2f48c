package weaver.fw.com.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * 汉字转拼音（不带声调、无空格），用于按首字母分组与排序；非汉字原样保留
 */
public class PinyinUtils {
	private static Transliterator transliterator;

	public static synchronized String getPingYin(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return transliterator.transliterate(text).replace(" ", "");
	}
}
