/*
 * Full-screen dialog that collects a WiFi name and password and shows a spinning loading overlay
 * while the caller configures the device. It then closes or stays open according to the result
 * code handed back to it. The constructor inflates and binds the views, then prepares the
 * rotation, then attaches click handlers. This order matters because the handlers use the views
 * and the animation built earlier. Confirm validates the input before it shows the overlay and
 * passes both values to the listener, and onReceiveQunJWifiSetCallBack is how the caller ends the
 * loading state.
 */
package com.lorsalia.sdk.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.util.ToastUtil;

public class QYSQunJNetConfigDialog extends Dialog{
    private EditText mEtAccount;
    private EditText mEtPwd;
    private Button mBtnConfirm;
    private ImageView mAnimatorView;
    private RotateAnimation rotate;
    private RelativeLayout mRelLoadingholder;
    private ImageView mIvBack;
    /**
     * Receives the trimmed, non-empty name and password. If it is null, the overlay still appears
     * but nothing is sent.
     */
    private OnConfirmClickListener mListener;

    public QYSQunJNetConfigDialog(@NonNull Context context) {
        super(context);
        init(context);
        initData();
        initEvent();
    }
    private void init(Context context){
        View view= LayoutInflater.from(context).inflate(R.layout.qys_dialog_qunj_net_config,null);
        Window window = getWindow();
        window.setContentView(view);
        // A transparent background and -1 (MATCH_PARENT) in both directions make the window fill
        // the screen, with the layout supplying its own background.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(-1, -1);

        //        标题
        TextView mDialogTitle=view.findViewById(R.id.qiyuesuo_default_action_title);
        mDialogTitle.setText("智能章桶配网");
        mIvBack=view.findViewById(R.id.qiyuesuo_default_action_back);
        mEtAccount=view.findViewById(R.id.et_account);
        mEtPwd=view.findViewById(R.id.et_pwd);
        mBtnConfirm=view.findViewById(R.id.btn_confirm);
        mAnimatorView=view.findViewById(R.id.animator_view);
        mRelLoadingholder=view.findViewById(R.id.rel_loading_holder);

    }

    private void initData() {
        createAnimation();
    }

    private void initEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed, so input made only of spaces counts as empty and is rejected
                // below.
                String account=mEtAccount.getText().toString().trim();
                String pwd=mEtPwd.getText().toString().trim();
                if (TextUtils.isEmpty(account)){
                    ToastUtil.show(getContext(),"请输入WIFI名称");
                    return;
                }
                if (TextUtils.isEmpty(pwd)){
                    ToastUtil.show(getContext(),"请输入WIFI密码");
                    return;
                }
                // The overlay and the spin start before the listener is called, and they stay
                // until onReceiveQunJWifiSetCallBack hides them.
                mRelLoadingholder.setVisibility(View.VISIBLE);
                startAnimation();
                if (mListener!=null){
                    mListener.onConfirm(account,pwd);
                }
            }
        });
    }

    /**
     * QunJWifi配置返回回调
     * @param type 0 配网成功   1、2 配网失败   3 已连接
     */
    public void onReceiveQunJWifiSetCallBack(int type){
        // Codes 0 and 3 show a toast and dismiss. Codes 1 and 2 show a toast and keep the dialog
        // open for another attempt. Any other code shows no toast.
        switch (type){
            case 0:
                ToastUtil.show(getContext(),"配网成功");
                dismiss();
                break;
            case 1:
            case 2:
                ToastUtil.show(getContext(),"配网失败，请检查WIFI信息");
                break;
            case 3:
                ToastUtil.show(getContext(),"已连接");
                dismiss();
                break;
        }
        // Runs for every code, including unknown ones, so a result always ends the loading state
        // even when the dialog stays open.
        mRelLoadingholder.setVisibility(View.GONE);
        if (mAnimatorView!=null){
            mAnimatorView.clearAnimation();
        }
    }

    private void createAnimation(){
        // 100 full turns over 80000 ms is 0.8 s per turn, at constant speed because of the linear
        // interpolator. The INFINITE repeat keeps it spinning until the animation is cleared.
        rotate = new RotateAnimation(0, 100*360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(80000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(true);

    }

    private void startAnimation(){
        if (mAnimatorView!=null&&rotate!=null) {
            mAnimatorView.setAnimation(rotate);
            mAnimatorView.startAnimation(rotate);
        }
    }



    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless rotation when the window goes away, which covers closes that never
        // received a result.
        if (mAnimatorView!=null) {
            mAnimatorView.clearAnimation();
        }
    }

    public interface OnConfirmClickListener {
        void onConfirm(String user_name,String user_pwd);
    }

    /**
     * 确认配网监听
     * @param listener
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener){
        this.mListener=listener;
    }
}
