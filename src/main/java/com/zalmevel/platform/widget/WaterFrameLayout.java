/*
 * A FrameLayout that, while isShowWaterMark is set, paints a tiled watermark over its children.
 * Each tile is waterMarkContent with the construction-day date on a second line. init builds the
 * date string, the paint and the line gap once per constructor. draw then lays the tiles out on a
 * canvas tilted about the view center and shifts every other row to the left. The flag and the
 * text are public fields read on each draw, so a caller that changes them must invalidate the view
 * itself.
 */
package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalmevel.platform.util.StringUtil;

import java.util.Calendar;

import weaver.fw.com.weaverlibrary.R;

public class WaterFrameLayout extends FrameLayout{
    private String time = "";
    private int offsetTop = 30;

    private int lineOffice = 220;
    private boolean shouldOffetRight = true;

    public boolean isShowWaterMark = false;

    public String waterMarkContent = "webview 水印";
    private int water_line_offset;


    public WaterFrameLayout(Context context) {
        super(context);

        init();
    }

    public WaterFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private TextPaint paint = new TextPaint();
    public Matrix matrix = new Matrix();
    private void init(){
        if (StringUtil.isEmpty(time)) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the +1. The parts are not zero-padded, and the
            // string is fixed at construction, so it does not roll over while the view lives.
            time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

            water_line_offset = getResources().getDimensionPixelSize(R.dimen.water_line_offset);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ddd8d8d8"));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));

            matrix.setRotate(-15);
            // A layout with will-not-draw set and no background can skip draw and go straight to
            // dispatchDraw. Clearing the flag makes the override below run.
            setWillNotDraw(false);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the watermark lands on top of them.
        super.draw(canvas);
        if (isShowWaterMark && waterMarkContent != null) {
            canvas.save();
            try {

                // Reset on every pass so the first row always starts unshifted, whatever row count
                // the previous frame ended on.
                shouldOffetRight = true;
                int startWidth = -800;
                float viewWidth = getWidth();
                // Rotating 345 degrees about the center tilts the text 15 degrees
                // counterclockwise. The save/restore pair keeps the rotation to this pass.
                canvas.rotate(345, viewWidth / 2, getHeight() / 2.0F);


                Rect contentRect = new Rect();
                Rect timeRect = new Rect();

                paint.getTextBounds(waterMarkContent, 0, waterMarkContent.length(), contentRect);
                paint.getTextBounds(time, 0, time.length(), timeRect);

                // Rows and columns run far past every edge so the tilted grid still covers the
                // corners. For a 1000 by 2000 view the column step is 400, giving columns -800 to
                // 1600 (7) and rows 30 to 3110 (15).
                for (int i = offsetTop; i <= getHeight() + 1250; i += lineOffice) {
                    for (int width = startWidth; width < viewWidth + 800; width += viewWidth * 2 / 5) {
                        float offect = 0;

                        float contentWidht = paint.measureText(waterMarkContent);
                        float timeWidth = paint.measureText(time);

                        if (contentWidht > timeWidth) {
                            // If the text is wider than the date, half the gap is taken off so the
                            // date sits centered under it. For text bounds 300 and date 100 the
                            // date starts at width + 100. Otherwise offect stays 0 and the two
                            // right edges line up.
                            offect = (contentWidht - timeWidth) / 2;
                        }


                        if (shouldOffetRight) {
                            canvas.drawText(waterMarkContent, width, i, paint);
                            canvas.drawText(time, width + contentRect.width() - timeRect.width() - offect, contentRect.height() + i + water_line_offset, paint);

                        } else {
                            // Rows drawn while the flag is false shift 150 px left, which staggers
                            // the tiles.
                            canvas.drawText(waterMarkContent, width - 150, i, paint);
                            canvas.drawText(time, width + contentRect.width() - timeRect.width() - offect - 150, contentRect.height() + i + water_line_offset, paint);

                        }

                    }
                    shouldOffetRight = !shouldOffetRight;
                }
            } catch (Exception e) {
                // A failure inside the loop is only logged, and restore below still runs so the
                // save is always balanced.
                e.printStackTrace();
            }


            canvas.restore();
        }
    }
}
