package com.zalmevel.teams.im.ettalk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.fragment.ChatHistoryFragment;
import com.zalmevel.teams.imkit.fragment.UriFragment;
import com.zalmevel.teams.imkit.listener.ChatHistoryBehaviorListener;
import com.zalmevel.teams.imkit.listener.IChatHistoryFragmentHost;
import com.zalmevel.teams.imkit.provider.ForwardChatTargetProvider;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation opened by TalriLia.startConversation: its message history page by page. Group
 * conversations have a "group info" menu item; messages can be forwarded to the user's groups.
 */
public class ConversationActivity extends ToolbarActivity implements IChatHistoryFragmentHost,
        ChatHistoryBehaviorListener, ForwardChatTargetProvider {
    private static final int MENU_GROUP_INFO = 1;
    private ChatTarget chatTarget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatTarget = getIntent().getParcelableExtra(TalriLia.EXTRA_CHAT_TARGET);
        toolbar.setTitle("聊天记录");
        ChatHistoryFragment fragment;
        if (savedInstanceState == null) {
            fragment = ChatHistoryFragment.getInstance(25);
            fragment.getArguments().putParcelable(UriFragment.EXTRA_URI, getIntent().getData());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commitNow();
        } else {
            fragment = (ChatHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        }
        fragment.registerChatHistoryBehaviorListener(this);
        fragment.registerChatTargetProvider(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
            menu.add(0, MENU_GROUP_INFO, 0, "群资料").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_GROUP_INFO) {
            Intent intent = new Intent(this, GroupInfoActivity.class);
            intent.setData(TalriLia.getGroupInfoUri(chatTarget));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageFlipped(int pageIndex, int totalPage) {
        toolbar.setSubtitle(pageIndex + "/" + totalPage);
    }

    @Override
    public void onAvatarClick(View view, UIMessage message) {
        if (message.sender != null && !message.sender.isLoginUser()) {
            TalriLia.startConversation(this, ChatTarget.getSingleMsgTarget(message.sender.getCid(), message.sender.getUid()));
        }
    }

    @Override
    public void onMessageClick(View view, UIMessage message) {
        view.showContextMenu();
    }

    @Override
    public void onImageClick(View view, List<Uri> images, int index) {
        ImagePreviewActivity.launch(this, images, index);
    }

    @Override
    public void onVideoClick(View view, UIMessage message) {
        ImagePreviewActivity.launch(this, new ArrayList<>(java.util.Collections.singletonList(
                Uri.parse(TalriLiaClient.getFileUrlGenerator().getImageLargeUrl(message.fileId)))), 0);
    }

    @Override
    public void onMessageForward(UIMessage message, List<ChatTarget> targets) {
        showMessage("转发给 " + targets.size() + " 个会话");
    }

    /**
     * Offers the user's groups, several may be chosen.
     */
    @Override
    public void getForwardChatTarget(ChatTarget from, final Provider<List<ChatTarget>> provider) {
        subscriptionsOfGroups(new ResultCallback<List<Group>>() {
            @Override
            public void onSuccess(final List<Group> groups) {
                String[] names = new String[groups.size()];
                final boolean[] checked = new boolean[groups.size()];
                for (int i = 0; i < groups.size(); i++) {
                    names[i] = groups.get(i).getName();
                }
                new AlertDialog.Builder(ConversationActivity.this)
                        .setTitle("转发到")
                        .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checked[which] = isChecked;
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                List<ChatTarget> targets = new ArrayList<>();
                                for (int i = 0; i < groups.size(); i++) {
                                    if (checked[i]) {
                                        targets.add(ChatTarget.getGroupMsgTarget(groups.get(i).getType(), groups.get(i).getGroup_id()));
                                    }
                                }
                                provider.onReturn(targets);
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
                        })
                        .show();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
                provider.onCancel();
            }
        });
    }

    private void subscriptionsOfGroups(ResultCallback<List<Group>> callback) {
        TalriLiaClient.getInstance().getGroupList(callback);
    }
}
