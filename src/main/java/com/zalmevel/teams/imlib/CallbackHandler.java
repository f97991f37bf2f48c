package com.zalmevel.teams.imlib;

import com.zalmevel.teams.imlib.module.User;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks waiting for the IM server's replies, by sequence id (imcbseqid), and the logged-in
 * user the parsers compare senders with.
 */
public class CallbackHandler {
    private static final Map<Long, Object> CALLBACKS = new ConcurrentHashMap<>();
    private static volatile User loginUser;

    public static void registerCallback(long seqId, Object callback) {
        if (callback != null) {
            CALLBACKS.put(seqId, callback);
        }
    }

    public static Object getCallback(long seqId) {
        return CALLBACKS.get(seqId);
    }

    public static void unregisterCallback(long seqId) {
        CALLBACKS.remove(seqId);
    }

    public static User getLoginUser() {
        User user = loginUser;
        return user == null ? new User("", "") : user;
    }

    static void setLoginUser(User user) {
        loginUser = user;
    }

    /**
     * The text of a server code that came without ret_msg; null for unknown codes.
     */
    public static String getErrorMsgFromCode(int code) {
        switch (code) {
            case 10001:
                return "未登录";
            case 10002:
                return "登录凭证无效";
            case 10003:
                return "连接已断开";
            case 10004:
                return "参数错误";
            case 10005:
                return "没有更多数据";
            case 10006:
                return "无权操作";
            case 10007:
                return "对象不存在";
            default:
                return null;
        }
    }
}
