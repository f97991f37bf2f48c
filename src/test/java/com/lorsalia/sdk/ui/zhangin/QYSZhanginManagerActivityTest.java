package com.lorsalia.sdk.ui.zhangin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.config.QYSHostConfig;
import com.lorsalia.sdk.net.model.QYSArgsBean;
import com.lorsalia.sdk.server.QYSSealServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Connect a ZHANGIN seal by its device number to manage it; no seal is in reach. Nothing in
 * the app starts this screen: it is opened with what its presenter reads (AGRS_INFO).
 */
@RunWith(RobolectricTestRunner.class)
public class QYSZhanginManagerActivityTest {

    private QYSSealServerStandIn server;

    @After
    public void stop() {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void connectingTheEnteredDeviceShowsTheSealAndThenTheFailedPageWhenTheSealDoesNotAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new QYSSealServerStandIn();
        server.addAuth("b-1", "s-1", "auth-1", 3, "ZHANGIN");
        new QYSHostConfig.Builder(app).setHost(server.getHost()).setSecret("s").setToken("t").build();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        Intent intent = new Intent(app, QYSZhanginManagerActivity.class)
                .putExtra("AGRS_INFO", new QYSArgsBean("s-1", "ZGJ-01", "ZHANGIN", "UPDATE_SEAL"));
        QYSZhanginManagerActivity activity = Robolectric.buildActivity(QYSZhanginManagerActivity.class, intent).setup().get();
        assertEquals("ZGJ-01", ((EditText) activity.findViewById(R.id.qys_device_no)).getText().toString());
        assertEquals("输入蓝牙MAC地址", ((TextView) activity.findViewById(R.id.qiyuesuo_default_action_title)).getText().toString());

        activity.findViewById(R.id.qys_connect).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qys_page_connecting).getVisibility());

        TextView sealInfo = activity.findViewById(R.id.qys_seal_info);
        View faild = activity.findViewById(R.id.qys_page_faild);
        for (int i = 0; i < 400 && (faild.getVisibility() != View.VISIBLE || sealInfo.getText().length() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, faild.getVisibility());
        assertEquals("公章\n章管家智能印章  ZGJ-01", sealInfo.getText().toString());
        assertEquals("/seal/info", server.getRequests().get(0).path);
    }
}
