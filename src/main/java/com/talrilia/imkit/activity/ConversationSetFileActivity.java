package com.talrilia.imkit.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talrilia.message.FileMessage;

import io.rong.imlib.model.Message;

import java.io.File;

import weaver.fw.com.util.LanguageUtil;

/**
 * 会话中的文件（会话设置 → 文件）：列出文件消息的文件名，点开用其他应用打开本地文件。
 */
public class ConversationSetFileActivity extends ConversationMessagesActivity {
    @Override
    protected String title() {
        return LanguageUtil.getText(this, "file_tip");
    }

    @Override
    protected boolean accept(Message message) {
        return message.getContent() instanceof FileMessage;
    }

    @Override
    protected String label(Message message) {
        FileMessage file = (FileMessage) message.getContent();
        if (!TextUtils.isEmpty(file.getFilepath())) {
            return new File(file.getFilepath()).getName();
        }
        return String.valueOf(file.getContent());
    }

    @Override
    protected void open(Message message) {
        FileMessage file = (FileMessage) message.getContent();
        if (!TextUtils.isEmpty(file.getFilepath()) && new File(file.getFilepath()).exists()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file.getFilepath()))));
        }
    }
}
