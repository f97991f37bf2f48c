package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.imkit.userInfoCache.RongUserInfoManager;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 群消息的已读/未读详情（extras：Msg_Only_UUID 为消息的 UId，targetId 为讨论组）：
 * 群中其他成员按是否已向服务器报告读过分为已读、未读，显示人数和前几位成员的名字；"更多"打开
 * MoreReadDetailActivity 列出全部。
 */
public class MsgReadDetailActivity extends Activity {
    static final int PREVIEW = 5;

    final ArrayList<String> read = new ArrayList<>();
    final ArrayList<String> unread = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String uid = getIntent().getStringExtra("Msg_Only_UUID");
        final String targetId = getIntent().getStringExtra("targetId");
        com.talrilia.imkit.RongContext.getInstance().getEventBus().register(this);
        show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> readers = MessageUtils.getMsgReaders(MsgReadDetailActivity.this, uid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (String member : MessageUtils.getGroupMsgReceivers(targetId)) {
                            (MessageUtils.hasRead(member, readers) ? read : unread).add(member);
                        }
                        show();
                    }
                });
            }
        }).start();
    }

    private void show() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addSection(layout, String.format(getString(R.string.has_read), read.size()), read, true);
        addSection(layout, String.format(getString(R.string.not_read), unread.size()), unread, false);
        setContentView(layout);
    }

    /** A member's name became known (RongUserCacheListener posts it): the names show it. */
    public void onEventMainThread(UserInfo info) {
        show();
    }

    @Override
    protected void onDestroy() {
        com.talrilia.imkit.RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    private void addSection(LinearLayout layout, String title, final ArrayList<String> ids, final boolean hasRead) {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView header = new TextView(this);
        header.setPadding(pad, pad, pad, pad / 2);
        header.setText(title);
        layout.addView(header);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < Math.min(PREVIEW, ids.size()); i++) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(ids.get(i));
            if (user != null && user.getName() != null) {
                names.append(names.length() > 0 ? ", " : "").append(user.getName());
            }
        }
        TextView list = new TextView(this);
        list.setPadding(pad, 0, pad, pad);
        list.setText(names);
        layout.addView(list);
        if (ids.size() > PREVIEW) {
            Button more = new Button(this);
            more.setText(LanguageUtil.getText(this, "more"));
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent().setClassName(MsgReadDetailActivity.this, "com.talrilia.imkit.activity.MoreReadDetailActivity");
                    intent.putStringArrayListExtra("more_read_detail", ids);
                    intent.putExtra("has_read", hasRead);
                    startActivity(intent);
                }
            });
            layout.addView(more);
        }
    }
}
