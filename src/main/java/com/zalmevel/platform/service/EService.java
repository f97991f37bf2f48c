/*
 * Runs this app's periodic background jobs. On creation it posts a foreground notification on
 * Android O and later, starts a main timer that asks the current BaseActivity to refresh from the
 * server, and starts a thread that syncs calendar entries every 15 minutes. Each start command
 * disposes and rebuilds one timer per entry of the TaskInfoManager task list, and each timer fires
 * a report or upload request when the task's time window accepts it. The subscriptions live in
 * mainTaskDisposable and allTaskDisposable, and onDestroy disposes them and interrupts the sync
 * thread.
 */
package com.zalmevel.platform.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.NotificationBroadcastReceiver;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.task.Task;
import weaver.fw.com.task.TaskInfoManager;
import weaver.fw.com.task.TaskInfoUtil;
import weaver.fw.com.task.request.ReportActiveRequest;
import weaver.fw.com.task.request.UploadAttendanceRequest;
import weaver.fw.com.task.request.UploadLocationRequest;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class EService extends Service {
    private final String TAG = EService.class.getSimpleName();
    /**
     * One slot per task list entry, at the same index as tasklistArr, replaced on every
     * onStartCommand; slots stay null for entries that are not parsed or not enabled.
     */
    private Disposable[] allTaskDisposable;
    /**
     * Static flag set to true just before the main cycle asks the activity to refresh; nothing in
     * this class sets it back to false.
     */
    public static boolean isMainTaskUpdate = false;
    /**
     * Created once in onCreate, and stays null when TaskInfoManager has no task list at that time.
     */
    private Disposable mainTaskDisposable;
    private Thread synCalThread;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that startForeground is called early in onCreate, before the timers and
        // the sync thread start.
        createNotificationChannel();
        LogUtils.showErrorLog(TAG, "onCreate()");
        // Called only here, so the main cycle keeps the period it read at creation even if later
        // start commands bring a new task list.
        openMainTaskCycle();
        synCal();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.showErrorLog(TAG, "onStartCommand");
        // Disposing first keeps repeated start commands from stacking duplicate timers for the
        // same task; the main cycle is left running.
        disposeTasks();
        try {
            openTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void openMainTaskCycle() {
        try {
            if (!TaskInfoManager.getInstance().hasTaskInfoList()) {
                return;
            }
            // Periods of 600 seconds or less are raised to one hour: 300 becomes 3600 and 600
            // becomes 3600, while 601 stays 601.
            int main_task_cycle = TaskInfoManager.getInstance().getMain_task_cycle();
            if (main_task_cycle <= 600) {//不超过10分钟时按1小时刷新
                main_task_cycle = 3600;
            }
            // interval emits its first tick only after one full period, not at subscription. DROP
            // discards ticks that arrive while the consumer is still busy, and results are
            // observed on the main thread because they call into an activity.
            mainTaskDisposable = Observable.interval(main_task_cycle, TimeUnit.SECONDS)
                    .toFlowable(BackpressureStrategy.DROP)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                                   @Override
                                   public void accept(Long aLong) {
                                       LogUtils.showErrorLog("Rxtask", "openMainTaskCycle onNext()");
                                       // Ticks are skipped while no activity is current or the
                                       // current one is not a BaseActivity.
                                       Activity activity = AppClose.getInstance().getCurrActivity();
                                       if (activity != null) {
                                           if (activity instanceof BaseActivity) {
                                               isMainTaskUpdate = true;
                                               ((BaseActivity) activity).updateDataFromServer(null, true, false);
                                           }
                                       }
                                   }
                               }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    LogUtils.showErrorLog("Rxtask", "onError() " + (throwable != null ? throwable.getMessage() : ""));
                                }
                            },
                            new Action() {
                                @Override
                                public void run() {
                                    LogUtils.showErrorLog("Rxtask", "onCompleted()");
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openTask() {
        if (!TaskInfoManager.getInstance().hasTaskInfoList()) {
            return;
        }
        JSONArray tasklistArr = TaskInfoManager.getInstance().getTasklistArr();
        // The array is sized to the whole list so that index i always matches the JSON index,
        // including for entries that get no timer.
        allTaskDisposable = new Disposable[tasklistArr.length()];
        for (int i = 0; i < tasklistArr.length(); i++) {
            final JSONObject object = tasklistArr.optJSONObject(i);
            final Task task = TaskInfoUtil.getSingleTask(object, 1);
            // A missing enable_timimg key defaults to 1, so such tasks are scheduled; only an
            // explicit value other than 1 turns the timer off.
            if (task != null && object.optInt("enable_timimg", 1) == 1) {
                int task_cycle = task.getTask_cycle();
                // A cycle of 0 becomes 300 seconds (5 × 60), so the timer is not created with a
                // zero period.
                if (task.getTask_cycle() == 0) {
                    task_cycle = 5 * 60;
                }
                // Both subscribe and observe run on the io scheduler, so the requests below run
                // off the main thread.
                Disposable disposable = Observable.interval(task_cycle, TimeUnit.SECONDS)
                        .toFlowable(BackpressureStrategy.DROP)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<Long>() {
                                       @Override
                                       public void accept(Long aLong) {
                                           // The extra parameters are rebuilt from the time
                                           // setting on every tick, so each request gets values
                                           // computed at send time.
                                           JSONObject value = TaskInfoUtil.getOtherParam(task.getTimeSetting());
                                           task.setOtherParam(value);
                                           String msg = "onNext() task_id = " + task.getTask_id() + " aLong = " + aLong;
                                           LogUtils.showErrorLog("Rxtask", msg);
                                           String starttime = task.getTask_starttime();
                                           String endtime = task.getTask_endtime();
                                           boolean accept;
                                           // When both start and end times are set, the window
                                           // check uses them; if either is empty it falls back to
                                           // the task's time setting.
                                           if (!TextUtils.isEmpty(starttime)
                                                   && !TextUtils.isEmpty(endtime)) {
                                               accept = TaskInfoUtil.isAcceptSendMessage(task.getTask_time_type(), starttime, endtime);
                                           } else {
                                               accept = TaskInfoUtil.isAcceptSendMessage(task.getTask_time_type(), task.getTimeSetting());
                                           }


                                           // The log line is wrapped on its own so that a failure
                                           // while reading network state does not stop the request
                                           // from being sent.
                                           try {
                                               msg+=" isAccept= " + accept + "\ntype = " + NetworkUtils.getNetworkType() + " connect= " + NetworkUtils.isConnected();
                                               LogUtils.writeLog2File("EService/定时上报",msg);
                                           }catch (Exception e){
                                               e.printStackTrace();
                                           }
                                           if (accept) {
                                               // Type 1 sends ReportActiveRequest, 2
                                               // UploadLocationRequest and 5
                                               // UploadAttendanceRequest; any other type is
                                               // accepted but sends nothing.
                                               switch (task.getTask_type()) {
                                                   case 1:
                                                       new ReportActiveRequest(EService.this, task).run();
                                                       break;
                                                   case 2:
                                                       LogUtils.showErrorLog("Rxtask", "UPLOAD_LOCATION");
                                                       new UploadLocationRequest(EService.this, task).run();
                                                       break;
                                                   case 5:
                                                       LogUtils.showErrorLog("Rxtask", "UPLOAD_ATTENDANCE");
                                                       new UploadAttendanceRequest(EService.this, task).run();
                                                       break;
                                               }
                                           }

                                       }
                                   }
                                , new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        LogUtils.showErrorLog("Rxtask", "onError() " + (throwable != null ? throwable.getMessage() : ""));
                                    }
                                },
                                new Action() {
                                    @Override
                                    public void run() {
                                        LogUtils.showErrorLog("Rxtask", "onCompleted()");
                                    }
                                });
                // Only scheduled tasks fill their slot, which is why disposeTasks checks each
                // entry for null.
                allTaskDisposable[i] = disposable;
            }
        }
    }

    private void disposeMainTask() {
        try {
            if (mainTaskDisposable != null) {
                mainTaskDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disposeTasks() {
        try {
            // The array itself is kept after disposing; openTask replaces it on the next start
            // command.
            if (allTaskDisposable != null && allTaskDisposable.length > 0) {
                for (Disposable disposable : allTaskDisposable) {
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disposeAllTask() {
        disposeMainTask();
        disposeTasks();
    }

    public static void stopEService() {
        try {
            // Task data is cleared first, so even when the service keeps running, the next
            // onStartCommand finds no task list and opens no timers.
            TaskInfoManager.getInstance().clearData();
            // The service is stopped only when calendar sync is not started and there is a current
            // activity to call stopService from.
            if(!CalUtil.isCalStart()){
                Activity activity = AppClose.getInstance().getCurrActivity();
                if (activity != null) {
                    activity.stopService(new Intent(activity, EService.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean stopService() {
        // Reads the stored logout flag, calls stopSelf when it is true, and returns the flag to
        // the caller.
        boolean isLogOut = WeaverApplication.mPref.getBoolean("isLogOut", false);
        LogUtils.showErrorLog(TAG, "isLogOut = " + isLogOut);
        if (isLogOut) {
            stopSelf();
        }
        return isLogOut;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Timers are disposed before the thread is interrupted; the interrupt ends a pending sleep
        // with InterruptedException, which makes the thread return.
        disposeAllTask();
        if (synCalThread != null) {
            synCalThread.interrupt();
        }
        super.onDestroy();
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel ID is the package name with a fixed suffix, so it stays the same across
            // restarts and createNotificationChannel reuses the existing channel.
            String channelId = getPackageName() + "cal";
            String channelName = getString(R.string.app_name) + "日程";
            String appIsWork = LanguageUtil.getText(this, "open_app");

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // IMPORTANCE_MIN keeps the required foreground notification as unobtrusive as the
            // system allows.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setDescription(appIsWork);
            manager.createNotificationChannel(notificationChannel);
            Intent activityintent = new Intent(this, NotificationBroadcastReceiver.class);
            activityintent.setAction("xmppmessagepush");
            // The current time cast to int serves both as the PendingIntent request code and as
            // the foreground notification ID.
            int ID = (int) System.currentTimeMillis();
            PendingIntent pi = PendingIntent.getBroadcast(this, ID,
                    activityintent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            Notification build = new Notification.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(appIsWork)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.notify)
                    .setChannelId(channelId)
                    .setSound(null)
                    .setContentIntent(pi)
                    .build();
            // Only reached on Android O and later; on older versions the service runs without a
            // foreground notification.
            startForeground(ID, build);
        }
    }

    private void synCal() {
        synCalThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The sleep comes first, so the first sync runs 15 minutes after onCreate and not
                // at start.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // 15 × 60 × 1000 = 900000 ms between rounds.
                        Thread.sleep(15 * 60 * 1000);
                        boolean isLogOut = WeaverApplication.mPref.getBoolean("isLogOut", false);
                        if (isLogOut) {
                            // While logged out the round is skipped, but the thread keeps looping
                            // so that sync resumes after a new login.
                            continue;
                        }
                        // A round is skipped while CalUtil reports it is loading, so two syncs
                        // never overlap.
                        if (CalUtil.getInstance().isLoading()) {

                        } else {
                            // Every preference key is prefixed with the server-and-user string, so
                            // settings are kept per account; an empty ec_id skips both syncs.
                            String ec_id = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_cal_ec_id", "");
                            if (StringUtil.isNotEmpty(ec_id)) {
                                boolean autoToserver = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "_" + ec_id + "autoToserver", false);
                                boolean autoTomobile = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "_" + ec_id + "autoTomobile", false);
                                // Both sync directions get the same message link, built from the
                                // current service URL.
                                String msglink = RongContext.getInstance().getCurrentServiceUrl() + "/api/agent/client/link/msg";
                                String version = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_" + ec_id + "version", "");
                                if (autoToserver) {//同步方式为自动了才会定时同步到服务器端
                                    String addUrll = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_" + ec_id + "_addUrll", "");
                                    String editUrl = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_" + ec_id + "_editUrl", "");
                                    // The delete and mobile-sync URLs are passed empty to the
                                    // server-side sync.
                                    String deleteUrl = "";
                                    String synchroMobileUrl = "";
                                    String scheduleTypes = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_" + ec_id + "toOAscheduleTypes", "");
                                    CalUtil.getInstance().synchronToEcology(EService.this, msglink, addUrll, editUrl, deleteUrl, synchroMobileUrl, ec_id, scheduleTypes, version);
                                }
                                if (autoTomobile) {//同步方式为自动了才会定时同步到手机日历
                                    String synTomobileUrl = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_" + ec_id + "_syncUrl", "");
                                    String deleteFromMobileUrl = "";
                                    String scheduleTypes = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_" + ec_id + "toMobilescheduleTypes", "");
                                    CalUtil.getInstance().synchronToLocal(EService.this, msglink, synTomobileUrl, deleteFromMobileUrl, "", ec_id, scheduleTypes, version);
                                }

                            }
                        }
                    } catch (InterruptedException e) {
                        // Returning here is the only normal way the thread ends; onDestroy
                        // triggers it through interrupt.
                        return;
                    } catch (Exception e) {
                        // Catching inside the loop keeps it running after a failed round. An
                        // interrupt during sleep ends the loop instead.
                        e.printStackTrace();
                    }

                }
            }
        });
        synCalThread.start();
    }


}
