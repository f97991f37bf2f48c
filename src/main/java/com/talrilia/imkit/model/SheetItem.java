package com.talrilia.imkit.model;

/**
 * 底部弹出菜单（ActionSheet）中的一项：图标、文字、文字颜色与点击时回传的 id。
 */
public class SheetItem {
    /** Icon resource, or -1 / 0 for none. */
    public int icon = -1;
    public String name;
    /** Text colour as "#rrggbb", or null for the default. */
    public String color;
    /** What the click listener is given back. */
    public int id;
    /** The address of an icon on the server (server-configured items), or null. */
    public String iconUrl;
    private String extra;

    public SheetItem(String name, String color, int id) {
        this.name = name;
        this.color = color;
        this.id = id;
    }

    public SheetItem(int icon, String name, String color, int id) {
        this(name, color, id);
        this.icon = icon;
    }

    public SheetItem(String iconUrl, String name, String color, int id) {
        this(name, color, id);
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
