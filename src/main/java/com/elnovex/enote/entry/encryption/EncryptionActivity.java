package com.elnovex.enote.entry.encryption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.shared.encryption.utils.EncryptInfo;

/**
 * The password screen of a note, for the actions VALIDATE, DECRYPTION, ENCRYPTION and
 * CHANGE_PASSWORD. Validation and decryption ask for the note's password in a VerifyPasswordView
 * (validation returns it under "password"); encryption asks for a new password twice, a password
 * change first for the old one, and both then run EncryptionProgress.
 */
public class EncryptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String dialogType = intent.getStringExtra(EncryptInfo.DIALOG_TYPE);
        if (dialogType == null) {
            // The writer's VALIDATE names no dialog type.
            dialogType = dialogTypeOf(intent.getAction());
        }
        String path = intent.getStringExtra(EncryptInfo.FILE_PATH);
        int category = intent.getIntExtra(EncryptInfo.CATEGORY, EncryptInfo.BROWSER_ITEM_CATEGORY_DRFT);
        if (EncryptInfo.DIALOG_OF_VALIDATE.equals(dialogType)
                || EncryptInfo.DIALOG_OF_DECRYPTION.equals(dialogType)) {
            VerifyPasswordView view = new VerifyPasswordView(this, null);
            setContentView(view);
            view.initElement(dialogType, path, category, this);
        } else {
            setContentView(new NewPasswordView(this, dialogType, path, category));
        }
    }

    private static String dialogTypeOf(String action) {
        if (EncryptInfo.ACTION_OF_ENCRYPTION.equals(action)) {
            return EncryptInfo.DIALOG_OF_ENCRYPTION;
        } else if (EncryptInfo.ACTION_OF_DECRYPTION.equals(action)) {
            return EncryptInfo.DIALOG_OF_DECRYPTION;
        } else if (EncryptInfo.ACTION_OF_CHANGE_PWD.equals(action)) {
            return EncryptInfo.DIALOG_OF_CHANGE_PWD;
        }
        return EncryptInfo.DIALOG_OF_VALIDATE;
    }

    /**
     * Asks for the old password (password change only) in the first field, then the new one in
     * the second and again in the third.
     */
    private class NewPasswordView extends PasswordInputView {

        private final String mDialogType;
        private final String mPath;
        private final int mCategory;
        private String mOldPassword;
        private String mNewPassword;

        NewPasswordView(Context context, String dialogType, String path, int category) {
            super(context, null);
            mDialogType = dialogType;
            mPath = path;
            mCategory = category;
            mPwdLabelCopyView.setText(R.string.enote_label_new_password);
            mPwdLabelValidateView.setText(R.string.enote_label_confirm_password);
            if (EncryptInfo.DIALOG_OF_CHANGE_PWD.equals(dialogType)) {
                setTitle(R.string.enote_label_change_password);
                mPwdLabelView.setText(R.string.book_input_old_password);
            } else {
                show(mPwdInputNumAndTipsCopyView);
            }
        }

        private void show(View field) {
            mPwdInputNumAndTipsView.setVisibility(field == mPwdInputNumAndTipsView ? VISIBLE : GONE);
            mPwdInputNumAndTipsCopyView.setVisibility(field == mPwdInputNumAndTipsCopyView ? VISIBLE : GONE);
            mPwdInputNumAndTipsValidateView.setVisibility(field == mPwdInputNumAndTipsValidateView ? VISIBLE : GONE);
        }

        @Override
        protected void doOKButtonJob() {
            int id = getVisiblePwdId();
            String value = getInputValue(id);
            String error = validatePwdLength(value);
            if (error != null) {
                ((android.widget.EditText) findViewById(id)).setError(error);
                return;
            }
            if (id == mPwdId) {
                if (!validatePassword(value, mPath, mCategory)) {
                    clearInputValue(id);
                    mPwdInputTipsView.setVisibility(VISIBLE);
                    mPwdInputTipsView.setText(R.string.book_verify_password_hint_error);
                    return;
                }
                mOldPassword = value;
                show(mPwdInputNumAndTipsCopyView);
            } else if (id == mPwdCopyId) {
                mNewPassword = value;
                show(mPwdInputNumAndTipsValidateView);
            } else if (!value.equals(mNewPassword)) {
                clearInputValue(id);
                mPwdInputTipsValidateView.setVisibility(VISIBLE);
                mPwdInputTipsValidateView.setText(R.string.enote_password_not_same);
            } else {
                setVisibility(INVISIBLE);
                if (mOldPassword == null) {
                    new EncryptionProgress(mContext, EncryptionActivity.this, mDialogType, mNewPassword,
                            null, mPath, mCategory).show();
                } else {
                    new EncryptionProgress(mContext, EncryptionActivity.this, mDialogType, mOldPassword,
                            mNewPassword, mPath, mCategory).show();
                }
            }
        }

        @Override
        protected void doCancelButtonJob() {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
