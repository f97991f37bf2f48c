/*
 * Fills a list of group members, with one row per member showing avatar, name and a colored role
 * label. Divider views depend on the row's position, so the last row draws a bottom line instead
 * of a middle one. A context menu on the whole row offers kick-out only when the role given to
 * setMyRoleType ranks ahead of that member's role. The chosen row's position is then readable
 * through getContextMenuIndex.
 */
package com.zalmevel.teams.imkit.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.utils.GroupMemberRoleHelper;

import java.util.List;

/**
 * 群成员列表adapter
 */

public class GroupMemberListAdapter extends BaseQuickAdapter<GroupMember,BaseViewHolder> {

    /**
     * Viewer's role type; it is 0 until setMyRoleType is called.
     */
    private int myRoleType;
    /**
     * Position of the row whose kick-out menu was last created.
     */
    private int contextMenuIndex;

    public GroupMemberListAdapter(List<GroupMember> data) {
        super(R.layout.et_list_item_group_member, data);
    }

    public void setMyRoleType(int myRoleType) {
        this.myRoleType = myRoleType;
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GroupMember user) {
        int position = helper.getAdapterPosition();
        // The role label text is resolved here, and the label is shown only when this string is
        // not empty.
        String roleType = mContext.getResources().getString(GroupMemberRoleHelper.getTagByRole(user.getRoleType()));
        // Of the two dividers, et_v_middle shows on every row except the last and et_v_bottom only
        // on the last; with 5 items, positions 0 to 3 get the middle line and position 4 gets the
        // bottom one.
        AvatarDisplay.displayPersonalAvatar((FrescoView) helper.setText(R.id.et_tv_username, user.getName())
                .setGone(R.id.et_tv_role, !TextUtils.isEmpty(roleType))
                .setText(R.id.et_tv_role, roleType)
                .setBackgroundColor(R.id.et_tv_role, mContext.getResources().getColor(GroupMemberRoleHelper.getColorByRole(user.getRoleType())))
                .setVisible(R.id.et_v_middle, position < getItemCount() - 1)
                .setVisible(R.id.et_v_bottom, helper.getAdapterPosition() == getItemCount() - 1)
                .getView(R.id.et_avatar), user);

        // Unlike the grid adapter, this listener sits on the whole row view and does not check for
        // a null member.
        helper.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Kick-out is offered only when the viewer's role order is strictly below the
                // member's, and the position is recorded just before the item is added.
                if (GroupMemberRoleHelper.getRoleTypeOrder(myRoleType) < GroupMemberRoleHelper.getRoleTypeOrder(user.getRoleType())) {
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
