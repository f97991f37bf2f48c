package com.zalmevel.platform.adapter;

import android.content.Context;

import com.zalmevel.platform.bean.MeetingMember;

import java.util.List;

/**
 * 视频会议的成员列表
 */
public class VideoMeetingAdapter extends MeetingMemberAdapter {

    private OnItemClickListener itemClickListener;

    public VideoMeetingAdapter(Context context, List<MeetingMember> members) {
        super(context, members);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    void onItemClicked(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
