package com.talrilia.imkit.activity;

import android.content.Intent;
import android.net.Uri;

import com.talrilia.message.ImageMessage;

import io.rong.imlib.model.Message;

import java.text.DateFormat;
import java.util.Date;

/**
 * 会话中的图片（会话设置 → 图片）：按时间列出图片消息，点开查看大图。
 */
public class ConversationSetPictureActivity extends ConversationMessagesActivity {
    @Override
    protected boolean accept(Message message) {
        return message.getContent() instanceof ImageMessage;
    }

    @Override
    protected String label(Message message) {
        return DateFormat.getDateTimeInstance().format(new Date(message.getSentTime()));
    }

    @Override
    protected void open(Message message) {
        ImageMessage image = (ImageMessage) message.getContent();
        Uri uri = image.getLocalUri() != null ? image.getLocalUri() : image.getRemoteUri();
        if (uri != null) {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }
}
