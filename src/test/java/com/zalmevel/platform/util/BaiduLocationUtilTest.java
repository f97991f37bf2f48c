package com.zalmevel.platform.util;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The location library: a one-shot location as JSON, the device's position with its address (country name left off). Nothing in the app creates a BaiduLocationUtil, so the test does, as a caller would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaceGeocoder.class)
public class BaiduLocationUtilTest {

    @Test
    public void aOneShotFixComesAsJsonWithTheAddressWithoutTheCountry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.31);
        fix.setAccuracy(15f);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowPlaceGeocoder.setAddress("中国北京市海淀区中关村大街1号");

        final JSONObject[] got = new JSONObject[1];
        final Float[] accuracy = new Float[1];
        BaiduLocationUtil util = new BaiduLocationUtil(app, true);
        util.startLocation(new BaiduLocationUtil.LocationResultListener() {
            @Override
            public void success(JSONObject result, Float acc) {
                got[0] = result;
                accuracy[0] = acc;
            }

            @Override
            public void faile(JSONObject result) {
                got[0] = result;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        util.ondestroy();

        assertNotNull(got[0]);
        assertEquals(0, got[0].getInt("errCode"));
        assertEquals(39.98, got[0].getDouble("latitude"), 1e-9);
        assertEquals(116.31, got[0].getDouble("longitude"), 1e-9);
        assertEquals("北京市海淀区中关村大街1号", got[0].getString("address"));
        assertEquals(15f, accuracy[0], 0.01f);
    }
}
