/*
 * Runs an XMPP chat session over Smack and turns its stanzas into the Rong IM message model that
 * the app uses. start() closes any old connection on an AsyncTask. loginEmessage then starts a
 * worker thread running loginXmpp, which registers packetListener and connectionListener, connects
 * and logs in. Outcomes reach mHandler, which acts on them by message code on the thread that
 * built the singleton. Incoming chat messages are deduplicated, converted by resetXmpp2RYMsg,
 * stored by initMsgData, posted on the EventBus, handed to receiverListener and acknowledged with
 * XmppClient.sendSureMessage. Connection state is mirrored to RongIMClient's status listener and
 * to the EventBus.
 */
package com.zalmevel.platform.xmpp;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.ConnectCallBack;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.common.ObjectToFile;
import com.talrilia.eventbus.EventBus;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;
import com.talrilia.message.ClearUnReadCountMessage;
import com.talrilia.message.ClientActionMessage;
import com.talrilia.message.CommonNotifyMsg;
import com.talrilia.message.ConversationOperationMessage;
import com.talrilia.message.DiscussionNotificationMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.RefreshGroupIconMessage;
import com.talrilia.message.ShakeMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.VoIpMessage;
import com.talrilia.message.VoteInfomationNotifyMessage;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.MessageTag;
import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.math.NumberUtils;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class MessageService {
    /**
     * Created lazily by getInstance. Every caller shares this one object, and with it the login
     * thread, both callbacks and mHandler.
     */
    private static MessageService instance;

    /**
     * Worker that runs loginXmpp. While it is alive, start() and loginEmessage() return without
     * starting another one. destoryLoginThread clears it so that a later login can proceed.
     */
    private Thread thread;

    /**
     * Set to true by mHandler case 1, once a login has succeeded on a connection that is still
     * connected. Read through hasConnectedOnce().
     */
    private boolean hasConnectedOnce;

    public static int ordinary_member_not_show = -11;

    public void setHasConnectedOnce(boolean hasConnectedOnce) {
        this.hasConnectedOnce = hasConnectedOnce;
    }

    public boolean hasConnectedOnce() {
        return hasConnectedOnce;
    }

    /**
     * The first call also builds mHandler. The no-argument Handler constructor binds it to the
     * calling thread's Looper, so the first call must come from a thread that has a Looper,
     * normally the main thread.
     */
    public static MessageService getInstance() {
        if (instance == null)
            instance = new MessageService();
        return instance;
    }

    static {

        try {

            // Loading the class by name forces its static initializer to run before any connection
            // is built. The reconnection callbacks of connectionListener rely on Smack's
            // reconnection manager being active. A failed lookup is only printed.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Stops the login thread only while it is RUNNABLE. A thread in any other state, such as
     * TIMED_WAITING during the one-second pause after a failed login, keeps running. In every case
     * the finally block drops the reference, so start() and loginEmessage() no longer see a live
     * thread and will begin a fresh login. Called from mHandler cases 5 and 6.
     */
    public void destoryLoginThread() {
        try {
            if (thread != null) {
                if (Thread.State.RUNNABLE == thread.getState()) {
                    try{
                        // Any exception thrown by stop() is caught here so that the finally block
                        // still clears the field.
                        thread.stop();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            thread = null;
        }

    }

    /**
     * Notified by start() when the session is already logged in, by mHandler case 1 on success,
     * and by loginXmpp on any XMPPException. loginXmpp and mHandler call it directly, so it must
     * be set before start().
     */
    private ConnectCallBack connectCallBack;
    /**
     * Receives every chat message that gets through processPacket's filters, after storage and
     * notification handling. processPacket calls it directly, so it must be set before messages
     * arrive.
     */
    private MessageDatabaseManager.OnReceiveMessageListener receiverListener;


    /**
     * Returns at once in three cases. First, the live connection is already logged in as userId;
     * connectCallBack, if set, then gets the stored current_msg_userId preference rather than
     * userId. Second, either credential is null. Third, a login thread is still alive. Otherwise
     * the AsyncTask closes the connection off the main thread and only then, in onPostExecute on
     * the main thread, calls loginEmessage. A new login therefore never overlaps the teardown of
     * the old connection.
     */
    public void start(final String userId, final String passWord) {
        LogUtils.showErrorLog("xmpp", "start() " + userId);
        if (XmppConnection.isConnected() && XmppConnection.isLogin(userId)) {
            if (connectCallBack != null) {
                String userId1 = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                connectCallBack.onSuccess(userId1);
            }
            return;
        }
        if (userId == null || passWord == null) {
            return;
        }
        if (thread != null) {
            if (thread.isAlive()) {
                return;
            }
        }
        LogUtils.showErrorLog("xmpp", "AsyncTask()");
        new AsyncTask<Void, Void, Void>() {
            /**
             * 开始执行任务,耗时操作
             * 执行在子线程,后台执行
             * Void 可以理解为java了的void,return false等返回值,所以这边最后需要加上return null
             */
            @Override
            protected Void doInBackground(Void... params) {
                LogUtils.showErrorLog("xmpp", "XmppConnection.closeConnection()");
                // Closing may block on network I/O, which AsyncTask keeps off the main thread.
                XmppConnection.closeConnection();
                return null;
            }

            /**
             * 在doInBackground()方法执行结束后,会执行这个方法,可以更新UI,继续做业务操作
             * 比如loginEmessage()等接下来需要的方法
             * @param result 这个是上面doInBackground(Void... params)的返回值
             */
            @Override
            protected void onPostExecute(Void result) {
                loginEmessage(userId, passWord);
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Synchronized on the singleton, so two callers cannot both pass the thread check and start
     * two login threads. Does nothing if the connection is already connected, even when it is not
     * yet authenticated, or if a login thread is alive.
     */
    private synchronized void loginEmessage(final String loginID, final String password) {
        LogUtils.showErrorLog("xmpp", "loginEmessage");
        XMPPTCPConnection connection = XmppConnection.getConnection();

        if (connection != null) {
            if (connection.isConnected()) {
                return;
            }
        }
        if (thread != null) {
            if (thread.isAlive()) {
                return;
            }
        }
        // CONNECTING is reported both to RongIMClient's status listener and on the EventBus before
        // the thread starts, so the state is visible even if loginXmpp fails quickly.
        RongIMClient.getInstance().mStatusListener.onStatusChange(ConnectionStatus.CONNECTING);
        RongContext.getInstance().getEventBus().post(ConnectionStatus.CONNECTING);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loginXmpp(loginID, password);
            }
        });
        thread.start();
    }

    /**
     * Makes one connect-and-login attempt and returns true only when the connection ends up
     * authenticated. Every branch leaves the loop on its first pass: success returns, an
     * unauthenticated login breaks, a SASL not-authorized error returns false, and any other
     * exception reaches the break at the end of the loop. b records whether login() returned
     * without throwing. DISCONNECTED is reported only when it did throw.
     */
    private boolean loginXmpp(String loginId, String password) {
        LogUtils.showErrorLog("xmpp", "loginXmpp()");
        boolean b = false;
        for (int i = 0; i < 5; i++) {
            try {
                XMPPConnection connection = XmppConnection.getConnection();
                //加载androidsmack
                SmackAndroid.init(RongContext.getInstance());
                //监听接收的消息
                PacketFilter packetFilter = new PacketFilter() {
                    @Override
                    public boolean accept(Packet packet) {
                        return true;
                    }
                };

                // Registered before connect() so that stanzas arriving during connect and login
                // reach the listener.
                connection.addPacketListener(packetListener, packetFilter);
                LogUtils.showErrorLog("xmpp", "connection");
                connection.connect();
                if (connection.isConnected()) {
                    connection.addConnectionListener(connectionListener);
                }
                // The resource is "mobile". The Presence branch of processPacket tells the same
                // user's desktop session apart by its "/pc" resource.
                connection.login(loginId, password, "mobile");
                b = true;
                if (connection.isAuthenticated()) {
                    // mHandler case 1 finishes the login on the handler's thread: success
                    // callback, available presence and push registration.
                    mHandler.sendEmptyMessage(1);
                    return true;
                } else {
                    break;
                }
            } catch (XMPPException e) {
                e.printStackTrace();
                // Every XMPPException reports RC_CONN_NOT_AUTHRORIZED to connectCallBack, whatever
                // its cause. The connection is closed before the one-second pause.
                connectCallBack.onFail(RongIMClient.ErrorCode.RC_CONN_NOT_AUTHRORIZED);
                XmppConnection.closeConnectionWithThread();
                try {
                    Thread.sleep(1000);
                    LogUtils.showErrorLog("xmpplogin excepiton", e.getMessage() != null ? e.getMessage() : "Exception is null ");
                    LogUtils.showErrorLog("xmpplogin excepitone", e.toString());
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                LogUtils.writeLog2File("xmpplogin", "XMPPException", "XMPPException :\r\n" + (e.getMessage() != null ? e.getMessage() : "Exception is null "));
                if (e.getMessage() != null) {
                    // A SASL PLAIN not-authorized failure asks mHandler for re-authentication:
                    // code 5 when no ryudid is stored, 6 otherwise. Both codes run the same
                    // handler code. Returning here skips the DISCONNECTED report below and leaves
                    // the status to that flow.
                    if (e.getMessage().contains("SASLError using PLAIN: not-authorized")) {
                        if (StringUtil.isEmpty(RongContext.getInstance().sharedPreferences.getString("ryudid", ""))) {
                            mHandler.sendEmptyMessage(5);
                        } else {
                            mHandler.sendEmptyMessage(6);
                        }
                        return false;
                    }
                }
            } catch (Exception e) {
                try {
                    Thread.sleep(1000);
                    LogUtils.showErrorLog("xmpplogin excepiton1", e.getMessage() != null ? e.getMessage() : "Exception is null ");
                    LogUtils.showErrorLog("xmpplogin excepiton1e", e.toString());
                    LogUtils.writeLog2File("xmpplogin", "Exception", "Exception :\r\n" + (e.getMessage() != null ? e.getMessage() : "Exception is null "));
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                e.printStackTrace();
            }
            break;
        }

        // Reports DISCONNECTED only when login threw and the connection is not both connected and
        // authenticated. An exception here, such as from a missing connection, is only printed.
        if (b == false) {
            try {
                XMPPConnection connection = XmppConnection.getConnection();

                if(!connection.isConnected()|| !connection.isAuthenticated()){
                    LogUtils.showErrorLog("xmpp", "isSuccess");
                    RongIMClient.getInstance().mStatusListener
                            .onStatusChange(ConnectionStatus.DISCONNECTED);
                    RongContext.getInstance().getEventBus().post(ConnectionStatus.DISCONNECTED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Bridges Smack connection events to the app's status. Each transition into DISCONNECTED is
     * guarded by the current status, so repeated close or failure events post it only once. Each
     * one also posts a sticky OnPCLoginMessageEvent("false"), so subscribers that register later
     * still see the desktop-session flag cleared.
     */
    private final ConnectionListener connectionListener = new ConnectionListener() {

        @Override
        public void connectionClosed() {
            // A normal close reports DISCONNECTED only if it was not already reported. The log
            // entry is written either way.
            if(RongIMClient.getInstance().getCurrentConnectionStatus() != ConnectionStatus.DISCONNECTED){
                RongIMClient.getInstance().mStatusListener
                        .onStatusChange(ConnectionStatus.DISCONNECTED);
                EventBus eventBus = RongContext.getInstance().getEventBus();
                eventBus.post(ConnectionStatus.DISCONNECTED);
                eventBus.postSticky(new Event.OnPCLoginMessageEvent("false"));
                LogUtils.showErrorLog("xmpp", "connectionClosed");
            }

            LogUtils.writeLog2File("xmppConnection", "connectionClosed", "ConnectionListener :\r\nconnectionClosed()");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            // Only two error texts change state. A message containing "conflict" goes to mHandler
            // code 6, the same re-authentication path a SASL failure takes. One containing
            // "Connection timed out" reports DISCONNECTED. Any other error is only logged, leaving
            // the status to the reconnection callbacks. The handling reads getMessage() and
            // expects it to be non-null.
            LogUtils.showErrorLog("xmpp", "非正常关闭异常:" + e.getMessage());

            String log = "ConnectionListener :\r\n" + "connectionClosedOnError" + " 这里就是网络不正常或者被挤掉断线激发的事件" + " 非正常关闭异常:" + "\r\n" + e.getMessage();
            if (e.getMessage().contains("conflict")) {
                log += "\r\n被挤掉线";
                mHandler.sendEmptyMessage(6);
            } else if (e.getMessage().contains("Connection timed out")) {
                log += "\r\n连接超时";
                LogUtils.showErrorLog("xmpp", " 连接超时:" + e.getMessage());
                if(RongIMClient.getInstance().getCurrentConnectionStatus() != ConnectionStatus.DISCONNECTED){
                    RongIMClient.getInstance().mStatusListener
                            .onStatusChange(ConnectionStatus.DISCONNECTED);
                    EventBus eventBus = RongContext.getInstance().getEventBus();
                    eventBus.post(ConnectionStatus.DISCONNECTED);
                    eventBus.postSticky(new Event.OnPCLoginMessageEvent("false"));
                }

            }

            LogUtils.writeLog2File("xmppConnection", "connectionClosedOnError", log);
        }

        @Override
        public void reconnectingIn(int seconds) {
            // CONNECTING is posted only on a change from RongIM's current status, because this
            // callback can arrive repeatedly during a reconnection countdown.
            LogUtils.showErrorLog("xmpp", "来自连接监听,conn重连中..." + seconds);

            if (ConnectionStatus.CONNECTING != RongIM.getInstance().getCurrentConnectionStatus()) {
                RongIMClient.getInstance().mStatusListener.onStatusChange(ConnectionStatus.CONNECTING);
                RongContext.getInstance().getEventBus().post(ConnectionStatus.CONNECTING);
            }

            LogUtils.writeLog2File("xmppConnection", "reconnectingIn", "ConnectionListener :\r\nreconnectingIn 重新连接的动作正在进行的动作:argo = " + seconds);
        }

        @Override
        public void reconnectionFailed(Exception e) {
            LogUtils.showErrorLog("xmpp", "来自连接监听,conn失败：" + e.getMessage());
            if(RongIMClient.getInstance().getCurrentConnectionStatus() != ConnectionStatus.DISCONNECTED){
                RongIMClient.getInstance().mStatusListener
                        .onStatusChange(ConnectionStatus.DISCONNECTED);
                EventBus eventBus = RongContext.getInstance().getEventBus();
                eventBus.post(ConnectionStatus.DISCONNECTED);
                eventBus.postSticky(new Event.OnPCLoginMessageEvent("false"));
            }

            LogUtils.writeLog2File("xmppConnection", "reconnectionFailed", "ConnectionListener :\r\nreconnectionFailed 重新连接失败:" + e.getMessage());
        }

        @Override
        public void reconnectionSuccessful() {
            // Announces availability with priority 1 before reporting CONNECTED. A failed send is
            // printed, and CONNECTED is still reported.
            LogUtils.showErrorLog("xmpp", "来自连接监听,conn重连成功");
            try {
                Presence presence = new Presence(Presence.Type.available);
                presence.setPriority(1);
                XMPPConnection connection = XmppConnection.getConnection();
                connection.sendPacket(presence);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RongIMClient.getInstance().mStatusListener.onStatusChange(ConnectionStatus.CONNECTED);
            RongContext.getInstance().getEventBus().post(ConnectionStatus.CONNECTED);

            LogUtils.writeLog2File("xmppConnection", "reconnectionSuccessful", "ConnectionListener :\r\nreconnectionSuccessful 来自连接监听,conn重连成功");
        }

        @Override
        public void connected(XMPPConnection connection) {

            LogUtils.showErrorLog("xmpp", "connected");

            // connected() also fires before login (Smack's reconnection connects, then logs in
            // again), and the server ends a stream that sends a stanza before its login: the
            // presence goes out only on a logged-in connection, as after a reconnection
            // (reconnectionSuccessful) or a login (handler case 1).
            try {
                if (connection.isAuthenticated()) {
                    Presence presence = new Presence(Presence.Type.available);
                    presence.setPriority(1);
                    connection.sendPacket(presence);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.showErrorLog("xmpp connected", e.getMessage());
            }

            // CONNECTED is reported here only if the connection is already authenticated;
            // otherwise authenticated() reports it.
            if (XmppConnection.getConnection().isConnected() && XmppConnection.getConnection().isAuthenticated()) {
                RongIMClient.getInstance().mStatusListener.onStatusChange(ConnectionStatus.CONNECTED);
                RongContext.getInstance().getEventBus().post(ConnectionStatus.CONNECTED);
            }

            LogUtils.writeLog2File("xmppConnection", "connected", "ConnectionListener :\r\nconnected");
        }

        @Override
        public void authenticated(XMPPConnection connection) {
            // Clears the stored extra3 and read data of messages before reporting CONNECTED. A
            // failure there is printed and does not stop the report. ConnectEvent(true) is posted
            // after the status, so subscribers see CONNECTED first.
            LogUtils.showErrorLog("xmpp", "authenticated");
            try {
                MessageDatabaseManager.getInstance().clearMessageExtra3AndReadData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            RongIMClient.getInstance().mStatusListener.onStatusChange(ConnectionStatus.CONNECTED);
            RongContext.getInstance().getEventBus().post(ConnectionStatus.CONNECTED);
            RongContext.getInstance().getEventBus().post(Event.ConnectEvent.obtain(true));
            LogUtils.writeLog2File("xmppConnection", "authenticated", "ConnectionListener :\r\nauthenticated");
        }
    };

    /**
     * The login thread and Smack's listener thread post here by code. Code 1 is login success, 2
     * is IQ results and headline receipts, 3 and 4 are the alert sound and screen wake, and 5 and
     * 6 are re-authentication. Handlers run on the Looper of the thread that created the
     * singleton.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The connection is checked again because it may have dropped between the
                    // login thread posting code 1 and this message running. In that case nothing
                    // is reported.
                    XMPPConnection connect = XmppConnection.getConnection();
                    if (!connect.isConnected())
                        return;
                    setHasConnectedOnce(true);
                    // 登录
                    try {

                        // onSuccess receives the stored current_msg_userId, the same value start()
                        // reports for an existing session.
                        connectCallBack.onSuccess(RongContext.getInstance().sharedPreferences
                                .getString("current_msg_userId", ""));
                        // Priority 1 matches the presence sent after a reconnection and in
                        // connected().
                        Presence presence = new Presence(Presence.Type.available);
                        presence.setPriority(1);
                        connect.sendPacket(presence);
                        /**
                         * 这里注册推送方式,让后台知道如何推送到我们app上
                         */
                        XmppClient.getInstance().registPushType(RongContext.getInstance(), new OnMessageSendStatueCallBack() {
                            @Override
                            public void onFailed(String result, Object data) {
                                XmppClient.getInstance().registPushType(RongContext.getInstance(), null);
                            }

                            @Override
                            public void onScuccess(String result, Object data) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    // The Message carries the parsed JSON or the raw packet in obj, and the stanza
                    // id under "messageId" in its data bundle, for XmppClient to use.
                    XmppClient.getInstance().operationMessageCallBackList(2, msg);

                    break;

                case 3:
                    // Code 3 acts only when obj is null, falling through into code 4. When obj is
                    // set it does nothing.
                    if (msg.obj != null)
                        break;
                case 4:


                    try {
                        // Plays the default notification sound. A missing ringtone throws and is
                        // only printed.
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(RongContext.getInstance(), notification);
                        r.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        PowerManager pManager = (PowerManager) RongContext.getInstance().getSystemService(Context.POWER_SERVICE);
                        if (!pManager.isScreenOn()) {
                            // With the screen off, a bright wake lock with ACQUIRE_CAUSES_WAKEUP
                            // turns the screen on. Releasing it at once is enough because
                            // ON_AFTER_RELEASE keeps the screen on for the normal timeout
                            // afterwards.
                            PowerManager.WakeLock mWakelock = pManager.newWakeLock(
                                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                            | PowerManager.ON_AFTER_RELEASE, "bright");
                            mWakelock.acquire();
                            mWakelock.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 5:

                case 6:
                    // Code 5 falls through into 6. The login thread is dropped first so a later
                    // start() is not blocked. CONNECTING is always posted on the EventBus, but the
                    // status listener is moved to CONNECTING only from CONNECTED. Then the first
                    // open MainActivity, if there is one, is asked to run
                    // getMessageConfigDataWithThread.
                    destoryLoginThread();
                    RongContext.getInstance().getEventBus().post(ConnectionStatus.CONNECTING);
                    if (RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED) {
                        RongIMClient.getInstance().mStatusListener.onStatusChange(ConnectionStatus.CONNECTING);
                    }
                    try {
                        List<Activity> list = AppClose.getInstance().getActivitys();
                        if (list != null && !list.isEmpty()) {
                            for (Activity activity : list) {
                                if (activity instanceof MainActivity) {
                                    MainActivity mainActivity = (MainActivity) activity;
                                    mainActivity.getMessageConfigDataWithThread();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Receives every stanza on Smack's listener thread. After an early check for a SASL failure,
     * stanzas are sorted into IQ, Message or Presence. Chat messages pass a chain of filters, each
     * of which can acknowledge and drop the packet, before being converted, stored and dispatched.
     * Any exception is printed and stops processing of that stanza.
     */
    protected final PacketListener packetListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            try {
                //SASL认证失败
                if ("<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><not-authorized/></failure>".equals(packet.toString())) {
                    // Only this exact serialization of a SASL not-authorized failure matches. With
                    // a ryudid stored, nothing happens while the isLogOut preference is true, so a
                    // logged-out user is not sent back through re-authentication. Otherwise code 5
                    // or 6 is used, as in loginXmpp.
                    if (StringUtil.isEmpty(RongContext.getInstance().sharedPreferences.getString("ryudid", ""))) {
                        mHandler.sendEmptyMessage(5);
                    } else {
                        Boolean isLogOut = WeaverApplication.mPref.getBoolean("isLogOut", false);
                        if (isLogOut) return;
                        mHandler.sendEmptyMessage(6);
                    }
                    return;
                }

                // Any stanza counts as evidence of a live link. CONNECTED is posted on the
                // EventBus if the current status differs, without informing the status listener.
                if(RongIM.getInstance().getCurrentConnectionStatus() != ConnectionStatus.CONNECTED){
                    RongContext.getInstance().getEventBus().post(ConnectionStatus.CONNECTED);
                }


                if (packet == null) {
                    return;
                }

                if (packet instanceof IQ) {
                    try {
                        // IQ results become mHandler code 2. Only the closing "</query>" is
                        // removed, so the child element's text must otherwise be bare JSON. Text
                        // mentioning onlineUsers or offlineUsers is parsed as a JSONArray,
                        // anything else as a JSONObject. A failed object parse leaves obj null but
                        // still sends the id. A failed array parse throws JSONException, and
                        // nothing is sent.
                        if (IQ.Type.RESULT.equals(((IQ) packet).getType())) {
                            Message message = new Message();
                            message.what = 2;
                            if (((IQ) packet).getChildElementXML() != null) {
                                String jsonStr = ((IQ) packet).getChildElementXML().toString().replace("</query>", "");

                                if (jsonStr.contains("onlineUsers") || jsonStr.contains("offlineUsers")) {
                                    message.obj = new JSONArray(jsonStr);
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonStr);
                                        message.obj = jsonObject;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("messageId", packet.getPacketID());
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                            //回调
                        } else if (IQ.Type.ERROR.equals(((IQ) packet).getType())) {
                            // An IQ error mentioning not-authorized follows the same
                            // re-authentication routing, including the isLogOut check.
                            if (packet.toString().contains("not-authorized")) {
                                if (StringUtil.isEmpty(RongContext.getInstance().sharedPreferences.getString("ryudid", ""))) {
                                    mHandler.sendEmptyMessage(5);
                                } else {
                                    Boolean isLogOut = WeaverApplication.mPref.getBoolean("isLogOut", false);
                                    if (isLogOut) return;
                                    mHandler.sendEmptyMessage(6);
                                }
                        }
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (packet instanceof org.jivesoftware.smack.packet.Message) {

                    // Messages without a stanza id are dropped without an acknowledgement, as
                    // there is no id to acknowledge.
                    if (packet.getPacketID() == null) {
                        return;
                    }

                    // A headline stanza updates the stored send time of the message with the same
                    // id. It is then forwarded to mHandler code 2 with the packet itself as obj.
                    // It is not acknowledged and goes no further.
                    if (org.jivesoftware.smack.packet.Message.Type.headline.equals(((org.jivesoftware.smack.packet.Message) packet).getType())) {
                        //更新消息的发送时间
                        try {
                            updateMessageSendSuccessTime((org.jivesoftware.smack.packet.Message) packet);
                            Message message = new Message();
                            message.obj = packet;
                            message.what = 2;
                            Bundle bundle = new Bundle();
                            bundle.putString("messageId", packet.getPacketID());
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (org.jivesoftware.smack.packet.Message.Type.chat.equals(((org.jivesoftware.smack.packet.Message) packet).getType())) {
                        // Chat stanzas with a body run through the filters below. One whose body
                        // is null skips them and is only acknowledged at the end of this branch.
                        if (((org.jivesoftware.smack.packet.Message) packet).getBody() != null) {
                        try {
                            /**
                             * 获取的消息格式会转换成RY格式
                             */
                            io.rong.imlib.model.Message message = resetXmpp2RYMsg((org.jivesoftware.smack.packet.Message) packet);
                            // The body is parsed a second time here, after resetXmpp2RYMsg, to
                            // read objectName and the group-notice fields.
                            JSONObject jsonObject = new JSONObject(((org.jivesoftware.smack.packet.Message) packet).getBody());
                            String objectName = ActivityUtil.getDataFromJson(jsonObject, "objectName");
                            // Stays true except for group-deletion notices (type 4) that remove
                            // the current user. When false, storing and the receive event below
                            // are skipped, while the notification check and receiverListener still
                            // run.
                            boolean sencondHandle = true;
                            if ("RC:DizNtf".equals(objectName)) {//群通知消息
                                DiscussionNotificationMessage discussionNotificationMessage = (DiscussionNotificationMessage) message.getContent();
                                String targetId = message.getTargetId();
                                // Group notices from an auxiliaryservice sender skip all
                                // membership handling. For the rest, from is element 1 of the
                                // sender JID split on "/" and is used as the group id. extension
                                // carries the affected user ids or the new value.
                                if (!packet.getFrom().contains("@auxiliaryservice")) {
                                    String type = ActivityUtil.getDataFromJson(jsonObject, "type");
                                    String from = ActivityUtil.getStringFromArray(packet.getFrom().split("/"), 1);
                                    String extension = ActivityUtil.getDataFromJson(jsonObject, "extension");
                                    // Type 1 adds members. If the conversation is not stored yet,
                                    // the conversation and discussion rows are created from the
                                    // notice. Otherwise each comma-separated id in extension is
                                    // mapped with getRYUserId and added. The size event counts the
                                    // entries: "a,b,c" gives 3 and a single id gives 1.
                                    if ("1".equals(type)) {//1:增加;2:移除成员；3:更新群名称;4:删除群  6:设置管理员
                                        boolean isSearch = MessageDatabaseManager.getInstance().searchConversationByTargetId(from);
                                        if (!isSearch) {
                                            boolean isMe = ActivityUtil.getDataFromJson(jsonObject, "operator").equalsIgnoreCase(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""));
                                            MessageDatabaseManager.getInstance().insertConversationAndDiscussionTable(jsonObject, from);
                                        } else {
                                            List<String> list = new ArrayList<>();
                                            if (extension.contains(",")) {
                                                String[] users = extension.split(",");
                                                for (String user : users) {
                                                    list.add(ActivityUtil.getRYUserId(user));
                                                }
                                            } else {
                                                list.add(ActivityUtil.getRYUserId(extension));
                                            }
                                            MessageDatabaseManager.getInstance().addGroupMember(from, list);
                                        }
                                        try {
                                            RongContext.getInstance().getEventBus().post(new Event.NotifyDiscussionMemberSizeEvent(1, extension.split(",").length, message.getTargetId()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if ("2".equals(type)) {//2:移除成员；
                                        String userid = ActivityUtil.getRYUserId(extension);
                                        // Type 2 removes a member. If the removed user is not the
                                        // current user and ntfShowInOrdinary returns false, the
                                        // member is deleted, the list is refreshed, and the notice
                                        // is acknowledged without being stored or shown. Otherwise
                                        // the member is deleted and the notice goes on to be
                                        // stored.
                                        if (!(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "").equalsIgnoreCase(userid)) && !ntfShowInOrdinary(message)) {
                                            MessageDatabaseManager.getInstance().deleteGroupMember(from, userid);
                                            if (RongContext.getInstance() != null) {
                                                RongContext.getInstance().getEventBus().post(new Event.OnReceiveMessageEvent(null, 0));
                                            }
                                            XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                                            return;
                                        } else {
                                            MessageDatabaseManager.getInstance().deleteGroupMember(from, userid);
                                        }
                                    } else if ("3".equals(type)) {//3:更新群名称
                                        // Type 3 renames the group. extension is the new title,
                                        // written to the database and to the cached discussion
                                        // info.
                                        MessageDatabaseManager.getInstance().setGroupAndConversationTitle(extension, from);
                                        try {
                                            Discussion discussion = new Discussion(from, extension);
                                            discussion.setOnlyUseReciveNotifyMessageEncrptyType(true);
                                            RongUserInfoManager.getInstance().setDiscussionInfo(discussion);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if ("4".equals(type)) {//4:删除群
                                        String userid = ActivityUtil.getRYUserId(extension);
                                        // Type 4 when extension names the current user: the
                                        // conversation is removed, quit and size events are
                                        // posted, and sencondHandle becomes false. For another
                                        // user the member is deleted. If ntfShowInOrdinary then
                                        // returns false, the notice is acknowledged and dropped
                                        // after the refresh and size events. Otherwise only the
                                        // size event is posted and the notice is stored.
                                        if ((RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "")).equalsIgnoreCase(userid)) {
                                            MessageDatabaseManager.getInstance().removeConversation(Conversation.ConversationType.DISCUSSION, from);
                                            try {
                                                RongContext.getInstance().getEventBus().post(new Event.QuitDiscussionEvent(from));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                RongContext.getInstance().getEventBus().post(new Event.NotifyDiscussionMemberSizeEvent(4, extension.split(",").length, message.getTargetId()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            sencondHandle = false;
                                        } else {
                                            MessageDatabaseManager.getInstance().deleteGroupMember(from, userid);
                                            if (!ntfShowInOrdinary(message)) {
                                                if (RongContext.getInstance() != null) {
                                                    RongContext.getInstance().getEventBus().post(new Event.OnReceiveMessageEvent(null, 0));
                                                }
                                                XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                                                try {
                                                    RongContext.getInstance().getEventBus().post(new Event.NotifyDiscussionMemberSizeEvent(4, extension.split(",").length, message.getTargetId()));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return;
                                            } else {
                                                try {
                                                    RongContext.getInstance().getEventBus().post(new Event.NotifyDiscussionMemberSizeEvent(4, extension.split(",").length, message.getTargetId()));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                    } else if ("6".equals(type)) {//6:设置管理员
                                        try {
                                            String userid;
                                            // Type 6 cuts any "@domain" suffix from extension
                                            // before mapping the id. If the discussion is cached
                                            // and either that user or the operator is the current
                                            // user, the cached creator id becomes that user. With
                                            // group_chat_disabled, a close-hint event is posted
                                            // too.
                                            if (extension.contains("@")) {
                                                userid = extension.substring(0, extension.indexOf("@"));
                                            } else {
                                                userid = extension;
                                            }
                                            userid = ActivityUtil.getRYUserId(userid);
                                            MessageDatabaseManager.getInstance().updateGroupAdminById(from, userid);
                                            try {
                                                Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
                                                if (discussion != null) {
                                                    String operator = discussionNotificationMessage.getOperator();
                                                    //参数列表中的userId 被操作的userId
                                                    if (MessageUtils.isCurrentUser(userid) || MessageUtils.isCurrentUser(operator)) {
                                                        discussion.setCreatorId(userid);
                                                        if (Constants.group_chat_disabled) {
                                                            final Event.ESearchCloseHintEvent event = new Event.ESearchCloseHintEvent();
                                                            event.uiMessage = UIMessage.obtain(message);
                                                            RongContext.getInstance().getEventBus().post(event);
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if ("7".equals(type)) {//群头像改变 7

                                        try {
                                            MessageUtils.insertOrUpdateGroupIconFileData(extension, from);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        RongContext.getInstance().getEventBus().post(new Event.refreshGroupIconEvent(from, extension, Conversation.ConversationType.DISCUSSION));
                                    } else if ("8".equals(type) || "9".equals(type)) {
                                        //8添加管理员、9移除管理员，更新缓存中的admin list
                                        try {
                                            Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
                                            String userId = RongIM.getInstance().getCurrentUserId();
                                            // Types 8 and 9 change the cached admin list only when
                                            // extension contains the current user's id, ignoring
                                            // case. Only the current user's id is added or
                                            // removed; admin changes for other users leave the
                                            // cache as it is.
                                            if (discussion != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(extension) && extension.toLowerCase().contains(userId.toLowerCase())) {
                                                List<String> admins = discussion.getAdmins();
                                                if (admins != null) {
                                                    if ("8".equals(type)) {
                                                        admins.add(userId);
                                                    } else {
                                                        admins.remove(userId);
                                                    }
                                                    if (Constants.group_chat_disabled) {
                                                        final Event.ESearchCloseHintEvent event = new Event.ESearchCloseHintEvent();
                                                        event.uiMessage = UIMessage.obtain(message);
                                                        RongContext.getInstance().getEventBus().post(event);
                                                    }
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else if ("10".equals(type)) {
                                        // Type 10 is handled only for "deleteGroup". The notice is
                                        // acknowledged first and the conversation removed, with
                                        // the callback's result ignored. Other type 10 values fall
                                        // through to normal storage.
                                        if (extension.equals("deleteGroup")) {
                                            XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                                            RongIM.getInstance().removeConversation(Conversation.ConversationType.DISCUSSION, from, new RongIMClient.ResultCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean aBoolean) {

                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {

                                                }
                                            });
                                            return;
                                        }
                                    } else if ("12".equals(type)) {
                                        //群消息已读状态禁用
                                        RongContext.getInstance().getCacheDisableGroupMsgRead().put(targetId, "true".equals(extension) ? true : false);
                                        Discussion discussion = (RongContext.getInstance().getCacheDiscussInfo()).get(targetId);
                                        if (discussion != null)
                                            discussion.setDisableMsgRead("true".equals(extension) ? true : false);
                                    } else if ("13".equals(type)) {
                                        //禁言
                                        RongContext.getInstance().getCacheGroupNoTalk().put(targetId, "true".equals(extension) ? true : false);
                                        Discussion discussion = (RongContext.getInstance().getCacheDiscussInfo()).get(targetId);
                                        if (discussion != null) {
                                            discussion.setDisableWords("true".equals(extension));
                                        }
                                        final Event.ESearchCloseHintEvent event = new Event.ESearchCloseHintEvent();
                                        event.uiMessage = UIMessage.obtain(message);
                                        RongContext.getInstance().getEventBus().post(event);
                                    } else if ("11".equals(type) || "14".equals(type) || "15".equals(type) || "19".equals(type) || "17".equals(type)) {
                                        // Types 11, 14, 15, 17 and 19 are acknowledged and never
                                        // stored. Types 17 and 19 post a member-size event that
                                        // uses the type as its number, and 17 also posts a
                                        // department-group event.
                                        XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                                        if (("19".equals(type) || "17".equals(type))) {
                                            try {
                                                RongContext.getInstance().getEventBus().post(new Event.NotifyDiscussionMemberSizeEvent(NumberUtils.toInt(type), extension.split(",").length, message.getTargetId()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if ("17".equals(type)) {
                                                //部门群
                                                try {
                                                    RongContext.getInstance().getEventBus().post(new Event.NotifyDeptGroupFromServer(message));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        return;
                                    } else if ("20".equals(type)) {
                                        //最大用户数
                                        Discussion discussion = (RongContext.getInstance().getCacheDiscussInfo()).get(targetId);
                                        if (discussion != null) {
                                            // NumberUtils.toInt yields 0 for a non-numeric
                                            // extension, so such a notice sets the maximum to 0.
                                            discussion.setMaxGroupMember(NumberUtils.toInt(extension));
                                        }
                                        XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                                        return;
                                    } else if ("21".equals(type)) {
                                        //设置加密群类型  //更新加密的数据
                                        Discussion discussion = (RongContext.getInstance().getCacheDiscussInfo()).get(targetId);
                                        // If no discussion is cached for targetId, this call
                                        // throws. The catch at the end of this chat branch prints
                                        // the exception, and the notice is neither stored nor
                                        // dispatched, though it is still acknowledged.
                                        discussion.setEnCrptyGroupType(extension);
                                        MessageDatabaseManager.getInstance().setDiscussionEncrptyType(targetId, extension);
                                        try {
                                            RongContext.getInstance().getEventBus().post(new Event.DiscussionEncrptyTypeEvent(extension, targetId));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else if ("FW:SysMsg".equals(objectName)) {// 系统消息
                                // System messages are acknowledged and dropped without being
                                // stored.
                                XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                                return;
                            } else if ("FW:CloseMsg".equals(objectName)) {// 踢下线消息
                                try {
                                    // Close messages are acknowledged and dropped without storing;
                                    // the kick flag in extra is read first.
                                    String extra = ActivityUtil.getDataFromJson(jsonObject, "extra");
                                    String kick = ActivityUtil.getDataFromJson(new JSONObject(extra), "kick");
                                    if (StringUtil.isNotEmpty(kick) && kick.equals("true")) {
                                        List<Activity> activitys = AppClose.getInstance().getActivitys();
                                        if (activitys != null && !activitys.isEmpty()) {
                                            for (Activity activity : activitys) {
                                            }
                                        }
                                    }
                                    XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            try {
                                //判断消息重复acklog
                                String messageId = packet.getPacketID();
                                CopyOnWriteArrayList<String> cacheMessageId = RongContext.getInstance().CacheMessageId;
                                if (StringUtil.isNotEmpty(messageId)) {
                                    String fromSender = packet.getFrom();
                                    if (fromSender.contains("@auxiliaryservice")) {
                                        messageId = messageId + "@auxiliaryservice";
                                    }
                                    if (cacheMessageId.contains(messageId)) {
                                        XmppClient.getInstance().sendSureMessage(fromSender, packet.getPacketID());
                                        return;
                                    } else {
                                        cacheMessageId.add(messageId);
                                        if (cacheMessageId.size() > 1000) {
                                            cacheMessageId.remove(0);
                                        }
                                        try {
                                            RongIM.getInstance().putCacheId2Memory(cacheMessageId, messageId, objectName, packet.getFrom());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (RongIMClient.ErrorCode.UNKNOWN.getMessage().equals(message.getSenderUserId())) {
                                XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                                return;
                            }
                            // The MessageTag flag of the content class picks the path below: 1 and
                            // 3 take the store-and-show branch, anything else goes to the command
                            // branches. A content class without the annotation gets 1 if it is
                            // UnknownMessage, otherwise 0.
                            MessageTag messageTag = message.getContent().getClass().getAnnotation(MessageTag.class);
                            int messageTagFlag;
                            if (messageTag != null)
                                messageTagFlag = messageTag.flag();
                            else {
                                if (message.getContent() instanceof UnknownMessage) {
                                    messageTagFlag = 1;
                                } else {
                                    messageTagFlag = 0;
                                }
                            }

                            //离线消息直接过滤掉
                            try {
                                // A delay extension marks a message delivered late; it is
                                // acknowledged and dropped. A conversation operation is first
                                // applied with isPull true, which honours only message deletion.
                                DelayInformation offLineMessage = (DelayInformation) ((org.jivesoftware.smack.packet.Message) packet).getExtension("delay", "urn:xmpp:delay");
                                if (offLineMessage != null) {
                                    if ("FW:Conop".equals(objectName)) {
                                        operationMessage(message, true);
                                    }
                                    XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            /**
                             * 过滤已经存储过的消息
                             */
                            if ((messageTagFlag == 3 || messageTagFlag == 1) && StringUtil.isNotEmpty(message.getUId())) {
                                ArrayList<Map<String, String>> messageIdsCache = MessageDatabaseManager.getInstance()
                                        .getMessageIdfromMessageIdTab(message.getTargetId(), message.getUId(), null, message.getMessageDirection());
                                if (messageIdsCache != null && !messageIdsCache.isEmpty()) {
                                    XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                                    return;
                                }
                            }

                            //过滤不需要显示的红包领取提示
                            if (message.getContent() instanceof InformationNotificationMessage
                                    && "delete_noti_openredpacket".equals(((InformationNotificationMessage) message.getContent()).getMessage())) {
                                XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                                return;
                            }
                            //会话目标为自己的消息(ding/bing除外)直接确认
                            String userid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                            if ((message.getTargetId().startsWith(userid + "|") || message.getTargetId().startsWith(userid.toLowerCase() + "|"))
                                    && !(message.getTargetId().equalsIgnoreCase(userid + "|ding") || message.getTargetId().equalsIgnoreCase(userid + "|bing"))) {
                                XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                                return;
                            }
                            boolean cache = false;
                            if (messageTagFlag == 3 || messageTagFlag == 1) {

                                // cache marks the message as a notification candidate. It is true
                                // unless the sender JID contains "confirm.", and also true for a
                                // null sender. It stays false for non-storable flags, so command
                                // messages never notify.
                                cache = packet.getFrom() != null ? !packet.getFrom().contains("confirm.") : true;
                                if (sencondHandle) {
                                    // A CommonNotifyMsg whose content JSON has type "delete"
                                    // undoes a bing. para.ding gives the message id, text and
                                    // sender, and the stored bing is turned back into a text
                                    // message. The notice is then acknowledged and dropped. A
                                    // parse failure falls through to normal storage.
                                    if (message.getContent() instanceof CommonNotifyMsg) {//bing
                                        try {
                                            String s = ((CommonNotifyMsg) message.getContent()).getContent();
                                            JSONObject json = new JSONObject(s);
                                            if ("delete".equals(MessageUtils.getDataFromJson(json, "type"))) {
                                                json = MessageUtils.getJSONFromJson(json, "para");
                                                json = MessageUtils.getJSONFromJson(json, "ding");
                                                String messageId = MessageUtils.getDataFromJson(json, "messageid");
                                                String content = MessageUtils.getDataFromJson(json, "content");
                                                String sendId = MessageUtils.getDataFromJson(json, "sendid");
                                                RongContext.getInstance().getEventBus().post(new Event.NotifyBidaDeleteEvent(content, messageId, sendId));
                                                MessageDatabaseManager.getInstance().updateBing2TextMessage(messageId, content);
                                                XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                                                return;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    String extra = ActivityUtil.getDataFromJson(jsonObject, "extra");
                                    // initMsgData stores the message and returns the stored id,
                                    // which becomes the message id; it returns 0 when nothing was
                                    // stored.
                                    message.setMessageId(initMsgData(message, extra));
                                    //@自己的消息设置at样式
                                    if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                                        try {
                                            // Group messages whose target is in the stored
                                            // at-mention cache get the at style. A missing cache
                                            // file makes the lookup throw, and the exception is
                                            // only printed.
                                            Map<String, String> atCache = (Map<String, String>) ObjectToFile.readObject("at_message_cache");
                                            if (atCache.containsKey(message.getTargetId())) {
                                                message.getContent().setAtStyle(true);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (RongContext.getInstance() != null) {
                                        RongContext.getInstance().getEventBus().post(new Event.OnReceiveMessageEvent(message, 0));
                                    }
                                }

                            } else if ("FW:ClearUnreadCount".equals(objectName)) {//清理未读数
                                // Reached only for flags other than 1 and 3. These command
                                // messages are applied but not stored as messages.
                                ClearUnreadMethod(message);
                            } else if ("FW:Conop".equals(objectName)) {//会话操作
                                operationMessage(message, false);
                            } else if ("FW:Groupop".equals(objectName)) {
                                //刷新群头像
                                RefreshGroupIconMessage groupIconMessage = (RefreshGroupIconMessage) message.getContent();
                                try {
                                    String extra = groupIconMessage.getExtra();
                                    JSONObject iconFile = new JSONObject(extra);
                                    String group = ActivityUtil.getDataFromJson(iconFile, "groupid");
                                    String value = ActivityUtil.getDataFromJson(iconFile, "opvalue");
                                    MessageUtils.freshIconCache(group, value);
                                    RongContext.getInstance().getEventBus().post(new Event.refreshGroupIconEvent(group, value, Conversation.ConversationType.DISCUSSION));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if ("FW:CMDMsg".equalsIgnoreCase(objectName)) {
                                // Command messages act only when targeted at a "|ding"
                                // conversation. They are then sent to the UI and written to the
                                // conversation table.
                                if (message.getTargetId().endsWith("|ding")) {
                                    if (RongContext.getInstance() != null) {
                                        RongContext.getInstance().getEventBus().post(new Event.OnReceiveMessageEvent(message, 0));
                                        MessageDatabaseManager.getInstance().insertOrupdateConversationTB(message);
                                    }
                                }
                            } else if ("FW:ActionMsg".equals(objectName)) {
                                try {
                                    ClientActionMessage clientActionMessage = (ClientActionMessage) message.getContent();
                                    JSONObject json = new JSONObject(clientActionMessage.getExtra());
                                    String action_type = MessageUtils.getDataFromJson(json, "action_type");
                                    if ("6".equals(action_type)) {
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Every chat message that reaches this point goes through the
                            // notification check and then to receiverListener, whichever branch it
                            // took.
                            shouldPushOnlineNotification(cache, message, jsonObject);
                            receiverListener.onReceived(message, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        }
                        try {
                            // Acknowledges every chat stanza not returned from earlier, including
                            // ones with a null body and ones whose handling threw.
                            XmppClient.getInstance().sendSureMessage(packet.getFrom(), packet.getPacketID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (packet instanceof Presence) {
                    Presence p = (Presence) packet;
                    Presence.Type type = p.getType();
                    String from = p.getFrom();
                    String current_msgUserId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                    // A presence from the current user's "/pc" resource tracks the desktop
                    // session. Going offline sets pushStatus to "1". Coming online restores the
                    // value saved under "push_Status", or "0" when none is saved. pushStatus "0"
                    // suppresses local notifications in shouldPushOnlineNotification, so the phone
                    // stays quiet while the desktop is online unless a non-zero value was saved.
                    if (StringUtil.isNotEmpty(from) && from.contains(current_msgUserId.toLowerCase()) && from.contains("/pc")) {
                        if (Presence.Type.unavailable == type) {
                            RongContext.getInstance().getEventBus().postSticky(new Event.OnPCLoginMessageEvent("false"));
                            RongContext.getInstance().sharedPreferences.edit().putString("pushStatus", "1").commit();
                        } else if (Presence.Type.available == type) {
                            String lastByPclient = "0";
                            try {
                                lastByPclient = (String) ObjectToFile.readObject("push_Status");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (StringUtil.isEmpty(lastByPclient)) {
                                RongContext.getInstance().sharedPreferences.edit().putString("pushStatus", "0").commit();
                            } else {
                                RongContext.getInstance().sharedPreferences.edit().putString("pushStatus", lastByPclient).commit();
                            }
                            RongContext.getInstance().getEventBus().postSticky(new Event.OnPCLoginMessageEvent("true"));
                        }
                    } else {
                        // Other presences matter only when they come from the target of the
                        // currently open conversation and online_state is on. The status text, a
                        // JSON array carrying onlineUsers or offlineUsers, then updates the online
                        // state. A status that is not an array throws and is printed.
                        String currentTargetId = RongContext.getInstance().getCurrentTargetId();
                        if (StringUtil.isNotEmpty(currentTargetId) && from.startsWith(currentTargetId.toLowerCase())) {
                            String status = p.getStatus();
                            if (Constants.online_state) {
                                if (Presence.Type.unavailable == type) {
                                    if (StringUtil.isNotEmpty(status) && status.contains("offlineUsers"))
                                        MessageUtils.initOnlineStatusData(new JSONArray(status));
                                } else if (Presence.Type.available == type && StringUtil.isNotEmpty(status) && status.contains("onlineUsers")) {
                                    MessageUtils.initOnlineStatusData(new JSONArray(status));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Stores a converted incoming message and returns the id from MessageOperate, or 0 when
     * nothing was stored. For anything but group notices it first creates a missing conversation.
     * What follows depends on extra: vote and withdraw notices have their own rules, and an extra
     * that fails to parse stores nothing and returns 0.
     */
    private int initMsgData(io.rong.imlib.model.Message message, String extra) {

        Conversation.ConversationType conversationType = message.getConversationType();

        if (!message.getObjectName().equals("RC:DizNtf")) {//除群提示之外的消息设置状态为已接受消息
            // Registers the UId with value "0" in MMKV for the read-receipt popup. This applies to
            // outgoing copies of private messages to targets without the "a_" or "s_" prefix,
            // other than shake, information and VoIP content.
            if (conversationType == Conversation.ConversationType.PRIVATE &&
                    !message.getTargetId().startsWith("a_") &&
                    !message.getTargetId().startsWith("s_") &&
                    !(message.getContent() instanceof ShakeMessage) &&
                    message.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.SEND &&
                    !(message.getContent() instanceof InformationNotificationMessage) &&
                    !(message.getContent() instanceof VoIpMessage)) {

                if (StringUtil.isNotEmpty(message.getUId())) {
                    //插入已读消息弹窗
                    MessageUtils.setMMKV_data(message.getUId(), "0");
                }
            }

            // A private conversation gets a conversation row titled by getNameByRYID from extra,
            // plus a notify-status row. A discussion is fetched with requestDiscussionToLocation
            // instead.
            if (!MessageDatabaseManager.getInstance().searchConversationByTargetId(message.getTargetId())) {
                String targetId = message.getTargetId();
                if (conversationType == Conversation.ConversationType.PRIVATE) {
                    String title = "";
                    if (conversationType == Conversation.ConversationType.PRIVATE) {
                        title = ActivityUtil.getNameByRYID(targetId, extra);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("category_id", "" + conversationType.getValue());
                    map.put("conversation_title", title);
                    map.put("is_top", "0");
                    map.put("target_id", targetId);
                    map.put("last_time", Long.toString(System.currentTimeMillis()));

                    // The row is inserted inside a non-exclusive transaction on the shared
                    // database. category_id is the conversation type value, is_top is "0", and
                    // last_time is the current time in milliseconds.
                    RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase().beginTransactionNonExclusive();

                    RongIM_DBHelper.getRongIM_DBHelper().insert(
                            "RCT_CONVERSATION", map);

                    RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase().setTransactionSuccessful();
                    RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase().endTransaction();

                    MessageDatabaseManager.getInstance().insertConversationNotifyStatus(conversationType, targetId);
                } else {
                    MessageDatabaseManager.getInstance()
                            .requestDiscussionToLocation(targetId, null);
                }
            }
        }
        int hasUpdate = 0;
        if (StringUtil.isNotEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                MessageContent content = message.getContent();
                if (content instanceof VoteInfomationNotifyMessage) {
                    // Vote notices follow three rules. noti_vote is stored only when the sender or
                    // sharer is the current user, compared with the part of current_msg_userId
                    // before "|" ("u1|abc" gives "u1"). noti_voteDeadline is always stored. Any
                    // other notiType is not stored and returns 0.
                    String notiType = ActivityUtil.getDataFromJson(jsonObject, "notiType");
                    if ("noti_vote".equals(notiType)) {
                        String senderId = ActivityUtil.getDataFromJson(jsonObject, "senderid");
                        String sharerId = ActivityUtil.getDataFromJson(jsonObject, "sharer");
                        String userid = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                        userid = userid.substring(0, userid.indexOf("|"));
                        if (senderId.equals(userid) || sharerId.equals(userid)) {
                            hasUpdate = MessageDatabaseManager.getInstance().MessageOperate(message, "" + conversationType.getValue());
                        }
                    } else if ("noti_voteDeadline".equals(notiType)) {
                        //设置投票截止日期提醒
                        hasUpdate = MessageDatabaseManager.getInstance().MessageOperate(message, "" + conversationType.getValue());
                    }
                } else if (content instanceof InformationNotificationMessage) {
                    String senderId = message.getSenderUserId();
                    InformationNotificationMessage infomationNotifyMessage = (InformationNotificationMessage) content;
                    String msgContent = infomationNotifyMessage.getMessage();

                    JSONObject extraJson = new JSONObject(extra);
                    String notiType = ActivityUtil.getDataFromJson(extraJson, "notiType");
                    // A withdraw notice is reworded rather than stored, and 0 is returned. The
                    // current user's own withdrawal shows the configured user name, falling back
                    // to a plain withdrew text if that lookup throws. A withdrawal in a "private_"
                    // private conversation hides the name. Otherwise the sender's name is used.
                    if (StringUtil.isNotEmpty(notiType) && notiType.equals("noti_withdraw")) {
                        if (senderId.equalsIgnoreCase(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""))) {
                            try {
                                msgContent = WeaverApplication.config.contacts.userName
                                        + " "
                                        + LanguageUtil.getText(RongContext.getInstance(),
                                        "someone_withdrew_message");
                            } catch (Exception e) {
                                e.printStackTrace();
                                msgContent = LanguageUtil.getText(RongContext.getInstance(),
                                        "withdrew_message");
                            }
                        } else {
                            if (message.getTargetId().startsWith("private_")
                                    && message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                msgContent = "\"***\""
                                        + LanguageUtil.getText(RongContext.getInstance(),
                                        "someone_withdrew_message");
                            } else {
                                String userNameByRYID = ActivityUtil
                                        .getUserNameByRYID(senderId);
                                msgContent = userNameByRYID
                                        + " "
                                        + LanguageUtil.getText(RongContext.getInstance(),
                                        "someone_withdrew_message");

                            }
                        }
                        // The content object is reworded in place, so updateMessageForWithDraw
                        // receives it already reworded, together with the withdrawId read from its
                        // extra.
                        infomationNotifyMessage.setMessage(msgContent);

                        String extra1 = infomationNotifyMessage.getExtra();

                        String withdrawId = ActivityUtil.getStringFromJsonStr(extra1, "withdrawId");

                        MessageDatabaseManager.getInstance().updateMessageForWithDraw(true, infomationNotifyMessage, withdrawId, message.getTargetId());

                        try {
                            // The notice's extra is written to a timestamped log file under the
                            // external storage directory when storage is mounted. Any error is
                            // ignored.
                            String appPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat" + File.separator
                                    + "messagedatamanager" + File.separator;
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                            long httpTime = System.currentTimeMillis();
                            String dateTime = format.format(new Date()) + "-" + httpTime;
                            String fileName = "crash" + "-" + dateTime + ".log";
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                File file = new File(appPath);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                FileOutputStream fos = new FileOutputStream(appPath + fileName);
                                fos.write(extraJson.toString().getBytes());
                                fos.close();
                            }
                        } catch (Exception e) {
                        }
                    } else
                        hasUpdate = MessageDatabaseManager.getInstance().MessageOperate(message,
                                "" + conversationType.getValue());
                } else
                    hasUpdate = MessageDatabaseManager.getInstance().MessageOperate(message,
                            "" + conversationType.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            hasUpdate = MessageDatabaseManager.getInstance().MessageOperate(message,
                    "" + conversationType.getValue());
        }
        return hasUpdate;
    }

    /**
     * Decides whether an incoming message should alert the user; flag is the cache value from
     * processPacket. A no_push value of "1" or a pushStatus of "0" ends it silently. In the
     * foreground the only alert is a sound and screen wake when the screen is off. In the
     * background, a conversation in NOTIFY status always pushes; otherwise only a group text
     * message mentioning the current user or everyone does.
     */
    private void shouldPushOnlineNotification(boolean flag, io.rong.imlib.model.Message message, JSONObject json) {
        if(flag){
            String action_push = ActivityUtil.getDataFromJson(json,"no_push");
            if("1".equals(action_push)){
                flag = false;
            }
        }

        if (flag) {
            // pushStatus defaults to "1" and is switched by the desktop-session presence handling
            // in processPacket.
            String pushStatus = RongContext.getInstance().sharedPreferences.getString("pushStatus", "1");
            if(pushStatus.equals("0")){
                return;
            }
            /*程序在前台且屏幕关闭时播放提示音并点亮屏幕；
              程序在后台时，会话为提醒状态则推送通知，
              否则只有群聊中@自己或@所有人的文本消息才推送*/
            if(PushManager.getInstance().isRunningForground(RongContext.getInstance())){
                PowerManager pm = (PowerManager) RongContext.getInstance().getSystemService(Context.POWER_SERVICE);
                if(!pm.isScreenOn()){
                    // In the foreground with the screen on there is no alert at all. With the
                    // screen off, mHandler code 4 plays the sound and wakes the screen.
                    mHandler.sendEmptyMessage(4);
                }
            }else{
                Conversation.ConversationType conversationType = message.getConversationType();
                Conversation.ConversationNotificationStatus notifyStatus = RongContext.getInstance().getConversationNotifyStatusFromCache(ConversationKey.obtain(message.getTargetId(), conversationType));
                if(Conversation.ConversationNotificationStatus.NOTIFY == notifyStatus){
                    String push_msg_str = parsePushMsgFromJson(message);
                    PushManager.getInstance().pushMessage(RongContext.getInstance(), push_msg_str, message);
                }else{
                    MessageContent content = message.getContent();
                    if (content instanceof TextMessage) {
                        if (conversationType == Conversation.ConversationType.DISCUSSION) {
                            String extra = ((TextMessage)content).getExtra();
                            try {
                                JSONObject json2 = new JSONObject(extra);
                                String at_user_ids = MessageUtils.getDataFromJson(json2, "msg_at_userid");
                                if (StringUtil.isNotEmpty(at_user_ids)) {
                                    boolean flag2 = false;
                                    if("msg_at_all".equals(at_user_ids)){
                                        flag2 = true;
                                    }else{
                                        String[] users = at_user_ids.split(",");
                                        String current_msg_userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                                        for (String user:users){
                                            // msg_at_userid is "msg_at_all" or a comma list of
                                            // ids. An entry matches when it equals
                                            // current_msg_userId ignoring case, or is its prefix
                                            // before "|". With current id "u1|abc", the list
                                            // "u2,u1" matches on "u1". An extra that is not JSON
                                            // throws, and nothing is pushed.
                                            if(user.equalsIgnoreCase(current_msg_userId)||current_msg_userId.startsWith(user+"|")){
                                                flag2 = true;
                                                break;
                                            }
                                        }
                                    }

                                    if(flag2){
                                        String push_msg_str = parsePushMsgFromJson(message);
                                        PushManager.getInstance().pushMessage(RongContext.getInstance(), push_msg_str, message);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * Applies a conversation operation from extra's optype, opvalue and targetid. A targetid
     * containing "|" and the user's ryudid is private, with "ding|X" rewritten to "X|ding"; for
     * ryudid "u1", "ding|u1" becomes "u1|ding". Any other non-empty targetid is a discussion, and
     * an empty one leaves the type null. When isPull is true, as for delayed messages, only
     * message deletion is applied.
     */
    private void operationMessage(io.rong.imlib.model.Message message, boolean isPull) {
        ConversationOperationMessage conversationOperationMessage = (ConversationOperationMessage) message.getContent();

        try {
            String extra = conversationOperationMessage.getExtra();
            JSONObject json = new JSONObject(extra);
            String optype = ActivityUtil.getDataFromJson(json, "optype");
            String opvalue = ActivityUtil.getDataFromJson(json, "opvalue");
            String targetId = ActivityUtil.getDataFromJson(json, "targetid");

            Conversation.ConversationType conversationType = null;
            if (StringUtil.isNotEmpty(targetId)) {
                String userId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");

                if (targetId.contains("|") && targetId.contains(userId)) {
                    if (targetId.startsWith("ding|"))
                        targetId = targetId.replace("ding|", "") + "|ding";
                    conversationType = Conversation.ConversationType.PRIVATE;
                } else {
                    conversationType = Conversation.ConversationType.DISCUSSION;
                }
            }

            if (!isPull) {
                //置顶
                if ("top".equals(optype)) {
                    Event.ConversationTopEvent topEvent = new Event.ConversationTopEvent(conversationType, targetId, false);
                    // opvalue "0" unpins the conversation and any other value pins it. The raw
                    // opvalue is what the database stores.
                    if ("0".equals(opvalue)) {
                        topEvent.setTop(false);
                    } else {
                        topEvent.setTop(true);
                    }
                    MessageDatabaseManager.getInstance().setConversationTopStatus(conversationType, targetId, opvalue);
                    RongContext.getInstance().getEventBus().post(topEvent);
                } else if ("noti".equals(optype)) {
                    //消息提醒
                    Event.ConversationNotificationEvent notify = new Event.ConversationNotificationEvent(targetId, conversationType, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                    // opvalue "0" means NOTIFY and anything else means DO_NOT_DISTURB. The cache
                    // is written before the events are posted, so shouldPushOnlineNotification and
                    // listeners read the new status. The total unread count is refreshed
                    // afterwards.
                    if ("0".equals(opvalue)) {
                        notify.setStatus(Conversation.ConversationNotificationStatus.NOTIFY);
                    } else {
                        notify.setStatus(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                    }
                    RongContext.getInstance().setConversationNotifyStatusToCache(ConversationKey.obtain(targetId, conversationType), notify.getStatus());
                    RongContext.getInstance().getEventBus().post(notify);
                    RongContext.getInstance().getEventBus().post(new Event.refreshTotalUnreadEvent());
                    MessageUtils.updateDoNotDisturb(targetId, notify.getStatus());
                } else if ("delete".equals(optype)) {
                    //删除会话
                    RongContext.getInstance().getEventBus().post(new Event.ConversationRemoveEvent(conversationType, targetId));
                    MessageDatabaseManager.getInstance().removeConversation(conversationType, targetId);
                } else if ("empty".equals(optype)) {
                    //清空会话
                    RongContext.getInstance().getEventBus().post(new Event.MessagesClearEvent(conversationType, targetId));
                    MessageDatabaseManager.getInstance().clearMessagebyTargetid(targetId);
                } else if ("delmsg".equals(optype)) {
                    operationDeleteMessage(targetId, opvalue);
                }
            } else {
                if ("delmsg".equals(optype)) {
                    operationDeleteMessage(targetId, opvalue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void operationDeleteMessage(String targetId, String opvalue) {
        // opvalue is a comma list of message ids. An event is posted only for each id the database
        // actually deleted: with "m1,m2" where only m1 is stored, one event is posted.
        String[] messages = opvalue.split(",");
        for (int i = 0; i < messages.length; i++) {
            String oldMsgId = messages[i];
            if (MessageDatabaseManager.getInstance().deleteMessageByOperationMessage(targetId, oldMsgId)) {
                RongContext.getInstance().getEventBus().post(new Event.OperationMessageDeleEvent(targetId, oldMsgId));
            }
        }
    }

    /**
     * Builds a Rong Message from a chat stanza: content from the body by objectName, target and
     * sender from the sender JID, then direction and send time. current_msg_userId must contain
     * "|", because the part before it is taken outside the try and a missing bar throws to the
     * caller. Failures inside the try are printed, and the message is returned as filled so far.
     */
    private io.rong.imlib.model.Message resetXmpp2RYMsg(org.jivesoftware.smack.packet.Message packet) {
        io.rong.imlib.model.Message message = new io.rong.imlib.model.Message();

        String current_msgUserId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        int tagidx = current_msgUserId.indexOf("|");
        current_msgUserId = current_msgUserId.substring(0, tagidx);//登陆人的RYID

        try {
            JSONObject json = new JSONObject(packet.getBody());
            Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
            String objectName = ActivityUtil.getDataFromJson(json, "objectName");
            MessageContent content = setJson2Content(objectName, packet.getBody(), packet.getFrom(), message);


            if (json.has("push_link")) {
                message.setPushLink(json.optString("push_link"));
            }

            String sendId = null;
            String aboutId = null;
            String value = null;
            io.rong.imlib.model.Message.MessageDirection messageDirection = null;
            // For command messages, the content is JSON whose para.ding holds the bing. A sendid
            // equal to the configured user id makes the message outgoing. Unless the command type
            // is "delete", the stored message named by messageid is turned into a bing. The
            // aboutId read here is replaced by the sender rules below.
            if ("FW:CMDMsg".equalsIgnoreCase(objectName)) {
                try {
                    value = ((CommonNotifyMsg) content).getContent();
                    JSONObject valueJson = new JSONObject(value);
                    JSONObject bing = ActivityUtil.getJSONFromJson(valueJson, "para");
                    bing = ActivityUtil.getJSONFromJson(bing, "ding");
                    sendId = bing.getString("sendid");
                    try {
                        if (sendId.equals(WeaverApplication.config.contacts.userId))
                            messageDirection = io.rong.imlib.model.Message.MessageDirection.SEND;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    aboutId = ActivityUtil.getDataFromJson(bing, "messageid");
                    if (StringUtil.isNotEmpty(aboutId)) {
                        try {
                            String deleteflag = ActivityUtil.getDataFromJson(valueJson, "type");
                            if (!"delete".equals(deleteflag)) {
                                MessageDatabaseManager.getInstance()
                                        .updateText2BingMessage(value, aboutId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (content instanceof InformationNotificationMessage) {
                InformationNotificationMessage infoContent = (InformationNotificationMessage) content;
                JSONObject notifyExtra = new JSONObject(infoContent.getExtra());
                String notitype = ActivityUtil.getDataFromJson(notifyExtra, "notiType");
                // Red-packet notices: if the current user sent the packet, the text names the
                // opener; if the current user opened it, the text is kept. In any other case, or
                // when the text ends up empty, it becomes the marker that processPacket drops.
                if (StringUtil.isNotEmpty(notitype) && notitype.equals("noti_openredpacket")) {
                    String openner = ActivityUtil.getDataFromJson(notifyExtra, "opener");
                    String senderRYId = ActivityUtil.getDataFromJson(notifyExtra, "sender");
                    // The sender field may carry a "|" suffix; only the part before it is compared
                    // with the user's id.
                    senderRYId = senderRYId.split("\\|")[0];

                    if (senderRYId.equals(current_msgUserId)) {
                        //如果接收到的是别人领取了我的红包，则我的ID在sender中获取的
                        String u_name = MessageUtils.getUserNameFromRongUserInfoCache(openner);
                        infoContent.setMessage(u_name + "领取了你的红包");
                    } else if (current_msgUserId.equals(openner)) {
                        //我领取了别人的红包
                    } else {
                        infoContent.setMessage("delete_noti_openredpacket");
                    }
                    if (StringUtil.isEmpty(infoContent.getMessage())) {
                        infoContent.setMessage("delete_noti_openredpacket");
                    }
                }
            }


            String from = packet.getFrom();

            // The server domain is removed first, so the markers checked below ("@group",
            // "@confirm", "@auxiliaryservice") are matched against what remains. fromJid keeps
            // this stripped form while from becomes the target id.
            from = from.replace(XmppConnection.SERVER_DOMAIN, "");
            String fromJid = from;
            // For group JIDs, the target is element 1 after splitting on "/". The sender is the
            // notice's operator for group notices, otherwise the part before "@". In this branch
            // and the two that follow, a "|ding" target takes the bing's sendid as sender instead.
            if (from != null && from.contains("@group")) {
                conversationType = Conversation.ConversationType.DISCUSSION;
                from = ActivityUtil.getStringFromArray(fromJid.split("/"), 1);
                if (objectName.equals("RC:DizNtf")) {
                    aboutId = ActivityUtil.getDataFromJson(json, "operator");
                } else {
                    aboutId = ActivityUtil.getStringFromArray(fromJid.split("@"), 0);
                }
                aboutId = ActivityUtil.initMessageSendId(aboutId);
                if (from.endsWith("|ding")) {
                    aboutId = ActivityUtil.initMessageSendId(sendId);//群定向发送 发送者为定向消息的发送者
                }
            } else if (from != null && from.contains("@confirm")) {

                // Confirm JIDs carry the target after "/" and the sender before "@".
                // "@confirm.group" marks a discussion; any other confirm JID is a private
                // conversation whose target goes through getRYUserId.
                from = ActivityUtil.getStringFromArray(fromJid.split("/"), 1);
                aboutId = ActivityUtil.getStringFromArray(fromJid.split("@"), 0);


                if (fromJid.contains("@confirm.group")) {
                    conversationType = Conversation.ConversationType.DISCUSSION;

                } else {
                    conversationType = Conversation.ConversationType.PRIVATE;
                    from = ActivityUtil.getRYUserId(from);
                }
                aboutId = ActivityUtil.initMessageSendId(aboutId);
                if (from.endsWith("|ding")) {
                    aboutId = ActivityUtil.initMessageSendId(sendId);//群定向发送 发送者为定向消息的发送者
                }


            } else if (StringUtil.isNotEmpty(from) && from.contains("@auxiliaryservice")) {
                // Auxiliary-service JIDs are split on "|". Element 1 plus the "@auxiliaryservice"
                // suffix gives the target. The second-to-last element gives the sender: it is cut
                // after "/" when it holds one, or else taken from after the first "/" of the whole
                // JID. Group notices keep the raw element.
                String[] split = fromJid.split("\\|");
                from = ActivityUtil.getRYUserId(split[1] + "@auxiliaryservice");
                conversationType = Conversation.ConversationType.PRIVATE;
                aboutId = split[split.length - 2];
                if (!"RC:DizNtf".equals(objectName)) {
                    if (aboutId.contains("/")) {
                        aboutId = aboutId.split("/")[1];
                    } else {
                        aboutId = fromJid.split("/")[1];
                    }
                }

                aboutId = ActivityUtil.initMessageSendId(aboutId);
                if (from.endsWith("|ding")) {
                    aboutId = ActivityUtil.initMessageSendId(sendId);//群定向发送 发送者为定向消息的发送者
                }
            } else {

                // A plain JID gives one id, the part before "@", which serves as both target and
                // sender.
                String[] values = from.split("@");
                from = ActivityUtil.initMessageSendId(ActivityUtil.getStringFromArray(values, 0));
                aboutId = from;
                if (from.endsWith("|ding")) {
                    aboutId = ActivityUtil.initMessageSendId(sendId);//群定向发送 发送者为定向消息的发送者
                }
            }


            String extra = ActivityUtil.getDataFromJson(json, "extra");
            if (StringUtil.isNotEmpty(extra)) {
                // An extra whose text contains "isPrivate" moves the message to a
                // "private_"-prefixed target, which initMsgData checks when wording withdraw
                // notices.
                if (extra.contains("isPrivate")) {
                    from = "private_" + from;
                }
            }
            try {
                if (StringUtil.isNotEmpty(extra)) {
                    JSONObject extraJson = new JSONObject(extra);
                    String msg_id = ActivityUtil.getDataFromJson(extraJson, "msg_id");
                    if (StringUtil.isNotEmpty(msg_id)) {
                        // msg_id becomes the UId used by the stored-message check in
                        // processPacket, and the content's uuid that actions on the message
                        // (delete, reply, forward) key it by, as a sent message has it.
                        message.setUId(msg_id);
                        content.setUuid(msg_id);
                    }
                    if ("FW:CustomMsg".equals(objectName)) {
                        // Shake messages record the sender JID up to its first "|" under
                        // shakeFromUser. The result is written back into both the message extra
                        // and the content.
                        String definedValue = packet.getFrom();
                        extraJson.putOpt("shakeFromUser", definedValue.substring(0, definedValue.indexOf("|")));
                        String newExtra = extraJson.toString();
                        message.setExtra(newExtra);
                        ((ShakeMessage) content).setExtra(newExtra);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            message.setTargetId(from);
            message.setObjectName(objectName);
            message.setContent(content);
            message.setReceivedTime(System.currentTimeMillis());
            // The message is outgoing when the bing's sendid is the user's own. For confirm JIDs
            // it is outgoing when the sender equals the local part of the stanza's "to" address,
            // ignoring case. Otherwise it is incoming.
            if (messageDirection != null) {
                message.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.SEND);
                message.setSentStatus(io.rong.imlib.model.Message.SentStatus.SENT);
            } else if (fromJid.contains("@confirm")) {
                String to = packet.getTo().split("@")[0];

                if (aboutId.equalsIgnoreCase(to)) {
                    message.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.SEND);
                    message.setSentStatus(io.rong.imlib.model.Message.SentStatus.SENT);
                } else {
                    message.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
                    message.setSentStatus(io.rong.imlib.model.Message.SentStatus.RECEIVED);
                }
            } else {
                message.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
                message.setSentStatus(io.rong.imlib.model.Message.SentStatus.RECEIVED);
            }

            // Send time comes from the first available source: the urn:xmpp:time stamp parsed as
            // UTC, the urn:xmpp:delay stamp, the body's sendTime in milliseconds, and finally the
            // current time. A time extension without a stamp falls back the same way as no
            // extension.
            DefaultPacketExtension sentPend = (DefaultPacketExtension) packet.getExtension("time", "urn:xmpp:time");
            DelayInformation sentDelayedPend = (DelayInformation) packet.getExtension("delay", "urn:xmpp:delay");
            if (sentPend != null) {
                if (sentPend.getNames().contains("stamp")) {
                    String sentTime = sentPend.getValue("stamp");
                    message.setSentTime(utc2Local(sentTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                } else {
                    if (sentDelayedPend != null) {
                        Date date = sentDelayedPend.getStamp();
                        if (date != null) {
                            message.setSentTime(date.getTime());
                        } else {
                            String sendTime = ActivityUtil.getDataFromJson(json, "sendTime");
                            if (StringUtil.isNotEmpty(sendTime)) {
                                message.setSentTime(Long.parseLong(sendTime));
                            } else {
                                message.setSentTime(System.currentTimeMillis());
                            }
                        }
                    } else {
                        String sendTime = ActivityUtil.getDataFromJson(json, "sendTime");
                        if (StringUtil.isNotEmpty(sendTime)) {
                            message.setSentTime(Long.parseLong(sendTime));
                        } else {
                            message.setSentTime(System.currentTimeMillis());
                        }
                    }
                }
            } else {

                if (sentDelayedPend != null) {
                    Date date = sentDelayedPend.getStamp();
                    if (date != null) {
                        message.setSentTime(date.getTime());
                    } else {
                        String sendTime = ActivityUtil.getDataFromJson(json, "sendTime");
                        if (StringUtil.isNotEmpty(sendTime)) {
                            message.setSentTime(Long.parseLong(sendTime));
                        } else {
                            message.setSentTime(System.currentTimeMillis());
                        }
                    }
                } else {
                    String sendTime = ActivityUtil.getDataFromJson(json, "sendTime");
                    if (StringUtil.isNotEmpty(sendTime)) {
                        message.setSentTime(Long.parseLong(sendTime));
                    } else {
                        message.setSentTime(System.currentTimeMillis());
                    }
                }


            }
            message.setConversationType(conversationType);
            message.setSenderUserId(aboutId);
            message.setReceivedStatus(new io.rong.imlib.model.Message.ReceivedStatus(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Parses utcTime with the given pattern in UTC and returns epoch milliseconds. Any parse
     * failure returns the current time, so with the pattern used here a stamp lacking milliseconds
     * reads as now.
     */
    public static long utc2Local(String utcTime, String reg) {
        SimpleDateFormat sdf = new SimpleDateFormat(reg);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date i = sdf.parse(utcTime);
            return i.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    /**
     * Builds the notification text as a prefix plus the content summary from the registered
     * message provider. Bing commands get the bracketed ding label. Other messages start with the
     * sender's name from queryNameByID, looked up by the part of the sender id before "|". Group
     * messages add the title as "<name>(<title>):<summary>", or "(<title>):" without a name, or
     * "<name>:" without a title. A group whose extra_column2 contains "," or equals "2" gets only
     * the generic new-message text.
     */
    private String parsePushMsgFromJson(io.rong.imlib.model.Message message) {
        StringBuffer buffer = new StringBuffer();
        try {
            String pushData = "";
            String pushContent = "";
            if (message.getContent() instanceof CommonNotifyMsg) {
                // send bing
                String bing = WeaverApplication.application.getResources().getString(R.string.ding);
                bing = "[" + bing + "]";
                buffer.append(bing + ":");
            } else {
                String UserId = message.getSenderUserId();
                UserId = UserId.substring(0, UserId.indexOf("|"));
                try {
                    pushData = SQLTransaction.getInstance().queryNameByID(UserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                    String targetID = message.getTargetId();
                    String title = "";
                    try {
                        Map<String, String> map = MessageDatabaseManager.getInstance().getConversationTitleLocal(targetID);
                        title = map.get("conversation_title");
                        String type = map.get("extra_column2");
                        if (StringUtil.isNotEmpty(type)) {
                            if (type.contains(",") || "2".equals(type)) {//多条
                                return WeaverApplication.application.getString(R.string.you_recive_new_msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (StringUtil.isEmpty(title)) {
                        if (StringUtil.isNotEmpty(pushData)) {
                            buffer.append(pushData + ":");
                        }
                    } else {
                        if (StringUtil.isNotEmpty(pushData)) {
                            buffer.append(pushData + "(" + title + "):");
                        } else {
                            buffer.append("(" + title + "):");
                        }
                    }
                } else {
                    if (!StringUtil.isEmpty(pushData)) {
                        buffer.append(pushData + ":");
                    }
                }
            }
            // pushContent stays empty in this method, so the summary always comes from the
            // provider. A content class with no provider gives the prefix alone.
            if (StringUtil.isNotEmpty(pushContent)) {
                buffer.append(pushContent);
            } else {
                Class<? extends MessageContent> className = message.getContent().getClass();
                IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(className);
                if (provider != null) {
                    Spannable spannable = provider.getContentSummary(message.getContent());
                    if (spannable != null)
                        buffer.append(spannable);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    public void setConnectCallBack(ConnectCallBack connectCallBack) {
        this.connectCallBack = connectCallBack;
    }

    public void setOnReciveMessageListener(MessageDatabaseManager.OnReceiveMessageListener receiverListener) {
        this.receiverListener = receiverListener;
    }

    /**
     * Renders the UTF-8 body bytes into content for objectName through the native client; any
     * failure returns an UnknownMessage. Clear-unread keys are rewritten to this user's keys. A
     * key starting with "bing_" becomes "<ryudid>|ding". "group_notice", or a key starting with
     * "group_notice|", becomes "group_notice|<ryudid>".
     */
    private MessageContent setJson2Content(String objectName, String value, String from, io.rong.imlib.model.Message message) {
        try{
            MessageContent content = null;
            byte[] bytes = value.getBytes("UTF-8");
            NativeClient nc = NativeClient.getNativeInstance();
            content = nc.renderMessageContent(objectName, bytes, message);
            if (content instanceof ClearUnReadCountMessage) {
                ClearUnReadCountMessage kk = (ClearUnReadCountMessage) content;
                String key = kk.getContent();
                if (key.startsWith("bing_")) {
                    String newKey = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                    newKey = newKey + "|ding";
                    kk.setContent(newKey);
                    return kk;
                } else if (key.startsWith("group_notice|") || key.equals("group_notice")) {
                    String newKey = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                    newKey = "group_notice|" + newKey;
                    kk.setContent(newKey);
                    return kk;
                }
            }

            if (content instanceof CommonNotifyMsg) {
                // from here is the raw sender JID. A notify message from a "group_notice|" sender
                // keeps the whole body as its content.
                if (from.startsWith("group_notice|") && !TextUtils.isEmpty(value)) {
                    ((CommonNotifyMsg) content).setContent(value);
                    return content;
                }
            }
            return content;
        }catch(Exception e){
            e.printStackTrace();
        }
        return new UnknownMessage();
    }

    /**
     * "update" posts the per-conversation counts from extra's countList. Any other content is
     * handled on the io scheduler. "clearAll" empties the stored at-mention cache. A comma list
     * clears unread status for each key and removes keys without "|" from that cache, and the
     * result is observed on the main thread.
     */
    private void ClearUnreadMethod(io.rong.imlib.model.Message message) {
        ClearUnReadCountMessage clearUnReadCountMessage = (ClearUnReadCountMessage) message.getContent();
        final String content = clearUnReadCountMessage.getContent();

        if ("update".equals(content)) {
            String extra = clearUnReadCountMessage.getExtra();
            try {
                JSONObject jsonObject = new JSONObject(extra);
                JSONArray countList = MessageUtils.getArrDataFromJson(jsonObject, "countList");
                if (countList != null && countList.length() > 0) {
                    RongContext.getInstance().getEventBus().post(new Event.UpdateConversationUnreadCountEvent(countList));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            Single.create(new SingleOnSubscribe<String[]>() {
                @Override
                public void subscribe(@NonNull SingleEmitter<String[]> e) throws Exception {
                    if ("clearAll".equals(content)) {
                        try {
                            // Writes null over the stored cache and raises RongContext's
                            // shouldUpDataAtMessageCache flag.
                            ObjectToFile.writeObject(null, "at_message_cache");
                            RongContext.getInstance().shouldUpDataAtMessageCache = true;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        e.onSuccess(null);
                    } else {
                        String[] contents = content.split(",");
                        StringBuilder sb = new StringBuilder();
                        Map<String, String> map = null;
                        boolean shouldUpDataAtMessageCache = false;
                        for (int i = 0; i < contents.length; i++) {
                            String item = contents[i];
                            if (i == 0) {
                                // Each key is quoted with sqlEscapeString and joined with commas:
                                // "g1,u2|x" becomes "'g1','u2|x'".
                                sb.append(DatabaseUtils.sqlEscapeString(item));
                            } else {
                                sb.append("," + DatabaseUtils.sqlEscapeString(item));
                            }
                            // Keys without "|" are looked up in the at-mention cache. The file is
                            // read at most once per call and rewritten only when a key was
                            // actually removed.
                            if (!item.contains("|")) {
                                if (map == null) {
                                    try {
                                        map = (Map<String, String>) ObjectToFile.readObject("at_message_cache");
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                try {
                                    if (map != null && !map.isEmpty() && map.containsKey(item)) {
                                        map.remove(item);
                                        shouldUpDataAtMessageCache = true;
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        if (map != null && shouldUpDataAtMessageCache) {
                            try {
                                ObjectToFile.writeObject(map, "at_message_cache");
                                RongContext.getInstance().shouldUpDataAtMessageCache = true;
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        try {
                            MessageDatabaseManager.getInstance().clearSomeConversationUnreadMessageStatus(sb.toString());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        e.onSuccess(contents);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String[]>() {
                        @Override
                        public void accept(String[] strings) throws Exception {
                            // The else branch posts the keys cleared by the comma-list path. The
                            // error consumer ignores failures.
                            if (strings == null) {
                                try {
                                    RongContext.getInstance().getEventBus().post(new Event.OnClearAllUnreadMessageEvent(io.rong.imlib.model.Message.MessageDirection.RECEIVE));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else if (RongContext.getInstance() != null) {
                                RongContext.getInstance().getEventBus().post(new Event.ClearSomeConversationUnreadEvent(strings));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                        }
                    });
        }
    }

    /**
     * Returns false, meaning hide, only when all of these hold: the message is a discussion notice
     * of type 2 or 4, the configuration turns off show_remove_ntf_ordinary, the discussion is
     * cached, and the current user is neither its creator nor among its admins. Every other case
     * returns true, including an exception.
     */
    private boolean ntfShowInOrdinary(io.rong.imlib.model.Message message) {
        try {
            MessageContent messageContent = message.getContent();
            String targetId = message.getTargetId();
            if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                if (messageContent instanceof DiscussionNotificationMessage && WeaverApplication.config != null && !WeaverApplication.config.show_remove_ntf_ordinary) {
                    int type = ((DiscussionNotificationMessage) messageContent).getType();
                    if (type == 4 || type == 2) {
                        Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
                        if (discussion != null) {
                            List<String> admins = discussion.getAdmins();
                            if (discussion.getCreatorId().equalsIgnoreCase(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""))) {
                                return true;
                            } else if (admins != null) {
                                for (String userid : admins) {
                                    if (userid.equalsIgnoreCase(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""))) {
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Updates the send time of the stored message whose id equals the stanza id, using the
     * urn:xmpp:time stamp parsed as UTC. Without that extension or its stamp, nothing changes.
     */
    private void updateMessageSendSuccessTime(org.jivesoftware.smack.packet.Message packet) {
        try {
            String msgId = packet.getPacketID();
            DefaultPacketExtension sentPend = (DefaultPacketExtension) packet.getExtension("time", "urn:xmpp:time");
            if (sentPend != null) {
                if (sentPend.getNames().contains("stamp")) {
                    long sentTime = utc2Local(sentPend.getValue("stamp"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    MessageDatabaseManager.getInstance().updateMessageSendTime(sentTime, msgId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
