/*
 * Asks the user to confirm an encrypt, decrypt or change-password step for one file, then hands
 * off to the matching EncrytionAction method. The dialogType string chooses both the message shown
 * and the action run on ok. The view is built in the constructor. onCreate then sizes the window
 * to a fixed width and a wrap-content height. Each button cancels the dialog and reports a code to
 * UMengUtil.sendSynWarningDialog: 2 for ok and 1 for cancel.
 */
package com.elnovex.enote.entry.encryption;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.umeng.UMengUtil;

public class EncryptionConfirmDialog extends AlertDialog implements View.OnClickListener{
    /**
     * Width in density-independent pixels. The constructor converts it to pixels.
     */
    private int DIALOG_WIDTH = 580;
    
    private Context mContext;
    
    private int width;

    private Activity mActivity;

    private String mDialogType;

    private String mFilePath;
    
    private int mCategory;
    
    public EncryptionConfirmDialog(Context context, Activity activity, String dialogType, String filePath, int category) {
        super(context);
        mContext = context;
        mActivity = activity;
        mDialogType = dialogType;
        mFilePath = filePath;
        mCategory = category;
        // applyDimension multiplies by the screen density. For example, at density 2.0, 580 dp
        // becomes 1160 px.
        width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DIALOG_WIDTH, mContext.getResources().getDisplayMetrics());
        // The view is built in the constructor, so setView and setTitle take effect before show
        // creates the dialog.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout runs after super.onCreate so that it applies to the window the dialog has
        // already set up.
        getWindow().setLayout(width ,ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.encryption_confirm_dialog, null); 
        TextView encrypTxt = view.findViewById(R.id.encryption_confirm_text);
        Button okButton = view.findViewById(R.id.ok_button);
        Button cancelButton = view.findViewById(R.id.cancel_button);
        
        setView(view);
        setTitle(R.string.dialog_title_tip);
        
        //for encrypt and decrypt
        int resid = -1;
        if("dialog_of_encryption".equals(mDialogType)) {
            resid = R.string.encrypt_confirm_txt;
        } else if("dialog_of_decryption".equals(mDialogType)) {
            resid = R.string.decrypt_confirm_txt;
        } else if("dialog_of_change_pwd".equals(mDialogType)) {
            resid = R.string.change_pwd_confirm_txt;
        }
        
        encrypTxt.setText(resid);
        
        okButton.setText(R.string.dialog_confirm_next);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        setView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_button) {
            // The confirmation is cancelled before the next step starts. A type string that is not
            // recognized only closes the dialog, but it still reports code 2.
            cancel();
            if ("dialog_of_encryption".equals(mDialogType)) {
                EncrytionAction.displayEncrypt(mContext,mActivity, 
                        mFilePath, mCategory);
            } else if("dialog_of_decryption".equals(mDialogType)) {
                EncrytionAction.displayDecryption(mContext,mActivity, 
                        mFilePath, mCategory);
            } else if("dialog_of_change_pwd".equals(mDialogType)) {
                EncrytionAction.displayChangePwd(mContext,mActivity,
                        mFilePath, mCategory);
            }
            UMengUtil.sendSynWarningDialog(mContext, 2);
        } else if (id == R.id.cancel_button) {
            // Cancel reports code 1 before closing, and no EncrytionAction method is called.
            UMengUtil.sendSynWarningDialog(mContext, 1);
            cancel();
        }
    }
}
