package com.zalmevel.platform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import io.reactivex.subjects.PublishSubject;

/**
 * AvoidOnResult 加到页面上的无界面片段：代为 startActivityForResult，并把结果交给回调或 Observable
 */
public class AvoidOnResultFragment extends Fragment {

    private final SparseArray<AvoidOnResult.Callback> callbacks = new SparseArray<>();
    private final SparseArray<PublishSubject<ActivityResultInfo>> subjects = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    void startForResult(Intent intent, int requestCode, AvoidOnResult.Callback callback) {
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    PublishSubject<ActivityResultInfo> startForResult(Intent intent, int requestCode) {
        PublishSubject<ActivityResultInfo> subject = PublishSubject.create();
        subjects.put(requestCode, subject);
        startActivityForResult(intent, requestCode);
        return subject;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AvoidOnResult.Callback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
        PublishSubject<ActivityResultInfo> subject = subjects.get(requestCode);
        subjects.remove(requestCode);
        if (subject != null) {
            subject.onNext(new ActivityResultInfo(requestCode, resultCode, data));
            subject.onComplete();
        }
    }
}
