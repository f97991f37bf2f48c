package com.nj.wellsign.young.wellsignsdk.entrance;

/**
 * The host's look of the note screens' title bars: a colour ("#RRGGBB", null for the screen's
 * own) and an opacity in percent (below 0 for the screen's own).
 */
public class ReaderNavbarOptions {
    private final String barColor;
    private final int barOpacity;

    public ReaderNavbarOptions(String barColor, int barOpacity) {
        this.barColor = barColor;
        this.barOpacity = barOpacity;
    }

    public String getBarColor() {
        return barColor;
    }

    public int getBarOpacity() {
        return barOpacity;
    }
}
