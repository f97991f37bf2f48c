// Stand-in for Agora RTM 1.x io.agora.rtm.RtmFileMessage (native SDK, not served; type only here).
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {
}
