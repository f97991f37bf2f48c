/*
 * Integer codes held in UIMessage.messageType. The two call codes equal MsgType's values. The
 * other codes form a separate set that getMsgObjectFromUI maps onto MsgType codes.
 */
package com.zalmevel.teams.domain;

public interface UIMessageType {
    int TYPE_NOTICE = -1;
    int TYPE_UNKNOWN = -2;
    //类型
    int TYPE_TXT = 1;
    int TYPE_IMG = 2;
    int TYPE_VOICE = 3;
    int TYPE_FILE = 4;
    int TYPE_LOCATION = 5;
    int TYPE_TXT_IMG = 6;
    int TYPE_MEDIA = 7;
    int TYPE_ENTITY = 8;
    int TYPE_AUDIO_CALL = 1601;
    int TYPE_VIDEO_CALL = 1602;

    int TYPE_INTERNATIONAL = 9;//国际化消息
    int TYPE_REVOKE = 10;
    int TYPE_SHAKE = 11;//窗口抖动
    int TYPE_MSG_BLOCK = 12;//消息阻塞
    int TYPE_SESSION_INNER_NOTIFICATION = 14;//会话内通知
    int TYPE_CUSTOM=15;//自定义消息
}
