/*
 * Runs one voice call screen for both one-to-one calls and multi-party voice meetings, on the
 * calling side and on the called side. Signaling uses an RTM channel plus call invitations, and
 * audio uses an RtcEngine. SDK callbacks become Handler messages or local broadcasts, so view and
 * member-list updates run on the main thread. Call state lives in static fields of MeetingHelper
 * and VoiceUtils: host id, member list, mute and speaker flags, pending invitations and the
 * in-call flag. That state outlives this activity, which can finish while the call goes on behind
 * a floating button. Teardown goes through handler code 1021, which leaves both channels and
 * finishes.
 */
package com.talrilia.voice;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.platform.adapter.VoiceMeetingAdapter;
import com.zalmevel.platform.bean.MeetingMember;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.PopupWindowUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.SpaceItemDecoration;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AsyncImageView;
import com.yhao.floatwindow.FloatWindow;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.AppCompatBaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * weavervoice 呼叫界面的主页面
 */
public class VoiceChatViewActivity extends AppCompatBaseActivity {

    private final static String LOG_TAG = VoiceChatViewActivity.class.getSimpleName();
    /**
     * Request code passed to VoiceUtils.checkSelfPermission and matched in
     * onRequestPermissionsResult. Both uses must stay equal, or a granted result falls through the
     * switch and the outgoing call never joins its channels.
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    String channelName;
    /**
     * Passed unchanged as the token argument of RtcEngine.joinChannel, and also handed to
     * VoiceUtils.recordImformation together with the other call fields.
     */
    String channelKey;
    String userId;
    String headImageUri;
    /**
     * 发送者必为true，接受者为false
     */
    boolean isSend;
    /**
     * True when the screen is reopened from the floating button. That path only rebuilds the
     * in-call views: no invitation is sent and no channel is joined again.
     */
    boolean isBack;
    /**
     * Chronometer base on the SystemClock.elapsedRealtime scale, used so the timer keeps counting
     * from the original start. It is 0 when the intent carries no "backTime" extra.
     */
    long backTime;
    /**
     * 是否是会议
     */
    public boolean isMeeting;

    String userName;
    private RtcEngine mRtcEngine;
    ArrayList<MeetingMember> meetingMembers;
    /**
     * Read from WeaverApplication.config when the activity instance is created. Free invitation
     * slots are computed as mostNum minus the member list size; for example, a limit of 9 with two
     * members leaves 7.
     */
    int mostNum = WeaverApplication.config.video_count_limit;
    String receiveBroadcastAccount;
    /**
     * Kept as a field so onDestroy can unregister the same instance that initBroadcastReceiver
     * registered.
     */
    ReceiveSignlingCallbackBroadcast receiveSignlingCallbackBroadcast;

    AsyncImageView iv_user_head;
    RelativeLayout rl_voice_meeting;
    Chronometer tv_meeting_time;
    TextView tv_voice_meeting_change;
    RecyclerView recycler_voice_meeting;
    LinearLayout ll_user_send;
    LinearLayout ll_user_call;
    LinearLayout ll_user_receive;
    TextView tv_user_name;
    Chronometer tv_user_time;
    ImageView iv_user_call_mute;
    ImageView iv_user_call_speaker;
    LinearLayout ll_center;
    ImageView iv_narrow;
    TextView tv_meeting_title;
    RelativeLayout rl_voice_meeting_mute;

    /**
     * Read from the intent and passed unchanged as the last argument of every
     * VoiceUtils.sendVoiceMessage call in this class.
     */
    private String encrpty_real_targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        if(WeaverApplication.config!=null&&WeaverApplication.config.and_no_screenshot){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);  //设置窗口不允许截屏、不显示在最近的应用列表中
        }
        // Must come before initView, because every findViewById there resolves against this
        // layout.
        setContentView(R.layout.activity_voice_chat_view);

        // Setup audio SDK
        initializeAgoraEngine();
        // Runs after the engine is fetched but before recordImformation and initView, since both
        // read userName, channelName, userId and headImageUri, which initParams fills from the
        // intent.
        initParams();
        VoiceUtils.recordImformation(userName, channelName, userId, headImageUri, channelKey);
        // Setup UI
        initView();
        //注册一个接受消息和广播的接收者
        initBroadcastReceiver();
        //如果不是返回的音视频，就是呼出或者呼入，要分别对其对应处理
        if (isBack) {
            //返回音视频界面的处理
            initBackCall(backTime);
            // A restored meeting gets its member grid back, with the meeting timer continuing from
            // the same backTime as the call timer.
            if (isMeeting) {
                changeVoiceMeeting(backTime, false);
            }
        } else if (isSend) {
            // Returns true when the microphone permission is already held. Otherwise
            // onRequestPermissionsResult repeats this sequence for the same request code, except
            // that it does not start the notice for one-to-one calls.
            if (VoiceUtils.checkSelfPermission(this, "android.permission.RECORD_AUDIO", PERMISSION_REQ_ID_RECORD_AUDIO)) {
                // For a one-to-one call the invitation is sent from this channel's join-success
                // callback, so the peer is only invited once the signaling channel is joined.
                joinSignChannel(channelName);
                if (isMeeting) {//会议
                    MeetingHelper.isHost = true;//如果是邀请别人的，就自己设为主持人
                    // Set up access to the private /meeting frame
                    initMeetingCallPeer();
                } else {
                    // Setup Messaging center，推送通知
                    VoiceUtils.startNotice(this);
                    // Set up access to the private /call frame
                    initCallPeer();
                }
                // The caller joins audio at once, under its own id. Integer.parseInt means the id
                // from VoiceUtils.getMyUserId must be a numeric string, or a NumberFormatException
                // is thrown here.
                joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));
            }
        } else {
            // The called side only shows the answer and refuse buttons; it joins no channel until
            // onReceiveAccept.
            initReceive();
            // Setup Messaging center，推送通知
            VoiceUtils.startNotice(VoiceChatViewActivity.this);
        }
        // Registered on every path, restored calls included, so invitation accept, refuse, failure
        // and cancel events are handled by this instance.
        inviteCallBack();
    }

    /*
    * 初始设置
     */
    public void initParams() {
        // Set before anything else. While it is true, onRemoteInvitationReceived refuses any new
        // incoming invitation instead of showing it. The cancel and refuse handlers in this class
        // set it back to false.
        VoiceUtils.IS_IN_CALLING=true;

        isBack = getIntent().getBooleanExtra("isBack", false);//是否是返回的音视频
        headImageUri = getIntent().getStringExtra("headImageUri");//对方头像
        channelName = getIntent().getStringExtra("channelName");//频道号
        userId = getIntent().getStringExtra("userId");//单呼发起者对方userId会议是主持人
        // Defaults to false, so an intent without "send" takes the called-side path in onCreate.
        isSend= getIntent().getBooleanExtra("send", false);//控制发送者发送邀请，接收者启动设备监听
        userName = getIntent().getStringExtra("userName");//对方姓名
        channelKey = getIntent().getStringExtra("channelKey");
        backTime = getIntent().getLongExtra("backTime", 0);
        isMeeting = getIntent().getBooleanExtra("isMeeting", false);
        encrpty_real_targetId = getIntent().getStringExtra("encrpty_real_targetId");
    }

    //初始化广播接收者，用于接收信令通道的频道消息、p2p消息
    public void initBroadcastReceiver() {
        // This action string must match the one used by the sendBroadcast calls in
        // joinSignChannel, which forward channel messages to this receiver.
        IntentFilter receiveCallBack = new IntentFilter("Receive_signling_callback_Tag");//广播的tag
        receiveSignlingCallbackBroadcast = new ReceiveSignlingCallbackBroadcast();
        // Passing a permission as the third argument delivers only broadcasts from senders holding
        // that permission. With a null scheduler Handler, onReceive runs on the main thread.
        registerReceiver(receiveSignlingCallbackBroadcast, receiveCallBack, getPackageName() + ".permission.broadcast", null);
    }

    /**
     * 加入信令的频道
     *
     * @param channelName
     */
    public void joinSignChannel(String channelName) {
        // A null signaling client means the user cannot be reached, so the else branch shows a
        // re-login toast and closes the screen.
        if(RongIM.getInstance().getmAgoraAPI() != null) {
            // The channel is kept in static MeetingHelper.rtmChannel so that leaveChannel and
            // MeetingHelper's send helpers act on the same channel object.
            MeetingHelper.rtmChannel = RongIM.getInstance().getmAgoraAPI().createChannel(channelName, new RtmChannelListener() {
                @Override
                public void onMemberCountUpdated(int i) {

                }

                @Override
                public void onAttributesUpdated(List<RtmChannelAttribute> list) {

                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, final RtmChannelMember rtmChannelMember) {
                    // Channel messages are JSON text with a "msg" command and an "account" target.
                    // If parsing fails, json stays null and the two reads below get whatever
                    // getDataFromJson returns for null.
                    String text = rtmMessage.getText();
                    Log.e("sw", "voice信令接收到频道消息，频道msg：" + text);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String message = ActivityUtil.getDataFromJson(json, "msg");
                    String account = ActivityUtil.getDataFromJson(json, "account");
                    // A message with no command is dropped before any account handling.
                    if (!StringUtil.isNotEmpty(message)) {
                        return;
                    }
                    // The "_pc" suffix marks the desktop endpoint of the same user. Removing it
                    // makes both endpoints map to one member in the list.
                    if (account.contains("_pc")) {
                        account = account.replace("_pc", "");
                    }
                    // Muting others, removal and transfer are the host's alone.
                    boolean fromHost = rtmChannelMember.getUserId().replace("_pc", "").equals(MeetingHelper.HostId);
                    // fromHost compares the sending member's RTM id, with "_pc" removed, to
                    // MeetingHelper.HostId; the "account" field in the JSON is not checked.
                    // muteLocal and unmuteLocal are members announcing their own state, so they
                    // are accepted from anyone and mapped to handler codes 1008 and 1009.
                    if (message.equals("muteLocal")) {
                        Message msg = Message.obtain();
                        msg.obj = account;
                        msg.what = 1008;
                        handler.sendMessage(msg);
                    } else if (message.equals("unmuteLocal")) {
                        Message msg = Message.obtain();
                        msg.obj = account;
                        msg.what = 1009;
                        handler.sendMessage(msg);
                    } else if (message.equals("mutePeer") && fromHost) {//主持人设置静音其他人
                        Log.e("sw", "静音某人：" + account);
                        Message msg = Message.obtain();
                        msg.obj = account;
                        msg.what = 1008;
                        handler.sendMessage(msg);
                    } else if (message.equals("unmutePeer") && fromHost) {//主持人取消静音其他人
                        Message msg = Message.obtain();
                        msg.obj = account;
                        msg.what = 1009;
                        handler.sendMessage(msg);
                    } else if (message.contains("voiceMeeting")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        MeetingHelper.isHost=false;
                        MeetingHelper.HostId=userId;
                        isMeeting=true;
                        MeetingHelper.isMeeting=true;
                        //发消息给被邀请人更改会话界面
                        MeetingHelper.totalMemberList.clear();
                        if(MeetingHelper.isHost) {
                            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(),0));
                            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId+"",0));
                        }else{
                            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId+"",0));
                            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(),0));
                        }
                        // Example: with mostNum at 9 and the two rebuilt entries, 7 further people
                        // can still be invited.
                        MeetingHelper.totalNum=mostNum-MeetingHelper.totalMemberList.size();//剩余可邀请人数
                        Intent intent = new Intent("Receive_signling_callback_Tag");
                        intent.putExtra("message", message);
                        intent.putExtra("msg",text);
                        sendBroadcast(intent);
                            }
                        });
                    } else if (message.equals("invite")) {//主持人邀请其他人加入
                        Message msg = Message.obtain();
                        msg.obj = account;
                        msg.what = 1016;
                        handler.sendMessage(msg);
                        Log.e("sw", "invite:" + account);
                    } else if (message.equals("inviteFailed")) {//邀请人失败
                        Log.e("sw", "会议邀请人失败：" + account);
                        MeetingHelper.notifyItemState(account, MeetingHelper.totalMemberList, voiceMeetingAdapter, 2);
                        Message msg = Message.obtain();
                        msg.what = 1022;
                        msg.obj = account;
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    } else if (message.equals("inviteRefused")) {
                        Log.e("sw", "会议邀请人失败：" + account);
                        Message msg = Message.obtain();
                        msg.what = 1022;
                        msg.obj = account;
                        msg.arg1 = 3;
                        handler.sendMessage(msg);
                    } else if (message.equals("meetingEnd")) {//会议结束
                        //交给广播处理结束通话
                        Intent intent = new Intent("Receive_signling_callback_Tag");
                        intent.putExtra("message", message);
                        sendBroadcast(intent);
                    } else if (message.equals("muteAll") && fromHost) {//设置静音全部人,从频道接受
                        Message msg = new Message();
                        msg.obj = account;
                        msg.what = 1011;
                        handler.sendMessage(msg);
                    } else if (message.equals("unmuteAll") && fromHost) {//取消静音全部人
                        Message msg = new Message();
                        msg.obj = account;
                        msg.what = 1012;
                        handler.sendMessage(msg);
                    } else if (message.equals("removePeer") && fromHost) {//移除移除人接到消息
                        Log.e("sw", "移除某人" + account);
                        if (account.equals(VoiceUtils.getMyUserId())) {//如果接到自己被移除的信息  及时结束呼叫
                            handler.sendEmptyMessage(1023);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 1007;
                            msg.obj = account;
                            handler.sendMessage(msg);
                        }
                    } else if (message.equals("transfer") && fromHost) {//移交主持人
                        MeetingHelper.HostId = account;
                        Message msg = Message.obtain();
                        msg.what = 1010;
                        msg.obj = account;
                        handler.sendMessage(msg);
                    } else if (message.equals("focus")) {//点选
                        Message msg = Message.obtain();
                        msg.what = 1013;
                        msg.obj = account;
                        handler.sendMessage(msg);
                    }  else if (message.equals("updateMembersStatus")) {//成员状态更新，交给广播处理
                        Intent intent = new Intent("Receive_signling_callback_Tag");
                        intent.putExtra("message", message);
                        intent.putExtra("msg",text);
                        sendBroadcast(intent);
                    }
                }

                @Override
                public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

                }

                @Override
                public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

                }

                @Override
                public void onMemberJoined(RtmChannelMember rtmChannelMember) {
                    // Only meetings react to joins: the joining account's tile is set to state 0
                    // through code 1022.
                    String account = rtmChannelMember.getUserId();
                    Log.e("sw", "信令其他用户加入频道account" + account);
                    if (account.contains("_pc")) {
                        account = account.replace("_pc", "");
                    }
                    if(isMeeting) {//加入频道后，设置头像为正常状态
                        Message msg = Message.obtain();
                        msg.what = 1022;
                        msg.obj = account;
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onMemberLeft(RtmChannelMember rtmChannelMember) {
                    String account = rtmChannelMember.getUserId();
                    Log.e("sw", "信令其他用户离开频道account" + account);
                    //关闭电话通知
                    VoiceUtils.stopNotice();
                    if (account.contains("_pc")) {
                        account = account.replace("_pc", "");
                    }
                    if (isMeeting) {
                        // Example: if countCurrentMember returns 2, one leaving gives 1, below 2,
                        // so code 1021 ends the meeting. If it returns 3, the result is 2 and the
                        // leaver's tile only turns to state 4.
                        if ((MeetingHelper.countCurrentMember(MeetingHelper.totalMemberList)-1) < 2) {
                            //算上离开的人，会议不足两人，结束
                            handler.sendEmptyMessage(1021);
                        } else {//如果是多方会议,更改列表头像状态
                            Message msg = Message.obtain();
                            msg.what = 1022;
                            msg.obj = account;
                            msg.arg1 = 4;
                            handler.sendMessage(msg);
                        }
                    } else {
                        String peerId = "";
                        //在两个人挂断电话的时候生成通话记录
                        if(isSend){
                            peerId=VoiceUtils.getMyUserId();
                        }else{
                            peerId=userId;
                        }
                        List<String> members = new ArrayList<>();
                        members.add(VoiceUtils.getMyUserId());
                        members.add(userId);
                        // Only the side that placed a one-to-one call reports the record and sends
                        // the call message. The duration is parsed from the tv_user_time text, and
                        // both sides then end through code 1021.
                        if(isSend) {//只主动发起的人，发生通话记录
                            MeetingHelper.reportCallDetail(null, channelName, 1, 1, 2, peerId, 0,
                                    Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_user_time)), members, VoiceUtils.getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeMeetingEnd, members);
                            String time = VoiceUtils.getChronometerSeconds(tv_user_time);
                            VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this, account, "1", time, encrpty_real_targetId);
                        }
                        handler.sendEmptyMessage(1021);
                    }
                }
            });
            // Joining is asynchronous; everything that needs the channel joined, such as the
            // one-to-one invitation, sits in onSuccess.
            MeetingHelper.rtmChannel.join(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.e("sw", "信令自己加入频道成功，频道id：" + channelName);
                    // Built by string concatenation in the same JSON shape that
                    // onRemoteInvitationReceived parses on the called side: callType, hostId,
                    // memberList and sourceType. memberList is left empty here.
                    String extra = "{\"callType\":\"" + (isMeeting ? "VOICEMEETING" : "VOICE") + "\",\"hostId\":\"" + VoiceUtils.getMyUserId() + "\",\"memberList\":\"\",\"sourceType\":\"0\"" + "}";
                    VoiceUtils.IS_IN_CALLING = true;//如果加入频道成功
                    // Meetings send their invitations through MeetingHelper instead, so only a
                    // one-to-one caller invites on join success.
                    if (isSend&&!isMeeting) {//单呼才在这里发邀请
                        inviteUserToChannel2(channelName, userId + "", extra);
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    Log.e("sw", "信令自己加入频道失败：" + errorInfo.getErrorDescription());
                    // A failed join in a meeting only clears the member list; a one-to-one call
                    // shows a toast. Neither case finishes the screen.
                    if (isMeeting) {
                        MeetingHelper.totalMemberList.clear();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VoiceChatViewActivity.this, "呼叫失败 ", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }else{
            //信令不可用时提示重新登录
            Toast.makeText(this, LanguageUtil.getText(this,"The_login_information_is_invalid_Please_login_again_"), Toast.LENGTH_SHORT).show();
            // Closes the screen right after the toast, since a call cannot go on without
            // signaling.
            finish();
        }
    }

    @SuppressLint("WrongViewCast")
    public void initView() {
        // Looks up every view and sets the shared starting visibility: the send panel, narrow
        // button and meeting panels are hidden, and the timer is invisible. Each entry path then
        // shows its own panel.
        ll_user_send = findViewById(R.id.ll_user_send);
        ll_user_send.setVisibility(View.GONE);
        ll_user_call = findViewById(R.id.ll_user_call);
        ll_user_receive = findViewById(R.id.ll_user_receive);
        iv_user_head = findViewById(R.id.iv_user_head);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_time = findViewById(R.id.tv_user_time);
        iv_narrow = findViewById(R.id.iv_narrow);
        iv_narrow.setVisibility(View.GONE);
        tv_user_time.setVisibility(View.INVISIBLE);

        // Drawable passed to setAvatar together with headImageUri, for when no picture is used.
        int deftID = R.drawable.rc_default_portrait;

        iv_user_call_mute = findViewById(R.id.iv_user_call_mute);
        iv_user_call_speaker = findViewById(R.id.iv_user_call_speaker);
        iv_user_head.setAvatar(headImageUri, deftID);
        tv_user_name.setText(userName);

        ll_center = findViewById(R.id.ll_center);
        tv_voice_meeting_change = findViewById(R.id.tv_voice_meeting_change);
        // Each label text is read through LanguageUtil by key, so these strings follow the app's
        // chosen language rather than Android resources.
        tv_voice_meeting_change.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"audio_conference1"));
        rl_voice_meeting = findViewById(R.id.rl_voice_meeting);
        tv_meeting_title =  findViewById(R.id.tv_meeting_title);
        tv_meeting_title.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"audio_conference1"));
        TextView tv_quite = findViewById(R.id.tv_quite);
        tv_quite.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"silent"));
        TextView guaduan = findViewById(R.id.tv_guaduan);
        guaduan.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"guaduan"));
        TextView tv_mianti = findViewById(R.id.tv_mianti);
        tv_mianti.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"mianti"));
        TextView tv_voice_meeting_mute = findViewById(R.id.tv_voice_meeting_mute);
        tv_voice_meeting_mute.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"all_silent"));
        TextView tv_silent = findViewById(R.id.tv_silent);
        tv_silent.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"silent"));
        TextView tv_guaduan1 = findViewById(R.id.tv_guaduan1);
        tv_guaduan1.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"guaduan"));
        TextView tv_mianti1 = findViewById(R.id.tv_mianti1);
        tv_mianti1.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"mianti"));
        TextView tv_guaduan2 = findViewById(R.id.tv_guaduan2);
        tv_guaduan2.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"guaduan"));
        TextView tv_answer = findViewById(R.id.tv_answer);
        tv_answer.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"call_accept"));

        tv_meeting_time = findViewById(R.id.tv_meeting_time);
        recycler_voice_meeting = findViewById(R.id.recycler_voice_meeting);
        rl_voice_meeting.setVisibility(View.GONE);
        rl_voice_meeting_mute = findViewById(R.id.rl_voice_meeting_mute);
        rl_voice_meeting_mute.setVisibility(View.GONE);
    }

    /*
    *接收方界面，区分单呼还是会议的提示
     */
    public void initReceive() {
        // Switches to the incoming-call panel and hides the button that turns a call into a
        // meeting.
        tv_voice_meeting_change.setVisibility(View.GONE);
        ll_user_call.setVisibility(View.GONE);
        ll_user_send.setVisibility(View.GONE);
        ll_user_receive.setVisibility(View.VISIBLE);
        String meeting = LanguageUtil.getText(this, "Invite_you_to_a_voice_conference");
        String singleStr = LanguageUtil.getText(this, "Invite_you_to_a_voice_call");
        // A tab is added when the localized prompt starts with lowercase "invite", so it does not
        // run into the caller's name; other prompts are appended directly to the name.
        if (meeting.startsWith("invite")) {
            meeting = "\t" + meeting;
            singleStr = "\t" + singleStr;
        }
        if (!isMeeting) {
            meeting = singleStr;
        }
        tv_user_time.setVisibility(View.VISIBLE);
        // tv_user_time is a Chronometer, but here it only holds the caller's name plus the prompt.
        // timeAppear later starts it and replaces this text.
        tv_user_time.setText(userName + meeting);
    }

    /**
     * 单呼呼叫，本人显示ll_user_send，对方显示ll_user_receive
     */
    public void initCallPeer() {
            // Sends an offline notice to the peer, made of this user's display name and a fixed
            // text, in case the invitation is not seen in the app.
            VoiceUtils.sendOutlineVoice(VoiceUtils.getUserName(VoiceUtils.getMyUserId(), this)+"发起音频通话", "" + userId);
        ll_user_send.setVisibility(View.VISIBLE);//本人
        ll_user_call.setVisibility(View.GONE);
        ll_user_receive.setVisibility(View.GONE);

        // Mute and speaker stay disabled until the call is answered; initCall enables them.
        iv_user_call_mute.setEnabled(false);
        iv_user_call_speaker.setEnabled(false);
        iv_user_call_speaker.setSelected(MeetingHelper.isSpeak);
        tv_user_time.setVisibility(View.VISIBLE);
        tv_user_time.setText(LanguageUtil.getText(this, "wait_people_answer"));
        if (isMeeting) {
            tv_voice_meeting_change.setVisibility(View.GONE);
            try {
                // The slot count is computed as mostNum minus the current list size; the catch
                // only logs an exception from the arithmetic or the list.
                MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_voice_meeting_change.setVisibility(View.VISIBLE);
        }

    }

    /*
    * 显示语音会议的界面
     */
    public void initMeetingCallPeer() {
        // The meeting host notifies the member list that a voice conference was started.
        VoiceUtils.sendOutlineVoice(VoiceUtils.getUserName(VoiceUtils.getMyUserId(), this)+LanguageUtil.getText(this, "Initiate_audio_conference"), MeetingHelper.totalMemberList);
        ll_user_send.setVisibility(View.GONE);
        ll_user_call.setVisibility(View.VISIBLE);
        ll_user_receive.setVisibility(View.GONE);

        iv_user_call_mute.setEnabled(true);
        iv_user_call_speaker.setEnabled(true);
        iv_user_call_speaker.setSelected(MeetingHelper.isSpeak);
        iv_narrow.setVisibility(View.VISIBLE);

        // The host's meeting timer starts at zero now, before anyone has answered.
        tv_meeting_time.setVisibility(View.VISIBLE);
        tv_meeting_time.setBase(SystemClock.elapsedRealtime());
        tv_meeting_time.setFormat("%s");
        tv_meeting_time.start();
        ll_center.setVisibility(View.GONE);
        rl_voice_meeting.setVisibility(View.VISIBLE);
        tv_voice_meeting_change.setVisibility(View.GONE);

        // Must run before setItemClick, which puts the click listener on voiceMeetingAdapter; in
        // the other order the listener call hits a null adapter.
        initAdapter();
        setItemClick(VoiceUtils.getMyUserId(), channelName);

        try {
            MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入语音通话页面
     */
    public void initCall() {
        // Entered when a call is answered, on the called side through onReceiveAccept and on the
        // calling side through handler code 1020. It switches to the in-call panel and enables the
        // controls.
        ll_user_send.setVisibility(View.GONE);
        ll_user_call.setVisibility(View.VISIBLE);
        ll_user_receive.setVisibility(View.GONE);

        iv_user_call_mute.setEnabled(true);
        iv_user_call_speaker.setEnabled(true);
        iv_user_call_speaker.setSelected(MeetingHelper.isSpeak);
        iv_narrow.setVisibility(View.VISIBLE);

        if (isMeeting) {
            // HostId came from the invitation's "hostId" field or from an earlier meeting switch.
            // Matching this user's id restores host rights on this side.
            if(MeetingHelper.HostId.equals(VoiceUtils.getMyUserId())) {
                MeetingHelper.isHost=true;
            }
            // The meeting timer starts from the moment of answering, not from when the meeting
            // began.
            changeVoiceMeeting(SystemClock.elapsedRealtime(), MeetingHelper.isHost);
            tv_voice_meeting_change.setVisibility(View.GONE);
            if (MeetingHelper.isHost) {//主持人状态 开启会议界面 添加人和静音全部人的按钮
                rl_voice_meeting_mute.setVisibility(View.VISIBLE);
            }
        } else {
            tv_voice_meeting_change.setVisibility(View.VISIBLE);
        }
        // Restarts tv_user_time from zero, replacing any status text it held.
        timeAppear();
    }

    /**
     * 返回进入音视频界面
     *
     * @param time
     */
    public void initBackCall(long time) {
        // Rebuilds the in-call panel after a return from the floating button, using only the
        // static flags and the passed time; nothing is rejoined.
        ll_user_send.setVisibility(View.GONE);
        ll_user_call.setVisibility(View.VISIBLE);
        ll_user_receive.setVisibility(View.GONE);

        iv_user_call_mute.setEnabled(true);
        iv_user_call_speaker.setEnabled(true);
        iv_narrow.setVisibility(View.VISIBLE);
        // isHost is static, so a host coming back still gets the mute-all and add row.
        if (MeetingHelper.isHost) {//主持人状态 开启会议界面 添加人和静音全部人的按钮
            rl_voice_meeting_mute.setVisibility(View.VISIBLE);
        }
        tv_voice_meeting_change.setVisibility(View.VISIBLE);

        tv_user_time.setVisibility(View.VISIBLE);
        // Using the original base keeps the shown duration continuous across the floating-window
        // round trip.
        tv_user_time.setBase(time);
        tv_user_time.setFormat("%s");
        tv_user_time.start();

        // Buttons are restored from the static flags that the click handlers and openOrCloseMute
        // keep up to date.
        iv_user_call_mute.setSelected(MeetingHelper.isMute);
        iv_user_call_speaker.setSelected(MeetingHelper.isSpeak);
    }

    VoiceMeetingAdapter voiceMeetingAdapter;
    private SpaceItemDecoration spaceItemDecoration;

    /**
     * Binds the shared static member list, so any change to MeetingHelper.totalMemberList shows
     * once the adapter is notified.
     */
    public void initAdapter() {
        voiceMeetingAdapter = new VoiceMeetingAdapter(VoiceChatViewActivity.this, MeetingHelper.totalMemberList);
        // Three columns, filled row by row from the top.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(VoiceChatViewActivity.this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_voice_meeting.setLayoutManager(gridLayoutManager);
        // initAdapter can run several times (from changeVoiceMeeting and initMeetingCallPeer), so
        // the spacing decoration is added only once and does not stack.
        if (spaceItemDecoration == null) {
            spaceItemDecoration = new SpaceItemDecoration(20, 0);
            recycler_voice_meeting.addItemDecoration(spaceItemDecoration);
        }
        recycler_voice_meeting.setHasFixedSize(true);
        recycler_voice_meeting.setAdapter(voiceMeetingAdapter);
    }

    /**
     * Joins audio under this user's numeric id; it is used by onReceiveAccept and handler code
     * 1020.
     */
    private void initAgoraEngineAndJoinChannel(String channelName) {
        joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Logs the first grant result, or -1 when the array is empty, since the system may return
        // an empty result when the request is interrupted.
        Log.i(LOG_TAG, "onRequestPermissionsResult " + (grantResults.length > 0 ? grantResults[0] : -1) + " " + requestCode);
        switch (requestCode) {
            case PERMISSION_REQ_ID_RECORD_AUDIO: {
                // Only the first result is checked, since only RECORD_AUDIO is asked for under
                // this code.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意录音
                    joinSignChannel(channelName);
                    if (isMeeting) {//会议
                        MeetingHelper.isHost = true;//如果是邀请别人的，就自己设为主持人
                        // Set up access to the private /meeting frame
                        initMeetingCallPeer();
                    } else {
                        // Set up access to the private /call frame
                        initCallPeer();
                    }
                    joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));
                } else {
                    // Without the microphone the call cannot go on: shared state is cleared, a
                    // toast is shown and the screen closes.
                    MeetingHelper.clearState();
                    showLongToast(LanguageUtil.getText(this, "app_name") + LanguageUtil.getText(this, "unable_audio_perssion"));
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Posts to the UI thread, so it can be called from SDK callback threads as well as from the
     * main thread.
     */
    public final void showLongToast(String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtil.shwoToastWithTextSize(str);
            }
        });
    }

    /**
     * 自己前端静音
     *
     * @param view
     */
    public void onLocalAudioMuteClicked(View view) {
        // Toggles this user's mute, announces it to the channel and applies it locally.
        Log.e("sw", "点击了静音按钮");
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            //这个本身就是自己消息，所以直接设置
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unmuteLocal");
            // The same handler codes used for incoming muteLocal and unmuteLocal update this
            // user's own tile. For this user's id they also call openOrCloseMute, which mutes the
            // engine as well.
            Message msg = Message.obtain();
            msg.obj = VoiceUtils.getMyUserId();
            msg.what = 1009;
            handler.sendMessage(msg);
        } else {
            iv.setSelected(true);
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "muteLocal");
            Message msg = Message.obtain();
            msg.obj = VoiceUtils.getMyUserId();
            msg.what = 1008;
            handler.sendMessage(msg);
        }
        // Stops/Resumes sending the local audio stream.
        if (mRtcEngine != null) {
            // Reads the selection after the toggle above, so true means the local stream is muted.
            mRtcEngine.muteLocalAudioStream(view.isSelected());
        }
        // Stored statically so a restored screen and the float round trip show the same mute
        // state.
        MeetingHelper.isMute = view.isSelected();
    }

    /**
     * 扬声器开关
     *
     * @param view
     */
    public void onSwitchSpeakerphoneClicked(View view) {
        // Toggles the speaker, applies it to the engine and stores it.
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
        } else {
            iv.setSelected(true);
        }
        if (mRtcEngine != null) {
            mRtcEngine.setEnableSpeakerphone(view.isSelected());
        }
        // Kept statically because joinChannel, initCall and initBackCall read it to set the
        // speaker and its button.
        MeetingHelper.isSpeak = view.isSelected();
    }

    /**
     * 点击挂断按钮
     * 单呼直接结束，会议弹框确认退出或结束会议
     *
     * @param view
     */
    public void onEncCallClicked(View view) {
        // A one-to-one call ends at once. A meeting always asks first through a dialog, whose
        // choice comes back to the handler.
        if (!isMeeting) {//单呼
            endCall();
        } else {//会议
            if (MeetingHelper.isHost) {//主持人发起结束或退出会议
                // The host's prompt depends on the title text: if the title still equals the
                // localized "audio_conference1", the exit prompt is shown, otherwise the
                // end-meeting prompt.
                String titleText=tv_meeting_title.getText().toString();
                if (LanguageUtil.getText(VoiceChatViewActivity.this,"audio_conference1").equals(titleText)) {//正常的语音会议,主持人，退出
                    PopupWindowUtils.createCloseDialog(this, LanguageUtil.getText(VoiceChatViewActivity.this,"exit_audio_conference"), handler);
                } else {
                    PopupWindowUtils.createCloseDialog(this, LanguageUtil.getText(VoiceChatViewActivity.this,"determine_to_end_the_voice_conference"), handler);
                }
            } else {
                PopupWindowUtils.createCloseDialog(this, LanguageUtil.getText(VoiceChatViewActivity.this,"exit_audio_conference"), handler);//退出会议
            }
        }
    }
    /**
     * Ends this side of a call. It always removes the floating button, reports the call record
     * depending on role, and then leaves through code 1021. If any step throws, the catch skips
     * the rest, including code 1021.
     */
    public void endCall(){
        try {
            //这时候关闭会话窗显示通话时间的按钮
            RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
            FloatWindow.destroy();
            List<String> members = new ArrayList<>();
            if (isMeeting) {
                if (MeetingHelper.isHost) {//取消邀请中的
                    // For each member, the pending invitations to both the mobile and the "_pc"
                    // endpoint are cancelled. Each member has its own try, so one failure does not
                    // stop the loop or keep that member out of the record.
                    for (int a = 0; a < MeetingHelper.totalMemberList.size(); a++) {
                        try {
                            VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(MeetingHelper.totalMemberList.get(a).getuserId()));
                            VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(MeetingHelper.totalMemberList.get(a).getuserId() + "_pc"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        members.add(MeetingHelper.totalMemberList.get(a).getuserId());
                    }
                    VoiceUtils.localInvitationMap.clear();
                    // The record duration comes from the meeting timer (tv_meeting_time), not from
                    // the one-to-one call timer.
                    MeetingHelper.reportCallDetail(null, channelName, 2, 1, 2, VoiceUtils.getMyUserId(), 0,
                            Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_meeting_time)), members, VoiceUtils.getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeMeetingEnd, members);
                }
                MeetingHelper.totalMemberList.clear();
                // isHost is cleared before meetingEnd is sent, so a meetingEnd that comes back
                // through the receiver runs endCall as a non-host and does not report the call
                // again.
                if (MeetingHelper.isHost) {//如果结束了视频，是主持人才发消息结束通话
                    MeetingHelper.isHost = false;
                    MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "meetingEnd");
                }
            } else {
                // For one-to-one calls only the caller reports, using the call timer duration, and
                // sends the call message to the peer.
                if (isSend) {//只有发起方记录通话记录
                    members.add(VoiceUtils.getMyUserId());
                    members.add(userId+"");
                    MeetingHelper.reportCallDetail(null, channelName, 1, 1, 2, VoiceUtils.getMyUserId(), 0,
                            Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_user_time)), members, VoiceUtils.getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeExit, null);
                    String time=VoiceUtils.getChronometerSeconds(tv_user_time);
                    VoiceUtils.sendVoiceMessage(this, userId+"", "1", time+"",encrpty_real_targetId);
                }
            }

            // Leaving and finishing go through the handler, so they run after the current call
            // stack on the main thread.
            handler.sendEmptyMessage(1021);

            // HostId is reset last, after the code above has read it.
            MeetingHelper.HostId = "";
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 呼叫界面上点击取消  等待应答时
     * 取消邀请、记录通话并关闭界面
     *
     * @param view
     */
    public void onEncCallClickedSend(View view) {
        // Only the calling side acts; for the called side this button does nothing.
        if (isSend) {
            if (isMeeting) {
                List<String> members = new ArrayList<>();
                try {
                    for (int a = 0; a < MeetingHelper.totalMemberList.size(); a++) {
                        members.add(MeetingHelper.totalMemberList.get(a).getuserId());
                        VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(MeetingHelper.totalMemberList.get(a).getuserId()));
                        VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(MeetingHelper.totalMemberList.get(a).getuserId() + "_pc"));
                    }
                    VoiceUtils.localInvitationMap.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The duration is reported as 0, since nobody answered.
                MeetingHelper.reportCallDetail(null, channelName, 2, 1, 2, VoiceUtils.getMyUserId(), 0, 0,
                        members, VoiceUtils.getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeExit, members);

                //通知被邀请人已取消呼叫
                VoiceUtils.sendOutlineVoice("对方已取消呼叫", MeetingHelper.totalMemberList);
                MeetingHelper.totalMemberList.clear();
            } else {
                VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(userId + ""));
                VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(userId + "_pc"));
                VoiceUtils.localInvitationMap.clear();
                VoiceUtils.sendOutlineVoice("对方已取消呼叫", userId + "");
                //单呼取消，需要发一个未接听的消息，同时记录通话记录两个人的
                VoiceUtils.sendVoiceMessage(this, userId+"", "1", "0",encrpty_real_targetId);
                List<String> members = new ArrayList<>();
                members.add(VoiceUtils.getMyUserId());
                members.add(userId+"");
                MeetingHelper.reportCallDetail(null, channelName, 1, 1, 2, VoiceUtils.getMyUserId(), 0,
                        0, members, VoiceUtils.getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeExit, members);
            }
            // Clears the in-call flag so new incoming invitations are shown again, then closes the
            // screen.
            VoiceUtils.IS_IN_CALLING=false;
            finish();
        }
    }

    /**
     * 获取音频引擎实例
     */
    private void initializeAgoraEngine() {
        try {
            // If this throws, mRtcEngine stays null; every engine call in this class checks for
            // null, so the screen still opens without audio.
            mRtcEngine = RongIM.setAutioInstance();
        } catch (Exception e) {
            Log.e("sw", "initializeAgoraEngine:"+e.getMessage());
            try {
                Toast.makeText(this, "视频初始化异常", Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * Joins audio with video turned off, then sets the speaker from the static isSpeak flag.
     */
    private void joinChannel(String channelName, int userId) {
        if (mRtcEngine != null) {
            try {
                mRtcEngine.disableVideo();
                int ret = mRtcEngine.joinChannel(channelKey, channelName, null, userId);
                // The default route is set to the earpiece first, and setEnableSpeakerphone then
                // applies the user's choice, so the speaker is only on when isSpeak is true.
                int isDefaultAudiio = mRtcEngine.setDefaultAudioRoutetoSpeakerphone(false);//默认是听筒
                mRtcEngine.setEnableSpeakerphone(MeetingHelper.isSpeak);//设置扬声器
                Log.e("sw", "加入音频返回码：" + ret + "频道名" + channelName + "---userId:" + userId+"是否默认听筒，0为是："+isDefaultAudiio);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves the signaling channel and the audio channel, destroys the engine and floating button,
     * and resets the shared call state.
     */
    private void leaveChannel() {
        try {
            if (MeetingHelper.rtmChannel != null) {
                // Leaving is asynchronous and its outcome is ignored; the steps below run at once.
                MeetingHelper.rtmChannel.leave(new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //这时候关闭会话窗显示通话时间的按钮
        RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
        try {
            if (mRtcEngine != null) {
                // The engine is destroyed after leaving, so the next call gets a new one from
                // initializeAgoraEngine.
                mRtcEngine.leaveChannel();
                RtcEngine.destroy();
            }
            FloatWindow.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shared MeetingHelper state is reset last, after the helpers above have used it.
        MeetingHelper.clearState();
        Log.e("sw", "离开频道leavechannel");

    }

    /**
     * 呼叫消息推送 一对一使用
     */
    public void inviteUserToChannel2(String channelID, String account, String extra) {
        // Invites the same person twice, on account and on account plus "_pc", with the same
        // channel and content. Both invitations are stored in localInvitationMap under their
        // callee id, so onLocalInvitationAccepted and the cancel paths can cancel the one left
        // over.
        LocalInvitation localInvitation = RongIM.getInstance().getRtmCallManager().createLocalInvitation(account);
        localInvitation.setChannelId(channelID);
        localInvitation.setContent(extra);
        RongIM.getInstance().getRtmCallManager().sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
        VoiceUtils.localInvitationMap.put(account, localInvitation);
        LocalInvitation localInvitation2 = RongIM.getInstance().getRtmCallManager().createLocalInvitation(account + "_pc");
        localInvitation2.setChannelId(channelID);
        localInvitation2.setContent(extra);
        RongIM.getInstance().getRtmCallManager().sendLocalInvitation(localInvitation2, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
        VoiceUtils.localInvitationMap.put(account + "_pc", localInvitation2);
        Log.e("sw", "信令邀请对方，channelID：" + channelID + "account:" + account);
    }

    /**
     * 点击接受
     *
     * @param view
     */
    public void onReceiveAccept(View view) {
        // Stops ringing, shows the in-call panel, accepts the invitation stored by
        // onRemoteInvitationReceived, then joins signaling and, if allowed, audio.
        VoiceUtils.stopNotice();
        initCall();
        // RongIM.getInstance().getRemoteInvitation() returns the invitation stored through
        // setRemoteInvitation when it arrived.
        RongIM.getInstance().getRtmCallManager().acceptRemoteInvitation(RongIM.getInstance().getRemoteInvitation(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("sw", "信令点击接收按钮接受邀请，channelID：" + channelName + "account:" + userId);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });

        //加入频道-加入音频
        joinSignChannel(channelName);
        // Audio is joined only if the microphone permission is already held.
        if (VoiceUtils.checkSelfPermission(this, "android.permission.RECORD_AUDIO", PERMISSION_REQ_ID_RECORD_AUDIO)) {
            initAgoraEngineAndJoinChannel(channelName);
        }
        // Marks this side as in the channel, so a later switch to a meeting takes the in-channel
        // path in onVoiceMeetingChange.
        MeetingHelper.isInChannel = true;
    }


    /**
     * 点击收窄按钮，把全局参数设置，然后显示悬浮窗
     * @param view
     */
    public void onNarrowChange(View view) {
        // Saves whether this is a meeting before the activity finishes, so the floating button's
        // click can reopen the right screen.
        MeetingHelper.isMeeting = isMeeting;
        // From Android M on, a floating window needs the overlay permission. Without it, the
        // settings page opens with request code 10 and onActivityResult continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(this))
                {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 10);
                } else{
                showFloatButton();
            }
        }else {
            showFloatButton(); }
    }
    /**
     * 点击收窄，显示悬浮窗
     */
    public void showFloatButton(){
        // "haveBall" records that a floating button already exists. A second narrow re-shows it
        // instead of building a new one.
        if(!RongContext.getInstance().sharedPreferences.getBoolean("haveBall", false)) {
            VoiceUtils.IS_IN_CALLING=true;
            RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", true).commit();
            // Built on the application context so the floating button can outlive this activity,
            // which finishes at the end of this method.
            final Chronometer textView = new Chronometer(this.getApplicationContext());
            textView.setText("111111");
            // The base is converted from the current timer text, so the floating timer continues
            // the call's duration.
            textView.setBase(VoiceUtils.convertStrTimeToLong(tv_user_time.getText().toString()));
            textView.setFormat("%s");
            textView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            textView.setBackgroundResource(R.drawable.desktop_call);
            textView.setTextSize(14);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(0,0,0,10);
            textView.start();
            // Tapping the button reopens this screen through VoiceUtils.backVoiceActivity with
            // isBack true. It passes the values stored in shared preferences, the elapsed time
            // from the button and the saved meeting flag.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("sw", "2222222222");
                    VoiceUtils.backVoiceActivity(getApplicationContext(), RongContext.getInstance().sharedPreferences.getString("swusername", ""),
                            RongContext.getInstance().sharedPreferences.getString("swchannelID", ""),
                            RongContext.getInstance().sharedPreferences.getString("swaccount", ""),
                            RongContext.getInstance().sharedPreferences.getString("swimageurl", ""),
                            true,
                            VoiceUtils.convertStrTimeToLong(textView.getText().toString()),
                            MeetingHelper.isMeeting);
                }
            });

            // Width and height both use the same screen dimension (first argument 0), so the
            // button is square. setFilter(false, this class) hides it while this activity is
            // showing.
            FloatWindow
                    .with(this.getApplicationContext())
                    .setView(textView)
                    .setWidth(0, 0.15f)                               //设置控件宽高
                    .setHeight(0, 0.15f)
                    .setX(0, 0.7f)                                   //设置控件初始位置
                    .setY(1, 0.2f)
                    .setMoveType(3)                            //设置移动平滑效果
                    .setFilter(false, VoiceChatViewActivity.class)                //设置过滤显示
                    .setMoveStyle(300L, null)      //设置滑动效果
                    .setDesktopShow(true)                                         // 桌面显示
                    .build();
        }else{
            try {
                // Re-shows the existing floating window. If that fails, the flag is cleared so the
                // next narrow builds a new one.
                FloatWindow.get().show();
            } catch (Exception e) {
                e.printStackTrace();
                RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
            }
        }
        // The activity finishes without leaving either channel, so the call goes on behind the
        // floating button.
        finish();
    }
    /**
     * 点击拒绝
     */
    public void onReceiveRefuse(View view) {
        // Stops ringing and refuses the stored invitation; the result of the refusal is ignored.
        VoiceUtils.stopNotice();
        RongIM.getInstance().getRtmCallManager().refuseRemoteInvitation(RongIM.getInstance().getRemoteInvitation(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
        VoiceUtils.IS_IN_CALLING=false;
        finish();//点了拒绝挂断界面
    }

    //对呼叫消息接受状态的监听
    public void inviteCallBack() {
        // One listener covers both roles: the local-invitation callbacks serve the caller and the
        // remote-invitation callbacks serve the called side. The catch only logs a failure to
        // register it.
        try {
            RongIM.getInstance().getRtmCallManager().setEventListener(new RtmCallEventListener() {
                @Override
                public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {

                }

                @Override
                public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
                    VoiceUtils.stopNotice();
                    String channelID = localInvitation.getChannelId();
                    String account = localInvitation.getCalleeId();
                    Log.e("sw", "信令呼叫被对方接受，channelID：" + channelID);
                    // Whichever endpoint accepted, the invitation to the user's other endpoint is
                    // cancelled, so only one device joins.
                    if (account.contains("_pc")) {
                        account = account.replace("_pc", "");
                        VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(account));
                    } else {
                        VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(account + "_pc"));
                    }
                    // In a meeting, the answering member's tile goes to state 0 and the new status
                    // is broadcast (code 1017). In a one-to-one call, code 1020 switches to the
                    // in-call panel and joins audio.
                    if (isMeeting) {
                        Message msg = Message.obtain();
                        msg.what = 1017;
                        msg.obj = account;
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(1020);
                    }
                    MeetingHelper.isInChannel = true;
                }

                @Override
                public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
                    VoiceUtils.stopNotice();
                    String channelID = localInvitation.getChannelId();
                    final String calleeId = localInvitation.getCalleeId();
                    Log.e("sw", "信令呼叫被对方拒绝，channelID：" + channelID);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // In a meeting, the refusing member is found by id with "_pc" removed,
                            // marked with state 3, and announced to the channel as inviteFailed.
                            if (isMeeting) {//从头像列表里找到这个人，更新状态并通知频道邀请失败
                                for (int a = 0; a < MeetingHelper.totalMemberList.size(); a++) {
                                    String account=calleeId.replace("_pc","");
                                    if (account.equals(MeetingHelper.totalMemberList.get(a).getuserId())) {
                                        // Members already at state 0 or 5, which codes 1009 and
                                        // 1008 use for members in the call, are skipped. A refusal
                                        // from one endpoint therefore does not overwrite someone
                                        // already talking from the other.
                                        if (MeetingHelper.totalMemberList.get(a).gettype() != 0 && MeetingHelper.totalMemberList.get(a).gettype() != 5) {
                                            MeetingHelper.notifyItemState(account, MeetingHelper.totalMemberList, voiceMeetingAdapter, 3);
                                            MeetingHelper.sendChannelMessage(channelID, account, "inviteFailed");
                                            VoiceUtils.ifAllFailedAndCancel(calleeId,VoiceChatViewActivity.this,"2","0");
                                        }
                                    }
                                }
                            } else {
                                // For a one-to-one call a refusal is treated as busy: the record
                                // and a zero-length call message are sent, then code 1028 shows a
                                // busy toast and leaves one second later.
                                String account=calleeId.replace("_pc","");
                                if (isSend) {
                                    List<String> list = new ArrayList<>();
                                    list.add(VoiceUtils.getMyUserId());
                                    list.add(account);
                                    MeetingHelper.reportCallDetail(null, channelName, 1, 1, 2, VoiceUtils.getMyUserId(), 0,
                                            0, list, VoiceUtils.getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeInviteEnd, null);
                                }
                                VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this, account, "1", "0",encrpty_real_targetId);
                                VoiceUtils.ifAllFailedAndCancel(calleeId,VoiceChatViewActivity.this,"2","0");
                                handler.sendEmptyMessage(1028);
                            }
                        }
                    });
                }

                @Override
                public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
                    VoiceUtils.stopNotice();
                }

                @Override
                public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
                    // Stops the notice, then handles the failure per mode: a meeting marks the
                    // member failed, while a one-to-one call waits for both endpoints to fail.
                    VoiceUtils.stopNotice();
                    String channelID = localInvitation.getChannelId();
                    String extra = localInvitation.getContent();
                    String account = localInvitation.getCalleeId();
                    Log.e("sw", "信令呼叫失败，channelID：" + channelID + "uid:" + account + "错误码" + errorCode + "----extra：" + extra);
                    //1、处理会议系统消息   2、处理单呼系统消息
                    if (isMeeting) {
                        if (extra.contains("peer not exists")) {
                            extra = VoiceUtils.getUserName(account, VoiceChatViewActivity.this) + LanguageUtil.getText(VoiceChatViewActivity.this, "rc_message_unknown");
                        }
                    } else {
                        if (extra.contains("peer not exists")) {
                            extra = LanguageUtil.getText(VoiceChatViewActivity.this, "rc_message_unknown");
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // In a meeting a failure marks the member with state 2, unless they
                            // are already in the call at state 0 or 5.
                            if (isMeeting) {
                                for (int b = 0; b < MeetingHelper.totalMemberList.size(); b++) {
                                    String account1=account.replace("_pc","");
                                    if (account1.equals(MeetingHelper.totalMemberList.get(b).getuserId())) {
                                        if (MeetingHelper.totalMemberList.get(b).gettype() != 0 && MeetingHelper.totalMemberList.get(b).gettype() != 5) {
                                            MeetingHelper.notifyItemState(account1, MeetingHelper.totalMemberList, voiceMeetingAdapter, 2);
                                            MeetingHelper.sendChannelMessage(channelID, account1, "inviteFailed");
                                            VoiceUtils.ifAllFailedAndCancel(account,VoiceChatViewActivity.this,"2","0");
                                        }
                                    }
                                }
                            } else {//单呼：同一账号的两端都失败后才结束
                                // Each person gets two invitations, so the call ends only when
                                // both fail. For example, a failure for "42" stores it in
                                // refuseAccount; a later failure for "42_pc" matches once "_pc" is
                                // removed, so refuseAccount is cleared, the call message and
                                // notice are sent, and the screen closes.
                                String time = VoiceUtils.getChronometerSeconds(tv_user_time);
                                if (VoiceUtils.refuseAccount.equals("")) {
                                    VoiceUtils.refuseAccount = account;
                                } else if (VoiceUtils.refuseAccount.replace("_pc", "").equals(account.replace("_pc", ""))) {
                                    VoiceUtils.refuseAccount = "";
                                    String peerAccount = account.replace("_pc", "");
                                    //发送通话记录消息并取消邀请
                                    VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this, peerAccount, "1", time,encrpty_real_targetId);
                                    VoiceUtils.sendOutlineVoice("对方已取消呼叫", "" + peerAccount);
                                    VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(peerAccount));
                                    VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(peerAccount + "_pc"));
                                    VoiceUtils.localInvitationMap.clear();
                                    leaveChannel();
                                    finish();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onRemoteInvitationReceived(final RemoteInvitation remoteInvitation) {
                    // While a call is in progress, any new invitation is refused at once. That
                    // refusal reaches the other caller's onLocalInvitationRefused, which shows the
                    // busy toast.
                    if(!VoiceUtils.IS_IN_CALLING) {
                        RongIM.getInstance().setRemoteInvitation(remoteInvitation);
                        String channelID = remoteInvitation.getChannelId();
                        final String account = remoteInvitation.getCallerId();
                        final String extra = remoteInvitation.getContent();
                        Log.e("sw", "VoicechatviewActivity信令收到呼叫邀请：channelID：" + channelID + "对方account是：" + account + "extra是" + extra);
                        // The called side starts as a non-host; HostId comes from the invitation
                        // content and initCall later restores host rights if it matches this user.
                        MeetingHelper.isHost = false;
                        JSONObject json = null;
                        try {
                            json = new JSONObject(extra);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String sourceCallType = ActivityUtil.getDataFromJson(json, "callType");//VOICE，VOICEMEETING
                        String memberList = ActivityUtil.getDataFromJson(json, "memberList");//会议有具体人员列表
                        MeetingHelper.HostId = ActivityUtil.getDataFromJson(json, "hostId");
                        Log.e("sw","不在会议中");
                        final boolean finalIsMeeting;
                        // A callType containing "MEETING" means a conference: its memberList field
                        // fills the shared member list before the screen opens.
                        if (sourceCallType.contains("MEETING")) {
                            MeetingHelper.totalMemberList.clear();
                            MeetingHelper.totalMemberList.addAll(MeetingHelper.getMeetingMemberList(memberList));
                            finalIsMeeting=true;//会议接受
                        } else {
                            finalIsMeeting=false;
                        }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String userName = VoiceUtils.getUserName(account, VoiceChatViewActivity.this);
                                    // The call screen opens only if a display name can be found
                                    // for the caller; otherwise the invitation is left without a
                                    // screen.
                                    if (StringUtil.isNotEmpty(userName)) {
                                        //将呼叫界面提前,接受发送邀请对userID一致
                                        if (StringUtils.isNotEmpty(extra) && extra.contains("VOICE")) {
                                            VoiceUtils.intentVoiceActivity(VoiceChatViewActivity.this, userName, channelID,
                                                    account, VoiceUtils.getImageUrl(account), false, finalIsMeeting);
                                        } else {
                                            VoiceUtils.intentVideoActivity(VoiceChatViewActivity.this, userName, channelID,
                                                    account, VoiceUtils.getImageUrl(account), false, finalIsMeeting);
                                        }
                                    }
                                }
                            });
                    }else{
                        Log.e("sw","在会议中");
                        RongIM.getInstance().getRtmCallManager().refuseRemoteInvitation(remoteInvitation, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.e("sw","拒绝成功");
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                Log.e("sw","拒绝失败");
                            }
                        });
                    }

                }

                @Override
                public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
                    VoiceUtils.stopNotice();
                }

                @Override
                public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
                    VoiceUtils.stopNotice();
                }

                @Override
                public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
                    // The caller cancelled, so this side ends through code 1021 in either mode.
                    Log.e("sw", "信令当呼叫被对方结束时，");
                    VoiceUtils.stopNotice();
                    if (isMeeting) {
                        handler.sendEmptyMessage(1021);
                    } else {
                        handler.sendEmptyMessage(1021);
                    }
                }

                @Override
                public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
                    Log.e("sw", "对方邀请失败" + errorCode);
                    remoteInvitation.getChannelId();
                    // A non-zero error code ends the call: the notice stops, both channels are
                    // left and the screen closes.
                    if (errorCode != 0) {
                        VoiceUtils.stopNotice();
                        leaveChannel();
                        finish();//结束音视频界面
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives channel commands forwarded by broadcast from joinSignChannel and runs them on the
     * main thread, as the registration has no scheduler Handler.
     */
    public class ReceiveSignlingCallbackBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            receiveBroadcastAccount = intent.getStringExtra("account");
            String message = intent.getStringExtra("message");
            String msg = intent.getStringExtra("msg");
            String userid = intent.getStringExtra("userid");
            JSONObject j=null;
            try {
                if(StringUtil.isNotEmpty(msg)) {
                    j = new JSONObject(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An intent without "message" is ignored. Each known command maps to one action, and
            // "inviteCancel" is only logged.
            if (message != null) {
                if (message.equals("changeMeeting")) {//单呼变会议
                    handler.sendEmptyMessage(1015);
                } else if (message.equals("meetingEnd")) {//其他人结束通话
                    // Every member that gets meetingEnd runs endCall; only a host still flagged as
                    // such reports the call and sends meetingEnd again.
                    endCall();
                }else if (message.equals("updateMembersStatus")) {//同步会议成员状态
                    // The "extra" array of the forwarded message is written into the shared member
                    // list by MeetingHelper.jsonArraytoList, then the grid is redrawn.
                    MeetingHelper.jsonArraytoList(MessageUtils.getArrDataFromJson(j,"extra"));
                    try {
                        if (voiceMeetingAdapter != null) {
                            voiceMeetingAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (message.equals("voiceMeeting")) {
                    // The meeting timer starts from the base converted from the current call timer
                    // text, so it continues the call's duration.
                    changeVoiceMeeting(VoiceUtils.convertStrTimeToLong(tv_user_time.getText().toString()), true);
                }else if (message.equals("inviteRefused")) {//邀请被拒绝，停止转圈
                    // Uses the "userid" extra rather than "account" to pick the tile, and sets it
                    // to state 3.
                    MeetingHelper.notifyItemState(userid, MeetingHelper.totalMemberList, voiceMeetingAdapter, 3);
                }else if (message.equals("inviteCancel")) {
                    Log.e("sw","对方已取消，结束呼叫");
                }

            }
        }
    }

    /*
    *主动静音
     */
    public void openOrCloseMute(boolean isOk) {
        // Keeps the mute button, the static isMute flag and the engine stream in line; handler
        // codes 1008 and 1009 call it for this user's own id.
        iv_user_call_mute.setSelected(isOk);
        MeetingHelper.isMute = isOk;
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(isOk);
        }
    }

    /*
    * 开始计时
     */
    public void timeAppear() {
        // Starts the call timer from zero, replacing any prompt text tv_user_time held.
        tv_user_time.setVisibility(View.VISIBLE);
        tv_user_time.setBase(SystemClock.elapsedRealtime());
        tv_user_time.setFormat("%s");
        tv_user_time.start();
    }

    /**
     * 单呼中点击切换为多方会议的按钮
     *
     * @param view
     */
    public void onVoiceMeetingChange(View view) {
        // Turns the current one-to-one call into a meeting with this user as host.
        VoiceUtils.stopNotice();
        isMeeting = true;
        MeetingHelper.isMeeting = true;
        MeetingHelper.isHost = true;
        MeetingHelper.HostId = VoiceUtils.getMyUserId();
        MeetingHelper.totalMemberList.clear();
        // Already in the call: both people get state 0, two slots are used, and the meeting timer
        // continues from the call timer's base.
        if (MeetingHelper.isInChannel) {//在频道内，单呼变为多方会议，不用刷新频道了
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(),0));
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId+"",0));
            MeetingHelper.totalNum = mostNum - 2;
            changeVoiceMeeting(tv_user_time.getBase(), true);
        } else {//单呼改为多方会议，用户在频道外走的流程，这时候主持人是自己
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(),0));
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId+"",1));
            // Not yet connected: the peer is added as pending (type 1), this user joins audio
            // first and the host meeting panel is shown.
            joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));//先加入音频频道
            initMeetingCallPeer();
        }
        List<String> members=new ArrayList<>();
        for(int a=0;a<MeetingHelper.totalMemberList.size();a++)
        {
            members.add(MeetingHelper.totalMemberList.get(a).getuserId());
        }
        // Tells the peer about the switch and reports it, listing the current members in both
        // roles.
        MeetingHelper.sendChangeMeetingMessage(channelName, userId+"", MeetingHelper.totalMemberList, "voiceMeeting",MeetingHelper.isInChannel);
        MeetingHelper.reportCallDetail(null, channelName, 2, 1, 1, VoiceUtils.getMyUserId(), 0, 0,
                members, VoiceUtils.getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeSwitchMeeting, members);
        //重新初始化频道
        if (!MeetingHelper.isInChannel) {
            // Code 1020 runs initCall and joins audio again, as when a call is accepted.
            handler.sendEmptyMessage(1020);
        }

    }

    /**
     * 语音呼叫变为多方通话
     */
    public void changeVoiceMeeting(long time, boolean isChange) {
        // Switches the layout from the one-to-one centre to the meeting grid, with the meeting
        // timer started from the given base.
        tv_meeting_time.setVisibility(View.VISIBLE);
        tv_meeting_time.setBase(time);
        tv_meeting_time.setFormat("%s");
        tv_meeting_time.start();
        ll_center.setVisibility(View.GONE);
        rl_voice_meeting.setVisibility(View.VISIBLE);
        initAdapter();
        tv_voice_meeting_change.setVisibility(View.GONE);
        // Only the host gets the member menu and the mute-all row; other members keep the
        // adapter's default click behaviour.
        if (MeetingHelper.isHost) {//主持人才有结束操作
            setItemClick(VoiceUtils.getMyUserId(), channelName);
        }
    }

    /**
     * 设置成员点击事件
     *
     * @param accountId
     * @param channel
     */
    private void setItemClick(final String accountId, final String channel) {
        // Sets HostId to accountId, then binds the member grid for that host. If it is this user,
        // host mode turns on with a member menu; otherwise host mode turns off and taps do
        // nothing.
        MeetingHelper.HostId = accountId;
        if (accountId.equals(VoiceUtils.getMyUserId())) {//自己是主持人，点击头像弹框有设静音移除会议等操作
            MeetingHelper.isHost = true;
            rl_voice_meeting_mute.setVisibility(View.VISIBLE);
            voiceMeetingAdapter.setItemClickListener(new VoiceMeetingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    MeetingMember member = MeetingHelper.totalMemberList.get(position);
                    String language = LanguageUtil.getText(VoiceChatViewActivity.this, "mute");//静音
                    String language1 = LanguageUtil.getText(VoiceChatViewActivity.this, "unmute");//解除静音
                    // Type 5 is the state code 1008 sets for a muted member, so the menu offers
                    // unmute for it and mute for anyone else.
                    if (member.gettype() == 5) {
                        language = language1;
                    }
                    // The popup posts its choice back to the handler. Codes 1001 to 1004 cast
                    // msg.obj to MeetingMember, so that is what the chosen action must carry.
                    PopupWindowUtils.itemClickInVoiceMeeting(channel, language, VoiceChatViewActivity.this, member,handler);
                }
            });
        } else {//非主持人，点击无操作
            // An empty listener replaces the host one, so a host who hands over the role loses the
            // member menu.
            MeetingHelper.isHost = false;
            rl_voice_meeting_mute.setVisibility(View.GONE);
            voiceMeetingAdapter.setItemClickListener(new VoiceMeetingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }
            });
        }
    }

    /**
     * Toggles the mute-all button, announces muteAll or unmuteAll to the channel, and applies it
     * locally under this user's id. Handler codes 1011 and 1012 then update every tile but leave
     * the sender's own stream unchanged.
     */
    public void onVoiceMeetingMuteAll(View view) {
        Log.e("sw", "点击了全员静音按钮");
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
        if (view.isSelected()) {//选中
            //全体静音
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "muteAll");
            Message msg = new Message();
            msg.obj = VoiceUtils.getMyUserId();
            msg.what = 1011;
            handler.sendMessage(msg);
        } else {
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unmuteAll");
            Message msg = new Message();
            msg.obj = VoiceUtils.getMyUserId();
            msg.what = 1012;
            handler.sendMessage(msg);
        }
    }

    /**
     * 添加人
     *
     * @param view
     */
    public void onVoiceMeetingAdd(View view) {
        // The slot count can go below zero when more members exist than the limit allows; it is
        // raised to 0 before being passed to the picker.
        if(MeetingHelper.totalNum<0){
            MeetingHelper.totalNum=0;
        }
        // Opens the member picker with the free slots; its result comes back to onActivityResult
        // under request code 102.
        MeetingHelper.chooseMember(this, MeetingHelper.totalNum, 102);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //浮窗权限
        if(requestCode == 10) {
            // Returning from the overlay settings page (request 10) shows the floating button only
            // if the permission was granted.
            if (Settings.canDrawOverlays(this)) {
                showFloatButton();
            } else {
                ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(this,"open_float_perssion"));
            }
        }
        // After members are picked, their invitations are sent and the free slots are recomputed
        // from the grown list.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            MeetingHelper.selectAndSendInvite(VoiceChatViewActivity.this, channelName, voiceMeetingAdapter,"VOICEMEETING");
            MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initBroadcastReceiver and stops the notice.
        // Channels are left elsewhere, through leaveChannel.
        super.onDestroy();
        if (receiveSignlingCallbackBroadcast != null) {
            unregisterReceiver(receiveSignlingCallbackBroadcast);
        }
        VoiceUtils.stopNotice();
    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the screen can only be left through the hang-up, refuse or
        // narrow buttons.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created with the default constructor while the activity object is built, so it is tied to
     * the main thread's looper and each case below runs on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // A member at type 0 is muted by the host; any other type is unmuted. The channel
                // message goes first, then the same code an incoming mute or unmute uses updates
                // the tile here.
                case 1001://主持人静音其他人
                    MeetingMember member = (MeetingMember) msg.obj;
                    if (member.gettype() == 0) {//静音某人
                        MeetingHelper.sendChannelMessage(channelName, member.getuserId(), "mutePeer");
                        Message msgd = Message.obtain();
                        msgd.obj = member.getuserId();
                        msgd.what = 1008;
                        handler.sendMessage(msgd);
                    } else {//解除静音
                        MeetingHelper.sendChannelMessage(channelName, member.getuserId(), "unmutePeer");
                        Message msgd = Message.obtain();
                        msgd.obj = member.getuserId();
                        msgd.what = 1009;
                        handler.sendMessage(msgd);
                    }
                    break;
                // Announces the new host, shows a confirmation, then code 1010 moves the tile and
                // rebinds the grid so this user loses host rights.
                case 1002://移交主持人
                    MeetingMember member2 = (MeetingMember) msg.obj;
                    MeetingHelper.sendChannelMessage(channelName, member2.getuserId(), "transfer");
                    Toast toast = Toast.makeText(VoiceChatViewActivity.this, LanguageUtil.getText(VoiceChatViewActivity.this,"Successful_Transfer_of_Host"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Message msgd2 = Message.obtain();
                    msgd2.what = 1010;
                    msgd2.obj = member2.getuserId();
                    handler.sendMessage(msgd2);
                    break;
                // Announces the removal to the channel, then code 1007 removes the tile on this
                // side.
                case 1003://移除
                    MeetingMember member3 = (MeetingMember) msg.obj;
                    MeetingHelper.sendChannelMessage(channelName, member3.getuserId(), "removePeer");
                    Message msgd3 = Message.obtain();
                    msgd3.what = 1007;
                    msgd3.obj = member3.getuserId();
                    handler.sendMessage(msgd3);
                    break;
                // Sends a new meeting invitation to this one member and shows their tile with
                // state 1 while it is pending.
                case 1004://重新邀请
                    MeetingMember member4 = (MeetingMember) msg.obj;
                    String account4 = member4.getuserId();
                    ArrayList<String> members = new ArrayList<>();
                    members.add(account4);
                    MeetingHelper.sendInviteMeeting(channelName, MeetingHelper.totalMemberList, members,
                            "VOICEMEETING");
                    MeetingHelper.notifyItemState(account4, MeetingHelper.totalMemberList, voiceMeetingAdapter, 1);
                    break;
                // MeetingHelper.removePeer takes the member out of the shared list and refreshes
                // the grid.
                case 1007://移除
                    //主持人移除别人，或者自己被移除
                    String account5 = (String) msg.obj;
                    MeetingHelper.removePeer(account5, voiceMeetingAdapter);
                    break;
                // Shows the member as muted (state 5). If it is this user, the local stream is
                // muted too.
                case 1008://静音
                    String account8 = (String) msg.obj;
                    MeetingHelper.notifyItemState(account8, MeetingHelper.totalMemberList, voiceMeetingAdapter, 5);
                    if (account8.equals(VoiceUtils.getMyUserId())) {
                        //是自己则设为静音
                        openOrCloseMute(true);
                    }
                    break;
                // Shows the member as unmuted (state 0). If it is this user, the local stream is
                // unmuted.
                case 1009://解除
                    String account9 = (String) msg.obj;
                    MeetingHelper.notifyItemState(account9, MeetingHelper.totalMemberList, voiceMeetingAdapter, 0);
                    if (account9.equals(VoiceUtils.getMyUserId())) {
                        openOrCloseMute(false);
                    }
                    break;
                // The tile is moved, then setItemClick with the new host id sets HostId and
                // decides whether this user keeps host rights.
                case 1010://移动主持人
                    String account10 = (String) msg.obj;
                    MeetingHelper.notifyItemChangePosition(account10, voiceMeetingAdapter);
                    setItemClick(account10, channelName);
                    break;
                // A muteAll from this user leaves its own stream alone; for everyone else it mutes
                // the local stream and button, then updates the grid through notifyItemmuteAll.
                case 1011://设置全部静音
                    String account11 = (String) msg.obj;
                    if (!VoiceUtils.getMyUserId().equals(account11)) {
                        iv_user_call_mute.setSelected(true);//主持人自己不受全员静音影响
                        MeetingHelper.isMute = true;
                        if (mRtcEngine != null) {
                            mRtcEngine.muteLocalAudioStream(true);
                        }
                    }

                    try {
                        MeetingHelper.notifyItemmuteAll(voiceMeetingAdapter, account11);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Mirror of code 1011: everyone except the sender is unmuted locally, then the
                // grid is updated.
                case 1012://全员解除静音
                    String account12 = (String) msg.obj;
                    if (!VoiceUtils.getMyUserId().equals(account12)) {
                        iv_user_call_mute.setSelected(false);
                        MeetingHelper.isMute = false;
                        if (mRtcEngine != null) {
                            mRtcEngine.muteLocalAudioStream(false);
                        }
                    }
                    MeetingHelper.notifyItemUnmuteAll(voiceMeetingAdapter, account12);
                    break;
                // Rebuilds the two-member list with the host first and opens the meeting grid from
                // the current call time.
                case 1014://切换为会议
                    isMeeting=true;
                    //重建人员列表
                    MeetingHelper.totalMemberList.clear();
                    if(MeetingHelper.isHost) {
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(),0));
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId+"",0));
                    }else{
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId+"",0));
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(),0));
                    }
                    MeetingHelper.totalNum=mostNum-MeetingHelper.totalMemberList.size();//剩余可邀请人数
                    changeVoiceMeeting(VoiceUtils.convertStrTimeToLong(tv_user_time.getText().toString()), true);
                    break;
                // The peer has turned the call into a meeting before this side answered. The peer
                // becomes host and is listed first, two slots are used, and the incoming prompt
                // changes to the conference text.
                case 1015://对方把单呼改为会议
                    isMeeting=true;
                    MeetingHelper.totalNum=mostNum-2;//剩余可邀请人数
                    MeetingHelper.totalMemberList.clear();
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId+"",0));
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(),0));
                    MeetingHelper.isHost=false;
                    MeetingHelper.HostId=userId;
                    String received = LanguageUtil.getText(VoiceChatViewActivity.this, "Invite_you_to_a_voice_conference");
                    if (received.startsWith("invite")) {
                        received = "\t" + received;
                    }
                    tv_user_time.setText(userName+received);
                    break;
                // The message carries the invited members, which are merged into the shared list;
                // the free slots are then recomputed.
                case 1016://会议邀请了其他人，刷新成员列表
                    String account16 = (String) msg.obj;
                    MeetingHelper.notifyData(MeetingHelper.totalMemberList, MeetingHelper.getMeetingMemberList(account16), voiceMeetingAdapter);
                    MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                    break;
                // Applies the accepted member's state (arg1, 0 from onLocalInvitationAccepted) and
                // sends the updated member status to the channel.
                case 1017://邀请被接受
                    String account17 = (String) msg.obj;
                    MeetingHelper.notifyItemState(account17, MeetingHelper.totalMemberList, voiceMeetingAdapter, msg.arg1);
                    MeetingHelper.sendChannelMessageupdateMembersStatus(channelName, account17);
                    break;
                // On accept, shows the in-call panel and joins audio if the microphone permission
                // is held.
                case 1020://单呼人员的处理方法，会议修改的处理方法，初始化频道
                    initCall();
                    if (VoiceUtils.checkSelfPermission(VoiceChatViewActivity.this, "android.permission.RECORD_AUDIO", PERMISSION_REQ_ID_RECORD_AUDIO)) {
                        initAgoraEngineAndJoinChannel(channelName);
                    }
                    break;
                // The single exit path used by the leave, cancel and end callbacks: both channels
                // are left and the screen closes.
                case 1021://退出频道
                    Log.e("sw", "1021:");
                    leaveChannel();
                    finish();
                    break;
                // msg.obj is the account and arg1 the state code for its tile.
                case 1022://更新成员状态
                    MeetingHelper.notifyItemState((String) msg.obj, MeetingHelper.totalMemberList, voiceMeetingAdapter, msg.arg1);
                    break;
                // This user was removed: a host first tells the channel the meeting ends, then
                // endCall ends this side.
                case 1023:
                    if (MeetingHelper.isHost) {//如果结束了视频，是主持人才发消息结束通话
                        MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "meetingEnd");
                    }
                    endCall();
                    break;
                // Only redraws the grid from the shared list; the adapter may not exist yet before
                // a meeting view is built.
                case 1027:
                    try {
                        if (voiceMeetingAdapter != null) {
                            voiceMeetingAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Shows the busy toast centred, then leaves and closes after 1000 ms so the toast
                // can be seen first.
                case 1028://对方忙

                    Toast eroor = Toast.makeText(VoiceChatViewActivity.this, LanguageUtil.getText(VoiceChatViewActivity.this,"The_other_side_is_busy"), Toast.LENGTH_SHORT);
                    eroor.setGravity(Gravity.CENTER, 0, 0);
                    eroor.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leaveChannel();
                            finish();//结束音视频界面
                        }
                    }, 1000);
                    break;
            }
        }
    };
}
