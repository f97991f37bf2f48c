package com.zalmevel.teams.imkit.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.ConversationItemSortType;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.listener.OnUnreadBubbleDragListener;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.utils.EmojiConversionUtil;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imkit.widget.swipe.SwipeLayout;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 会话列表页 adapter
 */
public class ConversationListAdapter extends BaseQuickAdapter<ConversationItem,BaseViewHolder>{
    private SwipeLayout openSwipeLayout;
    private OnUnreadBubbleDragListener dragListener;
    private int primaryColor = -1;

    public ConversationListAdapter(@Nullable List<ConversationItem> data) {
        super(R.layout.et_list_item_conversation, data);
    }

    public void setDragListener(OnUnreadBubbleDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public int getPrimaryColor() {
        if (primaryColor == -1) {
            primaryColor = ThemeUtils.getPrimaryColor(mContext);
        }

        return primaryColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConversationItem item) {
        System.currentTimeMillis();

        final FrescoView image=helper.getView(R.id.et_image);
        if(item.image!=null) {
            image.setImageURI(item.image);
        } else if (item.chatTarget != null) {
            if (!TextUtils.isEmpty(item.chatTarget.getrUid())) {
                AvatarDisplay.displayPersonalAvatar(image, new UserInfo(
                        item.chatTarget.getrCid(),
                        item.chatTarget.getrUid(),
                        item.title,
                        null));
            } else if (!TextUtils.isEmpty(item.chatTarget.getGroupId())) {
                AvatarDisplay.displayGroupAvatar(image, item.chatTarget.getGroupId(), item.chatTarget.getGroupType());
            } else {
                image.setImageResource(R.drawable.et_ic_default_avatar);
            }
        } else{
            image.setImageResource(R.drawable.et_ic_image_default);
        }

        System.currentTimeMillis();

        SwipeLayout swipeLayout = helper.getView(R.id.et_swipe_layout);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.setSwipeEnabled(item.needTop);
        swipeLayout.setDrag(SwipeLayout.DragEdge.Right, helper.getView(R.id.et_menu_layout));
        ImageView topIV=helper.getView(R.id.et_iv_top);
        topIV.setColorFilter(ThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);

        boolean showDelete = showDelete(item);
        final boolean otherTeam = (item.chatTarget!=null) ? (item.chatTarget.getConversationType() == ConversationType.OTHER_TEAM_FOLDER || item.chatTarget.getConversationType() == ConversationType.OTHER_TEAM) :false;//是否为企业外的分享文件夹会话
        final boolean isNotSystemMessage = (item.chatTarget!=null) ? item.chatTarget.getGroupType()!=1 :false;
        boolean showDisturbMenu = (item.chatTarget!=null) ? !otherTeam && isNotSystemMessage:false;
        boolean showUnReadMenu = (item.chatTarget!=null) ? !otherTeam && ((item.chatTarget.getConversationType()== ConversationType.GROUP && item.chatTarget.getGroupType()== 0) || (item.chatTarget.getConversationType() == ConversationType.PRIVATE)  || (item.chatTarget.getConversationType() == ConversationType.HELPER) ):false; //企业外的分享文件夹没有标记未读
		boolean isDraft = item.draftReplyTarget !=null || !TextUtils.isEmpty(item.draft);
        String atInfo = mContext.getString(R.string.et_empty);
        boolean showAtInfo = true;
        if(isDraft){
            showAtInfo = true;
            if(!TextUtils.isEmpty(item.draft))
                item.draft = item.draft;
            else
                item.draft = "";

            atInfo =mContext.getString(R.string.et_draft);
        }else if(item.remindType==1){
            showAtInfo = true;
            atInfo =mContext.getString(R.string.et_someone_at_me);
        }else if(item.remindType==2){
            showAtInfo = true;
            atInfo =mContext.getString(R.string.et_new_reply);
        } else {
            showAtInfo = false;
        }

        System.currentTimeMillis();

        boolean showTop = item.top || item.sortType == ConversationItemSortType.fixedInTop || (item.sortType == ConversationItemSortType.fixedInBottom && item.unreadCount > 0);

        helper
                .setBackgroundRes(R.id.et_content_layout, showTop? R.drawable.et_bg_top_item_selector : R.drawable.et_bg_item_selector)

                .setText(R.id.et_tv_title, item.title)
                .setTextColor(R.id.et_tv_title, item.chatTarget!= null
                        && ((item.chatTarget.getConversationType() == ConversationType.PRIVATE
                        || item.chatTarget.getConversationType() == ConversationType.GROUP)
                        && item.chatTarget.getGroupType()!= 1) //个人／单聊
                        ? mContext.getResources().getColor(R.color.et_session_list_title_chat)
                        : mContext.getResources().getColor(R.color.et_session_list_title_other))

                .setGone(R.id.et_tv_at, isDraft || (item.unreadCount > 0 && !TextUtils.isEmpty(item.remindMsgId)))
                .setText(R.id.et_tv_at, atInfo)
                .setText(R.id.et_tv_content, resolveTextEmoji(isDraft ? item.draft : item.subTitle))
                .setGone(R.id.et_tv_content, !TextUtils.isEmpty(item.subTitle))
                .setVisible(R.id.et_iv_right, item.showRightArrow)
                .setVisible(R.id.et_tv_time, item.showTime)
                .setText(R.id.et_tv_time, item.updateTime == 0 ? "" :DateTimeUtils.getSimpleDateTimeDisplay(item.updateTime))
                .setVisible(R.id.et_iv_top, false)
                .setVisible(R.id.et_iv_disturb, !otherTeam && !item.isCustomizedItem() && !item.disturb)
                .setGone(R.id.et_menu_unread, showUnReadMenu)
                .setGone(R.id.et_menu_delete, !otherTeam && item.needTop && showDelete)
                .setText(R.id.et_menu_top, item.top ? mContext.getString(R.string.et_cancel_top) : mContext.getString(R.string.et_do_top))
                .setGone(R.id.et_menu_top, item.needTop)
                .setText(R.id.et_menu_unread, item.unreadCount > 0 ? mContext.getString(R.string.et_mark_read) : mContext.getString(R.string.et_mark_unread))
                .setGone(R.id.et_menu_disturb, !otherTeam && showDisturbMenu)
                .setText(R.id.et_menu_disturb, item.disturb ? mContext.getString(R.string.et_do_no_disturb) : mContext.getString(R.string.et_cancel_no_disturb))
                .setVisible(R.id.et_v_bottom_line, helper.getAdapterPosition() < getItemCount() - 1)
                .addOnClickListener(R.id.et_menu_disturb)
                .addOnClickListener(R.id.et_menu_top)
                .addOnClickListener(R.id.et_menu_unread)
                .addOnClickListener(R.id.et_menu_delete)
                .addOnClickListener(R.id.et_content_layout);


        System.currentTimeMillis();

        Badge badge = (Badge) image.getTag(R.id.et_id_badge_view);

        if (badge == null) {
            badge = new QBadgeView(mContext)
                    .bindTarget((View) image.getParent())
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setBadgeTextSize(12, true)
                    .setShowShadow(false);
            image.setTag(R.id.et_id_badge_view, badge);
        }

        RoundTextView groupTypeView = helper.getView(R.id.et_group_type);
        groupTypeView.getDelegate().setStrokeColor(getPrimaryColor());
        groupTypeView.setTextColor(getPrimaryColor());
        boolean isGroup = item.chatTarget != null && item.chatTarget.getConversationType()== ConversationType.GROUP
                && !TextUtils.isEmpty(item.chatTarget.getEntityId()) && !TextUtils.equals("0", item.chatTarget.getEntityId());
        groupTypeView.setVisibility(isGroup ? View.VISIBLE : View.GONE);

        boolean isOuterGroup = item.chatTarget != null && item.chatTarget.getConversationType() == ConversationType.GROUP && item.chatTarget.getGroupMask() == 4;
        helper.setGone(R.id.et_outer_group, isOuterGroup);

        helper.setGone(R.id.et_subtitle_layout, isGroup || showAtInfo || !TextUtils.isEmpty(item.subTitle));

        badge.setBadgeBackgroundColor(ContextCompat.getColor(mContext, item.disturb? R.color.et_list_badge_background : R.color.et_list_badge_background_no_disturb))
                .setOnDragStateChangedListener(item.sessionType == 8 ? null : new OnDragStateChangedListener(item, helper.getAdapterPosition()));

        if ((item.showUnreadPoint || (item.chatTarget != null && item.chatTarget.getConversationType() == ConversationType.OTHER_TEAM_FOLDER)) && item.unreadCount > 0) {
            badge.setBadgeNumber(-1)
                    .setBadgePadding(4, true)
                    .setGravityOffset(8, true)
                    .stroke(0, 0, true);
        } else {
            badge
                    .setBadgeNumber(item.unreadCount)
                    .setBadgePadding(5, true)
                    .setGravityOffset(0, true)
                    .stroke(Color.WHITE, 2, true);
        }

        swipeLayout.addOnLayoutListener(new SwipeLayout.OnLayout() {
            @Override
            public void onLayout(SwipeLayout view) {
                view.close(false, false);
            }
        });

        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                SwipeLayout oldOpen = openSwipeLayout;
                openSwipeLayout = layout;

                if (oldOpen != null) {
                    oldOpen.post(new Runnable() {
                        @Override
                        public void run() {
                            oldOpen.close(true, false);
                        }
                    });
                }
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                if (openSwipeLayout == layout) {
                    openSwipeLayout = null;
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }
        });
    }

    public static boolean showDelete(ConversationItem item) {
        if (item.chatTarget != null && item.chatTarget.getConversationType() != ConversationType.OTHER_TEAM_FOLDER && item.chatTarget.getConversationType()!= ConversationType.OTHER_TEAM && item.chatTarget.getConversationType() != ConversationType.HELPER) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        SwipeLayout layout = holder.getView(R.id.et_swipe_layout);
        if (layout != null) {
            layout.removeAllSwipeListener();
        }
    }

    public boolean closeOpenMenu(View clickView) {
        if (openSwipeLayout != null && clickView.getParent() != openSwipeLayout.findViewById(R.id.et_menu_layout)) {
            openSwipeLayout.close(true, false);
            openSwipeLayout = null;

            return true;
        }

        return false;
    }

    private Spanned resolveTextEmoji(String text){
        if(TextUtils.isEmpty(text)){
            return null;
        }
        return EmojiConversionUtil.getInstace(mContext)
                .getExpressionString(mContext, text, 13);
    }

    private class OnDragStateChangedListener implements Badge.OnDragStateChangedListener {
        private ConversationItem item;
        private int position;

        OnDragStateChangedListener(ConversationItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onDragStateChanged(int dragState, Badge badge, View targetView) {
            if (dragListener != null) {
                switch (dragState) {
                    case STATE_START:
                        dragListener.onStartDrag(item, position);
                        break;
                    case STATE_CANCELED:
                        dragListener.onCancelDrag(item, position);
                        break;
                    case STATE_SUCCEED:
                        dragListener.onComplete(targetView, item, position);
                        break;
                }
            }
        }
    }
}
