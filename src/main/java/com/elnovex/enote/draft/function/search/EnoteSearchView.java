/*
 * A search bar view that inflates its layout when attached and lets the user write or type a
 * keyword into a handwriting editor. It passes every text change and button press to a
 * SearchControlListener. Next and previous send non-empty keywords, and cancel notifies the
 * listener, hides the bar and restores input on the host activity. The keyboard button switches
 * between handwriting and the soft keyboard through mShowIME and showIME, and it hides or shows
 * the activity's free input control window at the same time. onClick casts the Context to
 * ENoteWriterActivity, so the view only works inside that activity.
 */
package com.elnovex.enote.draft.function.search;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.elnovex.enote.draft.ENoteWriterActivity;
import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.input.SoftKeyboardManager;
import com.elnovex.enote.draft.util.UMengAgent;
import com.elnovex.widget.HandwritingTextEditor;

public class EnoteSearchView extends FrameLayout implements View.OnClickListener {
    private Context mContext;

    /**
     * Editor that accepts both handwriting strokes and typed text; it is set only once the view is
     * attached.
     */
    private HandwritingTextEditor mInputTextView;

    /**
     * True while the soft keyboard is the input mode; false while handwriting is active.
     */
    private boolean mShowIME = false;

    private SearchControlListener mSearchControlListener;

    public EnoteSearchView(Context context) {
        super(context);
        mContext = context;
    }

    public EnoteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EnoteSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The children and listeners exist only after attachment, so showIME and onClick depend on
        // the view having been attached.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.enote_search_view, null, false);
        this.addView(view);

        mInputTextView = view.findViewById(R.id.enote_search_input_view);
        mInputTextView.getInkCanvas().setStrokeWidth(3.5f);

        mInputTextView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mSearchControlListener != null) {
                    // Reports the keyword after every edit, including deletions caused by the
                    // backspace button.
                    mSearchControlListener.searchConditionChanged(editable.toString());
                }
            }
        });
        EditText text = mInputTextView.getEditText();
        text.setTextSize(32);
        text.setPadding(20, 0, 20, 0);
        // Limits the keyword to 12 characters; the filter drops anything beyond that.
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        text.setHint(R.string.msg_write_key_word_hint);
        text.requestFocus();
        text.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes every touch, so the EditText's own touch handling never
                // runs. A press while the keyboard mode is on switches back to handwriting.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mShowIME) {
                        mShowIME = false;
                        showIME(mShowIME);
                        mInputTextView.getEditText().requestFocus();
                    }
                }
                return true;
            }
        });

        view.findViewById(R.id.search_input_back_btn).setOnClickListener(this);
        view.findViewById(R.id.search_next_btn).setOnClickListener(this);
        view.findViewById(R.id.search_prev_btn).setOnClickListener(this);
        view.findViewById(R.id.search_keyboard_btn).setOnClickListener(this);
        view.findViewById(R.id.search_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ENoteWriterActivity act = (ENoteWriterActivity) mContext;
        int id = view.getId();
        if (id == R.id.search_input_back_btn) {
            long eventTime1 = SystemClock.uptimeMillis();
            // Sends a down and up DEL key pair with the same down time, so the EditText deletes
            // one character as if from the soft keyboard.
            KeyEvent event = new KeyEvent(eventTime1, eventTime1,
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD
                            | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            mInputTextView.getEditText().dispatchKeyEvent(event);

            event = new KeyEvent(SystemClock.uptimeMillis(), eventTime1, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0, 0,
                    0, 0, KeyEvent.FLAG_SOFT_KEYBOARD
                    | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            mInputTextView.getEditText().dispatchKeyEvent(event);
            UMengAgent.onEvent(getContext(), "draft_search_click_backspace");
        } else if (id == R.id.search_next_btn) {
            Editable str = mInputTextView.getEditText().getText();
            // An empty keyword is ignored. The analytics event records the keyword's length as a
            // string, not the keyword itself.
            if (mSearchControlListener != null && str != null && str.toString().length() > 0) {
                mSearchControlListener.searchNext(str.toString());
                UMengAgent.onEvent(getContext(), "draft_search_click_next", str.length() + "");
            }
        } else if (id == R.id.search_prev_btn) {
            Editable str = mInputTextView.getEditText().getText();
            if (mSearchControlListener != null && str != null && str.toString().length() > 0) {
                mSearchControlListener.searchPrev(str.toString());
                UMengAgent.onEvent(getContext(), "draft_search_click_prev", str.length() + "");
            }
        } else if (id == R.id.search_keyboard_btn) {
            // Flips the mode. The free input window is dismissed while the keyboard is shown and
            // shown again when handwriting returns.
            mShowIME = !mShowIME;
            showIME(mShowIME);
            if (mShowIME) {
                act.getEnoteInputEditor().getFreeInputControlWindow().dismiss();
            } else {
                act.getEnoteInputEditor().showFreeInputControlWindow();
            }

            UMengAgent.onEvent(getContext(), "draft_search_show_ime");
        } else if (id == R.id.search_cancel_btn) {
            if (mSearchControlListener != null) {
                mSearchControlListener.searchCancel();
            }
            cleanInputView();
            showIME(false);
            setVisibility(View.GONE);

            // If SoftKeyboardManager reports that it had hidden the keyboard, the keyboard is
            // shown again; otherwise the editor's input method is set to 11.
            if (SoftKeyboardManager.getInstance().isHasHide()) {
                SoftKeyboardManager.getInstance().showTempDelayed(false);
            } else {
                act.getEnoteInputEditor().setInputMethod(11);
            }

            UMengAgent.onEvent(getContext(), "draft_search_completed");
        }
    }

    public void cleanInputView() {
    }


    /**
     * The parameter shadows the field. Handwriting is enabled exactly when the soft keyboard is
     * hidden.
     */
    private void showIME(boolean mShowIME) {
        this.mInputTextView.enableHandwriting(!mShowIME);
        this.mInputTextView.showSoftInput(mShowIME);
        if (mShowIME) {
            this.mInputTextView.getEditText().requestFocus();
        }
    }

    public void setSearchControlListener(SearchControlListener searchControlCallBack) {
        this.mSearchControlListener = searchControlCallBack;
    }

    /**
     * Callbacks for the owner of the bar; each method that takes a key receives the current
     * keyword text.
     */
    public interface SearchControlListener {
        void searchConditionChanged(String key);

        void searchPrev(String key);

        void searchNext(String key);

        void searchCancel();
    }
}
