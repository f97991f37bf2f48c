package com.nj.wellsign.young.wellsignsdk.entrance;

/**
 * The host's choice of pens for the signing screens: the default colour and gear (1 to 10, thin
 * to thick) of the signature pen and of the comment pen. A colour left null keeps the pen colour
 * the user chose last.
 */
public class BrushOptions {

    public enum BrushColor {
        BlACK, RED, BLUE, GRAY, GREEN, PURPLE, YELLOW
    }

    private final BrushColor signBrushDefaultColor;
    private final int signBrushGear;
    private final BrushColor commentBrushDefaultColor;
    private final int commentBrushGear;

    public BrushOptions(BrushColor signBrushDefaultColor, int signBrushGear,
                        BrushColor commentBrushDefaultColor, int commentBrushGear) {
        this.signBrushDefaultColor = signBrushDefaultColor;
        this.signBrushGear = signBrushGear;
        this.commentBrushDefaultColor = commentBrushDefaultColor;
        this.commentBrushGear = commentBrushGear;
    }

    public BrushColor getSignBrushDefaultColor() {
        return signBrushDefaultColor;
    }

    public int getSignBrushGear() {
        return signBrushGear;
    }

    public BrushColor getCommentBrushDefaultColor() {
        return commentBrushDefaultColor;
    }

    public int getCommentBrushGear() {
        return commentBrushGear;
    }
}
