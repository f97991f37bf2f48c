package weaver.fw.com.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;

/**
 * 给控件的图标（ImageView 的图片，其他控件的背景）着色或去掉着色
 */
public class DrawableTintUtil {

	public static void tintListDrawable(ColorStateList colors, View... views) {
		for (View view : views) {
			tint(view, colors);
		}
	}

	public static void unTintListDrawable(View... views) {
		for (View view : views) {
			tint(view, null);
		}
	}

	private static void tint(View view, ColorStateList colors) {
		if (view == null) {
			return;
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
				DrawableCompat.setTintList(wrapped, colors);
				imageView.setImageDrawable(wrapped);
				return;
			}
		}
		Drawable background = view.getBackground();
		if (background != null) {
			// 背景不包装：调用方之后还会把它当作 GradientDrawable 使用
			background.mutate().setTintList(colors);
		}
	}
}
