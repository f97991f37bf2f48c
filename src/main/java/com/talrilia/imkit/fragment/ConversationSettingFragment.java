package com.talrilia.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imlib.model.Conversation;

/**
 * 会话设置页（ConversationSetActivity）中的一行设置：会话由宿主页的 extras conversationType、targetId 指明。
 * 子类：置顶（SetConversationToTopFragment）、免打扰（SetConversationNotificationFragment）、
 * 清空聊天记录（ClearConversationMsgFragment），由设置页布局中的 fragment 标签放入。
 */
abstract class ConversationSettingFragment extends Fragment {

    Conversation.ConversationType conversationType() {
        return Conversation.ConversationType.setValue(getActivity().getIntent().getIntExtra("conversationType", 0));
    }

    String targetId() {
        return getActivity().getIntent().getStringExtra("targetId");
    }

    /** A row of the settings: the label, and the check box at its end when there is one. */
    static LinearLayout row(Context context, String label, CheckBox box) {
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setMinimumHeight((int) (48 * d));
        row.setPadding((int) (16 * d), 0, (int) (16 * d), 0);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(0xFF333333);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (box != null) {
            row.addView(box);
        }
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** The check box of a row: it shows the state; a tap asks for the other one (change), which sets it when done. */
    static CheckBox box(Context context, final Change change) {
        final CheckBox box = new CheckBox(context);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean wanted = box.isChecked();
                box.setChecked(!wanted);
                change.to(wanted, box);
            }
        });
        return box;
    }

    interface Change {
        void to(boolean on, CheckBox box);
    }
}
