// Stand-in for Agora RTM 1.x io.agora.rtm.RtmChannel (native SDK, not served): a named channel of
// logged-in clients on this machine; members see each other join, leave and send.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmChannel {
    private static final Map<String, List<RtmChannel>> channels = new HashMap<>();

    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private boolean joined;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    private List<RtmChannel> others() {
        List<RtmChannel> list = channels.get(channelId);
        List<RtmChannel> out = new ArrayList<>();
        if (list != null) {
            for (RtmChannel c : list) {
                if (c != this) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    public void join(ResultCallback<Void> callback) {
        if (client.userId == null) {
            RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<RtmChannel> others;
        int count;
        synchronized (RtmChannel.class) {
            List<RtmChannel> list = channels.get(channelId);
            if (list == null) {
                list = new ArrayList<>();
                channels.put(channelId, list);
            }
            if (!list.contains(this)) {
                list.add(this);
            }
            joined = true;
            others = others();
            count = list.size();
        }
        final RtmChannelMember me = new RtmChannelMember(client.userId, channelId);
        final int members = count;
        for (final RtmChannel other : others) {
            if (other.listener != null) {
                RtmClient.post(() -> {
                    other.listener.onMemberJoined(me);
                    other.listener.onMemberCountUpdated(members);
                });
            }
        }
        if (listener != null) {
            RtmClient.post(() -> listener.onMemberCountUpdated(members));
        }
        RtmClient.succeed(callback, null);
    }

    public void leave(ResultCallback<Void> callback) {
        List<RtmChannel> others;
        synchronized (RtmChannel.class) {
            List<RtmChannel> list = channels.get(channelId);
            if (list != null) {
                list.remove(this);
            }
            joined = false;
            others = others();
        }
        final RtmChannelMember me = new RtmChannelMember(client.userId, channelId);
        for (final RtmChannel other : others) {
            if (other.listener != null) {
                RtmClient.post(() -> other.listener.onMemberLeft(me));
            }
        }
        RtmClient.succeed(callback, null);
    }

    public void sendMessage(final RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        if (!joined) {
            RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "not in the channel");
            return;
        }
        final RtmChannelMember me = new RtmChannelMember(client.userId, channelId);
        List<RtmChannel> others;
        synchronized (RtmChannel.class) {
            others = others();
        }
        for (final RtmChannel other : others) {
            if (other.listener != null) {
                RtmClient.post(() -> other.listener.onMessageReceived(message, me));
            }
        }
        RtmClient.succeed(callback, null);
    }

    public void release() {
        synchronized (RtmChannel.class) {
            List<RtmChannel> list = channels.get(channelId);
            if (list != null) {
                list.remove(this);
            }
        }
    }
}
