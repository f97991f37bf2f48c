package com.zalmevel.platform.adapter;

import android.content.Context;

import com.zalmevel.platform.bean.MeetingMember;

import java.util.List;

/**
 * 语音会议的成员列表
 */
public class VoiceMeetingAdapter extends MeetingMemberAdapter {

    public VoiceMeetingAdapter(Context context, List<MeetingMember> members) {
        super(context, members);
    }
}
