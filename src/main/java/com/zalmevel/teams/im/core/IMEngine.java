package com.zalmevel.teams.im.core;

import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.NativeClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The request side of the IM engine. Each command goes to the IM server as one JSON object
 * {"cmd": ..., "imcbseqid": ..., params} posted to {host}cmd; the server's reply carries the same
 * imcbseqid and is handed to NativeClient, which runs the command's callback parser on the main
 * thread. Requests run one after another on a worker thread.
 */
public class IMEngine {
    private static final String TAG = "IMEngine";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Sequence ids are handed out 1000 apart: a paged group sync numbers its read-status queries
     * seqId + 1, + 2 ... and these must not meet the next request's id.
     */
    private static final long SEQ_STEP = 1000;

    private static final IMEngine INSTANCE = new IMEngine();

    private final AtomicLong seq = new AtomicLong(0);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile String host;
    private volatile String token = "";

    public static IMEngine getInstance() {
        return INSTANCE;
    }

    public long GetSeqId() {
        return seq.addAndGet(SEQ_STEP);
    }

    public void setHost(String host) {
        this.host = host == null || host.endsWith("/") ? host : host + "/";
    }

    public String getHost() {
        return host;
    }

    /**
     * The session token the server gave at login; sent with every later command.
     */
    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public void GetSigMsgReadStatusByMsgid(long seqId, String cid, String uid, String ownMsgIds, String otherMsgIds) {
        JSONObject params = new JSONObject();
        put(params, "cid", cid);
        put(params, "uid", uid);
        put(params, "own_msgids", toArray(ownMsgIds));
        put(params, "other_msgids", toArray(otherMsgIds));
        send(NativeClient.CMD_GET_SIG_MSG_READ_STATUS, seqId, params);
    }

    public void GetHelperMsgReadStatusByMsgid(long seqId, String ownMsgIds, String otherMsgIds) {
        JSONObject params = new JSONObject();
        put(params, "own_msgids", toArray(ownMsgIds));
        put(params, "other_msgids", toArray(otherMsgIds));
        send(NativeClient.CMD_GET_HELPER_MSG_READ_STATUS, seqId, params);
    }

    public void GetGroupMsgReadStatusByMsgid(long seqId, String groupId, String ownMsgIds, String otherMsgIds) {
        JSONObject params = new JSONObject();
        put(params, "group_id", groupId);
        put(params, "own_msgids", toArray(ownMsgIds));
        put(params, "other_msgids", toArray(otherMsgIds));
        send(NativeClient.CMD_GET_GROUP_MSG_READ_STATUS, seqId, params);
    }

    public void GetHGroupMsgReadStatusByMsgid(long seqId, String groupId, String ownMsgIds, String otherMsgIds) {
        JSONObject params = new JSONObject();
        put(params, "group_id", groupId);
        put(params, "own_msgids", toArray(ownMsgIds));
        put(params, "other_msgids", toArray(otherMsgIds));
        send(NativeClient.CMD_GET_HGROUP_MSG_READ_STATUS, seqId, params);
    }

    public void SyncMultiSingleMsg(long seqId, String cid, String uid) {
        JSONObject params = new JSONObject();
        put(params, "cid", cid);
        put(params, "uid", uid);
        send(NativeClient.CMD_SYNC_MULTI_SINGLE_MSG, seqId, params);
    }

    public void SyncGroupChat(long seqId, String groupId, boolean helperGroup) {
        JSONObject params = new JSONObject();
        put(params, "group_id", groupId);
        send(helperGroup ? NativeClient.CMD_SYNC_HGROUP_CHAT : NativeClient.CMD_SYNC_GROUP_CHAT, seqId, params);
    }

    /**
     * Sends a command; the reply goes to the parser NativeClient keeps for it.
     */
    public void send(final String cmd, final long seqId, final JSONObject params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    JSONObject body = params == null ? new JSONObject() : new JSONObject(params.toString());
                    body.put("cmd", cmd);
                    body.put("imcbseqid", seqId);
                    reply = new JSONObject(post(body.toString()));
                    if (!reply.has("imcbseqid")) {
                        reply.put("imcbseqid", seqId);
                    }
                } catch (Exception e) {
                    WLog.e(TAG, cmd + " failed: " + e);
                    reply = disconnectedReply(seqId);
                }
                final JSONObject result = reply;
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeClient.onReply(cmd, result);
                    }
                });
            }
        });
    }

    private String post(String json) throws IOException {
        if (host == null) {
            throw new IOException("no IM host set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(host + "cmd").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("imtoken", token);
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(UTF8));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        while ((n = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), UTF8);
    }

    private static JSONObject disconnectedReply(long seqId) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("imcbseqid", seqId);
            reply.put("ret", new JSONObject().put("ret", 10003).put("ret_msg", "连接已断开"));
        } catch (JSONException e) {
            // cannot happen with these values
        }
        return reply;
    }

    private static JSONArray toArray(String json) {
        try {
            return new JSONArray(json == null || json.isEmpty() ? "[]" : json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // keys are never null here
        }
    }
}
