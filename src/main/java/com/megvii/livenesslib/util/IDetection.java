package com.megvii.livenesslib.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.megvii.livenessdetection.Detector.DetectionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * The action steps of a liveness check (blink, open the mouth, shake or nod the head): picks them
 * in random order, and shows the current step in one of two step views that take turns, the
 * new one sliding in as the old one slides out.
 */
public class IDetection {

	/** steps asked in one check */
	public static final int STEP_COUNT = 3;

	public View[] mAnimViews;
	public int mCurShowIndex = -1;
	public List<DetectionType> mDetectionSteps;

	private final Activity mActivity;
	private final View mRootView;
	private Animation mIn, mOut;

	public IDetection(Activity activity, View rootView) {
		mActivity = activity;
		mRootView = rootView;
	}

	public void viewsInit() {
		mAnimViews = new View[]{mRootView.findViewById(R.id.liveness_layout_first_layout),
				mRootView.findViewById(R.id.liveness_layout_second_layout)};
		for (View view : mAnimViews) {
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** Loads the slide animations (may run off the main thread). */
	public void animationInit() {
		mIn = AnimationUtils.loadAnimation(mActivity, R.anim.liveness_rightin);
		mOut = AnimationUtils.loadAnimation(mActivity, R.anim.liveness_leftout);
	}

	/** Picks STEP_COUNT different actions in random order. */
	public void detectionTypeInit() {
		List<DetectionType> all = new ArrayList<>();
		all.add(DetectionType.BLINK);
		all.add(DetectionType.MOUTH);
		all.add(DetectionType.POS_YAW);
		all.add(DetectionType.POS_PITCH);
		Collections.shuffle(all);
		mDetectionSteps = new ArrayList<>(all.subList(0, STEP_COUNT));
	}

	private int textOf(DetectionType type) {
		switch (type) {
			case BLINK:
				return R.string.liveness_step_blink;
			case MOUTH:
				return R.string.liveness_step_mouth;
			case POS_YAW:
				return R.string.liveness_step_yaw;
			case POS_PITCH:
				return R.string.liveness_step_pitch;
			default:
				return R.string.liveness_step_look;
		}
	}

	/** Shows the step in the other step view; timeLimit (seconds) is shown with it. */
	public void changeType(final DetectionType type, final long timeLimit) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAnimViews == null) {
					return;
				}
				int next = mCurShowIndex == 0 ? 1 : 0;
				View nextView = mAnimViews[next];
				TextView text = nextView.findViewById(R.id.liveness_layout_step_text);
				if (text != null) {
					text.setText(mActivity.getString(textOf(type)) + " (" + timeLimit + "s)");
				}
				nextView.setVisibility(View.VISIBLE);
				if (mIn != null) {
					nextView.startAnimation(mIn);
				}
				if (mCurShowIndex >= 0) {
					View old = mAnimViews[mCurShowIndex];
					if (mOut != null) {
						old.startAnimation(mOut);
					}
					old.setVisibility(View.INVISIBLE);
				}
				mCurShowIndex = next;
			}
		});
	}

	public void onDestroy() {
		if (mAnimViews != null) {
			for (View view : mAnimViews) {
				if (view != null) {
					view.clearAnimation();
				}
			}
		}
		mDetectionSteps = null;
	}
}
