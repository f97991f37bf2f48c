/*
 * Coordinates one-to-one and meeting voice and video calls over the RTM signalling manager that
 * RongIM holds. Incoming invitations reach the listener registered by onSinlingCallback, which
 * either refuses them while a call is active or fetches a channel key from the current service URL
 * and opens the voice or video screen as callee. The send methods do the same as caller, after
 * reporting call details through MeetingHelper. All of this shares static state: the in-call flag,
 * the invitation map, the pending refusal account, the latest key-fetch task, and one media player
 * and vibrator for ringing. Helpers post call-summary chat messages and offline notices, convert
 * between chronometer text, seconds and hh:mm:ss, and run iFlytek dictation with incremental
 * result correction.
 */
package com.talrilia.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.util.Log;
import android.widget.Chronometer;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.MeetingMember;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.JsonParser;
import com.talrilia.message.VoIpMessage;
import com.yhao.floatwindow.FloatWindow;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;


public class VoiceUtils {
    /**
     * Shared, mutable list exposed to other classes; nothing in the methods below reads or writes
     * it.
     */
    public static final List<String> totalUserIdList = new ArrayList<>();
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    /**
     * The one ringing player shared by startAlarm, startAlarm2 and stopAlarm. Each start replaces
     * the reference, so stopAlarm can only stop the player that was created last.
     */
    static MediaPlayer mMediaPlayer;
    /**
     * Created lazily by startVibrate and cancelled by stopViberate. It stays set once obtained, so
     * later vibrations reuse it.
     */
    static Vibrator vibrator;
    /**
     * Gate read by the incoming-invitation listener and by both outgoing send methods. While it is
     * true, remote invitations are refused and outgoing calls only show the busy toast.
     */
    public static boolean IS_IN_CALLING = false;
    /**
     * Holds only the most recently started channel-key fetch. Each intent/back method overwrites
     * it before calling execute.
     */
    public static AsyncTask<Void, Void, String> channelTask;
    /**
     * Outgoing invitations keyed by peer account, with the desktop endpoint stored under the
     * account plus "_pc". The cancel helpers look up both keys so that both endpoints stop
     * ringing.
     */
    public static Map<String, LocalInvitation> localInvitationMap = new HashMap<>();
    /**
     * Empty string means no refusal is pending. ifAllFailedAndFinish stores the first refusing
     * account here and clears it when the second endpoint of the same user also refuses.
     */
    public static String refuseAccount = "";

    /**
     * Asks the RTM call manager to withdraw an outgoing invitation. Success and failure are only
     * logged, so callers continue without waiting for the result.
     */
    public static void cancelRtmInvite(LocalInvitation localInvitation) {
        RongIM.getInstance().getRtmCallManager().cancelLocalInvitation(localInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                Log.e("sw", "取消呼叫成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e("sw", "取消呼叫失败" + errorInfo.getErrorDescription() + errorInfo.getErrorCode());
            }
        });
    }

    //所有人都挂断或者取消，主叫方发送离线消息
    public static void ifAllFailedAndFinish(String account, Activity activity, String extra, String type, String duration) {
        // First refusal: remember the account and wait. A single endpoint declining does not end
        // the call, because the other endpoint of the same user may still answer.
        if (refuseAccount.equals("")) {
            refuseAccount = account;
        } else {
            // Mobile and desktop IDs are compared with "_pc" removed. For example, "u7_pc" stored
            // first and "u7" arriving second count as the same user. A different account leaves
            // the stored value unchanged and does nothing.
            if (refuseAccount.replace("_pc", "").equals(account.replace("_pc", ""))) {
                refuseAccount = "";
                // Both endpoints have refused, so the chat summary, the offline notice and both
                // cancellations all go out before the calling screen is closed.
                VoiceUtils.sendVoiceMessage(activity, account, type, duration);
                sendOutlineVoice("对方已取消呼叫", account + "");
                cancelRtmInvite(localInvitationMap.get(account));
                cancelRtmInvite(localInvitationMap.get(account + "_pc"));
                activity.finish();
            }
        }
    }

    //所有人都挂断或者取消，主叫方取消呼叫
    public static void ifAllFailedAndCancel(String account, Activity activity, String type, String duration) {
        // Normalises to the mobile ID, so the two map lookups below hit "id" and "id_pc" whichever
        // endpoint triggered the cancel.
        if (account.contains("_pc")) {
            account = account.replace("_pc", "");
        }
        //无论通过哪边离开，pc端手机端都需要取消
        cancelRtmInvite(localInvitationMap.get(account));
        cancelRtmInvite(localInvitationMap.get(account + "_pc"));
        // Sends the inviteCancel instance message to the bare account after both RTM invitations
        // have been withdrawn.
        MeetingHelper.sendInstanceMessage(account, 0, "inviteCancel");
    }

    //注册信令呼叫监听
    public static void onSinlingCallback(Activity context) {
        // A one-element array lets the anonymous listener record the latest channel ID, because
        // captured locals must be effectively final.
        final String[] channelName = {null};
        // Replaces any earlier listener on the shared call manager. Only the local-cancel and
        // remote-received callbacks do any work.
        RongIM.getInstance().getRtmCallManager().setEventListener(new RtmCallEventListener() {

            @Override
            public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {

            }

            @Override
            public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {

            }

            @Override
            public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {

            }

            @Override
            public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
                Log.e("sw", "信令对方取消呼叫,MainActivity，channelID：");
                // The caller withdrew the invitation, so ringing and vibration are stopped before
                // the floating call window is removed.
                stopNotice();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // FloatWindow must be touched on the UI thread, hence runOnUiThread.
                            // Failures, for example when no window exists, are caught and printed.
                            FloatWindow.destroy();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onLocalInvitationFailure(LocalInvitation localInvitation, int i) {

            }

            @Override
            public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
                // When already in a call, the else branch refuses the invitation at once and no
                // screen opens.
                if (!IS_IN_CALLING) {
                    final String channelID = remoteInvitation.getChannelId();
                    final String account = remoteInvitation.getCallerId();
                    final String extra = remoteInvitation.getContent();
                    //设置单例本地对方的信令类
                    RongIM.getInstance().setRemoteInvitation(remoteInvitation);
                    Log.e("sw", "Voiceutil信令收到呼叫邀请：channelID：" + channelID + "对方account是：" + account + "extra是" + extra);
                    final boolean[] isMeeting = {false};
                    JSONObject objectExtra = null;
                    // A received invitation makes this user a participant, so the host flag is
                    // reset and the host ID is taken from the invitation content.
                    MeetingHelper.isHost = false;
                    // The content is expected to be a JSON object. A parse failure leaves
                    // objectExtra null, and the lookups below then run on null.
                    try {
                        objectExtra = new JSONObject(extra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String callType = ActivityUtil.getDataFromJson(objectExtra, "callType");
                    String memberList = ActivityUtil.getDataFromJson(objectExtra, "memberList");
                    MeetingHelper.HostId = ActivityUtil.getDataFromJson(objectExtra, "hostId");
                    channelName[0] = channelID;

                    Log.e("sw", "不在会议中");
                    // Only a callType containing "MEETING" replaces the shared member list with
                    // the members decoded from memberList. Other calls keep the previous list.
                    if (callType.contains("MEETING")) {
                        isMeeting[0] = true;
                        MeetingHelper.totalMemberList.clear();
                        MeetingHelper.totalMemberList.addAll(MeetingHelper.getMeetingMemberList(memberList));
                    }
                    // The screen is chosen by whether the raw content contains "VOICE". Empty
                    // content, or any content without that word, opens the video screen.
                    if (StringUtils.isNotEmpty(extra) && extra.contains("VOICE")) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The display name is resolved from the mobile ID, while the full
                                // caller ID, possibly with "_pc", is passed on as userId.
                                intentVoiceActivity(context, getUserName(account.replace("_pc", ""), context), channelID, account, getImageUrl(account), false, isMeeting[0]);
                            }
                        });
                    } else {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                intentVideoActivity(context, getUserName(account, context), channelID, account, getImageUrl(account), false, isMeeting[0]);
                            }
                        });
                    }
                } else {
                    Log.e("sw", "在会议中");
                    // Busy path: the invitation is declined through RTM and only the outcome is
                    // logged.
                    RongIM.getInstance().getRtmCallManager().refuseRemoteInvitation(remoteInvitation, new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.e("sw", "拒绝成功");
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                            Log.e("sw", "拒绝失败");
                        }
                    });
                }
            }

            @Override
            public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
            }

            @Override
            public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {

            }

            @Override
            public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {

            }

            @Override
            public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int i) {

            }
        });
    }

    public static String getMyUserId() {
        // The stored value has the form "id|suffix", and only the part before the first "|" is
        // returned. A value without "|" is returned whole, and a missing preference gives "".
        return StringUtils.substringBefore(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""), "|");
    }

    //收到呼叫邀请，跳转接听界面
    public static void intentVoiceActivity(Activity context, String username, String channelID, String account, String imageurl, boolean isBack, boolean isMeeting) {
        boolean isMySelf = account.equals(getMyUserId());
        channelTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Every call screen obtains its key from this endpoint, with the channel name as
                // the query parameter.
                String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/video/getchannelkey?channel_name=" + channelID;
                JSONObject object = null;
                try {
                    // Network or parse errors are swallowed here. object stays null and the screen
                    // still opens with whatever key lookup returns for null.
                    object = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ActivityUtil.getDataFromJson(object, "channel_key");
            }

            @Override
            protected void onPostExecute(String channelKey) {
                super.onPostExecute(channelKey);
                try {
                    Intent intent = new Intent(context, VoiceChatViewActivity.class);
                    intent.putExtra("userName", username);
                    intent.putExtra("headImageUri", imageurl);
                    intent.putExtra("send", false);
                    intent.putExtra("channelName", channelID);
                    intent.putExtra("channelKey", channelKey);
                    intent.putExtra("userId", account);
                    intent.putExtra("isBack", isBack);
                    intent.putExtra("isMeeting", isMeeting);
                    context.startActivity(intent);
                } catch (NumberFormatException e) {
                    ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "request_failed"));
                    e.printStackTrace();
                }
            }
        };
        channelTask.execute();
    }

    public static void intentVideoActivity(Activity context, String username, String channelID, String account, String imageurl, boolean isBack, boolean isMeeting) {
        boolean isMySelf = account.equals(getMyUserId());
        // The video feature can be switched off by configuration. In that case a toast is shown
        // and no key fetch or screen starts.
        if (WeaverApplication.config.block_voip_video) {//关闭相关功能
            ActivityUtil.DisplayToast(context, "相关功能未开启");
            return;
        }
        channelTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/video/getchannelkey?channel_name=" + channelID;
                JSONObject object = null;
                try {
                    object = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ActivityUtil.getDataFromJson(object, "channel_key");
            }

            @Override
            protected void onPostExecute(String channelKey) {
                super.onPostExecute(channelKey);

                // Same extras as the voice path, with send=false marking the callee side. No
                // NEW_TASK flag is set, because the context here is an Activity.
                Intent intent = new Intent(context, VideoChatViewActivity.class);
                intent.putExtra("userName", username);
                intent.putExtra("headImageUri", imageurl);
                intent.putExtra("send", false);
                intent.putExtra("channelName", channelID);
                intent.putExtra("channelKey", channelKey);
                intent.putExtra("userId", account);
                intent.putExtra("isBack", isBack);
                intent.putExtra("isMeeting", isMeeting);
                context.startActivity(intent);

            }
        };
        channelTask.execute();
    }
    //从聊天界面跳转

    public static void sendVoiceActivity(Context context, String username, String channelID, String account, String imageurl, boolean isBack, boolean isMeeting, String extra) {
        if (!IS_IN_CALLING) {
            List<String> callIds = new ArrayList<>();
            // Desktop IDs are reduced to the mobile ID before reporting, so the peer is recorded
            // once whichever endpoint was chosen.
            if (account.contains("_pc")) {
                account = account.replace("_pc", "");
            }
            // One-to-one calls report a two-entry participant list, peer then self, for example
            // ["u7", "me"]. Meetings report every member of MeetingHelper.totalMemberList.
            if (!isMeeting) {
                callIds.add(account + "");
                callIds.add(getMyUserId());

                // The same callIds list is passed in both participant positions, and the start
                // time is the current wall-clock time in milliseconds.
                MeetingHelper.reportCallDetail(null, channelID, 1, 1, 1, getMyUserId(), System.currentTimeMillis(), 0, callIds, getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeStart, callIds);

            } else {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    callIds.add(MeetingHelper.totalMemberList.get(i).getuserId());
                }
                MeetingHelper.reportCallDetail(null, channelID, 2, 1, 1, getMyUserId(), System.currentTimeMillis(), 0, callIds, getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeStart, callIds);
            }
            // Parameters are copied into final locals so the observer below can capture them.
            final String channelName = channelID;
            final String isMyself = account;
            final boolean isMeetingVoice = isMeeting;
            // The fetch runs on Schedulers.io and delivery happens on the main thread. Unlike the
            // AsyncTask paths, any exception thrown while fetching reaches onError and shows the
            // net_error toast instead of opening the screen.
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                    String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/video/getchannelkey?channel_name=" + channelID;
                    JSONObject object = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                    String channelKey = ActivityUtil.getDataFromJson(object, "channel_key");
                    // RxJava 2 refuses a null item and signals onError instead, so a missing key
                    // also ends in the network-error toast.
                    emitter.onNext(channelKey);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Object o) {
                    Intent intent = new Intent(context, VoiceChatViewActivity.class);
                    intent.putExtra("userName", username);
                    intent.putExtra("headImageUri", imageurl);
                    intent.putExtra("send", true);
                    intent.putExtra("channelName", channelName);
                    String channelKey = (String) o;
                    intent.putExtra("channelKey", channelKey);
                    intent.putExtra("userId", isMyself + "");
                    intent.putExtra("isBack", isBack);
                    intent.putExtra("isMeeting", isMeetingVoice);
                    // The context may not be an Activity, and Android then needs
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    ToastUtils.showToast(context, LanguageUtil.getText(context, "net_error"));
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // Busy path: only a short toast is shown. No report is sent and no fetch starts.
            Toast.makeText(context, "正在通话中，请结束后再试", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Convenience overload that passes null for extra.
     */
    public static void sendVoiceActivity(Context context, String username, String channelID, String account, String imageurl, boolean isBack, boolean isMeeting) {
        sendVoiceActivity(context, username, channelID, account, imageurl, isBack, isMeeting, null);
    }


    /**
     * Caller path for video. It mirrors sendVoiceActivity but first applies the configuration
     * switch and opens VideoChatViewActivity.
     */
    public static void sendVideoActivity(Context context, String username, String channelID, String account, String imageurl, boolean isBack, boolean isMeeting, String extra) {
        if (WeaverApplication.config.block_voip_video) {//关闭相关功能
            ActivityUtil.DisplayToast(context, "相关功能未开启");
            return;
        }
        if (!IS_IN_CALLING) {
            List<String> callIds = new ArrayList<>();
            if (account.contains("_pc")) {
                account = account.replace("_pc", "");
            }
            if (!isMeeting) {
                callIds.add(account + "");
                callIds.add(getMyUserId());

                // This one-to-one report differs from the voice report only in its second numeric
                // argument (2 instead of 1). The meeting report below differs in the same way.
                MeetingHelper.reportCallDetail(null, channelID, 1, 2, 1, getMyUserId(), System.currentTimeMillis(), 0, callIds, getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeStart, callIds);
            } else {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    callIds.add(MeetingHelper.totalMemberList.get(i).getuserId());
                }
                MeetingHelper.reportCallDetail(null, channelID, 2, 2, 1, getMyUserId(), System.currentTimeMillis(), 0, callIds, getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeStart, callIds);
            }
            final String channelName = channelID;
            final String isMyself = account;
            final boolean isMeetingVideo = isMeeting;
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                    String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/video/getchannelkey?channel_name=" + channelID;
                    JSONObject object = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                    String channelKey = ActivityUtil.getDataFromJson(object, "channel_key");
                    emitter.onNext(channelKey);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Object o) {
                    Intent intent = new Intent(context, VideoChatViewActivity.class);
                    intent.putExtra("userName", username);
                    intent.putExtra("headImageUri", imageurl);
                    intent.putExtra("send", true);
                    intent.putExtra("channelName", channelName);
                    String channelKey = (String) o;
                    intent.putExtra("channelKey", channelKey);
                    intent.putExtra("userId", isMyself);
                    intent.putExtra("isBack", isBack);
                    intent.putExtra("isMeeting", isMeetingVideo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    ToastUtils.showToast(context, LanguageUtil.getText(context, "net_error"));
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            Toast.makeText(context, "正在通话中，请结束后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Convenience overload that passes null for extra.
     */
    public static void sendVideoActivity(Context context, String username, String channelID, String account, String imageurl, boolean isBack, boolean isMeeting) {
        sendVideoActivity(context, username, channelID, account, imageurl, isBack, isMeeting, null);
    }

    //从通知栏返回
    public static void backVoiceActivity(Context context, String username, String channelID, String account, String imageurl, boolean isBack, long backTime, boolean isMeeting) {
        channelTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/video/getchannelkey?channel_name=" + channelID;
                JSONObject object = null;
                try {
                    object = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ActivityUtil.getDataFromJson(object, "channel_key");
            }

            @Override
            protected void onPostExecute(String channelKey) {
                super.onPostExecute(channelKey);

                Intent intent = new Intent(context, VoiceChatViewActivity.class);
                intent.putExtra("userName", username);
                intent.putExtra("headImageUri", imageurl);
                intent.putExtra("send", true);
                intent.putExtra("channelName", channelID);
                intent.putExtra("channelKey", channelKey);
                intent.putExtra("userId", account);
                intent.putExtra("isBack", isBack);
                intent.putExtra("backTime", backTime);
                intent.putExtra("isMeeting", isMeeting);
                // NEW_TASK is required because the caller may pass a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            }
        };
        channelTask.execute();
    }

    /**
     * Video counterpart of backVoiceActivity, with the same extras, backTime and NEW_TASK flag.
     */
    public static void backVideoActivity(Context context, String username, String channelID, String account, String imageurl, boolean isBack, long backTime, boolean isMeeting) {
        channelTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/video/getchannelkey?channel_name=" + channelID;
                JSONObject object = null;
                try {
                    object = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ActivityUtil.getDataFromJson(object, "channel_key");
            }

            @Override
            protected void onPostExecute(String channelKey) {
                super.onPostExecute(channelKey);
                Intent intent = new Intent(context, VideoChatViewActivity.class);
                intent.putExtra("userName", username);
                intent.putExtra("headImageUri", imageurl);
                intent.putExtra("send", true);
                intent.putExtra("channelName", channelID);
                intent.putExtra("channelKey", channelKey);
                intent.putExtra("userId", account);
                intent.putExtra("isBack", isBack);
                intent.putExtra("backTime", backTime);
                intent.putExtra("isMeeting", isMeeting);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            }
        };
        channelTask.execute();
    }

    /**
     * Saves the current call details under the "sw" keys. Each value is a separate editor
     * committed synchronously, so five blocking disk writes happen in sequence.
     */
    public static void recordImformation(String username, String channelID, String account, String imageurl, String channelKey) {
        RongContext.getInstance().sharedPreferences.edit().putString("swusername", username).commit();
        RongContext.getInstance().sharedPreferences.edit().putString("swchannelID", channelID).commit();
        RongContext.getInstance().sharedPreferences.edit().putString("swaccount", account).commit();
        RongContext.getInstance().sharedPreferences.edit().putString("swimageurl", imageurl).commit();
        RongContext.getInstance().sharedPreferences.edit().putString("swchannelKey", channelKey).commit();
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it starts the system
     * request and returns false, and the outcome arrives later in the activity's
     * onRequestPermissionsResult with the given requestCode.
     */
    public static boolean checkSelfPermission(Activity context, String permission, int requestCode) {
        Log.i("sw", "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{permission},
                    requestCode);
            return false;
        }
        return true;
    }

    public static String getImageUrl(String account) {
        // The cache key has the form "id|ryudid" with the desktop suffix removed. For example,
        // "u7_pc" with ryudid "x" looks up "u7|x".
        String id = account.contains("_pc") ? account.replace("_pc", "") : account;
        try {
            String userId = id + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            // Any failure, including a user missing from the cache, is caught and results in null.
            return RongUserInfoManager.getInstance().getUserInfo(userId).getPortraitUri().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getUserName(String account, Context context) {
        // The desktop suffix is removed so both endpoints resolve to the same user record.
        String accountr = account.contains("_pc") ? account.replace("_pc", "") : account;
        //从本地或服务端获取用户信息
        List list = new ArrayList<String>();
        list.add(accountr);
        JSONArray array = null;
        try {
            array = ActivityUtil.getUserDataIfNoLocalByServer(context, list);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String username = null;
        // Only the first returned object is read, and its "user_name" field is the result. An
        // empty array or a lookup failure leaves null.
        if (array != null && array.length() > 0) {
            try {
                JSONObject object = array.getJSONObject(0);
                username = ActivityUtil.getDataFromJson(object, "user_name");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return username;
    }

    //发送离线消息
    public static void sendOutlineVoice(String content, String receiver) {
        if (receiver.contains("_pc")) {
            return;
        }
        receiver = receiver + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        List<String> list = new ArrayList<>();
        list.add(receiver);
        XmppClient.getInstance().CreateVoice(content,
                list, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String messageId, Object obj) {
                        Log.e("sw", "发送离线消息成功");
                    }

                    @Override
                    public void onFailed(String messageId, Object obj) {
                        Log.e("sw", "发送离线消息失败");
                    }
                });
    }

    /**
     * Sends an offline notice to every meeting member except the current user. Each member is
     * addressed as "userId|ryudid", and with no other members the list passed on is empty.
     */
    public static void sendOutlineVoice(String content, List<MeetingMember> totalMemberList) {
        String ryudId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        List<String> imtoken = new ArrayList<>();
        for (int i = 0; i < totalMemberList.size(); i++) {
            String identity = totalMemberList.get(i).getuserId();
            if (!identity.equals(getMyUserId())) {
                imtoken.add(identity + "|" + ryudId);
            }
        }

        XmppClient.getInstance().CreateVoice(content,
                imtoken, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String messageId, Object obj) {
                        Log.e("sw", "发送离线消息成功");
                    }

                    @Override
                    public void onFailed(String messageId, Object obj) {
                        Log.e("sw", "发送离线消息失败");
                    }
                });
    }

    public static void sendVoiceMessage(Context context, String account, String type, String duration) {
        sendVoiceMessage(context, account, type, duration, null);
    }

    //发送消息
    public static void sendVoiceMessage(Context context, String account, String type, String duration, String discussId) {
        if (account.contains("_pc")) {
            return;
        }
        String ryudId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        Conversation.ConversationType conversationType;
        if (StringUtil.isNotEmpty(discussId)) {
            conversationType = Conversation.ConversationType.DISCUSSION;
        } else {
            conversationType = Conversation.ConversationType.PRIVATE;
            discussId = account + "|" + ryudId;
        }
        String targetId = discussId;
        VoIpMessage model = new VoIpMessage();
        // The push metadata carries the receiver, the call type and the duration in seconds as
        // strings, so the receiving side can render the entry.
        JSONObject extraJson1 = new JSONObject();
        try {
            extraJson1.put("pushType", "weaver_voipMsg");
            extraJson1.put("receiverids", account + "|" + ryudId);
            extraJson1.put("voip_type", type);
            extraJson1.put("voip_duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SpannableString content = null;
        // Types "1" and "2" use the same text rules. A duration of "0" produces the
        // not-connected/redial text; otherwise seconds are formatted, for example "125" gives
        // call_time followed by "00:02:05". Any other type leaves content null.
        if ("1".equals(type)) {
            if ("0".equals(duration)) {
                content = new SpannableString(LanguageUtil.getText(context, "Not_connected_click_redial"));
            } else {
                String time_duration = VoiceUtils.formatDuration(Integer.parseInt(duration));
                content = new SpannableString(LanguageUtil.getText(context, "call_time") + time_duration);
            }

        } else if ("2".equals(type)) {
            if ("0".equals(duration)) {
                content = new SpannableString(LanguageUtil.getText(context, "Not_connected_click_redial"));
            } else {
                String time_duration = VoiceUtils.formatDuration(Integer.parseInt(duration));
                content = new SpannableString(LanguageUtil.getText(context, "call_time") + time_duration);
            }
        }
        model.setContent(content.toString());
        model.setExtra(extraJson1.toString());
        RongIM.getInstance().sendMessage(conversationType, targetId, model, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Log.e("sw", "发送抖抖消息失败");
            }

            @Override
            public void onSuccess(Integer integer) {
                Log.e("sw", "发送抖抖消息成功");
            }
        }, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * Turns "mm:ss" or "hh:mm:ss" into a Chronometer base by subtracting the elapsed time from
     * elapsedRealtime. For example, "01:30" is 90000 ms, so the base lies 90 s in the past and the
     * display continues at 01:30. Other shapes subtract nothing.
     */
    protected static long convertStrTimeToLong(String strTime) {
        long longTime = 0;
        String[] timeArry = strTime.split(":");
        if (timeArry.length == 2) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 + Integer.parseInt(timeArry[1]) * 1000;
        } else if (timeArry.length == 3) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60 + Integer.parseInt(timeArry[1]) * 1000 * 60 + Integer.parseInt(timeArry[2]) * 1000;
        }
        longTime = SystemClock.elapsedRealtime() - longTime;
        return longTime;
    }


    /**
     * Converts the chronometer text to total seconds and chooses the format by text length. Seven
     * characters ("1:02:03") is H:MM:SS, giving 3723; five characters ("02:03") is MM:SS, giving
     * 123. Every other length, including two-digit hours, returns "0".
     */
    public static String getChronometerSeconds(Chronometer time) {
        String time1 = time.getText().toString();
        String hour;//小时
        String minute;//分钟
        String second;//秒钟
        if (time1.length() == 7) {
            String[] timeArry = time1.split(":");
            hour = timeArry[0];
            minute = timeArry[1];
            second = timeArry[2];
            int totalTime = Integer.parseInt(hour) * 60 * 60 + Integer.parseInt(minute) * 60 + Integer.parseInt(second); //总时长（秒）
            return String.valueOf(totalTime);
        } else if (time1.length() == 5) {
            String[] timeArry = time1.split(":");
            minute = timeArry[0];
            second = timeArry[1];
            int totalTime = Integer.parseInt(minute) * 60 + Integer.parseInt(second);    //总时长（秒）
            return String.valueOf(totalTime);
        } else {
            return String.valueOf(0);
        }
    }

    /**
     * Formats seconds as zero-padded hh:mm:ss. For example, 3725 gives h=1, temp=125, f=2 and s=5,
     * so "01:02:05"; 45 gives "00:00:45". Hours of 100 or more are printed in full.
     */
    public static String formatDuration(int t) {
        int h = 0;
        int f = 0;
        int s = 0;
        // Seconds left over within the current hour. Only the branch for durations of one hour or
        // more reads it.
        int temp = t % 3600;//t 以秒为单位
        if (t >= 3600) {
            h = t / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    f = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }

            }
        } else {
            // Under one hour, minutes and seconds come straight from t. For example, 125 gives 2
            // and 5.
            f = t / 60;
            if (t % 60 != 0) {
                s = t % 60;
            }
        }
        return (h == 0 ? "00" : h >= 10 ? "" + h : "0" + h) + ":" + (f == 0 ? "00" : f >= 10 ? "" + f : "0" + f) + ":"
                + (s == 0 ? "00" : s >= 10 ? "" + s : "0" + s);
    }

    /**
     * Returns the device's current default ringtone URI, which startAlarm2 uses when the bundled
     * sound cannot be loaded.
     */
    public static Uri getSystemDefultRingtoneUri(Context context) {
        return RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_RINGTONE);
    }

    public static void startAlarm2(Context context) {
        // MediaPlayer.create returns null when the resource cannot be loaded, which triggers the
        // fallback to the system ringtone.
        mMediaPlayer = MediaPlayer.create(context, R.raw.call);
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(context, getSystemDefultRingtoneUri(context));
        }
        try {
            mMediaPlayer.setLooping(true);
            try {
                // Any failure from prepare is caught and printed, and start is still attempted. An
                // IllegalStateException from setLooping or start is caught by the outer block.
                mMediaPlayer.prepare();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void startAlarm(Context context) {
        // Stops any previous ring or vibration first, so the old player is released and only one
        // player exists at a time.
        stopNotice();
        mMediaPlayer = new MediaPlayer();
        // The bundled call sound is addressed through an android.resource URI built from the
        // package name and the raw resource ID.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.call);
        try {
            mMediaPlayer.reset();
            // STREAM_RING makes the sound follow the ringer volume. It is set before the data
            // source and preparation because the stream type cannot change after preparing.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setDataSource(context, uri);

            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Prepares off the calling thread. Playback starts in onPrepared, and looping repeats
            // the sound until stopAlarm releases the player.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The player is stopped if it is playing, then released and cleared whenever it exists.
     */
    public static void stopAlarm() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Uses the shared static vibrator, which the parameter of the same name shadows, and obtains
     * it from the system on first use.
     */
    public static void startVibrate(Vibrator vibrator, Context context) {
        if (VoiceUtils.vibrator == null)
            VoiceUtils.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Waits 1000 ms, vibrates 1400 ms, and with repeat index 0 loops the pattern until cancel
        // is called.
        long[] pattern = {1000L, 1400L};
        VoiceUtils.vibrator.vibrate(pattern, 0);
    }

    /**
     * Only cancels when a vibrator was obtained earlier, so calling it before any vibration does
     * nothing.
     */
    public static void stopViberate() {
        if (vibrator != null)
            vibrator.cancel();
    }

    /**
     * Rings only in normal ringer mode. Silent and vibrate modes both fall back to vibration.
     */
    public static void startNotice(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getRingerMode();
        if (mode == AudioManager.RINGER_MODE_NORMAL) {
            startAlarm(context);
        } else {
            startVibrate(vibrator, context);
        }

    }

    /**
     * Stops both ringing and vibration. It is safe to call when neither is running, because each
     * step checks for null.
     */
    public static void stopNotice() {
        stopAlarm();
        stopViberate();
    }

    /**
     * Reuses the given recognizer and creates one only when it is null. Both cases get the same
     * parameter set, so earlier settings are cleared before the dictation settings are applied.
     */
    public static SpeechRecognizer initIflytekVoice(Context context, SpeechRecognizer mIatService) {
        if (mIatService == null)
            mIatService = SpeechRecognizer.createRecognizer(context, new InitListener() {
                @Override
                public void onInit(int i) {

                }
            });

        mIatService.setParameter("subject", null);// 清空业务类型
        mIatService.setParameter("params", null);// 清空扩展参数
        mIatService.setParameter("cloud_grammar", null);// 设置云端识别使用的语法id，未设置则使用空语法
        mIatService.setParameter("domain", "iat");// 听写
        mIatService.setParameter("sample_rate", "16000");// 设置采样率
        mIatService.setParameter("vad_eos", "1000");// 设置录音端点超时，vad＿eos为尾端静音检测时间
        mIatService.setParameter("dwa", "wpgs");// 动态修正/返回识别结果


        return mIatService;
    }

    /**
     * Merges one iFlytek dictation result into the sentence map and returns the joined text.
     * Results are stored by their "sn" sequence number, so a later result for the same number
     * replaces the earlier text.
     */
    public static StringBuffer setIflytekRecognizerResult(RecognizerResult results, HashMap<String, String> mIatResults) {
        String result = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        JSONObject resultJson = null;
        String pgs = null;
        String rag = null;
        try {
            resultJson = new JSONObject(results.getResultString());
            // optString returns "" for missing keys, so a result without "pgs" skips the
            // replacement step.
            sn = resultJson.optString("sn");
            pgs = resultJson.optString("pgs");
            rag = resultJson.optString("rg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With "rpl" (dynamic correction), the range in "rg" replaces earlier pieces. For example,
        // "[2,4]" removes keys "2", "3" and "4" before the corrected text is stored.
        if (pgs.equals("rpl")) {
            String[] start_end = rag.replace("[", "").replace("]", "").split(",");
            int start_pos = Integer.parseInt(start_end[0]);
            int end_pos = Integer.parseInt(start_end[1]);
            for (int i = start_pos; i <= end_pos; i++) {
                mIatResults.remove(i + "");
            }
        }
        mIatResults.put(sn, result);
        StringBuffer resultBuffer = new StringBuffer();
        // Values are concatenated in HashMap iteration order, which Java does not define as key
        // order.
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        return resultBuffer;
    }
}
