package com.talrilia.voice;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1:1 voice call: the channel key comes from the company server, the RTM invitation reaches
 * the callee, who answers; the call screen goes to talking. An incoming invitation opens the
 * answer screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class VoiceCallTest {
    private Application app;
    private Activity host;
    private RtmClient peer;
    /** The IM ids of me (zhangsan), of Bob (lisi) and Carol (wangwu), and their user ids, which the calls use. */
    private String meIm, bobIm, carolIm, me, bob, carol;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the ring tone (raw/call.wav) plays while calling
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // launcher, login typed, main screen: the login logs in to the signalling service
        host = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        assertTrue("signalling login", ImTestSupport.waitFor(
                () -> RongContext.getInstance().sharedPreferences.getBoolean("SWRtmLogin", false), 15));
        meIm = RongIM.getInstance().getCurrentUserId();
        bobIm = ImTestSupport.imUser("lisi", "Ls123456")[0];
        carolIm = ImTestSupport.imUser("wangwu", "Ww123456")[0];
        me = meIm.split("\\|")[0];
        bob = bobIm.split("\\|")[0];
        carol = carolIm.split("\\|")[0];
        peer = RtmClient.createInstance(app, "local-rtm-app", null);
        peer.login("rtm-" + bob, bob, null);
    }

    @After
    public void tearDown() {
        VoiceUtils.IS_IN_CALLING = false;
        MeetingHelper.clearState();
        if (peer != null) {
            peer.logout(null);
        }
    }

    private abstract static class PeerListener implements RtmCallEventListener {
        public void onLocalInvitationReceivedByPeer(LocalInvitation i) { }
        public void onLocalInvitationAccepted(LocalInvitation i, String r) { }
        public void onLocalInvitationRefused(LocalInvitation i, String r) { }
        public void onLocalInvitationCanceled(LocalInvitation i) { }
        public void onLocalInvitationFailure(LocalInvitation i, int code) { }
        public void onRemoteInvitationAccepted(RemoteInvitation i) { }
        public void onRemoteInvitationRefused(RemoteInvitation i) { }
        public void onRemoteInvitationCanceled(RemoteInvitation i) { }
        public void onRemoteInvitationFailure(RemoteInvitation i, int code) { }
    }

    /** The peer accepts (or refuses) every call it gets; the invitation lands in got[0]. */
    private void peerAnswers(final RemoteInvitation[] got, final boolean accept) {
        peer.getRtmCallManager().setEventListener(new PeerListener() {
            @Override
            public void onRemoteInvitationReceived(RemoteInvitation invitation) {
                got[0] = invitation;
                if (accept) {
                    peer.getRtmCallManager().acceptRemoteInvitation(invitation, null);
                } else {
                    peer.getRtmCallManager().refuseRemoteInvitation(invitation, null);
                }
            }
        });
    }

    /** The next screen the app starts (waiting up to 10 s). */
    private static Intent started() throws Exception {
        Intent next = weaver.fw.com.AppTestSupport.nextStarted(10);
        assertNotNull("a screen starts", next);
        return next;
    }

    @Test
    public void outgoingVoiceCallIsAnsweredAndTalks() throws Exception {
        final RemoteInvitation[] got = new RemoteInvitation[1];
        peerAnswers(got, true);
        VoiceUtils.sendVoiceActivity(host, "Bob", "ch-1", bob, null, false, false);
        Intent next = started();
        assertEquals(VoiceChatViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("channelKey").startsWith("key-ch-1"));

        VoiceChatViewActivity call = Robolectric.buildActivity(VoiceChatViewActivity.class, next).setup().get();
        View talking = call.findViewById(R.id.ll_user_call);
        assertTrue("answered: talking", ImTestSupport.waitFor(() -> talking.getVisibility() == View.VISIBLE, 10));
        assertNotNull(got[0]);
        assertTrue(got[0].getContent().contains("\"callType\":\"VOICE\""));
        assertTrue(VoiceUtils.IS_IN_CALLING);
    }

    /** A talked call that the caller hangs up is reported to the company server with its members. */
    @Test
    public void finishedCallIsReportedToTheCompanyServer() throws Exception {
        peerAnswers(new RemoteInvitation[1], true);
        VoiceUtils.sendVoiceActivity(host, "Bob", "ch-report", bob, null, false, false);
        VoiceChatViewActivity call = Robolectric.buildActivity(VoiceChatViewActivity.class, started()).setup().get();
        View talking = call.findViewById(R.id.ll_user_call);
        assertTrue(ImTestSupport.waitFor(() -> talking.getVisibility() == View.VISIBLE, 10));
        call.findViewById(R.id.tv_guaduan).performClick();
        weaver.fw.com.server.CompanyServer server = weaver.fw.com.server.CompanyServer.shared();
        assertTrue("reported", ImTestSupport.waitFor(() -> server.calls().stream()
                .anyMatch(c -> "ch-report".equals(c.get("call_id").getAsString())), 10));
        com.google.gson.JsonObject report = server.calls().stream().filter(c -> "ch-report".equals(c.get("call_id").getAsString())).findFirst().get();
        assertEquals(me, report.get("base_user_id").getAsString());
        assertTrue(report.get("chat_member_list").getAsString().contains(bob));
    }

    /** A call shrunk to the floating window closes its screen; tapping the window brings it back. */
    @Test
    public void shrunkCallFloatsAndComesBack() throws Exception {
        peerAnswers(new RemoteInvitation[1], true);
        VoiceUtils.sendVoiceActivity(host, "Bob", "ch-float", bob, null, false, false);
        Intent next = started();
        VoiceChatViewActivity call = Robolectric.buildActivity(VoiceChatViewActivity.class, next).setup().get();
        View narrow = call.findViewById(R.id.iv_narrow);
        assertTrue(ImTestSupport.waitFor(() -> narrow.getVisibility() == View.VISIBLE, 10));
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        call.onNarrowChange(narrow);
        assertTrue(call.isFinishing());

        com.yhao.floatwindow.FloatWindow.get().getView().performClick();
        Intent back = started();
        assertEquals(VoiceChatViewActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isBack", false));
        assertEquals("ch-float", back.getStringExtra("channelName"));
    }

    /** The same with video: the video screen shows the in-call controls once answered. */
    @Test
    public void outgoingVideoCallIsAnswered() throws Exception {
        final RemoteInvitation[] got = new RemoteInvitation[1];
        peerAnswers(got, true);
        VoiceUtils.sendVideoActivity(host, "Bob", "ch-video", bob, null, false, false);
        Intent next = started();
        assertEquals(VideoChatViewActivity.class.getName(), next.getComponent().getClassName());
        VideoChatViewActivity call = Robolectric.buildActivity(VideoChatViewActivity.class, next).setup().get();
        View controls = call.findViewById(R.id.ll_user_call);
        assertTrue("answered: in call", ImTestSupport.waitFor(() -> controls.getVisibility() == View.VISIBLE, 10));
        assertTrue(got[0].getContent().contains("VIDEO"));
    }

    @Test
    public void refusedCallEndsAndLeavesACallRecordInTheChat() throws Exception {
        peerAnswers(new RemoteInvitation[1], false);
        VoiceUtils.sendVoiceActivity(host, "Bob", "ch-refused", bob, null, false, false);
        Intent next = started();
        VoiceChatViewActivity call = Robolectric.buildActivity(VoiceChatViewActivity.class, next).setup().get();
        assertTrue("refused: the call screen closes", ImTestSupport.waitFor(call::isFinishing, 10));

        // The record of the missed call is in the chat with the callee
        java.util.List<io.rong.imlib.model.Message> chat = io.rong.imlib.RongIMClient.getInstance()
                .getLatestMessages(io.rong.imlib.model.Conversation.ConversationType.PRIVATE, bobIm, 5);
        com.talrilia.message.VoIpMessage record = (com.talrilia.message.VoIpMessage) chat.get(0).getContent();
        org.json.JSONObject extra = new org.json.JSONObject(record.getExtra());
        assertEquals("1", extra.getString("voip_type"));
        assertEquals("0", extra.getString("voip_duration"));
    }

    /**
     * In a group chat, the phone icon → 语音会议 → the two other members picked from the group: the
     * meeting screen opens, the call rings on both and the message server pushes it to them.
     */
    @Test
    public void groupVoiceMeetingWithTwoPickedMembersRingsOnBoth() throws Exception {
        com.zalmevel.platform.xmpp.server.MessageServer server = com.zalmevel.platform.xmpp.server.MessageServer.start();
        int pushed = server.callPushes().size();
        RtmClient carolRtm = RtmClient.createInstance(app, "local-rtm-app", null);
        carolRtm.login("rtm-" + carol, carol, null);
        java.util.List<String> rang = new java.util.concurrent.CopyOnWriteArrayList<>();
        peer.getRtmCallManager().setEventListener(new PeerListener() {
            @Override
            public void onRemoteInvitationReceived(RemoteInvitation i) {
                rang.add(bob + "@" + i.getChannelId());
            }
        });
        carolRtm.getRtmCallManager().setEventListener(new PeerListener() {
            @Override
            public void onRemoteInvitationReceived(RemoteInvitation i) {
                rang.add(carol + "@" + i.getChannelId());
            }
        });
        try {
            String groupId = ImTestSupport.createGroup(server, "Team", meIm, bobIm, carolIm);
            Activity card = Robolectric.buildActivity(Activity.class).setup().get();
            RongIM.getInstance().startDiscussionChat(card, groupId, "Team");
            weaver.fw.com.ConversationActivity chat = Robolectric.buildActivity(weaver.fw.com.ConversationActivity.class,
                    shadowOf(card).getNextStartedActivity()).setup().get();
            chat.findViewById(R.id.iv_phone).performClick();
            weaver.fw.com.AppTestSupport.clickInDialog(weaver.fw.com.util.LanguageUtil.getText(chat, "audio_conference1"));

            // the picker offers the group's other two members; both are ticked
            org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
            weaver.fw.com.ContactsAllPersonActivity pick = Robolectric.buildActivity(weaver.fw.com.ContactsAllPersonActivity.class,
                    picker.intent).setup().get();
            android.support.v7.widget.RecyclerView list = pick.findViewById(R.id.recycler_view);
            assertTrue(ImTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2, 10));
            for (String name : new String[]{"李四", "王五"}) {
                View row = weaver.fw.com.AppTestSupport.findText(list, name);
                while (row.getParent() != list) {
                    row = (View) row.getParent();
                }
                row.performClick();
            }
            assertTrue(ImTestSupport.waitFor(() -> com.talrilia.imkit.utils.HrmManager.getManager().getData().size() == 2, 10));
            pick.findViewById(R.id.tv_right).performClick();
            shadowOf(chat).receiveResult(picker.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

            Intent next = weaver.fw.com.AppTestSupport.nextStartedOf(VoiceChatViewActivity.class, 10);
            assertNotNull("the meeting opens", next);
            assertTrue(next.getBooleanExtra("isMeeting", false));
            String channel = next.getStringExtra("channelName");
            assertTrue("it rings on both: " + rang, ImTestSupport.waitFor(() -> rang.contains(bob + "@" + channel)
                    && rang.contains(carol + "@" + channel), 10));
            VoiceChatViewActivity call = Robolectric.buildActivity(VoiceChatViewActivity.class, next).setup().get();
            assertEquals(View.VISIBLE, call.findViewById(R.id.rl_voice_meeting).getVisibility());
            assertTrue(ImTestSupport.waitFor(() -> server.callPushes().size() > pushed, 10));
            String users = server.callPushes().get(server.callPushes().size() - 1).getJSONArray("userList").toString();
            assertTrue(users, users.contains(bobIm) && users.contains(carolIm) && !users.contains(meIm));
        } finally {
            carolRtm.logout(null);
        }
    }

    /** The record of a call that was talked gives its length; a video call not answered asks to redial. */
    @Test
    public void callRecordGivesTheTalkedLengthOrAsksToRedial() throws Exception {
        VoiceUtils.sendVoiceMessage(host, carol, "1", "75");
        VoiceUtils.sendVoiceMessage(host, carol, "2", "0");
        java.util.List<io.rong.imlib.model.Message> chat = io.rong.imlib.RongIMClient.getInstance()
                .getLatestMessages(io.rong.imlib.model.Conversation.ConversationType.PRIVATE, carolIm, 2);
        java.util.Map<String, com.talrilia.message.VoIpMessage> byType = new java.util.HashMap<>();
        for (io.rong.imlib.model.Message m : chat) {
            com.talrilia.message.VoIpMessage r = (com.talrilia.message.VoIpMessage) m.getContent();
            byType.put(new org.json.JSONObject(r.getExtra()).getString("voip_type"), r);
        }
        com.talrilia.message.VoIpMessage voice = byType.get("1");
        com.talrilia.message.VoIpMessage video = byType.get("2");
        assertEquals(weaver.fw.com.util.LanguageUtil.getText(host, "call_time") + "00:01:15", voice.getContent());
        assertEquals(weaver.fw.com.util.LanguageUtil.getText(host, "Not_connected_click_redial"), video.getContent());
    }

    /** After the login, a call from a colleague rings on the answer screen; answering it talks. */
    @Test
    public void incomingCallRingsAndIsAnswered() throws Exception {
        final boolean[] accepted = new boolean[1];
        peer.getRtmCallManager().setEventListener(new PeerListener() {
            @Override
            public void onRemoteInvitationReceived(RemoteInvitation i) {
            }

            @Override
            public void onLocalInvitationAccepted(LocalInvitation i, String r) {
                accepted[0] = true;
            }
        });
        LocalInvitation invitation = peer.getRtmCallManager().createLocalInvitation(me);
        invitation.setChannelId("ch-in");
        invitation.setContent("{\"callType\":\"VOICE\",\"hostId\":\"" + bob + "\",\"memberList\":\"\",\"sourceType\":\"0\"}");
        peer.getRtmCallManager().sendLocalInvitation(invitation, null);
        Intent next = weaver.fw.com.AppTestSupport.nextStartedOf(VoiceChatViewActivity.class, 10);
        assertNotNull("the call rings", next);
        assertEquals(false, next.getBooleanExtra("send", true));
        VoiceChatViewActivity call = Robolectric.buildActivity(VoiceChatViewActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_user_receive).getVisibility());
        String says = ((android.widget.TextView) call.findViewById(R.id.tv_user_time)).getText().toString();
        assertTrue("the caller by name: " + says, says.startsWith("李四"));
        call.onReceiveAccept(call.findViewById(R.id.tv_answer));
        assertTrue("answered", ImTestSupport.waitFor(() -> accepted[0], 10));
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_user_call).getVisibility());
    }

    /** In a meeting that Bob hosts, a mute-all from Carol, a plain member, mutes no one; Bob's does. */
    @Test
    public void onlyTheHostMutesTheMeeting() throws Exception {
        RtmClient carolRtm = RtmClient.createInstance(app, "local-rtm-app", null);
        carolRtm.login("rtm-" + carol, carol, null);
        try {
            Intent next = bobInvitesToMeeting("VOICEMEETING", "ch-meet", VoiceChatViewActivity.class);
            VoiceChatViewActivity call = Robolectric.buildActivity(VoiceChatViewActivity.class, next).setup().get();
            call.onReceiveAccept(call.findViewById(R.id.tv_answer));
            assertOnlyTheHostMutesAll(carolRtm, "ch-meet", call.findViewById(R.id.iv_user_call_mute));
        } finally {
            carolRtm.logout(null);
        }
    }

    /** A closed meeting screen's member grid no longer hears the user info events that redraw it. */
    @Test
    public void aClosedMeetingScreenLeavesTheEventBus() throws Exception {
        Intent next = bobInvitesToMeeting("VOICEMEETING", "ch-close", VoiceChatViewActivity.class);
        org.robolectric.android.controller.ActivityController<VoiceChatViewActivity> screen =
                Robolectric.buildActivity(VoiceChatViewActivity.class, next).setup();
        VoiceChatViewActivity call = screen.get();
        call.onReceiveAccept(call.findViewById(R.id.tv_answer));
        android.support.v7.widget.RecyclerView grid = call.findViewById(R.id.recycler_voice_meeting);
        assertTrue(ImTestSupport.waitFor(() -> grid.getAdapter() != null, 10));
        Object adapter = grid.getAdapter();
        assertTrue(RongContext.getInstance().getEventBus().isRegistered(adapter));
        call.finish();
        screen.pause().stop().destroy();
        assertTrue("the grid left the bus", !RongContext.getInstance().getEventBus().isRegistered(adapter));
    }

    /** The same in a video meeting: Carol's mute-all mutes no one; Bob's, the host's, does. */
    @Test
    public void onlyTheHostMutesTheVideoMeeting() throws Exception {
        RtmClient carolRtm = RtmClient.createInstance(app, "local-rtm-app", null);
        carolRtm.login("rtm-" + carol, carol, null);
        try {
            Intent next = bobInvitesToMeeting("VIDEOMEETING", "ch-vmeet", VideoChatViewActivity.class);
            VideoChatViewActivity call = Robolectric.buildActivity(VideoChatViewActivity.class, next).setup().get();
            // the answer button
            ((android.view.ViewGroup) call.findViewById(R.id.ll_user_receive)).getChildAt(1).performClick();
            assertOnlyTheHostMutesAll(carolRtm, "ch-vmeet", call.findViewById(R.id.iv_user_call_mute));
        } finally {
            carolRtm.logout(null);
        }
    }

    /** Bob invites me to a meeting that he hosts, with Carol as the third member; returns the screen it starts. */
    private Intent bobInvitesToMeeting(String callType, String channelId, Class<?> screen) throws Exception {
        peer.getRtmCallManager().setEventListener(new PeerListener() {
            @Override
            public void onRemoteInvitationReceived(RemoteInvitation i) {
            }
        });
        LocalInvitation invitation = peer.getRtmCallManager().createLocalInvitation(me);
        invitation.setChannelId(channelId);
        invitation.setContent("{\"callType\":\"" + callType + "\",\"hostId\":\"" + bob + "\",\"memberList\":[\""
                + bob + "\",\"" + me + "\",\"" + carol + "\"],\"sourceType\":\"0\"}");
        peer.getRtmCallManager().sendLocalInvitation(invitation, null);
        Intent next = weaver.fw.com.AppTestSupport.nextStartedOf(screen, 10);
        assertNotNull("the meeting rings", next);
        return next;
    }

    /** Carol's mute-all on the channel leaves my mute button alone; Bob's, the host's, selects it. */
    private void assertOnlyTheHostMutesAll(RtmClient carolRtm, String channelId, View mute) throws Exception {
        io.agora.rtm.RtmChannel bobChannel = peer.createChannel(channelId, null);
        io.agora.rtm.RtmChannel carolChannel = carolRtm.createChannel(channelId, null);
        bobChannel.join(null);
        carolChannel.join(null);

        io.agora.rtm.RtmMessage fromCarol = carolRtm.createMessage();
        fromCarol.setText("{\"account\":\"" + carol + "\",\"msg\":\"muteAll\"}");
        carolChannel.sendMessage(fromCarol, null, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("a member's mute-all is ignored", !mute.isSelected() && !MeetingHelper.isMute);

        io.agora.rtm.RtmMessage fromBob = peer.createMessage();
        fromBob.setText("{\"account\":\"" + bob + "\",\"msg\":\"muteAll\"}");
        bobChannel.sendMessage(fromBob, null, null);
        assertTrue("the host's mute-all mutes me", ImTestSupport.waitFor(mute::isSelected, 10));
    }
}
