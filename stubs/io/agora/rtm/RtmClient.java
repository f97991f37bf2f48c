// Stand-in for Agora RTM 1.x io.agora.rtm.RtmClient (a native signalling client, not served). A plain
// signalling service for this machine: clients that have logged in are kept by user id, and peer
// messages, channel messages and call invitations (through RtmCallManager) go from one to another.
// Events reach the listeners on the main thread, as the app's handlers expect to be called back.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class RtmClient {
    /** Connection states and reasons reported to onConnectionStateChanged. */
    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTED = 3;
    public static final int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
    public static final int CONNECTION_CHANGE_REASON_LOGOUT = 8;

    /** Errors: login with an empty token or user, a peer that is not logged in, not logged in. */
    public static final int LOGIN_ERR_INVALID_ARGUMENT = 3;
    public static final int PEER_MESSAGE_ERR_PEER_UNREACHABLE = 3;
    public static final int ERR_NOT_LOGGED_IN = 102;

    static final Map<String, RtmClient> online = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    final RtmClientListener listener;
    final RtmCallManager callManager;
    String userId;
    String token;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
        this.callManager = new RtmCallManager(this);
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.length() == 0) {
            throw new IllegalArgumentException("appId is empty");
        }
        return new RtmClient(listener);
    }

    static void post(Runnable r) {
        main.post(r);
    }

    static <T> void succeed(final ResultCallback<T> cb, final T value) {
        if (cb != null) {
            post(() -> cb.onSuccess(value));
        }
    }

    static void fail(final ResultCallback<?> cb, final int code, final String what) {
        if (cb != null) {
            post(() -> cb.onFailure(new ErrorInfo(code, what)));
        }
    }

    static synchronized RtmClient find(String userId) {
        return online.get(userId);
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (token == null || token.length() == 0 || userId == null || userId.length() == 0) {
            fail(callback, LOGIN_ERR_INVALID_ARGUMENT, "invalid token or user id");
            return;
        }
        synchronized (RtmClient.class) {
            this.token = token;
            this.userId = userId;
            online.put(userId, this);
        }
        if (listener != null) {
            post(() -> listener.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGE_REASON_LOGIN_SUCCESS));
        }
        succeed(callback, null);
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            if (userId != null && online.get(userId) == this) {
                online.remove(userId);
            }
            userId = null;
        }
        if (listener != null) {
            post(() -> listener.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGE_REASON_LOGOUT));
        }
        succeed(callback, null);
    }

    public void renewToken(String token, ResultCallback<Void> callback) {
        if (userId == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        this.token = token;
        succeed(callback, null);
    }

    public void release() {
        synchronized (RtmClient.class) {
            if (userId != null && online.get(userId) == this) {
                online.remove(userId);
            }
        }
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        return new RtmChannel(this, channelId, listener);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    public void sendMessageToPeer(String peerId, final RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        if (userId == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        final RtmClient peer = find(peerId);
        if (peer == null) {
            fail(callback, PEER_MESSAGE_ERR_PEER_UNREACHABLE, "peer offline");
            return;
        }
        final String from = userId;
        if (peer.listener != null) {
            post(() -> peer.listener.onMessageReceived(message, from));
        }
        succeed(callback, null);
    }
}
