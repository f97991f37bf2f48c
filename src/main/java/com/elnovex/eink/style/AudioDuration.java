package com.elnovex.eink.style;

/**
 * The length of an audio note's recording in milliseconds.
 */
public class AudioDuration {

    private int value;

    public AudioDuration(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
