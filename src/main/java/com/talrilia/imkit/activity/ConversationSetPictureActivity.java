package com.talrilia.imkit.activity;

import android.content.Intent;
import android.net.Uri;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;
import com.zalmevel.platform.util.ActivityUtil;

import io.rong.imlib.model.Message;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;

/**
 * 会话中的图片（会话设置 → 图片）：按时间列出图片消息与作为文件发送的图片（jpg、jpeg、png、gif，与聊天中
 * 点开文件时当作图片的相同），点开查看大图。
 */
public class ConversationSetPictureActivity extends ConversationMessagesActivity {
    @Override
    protected String title() {
        return LanguageUtil.getText(this, "picture");
    }

    @Override
    protected boolean accept(Message message) {
        if (message.getContent() instanceof FileMessage) {
            String type = ActivityUtil.getFileExtension(((FileMessage) message.getContent()).getContent());
            return type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("png") || type.equalsIgnoreCase("gif") || type.equalsIgnoreCase("jpeg");
        }
        return message.getContent() instanceof ImageMessage;
    }

    @Override
    protected String label(Message message) {
        return DateFormat.getDateTimeInstance().format(new Date(message.getSentTime()));
    }

    @Override
    protected void open(Message message) {
        if (message.getContent() instanceof FileMessage) {
            // as the chat opens a picture file: the picture viewer on its download address (the extra's fileid)
            String fileid = null;
            try {
                fileid = ActivityUtil.getDataFromJson(new JSONObject(((FileMessage) message.getContent()).getExtra()), "fileid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageMessage picture = new ImageMessage();
            picture.setLocalUri(Uri.parse(ActivityUtil.initDownloadFileUrl(fileid, message.getTargetId())));
            Message shown = new Message();
            shown.setContent(picture);
            shown.setConversationType(message.getConversationType());
            shown.setSentTime(message.getSentTime());
            shown.setTargetId(message.getTargetId() + "_");
            startActivity(new Intent(this, PicturePagerActivity.class).putExtra("message", shown));
            return;
        }
        // as the chat opens a picture message: the viewer pages through the chat's pictures when the chat's list holds
        // this one (it holds the latest 50); an older picture opens on itself
        MessageListAdapter chat = RongContext.getInstance().getMessageListAdapter();
        boolean listed = false;
        for (int i = 0; chat != null && i < chat.getCount(); i++) {
            listed |= chat.getItem(i).getMessage().getMessageId() == message.getMessageId();
        }
        startActivity(new Intent(this, PicturePagerActivity.class).putExtra("message", message).putExtra("show_all", listed));
    }
}
