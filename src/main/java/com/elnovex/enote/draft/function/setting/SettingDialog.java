/*
 * Shows a modal settings form for the recognition engine, paragraph indent, pen stroke width and
 * pen colour, and applies confirmed choices to the editor and to SharedPreferences. Each show()
 * reloads the saved values into mSettingInfo and pushes them into the widgets, so edits left
 * behind by a cancel are discarded. On confirm, createSettingInfo reads the widgets into a fresh
 * SettingInfo, and applyNewSetting compares it field by field with mSettingInfo, then writes and
 * applies only what changed. A change to indent or width triggers a relayout of the editor's
 * paragraphs, and every dismiss asks the soft keyboard manager to show the keyboard again after a
 * delay.
 */
package com.elnovex.enote.draft.function.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.input.EnoteInputEditor;
import com.elnovex.enote.draft.input.HandInputView;
import com.elnovex.enote.draft.input.SoftKeyboardManager;
import com.elnovex.enote.draft.widget.StrokeColorPickButton;
import com.elnovex.pennable.content.ink.DrawingAttributes;
import com.elnovex.pennable.enote.content.Paragraphs;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphsCache;

public class SettingDialog extends Dialog implements View.OnClickListener {
    /**
     * Width levels in unscaled units; applyNewSetting multiplies them by display density before
     * handing them to the pens.
     */
    private static final float WRITING_STROKE_WIDTH_THIN = 2;
    private static final float WRITING_STROKE_WIDTH_NORMAL = 3;
    private static final float WRITING_STROKE_WIDTH_THICK = 4;
    /**
     * Saved under "recognize_engine"; the form treats any value other than RECOG_HW as the VO
     * option.
     */
    public static final int RECOG_HW = 1;
    public static final int RECOG_VO = 2;

    private Context mContext;
    private EnoteEditor mEditor;
    private EnoteInputEditor mInputEditor;
    /**
     * The last saved settings as loaded by show(); applyNewSetting compares against it and updates
     * it as it writes.
     */
    private SettingInfo mSettingInfo;
    private View mView;

    public SettingDialog(Context context, EnoteInputEditor inputEditor) {
        super(context, R.style.DialogStyle);
        // With a null editor the constructor stops here after printing a stack trace, leaving the
        // layout, listeners and settings unset.
        if (inputEditor == null) { // Unexpected case
            new NullPointerException("SettingDialog init inputEditor is null")
                    .printStackTrace();
            return;
        }
        mContext = context;
        mInputEditor = inputEditor;
        mEditor = mInputEditor.getEnoteEditor();
        mSettingInfo = new SettingInfo();

        mView = LayoutInflater.from(context).inflate(
                R.layout.setting_dialog, null);
        setContentView(mView);
        setTitle(R.string.setting_dialog_title);
        getWindow().setGravity(Gravity.CENTER);
        // The attributes object from getWindow() is changed in place to size the dialog from
        // dimension resources.
        getWindow().getAttributes().width = (int) mContext.getResources()
                .getDimension(R.dimen.setting_dialog_width);
        getWindow().getAttributes().height = (int) mContext.getResources()
                .getDimension(R.dimen.setting_dialog_height);
        mView.findViewById(R.id.setting_dialog_confirm)
                .setOnClickListener(this);
        mView.findViewById(R.id.setting_dialog_cancel)
                .setOnClickListener(this);

    }

    @Override
    public void show() {
        // Reloading before refreshUI makes the widgets show the stored values, not choices left
        // over from an earlier cancelled showing.
        mSettingInfo.resetInfo();
        refreshUI();
        super.show();
    }

    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.setting_dialog_confirm) {
            applyNewSetting();
            dismiss();
        } else if (id == R.id.setting_dialog_cancel) {
            dismiss();
        }
    }

    private void applyNewSetting() {
        applyNewSetting(createSettingInfo());
    }

    private SettingInfo createSettingInfo() {
        SettingInfo info = new SettingInfo();

        int id = ((RadioGroup) mView.findViewById(R.id.setting_recog))
                .getCheckedRadioButtonId();
        // Any id other than the handwriting button maps to RECOG_VO, including -1 when no button
        // is checked.
        if (id == R.id.setting_recog_hw) {
            info.mRecogEngine = RECOG_HW;
        } else {
            info.mRecogEngine = RECOG_VO;
        }

        info.mParagraphIndent = ((Switch) mView
                .findViewById(R.id.setting_paragraph_indent)).isChecked();

        id = ((RadioGroup) mView.findViewById(R.id.setting_writing_stroke_width)).getCheckedRadioButtonId();
        // Same fallback pattern: any id other than thin or normal is taken as thick.
        if (id == R.id.setting_writing_stroke_width_thin) {
            info.mWritingStrokeWidth = WRITING_STROKE_WIDTH_THIN;
        } else if (id == R.id.setting_writing_stroke_width_normal) {
            info.mWritingStrokeWidth = WRITING_STROKE_WIDTH_NORMAL;
        } else {
            info.mWritingStrokeWidth = WRITING_STROKE_WIDTH_THICK;
        }

        info.mWritingStrokeColor = ((StrokeColorPickButton) mView
                .findViewById(R.id.setting_writing_color)).getColor();

        return info;
    }

    /**
     * Each setting is applied only when it differs from mSettingInfo, and mSettingInfo is updated
     * to match, so confirming the same form a second time changes nothing. Width and indent
     * changes share one relayout pass at the end, while a colour change only updates the pens.
     */
    private void applyNewSetting(SettingInfo info) {
        boolean isChangedWritingStrokeOrParagraph = false;
        SharedPreferences pref = mContext.getSharedPreferences("enote_document_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // recognize engine
        if (mSettingInfo.mRecogEngine != info.mRecogEngine) {
            mSettingInfo.mRecogEngine = info.mRecogEngine;
            editor.putInt("recognize_engine", mSettingInfo.mRecogEngine);
        }
        // paragraph indent
        if (mSettingInfo.mParagraphIndent != info.mParagraphIndent) {
            isChangedWritingStrokeOrParagraph = true;

            mSettingInfo.mParagraphIndent = info.mParagraphIndent;
            Paragraphs paragraphs = mEditor.getEnoteLayout().getParagraphs();
            // Cached paragraph renderings are cleared before the indent spans change.
            if (ParagraphsCache.getInstance() != null) {
            	ParagraphsCache.getInstance().clear();
            }
	        for (int i = 0; i < paragraphs.count(); i ++){
	        	ParagraphNode paragraph = (ParagraphNode)paragraphs.getParagraph(i);
	        	// SPAN_INCLUSIVE_INCLUSIVE over the whole text and stroke content keeps text added
	        	// at either end of a paragraph inside the indent span.
	        	paragraph.getTextEditable().setSpan(new ParaIndentSpan(mSettingInfo.mParagraphIndent),
	        			0, paragraph.getTextEditable().length(), 
	        			Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	        	paragraph.getStrokeEditable().setSpan(new ParaIndentSpan(mSettingInfo.mParagraphIndent),
	        			0, paragraph.getStrokeEditable().length(), 
	        			Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	        	paragraph.invalidate();
	        }
            editor.putBoolean("paragraph_indent", mSettingInfo.mParagraphIndent);
            // The indent is written into the paragraph content, so the document is marked
            // modified; width and colour changes do not mark it.
            mEditor.setModified(true);
        }
        // writing stroke
        if (mSettingInfo.mWritingStrokeWidth != info.mWritingStrokeWidth) {
            isChangedWritingStrokeOrParagraph = true;

            mSettingInfo.mWritingStrokeWidth = info.mWritingStrokeWidth;
            // The key spelling "writing_storke_width" must match the one read in resetInfo.
            editor.putFloat("writing_storke_width", mSettingInfo.mWritingStrokeWidth);
            final float density = getContext().getResources().getDisplayMetrics().density;
            DrawingAttributes drawingAttributes = mInputEditor.getFreeInputView().getPennableLayout()
                    .getDrawingAttributes();
            // Pen width is the chosen level times density; NORMAL 3 at density 2.0 gives 6 pixels,
            // while mEditor.setStrokeWidth below receives the unscaled 3.
            drawingAttributes.setWidth(mSettingInfo.mWritingStrokeWidth * density);
            final HandInputView handInputView = (HandInputView) mInputEditor.getEnoteInputWindow().getHandInputView();
            // The hand input view may be absent, so it is updated only when present; the free
            // input view is always updated.
            if (handInputView != null) {
                handInputView.getPennableLayout().getDrawingAttributes()
                        .setWidth(mSettingInfo.mWritingStrokeWidth * density);
            }
            mEditor.setStrokeWidth(mSettingInfo.mWritingStrokeWidth);
        }
        if (mSettingInfo.mWritingStrokeColor != info.mWritingStrokeColor) {
            mSettingInfo.mWritingStrokeColor = info.mWritingStrokeColor;
            editor.putInt("writing_stroke_color", mSettingInfo.mWritingStrokeColor);
            mInputEditor.getFreeInputView().getPennableLayout()
                    .getDrawingAttributes()
                    .setColor(mSettingInfo.mWritingStrokeColor);
            final HandInputView handInputView = (HandInputView) mInputEditor.getEnoteInputWindow().getHandInputView();
            if (handInputView != null) {
                handInputView.getPennableLayout().getDrawingAttributes()
                        .setColor(mSettingInfo.mWritingStrokeColor);
            }
        }
        if (isChangedWritingStrokeOrParagraph) {
        	try {
        		// Relayout runs before the per-paragraph caches are removed and the editor is
        		// invalidated, so the redraw uses the new indent or width.
        		mEditor.getEnoteLayout().relayout();
        		Paragraphs paragraphs = mEditor.getEnoteLayout().getParagraphs();
        		for (int i = 0, n = paragraphs.count(); i < n; i ++){
        			ParagraphsCache.removeCache((ParagraphNode)paragraphs.getParagraph(i));
        		}
        		mEditor.invalidate();
        		// The cursor position is recomputed and shown 200 ms later, through the editor's
        		// message queue.
        		this.mEditor.postDelayed(
                         new Runnable() {
                    public void run() {
                        mEditor.getEditorCursor().updateCursorPosition();
                        mEditor.getEditorCursor().showCursor(true);
                    }
                }, 200);
        	} catch (Exception e) {
        		// Any failure in the relayout block is printed and swallowed, so the preference
        		// commit below still runs.
        		e.printStackTrace();
        	}
        }
        // Commits synchronously on every confirm, even when no key changed.
        editor.commit();
    }

    private void refreshUI() {
        RadioGroup rg = mView.findViewById(R.id.setting_recog);
        // Mirrors createSettingInfo: any engine value other than RECOG_HW selects the VO button.
        if (mSettingInfo.mRecogEngine != RECOG_HW) {
            rg.check(R.id.setting_recog_vo);
        } else {
            rg.check(R.id.setting_recog_hw);
        }

        ((Switch) mView.findViewById(R.id.setting_paragraph_indent))
                .setChecked(mSettingInfo.mParagraphIndent);

        rg = mView.findViewById(R.id.setting_writing_stroke_width);
        // Exact float comparison; a stored width other than 2 or 3 selects thick.
        if (mSettingInfo.mWritingStrokeWidth == WRITING_STROKE_WIDTH_THIN) {
            rg.check(R.id.setting_writing_stroke_width_thin);
        } else if (mSettingInfo.mWritingStrokeWidth == WRITING_STROKE_WIDTH_NORMAL) {
            rg.check(R.id.setting_writing_stroke_width_normal);
        } else {
            rg.check(R.id.setting_writing_stroke_width_thick);
        }
        ((StrokeColorPickButton)mView.findViewById(R.id.setting_writing_color))
            .setColor(mSettingInfo.mWritingStrokeColor);
    }

    /**
     * Snapshot of the four settings; resetInfo supplies defaults for any key that was never saved.
     */
    private class SettingInfo {
        private int mRecogEngine;
        private boolean mParagraphIndent;
        private float mWritingStrokeWidth;
        private int mWritingStrokeColor;

        public void resetInfo() {
            SharedPreferences pref = mContext.getSharedPreferences("enote_document_info",
                    Context.MODE_PRIVATE);
            // Defaults when nothing is stored: the handwriting engine, no indent, normal width and
            // the colour constant below.
            mRecogEngine = pref.getInt("recognize_engine", RECOG_HW);
            mParagraphIndent = pref.getBoolean("paragraph_indent", false);
            mWritingStrokeWidth = pref.getFloat("writing_storke_width",
            		WRITING_STROKE_WIDTH_NORMAL);
            mWritingStrokeColor = pref.getInt("writing_stroke_color",
                    0xFFB81D1D);
        }
    }

    /**
     * Runs for confirm, cancel and any other dismissal; after closing, it asks SoftKeyboardManager
     * to show the keyboard with a delay.
     */
    public void dismiss() {
    	Log.i("ENoteWriterActivity","settingDialog is dissmiss()");
         super.dismiss();
         SoftKeyboardManager.getInstance().showTempDelayed(true);
    }
}
