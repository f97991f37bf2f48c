/*
 * Shows one of several guide popups at a given position over an EnoteInputEditor. showInPosition
 * inflates a layout and sets a fixed size only when the requested type differs from the previous
 * one, then either moves the open popup or shows it. Taps inside the popup call back into the
 * editor. One link passes the current type to resetGuideParam. The other opens the input window
 * and posts a cursor change. Every tap then dismisses the popup.
 */
package com.elnovex.enote.draft.function.guide;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.input.EnoteInputEditor;

public class GuideDialog extends PopupWindow implements View.OnClickListener{
	
	private static final String TAG = "GuideDialog";
	
	private EnoteInputEditor mEnoteInputEditor; 
	
	private int mType  ;
	
	public static final int GUIDE_SHOW_INPUT_WINDOW = 100;
	public static final int GUIDE_SHOW_INPUT_METHOD = 101;
	public static final int GUIDE_SHOW_SELECTION = 102;
	public static final int GUIDE_SHOW_GUESTURE = 103;
	public static final int GUIDE_SHOW_GUESTURE_WITHOUT_REMIND = 104;
	
	public GuideDialog(EnoteInputEditor enoteInputEditor){
		super(enoteInputEditor.getContext());
		mEnoteInputEditor = enoteInputEditor;
		// A transparent background is set together with outside touchability, so touches outside
		// the popup reach PopupWindow's outside handling.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id== R.id.not_remind){
			mEnoteInputEditor.resetGuideParam(mType);
			dismiss();
		}else if(id == R.id.remind_text){
			mEnoteInputEditor.showInputWindow(0, 0);
			mEnoteInputEditor.getEnoteEditor().getEditorCursor().postCursorChange();
			dismiss();
		}else{
			dismiss();
		}
	}
	
	public void showInPosition(View view , int x , int y , int type){
		// mType starts at 0, which matches no guide constant, so the first call always inflates. A
		// repeated type reuses the current content and size.
		if (mType != type){
			mType = type;
			LayoutInflater inflater = LayoutInflater.from(mEnoteInputEditor.getContext());
			View contentView = null;
			if (mType == GUIDE_SHOW_INPUT_WINDOW){//输入窗口提示
				contentView = inflater.inflate(R.layout.guide_window, null);
				// PopupWindow sizes are in pixels, fixed per layout.
				setWidth(160);
				setHeight(40);
			}else if (mType == GUIDE_SHOW_INPUT_METHOD){//切换输入法提示
				contentView = inflater.inflate(R.layout.guide_input, null);
				setWidth(328);
				setHeight(118);
			}else if (mType == GUIDE_SHOW_SELECTION){//选取手势提示
				contentView = inflater.inflate(R.layout.guide_select, null);
				setWidth(330);
				setHeight(290);
			}else if (mType == GUIDE_SHOW_GUESTURE){//手势提示
				contentView = inflater.inflate(R.layout.guide_guester, null);
				setWidth(330);
				setHeight(346);
			}else if (mType == GUIDE_SHOW_GUESTURE_WITHOUT_REMIND){
				contentView = inflater.inflate(R.layout.guide_guester, null);
				contentView.findViewById(R.id.not_remind).setVisibility(View.GONE);
				setWidth(330);
				setHeight(346);
			}else {
				dismiss();
			}
			if (contentView != null) {
				// Only the input-window layout wires remind_text. Every other layout wires
				// not_remind, which the WITHOUT_REMIND variant has already hidden.
				if(mType== GUIDE_SHOW_INPUT_WINDOW){
					contentView.findViewById(R.id.remind_text).setOnClickListener(this);
				}else {
					contentView.findViewById(R.id.not_remind).setOnClickListener(this);
				}
				setContentView(contentView);
			}
		}
		if(isShowing()){
			// Passing -1 for width and height keeps the current size, so an open popup only moves
			// to x, y.
			super.update(x, y, -1, -1);
		}else{
			try{
				// If the anchor's window token is no longer valid, the exception is swallowed and
				// the popup stays hidden.
				showAtLocation(view, Gravity.LEFT|Gravity.TOP, x, y);
			}catch(WindowManager.BadTokenException e){
			}
		}
	}
	
	public int getType() {
		return mType;
	}
}
