package com.elnovex.eink.style;

/**
 * The play bar of an audio note: its maximum is the play length in milliseconds.
 */
public class AudioProgressBar {

    private int max;

    public AudioProgressBar(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
