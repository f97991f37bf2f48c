/*
 * Draws a round record button centred in the view, with a small five-bar icon inside it and rows
 * of rounded bars on both sides whose heights follow a moving sine wave. A touch that goes down
 * inside the button marks it pressed and starts an endless animator, which advances the wave phase
 * and redraws; it also tells the RecordListener that recording started. Moves report whether the
 * finger has left the cancel area, and up or cancel stops the animator and reports the stop.
 * Callers feed loudness through setAmplitude, and drawing eases the shown amplitude toward that
 * target before it falls back to the minimum.
 */
package com.zalmevel.teams.imkit.keyboard.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.ThemeUtils;

public class SoundWaveView extends View {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_PRESSED = 2;

    /**
     * Radians the wave advances per bar index, so neighbouring side bars differ by 0.4 in the sine
     * argument.
     */
    private static final double frequency = 0.4;

    public interface RecordListener {
        void onStartRecord();

        void willCancelled();

        void onStopRecord();

        void continueCancelled();
    }

    private int mButtonRadius;
    private Paint mPaint;
    @ColorInt
    private int mPrimaryColor;
    private int mPressStatus = STATUS_NORMAL;
    private Rect mClickBound = new Rect();
    private int mBarWidth;
    private int mGapWidth;
    private double phase = 0;
    private double minAmplitude = 0.1;
    /**
     * lastAmplitude is the amplitude actually drawn and eases toward nextTargetAmplitude; both
     * start at the floor value.
     */
    private double lastAmplitude = minAmplitude;
    private double nextTargetAmplitude = minAmplitude;
    private Path mDrawPath = new Path();
    private int mShrinkSize;
    private RectF radiusRectF = new RectF();
    private ValueAnimator mRenderAnimator;
    private int centerColor;

    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener
            = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(final ValueAnimator animation) {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        }
    };

    private RecordListener mListener;

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.et_SoundWaveView);
        mPrimaryColor = a.getColor(R.styleable.et_SoundWaveView_et_primaryColor, ThemeUtils.getPrimaryColor(getContext()));
        a.recycle();
        final float px = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; at density 2 the bar is 10
        // px wide and the gap is 6 px.
        mBarWidth = (int) (5 * px + 0.5);
        mGapWidth = mBarWidth * 2 / 3;
        mShrinkSize = (int) (2 * px + 0.5);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mPrimaryColor);

        // Each cycle sweeps the phase through one full sine period in 1000 ms, and the linear
        // interpolator with infinite repeats keeps the wave scrolling at a constant speed until it
        // is ended.
        mRenderAnimator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
        mRenderAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRenderAnimator.setInterpolator(new LinearInterpolator());
        mRenderAnimator.setDuration(1000);
        centerColor = 0xFFFFFFFF;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int cX = getWidth() / 2;
        int cY = getHeight() / 2;
        // The button radius is a fifth of the height, and the touch target is the square that
        // encloses that circle.
        mButtonRadius = h / 5;
        mClickBound.set(cX - mButtonRadius, cY - mButtonRadius, cX + mButtonRadius, cY + mButtonRadius);
    }

    public void setRecordListener(RecordListener listener) {
        this.mListener = listener;
    }

    public void setBarColor(@ColorInt int color) {
        this.mPrimaryColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cX = getWidth() / 2;
        int cY = getHeight() / 2;

        float maxCircleSize = mButtonRadius;

        // The shadow is set again on every draw because the shared paint keeps the zero-radius
        // shadow used for the bars; pressing shrinks the circle by mShrinkSize and moves the
        // shadow closer, giving a pushed-in look.
        mPaint.setShadowLayer(5, 3, 3, 0xFFDC143C);
        if (mPressStatus == STATUS_PRESSED) {
            maxCircleSize = mButtonRadius - mShrinkSize;
            mPaint.setShadowLayer(5, 1, 1, 0xFFEEEEEE);
        }
        mPaint.setColor(mPrimaryColor);
        canvas.drawCircle(cX, cY, maxCircleSize, mPaint);

        mPaint.setShadowLayer(0, 1, 1, 0xEEEEEE);
        if (mPressStatus == STATUS_NORMAL) {
            mPaint.setColor(centerColor);
        } else if (mPressStatus == STATUS_PRESSED) {
            mPaint.setColor(Color.parseColor("#9E9E9E"));
        }

        // The centre icon is five bars spaced one bar plus gap apart: a middle one a third of the
        // radius tall, two at a third of that, and two outer ones of fixed height 2.
        int middleLineHeight = mButtonRadius / 3;
        drawBar(cX, middleLineHeight, canvas, mPaint);

        int secondLineHeight = middleLineHeight / 3;
        drawBar(cX - (mBarWidth + mGapWidth), secondLineHeight, canvas, mPaint);
        drawBar(cX + (mBarWidth + mGapWidth), secondLineHeight, canvas, mPaint);

        int smallCircleHeight = 2;
        drawBar(cX - (mBarWidth + mGapWidth) * 2, smallCircleHeight, canvas, mPaint);
        drawBar(cX + (mBarWidth + mGapWidth) * 2, smallCircleHeight, canvas, mPaint);

        int index = 1;

        mPaint.setColor(mPrimaryColor);
        // wave bars on both sides of the button, until the view edge is reached
        int widthSpare = (cX - mButtonRadius) - 2 * mBarWidth;
        while (widthSpare > 0) {

            int barHeight = getBarHeightByIndex(index);

            drawBar(cX - mButtonRadius - ((mBarWidth + mGapWidth) * index - mBarWidth / 2), barHeight, canvas, mPaint);
            drawBar(cX + mButtonRadius + ((mBarWidth + mGapWidth) * index - mBarWidth / 2), barHeight, canvas, mPaint);

            index++;
            widthSpare = (cX - mButtonRadius) - (mBarWidth + mGapWidth) * index;
        }
    }

    /**
     * Builds a capsule centred on x, with a semicircle cap of half the bar width at cY -
     * barHeight, straight sides down to cY + barHeight and a lower cap, so the bar spans
     * 2*barHeight + barWidth pixels; the one path is rewound and reused for every bar.
     */
    private void drawBar(int x, int barHeight, Canvas canvas, Paint paint) {
        int cY = getHeight() / 2;
        mDrawPath.rewind();
        int halfWidth = mBarWidth / 2;
        radiusRectF.set(x - halfWidth, cY - barHeight - halfWidth, x + halfWidth, cY - barHeight + halfWidth);
        mDrawPath.moveTo(x - halfWidth, cY - barHeight);
        mDrawPath.addArc(radiusRectF, 180, 180);
        mDrawPath.lineTo(x + halfWidth, cY + barHeight);
        radiusRectF.set(x - halfWidth, cY + barHeight - halfWidth, x + halfWidth, cY + barHeight + halfWidth);
        mDrawPath.addArc(radiusRectF, 0, 180);
        mDrawPath.lineTo(x - halfWidth, cY - barHeight);
        mDrawPath.close();
        canvas.drawPath(mDrawPath, paint);
    }

    private int getBarHeightByIndex(int index) {
        // Scales getHeight()/7 by the current amplitude and by the sine plus 1.1, which stays
        // above zero, then adds 2 px; for a 700 px view at amplitude 0.1 this gives 3 px when the
        // sine is -1 and 23 px when it is 1. Each call also advances the amplitude easing.
        return (int) (getHeight() / 7.0 * getCurrentAmplitude() * (Math.sin(index * frequency - phase) + 1.1) + 2);
    }

    public void setAmplitude(double nextTargetAmplitude) {
        // Clamps to the range from minAmplitude to 1, so 1.5 becomes 1 and 0.02 becomes 0.1.
        this.nextTargetAmplitude = Math.max(Math.min(nextTargetAmplitude, 1), minAmplitude);
    }

    /**
     * Steps lastAmplitude by 0.0005 up or about 0.00033 down per call, and it is called once per
     * side-bar pair each frame, so the easing speed depends on how many bars fit. Once the target
     * is reached, the target drops back to minAmplitude, so one loud sample rises and then decays;
     * going from 0.1 to 0.3 takes 400 calls up and 600 calls back down.
     */
    private double getCurrentAmplitude() {
        if (lastAmplitude == nextTargetAmplitude) {
            return nextTargetAmplitude;
        } else if (nextTargetAmplitude > lastAmplitude) {
            //ready to up
            lastAmplitude += 0.0005;
            if (lastAmplitude >= nextTargetAmplitude) {
                lastAmplitude = nextTargetAmplitude;
                nextTargetAmplitude = minAmplitude;
            }
            return lastAmplitude;
        } else {
            // ready to down
            lastAmplitude -= 0.0003333333333333333;
            if (lastAmplitude <= nextTargetAmplitude) {
                lastAmplitude = nextTargetAmplitude;
                nextTargetAmplitude = minAmplitude;
            }
            return lastAmplitude;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        float x = event.getX();
        float y = event.getY();

        // A down outside the button square falls through to the default handling, while every
        // other action is consumed here, so the moves and release after a press are handled
        // wherever the finger goes.
        if (mClickBound.contains((int) x, (int) y) || action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_DOWN) {
                startPressing();
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (isCancelled(event)) {
                    if (mListener != null) {
                        mListener.willCancelled();
                    }
                } else {
                    if (mListener != null) {
                        mListener.continueCancelled();
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                stopWeaving();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Treats the touch as cancelling when the raw screen point is left or right of the view or
     * more than 40 px above its top edge; moving below the view does not cancel.
     */
    private boolean isCancelled(MotionEvent event) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return event.getRawX() < location[0] || event.getRawX() > location[0] + getWidth()
                || event.getRawY() < location[1] - 40;
    }

    private void startPressing() {
        mPressStatus = STATUS_PRESSED;
        startWeaving();
        if (mListener != null) {
            mListener.onStartRecord();
        }
    }

    private void startWeaving() {
        // The update listener is added on each press and all listeners are removed on stop, so
        // repeated presses do not stack copies of it.
        mRenderAnimator.addUpdateListener(mAnimatorUpdateListener);
        mRenderAnimator.start();
    }

    private void stopWeaving() {
        if (mListener != null) {
            mListener.onStopRecord();
        }
        mPressStatus = STATUS_NORMAL;
        // Listeners are removed before end(), so the jump to the final value does not overwrite
        // phase; invalidate then redraws the unpressed button.
        mRenderAnimator.removeAllUpdateListeners();
        mRenderAnimator.end();
        invalidate();
    }
}
