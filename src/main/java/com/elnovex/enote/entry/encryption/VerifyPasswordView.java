/*
 * Password panel that checks an entered password against an encrypted file, then either returns
 * the password to the calling activity or starts decryption. initElement supplies the dialog type,
 * path, category and activity that the button jobs read. On OK, the visible field's length is
 * checked first and then the password itself. A wrong password clears the field and shows a hint
 * after 100 ms. A right one either sets RESULT_OK with the password and finishes the activity, or
 * hides this view and shows an EncryptionProgress.
 */
package com.elnovex.enote.entry.encryption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.elnovex.enote.shared.R;

public class VerifyPasswordView extends PasswordInputView{  

	private static final String TAG = "VerifyPasswordView";
	/**
	 * Action of the Intent sent back with result code 11 when the user cancels.
	 */
	public static final String CANCEL_PWD = "cancel_pwd";
	private String mDialogType;
	private String mPath;
	private int mCategory;
	private Activity mActivity;
	private EncryptionProgress mEncryptionProgress;
	
	/**
	 * Message codes for mHandler; both are posted with MSG_DELAY_TIME, 100 ms.
	 */
	private final int MSG_DELAY_CLEAR_PASSWORD = 10;
	private final int MSG_DELAY_EXIT_DIALOG = 11;
	private final long MSG_DELAY_TIME = 100;

    
    /**
     * Constructor.
     * @param context
     * @param attrs
     */
    public VerifyPasswordView(Context context, AttributeSet attrs) {        
        super(context, attrs);  
       
    }
    
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DELAY_CLEAR_PASSWORD:
				doJobOfWrongPwd();
				break;
			case MSG_DELAY_EXIT_DIALOG:
				// Hides the panel before finishing the activity; the result was already set in
				// doJobOfRightPwd.
				setVisibility(View.INVISIBLE);
				if(mActivity != null){
					mActivity.finish();
				}
				break;
			default:
				break;
			}
		};
    };

    /**
     * Only "dialog_of_validate" and "dialog_of_decryption" change the title and label; any other
     * type keeps the title set by init. The wallpaper flag needs an exact match, while the title
     * matches without case, so "Dialog_Of_Validate" gets the title but not the flag.
     */
    public void initElement(String dialogType, String path, int cateogry, Activity activity){
    	mDialogType = dialogType;
        mPath = path;
        mCategory = cateogry;
        mActivity = activity;
        if("dialog_of_validate".equals(dialogType)){
        	mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER, WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }
        if ("dialog_of_validate".equalsIgnoreCase(mDialogType)) {
            setTitle(R.string.dialog_validate);
            mPwdLabelView.setText(R.string.book_input_password_label_6num);
        } else if ("dialog_of_decryption".equalsIgnoreCase(mDialogType)) {
            setTitle(R.string.label_decryption);
            mPwdLabelView.setText(R.string.book_input_old_password);
        }
    }

    @Override
    protected void doOKButtonJob() {
    	int pwdIdVisble = getVisiblePwdId();
    	String value = getInputValue(pwdIdVisble);
    	String descOfError = validatePwdLength(value);
    	if(!TextUtils.isEmpty(descOfError)){
			EditText editText = findViewById(pwdIdVisble);
			if(null != editText){
				editText.setError(descOfError);
				int what = -1;
				if(pwdIdVisble == mPwdId){
					what = MSG_REMOVE_TEXT_ERROR;
				}else if(pwdIdVisble == mPwdCopyId){
					what = MSG_REMOVE_COPY_TEXT_ERROR;
				}else if(pwdIdVisble == mPwdValidateId){
					what = MSG_REMOVE_VALIDATE_TEXT_ERROR;
				}
				// Clears the length error after two seconds, the same way the watchers do for
				// overlong text.
				mTextHandler.sendEmptyMessageDelayed(what, MSG_REMOVE_DELAY_TIME);
			}
			return;
    	}
    	// A wrong password is handled after MSG_DELAY_TIME through mHandler, not at once.
    	if (validatePassword(value, mPath, mCategory)) {
    		doJobOfRightPwd(mDialogType, value);
		}else{
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_CLEAR_PASSWORD, MSG_DELAY_TIME);
		}
    }
    
    /**
     * Clears whichever field is visible, but always shows the hint in mPwdInputTipsView, the main
     * row's tip view.
     */
    private void doJobOfWrongPwd(){
    	clearInputValue(getVisiblePwdId());
              
		mPwdInputTipsView.setVisibility(View.VISIBLE);
    	mPwdInputTipsView.setText(R.string.book_verify_password_hint_error);
    }
    
    /**
     * Any other dialog type falls through, so a right password then does nothing.
     */
    private void doJobOfRightPwd(String dialogType, String password){
    	if ("dialog_of_validate".equalsIgnoreCase(dialogType)) {
    		Log.d(TAG, "validate finish and exitDialog");
    		Intent intent = new Intent();
    		intent.putExtra("password", password);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_EXIT_DIALOG, MSG_DELAY_TIME);
		}else if("dialog_of_decryption".equalsIgnoreCase(dialogType)){
			decryption(password);
		}
    }
    
    private void decryption(String password){
    	setVisibility(View.INVISIBLE);
        mEncryptionProgress = new EncryptionProgress(mContext, mActivity, mDialogType,  
                password, null, mPath, mCategory);
        mEncryptionProgress.show();
    }
    
    public void cancelDecryption(){
    	if(null!=mEncryptionProgress){
	    	mEncryptionProgress.doCancelButtonJob();
    	}
    }
    
    /**
     * True while an EncryptionProgress exists and reports either progress or a cancel under way;
     * false if no decryption has started.
     */
    public boolean getIsEncrypting(){
    	return null!=mEncryptionProgress && (mEncryptionProgress.getIsProgressing() || mEncryptionProgress.getIsCanceling());
    }
    
    @Override
    protected void doCancelButtonJob() {
    	if(mActivity!=null){
    		// Result code 11 with action CANCEL_PWD signals a cancel to the caller; with no
    		// activity set, cancel does nothing.
    		mActivity.setResult(11, new Intent(CANCEL_PWD));
    		mActivity.finish();
    	}
    }
    
    public void cancelButtonJob(){
    	doCancelButtonJob();
    }

}
