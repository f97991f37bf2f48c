/*
 * Runs the Bluetooth device-management screen for a seal device. It connects through Zhangin
 * orders or through a LorsaLiaConnecter BLE scan, depending on the device type in the launch
 * arguments. A connect request passes Bluetooth-support, Bluetooth-switch, GPS and
 * location-permission checks in turn. If permission has to be asked for, the flow resumes from
 * onRequestPermissionsResult. dealwithStartConnect then fetches seal info and starts the
 * connection for the device type. Timers and network calls share one CompositeDisposable, which
 * onDestroy clears after locking the device and dropping the scan callback.
 */
package com.lorsalia.sdk.ui.zhangin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.net.model.BatteryType;
import com.lorsalia.sdk.net.model.QYSArgsBean;
import com.lorsalia.sdk.net.model.QYSSealBean;
import com.lorsalia.sdk.net.model.ZGJBaseBean;
import com.lorsalia.sdk.net.model.ZhanginOrderType;
import com.lorsalia.sdk.net.retrofit.QYSRetrofitRouter;
import com.lorsalia.sdk.net.retrofit.constant.Body;
import com.lorsalia.sdk.net.retrofit.util.ConsumerWrapper;
import com.lorsalia.sdk.util.LorsaLiaConnecter;
import com.lorsalia.sdk.util.QYSGpsUtil;
import com.lorsalia.sdk.util.QYSPermissionsChecker;
import com.lorsalia.sdk.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class QYSBluetoothManagerPresent implements QYSBluetoothManagerController.Presenter{
    /**
     * Shared instance from getInstance; it carries the whole non-Zhangin device path and the
     * locking steps in deviceLockWithConfig.
     */
    private LorsaLiaConnecter mBluetoothController;
    private QYSPermissionsChecker mPermissionsChecker;
    private QYSBluetoothManagerController.View mView;
    private QYSZhanginManagerActivity mContext;
    /**
     * Holds the connect timers and request subscriptions so that onDestroy can cancel all of them
     * with one clear().
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Current target device number; each connect or reconnect call overwrites it, and delayed
     * callbacks read it when they fire, so they get the latest value.
     */
    private String mDeviceNo;
    /**
     * Launch arguments; its type (BIND, UPDATE_SEAL, WIFI_CONFIG) and deviceType pick the branch
     * taken in nearly every method below.
     */
    private QYSArgsBean mArgsBean;


    /**
     * The activity serves as both context and view, and this presenter registers itself on the
     * view before any other setup.
     */
    public QYSBluetoothManagerPresent(QYSZhanginManagerActivity context, Intent intent) {
        mContext = context;
        mView = context;
        mView.setPresenter(this);
        mCompositeDisposable = new CompositeDisposable();
        mBluetoothController = LorsaLiaConnecter.getInstance(context);
        // initBLE is called again in dealwithStartConnectBtn, where its boolean result decides
        // whether the device supports Bluetooth.
        mBluetoothController.initBLE();
        mPermissionsChecker = new QYSPermissionsChecker(context);
        // The extra key "AGRS_INFO" must match the sender's spelling exactly. Without arguments
        // the activity finishes and the constructor returns early, leaving mDeviceNo and the title
        // unset.
        mArgsBean = (QYSArgsBean) intent.getSerializableExtra("AGRS_INFO");
        if (mArgsBean == null){
            mContext.finish();
            return;
        }
        mDeviceNo = mArgsBean.getDeviceNo();
        mView.setTitle("输入蓝牙MAC地址");
        // The device-number field is pre-filled only when the launch arguments carried one.
        if (! TextUtils.isEmpty(mArgsBean.getDeviceNo())){
            mView.autoFillDeviceNo(mDeviceNo);
        }
    }


    /**
     * Checks run in order and stop at the first failure: BLE support, Bluetooth switch, GPS
     * switch, then both location permissions. Only when all pass does the connection start at
     * once.
     */
    @Override
    public void dealwithStartConnectBtn(String deviceNo) {
        mDeviceNo = deviceNo;
        //经过判断查看设备是否支持蓝牙功能
        if (!mBluetoothController.initBLE()){
            mView.commonPromptDialog(mContext.getString(R.string.qys_bluetooch_device_unsurported));
        }else if (!mBluetoothController.isBleOpen()){//蓝牙开关是否打开
            mView.showBluetoothOpenDialog();
        }else if (!QYSGpsUtil.isGpsOpen(mContext)){//GPS开关是否打开
            mView.showOpenGpsDialog();
        }else {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            // If either permission is missing, both are requested. The answer comes back through
            // onRequestPermissionsResult, which handles request code 1 only.
            if (!mPermissionsChecker.checkPermission(permissions[0])||!mPermissionsChecker.checkPermission(permissions[1])){//6.0权限判断
                ActivityCompat.requestPermissions(mContext, permissions, 1);
            }else {
                dealwithStartConnect();
            }
        }
    }

    /**
     * The seal-info request runs alongside the connect and updates the view whenever it returns.
     * Zhangin BIND registers the binding on the server first, and the connect follows only if that
     * succeeds. Other Zhangin types connect after one second. Non-Zhangin devices start scanning
     * at once.
     */
    private void dealwithStartConnect() {
        getSealInfo();
        if (isZhangin()){
            //BIND时先绑定设备再连接
            if ("BIND".equals(mArgsBean.getType())){
                startBindDevice(mDeviceNo);
            }else {//延时1秒后再连接
                mView.showConnectingPage(mDeviceNo);
                // The single tick fires after 1000 ms and is observed on the main thread, so
                // startZhanginConnect and its view updates run on the UI thread. It is added to
                // the composite so that destroying the screen cancels a pending connect.
                Disposable disposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                startZhanginConnect(mDeviceNo);
                            }
                        });
                mCompositeDisposable.add(disposable);
            }
        }else {
            mView.showConnectingPage(mDeviceNo);
            startQunjConnect(mDeviceNo);
        }
    }

    /**
     * Skips the switch and permission checks and the server binding, even for BIND. Zhangin
     * devices wait 2000 ms before connecting.
     */
    public void reConnect(String deviceNo) {
        mDeviceNo = deviceNo;
        mView.showConnectingPage(mDeviceNo);
        if (isZhangin()){
            Disposable disposable = Observable.timer(2000,TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            startZhanginConnect(mDeviceNo);
                        }
                    });
            mCompositeDisposable.add(disposable);
        }else {
            startQunjConnect(mDeviceNo);
        }
    }

    /**
     * The old callback is unregistered before a new scan so it stops receiving events. An
     * exception from startScanBLE shows its message and the failure page.
     */
    private void startQunjConnect(String deviceNo) {
        mBluetoothController.unRegistCallBack();
        try {
            mBluetoothController.startScanBLE(deviceNo, new LorsaLiaConnecter.OnDevicesCallback() {
                @Override
                public void onDevicesNotFind() {
                    mView.showConnectFaildPage();
                }

                @Override
                public void onChannelAttached() {
                    mView.onReceiveQunJConnected();
                    switch (mArgsBean.getType()){
                        case "BIND":
                        case "UPDATE_SEAL":
                            mView.setTitle("章筒安装印章");
                            mView.showDeviceManagerView(false);
                            break;
                        case "WIFI_CONFIG":
                            mView.setTitle("配置WiFi信息");
                            mView.showQunJieV5NetConfigView();
                            break;
                    }
                }

                @Override
                public void onReceiveQunJWifiSetCallBack(int state) {
                    mView.onReceiveQunJWifiSetCallBack(state);
                }

                // The device-status callbacks from here down do nothing on this screen, and
                // isPhotoAuditWithDeviceMove answers false.
                @Override
                public void showQunJieV5NetConfigDialog(boolean enable) {
                }

                @Override
                public void onReceiveLeftCount(int i) {
                }

                @Override
                public void onReceiveGyroscope() {
                }

                @Override
                public void onReceiveBatteryLow() {
                }

                @Override
                public void onUnReceiveGyroscope() {
                }

                @Override
                public void onBatteryPower(int value, BatteryType type) {
                }

                @Override
                public void onLongPress() {
                }

                @Override
                public boolean isPhotoAuditWithDeviceMove() {
                    return false;
                }

                @Override
                public void onDevicesConnect() {

                }

                @Override
                public void onDevicesDisConnect() {

                }
            });
        } catch (Exception e) {
            ToastUtil.show(mContext,e.getMessage());
            mView.showConnectFaildPage();
        }
    }

    @Override
    public void sendQunJNetConfigOrder(String qunWIFI,String qunPsd) {
        mBluetoothController.sendQunJNetConfigOrder(qunWIFI,qunPsd);
    }

    /**
     * Sends a CONNECT order for deviceNo. Success opens the management view in Zhangin mode
     * (true); failure shows the failure page.
     */
    private void startZhanginConnect(String deviceNo) {
        QYSZhanginUtil.sendZhanginOrder(new QYSZhanginUtil.ZhanginObserver() {
            @Override
            public void onSuccess(ZGJBaseBean zgjBaseBean) {
                mView.setTitle("章筒安装印章");
                mView.showDeviceManagerView(true);
            }

            @Override
            public void onFaild(ZGJBaseBean zgjBaseBean) {
                mView.showConnectFaildPage();
            }

        },ZhanginOrderType.CONNECT,deviceNo);
    }

    /**
     * A null result is ignored. Otherwise bluetooth and deviceType in the server's seal info are
     * replaced with mDeviceNo, read when the response arrives, and the launch device type.
     * Failures and errors are dropped without notice.
     */
    private void getSealInfo() {
        Disposable disposable = QYSRetrofitRouter.getInstance().getSealInfo(mArgsBean.getSealId())
                .subscribe(new ConsumerWrapper<Body<QYSSealBean>>() {
                    @Override
                    public void onSuccess(Body<QYSSealBean> body) {
                        QYSSealBean sealInfo = body.getResult();
                        if (sealInfo == null){
                            return;
                        }
                        sealInfo.bluetooth = mDeviceNo;
                        sealInfo.deviceType = mArgsBean.getDeviceType();
                        mView.updateZhanginManageInfo(sealInfo);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

        mCompositeDisposable.add(disposable);
    }


    /**
     * Posts sealId, bluetooth, binding=true and deviceType. On success it shows the connecting
     * page for deviceNo and connects mDeviceNo, which are the same value unless a newer connect
     * call changed the field.
     */
    private void startBindDevice(final String deviceNo) {
        JSONObject object = new JSONObject();
        try {
            object.put("sealId",mArgsBean.getSealId());
            object.put("bluetooth",deviceNo);
            object.put("binding",true);
            object.put("deviceType",mArgsBean.getDeviceType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Disposable disposable = QYSRetrofitRouter.getInstance().deviceBindManager(object)
                .subscribe(new ConsumerWrapper<Body>() {
                    @Override
                    public void onSuccess(Body body) {
                        mView.showConnectingPage(deviceNo);
                        startZhanginConnect(mDeviceNo);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // After the toast, the screen closes only when the type is BIND and the
                        // launch arguments carried a device number. Otherwise the user stays on
                        // the input page.
                        mView.toast(msg);
                        if ("BIND".equals(mArgsBean.getType())
                                && !TextUtils.isEmpty(mArgsBean.getDeviceNo())){
                            ((QYSZhanginManagerActivity)mView).finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.toast(throwable.getMessage());
                        if ("BIND".equals(mArgsBean.getType())
                                && !TextUtils.isEmpty(mArgsBean.getDeviceNo())){
                            ((QYSZhanginManagerActivity)mView).finish();
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }


    /**
     * Exact, case-sensitive match; any other deviceType, including null, takes the non-Zhangin
     * path.
     */
    private boolean isZhangin(){
        return "ZHANGIN".equals(mArgsBean.getDeviceType());
    }

    /**
     * Handles request code 1 only. An empty result array returns with no prompt. If every
     * permission was granted, the connect resumes; otherwise the first denied permission picks the
     * prompt text.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1){
            if (grantResults == null || grantResults.length<=0){
                return;
            }
            if (mPermissionsChecker.hasAllPermissionsGranted(grantResults)) {
                dealwithStartConnect();
            } else {
                // The break stops at the first denied entry, so at most one dialog appears.
                // Example: results [GRANTED, DENIED] for coarse and fine stop at index 1 and show
                // the location prompt. A permission that matches no case gets an empty prompt.
                for (int i=0;i<grantResults.length;i++){
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        String promptText="";
                        switch (permissions[i]) {//按被拒绝的权限选择提示文案
                            case Manifest.permission.CAMERA:
                                promptText = mContext.getString(R.string.qys_bluetooth_permission_camera);
                                break;
                            case Manifest.permission.READ_EXTERNAL_STORAGE:
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                promptText = mContext.getString(R.string.qys_bluetooth_permission_write);
                                break;
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                promptText = mContext.getString(R.string.qys_bluetooth_permission_location);
                                break;
                        }
                        mView.showPermissionSettingDialog(promptText);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Zhangin sends STICK_SEAL with no device number and shows a toast only on success. The
     * non-Zhangin branch calls the controller and toasts right away, without waiting for a device
     * reply.
     */
    public void dealwithOverturnSeal() {
        if (isZhangin()){
            QYSZhanginUtil.sendZhanginOrder(new QYSZhanginUtil.ZhanginObserver() {
                @Override
                public void onSuccess(ZGJBaseBean zgjBaseBean) {
                    mView.toast("伸出章模指令下发成功");
                }
            },ZhanginOrderType.STICK_SEAL);
        }else {
            mBluetoothController.qunJDeviceOverturn();
            mView.toast("解锁成功");
        }
    }

    /**
     * Same pattern as dealwithOverturnSeal, but Zhangin sends OPEN_LID and the other branch calls
     * qunJDeviceBack.
     */
    public void dealwithBackSeal() {
        if (isZhangin()){
            QYSZhanginUtil.sendZhanginOrder(new QYSZhanginUtil.ZhanginObserver() {
                @Override
                public void onSuccess(ZGJBaseBean zgjBaseBean) {
                    mView.toast("缩回章模指令下发成功");
                }
            },ZhanginOrderType.OPEN_LID);
        }else {
            mBluetoothController.qunJDeviceBack();
            mView.toast("锁定成功");
        }
    }

    /**
     * Zhangin sends a SEAL_USE order. Other devices get a remaining count of 1, which allows a
     * single test stamp.
     */
    public void dealwithTestUseSeal() {
        if (isZhangin()){
            QYSZhanginUtil.sendZhanginOrder(new QYSZhanginUtil.ZhanginObserver() {
                @Override
                public void onSuccess(ZGJBaseBean zgjBaseBean) {
                    mView.toast("盖章测试指令下发成功");
                }
            },ZhanginOrderType.SEAL_USE);
        }else {
            //设置可用次数为1
            mBluetoothController.setLeftCount(1);
            mView.toast("章筒已解锁，请进行盖章测试");
        }
    }

    /**
     * Locking runs first, while the controller is still registered. Then the callback is removed,
     * pending timers and requests are cancelled, and the Zhangin helper is torn down.
     */
    public void onDestroy() {
        deviceLockWithConfig();
        if (mBluetoothController != null){
            mBluetoothController.unRegistCallBack();
        }
        if (mCompositeDisposable != null){
            mCompositeDisposable.clear();
        }
        QYSZhanginUtil.onDestory();
    }

    /**
     * 设备断开关闭区域限制和闭合监听
     */
    public void deviceLockWithConfig() {
        if (mBluetoothController != null){
            mBluetoothController.deveceAreaOpen();//开放区域限制
            mBluetoothController.deviceGyroscopeClose();//关闭闭合状态监听
            // The lock comes last, after the area limit is lifted and the closure watch is turned
            // off.
            mBluetoothController.lock();
        }
    }

}
