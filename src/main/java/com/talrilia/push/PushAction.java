package com.talrilia.push;

/**
 * 推送通知点开后要做的事（通知的 action 参数，即 PushManager 写入的 JSON，解析而来）：type 为 url 时在应用内
 * 打开 url；否则有 targetId 时打开该会话（targetType 为 "1" 是单聊，其他为讨论组），没有时只打开应用。
 */
public class PushAction {
    public static final String TYPE_URL = "url";

    public String type;
    public String targetId;
    public String targetType;
    public String title;
    public String url;
    public String pushId;
}
