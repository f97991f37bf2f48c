package com.zalmevel.platform.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.common.RLog;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.iq.BaseIQ;
import com.zalmevel.platform.xmpp.iq.CreateGroupWordsIQ;
import com.zalmevel.platform.xmpp.iq.CreateVoiceIQ;
import com.zalmevel.platform.xmpp.iq.GetAllGroupNoticesIQ;
import com.zalmevel.platform.xmpp.iq.GetMyConversationAllIQ;
import com.zalmevel.platform.xmpp.iq.MessageCollectIQ;
import com.zalmevel.platform.xmpp.iq.PushRegisterIQ;
import com.zalmevel.platform.xmpp.iq.SetEncrptyGroupIQ;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过 XMPP 连接发送自定义 IQ 与消息。每个请求以 packetId 登记回调；MessageService 收到同一
 * packetId 的结果（IQ result 或 headline）后调用 operationMessageCallBackList，回调 onScuccess；
 * 未连接、发送失败或超时未答复时回调 onFailed。
 */
public class XmppClient {
    /** How long a request waits for its answer before onFailed. */
    static final long TIMEOUT_MS = 30000;

    private static XmppClient instance;

    private final Map<String, OnMessageSendStatueCallBack> callBacks = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized XmppClient getInstance() {
        if (instance == null) {
            instance = new XmppClient();
        }
        return instance;
    }

    /** An IQ whose query is a JSON object with the method and its parameters. */
    static class JsonIQ extends BaseIQ {
        private final String xmlns;
        private final JSONObject json;
        private final String xmlString;

        JsonIQ(String xmlns, String method, Object... keysAndValues) {
            super();
            setPacketID(StringUtil.getUid());
            setType(IQ.Type.SET);
            this.xmlns = xmlns;
            json = new JSONObject();
            try {
                json.putOpt("method", method);
                for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                    Object value = keysAndValues[i + 1];
                    if (value instanceof List) {
                        value = new JSONArray((List<?>) value);
                    }
                    json.putOpt((String) keysAndValues[i], value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            xmlString = getBuf();
        }

        @Override
        public String getXmlns() {
            return xmlns;
        }

        @Override
        public String getQuery() {
            return json.toString();
        }

        @Override
        public CharSequence getChildElementXML() {
            return xmlString;
        }
    }

    private static final String NS_GROUP = "http://zalmevel.com.cn/group";
    private static final String NS_GROUP_NOTICE = "http://zalmevel.com.cn/group/notice";
    private static final String NS_GROUP_TAG = "http://zalmevel.com.cn/group/tag";
    private static final String NS_MSG = "http://zalmevel.com.cn/msg";
    private static final String NS_UNITE = "http://zalmevel.com.cn/msg/unite";
    private static final String NS_CLIENT = "http://zalmevel.com.cn/client";
    private static final String NS_PUSH = "http://zalmevel.com.cn/pushRegister";

    /**
     * Registers the callback under the packet's id and sends it. Without a logged-in connection (a
     * server takes no stanza before the login; Smack connects again before it logs in again), or when
     * sending throws, the callback fails at once; an answer that does not come in time fails it too.
     */
    private void send(final Packet packet, OnMessageSendStatueCallBack callBack) {
        final String id = packet.getPacketID();
        if (callBack != null) {
            callBacks.put(id, callBack);
        }
        try {
            XMPPConnection connection = XmppConnection.isConnected() ? XmppConnection.getConnection() : null;
            if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
                fail(id, "not connected");
                return;
            }
            connection.sendPacket(packet);
        } catch (Exception e) {
            RLog.e("xmpp", "send " + e);
            fail(id, e.getMessage());
            return;
        }
        if (callBack != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fail(id, "timeout");
                }
            }, TIMEOUT_MS);
        }
    }

    private void fail(final String id, final Object reason) {
        final OnMessageSendStatueCallBack callBack = callBacks.remove(id);
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailed(id, reason);
                }
            });
        }
    }

    /**
     * Called by MessageService (handler case 2) with an answer: data "messageId" is the packet id and
     * obj the parsed JSON or the packet. The waiting callback gets onScuccess, or onFailed when the
     * JSON says "status" false.
     */
    public void operationMessageCallBackList(int type, android.os.Message msg) {
        if (msg == null || msg.getData() == null) {
            return;
        }
        String id = msg.getData().getString("messageId");
        if (id == null) {
            return;
        }
        OnMessageSendStatueCallBack callBack = callBacks.remove(id);
        if (callBack == null) {
            return;
        }
        Object data = msg.obj;
        if (data instanceof JSONObject && ((JSONObject) data).has("status")
                && !((JSONObject) data).optBoolean("status", true)) {
            callBack.onFailed(id, data);
        } else {
            callBack.onScuccess(id, data);
        }
    }

    // ------------------------------------------------------------------ messages

    private static String jid(String id) {
        return id.contains("@") ? id : id + "@" + XmppConnection.SERVER_DOMAIN;
    }

    /** The chat body MessageService reads: the content's JSON with its objectName, without the sender's local file (localPath). */
    private static String body(MessageContent content) throws Exception {
        JSONObject json = new JSONObject(new String(content.encode(), "UTF-8"));
        json.remove("localPath");
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag != null) {
            json.put("objectName", tag.value());
        }
        return json.toString();
    }

    private void sendMessage(String to, Message.Type type, MessageContent content, OnMessageSendStatueCallBack callBack) {
        Message message = new Message(jid(to), type);
        message.setPacketID(StringUtil.getUid());
        try {
            message.setBody(body(content));
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFailed(message.getPacketID(), e.getMessage());
            }
            return;
        }
        send(message, callBack);
    }

    /** Sends a content to one person, not shown or stored here. */
    public void sendSingleMessage(String targetId, MessageContent content, OnMessageSendStatueCallBack callBack) {
        sendMessage(targetId, Message.Type.chat, content, callBack);
    }

    /** Sends a content to a group, not shown or stored here. */
    public void sendMulMessage(String targetId, MessageContent content, OnMessageSendStatueCallBack callBack) {
        sendMessage(targetId, Message.Type.groupchat, content, callBack);
    }

    /** Acknowledges a received message (by its packet id) to its sender. */
    public void sendSureMessage(String from, String packetId) {
        try {
            if (!XmppConnection.isConnected() || from == null || packetId == null) {
                return;
            }
            Message ack = new Message(from, Message.Type.normal);
            ack.addExtension(new DeliveryReceipt(packetId));
            XmppConnection.getConnection().sendPacket(ack);
        } catch (Exception e) {
            RLog.e("xmpp", "sendSureMessage " + e);
        }
    }

    public void getReplyMessage(List<String> msgIds, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_MSG, "getMessagesByIds", "msgIds", msgIds), callBack);
    }

    /**
     * Asks the server for what it kept for this user while no client of theirs was connected, after the stamp ("" all):
     * it delivers those messages as any other, then answers the stamp to ask from next time.
     */
    public void pullMessages(String stamp, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_MSG, "pullMessages", "stamp", stamp), callBack);
    }

    // ------------------------------------------------------------------ favourites

    public void saveCollectMessage(UIMessage message, String conversationTitle, OnMessageSendStatueCallBack callBack) {
        send(MessageCollectIQ.getInstance().saveMessageCollect(message, conversationTitle), callBack);
    }

    public void deleteCollectMessage(List<MessageContent> contents, OnMessageSendStatueCallBack callBack) {
        send(MessageCollectIQ.getInstance().deleteCollectMessages(contents), callBack);
    }

    public void searchCollectMessage(String className, String msgContent, int pageSize, int pageNumber, int orderBy,
                                     long startTime, long endTime, OnMessageSendStatueCallBack callBack) {
        send(MessageCollectIQ.getInstance().searchCollectMessage(className, msgContent, pageSize, pageNumber, orderBy, startTime, endTime), callBack);
    }

    // ------------------------------------------------------------------ unite messages

    public void getUniteMessage(String uniteMsgId, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_UNITE, "getUniteMessage", "uniteMsgId", uniteMsgId), callBack);
    }

    /** Saves the picked messages (by id) as one unite message; the answer carries its id. */
    public void saveUniteMessage(List<String> msgIds, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_UNITE, "saveUniteMessage", "msgIds", msgIds), callBack);
    }

    // ------------------------------------------------------------------ groups

    /** Creates a group on the server with its settings; the answer carries the new groupId. */
    public void createGroup(CreateGroupWordsIQ iq, OnMessageSendStatueCallBack callBack) {
        send(iq, callBack);
    }

    /** Searches the groups by name and filters (the query's method getAllGroups); the answer lists them under allGroups. */
    public void searchGroups(GetMyConversationAllIQ iq, OnMessageSendStatueCallBack callBack) {
        send(iq, callBack);
    }

    public void getPrivateEncrptyGroup(String targetId, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "getPrivateEncrptyGroup", "targetId", targetId), callBack);
    }

    public void setGroupEncrptyType(String groupId, SetEncrptyGroupIQ.GroupEncrptyType type, OnMessageSendStatueCallBack callBack) {
        send(new SetEncrptyGroupIQ(groupId, type), callBack);
    }

    public void setSeeHistoryMessage(String groupId, String seeHistoryMsg, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "setSeeHistoryMsg", "groupId", groupId, "isSeeHistoryMsg", seeHistoryMsg), callBack);
    }

    public void setMaxGroupMember(String groupId, int amount, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "setMaxGroupMember", "groupId", groupId, "maxGroupMember", amount), callBack);
    }

    public void setCommonMembersAddGroupUser(String groupId, String isOpen, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "setCommonMembersAddGroupUser", "groupId", groupId, "isOpen", isOpen), callBack);
    }

    public void setQRCodeAddGroupUser(String groupId, String isOpen, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "setQRCodeAddGroupUser", "groupId", groupId, "isOpen", isOpen), callBack);
    }

    public void setDisableWords(String groupId, String isOpen, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "setDisableWords", "groupId", groupId, "isDisableWords", isOpen), callBack);
    }

    public void setGroupDisableMsgRead(String groupId, String isOpen, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "setDisableMsgRead", "groupId", groupId, "isDisableMsgRead", isOpen), callBack);
    }

    /** Renames the group; the server tells its other members (a discussion notice). */
    public void updateGroupName(String groupId, String groupName, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "updateGroupName", "groupId", groupId, "groupName", groupName), callBack);
    }

    /** Adds the people (IM ids) to the group; the server tells its members. */
    public void addGroupMembers(String groupId, List<String> userIds, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "addGroupMember", "groupId", groupId, "members", userIds), callBack);
    }

    /** Removes the members (IM ids) from the group; the server tells them and the others. */
    public void deleteGroupMembers(String groupId, List<String> userIds, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "deleteGroupMember", "groupId", groupId, "members", userIds), callBack);
    }

    /** Leaves the group; the server tells the members who stay. */
    public void quitGroup(String groupId, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "quitGroup", "groupId", groupId), callBack);
    }

    public void disbandDiscussion(String groupId, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "disbandGroup", "groupId", groupId), callBack);
    }

    public void deleteGroupManager(String groupId, List<String> adminIds, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "deleteGroupAdmin", "groupId", groupId, "admins", adminIds), callBack);
    }

    public void addGroupManager(String groupId, List<String> adminIds, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "addGroupAdmin", "groupId", groupId, "admins", adminIds), callBack);
    }

    /** Hands the group to a member (IM id); the server tells the members (a discussion notice of type 6). */
    public void changeGroupCreator(String groupId, String userId, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP, "changeGroupCreator", "groupId", groupId, "userId", userId), callBack);
    }

    public void getDiscussionFlag(String groupId, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP_TAG, "getGroupTags", "groupId", groupId), callBack);
    }

    public void setFlagsByTargetId(String groupId, List<String> tags, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP_TAG, "setGroupTags", "groupId", groupId, "tags", tags), callBack);
    }

    public void deleteDiscussionAllFlags(String groupId, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP_TAG, "deleteGroupTags", "groupId", groupId), callBack);
    }

    // ------------------------------------------------------------------ announcements and invitations

    public void getNoticesById(String groupId, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP_NOTICE, "getNotices", "groupId", groupId), callBack);
    }

    public void setNoticeToServer(JSONObject notice, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP_NOTICE, "setNotice", "notice", notice), callBack);
    }

    /** method: getReceive (invitations to me) or getInviter (mine); pages from 1. */
    public void getGroupNoticeDatas(String method, int pageNumber, int status, OnMessageSendStatueCallBack callBack) {
        send(new GetAllGroupNoticesIQ(method, pageNumber, status), callBack);
    }

    /** status: 1 accept, 2 refuse the invitation of inviter to groupId. */
    public void setGroupNoticeStatus(String status, String groupId, String inviter, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_GROUP_NOTICE, "setInviteStatus", "status", status, "groupId", groupId, "inviter", inviter), callBack);
    }

    // ------------------------------------------------------------------ client, push, calls

    public void setPCloginstatus(String status, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_CLIENT, "setPCLoginStatus", "status", status), callBack);
    }

    public void setAppMessagePushSetting(String type, OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_CLIENT, "setAppMessagePush", "type", type), callBack);
    }

    public void registPushType(Context context, OnMessageSendStatueCallBack callBack) {
        send(new PushRegisterIQ(context), callBack);
    }

    public void unRegisterPush(OnMessageSendStatueCallBack callBack) {
        send(new JsonIQ(NS_PUSH, "unRegister"), callBack);
    }

    /** Pushes a call (voice/video) alert to the given users. */
    public void CreateVoice(String alert, List<String> userIds, OnMessageSendStatueCallBack callBack) {
        send(new CreateVoiceIQ(alert, userIds), callBack);
    }
}
