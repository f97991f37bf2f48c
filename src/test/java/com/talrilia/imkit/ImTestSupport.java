package com.talrilia.imkit;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.ConnectCallBack;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.zalmevel.platform.xmpp.server.MessageServer;

import java.util.concurrent.Callable;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertTrue;

/** Shared steps of the im and calls tests: the message server on loopback, the XMPP login, the main looper. */
public final class ImTestSupport {
    private ImTestSupport() {
    }

    /** Starts the message server's stand-in and points the app's message settings at it. */
    public static MessageServer startMessageServer() {
        MessageServer server = MessageServer.start();
        RongContext.getInstance().sharedPreferences.edit().putString("msg_host", server.getHost())
                .putInt("msg_port", server.getPort()).putString("msg_domain", MessageServer.DOMAIN).commit();
        XmppConnection.closeConnection();
        return server;
    }

    /** Logs the app's message service in as user (ActivityUtil.ConnectXmpp, as the IM lib does) and waits for it. */
    public static void loginXmpp(String user) throws Exception {
        ActivityUtil.ConnectXmpp(user, "pw-" + user, new ConnectCallBack() {
            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onFail(RongIMClient.ErrorCode errorCode) {
            }
        });
        assertTrue("logged in to the message server", waitFor(() -> XmppConnection.isLogin(user.toLowerCase())
                && MessageServer.start().isOnline(user), 20));
    }

    /** Sets the user as the app's message user and connects the IM (as MainActivity does after login). */
    public static void connectIm(String userId) throws Exception {
        RongIM.getInstance().setMessageConfig("d1", userId);
        final boolean[] done = new boolean[1];
        RongIM.connect(userId, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String id) {
                done[0] = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onTokenIncorrect() {
            }
        });
        assertTrue("IM connected", waitFor(() -> done[0], 10));
    }

    /** A discussion of the connected user with the members, in the IM store and on the message server; its id. */
    public static String createGroup(MessageServer server, String name, String... members) throws Exception {
        final String[] id = new String[1];
        RongIMClient.getInstance().createDiscussion(name, null, java.util.Arrays.asList(members),
                new RongIMClient.CreateDiscussionCallback() {
                    @Override
                    public void onSuccess(String groupId) {
                        id[0] = groupId;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        assertTrue(waitFor(() -> id[0] != null, 5));
        if (server != null) {
            server.putGroup(id[0], members[0], java.util.Arrays.asList(members));
        }
        // the conversation screens keep the discussion in the IM cache
        final io.rong.imlib.model.Discussion[] d = new io.rong.imlib.model.Discussion[1];
        RongIMClient.getInstance().getDiscussion(id[0], new RongIMClient.ResultCallback<io.rong.imlib.model.Discussion>() {
            @Override
            public void onSuccess(io.rong.imlib.model.Discussion discussion) {
                d[0] = discussion;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        assertTrue(waitFor(() -> d[0] != null, 5));
        com.talrilia.imkit.userInfoCache.RongUserInfoManager.getInstance().setDiscussionInfo(d[0]);
        return id[0];
    }

    /** The discussion as the IM store has it now. */
    public static io.rong.imlib.model.Discussion discussion(String id) throws Exception {
        final io.rong.imlib.model.Discussion[] d = new io.rong.imlib.model.Discussion[1];
        RongIMClient.getInstance().getDiscussion(id, new RongIMClient.ResultCallback<io.rong.imlib.model.Discussion>() {
            @Override
            public void onSuccess(io.rong.imlib.model.Discussion discussion) {
                d[0] = discussion;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        assertTrue(waitFor(() -> d[0] != null, 5));
        return d[0];
    }

    /** Clicks the view showing the text inside the latest dialog (the app's confirm boxes). */
    public static void clickInLatestDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("a dialog is shown", dialog != null && dialog.isShowing());
        weaver.fw.com.AppTestSupport.clickInDialog(text);
    }

    /** Starts the company server's stand-in, sets it as the app's server and signs in (the token on the HTTP helper). */
    public static String signIn(String loginid, String password) throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        String server = weaver.fw.com.server.CompanyServer.start() + "/emp";
        weaver.fw.com.WeaverApplication.application.setServerAddress(server);
        org.json.JSONObject json = weaver.fw.com.util.WeaverUtil.Login(context, server + "/passport/login", loginid, password, "", "");
        assertTrue("signed in: " + json, "0".equals(json.optString("errcode")));
        com.zalmevel.platform.OkHttp.OkHttpHelper.getInstance(context).setAccess_token(json.getString("access_token"));
        return server;
    }

    /**
     * Another client of the message server, logged in as user (the other side of a chat); the chat
     * messages it receives are added to inbox.
     */
    public static org.jivesoftware.smack.tcp.XMPPTCPConnection peer(MessageServer server, String user,
            final java.util.List<org.jivesoftware.smack.packet.Message> inbox) throws Exception {
        org.jivesoftware.smack.ConnectionConfiguration config = new org.jivesoftware.smack.ConnectionConfiguration(
                server.getHost(), server.getPort(), MessageServer.DOMAIN);
        config.setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled);
        config.setSendPresence(false);
        org.jivesoftware.smack.tcp.XMPPTCPConnection connection = new org.jivesoftware.smack.tcp.XMPPTCPConnection(config);
        connection.addPacketListener(packet -> inbox.add((org.jivesoftware.smack.packet.Message) packet),
                new org.jivesoftware.smack.filter.MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.chat));
        connection.connect();
        connection.login(user, "pw-" + user, "mobile");
        return connection;
    }

    /** Runs the main looper until cond holds (background work finishes on its own threads). */
    public static boolean waitFor(Callable<Boolean> cond, int seconds) throws Exception {
        return weaver.fw.com.AppTestSupport.waitFor(cond, seconds);
    }
}
