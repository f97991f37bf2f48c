/*
 * Lists the user's collected messages for one collect type, optionally filtered by a search key,
 * page by page in a RecyclerView. requestData asks XmppClient.searchCollectMessage for a page,
 * decodes each entry with the IM native client into a CollectMessageBean, and appends it to
 * collectMessages, which CollectAdapter displays. The view type the adapter resolves is stored on
 * each bean and later drives showDialogView. With a targetId argument, a tap previews the item in
 * a dialog that can send it to that conversation; otherwise a tap opens a detail screen. A long
 * press deletes on the server, then locally, and the open-chat button routes through
 * clickMessageItem and listViewClickMethod.
 */
package weaver.fw.com.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.BaseFragment;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.RoundImageView;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.CollectTextDetailActivity;
import com.talrilia.imkit.activity.CollectVoiceDetailActivity;
import com.talrilia.imkit.activity.EmojiImageShowActivity;
import com.talrilia.imkit.activity.FileDownLoadActivity;
import com.talrilia.imkit.activity.MessageSearchActivity;
import com.talrilia.imkit.activity.PicturePagerActivity;
import com.talrilia.imkit.activity.UniteMessageConversationActivity;
import com.talrilia.imkit.activity.VideoPlayerActivity;
import com.talrilia.imkit.activity.WeaverLocationActivity;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.RongDateUtils;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.imkit.widget.CollectMutilDialog;
import com.talrilia.imkit.widget.RaduisImageView;
import com.talrilia.imkit.widget.RaduisTextView;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.GifEmojiMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.NewRichContentMessage;
import com.talrilia.message.NoticeMessage;
import com.talrilia.message.ShareUserInfoCardMsg;
import com.talrilia.message.TextMessage;
import com.talrilia.message.UniteMessage;
import com.talrilia.message.VoiceMessage;

import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CollectMessageBean;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import weaver.fw.com.ConversationActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Configuration is read once from the arguments in onCreateView, and collect_type, targetId,
 * con_title, searchKey and encrptyType are not reassigned afterwards. Only the lists, the two page
 * counters and hasMore change while the fragment is in use.
 */
public class MessageCollectFragment extends BaseFragment {
    private RecyclerView listview;
    /**
     * Blocking loader view. It is shown only while the very first page is requested, and either
     * observer callback in requestData hides it again.
     */
    private View ll_loading;
    private int pageSize = 20;// 每次拉去数据量，一般指每页显示的数量，这里是每次拉取时的数量
    /**
     * Advanced only after a successful non-search reply, so a failed request asks for the same
     * page again on the next load-more.
     */
    private int pageNumber = 1;// 拉取数据页数
    private CollectAdapter adapter;
    // 收藏类型
    private String collect_type;
    // 会话对象ID
    private String targetId;
    // 会话名称
    private String con_title;

    //加密类群的标识
    private String encrptyType;

    /**
     * Backing list of the adapter. The same instance is handed to CollectAdapter, so appending
     * here and calling notifyDataSetChanged is how new rows reach the screen, and how long-press
     * deletions leave it. Browse results and search results both end up in this list.
     */
    private List<MultiItemEntity> collectMessages = new ArrayList<>();
    private List<MultiItemEntity> cacheCollectMessages = new ArrayList<>();
    /**
     * Staging list for one search page. It is cleared at the start of each successful search
     * reply, filled with supported items, then copied in bulk into collectMessages.
     */
    private List<MultiItemEntity> searchCollectMessages = new ArrayList<>();

    /**
     * View-type ids are shared by three places. CollectAdapter's delegate returns them and stores
     * them on each bean, registerItemType binds each one to a row layout, and showDialogView
     * switches on the stored value. The values therefore must stay distinct.
     */
    private final int IMAGE = 0;
    private final int TEXT = 1;
    private final int LOCATION = 2;
    private final int VOICE = 3;
    private final int FILE = 4;
    private final int SHARE = 5;
    private final int USER_CARD = 6;
    private final int GIF_MESSAGE = 7;
    private final int UNITE_MESSAGE = 8;
    private final int NOTICE_MESSAGE = 9;
    private final int BROWER_LINK_MESSAGE = 10;
    /**
     * Recomputed from the size of every successful reply. When it is false, the load-more listener
     * calls loadMoreEnd instead of requesting another page.
     */
    private boolean hasMore = true;
    /**
     * A non-empty key switches requestData to search mode. That mode pages with searchPageNumber,
     * passes the key to searchCollectMessage and routes results through searchCollectMessages.
     * Null or empty means plain browsing by collect_type.
     */
    private String searchKey = null;
    /**
     * Search-mode page counter. It is advanced only after a successful search reply, while
     * pageNumber stays at 1 in that mode.
     */
    private int searchPageNumber = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.message_collect_fragment, null);
        Bundle arguments = getArguments();
        collect_type = arguments.getString("Collect_Type");
        targetId = arguments.getString("targetId");
        con_title = arguments.getString("con_title");
        // search_key and encrptyType fall back to null when absent. A present, non-empty search
        // key makes every request from this fragment a search.
        searchKey = arguments.getString("search_key", null);
        encrptyType = arguments.getString("encrptyType", null);
        listview = view.findViewById(R.id.listview);
        listview.setHasFixedSize(true);
        ll_loading = view.findViewById(R.id.ll_loading);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(manager);
        adapter = new CollectAdapter(collectMessages);
        listview.setAdapter(adapter);
        // initListener must come after the adapter and listview are set, because it registers
        // listeners on the adapter and ties load-more to listview.
        initListener();
        return view;
    }

    /**
     * Accepts only the eleven content classes that CollectAdapter has layouts for. A null content
     * fails every instanceof check and is rejected. As a side effect, an ImageMessage without a
     * remote URI gets one parsed from the imgUrl field of its extra JSON, so later code reading
     * getRemoteUri takes the URI branch. A parse failure there is only logged, and the image is
     * still accepted.
     */
    private boolean isCollectSupportType(MessageContent message) {
        if (message instanceof TextMessage ||
                message instanceof ImageMessage ||
                message instanceof VoiceMessage ||
                message instanceof LocationMessage ||
                message instanceof ShareUserInfoCardMsg ||
                message instanceof FileMessage ||
                message instanceof CustomShareMessage ||
                message instanceof GifEmojiMessage ||
                message instanceof UniteMessage ||
                message instanceof NoticeMessage ||
                message instanceof NewRichContentMessage) {
            if (message instanceof ImageMessage) {
                ImageMessage image_message = (ImageMessage) message;
                try {
                    Uri remoteUri = image_message.getRemoteUri();
                    // An existing remote URI is left exactly as decoded; only a missing one is
                    // filled in.
                    if (remoteUri == null) {
                        String extra = image_message.getExtra();
                        JSONObject json = new JSONObject(extra);
                        String imgUrl = MessageUtils.getDataFromJson(json, "imgUrl");
                        Uri imgUri = Uri.parse(imgUrl);
                        image_message.setRemoteUri(imgUri);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gate applied before opening a conversation from the open-chat button. A server check runs
     * only for private conversations whose target does not start with the file-assistant id, and
     * only when the app config enables msgSerachPermissControl. Every other case goes straight to
     * listViewClickMethod, including a null config, which counts as disabled.
     */
    private void clickMessageItem(final ConversationListAdapter adapter, final View view, final Conversation conversation) {
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            if (!conversation.getTargetId().startsWith(MessageSearchActivity.FILE_ASSIST_ID)) {
                Boolean simpleChatLimit = null;
                if (WeaverApplication.config != null) {
                    simpleChatLimit = WeaverApplication.config.msgSerachPermissControl;
                } else {
                    simpleChatLimit = false;
                }
                if (simpleChatLimit) {
                    // The check runs in EMobileTask's background callable while a wait message
                    // shows. The success callback gets the Boolean and either opens the chat or
                    // shows the single_chat_limit toast. A thrown exception reaches the error
                    // callback, which toasts it.
                    EMobileTask.doAsync(getActivity(), null, getString(R.string.being_processed_please_wait), new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            boolean is_support = false;
                            // Fetches the peer's user record by the user id taken from the target
                            // id. Any errcode other than "0" becomes a ServerMessageException
                            // whose text is errmsg, a colon, then errcode; for example, errmsg
                            // "denied" and errcode "7" give "denied:7".
                            String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/baseuser/get?id=" + MessageUtils.getUseridFormTarget(conversation.getTargetId());
                            JSONObject obj = OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
                            String errcode = ActivityUtil.getDataFromJson(obj, "errcode");
                            if (!"0".equals(errcode)) {
                                String errmsg = ActivityUtil.getDataFromJson(obj, "errmsg");
                                String show_err = errmsg + ":" + errcode;
                                throw new ServerMessageException(show_err);
                            }
                            // The chat is allowed as soon as any one userlist entry passes
                            // ActivityUtil.canSendMsg, and the loop stops there. An empty userlist
                            // leaves is_support false, so the limit toast is shown.
                            JSONArray userlist = ActivityUtil.getArrDataFromJson(obj, "userlist");
                            for (int i = 0; i < userlist.length(); i++) {
                                JSONObject user_item = userlist.getJSONObject(i);
                                boolean b = ActivityUtil.canSendMsg(user_item);
                                if (b) {
                                    is_support = true;
                                    break;
                                }
                            }
                            return is_support;
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean result) {
                            if (result) {
                                listViewClickMethod(adapter, view, conversation);
                            } else {
                                ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "single_chat_limit"));
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception result) {
                            ExceptionWorkAndToast.ExceptionToast(getActivity(), result);
                        }
                    }, false, true);
                } else {
                    listViewClickMethod(adapter, view, conversation);
                }

            } else {
                listViewClickMethod(adapter, view, conversation);
            }
        } else {
            listViewClickMethod(adapter, view, conversation);
        }
    }

    /**
     * Records the message's sent time and turns on search mode in RongContext before any screen is
     * opened. The conversation is then looked up in the main conversation list adapter. If found,
     * that adapter's own click handling opens it from the main activity; if not,
     * initClickConversation starts it directly. The targetId checks below read the fragment field,
     * not the targetid local.
     */
    private void listViewClickMethod(final ConversationListAdapter adapter, View view, final Conversation conversation) {
        RongContext.getInstance().setClickMessageSenttimeforSearchMode(conversation.getSentTime());
        RongContext.getInstance().setSearchMode(true);
        String targetid = conversation.getTargetId();
        int position = adapter.findPosition(conversation.getConversationType(), targetid);
        // When the fragment was opened with a targetId, the first ConversationActivity in
        // AppClose's activity list is finished before the new conversation opens. Only one such
        // activity is closed, because of the break.
        if (!TextUtils.isEmpty(targetId)) {
            List<Activity> activitys = AppClose.getInstance().getActivitys();
            for (Activity ac : activitys) {
                if (ac instanceof ConversationActivity) {
                    ac.finish();
                    break;
                }
            }
        }
        // A position of -1 or below means the list adapter has no entry for this conversation; any
        // higher value is used as an index into it.
        if (position > -1) {
            UIConversation newCon = adapter.getItem(position);
            adapter.onConversationClick(AppClose.getInstance().getMainActivity(), view, newCon, false);
            // After handing off to the list adapter, this fragment's own host activity is also
            // finished, again only when a targetId was given.
            if (!TextUtils.isEmpty(targetId)) {
                getActivity().finish();
            }
        } else {
            // For a plain private peer, the online status is refreshed first when
            // Constants.online_state is on. Ids prefixed "private_" are the encrypted form built
            // by the open-chat handler and are skipped. Failures during the refresh are logged and
            // do not stop the open.
            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                if (!conversation.getTargetId().startsWith("private_")) {
                    try {
                        List<String> list = new ArrayList<>();
                        list.add(conversation.getTargetId());
                        if (Constants.online_state) {
                            MessageUtils.getUserOnlineStatus(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Any exception from starting the conversation is only logged, leaving the user on
            // this screen.
            try {
                initClickConversation(conversation, conversation.getTargetId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens a conversation that is missing from the list, running off the UI thread under a
     * loading message. For a discussion, getDiscussionIfNotExist runs before startConversation.
     * Both callbacks are empty, so the callable's null result and any exception it throws produce
     * no further action here.
     */
    private void initClickConversation(final Conversation conversation, final String targetid) {
        EMobileTask.doAsync(getActivity(), null, LanguageUtil.getText(getActivity(), "load_ing"), new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (conversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                    MessageDatabaseManager.getInstance().getDiscussionIfNotExist(targetid);
                }
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(), targetid, conversation.getConversationTitle());
                // This checks the fragment's targetId field, like the field check in
                // listViewClickMethod.
                if (!TextUtils.isEmpty(targetId)) {
                    getActivity().finish();
                }
                return null;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {

            }
        }, false, true);
    }


    /**
     * Registers four handlers on the adapter. A long press deletes the item; the open-chat child
     * view jumps to the source conversation; a row tap previews or opens the item; and load-more
     * fetches the next page.
     */
    private void initListener() {
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The entity is read from collectMessages by the reported position; this works
                // because the adapter displays that same list.
                final MultiItemEntity multiItemEntity = collectMessages.get(position);
                final AlertDialog dialog = new AlertDialog(getActivity()).builder();
                dialog.setTitle(LanguageUtil.getText(getActivity(), "is_delete"));
                dialog.setCancelable(true);
                dialog.setNegativeButton(LanguageUtil.getText(getActivity(), "rc_dialog_cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.setPositiveButton(LanguageUtil.getText(getActivity(), "delete"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<MessageContent> list = new ArrayList<MessageContent>();
                        // Only CollectMessageBean objects are ever added to collectMessages, so
                        // this cast holds. The server call receives a one-element list holding
                        // just this bean's content.
                        list.add(((CollectMessageBean) multiItemEntity).getMessage());
                        // The loading dialog is dismissed on every path: the success callback, the
                        // failure callback, and an exception thrown while issuing the request.
                        final Dialog load_wait = ActivityUtil.createLoadingDialog(getActivity(), LanguageUtil.getText(getActivity(), "please_waiting"), true);
                        load_wait.show();
                        try {
                            XmppClient.getInstance().deleteCollectMessage(list, new OnMessageSendStatueCallBack() {
                                @Override
                                public void onScuccess(String request_id, Object obj) {
                                    load_wait.dismiss();
                                    // The row is removed locally only after the server confirms
                                    // the deletion. On failure the list is left untouched and a
                                    // toast reports it.
                                    collectMessages.remove(multiItemEntity);
                                    adapter.notifyDataSetChanged();
                                    ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "doc_delete_success"));
                                }

                                @Override
                                public void onFailed(String request_id, Object obj) {
                                    load_wait.dismiss();
                                    ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "delete_failed"));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            load_wait.dismiss();
                        }
                    }
                });
                dialog.show();
                // The long press is reported as consumed.
                return true;
            }
        });

        // Only clicks on the tv_inchat child are handled; convert registers that id with
        // addOnClickListener on every row. Inside this handler, local targetId and con_title
        // shadow the fragment fields, so the conversation this fragment may have been opened from
        // is not changed.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_inchat) {
                    CollectMessageBean collectMessage = (CollectMessageBean) adapter.getItem(position);
                    String targetId = collectMessage.getTargetId();
                    String con_title = "";
                    // A numeric target id stands for a single user. If that user is the current
                    // user, the sender becomes the peer unless the sender is also the current
                    // user. For example, target "12" equal to me with sender "34" gives "34". The
                    // id then gets "|" plus the stored ryudid, forming the full id used for the
                    // name-cache lookup and the conversation.
                    if (NumberUtils.isNumber(targetId)) {
                        if (MessageUtils.isCurrentUser(targetId)) {
                            if (!MessageUtils.isCurrentUser(collectMessage.getFromUserId())) {
                                targetId = collectMessage.getFromUserId();
                            }
                        }
                        targetId = targetId + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfoByCache(targetId);
                        if (userInfo != null) {
                            con_title = userInfo.getName();
                        }
                    }
                    // The create_chat permission is checked after the id work but before any
                    // conversation is built. Without it, only a toast is shown.
                    if (!Constants.create_chat) {
                        Toast.makeText(getActivity(), LanguageUtil.getText(getActivity(), "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // If RongContext has no conversation list adapter, nothing happens, because
                    // clickMessageItem and listViewClickMethod need that adapter for the lookup.
                    ConversationListAdapter conversationListAdapter = RongContext.getInstance().getConversationListAdapter();
                    if (conversationListAdapter != null) {
                        Conversation conversation = Conversation.obtain(MessageUtils.getConversationTypeById(targetId), targetId, con_title);
                        // An empty secretGroupType is stored as "0". When the type is "1", a
                        // discussion gets a secret group target id, but only if receiverids holds
                        // one id with no comma. A private chat instead has its target id prefixed
                        // with "private_"; for example, "34|abc" becomes "private_34|abc".
                        String secret_group = collectMessage.getSecretGroupType();
                        if (conversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                            conversation.setEncrptyType(StringUtil.isEmpty(secret_group) ? "0" : secret_group);
                            if ("1".equals(secret_group)) {
                                if (!TextUtils.isEmpty(collectMessage.getReceiverids()) && !collectMessage.getReceiverids().contains(",")) {
                                    conversation.setSecretGroupTargetId(MessageUtils.getSecretIdByReciverId(collectMessage.getReceiverids()));
                                }
                            }
                        } else {
                            conversation.setEncrptyType(StringUtil.isEmpty(secret_group) ? "0" : secret_group);
                            if ("1".equals(secret_group)) {
                                conversation.setTargetId("private_" + targetId);
                            }
                        }
                        // A missing or non-numeric send time becomes 0, and listViewClickMethod
                        // then records that value as the clicked message time.
                        conversation.setSentTime(NumberUtils.toLong(collectMessage.getSendTime(), 0));
                        clickMessageItem(conversationListAdapter, view, conversation);
                    }
                }
            }
        });

        // Row tap. When the fragment has a targetId, the item is previewed in a CollectMutilDialog
        // with a send button. Without one, showDialogView gets a null dialog and opens the detail
        // screen at once. The bean's item type is read back here after CollectAdapter stored it
        // while resolving the row's view type, which happens before the row can be tapped.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final CollectMessageBean item = (CollectMessageBean) adapter.getItem(position);
                int itemType = item.getItemType();
                CollectMutilDialog dialog = null;
                if (StringUtil.isNotEmpty(targetId)) {
                    dialog = new CollectMutilDialog(getActivity()).builder();
                    dialog.setCancelable(true);

                    // Only encrptyType "1" or "2" shows the encrypted icon; any other value,
                    // including null, hides it.
                    if ("1".equals(encrptyType) || "2".equals(encrptyType)) {
                        dialog.setEncrptyIconShow(View.VISIBLE);
                    } else {
                        dialog.setEncrptyIconShow(View.GONE);
                    }

                    // The content click is enabled and showDialogView fills the preview and its
                    // listener before the title, icons and buttons are set.
                    dialog.setContentClickEnable();
                    showDialogView(itemType, item, dialog);

                    dialog.setChatTitle(con_title);
                    dialog.setDialogIcon(targetId);

                    dialog.setGroupTypeIcon(targetId);

                    dialog.setPositiveButton(LanguageUtil.getText(getActivity(), "rc_input_send"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The conversation type is inferred from the shape of targetId. An id
                            // containing "|" is sent as private and anything else as a discussion;
                            // for example, "34|abc" goes private and "g100" goes to a discussion.
                            final Conversation.ConversationType finalType = targetId.contains("|") ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.DISCUSSION;
                            final MessageContent finalMessage = item.getMessage();
                            // Forwarding an image is refused before any request is made when the
                            // chat photo permission is off, and a toast explains why.
                            if (finalMessage instanceof ImageMessage) {
                                if (!RongContext.getInstance().isChatPhoto()) {
                                    ActivityUtil.shwoToastWithTextSize(
                                            LanguageUtil.getText(WeaverApplication.application, "no_image_pression"));
                                    return;
                                }
                            }
                            // Images, files and voice go through
                            // CommonRequest.shareRequestWithThread first, and the original
                            // collected content is sent only when that succeeds. The message
                            // handed to onSuccess is not the one sent. The return keeps these
                            // three types out of the direct send below.
                            if (finalMessage instanceof ImageMessage || finalMessage instanceof FileMessage || finalMessage instanceof VoiceMessage) {
                                CommonRequest.shareRequestWithThread(getActivity(), UIConversation.obtain(Conversation.obtain(finalType, targetId, null), false), finalMessage, targetId,
                                        new CommonRequestCallback<MessageContent, String>() {
                                            @Override
                                            public void onSuccess(MessageContent message) {
                                                //开始直接发消息
                                                RongIM.getInstance().sendMessage(finalType, targetId, finalMessage, null, null, new RongIMClient.SendMessageCallback() {
                                                    @Override
                                                    public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                                                        ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "Send_failed"));
                                                    }

                                                    @Override
                                                    public void onSuccess(Integer integer) {
                                                        ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "send_success"));
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFail(String error) {
                                                ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "Send_failed"));
                                            }
                                        });
                                return;
                            }

                            // A notice is not forwarded as a notice: its text is wrapped in a new
                            // TextMessage. Every other supported type is sent exactly as
                            // collected.
                            MessageContent content = null;
                            if (finalMessage instanceof NoticeMessage) {
                                String notice_text = ((NoticeMessage) finalMessage).getContent();
                                content = new TextMessage(notice_text);
                            } else {
                                content = finalMessage;
                            }

                            RongIM.getInstance().sendMessage(finalType, targetId, content, null, null, new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                                    ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "Send_failed"));
                                }

                                @Override
                                public void onSuccess(Integer integer) {
                                    ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "send_success"));
                                }
                            });
                        }
                    });

                    // Cancel has no action of its own beyond what the dialog does when a button is
                    // pressed.
                    dialog.setNegativeButton(LanguageUtil.getText(getActivity(), "rc_dialog_cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                    dialog.show();
                } else {
                    showDialogView(itemType, item, dialog);
                }
            }
        });

        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        // Load-more is tied to listview scrolling. After a short reply, loadMoreEnd stops further
        // loading instead of calling requestData.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!hasMore) {
                    adapter.loadMoreEnd();
                } else {
                    requestData();
                }
            }
        }, listview);
    }

    /**
     * One switch serves both uses. With a dialog, each case fills a preview and defers the action
     * to the dialog's content click; with a null dialog, the same action runs immediately. The
     * type is the one CollectAdapter stored on the bean, so each case's cast matches the content
     * class. Any exception, such as a bad cast or a null field, is caught at the end and only
     * logged.
     */
    private void showDialogView(int type, final CollectMessageBean bean, CollectMutilDialog dialog) {
        MessageContent message = bean.getMessage();
        try {
            switch (type) {
                case IMAGE:
                    String url = null;
                    final ImageMessage image_message = (ImageMessage) message;
                    Uri remoteUri = image_message.getRemoteUri();
                    if (remoteUri != null) {
                        // The picture is fetched through the server's media endpoint. The remote
                        // URI's path, or the imgUrl from the extra when no URI is set, is appended
                        // as media_id. If the extra cannot be parsed, url stays null.
                        url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + remoteUri.getPath();
                    } else {
                        try {
                            String extra_str = image_message.getExtra();
                            JSONObject extra = new JSONObject(extra_str);
                            String imgUrl = MessageUtils.getDataFromJson(extra, "imgUrl");
                            url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + imgUrl;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (dialog != null) {
                        dialog.setImageShowCorner(url);
                        dialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                Intent intent = new Intent(getActivity(), PicturePagerActivity.class);
                                // The pager gets a private Message whose target id is the bean's
                                // target id with "_" appended. setMessageItemOnClick builds its
                                // image message with the same suffix.
                                intent.putExtra("message", Message.obtain(bean.getTargetId() + "_", Conversation.ConversationType.PRIVATE, image_message));
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), PicturePagerActivity.class);
                        intent.putExtra("message", Message.obtain(bean.getTargetId() + "_", Conversation.ConversationType.PRIVATE, image_message));
                        startActivity(intent);
                    }
                    break;
                case TEXT:
                    final String txt = ((TextMessage) message).getContent();
                    if (dialog != null) {
                        dialog.setTxtShow(txt);
                        dialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                Intent intent = new Intent(getActivity(), CollectTextDetailActivity.class);
                                intent.putExtra("content", txt);

                                String showSource;
                                // The source line is the collect source, a space, then the collect
                                // time. The time string is parsed as epoch milliseconds, and
                                // NumberUtils.toLong turns a bad value into 0, which formats as
                                // the epoch start.
                                long timeStamp = NumberUtils.toLong(bean.getCollectTime());
                                Date date = new Date(timeStamp);
                                String formatDate = RongDateUtils.getCollectDataTime(date);
                                showSource = bean.getCollectSource() + " " + formatDate;

                                intent.putExtra("show_source", showSource);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), CollectTextDetailActivity.class);
                        intent.putExtra("content", txt);
                        String showSource;
                        long timeStamp = NumberUtils.toLong(bean.getCollectTime());
                        Date date = new Date(timeStamp);
                        String formatDate = RongDateUtils.getCollectDataTime(date);
                        showSource = bean.getCollectSource() + " " + formatDate;
                        intent.putExtra("show_source", showSource);
                        startActivity(intent);
                    }
                    break;
                case LOCATION:
                    final LocationMessage location_message = (LocationMessage) message;
                    final String poi = location_message.getPoi();
                    if (dialog != null) {
                        String location = LanguageUtil.getText(getActivity(), "rc_message_content_location");
                        // The preview text is the localized location label, a colon, then the POI
                        // name. A click opens the location screen with latitude, longitude and
                        // POI.
                        dialog.setTxtShow(location + ":" + poi);
                        dialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                Intent intent = new Intent(getActivity(), WeaverLocationActivity.class);
                                intent.putExtra("location_module", true);
                                intent.putExtra("mlat", location_message.getLat());
                                intent.putExtra("mlng", location_message.getLng());
                                intent.putExtra("poi", location_message.getPoi());
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), WeaverLocationActivity.class);
                        intent.putExtra("location_module", true);
                        intent.putExtra("mlat", location_message.getLat());
                        intent.putExtra("mlng", location_message.getLng());
                        intent.putExtra("poi", location_message.getPoi());
                        startActivity(intent);
                    }
                    break;
                case VOICE:
                    final VoiceMessage voice = (VoiceMessage) message;
                    if (dialog != null) {
                        String voice_text = LanguageUtil.getText(getActivity(), "rc_message_content_voice");
                        // The preview shows the voice label, a full-width colon, then the duration
                        // value followed by a double quote; for example, a duration of 12 reads as
                        // 12".
                        dialog.setTxtShow(voice_text + "：" + voice.getDuration() + "\"");
                        dialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                Intent intent = new Intent(getActivity(), CollectVoiceDetailActivity.class);
                                intent.putExtra("voice", voice);
                                String showSource;
                                long timeStamp = NumberUtils.toLong(bean.getCollectTime());
                                Date date = new Date(timeStamp);
                                String formatDate = RongDateUtils.getCollectDataTime(date);
                                showSource = bean.getCollectSource() + " " + formatDate;
                                intent.putExtra("show_source", showSource);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), CollectVoiceDetailActivity.class);
                        intent.putExtra("voice", voice);
                        String showSource;
                        long timeStamp = NumberUtils.toLong(bean.getCollectTime());
                        Date date = new Date(timeStamp);
                        // This direct path formats the collect time with
                        // getConversationFormatDate. The dialog path of this case and the text and
                        // notice screens use getCollectDataTime instead.
                        String formatDate = RongDateUtils.getConversationFormatDate(date);
                        showSource = bean.getCollectSource() + " " + formatDate;
                        intent.putExtra("show_source", showSource);
                        startActivity(intent);
                    }
                    break;
                case FILE:
                    final FileMessage file = (FileMessage) message;
                    final String content = file.getContent();
                    if (dialog != null) {
                        String file_text = LanguageUtil.getText(getActivity(), "file");
                        // The preview is the localized file label in square brackets, followed by
                        // the file name taken from the content.
                        dialog.setTxtShow("[" + file_text + "]" + content);
                        //show-file
                        dialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                try {
                                    // Opening is allowed only when chat file receiving is on. Even
                                    // then, the extension must pass getChatFileReceiveLimitType,
                                    // and either preview must be disallowed for it or
                                    // isForbid_download_preview must be false. For example, with
                                    // receiving on, the limit check true, preview allowed and the
                                    // flag true, the forbidden toast is shown. Every refused case
                                    // shows the same forbid_download_document toast.
                                    String limitType = ActivityUtil.getFileExtension(content);
                                    boolean allow_download = RongContext.getInstance().isChatFileReceive();
                                    if (allow_download) {
                                        boolean allow_preview = RongContext.getInstance().isCanFilePre(limitType);
                                        boolean enabled = RongContext.getInstance().isForbid_download_preview();
                                        if ((!allow_preview || !enabled) && RongContext.getInstance().getChatFileReceiveLimitType(limitType)) {
                                            // The UIMessage is a private Message built only to
                                            // carry the bean's target id along with the file;
                                            // setMessageItemOnClick reads its target id, type and
                                            // sent time.
                                            setMessageItemOnClick(file.getExtra(), limitType, file.getContent(),
                                                    file.getFilepath(), UIMessage.obtain(Message.obtain(bean.getTargetId(), Conversation.ConversationType.PRIVATE, file)));
                                        } else {
                                            ActivityUtil.DisplayShortToast(getActivity(), LanguageUtil.getText(getActivity(), "forbid_download_document"));
                                        }
                                    } else {
                                        ActivityUtil.DisplayShortToast(getActivity(), LanguageUtil.getText(getActivity(), "forbid_download_document"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        //show-file
                    } else {
                        //dialog-file-list
                        try {
                            // Same permission chain as the dialog branch above, but evaluated and
                            // acted on immediately.
                            String limitType = ActivityUtil.getFileExtension(content);
                            boolean allow_download = RongContext.getInstance().isChatFileReceive();
                            if (allow_download) {
                                boolean allow_preview = RongContext.getInstance().isCanFilePre(limitType);
                                boolean enabled = RongContext.getInstance().isForbid_download_preview();
                                if ((!allow_preview || !enabled) && RongContext.getInstance().getChatFileReceiveLimitType(limitType)) {
                                    setMessageItemOnClick(file.getExtra(), limitType, file.getContent(),
                                            file.getFilepath(), UIMessage.obtain(Message.obtain(bean.getTargetId(), Conversation.ConversationType.PRIVATE, file)));
                                } else {
                                    ActivityUtil.DisplayShortToast(getActivity(), LanguageUtil.getText(getActivity(), "forbid_download_document"));
                                }
                            } else {
                                ActivityUtil.DisplayShortToast(getActivity(), LanguageUtil.getText(getActivity(), "forbid_download_document"));
                            }
                            //dialog-file-list
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case SHARE:
                    final CustomShareMessage share_message = (CustomShareMessage) message;
                    // The extra is parsed once, up front. If parsing fails, obj stays null and
                    // both sharetype and sharetypename stay null.
                    String extra = share_message.getExtra();
                    String sharetype = null, sharetypename = null;
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(extra);
                        sharetype = ActivityUtil.getDataFromJson(obj, "sharetype");
                        sharetypename = ActivityUtil.getDataFromJson(obj, "sharetypename");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When the server supplies no display name, one is chosen from the share type.
                    // doc, workflow, task, pdoc, folder, crm, workplan and meeting each map to
                    // their own localized text, and any other type gets the generic share text.
                    // CollectAdapter.convert repeats this mapping for the row label.
                    if (StringUtil.isEmpty(sharetypename)) {
                        if (sharetype.equals("doc")) {
                            sharetypename = LanguageUtil.getText(getActivity(), "document");
                        } else if (sharetype.equals("workflow")) {
                            sharetypename = LanguageUtil.getText(getActivity(), "flow");
                        } else if (sharetype.equals("task")) {
                            sharetypename = LanguageUtil.getText(getActivity(), "msg_task");
                        } else if (sharetype.equals("pdoc") || sharetype.equals("folder")) {
                            if (sharetype.equals("pdoc")) {
                                sharetypename = LanguageUtil.getText(getActivity(), "cloud_file");
                            } else {
                                sharetypename = LanguageUtil.getText(getActivity(), "cloud_floder");
                            }
                        } else if (sharetype.equals("crm")) {
                            sharetypename = LanguageUtil.getText(getActivity(), "customer_card");
                        } else if (sharetype.equals("workplan")) {
                            sharetypename = LanguageUtil.getText(getActivity(), "schedule");
                        } else if (sharetype.equals("meeting")) {
                            sharetypename = LanguageUtil.getText(getActivity(), "meeting");
                        } else {
                            sharetypename = LanguageUtil.getText(getActivity(), "doc_share_text");
                        }
                    }

                    if (dialog != null) {
                        dialog.setTxtShow("[" + sharetypename + "]" + share_message.getContent());
                        dialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                try {
                                    String extra = share_message.getExtra();
                                    JSONObject obj = new JSONObject(extra);
                                    String content = share_message.getContent();
                                    String userid = bean.getFromUserId();
                                    String myShare = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                                    // share_type is "myShare" when the stored current user id
                                    // starts with the sender id followed by "|", and "shareMy"
                                    // otherwise. For example, sender "34" with stored "34|abc"
                                    // gives "myShare", while sender "3" with the same stored id
                                    // gives "shareMy".
                                    String share_type = myShare.startsWith(userid + "|") ? "myShare" : "shareMy";
                                    FuncUtil.opemH5Msg(content, getActivity(), RongContext.getInstance().getCurrentServiceUrl(), obj, share_type, bean.getTargetId(), userid, "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        try {
                            String share_content = share_message.getContent();
                            String userid = bean.getFromUserId();
                            String myShare = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                            String share_type = myShare.startsWith(userid + "|") ? "myShare" : "shareMy";
                            // This direct path reuses the obj parsed above, whereas the dialog
                            // path parses the extra again when clicked.
                            FuncUtil.opemH5Msg(share_content, getActivity(), RongContext.getInstance().getCurrentServiceUrl(), obj, share_type, bean.getTargetId(), userid, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case USER_CARD:
                    try {
                        // The hrmCardid from the card's extra identifies the person opened by
                        // openAppPersonCard. If the extra cannot be parsed, both the preview and
                        // the opening are skipped.
                        final ShareUserInfoCardMsg contacts = (ShareUserInfoCardMsg) message;
                        String str_text = contacts.getContent();
                        String extra_user = contacts.getExtra();
                        JSONObject obj2 = new JSONObject(extra_user);
                        final String card_id = ActivityUtil.getDataFromJson(obj2, "hrmCardid");
                        if (dialog != null) {
                            String user_text = LanguageUtil.getText(getActivity(), "user_info_card");
                            dialog.setTxtShow("[" + user_text + "]:" + str_text);
                            dialog.setListener(new CollectMutilDialog.setContentClickListener() {
                                @Override
                                public void click() {
                                    MessageUtils.openAppPersonCard(getActivity(), card_id);
                                }
                            });
                        } else {
                            MessageUtils.openAppPersonCard(getActivity(), card_id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GIF_MESSAGE:
                    final GifEmojiMessage gifmessage = (GifEmojiMessage) message;
                    String image_url = gifmessage.getContent();
                    // A path not starting with "http" is treated as relative and prefixed with the
                    // server address; showGifView applies the same rule to rows.
                    if (!image_url.startsWith("http")) {
                        image_url = WeaverApplication.application.getServerAddressNoEmp() + image_url;
                    }
                    if (dialog != null) {
                        dialog.setGifShow(image_url);
                        dialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                Intent intent = new Intent(getActivity(), EmojiImageShowActivity.class);
                                intent.putExtra("message", gifmessage);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), EmojiImageShowActivity.class);
                        intent.putExtra("message", gifmessage);
                        startActivity(intent);
                    }
                    break;
                case UNITE_MESSAGE:
                    //chat_record
                    final UniteMessage uniteMessage = (UniteMessage) message;
                    if (dialog != null) {
                        try {
                            String chat_record = LanguageUtil.getText(getActivity(), "chat_record");
                            dialog.setTxtShow("[" + chat_record + "]:" + uniteMessage.getContent());
                            dialog.setListener(new CollectMutilDialog.setContentClickListener() {
                                @Override
                                public void click() {
                                    String unitemessageId = null;
                                    try {
                                        String data = uniteMessage.getExtra();
                                        JSONObject json = new JSONObject(data);
                                        unitemessageId = MessageUtils.getDataFromJson(json, "uniteMsgId");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                                            .appendPath("uniteconversation")
                                            .appendQueryParameter("title", uniteMessage.getContent())
                                            .appendQueryParameter("uniteMsgId", unitemessageId)
                                            .build();
                                    Intent intent = new Intent(getActivity(), UniteMessageConversationActivity.class);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String unitemessageId = null;
                        try {
                            String data = uniteMessage.getExtra();
                            JSONObject json = new JSONObject(data);
                            unitemessageId = MessageUtils.getDataFromJson(json, "uniteMsgId");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                                .appendPath("uniteconversation")
                                .appendQueryParameter("title", uniteMessage.getContent())
                                .appendQueryParameter("uniteMsgId", unitemessageId)
                                .build();
                        Intent intent = new Intent(getActivity(), UniteMessageConversationActivity.class);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                    break;
                case NOTICE_MESSAGE:
                    // Notices open the same text detail screen as text messages, with the notice
                    // content as the text and the same source line.
                    final NoticeMessage notice = (NoticeMessage) message;
                    if (dialog != null) {
                        String notice_text = LanguageUtil.getText(getActivity(), "notice");
                        dialog.setTxtShow("[" + notice_text + "]:" + notice.getContent());
                        dialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                Intent intent = new Intent(getActivity(), CollectTextDetailActivity.class);
                                intent.putExtra("content", notice.getContent());
                                String showSource;
                                long timeStamp = NumberUtils.toLong(bean.getCollectTime());
                                Date date = new Date(timeStamp);
                                String formatDate = RongDateUtils.getCollectDataTime(date);
                                showSource = bean.getCollectSource() + " " + formatDate;
                                intent.putExtra("show_source", showSource);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), CollectTextDetailActivity.class);
                        intent.putExtra("content", notice.getContent());
                        String showSource;
                        long timeStamp = NumberUtils.toLong(bean.getCollectTime());
                        Date date = new Date(timeStamp);
                        String formatDate = RongDateUtils.getCollectDataTime(date);
                        showSource = bean.getCollectSource() + " " + formatDate;
                        intent.putExtra("show_source", showSource);
                        startActivity(intent);
                    }
                    break;
                case BROWER_LINK_MESSAGE:
                    final NewRichContentMessage new_rich_message = (NewRichContentMessage) message;
                    String text = new_rich_message.getContent();
                    if (StringUtil.isNotEmpty(text) && text.contains("http")) {
                        int index = text.indexOf("http");
                        text = text.substring(0, index);
                    }
                    if (dialog != null) {
                        dialog.setTxtShow(text);
                        dialog.setListener(new CollectMutilDialog.setContentClickListener() {
                            @Override
                            public void click() {
                                // The page to open is the url field of the extra. If parsing
                                // fails, the error is logged and no screen opens.
                                String url = null;
                                try {
                                    String extra = new_rich_message.getExtra();
                                    JSONObject obj = new JSONObject(extra);
                                    url = ActivityUtil.getDataFromJson(obj, "url");
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        String link_url = null;
                        try {
                            String link_extra = new_rich_message.getExtra();
                            JSONObject link_obj = new JSONObject(link_extra);
                            link_url = ActivityUtil.getDataFromJson(link_obj, "url");
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", link_url);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a viewer by file extension. fileid and msg_id come from the extra JSON, and the
     * download URL is built from the file id and the message's target id. "pdf" and any
     * unrecognised type open FileDownLoadActivity. mp4, avi and 3gp open the video player, and
     * jpg, png, gif and jpeg open the picture pager with the download URL as the image's local
     * URI.
     */
    private void setMessageItemOnClick(String extra, String type, String content, String filepath, UIMessage message) {
        String msg_id = null;
        String file_id = null;
        try {
            JSONObject filemsg = new JSONObject(extra);
            file_id = ActivityUtil.getDataFromJson(filemsg, "fileid");
            msg_id = ActivityUtil.getDataFromJson(filemsg, "msg_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ActivityUtil.initDownloadFileUrl(file_id, message.getTargetId());
        Intent intent = new Intent(getActivity(), FileDownLoadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The file name is URL-encoded before it is passed, so "a b.pdf" arrives as "a+b.pdf". The
        // pdf branch also passes the raw name as pdfname.
        String content_name = URLEncoder.encode(content);
        intent.putExtra("filename", content_name);

        intent.putExtra("url", url);
        intent.putExtra("fileid", file_id);
        // The pdf match is case-sensitive, unlike the others. An upper-case "PDF" falls through to
        // the last branch, which opens the same download screen without pdfname.
        if (type.equals("pdf")) {
            intent.putExtra("pdfname", content);
            intent.putExtra("isOnlyReadMode", false);
            startActivity(intent);
        } else if (type.equalsIgnoreCase("mp4") || type.equalsIgnoreCase("avi") || type.equalsIgnoreCase("3gp")) {
            // The video branch replaces the download intent entirely, so the CLEAR_TOP flag and
            // the filename and fileid extras are not carried over. video_path is added only when
            // the message has a non-empty file path.
            intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("videoType", type);
            intent.putExtra("msg_id", msg_id);
            intent.putExtra("video_name", content);
            if (StringUtil.isNotEmpty(filepath)) {
                intent.putExtra("video_path", filepath);
            }
            startActivity(intent);
        } else if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("png") || type.equalsIgnoreCase("gif")
                || type.equalsIgnoreCase("jpeg")) {
            // The image viewer receives a fresh Message whose local URI is the download URL. Its
            // conversation type and sent time are copied from the passed message, and its target
            // id gets the "_" suffix.
            ImageMessage imageMessage = new ImageMessage();
            imageMessage.setLocalUri(Uri.parse(url));
            Message msg = new Message();
            msg.setContent(imageMessage);
            msg.setConversationType(message.getConversationType());
            msg.setSentTime(message.getSentTime());
            msg.setTargetId(message.getTargetId() + "_");
            Intent intent2 = new Intent(getActivity(), PicturePagerActivity.class);
            intent2.putExtra("message", msg);
            startActivity(intent2);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Loads the first page once the activity exists; scrolling to the end triggers later pages
     * through the load-more listener.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestData();
    }

    /**
     * Fetches one page of collected messages. The Observable only ever signals completion or an
     * error, never onNext. The reply is decoded inside the XMPP callback and beans are appended to
     * the lists there; the observer then refreshes the adapter on the main thread. Subscription
     * happens on the io scheduler.
     */
    private void requestData() {
        // The blocking loader shows only while both counters are still 1. Because only one counter
        // advances in either mode, the other stays at 1; for example, a second browse page has
        // pageNumber 2 and keeps the loader hidden.
        if (pageNumber != 1 || searchPageNumber != 1) {
            ll_loading.setVisibility(View.GONE);
        } else {
            ll_loading.setVisibility(View.VISIBLE);
        }
        Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(final Subscriber<? super JSONObject> subscriber) {
                // Search mode pages with searchPageNumber instead of pageNumber. pageSize and the
                // three trailing zero arguments are passed unchanged.
                int request_page = pageNumber;
                if (StringUtil.isNotEmpty(searchKey)) {
                    request_page = searchPageNumber;
                }
                XmppClient.getInstance().searchCollectMessage(collect_type, searchKey, pageSize, request_page, 0, 0, 0, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String request_id, Object obj) {
                        JSONObject ret = (JSONObject) obj;
                        JSONArray array = MessageUtils.getArrDataFromJson(ret, "msgList");

                        // A full page means more may exist. With pageSize 20, a reply of 20 keeps
                        // hasMore true, while 13 sets it false. The count is of raw entries before
                        // unsupported types are filtered out, so a full page can still add fewer
                        // rows.
                        hasMore = array.length() >= pageSize;
                        // The counter advances before the entries are decoded, so a page whose
                        // entries all fail to decode is still passed over on the next request. In
                        // search mode, the staging list is emptied here for this page.
                        if (StringUtil.isNotEmpty(searchKey)) {
                            searchCollectMessages.clear();
                            searchPageNumber++;
                        } else {
                            pageNumber++;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject msg = array.getJSONObject(i);
                                String collectSource = MessageUtils.getDataFromJson(msg, "collectSource");
                                String collectTime = MessageUtils.getDataFromJson(msg, "collectTime");
                                CollectMessageBean bean = new CollectMessageBean();
                                bean.setCollectSource(collectSource);
                                bean.setCollectTime(collectTime);
                                // Each entry carries collect metadata at the top level and the
                                // original message under msgInfo. opBody is itself a JSON string
                                // holding msgid, objectName and the message body.
                                JSONObject msgInfo = MessageUtils.getJSONFromJson(msg, "msgInfo");
                                String opBody = MessageUtils.getDataFromJson(msgInfo, "opBody");
                                String targetid = MessageUtils.getDataFromJson(msgInfo, "targetId");
                                String fromUserId = MessageUtils.getDataFromJson(msgInfo, "fromUserId");
                                String sendTime = MessageUtils.getDataFromJson(msgInfo, "sendTime");
                                String secret_group_type = MessageUtils.getDataFromJson(msgInfo, "secretGroupType");
                                bean.setSecretGroupType(secret_group_type);

                                bean.setTargetId(targetid);
                                bean.setFromUserId(fromUserId);
                                bean.setSendTime(sendTime);

                                JSONObject opBodyObj = new JSONObject(opBody);
                                String messageId = MessageUtils.getDataFromJson(opBodyObj, "msgid");
                                String objectName = MessageUtils.getDataFromJson(opBodyObj, "objectName");
                                // For secret group messages, the receiver ids come from the extra
                                // inside opBody. The open-chat handler later uses them to choose a
                                // secret group target when there is a single id.
                                if ("1".equals(secret_group_type)) {
                                    String extraProperty = MessageUtils.getDataFromJson(opBodyObj, "extra");
                                    JSONObject extraObject = new JSONObject(extraProperty);
                                    String receiverids = MessageUtils.getDataFromJson(extraObject, "receiverids");
                                    bean.setReceiverids(receiverids);
                                }

                                Message outMessage = new Message();
                                // The IM library's native client turns the objectName and the
                                // opBody bytes into a MessageContent subclass.
                                // isCollectSupportType then keeps only classes the adapter can
                                // show. A decoding error skips just this entry, because of the
                                // per-entry catch.
                                MessageContent messageContent = NativeClient.getNativeInstance().renderMessageContent(objectName, opBodyObj.toString().getBytes(), outMessage);

                                if (isCollectSupportType(messageContent)) {
                                    bean.setMessage(messageContent);
                                    if (StringUtil.isNotEmpty(searchKey)) {
                                        searchCollectMessages.add(bean);
                                    } else {
                                        collectMessages.add(bean);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Search results reach the adapter only through this bulk append, and only
                        // when the reply held at least one entry.
                        if (StringUtil.isNotEmpty(searchKey)) {
                            if (array.length() > 0) {
                                collectMessages.addAll(searchCollectMessages);
                            }
                        }
                        // Completes without emitting the JSONObject, so the observer's onNext is
                        // never reached.
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(String request_id, Object obj) {
                        // Failure produces a generic exception. The observer's onError then swaps
                        // in the empty_result layout and marks load-more as failed, leaving the
                        // page counters unchanged.
                        subscriber.onError(new Exception("请求失败"));
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onCompleted() {
                // The activity may already be gone when the reply arrives; in that case no view is
                // touched.
                if (ActivityUtil.isActivityDestory(getActivity())) {
                    return;
                }
                if (ll_loading.getVisibility() == View.VISIBLE) {
                    ll_loading.setVisibility(View.GONE);
                }

                // The empty view is rebuilt and set after every successful page, but the adapter
                // shows it only while the list has no rows.
                View emptyView = View.inflate(getActivity(), R.layout.collect_empty_result, null);
                TextView tv_empty_tip = emptyView.findViewById(R.id.tv_empty_tip);
                TextView tv_empty_tip2 = emptyView.findViewById(R.id.tv_empty_tip2);
                tv_empty_tip2.setText(LanguageUtil.getText(getActivity(), "collect_empty_tip2"));
                String empty_txt = LanguageUtil.getText(getActivity(), "collect_empty_tip");
                String tip = "";
                // The tip names the collect type inside the empty_txt format string. Seven known
                // type codes each map to a localized label, and any other collect type leaves the
                // tip empty.
                if ("RC:ImgMsg".equals(collect_type)) {
                    tip = LanguageUtil.getText(getActivity(), "rc_message_content_image");
                } else if ("FW:attachmentMsg".equals(collect_type)) {
                    tip = "[" + LanguageUtil.getText(getActivity(), "file_tip") + "]";
                } else if ("FW:CustomShareMsg".equals(collect_type)) {
                    tip = "[" + LanguageUtil.getText(getActivity(), "collect_link") + "]";
                } else if ("RC:VcMsg".equals(collect_type)) {
                    tip = LanguageUtil.getText(getActivity(), "rc_message_content_voice");
                } else if ("RC:LBSMsg".equals(collect_type)) {
                    tip = LanguageUtil.getText(getActivity(), "rc_message_content_location");
                } else if ("FW:UniteMsg".equals(collect_type)) {
                    tip = "[" + LanguageUtil.getText(getActivity(), "chat_record") + "]";
                } else if ("RC:PublicNoticeMsg".equals(collect_type)) {
                    tip = "[" + LanguageUtil.getText(getActivity(), "notice") + "]";
                }
                String replace_str = String.format(empty_txt, tip);
                // With an empty label, the literal character 的 and the substring For are removed
                // from the formatted text.
                if (StringUtil.isEmpty(tip)) {
                    replace_str = replace_str.replace("的", "");
                    replace_str = replace_str.replace("For", "");
                }
                tv_empty_tip.setText(replace_str);
                adapter.setEmptyView(emptyView);
                // notifyDataSetChanged picks up the rows appended in the callback, and
                // loadMoreComplete then re-arms load-more for the next scroll to the end.
                adapter.notifyDataSetChanged();
                adapter.loadMoreComplete();
            }

            @Override
            public void onError(Throwable e) {
                if (ll_loading.getVisibility() == View.VISIBLE) {
                    ll_loading.setVisibility(View.GONE);
                }
                // On failure, the empty_result layout replaces the empty view and the load-more
                // footer is marked as failed.
                adapter.setEmptyView(R.layout.empty_result);
                adapter.loadMoreFail();
            }

            @Override
            public void onNext(JSONObject jsonObject) {

            }
        });

    }

    /**
     * Binds CollectMessageBean rows with one layout per content type. The type delegate both
     * returns the type and writes it onto the bean, and the row-click handler reads it back later.
     * convert first fills a shared header (collect source, collect time and the open-chat button),
     * then the type-specific body.
     */
    private class CollectAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {


        public CollectAdapter(List<MultiItemEntity> data) {
            super(data);
            setMultiTypeDelegate(new MultiTypeDelegate<MultiItemEntity>() {
                @Override
                protected int getItemType(MultiItemEntity entity) {
                    CollectMessageBean collectMessageBean = (CollectMessageBean) entity;
                    MessageContent message = collectMessageBean.getMessage();
                    // The classes are tested in this order. A content matching none of them falls
                    // back to IMAGE, though requestData only admits the eleven classes tested
                    // here.
                    if (message instanceof TextMessage) {
                        collectMessageBean.setItemType(TEXT);
                        return TEXT;
                    } else if (message instanceof ImageMessage) {
                        collectMessageBean.setItemType(IMAGE);
                        return IMAGE;
                    } else if (message instanceof LocationMessage) {
                        collectMessageBean.setItemType(LOCATION);
                        return LOCATION;
                    } else if (message instanceof VoiceMessage) {
                        collectMessageBean.setItemType(VOICE);
                        return VOICE;
                    } else if (message instanceof FileMessage) {
                        collectMessageBean.setItemType(FILE);
                        return FILE;
                    } else if (message instanceof CustomShareMessage) {
                        collectMessageBean.setItemType(SHARE);
                        return SHARE;
                    } else if (message instanceof ShareUserInfoCardMsg) {
                        collectMessageBean.setItemType(USER_CARD);
                        return USER_CARD;
                    } else if (message instanceof GifEmojiMessage) {
                        collectMessageBean.setItemType(GIF_MESSAGE);
                        return GIF_MESSAGE;
                    } else if (message instanceof UniteMessage) {
                        collectMessageBean.setItemType(UNITE_MESSAGE);
                        return UNITE_MESSAGE;
                    } else if (message instanceof NoticeMessage) {
                        collectMessageBean.setItemType(NOTICE_MESSAGE);
                        return NOTICE_MESSAGE;
                    } else if (message instanceof NewRichContentMessage) {
                        collectMessageBean.setItemType(BROWER_LINK_MESSAGE);
                        return BROWER_LINK_MESSAGE;
                    }
                    return IMAGE;
                }
            });
            // Each of the eleven type ids is bound to its own row layout. A type returned by the
            // delegate must have a registration here.
            getMultiTypeDelegate()
                    .registerItemType(TEXT, R.layout.txt_collect_item)
                    .registerItemType(IMAGE, R.layout.image_collect_item)
                    .registerItemType(LOCATION, R.layout.location_collect_item)
                    .registerItemType(VOICE, R.layout.voice_collect_item)
                    .registerItemType(FILE, R.layout.file_collect_item)
                    .registerItemType(SHARE, R.layout.share_collect_item)
                    .registerItemType(USER_CARD, R.layout.user_card_collect_item)
                    .registerItemType(GIF_MESSAGE, R.layout.gif_collect_item)
                    .registerItemType(UNITE_MESSAGE, R.layout.unite_collect_item)
                    .registerItemType(NOTICE_MESSAGE, R.layout.notice_collect_item)
                    .registerItemType(BROWER_LINK_MESSAGE, R.layout.brower_link_collect_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {
            // Every call sets the header, then binds one body by the holder's view type. Any
            // exception thrown while binding is caught at the end and only logged, leaving the row
            // partly filled.
            CollectMessageBean bean = (CollectMessageBean) item;
            int itemViewType = helper.getItemViewType();
            try {
                helper.setText(R.id.tv_come, bean.getCollectSource());

                long timeStamp = NumberUtils.toLong(bean.getCollectTime());
                Date date = new Date(timeStamp);
                String formatDate = RongDateUtils.getCollectDataTime(date);
                helper.setText(R.id.tv_time, formatDate);
                // addOnClickListener makes tv_inchat report to the child-click listener registered
                // in initListener, which is how the open-chat button works on every row type.
                helper.addOnClickListener(R.id.tv_inchat);
                helper.setText(R.id.tv_inchat, LanguageUtil.getText(getActivity(), "open_chat"));
                switch (itemViewType) {
                    case TEXT:
                        TextMessage text_message = (TextMessage) bean.getMessage();
                        helper.setText(R.id.item_tv, text_message.getContent());
                        break;
                    case USER_CARD:
                        try {
                            final ShareUserInfoCardMsg contacts = (ShareUserInfoCardMsg) bean.getMessage();
                            String str = contacts.getContent();
                            String extra_user = contacts.getExtra();
                            JSONObject obj = new JSONObject(extra_user);
                            // The card's hrmCardid is looked up in the local user table. Its
                            // user_avatar JSON decides the avatar: a media_id loads an image;
                            // otherwise a text avatar uses show_name and show_color.
                            String userId = ActivityUtil.getDataFromJson(obj, "hrmCardid");
                            helper.setText(R.id.item_tv, "[" + LanguageUtil.getText(getActivity(), "user_info_card") + "]:" + str);
                            Map<String, String> stringStringMap = SQLTransaction.getInstance().queryUserInfoByID(userId);
                            if (stringStringMap != null) {
                                String iconMessage = stringStringMap.get("user_avatar");
                                JSONObject json = new JSONObject(iconMessage);
                                String mediaid = ActivityUtil.getDataFromJson(json, "media_id");
                                if (StringUtil.isNotEmpty(mediaid)) {
                                    // BaseViewHolder.setGone(id, true) shows a view and false
                                    // hides it, so this pair hides the text avatar and shows the
                                    // image view.
                                    helper.setGone(R.id.round_text, false);
                                    helper.setGone(R.id.iv_icon, true);
                                    // The avatar comes from the media endpoint, with 18-pixel
                                    // rounded corners and the default portrait as placeholder.
                                    String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + mediaid;
                                    RequestOptions options = new RequestOptions();
                                    options.transforms(new RoundedCorners(18));
                                    options.placeholder(R.drawable.rc_default_portrait);
                                    Glide.with(getActivity()).load(url).apply(options).into((ImageView) helper.getView(R.id.iv_icon));
                                } else {
                                    helper.setGone(R.id.round_text, true);
                                    helper.setGone(R.id.iv_icon, false);
                                    RaduisTextView tv_text = (RaduisTextView) helper.getView(R.id.round_text);
                                    String show_color = ActivityUtil.getDataFromJson(json, "show_color");
                                    String show_name = ActivityUtil.getDataFromJson(json, "show_name");
                                    tv_text.setText(show_name);
                                    tv_text.setBackgroungColor(show_color);
                                }
                            } else {
                                // Without a local row, the IM user cache is tried with the card id
                                // plus "|" plus the stored ryudid.
                                try {
                                    String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId + "|" + ryudid);
                                    if (userInfo != null) {
                                        Uri user_icon = userInfo.getPortraitUri();
                                        if (user_icon != null) {
                                            helper.setGone(R.id.round_text, true);
                                            helper.setGone(R.id.iv_icon, false);
                                            // A non-empty portrait URI is loaded into the image
                                            // view. The pair after the load call overrides the
                                            // visibility set just above, so the image ends up
                                            // visible and the text hidden.
                                            if (StringUtil.isNotEmpty(user_icon.toString())) {
                                                RequestOptions options = new RequestOptions();
                                                options.placeholder(R.drawable.rc_default_portrait);
                                                Glide.with(getActivity()).load(user_icon).apply(options).into((RoundImageView) helper.getView(R.id.iv_icon));
                                                helper.setGone(R.id.round_text, false);
                                                helper.setGone(R.id.iv_icon, true);
                                            } else {
                                                helper.setGone(R.id.round_text, true);
                                                helper.setGone(R.id.iv_icon, false);
                                                String showName = "";
                                                // Fallback text avatar: the last two characters of
                                                // the card text, so "Alice Lee" gives "ee". Text of
                                                // two characters or fewer is used whole.
                                                if (str.length() > 2) {
                                                    showName = str.substring(str.length() - 2, str.length());
                                                } else {
                                                    showName = str;
                                                }
                                                helper.setText(R.id.round_text, showName);
                                            }
                                        } else {
                                            helper.setGone(R.id.round_text, true);
                                            helper.setGone(R.id.iv_icon, false);
                                            String showName = "";
                                            if (str.length() > 2) {
                                                showName = str.substring(str.length() - 2, str.length());
                                            } else {
                                                showName = str;
                                            }
                                            helper.setText(R.id.round_text, showName);
                                        }
                                    } else {
                                        // When no user info is found, only the text is set, and
                                        // visibility is left as the layout or an earlier binding
                                        // of this recycled row had it.
                                        String showName = "";
                                        if (str.length() > 2) {
                                            showName = str.substring(str.length() - 2, str.length());
                                        } else {
                                            showName = str;
                                        }
                                        helper.setText(R.id.round_text, showName);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case IMAGE:
                        // Same media URL derivation as the IMAGE case of showDialogView.
                        // Placeholder and error both use broken_image, and the picture is
                        // center-cropped before 10-pixel corners are applied.
                        String url = null;
                        ImageMessage image_message = (ImageMessage) bean.getMessage();
                        Uri remoteUri = image_message.getRemoteUri();
                        if (remoteUri != null) {
                            url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + remoteUri.getPath();
                        } else {
                            try {
                                String extra_str = image_message.getExtra();
                                JSONObject extra = new JSONObject(extra_str);
                                String imgUrl = MessageUtils.getDataFromJson(extra, "imgUrl");
                                url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + imgUrl;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ImageView item_tv = helper.getView(R.id.item_tv);
                        RequestOptions requestOptions = new RequestOptions()
                                .placeholder(R.drawable.broken_image)
                                .error(R.drawable.broken_image)
                                .transforms(new CenterCrop(), new RoundedCorners(10));
                        Glide.with(getActivity()).load(url).apply(requestOptions).into(item_tv);
                        break;
                    case FILE:
                        FileMessage file_message = (FileMessage) bean.getMessage();
                        String content = file_message.getContent();
                        String extra = file_message.getExtra();
                        String fileSize = null;
                        try {
                            // The file size is read from the extra. A missing or non-numeric value
                            // becomes 0 through NumberUtils.toLong before it is formatted.
                            JSONObject extra2 = new JSONObject(extra);
                            fileSize = ActivityUtil.getDataFromJson(extra2, "fileSize");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The extension taken from the file name selects the type icon shown
                        // beside the name.
                        String etc_str_limit = ActivityUtil.getFileExtension(content);
                        RaduisImageView view = (RaduisImageView) helper.getView(R.id.iv_icon);
                        view.setImageResource(ActivityUtil.getResoureID(etc_str_limit));
                        String s = MessageUtils.formetFileSize(NumberUtils.toLong(fileSize));
                        helper.setText(R.id.tv_size, s);
                        helper.setText(R.id.item_tv, content);
                        break;
                    case VOICE:
                        VoiceMessage voicemessage = (VoiceMessage) bean.getMessage();
                        RelativeLayout rl_voice_bg = (RelativeLayout) helper.getView(R.id.rl_voice_bg);
                        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.ll_voice);
                        // The bubble width grows with duration: (duration + 50) dp converted to
                        // pixels. For example, a duration of 10 at density 2.0 gives 120 px. The
                        // layout params object is changed in place.
                        float scale = linearLayout.getResources().getDisplayMetrics().density;
                        int length = (int) ((voicemessage.getDuration() + 50) * scale);
                        ViewGroup.LayoutParams layoutParams = rl_voice_bg.getLayoutParams();
                        layoutParams.width = length;
                        helper.setText(R.id.item_tip, voicemessage.getDuration() + "\"");
                        break;
                    case LOCATION:
                        LocationMessage locationMessage = (LocationMessage) bean.getMessage();
                        String poi = locationMessage.getPoi();
                        Uri imgUri = locationMessage.getImgUri();
                        // Only the POI text is bound for location rows.
                        helper.setText(R.id.item_poi, poi);
                        break;
                    case SHARE:
                        CustomShareMessage custommessage = (CustomShareMessage) bean.getMessage();
                        String extra_msg = custommessage.getExtra();
                        String sharetype = null, sharetypename = null, sharetypeicon = null;
                        try {
                            JSONObject obj = new JSONObject(extra_msg);
                            sharetype = ActivityUtil.getDataFromJson(obj, "sharetype");
                            sharetypename = ActivityUtil.getDataFromJson(obj, "sharetypename");
                            sharetypeicon = ActivityUtil.getDataFromJson(obj, "sharetypeicon");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When the server supplies a name, the icon comes from sharetypeicon
                        // through setTopNewTypeBg. Otherwise the name is chosen locally as in
                        // showDialogView, and setTopTypeBg picks the icon and colors the card by
                        // share type.
                        if (StringUtil.isNotEmpty(sharetypename)) {
                            setTopNewTypeBg(helper.getView(R.id.img_show), sharetypeicon);
                        } else {
                            if (sharetype.equals("doc")) {
                                sharetypename = LanguageUtil.getText(getActivity(), "document");
                            } else if (sharetype.equals("workflow")) {
                                sharetypename = LanguageUtil.getText(getActivity(), "flow");
                            } else if (sharetype.equals("task")) {
                                sharetypename = LanguageUtil.getText(getActivity(), "msg_task");
                            } else if (sharetype.equals("pdoc") || sharetype.equals("folder")) {
                                if (sharetype.equals("pdoc")) {
                                    sharetypename = LanguageUtil.getText(getActivity(), "cloud_file");
                                } else {
                                    sharetypename = LanguageUtil.getText(getActivity(), "cloud_floder");
                                }
                            } else if (sharetype.equals("crm")) {
                                sharetypename = LanguageUtil.getText(getActivity(), "customer_card");
                            } else if (sharetype.equals("workplan")) {
                                sharetypename = LanguageUtil.getText(getActivity(), "schedule");
                            } else if (sharetype.equals("meeting")) {
                                sharetypename = LanguageUtil.getText(getActivity(), "meeting");
                            } else {
                                sharetypename = LanguageUtil.getText(getActivity(), "doc_share_text");
                            }
                            setTopTypeBg(helper.getView(R.id.rl_root), helper.getView(R.id.img_show), sharetype);
                        }
                        helper.setText(R.id.tv_show_tip, "[" + sharetypename + "]" + custommessage.getContent());
                        break;
                    case GIF_MESSAGE:
                        GifEmojiMessage gifmessage = (GifEmojiMessage) bean.getMessage();
                        ImageView gif_card = helper.getView(R.id.item_tv);
                        showGifView(gifmessage, gif_card);
                        break;
                    case UNITE_MESSAGE:
                        final UniteMessage uniteMessage = (UniteMessage) bean.getMessage();
                        try {
                            String data = uniteMessage.getExtra();
                            JSONObject json = new JSONObject(data);
                            String summary = MessageUtils.getDataFromJson(json, "summary");
                            JSONArray summary_array = null;
                            try {
                                summary_array = new JSONArray(summary);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The second line of the card is the item field of the first summary
                            // entry. If the summary is not a JSON array or is empty, the failure
                            // is caught and neither text of this row is set.
                            JSONObject summary_obj = summary_array.getJSONObject(0);
                            String unite_item = MessageUtils.getDataFromJson(summary_obj, "item");
                            helper.setText(R.id.tv_unite_item, unite_item);
                            String chat_record = LanguageUtil.getText(getActivity(), "chat_record");
                            helper.setText(R.id.item_tv, "[" + chat_record + "]:" + uniteMessage.getContent());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case NOTICE_MESSAGE:
                        NoticeMessage notice = (NoticeMessage) bean.getMessage();
                        String notice_text = LanguageUtil.getText(getActivity(), "notice");
                        helper.setText(R.id.item_tv, "[" + notice_text + "]:" + notice.getContent());
                        break;
                    case BROWER_LINK_MESSAGE:
                        NewRichContentMessage new_rich_message = (NewRichContentMessage) bean.getMessage();
                        // Same cut before the first "http" as in showDialogView, so the row shows
                        // only the leading text.
                        String text = new_rich_message.getContent();
                        if (StringUtil.isNotEmpty(text) && text.contains("http")) {
                            int index = text.indexOf("http");
                            text = text.substring(0, index);
                        }
                        String imageurl = null, image = null;
                        try {
                            JSONObject rich_extra = new JSONObject(new_rich_message.getExtra());
                            imageurl = ActivityUtil.getDataFromJson(rich_extra, "imageurl");
                            image = ActivityUtil.getDataFromJson(rich_extra, "image");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ImageView img_show = helper.getView(R.id.img_show);
                        TextView tv_show_tip = helper.getView(R.id.tv_show_tip);
                        // 优先网络图片，否则使用 Base64 内嵌图片，都没有则显示默认图标
                        if (StringUtil.isEmpty(image) && StringUtil.isNotEmpty(imageurl)) {
                            GlideUtil.getInstance().load(getActivity(), img_show, imageurl, R.drawable.rich_default_icon);
                        } else if (StringUtil.isNotEmpty(image) && StringUtil.isEmpty(imageurl)) {
                            // The image field holds standard Base64, which is decoded to bytes and
                            // then to a bitmap.
                            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
                            img_show.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        } else {
                            img_show.setImageResource(R.drawable.rich_default_icon);
                        }
                        tv_show_tip.setText(text);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a GIF emoji into a row's image view, prefixing relative paths with the server address.
     * On failure, the broken_gif drawable is set. Both listener methods return false, so Glide
     * still finishes handling the request itself.
     */
    private void showGifView(final GifEmojiMessage message, final ImageView iv) {
        String image_url = message.getContent();
        if (!image_url.startsWith("http")) {
            image_url = WeaverApplication.application.getServerAddressNoEmp() + image_url;
        }
        Glide.with(getActivity()).load(image_url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                iv.setImageResource(R.drawable.broken_gif);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                return false;
            }
        }).into(iv);
    }

    /**
     * Icon for shares that carry a server-side type. No icon name gives the wf_share drawable. An
     * icon name is turned into a URL by PictureUrlUtil and loaded with wf_share as placeholder. An
     * empty URL hides the view.
     */
    private void setTopNewTypeBg(ImageView share_image_show, String sharetypeicon) {
        if (StringUtil.isEmpty(sharetypeicon)) {
            share_image_show.setVisibility(View.VISIBLE);
            share_image_show.setImageResource(R.drawable.wf_share);
        } else {
            String iconUrl = PictureUrlUtil.initShowIconUrl(sharetypeicon, WeaverApplication.application.getServerAddress());
            if (!TextUtils.isEmpty(iconUrl)) {
                share_image_show.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().load(getActivity(), share_image_show, iconUrl, R.drawable.wf_share);
            } else {
                share_image_show.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a share type to an icon and a card color, then recolors the fill of the root's
     * GradientDrawable background. pdoc, folder and unknown types keep the default color
     * #ff3696F4, written in ARGB form. Unknown types also use the doc icon; for example, crm gives
     * crm_share on #96358A.
     */
    private void setTopTypeBg(RelativeLayout rl_root, ImageView share_image_show, String sharetype) {
        int drawable = -1;
        String color = "#ff3696F4";
        if ("doc".equals(sharetype)) {
            drawable = R.drawable.doc_share;
            color = "#F14A2D";
        } else if ("workflow".equals(sharetype)) {
            drawable = R.drawable.wf_share;
            color = "#007ADE";
        } else if ("task".equals(sharetype)) {
            drawable = R.drawable.task_share;
            color = "#007ADE";
        } else if ("pdoc".equals(sharetype) || "folder".equals(sharetype)) {
            drawable = R.drawable.cloud_file;
        } else if ("crm".equals(sharetype)) {
            drawable = R.drawable.crm_share;
            color = "#96358A";
        } else if ("workplan".equals(sharetype)) {
            drawable = R.drawable.workplan;
            color = "#6D3CF7";
        } else if ("meeting".equals(sharetype)) {
            drawable = R.drawable.meeting;
            color = "#F14A2D";
        } else if ("voting".equals(sharetype)) {
            drawable = R.drawable.vote_share;
            color = "#007ADE";
        } else {
            drawable = R.drawable.doc_share;
        }
        share_image_show.setVisibility(View.VISIBLE);
        share_image_show.setImageResource(drawable);
        // The background must be a GradientDrawable. Any other drawable type throws here, and
        // convert's catch logs it.
        GradientDrawable round_drawable = (GradientDrawable) rl_root.getBackground();
        round_drawable.setColor(Color.parseColor(color));
    }
}
