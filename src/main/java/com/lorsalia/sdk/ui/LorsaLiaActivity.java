package com.lorsalia.sdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.base.BaseActivity;
import com.lorsalia.sdk.config.QYSHostConfig;
import com.lorsalia.sdk.net.model.BatteryType;
import com.lorsalia.sdk.net.model.PhotoShutterType;
import com.lorsalia.sdk.net.model.QYSBtnType;
import com.lorsalia.sdk.net.model.QysSealRecordUrl;
import com.lorsalia.sdk.net.model.WaterMarkStatus;
import com.lorsalia.sdk.ui.zhangin.QYSZhanginSealUseActivity;
import com.lorsalia.sdk.util.QYSFileUtils;
import com.lorsalia.sdk.util.ToastUtil;
import com.lorsalia.sdk.util.camera.QYSCameraInterface;
import com.lorsalia.sdk.wedgit.QYSCameraView;
import com.lorsalia.sdk.wedgit.dialog.QYSQunJNetConfigDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The bluetooth seal screen: shows the seal and the stamps left of the usage the intent asks for
 * (QYSSealModel.EXTRA_*), connects the seal, takes the evidence photos, and has the two buttons
 * of the current step. The work is done by QYSSealPresenter; usage events go out as broadcasts
 * (QYSHostConfig.ACTION_SEAL_USED, ACTION_REQUEST_CONFIG) with extra "sealNo".
 */
public class LorsaLiaActivity extends BaseActivity implements QYSSealContract.View {

    public static final String EXTRA_SEAL_NO = "sealNo";
    private static final int REQUEST_ZHANGIN_USE = 11;

    private QYSSealPresenter mPresenter;
    private TextView mSealName, mLeftCount, mBattery, mStatus, mAuditRecord;
    private Button mConnect, mLeftButton, mRightButton;
    private View mDisableCover;
    private RelativeLayout mCameraHolder;
    private QYSCameraView mCameraView;
    private QYSPhotoUploadChooseView mPhotoView;
    private AlertDialog mDialog;
    private QYSQunJNetConfigDialog mNetConfigDialog;
    private boolean mShutterPending;
    private WaterMarkStatus mWatermarkStatus = WaterMarkStatus.none;
    /** The seal of a use that the seal server took (sealUsedBroadcast); null while none was made. */
    private String mUsedSealNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qys_activity_seal);
        initActionBar();
        QYSFileUtils.init(this);
        mSealName = findViewById(R.id.qys_seal_name);
        mLeftCount = findViewById(R.id.qys_left_count);
        mBattery = findViewById(R.id.qys_battery);
        mStatus = findViewById(R.id.qys_status);
        mAuditRecord = findViewById(R.id.qys_audit_record);
        mConnect = findViewById(R.id.qys_start_connect);
        mLeftButton = findViewById(R.id.qys_btn_left);
        mRightButton = findViewById(R.id.qys_btn_right);
        mDisableCover = findViewById(R.id.qys_disable_cover);
        mCameraHolder = findViewById(R.id.qys_camera_holder);
        mPhotoView = findViewById(R.id.qys_photo_list);

        new QYSSealPresenter(this, getIntent());
        mPhotoView.setData(new ArrayList<QYSPhotoUploadBean>());
        mPhotoView.setOnItemClickListener(new QYSPhotoUploadAdapter.OnItemClickListener() {
            @Override
            public void onReloadClick(int position, QYSPhotoUploadBean bean) {
                bean.setStatus(QYSUploadStatus.UPLOADING);
                bean.setUploadProgress(0);
                updateDisplayPhoto();
                mPresenter.uploadImage(bean);
            }

            @Override
            public void onDetailClick(int position, QYSPhotoUploadBean bean, List<QYSPhotoUploadBean> dataList) {
                mPresenter.onPhotoUploadViewItemClick(position, bean, dataList);
            }
        });
        mConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.startConnectClick();
            }
        });
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.dealWithBtnType(true);
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.dealWithBtnType(false);
            }
        });
        mAuditRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.querySealUseRecordUrl();
            }
        });
        QYSCameraInterface.getInstance().setOnTakePhotoProgressListener(new QYSCameraInterface.OnTakePhotoProgressListener() {
            @Override
            public void onComplete(String filePath) {
                mShutterPending = false;
                if (mWatermarkStatus == WaterMarkStatus.start) {
                    mPresenter.uploadWaterMarkVerify(filePath);
                } else {
                    mPresenter.dealWithPhotoComplete(filePath);
                }
            }

            @Override
            public void onFaild() {
                mShutterPending = false;
            }
        });
        mPresenter.getUsageCount();
    }

    public QYSSealPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(QYSSealPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showDialog() {
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void hideDialog() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void updateDisplayPhoto() {
        mPhotoView.update();
    }

    @Override
    public void updateZhanginDisplayPhoto(QYSPhotoUploadBean photoUploadBean) {
        mPhotoView.update();
        mPhotoView.smoothScrollToPosition(Math.max(0, mPhotoView.findPosition(photoUploadBean)));
    }

    @Override
    public void sendGetSealAuthBroadcast(String sealNo) {
        sendBroadcast(new Intent(QYSHostConfig.ACTION_REQUEST_CONFIG).putExtra(EXTRA_SEAL_NO, sealNo));
    }

    @Override
    public void sealUsedBroadcast(String sealNo) {
        mUsedSealNo = sealNo;
        sendBroadcast(new Intent(QYSHostConfig.ACTION_SEAL_USED).putExtra(EXTRA_SEAL_NO, sealNo));
    }

    @Override
    public void jumpToRecordWebview(QysSealRecordUrl recordUrl) {
        if (recordUrl != null && recordUrl.url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(recordUrl.url)));
        }
    }

    @Override
    public void showOnBackpressDialog(int point) {
        showExitDialog(getString(R.string.qys_exit_tip, point));
    }

    @Override
    public void exitCameraPreview() {
        if (mCameraView != null) {
            mCameraView.onStopCamera();
            mCameraHolder.removeView(mCameraView);
            mCameraView = null;
        }
    }

    @Override
    public void injectDataToUI(QYSSealModel info) {
        QYSUsingInfo using = info.getUsingInfo();
        if (using.getResponse() != null && using.getResponse().seal != null) {
            mSealName.setText(using.getResponse().seal.name);
        }
        displayLeftCount(using.getLeftCount(), using.getTotalCount());
        mDisableCover.setVisibility(View.GONE);
    }

    private void prompt(String msg, final boolean shouldJump) {
        showAlert(new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
                .setPositiveButton(getString(R.string.qys_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (shouldJump) {
                            finishSealUsage();
                        }
                    }
                }));
    }

    @Override
    public void commonPromptDialog(String msg, boolean shouldJump) {
        prompt(msg, shouldJump);
    }

    @Override
    public void commonPromptDialog(String msg, boolean shouldJump, boolean isPhotoRetry) {
        prompt(msg, shouldJump);
    }

    private static String buttonText(LorsaLiaActivity a, QYSBtnType type) {
        switch (type) {
            case PHOTO:
                return a.getString(R.string.qys_btn_photo);
            case REPHOTO:
            case RESHOOT_PHOTO:
                return a.getString(R.string.qys_btn_rephoto);
            case SEND_MONITOT:
                return a.getString(R.string.qys_btn_send_monitor);
            case SEAL_AGAIN:
            case REAPPLY_SEAL:
                return a.getString(R.string.qys_btn_seal_again);
            case ZGJ_USING:
                return a.getString(R.string.qys_btn_zgj_using);
            case ZGJ_USING_ACROSS:
                return a.getString(R.string.qys_btn_zgj_across);
            case COMPLETE_SEAL:
            case ZGJ_COMPLETE:
                return a.getString(R.string.qys_btn_complete_seal);
            default:
                return a.getString(R.string.qys_btn_exit);
        }
    }

    @Override
    public void displayUIController(QYSSealModel info) {
        mLeftButton.setText(buttonText(this, info.getLeftType()));
        mRightButton.setText(buttonText(this, info.getRightType()));
        mConnect.setVisibility(info.getUsingInfo().isHasConnected() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setWatermarkStatus(WaterMarkStatus status) {
        mWatermarkStatus = status;
        mStatus.setText(status == WaterMarkStatus.start ? getString(R.string.qys_watermark_shoot) : "");
    }

    @Override
    public void showZhanginGuildDialog(final int nextState, final QYSUsingInfo info) {
        showAlert(new AlertDialog.Builder(this)
                .setMessage(getString(nextState == 2 ? R.string.qys_zhangin_notice_across : R.string.qys_zhangin_notice_normal))
                .setNegativeButton(getString(R.string.qys_cancel), null)
                .setPositiveButton(getString(R.string.qys_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToZhanginUseActivity(nextState, info);
                    }
                }));
    }

    @Override
    public void finishSealUsage() {
        // OK with the seal only after a use; leaving without one is a cancel
        if (mUsedSealNo != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SEAL_NO, mUsedSealNo));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void settingsDialog(String msg, final Intent settings) {
        showAlert(new AlertDialog.Builder(this).setMessage(msg)
                .setNegativeButton(getString(R.string.qys_cancel), null)
                .setPositiveButton(getString(R.string.qys_go_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(settings);
                    }
                }));
    }

    @Override
    public void showBluetoothOpenDialog() {
        settingsDialog(getString(R.string.qys_open_bluetooth), new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    @Override
    public void showOpenGpsDialog() {
        settingsDialog(getString(R.string.qys_open_gps), new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    public void showPermissionSettingDialog(String msg) {
        settingsDialog(msg, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
    }

    @Override
    public void showSealExpDialog(String exp) {
        prompt(exp, false);
    }

    @Override
    public void showExitDialog(String msg) {
        showAlert(new AlertDialog.Builder(this).setMessage(msg)
                .setNegativeButton(getString(R.string.qys_cancel), null)
                .setPositiveButton(getString(R.string.qys_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.stopConnecting();
                        finishSealUsage();
                    }
                }));
    }

    /** Takes the evidence photo after delayTime ms; the camera preview is opened when needed. */
    @Override
    public void autoTakePicturesCallback(final PhotoShutterType type, long delayTime) {
        if (mCameraView == null) {
            mCameraView = new QYSCameraView(this);
            mCameraHolder.addView(mCameraView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mCameraView.onStartPreview();
        }
        mShutterPending = true;
        mCameraHolder.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCameraView == null) {
                    mShutterPending = false;
                    return;
                }
                mPresenter.sealUseShutter(type);
                mCameraView.shutter();
            }
        }, delayTime);
    }

    @Override
    public void jumpToZhanginUseActivity(int nextstype, QYSUsingInfo info) {
        startActivityForResult(new Intent(this, QYSZhanginSealUseActivity.class)
                .putExtra(QYSZhanginSealUseActivity.ARGS_USE_TYPE, nextstype)
                .putExtra(QYSZhanginSealUseActivity.ARGS_USE_INFO, info), REQUEST_ZHANGIN_USE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ZHANGIN_USE && resultCode == RESULT_OK && data != null) {
            ArrayList<QYSPhotoUploadBean> list = (ArrayList<QYSPhotoUploadBean>) data.getSerializableExtra(QYSZhanginSealUseActivity.RETURN_DATAS);
            QYSUsingInfo info = (QYSUsingInfo) data.getSerializableExtra(QYSZhanginSealUseActivity.ARGS_USE_INFO);
            if (list != null && !list.isEmpty() && info != null) {
                mPresenter.updateZhanginSealUseData(list, info);
            }
        }
    }

    @Override
    public void showConnectingDialog(String message) {
        mStatus.setText(getString(R.string.qys_connecting, message));
    }

    @Override
    public void dismissConnectDialog() {
        mStatus.setText(getString(R.string.qys_connected));
    }

    @Override
    public void waittingPcMonitor() {
        mStatus.setText(getString(R.string.qys_waiting_monitor));
    }

    @Override
    public void displayLeftCount(int useLeftCount, int usage) {
        mLeftCount.setText(getString(R.string.qys_left_count, useLeftCount, usage));
    }

    @Override
    public void setQunJNoNetFlagStatus(boolean disable) {
        mStatus.setText(disable ? getString(R.string.qys_device_no_net) : "");
    }

    @Override
    public void toast(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void previewPhoto(int startIndex, List<QYSPhotoUploadBean> data) {
        startActivity(new Intent(this, QYSPhotoPreviewActivity.class)
                .putExtra("EXTRAS_ORIGIN_DATA", new ArrayList<>(data))
                .putExtra("position", startIndex));
    }

    @Override
    public void showAuditRecord(boolean audited) {
        mAuditRecord.setVisibility(audited ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showConnectFaildPage() {
        mStatus.setText(getString(R.string.qys_connect_faild));
        mConnect.setVisibility(View.VISIBLE);
    }

    @Override
    public void showQunJieOssDisableConfgiNetDialog() {
        prompt(getString(R.string.qys_net_config_disabled), false);
    }

    @Override
    public void setBatteryPower(int power, BatteryType type) {
        mBattery.setText(type == BatteryType.LEVEL ? getString(R.string.qys_battery_level, power)
                : getString(R.string.qys_battery_percent, power));
    }

    @Override
    public void showQunJieV5NetConfigDialog() {
        mNetConfigDialog = new QYSQunJNetConfigDialog(this);
        mNetConfigDialog.setOnConfirmClickListener(new QYSQunJNetConfigDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String wifi, String password) {
                mPresenter.sendQunJNetConfigOrder(wifi, password);
            }
        });
        mNetConfigDialog.show();
    }

    @Override
    public void onReceiveQunJWifiSetCallBack(int status) {
        if (mNetConfigDialog != null && mNetConfigDialog.isShowing()) {
            mNetConfigDialog.onReceiveQunJWifiSetCallBack(status);
        }
    }

    @Override
    public void onChannelAttached(QYSSealModel obj) {
        dismissConnectDialog();
        displayUIController(obj);
    }

    @Override
    public void showLongPressDialog() {
        prompt(getString(R.string.qys_long_press), false);
    }

    @Override
    public boolean hasShutterPhotoDelay() {
        return mShutterPending;
    }

    @Override
    public void showDisableSealUsage() {
        mDisableCover.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConfirmCompleteSealDialog() {
        showAlert(new AlertDialog.Builder(this).setMessage(getString(R.string.qys_confirm_complete))
                .setNegativeButton(getString(R.string.qys_cancel), null)
                .setPositiveButton(getString(R.string.qys_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.completeSealUsage();
                    }
                }));
    }

    private void showAlert(AlertDialog.Builder builder) {
        if (isFinishing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = builder.show();
    }

    @Override
    protected void onReceiveNetworkStatusChange(boolean isConnected) {
        if (mPresenter != null) {
            mPresenter.onReceiveNetworkStatusChange(isConnected);
        }
    }

    @Override
    public void onBackPressed() {
        mPresenter.dealWithBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        exitCameraPreview();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPhotoView.unregisterCallback();
        super.onDestroy();
    }
}
