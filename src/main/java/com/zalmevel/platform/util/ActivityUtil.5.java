package com.zalmevel.platform.util;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.CollectionLivenessActivity;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.LivenessActivity2;
import com.megvii.livenesslib.util.ConUtil;
import com.zalmevel.platform.BaseActivity;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.BaiduFaceDetectActivity;
import weaver.fw.com.BaiduLivenessActivity;
import weaver.fw.com.FaceVertifyNoActionActivity;
import weaver.fw.com.LoginActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.util.LanguageUtil;

/**
 * Static helpers that open face verification or face collection screens through either the megvii
 * liveness library or the Baidu face SDK, chosen by WeaverApplication.config.isUseKuangShi. They
 * also look up the device IP address. The state in the static fields is shared by every caller.
 */
public class ActivityUtil {

    /**
     * Set while a verification launch is in progress. It is cleared once the screen has started or
     * the attempt has failed. openFaceVertify reads it to tell a repeated call apart.
     */
    private static boolean isRequesting = false;
    /**
     * Remembers a successful Baidu SDK initialize, so later calls launch the screen directly
     * instead of initializing again. It is reset to false when initialize fails.
     */
    private static boolean isBaiduInitSuccess = false;

    /**
     * 有脸需求
     */
    public static void openFaceVertify(final Activity activity, final int requestCode, final String tigMsg, final int vertifyFailedCount, final int liveFailedCount, final Bundle bundle) {
        // Opens the liveness verification screen for result with requestCode. Activity.isDestroyed
        // exists only from API 17, so older versions check isFinishing alone. This early return
        // also clears isRequesting, so a dead activity does not leave the flag set.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            isRequesting = false;
            return;
        }
        // On API 29 and above, a BaseActivity flagged isFromOnPauseFinish gets no screen. This
        // return leaves isRequesting unchanged.
        if (Build.VERSION.SDK_INT >= 29 && activity instanceof BaseActivity && ((BaseActivity) activity).isFromOnPauseFinish) {
            return;
        }
        // Checks the camera permission without prompting, and the response depends on the screen.
        // Welcome and Login ask for the permission with request code 101. Other BaseActivity
        // screens report a failed verification instead.
        if (!hasPermissionWithoutRequest(activity, Manifest.permission.CAMERA)) {
            if (activity instanceof WelcomeActivity || activity instanceof LoginActivity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DisplayToast(activity, LanguageUtil.getText(activity, "face_phone_permiss_request"));
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                }
            } else if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).facevertyFailed();
                DisplayToast(activity, LanguageUtil.getText(activity, "face_phone_permiss"));
            }
            isRequesting = false;
            return;
        }
        // A call that arrives while isRequesting is set does not start a second screen. It clears
        // the flag and returns, so the next call after it goes through.
        if (isRequesting) {
            isRequesting = false;
            return;
        }
        if (WeaverApplication.config != null && WeaverApplication.config.isUseKuangShi) {
            // The license fetch goes over the network, so it runs in the Callable passed to
            // EMobileTask.doAsync. The result is handled in the callbacks that follow.
            EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    isRequesting = true;
                    Manager manager = new Manager(activity);
                    LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(activity);
                    manager.registerLicenseManager(livenessLicenseManager);
                    manager.takeLicenseFromNetwork(ConUtil.getUUIDString(activity));
                    // A cached license count above zero means the fetch left a usable license.
                    // Zero or less sends the result callback down its failure branch.
                    if (livenessLicenseManager.checkCachedLicense() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean isSuc) {
                    if (isSuc) {
                        // The shared Baidu FaceConfig is written before any screen opens, in every
                        // launch path.
                        setFaceConfig();
                        Intent intent;
                        // face_biopsy selects LivenessActivity, otherwise LivenessActivity2. With
                        // no config, LivenessActivity is the default.
                        if (WeaverApplication.config != null) {
                            if (WeaverApplication.config.face_biopsy) {
                                intent = new Intent(activity, LivenessActivity.class);
                            } else {
                                intent = new Intent(activity, LivenessActivity2.class);
                            }
                        } else {
                            intent = new Intent(activity, LivenessActivity.class);
                        }
                        // The launched screen reads the two counts as extras under these exact
                        // keys.
                        intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                        intent.putExtra("liveFailedCount", liveFailedCount);
                        activity.startActivityForResult(intent, requestCode);
                        DisplayToast(activity, tigMsg);
                    } else {
                        DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
                        // After a failed license, the user is logged out only when
                        // isActivityDestory reports true for a BaseActivity. A WelcomeActivity is
                        // then also finished.
                        if (ActivityUtil.isActivityDestory(activity)) {
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).logOUt();
                                if (activity instanceof WelcomeActivity) {
                                    activity.finish();
                                }
                            }
                        }
                    }
                    // Cleared on both outcomes so the next call is not treated as a repeat.
                    isRequesting = false;
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
                    if (ActivityUtil.isActivityDestory(activity)) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).logOUt();
                            if (activity instanceof WelcomeActivity) {
                                activity.finish();
                            }
                        }
                    }
                    isRequesting = false;
                }
            }, false, true);
        } else {
            // Set before the Baidu branch. Each outcome below clears it, either right after the
            // launch or inside the initialize callbacks.
            isRequesting = true;
            setFaceConfig();
            // After one successful initialize, the SDK is not initialized again.
            if (isBaiduInitSuccess) {
                Intent intent = new Intent(activity, BaiduLivenessActivity.class);
                // android_face_biopsy switches to the screen without liveness actions.
                if (WeaverApplication.config != null && WeaverApplication.config.android_face_biopsy) {
                    intent = new Intent(activity, FaceVertifyNoActionActivity.class);
                }
                if (bundle != null) {
                    intent.putExtra("bundleData", bundle);
                }
                intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                intent.putExtra("liveFailedCount", liveFailedCount);
                activity.startActivityForResult(intent, requestCode);
                isRequesting = false;
            } else {
                //百度人脸识别
                String appid = "";
                // The Baidu license id is chosen by the application package name. The license file
                // name is the same for all packages.
                if ("weaver.fw.com".equals(activity.getPackageName())) {
                    appid = "YOUR_BETA_FACE_LICENSE_ID";
                } else if ("com.zalmevel.emobile7".equals(activity.getPackageName())) {
                    appid = "YOUR_FACE_LICENSE_ID";
                } else if ("com.zalmevel.custom7".equals(activity.getPackageName())) {
                    appid = "YOUR_CUSTOM_FACE_LICENSE_ID";
                }
                FaceSDKManager.getInstance().initialize(activity, appid, "idl-license.face-android", new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        isBaiduInitSuccess = true;
                        // The screen is started and isRequesting cleared on the UI thread,
                        // whatever thread the SDK callback arrives on.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(activity, BaiduLivenessActivity.class);
                                if (WeaverApplication.config != null && WeaverApplication.config.android_face_biopsy) {
                                    intent = new Intent(activity, FaceVertifyNoActionActivity.class);
                                }
                                if (bundle != null) {
                                    intent.putExtra("bundleData", bundle);
                                }
                                intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                                intent.putExtra("liveFailedCount", liveFailedCount);
                                activity.startActivityForResult(intent, requestCode);
                                isRequesting = false;
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        isBaiduInitSuccess = false;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Error code 11 on a package for which isBetea returns true gets a
                                // reinstall hint. Any other failure shows the SDK message followed
                                // by the code.
                                if (isBetea(activity) && errCode == 11) {
                                    DisplayToast(activity, "百度人脸异常，请尝试卸载后重新安装最新版本客户端");
                                } else {
                                    DisplayToast(activity, errMsg + "," + errCode);
                                }
                                isRequesting = false;
                            }
                        });
                    }
                });
            }
        }
    }


    /**
     * 有脸需求
     */
    private static void setFaceConfig() {
        // Writes quality thresholds, head-angle limits and the liveness action list into the Baidu
        // SDK's shared FaceConfig, then stores it back. Every launch path calls this first, so
        // these values apply to all screens.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setBlurnessValue(0.6f);
        config.setBrightnessValue(40);
        config.setBrightnessMaxValue(220);
        config.setOcclusionLeftEyeValue(0.8f);
        config.setOcclusionRightEyeValue(0.8f);
        config.setOcclusionNoseValue(0.8f);
        config.setOcclusionMouthValue(0.8f);
        config.setOcclusionLeftContourValue(0.8f);
        config.setOcclusionRightContourValue(0.8f);
        config.setOcclusionChinValue(0.8f);
        config.setHeadPitchValue(20);
        config.setHeadYawValue(18);
        config.setHeadRollValue(20);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setEyeClosedValue(0.7f);
        config.setCacheImageNum(3);

        List<LivenessTypeEnum> livenessList = new ArrayList<>();

        //需要动作活体的话，就开启以下动作活体：
        if (WeaverApplication.config != null) {
            // face_random requires four actions in an order shuffled on each call. Otherwise, and
            // when there is no config, only HeadRight is required.
            if (WeaverApplication.config.face_random) {
                livenessList.add(LivenessTypeEnum.HeadRight);
                livenessList.add(LivenessTypeEnum.Mouth);
                livenessList.add(LivenessTypeEnum.HeadUp);
                livenessList.add(LivenessTypeEnum.HeadDown);
                Collections.shuffle(livenessList);
            } else {
                livenessList.add(LivenessTypeEnum.HeadRight);
            }
        } else {
            livenessList.add(LivenessTypeEnum.HeadRight);
        }

        config.setLivenessTypeList(livenessList);
        config.setLivenessRandom(true);
        config.setSound(false);
        config.setScale(1.0f);
        // The crop is 640 high by 480 wide, a portrait frame.
        config.setCropHeight(640);
        config.setCropWidth(480);
        config.setEnlargeRatio(1.5f);
        config.setSecType(0);
        config.setTimeDetectModule(15000);

        config.setFaceFarRatio(0.4f);
        config.setFaceClosedRatio(1.0f);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * 有脸需求
     */
    public static void openConectionFaceVertify(Activity activity, int requestCode, String tigMsg, int vertifyFailedCount, int liveFailedCount) {
        // Same as the full overload, with no bundle.
        openConectionFaceVertify(activity, requestCode, tigMsg, vertifyFailedCount, liveFailedCount, null);
    }

    /**
     * 有脸需求
     */
    public static void openConectionFaceVertify(final Activity activity, final int requestCode, final String tigMsg, final int vertifyFailedCount, final int liveFailedCount, final Bundle bundle) {
        // Opens the face collection screen for result. This method does not use isRequesting, so
        // repeated calls each start their own request.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            return;
        }
        // When the camera permission check fails, the permission is requested with code 3210 on
        // API 23 and above. A toast then explains that collection cannot run.
        if (!hasPermission(activity, Manifest.permission.CAMERA, String.format(LanguageUtil.getText(activity, "no_cammer_permission1"), LanguageUtil.getText(activity, "app_name")))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 3210);
            }
            DisplayToast(activity, "无相机权限无法人脸采集");
            return;
        }
        if (WeaverApplication.config != null && WeaverApplication.config.isUseKuangShi) {
            EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Manager manager = new Manager(activity);
                    LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(activity);
                    manager.registerLicenseManager(livenessLicenseManager);
                    manager.takeLicenseFromNetwork(ConUtil.getUUIDString(activity));
                    if (livenessLicenseManager.checkCachedLicense() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean isSuc) {
                    setFaceConfig();
                    Intent intent = new Intent(activity, com.megvii.livenesslib.CollectionLivenessActivity.class);
                    intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                    intent.putExtra("liveFailedCount", liveFailedCount);
                    activity.startActivityForResult(intent, requestCode);
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
                    int requestCode1 = requestCode;
                }
            }, false, true);
        } else {
            // The Baidu path opens BaiduFaceDetectActivity for collection rather than a liveness
            // screen.
            setFaceConfig();
            if (isBaiduInitSuccess) {
                Intent intent = new Intent(activity, BaiduFaceDetectActivity.class);
                if (bundle != null) {
                    intent.putExtra("bundleData", bundle);
                }
                activity.startActivityForResult(intent, requestCode);
            } else {
                String appid = "";
                if ("weaver.fw.com".equals(activity.getPackageName())) {
                    appid = "YOUR_BETA_FACE_LICENSE_ID";
                } else if ("com.zalmevel.emobile7".equals(activity.getPackageName())) {
                    appid = "YOUR_FACE_LICENSE_ID";
                } else if ("com.zalmevel.custom7".equals(activity.getPackageName())) {
                    appid = "YOUR_CUSTOM_FACE_LICENSE_ID";
                }
                FaceSDKManager.getInstance().initialize(activity, appid, "idl-license.face-android", new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        isBaiduInitSuccess = true;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(activity, BaiduFaceDetectActivity.class);
                                if (bundle != null) {
                                    intent.putExtra("bundleData", bundle);
                                }
                                intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                                intent.putExtra("liveFailedCount", liveFailedCount);
                                activity.startActivityForResult(intent, requestCode);
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        isBaiduInitSuccess = false;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (isBetea(activity) && errCode == 11) {
                                    DisplayToast(activity, "百度人脸异常，请尝试卸载后重新安装最新版本客户端");
                                } else {
                                    DisplayToast(activity, errMsg + "," + errCode);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 有脸需求 弹出人脸识别
     */
    public static void openConectionFaceVertify2(String title, boolean autoUpload, Activity activity
            , int requestCode, String tigMsg, int vertifyFailedCount, int liveFailedCount) {
        // Variant for web callers. The Baidu screen receives isFromWeb set to true, along with
        // autoUpload and title.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            return;
        }
        if (!hasPermission(activity, Manifest.permission.CAMERA, String.format(LanguageUtil.getText(activity, "no_cammer_permission1"), LanguageUtil.getText(activity, "app_name")))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 3210);
            }
            DisplayToast(activity, "无相机权限无法人脸采集");
            return;
        }
        if (WeaverApplication.config != null && WeaverApplication.config.isUseKuangShi) {
            EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Manager manager = new Manager(activity);
                    LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(activity);
                    manager.registerLicenseManager(livenessLicenseManager);
                    manager.takeLicenseFromNetwork(ConUtil.getUUIDString(activity));
                    if (livenessLicenseManager.checkCachedLicense() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean isSuc) {
                    setFaceConfig();
                    Intent intent = new Intent(activity, CollectionLivenessActivity.class);
                    intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                    intent.putExtra("liveFailedCount", liveFailedCount);
                    activity.startActivityForResult(intent, requestCode);
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
                    int requestCode1 = requestCode;
                }
            }, false, true);
        }else {
            setFaceConfig();
            if (isBaiduInitSuccess) {
                Intent intent = new Intent(activity, BaiduFaceDetectActivity.class);
                intent.putExtra("isFromWeb", true);
                intent.putExtra("autoUpload", autoUpload);
                intent.putExtra("title", title);
                activity.startActivityForResult(intent, requestCode);
            } else {
                String appid = "";
                if ("weaver.fw.com".equals(activity.getPackageName())) {
                    appid = "YOUR_BETA_FACE_LICENSE_ID";
                } else if ("com.zalmevel.emobile7".equals(activity.getPackageName())) {
                    appid = "YOUR_FACE_LICENSE_ID";
                } else if ("com.zalmevel.custom7".equals(activity.getPackageName())) {
                    appid = "YOUR_CUSTOM_FACE_LICENSE_ID";
                }
                FaceSDKManager.getInstance().initialize(activity, appid, "idl-license.face-android", new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        isBaiduInitSuccess = true;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(activity, BaiduFaceDetectActivity.class);
                                intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                                intent.putExtra("isFromWeb", true);
                                intent.putExtra("autoUpload", autoUpload);
                                intent.putExtra("title", title);
                                intent.putExtra("liveFailedCount", liveFailedCount);
                                activity.startActivityForResult(intent, requestCode);
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        isBaiduInitSuccess = false;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (isBetea(activity) && errCode == 11) {
                                    DisplayToast(activity, "百度人脸异常，请尝试卸载后重新安装最新版本客户端");
                                } else {
                                    DisplayToast(activity, errMsg + "," + errCode);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 获取ip
     *
     * @return
     */
    public static String getIPAddress() {
        // Returns the device IPv4 address as dotted text. It returns an empty string when no
        // network is connected, when the network is neither mobile nor Wi-Fi, or when the lookup
        // throws.
        ConnectivityManager cm = (ConnectivityManager) WeaverApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        String ip = "";
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == (ConnectivityManager.TYPE_MOBILE)) {
                try {
                    // On mobile data, the first non-loopback IPv4 address on any interface is
                    // returned. When several exist, the interface order decides which one.
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIPAddr = intf
                                .getInetAddresses(); enumIPAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIPAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (activeNetwork.getType() == (ConnectivityManager.TYPE_WIFI)) {
                try {
                    WifiManager wifiManager = (WifiManager) WeaverApplication.application.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifiManager.getConnectionInfo();
                    // WifiInfo reports the address as an int, and intIP2StringIP handles its byte
                    // order.
                    ip = intIP2StringIP(info.getIpAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ip;
    }

    /**
     * 将得到的int类型的IP转换为String类型
     **/
    public static String intIP2StringIP(int ip) {
        // The int holds the first octet in its lowest byte. For example, 0x0100A8C0 gives
        // 192.168.0.1. Masking each shifted value with 0xFF drops the sign bits that the
        // arithmetic shift brings in, so a high byte such as 0xC0 still prints as 192.
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

}
