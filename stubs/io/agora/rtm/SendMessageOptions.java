// Stand-in for Agora RTM 1.x io.agora.rtm.SendMessageOptions (native SDK, not served).
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
    public boolean enableHistoricalMessaging;

    public SendMessageOptions() {
    }
}
