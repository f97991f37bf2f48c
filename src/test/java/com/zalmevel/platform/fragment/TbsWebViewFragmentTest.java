package com.zalmevel.platform.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 2.8, web tabs: a portal tab shows its page in the X5 web view, with the server's headers. */
@RunWith(RobolectricTestRunner.class)
public class TbsWebViewFragmentTest {

    @Test
    public void thePortalTabLoadsItsPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TbsWebViewFragment fragment = new TbsWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1:1/client/portal?portal_id=1");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.webView);
        assertEquals("http://127.0.0.1:1/client/portal?portal_id=1", fragment.webView.getUrl());
    }
}
