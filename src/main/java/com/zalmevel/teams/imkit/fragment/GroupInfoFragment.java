/*
 * Shows and edits a group's profile screen: avatar, name, announcement, member count, a grid
 * preview of members, a member-name visibility switch, a do-not-disturb switch, and clear-history
 * and delete-and-exit actions. initFragment reads the group type and id from the fragment's Uri
 * and starts four separate async loads: membership, group info, member list and session disturb
 * state. Their callbacks fill shared fields and views in whatever order they arrive. A message
 * listener registered in onViewCreated and removed in onDestroyView keeps the preview, count and
 * membership state in step with invites, kicks and exits. Most taps go to an optional
 * GroupInfoBehaviorListener, built-in dialogs serve as fallbacks, and several changes are
 * announced to the rest of the app by broadcast.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.adapter.GroupMemberAdapter;
import com.zalmevel.teams.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description :群资料
 */
public class GroupInfoFragment extends UriFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BaseQuickAdapter.OnItemChildClickListener, View.OnLongClickListener {

    /**
     * Optional host hook. Every use is null-checked, so without it avatar, member, history and
     * add-member taps do nothing.
     */
    private GroupInfoBehaviorListener behaviorListener;

    // 数据相关
    private int groupType;
    /**
     * Stays null until getGroupInfo succeeds. Click handlers check it before offering edits, and
     * the member-count bookkeeping skips updates while it is null.
     */
    private GroupInfo mGroupInfo;
    private String groupId;
    /**
     * Role of the logged-in user, read from their own entry in the member list. getGroupInfo
     * copies it into mGroupInfo, and the member-list callback copies it again if the info arrived
     * first, so either arrival order leaves both in step.
     */
    private int myRoleType;
    private OnMessageReceivedListener mOnMessageReceivedListener;
    /**
     * Full sorted member list. The adapter holds only a preview of at most seven of these plus an
     * optional trailing null.
     */
    private List<GroupMember> memberList = new ArrayList<>();

    // 聊天目标
    private ChatTarget chatTarget;

    // 界面相关
    private FrescoView avatar;
    private TextView tvGroupName;
    private TextView groupPlacard;
    private TextView groupMember;
    private TextView chatHistory;
    private Switch switchMemberName;
    private Switch switchDisturb;
    private View clearChatHistory;
    private View deleteAndExit;
    /**
     * A null item at the end of this adapter stands for the add-member button, not a member.
     */
    private GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter();
    /**
     * Mirrors the last membership state and decides whether a trailing null add button is appended
     * whenever the preview is rebuilt.
     */
    private boolean isGroupMember = false;

    public void registerBehaviorListener(GroupInfoBehaviorListener behaviorListener) {
        this.behaviorListener = behaviorListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_fragment_group_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // 群头像
        avatar = view.findViewById(R.id.et_avatar);
        // 群名称
        tvGroupName = view.findViewById(R.id.et_tv_group_name);
        // 群公告
        groupPlacard = view.findViewById(R.id.et_group_placard);
        // 群成员总数（入口，点击可以进入群成员列表界面）
        groupMember = view.findViewById(R.id.et_group_member);
        // 聊天记录
        chatHistory = view.findViewById(R.id.et_chat_history);
        // 群成员列表
        RecyclerView memberRV = view.findViewById(R.id.et_member_list_view);
        // 禁用列表的嵌套滑动
        ViewCompat.setNestedScrollingEnabled(memberRV, false);
        // 群成员名称显示开关
        switchMemberName = view.findViewById(R.id.et_switch_show_name);
        // 免打扰开关
        switchDisturb = view.findViewById(R.id.et_switch_disturb);
        // 清空聊天记录
        clearChatHistory = view.findViewById(R.id.et_clear_chat_history);
        // 删除并退出
        deleteAndExit = view.findViewById(R.id.et_btn_delete_exit);

        avatar.setOnClickListener(this);
        avatar.setOnLongClickListener(this);

        tvGroupName.setOnClickListener(this);
        groupPlacard.setOnClickListener(this);
        groupMember.setOnClickListener(this);
        chatHistory.setOnClickListener(this);

        switchMemberName.setOnCheckedChangeListener(this);
        switchDisturb.setOnCheckedChangeListener(this);
        clearChatHistory.setOnClickListener(this);
        deleteAndExit.setOnClickListener(this);

        // Four columns, so up to seven previewed members plus the add button fill at most two
        // rows.
        memberRV.setLayoutManager(new GridLayoutManager(mContext, 4));
        groupMemberAdapter.setOnItemChildClickListener(this);
        memberRV.setAdapter(groupMemberAdapter);

        // initFragment hides and sets several of the views bound above, so they must exist before
        // it runs.
        super.onViewCreated(view, savedInstanceState);

        // Events arrive for every group, so each callback first compares the event's group id with
        // groupId and ignores the others.
        mOnMessageReceivedListener = new OnMessageReceivedListener() {

            @Override
            public void onDisturbConfigChanged(ChatTarget chatTarget, boolean preventDisturb) {
                if (TextUtils.equals(chatTarget.getGroupId(), groupId)) {
                    switchDisturb.setChecked(preventDisturb);
                }
            }

            @Override
            public void onPeopleInvited(Group group, User operator, List<User> members) {
                final User currentUser = TalriLiaClient.getInstance().getCurrentUserInfo();
                if (TextUtils.equals(groupId, group.getGroup_id())) {
                    if (members != null && !members.isEmpty()) {
                        onPeopleInOut(members, true);
                        // Whether the current user is among the invitees depends on User equality.
                        // If they are, the screen switches to member mode, showing the add button
                        // and the exit action.
                        if (members.contains(currentUser)) {
                            switchAddButtonVisible(true);
                        }
                    }
                }
            }

            @Override
            public void onPeopleBeKickGroup(Group group, User operator, List<User> members) {
                final User currentUser = TalriLiaClient.getInstance().getCurrentUserInfo();
                if (TextUtils.equals(groupId, group.getGroup_id())) {
                    if (members != null && !members.isEmpty()) {
                        onPeopleInOut(members, false);
                        if (members.contains(currentUser)) {
                            switchAddButtonVisible(false);
                        }
                    }
                }
            }

            @Override
            public void onPeopleExitGroup(Group group, User operator) {
                if (TextUtils.equals(groupId, group.getGroup_id())) {
                    // An exit event carries only the operator, so it is wrapped as a one-element
                    // list. The own-exit check compares the operator's uid with the stored login
                    // uid, not with contains as the other handlers do.
                    onPeopleInOut(Collections.singletonList(operator), false);
                    if (TextUtils.equals(SharedPreferencesUtil.getLoginUid(), operator.getUid())) {
                        switchAddButtonVisible(false);
                    }
                }
            }

        };

        // Paired with the unregister in onDestroyView. Without it, events would keep reaching
        // views of a destroyed screen.
        TalriLiaClient.registerOnReceiveMessageListener(mOnMessageReceivedListener);
    }

    @Override
    protected void initFragment(Uri data) {
        if (data != null) {
            // parseInt throws NumberFormatException when "type" is missing or not numeric, so the
            // Uri must carry a numeric type.
            groupType = Integer.parseInt(data.getQueryParameter("type"));
            groupId = data.getQueryParameter("group_id");
            // The disturb lookup, clear-history, and all three broadcasts use chatTarget, so it is
            // built before any of them.
            chatTarget = ChatTarget.getGroupMsgTarget(groupType, groupId);

            // 类型为 1 的群隐藏清空聊天记录和聊天记录入口
            if (groupType == 1) {
                clearChatHistory.setVisibility(View.GONE);
                chatHistory.setVisibility(View.GONE);
            }

            // 获取群成员名称在界面上是否显示
            boolean grpVisible = SharedPreferencesUtil.isGroupMemberNameVisible(groupId);
            // Setting the switch fires onCheckedChanged, which writes the same value back through
            // TalriLia.
            switchMemberName.setChecked(grpVisible);

            // These four requests are not chained. Each callback updates only its own part of the
            // screen.
            isGroupMember();
            getGroupInfo();
            getGroupMemberList();
            getDisturbInfo();
        }
    }

    // 长按群成员时上下文菜单
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only item id 1 is handled, but any id is reported as consumed by returning true.
        switch (item.getItemId()) {
            case 1:
                // "移除群成员"
                final int clickPosition = groupMemberAdapter.getContextMenuIndex();
                final GroupMember kickMember = groupMemberAdapter.getItem(clickPosition);
                ResultCallback<GroupMemberOperationResult> cb = new ResultCallback<GroupMemberOperationResult>() {

                    @Override
                    public void onSuccess(GroupMemberOperationResult result) {
                        showMessage(R.string.et_operation_success);

                        groupMemberAdapter.remove(clickPosition);
                        // Only the adapter row is removed in this callback. memberList and the
                        // shown count are not touched here.
                        TalriLia.refreshGroupMark(groupId);
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        showMessage(msg.getErrorMsg());
                    }

                };

                List<GroupMember> members = Collections.singletonList(kickMember);
                compositeCallbackWrapper.add(TalriLiaClient.getInstance()
                        .kickGroupMember(groupId, members, cb));

                break;
        }
        return true;
    }

    /**
     * 查询是否是群成员
     */
    private void isGroupMember() {
        // The answer drives switchAddButtonVisible. On error only a message is shown, and
        // isGroupMember keeps its previous value.
        compositeCallbackWrapper.add(TalriLiaClient.getInstance()
                .isGroupMember(groupId, groupType, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        switchAddButtonVisible(result);
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        showMessage(msg.getErrorMsg());
                    }

                }));
    }

    /**
     * 添加群成员按钮显示控制
     */
    private void switchAddButtonVisible(boolean isGroupMember) {
        // Keeps at most one trailing null. Example: a member with preview [A,B] gets [A,B,null]. A
        // second call sees the null last and adds nothing. A non-member with [A,B,null] loses
        // index 2. An empty adapter in member mode becomes [null].
        deleteAndExit.setVisibility(isGroupMember ? View.VISIBLE : View.GONE);

        this.isGroupMember = isGroupMember;
        int count = groupMemberAdapter.getItemCount();
        GroupMember last = count > 0 ? groupMemberAdapter.getItem(count - 1) : null;
        if (isGroupMember) {
            if (count == 0 || last != null) {
                groupMemberAdapter.addData((GroupMember) null);
            }
        } else {
            if (count > 0 && last == null) {
                groupMemberAdapter.remove(count - 1);
            }
        }

        // The disturb switch can only be changed while the user is a member.
        switchDisturb.setEnabled(isGroupMember);
    }

    /**
     * Joins reload the whole member list from the server, while leaves are applied locally to
     * memberList and the preview is rebuilt. Both paths adjust the cached count by the number of
     * users. Example: a count of 10 with two users kicked becomes 8.
     */
    private void onPeopleInOut(@NonNull List<User> operateUser, boolean in) {
        if (in) {
            getGroupMemberList();
            if (mGroupInfo != null) {
                mGroupInfo.memberCount += operateUser.size();
            }
        } else {
            // Removes the entries equal to the given users, so matching depends on how those types
            // define equality.
            memberList.removeAll(operateUser);
            if (mGroupInfo != null) {
                mGroupInfo.memberCount -= operateUser.size();
            }
            // 更新头像图标
            List<GroupMember> temp = new ArrayList<GroupMember>(memberList.subList(0, Math.min(memberList.size(), 7)));
            if (isGroupMember) {
                temp.add(null);
            }
            groupMemberAdapter.setNewData(temp);
        }
        if (mGroupInfo != null) {
            setGroupMemberCount(mGroupInfo.memberCount);
        }

        // Refreshes the group mark at most once, and only if some affected user has a cid other
        // than the logged-in one. Example: [me] alone causes no refresh, while [me, other] causes
        // exactly one.
        for (User user : operateUser) {
            if (!TextUtils.equals(user.getCid(), SharedPreferencesUtil.getLoginCid())) {
                TalriLia.refreshGroupMark(groupId);
                break;
            }
        }
    }

    /**
     * 获取群详情
     */
    private void getGroupInfo() {
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getGroupInfo(groupType, groupId, new ResultCallback<GroupInfo>() {

            @Override
            public void onSuccess(GroupInfo groupInfo) {
                mGroupInfo = groupInfo;
                // The fetched info does not carry this user's role, so myRoleType is copied in. It
                // keeps its last value until the member list has been loaded.
                mGroupInfo.roleType = myRoleType;
                // 更新成员数量
                setGroupMemberCount(groupInfo.memberCount);
                // 更新界面
                tvGroupName.setText(groupInfo.groupName);
                // With no avatar in the info, the current image is left as it is.
                if (groupInfo.avatar != null) {
                    avatar.setImageURI(groupInfo.avatar);
                }
            }

            @Override
            public void onError(ErrorMsg msg) {
                showMessage(msg.getErrorMsg());
            }

        }));
    }

    /**
     * 获取群成员列表
     */
    private void getGroupMemberList() {
        ResultCallback<List<GroupMember>> cb = new ResultCallback<List<GroupMember>>() {

            @Override
            public void onSuccess(List<GroupMember> data) {
                List<GroupMember> temp = new ArrayList<>();

                // Cleared before the emptiness check, so an empty or null result empties the full
                // list too.
                memberList.clear();
                if (data != null && !data.isEmpty()) {
                    for (GroupMember groupMember : data) {
                        // The role is read before sorting. The loop stops at the first login-user
                        // entry; if there is none, myRoleType keeps its previous value.
                        if (groupMember.isLoginUser()) {
                            myRoleType = groupMember.getRoleType();
                            if (mGroupInfo != null) {
                                mGroupInfo.roleType = myRoleType;
                            }
                            break;
                        }
                    }

                    // Sorts the callback's own list in place by GroupMember's natural order, so
                    // the preview shows the first seven in that order.
                    Collections.sort(data);

                    memberList.addAll(data);
                    // Example: 12 members give a preview of 7, and 3 members give all 3. In member
                    // mode the null button is added after them, for at most 8 cells.
                    temp.addAll(memberList.subList(0, Math.min(data.size(), 7)));
                }
                if (isGroupMember) {
                    // null 项表示添加群成员按钮
                    temp.add(null);
                }

                // The role is set before the new data so the adapter binds the fresh items with
                // the current role.
                groupMemberAdapter.setMyRoleType(myRoleType);
                groupMemberAdapter.setNewData(temp);
            }

            // Errors are ignored, and the previous preview stays on screen.
            @Override
            public void onError(ErrorMsg msg) {

            }

        };

        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getGroupMemberList(groupId, groupType, cb));
    }

    private void setGroupMemberCount(int memberCount) {
        // Negative counts, which the local decrements can produce, are shown as 0.
        groupMember.setText(mContext.getString(R.string.et_group_member_with_count, Math.max(0, memberCount)));
    }

    public List<GroupMember> getMemberList() {
        // Returns the live list, not a copy. Callers see later clears and removals, and any
        // changes they make reach this fragment.
        return memberList;
    }

    /**
     * 获取免打扰信息
     */
    private void getDisturbInfo() {
        ResultCallback<ConversationItem> cb = new ResultCallback<ConversationItem>() {

            @Override
            public void onSuccess(ConversationItem data) {
                // The switch takes the negation of the session's disturb flag. setChecked also
                // fires onCheckedChanged, which sends the config request and the disturb
                // broadcast.
                switchDisturb.setChecked(!data.disturb);
            }

            // On failure the switch keeps its current state.
            @Override
            public void onError(ErrorMsg msg) {

            }
        };

        compositeCallbackWrapper.add(TalriLiaClient.getInstance()
                .loadSessionByChatTarget(chatTarget, cb));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields registered with this listener in
        // onViewCreated.
        if (v == avatar) {

            if (behaviorListener != null) {
                // 进入群头像编辑页面
                String avatarUrl = AvatarDisplay.getGroupAvatar(mGroupInfo);
                behaviorListener.onGroupAvatarClick(avatar, avatarUrl, mGroupInfo);
            }

        } else if (v == tvGroupName) {

            boolean eventHandled = false;
            // Editing is offered only once the info has loaded and allows it. The listener can
            // return true to take over from the built-in dialog.
            if (mGroupInfo != null && mGroupInfo.canEditGroupName()) {
                if (behaviorListener != null) {
                    eventHandled = behaviorListener.onGroupNameClick(v, groupId);
                }

                if (!eventHandled) {
                    // The name must be 1 to 60 characters, and the field is prefilled with the
                    // current name.
                    new MaterialDialog.Builder(mContext)
                            .inputRange(1, 60).inputType(InputType.TYPE_CLASS_TEXT)
                            .input(getContext().getString(R.string.et_input_group_name_here),
                                    tvGroupName.getText(), new MaterialDialog.InputCallback() {

                                        @Override
                                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                            // The label and model update at once. The request is
                                            // sent with no callback, so no result reaches this
                                            // screen. The receive listener is then called directly
                                            // so other listeners learn the new name.
                                            tvGroupName.setText(input);
                                            mGroupInfo.groupName = input.toString();
                                            TalriLiaClient.getInstance().modifyGroupName(groupId, groupType, input.toString(), null);
                                            TalriLiaClient.getInstance().getReceiveMessageListener().onGroupNameChanged(groupId, groupType, mGroupInfo.groupName);
                                        }

                                    })
                            .onPositive(new MaterialDialog.SingleButtonCallback() {

                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    TalriLiaClient.getInstance().modifyGroupAnnounce(groupId, groupType, mGroupInfo.announce, null);
                                }

                            })
                            .show();
                }
            }

        } else if (v == groupPlacard) {

            // 如果有群公告编辑权限，就直接弹出编辑的Dialog，否则判断是否有群公告信息，没有就弹出Toast提示，有就弹出Dialog进行内容展示
            boolean canEdit = mGroupInfo != null && mGroupInfo.canEditGroupAnnounce();
            // An editor always gets the edit dialog, even with an empty announcement. Others get a
            // read-only dialog only if the text is non-empty, and otherwise a "no data" message.
            if (canEdit || mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.announce)) {
                String announce = mGroupInfo == null ? "" : mGroupInfo.announce;

                showPlacard(announce, canEdit);
            } else {
                showMessage(R.string.et_no_data);
            }

        } else if (v == groupMember) {

            if (behaviorListener != null) {
                behaviorListener.onGroupMembersClick(groupMember, groupId);
            }

        } else if (v == chatHistory) {

            if (behaviorListener != null) {
                behaviorListener.onChatHistoryClick(chatHistory, groupId);
            }

        } else if (v == clearChatHistory) {

            // Clearing happens only after confirmation. The broadcast carries chatTarget so other
            // parts of the app can react to the cleared conversation.
            new MaterialDialog.Builder(mContext)
                    .content(R.string.et_alert_clear_chat_history)
                    .positiveText(R.string.et_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            TalriLiaClient.getInstance().clearChatHistory(chatTarget);
                            showMessage(R.string.et_operation_success);
                            sendClearChatHistoryBroadcast();
                        }
                    })
                    .negativeText(R.string.et_cancel)
                    .show();
        } else if (v == deleteAndExit) {

            // deleteAndExit is called without a callback. The exit broadcast and the switch to
            // non-member mode follow immediately, without waiting for the server.
            new MaterialDialog.Builder(mContext)
                    .content(R.string.et_alert_delete_and_exit_group)
                    .positiveText(R.string.et_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            TalriLiaClient.getInstance().deleteAndExit(groupId);
                            sendExitGroupBroadcast();
                            switchAddButtonVisible(false);
                        }
                    })
                    .negativeText(R.string.et_cancel)
                    .show();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the avatar registers long clicks. The listener's return value decides whether the
        // press is consumed; in every other case it is not.
        if (v == avatar) {
            if (behaviorListener != null) {
                String avatarUrl = AvatarDisplay.getGroupAvatar(mGroupInfo);
                return behaviorListener.onGroupAvatarLongClick(v, avatarUrl, mGroupInfo);
            }
        }

        return false;
    }

    /**
     * 修改群头像
     */
    public void modifyGroupAvatar(String avatarPath) {
        // The string returned by the upload is both passed raw to the receive listener and turned
        // into a large-image URL for display.
        ResultCallback<String> cb = new ResultCallback<String>() {

            @Override
            public void onSuccess(String data) {
                TalriLiaClient.getInstance().getReceiveMessageListener().onGroupAvatarChanged(groupId, data);

                avatar.setImageURI(Uri.parse(TalriLiaClient.getFileUrlGenerator().getImageLargeUrl(data)));
            }

            @Override
            public void onError(ErrorMsg msg) {
                showMessage(msg.getErrorMsg());
            }

        };

        // The upload request is registered with compositeCallbackWrapper, like the other requests
        // that take a result callback.
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().modifyGroupAvatar(groupId, groupType, avatarPath, cb));
    }

    /**
     * 发广播
     */
    private void sendClearChatHistoryBroadcast() {
        // Receivers must match this action and extra key exactly; sendExitGroupBroadcast and
        // sendDisturbChangedBroadcast use the same extra key.
        Intent intent = new Intent("com.zalmevel.teams.ACTION_CLEAR_CHAT_HISTORY");
        intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", chatTarget);

        mContext.sendBroadcast(intent);
    }

    private void sendExitGroupBroadcast() {
        Intent intent = new Intent("com.zalmevel.teams.ACTION_EXIT_CHAT_GROUP");
        intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", chatTarget);

        mContext.sendBroadcast(intent);
    }

    private void showPlacard(String announce, boolean canEdit) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        // Editors get an input dialog; everyone else gets the text as plain dialog content.
        if (canEdit) {
            // A range starting at 0 lets the announcement be cleared entirely.
            MaterialDialog dialog = builder
                    .inputRange(0, 200).inputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE)
                    .input(getContext().getString(R.string.et_input_group_announce_here),
                            announce, new MaterialDialog.InputCallback() {

                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                    // onInput updates only the local model. The positive button
                                    // sends the dialog's current text to the server.
                                    mGroupInfo.announce = input.toString();
                                }

                            })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            TalriLiaClient.getInstance().modifyGroupAnnounce(groupId, groupType, dialog.getInputEditText().getText().toString(), null);
                        }

                    })
                    .show();

            // The edit text only exists once the dialog has been built, so multi-line entry is
            // switched on after show.
            dialog.getInputEditText().setSingleLine(false);
        } else {
            builder.content(announce).show();
        }
    }

    // region 群设置：群成员名称显示、免打扰

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked calls elsewhere in this class also arrive here, not only user taps.
        if (buttonView == switchMemberName) {

            // true 显示
            TalriLia.getInstance().setGroupMemberNameVisible(groupId, buttonView.isChecked());
        } else if (buttonView == switchDisturb) {

            // The request has no callback. The broadcast is sent right away, whatever the server
            // answers.
            TalriLiaClient.getInstance().setConversationDisturbCfg(chatTarget, isChecked, null);
            sendDisturbChangedBroadcast(isChecked);
        }
    }

    private void sendDisturbChangedBroadcast(boolean isDisturb) {
        Intent intent = new Intent("com.zalmevel.teams.ACTION_DISTURB_CHANGED");
        intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", chatTarget);
        // This key has no package prefix, and receivers must use it exactly.
        intent.putExtra("EXTRA_PREVENT_DISTURB", isDisturb);

        mContext.sendBroadcast(intent);
    }

    // endregion

    // 点击群成员（添加群成员、查看群成员信息）
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Without a behavior listener, taps on the preview do nothing, including the add button.
        if (behaviorListener != null) {
            GroupMember member = (GroupMember) adapter.getItem(position);
            // A null item is the add-member cell appended by switchAddButtonVisible or by the
            // preview rebuilds.
            if (member == null) {
                // 处理“添加群成员”
                behaviorListener.onAddGroupMemberClick(view, mGroupInfo, new Provider<List<User>>() {

                    @Override
                    public void onReturn(List<User> data) {
                        // 处理选择联系人界面选择成员加入群操作
                        if (data != null && !data.isEmpty()) {
                            compositeCallbackWrapper.add(TalriLiaClient.getInstance().inviteToGroup(groupId, groupType, data, new Callback() {

                                @Override
                                public void onSuccess() {
                                    // Only the group mark is refreshed here. The preview changes
                                    // through onPeopleInvited when that event arrives.
                                    TalriLia.refreshGroupMark(groupId);
                                }

                                @Override
                                public void onError(ErrorMsg msg) {
                                    showMessage(msg.getErrorMsg());
                                }

                            }));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                });
            } else {
                behaviorListener.onGroupMemberClick(view, member);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null check covers a view destroyed before onViewCreated created the listener.
        if (mOnMessageReceivedListener != null) {
            TalriLiaClient.unregisterOnReceiveMessageListener(mOnMessageReceivedListener);
        }
    }

}
