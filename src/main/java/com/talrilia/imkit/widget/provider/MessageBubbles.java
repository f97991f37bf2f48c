package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIMessage;

import io.rong.imlib.model.Message;

import weaver.fw.com.util.LanguageUtil;

/**
 * 消息模板共用的气泡：自己发的是浅蓝底、别人发的是白底；居中的通知是灰底小字。
 */
final class MessageBubbles {
    static final int SENT_COLOR = 0xFFD6EBFF;
    static final int RECEIVED_COLOR = Color.WHITE;
    static final int NOTICE_COLOR = 0xFFDDDDDD;

    private MessageBubbles() {
    }

    static TextView newBubble(Context context, boolean center) {
        TextView tv = new TextView(context);
        float d = context.getResources().getDisplayMetrics().density;
        int h = (int) (10 * d);
        int v = (int) ((center ? 4 : 8) * d);
        tv.setPadding(h, v, h, v);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, center ? 12 : 15);
        tv.setTextColor(center ? 0xFF666666 : Color.BLACK);
        tv.setGravity(center ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        tv.setMaxWidth((int) (240 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius((center ? 4 : 8) * d);
        bg.setColor(center ? NOTICE_COLOR : RECEIVED_COLOR);
        tv.setBackground(bg);
        return tv;
    }

    static void bind(View v, CharSequence text, UIMessage message, boolean center) {
        TextView tv = (TextView) v;
        tv.setText(text);
        if (!center && tv.getBackground() instanceof GradientDrawable) {
            boolean mine = message != null && message.getMessageDirection() == Message.MessageDirection.SEND;
            ((GradientDrawable) tv.getBackground()).setColor(mine ? SENT_COLOR : RECEIVED_COLOR);
        }
    }

    /** The text of a language key (a string resource as fallback). */
    static String label(String key) {
        return LanguageUtil.getText(RongContext.getInstance(), key);
    }

    static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
