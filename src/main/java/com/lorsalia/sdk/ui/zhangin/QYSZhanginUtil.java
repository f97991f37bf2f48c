/*
 * Wraps a Bluetooth seal device manager so the screen can send stamp and control orders off the
 * main thread and get a parsed result back. init creates the manager with a context and registers
 * a listener whose callbacks do nothing, and onDestory tears it down; both swallow exceptions. The
 * public sendZhanginOrder runs the blocking manager call for an order type on an IO thread, then
 * delivers the returned JSON on the main thread to a ZhanginObserver, which parses it and splits
 * success from failure by its status field.
 */
package com.lorsalia.sdk.ui.zhangin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorsalia.sdk.net.model.ZGJBaseBean;
import com.lorsalia.sdk.net.model.ZhanginOrderType;
import com.shjysoft.zgj.TTCBLEManage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class QYSZhanginUtil {
    /**
     * Connect timeout of 8 × 1000 = 8000 ms.
     */
    private static final long TIMEOUT_CONNECT = 8 * 1000;
    public static final String ZGJ_LICENSE = "YOUR_ZGJ_LICENSE";

    public static void init(Context context) {
        try {
            TTCBLEManage.getInstance().withContext(context).create();
            TTCBLEManage.getInstance().setInstructionListen(new TTCBLEManage.InstructionListen() {
                @Override
                public void instructionCallBack(String json) {

                }

                @Override
                public void bracketCallBack(String json) {

                }

                @Override
                public void bluetoothDisconnect(String s) {

                }

                @Override
                public void moveRedRange(String s) {

                }
            });

        } catch (Exception e) {
        }
    }


    /**
     * Params are read by position: CONNECT and SEAL_ACROSS need params[0]; any order type without
     * a case returns "".
     */
    private static String sendZhanginOrder(ZhanginOrderType zhanginOrderType, String... params) {
        String json = "";
        switch (zhanginOrderType) {
            case CONNECT:
                try {
                    // A failed connect is printed and leaves the result "".
                    json = TTCBLEManage.getInstance().connectDevice(params[0], ZGJ_LICENSE, TIMEOUT_CONNECT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SEAL_USE:
                json = TTCBLEManage.getInstance().commonStamp();
                break;
            case READ_POWER:
                json = TTCBLEManage.getInstance().readDevicePower();
                break;
            case STICK_SEAL:
                json = TTCBLEManage.getInstance().outStretchSeal();
                break;
            case SEAL_ACROSS:
                // params[0] is the stamp duration in milliseconds; a non-numeric value throws
                // NumberFormatException.
                json = TTCBLEManage.getInstance().stampWithTime(Integer.parseInt(params[0]));
                break;
            case OPEN_LID:
                json = TTCBLEManage.getInstance().openLid();
                break;
            case SEAL_USE_WITH_WARNING:
                json = TTCBLEManage.getInstance().stampWithshockDetection();
                break;
        }
        return json;
    }

    public static void onDestory() {
        try {
            TTCBLEManage.getInstance().onDestroy();
        } catch (Exception e) {
        }
    }

    public static void sendZhanginOrder(ZhanginObserver zhanginObserver, ZhanginOrderType orderType, String... params) {
        // Any exception thrown inside subscribe is routed to onError, which is empty, so neither
        // onSuccess nor onFaild runs for it.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                emitter.onNext(sendZhanginOrder(orderType, params));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(zhanginObserver);
    }


    /**
     * Subclasses must implement onSuccess; onFaild and the stream callbacks default to doing
     * nothing.
     */
    public static abstract class ZhanginObserver implements Observer<String> {

        @Override
        public void onNext(@NonNull String json) {
            ZGJBaseBean zgjBaseBean = JSON.parseObject(json, ZGJBaseBean.class);
            // Success needs a parsed bean whose status is exactly "1"; anything else, including a
            // null parse result, goes to onFaild.
            if (zgjBaseBean != null && TextUtils.equals(zgjBaseBean.getStatus(), "1")) {
                onSuccess(zgjBaseBean);
            } else {
                onFaild(zgjBaseBean);
            }
        }

        public abstract void onSuccess(ZGJBaseBean zgjBaseBean);

        public void onFaild(ZGJBaseBean zgjBaseBean) {
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {
        }

        @Override
        public void onError(@NonNull Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }
}
