/*
 * Holds app-wide push state and posts local notifications for incoming messages. getInstance
 * lazily creates one shared instance. Its isRunningInFront flag decides whether pushMessage posts
 * anything, and setting it to true clears every posted notification through cleanPush. pushMessage
 * and pushMessageAppKilled both build a broadcast to NotificationBroadcastReceiver that carries an
 * action JSON, wrap it in a one-shot PendingIntent, and post it with the builder that fits the API
 * level; from Android O on they share one lazily named channel. updatePhoneWindowNum sets a
 * launcher badge count only on devices that report an EMUI version, and caches that check.
 */
package com.zalmevel.platform.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.talrilia.imkit.RongContext;
import com.talrilia.voice.VoiceUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class PushManager {
    private static PushManager instance;

    /**
     * These token fields are public and only stored here; nothing in this class reads them.
     */
    public String oppoToken;
    public String huaWeiToken;
    public String xiaoMiRegist;
    public String vivoToken;
    //全局标识app的状态
    public boolean isRunningInFront = true;
    /**
     * 0 means the EMUI check has not run, 1 means it ran and found no EMUI or a later call failed,
     * and 2 means EMUI was detected.
     */
    private int HuaWindowState = 0;
    /**
     * Filled on first use with the package name plus E7 and then reused, so both notify methods
     * share one channel; com.example.app gives com.example.appE7.
     */
    private String NOTIFICATION_CHANNELID = "";
    private PushManager() {
        isRunningInFront = true;
    }

    /**
     * Not synchronized; the first call creates the instance and later calls return it.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Calls are serialized on the instance, which pushMessageAppKilled also locks.
     */
    public synchronized void pushMessage(Context context, CharSequence content, Message message) {
        if (content == null || "".equals(content)) {
            return;
        }
        String contentStr = content + "";
        // Both marker checks run before the foreground test, so a voice notice starts or stops
        // even while the app is in front and no notification is posted.
        if (contentStr.contains("\u53d1\u8d77\u8bed\u97f3\u6c9f\u901a")) {
            VoiceUtils.startNotice(context);
        }
        if (contentStr.contains("\u5bf9\u65b9\u5df2\u53d6\u6d88\u547c\u53eb")) {
            VoiceUtils.stopNotice();
        }

        if (isRunningInFront) {
            return;
        }
        try {
            // A stored isLoginOut of true suppresses the notification; if the preferences cannot
            // be read, the exception is printed and posting goes on.
            if (RongContext.getInstance().sharedPreferences.getBoolean("isLoginOut",false)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 产生随机整数作为id
            Random rand = new Random();
            // nextInt(Integer.MAX_VALUE) gives 0 to 2147483646, and the increment shifts that to 1
            // to 2147483647, so the id stays positive without overflow. The same id is both the
            // PendingIntent request code and the notification id, so separate messages keep
            // separate tap targets unless two draws collide.
            int id = rand.nextInt(Integer.MAX_VALUE);
            id++;

            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
            intent.setAction("xmppmessagepush");
            if (message != null) {
                try {

                    String push_link = message.getPushLink();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("targetId", message.getTargetId());
                    // targetType is 1 for a private conversation and 2 for every other type.
                    if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                        jsonObject.put("targetType", "1");
                    }
                    else {
                        jsonObject.put("targetType", "2");
                    }
                    if (!TextUtils.isEmpty(push_link)) {
                        // push_link must itself be a JSON object string; if parsing fails, the
                        // catch skips putExtra and the tap opens the app with no action.
                        jsonObject.put("push_link", new JSONObject(push_link));
                    }
                    intent.putExtra("action", jsonObject.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // FLAG_ONE_SHOT lets the tap fire the broadcast once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                if (StringUtil.isEmpty(NOTIFICATION_CHANNELID)) {
                    NOTIFICATION_CHANNELID = context.getPackageName() + "E7";
                }

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(content);
                String CHANNEL_ONE_NAME = context.getResources().getString(R.string.app_name);
                // Channel name is the app name at default importance; creating a channel whose id
                // already exists does not add a second one.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNELID + "", CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);

                nm.createNotificationChannel(notificationChannel);
                // From Android O the content is set through BigTextStyle, so long messages can
                // expand.
                nm.notify(
                        id,
                        new NotificationCompat.Builder(context, NOTIFICATION_CHANNELID + "")
                                .setContentTitle(context.getResources().getString(R.string.app_name)).setSmallIcon(R.drawable.notify)
                                .setAutoCancel(true).setContentIntent(pendingIntent)
                                .setStyle(bigTextStyle)
                                .build());

            }
            else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // On API 16 to 25 the notification gets high priority and DEFAULT_ALL, which turns
                // on sound, vibration and lights.
                nm.notify(
                        id,
                        new Notification.Builder(context)
                                .setSmallIcon(R.drawable.notify)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setTicker(content)
                                .setContentTitle(context.getResources().getString(R.string.app_name))
                                .setContentText(content)
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentIntent(pendingIntent)
                                .build());

            }
            else {
                Notification.Builder notificationBuilder = new Notification.Builder(context);
                notificationBuilder.setSmallIcon(R.drawable.notify);
                notificationBuilder.setTicker(content);
                notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
                notificationBuilder.setContentText(content);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                notificationBuilder.setContentIntent(pendingIntent);
                // getNotification is the pre-API-16 name of build.
                Notification notification = notificationBuilder.getNotification();
                nm.notify(id, notification);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 这个方法为了服务器端push消息，app被杀死时候的弹框信息
     * @param context
     * @param content
     * @param pushParam
     */
    public synchronized void pushMessageAppKilled(Context context, CharSequence content, String pushParam) {
        if (content == null || "".equals(content)) {
            return;
        }
        // Posts only when no running task's top activity comes from this package; unlike
        // pushMessage it does not consult isRunningInFront.
        if (isRunning(context)) {
            return;
        }
        try {
            if (RongContext.getInstance().sharedPreferences.getBoolean("isLoginOut",false)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 用当前时间作为id
            int id = (int) System.currentTimeMillis();

            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
            intent.setAction("xmppmessagepush");
            // pushParam is passed on unchanged; the receiver parses it with Gson into PushAction,
            // so it must follow that shape.
            intent.putExtra("action", pushParam);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String CHANNEL_ONE_NAME = context.getResources().getString(R.string.app_name);
                if (StringUtil.isEmpty(NOTIFICATION_CHANNELID)) {
                    NOTIFICATION_CHANNELID = context.getPackageName() + "E7";
                }
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNELID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                nm.createNotificationChannel(notificationChannel);
                // Unlike pushMessage, this O branch uses the platform builder with plain content
                // text and no BigTextStyle.
                nm.notify(id, new Notification.Builder(context, NOTIFICATION_CHANNELID)
                                .setContentTitle(context.getResources().getString(R.string.app_name))
                                .setContentText(content)
                                .setSmallIcon(R.drawable.notify).setAutoCancel(true).setContentIntent(pendingIntent)
                                .build());

            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                nm.notify(
                        id,
                        new Notification.Builder(context)
                                .setSmallIcon(R.drawable.notify)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setTicker(content)
                                .setContentTitle(context.getResources().getString(R.string.app_name))
                                .setContentText(content)
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentIntent(pendingIntent)
                                .build());

            } else {
                Notification.Builder notificationBuilder = new Notification.Builder(context);
                notificationBuilder.setSmallIcon(R.drawable.notify);
                notificationBuilder.setTicker(content);
                notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
                notificationBuilder.setContentText(content);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                notificationBuilder.setContentIntent(pendingIntent);
                Notification notification = notificationBuilder.getNotification();
                nm.notify(id, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same check as NotificationBroadcastReceiver.isRunning: true when any running task's top
     * activity belongs to this package.
     */
    private boolean isRunning(Context context) {
        try {
            String packageName = context.getPackageName();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo appProcess : appProcesses) {
                if (packageName.equals(appProcess.topActivity.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the hidden SystemProperties.get through reflection because it is not public API; a
     * non-empty ro.build.version.emui value marks the device as EMUI.
     */
    public void updatePhoneWindowNum(Context context, int winNum) {
        try {
            if (HuaWindowState == 0) {
                // Set to 1 before the probe, so a failed probe is not retried on later calls.
                HuaWindowState = 1;
                Class[] paramTypes = new Class[]{String.class};
                Object[] args = new Object[]{"ro.build.version.emui"};
                Class<?> classType = Class.forName("android.os.SystemProperties");
                Method getMethod = classType.getDeclaredMethod("get", paramTypes);
                String is_huawei = (String) getMethod.invoke(classType, args);
                if (StringUtil.isNotEmpty(is_huawei)) {
                    HuaWindowState = 2;
                }
            }
            if (HuaWindowState != 2) {
                return;
            }

            if (HuaWindowState == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("package", context.getPackageName());
                bundle.putString("class", "weaver.fw.com.WelcomeActivity");
                bundle.putInt("badgenumber", winNum);
                // Asks the launcher's content provider to set the badge count for the welcome
                // activity. Any failure here or in the probe sets the state to 1, which stops
                // every later badge update.
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
            }

        } catch (Exception e) {
            HuaWindowState = 1;
        }

    }
    /**
     * Evaluated once, when the singleton is created.
     */
    private boolean isXiaoMiPhone = ActivityUtil.isXiaoMiPhone();
    public void cleanPush(Context context) {
        try {
            if (isXiaoMiPhone){
                // On Xiaomi devices MiPushClient's notifications are cleared first; cancelAll then
                // removes every notification this app has posted.
                MiPushClient.clearNotification(context); // 清除所有推送栏的通知
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ignores context and returns the stored flag without asking the system.
     */
    public boolean isRunningForground(Context context) {
        return isRunningInFront;
    }

    public void setIsRunningInFront(boolean isRun) {
        isRunningInFront = isRun;
        // Coming to the front clears all posted notifications, using the application context
        // instead of one from the caller.
        if (isRunningInFront){
            cleanPush(WeaverApplication.application);
        }
    }

}
