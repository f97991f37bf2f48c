package com.talrilia.imkit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 会话列表与收藏中的时间显示：今天显示时:分，昨天显示"昨天"，今年显示月-日，更早显示年-月-日。
 */
public class RongDateUtils {

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The time of a conversation's last message, as the conversation list shows it. */
    public static String getConversationFormatDate(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        if (sameDay(then, now)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, yesterday)) {
            return Locale.getDefault().getLanguage().startsWith("zh") ? "昨天" : "Yesterday";
        }
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /** The time a message was favourited: today "HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd". */
    public static String getCollectDataTime(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        if (sameDay(then, now)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
