package com.zalmevel.platform.bean;

/**
 * 悬浮球当前打开的应用；新建时记为最近一次的悬浮应用
 */
public class SusData {

    private static SusData last;

    public final String url;
    public final String titleTextColor;
    public final String server;
    public final String title;
    public final String logo;
    public final String agentid;
    public final String corpid;

    public SusData(String url, String titleTextColor, String server, String title, String logo, String agentid, String corpid) {
        this.url = url;
        this.titleTextColor = titleTextColor;
        this.server = server;
        this.title = title;
        this.logo = logo;
        this.agentid = agentid;
        this.corpid = corpid;
        last = this;
    }

    public static SusData getLast() {
        return last;
    }
}
