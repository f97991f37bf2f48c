/*
 * Shows a paged list of group invitations in one of two tabs and lets the user accept or reject
 * them. The tab index given to newInstance picks which server method loadData asks XmppClient for,
 * one page at a time. Each answer is parsed into InviterBean items and merged on the UI thread
 * into allData, the same list the nested adapter renders. The adapter builds each row's title from
 * cached user names, strikes it through for status "-1", and shows accept/reject buttons or a
 * result tip chosen by status and tab. Button clicks send the new status to the server; on code
 * 200 they update the bean and, if the row still shows it, the row. The fragment also listens on
 * RongContext's event bus so that rows redraw when user info arrives.
 */
package weaver.fw.com.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.tools.ToastUtils;
import com.zalmevel.platform.adapter.SwipeBaseAdapter;
import com.zalmevel.platform.bean.GroupNoticeItem;
import com.zalmevel.platform.bean.InviterBean;
import com.zalmevel.platform.fragment.BaseFragment;
import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.iq.GetAllGroupNoticesIQ;
import com.zalmevel.teams.common.GsonUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.RongDateUtils;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Acts as its own load-more listener, so reaching the bottom of list_view calls loadMore, which
 * asks for the next page and appends it.
 */
public class GroupNoticeListFragment extends BaseFragment implements PullRefreshAndBottomLoadListView.OnLoadMoreListener, PullRefreshAndBottomLoadListView.OnLoadMoreDataListenerException {
    /**
     * Tab index read from the arguments. In loadData, 0 requests "getReceive" and any other value
     * requests "getInviter". The adapter treats 1 as the tab that never offers accept/reject
     * buttons.
     */
    private int position;
    /**
     * Bundle key shared by newInstance, which writes the tab index, and onCreate, which reads it.
     */
    private static String V_POSITION = "v_position";
    private PullRefreshAndBottomLoadListView list_view;
    private GroupNoticeAdapter adapter;
    private RelativeLayout rl_no_data;
    private boolean hasNext = true;
    /**
     * True from the start of a request until its callback has handled the answer.
     */
    private boolean isLoading;
    /**
     * Next page to request. It starts at 1 and rises by one after each non-empty page.
     */
    private int pageNumber = 1;
    /**
     * The adapter holds this same list object, so it is only changed in place with clear and
     * addAll and is never reassigned. A new list would leave the adapter showing the old one.
     */
    private List<InviterBean> allData = new ArrayList<>();

    public GroupNoticeListFragment() {}

    /**
     * Puts the tab index in the fragment's arguments rather than a field, because the framework
     * keeps arguments when it recreates the fragment.
     */
    public static GroupNoticeListFragment newInstance(int position) {
        GroupNoticeListFragment fragment = new GroupNoticeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(V_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position stays 0, which is the "getReceive" tab.
        if (getArguments() != null) {
            position = getArguments().getInt(V_POSITION);
        }
    }

    /**
     * Starts over from page 1 with an empty list. It needs onCreateView to have run first, because
     * it uses adapter and list_view.
     */
    public void resetLoadingViewAndRefreshDatas() {
        isLoading = false;
        hasNext = true;
        pageNumber = 1;
        allData.clear();
        // Notifies before the request so the old rows disappear at once instead of staying until
        // the first page arrives.
        adapter.notifyDataSetChanged();
        loadData(true);
        list_view.onRefreshStart();
        list_view.onRefresh();
    }

    @Override @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view is kept between calls, so this setup runs once per fragment. A later onCreateView
        // returns the same tree without reloading data or registering on the event bus a second
        // time.
        if (view == null) {
            view = inflater.inflate(R.layout.group_notice_list_layout, container, false);
            view.setBackgroundColor(getResources().getColor(R.color.grey8));
            list_view = view.findViewById(R.id.list_view);
            rl_no_data = view.findViewById(R.id.rl_no_data);
            // Load-more stays off until the first page shows whether more pages exist.
            list_view.setHasNext(false);
            list_view.setonRefreshListener(null);
            list_view.setOnLoadMoreListener(this);
            list_view.setLoadMoreDataListenerException(this);
            adapter = new GroupNoticeAdapter(allData);
            list_view.setAdapter(adapter);
            loadData(true);
            list_view.onRefreshStart();
            list_view.onRefresh();
            // Pairs with the unregister in onDestroy. Registering here and nowhere else matches
            // the once-only setup guarded above.
            RongContext.getInstance().getEventBus().register(this);
        }
        return view;
    }

    /** An inviter's name became known (RongUserCacheListener posts it): the titles show it. */
    public void onEventMainThread(UserInfo info) {
        // No request is made here: getView looks the names up again in RongUserInfoManager each
        // time a row is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override public void onDestroy() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Called by list_view at the bottom of the list. The false flag makes loadData append instead
     * of replace.
     */
    @Override public void loadMore() {
        loadData(false);
    }

    /**
     * Requests page pageNumber and handles the answer in a callback. A non-empty page replaces
     * allData when isTopRefresh is true and is appended otherwise. All view and list changes run
     * on the UI thread through the hosting activity.
     */
    private void loadData(final boolean isTopRefresh) {
        if (isLoading && !hasNext) {
            return;
        }
        isLoading = true;
        // position 0 selects "getReceive"; any other tab selects "getInviter".
        String method = position == 0 ? "getReceive" : "getInviter";
        XmppClient.getInstance().getGroupNoticeDatas(method, pageNumber, 0, new OnMessageSendStatueCallBack() {
            @Override public void onScuccess(String tag, Object object) {
                if (object != null && object instanceof JSONObject) {
                    // The callback's JSON text is turned into a GroupNoticeItem by GsonUtil, and
                    // only its inviterData list is kept. This parsing happens on the callback's
                    // thread, before switching to the UI thread.
                    final List<InviterBean> inviterData = GsonUtil.getObject(object.toString(), GroupNoticeItem.class).inviterData;
                    final Activity activity = getActivity();
                    // If the fragment is no longer attached there is no activity to post to, so
                    // the page is dropped.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            // The condition comes down to: the page is non-null and not empty.
                            if (inviterData != null && (inviterData == null || !inviterData.isEmpty())) {
                                // A page shorter than GetAllGroupNoticesIQ.pageSize is taken as
                                // the last page and turns load-more off. A full page leaves it on,
                                // so one more request may be made that comes back empty.
                                if (inviterData.size() < GetAllGroupNoticesIQ.pageSize) {
                                    list_view.setHasNext(false);
                                }  else {
                                    list_view.setHasNext(true);
                                }
                                if (!allData.contains(inviterData)) {
                                    // On a top refresh the new page replaces everything shown; on
                                    // load-more it is appended after the existing rows.
                                    if (isTopRefresh) {
                                        allData.clear();
                                        allData.addAll(inviterData);
                                    } else {
                                        allData.addAll(inviterData);
                                    }
                                }
                                list_view.onRefreshComplete();
                                adapter.notifyDataSetChanged();
                                list_view.setVisibility(View.VISIBLE);
                                rl_no_data.setVisibility(View.GONE);
                                isLoading = false;
                                // Advances only after a non-empty page. For example, page 1
                                // arrives, pageNumber becomes 2, and the next loadMore asks for
                                // page 2.
                                pageNumber ++;
                            } else {
                                // A null or empty page ends paging. The empty-state layout
                                // replaces the list only when nothing has been loaded, so an empty
                                // later page keeps the rows already shown.
                                list_view.setHasNext(false);
                                isLoading = false;
                                list_view.onRefreshComplete();
                                if (allData.isEmpty()) {
                                    list_view.setVisibility(View.GONE);
                                    rl_no_data.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }

            // On failure no page is added and pageNumber is unchanged, so the next load asks for
            // the same page again.
            @Override public void onFailed(String tag, Object errcode) {
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            list_view.onRefreshComplete();
                            if (allData.isEmpty()) {
                                list_view.setVisibility(View.GONE);
                                rl_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                // Cleared on the callback's thread straight away, without waiting for the UI
                // runnable, and even when the fragment is detached.
                isLoading = false;
            }
        });
    }

    @Override public void moreDataException(Exception e) {

    }

    /**
     * Row adapter whose datas field is the fragment's allData, so changes made by loadData show up
     * after notifyDataSetChanged.
     */
    class GroupNoticeAdapter extends SwipeBaseAdapter {

        public GroupNoticeAdapter(List<InviterBean> datas) {
            this.datas = datas;
        }

        /**
         * The parameter position is the row index and hides the fragment's tab field, which is why
         * the tab check below uses GroupNoticeListFragment.this.position.
         */
        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates and looks up child views only when there is no recycled row. The lookups
            // are cached in a Holder stored as the view's tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.group_notice_item, null);
                holder.tv_true = convertView.findViewById(R.id.tv_true);
                holder.tv_no = convertView.findViewById(R.id.tv_no);
                holder.tv_op_tip = convertView.findViewById(R.id.tv_op_tip);
                holder.notice_title = convertView.findViewById(R.id.notice_title);
                holder.notice_time = convertView.findViewById(R.id.notice_time);
                holder.ll_operation = convertView.findViewById(R.id.ll_operation);
                holder.line1 = convertView.findViewById(R.id.line1);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final InviterBean inviterBean = (InviterBean) datas.get(position);
            // new Date treats createDate as milliseconds since the epoch.
            String time = RongDateUtils.getConversationFormatDate(new Date(inviterBean.createDate));
            holder.notice_time.setText(time);
            // ryudid is used to restore letter case in user ids before the cache lookup.
            // current_msg_userId is compared with userId and inviter to decide how the title is
            // worded.
            SharedPreferences sp = RongContext.getInstance().sharedPreferences;
            String ryudid = sp.getString("ryudid", "");
            String currentId = sp.getString("current_msg_userId", "");
            // Replaces each lowercase copy of ryudid inside the inviter id with ryudid as stored.
            // For example, with ryudid "AbC", the id "x_abc" becomes "x_AbC" before it is looked
            // up.
            UserInfo userinfo = RongUserInfoManager.getInstance().getUserInfo(
                    inviterBean.inviter.replace((ryudid.toLowerCase()), (ryudid)));
            String title;
            final String status = inviterBean.status;
            // An empty userId, or a userId equal to the current user, gives "<inviter> invited
            // you". An inviter equal to the current user gives "you invited <user>". Any other
            // case gives "<inviter> invited <user>". Comparisons ignore case, and a name not yet
            // cached is left out.
            if (TextUtils.isEmpty(inviterBean.userId)) {
                if (userinfo != null) {
                    title = userinfo.getName() + "邀请你加入" + inviterBean.groupName;
                } else {
                    title = "邀请你加入" + inviterBean.groupName;
                }
            } else {
                if (inviterBean.userId.equalsIgnoreCase(currentId)) {
                    if (userinfo != null) {
                        title = userinfo.getName() + "邀请你加入" + inviterBean.groupName;
                    } else {
                        title = "邀请你加入" + inviterBean.groupName;
                    }
                } else if (inviterBean.inviter.equalsIgnoreCase(currentId)) {
                    UserInfo userinfo1 = RongUserInfoManager.getInstance().getUserInfo(
                            inviterBean.userId.replace((ryudid.toLowerCase()), (ryudid)));
                    title = "你邀请" + (userinfo1 != null ? userinfo1.getName() : "")
                            + "加入" + inviterBean.groupName;
                } else {
                    UserInfo userinfo1 = RongUserInfoManager.getInstance().getUserInfo(
                            inviterBean.userId.replace((ryudid.toLowerCase()), (ryudid)));
                    title = (userinfo != null ? userinfo.getName(): "") + "邀请"
                            + (userinfo1 != null ? userinfo1.getName() : "") + "加入" + inviterBean.groupName;
                }
            }

            // Status "-1" strikes through the whole title, from 0 to title.length().
            if ("-1".equals(status)) {
                SpannableString spannable = new SpannableString(title);
                spannable.setSpan(new StrikethroughSpan(), 0, title.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.notice_title.setText(spannable);
            } else{
                holder.notice_title.setText(title);
            }

            // Tab 1 starts with the operation area hidden. Statuses "1", "2" and "-1" show only
            // the result tip. Any other status, including "0", hides everything, so no buttons are
            // ever shown in this tab.
            if (GroupNoticeListFragment.this.position == 1) {
                holder.ll_operation.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
                // Every branch sets the visibility of each view it uses, because a recycled row
                // would otherwise keep the buttons or tip of the item it showed before.
                if (!TextUtils.isEmpty(status)) {
                    if ("1".equals(status)) {
                        holder.ll_operation.setVisibility(View.VISIBLE);
                        holder.tv_op_tip.setVisibility(View.VISIBLE);
                        holder.tv_no.setVisibility(View.GONE);
                        holder.tv_true.setVisibility(View.GONE);
                        holder.line1.setVisibility(View.VISIBLE);
                        holder.tv_op_tip.setText(getString(R.string.has_agree));
                    } else if ("2".equals(status)) {
                        holder.ll_operation.setVisibility(View.VISIBLE);
                        holder.tv_op_tip.setVisibility(View.VISIBLE);
                        holder.tv_no.setVisibility(View.GONE);
                        holder.tv_true.setVisibility(View.GONE);
                        holder.line1.setVisibility(View.VISIBLE);
                        holder.tv_op_tip.setText(LanguageUtil.getText(getActivity(), "has_reject"));
                    }  else if ("-1".equals(status)) {
                        holder.ll_operation.setVisibility(View.VISIBLE);
                        holder.tv_op_tip.setVisibility(View.VISIBLE);
                        holder.tv_no.setVisibility(View.GONE);
                        holder.tv_true.setVisibility(View.GONE);
                        holder.line1.setVisibility(View.VISIBLE);
                        holder.tv_op_tip.setText(getString(R.string.has_expired));
                    } else {
                        holder.ll_operation.setVisibility(View.GONE);
                        holder.line1.setVisibility(View.GONE);
                        holder.tv_op_tip.setVisibility(View.GONE);
                        holder.tv_no.setVisibility(View.GONE);
                        holder.tv_true.setVisibility(View.GONE);
                    }
                } else {
                    holder.ll_operation.setVisibility(View.GONE);
                    holder.line1.setVisibility(View.GONE);
                    holder.tv_op_tip.setVisibility(View.GONE);
                    holder.tv_no.setVisibility(View.GONE);
                    holder.tv_true.setVisibility(View.GONE);
                }
            } else {
                // In the other tab, status "0" shows both buttons and no tip. "1", "2" and "-1"
                // show the matching result tip. An unknown or empty status hides the whole
                // operation area.
                holder.ll_operation.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(status)) {
                    if ("0".equals(status)) {
                        holder.ll_operation.setVisibility(View.VISIBLE);
                        holder.tv_op_tip.setVisibility(View.GONE);
                        holder.tv_no.setVisibility(View.VISIBLE);
                        holder.tv_true.setVisibility(View.VISIBLE);
                        holder.line1.setVisibility(View.VISIBLE);
                    } else if ("1".equals(status)) {
                        holder.ll_operation.setVisibility(View.VISIBLE);
                        holder.tv_op_tip.setVisibility(View.VISIBLE);
                        holder.tv_no.setVisibility(View.GONE);
                        holder.tv_true.setVisibility(View.GONE);
                        holder.line1.setVisibility(View.VISIBLE);
                        holder.tv_op_tip.setText(getString(R.string.has_agree));
                    } else if ("2".equals(status)) {
                        holder.ll_operation.setVisibility(View.VISIBLE);
                        holder.tv_op_tip.setVisibility(View.VISIBLE);
                        holder.tv_no.setVisibility(View.GONE);
                        holder.tv_true.setVisibility(View.GONE);
                        holder.line1.setVisibility(View.VISIBLE);
                        holder.tv_op_tip.setText(LanguageUtil.getText(getActivity(), "has_reject"));
                    } else if ("-1".equals(status)) {
                        holder.ll_operation.setVisibility(View.VISIBLE);
                        holder.tv_op_tip.setVisibility(View.VISIBLE);
                        holder.tv_no.setVisibility(View.GONE);
                        holder.tv_true.setVisibility(View.GONE);
                        holder.line1.setVisibility(View.VISIBLE);
                        holder.tv_op_tip.setText(getString(R.string.has_expired));
                    } else {
                        holder.ll_operation.setVisibility(View.GONE);
                        holder.line1.setVisibility(View.GONE);
                        holder.tv_op_tip.setVisibility(View.GONE);
                        holder.tv_no.setVisibility(View.GONE);
                        holder.tv_true.setVisibility(View.GONE);
                    }
                } else {
                    holder.ll_operation.setVisibility(View.GONE);
                    holder.line1.setVisibility(View.GONE);
                    holder.tv_op_tip.setVisibility(View.GONE);
                    holder.tv_no.setVisibility(View.GONE);
                    holder.tv_true.setVisibility(View.GONE);
                }
            }

            // The click callbacks update the holder that was bound when the listener was set, and
            // only while it still shows the same invitation.
            holder.bean = inviterBean;
            final Holder finalHolder = holder;
            // Reject: sends status "2" for this bean's groupId and inviter.
            holder.tv_no.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    XmppClient.getInstance().setGroupNoticeStatus("2", inviterBean.groupId, inviterBean.inviter,
                            new OnMessageSendStatueCallBack() {
                                @Override public void onScuccess(String tag, Object object) {
                                    if (object != null && object instanceof JSONObject) {
                                        JSONObject result = (JSONObject) object;
                                        int code = result.optInt("code");
                                        // Only code 200 changes anything. Codes 500, 403 and 404
                                        // each show their own fixed toast, and any other code
                                        // shows a general failure toast, leaving the status as it
                                        // was.
                                        if (code == 200) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    if (finalHolder.bean == inviterBean) {
                                                        finalHolder.ll_operation.setVisibility(View.VISIBLE);
                                                        finalHolder.tv_op_tip.setVisibility(View.VISIBLE);
                                                        finalHolder.tv_no.setVisibility(View.GONE);
                                                        finalHolder.tv_true.setVisibility(View.GONE);
                                                        finalHolder.line1.setVisibility(View.VISIBLE);
                                                        finalHolder.tv_op_tip.setText(LanguageUtil.getText(getActivity(), "has_reject"));
                                                    }
                                                    // The bean's status changes even when the row now
                                                    // shows another item, so the next getView for this
                                                    // bean draws it as rejected.
                                                    inviterBean.status = "2";
                                                }
                                            });
                                        } else if (code == 500) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    ToastUtils.showToast(getActivity(), "服务端异常");
                                                }
                                            });
                                        } else if (code == 403) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    ToastUtils.showToast(getActivity(), "参数确认");
                                                }
                                            });
                                        } else if (code == 404) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    ToastUtils.showToast(getActivity(), "邀请已失效");
                                                }
                                            });
                                        } else {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {

                                                    ToastUtils.showToast(getActivity(), "操作失败");
                                                }
                                            });
                                        }
                                    }
                                }

                                // A failed send only shows a toast; the bean and the row stay as
                                // they were.
                                @Override public void onFailed(String tag, Object errcode) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            ToastUtils.showToast(getActivity(), "操作失败");
                                        }
                                    });
                                }
                            });
                }
            });

            // Accept: the same flow as reject, but it sends "1" and, on success, shows the
            // has_agree tip.
            holder.tv_true.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XmppClient.getInstance().setGroupNoticeStatus("1", inviterBean.groupId, inviterBean.inviter,
                            new OnMessageSendStatueCallBack() {
                                @Override public void onScuccess(String tag, Object object) {
                                    if (object != null && object instanceof JSONObject) {
                                        JSONObject result = (JSONObject) object;
                                        int code = result.optInt("code");
                                        if (code == 200) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    if (finalHolder.bean == inviterBean) {
                                                        finalHolder.ll_operation.setVisibility(View.VISIBLE);
                                                        finalHolder.tv_op_tip.setVisibility(View.VISIBLE);
                                                        finalHolder.tv_no.setVisibility(View.GONE);
                                                        finalHolder.tv_true.setVisibility(View.GONE);
                                                        finalHolder.line1.setVisibility(View.VISIBLE);
                                                        finalHolder.tv_op_tip.setText(getString(R.string.has_agree));
                                                    }
                                                    // Changed whether or not the holder still shows this
                                                    // bean, so a later redraw shows it as agreed.
                                                    inviterBean.status = "1";
                                                }
                                            });
                                        } else if (code == 500) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    ToastUtils.showToast(getActivity(), "服务端异常");
                                                }
                                            });
                                        } else if (code == 403) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    ToastUtils.showToast(getActivity(), "参数确认");
                                                }
                                            });
                                        } else if (code == 404) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    ToastUtils.showToast(getActivity(), "邀请已失效");
                                                }
                                            });
                                        } else {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    ToastUtils.showToast(getActivity(), "操作失败");
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override public void onFailed(String tag, Object errcode) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            ToastUtils.showToast(getActivity(), "操作失败");
                                        }
                                    });
                                }
                            });
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one row. bean is the item most recently bound to the row, and the
         * click callbacks compare against it.
         */
        class Holder {
            TextView notice_title;
            TextView notice_time;
            LinearLayout ll_operation;
            TextView tv_op_tip;
            TextView tv_no;
            TextView tv_true;
            View line1;
            InviterBean bean;
        }
    }
}
