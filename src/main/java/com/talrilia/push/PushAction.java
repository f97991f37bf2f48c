package com.talrilia.push;

/**
 * 推送通知点开后要做的事（推送参数的 JSON 解析而来）：type 为 common 时只打开应用；
 * 为 conversation 时打开 targetId 的会话（conversationType：private / discussion）；
 * 为 url 时在应用内打开 url。
 */
public class PushAction {
    public static final String TYPE_COMMON = "common";
    public static final String TYPE_CONVERSATION = "conversation";
    public static final String TYPE_URL = "url";

    public String type;
    public String targetId;
    public String conversationType;
    public String title;
    public String url;
    public String pushId;
}
