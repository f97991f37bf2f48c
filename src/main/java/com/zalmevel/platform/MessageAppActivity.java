/*
 * Hosts MessageAppFragment through BaseFragmentActivity, copying the launch intent's "targetId"
 * and "title" extras into the fragment's arguments; either value is null when its extra is absent.
 */
package com.zalmevel.platform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalmevel.platform.fragment.MessageAppFragment;

public class MessageAppActivity extends BaseFragmentActivity {
    @Override
    public Bundle getBundle() {
        Intent intent = getIntent();
        String targetId = intent.getStringExtra("targetId");

        Bundle bundle = new Bundle();

        bundle.putString("targetId", targetId);
        String title = intent.getStringExtra("title");
        bundle.putString("title", title);
        return bundle;
    }

    @Override
    public Fragment getFragment() {
        return MessageAppFragment.newInstance();
    }
}
