/*
 * Static helpers for task execution: checking whether the current clock time falls in a configured
 * window, turning task JSON into Task objects, building the client and location payloads for
 * requests, and acting on server responses. Window checks pass from isAcceptSendMessage and
 * getOtherParam through isBelongCalendar, which parses HH:mm strings, into belongCalendar, which
 * handles windows that cross midnight. Response handling is posted to the main thread. There
 * dealTaskResult clears caches, opens a page or shows a toast, and dealNotifyInfo fans out to
 * vibration, downloaded audio, speech and a push message. A parse failure in the window check
 * counts as inside the window; most other failures are printed and swallowed.
 */
package weaver.fw.com.task;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.example.base.TextFontUtil;
import com.google.gson.Gson;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import weaver.fw.com.util.SPUtil;
import com.zalmevel.platform.util.XunFeiVoiceUtil;
import com.talrilia.common.FileUtils;
import com.talrilia.imageloader.core.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.util.NetworkUtil;

public class TaskInfoUtil {

    /**
     * Set from the boot-relative clock when the class loads, so any comparison must use
     * SystemClock.elapsedRealtime, not System.currentTimeMillis.
     */
    public static long lastGetTaskTime = SystemClock.elapsedRealtime();

    public static void setUploadLocationLastTime(long time) {
        // Stored in shared preferences so it survives restarts; apply writes to disk in the
        // background.
        WeaverApplication.mPref.edit().putLong("UploadLocationLastTime", time).apply();
    }

    public static long getUploadLocationLastTime() {
        // Returns 0 when no upload time has ever been stored.
        return WeaverApplication.mPref.getLong("UploadLocationLastTime", 0);
    }

    /**
     * messageClass 1 always accepts, 2 accepts only inside the start/end window, and 0 or any
     * other value rejects.
     */
    public static boolean isAcceptSendMessage(int messageClass, String startTime, String endTime) {
        boolean isAccept = false;
        if (0 == messageClass) {
        } else if (1 == messageClass) {
            isAccept = true;
        } else if (2 == messageClass) {
            isAccept = isBelongCalendar(startTime, endTime);
        }
        return isAccept;
    }

    /**
     * Same class codes as the overload above, but for class 2 the windows come from the time_list
     * array inside a JSON string, and any one matching window is enough.
     */
    public static boolean isAcceptSendMessage(int messageClass, String otherParam) {
        boolean isAccept = false;
        if (0 == messageClass) {
        } else if (1 == messageClass) {
            isAccept = true;
        } else if (2 == messageClass) {
            try {
                // An empty or null string skips parsing, so class 2 with no settings rejects.
                if (!TextUtils.isEmpty(otherParam)) {
                    JSONObject jsonObject = new JSONObject(otherParam);
                    JSONArray jsonArray = jsonObject.optJSONArray("time_list");
                    // Settings that carry no time_list impose no window, so they accept. An empty
                    // array runs no iteration and rejects.
                    if (null == jsonArray) {
                        isAccept = true;
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = (JSONObject) jsonArray.get(i);

                            String starttime = itemObject.optString("task_starttime");
                            String endtime = itemObject.optString("task_endtime");
                            isAccept = isBelongCalendar(starttime, endtime);
                            if (isAccept) {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed JSON lands here with isAccept still false, because the loop stops as
                // soon as it becomes true.
                e.printStackTrace();
            }


        }
        return isAccept;
    }

    /**
     * Returns the otherparam object of the first time_list entry whose window holds the current
     * time. It returns null for empty input, a missing list, no matching window, or a parse error.
     */
    public static JSONObject getOtherParam(String otherParam) {
        JSONObject param = null;
        try {
            if (!TextUtils.isEmpty(otherParam)) {
                JSONObject jsonObject = new JSONObject(otherParam);
                JSONArray jsonArray = jsonObject.optJSONArray("time_list");
                if (null == jsonArray) {
                    return null;
                }
                boolean isBelong = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = (JSONObject) jsonArray.get(i);

                    String starttime = itemObject.optString("task_starttime");
                    String endtime = itemObject.optString("task_endtime");
                    isBelong = isBelongCalendar(starttime, endtime);
                    if (isBelong) {
                        param = itemObject.optJSONObject("otherparam");
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    public static Task getSingleTask(JSONObject jsonObject, int reportType) {
        Task task = null;
        try {
            // Gson fills Task from fields of the same names. A null jsonObject throws here and is
            // caught, so the caller gets null.
            task = new Gson().fromJson(jsonObject.toString(), Task.class);
            task.setReport_type(reportType);
            JSONObject time_setting = jsonObject.optJSONObject("time_setting");
            // Tasks without time settings keep whatever Gson set for those two fields. Otherwise
            // otherParam is resolved against the clock now, so it can differ between calls.
            if (null != time_setting && time_setting.length() > 0) {
                task.setTimeSetting(time_setting.toString());
                task.setOtherParam(TaskInfoUtil.getOtherParam(time_setting.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * Returns either 0 or the full delay, never the remainder. Example: delay 60000, last run
     * 30000 ms ago gives 60000, while 70000 ms ago gives 0. lastTime must be in wall-clock
     * milliseconds.
     */
    public static int getDelayMillis(int delayMillis, long lastTime) {
        int millis;
        if (System.currentTimeMillis() - lastTime >= delayMillis) {
            millis = 0;
        } else {
            millis = delayMillis;
        }
        return millis;
    }


    public static void dealTaskResult(Context context, JSONObject result) {
        try {
            // The work is posted to the main looper because WebView, activity starts and toasts
            // belong on the UI thread. The surrounding catch covers only the post, not exceptions
            // inside run().
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A missing action_type reads as -1 and, like 0 and 1, does nothing.
                    int action_type = result.optInt("action_type", -1);
                    String action_setting = result.optString("action_setting");

                    if (action_type == 0 || action_type == 1) {
                        return;
                    } else if (action_type == 2) {
                        try {
                            // The file and cache clears sit in their own try, so a failure there
                            // still lets the WebView cache clear below run.
                            FileUtils.cleanFiles(context);
                            FileUtils.cleanInternalCache(context);
                            FileUtils.cleanExternalCache(context);
                            ImageLoader.getInstance().getDiskCache().clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // A throwaway WebView is created only to clear the shared web cache
                            // and history, and is destroyed right after.
                            WebView webView = new WebView(context);
                            webView.getSettings().setSavePassword(false);
                            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                            webView.clearCache(true);
                            webView.clearHistory();

                            webView.removeJavascriptInterface("searchBoxJavaBridge_");
                            webView.removeJavascriptInterface("accessibility");
                            webView.removeJavascriptInterface("accessibilityTraversal");
                            webView.destroy();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (action_type == 3) {
                        if (!TextUtils.isEmpty(action_setting)) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            if (!action_setting.startsWith("http")) {
                                action_setting = WeaverApplication.application.getServerAddressNoEmp() + action_setting;
                            }
                            intent.putExtra("url", action_setting);
                            LogUtils.showErrorLog("TaskInfoUtil", "url = " + action_setting);
                            // NEW_TASK is needed because the context may not be an Activity, for
                            // example a service.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else if (action_type == 4) {
                        if (!TextUtils.isEmpty(action_setting)) {
                            ActivityUtil.DisplayShortToast(WeaverApplication.application, action_setting);
                        }
                    } else if (action_type == 5) {
                        if (!TextUtils.isEmpty(action_setting)) {
                            ActivityUtil.DisplayShortToast(WeaverApplication.application, action_setting);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An empty start means 00:00. An empty end means 24:00, which the lenient parser rolls over to
     * midnight of the next day.
     */
    public static boolean isBelongCalendar(String starttime, String endtime) {
        boolean isBelong = false;
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式
            // Formatting and re-parsing drops the date, so the current time and both bounds sit on
            // the same base day and compare by hour and minute only.
            Date now = df.parse(df.format(new Date()));// 当前时间
            Date beginTime = TextUtils.isEmpty(starttime) ? df.parse("00:00") : df.parse(starttime);// 开始时间
            Date endTime = TextUtils.isEmpty(endtime) ? df.parse("24:00") : df.parse(endtime);// 结束时间
            isBelong = belongCalendar(now, beginTime, endTime);
        } catch (Exception e) {
            e.printStackTrace();
            // A bad time string counts as inside the window, so a misconfigured task still runs.
            isBelong = true;
        }
        return isBelong;
    }

    /**
     * 判断时间是否在时间段内
     */
    public static boolean belongCalendar(Date nowTime, Date beginTime, Date endTime) {
        boolean isBelong = false;
        try {
            Calendar date = Calendar.getInstance();
            date.setTime(nowTime);

            Calendar begin = Calendar.getInstance();
            begin.setTime(beginTime);

            Calendar end = Calendar.getInstance();
            end.setTime(endTime);

            // sameDay is read before the end is moved, so it tells whether both bounds were parsed
            // onto the same base day.
            boolean sameDay = end.get(Calendar.DATE) == begin.get(Calendar.DATE);
            //日期移位
            if (endTime.getHours() < beginTime.getHours()) {
                // An end earlier than the start means the window crosses midnight, so the end
                // moves to the next day. Example: 22:00–06:00 gives an end at 06:00 the following
                // day.
                end.add(Calendar.DATE, 1);
            } else {
                if (endTime.getHours() == beginTime.getHours()) {
                    if (endTime.getMinutes() < beginTime.getMinutes()) {
                        end.add(Calendar.DATE, 1);
                    }
                }
            }

            // A time earlier than begin falls on the next day, after midnight.
            if (sameDay && date.before(begin)) {
                // Continuing 22:00–06:00: at 02:00 the time moves to 02:00 next day and falls
                // inside. At 12:00 it moves to 12:00 next day and lies past the end. In a
                // 08:00–18:00 window, 07:00 moves past 18:00 and is rejected.
                date.add(Calendar.DATE, 1);
            }
            // Both bounds are inclusive: a time equal to the start or to the end counts as inside.
            if ((date.equals(begin) || date.after(begin))
                    && (date.equals(end) || date.before(end))) {
                //如果在开始日之后，结束日之前，返回true
                isBelong = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isBelong = true;
        }
        return isBelong;
    }

    /**
     * 组装地理位置信息
     */
    public static JSONObject setLocation_info(double longitude, double latitude, String address, String locationtype) {
        JSONObject location_info = null;
        try {
            location_info = new JSONObject();
            location_info.put("longitude", longitude);
            location_info.put("latitude", latitude);
            location_info.put("address", address);
            // The address is written under both keys with the same value. buildingName and notes
            // are always sent empty.
            location_info.put("locating", address);
            location_info.put("locationType", locationtype);
            location_info.put("buildingName", "");
            location_info.put("notes", "");
        } catch (Exception e) {
            // JSONObject.put rejects NaN or infinite doubles; the object built so far is still
            // returned, without the remaining keys.
            e.printStackTrace();
        }
        return location_info;
    }

    /**
     * 组装客户端信息
     */
    public static JSONObject setClient_info() {
        JSONObject client_info = null;
        try {
            client_info = new JSONObject();
            // clientType is a fixed code, and osVersion is sent as the SDK level number, not a
            // release name.
            client_info.put("clientType", 3);

            client_info.put("clientVersion", ActivityUtil.getVersionName(WeaverApplication.application));
            client_info.put("deviceId", ActivityUtil.getIMEI(WeaverApplication.application));

            int androidOSVer = Build.VERSION.SDK_INT;
            client_info.put("osVersion", androidOSVer);

            client_info.put("clientModel", Build.BRAND + "," + ActivityUtil.getSystemModel());
            client_info.put("clientFont", TextFontUtil.getClientFont());
            //theme
            client_info.put("clientTheme", SPUtil.getInstance(WeaverApplication.application).getCurrentThemeID());
            //lang
            client_info.put("clientLang", weaver.fw.com.util.SPUtil.getInstance(WeaverApplication.application).getCurrentLanguageTag());

            String networkType = NetworkUtil.getNetType();
            client_info.put("networkType", networkType);

            // The Wi-Fi fields are added only when the network type is "wifi". Their failures are
            // caught locally so battery and GPS are still added.
            if ("wifi".equals(networkType)) {
                try {
                    WifiManager wifiManager = (WifiManager) WeaverApplication.application.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    client_info.put("BSSID", wifiInfo.getBSSID());
                    String SSID = wifiInfo.getSSID();
                    if (null != SSID) {
                        // Android reports the SSID wrapped in double quotes when it is a UTF-8
                        // name; the quotes are stripped before sending.
                        client_info.put("SSID", SSID.replace("\"", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //电量、GPS


            client_info.put("electricity", ActivityUtil.getCurrentBattery());
            try {
                LocationManager locationManager = (LocationManager) WeaverApplication.application.getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                client_info.put("gpsStatus", isGPSEnabled ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client_info;
    }

    public static void startVibrator(Context context, final int vibrateCount) {
        if (context == null) {
            return;
        }
        if (vibrateCount > 0) {
            final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            // The interval's first tick fires at once, then every 3000 ms. Example: count 3 gives
            // 2000 ms vibrations at 0, 3 and 6 seconds.
            Observable.interval(0, 3000, TimeUnit.MILLISECONDS)//每3000毫秒发射一次
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Long>() {

                        int tickCount = 0;
                        Disposable intervalDisposable;

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // The handle is kept in this observer so onSuccess can stop the
                            // interval after the last tick.
                            intervalDisposable = d;

                        }

                        @Override
                        public void onSuccess(Long aLong) {
                            tickCount++;
                            vibrator.vibrate(2000);
                            // Disposing after the last tick stops the interval; without it the
                            // vibration would repeat every 3 seconds indefinitely.
                            if (tickCount >= vibrateCount) {
                                if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
                                    intervalDisposable.dispose();
                                }
                            }

                        }

                        @Override
                        public void onFail(Throwable e) {

                        }
                    });

        }

    }

    public static void playVoice(Context context, final String voiceFileUrl) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(voiceFileUrl)) {

            // Every call writes to the same voice.mp3 in the app's external directory, so a new
            // download replaces the previous clip.
            String dirPath = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/download/";
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dirPath, "voice.mp3");
            try {
                file.createNewFile();
                // The download runs in the Callable handed to doAsync; the first callback plays
                // the file it returns. Download failures are not reported anywhere.
                EMobileTask.doAsync(context, null, "", new Callable<File>() {
                    @Override
                    public File call() throws Exception {

                        return OkHttpHelper.getInstance(context).downLoadFile(voiceFileUrl, file, new DownLoadListener() {
                            @Override
                            public void success(Object o) {

                            }

                            @Override
                            public void failed(Exception e) {

                            }

                            @Override
                            public void onDownLoading(long progress) {

                            }
                        });
                    }
                }, new Callback<File>() {
                    @Override
                    public void onCallback(File file) {
                        if (file != null) {
                            MediaPlayer mediaPlayer = null;
                            try {
                                mediaPlayer = new MediaPlayer();
                                // The player is released on completion or on an IOException during
                                // setup, so a failed or finished clip does not hold a player.
                                mediaPlayer.reset();//重置为初始状态
                                mediaPlayer.setDataSource(file.getAbsolutePath());
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        if (mediaPlayer != null) {
                                            mediaPlayer.release();
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                }
                            }
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    public static void playTextVoice(Context context, String voiceText) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(voiceText)) {
            // A new speech helper is created per call; success and failure callbacks are ignored.
            XunFeiVoiceUtil xunFeiVoiceUtil = new XunFeiVoiceUtil();
            xunFeiVoiceUtil.playVoice(voiceText, context, new XunFeiVoiceUtil.InitCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void fail() {

                }
            });
        }
    }

    public static void notifyMsg(Context context, String msg) {
        if (context == null) {
            return;
        }
        // Empty text is skipped so no blank notification is posted.
        if (!TextUtils.isEmpty(msg)) {
            PushManager.getInstance().pushMessage(context, msg, null);
        }
    }

    public static void dealNotifyInfo(Context context, JSONObject result) {
        if (context == null) {
            return;
        }
        if (null != result) {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Expects result.data.appNotifyInfo. optInt and optString give 0 and ""
                        // for missing keys, so each absent channel is skipped.
                        JSONObject data = result.optJSONObject("data");
                        if (null != data) {
                            JSONObject appNotifyInfo = data.optJSONObject("appNotifyInfo");
                            if (null != appNotifyInfo) {

                                int vibrateCount = appNotifyInfo.optInt("vibrateCount");
                                String voiceText = appNotifyInfo.optString("voiceText");
                                String voiceFileUrl = appNotifyInfo.optString("voiceFileUrl");
                                String pushText = appNotifyInfo.optString("pushText");

                                // The four channels are independent: a response can vibrate, play
                                // a file, speak text and push a message all at once, in this
                                // order.
                                if (vibrateCount > 0) {
                                    startVibrator(context, vibrateCount);
                                }

                                if (!TextUtils.isEmpty(voiceFileUrl)) {
                                    playVoice(context, voiceFileUrl);
                                }

                                if (!TextUtils.isEmpty(voiceText)) {
                                    playTextVoice(context, voiceText);
                                }

                                if (!TextUtils.isEmpty(pushText)) {
                                    notifyMsg(context, pushText);
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
