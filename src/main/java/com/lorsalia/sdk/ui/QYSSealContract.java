/*
 * Declares the two sides of a model-view-presenter split for the seal usage screen, and both
 * interfaces are visible only inside this package. The presenter takes user actions, device and
 * network events and lifecycle calls. It answers through View methods that show dialogs, update
 * photos, send broadcasts and navigate. The view receives its presenter through setPresenter.
 * Every method except hasShutterPhotoDelay returns void, so results travel back as further calls
 * across the pair rather than as return values.
 */
package com.lorsalia.sdk.ui;

import android.support.annotation.NonNull;

import com.lorsalia.sdk.net.model.BatteryType;
import com.lorsalia.sdk.net.model.PhotoShutterType;
import com.lorsalia.sdk.net.model.QysExpType;
import com.lorsalia.sdk.net.model.QysSealRecordUrl;
import com.lorsalia.sdk.net.model.WaterMarkStatus;

import java.util.List;

public class QYSSealContract {

    interface View {
        void setPresenter(QYSSealPresenter presenter);

        void showDialog();

        void hideDialog();

        void updateDisplayPhoto();

        void updateZhanginDisplayPhoto(QYSPhotoUploadBean photoUploadBean);

        void sendGetSealAuthBroadcast(String sealNo); //发送印章使用二开广播

        void sealUsedBroadcast(String sealNo); //印章完成使用广播通知二开

        void jumpToRecordWebview(QysSealRecordUrl recordUrl); //使用记录

        void showOnBackpressDialog(int point); //返回弹窗

        void exitCameraPreview(); //退出拍摄界面

        void injectDataToUI(QYSSealModel info); // 注入数据刷新UI

        void commonPromptDialog(String msg, boolean shouldJump); //通用提示弹窗

        /**
         * Takes the same arguments as the two-argument overload plus an isPhotoRetry flag.
         */
        void commonPromptDialog(String msg, boolean shouldJump, boolean isPhotoRetry); //通用提示弹窗

        void displayUIController(QYSSealModel info); //显示底部按钮

        void setWatermarkStatus(WaterMarkStatus status);//设置水印状态

        void showZhanginGuildDialog(int nextState, QYSUsingInfo info);

        void finishSealUsage(); //使用完成

        void showBluetoothOpenDialog();//显示蓝牙打开弹窗

        void showOpenGpsDialog();//显示打开位置信息弹窗

        void showPermissionSettingDialog(String msg); //权限禁止弹窗

        void showSealExpDialog(String exp);

        void showExitDialog(String msg);

        void autoTakePicturesCallback(PhotoShutterType type, long delayTime); //自动拍摄图片回传

        void jumpToZhanginUseActivity(int nextstype, QYSUsingInfo info);//跳转印章大师

        void showConnectingDialog(String message);

        void dismissConnectDialog();

        void waittingPcMonitor(); //等待pc端监控

        void displayLeftCount(int useLeftCount, int usage);

        void setQunJNoNetFlagStatus(boolean disable);

        void toast(String msg);

        /**
         * Takes a start index and the full item list, which is the same pair that the adapter's
         * onDetailClick supplies.
         */
        void previewPhoto(int startIndex, List<QYSPhotoUploadBean> data);

        void showAuditRecord(boolean audited);

        void showConnectFaildPage();

        void showQunJieOssDisableConfgiNetDialog();

        void setBatteryPower(int power, BatteryType type); //设置电量

        void showQunJieV5NetConfigDialog();

        void onReceiveQunJWifiSetCallBack(int status);

        void onChannelAttached(QYSSealModel obj);

        void showLongPressDialog();

        /**
         * The only method in either interface that returns a value.
         */
        boolean hasShutterPhotoDelay();

        void showDisableSealUsage();

        void showConfirmCompleteSealDialog();
    }

    interface Presenter {

        void monitorSucccess(String data);   //pc端 监控成功的回调

        void monitorFailer();   //pc端 监控失败

        void dealWithBackPressed();  //处理返回键

        void getUsageCount(); //获取可用次数

        /**
         * Takes one upload item, the same bean type that the adapter shows and that
         * updateZhanginDisplayPhoto receives.
         */
        void uploadImage(QYSPhotoUploadBean photoUploadBean);

        void dealWithPhotoComplete(String outWatermarkFilePath); //处理点击完成拍摄图片组合

        void uploadWaterMarkVerify(String content);

        void dealWithBtnType(boolean isSilance); //处理按钮

        void sendSealMoveExp(QysExpType expType);  //章动

        void deviceLockWithConfig();

        void deviceLock();

        void startConnectClick();

        void sendSealLongPress();

        void completeSealUsage();

        void deviceLeftCountSet();

        void sealUsageCallback();

        void deviceGyroscopeOpen();

        void stopConnecting();

        void deviceDisconnect();

        void sendQunJNetConfigOrder(String ssid, String password);

        void onReceiveNetworkStatusChange(boolean isAvailable);

        /**
         * Has the same parameters as the platform's permission result callback, so the screen can
         * forward that call to the presenter unchanged.
         */
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

        void onDestroy();
    }
}
