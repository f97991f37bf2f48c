package com.megvii.livenesslib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.zalmevel.platform.util.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Config;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 15.3 (face verification) and 15.4 (face enrolment) with the Megvii liveness library, whose licence is never
 * held here and whose engine does not load: verification stops at the licence, enrolment at the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLicenceTest {

    private String toastAfter(Runnable call) throws Exception {
        int shown = ShadowToast.shownToastCount();
        call.run();
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withoutALicenceNoLivenessScreenOpens() throws Exception {
        WeaverApplication.config = new Config();
        WeaverApplication.config.isUseKuangShi = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals("请求失败", toastAfter(() -> ActivityUtil.openFaceVertify(activity, 3210, "tip", 0, 0)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void enrolmentOpensTheCollectionScreenWhichStopsWithoutTheEngine() throws Exception {
        WeaverApplication.config = new Config();
        WeaverApplication.config.isUseKuangShi = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ActivityUtil.openConectionFaceVertify(activity, 7246, "tip", 1, 2);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(CollectionLivenessActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("liveFailedCount", 0));

        Robolectric.buildActivity(CollectionLivenessActivity.class, started).create();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_failed),
                shadowOf(dialog).getMessage().toString());
    }
}
