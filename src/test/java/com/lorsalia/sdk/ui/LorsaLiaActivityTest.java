package com.lorsalia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.config.QYSHostConfig;
import com.lorsalia.sdk.server.QYSSealServerStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11.1: open a seal usage; the screen shows the authorised stamps from the seal server. */
@RunWith(RobolectricTestRunner.class)
public class LorsaLiaActivityTest {

    private QYSSealServerStandIn server;

    @Before
    public void start() throws Exception {
        server = new QYSSealServerStandIn();
        server.addAuth("b-1", "s-1", "auth-1", 3, "QUNJE_THREE");
        new QYSHostConfig.Builder(RuntimeEnvironment.getApplication())
                .setHost(server.getHost()).setSecret("s").setToken("t").build();
    }

    @After
    public void stop() {
        server.shutdown();
    }

    private LorsaLiaActivity open(String sealId) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LorsaLiaActivity.class)
                .putExtra(QYSSealModel.EXTRA_BUSINESS_ID, "b-1")
                .putExtra(QYSSealModel.EXTRA_SEAL_ID, sealId)
                .putExtra(QYSSealModel.EXTRA_ACCOUNT, "alice")
                .putExtra(QYSSealModel.EXTRA_DEVICE_NO, "QJ-01");
        return Robolectric.buildActivity(LorsaLiaActivity.class, intent).setup().get();
    }

    private static void await(TextView view, View cover) throws InterruptedException {
        for (int i = 0; i < 400 && view.getText().length() == 0 && cover.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theAuthorisedUsageShowsItsSealStampsLeftAndButtons() throws Exception {
        LorsaLiaActivity activity = open("s-1");
        TextView left = activity.findViewById(R.id.qys_left_count);
        await(left, activity.findViewById(R.id.qys_disable_cover));

        assertEquals("剩余3/3次", left.getText().toString());
        assertEquals("公章", ((TextView) activity.findViewById(R.id.qys_seal_name)).getText().toString());
        assertEquals("完成用印", ((Button) activity.findViewById(R.id.qys_btn_right)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.qys_disable_cover).getVisibility());
        assertEquals("/seal/auth", server.getRequests().get(0).path);
        assertEquals("QJ-01", server.getRequests().get(0).params.get("deviceNo"));
    }

    @Test
    public void connectingASealThatDoesNotAnswerEndsOnTheFailedStateAfterTheTimeout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.addAuth("b-1", "s-2", "auth-2", 3, "QUNJE_THREE", "a1b2c3d4e5f6");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LorsaLiaActivity activity = open("s-2");
        TextView left = activity.findViewById(R.id.qys_left_count);
        await(left, activity.findViewById(R.id.qys_disable_cover));

        activity.findViewById(R.id.qys_start_connect).performClick();
        TextView status = activity.findViewById(R.id.qys_status);
        assertEquals("正在连接 a1b2c3d4e5f6…", status.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("连接失败，请确认设备已开机并在附近", status.getText().toString());
    }

    @Test
    public void withoutAnAuthorisationTheUsageIsCoveredAsUnavailable() throws Exception {
        LorsaLiaActivity activity = open("s-unknown");
        View cover = activity.findViewById(R.id.qys_disable_cover);
        await(activity.findViewById(R.id.qys_left_count), cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
    }
}
