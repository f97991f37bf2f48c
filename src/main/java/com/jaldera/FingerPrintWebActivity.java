/*
 * Runs a fingerprint screen that turns fingerprint sign-in on or off, or uses it, and then
 * finishes with a result for the calling activity. onCreate checks for hardware and enrolled
 * fingerprints, sets up two buttons and clicks one of them in code, after the storage permission
 * request on M and above. The open flow prepares a Soter auth key and then asks for a signed
 * fingerprint authentication. The use flow authenticates straight away and prepares a new key on
 * some error codes. The close flow removes the key after the user confirms, and the preference
 * flag isOpenFinger_web, shared by all three flows, decides which button flow runs and whether the
 * use button is enabled.
 */
package com.jaldera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldera.model.DemoLogger;
import com.jaldera.net.RemoteAuthentication;
import com.jaldera.net.RemoteGetChallengeStr;
import com.jaldera.net.RemoteOpenFingerprintPay;
import com.jaldera.net.RemoteUploadASK;
import com.jaldera.net.RemoteUploadPayAuthKey;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Results go back through setResult before finish: the open and close flows put "finger_status" in
 * the result intent, and the use flow puts "finger_use".
 */
public class FingerPrintWebActivity extends Activity {
    /**
     * UI demo for Soter: Pay and Remove authkey
     */

    private static final String TAG = "SoterDemo.SoterDemoUI";
    //状态，0-初始或开启指纹失败，1-关闭指纹成功，2-取消操作，3-开启指纹成功
    private String status = "0";
    //使用状态，0-不使用指纹，1-使用指纹,默认0
    private String useStatus = "0";

    //是取消操作是否去登录界面，0-不去，1-去，默认0
    private String isGoToLogin = "0";

    private Button mOpenOrCloseFingerprint = null;
    private Button mUseFingerprint = null;
    /**
     * Built once, on the first showBiometricDialog call, and reused by every later authentication;
     * dismissCurrentDialog only hides it.
     */
    private Dialog mBiometricDialog = null;
    /**
     * Created lazily by showLoading and shared by every flow, so whichever callback finishes last
     * must call dismissLoading.
     */
    private Dialog mLoadingDialog = null;
    /**
     * Inflated without a parent so it can become the content view of mBiometricDialog; its hint,
     * message and cancel views are looked up once in initViews.
     */
    private View mCustomFingerprintView = null;
    private TextView mFingerprintStatusHintView = null;
    private TextView msgContent = null;
    private TextView fingerCancel = null;
    /**
     * Holds the canceller only while the sensor phase of an authentication runs; the state
     * callbacks set it to null when that phase ends, so cancelBiometricAuthentication does nothing
     * after that.
     */
    private SoterBiometricCanceller mCanceller = null;
    private Animation mFlashAnimation = null;
    private ImageView head_image;

    /**
     * 从其他Activity跳转至检测指纹界面
     */
    public static void startFingerActivity(Activity activity, int requestCode) {
        // No extras are added, so useStatus and isGoToLogin become null in onCreate, which selects
        // the open/close flow and no logout on cancel.
        activity.startActivityForResult(new Intent(activity, FingerPrintWebActivity.class), requestCode);
    }

    /**
     * 从其他Activity跳转至检测指纹界面，直接使用指纹
     */
    public static void startFingerActivityForResult(Activity activity, int requestCode) {
        // useStatus "1" makes onCreate or the permission callback run the use flow, and
        // isGoToLogin "1" makes cancelling the fingerprint dialog call logOut.
        Intent intent = new Intent(activity, FingerPrintWebActivity.class);
        intent.putExtra("useStatus","1");
        intent.putExtra("isGoToLogin","1");
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A loading dialog still showing is dismissed before the reference is dropped.
        dismissLoading();
        if (mLoadingDialog != null)
            mLoadingDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soter);
        if (getIntent() != null) {
            // getStringExtra returns null for a missing extra, which replaces the "0" defaults;
            // every check compares with "1".equals, so null behaves like "0".
            useStatus = getIntent().getStringExtra("useStatus");
            isGoToLogin = getIntent().getStringExtra("isGoToLogin");
        }
        isSupportFinger();
        // FLAG_SECURE blocks screenshots and screen recording of this window, but only when the
        // app config asks for it and the saved isLogOut flag is false.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot && !WeaverApplication.mPref.getBoolean("isLogOut", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

    }

    /**
     * 检测当前设备是否支持指纹
     */
    private void isSupportFinger() {
        // Without a fingerprint sensor or an enrolled fingerprint, the activity finishes at once
        // with finger_status "0", before any view is set up.
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            Toast.makeText(getBaseContext(), LanguageUtil.getText(FingerPrintWebActivity.this, "support_finger_remind"),
                    Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK,
                    new Intent().putExtra("finger_status", "0"));
            finish();
            return;
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            Toast.makeText(getBaseContext(), LanguageUtil.getText(FingerPrintWebActivity.this, "no_finger_sample"),
                    Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK,
                    new Intent().putExtra("finger_status", "0"));
            finish();
            return;
        } else {
            // Views must be set up before configLogic attaches the listeners and before either
            // button is clicked in code below or in onRequestPermissionsResult.
            initViews();
            initHeader();
            configLogic();
        }
        // On M and above the flow starts once the permission request returns, whether or not it
        // is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return;
        }

        // The flow starts by a programmatic click. "1" runs the use flow. Anything else,
        // including null, opens or closes fingerprint depending on the saved flag.
        if ("1".equals(useStatus)) {
            mUseFingerprint.callOnClick();
        } else {
            mOpenOrCloseFingerprint.callOnClick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 from onCreate is handled; the null check stops a click when
        // initViews never ran.
        if (requestCode != 0 || mUseFingerprint == null) {
            return;
        }
        if ("1".equals(useStatus)) {
            mUseFingerprint.callOnClick();
        } else {
            mOpenOrCloseFingerprint.callOnClick();
        }
    }

    private void initHeader() {
        try {
            // The avatar field holds a JSON string with a media_id, which is turned into a media
            // download URL on the configured server and loaded as a round image with the default
            // portrait as placeholder. Invalid JSON is logged, and the header keeps its layout
            // image.
            String userhead = WeaverApplication.config.contacts.avatar;
            if (!TextUtils.isEmpty(userhead)) {
                JSONObject object = new JSONObject(userhead);
                String media_id = ActivityUtil.getDataFromJson(object, "media_id");
                userhead = WeaverApplication.application.getServerAddress() + "/api/media/get?media_id=" + media_id;
                GlideUtil.getInstance().loadCicle(this, head_image, userhead, R.drawable.rc_default_portrait);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置逻辑
     */
    private void configLogic() {
        // The flag is read when the click happens, not when the listener is attached, so the same
        // button closes fingerprint when it is already open and opens it otherwise. All three
        // flows pass biometric type 1, which is the only type showBiometricDialog gives a view.
        mOpenOrCloseFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果已经开启指纹
                if (WeaverApplication.mPref.getBoolean("isOpenFinger_web",false)) {
                    doCloseBiometricPayment(1);
                } else {//没开启指纹的情况下
                    doOpenBiometricPayment(1);
                }
            }
        });
        mUseFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doUseBiometricPayment(1);
            }
        });
    }


    /**
     * 关闭指纹，移除Auth Key
     */
    private void doCloseBiometricPayment(int biometricType) {
        // The activity finishes from the dismiss listener, which runs after either button or a
        // back-press cancel. Confirm sends "1", Cancel sends "2", and a back press runs neither
        // button handler, so status keeps its value, "0" on a fresh screen.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("")
                .setMessage(getResources().getString(R.string.app_confirm_fingerprint_close))
                .setCancelable(true).setOnCancelListener(null)
                .setPositiveButton(getString(R.string.app_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Scene 1 is the same scene used by prepareAuthKey and by
                                        // the authentication parameters, so this removes the key
                                        // that the open and use flows rely on.
                                        SoterWrapperApi.removeAuthKeyByScene(1);
                                        WeaverApplication.mPref.edit().putBoolean("isOpenFinger_web", false).commit();
                                        // Disables the use button right away, since the flag is
                                        // now false.
                                        updateUseBiometricPayBtnStatus();
                                        status = "1";
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.app_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Android calls the negative listener with BUTTON_NEGATIVE, so
                                // this check always passes and Cancel always gives status "2".
                                if (which != DialogInterface.BUTTON_POSITIVE) {
                                    status = "2";
                                }
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        setResult(RESULT_OK,
                                new Intent().putExtra("finger_status", status));
                        finish();
                        return;
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 开启指纹.开启过程中，会调用到 {@link #prepareAuthKey(String, IOnAuthKeyPrepared)}
     */
    private void doOpenBiometricPayment(final int biometricType) {
        // Authentication only starts once the key preparation callback reports success. pwdDigest
        // is the empty string passed by doPrepareAuthKey and is forwarded to the signature upload.
        doPrepareAuthKey(new IOnAuthKeyPrepared() {
            @Override
            public void onResult(final String pwdDigest, boolean isSuccessful) {
                if (isSuccessful) {    //if already prepared, authenticate fingerprint directly

                    startBiometricAuthentication(new SoterProcessCallback<SoterProcessAuthenticationResult>() {
                                                     @Override
                                                     public void onResult
                                                             (@NonNull SoterProcessAuthenticationResult result) {
                                                         // Both dialogs are closed before the result is set,
                                                         // because the activity finishes on this callback
                                                         // whether the authentication succeeded or failed.
                                                         dismissCurrentDialog();
                                                         dismissLoading();

                                                         if (result.isSuccess()) {
                                                             // Saving the flag with commit writes it before
                                                             // finish, so the next screen's onResume and the
                                                             // open/close click see fingerprint as open.
                                                             WeaverApplication.mPref.edit().putBoolean("isOpenFinger_web", true).commit();
                                                             status = "3";
                                                             Toast.makeText(FingerPrintWebActivity.this,
                                                                     LanguageUtil.getText(FingerPrintWebActivity
                                                                                     .this,
                                                                             "group_see_history_set_success"),
                                                                     Toast.LENGTH_SHORT)
                                                                     .show();
                                                         } else {
                                                             status = "0";
                                                             Toast.makeText(FingerPrintWebActivity.this,
                                                                     LanguageUtil.getText(FingerPrintWebActivity
                                                                                     .this,
                                                                             "group_see_history_set_fail"),
                                                                     Toast.LENGTH_SHORT)
                                                                     .show();
                                                         }
                                                         setResult(RESULT_OK,
                                                                 new Intent().putExtra("finger_status", status));
                                                         finish();
                                                         return;
                                                     }
                                                 }, "open_finger",
                            new RemoteOpenFingerprintPay(pwdDigest), biometricType);

                } else {
                    // On a failed key preparation the loading dialog is closed and a toast is
                    // shown, but the activity stays open with no result set.
                    dismissLoading();
                    Toast.makeText(FingerPrintWebActivity.this, LanguageUtil.getText(FingerPrintWebActivity.this, "app_auth_key_prepare_failed"),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 显示加载状态，并调用 {@link #prepareAuthKey(String, IOnAuthKeyPrepared)}进行准备
     */
    private void doPrepareAuthKey(final IOnAuthKeyPrepared callback) {
        // The loading dialog shown here stays up until a later callback calls dismissLoading.
        showLoading("");
        prepareAuthKey("", callback);
    }


    /**
     * Callback for prepareAuthKey: it returns the pwdDigest it was given, and isSuccessful is true
     * only when the SDK error code was 0.
     */
    private interface IOnAuthKeyPrepared {
        void onResult(String pwdDigest, boolean isSuccessful);
    }

    /**
     * Demo shows how to prepare Auth Key
     */
    private void prepareAuthKey(final String pwdDigest, final IOnAuthKeyPrepared callback) {
        //if no callback is needed, you can pass null
        SoterWrapperApi.prepareAuthKey(new SoterProcessCallback<SoterProcessKeyPreparationResult>() {
            @Override
            public void onResult(@NonNull SoterProcessKeyPreparationResult result) {
                // Only errCode 0 counts as prepared; any other code reports false with the same
                // pwdDigest. A null callback is allowed and then nothing is reported.
                if (result.errCode == 0) {
                    if (callback != null) {
                        callback.onResult(pwdDigest, true);
                    }
                    return;
                }
                //otherwise the preparation is not complete. Notify caller by calling back
                if (callback != null) {
                    callback.onResult(pwdDigest, false);
                }
            }
        }, false, true, 1, new
                RemoteUploadPayAuthKey(pwdDigest), new RemoteUploadASK());
    }

    /**
     * 使用指纹.使用过程中，会调用到 {@link #startPrepareAuthKeyAndAuthenticate()}
     */
    private void doUseBiometricPayment(final int biometricType) {
        // try authenticate fingerprint directly
        startBiometricAuthentication(new SoterProcessCallback<SoterProcessAuthenticationResult> () {
                                         @Override
                                         public void onResult(@NonNull SoterProcessAuthenticationResult result) {
                                             dismissLoading();

                                             // On success the caller gets finger_use "1"; the
                                             // result is set before finish so it reaches the
                                             // caller.
                                             if (result.isSuccess()) {
                                                 setResult(RESULT_OK,
                                                         new Intent().putExtra("finger_use", "1"));
                                                 Toast.makeText(FingerPrintWebActivity.this,
                                                         LanguageUtil.getText(FingerPrintWebActivity.this, "match_success"),
                                                         Toast.LENGTH_SHORT)
                                                         .show();
                                                 finish();

                                             } else {
                                                 //如果authkey丢失，SDK会返回对应的ErrCode。这时候需要重新准备一个AuthKey
                                                 if (result.errCode == 1006 ||
                                                         result.errCode == 1005 ||
                                                         result.errCode == 3 ||
                                                         result.errCode == 1027) {

                                                     //by calling this method, Demo will auto prepare a authkey and do the sign.
                                                     startPrepareAuthKeyAndAuthenticate();

                                                 } else if (result.errCode == 1020) {
                                                     logOut();
                                                 } else if (result.errCode == 1021) {
                                                     logOut();
                                                 } else {
                                                     logOut();
                                                 }


                                                 setResult(RESULT_OK,
                                                         new Intent().putExtra("finger_use", "0"));
                                                 finish();
                                             }
                                         }
                                     },
                "app_use_fingerprint", new RemoteAuthentication(),
                biometricType);
    }

    /**
     * AuthKey在签名时丢失时，重新生成对应的Auth Key，然后以密码方式完成认证
     */
    private void startPrepareAuthKeyAndAuthenticate() {
        // Only the successful preparation is handled: it runs a RemoteAuthentication task with the
        // prepared pwdDigest and closes the loading dialog when the task reports its end.
        doPrepareAuthKey(new IOnAuthKeyPrepared() {
            @Override
            public void onResult(final String pwdDigest, boolean isSuccessful) {
                //if already prepared, authenticate directly
                if (isSuccessful) {
                    DemoLogger.i(TAG, "soterdemo: prepare authkey success! do authentication directly by password");
                    // The outcome is only shown as a toast; no result is set and the activity does
                    // not finish here.
                    new RemoteAuthentication(pwdDigest, new RemoteAuthentication.IOnNormalPaymentCallback() {
                        @Override
                        public void onPayEnd(boolean isSuccess) {
                            // for this simple case, we simply dismiss our loading view
                            dismissLoading();
                            if (isSuccess) {
                                Toast.makeText(FingerPrintWebActivity.this, "authenticate success with password!", Toast.LENGTH_SHORT).show();
                            } else { //fail
                                Toast.makeText(FingerPrintWebActivity.this, "payment error. check log for more information", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).execute();
                }
            }
        });
    }

    /**
     * 发起生物认证并签名
     */
    private void startBiometricAuthentication(SoterProcessCallback<SoterProcessAuthenticationResult> callback, final String title,
                                              IWrapUploadSignature iWrapUploadSignature, final int biometricType) {
        // Each call closes any fingerprint dialog still showing and makes a new canceller, so the
        // state callbacks and cancelBiometricAuthentication act on the current request only.
        DemoLogger.i(TAG, "soterdemo: start authentication: title: %s", title);
        //dismiss previous dialog
        dismissCurrentDialog();
        //recreate a canceller
        if (mCanceller != null) {
            DemoLogger.w(TAG, "soterdemo: last canceller is not null. should not happen because we will set it to null every time we finished the process");
            mCanceller = null;
        }

        mCanceller = new SoterBiometricCanceller();
        showLoading("");
        // The SDK gets its challenge from RemoteGetChallengeStr and passes the signature to the
        // given uploader, then calls callback once at the end. The state callback below only
        // drives the UI while the sensor is active.
        SoterWrapperApi.requestAuthorizeAndSign(
                callback, new AuthenticationParam.AuthenticationParamBuilder()
                        .setScene(1)
                        .setBiometricType(biometricType)
                        .setContext(this)
                        .setSoterBiometricCanceller(mCanceller)
                        .setIWrapGetChallengeStr(new RemoteGetChallengeStr())
                        .setSoterBiometricStateCallback(new SoterBiometricStateCallback() {
                            // The loading dialog covers the time before the sensor is ready; here
                            // it is swapped for the fingerprint dialog, with the title used as a
                            // text key.
                            public void onStartAuthentication() {
                                DemoLogger.d(TAG, "soterdemo: start authentication. dismiss loading");
                                dismissLoading();

                                showBiometricDialog(title, biometricType);//调起fingerprint_layout.xml界面

                            }

                            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                                DemoLogger.w(TAG, "soterdemo: onAuthenticationHelp: %d, %s", helpCode, helpString);
                            }

                            // After a match the signature still has to be uploaded, so loading is
                            // shown again until the outer callback calls dismissLoading.
                            public void onAuthenticationSucceed() {
                                DemoLogger.d(TAG, "soterdemo: onAuthenticationSucceed");
                                // set canceller to null.
                                // SOTER will help you do everything there after the callback returns
                                mCanceller = null;
                                showLoading("");
                                dismissCurrentDialog();
                            }

                            public void onAuthenticationFailed() {
                                DemoLogger.w(TAG, "soterdemo: onAuthenticationFailed once:");
                            }

                            // Cancel and error end the sensor phase, so the canceller is dropped
                            // and the dialog closed. The outer callback then gets the final
                            // result.
                            public void onAuthenticationCancelled() {
                                DemoLogger.d(TAG, "soterdemo: user cancelled authentication");
                                // set canceller to null.
                                // SOTER will help you do everything there after the callback returns
                                mCanceller = null;
                                dismissCurrentDialog();
                            }

                            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                                DemoLogger.w(TAG, "soterdemo: onAuthenticationError: %d, %s", errMsgId, errString);
                                // set canceller to null.
                                //SOTER will deal with the error there after your callback return
                                mCanceller = null;
                                dismissCurrentDialog();
                            }
                        }).build());
    }


    /**
     * 显示生物认证对话框
     *
     * @param biometricType biometricType为1时才显示指纹界面
     */
    private void showBiometricDialog(String title, final int biometricType) {
        // Only type 1 supplies a view and sets the message. For any other type the view stays
        // null, and a dialog first built with that type has no custom content.
        View view = null;
        switch (biometricType) {
            case 1:
                view = mCustomFingerprintView;
                msgContent.setText(LanguageUtil.getText(FingerPrintWebActivity.this, title));
                break;
            default:
                break;
        }

        // The builder, cancel listener and cancel-text listener are set up only the first time;
        // later calls reuse the same dialog and update only its message text.
        if (mBiometricDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Back press and the in-dialog cancel text do the same work: they ask
                            // the SDK to stop the sensor, hide the dialog, and call logOut only
                            // when the activity was started with isGoToLogin "1".
                            cancelBiometricAuthentication();
                            dismissCurrentDialog();
                            if ("1".equals(isGoToLogin)) {
                                logOut();
                            }
                        }
                    })
                    .setView(view);
            fingerCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelBiometricAuthentication();
                    dismissCurrentDialog();
                    if ("1".equals(isGoToLogin)) {
                        logOut();
                    }
                }
            });
            mBiometricDialog = builder.create();
        }

        // Touching outside does not close the dialog, so it can only be closed by back, the cancel
        // text or the code.
        mBiometricDialog.setCanceledOnTouchOutside(false);
        mBiometricDialog.show();

        mBiometricDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 设置生物支付错误文字信息
     */
    private void setBiometricHintMsg(String msg, boolean isError, int biometricType) {
        switch (biometricType) {
            case 1:
                if (mCustomFingerprintView != null) {
                    mFingerprintStatusHintView.setText(msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取消对话框
     */
    private void dismissCurrentDialog() {
        // The isShowing check means it can be called when nothing is shown, which happens often
        // because the callbacks and onPause all call it.
        if (mBiometricDialog != null && mBiometricDialog.isShowing()) {
            mBiometricDialog.dismiss();
        }
    }

    /**
     * 停止Soter
     */
    @Override
    protected void onPause() {
        // Leaving the screen stops every running Soter task and hides the fingerprint dialog, so
        // an authentication is not continued in the background; the loading dialog is not touched
        // here.
        super.onPause();
        //stop current soter task.
        SoterWrapperApi.tryStopAllSoterTask();
        //remember to also dismiss current dialog.
        dismissCurrentDialog();
    }

    /**
     * 撤销认证
     */
    private void cancelBiometricAuthentication() {
        if (mCanceller != null) {
            // A null canceller means the sensor phase already ended, and then there is nothing to
            // cancel.
            mCanceller.asyncCancelBiometricAuthentication();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the flag on every resume keeps the use button in step with changes made by the
        // open and close flows or elsewhere.
        updateUseBiometricPayBtnStatus();
    }

    /**
     * 更新生物支付按钮的状态
     */
    private void updateUseBiometricPayBtnStatus() {
        // The use button is enabled only when the saved flag says fingerprint is open; the flag
        // defaults to false.
        if (WeaverApplication.mPref.getBoolean("isOpenFinger_web", false)) {
            mUseFingerprint.setEnabled(true);
            return;
        }
        mUseFingerprint.setEnabled(false);
    }


    /**
     * 初始化View
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        mOpenOrCloseFingerprint = findViewById(R.id.action_open_or_close_fp);
        mUseFingerprint = findViewById(R.id.action_use_fp);
        // Inflated with no parent, so it is not placed in the activity layout and becomes the
        // custom view of the fingerprint dialog.
        mCustomFingerprintView = LayoutInflater.from(this).inflate(R.layout.fingerprint_layout, null);
        mFingerprintStatusHintView = mCustomFingerprintView.findViewById(R.id.error_hint_msg);
        msgContent = mCustomFingerprintView.findViewById(R.id.msg_content);
        fingerCancel = mCustomFingerprintView.findViewById(R.id.finger_cancel);
        head_image = findViewById(R.id.user_head);
    }

    private void logOut() {
    }

    /**
     * 修改控件加载Loading状态
     */
    private void showLoading(String msg) {
        // The message is only read when the dialog is first created. After that the same dialog is
        // shown again and later messages are ignored; every caller passes "".
        if (mLoadingDialog == null) {
            mLoadingDialog = ActivityUtil.createLoadingDialog(this, LanguageUtil.getText(FingerPrintWebActivity.this, msg));
        }
        mLoadingDialog.show();
    }

    /**
     * 销毁控件加载Loading状态
     */
    private void dismissLoading() {
        // Checking isShowing lets callbacks call this more than once, for example once in
        // onStartAuthentication and again in the final result callback.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
