package com.lorsalia.sdk.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Upload progress over a photo thumbnail: the part not yet uploaded is shaded from the top, and
 * the percentage is written in the middle.
 */
public class QYSProgressImageView extends AppCompatImageView {

	private final Paint mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mProgress;

	public QYSProgressImageView(Context context) {
		this(context, null);
	}

	public QYSProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mShadePaint.setColor(Color.parseColor("#99000000"));
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/** 0 to 100; values outside are clamped. */
	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(0, 0, width, height * (100 - mProgress) / 100f, mShadePaint);
		float y = height / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		canvas.drawText(mProgress + "%", width / 2f, y, mTextPaint);
	}
}
