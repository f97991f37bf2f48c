package com.zalmevel.platform.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.message.InformationNotificationMessage;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.iq.SetEncrptyGroupIQ;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * 本地消息库（RongIM_DBHelper 建的 RCT_* 表）的读写：消息、会话、群（讨论组）和已处理消息 id。
 * <p>
 * RCT_MESSAGE 各列：category_id 会话类型，message_direction 方向，read_status 接收状态，
 * receive_time / send_time，clazz_name 消息类型名，content 消息内容（encode 的文本），send_status 发送状态，
 * sender_id，extra_content 附加信息，extra_column3 已读回执数据，extra_column4 消息 uid。
 * RCT_CONVERSATION：extra_column1 免打扰（1），extra_column4 加密类型。
 * RCT_GROUP：member_ids 逗号分隔，admin_id 管理员（逗号分隔），portrait_urls 群头像 media_id，extra_column4 加密类型，
 * extra_column5 成员邀请、extra_column6 二维码加群（"false" 为关）。
 * RCT_MESSAGE_ID：已入库的消息 uid（msg_id），extra_column1 方向，用于过滤重复推送。
 */
public class MessageDatabaseManager {

    /** 启动时最多保留的会话数 */
    private static final int CONVERSATION_KEEP = 500;

    private static MessageDatabaseManager instance;

    public static synchronized MessageDatabaseManager getInstance() {
        if (instance == null) {
            instance = new MessageDatabaseManager();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase();
    }

    private static String join(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (StringUtil.isEmpty(id)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        if (StringUtil.isNotEmpty(ids)) {
            for (String id : ids.split(",")) {
                if (StringUtil.isNotEmpty(id.trim())) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    private String queryString(String sql, String... args) {
        Cursor cursor = db().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    // ---- 消息 ----

    /**
     * 存一条消息（同一 uid 已存在时不重复存），并更新会话的最后时间；返回消息 id，失败返回 0
     */
    public int MessageOperate(Message message, String categoryId) {
        try {
            String uid = message.getUId();
            if (StringUtil.isNotEmpty(uid)) {
                String existing = queryString("SELECT id FROM RCT_MESSAGE WHERE target_id=? AND extra_column4=?", message.getTargetId(), uid);
                if (existing != null) {
                    return 0;
                }
            }
            ContentValues values = new ContentValues();
            values.put("target_id", message.getTargetId());
            values.put("category_id", categoryId);
            values.put("message_direction", message.getMessageDirection() == null ? 0 : message.getMessageDirection().getValue());
            values.put("read_status", message.getReceivedStatus() == null ? 0 : message.getReceivedStatus().getFlag());
            values.put("receive_time", message.getReceivedTime());
            values.put("send_time", message.getSentTime());
            values.put("clazz_name", message.getObjectName());
            MessageContent content = message.getContent();
            if (content != null) {
                byte[] bytes = content.encode();
                values.put("content", bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8));
            }
            values.put("send_status", message.getSentStatus() == null ? 0 : message.getSentStatus().getValue());
            values.put("sender_id", message.getSenderUserId());
            values.put("extra_content", message.getExtra());
            values.put("extra_column4", uid);
            long id = db().insert("RCT_MESSAGE", null, values);
            if (id <= 0) {
                return 0;
            }
            message.setMessageId((int) id);
            if (StringUtil.isNotEmpty(uid)) {
                ContentValues idValues = new ContentValues();
                idValues.put("target_id", message.getTargetId());
                idValues.put("msg_id", uid);
                idValues.put("extra_column1", message.getMessageDirection() == null ? "" : String.valueOf(message.getMessageDirection().getValue()));
                db().insert("RCT_MESSAGE_ID", null, idValues);
            }
            ContentValues conversation = new ContentValues();
            conversation.put("last_time", Math.max(message.getSentTime(), message.getReceivedTime()));
            db().update("RCT_CONVERSATION", conversation, "target_id=?", new String[]{message.getTargetId()});
            return (int) id;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 已经处理过的消息 uid（direction 为 null 时不区分方向）
     */
    public ArrayList<Map<String, String>> getMessageIdfromMessageIdTab(String targetId, String uid, String extra, Message.MessageDirection direction) {
        String sql = "SELECT target_id, msg_id, extra_column1 FROM RCT_MESSAGE_ID WHERE target_id=? AND msg_id=?";
        List<String> args = new ArrayList<>();
        args.add(targetId);
        args.add(uid);
        if (direction != null) {
            sql += " AND (extra_column1=? OR extra_column1 IS NULL OR extra_column1='')";
            args.add(String.valueOf(direction.getValue()));
        }
        return RongIM_DBHelper.getRongIM_DBHelper().queryBySql(sql, args.toArray(new String[0]));
    }

    public void setMessageSentStatus(int messageId, int sentStatus) {
        ContentValues values = new ContentValues();
        values.put("send_status", sentStatus);
        db().update("RCT_MESSAGE", values, "id=?", new String[]{String.valueOf(messageId)});
    }

    /**
     * 发送中的消息在重新启动后不会再发出，统一标为失败
     */
    public void clearAllFailedMessages() {
        ContentValues values = new ContentValues();
        values.put("send_status", Message.SentStatus.FAILED.getValue());
        db().update("RCT_MESSAGE", values, "send_status=?", new String[]{String.valueOf(Message.SentStatus.SENDING.getValue())});
    }

    /**
     * 重新登录后清除已读回执数据，由服务器重新下发
     */
    public void clearMessageExtra3AndReadData() {
        db().execSQL("UPDATE RCT_MESSAGE SET extra_column3=0");
    }

    public void updateMessageSendTime(long sentTime, String uid) {
        ContentValues values = new ContentValues();
        values.put("send_time", sentTime);
        db().update("RCT_MESSAGE", values, "extra_column4=?", new String[]{uid});
    }

    /**
     * 撤回：把 uid 对应的消息换成一条提示消息；isReceive 为 true 时是对方撤回
     */
    public void updateMessageForWithDraw(boolean isReceive, InformationNotificationMessage notify, String uid, String targetId) {
        ContentValues values = new ContentValues();
        values.put("clazz_name", "RC:InfoNtf");
        byte[] bytes = notify == null ? null : notify.encode();
        values.put("content", bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8));
        values.put("read_status", isReceive ? 0 : 1);
        db().update("RCT_MESSAGE", values, "target_id=? AND extra_column4=?", new String[]{targetId, uid});
    }

    /**
     * 必达消息被撤销后改为普通文本
     */
    public void updateBing2TextMessage(String uid, String content) {
        changeMessageType(uid, "RC:TxtMsg", content);
    }

    /**
     * 普通文本被设为必达消息
     */
    public void updateText2BingMessage(String content, String uid) {
        changeMessageType(uid, "FW:BingMsg", content);
    }

    private void changeMessageType(String uid, String objectName, String text) {
        try {
            JSONObject json = new JSONObject();
            json.put("content", text == null ? "" : text);
            ContentValues values = new ContentValues();
            values.put("clazz_name", objectName);
            values.put("content", json.toString());
            db().update("RCT_MESSAGE", values, "extra_column4=?", new String[]{uid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean deleteMessageByOperationMessage(String targetId, String uid) {
        return db().delete("RCT_MESSAGE", "target_id=? AND extra_column4=?", new String[]{targetId, uid}) > 0;
    }

    public void clearMessagebyTargetid(String targetId) {
        db().delete("RCT_MESSAGE", "target_id=?", new String[]{targetId});
    }

    /**
     * 把若干会话的消息标为已读；targetIds 是已转义（DatabaseUtils.sqlEscapeString）并以逗号连接的 id
     */
    public void clearSomeConversationUnreadMessageStatus(String targetIds) {
        if (StringUtil.isEmpty(targetIds)) {
            return;
        }
        db().execSQL("UPDATE RCT_MESSAGE SET read_status=1 WHERE read_status=0 AND target_id IN (" + targetIds + ")");
    }

    // ---- 会话 ----

    public boolean searchConversationByTargetId(String targetId) {
        return queryString("SELECT target_id FROM RCT_CONVERSATION WHERE target_id=?", targetId) != null;
    }

    public Map<String, String> getConversationTitleLocal(String targetId) {
        ArrayList<Map<String, String>> rows = RongIM_DBHelper.getRongIM_DBHelper()
                .queryBySql("SELECT target_id, category_id, conversation_title FROM RCT_CONVERSATION WHERE target_id=?", new String[]{targetId});
        return rows == null || rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
    }

    /**
     * 收到消息时建立或刷新会话
     */
    public void insertOrupdateConversationTB(Message message) {
        long time = Math.max(message.getSentTime(), message.getReceivedTime());
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        if (searchConversationByTargetId(message.getTargetId())) {
            ContentValues values = new ContentValues();
            values.put("last_time", time);
            db().update("RCT_CONVERSATION", values, "target_id=?", new String[]{message.getTargetId()});
        } else {
            ContentValues values = new ContentValues();
            values.put("target_id", message.getTargetId());
            values.put("category_id", message.getConversationType() == null ? Conversation.ConversationType.PRIVATE.getValue() : message.getConversationType().getValue());
            values.put("conversation_title", "");
            values.put("is_top", 0);
            values.put("last_time", time);
            db().insert("RCT_CONVERSATION", null, values);
        }
    }

    /**
     * 新会话默认接收通知
     */
    public void insertConversationNotifyStatus(Conversation.ConversationType type, String targetId) {
        ContentValues values = new ContentValues();
        values.put("extra_column1", 0);
        db().update("RCT_CONVERSATION", values, "target_id=? AND category_id=?", new String[]{targetId, String.valueOf(type.getValue())});
    }

    /**
     * opvalue 为 "1" 置顶，其它取消置顶
     */
    public void setConversationTopStatus(Conversation.ConversationType type, String targetId, String opvalue) {
        boolean top = "1".equals(opvalue);
        ContentValues values = new ContentValues();
        values.put("is_top", top ? 1 : 0);
        values.put("top_time", top ? System.currentTimeMillis() : 0);
        db().update("RCT_CONVERSATION", values, "target_id=?", new String[]{targetId});
    }

    public void removeConversation(Conversation.ConversationType type, String targetId) {
        db().delete("RCT_CONVERSATION", "target_id=?", new String[]{targetId});
    }

    public boolean updateConversationEncrptyType(String targetId, SetEncrptyGroupIQ.GroupEncrptyType type) {
        return saveEncrptyType(targetId, type == null ? null : type.getValue());
    }

    private boolean saveEncrptyType(String targetId, String encrptyType) {
        ContentValues values = new ContentValues();
        values.put("extra_column4", encrptyType);
        int rows = db().update("RCT_CONVERSATION", values, "target_id=?", new String[]{targetId});
        db().update("RCT_GROUP", values, "group_id=?", new String[]{targetId});
        return rows > 0;
    }

    /**
     * 单聊与群聊会话，置顶的在前，其余按最后时间倒序
     */
    public List<Conversation> getNewPriAndDisConversationList() {
        List<Conversation> list = new ArrayList<>();
        Cursor cursor = db().rawQuery("SELECT target_id, category_id, conversation_title, is_top, last_time, extra_column1, extra_column4 FROM RCT_CONVERSATION"
                + " WHERE category_id IN (?, ?) ORDER BY is_top DESC, last_time DESC", new String[]{
                String.valueOf(Conversation.ConversationType.PRIVATE.getValue()), String.valueOf(Conversation.ConversationType.DISCUSSION.getValue())});
        try {
            while (cursor.moveToNext()) {
                Conversation conversation = Conversation.obtain(Conversation.ConversationType.setValue(cursor.getInt(1)), cursor.getString(0), cursor.getString(2));
                conversation.setTop(cursor.getInt(3) == 1);
                conversation.setSentTime(cursor.getLong(4));
                conversation.setReceivedTime(cursor.getLong(4));
                conversation.setNotificationStatus(Conversation.ConversationNotificationStatus.setValue(cursor.getInt(5) == 1 ? 0 : 1));
                conversation.setEncrptyType(cursor.getString(6));
                conversation.setUnreadMessageCount(countUnread(conversation.getTargetId()));
                fillLatestMessage(conversation);
                list.add(conversation);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private int countUnread(String targetId) {
        String count = queryString("SELECT COUNT(*) FROM RCT_MESSAGE WHERE target_id=? AND message_direction=? AND read_status=0",
                targetId, String.valueOf(Message.MessageDirection.RECEIVE.getValue()));
        return count == null ? 0 : Integer.parseInt(count);
    }

    private void fillLatestMessage(Conversation conversation) {
        Cursor cursor = db().rawQuery("SELECT id, clazz_name, content, sender_id FROM RCT_MESSAGE WHERE target_id=? ORDER BY id DESC LIMIT 1",
                new String[]{conversation.getTargetId()});
        try {
            if (cursor.moveToFirst()) {
                conversation.setLatestMessageId(cursor.getInt(0));
                conversation.setObjectName(cursor.getString(1));
                String content = cursor.getString(2);
                conversation.setLatestMessage(NativeClient.getNativeInstance().renderMessageContent(cursor.getString(1),
                        content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8), null));
                conversation.setSenderUserId(cursor.getString(3));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * 只保留最近的 500 个会话（置顶的不删）
     */
    public void deleteConversationDataOnly500() {
        db().execSQL("DELETE FROM RCT_CONVERSATION WHERE is_top=0 AND target_id NOT IN (SELECT target_id FROM RCT_CONVERSATION"
                + " ORDER BY is_top DESC, last_time DESC LIMIT " + CONVERSATION_KEEP + ")");
    }

    // ---- 群（讨论组） ----

    /**
     * 被拉进一个新群：建群和会话；jsonObject 为群通知（operator、extension 为加入的成员）
     */
    public void insertConversationAndDiscussionTable(JSONObject jsonObject, String groupId) {
        String operator = jsonObject.optString("operator", "");
        String name = jsonObject.optString("groupName", jsonObject.optString("name", ""));
        Set<String> members = new LinkedHashSet<>(split(jsonObject.optString("extension", "")));
        if (StringUtil.isNotEmpty(operator)) {
            members.add(operator);
        }
        ContentValues group = new ContentValues();
        group.put("group_id", groupId);
        group.put("group_name", name);
        group.put("member_ids", join(new ArrayList<>(members)));
        group.put("member_count", members.size());
        group.put("create_time", System.currentTimeMillis());
        db().insertWithOnConflict("RCT_GROUP", null, group, SQLiteDatabase.CONFLICT_REPLACE);
        if (!searchConversationByTargetId(groupId)) {
            ContentValues conversation = new ContentValues();
            conversation.put("target_id", groupId);
            conversation.put("category_id", Conversation.ConversationType.DISCUSSION.getValue());
            conversation.put("conversation_title", name);
            conversation.put("is_top", 0);
            conversation.put("last_time", System.currentTimeMillis());
            db().insert("RCT_CONVERSATION", null, conversation);
        }
    }

    public String getDiscussionMember(String groupId) {
        String members = queryString("SELECT member_ids FROM RCT_GROUP WHERE group_id=?", groupId);
        return members == null ? "" : members;
    }

    private void setMembers(String groupId, List<String> members) {
        ContentValues values = new ContentValues();
        values.put("member_ids", join(members));
        values.put("member_count", members.size());
        db().update("RCT_GROUP", values, "group_id=?", new String[]{groupId});
        Discussion cached = RongContext.getInstance().getCacheDiscussInfo().get(groupId);
        if (cached != null) {
            cached.setMemberIdList(members);
        }
    }

    public void addGroupMember(String groupId, List<String> userIds) {
        Set<String> members = new LinkedHashSet<>(split(getDiscussionMember(groupId)));
        members.addAll(userIds);
        setMembers(groupId, new ArrayList<>(members));
    }

    public void deleteGroupMember(String groupId, String userId) {
        List<String> members = split(getDiscussionMember(groupId));
        List<String> left = new ArrayList<>();
        for (String member : members) {
            if (!member.equalsIgnoreCase(userId)) {
                left.add(member);
            }
        }
        setMembers(groupId, left);
    }

    public void setGroupAndConversationTitle(String title, String groupId) {
        ContentValues group = new ContentValues();
        group.put("group_name", title);
        db().update("RCT_GROUP", group, "group_id=?", new String[]{groupId});
        ContentValues conversation = new ContentValues();
        conversation.put("conversation_title", title);
        db().update("RCT_CONVERSATION", conversation, "target_id=?", new String[]{groupId});
    }

    /**
     * 设为管理员（已是管理员时不变）
     */
    public void updateGroupAdminById(String groupId, String userId) {
        List<String> admins = split(queryString("SELECT admin_id FROM RCT_GROUP WHERE group_id=?", groupId));
        for (String admin : admins) {
            if (admin.equalsIgnoreCase(userId)) {
                return;
            }
        }
        admins.add(userId);
        ContentValues values = new ContentValues();
        values.put("admin_id", join(admins));
        db().update("RCT_GROUP", values, "group_id=?", new String[]{groupId});
    }

    public void ChangeGroupIcon(String groupId, String mediaId) {
        ContentValues values = new ContentValues();
        values.put("portrait_urls", mediaId);
        db().update("RCT_GROUP", values, "group_id=?", new String[]{groupId});
    }

    public void setDiscussionEncrptyType(String groupId, String encrptyType) {
        saveEncrptyType(groupId, encrptyType);
    }

    private Discussion getLocalDiscussion(String groupId) {
        Cursor cursor = db().rawQuery("SELECT group_id, group_name, member_ids, admin_id, extra_column4, extra_column5, extra_column6 FROM RCT_GROUP WHERE group_id=?", new String[]{groupId});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Discussion discussion = new Discussion(cursor.getString(0), cursor.getString(1));
            discussion.setMemberIdList(split(cursor.getString(2)));
            List<String> admins = split(cursor.getString(3));
            discussion.setAdmins(admins);
            if (!admins.isEmpty()) {
                discussion.setCreatorId(admins.get(0));
            }
            if (StringUtil.isNotEmpty(cursor.getString(4))) {
                discussion.setEnCrptyGroupType(cursor.getString(4));
            }
            discussion.setCommonMembersAddGroupUser(!"false".equals(cursor.getString(5)));
            discussion.setDRCodeAddGroupUser(!"false".equals(cursor.getString(6)));
            return discussion;
        } finally {
            cursor.close();
        }
    }

    private void saveDiscussion(Discussion discussion) {
        ContentValues group = new ContentValues();
        group.put("group_id", discussion.getId());
        group.put("group_name", discussion.getName());
        group.put("member_ids", join(discussion.getMemberIdList()));
        group.put("member_count", discussion.getMemberIdList().size());
        List<String> admins = new ArrayList<>();
        if (StringUtil.isNotEmpty(discussion.getCreatorId())) {
            admins.add(discussion.getCreatorId());
        }
        for (String admin : discussion.getAdmins()) {
            if (!admins.contains(admin)) {
                admins.add(admin);
            }
        }
        group.put("admin_id", join(admins));
        group.put("extra_column4", discussion.getEnCrptyGroupType());
        group.put("extra_column5", String.valueOf(discussion.isCommonMembersAddGroupUser()));
        group.put("extra_column6", String.valueOf(discussion.isDRCodeAddGroupUser()));
        if (db().update("RCT_GROUP", group, "group_id=?", new String[]{discussion.getId()}) == 0) {
            db().insert("RCT_GROUP", null, group);
        }
        if (!searchConversationByTargetId(discussion.getId())) {
            ContentValues conversation = new ContentValues();
            conversation.put("target_id", discussion.getId());
            conversation.put("category_id", Conversation.ConversationType.DISCUSSION.getValue());
            conversation.put("conversation_title", discussion.getName());
            conversation.put("is_top", 0);
            conversation.put("last_time", System.currentTimeMillis());
            db().insert("RCT_CONVERSATION", null, conversation);
        } else {
            setGroupAndConversationTitle(discussion.getName(), discussion.getId());
        }
    }

    /**
     * 从服务器取群信息存到本地，完成后回调（callback 可为 null）
     */
    public void requestDiscussionToLocation(final String groupId, final CreateDiscussionCallback callback) {
        RongIMClient.getInstance().getDiscussion(groupId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                if (discussion == null) {
                    if (callback != null) {
                        callback.onFailure(-1);
                    }
                    return;
                }
                saveDiscussion(discussion);
                RongIM.getInstance().refreshDiscussionCache(discussion);
                if (callback != null) {
                    callback.onComplete(discussion);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onFailure(errorCode == null ? -1 : errorCode.getValue());
                }
            }
        });
    }

    /**
     * 先取本地；本地没有或 force 时从服务器取
     */
    public void getDiscussion(String groupId, boolean force, CreateDiscussionCallback callback) {
        Discussion local = force ? null : getLocalDiscussion(groupId);
        if (local != null) {
            if (callback != null) {
                callback.onComplete(local);
            }
            return;
        }
        requestDiscussionToLocation(groupId, callback);
    }

    public void getDiscussionIfNotExist(String groupId) {
        if (getLocalDiscussion(groupId) == null) {
            requestDiscussionToLocation(groupId, null);
        }
    }

    public interface CreateDiscussionCallback {
        void onComplete(Discussion discussion);

        void onFailure(int errorCode);
    }

    public interface OnReceiveMessageListener {
        void onReceived(Message message, int left);
    }
}
