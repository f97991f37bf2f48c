package com.zalmevel.teams.im.ettalk;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.adapter.GroupMemberListAdapter;
import com.zalmevel.teams.imkit.fragment.GroupInfoFragment;
import com.zalmevel.teams.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.module.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hosts GroupInfoFragment for the group in the intent's uri (TalriLia.getGroupInfoUri).
 */
public class GroupInfoActivity extends ToolbarActivity implements GroupInfoBehaviorListener {
    private GroupInfoFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("群资料");
        if (savedInstanceState == null) {
            fragment = new GroupInfoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commitNow();
        } else {
            fragment = (GroupInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        }
        fragment.registerBehaviorListener(this);
    }

    @Override
    public void onGroupAvatarClick(View view, String avatarUrl, GroupInfo groupInfo) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImagePreviewActivity.launch(this, new ArrayList<>(Collections.singletonList(Uri.parse(avatarUrl))), 0);
        }
    }

    @Override
    public boolean onGroupAvatarLongClick(View view, String avatarUrl, GroupInfo groupInfo) {
        return false;
    }

    @Override
    public boolean onGroupNameClick(View view, String groupId) {
        return false;
    }

    @Override
    public void onGroupMembersClick(View view, String groupId) {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new GroupMemberListAdapter(fragment.getMemberList()));
        new AlertDialog.Builder(this).setTitle("群成员").setView(list)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void onChatHistoryClick(View view, String groupId) {
        Uri uri = getIntent().getData();
        int type = uri == null ? 0 : Integer.parseInt(uri.getQueryParameter("type"));
        TalriLia.startConversation(this, ChatTarget.getGroupMsgTarget(type, groupId));
    }

    @Override
    public void onGroupMemberClick(View view, GroupMember member) {
        if (!member.isLoginUser()) {
            TalriLia.startConversation(this, ChatTarget.getSingleMsgTarget(member.getCid(), member.getUid()));
        }
    }

    /**
     * Asks for the user id of a colleague (same company) to invite.
     */
    @Override
    public void onAddGroupMemberClick(View view, GroupInfo groupInfo, final Provider<List<User>> provider) {
        final EditText input = new EditText(this);
        input.setHint("用户ID");
        new AlertDialog.Builder(this).setTitle("邀请成员").setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String uid = input.getText().toString().trim();
                        if (uid.isEmpty()) {
                            provider.onCancel();
                        } else {
                            List<User> users = new ArrayList<>();
                            users.add(new User(SharedPreferencesUtil.getLoginCid(), uid));
                            provider.onReturn(users);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        provider.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        provider.onCancel();
                    }
                }).show();
    }
}
