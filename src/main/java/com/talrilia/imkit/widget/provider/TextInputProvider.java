package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.message.FileMessage;
import com.talrilia.message.TextMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.List;

import weaver.fw.com.util.LanguageUtil;

/**
 * 会话的文字输入栏：输入框与发送按钮；发送把文字作为 TextMessage 发到当前会话（空白不发），
 * 发出后清空输入框并告诉 OnMessageSentListener。选文件返回后（extra "file_paths"）逐个发送文件消息。
 */
public class TextInputProvider extends InputProvider.MainInputProvider {

    public static class ViewHolder {
        public EditText mEdit;
        public Button mSend;
    }

    /** Told about each message the bar has sent (the chat adds it to its list). */
    public interface OnMessageSentListener {
        void onSent(Message message);
    }

    /** The bar; its tag is the ViewHolder. */
    public View mInputView;
    private OnMessageSentListener sentListener;

    public TextInputProvider(RongContext context) {
        super(context);
    }

    public void setOnMessageSentListener(OnMessageSentListener listener) {
        this.sentListener = listener;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        Context context = inflater.getContext();
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        final ViewHolder holder = new ViewHolder();
        holder.mEdit = new EditText(context);
        holder.mEdit.setMaxLines(4);
        holder.mSend = new Button(context);
        holder.mSend.setText(LanguageUtil.getText(context, "send"));
        holder.mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        bar.addView(holder.mEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(holder.mSend);
        bar.setTag(holder);
        mInputView = bar;
        return bar;
    }

    /** Sends the text of the box to the current conversation, and empties the box. */
    public void sendText() {
        ViewHolder holder = (ViewHolder) mInputView.getTag();
        String text = holder.mEdit.getText().toString();
        Conversation conversation = getCurrentConversation();
        if (TextUtils.isEmpty(text.trim()) || conversation == null) {
            return;
        }
        Message sent = RongIM.getInstance().sendMessage(conversation.getConversationType(), conversation.getTargetId(),
                TextMessage.obtain(text), null, null, null);
        holder.mEdit.setText("");
        if (sent != null && sentListener != null) {
            sentListener.onSent(sent);
        }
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
