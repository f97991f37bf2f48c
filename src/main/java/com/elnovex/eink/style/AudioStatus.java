package com.elnovex.eink.style;

/**
 * The state of an audio note kept on its node: 0 to 2 recording (1 recording, 2 recording
 * paused), 3 stopped and ready to play, 4 playing, 5 playback paused.
 */
public class AudioStatus {

    private int state;

    public AudioStatus(int state) {
        this.state = state;
    }

    public int getValue() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
