package com.talrilia.imkit.model;

import com.talrilia.message.InformationNotificationMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

import org.json.JSONArray;

/**
 * IM 内部通过 EventBus 传递的事件。
 */
public class Event {

    /** Connection result of RongIM.connect: isConnectSuccess false when it failed. */
    public static class ConnectEvent {
        private final boolean isConnectSuccess;

        private ConnectEvent(boolean isConnectSuccess) {
            this.isConnectSuccess = isConnectSuccess;
        }

        public static ConnectEvent obtain(boolean isConnectSuccess) {
            return new ConnectEvent(isConnectSuccess);
        }

        public boolean getConnectStatus() {
            return isConnectSuccess;
        }
    }

    /** Shows (true) or hides the chat input bar. */
    public static class InputViewEvent {
        private final boolean isVisibility;

        private InputViewEvent(boolean isVisibility) {
            this.isVisibility = isVisibility;
        }

        public static InputViewEvent obtain(boolean isVisibility) {
            return new InputViewEvent(isVisibility);
        }

        public boolean isVisibility() {
            return isVisibility;
        }
    }

    public static class VoiceInputOperationEvent {
        public static final int STATUS_DEFAULT = -1;
        public static final int STATUS_INPUTING = 0;
        public static final int STATUS_INPUT_COMPLETE = 1;
        private final int status;

        private VoiceInputOperationEvent(int status) {
            this.status = status;
        }

        public static VoiceInputOperationEvent obtain(int status) {
            return new VoiceInputOperationEvent(status);
        }

        public int getStatus() {
            return status;
        }
    }

    /** A received message (null: only refresh) and how many are still queued behind it. */
    public static class OnReceiveMessageEvent {
        private final Message message;
        private final int left;

        public OnReceiveMessageEvent(Message message, int left) {
            this.message = message;
            this.left = left;
        }

        public Message getMessage() {
            return message;
        }

        public int getLeft() {
            return left;
        }
    }

    /** Upload or download progress (percent) of a media message. */
    public static class OnReceiveMessageProgressEvent {
        private Message message;
        private int progress;

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    public static class OnMessageSendErrorEvent {
        private final Message message;
        private final RongIMClient.ErrorCode errorCode;

        public OnMessageSendErrorEvent(Message message, RongIMClient.ErrorCode errorCode) {
            this.message = message;
            this.errorCode = errorCode;
        }

        public Message getMessage() {
            return message;
        }

        public RongIMClient.ErrorCode getErrorCode() {
            return errorCode;
        }
    }

    /** Whether the PC client is online ("true" / "false"). */
    public static class OnPCLoginMessageEvent {
        private final String isLogin;

        public OnPCLoginMessageEvent(String isLogin) {
            this.isLogin = isLogin;
        }

        public String getIsLogin() {
            return isLogin;
        }
    }

    /** Asks the chat to close the e-search hint; carries the message that caused it. */
    public static class ESearchCloseHintEvent {
        public UIMessage uiMessage;
    }

    /** A member change of a discussion: type 1 added, 2 removed, 4 deleted ...; count of members concerned. */
    public static class NotifyDiscussionMemberSizeEvent {
        public int type;
        public int count;
        public String targetId;

        public NotifyDiscussionMemberSizeEvent(int type, int count, String targetId) {
            this.type = type;
            this.count = count;
            this.targetId = targetId;
        }
    }

    public static class NotifyDeptGroupFromServer {
        private final Message message;

        public NotifyDeptGroupFromServer(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }

    public static class DiscussionEncrptyTypeEvent {
        public String encrptyString;
        public String targetId;

        public DiscussionEncrptyTypeEvent(String encrptyString, String targetId) {
            this.encrptyString = encrptyString;
            this.targetId = targetId;
        }
    }

    private abstract static class ConversationEvent {
        private final Conversation.ConversationType type;
        private final String targetId;

        ConversationEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        public Conversation.ConversationType getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }
    }

    public static class ConversationTopEvent extends ConversationEvent {
        private boolean isTop;

        public ConversationTopEvent(Conversation.ConversationType type, String targetId, boolean isTop) {
            super(type, targetId);
            this.isTop = isTop;
        }

        public boolean isTop() {
            return isTop;
        }

        public void setTop(boolean top) {
            isTop = top;
        }
    }

    public static class ConversationUnreadEvent extends ConversationEvent {
        public ConversationUnreadEvent(Conversation.ConversationType type, String targetId) {
            super(type, targetId);
        }
    }

    public static class ConversationRemoveEvent extends ConversationEvent {
        public ConversationRemoveEvent(Conversation.ConversationType type, String targetId) {
            super(type, targetId);
        }
    }

    public static class MessagesClearEvent extends ConversationEvent {
        public MessagesClearEvent(Conversation.ConversationType type, String targetId) {
            super(type, targetId);
        }
    }

    public static class ConversationNotificationEvent {
        private final String targetId;
        private final Conversation.ConversationType conversationType;
        private Conversation.ConversationNotificationStatus status;

        public ConversationNotificationEvent(String targetId, Conversation.ConversationType conversationType,
                                             Conversation.ConversationNotificationStatus status) {
            this.targetId = targetId;
            this.conversationType = conversationType;
            this.status = status;
        }

        public String getTargetId() {
            return targetId;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public Conversation.ConversationNotificationStatus getStatus() {
            return status;
        }

        public void setStatus(Conversation.ConversationNotificationStatus status) {
            this.status = status;
        }
    }

    public static class CreateDiscussionEvent {
        private final String discussionId;
        private final String discussionName;
        private final List<String> userIdList;

        public CreateDiscussionEvent(String discussionId, String discussionName, List<String> userIdList) {
            this.discussionId = discussionId;
            this.discussionName = discussionName;
            this.userIdList = userIdList;
        }

        public String getDiscussionId() {
            return discussionId;
        }

        public String getDiscussionName() {
            return discussionName;
        }

        public List<String> getUserIdList() {
            return userIdList;
        }
    }

    public static class AddMemberToDiscussionEvent {
        private final String discussionId;
        private final List<String> userIdList;

        public AddMemberToDiscussionEvent(String discussionId, List<String> userIdList) {
            this.discussionId = discussionId;
            this.userIdList = userIdList;
        }

        public String getDiscussionId() {
            return discussionId;
        }

        public List<String> getUserIdList() {
            return userIdList;
        }
    }

    public static class RemoveMemberFromDiscussionEvent {
        private final String discussionId;
        private final String userId;

        public RemoveMemberFromDiscussionEvent(String discussionId, String userId) {
            this.discussionId = discussionId;
            this.userId = userId;
        }

        public String getDiscussionId() {
            return discussionId;
        }

        public String getUserId() {
            return userId;
        }
    }

    public static class QuitDiscussionEvent {
        private final String discussionId;

        public QuitDiscussionEvent(String discussionId) {
            this.discussionId = discussionId;
        }

        public String getDiscussionId() {
            return discussionId;
        }
    }

    public static class MessageDeleteEvent {
        private final int[] messageIds;

        public MessageDeleteEvent(int... messageIds) {
            this.messageIds = messageIds;
        }

        public int[] getMessageIds() {
            return messageIds;
        }
    }

    /** Messages of a conversation deleted by their UIds. */
    public static class MessageDeleteEvent2 {
        private final String targetId;
        private final String[] messageIds;

        public MessageDeleteEvent2(String targetId, String[] messageIds) {
            this.targetId = targetId;
            this.messageIds = messageIds;
        }

        public String getTargetId() {
            return targetId;
        }

        public String[] getMessageIds() {
            return messageIds;
        }
    }

    public static class OperationMessageDeleEvent {
        private final String targetId;
        private final String messageId;

        public OperationMessageDeleEvent(String targetId, String messageId) {
            this.targetId = targetId;
            this.messageId = messageId;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getMessageId() {
            return messageId;
        }
    }

    public static class MessageListenedEvent {
        private final Conversation.ConversationType conversationType;
        private final String targetId;
        private final int messageId;

        public MessageListenedEvent(Conversation.ConversationType conversationType, String targetId, int messageId) {
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.messageId = messageId;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public String getTargetId() {
            return targetId;
        }

        public int getMessageId() {
            return messageId;
        }
    }

    public static class MessageSentStatusEvent {
        private final int messageId;
        private final Message.SentStatus sentStatus;

        public MessageSentStatusEvent(int messageId, Message.SentStatus sentStatus) {
            this.messageId = messageId;
            this.sentStatus = sentStatus;
        }

        public int getMessageId() {
            return messageId;
        }

        public Message.SentStatus getSentStatus() {
            return sentStatus;
        }
    }

    public static class NotifyReplyMessageEvent {
        public String messageId;
        public Message message;

        public NotifyReplyMessageEvent(String messageId, Message message) {
            this.messageId = messageId;
            this.message = message;
        }
    }

    /** A DING (must-read) message changed: its content, message id and sender. */
    public static class NotifyBidaDeleteEvent {
        private final String content;
        private final String messageId;
        private final String sendId;

        public NotifyBidaDeleteEvent(String content, String messageId, String sendId) {
            this.content = content;
            this.messageId = messageId;
            this.sendId = sendId;
        }

        public String getContent() {
            return content;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getSendId() {
            return sendId;
        }
    }

    public static class OnClearAllUnreadMessageEvent {
        private final Message.MessageDirection direction;

        public OnClearAllUnreadMessageEvent(Message.MessageDirection direction) {
            this.direction = direction;
        }

        public Message.MessageDirection getDirection() {
            return direction;
        }
    }

    /** An information notice to put into the shown list in place of a message. */
    public static class OnRefreshMessageListEvent {
        private final InformationNotificationMessage notification;
        private final UIMessage message;

        public OnRefreshMessageListEvent(InformationNotificationMessage notification, UIMessage message) {
            this.notification = notification;
            this.message = message;
        }

        public InformationNotificationMessage getNotification() {
            return notification;
        }

        public UIMessage getMessage() {
            return message;
        }
    }

    /** Unread counts sent by the server: a JSON array of {targetId, count}. */
    public static class UpdateConversationUnreadCountEvent {
        private final JSONArray countList;

        public UpdateConversationUnreadCountEvent(JSONArray countList) {
            this.countList = countList;
        }

        public JSONArray getCountList() {
            return countList;
        }
    }

    /** The target ids whose unread state was cleared on another client. */
    public static class ClearSomeConversationUnreadEvent {
        private final String[] targetIds;

        public ClearSomeConversationUnreadEvent(String[] targetIds) {
            this.targetIds = targetIds;
        }

        public String[] getTargetIds() {
            return targetIds;
        }
    }

    public static class refreshGroupIconEvent {
        private final String targetId;
        private final String iconUrl;
        private final Conversation.ConversationType type;

        public refreshGroupIconEvent(String targetId, String iconUrl, Conversation.ConversationType type) {
            this.targetId = targetId;
            this.iconUrl = iconUrl;
            this.type = type;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public Conversation.ConversationType getType() {
            return type;
        }
    }

    public static class freshConversationEvent {
    }

    public static class refreshTotalUnreadEvent {
    }

    /** Asks the conversation list to scroll to the next unread conversation after the focused one. */
    public static class navToUnreadConversationEvent {
        public String currentFocusConversationId;
    }

    /** Online states of users, in the same order as their ids. */
    public static class setUserOnlineStatusEvent {
        private final List<String> userIds;
        private final List<Integer> statusTypes;

        public setUserOnlineStatusEvent(List<String> userIds, List<Integer> statusTypes) {
            this.userIds = userIds;
            this.statusTypes = statusTypes;
        }

        public List<String> getUserIds() {
            return userIds;
        }

        public List<Integer> getStatusTypes() {
            return statusTypes;
        }
    }
}
