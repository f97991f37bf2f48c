/*
 * Keeps one shared registry of the actions a long-pressed chat message can offer, and builds the
 * built-in ones: copy, forwarding, do_favorite1, voice_2_txt, msg_task, peg, with_draw, delete and
 * bill_identify. init fills two lists once: a main list and a separate unite list that holds its
 * own copy action. Other code can then add, replace or remove entries. When a message is pressed,
 * the getters run every registered action's filter against that UIMessage and return only the ones
 * that accept it, with the main list sorted by priority. Each action's listener then does the
 * work, usually by starting an activity or by calling the IM client, the database or a server; the
 * withdraw path ends in withDrawMessage.
 */
package com.talrilia.imkit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.AudioPlayManager;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.MessageSearchActivity;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.activity.VoiceToTextActivity;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.taskMessage.TaskMessageManager;
import com.talrilia.imkit.utils.AndroidEmoji;
import com.talrilia.imkit.widget.provider.VoiceMessageItemProvider;
import com.talrilia.message.CommonNotifyMsg;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.CustomShareNotifyMessage;
import com.talrilia.message.DiscussionNotificationMessage;
import com.talrilia.message.ExtensionMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.NoticeMessage;
import com.talrilia.message.ShakeMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.VoiceMessage;
import com.talrilia.message.VoteInfomationNotifyMessage;
import com.talrilia.message.VoteMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.AddDingWorkActivity;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.Rx2Utils.AppCommonCallback;
import weaver.fw.com.Rx2Utils.AppRxTask;
import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.ShowDiscussionMemberActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Used as a singleton through getInstance. Both lists stay null until init runs. The add, remove
 * and filtering methods use the lists without a null check, so init must be called before them.
 */
public class MessageItemLongClickActionManager {
    /**
     * Main registry, in insertion order. The per-message getter sorts by priority with a stable
     * sort, so insertion order only decides placement among equal priorities.
     */
    private List<MessageItemLongClickAction> messageItemLongClickActions;
    /**
     * Written by the do_favorite1 action with the title of the ConversationActivity it ran in. It
     * keeps the last such title across calls.
     */
    public String ConversationTitle;

    /**
     * Holds the single action added through addReplyItemLongClickAction, so that a later call can
     * take it out before adding its replacement.
     */
    MessageItemLongClickAction replyItemAction;//回复

    /**
     * Holds the single action added through addMoreChoseItemLongClickAction, for the same
     * replace-one-then-add pattern as the reply action.
     */
    MessageItemLongClickAction moreChoseItemAction;//多选

    /**
     * Callback shape that receives the pressed view, its list position, the message content and
     * the wrapping UIMessage.
     */
    public interface uniteMessageItemLongClickListener {
        void uniteMessageItemLongClickListener(View view, int position, MessageContent content, UIMessage uiMessage);
    }

    /**
     * Second registry. It is filtered but never sorted, so its entries come back in the order they
     * were added.
     */
    private List<MessageItemLongClickAction> uniteMessageItenLongClickActions;

    /**
     * Holder's static field is created the first time Holder is touched, so the instance is built
     * lazily. The JVM's class-initialization lock ensures it is built only once, even with
     * concurrent callers.
     */
    public static MessageItemLongClickActionManager getInstance() {
        return Holder.instance;
    }

    private MessageItemLongClickActionManager() {

    }

    /**
     * The null checks make repeat calls do nothing, so the built-in actions are registered only
     * once per list. The two lists are filled independently of each other.
     */
    public void init() {
        if (messageItemLongClickActions == null) {
            messageItemLongClickActions = new ArrayList<>();
            initCommonMessageItemLongClickActions();
        }

        if (uniteMessageItenLongClickActions == null) {
            uniteMessageItenLongClickActions = new ArrayList<>();
            initUniteMessageItemLongClickActions();
        }
    }

    /**
     * Drops every main-list action that has a non-empty icon media id and keeps those with only a
     * resource icon; the built-ins registered here never set a media id. The iterator's own remove
     * is used, because removing through the list during the loop would throw
     * ConcurrentModificationException. Does nothing before init.
     */
    public void clearServerAction() {
        if (messageItemLongClickActions != null) {
            Iterator<MessageItemLongClickAction> it = messageItemLongClickActions.iterator();
            while (it.hasNext()) {
                MessageItemLongClickAction action = it.next();
                if (!TextUtils.isEmpty(action.getIconMediaId())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so any change the caller makes alters the registry.
     * Returns null before init.
     */
    public List<MessageItemLongClickAction> getMessageItemLongClickActions() {
        return messageItemLongClickActions;
    }

    /**
     * Appends the action; if an equal action is already registered, it is moved to the end
     * instead.
     */
    public void addMessageItemLongClickAction(MessageItemLongClickAction messageItemLongClickAction) {
        addMessageItemLongClickAction(messageItemLongClickAction, -1);
    }

    /**
     * Removes the previous reply action, if there is one, then appends the new one. This keeps at
     * most one action added through this method in the list at a time.
     */
    public void addReplyItemLongClickAction(MessageItemLongClickAction messageItemLongClickAction) {
        if (replyItemAction != null) {
            removeMessageItemLongClickAction(replyItemAction);
        }
        replyItemAction = messageItemLongClickAction;
        addMessageItemLongClickAction(messageItemLongClickAction, -1);
    }

    /**
     * Same replace-then-append pattern as the reply action, applied to the multi-select slot.
     */
    public void addMoreChoseItemLongClickAction(MessageItemLongClickAction messageItemLongClickAction) {
        if (moreChoseItemAction != null) {
            removeMessageItemLongClickAction(moreChoseItemAction);
        }
        moreChoseItemAction = messageItemLongClickAction;
        addMessageItemLongClickAction(messageItemLongClickAction, -1);
    }

    /**
     * An existing equal entry is removed first, so no action appears twice and re-adding moves it.
     * A negative index appends. Otherwise the index counts positions after that removal: with [A,
     * B, C], adding A at 2 gives [B, C, A]. An index past the size throws
     * IndexOutOfBoundsException.
     */
    public void addMessageItemLongClickAction(MessageItemLongClickAction messageItemLongClickAction, int index) {

        if (messageItemLongClickActions.contains(messageItemLongClickAction)) {
            messageItemLongClickActions.remove(messageItemLongClickAction);
        }

        if (index < 0) {
            messageItemLongClickActions.add(messageItemLongClickAction);
        } else {
            messageItemLongClickActions.add(index, messageItemLongClickAction);
        }

    }

    /**
     * Uses the same de-duplication as the main list, but always appends, with no index option.
     */
    public void addUniteMessageItemLongClickAction(MessageItemLongClickAction messageItemLongClickAction) {

        if (uniteMessageItenLongClickActions.contains(messageItemLongClickAction)) {
            uniteMessageItenLongClickActions.remove(messageItemLongClickAction);
        }
        uniteMessageItenLongClickActions.add(messageItemLongClickAction);
    }

    /**
     * Removes the first entry equal to the argument; an action that is not registered leaves the
     * list unchanged.
     */
    public void removeMessageItemLongClickAction(MessageItemLongClickAction messageItemLongClickAction) {
        messageItemLongClickActions.remove(messageItemLongClickAction);
    }

    //去除列表长按中的“多选”项目
    public void removeMessageLongClickUniteItem(Context context) {
        // Matches actions by their localized title, compared without regard to case against the
        // localized "more_select" text. It removes every action whose title renders the same in
        // the current language. Any exception, such as a null list before init, is only printed.
        try {
            Iterator<MessageItemLongClickAction> it = messageItemLongClickActions.iterator();
            while (it.hasNext()) {
                MessageItemLongClickAction selectItem = it.next();
                String title = selectItem.getTitle(context);
                if (LanguageUtil.getText(context, "more_select").equalsIgnoreCase(title)) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new list from the actions whose filter accepts this message, then orders it by
     * descending priority: priorities 5, 1, 3 come out as 5, 3, 1. Collections.sort is stable, so
     * equal priorities keep their registration order. The returned list is separate from the
     * registry.
     */
    public List<MessageItemLongClickAction> getMessageItemLongClickActions(UIMessage message) {

        List<MessageItemLongClickAction> tempActions = new ArrayList<>();
        for (MessageItemLongClickAction action : messageItemLongClickActions) {
            if (action.filter(message)) {
                tempActions.add(action);
            }
        }

        Collections.sort(tempActions, new Comparator<MessageItemLongClickAction>() {
            @Override
            public int compare(MessageItemLongClickAction lhs, MessageItemLongClickAction rhs) {
                return rhs.priority - lhs.priority;
            }
        });

        return tempActions;
    }

    /**
     * Returns a filtered copy of the unite list in registration order, without any priority sort.
     */
    public List<MessageItemLongClickAction> getUniteMessageItemLongClickActions(UIMessage message) {

        List<MessageItemLongClickAction> tempActions = new ArrayList<>();

        for (MessageItemLongClickAction action : uniteMessageItenLongClickActions) {
            if (action.filter(message)) {
                tempActions.add(action);
            }
        }

        return tempActions;
    }

    /**
     * Registers the unite list's only built-in action: a copy action that accepts TextMessage
     * content and nothing else.
     */
    private void initUniteMessageItemLongClickActions() {
        MessageItemLongClickAction copy = new MessageItemLongClickAction.Builder()
                .title("rc_dialog_item_message_copy")
                .iconResId(R.drawable.options_copy)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View view, UIMessage message) {
                        // Only TextMessage content is copied; any other content makes the listener
                        // return false without touching the clipboard.
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        MessageContent content = message.getContent();
                        if (content instanceof TextMessage) {
                            clipboard.setText(((TextMessage) content).getContent());
                            ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(WeaverApplication.application, "copy_success"));
                            return true;
                        }

                        return false;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {

                        //如果禁止复制、删除
                        if (WeaverApplication.config != null && WeaverApplication.config.msg_no_copy) {
                            return false;
                        }

                        if (message.getContent() instanceof TextMessage)
                            return true;
                        return false;
                    }
                })
                .build();
        addUniteMessageItemLongClickAction(copy);
    }

    /**
     * Registers the main list's built-ins in this order. getMessageItemLongClickActions sorts by
     * priority, so this order only decides placement among equal priorities.
     */
    private void initCommonMessageItemLongClickActions() {
        MessageItemLongClickAction copy = new MessageItemLongClickAction.Builder()
                .title("copy")
                .iconResId(R.drawable.options_copy)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View view, UIMessage message) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        MessageContent content = message.getContent();
                        if (content instanceof TextMessage) {
                            clipboard.setText(((TextMessage) content).getContent());
                            ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(WeaverApplication.application, "copy_success"));
                            return true;
                        }

                        // NoticeMessage content is copied as its plain content string, with the
                        // same success toast as for text.
                        if (content instanceof NoticeMessage) {
                            clipboard.setText(((NoticeMessage) content).getContent());
                            ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(WeaverApplication.application, "copy_success"));
                            return true;
                        }

                        // For a CommonNotifyMsg the text sits three levels deep. The content
                        // JSON's "para" string is parsed, then its "ding" string, and then
                        // "content" is read. A missing "para" or "ding" gives an empty string that
                        // fails to parse. Any JSONException skips the copy and the toast, but the
                        // listener still returns true.
                        if (content instanceof CommonNotifyMsg) {
                            CommonNotifyMsg notifyMsg = (CommonNotifyMsg) content;
                            String common = notifyMsg.getContent();
                            try {
                                JSONObject jsonObject = new JSONObject(common);
                                String para = jsonObject.optString("para");
                                JSONObject paraJson = new JSONObject(para);
                                String ding = paraJson.optString("ding");
                                JSONObject dingjson = new JSONObject(ding);
                                String content1 = dingjson.optString("content");
                                clipboard.setText(content1);

                                ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(WeaverApplication.application, "copy_success"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return true;
                        }

                        return false;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        //如果禁止复制、删除
                        if (WeaverApplication.config != null && WeaverApplication.config.msg_no_copy) {
                            return false;
                        }

                        // Hidden whenever the config forbids copying. Otherwise it is shown only
                        // for the three content types the listener handles.
                        MessageContent content = message.getContent();
                        if (content instanceof TextMessage || content instanceof CommonNotifyMsg || content instanceof NoticeMessage)
                            return true;
                        return false;
                    }
                })
                .build();

        addMessageItemLongClickAction(copy);

        MessageItemLongClickAction resend = new MessageItemLongClickAction.Builder()
                .title("forwarding")
                .iconResId(R.drawable.options_resend)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View view, UIMessage message) {
                        // Any exception while building or starting the intent is printed, and the
                        // listener still returns true.
                        try {
                            //消息转发
                            Intent intent = new Intent();
                            intent.setClass(context, ResendListActivity.class);
                            intent.putExtra("disscussTargetid", message.getTargetId());

                            MessageContent content = message.getContent();
                            //必达消息只转发其文本内容
                            if (content instanceof CommonNotifyMsg) {
                                // Reads para, then ding, then content with the ActivityUtil
                                // helpers, and forwards that text as a new TextMessage. If parsing
                                // fails, content stays the original CommonNotifyMsg and that is
                                // what gets forwarded.
                                try {
                                    String common = ((CommonNotifyMsg) content).getContent();
                                    JSONObject jsonObject = new JSONObject(common);
                                    JSONObject paraJson = ActivityUtil.getJSONFromJson(jsonObject, "para");
                                    JSONObject dingjson = ActivityUtil.getJSONFromJson(paraJson, "ding");
                                    String content1 = ActivityUtil.getDataFromJson(dingjson, "content");
                                    content = new TextMessage(content1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (content instanceof TextMessage && MessageUtils.isDingReplayMessage((TextMessage) content)) {
                                // A ding reply is rebuilt as a fresh TextMessage from its text
                                // alone, so only its content string is forwarded.
                                content = new TextMessage(((TextMessage) content).getContent());
                            }
                            // ResendListActivity receives both the current conversation's target
                            // id and the content to forward.
                            intent.putExtra("content_msg", content);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {

                        // Failed sends, vote, extension, shake and unknown content, and the two
                        // notification types are never forwardable. A custom share depends on its
                        // canforward flag, and an image depends on the isChatPhoto switch.
                        // Everything else is allowed.
                        MessageContent content = message.getContent();
                        if ((message.getSentStatus() == Message.SentStatus.FAILED) || (content instanceof VoteMessage) || content instanceof ExtensionMessage || content instanceof ShakeMessage || content instanceof UnknownMessage
                                || content instanceof DiscussionNotificationMessage || content instanceof InformationNotificationMessage) {
                            return false;
                        } else if (content instanceof CustomShareMessage) {
                            return customShareMessageCanResend((CustomShareMessage) content);
                        } else if (content instanceof ImageMessage) {//图片受限制
                            return RongContext.getInstance().isChatPhoto();
                        }
                        return true;

                    }
                })
                .build();
        addMessageItemLongClickAction(resend);

        MessageItemLongClickAction favorite = new MessageItemLongClickAction.Builder()
                .title("do_favorite1")
                .iconResId(R.drawable.options_collect)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View view, UIMessage message) {
                        // The loading dialog is best-effort: if it cannot be created or shown, the
                        // favorite still goes ahead, and both callbacks check for null before
                        // dismissing it.
                        Dialog processing = null;
                        try {
                            processing = ActivityUtil.createLoadingDialog(context, LanguageUtil.getText(context, "processing"));
                            processing.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String chatTitle = null;
                        // Only a ConversationActivity supplies a title; from any other context
                        // chatTitle stays null. A non-empty encrypted real target id marks the
                        // message as encrypted before it is saved.
                        if (context instanceof ConversationActivity) {
                            ConversationTitle = ((ConversationActivity) context).getChatTitle();
                            chatTitle = ConversationTitle;
                            if (StringUtil.isNotEmpty(((ConversationActivity) context).getEncrpty_realTarget_id())) {
                                message.setEncrptyType(true);
                            }
                        }

                        // Copied into a final local so that the anonymous callback can capture it.
                        final Dialog finalProcessing = processing;
                        // chatTitle, the chat's title (set above), follows the sender in a
                        // discussion's collectSource.
                        XmppClient.getInstance().saveCollectMessage(message, chatTitle, new OnMessageSendStatueCallBack() {
                            @Override
                            public void onScuccess(String id, Object data) {
                                ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "doc_favorite_success"));
                                if (finalProcessing != null) {
                                    finalProcessing.dismiss();
                                }
                            }

                            @Override
                            public void onFailed(String id, Object data) {
                                ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "collection_falied"));
                                if (finalProcessing != null) {
                                    finalProcessing.dismiss();
                                }
                            }
                        });
                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {

                        // The checks run in order. First the global favorite switch, then text
                        // blocked when copying is forbidden, then ding replies, then failed sends
                        // and a list of notification and special types. Last comes the custom
                        // share canforward flag, reused here so that a share which cannot be
                        // forwarded cannot be favorited either.
                        if (!Constants.msg_favorite) {//不允许收藏
                            return false;
                        }
                        MessageContent content = message.getContent();

                        //禁止复制、删除的情况下，文本消息不允许收藏
                        if (WeaverApplication.config != null && WeaverApplication.config.msg_no_copy && content instanceof TextMessage) {
                            return false;
                        }

                        if (content instanceof TextMessage && MessageUtils.isDingReplayMessage((TextMessage) content)) {
                            return false;
                        } else if ((message.getSentStatus() == Message.SentStatus.FAILED) || content instanceof CommonNotifyMsg || content instanceof ExtensionMessage || content instanceof ShakeMessage || content instanceof VoteInfomationNotifyMessage
                                || content instanceof UnknownMessage || content instanceof DiscussionNotificationMessage
                                || content instanceof InformationNotificationMessage || content instanceof CustomShareNotifyMessage) {
                            return false;
                        } else if (content instanceof CustomShareMessage) {
                            return customShareMessageCanResend((CustomShareMessage) content);
                        }
                        return true;
                    }
                })
                .build();
        addMessageItemLongClickAction(favorite);

        MessageItemLongClickAction voiceToText = new MessageItemLongClickAction.Builder()
                .title("voice_2_txt")
                .iconResId(R.drawable.options_voice_2_text)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(final Context context, View v, final UIMessage message) {
                        Intent voice2TextIntent = new Intent(context, VoiceToTextActivity.class);
                        // The cast relies on the filter, which only accepts VoiceMessage content
                        // that did not fail to send.
                        VoiceMessage voiceMessage = (VoiceMessage) message.getContent();
                        voice2TextIntent.putExtra("voice_uri", voiceMessage.getUri());
                        // msg_id comes from the voice message's extra JSON. An absent or
                        // unparsable extra leaves it null, and that null is what goes into the
                        // intent, the receipt call and the status update.
                        String extra = voiceMessage.getExtra();
                        String msgid = null;
                        try {
                            JSONObject jsonObject = new JSONObject(extra);
                            msgid = ActivityUtil.getDataFromJson(jsonObject, "msg_id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        voice2TextIntent.putExtra("msg_id", msgid);

                        context.startActivity(voice2TextIntent);
                        //已读
                        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && !message.getReceivedStatus().isListened()) {//接收的消息
                            message.getReceivedStatus().setListened();

                            //发送已读回执
                            MessageUtils.checkReciveMsgReadStatus(msgid, message, voiceMessage);

                            //消息阅读状态更新到DB
                            if (message.getMessageId() != 0) {
                                // When the local message id is non-zero it is used as the key.
                                // When it is 0, the update is keyed by msg_id and target id
                                // instead.
                                RongIM.getInstance().setMessageReceivedStatus(message.getMessageId(),
                                        message.getReceivedStatus(), message.getMessageDirection(), msgid, null);
                            } else {
                                RongIM.getInstance().setMessageReceivedStatus(msgid, message.getTargetId(), message.getReceivedStatus(), message.getMessageDirection(), null);
                            }
                            ((VoiceMessageItemProvider.ViewHolder) v.getTag()).unread.setVisibility(View.GONE);
                            //语音红点儿消失
                            RongContext.getInstance().getEventBus().post(new Event.MessageListenedEvent(message.getConversationType(), message.getTargetId(), message.getMessageId()));
                        }
                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        if (message.getSentStatus() == Message.SentStatus.FAILED) {
                            return false;
                        }
                        MessageContent content = message.getContent();
                        if (content instanceof VoiceMessage) {
                            return true;
                        }
                        return false;
                    }
                })
                .build();
        addMessageItemLongClickAction(voiceToText);

        MessageItemLongClickAction work_set = new MessageItemLongClickAction.Builder()
                .title("msg_task")
                .iconResId(R.drawable.task_icon)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View v, final UIMessage message) {
                        // Opens the member picker for a single choice, with a task name taken from
                        // the message. The result comes back to the activity's onActivityResult
                        // under request code 103, which requires the context to be an Activity.
                        Intent intent = new Intent(context, ShowDiscussionMemberActivity.class);
                        intent.putExtra("isSingle", true);
                        intent.putExtra("targetId", message.getTargetId());
                        intent.putExtra("taskName", TaskMessageManager.fileterTaskName(message));
                        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                            // a private chat has no discussion to list: its two people are the ones to pick from
                            ArrayList<String> members = new ArrayList<>();
                            members.add(RongIM.getInstance().getCurrentUserId());
                            members.add(message.getTargetId());
                            intent.putStringArrayListExtra("memberIdList", members);
                        }
                        ((Activity) context).startActivityForResult(intent, 103);

                        return false;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        // Whether a message can become a task is decided entirely by
                        // TaskMessageManager.fileterTask.
                        return TaskMessageManager.fileterTask(message);
                    }
                })
                .build();
        addMessageItemLongClickAction(work_set);

        MessageItemLongClickAction bj = new MessageItemLongClickAction.Builder()
                .title("peg")
                .iconResId(R.drawable.options_bida)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View v, final UIMessage message) {

                        // The filter lets only sent TextMessage content through, so this cast
                        // holds. Text longer than 500 characters is refused with a toast: 600
                        // characters shows the hint, while exactly 500 goes ahead.
                        TextMessage textMessage = (TextMessage) message.getContent();
                        String textContent = textMessage.getContent();

                        if (StringUtil.isNotEmpty(textContent) && textContent.length() > 500) {
                            String phase_max_text_num = LanguageUtil.getText(context, "phase_max_text_num");
                            // Any "300" in the localized hint is rewritten as "500" so that the
                            // hint matches the limit checked here.
                            phase_max_text_num = phase_max_text_num.replace("300", "500");
                            ActivityUtil.DisplayToast(context, phase_max_text_num);
                            return true;
                        }
                        // AddDingWorkActivity receives the content and the local message id as a
                        // string, and reports back under request code 101.
                        Intent intent = new Intent(context, AddDingWorkActivity.class);
                        intent.putExtra("message", message.getContent());
                        intent.putExtra("local_id", message.getMessageId() + "");
                        ((Activity) context).startActivityForResult(intent, 101);
                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {

                        //是否缺少权限
                        if (RongContext.getInstance().isDisableWordsOrNoChatPermiss(message)) {
                            return false;
                        }

                        String targetId = message.getTargetId();
                        // File-assistant conversations, whose target ids start with that prefix,
                        // never offer this action.
                        if (StringUtil.isNotEmpty(targetId) && targetId.startsWith(MessageSearchActivity.FILE_ASSIST_ID)) {
                            return false;
                        }

                        // Only the user's own, successfully sent plain text qualifies. Ding
                        // replies, text that AndroidEmoji.isEmoji accepts, and a disabled
                        // ding_chat switch are excluded below.
                        if (message.getSentStatus() == Message.SentStatus.FAILED || !(message.getContent() instanceof TextMessage) || message.getMessageDirection() != Message.MessageDirection.SEND) {
                            return false;
                        }
                        TextMessage textMessage = (TextMessage) message.getContent();
                        if (MessageUtils.isDingReplayMessage(textMessage)) {//必达回复消息除外
                            return false;
                        }

                        String content = textMessage.getContent();
                        if (AndroidEmoji.isEmoji(content) || !Constants.ding_chat) {//表情或已禁用
                            return false;
                        }

                        return true;
                    }
                })
                .build();
        addMessageItemLongClickAction(bj);
        MessageItemLongClickAction with_draw = new MessageItemLongClickAction.Builder()
                .title("with_draw")
                .iconResId(R.drawable.options_with_draw)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(final Context context, View v, final UIMessage message) {
                        // If MessageUtils.getMessageUdid yields no id, nothing is withdrawn and
                        // the listener returns false. Otherwise withDrawMessage runs inside
                        // EMobileTask.doAsync with a processing message. Its result and error
                        // callbacks are empty, so the only feedback comes from withDrawMessage
                        // itself.
                        final String msg_id = MessageUtils.getMessageUdid(message.getContent());
                        if (StringUtil.isNotEmpty(msg_id)) {
                            EMobileTask.doAsync(context, null, context.getString(R.string.processing), new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    withDrawMessage(context, message, msg_id);
                                    return null;
                                }
                            }, new Callback<Boolean>() {
                                @Override
                                public void onCallback(Boolean aBoolean) {

                                }
                            }, new Callback<Exception>() {
                                @Override
                                public void onCallback(Exception e) {

                                }
                            }, true, true);
                            return true;
                        }
                        return false;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        //是否缺少权限
                        if (RongContext.getInstance().isDisableWordsOrNoChatPermiss(message)) {
                            return false;
                        }

                        MessageContent content = message.getContent();
                        // Failed sends, shakes, extensions, votes and ding replies can never be
                        // withdrawn, whatever their age.
                        if ((message.getSentStatus() == Message.SentStatus.FAILED) || content instanceof ShakeMessage || content instanceof ExtensionMessage || content instanceof VoteMessage) {
                            return false;
                        }

                        if (content instanceof TextMessage && MessageUtils.isDingReplayMessage((TextMessage) content)) {
                            return false;
                        }

                        // Only sent messages can be withdrawn. A revoke_limit of "-1" means no
                        // time limit; any other value is in seconds. For example, "120" allows
                        // 120000 ms, so a message sent 90 s ago is shown and one sent 3 min ago is
                        // not. NumberUtils.toLong gives 0 for a null or unparsable value, which
                        // leaves only a zero or negative age inside the window.
                        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                            String revoke_limit = Constants.revoke_limit;
                            if ("-1".equals(revoke_limit)) {
                                return true;
                            }

                            long sentTime = message.getSentTime();
                            long mCurrentTime = System.currentTimeMillis();
                            long timeDiff = mCurrentTime - sentTime;
                            if (timeDiff <= (NumberUtils.toLong(Constants.revoke_limit) * 1000)) {
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .build();
        addMessageItemLongClickAction(with_draw);
        MessageItemLongClickAction delete = new MessageItemLongClickAction.Builder()
                .title("delete")
                .iconResId(R.drawable.options_delete)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(final Context context, View v, final UIMessage message) {

                        // If the voice being deleted is the one currently playing, playback is
                        // stopped before the message is removed.
                        if (message.getMessage().getContent() instanceof VoiceMessage) {
                            Uri uri = ((VoiceMessage) message.getMessage().getContent()).getUri();
                            Uri uritemp = AudioPlayManager.getInstance().getPlayingUri();
                            if (uritemp != null && uritemp.equals(uri)) {//长按语音 删除时停止播放
                                AudioPlayManager.getInstance().stopPlay();
                            }
                        }
                        // Deletion is keyed by msg_id within the target conversation, and the same
                        // id is sent as a "delmsg" conversation operation. With no id nothing is
                        // deleted, yet the listener still returns true.
                        final String msg_id = MessageUtils.getMessageUdid(message.getContent());
                        if (StringUtil.isNotEmpty(msg_id)) {
                            RongIM.getInstance().deleteMessages(message.getTargetId(), new String[]{msg_id}, null);
                            //会话推送本地删除消息
                            MessageUtils.sendConversationOperation(message.getTargetId(), "delmsg", msg_id);
                        }
                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {

                        // Apart from the global del_msg switch, only discussion, information and
                        // vote notices are excluded, so failed sends can be deleted too.
                        if (!Constants.del_msg) {//禁止删除
                            return false;
                        }

                        MessageContent content = message.getContent();
                        if (content instanceof DiscussionNotificationMessage
                                || content instanceof InformationNotificationMessage
                                || content instanceof VoteInfomationNotifyMessage) {
                            return false;
                        }
                        return true;
                    }
                })
                .build();
        addMessageItemLongClickAction(delete);


        MessageItemLongClickAction bill_check = new MessageItemLongClickAction.Builder()
                .title("bill_identify")
                .iconResId(R.drawable.options_bill_identify)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(final Context context, View v, final UIMessage message) {
                        // The id to check comes from the extra JSON of a file or image message:
                        // "fileid" first, then "imgUrl" for images that lack it, and empty if
                        // neither is present. A JSONException leaves fileid null.
                        final MessageContent content = message.getContent();

                        String extra = null;
                        if (content instanceof FileMessage) {
                            extra = ((FileMessage) content).getExtra();
                        } else if (content instanceof ImageMessage) {
                            extra = ((ImageMessage) content).getExtra();
                        }

                        JSONObject jsonobject = null;
                        String fileid = null;
                        try {
                            jsonobject = new JSONObject(extra);
                            fileid = ActivityUtil.getDataFromJson(jsonobject, "fileid");
                            if (TextUtils.isEmpty(fileid)) { //跳转图片格式不一样
                                fileid = jsonobject.optString("imgUrl", "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        final String fileid_final = fileid;
                        // doWork performs the GET request. Composing with observableToMain moves
                        // the result to the main thread before BaseObserver runs; the observer is
                        // built with the top activity and a loading text.
                        AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                            @Override
                            public JSONObject doWork() throws Exception {
                                String url = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/media/checkbill?em_client_type=3&media_ids=" + fileid_final;
                                OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(ActivityUtils.getTopActivity());
                                return okHttpHelper.getAndGetJson(url);
                            }
                        }).compose(RxThreadUtils.observableToMain())
                                .subscribe(new BaseObserver<JSONObject>(ActivityUtils.getTopActivity(), LanguageUtil.getText(context, "load_ing")) {
                                    @Override
                                    public void onSuccess(JSONObject jo) {
                                        // A null reply is ignored. errcode "0" with a non-empty
                                        // tourl opens that address in WebViewActivity against the
                                        // server address; "0" with an empty tourl does nothing.
                                        // Any other errcode shows errmsg, or check_bill_fail when
                                        // errmsg is empty. A failed request also shows
                                        // check_bill_fail.
                                        if (jo == null) {
                                            return;
                                        }
                                        String errcode = ActivityUtil.getDataFromJson(jo, "errcode");
                                        if ("0".equals(errcode)) {
                                            String tourl = ActivityUtil.getDataFromJson(jo, "tourl");
                                            if (!TextUtils.isEmpty(tourl)) {
                                                WebViewActivity.startActivity(ActivityUtils.getTopActivity(), WeaverApplication.application.getServerAddress(), tourl, true);
                                            }
                                        } else {
                                            String errmsg = ActivityUtil.getDataFromJson(jo, "errmsg");
                                            ActivityUtil.DisplayShortToast(ActivityUtils.getTopActivity(), TextUtils.isEmpty(errmsg) ? LanguageUtil.getText(ActivityUtils.getTopActivity(), "check_bill_fail") : errmsg);
                                        }
                                    }

                                    @Override
                                    public void onFail(Throwable e) {
                                        ActivityUtil.DisplayShortToast(ActivityUtils.getTopActivity(), LanguageUtil.getText(ActivityUtils.getTopActivity(), "check_bill_fail"));
                                    }
                                });

                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        return RongContext.getInstance().isCheckBill(message);
                    }
                })
                .build();
        addMessageItemLongClickAction(bill_check);

    }

    /**
     * Returns false only when the extra JSON has canforward equal to "0". A missing key, any other
     * value, or an extra that fails to parse all allow it: {"canforward":"1"} gives true, and an
     * unparsable extra also gives true.
     */
    private boolean customShareMessageCanResend(CustomShareMessage message) {
        String extra = message.getExtra();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(extra);
            String canforward = MessageUtils.getDataFromJson(jsonObject, "canforward");
            if ("0".equals(canforward)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 执行撤回
     */
    private void withDrawMessage(final Context context, final UIMessage message, final String msg_id) {
        // The notice text defaults to the generic withdrew_message. When the config and contact
        // can be read, it becomes the user's name followed by someone_withdrew_message. Any
        // failure reading them keeps the default.
        String userName = LanguageUtil.getText(context, "withdrew_message");
        try {
            userName = WeaverApplication.config.contacts.userName + " " +
                    LanguageUtil.getText(WeaverApplication.application, "someone_withdrew_message");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain(userName);

        // extra starts as ActivityUtil.setJsonStr(msg_id). The branches below add the ding id or
        // the notice id so that the notice can be tied back to what it replaced. If parsing fails,
        // each branch falls back to that base extra.
        String extra = ActivityUtil.setJsonStr(msg_id);
        if (message.getContent() instanceof CommonNotifyMsg) {
            try {
                CommonNotifyMsg notifyMsg = (CommonNotifyMsg) message.getContent();
                String common = notifyMsg.getContent();
                JSONObject jsonObject = new JSONObject(common);
                JSONObject paraJson = ActivityUtil.getJSONFromJson(jsonObject, "para");
                JSONObject dingjson = ActivityUtil.getJSONFromJson(paraJson, "ding");
                String dingId = ActivityUtil.getDataFromJson(dingjson, "id");

                JSONObject extraJson = new JSONObject(extra);
                extraJson.put("ding_id", dingId);
                informationNotificationMessage.setExtra(extraJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
                informationNotificationMessage.setExtra(extra);
            }
        } else if (message.getContent() instanceof NoticeMessage) {
            try {
                JSONObject extraJson = new JSONObject(extra);
                String extra_max = ((NoticeMessage) message.getContent()).getExtra();
                JSONObject msgObj = new JSONObject(extra_max);

                String notice_id = MessageUtils.getDataFromJson(msgObj, "notice_id");
                extraJson.put("notice_id", notice_id);
                extra = extraJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            informationNotificationMessage.setExtra(extra);
        } else {
            informationNotificationMessage.setExtra(extra);
        }
        // The database update for this msg_id and target runs before the send, so it happens
        // whatever the send's outcome.
        MessageDatabaseManager.getInstance().updateMessageForWithDraw(false, informationNotificationMessage, msg_id, message.getTargetId());

        //将消息添加到缓存中
        if (message.getContent() instanceof TextMessage) {
            String withdraw_content = ((TextMessage) message.getContent()).getContent();

            // Each cache entry maps msg_id to a one-entry map from the withdrawal time in
            // milliseconds to the withdrawn text.
            Map<Long, String> mapCache = new HashMap<>();
            mapCache.put(System.currentTimeMillis(), withdraw_content);
            RongContext.getInstance().withdrawCache.put(msg_id, mapCache);

        } else if (message.getContent() instanceof CommonNotifyMsg) {
            // Ding messages cache their para, ding, content text in the same shape. Other content
            // types cache nothing.
            try {
                String common = ((CommonNotifyMsg) message.getContent()).getContent();
                JSONObject jsonObject = new JSONObject(common);
                JSONObject paraJson = ActivityUtil.getJSONFromJson(jsonObject, "para");
                JSONObject dingjson = ActivityUtil.getJSONFromJson(paraJson, "ding");
                String content = ActivityUtil.getDataFromJson(dingjson, "content");

                Map<Long, String> mapCache = new HashMap<>();
                mapCache.put(System.currentTimeMillis(), content);
                RongContext.getInstance().withdrawCache.put(msg_id, mapCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The notice is sent through sendMessageNotShowAndInsert. An error posts its toast to the
        // UI thread, which requires the context to be an Activity. Success posts
        // OnRefreshMessageListEvent with both the notice and the original message.
        RongIM.getInstance().sendMessageNotShowAndInsert(message.getConversationType(), message.getTargetId(),
                informationNotificationMessage, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "withdraw_err"));
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        RongContext.getInstance().getEventBus().post(new Event.OnRefreshMessageListEvent(informationNotificationMessage, message));
                    }
                }
        );
    }


    /**
     * Parses json and reads key through getDataFromJson. The result is null when json is null or
     * cannot be parsed, and "" when the key is missing or JSON null: {"a":null} gives "" and
     * {"a":"x"} gives "x".
     */
    public static String getStringFromJsonStr(String json, String key) {
        String result = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            result = getDataFromJson(jsonObj, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Also turns the literal text "null" into "", so a value stored as the string "null" reads as
     * empty. It never returns null.
     */
    public static String getDataFromJson(JSONObject jsonObj, String key) {
        String data = "";
        try {
            data = getString(jsonObj, key);
            if ("null".equals(data)) {
                data = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Returns "" for a null object, a missing key or a JSON null, since isNull is true for both of
     * the last two. Other values go through JSONObject.getString, which on Android turns {"n":5}
     * into "5".
     */
    public static String getString(JSONObject o, String name) {
        if (o == null) {
            return "";
        }
        try {
            if (o.isNull(name))
                return "";
            return o.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Loaded only when getInstance first reads it, and that is the moment the singleton is
     * created.
     */
    private static class Holder {
        static MessageItemLongClickActionManager instance = new MessageItemLongClickActionManager();
    }
}
