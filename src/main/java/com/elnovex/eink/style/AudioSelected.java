package com.elnovex.eink.style;

/**
 * Whether an audio note is selected on its page: 1 selected, 0 not.
 */
public class AudioSelected {

    private int selected;

    public AudioSelected(int selected) {
        this.selected = selected;
    }

    public int getValue() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
