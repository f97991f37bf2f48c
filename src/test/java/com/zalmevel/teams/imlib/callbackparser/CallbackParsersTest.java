package com.zalmevel.teams.imlib.callbackparser;

import com.zalmevel.teams.TeamsTestSupport;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.im.core.IMEngine;
import com.zalmevel.teams.imlib.CallbackHandler;
import com.zalmevel.teams.imlib.NativeClient;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GroupMsgMultiCallback;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SyncGroupChatByNumCallbackParser;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.server.TeamsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The parsers of the IM server's replies and notifications. */
@RunWith(RobolectricTestRunner.class)
public class CallbackParsersTest {

    @Test
    public void resultCodesBecomeErrorMessages() throws Exception {
        assertEquals(-1, CallbackParser.getResultMsg(new JSONObject("{}")).getErrorCode());
        assertEquals("内部解析错误！", CallbackParser.getResultMsg(new JSONObject("{}")).getErrorMsg());
        ErrorMsg known = CallbackParser.getResultMsg(new JSONObject("{\"ret\":{\"ret\":10005}}"));
        assertEquals("没有更多数据", known.getErrorMsg());
        ErrorMsg server = CallbackParser.getResultMsg(new JSONObject("{\"ret\":{\"ret\":10006,\"ret_msg\":\"no\"}}"));
        assertEquals("no", server.getErrorMsg());
        assertEquals("", CallbackParser.getResultMsg(new JSONObject("{\"ret\":{\"ret\":0}}")).getErrorMsg());
    }

    @Test
    public void notificationsReachTheClient() throws Exception {
        TeamsTestSupport.startServer();
        final List<String> names = new ArrayList<>();
        OnMessageReceivedListener listener = new OnMessageReceivedListener() {
            @Override
            public void onGroupNameChanged(String groupId, int groupType, String name) {
                names.add(groupId + "=" + name);
            }
        };
        TalriLiaClient.registerOnReceiveMessageListener(listener);
        try {
            NativeClient.dispatch(NativeClient.CMD_NOTIFY_GROUP_INFO_CHANGE, new JSONObject(
                    "{\"mask\":0,\"group_id\":\"x\",\"groupinfo\":{\"group_id\":\"g9\",\"type\":0,\"name\":\"新名字\"}}"));
            NativeClient.dispatch(NativeClient.CMD_NOTIFY_GROUP_INFO_CHANGE, new JSONObject(
                    "{\"mask\":2,\"group_id\":\"g9\",\"groupinfo\":{\"group_id\":\"g9\",\"name\":\"头像\"}}"));
        } finally {
            TalriLiaClient.unregisterOnReceiveMessageListener(listener);
        }
        assertEquals(1, names.size());
        assertEquals("g9=新名字", names.get(0));

        TalriLiaClient client = TalriLiaClient.getInstance();
        NativeClient.dispatch(NativeClient.CMD_NOTIFY_SYS_MSG_READ_STATUS, new JSONObject("{\"flag\":2,\"group\":7,\"count\":3}"));
        NativeClient.dispatch(NativeClient.CMD_NOTIFY_SYS_MSG_READ_STATUS, new JSONObject(
                "{\"flag\":1,\"task_id\":\"t\",\"unread_datas\":[{\"group\":8,\"count\":5}]}"));
        assertEquals(3, client.getSysUnreadCount(7));
        assertEquals(5, client.getSysUnreadCount(8));
        NativeClient.dispatch(NativeClient.CMD_NOTIFY_SYS_MSG_READ_STATUS, new JSONObject("{\"flag\":4,\"group\":0}"));
        assertEquals(0, client.getSysUnreadCount(7));
        assertEquals(0, client.getSysUnreadCount(8));
    }

    @Test
    public void pagedGroupSyncIsDeliveredInOrderOnceReadStatusIsKnown() throws Exception {
        TeamsTestSupport.loginIm(TeamsTestSupport.startServer(), "zhangsan");
        IMEngine.getInstance().setHost(null);
        final List<SyncGroupChatResult> delivered = new ArrayList<>();
        long seqId = 990000;
        CallbackHandler.registerCallback(seqId, new GroupMsgMultiCallback() {
            @Override
            public void onSuccess(SyncGroupChatResult result) {
                delivered.add(result);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        });
        SyncGroupChatByNumCallbackParser parser = new SyncGroupChatByNumCallbackParser(false);
        parser.parse(page(seqId, "m1", false));
        parser.parse(page(seqId, "m2", true));
        assertTrue(delivered.isEmpty());

        NativeClient.dispatch(NativeClient.CMD_GET_GROUP_MSG_READ_STATUS, status(seqId + 2, "m2", 4));
        assertTrue("page 2 waits for page 1", delivered.isEmpty());
        NativeClient.dispatch(NativeClient.CMD_GET_GROUP_MSG_READ_STATUS, status(seqId + 1, "m1", 3));

        assertEquals(2, delivered.size());
        Message first = delivered.get(0).getGroupChatList().get(0).getMessageList().get(0);
        Message second = delivered.get(1).getGroupChatList().get(0).getMessageList().get(0);
        assertEquals("m1", first.getSer_msgid());
        assertEquals(3, first.getUnread_num());
        assertEquals("m2", second.getSer_msgid());
        assertEquals(4, second.getUnread_num());
        assertEquals("g1", first.getGroup_id());
        assertTrue(delivered.get(1).isLastPage());
    }

    /** A sync whose last group has no new messages still asks which of the others' messages I have not read. */
    @Test
    public void groupSyncEndingInAQuietGroupKeepsMyUnreadMessages() throws Exception {
        TeamsTestSupport.loginIm(TeamsTestSupport.startServer(), "zhangsan");
        IMEngine.getInstance().setHost(null);
        final List<SyncGroupChatResult> delivered = new ArrayList<>();
        long seqId = 991000;
        CallbackHandler.registerCallback(seqId, new ResultCallback<SyncGroupChatResult>() {
            @Override
            public void onSuccess(SyncGroupChatResult result) {
                delivered.add(result);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        });
        JSONObject reply = page(seqId, "m3", true);
        reply.getJSONArray("datas").put(new JSONObject().put("group_id", "g2")
                .put("ret", new JSONObject().put("ret", "0")).put("datas", new JSONArray()));
        reply.getJSONArray("datas").getJSONObject(0).getJSONArray("datas").getJSONObject(0).put("from_uid", "102");
        NativeClient.dispatch(NativeClient.CMD_SYNC_GROUP_CHAT, reply);
        NativeClient.dispatch(NativeClient.CMD_GET_GROUP_MSG_READ_STATUS, status(seqId, "x", 0)
                .put("recv_msgids", new JSONArray().put("m3")));

        assertEquals(1, delivered.size());
        assertFalse(delivered.get(0).getGroupChatList().get(0).getMessageList().get(0).isRead_status());
    }

    private static JSONObject page(long seqId, String msgId, boolean last) throws Exception {
        JSONObject message = new JSONObject().put("ser_msgid", msgId).put("from_cid", "1").put("from_uid", "101")
                .put("msg", "{\"type\":\"1\",\"dt\":[{\"txt\":{\"v\":\"hi\"}}]}");
        JSONObject chat = new JSONObject().put("group_id", "g1").put("ret", new JSONObject().put("ret", "0"))
                .put("datas", new JSONArray().put(message));
        return new JSONObject().put("imcbseqid", seqId).put("ret", new JSONObject().put("ret", 0))
                .put("datas", new JSONArray().put(chat)).put("is_last_page", last);
    }

    private static JSONObject status(long seqId, String msgId, int unread) throws Exception {
        return new JSONObject().put("imcbseqid", seqId).put("ret", new JSONObject().put("ret", 0))
                .put("datas", new JSONArray().put(new JSONObject().put("msgid", msgId).put("unread_count", unread)))
                .put("recv_msgids", new JSONArray());
    }

    /**
     * A private chat synced through SyncMultiSingleMsgCallbackParser: my message stays unread by
     * the peer, the peer's message comes back unread once and read the next time.
     */
    @Test
    public void privateSyncCarriesReadStatus() throws Exception {
        TeamsServer server = TeamsTestSupport.startServer();
        long now = System.currentTimeMillis();
        server.addPrivateMessage("lisi", "zhangsan", "你好", now - 2000);
        server.addPrivateMessage("zhangsan", "lisi", "在吗", now - 1000);
        TeamsTestSupport.loginIm(server, "zhangsan");
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "102");

        List<UIMessage> first = history(target);
        assertEquals(2, first.size());
        assertEquals("你好", first.get(0).content);
        assertFalse("the peer's message was unread", first.get(0).read);
        assertEquals("my message is unread by the peer", 1, first.get(1).unreadCount);

        List<UIMessage> second = history(target);
        assertTrue(second.get(0).read);
    }

    private static List<UIMessage> history(ChatTarget target) throws Exception {
        final InitLocalDataResult[] init = new InitLocalDataResult[1];
        TalriLiaClient.getInstance().initLocalHistoryData(target, null, 25, new ResultCallback<InitLocalDataResult>() {
            @Override
            public void onSuccess(InitLocalDataResult result) {
                init[0] = result;
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        });
        TeamsTestSupport.waitFor(() -> init[0] != null);
        final List<UIMessage> page = new ArrayList<>();
        final boolean[] done = new boolean[1];
        TalriLiaClient.getInstance().getChatHistoryByPageIndex(target, 1, new PageResultCallback<UIMessage>() {
            @Override
            public void onSuccess(List<UIMessage> data, boolean nextPage) {
                page.addAll(data);
                done[0] = true;
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                done[0] = true;
            }
        });
        TeamsTestSupport.waitFor(() -> done[0]);
        return page;
    }
}
