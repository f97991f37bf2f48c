package com.lornevan.enote.notepad.editor.turnpage.components;

import android.graphics.drawable.GradientDrawable;

/**
 * The shadows of a turning page, one pair each for a fold from the top or the bottom corner.
 */
public class GradientComponents {

    private static final int[] FOLDER_COLORS = {0x00333333, 0xb0333333};
    private static final int[] BACK_COLORS = {0xff111111, 0x00111111};
    private static final int[] FRONT_COLORS = {0x80111111, 0x00111111};

    private final GradientDrawable folderTop = linear(GradientDrawable.Orientation.RIGHT_LEFT, FOLDER_COLORS);
    private final GradientDrawable folderBottom = linear(GradientDrawable.Orientation.LEFT_RIGHT, FOLDER_COLORS);
    private final GradientDrawable backTop = linear(GradientDrawable.Orientation.LEFT_RIGHT, BACK_COLORS);
    private final GradientDrawable backBottom = linear(GradientDrawable.Orientation.RIGHT_LEFT, BACK_COLORS);
    private final GradientDrawable hTop = linear(GradientDrawable.Orientation.LEFT_RIGHT, FRONT_COLORS);
    private final GradientDrawable hBottom = linear(GradientDrawable.Orientation.RIGHT_LEFT, FRONT_COLORS);
    private final GradientDrawable vTop = linear(GradientDrawable.Orientation.TOP_BOTTOM, FRONT_COLORS);
    private final GradientDrawable vBottom = linear(GradientDrawable.Orientation.BOTTOM_TOP, FRONT_COLORS);

    private static GradientDrawable linear(GradientDrawable.Orientation o, int[] colors) {
        GradientDrawable d = new GradientDrawable(o, colors);
        d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return d;
    }

    /** Shadow on the folded-over back of the page; top when the fold is at the top corner. */
    public GradientDrawable getFolderShadow(boolean top) {
        return top ? folderTop : folderBottom;
    }

    /** Shadow that the fold throws on the next page. */
    public GradientDrawable getBackShadowDrawable(boolean top) {
        return top ? backTop : backBottom;
    }

    /** Shadow along the horizontal fold edge of the current page. */
    public GradientDrawable getHShadow(boolean top) {
        return top ? hTop : hBottom;
    }

    /** Shadow along the vertical fold edge of the current page. */
    public GradientDrawable getVShadow(boolean top) {
        return top ? vTop : vBottom;
    }
}
