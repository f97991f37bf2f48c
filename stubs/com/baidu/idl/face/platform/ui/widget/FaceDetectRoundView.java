// Stand-in for Baidu face UI module (com.baidu.idl.face.platform.ui.widget): the round frame the
// face is to be put in, drawn as a circle over a dimmed background; smaller on a folded-open screen.
package com.baidu.idl.face.platform.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class FaceDetectRoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean fold;

    public FaceDetectRoundView(Context context) {
        this(context, null);
    }

    public FaceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsFold(boolean fold) {
        this.fold = fold;
        invalidate();
    }

    public float getRadius() {
        return Math.min(getWidth(), getHeight()) * (fold ? 0.25f : 0.33f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2.5f;
        Path hole = new Path();
        hole.setFillType(Path.FillType.EVEN_ODD);
        hole.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        hole.addCircle(cx, cy, getRadius(), Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(160, 0, 0, 0));
        canvas.drawPath(hole, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.rgb(0x2E, 0x8B, 0xFF));
        canvas.drawCircle(cx, cy, getRadius(), paint);
    }
}
