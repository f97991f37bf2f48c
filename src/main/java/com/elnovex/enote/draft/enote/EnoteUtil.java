package com.elnovex.enote.draft.enote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;
import com.elnovex.pennable.enote.content.Paragraph;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the note editor.
 */
public class EnoteUtil {

    /** Whether the point lies in the rect (edges included); false for a null rect. */
    public static boolean touchInArea(float x, float y, Rect area) {
        return area != null && x >= area.left && x <= area.right && y >= area.top && y <= area.bottom;
    }

    /**
     * New strokes scaled by scale from their bounds' top left corner, with that corner moved to
     * x 0 and y top.
     */
    public static Strokes transform(Strokes strokes, float scale, float top) {
        RectF raw = strokes.getBoundingBox();
        List<Stroke> out = new ArrayList<Stroke>();
        for (Stroke s : strokes.getStrokeData()) {
            float[] p = s.getPoints();
            float[] q = new float[p.length];
            for (int i = 0; i + 1 < p.length; i += 2) {
                q[i] = (p[i] - raw.left) * scale;
                q[i + 1] = top + (p[i + 1] - raw.top) * scale;
            }
            out.add(new Stroke(q));
        }
        return new Strokes(out);
    }

    public static Bitmap getBitmapFromResource(int resId, Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** The file name without its folder and extension. */
    public static String getFirstFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Shows or hides the soft keyboard for the view. */
    public static void showSoftInput(View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The layout of the position's layer in the paragraph, and the top of that layout. */
    private static Layout layoutOf(Paragraph p, EnotePosition pos, float[] top) {
        Layout[] layouts = p.getLayout();
        top[0] = p.getOffset();
        if (pos != null && !pos.isFocusStroke && layouts.length > 1) {
            top[0] += layouts[0].getHeight();
            return layouts[1];
        }
        return layouts[0];
    }

    /**
     * The bottom of the line at the position, x without the left padding, y in content coordinates
     * with the top padding; (0, 0) for a missing paragraph.
     */
    public static Point getBottomPoint(Paragraph p, EnotePosition pos, int paddingTop) {
        return linePoint(p, pos, paddingTop, true);
    }

    /** The top of the line at the position, as getBottomPoint. */
    public static Point getTopPoint(Paragraph p, EnotePosition pos, int paddingTop) {
        return linePoint(p, pos, paddingTop, false);
    }

    private static Point linePoint(Paragraph p, EnotePosition pos, int paddingTop, boolean bottom) {
        Point point = new Point();
        if (p == null || pos == null) {
            return point;
        }
        float[] top = new float[1];
        Layout l = layoutOf(p, pos, top);
        int off = Math.max(0, Math.min(pos.getOffset(), l.getText().length()));
        int line = l.getLineForOffset(off);
        point.x = (int) l.getPrimaryHorizontal(off);
        point.y = (int) (top[0] + (bottom ? l.getLineBottom(line) : l.getLineTop(line))) + paddingTop;
        return point;
    }

    /** The height of the line at the position. */
    public static int getLineHeight(Paragraph p, EnotePosition pos) {
        if (p == null || pos == null) {
            return 0;
        }
        float[] top = new float[1];
        Layout l = layoutOf(p, pos, top);
        int line = l.getLineForOffset(Math.max(0, Math.min(pos.getOffset(), l.getText().length())));
        return l.getLineBottom(line) - l.getLineTop(line);
    }

    /** The point (content coordinates of the editor) in window coordinates. */
    public static Point getWindowPositon(EnoteEditor editor, Point point) {
        if (editor == null || point == null) {
            return null;
        }
        int[] location = new int[2];
        editor.getLocationInWindow(location);
        return new Point(point.x + location[0] + editor.getPaddingLeft(),
                point.y + location[1] + editor.getPaddingTop() - editor.getScrollY());
    }

    /**
     * Whether the window y lies in the editor's visible area, less topMargin at the top and
     * bottomMargin at the bottom.
     */
    public static boolean checkIsInView(EnoteEditor editor, int y, int topMargin, int bottomMargin) {
        if (editor == null) {
            return false;
        }
        int[] location = new int[2];
        editor.getLocationInWindow(location);
        int top = location[1] + editor.getPaddingTop() + topMargin;
        int bottom = location[1] + editor.getHeight() - editor.getPaddingBottom() - bottomMargin;
        return y >= top && y <= bottom;
    }
}
