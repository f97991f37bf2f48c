/*
 * Extends a free-input edit text so that each candidate update from the base class goes to a
 * registered listener together with the current cursor position. The other overrides only call
 * super, so their behavior stays the base class's.
 */
package com.lornevan.enote.notepad.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elnovex.freeinputeditor.FreeInputEditText;

public class NoteFreeInputEditText extends FreeInputEditText {
    
    public NoteFreeInputEditText(Context context) {
        super(context);
    }
    
    public NoteFreeInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public NoteFreeInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Receives recognized text candidates: selStart comes from the updateCandidate index, and
     * selEnd from the cursor position at the moment of the update.
     */
    public interface OnSelectAnalyzerTextCandidateListener {
        /**
         * 选取到有效的识别的文字.
         * @param selStart
         * @param selEnd
         * @param predictStr
         */
        public void selectAnalyzerText(int selStart, int selEnd, String predictStr);
    }
    
    /**
     * Null until set; while it is null, candidate updates are dropped.
     */
    private OnSelectAnalyzerTextCandidateListener onSelectAnalyzerTextCandidateListener;
    
    public void setOnSelectAnalyzerTextCandidateListener(OnSelectAnalyzerTextCandidateListener onSelectAnalyzerTextCandidateListener) {
        this.onSelectAnalyzerTextCandidateListener = onSelectAnalyzerTextCandidateListener;
    }
    
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }
    
    @Override
    public void onScrollChanged(int horiz, int vert) {
        super.onScrollChanged(horiz, vert);
    }
    
    @Override
    public void updateCandidate(int i, String candidate) {
        // super.updateCandidate is never called from this override, whether or not a listener is
        // set.
        if (onSelectAnalyzerTextCandidateListener != null) {
            // The index i is passed as the start and the cursor as the end; e.g. i 3 with the
            // cursor at 7 reports selStart 3 and selEnd 7.
            onSelectAnalyzerTextCandidateListener.selectAnalyzerText(i, getCursorPositon(), candidate);
        }
    }
    
    @Override
    public void selectCandidate(String text, boolean isVoice) {
        super.selectCandidate(text, isVoice);
    }
    
    @Override
    public void deleteCandidate(int length) {
        super.deleteCandidate(length);
    }
    
}
