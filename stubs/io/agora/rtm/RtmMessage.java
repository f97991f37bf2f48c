// Stand-in for Agora RTM 1.x io.agora.rtm.RtmMessage (native SDK, not served): a text message.
package io.agora.rtm;

public class RtmMessage {
    private String text;

    RtmMessage() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
