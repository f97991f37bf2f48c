/*
 * Opens fingerprint unlock through the Soter wrapper in two asynchronous stages. First a loading
 * dialog is shown and an auth key is prepared for scene 1. On success, authorize-and-sign runs for
 * the same scene with a challenge from RemoteGetChallengeStr. A biometric prompt replaces the
 * loading dialog when the sensor starts listening. The final result closes both dialogs, stores
 * the opened flag in SoterDemoData and shows a toast. The dialogs, their contexts and the
 * canceller live in static fields that every step reads and replaces.
 */
package com.jaldera;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldera.model.SoterDemoData;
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

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * All dialogs and the canceller are static fields shared by every call, so only one open flow can
 * run at a time. A dialog is built again when a call comes with another Context.
 */
public class SoterUtils {
    private static Dialog mBiometricDialog;
    /**
     * Compared by reference, not equals, to decide whether the dialog must be built again.
     */
    private static Context mBiometricDialogContext;
    private static View mCustomFingerprintView;
    private static TextView mFingerprintStatusHintView;
    private static ProgressDialog mLoadingDialog;
    private static Context mLoadingDialogContext;
    /**
     * Handed to the running authentication. It is set to null on success, cancel and error, so a
     * later cancel from the dialog reaches nothing.
     */
    private static SoterBiometricCanceller mCanceller;
    private static Button mOpenOrCloseFingerprint;
    private static Button mUseFingerprint;

    /**
     * Carries the digest forward so that the value used for the key upload also reaches the open
     * request.
     */
    private interface IOnAuthKeyPrepared {
        void onResult(String pwdDigest, boolean isSuccess);
    }

    /**
     * The loading dialog shown by doPrepareAuthKey stays up during key preparation. It is either
     * dismissed on failure or reused by startBiometricAuthentication.
     */
    public static void doOpenBiometricFingerprint(final Context context, final int biometricType) {
        doPrepareAuthKey(new IOnAuthKeyPrepared() {
            @Override
            public void onResult(String pwdDigest, boolean isSuccess) {
                if (isSuccess) {
                    startBiometricAuthentication(new SoterProcessCallback<SoterProcessAuthenticationResult>() {
                        @Override
                        public void onResult(@NonNull SoterProcessAuthenticationResult result) {
                            // Both dialogs are closed here because onAuthenticationSucceed leaves
                            // the loading dialog up until this final result arrives.
                            dismissCurrentDialog();
                            dismissLoading();
                            if (result.isSuccess()) {
                                // The flag is stored per biometricType, so each type is opened
                                // separately.
                                SoterDemoData.getInstance().setIsBiometricPayOpened(context, true, biometricType);
                                updateUseBiometricPayBtnStatus();
                                Toast.makeText(context, "open success", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, String.format("open failed, reason: %s", result.toString()), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, "开通指纹解锁", new RemoteOpenFingerprintPay(pwdDigest), biometricType, context);
                } else {
                    // Authentication never started on this path, so only the loading dialog needs
                    // closing.
                    dismissLoading();
                    Toast.makeText(context, context.getString(R.string.app_auth_key_prepare_failed), Toast.LENGTH_LONG).show();
                }
            }
        }, context);
    }
    private void doCloseBiometricPayment(final int biometricType, final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage("指纹解锁处于开启状态,是否关闭")
                .setCancelable(true)
                .setOnCancelListener(null)
                .setPositiveButton(context.getString(R.string.app_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the key of the same scene 1 used when preparing and
                                // signing, then clears the stored flag.
                                SoterWrapperApi.removeAuthKeyByScene(1);
                                SoterDemoData.getInstance().setIsBiometricPayOpened(context,false, biometricType);
                                updateUseBiometricPayBtnStatus();
                            }
                        })
                .setNegativeButton(context.getString(R.string.app_cancel), null)
                .show();
    }


    /**
     * Starts one authorize-and-sign request for scene 1. The callback gets the final result, while
     * the state callback below swaps the dialogs as the sensor reports progress.
     */
    private static void startBiometricAuthentication(final SoterProcessCallback<SoterProcessAuthenticationResult> callback, final String title, final IWrapUploadSignature wrapUploadSignature, final int biometricType, final Context context) {
        dismissCurrentDialog();
        // Any earlier canceller is dropped without being cancelled, and each request gets a fresh
        // one.
        if (mCanceller != null) {
            mCanceller = null;
        }
        mCanceller = new SoterBiometricCanceller();
        // Covers the gap until onStartAuthentication. With the same context, this only changes the
        // message of the preparation dialog already showing.
        showLoading("", context);
        SoterWrapperApi.requestAuthorizeAndSign(callback,
                new AuthenticationParam.AuthenticationParamBuilder()
                        .setScene(1)
                        .setBiometricType(biometricType)
                        .setContext(context)
                        .setSoterBiometricCanceller(mCanceller)
                        .setIWrapGetChallengeStr(new RemoteGetChallengeStr())
                        .setSoterBiometricStateCallback(new SoterBiometricStateCallback() {
                            @Override
                            public void onStartAuthentication() {
                                // Hands over from loading to the prompt once the sensor is
                                // listening.
                                dismissLoading();
                                showBiometricDialog(title, biometricType, context);
                            }

                            @Override
                            public void onAuthenticationHelp(int i, CharSequence charSequence) {
                            }

                            @Override
                            public void onAuthenticationSucceed() {
                                // Clearing the canceller means a cancel from the dialog after
                                // success no longer reaches the library. Loading is shown before
                                // the prompt is dismissed, so a dialog stays on screen.
                                mCanceller = null;
                                showLoading("正在认证", context);
                                dismissCurrentDialog();
                            }

                            @Override
                            public void onAuthenticationFailed() {
                            }

                            @Override
                            public void onAuthenticationCancelled() {
                                // The prompt may already be closing from the user's cancel.
                                // dismissCurrentDialog checks isShowing, so the second dismiss
                                // does nothing.
                                mCanceller = null;
                                dismissCurrentDialog();
                            }

                            @Override
                            public void onAuthenticationError(int errCode, CharSequence error) {
                                mCanceller = null;
                                // Shows the library's own error text as it is.
                                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                                dismissCurrentDialog();
                            }
                        }).build());
    }

    /**
     * The dialog is built once per context and then reused. Later calls with the same context change
     * only the title, so the custom view and biometricType from the first call for that context are
     * kept. The custom view is set only for type 1;
     * otherwise the dialog has no view.
     */
    private static void showBiometricDialog(String title, int biometricType, Context context) {
        View customFingerprintView = null;
        if (biometricType == 1) {
            customFingerprintView = mCustomFingerprintView;
        }
        if (mBiometricDialog == null || mBiometricDialogContext != context) {
            mBiometricDialogContext = context;
            mBiometricDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Back press and the cancel button both stop the running
                            // authentication before closing. onAuthenticationCancelled then tries
                            // to dismiss again, which has no effect.
                            cancelBiometricAuthentication();
                            dismissCurrentDialog();
                        }
                    })
                    .setNegativeButton(context.getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelBiometricAuthentication();
                            dismissCurrentDialog();
                        }
                    })
                    .setView(customFingerprintView)
                    .create();
        } else {
            mBiometricDialog.setTitle(title);
        }
        mBiometricDialog.setCanceledOnTouchOutside(false);
        //show dialog in service, need set dialog-type
        if (!(context instanceof Activity)) {
            // A non-Activity context has no window token, so the window type is set to a system
            // alert. On Android this type needs the SYSTEM_ALERT_WINDOW permission.
            mBiometricDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // A reused dialog is shown again with only its title changed.
        mBiometricDialog.show();
    }




    private static void doPrepareAuthKey(final IOnAuthKeyPrepared uiCallback, Context context) {
        // The text comes from the application resources, not from the passed context, though the
        // dialog itself uses the context.
        showLoading(WeaverApplication.application .getString(R.string.app_loading_preparing_open_keys), context);

        final String pwd = "";
        // The same value is given to the key upload and, through the callback, to the open
        // request.
        prepareAuthKey(pwd, uiCallback);
    }

    /**
     * Maps errCode 0 to success and any other code to failure. With a null callback the result is
     * dropped.
     */
    private static void prepareAuthKey(final String pwdDigest, final IOnAuthKeyPrepared callback) {
        SoterWrapperApi.prepareAuthKey(new SoterProcessCallback<SoterProcessKeyPreparationResult>() {
            @Override
            public void onResult(@NonNull SoterProcessKeyPreparationResult preparationResult) {
                // No other field of the result is checked; the code alone decides.
                if (preparationResult.errCode == 0) {
                    if (callback != null) {
                        callback.onResult(pwdDigest, true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(pwdDigest, false);
                    }
                }
            }
        }, false, true, 1, new RemoteUploadPayAuthKey(pwdDigest), new RemoteUploadASK());
    }
    
    private static void dismissCurrentDialog() {
        // The null and isShowing checks let these helpers be called repeatedly, or before any
        // dialog exists, without effect.
        if (mBiometricDialog != null && mBiometricDialog.isShowing()) {
            mBiometricDialog.dismiss();
        }
    }

    private static void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    private static void updateUseBiometricPayBtnStatus() {
        // the button is never bound in this class
        if (mUseFingerprint == null) {
            return;
        }
        // The key joins the server-and-user string with a fixed suffix, so the flag is kept per
        // server and user. A missing key reads as false.
        boolean isOpen = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString()+"isOpenFinger",false);
        // The enabled state mirrors the flag, so the button is usable only while unlock is open.
        if (isOpen) {
            mUseFingerprint.setEnabled(true);
        } else {
            mUseFingerprint.setEnabled(false);
        }
    }

    /**
     * One loading dialog per Context is reused. It is indeterminate and cannot be cancelled by the user,
     * so every path must dismiss it explicitly.
     */
    private static void showLoading(String hint, Context context) {
        // Built again when the context differs by reference. For example, the preparation step and
        // the following showLoading("") call with the same context share one dialog.
        if (mLoadingDialog == null || mLoadingDialogContext != context) {
                mLoadingDialogContext = context;
                mLoadingDialog = ProgressDialog.show(context, "", hint, true, false, null);

        } else {
                // A hidden dialog is shown again with the new hint. A showing one only has its
                // message replaced.
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.setMessage(hint);
                    mLoadingDialog.show();
                } else {
                    mLoadingDialog.setMessage(hint);
                }

        }
    }

    /**
     * Does nothing once the canceller is cleared. The cancel is asynchronous, so its outcome
     * arrives later through onAuthenticationCancelled.
     */
    private static void cancelBiometricAuthentication(){
        if (mCanceller != null) {
            mCanceller.asyncCancelBiometricAuthentication();
        }
    }
}
