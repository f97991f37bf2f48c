/*
 * Shows a Bluetooth search prompt. Its status line animates trailing dots while a vertical
 * switcher cycles through a list of tips. initView finds the views and loads five tip strings,
 * initData starts a 500 ms ticker that rewrites the status text on the main thread, and initEvents
 * wires the close icon. The ticker subscription is the one piece of state that must be released,
 * and both dismiss and onDismiss dispose it, so it stops however the dialog goes away. An optional
 * device number set through setBluetoothNo is read on each tick and shown above the status text.
 */
package com.lorsalia.sdk.wedgit.dialog;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import weaver.fw.com.util.BaseDialog;
import weaver.fw.com.util.DialogOptions;
import com.lorsalia.sdk.wedgit.VerticalSwitchTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 蓝牙搜索提示弹窗
 */

public class QYSBluetoothSearchDialog extends BaseDialog {
    private ImageView mIvClose;
    private VerticalSwitchTextView mVerticalSwitchView;
    private OnCloseListener mListener;
    /**
     * Handle to the dot ticker. It is null until initData runs and is released by
     * disconnectSearch.
     */
    private Disposable disposable;
    private TextView mTvSearching;
    /**
     * Read on every tick, so a value set after the dialog is shown appears within 500 ms. A null
     * or empty value shows the status line alone.
     */
    private String mBluetoothNo;
    public static QYSBluetoothSearchDialog getInstance() {
        return new QYSBluetoothSearchDialog();
    }

    @NonNull
    @Override
    protected DialogOptions initDialogOptions() {
        return DialogOptions.normalDialogOptions();
    }

    @NonNull
    @Override
    protected int injectLayoutDependency() {
        return R.layout.qys_dialog_bluetooth_search;
    }

    @Override
    protected void initView() {
        mTvSearching = mContentView.findViewById(R.id.tv_searching);
        mIvClose = mContentView.findViewById(R.id.iv_close);
        mVerticalSwitchView = mContentView.findViewById(R.id.vertical_switch_view);
        // The tips come from string resources in this fixed order and are handed to the switcher
        // as one list.
        ArrayList<String> notices=new ArrayList<>(Arrays.asList(getContext().getString(R.string.bluetooth_search_tips),getContext().getString(R.string.bluetooth_search_tips2),getContext().getString(R.string.bluetooth_search_tips3),getContext().getString(R.string.bluetooth_search_tips4),getContext().getString(R.string.bluetooth_search_tips5)));

        mVerticalSwitchView.setTextContent(notices);
    }

    @Override
    protected void initData() {
        // interval emits 0, 1, 2, ... every 500 ms off the main thread. observeOn moves each tick
        // to the main thread before the TextView is touched.
        disposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        String value = "";
                        // The tick count modulo 3 picks the dot count. For example, tick 4 gives 4
                        // % 3 = 1, which means two dots. This yields a 1.5 s cycle of one, two and
                        // three dots.
                        long i = aLong % 3;
                        if (i == 0) {
                            value = ".";
                        } else if (i == 1) {
                            value = "..";
                        } else{
                            value = "...";
                        }
                        // Ticks may still arrive when the view or context is gone, so both are
                        // checked before the text is built.
                        if (mTvSearching != null && getContext() != null) {
                            String result=getContext().getString(R.string.bluetooth_search_content) + value;
                            if (TextUtils.isEmpty(mBluetoothNo)) {
                                mTvSearching.setText(result);
                            }else{
                                // The device number goes on its own line, with the animated status
                                // line below it.
                                mTvSearching.setText(String.format("用印宝：%s\n%s",mBluetoothNo,result));
                            }
                        }
                    }
                });
    }

    @Override
    protected void initEvents() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClose();
                }
                // The listener runs first, then dismiss, which also stops the ticker.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        disconnectSearch();
        super.dismiss();
    }

    /**
     *断开搜索
     */
    private void disconnectSearch() {
        // The isDisposed check makes the second call, from whichever of dismiss or onDismiss runs
        // later, do nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        disconnectSearch();
        super.onDismiss(dialog);
    }

    /**
     * 设置印章编号
     * @param deviceId
     */
    public void setBluetoothNo(String deviceId) {
        mBluetoothNo = deviceId;
    }

    public interface OnCloseListener {

        void onClose();
    }

    /**
     *关闭监听
     * @param listener
     */
    public void setOnCloseListener(OnCloseListener listener) {
        mListener = listener;
    }
}
