/*
 * Static helpers that turn chat model objects into JSON request bodies and into short preview
 * strings for session lists and conversation headers. Most preview paths start from a Msg and read
 * only its first data entry's text part. That text is used either raw, with at-mention tokens of
 * the form ":@id;" swapped for names, or, when an i18n key and a key/value map are present,
 * through a localized template from the IM database with the values substituted in. The template
 * language comes from a shared static field that defaults to zh_cn and is changed through
 * setCurrentLanguage, so one call affects every later lookup. getMsgAtContent also records the
 * character range of each rewritten mention in the returned text.
 */
package com.zalmevel.teams.imlib.common;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.constant.IMLanguage;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.MsgTemplateDao;
import com.zalmevel.teams.db.MsgTemplateEntity;
import com.zalmevel.teams.domain.AtContent;
import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.DefaultKeyValues;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.imlib.R;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.module.Aus;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.teams.imlib.module.MsgEntity;
import com.zalmevel.teams.imlib.module.MsgTxt;
import com.zalmevel.teams.imlib.module.SysDataValue;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.utils.DateTimeUtils;
import com.zalmevel.teams.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMUtils {

    /**
     * Shared by getMsgTxt, getI18NName and getSessionTitle to pick which language value a template
     * returns.
     */
    public static IMLanguage currentLanguage;
    public static List<Integer> sMsgKindList = new ArrayList<>();
    static {
        // Default applies until setCurrentLanguage is called.
        currentLanguage = IMLanguage.zh_cn;
    }

    public static void setCurrentLanguage(IMLanguage defaultLanguage) {
        currentLanguage = defaultLanguage;
    }

    /**
     * Builds {"users":[{"uid":..,"cid":..},...]} in list order, since each object goes into slot
     * i. Any exception, including a null list, is caught before "users" is added, so the result is
     * then just "{}".
     */
    public static <T extends User> String parseUserList2Json(List<T> users) {
        JSONObject result = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            JSONObject ob;
            for (int i = 0; i < users.size(); i++) {
                ob = new JSONObject();
                ob.put("uid", users.get(i).getUid());
                ob.put("cid", users.get(i).getCid());
                array.put(i, ob);
            }
            result.put("users", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Produces {"groups":[{"groupid":"a"},...]}. Only JSONException is caught, so a null list
     * throws out of this method instead of yielding "{}".
     */
    public static String getGroupIdsJson(List<String> groupIds) {
        JSONObject result = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (String id : groupIds) {
                JSONObject o = new JSONObject();
                o.put("groupid", id);
                array.put(o);
            }
            result.put("groups", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * Null or empty input gives "" rather than "[]". Each element is stored as its toString, so a
     * list of 1 and 2 becomes ["1","2"] with string entries.
     */
    public static <T>String list2JsonArray(List<T> datas) {
        if (datas == null || datas.isEmpty()) return "";
        JSONArray jsonArray = new JSONArray();
        for (T data : datas) {
            jsonArray.put(data.toString());
        }
        return jsonArray.toString();
    }

    /**
     * All four checks must pass. A remind id of "0" counts as no reminder, and a reminder is
     * ignored once the unread count reaches 0.
     */
    public static boolean hasAtMe(IMSession session) {
        return !TextUtils.isEmpty(session.getRemind_msgid()) &&
                !session.getRemind_msgid().equals("0") &&
                session.getRemind_flag() != 0 &&
                session.getUnread_count() > 0;
    }

    /**
     * The listed kinds, and any message without a system entity, fall back to the chat preview.
     * Otherwise the preview is "sender: " followed by the entity's nm, or just nm when no sender
     * name can be found.
     */
    public static String getSysMsgBrief(long kind, Msg msg) {
        // Kinds that are briefed like ordinary chat messages
        if (kind == 103L
                || kind == 104L
                || kind == 108L
                || kind == 109L
                || kind == 110L) {
            return getChatMsgBrief(msg, true);
        }
        SysDataValue sysDataValue = msg.getSys();
        if (sysDataValue == null) {
            return getChatMsgBrief(msg, true);
        }
        if (sysDataValue.getEt() == null) {
            return getChatMsgBrief(msg, true);
        }
        MsgEntity msgEntity = sysDataValue.getEt();
        String sender = getMsgSenderName(msg);
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(sender)) {
            builder.append(sender).append(": ");
        }
        builder.append(msgEntity.getNm());
        return builder.toString();
    }

    /**
     * A blank sname with cid and uid both "10000" maps to the localized helper name. Any other
     * blank sender gives "", which callers treat as "no prefix".
     */
    private static String getMsgSenderName(Msg msg) {
        if (!TextUtils.isEmpty(msg.getSname())) {
            return msg.getSname();
        } else if ("10000".equals(msg.getScid()) && "10000".equals(msg.getSuid())) {
            return ResourcesUtils.getString(R.string.et_eteams_helper);
        }
        return "";
    }

    /**
     * When there is no data or no text part, a message that has a sender name gets the generic
     * preview of optional "sender: " plus its type label. Otherwise the default placeholder is
     * used. Integer.valueOf throws if the type is not numeric.
     */
    public static String getChatMsgBrief(Msg msg, boolean showSenderName) {
        if (msg == null || msg.getDt() == null || msg.getDt().isEmpty() ) {
            if (msg != null && !TextUtils.isEmpty(msg.getSname())) {
                String sender = msg.getSname();
                sender = (showSenderName && !msg.senderIsMe() && !TextUtils.isEmpty(sender)) ?  (sender+": ") : "";
                return TalriLiaClient.getContext().getString(R.string.et_msg_preview,
                        sender, MsgTypeS.getTypeString(Integer.valueOf(msg.getType())));
            }
            return ResourcesUtils.getString(R.string.et_msg_default);
        }
        // Only the first data entry is examined; later entries never affect the preview.
        MsgDataValue msgDataValue = msg.getDt().get(0);
        if (msgDataValue == null || msgDataValue.getTxt() == null) {
            if (msg != null && !TextUtils.isEmpty(msg.getSname())) {
                String sender = msg.getSname();
                sender = (showSenderName && !msg.senderIsMe() && !TextUtils.isEmpty(sender)) ?  (sender+": ") : "";
                return TalriLiaClient.getContext().getString(R.string.et_msg_preview,
                        sender, MsgTypeS.getTypeString(Integer.valueOf(msg.getType())));
            }
            return ResourcesUtils.getString(R.string.et_msg_default);
        }
        String sender = "";
        // Revoked and notification messages never get a sender prefix. The prefix is also left off
        // for the user's own messages.
        if (!isRevokeMsg(msg)
                && !isNotificationMsg(msg)) {
            if (showSenderName && !msg.senderIsMe()) {
                sender = getMsgSenderName(msg);
                sender = !TextUtils.isEmpty(sender) ? sender + ": " : "";
            }
        }
        return sender + getMsgTxt(msg);
    }

    /**
     * The revoke marker 10 is read from typeBak, not type, so a revoked message is detected even
     * after its type field has been changed.
     */
    private static boolean isRevokeMsg(Msg msg) {
        return TextUtils.equals(msg.getTypeBak(), String.valueOf(10));
    }

    private static boolean isNotificationMsg(Msg msg) {
        return TextUtils.equals(msg.getType(), String.valueOf(14));
    }

    private static boolean isAvCallMsg(Msg msg) {
        return  msg != null && TextUtils.equals(msg.getType(), String.valueOf(16));
    }

    /**
     * Only type 16 messages with a text part produce a result. An m of "1" selects the video label
     * and anything else the audio label. The preview has no sender part, and the method returns ""
     * in every other case.
     */
    private static String getAvCallMsgBrief(Msg msg) {
        if (isAvCallMsg(msg) && msg.getDt() != null && !msg.getDt().isEmpty()) {
            MsgDataValue msgDataValue = msg.getDt().get(0);
            if (msgDataValue != null && msgDataValue.getTxt() != null) {
                MsgTxt msgTxt = msgDataValue.getTxt();
                int avCallType =  ("1".equals(msgTxt.getM())) ?
                        R.string.et_video_chat : R.string.et_audio_chat;
                return  ResourcesUtils.getString(R.string.et_msg_preview, "",
                        ResourcesUtils.getString(avCallType));
            }
        }
        return "";
    }

    /**
     * The session title holds the last message as JSON. Session type 1 suppresses the sender
     * prefix, and call messages take the dedicated call preview.
     */
    public static String getSessionSubTitle(IMSession session) {
        String subTitle = session.getTitle();
        if (TextUtils.isEmpty(subTitle)) {
            return "";
        }
        Msg msg = GsonUtil.getObject(subTitle, Msg.class);
        if (isAvCallMsg(msg)) {
            return getAvCallMsgBrief(msg);
        }
        return getChatMsgBrief(msg, session.getSession_type() != 1);
    }

    /**
     * The type is restored from typeBak when typeBak parses to something other than 1. A null or
     * non-numeric typeBak, or a null msg, throws here and is swallowed; a null msg then yields the
     * default placeholder.
     */
    public static String getChatMsgBrief(String msgJson) {
        Msg msg = GsonUtil.getObject(msgJson, Msg.class);
        try {
            if (Integer.valueOf(msg.getTypeBak()) != 1) {
                msg.setType(msg.getTypeBak());
            }
        } catch (Exception e) {
        }
        return getChatMsgBrief(msg, true);
    }

    /**
     * Types 10, 11 and 12 sent by the current user select the ".self" template variant. A
     * non-numeric type throws NumberFormatException.
     */
    public static String getMsgTxt(Msg msg) {
        int msgType = Integer.valueOf(msg.getType());
        boolean isChangeMsg = msg.senderIsMe() && (msgType == 11 || msgType == 10 || msgType == 12);
        return getMsgTxt(msg, isChangeMsg);
    }

    public static String
    getMsgTxt(Msg msg, boolean isChangeMsg) {
        if (msg == null || msg.getDt() == null || msg.getDt().isEmpty()) return "";
        MsgDataValue msgDataValue = msg.getDt().get(0);
        if (msgDataValue == null || msgDataValue.getTxt() == null) {
            return "";
        } else {
            MsgTxt msgTxt = msgDataValue.getTxt();
            // The plain text path is taken when there is no i18n key or no values to fill in.
            // Mention tokens are rewritten only if the message carries an aus list.
            if (TextUtils.isEmpty(msgTxt.getI18n()) || msgTxt.getKvs() == null) {
                String msgTxtStr = msgTxt.getV();
                if (msgTxt.getAus() != null && !msgTxt.getAus().isEmpty()) {
                    msgTxtStr = getAtStringMsg(msgTxt);
                }
                return msgTxtStr;
            } else {
                String i18nName = "";
                MsgTemplateDao templateDao = IMDatabase.getInstance().msgTemplateDao();
                // A k of "1" overrides ".self" with a sender-relative suffix. For example, i18n
                // "im.x" with k "1" sent by the current user looks up "im.x.o", and from someone
                // else "im.x.u".
                String i18nKey = (isChangeMsg) ? ".self" : "";
                if ("1".equals(msgTxt.getK())) {
                    if (msg.senderIsMe()) {
                        i18nKey = ".o";
                    } else {
                        i18nKey = ".u";
                    }
                }
                MsgTemplateEntity msgTemplateEntity = templateDao.loadTemplateByKey(msgTxt.getI18n() + i18nKey);
                if (msgTemplateEntity != null){
                    i18nName = msgTemplateEntity.getValue(currentLanguage);
                    String key;
                    String value;
                    Map<String, String> kvs = msgTxt.getKvs();
                    // Each key is replaced literally wherever it appears in the template. For
                    // "%TIME%", the value is parsed as a long and formatted; if parsing fails, the
                    // raw string is inserted instead.
                    for (Map.Entry<String, String> entry : kvs.entrySet()) {
                        key = entry.getKey();
                        value = entry.getValue();
                        try {
                            if ("%TIME%".equals(key)) {
                                value = DateTimeUtils.getSimpleDateTimeDisplay(Long.valueOf(value));
                            }
                        } catch (Exception e) {
                        }
                        i18nName = i18nName.replace(key, value);
                    }
                }else {
                    // If no template is stored for the key, the raw v text is used and kvs are not
                    // applied.
                    i18nName = msgTxt.getV();
                }
                // Call templates get the t field appended after a space, whether or not a template
                // was found.
                if ("im.v.call".equals(msgTxt.getI18n())) {
                    i18nName = i18nName + " " + msgTxt.getT();
                }
                return i18nName;
            }
        }
    }

    /**
     * Returns "" when the key has no stored template.
     */
    public static String getI18NName(String i18nKey) {
        String i18nName = "";
        MsgTemplateDao templateDao = IMDatabase.getInstance().msgTemplateDao();
        MsgTemplateEntity msgTemplateEntity = templateDao.loadTemplateByKey(i18nKey);
        if (msgTemplateEntity == null) return i18nName;
        i18nName = msgTemplateEntity.getValue(currentLanguage);
        return i18nName;
    }

    public static AtContent getMsgAtContent(Msg msg) {
        if (msg == null || msg.getDt() == null || msg.getDt().isEmpty()) return new AtContent("", null);
        MsgDataValue msgDataValue = msg.getDt().get(0);
        if (msgDataValue == null || msgDataValue.getTxt() == null) {
            return new AtContent("", null);
        }
        MsgTxt msgTxt = msgDataValue.getTxt();
       return getMsgAtContent(msgTxt.getV(), msgTxt.getAus());
    }

    public static AtContent getMsgAtContent(String txt, List<Aus> auses) {
        // Used as the user cid for mentions whose aus has no cid of its own.
        String currentUserId = SharedPreferencesUtil.getLoginCid();
        List<AtLink> atLinks = new ArrayList<AtLink>();
        try {
            if (auses != null) {
                // An empty list returns the text unchanged with no links. A null list skips the
                // loop and does the same.
                if (auses.isEmpty()) return new AtContent(txt, atLinks);

                //更新字符串的操作 记录原字符串中位移值
                int offset = 0;
                // Lookup by id; if ids repeat, the last aus wins.
                Map<String, Aus> usesIdMap = new ArrayMap<>();
                for (Aus uses : auses) {
                    usesIdMap.put(uses.getId(), uses);
                }
                Matcher m = AT_PATTERN.matcher(txt);
                while (m.find()) {
                    String atIdStr = m.group();
                    String userId = atIdStr.substring(2, atIdStr.length() - 1);
                    Aus aus = usesIdMap.get(userId);
                    if (aus != null) {
                        String atUserName = aus.getNm();
                        // Type "2" is an all-members mention, shown with the localized label
                        // instead of the stored name.
                        if ("2".equals(aus.getT())) {
                            atUserName = ResourcesUtils.getString(R.string.et_all_member);
                        }
                        // The token ":@id;" is id length + 3 characters and "@name " is name
                        // length + 2, so the text shrinks by id length + 1 − name length. This
                        // value is negative when the name is longer than the id.
                        int atIdLength = userId.length() + 1 - atUserName.length();
                        txt = txt.replace(":@" + userId + ";", "@" + atUserName + " ");
                        // The start is adjusted by earlier shifts only, while the end also
                        // subtracts this token's own shift, so the range spans the new "@name "
                        // text.
                        int atStart = m.start() - offset;
                        offset += atIdLength;
                        int atEnd = m.end() - offset;
                        // Only types "1" and "2" produce links; other types are rewritten in the
                        // text but get no range.
                        if ("1".equals(aus.getT())) {
                            AtTarget atTarget = AtTarget.getAtUserTarget(TextUtils.isEmpty(aus.getCid()) ? currentUserId : aus.getCid()
                                    , aus.getId(), aus.getNm());
                            AtLink atLink = new AtLink(atTarget, atStart, atEnd);
                            atLinks.add(atLink);
                        } else if ("2".equals(aus.getT())) {
                            AtTarget atTarget = AtTarget.getAtAllTarget();
                            AtLink atLink = new AtLink(atTarget, atStart, atEnd);
                            atLinks.add(atLink);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On failure, the text rewritten so far and the links collected so far are still
            // returned.
            e.printStackTrace();

        }
        return new AtContent(txt, atLinks);
    }

    /**
     * The lazy group stops at the first ";" and ";+" absorbs a following run of semicolons. The
     * field is initialized with the class, so it is ready before any method runs.
     */
    private static final Pattern AT_PATTERN = Pattern.compile(":@(.*?);+");

    private static String getAtStringMsg(MsgTxt msgTxt) {
        String txt = msgTxt.getV();
        Matcher m = AT_PATTERN.matcher(txt);
        List<String> userIds = new ArrayList<>();
        while (m.find()) {
            String atIdStr = m.group();
            String userId = atIdStr.substring(2, atIdStr.length() - 1);
            if (!userIds.contains(userId)) {
                userIds.add(userId);
                for (Aus aus : msgTxt.getAus()) {
                    if (aus.getId().equals(userId)) {
                        txt = txt.replace(":@" + userId + ";" , "@" + aus.getNm());
                        break;
                    }
                }
            }
        }
        return txt;
    }

    /**
     * A null title becomes "". A title starting with "{" is read as DefaultKeyValues, using the
     * current-language name or else the template. Any failure, including a missing template, keeps
     * the original string.
     */
    public static String getSessionTitle(String title) {
        if (title == null) title = "";
        try {
            if (title.startsWith("{")) {
                DefaultKeyValues def = GsonUtil.getObject(title, DefaultKeyValues.class);
                String titleName = def.getDefaultX().getCurrentNullable();
                if (TextUtils.isEmpty(titleName)) {
                    titleName = IMDatabase.getInstance().msgTemplateDao().loadTemplateByKey(def.getI18n()).getValue(currentLanguage);
                }
                title = titleName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * Types 1 and 12 show their content; every other type shows its localized label in brackets,
     * for example "[label]".
     */
    public static String getReplyContent(int type, String content) {
        switch (type) {
            case 1:
            case 12:
                return content;
            default:
                return String.format("[%s]", ResourcesUtils.getTypeString(type));
        }
    }

    /**
     * In group chats, messages from others are prefixed with "name: ". Types 14 and 11 never take
     * the prefix, and 1601 and 1602 are audio and video call previews without a sender.
     */
    public static String getConversationSubTitle(UIMessage message, ChatTarget target) {
        String sender = "";
        if (target.getConversationType() == ConversationType.GROUP &&
                !message.sender.isLoginUser()) {
            sender = message.sender.getName() + ": ";
        }
        switch (message.messageType) {
            case 14:
            case 11:
                return message.content;
            case 1:
            case 12:
                return sender + message.content;
            case 10:
                // The current user's own recall uses the localized self word; others use their
                // display name.
                return ResourcesUtils.getString(R.string.et_someone_withdraw_msg, message.sender.isLoginUser()
                        ? ResourcesUtils.getString(R.string.et_p_revoke) : message.sender.getName());
            case 1601:
                return ResourcesUtils.getString(R.string.et_msg_preview, "", ResourcesUtils.getString(R.string.et_audio_chat));
            case 1602:
                return ResourcesUtils.getString(R.string.et_msg_preview, "", ResourcesUtils.getString(R.string.et_video_chat));
            default:
                return ResourcesUtils.getString(R.string.et_msg_preview, sender,
                        ResourcesUtils.getTypeString(message.messageType));

        }
    }

    /**
     * Groups 1 and 101 depend on handleStatus. Status 2 shows subTitle for 101 and content for 1;
     * any other status joins title and subTitle with no separator. Other groups show "name:" plus
     * the title, or plus the content when the title is empty.
     */
    public static String getConversationSubTitle(UISysMessage message) {
        if (message.group == 1L ||
                message.group == 101L) {
            if (message.handleStatus == 2L) {
                return (message.group == 101L)
                        ? message.subTitle : message.content;

            } else {
                return message.title+message.subTitle;
            }
        }
        if (TextUtils.isEmpty(message.title)) {
            return message.sender.getName() + ":" + message.content;
        }
        return message.sender.getName() + ":" + message.title;
    }

    /**
     * Codes 0 and 9 are both desktop clients. Any code outside 0–9 returns null, so callers must
     * handle a null result.
     */
    public static String getDeviceTypeTxt(int deviceType) {
        switch (deviceType) {
            case 1:
                return "ANDROID";
            case 2:
                return "IPHONE";
            case 3:
                return "IPAD";
            case 4:
                return "API";
            case 5:
                return "WEB";
            case 6:
                return "MOB_WEB";
            case 7:
                return "MAC";
            case 8:
                return "MC_MOBILE";
            case 0:
                return "PC";
            case 9:
                return "NEW_PC";
            default:
                return null;
        }
    }

}
