// Stand-in for Agora RTM 1.x io.agora.rtm.RtmMediaOperationProgress (native SDK, not served).
package io.agora.rtm;

public class RtmMediaOperationProgress {
    public long totalSize;
    public long currentSize;
}
