package com.zalmevel.teams.domain;

public enum ConversationItemSortType {
    fixedInTop,
    Default,
    fixedInBottom
}
