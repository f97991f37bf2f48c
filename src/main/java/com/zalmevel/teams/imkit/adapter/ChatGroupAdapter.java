/*
 * Fills each group-list row from a Group: the member count in brackets, the group name, and the
 * group avatar looked up by group id and type.
 */
package com.zalmevel.teams.imkit.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.module.Group;

import java.util.List;

public class ChatGroupAdapter extends BaseQuickAdapter<Group, BaseViewHolder>{

    public ChatGroupAdapter(@Nullable List<Group> data) {
        super(R.layout.et_list_item_im_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Group item) {
        // The avatar view comes from the same chained helper calls that set the texts; for
        // example, a group with user_num 12 shows "[12]" next to its name.
        AvatarDisplay.displayGroupAvatar((FrescoView) helper
                .setText(R.id.et_tv_user_num, "["+item.getUser_num()+"]")
                .setText(R.id.et_tv_title, item.getName())
                .getView(R.id.et_iv_avatar), item.getGroup_id(), item.getType());
    }
}
