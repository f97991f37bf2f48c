package com.elnovex.enote.draft.enote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the note editor. (The members that take the editor itself, checkIsInView,
 * getWindowPositon, getTopPoint, getBottomPoint and getLineHeight, are to be added with the
 * editor's content model.)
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
}
