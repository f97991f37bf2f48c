package com.talrilia.imkit.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 收到消息时的系统通知：应用不在前台、且该会话没有设为免打扰时，显示一条通知
 * （标题为发送人，内容为消息摘要），点开进入该会话。
 */
public class MessageNotificationManager {
    /** The chat screen; it reads the conversation from the rong:// address in the intent's data. */
    static final String CONVERSATION_ACTIVITY = "weaver.fw.com.ConversationActivity";

    private static final String CHANNEL_ID = "rc_message";
    private static MessageNotificationManager sInstance;

    public static synchronized MessageNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageNotificationManager();
        }
        return sInstance;
    }

    /** Shows the message's notification when it should be shown; left is how many more are queued. */
    public void notifyIfNeed(Context context, Message message, int left) {
        if (context == null || message == null || message.getContent() == null || isInForeground(context)) {
            return;
        }
        Conversation.ConversationNotificationStatus status = RongContext.getInstance() == null ? null
                : RongContext.getInstance().getConversationNotifyStatusFromCache(
                ConversationKey.obtain(message.getTargetId(), message.getConversationType()));
        if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
            return;
        }
        // Only the last of a burst is shown.
        if (left > 0) {
            return;
        }
        String title = message.getSenderUserId();
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        if (user != null && user.getName() != null) {
            title = user.getName();
        }
        CharSequence text = "";
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance() == null ? null
                : RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
        if (provider != null) {
            Spannable summary = provider.getContentSummary(message.getContent());
            if (summary != null) {
                text = summary;
            }
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(message.getConversationType().getName())
                .appendQueryParameter("targetId", message.getTargetId()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setClassName(context, CONVERSATION_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, message.getTargetId().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pending);
        nm.notify(message.getTargetId().hashCode(), builder.build());
    }

    private static boolean isInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
