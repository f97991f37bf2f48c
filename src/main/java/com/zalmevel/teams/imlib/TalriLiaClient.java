package com.zalmevel.teams.imlib;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.MsgTemplateEntity;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.MsgType;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UIMessageType;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.domain.mapper.ConversationItemMapper;
import com.zalmevel.teams.im.core.IMEngine;
import com.zalmevel.teams.imlib.callback.BaseCallback;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.callback.UploadCallback;
import com.zalmevel.teams.imlib.callback.result.GroupCount;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;
import com.zalmevel.teams.imlib.callback.result.SyncMessageResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByMsgIdsResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByTaskIdResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.domain.AtContent;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupChat;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.teams.imlib.module.SingleChatData;
import com.zalmevel.teams.imlib.module.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM client of the teams module. It logs in to the IM server with the ticket the teams server
 * gave, and runs the group, history and message requests over IMEngine; replies come back through
 * NativeClient on the main thread. Each request method returns its callback, so that a screen can
 * cancel what it still waits for.
 */
public class TalriLiaClient {
    private static final String TAG = "TalriLiaClient";

    private static final TalriLiaClient INSTANCE = new TalriLiaClient();
    private static final FileUrlGenerator FILE_URL_GENERATOR = new FileUrlGenerator();
    private static final List<OnMessageReceivedListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile Context sContext;
    private static volatile boolean sNeedCustomConsult;

    private String appKey;
    private String ticket;
    private String tenantKey;
    private String deviceId;
    private volatile UserInfo currentUser;
    private volatile int connectionStatus = ConnectionStatus.DISCONNECTED.getValue();
    private IUploadClient uploadClient;
    private final Map<ChatTarget, List<UIMessage>> localHistory = new ConcurrentHashMap<>();
    private final Map<ChatTarget, Integer> localPageSize = new ConcurrentHashMap<>();
    private final Map<Long, Integer> sysUnreadCounts = new ConcurrentHashMap<>();

    private final IReceiveMessageListener receiveMessageListener = new IReceiveMessageListener() {
        @Override
        public void onGroupNameChanged(String groupId, int groupType, String name) {
            for (OnMessageReceivedListener listener : LISTENERS) {
                listener.onGroupNameChanged(groupId, groupType, name);
            }
        }

        @Override
        public void onGroupAnnounceChanged(Group group) {
            for (OnMessageReceivedListener listener : LISTENERS) {
                listener.onGroupAnnounceChanged(group);
            }
        }

        @Override
        public void onGroupAvatarChanged(String groupId, String avatar) {
            for (OnMessageReceivedListener listener : LISTENERS) {
                listener.onGroupAvatarChanged(groupId, avatar);
            }
        }

        @Override
        public void onSysMsgAllMarkRead() {
            sysUnreadCounts.clear();
        }

        @Override
        public void onSysMsgMarkReadByGroup(long group, int count) {
            sysUnreadCounts.put(group, count);
        }

        @Override
        public void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult result) {
            sysUnreadCounts.put(result.group, result.count);
        }

        @Override
        public void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult result) {
            if (result.unreadDatas != null) {
                for (GroupCount count : result.unreadDatas) {
                    sysUnreadCounts.put(count.getGroup(), count.getCount());
                }
            }
        }

        @Override
        public void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult result) {
            sysUnreadCounts.put(result.groupCount.getGroup(), result.groupCount.getCount());
        }
    };

    private TalriLiaClient() {
    }

    /**
     * Called once with any context before the client is used.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        NativeClient.setListeners(new IConnectionStatusListener() {
            @Override
            public void onChanged(int status) {
                INSTANCE.connectionStatus = status;
            }
        }, INSTANCE.receiveMessageListener, new NativeClient.NotifyListener() {
            @Override
            public void onNotify(String cmd, JSONObject json) {
                INSTANCE.onNotify(cmd, json);
            }
        });
    }

    public static TalriLiaClient getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return sContext;
    }

    public static FileUrlGenerator getFileUrlGenerator() {
        return FILE_URL_GENERATOR;
    }

    /**
     * Whether the tenant has the customer-consult conversation (ChatTarget.getConsultFoldTarget).
     */
    public static void needCustomConsult(boolean need) {
        sNeedCustomConsult = need;
    }

    public static boolean isNeedCustomConsult() {
        return sNeedCustomConsult;
    }

    public static void registerOnReceiveMessageListener(OnMessageReceivedListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterOnReceiveMessageListener(OnMessageReceivedListener listener) {
        LISTENERS.remove(listener);
    }

    public IReceiveMessageListener getReceiveMessageListener() {
        return receiveMessageListener;
    }

    public void setHttpHost(String imHost) {
        IMEngine.getInstance().setHost(imHost);
    }

    public void initImClient(String appKey, String ticket, String tenantKey, String deviceId) {
        this.appKey = appKey;
        this.ticket = ticket;
        this.tenantKey = tenantKey;
        this.deviceId = deviceId;
    }

    /**
     * Sets where files are downloaded from and uploaded to.
     */
    public void initEteamsApi(String noAuthDownloadHost, String socketResourceHost) {
        FILE_URL_GENERATOR.setHost(noAuthDownloadHost);
        uploadClient = new HttpUploadClient(socketResourceHost);
    }

    public void setUploadClient(IUploadClient uploadClient) {
        this.uploadClient = uploadClient;
    }

    public UserInfo getCurrentUserInfo() {
        return currentUser;
    }

    public boolean isConnected() {
        return connectionStatus == ConnectionStatus.CONNECTED.getValue();
    }

    public int getSysUnreadCount(long group) {
        Integer count = sysUnreadCounts.get(group);
        return count == null ? 0 : count;
    }

    // region login

    public LoginCallback loginIm(String gcid, String tenantKey, String cid, String uid, int clientType,
                                 final LoginCallback callback) {
        JSONObject params = new JSONObject();
        put(params, "gcid", gcid);
        put(params, "tenantkey", tenantKey);
        put(params, "cid", cid);
        put(params, "uid", uid);
        put(params, "client_type", clientType);
        put(params, "app_key", appKey);
        put(params, "ticket", ticket);
        put(params, "device_id", deviceId);
        request("Login", params, callback, new Reply() {
            @Override
            public void onSuccess(JSONObject json) {
                UserInfo user = GsonUtil.getObject(json.optString("user"), UserInfo.class);
                if (user == null) {
                    callback.onError(new ErrorMsg(-1, "内部解析错误！"));
                    return;
                }
                IMEngine.getInstance().setToken(json.optString("token"));
                currentUser = user;
                CallbackHandler.setLoginUser(user);
                SharedPreferencesUtil.saveLoginUser(user.getCid(), user.getUid());
                connectionStatus = ConnectionStatus.CONNECTED.getValue();
                JSONArray templates = json.optJSONArray("templates");
                if (templates != null && templates.length() > 0) {
                    IMDatabase.getInstance().msgTemplateDao().insertTemplates(
                            GsonUtil.getObjects(templates.toString(), MsgTemplateEntity.class));
                }
                callback.onSuccess(user);
                if (json.has("force_logout")) {
                    callback.onLoginWarning(GsonUtil.getObject(json.optString("force_logout"), BeForceLogoutInfo.class));
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                callback.onError(errorMsg);
            }
        });
        return callback;
    }

    /**
     * Ends the IM session, if there is one, and forgets the user and the loaded history.
     */
    public void logoutIm() {
        if (currentUser != null) {
            IMEngine.getInstance().send("Logout", IMEngine.getInstance().GetSeqId(), new JSONObject());
        }
        currentUser = null;
        CallbackHandler.setLoginUser(null);
        IMEngine.getInstance().setToken("");
        connectionStatus = ConnectionStatus.DISCONNECTED.getValue();
        localHistory.clear();
        localPageSize.clear();
    }

    public ResultCallback<List<LoginClient>> getOtherLoginClients(final ResultCallback<List<LoginClient>> callback) {
        request("GetOtherLoginClients", new JSONObject(), callback, new ResultReply(callback) {
            @Override
            public void onSuccess(JSONObject json) {
                callback.onSuccess(GsonUtil.getObjects(json.optString("clients", "[]"), LoginClient.class));
            }
        });
        return callback;
    }

    // endregion

    // region groups

    public ResultCallback<List<Group>> getGroupList(final ResultCallback<List<Group>> callback) {
        request("GetGroupList", new JSONObject(), callback, new ResultReply(callback) {
            @Override
            public void onSuccess(JSONObject json) {
                callback.onSuccess(GsonUtil.getObjects(json.optString("groups", "[]"), Group.class));
            }
        });
        return callback;
    }

    public ResultCallback<GroupInfo> getGroupInfo(final int groupType, final String groupId,
                                                  final ResultCallback<GroupInfo> callback) {
        request("GetGroupInfo", groupParams(groupId, groupType), callback, new ResultReply(callback) {
            @Override
            public void onSuccess(JSONObject json) {
                Group group = GsonUtil.getObject(json.optString("group"), Group.class);
                if (group == null) {
                    callback.onError(new ErrorMsg(10007, CallbackHandler.getErrorMsgFromCode(10007)));
                    return;
                }
                GroupInfo info = new GroupInfo(group.getGroup_id(), group.getType());
                info.groupName = group.getName();
                info.announce = group.getAnnounce();
                info.memberCount = group.getUser_num();
                info.host = GsonUtil.getObject(json.optString("host"), UserInfo.class);
                info.showMemberName = SharedPreferencesUtil.isGroupMemberNameVisible(groupId);
                if (!TextUtils.isEmpty(group.getAvatar())) {
                    info.avatar = android.net.Uri.parse(FILE_URL_GENERATOR.getImageLargeUrl(group.getAvatar()));
                }
                callback.onSuccess(info);
            }
        });
        return callback;
    }

    public ResultCallback<List<GroupMember>> getGroupMemberList(String groupId, int groupType,
                                                                final ResultCallback<List<GroupMember>> callback) {
        request("GetGroupMembers", groupParams(groupId, groupType), callback, new ResultReply(callback) {
            @Override
            public void onSuccess(JSONObject json) {
                callback.onSuccess(GsonUtil.getObjects(json.optString("members", "[]"), GroupMember.class));
            }
        });
        return callback;
    }

    public ResultCallback<Boolean> isGroupMember(String groupId, int groupType, final ResultCallback<Boolean> callback) {
        request("IsGroupMember", groupParams(groupId, groupType), callback, new ResultReply(callback) {
            @Override
            public void onSuccess(JSONObject json) {
                callback.onSuccess(json.optBoolean("is_member"));
            }
        });
        return callback;
    }

    public ResultCallback<GroupMemberOperationResult> kickGroupMember(String groupId, List<GroupMember> members,
                                                                      final ResultCallback<GroupMemberOperationResult> callback) {
        JSONObject params = groupParams(groupId, 0);
        putUsers(params, members);
        request("KickGroupMember", params, callback, new ResultReply(callback) {
            @Override
            public void onSuccess(JSONObject json) {
                callback.onSuccess(GsonUtil.getObject(json.toString(), GroupMemberOperationResult.class));
            }
        });
        return callback;
    }

    public Callback inviteToGroup(String groupId, int groupType, List<User> users, Callback callback) {
        JSONObject params = groupParams(groupId, groupType);
        putUsers(params, users);
        request("InviteToGroup", params, callback, plain(callback));
        return callback;
    }

    public Callback modifyGroupName(String groupId, int groupType, String name, Callback callback) {
        JSONObject params = groupParams(groupId, groupType);
        put(params, "name", name);
        request("ModifyGroupName", params, callback, plain(callback));
        return callback;
    }

    public Callback modifyGroupAnnounce(String groupId, int groupType, String announce, Callback callback) {
        JSONObject params = groupParams(groupId, groupType);
        put(params, "announce", announce == null ? "" : announce);
        request("ModifyGroupAnnounce", params, callback, plain(callback));
        return callback;
    }

    /**
     * Uploads the image at avatarPath, then makes it the group's avatar; onSuccess gets its file id.
     */
    public ResultCallback<String> modifyGroupAvatar(final String groupId, final int groupType, String avatarPath,
                                                    final ResultCallback<String> callback) {
        upload(new File(avatarPath), new UploadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(final String fileId) {
                JSONObject params = groupParams(groupId, groupType);
                put(params, "avatar", fileId);
                request("ModifyGroupAvatar", params, callback, new ResultReply(callback) {
                    @Override
                    public void onSuccess(JSONObject json) {
                        callback.onSuccess(fileId);
                    }
                });
            }

            @Override
            public void onFailed() {
                if (!callback.isCanceled()) {
                    callback.onError(new ErrorMsg(-2, "上传失败"));
                }
            }
        });
        return callback;
    }

    /**
     * Leaves the group; its history is dropped here.
     */
    public void deleteAndExit(String groupId) {
        request("ExitGroup", groupParams(groupId, 0), null, plain(null));
        for (ChatTarget target : new ArrayList<>(localHistory.keySet())) {
            if (TextUtils.equals(target.getGroupId(), groupId)) {
                localHistory.remove(target);
            }
        }
    }

    // endregion

    // region conversations and history

    public ResultCallback<ConversationItem> loadSessionByChatTarget(ChatTarget target,
                                                                    final ResultCallback<ConversationItem> callback) {
        request("GetSession", targetParams(target), callback, new ResultReply(callback) {
            @Override
            public void onSuccess(JSONObject json) {
                IMSession session = GsonUtil.getObject(json.optString("session"), IMSession.class);
                List<ConversationItem> items = session == null ? Collections.<ConversationItem>emptyList()
                        : new ConversationItemMapper().transformImSessionList(Collections.singletonList(session));
                if (items.isEmpty()) {
                    callback.onError(new ErrorMsg(10007, CallbackHandler.getErrorMsgFromCode(10007)));
                } else {
                    callback.onSuccess(items.get(0));
                }
            }
        });
        return callback;
    }

    /**
     * Turns do-not-disturb on or off for the conversation and tells the listeners.
     */
    public Callback setConversationDisturbCfg(final ChatTarget target, final boolean preventDisturb, final Callback callback) {
        JSONObject params = targetParams(target);
        put(params, "reminder", preventDisturb ? 1 : 0);
        request("SetDisturb", params, callback, new Reply() {
            @Override
            public void onSuccess(JSONObject json) {
                for (OnMessageReceivedListener listener : LISTENERS) {
                    listener.onDisturbConfigChanged(target, preventDisturb);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
        return callback;
    }

    /**
     * Clears the conversation's history for this user, here and on the server.
     */
    public void clearChatHistory(ChatTarget target) {
        localHistory.remove(target);
        request("ClearHistory", targetParams(target), null, plain(null));
    }

    /**
     * Syncs the conversation's messages from the server (through the sync callback parsers) and
     * keeps them, oldest first, for getChatHistoryByPageIndex. With a keyword only messages whose
     * text contains it are kept.
     */
    public ResultCallback<InitLocalDataResult> initLocalHistoryData(final ChatTarget target, final String keyword,
                                                                    final int pageSize,
                                                                    final ResultCallback<InitLocalDataResult> callback) {
        final long seqId = IMEngine.getInstance().GetSeqId();
        if (target.getConversationType() == ConversationType.GROUP) {
            CallbackHandler.registerCallback(seqId, new ResultCallback<SyncGroupChatResult>() {
                @Override
                public void onSuccess(SyncGroupChatResult result) {
                    List<Message> messages = new ArrayList<>();
                    if (result.getGroupChatList() != null) {
                        for (GroupChat chat : result.getGroupChatList()) {
                            messages.addAll(chat.getMessageList());
                        }
                    }
                    keepHistory(target, keyword, pageSize, messages, callback);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    if (!callback.isCanceled()) {
                        callback.onError(errorMsg);
                    }
                }
            });
            IMEngine.getInstance().SyncGroupChat(seqId, target.getGroupId(), target.getGroupType() == 1);
        } else {
            CallbackHandler.registerCallback(seqId, new ResultCallback<SyncMessageResult>() {
                @Override
                public void onSuccess(SyncMessageResult result) {
                    List<Message> messages = new ArrayList<>();
                    if (result.getChats() != null) {
                        for (SingleChatData chat : result.getChats()) {
                            if (chat.getDatas() != null) {
                                messages.addAll(chat.getDatas());
                            }
                        }
                    }
                    keepHistory(target, keyword, pageSize, messages, callback);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    if (!callback.isCanceled()) {
                        callback.onError(errorMsg);
                    }
                }
            });
            IMEngine.getInstance().SyncMultiSingleMsg(seqId, target.getrCid(), target.getrUid());
        }
        return callback;
    }

    private void keepHistory(ChatTarget target, String keyword, int pageSize, List<Message> messages,
                             ResultCallback<InitLocalDataResult> callback) {
        List<UIMessage> list = new ArrayList<>();
        for (Message message : messages) {
            UIMessage uiMessage = toUIMessage(message);
            if (TextUtils.isEmpty(keyword) || (uiMessage.content != null && uiMessage.content.contains(keyword))) {
                list.add(uiMessage);
            }
        }
        Collections.sort(list, new Comparator<UIMessage>() {
            @Override
            public int compare(UIMessage a, UIMessage b) {
                return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
            }
        });
        int size = pageSize > 0 ? pageSize : 25;
        localHistory.put(target, list);
        localPageSize.put(target, size);
        if (!callback.isCanceled()) {
            callback.onSuccess(new InitLocalDataResult(list.size(), (list.size() + size - 1) / size));
        }
    }

    /**
     * One page (1-based, oldest page first) of the history initLocalHistoryData kept.
     */
    public PageResultCallback<UIMessage> getChatHistoryByPageIndex(ChatTarget target, final int pageIndex,
                                                                   final PageResultCallback<UIMessage> callback) {
        final List<UIMessage> all = localHistory.get(target);
        final Integer pageSize = localPageSize.get(target);
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback.isCanceled()) {
                    return;
                }
                if (all == null || pageSize == null) {
                    callback.onError(new ErrorMsg(10004, "没有加载聊天记录"));
                    return;
                }
                int from = (pageIndex - 1) * pageSize;
                if (pageIndex < 1 || from >= all.size()) {
                    callback.onSuccess(new ArrayList<UIMessage>(), false);
                    return;
                }
                int to = Math.min(all.size(), from + pageSize);
                callback.onSuccess(new ArrayList<>(all.subList(from, to)), to < all.size());
            }
        });
        return callback;
    }

    /**
     * Sends a message; a file message uploads its file first. The callback sees attached,
     * progress and success, with the message as the server stored it at the end.
     */
    public SendMessageCallback sendMessage(final ChatTarget target, final MsgObject msgObject,
                                           final SendMessageCallback callback) {
        if (msgObject == null) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!callback.isCanceled()) {
                        callback.onError(new ErrorMsg(10004, "不支持的消息"));
                    }
                }
            });
            return callback;
        }
        final UIMessage pending = new UIMessage();
        pending.sender = currentUser;
        pending.time = System.currentTimeMillis();
        pending.messageType = toUIMessageType(msgObject.getMsgType());
        pending.content = msgObject.getContent() == null ? "" : msgObject.getContent();
        pending.fileId = msgObject.getFileId();
        action(callback, MessageAction.MessageStatus.attached, 0, pending);
        if (msgObject.getFile() != null && TextUtils.isEmpty(msgObject.getFileId())) {
            upload(msgObject.getFile(), new UploadCallback() {
                @Override
                public void onProgress(int progress) {
                    action(callback, MessageAction.MessageStatus.progress, progress, pending);
                }

                @Override
                public void onSuccess(String fileId) {
                    pending.fileId = fileId;
                    doSend(target, msgObject, fileId, pending, callback);
                }

                @Override
                public void onFailed() {
                    if (!callback.isCanceled()) {
                        callback.onError(new ErrorMsg(-2, "上传失败"));
                    }
                }
            });
        } else {
            doSend(target, msgObject, msgObject.getFileId(), pending, callback);
        }
        return callback;
    }

    private void doSend(ChatTarget target, MsgObject msgObject, String fileId, final UIMessage pending,
                        final SendMessageCallback callback) {
        JSONObject params = targetParams(target);
        put(params, "msg", buildMsgBody(msgObject, fileId).toString());
        request("SendMessage", params, callback, new Reply() {
            @Override
            public void onSuccess(JSONObject json) {
                Message message = GsonUtil.getObject(json.optString("message"), Message.class);
                UIMessage sent = message == null ? pending : toUIMessage(message);
                action(callback, MessageAction.MessageStatus.success, 100, sent);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    private static void action(SendMessageCallback callback, MessageAction.MessageStatus status, int progress,
                               UIMessage message) {
        if (callback.isCanceled()) {
            return;
        }
        MessageAction action = new MessageAction(status, progress);
        message.setMessageAction(action);
        callback.onMessageAction(action, message);
    }

    // endregion

    // region conversions

    /**
     * The server's message as shown: text with its @ spans, or the file of a file message.
     */
    static UIMessage toUIMessage(Message message) {
        Msg msg = message.getMsgO() != null ? message.getMsgO() : GsonUtil.getObject(message.getMsg(), Msg.class);
        UIMessage uiMessage = new UIMessage();
        uiMessage.id = message.getSer_msgid();
        uiMessage.time = message.getTm();
        uiMessage.read = message.isRead_status();
        uiMessage.unreadCount = message.getUnread_num();
        uiMessage.sender = new UserInfo(message.getFrom_cid(), message.getFrom_uid(),
                msg == null ? "" : msg.getSname(), null);
        if (msg == null) {
            uiMessage.messageType = UIMessageType.TYPE_UNKNOWN;
            return uiMessage;
        }
        try {
            uiMessage.messageType = Integer.parseInt(msg.getType());
        } catch (NumberFormatException e) {
            uiMessage.messageType = UIMessageType.TYPE_UNKNOWN;
            return uiMessage;
        }
        MsgDataValue data = msg.getDt() == null || msg.getDt().isEmpty() ? null : msg.getDt().get(0);
        if (data != null) {
            uiMessage.fileId = data.getFid();
            uiMessage.entityName = data.getFnm();
            uiMessage.fileLength = data.getFsz();
        }
        if (uiMessage.messageType == UIMessageType.TYPE_TXT) {
            AtContent atContent = IMUtils.getMsgAtContent(msg);
            uiMessage.content = atContent.content == null ? "" : atContent.content;
            uiMessage.atLinkList = atContent.atLinks;
        } else if (data != null && data.getTxt() != null) {
            uiMessage.content = IMUtils.getMsgTxt(msg);
        } else if (data != null && data.getFnm() != null) {
            uiMessage.content = data.getFnm();
        }
        return uiMessage;
    }

    private static int toUIMessageType(int msgType) {
        switch (msgType) {
            case MsgType.TXT:
            case MsgType.TXT_LNK:
            case MsgType.TXT_AT:
                return UIMessageType.TYPE_TXT;
            case MsgType.IMG:
                return UIMessageType.TYPE_IMG;
            case MsgType.VOICE:
                return UIMessageType.TYPE_VOICE;
            case MsgType.FILE:
                return UIMessageType.TYPE_FILE;
            case MsgType.LOCATION:
                return UIMessageType.TYPE_LOCATION;
            case MsgType.VIDEO:
                return UIMessageType.TYPE_MEDIA;
            case MsgType.ENTITY:
                return UIMessageType.TYPE_ENTITY;
            case MsgType.REVOKE_SHAKE:
                return UIMessageType.TYPE_SHAKE;
            case MsgType.CUSTOM:
                return UIMessageType.TYPE_CUSTOM;
            case MsgType.NOTIFICATION:
                return UIMessageType.TYPE_SESSION_INNER_NOTIFICATION;
            case MsgType.AUDIO_CALL:
                return UIMessageType.TYPE_AUDIO_CALL;
            case MsgType.VIDEO_CALL:
                return UIMessageType.TYPE_VIDEO_CALL;
            default:
                return UIMessageType.TYPE_UNKNOWN;
        }
    }

    /**
     * The message body (Msg) the server keeps: type, sender and one data item.
     */
    private JSONObject buildMsgBody(MsgObject msgObject, String fileId) {
        JSONObject body = new JSONObject();
        UserInfo me = currentUser;
        put(body, "type", String.valueOf(toUIMessageType(msgObject.getMsgType())));
        put(body, "sname", me == null ? "" : me.getName());
        put(body, "scid", me == null ? "" : me.getCid());
        put(body, "suid", me == null ? "" : me.getUid());
        JSONObject data = new JSONObject();
        JSONObject txt = new JSONObject();
        put(txt, "v", msgObject.getContent() == null ? "" : msgObject.getContent());
        put(data, "txt", txt);
        if (!TextUtils.isEmpty(fileId)) {
            put(data, "fid", fileId);
            put(data, "fnm", msgObject.getFileName());
            put(data, "fsz", msgObject.getFileLength());
        }
        put(body, "dt", new JSONArray().put(data));
        return body;
    }

    // endregion

    // region plumbing

    /**
     * Notifications that no callback parser handles: member changes of a group.
     */
    private void onNotify(String cmd, JSONObject json) {
        if (!"NotifyGroupMemberChange".equals(cmd)) {
            WLog.d(TAG, "unhandled notify " + cmd);
            return;
        }
        Group group = new Group(json.optString("group_id"));
        User operator = GsonUtil.getObject(json.optString("operator"), UserInfo.class);
        List<User> users = new ArrayList<User>(GsonUtil.getObjects(json.optString("users", "[]"), UserInfo.class));
        String op = json.optString("op");
        for (OnMessageReceivedListener listener : LISTENERS) {
            if ("invite".equals(op)) {
                listener.onPeopleInvited(group, operator, users);
            } else if ("kick".equals(op)) {
                listener.onPeopleBeKickGroup(group, operator, users);
            } else if ("exit".equals(op) && operator != null) {
                listener.onPeopleExitGroup(group, operator);
            }
        }
    }

    private void upload(File file, UploadCallback callback) {
        IUploadClient client = uploadClient;
        if (client == null) {
            callback.onFailed();
        } else {
            client.upload(file, callback);
        }
    }

    private interface Reply {
        void onSuccess(JSONObject json);

        void onError(ErrorMsg errorMsg);
    }

    /**
     * A Reply whose errors go to callback.
     */
    private abstract static class ResultReply implements Reply {
        private final ResultCallback<?> callback;

        ResultReply(ResultCallback<?> callback) {
            this.callback = callback;
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            callback.onError(errorMsg);
        }
    }

    /**
     * Sends cmd; the reply reaches reply on the main thread unless owner was canceled meanwhile.
     */
    private static void request(String cmd, JSONObject params, final BaseCallback owner, final Reply reply) {
        long seqId = IMEngine.getInstance().GetSeqId();
        CallbackHandler.registerCallback(seqId, new NativeClient.JsonReply() {
            @Override
            public void onReply(JSONObject json, ErrorMsg errorMsg) {
                if (owner != null && owner.isCanceled()) {
                    return;
                }
                if (errorMsg.getErrorCode() != 0) {
                    reply.onError(errorMsg);
                } else {
                    reply.onSuccess(json);
                }
            }
        });
        IMEngine.getInstance().send(cmd, seqId, params);
    }

    private static Reply plain(final Callback callback) {
        return new Reply() {
            @Override
            public void onSuccess(JSONObject json) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                } else {
                    WLog.e(TAG, "request failed: " + errorMsg);
                }
            }
        };
    }

    private static JSONObject groupParams(String groupId, int groupType) {
        JSONObject params = new JSONObject();
        put(params, "group_id", groupId);
        put(params, "group_type", groupType);
        return params;
    }

    private static JSONObject targetParams(ChatTarget target) {
        JSONObject params = new JSONObject();
        put(params, "session_type", target.getConversationType().getValue());
        if (target.getConversationType() == ConversationType.GROUP) {
            put(params, "group_id", target.getGroupId());
            put(params, "group_type", target.getGroupType());
        } else if (target.getConversationType() == ConversationType.SYSTEM) {
            put(params, "group", target.getSysGroupId());
        } else {
            put(params, "to_cid", target.getrCid());
            put(params, "to_uid", target.getrUid());
        }
        return params;
    }

    private static void putUsers(JSONObject params, List<? extends User> users) {
        try {
            params.put("users", new JSONObject(IMUtils.parseUserList2Json(users)).optJSONArray("users"));
        } catch (JSONException e) {
            WLog.e(TAG, "users: " + e);
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            WLog.e(TAG, "put " + key + ": " + e);
        }
    }

    // endregion
}
