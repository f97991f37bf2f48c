package weaver.fw.com;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.activity.DiscussionTitleActivity;
import com.talrilia.imkit.utils.HrmManager;
import com.zalmevel.platform.xmpp.server.MessageServer;
import weaver.fw.com.util.LanguageUtil;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From a group chat's settings, opened from the launcher's login and the chat's
 * top-right, the owner of a group made from the message tab's "+" renames it, removes a member and adds her back,
 * a member quits: each reaches the message server, the other members (their own clients) are told, and the owner's chat
 * draws the removal and the quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ConversationSetActivityTest {
    private final List<org.jivesoftware.smack.packet.Message> bobInbox = new CopyOnWriteArrayList<>();
    private final List<org.jivesoftware.smack.packet.Message> carolInbox = new CopyOnWriteArrayList<>();
    private final List<org.jivesoftware.smack.packet.Message> myPcInbox = new CopyOnWriteArrayList<>();
    private XMPPTCPConnection bob, carol, myPc;
    private String me, bobIm, carolIm;
    private MessageServer server;
    private MainActivity main;

    /** 张三 logs in from the launcher; 李四 and 王五 are on their own clients. */
    private void threePeople() throws Exception {
        main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        me = RongIMClient.getInstance().getCurrentUserId();
        server = MessageServer.start();
        bobIm = ImTestSupport.imUser("lisi", "Ls123456")[0];
        carolIm = ImTestSupport.imUser("wangwu", "Ww123456")[0];
        bob = ImTestSupport.peer(server, "lisi", "Ls123456", bobInbox);
        carol = ImTestSupport.peer(server, "wangwu", "Ww123456", carolInbox);
    }

    @After
    public void tearDown() throws Exception {
        for (XMPPTCPConnection c : new XMPPTCPConnection[]{bob, carol, myPc}) {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /** The group's settings, opened from the top-right of its chat, once the group has loaded. */
    private static ConversationSetActivity settings(ConversationActivity chat) throws Exception {
        chat.findViewById(R.id.iv_right).performClick();
        ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class, startedForResult(chat, ConversationSetActivity.class).intent).setup().get();
        assertTrue("the group loads", ImTestSupport.waitFor(() -> settings.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10));
        return settings;
    }

    /** The screen of this class that the activity started for a result last, passing over the others started before. */
    private static ShadowActivity.IntentForResult startedForResult(android.app.Activity from, Class<?> screen) {
        for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " is not started");
    }

    /** Whether the inbox holds the group's notice of this type and extension (as MessageService takes one). */
    private static boolean told(List<org.jivesoftware.smack.packet.Message> inbox, String groupId, int type, String extension) throws Exception {
        for (org.jivesoftware.smack.packet.Message m : inbox) {
            JSONObject body = new JSONObject(m.getBody());
            if (m.getFrom().endsWith("/" + groupId) && "RC:DizNtf".equals(body.optString("objectName"))
                    && body.optInt("type") == type && extension.equalsIgnoreCase(body.optString("extension"))) {
                return true;
            }
        }
        return false;
    }

    /** The row showing the text, as the list holds it. */
    private static View rowOf(android.view.ViewGroup list, String text) throws Exception {
        View[] row = new View[1];
        assertTrue(text, ImTestSupport.waitFor(() -> (row[0] = AppTestSupport.findText(list, text)) != null, 10));
        while (row[0].getParent() != list) {
            row[0] = (View) row[0].getParent();
        }
        return row[0];
    }

    @Test
    public void ownerRenamesAddsAndRemovesAndTheOthersAreTold() throws Exception {
        threePeople();
        ConversationActivity chat = ImTestSupport.groupFromPicker(main, "Team", "李四", "王五");
        String groupId = chat.getIntent().getData().getQueryParameter("targetId");
        ConversationSetActivity settings = settings(chat);

        // rename: the title row → the title screen, saved
        settings.findViewById(R.id.rl_dis_title).performClick();
        DiscussionTitleActivity rename = Robolectric.buildActivity(DiscussionTitleActivity.class,
                startedForResult(settings, DiscussionTitleActivity.class).intent).setup().get();
        AppTestSupport.findEditText(rename.getWindow().getDecorView()).setText("Sales");
        AppTestSupport.findText(rename.getWindow().getDecorView(), LanguageUtil.getText(rename, "save")).performClick();
        assertTrue(ImTestSupport.waitFor(rename::isFinishing, 10));
        assertEquals("Sales", server.group(groupId).getString("groupName"));
        assertTrue("Bob is told", ImTestSupport.waitFor(() -> told(bobInbox, groupId, 3, "Sales"), 10));

        // remove: the grid's remove tile → the members, 王五 ticked, done
        GridView grid = settings.findViewById(R.id.gr_member);
        assertTrue(ImTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5, 10));
        java.util.function.IntFunction<Integer> tile = i -> ((android.graphics.drawable.GradientDrawable) ((android.widget.ImageView) grid.getAdapter()
                .getView(i, null, grid).findViewById(R.id.as_im)).getDrawable()).getColor().getDefaultColor();
        assertNotEquals("the add and remove tiles differ", tile.apply(3), tile.apply(4));
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.as_im).performClick();
        org.robolectric.android.controller.ActivityController<ShowDiscussionMemberActivity> members = Robolectric.buildActivity(
                ShowDiscussionMemberActivity.class, startedForResult(settings, ShowDiscussionMemberActivity.class).intent).setup();
        android.widget.ListView list = members.get().findViewById(R.id.list_view);
        View carolRow = rowOf(list, "王五");
        list.performItemClick(carolRow, list.getPositionForView(carolRow), 0);
        members.get().findViewById(R.id.discuss_right).performClick();
        assertTrue("Carol is out", ImTestSupport.waitFor(() -> !server.group(groupId).getJSONArray("members").toString().contains(carolIm)
                && AppTestSupport.findText(list, "王五") == null, 10));
        assertTrue("both are told", ImTestSupport.waitFor(() -> told(bobInbox, groupId, 4, carolIm) && told(carolInbox, groupId, 4, carolIm), 10));
        assertTrue("my chat tells the removal once, and counts two", ImTestSupport.waitFor(() -> shown(chat, "张三 将 王五 移出了群聊") == 1
                && "(2)".contentEquals(((android.widget.TextView) chat.findViewById(R.id.tv_mem_size)).getText()), 10));
        // Carol, removed, still writes into the group: it reaches no one (the texts after hers, one to Bob and Bob's into
        // the group, come in the order sent)
        ImTestSupport.sendText(carol, groupId, true, "still in?");
        ImTestSupport.sendText(carol, bobIm, false, "ping");
        ImTestSupport.sendText(bob, groupId, true, "back to work");
        assertTrue(ImTestSupport.waitFor(() -> bobInbox.stream().anyMatch(m -> m.getBody().contains("ping")) && shown(chat, "back to work") == 1, 10));
        assertFalse("Bob gets no text of Carol's in the group", bobInbox.stream().anyMatch(m -> m.getBody().contains("still in?")));
        assertEquals("nor does my chat", 0, shown(chat, "still in?"));
        members.get().finish();
        AppTestSupport.resultBack(settings, members);

        // add: the grid's add tile → the picker → my colleagues → 王五 again, OK
        assertTrue(ImTestSupport.waitFor(() -> grid.getAdapter().getCount() == 4, 10));
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.as_im).performClick();
        ShadowActivity.IntentForResult pick = startedForResult(settings, SelectHrmActivity.class);
        SelectHrmActivity picker = Robolectric.buildActivity(SelectHrmActivity.class, pick.intent).setup().get();
        assertTrue(ImTestSupport.waitFor(() -> picker.findViewById(R.id.all_people) != null, 10));
        picker.findViewById(R.id.all_people).performClick();
        ShadowActivity.IntentForResult all = startedForResult(picker, ContactsAllPersonActivity.class);
        ContactsAllPersonActivity colleagues = Robolectric.buildActivity(ContactsAllPersonActivity.class, all.intent).setup().get();
        rowOf(colleagues.findViewById(R.id.recycler_view), "王五").performClick();
        assertTrue(ImTestSupport.waitFor(() -> HrmManager.getManager().getData().size() == 3, 10));
        colleagues.findViewById(R.id.tv_right).performClick();
        shadowOf(picker).receiveResult(all.intent, shadowOf(colleagues).getResultCode(), shadowOf(colleagues).getResultIntent());
        shadowOf(settings).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue("Carol is in", ImTestSupport.waitFor(() -> server.group(groupId).getJSONArray("members").toString().contains(carolIm), 10));
        assertTrue("both are told", ImTestSupport.waitFor(() -> told(bobInbox, groupId, 1, carolIm) && told(carolInbox, groupId, 1, carolIm), 10));
        assertEquals(3, ImTestSupport.discussion(groupId).getMemberIdList().size());

        // Bob quits on his own client: my chat tells it once
        ImTestSupport.groupQuery(bob, "quitGroup", "groupId", groupId);
        assertTrue("my chat tells the quit once", ImTestSupport.waitFor(() -> shown(chat, "李四 退出了群聊") == 1, 10));
        assertEquals(1, shown(chat, "张三 将 王五 移出了群聊"));

        // I remove 王五 again from my PC client; she logs in on this phone later: the group is not on her message tab
        myPc = ImTestSupport.peer(server, "zhangsan", "Zs123456", myPcInbox, "pc");
        ImTestSupport.groupQuery(myPc, "deleteGroupMember", "groupId", groupId, "members", java.util.Arrays.asList(carolIm));
        assertTrue("she is told", ImTestSupport.waitFor(() -> told(carolInbox, groupId, 4, carolIm), 10));
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        for (android.app.Activity screen : new android.app.Activity[]{settings, chat}) { // back out of the settings and the chat
            system.callActivityOnPause(screen);
            system.callActivityOnStop(screen);
            system.callActivityOnDestroy(screen);
        }
        AppTestSupport.openSettings(main).findViewById(R.id.logout_layout).performClick();
        AppTestSupport.clickInDialog(LanguageUtil.getText(main, "exit_account"));
        AppTestSupport.typeLogin(AppTestSupport.openStarted(LoginActivity.class, 15).get(), "wangwu", "Ww123456");
        MainActivity hers = AppTestSupport.openStarted(MainActivity.class, 20).get();
        assertTrue(ImTestSupport.waitFor(() -> com.zalmevel.platform.xmpp.XmppConnection.isLogin(carolIm), 20));
        ImTestSupport.sendText(bob, carolIm, false, "see you");
        assertTrue("李四's text shows under his name", ImTestSupport.waitFor(() -> index(hers, "see you") >= 0 && AppTestSupport.findText(
                rowIn(AppTestSupport.findText(hers.getWindow().getDecorView(), "see you")), "李四") != null, 10));
        assertTrue("not on her message tab", AppTestSupport.findText(hers.findViewById(R.id.conversationlist), "Sales") == null);
    }

    /** How many of the chat's rows show the text. */
    private static int shown(ConversationActivity chat, String text) {
        android.widget.ListView list = chat.findViewById(R.id.rc_list);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += AppTestSupport.findText(list.getChildAt(i), text) != null ? 1 : 0;
        }
        return n;
    }

    /**
     * Bob, on his own client, makes a group of the three of us; his first text shows on my
     * message tab under the group's name, and the group's settings, opened from its chat, show its QR and share rows. He
     * turns the QR code off: closed and opened again from the chat, my settings show no QR or share row, and members'
     * invitations (the add tile) still on; I quit the group: the others and my PC client are told. Bob removes me from another
     * group of his; both are gone from my message tab and 我的群组, also after a logout and a new login.
     */
    @Test
    public void memberOfOthersGroupSeesItsNameAndTheOwnersSwitchesAndQuits() throws Exception {
        threePeople();
        myPc = ImTestSupport.peer(server, "zhangsan", "Zs123456", myPcInbox, "pc");
        String groupId = ImTestSupport.groupQuery(bob, "createGroup", "groupName", "Ops",
                "members", java.util.Arrays.asList(bobIm, me, carolIm)).getString("groupId");
        ImTestSupport.sendText(bob, groupId, true, "welcome to ops");
        String shift = ImTestSupport.groupQuery(bob, "createGroup", "groupName", "Night shift", "members", java.util.Arrays.asList(bobIm, me))
                .getString("groupId");
        ImTestSupport.sendText(bob, shift, true, "night duty");
        assertTrue("the row shows the group's name", ImTestSupport.waitFor(() -> index(main, "welcome to ops") >= 0 && AppTestSupport.findText(
                rowIn(AppTestSupport.findText(main.getWindow().getDecorView(), "welcome to ops")), "Ops") != null && index(main, "night duty") >= 0, 10));

        ConversationActivity chat = ImTestSupport.openChatFromMessageTab(main, "welcome to ops");
        ConversationSetActivity first = settings(chat);
        assertTrue("QR and share show", ImTestSupport.waitFor(() -> first.findViewById(R.id.rl_group_qrcode).isShown()
                && first.findViewById(R.id.rl_group_share).isShown(), 10));
        ImTestSupport.groupQuery(bob, "setQRCodeAddGroupUser", "groupId", groupId, "isOpen", "false");
        first.finish();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the top-right takes one tap a second

        ConversationSetActivity settings = settings(chat);
        GridView members = settings.findViewById(R.id.gr_member);
        assertTrue("the members show", ImTestSupport.waitFor(() -> members.getAdapter() != null, 10));
        assertEquals("the three of us and the add tile", 4, members.getAdapter().getCount());
        assertFalse(settings.findViewById(R.id.rl_group_qrcode).isShown());
        assertFalse(settings.findViewById(R.id.rl_group_share).isShown());
        View quit = settings.findViewById(R.id.bt_quit_chat);
        assertTrue(ImTestSupport.waitFor(() -> quit.getVisibility() == View.VISIBLE, 10));
        quit.performClick();
        ImTestSupport.clickInLatestDialog(LanguageUtil.getText(settings, "sure"));

        assertTrue(ImTestSupport.waitFor(settings::isFinishing, 10));
        assertFalse(server.group(groupId).getJSONArray("members").toString().contains(me));
        assertTrue("both and my PC are told", ImTestSupport.waitFor(() -> told(bobInbox, groupId, 2, me) && told(carolInbox, groupId, 2, me)
                && told(myPcInbox, groupId, 2, me), 10));
        assertFalse(ImTestSupport.discussion(groupId).getMemberIdList().contains(me));

        // Bob removes me from his Night shift while its chat is open, then writes to me: the chat closes; my message tab and
        // 我的群组 have neither group, also after a logout and a new login
        ConversationActivity night = ImTestSupport.openChatFromMessageTab(main, "night duty");
        ImTestSupport.groupQuery(bob, "deleteGroupMember", "groupId", shift, "members", java.util.Arrays.asList(me));
        assertTrue("the open chat closes", ImTestSupport.waitFor(night::isFinishing, 10));
        ImTestSupport.sendText(bob, me, false, "see you");
        assertGroupsGone(main, "see you");
        AppTestSupport.openSettings(main).findViewById(R.id.logout_layout).performClick();
        AppTestSupport.clickInDialog(LanguageUtil.getText(main, "exit_account"));
        AppTestSupport.typeLogin(AppTestSupport.openStarted(LoginActivity.class, 15).get(), "zhangsan", "Zs123456");
        assertGroupsGone(AppTestSupport.openStarted(MainActivity.class, 20).get(), "see you");
    }

    /** Bob, on his own client, adds me to his group; his first text there shows on my message tab under the group's name. */
    @Test
    public void memberAddedByAnotherSeesTheGroupsNameOnTheMessageTab() throws Exception {
        threePeople();
        String groupId = ImTestSupport.groupQuery(bob, "createGroup", "groupName", "Ops", "members", java.util.Arrays.asList(bobIm, carolIm))
                .getString("groupId");
        ImTestSupport.groupQuery(bob, "addGroupMember", "groupId", groupId, "members", java.util.Arrays.asList(me));
        ImTestSupport.sendText(bob, groupId, true, "welcome to ops");
        assertTrue("the row shows the group's name", ImTestSupport.waitFor(() -> index(main, "welcome to ops") >= 0 && AppTestSupport.findText(
                rowIn(AppTestSupport.findText(main.getWindow().getDecorView(), "welcome to ops")), "Ops") != null, 10));
    }

    /** Once the message tab shows the text, neither it nor 我的群组 (contacts tab) lists the group Ops or Night shift. */
    @SuppressWarnings("unchecked")
    private static void assertGroupsGone(MainActivity main, String text) throws Exception {
        ((android.widget.LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(0).performClick();
        assertTrue(ImTestSupport.waitFor(() -> index(main, text) >= 0, 10));
        for (String gone : new String[]{"Ops", "Night shift"}) {
            assertTrue(gone, AppTestSupport.findText(main.findViewById(R.id.conversationlist), gone) == null);
        }
        ((android.widget.LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        assertTrue(ImTestSupport.waitFor(() -> main.findViewById(R.id.my_group) != null, 15));
        main.findViewById(R.id.my_group).performClick();
        android.widget.ListView groups = AppTestSupport.openStarted(MyConversationListActivity.class, 5).get().findViewById(R.id.simple_list);
        java.util.function.BooleanSupplier none = () -> ((android.widget.ArrayAdapter<String>) groups.getAdapter()).getPosition("Ops") < 0
                && ((android.widget.ArrayAdapter<String>) groups.getAdapter()).getPosition("Night shift") < 0;
        assertTrue("this phone's groups", none.getAsBoolean());
        Object local = groups.getAdapter();
        ImTestSupport.waitFor(() -> groups.getAdapter() != local, 5);
        assertTrue("the message server's groups", none.getAsBoolean());
    }

    /** The creator's "make a WeChat group" (the company's settings enable it) shows the company server's refusal (it has no WeChat link). */
    @Test
    public void wechatGroupShowsTheServersRefusal() throws Exception {
        main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        ConversationSetActivity activity = settings(ImTestSupport.groupFromPicker(main, "Team", "李四", "王五"));
        View wechat = activity.findViewById(R.id.rl_group2weichat);
        assertTrue(ImTestSupport.waitFor(() -> wechat.getVisibility() == View.VISIBLE, 10));
        wechat.performClick();
        assertTrue(ImTestSupport.waitFor(() -> "未接入微信服务，无法创建微信群".equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10));
    }

    /**
     * The owner's settings show the group's QR row (and share); its code comes from the share address the company server gives,
     * and 分享 opens the forward list with the group's card.
     */
    @Test
    public void groupQrCodeShowsTheServersShareAddress() throws Exception {
        main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        ConversationActivity chat = ImTestSupport.groupFromPicker(main, "Team", "李四", "王五");
        String groupId = chat.getIntent().getData().getQueryParameter("targetId");
        ConversationSetActivity activity = settings(chat);
        View qrcode = activity.findViewById(R.id.rl_group_qrcode);
        assertTrue(ImTestSupport.waitFor(() -> qrcode.isShown() && activity.findViewById(R.id.rl_group_share).isShown(), 10));
        qrcode.performClick();
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupQrCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(groupId, next.getStringExtra("groupId"));

        GroupQrCodeActivity qr = Robolectric.buildActivity(GroupQrCodeActivity.class, next).setup().get();
        android.widget.ImageView image = qr.findViewById(R.id.group_qr_image);
        assertTrue(ImTestSupport.waitFor(() -> image.getDrawable() != null, 10));

        activity.findViewById(R.id.rl_group_share).performClick();
        Intent forward = AppTestSupport.nextStartedOf(com.talrilia.imkit.activity.ResendListActivity.class, 10);
        assertTrue("the forward list opens", forward != null);
        com.talrilia.message.CustomShareMessage card = forward.getParcelableExtra("content_msg");
        assertEquals("Team", card.getContent());
        assertTrue(new JSONObject(card.getExtra()).getString("linkurl").endsWith("groupid=" + groupId));
    }

    /**
     * The group chat's top-right opens its settings: the name, the member count and the members' avatars
     * with add and remove for the creator; pin, do-not-disturb and clear act on the chat and show on the message tab,
     * and the cleared chat is empty on return.
     */
    @Test
    public void settingsShowTheGroupAndPinMuteAndClearShowOnTheMessageTab() throws Exception {
        threePeople();
        ConversationActivity chat = ImTestSupport.groupFromPicker(main, "Sales", "李四", "王五");
        String groupId = chat.getIntent().getData().getQueryParameter("targetId");
        ImTestSupport.sendText(bob, groupId, true, "kick-off at 10");
        ImTestSupport.shownText(chat, "kick-off at 10");
        assertTrue(ImTestSupport.waitFor(() -> index(main, "kick-off at 10") == 0, 10));
        ImTestSupport.sendText(carol, me, false, "lunch?");
        assertTrue("the newest chat first", ImTestSupport.waitFor(() -> index(main, "lunch?") == 0 && index(main, "kick-off at 10") == 1, 10));

        ConversationSetActivity activity = settings(chat);
        android.widget.GridView members = activity.findViewById(R.id.gr_member);
        assertTrue(ImTestSupport.waitFor(() -> members.getAdapter() != null, 10));
        assertEquals("Sales", ((android.widget.TextView) activity.findViewById(R.id.tv_group_title)).getText().toString());
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.tv_discussion_total)).getText().toString().startsWith("3 "));
        // three avatars, then add and remove (the creator's)
        assertEquals(5, members.getAdapter().getCount());
        android.view.View first = members.getAdapter().getView(0, null, members);
        assertEquals("张三", ((android.widget.TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_group_manager).getVisibility());

        // pin: the group's chat goes to the top of the message tab
        checkBoxIn(activity.findViewById(R.id.de_fr_to_top)).performClick();
        assertTrue("pinned first", ImTestSupport.waitFor(() -> index(main, "kick-off at 10") == 0, 10));
        // do not disturb: the chat is muted, and its row says so
        checkBoxIn(activity.findViewById(R.id.de_fr_set_conver)).performClick();
        assertTrue("muted", ImTestSupport.waitFor(() -> RongIMClient.getInstance().getConversation(Conversation.ConversationType.DISCUSSION,
                groupId).getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, 10));
        assertTrue(ImTestSupport.waitFor(() -> AppTestSupport.findText(tabRow(main, 0), LanguageUtil.getText(main, "no_disturb_mark")).isShown(), 10));
        // clear: after confirming, the chat is empty; it stays on the tab without its last message
        activity.findViewById(R.id.de_fr_clear).performClick();
        ImTestSupport.clickInLatestDialog(LanguageUtil.getText(activity, "sure"));
        assertTrue("emptied", ImTestSupport.waitFor(() -> RongIMClient.getInstance()
                .getLatestMessages(Conversation.ConversationType.DISCUSSION, groupId, 5).isEmpty(), 10));
        assertTrue(ImTestSupport.waitFor(() -> index(main, "kick-off at 10") < 0 && AppTestSupport.findText(tabRow(main, 0), "Sales") != null, 10));
        // back in the chat, its messages are gone too
        activity.finish();
        assertTrue(ImTestSupport.waitFor(() -> AppTestSupport.findText(chat.getWindow().getDecorView(), "kick-off at 10") == null, 10));
    }

    /** The message tab's row at the position (a child of the list that shows Carol's chat). */
    private static View tabRow(MainActivity main, int position) {
        View title = AppTestSupport.findText(main.getWindow().getDecorView(), "lunch?");
        return ((android.view.ViewGroup) rowIn(title).getParent()).getChildAt(position);
    }

    /** The position on the message tab of the row showing the text, or -1. */
    private static int index(MainActivity main, String text) {
        View found = AppTestSupport.findText(main.getWindow().getDecorView(), text);
        return found == null ? -1 : ((android.view.ViewGroup) rowIn(found).getParent()).indexOfChild(rowIn(found));
    }

    private static View rowIn(View view) {
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static android.widget.CheckBox checkBoxIn(View row) {
        if (row instanceof android.widget.CheckBox) {
            return (android.widget.CheckBox) row;
        }
        for (int i = 0; row instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) row).getChildCount(); i++) {
            android.widget.CheckBox box = checkBoxIn(((android.view.ViewGroup) row).getChildAt(i));
            if (box != null) {
                return box;
            }
        }
        return null;
    }
}
