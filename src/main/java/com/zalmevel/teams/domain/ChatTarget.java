/*
 * Identifies the other side of a chat and carries it between Android components as a Parcelable.
 * The other side can be a single user given by a cid/uid pair, a group given by its id, or a
 * system group, and fixed cid/uid pairs back the helper and folder entries. Instances come only
 * from the static factories, since the no-argument constructor is private, or from a Parcel. Each
 * factory fills just the fields that matter for its conversation type and leaves the rest at their
 * defaults. equals and hashCode use the identifying fields only, and writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.module.Message;

import java.util.Arrays;

public class ChatTarget implements Parcelable {

    private ConversationType conversationType;
    private int groupType;
    private String groupId;
    private long sysGroupId;
    private long sysType;

    private String rCid; // 目标 cid
    private String rUid; // 目标 uid

    private int groupMask;
    private String entityId;

    /**
     * Set only by getSingleMsgTarget for PRIVATE targets: true when both cid and uid match the
     * stored login values, so a chat with the logged-in user can be recognised. It stays false for
     * every other factory and takes no part in equals or hashCode.
     */
    private boolean loginUser;

    private ChatTarget() {
        super();
    }

    /**
     * Empty ids and the value "0" are rejected with IllegalArgumentException before anything is
     * built. The exact pair "10000"/"10000" becomes HELPER, with the same fields
     * getHelperMsgTarget sets; any other pair becomes PRIVATE. For example, ("3","3") gives
     * PRIVATE, with loginUser computed against the stored login ids.
     */
    public static ChatTarget getSingleMsgTarget(String rCid, String rUid) {
        if (TextUtils.isEmpty(rCid) || TextUtils.isEmpty(rUid)) {
            throw new IllegalArgumentException("cid or uid is null...");
        }
        if ("0".equals(rCid) || "0".equals(rUid)) {
            throw new IllegalArgumentException("cid or uid is 0...");
        }
        ChatTarget target = new ChatTarget();
        if ("10000".equals(rCid) && "10000".equals(rUid)) {
            target.conversationType = ConversationType.HELPER;
        } else {
            target.conversationType = ConversationType.PRIVATE;
            // Both ids must match; a matching uid with a different cid leaves loginUser false.
            target.loginUser = TextUtils.equals(SharedPreferencesUtil.getLoginUid(), rUid) && TextUtils.equals(SharedPreferencesUtil.getLoginCid(), rCid);
        }

        target.rCid = rCid;
        target.rUid = rUid;
        return target;
    }

    /**
     * Uses fixed ids and skips the checks in getSingleMsgTarget; isEteamsHelper returns false here
     * because the uid is "10001".
     */
    public static ChatTarget getOtherTeamFolder() {
        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.OTHER_TEAM_FOLDER;
        target.rCid = "10000";
        target.rUid = "10001";
        return target;
    }

    /**
     * Stores cid and uid exactly as given, with no empty or "0" check, so null ids can reach
     * equals, which treats two nulls as equal.
     */
    public static ChatTarget getOtherTeamTarget(String cid, String uid) {
        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.OTHER_TEAM;
        target.rCid = cid;
        target.rUid = uid;
        return target;
    }

    /**
     * Delegates with groupType 0.
     */
    public static ChatTarget getGroupMsgTarget(String groupid) {
        return getGroupMsgTarget(0, groupid);
    }

    public static ChatTarget getGroupMsgTarget(int groupType, String groupid) {
        if (TextUtils.isEmpty(groupid)) {
            throw new IllegalArgumentException("null params");
        }
        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.GROUP;
        target.groupType = groupType;
        target.groupId = groupid;
        return target;
    }

    public static ChatTarget getGroupMsgTarget(String groupid, int groupMask) {
        return getGroupMsgTarget(groupid, groupMask, "");
    }

    /**
     * The only overload that sets groupMask and entityId. Neither field is part of equals or
     * hashCode, so targets for the same group id with different masks compare equal.
     */
    public static ChatTarget getGroupMsgTarget(String groupid, int groupMask, String entityId) {
        if (TextUtils.isEmpty(groupid)) {
            throw new IllegalArgumentException("null params");
        }
        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.GROUP;
        target.groupType = 0;
        target.groupId = groupid;
        target.groupMask = groupMask;
        target.entityId = entityId;
        return target;
    }


    public static ChatTarget getHelperMsgTarget() {
        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.HELPER;
        target.rCid = "10000";
        target.rUid = "10000";
        return target;
    }

    /**
     * Goes through getSingleMsgTarget, so the result is PRIVATE rather than HELPER, and
     * isCustomConsult returns true for it.
     */
    public static ChatTarget getConsultFoldTarget() {
        //cid和uid都为3
        return getSingleMsgTarget("3", "3");
    }

    /**
     * Leaves sysType at 0, so the result equals getSystemType(groupId, 0) but not a target for the
     * same group with another sysType.
     */
    public static ChatTarget getSystemTarget(long groupId) {
        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.SYSTEM;
        target.sysGroupId = groupId;
        return target;
    }

    public static ChatTarget getSystemType(long sysGrpId, long sysType) {
        ChatTarget target = new ChatTarget();
        target.conversationType = ConversationType.SYSTEM;
        target.sysGroupId = sysGrpId;
        target.sysType = sysType;
        return target;
    }

    /**
     * Uses the single-chat path when both to_cid and to_uid are non-empty, and otherwise falls
     * back to the group id. Returns null when neither is present. Exceptions from
     * getSingleMsgTarget propagate, so a message whose to_cid is "0" throws.
     */
    public static ChatTarget getChatTargetFromMessage(Message message) {
        ChatTarget target = null;
        if (!TextUtils.isEmpty(message.getTo_cid()) && !TextUtils.isEmpty(message.getTo_uid())) {
            target = ChatTarget.getSingleMsgTarget(message.getTo_cid(), message.getTo_uid());
        } else if (!TextUtils.isEmpty(message.getGroup_id())) {
            target = ChatTarget.getGroupMsgTarget(message.getGroupType(), message.getGroup_id());
        }
        return target;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    /**
     * Checks the ids only, not conversationType, so any target holding "10000" as both cid and uid
     * counts, whatever its type.
     */
    public boolean isEteamsHelper() {
        if ("10000".equals(getrUid()) && "10000".equals(getrCid())) {
            return true;
        }
        return false;
    }

    public boolean isCustomConsult() {
        if ("3".equals(getrCid()) && "3".equals(getrUid())) {
            return true;
        }
        return false;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getSysGroupId() {
        return sysGroupId;
    }

    public long getSysType() {
        return sysType;
    }

    public int getGroupMask() {
        return groupMask;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getrCid() {
        return rCid;
    }

    public String getrUid() {
        return rUid;
    }

    public boolean isLoginUser() {
        return loginUser;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ChatTarget) {
            if (conversationType == ((ChatTarget) o).conversationType
                    && TextUtils.equals(groupId, ((ChatTarget) o).groupId)
                    && groupType == ((ChatTarget) o).groupType
                    && TextUtils.equals(rCid, ((ChatTarget) o).rCid)
                    && TextUtils.equals(rUid, ((ChatTarget) o).rUid)
                    && sysGroupId == ((ChatTarget) o).sysGroupId
                    && sysType == ((ChatTarget) o).sysType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, taking the type's getName() in place
        // of the enum value.
        Object[] datas = new Object[]{conversationType.getName(), groupId, groupType, rCid, rUid, sysGroupId, sysType};
        return Arrays.hashCode(datas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1; otherwise the ordinal is written. The reader maps it back
        // through values(), so both sides need the same ConversationType constant order.
        dest.writeInt(this.conversationType == null ? -1 : this.conversationType.ordinal());
        dest.writeString(this.groupId);
        dest.writeInt(this.groupType);
        dest.writeString(this.rCid);
        dest.writeString(this.rUid);
        dest.writeLong(this.sysGroupId);
        dest.writeLong(this.sysType);
        dest.writeInt(this.groupMask);
        dest.writeString(this.entityId);
        dest.writeByte(this.loginUser ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same position on both sides, or every later value shifts.
     */
    protected ChatTarget(Parcel in) {
        int tmpConversationType = in.readInt();
        this.conversationType = tmpConversationType == -1 ? null : ConversationType.values()[tmpConversationType];
        this.groupId = in.readString();
        this.groupType = in.readInt();
        this.rCid = in.readString();
        this.rUid = in.readString();
        this.sysGroupId = in.readLong();
        this.sysType = in.readLong();
        this.groupMask = in.readInt();
        this.entityId = in.readString();
        this.loginUser = in.readByte() != 0;
    }

    public static final Creator<ChatTarget> CREATOR = new Creator<ChatTarget>() {
        @Override
        public ChatTarget createFromParcel(Parcel source) {
            return new ChatTarget(source);
        }

        @Override
        public ChatTarget[] newArray(int size) {
            return new ChatTarget[size];
        }
    };
}
