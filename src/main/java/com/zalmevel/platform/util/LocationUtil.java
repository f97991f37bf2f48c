package com.zalmevel.platform.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位：创建即开始定位（需要征得同意而用户未确认隐私政策时高德不定位），结果交给传入的监听；isOnce 为 true 时只定位一次，否则每 2 秒一次，destroyLocation 结束
 */
public class LocationUtil {

    private static final long INTERVAL = 2000;

    private AMapLocationClient locationClient;

    public LocationUtil(Context context, AMapLocationListener listener, boolean isOnce) {
        try {
            // 高德要求先告知隐私政策：需要征得同意的应用（WeaverApplication.needsPrivacyConsent）以启动时的隐私弹窗是否已确认为准，其他应用不弹窗
            boolean privacyShown = !weaver.fw.com.WeaverApplication.application.needsPrivacyConsent()
                    || weaver.fw.com.util.SPUtil.getInstance(context).getPrivacyAlertDialogHasShow();
            AMapLocationClient.updatePrivacyShow(context, privacyShown, privacyShown);
            AMapLocationClient.updatePrivacyAgree(context, privacyShown);
            locationClient = new AMapLocationClient(context.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            option.setOnceLocation(isOnce);
            if (isOnce) {
                option.setOnceLocationLatest(true);
            } else {
                option.setInterval(INTERVAL);
            }
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(listener);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            locationClient = null;
        }
    }

    public void destroyLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
