package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.RongMentionManager;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.TextMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.List;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;

/**
 * 会话的文字输入栏：语音、输入框、"+"与发送按钮（语音与"+"在栏下展开按住说话与扩展插件面板）；发送把文字作为 TextMessage 发到当前会话（空白不发），
 * 发出后清空输入框并告诉 OnMessageSentListener。选文件返回后（extra "file_paths"）逐个发送文件消息。
 * 讨论组里输入"@"交给 RongMentionManager（打开选人界面），选中的成员以"@名字 "插入输入框。
 */
public class TextInputProvider extends InputProvider.MainInputProvider {

    public static class ViewHolder {
        public EditText mEdit;
        public Button mSend;
        /** 语音：显示/收起按住说话的面板（InputVoicePager） */
        public Button mVoice;
        /** "+"：显示/收起会话注册的扩展插件面板 */
        public Button mPlus;
        public FrameLayout mVoiceBoard;
        public LinearLayout mExtendBoard;
    }

    /** Told about each message the bar has sent (the chat adds it to its list). */
    public interface OnMessageSentListener {
        void onSent(Message message);
    }

    /** The bar; its tag is the ViewHolder. */
    public View mInputView;
    /** 所回复消息的 id（长按"回复"设定）：下一条发出的文字带上它 */
    private String replyMessageId;
    private OnMessageSentListener sentListener;
    /** 选中的成员插入本输入框：在这里输入"@"打开选人界面时交给 RongMentionManager */
    private RongMentionManager.MentionListener mentionListener;

    public TextInputProvider(RongContext context) {
        super(context);
    }

    public void setOnMessageSentListener(OnMessageSentListener listener) {
        this.sentListener = listener;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        final ViewHolder holder = new ViewHolder();
        holder.mVoice = new Button(context);
        holder.mVoice.setText(LanguageUtil.getText(context, "et_type_voice"));
        holder.mPlus = new Button(context);
        holder.mPlus.setText("+");
        holder.mVoiceBoard = new FrameLayout(context);
        holder.mVoiceBoard.setVisibility(View.GONE);
        holder.mExtendBoard = new LinearLayout(context);
        holder.mExtendBoard.setOrientation(LinearLayout.VERTICAL);
        holder.mExtendBoard.setVisibility(View.GONE);
        holder.mVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVoiceBoard(holder);
            }
        });
        holder.mPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExtendBoard(holder);
            }
        });
        holder.mEdit = new EditText(context);
        holder.mEdit.setMaxLines(4);
        holder.mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Conversation conversation = getCurrentConversation();
                if (count == 1 && s.charAt(start) == '@' && conversation != null
                        && conversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                    RongMentionManager.getInstance().setMentionListener(mentionListener);
                    RongMentionManager.getInstance().onMentionedInput(conversation.getConversationType(), conversation.getTargetId());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 选中的成员：紧挨光标前输入的"@"换成"@名字 "，否则在光标处插入
        mentionListener = new RongMentionManager.MentionListener() {
            @Override
            public void onMentioned(io.rong.imlib.model.UserInfo user) {
                Editable text = holder.mEdit.getText();
                int at = holder.mEdit.getSelectionStart();
                text.replace(at > 0 && text.charAt(at - 1) == '@' ? at - 1 : at, at, "@" + user.getName() + " ");
            }
        };
        holder.mSend = new Button(context);
        holder.mSend.setText(LanguageUtil.getText(context, "send"));
        holder.mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        bar.addView(holder.mVoice);
        bar.addView(holder.mEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(holder.mPlus);
        bar.addView(holder.mSend);
        root.addView(bar);
        root.addView(holder.mVoiceBoard);
        root.addView(holder.mExtendBoard);
        root.setTag(holder);
        mInputView = root;
        return root;
    }

    /** Shows the hold-to-speak pager under the bar (made on first use), or hides it. */
    private void toggleVoiceBoard(ViewHolder holder) {
        if (holder.mVoiceBoard.getVisibility() == View.VISIBLE) {
            holder.mVoiceBoard.setVisibility(View.GONE);
            return;
        }
        if (holder.mVoiceBoard.getChildCount() == 0) {
            new InputVoicePager(holder.mVoiceBoard, this);
        }
        holder.mExtendBoard.setVisibility(View.GONE);
        holder.mVoiceBoard.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the plugins registered for this conversation's type (RongContext.getRegisteredExtendProviderList),
     * each with its obtainPluginDrawable (a drawable id, or an image address) and title, started by
     * onPluginClick; or hides them.
     */
    private void toggleExtendBoard(ViewHolder holder) {
        Conversation conversation = getCurrentConversation();
        if (holder.mExtendBoard.getVisibility() == View.VISIBLE || conversation == null) {
            holder.mExtendBoard.setVisibility(View.GONE);
            return;
        }
        Context context = getCurrentFragment() != null && getCurrentFragment().getActivity() != null
                ? getCurrentFragment().getActivity() : holder.mExtendBoard.getContext();
        holder.mExtendBoard.removeAllViews();
        LinearLayout row = null;
        for (final InputProvider.ExtendProvider provider : getContext().getRegisteredExtendProviderList(conversation.getConversationType())) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            String drawable = provider.obtainPluginDrawable(context);
            if (drawable != null && drawable.matches("\\d+")) {
                icon.setImageResource(Integer.parseInt(drawable));
            } else if (!TextUtils.isEmpty(drawable)) {
                Glide.with(context).load(drawable).into(icon);
            }
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            item.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setText(provider.obtainPluginTitle(context));
            item.addView(title);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onPluginClick(v);
                }
            });
            if (row == null || row.getChildCount() == 4) {
                row = new LinearLayout(context);
                row.setWeightSum(4);
                holder.mExtendBoard.addView(row);
            }
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        holder.mVoiceBoard.setVisibility(View.GONE);
        holder.mExtendBoard.setVisibility(View.VISIBLE);
    }

    /** Sends the text of the box to the current conversation, and empties the box. */
    public void sendText() {
        ViewHolder holder = (ViewHolder) mInputView.getTag();
        String text = holder.mEdit.getText().toString();
        Conversation conversation = getCurrentConversation();
        if (TextUtils.isEmpty(text.trim()) || conversation == null) {
            return;
        }
        TextMessage message = TextMessage.obtain(text);
        if (!TextUtils.isEmpty(replyMessageId)) {
            message.setReply_message_id(replyMessageId);
        }
        Message sent = RongIM.getInstance().sendMessage(conversation.getConversationType(), conversation.getTargetId(),
                message, null, null, null);
        holder.mEdit.setText("");
        holder.mEdit.setHint("");
        replyMessageId = null;
        if (sent != null && sentListener != null) {
            sentListener.onSent(sent);
        }
    }

    /** The next text sent replies to this message: the box shows what it replies to. */
    public void setReplyMessage(UIMessage message) {
        replyMessageId = MessageUtils.getMessageUdid(message.getContent());
        IContainerItemProvider.MessageProvider provider = getContext().getMessageTemplate(message.getContent().getClass());
        CharSequence quoted = provider == null ? "" : provider.getReplayContent(message.getContent());
        ((ViewHolder) mInputView.getTag()).mEdit.setHint(LanguageUtil.getText(mInputView.getContext(), "reply") + ": " + quoted);
    }

    /** Replaces the text of the box (voice input puts its words here). */
    public void setEditTextContent(String text) {
        if (mInputView != null) {
            EditText edit = ((ViewHolder) mInputView.getTag()).mEdit;
            edit.setText(text);
            edit.setSelection(edit.getText().length());
        }
    }

    /**
     * Whether one-to-one sending is allowed in this chat (the message settings' "single_chat",
     * allowed unless turned off).
     */
    public boolean isSingleSendMsg() {
        return getContext().sharedPreferences.getBoolean("single_chat", true);
    }

    /** Sends each picked file ("file_paths") as a file message to the current conversation. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Conversation conversation = getCurrentConversation();
        if (data == null || conversation == null) {
            return;
        }
        List<String> paths = data.getStringArrayListExtra("file_paths");
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            File file = new File(path);
            if (!file.exists()) {
                continue;
            }
            FileMessage message = new FileMessage();
            message.setContent(file.getName());
            message.setFilepath(path);
            RongIMClient.getInstance().sendFileMessage(null, conversation.getConversationType(), conversation.getTargetId(), message, null);
        }
    }
}
