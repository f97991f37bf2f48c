package weaver.fw.com.util;

import android.widget.TextView;

/**
 * 一组文字控件统一设置颜色
 */
public class TextViewUtils {
	public static void setTextColor(int color, TextView... textViews) {
		for (TextView textView : textViews) {
			if (textView != null) {
				textView.setTextColor(color);
			}
		}
	}
}
