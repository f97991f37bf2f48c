/*
 * Converts conversation sessions between three forms: IMSession records from the IM library,
 * stored SessionEntity rows, and ConversationItem objects. The session type code picks how each
 * item's chat target is built, and an unmatched code leaves that target null. The IMSession path
 * also turns "0" placeholders into empty strings, scales the update time by 1000 and resolves the
 * image. The item-to-entity conversion saves the chat target's ids in entity fields that
 * transformSessionEntity reads back to rebuild the target.
 */
package com.zalmevel.teams.domain.mapper;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.db.SessionEntity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imlib.R;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.module.IMSession;

import java.util.ArrayList;
import java.util.List;

public class ConversationItemMapper {

    /**
     * Items left with a null chatTarget are dropped, and any exception for one session is printed
     * and that session skipped, so the result can be shorter than the input.
     */
    public List<ConversationItem> transformImSessionList(List<IMSession> imSessions){
        List<ConversationItem> list = new ArrayList<>();
        for (IMSession session: imSessions){
            try{
                ConversationItem item = transformImSession(session);
                if(item.chatTarget != null) {
                    list.add(item);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * A session type matching no case, such as 6, falls through the switch with chatTarget still
     * null, which the list method uses as its filter.
     */
    private ConversationItem transformImSession(IMSession session){
        ConversationItem item = new ConversationItem();
        item.id = session.getSession_id();
        switch (session.getSession_type()) {
            // single chat
            case 1:
                item.chatTarget = ChatTarget.getSingleMsgTarget(
                        session.getFrom_cid(),
                        session.getFrom_uid());
                break;
            // group chat
            case 2:
                String groupTaskId = session.getGroup_task_id();
                // A group task id of "0" is treated as no task and passed on as an empty string.
                if("0".equals(groupTaskId)){
                    groupTaskId = "";
                }
                item.chatTarget = ChatTarget.getGroupMsgTarget(
                        session.getGroup_id(),
                        session.getGroup_mask(),
                        groupTaskId);
                break;
            // concern
            case 3:
                // Concern sessions build the same single-chat target as type 1, from the sender's
                // cid and uid.
                item.chatTarget = ChatTarget.getSingleMsgTarget(
                        session.getFrom_cid(),
                        session.getFrom_uid());
                break;
            // system
            case 4:
                item.chatTarget = ChatTarget.getSystemTarget(session.getGroup());
                break;
            // other team
            case 8:
                item.chatTarget = ChatTarget.getOtherTeamTarget(
                        session.getTo_cid(),
                        session.getTo_uid());
                break;
            // system message
            case 7:
                // Type 7 uses the group target overload that takes a number and the group id, not
                // the mask and task id.
                item.chatTarget = ChatTarget.getGroupMsgTarget(1,
                        session.getGroup_id());
                break;
            // other team folder
            case 5:
                item.chatTarget = ChatTarget.getOtherTeamFolder();
                break;
        }
        item.title = session.getSession_title();
        item.subTitle = session.getSession_subTitle();
        // Remind fields are set only for a nonzero flag; otherwise the item keeps its defaults. An
        // empty or "0" remind message id becomes "".
        if(session.getRemind_flag() != 0){
            item.remindType = session.getRemind_flag();
            String msgId = TextUtils.isEmpty(session.getRemind_msgid()) || "0".equals(session.getRemind_msgid()) ? "" :
                    session.getRemind_msgid();
            item.remindMsgId = msgId;
        }
        item.top = session.getTop_status() == 1;
        // Scaling by 1000 turns 1500 into 1500000, and the 1000L literal makes the multiplication
        // run in long.
        item.updateTime = session.getUpdate_tm() * 1000L;
        // The cast to int truncates counts outside the int range.
        item.unreadCount = (int) session.getUnread_count();
        item.sessionType = session.getSession_type();
        // Image priority: type 8 always gets a bundled drawable as a "res" Uri built from its
        // resource id and ignores img and avatar; otherwise an explicit img wins, then a
        // non-empty, non-"0" avatar key turned into a large image URL. If none applies, image
        // stays unset.
        if(session.getSession_type() == 8){
            item.needTop = false;
            item.image = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.et_ic_other_team)).build();
        }else if(!TextUtils.isEmpty(session.getImg())){
            item.image = Uri.parse(session.getImg());
        } else {
            if(!TextUtils.isEmpty(session.getAvatar()) && !"0".equals(session.getAvatar())){
                item.image = Uri.parse(TalriLiaClient.getFileUrlGenerator().getImageLargeUrl(session.getAvatar()));
            }
        }
        // A reminder value of 0 marks the conversation as do-not-disturb.
        item.disturb = session.getReminder() == 0;

        return item;
    }

    public List<ConversationItem> transformSessionEntityList(List<SessionEntity> sessions){
        List<ConversationItem> list = new ArrayList<>();
        for (SessionEntity session: sessions){
            try{
                // No chatTarget filter here, so an entity whose type has no case
                // comes back with a null chatTarget.
                list.add(transformSessionEntity(session));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Fields are copied as stored, with no "0" normalisation or time scaling, since those were
     * applied before saving.
     */
    public ConversationItem transformSessionEntity(SessionEntity session){
        ConversationItem item = new ConversationItem();
        item.id = session.id;
        switch (session.sessionType) {
            case 1:
            case 3:
                // the helper account
                if("10000".equals(session.cid) &&
                        "10000".equals(session.uid)){
                    item.chatTarget = ChatTarget.getHelperMsgTarget();
                }else{
                    item.chatTarget = ChatTarget.getSingleMsgTarget(session.cid, session.uid);
                }
                break;
            case 2:
                // The third argument here is the stored entityId, which transformConversationItem
                // takes from the chat target's getEntityId.
                item.chatTarget = ChatTarget.getGroupMsgTarget(session.groupId, session.groupMask, session.entityId);
                break;
            case 4:
                item.chatTarget = ChatTarget.getSystemTarget(session.sysGroupId);
                break;
            case 7:
                item.chatTarget = ChatTarget.getGroupMsgTarget(1, session.groupId);
                break;
            case 8:
                item.chatTarget = ChatTarget.getOtherTeamTarget(session.cid, session.uid);
                break;
            case 5:
                item.chatTarget = ChatTarget.getOtherTeamFolder();
                break;
        }
        item.sessionType = session.sessionType;
        item.top = session.top;
        item.unreadCount = session.unreadCount;
        item.disturb = session.disturb;
        item.remindMsgId = session.remindMsgId;
        item.remindType = session.remindType;
        item.title = session.title;
        item.subTitle = session.subTitle;
        item.updateTime = session.updateTime;
        // transformConversationItem writes "" when there is no image, so an empty path reads back
        // as a null image.
        if(!TextUtils.isEmpty(session.imagePath)){
            item.image = Uri.parse(session.imagePath);
        }
        item.draft = session.draft;
        // The reply target is kept as JSON text and parsed back into a UIMessage with GsonUtil; a
        // null or empty value leaves it null.
        if(!TextUtils.isEmpty(session.draftReplyTarget)){
            item.draftReplyTarget = GsonUtil.getObject(session.draftReplyTarget, UIMessage.class);
        }
        item.draftReplyType = session.draftReplyType;
        return item;
    }

    /**
     * Items without a chatTarget are skipped because transformConversationItem dereferences it;
     * there is no try/catch here, so any other exception reaches the caller.
     */
    public List<SessionEntity> transformConversationItemList(List<ConversationItem> conversationItems) {
        List<SessionEntity> sessionEntities = new ArrayList<>();
        for (ConversationItem item : conversationItems) {
            if(item.chatTarget != null){
                sessionEntities.add(transformConversationItem(item));
            }
        }
        return sessionEntities;
    }

    private SessionEntity transformConversationItem(ConversationItem conversationItem) {
        SessionEntity session = new SessionEntity();
        session.id = conversationItem.id;
        session.sessionType = conversationItem.sessionType;
        // All six target id fields are copied whatever the session type; which of them hold values
        // depends on how the target was built.
        session.cid = conversationItem.chatTarget.getrCid();
        session.uid = conversationItem.chatTarget.getrUid();
        session.groupId = conversationItem.chatTarget.getGroupId();
        session.groupMask = conversationItem.chatTarget.getGroupMask();
        session.entityId = conversationItem.chatTarget.getEntityId();
        session.sysGroupId = conversationItem.chatTarget.getSysGroupId();
        session.title = conversationItem.title;
        session.subTitle = conversationItem.subTitle;
        session.top = conversationItem.top;
        session.unreadCount = conversationItem.unreadCount;
        session.disturb = conversationItem.disturb;
        session.remindMsgId = conversationItem.remindMsgId;
        session.remindType = conversationItem.remindType;
        session.updateTime = conversationItem.updateTime;
        // A null image is stored as "" so the read side can test it with TextUtils.isEmpty.
        session.imagePath = conversationItem.image == null ? "" : conversationItem.image.toString();
        session.draft = conversationItem.draft;
        // The reply target is serialised only when present; otherwise the entity keeps its default
        // for that field.
        if(conversationItem.draftReplyTarget != null){
            session.draftReplyTarget = GsonUtil.toJson(conversationItem.draftReplyTarget);
        }
        session.draftReplyType = conversationItem.draftReplyType;
        return session;
    }
}
