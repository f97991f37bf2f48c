// Stand-in for RongCloud IMLib's io.rong.imlib.model.Discussion (not served), with this app's group
// settings (admins, group type, encryption, member limit, history visibility, invite rights, muting).
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Discussion {
    private String id;
    private String name;
    private String creatorId;
    private List<String> memberIdList = new ArrayList<>();
    private List<String> admins = new ArrayList<>();
    private String groupType = "0";
    private String enCrptyGroupType = "0";
    private int maxGroupMember = -1; // no limit of its own until one is set (the app then shows its default)
    private String seeHistoryMsg;
    private boolean commonMembersAddGroupUser = true;
    private boolean dRCodeAddGroupUser = true;
    private boolean disableWords;
    private boolean disableMsgRead;
    private boolean onlyUseReciveNotifyMessageEncrptyType;

    public Discussion(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** A discussion with its creator (owner), as a transfer of ownership makes it. */
    public Discussion(String id, String creatorId, String name) {
        this(id, name);
        this.creatorId = creatorId;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCreatorId() { return creatorId; }
    public void setCreatorId(String creatorId) { this.creatorId = creatorId; }
    public List<String> getMemberIdList() { return memberIdList; }
    public void setMemberIdList(List<String> memberIdList) { this.memberIdList = memberIdList; }
    public List<String> getAdmins() { return admins; }
    public void setAdmins(List<String> admins) { this.admins = admins; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String groupType) { this.groupType = groupType; }
    public String getEnCrptyGroupType() { return enCrptyGroupType; }
    public void setEnCrptyGroupType(String enCrptyGroupType) { this.enCrptyGroupType = enCrptyGroupType; }
    public int getMaxGroupMember() { return maxGroupMember; }
    public void setMaxGroupMember(int maxGroupMember) { this.maxGroupMember = maxGroupMember; }
    public String getSeeHistoryMsg() { return seeHistoryMsg; }
    public void setSeeHistoryMsg(String seeHistoryMsg) { this.seeHistoryMsg = seeHistoryMsg; }
    public boolean isCommonMembersAddGroupUser() { return commonMembersAddGroupUser; }
    public void setCommonMembersAddGroupUser(boolean v) { this.commonMembersAddGroupUser = v; }
    public boolean isDRCodeAddGroupUser() { return dRCodeAddGroupUser; }
    public void setDRCodeAddGroupUser(boolean v) { this.dRCodeAddGroupUser = v; }
    public boolean isDisableWords() { return disableWords; }
    public void setDisableWords(boolean disableWords) { this.disableWords = disableWords; }
    public boolean isDisableMsgRead() { return disableMsgRead; }
    public void setDisableMsgRead(boolean disableMsgRead) { this.disableMsgRead = disableMsgRead; }
    /** Set on a discussion that only carries a changed encryption type (refreshes the title, not the members). */
    public boolean isOnlyUseReciveNotifyMessageEncrptyType() { return onlyUseReciveNotifyMessageEncrptyType; }
    public void setOnlyUseReciveNotifyMessageEncrptyType(boolean v) { this.onlyUseReciveNotifyMessageEncrptyType = v; }
}
