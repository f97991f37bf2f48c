package com.elnovex.eink.data;

/**
 * An audio note placed on a page: the recording's file name; its place, state and progress are
 * attributes.
 */
public class AudioNode extends GraphicsNode {

    private String audioName;

    public AudioNode(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }
}
