package com.example.base.view.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 长按消息等处的弹出菜单：把调用方给的菜单视图（通常是列出 MenuItem 的 RecyclerView）放进弹窗，
 * 显示在锚点控件的上方（放不下时在下方），按 ShowType 靠左或靠右，并避开软键盘
 */
public class DropPopMenu {
	public enum ShowType {
		LEFT, RIGHT
	}

	private final Context context;
	private PopupWindow popupWindow;
	private int triangleColor = Color.WHITE;
	private int backgroundResId;
	private int itemTextColor = Color.BLACK;
	private boolean showIcon = true;
	private List<MenuItem> menuList;
	private View menuView;
	private ShowType showType = ShowType.LEFT;
	private boolean textMessage;
	private int keyboardHeight;

	public DropPopMenu(Context context) {
		this.context = context;
	}

	public DropPopMenu setTriangleIndicatorViewColor(int color) {
		triangleColor = color;
		return this;
	}

	public DropPopMenu setBackgroundResource(int resId) {
		backgroundResId = resId;
		return this;
	}

	public DropPopMenu setItemTextColor(int color) {
		itemTextColor = color;
		return this;
	}

	public DropPopMenu setIsShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
		return this;
	}

	public DropPopMenu setMenuListAndView(List<MenuItem> menuList, View menuView) {
		this.menuList = menuList;
		this.menuView = menuView;
		return this;
	}

	/** @param textMessage 文字消息的菜单更宽，留出与气泡的间距 */
	public DropPopMenu setShowType(ShowType showType, boolean textMessage) {
		this.showType = showType;
		this.textMessage = textMessage;
		return this;
	}

	public DropPopMenu setCurrentKeyboardHeight(int keyboardHeight) {
		this.keyboardHeight = keyboardHeight;
		return this;
	}

	public PopupWindow build() {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		if (backgroundResId != 0) {
			container.setBackgroundResource(backgroundResId);
		} else {
			container.setBackgroundColor(triangleColor);
		}
		if (menuView != null) {
			if (menuView.getParent() instanceof ViewGroup) {
				((ViewGroup) menuView.getParent()).removeView(menuView);
			}
			container.addView(menuView);
		}
		popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	public void show(View anchor) {
		if (popupWindow == null) {
			build();
		}
		View content = popupWindow.getContentView();
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int margin = textMessage ? (int) (8 * context.getResources().getDisplayMetrics().density) : 0;
		int x = showType == ShowType.LEFT ? location[0] + margin
				: location[0] + anchor.getWidth() - content.getMeasuredWidth() - margin;
		int y = location[1] - content.getMeasuredHeight();
		if (y < 0) {
			y = location[1] + anchor.getHeight();
		}
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		int maxY = screenHeight - keyboardHeight - content.getMeasuredHeight();
		if (y > maxY) {
			y = Math.max(0, maxY);
		}
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
