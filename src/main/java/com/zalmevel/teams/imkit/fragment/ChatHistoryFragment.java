/*
 * Shows a conversation's message history one fixed-size page at a time with first, previous, next
 * and last buttons, and can open on a given page and scroll to a given message. initFragment
 * parses the target from the uri and calls initLocalHistoryData, which learns the page count and
 * chooses the start page; onPageFlipped then serves that page from the allData cache or fetches it
 * with getChatHistory, and both paths end in findListViewPosition for the one-shot scroll to the
 * jump message. Pages are 1-based in mPageIndex and stored at mPageIndex - 1 in allData. Message
 * clicks go to a registered behavior listener, and the context menu copies a message or forwards
 * it to targets picked through a registered provider.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalmevel.teams.common.SystemUtils;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.adapter.MessageListAdapter;
import com.zalmevel.teams.imkit.adapter.MessageListAdapter.MessageListItem;
import com.zalmevel.teams.imkit.listener.ChatHistoryBehaviorListener;
import com.zalmevel.teams.imkit.listener.IChatHistoryFragmentHost;
import com.zalmevel.teams.imkit.provider.ForwardChatTargetProvider;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryFragment extends UriFragment implements View.OnClickListener,
    MessageListAdapter.MessageAdapterListener {
  public static final String EXTRA_PAGE_SIZE = "EXTRA_PAGE_SIZE";
  /**
   * Gap beyond which a message shows its own time stamp, compared against differences of
   * message.time.
   */
  private static final int SHOW_TIME_LIMIT = 120000;

  private ImageView firstPage;
  private ImageView previousPage;
  private ImageView nextPage;
  private ImageView lastPage;
  /**
   * Default page size; replaced only by a positive EXTRA_PAGE_SIZE argument.
   */
  private int mPageSize = 25;
  /**
   * Per-page cache of converted message items, sized to the total page count; slot i holds page i
   * + 1 and stays null until that page is fetched.
   */
  private List<MessageListItem>[] allData;
  /**
   * Page to open or jump to; -1 or any non-positive value means no jump.
   */
  private int jumpIndex = -1;
  private String jumpMsgId = "";
  /**
   * Starts true so the first page shown after loading honors the jump target from the uri; cleared
   * after one use.
   */
  private boolean jumpPositionFlag = true;

  private IChatHistoryFragmentHost mHost;
  private RecyclerView messageListView;

  private MessageListAdapter mAdapter;
  private int mPageIndex;
  private int mTotalPage;
  private ChatTarget chatTarget;
  private List<MessageListItem> messageList;

  private ChatHistoryBehaviorListener mChatHistoryBehaviorListener;
  private ForwardChatTargetProvider chatTargetProvider;

  public ChatHistoryFragment() {

  }

  public static ChatHistoryFragment getInstance(int pageSize) {
    ChatHistoryFragment fragment = new ChatHistoryFragment();
    Bundle args = new Bundle();
    args.putInt(EXTRA_PAGE_SIZE, pageSize);
    fragment.setArguments(args);
    return fragment;
  }

  public void registerChatHistoryBehaviorListener(ChatHistoryBehaviorListener chatHistoryBehaviorListener) {
    this.mChatHistoryBehaviorListener = chatHistoryBehaviorListener;
  }

  public void registerChatTargetProvider(ForwardChatTargetProvider chatTargetProvider) {
    this.chatTargetProvider = chatTargetProvider;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // getInt returns 0 when the key is missing, which keeps the default.
      int pageSize = bundle.getInt(EXTRA_PAGE_SIZE);
      if (pageSize > 0) {
        mPageSize = pageSize;
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.et_fragment_chat_history, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    messageListView = view.findViewById(R.id.et_message_list);
    messageListView.setLayoutManager(new LinearLayoutManager(getContext()));
    mAdapter = new MessageListAdapter(messageList, true);
    messageListView.setAdapter(mAdapter);
    mAdapter.setMessageViewListener(this);
    mAdapter.setChatTarget(chatTarget);

    firstPage = view.findViewById(R.id.et_btn_firstPage);
    previousPage = view.findViewById(R.id.et_btn_previousPage);
    nextPage = view.findViewById(R.id.et_btn_nextPage);
    lastPage = view.findViewById(R.id.et_btn_lastPage);

    firstPage.setOnClickListener(this);
    previousPage.setOnClickListener(this);
    nextPage.setOnClickListener(this);
    lastPage.setOnClickListener(this);
  }

  @Override
  protected void initFragment(Uri uri) {
    if (uri != null) {
      // The uri's last path segment holds the conversation type as an integer; which query
      // parameters are read next depends on that type.
      ConversationType type = ConversationType.fromValue(Integer.parseInt(uri.getLastPathSegment()));
      if (type == ConversationType.PRIVATE || type == ConversationType.HELPER) {
        chatTarget = ChatTarget.getSingleMsgTarget(uri.getQueryParameter("cid"), uri.getQueryParameter("uid"));
      } else if (type == ConversationType.GROUP) {
        chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(uri.getQueryParameter("type")), uri.getQueryParameter("group"));
      } else {
        throw new IllegalArgumentException("不识别的 uri");
      }
      // The index parameter must be present and numeric, otherwise parsing throws
      // NumberFormatException.
      jumpIndex = Integer.valueOf(uri.getQueryParameter("index"));
      jumpMsgId = uri.getQueryParameter("msg_id");
    }
    // The host is optional; page-change notifications are skipped when the activity does not
    // implement it.
    if (getActivity() instanceof IChatHistoryFragmentHost) {
      mHost = (IChatHistoryFragmentHost) getActivity();
    }
    initLocalHistoryData();
  }

  private void initLocalHistoryData() {
    compositeCallbackWrapper.add(TalriLiaClient.getInstance()
        .initLocalHistoryData(chatTarget, null, mPageSize, new ResultCallback<InitLocalDataResult>() {
      @Override
      public void onSuccess(InitLocalDataResult result) {
        mTotalPage = result.getTotalPage();
        // Without a jump target the newest page is shown; for example with 4 pages, jumpIndex -1
        // starts on page 4 while jumpIndex 2 starts on page 2.
        mPageIndex = jumpIndex <= 0 ? mTotalPage : jumpIndex;
        // With no history every button is greyed out and allData stays null, so later page flips
        // and jumps return early.
        if (mTotalPage == 0) {
          setEnabledColor(firstPage, false);
          setEnabledColor(previousPage, false);
          setEnabledColor(nextPage, false);
          setEnabledColor(lastPage, false);
        } else {
          allData = new List[mTotalPage];
          // First and previous need at least two pages; onPageFlipped re-tints all four buttons
          // when a jump index applies.
          setEnabledColor(firstPage, mTotalPage > 1);
          setEnabledColor(previousPage, mTotalPage > 1);
          onPageFlipped();
        }
      }

      @Override
      public void onError(ErrorMsg errorMsg) {
        showMessage(errorMsg.getErrorMsg());
      }
    }));
  }

  @Override
  public void onClick(View view) {
    // Each branch moves the page, re-tints the buttons for the new position and reloads; for
    // example with 5 pages, next from page 4 reaches page 5 and disables next and last.
    if (view.getId() == R.id.et_btn_lastPage) { // last
      if (mPageIndex != mTotalPage) {
        mPageIndex = mTotalPage;

        setEnabledColor(nextPage, false);
        setEnabledColor(lastPage, false);
        setEnabledColor(firstPage, mTotalPage > 0);
        setEnabledColor(previousPage, mTotalPage > 0);

        onPageFlipped();
      }
    } else if (view.getId() == R.id.et_btn_nextPage) { // next
      if (mPageIndex < mTotalPage) {
        mPageIndex = mPageIndex + 1;
        setEnabledColor(lastPage, mPageIndex < mTotalPage);
        setEnabledColor(nextPage, mPageIndex < mTotalPage);
        setEnabledColor(previousPage, mTotalPage > 0);
        setEnabledColor(firstPage, mTotalPage > 0);

        onPageFlipped();
      }
    } else if (view.getId() == R.id.et_btn_previousPage) { // previous
      if (mPageIndex > 1) {
        mPageIndex = mPageIndex - 1;
        setEnabledColor(lastPage, mTotalPage > 0);
        setEnabledColor(nextPage, mTotalPage > 0);
        setEnabledColor(previousPage, mPageIndex > 1);
        setEnabledColor(firstPage, mPageIndex > 1);

        onPageFlipped();
      }
    } else if (view.getId() == R.id.et_btn_firstPage) { // first
      if (mPageIndex != 1) {
        mPageIndex = 1;
        setEnabledColor(lastPage, mTotalPage > 0);
        setEnabledColor(nextPage, mTotalPage > 0);
        setEnabledColor(previousPage, false);
        setEnabledColor(firstPage, false);

        onPageFlipped();
      }
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The adapter records which row opened the context menu; that row indexes the current page's
    // messageList.
    int index = mAdapter.getContextMenuIndex();
    final UIMessage message = messageList.get(index);
    // Item ids 1 and 2 select copy and forward; any other id is still reported as handled by the
    // final return.
    switch (item.getItemId()) {
      case 1: // copy
        boolean success = SystemUtils.copyToClipboard(getContext(), message.content);
        showMessage(success ? R.string.et_copy_success : R.string.et_copy_failed);
        break;
      case 2: // forward
        if (chatTargetProvider != null) {
          // The provider supplies targets through a callback; a cancelled pick forwards nothing.
          chatTargetProvider.getForwardChatTarget(chatTarget, new Provider<List<ChatTarget>>() {
            @Override
            public void onReturn(List<ChatTarget> chatTargetList) {
              forwardMessage(message, chatTargetList);
            }

            @Override
            public void onCancel() {
              // DO NOTHING
            }
          });
        }
        break;
    }
    return true;
  }

  private void forwardMessage(UIMessage message, List<ChatTarget> targetList) {
    if (targetList == null || targetList.isEmpty()) {
      return;
    }
    if (mChatHistoryBehaviorListener != null) {
      // The listener is told once for the whole target list, before any send starts.
      mChatHistoryBehaviorListener.onMessageForward(message, targetList);
    }
    // One send per target; each success shows its own toast and broadcasts a conversation-list
    // refresh, so three targets can give three toasts, while send errors are ignored.
    for (ChatTarget target : targetList) {
      compositeCallbackWrapper.add(TalriLiaClient.getInstance()
          .sendMessage(target, MsgObject.getMsgObjectFromUI(message),
              new SendMessageCallback() {
                @Override
                public void onMessageAction(MessageAction action, UIMessage uiMessage) {
                  if (action.status == MessageAction.MessageStatus.success) {
                    ChatHistoryFragment.this.showMessage(R.string.et_forward_success);
                    ChatHistoryFragment.this.mContext
                        .sendBroadcast(new Intent("com.zalmevel.teams.ACTION_REFRESH_CONVERSATION_LIST"));
                  }
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                  // DO NOTHING
                }
              }));
    }
  }

  public void jumpIndex(int index, String messageId) {
    // Ignored for a non-positive page or before any paging data exists.
    if (index <= 0 || mTotalPage == 0) {
      return;
    }
    // Setting the flag again makes onPageFlipped switch to the page and findListViewPosition
    // scroll to the message.
    jumpPositionFlag = true;
    jumpIndex = index;
    jumpMsgId = messageId;
    onPageFlipped();
  }

  private void onPageFlipped() {
    if (allData == null) {
      return; // 如果allData 为 null 说明没有找到索引数据
    }
    // The host receives mPageIndex as it stands before a pending jump target below replaces it.
    if (mHost != null) {
      mHost.onPageFlipped(mPageIndex, mTotalPage);
    }
    if (jumpPositionFlag) {
      // A pending jump target takes over the page, and the buttons are re-tinted for that
      // position.
      if (jumpIndex > 0) {
        mPageIndex = jumpIndex;
        setEnabledColor(firstPage, mPageIndex > 1);
        setEnabledColor(previousPage, mPageIndex > 1);
        setEnabledColor(nextPage, mPageIndex < mTotalPage);
        setEnabledColor(lastPage, mPageIndex < mTotalPage);
      }
    }
    // A cache miss fetches the page asynchronously; a hit shows the stored items at once, scrolled
    // to the top.
    if (allData[mPageIndex - 1] == null) {
      getChatHistory();
    } else {
      messageList = allData[mPageIndex - 1];
      mAdapter.setNewData(messageList);
      messageListView.scrollToPosition(0);
      findListViewPosition();
    }
  }

  private void findListViewPosition() {
    // Runs once per jump: the flag and target are reset whether or not the message is on this
    // page, so later flips do not scroll again.
    if (jumpPositionFlag) {
      jumpPositionFlag = false;
      if (!TextUtils.isEmpty(jumpMsgId)) {
        // Linear search by id; if no message matches, the list stays at the top.
        for (int i = 0; i < messageList.size(); i++) {
          UIMessage message = messageList.get(i);
          if (jumpMsgId.equals(message.id)) {
            messageListView.smoothScrollToPosition(i);
            break;
          }
        }
      }
      jumpIndex = -1;
      jumpMsgId = "";
    }
  }

  private void getChatHistory() {
    // Captured so the result lands in the slot of the page that was requested, even if the user
    // flips pages before it arrives.
    final int pageIndex = mPageIndex;
    compositeCallbackWrapper.add(TalriLiaClient.getInstance()
        .getChatHistoryByPageIndex(chatTarget, mPageIndex, new PageResultCallback<UIMessage>() {
      @Override
      public void onSuccess(List<UIMessage> data, boolean nextPage) {
        // previousTime moves only when a time is shown, so gaps are measured from the last visible
        // stamp; times 0, 60000, 130000, 200000 give shown, hidden (60000), shown (130000), hidden
        // (70000 after 130000).
        long previousTime = 0;
        for (int i = 0, l = data.size(); i < l; i++) {
          UIMessage message = data.get(i);
          message.showTime = (i == 0) || (Math.abs(previousTime - message.time) > ChatHistoryFragment.SHOW_TIME_LIMIT);
          if (message.showTime) {
            previousTime = message.time;
          }
        }
        List<MessageListItem> items = MessageListItem.transformUIMessageList(data);
        allData[pageIndex - 1] = items;
        // If the user moved to another page meanwhile, the result stays cached but is not
        // displayed.
        if (pageIndex != mPageIndex) {
          return;
        }
        messageList = items;
        mAdapter.setNewData(messageList);
        messageListView.scrollToPosition(0);
        findListViewPosition();
      }

      @Override
      public void onError(ErrorMsg errorMsg) {
        showMessage(errorMsg.getErrorMsg());
      }
    }));
  }

  private void setEnabledColor(ImageView view, boolean enabled) {
    view.setEnabled(enabled);
    // SRC_IN recolors the icon's opaque pixels with the theme's primary color or the disabled
    // color.
    view.setColorFilter(enabled ? ThemeUtils.getPrimaryColor(mContext)
        : ContextCompat.getColor(mContext, R.color.et_disabled_btn), PorterDuff.Mode.SRC_IN);
  }

  @Override
  public void onAvatarClick(View view, UIMessage message) {
    // Anonymous messages do not report avatar clicks.
    if (mChatHistoryBehaviorListener != null && !message.anonymous) {
      mChatHistoryBehaviorListener.onAvatarClick(view, message);
    }
  }

  @Override
  public boolean onAvatarLongClick(View v, UIMessage message) {
    // Returning false leaves the long click unconsumed.
    return false;
  }

  @Override
  public void onMessageClick(View view, UIMessage message) {
    if (mChatHistoryBehaviorListener != null) {
      mChatHistoryBehaviorListener.onMessageClick(view, message);
    }
  }

  @Override
  public void onImageClick(View view, UIMessage message) {
    if (mChatHistoryBehaviorListener != null) {
      // Collects the large-image URLs of every image message on the current page in order and
      // reports the clicked one's position; for example [text, image A, image B] with B clicked
      // gives [A, B] and index 1, and an unmatched id leaves the index at 0.
      List<Uri> allImages = new ArrayList<>();
      int index = 0;
      MessageListItem item;
      UIMessage msg;
      for (int i = 0; i < messageList.size(); i++) {
        item = messageList.get(i);
        msg = item;
        // 2 = image message
        if (msg.messageType == 2) {
          if (msg.id.equals(message.id)) {
            index = allImages.size();
          }
          allImages.add(Uri.parse(TalriLiaClient.getFileUrlGenerator().getImageLargeUrl(msg.fileId)));
        }
      }
      mChatHistoryBehaviorListener.onImageClick(view, allImages, index);
    }
  }

  @Override
  public void onVideoClick(View view, UIMessage message) {
    if (mChatHistoryBehaviorListener != null) {
      mChatHistoryBehaviorListener.onVideoClick(view, message);
    }
  }

  @Override
  public void onMessageMarkRead(UIMessage message) {
    // DO NOTHING
  }

  @Override
  public void onUpFetch() {
    // DO NOTHING
  }

  @Override
  public void onReplyContentClick(View view, UIMessage message) {
    // DO NOTHING
  }

  @Override
  public void onMessageResend(View view, UIMessage msgItem) {
    // DO NOTHING
  }

  @Override
  public void onReadStatusClick(View view, UIMessage msgItem) {
    // DO NOTHING
  }

  @Override
  public void onRevokeMsgReEdit(View view, UIMessage msgItem) {
    // DO NOTHING
  }
}
