package com.lorsalia.sdk.wedgit;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of notices one after another: each stays for a few seconds, then the next one
 * slides up into its place, and after the last the first comes again.
 */
public class VerticalSwitchTextView extends AppCompatTextView {

	private static final long SWITCH_INTERVAL = 3000;
	private static final long SLIDE_DURATION = 300;

	private final List<String> mContents = new ArrayList<>();
	private int mIndex;

	private final Runnable mSwitcher = new Runnable() {
		@Override
		public void run() {
			if (mContents.size() < 2) {
				return;
			}
			mIndex = (mIndex + 1) % mContents.size();
			setTranslationY(getHeight());
			setText(mContents.get(mIndex));
			animate().translationY(0).setDuration(SLIDE_DURATION).start();
			postDelayed(this, SWITCH_INTERVAL);
		}
	};

	public VerticalSwitchTextView(Context context) {
		super(context);
	}

	public VerticalSwitchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The notices to show, starting with the first. */
	public void setTextContent(List<String> contents) {
		removeCallbacks(mSwitcher);
		mContents.clear();
		if (contents != null) {
			mContents.addAll(contents);
		}
		mIndex = 0;
		setText(mContents.isEmpty() ? "" : mContents.get(0));
		if (mContents.size() > 1) {
			postDelayed(mSwitcher, SWITCH_INTERVAL);
		}
	}

	public int getCurrentIndex() {
		return mIndex;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mSwitcher);
		super.onDetachedFromWindow();
	}
}
