/*
 * Holds a group's details and the caller's role in the group, and passes them between Android
 * components as a Parcelable. The three permission checks share one rule: editing is allowed for
 * owners and admins. The Parcel constructor delegates to readFromParcel, so both ways of reading
 * take the same path. writeToParcel and readFromParcel must agree on field order.
 */
package com.zalmevel.teams.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.teams.utils.GroupMemberRoleHelper;

public class GroupInfo implements Parcelable {
    public String groupId;
    public UserInfo host;
    public int type;
    public int memberCount;
    public boolean showMemberName;
    public boolean disturb;
    public String announce;
    public String groupName;
    public int roleType;
    public String module, entityId;
    public int mask;
    public Uri avatar;

    public GroupInfo() {

    }

    /**
     * Sets only the id and type; every other field keeps its default (null, 0 or false) until it
     * is assigned.
     */
    public GroupInfo(String gId, int type) {
        this.groupId = gId;
        this.type = type;
    }

    /**
     * All three canEdit checks use the same owner-or-admin rule, so a role change affects avatar,
     * name and announcement editing together.
     */
    public boolean canEditAvatar() {
        return roleType == GroupMemberRoleHelper.ROLE_OWNER || roleType == GroupMemberRoleHelper.ROLE_ADMIN;
    }

    public boolean canEditGroupName() {
        return roleType == GroupMemberRoleHelper.ROLE_OWNER || roleType == GroupMemberRoleHelper.ROLE_ADMIN;
    }

    public boolean canEditGroupAnnounce() {
        return roleType == GroupMemberRoleHelper.ROLE_OWNER || roleType == GroupMemberRoleHelper.ROLE_ADMIN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order, with groupName last. readFromParcel
        // mirrors it exactly, so any change here needs the same change there.
        dest.writeString(this.groupId);
        dest.writeInt(this.type);
        dest.writeParcelable(this.host, flags);
        dest.writeInt(this.memberCount);
        dest.writeByte(this.showMemberName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disturb ? (byte) 1 : (byte) 0);
        dest.writeString(this.announce);
        dest.writeInt(this.roleType);
        dest.writeString(this.module);
        dest.writeString(this.entityId);
        dest.writeInt(this.mask);
        dest.writeParcelable(this.avatar, flags);
        dest.writeString(this.groupName);
    }

    protected GroupInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing instance can be refilled from a Parcel; every field is overwritten,
     * not merged. host and avatar are read with the class loaders of UserInfo and Uri, matching
     * the writeParcelable calls.
     */
    public void readFromParcel(Parcel in) {
        this.groupId = in.readString();
        this.type = in.readInt();
        this.host = in.readParcelable(UserInfo.class.getClassLoader());
        this.memberCount = in.readInt();
        this.showMemberName = in.readByte() != 0;
        this.disturb = in.readByte() != 0;
        this.announce = in.readString();
        this.roleType = in.readInt();
        this.module = in.readString();
        this.entityId = in.readString();
        this.mask = in.readInt();
        this.avatar = in.readParcelable(Uri.class.getClassLoader());
        this.groupName = in.readString();
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel source) {
            return new GroupInfo(source);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
