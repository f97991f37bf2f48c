package com.lorsalia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.server.QYSSealServerStandIn;
import com.zalmevel.platform.WebViewActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weaver.fw.com.AppTestSupport;

/**
 * From a company page (a workbench tile after the login), its useSeal call: a seal the
 * seal server has no authorisation for is covered as unavailable; a seal out of reach ends on the
 * failed state after the connect timeout. (The authorised usage, a stamp and leaving without one
 * are WebViewJsApiTest's useSealSucceedsOnlyAfterAStamp.)
 */
@RunWith(RobolectricTestRunner.class)
public class LorsaLiaActivityTest {

    private QYSSealServerStandIn server;

    @After
    public void stop() {
        if (server != null) {
            server.shutdown();
        }
    }

    /** The page asks for this seal on the seal server; returns the seal screen it opened, once the server answered. */
    private LorsaLiaActivity useSeal(WebViewActivity page, String sealId) throws Exception {
        page.getWebViewFragment().webView.dispatch("useSeal", "{\"businessId\":\"b-1\",\"sealId\":\"" + sealId
                + "\",\"deviceNo\":\"QJ-01\",\"account\":\"zhangsan\",\"host\":\"" + server.getHost()
                + "\",\"token\":\"t\",\"secret\":\"s\"}", "cb-" + sealId);
        Intent started = AppTestSupport.nextStartedOf(LorsaLiaActivity.class, 10);
        assertNotNull("the page opens the seal screen", started);
        LorsaLiaActivity seal = Robolectric.buildActivity(LorsaLiaActivity.class, started).setup().get();
        TextView left = seal.findViewById(R.id.qys_left_count);
        View cover = seal.findViewById(R.id.qys_disable_cover);
        assertTrue(AppTestSupport.waitFor(() -> left.getText().length() > 0 || cover.getVisibility() == View.VISIBLE, 10));
        return seal;
    }

    @Test
    public void anUnauthorisedSealIsUnavailableAndOneOutOfReachFailsToConnect() throws Exception {
        server = new QYSSealServerStandIn();
        server.addAuth("b-1", "s-2", "auth-2", 3, "QUNJE_THREE", "a1b2c3d4e5f6");
        WebViewActivity page = AppTestSupport.openNoticePage();

        LorsaLiaActivity unknown = useSeal(page, "s-unknown");
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.qys_disable_cover).getVisibility());
        assertEquals("/seal/auth", server.getRequests().get(0).path);
        assertEquals("QJ-01", server.getRequests().get(0).params.get("deviceNo"));
        unknown.finish();

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LorsaLiaActivity seal = useSeal(page, "s-2");
        assertEquals(View.GONE, seal.findViewById(R.id.qys_disable_cover).getVisibility());
        seal.findViewById(R.id.qys_start_connect).performClick();
        TextView status = seal.findViewById(R.id.qys_status);
        assertEquals("正在连接 a1b2c3d4e5f6…", status.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("连接失败，请确认设备已开机并在附近", status.getText().toString());
    }
}
