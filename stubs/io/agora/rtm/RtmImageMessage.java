// Stand-in for Agora RTM 1.x io.agora.rtm.RtmImageMessage (native SDK, not served; type only here).
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {
}
