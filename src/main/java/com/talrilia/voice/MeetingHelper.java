/*
 * Holds the state of one voice or video meeting in static fields, and builds the RTM messages that
 * drive that meeting. Member ids from JSON or from the people picker become MeetingMember entries
 * in totalMemberList, and the Voice/Video adapters are refreshed after each change. Each invitee
 * gets two invitations, one to the plain account and one to account + "_pc", and both are kept in
 * VoiceUtils.localInvitationMap. Broadcasts go through sendRtmChannel on the shared rtmChannel,
 * and single-peer messages go through sendInstanceMessage. clearState resets the flags and lists
 * between meetings, and reportCallDetail posts a call record to the server in the background.
 */
package com.talrilia.voice;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.adapter.VideoMeetingAdapter;
import com.zalmevel.platform.adapter.VoiceMeetingAdapter;
import com.zalmevel.platform.bean.MeetingMember;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.utils.HrmManager;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Has static members only, so every caller reads and writes the same fields below.
 */
public class MeetingHelper {

    /**
     * Every broadcast in this class sends on this channel, including methods that take a
     * channelName argument. Nothing in this class assigns it.
     */
    public  static RtmChannel rtmChannel;//此会议频道
    public static boolean isCameraClose;//是否关闭摄像头
    public static boolean isCameraChange;//切换摄像头
    public static boolean isMeeting;//会议是否开始
    public static boolean isPeerClose;
    public static boolean isMeClose;
    public  static boolean isHost;//是否是主持人
    public  static boolean isMute;//本人是否静音
    public  static boolean isSpeak=true;//是否开启扬声器 默认开启
    /**
     * Starts at the configured video limit minus one (a limit of 9 gives 8), and clearState
     * restores that value.
     */
    public  static int totalNum=WeaverApplication.config.video_count_limit-1;
    public  static int centerViewId=1;

    /**
     * The meeting roster. jsonArraytoList and inviteNewMeeting rebuild it, notifyData grows it,
     * and the mute, unmute, move and remove helpers change it in place. Refresh the adapter after
     * each change.
     */
    public  static List<MeetingMember> totalMemberList=new ArrayList<>();
    public  static List<MeetingMember> memberViewList=new ArrayList<>();
    public static List<MeetingMember> memberViewBottomList=new ArrayList<>();
    /**
     * sendInviteMeeting writes this into the invitation's hostId. clearState does not reset it.
     */
    public  static String HostId="";
    public  static boolean isInChannel=false;

    /**
     * Attendance codes. Refuse (7) is declared before InviteFailed (8), so the values do not
     * follow declaration order.
     */
    public final static int FWVoIPManageAttendTypeStart = 1;//通话开始
    public final static int FWVoIPManageAttendTypeJoin = 2;//加入会议
    public final static int FWVoIPManageAttendTypeExit = 3;//退出会议
    public final static int FWVoIPManageAttendTypeKick = 4;//踢人出会议
    public final static int FWVoIPManageAttendTypeInvite = 5;//邀请进会议
    public final static int FWVoIPManageAttendTypeInviteEnd = 6;//邀请结束
    public final static int FWVoIPManageAttendTypeInviteFailed = 8;//邀请失败
    public final static int FWVoIPManageAttendTypeRefuse = 7;//拒绝接听
    public final static int FWVoIPManageAttendTypeTransferHost = 9;//转让主持人
    public final static int FWVoIPManageAttendTypeMeetingEnd = 10;//结束通话
    public final static int FWVoIPManageAttendTypeSwitchMeeting = 11;//切换会议状态,如音频会议，视频会议之间切换

    /**
     * Resets the call flags and clears the three member lists in place, so any other holder of
     * those list objects also sees them empty. HostId, rtmChannel and centerViewId are left
     * unchanged.
     */
    public static void clearState() {
        isInChannel=false;
        isHost=false;
        VoiceUtils.IS_IN_CALLING = false;//通话中
        totalNum=WeaverApplication.config.video_count_limit-1;
        totalMemberList.clear();
        memberViewList.clear();
        memberViewBottomList.clear();
        isHost=false;
        isMute=false;
        isSpeak=true;
        isCameraClose=false;
        isCameraChange=false;
        isMeeting=false;
        isPeerClose=false;
        isMeClose=false;
        VoiceUtils.refuseAccount="";
        // A new map replaces the old one instead of clearing it, so code still holding the old map
        // keeps its invitations.
        VoiceUtils.localInvitationMap=new HashMap<>();
    }

    /**
     * Parses a JSON array of user ids into members of type 1, with "_pc" removed by
     * createMeetingMember. For example, ["12","34_pc"] gives members 12 and 34.
     */
    public static ArrayList<MeetingMember> getMeetingMemberList(String s) {
        ArrayList<MeetingMember>  memberList=new ArrayList<>();
        JSONArray jsonArray=null;
        try {
            jsonArray = new JSONArray(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i=0;i<jsonArray.length();i++){
            String userId=null;
            try {
                // String.valueOf makes numeric elements into ids as well, so 123 becomes "123".
                userId = String.valueOf(jsonArray.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
             MeetingMember member = createMeetingMember(userId,1);
            memberList.add(member);
        }
        return memberList;
    }

    /**
     * String.replace removes every "_pc" in the id, so "7_pc" becomes "7". The image url is set to
     * the same id. A null userId throws at contains.
     */
    public static MeetingMember createMeetingMember(String userId,int type) {
        if(userId.contains("_pc")){
            userId=userId.replace("_pc","");
        }
        MeetingMember member =new MeetingMember();
        member.setuserId(userId);
        member.setimageUrl(userId);
        member.settype(type);
        return member;
    }
    /**
     * Changes the given member in place and returns that same object. Unlike createMeetingMember,
     * it does not remove "_pc".
     */
    public static MeetingMember setMeetingMember(MeetingMember member,String userId,int type) {
        member.setuserId(userId);
        member.setimageUrl(userId);
        member.settype(type);
        return member;
    }

    /**
     * Clears the shared totalMemberList and refills it from objects of the form
     * {"account","mode"}. Each mode string becomes the member type, so
     * {"account":"5_pc","mode":"0"} gives member 5 with type 0. The return value is the shared
     * list itself, not a copy.
     */
    public static List<MeetingMember> jsonArraytoList(JSONArray array) {
        totalMemberList.clear();
        for (int i=0;i<array.length();i++){
            JSONObject object = null;
            try {
                object = (JSONObject) array.get(i);

                Log.e("sw", "jsonArraytoList:"+object.toString());

            } catch (JSONException e) {
                Log.e("sw", "jsonArraytoListex:"+e.getMessage());
                e.printStackTrace();

            }
            String account = MessageUtils.getString(object, "account").replace("_pc","");
            String mode  = ActivityUtil.getDataFromJson(object,"mode");
            // parseInt is outside any try, so a mode that is not a number throws out of the method
            // and leaves the roster partly filled.
            totalMemberList.add(createMeetingMember(account,Integer.parseInt(mode)));

        }
        return  totalMemberList;
    }

    /**
     * 通知单个Item状态变化
     */

    public static void notifyItemState(String account, List<MeetingMember> mList,
                                       VoiceMeetingAdapter mAdapter, int type) {
        // Updates every entry whose id equals account, not only the first one. For incoming type 2
        // or 3, an entry that is currently 0 or 5 is left as it is; any other incoming type
        // overwrites it. For example, an entry of type 5 stays 5 on an incoming 3 but becomes 1 on
        // an incoming 1. Exceptions, including a null account, are printed and swallowed.
        try {
            for (int i = 0; i < mList.size(); i++) {
                if (account.equals(mList.get(i).getuserId())) {
                    if(2==type || 3==type ){
                        if(mList.get(i).gettype() != 0 && mList.get(i).gettype() != 5){
                            mAdapter.notifyOneItem(i, setMeetingMember(mList.get(i), account, type));
                        }
                    }else {
                        mAdapter.notifyOneItem(i, setMeetingMember(mList.get(i), account, type));
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same matching and type rules as the VoiceMeetingAdapter overload, but it calls the video
     * adapter's notifyOneItem.
     */
    public static void notifyItemState(String account, List<MeetingMember> mList,
                                       VideoMeetingAdapter mAdapter, int type) {
        try {
            for (int i = 0; i < mList.size(); i++) {
                if (account.equals(mList.get(i).getuserId())) {
                    if(2==type || 3==type ){
                        if(mList.get(i).gettype() != 0 && mList.get(i).gettype() != 5){
                            mAdapter.notifyOneItem(i, setMeetingMember(mList.get(i), account, type));
                        }
                    }else {
                        mAdapter.notifyOneItem(i, setMeetingMember(mList.get(i), account, type));
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 通知添加数据
     */
    public static void notifyData(List<MeetingMember> choosePeopleList, List<MeetingMember> mList,
                                  VoiceMeetingAdapter mAdapter) {
        // Merges newly chosen members (mList) into the existing list. Suppose an existing entry
        // shares an id with a new one. If its type is 0, 5 or 7, the entry stays where it is.
        // Otherwise it is removed and re-added at the end as type 1. Either way, the duplicate is
        // dropped from mList, so the caller's list is changed. Example: [A(0),B(3)] merged with
        // [B,C] gives [A,B(1),C].
        try {
            for (int i = 0; i < choosePeopleList.size(); i++) {//已在会
                MeetingMember meetingMemberOld = choosePeopleList.get(i);
                String account = meetingMemberOld.getuserId();
                for (Iterator<MeetingMember> iterator =  mList.iterator(); iterator.hasNext();) {
                    MeetingMember meetingMemberNew = iterator.next();
                    if (account.equals(meetingMemberNew.getuserId())) {
                        if (meetingMemberOld.gettype() != 0 && meetingMemberOld.gettype() != 5 && meetingMemberOld.gettype() != 7) {
                            choosePeopleList.remove(meetingMemberOld);
                            choosePeopleList.add(createMeetingMember(account, 1));
                            // The removal shifted the later entries left by one, so stepping i
                            // back makes the loop revisit the entry that now sits at this index.
                            i--;
                        }
                        //这里需要迭代器
                        iterator.remove();//从邀请列表中删除那个已在会议里的人
                    }
                }
            }
            // Only members not already in the list remain in mList here, and they are appended
            // after all existing entries.
            choosePeopleList.addAll(choosePeopleList.size(), mList);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 通知添加数据
     */
    public static void notifyData(List<MeetingMember> choosePeopleList, List<MeetingMember> mList,
                                  VideoMeetingAdapter mAdapter) {
        // Same merge rules as the voice overload; only the adapter type differs.
        try {
            for (int i = 0; i < choosePeopleList.size(); i++) {//已在会
                MeetingMember meetingMemberOld = choosePeopleList.get(i);
                String account = meetingMemberOld.getuserId();
                for (Iterator<MeetingMember> iterator =  mList.iterator(); iterator.hasNext();) {
                    MeetingMember meetingMemberNew = iterator.next();
                    if (account.equals(meetingMemberNew.getuserId())) {
                        if (meetingMemberOld.gettype() != 0 && meetingMemberOld.gettype() != 5 && meetingMemberOld.gettype() != 7) {
                            choosePeopleList.remove(meetingMemberOld);
                            choosePeopleList.add(createMeetingMember(account, 1));
                            i--;
                        }
                        //这里需要迭代器
                        iterator.remove();//从邀请列表中删除那个已在会议里的人
                    }
                }
            }
            choosePeopleList.addAll(choosePeopleList.size(), mList);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //逐条发送推送
    public static void sendInviteMeeting(final String channelName, List<MeetingMember> allMemberList,
                                         List<String> choosePeopleList,String type) {
        // chatMemberList holds the ids of every member passed in. It becomes the invitation's
        // memberList, so callees see the whole roster, including the other invitees.
        List<String> chatMemberList=new ArrayList<>();
        for (int i = 0; i < allMemberList.size(); i++) {
            chatMemberList.add(allMemberList.get(i).getuserId());
        }
        // Drops from choosePeopleList anyone already in the roster with type 0, so those people
        // get no invitation and are not named in the channel broadcast. The caller's list is
        // changed.
        for (int i = 0; i < totalMemberList.size(); i++) {
            MeetingMember meetingMember = totalMemberList.get(i);
            for (Iterator<String> iterator = choosePeopleList.iterator();iterator.hasNext();) {
                String account = iterator.next();
                if (account.equals(meetingMember.getuserId())) {
                    if (meetingMember.gettype() == 0) {
                        iterator.remove();
                    }
                }
            }
        }

        JSONArray attendList=new JSONArray(chatMemberList);
        JSONArray jsonArrayMember=new JSONArray(choosePeopleList);
        String attend_list = attendList.toString();
        final String member_list = jsonArrayMember.toString();
        // Payload shape: {"callType":type,"hostId":HostId,"memberList":[roster
        // ids],"sourceType":"0"}. Every invitation sent in this call carries the same payload.
        final String invite="{\"callType\":\""+type+"\",\"hostId\":\""+HostId+"\",\"memberList\":"+attend_list+",\"sourceType\":\""+"0"+"\"}";

        // For each remaining invitee, this sends an offline push. The push text says voice meeting
        // only when type is exactly "VOICEMEETING"; any other type says video meeting.
        for(int i=0;i<choosePeopleList.size();i++){
            VoiceUtils.sendOutlineVoice(type.equals("VOICEMEETING")?VoiceUtils.getUserName(VoiceUtils.getMyUserId(), WeaverApplication.application) + "发起音频会议":
                    VoiceUtils.getUserName(VoiceUtils.getMyUserId(), WeaverApplication.application) + "发起视频会议",choosePeopleList.get(i));

            //普通手机发邀请
            LocalInvitation localInvitation =
                    RongIM.getInstance().getRtmCallManager().
                            createLocalInvitation(""+choosePeopleList.get(i));
            localInvitation.setChannelId(channelName);
            localInvitation.setContent(invite);
            // Send results are ignored, so a failed invitation still ends up in
            // localInvitationMap.
            RongIM.getInstance().getRtmCallManager()
                    .sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {

                        }
                    });
            // Invitations are keyed by callee id, so inviting the same id again replaces the
            // earlier entry.
            VoiceUtils.localInvitationMap.put(""+choosePeopleList.get(i),localInvitation);

            //给_pc号码发邀请
            LocalInvitation localInvitationPc =
                    RongIM.getInstance().getRtmCallManager().
                            createLocalInvitation(""+choosePeopleList.get(i)+"_pc");
            localInvitationPc.setChannelId(channelName);
            localInvitationPc.setContent(invite);
            RongIM.getInstance().getRtmCallManager()
                    .sendLocalInvitation(localInvitationPc, new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {

                        }
                    });
            VoiceUtils.localInvitationMap.put(""+choosePeopleList.get(i)+"_pc",localInvitationPc);

        }
        // After the invitations, this tells the current channel who was invited, as
        // {"account":[ids],"msg":"invite"}.
        String channelMsg = "{\"account\":"+member_list+",\"msg\":"+"\"invite\"}";
        sendRtmChannel(rtmChannel,channelMsg);


    }
    //重新发起邀请
    public static void inviteNewMeeting(String channelName,List<String> memberList,String callType) {
        // Runs only when no call is in progress; otherwise it shows a toast and does nothing else.
        // It neither sets IS_IN_CALLING nor sets HostId.
        if(!VoiceUtils.IS_IN_CALLING){
            totalMemberList.clear();
            // Puts the caller's own id first in the caller's list if it is missing, so the
            // invitation's memberList always includes the host.
            if(!memberList.contains(VoiceUtils.getMyUserId())){
                memberList.add(0,VoiceUtils.getMyUserId());
            }

            JSONArray member_jsonArray=new JSONArray(memberList);
            String member_list = member_jsonArray.toString();
            // The hostId here is the caller's own id, not the static HostId used by
            // sendInviteMeeting.
            String invite="{\"callType\":\""+callType+"\",\"hostId\":\""+VoiceUtils.getMyUserId()+"\",\"memberList\":"+member_list+",\"sourceType\":\""+"0"+"\"}";

            for(int i=0;i<memberList.size();i++){
                String userId = memberList.get(i);
                // The caller is never sent an invitation. Each other id gets one invitation to the
                // plain account and one to account + "_pc".
                if(!userId.equals(VoiceUtils.getMyUserId())){
                    totalMemberList.add(createMeetingMember(memberList.get(i),1));
                    LocalInvitation localInvitation =
                            RongIM.getInstance().getRtmCallManager().
                                    createLocalInvitation(""+userId);
                    localInvitation.setChannelId(channelName);
                    localInvitation.setContent(invite);
                    RongIM.getInstance().getRtmCallManager()
                            .sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                }

                                @Override
                                public void onFailure(ErrorInfo errorInfo) {

                                }
                            });
                    VoiceUtils.localInvitationMap.put(""+userId,localInvitation);

                    //给_pc号码逐个发邀请
                    LocalInvitation localInvitationPc =
                            RongIM.getInstance().getRtmCallManager().
                                    createLocalInvitation(""+userId+"_pc");
                    localInvitationPc.setChannelId(channelName);
                    localInvitationPc.setContent(invite);
                    RongIM.getInstance().getRtmCallManager()
                            .sendLocalInvitation(localInvitationPc, new ResultCallback<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                }
                                @Override
                                public void onFailure(ErrorInfo errorInfo) {
                                }
                            });
                    VoiceUtils.localInvitationMap.put(""+userId+"_pc",localInvitationPc);

                }
            }
            // Rebuilt roster: the caller at index 0 with type 0, then the invitees with type 1 in
            // list order. For example, me "A" with ["B","C"] gives [A(0),B(1),C(1)].
            totalMemberList.add(0,createMeetingMember(VoiceUtils.getMyUserId(),0));

        }else {
            Toast.makeText(  WeaverApplication.application ,"正在通话中，请结束后再试", Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendChannelMessage(String channelName, String account, String msg) {
        // Sends {"account":"<account>","msg":"<msg>"} on the static rtmChannel, whatever
        // channelName is passed.
        String message ="{\"account\":"+"\""+account+"\""+","+"\"msg\""+":"+"\""+msg+"\""+"}";
        sendRtmChannel(rtmChannel,message);

    }

    /**
     * Creates an RTM message from the RongIM client, sends it on the given channel and ignores the
     * async result. Any exception thrown here, including from a null channel, is printed and the
     * message is dropped.
     */
    public static void sendRtmChannel(RtmChannel channel,String msg) {
        try {
            RtmMessage message = RongIM.getInstance().getmAgoraAPI().createMessage();
            message.setText(msg);
            SendMessageOptions sendMessageOptions = new SendMessageOptions();
            channel.sendMessage(message, sendMessageOptions, new ResultCallback<Void>() {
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
    }

    /**
     * Sets type 0 on every roster entry matching account, then serializes each entry as
     * {"account","mode"}. Those are the same keys jsonArraytoList reads.
     */
    public static void sendChannelMessageupdateMembersStatus(String channelName, String account) {
        JSONArray memberList=new JSONArray();
        for (int index=0;index<totalMemberList.size();index++){
            MeetingMember meetingMember = totalMemberList.get(index);
            if(meetingMember.getuserId().equals(account)){
                // The roster entry changes before the member string on the next lines is built, so
                // the broadcast already shows the account as 0. For example, roster [A(0),B(1)]
                // with account B gives extra [{A,0},{B,0}].
                totalMemberList.get(index).settype(0);
            }
            String member="{\"account\":"+"\""+meetingMember.getuserId()+"\""+",\"mode\":"+meetingMember.gettype()+"}";
            try {
                // Each entry is put at the same index as in the roster, so the order of the JSON
                // array matches totalMemberList.
                memberList.put(index, new JSONObject(member));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String message ="{\"account\":"+"\"" + account + "\""+","+"\"msg\""+":"+"\"" + "updateMembersStatus"+ "\"" + ","+"\"extra\""+":"+memberList.toString()+"}";
        sendRtmChannel(rtmChannel,message);

    }

    //单个消息  拒绝  结束 接听
    public static void sendInstanceMessage(final String account, int type, final String msg) {
        // Peer message to account. The payload's account field holds the recipient's own id, and
        // the send result is ignored.
        String message ="{\"account\":"+"\"" + account + "\""+","+"\"msg\""+":"+"\"" + msg + "\"}";
        RtmMessage rtmMessage = RongIM.getInstance().getmAgoraAPI().createMessage();
        rtmMessage.setText(message);
        RongIM.getInstance().getmAgoraAPI().sendMessageToPeer(account,rtmMessage, new SendMessageOptions(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });

    }

    /**
     * The channel branch sends the ids of the given list as the account array. The peer branch
     * uses sendInstanceMessage instead, so its payload carries only the single account.
     */
    public static void sendChangeMeetingMessage(String channelName, String account, List<MeetingMember> totalMeetingMemberList, String msg, boolean isSendChannel) {
        List<String> chatMemberList=new ArrayList<>();
        for(int j=0;j<totalMeetingMemberList.size();j++){
            chatMemberList.add(totalMeetingMemberList.get(j).getuserId());
        }
        JSONArray jsonArray = new JSONArray(chatMemberList);
        String message = "{\"account\":"+jsonArray.toString()+","+"\"msg\""+":"+"\"" + msg + "\"}";
        if(isSendChannel){
            sendRtmChannel(rtmChannel,message);
        }else {
            sendInstanceMessage(account,0,msg);
        }
    }

    /**
     * Counts members whose type is 0, 1, 5 or 7; all other types are skipped. For example, types
     * [0,1,3,5] give 3.
     */
    public static int countCurrentMember(List<MeetingMember> totalMeetingMemberList) {
        int count=0;
        for(MeetingMember meetingMember:totalMeetingMemberList){
            if(meetingMember.gettype()==0 || meetingMember.gettype()==1 || meetingMember.gettype()==5 || meetingMember.gettype()== 7){
                count++;
            }
        }
        return count;
    }

    /**
     * Removes every roster entry with this id. iterator.remove avoids
     * ConcurrentModificationException, and the adapter is refreshed after each removal.
     */
    public static void removePeer(String account, VoiceMeetingAdapter mAdapter) {
        for(Iterator<MeetingMember> iterator = totalMemberList.iterator();iterator.hasNext();){
            if(iterator.next().getuserId().equals(account)){
                iterator.remove();
                mAdapter.notifyDataSetChanged();

            }
        }

    }

    /**
     * The list itself is not changed here. Each matching index and member is handed to the
     * adapter's removeOneItem.
     */
    public static void removePeerInVideo(String account, VideoMeetingAdapter mAdapter) {
        for (int i = 0; i < totalMemberList.size(); i++) {
            if(totalMemberList.get(i).userId.equals(account)){
                mAdapter.removeOneItem(i, totalMemberList.get(i));
            }
        }
    }

    /**
     * Despite its name, channelName is compared with member ids. A match is swapped with index 0,
     * so the old first entry takes the match's place: [A,B,C] with "C" gives [C,B,A].
     */
    public static void notifyItemChangePosition(String channelName, RecyclerView.Adapter voiceMeetingAdapter) {

        for (int index=0;index<totalMemberList.size();index++){
            MeetingMember meetingMember = totalMemberList.get(index);
            if(meetingMember.getuserId().equals(channelName)){
                Collections.swap(totalMemberList,0,index);
                voiceMeetingAdapter.notifyDataSetChanged();

            }
        }

    }

    /**
     * Every type-0 member except account becomes type 5, followed by one refresh. For example,
     * [A0,B0,C1] with account A gives [A0,B5,C1].
     */
    public static void notifyItemmuteAll(RecyclerView.Adapter voiceMeetingAdapter,String account) {
        for (int i = 0; i < totalMemberList.size(); i++) {
            MeetingMember meetingMember = totalMemberList.get(i);
            if(meetingMember.gettype()==0){
                if(!meetingMember.getuserId().equals(account)){
                    meetingMember.settype(5);
                }
            }
        }
        voiceMeetingAdapter.notifyDataSetChanged();
    }

    /**
     * Reverses notifyItemmuteAll: every type-5 member except account goes back to type 0, so
     * [A0,B5,C1] returns to [A0,B0,C1].
     */
    public static void notifyItemUnmuteAll(RecyclerView.Adapter voiceMeetingAdapter, String account) {
        for (int index=0;index<totalMemberList.size();index++){
            MeetingMember meetingMember = totalMemberList.get(index);
            if(meetingMember.gettype()==5){
                if(!meetingMember.getuserId().equals(account)){
                    meetingMember.settype(0);
                }
            }
        }
        voiceMeetingAdapter.notifyDataSetChanged();
    }

    //群组内选人发邀请
    public static void selectAndSendInvite(Activity activity, String mTargetId, RecyclerView.Adapter mAdapter, String type) {
        // Reads the picked people from HrmManager's map, whose keys are accounts. A null or empty
        // map shows a toast and returns before anything changes.
        ArrayList<MeetingMember> allPersonList=new ArrayList<>();

        if (HrmManager.getManager().getData() == null||HrmManager.getManager().getData().size() == 0) {
            Toast.makeText(activity, activity.getString(R.string.no_selected_people),Toast.LENGTH_SHORT).show();
            return;
        }
        Iterator<Map.Entry<String, Node>> entries = HrmManager.getManager().getData().entrySet().iterator();
        List<String> choosePeopleList=new ArrayList<>();
        while (entries.hasNext()) {
            Map.Entry<String, Node> entry = entries.next();
            String account = entry.getKey();
            Node node = entry.getValue();
            allPersonList.add(MeetingHelper.createMeetingMember(account, 1));
            choosePeopleList.add(account);
        }
        // The adapter must match the type string: VoiceMeetingAdapter for "VOICEMEETING" and
        // VideoMeetingAdapter otherwise, or the cast throws ClassCastException.
        if(type.equals("VOICEMEETING")){
            MeetingHelper.notifyData(MeetingHelper.totalMemberList, allPersonList, (VoiceMeetingAdapter) mAdapter);
        }else {
            MeetingHelper.notifyData(MeetingHelper.totalMemberList
                    , allPersonList, (VideoMeetingAdapter) mAdapter);
        }
        // The merge runs before the send, so the roster passed here already includes the new
        // invitees, and mTargetId serves as the channel name.
        sendInviteMeeting(mTargetId,MeetingHelper.totalMemberList,choosePeopleList,type);
    }


    //单聊里选人发起会议
    public static void selectAndSendMeeting(Activity activity, String mTargetId,String type) {
        ArrayList<MeetingMember> allPersonList=new ArrayList<>();
        // Same selection as selectAndSendInvite, but it starts a new meeting through
        // inviteNewMeeting instead of adding to the current one.
        if (HrmManager.getManager().getData() == null||HrmManager.getManager().getData().size() == 0) {
            Toast.makeText(activity, activity.getString(R.string.no_selected_people),Toast.LENGTH_SHORT).show();
            return;
        }
        Iterator<Map.Entry<String, Node>> entries = HrmManager.getManager().getData().entrySet().iterator();
        List<String> choosePeopleList=new ArrayList<>();
        while (entries.hasNext()) {
            Map.Entry<String, Node> entry = entries.next();
            String account = entry.getKey();
            Node node = entry.getValue();
            allPersonList.add(MeetingHelper.createMeetingMember(account, 1));
            choosePeopleList.add(account);
        }
        inviteNewMeeting(mTargetId,choosePeopleList,type);
    }

    public static void chooseMember(Activity context,int count,int requestCode) {
        int id = 0;
        // Negative counts are passed as 0, so -3 opens the picker with "0". The count goes to the
        // picker as a string together with requestCode.
        if(count<0){
            id=0;
        }else {
            id=count;
        }

        MessageUtils.openSelectPeople(context ,RongContext.
                getInstance().getCurrentServiceUrl(),id+"",requestCode);
    }



    //上报
    public static void reportCallDetail(final Activity context, final String call_id, final int chat_type, final int call_type, final int call_status,
                                        final String call_sender_id, final  long call_time, final int call_duration, final List<String> chatMemberList, final String attendMemberId, final int attendType, final List<String> attendTargetIds) {

        // Builds a one-element attendlist holding the attending member, the attend type, the
        // current time in milliseconds and the target ids, then posts it with the call fields.
        JSONArray jsonArray = new JSONArray(chatMemberList);
        JSONArray jsonArrayAttend=new JSONArray(attendTargetIds);
        String attendlist = jsonArrayAttend.toString();
        String attend_list="[{\"attend_member_id\":"+"\""+attendMemberId+"\""+",\"attend_type\":"+attendType+","+"\"attend_time\":"+System.currentTimeMillis()+","+"\"attend_target_ids\":"+attendlist+"}]";
        JSONArray finalJsonArray=null;
        try {
             finalJsonArray=new JSONArray(attend_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONArray finalJsonArray1 = finalJsonArray;
        // The network call runs through EMobileTask.doAsync. The Callable returns whether the
        // server replied with errcode "0".
        EMobileTask.doAsync(context, null, "正在处理,请稍候....",
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // The endpoint is the current service URL with "/client.do" removed and
                        // "/api/video/chat/call/save?" appended.
                        String url = RongContext.getInstance().getCurrentServiceUrl().
                                replace("/client.do","") +"/api/video/chat/call/save" +"?";
                        JSONObject ContentParam=new JSONObject();
                        ContentParam.put("call_id",call_id);//会话ID
                        ContentParam.put("chat_type",chat_type);//会话类型
                        ContentParam.put("call_type",call_type);//通话类型
                        ContentParam.put("call_status",call_status);//通话状态
                        ContentParam.put("call_sender_id",call_sender_id);//发起人ID
                        // A call_time of 0 means the field is left out of the body.
                        if(0 != call_time){
                            ContentParam.put("call_time",call_time);//时间
                        }
                        ContentParam.put("call_duration",call_duration);//时长
                        ContentParam.putOpt("chat_member_list",jsonArray);//聊天人员
                        ContentParam.putOpt("attendlist",finalJsonArray1);//参会人操作记录
                        // the call screens report with no screen (null): the application's helper then
                        JSONObject json = OkHttpHelper.getInstance(context != null ? context : WeaverApplication.application)
                                .postJsonObjectAndGetJson(url, ContentParam);
                        String errcode = MessageUtils.getDataFromJson(json, "errcode");
                        return "0".equals(errcode);
                    }
                },
                new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean b) {
                        // The outcome is only logged, and the exception callback does nothing, so
                        // a failed report has no other effect.
                        if (b) {
                            Log.e("sw", "上报成功");
                        } else {
                            Log.e("sw", "上报失败");
                        }
                    }
                },
                new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                    }
                }, false, false);


    }

    /**
     * Returns the localized "me" text for the current user, and the user's name from VoiceUtils
     * for anyone else.
     */
    public static String showUserName(String userId, Context mContext) {
        if(userId.equals(VoiceUtils.getMyUserId())){
            return LanguageUtil.getText(mContext, "me");
        }else {
            return VoiceUtils.getUserName(userId,mContext);
        }
    }

}
