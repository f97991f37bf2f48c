package com.megvii.livenesslib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.bean.FaceInfo;

/**
 * Draws the frame around the face found in the preview (the engine gives its position as parts
 * of the frame); the front camera's image is mirrored.
 */
public class FaceMask extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private RectF mFace;
	private boolean mFrontal;

	public FaceMask(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.parseColor("#3A7DF5"));
	}

	public void setFrontal(boolean frontal) {
		mFrontal = frontal;
	}

	/** The face of the frame, or null to clear. */
	public void setFaceInfo(DetectionFrame frame) {
		FaceInfo info = frame == null ? null : frame.getFaceInfo();
		mFace = info == null || info.position == null ? null : new RectF(info.position);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFace == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		float left = mFrontal ? 1 - mFace.right : mFace.left;
		float right = mFrontal ? 1 - mFace.left : mFace.right;
		mRect.set(left * w, mFace.top * h, right * w, mFace.bottom * h);
		canvas.drawRect(mRect, mPaint);
	}
}
