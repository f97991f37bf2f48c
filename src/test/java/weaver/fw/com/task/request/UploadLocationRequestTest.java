package weaver.fw.com.task.request;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zalmevel.platform.PlatformTestSupport;
import com.zalmevel.platform.util.ShadowPlaceGeocoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.task.TaskInfoManager;
import weaver.fw.com.util.SPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 13.3: a location task of the server's list, run at sign-in, reports the device's position and address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaceGeocoder.class)
public class UploadLocationRequestTest {

    @Test
    public void aLocationTaskReportsThePositionAndAddressToTheServer() throws Exception {
        PlatformTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.getInstance(app).savePrivacyAlertDialogHasShow(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(20f);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowPlaceGeocoder.setAddress("上海市黄浦区人民大道200号");

        TaskInfoManager.getInstance().init(app, new JSONObject("{\"errcode\":\"0\",\"main_task_cycle\":3600,\"tasklist\":["
                + "{\"task_id\":\"loc1\",\"task_type\":2,\"task_cycle\":1,\"task_time_type\":1,\"enable_login\":1}]}"));
        TaskInfoManager.getInstance().deal(app, 2);
        JsonObject report = null;
        for (int i = 0; i < 200 && report == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            report = reportOf("loc1");
        }
        TaskInfoManager.getInstance().clearData();

        assertNotNull(report);
        assertEquals("2", report.get("report_type").getAsString());
        JSONObject info = new JSONObject(report.get("location_info").getAsString());
        assertEquals(31.23, info.getDouble("latitude"), 1e-9);
        assertEquals(121.47, info.getDouble("longitude"), 1e-9);
        assertEquals("上海市黄浦区人民大道200号", info.getString("address"));
        assertEquals("AMap", info.getString("locationType"));
    }

    private static JsonObject reportOf(String taskId) {
        for (JsonObject report : CompanyServer.shared().reports()) {
            if (report.has("task_id") && taskId.equals(report.get("task_id").getAsString())) {
                return report;
            }
        }
        return null;
    }
}
