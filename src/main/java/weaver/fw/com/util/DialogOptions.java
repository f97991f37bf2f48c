package weaver.fw.com.util;

import android.view.Gravity;
import android.view.WindowManager;

/**
 * BaseDialog 的窗口参数：宽高、动画、背景变暗程度、透明度、位置与偏移
 */
public class DialogOptions {
	private int width = WindowManager.LayoutParams.MATCH_PARENT;
	private int height = WindowManager.LayoutParams.WRAP_CONTENT;
	/** 窗口动画样式，0 为系统默认 */
	private int showAnim = 0;
	/** 对话框后面内容的变暗程度 */
	private float windowAlpha = 0.5f;
	/** 对话框自身的不透明度 */
	private float dialogAlpha = 1f;
	private int gravity = Gravity.CENTER;
	private int moveXBy = 0;
	private int moveYby = 0;

	/** 居中、与屏幕同宽、高度随内容、背景半暗 */
	public static DialogOptions normalDialogOptions() {
		return new DialogOptions();
	}

	public int getWidth() {
		return width;
	}

	public DialogOptions setWidth(int width) {
		this.width = width;
		return this;
	}

	public int getHeight() {
		return height;
	}

	public DialogOptions setHeight(int height) {
		this.height = height;
		return this;
	}

	public int getShowAnim() {
		return showAnim;
	}

	public float getWindowAlpha() {
		return windowAlpha;
	}

	public float getDialogAlpha() {
		return dialogAlpha;
	}

	public int getGravity() {
		return gravity;
	}

	public DialogOptions setGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}

	public int getMoveXBy() {
		return moveXBy;
	}

	public int getMoveYby() {
		return moveYby;
	}
}
