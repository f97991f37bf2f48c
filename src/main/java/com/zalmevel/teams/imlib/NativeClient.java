package com.zalmevel.teams.imlib;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetGroupMsgReadStatusResult;
import com.zalmevel.teams.imlib.callback.result.GetSigMsgReadStatusResult;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callbackparser.SyncMultiSingleMsgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.friends.UserApplyFriendParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyGroupInfoChangeParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SyncGroupChatCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.sys.NotifySysMsgReadStatusChangedParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The receive side of the IM engine: hands each reply and each server notification to the
 * callback parser of its command, and holds the listeners the parsers report to. Replies may
 * carry the server's pending notifications in "notifies", each with its own "cmd".
 */
public class NativeClient {
    private static final String TAG = "NativeClient";

    public static final String CMD_SYNC_MULTI_SINGLE_MSG = "SyncMultiSingleMsg";
    public static final String CMD_SYNC_GROUP_CHAT = "SyncGroupChat";
    public static final String CMD_SYNC_HGROUP_CHAT = "SyncHGroupChat";
    public static final String CMD_GET_SIG_MSG_READ_STATUS = "GetSigMsgReadStatus";
    public static final String CMD_GET_HELPER_MSG_READ_STATUS = "GetHelperMsgReadStatus";
    public static final String CMD_GET_GROUP_MSG_READ_STATUS = "GetGroupMsgReadStatus";
    public static final String CMD_GET_HGROUP_MSG_READ_STATUS = "GetHGroupMsgReadStatus";
    public static final String CMD_NOTIFY_GROUP_INFO_CHANGE = "NotifyGroupInfoChange";
    public static final String CMD_NOTIFY_SYS_MSG_READ_STATUS = "NotifySysMsgReadStatusChanged";
    public static final String CMD_USER_APPLY_FRIEND = "UserApplyFriend";

    private static volatile IConnectionStatusListener connectionStatusListener;
    private static volatile IReceiveMessageListener receiveMessageListener;
    private static volatile NotifyListener notifyListener;

    /**
     * Told the notifications that no parser handles.
     */
    interface NotifyListener {
        void onNotify(String cmd, JSONObject json);
    }

    static void setListeners(IConnectionStatusListener connection, IReceiveMessageListener receive, NotifyListener notify) {
        connectionStatusListener = connection;
        receiveMessageListener = receive;
        notifyListener = notify;
    }

    public static IConnectionStatusListener getConnectionStatusListener() {
        IConnectionStatusListener listener = connectionStatusListener;
        return listener != null ? listener : new IConnectionStatusListener() {
            @Override
            public void onChanged(int status) {
                WLog.d(TAG, "connection status " + status + " (no listener)");
            }
        };
    }

    public static IReceiveMessageListener getReceiveMessageListener() {
        return receiveMessageListener;
    }

    /**
     * A reply to a command sent by IMEngine, then the notifications it carries.
     */
    public static void onReply(String cmd, JSONObject reply) {
        dispatch(cmd, reply);
        JSONArray notifies = reply.optJSONArray("notifies");
        if (notifies != null) {
            for (int i = 0; i < notifies.length(); i++) {
                JSONObject notify = notifies.optJSONObject(i);
                if (notify != null) {
                    dispatch(notify.optString("cmd"), notify);
                }
            }
        }
    }

    /**
     * Runs the parser of cmd over json. Commands without a parser of their own are replies to the
     * client's plain requests (see JsonReplyParser) or, without a waiting callback, notifications.
     */
    public static void dispatch(String cmd, JSONObject json) {
        CallbackParser parser = parserFor(cmd);
        if (parser == null) {
            long seqId = json.optLong("imcbseqid", 0);
            if (seqId == 0 || CallbackHandler.getCallback(seqId) == null) {
                NotifyListener listener = notifyListener;
                if (listener != null) {
                    listener.onNotify(cmd, json);
                }
                return;
            }
            parser = new JsonReplyParser();
        }
        try {
            parser.parse(json);
        } catch (Exception e) {
            WLog.e(TAG, cmd + " parse failed: " + e);
        }
    }

    private static CallbackParser parserFor(String cmd) {
        if (cmd == null) {
            return null;
        }
        switch (cmd) {
            case CMD_SYNC_MULTI_SINGLE_MSG:
                return new SyncMultiSingleMsgCallbackParser();
            case CMD_SYNC_GROUP_CHAT:
                return new SyncGroupChatCallbackParser(false);
            case CMD_SYNC_HGROUP_CHAT:
                return new SyncGroupChatCallbackParser(true);
            case CMD_GET_SIG_MSG_READ_STATUS:
            case CMD_GET_HELPER_MSG_READ_STATUS:
                return new ResultParser<>(GetSigMsgReadStatusResult.class);
            case CMD_GET_GROUP_MSG_READ_STATUS:
            case CMD_GET_HGROUP_MSG_READ_STATUS:
                return new ResultParser<>(GetGroupMsgReadStatusResult.class);
            case CMD_NOTIFY_GROUP_INFO_CHANGE:
                return new NotifyGroupInfoChangeParser();
            case CMD_NOTIFY_SYS_MSG_READ_STATUS:
                return new NotifySysMsgReadStatusChangedParser();
            case CMD_USER_APPLY_FRIEND:
                return new UserApplyFriendParser();
            default:
                return null;
        }
    }

    /**
     * Turns a reply into T (by Gson) for the ResultCallback waiting under its sequence id.
     */
    static class ResultParser<T> extends CallbackParser {
        private final Class<T> resultClass;

        ResultParser(Class<T> resultClass) {
            this.resultClass = resultClass;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void parse(JSONObject json) throws org.json.JSONException, android.os.RemoteException {
            super.parse(json);
            if (!(callback instanceof ResultCallback)) {
                WLog.e(TAG, "no callback for " + resultClass.getSimpleName() + " reply " + seqId);
                return;
            }
            ResultCallback<T> resultCallback = (ResultCallback<T>) callback;
            if (errorMsg.getErrorCode() != 0) {
                resultCallback.onError(errorMsg);
            } else {
                resultCallback.onSuccess(GsonUtil.getObject(json.toString(), resultClass));
            }
        }
    }

    /**
     * Hands a reply as it is to the JsonReply waiting under its sequence id.
     */
    static class JsonReplyParser extends CallbackParser {
        @Override
        public void parse(JSONObject json) throws org.json.JSONException, android.os.RemoteException {
            super.parse(json);
            if (callback instanceof JsonReply) {
                ((JsonReply) callback).onReply(json, errorMsg);
            }
        }
    }

    /**
     * Waits for the reply to one of the client's plain requests.
     */
    interface JsonReply {
        void onReply(JSONObject json, com.zalmevel.teams.imlib.module.ErrorMsg errorMsg);
    }
}
