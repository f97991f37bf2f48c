package com.elnovex.enote.entry.encryption;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.shared.encryption.utils.ENoteToast;
import com.elnovex.enote.shared.encryption.utils.EncryptInfo;
import com.elnovex.enote.shared.encryption.utils.FileUtil;

import java.io.File;

/**
 * Runs an encryption, decryption or password change of the note at path in the background behind a
 * progress dialog. The result goes to the activity (RESULT_OK with the file path) which then
 * finishes. A notepad (category 1) folder is done page by page.
 */
public class EncryptionProgress {

    private final Context mContext;
    private final Activity mActivity;
    private final String mDialogType;
    private final String mPassword;
    private final String mNewPassword;
    private final String mPath;
    private final int mCategory;
    private ProgressDialog mDialog;
    private Task mTask;
    private volatile boolean mIsProgressing;
    private volatile boolean mIsCanceling;

    public EncryptionProgress(Context context, Activity activity, String dialogType, String password,
            String newPassword, String path, int category) {
        mContext = context;
        mActivity = activity;
        mDialogType = dialogType;
        mPassword = password;
        mNewPassword = newPassword;
        mPath = path;
        mCategory = category;
    }

    public void show() {
        mDialog = new ProgressDialog(mActivity != null ? mActivity : mContext);
        mDialog.setCancelable(false);
        mDialog.setMessage(mContext.getString(R.string.loading_file));
        mDialog.show();
        mIsProgressing = true;
        mTask = new Task();
        mTask.execute();
    }

    public void doCancelButtonJob() {
        if (mTask != null && mIsProgressing) {
            mIsCanceling = true;
            mTask.cancel(false);
        }
    }

    public boolean getIsProgressing() {
        return mIsProgressing;
    }

    public boolean getIsCanceling() {
        return mIsCanceling;
    }

    /** Does the operation on one file through a temporary copy that replaces it when done. */
    private boolean process(File file) {
        File tmp = new File(file.getParentFile(), "." + file.getName() + ".tmp");
        return convert(file, tmp) && replace(file, tmp);
    }

    /** Writes the converted content of file to tmp; tmp is removed if this fails. */
    private boolean convert(File file, File tmp) {
        boolean ok;
        if (EncryptInfo.DIALOG_OF_ENCRYPTION.equals(mDialogType)) {
            ok = EncryptionHelper.encrypt(file, tmp, mPassword);
        } else if (EncryptInfo.DIALOG_OF_DECRYPTION.equals(mDialogType)) {
            ok = EncryptionHelper.decrypt(file, tmp, mPassword);
        } else if (EncryptInfo.DIALOG_OF_CHANGE_PWD.equals(mDialogType)) {
            ok = EncryptionHelper.changePassword(file, mPassword, tmp, mNewPassword);
        } else {
            return false;
        }
        if (!ok) {
            tmp.delete();
            return false;
        }
        return true;
    }

    /** Replaces file with the converted tmp. */
    private boolean replace(File file, File tmp) {
        boolean ok = true;
        if (!file.delete() || !tmp.renameTo(file)) {
            ok = FileUtil.copyFile(tmp, file);
            if (ok) {
                tmp.delete();
            }
        }
        return ok;
    }

    private class Task extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            File target = new File(mPath);
            if (mCategory == EncryptInfo.BROWSER_ITEM_CATEGORY_NOTE && target.isDirectory()) {
                File[] pages = target.listFiles(EncryptInfo.notePageFilter);
                if (pages == null) {
                    return false;
                }
                File[] tmps = new File[pages.length];
                for (int i = 0; i < pages.length; i++) {
                    tmps[i] = new File(pages[i].getParentFile(), "." + pages[i].getName() + ".tmp");
                    if (isCancelled() || !convert(pages[i], tmps[i])) {
                        for (int j = 0; j <= i; j++) {
                            tmps[j].delete();
                        }
                        return false;
                    }
                }
                boolean ok = true;
                for (int i = 0; i < pages.length; i++) {
                    ok &= replace(pages[i], tmps[i]);
                }
                return ok;
            }
            return process(target);
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            finish(ok);
        }

        @Override
        protected void onCancelled() {
            finish(false);
        }
    }

    private void finish(boolean ok) {
        mIsProgressing = false;
        mIsCanceling = false;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (!ok) {
            ENoteToast.show(mContext, R.string.msg_operation_fail);
        }
        if (mActivity != null) {
            Intent data = new Intent();
            data.putExtra(EncryptInfo.FILE_PATH, mPath);
            mActivity.setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            mActivity.finish();
        }
    }
}
