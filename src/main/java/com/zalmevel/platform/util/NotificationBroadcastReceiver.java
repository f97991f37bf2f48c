/*
 * Handles taps on notifications that were posted with broadcast intents. An intent with action
 * notification_clicked opens its url extra with whatever app handles ACTION_VIEW. An intent with
 * action xmppmessagepush, as PushManager builds it, hands its action JSON to PushActionManager and
 * then brings the app forward. It opens MainActivity if a running task of this package is found,
 * and the welcome screen through WeaverUtil otherwise.
 */
package com.zalmevel.platform.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talrilia.push.PushAction;
import com.talrilia.push.PushActionManager;

import java.util.List;

import weaver.fw.com.util.WeaverUtil;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
                if ("notification_clicked".equals(intent.getAction())){
                    String url = intent.getStringExtra("url");
                    Intent viewIntent = new Intent();
                    viewIntent.setAction(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse(url));
                    // NEW_TASK is needed because a receiver's context has no activity task to
                    // start into.
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(viewIntent);

                }
                // Not an else-if, but an intent carries one action, so at most one branch runs.
                if ("xmppmessagepush".equals(intent.getAction())){
                    try {
                        LogUtils.showErrorLog("ryt","NotificationBroadcastReceiver clicked");
                        String action = intent.getStringExtra("action");
                        if (!TextUtils.isEmpty(action)){
                            // PushManager puts targetId, targetType and an optional push_link into
                            // this JSON. A parse failure is caught by the inner catch, so the app
                            // is still brought forward below.
                            PushAction pushAction = new Gson().fromJson(action, PushAction.class);
                            PushActionManager.getInstance().init(pushAction);
                            LogUtils.showErrorLog("ryt","PushActionManager init");
                        }

                        // Runs even when no action extra was given, so it tests whatever state
                        // PushActionManager already holds.
                        if (PushActionManager.getInstance().isCommon()){
                            PushActionManager.getInstance().setFront(true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //先判断app 是否活着或者死掉

                    if (isRunning(context)){
                        Intent mainIntent = new Intent();
                        // The activity is named by a string, so renaming that class breaks this
                        // launch without a compile error. NEW_TASK with RESET_TASK_IF_NEEDED
                        // brings the existing task forward.
                        mainIntent.setComponent(new ComponentName(context.getPackageName(), "weaver.fw.com.MainActivity"));
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(mainIntent);
                    }else {
                        WeaverUtil.goToWelcomeActivity(context);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * True when any running task's top activity belongs to this package; any exception counts as
     * not running.
     */
    private boolean isRunning(Context context) {
        try {
            String packageName = context.getPackageName();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every task the system will report.
            List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo appProcess : appProcesses) {
                if (packageName.equals(appProcess.topActivity.getPackageName())){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
