package com.zalmevel.teams.utils;

import com.zalmevel.teams.domain.UIMessageType;
import com.zalmevel.teams.imlib.R;
import com.zalmevel.teams.imlib.TalriLiaClient;

public class ResourcesUtils {
    public static String getString(int resId) {
        return TalriLiaClient.getContext().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return TalriLiaClient.getContext().getString(resId, formatArgs);
    }

    /**
     * The name of a message type (UIMessageType), e.g. "图片" for an image.
     */
    public static String getTypeString(int type) {
        int resId;
        switch (type) {
            case UIMessageType.TYPE_TXT:
                resId = R.string.et_type_text;
                break;
            case UIMessageType.TYPE_IMG:
                resId = R.string.et_type_image;
                break;
            case UIMessageType.TYPE_VOICE:
                resId = R.string.et_type_voice;
                break;
            case UIMessageType.TYPE_FILE:
                resId = R.string.et_type_file;
                break;
            case UIMessageType.TYPE_LOCATION:
                resId = R.string.et_type_location;
                break;
            case UIMessageType.TYPE_MEDIA:
                resId = R.string.et_type_video;
                break;
            case UIMessageType.TYPE_ENTITY:
                resId = R.string.et_type_entity;
                break;
            case UIMessageType.TYPE_AUDIO_CALL:
                resId = R.string.et_audio_chat;
                break;
            case UIMessageType.TYPE_VIDEO_CALL:
                resId = R.string.et_video_chat;
                break;
            default:
                resId = R.string.et_type_message;
                break;
        }
        return getString(resId);
    }
}
