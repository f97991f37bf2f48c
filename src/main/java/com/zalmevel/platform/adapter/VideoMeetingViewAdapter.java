package com.zalmevel.platform.adapter;

import android.content.Context;

import com.zalmevel.platform.bean.MeetingMember;

import java.util.List;

/**
 * 视频会议底部的小画面列表
 */
public class VideoMeetingViewAdapter extends MeetingMemberAdapter {

    public VideoMeetingViewAdapter(Context context, List<MeetingMember> members) {
        super(context, members);
    }
}
