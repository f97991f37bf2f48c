/*
 * Turns group-notification messages into short, centred, localized sentences for the chat list and
 * for conversation summaries. All output comes from getSpanContentString, which switches on the
 * message type and builds text from two parts: the operator id and the comma-separated ids or
 * values in the extension. It looks up display names in the user-info cache and highlights them
 * through MessageUtils.initSingleSpanView or initMuchSpanView. When a needed name is not cached,
 * the message is registered with MessageProviderUserInfoHelper and the result is null or plain
 * text. Later, UserInfo events from the bus run on the worker thread built in the constructor and,
 * after a 500 ms delay, ask the helper to refresh the messages waiting on that user.
 */
package com.talrilia.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.iq.SetEncrptyGroupIQ;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.MessageProviderUserInfoHelper;
import com.talrilia.message.DiscussionNotificationMessage;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Binds this provider to DiscussionNotificationMessage content and sets the row to be centred,
 * with no portrait and no sender name in the summary.
 */
@ProviderTag(messageContent = DiscussionNotificationMessage.class, showSummaryWithName = false, centerInHorizontal = true, showPortrait = false)
public class DiscussionNotificationMessageItemProvider extends IContainerItemProvider.MessageProvider<DiscussionNotificationMessage> {

    /**
     * Log tag for the error-level log lines written by getContentSummary and
     * onEventBackgroundThread.
     */
    private static final String TAG = "DiscussionNotificationMessageItemProvider";
    /**
     * Type codes compared with content.getType() in getSpanContentString; the other handled codes
     * (12, 13, 16, 17, 21, 1213) appear there only as literals.
     */
    private static final int DISCUSSION_ADD_MEMBER = 1;  // 加群成功
    private static final int DISCUSSION_EXIT = 2;    // 有成员退群
    private static final int DISCUSSION_RENAME = 3;  // 群动态圈名字修改了
    private static final int DISCUSSION_REMOVE = 4;  // 群成员被移除

    /**
     * 群主邀请成员入群设置
     */
    private static final int DISCUSSION_MEMBER_INVITE = 5;
    /**
     * 群动态圈转让管理员
     */
    private static final int DISCUSSION_CHANGE_ADMIN = 6;
    /**
     * 群动态圈修改头像
     */
    private static final int DISCUSSION_CHANGE_ICON = 7;

    /**
     * 设置动态圈管理员
     */
    private static final int DISCUSSION_SET_MANAGER = 8;
    /**
     * 移除动态圈管理员
     */
    private static final int DISCUSSION_CANCEL_MANAGER = 9;
    /**
     * 动态圈解体
     */
    private static final int DISCUSSION_DISBAND = 10;

    /**
     * Overwritten with the bound message's target id on every bindView call, so it always holds
     * the id of the row bound last.
     */
    public String targetId = null;

    /**
     * Registering on the event bus is what lets onEventBackgroundThread receive UserInfo events
     * for this instance.
     */
    public DiscussionNotificationMessageItemProvider() {
        RongContext.getInstance().getEventBus().register(this);
        // The worker thread must be started before getLooper() is called, because an unstarted
        // HandlerThread has no looper to give the Handler.
        mWorkThread = new HandlerThread("DiscussionNotificationMessageItemProvider");
        mWorkThread.start();
        mDownloadHandler = new Handler(this.mWorkThread.getLooper());
    }

    /**
     * Caches the message TextView on the row's tag so that bindView does not repeat findViewById.
     */
    class ViewHolder {
        TextView contentTextView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_discussion_notification_message, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = view.findViewById(R.id.rc_msg);
        // Without LinkMovementMethod, the ClickableSpans on member names would be coloured but
        // would not react to taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(View v, int position, DiscussionNotificationMessage content, UIMessage message) {
        // The row must come from newView, because only those rows carry a ViewHolder tag.
        ViewHolder holder = (ViewHolder) v.getTag();
        targetId = message.getTargetId();
        SpannableString contentStr = getSpanContentString(v.getContext(), content);
        // A null result means a needed name is still being fetched, or the type shows nothing
        // (disband). The row collapses until a later rebind supplies text.
        if (contentStr != null) {
            holder.contentTextView.setVisibility(View.VISIBLE);
            holder.contentTextView.setText(contentStr);
        } else {
            holder.contentTextView.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Plain-text form used for summaries; it drops the spans. A null message, a null span or empty
     * text all give "".
     */
    private final String getWrapContent(Context context, DiscussionNotificationMessage content) {
        if (content == null) {
            return "";
        }
        SpannableString contentStr = getSpanContentString(context, content);
        return (contentStr != null && contentStr.length() > 0) ? contentStr.toString() : "";
    }

    @Override
    public Spannable getContentSummary(DiscussionNotificationMessage content) {
        if (content == null) {
            LogUtils.showErrorLog(TAG, "getContentSummary DiscussionNotificationMessage is null;");
            return new SpannableString("");
        }
        LogUtils.showErrorLog(TAG, "getContentSummary call getContentSummary()  method ");
        return new SpannableString(getWrapContent(RongContext.getInstance(), content));
    }

    @Override
    public Spannable getReplayContent(DiscussionNotificationMessage messageContent) {
        return null;
    }

    @Override
    public Spannable getOfflineContentSummary(String... strings) {
        String JsonStr = strings[0];
        try {
            DiscussionNotificationMessage content = new DiscussionNotificationMessage(JsonStr.getBytes("UTF-8"));
            return new SpannableString(getWrapContent(RongContext.getInstance(), content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Row clicks and long clicks do nothing. Taps on highlighted names go to the spans through the
     * movement method set in newView.
     */
    @Override
    public void onItemClick(View view, int position, DiscussionNotificationMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, DiscussionNotificationMessage content, UIMessage message) {

    }

    /**
     * Returns the display text, or null when nothing can be shown yet. Null comes when a required
     * name is missing and has just been registered, for disband, and for manager changes whose
     * names are still pending.
     */
    private SpannableString getSpanContentString(final Context context, DiscussionNotificationMessage content) {
        // The value stored under "ryudid" in shared preferences. Ids in the operator and extension
        // that contain its lowercase form get the stored casing back. Example: with the stored
        // value "AbC", operator "u1|abc" becomes "u1|AbC".
        String ryuid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        String memId;
        SpannableString contentStr = null;
        String ext = content.getExtension();

        String operator = content.getOperator();
        if (operator != null) {
            memId = content.getOperator().replace(ryuid.toLowerCase(), ryuid);
        } else {
            memId = null;
        }

        // exts stays null and len stays 0 when the extension is empty. Otherwise it is split on
        // commas: "a,b" gives two entries and "a" gives one. A trailing empty piece is dropped by
        // String.split.
        String[] exts = null;
        int len = 0;
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.replaceAll(ryuid.toLowerCase(), ryuid);
            if (ext.indexOf(",") != -1) {
                exts = ext.split(",");
            } else {
                exts = new String[]{ext};
            }
            len = exts.length;
        }

        // Compared with memId to pick the "you" wording. equals() is simply false when memId is
        // null.
        String currentId = RongIM.getInstance().getCurrentUserId();
        int type = content.getType();
        // Maps user id to the name as it appears in the sentence; initSingleSpanView gets it to
        // mark those names.
        Map<String, String> _proofMap = new HashMap<>();
        switch (type) {
            // Three paths: the extension lists added ids and the local user is the operator; the
            // extension lists ids and someone else is the operator; or there is no extension and
            // the server's own content text is used.
            case DISCUSSION_ADD_MEMBER:

                if (null != exts) {
                    if (currentId.equals(memId)) {
                        // 操作者是当前用户：优先显示自己的用户名，取不到时显示"你"
                        String you = null;
                        // Prefers the local user's configured name. Any exception while reading
                        // the config chain is printed and treated as no name, and the localized
                        // "you" string is used instead.
                        try {
                            you = WeaverApplication.config.contacts.userName;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (StringUtil.isEmpty(you)) {
                            you = context.getResources().getString(R.string.rc_discussion_nt_msg_for_you);
                        }
                        // A single added member is formatted as (operator, added name). Two or
                        // more go to initMuchSpanView, which handles its own missing names.
                        if (len == 1) {
                            String addId = exts[0];
                            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(addId);
                            if (userInfo != null) {
                                String single = LanguageUtil.getText(context, "rc_discussion_nt_msg_for_added");
                                String name2 = userInfo.getName();
                                String result = String.format(single, you, name2);
                                _proofMap.put(memId, you);
                                _proofMap.put(addId, name2);
                                contentStr = MessageUtils.initSingleSpanView(context, result, _proofMap);
                            } else {
                                // contentStr stays null, so the row stays hidden until the helper
                                // reports this id and the row is bound again.
                                MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,addId);
                            }

                        } else {
                            contentStr = initMuchSpanView(content,memId, you, exts, context);
                        }
                    } else {
                        // xxx invited you to join the group||xxx invited xxx to join the group
                        if (len == 1) {
                            String addId = exts[0];
                            UserInfo add_userInfo = RongUserInfoManager.getInstance().getUserInfo(addId);
                            UserInfo me_userInfo = RongUserInfoManager.getInstance().getUserInfo(memId);
                            // Both names are required. Each missing one is registered separately,
                            // so one message can wait on two ids.
                            if (add_userInfo != null && me_userInfo != null) {
                                String single = String.format(LanguageUtil.getText(context, "rc_discussion_nt_msg_for_added"), me_userInfo.getName(), add_userInfo.getName());
                                _proofMap.put(memId,me_userInfo.getName());
                                _proofMap.put(addId,add_userInfo.getName());
                                contentStr = MessageUtils.initSingleSpanView(context, single, _proofMap);
                            } else {
                                if (add_userInfo == null){
                                    MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,addId);
                                }
                                if (me_userInfo == null){
                                    MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                                }
                            }
                        } else {
                            // Only the operator's name must be present here. initMuchSpanView
                            // still builds text when some added members are missing.
                            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(memId);
                            if (userInfo != null){
                                contentStr = initMuchSpanView(content,memId, userInfo.getName(), exts, context);
                            } else {
                                MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                            }
                        }
                    }
                } else {
                    // The server text is shown either way. The operator's name is highlighted only
                    // if cached; otherwise it is fetched so a later rebind can add the highlight.
                    // Any exception falls back to the plain server text.
                    try {
                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(memId);
                        if (userInfo != null) {
                            String you = userInfo.getName();
                            String result = content.getContent();
                            _proofMap.put(memId, you);
                            contentStr = MessageUtils.initSingleSpanView(context, result, _proofMap);
                        } else {
                            contentStr = new SpannableString(content.getContent());
                            MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new SpannableString(content.getContent());
                    }
                }

                break;
            // The operator is the member who left, so only that one name is needed.
            case DISCUSSION_EXIT:
                UserInfo exit_userInfo = RongUserInfoManager.getInstance().getUserInfo(memId);
                if (exit_userInfo != null) {
                    String single = String.format(LanguageUtil.getText(context, "rc_discussion_nt_msg_for_exit"), exit_userInfo.getName());
                    _proofMap.put(memId,exit_userInfo.getName());
                    contentStr = MessageUtils.initSingleSpanView(context, single, _proofMap);
                } else {
                    MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                }
                break;
            case DISCUSSION_RENAME:
                if (currentId.equals(memId)) {
                    // 重命名名字(你)
                    String you = null;
                    try {
                        you = WeaverApplication.config.contacts.userName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (StringUtil.isEmpty(you)) {
                        you = context.getResources().getString(R.string.rc_discussion_nt_msg_for_you);
                    }
                    String single2 = String.format(LanguageUtil.getText(context, "rc_discussion_nt_msg_for_rename"), you, ext);
                    _proofMap.put(memId, you);
                    contentStr = MessageUtils.initSingleSpanView(context, single2, _proofMap);
                } else {
                    // 重命名名字
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(memId);
                    if (userInfo != null) {
                        String single = String.format(LanguageUtil.getText(context, "rc_discussion_nt_msg_for_rename"), userInfo.getName(), ext);
                        _proofMap.put(memId, userInfo.getName());
                        contentStr = MessageUtils.initSingleSpanView(context,  single, _proofMap);
                    } else {
                        MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                    }
                }
                break;
            // Names at most the first five removed ids. Example: with 7 ids, i = 5; names 0–3 are
            // followed by ", " and the fifth by the localized "etc" text. With 3 ids, all three
            // are named and the last has no suffix.
            case DISCUSSION_REMOVE:
                StringBuilder users = new StringBuilder();
                int i = 0;
                if (len > 5) {
                    i = 5;
                } else {
                    i = len;
                }
                for (int index = 0; index < i; index++) {
                    String user = exts[index];
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(user);
                    if (userInfo != null){
                        _proofMap.put(user, userInfo.getName());
                        if (index == i - 1) {
                            if (len > 5) {
                                users.append(userInfo.getName() + LanguageUtil.getText(context,"etc"));
                            } else {
                                users.append(userInfo.getName());
                            }
                        } else {
                            users.append(userInfo.getName()+ ", ");
                        }
                    } else {
                        // Returns right away on the first missing name, so the sentence appears
                        // only once every listed name is cached. Later ids in the loop are not
                        // registered in this pass.
                        MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,user);
                        return null;
                    }
                }

                if (currentId.equals(memId)) {

                    String you = null;
                    try {
                        you = WeaverApplication.config.contacts.userName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (StringUtil.isEmpty(you)) {
                        you = context.getResources().getString(R.string.rc_discussion_nt_msg_for_you);
                    }

                    String single4 = String.format(context.getResources().getString(R.string.rc_discussion_nt_msg_for_who_removed), you, users.toString());
                    _proofMap.put(memId, you);
                    contentStr = MessageUtils.initSingleSpanView(context, single4, _proofMap);
                } else {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(memId);
                    if (userInfo != null) {
                        String single = String.format(context.getResources().getString(R.string.rc_discussion_nt_msg_for_who_removed), userInfo.getName(), users.toString());
                        _proofMap.put(memId, userInfo.getName());
                        contentStr = MessageUtils.initSingleSpanView(context, single, _proofMap);
                    } else {
                        MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                    }
                }
                break;
            // Extension "1" selects the ..._invite_close text and "0" the ..._invite_open text.
            // Any other value leaves isOpen null.
            case DISCUSSION_MEMBER_INVITE:
                if (currentId.equals(memId)) {
                    String you = null;
                    try {
                        you = WeaverApplication.config.contacts.userName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (StringUtil.isEmpty(you)) {
                        you = context.getResources().getString(R.string.rc_discussion_nt_msg_for_you);
                    }
                    String isOpen = null;
                    _proofMap.put(memId, you);
                    if ("1".equals(ext)) {
                        isOpen = String.format(context.getResources().getString(R.string.rc_discussion_nt_msg_for_is_open_invite_close), you);
                    } else if ("0".equals(ext)) {
                        isOpen = String.format(context.getResources().getString(R.string.rc_discussion_nt_msg_for_is_open_invite_open), you);
                    }
                    contentStr = MessageUtils.initSingleSpanView(context, isOpen, _proofMap);
                } else {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(memId);
                    if (userInfo != null) {
                        String isOpen = null;
                        _proofMap.put(memId, userInfo.getName());
                        if ("1".equals(ext)) {
                            isOpen = String.format(context.getResources().getString(R.string.rc_discussion_nt_msg_for_is_open_invite_close), userInfo.getName());
                        } else if ("0".equals(ext)) {
                            isOpen = String.format(context.getResources().getString(R.string.rc_discussion_nt_msg_for_is_open_invite_open), userInfo.getName());
                        }
                        contentStr = MessageUtils.initSingleSpanView(context, isOpen, _proofMap);
                    } else {
                        MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                    }
                }
                break;
            // The extension is the new admin's id. Anything from the first '@' on is dropped, so
            // "u2@host" becomes "u2" before the lookup.
            case DISCUSSION_CHANGE_ADMIN:

                if (ext.contains("@")) {
                    ext = ext.split("@")[0];
                }
                if (currentId.equals(memId)) {

                    String you = null;
                    try {
                        you = WeaverApplication.config.contacts.userName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (StringUtil.isEmpty(you)) {
                        you = context.getResources().getString(R.string.rc_discussion_nt_msg_for_you);
                    }
                    // The operator is the local user, so only the new admin's name has to come
                    // from the cache.
                    String single5 = LanguageUtil.getText(context, "rc_discussion_nt_msg_for_readmin");
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(ext);
                    if (userInfo != null) {
                        String cName = userInfo.getName();
                        String result = String.format(single5, you, cName);
                        _proofMap.put(memId, you);
                        _proofMap.put(ext, cName);
                        contentStr = MessageUtils.initSingleSpanView(context, result, _proofMap);
                    } else {
                        MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,ext);
                    }
                } else {
                    UserInfo ku_userInfo = RongUserInfoManager.getInstance().getUserInfo(memId);
                    UserInfo kc_userInfo = RongUserInfoManager.getInstance().getUserInfo(ext);
                    if (ku_userInfo != null && kc_userInfo != null) {
                        String kuName = ku_userInfo.getName();
                        String kcName = kc_userInfo.getName();
                        String single6 = String.format(LanguageUtil.getText(context, "rc_discussion_nt_msg_for_readmin"), kuName, kcName);
                        _proofMap.put(memId, kuName);
                        _proofMap.put(ext, kcName);
                        contentStr = MessageUtils.initSingleSpanView(context, single6, _proofMap);
                    } else{
                        if (ku_userInfo == null){
                            MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                        }
                        if (kc_userInfo == null){
                            MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,ext);
                        }
                    }
                }
                break;
            // Only the operator's name goes into the icon-change sentence.
            case DISCUSSION_CHANGE_ICON:
                if (currentId.equals(memId)) {
                    String you = null;
                    try {
                        you = WeaverApplication.config.contacts.userName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (StringUtil.isEmpty(you)) {
                        you = context.getResources().getString(R.string.rc_discussion_nt_msg_for_you);
                    }
                    String single5 = String.format(LanguageUtil.getText(context, "rc_discussion_nt_msg_for_is_change_icon"), you);
                    _proofMap.put(memId, you);
                    contentStr = MessageUtils.initSingleSpanView(context, single5, _proofMap);
                } else {
                    UserInfo ku_userInfo = RongUserInfoManager.getInstance().getUserInfo(memId);
                    if (ku_userInfo != null) {
                        String kuName = ku_userInfo.getName();
                        String single6 = String.format(LanguageUtil.getText(context, "rc_discussion_nt_msg_for_is_change_icon"), kuName);
                        _proofMap.put(memId, kuName);
                        contentStr = MessageUtils.initSingleSpanView(context, single6, _proofMap);
                    } else {
                        MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                    }
                }
                break;
            // getExtensionStr resolves up to five ids from the extension and adds them to
            // _proofMap. It returns null if any name is missing, and then contentStr stays null
            // until a refresh.
            case DISCUSSION_SET_MANAGER:
                String name6 = getExtensionStr(content,ext,_proofMap);
                if (StringUtil.isNotEmpty(name6)) {
                    if (currentId.equals(memId)) {

                        String you = null;
                        try {
                            you = WeaverApplication.config.contacts.userName;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (StringUtil.isEmpty(you)) {
                            you = context.getResources().getString(R.string.rc_discussion_nt_msg_for_you);
                        }
                        String single5 = String.format(LanguageUtil.getText(context, "rc_discussion_nt_msg_set_manager"), you, name6);
                        _proofMap.put(memId, you);
                        contentStr = MessageUtils.initSingleSpanView(context, single5, _proofMap);

                    } else {
                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(memId);
                        if (userInfo != null) {
                            String single6 = String.format(LanguageUtil.getText(context, "rc_discussion_nt_msg_set_manager"), userInfo.getName(), name6);
                            _proofMap.put(memId, userInfo.getName());
                            contentStr = MessageUtils.initSingleSpanView(context, single6, _proofMap);
                        } else {
                            MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                        }
                    }
                }
                break;
            // Same flow as DISCUSSION_SET_MANAGER, formatted with the cancel-manager template.
            case DISCUSSION_CANCEL_MANAGER:
                String name7 = getExtensionStr(content,ext,_proofMap);
                if (StringUtil.isNotEmpty(name7)) {
                    if (currentId.equals(memId)) {

                        String you = null;
                        try {
                            you = WeaverApplication.config.contacts.userName;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (StringUtil.isEmpty(you)) {
                            you = context.getResources().getString(R.string.rc_discussion_nt_msg_for_you);
                        }
                        String single5 = String.format(LanguageUtil.getText(context, "rc_discussion_nt_msg_cancel_manager"), you, name7);
                        _proofMap.put(memId, you);
                        contentStr = MessageUtils.initSingleSpanView(context, single5, _proofMap);

                    } else {
                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(memId);
                        if (userInfo != null) {
                            String single6 = String.format(LanguageUtil.getText(context, "rc_discussion_nt_msg_cancel_manager"), userInfo.getName(), name7);
                            _proofMap.put(memId, userInfo.getName());
                            contentStr = MessageUtils.initSingleSpanView(context, single6, _proofMap);
                        } else {
                            MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                        }
                    }
                }
                break;
            // Leaves contentStr null, so the row is hidden and summaries are empty.
            case DISCUSSION_DISBAND:
                break;
            // The operator id goes through MessageUtils.getUseridFormTarget before the cache
            // lookup, but the highlight key stays memId. Extension "true" selects
            // close_read_status; anything else selects open_read_status.
            case 12:
                try {
                    String contactUserId = MessageUtils.getUseridFormTarget(memId);
                    String name12 = MessageUtils.getUserNameFromRongUserInfoCache(contactUserId);
                    if (StringUtil.isNotEmpty(name12)) {
                        _proofMap.put(memId, name12);
                        String result = String.format(LanguageUtil.getText(context, "open_read_status"), name12);
                        if ("true".equals(content.getExtension())) {
                            result = String.format(LanguageUtil.getText(context, "close_read_status"), name12);
                        }
                        contentStr = MessageUtils.initSingleSpanView(context, result, _proofMap);
                    } else {
                        MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same lookup as type 12, with the mapping reversed: extension "true" selects
            // open_group_ban, anything else close_group_ban.
            case 13:
                try {
                    String contactUserId = MessageUtils.getUseridFormTarget(memId);
                    String name13 = MessageUtils.getUserNameFromRongUserInfoCache(contactUserId);
                    if (StringUtil.isNotEmpty(name13)) {
                        _proofMap.put(memId, name13);
                        String result = String.format(LanguageUtil.getText(context, "close_group_ban"), name13);
                        if ("true".equals(content.getExtension())) {
                            result = String.format(LanguageUtil.getText(context, "open_group_ban"), name13);
                        }
                        contentStr = MessageUtils.initSingleSpanView(context, result, _proofMap);
                    } else {

                        MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The extension is shown verbatim as plain text, with no highlighted names.
            case 1213:
                contentStr = new SpannableString(ext);
                break;
            // Types 16 and 17 share name resolution from the extension. 16 formats
            // join_group_from_share with the joined names first and the operator second. 17 uses
            // welcome_join_group, or the server text when more than five ids are listed.
            case 16://分享加群
            case 17://欢迎入群
                try {
                    String name6_15 = getExtensionStr(content,ext,_proofMap);
                    if (name6_15 != null && StringUtil.isNotEmpty(name6_15)) {
                        if (type == 16) {
                            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(memId);
                            if (userInfo != null) {
                                _proofMap.put(memId, userInfo.getName());
                                String result = String.format(LanguageUtil.getText(context, "join_group_from_share"), name6_15, userInfo.getName());

                                contentStr = MessageUtils.initSingleSpanView(context, result, _proofMap);
                            } else {

                                MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                            }
                        } else {
                            if (exts.length > 5) {
                                contentStr = new SpannableString(content.getContent());
                            } else {
                                String result = String.format(LanguageUtil.getText(context, "welcome_join_group"), name6_15);
                                contentStr = MessageUtils.initSingleSpanView(context, result, _proofMap);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return new SpannableString(content.getContent());
                }
                break;
            // The extension is compared with the encrypted-group value of
            // SetEncrptyGroupIQ.GroupEncrptyType to choose the open-encryption text; any other
            // value gives the close text.
            case 21:
                try {
                    String name21 = MessageUtils.getUserNameFromRongUserInfoCache(MessageUtils.getUseridFormTarget(memId));
                    if (StringUtil.isNotEmpty(name21)) {
                        _proofMap.put(memId, name21);
                        String result = String.format(LanguageUtil.getText(context, "rc_discussion_ntf_close_encrpty"), name21);
                        if (SetEncrptyGroupIQ.GroupEncrptyType.ENCRPTY_GROUP.getValue().equals(content.getExtension())) {
                            result = String.format(LanguageUtil.getText(context, "rc_discussion_ntf_open_encrpty"), name21);
                        }
                        contentStr = MessageUtils.initSingleSpanView(context, result, _proofMap);
                    } else {
                        MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,memId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Unknown types show the server's content text. If reading it fails or it is empty,
            // the localized unkown_message text is shown.
            default:
                String unkonwStr = "";
                try {
                    unkonwStr = content.getContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (StringUtil.isEmpty(unkonwStr)) {
                    unkonwStr = LanguageUtil.getText(context, "unkown_message");
                }
                contentStr = new SpannableString(unkonwStr);
                break;
        }

        return contentStr;
    }


    /**
     * Builds "<from><invate><name>, <name> ...<join_group>" and makes every collected name blue
     * and clickable. Missing names are registered and left out, but the text is still returned.
     */
    private SpannableString initMuchSpanView(DiscussionNotificationMessage content,String memId, String from, String[] ext, Context context) {
        StringBuilder builder = new StringBuilder(from + LanguageUtil.getText(context, "invate"));
        Map<String, String> proofMap = new HashMap<>();
        proofMap.put(memId, from);
        for (int i = 0; i < ext.length; i++) {
            // 讨论组创建者xxx.拉xxx，xxx，xxx,xxx,xxx,xxx等XXX人入群了。
            if (i >= 5) {
                builder.append(LanguageUtil.getText(context, "etc"));//超过5人只显示前5个，后面用"等"字结尾，其余的人不能点击
                break;
            }
            String userId = ext[i];
            String name;

            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
            if (userInfo != null){
                name = userInfo.getName();
                proofMap.put(userId, name);
                // Only the very last id gets a trailing space instead of ", ", which happens only
                // when five or fewer ids are listed.
                if (i == ext.length - 1) {
                    builder.append(name + " ");
                } else {
                    builder.append(name + ", ");
                }
            } else {
                MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,userId);
            }

        }
        String all = builder.append(LanguageUtil.getText(context, "join_group")).toString();
        SpannableString spannableString = new SpannableString(all);
        // Each span range starts at the first occurrence of the name in the full text. The map
        // holds the operator under memId and each added member under their own id.
        for (final Map.Entry<String, String> next : proofMap.entrySet()) {
            String substring = next.getValue();//成员名字
            int index = all.indexOf(substring);//名字在全文中的位置
            // The colour and the click span cover the same range, and SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps text typed at either edge outside both.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#40A9FF"));
            spannableString.setSpan(foregroundColorSpan, index, index + substring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    try {
                        // Opens the person card for the map key's user id with the current service
                        // URL. The cast requires an Activity context; any failure is caught and
                        // printed.
                        WeaverUtil.openPersonCard((Activity) context, RongContext.getInstance().getCurrentServiceUrl(), next.getKey(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Turns off the default link underline, so only the colour marks the name.
                    ds.setUnderlineText(false);
                }
            }, index, index + substring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Strips brackets and double quotes and appends each id's name from
     * ActivityUtil.getNameByRYID, with no separator.
     */
    private String getExtensionStr(String ext) {
        String replacestr = ext.replace("[", "").replace("]", "");
        String[] split = replacestr.split(",");
        StringBuffer sb = new StringBuffer();
        for (String s : split) {
            sb.append(ActivityUtil.getNameByRYID(s.replace("\"", ""), null));
        }

        return sb.toString();
    }

    /**
     * Parses a JSON-like list such as ["u1","u2|X"]. It strips brackets and quotes, splits on
     * commas, and resolves at most five names, joined by ", ". Example: three cached ids give "A,
     * B, C"; seven give five names, the fifth followed by "etc".
     */
    private String getExtensionStr(DiscussionNotificationMessage content,String ext, Map<String, String> proofMap) {
        String replacestr = ext.replace("[", "").replace("]", "");
        String[] split = replacestr.split(",");
        StringBuffer sb = new StringBuffer();
        String name = "";
        int length = split.length;
        if (length > 5) {
            length = 5;
        }
        boolean isRegist = false;
        for (int i = 0; i < length; i++) {
            String userid = split[i].replace("\"", "");
            // Ids without '|' get "|" plus the stored ryudid value appended, so they match the
            // keys used for cache lookups and registration.
            if (!userid.contains("|")){

                try {
                    userid = userid + "|"+RongContext.getInstance().sharedPreferences.getString("ryudid","");
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userid);
            if (userInfo != null){
                name= userInfo.getName();
                if (i != length -1 ){
                    sb.append(name + ", ");
                } else{
                    if (split.length > 5){
                        sb.append(name +  LanguageUtil.getText(WeaverApplication.application,"etc"));
                    } else {
                        sb.append(name);
                    }
                }
                proofMap.put(userid, name);
            } else {
                // The loop keeps going after a miss, so every missing id among the first five is
                // registered in one pass.
                MessageProviderUserInfoHelper.getInstance().registerMessageUserInfo(content,userid);
                isRegist = true;
            }


        }
        // Null tells the caller to show nothing yet. Partial name lists are never returned.
        if (isRegist){
            return null;
        }
        return sb.toString();
    }


    /**
     * Worker thread and handler created in the constructor; refresh callbacks from
     * onEventBackgroundThread run here, off the main thread.
     */
    HandlerThread mWorkThread;
    Handler mDownloadHandler;

    /**
     * Receives UserInfo events from the bus this instance registered with. Events without a name
     * are ignored. Otherwise, after 500 ms on the worker thread, if the helper still holds
     * messages waiting on this user id, it is asked to notify their update so the rows are rebuilt
     * with the cached name.
     */
    @SuppressWarnings("unused")
    public void onEventBackgroundThread(final UserInfo userInfo) {

        String userName = userInfo.getName();
        if (userName != null) {
            mDownloadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.showErrorLog(TAG,"onEventBackgroundThread user name = " + userInfo.getName());
                    if (MessageProviderUserInfoHelper.getInstance().isCacheUserId(userInfo.getUserId())){
                        MessageProviderUserInfoHelper.getInstance().notifyMessageUpdate(userInfo.getUserId());
                    }
                }
            }, 500);
        }
    }

}
