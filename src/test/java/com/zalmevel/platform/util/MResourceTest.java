package com.zalmevel.platform.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MResourceTest {

    @Test
    public void findsResourcesOfTheAppPackageByNameAndZeroForUnknownOnes() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(com.zalmevel.custom7scnydx.R.string.app_name,
                MResource.getIdByName(context, "string", "app_name"));
        assertEquals(0, MResource.getIdByName(context, "string", "no_such_string"));
        assertEquals(0, MResource.getIdByName(context, "no_such_type", "app_name"));
    }
}
