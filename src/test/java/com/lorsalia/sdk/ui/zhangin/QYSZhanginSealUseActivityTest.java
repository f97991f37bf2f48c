package com.lorsalia.sdk.ui.zhangin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.server.QYSSealServerStandIn;
import com.lorsalia.sdk.ui.LorsaLiaActivity;
import com.lorsalia.sdk.ui.QYSPhotoUploadBean;
import com.lorsalia.sdk.ui.QYSUsingInfo;
import com.lorsalia.sdk.ui.zhangin.wedgit.QYSZhanginOperatorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import weaver.fw.com.AppTestSupport;

/**
 * Stamping with a ZHANGIN seal, from a company page's useSeal: the seal screen's 章管家用印
 * button, after its notice, opens the stamping screen; no seal is in reach, so the device refuses
 * each order.
 */
@RunWith(RobolectricTestRunner.class)
public class QYSZhanginSealUseActivityTest {

    private QYSSealServerStandIn server;
    private LorsaLiaActivity seal;

    @After
    public void stop() {
        if (server != null) {
            server.shutdown();
        }
    }

    /** From the page, the seal screen of a ZHANGIN seal with this many stamps, its left button and the notice confirmed. */
    private QYSZhanginSealUseActivity open(int leftCount) throws Exception {
        server = new QYSSealServerStandIn();
        server.addAuth("b-1", "s-1", "auth-1", leftCount, "ZHANGIN");
        AppTestSupport.openNoticePage().getWebViewFragment().webView.dispatch("useSeal", "{\"businessId\":\"b-1\",\"sealId\":\"s-1\","
                + "\"deviceNo\":\"ZGJ-01\",\"account\":\"zhangsan\",\"host\":\"" + server.getHost() + "\",\"token\":\"t\",\"secret\":\"s\"}", "cb1");
        seal = Robolectric.buildActivity(LorsaLiaActivity.class, AppTestSupport.nextStartedOf(LorsaLiaActivity.class, 10)).setup().get();
        TextView left = seal.findViewById(R.id.qys_left_count);
        assertTrue(AppTestSupport.waitFor(() -> left.getText().length() > 0, 10));
        seal.findViewById(R.id.qys_btn_left).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent use = AppTestSupport.nextStartedOf(QYSZhanginSealUseActivity.class, 5);
        assertNotNull("the notice confirmed opens the stamping screen", use);
        return Robolectric.buildActivity(QYSZhanginSealUseActivity.class, use).setup().get();
    }

    @Test
    public void aRefusedStampFreesTheButtonKeepsTheCountAndBackReturnsTheUsage() throws Exception {
        QYSZhanginSealUseActivity activity = open(3);
        QYSZhanginOperatorView operator = activity.findViewById(R.id.zhangin_operator_view);

        operator.getButton().performClick();
        assertTrue(operator.isLocked());
        assertTrue(AppTestSupport.waitFor(() -> !operator.isLocked(), 10));

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        QYSUsingInfo info = (QYSUsingInfo) result.getSerializableExtra(QYSZhanginSealUseActivity.ARGS_USE_INFO);
        assertEquals(3, info.getLeftCount());
        assertTrue(((ArrayList<QYSPhotoUploadBean>) result.getSerializableExtra(QYSZhanginSealUseActivity.RETURN_DATAS)).isEmpty());
        shadowOf(seal).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), result);
        assertEquals("剩余3/3次", ((TextView) seal.findViewById(R.id.qys_left_count)).getText().toString());
        assertFalse(seal.isFinishing());
    }

    @Test
    public void withNoStampLeftNoOrderIsSent() throws Exception {
        QYSZhanginSealUseActivity activity = open(0);
        QYSZhanginOperatorView operator = activity.findViewById(R.id.zhangin_operator_view);
        operator.getButton().performClick();
        assertEquals("当前用印可用次数已结束", AppTestSupport.lastToast());
    }

    @Test
    public void withoutTheUsingInfoTheVideoScreenClosesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYSZhanginSealUseActivity.class)
                .putExtra(QYSZhanginSealUseActivity.ARGS_USE_TYPE, 2);
        ActivityController<QYSZhanginSealUseActivity> screen = Robolectric.buildActivity(QYSZhanginSealUseActivity.class, intent).setup();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }
}
