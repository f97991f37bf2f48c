package com.talrilia.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.base.view.popmenu.DropPopMenu;
import com.talrilia.eventbus.EventBus;
import com.talrilia.imkit.cache.RongCache;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.model.ConversationProviderTag;
import com.talrilia.imkit.notification.MessageCounter;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;
import com.talrilia.imkit.widget.provider.CameraInputProvider;
import com.talrilia.imkit.widget.provider.EncrptyFileInputProvider;
import com.talrilia.imkit.widget.provider.FileInputProvider;
import com.talrilia.imkit.widget.provider.ImageInputProvider;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.imkit.widget.provider.LocationInputProvider;
import com.talrilia.imkit.widget.provider.VoiceInputProvider;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import weaver.fw.com.WeaverApplication;

/**
 * IM 的全局上下文：事件总线、IM 的偏好设置（当前消息用户、ryudid、token 等）、
 * 会话/讨论组/免打扰等缓存、消息展示模板、转发选择，以及聊天权限设置。
 */
public class RongContext extends ContextWrapper {
    private static final String PREFS = "RongKitConfig";

    private static RongContext sContext;

    /** The IM preferences: current_msg_userId, ryudid, token and signalling settings. */
    public SharedPreferences sharedPreferences;

    /** Conversations as last loaded for the conversation list. */
    public List<Conversation> conversationCacheData = new CopyOnWriteArrayList<>();
    /** Ids of messages already handled (received or withdrawn), so a repeat is dropped. */
    public CopyOnWriteArrayList<String> CacheMessageId = new CopyOnWriteArrayList<>();
    /** Packet ids of the latest search queries, by what they search. */
    public ConcurrentHashMap<String, String> SearchMessageIQCache = new ConcurrentHashMap<>();
    /** Withdrawn messages: message id to (withdraw time to the withdrawn text). */
    public Map<String, Map<Long, String>> withdrawCache = new ConcurrentHashMap<>();
    /** Set when the @-mention state of the conversation list must be read again. */
    public boolean shouldUpDataAtMessageCache;
    /** The conversation the list last scrolled to (for "next unread"). */
    public String currentFocusConversationId;

    /**
     * Do-not-disturb states of conversations; one not cached yet is read from the IM store (a
     * conversation the store does not have yet, such as a new private chat, notifies).
     */
    public RongCache<ConversationKey, Conversation.ConversationNotificationStatus> mNotificationCache =
            new RongCacheWrap<ConversationKey, Conversation.ConversationNotificationStatus>(this, 512) {
                @Override
                public Conversation.ConversationNotificationStatus obtainValue(ConversationKey key) {
                    Conversation c = RongIMClient.getInstance().getConversation(key.getType(), key.getTargetId());
                    return c == null || c.getNotificationStatus() == null ? Conversation.ConversationNotificationStatus.NOTIFY : c.getNotificationStatus();
                }
            };

    private final EventBus eventBus = new EventBus();
    private MessageCounter messageCounter;
    private ConversationListAdapter conversationListAdapter;
    private MessageListAdapter messageListAdapter;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<String, Discussion> cacheDiscussInfo = new ConcurrentHashMap<>();
    private final Map<String, Boolean> cacheGroupNoTalk = new ConcurrentHashMap<>();
    private final Map<String, Boolean> cacheDisableGroupMsgRead = new ConcurrentHashMap<>();
    private final Map<String, Boolean> cacheSyncDiscussionMember = new ConcurrentHashMap<>();
    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> messageTemplates = new HashMap<>();
    private final ArrayList<UIConversation> resendSelectCons = new ArrayList<>();
    private final List<Message> checkedMessages = new CopyOnWriteArrayList<>();
    private final Map<String, String> timerData = new ConcurrentHashMap<>();

    private final Map<Conversation.ConversationType, List<InputProvider.ExtendProvider>> extendProviders = new ConcurrentHashMap<>();
    private InputProvider.MainInputProvider primaryInputProvider;
    private InputProvider.MainInputProvider secondaryInputProvider;
    private VoiceInputProvider voiceInputProvider;

    private DropPopMenu dropPopMenu;

    private RongIM.OnSendMessageListener onSendMessageListener;
    private RongIM.ConversationBehaviorListener conversationBehaviorListener;
    private RongIM.ConversationListBehaviorListener conversationListBehaviorListener;
    private RongIM.UserInfoProvider userInfoProvider;
    private boolean cacheUserInfo;
    private RongIM.LocationProvider locationProvider;
    private RongIM.RequestPermissionsListener requestPermissionListener;
    private RongIM.CreateGroupSettingListener mCreateGroupSettingListener;
    private final Map<Conversation.ConversationType, IContainerItemProvider.ConversationProvider> conversationTemplates = new HashMap<>();

    private UserInfo currentUserInfo;
    private boolean userInfoAttachedState;
    private String resend_file_path;
    private boolean enableRedpacket;
    private boolean cloudDisk;
    private boolean searchMode;
    private long clickMessageSenttimeforSearchMode;
    private int currentKeyboardHeight;

    private RongContext(Context base) {
        super(base);
        sharedPreferences = base.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        voiceInputProvider = new VoiceInputProvider(this);
        secondaryInputProvider = voiceInputProvider;
        // "+" 面板自带的插件：图片、拍照、位置、文件与加密文件（单聊与讨论组；服务器的扩展插件由消息页另加）
        InputProvider.ExtendProvider[] files = {new ImageInputProvider(this), new CameraInputProvider(this), new LocationInputProvider(this),
                new FileInputProvider(this), new EncrptyFileInputProvider(this)};
        addInputExtentionProvider(Conversation.ConversationType.PRIVATE, files);
        addInputExtentionProvider(Conversation.ConversationType.DISCUSSION, files);
    }

    /** Creates the context for the application; later calls with the same application keep it. */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sContext == null || sContext.getBaseContext() != app) {
            sContext = new RongContext(app);
        }
    }

    public static RongContext getInstance() {
        return sContext;
    }

    /** Whether messaging is set up here: the IM context exists and a message user is stored. */
    public static boolean hasMsg() {
        return sContext != null && !TextUtils.isEmpty(sContext.sharedPreferences.getString("current_msg_userId", ""));
    }

    /** The device-side id of the current message user (the part after '|' in user ids). */
    public static String getRyudid() {
        return sContext == null ? "" : sContext.sharedPreferences.getString("ryudid", "");
    }

    /** Keeps the message long-press menu now shown, so the next one (or leaving the chat) closes it. */
    public void setDropPopMenu(DropPopMenu menu) {
        this.dropPopMenu = menu;
    }

    /** Closes the message long-press menu, if one is shown. */
    public static void dissmissDropMenu() {
        if (sContext != null && sContext.dropPopMenu != null) {
            sContext.dropPopMenu.dismiss();
            sContext.dropPopMenu = null;
        }
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** The unread counters (RongIM.setOnReceiveUnreadCountChangedListener). */
    public synchronized MessageCounter getMessageCounterLogic() {
        if (messageCounter == null) {
            messageCounter = new MessageCounter(this);
        }
        return messageCounter;
    }

    /** The company server's address (with /emp), the base of the IM's web requests. */
    public String getCurrentServiceUrl() {
        return WeaverApplication.application == null ? "" : WeaverApplication.application.getServerAddress();
    }

    public void saveAppKey(String appKey) {
        sharedPreferences.edit().putString("appKey", appKey).commit();
    }

    public String getAppKey() {
        return sharedPreferences.getString("appKey", null);
    }

    public void executorBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    // ------------------------------------------------------------------ users

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setCurrentUserInfo(UserInfo currentUserInfo) {
        this.currentUserInfo = currentUserInfo;
    }

    /** Whether sent messages carry the sender's user info. */
    public boolean getUserInfoAttachedState() {
        return userInfoAttachedState;
    }

    public void setUserInfoAttachedState(boolean state) {
        this.userInfoAttachedState = state;
    }

    /** The message user id without the "|ryudid" part. */
    public String getCurrentTargetId() {
        String id = sharedPreferences.getString("current_msg_userId", "");
        int bar = id.indexOf('|');
        return bar >= 0 ? id.substring(0, bar) : id;
    }

    // ------------------------------------------------------------------ caches

    public Map<String, Discussion> getCacheDiscussInfo() {
        return cacheDiscussInfo;
    }

    /** Discussions where only the owner and admins may speak. */
    public Map<String, Boolean> getCacheGroupNoTalk() {
        return cacheGroupNoTalk;
    }

    public Map<String, Boolean> getCacheDisableGroupMsgRead() {
        return cacheDisableGroupMsgRead;
    }

    /** Discussions whose members have been synchronised since login. */
    public Map<String, Boolean> getCacheSyncDiscussionMember() {
        return cacheSyncDiscussionMember;
    }

    public Conversation.ConversationNotificationStatus getConversationNotifyStatusFromCache(ConversationKey key) {
        return key == null ? null : mNotificationCache.get(key);
    }

    public void setConversationNotifyStatusToCache(ConversationKey key, Conversation.ConversationNotificationStatus status) {
        if (key != null && status != null) {
            mNotificationCache.put(key, status);
        }
    }

    /** Loads the conversation list cache again from the message store. */
    public void freshConversationsCacheData() {
        List<Conversation> list = RongIMClient.getInstance().getConversationList();
        conversationCacheData.clear();
        if (list != null) {
            conversationCacheData.addAll(list);
        }
    }

    /** Remembers the unread-count clearing rule of a conversation (its kind and cycle). */
    public void addTimerData(Context context, String countType, String countCycle, String corpId, String corpId2, String targetId) {
        if (targetId != null) {
            timerData.put(targetId, countType + "|" + countCycle + "|" + corpId + "|" + corpId2);
        }
    }

    public void clearTimerData() {
        timerData.clear();
    }

    public Map<String, String> getTimerData() {
        return timerData;
    }

    /** The adapter of the conversation list screen, once that screen has made it. */
    public ConversationListAdapter getConversationListAdapter() {
        return conversationListAdapter;
    }

    public void setConversationListAdapter(ConversationListAdapter adapter) {
        this.conversationListAdapter = adapter;
    }

    /** The adapter of the chat screen in front. */
    public MessageListAdapter getMessageListAdapter() {
        return messageListAdapter;
    }

    public void setMessageListAdapter(MessageListAdapter adapter) {
        this.messageListAdapter = adapter;
    }

    // ------------------------------------------------------------------ templates

    /** Registers the template of the content type its @ProviderTag names. */
    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        com.talrilia.imkit.model.ProviderTag tag = provider.getClass().getAnnotation(com.talrilia.imkit.model.ProviderTag.class);
        if (tag == null) {
            throw new RuntimeException("ProviderTag not def MessageContent type");
        }
        messageTemplates.put(tag.messageContent(), provider);
        // A content type that has a template can also be received: its object name is registered.
        if (tag.messageContent().getAnnotation(MessageTag.class) != null) {
            NativeClient.getNativeInstance().registerMessageType(tag.messageContent());
        }
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return messageTemplates.get(type);
    }

    // ------------------------------------------------------------------ input providers

    /** The input bar of the chat (the text input). */
    public InputProvider.MainInputProvider getPrimaryInputProvider() {
        return primaryInputProvider;
    }

    public void setPrimaryInputProvider(InputProvider.MainInputProvider provider) {
        this.primaryInputProvider = provider;
    }

    /** The second input bar of the chat (hold to speak). */
    public InputProvider.MainInputProvider getSecondaryInputProvider() {
        return secondaryInputProvider;
    }

    public void setSecondaryInputProvider(InputProvider.MainInputProvider provider) {
        this.secondaryInputProvider = provider;
    }

    public VoiceInputProvider getVoiceInputProvider() {
        return voiceInputProvider;
    }

    /** The "+" plugins of a conversation type, in the order they were added. */
    public List<InputProvider.ExtendProvider> getRegisteredExtendProviderList(Conversation.ConversationType type) {
        List<InputProvider.ExtendProvider> list = extendProviders.get(type);
        return list == null ? new ArrayList<InputProvider.ExtendProvider>() : list;
    }

    private List<InputProvider.ExtendProvider> extendList(Conversation.ConversationType type) {
        List<InputProvider.ExtendProvider> list = extendProviders.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            extendProviders.put(type, list);
        }
        return list;
    }

    public void addInputExtentionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider provider) {
        if (provider != null && !extendList(type).contains(provider)) {
            extendList(type).add(provider);
        }
    }

    public void addInputExtentionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        if (providers != null) {
            for (InputProvider.ExtendProvider p : providers) {
                addInputExtentionProvider(type, p);
            }
        }
    }

    /** Replaces the plugins of a conversation type. */
    public void resetInputExtentionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendList(type).clear();
        addInputExtentionProvider(type, providers);
    }

    /** Removes the plugins of one class from a conversation type. */
    public void removeInputExtentionProvider(Conversation.ConversationType type, Class<? extends InputProvider.ExtendProvider> providerClass) {
        List<InputProvider.ExtendProvider> list = extendList(type);
        for (InputProvider.ExtendProvider p : list) {
            if (providerClass.isInstance(p)) {
                list.remove(p);
            }
        }
    }

    // ------------------------------------------------------------------ forwarding and selection

    /** The conversations picked to forward to. */
    public ArrayList<UIConversation> getResendSelectCons() {
        return resendSelectCons;
    }

    public void clearResendSelectCons() {
        resendSelectCons.clear();
    }

    /** Adds a picked conversation once (by type and target). */
    public void addUICon(UIConversation con) {
        for (UIConversation u : resendSelectCons) {
            if (u.getConversationType() == con.getConversationType()
                    && TextUtils.equals(u.getConversationTargetId(), con.getConversationTargetId())) {
                return;
            }
        }
        resendSelectCons.add(con);
    }

    public void removeUICon(UIConversation con) {
        for (UIConversation u : new ArrayList<>(resendSelectCons)) {
            if (u.getConversationType() == con.getConversationType()
                    && TextUtils.equals(u.getConversationTargetId(), con.getConversationTargetId())) {
                resendSelectCons.remove(u);
            }
        }
    }

    /** A file shared into the app, waiting to be sent to the picked conversations. */
    public String getResend_file_path() {
        return resend_file_path;
    }

    public void setResend_file_path(String resend_file_path) {
        this.resend_file_path = resend_file_path;
    }

    /** The messages ticked in the chat's multi-select mode. */
    public List<Message> getCheckedMessages() {
        return checkedMessages;
    }

    // ------------------------------------------------------------------ chat permissions

    /** Whether pictures may be sent (the message settings' "chat_photo", allowed by default). */
    public boolean isChatPhoto() {
        return sharedPreferences.getBoolean("chat_photo", true);
    }

    /** Whether files may be sent ("chat_file"). */
    public boolean isChatFile() {
        return sharedPreferences.getBoolean("chat_file", true);
    }

    /** Whether received files may be downloaded ("chat_file_receive"). */
    public boolean isChatFileReceive() {
        return sharedPreferences.getBoolean("chat_file_receive", true);
    }

    /**
     * Whether files of this suffix may be received: "chat_file_receive_types" lists the allowed
     * suffixes (comma separated); none listed allows every suffix.
     */
    public boolean getChatFileReceiveLimitType(String suffix) {
        return inList(sharedPreferences.getString("chat_file_receive_types", ""), suffix, true);
    }

    /** Whether files of this suffix may be previewed ("file_preview_types"; none listed: all). */
    public boolean isCanFilePre(String suffix) {
        return inList(sharedPreferences.getString("file_preview_types", ""), suffix, true);
    }

    private static boolean inList(String list, String suffix, boolean whenEmpty) {
        if (TextUtils.isEmpty(list)) {
            return whenEmpty;
        }
        if (suffix == null) {
            return false;
        }
        String s = suffix.startsWith(".") ? suffix.substring(1) : suffix;
        return Arrays.asList(list.toLowerCase(Locale.ROOT).split("\\s*,\\s*")).contains(s.toLowerCase(Locale.ROOT));
    }

    /** Whether files that may be previewed must not be downloaded ("forbid_download_preview"). */
    public boolean isForbid_download_preview() {
        return sharedPreferences.getBoolean("forbid_download_preview", false);
    }

    /** Whether invoice identification is on ("open_check_bill"). */
    public boolean isOpenCheckBill() {
        return sharedPreferences.getBoolean("open_check_bill", false);
    }

    /** Invoice identification applies to pictures, and to image and PDF files, when it is on. */
    public boolean isCheckBill(UIMessage message) {
        if (!isOpenCheckBill() || message == null) {
            return false;
        }
        MessageContent content = message.getContent();
        if (content instanceof ImageMessage) {
            return true;
        }
        if (content instanceof FileMessage) {
            String name = ((FileMessage) content).getContent();
            name = name == null ? "" : name.toLowerCase(Locale.ROOT);
            return name.contains(".pdf") || name.contains(".jpg") || name.contains(".jpeg") || name.contains(".png");
        }
        return false;
    }

    /** Group size up to which read receipts are shown ("read_state_limit"; -1: none). */
    public int getReadStateLimit() {
        return sharedPreferences.getInt("read_state_limit", -1);
    }

    /**
     * Whether the current user may not speak in the message's discussion: it is muted and they are
     * neither its owner nor an admin.
     */
    public boolean isDisableWordsOrNoChatPermiss(UIMessage message) {
        if (message == null || message.getConversationType() != Conversation.ConversationType.DISCUSSION) {
            return false;
        }
        String targetId = message.getTargetId();
        Discussion discussion = cacheDiscussInfo.get(targetId);
        Boolean noTalk = cacheGroupNoTalk.get(targetId);
        boolean muted = (noTalk != null && noTalk) || (discussion != null && discussion.isDisableWords());
        if (!muted) {
            return false;
        }
        String me = sharedPreferences.getString("current_msg_userId", "");
        if (discussion != null && (me.equalsIgnoreCase(discussion.getCreatorId())
                || (discussion.getAdmins() != null && discussion.getAdmins().contains(me)))) {
            return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ listeners set through RongIM

    public RongIM.OnSendMessageListener getOnSendMessageListener() {
        return onSendMessageListener;
    }

    public void setOnSendMessageListener(RongIM.OnSendMessageListener listener) {
        this.onSendMessageListener = listener;
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public void setConversationBehaviorListener(RongIM.ConversationBehaviorListener listener) {
        this.conversationBehaviorListener = listener;
    }

    public RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public void setConversationListBehaviorListener(RongIM.ConversationListBehaviorListener listener) {
        this.conversationListBehaviorListener = listener;
    }

    /** Who answers for users not in the cache; cacheUserInfo: keep what it answers. */
    public void setGetUserInfoProvider(RongIM.UserInfoProvider provider, boolean cacheUserInfo) {
        this.userInfoProvider = provider;
        this.cacheUserInfo = cacheUserInfo;
    }

    public RongIM.UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public boolean isCacheUserInfo() {
        return cacheUserInfo;
    }

    public RongIM.LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public void setLocationProvider(RongIM.LocationProvider provider) {
        this.locationProvider = provider;
    }

    public RongIM.RequestPermissionsListener getRequestPermissionListener() {
        return requestPermissionListener;
    }

    public void setRequestPermissionListener(RongIM.RequestPermissionsListener listener) {
        this.requestPermissionListener = listener;
    }

    public RongIM.CreateGroupSettingListener getmCreateGroupSettingListener() {
        return mCreateGroupSettingListener;
    }

    public void setmCreateGroupSettingListener(RongIM.CreateGroupSettingListener listener) {
        this.mCreateGroupSettingListener = listener;
    }

    /** Registers the template of the conversation type its ConversationProviderTag names. */
    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null) {
            throw new RuntimeException("ConversationProviderTag not def conversation type");
        }
        conversationTemplates.put(Conversation.ConversationType.valueOf(tag.conversationType().toUpperCase(Locale.ROOT)), provider);
    }

    public IContainerItemProvider.ConversationProvider getConversationTemplate(Conversation.ConversationType type) {
        return conversationTemplates.get(type);
    }

    // ------------------------------------------------------------------ misc state

    public boolean isEnableRedpacket() {
        return enableRedpacket;
    }

    /** The server's red-packet switch: "1" or "true" turns it on. */
    public void setEnableRedpacket(String enableRedpacket) {
        this.enableRedpacket = "1".equals(enableRedpacket) || "true".equalsIgnoreCase(enableRedpacket);
    }

    public boolean isCloudDisk() {
        return cloudDisk;
    }

    public void setCloudDisk(boolean cloudDisk) {
        this.cloudDisk = cloudDisk;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    /** Set when a chat is opened from a search hit; cleared when it is read. */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public long getClickMessageSenttimeforSearchMode() {
        return clickMessageSenttimeforSearchMode;
    }

    public void setClickMessageSenttimeforSearchMode(long sentTime) {
        this.clickMessageSenttimeforSearchMode = sentTime;
    }

    /** Whether the conversation list shows read/unread state of sent messages ("unread_message_state"). */
    public boolean getUnreadMessageState() {
        return sharedPreferences.getBoolean("unread_message_state", false);
    }

    public int getCurrentKeyboardHeight() {
        if (currentKeyboardHeight == 0) {
            currentKeyboardHeight = sharedPreferences.getInt("keyboard_height", 0);
        }
        return currentKeyboardHeight;
    }

    public void setCurrentKeyboardHeight(int height) {
        currentKeyboardHeight = height;
        sharedPreferences.edit().putInt("keyboard_height", height).apply();
    }
}
