/*
 * Provides an abstract dialog that inflates a layout resource in onCreate, hooks its ok and cancel
 * buttons to itself, and passes their clicks to the subclass hooks doOKButtonJob and
 * doCancelButtonJob. The layout id must be given to the constructor or to setLayoutResID before
 * the dialog is created. initView runs after the buttons are looked up, so subclasses can use
 * mOkButton and mCancelButton there. A Handler clears the name field's error when it receives
 * MSG_REMOVE_TEXT_ERROR. One popup window is tracked, so each new popup replaces the one before
 * it.
 */
package com.elnovex.enote.entry.encryption;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.shared.encryption.utils.ENoteToast;

public abstract class BaseEditDialog extends Dialog implements View.OnClickListener {
    public static final int DIALOG_OF_FOLDER = 0;
    public static final int DIALOG_OF_NOTE = 1;
    public static final int DIALOG_OF_DRFT = 2;
    public static final int DIALOG_OF_DRAW = 3;
    public static final int DIALOG_OF_CLIP = 4;
    
    protected final int MSG_REMOVE_TEXT_ERROR = 1;
    /**
     * Delay in milliseconds (2000, two seconds), defined next to MSG_REMOVE_TEXT_ERROR.
     */
    protected final long MSG_REMOVE_DELAY_TIME = 2000;
    
    protected final int FILE_NAME_MAX_LENGTH = 10;
    
    protected Context mContext;
    public Button mOkButton;
    public Button mCancelButton;
    protected EditText mNameEdit;
    
    private PopupWindow mPopupWindow = null;
    /**
     * Stays 0 when the one-argument constructor is used, unless setLayoutResID is called before
     * onCreate hands this value to setContentView.
     */
    private int mLayoutResID;
    
    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates the dialog. Only MSG_REMOVE_TEXT_ERROR is acted on, and other codes are ignored. A
     * null mNameEdit is skipped.
     */
    protected Handler mTextHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REMOVE_TEXT_ERROR){
                if (null != mNameEdit) {
                    mNameEdit.setError(null);
                }
            }
        }
    };
    
    public BaseEditDialog(Context context){
        super(context);
        this.mContext = context;
    }
    
    public BaseEditDialog(Context context ,final int layoutResID){
        super(context);
        this.mContext = context;
        this.mLayoutResID = layoutResID;
    }
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initBaseButtons, because findViewById searches only
        // the inflated layout.
        setContentView(mLayoutResID);
        
        initBaseButtons();
        initView();
    }
    
    private void initBaseButtons(){
        mOkButton = findViewById(R.id.ok_button);
        mCancelButton = findViewById(R.id.cancel_button);
        // If either button is missing from the layout, neither button gets this listener. Clicks
        // then never reach the abstract hooks, although the button that was found stays assigned.
        if(null ==mOkButton || null == mCancelButton){
            return;
        }

        mOkButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
         // Dispatches by view id. Any other view that uses this listener falls through both
         // branches and does nothing.
         int id = v.getId();
         if (id == R.id.ok_button) {
             doOKButtonJob();
         } else if (id == R.id.cancel_button) {
             doCancelButtonJob();
         }
    }

    /**
     * Do the job of initialize the view.
     */
    public abstract void initView();

    /** Do the job of click ok button. */
    public abstract void doOKButtonJob();

    /** Do the job of click cancel button. */
    public abstract void doCancelButtonJob();
    
    public void showErrorToast() {
        ENoteToast.show(mContext, R.string.msg_operation_fail);
    }
    
    public void showToast(int resId) {
        ENoteToast.show(mContext, resId);
    }
    
    /**
     * Dismisses only the most recent popup. The field is not cleared, so later calls dismiss the
     * same window again.
     */
    public void removePopupWindow() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        }
    }
    
    /**
     * Shows content below edit in a 200 by 80 pixel popup, shifted by xoff and yoff. A null edit
     * does nothing. Any earlier popup is dismissed first, so at most one is visible. The popup
     * closes on a tap inside it or outside it.
     */
    public void showPopupWindow(final EditText edit, String content,int xoff,int yoff){
        if (null == edit) {
            return;
        }
        
        removePopupWindow();
        
        RelativeLayout popupLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.popup_widow, null);
        TextView textView = popupLayout.findViewById(R.id.popup_text);
        textView.setText(content);
        mPopupWindow = new PopupWindow(popupLayout, 200, 80);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(edit,xoff,yoff);
        
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();                
            }
        });
     }
    
    public void setLayoutResID(int layoutResID){
        this.mLayoutResID = layoutResID;
    }
    
    @Override
    public void show() {
        super.show();
    }
}
