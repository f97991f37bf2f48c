/*
 * Static facade over the messaging client for the main app process. init records the context and
 * process name, creates the singleton, resolves the app key and registers item providers and
 * message types. After that, connect saves the token and installs the receive and connection
 * listeners. Most instance methods forward to RongIMClient and, on success, post events on
 * RongContext's event bus. Outgoing messages pass through filterSendMessage, which fills the JSON
 * extra and consults the send listener, and their outcomes pass through filterSentMessage. A
 * separate block builds the signaling client and RTC engine from an app id and token kept in
 * RongContext's shared preferences.
 */
package com.talrilia.imkit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.zalmevel.platform.xmpp.iq.SetEncrptyGroupIQ;
import com.talrilia.common.RLog;
import com.talrilia.common.SystemUtils;
import com.talrilia.eventbus.EventBus;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imageloader.core.assist.FailReason;
import com.talrilia.imageloader.core.listener.ImageLoadingListener;
import com.talrilia.imageloader.core.listener.ImageLoadingProgressListener;
import com.talrilia.imkit.activity.MiConversationListActivity;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.model.ConversationTypeFilter;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.notification.MessageCounter;
import com.talrilia.imkit.notification.MessageNotificationManager;
import com.talrilia.imkit.userInfoCache.RongUserCacheListener;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.CustomShareMsgProvider;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.provider.BiDaNotificationMsgItemProvider;
import com.talrilia.imkit.widget.provider.CommonNotifyMsgItemProvider;
import com.talrilia.imkit.widget.provider.CustomShareNotifyMessageItemProvider;
import com.talrilia.imkit.widget.provider.DiscussionNotificationMessageItemProvider;
import com.talrilia.imkit.widget.provider.ESearchMessageItemProvider;
import com.talrilia.imkit.widget.provider.ExtendInputProvider;
import com.talrilia.imkit.widget.provider.ExtensionMessageProvider;
import com.talrilia.imkit.widget.provider.FileMessageItemProvider;
import com.talrilia.imkit.widget.provider.GifEmojiMessageItemProvider;
import com.talrilia.imkit.widget.provider.HistoryDividerMessageProvider;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;
import com.talrilia.imkit.widget.provider.ImageMessageItemProvider;
import com.talrilia.imkit.widget.provider.InfoNotificationMsgItemProvider;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.imkit.widget.provider.LinkMessageItemProvider;
import com.talrilia.imkit.widget.provider.LocationMessageItemProvider;
import com.talrilia.imkit.widget.provider.MarkdownMsgItemProvider;
import com.talrilia.imkit.widget.provider.NewRichContentMessageProvider;
import com.talrilia.imkit.widget.provider.NoticeMessageItemProvider;
import com.talrilia.imkit.widget.provider.ShakeMessageItemProvider;
import com.talrilia.imkit.widget.provider.ShareUserInfoCardMsgProvider;
import com.talrilia.imkit.widget.provider.SystemMessageItemProvider;
import com.talrilia.imkit.widget.provider.TextMessageItemProvider;
import com.talrilia.imkit.widget.provider.UniteMessageItemProvider;
import com.talrilia.imkit.widget.provider.UnknownMessageItemProvider;
import com.talrilia.imkit.widget.provider.VoIpMessageItemProvider;
import com.talrilia.imkit.widget.provider.VoiceMessageItemProvider;
import com.talrilia.imkit.widget.provider.VoteInfomationMsgProvider;
import com.talrilia.imkit.widget.provider.VoteMessageProvider;
import com.talrilia.message.ClearUnReadCountMessage;
import com.talrilia.message.ClientActionMessage;
import com.talrilia.message.ConversationOperationMessage;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.RefreshGroupIconMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.push.RongPushClient;
import com.talrilia.voice.VoiceUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.Node;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.task.TaskInfoManager;
import weaver.fw.com.util.DraftType;
import weaver.fw.com.util.LanguageUtil;

public class RongIM {
    private static final String TAG = "RongIM";
    /**
     * Application context stored by init in the main process. saveToken, getToken, the signaling
     * broadcast, connect's broadcast and the localized notice text in filterSentMessage all read
     * it, so these paths need init to have run first.
     */
    private static Context mContext;
    /**
     * Singleton created by init. getInstance returns null until then, and connect hands back this
     * same object.
     */
    private static RongIM sRongIM;
    /**
     * Process name recorded by init, which sets it only after confirming it equals the package
     * name. The subprocess guard in the static registration methods compares it with the package
     * name. While it is still null the guard lets calls through, leaving them to the RongContext
     * null check that follows.
     */
    private static String mCurrentProcessName;
    /**
     * 监听消息接收的Listener
     */
    static RongIMClient.OnReceiveMessageListener sMessageListener;
    /**
     * 监听连接状态的Listener
     */
    static RongIMClient.ConnectionStatusListener sConnectionStatusListener;
    /**
     * Wrapper installed on the client by initData. It forwards each non-null status to the
     * listener stored by setConnectionStatusListener and then posts the status on RongContext's
     * event bus, so the app listener and bus subscribers both see each change. A null status is
     * ignored entirely, with no log and no post.
     */
    private static RongIMClient.ConnectionStatusListener mConnectionStatusListener =
            new RongIMClient.ConnectionStatusListener() {
                @Override
                public void onChanged(ConnectionStatus connectionStatus) {
                    if (connectionStatus != null) {
                        RLog.d(TAG, "ConnectionStatusListener onChanged : " + connectionStatus.toString());
                        if (sConnectionStatusListener != null) {
                            sConnectionStatusListener.onChanged(connectionStatus);
                        }
                        // The post comes after the app callback, so bus subscribers observe the
                        // change after the listener registered through setConnectionStatusListener
                        // has run.
                        RongContext.getInstance().getEventBus().post(connectionStatus);
                    }

                }
            };
    /**
     * Engine event handler whose overrides add no behavior: the mute-video override defers to the
     * base class and the other two are empty.
     */
    private static final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            super.onUserMuteVideo(uid, muted);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {

        }

        @Override
        public void onUserOffline(int uid, int reason) {

        }
    };
    /**
     * Instance flag written and read only through setisOuting and isOuting; what it means is
     * decided by the callers that set it.
     */
    private boolean isOuting;

    public void setisOuting(boolean isOuting){
        this.isOuting = isOuting;
    }

    public boolean isOuting(){
        return this.isOuting;
    }

    /**
     * Persists the connection token under key token_value in the private rc_token preferences
     * file. connect calls this before connecting and getToken reads the same key back. commit
     * writes synchronously, so the value is already on disk when connect continues. This file is
     * separate from RongContext's preferences, which disconnectionXmpp wipes.
     */
    private static void saveToken(String token){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("rc_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token_value", token);
        editor.commit();
    }

    /**
     * Reads the value written by saveToken from the rc_token file, with an empty string as the
     * default when nothing was saved.
     */
    public static String getToken(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("rc_token", Context.MODE_PRIVATE);
        return sharedPreferences.getString("token_value", "");
    }

    /**
     * Writes the device id and the message user id into RongContext's shared preferences under
     * ryudid and current_msg_userId. When RongContext has not been initialized the write is
     * skipped silently, so calling this before init stores nothing and reports nothing.
     */
    private static void saveUdidAndUserId(String udid, String currentMsgUserId){
        if(RongContext.getInstance() != null) {
            SharedPreferences.Editor editor = RongContext.getInstance().sharedPreferences.edit();
            editor.putString("ryudid", udid);
            editor.putString("current_msg_userId", currentMsgUserId);
            editor.commit();
        }
    }

    //重置融云连接密钥以及ID
    public static void resetChatIdAndPwd(){
        // Clears both stores by overwriting them with empty values: first the token in the
        // rc_token file, then the id pair in RongContext's preferences.
        saveToken("");
        saveUdidAndUserId("", "");
    }

    /**
     * Runs only in the main process. When the current process name differs from the package name
     * it logs and returns, leaving every static field untouched. Otherwise it stores the context
     * and process name, creates the singleton and RongContext, resolves the app key, initializes
     * the client and the user cache, and registers the item providers and the status message
     * types. The order matters: RongContext must exist before getAppKey and the registration
     * calls, and RongIMClient.init must run before registerMessageType.
     */
    public static void init(Context context) {
        String curProcessName = SystemUtils.getCurProcessName(context);
        if (!context.getPackageName().equals(curProcessName)) {
            RLog.w(TAG, "Init. Current process : " + curProcessName);
            return;
        }
        RLog.i(TAG, "init : " + curProcessName);
        mCurrentProcessName = curProcessName;
        mContext = context;
        sRongIM = new RongIM();
        // RongContext has to exist here because getAppKey reads from it and
        // registerMessageTemplate returns early when RongContext.getInstance() is null.
        RongContext.init(context);
        MessageItemLongClickActionManager.getInstance().init();
        // A key saved earlier by init(Context, String) takes priority. The manifest meta-data
        // entry RONG_CLOUD_APP_KEY is read only when that saved key is empty.
        String appKey = RongContext.getInstance().getAppKey();
        if (TextUtils.isEmpty(appKey)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    // A missing entry gives a null key, which TextUtils.isEmpty treats as empty,
                    // so the check below throws IllegalArgumentException and init stops before any
                    // client setup.
                    appKey = appInfo.metaData.getString("RONG_CLOUD_APP_KEY");
                }

                if (TextUtils.isEmpty(appKey))
                    throw new IllegalArgumentException("can't find RONG_CLOUD_APP_KEY in AndroidManifest.xml.");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A package that cannot look up its own application info is treated as
                // unrecoverable: the checked exception is printed and rethrown as an
                // ExceptionInInitializerError.
                throw new ExceptionInInitializerError("can't find packageName!");

            }
        }
        // The client and the user-info cache are initialized with the same resolved key before any
        // provider or message type is registered.
        RongIMClient.init(context, appKey);
        RongUserInfoManager.init(appKey, new RongUserCacheListener());

        // Each provider goes through the static registerMessageTemplate wrapper, so the same
        // process and RongContext checks apply to every one. VoiceMessageItemProvider is the only
        // provider here that is built with the context.
        RongIM.registerMessageTemplate(new TextMessageItemProvider());
        RongIM.registerMessageTemplate(new ImageMessageItemProvider());
        RongIM.registerMessageTemplate(new LocationMessageItemProvider());
        RongIM.registerMessageTemplate(new VoiceMessageItemProvider(context));
        RongIM.registerMessageTemplate(new DiscussionNotificationMessageItemProvider());
        RongIM.registerMessageTemplate(new InfoNotificationMsgItemProvider());
        RongIM.registerMessageTemplate(new LinkMessageItemProvider());
        RongIM.registerMessageTemplate(new UnknownMessageItemProvider());
        RongIM.registerMessageTemplate(new ShakeMessageItemProvider());
        RongIM.registerMessageTemplate(new FileMessageItemProvider());
        RongIM.registerMessageTemplate(new NoticeMessageItemProvider());
        RongIM.registerMessageTemplate(new CustomShareMsgProvider());
        RongIM.registerMessageTemplate(new ShareUserInfoCardMsgProvider());
        RongIM.registerMessageTemplate(new ExtensionMessageProvider());
        RongIM.registerMessageTemplate(new VoteMessageProvider()); // 投票
        RongIM.registerMessageTemplate(new NewRichContentMessageProvider());// 图文
        RongIM.registerMessageTemplate(new VoteInfomationMsgProvider());
        RongIM.registerMessageTemplate(new SystemMessageItemProvider());
        RongIM.registerMessageTemplate(new VoIpMessageItemProvider());
        RongIM.registerMessageTemplate(new CommonNotifyMsgItemProvider());//普通通知
        RongIM.registerMessageTemplate(new UniteMessageItemProvider());
        RongIM.registerMessageTemplate(new GifEmojiMessageItemProvider());
        RongIM.registerMessageTemplate(new ESearchMessageItemProvider()); // e搜
        RongIM.registerMessageTemplate(new MarkdownMsgItemProvider());// markdown
        RongIM.registerMessageTemplate(new CustomShareNotifyMessageItemProvider());// 通知的外联消息
        RongIM.registerMessageTemplate(new HistoryDividerMessageProvider());// 历史分隔条
        RongIM.registerMessageTemplate(new BiDaNotificationMsgItemProvider());
        // 无模板的状态消息（多端同步）：SDK 初始化后注册，否则收到的是 UnknownMessage
        RongIM.registerMessageType(ClearUnReadCountMessage.class);
        RongIM.registerMessageType(ConversationOperationMessage.class);
        RongIM.registerMessageType(RefreshGroupIconMessage.class);
        RongIM.registerMessageType(ClientActionMessage.class);
    }

    /**
     * 初始化，只在主进程中生效。
     *
     * @param context 应用上下文。
     * @param appKey  从融云开发者平台创建应用后获取到的AppKey。
     */
    public static void init(Context context, String appKey) {
        // Same main-process check as init(Context), repeated here so a subprocess never reaches
        // saveAppKey.
        String curProcessName = SystemUtils.getCurProcessName(context);
        if (!context.getPackageName().equals(curProcessName)) {
            RLog.w(TAG, "Init with appKey. Current process : " + curProcessName);
            return;
        }
        RLog.i(TAG, "init with appKey : " + curProcessName);
        // RongContext is created here so that saveAppKey has an instance. init(Context) below
        // calls RongContext.init a second time and then finds the saved key through getAppKey,
        // which skips the manifest lookup.
        RongContext.init(context);
        RongContext.getInstance().saveAppKey(appKey);
        init(context);
    }

    /**
     * 单例模式，获取单例方法。
     *
     * @return RongIM的单例对象。
     */
    public static RongIM getInstance() {
        // Returns null until init has run in the main process. loginSWSigning checks for that
        // null, while getSwToken's delayed task calls this inside a try block.
        return sRongIM;
    }

    /**
     * Stores the ids, then opens and prepares the per-user database. Both steps go through
     * RongContext or RongIM_DBHelper, so this must be called after init. Without RongContext the
     * id pair is silently not stored.
     */
    public void setMessageConfig(String udid, String currentMsgUserId){
        //判断创建会话表
        saveUdidAndUserId(udid, currentMsgUserId);
        initMessageDataBase(currentMsgUserId);
    }

    /**
     * Opens the database for the given user and server, then asks RongIM_DBHelper to create each
     * table, the extra index on some devices and a version row. Every failure is caught and
     * printed, so a partial setup still returns normally and the caller is not told which step
     * failed.
     */
    private void initMessageDataBase(String currentMsgUserId){
        String currentServiceUrl = null;
        try{
            // A failure reading the server address is printed and leaves currentServiceUrl null,
            // which the next block passes on as null.
            currentServiceUrl = WeaverApplication.application.getServerAddressNoEmp();
        } catch (Exception e){
            e.printStackTrace();
        }
        try{
            // Both null and empty addresses are turned into null before connectDB, so the database
            // layer sees only a real value or null.
            if(!StringUtil.isNotEmpty(currentServiceUrl)){
                currentServiceUrl = null;
            } else {
                currentServiceUrl = ActivityUtil.getEnglishOrNomberForString(currentServiceUrl);
                // https is stripped before http, and the order matters. For example, https1234
                // becomes 1234. With the two calls swapped, removing http first would leave s1234.
                currentServiceUrl = currentServiceUrl.replace("https", "");
                currentServiceUrl = currentServiceUrl.replace("http", "");
            }
            // connectDB receives the RongContext, the user id and the stripped address. Every
            // table-creation call after it goes through RongIM_DBHelper's singleton, so they
            // depend on this connection being opened first.
            RongUserInfoManager.connectDB(RongContext.getInstance(), currentMsgUserId, currentServiceUrl);
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_MESSAGE_ID();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_CONVERSATION();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_GROUP();//创建群组表
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_MESSAGE();//创建消息表
            String brand = Build.BRAND;//诺基亚手机额外创建消息表索引
            // The brand prefix check tests one lowercase and one capitalized form only, so a brand
            // string written entirely in capitals does not get the extra message index.
            if(StringUtil.isNotEmpty(brand) && (brand.startsWith("Nokia") || brand.startsWith("nokia"))){
                RongIM_DBHelper.getRongIM_DBHelper().createMessageTableIndex();
            }
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_MEMBER();//创建群成员表
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_SESSION();//创建会话表
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_USER();//创建用户表
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_SYNC();//创建同步标志位表
            // createRCT_VERSION's boolean decides whether the seed row is written. Only when it
            // returns true is the version row inserted, inside its own transaction.
            boolean isSuccess = RongIM_DBHelper.getRongIM_DBHelper().createRCT_VERSION();//创建版本表
            if(isSuccess){
                SQLiteDatabase db = RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase();
                db.beginTransaction();
                // create_time is the current Unix time in seconds from SQLite's strftime, cast to
                // an integer and multiplied by 1000 to store milliseconds. For example, 12 seconds
                // is stored as 12000.
                db.execSQL("INSERT INTO RCT_VERSION(database_version,sdk_version,create_time) VALUES ('1.2000','2000',cast(strftime('%s','now') as INTEGER)*1000)");
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the signaling client first and the RTC engine second. Both read the app id from
     * SWappId in RongContext's preferences, so the signaling client is only built once getSwToken
     * or earlier code has stored an id there.
     */
    public static void initAudioVideo(Context context){
         setupAgoraEngine();//只用于信令
         setupAudio(context);
    }
    /**
     * Thin wrapper. The context argument is not passed on, because setAutioInstance uses
     * RongContext as the engine's context.
     */
    private static void setupAudio(Context context) {
         setAutioInstance();
    }
    //信令实例
    private static RtmClient rtmClient;
    /**
     * Builds a fresh signaling client for the stored SWappId. With no stored app id it does
     * nothing and rtmClient keeps whatever it held before. Any exception during setup is logged
     * and rethrown as a RuntimeException carrying the stack trace, whereas the RTC engine setup
     * only logs.
     */
    public static void setupAgoraEngine() {
        try {
            String appId = RongContext.getInstance().sharedPreferences.getString("SWappId","");
            if(!TextUtils.isEmpty(appId)){
                // Releasing and clearing the old client before createInstance means repeated
                // calls, such as the one in getSwToken's login path, swap the client rather than
                // hold two of them.
                if (rtmClient != null) {
                    rtmClient.release();
                    rtmClient = null;
                }
                // 在 SDK 初始化方法中，传入相关回调接口类
                rtmClient = RtmClient.createInstance(RongContext.getInstance(), appId, new RtmClientListener() {
                    // 连接状态改变事件，保存当前状态
                    @Override
                    public void onConnectionStateChanged(int state, int reason) {
                        Log.e("sw", "onConnectionStateChanged" +state);
                        // The raw state code is stored as SWRtmLoginStatus. getRtmLoginStatus
                        // reads it back with 1 as the default, and logoutRtmClient resets it to 1.
                        RongContext.getInstance().sharedPreferences.edit().putInt("SWRtmLoginStatus",state).commit();
                    }

                    // 收到点对点消息事件
                    @Override
                    public void onMessageReceived(RtmMessage rtmMessage, String s) {
                        String message = rtmMessage.getText();
                        Log.e("sw", "onMessageReceived收到点对点消息：" + message );
                        // Every occurrence of _pc is removed from the peer id, so peer 42_pc is
                        // reported as account 42, while a peer without the suffix passes through
                        // unchanged.
                        String deviceId = s.contains("_pc") ? s.replace("_pc","") : s;
                        // Any text containing Meeting is classified as changeMeeting and
                        // everything else as inviteCancel. The raw text still travels in the msg
                        // extra for receivers that need more than the two categories.
                        String content = message.contains("Meeting") ? "changeMeeting" : "inviteCancel";
                        Intent intent = new  Intent("Receive_signling_callback_Tag");
                        intent.putExtra("account", deviceId);
                        intent.putExtra("message", content);
                        intent.putExtra("msg", message);
                        // Sent as a normal, non-local broadcast through mContext, limited to this
                        // app's package. Receivers must register for the
                        // "Receive_signling_callback_Tag" action.
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);
                    }

                    // 收到图片消息事件
                    @Override
                    public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

                    }

                    // 收到文件消息事件
                    @Override
                    public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

                    }

                    // 媒体上传进度
                    @Override
                    public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

                    }

                    // 媒体下载进度
                    @Override
                    public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

                    }

                    // 收到 Token 过期事件，重新获取并刷新 token
                    @Override
                    public void onTokenExpired() {
                        Log.e("sw", "onTokenExpired token失效，刷新token");
                        // Passing isRenewToken as true makes getSwToken's delayed task call
                        // renewToken on the existing client instead of rebuilding it and logging
                        // in. The null server url makes it use RongContext's current service url.
                        getSwToken(null,true,null);
                    }

                    // 用户在线状态改变事件
                    @Override
                    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

                    }

                });
                Log.e("sw", "sw信令初始化成功");
            }
        } catch (Exception e) {
            Log.e("sw", "信令初始化异常" + Log.getStackTraceString(e));
            // The failure propagates to the caller. initAudioVideo lets it escape, while
            // getSwToken's delayed task catches it in its surrounding try block and prints it.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }


    /**
     * Same field as getRtmClient(). Null until setupAgoraEngine has created a client, and again
     * after a successful logoutRtmClient().
     */
    public RtmClient getmAgoraAPI() {
        return rtmClient;
    }

    public RtmCallManager getRtmCallManager(){
        // Delegates to whichever signaling client setupAgoraEngine last created, so it needs that
        // setup to have succeeded.
        return rtmClient.getRtmCallManager();
    }

    /**
     * 登出sw信令
     *
     */
    public void logoutRtmClient(){
        // All cleanup happens in the success callback. The client is released and cleared, SWappId
        // is emptied so a later setupAgoraEngine builds nothing until a new id is saved, the
        // status returns to its default 1 and SWRtmLogin becomes false. On failure nothing changes
        // and the client remains.
        getmAgoraAPI().logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                getmAgoraAPI().release();
                rtmClient = null;
                RongContext.getInstance().sharedPreferences.edit().putString("SWappId","").commit();
                RongContext.getInstance().sharedPreferences.edit().putInt("SWRtmLoginStatus",1).commit();
                RongContext.getInstance().sharedPreferences.edit().putBoolean("SWRtmLogin",false).commit();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });

    }

    /**
     * Static field behind instance accessors, so the invitation is shared process-wide and holds
     * whatever setRemoteInvitation last stored.
     */
    private static  RemoteInvitation remoteInvitation;
    public void setRemoteInvitation(RemoteInvitation remoteInvitation) {
        this.remoteInvitation = remoteInvitation;
    }

    public RemoteInvitation getRemoteInvitation() {
        return remoteInvitation;
    }

    /**
     * 信令登录状态，未保存时为 1
     * @return
     */
    public int getRtmLoginStatus() {
         return RongContext.getInstance().sharedPreferences.getInt("SWRtmLoginStatus",1);
    }

    public RtmClient getRtmClient() {
        return rtmClient;
    }

    /**
     * 音频
     * @return
     */
    private static RtcEngine mRtcEngine;
    /**
     * Creates an RTC engine from SWappId, stores it in mRtcEngine for getmRtcEngine and returns
     * it. When external storage is mounted, the engine is also told to log to a new timestamped
     * file under the videoLog folder. Failures are logged and the method returns null instead of
     * throwing.
     */
    public static RtcEngine setAutioInstance() {
        try {
            String appId = RongContext.getInstance().sharedPreferences.getString("SWappId", "YOUR_AGORA_APP_ID");
            if(!TextUtils.isEmpty(appId)) {
                try {
                    mRtcEngine = RtcEngine.create(RongContext.getInstance(), appId, new IRtcEngineEventHandler() {

                        @Override
                        public void onUserMuteAudio(int uid, boolean muted) {

                        }
                        // 用户离线事件
                        @Override
                        public void onUserOffline(int uid, int reason) {

                        }

                        // 远端用户加入频道
                        @Override
                        public void onUserJoined(int uid, int elapsed) {
                            super.onUserJoined(uid, elapsed);
                        }


                        @Override
                        public void onUserMuteVideo(int uid, boolean muted) {
                            super.onUserMuteVideo(uid, muted);
                        }

                    });

                    //日志系统
                    String dataPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7/" + "videoLog"
                            + File.separator;
                    // The log file name is videoLog, then the creation time in yyyy-MM-dd-HH-mm-ss
                    // form, then .log, so each engine creation gets its own file.
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    System.currentTimeMillis();
                    String            logPath = sdf.format(new Date());
                    // The folder and the engine's file logging are set up only when external
                    // storage reports MEDIA_MOUNTED. Otherwise the engine is returned without a
                    // log file.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File file = new File(dataPath);
                        if (!file.exists())
                            file.mkdirs();
                        logPath = "videoLog" + logPath + ".log";
                        mRtcEngine.setLogFilter(15);
                        mRtcEngine.setLogFile(dataPath + logPath);
                    }
                    Log.e("sw", "sw视频初始化成功");
                    return mRtcEngine;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("sw", "sw视频初始化失败");
                }
            }
        } catch (Exception e) {
            Log.e("sw","sw音频初始化异常"+Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return null;
    }





    public RtcEngine getmRtcEngine() {
            return mRtcEngine;
    }



    /**
     * 获取token
     * @param
     */
    public static void getSwToken(String serverUrl,final boolean isRenewToken, Activity activity) {
        // Fetches appid and rtm_token from the server's /api/video/getrtmtoken on a background
        // thread and stores whichever values are non-empty. After a 3 second delay on the main
        // thread, it either renews the token on the existing client or rebuilds the client and
        // logs in. A login failure other than already-logged-in calls getSwToken again, so fetch
        // and login repeat until login succeeds, the user has logged out or video is disabled.
        new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {
                String url="";
                if(StringUtil.isNotEmpty(serverUrl)){
                    // URL precedence: a non-empty serverUrl is tried first, otherwise
                    // RongContext's current service url. The check below overrides both whenever
                    // the context url is empty and falls back to serverUrl.
                    url = serverUrl + "/api/video/getrtmtoken";
                }else{
                    url = RongContext.getInstance().getCurrentServiceUrl() + "/api/video/getrtmtoken";
                }
                if (TextUtils.isEmpty(RongContext.getInstance().getCurrentServiceUrl())) {
                    //服务地址为空时使用传入的地址
                    url = serverUrl + "/api/video/getrtmtoken";
                }
                JSONObject jsonObject = null;
                try {
                    // A failed request is printed and leaves jsonObject null, which is then handed
                    // to getDataFromJson for both keys.
                    jsonObject = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJsonWithSingleHttpClient(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String appId = ActivityUtil.getDataFromJson(jsonObject, "appid");
                String rtmToken =  ActivityUtil.getDataFromJson(jsonObject, "rtm_token");
                // Values are written only when non-empty, so after a failed fetch the delayed step
                // below reads the previously stored app id and token.
                if(StringUtil.isNotEmpty(appId)) {
                    RongContext.getInstance().sharedPreferences.edit().putString("SWappId", appId).commit();
                }
                if(StringUtil.isNotEmpty(rtmToken)) {
                    RongContext.getInstance().sharedPreferences.edit().putString("signaling_token", rtmToken).commit();
                }
                return rtmToken;
            }

            @Override
            protected void onPostExecute(String token) {
                super.onPostExecute(token);
                try{
                        // new Handler() binds to the thread running onPostExecute, which AsyncTask
                        // runs on the main thread, so the renew or login happens there 3000 ms
                        // later.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try{
                                    //刷新token
                                    if(isRenewToken){
                                            // Renew path, reached from onTokenExpired: the current
                                            // client keeps its session and receives the token just
                                            // stored under signaling_token.
                                            getInstance().getmAgoraAPI().renewToken(RongContext.getInstance().sharedPreferences.getString("signaling_token", ""), new ResultCallback<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    Log.e("sw", "sw信令token刷新成功");
                                                }
                                                @Override
                                                public void onFailure(ErrorInfo errorInfo) {
                                                    Log.e("sw", "sw信令token刷新失败");
                                                }
                                            });


                                    }else{
                                        //信令重新初始化与登陆
                                        setupAgoraEngine();
                                        // setupAgoraEngine has just replaced the client with one
                                        // built from the stored app id. Login then uses the stored
                                        // token and the user id from VoiceUtils.
                                        getInstance().getmAgoraAPI().login(RongContext.getInstance().sharedPreferences.getString("signaling_token", ""), VoiceUtils.getMyUserId(), new ResultCallback<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                Log.e("sw", "sw信令登录成功");
                                                // SWRtmLogin true records a successful login, and
                                                // logoutRtmClient sets it back to false.
                                                RongContext.getInstance().sharedPreferences.edit().putBoolean("SWRtmLogin",true).commit();
                                                VoiceUtils.onSinlingCallback(activity);
                                            }
                                            @Override
                                            public void onFailure(ErrorInfo errorInfo) {
                                                try {
                                                    // Retrying depends on the video feature being
                                                    // enabled and the user not having logged out. Error
                                                    // code 8 or the already-logged-in description counts
                                                    // as success and only sets SWRtmLogin, while any
                                                    // other failure starts another token fetch.
                                                    if (WeaverApplication.application.configInfo.enable_video) {
                                                        boolean isLogOut = WeaverApplication.application.mPref.getBoolean("isLogOut",false);
                                                        if(isLogOut) {
                                                            return;
                                                        }
                                                        Log.e("sw", "sw信令登录失败：" + errorInfo.getErrorDescription() + errorInfo.getErrorCode());
                                                        if ("LOGIN_ERR_ALREADY_LOGGED_IN".equals(errorInfo.getErrorDescription()) || 8 == errorInfo.getErrorCode()) {//已登录
                                                            RongContext.getInstance().sharedPreferences.edit().putBoolean("SWRtmLogin",true).commit();
                                                        }else{//登录失败重新获取token
                                                            getSwToken(null,false,activity);
                                                        }
                                                    }
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        },3000);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.execute();
    }


    /**
     * 登录sw信令
     */

        public static void loginSWSigning(final Activity context) {
            // Does nothing without a user id. With an existing client it logs in with the stored
            // token. Without a client it goes through getSwToken, which fetches a token, builds
            // the client and logs in after the delay.
            if(StringUtil.isNotEmpty(VoiceUtils.getMyUserId())){
                Log.e("sw", "信令未登录，开始登录");
                if(getInstance()!=null && getInstance().getmAgoraAPI()!=null) {
                    String token = RongContext.getInstance().sharedPreferences.getString("signaling_token", "");
                    try {
                        getInstance().getmAgoraAPI().login(token, VoiceUtils.getMyUserId(), new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.e("sw", "sw信令登录成功");
                                // On success the notice is stopped before the signaling callback
                                // runs for the given activity.
                                VoiceUtils.stopNotice();
                                VoiceUtils.onSinlingCallback(context);
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                Log.e("sw", "sw信令登录失败：" + errorInfo.getErrorDescription() + "___errorcode:"+errorInfo.getErrorCode());
                                //未登录时重新获取token
                                if (!"LOGIN_ERR_ALREADY_LOGGED_IN".equals(errorInfo.getErrorDescription()) && 8 != errorInfo.getErrorCode()) {
                                    // Same already-logged-in test as in getSwToken: code 8 or that
                                    // description skips the refresh, and any other failure fetches
                                    // a new token and logs in again.
                                    getSwToken(null, false, context);
                                }
                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // Without a singleton or a client there is nothing to log in with, so the full
                    // fetch, setup and login sequence runs instead.
                    getSwToken(null,false, context);
                }
            }
        }


    /**
     * 注册融云自定义消息
     *1.自定义消息，必须继承 MessageContent。
     2.自定义消息，必须使用 MessageTag 注解修饰。
     3.自定义消息，必须在融云 SDK 初始化后，执行融云 SDK 的 registerMessageType 方法进行注册。
     */
    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        // The guard rejects only when init recorded a process name that differs from the package
        // name. With no recorded name the call continues to the RongContext check.
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }

        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerMessageType RongCloud SDK not init");
            return;
        }
        try {
            // Registration errors are printed rather than thrown, so one failing class does not
            // stop the remaining registerMessageType calls in init.
            RongIMClient.registerMessageType(messageContentClass);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void sendMiMessageBroadcast(Context context, Message message) {
        Intent intent = new Intent("mi_liao_message");
        // Local broadcast on action mi_liao_message with the message under extra miliao_message.
        // It reaches receivers registered for that action with LocalBroadcastManager, such as
        // those added through registerMiMessageListener.
        intent.putExtra("miliao_message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void registerMiMessageListener(Context context, BroadcastReceiver broadcastReceiver) {
        IntentFilter filter = new IntentFilter("mi_liao_message");
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter);// 注册
    }

    public void unregisterMiMessageListener(Context context, BroadcastReceiver broadcastReceiver) {
        // A null receiver is ignored, and any exception from unregistering is printed rather than
        // thrown.
        if (broadcastReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);// 取消注册
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 注册 MessageProvider。
     * <p/>
     * 通过registerMessageTemplate可以重新修改系统提供的类型的消息样式。
     *
     * @param provider 消息对应的MessageProvider。
     * @see IContainerItemProvider.MessageProvider
     */

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }

        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerMessageTemplate RongCloud SDK not init");
            return;
        }

        // Reached only after both the process and the RongContext checks pass. A failed check logs
        // and drops the provider without throwing.
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerMessageTemplate RongCloud SDK not init");
            return;
        }
        // The user info stored here is what setMessageAttachedUserInfo(MessageContent) attaches to
        // outgoing content first, before falling back to the user-info cache.
        RongContext.getInstance().setCurrentUserInfo(userInfo);

    }

    /**
     * 断开融云连接
     */
    public void disconnectionXmpp() {
        // Tears the session down in a fixed order. Failed messages and caches are cleared, all of
        // RongContext's preferences are wiped, the extension providers are removed, user and
        // red-packet state is reset, push is unregistered and the XMPP connection is closed. Then
        // the message database is reset, the thread sleeps 1.5 seconds and logout runs. Each step
        // that can throw has its own try, so one failure does not stop the rest.
        try {
            MessageDatabaseManager.getInstance().clearAllFailedMessages();
        }catch (Exception e){
            e.printStackTrace();
        }
        WeaverApplication.application.AUTH_USER_CACHE.clear();
        if(RongContext.getInstance() != null) {
            RongContext.getInstance().clearTimerData();
            RongContext.getInstance().shouldUpDataAtMessageCache = true;
            if(RongContext.getInstance().getConversationListAdapter() != null) {
                RongContext.getInstance().getConversationListAdapter().clear();
            }
            if(RongContext.getInstance().conversationCacheData != null) {
                RongContext.getInstance().conversationCacheData.clear();
            }
            if(RongContext.getInstance().CacheMessageId != null) {
                RongContext.getInstance().CacheMessageId.clear();
            }
            try{
                RongContext.getInstance().withdrawCache.clear();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Wiping RongContext's preferences also removes SWappId, signaling_token, the
            // signaling flags and the id pair from setMessageConfig. The rc_token file written by
            // saveToken is separate and is not touched here.
            RongContext.getInstance().sharedPreferences.edit().clear().commit();
            try{
                // Only the ExtendInputProvider entries for private and discussion conversations
                // are removed; providers for other types stay registered.
                RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.PRIVATE, ExtendInputProvider.class);
                RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.DISCUSSION, ExtendInputProvider.class);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        MessageUtils.clearUserInfoData();
        Constants.redPacketToken = null;
        Constants.enableRedPacket = null;
        try{
            XmppClient.getInstance().unRegisterPush(new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String id, Object data) {
                }

                @Override
                public void onFailed(String id, Object data) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            XmppConnection.closeConnection();
        }catch (Exception e){
            e.printStackTrace();
        }
        RongIM_DBHelper.resetMessageDB();
        try{
            // Fixed 1500 ms pause on the calling thread between resetting the database and logging
            // out.
            Thread.sleep(1500);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(getInstance() !=null ){
                getInstance().logout();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * 启动会话列表页面。
     *
     * @param context 应用上下文。
     */

    public void startMiConversationListActivity(Activity context,String server,String unreadCount) {
        Intent intent = new Intent(context, MiConversationListActivity.class);
        intent.putExtra("server",server);
        intent.putExtra("unreadCount",unreadCount);
        // Opens the list screen by explicit class, with server and unreadCount passed as string
        // extras.
        context.startActivity(intent);

    }


    /**
     * 连接服务器，需在 {@link #init(Context)} 之后调用。
     *
     * @param token    从服务端获取的用户身份令牌（Token）。
     * @param callback 连接回调。
     * @return RongIM  客户端核心类的实例。
     */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        // Must run after init. In a subprocess it returns null, and without RongContext it throws
        // ExceptionInInitializerError. It saves the token, installs the receive and status
        // listeners through initData, then starts the connection and returns the singleton right
        // away, before any callback fires.
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            LogUtils.showErrorLog("Uri123", "RONG_SDK Rong SDK should not be initialized at subprocess");
            return null;
        }

        if (RongContext.getInstance() == null) {
            LogUtils.showErrorLog("Uri123", "RongCloud SDK not init");
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }
        saveToken(token);
        // initData runs on every connect call, so each call installs the receive wrapper and the
        // status wrapper on the client again.
        initData();
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                if (callback != null)
                    callback.onTokenIncorrect();
            }
            @Override
            public void onSuccess(String userId) {
                // On success the SDK_CONNECTED action is broadcast, restricted to this package,
                // before the caller's onSuccess runs.
                Intent intent = new Intent("io.rong.intent.action.SDK_CONNECTED");
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
                if (callback != null) {
                    callback.onSuccess(userId);
                    LogUtils.showErrorLog("Uri123", "RongIMClient.connect callback.onSuccess");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null)
                    callback.onError(errorCode);

                // Failure also posts a ConnectEvent with false, so bus subscribers learn of it
                // even when callback is null. onTokenIncorrect posts nothing.
                RongContext.getInstance().getEventBus().post(Event.ConnectEvent.obtain(false));
            }
        });
        return sRongIM;
    }

    /**
     * 注册消息接收与连接状态监听，收到需计数的消息时按需弹出通知。
     */
    private static void initData() {
        // The app listener set through setOnReceiveMessageListener sees each message first, and
        // its return value marks the message as handled.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                boolean isProcessed = false;
                if (sMessageListener != null) {
                    isProcessed = sMessageListener.onReceived(message, left);
                }
                MessageTag messageTag = message.getContent().getClass().getAnnotation(MessageTag.class);
                // Only content whose tag flag is exactly 1 or 3 can raise a notification. For
                // example, flag 3 from another user that the app listener did not handle reaches
                // notifyIfNeed and returns false, while flag 2 skips straight to false.
                if (messageTag != null && (messageTag.flag() == 3 || messageTag.flag() == 1)) {
                    // Messages already handled by the app listener, or sent by the current user,
                    // return true without any notification.
                    if (isProcessed || message.getSenderUserId().equals(sRongIM.getCurrentUserId())) {
                        return true;
                    }
                    MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), message, left);
                }
                return false;
            }
        });
        // Installs the forwarding wrapper defined above, which both calls the stored app listener
        // and posts on the event bus.
        RongIMClient.setConnectionStatusListener(mConnectionStatusListener);
    }


    /**
     * 设置接收消息的监听器。该监听器监听到新消息发送到当前设备时就会被调用。
     *
     * @param listener 接收消息的监听器。
     */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RLog.i(TAG, "RongIM setOnReceiveMessageListener");
        // Only stores the listener. The wrapper from initData reads it on every message, so it can
        // be set before or after connect.
        RongIM.sMessageListener = listener;
    }



    /**
     * 设置连接状态变化的监听器。
     *
     * @param listener 连接状态变化的监听器。
     */
    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        // The listener is installed on the client directly and also stored for the wrapper. Called
        // before connect, initData later puts the wrapper back, which forwards to this listener
        // and also posts statuses on the event bus. Called after connect, the listener set here is
        // the one handed to the client last.
        RongIMClient.setConnectionStatusListener(listener);
        RongIM.sConnectionStatusListener = listener;
    }

    /**
     * 断开与融云服务器的连接。
     *
     * @param isReceivePush 是否接收推送。
     */
    @Deprecated
    public void disconnect(boolean isReceivePush) {
        RongIMClient.getInstance().disconnect(isReceivePush);
    }

    /**
     * 登出微聊
     */
    public void logout() {
        RongIMClient.getInstance().logout();
        // The message counter cache is cleared only when both RongContext and its counter logic
        // exist; the client logout runs regardless.
        if (RongContext.getInstance() != null && RongContext.getInstance().getMessageCounterLogic() != null) {
            RongContext.getInstance().getMessageCounterLogic().clearCache();
        }
    }

    
    /**
     * 设置位置提供者。
     *
     * @param provider 位置提供者
     */
    public static void setLocationProvider(LocationProvider provider) {
        // Silently ignored when RongContext has not been initialized.
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().setLocationProvider(provider);
        }
    }
    /**
     * 断开与微聊服务器的连接。
     */
    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }


    /**
     * 启动会话列表页面。
     *
     * @param context 应用上下文。
     */
    @Deprecated
    public void startConversationList(Context context) {
        if (context == null) throw new IllegalArgumentException();

        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist").build();
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }
    /**
     * 启动会话列表页面。
     *
     * @param context 应用上下文。
     * @param map     会话类型是否聚合显示。
     */
    public void startConversationList(Context context, Map<String, Boolean> map) {
        if (context == null) throw new IllegalArgumentException();
        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                .buildUpon().appendPath("conversationlist");

        // Each map entry becomes a query parameter holding the literal true or false. For example,
        // a map of private to true gives ?private=true, and a null or empty map leaves the uri
        // without parameters.
        if (map != null && map.size() > 0) {
            for (String key :
                    map.keySet()) {
                builder.appendQueryParameter(key, (map.get(key) ? "true" : "false"));
            }
        }
        Uri uri = builder.build();
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);


    }
    /**
     * 启动子会话列表页面。
     *
     * @param context 应用上下文。
     */
    public void startSubConversationList(Context context, Conversation.ConversationType conversationType) {
        if (context == null)
            throw new IllegalArgumentException();

        if (RongContext.getInstance() == null)
            throw new ExceptionInInitializerError("RongCloud SDK not init");

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("subconversationlist")
                .appendQueryParameter("type", conversationType.getName())
                .build();
        // Unlike the other launchers this sends an implicit VIEW intent, so it depends on an
        // activity declaring a filter that matches the subconversationlist uri.
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }

    /**
     * 设置会话界面操作的监听器。
     *
     * @param listener 会话界面操作的监听器。
     */
    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        // Logs and ignores the call in a subprocess or when RongContext is missing.
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }

        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "RongIM RongCloud hasn't been init!!!!");
            return;
        }

        RongContext.getInstance().setConversationBehaviorListener(listener);
    }

    /**
     * 设置会话列表界面操作的监听器。
     *
     * @param listener 会话列表界面操作的监听器。
     */
    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }

        // Hands the listener to RongContext once the process check passes.
        RongContext.getInstance().setConversationListBehaviorListener(listener);
    }

    /**
     * 启动单聊会话页面。
     *
     * @param context      应用上下文。
     * @param targetUserId 要与之聊天的用户 Id。
     * @param title        聊天的标题，用于显示。
     */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        // A null context or empty target id throws. A missing RongContext shows a toast instead of
        // throwing. Any exception while preparing or launching the screen is printed and
        // swallowed.
        if (context == null || TextUtils.isEmpty(targetUserId))
            throw new IllegalArgumentException();

        try{
            if(RongContext.getInstance() == null) {
                Toast.makeText(context, "消息未启用", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Ids starting with s_ or a_ skip the online-status lookup, which also
                    // requires Constants.online_state to be true. Failures in the lookup are
                    // printed and do not block the launch.
                    if (!targetUserId.startsWith("s_") && !targetUserId.startsWith("a_"))//服务号不查询
                    {
                        List<String> userIds = new ArrayList<>();
                        userIds.add(targetUserId);
                        if(Constants.online_state) {
                            MessageUtils.getUserOnlineStatus(userIds);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                        .buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", targetUserId)
                        .appendQueryParameter("title", title)
                        .build();
                Intent intent = new Intent();
                intent.setData(uri);
                intent.setClass(context, ConversationActivity.class);
                context.startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 启动会话页面。
     *
     * @param context      应用上下文。
     * @param conversationType 会话类型
     * @param targetUserId 要与之聊天的用户 Id。
     * @param title        聊天的标题，用于显示。
     */
    public void startConversation(Context context, Conversation.ConversationType conversationType, String targetUserId, String title) {
        if (context == null || TextUtils.isEmpty(targetUserId) || conversationType==null)
            throw new IllegalArgumentException();

            // Uses the application's processName as the uri host rather than packageName.
            // FLAG_ACTIVITY_NEW_TASK allows calling this with a non-Activity context.
            Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName)
                    .buildUpon()
                    .appendPath("conversation")
                    .appendPath(conversationType.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetUserId)
                    .appendQueryParameter("title", title)
                    .build();
            Intent intent = new Intent();
            intent.setData(uri);
            intent.setClass(context, ConversationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
    }
    /**
     * 启动加密聊天会话页面。
     *
     * @param context      应用上下文。
     * @param conversationType 会话类型
     * @param targetUserId 要与之聊天的用户 Id。
     * @param title        聊天的标题，用于显示。
     * @param encrpty_realTarget_Id 群组真正的加密id
     */
    public void startEncrptyConversation(Context context, Conversation.ConversationType conversationType, String targetUserId, String title,String encrpty_realTarget_Id) {
        if (context == null || TextUtils.isEmpty(targetUserId) || conversationType==null)
            throw new IllegalArgumentException();

            // Same uri as startConversation plus the encrpty_realTarget_Id query parameter, also
            // started in a new task.
            Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName)
                    .buildUpon()
                    .appendPath("conversation")
                    .appendPath(conversationType.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetUserId)
                    .appendQueryParameter("title", title)
                    .appendQueryParameter("encrpty_realTarget_Id", encrpty_realTarget_Id)
                    .build();
            Intent intent = new Intent();
            intent.setData(uri);
            intent.setClass(context, ConversationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
    }

    /**
     * 启动讨论组会话页面。
     *
     * @param context      应用上下文。
     * @param targetUserId 讨论组 Id。
     * @param title        聊天的标题，用于显示。
     * @param isAtStyle    是否开启了私聊获取群内@信息特殊显示(discussion类型)
     * @param unreadCount    群信息未读数量
     */
    public void startConversationForAt(Context context, String targetUserId, String title,boolean isAtStyle,int unreadCount) {
        if (context == null || TextUtils.isEmpty(targetUserId))
            throw new IllegalArgumentException();

        // The type is fixed to discussion, and the two extra values are sent as strings. For
        // example, true and 5 give isAtStyle=true&unreadCount=5.
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName)
                    .buildUpon()
                    .appendPath("conversation")
                    .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetUserId)
                    .appendQueryParameter("title", title)
                    .appendQueryParameter("isAtStyle", String.valueOf(isAtStyle))
                    .appendQueryParameter("unreadCount", ""+unreadCount)
                    .build();
            Intent intent = new Intent();
            intent.setData(uri);
            intent.setClass(context, ConversationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
    }

    /**
     * 创建并启动讨论组聊天页面。请在 {@link #connect} 之后调用。
     * 此函数会调用创建讨论组的 API。
     *
     * @param context           应用上下文。
     * @param targetUserIds     要加入讨论组的用户 Id。
     * @param title             讨论组的标题。
     */
    public void createDiscussionChat(final Context context, final List<String> targetUserIds, final String title) {
        // Validation throws before any network call when context is null or the member list is
        // null or empty. The screen opens only after the server returns the new id. Errors are
        // only logged.
        if (context == null || targetUserIds == null || targetUserIds.size() == 0)
            throw new IllegalArgumentException();

        RongIMClient.getInstance().createDiscussion(title, null, targetUserIds, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String targetId) {
                // targetIds is the member list joined by commas, and delimiter names that comma.
                // For example, [u1, u2] gives targetIds=u1,u2&delimiter=, together with the new
                // targetId.
                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                        .buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                        .appendQueryParameter("targetIds", TextUtils.join(",", targetUserIds))
                        .appendQueryParameter("delimiter", ",")
                        .appendQueryParameter("targetId", targetId)
                        .appendQueryParameter("title", title)
                        .build();
                Intent intent = new Intent();
                intent.setData(uri);
                intent.setClass(context, ConversationActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.d(TAG, "createDiscussionChat createDiscussion not success." + errorCode);
            }
        });
    }

    /**
     * 创建并启动讨论组聊天页面，并回调创建结果。请在 {@link #connect} 之后调用。
     * 此函数会调用创建讨论组的 API。
     *
     * @param context           应用上下文。
     * @param targetUserIds     要加入讨论组的用户 Id。
     * @param title             讨论组的标题。
     */
    public void createDiscussionChat(final Context context, final List<String> targetUserIds, final String title,
                                      String extra,
                                     final RongIMClient.CreateDiscussionCallback callback) {
        if (context == null || targetUserIds == null || targetUserIds.size() == 0)
            throw new IllegalArgumentException();


        RongIMClient.getInstance().createDiscussion(title, extra, targetUserIds, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String targetId) {
                    Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                            .buildUpon()
                            .appendPath("conversation")
                            .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                            .appendQueryParameter("targetIds", TextUtils.join(",", targetUserIds))
                            .appendQueryParameter("delimiter", ",")
                            .appendQueryParameter("targetId", targetId)
                            .appendQueryParameter("title", title)
                            .build();
                    Intent intent = new Intent();
                    intent.setData(uri);
                    intent.setClass(context, ConversationActivity.class);
                    context.startActivity(intent);
                // The activity is started before the caller's onSuccess, so the callback runs
                // after the launch request has been made.
                if (callback != null)
                    callback.onSuccess(targetId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.d(TAG, "createDiscussionChat createDiscussion not success." + errorCode);
                if (callback != null)
                    callback.onError(errorCode);
            }
        });
    }


    /**
     * 创建并启动讨论组聊天页面。请在 {@link #connect} 之后调用。 带详情信息
     * 此函数会调用创建讨论组的 API。
     *
     * @param context           应用上下文。
     * @param targetUserIds     要加入讨论组的用户 Id。
     * @param callback          回调。
     */
    public void createDiscussionChat(final Context context, final List<String> targetUserIds,final String id, final String title,String extra,
                                     String name, String enterprise, SetEncrptyGroupIQ.GroupEncrptyType encrptyType,
                                     final RongIMClient.CreateDiscussionCallback callback) {
        // Passes id, name, enterprise and the encryption type through to the client's extended
        // createDiscussion. The launched uri uses the id returned by the server as targetId.
        if (context == null || targetUserIds == null || targetUserIds.size() == 0)
            throw new IllegalArgumentException();

        //创建 新群
        RongIMClient.getInstance().createDiscussion(id, title, extra,
                targetUserIds, name, enterprise,encrptyType,new RongIMClient.CreateDiscussionCallback() {
                    @Override
                    public void onSuccess(String discussionId) {
                        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                                .buildUpon()
                                .appendPath("conversation")
                                .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                                .appendQueryParameter("targetIds", TextUtils.join(",", targetUserIds))
                                .appendQueryParameter("delimiter", ",")
                                .appendQueryParameter("targetId", discussionId)
                                .appendQueryParameter("title", title)
                                .build();
                        Intent intent = new Intent();
                        intent.setData(uri);
                        intent.setClass(context, ConversationActivity.class);
                        context.startActivity(intent);
                        if (callback != null)
                            callback.onSuccess(discussionId);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RLog.d(TAG, "createDiscussionChat createDiscussion not success." + errorCode);
                        if (callback != null)
                            callback.onError(errorCode);
                    }
                });
    }

    /**
     * 创建讨论组，可设置是否打开会话页面。请在 {@link #connect} 之后调用。 带详情信息
     * 此函数会调用创建讨论组的 API。
     *
     * @param openChat          创建成功后是否打开会话页面
     * @param context           应用上下文。
     * @param targetUserIds     要加入讨论组的用户 Id。
     * @param callback          回调。
     */
    public void createDiscussionChat(boolean openChat ,final Context context, List<String> targetUserIds, final String id, final String title, String extra,
                                           String currentType, String msg, SetEncrptyGroupIQ.GroupEncrptyType chatMessagType,
                                           final RongIMClient.CreateDiscussionCallback callback) {
        // Same flow as the overload above, but currentType and msg go to the client in the
        // positions that overload uses for name and enterprise.
        if (context == null || targetUserIds == null || targetUserIds.size() == 0)
            throw new IllegalArgumentException();

        //创建 新群
        RongIMClient.getInstance().createDiscussion(id, title, extra,
                targetUserIds, currentType, msg,chatMessagType,new RongIMClient.CreateDiscussionCallback() {
                    @Override
                    public void onSuccess(String discussionId) {
                        // The screen opens only when openChat is true. The caller's onSuccess runs
                        // in both cases.
                        if(openChat){
                            Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                                    .buildUpon()
                                    .appendPath("conversation")
                                    .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                                    .appendQueryParameter("targetIds", TextUtils.join(",", targetUserIds))
                                    .appendQueryParameter("delimiter", ",")
                                    .appendQueryParameter("targetId", discussionId)
                                    .appendQueryParameter("title", title)
                                    .build();
                            Intent intent = new Intent();
                            intent.setData(uri);
                            intent.setClass(context, ConversationActivity.class);
                            context.startActivity(intent);
                        }
                        if (callback != null)
                            callback.onSuccess(discussionId);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RLog.d(TAG, "createDiscussionChat createDiscussion not success." + errorCode);
                        if (callback != null)
                            callback.onError(errorCode);
                    }
                });
    }


    /**
     * 启动讨论组聊天页面。
     *
     * @param context      应用上下文。
     * @param targetId     讨论组的 Id。
     * @param title        讨论组的标题。
     */
    public void startDiscussionChat(Context context, String targetId, String title) {
        if (context == null || TextUtils.isEmpty(targetId))
            throw new IllegalArgumentException();

            // No NEW_TASK flag is set here, unlike startConversation, so context must be able to
            // start an activity in its own task, as an Activity can.
            Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                    .buildUpon()
                    .appendPath("conversation")
                    .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetId)
                    .appendQueryParameter("title", title)
                    .build();
            Intent intent = new Intent();
            intent.setData(uri);
            intent.setClass(context, ConversationActivity.class);
            context.startActivity(intent);
    }


    /**
     * 启动加密讨论组聊天页面。
     *
     * @param context      应用上下文。
     * @param targetId     讨论组的 Id。
     * @param title        讨论组的标题。
     * @param encrpty_realTarget_Id        加密会话的群组id。
     */
    public void startEncrptyDiscussionChat(Context context, String targetId, String title,String encrpty_realTarget_Id) {
        if (context == null || TextUtils.isEmpty(targetId))
            throw new IllegalArgumentException();

            // Same as startDiscussionChat plus the encrpty_realTarget_Id query parameter.
            Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                    .buildUpon()
                    .appendPath("conversation")
                    .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetId)
                    .appendQueryParameter("title", title)
                    .appendQueryParameter("encrpty_realTarget_Id", encrpty_realTarget_Id)
                    .build();
            Intent intent = new Intent();
            intent.setData(uri);
            intent.setClass(context, ConversationActivity.class);
            context.startActivity(intent);
    }
    /**
     * 注册应用的用户信息提供者，以便在需要时获取正确的用户信息。
     *
     * @param userInfoProvider 用户信息提供者。
     * @param isCacheUserInfo  设置 SDK 是否储存用户信息。
     */
    public static void setUserInfoProvider(final UserInfoProvider userInfoProvider, boolean isCacheUserInfo) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }

        if (RongContext.getInstance() == null) {
            // Unlike most of the setters here, a missing RongContext throws
            // ExceptionInInitializerError instead of only logging.
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        RongContext.getInstance().setGetUserInfoProvider(userInfoProvider, isCacheUserInfo);
    }
    /**
     * 刷新讨论组缓存。
     *
     * @param discussion 待缓存的讨论组（ID，name）。
     */
    public void refreshDiscussionCache(Discussion discussion) {
        // Null is ignored, and a non-null discussion is written to the user-info cache as given.
        if (discussion != null) {
            RongUserInfoManager.getInstance().setDiscussionInfo(discussion);
        }
    }

    /**
     * 刷新用户缓存。当用户信息更新时，需要调用此接口重新缓存用户信息。
     *
     * @param userInfo 待缓存的用户信息。
     * @refer{RongIM.setUserInfoProvider}。
     */
    public void refreshUserInfoCache(UserInfo userInfo, String encrpty_realGroup_id) {
        if (userInfo != null) {
            // encrpty_realGroup_id is passed to the cache unchanged alongside the user info.
            RongUserInfoManager.getInstance().setUserInfo(userInfo, encrpty_realGroup_id);
        }
    }


    /**
     * 设置发送消息的监听器，该监听器会在消息发送时触发。
     *
     * @param listener 发送消息的监听器。
     * @refer{RongIM.OnSendMessageListener}。
     */
    public void setSendMessageListener(OnSendMessageListener listener) {
        // The listener is consulted by filterSendMessage before each send and by filterSentMessage
        // after each outcome. From onSend it can return a different message or return null to
        // cancel the send.
        if (listener == null)
            throw new IllegalArgumentException();

        if (RongContext.getInstance() == null)
            throw new ExceptionInInitializerError("RongCloud SDK not init");

        RongContext.getInstance().setOnSendMessageListener(listener);
    }

    /**
     * 设置是否把当前用户信息带到消息中
     */
    public void setMessageAttachedUserInfo(boolean state) {
        // Sets the flag that setMessageAttachedUserInfo(MessageContent) checks on each send before
        // attaching the current user's info.
        RongContext.getInstance().setUserInfoAttachedState(state);
    }

    /**
     * 根据添加监听的会话类型，设置未读消息数改变的监听器。
     *
     * @param listener 未读消息数量改变的监听器。
     * @param types    要监听的会话类型。
     * @refer{RongIM.OnReceiveUnreadCountChangedListener}。
     */
    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener, Conversation.ConversationType... types) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
        } else {
            // A null listener, or a null or empty type list, registers nothing. Otherwise the
            // counter filters by the given types and forwards each increase to the listener.
            if (listener != null && types != null && types.length > 0) {
                MessageCounter.Counter counter = new MessageCounter.Counter(ConversationTypeFilter.obtain(types)) {
                    @Override
                    public void onMessageIncreased(int count) {
                        listener.onMessageIncreased(count);
                    }
                };
                RongContext.getInstance().getMessageCounterLogic().registerMessageCounter(counter);
            }
        }
    }

    /**
     * 重设输入框下扩展功能 provider
     *
     * @param conversationType The type of conversation
     * @param providers        The input provider collection
     */
    public static void resetInputExtensionProvider(Conversation.ConversationType conversationType, InputProvider.ExtendProvider[] providers) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }
        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerInputProvider RongCloud SDK not init");
            return;
        }

        // A null array throws only after the process and RongContext checks pass. In a subprocess
        // or before init the call only logs.
        if (providers == null)
            throw new IllegalArgumentException();

        RongContext.getInstance().resetInputExtentionProvider(conversationType, providers);
    }

    /**
     * 添加输入框下扩展功能 provider
     *
     * @param conversationType The type of conversation
     * @param providers        The input provider collection
     */
    public static void addInputExtensionProvider(Conversation.ConversationType conversationType, InputProvider.ExtendProvider[] providers) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "Rong SDK should not be initialized at subprocess");
            return;
        }
        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerInputProvider RongCloud SDK not init");
            return;
        }

        if (providers == null)
            throw new IllegalArgumentException();

        // Same checks as resetInputExtensionProvider, but this uses RongContext's add operation
        // instead of its reset operation for the type.
        RongContext.getInstance().addInputExtentionProvider(conversationType, providers);
    }


    /**
     * 添加会话页面 template
     *
     * @param conversationProvider 会话页面 provider。
     */
    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider conversationProvider) {

        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }

        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerConversationTemplate RongCloud SDK not init");
            return;
        }

        // A null provider throws only after the process and RongContext checks pass.
        if (conversationProvider == null)
            throw new IllegalArgumentException();

        RongContext.getInstance().registerConversationTemplate(conversationProvider);

    }

    /**
     * 设置最大语音留言时长。
     *
     * @param duration 最大语音留言时长.
     */
    public void setMaxVoiceDurationg(int duration) {
        // Requires both RongContext and its voice input provider to exist, and passes duration
        // through unchanged.
        RongContext.getInstance().getVoiceInputProvider().setMaxVoiceDuration(duration);
    }

    /**
     * 获取连接状态。
     *
     * @return 连接状态。
     */
    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    /**
     * 获取会话列表。
     *
     * @param callback 会话列表数据回调。
     */
    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        // The list and lookup calls in this group forward directly to RongIMClient and post no
        // events, unlike the mutating calls further down.
        RongIMClient.getInstance().getConversationList(callback);
    }

    /**
     * 获取会话列表。
     *
     * @return 会话列表。
     */
    @Deprecated
    public List<Conversation> getConversationList() {
        return RongIMClient.getInstance().getConversationList();
    }

    /**
     * 根据会话类型，获取会话列表。
     *
     * @param callback          会话列表数据回调。
     * @param conversationTypes 会话类型。
     */
    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... conversationTypes) {
        RongIMClient.getInstance().getConversationList(callback, conversationTypes);
    }

    /**
     * 根据会话类型，获取会话列表。
     *
     * @param conversationTypes 会话类型。
     * @return 会话列表。
     */
    @Deprecated
    public List<Conversation> getConversationList(Conversation.ConversationType... conversationTypes) {
        return RongIMClient.getInstance().getConversationList(conversationTypes);
    }


    /**
     * 获取某个会话。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param callback         得到会话的回调，Conversation 为会话实体类。
     * @refer {Object\Conversation}
     */
    public void getConversation(Conversation.ConversationType conversationType, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(conversationType, targetId, callback);
    }

    /**
     * 获取某个会话。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @return 相对应的会话实体类对象。
     * @refer { Object\Conversation }
     */
    @Deprecated
    public Conversation getConversation(Conversation.ConversationType conversationType, String targetId) {
        return RongIMClient.getInstance().getConversation(conversationType, targetId);
    }

    /**
     * 删除某一会话。
     *
     * @param type     会话类型。
     * @param targetId 目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param callback 删除回调。
     */
    public void removeConversation(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                // The caller's callback runs first. ConversationRemoveEvent is posted only when
                // the result is true, and client errors reach the caller through onFail.
                if (callback != null)
                    callback.onSuccess(bool);

                if (bool)
                    RongContext.getInstance().getEventBus().post(new Event.ConversationRemoveEvent(type, targetId));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onFail(e);
            }
        });
    }

    /**
     * 删除某一会话。
     *
     * @param type     会话类型。
     * @param targetId 目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @return 是否删除成功。
     */
    @Deprecated
    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        // Blocking variant. It posts the same ConversationRemoveEvent only when the client returns
        // true.
        boolean r = RongIMClient.getInstance().removeConversation(type, targetId);
        if (r)
            RongContext.getInstance().getEventBus().post(new Event.ConversationRemoveEvent(type, targetId));

        return r;
    }

    /**
     * 设置某一会话为置顶或非置顶。
     *
     * @param type     会话类型。
     * @param id       目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param isTop    是否置顶。
     * @param callback 设置回调。
     */
    public void setConversationToTop(final Conversation.ConversationType type, final String id, final boolean isTop, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, id, isTop, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                // ConversationTopEvent carries the requested isTop value and is posted only after
                // a true result, following the caller's onSuccess.
                if (callback != null)
                    callback.onSuccess(bool);

                if (bool)
                    RongContext.getInstance().getEventBus().post(new Event.ConversationTopEvent(type, id, isTop));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onFail(e);
            }
        });
    }
    /**
     * 设置讨论组管理员。
     *
     * @param groupId        管理员所在讨论组。
     * @param userId         要设置的用户Id。
     * @param callback       操作回调。
     */
    public void changeGroupAdmin(String groupId, String userId, final RongIMClient.ResultCallback<Boolean> callback) {
        // Pure relay with null-tolerant callbacks. No event is posted, so anything that must
        // refresh has to do so from the caller's callback.
        RongIMClient.getInstance().changeGroupAdmin(groupId, userId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (callback != null)
                    callback.onSuccess(bool);


            }
            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onFail(e);
            }
        });
    }

    /**
     * 获取讨论组。该方法从本地数据库获取该讨论组。
     *
     * @param discussionId 要获取讨论组的 Id。
     * @param callback       获取讨论组结果回调。
     */
    public void getLocalDiscussion(String discussionId, final RongIMClient.ResultCallback callback) {
        RongIMClient.getInstance().getLocalDiscussion(discussionId, new RongIMClient.ResultCallback<Discussion>() {

            @Override
            public void onSuccess(Discussion discussion) {
                if (callback != null)
                    callback.onSuccess(discussion);

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // Any client error is reported to the caller as PARAMETER_ERROR, whatever the
                // original code was.
                if (callback != null)
                    callback.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
        });
    }




    /**
     * 设置某一会话为置顶或非置顶。
     *
     * @param type     会话类型。
     * @param targetId 目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param isTop    是否置顶。
     * @return 是否设置成功。
     */
    @Deprecated
    public boolean setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop) {
        boolean r = RongIMClient.getInstance().setConversationToTop(type, targetId, isTop);
        if (r)
            RongContext.getInstance().getEventBus().post(new Event.ConversationTopEvent(type, targetId, isTop));

        return r;
    }

    /**
     * 获取所有会话总的未读消息数目。
     *
     * @param callback 获取所有会话总的未读消息数目回调，int 为获取到的数值。
     */
    public void getTotalUnreadCount(final RongIMClient.ResultCallback<Integer> callback) {
        // Wrapping the callback lets the caller pass null. Errors are reported through onFail.
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer i) {
                if (callback != null)
                    callback.onSuccess(i);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onFail(e);
            }
        });
    }

    /**
     * 获取所有会话总的未读消息数目。
     *
     * @return 所有会话总的未读消息数目。
     */
    @Deprecated
    public int getTotalUnreadCount() {
        return RongIMClient.getInstance().getTotalUnreadCount();
    }

    /**
     * 获取某项会话的未读消息数。
     *
     * @param type     会话类型。
     * @param targetId 会话目标 Id，根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或者发布订阅号 Id。
     * @param callback 获取某项会话的未读消息数回调，int 为获取到的数值。
     */
    public void getUnreadCount(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(type, targetId, callback);
    }

    /**
     * 获取会话免打扰设置之后的未读消息总数
     * @param map 会话 Id 与会话类型。
     * @param callback 获取未读消息数回调，int 为获取到的数值。
     */
    public void getNotNotifyUnreadCount(Map<String, Conversation.ConversationType> map,RongIMClient.ResultCallback<Integer> callback){
        RongIMClient.getInstance().getNotNotifyUnreadCount(map, callback);
    }


    /**
     * 获取某项会话的未读消息数。
     *
     * @param type     会话类型。
     * @param targetId 会话目标 Id，根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或者发布订阅号 Id。
     * @return 未读消息数目。
     */
    @Deprecated
    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().getUnreadCount(type, targetId);
    }

    /**
     * 按会话类型获取所有会话的未读消息数目。
     *
     * @param conversationTypes 会话类型。
     * @param callback          获取某些会话的未读消息数回调，int 为获取到的数值。
     */
    public void getUnreadCount(RongIMClient.ResultCallback<Integer> callback, Conversation.ConversationType... conversationTypes) {
        RongIMClient.getInstance().getUnreadCount(callback, conversationTypes);
    }

    /**
     * 按会话类型获取所有会话的未读消息数目。
     *
     * @param conversationTypes 会话类型。
     * @return 所有会话的未读消息数目。
     */
    @Deprecated
    public int getUnreadCount(Conversation.ConversationType... conversationTypes) {
        return RongIMClient.getInstance().getUnreadCount(conversationTypes);
    }

    /**
     * 按会话类型获取所有会话的未读消息数目。
     *
     * @param conversationTypes 会话类型。
     * @param callback          获取某些会话的未读消息数回调，int 为获取到的数值。
     */
    public void getUnreadCount(Conversation.ConversationType[] conversationTypes, RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(conversationTypes, callback);
    }



    /**
     * 获取某个会话中，指定数量的最新消息实体。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param count            要获取的消息数量。
     * @return 消息实体类列表。
     * @refer { Object\Message}
     */
    @Deprecated
    public List<Message> getLatestMessages(Conversation.ConversationType conversationType, String targetId, int count) {
        // The deprecated methods that return a list or count call the client synchronously and
        // block the calling thread until it answers; the callback overloads are the asynchronous
        // equivalents.
        return RongIMClient.getInstance().getLatestMessages(conversationType, targetId, count);
    }

    /**
     * 获取某个会话中，指定数量的最新消息实体。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param count            要获取的消息数量。
     * @param callback         返回消息实体类的回调， List&lt;Message&gt; 为消息列表。
     * @refer { Object\Message}
     */
    public void getLatestMessages(Conversation.ConversationType conversationType, String targetId, int count, RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, count, callback);
    }

    /**
     * 获取某个会话中，指定id之前指定数量的最新消息。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param oldestMessageId  最后一条消息的 Id，获取此消息之前的 count 条消息。
     * @param count            要获取的消息数量。
     * @return 消息实体类列表。
     * @refer { Object\Message}
     */
    @Deprecated
    public List<Message> getHistoryMessages(Conversation.ConversationType conversationType, String targetId, long oldestMessageId, int count) {
        return RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, oldestMessageId, count);
    }

    /**
     * 获取某个会话中，指定id之前指定数量的消息，可按消息类型进行筛选。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param objectName       消息类型名，传 null 时表示不需要筛选类型，获取全部。
     * @param oldestMessageId  最后一条消息的 Id，获取此消息之前的 count 条消息。
     * @param count            要获取的消息数量。
     * @return 消息实体类列表。
     * @refer { Object\Message}
     */
    @Deprecated
    public List<Message> getHistoryMessages(Conversation.ConversationType conversationType, String targetId, String objectName, long oldestMessageId, int count) {
        return RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, objectName, oldestMessageId, count);
    }


    /**
     * 获取某个会话中，指定时间之前指定数量的消息，可按消息类型进行筛选。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param objectName       消息类型名，传 null 时表示不需要筛选类型，获取全部。
     * @param dataTime         开始获取消息的时间戳，获取此时间之前的 count 条消息。
     * @param count            要获取的消息数量。
     * @param callback         返回消息实体类的回调，List&lt;Message&gt; 为消息列表。
     * @refer { Object\Message}
     */
    public void getHistoryMessages(Conversation.ConversationType conversationType, String targetId, String objectName, long dataTime, int count, RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, objectName, dataTime, count, callback);
    }

    /**
     * 获取某个会话中，指定时间之前指定数量的最新消息。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param dataTime         开始获取消息的时间戳，获取此时间之前的 count 条消息。
     * @param count            要获取的消息数量。
     * @param callback         返回消息实体类的回调，List&lt;Message&gt; 为消息列表。
     * @refer { Object\Message}
     */
    public void getHistoryMessages(Conversation.ConversationType conversationType, String targetId, long dataTime, int count, RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, dataTime, count, callback);
    }

    /**
     * 获取远端历史消息记录
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param dataTime         开始获取消息的时间戳，获取此时间之前的 count 条消息。
     * @param count            要获取的消息数量。
     * @param callback         返回消息实体类的回调，List&lt;Message&gt; 为消息列表。
     * @refer { Object\Message}
     */
    public void getRemoteHistoryMessages(Conversation.ConversationType conversationType, String targetId, long dataTime, int count, RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, dataTime, count, callback);
    }

    /**
     * 删除消息
     *
     * @param ids 要删除的消息 Id 数组。
     * @return 是否删除成功。
     */
    @Deprecated
    public boolean deleteMessages(int[] ids) {
        Boolean b = RongIMClient.getInstance().deleteMessages(ids);
        // The MessageDeleteEvent is posted only when the client reports success, and it carries
        // the same id array that was passed in.
        if (b)
            RongContext.getInstance().getEventBus().post(new Event.MessageDeleteEvent(ids));

        return b;
    }


    /**
     * 删除消息。
     *
     * @param targetId    会话的 Id。
     * @param messageIds  要删除的消息 Id 数组。
     * @param callback 删除消息回调。
     */
    public void deleteMessages(final String targetId, final String[] messageIds, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(targetId, messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                // The event is posted before the caller hears the result, the reverse of
                // removeConversation. The caller gets onCallback with the raw boolean.
                if (bool)
                    RongContext.getInstance().getEventBus().post(new Event.MessageDeleteEvent2(targetId, messageIds));

                if (callback != null) {
                    callback.onCallback(bool);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onError(e);
            }
        });
    }

    /**
     * 删除消息
     *
     * @param targetId    会话的 Id。
     * @param messageIds  要删除的消息 Id 数组。
     * @return 是否删除成功。
     */
    @Deprecated
    public boolean deleteMessages(String targetId, String[] messageIds){
        Boolean b = RongIMClient.getInstance().deleteMessages(targetId, messageIds);
        if (b)
            RongContext.getInstance().getEventBus().post(new Event.MessageDeleteEvent2(targetId, messageIds));

        return b;
    }

    /**
     * 删除某个会话中的所有消息。
     *
     * @param type     会话类型。
     * @param targetId 目标 Id。根据不同的 conversationType，可能是：讨论组 Id、群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param callback 清除了一项会话的所有消息的回调。
     */
    public void clearMessages(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                // MessagesClearEvent is posted before the caller's onCallback, and only when the
                // result is true.
                if (bool)
                    RongContext.getInstance().getEventBus().post(new Event.MessagesClearEvent(type, targetId));

                if (callback != null) {
                    callback.onCallback(bool);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onError(e);
            }
        });
    }
    /**
     * 删除某个会话中的所有消息。
     *
     * @param type     会话类型。
     * @param targetId 目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @return 是否清除成功。
     */
    @Deprecated
    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        boolean r = RongIMClient.getInstance().clearMessages(type, targetId);
        if (r)
            RongContext.getInstance().getEventBus().post(new Event.MessagesClearEvent(type, targetId));

        return r;
    }


    /**
     * 把会话中所有未读消息数清零。
     *
     * @param type     会话类型。
     * @param targetId 会话的 Id，根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @return 是否清除成功。
     */
    @Deprecated
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        boolean r = RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        if (r)
            RongContext.getInstance().getEventBus().post(new Event.ConversationUnreadEvent(type, targetId));

        return r;
    }


    /**
     * 清除会话中的未读消息条数。
     *
     * @param type     会话类型。
     * @param targetId 会话的 Id，根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @return 是否清除成功。
     */
    @Deprecated
    public boolean clear(Conversation.ConversationType type, String targetId) {
        // Same effect as the deprecated clearMessagesUnreadStatus(type, targetId): same client
        // call and the same event only on true.
        boolean r = RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        if (r)
            RongContext.getInstance().getEventBus().post(new Event.ConversationUnreadEvent(type, targetId));

        return r;
    }

    /**
     * 把会话中所有未读消息数清零。
     *
     * @param type     会话类型。
     * @param targetId 会话的 Id，根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param callback 清除会话中所有未读消息结果回调。
     */
    public void clearMessagesUnreadStatus(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (callback != null)
                    callback.onSuccess(bool);

                    // ConversationUnreadEvent is posted on every success, whatever the boolean
                    // says, unlike the synchronous forms, which require true.
                    RongContext.getInstance().getEventBus().post(new Event.ConversationUnreadEvent(type, targetId));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onError(e);
            }
        });
    }
    public void clearMessagesUnreadStatusForPrivate(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        // Same client call as clearMessagesUnreadStatus, but no ConversationUnreadEvent is posted;
        // only the caller hears the result.
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (callback != null)
                    callback.onSuccess(bool);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onError(e);
            }
        });
    }

    /**
     * 将消息的接收状态，设为已读或者已下载。
     *
     * @param messageId      消息的 Id，为数据库的 Id 字段，请注意不是 messageId 字段。
     * @param receivedStatus 消息接收状态。
     * @param direction      消息的方向。
     * @param targetId       targetId
     * @return 是否修改成功。
     * @refer { Object\ReceivedStatus }
     */
    @Deprecated
    public boolean setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, Message.MessageDirection direction, String targetId) {
        return RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, direction, targetId);
    }

    /**
     * 将消息的接收状态，设为已读或者已下载。
     *
     * @param messageId      消息的 Id，为数据库的 Id 字段，请注意不是 messageId 字段。
     * @param receivedStatus 消息接收状态
     * @param direction      消息的方向。
     * @param targetId       targetId
     * @param callback      回调。
     * @refer { io.rong.imlib.model.ReceivedStatus }
     */
    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, Message.MessageDirection direction, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, direction, targetId, callback);
    }

    /**
     * 设置会话内消息的接收状态
     *
     * @param targetId
     * @param conversationContent
     * @param receivedStatus
     * @param direction
     * @param callback
     */
    public void setMessageReceivedStatus(String targetId, String conversationContent, Message.ReceivedStatus receivedStatus, Message.MessageDirection direction, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageReceivedStatus(targetId, conversationContent, receivedStatus, direction, callback);
    }

    /**
     * 设置消息的发送状态。
     *
     * @param messageId  消息的 Id，为数据库的 Id 字段，请注意不是 messageId 字段。
     * @param sentStatus 消息发送状态。
     * @return 是否设置成功。
     * @refer { Object\Message}
     */
    @Deprecated
    public boolean setMessageSentStatus(int messageId, Message.SentStatus sentStatus) {
        boolean r = RongIMClient.getInstance().setMessageSentStatus(messageId, sentStatus);
        if (r)
            RongContext.getInstance().getEventBus().post(new Event.MessageSentStatusEvent(messageId, sentStatus));

        return r;
    }

    /**
     * 设置消息的发送状态。
     *
     * @param messageId  消息的 Id，为数据库的 Id 字段，请注意不是 messageId 字段。
     * @param sentStatus 消息发送状态
     * @param callback   回调。
     * @refer { Object\SentStatus}
     */
    public void setMessageSentStatus(final int messageId, final Message.SentStatus sentStatus, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageSentStatus(messageId, sentStatus, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (callback != null)
                    callback.onSuccess(bool);

                // MessageSentStatusEvent is posted only when the client reports true, after the
                // caller's onSuccess.
                if (bool)
                    RongContext.getInstance().getEventBus().post(new Event.MessageSentStatusEvent(messageId, sentStatus));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onError(e);
            }
        });
    }
    /**
     * 获取会话草稿。
     *
     * @param type     会话类型。
     * @param targetId 目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或者发布订阅号 Id。
     * @return 会话草稿内容。
     */
    @Deprecated
    public String getTextMessageDraft(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().getTextMessageDraft(type, targetId);
    }

    /**
     * 保存会话草稿。
     *
     * @param type     会话类型。
     * @param targetId 目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param content  内容。
     * @return 是否保存成功。
     */
    @Deprecated
    public boolean saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content) {
        return RongIMClient.getInstance().saveTextMessageDraft(type, targetId, content);
    }

    /**
     * 清除文本类会话草稿。
     *
     * @param type     会话类型。
     * @param targetId 目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @return 是否清除成功。
     */
    @Deprecated
    public boolean clearTextMessageDraft(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().clearTextMessageDraft(type, targetId);
    }

    /**
     * 获取会话草稿。
     *
     * @param type     会话类型。
     * @param targetId 目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或者发布订阅号 Id。
     * @param callback 异步回调草稿相关。
     */
    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<String> callback) {
        // The callback forms tag the draft as DraftType.TEXT_DRAFT, whereas the deprecated forms
        // above call the client without a draft type.
        RongIMClient.getInstance().getTextMessageDraft(DraftType.TEXT_DRAFT, type, targetId, callback);
    }

    /**
     * 保存会话草稿。
     *
     * @param type     会话类型。
     * @param targetId 目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param content  内容。
     * @param callback 异步回调草稿相关。
     */
    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().saveTextMessageDraft(DraftType.TEXT_DRAFT, type, targetId, content, callback);
    }

    /**
     * 清除文本类会话草稿。
     *
     * @param type     会话类型。
     * @param targetId 目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param callback 异步回调草稿相关。
     */
    public void clearTextMessageDraft(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearTextMessageDraft(DraftType.TEXT_DRAFT, type, targetId, callback);
    }

    /**
     * 获取讨论组信息。
     *
     * @param discussionId 要获取讨论组的 Id。
     * @param callback       获取讨论组信息的回调。
     * @refer { Object\Discussion}
     */
    public void getDiscussion(String discussionId, RongIMClient.ResultCallback<Discussion> callback) {
        RongIMClient.getInstance().getDiscussion(discussionId, callback);
    }


    /**
     * 设置讨论组名称。
     *
     * @param discussionId 要设置讨论组的 Id。
     * @param name         讨论组的名字。
     * @param callback       设置讨论组名称的回调。
     */
    public void setDiscussionName(final String discussionId, final String name, final RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setDiscussionName(discussionId, name, new RongIMClient.OperationCallback() {

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onError(e);
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    // Builds a Discussion from the id and name just set and pushes it into the
                    // user-info cache before notifying the caller.
                    Discussion discussion = new Discussion(discussionId, name);
                    discussion.setOnlyUseReciveNotifyMessageEncrptyType(true);//只用于刷新群标题，不刷新成员列表
                    RongUserInfoManager.getInstance().setDiscussionInfo(discussion);
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 用来创建新的讨论组。
     *
     * @param name         讨论组名称。
     * @param userIdList   用户列表。
     * @param callback       创建讨论组及结果回调。
     */
    public void createDiscussion(final String name, final List<String> userIdList, final RongIMClient.CreateDiscussionCallback callback) {
        RongIMClient.getInstance().createDiscussion(name, null, userIdList, new RongIMClient.CreateDiscussionCallback() {
                    @Override
                    public void onSuccess(String discussionId) {
                        // Posts CreateDiscussionEvent with the name and member list before the
                        // caller's onCallback. No screen is opened, unlike createDiscussionChat.
                        RongContext.getInstance().getEventBus().post(new Event.CreateDiscussionEvent(discussionId, name, userIdList));

                        if (callback != null)
                            callback.onCallback(discussionId);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (callback != null)
                            callback.onError(e);
                    }
                }
        );
    }

    /**
     * 添加用户到讨论组。
     *
     * @param discussionId 讨论组的 Id。
     * @param userIdList   用户列表。
     * @param callback       增加讨论组成员结果回调。
     */
    public void addMemberToDiscussion(final String discussionId, final List<String> userIdList, final RongIMClient.ResultCallback callback) {
        RongIMClient.getInstance().addMemberToDiscussion(discussionId, userIdList, new RongIMClient.ResultCallback() {

            @Override
            public void onSuccess(Object obj) {
                // AddMemberToDiscussionEvent is posted before the caller's onSuccess, so bus
                // subscribers update first.
                RongContext.getInstance().getEventBus().post(new Event.AddMemberToDiscussionEvent(discussionId, userIdList));

                if (callback != null)
                    callback.onSuccess(obj);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onError(e);
            }
        });
    }

    /**
     * 从讨论组中移除用户。
     *
     * @param discussionId 讨论组的 Id。
     * @param userId       用户 Id。
     * @param callback       从讨论组移除用户并返回结果回调。
     */
    public void removeMemberFromDiscussion(final String discussionId, final String userId, final RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeMemberFromDiscussion(discussionId, userId, new RongIMClient.OperationCallback() {

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onError(e);
            }

            @Override
            public void onSuccess() {
                // RemoveMemberFromDiscussionEvent is posted before the caller's onSuccess.
                RongContext.getInstance().getEventBus().post(new Event.RemoveMemberFromDiscussionEvent(discussionId, userId));

                if (callback != null)
                    callback.onSuccess();
            }
        });
    }


    /**
     * 将多个用户从讨论组中移除。
     *
     * @param discussionId 讨论组的 Id。
     * @param userIds       多个用户 id。
     * @param callback       从讨论组移除用户并返回结果回调。
     */
    public void removeMembersFromDiscussion(final String discussionId, final List<String> userIds, final RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeMembersFromDiscussion(discussionId, userIds, new RongIMClient.OperationCallback() {

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onError(e);
            }

            @Override
            public void onSuccess() {
                RongContext.getInstance().getEventBus().post(new Event.RemoveMemberFromDiscussionEvent(discussionId, userIds.get(userIds.size()-1)));

                if (callback != null)
                    callback.onSuccess();
            }
        });
    }

    /**
     * 退出该讨论组。
     *
     * @param discussionId 讨论组的 Id。
     * @param callback       退出讨论组并返回结果回调。
     */
    public void quitDiscussion(final String discussionId, final RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().quitDiscussion(discussionId, new RongIMClient.OperationCallback() {

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onError(e);
            }

            @Override
            public void onSuccess() {
                // QuitDiscussionEvent is posted before the caller's onSuccess; errors go only to
                // the caller.
                RongContext.getInstance().getEventBus().post(new Event.QuitDiscussionEvent(discussionId));

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 插入一条消息体进入本地存储系统中，但不会进行消息的发送。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param senderUserId     发送者 Id。
     * @param content          消息内容。
     * @param callback           插入消息结果回调。
     */
    public void insertMessage(Conversation.ConversationType conversationType, String targetId, String senderUserId, MessageContent content, final RongIMClient.ResultCallback<Message> callback) {
        MessageTag messageTag = content.getClass().getAnnotation(MessageTag.class);
        // Only content whose tag has the low bit set is inserted. For example, flag 3 passes (3 &
        // 1 = 1), while flag 2 (2 & 1 = 0) is only logged and the callback is not called.
        if (messageTag != null && (messageTag.flag() & 1) == 1) {
            RongIMClient.getInstance().insertMessage(conversationType, targetId, senderUserId, content, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    if (callback != null)
                        callback.onSuccess(message);

                    // The stored message is posted on the event bus after the caller's onSuccess.
                    RongContext.getInstance().getEventBus().post(message);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    if (callback != null)
                        callback.onError(e);

                    // On failure the bare ErrorCode object itself is posted on the event bus.
                    RongContext.getInstance().getEventBus().post(e);

                }
            });
        } else {
            RLog.e(TAG, "insertMessage Message is missing MessageTag.ISPERSISTED");
        }
    }

    /**
     * 插入一条消息体进入本地存储系统中，但不会进行消息的发送。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param senderUserId     发送者 Id。
     * @param content          消息内容。
     * @return 插入的消息。
     */
    @Deprecated
    public Message insertMessage(Conversation.ConversationType conversationType, String targetId, String senderUserId, MessageContent content) {
        Message message;
        MessageTag messageTag = content.getClass().getAnnotation(MessageTag.class);
        // Differs from the callback form: content without the low tag bit is still wrapped by
        // Message.obtain, posted and returned, but it is not passed to the client's insert.
        if (messageTag != null && (messageTag.flag() & 1) == 1) {
            message = RongIMClient.getInstance().insertMessage(conversationType, targetId, senderUserId, content);
        } else {
            message = Message.obtain(targetId, conversationType, content);
            RLog.e(TAG, "insertMessage Message is missing MessageTag.ISPERSISTED");
        }


        RongContext.getInstance().getEventBus().post(message);

        return message;
    }

    /**
     * 直接通过 XMPP 发送消息，不在界面显示，也不插入本地。
     *
     * @param conversationType 会话的类型。
     * @param targetId         会话的 Id。
     * @param content          消息的内容。
     * @param result           消息的回调。
     */
    public void sendMessageNotShowAndInsert(final Conversation.ConversationType conversationType, final String targetId,
                                            final MessageContent content, final RongIMClient.SendMessageCallback result) {
        // Bypasses filterSendMessage and the event bus. Private targets go to sendSingleMessage
        // with the id lowercased, and every other type goes to sendMulMessage with the id as
        // given.
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            XmppClient.getInstance().sendSingleMessage(targetId.toLowerCase(), content,
                    new OnMessageSendStatueCallBack() {
                        @Override
                        public void onScuccess(String id, Object data) {
                            if (result != null) {
                                // Success reports the literal 1, and failure reports the literal 2
                                // with RC_MSG_SEND_FAIL, rather than any stored message id.
                                result.onSuccess(1);
                            }
                        }

                        @Override
                        public void onFailed(String id, Object data) {
                            if (result != null) {
                                result.onError(2, RongIMClient.ErrorCode.RC_MSG_SEND_FAIL);
                            }
                        }
                    });
        } else {
            XmppClient.getInstance().sendMulMessage(targetId, content, new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String id, Object data) {
                    if (result != null) {
                        result.onSuccess(1);
                    }
                }

                @Override
                public void onFailed(String id, Object data) {
                    if (result != null) {
                        result.onError(2, RongIMClient.ErrorCode.RC_MSG_SEND_FAIL);
                    }
                }
            });
        }
    }

    /**
     * 发送消息。
     *
     * @param conversationType 会话的类型。
     * @param targetId         会话的 Id，根据不同的 ConversationType 为 聊天室 id,群组 id，用户 id 或者发布订阅号 id。
     * @param content          消息的内容。
     * @param pushContent      push通知内容。
     * @param pushData         push通知携带数据。
     * @param callback         消息的回调。
     * @return 发送的消息。
     * @deprecated 使用 {@link #sendMessage(Conversation.ConversationType, String, MessageContent, String, String, RongIMClient.SendMessageCallback, RongIMClient.ResultCallback)} 代替
     */
    @Deprecated
    public Message sendMessage(final Conversation.ConversationType conversationType, String targetId, MessageContent content, String pushContent, String pushData,
            final RongIMClient.SendMessageCallback callback) {
        // The holder is filled only after the synchronous client send returns, and the send
        // callbacks act only once it is filled. They then update the status and time of the same
        // message object this method returns.
        final RongIMClient.ResultCallback.Result<Message> result = new RongIMClient.ResultCallback.Result<>();

        Message message = Message.obtain(targetId, conversationType, content);
        // filterSendMessage fills the extra and lets the send listener replace or cancel the
        // message. A null result means it was cancelled, and nothing is sent.
        Message afterSendMsg = filterSendMessage(message);

        if(afterSendMsg == null){
            return null;
        }

        message = (afterSendMsg != message ? afterSendMsg : message);
        // User info is attached to the content when that option is on. Only the content, not the
        // Message wrapper, reaches the client in this overload.
        message.setContent(setMessageAttachedUserInfo(message.getContent()));
        Message sentMessage = RongIMClient.getInstance().sendMessage(conversationType, targetId, message.getContent(), pushContent, pushData, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                if (result.t != null) {
                    result.t.setSentStatus(Message.SentStatus.SENT);
                    // A server send time replaces the local time when the client knows it. A value
                    // of 0 keeps the local time.
                    long serverTime = RongIMClient.getInstance().getSendTimeByMessageId(integer);
                    if (serverTime != 0)
                        result.t.setSentTime(serverTime);
                    filterSentMessage(result.t, null);
                    if (callback != null)
                        callback.onSuccess(integer);
                }
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                if (result.t != null) {
                    result.t.setSentStatus(Message.SentStatus.FAILED);
                    filterSentMessage(result.t, errorCode);

                    if (callback != null)
                        callback.onError(integer, errorCode);
                }
            }
        });

        MessageContent content2 = sentMessage.getContent();

        // Persisted content is posted on the event bus. An InformationNotificationMessage whose
        // extra JSON has notiType noti_withdraw returns early without being posted.
        MessageTag messageTag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (messageTag != null && (messageTag.flag() & 1) == 1) {
            if (content2 != null && content2 instanceof InformationNotificationMessage) {
                String jsonStr = ((InformationNotificationMessage)content2).getExtra();
                String typeTag = ActivityUtil.getStringFromJsonStr(jsonStr, "notiType");
                if("noti_withdraw".equals(typeTag)) {
                    result.t = sentMessage;
                    return sentMessage;
                }
            }
            RongContext.getInstance().getEventBus().post(sentMessage);
        }

        result.t = sentMessage;
        return sentMessage;
    }

    /**
     * 发送消息。
     *
     * @param conversationType 会话的类型。
     * @param targetId         会话的 Id，根据不同的 ConversationType 为 聊天室 id,群组 id，用户 id 或者发布订阅号 id。
     * @param content          消息的内容。
     * @param pushContent      push通知内容。
     * @param pushData         push通知携带数据。
     * @param callback         消息的回调。
     */
    public void sendMessage(final Conversation.ConversationType conversationType, String targetId, MessageContent content, String pushContent, String pushData,
            final RongIMClient.SendMessageCallback callback, final RongIMClient.ResultCallback<Message> resultCallback) {
        try{
            // The sensitive-content check runs first. When dealSensitive returns false,
            // resultCallback gets UNKNOWN and nothing is sent. An exception inside the check is
            // printed, and sending continues.
            boolean b = MessageUtils.dealSensitive(content);
            if (!b){
                if (resultCallback != null) {
                    resultCallback.onError(RongIMClient.ErrorCode.UNKNOWN);
                }
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        final RongIMClient.ResultCallback.Result<Message> result = new RongIMClient.ResultCallback.Result<>();

        Message message = Message.obtain(targetId, conversationType, content);
        Message afterSendMsg = filterSendMessage(message);

        if(afterSendMsg == null){
            return;
        }

        message = (afterSendMsg != message ? afterSendMsg : message);
        message.setContent(setMessageAttachedUserInfo(message.getContent()));
        RongIMClient.getInstance().sendMessage(conversationType, targetId, message.getContent(), pushContent, pushData, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                if (result.t != null) {
                    result.t.setSentStatus(Message.SentStatus.SENT);
                    long serverTime = RongIMClient.getInstance().getSendTimeByMessageId(integer);
                    if (serverTime != 0)
                        result.t.setSentTime(serverTime);
                    filterSentMessage(result.t, null);
                    if (callback != null)
                        callback.onSuccess(integer);
                }
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                if (result.t != null) {
                    result.t.setSentStatus(Message.SentStatus.FAILED);
                    filterSentMessage(result.t, errorCode);

                    if (callback != null)
                        callback.onError(integer, errorCode);
                }
            }
        }, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                MessageContent content2 = message.getContent();

                MessageTag messageTag = content2.getClass().getAnnotation(MessageTag.class);
                if (messageTag != null && (messageTag.flag() & 1) == 1) {
                    RongContext.getInstance().getEventBus().post(message);
                }

                // Filling result.t here is what lets the send callbacks above mark this stored
                // message SENT or FAILED and relay their outcome.
                result.t = message;
                if (resultCallback != null) {
                    resultCallback.onSuccess(message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // Storage errors are posted as the bare ErrorCode on the event bus and also
                // reported to resultCallback.
                RongContext.getInstance().getEventBus().post(e);
                if (resultCallback != null) {
                    resultCallback.onError(e);
                }
            }
        });
    }

    /**
     * 发送消息。
     *
     * @param message     消息实体。
     * @param pushContent push 通知内容。
     * @param pushData    push 通知携带数据。
     * @param result      发送消息的回调。
     */
    public void sendMessage(final Message message, final String pushContent, final String pushData,
            final RongIMClient.SendMessageCallback result, final RongIMClient.ResultCallback<Message> resultCallback) {
        try {
            // Same flow as the content overload, but it starts from a caller-built Message and
            // checks that message's content for sensitive text.
            boolean b = MessageUtils.dealSensitive(message.getContent());
            if (!b){
                if (resultCallback != null) {
                    resultCallback.onError(RongIMClient.ErrorCode.UNKNOWN);
                }
                return;
            }
        }catch (Exception e){
            e.printStackTrace();

        }


        final RongIMClient.ResultCallback.Result<Message> tag = new RongIMClient.ResultCallback.Result<>();

        Message after = filterSendMessage(message);

        if(after == null){
            return;
        }

        after = (after != message ? after : message);
        after.setContent(setMessageAttachedUserInfo(after.getContent()));
        RongIMClient.getInstance().sendMessage(after, pushContent, pushData, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                if (tag.t != null) {
                    tag.t.setSentStatus(Message.SentStatus.SENT);

                    long serverTime = RongIMClient.getInstance().getSendTimeByMessageId(integer);
                    if (serverTime != 0)
                        tag.t.setSentTime(serverTime);

                    filterSentMessage(tag.t, null);

                    if (result != null)
                        result.onSuccess(integer);
                }
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                if (tag.t != null) {
                    tag.t.setSentStatus(Message.SentStatus.FAILED);
                    filterSentMessage(tag.t, errorCode);
                    if (result != null)
                        result.onError(integer, errorCode);
                }
            }
        }, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message1) {
                // The holder is filled before anything else in this callback, so a send outcome
                // that arrives afterwards can update the stored message.
                tag.t = message1;
                MessageContent content2 = message1.getContent();

                MessageTag messageTag = content2.getClass().getAnnotation(MessageTag.class);
                if (messageTag != null && (messageTag.flag() & 1) == 1) {
                    RongContext.getInstance().getEventBus().post(message1);
                }

                if (resultCallback != null) {
                    resultCallback.onSuccess(message1);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RongContext.getInstance().getEventBus().post(e);
                if (resultCallback != null) {
                    resultCallback.onError(e);
                }
            }
        });
    }

    /**
     * 发送消息。
     *
     * @param message        消息实体。
     * @param pushContent    push 通知内容。
     * @param pushData       push 通知携带数据。
     * @param callback       发送消息的回调。
     * @return 发送的消息。
     * @deprecated 使用 {@link #sendMessage(Message, String, String, IRongCallback.ISendMessageCallback)} 代替
     */
    @Deprecated
    public Message sendMessage(final Message message, final String pushContent, final String pushData, final RongIMClient.SendMessageCallback callback) {
        final RongIMClient.ResultCallback.Result<Message> result = new RongIMClient.ResultCallback.Result<>();

        Message after = filterSendMessage(message);
        if (after == null)
            return null;

        after = (after != message ? after : message);
        after.setContent(setMessageAttachedUserInfo(after.getContent()));
        Message sentMessage = RongIMClient.getInstance().sendMessage(after, pushContent, pushData, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                if (result.t != null) {
                    result.t.setSentStatus(Message.SentStatus.SENT);

                    long serverTime = RongIMClient.getInstance().getSendTimeByMessageId(integer);
                    if (serverTime != 0)
                        result.t.setSentTime(serverTime);

                    filterSentMessage(result.t, null);

                    if (callback != null)
                        callback.onSuccess(integer);
                }
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                if (result.t != null) {
                    result.t.setSentStatus(Message.SentStatus.FAILED);
                    filterSentMessage(result.t, errorCode);
                    if (callback != null)
                        callback.onError(integer, errorCode);
                }
            }
        });

        MessageTag messageTag = after.getContent().getClass().getAnnotation(MessageTag.class);
        if (messageTag != null && (messageTag.flag() & 1) == 1) {
            // The persisted message is posted on the default EventBus instance, and only when the
            // final content's tag has the low bit set.
            EventBus.getDefault().post(sentMessage);
        }

        result.t = sentMessage;
        return sentMessage;
    }

    /**
     * 发送消息。
     *
     * @param message     消息实体。
     * @param pushContent push 通知内容。
     * @param pushData    push 通知携带数据。
     * @param callback    发送消息的回调。
     * @see IRongCallback.ISendMessageCallback
     */
    public void sendMessage(final Message message, final String pushContent, final String pushData, final IRongCallback.ISendMessageCallback callback) {

        try {
            boolean b = MessageUtils.dealSensitive(message.getContent());
            if (!b){
                if (callback != null) {
                    callback.onError(message, RongIMClient.ErrorCode.UNKNOWN);
                }
                return;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        Message f = filterSendMessage(message);

        if (f == null){
            // The log text records that the message was filtered to null in onSend, so sending is
            // cancelled without calling the callback.
            RLog.w(TAG, "sendMessage: 因在 onSend 中消息被过滤为 null，取消发送。");
            return;
        }

        f = (f != message ? f : message);
        // Direction is forced to SEND before user info is attached and the message is handed to
        // the client.
        f.setMessageDirection(Message.MessageDirection.SEND);
        f.setContent(setMessageAttachedUserInfo(f.getContent()));
        RongIMClient.getInstance().sendMessage(f, pushContent, pushData, new IRongCallback.ISendMessageCallback() {

            @Override
            public void onAttached(Message msg) {
                // Every stage goes through filterSentMessage before the caller's callback, so a
                // persisted message is posted once when attached and again on success.
                filterSentMessage(msg, null);
                if (callback != null)
                    callback.onAttached(msg);
            }

            @Override
            public void onSuccess(Message msg) {
                filterSentMessage(msg, null);
                if (callback != null)
                    callback.onSuccess(msg);
            }

            @Override
            public void onError(Message msg, RongIMClient.ErrorCode errorCode) {
                filterSentMessage(msg, errorCode);
                if (callback != null)
                    callback.onError(msg, errorCode);
            }
        });
    }

    /**
     * 发送加密文件消息。
     *
     * @param pushContent
     * @param conversationType 会话的类型。
     * @param targetId         会话的 Id，根据不同的 ConversationType 为群组 id，用户 id 或者发布订阅号 id。
     * @param content          消息的内容。
     * @param callback         发送会话文件消息状态的回调，带进度。
     */
    public void sendEncrptyFileMessage(String pushContent,
            final Conversation.ConversationType conversationType, String targetId, MessageContent content,
            final RongIMClient.SendImageMessageCallback callback) {

        Message message = Message.obtain(targetId, conversationType, content);
        Message afterSendMsg = filterSendMessage(message);

        if(afterSendMsg == null){
            return;
        }

        message = (afterSendMsg != message ? afterSendMsg : message);
        message.setContent(setMessageAttachedUserInfo(message.getContent()));

        final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
        // One progress event object is reused for every update. Each call sets the message and
        // progress on it and posts the same instance, so subscribers should read its values
        // straight away.
        result.t = new Event.OnReceiveMessageProgressEvent();
        RongIMClient.SendImageMessageCallback temp = new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message msg) {
                // The attached message is posted directly on the event bus, not through
                // filterSentMessage.
                RongContext.getInstance().getEventBus().post(msg);

                if (callback != null)
                    callback.onAttached(msg);
            }

            @Override
            public void onProgress(Message msg, int progress) {
                if (result.t != null) {
                    result.t.setMessage(msg);
                    result.t.setProgress(progress);
                    RongContext.getInstance().getEventBus().post(result.t);

                    if (callback != null)
                        callback.onProgress(msg, progress);
                }
            }

            @Override
            public void onError(Message msg, RongIMClient.ErrorCode errorCode) {
                filterSentMessage(msg, errorCode);
                if (callback != null)
                    callback.onError(msg, errorCode);
            }

            @Override
            public void onSuccess(Message msg) {
                filterSentMessage(msg, null);
                if (callback != null)
                    callback.onSuccess(msg);
            }
        };
        // The encrypted-file client call receives the filtered content with user info already
        // attached, plus the wrapping callback above.
        RongIMClient.getInstance().sendEncrptyFileMessage(pushContent,conversationType, targetId, message.getContent(), temp);
    }
    
    /**
     * 发送文件消息。
     *
     * @param pushContent
     * @param conversationType 会话的类型。
     * @param targetId         会话的 Id，根据不同的 ConversationType 为群组 id，用户 id 或者发布订阅号 id。
     * @param content          消息的内容。
     * @param callback         发送会话文件消息状态的回调，带进度。
     */
    public void sendFileMessage(String pushContent,
                                   final Conversation.ConversationType conversationType, String targetId, MessageContent content,
                                   final RongIMClient.SendImageMessageCallback callback) {

        // Same filtering and callback wiring as sendEncrptyFileMessage; only the client method
        // called at the end differs.
        Message message = Message.obtain(targetId, conversationType, content);
        Message afterSendMsg = filterSendMessage(message);

        if(afterSendMsg == null){
            return;
        }

        message = (afterSendMsg != message ? afterSendMsg : message);
        message.setContent(setMessageAttachedUserInfo(message.getContent()));

        final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
        result.t = new Event.OnReceiveMessageProgressEvent();
        RongIMClient.SendImageMessageCallback temp = new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message msg) {
                RongContext.getInstance().getEventBus().post(msg);

                if (callback != null)
                    callback.onAttached(msg);
            }

            @Override
            public void onProgress(Message msg, int progress) {
                if (result.t != null) {
                    result.t.setMessage(msg);
                    result.t.setProgress(progress);
                    RongContext.getInstance().getEventBus().post(result.t);

                    if (callback != null)
                        callback.onProgress(msg, progress);
                }
            }

            @Override
            public void onError(Message msg, RongIMClient.ErrorCode errorCode) {
                filterSentMessage(msg, errorCode);
                if (callback != null)
                    callback.onError(msg, errorCode);
            }

            @Override
            public void onSuccess(Message msg) {
                filterSentMessage(msg, null);
                if (callback != null)
                    callback.onSuccess(msg);
            }
        };
        RongIMClient.getInstance().sendFileMessage(pushContent,conversationType, targetId, message.getContent(), temp);
    }
    
    /**
     * 发送语音消息.
     *
     * @param conversationType   会话的类型。
     * @param targetId           会话的 Id，根据不同的 ConversationType 为群组 id，用户 id 或者发布订阅号 id。
     * @param content            消息的内容。
     * @param callback           发送语音消息状态的回调。
     */
    public void sendVoiceMessage(final Conversation.ConversationType conversationType, String targetId, MessageContent content,
                                 final RongIMClient.SendImageMessageCallback callback) {

        // Attach and progress are neither forwarded to the caller nor posted on the bus, and
        // progress is only logged. Errors and success go through filterSentMessage as in the other
        // media sends.
        Message message = Message.obtain(targetId, conversationType, content);
        Message afterSendMsg = filterSendMessage(message);

        if(afterSendMsg == null){
            return;
        }

        message = (afterSendMsg != message ? afterSendMsg : message);
        message.setContent(setMessageAttachedUserInfo(message.getContent()));

        final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
        result.t = new Event.OnReceiveMessageProgressEvent();
        RongIMClient.SendImageMessageCallback temp = new RongIMClient.SendImageMessageCallback() {

            @Override
            public void onAttached(Message msg) {
            }

            @Override
            public void onProgress(Message msg, int progress) {
                LogUtils.showErrorLog("sendVoiceMessage", "progress = "+progress);
            }

            @Override
            public void onError(Message msg, RongIMClient.ErrorCode errorCode) {
                filterSentMessage(msg, errorCode);
                if (callback != null)
                    callback.onError(msg, errorCode);
            }

            @Override
            public void onSuccess(Message msg) {
                filterSentMessage(msg, null);
                if (callback != null)
                    callback.onSuccess(msg);
            }
        };
        RongIMClient.getInstance().sendVoiceMessage(conversationType, targetId, message.getContent(), temp);
    }
    /**
     * 发送图片消息。
     *
     * @param conversationType   会话的类型。
     * @param targetId           会话的 Id，根据不同的 ConversationType 为群组 id，用户 id 或者发布订阅号 id。
     * @param content            消息的内容。
     * @param pushContent        push 的内容。
     * @param callback           发送媒体文件消息状态的回调，带进度。
     */
    public void sendImageMessage(final Conversation.ConversationType conversationType, String targetId, MessageContent content, String pushContent,
            String pushData, final RongIMClient.SendImageMessageCallback callback) {

        Message message = Message.obtain(targetId, conversationType, content);
        Message afterSendMsg = filterSendMessage(message);

        if(afterSendMsg == null){
            return;
        }

        message = (afterSendMsg != message ? afterSendMsg : message);
        message.setContent(setMessageAttachedUserInfo(message.getContent()));

        final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
        result.t = new Event.OnReceiveMessageProgressEvent();
        RongIMClient.SendImageMessageCallback temp =
                new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message msg) {
                        // Attach posts the message directly. Progress reuses one event object, and
                        // errors and success go through filterSentMessage before the caller's
                        // callback.
                        RongContext.getInstance().getEventBus().post(msg);

                        if (callback != null)
                            callback.onAttached(msg);
                    }

                    @Override
                    public void onProgress(Message msg, int progress) {
                        if (result.t != null) {
                            result.t.setMessage(msg);
                            result.t.setProgress(progress);
                            RongContext.getInstance().getEventBus().post(result.t);

                            if (callback != null)
                                callback.onProgress(msg, progress);
                        }
                    }

                    @Override
                    public void onError(Message msg, RongIMClient.ErrorCode errorCode) {
                        filterSentMessage(msg, errorCode);
                        if (callback != null)
                            callback.onError(msg, errorCode);
                    }

                    @Override
                    public void onSuccess(Message msg) {
                        filterSentMessage(msg, null);
                        if (callback != null)
                            callback.onSuccess(msg);
                    }
                };
        RongIMClient.getInstance().sendImageMessage(conversationType, targetId, message.getContent(), pushContent, pushData, temp);
    }

    /**
     * 发送图片消息。
     *
     * @param message     消息实体。
     * @param pushContent push 的内容。
     * @param pushData    push 数据。
     * @param callback    发送媒体文件消息状态的回调，带进度。
     */
    public void sendImageMessage(Message message, String pushContent, String pushData, final RongIMClient.SendImageMessageCallback callback) {

        // Same callback wiring as the content overload, but it starts from a caller-built Message;
        // a null filter result cancels the send.
        Message temp = filterSendMessage(message);
        if (temp == null)
            return;

        temp = (temp != message ? temp : message);
        temp.setContent(setMessageAttachedUserInfo(temp.getContent()));

        final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
        result.t = new Event.OnReceiveMessageProgressEvent();
        RongIMClient.SendImageMessageCallback imageCallback = new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message msg) {
                RongContext.getInstance().getEventBus().post(msg);

                if (callback != null)
                    callback.onAttached(msg);
            }

            @Override
            public void onProgress(Message msg, int progress) {
                if (result.t != null) {
                    result.t.setMessage(msg);
                    result.t.setProgress(progress);
                    RongContext.getInstance().getEventBus().post(result.t);

                    if (callback != null)
                        callback.onProgress(msg, progress);
                }
            }

            @Override
            public void onError(Message msg, RongIMClient.ErrorCode errorCode) {
                filterSentMessage(msg, errorCode);
                if (callback != null)
                    callback.onError(msg, errorCode);
            }

            @Override
            public void onSuccess(Message msg) {
                filterSentMessage(msg, null);
                if (callback != null)
                    callback.onSuccess(msg);
            }
        };
        RongIMClient.getInstance().sendImageMessage(temp, pushContent, pushData, imageCallback);
    }

    /**
     * 发送包含本地资源的图片消息。
     *
     * @param message  消息实体。
     * @param callback 发送媒体文件消息状态的回调。
     */
    public void sendImageMessage(final Message message, final String pushContent, final String pushData, final RongIMClient.SendImageMessageWithUploadListenerCallback callback) {

        Message afterSend = filterSendMessage(message);

        if(afterSend == null){
            return;
        }

        afterSend = (afterSend != message ? afterSend : message);

        final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
        result.t = new Event.OnReceiveMessageProgressEvent();
        RongIMClient.SendImageMessageWithUploadListenerCallback temp = new RongIMClient.SendImageMessageWithUploadListenerCallback() {
            @Override
            public void onAttached(Message msg, RongIMClient.UploadImageStatusListener uploadListener) {
                // Attach posts the message and passes the client's upload status listener on to
                // the caller together with it.
                RongContext.getInstance().getEventBus().post(msg);

                if (callback != null)
                    callback.onAttached(msg, uploadListener);
            }

            @Override
            public void onProgress(Message msg, int progress) {
                if (result.t != null) {
                    result.t.setMessage(msg);
                    result.t.setProgress(progress);
                    RongContext.getInstance().getEventBus().post(result.t);

                    if (callback != null)
                        callback.onProgress(msg, progress);
                }
            }

            @Override
            public void onError(Message msg, RongIMClient.ErrorCode errorCode) {
                filterSentMessage(msg, errorCode);
                if (callback != null)
                    callback.onError(msg, errorCode);
            }

            @Override
            public void onSuccess(Message msg) {
                filterSentMessage(msg, null);
                if (callback != null)
                    callback.onSuccess(msg);
            }
        };

        RongIMClient.getInstance().sendImageMessage(afterSend, pushContent, pushData, temp);
    }

    /**
     * 下载媒体文件。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param mediaType        文件类型。详见 {@link io.rong.imlib.RongIMClient.MediaType}。
     * @param mediaUrl         图片的下载地址。
     * @param callback         下载媒体文件回调。
     */
    public void downloadMedia(Conversation.ConversationType conversationType, String targetId, RongIMClient.MediaType mediaType,
            String mediaUrl, final RongIMClient.DownloadMediaCallback callback) {
        RongIMClient.getInstance().downloadMedia(conversationType, targetId, mediaType, mediaUrl, callback);
    }

    /**
     * 下载媒体文件。
     *
     * @param url      图片下载地址。
     * @param callback 下载图片的回调。
     */
    public void downloadMedia(String url, final RongIMClient.DownloadMediaCallback callback) {
        // Goes through ImageLoader instead of the client. Completion reports the image uri, any
        // failure reason maps to RC_NET_UNAVAILABLE, and start and cancellation report nothing.
        ImageLoader.getInstance().loadImage(url, null, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (callback != null)
                    callback.onFail(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (callback != null)
                    callback.onCallback(imageUri);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Progress becomes a whole percentage through integer division; for example, 512
                // of 2048 gives 25.
                if (callback != null)
                    callback.onProgress(current * 100 / total);
            }
        });
    }



    /**
     * 获取免打扰状态，优先从缓存读取。
     *
     * @param type     会话类型。
     * @param targetId 会话目标 Id，根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param callback 会话提醒状态回调。
     */
    public void getConversationNotificationStatus(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        // A cache hit answers synchronously with no client call, and callback is called directly
        // there, so it must not be null. On a miss the client result is cached before the caller
        // sees it.
        Conversation.ConversationNotificationStatus status = RongContext.getInstance().getConversationNotifyStatusFromCache(ConversationKey.obtain(targetId, type));
        if (status != null)
            callback.onSuccess(status);
        else
            RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    RongContext.getInstance().setConversationNotifyStatusToCache(ConversationKey.obtain(targetId, type), conversationNotificationStatus);

                    if (callback != null)
                        callback.onSuccess(conversationNotificationStatus);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    if (callback != null)
                        callback.onError(e);
                }
            });
    }

    /**
     * 设置免打扰状态
     *
     * @param type               会话类型。
     * @param targetId           会话目标 Id，根据不同的 conversationType，可能是群组 Id、聊天室 Id、用户 Id 或发布订阅号 Id。
     * @param notificationStatus 会话提醒状态。
     * @param callback           设置回调。
     * @see Conversation.ConversationNotificationStatus
     */
    public void setConversationNotificationStatus(final Conversation.ConversationType type, final String targetId, final Conversation.ConversationNotificationStatus notificationStatus, RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, notificationStatus,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (callback != null)
                            callback.onError(e);
                    }

                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // The cache stores the status the client returns, while the posted
                        // ConversationNotificationEvent carries the status that was requested.
                        RongContext.getInstance().setConversationNotifyStatusToCache(ConversationKey.obtain(targetId, type), conversationNotificationStatus);
                        RongContext.getInstance().getEventBus().post(new Event.ConversationNotificationEvent(targetId, type, notificationStatus));

                        if (callback != null)
                            callback.onSuccess(conversationNotificationStatus);
                    }
                });
    }

    /**
     * 获取登录用户 Id。
     *
     * @return 登录用户 Id。
     */
    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    /**
     * 清空指定类型会话的所有会话消息及未读状态。
     *
     * @param callback         是否删除成功。
     * @param conversationType 要删除的会话类型。
     */
    public void clearConversations(RongIMClient.ResultCallback callback, Conversation.ConversationType... conversationType) {
        RongIMClient.getInstance().clearConversations(callback, conversationType);
    }

    /**
     * 清空指定类型会话的所有会话消息及未读状态。
     *
     * @param conversationTypes 要删除的会话类型。
     * @return 是否删除成功。
     */
    @Deprecated
    public boolean clearConversations(Conversation.ConversationType... conversationTypes) {
        return RongIMClient.getInstance().clearConversations(conversationTypes);
    }

    public void putCacheId2Memory(CopyOnWriteArrayList<String> list, String msgContent, String groupId, String msgId) {
        RongIMClient.getInstance().putCacheId2Memory(list, msgContent, groupId, msgId);
    }

    /**
     * 获取我的企业号列表
     */
    public void getMyConversationsForAddress(int p, int completion, final OnMessageSendStatueCallBack callBack) {
        // Relays both outcomes unchanged, so callBack must not be null.
        RongIMClient.getInstance().getMyConversationsForAddress(p, completion, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String id, Object data) {
                callBack.onScuccess(id, data);
            }
            @Override
            public void onFailed(String id, Object data) {
                callBack.onFailed(id, data);
            }
        });
    }

    /**
     * 设置权限监听回调。
     *
     * @param listener onPermissionRequest请求权限回调。
     */
    public void setRequestPermissionListener(RequestPermissionsListener listener) {
        RongContext.getInstance().setRequestPermissionListener(listener);
    }

    public void recordNotificationEvent(String pushId) {
        RongPushClient.recordNotificationEvent(pushId);
    }

    /**
     * When attaching is enabled and the content has no user info yet, it uses the info from
     * setCurrentUserInfo, or else the cached info for the current user id. Info already on the
     * content is kept. The same content object is returned.
     */
    private MessageContent setMessageAttachedUserInfo(MessageContent content) {
        if (RongContext.getInstance().getUserInfoAttachedState()) {
            if (content.getUserInfo() == null) {
                String uid = RongIM.getInstance().getCurrentUserId();
                UserInfo info = RongContext.getInstance().getCurrentUserInfo();
                if (info == null)
                    info = RongUserInfoManager.getInstance().getUserInfo(uid);

                if (info != null)
                    content.setUserInfo(info);
            }
        }
        return content;
    }

    /**
     * 发送前预处理消息：补全 extra，需要时先上传图片或文件，完成后回调。
     */
    public void sendWarningMessage(Context context, Message message, RongIMClient.ResultCallback<Message> callback) {
        // Prepares a message before it is sent. It marks the message SENDING and posts it, reads
        // or generates the extra JSON, and uploads an image, file or encrypted share that has not
        // been uploaded yet. The callback gets the message once no upload is needed or the upload
        // succeeds. A null message or null content returns without calling back.
        if (message == null || message.getContent() == null) {
            return;
        }
        message.setSentStatus(Message.SentStatus.SENDING);
        RongContext.getInstance().getEventBus().post(message);
        MessageContent content = message.getContent();
        boolean needUpload = false;
        String extra = null;
        try {
            // Reflection lets any content class with a public getExtra supply its extra. A class
            // without one prints the exception, keeps extra null and takes the default-extra path
            // below.
            extra = (String) content.getClass().getMethod("getExtra").invoke(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject object = null;
        boolean isEncrpty = false;
        if (StringUtil.isNotEmpty(extra)) {
            try {
                object = new JSONObject(extra);
                String receiverIds = ActivityUtil.getDataFromJson(object, "receiverids");
                // The uuid is taken from msg_id only when the content has none. receiverids from
                // the extra is saved together with that uuid and the target id.
                if (StringUtil.isEmpty(message.getContent().getUuid())) {
                    message.getContent().setUuid(ActivityUtil.getDataFromJson(object, "msg_id"));
                }
                // isEncrpty only requires the isEncrpty key to be present on share content,
                // whatever its value.
                isEncrpty = content instanceof CustomShareMessage && object.has("isEncrpty");
                MessageUtils.setSaveData(context, message.getContent().getUuid(), message.getTargetId(), receiverIds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without an extra, defaulteSetMessageExtra builds one and stamps a new uuid on the
            // content.
            defaulteSetMessageExtra(message);
        }
        boolean isImage = content instanceof ImageMessage;
        // Content other than an image, a file or an encrypted share needs no upload and is
        // reported ready immediately.
        if (!isImage && !(content instanceof FileMessage) && !(isEncrpty && content instanceof CustomShareMessage)) {
            if (callback != null) {
                callback.onSuccess(message);
            }
            return;
        }
        Uri uri = null;
        if (isImage) {
            ImageMessage imageMessage = (ImageMessage) content;
            Uri remoteUri = imageMessage.getRemoteUri();
            //没有远程地址或远程地址为本地文件时需要上传
            if (remoteUri == null || StringUtil.isEmpty(remoteUri.toString()) || remoteUri.toString().startsWith("file:")) {
                uri = imageMessage.getLocalUri();
                needUpload = true;
            }
        } else if (content instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) content;
            String fileId = null;
            try {
                // A fileid in the extra means the file was uploaded before. Only without it is the
                // local path scheduled for upload.
                fileId = ActivityUtil.getDataFromJson(object, "fileid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtil.isEmpty(fileId)) {
                // Uri.encode escapes the whole path, slashes included, and uri.getPath decodes it
                // again. For example, /sdcard/a b.txt travels as %2Fsdcard%2Fa%20b.txt and comes
                // back unchanged.
                String filePath = Uri.encode(fileMessage.getFilepath());
                if (StringUtil.isNotEmpty(filePath)) {
                    uri = Uri.parse(filePath);
                    needUpload = true;
                }
            }
        } else if (isEncrpty && content instanceof CustomShareMessage) {
            String shareId = null;
            try {
                // Same rule as for files: a shareid means the share was uploaded before. Here the
                // stored file path is parsed as it is, without encoding.
                shareId = ActivityUtil.getDataFromJson(object, "shareid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtil.isEmpty(shareId)) {
                String filePath = ((CustomShareMessage) content).getFilePath();
                if (StringUtil.isNotEmpty(filePath)) {
                    uri = Uri.parse(filePath);
                    needUpload = true;
                }
            }
        }
        // Nothing to upload, for example an image that already has a remote uri, so the message is
        // reported ready.
        if (!needUpload) {
            if (callback != null) {
                callback.onSuccess(message);
            }
            return;
        }
        // An image needing upload whose local uri is null ends here, without an upload and without
        // calling back.
        if (uri == null) {
            return;
        }
        final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
        result.t = new Event.OnReceiveMessageProgressEvent();
        RongIMClient.UploadMediaCallback uploadCallback = new RongIMClient.UploadMediaCallback() {
            @Override
            public void onProgress(Message msg, int progress) {
                if (result.t != null) {
                    result.t.setMessage(msg);
                    result.t.setProgress(progress);
                    RongContext.getInstance().getEventBus().post(result.t);
                }
            }

            @Override
            public void onSuccess(Message msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(Message msg, RongIMClient.ErrorCode errorCode) {
                // An upload failure marks the message FAILED and reports RC_HTTP_SEND_FAIL in
                // place of the upload's own code.
                msg.setSentStatus(Message.SentStatus.FAILED);
                if (callback != null) {
                    callback.onError(RongIMClient.ErrorCode.RC_HTTP_SEND_FAIL);
                }
            }
        };
        // The status is set to SENDING again just before the upload. Files and shares pass their
        // decoded path, while images pass no path, only the message.
        message.setSentStatus(Message.SentStatus.SENDING);
        if (content instanceof FileMessage) {
            RongIMClient.getInstance().uploadMedia(uri.getPath(), message, RongIMClient.MediaType.FILE, uploadCallback);
        } else if (content instanceof CustomShareMessage) {
            RongIMClient.getInstance().uploadEncrptyMedia(uri.getPath(), message, RongIMClient.MediaType.FILE, uploadCallback);
        } else {
            RongIMClient.getInstance().uploadMedia(null, message, RongIMClient.MediaType.IMAGE, uploadCallback);
        }
    }

    /**
     * Stamps a new uuid on the content and writes the extra JSON with msg_id, receiverids and
     * type-specific keys, either built by MessageUtils.setJsonStr or merged into an existing
     * extra. Content tagged with flag 0 is left untouched, and so is a private conversation whose
     * target id has no | separator. For flag 3 the id, target and receivers are also saved through
     * MessageUtils.setSaveData.
     */
    private void defaulteSetMessageExtra(Message messages) {

        MessageContent message = messages.getContent();
        String targetId = messages.getTargetId();
        Conversation.ConversationType conversationType = messages.getConversationType();
        Class clazz = message.getClass();
        MessageTag tag = (MessageTag) clazz.getAnnotation(MessageTag.class);
        if (tag != null && 0 == tag.flag()) {//如果 获取的标记为0，不做处理
            return;
        }

        String msgId = null;

        //获取 发给用户id（加密会话 存的是真正的会话id）
        String person = null;
        //判断是私聊会话
        if (conversationType == Conversation.ConversationType.PRIVATE
                || (conversationType == Conversation.ConversationType.DISCUSSION
                && StringUtil.isNotEmpty(messages.getEncrpty_targetId()))) {
            if (conversationType == Conversation.ConversationType.DISCUSSION
                    && StringUtil.isNotEmpty(messages.getEncrpty_targetId())) {
                // The receiver is chosen in three ways. An encrypted discussion uses its real
                // target id. A private chat uses the part before the first |, so u42|u7 gives u42.
                // Any other conversation uses the member string from the local database, or an
                // empty string when none is found.
                person = messages.getEncrpty_targetId();
            } else {
                //私聊会话 id 中 "|" 之前的部分为用户id
                int index = targetId.indexOf("|");
                if (index < 0) {
                    return;
                }
                person = targetId.substring(0, index);
            }
        } else {
            try{
                person = MessageDatabaseManager.getInstance().getDiscussionMember(targetId);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(!StringUtil.isNotEmpty(person)){
                person = "";
            }
        }
        // A new uuid is generated on every call, replacing any uuid the content already had.
        msgId = StringUtil.getUUID();
        message.setUuid(msgId);
        if (message instanceof TextMessage) {
            //剖离 出@以及 通知信息
            String mentioneds = null;

            TextMessage textMessage = (TextMessage) message;
            String jsonStr = null;
            // Mention parsing applies only to discussion text containing @. Mentioned ids are
            // joined by commas, so [a, b, c] gives a,b,c, and an empty mention list is treated the
            // same as no mention.
            if (textMessage.getContent().contains("@")
                    && conversationType == Conversation.ConversationType.DISCUSSION) {
                MentionedInfo info = RongMentionManager.getInstance().onSendButtonClick(textMessage.getContent());
                if (info != null) {
                    StringBuffer sb = null;
                    sb = new StringBuffer();
                    List<String> id = info.getMentionedUserIdList();
                    if (id.isEmpty()) {
                        jsonStr = MessageUtils.setJsonStr(targetId, msgId, null, person, true, null);
                        sb = null;
                    } else {
                        for (int i = 0; i < id.size(); i++) {
                            if (i == id.size() - 1) {
                                sb.append(id.get(i));
                            } else {
                                sb.append(id.get(i) + ",");
                            }
                        }
                        mentioneds = sb.toString();
                        jsonStr = MessageUtils.setJsonStr(targetId, msgId, mentioneds, person, true, null);
                    }
                } else {
                    jsonStr = MessageUtils.setJsonStr(targetId, msgId, null, person, true, null);
                }
            } else {
                jsonStr = MessageUtils.setJsonStr(targetId, msgId, null, person, true, null);
            }
            String jsonStr2 = null;
            // A reply id is added as reply_msg_id. If that JSON step fails, the extra without it
            // is kept.
            if (StringUtil.isNotEmpty((textMessage.getReply_message_id()))) {
                try{
                    JSONObject object = new JSONObject(jsonStr);
                    object.put("reply_msg_id", ((TextMessage)message).getReply_message_id());
                    jsonStr2 = object.toString();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (StringUtil.isNotEmpty(jsonStr2)) {
                jsonStr = jsonStr2;
            }
            // The text extra is written last, after the mention and reply handling have settled on
            // the final JSON.
            textMessage.setExtra(jsonStr);
        } else if (message instanceof ImageMessage) {
            ImageMessage imgMessage = (ImageMessage) message;
            String extra = imgMessage.getExtra();
            String imageStr;
            // An existing image extra gains msg_id and receiverids in place. Otherwise a fresh
            // extra is built and, when a remote uri exists, imgUrl is added to it. A parse failure
            // in either branch leaves the image's extra as it was.
            if (StringUtil.isNotEmpty(extra)) {
                try{
                    JSONObject object = new JSONObject(extra);
                    object.put("msg_id", msgId);
                    object.put("receiverids",person);
                    imageStr = object.toString();
                    ((ImageMessage)message).setExtra(imageStr);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                imageStr = MessageUtils.setJsonStr(targetId, msgId, null, person, false, null);
                if (imgMessage.getRemoteUri() != null) {
                    try{
                        JSONObject object = new JSONObject(imageStr);
                        object.put("imgUrl", imgMessage.getRemoteUri().toString());
                        imageStr = object.toString();
                        ((ImageMessage)message).setExtra(imageStr);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    imgMessage.setExtra(imageStr);
                }
            }
        } else if (message instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage)message;

            String extra = fileMessage.getExtra();
            // An existing file extra gains msg_id, receiverids and a file_type worked out by
            // getFileExtension from the file content's string. A parse failure leaves the original
            // string, which is written back unchanged.
            if (StringUtil.isNotEmpty(extra)) {
                try{
                    JSONObject object = new JSONObject(extra);
                    object.put("msg_id", msgId);
                    object.put("receiverids",person);
                    object.put("file_type", ActivityUtil.getFileExtension(fileMessage.getContent()));
                    extra = object.toString();

                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                extra = MessageUtils.setJsonStr(targetId, msgId, null, person, false, null);
            }

            fileMessage.setExtra(extra);
        } else {

            // Other content types are handled by reflection. An existing extra gains msg_id,
            // receiverids and the cached bubble color. An empty or unparsable extra is replaced by
            // a freshly built one.
            String jsonStr = null;
            try{
                jsonStr = (String) clazz.getMethod("getExtra").invoke(message);
            }catch (Exception e){
                e.printStackTrace();
            }
            //获取其他 自定义类型
            String jsonStr2 = null;
            if (jsonStr != null && StringUtil.isNotEmpty(jsonStr)) {
                try{
                    JSONObject object = new JSONObject(jsonStr);
                    object.put("msg_id", msgId);
                    object.put("receiverids",person);
                    object.put("bubblecolor",ActivityUtil.getPickColorFromCache());
                    jsonStr2 = object.toString();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                jsonStr2 = MessageUtils.setJsonStr(targetId, msgId, null, person, true, null);
            }
            if (StringUtil.isEmpty(jsonStr2)) {
                jsonStr2 = MessageUtils.setJsonStr(targetId, msgId, null, person, true, null);
            }
            try{
                // A class without a public setExtra(String) prints the exception and keeps its old
                // extra.
                clazz.getMethod("setExtra", String.class).invoke(message, jsonStr2);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // Only flag 3 content records the message id, target and receivers through setSaveData.
        if(tag.flag() == 3){
            MessageUtils.setSaveData(mContext, msgId, targetId, person);

        }


    }


    /**
     * Runs for every filtered send path. It fills the extra first, so the send listener sees the
     * final msg_id, then lets the listener replace the message or cancel it by returning null. For
     * flag 3 content, TaskInfoManager.deal is called with the current activity when there is one.
     * Errors in that step, including a null message or content without a tag, are caught and
     * printed, and the possibly null message is returned.
     */
    private Message filterSendMessage(Message message) {
        defaulteSetMessageExtra(message);

        if(RongContext.getInstance().getOnSendMessageListener() != null) {
            message = RongContext.getInstance().getOnSendMessageListener().onSend(message);
        }

        //作为消息的发送方而对 任务系统进行操作
        try {
            MessageContent content = message.getContent();
            Class clazz = content.getClass();
            MessageTag tag = (MessageTag)clazz.getAnnotation(MessageTag.class);
            if (tag.flag() == 3) {
                Activity act = AppClose.getInstance().getCurrActivity();
                if (act != null) {
                    TaskInfoManager.getInstance().deal(act, 4);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return message;
    }

    /**
     * Called after each send outcome. The send listener's onSent gets the message and the error
     * translated to SentMessageErrorCode, and a true return suppresses the default error handling.
     * By default, NOT_IN_DISCUSSION and REJECTED_BY_BLACKLIST insert a localized notice from
     * sender rong, and persisted content then gets an OnMessageSendErrorEvent. Success, or a
     * failure the listener handled, posts the message itself when persisted.
     */
    public void filterSentMessage(final Message sentMessage, RongIMClient.ErrorCode errorCode) {
        boolean isFilter = false;
        if(RongContext.getInstance().getOnSendMessageListener()!=null){
            SentMessageErrorCode sentError = null;
            if(errorCode!=null) {
                // Translation is by numeric value. For example, a client code of 405 maps to
                // REJECTED_BY_BLACKLIST, while an unlisted code such as 30001 maps to UNKNOWN.
                sentError = SentMessageErrorCode.setValue(errorCode.getValue());
            }
            isFilter = RongContext.getInstance().getOnSendMessageListener().onSent(sentMessage,sentError);
        }

        if (errorCode != null && !isFilter) {
            if (errorCode.equals(RongIMClient.ErrorCode.NOT_IN_DISCUSSION) || errorCode.equals(RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST)) {
                InformationNotificationMessage notificationMessage = null;

                if (errorCode.equals(RongIMClient.ErrorCode.NOT_IN_DISCUSSION))
                    notificationMessage = InformationNotificationMessage.obtain(LanguageUtil.getText(mContext, "rc_info_not_in_discussion"));
                else if (errorCode.equals(RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST))
                    notificationMessage = InformationNotificationMessage.obtain(LanguageUtil.getText(mContext, "rc_rejected_by_blacklist_prompt"));

                // The notice goes through insertMessage, so it is stored only if its tag has the
                // low bit set. Both outcomes of the insert are ignored.
                insertMessage(sentMessage.getConversationType(), sentMessage.getTargetId(), "rong", notificationMessage, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });

            }

            MessageTag messageTag = sentMessage.getContent().getClass().getAnnotation(MessageTag.class);
            if (messageTag != null && (messageTag.flag() & 1) == 1) {
                RongContext.getInstance().getEventBus().post(new Event.OnMessageSendErrorEvent(sentMessage, errorCode));
            }

        } else {

            // On this path the message may be null when the send callbacks pass none, so it is
            // checked before its tag is read.
            if (sentMessage != null) {
                MessageTag messageTag = sentMessage.getContent().getClass().getAnnotation(MessageTag.class);
                if (messageTag != null && (messageTag.flag() & 1) == 1) {
                    RongContext.getInstance().getEventBus().post(sentMessage);
                }
            }

        }


    }

    public static void getAudioVideoInsatnce() {
    }

    private static void setupVideo(Context context) {
    }

    /**
     * Package-private contract for a text input: it returns the current mentions when send is
     * clicked and reports edits and deletions for a given conversation.
     */
    interface ITextInputListener {
        /**
         * 发送按钮被点击
         * @return  当前被@人的信息
         */
        MentionedInfo onSendButtonClick();

        void onTextEdit(Conversation.ConversationType type, String targetId, int start, int count, String text);

        void onDeleteClick(Conversation.ConversationType type, String targetId, EditText editText, int length);
    }

    /**
     * 消息发送前对消息体设定以及拦截
     */
    public interface  OnSendMessageListener{
        /**
         * 当发送消息时触发。
         *
         * @param message 将要发送的消息体。
         * @return 如果要终止发送则返回 null，否则返回 Message 对象。
         */
        Message onSend(Message message);

        /**
         * 当消息发送完成后触发。
         *
         * @param message    已经发送的消息体。
         * @param errorCode 错误码
         * @return 如果已自行处理发送失败的消息，返回 true。
         */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }
    /**
     * Error codes exposed to OnSendMessageListener.onSent. filterSentMessage picks one by matching
     * the client's numeric code, and any unlisted number becomes UNKNOWN.
     */
    public enum SentMessageErrorCode {

        /**
         * 未知错误。
         */
        UNKNOWN(-1, "Unknown error."),


        /**
         * 您没有存在于该讨论组中。
         */
        NOT_IN_DISCUSSION(21406, "not_in_discussion"),




        /**
         * 您已被加入黑名单，此消息发送失败。
         */
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),

        /**
         * 未关注。
         */
        NOT_FOLLOWED(29106, "not followed");

        private int code;
        private String msg;

        SentMessageErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }


        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        /**
         * Linear scan comparing each constant's code with the argument. An unmatched code is
         * logged with its number and UNKNOWN is returned, so the result is never null.
         */
        public static SentMessageErrorCode setValue(int code) {
            for (SentMessageErrorCode c : SentMessageErrorCode.values()) {
                if (code == c.getValue())
                    return c;
            }

            RLog.d("RongIMClient", "SentMessageErrorCode---ErrorCode---code:" + code);
            return UNKNOWN;
        }
    }

    /**
     * 未读消息数监听接口。
     */
    public interface OnReceiveUnreadCountChangedListener {
        /**
         * 会话中新增加的未读消息个数回调。
         *
         * @param count 未读消息数量。
         */
        void onMessageIncreased(int count);
    }

    /**
     * Registered through setConversationBehaviorListener, which passes it to RongContext once the
     * process and initialization checks pass.
     */
    public interface ConversationBehaviorListener {
        /**
         * 点击用户头像的回调
         *
         * @param context          上下文。
         * @param conversationType 会话类型。
         * @param user             被点击的用户信息。
         * @return 如果用户自己处理了点击事件，返回 true，否则返回 false。
         */
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        /**
         * 长按用户头像的回调
         *
         * @param context          上下文。
         * @param conversationType 会话类型。
         * @param user             被点击的用户信息。
         * @return 如果用户自己处理了点击事件，返回 true，否则返回 false。
         */
        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        /**
         * 点击消息的回调
         *
         * @param context 上下文。
         * @param view    触发点击的 View。
         * @param message 被点击的消息的实体信息。
         * @return 如果用户自己处理了点击事件，返回 true，否则返回 false。
         */
        boolean onMessageClick(Context context, View view, Message message);

        /**
         * 长按消息的回调
         *
         * @param context 上下文。
         * @param view    触发点击的 View。
         * @param message 被长按的消息的实体信息。
         * @return 如果用户自己处理了长按事件，返回 true，否则返回 false。
         */
        boolean onMessageLongClick(Context context, View view, Message message);

        /**
         * 点击消息中链接的回调。
         *
         * @param link 点击的消息中所包含的链接。
         * @return 如果用户自己处理了点击事件，返回 true，否则返回 false。
         */
        boolean onMessageLinkClick(Context context, String link);

    }
    /**
     * 会话列表界面行为事件监听
     */
    public interface ConversationListBehaviorListener {
        /**
         * 点击会话列表中，会话头像的回调。
         *
         * @param context          上下文。
         * @param conversationType 会话类型。
         * @param targetId         被点击的会话的 targetId。
         * @return 如果用户自己处理了点击事件，返回 true，否则返回 false。
         */
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        /**
         * 长按会话列表中，会话头像的回调。
         *
         * @param context          上下文。
         * @param conversationType 会话类型。
         * @param targetId         被长按的会话的 targetId。
         * @return 如果用户自己处理了长按事件，返回 true，否则返回 false。
         */
        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        /**
         * 点击会话列表中，会话条目的回调。
         *
         * @param context            上下文。
         * @param view               触发点击的 View。
         * @param uiConversation 被点击的条目。
         * @return 如果用户自己处理了点击事件，返回 true，否则返回 false。
         */
        boolean onConversationClick(Context context, View view, UIConversation uiConversation);

        /**
         * 长按会话列表中，会话条目的回调。
         *
         * @param context            上下文。
         * @param view               触发点击的 View。
         * @param uiConversation 被长按的条目。
         * @return 如果用户自己处理了长按事件，返回 true，否则返回 false。
         */
        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);
    }
    public interface CreateGroupSettingListener {

    boolean onCreateGroupAddMemberClick(Context context, LinkedHashMap<String, Node> sgemeng);

    boolean onCreateGroupRemoveMemberClick(Context context, LinkedHashMap<String, Node> sgemeng);
    }

    public interface OnSelectMemberListener{
        void startSelectMember(Context context, Conversation.ConversationType type, String targetId);
    }
    /**
     * 自定义 UserInfoProvider，提供显示消息所需的用户信息
     */
    public interface UserInfoProvider {
        /**
         * 当需要获取用户信息时触发此回调。
         *
         * @param userId 用户 Id。
         */
        UserInfo getUserInfo(String userId);
    }
    /**
     * 当用户在调用录音，以及照相时，权限请求回调。
     */
    public interface RequestPermissionsListener {
        /**
         * 请求权限回调。
         * @param permission
         * @param requestCode
         */
        void onPermissionRequest(String[] permission,int requestCode);
    }

    /**
     * Registered through setLocationProvider. The implementer reports the result by calling the
     * LocationCallback it is given.
     */
    public interface LocationProvider {
        /**
         * 开始位置共享会触发此回调，开发者需调用 LocationCallback 中的方法返回位置信息。
         *
         * @param context 上下文。
         * @param callback 位置信息回调。
         */
        void onStartLocation(Context context, LocationProvider.LocationCallback callback);

        interface LocationCallback {
            /**
             * 返回位置信息。
             *
             * @param locationMessage 位置消息。
             */
            void onSuccess(LocationMessage locationMessage);

            /**
             * 返回获取位置信息失败的原因。
             *
             * @param msg 错误信息。
             */
            void onFailure(String msg);
        }
    }


}
