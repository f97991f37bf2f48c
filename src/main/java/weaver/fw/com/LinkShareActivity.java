/*
 * Shows the share-link messages of one conversation as a paged list grouped by month, and opens a
 * tapped share. startActivity packs the target id and conversation type into the intent. initData
 * derives the query parameters and asks for the first page from the current time. requestData runs
 * the server call in a background task that blocks on a latch, and initMessageBean appends the
 * results to msgDatas. On the UI thread the first response builds the list (initView) and later
 * ones refresh it. Scrolling onto the footer posts handler message 1, which requests the next page
 * from the last item's send time, with isfootloading and footHasMoreMessage keeping loads from
 * overlapping.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RecycleViewDivider;
import com.talrilia.imkit.RecycleViewListView;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.MessageBean;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.ItemHeaderDecoration;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.message.CustomShareMessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.DrawableTintUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements OnClickListener only so the title bar's back button can finish the screen.
 */
public class LinkShareActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout ivBack;
    private TextView tvTitle;


    /**
     * Conversation id from the launching intent; it goes into every page request, and for private
     * chats chatId is derived from it.
     */
    private String targetId;


    /**
     * Set to this activity in onCreate; setOnMessageClickListener casts it to Activity, so it has
     * to stay an activity instance.
     */
    private Context context;
    /**
     * Full-screen loading overlay, made visible only for the first request and hidden again by
     * every load callback.
     */
    private RelativeLayout rl_loading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry animation; finish() plays the matching right-side animation on exit.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.activity_link_share);
        setWaterView(false);
        context = this;
        rl_loading = findViewById(R.id.rl_loading);
        TextView tv_load_tip = findViewById(R.id.tv_load_tip);
        tv_load_tip.setText(LanguageUtil.getText(this,"data_loading"));
        // The list views are not looked up here: initView runs from the first load callback, so
        // ivBack, recyView and linkAdapter stay null until a response or task error arrives.
        initData();

    }

    private RecycleViewListView recyView;
    private LinearLayout emptyView;
    /**
     * Stays null until initView; the load callbacks test it to choose between building the list
     * and refreshing it.
     */
    private LinkAdapter linkAdapter;

    /**
     * Builds the list once data is present, and is meant to run once, since each call adds another
     * pair of item decorations and replaces the scroll listener.
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        recyView = findViewById(R.id.recy_view);
        emptyView = findViewById(R.id.empty_view);
        ivBack.setOnClickListener(this);
        tvTitle.setText(LanguageUtil.getText(context,"collect_link"));
        TextView tv_empty = findViewById(R.id.tv_empty);
        tv_empty.setText(LanguageUtil.getText(this,"no_link"));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyView.setLayoutManager(layoutManager);
        recyView.setItemAnimator(null);
        // The header decoration is given the same msgDatas list the adapter reads, so both work
        // from one set of beans.
        recyView.addItemDecoration(new ItemHeaderDecoration(this, msgDatas));
        // Divider drawable with a 10dp gap, converted to pixels for the current screen density.
        recyView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                R.drawable.recycle_item_divder_deep, ActivityUtil.dip2px(this, 10)));
        linkAdapter = new LinkAdapter();
        recyView.setAdapter(linkAdapter);
        recyView.setEmptyView(emptyView);

        // initView is reached from a load callback, so on the success and failure paths
        // footHasMoreMessage already reflects the first response when this decides whether the
        // footer is added.
        if (footHasMoreMessage) {
            setFooterView(recyView);
        } else {
            linkAdapter.setFooterView(null);
        }
        recyView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // While a request is in flight, scroll events are ignored, so reaching the bottom
                // twice cannot start two requests.
                if (!isfootloading) {
                    //获取RecycleView的Adapter中最后一个Item的索引
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = linkAdapter.getItemCount();

                    //判断是否滚动到底部
                    if (lastVisibleItem == (totalItemCount - 1) && newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                        //加载更多功能的代码
                        if (footHasMoreMessage) {
                            isfootloading = true;
                            // The request is posted through the handler instead of made inline;
                            // handleMessage then reads the last loaded bean.
                            handler.sendEmptyMessage(1);
                        }
                    }
                }

            }
        });

    }

    private View mHeaderView;
    private View mFooterView;
    private View footer;

    /**
     * Inflates the footer only on first use and reuses that view afterwards, resetting its
     * localized loading text each time; it is attached only once the adapter exists.
     */
    private void setFooterView(RecyclerView view) {
        if (footer == null) {
            footer = LayoutInflater.from(this).inflate(R.layout.conversation_set_footer, view, false);
        }
        TextView tv_load_more = footer.findViewById(R.id.tv_load_more);
        tv_load_more.setText(LanguageUtil.getText(this,"load_ing"));
        if (linkAdapter != null) {
            linkAdapter.setFooterView(footer);
        }
    }


    private LinkedHashMap<String, List<io.rong.imlib.model.Message>> mMessageMap;
    /**
     * Read from RongContext shared preferences under "ryudid", empty when the key is absent; it is
     * sent with every page request.
     */
    private String ryudid;
    private String xmppTargetType;
    /**
     * Conversation type decoded from the int extra written by startActivity, with 0 used when the
     * extra is missing.
     */
    private Conversation.ConversationType type;
    /**
     * Message type taken from the MessageTag annotation on CustomShareMessage and sent as the type
     * filter; the adapter casts every item's content to CustomShareMessage.
     */
    private String messageType;
    /**
     * Sent as the page size, but onSuccess compares the returned count with the literal 20, so the
     * two have to change together.
     */
    private int pageSize = 20;
    /**
     * Sent unchanged with every request; paging moves forward through the time argument instead.
     */
    private int pageNumber = 1;
    /**
     * Set by requestData and the scroll listener, cleared only in onSuccess and onFailure; it
     * keeps the scroll listener from starting a second request.
     */
    private boolean isfootloading = false;
    /**
     * Starts true and is recomputed from each response; once false, the footer is dropped and
     * scrolling loads nothing more.
     */
    private boolean footHasMoreMessage = true;//往下拉是否有更多消息。

    /**
     * Reads the intent extras and fixes the query parameters, then starts the first load; chatId
     * has to be set here before requestData uses it.
     */
    private void initData() {
        targetId = getIntent().getStringExtra("targetId");
        type = Conversation.ConversationType.setValue(getIntent().getIntExtra("type",0));
        mMessageMap = new LinkedHashMap<String, List<io.rong.imlib.model.Message>>();
        ryudid = com.talrilia.imkit.RongContext.getInstance().sharedPreferences
                .getString("ryudid", "");

        // For a private chat the chat id is extracted from the target id with MessageUtils; for
        // other types the target id is used as is.
        if (type == Conversation.ConversationType.PRIVATE) {
            chatId = MessageUtils.getUseridFormTarget(targetId);
        } else {
            //群聊或讨论组
            chatId = targetId;
        }
        // The XMPP target type is derived from the conversation type that MessageUtils infers from
        // the target id, in GET_ALL_MESSAGE mode.
        xmppTargetType = MessageUtils.getXmppTargetType(MessageUtils.getConversationTypeById(targetId), targetId, MessageUtils.GET_ALL_MESSAGE);
        messageType = com.talrilia.message.CustomShareMessage.class.getAnnotation(MessageTag.class).value();
        // The first page is requested from the current time; later pages pass the send time of the
        // last loaded bean.
        requestData(System.currentTimeMillis());

    }

    /**
     * Chat id sent with every request, filled in by initData.
     */
    String chatId = null;


    /**
     * Built while the activity is constructed, so its messages are handled on the main looper;
     * what == 1 is the only case it acts on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // The last bean in msgDatas is the oldest loaded position in list order, and
                    // its sendTime becomes the time argument for the next page.
                    MessageBean messageBean = msgDatas.get(msgDatas.size() - 1);
                    requestData(messageBean.sendTime);
                    break;
            }
        }
    };

    /**
     * Every loaded bean in arrival order; initMessageBean appends to it, the adapter indexes it by
     * position and it is never cleared.
     */
    private List<MessageBean> msgDatas = new ArrayList<>();

    private boolean isFirst = true;//是 首次进入加载框

    /**
     * Starts one page request from the given time; the result arrives through the MessageUtils
     * callback, which updates msgDatas and the UI.
     */
    private void requestData(final long time) {
        isfootloading = true;
        // Only the first call shows the overlay; later page loads show the footer's loading text
        // instead.
        if (isFirst) {
            rl_loading.setVisibility(View.VISIBLE);
            isFirst = false;
        } else {
            rl_loading.setVisibility(View.GONE);
        }


        // The Callable wraps the callback-style server call so the async task finishes only after
        // a response; the exception callback covers failures of the task itself.
        EMobileTask.doAsyncWithMessage(this, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One count: call() blocks until onSuccess or onFailure counts it down.
                final CountDownLatch latch = new CountDownLatch(1);
                MessageUtils.getMessageDataFromServer(ryudid, targetId, xmppTargetType,
                        chatId, time, messageType, pageSize, pageNumber, new MessageUtils.SyncResult<List<io.rong.imlib.model.Message>>() {
                            @Override
                            public void onSuccess(final List<io.rong.imlib.model.Message> messages, String type) {
                                // isfootloading is cleared and the latch released before the beans
                                // are built, so the task can finish while initMessageBean is still
                                // running.
                                isfootloading = false;
                                latch.countDown();
                                // A full page means more may follow: 20 messages gives true and
                                // keeps the footer, 7 gives false and removes it.
                                footHasMoreMessage = messages.size() >= 20;
                                if (!messages.isEmpty()) {
                                    // Beans are appended before the UI post, so the
                                    // notifyDataSetChanged below already sees them.
                                    initMessageBean(messages);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            rl_loading.setVisibility(View.GONE);
                                            if (linkAdapter != null) {
                                                if (footHasMoreMessage) {
                                                    setFooterView(recyView);
                                                } else {
                                                    linkAdapter.setFooterView(null);
                                                }
                                                linkAdapter.notifyDataSetChanged();
                                            } else {
                                                // First non-empty response: initView builds the list
                                                // and reads footHasMoreMessage itself, so the footer
                                                // branch above is not needed here.
                                                initView();

                                            }
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            rl_loading.setVisibility(View.GONE);
                                            // An empty page still builds the list, so the empty
                                            // view shows on the first load. A later empty page
                                            // only drops the footer.
                                            if (linkAdapter != null) {
                                                // footHasMoreMessage is already false here because 0
                                                // is below 20, so the footer is removed for good.
                                                linkAdapter.setFooterView(null);
                                                linkAdapter.notifyDataSetChanged();
                                            } else {
                                                initView();
                                            }

                                        }
                                    });

                                }
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                // A failed page stops further paging and removes the footer; beans
                                // already loaded stay in the list.
                                footHasMoreMessage = false;
                                isfootloading = false;
                                latch.countDown();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rl_loading.setVisibility(View.GONE);
                                        if (linkAdapter != null) {
                                            linkAdapter.setFooterView(null);
                                            linkAdapter.notifyDataSetChanged();
                                        } else {
                                            initView();
                                        }

                                    }
                                });

                            }
                        });
                try {
                    // await has no timeout, so the task finishes only once one of the two
                    // callbacks above has run.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The returned value is not used: the success callback below is empty and the UI
                // work happens in the server callbacks.
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean aBoolean) {
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // The task itself failed: the overlay is hidden and the list is built from
                // whatever msgDatas holds, leaving footHasMoreMessage unchanged.
                rl_loading.setVisibility(View.GONE);
                initView();
            }
        }, false, true);

    }



    /**
     * 把消息包装成按月分组的列表项
     * @param messages 服务端返回的消息
     */
    private void initMessageBean(List<io.rong.imlib.model.Message> messages) {
        // Tags are relative to today's date: items from the current month share one "this month"
        // tag, all others get a year-and-month tag.
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for the comparison with
        // result[1].
        int currentMonth = c.get(Calendar.MONTH) + 1;
        MessageBean bean;
        String titleTag = "";
        for (io.rong.imlib.model.Message message : messages) {
            boolean isAdd = true;
            long sendtime = message.getSentTime();
            // The send time is formatted in the device's default time zone, the same one Calendar
            // uses above, so the year and month comparisons agree.
            String strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sendtime);
            int[] result = MessageUtils.getDateArr(strDate);
            // Example: a message from month 3 of an earlier year gets that year, the "year" text,
            // 3 and the "month" text as its tag; the inner else gives the same form for other
            // months of the current year.
            if (currentYear == result[0]) {
                if (currentMonth == result[1]) {
                    titleTag =LanguageUtil.getText(context,"this_month");
                } else {
                    titleTag = result[0]+LanguageUtil.getText(context,"year")+result[1]+LanguageUtil.getText(context,"month");
                }
            } else {
                titleTag = result[0]+LanguageUtil.getText(context,"year")+result[1]+LanguageUtil.getText(context,"month");
            }
            // Drops one trailing "-" from the assembled tag, for a localized "month" text that
            // ends in a dash.
            if(titleTag.endsWith("-")){
                titleTag =   titleTag.substring(0,titleTag.length()-1);
            }
            bean = new MessageBean();
            bean.messageContent = message.getContent();
            bean.sendTime = message.getSentTime();
            bean.sendUserId = message.getSenderUserId();
            bean.titleTag = titleTag;
            bean.targetId = message.getTargetId();
            bean.messageDirection = message.getMessageDirection();

            // The scan covers msgDatas, which holds earlier pages and the beans already added in
            // this loop, so only the first bean of each month ever gets isTitle, even when a month
            // spans two pages.
            for (MessageBean b : msgDatas) {
                if (b.titleTag.equals(titleTag)) {
                    isAdd = false;//不添加了
                    break;
                }
            }
            bean.isTitle = isAdd;
            msgDatas.add(bean);
        }
    }


    @Override
    public void onClick(View v) {
        // The back button is the only view that registers this listener.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Launch point: stores the target id and the type's int value, which initData reads back
     * through ConversationType.setValue.
     */
    public static void startActivity(Context ctx, String targetId, Conversation.ConversationType type) {
        Intent intent = new Intent(ctx, LinkShareActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("type", type.getValue());
        ctx.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation, run after super.finish() so it applies to this close.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

    }

    /**
     * getItemViewType only returns TYPE_FOOTER or TYPE_NORMAL, so the header branches in the
     * adapter depend on a header view being set.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;  //说明是不带有header和footer的


    /**
     * One holder for both beans and the footer; it compares the view it is given with the header
     * and footer views to decide whether to look anything up.
     */
    class contentViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView as_image;
        private TextView tv_file_tip;
        RoundText head_text;
        TextView tv_time;
        ImageView img_show;
        TextView tv_msg_type;
        ImageView img_vote;
        RelativeLayout rl_read_detail;
        LinearLayout lel_content;
        private LinearLayout lel_type_root;
        LinearLayout ll_task_content;
        TextView custom_title, tv_detail_msg, tev_msg_desc, task_title, task_create, task_time, tv_name;
        ImageView line;
        LinearLayout rl_parent;

        public contentViewHolder(View itemView) {
            super(itemView);
            // Header and footer holders skip the lookups and keep null fields; onBindViewHolder
            // returns before using them for those positions.
            if (itemView == mHeaderView) {
                return;
            }
            if (itemView == mFooterView) {
                return;
            }
            as_image = itemView.findViewById(R.id.as_image);
            tv_file_tip = itemView.findViewById(R.id.tv_file_tip);
            head_text = itemView.findViewById(R.id.head_text);
            tv_time = itemView.findViewById(R.id.tv_time);
            img_show = itemView.findViewById(R.id.img_show);
            lel_content = itemView.findViewById(R.id.lel_content);
            tv_msg_type = itemView.findViewById(R.id.tv_msg_type);
            img_vote = itemView.findViewById(R.id.img_vote);
            rl_read_detail = itemView.findViewById(R.id.rl_read_detail);
            lel_type_root = itemView.findViewById(R.id.lel_type_root);
            ll_task_content = itemView.findViewById(R.id.ll_task_content);
            custom_title = itemView.findViewById(R.id.custom_title);
            tv_detail_msg = itemView.findViewById(R.id.tv_detail_msg);
            tev_msg_desc = itemView.findViewById(R.id.tev_msg_desc);
            task_title = itemView.findViewById(R.id.task_title);
            line = itemView.findViewById(R.id.line);
            task_create = itemView.findViewById(R.id.task_create);
            task_time = itemView.findViewById(R.id.task_time);
            tv_name = itemView.findViewById(R.id.tv_name);
            rl_parent = itemView.findViewById(R.id.rl_parent);
        }
    }

    /**
     * Item positions index msgDatas directly; a footer, when set, takes the position after the
     * last bean.
     */
    class LinkAdapter extends RecyclerView.Adapter {


        public View getHeaderView() {
            return mHeaderView;
        }

        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }

        public View getFooterView() {
            return mFooterView;
        }

        /**
         * The insert is reported at the last position counted after the assignment, so with a
         * footer set this is the footer's slot.
         */
        public void setFooterView(View footerView) {
            mFooterView = footerView;
            notifyItemInserted(getItemCount() - 1);

        }

        /**
         * Example: with a footer and 20 beans, position 20 is TYPE_FOOTER and positions 0 to 19
         * are TYPE_NORMAL; with neither view set every position is TYPE_NORMAL.
         */
        @Override
        public int getItemViewType(int position) {
            if (mHeaderView == null && mFooterView == null) {
                return TYPE_NORMAL;
            }
            if (position == getItemCount() - 1) {
                //最后一个,应该加载Footer

                return TYPE_FOOTER;
            }
            return TYPE_NORMAL;
        }

        /**
         * The footer holder reuses the single footer view; every other type inflates a new
         * item_group_link row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (mHeaderView != null && viewType == TYPE_HEADER) {
                return new contentViewHolder(mHeaderView);
            }
            if (mFooterView != null && viewType == TYPE_FOOTER) {
                return new contentViewHolder(mFooterView);
            }

            View layout = LayoutInflater.from(LinkShareActivity.this).inflate(R.layout.item_group_link, parent, false);
            return new contentViewHolder(layout);
        }


        /**
         * Binds one share row: month tag, sender avatar and name, labels and images taken from the
         * payload JSON, date and tap action.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (getItemViewType(position) == TYPE_HEADER) {

                return;
            } else if (getItemViewType(position) == TYPE_FOOTER) {

                return;

            } else {
                contentViewHolder h = (contentViewHolder) holder;
                // The position is used as the msgDatas index unchanged, which holds because footer
                // positions return before this branch.
                final MessageBean bean = msgDatas.get(position);
                final CustomShareMessage shareMessage = (CustomShareMessage) bean.messageContent;
                String extra = shareMessage.getExtra();
                final String title = shareMessage.getContent();
                JSONObject json = null;
                String typeName = null;
                String typeIcon = null;
                String typeBgColor = null;
                String content = null;
                String showImage = null;

                // Only the first bean of each month shows the month heading; the others hide it,
                // so recycled rows do not keep an old heading.
                if (bean.isTitle) {
                    h.tv_file_tip.setVisibility(View.VISIBLE);
                    h.tv_file_tip.setText(bean.titleTag);
                } else {
                    h.tv_file_tip.setVisibility(View.GONE);
                }

                // A failed JSON parse is only logged: json and every payload field stay null and
                // the row falls back to defaults; "shareType" is read when "sharetype" is empty.
                String type = null;
                try {
                    json = new JSONObject(extra);
                    type = ActivityUtil.getDataFromJson(json, "sharetype");
                    if (StringUtil.isEmpty(type)) {
                        type = ActivityUtil.getDataFromJson(json, "shareType");
                    }
                    typeName = ActivityUtil.getDataFromJson(json, "sharetypename");
                    typeIcon = ActivityUtil.getDataFromJson(json, "sharetypeicon");
                    typeBgColor = ActivityUtil.getDataFromJson(json, "sharetypebgcolor");
                    content = ActivityUtil.getDataFromJson(json, "desc");
                    // optString with "" means a missing showimage hides the image below instead of
                    // loading anything.
                    showImage = json.optString("showimage", "");


                } catch (Exception e) {
                    e.printStackTrace();
                }

                //发送人名称和头像显示
                if (!TextUtils.isEmpty(bean.sendUserId)) {

                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(bean.sendUserId);
                    if (userInfo != null) {
                        h.tv_name.setText(userInfo.getName());
                        Uri portraitUri = userInfo.getPortraitUri();
                        if (portraitUri != null) {
                            String default_show_name = userInfo.getName();
                            // The portrait image is used unless its URI string is empty or equals
                            // the literal text "default_show_name"; otherwise a text avatar is
                            // shown.
                            if (StringUtil.isNotEmpty(portraitUri.toString()) && !"default_show_name".equals(portraitUri.toString())) {
                                h.head_text.setVisibility(View.GONE);
                                h.as_image.setVisibility(View.VISIBLE);
                                h.as_image.setAvatar(portraitUri.toString(), 0);
                            } else {
                                h.head_text.setVisibility(View.VISIBLE);
                                h.as_image.setVisibility(View.GONE);
                                // The cached text avatar and its color win; without them the
                                // user's name is used directly.
                                if (StringUtil.isNotEmpty(userInfo.default_show_name)) {
                                    h.head_text.setText(userInfo.default_show_name);
                                    h.head_text.setBackgroundColor(userInfo.default_show_color);
                                } else {

                                    // Names longer than two characters are cut to their last two:
                                    // "abcd" shows "cd", while "ab" shows in full.
                                    if (StringUtil.isNotEmpty(default_show_name) && default_show_name.length() > 2) {
                                        String show_name = default_show_name.substring(default_show_name.length() - 2, default_show_name.length());
                                        h.head_text.setText(show_name);
                                    } else {
                                        h.head_text.setText(default_show_name);
                                    }
                                }
                            }
                        } else {
                            // No portrait URI at all: always the text avatar, chosen by the same
                            // rules as above.
                            h.head_text.setVisibility(View.VISIBLE);
                            h.as_image.setVisibility(View.GONE);
                            String default_show_name = userInfo.getName();
                            if (StringUtil.isNotEmpty(userInfo.default_show_name)) {
                                h.head_text.setText(userInfo.default_show_name);
                                h.head_text.setBackgroundColor(userInfo.default_show_color);
                            } else {
                                if (StringUtil.isNotEmpty(default_show_name) && default_show_name.length() > 2) {
                                    String show_name = default_show_name.substring(default_show_name.length() - 2, default_show_name.length());
                                    h.head_text.setText(show_name);
                                } else {
                                    h.head_text.setText(default_show_name);
                                }
                            }
                        }

                    }
                }


                // Button text comes from the payload's btntxt, falling back to the localized
                // "check_detail" when it is missing, empty or the JSON did not parse.
                String btntxt = json != null ? json.optString("btntxt", "") : "";
                if (h.tv_detail_msg != null) {
                    if (!TextUtils.isEmpty(btntxt)) {
                        h.tv_detail_msg.setText(btntxt);
                    } else {
                        h.tv_detail_msg.setText(LanguageUtil.getText(context,"check_detail"));
                    }

                }
                // The description line is shown only when the payload has a non-empty desc.
                if (!TextUtils.isEmpty(content)) {

                    h.tev_msg_desc.setVisibility(View.VISIBLE);
                    h.tev_msg_desc.setText(content);
                } else {
                    h.tev_msg_desc.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(showImage)) {
                    h.img_vote.setVisibility(View.VISIBLE);
                    // Values not starting with "http" are treated as relative and resolved against
                    // the current service URL before Glide loads them.
                    if (!showImage.startsWith("http")) {
                        showImage = PictureUrlUtil.initShowIconUrl(showImage, RongContext.getInstance().getCurrentServiceUrl());
                    }
                    GlideUtil.getInstance().load(LinkShareActivity.this.context, h.img_vote, showImage, -1);
                } else {
                    h.img_vote.setVisibility(View.GONE);
                }


                // With no typeName in the payload but a type present, a built-in localized label
                // is chosen per type; otherwise the payload's typeName is shown as is, even when
                // empty.
                if (!StringUtil.isNotEmpty(typeName) && !TextUtils.isEmpty(type)) {
                    if (type.equals("doc")) {
                        h.custom_title.setVisibility(View.VISIBLE);
                        h.ll_task_content.setVisibility(View.GONE);
                        h.line.setVisibility(View.VISIBLE);
                        h.rl_read_detail.setVisibility(View.VISIBLE);
                        h.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"document"));
                        h.custom_title.setText(title);
                        h.tv_msg_type.setPadding(0, 0, 0, 0);
                    } else if (type.equals("workflow")) {
                        h.custom_title.setVisibility(View.VISIBLE);
                        h.ll_task_content.setVisibility(View.GONE);
                        h.line.setVisibility(View.VISIBLE);
                        h.rl_read_detail.setVisibility(View.VISIBLE);
                        h.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"flow"));
                        h.custom_title.setText(title);
                        h.tv_msg_type.setPadding(0, 0, 0, 0);
                    } else if (type.equals("pdoc") || type.equals("folder")) {
                        h.custom_title.setVisibility(View.VISIBLE);
                        h.ll_task_content.setVisibility(View.GONE);

                        h.line.setVisibility(View.VISIBLE);
                        h.rl_read_detail.setVisibility(View.VISIBLE);

                        if (type.equals("pdoc")) {
                            h.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"cloud_file"));
                        } else {
                            h.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"cloud_floder"));
                        }
                        h.tv_msg_type.setPadding(0, 0, 0, 0);
                        h.custom_title.setText(title);
                    } else if (type.equals("crm")) {
                        h.custom_title.setVisibility(View.VISIBLE);
                        h.ll_task_content.setVisibility(View.GONE);
                        h.line.setVisibility(View.VISIBLE);
                        h.rl_read_detail.setVisibility(View.VISIBLE);
                        h.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"customer_card"));
                        // Only the customer-card label gets 10px of left padding; every other
                        // branch resets the padding to zero so recycled rows do not keep it.
                        h.tv_msg_type.setPadding(10, 0, 0, 0);
                        h.custom_title.setText(title);
                    } else if (type.equals("workplan")) {
                        h.custom_title.setVisibility(View.VISIBLE);
                        h.ll_task_content.setVisibility(View.GONE);
                        h.line.setVisibility(View.VISIBLE);
                        h.rl_read_detail.setVisibility(View.VISIBLE);
                        h.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"schedule"));
                        h.custom_title.setText(title);
                        h.tv_msg_type.setPadding(0, 0, 0, 0);
                    } else if (type.equals("meeting")) {
                        h.custom_title.setVisibility(View.VISIBLE);
                        h.ll_task_content.setVisibility(View.GONE);
                        h.line.setVisibility(View.VISIBLE);
                        h.rl_read_detail.setVisibility(View.VISIBLE);
                        h.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"meeting"));
                        h.custom_title.setText(title);
                        h.tv_msg_type.setPadding(0, 0, 0, 0);
                    }else {
                        h.custom_title.setVisibility(View.VISIBLE);
                        h.ll_task_content.setVisibility(View.GONE);
                        h.line.setVisibility(View.VISIBLE);
                        h.rl_read_detail.setVisibility(View.VISIBLE);
                        h.tv_msg_type.setText(LanguageUtil.getText(LinkShareActivity.this.context,"doc_share_text"));
                        h.custom_title.setText(title);
                        h.tv_msg_type.setPadding(0, 0, 0, 0);
                    }
                } else {
                    h.custom_title.setVisibility(View.VISIBLE);
                    h.ll_task_content.setVisibility(View.GONE);
                    h.line.setVisibility(View.VISIBLE);
                    h.rl_read_detail.setVisibility(View.VISIBLE);
                    h.tv_msg_type.setText(typeName);
                    h.custom_title.setText(title);
                    h.tv_msg_type.setPadding(0, 0, 0, 0);
                }

                Drawable drawable = ContextCompat.getDrawable(LinkShareActivity.this.context, R.drawable.bg_custom_share_top);
                drawable = DrawableCompat.unwrap(drawable);
                DrawableCompat.setTintList(drawable, null);
                // The same test as the label choice: built-in types go to setTopTypeBg,
                // payload-described types to setTopNewTypeBg.
                if (!StringUtil.isNotEmpty(typeName) && !TextUtils.isEmpty(type)) {
                    setTopTypeBg(h.lel_type_root, h.img_show, type, typeBgColor);
                } else {
                    setTopNewTypeBg(h.lel_type_root, h.tv_msg_type, h.img_show, typeName, typeIcon, typeBgColor, type);
                }
                // The row shows only the date part of the send time, formatted as yyyy-MM-dd.
                String time = getDateFromStamp(bean.sendTime);
                h.tv_time.setText(time);
                h.rl_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A UIMessage is rebuilt from the bean, with direction and sender copied
                        // over, because setOnMessageClickListener reads those two fields from it.
                        UIMessage msg = UIMessage.obtain(io.rong.imlib.model.Message.obtain(bean.targetId, MessageUtils.getConversationTypeById(bean.targetId), bean.messageContent));
                        msg.setMessageDirection(bean.messageDirection);
                        msg.setSenderUserId(bean.sendUserId);
                        setOnMessageClickListener((CustomShareMessage) bean.messageContent, msg, title);
                    }
                });

            }
        }


        /**
         * Beans plus one for each of header and footer: 20 beans with a footer give 21, with both
         * views 22.
         */
        @Override
        public int getItemCount() {
            if (mHeaderView == null && mFooterView == null) {
                return msgDatas.size();
            } else if (mHeaderView == null && mFooterView != null) {
                return msgDatas.size() + 1;
            } else if (mHeaderView != null && mFooterView == null) {
                return msgDatas.size() + 1;
            } else {
                return msgDatas.size() + 2;
            }
        }


    }






    /**
     * Formats in the device's default time zone, matching the month grouping in initMessageBean.
     */
    private String getDateFromStamp(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(time));
    }

    /**
     * Colors the header with typeBgColor or the default blue, hides it when typeName is empty,
     * then picks the icon. A typeBgColor that Color.parseColor does not accept (it takes forms such
     * as #RRGGBB or #AARRGGBB) gets the default blue, as an empty one does.
     */
    private void setTopNewTypeBg(LinearLayout layout, TextView tv_msg_type, ImageView img_show, String typeName, String typeIcon, String typeBgColor, String type) {

        if (!TextUtils.isEmpty(typeBgColor)) {
            DrawableTintUtil.unTintListDrawable(layout);
            layout.setBackgroundResource(R.drawable.bg_custom_share_top);
            GradientDrawable gd = (GradientDrawable) layout.getBackground();
            gd.setColor(MainActivity.parseColor(typeBgColor, Color.parseColor("#ff3696F4")));

        } else {
            DrawableTintUtil.unTintListDrawable(layout);
            layout.setBackgroundResource(R.drawable.bg_custom_share_top);
            GradientDrawable gd = (GradientDrawable) layout.getBackground();
            gd.setColor(Color.parseColor("#ff3696F4"));
        }
        if (!TextUtils.isEmpty(typeName)) {
            layout.setVisibility(View.VISIBLE);
            tv_msg_type.setText(typeName);
        } else {
            layout.setVisibility(View.GONE);
        }
        // The icon path is resolved against the application's server address, while the row image
        // above uses the RongContext service URL.
        typeIcon = PictureUrlUtil.initShowIconUrl(typeIcon, WeaverApplication.application.getServerAddress());
        if (!TextUtils.isEmpty(typeIcon)) {
            img_show.setVisibility(View.VISIBLE);
            GlideUtil.getInstance().load(context, img_show, typeIcon, R.drawable.wf_share);

        } else {

            // Without an icon, setTopTypeBg supplies the built-in icon, recolors the header and
            // makes the layout VISIBLE again, even if an empty typeName hid it just above.
            setTopTypeBg(layout, img_show, type, typeBgColor);
            img_show.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Picks the built-in icon and color for a share type. A non-empty bgColor from the payload
     * overrides the type color unless Color.parseColor does not accept it. "pdoc" and "folder" keep
     * the default blue, and unknown or null types get the generic icon and red.
     */
    private void setTopTypeBg(LinearLayout layout, ImageView imageView, String type, String bgColor) {

        int iconResId;
        // Default blue; only "pdoc" and "folder" keep it, since every other branch sets its own
        // color.
        String colorCode = "#ff3696F4";
        if ("doc".equals(type)) {
            iconResId = R.drawable.doc_share;
            colorCode = "#F14A2D";
        } else if ("workflow".equals(type)) {
            iconResId = R.drawable.wf_share;
            colorCode = "#007ADE";
        } else if ("task".equals(type)) {
            iconResId = R.drawable.task_share;
            colorCode = "#007ADE";
        } else if ("pdoc".equals(type) || "folder".equals(type)) {
            iconResId = R.drawable.cloud_file;
        } else if ("crm".equals(type)) {
            iconResId = R.drawable.crm_share;
            colorCode = "#96358A";
        } else if ("workplan".equals(type)) {
            iconResId = R.drawable.workplan;
            colorCode = "#6D3CF7";
        } else if ("meeting".equals(type)) {
            iconResId = R.drawable.meeting;
            colorCode = "#F14A2D";
        } else if("voting".equals(type)) {
            iconResId = R.drawable.vote_share;
            colorCode = "#007ADE";
        } else{
            iconResId = R.drawable.share_default;
            colorCode = "#F14A2D";
        }

        if (StringUtil.isNotEmpty(bgColor)) {
            DrawableTintUtil.unTintListDrawable(layout);
            layout.setVisibility(View.VISIBLE);
            layout.setBackgroundResource(R.drawable.bg_custom_share_top);
            GradientDrawable gd = (GradientDrawable) layout.getBackground();
            gd.setColor(MainActivity.parseColor(bgColor, Color.parseColor(colorCode)));

        } else {
            DrawableTintUtil.unTintListDrawable(layout);
            layout.setVisibility(View.VISIBLE);
            layout.setBackgroundResource(R.drawable.bg_custom_share_top);
            GradientDrawable gd = (GradientDrawable) layout.getBackground();
            gd.setColor(Color.parseColor(colorCode));
        }
        // The icon is always shown, with the generic icon when the type is not recognized.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(iconResId);

    }

    /**
     * Opens a tapped share through FuncUtil, passing the parsed payload, the direction tag, the
     * conversation id and the sender; any exception is only logged.
     */
    private void setOnMessageClickListener(CustomShareMessage shareMessage, final UIMessage data, final String title) {
        try {
            String extra = shareMessage.getExtra();
            JSONObject attrs = null;
            try {
                // A payload that fails to parse is logged and the share is still opened, with null
                // attributes.
                attrs = new JSONObject(extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String type = null;
            // Received messages are opened as "shareMy", sent ones as "myShare".
            if (data.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.RECEIVE) {
                type = "shareMy";
            } else {
                type = "myShare";
            }
            String fromId = data.getSenderUserId();
            // The conversation's target id, not the sender, is passed as the id.
            String id = data.getTargetId();


            // The context field holds this activity, so the cast to Activity holds.
            FuncUtil.opemH5Msg(title, (Activity) context, RongContext.getInstance().getCurrentServiceUrl(), attrs, type, id, fromId, "");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
