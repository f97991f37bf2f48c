package com.zalmevel.teams.constant;

/**
 * Kinds of conversation. The value is what uris and the server carry; ChatTarget parcels the
 * ordinal, so the order here must not change.
 */
public enum ConversationType {
    PRIVATE(1, "private"),
    GROUP(2, "group"),
    SYSTEM(4, "system"),
    HELPER(6, "helper"),
    OTHER_TEAM(8, "other_team"),
    OTHER_TEAM_FOLDER(5, "other_team_folder");

    private final int value;
    private final String name;

    ConversationType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static ConversationType fromValue(int value) {
        for (ConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
