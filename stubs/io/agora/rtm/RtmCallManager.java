// Stand-in for Agora RTM 1.x io.agora.rtm.RtmCallManager (native SDK, not served): call invitations
// between the logged-in clients on this machine. An invitation reaches the callee's listener
// (onRemoteInvitationReceived) and the caller hears it arrived; the callee's answer, refusal, or the
// caller's cancelling reaches the other side. A callee that is not logged in fails the invitation.
package io.agora.rtm;

public class RtmCallManager {
    /** onLocalInvitationFailure code: the peer is offline. */
    public static final int LOCAL_INVITATION_ERR_PEER_OFFLINE = 1;

    private final RtmClient client;
    private RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    public void sendLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        if (client.userId == null) {
            RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        invitation.callerId = client.userId;
        final RtmClient callee = RtmClient.find(invitation.getCalleeId());
        RtmClient.succeed(callback, null);
        final RtmCallEventListener mine = listener;
        if (callee == null) {
            if (mine != null) {
                RtmClient.post(() -> mine.onLocalInvitationFailure(invitation, LOCAL_INVITATION_ERR_PEER_OFFLINE));
            }
            return;
        }
        final RemoteInvitation remote = new RemoteInvitation(invitation);
        final RtmCallEventListener theirs = callee.callManager.listener;
        if (theirs != null) {
            RtmClient.post(() -> theirs.onRemoteInvitationReceived(remote));
        }
        pending.put(invitation, remote);
        if (mine != null) {
            RtmClient.post(() -> mine.onLocalInvitationReceivedByPeer(invitation));
        }
    }

    /** The received side of each invitation in flight, to tell the callee when the caller cancels. */
    private static final java.util.Map<LocalInvitation, RemoteInvitation> pending = new java.util.concurrent.ConcurrentHashMap<>();

    public void cancelLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        if (invitation == null) {
            RtmClient.fail(callback, 1, "no invitation");
            return;
        }
        final RemoteInvitation remote = pending.remove(invitation);
        RtmClient.succeed(callback, null);
        final RtmCallEventListener mine = listener;
        if (mine != null) {
            RtmClient.post(() -> mine.onLocalInvitationCanceled(invitation));
        }
        RtmClient callee = RtmClient.find(invitation.getCalleeId());
        if (remote != null && callee != null && callee.callManager.listener != null) {
            final RtmCallEventListener theirs = callee.callManager.listener;
            RtmClient.post(() -> theirs.onRemoteInvitationCanceled(remote));
        }
    }

    private void answer(final RemoteInvitation invitation, ResultCallback<Void> callback, final boolean accept) {
        if (invitation == null || pending.remove(invitation.local) == null) {
            RtmClient.fail(callback, 1, "invitation is no longer pending");
            return;
        }
        invitation.local.setResponse(invitation.getResponse());
        RtmClient.succeed(callback, null);
        final RtmCallEventListener mine = listener;
        if (mine != null) {
            RtmClient.post(() -> {
                if (accept) {
                    mine.onRemoteInvitationAccepted(invitation);
                } else {
                    mine.onRemoteInvitationRefused(invitation);
                }
            });
        }
        RtmClient caller = RtmClient.find(invitation.getCallerId());
        if (caller != null && caller.callManager.listener != null) {
            final RtmCallEventListener theirs = caller.callManager.listener;
            RtmClient.post(() -> {
                if (accept) {
                    theirs.onLocalInvitationAccepted(invitation.local, invitation.getResponse());
                } else {
                    theirs.onLocalInvitationRefused(invitation.local, invitation.getResponse());
                }
            });
        }
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, callback, true);
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, callback, false);
    }
}
