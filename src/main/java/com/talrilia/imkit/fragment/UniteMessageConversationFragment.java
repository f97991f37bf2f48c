/*
 * Shows a read-only history of merged ("unite") messages. It reads an id from the fragment's URI,
 * asks the XMPP client for that record's history, and turns each JSON entry into a Message through
 * the native content renderer. It then hands the list to the fragment's handler under what code 2,
 * where handleMessage fills the adapter and picks how the list stacks. A gesture detector and the
 * onScroll callback keep the new-message counter and button in step with how far the list is
 * scrolled. The fragment registers on the shared event bus in onCreate and unregisters in
 * onDestroy, and its event handlers rebind rows whose reply target or sender info changed.
 */
package com.talrilia.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.talrilia.common.RLog;
import com.talrilia.eventbus.EventBus;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.WaterMarkListView;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.TextMessage;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class UniteMessageConversationFragment extends UriFragment {
    private static final String TAG = "MessageListFragment";
    /**
     * Set through setOnScrollListener; onScroll forwards every call to it when it is not null.
     */
    AbsListView.OnScrollListener onScrollListener;
    ListView mList;
    MessageListAdapter mAdapter;
    ImageButton mNewMessageBtn;
    TextView mNewMessageTextView;
    Conversation mConversation;
    Button mUnreadBtn;
    /**
     * handleMessage shows the unread button with an animation only when this is 10 or more.
     */
    int mUnreadCount;
    GestureDetector mGestureDetector;
    /**
     * Set to true by initFragment or onResume whenever the IM client reports a status other than
     * CONNECTED.
     */
    private boolean isShowWithoutConnected = false;

    /**
     * Number of rows below the visible area that count as new; the gesture detector, onScroll,
     * onResume and the new-message button all shrink or reset it.
     */
    int mNewMessageCount;

    /**
     * Progress row added as a list header; it is hidden once the history request succeeds or
     * fails.
     */
    View mHeaderView;
    boolean isShowUnreadMessageState;
    /**
     * Taken from the URI's "uniteMsgId" query parameter; initMessageData loads nothing when it is
     * empty.
     */
    private String uniteMsgId;

    /** A failed message's red mark sends it again: the failed one deleted by its id (its row leaves), then sent as a new one. */
    static final MessageListAdapter.OnItemHandlerListener RESEND_FAILED = new MessageListAdapter.OnItemHandlerListener() {
        @Override
        public void onWarningViewClick(int position, final Message message, View v) {
            // The udid read from the content picks which stored copy deleteMessages removes.
            String udid = MessageUtils.getMessageUdid(message.getContent());

            RongIM.getInstance().deleteMessages(message.getTargetId(), new String[]{udid}, new RongIMClient.ResultCallback<Boolean>() {

                @Override
                public void onSuccess(Boolean aBoolean) {
                    // The resend only happens when the delete reports true; a false result or an
                    // error leaves the failed row as it is.
                    if (aBoolean) {
                        // The local id is cleared so the send does not carry the id of the row
                        // that was just deleted.
                        message.setMessageId(0);

                        // Images go through the image-sending call, which also reports progress;
                        // all other content uses the plain send. Both callbacks are empty, so
                        // nothing here reacts to the outcome.
                        if (message.getContent() instanceof ImageMessage) {
                            RongIM.getInstance().sendImageMessage(message, "", "", new RongIMClient.SendImageMessageCallback() {
                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                }

                                @Override
                                public void onSuccess(Message message) {

                                }

                                @Override
                                public void onProgress(Message message, int progress) {

                                }
                            });
                        } else {
                            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {

                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onSuccess(Message message) {

                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the onEventMainThread methods receive events; onDestroy undoes it.
        RongContext.getInstance().getEventBus().register(this);
        isShowUnreadMessageState = RongContext.getInstance().getUnreadMessageState();
        mAdapter = new MessageListAdapter(getActivity());
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A positive distanceY means the finger moves up, so the list scrolls toward the
                // bottom. The counter shrinks once the last visible row reaches the new-message
                // tail. Example: 50 rows, count 5, last visible 47 ≥ 45, so the count becomes 50 −
                // 47 − 1 = 2.
                if (distanceY > 0 && mNewMessageCount >= 0 && mList.getLastVisiblePosition() >= (mList.getCount() - mNewMessageCount)) {
                    mNewMessageTextView.setText("" + (mList.getCount() - mList.getLastVisiblePosition()));
                    mNewMessageCount = mList.getCount() - mList.getLastVisiblePosition() - 1;

                    // Counts above 99 are capped in the label as "99+".
                    if (mNewMessageCount > 99) {
                        mNewMessageTextView.setText("99+");
                    } else {
                        mNewMessageTextView.setText("" + mNewMessageCount);
                    }
                }

                // Both the button and its number hide as soon as nothing new is left below.
                if (mNewMessageCount == 0) {
                    mNewMessageBtn.setVisibility(View.GONE);
                    mNewMessageTextView.setVisibility(View.GONE);
                }

                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void initFragment(Uri uri) {

        // The tap smooth-scrolls toward the end, then after 500 ms starts ScrollRunnable, which
        // keeps jumping down until the last row is visible.
        mNewMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHandler().postDelayed(new ScrollRunnable(), 500);
                mList.smoothScrollToPosition(mList.getCount() + 1);
                mNewMessageCount = 0;
                mNewMessageBtn.setVisibility(View.GONE);
                mNewMessageTextView.setVisibility(View.GONE);
            }
        });

        // History is loaded before the connection check, so a missing IM connection only sets the
        // flag and does not stop the load.
        initMessageData(uri);

        if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            RLog.e(TAG, "initFragment Not connected yet.");
            isShowWithoutConnected = true;
        }
    }

    protected void initMessageData(Uri uri) {
        // Returns with the adapter untouched when the URI has no id.
        uniteMsgId = uri.getQueryParameter("uniteMsgId");
        if(TextUtils.isEmpty(uniteMsgId)){
            return;
        }
        // Cleared before the request so rows from an earlier id are not shown while the new
        // history loads.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        // Without an XMPP connection a localized toast is shown and the list stays empty.
        if (!XmppConnection.isConnected()) {
            Toast.makeText(getActivity(), LanguageUtil.getText(getActivity(), "unconnect_data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The success callback does not touch the adapter itself; it posts the built list to the
        // handler, and handleMessage applies it.
        XmppClient.getInstance().getUniteMessage(uniteMsgId, new OnMessageSendStatueCallBack() {

            @Override
            public void onScuccess(String toUser, Object body) {
                // The loading header is hidden on success and on failure alike.
                if (mHeaderView != null) {
                    mHeaderView.setVisibility(View.INVISIBLE);
                }

                String history = null;
                try {
                    // The body must be a JSONObject whose "history" value is a JSON array string;
                    // any failure here lands in the outer catch and nothing is posted.
                    history = MessageUtils.getDataFromJson(((JSONObject) body), "history");
                    JSONArray jArr = new JSONArray(history);
                    // ryudid is appended after a "|" to every user id below, so sender and target
                    // ids match the stored form of the current user id.
                    String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                    String currentUser = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                    JSONArray jsonArray = jArr;
                    List<UIMessage> uiMessages = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry has its own try, so a broken entry becomes an UnknownMessage
                        // row instead of dropping the whole history.
                        try {
                            JSONObject obj1 = jsonArray.getJSONObject(i);
                            String opBody = MessageUtils.getDataFromJson(obj1, "opBody");
                            String fromUserId = MessageUtils.getDataFromJson(obj1, "fromUserId");
                            String sendTime = MessageUtils.getDataFromJson(obj1, "sendTime");
                            String toUserId = MessageUtils.getDataFromJson(obj1, "targetId");

                            // opBody is itself JSON and supplies the object name, extra and msgid
                            // used below.
                            JSONObject jObj = new JSONObject(opBody);

                            String objectName = MessageUtils.getDataFromJson(jObj, "objectName");
                            String extra = MessageUtils.getDataFromJson(jObj, "extra");
                            // Every history entry gets the same read status "2".
                            String readType = "2";
                            boolean withDraw = false;
                            String withdrawMsgId = MessageUtils.getDataFromJson(jObj, "msgid");
                            // withdrawn messages are shown as an information notification
                            if (objectName.startsWith("RC:InfoNtf:withdraw:")) {
                                objectName = "RC:InfoNtf";
                                extra = ActivityUtil.setJsonStr(withdrawMsgId);
                                withDraw = true;
                            }

                            Message message = new Message();
                            // The renderer builds the content from the object name and the raw
                            // opBody bytes, filling in the new message as it goes.
                            MessageContent content = NativeClient.getNativeInstance().renderMessageContent(objectName, opBody.getBytes(), message);
                            if (withDraw) {
                                // A withdrawn entry shows the sender's cached name followed by a
                                // localized phrase. The casts depend on the renderer returning an
                                // InformationNotificationMessage for the rewritten name
                                // "RC:InfoNtf".
                                String withdrawMsg_en = MessageUtils.getUserNameFromRongUserInfoCache(fromUserId) + " " + LanguageUtil.getText(WeaverApplication.application, "someone_withdrew_message");
                                ((InformationNotificationMessage) content).setMessage(withdrawMsg_en);
                                ((InformationNotificationMessage) content).setExtra(extra);
                                message.setContent(content);
                            } else {
                                message.setContent(content);
                            }

                            // An entry counts as sent by the current user when fromUserId + "|" +
                            // ryudid equals the stored current user id, ignoring case. Example:
                            // fromUserId "u1" and ryudid "d" must match "u1|d".
                            if ((fromUserId + "|" + ryudid).equalsIgnoreCase(currentUser)) {
                                message.setMessageDirection(Message.MessageDirection.SEND);
                                message.setSentStatus(Message.SentStatus.SENT);
                                message.setReadOrUnreadStatus(readType);
                            } else {
                                message.setMessageDirection(Message.MessageDirection.RECEIVE);
                                message.setSentStatus(Message.SentStatus.RECEIVED);
                                message.setReadOrUnreadStatus(readType);
                            }

                            // Every row is marked with the unite style, the DISCUSSION type and as
                            // a server message, whatever its source.
                            message.setUniteStyle(true);
                            message.setObjectName(objectName);
                            message.setTargetId(toUserId + "|" + ryudid);
                            message.setSenderUserId(fromUserId + "|" + ryudid);
                            // NumberUtils.toLong gives 0 for a null or non-numeric sendTime.
                            message.setSentTime(NumberUtils.toLong(sendTime));
                            message.setConversationType(Conversation.ConversationType.DISCUSSION);

                            message.setReceivedStatus(new Message.ReceivedStatus(1));
                            message.setServerMessage(true);

                            uiMessages.add(UIMessage.obtain(message));
                        } catch (Exception e) {
                            e.printStackTrace();
                            UnknownMessage unknownMessage = new UnknownMessage();
                            Message message = new Message();
                            message.setContent(unknownMessage);
                            uiMessages.add(UIMessage.obtain(message));
                        }
                    }

                    // An empty history posts nothing, so the cleared list stays empty.
                    if (uiMessages.size() > 0) {
                        // The code 2 is the only what value that handleMessage acts on.
                        getHandler().obtainMessage(2, uiMessages).sendToTarget();
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailed(String toUser, Object body) {
                if (mHeaderView != null) {
                    mHeaderView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_messagelist, container, false);

        mUnreadBtn = (Button) findViewById(view, R.id.rc_unread_message_count);
        mNewMessageBtn = (ImageButton) findViewById(view, R.id.rc_new_message_count);
        mNewMessageTextView = (TextView) findViewById(view, R.id.rc_new_message_number);
        mList = (ListView) findViewById(view, R.id.rc_list);

        // A watermark is applied only when the list is a WaterMarkListView and the app config
        // holds watermark data.
        if (mList instanceof WaterMarkListView && WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
            ((WaterMarkListView) mList).setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_msg_window);
        }

        // The header is added here, before onViewCreated sets the adapter on the list.
        mHeaderView = inflater.inflate(R.layout.rc_item_progress, null);
        mList.addHeaderView(mHeaderView);
        mList.setSelectionAfterHeaderView();

        // Installs the red-mark resend handler on the adapter, including adapters created in
        // onCreate.
        mAdapter.setOnItemHandlerListener(RESEND_FAILED);

        return view;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // Resets the counter once the visible rows reach the new-message tail. Example: first 40,
        // visible 8, total 50, count 3; 48 ≥ 47, so the button hides.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - mNewMessageCount) {
            mNewMessageCount = 0;
            mNewMessageBtn.setVisibility(View.GONE);
            mNewMessageTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title changes only when both an action bar handler and a conversation are present.
        if (getActionBarHandler() != null && mConversation != null)
            getActionBarHandler().onTitleChanged(mConversation.getConversationTitle());

        mList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing or moving on the list posts an input-view event with false.
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                    EventBus.getDefault().post(Event.InputViewEvent.obtain(false));
                }
                mGestureDetector.onTouchEvent(event);
                // Returning false lets the list still handle the touch and scroll; the detector
                // only watches.
                return false;
            }
        });


        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping any row deactivates both the primary and the secondary input provider.
                RongContext.getInstance().getPrimaryInputProvider().onInactive(view.getContext());
                RongContext.getInstance().getSecondaryInputProvider().onInactive(view.getContext());
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * With an empty adapter the incoming list is returned as is. Otherwise an incoming message is
     * kept, once, when its id differs from the id of at least one row already in the adapter.
     */
    private List<UIMessage> filterMessage(List<UIMessage> list) {
        if (mAdapter.getCount() > 0) {
            List<UIMessage> result = new ArrayList<>();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                for (UIMessage msg : list) {
                    if (!result.contains(msg) && msg.getMessageId() != mAdapter.getItem(i).getMessageId()) {
                        result.add(msg);
                    }
                }
            }
            return result;
        } else {
            return list;
        }
    }

    @Override
    public boolean handleMessage(android.os.Message message) {

        // Only what code 2 is handled, and the method returns false in every case.
        if (message.what == 2) {

            if (message.obj != null && (message.obj instanceof List)) {
                List list = (List) message.obj;

                mAdapter.clear();
                mAdapter.addCollection(filterMessage(list));

                // Up to 10 entries stack from the top and more than 10 stack from the bottom, both
                // in always-scroll transcript mode. Example: 12 entries stack from the bottom.
                if (list.size() <= 10) {
                    mList.setStackFromBottom(false);
                    mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    mList.setStackFromBottom(true);
                    mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }

                // Posted so it runs after layout, when the list has child views to measure.
                mList.post(new Runnable() {
                    @Override
                    public void run() {
                        resetListViewStack();
                    }
                });

                mAdapter.notifyDataSetChanged();
            }

            if (mUnreadCount >= 10) {
                // The unread button slides in 300 px from the right over 1 s while fading in over
                // 2 s.
                TranslateAnimation animationT = new TranslateAnimation(300, 0, 0, 0);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

                animationT.setDuration(1000);
                alphaAnimation.setDuration(2000);

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(animationT);
                animationSet.addAnimation(alphaAnimation);

                mUnreadBtn.setVisibility(View.VISIBLE);
                mUnreadBtn.startAnimation(animationSet);
            }
        }
        return false;
    }

    /**
     * Measures the laid-out rows from the first child's top to the last child's bottom and
     * switches to top stacking when they do not fill the list. Example: rows span 0–600, list
     * bottom 1000, padding 20; 600 < 980, so the list stacks from the top. It returns early when
     * there are no children.
     */
    private void resetListViewStack() {
        int count = mList.getChildCount();
        View first = mList.getChildAt(0);
        View last = mList.getChildAt(count - 1);

        if (first == null || last == null)
            return;

        int padding = mList.getListPaddingBottom() + mList.getListPaddingTop();
        // A top of -1 is counted as 0.
        int firstY = first.getTop() == -1 ? 0 : first.getTop();
        int layHeight = last.getBottom() - firstY;

        if (layHeight < mList.getBottom() - padding) {
            mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mList.setStackFromBottom(false);
        } else {
            mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    /**
     * Rebinds each text row whose reply udid equals the event's message id, passing that row's
     * current child view to getView.
     */
    public void onEventMainThread(Event.NotifyReplyMessageEvent event) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            UIMessage msg = mAdapter.getItem(i);
            if (msg.getContent() instanceof TextMessage) {
                String replyMsgId = MessageUtils.getMessageReplyUdid((TextMessage) msg.getContent());
                if (event.messageId.equals(replyMsgId)) {
                    View view = getListViewChildAt(i);
                    mAdapter.getView(i, view, mList);
                }
            }
        }
    }

    /**
     * Turns an adapter index into a child index by adding the header count and subtracting the
     * first visible position. Example: index 12, one header, first visible 10 gives child 3.
     */
    private View getListViewChildAt(int index) {
        int firstPosition = mList.getFirstVisiblePosition();
        int wantedChild = index + mList.getHeaderViewsCount() - firstPosition;

        return mList.getChildAt(wantedChild);
    }

    /**
     * Attaches the new user info to every row whose sender id matches it, ignoring case, and
     * redraws that row in place using the same child-index mapping as getListViewChildAt.
     */
    public void onEventMainThread(UserInfo userInfo) {
        if (mList != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                UIMessage msg = mAdapter.getItem(i);

                if (!TextUtils.isEmpty(msg.getSenderUserId()) && userInfo.getUserId().equalsIgnoreCase(msg.getSenderUserId())) {
                    msg.setUserInfo(userInfo);
                    View view = mList.getChildAt(i - mList.getFirstVisiblePosition() + mList.getHeaderViewsCount());
                    mAdapter.getView(i, view, mList);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RongContext.getInstance() != null) {
            // Registers this adapter with RongContext on every resume.
            RongContext.getInstance().setMessageListAdapter(mAdapter);
        }

        if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            isShowWithoutConnected = true;
            RLog.e(TAG, "onResume Not connected yet.");
        }

        // When the last row is already visible on resume, no new messages remain to show.
        if (mList.getLastVisiblePosition() == mList.getCount() - 1) {
            mNewMessageCount = 0;
            mNewMessageTextView.setVisibility(View.GONE);
            mNewMessageBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events reach the fragment after it is
        // destroyed.
        RongContext.getInstance().getEventBus().unregister(this);
    }

    /**
     * Clears and replaces the current adapter. If the list and URI already exist, it rebinds the
     * list and runs initFragment again, which reloads the history and resets the button listener.
     */
    public void setAdapter(MessageListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.clear();
        }

        mAdapter = adapter;

        if (mList != null && getUri() != null) {
            mList.setAdapter(mAdapter);
            initFragment(getUri());
        }
    }

    public MessageListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to the host.
        return false;
    }

    /**
     * Holds a conversation type and a target id through plain getters and setters.
     */
    public static class Builder {
        private Uri uri;
        private Conversation.ConversationType conversationType;
        private String targetId;

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }
    }

    /**
     * While the last row is not yet visible, it jumps the selection 10 rows past the last visible
     * one and runs again after 100 ms. Example: 100 rows with row 60 last visible selects 70, then
     * repeats until row 99 shows.
     */
    public class ScrollRunnable implements Runnable {
        @Override
        public void run() {
            if (mList.getLastVisiblePosition() < mList.getCount() - 1) {
                mList.setSelection(mList.getLastVisiblePosition() + 10);
                getHandler().postDelayed(new ScrollRunnable(), 100);
            }
        }
    }
}
