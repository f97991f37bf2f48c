package com.lorsalia.sdk.ui.zhangin.wedgit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsalia.sdk.net.model.QYSZhanginOperatorType;

/**
 * The stamp button of the ZHANGIN screen: "stamp" (with a photo) or "across-page stamp" (with a
 * video). A press locks the button until the device has answered (releaseLock); while a video is
 * recorded it shows so.
 */
public class QYSZhanginOperatorView extends FrameLayout {

	public interface OnClickListener {
		void onClick(QYSZhanginOperatorType operatorType);
	}

	private final TextView mButton;
	private QYSZhanginOperatorType mType = QYSZhanginOperatorType.CAMERA;
	private OnClickListener mListener;
	private boolean mLocked;
	private boolean mRecording;

	public QYSZhanginOperatorView(Context context) {
		this(context, null);
	}

	public QYSZhanginOperatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mButton = new TextView(context);
		mButton.setGravity(Gravity.CENTER);
		mButton.setTextColor(Color.WHITE);
		mButton.setTextSize(16);
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.OVAL);
		background.setColor(Color.parseColor("#3A7DF5"));
		mButton.setBackground(background);
		int size = (int) (72 * context.getResources().getDisplayMetrics().density);
		addView(mButton, new LayoutParams(size, size, Gravity.CENTER));
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLocked || mRecording || mListener == null) {
					return;
				}
				mLocked = true;
				mListener.onClick(mType);
			}
		});
		showText();
	}

	private void showText() {
		if (mRecording) {
			mButton.setText("录制中");
		} else {
			mButton.setText(mType == QYSZhanginOperatorType.VIDEO ? "骑缝章" : "盖章");
		}
	}

	public void initOperatorType(QYSZhanginOperatorType type) {
		mType = type;
		showText();
	}

	public void setOnClickListener(OnClickListener listener) {
		mListener = listener;
	}

	public void releaseLock() {
		mLocked = false;
	}

	public boolean isLocked() {
		return mLocked;
	}

	public void startRecord() {
		mRecording = true;
		mLocked = false;
		showText();
	}

	public void stopRecord() {
		mRecording = false;
		showText();
	}

	/** Presses the button as the user does. */
	public View getButton() {
		return mButton;
	}
}
