// Stand-in for Agora RTM 1.x io.agora.rtm.RemoteInvitation (native SDK, not served): a call
// invitation this client has received.
package io.agora.rtm;

public class RemoteInvitation {
    final LocalInvitation local;
    private String response;

    RemoteInvitation(LocalInvitation local) {
        this.local = local;
    }

    public String getCallerId() {
        return local.callerId;
    }

    public String getChannelId() {
        return local.getChannelId();
    }

    public String getContent() {
        return local.getContent();
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
