/*
 * Builds the action-sheet and alert dialogs used to start calls and meetings and to act on meeting
 * members, then sends each choice to a call screen, the phone dialer, a member picker or a Handler
 * supplied by the caller. Each sheet method creates SheetItems and filters them by the global
 * flags configInfo.enable_video and config.block_voip_video. It then registers a listener whose
 * switch is keyed by the number given to each item. Dialing looks up the person's telephone in
 * local SQLite first and falls back to getUserPhoneDataFromServer, which fetches the mobile number
 * in an async task. The meeting-member sheets and the alert dialogs do not act on their own; they
 * post numbered Messages to the Handler, and the receiving screen must interpret those codes.
 */
package com.zalmevel.platform.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.MeetingMember;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.widget.IosDialog;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.voice.MeetingHelper;
import com.talrilia.voice.VoiceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * Holds no state. Every method is static and builds a new dialog on each call, so separate calls
 * share only the static config flags, which are read when the dialog is built rather than when an
 * item is clicked.
 */
public class PopupWindowUtils {
    /**
     * 呼叫视频通话
     *
     * @param activity
     */
    public static void createVoicePop(final Activity activity, final String userName,
                                      final String uuid, final int userId,
                                      final String imageUrl) {
        // When video is switched off, no sheet is built at all and only a not_use toast appears.
        // In this method the same flag therefore blocks voice calls as well as video.
        if (!WeaverApplication.application.configInfo.enable_video) {
            ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "not_use"));
            return;
        }
        IosDialog dialog = new IosDialog(activity);
        dialog.setTitle(LanguageUtil.getText(activity, "call") + " " + userName);
        // Both items are always created, but the video item joins the list only when video is not
        // blocked, so the sheet shows one or two entries.
        List<SheetItem> sheetItems = new ArrayList<SheetItem>();
        SheetItem voiceCall = new SheetItem(
                R.drawable.voice_meet_icon,
                LanguageUtil.getText(activity, "voice_call"),
                "#000000", 1);
        SheetItem videoCall = new SheetItem(
                R.drawable.video_meet_icon,
                LanguageUtil.getText(activity, "video_call"),
                "#000000", 2);
        sheetItems.add(voiceCall);
        if (!WeaverApplication.config.block_voip_video) {
            sheetItems.add(videoCall);
        }
        dialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int pos) {
                // pos is matched against the last SheetItem argument: 1 is voice and 2 is video.
                // userId is sent as its decimal string, so 42 becomes "42".
                switch (pos) {
                    case 1:
                        // Both trailing flags are false here, as on the other one-to-one call
                        // paths. The meeting paths further down pass true as the last flag.
                        VoiceUtils.sendVoiceActivity(activity, userName, uuid, userId
                                        + "",
                                imageUrl, false, false);
                        break;
                    case 2:
                        VoiceUtils.sendVideoActivity(activity, userName, uuid, userId
                                        + "",
                                imageUrl, false, false);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 显示呼叫选项
     *
     * @param activity
     * @param targetId
     * @param userName
     * @param uuid
     * @param imageUrl
     * @param encrpty_real_targetId
     */
    public static void createCallPopwinds(final Activity activity, final String targetId,
                                          final String userName,
                                          final String uuid, final String imageUrl,
                                          final String encrpty_real_targetId) {
        IosDialog dialog = new IosDialog(activity);
        dialog.setTitle(LanguageUtil.getText(activity, "call") + " " + userName);
        // Each item's last constructor argument is its id. The switch below relies on these ids,
        // so any new item needs an id that no other item in this sheet uses.
        List<SheetItem> sheetItems = new ArrayList<SheetItem>();
        SheetItem voiceCall = new SheetItem(
                R.drawable.voice_meet_icon,
                LanguageUtil.getText(activity, "voice_call"),
                "#000000", 1);
        SheetItem videoCall = new SheetItem(
                R.drawable.video_meet_icon,
                LanguageUtil.getText(activity, "video_call"),
                "#000000", 2);
        SheetItem spellCall = new SheetItem(
                R.drawable.tel_call_icon,
                LanguageUtil.getText(activity, "normal_call"),
                "#000000", 3);
        // The phone item keeps id 3 in both branches, and only its label changes: "normal_call"
        // when video is enabled, "call_phone" when it is not. In either case it is the first item
        // added to the list.
        if (WeaverApplication.application.configInfo.enable_video) {
            sheetItems.add(spellCall);
        } else {
            spellCall = new SheetItem(
                    R.drawable.tel_call_icon,
                    LanguageUtil.getText(activity, "call_phone"),
                    "#000000", 3);
            sheetItems.add(spellCall);
        }
        // Voice and video items follow the phone item only when video is enabled. With video off,
        // the sheet holds the phone item alone, and cases 1 and 2 below cannot be reached.
        if (WeaverApplication.application.configInfo.enable_video) {
            sheetItems.add(voiceCall);
            if (!WeaverApplication.config.block_voip_video) {
                sheetItems.add(videoCall);
            }
        }
        int userId = 0;
        // targetId is expected in the form "<id>|<rest>". The text before the first bar becomes
        // the user id, so "1057|abc" gives "1057" and then 1057.
        String userID_str = targetId.substring(0, targetId.indexOf("|"));
        try {
            // A parse failure shows a request_failed toast but does not stop the method. The
            // dialog is still shown, finalUserId stays 0, and the voice and video items then pass
            // "0" as the user id.
            userId = Integer.parseInt(userID_str);
        } catch (NumberFormatException e) {
            Toast.makeText(activity, LanguageUtil.getText(activity, "request_failed"), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        final int finalUserId = userId;
        dialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int pos) {
                // Cases follow the item ids, not the list order: the phone item sits first in the
                // list yet is handled by case 3.
                switch (pos) {
                    case 1:
                        // Unlike createVoicePop, this overload also passes encrpty_real_targetId
                        // on to the call screen. The video case does the same.
                        VoiceUtils.sendVoiceActivity(activity, userName, uuid, finalUserId
                                        + "",
                                imageUrl, false, false, encrpty_real_targetId);
                        break;
                    case 2:
                        VoiceUtils.sendVideoActivity(activity, userName, uuid, finalUserId
                                        + "",
                                imageUrl, false, false, encrpty_real_targetId);
                        break;
                    case 3:
                        // The same call comes before dialing in itemClickInSystemphone. The
                        // person-card variant dials without it.
                        PatternLockUtils.setThirdChangeSymb();
                        //点击后直接打客户对应的电话号码，电话号码以移动端person表中的telephone为准；
                        //先去sqlite根据人员id取出对应的电话号码，如果sqlite中没有值，则请求平台接口去取；
                        int i = targetId.indexOf("|");
                        // Takes the same prefix as userID_str but keeps it as text, so the SQLite
                        // lookup and the server request use the raw id string rather than the
                        // parsed int.
                        String realTargetId = targetId.substring(0, i);
                        Map<String, String> phoneMap = SQLTransaction.getInstance().queryTelephoneById(realTargetId);
                        // The server is asked when the map is null, when it is empty, or when its
                        // telephone entry is empty. Only a non-empty local number is dialed
                        // directly, and no_cellphone is the text callTel receives for the case
                        // where there is no number.
                        if ((phoneMap == null) || phoneMap.size() <= 0 || !StringUtil.isNotEmpty(phoneMap.get("telephone"))) {//如果数据库中没有查询到，请求平台接口
                            getUserPhoneDataFromServer(activity, realTargetId);
                        } else {
                            ActivityUtil.callTel(activity, phoneMap.get("telephone"), LanguageUtil.getText(activity, "no_cellphone"));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 如果sqlite没有电话号码，则请求平台接口获取未经脱敏的电话号码
     *
     * @param activity
     * @param realId
     */
    public static void getUserPhoneDataFromServer(final Context activity, final String realId) {
        // The Callable runs through EMobileTask.doAsync with a loading message. Its return value
        // goes to the first Callback, and any exception it throws goes to the second.
        EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "loading"), new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The request URL is the current service URL followed by the id query. For base B
                // and id 1057 it is B + "/api/baseuser/get?id=1057".
                String serverUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/baseuser/get?id=" + realId;
                JSONObject json = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(serverUrl);
                // Only an errcode of exactly "0" leads to reading the user list. Any other value
                // falls through to the null return.
                String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                if ("0".equals(errcode)) {
                    JSONArray userlist = ActivityUtil.getArrDataFromJson(json, "userlist");
                    String main_tenant_id = ActivityUtil.getDataFromJson(json, "main_tenant_id");

                    // userlist can hold several entries. The loop returns the mobile of the first
                    // entry whose tenant_id matches main_tenant_id ignoring case, so main "T1"
                    // matches an entry with "t1". If no entry matches, the method returns null.
                    for (int i = 0; i < userlist.length(); i++) {
                        JSONObject userJson = (JSONObject) userlist.get(i);
                        String tenant_id = ActivityUtil.getDataFromJson(userJson, "tenant_id");
                        if (main_tenant_id.equalsIgnoreCase(tenant_id)) {
                            return ActivityUtil.getDataFromJson(userJson, "mobile");
                        }
                    }
                }
                return null;
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String phone) {
                // phone is null when the server code was not "0" or no tenant matched. callTel
                // receives it together with the no_cellphone text, just as the local-lookup path
                // passes that text.
                ActivityUtil.callTel(activity, phone, LanguageUtil.getText(activity, "no_cellphone"));
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // Any exception from the request or the parsing ends in the same no_cellphone text
                // shown as a toast, and no dial is attempted.
                Toast.makeText(activity, LanguageUtil.getText(activity, "no_cellphone"), Toast.LENGTH_SHORT).show();
            }
        }, false, true);
    }

    /**
     * 创建语音会议时与会成员点击时弹出的操作
     *
     * @param hValue
     * @param label
     * @param activity
     * @param meetingMember
     * @param handler
     */
    public static void itemClickInVoiceMeeting(final String hValue,
                                               final String label,
                                               final Activity activity,
                                               final MeetingMember meetingMember,
                                               final Handler handler) {
        // Branch order matters. The self check comes first, so the current user gets only the
        // one-item sheet whatever their type. Other members of type 0 or 5 get mute, host transfer
        // and remove; types 2, 3 and 4 get re-call and remove; any other type opens nothing.
        if (meetingMember.getuserId().equals(VoiceUtils.getMyUserId())) {//自己的
            //1、点击自己，设置自己静音、取消静音
            final IosDialog moreDialog = new IosDialog(activity);

            List<SheetItem> sheetItems = new ArrayList<SheetItem>();
            // The text of the only item is the label passed by the caller; this method does not
            // work it out.
            SheetItem quitMeeting = new SheetItem(label, "#000000", 1);
            sheetItems.add(quitMeeting);
            moreDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int pos) {
                    switch (pos) {
                        case 1:
                            // For self, the member is posted unchanged under 1001 and isMute is
                            // not flipped. The other-member branch flips isMute before posting the
                            // same code, so the Handler sees different states for the two cases.
                            Message mMessage = Message.obtain();
                            mMessage.what = 1001;
                            mMessage.obj = meetingMember;
                            handler.sendMessage(mMessage);
                            break;
                        default:
                            break;
                    }
                }
            });
            moreDialog.show();
        } else if (meetingMember.gettype() == 0 || meetingMember.gettype() == 5) {//普通成员或者申请的成员

            ///2、点击普通成员，设置其静音、转让主持人、踢出会议
            final IosDialog moreDialog = new IosDialog(activity);
            List<SheetItem> sheetItems = new ArrayList<SheetItem>();
            SheetItem setMuteOrUNMute = new SheetItem(label,
                    "#000000", 1);
            SheetItem setMain = new SheetItem(
                    LanguageUtil.getText(activity, "Transfer_Host"), "#0094FF", 2);
            SheetItem removeMember = new SheetItem(
                    LanguageUtil.getText(activity, "remove"), "#ffff0000", 3);
            // Items are added in id order 1, 2, 3, so here the list order and the case numbers
            // agree.
            sheetItems.add(setMuteOrUNMute);
            sheetItems.add(setMain);
            sheetItems.add(removeMember);
            moreDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int pos) {
                    switch (pos) {
                        case 1:
                            //设置其静音、取消静音
                            meetingMember.setisMute(!meetingMember.isMute);
                            Message mMessage = Message.obtain();
                            mMessage.what = 1001;
                            mMessage.obj = meetingMember;
                            handler.sendMessage(mMessage);
                            break;
                        case 2:
                            //转让主持人
                            Message changeMMessage = Message.obtain();
                            // Voice-meeting codes are 1001 mute, 1002 host transfer, 1003 remove
                            // and 1004 re-call. The video-meeting sheet reuses 1002 and 1003 with
                            // other meanings, so each Handler must belong to the screen whose
                            // sheet posts to it.
                            changeMMessage.what = 1002;
                            changeMMessage.obj = meetingMember;
                            handler.sendMessage(changeMMessage);
                            break;
                        case 3:
                            //踢出会议
                            Message removeMessage = Message.obtain();
                            removeMessage.what = 1003;
                            removeMessage.obj = meetingMember;
                            handler.sendMessage(removeMessage);
                            break;
                        default:
                            break;
                    }
                }
            });
            moreDialog.show();
        } else if (meetingMember.gettype() == 2 || meetingMember.gettype() == 4 || meetingMember.gettype() == 3) {//没接通或者取消状态

            //3、点击没接通或者取消的成员，重新呼叫或踢出会议
            final IosDialog moreDialog = new IosDialog(activity);
            // The re-call and remove items are numbered 1 and 2 within this sheet, so case 2 here
            // means remove, not host transfer as in the branch above. The posted code is still
            // 1003 for remove.
            List<SheetItem> sheetItems = new ArrayList<SheetItem>();
            //重新呼叫
            SheetItem reCall = new SheetItem(
                    LanguageUtil.getText(activity, "re_call"), "#000000", 1);
            SheetItem removeMember = new SheetItem(
                    LanguageUtil.getText(activity, "remove"), "#ffff0000", 2);
            sheetItems.add(reCall);
            sheetItems.add(removeMember);
            moreDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int pos) {
                    switch (pos) {
                        case 1:
                            // Re-call posts 1004 with the same member object; the member's fields
                            // are left unchanged.
                            Message recallMessage = Message.obtain();
                            recallMessage.what = 1004;
                            recallMessage.obj = meetingMember;
                            handler.sendMessage(recallMessage);
                            break;
                        case 2:
                            //踢出会议
                            Message removeMessage = Message.obtain();
                            removeMessage.what = 1003;
                            removeMessage.obj = meetingMember;
                            handler.sendMessage(removeMessage);
                            break;
                        default:
                            break;
                    }
                }
            });
            moreDialog.show();
        }
    }

    /**
     * 创建视频会议时与会成员点击时弹出的操作
     *
     * @param label
     * @param activity
     * @param meetingMember
     * @param handler
     */
    public static void itemClickInVideoMeeting(final String label,
                                               final Activity activity,
                                               final MeetingMember meetingMember,
                                               final Handler handler) {
        // Uses the same three-way branch as itemClickInVoiceMeeting. Another member whose type is
        // not 0, 2, 3, 4 or 5 opens no sheet.
        if (meetingMember.getuserId().equals(VoiceUtils.getMyUserId())) {//自己的

            //1、点击自己，设置自己静音、取消静音
            final IosDialog moreDialog = new IosDialog(activity);

            List<SheetItem> sheetItems = new ArrayList<SheetItem>();
            SheetItem quitMeeting = new SheetItem(label, "#000000", 1);
            sheetItems.add(quitMeeting);
            moreDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int pos) {
                    switch (pos) {
                        case 1:
                            // As in the voice sheet, the self item posts 1001 without flipping
                            // isMute.
                            Message mMessage = Message.obtain();
                            mMessage.what = 1001;
                            mMessage.obj = meetingMember;
                            handler.sendMessage(mMessage);
                            break;
                        default:
                            break;
                    }
                }
            });
            moreDialog.show();
        } else if (meetingMember.gettype() == 0 || meetingMember.gettype() == 5) {//普通成员或者申请的成员

            //2、点击普通成员，设置其静音、看他、全屏看他、转让主持人、踢出会议
            final IosDialog moreDialog = new IosDialog(activity);
            // The five items are added in id order 1 to 5, so the list order matches the case
            // numbers.
            List<SheetItem> sheetItems = new ArrayList<SheetItem>();
            SheetItem setMuteOrUNMute = new SheetItem(label,
                    "#000000", 1);
            SheetItem setPrincipal = new SheetItem(
                    LanguageUtil.getText(activity, "kan_ta"), "#0094FF", 2);
            SheetItem setMagnify = new SheetItem(
                    LanguageUtil.getText(activity, "Look_at_him_in_full"), "#0094FF", 3);
            SheetItem setMain = new SheetItem(
                    LanguageUtil.getText(activity, "Transfer_Host"), "#0094FF", 4);
            SheetItem removeMember = new SheetItem(
                    LanguageUtil.getText(activity, "remove"), "#ffff0000", 5);
            sheetItems.add(setMuteOrUNMute);
            sheetItems.add(setPrincipal);
            sheetItems.add(setMagnify);
            sheetItems.add(setMain);
            sheetItems.add(removeMember);
            moreDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int pos) {
                    switch (pos) {
                        case 1:
                            //设置其静音、取消静音
                            meetingMember.setisMute(!meetingMember.isMute);
                            Message mMessage = Message.obtain();
                            mMessage.what = 1001;
                            mMessage.obj = meetingMember;
                            handler.sendMessage(mMessage);
                            break;
                        case 2:
                            //设置成被主屏展示的人员
                            Message princiMessage = Message.obtain();
                            // Video-meeting codes are 1001 mute, 1002 main-screen member, 1003
                            // full-screen view, 1004 re-call, 1005 remove and 1006 host transfer.
                            // Compared with the voice sheet, remove moves from 1003 to 1005 and
                            // host transfer from 1002 to 1006.
                            princiMessage.what = 1002;
                            princiMessage.obj = meetingMember;
                            handler.sendMessage(princiMessage);
                            break;
                        case 3:
                            //单画面对单个人放大
                            Message magnifyMessage = Message.obtain();
                            magnifyMessage.what = 1003;
                            magnifyMessage.obj = meetingMember;
                            handler.sendMessage(magnifyMessage);
                            break;
                        case 4:
                            //转让主持人
                            Message changeMMessage = Message.obtain();
                            changeMMessage.what = 1006;
                            changeMMessage.obj = meetingMember;
                            handler.sendMessage(changeMMessage);
                            break;
                        case 5:
                            //踢出会议
                            Message removeMessage = Message.obtain();
                            removeMessage.what = 1005;
                            removeMessage.obj = meetingMember;
                            handler.sendMessage(removeMessage);
                            break;
                        default:
                            break;
                    }
                }
            });
            moreDialog.show();
        } else if (meetingMember.gettype() == 2 || meetingMember.gettype() == 4 || meetingMember.gettype() == 3) {//没接通或者取消状态
            //3、点击没接通或者取消的成员，重新呼叫或踢出会议
            final IosDialog moreDialog = new IosDialog(activity);
            // Same two-item sheet as the voice version: re-call posts 1004, but remove posts 1005
            // so that it matches the other-member branch of this method.
            List<SheetItem> sheetItems = new ArrayList<SheetItem>();
            //重新呼叫
            SheetItem reCall = new SheetItem(
                    LanguageUtil.getText(activity, "re_call"), "#000000", 1);
            SheetItem removeMember = new SheetItem(
                    LanguageUtil.getText(activity, "remove"), "#ffff0000", 2);
            sheetItems.add(reCall);
            sheetItems.add(removeMember);
            moreDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int pos) {
                    switch (pos) {
                        case 1:
                            Message recallMessage = Message.obtain();
                            recallMessage.what = 1004;
                            recallMessage.obj = meetingMember;
                            handler.sendMessage(recallMessage);
                            break;
                        case 2:
                            //踢出会议
                            Message removeMessage = Message.obtain();
                            removeMessage.what = 1005;
                            removeMessage.obj = meetingMember;
                            handler.sendMessage(removeMessage);
                            break;
                        default:
                            break;
                    }
                }
            });
            moreDialog.show();
        }
    }

    /**
     * 在系统电话界面右上角选择呼叫时和名片搜索界面
     *
     * @param activity
     */
    public static void itemClickInSystemphoneForPerosinCard(final Activity activity, int type,
                                                            final String targetid, final List<String> memberlist, boolean isOnContactCard) {
        final IosDialog moreDialog = new IosDialog(activity);
        // All five items are always created, but only those added below are shown. type selects
        // between the single-person layout and the meeting layout.
        List<SheetItem> sheetItems = new ArrayList<SheetItem>();
        SheetItem telCall = new SheetItem(
                R.drawable.tel_call_icon,
                LanguageUtil.getText(activity, "normal_call"),
                "#000000", 1);
        SheetItem voiceCall = new SheetItem(
                R.drawable.voice_meet_icon,
                LanguageUtil.getText(activity, "voice_call"),
                "#000000", 2);
        SheetItem videoCall = new SheetItem(
                R.drawable.video_meet_icon,
                LanguageUtil.getText(activity, "video_call"),
                "#000000", 3);
        SheetItem voiceMeet = new SheetItem(
                R.drawable.voice_meet_icon,
                LanguageUtil.getText(activity, "audio_conference1"),
                "#000000", 4);
        SheetItem videoMeet = new SheetItem(
                R.drawable.video_meet_icon,
                LanguageUtil.getText(activity, "video_conference1"),
                "#000000", 5);
        // type 1 gives a single-person sheet titled with the target's name. Any other type gives
        // the meeting sheet, where targetid still supplies the name and image passed to the call
        // screen.
        if (type == 1) {
            moreDialog.setTitle(LanguageUtil.getText(activity, "call") + " " + VoiceUtils.getUserName(targetid, activity));//设置所选择人员的名称
            sheetItems.add(telCall);
            //只有联系人页面才有语音和视频通话选项
            if (isOnContactCard) {
                sheetItems.add(voiceCall);
                if (!WeaverApplication.config.block_voip_video) {
                    sheetItems.add(videoCall);
                }
            }
        } else {
            moreDialog.setTitle(LanguageUtil.getText(activity, "sponsor_conference1"));
            // In this meeting sheet, video is listed before voice, the reverse of
            // itemClickInSystemphone. The case ids still keep each choice correct.
            if (!WeaverApplication.config.block_voip_video) {
                sheetItems.add(videoMeet);
            }
            sheetItems.add(voiceMeet);
        }
        // One UUID is made per dialog, so whichever option is picked, the call or meeting it
        // starts uses this one channel name.
        final String channelName = StringUtil.getUUID();
        moreDialog.setSheetItems(
                sheetItems,
                new OnSheetMyItemClickListner() {
                    @Override
                    public void onClickItem(int pos) {
                        switch (pos) {
                            case 1:
                                //点击后直接打客户对应的电话号码，电话号码以移动端person表中的telephone为准；
                                //先去sqlite根据人员id取出对应的电话号码，如果sqlite中没有值，则请求平台接口去取；
                                Map<String, String> phoneMap = SQLTransaction.getInstance().queryTelephoneById(targetid);
                                if ((phoneMap == null) || phoneMap.size() <= 0 || !StringUtil.isNotEmpty(phoneMap.get("telephone"))) {//如果数据库中没有查询到，请求平台接口
                                    getUserPhoneDataFromServer(activity, targetid);
                                } else {
                                    ActivityUtil.callTel(activity, phoneMap.get("telephone"), LanguageUtil.getText(activity, "no_cellphone"));
                                }
                                break;
                            case 2:
                                //语音
                                VoiceUtils.sendVoiceActivity(activity, VoiceUtils.getUserName(targetid, activity), channelName, targetid,
                                        VoiceUtils.getImageUrl(targetid), false, false);
                                break;
                            case 3:
                                //视频呼叫
                                VoiceUtils.sendVideoActivity(activity, VoiceUtils.getUserName(targetid, activity), channelName, targetid,
                                        VoiceUtils.getImageUrl(targetid), false, false);
                                break;
                            case 4:
                                //语音会议，系统电话界面右上角的语音会议
                                MeetingHelper.inviteNewMeeting(channelName, memberlist, "VOICEMEETING");
                                VoiceUtils.sendVoiceActivity(activity, VoiceUtils.getUserName(targetid, activity), channelName, targetid,
                                        VoiceUtils.getImageUrl(targetid), false, true);
                                break;
                            case 5:
                                //点击右上角视频会议
                                MeetingHelper.inviteNewMeeting(channelName, memberlist, "VIDEOMEETING");
                                VoiceUtils.sendVideoActivity(activity, VoiceUtils.getUserName(targetid, activity), channelName, targetid,
                                        VoiceUtils.getImageUrl(targetid), false, true);
                                break;
                            default:
                                break;
                        }
                    }
                });
        moreDialog.show();
    }

    /**
     * 右上角选择电话呼叫界面
     *
     * @param activity
     */
    public static void itemClickInSystemphone(final Activity activity, int type,
                                              final String targetid, final List<String> memberlist) {
        final IosDialog moreDialog = new IosDialog(activity);
        List<SheetItem> sheetItems = new ArrayList<SheetItem>();
        SheetItem telCall = new SheetItem(
                R.drawable.tel_call_icon,
                LanguageUtil.getText(activity, "normal_call"),//电话呼叫
                "#000000", 1);
        SheetItem voiceCall = new SheetItem(
                R.drawable.voice_meet_icon,
                LanguageUtil.getText(activity, "voice_call"),//语音通话
                "#000000", 2);
        SheetItem videoCall = new SheetItem(
                R.drawable.video_meet_icon,
                LanguageUtil.getText(activity, "video_call"),//视频通话
                "#000000", 3);
        SheetItem voiceMeet = new SheetItem(
                R.drawable.voice_meet_icon,
                LanguageUtil.getText(activity, "audio_conference1"),//语音会议
                "#000000", 4);
        SheetItem videoMeet = new SheetItem(
                R.drawable.video_meet_icon,
                LanguageUtil.getText(activity, "video_conference1"),//视频会议
                "#000000", 5);
        if (type == 1) {
            sheetItems.add(telCall);
            // For type 1 the phone item is always present. Voice and video are added only when
            // video is enabled and targetid is not the logged-in user's id (compared ignoring
            // case), so a sheet for oneself offers the phone only.
            if (WeaverApplication.application.configInfo.enable_video && !targetid.equalsIgnoreCase(WeaverApplication.config.contacts.userId)) {
                sheetItems.add(voiceCall);
                if (!WeaverApplication.config.block_voip_video) {
                    sheetItems.add(videoCall);
                }
            }
        } else {
            // A type other than 1 gives the meeting sheet, with voice listed before video.
            moreDialog.setTitle(LanguageUtil.getText(activity, "sponsor_conference1"));//"发起会议"
            sheetItems.add(voiceMeet);
            if(!WeaverApplication.config.block_voip_video) {
                sheetItems.add(videoMeet);
            }
        }
        // One channel name is shared by every option of this dialog, as in the person-card
        // variant.
        final String channelName = StringUtil.getUUID();
        moreDialog.setSheetItems(
                sheetItems,
                new OnSheetMyItemClickListner() {
                    @Override
                    public void onClickItem(int pos) {
                        switch (pos) {
                            case 1:
                                //电话呼叫
                                PatternLockUtils.setThirdChangeSymb();
                                //点击后直接打客户对应的电话号码，电话号码以移动端person表中的telephone为准；
                                //先去sqlite根据人员id取出对应的电话号码，如果sqlite中没有值，则请求平台接口去取；
                                Map<String, String> phoneMap = SQLTransaction.getInstance().queryTelephoneById(targetid);
                                if ((phoneMap == null) || phoneMap.size() <= 0 || !StringUtil.isNotEmpty(phoneMap.get("telephone"))) {//如果数据库中没有查询到，请求平台接口
                                    getUserPhoneDataFromServer(activity, targetid);
                                } else {
                                    ActivityUtil.callTel(activity, phoneMap.get("telephone"), LanguageUtil.getText(activity, "no_cellphone"));
                                }
                                break;
                            case 2:
                                //语音
                                VoiceUtils.sendVoiceActivity(activity, VoiceUtils.getUserName(targetid, activity), channelName, targetid,
                                        VoiceUtils.getImageUrl(targetid), false, false);
                                break;
                            case 3:
                                //视频
                                VoiceUtils.sendVideoActivity(activity, VoiceUtils.getUserName(targetid, activity), channelName, targetid,
                                        VoiceUtils.getImageUrl(targetid), false, false);
                                break;
                            case 4:
                                //语音会议
                                MeetingHelper.inviteNewMeeting(channelName, memberlist, "VOICEMEETING");
                                VoiceUtils.sendVoiceActivity(activity, VoiceUtils.getUserName(targetid, activity), channelName, targetid,
                                        VoiceUtils.getImageUrl(targetid), false, true);
                                break;
                            case 5:
                                //视频会议
                                MeetingHelper.inviteNewMeeting(channelName, memberlist, "VIDEOMEETING");
                                VoiceUtils.sendVideoActivity(activity, VoiceUtils.getUserName(targetid, activity), channelName, targetid,
                                        VoiceUtils.getImageUrl(targetid), false, true);
                                break;
                            default:
                                break;
                        }
                    }
                });
        moreDialog.show();
    }

    /**
     * 在Discussion界面右上角选择发起视频和语音会议
     *
     * @param activity
     */
    public static void createMeetingPop(final Activity activity) {
        final IosDialog moreDialog = new IosDialog(activity);
        // This sheet has no target. The chosen members decide who joins, so no id is passed in.
        moreDialog.setTitle(LanguageUtil.getText(activity, "sponsor_conference1"));//"发起会议"
        List<SheetItem> sheetItems = new ArrayList<SheetItem>();
        SheetItem voiceMeeting = new SheetItem(
                R.drawable.voice_meet_icon,
                LanguageUtil.getText(activity, "audio_conference1"),//语音会议
                "#000000", 1);
        SheetItem videoMeeting = new SheetItem(
                R.drawable.video_meet_icon,
                LanguageUtil.getText(activity, "video_conference1"),//视频会议
                "#000000", 2);
        sheetItems.add(voiceMeeting);
        if (!WeaverApplication.config.block_voip_video) {
            sheetItems.add(videoMeeting);
        }
        moreDialog.setSheetItems(
                sheetItems,
                new OnSheetMyItemClickListner() {
                    @Override
                    public void onClickItem(int pos) {
                        switch (pos) {
                            case 1:
                                // Opens the member picker with room for video_count_limit - 1
                                // picks, so a limit of 9 allows 8. The third argument, 1003 for
                                // voice and 1004 for video, tells the two choices apart.
                                MeetingHelper
                                        .chooseMember(
                                                activity,
                                                WeaverApplication.config.video_count_limit - 1,
                                                1003);
                                break;
                            case 2:
                                MeetingHelper
                                        .chooseMember(
                                                activity,
                                                WeaverApplication.config.video_count_limit - 1,
                                                1004);
                                break;
                            default:
                                break;
                        }
                    }
                });
        moreDialog.show();
    }

    /**
     * 在conversation界面右上角选择发起视频和语音会议
     *
     * @param activity
     * @param targetid
     */
    public static void createMeetingPopInConversation(final Activity activity, final String targetid) {
        final IosDialog moreDialog = new IosDialog(activity);
        moreDialog.setTitle(LanguageUtil.getText(activity, "sponsor_conference1"));//"发起会议"
        // Same two-item layout as createMeetingPop, but the choices open the member picker for the
        // current conversation instead of the general one.
        List<SheetItem> sheetItems = new ArrayList<SheetItem>();
        SheetItem voiceMeeting = new SheetItem(
                R.drawable.voice_meet_icon,
                LanguageUtil.getText(activity, "audio_conference1"),//语音会议
                "#000000", 1);
        SheetItem videoMeeting = new SheetItem(
                R.drawable.video_meet_icon,
                LanguageUtil.getText(activity, "video_conference1"),//视频会议
                "#000000", 2);
        sheetItems.add(voiceMeeting);
        if (!WeaverApplication.config.block_voip_video) {
            sheetItems.add(videoMeeting);
        }
        moreDialog.setSheetItems(
                sheetItems,
                new OnSheetMyItemClickListner() {
                    @Override
                    public void onClickItem(int pos) {
                        switch (pos) {
                            case 1:
                                //选择会议类型
                                //（当前群聊）创建会议的页面
                                MessageUtils.openCurrentDiscussionSelectMember(activity, targetid, "1",(WeaverApplication.config.video_count_limit - 1) + "");
                                break;
                            case 2:
                                //（当前群聊）创建会议的页面
                                MessageUtils.openCurrentDiscussionSelectMember(activity, targetid, "2", (WeaverApplication.config.video_count_limit - 1) + "");
                                break;
                            default:
                                break;
                        }
                    }
                });
        moreDialog.show();
    }

    /**
     * 创建退出的对话框
     *
     * @param context
     * @param statusStr
     * @param handler
     */
    public static void createCloseDialog(Context context, String statusStr, final Handler handler) {
        // The builder returns the dialog that is configured and shown below, and both button
        // listeners close that same instance.
        final AlertDialog alertDialog = new AlertDialog(context).builder();
        alertDialog.setTitle(statusStr);
        // Cancelable is off, so the two buttons are the intended ways to close the dialog.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(LanguageUtil.getText(context, "sure"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sure posts 1023 to the Handler and then dismisses. Cancel only dismisses and
                // posts nothing.
                handler.sendEmptyMessage(1023);
                alertDialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(LanguageUtil.getText(context, "cancle"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * 用户请求打开视频
     *
     * @param context
     * @param statusStr
     * @param handler
     */
    public static void openVideoViewDialog(Context context, String statusStr, final Handler handler) {
        // Set up like createCloseDialog, but the confirm path updates shared meeting state before
        // it notifies the Handler.
        final AlertDialog alertDialog = new AlertDialog(context).builder();
        alertDialog.setTitle(statusStr);
        alertDialog.setCancelable(false);
        // Accept clears the static MeetingHelper.isCameraClose before posting 1044, so code that
        // reacts to 1044 already sees the flag cleared. Declining changes neither the flag nor the
        // Handler.
        alertDialog.setPositiveButton(LanguageUtil.getText(context, "accept"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意打开摄像头
                MeetingHelper.isCameraClose = false;
                //通知已同意打开摄像头
                handler.sendEmptyMessage(1044);
                alertDialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(LanguageUtil.getText(context, "not_accept"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * 提醒打开视频还是语音
     *
     * @param context
     * @param statusStr
     * @param handler
     */
    public static void tipVideoViewDialog(Context context, String statusStr, final Handler handler) {
        // Shows statusStr with a single know button that only dismisses. The dialog informs and
        // posts no message.
        final AlertDialog alertDialog = new AlertDialog(context).builder();
        alertDialog.setTitle(statusStr);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(LanguageUtil.getText(context, "know"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
