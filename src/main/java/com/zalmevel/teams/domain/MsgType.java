/*
 * Integer codes held in MsgObject.msgType, kept only at source level. Only the call codes match
 * UIMessageType, so getMsgObjectFromUI translates the other codes.
 */
package com.zalmevel.teams.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MsgType {
    int TXT = 1001;
    int TXT_LNK = 1002;
    int TXT_AT = 1003;
    int AUDIO_CALL = 1601;
    int VIDEO_CALL = 1602;
    int VOICE = 3001;
    int IMG = 2001;
    int FILE = 4001;
    int LOCATION = 5001;
    int VIDEO = 6001;
    int ENTITY = 8000;
    int REVOKE_SHAKE = 7000;
    int CUSTOM = 1500;
    int NOTIFICATION = 14000;
}
