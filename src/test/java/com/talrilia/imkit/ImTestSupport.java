package com.talrilia.imkit;

import com.zalmevel.platform.xmpp.XmppConnection;
import com.zalmevel.platform.xmpp.server.MessageServer;

import java.util.concurrent.Callable;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertTrue;

/** Shared steps of the im and calls tests: the message server on loopback, the XMPP login, the main looper. */
public final class ImTestSupport {
    private ImTestSupport() {
    }

    /** Starts the message server's stand-in and points this machine's message server settings at it. */
    public static MessageServer startMessageServer() {
        MessageServer server = MessageServer.start();
        server.kept().clear(); // nothing kept by earlier tests for the users who were not connected
        XmppConnection.serverSettings().edit().putString("msg_host", server.getHost())
                .putInt("msg_port", server.getPort()).putString("msg_domain", MessageServer.DOMAIN).commit();
        XmppConnection.closeConnection();
        return server;
    }

    /**
     * The app as its user starts it, with the message server started: the launcher, the login screen it
     * opens typed and clicked, then the main screen that the login opens (it fetches the message settings
     * and connects the IM). Returns the main screen once the app is logged in to the message server.
     */
    public static weaver.fw.com.MainActivity launchAndLogIn(String loginid, String password) throws Exception {
        weaver.fw.com.AppTestSupport.startServer();
        startMessageServer();
        org.robolectric.Robolectric.buildActivity(weaver.fw.com.WelcomeActivity.class).setup();
        android.content.Intent login = weaver.fw.com.AppTestSupport.nextStartedOf(weaver.fw.com.LoginActivity.class, 20);
        weaver.fw.com.LoginActivity screen = org.robolectric.Robolectric.buildActivity(weaver.fw.com.LoginActivity.class, login).setup().get();
        ((android.widget.EditText) screen.findViewById(weaver.fw.com.weaverlibrary.R.id.et_username)).setText(loginid);
        ((android.widget.EditText) screen.findViewById(weaver.fw.com.weaverlibrary.R.id.et_userpassword)).setText(password);
        if (screen.findViewById(weaver.fw.com.weaverlibrary.R.id.agress_tip_layout).getVisibility() == android.view.View.VISIBLE) {
            screen.findViewById(weaver.fw.com.weaverlibrary.R.id.agress_tip_image).performClick();
        }
        screen.findViewById(weaver.fw.com.weaverlibrary.R.id.btn_login).performClick();
        weaver.fw.com.MainActivity activity = weaver.fw.com.AppTestSupport.openStarted(weaver.fw.com.MainActivity.class, 20).get();
        String[] me = imUser(loginid, password);
        assertTrue("logged in to the message server as " + me[0], waitFor(() -> me[0].equals(RongIMClient.getInstance().getCurrentUserId())
                && XmppConnection.isLogin(me[0].toLowerCase()) && MessageServer.start().isOnline(me[0]), 20));
        clearChats();
        return activity;
    }

    /** No chats of earlier tests on this device (the IM store is kept by the tests of this process); the message tab reads it again. */
    private static void clearChats() {
        for (io.rong.imlib.model.Conversation c : RongIMClient.getInstance().getConversationList()) {
            RongIMClient.getInstance().clearMessages(c.getConversationType(), c.getTargetId());
        }
        RongIMClient.getInstance().clearConversations();
        RongContext.getInstance().getEventBus().post(new com.talrilia.imkit.model.Event.freshConversationEvent());
    }

    /**
     * Signs in as the account (signIn) and opens the main screen, which fetches the message settings and
     * connects the IM under the message user they give ("userid|udid"), as after a typed login; with the
     * message server started, waits for the app's XMPP login too. Returns the app's IM id.
     */
    public static String connectIm(String loginid, String password) throws Exception {
        if (XmppConnection.serverSettings().getString("msg_host", "").isEmpty()) {
            XmppConnection.closeConnection(); // no message server here: not the one of an earlier test either
        }
        String server = signIn(loginid, password);
        weaver.fw.com.util.WeaverUtil.cacheServerConfigData(weaver.fw.com.WeaverApplication.application, server,
                server + "/api/theme/client/get?client_type=3");
        long connects = weaver.fw.com.AppTestSupport.imConnects();
        org.robolectric.Robolectric.buildActivity(weaver.fw.com.MainActivity.class,
                new android.content.Intent().putExtra("server", server)).setup();
        String[] me = imUser(loginid, password);
        assertTrue("IM connected", waitFor(() -> me[0].equals(RongIMClient.getInstance().getCurrentUserId())
                && weaver.fw.com.AppTestSupport.imConnects() > connects, 10));
        clearChats();
        if (XmppConnection.serverSettings().getString("msg_host", "").length() > 0) {
            assertTrue("logged in to the message server", waitFor(() -> XmppConnection.isLogin(me[0].toLowerCase())
                    && MessageServer.start().isOnline(me[0]), 20));
        }
        return me[0];
    }

    /**
     * The IM id ("userid|udid") and message token of an account, from the company server's answers to its
     * sign-in and to the message settings, the way the app forms them after a login.
     */
    public static String[] imUser(String loginid, String password) throws Exception {
        String server = weaver.fw.com.WeaverApplication.application.getServerAddress();
        org.json.JSONObject login = weaver.fw.com.util.WeaverUtil.Login(org.robolectric.RuntimeEnvironment.getApplication(),
                server + "/passport/login", loginid, password, "", "");
        java.net.URL url = new java.net.URL(server + "/api/msg/client/config?access_token=" + login.getString("access_token"));
        try (java.io.InputStream in = url.openStream()) {
            org.json.JSONObject config = new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"));
            return new String[]{login.getString("base_user_id") + "|" + config.getString("udid"), config.getString("msg_token")};
        }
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
        return id[0];
    }

    /**
     * A group as its user makes one: the message tab's "+" with these colleagues picked (AppTestSupport.startGroup), the
     * group screen named and created; the group's chat that the app opens.
     */
    public static weaver.fw.com.ConversationActivity groupFromPicker(weaver.fw.com.MainActivity main, String name, String... people) throws Exception {
        return groupChatFromPicker(main, name, people).get();
    }

    /** As groupFromPicker, the chat as the system runs it (for a test to take it to the back and to the front again). */
    public static org.robolectric.android.controller.ActivityController<weaver.fw.com.ConversationActivity> groupChatFromPicker(weaver.fw.com.MainActivity main,
            String name, String... people) throws Exception {
        weaver.fw.com.CreateDiscussionActivity group = weaver.fw.com.AppTestSupport.startGroup(main, people).get();
        android.widget.TextView create = group.findViewById(weaver.fw.com.weaverlibrary.R.id.create_discussion);
        assertTrue("the picked members are loaded", waitFor(() -> create.getText().length() > 0, 10));
        ((android.widget.EditText) group.findViewById(weaver.fw.com.weaverlibrary.R.id.tv_dis_title)).setText(name);
        create.performClick();
        return weaver.fw.com.AppTestSupport.openStarted(weaver.fw.com.ConversationActivity.class, 10);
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

    /** Starts the company server's stand-in, sets it as the app's server and signs in as a login keeps the session (AppTestSupport.signIn). */
    public static String signIn(String loginid, String password) throws Exception {
        String server = weaver.fw.com.server.CompanyServer.start() + "/emp";
        weaver.fw.com.WeaverApplication.application.setServerAddress(server);
        weaver.fw.com.AppTestSupport.signIn(loginid, password);
        return server;
    }

    /**
     * Another person's client of the message server, logged in the same way as the app (under the IM id
     * and with the message token that person's sign-in gives); the chat messages it receives are added to inbox.
     */
    public static org.jivesoftware.smack.tcp.XMPPTCPConnection peer(MessageServer server, String loginid, String password,
            final java.util.List<org.jivesoftware.smack.packet.Message> inbox) throws Exception {
        return peer(server, loginid, password, inbox, "mobile");
    }

    /** As peer, a client that asks for the resource (e.g. "pc", the user's PC client). */
    public static org.jivesoftware.smack.tcp.XMPPTCPConnection peer(MessageServer server, String loginid, String password,
            final java.util.List<org.jivesoftware.smack.packet.Message> inbox, String resource) throws Exception {
        String[] user = imUser(loginid, password);
        org.jivesoftware.smack.ConnectionConfiguration config = new org.jivesoftware.smack.ConnectionConfiguration(
                server.getHost(), server.getPort(), MessageServer.DOMAIN);
        config.setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled);
        config.setSendPresence(false);
        org.jivesoftware.smack.tcp.XMPPTCPConnection connection = new org.jivesoftware.smack.tcp.XMPPTCPConnection(config);
        connection.addPacketListener(packet -> inbox.add((org.jivesoftware.smack.packet.Message) packet),
                new org.jivesoftware.smack.filter.MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.chat));
        connection.connect();
        connection.login(user[0].toLowerCase(), user[1], resource);
        return connection;
    }

    /**
     * A group query from a peer's client to the message server, as the app sends one (XmppClient: a query of the group
     * namespace holding a JSON object with the method and its parameters); the JSON of the server's answer.
     */
    public static org.json.JSONObject groupQuery(org.jivesoftware.smack.tcp.XMPPTCPConnection from, String method, Object... keysAndValues)
            throws Exception {
        org.json.JSONObject query = new org.json.JSONObject().put("method", method);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            query.put((String) keysAndValues[i], value instanceof java.util.List ? new org.json.JSONArray((java.util.List<?>) value) : value);
        }
        org.jivesoftware.smack.packet.IQ iq = new com.zalmevel.platform.xmpp.iq.BaseIQ() {
            @Override
            public String getXmlns() {
                return "http://zalmevel.com.cn/group";
            }

            @Override
            public String getQuery() {
                return query.toString();
            }

            @Override
            public CharSequence getChildElementXML() {
                return getBuf();
            }
        };
        iq.setType(org.jivesoftware.smack.packet.IQ.Type.SET);
        org.jivesoftware.smack.PacketCollector answers = from.createPacketCollector(new org.jivesoftware.smack.filter.PacketIDFilter(iq.getPacketID()));
        from.sendPacket(iq);
        String xml = ((org.jivesoftware.smack.packet.IQ) answers.nextResultOrThrow(5000)).getChildElementXML().toString();
        answers.cancel();
        return new org.json.JSONObject(xml.substring(xml.indexOf('{'), xml.lastIndexOf('}') + 1));
    }

    /** A text from a peer's client as the app sends one over XMPP (the content's JSON with its objectName, a message id in extra), to an IM id or a group. */
    public static void sendText(org.jivesoftware.smack.tcp.XMPPTCPConnection from, String to, boolean group, String text) throws Exception {
        com.talrilia.message.TextMessage content = com.talrilia.message.TextMessage.obtain(text);
        content.setExtra(new org.json.JSONObject().put("msg_id", java.util.UUID.randomUUID().toString()).toString());
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message((group ? to : to.toLowerCase()) + "@" + MessageServer.DOMAIN,
                group ? org.jivesoftware.smack.packet.Message.Type.groupchat : org.jivesoftware.smack.packet.Message.Type.chat);
        message.setBody(new org.json.JSONObject(new String(content.encode(), "UTF-8")).put("objectName", "RC:TxtMsg").toString());
        from.sendPacket(message);
    }

    /** This process's IM client as another person, the other side of a chat kept in this process: their message user, as their login sets it. */
    public static String switchTo(String loginid, String password) throws Exception {
        String[] user = imUser(loginid, password);
        RongIM.getInstance().setMessageConfig(user[0].substring(user[0].indexOf('|') + 1), user[0]);
        RongIMClient.connect(user[1], null);
        return user[0];
    }

    /** Runs the main looper until cond holds (background work finishes on its own threads). */
    public static boolean waitFor(Callable<Boolean> cond, int seconds) throws Exception {
        return weaver.fw.com.AppTestSupport.waitFor(cond, seconds);
    }

    /** A finger's tap on the view, through its window (as list rows that take touches, not clicks, need). */
    public static void tap(android.app.Activity screen, android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        android.view.View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
    }

    /** A finger's drag down the view by its height, through its window (a list so scrolls up, toward its older rows). */
    public static void dragDown(android.app.Activity screen, android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, at[1] + 1, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + step * 20, android.view.MotionEvent.ACTION_MOVE, x,
                    at[1] + 1 + step * (view.getHeight() - 2) / 10f, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 200, android.view.MotionEvent.ACTION_UP, x, at[1] + view.getHeight() - 1, 0));
    }

    /** The person's picture of the color, put on the company server's media by their client (from), sent to the user. */
    public static void sendPicture(org.jivesoftware.smack.tcp.XMPPTCPConnection from, String loginid, String password, String to, int color)
            throws Exception {
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        send(from, to, false, new com.talrilia.message.ImageMessage(new org.json.JSONObject().put("imageUri",
                upload(loginid, password, "p.png", png.toByteArray(), "image")).toString().getBytes("UTF-8")), "RC:ImgMsg");
    }

    /** The open chat's input bar. */
    /** "+" → 图片 in the chat: the phone's gallery (ACTION_GET_CONTENT) gives back a blue picture, beach.png, which the chat sends. */
    public static void sendPicture(weaver.fw.com.ConversationActivity chat) throws Exception {
        java.io.File beach = new java.io.File(chat.getExternalCacheDir(), "beach.png");
        if (!beach.exists()) { // written once: a picture sent before may still be uploading from it
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF3366CC);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(beach)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        inputBar().mPlus.performClick();
        ((android.view.View) weaver.fw.com.AppTestSupport.findText(inputBar().mExtendBoard, weaver.fw.com.util.LanguageUtil.getText(chat, "picture")).getParent()).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertTrue("the gallery opens", gallery != null && android.content.Intent.ACTION_GET_CONTENT.equals(gallery.intent.getAction()));
        org.robolectric.Shadows.shadowOf(chat).receiveResult(gallery.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(beach)));
    }

    public static com.talrilia.imkit.widget.provider.TextInputProvider.ViewHolder inputBar() {
        return (com.talrilia.imkit.widget.provider.TextInputProvider.ViewHolder) ((com.talrilia.imkit.widget.provider.TextInputProvider)
                RongContext.getInstance().getPrimaryInputProvider()).mInputView.getTag();
    }

    /** Types the text into the open chat's input bar and taps send. */
    public static void type(String text) {
        inputBar().mEdit.setText(text);
        inputBar().mSend.performClick();
    }

    /** The view of the screen showing the text (a bubble), once it shows (within 10 s); fails when it does not. */
    public static android.view.View shownText(android.app.Activity screen, String text) throws Exception {
        android.view.View[] found = new android.view.View[1];
        assertTrue("\"" + text + "\" shows", waitFor(() -> (found[0] = weaver.fw.com.AppTestSupport.findText(screen.getWindow().getDecorView(), text)) != null, 10));
        return found[0];
    }

    /** The last message of the open chat whose content is of the kind, once there is one (within 10 s); fails when none. */
    public static com.talrilia.imkit.model.UIMessage shownMessage(Class<?> kind) throws Exception {
        com.talrilia.imkit.model.UIMessage[] found = new com.talrilia.imkit.model.UIMessage[1];
        assertTrue("the chat shows a " + kind.getSimpleName(), waitFor(() -> {
            com.talrilia.imkit.widget.adapter.MessageListAdapter list = RongContext.getInstance().getMessageListAdapter();
            for (int i = 0; i < list.getCount(); i++) {
                if (kind.isInstance(list.getItem(i).getContent())) {
                    found[0] = list.getItem(i);
                }
            }
            return found[0] != null;
        }, 10));
        return found[0];
    }

    /** Long-presses the bubble and taps the action of this title (a string key) in the action list that opens. */
    public static void longPress(android.app.Activity chat, android.view.View bubble, String titleKey) {
        assertTrue(bubble.performLongClick());
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the action list opens", popup != null && popup.isShowing());
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        com.chad.library.adapter.base.BaseQuickAdapter actions = (com.chad.library.adapter.base.BaseQuickAdapter) grid.getAdapter();
        String title = weaver.fw.com.util.LanguageUtil.getText(chat, titleKey);
        for (int i = 0; i < actions.getData().size(); i++) {
            if (title.equals(((com.example.base.view.popmenu.MenuItem) actions.getData().get(i)).getItemTitle())) {
                actions.getOnItemClickListener().onItemClick(actions, bubble, i);
                return;
            }
        }
        throw new AssertionError("the action list offers no " + title);
    }

    /** A message from a peer's client as the app sends one over XMPP (the content's JSON with its objectName, a message id in extra), to an IM id or a group. */
    public static void send(org.jivesoftware.smack.tcp.XMPPTCPConnection from, String to, boolean group, io.rong.imlib.model.MessageContent content,
            String objectName) throws Exception {
        org.json.JSONObject body = new org.json.JSONObject(new String(content.encode(), "UTF-8")).put("objectName", objectName);
        org.json.JSONObject extra = body.optString("extra").isEmpty() ? new org.json.JSONObject() : new org.json.JSONObject(body.getString("extra"));
        body.put("extra", extra.put("msg_id", extra.optString("msg_id", java.util.UUID.randomUUID().toString())).toString());
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message((group ? to : to.toLowerCase()) + "@" + MessageServer.DOMAIN,
                group ? org.jivesoftware.smack.packet.Message.Type.groupchat : org.jivesoftware.smack.packet.Message.Type.chat);
        message.setBody(body.toString());
        from.sendPacket(message);
    }

    /** A file uploaded to the company server's media by another person (signed in with their account), as their client does before sending it; its media id. */
    public static String upload(String loginid, String password, String name, byte[] bytes, String type) throws Exception {
        String server = weaver.fw.com.WeaverApplication.application.getServerAddress();
        String token = weaver.fw.com.util.WeaverUtil.Login(org.robolectric.RuntimeEnvironment.getApplication(), server + "/passport/login",
                loginid, password, "", "").getString("access_token");
        okhttp3.RequestBody form = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", name, okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"), bytes)).build();
        try (okhttp3.Response answer = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server + "/api/media/upload?type=" + type + "&access_token=" + token).post(form).build()).execute()) {
            return new org.json.JSONObject(answer.body().string()).getString("media_id");
        }
    }

    /** The bubble of the message in the open chat's list (the view that takes its taps and long-presses). */
    public static android.view.View bubbleOf(android.app.Activity chat, com.talrilia.imkit.model.UIMessage message) {
        android.widget.ListView list = chat.findViewById(weaver.fw.com.weaverlibrary.R.id.rc_list);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == message) {
                android.view.View bubble = longClickable(list.getChildAt(i));
                assertTrue("the message has a bubble", bubble != null);
                return bubble;
            }
        }
        throw new AssertionError("the message is not shown");
    }

    private static android.view.View longClickable(android.view.View view) {
        if (view.isLongClickable()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = longClickable(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** From the main screen's message tab, the chat whose row shows the text (e.g. its last message), tapped; the chat screen. */
    public static weaver.fw.com.ConversationActivity openChatFromMessageTab(weaver.fw.com.MainActivity main, String text) throws Exception {
        ((android.widget.LinearLayout) main.findViewById(weaver.fw.com.weaverlibrary.R.id.main_tab_bar)).getChildAt(0).performClick();
        android.view.View[] row = new android.view.View[1];
        assertTrue("the message tab shows \"" + text + "\"", waitFor(() -> (row[0] = weaver.fw.com.AppTestSupport.findText(
                main.findViewById(weaver.fw.com.weaverlibrary.R.id.conversationlist), text)) != null, 10));
        while (!(row[0].getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row[0] = (android.view.View) row[0].getParent();
        }
        row[0].performClick();
        return weaver.fw.com.AppTestSupport.openStarted(weaver.fw.com.ConversationActivity.class, 5).get();
    }

    /** The chat's settings (its title bar's right button), then the tool at the position of their grid (0 图片, 1 文件); the screen it opens. */
    public static <T extends android.app.Activity> T openChatTool(weaver.fw.com.ConversationActivity chat, int position, Class<T> screen) throws Exception {
        chat.findViewById(weaver.fw.com.weaverlibrary.R.id.iv_right).performClick();
        weaver.fw.com.ConversationSetActivity settings = weaver.fw.com.AppTestSupport.openStarted(weaver.fw.com.ConversationSetActivity.class, 5).get();
        android.widget.GridView tools = settings.findViewById(weaver.fw.com.weaverlibrary.R.id.group_info);
        assertTrue(waitFor(() -> tools.getAdapter() != null, 5));
        tools.performItemClick(tools.getAdapter().getView(position, null, tools), position, position);
        return weaver.fw.com.AppTestSupport.openStarted(screen, 5).get();
    }
}
