/*
 * Wraps an already inflated panel that holds a FreeInputControlBtnView and two info text views,
 * forwarding listeners to the button view, updating the line and word texts, and showing or hiding
 * the whole panel.
 */
package com.elnovex.enote.draft.input;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.elnovex.enote.draft.R;

public class FreeInputControlWindow {
	private View contentView;
	private FreeInputControlBtnView mFreeInputControlBtnView;
	private TextView mLineInfo;
	private TextView mWordsInfo;
	
	public FreeInputControlWindow(View contentView) {
		this.contentView = contentView;
		mFreeInputControlBtnView = contentView.findViewById(R.id.free_mode_control_view);
		mLineInfo = contentView.findViewById(R.id.line_info);
		mWordsInfo = contentView.findViewById(R.id.word_info);
	}
	
	public void setInputResultListener(HandInputView.InputResultListener inputResultListener) {
		mFreeInputControlBtnView.setInputResultListener(inputResultListener);
	}
	
	public void setInputModeChangeListener(View.OnClickListener listener) {
		// Replaces the click listener that FreeInputControlBtnView set on this button, so its own
		// switch-button branch stops running once this is called.
		mFreeInputControlBtnView.findViewById(R.id.switch_window_input_mode_btn).setOnClickListener(listener);
	}
	
	/**
	 * @param info 行信息
	 */
	public void setLineInfo(String info) {
		mLineInfo.setText(info);
		//文字改变后mLineInfo的大小可能改变，需要手动调用requestLayout刷新父窗口大小
		mLineInfo.getParent().requestLayout();
	}
	
	/**
	 * @param info 字数信息
	 */
	public void setWordsInfo(String info) {
		mWordsInfo.setText(info);
		// Same relayout as in setLineInfo, since new text can change the view's size.
		mWordsInfo.getParent().requestLayout();
	}
	
	public void show() {
		// A panel that is already shown skips the animation, so repeated calls do not restart the
		// fade.
		if (contentView != null && !contentView.isShown()) {
			AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(200);
			contentView.startAnimation(animation);
			contentView.setVisibility(View.VISIBLE);
		}
	}
	
	public void dismiss() {
		if (contentView != null) {
			// Hides at once with GONE, without a fade, and frees the panel's layout space.
			contentView.setVisibility(View.GONE);
		}
	}
}
