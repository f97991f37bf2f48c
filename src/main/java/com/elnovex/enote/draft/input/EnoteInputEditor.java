/*
 * Hosts a note editor and a free-writing overlay inflated from one layout, and routes every input
 * result, from the handwriting window, the free-writing view, the symbol window, the control
 * window and the soft keyboard, into that editor through one shared listener. setInputMethod is
 * the single switch between window, keyboard and free-writing modes; it shows or hides each input
 * surface and the status and info bars to match. Handwritten text first goes in as underlined
 * temporary text that the next result replaces. A handler on the creating thread runs delayed mode
 * switches and guide steps, and three flags plus shared preferences limit how often each guide
 * appears.
 */
package com.elnovex.enote.draft.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.RelativeLayout;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.function.guide.GuideDialog;
import com.elnovex.enote.draft.util.Log;
import com.elnovex.enote.draft.widget.EnoteInputWindow;
import com.elnovex.pennable.content.ink.Strokes;
import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.pennable.enote.content.Word;
import com.elnovex.widget.inkBrowser.gvt.enote.WordSpan;

import java.util.ArrayList;

public class EnoteInputEditor extends RelativeLayout {
    private static final String TAG = "EnoteInputEditor";
    /**
     * Values for mInputMethod; setInputMethod treats any value other than window or keyboard as
     * free mode.
     */
    public static final int ENOTE_INPUT_METHOD_WINDOW_MODE = 10; 
    public static final int ENOTE_INPUT_METHOD_FREE_MODE = 11;
    public static final int ENOTE_INPUT_METHOD_KEYBOARD_MODE = 12;
    private EnoteEditor mEditor;
    private EnoteInputWindow mInputWindow;
    private FreeInputView mFreeInputView;
    private SymbolWindow mSymbolInputWindow;
    private Handler mHandler;
    private FreeInputControlWindow mFreeInputControlWindow;
    private View statusBar;
    private View mInfoBar;
    private static final int MSG_SHOW_GUIDE_INPUT_WINDOW = 0;
    private static final int MSG_SHOW_GUIDE_INPUT_METHOD = 1;
    private static final int MSG_SHOW_GUIDE_SELECT = 2;
    private static final int MSG_SWITCH_INPUT_METHOD = 3;
    private static final int MSG_SHOW_GUIDE_GUESTURE = 4;
    /**
     * Offsets in pixels; the code below writes its shift of 5 as a literal.
     */
    private static final int WINDOW_SHIFT_DISTANCE = -5;
    private GuideDialog mGuideDialog;
    /**
     * Starts in free mode, so onStrokeStart and updateWindowPosition act as free-writing until
     * setInputMethod is called.
     */
    private int mInputMethod = ENOTE_INPUT_METHOD_FREE_MODE;
    /**
     * Counts guide requests made by back or enter presses; inputButtonClicked stops making them
     * after three.
     */
    private int mShowGuidGuestureTime = 0;
    
    /**
     * Screen density, read once in init; the symbol window uses it to choose its x position.
     */
    private float density = 1.0f;

    public EnoteInputEditor(Context context) {
        super(context);
        init();
    }

    public EnoteInputEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EnoteInputEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * onCheckIsTextEditor always returns true, so every soft-keyboard connection comes from
     * SoftKeyboardManager and reports through mInputResultListener, the same path handwriting
     * uses.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (onCheckIsTextEditor()) {
            return SoftKeyboardManager.getInstance().getInputConnection(this, mInputResultListener);
        }
        return null;
    }
    
    /**
     * Sets up the views in order: inflate, create the handler, find the editor, then give the
     * input window and the free-writing view the shared listener. The editor is only handed to the
     * free-writing view in onAttachedToWindow.
     */
    private void init() {
    		
    		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
        
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View apkView = inflater.inflate(R.layout.input_editor, null);
        
        addView(apkView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // Created here, so messages run on the thread that builds the view.
        mHandler = new EDraftHandler();
        
        //获得EnoteEditor和EnoteInputWindow，用于输入处理
        mEditor = apkView.findViewById(R.id.editor);
        mInputWindow= new EnoteInputWindow(getContext());
        mInputWindow.setInputResultListener(mInputResultListener);
        
        mFreeInputView = apkView.findViewById(R.id.free_input_view);
        mFreeInputView.setInputResultListener(mInputResultListener);
        mFreeInputView.setDispathEventListener(mDispatchEventListener);
        mEditor.requestFocusFromTouch();
    }
    
    /**
     * Defers giving the editor to the free-writing view until the view is attached to a window.
     */
    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
    		mFreeInputView.setEnoteEditor(mEditor);
	}
    
    /**
     * Creates the symbol window only on first use and reuses it afterwards.
     */
    private void initSymbolWindow(){
        if(mSymbolInputWindow == null){
            mSymbolInputWindow = new SymbolWindow(getContext());
            mSymbolInputWindow.setInputResultListener(mInputResultListener);
        }
    }

    /**
     * Must run before setInputMethod, setLineInfo or setWordsInfo, which call the control window
     * without a null check. The mode-change button switches to window mode.
     */
    public void initFreeInputControlWindow(View freeInputControlView, View statusBar,
            View mInfoBar){
        this.statusBar = statusBar;
        this.mInfoBar = mInfoBar;
        mFreeInputControlWindow = new FreeInputControlWindow(freeInputControlView);
        mFreeInputControlWindow.setInputResultListener(mInputResultListener);
        mFreeInputControlWindow.setInputModeChangeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputMethod(EnoteInputEditor.ENOTE_INPUT_METHOD_WINDOW_MODE);
            }
        });
    }

    /**
     * Scrolls only when the cursor line is above the visible area or its bottom is below it.
     * Example: cursor bottom 900, cursor height 30, scroll 0, editor height 800: 800 < 900, so it
     * scrolls to 900 - 150 = 750; a cursor bottom of 100 gives -50, clamped to 0.
     */
    public void scrollCursorToShow() {
        Point cursorBottomPoint = mEditor.getCursorBottomPoint();
        if (mEditor.getScrollY() > cursorBottomPoint.y - mEditor.getDefaultCursorHeight()
                || mEditor.getScrollY() + mEditor.getHeight() < cursorBottomPoint.y) {
            int scrollY = cursorBottomPoint.y - mEditor.getDefaultCursorHeight() * 5;
            if (scrollY < 0) {
                scrollY = 0;
            }
            mEditor.scrollTo(0, scrollY);
        }
    }
    
    /**
     * Same as scrollCursorToShow, but the limit is half the editor height, which keeps the cursor
     * in the upper half above the handwriting window. With scroll 0, height 800 and cursor bottom
     * 500, 400 < 500 triggers a scroll to 350.
     */
    public void scrollCursorToUpArea() {
        Point cursorBottomPoint = mEditor.getCursorBottomPoint();
        if (mEditor.getScrollY() > cursorBottomPoint.y - mEditor.getDefaultCursorHeight()
                || mEditor.getScrollY() + mEditor.getHeight() / 2 < cursorBottomPoint.y) {
            int scrollY = cursorBottomPoint.y - mEditor.getDefaultCursorHeight() * 5;
            if (scrollY < 0) {
                scrollY = 0;
            }
            mEditor.scrollTo(0, scrollY);
        }
    }
    
    public void setLineInfo(String lineInfo){
        mFreeInputControlWindow.setLineInfo(lineInfo);
    }
    
    public void setWordsInfo(String wordsInfo){
        mFreeInputControlWindow.setWordsInfo(wordsInfo);
    }
    
    public EnoteEditor getEnoteEditor() {
        return mEditor;
    }

    public EnoteInputWindow getEnoteInputWindow() {
        return mInputWindow;
    }

    /**
     * Passes the mode to both handwriting surfaces so they stay in step.
     */
    public void setInputMode(int mode) {
        mInputWindow.setInputMode(mode);
        mFreeInputView.setInputMode(mode);
    }
    
    /**
     * Window mode scrolls the cursor into the upper half, shows the window at (0, 0), closes the
     * free-writing surfaces and shows the status bar. Keyboard mode closes every handwriting
     * surface and shows the keyboard and the info bar. Any other value means free mode, which
     * hides the keyboard and both bars.
     */
    public void setInputMethod(int method) {
        Log.i("ENoteWriterActivity", "setInputMethod（）= " + method);
        mInputMethod = method;
        if (method == ENOTE_INPUT_METHOD_WINDOW_MODE) {
            scrollCursorToUpArea();
            showInputWindow(0, 0);
            mEditor.getEditorCursor().postCursorChange();
            mInputWindow.cleanCandidateBar();
            mFreeInputView.setVisibility(View.GONE);
            mFreeInputView.dismissCandidateWindow();
            mFreeInputControlWindow.dismiss();
            if (statusBar != null) {
                statusBar.setVisibility(View.VISIBLE);
            }
            if (mInfoBar != null) {
                mInfoBar.setVisibility(View.GONE);
            }
        } else if (method == ENOTE_INPUT_METHOD_KEYBOARD_MODE) {
            // Tells SoftKeyboardManager that the keyboard is replacing an open handwriting window.
            if(mInputWindow.isShowing()){
                SoftKeyboardManager.getInstance().setWindow2KeyboardModelFlag(true);
            }
            if (statusBar != null) {
                statusBar.setVisibility(View.GONE);
            }
            mFreeInputView.setVisibility(View.GONE);
            mFreeInputView.dismissCandidateWindow();
            mFreeInputControlWindow.dismiss();
            onlyDismissInputWindow();
            SoftKeyboardManager.getInstance().showKeyboardInput(true, this);
            if (mInfoBar != null) {
                showInfoBar();
            }
        } else {
            // While pen selection is on, the free-writing view stays hidden; doPenSelectAction
            // shows it again when selection ends.
            if (!mEditor.isPenSelect()) {
                mFreeInputView.setVisibility(View.VISIBLE);
            }
            if (statusBar != null) {
                statusBar.setVisibility(View.GONE);
            }
            if (mInfoBar != null) {
                mInfoBar.setVisibility(View.GONE);
            }
            onlyDismissInputWindow();
            showFreeInputControlWindow();
            SoftKeyboardManager.getInstance().showKeyboardInput(false, this);
        }
    }
    
    /**
     * Slides the bar in only when it is not already shown, so repeated calls do not restart the
     * animation.
     */
    public void showInfoBar() {
        if (!mInfoBar.isShown()) {
            Animation animation = AnimationUtils.makeInAnimation(mInfoBar.getContext(), false);
            mInfoBar.startAnimation(animation);
            mInfoBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Shows the control window now and again 100 ms later on this view's message queue.
     */
    public void showFreeInputControlWindow(){
        mFreeInputControlWindow.show();
        postDelayed(new Runnable() {
            
            @Override
            public void run() {
                mFreeInputControlWindow.show();
            }
        }, 100);
    }
    
    /**
     * Keeps the last width until the editor has been measured (width 0 before layout). x is
     * shifted by the editor's left padding and y moves up 5 px. The input-method guide is queued
     * 300 ms later, once per reset of mShowGuideInput.
     */
    public void showInputWindow(int x, int y) {
        if (mInputWindow != null) {
            int width = mEditor.getWidth();
            if (width > 0) {
                mInputWindow.setWidth(mEditor.getWidth());
            }
            mInputWindow.setHeight(getContext().getResources().
                                    getDimensionPixelSize(R.dimen.inputwindow_height));
            mInputWindow.show(mEditor, x + mEditor.getPaddingLeft(), y - 5);
            
            if(mShowGuideInput){
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE_INPUT_METHOD, 300);
                mShowGuideInput = false;
            }
        }
    }
    
    /**
     * Both dismiss methods act only when the window is showing, and also close the guide dialog of
     * type 101, the input-method guide tied to this window.
     */
    public void dismissInputWindow() {
        if (mInputWindow != null && mInputWindow.isShowing()) {
            mInputWindow.dismiss();
            if(mGuideDialog != null 
                && mGuideDialog.getType() == 101){
                mGuideDialog.dismiss();
            }
        }
    }
    
    /**
     * Same guard and guide handling as dismissInputWindow, but closes the window through
     * onlyDissmiss.
     */
    public void onlyDismissInputWindow(){
        if (mInputWindow != null && mInputWindow.isShowing()) {
            mInputWindow.onlyDissmiss();
            if(mGuideDialog != null 
                && mGuideDialog.getType() == 101){
                mGuideDialog.dismiss();
            }
        }
    }
    
    public FreeInputView getFreeInputView(){
    	return mFreeInputView;
    }
    
    public void dismissCadidateWindow() {
        mFreeInputView.dismissCandidateWindow();
    }
    
    /**
     * Uses the same padding and 5 px shift as showInputWindow, so moving the window and opening it
     * put it in the same place.
     */
    public void updateInputWindow(int x, int y) {
        if (mInputWindow != null)
            mInputWindow.update(mEditor, x + mEditor.getPaddingLeft(), y - 5);
    }
    
    //设置手写框位置
    public void updateWindowPosition(int x, int y) {
        // Only window mode moves the handwriting window, opening it if needed and clearing its old
        // candidates; free and keyboard modes move the free-writing candidate window instead.
        if (mInputMethod != ENOTE_INPUT_METHOD_FREE_MODE && mInputMethod != ENOTE_INPUT_METHOD_KEYBOARD_MODE) {
            if (mInputWindow.isShowing()) {
                updateInputWindow(x, y);
                mInputWindow.cleanCandidateBar();
            } else {
                showInputWindow(x, y);
            }
        } else {
            mFreeInputView.updateCandidateWindow(mEditor, x, y);
        }
    }
    
    public int getInputMethod() {
        return mInputMethod;
    }
    
    /**
     * Cancels any pending dismiss action on the handler, then creates the dismiss action and the
     * guide dialog on first use.
     */
    private void showGuideWindow(View parent, int x, int y, int type, int duration){
        if (mGuideWindowAction != null) {
            mHandler.removeCallbacks(mGuideWindowAction);
        }
        if(mGuideWindowAction == null)
            mGuideWindowAction = new GuideWindowAction();
        if(mGuideDialog == null )
            mGuideDialog = new GuideDialog(this);
    }
    
    /**
     * Closes the guide dialog only if it is still showing.
     */
    class GuideWindowAction implements Runnable {

        @Override
        public void run() {
            if (mGuideDialog != null && mGuideDialog.isShowing()) {
                mGuideDialog.dismiss();
            }
        }
    }
    
    /**
     * Removes the pending dismiss action first, so it cannot run after the dialog has already been
     * closed here.
     */
    public void dismissGuideDialog(){
        if(mGuideWindowAction != null)
            mHandler.removeCallbacks(mGuideWindowAction);
        if(mGuideDialog != null)
            mGuideDialog.dismiss();
    }
    
    /**
     * Switches through the handler, so setInputMethod runs on the handler's thread after the
     * delay; arg1 holds the method.
     */
    public void switchInputMehtod(int inputMethod, int delayMillis){
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_SWITCH_INPUT_METHOD;
        msg.arg1 = inputMethod;
        mHandler.sendMessageDelayed(msg, delayMillis);
    }
    
    public void showGuidInputWindow(int delayMillis){
        mHandler.sendEmptyMessageDelayed(EnoteInputEditor.MSG_SHOW_GUIDE_INPUT_WINDOW, delayMillis);
    }
    
    private GuideWindowAction mGuideWindowAction;
    
    public void resetShowGuideInput(boolean flag){
        this.mShowGuideInput = flag;
    }

    public void resetShowGuideSelect(boolean flag){
        this.mShowGuideSelect = flag;
    }
    
    public void resetShowGuideGuesture(boolean flag){
        this.mShowGuideGuesture = flag;
    }
    
    /**
     * Stores false for the guide type in the "enote_document_info" preferences: 100 is the
     * input-window guide, 101 the input-method guide, 102 selection and 103 gesture. For 101 to
     * 103 the matching in-memory flag is cleared too; other types commit with no change.
     */
    public void resetGuideParam(int guideType){
        SharedPreferences preferences = mContext.getSharedPreferences("enote_document_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (guideType == 101) {
            editor.putBoolean("show_guide_input", false);
            mShowGuideInput = false;
        } else if (guideType == 100) {
            editor.putBoolean("show_guide_input_window", false);
        } else if (guideType == 102) {
            editor.putBoolean("show_guide_select", false);
            mShowGuideSelect = false;
        } else if (guideType == 103) {
            editor.putBoolean("show_guide_guesture", false);
            mShowGuideGuesture = false;
        }
        editor.commit();
    }
    
    private boolean mShowGuideInput = true;
    private boolean mShowGuideSelect = true;
    private boolean mShowGuideGuesture = true;
    
    /**
     * Turns delayed messages into guide requests with fixed positions, types 100 to 103 and a
     * 30000 value. The input-method guide is placed 150 px below the handwriting window's y
     * position.
     */
    public class EDraftHandler extends Handler {
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                case MSG_SHOW_GUIDE_INPUT_WINDOW:
                    showGuideWindow(mEditor, 40, 80, 
                                        100, 30000);
                    break;
                case MSG_SHOW_GUIDE_INPUT_METHOD:
                    showGuideWindow(mEditor, 200, 
                                        mInputWindow.getWindowPositionY() + 150, 
                                                101, 30000);
                    break;
                case MSG_SHOW_GUIDE_SELECT:
                    showGuideWindow(mEditor, 200, 600, 
                                            102, 30000);
                    break;
                case MSG_SWITCH_INPUT_METHOD:
                    setInputMethod(message.arg1);
                    break;
                case MSG_SHOW_GUIDE_GUESTURE:
                    showGuideWindow(mEditor, 200, 200, 103, 30000);
                    break;
            }
        };
    }
    
    /**
     * Forwards touch events from the free-writing overlay to the editor, so it can still scroll
     * and select through the overlay.
     */
    private FreeInputView.DispatchEventListener mDispatchEventListener = new FreeInputView.DispatchEventListener() {
        
        @Override
        public void dispatchTouchEvent(MotionEvent inputEvent) {
            mEditor.dispatchTouchEvent(inputEvent);
        }
    };
    
    public FreeInputControlWindow getFreeInputControlWindow() {
        return mFreeInputControlWindow;
    }
    
    /**
     * Receives every input result. tempInputText and inputTextResult share mTempInputCount, the
     * number of characters of temporary text still in the editor, or -1 when there is none.
     */
    private HandInputView.InputResultListener mInputResultListener = new HandInputView.InputResultListener() {
        
        private int mTempInputCount = -1;

        @Override
        public void tempInputText(String text, Strokes[] strokes) {
            // Rejects null here, unlike inputTextResult, which doSpaceKeyAction calls with null
            // strokes.
            if (text == null || strokes == null) {
                Log.e(TAG, "[tempInputText] text or strokes is null!");
                return;
            }
            // Replaces the previous guess, so only the newest temporary text stays. Example: "ab"
            // inserted with the cursor at paragraph offset 10 gives offset 8, underlines 8 to 10
            // and stores 2.
            removeLastTempText();
            mEditor.insertWords(getInputWords(text, strokes), false);
            Paragraph paragraph = mEditor.getEditorCursor().getFocusParagraph();
            int focusParagraphOffset = mEditor.getEditorCursor().getFocusParagraphOffset();
            int offset = focusParagraphOffset - text.length();
            // 0x21 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not
            // underlined.
            paragraph.getTextEditable().setSpan(new TempTextUnderlineSpan(), offset, focusParagraphOffset, 0x21);
            
            // Marks the stroke spans in the same range as temporary too, so text and ink stay
            // matched.
            WordSpan spans[] = paragraph.getStrokeEditable().getSpans(offset, focusParagraphOffset, WordSpan.class);
            for (WordSpan ws : spans) {
                ws.setTempInput(true);
            }
            
            mTempInputCount = text.length();
        }
        
        @Override
        public void inputTextResult(String text, Strokes[] strokes) {
            // Removes the temporary text before the final insert. Once the document reaches five
            // lines, the selection guide is queued a single time.
            removeLastTempText();
            mEditor.insertWords(getInputWords(text, strokes), true);
            if (mEditor.getTotalLines() >= 5 && mShowGuideSelect) {
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE_SELECT, 200);
                mShowGuideSelect = false;
            }
            mTempInputCount = -1;
        }
        
        // Deletes the temporary characters with back keys, then pops one undo entry so the
        // temporary text leaves nothing to undo.
        private void removeLastTempText() {
            if (mTempInputCount > 0) {
                mEditor.doBackKeyAction(mTempInputCount);
                mEditor.popupUndoAction(1);
            }
        }
        
        // Makes one Word per character. Strokes are paired by index and may be shorter or null:
        // "ab" with one stroke gives a second Word without penContent.
        private ArrayList<Word> getInputWords(String text, Strokes[] strokes){
            ArrayList<Word> words = new ArrayList<Word>();
            for(int i = 0; i < text.length(); i++){
                Word word = new Word();
                word.penText = "" + text.charAt(i);
                if(strokes != null && strokes.length > i){
                    word.penContent = strokes[i];
                }
                words.add(word);
            }
            return words;
        }

        @Override
        public void inputControlResult(int action, int value) {
            // Action codes: 0 enter, 1 delete (the selection if any, otherwise value characters),
            // 2 paste, 5 symbol window, 6 keyboard, 4 window and 3 free mode; others are ignored.
            switch (action) {
            case 0:
                mEditor.doEnterKeyAction();
                break;
            case 1:
                if (mEditor.isSelecting()) {
                    mEditor.doDeleteSelectAction();
                } else {
                    mEditor.doBackKeyAction(value);
                }
                break;
            case 2:
                mEditor.doPasteAction();
                break;
            case 5: {
                    int[] position = new int[2];
                    mEditor.getLocationInWindow(position);
                    initSymbolWindow();
                    // The symbol window sits 2 px above the editor's bottom. At density 2.0 its x
                    // is 59 * 2 = 118 px; otherwise half the left padding plus 8.
                    if(density == 2.0f)
                        mSymbolInputWindow.show(mEditor, (int)(density * 59), 
                                position[1] + mEditor.getHeight() - mSymbolInputWindow.getHeight() - 2);
                    else
                        mSymbolInputWindow.show(mEditor, mEditor.getPaddingLeft()/2 + 8, 
                                position[1] + mEditor.getHeight() - mSymbolInputWindow.getHeight() - 2);
                    mFreeInputView.dismissCandidateWindow();
                    break;
                }
            case 6:
                setInputMethod(EnoteInputEditor.ENOTE_INPUT_METHOD_KEYBOARD_MODE);
                break;
            case 4:
                setInputMethod(EnoteInputEditor.ENOTE_INPUT_METHOD_WINDOW_MODE);
                break;
            case 3:
                setInputMethod(EnoteInputEditor.ENOTE_INPUT_METHOD_FREE_MODE);
                break;
            default:
                break;
            }
        }

        @Override
        public void onStrokeStart() {
            if (mInputMethod == ENOTE_INPUT_METHOD_FREE_MODE) {
                scrollCursorToShow();
                mEditor.stopSelectionMode();
                if (mFreeInputView.getInputMode() == 0) {
                    CandidateWindow candidateWindow = mFreeInputView.getCandidateWindow();
                    if (candidateWindow != null && !candidateWindow.isShowing()) {
                        candidateWindow.show(mEditor, 10, 10);
                    }
                    mEditor.getEditorCursor().showCursor(true);
                    mEditor.getEditorCursor().postCursorChange();
                }
                
            }
        }

        @Override
        public void inputButtonClicked(int buttonType) {
            mFreeInputView.dismissCandidateWindow();
            if(mShowGuideGuesture && mShowGuidGuestureTime < 3 &&
                (buttonType == R.id.back_btn || buttonType == R.id.enter_btn)){
                mShowGuidGuestureTime++;
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE_GUESTURE, 100);
            }
        }
        
    };
    
    /**
     * Marks temporary handwriting text with a red underline 2 px thick.
     */
    private class TempTextUnderlineSpan extends UnderlineSpan {
        
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(Color.RED, 2);
        }
        
    }

    /**
     * Pen selection hides the free-writing overlay so strokes can select; this happens only in
     * free mode, and other modes keep their views as they are.
     */
    public void doPenSelectAction(boolean selected) {
        if (selected) {
            if (mInputMethod == ENOTE_INPUT_METHOD_FREE_MODE) {
                mFreeInputView.setVisibility(View.GONE);
            }
        } else {
            if (mInputMethod == ENOTE_INPUT_METHOD_FREE_MODE) {
                mFreeInputView.setVisibility(View.VISIBLE);
            }
        }
        if(mEditor != null){
            mEditor.setPenSelecte(selected);
        }
    }
    
    /**
     * Sends a space through the same path as handwriting, so it first replaces any temporary text.
     */
    public void doSpaceKeyAction() {
        if(mInputResultListener != null){
            mInputResultListener.inputTextResult(getContext().getString(R.string.space), null);
        }
    }
    
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

}
