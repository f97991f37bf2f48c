package com.zalmevel.platform.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import io.reactivex.Observable;

/**
 * 不必在页面里写 onActivityResult：打开页面，结果直接回调（或通过 Observable 发出）
 */
public class AvoidOnResult {

    private static final String TAG = "AvoidOnResult";
    /** startForResult(Intent) 没有请求码时使用 */
    private static final int DEFAULT_REQUEST_CODE = 0x3A0;

    private final AvoidOnResultFragment fragment;
    private final android.content.Context context;

    public AvoidOnResult(android.app.Activity activity) {
        this(((FragmentActivity) activity).getSupportFragmentManager(), activity);
    }

    public AvoidOnResult(Fragment fragment) {
        this(fragment.getChildFragmentManager(), fragment.getActivity());
    }

    private AvoidOnResult(FragmentManager manager, android.content.Context context) {
        this.context = context;
        AvoidOnResultFragment existing = (AvoidOnResultFragment) manager.findFragmentByTag(TAG);
        if (existing == null) {
            existing = new AvoidOnResultFragment();
            manager.beginTransaction().add(existing, TAG).commitNowAllowingStateLoss();
        }
        this.fragment = existing;
    }

    public void startForResult(Intent intent, int requestCode, Callback callback) {
        fragment.startForResult(intent, requestCode, callback);
    }

    public void startForResult(Class<?> clazz, int requestCode, Callback callback) {
        startForResult(new Intent(context, clazz), requestCode, callback);
    }

    public Observable<ActivityResultInfo> startForResult(Intent intent) {
        return fragment.startForResult(intent, DEFAULT_REQUEST_CODE);
    }

    public Observable<ActivityResultInfo> startForResult(Class<?> clazz) {
        return startForResult(new Intent(context, clazz));
    }

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
