package com.zalmevel.platform.adapter;

import android.content.Context;

import com.zalmevel.platform.bean.MeetingMember;

import java.util.List;

/**
 * 视频会议的成员列表
 */
public class VideoMeetingAdapter extends MeetingMemberAdapter {

    public VideoMeetingAdapter(Context context, List<MeetingMember> members) {
        super(context, members);
    }
}
