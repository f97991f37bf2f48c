/*
 * Drives a Bluetooth seal-usage screen. It connects to the seal device, fetches the usage
 * authorization from the server, keeps the remaining-use count in step between server, device and
 * view, and uploads the photos taken around each use. The constructor wires the activity in as the
 * view, builds a QYSSealModel from the launching intent and takes the shared LorsaLiaConnecter.
 * startConnectClick checks Bluetooth, GPS and permissions, then startDeviceConnecttion takes
 * either the ZGJ path through QYSZhanginUtil or the callback-driven scan in
 * startConnectWithCallback, whose device events trigger server calls that update the model and
 * then the view. Photos are routed by the model's current PhotoShutterType in
 * dealWithPhotoComplete, and onDestroy locks the device and clears the subscriptions held in
 * mCompositeDisposable.
 */
package com.lorsalia.sdk.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.config.QYSManager;
import com.lorsalia.sdk.net.QYSRouter;
import com.lorsalia.sdk.net.model.BatteryType;
import com.lorsalia.sdk.net.model.PhotoShutterType;
import com.lorsalia.sdk.net.model.QYSAuditInfo;
import com.lorsalia.sdk.net.model.QYSBtnType;
import com.lorsalia.sdk.net.model.QYSDisplayType;
import com.lorsalia.sdk.net.model.QysExpType;
import com.lorsalia.sdk.net.model.QysSealRecordUrl;
import com.lorsalia.sdk.net.model.SealAuthResponse;
import com.lorsalia.sdk.net.model.WaterMarkStatus;
import com.lorsalia.sdk.net.model.ZGJBaseBean;
import com.lorsalia.sdk.net.model.ZhanginOrderType;
import com.lorsalia.sdk.net.retrofit.QYSRetrofitRouter;
import com.lorsalia.sdk.net.retrofit.constant.Body;
import com.lorsalia.sdk.net.retrofit.util.ConsumerWrapper;
import com.lorsalia.sdk.net.retrofit.util.ProgressRequestBody;
import com.lorsalia.sdk.ui.zhangin.QYSZhanginUtil;
import com.lorsalia.sdk.util.LorsaLiaConnecter;
import com.lorsalia.sdk.util.QYSGpsUtil;
import com.lorsalia.sdk.util.QYSPermissionsChecker;
import com.lorsalia.sdk.util.QYSPrefUtil;
import com.lorsalia.sdk.util.camera.QYSCameraInterface;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class QYSSealPresenter implements QYSSealContract.Presenter {

    /**
     * Holds the usage info, UI display type and current photo shutter type that the callbacks read
     * and change; the view is redrawn from it through displayUIController and injectDataToUI.
     */
    private QYSSealModel model;
    /**
     * The activity passed to the constructor, used as the view; mContext refers to the same object
     * and is cast to Activity for permission requests.
     */
    private QYSSealContract.View mView;

    /**
     * ===============章管家蓝牙命令===========
     */
    public final static int ZGJ_ORDER_CONNECT = 1;//连接指令
    public final static int ZGJ_ORDER_READPOWER = 2;//读电池电量指令
    public final static int ZGJ_ORDER_SEAL_USE = 3;//使用用印指令

    private Context mContext;
    private QYSPermissionsChecker mPermissionsChecker;
    /**
     * Shared connector from getInstance; startConnectWithCallback registers its device callback,
     * which is removed by unRegistCallBack before each new scan and in stopConnecting.
     */
    private LorsaLiaConnecter mBluetoothController;

    /**
     * Pending one-second timer that shows the network-error prompt; it is kept so a second
     * network-lost event can dispose the earlier timer before starting a new one.
     */
    private Disposable mDisconnectedDisposable;
    /**
     * These flags make the low-battery and Bluetooth-error prompts appear at most once per
     * presenter; they are set to true and not reset anywhere in this class.
     */
    private boolean hasHandleBatteryLow = false;
    private boolean hasHandleBluetoothError = false;

    /**
     * Path of the last AUDIT_MONITOR photo, held until the SEND_MONITOT button uploads it for
     * audit.
     */
    private String tempUploadImagePath;
    /**
     * Last known network state, starting as connected, so onReceiveNetworkStatusChange reacts only
     * to changes and not to repeated reports of the same state.
     */
    private boolean currNetworkStatus = true;

    /**
     * Rx处理任务
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * The activity serves as both Context and view. initBLE is called here and again in
     * startConnectClick, where its return value decides whether Bluetooth is supported.
     * setPresenter is called last, so the view receives a presenter whose fields are all set.
     */
    public QYSSealPresenter(LorsaLiaActivity activity, Intent intent) {
        mContext = activity;
        this.mView = activity;
        model = new QYSSealModel(intent);
        mCompositeDisposable = new CompositeDisposable();
        mBluetoothController = LorsaLiaConnecter.getInstance(activity);
        mBluetoothController.initBLE();
        mPermissionsChecker = new QYSPermissionsChecker(activity);
        this.mView.setPresenter(this);
    }

    /**
     * 授权通过后，连接智能用章指令
     */
    @SuppressLint("NewApi")
    private void startConnectWithCallback() {
        final QYSUsingInfo info = model.getUsingInfo();
        // Removes any earlier callback before scanning, so events from a previous attempt do not
        // reach the new one. The captured info object is the one the callbacks below mark as
        // connected.
        mBluetoothController.unRegistCallBack();
        mView.showConnectingDialog(model.getUsingInfo().getBluetoothNo());
        try {
            mBluetoothController.startScanBLE(info.getBluetoothNo(), new LorsaLiaConnecter.OnDevicesCallback() {
                //没有扫描到目标设备
                @Override
                public void onDevicesNotFind() {
                    // Called when the scan does not find the device with the usage info's
                    // Bluetooth number; the failure page is shown instead of the channel flow.
                    mView.showConnectFaildPage();
                }

                //连接成功
                @Override
                public void onDevicesConnect() {
                    // Marks the connection, so later server failures in getUsageCount only toast
                    // instead of covering the screen with the disabled-usage layer.
                    info.setHasConnected(true);
                    mView.dismissConnectDialog();
                }


                @Override
                public void onDevicesDisConnect() {
                    // Only the first disconnect is handled: the device is locked, the user is
                    // prompted, and BLUETOOTH_DISCONN is reported when the model asks for it. The
                    // same flag makes later onChannelAttached calls return early.
                    if (hasHandleBluetoothError) {
                        return;
                    }
                    hasHandleBluetoothError = true;
                    deviceLockWithConfig();
                    mView.commonPromptDialog(mContext.getString(R.string.intelligent_usage_bluetooth_error), model.getUsingInfo().isHasUsing(), false);
                    if (model.uploadBlueDisconnectExp()) {
                        sendSealMoveExp(QysExpType.BLUETOOTH_DISCONN);
                    }
                }

                @Override
                public void onChannelAttached() {
                    // After a disconnect has been handled, a late channel attach is ignored, so
                    // the flow does not resume past the error prompt.
                    if (hasHandleBluetoothError) {
                        return;
                    }
                    if (model.isQunJieV5Photo()) {
                        enableQunJieV5Photo();
                    }
                    // isDeviceV5 is copied into the model before the view is told, so the view's
                    // onChannelAttached sees the device version.
                    model.setDeviceV5(mBluetoothController.isDeviceV5);
                    mView.onChannelAttached(model);
                    // Outside monitor use, the count goes to the device at once unless a watermark
                    // photo must be verified first; then the next photo is tagged
                    // WATER_MARK_VERIFY and deviceLeftCountSet waits for uploadWaterMarkVerify to
                    // succeed. Monitor use skips both and waits for monitorSucccess.
                    if (!model.isMonitorSealUse()) {//通道挂接成功，非监控用印
                        if (model.needWaterMarkVerifyBeforeSealUsing()) {//水印待验证
                            mView.setWatermarkStatus(WaterMarkStatus.start);
                            model.setCurrentPhotoShutterType(PhotoShutterType.WATER_MARK_VERIFY);
                        } else {
                            deviceLeftCountSet();
                        }
                    }
                    // Runs in every mode; its success also calls getMonitorDetail and
                    // refreshValid, which act only in monitor mode.
                    getUsageCount();
                }

                //接收到电池低电量广播
                @Override
                public void onReceiveBatteryLow() {
                    // Only the first low-battery broadcast locks the device and prompts; later
                    // broadcasts are ignored for the life of the presenter.
                    if (hasHandleBatteryLow) return;
                    hasHandleBatteryLow = true;
                    deviceLockWithConfig();
                    mView.commonPromptDialog(mContext.getString(R.string.intelligent_usage_battery_error), model.getUsingInfo().isHasUsing(), false);
                }

                //接收到剩余可用次数
                @Override
                public void onReceiveLeftCount(int leftCount) {
                    // The count sent by the device is not used: the stored count is decremented by
                    // one with a floor of zero. Example: a stored 3 becomes 2 and a stored 0 stays
                    // 0. sealUsageCallback then reports that new value to the server.
                    QYSUsingInfo usingModel = model.getUsingInfo();
                    usingModel.setHasUsing(true);//有过用章行为，接下来章勾要跟用章绑定
                    if (usingModel.getLeftCount() > 0) {//剩余可用次数减一
                        leftCount = usingModel.getLeftCount() - 1;
                    } else {
                        leftCount = 0;
                    }
                    usingModel.setLeftCount(leftCount);
                    mView.displayLeftCount(leftCount, model.getUsingInfo().getTotalCount());
                    sealUsageCallback();
                    //处理锁定设备离线用印，智能用章加锁
                    if (model.isMonitorSealUse()) {
                        // Monitor use locks the device after each stamp; the else branch does the
                        // same when a watermark must be verified before every use.
                        deviceLock();
                    } else if (model.isWaterMarkVerifyEachUsing()) {//如果需要每次验证水印，设备加锁
                        deviceLock();
                    }
                    //通知智能用章列表需要刷新用章授权数据
                    mView.sendGetSealAuthBroadcast(usingModel.getAuthId());
                    mView.displayUIController(model);//更新按钮的显示状态
                    // The photo is tagged SEAL_USED_CALLBACK, so dealWithPhotoComplete sends it to
                    // photoUpload; the shutter waits for the delay held in the usage info.
                    if (!model.isForbidCameraPhoto()) {//如果没有禁用摄像头
                        mView.autoTakePicturesCallback(PhotoShutterType.SEAL_USED_CALLBACK, model.getUsingInfo().getCameraShutterDownDelay());
                    }
                }

                @Override
                public void onBatteryPower(int power, BatteryType type) {
                    // Level and unit type come straight from the device; on the ZGJ path
                    // readZhanginPower reports PERCENT instead.
                    mView.setBatteryPower(power, type);
                }

                @Override
                public void onLongPress() {
                    // The long press is reported without waiting for the reply, and the camera
                    // preview is closed before the long-press dialog opens.
                    sendSealLongPress();
                    mView.exitCameraPreview();
                    mView.showLongPressDialog();
                }

                @Override
                public void onReceiveGyroscope() {
                    // Gyroscope events map to exception types: movement reports SEAL_MOVE and a
                    // missing reading reports TIME_OUT_USE. sendSealMoveExp shows the matching
                    // dialog whatever the server answers.
                    sendSealMoveExp(QysExpType.SEAL_MOVE);
                }

                @Override
                public void onUnReceiveGyroscope() {
                    sendSealMoveExp(QysExpType.TIME_OUT_USE);
                }

                /**
                 * 监控用印拍照审核期间是否检测设备移动
                 */
                @Override
                public boolean isPhotoAuditWithDeviceMove() {
                    // Movement is watched only in monitor mode and only while the screen is
                    // MONITOR_PHOTOED or MONITORING, that is, after the audit photo is taken and
                    // before the audit result arrives.
                    if (model.isMonitorSealUse()) {
                        if (model.getUiDisplayType() == QYSDisplayType.MONITOR_PHOTOED || model.getUiDisplayType() == QYSDisplayType.MONITORING) {
                            return true;
                        }
                    }
                    return false;
                }

                //是否显示圈结V5网络配置弹窗
                @Override
                public void showQunJieV5NetConfigDialog(boolean isConnected) {
                    // Whenever the device reports it is offline, the no-network flag is set, and
                    // the config dialog opens only if the seal allows network configuration. An
                    // online report changes nothing.
                    boolean isAllowConfigNet = model.getUsingInfo().getResponse().getSeal().isAllowConfigNetwork();
                    if (!isConnected) {
                        mView.setQunJNoNetFlagStatus(true);
                        if (isAllowConfigNet)
                            mView.showQunJieV5NetConfigDialog();
                    }
                }

                @Override
                public void onReceiveQunJWifiSetCallBack(int errorCode) {
                    mView.onReceiveQunJWifiSetCallBack(errorCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取印章的使用授权信息,当请求授权有响应，更新UI数据
     */
    @Override
    public void getUsageCount() {
        // Shows a blocking dialog and asks the server for the seal's authorization. On success the
        // model is rebuilt from the response before the view is refreshed, so injectDataToUI and
        // displayUIController read the new values, and then the monitor-record check and
        // refreshValid run.
        mView.showDialog();
        final QYSUsingInfo usingModel = model.getUsingInfo();
        Disposable rs = QYSRouter.getInstance()
                .getSealUseAuth(usingModel.getBusinessId(), usingModel.getDeviceNo(), usingModel.getAccount(), usingModel.getSealId())
                .subscribe(new ConsumerWrapper<Body<SealAuthResponse>>() {
                    @Override
                    public void onSuccess(Body<SealAuthResponse> body) {
                        mView.hideDialog();
                        model.setupData(body.getResult());
                        mView.injectDataToUI(model);
                        mView.displayUIController(model);
                        getMonitorDetail();
                        refreshValid();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.hideDialog();
                        //在未连接智能用章之前，网络请求报错，展示不可用遮盖层；如果在智能用章之后报错，只提示错误信息
                        if (!model.getUsingInfo().isHasConnected()) {
                            mView.showDisableSealUsage();
                        } else {
                            mView.toast(message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        mView.hideDialog();
                        // Transport errors show no toast; before a connection they disable usage,
                        // and after one they change nothing on screen.
                        if (!model.getUsingInfo().isHasConnected()) {
                            mView.showDisableSealUsage();
                        }
                    }
                });
        // Tracked so onDestroy can dispose it if the reply arrives after the screen is gone.
        mCompositeDisposable.add(rs);
    }

    /**
     * 请求后台接口，检测是否有上传过印章记录
     */
    private void getMonitorDetail() {
        // Monitor use only. The view shows the audit-record entry only when the returned list is
        // non-null and non-empty; server and transport errors are ignored.
        if (!model.isMonitorSealUse()) return;
        QYSUsingInfo usingInfo = model.getUsingInfo();
        QYSRouter.getInstance().getMonitorDetail(usingInfo.getBusinessId(), usingInfo.getSealId(), usingInfo.getSealAppendId())
                .subscribe(new ConsumerWrapper<Body<ArrayList<QYSAuditInfo>>>() {
                    @Override
                    public void onSuccess(Body<ArrayList<QYSAuditInfo>> body) {
                        ArrayList<QYSAuditInfo> info = body.getResult();
                        mView.showAuditRecord(info != null && !info.isEmpty());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * 印章消费回调
     */
    @Override
    public void sealUsageCallback() {
        // Sends the auth id with the count already decremented in onReceiveLeftCount, so the
        // server gets the value after this use. Success broadcasts the seal id as used, while
        // failures only toast and leave the local count as it is.
        mView.showDialog();
        final QYSUsingInfo info = model.getUsingInfo();
        Disposable rs = QYSRouter.getInstance().sendSealUseLog(info.getAuthId(), info.getLeftCount())
                .subscribe(new ConsumerWrapper<Body>() {
                    @Override
                    public void onSuccess(Body body) {
                        mView.hideDialog();
                        mView.sealUsedBroadcast(info.getSealId());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.hideDialog();
                        mView.toast(message);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        mView.hideDialog();
                        mView.toast(throwable.getMessage());
                    }
                });
        mCompositeDisposable.add(rs);
    }

    /**
     * A request that only runs for monitor use and whose success and failure are both ignored; it
     * follows each successful getUsageCount and each back press.
     */
    public void refreshValid() {
        if (!model.isMonitorSealUse()) return;
        QYSUsingInfo usingInfo = model.getUsingInfo();
        QYSRouter.getInstance().refreshValid(usingInfo.getBusinessId(), usingInfo.getSealId(), usingInfo.getSealAppendId())
                .subscribe(new ConsumerWrapper<Body>() {
                    @Override
                    public void onSuccess(Body body) {

                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 将印章拍照的图片上传至服务器
     */
    @Override
    public void uploadImage(final QYSPhotoUploadBean bean) {
        // When the model requires encrypted photos, the file path is emitted on the io scheduler
        // and, back on the main thread, stored as the bean's encrypted path before upload.
        // Otherwise the plain path is uploaded directly.
        if (model.isEncryptSealUsingPhoto()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<String> emitter) throws Exception {
                    emitter.onNext(bean.getFilePath());
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                            bean.setEncrptFilePath(s);
                            uploadSealUsingImage(bean);
                        }
                    });
        } else {
            uploadSealUsingImage(bean);
        }

    }

    /**
     * The upload reads the encrypted path when the model says encryption is on, so uploadImage
     * must have set that path on the bean first.
     */
    private void uploadSealUsingImage(final QYSPhotoUploadBean bean) {

        //图片上传
        File file = new File(model.isEncryptSealUsingPhoto() ? bean.getEncrptFilePath() : bean.getFilePath());
        ProgressRequestBody mRequestBody = new ProgressRequestBody(file, "image/*", new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                // The view is redrawn only at multiples of 15 percent to limit updates. For
                // example 0, 15, 30 up to 90 trigger a redraw while 100 does not, so the success
                // handler sets 100 itself.
                if (percentage % 15 == 0) {
                    bean.setStatus(QYSUploadStatus.UPLOADING);
                    bean.setUploadProgress(percentage);
                    mView.updateDisplayPhoto();
                }
            }
        });

        // Form fields sent with the photo: the authorization id, the audit monitor id cached by
        // monitorSucccess, and whether the file is encrypted.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("sealAuthId", model.getUsingInfo().getAuthId());
        parameters.put("monitorId", model.getAuditMonitorId());
        parameters.put("encrypt", String.valueOf(model.isEncryptSealUsingPhoto()));
        // A photo counts as a reshoot only when it was taken as SEAL_RESHOOT_ULOAD and the model
        // still allows another upload; then type RESHOOT is added and the flag is also passed to
        // the router.
        boolean isFailerPhoto = model.getCurrentPhotoShutterType() == PhotoShutterType.SEAL_RESHOOT_ULOAD && model.canContinueUploadImage();
        if (isFailerPhoto) {
            parameters.put("type", "RESHOOT");
        }

        //处理图片上传
        Disposable rs = QYSRouter.getInstance()
                .sendSealPhotoBack(parameters, isFailerPhoto, file, mRequestBody)
                .subscribe(new ConsumerWrapper<Body>() {
                    @Override
                    public void onSuccess(Body body) {
                        bean.setStatus(QYSUploadStatus.SUCCESS);
                        bean.setUploadProgress(100);
                        mView.updateDisplayPhoto();
                        if (model.isWaterMarkVerifyEachUsing()) {//每次用印都需要验证水印的情况下，用印后将验证水印状态改回来
                            if (model.getUsingInfo().getLeftCount() > 0) {//如果还有剩余次数，水印照待拍摄
                                model.setCurrentPhotoShutterType(PhotoShutterType.WATER_MARK_VERIFY);
                                mView.setWatermarkStatus(WaterMarkStatus.start);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Server errors and transport errors both go to uploadFaild, which marks
                        // the photo failed and may keep a local copy.
                        uploadFaild(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        uploadFaild(bean);
                    }
                });
        mCompositeDisposable.add(rs);
    }

    /**
     * 完成印章使用
     */
    @Override
    public void completeSealUsage() {
        // Tells the server this authorization is finished. The screen closes only when the server
        // accepts; otherwise the error message is shown and the user stays on the screen.
        mView.showDialog();
        final QYSUsingInfo info = model.getUsingInfo();
        Disposable rs = QYSRouter.getInstance()
                .sendSealComplete(info.getBusinessId(), info.getAuthId())
                .subscribe(new ConsumerWrapper<Body>() {
                    @Override
                    public void onSuccess(Body body) {
                        mView.hideDialog();
                        mView.finishSealUsage();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.hideDialog();
                        mView.toast(message);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        mView.hideDialog();
                        mView.toast(throwable.getMessage());
                    }
                });
        mCompositeDisposable.add(rs);
    }

    @Override
    public void sendSealLongPress() {
        // Reports a long press for the current authorization; the reply is ignored on the success,
        // failure and error paths.
        Disposable rs = QYSRouter.getInstance().sendSealLongPress(model.getUsingInfo().getAuthId())
                .subscribe(new ConsumerWrapper<Body>() {
                    @Override
                    public void onSuccess(Body body) {

                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
        mCompositeDisposable.add(rs);
    }

    @Override
    public void sendSealMoveExp(final QysExpType expType) {
        // Reports the exception type by its enum name with the business, seal and append ids.
        // SEAL_MOVE and TIME_OUT_USE show the same dialog whether the call succeeds, fails or
        // errors, so the user is warned even offline, and any type other than SEAL_MOVE gets the
        // timeout text. BLUETOOTH_DISCONN shows nothing, since onDevicesDisConnect has already
        // prompted.
        final QYSUsingInfo usingInfo = model.getUsingInfo();
        Disposable rs = QYSRouter.getInstance().sendSealMoveExp(usingInfo.getBusinessId(), usingInfo.getSealId(), expType.name(), usingInfo.getSealAppendId())
                .subscribe(new ConsumerWrapper<Body>() {
                    @Override
                    public void onSuccess(Body body) {
                        if (expType == QysExpType.BLUETOOTH_DISCONN) return;
                        String mess = (expType == QysExpType.SEAL_MOVE) ? mContext.getString(R.string.qys_seal_exp_move) : mContext.getString(R.string.qys_seal_exp_timeout);
                        mView.showSealExpDialog(mess);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (expType == QysExpType.BLUETOOTH_DISCONN) return;
                        String mess = (expType == QysExpType.SEAL_MOVE) ? mContext.getString(R.string.qys_seal_exp_move) : mContext.getString(R.string.qys_seal_exp_timeout);
                        mView.showSealExpDialog(mess);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (expType == QysExpType.BLUETOOTH_DISCONN) return;
                        String mess = (expType == QysExpType.SEAL_MOVE) ? mContext.getString(R.string.qys_seal_exp_move) : mContext.getString(R.string.qys_seal_exp_timeout);
                        mView.showSealExpDialog(mess);
                    }
                });
        mCompositeDisposable.add(rs);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        // Request code 1 comes from startConnectClick. If everything was granted the connection
        // starts; otherwise the first denied permission picks the message and the loop stops after
        // showing one settings dialog.
        if (requestCode == 1 && grantResults != null && grantResults.length > 0) {
            if (!mPermissionsChecker.hasAllPermissionsGranted(grantResults)) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        String mes = "";
                        switch (permissions[i]) {
                            case Manifest.permission.READ_EXTERNAL_STORAGE:
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                mes = mContext.getString(R.string.qys_bluetooth_permission_write);
                                break;
                            case Manifest.permission.CAMERA:
                                mes = mContext.getString(R.string.qys_bluetooth_permission_camera);
                                break;
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                mes = mContext.getString(R.string.qys_bluetooth_permission_location);
                                break;
                        }
                        mView.showPermissionSettingDialog(mes);
                        break;
                    }
                }
            } else {
                startDeviceConnecttion();
            }
        }

        // Request code 2 is the RECORD_AUDIO request from ZGJ_USING_ACROSS. When it is granted the
        // same button action runs again, so the user does not have to press it twice; a denial
        // shows the write-permission text.
        if (requestCode == 2 && grantResults != null && grantResults.length > 0) {
            if (mPermissionsChecker.hasAllPermissionsGranted(grantResults)) {
                dealWithBtnClick(QYSBtnType.ZGJ_USING_ACROSS);
            } else {
                mView.showPermissionSettingDialog(mContext.getString(R.string.qys_bluetooth_permission_write));
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first problem: Bluetooth support, Bluetooth
     * switched on, GPS on, then permissions, with the camera included only when camera photos are
     * allowed.
     */
    @Override
    public void startConnectClick() {
        //不支持蓝牙
        if (!mBluetoothController.initBLE()) {
            mView.commonPromptDialog(mContext.getString(R.string.qys_bluetooch_device_unsurported), false, false);
        } else if (!mBluetoothController.isBleOpen()) {
            mView.showBluetoothOpenDialog();
        } else if (!QYSGpsUtil.isGpsOpen(mContext)) {
            mView.showOpenGpsDialog();
        } else if (mPermissionsChecker.checkLacksPermissions(!model.isForbidCameraPhoto())) {
            // When isSdkTarget23 is false no request is made: a settings dialog is shown for
            // storage, or else for location, and if both checks pass nothing happens.
            if (!mPermissionsChecker.isSdkTarget23()) {
                if (!mPermissionsChecker.permissionCheckWriteStorageBelow23()) {
                    mView.showPermissionSettingDialog(mContext.getString(R.string.qys_bluetooth_permission_write));
                } else if (!mPermissionsChecker.permissionCheckLocationeBelow23()) {
                    mView.showPermissionSettingDialog(mContext.getString(R.string.qys_bluetooth_permission_location));
                }
            } else {
                // Clears the real-pause flag before the system permission dialog appears; request
                // code 1 routes the answer back to onRequestPermissionsResult.
                model.getUsingInfo().setRealOnPause(false);
                String[] permissions = mPermissionsChecker.getRequestpermission(!model.isForbidCameraPhoto());
                ActivityCompat.requestPermissions(((Activity) mContext), permissions, 1);
            }
        } else {
            startDeviceConnecttion();
        }
    }

    /**
     * 开始连接设备
     */
    private void startDeviceConnecttion() {
        if (model.isDeviceZGJ()) {//章勾的情况下，所有蓝牙的处理，交给QYSZhanginUtil内部处理
            mView.showConnectingDialog(model.getUsingInfo().getBluetoothNo());
            QYSZhanginUtil.sendZhanginOrder(new QYSZhanginUtil.ZhanginObserver() {
                @Override
                public void onSuccess(ZGJBaseBean result) {
                    // In one step this does what onDevicesConnect and onChannelAttached do on the
                    // scan path, then fetches the authorization, asks the list to refresh and
                    // reads the battery.
                    model.getUsingInfo().setHasConnected(true);
                    mView.dismissConnectDialog();
                    mView.onChannelAttached(model);
                    getUsageCount();
                    mView.sendGetSealAuthBroadcast(model.getUsingInfo().getAuthId());
                    readZhanginPower();//读电量
                }

                @Override
                public void onFaild(ZGJBaseBean faild) {
                    mView.showConnectFaildPage();
                }
            }, ZhanginOrderType.CONNECT, model.getUsingInfo().getBluetoothNo());
        } else {
            startConnectWithCallback();
        }
    }

    //读章勾电量
    private void readZhanginPower() {
        QYSZhanginUtil.sendZhanginOrder(new QYSZhanginUtil.ZhanginObserver() {
            @Override
            public void onSuccess(ZGJBaseBean result) {
                try {
                    String power = result.getContent();
                    // Both the escaped and the plain percent sign are stripped before parsing, so
                    // content "85%" becomes 85. Content that does not parse throws, the exception
                    // is swallowed, and the battery display stays unchanged.
                    power = power.replace("\\%", "");
                    power = power.replace("%", "");
                    mView.setBatteryPower(Integer.parseInt(power), BatteryType.PERCENT);
                } catch (Exception e) {
                }
            }
        }, ZhanginOrderType.READ_POWER);
    }

    @Override
    public void dealWithBtnType(boolean isLeft) {
        // Maps the left or right button to whatever action type the model currently assigns to it.
        dealWithBtnClick(isLeft ? model.getLeftType() : model.getRightType());
    }

    public void dealWithBtnClick(QYSBtnType type) {
        QYSUsingInfo info = model.getUsingInfo();
        switch (type) {
            case EXIT:
            case COMPLETE://暂时退出
                // After a use, leaving is blocked while a photo is uploading or a delayed shutter
                // is pending. With zero uses left the screen closes at once; otherwise the exit
                // dialog shows the model's tip message.
                if (info.isHasUsing() && (model.hasPhotoUploading() || mView.hasShutterPhotoDelay())) {
                    mView.toast(mContext.getString(R.string.qys_bluetooch_waiting_upload));
                } else if (info.getLeftCount() == 0) {
                    mView.finishSealUsage();
                } else {
                    mView.showExitDialog(model.getExitTipMessage(mContext));
                }
                break;
            case ZGJ_COMPLETE:
            case COMPLETE_SEAL:
                // The server is called directly only after a use with no uses left and nothing
                // pending; every other case that is not blocked asks the user to confirm first.
                if (info.isHasUsing()) {
                    if (model.hasPhotoUploading() || mView.hasShutterPhotoDelay()) {
                        mView.toast(mContext.getString(R.string.qys_bluetooch_waiting_upload));
                    } else if (info.getLeftCount() == 0) {
                        completeSealUsage();
                    } else {
                        mView.showConfirmCompleteSealDialog();
                    }
                } else {
                    mView.showConfirmCompleteSealDialog();
                }
                break;
            case PHOTO:
                // Takes the audit photo with no delay; dealWithPhotoComplete then opens the
                // gyroscope, keeps the path and moves the screen to MONITOR_PHOTOED.
                mView.autoTakePicturesCallback(PhotoShutterType.AUDIT_MONITOR, 0);
                break;
            case REPHOTO:
                // Re-arms the shutter type for an audit photo, restarts the preview with
                // continue-after-shutter turned off, and returns the screen to MONITOR_PHOTO.
                model.setCurrentPhotoShutterType(PhotoShutterType.AUDIT_MONITOR);
                QYSCameraInterface.getInstance().setContiunePreviewAfterShutter(false);
                QYSCameraInterface.getInstance().cameraPreview();
                model.setUiDisplayType(QYSDisplayType.MONITOR_PHOTO);
                mView.displayUIController(model);
                break;
            case SEND_MONITOT:
                // Uploads the photo kept by dealWithPhotoComplete. The screen switches to
                // MONITORING right away and again when the upload succeeds, while a failure closes
                // the gyroscope and toasts.
                uploadMonitorAuditPhoto(tempUploadImagePath);
                model.setUiDisplayType(QYSDisplayType.MONITORING);
                mView.displayUIController(model);
                mView.waittingPcMonitor();
                break;
            case SEAL_AGAIN:
            case REAPPLY_SEAL://重新摄影
                model.setUiDisplayType(QYSDisplayType.MONITOR_PHOTO);
                mView.displayUIController(model);
                break;
            case ZGJ_USING:
                // Mode 1 is normal ZGJ use and mode 2 is the across mode, each with its own
                // preference; the guide dialog is skipped when the matching ignore preference is
                // set.
                if (QYSPrefUtil.isIgnoreZhanginNoticeNormal(mContext)) {
                    mView.jumpToZhanginUseActivity(1, model.getUsingInfo());
                } else {
                    mView.showZhanginGuildDialog(1, model.getUsingInfo());
                }
                break;
            case ZGJ_USING_ACROSS:
                // Across mode needs RECORD_AUDIO. If it is missing it is requested with code 2,
                // and onRequestPermissionsResult runs this case again once it is granted.
                if (mPermissionsChecker.checkPermission(Manifest.permission.RECORD_AUDIO)) {//已有录音权限
                    if (QYSPrefUtil.isIgnoreZhanginNoticeAcross(mContext)) {
                        mView.jumpToZhanginUseActivity(2, model.getUsingInfo());
                    } else {
                        mView.showZhanginGuildDialog(2, model.getUsingInfo());
                    }
                } else {//申请录音权限
                    if (!mPermissionsChecker.isSdkTarget23()) {
                        mView.showPermissionSettingDialog(mContext.getString(R.string.qys_bluetooth_permission_write));
                    } else {//申请录音权限
                        ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                    }
                }
                break;
            case RESHOOT_PHOTO:
                // Reshoot uses a shutter delay of 500 and tags the photo SEAL_RESHOOT_ULOAD, which
                // uploadSealUsingImage may send with type RESHOOT.
                mView.autoTakePicturesCallback(PhotoShutterType.SEAL_RESHOOT_ULOAD, 500);
                break;
        }
    }

    @Override
    public void stopConnecting() {
        // Locks and resets the device with deviceLockWithConfig, then removes the registered
        // device callback.
        deviceLockWithConfig();
        if (mBluetoothController != null) {
            mBluetoothController.unRegistCallBack();
        }
    }

    @Override
    public void dealWithPhotoComplete(String filePath) {
        // Routing depends on the shutter type set before the photo was taken: used and reshoot
        // photos are listed and uploaded, audit photos are held for SEND_MONITOT, and watermark
        // photos are verified. Any other type is ignored.
        switch (model.getCurrentPhotoShutterType()) {
            case SEAL_USED_CALLBACK:
            case SEAL_RESHOOT_ULOAD:
                photoUpload(filePath);
                break;
            case AUDIT_MONITOR:
                deviceGyroscopeOpen();
                tempUploadImagePath = filePath;
                model.setUiDisplayType(QYSDisplayType.MONITOR_PHOTOED);
                mView.displayUIController(model);
                break;
            case WATER_MARK_VERIFY:
                uploadWaterMarkVerify(filePath);
                break;
        }
    }

    /**
     * 上传水印印照
     */
    @Override
    public void uploadWaterMarkVerify(String filePath) {
        mView.showDialog();
        // A true result resumes continuous preview and pushes the remaining count to the device. A
        // false result, a server error or a transport error all restart the preview and reset the
        // status to start, so the user can shoot the watermark again.
        QYSRouter.getInstance().uploadWatermarkPhotoVerify(filePath).subscribe(new ConsumerWrapper<Body<Boolean>>() {
            @Override
            public void onSuccess(Body<Boolean> body) {
                if (body.getResult()) {
                    QYSCameraInterface.getInstance().setContiunePreviewAfterShutter(true);
                    QYSCameraInterface.getInstance().cameraPreview();
                    deviceLeftCountSet();
                    mView.hideDialog();
                    mView.toast(mContext.getString(R.string.watermark_verify_success));
                    mView.setWatermarkStatus(WaterMarkStatus.none);
                } else {
                    QYSCameraInterface.getInstance().cameraPreview();
                    mView.hideDialog();
                    mView.toast(mContext.getString(R.string.watermark_verify_faild) + String.valueOf(body.getResult()));
                    mView.setWatermarkStatus(WaterMarkStatus.start);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                QYSCameraInterface.getInstance().cameraPreview();
                mView.hideDialog();
                mView.toast(mContext.getString(R.string.watermark_verify_faild));
                mView.setWatermarkStatus(WaterMarkStatus.start);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                QYSCameraInterface.getInstance().cameraPreview();
                mView.hideDialog();
                mView.toast(mContext.getString(R.string.watermark_verify_faild));
                mView.setWatermarkStatus(WaterMarkStatus.start);
            }
        });
    }

    /**
     * 需要pc端审核的用印，拍摄印照并生成audit监控历史记录
     */
    private void uploadMonitorAuditPhoto(String filePath) {
        // Submits the audit photo with the business, seal and append ids. Success enters
        // MONITORING and waits for the audit result; failure toasts and closes the gyroscope that
        // dealWithPhotoComplete opened.
        QYSUsingInfo usingInfo = model.getUsingInfo();
        mView.showDialog();
        QYSRetrofitRouter.getInstance().submitMonitorAudit(usingInfo.getBusinessId(), usingInfo.getSealId(), filePath, usingInfo.getSealAppendId()).subscribe(new ConsumerWrapper<Body>() {
            @Override
            public void onSuccess(Body body) {
                mView.hideDialog();
                model.setUiDisplayType(QYSDisplayType.MONITORING);
                mView.displayUIController(model);
                mView.waittingPcMonitor();
            }

            @Override
            public void onFailure(int code, String message) {
                mView.hideDialog();
                mView.toast(message);
                deviceGyroscopeClose();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                mView.hideDialog();
                mView.toast(throwable.getMessage());
                deviceGyroscopeClose();
            }
        });
    }

    /**
     * 照片上传
     */
    private void photoUpload(String filePath) {
        // Missing, non-regular or empty files are dropped without notice. Otherwise the bean joins
        // the model's photo list as UPLOADING at 0 before the upload starts, so the view lists it
        // at once.
        File file = new File(filePath);
        if (!file.exists() || !file.isFile() || file.length() == 0) return;
        QYSPhotoUploadBean bean = new QYSPhotoUploadBean();
        bean.setFilePath(filePath);
        bean.setStatus(QYSUploadStatus.UPLOADING);
        bean.setUploadProgress(0);
        model.getPhotoLists().add(bean);
        mView.updateDisplayPhoto();
        uploadImage(bean);
    }

    /**
     * Marks the bean failed and resets its progress. When QYSManager has a unique id, the photo is
     * handed to QYSPassBackHelper with the business id as contract id and the auth id, using the
     * original path rather than the encrypted one.
     */
    private void uploadFaild(QYSPhotoUploadBean bean) {
        bean.setStatus(QYSUploadStatus.FAILD);
        bean.setUploadProgress(0);
        mView.updateDisplayPhoto();
        if (!(QYSManager.getUniqueId() == null)) {
            QYSPassbackBean passbackBean = new QYSPassbackBean();
            passbackBean.setContractId(model.getUsingInfo().getBusinessId());
            passbackBean.setAuthId(model.getUsingInfo().getAuthId());
            passbackBean.setFilePath(bean.getFilePath());
            QYSPassBackHelper.getInstance().copyFaildPhotoToLocalExternal(mContext, passbackBean);
        }
    }

    /**
     * ===========================蓝牙章勾控制================================
     */
    /**
     * 开启设备区域，关闭陀螺仪，锁定智能用章
     */
    @Override
    public void deviceLockWithConfig() {
        // Called from the disconnect, low-battery and lost-network paths as well as from
        // stopConnecting and deviceDisconnect.
        if (mBluetoothController != null) {
            mBluetoothController.deveceAreaOpen();
            mBluetoothController.deviceGyroscopeClose();
            mBluetoothController.lock();
        }
    }

    @Override
    public void deviceLock() {
        // Locks without touching the area or gyroscope settings; used after a stamp in monitor or
        // per-use watermark mode and in sealExpWithReauth.
        if (mBluetoothController != null) {
            mBluetoothController.lock();
        }
    }

    @Override
    public void deviceDisconnect() {
        deviceLockWithConfig();
        if (mBluetoothController != null) {
            mBluetoothController.disConnect();
        }
    }

    @Override
    public void deviceLeftCountSet() {
        // Pushes the count currently held in the usage info to the device; callers decide when
        // that happens, such as after watermark verification or monitorSucccess.
        if (mBluetoothController != null) {
            mBluetoothController.setLeftCount(model.getUsingInfo().getLeftCount());
        }
    }

    @Override
    public void deviceGyroscopeOpen() {
        if (mBluetoothController != null) {
            mBluetoothController.deviceGyroscopeOpen();
        }
    }

    public void deviceGyroscopeClose() {
        if (mBluetoothController != null) {
            mBluetoothController.deviceGyroscopeClose();
        }
    }

    public void enableQunJieV5Photo() {
        if (mBluetoothController != null) {
            mBluetoothController.enableQunJieV5Photo(model.getUsingInfo().getAuthId());
        }
    }

    @Override
    public void onDestroy() {
        // Locks and detaches the device first, then clears the tracked subscriptions so late
        // replies do not reach the view; clear disposes them but leaves the container usable.
        stopConnecting();
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }

    /**
     * Delegates to the usage info; startConnectClick clears this flag before requesting
     * permissions.
     */
    public boolean isRealOnPause() {
        return model.getUsingInfo().isRealOnPause();
    }

    public void setRealOnPause(boolean realOnPause) {
        model.getUsingInfo().setRealOnPause(realOnPause);
    }

    /**
     * 获取当前网络状态
     */
    @Override
    public void onReceiveNetworkStatusChange(boolean networkStatus) {
        // Acts only on changes. When the network is lost the device is locked at once and again
        // after one second, just before the prompt; any earlier pending timer is disposed first so
        // only one prompt is queued. Regaining the network only records the state.
        if (currNetworkStatus != networkStatus) {
            currNetworkStatus = networkStatus;
            if (!currNetworkStatus) {
                if (mDisconnectedDisposable != null && !mDisconnectedDisposable.isDisposed()) {
                    mDisconnectedDisposable.dispose();
                }
                deviceLockWithConfig();
                mDisconnectedDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(@NonNull Long aLong) throws Exception {
                                deviceLockWithConfig();
                                mView.commonPromptDialog(mContext.getString(R.string.intelligent_usage_network_error), model.getUsingInfo().isHasUsing(), false);
                            }
                        });
                mCompositeDisposable.add(mDisconnectedDisposable);
            }
        }
    }

    @Override
    public void dealWithBackPressed() {
        // refreshValid is sent in every case. Pending photos show the back-press dialog with the
        // count; a session that never connected or has a count of zero or less closes at once;
        // otherwise the exit dialog is shown.
        refreshValid();
        int leftCount = model.getUsingInfo().getLeftCount();
        if (model.hasPhotoUploading() || mView.hasShutterPhotoDelay()) {//如果有照片未上传结束
            mView.showOnBackpressDialog(leftCount);
        } else if (!model.getUsingInfo().isHasConnected() || leftCount <= 0) {
            mView.finishSealUsage();
        } else {
            mView.showExitDialog(model.getExitTipMessage(mContext));
        }
    }

    @Override
    public void monitorSucccess(String auditMonitorId) {
        // Caches the audit id, which later photo uploads send as monitorId, and moves the screen
        // to MONITOR_SEAL_USING.
        model.cacheAuditMonitorId(auditMonitorId);
        model.setUiDisplayType(QYSDisplayType.MONITOR_SEAL_USING);
        mView.displayUIController(model);
        //如果每次都验证水印，不需要初始化剩余可用
        boolean isSetLeftCount = true;
        // isSetLeftCount becomes false only when watermarks are not verified on every use and the
        // seal has already been used. Example: in verify-once mode after one stamp, the watermark
        // step is skipped and the count goes straight to the device.
        if (!model.isWaterMarkVerifyEachUsing() && (!model.isWaterMarkVerifyEachUsing() && model.getUsingInfo().isHasUsing())) {
            isSetLeftCount = false;
        }
        // A watermark photo is required only when the model wants verification and isSetLeftCount
        // holds; the count then reaches the device later, in uploadWaterMarkVerify.
        if (model.needWaterMarkVerifyBeforeSealUsing() && isSetLeftCount) {//用印之前需要验证水印
            mView.setWatermarkStatus(WaterMarkStatus.start);
            model.setCurrentPhotoShutterType(PhotoShutterType.WATER_MARK_VERIFY);
        } else {
            deviceLeftCountSet();
        }
    }

    @Override
    public void monitorFailer() {
        // A rejected audit closes the gyroscope and moves the screen to MONITOR_REPHOTO so a new
        // audit photo can be taken.
        deviceGyroscopeClose();
        model.setUiDisplayType(QYSDisplayType.MONITOR_REPHOTO);
        mView.displayUIController(model);
    }

    public void querySealUseRecordUrl() {
        QYSUsingInfo info = model.getUsingInfo();
        // Opens the record page only on success; failures and errors are ignored.
        QYSRetrofitRouter.getInstance()
                .getUsesealrecordurl(info.getBusinessId(), info.getSealId(), info.getSealAppendId())
                .subscribe(new ConsumerWrapper<Body<QysSealRecordUrl>>() {
                    @Override
                    public void onSuccess(Body<QysSealRecordUrl> body) {
                        mView.jumpToRecordWebview(body.getResult());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
    }

    public void sealUseShutter(PhotoShutterType type) {
        // Sets the type that dealWithPhotoComplete reads for the next photo; in monitor mode the
        // screen also moves to MONITOR_SEAL_USED.
        model.setCurrentPhotoShutterType(type);
        if (model.isMonitorSealUse()) {
            model.setUiDisplayType(QYSDisplayType.MONITOR_SEAL_USED);
            mView.displayUIController(model);
        }
    }

    /**
     * monitor模式下，重新授权
     */
    public void sealExpWithReauth() {
        // Locks the device and returns the screen to MONITOR_PHOTO, so the audit flow starts again
        // from taking a photo.
        deviceLock();
        model.setUiDisplayType(QYSDisplayType.MONITOR_PHOTO);
        mView.displayUIController(model);
    }

    /**
     * 更新章勾上传的数据
     */
    public void updateZhanginSealUseData(ArrayList<QYSPhotoUploadBean> uploadLists, QYSUsingInfo usingInfo) {
        // Appends the results from the ZGJ use screen and shows the last entry as the current
        // photo, so uploadLists must be non-empty or get(size - 1) throws. The left count is taken
        // from the returned usage info before the view reloads.
        model.getPhotoLists().addAll(uploadLists);
        mView.updateDisplayPhoto();
        mView.updateZhanginDisplayPhoto(uploadLists.get(uploadLists.size() - 1));
        model.getUsingInfo().setLeftCount(usingInfo.getLeftCount());
        mView.injectDataToUI(model);
        mView.displayUIController(model);
    }

    @Override
    public void sendQunJNetConfigOrder(String ssid, String pass) {
        // Passes the Wi-Fi credentials to the device; its reply comes back through
        // onReceiveQunJWifiSetCallBack.
        mBluetoothController.sendQunJNetConfigOrder(ssid, pass);
    }

    public boolean checkSealUsingUploadStatus() {
        // Returns true and toasts only when a used session still has a photo uploading or a
        // delayed shutter pending; otherwise it returns false with no message.
        if (model.getUsingInfo().isHasUsing() && (model.hasPhotoUploading() || mView.hasShutterPhotoDelay())) {//如果有照片未上传结束
            mView.toast(mContext.getString(R.string.qys_bluetooch_waiting_upload));
            return true;
        }
        return false;
    }

    public void onPhotoUploadViewItemClick(int position, QYSPhotoUploadBean photoBean, List<QYSPhotoUploadBean> mLists) {
        // ZGJ sessions show the tapped photo in the ZGJ display area; other sessions open the full
        // preview at the tapped position.
        if (model.isDeviceZGJ()) {
            mView.updateZhanginDisplayPhoto(photoBean);
        } else {
            mView.previewPhoto(position, mLists);
        }
    }

    public void qunjieNoNetFlagClick() {
        // Unlike the device-triggered path, which only opens the dialog when allowed, a tap on the
        // flag explains that configuration is disabled when the seal forbids it.
        boolean isAllowConfigNet = model.getUsingInfo().getResponse().getSeal().isAllowConfigNetwork();
        if (!isAllowConfigNet) {
            mView.showQunJieOssDisableConfgiNetDialog();
        } else {
            mView.showQunJieV5NetConfigDialog();
        }
    }
}
