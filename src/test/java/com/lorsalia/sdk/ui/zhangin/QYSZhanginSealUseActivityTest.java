package com.lorsalia.sdk.ui.zhangin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.net.model.SealAuthResponse;
import com.lorsalia.sdk.ui.QYSPhotoUploadBean;
import com.lorsalia.sdk.ui.QYSUsingInfo;
import com.lorsalia.sdk.ui.zhangin.wedgit.QYSZhanginOperatorView;
import com.lorsalia.sdk.util.QYSFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 11.2: stamping with a ZHANGIN seal; no seal is in reach, so the device refuses each order. */
@RunWith(RobolectricTestRunner.class)
public class QYSZhanginSealUseActivityTest {

    private QYSZhanginSealUseActivity open(int leftCount) {
        QYSFileUtils.init(RuntimeEnvironment.getApplication());
        QYSZhanginUtil.init(RuntimeEnvironment.getApplication());
        SealAuthResponse auth = new SealAuthResponse();
        auth.id = "auth-1";
        auth.leftCount = leftCount;
        auth.totalCount = 3;
        auth.seal = new SealAuthResponse.Seal();
        auth.seal.junctionSealOnceTime = 5;
        QYSUsingInfo info = new QYSUsingInfo("b-1", "s-1", null, "alice", "ZGJ-01");
        info.setResponse(auth);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYSZhanginSealUseActivity.class)
                .putExtra(QYSZhanginSealUseActivity.ARGS_USE_TYPE, 1)
                .putExtra(QYSZhanginSealUseActivity.ARGS_USE_INFO, info);
        return Robolectric.buildActivity(QYSZhanginSealUseActivity.class, intent).setup().get();
    }

    @Test
    public void aRefusedStampFreesTheButtonKeepsTheCountAndBackReturnsTheUsage() throws Exception {
        QYSZhanginSealUseActivity activity = open(3);
        QYSZhanginOperatorView operator = activity.findViewById(R.id.zhangin_operator_view);

        operator.getButton().performClick();
        assertTrue(operator.isLocked());
        for (int i = 0; i < 300 && operator.isLocked(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(operator.isLocked());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        QYSUsingInfo info = (QYSUsingInfo) result.getSerializableExtra(QYSZhanginSealUseActivity.ARGS_USE_INFO);
        assertEquals(3, info.getLeftCount());
        assertTrue(((ArrayList<QYSPhotoUploadBean>) result.getSerializableExtra(QYSZhanginSealUseActivity.RETURN_DATAS)).isEmpty());
    }

    @Test
    public void withNoStampLeftNoOrderIsSent() {
        QYSZhanginSealUseActivity activity = open(0);
        QYSZhanginOperatorView operator = activity.findViewById(R.id.zhangin_operator_view);
        operator.getButton().performClick();
        assertEquals("当前用印可用次数已结束", ShadowToast.getTextOfLatestToast());
    }
}
