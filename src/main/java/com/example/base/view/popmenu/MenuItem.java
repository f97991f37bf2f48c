package com.example.base.view.popmenu;

/**
 * 弹出菜单的一项：标题与图标（本地图片资源或服务器媒体 id）
 */
public class MenuItem {
	private String itemTitle;
	private int iconResId;
	private String iconMediaId;

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public String getIconMediaId() {
		return iconMediaId;
	}

	public void setIconMediaId(String iconMediaId) {
		this.iconMediaId = iconMediaId;
	}
}
