package com.zalmevel.teams.imlib.module;

/**
 * A group as the IM server lists it.
 */
public class Group {
    private String group_id;
    private int type;
    private String name;
    private int user_num;
    private String avatar;
    private String announce;

    public Group() {
    }

    public Group(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getUser_num() {
        return user_num;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAnnounce() {
        return announce;
    }
}
