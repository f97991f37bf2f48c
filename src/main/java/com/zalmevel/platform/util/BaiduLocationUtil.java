/*
 * Wraps a Baidu LocationClient to get a device position with address and nearest place, set up for
 * sign-in in gcj02 coordinates. The constructors set the map key when one is configured, create
 * the client and apply getOption; callers then start with their own listener or a
 * LocationResultListener, and end with stop or ondestroy. The LocationResultListener path first
 * runs optional environment checks (an unexpected private data path, no app able to open a sample
 * document, developer options on), then turns each BDLocation into a JSON object with errCode 0 on
 * success or 5007 on failure.
 */
package com.zalmevel.platform.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.baidu.lbsapi.auth.LBSAuthManager;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.talrilia.common.ObjectToFile;

import java.io.File;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.FileUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;

public class BaiduLocationUtil {

    public Context context;
    public LocationClient locationClient;
    private BDAbstractLocationListener resultLocationListener;

    /**
     * 构造方法默认 IsNeedSigle 为false
     * @param context
     */
    public BaiduLocationUtil(Context context) throws Exception {
        // Keeps the application context rather than the passed one, so the helper holds no
        // Activity.
        this.context = context.getApplicationContext();
        LocationClient.setAgreePrivacy(true);
        // The key is set only when a config exists with a non-empty baiduMapKey; otherwise no key
        // is set here.
        if(WeaverApplication.config !=null && StringUtil.isNotEmpty(WeaverApplication.config.baiduMapKey)){
            LBSAuthManager.getInstance(context).setKey(WeaverApplication.config.baiduMapKey);
        }
        locationClient = new LocationClient(context.getApplicationContext());

        if (locationClient != null) {
            locationClient.setLocOption(getOption(false));
        }
    }
    /**
     * Same setup as the one-argument constructor, except that IsNeedSigle picks the scan setting
     * in getOption.
     */
    public BaiduLocationUtil(Context context,boolean IsNeedSigle) throws Exception {
        this.context = context.getApplicationContext();
        LocationClient.setAgreePrivacy(true);
        if(WeaverApplication.config !=null && StringUtil.isNotEmpty(WeaverApplication.config.baiduMapKey)){
            LBSAuthManager.getInstance(context).setKey(WeaverApplication.config.baiduMapKey);
        }
        locationClient = new LocationClient(context.getApplicationContext());
        if (locationClient != null) {
            locationClient.setLocOption(getOption(IsNeedSigle));
        }
    }

    /**
     * Both branches set setOnceLocation(true); they differ only in scan span, 0 for a single fix
     * and 1000 ms otherwise.
     */
    private LocationClientOption getOption(boolean IsNeedSigle) {
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，高精度，低功耗，仅用设备，默认高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置返回经纬度坐标类型为 gcj02
        option.setCoorType("gcj02");
        //可选，设置发起定位请求的间隔 ScanSpan，单位ms 当scanSpan < 1000(1s) 则代表是1000
        if (IsNeedSigle){
            option.setScanSpan(0);
            option.setOnceLocation(true);//设置是否是一次性的接口，如果只定位一次，设为true。默认为false。
        }else {
            option.setScanSpan(1000);
            option.setOnceLocation(true);//设置是否是一次性的接口，如果只定位一次，设为true。默认为false。
        }
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        //可选，是否需要位置描述信息
        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要设备方向
        option.setNeedDeviceDirect(false);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        //可选，定位SDK内部是一个service，并放在了独立进程。设置是否在stop的时候杀死这个进程
        option.setIgnoreKillProcess(true);
        option.setIsNeedLocationDescribe(true);
        //可选，是否需要周边poi信息，默认false，为不需要
        option.setIsNeedLocationPoiList(true);
        //可选，设置是否收集Crash信息
        option.SetIgnoreCacheException(false);
        //可选，默认false，设置是否开启Gps定位
        option.setOpenGps(true);
        //可选，默认false，设置定位时是否需要海拔信息，默认不需要，除基础定位版本都可用
        option.setIsNeedAltitude(false);
        //可选，开启自动回调位置模式
        option.setOpenAutoNotifyMode();
        //设置自动回调的最短时间间隔、最短距离和灵敏度
        option.setOpenAutoNotifyMode(3000,1,1);
        //定位场景：签到
        option.setLocationPurpose(LocationClientOption.BDLocationPurpose.SignIn);
        return option;
    }

    /**
     * 开始定位
     * @param listener
     */
    public void startLocation(BDAbstractLocationListener listener) {
        // locationClient is null once ondestroy has run, so calls after that do nothing.
        if (locationClient != null) {
            // Earlier listeners are not removed here; callers remove theirs through
            // unreigistListener.
            locationClient.registerLocationListener(listener);
            locationClient.start();
        }
    }
    /**
     * Callback contract for the JSON-producing startLocation: success gets the result and the fix
     * radius as accuracy, faile gets errCode 5007 with a message.
     */
    public interface LocationResultListener{
        public void success(JSONObject result,Float accuracy);
        public void faile(JSONObject result);
    }
    public void startLocation(final LocationResultListener locationResultListener) {
        // Checks run only when config sets forbid_virtual; a failed check shows a toast and
        // returns without starting location or calling either callback.
        if(WeaverApplication.config!=null&&WeaverApplication.config.forbid_virtual){
            // Blocks when the app data directory is not at a usual path, or when no installed app
            // can open the test docx.
            if(getUsersFromMobileISfenshen()||!checkOpenPDFByIntent()){
                ActivityUtil.DisplayToast(context, "Emobile禁止分身虚拟定位，请关闭后重试！");
                return;
            }
            try {
                // Developer options being on blocks location; an error reading the setting is only
                // logged and does not block.
                boolean forbidFakeLocation = Settings.Secure.getInt(WeaverApplication.application.
                                getContentResolver(),
                        Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
                if (forbidFakeLocation){
                    ActivityUtil.DisplayToast(context, "系统开启了禁止虚拟定位，检查到你手机已开启开发者模式，可能存在虚拟定位风险， 请关闭手机开发者模式后继续使用定位功能");
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        if (locationClient != null) {
            // Removes the previous result listener so repeated calls do not deliver each fix to
            // several listeners.
            if (resultLocationListener != null) {
                locationClient.unRegisterLocationListener(resultLocationListener);
            }
            resultLocationListener = new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // A server error shows a toast and is then reported through faile below.
                        if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeServerError) {
                            ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "app_name") + LanguageUtil.getText(context, "unable_location_perssion"));
                        }
                        // A null location falls to the else branch and is reported through faile
                        // with the bare failure text.
                        if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError) {
                            double lat = bdLocation.getLatitude();//获取纬度
                            double lng = bdLocation.getLongitude();//获取经度
                            // A fix with latitude 0 or Double.MIN_VALUE, or an empty or "NULL"
                            // address, counts as failed despite not being a server error, and is
                            // reported with errCode 5007.
                            if (lat == 0.0 || StringUtil.isEmpty(bdLocation.getAddrStr()) || lat == Double.MIN_VALUE || bdLocation.getAddrStr().equals("NULL")) {
                                StringBuilder sb = new StringBuilder("定位失败");
                                if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                                    sb.append("\ndescribe : ");
                                    sb.append("网络不同导致定位失败，请检查网络是否通畅");
                                } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                                    sb.append("\ndescribe : 未开启位置权限");
                                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                                }
                                jsonObject.put("errCode", 5007);
                                jsonObject.put("errMsg", sb.toString());
                                locationResultListener.faile(jsonObject);
                                return;
                            }
                            String near = "";
                            // The nearby name comes from the first POI; with no POIs the address
                            // is used alone.
                            if (bdLocation.getPoiList() == null || bdLocation.getPoiList().isEmpty()) {
                            } else {
                                Poi poi = bdLocation.getPoiList().get(0);
                                near = poi.getName();
                            }
                            String address = bdLocation.getAddrStr() + near;

                            // Drops the two-character country prefix, e.g. "中国北京市…" becomes
                            // "北京市…".
                            if (address.startsWith("中国")) {
                                address = address.substring(2);
                            }
                            jsonObject.put("latitude", lat);
                            jsonObject.put("longitude", lng);
                            jsonObject.put("address", address);
                            jsonObject.put("errCode", 0);
                            jsonObject.put("errMsg", "get LocationAddress Success");
                            // getRadius is the fix's accuracy radius, passed as the second
                            // argument.
                            locationResultListener.success(jsonObject,bdLocation.getRadius());
                        } else {
                            StringBuilder sb = new StringBuilder("定位失败");
                            if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeServerError) {
                                sb.append("\ndescribe : ");
                                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                            } else if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                                sb.append("\ndescribe : ");
                                sb.append("网络不同导致定位失败，请检查网络是否通畅");
                            } else if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                                sb.append("\ndescribe : ");
                                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                            }
                            jsonObject.put("errCode", 5007);
                            jsonObject.put("errMsg", sb.toString());
                            locationResultListener.faile(jsonObject);
                        }
                    }catch (Exception e){
                        // Exceptions in the callback, including JSON errors, are only logged; the
                        // listener then gets neither success nor faile for that fix.
                        e.printStackTrace();
                    }
                }
            };
            locationClient.registerLocationListener(resultLocationListener);
            locationClient.start();
        }
    }

    /**
     * 销毁
     */
    public void ondestroy() {
        // Stops and drops the client; afterwards every method here does nothing because each
        // checks for null, so a new instance is needed to locate again.
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        // Unlike ondestroy, keeps the client so startLocation can be called again.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * 删除监听Listener
     * @param listener
     */
    public void unreigistListener(BDAbstractLocationListener listener) {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(listener);
        }
    }
    //应用私有目录不在常规路径下时，认为运行在分身环境中
    private boolean getUsersFromMobileISfenshen() {
        // Compares the files directory with /data/user/0/<package>/files and
        // /data/data/<package>/files; any other path, or a null directory, returns true.
        File file = context.getFilesDir();
        return file == null || !(file.getAbsolutePath().equals("/data/user/0/"
                + context.getPackageName() + "/files") || file.getAbsolutePath().equals
                ("/data/data/" + context.getPackageName() + "/files"));
    }
    //检查是否有应用能打开docx文件，出错时按可打开处理
    private boolean checkOpenPDFByIntent()
    {
        try
        {
            // Copies test.docx from assets into the ObjectToFile directory so there is a real file
            // to build the view intent from.
            FileUtil.copyFromAssets(context.getApplicationContext().getAssets(),"test.docx", ObjectToFile.getFilePath() + "/test.docx", false);
            String filepath =ObjectToFile.getFilePath() + "/test.docx";

            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(new File(filepath));
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(
                        FileProvider.getUriForFile(context,"weaver.fw.com.weaverlibrary.fileProvider",
                        new File(filepath)), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            }
            // True when WeaverUtil finds an app that handles the intent; otherwise false, which
            // startLocation treats as a blocked environment.
            if (WeaverUtil.isExistIntentCanResponseWithNoTost(intent, context))
                return true;
        } catch (Exception e) {
            // Any exception counts as "can open", so this check does not block location.
            e.printStackTrace();
            return true;
        }
        return false;
    }
}
