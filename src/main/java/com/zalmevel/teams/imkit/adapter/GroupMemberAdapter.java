/*
 * Fills a grid of group members, where a null entry stands for an invite tile and each real member
 * gets an avatar, a name and a role badge. A long press on a member's avatar adds a kick-out item
 * to the context menu only when the role set through setMyRoleType ranks ahead of that member's
 * role. When that happens, the row's position is stored so the caller can read it from
 * getContextMenuIndex once the item is picked.
 */
package com.zalmevel.teams.imkit.adapter;

import android.support.annotation.NonNull;
import android.view.ContextMenu;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.utils.GroupMemberRoleHelper;

public class GroupMemberAdapter extends BaseQuickAdapter<GroupMember,BaseViewHolder> {

    /**
     * Viewer's own role type; it stays 0 until setMyRoleType is called, and each avatar's context
     * menu reads it.
     */
    private int myRoleType;
    /**
     * Adapter position of the member whose kick-out menu was built most recently.
     */
    private int contextMenuIndex;

    public GroupMemberAdapter() {
        super(R.layout.et_grid_item_group_member);
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    public void setMyRoleType(int myRoleType) {
        this.myRoleType = myRoleType;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GroupMember item) {
        final FrescoView avatar = helper.addOnClickListener(R.id.et_avatar)
                .getView(R.id.et_avatar);

        // These layout params are changed in place, so every bind must set or clear the centering
        // rule itself.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
        if (item == null) {
            avatar.setImageURI("res://" + mContext.getPackageName() + "/" + R.drawable.et_ic_invite_group_member);
            helper.setGone(R.id.et_tv_member_name, false)
                    .setVisible(R.id.et_tv_group_host, false);
            // Centers the invite icon vertically; the other branch removes this rule, because a
            // recycled view may still carry it from a placeholder row.
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            AvatarDisplay.displayPersonalAvatar(avatar, item);
            // The role badge takes its color and text from the member's role and is hidden for
            // ROLE_MEMBER.
            helper.setGone(R.id.et_tv_member_name, true)
                    .setText(R.id.et_tv_member_name, item.getName())
                    .setBackgroundColor(R.id.et_tv_group_host, mContext.getResources().getColor(GroupMemberRoleHelper.getColorByRole(item.getRoleType())))
                    .setText(R.id.et_tv_group_host, GroupMemberRoleHelper.getTagByRole(item.getRoleType()))
                    .setVisible(R.id.et_tv_group_host, item.getRoleType() != GroupMemberRoleHelper.ROLE_MEMBER);
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }

        avatar.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu item is added only for non-null items whose role order is strictly
                // greater than the viewer's, so equal roles get no kick-out option.
                if (item != null && GroupMemberRoleHelper.getRoleTypeOrder(myRoleType) < GroupMemberRoleHelper.getRoleTypeOrder(item.getRoleType())) {
                    contextMenuIndex = helper.getAdapterPosition();
                    menu.add(0, 1, 1, R.string.et_kick_out);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);

        // Removes any long-click listener from the row when its view holder is recycled.
        holder.itemView.setOnLongClickListener(null);
    }
}
