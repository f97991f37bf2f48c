package com.elnovex.enote.entry.encryption;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.shared.encryption.utils.ENoteToast;
import com.elnovex.enote.shared.encryption.utils.EncryptInfo;

/**
 * Opens the password screen of the next step after the user confirmed an encryption, decryption
 * or password change of a note.
 */
public class EncrytionAction {

    public static final int REQUEST_CODE = 0x3e0;

    public static void displayEncrypt(Context context, Activity activity, String filePath, int category) {
        display(context, activity, EncryptInfo.ACTION_OF_ENCRYPTION, EncryptInfo.DIALOG_OF_ENCRYPTION, filePath, category);
    }

    public static void displayDecryption(Context context, Activity activity, String filePath, int category) {
        display(context, activity, EncryptInfo.ACTION_OF_DECRYPTION, EncryptInfo.DIALOG_OF_DECRYPTION, filePath, category);
    }

    public static void displayChangePwd(Context context, Activity activity, String filePath, int category) {
        display(context, activity, EncryptInfo.ACTION_OF_CHANGE_PWD, EncryptInfo.DIALOG_OF_CHANGE_PWD, filePath, category);
    }

    private static void display(Context context, Activity activity, String action, String dialogType,
            String filePath, int category) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EncryptInfo.DIALOG_TYPE, dialogType);
        intent.putExtra(EncryptInfo.FILE_PATH, filePath);
        intent.putExtra(EncryptInfo.CATEGORY, category);
        try {
            if (activity != null) {
                activity.startActivityForResult(intent, REQUEST_CODE);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            ENoteToast.show(context, R.string.msg_operation_fail);
        }
    }
}
