package com.lorsalia.sdk.ui.zhangin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.base.BaseActivity;
import com.lorsalia.sdk.net.model.QYSSealBean;
import com.lorsalia.sdk.util.ToastUtil;
import com.lorsalia.sdk.wedgit.dialog.QYSQunJNetConfigDialog;

/**
 * Seal device management (extra "AGRS_INFO", a QYSArgsBean): the user enters or confirms the
 * device number and connects; once connected, the seal can be pushed out, drawn back, test-stamped
 * and locked, and a QunJ seal's Wi-Fi set. The work is done by QYSBluetoothManagerPresent.
 */
public class QYSZhanginManagerActivity extends BaseActivity implements QYSBluetoothManagerController.View {

    private QYSBluetoothManagerController.Presenter mPresenter;

    private View mInputPage, mConnectingPage, mFaildPage, mManagerPage;
    private EditText mDeviceNoView;
    private TextView mConnectingText, mSealInfoText;
    private String mDeviceNo;
    private AlertDialog mDialog;
    private QYSQunJNetConfigDialog mNetConfigDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qys_activity_zhangin_manager);
        initActionBar();
        QYSZhanginUtil.init(this);
        mInputPage = findViewById(R.id.qys_page_input);
        mConnectingPage = findViewById(R.id.qys_page_connecting);
        mFaildPage = findViewById(R.id.qys_page_faild);
        mManagerPage = findViewById(R.id.qys_page_manager);
        mDeviceNoView = findViewById(R.id.qys_device_no);
        mConnectingText = (TextView) mConnectingPage;
        mSealInfoText = findViewById(R.id.qys_seal_info);
        showPage(mInputPage);

        findViewById(R.id.qys_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceNo = mDeviceNoView.getText().toString().trim();
                if (TextUtils.isEmpty(deviceNo)) {
                    toast(getString(R.string.qys_input_device_no));
                    return;
                }
                mPresenter.dealwithStartConnectBtn(deviceNo);
            }
        });
        findViewById(R.id.qys_reconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reConnect(mDeviceNo);
            }
        });
        findViewById(R.id.qys_overturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.dealwithOverturnSeal();
            }
        });
        findViewById(R.id.qys_back_seal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.dealwithBackSeal();
            }
        });
        findViewById(R.id.qys_test_seal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.dealwithTestUseSeal();
            }
        });
        findViewById(R.id.qys_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deviceLockWithConfig();
                toast(getString(R.string.qys_locked));
            }
        });

        new QYSBluetoothManagerPresent(this, getIntent());
    }

    private void showPage(View page) {
        for (View each : new View[]{mInputPage, mConnectingPage, mFaildPage, mManagerPage}) {
            each.setVisibility(each == page ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPresenter(QYSBluetoothManagerController.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setTitle(String title) {
        setActionbarTitle(title);
    }

    @Override
    public void toast(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void autoFillDeviceNo(String deviceNo) {
        mDeviceNoView.setText(deviceNo);
    }

    private void showDialog(String message, String positive, DialogInterface.OnClickListener onPositive) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message);
        if (onPositive != null) {
            builder.setNegativeButton(getString(R.string.qys_cancel), null).setPositiveButton(positive, onPositive);
        } else {
            builder.setPositiveButton(positive, null);
        }
        mDialog = builder.show();
    }

    @Override
    public void commonPromptDialog(String message) {
        showDialog(message, getString(R.string.qys_confirm), null);
    }

    @Override
    public void showBluetoothOpenDialog() {
        showDialog(getString(R.string.qys_open_bluetooth), getString(R.string.qys_go_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
        });
    }

    @Override
    public void showOpenGpsDialog() {
        showDialog(getString(R.string.qys_open_gps), getString(R.string.qys_go_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
    }

    @Override
    public void showPermissionSettingDialog(String message) {
        showDialog(message, getString(R.string.qys_go_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null)));
            }
        });
    }

    @Override
    public void showConnectingPage(String deviceNo) {
        mDeviceNo = deviceNo;
        mConnectingText.setText(getString(R.string.qys_connecting, deviceNo));
        showPage(mConnectingPage);
    }

    @Override
    public void showConnectFaildPage() {
        showPage(mFaildPage);
    }

    @Override
    public void showDeviceManagerView(boolean zhangin) {
        findViewById(R.id.qys_test_seal).setVisibility(zhangin ? View.VISIBLE : View.GONE);
        showPage(mManagerPage);
    }

    @Override
    public void updateZhanginManageInfo(QYSSealBean sealInfo) {
        mSealInfoText.setText(sealInfo.entityName + "\n" + sealInfo.getDeviceDesc() + "  " + sealInfo.bluetooth);
    }

    @Override
    public void onReceiveQunJConnected() {
        showPage(mManagerPage);
    }

    /** 0 set, 1 and 2 failed, 3 already connected: the Wi-Fi dialog shows it. */
    @Override
    public void onReceiveQunJWifiSetCallBack(int state) {
        if (mNetConfigDialog != null && mNetConfigDialog.isShowing()) {
            mNetConfigDialog.onReceiveQunJWifiSetCallBack(state);
        }
    }

    @Override
    public void showQunJieV5NetConfigView() {
        showPage(mManagerPage);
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
