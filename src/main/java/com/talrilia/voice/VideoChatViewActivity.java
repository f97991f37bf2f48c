/*
 * Runs one screen for both one-to-one video calls and multi-party video meetings. It pairs an
 * Agora RTC engine, which carries audio and video, with an RTM channel and call manager, which
 * carry signalling. Signalling arrives on SDK threads as channel messages, invitation events and
 * relayed broadcasts. It is turned into numbered Message codes, and the main-thread handler
 * applies them to the views and to member lists held in static MeetingHelper fields.
 * setMemberViewList derives the visible member list and the bottom strip from
 * MeetingHelper.totalMemberList. setupRemoteVideo records whose stream fills the large container
 * in MeetingHelper.centerViewId. Start-up must create the engine, read parameters, bind views and
 * register the receiver before permissions lead to joining channels.
 */
package com.talrilia.voice;

import android.Manifest;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.platform.adapter.VideoMeetingAdapter;
import com.zalmevel.platform.adapter.VideoMeetingViewAdapter;
import com.zalmevel.platform.bean.MeetingMember;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.PopupWindowUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.SpaceItemDecoration;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AsyncImageView;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.MoveType;
import com.yhao.floatwindow.Screen;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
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
 * Call state lives partly here and partly in static MeetingHelper fields that outlive the
 * activity, so a call reopened from the floating window can be rebuilt. isMeeting, isSend (this
 * side placed the call) and isBack (reopened from the floating window) come from the launch intent
 * in initParams. isMeeting is later set to true when a one-to-one call becomes a meeting.
 * channelName names both the media and the signalling channel, channelKey is the media join token,
 * and userId is the peer or inviter.
 */
public class VideoChatViewActivity extends AppCompatBaseActivity {

    /**
     * Agora Video SDKEngine
     */
    private RtcEngine mRtcEngine;

    /**
     * whether is in Acting
     */
    boolean isMeeting, isBack, isSend;
    /**
     * constanct
     */
    private final int startRequestCode = 100, inRequestCode = 101;

    /**
     * LOG TAG
     */
    private static final String LOG_TAG = "VideoChatViewActivity";

    /**
     * voice control view
     */
    RelativeLayout rl_video_incall_title;
    /**
     * Its label switches between the plain exit text and the finish-meeting text; initCall,
     * setItemClick and changeVideoMeeting choose the label from the host role.
     */
    TextView iv_user_call_end;
    /**
     * The selected state of these buttons mirrors MeetingHelper.isMute, isSpeak, isCameraClose and
     * isCameraChange, so initBackCall can restore them after the activity is recreated from the
     * floating window.
     */
    ImageView iv_user_call_mute, iv_user_call_speaker, iv_user_call_closecamera, iv_user_call_changecamera, iv_narrow;
    LinearLayout ll_user_call, ll_user_receive, ll_center;
    /**
     * Small overlay used only in one-to-one calls; setupLocalVideo fills it, and every meeting
     * layout empties and hides it.
     */
    FrameLayout containerLocal;
    /**
     * Large video area; setupRemoteVideo replaces its only child with a video surface or a
     * placeholder and records the shown uid as MeetingHelper.centerViewId.
     */
    RelativeLayout container;
    public int count = 0;
    /**
     * message
     */
    ArrayList<MeetingMember> meetingMembers;
    AsyncImageView iv_user_head;

    /**
     * view
     */
    TextView tv_user_name, tv_user_title_name, tv_call_send_cancel, tv_video_meeting_add, tv_video_meeting_num, tv_video_meeting_num2, tv_video_meeting_num3, tv_video_meeting_change;
    /**
     * tv_user_time shows the invitation text on the answering side and is read as a duration when
     * an invitation fails. tv_user_title_time is the running call timer.
     * VoiceUtils.convertStrTimeToLong turns its displayed text back into a base time when the call
     * becomes a meeting or moves into the floating window, so elapsed time carries over.
     */
    Chronometer tv_user_time, tv_user_title_time;
    /**
     * request code
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    /**
     * Both permissions are needed. initPermission puts only the missing ones into mPermissionList
     * to decide whether to ask, but then requests the whole array.
     */
    String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    List<String> mPermissionList = new ArrayList<>();

    /**
     * rl_video_meeting
     */
    RelativeLayout rl_video_meeting_operation, rl_video_meeting_add, rl_video_meeting_muteAll, rl_video_meeting_closeAll, rl_video_meeting_num,rl_video_member_list;
    /**
     * recycler_video_meeting lists every member of totalMemberList. recycler_video_meeting_view
     * shows the visible members except the first, which sits in the large container
     * (memberViewBottomList).
     */
    RecyclerView recycler_video_meeting, recycler_video_meeting_view;

    /**
     * ReceiveSignlingCallBack Broadcast receive
     */
    String receiveBroadcastAccount;
    /**
     * Registered in initBroadcastReceiver and unregistered in onDestroy; through it, signalling
     * relayed by broadcast reaches the views on the main thread.
     */
    ReceiveSignlingCallbackBroadcast2 receiveSignlingCallbackBroadcast2;

    /**
     * recyclerview adapter
     */
    VideoMeetingAdapter videoMeetingAdapter;
    VideoMeetingViewAdapter videoMeetingViewAdapter;
    /**
     * Kept as fields because initTopAdapter and initBottomAdapter run many times. Removing the
     * same instance before adding it keeps one decoration per list; a new instance each time would
     * stack extra spacing on every rebuild.
     */
    private final SpaceItemDecoration topItemDecoration = new SpaceItemDecoration(20, 0);
    private final SpaceItemDecoration bottomItemDecoration = new SpaceItemDecoration(20, 0);

    /**
     * av parmas
     */
    String channelName, channelKey, headImageUri, userId, userName;
    /**
     * Chronometer base handed back by the floating window; initBackCall uses it so the call timer
     * continues instead of restarting.
     */
    long backTime;
    /**
     * Meeting size cap from configuration. Free invitation slots are mostNum minus the size of
     * totalMemberList, clamped at zero in most places. For example, a cap of 9 with 4 members
     * leaves 5, and 11 members gives -2, which is shown as 0.
     */
    int mostNum = WeaverApplication.config.video_count_limit;
    /**
     * Passed unchanged to each VoiceUtils.sendVoiceMessage call that records how a one-to-one call
     * ended.
     */
    private String encrpty_real_targetId;

    /**
     * Created as an activity field on the main thread, so handleMessage runs there, and SDK
     * callbacks post here instead of touching views. what selects the action, obj carries an
     * account id string or a MeetingMember, and arg1 carries a member state for notifyItemState.
     * Several cases post further messages, which run only after the current case returns.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted when a one-to-one peer leaves, when a meeting drops below two members, or
                // when an invitation is cancelled: channels, engine and floating window are
                // released, then the screen closes.
                case 1021:
                    leaveChannel();
                    finish();
                    break;
                // Ends or leaves the meeting. A host first announces meetingEnd so every member's
                // receiver runs endCall too; endCall then reports and leaves.
                case 1023:
                    if (MeetingHelper.isHost) {
                        MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "meetingEnd");
                    }
                    endCall();
                    break;
                // The peer accepted a one-to-one invitation. The in-call layout comes first, then
                // a permission check with inRequestCode, whose granted path joins the media
                // channel and lays out both streams.
                case 1020:
                    initCall();
                    initPermission(inRequestCode);
                    break;
                case 1024:
                    initCall();
                    break;
                // A meeting member's state changes together with a layout reset. arg1 is stored as
                // that member's state, both lists and the bottom adapter are rebuilt, the camera
                // preview stops, and the first visible member takes the large container. The new
                // states are then sent to the channel with updateMembersStatus.
                case 1025:
                    iv_user_call_end.setVisibility(View.VISIBLE);
                    tv_call_send_cancel.setVisibility(View.GONE);
                    iv_user_call_end.setText(LanguageUtil.getText(VideoChatViewActivity.this, "finish_the_meeting"));
                    iv_narrow.setVisibility(View.VISIBLE);
                    MeetingHelper.notifyItemState((String) msg.obj, MeetingHelper.totalMemberList, videoMeetingAdapter, msg.arg1);
                    setMemberViewList(handler);
                    initBottomAdapter();
                    if (mRtcEngine != null)
                        mRtcEngine.stopPreview();// 预览视图
                    try {
                        setupRemoteVideo(MeetingHelper.memberViewList.get(0).getuserId(),false);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    setItemClickBottom();
                    MeetingHelper.sendChannelMessageupdateMembersStatus(channelName, (String) msg.obj);
                    break;
                // Same rebuild as the previous case, without the button changes and without
                // sending the new states to the channel.
                case 1026:
                    MeetingHelper.notifyItemState((String) msg.obj, MeetingHelper.totalMemberList, videoMeetingAdapter, msg.arg1);
                    setMemberViewList(handler);
                    initBottomAdapter();
                    mRtcEngine.stopPreview();// 预览视图
                    setupRemoteVideo(MeetingHelper.memberViewList.get(0).getuserId(),false);
                    setItemClickBottom();
                    break;
                // Applies a member list that was replaced from outside. The visible lists are
                // rebuilt, the top adapter is created on first use, both strips refresh and the
                // first visible member is centred. In a one-to-one call the loop reads the first
                // two entries of totalMemberList, so that list needs at least two members, and the
                // one not centred goes into the small container.
                case 1027:
                    try {
                        setMemberViewList(handler);
                        if (videoMeetingAdapter == null)
                            initTopAdapter();
                        videoMeetingAdapter.notifyDataSetChanged();
                        try {
                            if (videoMeetingViewAdapter != null)
                                videoMeetingViewAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            setupRemoteVideo(MeetingHelper.memberViewList.get(0).getuserId(),false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!isMeeting) {
                            for (int i = 0; i < 2; i++) {
                                if (!MeetingHelper.totalMemberList.get(i).getuserId().equals(MeetingHelper.memberViewList.get(0).getuserId())) {
                                    try {
                                        setupLocalVideo(Integer.parseInt(MeetingHelper.totalMemberList.get(i).getuserId()),false);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                // This side turns a one-to-one call into a meeting. The list is rebuilt with the
                // host first: a host gets [me, peer] and a guest [peer, me], both in state 0. The
                // meeting layout then starts, with its timer base taken from the text of
                // tv_user_time.
                case 1014:
                    isMeeting = true;
                    MeetingHelper.totalMemberList.clear();
                    if (MeetingHelper.isHost) {
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember("" + userId, 0));
                    } else {
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember("" + userId, 0));
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                    }
                    setMemberViewList(handler);
                    changeVideoMeeting(VoiceUtils.convertStrTimeToLong(tv_user_time.getText().toString()), true);
                    break;
                // A peer turned the call into a meeting and invited this side. The inviter becomes
                // host and is listed first, and the invitation text replaces the timer text until
                // the user answers.
                case 1015:
                    isMeeting = true;
                    MeetingHelper.totalMemberList.clear();
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember("" + userId, 0));
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                    MeetingHelper.isHost = false;
                    MeetingHelper.HostId = "" + userId;
                    tv_user_time.setText(userName + " " + LanguageUtil.getText(VideoChatViewActivity.this, "Invite_you_to_a_video_conference"));
                    break;
                // A member sent an invite message. The list that getMeetingMemberList parses from
                // msg.obj is merged into totalMemberList, then the title and counters are
                // recomputed. With mostNum 9 and 4 members, the add label shows 5, the count label
                // the size of memberViewList and the invited label 4.
                case 1016:
                    MeetingHelper.notifyData(MeetingHelper.totalMemberList, MeetingHelper.getMeetingMemberList((String) msg.obj), videoMeetingAdapter);
                    try {
                        tv_user_title_name.setText(MeetingHelper.showUserName("" + MeetingHelper.centerViewId,VideoChatViewActivity.this));
                        MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (MeetingHelper.totalNum < 0) {
                        MeetingHelper.totalNum = 0;
                    }
                    tv_video_meeting_add.setText(MeetingHelper.totalNum + " " + LanguageUtil.getText(VideoChatViewActivity.this, "person"));
                    tv_video_meeting_num.setText("" + MeetingHelper.memberViewList.size());
                    tv_video_meeting_num3.setText(LanguageUtil.getText(VideoChatViewActivity.this, "Invited") + " " + MeetingHelper.totalMemberList.size() + " " + LanguageUtil.getText(VideoChatViewActivity.this, "person"));
                    break;
                // Counter refresh only; it is posted after a removal and after invitations are
                // sent from the member picker.
                case 1030:
                    // 刷新标题和人数显示
                    try {
                        tv_user_title_name.setText(MeetingHelper.showUserName("" + MeetingHelper.centerViewId,VideoChatViewActivity.this));
                        MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (MeetingHelper.totalNum < 0) {
                        MeetingHelper.totalNum = 0;
                    }
                    tv_video_meeting_add.setText(MeetingHelper.totalNum + " " + LanguageUtil.getText(VideoChatViewActivity.this, "person"));
                    tv_video_meeting_num.setText("" + MeetingHelper.memberViewList.size());
                    tv_video_meeting_num3.setText(LanguageUtil.getText(VideoChatViewActivity.this, "Invited") + " " + MeetingHelper.totalMemberList.size() + " " + LanguageUtil.getText(VideoChatViewActivity.this, "person"));
                    break;
                // The host role moved to the account in msg.obj. The "_pc" suffix is stripped so a
                // desktop sender maps to the same member. The new host is centred, and
                // setItemClick sets isHost, the end-button label and the tile click behaviour from
                // whether that account is this user.
                case 1010: {
                    String id = (String) msg.obj;
                    if (id.contains("_pc")) {
                        id = id.replace("_pc", "");
                    }
                    MeetingHelper.HostId = id;
                    changeShowView(id);// 改变中间的view，然后改变tag的显示
                    setItemClick(id);
                    break;
                }
                // Another member chose which stream to centre; only this device's layout changes.
                case 1013:
                    changeShowView((String) msg.obj);// 改变中间的view，然后改变tag的显示
                    break;
                // A member tile was tapped; that member is centred on this device only.
                case 1002:
                    changeShowView(((MeetingMember) msg.obj).getuserId());
                    break;
                // The host centres a member and broadcasts focus, so the other members centre the
                // same stream.
                case 1003: {
                    String focusId = ((MeetingMember) msg.obj).getuserId();
                    changeShowView(focusId);
                    MeetingHelper.sendChannelMessage(channelName, focusId, "focus");
                    break;
                }
                // Every device except the one that sent muteAll mutes its microphone. The host's
                // own button posts this with the host's id, so the host keeps talking while the
                // rows are updated.
                case 1011: {
                    String account = (String) msg.obj;
                    if (!VoiceUtils.getMyUserId().equals(account)) {
                        iv_user_call_mute.setSelected(true);
                        MeetingHelper.isMute = true;
                        if (mRtcEngine != null) {
                            mRtcEngine.muteLocalAudioStream(true);// 停止/恢复发送本地音频流。
                        }
                    }
                    MeetingHelper.notifyItemmuteAll(videoMeetingAdapter, account);
                    break;
                }
                // Mirror of the muteAll case for unmuteAll: microphones resume everywhere except
                // on the sender.
                case 1012: {
                    String account1 = (String) msg.obj;
                    if (!VoiceUtils.getMyUserId().equals(account1)) {
                        iv_user_call_mute.setSelected(false);
                        MeetingHelper.isMute = false;
                        if (mRtcEngine != null) {
                            mRtcEngine.muteLocalAudioStream(false);// 停止/恢复发送本地音频流。
                        }
                    }
                    MeetingHelper.notifyItemUnmuteAll(videoMeetingAdapter, account1);
                    break;
                }
                // A member was muted and its row goes to state 5, which setMemberViewList still
                // counts as visible. If the account is this user, the local audio stream is muted
                // too, so remote mute commands take effect.
                case 1008: {
                    String account2 = (String) msg.obj;
                    MeetingHelper.notifyItemState(account2, MeetingHelper.totalMemberList, videoMeetingAdapter, 5);
                    if (account2.equals(VoiceUtils.getMyUserId())) {// 静音自己
                        openOrCloseMute(true);
                    }
                    break;
                }
                // A member was unmuted and its row goes back to state 0; for this user the local
                // audio stream resumes.
                case 1009: {
                    String account3 = (String) msg.obj;
                    MeetingHelper.notifyItemState(account3, MeetingHelper.totalMemberList, videoMeetingAdapter, 0);
                    if (account3.equals(VoiceUtils.getMyUserId())) {//解除自己的静音
                        openOrCloseMute(false);
                    }
                    break;
                }
                // Host transfer chosen from a member's popup. The channel is told first, then 1010
                // is posted locally, so this device updates its own role and layout through the
                // same path the receivers use.
                case 1006: {
                    String acount = ((MeetingMember) msg.obj).getuserId();
                    MeetingHelper.sendChannelMessage(channelName, acount, "transfer");
                    Toast toast = Toast.makeText(VideoChatViewActivity.this, LanguageUtil.getText(VideoChatViewActivity.this, "Successful_Transfer_of_Host"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    /**发送成功*/
                    Message message = Message.obtain();
                    message.what = 1010;
                    message.obj = acount;
                    handler.sendMessage(message);
                    break;
                }
                // Removes the member, rebuilds the lists, centres whoever is now first among
                // visible members and refreshes the counters through 1030. parseInt needs numeric
                // ids, and memberViewList must not be empty here.
                case 1007://移除
                    MeetingHelper.removePeerInVideo((String) msg.obj, videoMeetingAdapter);
                    setMemberViewList(handler);
                    MeetingHelper.centerViewId = Integer.parseInt(MeetingHelper.memberViewList.get(0).getuserId());
                    videoMeetingViewAdapter.notifyDataSetChanged();
                    handler.sendEmptyMessage(1030);
                    break;
                // Re-invites one member by sending a one-element list alongside the whole member
                // list; the row goes to state 1 while the invitation is pending.
                case 1004: {
                    String userId1 = ((MeetingMember) msg.obj).getuserId();
                    ArrayList<String> list1 = new ArrayList<>();
                    list1.add(userId1);
                    MeetingHelper.sendInviteMeeting(channelName, MeetingHelper.totalMemberList, list1, "VIDEOMEETING");
                    MeetingHelper.notifyItemState(userId1, MeetingHelper.totalMemberList, videoMeetingAdapter, 1);
                    break;
                }
                // The host toggled a member's microphone from the popup. A member in state 0 is
                // muted with mutePeer and marked locally by 1008. Any other state is released with
                // unmutePeer and 1009.
                case 1001: {
                    MeetingMember member = (MeetingMember) msg.obj;
                    if (member.gettype() == 0) {
                        MeetingHelper.sendChannelMessage(channelName, member.getuserId(), "mutePeer");
                        Message message = Message.obtain();
                        message.obj = member.getuserId();
                        message.what = 1008;
                        handler.sendMessage(message);
                        break;
                    }
                    MeetingHelper.sendChannelMessage(channelName, member.getuserId(), "unmutePeer");
                    MeetingHelper.sendChannelMessage(channelName, member.getuserId(), "unmutePeer");
                    Message message = Message.obtain();
                    message.obj = member.getuserId();
                    message.what = 1009;
                    handler.sendMessage(message);
                    break;
                }
                // The host removed a member: removePeer tells the channel, and 1007 applies the
                // removal on this device.
                case 1005: {
                    final MeetingMember meetingMember = (MeetingMember) msg.obj;
                    MeetingHelper.sendChannelMessage(channelName, meetingMember.getuserId(), "removePeer");
                    Message message1 = Message.obtain();
                    message1.what = 1007;
                    message1.obj = meetingMember.getuserId();
                    handler.sendMessage(message1);
                    break;
                }
                // An invitee accepted a meeting invitation. The lists are rebuilt, the bottom
                // strip is created or refreshed, and the new states go to the channel with
                // updateMembersStatus.
                case 1017:
                    setMemberViewList(handler);
                    if (videoMeetingViewAdapter == null) {
                        initBottomAdapter();
                    } else {
                        videoMeetingViewAdapter.notifyDataSetChanged();
                    }
                    MeetingHelper.sendChannelMessageupdateMembersStatus(channelName, (String) msg.obj);
                    break;
                // A member's state changed through signalling. arg1 comes from the callers: 0 when
                // a member joins the RTM channel, 2 for inviteFailed, 3 for inviteRefused and 4
                // when a member leaves.
                case 1022: {
                    String stateAccount = (String) msg.obj;
                    MeetingHelper.notifyItemState(stateAccount, MeetingHelper.totalMemberList, videoMeetingAdapter, msg.arg1);
                    setMemberViewList(handler);
                    if (videoMeetingViewAdapter == null) {
                        initBottomAdapter();
                    } else {
                        videoMeetingViewAdapter.notifyDataSetChanged();
                    }
                    // 中间显示的人离开时，切换到列表中的第一个人
                    if (MeetingHelper.centerViewId == Integer.parseInt(stateAccount) && msg.arg1 == 4) {
                        // The centred member left. The next visible member becomes centerViewId,
                        // and 1013 redraws the large container and the title for it.
                        setMemberViewList(handler);
                        MeetingHelper.centerViewId = Integer.parseInt(MeetingHelper.memberViewList.get(0).getuserId());
                        videoMeetingViewAdapter.notifyDataSetChanged();
                        Message message = Message.obtain();
                        message.what = 1013;
                        message.obj = "" + MeetingHelper.centerViewId;
                        handler.sendMessage(message);
                    }
                    break;
                }
                // The one-to-one peer refused. Leaving is delayed by one second so the toast is
                // still on screen when the activity closes.
                case 1028: {
                    Toast toast = Toast.makeText(VideoChatViewActivity.this, LanguageUtil.getText(VideoChatViewActivity.this, "The_other_side_is_busy"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leaveChannel();
                            finish();
                        }
                    }, 1000);
                    break;
                }
                // Redraws the one-to-one layout. If this user's stream is centred, the peer goes
                // to the small container; otherwise this user does. Each side passes its own
                // camera-closed flag, so a closed camera shows the placeholder.
                case 1040:
                    if (("" + MeetingHelper.centerViewId).equals(VoiceUtils.getMyUserId())) {
                        setupVideoView(userId, MeetingHelper.isPeerClose, "" + MeetingHelper.centerViewId, MeetingHelper.isMeClose);
                    } else {
                        setupVideoView(VoiceUtils.getMyUserId(), MeetingHelper.isMeClose, userId, MeetingHelper.isPeerClose);
                    }
                    tv_user_title_name.setText(MeetingHelper.showUserName("" + MeetingHelper.centerViewId, VideoChatViewActivity.this));
                    break;
                // Marking the button selected first makes closeOrOpenCamera take its open branch:
                // the button is cleared, unCloseLocal is sent and the video stream is unmuted.
                case 1044:
                    iv_user_call_closecamera.setSelected(true);
                    closeOrOpenCamera(iv_user_call_closecamera);
                    break;
                // A member's camera state changed in a meeting. The large container is redrawn
                // only when that member is centred, using the camera flag of the first visible
                // member as changeShowView does. The bottom strip refreshes either way.
                case 1041: {
                    String userId2 = (String) msg.obj;
                    setMemberViewList(handler);
                    if (userId2.equals("" + MeetingHelper.centerViewId)) {
                        setupRemoteVideo("" + MeetingHelper.centerViewId, MeetingHelper.memberViewList.get(0).getCloseCamera());
                    }
                    videoMeetingViewAdapter.notifyDataSetChanged();
                    break;
                }
                // Everyone's camera was closed. The large container shows the placeholder, and
                // this user's camera button and flags are set to closed.
                case 1042:
                    setupRemoteVideo("" + MeetingHelper.centerViewId,true);
                    iv_user_call_closecamera.setSelected(true);
                    MeetingHelper.isCameraClose = true;
                    MeetingHelper.isMeClose = true;
                    videoMeetingViewAdapter.notifyDataSetChanged();
                    break;
                // The host asked everyone to reopen cameras. Only a user whose camera is closed is
                // asked, through a dialog that is given the handler.
                case 1043:
                    if (MeetingHelper.isCameraClose) {
                        PopupWindowUtils.openVideoViewDialog(VideoChatViewActivity.this, LanguageUtil.getText(VideoChatViewActivity.this, "The_host_invites_you_to_turn_on_the_camera_Do_you_agree"), handler);
                    }
                    break;
            }
        }
    };

    /**
     * The order matters. initializeAgoraEngine runs before initView, which ends in
     * setupVideoProfile on the engine. initParams runs before recordImformation and initView,
     * which read its fields. The receiver is registered before any flow that broadcasts. A call
     * restored from the floating window skips permissions and channel joins. inviteCallBack
     * installs the call listener last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for the whole call, and FLAG_SECURE is added to block screenshots
        // only when the configuration asks for it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (WeaverApplication.config != null) {
            if (WeaverApplication.config.and_no_screenshot) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        setContentView(R.layout.activity_video_chat_view);
        // Initializes the video SDKengine
        initializeAgoraEngine();
        // gettparams
        initParams();
        VoiceUtils.recordImformation(userName, channelName, userId, headImageUri, channelKey);
        // initialize ui
        initView();
        // Initializes the broadcast receiver
        initBroadcastReceiver();
        if (isBack) {
            initBackCall(backTime);
        } else {
            initPermission(startRequestCode);
        }
        inviteCallBack();
    }

    /**
     * Reads the launch extras. IS_IN_CALLING is set first, so onRemoteInvitationReceived refuses
     * new invitations while this screen exists. Missing booleans default to false and backTime to
     * 0.
     */
    public void initParams() {
        VoiceUtils.IS_IN_CALLING = true;
        isBack = getIntent().getBooleanExtra("isBack", false);
        headImageUri = getIntent().getStringExtra("headImageUri");
        channelName = getIntent().getStringExtra("channelName");
        userId = getIntent().getStringExtra("userId");
        isSend = getIntent().getBooleanExtra("send", false);
        userName = getIntent().getStringExtra("userName");
        channelKey = getIntent().getStringExtra("channelKey");
        backTime = getIntent().getLongExtra("backTime", 0);
        isMeeting = getIntent().getBooleanExtra("isMeeting", false);
        encrpty_real_targetId = getIntent().getStringExtra("encrpty_real_targetId");
    }

    /**
     * Only senders holding the app-specific broadcast permission reach this receiver. No handler
     * is passed, so onReceive runs on the main thread.
     */
    public void initBroadcastReceiver() {
        IntentFilter voiceFilter = new IntentFilter("Receive_signling_callback_Tag");
        receiveSignlingCallbackBroadcast2 = new ReceiveSignlingCallbackBroadcast2();
        registerReceiver(receiveSignlingCallbackBroadcast2, voiceFilter, this.getPackageName() + ".permission.broadcast", null);
    }

    /**
     * Main-thread side of the signalling. Commands that end the call, replace member lists or
     * switch layout are relayed here as "Receive_signling_callback_Tag" broadcasts.
     * setMemberViewList uses the same action with message "1030" to refresh counters after every
     * rebuild.
     */
    public class ReceiveSignlingCallbackBroadcast2 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // msg carries the raw channel JSON only for updateMembersStatus; if it is empty or
            // unparsable, jsonObject stays null. userid is used by inviteRefused. Without a
            // message nothing happens.
            receiveBroadcastAccount = intent.getStringExtra("account");
            String message = intent.getStringExtra("message");
            String msg = intent.getStringExtra("msg");
            String userId = intent.getStringExtra("userid");
            JSONObject jsonObject = null;
            try {
                if (StringUtil.isNotEmpty(msg)) {
                    jsonObject = new JSONObject(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (message == null) return;
            if (message.equals("changeMeeting")) {
                handler.sendEmptyMessage(1015);
            } else if (message.equals("meetingEnd")) {
                endCall();
            } else if (message.equals("updateMembersStatus")) {
                // The whole member list is replaced from the "extra" array of the sender's JSON.
                // The rest of this branch repeats handler case 1027.
                MeetingHelper.jsonArraytoList(MessageUtils.getArrDataFromJson(jsonObject, "extra"));
                try {
                    setMemberViewList(handler);
                    if (videoMeetingAdapter == null)
                        initTopAdapter();
                    videoMeetingAdapter.notifyDataSetChanged();
                    try {
                        if (videoMeetingViewAdapter != null)
                            videoMeetingViewAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        setupRemoteVideo(MeetingHelper.memberViewList.get(0).getuserId(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!isMeeting) {
                        for (int i = 0; i < 2; i++) {
                            if (!MeetingHelper.totalMemberList.get(i).getuserId().equals(MeetingHelper.memberViewList.get(0).getuserId())) {
                                try {
                                    setupLocalVideo(Integer.parseInt(MeetingHelper.totalMemberList.get(i).getuserId()), false);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (message.equals("videoMeeting")) {
                // Finishes a peer-initiated switch to a meeting on the main thread. The title
                // timer's current text becomes the new base, so elapsed time keeps counting.
                changeVideoMeeting(VoiceUtils.convertStrTimeToLong(tv_user_title_time.getText().toString()), true);
            } else if (message.equals("1030")) {// 成员视图列表已变化，刷新人数显示
                try {
                    tv_user_title_name.setText(MeetingHelper.showUserName("" + MeetingHelper.centerViewId, VideoChatViewActivity.this));
                    MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (MeetingHelper.totalNum < 0) {
                    MeetingHelper.totalNum = 0;
                }
                tv_video_meeting_add.setText(MeetingHelper.totalNum + " " + LanguageUtil.getText(VideoChatViewActivity.this, "person"));
                tv_video_meeting_num.setText("" + MeetingHelper.memberViewList.size());
                tv_video_meeting_num3.setText(LanguageUtil.getText(VideoChatViewActivity.this, "Invited") + " " + MeetingHelper.totalMemberList.size() + " " + LanguageUtil.getText(VideoChatViewActivity.this, "person"));
            } else if (message.equals("inviteRefused")) {
                MeetingHelper.notifyItemState(userId, MeetingHelper.totalMemberList, videoMeetingAdapter, 3);
                setMemberViewList(handler);
                videoMeetingAdapter.notifyDataSetChanged();
                if (videoMeetingViewAdapter == null) {
                    initBottomAdapter();
                } else {
                    videoMeetingViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Creates the RTM channel with the same name as the media channel and keeps it in
     * MeetingHelper.rtmChannel, where sendChannelMessage and leaveChannel reach it. Listener
     * callbacks run on an SDK thread, so they post to the handler, send a broadcast or use
     * runOnUiThread rather than touching views. Without an RTM client the call cannot signal, so
     * the screen closes.
     */
    public void joinSignChannel(String channelName) {
        Log.e("sw", "channel:" + channelName);
        if (RongIM.getInstance().getmAgoraAPI() != null) {
            MeetingHelper.rtmChannel = RongIM.getInstance().getmAgoraAPI().createChannel(channelName, new RtmChannelListener() {
                @Override
                public void onMemberCountUpdated(int i) {
                }

                @Override
                public void onAttributesUpdated(List<RtmChannelAttribute> list) {
                }

                @Override
                public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {
                }

                @Override
                public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {
                }

                // Channel messages are JSON objects with msg (the command) and account (the member
                // it targets); rtmChannelMember is the sender. The "_pc" suffix is stripped from
                // account so desktop and mobile logins map to one member.
                @Override
                public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
                    String msg = rtmMessage.getText();//频道消息
                    String userId = rtmChannelMember.getUserId();
                    Log.e("sw", "信令接收到频道消息，频道msg：" + msg);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String msg_ = ActivityUtil.getDataFromJson(jsonObject, "msg");
                    String account = ActivityUtil.getDataFromJson(jsonObject, "account");
                    if (StringUtil.isNotEmpty(msg_)) {
                        if (account.contains("_pc")) {
                            account = account.replace("_pc", "");
                        }
                        // Muting others, closing all cameras, removal and transfer are the host's alone.
                        boolean fromHost = userId.replace("_pc", "").equals(MeetingHelper.HostId);
                        if (msg_.equals("muteLocal")) {//本机静音
                            Message message = Message.obtain();
                            message.obj = account;
                            message.what = 1008;
                            handler.sendMessage(message);
                        } else if (msg_.equals("unmuteLocal")) {//取消静音
                            Message message = Message.obtain();
                            message.obj = account;
                            message.what = 1009;
                            handler.sendMessage(message);
                        } else if (msg_.equals("mutePeer") && fromHost) {//被其他静音
                            Log.e("sw", "静音某人：" + account);
                            Message message = Message.obtain();
                            message.obj = account;
                            message.what = 1008;
                            handler.sendMessage(message);
                        } else if (msg_.equals("unmutePeer") && fromHost) {//被其他取消静音
                            Message message = Message.obtain();
                            message.obj = account;
                            message.what = 1009;
                            handler.sendMessage(message);
                        } else if (msg_.contains("loseLocal")) {
                            if (!userId.equals(VoiceUtils.getMyUserId())) {
                                if (isMeeting) {
                                    openOrCloseVideoInMeeting(userId, msg_);
                                } else {
                                    openOrCloseRemoteView(msg_,false);
                                }
                            }
                        } else if (msg_.contains("videoMeeting")) {//切换为多人视频
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                            // The peer turned the call into a meeting. isHost is set false just
                            // before the check below, so the list becomes [peer, me]. Slots and
                            // visible lists are built here, and the broadcast lets the receiver
                            // start the meeting layout on the main thread.
                            MeetingHelper.isHost = false;
                            MeetingHelper.HostId = "" + VideoChatViewActivity.this.userId;
                            isMeeting = true;
                            MeetingHelper.isMeeting = true;
                            MeetingHelper.totalMemberList.clear();
                            if (MeetingHelper.isHost) {
                                MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                                MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember("" + VideoChatViewActivity.this.userId, 0));
                            } else {
                                MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember("" + VideoChatViewActivity.this.userId, 0));
                                MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                            }
                            MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                            try {
                                MeetingHelper.memberViewList.clear();
                                MeetingHelper.memberViewBottomList.clear();
                                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                                    if (meetingMember.gettype() == 0 || meetingMember.gettype() == 5) {
                                        MeetingHelper.memberViewList.add(meetingMember);
                                    }
                                }
                                MeetingHelper.memberViewBottomList.addAll(MeetingHelper.memberViewList);
                                if (MeetingHelper.memberViewList.size() >= 1) {
                                    MeetingHelper.memberViewBottomList.remove(0);
                                }
                                Intent intent1 = new Intent("Receive_signling_callback_Tag");
                                intent1.putExtra("message", "videoMeeting");
                                sendBroadcast(intent1);//发送video多人广播
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setMemberViewList(handler);
                                }
                            });
                        } else if (msg_.equals("invite")) {
                            Message message = Message.obtain();
                            message.obj = account;
                            message.what = 1016;
                            handler.sendMessage(message);
                        } else if (msg_.equals("inviteFailed")) {
                            Log.e("sw", "会议邀请人失败：" + account);
                            Message message = Message.obtain();
                            message.what = 1022;
                            message.obj = account;
                            message.arg1 = 2;
                            handler.sendMessage(message);
                        } else if (msg_.equals("inviteRefused")) {
                            Log.e("sw", "会议邀请人失败：" + account);
                            Message message = Message.obtain();
                            message.what = 1022;
                            message.obj = account;
                            message.arg1 = 3;
                            handler.sendMessage(message);
                        } else if (msg_.equals("meetingEnd")) {
                            Intent intent1 = new Intent("Receive_signling_callback_Tag");
                            intent1.putExtra("message", msg_);    //用广播来传递数据
                            sendBroadcast(intent1);
                        } else if (msg_.equals("muteAll") && fromHost) {
                            Message message = new Message();
                            message.obj = account;
                            message.what = 1011;
                            handler.sendMessage(message);
                        } else if (msg_.equals("unmuteAll") && fromHost) {
                            Message message = new Message();
                            message.obj = account;
                            message.what = 1012;
                            handler.sendMessage(message);
                        } else if (msg_.equals("removePeer") && fromHost) {
                            Log.e("sw", "移除某人" + account);
                            if (account.equals(VoiceUtils.getMyUserId())) {
                                handler.sendEmptyMessage(1023);
                            } else {
                                Message message = Message.obtain();
                                message.what = 1007;
                                message.obj = account;
                                handler.sendMessage(message);
                            }
                        } else if (msg_.equals("transfer") && fromHost) {
                            // HostId changes here, before the handler runs, so later messages from
                            // the new host already pass the fromHost check.
                            MeetingHelper.HostId = account;
                            Message message = Message.obtain();
                            message.what = 1010;
                            message.obj = account;
                            handler.sendMessage(message);
                        } else if (msg_.equals("focus")) {
                            Message message = Message.obtain();
                            message.what = 1013;
                            message.obj = account;
                            handler.sendMessage(message);
                        } else if (msg_.equals("updateMembersStatus")) {
                            Intent intent1 = new Intent("Receive_signling_callback_Tag");
                            intent1.putExtra("message", msg_);    //用广播来传递数据
                            intent1.putExtra("msg", msg);    //用广播来传递数据
                            sendBroadcast(intent1);
                        } else if (msg_.equals("closeAll") && fromHost) {
                            // Every visible member (state 0 or 5) is marked camera-closed before
                            // 1042 redraws the centre.
                            for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                                MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                                if (meetingMember.gettype() == 0 || meetingMember.gettype() == 5) {
                                    meetingMember.setcloseCamera(true);
                                }
                            }
                            setMemberViewList(handler);
                            handler.sendEmptyMessage(1042);
                        } else if (msg_.equals("unCloseAll") && fromHost && !account.equals(VoiceUtils.getMyUserId())) {
                            handler.sendEmptyMessage(1043);
                        }
                    }
                }

                // Joins are tracked only in meetings; the member goes to state 0 through case
                // 1022.
                @Override
                public void onMemberJoined(RtmChannelMember rtmChannelMember) {
                    String account1 = rtmChannelMember.getUserId();
                    Log.e("sw", "信令其他用户加入频道account" + account1);

                    if (account1.contains("_pc")) {
                        account1 = account1.replace("_pc", "");
                    }
                    if (isMeeting) {
                        Message message = Message.obtain();
                        message.what = 1022;
                        message.obj = account1;
                        message.arg1 = 0;
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onMemberLeft(RtmChannelMember rtmChannelMember) {
                    String account = rtmChannelMember.getUserId();
                    Log.e("sw", "信令其他用户离开频道account" + account);
                    VoiceUtils.stopNotice();
                    if (account.contains("_pc")) {
                        account = account.replace("_pc", "");
                    }
                    if (isMeeting) {
                        // The leaving member is subtracted from countCurrentMember. For example,
                        // if it returns 3, 2 remain and the member is marked state 4; if it
                        // returns 2, only 1 remains and the meeting closes through 1021.
                        int membercount = MeetingHelper.countCurrentMember(MeetingHelper.totalMemberList) - 1;
                        if (membercount < 2) {
                            handler.sendEmptyMessage(1021);
                        } else {
                            Message message = Message.obtain();
                            message.what = 1022;
                            message.obj = account;
                            message.arg1 = 4;
                            handler.sendMessage(message);
                        }
                    } else {
                        // In a one-to-one call the caller reports the duration shown by the title
                        // timer and sends the call record before the screen closes; the answering
                        // side only closes.
                        String account1 = isSend ? VoiceUtils.getMyUserId() : userId;
                        ArrayList<String> list = new ArrayList<>();
                        list.add(VoiceUtils.getMyUserId());
                        list.add(userId);
                        if (isSend) {
                            String str = VoiceUtils.getChronometerSeconds(tv_user_title_time);
                            MeetingHelper.reportCallDetail(null, channelName, 1, 2, 2, account1, 0, Integer.parseInt(str), list, VoiceUtils.getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeMeetingEnd, null);
                            VoiceUtils.sendVoiceMessage(VideoChatViewActivity.this, account, "2", str, encrpty_real_targetId);
                        }
                        handler.sendEmptyMessage(1021);
                    }
                }
            });
            MeetingHelper.rtmChannel.join(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.e("sw", "信令自己加入频道成功，频道id：" + channelName);
                    String extra;
                    String callType = "VIDEO";
                    if (isMeeting)
                        callType = "VIDEOMEETING";
                    // Invitation content is built by hand as JSON: callType VIDEO or VIDEOMEETING,
                    // this user as hostId, an empty memberList and sourceType "0". The other side
                    // parses these keys in onRemoteInvitationReceived. Only the caller of a
                    // one-to-one call sends an invitation here, after the signalling join
                    // succeeds. Meeting invitations go through MeetingHelper.sendInviteMeeting and
                    // selectAndSendInvite.
                    extra = "{\"callType\":" + "\"" + callType + "\",\"hostId\":\"" + VoiceUtils.getMyUserId() + "\",\"memberList\":\"" + "\",\"sourceType\":\"" + "0" + "\"}";
                    VoiceUtils.IS_IN_CALLING = true;
                    // 发起方一对一通话时，邀请对方加入信令频道
                    if (isSend == true && !isMeeting)
                        inviteUserToChannel(channelName, "" + userId, extra); // 1 to 1

                }
                // A failed signalling join only shows the error code; the screen stays open.
                @Override
                public void onFailure(final ErrorInfo errorInfo) {
                    Log.e("sw", "信令自己加入频道失败，ErrorInfo：" + errorInfo.getErrorDescription());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoChatViewActivity.this, "呼叫失败,error code: " + errorInfo.getErrorCode(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else {
            // Without an RTM client no signalling is possible, so the screen closes right away.
            Toast.makeText(this, "登录信息失效，请重新登录", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Init Ui
     */
    @SuppressLint("WrongViewCast")
    public void initView() {
        // Binds views, sets translated labels and hides the meeting-only panels until a meeting
        // layout shows them. It ends with setupVideoProfile, which needs mRtcEngine.
        tv_video_meeting_change = findViewById(R.id.tv_video_meeting_change);
        tv_video_meeting_change.setText(LanguageUtil.getText(this, "video_conference1"));
        ((TextView) findViewById(R.id.tv_all_silent)).setText(LanguageUtil.getText(this, "all_silent"));
        ((TextView) findViewById(R.id.tv_all_close)).setText(LanguageUtil.getText(this, "all_close"));
        rl_video_member_list = findViewById(R.id.rl_video_member_list);
        rl_video_member_list.setVisibility(View.GONE);
        ll_center = findViewById(R.id.ll_center);
        rl_video_incall_title = findViewById(R.id.rl_video_incall_title);
        rl_video_meeting_operation = findViewById(R.id.rl_video_meeting_operation);
        rl_video_meeting_add = findViewById(R.id.rl_video_meeting_add);
        rl_video_meeting_muteAll = findViewById(R.id.rl_video_meeting_muteAll);
        rl_video_meeting_closeAll = findViewById(R.id.rl_video_meeting_closeAll);
        rl_video_meeting_num = findViewById(R.id.rl_video_meeting_num);
        tv_video_meeting_num = findViewById(R.id.tv_video_meeting_num);
        tv_video_meeting_num2 = findViewById(R.id.tv_video_meeting_num2);
        tv_video_meeting_num2.setText(LanguageUtil.getText(this,"people_are_in_the_meeting"));
        tv_video_meeting_num3 = findViewById(R.id.tv_video_meeting_num3);
        tv_video_meeting_add = findViewById(R.id.tv_video_meeting_add);
        rl_video_meeting_operation.setVisibility(View.GONE);
        tv_user_title_name = this.findViewById(R.id.tv_user_title_name);
        tv_user_title_time = this.findViewById(R.id.tv_user_title_time);

        tv_call_send_cancel = findViewById(R.id.tv_call_send_cancel);
        tv_call_send_cancel.setText(LanguageUtil.getText(this, "over"));


        ((TextView) findViewById(R.id.tv_video_mute)).setText(LanguageUtil.getText(this, "silent"));
        ((TextView) findViewById(R.id.tv_video_speaker)).setText(LanguageUtil.getText(this, "mianti"));
        ((TextView) findViewById(R.id.tv_video_camera_close)).setText(LanguageUtil.getText(this, "close_camera"));
        ((TextView) findViewById(R.id.tv_video_camera_change)).setText(LanguageUtil.getText(this, "change_camera"));

        containerLocal = this.findViewById(R.id.local_video_view_container);
        containerLocal.setOnClickListener(new View.OnClickListener() {
            // In a one-to-one call, tapping the small view swaps the two streams. Whether the
            // title currently reads the "me" label tells which way round the layout is, so the
            // title has to be updated together with the views.
            @Override
            public void onClick(View v) {
                //切换播放内容
                if (!LanguageUtil.getText(VideoChatViewActivity.this, "me").equals(tv_user_title_name.getText())) {
                    tv_user_title_name.setText(LanguageUtil.getText(VideoChatViewActivity.this, "me"));
                    setupVideoView(userId, MeetingHelper.isPeerClose, VoiceUtils.getMyUserId(), MeetingHelper.isMeClose);
                } else {
                    tv_user_title_name.setText(MeetingHelper.showUserName("" + userId,VideoChatViewActivity.this));
                    setupVideoView(VoiceUtils.getMyUserId(), MeetingHelper.isMeClose, userId, MeetingHelper.isPeerClose);
                }
            }
        });
        iv_user_call_end = findViewById(R.id.iv_user_call_end);
        iv_user_call_end.setText(LanguageUtil.getText(this, isMeeting ? "is_exit" : "over"));

        container = this.findViewById(R.id.remote_video_view_container);
        ll_user_call = findViewById(R.id.ll_user_call);
        ll_user_receive = findViewById(R.id.ll_user_receive);
        iv_user_head = findViewById(R.id.iv_user_head);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_time = findViewById(R.id.tv_user_time);
        iv_narrow = findViewById(R.id.iv_narrow);
        iv_narrow.setVisibility(View.GONE);
        tv_user_time.setVisibility(View.INVISIBLE);
        int defaulthead_id = R.drawable.rc_default_portrait;
        iv_user_call_mute = findViewById(R.id.iv_user_call_mute);
        iv_user_call_speaker = findViewById(R.id.iv_user_call_speaker);
        iv_user_call_speaker.setSelected(MeetingHelper.isSpeak);

        iv_user_call_closecamera = findViewById(R.id.iv_user_call_closecamera);
        iv_user_call_changecamera = findViewById(R.id.iv_user_call_changecamera);

        iv_user_head.setAvatar(headImageUri, defaulthead_id);
        tv_user_name.setText(userName);
        containerLocal.setVisibility(View.GONE);
        recycler_video_meeting = findViewById(R.id.recycler_video_member_list);
        recycler_video_meeting_view = findViewById(R.id.recycler_video_meeting_view);
        setupVideoProfile();
    }

    private void initPermission(int requestCode) {
        // The list is cleared first because this runs again from case 1020 after the same check
        // already ran on start.
        mPermissionList.clear();
        // 判断哪些权限未授予
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // If any permission is missing, all are requested with the same code, and
            // onRequestPermissionsResult continues the flow. Otherwise the flow continues here at
            // once.
            ActivityCompat.requestPermissions(this, permissions, requestCode);
            return;
        }
        if (requestCode == startRequestCode) {
            initChannel();
        } else if (requestCode == inRequestCode) {
            initAgoraEngineAndJoinChannel(channelName, userId);
        }
    }

    /**
     * The caller of a meeting joins the media channel at once with its numeric id and shows the
     * host layout. The caller of a one-to-one call only previews and rings, joining media after
     * the peer accepts (1020). Both then join signalling, whose success sends the one-to-one
     * invitation. The answering side only gets the accept and refuse screen.
     */
    private void initChannel() {
        if (isSend == true) {
            if (isMeeting) {
                joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));//加入android音视频频道
                initMeetingCallPeer();
            } else {
                initCallPeer();
                VoiceUtils.startNotice(this);
            }
            joinSignChannel(channelName);//加入信令频道
        } else {
            initReceive();
        }
    }

    public void initReceive() {
        // Rings and shows the accept and refuse controls with the invitation text; no channel is
        // joined until the user accepts.
        VoiceUtils.startNotice(this);
        tv_call_send_cancel.setVisibility(View.GONE);
        ll_user_call.setVisibility(View.GONE);
        ll_user_receive.setVisibility(View.VISIBLE);
        rl_video_incall_title.setVisibility(View.GONE);
        tv_video_meeting_change.setVisibility(View.GONE);
        String str = LanguageUtil.getText(this, isMeeting ? "Invite_you_to_a_video_conference" : "Invite_you_to_a_video_call");
        tv_user_time.setVisibility(View.VISIBLE);
        tv_user_time.setText(userName + " " + str);
    }

    /**
     * 创建者进入时的初始化
     */
    public void initCallPeer() {
        // VoiceUtils.sendOutlineVoice receives the caller's name with the start text and the peer
        // id. The caller's own camera then fills the large container with a preview while waiting.
        // setupRemoteVideo picks a local canvas because the id matches this user.
        VoiceUtils.sendOutlineVoice(VoiceUtils.getUserName(VoiceUtils.getMyUserId(), this) + LanguageUtil.getText(this, "start_video_call"), "" + userId);
        ll_center.setVisibility(View.GONE);
        rl_video_incall_title.setVisibility(View.VISIBLE);
        if (isMeeting)
            rl_video_member_list.setVisibility(View.VISIBLE);
        tv_user_title_name.setText(MeetingHelper.showUserName("" + userId,VideoChatViewActivity.this));
        tv_user_title_time.setText(LanguageUtil.getText(this, "wait_people_answer"));
        tv_video_meeting_change.setVisibility(View.VISIBLE);
        ll_user_call.setVisibility(View.GONE);
        tv_call_send_cancel.setVisibility(View.VISIBLE);
        iv_user_call_end.setVisibility(View.GONE);
        tv_video_meeting_change.setVisibility(View.VISIBLE);
        // Centring this user also sets centerViewId to this user's id.
        setupRemoteVideo(VoiceUtils.getMyUserId(), false);
        if (mRtcEngine != null) {
            mRtcEngine.startPreview();// 预览视图
        }
    }

    /**
     * The meeting caller becomes host. Both member strips, host controls and a fresh timer appear
     * while invitations are pending. setItemClick with this user's id gives the host popup on tile
     * taps, and totalNum sets how many more members can be added.
     */
    public void initMeetingCallPeer() {
        VoiceUtils.sendOutlineVoice(VoiceUtils.getUserName(VoiceUtils.getMyUserId(), this) + LanguageUtil.getText(this, "start_video_meet"), MeetingHelper.totalMemberList);
        MeetingHelper.isHost = true;
        MeetingHelper.HostId = VoiceUtils.getMyUserId();
        ll_user_call.setVisibility(View.VISIBLE);
        ll_center.setVisibility(View.GONE);
        rl_video_incall_title.setVisibility(View.VISIBLE);
        rl_video_member_list.setVisibility(View.VISIBLE);
        tv_user_title_name.setText(LanguageUtil.getText(this, "me"));
        tv_user_title_time.setText(LanguageUtil.getText(this, "wait_people_answer"));
        tv_call_send_cancel.setVisibility(View.VISIBLE);
        iv_user_call_end.setVisibility(View.GONE);
        tv_video_meeting_change.setVisibility(View.GONE);
        timeAppear();
        initTopAdapter();
        initBottomAdapter();
        setItemClickBottom();
        rl_video_meeting_operation.setVisibility(View.VISIBLE);
        rl_video_meeting_closeAll.setVisibility(View.VISIBLE);
        rl_video_meeting_muteAll.setVisibility(View.VISIBLE);
        setupRemoteVideo(VoiceUtils.getMyUserId(), false);
        if (mRtcEngine != null) {
            mRtcEngine.startPreview();// 预览视图
        }
        setItemClick(VoiceUtils.getMyUserId());
        try {
            MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * //接听后，发起者视图变为小窗口  发起者，接听者，正常进入视聊界面时的初始化
     */
    public void initCall() {
        // Builds the in-call layout after answering or after the peer accepts. In a meeting,
        // isHost is restored from HostId and the meeting layout is built with a fresh timer base.
        // In a one-to-one call both containers are shown. timeAppear runs last and restarts the
        // timer from zero.
        tv_video_meeting_change.setVisibility(View.VISIBLE);
        rl_video_incall_title.setVisibility(View.VISIBLE);
        iv_user_head.setVisibility(View.GONE);
        tv_user_name.setVisibility(View.GONE);
        tv_user_time.setVisibility(View.GONE);
        tv_call_send_cancel.setVisibility(View.GONE);
        ll_user_call.setVisibility(View.VISIBLE);
        ll_user_receive.setVisibility(View.GONE);
        iv_user_call_mute.setEnabled(true);
        iv_user_call_speaker.setEnabled(true);
        iv_user_call_speaker.setSelected(MeetingHelper.isSpeak);
        iv_narrow.setVisibility(View.VISIBLE);
        iv_user_call_end.setVisibility(View.VISIBLE);
        tv_user_title_name.setText(userName);
        if (isMeeting) {
            if (MeetingHelper.HostId.equals(VoiceUtils.getMyUserId())) {
                MeetingHelper.isHost = true;
            }
            try {
                MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            changeVideoMeeting(SystemClock.elapsedRealtime(), false);
            rl_video_member_list.setVisibility(View.VISIBLE);
            tv_video_meeting_change.setVisibility(View.GONE);
            rl_video_meeting_operation.setVisibility(View.VISIBLE);
            if (MeetingHelper.isHost) {
                rl_video_meeting_muteAll.setVisibility(View.VISIBLE);
                rl_video_meeting_closeAll.setVisibility(View.VISIBLE);
                iv_user_call_end.setText(LanguageUtil.getText(this, "finish_the_meeting"));
            } else {
                iv_user_call_end.setText(LanguageUtil.getText(this, "action_exit"));
            }
        } else {
            container.setVisibility(View.VISIBLE);
            containerLocal.setVisibility(View.VISIBLE);
            rl_video_meeting_operation.setVisibility(View.GONE);
            tv_video_meeting_change.setVisibility(View.VISIBLE);
            rl_video_member_list.setVisibility(View.GONE);
        }
        timeAppear();
    }

    /**
     * 从悬浮框返回时恢复通话视图
     *
     * @param baseTime 计时器的起始时间
     */
    public void initBackCall(long baseTime) {
        // Rebuilds a call reopened from the floating window. Button states come from the static
        // MeetingHelper flags, and the timer continues from baseTime. A meeting rebuilds adapters,
        // host controls and counters around the stored centerViewId; a one-to-one call relays out
        // both streams through 1040.
        rl_video_incall_title.setVisibility(View.VISIBLE);
        iv_user_head.setVisibility(View.GONE);
        tv_user_name.setVisibility(View.GONE);
        tv_user_time.setVisibility(View.GONE);
        tv_call_send_cancel.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        iv_user_call_end.setVisibility(View.VISIBLE);

        containerLocal.setVisibility(View.VISIBLE);
        ll_user_call.setVisibility(View.VISIBLE);
        ll_user_receive.setVisibility(View.GONE);
        iv_user_call_mute.setEnabled(true);
        iv_user_call_speaker.setEnabled(true);
        iv_user_call_mute.setSelected(MeetingHelper.isMute);
        iv_user_call_speaker.setSelected(MeetingHelper.isSpeak);
        iv_user_call_closecamera.setSelected(MeetingHelper.isCameraClose);
        iv_user_call_changecamera.setSelected(MeetingHelper.isCameraChange);
        iv_narrow.setVisibility(View.VISIBLE);
        tv_user_title_time.setVisibility(View.VISIBLE);
        tv_user_title_time.setBase(baseTime);
        tv_user_title_time.setFormat("%s");
        tv_user_title_time.start();
        if (isMeeting) {
            tv_user_title_name.setText(MeetingHelper.showUserName("" + MeetingHelper.centerViewId,VideoChatViewActivity.this));
            try {
                setupRemoteVideo("" + MeetingHelper.centerViewId,MeetingHelper.memberViewList.get(0).getCloseCamera());
            } catch (Exception e) {
                e.printStackTrace();
            }
            rl_video_member_list.setVisibility(View.VISIBLE);
            tv_user_title_time.setVisibility(View.VISIBLE);
            tv_user_title_time.setBase(baseTime);
            tv_user_title_time.setFormat("%s");
            tv_user_title_time.start();
            ll_center.setVisibility(View.GONE);
            tv_video_meeting_change.setVisibility(View.GONE);
            initTopAdapter();
            initBottomAdapter();
            if (MeetingHelper.isHost) {
                iv_user_call_end.setText(LanguageUtil.getText(this, "finish_the_meeting"));
                rl_video_meeting_closeAll.setVisibility(View.VISIBLE);
                rl_video_meeting_muteAll.setVisibility(View.VISIBLE);
                setItemClick(VoiceUtils.getMyUserId());
            } else {
                iv_user_call_end.setText(LanguageUtil.getText(this, "action_exit"));
                setItemClick("" + userId);
            }
            rl_video_meeting_operation.setVisibility(View.VISIBLE);
            containerLocal.removeAllViews();
            containerLocal.setVisibility(View.GONE);
            setItemClickBottom();
            MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
            if (MeetingHelper.totalNum < 0)
                MeetingHelper.totalNum = 0;
            tv_video_meeting_add.setText(MeetingHelper.totalNum + " " + LanguageUtil.getText(this, "person"));
            tv_video_meeting_num.setText("" + MeetingHelper.memberViewList.size());
            tv_video_meeting_num3.setText(LanguageUtil.getText(this, "Invited") + " " + MeetingHelper.totalMemberList.size() + " " + LanguageUtil.getText(this, "person"));
        } else {
            handler.sendEmptyMessage(1040);

        }

    }

    /**
     * The media channel is joined first, then the views are attached. userId is the peer, so the
     * peer fills the large container and this user the small one.
     */
    private void initAgoraEngineAndJoinChannel(String channelName, String userId) {
        joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));
        setupVideoView(VoiceUtils.getMyUserId(), false, userId, false);// 这个必须在后
    }

    /**
     * Each denied permission gets its own toast. After a start-up denial the screen closes; an
     * answering side also refuses the stored invitation and clears IS_IN_CALLING so later calls
     * can arrive. With everything granted, start-up continues in initChannel, and the accept path
     * joins media and lays out both streams.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == startRequestCode) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    switch (permissions[i]) {
                        case Manifest.permission.RECORD_AUDIO:
                            ActivityUtil.DisplayShortToast(this, getResources().getString(R.string.app_name) + LanguageUtil.getText(this, "unable_audio_perssion"));
                            break;
                        case Manifest.permission.CAMERA:
                            ActivityUtil.DisplayShortToast(this, getResources().getString(R.string.app_name) + LanguageUtil.getText(this, "unable_camera_perssion"));
                            break;
                    }
                    granted = false;
                }
            }
            if (!granted) {
                if (!isSend) {// 非发起方拒绝权限
                    VoiceUtils.stopNotice();
                    RongIM.getInstance().getRtmCallManager().refuseRemoteInvitation(RongIM.getInstance().getRemoteInvitation(), new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                        }
                    });
                    VoiceUtils.IS_IN_CALLING = false;
                }
                MeetingHelper.clearState();
                finish();
            } else {
                initChannel();
            }
        } else if (requestCode == inRequestCode) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    switch (permissions[i]) {
                        case Manifest.permission.RECORD_AUDIO:
                            ActivityUtil.DisplayShortToast(this, getResources().getString(R.string.app_name) + LanguageUtil.getText(this, "unable_audio_perssion"));
                            break;
                        case Manifest.permission.CAMERA:
                            ActivityUtil.DisplayShortToast(this, getResources().getString(R.string.app_name) + LanguageUtil.getText(this, "unable_camera_perssion"));
                            break;
                    }
                    granted = false;
                }
            }
            if (!granted) {
                MeetingHelper.clearState();
                finish();
            } else {
                initAgoraEngineAndJoinChannel(channelName, userId);
            }
        }

    }

    /**
     * 静音
     *
     * @param view
     */
    public void onLocalAudioMuteClicked(View view) {
        // Toggles this user's microphone and announces muteLocal or unmuteLocal to the channel.
        // The posted 1008 or 1009 updates this user's row and audio later on the handler, so the
        // direct engine call below makes the change take effect immediately.
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unmuteLocal");
            Message message = Message.obtain();
            message.obj = VoiceUtils.getMyUserId();
            message.what = 1009;
            handler.sendMessage(message);
        } else {
            iv.setSelected(true);
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "muteLocal");
            Message message = Message.obtain();
            message.obj = VoiceUtils.getMyUserId();
            message.what = 1008;
            handler.sendMessage(message);
        }
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(view.isSelected());// 停止/恢复发送本地音频流。
        }
        MeetingHelper.isMute = view.isSelected();
    }

    /**
     * 扬声器
     *
     * @param view
     */
    public void onSwitchSpeakerphoneClicked(View view) {
        // Toggles loudspeaker output. The choice is kept in MeetingHelper.isSpeak, so initCall and
        // initBackCall can restore the button.
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
        } else {
            iv.setSelected(true);
        }
        if (mRtcEngine != null) {
            mRtcEngine.setEnableSpeakerphone(view.isSelected());// 启用外放
        }
        MeetingHelper.isSpeak = view.isSelected();
    }

    /**
     * 挂断电话
     *
     * @param view
     */
    public void onEncCallClicked(View view) {
        // A one-to-one call ends immediately. In a meeting a dialog asks first, worded for ending
        // the meeting when this user is host or for leaving otherwise, and the dialog is given the
        // handler.
        if (!isMeeting) {
            endCall();
        } else {
            if (MeetingHelper.isHost) {
                List<String> list = new ArrayList<>();
                PopupWindowUtils.createCloseDialog(this, LanguageUtil.getText(this, "determine_to_end_the_video_conference"), handler);
            } else {
                PopupWindowUtils.createCloseDialog(this, LanguageUtil.getText(this, "exit_video_conference"), handler);
            }
        }
    }

    /**
     * 发起方挂断电话
     *
     * @param view
     */
    public void onEncCallClickedSend(View view) {
        // Same as onEncCallClicked, but only when this side placed the call.
        if (isSend) {
            if (!isMeeting) {
                endCall();
            } else {
                if (MeetingHelper.isHost) {
                    List<String> list = new ArrayList<>();
                    PopupWindowUtils.createCloseDialog(this, LanguageUtil.getText(this, "determine_to_end_the_video_conference"), handler);
                } else {
                    PopupWindowUtils.createCloseDialog(this, LanguageUtil.getText(this, "exit_audio_conference"), handler);
                }
            }
        }
    }

    /**
     * The engine comes from RongIM.setAutioInstance. If that throws, mRtcEngine stays null, a
     * toast is shown, and the null-guarded engine calls elsewhere do nothing.
     */
    private void initializeAgoraEngine() {
        try {
            mRtcEngine = RongIM.setAutioInstance();
        } catch (Exception e) {
            Log.e("sw", "initializeAgoraEngine:" + e.getMessage());
            try {
                Toast.makeText(this, "视频初始化异常", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void joinChannel(String channelName, int uid) {
        try {
            // Join a channel with a token
            if (mRtcEngine != null) {
                // channelKey is the join token. The uid is this user's numeric id, so the
                // comparisons with Integer.parseInt(VoiceUtils.getMyUserId()) in the video setup
                // can tell the local canvas from a remote one.
                int result = mRtcEngine.joinChannel(channelKey, channelName, null, uid);
                // setDefaultAudioRoutetoSpeakerphone(false) runs while this log text is built, so
                // removing the log line would also drop the earpiece default route.
                Log.e("sw", "加入音频返回码：" + result + "频道名" + channelName + "---userId:" + uid + "是否默认听筒，0为是：" + mRtcEngine.setDefaultAudioRoutetoSpeakerphone(false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases everything a joined call holds. Each part has its own try so one failure does not
     * skip the rest: the RTM channel, the floating-window flag, the media channel and engine, the
     * floating window, and then MeetingHelper state.
     */
    private void leaveChannel() {
        try {
            MeetingHelper.rtmChannel.leave(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the flag showFloatButton reads, so the next call creates a new floating window
        // instead of showing a destroyed one.
        RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
        try {
            if (mRtcEngine != null) {
                mRtcEngine.leaveChannel();
                RtcEngine.destroy();
            }
            FloatWindow.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MeetingHelper.clearState();
        Log.e("sw", "离开频道leavechannel");
    }

    /**
     * 邀请对方（手机端和PC端）加入频道
     *
     * @param channel       视讯channel ID
     * @param peerAccount   被呼叫人的ID
     * @param callerAccount 邀请内容
     */
    private void inviteUserToChannel(final String channel, final String peerAccount, final String callerAccount) {
        // Sends two invitations to the same channel with the same content JSON (the third
        // argument), one to the mobile account and one to its "_pc" desktop account. Both are kept
        // in VoiceUtils.localInvitationMap by callee id, so onLocalInvitationAccepted can cancel
        // the one not answered and endCall can cancel both.
        LocalInvitation localInvitation = RongIM.getInstance().getRtmCallManager().createLocalInvitation(peerAccount);
        localInvitation.setChannelId(channel);
        localInvitation.setContent(callerAccount);
        RongIM.getInstance().getRtmCallManager().sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
        /**邀请消息的map*/
        VoiceUtils.localInvitationMap.put(peerAccount, localInvitation);

        /**************邀请pC******************/
        LocalInvitation localInvitation1 = RongIM.getInstance().getRtmCallManager().createLocalInvitation(peerAccount + "_pc");
        localInvitation1.setChannelId(channel);
        localInvitation1.setContent(callerAccount);
        RongIM.getInstance().getRtmCallManager().sendLocalInvitation(localInvitation1, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
        /**邀请消息的map*/
        VoiceUtils.localInvitationMap.put(peerAccount + "_pc", localInvitation1);
        Log.e("sw", "信令邀请对方，channelID：" + channel + "account:" + peerAccount);
    }

    private void setupVideoProfile() {
        try {
            // Video is enabled and encoded at 640x480, 15 frames per second, with adaptive
            // orientation. A failure, for example with no engine, is only logged.
            mRtcEngine.enableVideo();
            VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                    new VideoEncoderConfiguration.VideoDimensions(640, 480),//视频编码分辨率，单位为像素
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,//视频采集帧率
                    0,//编码码率，以Kbps为单位.
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE //设置视频编码旋转模式 OrientationMode
            );
            mRtcEngine.setVideoEncoderConfiguration(configuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param uid       本地视图
     * @param closedvie 是否关闭视频，关闭时显示占位视图
     */
    private void setupLocalVideo(int uid, boolean closedvie) {
        // Fills the small container, replacing whatever it held. A closed camera shows the
        // placeholder layout with the user's name. Otherwise a new surface is added with a name
        // label, and this user's own uid gets a local canvas while any other uid gets a remote
        // canvas.
        if (closedvie) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.video_meeting_in_mute, containerLocal, false);
            TextView tv_video_meeting_user_name = inflate.findViewById(R.id.tv_video_meeting_user_name);
            TextView tv_meeting_user_avater = inflate.findViewById(R.id.tv_meeting_user_avater);
            tv_meeting_user_avater.setText(LanguageUtil.getText(this, "In_speech"));
            tv_video_meeting_user_name.setTextColor(Color.WHITE);
            tv_video_meeting_user_name.setText(VoiceUtils.getUserName("" + uid,this));
            containerLocal.removeAllViews();
            containerLocal.addView(inflate);
            return;
        }
        FrameLayout container = findViewById(R.id.local_video_view_container);
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getBaseContext());
        // A media-overlay surface draws above the large container's surface, which would otherwise
        // cover the small view.
        surfaceView.setZOrderMediaOverlay(true);
        containerLocal.removeAllViews();
        containerLocal.addView(surfaceView);
        TextView textView = new TextView(getApplicationContext());
        textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 底部居中
        textView.setTextColor(Color.WHITE);// 字体颜色
        textView.setPadding(0, 0, 0, 10);
        containerLocal.addView(textView);
        VideoCanvas localVideoCanvas = new VideoCanvas(surfaceView, 3, uid);
        if (mRtcEngine != null) {
            if (uid == Integer.parseInt(VoiceUtils.getMyUserId())) {
                mRtcEngine.setupLocalVideo(localVideoCanvas);
                textView.setText(LanguageUtil.getText(this, "me"));
            } else {
                mRtcEngine.setupRemoteVideo(localVideoCanvas);
                textView.setText(VoiceUtils.getUserName("" + uid,this));
            }
        }
    }

    /**
     * @param uid            远程视图
     * @param localVideoMute 是否关闭视频，关闭时显示占位视图
     */
    private void setupRemoteVideo(String uid, boolean localVideoMute) {
        // Fills the large container for uid after stripping "_pc". parseInt needs a numeric id.
        // centerViewId is recorded before drawing, so each call here also changes which member the
        // rest of the code treats as centred. A closed camera shows the placeholder; otherwise a
        // new surface gets a local canvas for this user or a remote canvas for anyone else.
        if (uid.contains("_pc")) {
            uid = uid.replace("_pc", "");
        }
        int id = Integer.parseInt(uid);
        MeetingHelper.centerViewId = id;
        if (localVideoMute) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.video_meeting_in_mute, container, false);
            TextView tv_video_meeting_user_name = inflate.findViewById(R.id.tv_video_meeting_user_name);
            TextView tv_meeting_user_avater = inflate.findViewById(R.id.tv_meeting_user_avater);
            tv_meeting_user_avater.setText(LanguageUtil.getText(this, "In_speech"));
            tv_video_meeting_user_name.setTextColor(Color.WHITE);
            tv_video_meeting_user_name.setText(VoiceUtils.getUserName("" + id, this));
            container.removeAllViews();
            container.addView(inflate);
            return;
        }
        SurfaceView surfaceView = RtcEngine.CreateRendererView(this);
        container.removeAllViews();
        container.addView(surfaceView);
        VideoCanvas localVideoCanvas = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, id);
        if (mRtcEngine != null) {
            if (id == Integer.parseInt(VoiceUtils.getMyUserId())) {
                mRtcEngine.setupLocalVideo(localVideoCanvas);
            } else {
                mRtcEngine.setupRemoteVideo(localVideoCanvas);
            }
        }
        surfaceView.setTag(id);// for marking the video view
    }

    /**
     * //用于建立本地视频，和远程视频 在同一个界面时的情况
     *
     * @param LocalId        本地视图的ID
     * @param closedevideo   是否关闭本地视图
     * @param remetoId       对方视图的ID
     * @param remoteclosedevi 是否关闭对方视图
     */
    private void setupVideoView(String LocalId, boolean closedevideo, String remetoId, boolean remoteclosedevi) {
        // Both ids lose the "_pc" suffix. The large view is set up first, which also makes
        // remetoId the centerViewId, and the small view second.
        int uid;
        if (LocalId.contains("_pc")) {
            LocalId = LocalId.replace("_pc", "");
        }
        uid = Integer.parseInt(LocalId);
        if (remetoId.contains("_pc")) {
            remetoId = remetoId.replace("_pc", "");
        }
        setupRemoteVideo(remetoId, remoteclosedevi);
        setupLocalVideo(uid, closedevideo);
    }

    /**
     * VIDEO （接听），点击接收按钮
     *
     * @param view
     */
    public void onReceiveAccept(View view) {
        // Stops ringing, accepts the stored invitation and joins signalling. The media channel is
        // joined only if the audio permission check passes. A meeting joins media alone and gets
        // its views from member updates, while a one-to-one call also lays out both streams.
        // isInChannel tells onVideoMeetingChange that media is already joined. initCall switches
        // the layout in every case.
        VoiceUtils.stopNotice();
        RongIM.getInstance().getRtmCallManager().acceptRemoteInvitation(RongIM.getInstance().getRemoteInvitation(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("sw", "信令点击接收按钮接受邀请，channelID：" + channelName + "account:" + userId);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
        joinSignChannel(channelName);
        if (VoiceUtils.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO)) {
            if (isMeeting)
                joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));
            else
                initAgoraEngineAndJoinChannel(channelName, userId);
        }
        MeetingHelper.isInChannel = true;
        initCall();
    }

    /**
     * Keeps the meeting flag where the floating window's return path reads it. On Android M and
     * later an overlay permission is required; the settings screen opens with request code 10, and
     * onActivityResult resumes the flow.
     */
    public void onNarrowChange(View view) {
        MeetingHelper.isMeeting = isMeeting;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 10);

            } else {
                showFloatButton();
            }
        } else {
            showFloatButton();
        }


    }

    public void showFloatButton() {
        // The "haveBall" preference records that a floating window already exists. A new window
        // gets a chronometer continuing from the title timer. Tapping it calls backVideoActivity
        // with the call details stored in preferences, true and the current elapsed time. An
        // existing window is only shown again, and if that fails the flag is reset.
        if (RongContext.getInstance().sharedPreferences.getBoolean("haveBall", false) == false) {
            VoiceUtils.IS_IN_CALLING = true;
            RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", true).commit();
            final Chronometer chronometer = new Chronometer(getApplicationContext());
            chronometer.setText("111111");
            chronometer.setBase(VoiceUtils.convertStrTimeToLong(tv_user_title_time.getText().toString()));
            chronometer.setFormat("%s");
            chronometer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 底部居中
            chronometer.setBackgroundResource(R.drawable.desktop_call);//正方形
            chronometer.setTextSize(14);
            chronometer.setTextColor(Color.WHITE);
            chronometer.setPadding(0, 0, 0, 10);
            chronometer.start();
            chronometer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //悬浮框
                    Log.e("sw", "2222222222");
                    //回到视频界面
                    VoiceUtils.backVideoActivity(getApplicationContext(), RongContext.getInstance().sharedPreferences.getString("swusername", ""), RongContext.getInstance().sharedPreferences.getString("swchannelID", ""), RongContext.getInstance().sharedPreferences.getString("swaccount", ""), RongContext.getInstance().sharedPreferences.getString("swimageurl", ""), true, VoiceUtils.convertStrTimeToLong(chronometer.getText().toString()), MeetingHelper.isMeeting);
                }
            });
            FloatWindow
                    .with(getApplicationContext())
                    .setView(chronometer)
                    .setWidth(Screen.width, 0.18f)//设置控件宽高
                    .setHeight(Screen.height, 0.18f)
                    .setX(Screen.width, 0.7f)//设置控件初始位置
                    .setY(Screen.height, 0.2f)
                    .setMoveType(MoveType.slide)//设置面板移动类型
                    .setFilter(false, VideoChatViewActivity.class)
                    .setMoveStyle(300, null)
                    .setDesktopShow(true)
                    .build();
        } else {
            /** 让小悬浮框显示，否则onstop立马隐藏*/
            try {
                FloatWindow.get().show();
            } catch (Exception e) {
                e.printStackTrace();
                RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
            }
        }
        // The activity finishes in both branches without leaving either channel, so the call keeps
        // its engine and channels while only the floating window is visible.
        finish();
    }

    /**
     * VIDEO （接听），点击拒绝按钮
     *
     * @param view
     */
    public void onReceiveRefuse(View view) {
        // No channel was joined yet, so refusing only needs the invitation refused, IS_IN_CALLING
        // cleared so later invitations are accepted, and the screen closed.
        VoiceUtils.stopNotice();
        RongIM.getInstance().getRtmCallManager().refuseRemoteInvitation(RongIM.getInstance().getRemoteInvitation(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
        VoiceUtils.IS_IN_CALLING = false;
        finish();
    }


    /**
     * Replaces the single event listener on the shared call manager. Its callbacks run on an SDK
     * thread, so view work goes through the handler or runOnUiThread.
     */
    public void inviteCallBack() {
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

                // Cancels the twin invitation. If "42_pc" accepted, the map entry "42" is
                // cancelled; if "42" accepted, "42_pc" is cancelled. The plain id then goes to
                // 1017 in a meeting, or 1020 in a one-to-one call.
                if (account.contains("_pc")) {
                    account = account.replace("_pc", "");
                    VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(account));
                } else {
                    VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(account + "_pc"));
                }

                if (isMeeting) {
                    Message message = Message.obtain();
                    message.what = 1017;
                    message.obj = account;
                    message.arg1 = 0;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(1020);
                }
                MeetingHelper.isInChannel = true;
            }

            // In a meeting, each matching member not yet in the call (state other than 0 or 5) is
            // marked state 3, the others are told with inviteFailed, and ifAllFailedAndCancel runs
            // for the account. In a one-to-one call the caller reports the attempt, a call record
            // with duration "0" is sent, and 1028 closes the screen.
            @Override
            public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
                VoiceUtils.stopNotice();
                final String channelID = localInvitation.getChannelId();
                final String account = localInvitation.getCalleeId();
                Log.e("sw", "信令呼叫被对方拒绝，channelID：" + channelID);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isMeeting) {
                            for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                                String peeraccount = account.replace("_pc", "");
                                if (peeraccount.equals(MeetingHelper.totalMemberList.get(i).getuserId())) {
                                    if (MeetingHelper.totalMemberList.get(i).gettype() != 0 && MeetingHelper.totalMemberList.get(i).gettype() != 5) {
                                        MeetingHelper.notifyItemState(peeraccount, MeetingHelper.totalMemberList, videoMeetingAdapter, 3);
                                        MeetingHelper.sendChannelMessage(channelID, peeraccount, "inviteFailed");
                                        /** 失败以及失败数量判断自己是否是最后的，然后取消邀请*/
                                        VoiceUtils.ifAllFailedAndCancel(account, VideoChatViewActivity.this, "2", "0");
                                    }
                                }
                            }
                        } else {
                            String peeraccount = account.replace("_pc", "");
                            if (isSend) {
                                List<String> list = new ArrayList<>();
                                list.add(VoiceUtils.getMyUserId());
                                list.add(peeraccount);
                                MeetingHelper.reportCallDetail(null, channelName, 1, 2, 2, VoiceUtils.getMyUserId(), 0, 0, list, VoiceUtils.getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeInviteEnd, list);
                            }
                            VoiceUtils.sendVoiceMessage(VideoChatViewActivity.this, peeraccount, "2", "0", encrpty_real_targetId);
                            VoiceUtils.ifAllFailedAndCancel(account, VideoChatViewActivity.this, "2", "0");
                            handler.sendEmptyMessage(1028);
                        }
                    }
                });
            }

            @Override
            public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
                VoiceUtils.stopNotice();
            }

            // In a meeting, the member is handled as for a refusal but marked state 2. In a
            // one-to-one call the call ends only when both the mobile and the desktop invitation
            // have failed.
            @Override
            public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
                VoiceUtils.stopNotice();
                final String channelID = localInvitation.getChannelId();
                final String response = localInvitation.getContent();
                final String account = localInvitation.getCalleeId();
                Log.e("sw", "信令呼叫失败，channelID：" + channelID + "错误码" + errorCode + "----extra：" + response);
                if (isMeeting) {
                    if (response.contains("peer not exists")) {
                        String username = VoiceUtils.getUserName(account, VideoChatViewActivity.this) + "当前版本不支持";
                    }
                } else {
                    response.contains("peer not exists");
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isMeeting) {
                            for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                                String peeraccount = account.replace("_pc", "");
                                if (peeraccount.equals(MeetingHelper.totalMemberList.get(i).getuserId())) {
                                    if (MeetingHelper.totalMemberList.get(i).gettype() != 0 && MeetingHelper.totalMemberList.get(i).gettype() != 5) {
                                        MeetingHelper.notifyItemState(peeraccount, MeetingHelper.totalMemberList, videoMeetingAdapter, 2);
                                        MeetingHelper.sendChannelMessage(channelID, peeraccount, "inviteFailed");
                                        /** 失败以及失败数量判断自己是否是最后的，然后取消邀请*/
                                        VoiceUtils.ifAllFailedAndCancel(account, VideoChatViewActivity.this, "2", "0");
                                    }
                                }
                            }
                        } else {
                            // refuseAccount remembers the first failure. For example, "42_pc"
                            // failing is stored, then "42" failing matches it without the suffix,
                            // so the record is sent, both invitations are cancelled and the call
                            // is left. A failure for another account while one is stored changes
                            // nothing.
                            String still = VoiceUtils.getChronometerSeconds(tv_user_time);
                            // 手机端和PC端的邀请都失败后才结束呼叫
                            if (VoiceUtils.refuseAccount.equals(""))
                                VoiceUtils.refuseAccount = account;
                            else if (VoiceUtils.refuseAccount.replace("_pc", "").equals(account.replace("_pc", ""))) {
                                VoiceUtils.refuseAccount = "";
                                String peeraccount = account.replace("_pc", "");
                                VoiceUtils.sendVoiceMessage(VideoChatViewActivity.this, peeraccount, "2", still, encrpty_real_targetId);
                                VoiceUtils.sendOutlineVoice("对方已取消呼叫", "" + peeraccount);
                                VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(peeraccount));
                                VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(peeraccount + "_pc"));
                                VoiceUtils.localInvitationMap.clear();
                                leaveChannel();
                                finish();
                            }
                        }
                    }
                });
            }

            @Override
            public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
                // A new invitation is taken only when IS_IN_CALLING is false; initParams sets it
                // on creation, so during a call invitations are refused. An accepted invitation is
                // stored for later accept or refuse, HostId and the meeting member list come from
                // its content JSON, and a voice or video screen opens depending on whether the
                // content contains VOICE.
                if (!VoiceUtils.IS_IN_CALLING) {
                    RongIM.getInstance().setRemoteInvitation(remoteInvitation);
                    final String channelID = remoteInvitation.getChannelId();
                    final String account = remoteInvitation.getCallerId();
                    final String extra = remoteInvitation.getContent();
                    Log.e("sw", "VideoActivity信令收到呼叫邀请：channelID：" + channelID + "对方account是：" + account + "extra是" + extra);
                    MeetingHelper.isHost = false;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(extra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String callType = ActivityUtil.getDataFromJson(jsonObject, "callType");
                    String memberlist = ActivityUtil.getDataFromJson(jsonObject, "memberList");
                    MeetingHelper.HostId = ActivityUtil.getDataFromJson(jsonObject, "hostId");
                    final boolean finalIsMeeting;
                    Log.e("sw", "不在会议中");
                    if (callType.contains("MEETING")) {
                        MeetingHelper.totalMemberList.clear();
                        MeetingHelper.totalMemberList.addAll(MeetingHelper.getMeetingMemberList(memberlist));
                        finalIsMeeting = true;
                    } else {
                        finalIsMeeting = false;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String username = VoiceUtils.getUserName(account, VideoChatViewActivity.this);
                            if (StringUtil.isNotEmpty(username)) {
                                // The new screen opens only if the caller's name resolves; a
                                // caller with no name gets no screen.
                                if (StringUtils.isNotEmpty(extra) && extra.contains("VOICE")) {
                                    VoiceUtils.intentVoiceActivity(VideoChatViewActivity.this, username, channelID, account, VoiceUtils.getImageUrl(account), false, finalIsMeeting);
                                } else {
                                    VoiceUtils.intentVideoActivity(VideoChatViewActivity.this, username, channelID, account, VoiceUtils.getImageUrl(account), false, finalIsMeeting);

                                }
                            }
                        }
                    });
                } else {
                    Log.e("sw", "在会议中");
                    VoiceUtils.stopNotice();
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
                VoiceUtils.stopNotice();
            }

            @Override
            public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
                VoiceUtils.stopNotice();
            }

            @Override
            public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
                Log.e("sw", "信令当呼叫被对方结束时，channelID：");
                VoiceUtils.stopNotice();
                // The caller cancelled; both call kinds close the same way through 1021.
                if (isMeeting) {
                    handler.sendEmptyMessage(1021);
                } else {
                    handler.sendEmptyMessage(1021);
                }

            }

            @Override
            public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
                Log.e("sw", "对方邀请失败" + errorCode);
                String channelID = remoteInvitation.getChannelId();
                // Only a non-zero error code ends the call.
                if (errorCode != 0) {
                    VoiceUtils.stopNotice();
                    leaveChannel();
                    finish();
                }
            }
        });
    }

    /**
     * 主界面通话状态调用，切换本地视频视图和远程视图显示
     *
     * @param command
     * @param isClose
     */
    public void openOrCloseRemoteView(String command, boolean isClose) {
        // Only the two known commands change isClose; any other command keeps the value passed in.
        // The result becomes the peer's camera flag, and 1040 redraws the one-to-one layout.
        if ("closeLocal".equals(command)) {
            isClose = true;
        } else if ("unCloseLocal".equals(command)) {
            isClose = false;
        }
        MeetingHelper.isPeerClose = isClose;
        handler.sendEmptyMessage(1040);

    }

    /**
     * 多人通话状态调用，切换本地视频视图和远程视图显示
     *
     * @param command
     * @param userId
     */
    public void openOrCloseVideoInMeeting(String userId, String command) {
        // Sets the sender's camera flag in totalMemberList. closeLocal closes it, and unCloseLocal
        // or any other command opens it. 1041 then redraws what is affected.
        boolean visable = false;
        if ("closeLocal".equals(command)) {
            visable = true;
        } else if ("unCloseLocal".equals(command)) {
            visable = false;
        }
        for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
            MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
            if (userId.equals(meetingMember.getuserId())) {
                meetingMember.setcloseCamera(visable);
            }
        }
        Message message = Message.obtain();
        message.obj = userId;
        message.what = 1041;
        handler.sendMessage(message);
    }

    /**
     * //命令控制静音
     *
     * @param visable 是否静音控制
     */
    public void openOrCloseMute(boolean visable) {
        // Applies a mute command to this user's button, stored flag and audio stream in one place,
        // so remote and local commands end in the same state.
        iv_user_call_mute.setSelected(visable);
        MeetingHelper.isMute = visable;
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(visable);// 停止/恢复发送本地音频流。
        }
    }

    /**
     * Restarts the title timer from zero by setting its base to the current elapsed-realtime
     * clock.
     */
    public void timeAppear() {
        tv_user_title_time.setVisibility(View.VISIBLE);
        tv_user_title_time.setBase(SystemClock.elapsedRealtime());
        tv_user_title_time.setFormat("%s");
        tv_user_title_time.start();
    }

    /**
     * 转换摄像头
     *
     * @param view
     */
    public void onSwitchCameraClicked(View view) {
        // The engine switches between front and back camera, and a failure such as a missing
        // engine is only logged. The button toggles either way, and its state is stored for
        // initBackCall.
        ImageView iv = (ImageView) view;
        try {
            mRtcEngine.switchCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }    // 切换当前摄像头（前置/后置）
        if (iv.isSelected()) {
            iv.setSelected(false);
        } else {
            iv.setSelected(true);
        }
        MeetingHelper.isCameraChange = view.isSelected();
    }

    /**
     * 关闭视频
     *
     * @param view
     */
    public void onLocalVideoMuteClicked(View view) {
        // Camera button handler; the shared logic is in closeOrOpenCamera, which handlers 1044 and
        // onVideoMeetingCloseAll also call.
        closeOrOpenCamera(view);
    }

    /**
     * Toggles this user's camera by the button's selected state. The change is announced with
     * closeLocal or unCloseLocal and both flags are updated. The video stream is muted or resumed,
     * this user's row in totalMemberList is updated, and the layout redraws through 1041 in a
     * meeting or 1040 in a one-to-one call.
     */
    private void closeOrOpenCamera(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unCloseLocal");
            MeetingHelper.isMeClose = false;
            MeetingHelper.isCameraClose = false;
        } else {
            iv.setSelected(true);
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "closeLocal");
            MeetingHelper.isMeClose = true;
            MeetingHelper.isCameraClose = true;
        }
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalVideoStream(iv.isSelected());// 停止/恢复发送视频流。
        }
        for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
            MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
            if (VoiceUtils.getMyUserId().equals(meetingMember.getuserId())) {
                meetingMember.setcloseCamera(MeetingHelper.isCameraClose);
            }
        }
        if (isMeeting) {
            Message message = Message.obtain();
            message.what = 1041;
            message.obj = VoiceUtils.getMyUserId();
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(1040);
        }
    }

    /**
     * 一对一通话切换为多人视频会议
     *
     * @param view
     */
    public void onVideoMeetingChange(View view) {
        // Turns the one-to-one call into a meeting with this user as host. When media is already
        // joined (isInChannel), both members start in state 0. Otherwise the peer starts in state
        // 1 (invited), and this user joins media and shows the meeting caller layout. The change
        // is announced and reported, then the meeting layout starts with the title timer's elapsed
        // time as its base.
        VoiceUtils.stopNotice();
        isMeeting = true;
        MeetingHelper.isMeeting = true;
        MeetingHelper.isHost = true;
        MeetingHelper.HostId = VoiceUtils.getMyUserId();
        tv_user_title_name.setText(LanguageUtil.getText(this, "me"));
        iv_user_call_end.setText(LanguageUtil.getText(this, "finish_the_meeting"));
        MeetingHelper.HostId = VoiceUtils.getMyUserId();
        MeetingHelper.totalMemberList.clear();
        if (MeetingHelper.isInChannel) {
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember("" + userId, 0));
        } else {
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember("" + userId, 1));
            joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));
            initMeetingCallPeer();
        }
        MeetingHelper.sendChangeMeetingMessage(channelName, "" + userId, MeetingHelper.totalMemberList, "videoMeeting", MeetingHelper.isInChannel);
        List<String> callLog = new ArrayList<>();
        for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
            callLog.add(MeetingHelper.totalMemberList.get(i).getuserId());
        }
        MeetingHelper.reportCallDetail(null, channelName, 2, 2, 1, VoiceUtils.getMyUserId(), 0, 0, callLog, VoiceUtils.getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeSwitchMeeting, callLog);//变成多人
        setMemberViewList(handler);
        changeVideoMeeting(VoiceUtils.convertStrTimeToLong(tv_user_title_time.getText().toString()), true);
    }

    /**
     * Switches the screen to the meeting layout with the timer base given. The host centres itself
     * and gets host controls; a guest centres userId, the inviter, and gets member controls. The
     * small one-to-one container is cleared, and the bottom strip and its tap handling are
     * rebuilt.
     */
    public void changeVideoMeeting(long baseTime, boolean visablerecycleview) {
        tv_user_title_time.setVisibility(View.VISIBLE);
        tv_user_title_time.setBase(baseTime);
        tv_user_title_time.setFormat("%s");
        tv_user_title_time.start();
        ll_center.setVisibility(View.GONE);
        tv_video_meeting_change.setVisibility(View.GONE);//删除已加入
        initTopAdapter();
        if (visablerecycleview)
            rl_video_member_list.setVisibility(View.VISIBLE);
        if (MeetingHelper.isHost) {
            setupRemoteVideo(VoiceUtils.getMyUserId(), false);
            iv_user_call_end.setText(LanguageUtil.getText(this, "finish_the_meeting"));
            rl_video_meeting_closeAll.setVisibility(View.VISIBLE);
            rl_video_meeting_muteAll.setVisibility(View.VISIBLE);
            setItemClick(VoiceUtils.getMyUserId());
        } else {
            setupRemoteVideo(userId, false);
            iv_user_call_end.setText(LanguageUtil.getText(this, "action_exit"));
            setItemClick("" + userId);
        }
        rl_video_meeting_operation.setVisibility(View.VISIBLE);
        containerLocal.removeAllViews();
        containerLocal.setVisibility(View.GONE);
        initBottomAdapter();
        setItemClickBottom();

    }


    /**
     * The adapter is built over MeetingHelper.totalMemberList itself, so code that changes that
     * list must call notifyDataSetChanged on it. A new adapter replaces any earlier one, along
     * with the click listener that setItemClick had set on it.
     */
    public void initTopAdapter() {
        videoMeetingAdapter = new VideoMeetingAdapter(this, MeetingHelper.totalMemberList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_video_meeting.setLayoutManager(linearLayoutManager);
        recycler_video_meeting.removeItemDecoration(topItemDecoration);
        recycler_video_meeting.addItemDecoration(topItemDecoration);
        recycler_video_meeting.setAdapter(videoMeetingAdapter);
    }

    private void initBottomAdapter() {
        // The bottom adapter is built over memberViewBottomList, which setMemberViewList clears
        // and refills in place, so the adapter keeps the same list object.
        videoMeetingViewAdapter = new VideoMeetingViewAdapter(this, MeetingHelper.memberViewBottomList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_video_meeting_view.setLayoutManager(linearLayoutManager);
        recycler_video_meeting_view.removeItemDecoration(bottomItemDecoration);
        recycler_video_meeting_view.addItemDecoration(bottomItemDecoration);
        recycler_video_meeting_view.setAdapter(videoMeetingViewAdapter);
    }

    /**
     * Ends the call for this user. A host cancels every outstanding invitation (mobile and "_pc"),
     * reports the duration for all members and announces meetingEnd, and the meeting list is
     * cleared. A one-to-one caller cancels both invitations, reports the duration and sends the
     * call record. HostId is then cleared and the channels are left. Everything sits in one try,
     * so an exception part-way skips leaving and finishing.
     */
    public void endCall() {
        try {
            RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
            FloatWindow.destroy();
            List<String> callLog = new ArrayList<>();
            if (isMeeting) {
                if (MeetingHelper.isHost) {
                    for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                        try {
                            VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(MeetingHelper.totalMemberList.get(i).getuserId() + "_pc"));
                            VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(MeetingHelper.totalMemberList.get(i).getuserId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callLog.add(MeetingHelper.totalMemberList.get(i).getuserId());
                    }
                    VoiceUtils.localInvitationMap.clear();
                    // The title timer's elapsed seconds are parsed to an int for the report.
                    int time = Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_user_title_time));
                    MeetingHelper.reportCallDetail(null, channelName, 2, 2, 2, VoiceUtils.getMyUserId(), 0, time, callLog, VoiceUtils.getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeMeetingEnd, callLog);
                    MeetingHelper.isHost = false;
                    MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "meetingEnd");
                }
                MeetingHelper.totalMemberList.clear();
            } else {
                String time = VoiceUtils.getChronometerSeconds(tv_user_title_time);
                if (isSend) {
                    VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(userId + "_pc"));
                    VoiceUtils.cancelRtmInvite(VoiceUtils.localInvitationMap.get(userId));
                    VoiceUtils.localInvitationMap.clear();
                    callLog.add(VoiceUtils.getMyUserId());
                    callLog.add("" + userId);
                    MeetingHelper.reportCallDetail(null, channelName, 1, 2, 2, VoiceUtils.getMyUserId(), 0, Integer.parseInt(time), callLog, VoiceUtils.getMyUserId(), MeetingHelper.FWVoIPManageAttendTypeExit, null);
                    /** 结束时间*/
                    VoiceUtils.sendVoiceMessage(this, "" + userId, "2", "" + time, encrpty_real_targetId);
                }
            }
            MeetingHelper.HostId = "";
            leaveChannel();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onVideoMeetingAdd(View view) {
        // totalNum is clamped at zero before the member picker opens with the remaining slots and
        // request code 102, whose result arrives in onActivityResult.
        if (MeetingHelper.totalNum < 0)
            MeetingHelper.totalNum = 0;
        MeetingHelper.chooseMember(this, MeetingHelper.totalNum, 102);
    }

    /**
     * Toggles the two detail labels next to the member count together.
     */
    public void onMeetingNumShow(View view) {
        if (tv_video_meeting_num2.getVisibility() == View.VISIBLE) {
            tv_video_meeting_num2.setVisibility(View.GONE);
            tv_video_meeting_num3.setVisibility(View.GONE);
        } else {
            tv_video_meeting_num2.setVisibility(View.VISIBLE);
            tv_video_meeting_num3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Code 10 returns from the overlay-permission settings screen: the floating window opens if
     * permission was granted, otherwise a hint is shown. Code 102 returns from the member picker:
     * the chosen members are invited and 1030 refreshes the counters.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (Settings.canDrawOverlays(this)) {
                showFloatButton();
            } else {
                ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(this, "open_float_perssion"));
            }
        }
        if (requestCode == 102 && resultCode == RESULT_OK) {
            MeetingHelper.selectAndSendInvite(this, channelName, videoMeetingAdapter, "VIDEOMEETING");
            handler.sendEmptyMessage(1030);
        }
    }

    /**
     * Sets the host role and tile click behaviour from whether account, without "_pc", is this
     * user. The host's end button finishes the meeting, mute-all and close-all are shown, and a
     * tap opens the member popup, labelled unmute for a member in state 5 and mute otherwise. For
     * anyone else those controls are hidden, and a tap on a visible member only centres it on this
     * device.
     */
    private void setItemClick(String account) {
        String myuserId = account;
        if (myuserId.contains("_pc")) {
            myuserId = myuserId.replace("_pc", "");
        }
        if (myuserId.equals(VoiceUtils.getMyUserId())) {
            MeetingHelper.isHost = true;
            iv_user_call_end.setText(LanguageUtil.getText(this, "finish_the_meeting"));
            rl_video_meeting_muteAll.setVisibility(View.VISIBLE);
            rl_video_meeting_closeAll.setVisibility(View.VISIBLE);
            videoMeetingAdapter.setItemClickListener(new VideoMeetingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(position);
                    String mute_tip = LanguageUtil.getText(VideoChatViewActivity.this, "mute");
                    PopupWindowUtils.itemClickInVideoMeeting(meetingMember.gettype() == 5 ? LanguageUtil.getText(VideoChatViewActivity.this, "unmute") : mute_tip, VideoChatViewActivity.this, meetingMember, handler);
                }
            });
        } else {
            MeetingHelper.isHost = false;
            iv_user_call_end.setText(LanguageUtil.getText(this, "is_exit"));
            rl_video_meeting_muteAll.setVisibility(View.GONE);
            rl_video_meeting_closeAll.setVisibility(View.GONE);
            videoMeetingAdapter.setItemClickListener(new VideoMeetingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(position);
                    if (meetingMember.gettype() == 0 || meetingMember.gettype() == 5) {
                        Message message = Message.obtain();
                        message.what = 1002;
                        message.obj = meetingMember;
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Positions index memberViewBottomList, the same list the bottom adapter shows; a tap centres
     * that member on this device through 1002.
     */
    public void setItemClickBottom() {
        videoMeetingViewAdapter.setItemClickListener(new VideoMeetingViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Message message = Message.obtain();
                message.what = 1002;
                message.obj = MeetingHelper.memberViewBottomList.get(position);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Toggles mute-all. The command goes to the channel, and the same handler case runs locally
     * with this user's id, so every row is updated while the host keeps its own microphone.
     */
    public void onVideoMeetingMuteAll(View view) {
        Log.e("sw", "点击了全员静音按钮");
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
        if (view.isSelected()) {
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "muteAll");
            Message message = new Message();
            message.obj = VoiceUtils.getMyUserId();
            message.what = 1011;
            handler.sendMessage(message);
        } else {
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unmuteAll");
            Message message = new Message();
            message.obj = VoiceUtils.getMyUserId();
            message.what = 1012;
            handler.sendMessage(message);
        }
    }

    /**
     * Closing affects this user's stream, marks every visible member camera-closed, announces
     * closeAll and redraws through 1042. Opening shows a tip, reopens this user's camera if it is
     * closed, and announces unCloseAll; receivers with a closed camera are then asked in case
     * 1043.
     */
    public void onVideoMeetingCloseAll(View view) {
        Log.e("sw", "点击了全员关闭按钮");
        if (view.isSelected()) {
            view.setSelected(false);
            MeetingHelper.isCameraClose = false;
        } else {
            view.setSelected(true);
            MeetingHelper.isCameraClose = true;
        }
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalVideoStream(view.isSelected());// 停止/恢复发送视频流。
        }
        if (view.isSelected()) {
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "closeAll");
            for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                if (meetingMember.gettype() == 0 || meetingMember.gettype() == 5) {
                    meetingMember.setcloseCamera(true);
                }
            }
            setMemberViewList(handler);
            handler.sendEmptyMessage(1042);

        } else {
            PopupWindowUtils.tipVideoViewDialog(this,LanguageUtil.getText(VideoChatViewActivity.this, "All_members_have_been_invited_to_turn_on_the_camera"), handler);
            if (MeetingHelper.isMeClose) {
                closeOrOpenCamera(iv_user_call_closecamera);
            }
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unCloseAll");
        }
    }

    /**
     * Centres account. MeetingHelper.notifyItemChangePosition updates the top strip, the visible
     * lists are rebuilt, and the large container is redrawn with the first visible member's camera
     * flag. The title shows the "me" label for this user and the member's name otherwise. parseInt
     * needs a numeric id.
     */
    public void changeShowView(String account) {
        MeetingHelper.notifyItemChangePosition(account, videoMeetingAdapter);
        setMemberViewList(handler);
        MeetingHelper.centerViewId = Integer.parseInt(account);
        setupRemoteVideo("" + MeetingHelper.centerViewId,MeetingHelper.memberViewList.get(0).getCloseCamera());
        videoMeetingViewAdapter.notifyDataSetChanged();
        if (account.equals(VoiceUtils.getMyUserId())) {
            tv_user_title_name.setText(LanguageUtil.getText(VideoChatViewActivity.this, "me"));
        } else {
            tv_user_title_name.setText(MeetingHelper.showUserName("" + account,VideoChatViewActivity.this));
        }
    }

    /**
     * Only the receiver and the ringing are released here; channels and engine stay as they are,
     * since leaving is done by leaveChannel on the paths that end a call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiveSignlingCallbackBroadcast2 != null)
            unregisterReceiver(receiveSignlingCallbackBroadcast2);
        VoiceUtils.stopNotice();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the call is left only through the end, refuse or shrink controls.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The visible list takes members in state 0 or 5, in totalMemberList order, and the bottom
     * strip is the visible list without its first entry. For example, [A state 0, B state 1, C
     * state 5, D state 3] gives visible [A, C] and bottom [C]. The lists are refilled in place so
     * adapters holding them stay valid, and the "1030" broadcast then refreshes the counters.
     */
    public void setMemberViewList(Handler handler) {
        try {
            MeetingHelper.memberViewList.clear();
            MeetingHelper.memberViewBottomList.clear();
            for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                if (meetingMember.gettype() == 0 || meetingMember.gettype() == 5) {
                    MeetingHelper.memberViewList.add(meetingMember);
                }
            }
            MeetingHelper.memberViewBottomList.addAll(MeetingHelper.memberViewList);
            if (MeetingHelper.memberViewList.size() >= 1) {
                MeetingHelper.memberViewBottomList.remove(0);
            }
            Intent intent1 = new Intent("Receive_signling_callback_Tag");
            intent1.putExtra("message", "1030");
            sendBroadcast(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
