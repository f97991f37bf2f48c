package com.zalmevel.teams.imkit.adapter;

import android.net.Uri;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UIMessageType;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of a conversation: avatar, sender, time (when showTime), and the text or image. A long
 * press on a message offers copy (item 1) and, read-only or not, forward (item 2).
 */
public class MessageListAdapter extends BaseQuickAdapter<MessageListAdapter.MessageListItem, BaseViewHolder> {

    /**
     * What the screen does with taps on a message.
     */
    public interface MessageAdapterListener {
        void onAvatarClick(View view, UIMessage message);

        boolean onAvatarLongClick(View view, UIMessage message);

        void onMessageClick(View view, UIMessage message);

        void onImageClick(View view, UIMessage message);

        void onVideoClick(View view, UIMessage message);

        void onMessageMarkRead(UIMessage message);

        void onUpFetch();

        void onReplyContentClick(View view, UIMessage message);

        void onMessageResend(View view, UIMessage message);

        void onReadStatusClick(View view, UIMessage message);

        void onRevokeMsgReEdit(View view, UIMessage message);
    }

    /**
     * A message as a list row.
     */
    public static class MessageListItem extends UIMessage {
        protected MessageListItem(Parcel in) {
            super(in);
        }

        /**
         * Copies each message into a row, keeping every field.
         */
        public static List<MessageListItem> transformUIMessageList(List<UIMessage> messages) {
            List<MessageListItem> items = new ArrayList<>();
            if (messages == null) {
                return items;
            }
            for (UIMessage message : messages) {
                Parcel parcel = Parcel.obtain();
                try {
                    message.writeToParcel(parcel, 0);
                    parcel.setDataPosition(0);
                    items.add(new MessageListItem(parcel));
                } finally {
                    parcel.recycle();
                }
            }
            return items;
        }
    }

    private final boolean readOnly;
    private ChatTarget chatTarget;
    private MessageAdapterListener listener;
    private int contextMenuIndex;

    public MessageListAdapter(@Nullable List<MessageListItem> data, boolean readOnly) {
        super(R.layout.et_list_item_message, data);
        this.readOnly = readOnly;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public void setMessageViewListener(MessageAdapterListener listener) {
        this.listener = listener;
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MessageListItem item) {
        boolean showName = chatTarget == null || chatTarget.getGroupId() == null
                || SharedPreferencesUtil.isGroupMemberNameVisible(chatTarget.getGroupId());
        boolean isImage = item.messageType == UIMessageType.TYPE_IMG && !TextUtils.isEmpty(item.fileId);
        helper.setText(R.id.et_tv_name, item.sender == null ? "" : item.sender.getName())
                .setGone(R.id.et_tv_name, showName && !item.anonymous)
                .setText(R.id.et_tv_time, DateTimeUtils.getSimpleDateTimeDisplay(item.time))
                .setGone(R.id.et_tv_time, item.showTime)
                .setText(R.id.et_tv_content, item.content)
                .setGone(R.id.et_tv_content, !isImage)
                .setGone(R.id.et_iv_image, isImage);

        FrescoView avatar = helper.getView(R.id.et_avatar);
        AvatarDisplay.displayPersonalAvatar(avatar, item.sender);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(v, item);
                }
            }
        });
        avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && listener.onAvatarLongClick(v, item);
            }
        });

        FrescoView image = helper.getView(R.id.et_iv_image);
        if (isImage) {
            image.setImageURI(Uri.parse(TalriLiaClient.getFileUrlGenerator().getImageLargeUrl(item.fileId)));
        }
        View.OnClickListener contentClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (item.messageType == UIMessageType.TYPE_IMG) {
                    listener.onImageClick(v, item);
                } else if (item.messageType == UIMessageType.TYPE_MEDIA) {
                    listener.onVideoClick(v, item);
                } else {
                    listener.onMessageClick(v, item);
                }
            }
        };
        View.OnCreateContextMenuListener menuListener = new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                contextMenuIndex = helper.getAdapterPosition();
                if (item.messageType == UIMessageType.TYPE_TXT) {
                    menu.add(0, 1, 1, R.string.et_copy);
                }
                menu.add(0, 2, 2, R.string.et_forward);
            }
        };
        for (View view : new View[]{helper.getView(R.id.et_tv_content), image}) {
            view.setOnClickListener(contentClick);
            view.setOnCreateContextMenuListener(menuListener);
        }
        if (!readOnly && !item.read && listener != null) {
            listener.onMessageMarkRead(item);
        }
    }
}
