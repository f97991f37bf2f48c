/*
 * Abstract password-entry panel. It inflates one layout holding three password fields (main,
 * validate, copy), their OK buttons, a cancel button, a keyboard panel and a split-screen button
 * row, and passes OK and cancel clicks to subclass hooks. The constructor runs init, which looks
 * up the views, lays them out for split or full screen and attaches listeners. Each field has a
 * watcher that trims input longer than 32 characters, shows an error and posts a delayed message
 * to mTextHandler, which clears that error two seconds later. Subclasses use the helpers to find
 * the visible field, read and clear it, check its length and test a password against an encrypted
 * file.
 */
package com.elnovex.enote.entry.encryption;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.utils.ScreenUtils;
import com.elnovex.epen.Libraries;

import java.io.File;

/**
 * This class handles input password.
 */
public abstract class PasswordInputView extends RelativeLayout {  
	private static final String TAG = "PasswordInputView";
	
	protected RelativeLayout mPwdInputNumAndTipsView;
	protected RelativeLayout mPwdInputNumAndTipsValidateView;
	protected RelativeLayout mPwdInputNumAndTipsCopyView;
	protected TextView mPwdLabelView;
	protected TextView mPwdLabelValidateView;
	protected TextView mPwdLabelCopyView;
	protected TextView mPwdInputTipsView;
	protected TextView mPwdInputTipsValidateView;
	protected TextView mTitleTextView;
	
	protected Button mOKButton;
	protected Button mOKButtonValidate;
	protected Button mOKButtonCopy;
	
	protected Button mCancelButton;
	protected EditText mEditText;
	protected EditText mValidateEditText;
	protected EditText mCopyEditText;
	protected RelativeLayout keyboardPanel;
	
    protected Context mContext;
    
    /**
     * Message codes for mTextHandler; each clears the error of one field. Watchers and subclasses
     * post them with MSG_REMOVE_DELAY_TIME, 2000 ms, so an error stays for two seconds.
     */
    protected final int MSG_REMOVE_TEXT_ERROR = 1;
    protected final int MSG_REMOVE_COPY_TEXT_ERROR = 2;
    protected final int MSG_REMOVE_VALIDATE_TEXT_ERROR = 3;
    protected final long MSG_REMOVE_DELAY_TIME = 2000;
    
    protected RelativeLayout rlInputPwd, llSplitSelect;
    protected Button mOKButtonValidateSplit, mCancelButtonSplit;

    private final int PASSWORD_MAX_LENGTH = 32;//密码的最大长度
    private final int PASSWORD_MIN_LENGTH = 6;//密码的最小长度

    private KeyboardView keyboardView;

    /**
     * Resource ids of the three fields. init, getVisiblePwdId and the id getters all go through
     * these fields, so changing one here changes which view they use.
     */
    protected int mPwdId = R.id.pwd_edit_text;  
    protected int mPwdValidateId = R.id.pwd_edit_text_validate;
    protected int mPwdCopyId = R.id.pwd_edit_text_copy;
    
    
    /**
     * Constructor.
     * @param context
     * @param attrs
     */
    public PasswordInputView(Context context, AttributeSet attrs) {        
        super(context, attrs); 
        mContext = context;        
        // Runs after this class's field initializers, so mTextHandler and both click listeners
        // already exist, but before any subclass field initializer; an overriding init, or
        // anything init calls, must not rely on subclass fields.
        init(context);
        Libraries.install(context);
    }
        
    /**
     * The no-argument Handler uses the Looper of the thread that builds the view. Each message
     * clears the error of one field, and the null checks make a message with no such view do
     * nothing.
     */
    protected Handler mTextHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    		case MSG_REMOVE_TEXT_ERROR:
    			if(null!=mEditText){
    				mEditText.setError(null);
    			}
    			break;
    		case MSG_REMOVE_COPY_TEXT_ERROR:
    			if(null!=mCopyEditText){
    				mCopyEditText.setError(null);
    			}
    			break;
    		case MSG_REMOVE_VALIDATE_TEXT_ERROR:
    			if(null!=mValidateEditText){
    				mValidateEditText.setError(null);
    			}
    			break;
    		}
    	}
    };
   
    /**
     * Inflates the layout into this view, then looks up the views before updateScreen and
     * setListeners run, because both of those dereference these fields.
     */
    public void init(Context context) {
    	 LayoutInflater.from(context).inflate(R.layout.dialog_input_password, this);
    	 
    	 mPwdInputNumAndTipsView = findViewById(R.id.pwd_input_num_and_tips);
    	 mPwdInputNumAndTipsValidateView = findViewById(R.id.pwd_input_num_and_tips_validate);
    	 mPwdInputNumAndTipsCopyView = findViewById(R.id.pwd_input_num_and_tips_copy);
    	 mEditText = findViewById(mPwdId);
    	 mValidateEditText = findViewById(mPwdValidateId);
    	 mCopyEditText = findViewById(mPwdCopyId);
    	 
    	 mPwdLabelView = findViewById(R.id.pwd_label);
    	 mPwdLabelValidateView = findViewById(R.id.pwd_label_validate);
    	 mPwdLabelCopyView = findViewById(R.id.pwd_label_copy);
    	 mTitleTextView = findViewById(R.id.pwd_title);
    	 mPwdInputTipsView =  findViewById(R.id.pwd_input_tips);
    	 mPwdInputTipsValidateView =  findViewById(R.id.pwd_input_tips_validate);
    	 
    	 mOKButton = findViewById(R.id.ok_button);
    	 mOKButtonValidate = findViewById(R.id.ok_button_validate);
    	 mOKButtonCopy = findViewById(R.id.ok_button_copy);
    	 
    	 mCancelButton = findViewById(R.id.cancel_button);
    	 keyboardPanel = findViewById(R.id.keyboard_panel);
    	 rlInputPwd = findViewById(R.id.rl_input_pwd);
    	 llSplitSelect = findViewById(R.id.ll_split_select);
    	 
    	 mOKButtonValidateSplit = findViewById(R.id.ok_button_validate_split);
    	 mCancelButtonSplit = findViewById(R.id.cancel_button_cancel_split);
    	 
    	 // The order matters: updateScreen reads the layout params of rlInputPwd and the three
    	 // fields, and setListeners uses the buttons, so both need the lookups above first.
    	 updateScreen();
    	 setTitle(R.string.label_encryption); 	
    	 disableInputMethod(mPwdId);
    	 disableInputMethod(mPwdValidateId);
    	 disableInputMethod(mPwdCopyId);
    	 new KeyboardInputView(mContext, this);
    	 setListeners();
    }
    
    /**
     * Switches the layout on the static EnoteEncrypt.isSplitScreen flag. In split mode it hides
     * the keyboard and the normal OK and cancel buttons and shows llSplitSelect; otherwise it does
     * the reverse. It also sets the panel height and the field widths in pixels: 587 and 1030 when
     * split, 1268 and 860 when not. The params are fetched from the views already held in the
     * fields, before the lookups below.
     */
    public void updateScreen() {
		Log.i(TAG, "updateScreen: " + EnoteEncrypt.isSplitScreen);
		LayoutParams layoutParams = (LayoutParams) rlInputPwd.getLayoutParams();
		LayoutParams layoutParams1 = (LayoutParams) mEditText.getLayoutParams();
		LayoutParams layoutParams2 = (LayoutParams) mValidateEditText.getLayoutParams();
		LayoutParams layoutParams3 = (LayoutParams) mCopyEditText.getLayoutParams();
		keyboardPanel = findViewById(R.id.keyboard_panel);
		keyboardView = findViewById(R.id.keyboard_view);
		rlInputPwd = findViewById(R.id.rl_input_pwd);
		llSplitSelect = findViewById(R.id.ll_split_select);
		mEditText = findViewById(mPwdId);
		mValidateEditText = findViewById(mPwdValidateId);
		mCopyEditText = findViewById(mPwdCopyId);
		 if(EnoteEncrypt.isSplitScreen){
			 keyboardPanel.setVisibility(GONE);
			 keyboardView.setVisibility(GONE);
			 mCancelButton.setVisibility(GONE);
			 mOKButtonCopy.setVisibility(GONE);
			 mOKButtonValidate.setVisibility(GONE);
			 mOKButton.setVisibility(GONE);
			 llSplitSelect.setVisibility(VISIBLE);
			 layoutParams.height = 587;
			 layoutParams1.width = 1030;
			 layoutParams2.width = 1030;
			 layoutParams3.width = 1030;
		 } else {
			 keyboardPanel.setVisibility(VISIBLE);
			 keyboardView.setVisibility(VISIBLE);
			 mCancelButton.setVisibility(VISIBLE);
			 mOKButtonCopy.setVisibility(VISIBLE);
			 mOKButtonValidate.setVisibility(VISIBLE);
			 mOKButton.setVisibility(VISIBLE);
			 llSplitSelect.setVisibility(GONE);
			 layoutParams.height = 1268;
			 layoutParams1.width = 860;
			 layoutParams2.width = 860;
			 layoutParams3.width = 860;
		 }
	}
    
    /**
     * Changes widths only in split mode; otherwise nothing changes. ScreenUtils.SCREEN_STATUS
     * picks the sizes: 4 gives 190 for the split buttons and 683 for the three field rows, 5 gives
     * 380 and 934, and any other value gives 380 and 1100. The rows' params are cast to
     * LinearLayout.LayoutParams, so each row's parent must be a LinearLayout.
     */
    public void updateButtons() {
    	LayoutParams layoutParams = (LayoutParams) mOKButtonValidateSplit.getLayoutParams();
		LayoutParams layoutParams1 = (LayoutParams) mCancelButtonSplit.getLayoutParams();
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mPwdInputNumAndTipsView.getLayoutParams();
		LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) mPwdInputNumAndTipsValidateView.getLayoutParams();
		LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) mPwdInputNumAndTipsCopyView.getLayoutParams();
		
		mPwdInputNumAndTipsView = findViewById(R.id.pwd_input_num_and_tips);
	   	mPwdInputNumAndTipsValidateView = findViewById(R.id.pwd_input_num_and_tips_validate);
	   	mPwdInputNumAndTipsCopyView = findViewById(R.id.pwd_input_num_and_tips_copy);
    	Log.d(TAG, "updateButtons: isSplitScreen " + EnoteEncrypt.isSplitScreen);
        if(EnoteEncrypt.isSplitScreen) {
        	if(ScreenUtils.SCREEN_STATUS == 4) {
        		layoutParams.width = 190;
        		layoutParams1.width = 190;
        		layoutParams2.width = 683;
        		layoutParams3.width = 683;
        		layoutParams4.width = 683;
        	} else if(ScreenUtils.SCREEN_STATUS == 5) {
        		layoutParams.width = 380;
        		layoutParams1.width = 380;
        		layoutParams2.width = 934;
        		layoutParams3.width = 934;
        		layoutParams4.width = 934;
        	}else {
        		layoutParams.width = 380;
        		layoutParams1.width = 380;
        		layoutParams2.width = 1100;
        		layoutParams3.width = 1100;
        		layoutParams4.width = 1100;
        	}
        }
    }
    
    /**
     * All four OK buttons share this listener, including the split-screen one, so doOKButtonJob
     * must find out for itself which field is showing, for example through getVisiblePwdId.
     */
    private View.OnClickListener okClickListener =  new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Log.i(TAG, "ok button clicked");
			doOKButtonJob();
		}
	};
	
	private View.OnClickListener cancelClickListener =  new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			doCancelButtonJob();
		}
	};
	
	/**
	 * Attaches the two shared click listeners and one length watcher per field. The three watchers
	 * differ only in their field and in the clear-error message they post.
	 */
	private void setListeners(){
		mOKButton.setOnClickListener(okClickListener);
		mOKButtonValidate.setOnClickListener(okClickListener);
		mOKButtonCopy.setOnClickListener(okClickListener);
		mCancelButton.setOnClickListener(cancelClickListener);
		
		mOKButtonValidateSplit.setOnClickListener(okClickListener);
		mCancelButtonSplit.setOnClickListener(cancelClickListener);
		
		mEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// When text exceeds 32 characters, for example a 40-character paste, it deletes
				// characters 32 to 39 so that 32 remain, moves the cursor to the end, shows the
				// too-long error and schedules its removal. The edit fires this watcher again, but
				// the length is then 32, so this branch is skipped.
				if(s.toString().length() > PASSWORD_MAX_LENGTH){
					s.delete(PASSWORD_MAX_LENGTH, s.toString().length());
					mEditText.setText(s);
					CharSequence charSequence = mEditText.getText();
					mEditText.setSelection(charSequence.length());
					mEditText.setError(mContext.getString(R.string.password_length_more_max));
					mTextHandler.sendEmptyMessageDelayed(MSG_REMOVE_TEXT_ERROR, MSG_REMOVE_DELAY_TIME);
				}
			}
		});
		
		mCopyEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length() > PASSWORD_MAX_LENGTH){
					s.delete(PASSWORD_MAX_LENGTH, s.toString().length());
					mCopyEditText.setText(s);
					CharSequence charSequence = mCopyEditText.getText();
					mCopyEditText.setSelection(charSequence.length());
					mCopyEditText.setError(mContext.getString(R.string.password_length_more_max));
					mTextHandler.sendEmptyMessageDelayed(MSG_REMOVE_COPY_TEXT_ERROR, MSG_REMOVE_DELAY_TIME);
				}
			}
		});
		
		mValidateEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length() > PASSWORD_MAX_LENGTH){
					s.delete(PASSWORD_MAX_LENGTH, s.toString().length());
					mValidateEditText.setText(s);
					CharSequence charSequence = mValidateEditText.getText();
					mValidateEditText.setSelection(charSequence.length());
					mValidateEditText.setError(mContext.getString(R.string.password_length_more_max));
					mTextHandler.sendEmptyMessageDelayed(MSG_REMOVE_VALIDATE_TEXT_ERROR, MSG_REMOVE_DELAY_TIME);
				}
			}
		});
	}
	
    
	protected void disableInputMethod(int id) {    	  
         EditText pwdEditText = findViewById(id);
    }  
    
    /**
     * Returns the field's text, or null when no view has this id, as with the -1 from
     * getVisiblePwdId; validatePwdLength treats that null as empty.
     */
    protected String getInputValue(int id) {
        String value = null;
        EditText enditText = findViewById(id);
        if(enditText != null){
        	value = enditText.getText().toString();
        }
        return value;
    }

    /**
     * The id must name an existing EditText, because the result is dereferenced without a check.
     * The text is cleared only when it is non-empty, so an empty field gets no setText call and
     * fires no watchers.
     */
    protected void clearInputValue(int id) {    	  
        EditText pwdEditText = findViewById(id);
        if(pwdEditText.getText().length() > 0 ){
       	 	pwdEditText.setText("");
        }
    }

    /**
     * Get the Id of current visible password edittext, that is one of mPwdId, mPwdValidateId and mPwdCopyId.
     * @return
     */
    protected int getVisiblePwdId(){
    	// Checks the rows in the order main, copy, validate, so if several are visible the main
    	// one wins, then copy. Returns -1 when none is visible.
    	if(mPwdInputNumAndTipsView.getVisibility() == View.VISIBLE){
    		return mPwdId;
    	}else if(mPwdInputNumAndTipsCopyView.getVisibility() == View.VISIBLE){
    		return mPwdCopyId;
    	}
    	else if(mPwdInputNumAndTipsValidateView.getVisibility() == View.VISIBLE){
    		return mPwdValidateId;
    	}
    	return -1;
    }
    
    protected int[] getNumericKeyIds(){
    	return null;
    }
    
    protected abstract void doOKButtonJob();
    
    protected abstract void doCancelButtonJob();
    
    
    protected int getPwdCopyIds(){
    	return mPwdCopyId;
    }
    
    protected int getPwdIds(){
    	return mPwdId;
    }
    
    protected int getPwdValidateIds(){
    	return mPwdValidateId;
    }
    
    /**
     * Returns true only when the value is non-empty, the path is non-null and
     * EncryptionHelper.validate accepts the password for the file; otherwise it returns false
     * without reading the file. For category 1, a directory path is replaced by the file that
     * NoteEncrypteVerify.getFirstPage returns, so a folder is checked through that one file. Other
     * categories use the path as given.
     */
    protected boolean validatePassword(String value, String filePath, int category) {
    	boolean isStaffEmpty = false;
    	if(null!=filePath && !TextUtils.isEmpty(value)){
    		File encryptedFile;
			if(category == 1){
				encryptedFile = new File(filePath);
				if(encryptedFile.isDirectory()){
					encryptedFile = NoteEncrypteVerify.getFirstPage(filePath);
				}
			}else{
				encryptedFile = new File(filePath);
			}
    		isStaffEmpty = EncryptionHelper.validate(encryptedFile, value) ? true : false;
    	}
    	return isStaffEmpty;
    }

    protected void setTitle(int titleId) {    
    	 mTitleTextView.setText(titleId);
    }     
    
    /**
     * Switches only the three normal OK buttons; the split-screen OK button keeps its state.
     */
    protected void setOKButtonsClickable(boolean clickable) { 
        mOKButton.setClickable(clickable);
        mOKButtonValidate.setClickable(clickable);
        mOKButtonCopy.setClickable(clickable);
    }
    
    /**
     * Verify password whether meet length of 6~32.
     * @param pwd
     * @return        if meet the demand, return null; otherwise, return description.
     */
    protected String validatePwdLength(String pwd){
    	// Tests in order for empty or null, too short and too long, and returns the first matching
    	// message. For example, "abc" gives the below-minimum text, and any string of 6 to 32
    	// characters gives null.
    	return TextUtils.isEmpty(pwd) ? mContext.getString(R.string.encryption_tips) : 
	    	 (pwd.length() < PASSWORD_MIN_LENGTH) ? mContext.getString(R.string.password_length_less_min) : 
	    	 (pwd.length() > PASSWORD_MAX_LENGTH) ? mContext.getString(R.string.password_length_more_max) : null;
    }
    
}
