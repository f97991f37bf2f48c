package weaver.fw.com.task.request;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmevel.platform.util.ShadowPlaceGeocoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.server.CompanyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server's location task, run at the login, uploads the device's position and address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class, shadows = ShadowPlaceGeocoder.class)
public class UploadLocationRequestTest {

    @Test
    public void theLocationTaskUploadsTheFixAfterTheLogin() throws Exception {
        AppTestSupport.startServer();
        JsonObject data = CompanyServer.loadData();
        for (JsonElement task : data.getAsJsonObject("tasks").getAsJsonArray("tasklist")) {
            if ("task-location".equals(task.getAsJsonObject().get("task_id").getAsString())) {
                task.getAsJsonObject().addProperty("enable_login", 1); // the server runs it at each login
            }
        }
        CompanyServer server = new CompanyServer(data);
        WeaverApplication.application.setServerAddress(server.startServer() + "/emp");
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.23);
            fix.setLongitude(121.47);
            fix.setAccuracy(20f);
            shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            ShadowPlaceGeocoder.setAddress("上海市黄浦区人民大道200号");

            AppTestSupport.logInFromLauncher("zhangsan", "Zs123456");
            JsonObject[] report = new JsonObject[1];
            assertTrue("the location reaches the server", AppTestSupport.waitFor(() -> (report[0] = server.reports().stream().filter(r ->
                    r.has("task_id") && "task-location".equals(r.get("task_id").getAsString())).findFirst().orElse(null)) != null, 20));
            JSONObject info = new JSONObject(report[0].get("location_info").getAsString());
            assertEquals(31.23, info.getDouble("latitude"), 1e-9);
            assertEquals(121.47, info.getDouble("longitude"), 1e-9);
            assertEquals("上海市黄浦区人民大道200号", info.getString("address"));
        } finally {
            server.stop();
        }
    }
}
