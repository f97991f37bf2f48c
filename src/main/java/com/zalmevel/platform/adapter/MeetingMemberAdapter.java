package com.zalmevel.platform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.platform.bean.MeetingMember;

import java.util.List;

/**
 * 会议成员格子的公共部分：头像位显示名字后两个字，下方名字，静音、关摄像头时加标记；
 * 等待接听（类型不为 0）的成员半透明显示。点击回传位置。
 */
abstract class MeetingMemberAdapter extends RecyclerView.Adapter<MeetingMemberAdapter.Holder> {

    protected final Context context;
    protected final List<MeetingMember> members;

    MeetingMemberAdapter(Context context, List<MeetingMember> members) {
        this.context = context;
        this.members = members;
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    void onItemClicked(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(dp(6), dp(6), dp(6), dp(6));
        TextView avatar = new TextView(context);
        avatar.setGravity(Gravity.CENTER);
        avatar.setTextColor(Color.WHITE);
        avatar.setBackgroundColor(Color.parseColor("#3F51B5"));
        cell.addView(avatar, new LinearLayout.LayoutParams(dp(48), dp(48)));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.WHITE);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setSingleLine(true);
        cell.addView(name, new LinearLayout.LayoutParams(dp(64), ViewGroup.LayoutParams.WRAP_CONTENT));
        final Holder holder = new Holder(cell, avatar, name);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClicked(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MeetingMember member = members.get(position);
        String userId = member.getuserId() == null ? "" : member.getuserId();
        String account = userId.contains("|") ? userId.substring(0, userId.indexOf('|')) : userId;
        // the member's name from the user info cache (under the IM id "userid|ryudid"); the grid redraws when it comes
        io.rong.imlib.model.UserInfo info = com.talrilia.imkit.userInfoCache.RongUserInfoManager.getInstance().getUserInfo(
                account + "|" + com.talrilia.imkit.RongContext.getInstance().sharedPreferences.getString("ryudid", ""));
        String name = info == null || info.getName() == null ? "" : info.getName();
        holder.avatar.setText(name.length() > 2 ? name.substring(name.length() - 2) : name);
        StringBuilder label = new StringBuilder(name);
        if (member.isMute) {
            label.append(" 🔇");
        }
        if (member.getCloseCamera()) {
            label.append(" ⊘");
        }
        holder.name.setText(label.toString());
        holder.itemView.setAlpha(member.gettype() == 0 ? 1f : 0.5f);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        com.talrilia.imkit.RongContext.getInstance().getEventBus().register(this);
        // a closed screen takes the list off its window but leaves this adapter on it: the bus is left then
        recyclerView.addOnAttachStateChangeListener(windowListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        com.talrilia.imkit.RongContext.getInstance().getEventBus().unregister(this);
        recyclerView.removeOnAttachStateChangeListener(windowListener);
    }

    private final View.OnAttachStateChangeListener windowListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            com.talrilia.imkit.RongContext.getInstance().getEventBus().register(MeetingMemberAdapter.this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            com.talrilia.imkit.RongContext.getInstance().getEventBus().unregister(MeetingMemberAdapter.this);
        }
    };

    /** A member's name became known (RongUserCacheListener posts it): the grid shows it. */
    public void onEventMainThread(io.rong.imlib.model.UserInfo info) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * 替换一个成员并只刷新这一格
     */
    public void notifyOneItem(int position, MeetingMember member) {
        if (position >= 0 && position < members.size()) {
            members.set(position, member);
            notifyItemChanged(position);
        }
    }

    public void removeOneItem(int position, MeetingMember member) {
        if (position >= 0 && position < members.size() && members.get(position) == member) {
            members.remove(position);
            notifyItemRemoved(position);
        } else if (members.remove(member)) {
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView avatar;
        final TextView name;

        Holder(View itemView, TextView avatar, TextView name) {
            super(itemView);
            this.avatar = avatar;
            this.name = name;
        }
    }
}
