package com.talrilia.imkit.utils;

import com.talrilia.imkit.RongContext;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息模板显示时若缺少某用户的信息，先登记"该消息在等这个用户"；用户信息到达后
 * notifyMessageUpdate 把等待的消息内容发到 IM 事件总线，使列表重新绘制它们。
 */
public class MessageProviderUserInfoHelper {
    private static MessageProviderUserInfoHelper sInstance;

    private final Map<String, List<MessageContent>> waiting = new ConcurrentHashMap<>();

    public static synchronized MessageProviderUserInfoHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MessageProviderUserInfoHelper();
        }
        return sInstance;
    }

    /** The content is shown without the user's info until it arrives. */
    public synchronized void registerMessageUserInfo(MessageContent content, String userId) {
        if (content == null || userId == null) {
            return;
        }
        List<MessageContent> list = waiting.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            waiting.put(userId, list);
        }
        if (!list.contains(content)) {
            list.add(content);
        }
    }

    public boolean isCacheUserId(String userId) {
        return userId != null && waiting.containsKey(userId);
    }

    /** Posts each content that waited for the user, and forgets them. */
    public void notifyMessageUpdate(String userId) {
        List<MessageContent> list;
        synchronized (this) {
            list = waiting.remove(userId);
        }
        if (list == null || RongContext.getInstance() == null) {
            return;
        }
        for (MessageContent content : list) {
            RongContext.getInstance().getEventBus().post(content);
        }
    }
}
