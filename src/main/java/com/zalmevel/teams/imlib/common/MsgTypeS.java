package com.zalmevel.teams.imlib.common;

import com.zalmevel.teams.utils.ResourcesUtils;

/**
 * Names of the server's message types, which share their numbers with UIMessageType.
 */
class MsgTypeS {
    static String getTypeString(int type) {
        return ResourcesUtils.getTypeString(type);
    }
}
