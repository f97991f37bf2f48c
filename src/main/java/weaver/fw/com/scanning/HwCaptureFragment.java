/*
 * Hosts an HMS Scan Kit camera scanner inside a fragment and hands the first decoded text to the
 * analyzeCallback inherited from BaseScanFragment. onCreateView inflates the layout whose id
 * arrives under the "layout_id" argument, or a default layout. It then builds the RemoteView, adds
 * it to frl_root and registers the result callback. onStart, onResume, onPause, onStop and
 * onDestroy each forward to the RemoteView, which stays null if building it threw, hence their
 * null checks. Accepting a code pauses continuous scanning before the callback runs.
 */
package weaver.fw.com.scanning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.zalmevel.platform.util.LogUtils;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class HwCaptureFragment extends BaseScanFragment{
    private RemoteView remoteView;
    /**
     * Time in milliseconds of the last accepted result; starting at 0 means the first result
     * always passes the 800 ms gap check.
     */
    private long lastResultTime = 0;
    private FrameLayout frl_root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View v = null;
        if (bundle != null) {
            // -1 marks "no custom layout"; a missing key also yields -1, so both cases fall
            // through to the default layout below.
            int layout_id = bundle.getInt("layout_id", -1);
            if (layout_id != -1) {
                v = inflater.inflate(layout_id, null);
            }
        }
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_hw_scan, null);
        }
        // Any custom layout must contain a FrameLayout with id frl_root, because the scanner view
        // is added to it.
        frl_root = v.findViewById(R.id.frl_root);

        try {
            // 设置扫描识别区域的位置
            Rect rect = new Rect();
            // Only top and bottom are set; left and right keep the Rect default of 0, so the box
            // passed to the builder spans rows 500 to 2000.
            rect.top = 500;
            rect.bottom = 2000;

            // 构建RemoteView,并设定扫描区域。
            remoteView = new RemoteView.Builder()
                    .setContext(getActivity())
                    .setBoundingBox(rect)
                    .setIsCustomView(true)
                    .build();
            // remoteView生命周期管理，与fragment的生命周期同步。
            remoteView.onCreate(savedInstanceState);

            // 通过FrameLayout.LayoutParams设置布局显示参数，加入到指定View中。
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            frl_root.addView(remoteView, params);

            // 注册扫码结果回调，识别到条码后会在回调中通过HmsScan[]返回扫描结果。
            remoteView.setOnResultCallback(new OnResultCallback() {
                @Override
                public void onResult(HmsScan[] result) {
                    //判断SDK返回值是否有效。注意：当用户没识别到码时返回值为null或者长度为0，用户处理时注意做判空处理。
                    if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                        try {
                            //返回结果
                            String resultStr = result[0].getOriginalValue();
                            LogUtils.showErrorLog("ryt", resultStr);
                            if (analyzeCallback != null) {
                                // Results keep arriving while a code stays in view: with one
                                // accepted at 10,000 ms, a repeat at 10,500 ms is dropped (500 ≤
                                // 800) and one at 10,900 ms is accepted. The timestamp moves only
                                // when a result is accepted and a callback is set.
                                if (System.currentTimeMillis() - lastResultTime > 800) { //防止多次回调
                                    lastResultTime = System.currentTimeMillis();

                                    vibrate();//震动提示
                                    // Pausing before the callback stops continuous scanning while
                                    // the caller handles this result.
                                    pauseScan();

                                    // The first argument is passed as null, so callbacks receive
                                    // only the decoded string.
                                    analyzeCallback.onAnalyzeSuccess(null, resultStr);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Returns null if onCreateView has not run yet or building the scanner threw.
     */
    public RemoteView getRemoteView() {
        return remoteView;
    }

    //暂停扫描
    private void pauseScan() {
        try {
            if (remoteView != null) {
                remoteView.pauseContinuouslyScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //恢复扫描
    private void resumeScan() {
        try {
            if (remoteView != null) {
                remoteView.resumeContinuouslyScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //销毁扫描
    private void release() {
        try {
            // 生命周期管理
            remoteView.onPause();
            remoteView.onStop();
            remoteView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //震动
    private void vibrate() {
        // Vibrates for 200 ms through the application object's system service rather than the
        // fragment's activity.
        Vibrator vibrator = (Vibrator) WeaverApplication.application.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将返回值传给RemoteView处理
        remoteView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (remoteView != null) {
            remoteView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (remoteView != null) {
            remoteView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (remoteView != null) {
            remoteView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (remoteView != null) {
            remoteView.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (remoteView != null) {
            remoteView.onStop();
        }
    }
}
