/*
 * Shows a centred popup holding a text resource, which outside touches do not dismiss, while
 * DraftOnClickListener and DraftOnTouchListener are disabled. show only posts showRunnable to the
 * parent view. The runnable waits until the parent has a window token, retrying every 100 ms,
 * because showAtLocation needs one. dismiss removes any pending runnable and re-enables both
 * listeners even if the popup never appeared.
 */
package com.elnovex.enote.draft.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.util.DraftOnClickListener;
import com.elnovex.enote.draft.util.DraftOnTouchListener;

public class SaveLoadPopup extends PopupWindow {

	private Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			if (mParentView.getWindowToken() != null) {
				DraftOnClickListener.setEnable(false);
				DraftOnTouchListener.setEnable(false);
				try {
					showAtLocation(mParentView, Gravity.CENTER, 0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mParentView.postDelayed(this, 100);
			}
		}
	};

	private View mParentView;

	/**
	 * id is a string resource id and is passed straight to setText.
	 */
	public SaveLoadPopup(View parent, int id) {
		super(parent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mParentView = parent;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View layout = inflater.inflate(R.layout.save_load_popup, null);
		setContentView(layout);
		setOutsideTouchable(false);
		TextView tv = layout.findViewById(R.id.save_load_popup_text);
		tv.setText(id);
	}

	public void show() {
		mParentView.post(showRunnable);
	}

	@Override
	public void dismiss() {
		mParentView.removeCallbacks(showRunnable);
		DraftOnClickListener.setEnable(true);
		DraftOnTouchListener.setEnable(true);
		if (isShowing()) {
			super.dismiss();
		}
	}

}
