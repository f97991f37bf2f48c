/*
 * A title editor panel built on a HandwritingTextEditor. Showing it loads the current page title
 * into the edit text and plays an entry animation, and hiding it turns the soft keyboard off. Its
 * buttons copy the previous page's title, delete one character or clear all, toggle between soft
 * keyboard and handwriting, cancel, or finish. Finish sends the trimmed text to the
 * TitleChangeNotify listener only when it differs from the stored page title. The
 * isNotifyTitleChange flag suppresses one save or hide pass and then resets itself to true.
 * bindViews runs from onFinishInflate and sets the edit fields that visibility changes and clicks
 * use.
 */
package com.lornevan.enote.notepad.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.logic.model.PageModel;
import com.elnovex.widget.HandwritingTextEditor;

public class TitleInputView extends RelativeLayout {
    
    /**
     * True while the soft keyboard is requested; false means handwriting input is enabled instead.
     */
    private boolean isShowIME;
    
    private HandwritingTextEditor mInputTextView;
    /**
     * 编辑框的操作
     */
    private EditText mTitleEditText;

    public TitleInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Callers clear this to skip the next save; the next saveTitle or hide consumes it by
     * resetting it to true.
     */
    private boolean isNotifyTitleChange = true;

    public void setNotifyTitleChange(boolean isNotifyTitleChange) {
        this.isNotifyTitleChange = isNotifyTitleChange;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }
    
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Read before the branch, so both the hide and the show paths use the stored page title.
        String title = PageModel.curentPageInfo().getPageTitle();
        if (View.GONE == visibility) {
            // Hiding always switches back to handwriting and requests that the soft keyboard be
            // hidden.
            isShowIME = false;
            showIME(isShowIME);
            if ((!isNotifyTitleChange)) {// 加载页面标题时不需要调用保存
                isNotifyTitleChange = true;
                return;
            }
            
            // 当返回键，退出程序，标题隐藏不，需要保存标题
            if (!getTitle().equals(title)) {
            }
            
        } else if (visibility == View.VISIBLE) {
            // Showing overwrites any text left in the field with the stored page title.
            mTitleEditText.setText(title);
            setCursorPositionEnd();
            startDisplayAnimation();
        }
    }
    
    public interface TitleChangeNotify {
        /**
         * 标题改变的通知
         */
        public void titleChanged(String title);
    }
    
    private TitleChangeNotify titleChangeNotify;
    
    public void setTitleChangeNotify(TitleChangeNotify titleChangeNotify) {
        this.titleChangeNotify = titleChangeNotify;
    }
    
    private void startDisplayAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.title_display_animation);
        startAnimation(animation);
    }
    
    /**
     * 绑定视图.
     */
    private void bindViews() {
        mInputTextView = findViewById(R.id.title_edit);
        ImageButton btn_backspace = findViewById(R.id.btn_backspace);
        btn_backspace.setOnClickListener(clickListener);
        btn_backspace.setOnLongClickListener(longClickListener);
        findViewById(R.id.btn_copy_prev_page_title).setOnClickListener(clickListener);
        findViewById(R.id.btn_switch_keyboard).setOnClickListener(clickListener);
        findViewById(R.id.title_cancel).setOnClickListener(clickListener);
        findViewById(R.id.title_finish).setOnClickListener(clickListener);
        mTitleEditText = mInputTextView.getEditText();
        
        mTitleEditText.setTextSize(32);
        mTitleEditText.setPadding(16, 0, 16, 0);
        mTitleEditText.setHint(R.string.title_input_hint);
        mTitleEditText.setHintTextColor(this.getContext().getResources().getColor(R.color.title_input_hint));
        // Caps input at 10 characters. Text set through setText also passes this filter, so a
        // longer stored or copied title is cut to 10.
        mTitleEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        mTitleEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field switches back to handwriting. Returning true consumes every
                // touch, so the EditText never handles it itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeInput();
                }
                return true;
            }
            
        });
        mTitleEditText.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both its down and up events, so closeInput runs twice per
                // press and no newline is inserted.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    closeInput();
                    return true;
                }
                return false;
            }
        });
    }
    
    private void closeInput() {
        isShowIME = false;
        showIME(isShowIME);
        mTitleEditText.requestFocus();
    }
    /**
     * 显示输入法
     * @param flag
     */
    private void showIME(boolean flag) {
        // Handwriting is enabled exactly when the soft keyboard is not requested.
        mInputTextView.enableHandwriting(!flag);
        mInputTextView.showSoftInput(flag);
        if (flag) {
            mTitleEditText.requestFocus();
        }
    }
    
    private OnClickListener clickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            switch (v.getId()) {
                case R.id.btn_copy_prev_page_title:
                    copyPrevPageTitle();
                    setCursorPositionEnd();
                    break;
                
                case R.id.btn_backspace:
                    onBackspaceKey();
                    break;
                case R.id.btn_switch_keyboard:
                    // Toggles the mode; e.g. from handwriting (false), one press shows the
                    // keyboard and turns handwriting off.
                    isShowIME = !isShowIME;
                    showIME(isShowIME);
                    break;
                case R.id.title_cancel:
                    // Cancel hides the panel without calling titleChangeNotify.
                    setVisibility(View.GONE);
                    break;
                case R.id.title_finish:
                    // Saving first consumes a cleared isNotifyTitleChange flag, so the hide that
                    // follows sees it as true.
                    saveTitle();
                    setVisibility(View.GONE);
                    break;
                
            }
        }
        
    };
    
    private void onBackspaceKey() {
        // Sends a Delete key press as two events that share the same down time, so the field
        // treats them as a single press of the delete key.
        long down = SystemClock.uptimeMillis();
        mInputTextView.getEditText().dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        mInputTextView.getEditText().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), down, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }
    
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        
        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.btn_backspace) { // 删除键
                // Long press clears the whole title. Returning false lets the release also fire
                // the click listener, which then sends one delete to the field that is now empty.
                mTitleEditText.setText("");
            }
            return false;
        }
    };
    
    private String getTitle() {
        if (null != mTitleEditText.getText()) {
            // Trimmed, so a title made only of spaces compares as empty.
            return mTitleEditText.getText().toString().trim();
        }
        return null;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the panel, so taps do not pass through to the views
        // behind it.
        return true;
    }
    
    public void saveTitle() {
        isShowIME = false;
        showIME(isShowIME);
        
        if ((!isNotifyTitleChange)) {// 加载页面标题时不需要调用保存
            isNotifyTitleChange = true;
            return;
        }
        String title = PageModel.curentPageInfo().getPageTitle();
        // Notifies only on a real change; e.g. a stored "Notes" and a typed " Notes " are equal
        // after trimming, so nothing is sent.
        if (!getTitle().equals(title)) {
            if (null != titleChangeNotify) {
                titleChangeNotify.titleChanged(getTitle());
            }
        }
    }
    
    /**
     * 复制笔记本上一页标题
     */
    private void copyPrevPageTitle() {
        int pageNumber = PageModel.curentPageInfo().getPageNumber();
        // Below 2 there is no previous page to copy from, so the field is left unchanged.
        if (pageNumber < 2) {
            return;
        }
        pageNumber--;
        String title = PageModel.loadTitle(pageNumber);
        // A missing or empty previous title leaves the current text as it is rather than clearing
        // it.
        if (title == null || "".equals(title)) {
            return;
        } else {
            mTitleEditText.setText(title);
        }
    }
    
    /**
     * 设置光标至末尾
     */
    private void setCursorPositionEnd() {
        
        Editable etext = mTitleEditText.getText();
        // setSelection is skipped on empty text, but focus is requested either way.
        if (null != etext && etext.length() > 0) {
            mTitleEditText.setSelection(etext.length());
        }
        
        mTitleEditText.requestFocus();
        
    }
    
}
