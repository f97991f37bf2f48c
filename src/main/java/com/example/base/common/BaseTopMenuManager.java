package com.example.base.common;

import android.graphics.Color;

/**
 * 顶部导航栏配色（背景、标题、按钮），由服务器主题或登录页设置；TopMenuManager 按此给各页面着色
 */
public class BaseTopMenuManager {
	/** 当前使用的实例（TopMenuManager 首次创建时登记） */
	protected static BaseTopMenuManager baseManager;

	/** 导航栏背景色 */
	protected int broundgroundColor = Color.WHITE;
	/** 标题文字颜色 */
	protected int titleColor = Color.BLACK;
	/** 按钮文字/图标颜色，如给出的那样保存；读它的地方用 Color.parseColor，解析不了（如 "0xFFFFFF"）时按钮保持自身颜色。起初同登录、退出时给的默认值 */
	protected String nav_btn_color = "0xFFFFFF";

	public int getBackGroundColor() {
		return broundgroundColor;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public String getNav_btn_color() {
		return nav_btn_color;
	}

	/**
	 * @param titleColorHex   标题颜色，#RRGGBB 或 0xRRGGBB
	 * @param backgroundColor 背景色（-1 即白色）
	 * @param navBtnColorHex  按钮颜色，原样保存（"0xFFFFFF" 即不给按钮着色）
	 */
	public void setColor(String titleColorHex, int backgroundColor, String navBtnColorHex) {
		broundgroundColor = backgroundColor;
		String title = normalize(titleColorHex);
		if (title != null) {
			titleColor = Color.parseColor(title);
		}
		nav_btn_color = navBtnColorHex;
	}

	/** "0xRRGGBB" 转为 "#RRGGBB"；无法识别时为 null */
	static String normalize(String hex) {
		if (hex == null) {
			return null;
		}
		String s = hex.trim();
		if (s.startsWith("0x") || s.startsWith("0X")) {
			s = "#" + s.substring(2);
		}
		try {
			Color.parseColor(s);
			return s;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
