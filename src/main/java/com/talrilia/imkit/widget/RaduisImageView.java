/*
 * ImageView that clips its drawing to a rectangle whose four corners can each have their own
 * rounding radius. init reads the sizes from XML attributes, and a general radius fills any corner
 * left at 0; setRadius later changes the general radius under a similar rule. onLayout caches the
 * view size, and onDraw builds the corner path from it and clips the canvas before the image is
 * drawn. The clip is skipped when the corners would not fit inside the view.
 */
package com.talrilia.imkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import weaver.fw.com.weaverlibrary.R;

/**
 * 为ImageView或者其子类提供4个角的圆角效果
 */
public class RaduisImageView extends AppCompatImageView {

    /**
     * General radius in pixels; any corner that reads as 0 inherits it.
     */
    private int radius;
    private int leftTopRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    private int leftBottomRadius;

    /**
     * Cached in onLayout and read by onDraw; both are 0 before the first layout, and then no clip
     * is applied.
     */
    float width,height;
    /**
     * Marks a corner as unset and is also the fallback when an attribute is absent.
     */
    private int defaultRadius = 0;

    public RaduisImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RaduisImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public RaduisImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Below API 18, clipPath is not supported under hardware acceleration, so on those
        // versions the view draws in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RaduisImageView);
        // Example: radius=8dp with left_top_radius=4dp gives 4dp for the top-left corner and 8dp
        // for the other three; an explicit 0 cannot be told apart from unset and inherits as well.
        radius = ta.getDimensionPixelOffset(R.styleable.RaduisImageView_radius, defaultRadius);
        leftTopRadius = ta.getDimensionPixelOffset(R.styleable.RaduisImageView_left_top_radius, defaultRadius);
        rightTopRadius = ta.getDimensionPixelOffset(R.styleable.RaduisImageView_right_top_radius, defaultRadius);
        rightBottomRadius = ta.getDimensionPixelOffset(R.styleable.RaduisImageView_right_bottom_radius, defaultRadius);
        leftBottomRadius = ta.getDimensionPixelOffset(R.styleable.RaduisImageView_left_bottom_radius, defaultRadius);
        if (defaultRadius == leftTopRadius) {
            leftTopRadius = radius;
        }
        if (defaultRadius == rightTopRadius) {
            rightTopRadius = radius;
        }
        if (defaultRadius == rightBottomRadius) {
            rightBottomRadius = radius;
        }
        if (defaultRadius == leftBottomRadius) {
            leftBottomRadius = radius;
        }
        ta.recycle();
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    /**
     * 主要的作画方法
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //宽需不小于左右两侧圆角半径之和，高需大于上下两侧圆角半径之和，才进行圆角剪切
        int horizonalRoundSum = Math.max(leftTopRadius, leftBottomRadius) + Math.max(rightTopRadius, rightBottomRadius);
        // Each side uses the larger of its two corners; e.g. all corners at 20 on a 40x40 view
        // pass the width test (40 >= 40) but fail the height test (40 > 40), so the image is drawn
        // without clipping.
        int verticalRoundSum = Math.max(leftTopRadius, rightTopRadius) + Math.max(leftBottomRadius, rightBottomRadius);
        if (width >= horizonalRoundSum && height > verticalRoundSum) {

            //moveTo 移动到x,y的位置 lineTo 从当前位置到x,y的位置画一条直线
            //quadTo 以前两个参数为控制点、后两个参数为终点画出圆弧

            Path roundPath = new Path();
            // The path starts just after the top-left curve and runs clockwise; each quadTo uses
            // the rectangle's corner as its control point, which gives a curve close to a quarter
            // circle of that corner's radius.
            roundPath.moveTo(leftTopRadius, 0);
            roundPath.lineTo(width - rightTopRadius, 0);
            roundPath.quadTo(width, 0, width, rightTopRadius);
            roundPath.lineTo(width, height - rightBottomRadius);
            roundPath.quadTo(width, height, width - rightBottomRadius, height);
            roundPath.lineTo(leftBottomRadius, height);
            roundPath.quadTo(0, height, 0, height - leftBottomRadius);
            roundPath.lineTo(0, leftTopRadius);
            roundPath.quadTo(0, 0, leftTopRadius, 0);

            //剪切画布,超过范围不进行绘制，进而产生圆角效果
            canvas.clipPath(roundPath);
        }
        //在剪切之后绘制图片
        super.onDraw(canvas);
    }




    /**
     * 设置圆角半径，未单独设置的角使用此值
     *
     * @param radius
     */
    public void setRadius(int radius) {
        // Example: with an old radius of 8, top-left at 8 and top-right at 4, setRadius(12) makes
        // top-left 12 and leaves top-right at 4.
        int oldRadius = this.radius;
        this.radius = radius;
        // Corners still at 0 or still holding the previous general radius pick up the new radius.
        // A corner that holds any other non-zero value keeps it.
        if (defaultRadius == leftTopRadius || oldRadius == leftTopRadius) {
            leftTopRadius = radius;
        }
        if (defaultRadius == rightTopRadius || oldRadius == rightTopRadius) {
            rightTopRadius = radius;
        }
        if (defaultRadius == rightBottomRadius || oldRadius == rightBottomRadius) {
            rightBottomRadius = radius;
        }
        if (defaultRadius == leftBottomRadius || oldRadius == leftBottomRadius) {
            leftBottomRadius = radius;
        }
        // Requests a redraw so that onDraw rebuilds the clip path from the new radii.
        invalidate();
    }
}
