package com.talrilia.imkit.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.talrilia.message.FileMessage;
import com.zalmevel.platform.util.ActivityUtil;

import io.rong.imlib.model.Message;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;

/**
 * 会话中的文件（会话设置 → 文件）：列出文件消息的文件名，点开如聊天中点开文件：文件的下载页面。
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
        // as the chat's file bubble opens it: the download screen with the file's id (the extra's fileid) and name
        FileMessage file = (FileMessage) message.getContent();
        String fileid = null;
        try {
            fileid = ActivityUtil.getDataFromJson(new JSONObject(file.getExtra()), "fileid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, FileDownLoadActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("filename", URLEncoder.encode(file.getContent())).putExtra("fileid", fileid)
                .putExtra("url", ActivityUtil.initDownloadFileUrl(fileid, message.getTargetId())));
    }
}
