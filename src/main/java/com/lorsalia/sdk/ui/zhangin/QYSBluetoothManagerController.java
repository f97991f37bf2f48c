package com.lorsalia.sdk.ui.zhangin;

import com.lorsalia.sdk.net.model.QYSSealBean;

/**
 * The seal device management screen (QYSZhanginManagerActivity) and its presenter
 * (QYSBluetoothManagerPresent): connect a seal by its device number, then drive it.
 */
public interface QYSBluetoothManagerController {

    interface Presenter {
        /** The user asked to connect the device with this number. */
        void dealwithStartConnectBtn(String deviceNo);

        void reConnect(String deviceNo);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void sendQunJNetConfigOrder(String wifi, String password);

        void dealwithOverturnSeal();

        void dealwithBackSeal();

        void dealwithTestUseSeal();

        void deviceLockWithConfig();

        void onDestroy();
    }

    interface View {
        void setPresenter(Presenter presenter);

        void setTitle(String title);

        void toast(String message);

        void autoFillDeviceNo(String deviceNo);

        void commonPromptDialog(String message);

        void showBluetoothOpenDialog();

        void showOpenGpsDialog();

        void showPermissionSettingDialog(String message);

        void showConnectingPage(String deviceNo);

        void showConnectFaildPage();

        /** Connected: the device's controls; zhangin tells a ZHANGIN seal from a QunJ one. */
        void showDeviceManagerView(boolean zhangin);

        void updateZhanginManageInfo(QYSSealBean sealInfo);

        void onReceiveQunJConnected();

        void onReceiveQunJWifiSetCallBack(int state);

        void showQunJieV5NetConfigView();
    }
}
