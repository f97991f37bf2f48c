package com.zalmevel.teams.im.ettalk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmevel.teams.utils.DeviceUtils;

/**
 * Test screen: shows the IMEI and device id the login sends.
 */
public class DeviceActivity extends ToolbarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("测试IMEI");
        TextView textView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText("IMEI: " + DeviceUtils.getDeviceIMEI(this) + "\nDevice ID: " + DeviceUtils.getDeviceId(this));
        ((FrameLayout) findViewById(R.id.fragment_layout)).addView(textView);
    }
}
