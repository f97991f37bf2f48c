/*
 * Keeps the device calendar and a server's schedule list in step, using the Android
 * CalendarContract provider on one side and HTTP JSON posts on the other. A lazily created
 * singleton holds one isLoading flag that every sync entry point checks, sets and resets in a
 * finally block. Uploads read local events in a date window, drop holiday titles and events tagged
 * for other modules, fetch auth parameters, then post events and write server ids back into each
 * event's CUSTOM_APP_PACKAGE column. Downloads fetch server records, match them to local events by
 * that tag or by title and notes, and update or insert events with a reminder. A dongjus value of
 * "1" sends either direction to its batch variant, which uses separator-based tags.
 */
package weaver.fw.com.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.util.ArrayMap;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.CalInfo;
import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;

/**
 * 日程逻辑处理类
 */
public class CalUtil {
    /**
     * Single shared instance, built on the first getInstance call; because isLoading lives on it,
     * all callers share one sync guard.
     */
    private static CalUtil calUtil;

    /**
     * Set true while a sync method is running and reset in its finally block; a sync started while
     * it is true returns at once without doing any work.
     */
    private boolean isLoading;
    /**
     * Separator placed inside CUSTOM_APP_PACKAGE tags by the batch paths, which write tags of the
     * form sysid_x<millis><index>, then this separator, then an optional detail id; splitting on
     * it recovers the work-plan id and the detail id.
     */
    private String calSpitStr="ayz";

    private CalUtil() {
    }

    /**
     * Returns the shared instance and creates it only when none exists yet.
     */
    public static CalUtil getInstance() {
        if (calUtil == null) {
            calUtil = new CalUtil();
        }
        return calUtil;
    }

    /**
     * Lets callers check whether a sync currently holds the guard flag.
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 启动日程服务，自动同步日程
     */
    public void startCalService(Activity act) {
        // Preference keys combine the server-and-user string with the stored calendar account id.
        // With no stored id, nothing starts, and either sync direction being switched on is enough
        // to launch the service.
        try {
            //找到当前登录的账号
            String lastLoginUser = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString()+"_cal_ec_id", "");
            if (StringUtil.isNotEmpty(lastLoginUser)) {
                //先取是否系统同步
                boolean autoToserver = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString()+"_"+lastLoginUser + "autoToserver", false);
                //是否开启自动同步
                boolean autoTomobile = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString()+"_"+lastLoginUser + "autoTomobile", false);
                if (autoToserver || autoTomobile) {
                    //若操作有一个开启 则启动日程服务
                    Intent it = new Intent(act, EService.class);
                    // From Android O on, a service started here must go through
                    // startForegroundService, and the platform then expects the service itself to
                    // call startForeground.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                        act.startForegroundService(it);
                    }else {
                        act.startService(it);
                    }
                }
            }
        } catch (Exception e) {
            // Preference or service-start failures are printed and swallowed, so they never reach
            // the calling Activity.
            e.printStackTrace();
        }
    }
    /**
     * 判断是否应该开启服务（是否开了日程同步）
     */
    public static boolean isCalStart() {
        // Reads the same preference keys as startCalService but starts nothing. A missing account
        // id, both flags off, or any exception gives false.
        try {
            boolean autoToserver = false;
            boolean autoTomobile = false;
            //找到当前登录的账号
            String lastLoginUser = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString()+"_cal_ec_id", "");
            if (StringUtil.isNotEmpty(lastLoginUser)) {
                //先取是否系统同步
                autoToserver = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString()+"_"+lastLoginUser + "autoToserver", false);
                //是否开启自动同步
                autoTomobile = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString()+"_"+lastLoginUser + "autoTomobile", false);
            }
            return autoToserver || autoTomobile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 如果没有日程权限 就申请  available指示是否提示用户
     */
    public boolean hasCalPermission(Context context, int requestCode, boolean available) {
        //如果是6.0以后的版本 且缺少日历权限 则申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (context.checkSelfPermission(Manifest.permission.READ_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED)) {
            // available only decides whether the toast is shown; the permission request below is
            // made either way.
            if (available) {
                ActivityUtil.DisplayToast(context, "请允许app使用日程权限");
            }

            String[] permission = new String[2];

            permission[0] = Manifest.permission.READ_CALENDAR;
            permission[1] = Manifest.permission.WRITE_CALENDAR;

            // Only an Activity can request permissions. For any other Context the method returns
            // false without asking, and for an Activity the user's answer arrives later in its
            // permission callback with requestCode.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.requestPermissions(permission, requestCode);
            }
            // false here means permission is not granted yet, so callers have to try again after
            // the permission callback.
            return false;
        }
        // Even with permission granted, sync needs at least one calendar row to attach events to.
        if (!hasLocalCal(context)) {
            ActivityUtil.DisplayToast(context, "改设备无日程账号,无法使用同步功能");
            return false;
        }
        return true;
    }

    /**
     * 手机上是否有可用的日历账号的方法 true表示有账号
     */
    public boolean hasLocalCal(Context context) {
        Cursor eventCursor = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (context.checkSelfPermission(Manifest
                    .permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || context.checkSelfPermission
                    (Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)) {
            }
            // Build.VERSION.SDK is the API level as a string; on levels 15 and below the method
            // reports no calendar without running any query.
            Integer versionDk = Integer.valueOf(Build.VERSION.SDK);
            if (versionDk > 15) {
                // Projects only _id from Calendars; the number of rows alone decides the result.
                eventCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new
                        String[]{"_id"}, null, null, null);
            }else{
                return false;
            }
            // A null cursor would throw here, fall into the catch and yield false.
            return eventCursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early return.
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return false;
    }

    /**
     * 本地日程同步到服务器
     *
     * @param context
     * @param url       取认证参数的接口地址
     * @param url2      同步新增日程的地址
     * @param linkUrl   同步明细日程的地址
     * @param fromdate  同步开始时间  为空 默认为当前时间-1年
     * @param enddate   同步结束时间  为空，默认当前时间+1年
     * @param sysid     日程模块标识
     * @param scheduletype 日程类型
     * @param dongjus   为"1"时批量同步
     */
    @SuppressWarnings("unused")
    public void synchronToEcology(Context context, String url, String url2,String linkUrl, String fromdate, String
            enddate, String sysid, String scheduletype,String dongjus) {

        //判断是否有日历权限
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED) {
            // Without WRITE_CALENDAR the upload is skipped silently; the write-back of server ids
            // into local events needs that permission.
            return;
        }
        // sysid prefixes every tag written here and decides which tagged events belong to this
        // module, so an empty one stops the upload.
        if (StringUtil.isEmpty(sysid)) {
            return;
        }
        // Batch mode is handed off before the guard check because synchronToEcology2 checks and
        // sets isLoading itself.
        if("1".equals(dongjus)){
            synchronToEcology2(context,  url,  url2, linkUrl,  fromdate,  enddate,  sysid,  scheduletype);
            return;
        }
        if (isLoading) {
            return;
        }
        // From here isLoading stays true until the finally block, even when an exception escapes
        // the loop.
        isLoading = true;
        try {
            //加载所有的本地会议信息
            List<CalInfo> allLocalSchedules = loadAllLocalScheduleDate(context, fromdate, enddate);
            // isget records that auth parameters were fetched. The auth request is therefore made
            // once per run after a success, and is tried again for each later event while it keeps
            // failing.
            boolean isget=false;
            String authParams = "";
            List<String> clalfilter =getClalfilter();
            for (CalInfo calInfo : allLocalSchedules) {
                try {
                    // Events whose title exactly equals a built-in holiday name are not uploaded.
                    if(clalfilter.contains(calInfo.getTitle())) continue;
                }catch (Exception e){
                    e.printStackTrace();
                }
                String customAppPackage = calInfo.getCustomAppPackage();
                // 跳过其他模块关联的日程
                if (StringUtil.isNotEmpty(customAppPackage) && !NumberUtils.isNumber(customAppPackage)
                        && !customAppPackage.startsWith(sysid)) {
                    continue;
                }
                String requestUrl;
                boolean isdetail;
                // Untagged events are new and go to url2 with the schedule type. Tagged ones go to
                // linkUrl, with the tag minus its sysid_ prefix as detailid, so "7_55" is sent as
                // "55".
                if (StringUtil.isEmpty(customAppPackage)) {
                    requestUrl = url2;
                    isdetail = false;
                } else {
                    customAppPackage = customAppPackage.replace(sysid + "_", "");
                    requestUrl = linkUrl;
                    isdetail = true;
                }
                // Start and end millis are formatted in the device's default time zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String startdate = df.format(new Date(calInfo.getDtstart()));
                if (StringUtil.isEmpty(startdate)) {
                    startdate = "";
                }
                String enddate1 = df.format(new Date(calInfo.getDtend()));
                if (StringUtil.isEmpty(enddate1)) {
                    enddate1 = "";
                }

                try {
                    //根据日程账号 取同步地址
                    if (!isget) {
                        // em_client_type 3 and sysid identify the client, and linkurl names the
                        // address to authorise. The reply holds a tourl whose query string carries
                        // em_client_type and em_auth_code.
                        Map<String, Object> params = new HashMap<>();
                        params.put("em_client_type", 3);
                        params.put("sysid", sysid);
                        params.put("linkurl", requestUrl);
                        JSONObject obj = OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient
                                (url, params);
                        String errCode = ActivityUtil.getDataFromJson(obj, "errcode");
                        // Any errcode other than "0" leaves isget false and authParams empty, so
                        // this event's request goes out without auth parameters.
                        if ("0".equals(errCode)) {
                            isget = true;
                            String tourl = ActivityUtil.getDataFromJson(obj, "tourl");
                            String substring = tourl.substring(requestUrl.indexOf("?") + 1);
                            String em_client_type = ActivityUtil.getRequestParameter(substring, "em_client_type");
                            String em_auth_code = ActivityUtil.getRequestParameter(substring, "em_auth_code");
                            authParams = "em_client_type=" + em_client_type + "&em_auth_code=" + em_auth_code;
                        }
                    }
                    if (isget) {
                        // requestUrl is rebuilt from url2 or linkUrl on every pass, so the auth
                        // query is appended once per event and does not pile up. It is joined with
                        // & when the URL already has a query and with ? otherwise; for example
                        // "a?b=1" becomes "a?b=1&em_client_type=...".
                        requestUrl = requestUrl.contains("?") ? requestUrl + "&" + authParams
                                : requestUrl + "?" + authParams;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    //同步到服务器上
                    Map<String, Object> strParams = new HashMap<>();
                    // Linked events send their detail id, and new ones send the schedule type
                    // instead.
                    if (isdetail) {
                        strParams.put("detailid", customAppPackage);
                    } else {
                        strParams.put("scheduletype", scheduletype);
                    }
                    strParams.put("title", calInfo.getTitle());
                    strParams.put("notes", calInfo.getDescription());
                    strParams.put("startdate", startdate);
                    strParams.put("enddate", enddate1);
                    strParams.put("isFromSys", "1");
                    JSONObject temp = OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient
                            (requestUrl, strParams);
                    // Only a successful new-event upload (result "1") returns a detailid. It is
                    // written back as sysid_detailid, so the next run treats the event as tagged
                    // and posts it to linkUrl instead of creating it again.
                    if (!isdetail && ("1").equals(ActivityUtil.getDataFromJson(temp, "result"))) {
                        String detailid = ActivityUtil.getDataFromJson(temp, "detailid");
                        if (StringUtil.isNotEmpty(detailid)) {
                            insertOAIdTodateLocal(context, sysid + "_" + detailid, calInfo.getCalId());
                        }
                    }
                } catch (Exception exx) {
                    // Each event's upload is isolated, so one failure does not stop the remaining
                    // events.
                    exx.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Resets the guard on every exit path so the next sync can run.
            isLoading = false;
        }
    }

    /**
     * 本地日程批量同步到服务器
     *
     * @param context
     * @param url       取认证参数的接口地址
     * @param url2      同步新增日程的地址
     * @param linkUrl   同步明细日程的地址
     * @param fromdate  同步开始时间  为空 默认为当前时间-1年
     * @param enddate   同步结束时间  为空，默认当前时间+1年
     * @param sysid     日程模块标识
     * @param scheduletype 日程类型
     */
    public void synchronToEcology2(Context context, String url, String url2,String linkUrl, String fromdate, String
            enddate, String sysid, String scheduletype) {

        //判断是否有日历权限
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED) {
            // Same permission and sysid preconditions as the single-event path. This method can
            // also be called directly, so it does its own guard check.
            return;
        }
        if (StringUtil.isEmpty(sysid)) {
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;

        try {
            //加载所有的本地会议信息
            List<CalInfo> allLocalSchedules = loadAllLocalScheduleDate(context, fromdate, enddate);
            // Holiday titles are filtered here exactly as in the single-event upload.
            List<String> clalfilter =getClalfilter();

            //请求明细日程的地址
            String detailUrl = linkUrl;
            // 新增部分日程信息 集合
            List<JSONObject> pdadd=new ArrayList<>();
            // 明细信息 集合
            List<JSONObject> pddetail=new ArrayList<>();
            //将本地信息遍历 组装待同步的数据
            for (int i = 0; i <allLocalSchedules.size(); i++) {
                // Each event is placed into one of two JSON lists, pdadd for records the server
                // should create and pddetail for records it already knows, and both lists are
                // posted after the loop.
                CalInfo calInfo = allLocalSchedules.get(i);
                try {
                    if(clalfilter.contains(calInfo.getTitle())) continue;
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Both times are formatted in the device's default time zone as yyyy-MM-dd
                // HH:mm:ss.
                String startdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(calInfo.getDtstart()));
                if (StringUtil.isEmpty(startdate)) {
                    startdate = "";
                }
                String enddate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(calInfo.getDtend()));
                if (StringUtil.isEmpty(enddate1)) {
                    enddate1 = "";
                }
                // Tags from other modules are dropped with the same rule as in synchronToEcology:
                // empty, numeric or sysid-prefixed tags pass.
                String customAppPackage = calInfo.getCustomAppPackage();

                //.跳过其他模块关联的日程
                if (StringUtil.isNotEmpty(customAppPackage) && !NumberUtils.isNumber(customAppPackage)
                        && !customAppPackage.startsWith(sysid)) {
                    continue;
                }

                // A null tag becomes empty so that the replace call below does not throw.
                if (customAppPackage == null) {
                    customAppPackage = "";
                }
                // Strips the module prefix; with sysid "7", the tag "7_x12ayz55" becomes
                // "x12ayz55" and "7_55" becomes "55".
                customAppPackage=customAppPackage.replace(sysid+"_", "");

                //同步到服务器上  01 待同步到服务器的信息
                JSONObject strParams = new JSONObject();
                // putOpt skips null values, so an event with no description sends no notes key at
                // all.
                strParams.putOpt("startdate", startdate);
                strParams.putOpt("enddate", enddate1);

                strParams.putOpt("scheduletype", scheduletype);
                strParams.putOpt("title", calInfo.getTitle());
                strParams.putOpt("notes", calInfo.getDescription());
                strParams.putOpt("isFromSys", "1");

                // The work-plan id is "x" plus the current millis plus the loop index, so events
                // handled in the same millisecond still get different ids; millis 1000 with i = 3
                // give "x10003". Untagged events are first tagged locally as sysid_workPlanId plus
                // the separator, so a later run routes them to the detail branch.
                String workPlanId = "x" + System.currentTimeMillis() + i;
                // 根据 customAppPackage 判断是否需要交给 明细日程 处理
                if (StringUtil.isEmpty(customAppPackage)) { // 系统交互中创建
                    //日程：建立本地日程与同步到服务器的id一一对应关系
                    insertOAIdTodateLocal(context, sysid + "_" + workPlanId +calSpitStr, calInfo.getCalId());
                    // The work-plan id just written into the local tag is sent as appWorkPlanId,
                    // which links the server record to that local event.
                    strParams.putOpt("appWorkPlanId",workPlanId);
                    pdadd.add(strParams);
                }else if(customAppPackage.contains(calSpitStr)) { // 明细页面
                    // Splitting "x12ayz55" gives ["x12", "55"], a work-plan id and a detail id,
                    // and both are sent. "x12ayz" gives ["x12"] because split drops trailing empty
                    // parts, so only appWorkPlanId is sent. Either way the event is already linked
                    // and goes to the detail list.
                    String[] detIdStr = customAppPackage.split(calSpitStr);
                    if (detIdStr.length == 1) {
                        strParams.putOpt("appWorkPlanId",detIdStr[0] );
                    } else if(detIdStr.length == 2) {
                        strParams.putOpt("appWorkPlanId",detIdStr[0] );
                        strParams.putOpt("detailid",detIdStr[1]);
                    }
                    pddetail.add(strParams);
                }else{
                    // A tag without the separator, such as "55" left by synchronToEcology, is
                    // re-tagged as sysid_x<millis><i> plus the separator plus "55" and sent for
                    // creation with that detailid.
                    insertOAIdTodateLocal(context, sysid + "_" + workPlanId + calSpitStr + customAppPackage, calInfo.getCalId());
                    strParams.putOpt("detailid", customAppPackage);
                    strParams.putOpt("appWorkPlanId",workPlanId );
                    pdadd.add(strParams);
                }
            }

            // The auth parameters are fetched once, after all events are collected, and are
            // appended only to the detail URL; url2 is posted as given.
            try {
                //从服务器请求认证参数 拼接明细日程的同步地址
                Map<String, Object> params = new HashMap<>();
                params.put("em_client_type", 3);
                params.put("sysid", sysid);
                params.put("linkurl", linkUrl);
                JSONObject obj = OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient(url, params);
                String errCode = ActivityUtil.getDataFromJson(obj, "errcode");
                if ("0".equals(errCode)) {
                    String tourl = ActivityUtil.getDataFromJson(obj, "tourl");
                    // If the auth call fails or errcode is not "0", detailUrl stays the plain
                    // linkUrl.
                    String substring = tourl.substring(linkUrl.indexOf("?") + 1);
                    String em_client_type = ActivityUtil.getRequestParameter(substring, "em_client_type");
                    String em_auth_code = ActivityUtil.getRequestParameter(substring, "em_auth_code");
                    // Joins with & when linkUrl already has a query string and with ? otherwise.
                    detailUrl = linkUrl.contains("?") ? linkUrl + "&em_client_type=" + em_client_type
                            + "&em_auth_code=" + em_auth_code : linkUrl + "?em_client_type=" + em_client_type
                            + "&em_auth_code=" + em_auth_code;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //data to server
            //01 明细
            try {
                // Both arrays are posted even when they are empty, details first. A failed post
                // does not stop the other one, and neither response is read, so the local tags
                // written above stay in place either way.
                OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient(detailUrl, new JSONArray(pddetail));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //02 日程
            try {
                OkHttpHelper.getInstance(context).postJsonAndGetJsonWithSinglgeOkhttpclient(url2, new JSONArray(pdadd));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Resets the guard whether or not the posts succeeded.
            isLoading = false;
        }
    }


    /**
     * 远程日程同步到本地
     */
    public boolean synchronToLocal2(Context context, String url, String linkUrl, String fromdate, String
            enddate, String sysid, String scheduletype) {
        // The guard is checked before sysid, but it is set only after the sysid check passes, so
        // an empty sysid never leaves the flag set.
        if (isLoading) {
            return false;
        }
        try {
            if (StringUtil.isEmpty(sysid)) {
                return false;
            }
            isLoading = true;
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("em_client_type", 3);
                params.put("sysid", sysid);
                params.put("linkurl", linkUrl);
                // On errcode "0", linkUrl is replaced by the returned tourl; otherwise the given
                // linkUrl is used unchanged to fetch server records.
                JSONObject obj = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, params);
                String errCode = ActivityUtil.getDataFromJson(obj, "errcode");
                if ("0".equals(errCode)) {
                    linkUrl = ActivityUtil.getDataFromJson(obj, "tourl");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //所有的本地日程
            List<CalInfo> allLocalSchedules = loadAllLocalScheduleDateWithDelete(context);
            //所有的服务器日程
            List<CalInfo> dataFromUrl = loadSchedualFromServer(context, linkUrl, fromdate, enddate, scheduletype);
            // Collects every local tag without its sysid_ prefix. A server id found in this list
            // is never inserted as a new event, and ids inserted during this run are added to it,
            // so a duplicate in the server list is inserted only once.
            List<String> ecCalids = new ArrayList<>();
            if(ecCalids.isEmpty()){
                for (CalInfo calInfo : allLocalSchedules) {
                    String appPackage = calInfo.getCustomAppPackage();
                    if (StringUtil.isNotEmpty(appPackage)) {
                        ecCalids.add(appPackage.replace(sysid+"_",""));
                    }
                }
            }
            for (int a = 0; a < dataFromUrl.size(); a++) {

                CalInfo ecCalInfo = dataFromUrl.get(a);
                String ecCalId = ecCalInfo.getId();
                // Server strings are split into [year, month, day] and [hour, minute] for the
                // calendar writes below.
                int[] start = getDateArr(ecCalInfo.getStartdate());
                int[] startTime = getTimeArr(ecCalInfo.getStartdate());


                int[] end = getDateArr(ecCalInfo.getEnddate());
                int[] endTime = getTimeArr(ecCalInfo.getEnddate());

                // add stays true only if no local event matches this server record by content or
                // by tag.
                boolean add = true;

                for (int b = 0; b < allLocalSchedules.size(); b++) {
                    CalInfo local = allLocalSchedules.get(b);
                    String ecCal = local.getCustomAppPackage();
                    if (!StringUtil.isNotEmpty(ecCal)) {
                        continue;
                    }
                    // While add is still true, any tagged local event whose trimmed title and
                    // description equal the server's trimmed title and notes blocks insertion,
                    // even when its tag names another id. Null values compare as empty strings.
                    if (add) {
                        String eventName = local.getTitle();
                        if (eventName == null) {
                            eventName = "";
                        }
                        String eventMsg = local.getDescription();
                        if (eventMsg == null) {
                            eventMsg = "";
                        }
                        String servername = ecCalInfo.getTitle();
                        if (servername == null) {
                            servername = "";
                        }
                        String servermsg = ecCalInfo.getNotes();
                        if (servermsg == null) {
                            servermsg = "";
                        }
                        if (eventName.trim().equals(servername.trim()) && eventMsg.trim().equals(servermsg.trim())) {
                            add = false;
                        }
                    }
                    int alarm;
                    // Skips tags that are neither numeric nor prefixed with this sysid, since they
                    // belong to other modules.
                    if (!NumberUtils.isNumber(ecCal) && !ecCal.startsWith(sysid)) { // 排除其他模块的日程
                        continue;
                    }
                    // local_id is the tag without sysid_; a plain value equal to the server id is
                    // a direct link.
                    String local_id = ecCal.replace(sysid+"_",""); // 兼容远程日程明细模块
                    if (local_id.equals(ecCalId)) {
                        // A locally deleted linked event is neither updated nor re-created;
                        // scanning continues with the other local events.
                        if(local.isLocationDelete){
                            add=false;
                            continue;
                        }
                        // alarmstart is read as minutes. Missing, non-numeric or zero values give
                        // 15, so "30" gives 30 while "" and "0" give 15.
                        int al = NumberUtils.toInt(ecCalInfo.getAlarmstart(), 15);
                        if (al == 0) {
                            al = 15;
                        }
                        alarm = al;

                        updateLocalCal(context, local.getCalId(), ecCalInfo.getTitle(), ecCalInfo.getNotes(),
                                start, startTime, end, endTime, alarm);
                        // After the update, the direct tag is replaced by the batch form
                        // sysid_x<millis><b>, the separator and the server id, so later runs match
                        // this event in the separator branch instead.
                        String workPlanId = "x" + System.currentTimeMillis() + b;
                        insertOAIdTodateLocal(context, sysid + "_" + workPlanId + calSpitStr + local_id, local.getCalId());
                        add=false;
                        // Stops at the first direct match; later local events are not checked for
                        // this server record.
                        break;
                    }else if(local_id.contains(calSpitStr)){ // 处理远程明细日程
                        // For batch tags, detIdStr[0] is the work-plan id and detIdStr[1], when
                        // present, is the server id. The event is skipped unless the server record
                        // lists that work-plan id in appDetails or the second part equals the
                        // server id.
                        String[] detIdStr = local_id.split(calSpitStr);
                        if(!ecCalInfo.appDetailsList.contains(detIdStr[0])&&(detIdStr.length<=1||!ecCalId.equals(detIdStr[1]))){
                            continue;
                        }
                        // A matching event is updated unless it was deleted locally. add is
                        // cleared either way, and without a break several local events can be
                        // updated from one server record.
                        if(!local.isLocationDelete){
                            int al = NumberUtils.toInt(ecCalInfo.getAlarmstart(), 15);
                            if (al == 0) {
                                al = 15;
                            }
                            alarm = al;

                            updateLocalCal(context, local.getCalId(), ecCalInfo.getTitle(), ecCalInfo.getNotes(),
                                    start, startTime, end, endTime, alarm);
                            // A tag with no server-id part is rewritten as a fresh batch tag
                            // ending in the server id, so later runs can match it on detIdStr[1].
                            if (detIdStr.length == 1) {
                                String workPlanId = "x" + System.currentTimeMillis() + b; // 是否会重复？
                                insertOAIdTodateLocal(context, sysid + "_" + workPlanId + calSpitStr + ecCalId, local.getCalId());
                            }
                        }
                        add=false;
                    }
                }
                // Reached only when no local event matched by content or tag.
                if (add) {

                    if (ecCalids.contains(ecCalId)) {
                        continue;
                    }
                    int al = NumberUtils.toInt(ecCalInfo.getAlarmstart(), 15);
                    if (al == 0) {
                        al = 15;
                    }
                    int alarm = al;
                    // The new event is tagged as sysid_x<millis><a>, the separator and the server
                    // id, the same form the separator branch matches on later runs.
                    String workPlanId = "x" + System.currentTimeMillis() + a;
                    addEvent(context, ecCalInfo.getTitle(), ecCalInfo.getNotes(), start, startTime, end, endTime,
                            alarm, sysid + "_" + workPlanId + calSpitStr + ecCalId);

                    ecCalids.add(ecCalId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isLoading = false;
        }
        // The method returns false on every path, so the result does not tell the caller whether
        // the sync ran.
        return false;
    }

    /**
     * 远程日程同步到本地  dongjus为"1"时按明细日程方式同步
     */
    public boolean synchronToLocal(Context context, String url, String linkUrl, String fromdate, String
            enddate, String sysid, String scheduletype, String dongjus) {
        if (isLoading) {
            return false;
        }
        try {
            if (StringUtil.isEmpty(sysid)) {
                return false;
            }
            // dongjus "1" delegates before isLoading is set, because synchronToLocal2 sets and
            // resets the flag itself.
            if ("1".equals(dongjus)) {
                return synchronToLocal2(context, url, linkUrl, fromdate, enddate, sysid, scheduletype);
            }
            isLoading = true;
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("em_client_type", 3);
                params.put("sysid", sysid);
                params.put("linkurl", linkUrl);
                JSONObject obj = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, params);
                String errCode = ActivityUtil.getDataFromJson(obj, "errcode");
                if ("0".equals(errCode)) {
                    // On success the returned tourl replaces linkUrl as the address records are
                    // fetched from.
                    linkUrl = ActivityUtil.getDataFromJson(obj, "tourl");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //所有的本地日程
            List<CalInfo> allLocalSchedules = loadAllLocalScheduleDateWithDelete(context);
            //所有的服务器日程
            List<CalInfo> dataFromUrl = loadSchedualFromServer(context, linkUrl, fromdate, enddate, scheduletype);
            // Holds every local tag stripped of sysid_; server ids already in it are not inserted
            // again.
            List<String> ecCalids = new ArrayList<>();
            if(ecCalids.isEmpty()){
                for (CalInfo calInfo : allLocalSchedules) {
                    String appPackage = calInfo.getCustomAppPackage();
                    if (StringUtil.isNotEmpty(appPackage)) {
                        ecCalids.add(appPackage.replace(sysid+"_",""));
                    }
                }
            }
            for (CalInfo ecCalInfo : dataFromUrl) {
                String ecCalId = ecCalInfo.getId();
                int[] start = getDateArr(ecCalInfo.getStartdate());
                int[] startTime = getTimeArr(ecCalInfo.getStartdate());

                int[] end = getDateArr(ecCalInfo.getEnddate());
                int[] endTime = getTimeArr(ecCalInfo.getEnddate());

                boolean add = true;

                for (CalInfo local : allLocalSchedules) {
                    String ecCal = local.getCustomAppPackage();
                    if (!StringUtil.isNotEmpty(ecCal)) {
                        continue;
                    }
                    // Content match: a tagged local event whose trimmed title and description
                    // equal the server record's blocks insertion, whatever id its tag holds.
                    if (add) {
                        String eventName = local.getTitle();
                        if (eventName == null) {
                            eventName = "";
                        }
                        String eventMsg = local.getDescription();
                        if (eventMsg == null) {
                            eventMsg = "";
                        }
                        String servername = ecCalInfo.getTitle();
                        if (servername == null) {
                            servername = "";
                        }
                        String servermsg = ecCalInfo.getNotes();
                        if (servermsg == null) {
                            servermsg = "";
                        }
                        if (eventName.trim().equals(servername.trim()) && eventMsg.trim().equals(servermsg.trim())) {
                            add = false;
                        }
                    }
                    // && binds before ||. The event is skipped unless its tag is numeric or
                    // sysid-prefixed and, once stripped of sysid_, equals the server id. With
                    // sysid "7" and server id "55", the tags "7_55" and "55" match, while "7_56"
                    // and "9_55" do not.
                    if (!NumberUtils.isNumber(ecCal) && !ecCal.startsWith(sysid)
                            || !ecCal.replace(sysid + "_", "").equals(ecCalId)) {
                        continue;
                    }
                    // A locally deleted match is neither updated nor re-created.
                    if (local.isLocationDelete) {
                        add = false;
                        continue;
                    }
                    // Same reminder rule as the batch path: missing, non-numeric or zero values
                    // become 15 minutes.
                    int al = NumberUtils.toInt(ecCalInfo.getAlarmstart(), 15);
                    if (al == 0) {
                        al = 15;
                    }
                    int alarm = al;
                    updateLocalCal(context, local.getCalId(), ecCalInfo.getTitle(), ecCalInfo.getNotes(),
                            start, startTime, end, endTime, alarm);
                    add = false;
                    break;
                }
                // New events are tagged sysid_serverId, the exact form the tag check above matches
                // on later runs, so they are updated next time instead of duplicated.
                if (add && !ecCalids.contains(ecCalId)) {
                    int al = NumberUtils.toInt(ecCalInfo.getAlarmstart(), 15);
                    if (al == 0) {
                        al = 15;
                    }
                    int alarm = al;
                    addEvent(context, ecCalInfo.getTitle(), ecCalInfo.getNotes(), start, startTime, end, endTime,
                            alarm, sysid + "_" + ecCalId);
                    ecCalids.add(ecCalId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isLoading = false;
        }
        return false;
    }


    /**
     * 插入一个日历信息
     */
    @SuppressLint({"NewApi", "MissingPermission"})
    public long addEvent(Context context, String title, String msg, int[] startInt, int[] starttimeInt, int[] endInt,
                         int[] endtimeInt, int alarm, String each) {
        // Returns -1 without writing when the device has no calendar row.
        if (!hasLocalCal(context)) {
            return -1;
        }
        try {
            // Events go into the first calendar row; when permissions are missing this id is -1.
            long id = getFirstCalAccounts(context);
            Calendar cale = Calendar.getInstance();
            // The arrays hold 1-based months while Calendar months are 0-based, hence the -1. Only
            // fields down to the minute are set, so seconds and millis keep the values of the
            // moment of the call.
            cale.set(startInt[0], startInt[1] - 1, startInt[2], starttimeInt[0], starttimeInt[1]);
            long stime = cale.getTimeInMillis();

            Calendar calend = Calendar.getInstance();
            calend.set(endInt[0], endInt[1] - 1, endInt[2], endtimeInt[0], endtimeInt[1]);
            long entime = calend.getTimeInMillis();

            long event_id;
            /*事件*/
            ContentResolver cr = context.getContentResolver();
            ContentValues valuesss = new ContentValues();
            valuesss.put(CalendarContract.Events.DTSTART, stime);
            valuesss.put(CalendarContract.Events.DTEND, entime);
            valuesss.put(CalendarContract.Events.TITLE, title);
            valuesss.put(CalendarContract.Events.DESCRIPTION, msg);
            valuesss.put(CalendarContract.Events.CALENDAR_ID, id);
            valuesss.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            // The provider requires EVENT_TIMEZONE on insert; the stored start and end are the
            // millis computed above in the device's zone.
            valuesss.put(CalendarContract.Events.EVENT_END_TIMEZONE, "Asia/Shanghai");

            // The link tag is written only when one is given, so untagged events look to the
            // upload paths like new local events.
            if (null != each && !"".equals(each)) { //与服务器日程交互的标识
                valuesss.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, each);
            }

            Uri uri;
            uri = cr.insert(CalendarContract.Events.CONTENT_URI, valuesss);
            // The new row id is the last path segment of the returned URI; a null URI throws, is
            // caught, and the method returns -1.
            event_id = Long.parseLong(uri.getLastPathSegment());
            /*提醒*/
            ContentResolver cr1 = context.getContentResolver();
            ContentValues valuesss1 = new ContentValues();
            // One alert reminder is added, alarm minutes before the start.
            valuesss1.put(CalendarContract.Reminders.MINUTES, alarm);
            valuesss1.put(CalendarContract.Reminders.EVENT_ID, event_id);
            valuesss1.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr1.insert(CalendarContract.Reminders.CONTENT_URI, valuesss1);


            return event_id;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * @param context
     * @param url 获取同步日程集合的请求地址
     * @param fromdate 起始日期
     * @param enddate 结束日期
     * @param scheduletype 日程标识
     */
    @SuppressWarnings("unused")
    public List<CalInfo> loadSchedualFromServer(Context context, String url, String fromdate, String enddate,
                                                String scheduletype) {
        // The list is returned even when the request or parsing fails part way, and then holds the
        // entries built before the failure.
        List<CalInfo> ecCalInfos = new ArrayList<>();
        try {
            Map<String, Object> params = new HashMap<>();
            // 选择日期范围（本地）
            params.put("fromdate", fromdate);
            params.put("enddate", enddate);
            params.put("scheduleTypes", scheduletype);
            //1.通过请求地址 取得结果（待同步的数据）
            JSONArray data1 = ActivityUtil.getArrDataFromJson(OkHttpHelper.getInstance(context).postJsonAndGetJson
                    (url, params), "data");
            // Reads the "data" array of the response; each element becomes one CalInfo whose
            // fields are kept as strings.
            for (int i = 0; i < data1.length(); i++) {
                JSONObject ecjson = data1.getJSONObject(i);
                CalInfo ecCalInfo = new CalInfo();
                ecCalInfo.setId(ActivityUtil.getDataFromJson(ecjson, "id"));
                ecCalInfo.setTitle(ActivityUtil.getDataFromJson(ecjson, "title", true));
                ecCalInfo.setStartdate(ActivityUtil.getDataFromJson(ecjson, "startdate"));
                String endd=ActivityUtil.getDataFromJson(ecjson, "enddate");
                // A missing end date is replaced by a far-future value so that getDateArr and
                // getTimeArr still receive a parsable string.
                if(endd==null||"".equals(endd)){
                    endd= "2999-12-31 00:00:00";
                }
                ecCalInfo.setEnddate(endd);
                ecCalInfo.setCreatedate(ActivityUtil.getDataFromJson(ecjson, "createdate"));
                ecCalInfo.setCreatorid(ActivityUtil.getDataFromJson(ecjson, "creatorid"));
                ecCalInfo.setCreator(ActivityUtil.getDataFromJson(ecjson, "creator"));
                ecCalInfo.setNotes(ActivityUtil.getDataFromJson(ecjson, "notes", true));
                ecCalInfo.setUrgentlevel(ActivityUtil.getDataFromJson(ecjson, "urgentlevel"));
                ecCalInfo.setTouser(ActivityUtil.getDataFromJson(ecjson, "touser"));
                ecCalInfo.setScheduletype(ActivityUtil.getDataFromJson(ecjson, "scheduletype"));
                ecCalInfo.setAlarmtype(ActivityUtil.getDataFromJson(ecjson, "alarmtype"));
                ecCalInfo.setAlarmstart(ActivityUtil.getDataFromJson(ecjson, "alarmstart"));
                ecCalInfo.setAlarmend(ActivityUtil.getDataFromJson(ecjson, "alarmend"));
                ecCalInfo.setCanFinish(ActivityUtil.getDataFromJson(ecjson, "canFinish"));
                ecCalInfo.setCanEdit(ActivityUtil.getDataFromJson(ecjson, "canEdit"));
                JSONObject appDetails =  ActivityUtil.getJSONFromJson(ecjson, "appDetails");

                try{
                    // The keys of appDetails are ignored and each non-empty value is added to
                    // appDetailsList, which synchronToLocal2 checks against the work-plan ids in
                    // local tags. A null object lands in the catch and leaves the list empty.
                    Iterator<String> objkeys = appDetails.keys();
                    while (objkeys.hasNext()){
                        String appDetail =ActivityUtil.getDataFromJson(appDetails,objkeys.next());
                        if(StringUtil.isNotEmpty(appDetail)){
                            ecCalInfo.appDetailsList.add(appDetail);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                ecCalInfos.add(ecCalInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ecCalInfos;
    }

    /**
     * 建立本地日程与后台日程的对应关系。
     * @param context
     * @param eventName 写入本地日程的对应标识
     * @param localCalId 本地日程的ID
     */
    @SuppressLint("MissingPermission")
    public void insertOAIdTodateLocal(Context context, String eventName, String localCalId) {
        // Overwrites the CUSTOM_APP_PACKAGE column of the event with this _id; that column carries
        // every link tag the sync methods read. Errors, including a missing permission, are
        // printed and ignored.
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, eventName);
            contentResolver.update(CalendarContract.Events.CONTENT_URI, values, "_id=?", new
                    String[]{localCalId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载前后一年内的本地日历事件（包含已删除的）
     */
    @SuppressWarnings("unused")
    @SuppressLint("NewApi")
    public List<CalInfo> loadAllLocalScheduleDateWithDelete(Context context) {

        List<CalInfo> list = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.checkSelfPermission(Manifest.permission.READ_CALENDAR);
        }

        // With no calendar row an empty list is returned, so the download paths treat every server
        // record as new.
        if (!hasLocalCal(context)) {
            return list;
        }
        Calendar systmeDate = Calendar.getInstance();
        // The window starts one year before now.
        systmeDate.set(Calendar.YEAR, systmeDate.get(Calendar.YEAR) - 1);

        long fromdate = systmeDate.getTimeInMillis();
        String from = fromdate + "";

        // Adding 2 to the already lowered year puts the end one year after now, so the window runs
        // from year N-1 to N+1 around the current year N.
        systmeDate.set(Calendar.YEAR, systmeDate.get(Calendar.YEAR) + 2);
        long endate = systmeDate.getTimeInMillis();
        String end = endate + "";
        // 查询条件
        String select = CalendarContract.Events.CALENDAR_ID + "=? and " + CalendarContract
                .Events.DTSTART + "<=? and " + CalendarContract.Events.DTEND + ">=? ";
        //保存查询结果
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new
                String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND, CalendarContract.Events.CUSTOM_APP_PACKAGE,
                CalendarContract.Events.DELETED}, select, new String[]{getFirstCalAccounts(context) + "", end, from},
                null);
        // The selection is an overlap test, DTSTART <= window end and DTEND >= window start, so
        // events crossing either edge are included. Only events of the first calendar row are
        // read.
        while (cursor.moveToNext()) {
            CalInfo data = new CalInfo();
            String calValue = cursor.getString(6);
            // Rows marked DELETED "1" are kept but flagged, so the download paths neither update
            // nor re-create them.
            if ("1".equals(calValue)) {
                data.isLocationDelete=true;
            }
            long id = cursor.getLong(0);
            data.setCalId(id + "");
            try {
                String title = cursor.getString(1);
                data.setTitle(title);
            } catch (Exception e) {
                data.setTitle("");
                e.printStackTrace();
            }
            try {
                String description = cursor.getString(2);
                data.setDescription(description);
            } catch (Exception e) {
                data.setDescription("");
                e.printStackTrace();
            }
            try {
                // Times are read as strings and parsed; a null or bad value leaves the CalInfo's
                // own default in place before mkStart derives the date fields.
                long dtstart = Long.parseLong(cursor.getString(3));
                data.setDtstart(dtstart);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mkStart(data);
            try {
                long dtend = Long.parseLong(cursor.getString(4));
                data.setDtend(dtend);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mkEnd(data);
            try {
                String eventid = cursor.getString(5);
                data.setCustomAppPackage(eventid);
            } catch (Exception e) {
            }
            list.add(data);
        }
        // The cursor is closed after the loop; an exception during the loop leaves it to the
        // caller's catch without closing it here.
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 加载指定时间范围内未删除的本地日历事件
     */
    @SuppressWarnings("unused")
    @SuppressLint("NewApi")
    public List<CalInfo> loadAllLocalScheduleDate(Context context, String fromdate, String enddate) {

        List<CalInfo> list = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.checkSelfPermission(Manifest.permission.READ_CALENDAR);
        }

        if (!hasLocalCal(context)) {
            return list;
        }
        String from, end;
        // Dates are expected as yyyy-MM-dd HH:mm:ss in the device zone; an empty or unparsable
        // fromdate falls back to one year before now.
        if (StringUtil.isEmpty(fromdate)) {
            Calendar systmeDate = Calendar.getInstance();
            systmeDate.set(Calendar.YEAR, systmeDate.get(Calendar.YEAR) - 1);

            long fromdate1 = systmeDate.getTimeInMillis();
            from = fromdate1 + "";
        } else {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = dateFormat.parse(fromdate);
                from = String.valueOf(d.getTime());
            } catch (ParseException parse) {
                Calendar systmeDate = Calendar.getInstance();
                systmeDate.set(Calendar.YEAR, systmeDate.get(Calendar.YEAR) - 1);

                long fromdate1 = systmeDate.getTimeInMillis();
                from = fromdate1 + "";
            }
        }

        // An empty or unparsable enddate falls back to one year after now.
        if (StringUtil.isEmpty(enddate)) {
            Calendar systmeDate = Calendar.getInstance();
            systmeDate.set(Calendar.YEAR, systmeDate.get(Calendar.YEAR) + 1);
            long endate = systmeDate.getTimeInMillis();
            end = endate + "";
        } else {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = dateFormat.parse(enddate);
                end = String.valueOf(d.getTime());
            } catch (ParseException parse) {
                Calendar systmeDate = Calendar.getInstance();
                systmeDate.set(Calendar.YEAR, systmeDate.get(Calendar.YEAR) + 1);
                long endate = systmeDate.getTimeInMillis();
                end = endate + "";
            }
        }

        // 查询条件
        String select = CalendarContract.Events.CALENDAR_ID + "=? and " + CalendarContract
                .Events.DTSTART + "<=? and " + CalendarContract.Events.DTEND + ">=? ";
        //保存查询结果
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new
                String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND, CalendarContract.Events.CUSTOM_APP_PACKAGE,
                CalendarContract.Events.DELETED}, select, new String[]{getFirstCalAccounts(context) + "", end, from},
                null);
        while (cursor.moveToNext()) {
            // 过滤被删除的日历信息
            String calValue = cursor.getString(6);
            // Rows marked deleted by the provider are skipped, so uploads never send them.
            if ("1".equals(calValue)) {
                continue;
            }
            CalInfo data = new CalInfo();
            long id = cursor.getLong(0);
            data.setCalId(id + "");
            try {
                String title = cursor.getString(1);
                data.setTitle(title);
            } catch (Exception e) {
                data.setTitle("");
                e.printStackTrace();
            }
            try {
                String description = cursor.getString(2);
                data.setDescription(description);
            } catch (Exception e) {
                data.setDescription("");
                e.printStackTrace();
            }
            try {
                long dtstart = Long.parseLong(cursor.getString(3));
                data.setDtstart(dtstart);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mkStart(data);
            try {
                long dtend = Long.parseLong(cursor.getString(4));
                data.setDtend(dtend);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mkEnd(data);
            try {
                String eventid = cursor.getString(5);
                data.setCustomAppPackage(eventid);
            } catch (Exception e) {
            }
            list.add(data);
        }
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * 获取系统第一个日历账号 _id的值
     */
    public long getFirstCalAccounts(Context context) {
        // Returns -1 when either calendar permission is missing and 0 when the query finds no row
        // or fails, and callers pass the value straight into queries and inserts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (context.checkSelfPermission(Manifest.permission
                .READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest
                .permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)) {
            return -1;
        }
        Cursor evenCursor = null;
        long id = 0;
        try {
            String[] projection = new String[]{
                    CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.ACCOUNT_NAME,
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
            };
            evenCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    projection, null, null, null);
            // The first row in the provider's default order is used, with no filter on account or
            // visibility.
            if (evenCursor.moveToFirst()) {
                // 取得账户ID _id
                id = evenCursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (evenCursor != null) {
                if (!evenCursor.isClosed()) {
                    evenCursor.close();
                }
            }
        }
        return id;
    }

    /**
     * 获取日历 第一个账户的用户名ID 关联时使用
     */
    @SuppressWarnings("all")
    @SuppressLint("MissingPermission")
    public Map<String, String> getFirstCalAccountsMsg(Activity context, int requestCode) {
        Map<String, String> maps = new ArrayMap<>();
        // Returns null when permission is missing (the request may already have been fired) or
        // when the device has no calendar row.
        if (!hasCalPermission(context, requestCode, false)) {
            return null;
        }
        Cursor evenCursor = null;
        try {
            String[] projection = new String[]{
                    CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.ACCOUNT_NAME,
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
            };
            evenCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    projection, null, null, null);
            // With no rows the map comes back empty; an exception during the query gives null
            // instead.
            if (evenCursor.moveToFirst()) {
                // 取得账户ID _id
                maps.put("_id", evenCursor.getString(0));
                //取得账户名称
                maps.put("account_name", evenCursor.getString(1));
                //取得日历名称
                maps.put("calendar_displayName", evenCursor.getString(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (evenCursor != null) {
                if (!evenCursor.isClosed()) {
                    evenCursor.close();
                }
            }
        }
        return maps;
    }

    /**
     * 取开始时间的年月日
     */
    private void mkStart(CalInfo ecCalInfo) {
        try {
            // Only the date part of the formatted string is used, so the 12-hour hh field has no
            // effect; a start on yyyy/03/05 stores month 3 and day 5.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm");
            String format = sdf.format(new Date(ecCalInfo.getDtstart()));
            String[] s = format.split(" ")[0].split("/");
            if (s.length == 3) {
                ecCalInfo.setStart_year(Integer.parseInt(s[0]));
                ecCalInfo.setStart_month(Integer.parseInt(s[1]));
                ecCalInfo.setStart_day(Integer.parseInt(s[2]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取结束时间的年月日
     */
    private void mkEnd(CalInfo ecCalInfo) {
        try {
            // Same derivation as mkStart, applied to the end time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm");
            String format = sdf.format(new Date(ecCalInfo.getDtend()));
            String[] s = format.split(" ")[0].split("/");
            if (s.length == 3) {
                ecCalInfo.setEnd_year(Integer.parseInt(s[0]));
                ecCalInfo.setEnd_month(Integer.parseInt(s[1]));
                ecCalInfo.setEnd_day(Integer.parseInt(s[2]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算日期
     */
    public int[] getDateArr(String dateTime) {
        // Expects "yyyy-MM-dd ..." and returns [year, month, day] with a 1-based month, so
        // "Y-03-05 09:07" gives [Y, 3, 5]. A null, empty or malformed value gives [0, 0, 0].
        int[] end1 = new int[3];
        try {
            if (dateTime == null || "".equals(dateTime)) {
                end1[0] = 0;
                end1[1] = 0;
                end1[2] = 0;
                return end1;
            }
            String dateTimeParts[] = dateTime.split(" ");
            end1[0] = Integer.parseInt(dateTimeParts[0].split("-")[0]);
            end1[1] = Integer.parseInt(dateTimeParts[0].split("-")[1]);
            end1[2] = Integer.parseInt(dateTimeParts[0].split("-")[2]);
        } catch (Exception e) {
            e.printStackTrace();
            end1[0] = 0;
            end1[1] = 0;
            end1[2] = 0;
        }
        return end1;
    }

    /**
     * 计算时间
     */
    public int[] getTimeArr(String dateTime) {
        // Reads hour and minute from the part after the first space, so "Y-03-05 09:07" gives [9,
        // 7]. A string without a time part throws, is caught, and gives [0, 0], which is midnight.
        int[] start = new int[2];
        try {
            if (dateTime == null || "".equals(dateTime)) {
                start[0] = 0;
                start[1] = 0;
                return start;
            }
            String dateTimeParts[] = dateTime.split(" ");
            start[0] = Integer.parseInt(dateTimeParts[1].split(":")[0]);
            start[1] = Integer.parseInt(dateTimeParts[1].split(":")[1]);
        } catch (Exception e) {
            e.printStackTrace();
            start[0] = 0;
            start[1] = 0;
        }
        return start;
    }

    /**
     * 更新一个系统日历事件
     */
    @SuppressLint("MissingPermission")
    public boolean updateLocalCal(Context context, String localCalId, String title, String msg, int[] startInt,
                                  int[] starttimeInt, int[] endInt, int[] endtimeInt, int alarm) {
        // With no calendar row it reports true without writing anything.
        if (!hasLocalCal(context)) {
            return true;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();

            Calendar cale = Calendar.getInstance();
            // Same 1-based month shift as addEvent; seconds and millis keep the values of the
            // moment of the call.
            cale.set(startInt[0], startInt[1] - 1, startInt[2], starttimeInt[0], starttimeInt[1]);
            long stime = cale.getTimeInMillis();

            Calendar calend = Calendar.getInstance();
            calend.set(endInt[0], endInt[1] - 1, endInt[2], endtimeInt[0], endtimeInt[1]);
            long entime = calend.getTimeInMillis();

            ContentValues values = new ContentValues();
            // 改变日程的信息 ：开始时间
            values.put(CalendarContract.Events.DTSTART, stime);
            values.put(CalendarContract.Events.DTEND, entime);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, msg);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            values.put(CalendarContract.Events.EVENT_END_TIMEZONE, "Asia/Shanghai");

            // Updates by _id; if no row matches, nothing changes and the method still returns
            // true.
            contentResolver.update(CalendarContract.Events.CONTENT_URI, values, "_id=?", new
                    String[]{localCalId});

            //修改提醒
            ContentResolver contentResolver1 = context.getContentResolver();
            ContentValues values1 = new ContentValues();
            values1.put(CalendarContract.Reminders.MINUTES, alarm);
            // Sets the minutes of every reminder row of this event; an event with no reminder row
            // does not get one here.
            contentResolver1.update(CalendarContract.Reminders.CONTENT_URI, values1, "event_id=?", new
                    String[]{localCalId});

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private List<String> getClalfilter(){
        // Built fresh on each call. The upload paths compare event titles with exact string
        // equality, so a title with extra spaces or other text is still uploaded.
        List<String> clalfilter=new ArrayList<>();
        clalfilter.add("元旦");
        clalfilter.add("腊八节");
        clalfilter.add("立春");
        clalfilter.add("北方小年");
        clalfilter.add("南方小年");
        clalfilter.add("情人节");
        clalfilter.add("除夕");
        clalfilter.add("除夕夜");
        clalfilter.add("春节");
        clalfilter.add("雨水");
        clalfilter.add("元宵节");
        clalfilter.add("惊蛰");
        clalfilter.add("妇女节");
        clalfilter.add("植树节");
        clalfilter.add("消费者权益日");
        clalfilter.add("春分");
        clalfilter.add("愚人节");
        clalfilter.add("清明节");
        clalfilter.add("谷雨");
        clalfilter.add("劳动节");
        clalfilter.add("青年节");
        clalfilter.add("立夏");
        clalfilter.add("母亲节");
        clalfilter.add("小满");
        clalfilter.add("儿童节");
        clalfilter.add("芒种");
        clalfilter.add("父亲节");
        clalfilter.add("端午节");
        clalfilter.add("夏至");
        clalfilter.add("香港回归");
        clalfilter.add("中国国产党建党日");
        clalfilter.add("小暑");
        clalfilter.add("大暑");
        clalfilter.add("建军节");
        clalfilter.add("火把节");
        clalfilter.add("立秋");
        clalfilter.add("七夕节");
        clalfilter.add("处暑");
        clalfilter.add("中元节");
        clalfilter.add("白露");
        clalfilter.add("教师节");
        clalfilter.add("国庆节");
        clalfilter.add("中秋节");
        clalfilter.add("寒露");
        clalfilter.add("重阳节");
        clalfilter.add("霜降");
        clalfilter.add("万圣节");
        clalfilter.add("光棍节");
        clalfilter.add("小雪");
        clalfilter.add("感恩节");
        clalfilter.add("大雪");
        clalfilter.add("南京大屠杀死难者国家公祭日");
        clalfilter.add("澳门回归");
        clalfilter.add("冬至");
        clalfilter.add("平安夜");
        clalfilter.add("圣诞节");
        clalfilter.add("小寒");
        clalfilter.add("大寒");
        clalfilter.add("小年");
        clalfilter.add("建党节");
        clalfilter.add("秋分");
        clalfilter.add("立冬");
        return clalfilter;
    }

}
