package com.zalmevel.platform.fragment;

import android.content.Intent;

/**
 * 一次 startActivityForResult 的结果
 */
public class ActivityResultInfo {

    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResultInfo(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
