/*
 * Shows a dialog that starts fingerprint authentication as soon as its view exists and prints the
 * system's messages in a text view. A static callback reaches the fragment only through a weak
 * reference, then forwards errors, mismatches and success to an optional listener. Stopping the
 * fragment cancels the pending authentication through its cancellation signal. Authentication
 * begins only in onViewCreated, so a new view is needed to listen again after a stop.
 */
package weaver.fw.com;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import weaver.fw.com.util.BaseDialog;
import weaver.fw.com.util.DialogOptions;
import weaver.fw.com.weaverlibrary.R;

public class FingerConfirmDialogFragment extends BaseDialog {

    private TextView mMessageTv;      /*消息显示 **/
    private Button mCancelBtn; /*取消按钮**/
    private FingerprintCallBack mCallback;
    /**
     * Created fresh with each view and cancelled in onStop; the same signal is never reused for a
     * second authenticate call.
     */
    private CancellationSignal mCancellationSignal;
    private onConfirmLister mConfirmLister;
    private FingerprintManagerCompat mFingerprintManagerCompat;

    /**
     * onFailed follows a system error that ends authentication, onFCount follows each unrecognised
     * finger, and onSuccess follows a match.
     */
    public interface onConfirmLister {
        void onSuccess();                  /*验证成功**/

        void onFailed();                   /*验证失败**/

        void onFCount();                   /*验证失败计数**/
    }

    public void setConfirmLister(onConfirmLister confirmLister) {
        this.mConfirmLister = confirmLister;
    }

    public FingerConfirmDialogFragment() {

    }

    public static FingerConfirmDialogFragment newInstance() {
        return new FingerConfirmDialogFragment();
    }

    @NonNull
    @Override
    protected DialogOptions initDialogOptions() {
        return DialogOptions.normalDialogOptions();
    }

    @NonNull
    @Override
    protected int injectLayoutDependency() {
        return R.layout.fragment_finger_dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMessageTv = view.findViewById(R.id.tv_message_info);
        mCancelBtn = view.findViewById(R.id.btn_cancel);

        // Built from the application context rather than the fragment's, so the manager does not
        // hold onto this fragment.
        mFingerprintManagerCompat = FingerprintManagerCompat.from(WeaverApplication.application);
        mCancellationSignal = new CancellationSignal();
        mCallback = new FingerprintCallBack(FingerConfirmDialogFragment.this);
        // No crypto object, no flags and no handler are passed; the call returns at once and
        // results arrive later on mCallback.
        mFingerprintManagerCompat.authenticate(null, 0, mCancellationSignal, mCallback, null);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any message left from before the fragment was paused.
        mMessageTv.setText("");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops the sensor listening once the dialog is no longer visible.
        mCancellationSignal.cancel();
        mCallback = null;
    }

    /**
     * Afterwards callbacks still update the text but call no listener method, since each one
     * checks mConfirmLister for null.
     */
    public void clearInner() {
        mConfirmLister = null;
        this.mCallback = null;
    }

    /**
     * 指纹回调
     **/
    public static class FingerprintCallBack extends FingerprintManagerCompat.AuthenticationCallback {

        /**
         * Weak so a pending system callback does not keep a dismissed fragment alive; each handler
         * skips its work once the fragment is collected.
         */
        private WeakReference<FingerConfirmDialogFragment> mFragment;
        private static final String TAG = "FingerprintCallBack";

        public FingerprintCallBack(FingerConfirmDialogFragment firstFragment) {
            mFragment = new WeakReference<FingerConfirmDialogFragment>(firstFragment);
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            Log.d(TAG, "onAuthenticationError: " + errString);
            if (null != mFragment.get()) {
                mFragment.get().mMessageTv.setText(errString);
                if (mFragment.get().mConfirmLister != null) {
                    mFragment.get().mConfirmLister.onFailed();
                }
            }
        }

        @Override
        public void onAuthenticationFailed() {
            Log.d(TAG, "onAuthenticationFailed: 验证失败");
            if (null != mFragment.get()) {
                mFragment.get().mMessageTv.setText(WeaverApplication.application.getString(R.string.verify_error));
                if (mFragment.get().mConfirmLister != null) {
                    mFragment.get().mConfirmLister.onFCount();
                }
            }
        }

        /**
         * Help messages only update the text and never reach the listener.
         */
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            Log.d(TAG, "onAuthenticationHelp: " + helpString);
            if (null != mFragment.get()) {
                mFragment.get().mMessageTv.setText(helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            long[] pattern = {0, 100, 1000, 200};          //停止 开启 停止 开启
            // Success shows the confirmation text before notifying the listener, which is left to
            // close the dialog itself.
            if (null != mFragment.get()) {
                mFragment.get().mMessageTv.setText(WeaverApplication.application.getString(R.string.verify_success));
                Log.d(TAG, "onAuthenticationSucceeded: 验证成功");
                if (mFragment.get().mConfirmLister != null) {
                    mFragment.get().mConfirmLister.onSuccess();
                }
            }
        }
    }
}
