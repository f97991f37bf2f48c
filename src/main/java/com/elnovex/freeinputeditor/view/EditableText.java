package com.elnovex.freeinputeditor.view;

import android.view.View;

import com.elnovex.freeinputeditor.FreeEditTextView;

/**
 * A text area edited with pen, finger and side key: what an editor hosting one (for example
 * EditableTextView) may ask of it.
 */
public interface EditableText {

    /** Sets the drawable of the text cursor. */
    void setCursorDrawableRes(int drawableRes);

    void setEditableTextListener(EditableTextListener listener);

    void setClickEventistener(ClickEventListener listener);

    /** Moves the paste popup to the cursor, or shows it there when the clipboard holds text. */
    void updateSideKeyActionPopup();

    /** Where the character at offset stands in the text, or null before the text is laid out. */
    FreeEditTextView.PositionInfo getOffsetPositonInfo(int offset);

    /** Deletes up to length characters before the cursor. */
    void delete(int length);

    void deleteSelection();

    void setEditabkeTextHint(String hint);

    void setEditabkeTextHintTextColor(int color);

    /** The view that shows the text. */
    View getShowView();

    /** Changes of the text, its selection, its mode and its scroll. */
    interface EditableTextListener extends FreeEditTextView.FreeEditTextListener {
    }

    /** Clicks that the text area does not act on itself. */
    interface ClickEventListener {
        void onFiguerClicked();

        void onSideKeyClicked();
    }
}
