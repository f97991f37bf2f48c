package com.nj.wellsign.young.wellsignsdk.entrance;

/**
 * The host's look of the note screens' bottom button bar: the bar's colour ("#RRGGBB", null for
 * the screen's own) and opacity in percent (below 0 for the screen's own), the buttons' text
 * colour, and the text and visibility of the comment, picture, date, sign and text buttons (a null
 * text keeps the screen's own).
 */
public class ReaderButtonsOptions {
    private String bkColor;
    private int bkOpacity = -1;
    private String textColor;
    private String commentBtnText;
    private String picBtnText;
    private String dateBtnText;
    private String signBtnText;
    private String textBtnText;
    private boolean commentBtnVisible = true;
    private boolean picBtnVisible = true;
    private boolean dateBtnVisible = true;
    private boolean signBtnVisible = true;

    public String getBkColor() {
        return bkColor;
    }

    public void setBkColor(String bkColor) {
        this.bkColor = bkColor;
    }

    public int getBkOpacity() {
        return bkOpacity;
    }

    public void setBkOpacity(int bkOpacity) {
        this.bkOpacity = bkOpacity;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getCommentBtnText() {
        return commentBtnText;
    }

    public String getPicBtnText() {
        return picBtnText;
    }

    public String getDateBtnText() {
        return dateBtnText;
    }

    public String getSignBtnText() {
        return signBtnText;
    }

    public String getTextBtnText() {
        return textBtnText;
    }

    /** Texts of the comment, picture, date, sign and text buttons. */
    public void setButtonTexts(String comment, String pic, String date, String sign, String text) {
        this.commentBtnText = comment;
        this.picBtnText = pic;
        this.dateBtnText = date;
        this.signBtnText = sign;
        this.textBtnText = text;
    }

    public boolean isCommentBtnVisible() {
        return commentBtnVisible;
    }

    public boolean isPicBtnVisible() {
        return picBtnVisible;
    }

    public boolean isDateBtnVisible() {
        return dateBtnVisible;
    }

    public boolean isSignBtnVisible() {
        return signBtnVisible;
    }

    /** Which of the comment, picture, date and sign buttons show. */
    public void setButtonsVisible(boolean comment, boolean pic, boolean date, boolean sign) {
        this.commentBtnVisible = comment;
        this.picBtnVisible = pic;
        this.dateBtnVisible = date;
        this.signBtnVisible = sign;
    }
}
