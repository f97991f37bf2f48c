// Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient (not served; the real one is a native
// server client). A small working replacement: the message/conversation/discussion store of every
// user lives in this process (Store), and a message sent by the connected user is stored for the
// sender; a status message (MessageTag without ISPERSISTED) is not stored. With a message server set (this machine's msg_host, XmppConnection.serverSettings) it goes over XMPP (XmppClient, as
// RongIM.sendMessageNotShowAndInsert sends), and what the app's MessageService receives (the store takes what MessageService keeps) goes into the
// connected user's store and to its OnReceiveMessageListener; at connect and after a reconnection it pulls from the message server what was sent
// to the user meanwhile (pullMessages since the stamp pull_conversations_stamp), which comes in the same way. Without one it is delivered to the store
// of each receiver in this process (the peer of a private chat, the other members of a discussion); a
// receiver that is connected gets it through its OnReceiveMessageListener.
// Callbacks are posted to the main thread, as the real SDK does, so callers see their own return value
// first. Media is uploaded to the app's media server (/api/media/upload) before it is sent.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.iq.SetEncrptyGroupIQ;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class RongIMClient {

    // ---------------------------------------------------------------- enums and callbacks

    public enum ErrorCode {
        UNKNOWN(-1, "Unknown error."),
        PARAMETER_ERROR(33003, "Parameter error."),
        NOT_IN_DISCUSSION(21406, "not_in_discussion"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        NOT_FOLLOWED(29106, "not followed"),
        RC_NET_UNAVAILABLE(30002, "Network unavailable."),
        RC_MSG_SEND_FAIL(30003, "Message send failed."),
        RC_HTTP_SEND_FAIL(30004, "Http send failed."),
        RC_CONN_NOT_AUTHRORIZED(31004, "Token is not authorized."),
        RC_CONN_USER_BLOCKED(31009, "User blocked.");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        public static ErrorCode setValue(int code) {
            for (ErrorCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return UNKNOWN;
        }
    }

    public enum MediaType {
        IMAGE, AUDIO, VIDEO, FILE
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect.");

            private final int code;
            private final String msg;

            ConnectionStatus(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    /** What the transport (MessageService) reports connection changes to. */
    public interface StatusListener {
        void onStatusChange(ConnectionStatusListener.ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages are still queued behind this one. */
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public static class Result<T> {
            public T t;
        }

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);

        public void onCallback(final T t) {
            post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(t);
                }
            });
        }

        public void onFail(final ErrorCode e) {
            post(new Runnable() {
                @Override
                public void run() {
                    onError(e);
                }
            });
        }
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class CreateDiscussionCallback extends ResultCallback<String> {
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    /** Lets the app report an upload it does itself: progress, then success with the remote uri, or error. */
    public static class UploadImageStatusListener {
        private final Message message;
        private final SendImageMessageWithUploadListenerCallback callback;

        UploadImageStatusListener(Message message, SendImageMessageWithUploadListenerCallback callback) {
            this.message = message;
            this.callback = callback;
        }

        public void update(int progress) {
            callback.onProgress(message, progress);
        }

        public void error() {
            message.setSentStatus(Message.SentStatus.FAILED);
            callback.onError(message, ErrorCode.RC_MSG_SEND_FAIL);
        }

        public void success(Uri uri) {
            getInstance().send(message, error -> {
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, error);
                }
            });
        }
    }

    public abstract static class SendImageMessageWithUploadListenerCallback {
        public abstract void onAttached(Message message, UploadImageStatusListener listener);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public abstract static class UploadMediaCallback {
        public abstract void onProgress(Message message, int progress);

        public abstract void onSuccess(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);
    }

    public abstract static class DownloadMediaCallback extends ResultCallback<String> {
        public abstract void onProgress(int progress);
    }

    // ---------------------------------------------------------------- the store ("server") of this process

    /** The messages, conversations and settings of one user. */
    static class Store {
        final List<Message> messages = new ArrayList<>();
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Map<String, String> drafts = new HashMap<>();
    }

    private static final Map<String, Store> stores = new HashMap<>();
    private static final Map<String, Discussion> discussions = new HashMap<>();
    private static final Map<String, OnReceiveMessageListener> connected = new HashMap<>();
    private static final AtomicInteger nextMessageId = new AtomicInteger(1);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static RongIMClient sInstance;
    private static Context sContext;
    private static String sAppKey;
    private static ConnectionStatusListener sConnectionStatusListener;
    private static OnReceiveMessageListener sReceiveMessageListener;

    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    /** Set by the transport when the connection changes; passes the change to the app's listener. */
    public final StatusListener mStatusListener = new StatusListener() {
        @Override
        public void onStatusChange(final ConnectionStatusListener.ConnectionStatus newStatus) {
            status = newStatus;
            final ConnectionStatusListener listener = sConnectionStatusListener;
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChanged(newStatus);
                    }
                });
            }
        }
    };

    static void post(Runnable r) {
        mainHandler.post(r);
    }

    private static synchronized Store store(String userId) {
        Store s = stores.get(userId);
        if (s == null) {
            s = new Store();
            stores.put(userId, s);
        }
        return s;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? Conversation.ConversationType.PRIVATE : type).getValue() + "|" + targetId;
    }

    private Store mine() {
        return store(currentUserId == null ? "" : currentUserId);
    }

    // ---------------------------------------------------------------- set-up and connection

    public static void init(Context context, String appKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // a new application is a new run of the app: a client not yet connected (the stores stay, as a server's)
        if (sInstance == null || sContext != app) {
            sInstance = new RongIMClient();
        }
        sContext = app;
        sAppKey = appKey;
    }

    public static RongIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongIMClient();
        }
        return sInstance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        NativeClient.getNativeInstance().registerMessageType(type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
        RongIMClient client = sInstance;
        if (client != null && client.currentUserId != null) {
            synchronized (RongIMClient.class) {
                connected.put(client.currentUserId, listener);
            }
        }
    }

    /**
     * Connects as the app's message user, the "userid|udid" that RongIM.setMessageConfig keeps (the real
     * lib's server knows the user by the token); the token is the password of the message service login.
     * An empty token, or no message user set, is refused.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        com.talrilia.imkit.RongContext context = com.talrilia.imkit.RongContext.getInstance();
        final String user = context == null ? "" : context.sharedPreferences.getString("current_msg_userId", "");
        if (token == null || token.length() == 0 || user.length() == 0) {
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTokenIncorrect();
                    }
                });
            }
            return client;
        }
        client.currentUserId = user;
        synchronized (RongIMClient.class) {
            connected.put(user, sReceiveMessageListener);
        }
        client.mStatusListener.onStatusChange(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // the app's MessageService is made on the main thread (its handler takes the making thread's looper), whatever thread connects
        post(new Runnable() {
            @Override
            public void run() {
                com.zalmevel.platform.xmpp.MessageService.getInstance().setOnReciveMessageListener(XMPP_RECEIVER);
            }
        });
        loginMessageService(user, token);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(user);
                }
            });
        }
        return client;
    }

    /**
     * Like the real lib, keeps the app's message service (XMPP: ActivityUtil.ConnectXmpp, MessageService)
     * logged in as the message user, when a message server is set on this machine (msg_host of
     * XmppConnection.serverSettings). Started on the main thread, as MessageService needs.
     */
    private static void loginMessageService(final String user, final String token) {
        if (!messageServer()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                com.zalmevel.platform.util.ActivityUtil.ConnectXmpp(user, token,
                        new com.zalmevel.platform.util.ConnectCallBack() {
                            @Override
                            public void onSuccess(String userId) {
                                pullMissed();
                                com.zalmevel.platform.xmpp.XmppConnection.getConnection().addConnectionListener(RECONNECTED);
                            }

                            @Override
                            public void onFail(ErrorCode errorCode) {
                            }
                        });
            }
        });
    }

    /**
     * Like the real lib at connect (and after a reconnection, RECONNECTED), pulls what was sent to the user while no client of theirs was connected, since the
     * stamp of the last pull ("pull_conversations_stamp", which a login resets): the message server delivers it as any
     * message, so it comes in through MessageService (XMPP_RECEIVER) once; the stamp it answers is kept for the next pull.
     */
    private static void pullMissed() {
        Object stamp = com.talrilia.common.ObjectToFile.readObject("pull_conversations_stamp");
        com.zalmevel.platform.xmpp.XmppClient.getInstance().pullMessages(stamp == null ? "" : stamp.toString(), new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String id, Object data) {
                if (data instanceof org.json.JSONObject && ((org.json.JSONObject) data).has("stamp")) {
                    com.talrilia.common.ObjectToFile.writeObject(((org.json.JSONObject) data).optString("stamp"), "pull_conversations_stamp");
                }
            }

            @Override
            public void onFailed(String id, Object data) {
            }
        });
    }

    /** Like the real lib after a reconnection of its own: what was kept meanwhile is pulled as at connect. */
    private static final org.jivesoftware.smack.ConnectionListener RECONNECTED = new org.jivesoftware.smack.AbstractConnectionListener() {
        @Override
        public void reconnectionSuccessful() {
            post(new Runnable() {
                @Override
                public void run() {
                    pullMissed();
                }
            });
        }
    };

    /** Whether a message server is set on this machine (msg_host of XmppConnection.serverSettings, kept at logout): messages then go over XMPP. */
    private static boolean messageServer() {
        android.content.SharedPreferences settings = com.zalmevel.platform.xmpp.XmppConnection.serverSettings();
        return settings != null && settings.getString("msg_host", "").length() > 0;
    }

    /**
     * What MessageService takes over XMPP: to the connected user's receive listener, and into the store what MessageService
     * keeps (kept); a notice removing the user from a group drops its conversation, as MessageService drops it from its
     * own tables; the conversation list then reads the store again (MessageService tells it of the message before this).
     */
    private static final com.zalmevel.platform.sqlite.MessageDatabaseManager.OnReceiveMessageListener XMPP_RECEIVER =
            (message, left) -> {
                String me = getInstance().currentUserId;
                if (me != null) {
                    withdrawn(me, message);
                    receive(me, message, kept(me, message));
                    if (message.getContent() instanceof com.talrilia.message.DiscussionNotificationMessage
                            && ((com.talrilia.message.DiscussionNotificationMessage) message.getContent()).getType() == 4
                            && me.equalsIgnoreCase(((com.talrilia.message.DiscussionNotificationMessage) message.getContent()).getExtension())) {
                        synchronized (RongIMClient.class) {
                            store(me).conversations.remove(key(Conversation.ConversationType.DISCUSSION, message.getTargetId()));
                        }
                    }
                    com.talrilia.imkit.RongContext.getInstance().getEventBus().post(new com.talrilia.imkit.model.Event.freshConversationEvent());
                }
            };

    /**
     * Whether the store keeps a message that MessageService took, as the real library holds what MessageService writes to
     * its tables: what it stored (initMsgData gives the message the id of its row; a notice it drops has none), a
     * discussion notice only in a conversation the store holds or of a group the user is added to (type 1), as
     * MessageService makes a conversation for every other message but for no other notice (one's own quit, say).
     */
    private static boolean kept(String me, Message message) {
        if (message.getMessageId() == 0) {
            return false;
        }
        if (!(message.getContent() instanceof com.talrilia.message.DiscussionNotificationMessage)
                || ((com.talrilia.message.DiscussionNotificationMessage) message.getContent()).getType() == 1) {
            return true;
        }
        synchronized (RongIMClient.class) {
            return store(me).conversations.containsKey(key(message.getConversationType(), message.getTargetId()));
        }
    }

    /**
     * A withdrawal that MessageService took (an InformationNotificationMessage whose extra has notiType noti_withdraw): the
     * withdrawn message of that conversation (its content's uuid is the withdrawId) holds the notice from now on, as the real
     * library's table holds it after MessageService's updateMessageForWithDraw (a copy, so a chat's list shows the change
     * when it handles it).
     */
    private static void withdrawn(String me, Message message) {
        if (!(message.getContent() instanceof com.talrilia.message.InformationNotificationMessage)) {
            return;
        }
        String extra = ((com.talrilia.message.InformationNotificationMessage) message.getContent()).getExtra();
        org.json.JSONObject json;
        try {
            json = new org.json.JSONObject(extra == null ? "{}" : extra);
        } catch (org.json.JSONException e) {
            return;
        }
        if (!"noti_withdraw".equals(json.optString("notiType"))) {
            return;
        }
        synchronized (RongIMClient.class) {
            List<Message> all = store(me).messages;
            for (int i = 0; i < all.size(); i++) {
                Message m = all.get(i);
                if (matches(m, message.getConversationType(), message.getTargetId(), null) && m.getContent() != null
                        && json.optString("withdrawId").equals(m.getContent().getUuid())) {
                    Message notice = m.copy();
                    notice.setContent(message.getContent());
                    all.set(i, notice);
                }
            }
        }
    }

    public void disconnect() {
        disconnect(true);
    }

    public void disconnect(boolean isReceivePush) {
        if (currentUserId != null) {
            synchronized (RongIMClient.class) {
                connected.remove(currentUserId);
            }
        }
        mStatusListener.onStatusChange(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect(false);
        currentUserId = null;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    // ---------------------------------------------------------------- sending and delivery

    private Message newOutgoing(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        return store(message);
    }

    /**
     * The stored message to send: a message already in the connected user's store (inserted first, as
     * the chat does with a location) is sent itself, as the real lib sends a message by its id; any
     * other is stored as a new outgoing message with its extra.
     */
    private Message outgoing(Message message) {
        Message stored = message.getMessageId() > 0 ? find(message.getMessageId()) : null;
        if (stored != null) {
            stored.setSentStatus(Message.SentStatus.SENDING);
            return stored;
        }
        Message sent = newOutgoing(message.getConversationType(), message.getTargetId(), message.getContent());
        sent.setExtra(message.getExtra());
        return sent;
    }

    /** Gives a message an id and keeps it in the connected user's store (it updates the conversation); a status message is not kept. */
    private Message store(Message message) {
        message.setMessageId(nextMessageId.getAndIncrement());
        if (message.getUId() == null) {
            message.setUId(UUID.randomUUID().toString());
        }
        if (!persisted(message)) {
            return message;
        }
        synchronized (RongIMClient.class) {
            Store s = mine();
            s.messages.add(message);
            touch(s, message, false);
        }
        return message;
    }

    private static void touch(Store s, Message message, boolean unread) {
        String k = key(message.getConversationType(), message.getTargetId());
        Conversation c = s.conversations.get(k);
        if (c == null) {
            c = Conversation.obtain(message.getConversationType(), message.getTargetId(), null);
            Discussion d = discussions.get(message.getTargetId());
            if (d != null) {
                c.setConversationTitle(d.getName());
            }
            s.conversations.put(k, c);
        }
        c.setSentTime(message.getSentTime());
        c.setReceivedTime(message.getReceivedTime());
        c.setLatestMessage(message.getContent());
        c.setLatestMessageId(message.getMessageId());
        c.setObjectName(message.getObjectName());
        c.setSenderUserId(message.getSenderUserId());
        if (unread) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
    }

    /** Marks a message sent and puts a received copy into each receiver's store. */
    void deliver(Message sent) {
        sent.setSentStatus(Message.SentStatus.SENT);
        List<String> receivers = new ArrayList<>();
        if (sent.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Discussion d = discussions.get(sent.getTargetId());
            if (d != null) {
                for (String member : d.getMemberIdList()) {
                    if (!member.equals(currentUserId)) {
                        receivers.add(member);
                    }
                }
            }
        } else if (!sent.getTargetId().equals(currentUserId)) {
            receivers.add(sent.getTargetId());
        }
        for (final String receiver : receivers) {
            final Message copy = sent.copy();
            copy.setMessageDirection(Message.MessageDirection.RECEIVE);
            copy.setSentStatus(Message.SentStatus.RECEIVED);
            copy.setReceivedStatus(new Message.ReceivedStatus(0));
            copy.setReceivedTime(System.currentTimeMillis());
            if (sent.getConversationType() != Conversation.ConversationType.DISCUSSION) {
                copy.setTargetId(currentUserId);
            }
            receive(receiver, copy);
        }
    }

    /** Keeps a received message (but a status message) in the receiver's store and gives it to the receiver's listener, if connected. */
    private static void receive(String receiver, final Message message) {
        receive(receiver, message, true);
    }

    /** As receive, keeping the message only when keep is true. */
    private static void receive(String receiver, final Message message, boolean keep) {
        message.setMessageId(nextMessageId.getAndIncrement());
        final OnReceiveMessageListener listener;
        synchronized (RongIMClient.class) {
            if (keep && persisted(message)) {
                Store s = store(receiver);
                s.messages.add(message);
                touch(s, message, countsAsUnread(message));
            }
            renamed(receiver, message);
            listener = connected.get(receiver);
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceived(message, 0);
                }
            });
        }
    }

    /** Whether the device keeps the message: its content's MessageTag has ISPERSISTED (a status message has not). */
    private static boolean persisted(Message message) {
        MessageTag tag = message.getContent() == null ? null : message.getContent().getClass().getAnnotation(MessageTag.class);
        return tag == null || (tag.flag() & MessageTag.ISPERSISTED) != 0;
    }

    private static boolean countsAsUnread(Message message) {
        if (message.getContent() == null) {
            return false;
        }
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        return tag != null && (tag.flag() & 2) == 2;
    }

    private ErrorCode sendError(Message message) {
        if (currentUserId == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return ErrorCode.RC_NET_UNAVAILABLE;
        }
        if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Discussion d = discussions.get(message.getTargetId());
            if (d == null || !d.getMemberIdList().contains(currentUserId)) {
                return ErrorCode.NOT_IN_DISCUSSION;
            }
        }
        return null;
    }

    private interface SendResult {
        void done(ErrorCode error);
    }

    /**
     * Sends the outgoing message over XMPP when a message server is set (to the peer, or to the group),
     * else delivers it in this process; marks it sent or failed and gives result the error, or null.
     */
    private void send(final Message sent, final SendResult result) {
        ErrorCode error = sendError(sent);
        if (error != null) {
            sent.setSentStatus(Message.SentStatus.FAILED);
            result.done(error);
            return;
        }
        if (!messageServer()) {
            deliver(sent);
            result.done(null);
            return;
        }
        OnMessageSendStatueCallBack xmpp = new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String id, Object data) {
                sent.setSentStatus(Message.SentStatus.SENT);
                result.done(null);
            }

            @Override
            public void onFailed(String id, Object data) {
                sent.setSentStatus(Message.SentStatus.FAILED);
                result.done(ErrorCode.RC_MSG_SEND_FAIL);
            }
        };
        if (sent.getConversationType() == Conversation.ConversationType.PRIVATE) {
            com.zalmevel.platform.xmpp.XmppClient.getInstance().sendSingleMessage(sent.getTargetId().toLowerCase(), sent.getContent(), xmpp);
        } else {
            com.zalmevel.platform.xmpp.XmppClient.getInstance().sendMulMessage(sent.getTargetId(), sent.getContent(), xmpp);
        }
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback) {
        return sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    /** As sendMessage, and first gives the stored message to resultCallback (before the send result). */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback, resultCallback);
    }

    public void sendMessage(Message message, String pushContent, String pushData, final SendMessageCallback callback,
                            final ResultCallback<Message> resultCallback) {
        final Message sent = outgoing(message);
        if (resultCallback != null) {
            post(() -> resultCallback.onSuccess(sent));
        }
        sendAndAnswer(sent, callback);
    }

    public Message sendMessage(Message message, String pushContent, String pushData, final SendMessageCallback callback) {
        final Message sent = outgoing(message);
        sendAndAnswer(sent, callback);
        return sent;
    }

    /** Sends and answers the caller's callback on the main thread when the send is done. */
    private void sendAndAnswer(final Message sent, final SendMessageCallback callback) {
        send(sent, error -> post(() -> {
            if (callback != null) {
                if (error == null) {
                    callback.onSuccess(sent.getMessageId());
                } else {
                    callback.onError(sent.getMessageId(), error);
                }
            }
        }));
    }

    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final Message sent = outgoing(message);
        if (callback != null) {
            post(() -> callback.onAttached(sent));
        }
        send(sent, error -> post(() -> {
            if (callback != null) {
                if (error == null) {
                    callback.onSuccess(sent);
                } else {
                    callback.onError(sent, error);
                }
            }
        }));
    }

    /**
     * Media messages, as the lib sends them: attached, the local file uploaded to the app's media server
     * (progress, then what the receiver reads set on the content, see upload), then sent. A voice
     * message carries its recording in the message instead (VoiceMessage's base64, as the lib does).
     */
    private void sendMedia(Conversation.ConversationType type, String targetId, MessageContent content, final SendImageMessageCallback callback) {
        final Message sent = newOutgoing(type, targetId, content);
        if (callback != null) {
            post(() -> callback.onAttached(sent));
        }
        new Thread(() -> {
            boolean ok = upload(sent.getContent(), null);
            post(() -> {
                if (!ok) {
                    sent.setSentStatus(Message.SentStatus.FAILED);
                    if (callback != null) {
                        callback.onError(sent, ErrorCode.RC_HTTP_SEND_FAIL);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onProgress(sent, 100);
                }
                send(sent, error -> post(() -> {
                    if (callback != null) {
                        if (error == null) {
                            callback.onSuccess(sent);
                        } else {
                            callback.onError(sent, error);
                        }
                    }
                }));
            });
        }).start();
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, SendImageMessageCallback callback) {
        sendMedia(type, targetId, content, callback);
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, SendImageMessageCallback callback) {
        sendMedia(message.getConversationType(), message.getTargetId(), message.getContent(), callback);
    }

    /** The app uploads the picture itself and reports through the listener it gets in onAttached. */
    public void sendImageMessage(Message message, String pushContent, String pushData, final SendImageMessageWithUploadListenerCallback callback) {
        final Message sent = newOutgoing(message.getConversationType(), message.getTargetId(), message.getContent());
        final ErrorCode error = sendError(sent);
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    sent.setSentStatus(Message.SentStatus.FAILED);
                    callback.onError(sent, error);
                } else {
                    callback.onAttached(sent, new UploadImageStatusListener(sent, callback));
                }
            }
        });
    }

    public void sendFileMessage(String pushContent, Conversation.ConversationType type, String targetId, MessageContent content, SendImageMessageCallback callback) {
        sendMedia(type, targetId, content, callback);
    }

    public void sendEncrptyFileMessage(String pushContent, Conversation.ConversationType type, String targetId, MessageContent content, SendImageMessageCallback callback) {
        sendMedia(type, targetId, content, callback);
    }

    public void sendVoiceMessage(Conversation.ConversationType type, String targetId, MessageContent content, SendImageMessageCallback callback) {
        sendMedia(type, targetId, content, callback);
    }

    /**
     * Uploads the local file of a media content to the server the app keeps its media on (its
     * /api/media/upload, as UpLoadFileUtils does) and sets on the content what the receiving side
     * reads: a picture's remote uri (its bare media id, also imgUrl), thumbnail (thumbnailId) and size in
     * the extra; a file's fileid; a share's shareid. Content already uploaded is left as it is; a voice
     * message gets its recording as base64 instead. False when the file is missing or the upload fails.
     * Runs off the main thread.
     */
    private static boolean upload(MessageContent content, String path) {
        try {
            if (content instanceof com.talrilia.message.VoiceMessage) {
                com.talrilia.message.VoiceMessage voice = (com.talrilia.message.VoiceMessage) content;
                byte[] data = java.nio.file.Files.readAllBytes(new File(voice.getUri().getPath()).toPath());
                voice.setBase64(android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP));
                return true;
            }
            if (content instanceof com.talrilia.message.ImageMessage) {
                com.talrilia.message.ImageMessage image = (com.talrilia.message.ImageMessage) content;
                Uri remote = image.getRemoteUri();
                if (remote != null && remote.toString().length() > 0 && !"file".equals(remote.getScheme())) {
                    return true;
                }
                String local = path != null ? path : image.getLocalUri().getPath();
                image.setLocalUri(Uri.fromFile(new File(local))); // the sender's own copy, as a file: address
                String thumb = image.getThumUri() == null ? local : image.getThumUri().getPath();
                String id = uploadFile(local, "image");
                String thumbId = thumb.equals(local) ? id : uploadFile(thumb, "image");
                android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
                size.inJustDecodeBounds = true;
                android.graphics.BitmapFactory.decodeFile(thumb, size);
                image.setRemoteUri(Uri.parse(id)); // the bare media id, as the app's readers take a remote uri that is not http
                image.setExtra(extra(image.getExtra()).put("imgUrl", id).put("thumbnailId", thumbId)
                        .put("size", size.outWidth + "," + size.outHeight).toString());
                return true;
            }
            if (content instanceof com.talrilia.message.FileMessage) {
                com.talrilia.message.FileMessage file = (com.talrilia.message.FileMessage) content;
                org.json.JSONObject extra = extra(file.getExtra());
                if (extra.optString("fileid").length() == 0) {
                    file.setExtra(extra.put("fileid", uploadFile(path != null ? path : file.getFilepath(), "file")).toString());
                }
                return true;
            }
            if (content instanceof com.talrilia.message.CustomShareMessage) {
                com.talrilia.message.CustomShareMessage share = (com.talrilia.message.CustomShareMessage) content;
                org.json.JSONObject extra = extra(share.getExtra());
                if (extra.optString("shareid").length() == 0) {
                    share.setExtra(extra.put("shareid", uploadFile(path != null ? path : share.getFilePath(), "file")).toString());
                }
                return true;
            }
            return path == null || new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static org.json.JSONObject extra(String extra) throws org.json.JSONException {
        return extra == null || extra.length() == 0 ? new org.json.JSONObject() : new org.json.JSONObject(extra);
    }

    /** Uploads one file to the app's media server, as the signed-in user; its media id, or an exception. */
    private static String uploadFile(String path, String type) throws Exception {
        File file = new File(path);
        if (file.length() == 0) {
            throw new java.io.FileNotFoundException(path);
        }
        org.json.JSONObject answer = com.zalmevel.platform.OkHttp.OkHttpHelper.getInstance(sContext).uploadFile(
                com.talrilia.imkit.RongContext.getInstance().getCurrentServiceUrl() + "/api/media/upload?type=" + type + "&from=chat",
                file, null, null, null);
        if (!"0".equals(answer.optString("errcode")) || answer.optString("media_id").length() == 0) {
            throw new java.io.IOException("upload refused: " + answer);
        }
        return answer.getString("media_id");
    }

    /** Uploads the file (or, with no path, the message's own media) and reports progress and the result on the main thread. */
    private void upload(final String path, final Message message, final UploadMediaCallback callback) {
        new Thread(() -> {
            final boolean ok = upload(message.getContent(), path);
            post(() -> {
                if (ok) {
                    callback.onProgress(message, 100);
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, ErrorCode.RC_HTTP_SEND_FAIL);
                }
            });
        }).start();
    }

    public void uploadMedia(String path, Message message, MediaType type, UploadMediaCallback callback) {
        upload(path, message, callback);
    }

    public void uploadEncrptyMedia(String path, Message message, MediaType type, UploadMediaCallback callback) {
        upload(path, message, callback);
    }

    /** Copies the media at the url into the app's cache and answers its local path. */
    public void downloadMedia(Conversation.ConversationType type, final String targetId, final MediaType mediaType,
                              final String mediaUrl, final DownloadMediaCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(mediaUrl);
                    if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                        callback.onCallback(uri.getPath());
                        return;
                    }
                    File dir = new File(sContext.getCacheDir(), "rong_media/" + mediaType.name().toLowerCase());
                    dir.mkdirs();
                    File out = new File(dir, Integer.toHexString(mediaUrl.hashCode()));
                    InputStream in = new URL(mediaUrl).openStream();
                    OutputStream os = new FileOutputStream(out);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                    os.close();
                    in.close();
                    callback.onCallback(out.getAbsolutePath());
                } catch (Exception e) {
                    callback.onFail(ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        }).start();
    }

    public long getSendTimeByMessageId(int messageId) {
        Message m = find(messageId);
        return m == null ? 0 : m.getSentTime();
    }

    // ---------------------------------------------------------------- messages

    private Message find(int messageId) {
        synchronized (RongIMClient.class) {
            for (Message m : mine().messages) {
                if (m.getMessageId() == messageId) {
                    return m;
                }
            }
        }
        return null;
    }

    public Message insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        boolean own = senderUserId != null && senderUserId.equals(currentUserId);
        message.setMessageDirection(own ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSentStatus(own ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
        message.setReceivedStatus(new Message.ReceivedStatus(1));
        message.setSentTime(System.currentTimeMillis());
        message.setReceivedTime(message.getSentTime());
        return store(message);
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content, ResultCallback<Message> callback) {
        Message m = insertMessage(type, targetId, senderUserId, content);
        if (callback != null) {
            callback.onCallback(m);
        }
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message m = insertMessage(type, targetId, senderUserId, content);
        m.setSentTime(sentTime);
        if (callback != null) {
            callback.onCallback(m);
        }
    }

    private List<Message> history(Conversation.ConversationType type, String targetId, String objectName, long before, boolean byId, int count) {
        List<Message> out = new ArrayList<>();
        synchronized (RongIMClient.class) {
            List<Message> all = mine().messages;
            for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
                Message m = all.get(i);
                if (m.getConversationType() == type && targetId.equals(m.getTargetId())
                        && (objectName == null || objectName.equals(m.getObjectName()))
                        && (before <= 0 || (byId ? m.getMessageId() : m.getSentTime()) < before)) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** The newest count messages of a conversation, newest first. */
    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        return history(type, targetId, null, 0, false, count);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        callback.onCallback(getLatestMessages(type, targetId, count));
    }

    /** Messages sent before dataTime (0: the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, long dataTime, int count, ResultCallback<List<Message>> callback) {
        callback.onCallback(history(type, targetId, null, dataTime, false, count));
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName, long dataTime, int count, ResultCallback<List<Message>> callback) {
        callback.onCallback(history(type, targetId, objectName, dataTime, false, count));
    }

    /** The messages stored before the one of oldestMessageId (0 or less: the newest), newest first, as the real library's by id. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, long oldestMessageId, int count) {
        return history(type, targetId, null, oldestMessageId, true, count);
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName, long oldestMessageId, int count) {
        return history(type, targetId, objectName, oldestMessageId, true, count);
    }

    /** The server keeps no more than this store: remote history is the stored history. */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dataTime, int count, ResultCallback<List<Message>> callback) {
        callback.onCallback(history(type, targetId, null, dataTime, false, count));
    }

    /**
     * Up to count messages of one object name on one side of a message (FRONT: older, BEHIND: newer),
     * the message itself excluded, nearest first.
     */
    public void getHistoryMessagesForImage(Conversation.ConversationType type, String targetId, String objectName, int messageId,
                                           long sentTime, int count, RongCommonDefine.GetMessageDirection direction,
                                           ResultCallback<List<Message>> callback) {
        List<Message> out = new ArrayList<>();
        synchronized (RongIMClient.class) {
            List<Message> all = mine().messages;
            if (direction == RongCommonDefine.GetMessageDirection.FRONT) {
                for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
                    Message m = all.get(i);
                    if (matches(m, type, targetId, objectName) && m.getMessageId() != messageId && m.getSentTime() <= sentTime) {
                        out.add(m);
                    }
                }
            } else {
                for (int i = 0; i < all.size() && out.size() < count; i++) {
                    Message m = all.get(i);
                    if (matches(m, type, targetId, objectName) && m.getMessageId() != messageId && m.getSentTime() >= sentTime) {
                        out.add(m);
                    }
                }
            }
        }
        callback.onCallback(out);
    }

    private static boolean matches(Message m, Conversation.ConversationType type, String targetId, String objectName) {
        return m.getConversationType() == type && targetId.equals(m.getTargetId())
                && (objectName == null || objectName.equals(m.getObjectName()));
    }

    public boolean deleteMessages(int[] ids) {
        boolean any = false;
        synchronized (RongIMClient.class) {
            for (Iterator<Message> it = mine().messages.iterator(); it.hasNext(); ) {
                Message m = it.next();
                for (int id : ids) {
                    if (m.getMessageId() == id) {
                        it.remove();
                        any = true;
                    }
                }
            }
        }
        return any;
    }

    public void deleteMessages(String targetId, String[] messageUIds, ResultCallback<Boolean> callback) {
        Boolean r = deleteMessages(targetId, messageUIds);
        if (callback != null) {
            callback.onCallback(r);
        }
    }

    /** Deletes messages of a conversation by their UIds. */
    public Boolean deleteMessages(String targetId, String[] messageUIds) {
        boolean any = false;
        synchronized (RongIMClient.class) {
            for (Iterator<Message> it = mine().messages.iterator(); it.hasNext(); ) {
                Message m = it.next();
                if (!targetId.equals(m.getTargetId())) {
                    continue;
                }
                for (String uid : messageUIds) {
                    // by the store's UId or id, or by the app's msg_id (the content's uuid)
                    if (uid != null && (uid.equals(m.getUId()) || uid.equals(String.valueOf(m.getMessageId()))
                            || (m.getContent() != null && uid.equals(m.getContent().getUuid())))) {
                        it.remove();
                        any = true;
                    }
                }
            }
        }
        return any;
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        synchronized (RongIMClient.class) {
            for (Iterator<Message> it = mine().messages.iterator(); it.hasNext(); ) {
                Message m = it.next();
                if (m.getConversationType() == type && targetId.equals(m.getTargetId())) {
                    it.remove();
                }
            }
            Conversation c = mine().conversations.get(key(type, targetId));
            if (c != null) {
                c.setLatestMessage(null);
                c.setUnreadMessageCount(0);
            }
        }
        return true;
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        callback.onCallback(clearMessages(type, targetId));
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (RongIMClient.class) {
            for (Message m : mine().messages) {
                if (m.getConversationType() == type && targetId.equals(m.getTargetId())
                        && m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    m.getReceivedStatus().setRead();
                }
            }
            Conversation c = mine().conversations.get(key(type, targetId));
            if (c != null) {
                c.setUnreadMessageCount(0);
            }
        }
        return true;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        callback.onCallback(clearMessagesUnreadStatus(type, targetId));
    }

    public boolean setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus) {
        Message m = find(messageId);
        if (m == null) {
            return false;
        }
        m.setReceivedStatus(receivedStatus);
        return true;
    }

    public boolean setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, Message.MessageDirection direction,
                                            String targetId) {
        return setMessageReceivedStatus(messageId, receivedStatus);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, Message.MessageDirection direction,
                                         String targetId, ResultCallback<Boolean> callback) {
        boolean r = setMessageReceivedStatus(messageId, receivedStatus);
        if (callback != null) {
            callback.onCallback(r);
        }
    }

    /** Sets the received status of the messages of a conversation whose encoded content contains the given text. */
    public void setMessageReceivedStatus(String targetId, String conversationContent, Message.ReceivedStatus receivedStatus,
                                         Message.MessageDirection direction, ResultCallback<Boolean> callback) {
        boolean any = false;
        synchronized (RongIMClient.class) {
            for (Message m : mine().messages) {
                if (targetId.equals(m.getTargetId()) && (direction == null || m.getMessageDirection() == direction)
                        && m.getContent() != null && new String(m.getContent().encode()).contains(conversationContent)) {
                    m.setReceivedStatus(receivedStatus);
                    any = true;
                }
            }
        }
        if (callback != null) {
            callback.onCallback(any);
        }
    }

    public boolean setMessageSentStatus(int messageId, Message.SentStatus sentStatus) {
        Message m = find(messageId);
        if (m == null) {
            return false;
        }
        m.setSentStatus(sentStatus);
        return true;
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus, ResultCallback<Boolean> callback) {
        boolean r = setMessageSentStatus(messageId, sentStatus);
        if (callback != null) {
            callback.onCallback(r);
        }
    }

    /** Remembers a message id once in the given cache (the withdraw and read-state caches use it). */
    public void putCacheId2Memory(CopyOnWriteArrayList<String> list, String msgContent, String groupId, String msgId) {
        if (list != null && msgId != null && !list.contains(msgId)) {
            list.add(msgId);
        }
    }

    // ---------------------------------------------------------------- conversations

    private List<Conversation> conversations(Conversation.ConversationType... types) {
        List<Conversation> out = new ArrayList<>();
        synchronized (RongIMClient.class) {
            for (Conversation c : mine().conversations.values()) {
                // the latest message as stored now, as the real library reads it from its table (a withdrawal replaces it there)
                Message latest = find(c.getLatestMessageId());
                if (latest != null) {
                    c.setLatestMessage(latest.getContent());
                }
                if (types == null || types.length == 0) {
                    out.add(c);
                    continue;
                }
                for (Conversation.ConversationType t : types) {
                    if (c.getConversationType() == t) {
                        out.add(c);
                    }
                }
            }
        }
        // Top first, then the newest.
        Collections.sort(out, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        return out;
    }

    public List<Conversation> getConversationList() {
        return conversations();
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        callback.onCallback(conversations());
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        callback.onCallback(conversations(types));
    }

    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        return conversations(types);
    }

    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        synchronized (RongIMClient.class) {
            return mine().conversations.get(key(type, targetId));
        }
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        callback.onCallback(getConversation(type, targetId));
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        synchronized (RongIMClient.class) {
            return mine().conversations.remove(key(type, targetId)) != null;
        }
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        callback.onCallback(removeConversation(type, targetId));
    }

    public boolean clearConversations(Conversation.ConversationType... types) {
        for (Conversation c : conversations(types)) {
            removeConversation(c.getConversationType(), c.getTargetId());
        }
        return true;
    }

    public void clearConversations(ResultCallback callback, Conversation.ConversationType... types) {
        boolean r = clearConversations(types);
        if (callback != null) {
            callback.onCallback(r);
        }
    }

    private Conversation ensure(Conversation.ConversationType type, String targetId) {
        synchronized (RongIMClient.class) {
            Conversation c = mine().conversations.get(key(type, targetId));
            if (c == null) {
                c = Conversation.obtain(type, targetId, null);
                c.setSentTime(System.currentTimeMillis());
                mine().conversations.put(key(type, targetId), c);
            }
            return c;
        }
    }

    public boolean setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop) {
        ensure(type, targetId).setTop(isTop);
        return true;
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        boolean r = setConversationToTop(type, targetId, isTop);
        if (callback != null) {
            callback.onCallback(r);
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation c = getConversation(type, targetId);
        callback.onCallback(c == null ? Conversation.ConversationNotificationStatus.NOTIFY : c.getNotificationStatus());
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        ensure(type, targetId).setNotificationStatus(status);
        if (callback != null) {
            callback.onCallback(status);
        }
    }

    private int unread(Conversation.ConversationType... types) {
        int n = 0;
        for (Conversation c : conversations(types)) {
            n += c.getUnreadMessageCount();
        }
        return n;
    }

    public int getTotalUnreadCount() {
        return unread();
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        callback.onCallback(unread());
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        Conversation c = getConversation(type, targetId);
        return c == null ? 0 : c.getUnreadMessageCount();
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        callback.onCallback(getUnreadCount(type, targetId));
    }

    public int getUnreadCount(Conversation.ConversationType... types) {
        return unread(types);
    }

    public void getUnreadCount(ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        callback.onCallback(unread(types));
    }

    public void getUnreadCount(Conversation.ConversationType[] types, ResultCallback<Integer> callback) {
        callback.onCallback(unread(types));
    }

    /** Unread messages of the given conversations (target id to type) that are set not to notify. */
    public void getNotNotifyUnreadCount(Map<String, Conversation.ConversationType> map, ResultCallback<Integer> callback) {
        int n = 0;
        for (Map.Entry<String, Conversation.ConversationType> e : map.entrySet()) {
            Conversation c = getConversation(e.getValue(), e.getKey());
            if (c != null && c.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                n += c.getUnreadMessageCount();
            }
        }
        callback.onCallback(n);
    }

    /** Unread count of the private mailbox: private conversations with unread messages. */
    public void getAllMiUnreadMessageCount(ResultCallback<Integer> callback) {
        callback.onCallback(unread(Conversation.ConversationType.PRIVATE));
    }

    // ---------------------------------------------------------------- drafts

    public String getTextMessageDraft(Conversation.ConversationType type, String targetId) {
        synchronized (RongIMClient.class) {
            return mine().drafts.get(key(type, targetId));
        }
    }

    public boolean saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content) {
        synchronized (RongIMClient.class) {
            mine().drafts.put(key(type, targetId), content);
        }
        return true;
    }

    public boolean clearTextMessageDraft(Conversation.ConversationType type, String targetId) {
        synchronized (RongIMClient.class) {
            return mine().drafts.remove(key(type, targetId)) != null;
        }
    }

    public void getTextMessageDraft(Object draftType, Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        callback.onCallback(getTextMessageDraft(type, targetId));
    }

    public void saveTextMessageDraft(Object draftType, Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        boolean r = saveTextMessageDraft(type, targetId, content);
        if (callback != null) {
            callback.onCallback(r);
        }
    }

    public void clearTextMessageDraft(Object draftType, Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean r = clearTextMessageDraft(type, targetId);
        if (callback != null) {
            callback.onCallback(r);
        }
    }

    // ---------------------------------------------------------------- discussions

    /** Makes the group here; only the creator's store takes its conversation: the members' phones learn of it from the message server's notices (or its first message), as other phones would. */
    private String createDiscussion(String id, String name, List<String> userIds, String groupType, String encrptyType) {
        String discussionId = id == null || id.length() == 0 ? UUID.randomUUID().toString().replace("-", "") : id;
        Discussion d = new Discussion(discussionId, currentUserId, name);
        List<String> members = new ArrayList<>();
        members.add(currentUserId);
        for (String u : userIds) {
            if (!members.contains(u)) {
                members.add(u);
            }
        }
        d.setMemberIdList(members);
        if (groupType != null) {
            d.setGroupType(groupType);
        }
        if (encrptyType != null) {
            d.setEnCrptyGroupType(encrptyType);
        }
        synchronized (RongIMClient.class) {
            discussions.put(discussionId, d);
            Conversation c = Conversation.obtain(Conversation.ConversationType.DISCUSSION, discussionId, name);
            c.setSentTime(System.currentTimeMillis());
            mine().conversations.put(key(Conversation.ConversationType.DISCUSSION, discussionId), c);
        }
        return discussionId;
    }

    public void createDiscussion(String name, String extra, List<String> userIds, final CreateDiscussionCallback callback) {
        if (currentUserId == null || userIds == null || userIds.isEmpty()) {
            post(() -> callback.onError(currentUserId == null ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.PARAMETER_ERROR));
            return;
        }
        final String id = createDiscussion(null, name, userIds, null, null);
        post(() -> callback.onSuccess(id));
    }

    /**
     * Creates a group with its settings (the history visible to new members, the icon, the no-talk and
     * read-receipt switches, the encryption type). With the message service online the message server
     * creates it (CreateGroupWordsIQ) and gives its id; otherwise it is made in this process's store.
     */
    public void createDiscussion(final String seeHistoryMsg, final String title, String iconId, final List<String> userIds,
                                 String isDisableWords, String isDisableMsgRead,
                                 final SetEncrptyGroupIQ.GroupEncrptyType encrptyType, final CreateDiscussionCallback callback) {
        if (currentUserId == null || userIds == null || userIds.isEmpty()) {
            post(() -> callback.onError(currentUserId == null ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.PARAMETER_ERROR));
            return;
        }
        final String encrpty = encrptyType == null ? null : encrptyType.getValue();
        if (!com.zalmevel.platform.xmpp.XmppConnection.isConnected()) {
            final String created = createDiscussion(null, title, userIds, null, encrpty);
            post(() -> callback.onSuccess(created));
            return;
        }
        com.zalmevel.platform.xmpp.XmppClient.getInstance().createGroup(new com.zalmevel.platform.xmpp.iq.CreateGroupWordsIQ(
                title, iconId, seeHistoryMsg, userIds, isDisableWords, isDisableMsgRead, encrptyType), new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String id, Object data) {
                String groupId = data instanceof org.json.JSONObject ? ((org.json.JSONObject) data).optString("groupId") : "";
                if (groupId.length() == 0) {
                    callback.onError(ErrorCode.RC_MSG_SEND_FAIL);
                    return;
                }
                callback.onSuccess(createDiscussion(groupId, title, userIds, null, encrpty));
            }

            @Override
            public void onFailed(String id, Object data) {
                callback.onError(ErrorCode.RC_MSG_SEND_FAIL);
            }
        });
    }

    private Discussion discussion(String id) {
        synchronized (RongIMClient.class) {
            return discussions.get(id);
        }
    }

    /**
     * The discussion, as a copy (the screens change theirs to show a change they made). When the message service is
     * online the message server's group of the user is asked each time: its name (also the title of the user's
     * conversation), owner, members, admins and the owner's switches come into the copy here, which keeps what only
     * this device holds; offline, or when the server does not answer or has no such group, the copy here is given
     * as it is.
     */
    public void getDiscussion(final String discussionId, final ResultCallback<Discussion> callback) {
        if (!com.zalmevel.platform.xmpp.XmppConnection.isConnected()) {
            getLocalDiscussion(discussionId, callback);
            return;
        }
        com.zalmevel.platform.xmpp.XmppClient.getInstance().searchGroups(new com.zalmevel.platform.xmpp.iq.GetMyConversationAllIQ(null, 1000, 1),
                new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String id, Object data) {
                        org.json.JSONArray all = data instanceof org.json.JSONObject ? ((org.json.JSONObject) data).optJSONArray("allGroups") : null;
                        for (int i = 0; all != null && i < all.length(); i++) {
                            org.json.JSONObject g = all.optJSONObject(i);
                            if (g != null && discussionId.equals(g.optString("groupId"))) {
                                synchronized (RongIMClient.class) {
                                    Discussion d = discussions.get(discussionId);
                                    if (d == null) {
                                        discussions.put(discussionId, d = new Discussion(discussionId, g.optString("createUser"), g.optString("groupName")));
                                    }
                                    d.setName(g.optString("groupName", d.getName()));
                                    Conversation c = mine().conversations.get(key(Conversation.ConversationType.DISCUSSION, discussionId));
                                    if (c != null) {
                                        c.setConversationTitle(d.getName());
                                    }
                                    d.setCreatorId(g.optString("createUser", d.getCreatorId()));
                                    d.setMemberIdList(ids(g.optJSONArray("members")));
                                    d.setAdmins(ids(g.optJSONArray("admins")));
                                    d.setCommonMembersAddGroupUser(g.optBoolean("isCommonMembersAddGroupUser", true));
                                    d.setDRCodeAddGroupUser(g.optBoolean("isDRCodeAddGroupUser", true));
                                }
                                break;
                            }
                        }
                        getLocalDiscussion(discussionId, callback);
                    }

                    @Override
                    public void onFailed(String id, Object data) {
                        getLocalDiscussion(discussionId, callback);
                    }
                });
    }

    private static List<String> ids(org.json.JSONArray array) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    public void getLocalDiscussion(String discussionId, ResultCallback<Discussion> callback) {
        Discussion d = discussion(discussionId);
        if (d == null) {
            callback.onFail(ErrorCode.NOT_IN_DISCUSSION);
            return;
        }
        Discussion copy;
        synchronized (RongIMClient.class) {
            copy = new Discussion(d.getId(), d.getCreatorId(), d.getName());
            copy.setMemberIdList(new ArrayList<>(d.getMemberIdList()));
            copy.setAdmins(new ArrayList<>(d.getAdmins()));
            copy.setGroupType(d.getGroupType());
            copy.setEnCrptyGroupType(d.getEnCrptyGroupType());
            copy.setMaxGroupMember(d.getMaxGroupMember());
            copy.setSeeHistoryMsg(d.getSeeHistoryMsg());
            copy.setCommonMembersAddGroupUser(d.isCommonMembersAddGroupUser());
            copy.setDRCodeAddGroupUser(d.isDRCodeAddGroupUser());
            copy.setDisableWords(d.isDisableWords());
            copy.setDisableMsgRead(d.isDisableMsgRead());
        }
        callback.onCallback(copy);
    }

    /** The message server's part of a discussion change: sends it (an XmppClient group query) with the answer's callback. */
    private interface ServerChange {
        void send(OnMessageSendStatueCallBack answer);
    }

    /**
     * Changes a discussion of the connected user. With the message service online the message server makes the
     * change first (it tells the other members) and the store here follows once it answers; otherwise the change
     * is made in this process's store only. The callback gets the server's answer (a JSON object, or an empty one).
     */
    private void operate(String discussionId, final ResultCallback<Object> callback, final DiscussionChange change, ServerChange server) {
        final Discussion d = discussion(discussionId);
        if (d == null || !d.getMemberIdList().contains(currentUserId)) {
            if (callback != null) {
                callback.onFail(ErrorCode.NOT_IN_DISCUSSION);
            }
            return;
        }
        if (!com.zalmevel.platform.xmpp.XmppConnection.isConnected()) {
            synchronized (RongIMClient.class) {
                change.apply(d);
            }
            if (callback != null) {
                callback.onCallback(new org.json.JSONObject());
            }
            return;
        }
        server.send(new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String id, Object data) {
                synchronized (RongIMClient.class) {
                    change.apply(d);
                }
                if (callback != null) {
                    callback.onCallback(data instanceof org.json.JSONObject ? data : new org.json.JSONObject());
                }
            }

            @Override
            public void onFailed(String id, Object data) {
                if (callback != null) {
                    callback.onFail(ErrorCode.RC_MSG_SEND_FAIL);
                }
            }
        });
    }

    private void operate(String discussionId, final OperationCallback callback, DiscussionChange change, ServerChange server) {
        operate(discussionId, callback == null ? null : new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorCode e) {
                callback.onError(e);
            }
        }, change, server);
    }

    private interface DiscussionChange {
        void apply(Discussion d);
    }

    public void setDiscussionName(final String discussionId, final String name, OperationCallback callback) {
        operate(discussionId, callback, d -> {
            d.setName(name);
            for (String member : d.getMemberIdList()) {
                Conversation c = store(member).conversations.get(key(Conversation.ConversationType.DISCUSSION, d.getId()));
                if (c != null) {
                    c.setConversationTitle(name);
                }
            }
        }, answer -> com.zalmevel.platform.xmpp.XmppClient.getInstance().updateGroupName(discussionId, name, answer));
    }

    /** A member's rename that the receiver is told of (a type-3 discussion notice): the discussion and the receiver's conversation take the name, as setDiscussionName gives them. */
    private static void renamed(String receiver, Message message) {
        if (!(message.getContent() instanceof com.talrilia.message.DiscussionNotificationMessage)
                || ((com.talrilia.message.DiscussionNotificationMessage) message.getContent()).getType() != 3) {
            return;
        }
        String name = ((com.talrilia.message.DiscussionNotificationMessage) message.getContent()).getExtension();
        Discussion d = discussions.get(message.getTargetId());
        if (d != null) {
            d.setName(name);
        }
        Conversation c = store(receiver).conversations.get(key(Conversation.ConversationType.DISCUSSION, message.getTargetId()));
        if (c != null) {
            c.setConversationTitle(name);
        }
    }

    @SuppressWarnings("unchecked")
    public void addMemberToDiscussion(final String discussionId, final List<String> userIds, final ResultCallback callback) {
        operate(discussionId, (ResultCallback<Object>) callback, d -> {
            for (String u : userIds) {
                if (!d.getMemberIdList().contains(u)) {
                    d.getMemberIdList().add(u);
                }
            }
        }, answer -> com.zalmevel.platform.xmpp.XmppClient.getInstance().addGroupMembers(discussionId, userIds, answer));
    }

    public void removeMemberFromDiscussion(String discussionId, final String userId, OperationCallback callback) {
        removeMembersFromDiscussion(discussionId, Collections.singletonList(userId), callback);
    }

    public void removeMembersFromDiscussion(final String discussionId, final List<String> userIds, OperationCallback callback) {
        operate(discussionId, callback, d -> d.getMemberIdList().removeAll(userIds),
                answer -> com.zalmevel.platform.xmpp.XmppClient.getInstance().deleteGroupMembers(discussionId, userIds, answer));
    }

    /** Leaves the discussion (the message server tells its members and one's own clients); its conversation leaves one's store. */
    public void quitDiscussion(final String discussionId, OperationCallback callback) {
        final String me = currentUserId;
        operate(discussionId, callback, d -> {
            d.getMemberIdList().remove(me);
            d.getAdmins().remove(me);
            mine().conversations.remove(key(Conversation.ConversationType.DISCUSSION, discussionId));
        }, answer -> com.zalmevel.platform.xmpp.XmppClient.getInstance().quitGroup(discussionId, answer));
    }

    /** Hands the group to a member: the message server makes them its owner and tells the members (operate). */
    public void changeGroupAdmin(final String groupId, final String userId, final ResultCallback<Boolean> callback) {
        final Discussion d = discussion(groupId);
        if (d == null || !currentUserIdIsOwnerOrAdmin(d) || !d.getMemberIdList().contains(userId)) {
            callback.onFail(d == null ? ErrorCode.NOT_IN_DISCUSSION : ErrorCode.PARAMETER_ERROR);
            return;
        }
        operate(groupId, new OperationCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(true);
            }

            @Override
            public void onError(ErrorCode e) {
                callback.onError(e);
            }
        }, c -> c.setCreatorId(userId), answer -> com.zalmevel.platform.xmpp.XmppClient.getInstance().changeGroupCreator(groupId, userId, answer));
    }

    private boolean currentUserIdIsOwnerOrAdmin(Discussion d) {
        return currentUserId != null && (currentUserId.equals(d.getCreatorId()) || d.getAdmins().contains(currentUserId));
    }

    /** The discussions the connected user is in, page p (from 1) of completion items. */
    public void getMyConversationsForAddress(int p, int completion, final OnMessageSendStatueCallBack callBack) {
        final List<Discussion> mine = new ArrayList<>();
        synchronized (RongIMClient.class) {
            for (Discussion d : discussions.values()) {
                if (d.getMemberIdList().contains(currentUserId)) {
                    mine.add(d);
                }
            }
        }
        int from = Math.max(0, (p - 1) * completion);
        final List<Discussion> page = from >= mine.size() ? new ArrayList<Discussion>()
                : new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + completion)));
        final String id = UUID.randomUUID().toString();
        post(() -> {
            if (currentUserId == null) {
                callBack.onFailed(id, ErrorCode.RC_NET_UNAVAILABLE);
            } else {
                callBack.onScuccess(id, page);
            }
        });
    }
}
