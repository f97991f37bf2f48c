package com.nj.wellsign.young.wellsignsdk.entrance;

/**
 * A fixed place to sign on a page: its left, top, width and height in percent of the page's
 * width and height, and the hint shown in it until it is signed.
 */
public class SignArea {
    private int signAreaX;
    private int signAreaY;
    private int signAreaWidth;
    private int signAreaHeigth;
    private String signHintText;

    public SignArea(int signAreaX, int signAreaY, int signAreaWidth, int signAreaHeigth, String signHintText) {
        this.signAreaX = signAreaX;
        this.signAreaY = signAreaY;
        this.signAreaWidth = signAreaWidth;
        this.signAreaHeigth = signAreaHeigth;
        this.signHintText = signHintText;
    }

    public int getSignAreaX() {
        return signAreaX;
    }

    public int getSignAreaY() {
        return signAreaY;
    }

    public int getSignAreaWidth() {
        return signAreaWidth;
    }

    public int getSignAreaHeigth() {
        return signAreaHeigth;
    }

    public String getSignHintText() {
        return signHintText;
    }
}
