/*
 * Shrinks the note page and its ink layer together while the user pinches in, and restores them
 * otherwise. onTouch feeds two-finger events to a scale detector; onScale multiplies them into
 * mScaleFactor, hides the action bar and scales both views between 1 and the minimum `scale`.
 * Reaching the minimum notifies the ScaleDoneListener, and onScaleEnd snaps back to full size if
 * the pinch stopped short. Audio status callbacks set isRecording, which blocks every scaling
 * step.
 */
package com.lornevan.enote.notepad.ui.gesture;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.editor.audio.AudioController;
import com.lornevan.enote.notepad.editor.audio.IAudioStatusObserver;
import com.lornevan.enote.notepad.umeng.UmengAgent;
import com.lornevan.enote.notepad.utils.ResouresUtils;
import com.lornevan.enote.notepad.widget.ENoteToast;

public class ScaleOutController implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, IAudioStatusObserver {
	/**
	 * Fallback minimum scale when the gallery_scale resource gives none.
	 */
	public static final float DEFAULT_SCALE = 0.72f;

	private View pageView;
	private View inkView;
	private View actionBar;
	private float scale = DEFAULT_SCALE;
	/**
	 * Product of the detector's factors since the last reset to 1.
	 */
	private float mScaleFactor = 1f;
	private ScaleGestureDetector mGestureDetector;
	private final Context context;
	private boolean isRecording;

	public ScaleOutController(Context ctx, View view) {
		this.context = ctx;
		this.pageView = view.findViewById(R.id.page_view);
		// The ink view is looked up in the parent of the given view, not in the view itself.
		this.inkView = ((View) view.getParent()).findViewById(R.id.svg_editor);
		this.mGestureDetector = new ScaleGestureDetector(ctx, this);
		this.actionBar = view.findViewById(R.id.action_bar);
		this.scale = ResouresUtils.getFloat(ctx.getResources(),
				R.string.gallery_scale, DEFAULT_SCALE);
	}

	/**
	 * While recording, a running gesture shows a toast and is reported as not in progress, so
	 * onTouch leaves the event unconsumed.
	 */
	public boolean isInProgress() {
		boolean result = mGestureDetector.isInProgress();
		if (result && isRecording) {
			ENoteToast.show(context, R.string.recording_ban);
			result = false;
		}
		return result;
	}

	public void abortScale() {
		if (actionBar.getVisibility() != View.VISIBLE) {
			actionBar.setVisibility(View.VISIBLE);
		}
		if (pageView.getScaleX() != 1f) {
			// Only rescales when needed, avoiding an extra invalidate of both views.
			scaleViews(1f, 1f);
		}
		this.mScaleFactor = 1f;
	}

	public static interface ScaleDoneListener {
		void onScaleDone();
	};

	private ScaleDoneListener scaleDoneListener;

	public void setScaleDoneListener(ScaleDoneListener listener) {
		this.scaleDoneListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With three or more pointers the detector is skipped, and a lifting finger returns the
		// page to full size.
		if (event.getPointerCount() > 2) { // ignore more than 2 fingers
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_POINTER_UP) {
				abortScale();
			}
			return false;
		} else {
			try {
				mGestureDetector.onTouchEvent(event);
				return isInProgress();
			} catch (Throwable e) {
				return false;
			}
		}
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		if (isRecording) {
			return;
		}
		// Released between the minimum and full size, the page snaps back. With scale 0.72, a
		// release at 0.85 returns it to 1; at 0.72 or below it stays where onScale left it.
		if (mScaleFactor > scale && mScaleFactor < 1f) {
			scaleViews(1f, 1f);
			pageView.invalidate();
			if (actionBar.getVisibility() != View.VISIBLE) {
				actionBar.setVisibility(View.VISIBLE);
			}
		}
		mScaleFactor = 1f;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (isRecording) {
			return false;
		}
		// True when the page was already shrunk before this step.
		boolean isFirst = mScaleFactor <= 0.9999f;
		mScaleFactor *= detector.getScaleFactor();
		Log.w("Note", "mScaleFactor >> " + mScaleFactor + " ,scale >> " + scale);

		// A factor above 0.999 counts as no shrink, which absorbs finger jitter; if the page had
		// been shrunk, it is restored.
		if (mScaleFactor > 0.999f) { // 注意防抖动
			if (isFirst) { // 第一次防抖动
				abortScale();
			}
			return true;
		}

		if (actionBar.getVisibility() != View.INVISIBLE) {
			if (actionBar.getAnimation() != null) {
				actionBar.clearAnimation();
			}
			actionBar.setVisibility(View.INVISIBLE);
		}
		// With scale 0.72, a factor of 0.8 shows the page at 0.8; 0.7 clamps to 0.72 and notifies
		// the listener, on every event while at or below the minimum.
		if (mScaleFactor > scale && mScaleFactor < 1f) {
			scaleViews(mScaleFactor, mScaleFactor);
		} else {
			scaleViews(scale, scale);
			if (scaleDoneListener != null) {
				scaleDoneListener.onScaleDone();
			}
		}
		return true;
	}

	/**
	 * The same factor on both views keeps the ink strokes aligned with the page.
	 */
	private void scaleViews(float x, float y) {
		pageView.setScaleX(x);
		pageView.setScaleY(y);
		inkView.setScaleX(x);
		inkView.setScaleY(y);
		pageView.invalidate();
		inkView.invalidate();
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		UmengAgent.onEvent(context, "notepad_narrow_page");
		return true;
	}

	@Override
	public void audioStatusChanged(AudioController.AudioStatus status) {
		// A paused recording still counts as recording.
		if (status == AudioController.AudioStatus.START_RECORD
				|| status == AudioController.AudioStatus.PAUSE_RECORD
				|| status == AudioController.AudioStatus.RESTART_RECORD) {
			isRecording = true;
		} else {
			isRecording = false;
		}
	}
}
