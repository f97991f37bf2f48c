/*
 * Shows an organization tree of departments and people as one flat RecyclerView list: expanding a
 * department inserts its visible descendants right after its row, and collapsing removes them
 * again. Children load lazily through getChildAndExpandChild, which caches them on the node and
 * fetches them with getDataFromServer, either from the local sync store in HrmUtil or over HTTP.
 * In selection mode, tapping a person toggles its check state in the shared HrmManager selection,
 * and for selected type "3" also in RongContext's resend list, sometimes only after asynchronous
 * server checks. Tapping a department's select area toggles the whole department as a parent node.
 * The datas list is shared state, and the positions captured at bind time index into it, so they
 * must match the list's current order.
 */
package weaver.fw.com.adapter.recycler;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.OrganizationActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.listener.ItemDataClickListener;
import weaver.fw.com.listener.OnScrollToListener;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * The flat visible list, with each expanded department's descendant rows placed directly after
     * it. The constructors never leave it null, and getOrgDatas and getDatas hand out this same
     * live list.
     */
    private List<Node> datas;
    private Activity context;
    /**
     * Base URL that avatar URLs and department or group API paths are appended to.
     */
    private String server;
    /**
     * Turns on check boxes and the selection click flow. It also makes getDataFromServer read
     * HrmManager's data so it can pre-check people who are already selected.
     */
    public boolean isSelectedMode = false;
    /**
     * When set, ActivityUtil.selectHrSure runs after every successful toggle of a person.
     */
    public boolean isSingleMode = false;
    public String access_token;
    public String companyName;
    private String corpid;
    private Dialog dialog;
    /**
     * In selection mode this also gives department rows a check box and the select-all area. It
     * also chooses between the department-tree and fetch_mine request variants.
     */
    private boolean isOrganization;
    private AddressSelectedChangeListener addressSelectedChangeListener;
    /**
     * Upper limit compared against the selection count. A tap on a person with selected type "3"
     * overwrites it with the resend limit.
     */
    private int maxSelect;
    private LayoutInflater mLayoutInflater;
    /**
     * Chooses fetch_mine=2 over fetch_mine=1 in the HTTP path, and getMySubFirstTopNode over
     * getChildNodes in the sync path.
     */
    private boolean isMysub;

    /**
     * Starts as true and is not changed in this class, so getChildAndExpandChild goes straight to
     * getDataFromServer.
     */
    private boolean isDataFromServer = true;
    /**
     * Switches loading to the group API and skips the local sync store. For person cards it also
     * passes only the id and tenant id.
     */
    private boolean isCommonUse;
    /**
     * Optional scroll callback; every caller checks it for null first.
     */
    private OnScrollToListener onScrollToListener;

    /**
     * Reads the access token once, when the adapter is built, so a token obtained later is not
     * seen by this field.
     */
    public AddressAdapter(Activity context, List<Node> datas, String server, String companyName,
                            boolean isSelectedMode, boolean isSingleMode, String corpid, boolean isOrganization,
                            AddressSelectedChangeListener addressSelectedChangeListener, int maxSelect, boolean isMysub) {
        this.context = context;
        this.datas = datas;
        // A null list is swapped for an empty one, so getItemCount and the expand and collapse
        // code never have to check for null.
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        this.server = server;
        this.companyName = companyName;
        this.access_token = OkHttpHelper.getInstance(context).getAccess_token();
        this.isSelectedMode = isSelectedMode;
        this.isSingleMode = isSingleMode;
        this.corpid = corpid;
        this.isOrganization = isOrganization;
        this.addressSelectedChangeListener = addressSelectedChangeListener;
        this.maxSelect = maxSelect;
        this.isMysub = isMysub;
        mLayoutInflater = LayoutInflater.from(context);
        // isCommonUse is set only when the host is an OrganizationActivity that has its own
        // isCommonUse flag set. Any other host leaves it false.
        if (context instanceof OrganizationActivity && ((OrganizationActivity) context).isCommonUse) {
            isCommonUse = true;
        }
    }

    /**
     * In search mode bindView casts every row to PersonNode to fill the sub-title, so a search
     * list must hold only PersonNode rows.
     */
    private boolean searchMode = false;

    /**
     * Same setup as the first constructor, plus the search-mode flag that turns on highlighting,
     * the phone icon and the sub-title line.
     */
    public AddressAdapter(Activity context, boolean isSearch, List<Node> datas, String server, String companyName,
                            boolean isSelectedMode, boolean isSingleMode, String corpid, boolean isOrganization,
                            AddressSelectedChangeListener addressSelectedChangeListener, int maxSelect, boolean isMysub) {
        this.context = context;
        searchMode = isSearch;
        this.datas = datas;
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        this.server = server;
        this.companyName = companyName;
        this.access_token = OkHttpHelper.getInstance(context).getAccess_token();
        this.isSelectedMode = isSelectedMode;
        this.isSingleMode = isSingleMode;
        this.corpid = corpid;
        this.isOrganization = isOrganization;
        this.addressSelectedChangeListener = addressSelectedChangeListener;
        this.maxSelect = maxSelect;
        this.isMysub = isMysub;
        mLayoutInflater = LayoutInflater.from(context);
        if (context instanceof OrganizationActivity && ((OrganizationActivity) context).isCommonUse) {
            isCommonUse = true;
        }
    }
    /**
     * Selection flavour code, "0" by default. Types "2", "3" and "4" add server checks before a
     * person is checked. Type "3" counts and records selections in RongContext's resend
     * conversations instead of HrmManager alone.
     */
    public String selectedType = "0";

    public void setSelectedType(String type) {
        this.selectedType = type;
    }
    private boolean isLoadingUpdateData = false;
    /**
     * Expand and collapse handlers that share the same flattening as clickNode but run
     * synchronously on the calling thread.
     */
    ItemDataClickListener imageClickListener = new ItemDataClickListener() {
        @Override
        public void onExpandChildren(Node node, int position) {
            // Gets the cached or freshly fetched children plus the rows of already-expanded
            // sub-departments, and inserts them at position + 1, directly below the department
            // row.
            List<Node> children = getChildAndExpandChild(node);
            if (children != null && !children.isEmpty()) {
                addAll(children, position + 1);
                if (onScrollToListener!=null){
                    onScrollToListener.scrollTo(position + 1);
                }
            }
        }

        @Override
        public void onHideChildren(Node node, int position) {
            // Children that were never loaded were never inserted, so there is nothing to remove.
            if (node.getChildren() == null) {
                return;
            }
            // Rebuilds the same flattened list that expanding inserted, so these are exactly the
            // rows to drop.
            List<Node> nodes = getChildAndExpandChild(node);
            if (nodes != null && !nodes.isEmpty()) {
                datas.removeAll(nodes);
                // The range notification assumes the removed rows sat in one block right after
                // position, which holds because expansion inserted them there.
                notifyItemRangeRemoved(position + 1, nodes.size());
                if (onScrollToListener!=null){
                    onScrollToListener.scrollTo(position);
                }
            }
        }
    };
    /**
     * Text matched against row titles to highlight hits while in search mode.
     */
    public String searchKey;

    public void setSearchKey(String key) {
        this.searchKey = key;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller must be followed by a
     * notify call.
     */
    public List<Node> getOrgDatas() {
        return datas;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Leaves and departments use the same layout; bindView toggles views per row instead of
        // relying on the view type.
        return new Holder(mLayoutInflater.inflate(R.layout.item_recycler_contacts_level2, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {
        Node node = datas.get(position);
        // Leaves map to view type 1 and departments to 0. The result only affects which holders
        // RecyclerView recycles together.
        return node.isLeaf ? 1 : 0;
    }

    /**
     * Holds the row's views. bindView resets every one of them on each bind because holders are
     * recycled between leaves and departments.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView node_name_view;
        TextView positon;
        TextView sub_position;
        ImageView arrow_img;
        View menglongview;
        View mobile_online;
        View person_head;
        AsyncImageView ivHeader;
        ImageView checkBox;
        View itemView;
        RoundText roundText;
        View selected_all;
        View selected_layout;
        ImageView iv_mobile;

        /**
         * The position argument is captured by the click handlers, so an item that moves without
         * being rebound acts on its old index.
         */
        public void bindView(final Node node, final int position, final ItemDataClickListener imageClickListener) {
            String title = node.name;
            // getDataFromServer swaps in the main account's name when a main_base_user_id exists
            // and keeps the original name in realyShowName, which is shown here instead.
            if (isSelectedMode && StringUtil.isNotEmpty(node.realyShowName)) {
                title = node.realyShowName;
            }
            // For example, inline_count 3 and total_count "20" give "Sales(3/20)", while
            // inline_count 0 gives "Sales(20)". An empty or "0" total adds no suffix.
            if (StringUtil.isNotEmpty(node.total_count) && !"0".equals(node.total_count)) {

                if (node.inline_count > 0) {
                    title = title + "(" + node.inline_count + "/" + (node.total_count) + ")";
                } else {
                    title = title + "(" + (node.total_count) + ")";
                }
            }
            if (searchMode) {
                // Highlights the parts of the title that match searchKey in the login message
                // colour.
                int highlightColor = context.getResources().getColor(R.color.pc_login_msg_color);
                CharSequence highLight = MessageUtils.matcherSearchTitle(highlightColor, title, searchKey);
                node_name_view.setText(highLight);
            } else {
                node_name_view.setText(title);
            }
            // Indents the row by 30 px per tree level, for example 60 px at level 2; the other
            // edges keep 3 px.
            itemView.setPadding(node.getLevel() * 30, 3, 3, 3);
            // Outside organization mode only people can be checked. In organization mode
            // departments get a check box and the select-all area as well.
            if (isSelectedMode) {
                if (isOrganization) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    if (node.isLeaf) {
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.GONE);
                    }
                }
                if (!node.isLeaf && isOrganization) {
                    selected_all.setVisibility(View.VISIBLE);
                } else {
                    selected_all.setVisibility(View.GONE);
                }
                // A locked node always looks checked and gets a grey background. The row tap
                // handler returns early for such leaves, and a department is locked whenever the
                // select area checks it.
                if (node.forbidCancle) {
                    checkBox.setImageResource(R.drawable.chat_item_select_on);
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.pop_bg_grey));
                } else {
                    // Clears any grey background left by a locked row that this recycled holder
                    // showed before.
                    itemView.setBackground(null);
                    if (node.isChecked) {
                        checkBox.setImageResource(R.drawable.chat_item_select_on);
                    } else {
                        checkBox.setImageResource(R.drawable.chat_item_select_off);
                    }
                }

            } else {
                checkBox.setVisibility(View.GONE);
                selected_all.setVisibility(View.GONE);
            }

            if (node.isLeaf) {
                positon.setText(node.position);
                person_head.setVisibility(View.VISIBLE);
                // A parse failure of "inline" defaults to -1. Only value 2 shows the mobile
                // indicator, and only value 0 shows the overlay view.
                if (node.inline == -1) {
                    mobile_online.setVisibility(View.GONE);
                } else if (node.inline == 2) {
                    mobile_online.setVisibility(View.VISIBLE);
                } else {
                    mobile_online.setVisibility(View.GONE);
                }
                if (node.inline == 0) {
                    menglongview.setVisibility(View.VISIBLE);
                } else {
                    menglongview.setVisibility(View.GONE);
                }
                // Avatar order: a media id gives server + "/api/media/get?media_id=…". Without
                // one, aDefault is appended to the server address. Without either, a text badge
                // with show_name and show_color is drawn.
                if (StringUtil.isNotEmpty(node.media_id)) {
                    roundText.setVisibility(View.GONE);
                    ivHeader.setVisibility(View.VISIBLE);
                    String headerUrl = server + "/api/media/get" + "?media_id=" + node.media_id;
                    ivHeader.setAvatar(headerUrl, R.drawable.rc_default_portrait);
                } else {
                    roundText.setVisibility(View.GONE);
                    ivHeader.setVisibility(View.VISIBLE);
                    if (StringUtil.isNotEmpty(node.aDefault)) {
                        roundText.setVisibility(View.GONE);
                        ivHeader.setVisibility(View.VISIBLE);
                        String headerUrl = WeaverApplication.application.getServerAddressNoEmp() + node.aDefault;
                        ivHeader.setAvatar(headerUrl, R.drawable.rc_default_portrait);
                    } else {
                        roundText.setVisibility(View.VISIBLE);
                        ivHeader.setVisibility(View.GONE);
                        roundText.setText(node.show_name);
                        roundText.setBackgroundColor(node.show_color);
                    }
                }
                arrow_img.setVisibility(View.GONE);
            } else {
                // Department rows hide the person views and show the expand arrow, with one of two
                // tree icons depending on isExpand.
                mobile_online.setVisibility(View.GONE);
                positon.setText("");
                person_head.setVisibility(View.GONE);
                arrow_img.setVisibility(View.VISIBLE);
                if (node.isExpand) {
                    arrow_img.setImageResource(R.drawable.sys_tree_tree_ex);
                } else {
                    arrow_img.setImageResource(R.drawable.sys_tree_tree_ec);
                }
            }

            // The phone icon appears only in search mode, for people with a telephone or landline,
            // and only while no check box is showing. Otherwise it is hidden.
            if (searchMode) {
                iv_mobile.setVisibility(View.VISIBLE);
                if (checkBox.getVisibility() == View.VISIBLE) {
                    iv_mobile.setVisibility(View.GONE);
                } else {
                    // The search-mode cast to PersonNode; a non-PersonNode row here throws
                    // ClassCastException.
                    PersonNode personNode = (PersonNode) node;
                    if (StringUtil.isNotEmpty(personNode.telephone) || StringUtil.isNotEmpty(personNode.landline)) {
                        iv_mobile.setVisibility(View.VISIBLE);
                        iv_mobile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MessageUtils.showMobileOrLineCallMethod(context, ((PersonNode) node).name, ((PersonNode) node).telephone, ((PersonNode) node).landline);
                            }
                        });
                    } else {
                        iv_mobile.setVisibility(View.GONE);
                    }
                }
            } else {
                iv_mobile.setVisibility(View.GONE);
            }

            // Replaces the adapter-wide listener set in the Holder constructor, so this handler is
            // the one that runs on taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (node.isLeaf) {
                        if (!isSelectedMode) {
                            // Without selection, a person whose inline value is 1 or 2 opens a
                            // chat, and anyone else opens a person card.
                            if (node.inline == 2 || node.inline == 1) {
                                ActivityUtil.openMessage(context, node.id, node.name,null);
                            } else {
                                PersonNode personNode = (PersonNode) node;
                                if (isCommonUse) {
                                    // In common-use lists only the id and tenant id go to the
                                    // person card, in a fresh PersonNode.
                                    PersonNode node1 = new PersonNode();
                                    node1.id = personNode.id;
                                    node1.tenantId = personNode.tenantId;
                                    WeaverUtil.openPersonCard(context, server, node1);
                                } else {
                                    WeaverUtil.openPersonCard(context, server, personNode);
                                }
                            }
                        } else {
                            // Locked leaves cannot be toggled by tapping.
                            if (node.forbidCancle) {
                                return;
                            }
                            if (node.isLeaf) {
                                if (node instanceof PersonNode) {
                                    PersonNode p = (PersonNode) node;
                                    // People flagged as unable to receive messages show a toast
                                    // and stay unchanged.
                                    if (!p.canSendMsg) {
                                        Toast.makeText(context, LanguageUtil.getText(context, "single_chat_limit"), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                            // Normally the limit is checked against HrmManager's count. Type "3"
                            // uses the resend list size and the configured resend_max_count, or 10
                            // when that is missing or not positive. For example, 10 resend
                            // conversations with no config block any new check.
                            int selectedNumber = HrmManager.getManager().getSelectCount();
                            if ("3".equals(selectedType)) {
                                if (WeaverApplication.config != null && WeaverApplication.config.resend_max_count > 0) {
                                    maxSelect = WeaverApplication.config.resend_max_count;
                                } else {
                                    maxSelect = 10;//默认10
                                }
                                selectedNumber = RongContext.getInstance().getResendSelectCons().size();
                            }
                            // Only adding is blocked at the limit; unchecking a node is always
                            // allowed.
                            if (!node.isChecked && selectedNumber >= maxSelect) {
                                if ("3".equals(selectedType)) {
                                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context, "out_of_send_conversation") + " " + maxSelect + "！");
                                } else {
                                    ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "over_max"));
                                }
                                return;
                            }
                            // A ReplaySubject lets the server callbacks emit either before or
                            // after the subscribe call below without the subscriber missing the
                            // result. Emitting the node means go ahead and toggle; completing with
                            // no value means nothing changes.
                            ReplaySubject<Node> subject = ReplaySubject.create();
                            // The server checks run only when checking a person with selected type
                            // "2", "3" or "4". Unchecking, and every other type, skips straight to
                            // the toggle.
                            if (!node.isChecked && isSelectedMode && ("2".equals(selectedType) || "3".equals(selectedType) || "4".equals(selectedType))) {
                                if ("2".equals(selectedType)) {
                                    // Type "2": a true result from getUserDatafromServer lets the
                                    // toggle happen. False or a failure completes without
                                    // emitting, and failures also show the error message.
                                    CommonRequest.getUserDatafromServer(context, node.id, new CommonRequestCallback<Boolean, Throwable>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            if (aBoolean) {
                                                subject.onNext(node);
                                                subject.onComplete();
                                            } else {
                                                subject.onComplete();
                                            }
                                        }

                                        @Override
                                        public void onFail(Throwable throwable) {
                                            subject.onComplete();
                                            ToastUtils.showShort(throwable.getMessage());
                                        }
                                    });

                                } else {
                                    // Types "3" and "4" first ask getUserIsInBlackList. Type "4"
                                    // decides from that answer alone, while type "3" goes on to
                                    // getUserDatafromServer whatever the first result was.
                                    CommonRequest.getUserIsInBlackList(context, node.id, new CommonRequestCallback<Boolean, Throwable>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            if ("4".equals(selectedType)) {
                                                if (aBoolean) {
                                                    subject.onNext(node);
                                                    subject.onComplete();
                                                } else {
                                                    subject.onComplete();
                                                }
                                            } else {
                                                CommonRequest.getUserDatafromServer(context, node.id, new CommonRequestCallback<Boolean, Throwable>() {
                                                    @Override
                                                    public void onSuccess(Boolean aBoolean) {
                                                        if (aBoolean) {
                                                            subject.onNext(node);
                                                            subject.onComplete();
                                                        } else {
                                                            subject.onComplete();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(Throwable throwable) {
                                                        subject.onComplete();
                                                        ToastUtils.showShort(throwable.getMessage());
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFail(Throwable throwable) {
                                            subject.onComplete();
                                            ToastUtils.showShort(throwable.getMessage());
                                        }
                                    });
                                }

                            } else {
                                // Emitted at once, so the subscriber below toggles synchronously.
                                subject.onNext(node);
                                subject.onComplete();
                            }
                            subject.subscribe(new Observer<Node>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Node node1) {
                                    // The toggle is applied here and the row is refreshed at the
                                    // position captured at bind time.
                                    node1.isChecked = !node1.isChecked;
                                    notifyItemChanged(position);
                                    if (node1.isChecked) {
                                        // Selections are keyed by node id in HrmManager. Type "3"
                                        // also registers a selected private conversation whose
                                        // target is the id and RongContext.getRyudid() joined by
                                        // "|".
                                        HrmManager.getManager().add(node1.id, node1);
                                        if ("3".equals(selectedType)) {
                                            Conversation conversation = new Conversation();
                                            conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                                            conversation.setTargetId(node1.id + "|" + RongContext.getRyudid());
                                            conversation.setConversationTitle(node1.name);
                                            UIConversation con = UIConversation.obtain(conversation, false);
                                            con.setSelect(true);
                                            RongContext.getInstance().addUICon(con);
                                        }
                                    } else {
                                        // Removal for type "3" builds a conversation with the same
                                        // target id, so it depends on matching the format used
                                        // when the node was added.
                                        HrmManager.getManager().remove(node1.id);
                                        if ("3".equals(selectedType)) {
                                            Conversation conversation = new Conversation();
                                            conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                                            conversation.setTargetId(node1.id + "|" + RongContext.getRyudid());
                                            UIConversation con = UIConversation.obtain(conversation, false);
                                            RongContext.getInstance().removeUICon(con);
                                        }
                                    }
                                    // The listener always receives HrmManager's count, including
                                    // for type "3".
                                    if (addressSelectedChangeListener != null) {
                                        addressSelectedChangeListener.changed(HrmManager.getManager().getSelectCount());
                                    }
                                    if (isSingleMode) {
                                        ActivityUtil.selectHrSure(context);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                        }

                    } else {
                        // Tapping a department row expands or collapses it, except when a checked
                        // department is tapped in selection mode. Checking removes its child rows,
                        // so it stays collapsed.
                        if (!isSelectedMode || !node.isChecked) {
                            clickNode(node, position, false);
                        }
                    }
                }
            });

            // The select-all area gets a handler only for departments in selection mode.
            if (isSelectedMode && !node.isLeaf) {
                selected_layout.setOnClickListener(new View.OnClickListener() {
                    // Toggles the whole department; checkLimit verifies the selection limit first
                    private void callBack(final Node n, boolean checkLimit) {
                        if (checkLimit) {
                            // Projected count is the current selection plus the department's
                            // total_count, where a non-numeric total counts as 0. For example, 45
                            // selected plus "10" against a limit of 50 gives 55, which is refused.
                            int selectedCount = HrmManager.getManager().getSelectCount() + NumberUtils.toInt(n.total_count, 0);
                            if ("3".equals(selectedType)) {
                                selectedCount = RongContext.getInstance().getResendSelectCons().size() + NumberUtils.toInt(n.total_count, 0);
                            }
                            if (selectedCount > maxSelect) {
                                if ("3".equals(selectedType)) {
                                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context, "out_of_send_conversation") + " " + maxSelect + "！");
                                } else {
                                    ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "over_max"));
                                }
                                return;
                            } else if (selectedCount == maxSelect && "3".equals(selectedType) && NumberUtils.toInt(n.total_count, 0) == 0) {
                                ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context, "out_of_send_conversation") + " " + maxSelect + "！");
                                return;
                            }
                        }

                        // Checking a department also locks it, so the row shows as grey and
                        // checked; unchecking unlocks it again.
                        n.isChecked = !n.isChecked;
                        n.forbidCancle = !n.forbidCancle;
                        // An expanded department is collapsed first, removing every cached
                        // descendant row at any depth. The change can reach beyond one block, so
                        // the whole list is refreshed.
                        if (n.isExpand) {
                            n.isExpand = false;
                            removeAllChild(n);
                        }

                        notifyDataSetChanged();
                        if (onScrollToListener!=null){
                            onScrollToListener.scrollTo(position);
                        }
                        if (n.isChecked) {
                            // The department is stored as one parent node instead of adding each
                            // member separately.
                            HrmManager.getManager().addParentNode(n.id, n);
                            onChange();
                        } else {
                            HrmManager.getManager().removeParentNode(n.id);
                            // For type "2" with the private-conversation permission, the
                            // department's member list is fetched and each member except the
                            // current user is removed from HrmManager's selection. onChange fires
                            // for each entry and again on failure.
                            if ("2".equals(selectedType) && WeaverApplication.config != null && WeaverApplication.config.open_private_conversation_permission) {
                                HrmManager.getManager().getParentNodeDatas(context, n, new CommonRequestCallback<Map<String, Node>, Throwable>() {
                                    @Override
                                    public void onSuccess(Map<String, Node> nodes) {
                                        if (nodes != null && nodes.size() > 0) {
                                            Set<Map.Entry<String, Node>> entries = nodes.entrySet();
                                            Iterator<Map.Entry<String, Node>> iterator = entries.iterator();
                                            while (iterator.hasNext()) {
                                                Map.Entry<String, Node> next = iterator.next();
                                                String key = next.getKey();
                                                Node value = next.getValue();
                                                if (!Objects.equals(key, WeaverApplication.config.contacts.userId)) {
                                                    HrmManager.getManager().remove(key);
                                                }
                                                onChange();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(Throwable throwable) {
                                        onChange();
                                    }
                                });
                            } else {
                                onChange();
                            }

                        }
                    }

                    @Override
                    public void onClick(final View view) {
                        // When local sync is on and a sync stamp exists, checking a department
                        // first fills in a missing total_count in the background so the limit
                        // check has a number. Unchecking runs without any limit check.
                        if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtil.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
                            if (!node.isChecked) {//从未选到选


                                EMobileTask.doAsync(context, null, null, new Callable<String>() {
                                    @Override
                                    public String call() throws Exception {
                                        // total_count is computed only when empty, as the length
                                        // of the local "userlist". For example, 12 users give
                                        // "12".
                                        if (StringUtil.isEmpty(node.total_count)) {
                                            JSONObject total = HrmUtil.getInstance().getDownAllUsers(context, node.id);
                                            if (total != null) {
                                                JSONArray users = ActivityUtil.getArrDataFromJson(total, "userlist");
                                                node.total_count = users.length() + "";
                                            }
                                        }
                                        return null;
                                    }
                                }, new Callback<String>() {
                                    @Override
                                    public void onCallback(String string) {
                                        // Runs the limit check and toggle once the background
                                        // count is done. The error callback does nothing, so on
                                        // failure the department stays as it was.
                                        callBack(node, true);
                                    }
                                }, new Callback<Exception>() {
                                    @Override
                                    public void onCallback(Exception result) {

                                    }
                                }, true, true);


                            } else {
                                callBack(node, false);
                            }
                        } else {
                            // Without sync, the limit is checked only when going from unchecked to
                            // checked.
                            callBack(node, !node.isChecked);
                        }
                    }
                });
            }
            if (searchMode) {
                positon.setVisibility(View.GONE);
                sub_position.setVisibility(View.VISIBLE);
                // The search sub-title allows two lines only when config enables
                // show_sub_when_search, and one line otherwise, including when there is no config.
                if (WeaverApplication.config == null || !WeaverApplication.config.show_sub_when_search) {
                    sub_position.setMaxLines(1);
                } else {
                    sub_position.setMaxLines(2);
                }
                PersonNode personNode = (PersonNode) node;
                // Builds the search sub-title from the person's sub name, department, position and
                // top sub-and-department; the row's own position text is hidden.
                String positionTitle = MessageUtils.getUserItemSubTitleInSearch(personNode.subName, personNode.department, node.position, personNode.topSubAndDept);
                sub_position.setText(positionTitle);
            } else {
                positon.setVisibility(View.VISIBLE);
                sub_position.setVisibility(View.GONE);
            }
        }

        /**
         * Looks up each child view once per holder, so binding does no further view lookups.
         */
        public Holder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            node_name_view = itemView.findViewById(R.id.node_name_view);
            positon = itemView.findViewById(R.id.positon);
            sub_position = itemView.findViewById(R.id.tv_sub_position);
            arrow_img = itemView.findViewById(R.id.arrow_img);
            menglongview = itemView.findViewById(R.id.menglongview);
            mobile_online = itemView.findViewById(R.id.mobile_online);
            checkBox = itemView.findViewById(R.id.checkBox);
            person_head = itemView.findViewById(R.id.person_head);
            ivHeader = itemView.findViewById(R.id.asy_image);
            roundText = itemView.findViewById(R.id.head_text);
            selected_all = itemView.findViewById(R.id.selected_all);
            selected_layout = itemView.findViewById(R.id.selected_layout);
            iv_mobile = itemView.findViewById(R.id.iv_mobile);
            // Fallback listener that does nothing; bindView overwrites it for every bound row.
            itemView.setOnClickListener(AddressAdapter.this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Node node = datas.get(i);
        if (viewHolder instanceof Holder) {
            ((Holder) viewHolder).bindView(node, i, imageClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Toggles a department's expansion, loading its children in the background. With autoExpand it
     * shows a loading dialog and keeps going down while a level has exactly one row. For example,
     * root to a single department A shows A's children, and it stops and dismisses the dialog at a
     * level with zero or several rows.
     */
    public void clickNode(final Node node, final int position, final boolean autoExpand) {
        // Callbacks after the activity is gone would touch dead views and dialogs, so the call is
        // dropped.
        if (ActivityUtil.isActivityDestory(context)) {
            return;
        }
        boolean hasLocalSwitch = !autoExpand;
        if (autoExpand) {
            // The dialog is made only on the first auto-expand call. The recursive calls reuse it,
            // and the last one dismisses it.
            if (dialog == null) {
                dialog = ActivityUtil.createLoadingDialog(context, LanguageUtil.getText(context, "pull_to_refresh_refreshing_label"));
                dialog.show();
            }
        }
        // For a manual tap the flag is true when local sync is unusable or the list is common-use.
        // For auto-expand it is hasLocalSwitch, which is false. It is passed as doAsync's final
        // argument.
        boolean offline = !autoExpand ? WeaverApplication.config == null || !WeaverApplication.config.enable_sync || !StringUtil.isNotEmpty(HrmUtil.getSyncHrmStamp()) || isCommonUse : hasLocalSwitch;
        EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "pull_to_refresh_refreshing_label"),
                new Callable<List<Node>>() {
                    @Override
                    public List<Node> call() {
                        // Leaves have nothing to expand, so the callback just flips isExpand on an
                        // empty list.
                        if (node.isLeaf) {
                            return new ArrayList<Node>();
                        } else {
                            return getChildAndExpandChild(node);
                        }
                    }
                }, new Callback<List<Node>>() {
                    @Override
                    public void onCallback(List<Node> nodes) {
                        if (nodes != null && !nodes.isEmpty()) {
                            // Collapsing removes exactly the flattened rows that expanding
                            // inserted, because both come from getChildAndExpandChild over the
                            // same cached children.
                            if (node.isExpand) {//之前是展开的
                                datas.removeAll(nodes);
                                notifyDataSetChanged();
                                if (onScrollToListener!=null){
                                    onScrollToListener.scrollTo( position);
                                }
                            } else {
                                // New rows go directly under the department, which is why the
                                // recursion below reaches the single child at position + 1.
                                addAll(nodes, position + 1);
                                if (onScrollToListener!=null){
                                    onScrollToListener.scrollTo(position + 1);
                                }
                            }
                        }
                        // The flag flips even when nothing loaded, so a department with no
                        // children still toggles its arrow icon.
                        node.isExpand = !node.isExpand;
                        notifyItemChanged(position);
                        // Hands the newly shown rows and this adapter to HrmUtil to fill in the
                        // department user counts.
                        HrmUtil.getInstance().getDeptAllTotalUserCount(context, isCommonUse, nodes, AddressAdapter.this, null, null);
                        if (autoExpand) {
                            if (nodes != null) {
                                if (nodes.size() == 1) {
                                    // Expands the only child at the row just inserted below this
                                    // one, keeping the same dialog.
                                    clickNode(nodes.get(0), position + 1, autoExpand);
                                } else {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                }

                            } else {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {
                        // On failure only the dialog is closed. The node's isExpand and the list
                        // stay as they were.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }, false, offline);
    }

    @TargetApi(11)
    private void rotationExpandIcon(final View ivExpand, float from, float to) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
            valueAnimator.setDuration(150);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = ((float) animation.getAnimatedValue());
                    ivExpand.setRotation(value);
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Lets the host scroll the list after expand, collapse and department toggles.
     */
    public void setOnScrollToListener(OnScrollToListener onScrollToListener) {
        this.onScrollToListener = onScrollToListener;
    }


    /**
     * Same live list as getOrgDatas.
     */
    public List<Node> getDatas() {
        return datas;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * For type "3", any incoming node whose user id, taken from its id, matches a resend
     * conversation's target is pre-checked. The rows are then inserted at position and the whole
     * list is refreshed.
     */
    public void addAll(List<Node> nodeList, int position) {
        if (nodeList != null && "3".equals(selectedType)) {
            for (Node node : nodeList) {
                String useridFormTarget = MessageUtils.getUseridFormTarget(node.id);
                for (UIConversation u : RongContext.getInstance().getResendSelectCons()) {
                    if (Objects.equals(useridFormTarget, MessageUtils.getUseridFormTarget(u.getConversationTargetId()))) {
                        node.isChecked = true;
                        break;
                    }
                }
            }
        }
        datas.addAll(position, nodeList);
        notifyDataSetChanged();
    }


    /**
     * Returns the visible descendants in pre-order: each child, followed by the flattened rows of
     * any expanded sub-department. For example, children [p1, B] with B expanded to [p2] give [p1,
     * B, p2]. Any exception is printed and the rows gathered so far are returned.
     */
    private List<Node> getChildAndExpandChild(Node node) {
        List<Node> result = new ArrayList<>();
        try {
            List<Node> arrayList = node.getChildren();
            if (arrayList == null || arrayList.isEmpty()) {
                // With isDataFromServer set, the server path is used directly. The other branch
                // tries local HrmUtil data outside selection mode and falls back to the server
                // when that is empty.
                if (isDataFromServer) {
                    arrayList = getDataFromServer(node);
                } else {
                    if (!isSelectedMode) {
                        arrayList = HrmUtil.getInstance().getHrmData(node, corpid, !isOrganization, isSelectedMode);
                    }
                    if (arrayList == null || arrayList.isEmpty()) {
                        arrayList = getDataFromServer(node);
                    }
                }
                // The fetched list is cached on the node. An empty result is cached too, but the
                // isEmpty check above makes it refetch on the next call.
                node.children = arrayList;
            }
            if (arrayList != null) {
                for (Node n : arrayList) {
                    result.add(n);
                    if (n.isExpand && !n.isLeaf) {
                        result.addAll(getChildAndExpandChild(n));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a PersonNode for each "userlist" entry and then a Node for each "department" entry,
     * so people come before sub-departments. Any failure is printed and the rows parsed so far are
     * returned.
     */
    public List<Node> getDataFromServer(Node node) {
        List<Node> arrayList = new ArrayList<Node>();
        Map<String, Node> scs = null;
        try {
            if (isSelectedMode) {
                scs = HrmManager.getManager().getData();
            }
            // Default request is department children. Common-use lists ask for a group instead,
            // and non-organization lists add fetch_mine=2 for my-sub or fetch_mine=1 otherwise.
            String url = server + "/api/department/client/child?corpid=" + corpid + "&deptid=" + node.id;
            if (isCommonUse) {
                url = server + "/api/group/client/get?corpid=" + corpid + "&groupid=" + node.id;
            } else {
                if (!isOrganization) {
                    if (isMysub) {
                        url = server + "/api/department/client/child?fetch_mine=2" + "&corpid=" + corpid + "&deptid=" + node.id;
                    } else {
                        url = server + "/api/department/client/child?fetch_mine=1" + "&corpid=" + corpid + "&deptid=" + node.id;
                    }

                }
            }

            JSONObject jsonObject = null;
            // The local sync store is used when config enables sync, a sync stamp exists and the
            // list is not common-use; otherwise the request goes out over HTTP.
            if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtil.isNotEmpty(HrmUtil.getSyncHrmStamp()) && !isCommonUse) {
                if (isOrganization) {
                    jsonObject = HrmUtil.getInstance().getUsersAndDeptsByDeptId(context, node.id);
                } else {
                    if (isMysub) {
                        jsonObject = HrmUtil.getInstance().getMySubFirstTopNode(context, node.id);
                    } else {
                        jsonObject = HrmUtil.getInstance().getChildNodes(context, node.id);
                    }

                }
            } else {
                jsonObject = OkHttpHelper.getInstance(context).getAndGetJsonWithSingleHttpClient(url);
            }

            JSONArray array = ActivityUtil.getArrDataFromJson(jsonObject, "userlist");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject1 = array.getJSONObject(i);
                PersonNode qm = new PersonNode();
                qm.id = ActivityUtil.getDataFromJson(jsonObject1, "base_user_id");
                qm.parent = node;
                qm.name = ActivityUtil.getDataFromJson(jsonObject1, "base_user_name");
                String main_base_user_id = ActivityUtil.getDataFromJson(jsonObject1, "main_base_user_id");
                String main_base_user_name = ActivityUtil.getDataFromJson(jsonObject1, "main_base_user_name");

                // In selection mode, except for type "3", a main account replaces the id and name
                // so selections point at it, and the original name is kept for display.
                if (isSelectedMode && !"3".equals(selectedType) && StringUtil.isNotEmpty(main_base_user_id)) {
                    qm.id = main_base_user_id;
                    qm.realyShowName = qm.name;
                    qm.name = ActivityUtil.getDataFromJson(jsonObject1, "main_base_user_name");
                }
                qm.main_base_user_id = main_base_user_id;
                qm.main_base_user_name = main_base_user_name;

                qm.canSendMsg = ActivityUtil.canSendMsg(jsonObject1);
                qm.isLeaf = true;
                qm.corpid = corpid;
                // userId copies the id after any main-account swap.
                qm.userId = qm.id;
                qm.baseUserName = ActivityUtil.getDataFromJson(jsonObject1, "base_user_name");
                qm.position = ActivityUtil.getDataFromJson(jsonObject1, "position");
                // A missing or non-numeric "inline" becomes -1, which bindView treats as showing
                // no mobile indicator.
                qm.inline = NumberUtils.toInt(ActivityUtil.getDataFromJson(jsonObject1, "inline"), -1);
                // scs is filled above whenever selection mode is on, so people already in
                // HrmManager show as checked.
                if (isSelectedMode)
                    if (scs.containsKey(qm.id))
                        qm.isChecked = true;
                JSONObject head = null;
                String media_id = "", show_color = "", show_name = "";
                try {
                    // getJSONObject throws when "avatar" is missing. The exception is caught,
                    // leaving all three avatar fields empty, and a literal "null" media id is also
                    // turned into empty.
                    head = jsonObject1.getJSONObject("avatar");
                    if (head != null) {
                        media_id = ActivityUtil.getDataFromJson(head, "media_id");
                        if ("null".equals(media_id)) {
                            media_id = "";
                        }
                        show_color = ActivityUtil.getDataFromJson(head, "show_color");
                        show_name = ActivityUtil.getDataFromJson(head, "show_name");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                qm.media_id = media_id;
                qm.show_color = show_color;
                qm.show_name = show_name;
                qm.englishName = ActivityUtil.getDataFromJson(jsonObject1, "english_name");
                qm.telephone = ActivityUtil.getDataFromJson(jsonObject1, "telephone");
                // Type "3" matches on the raw base_user_id, which is never swapped there, against
                // the user ids of the resend conversations.
                if ("3".equals(selectedType)) {
                    String useridFormTarget = MessageUtils.getUseridFormTarget(ActivityUtil.getDataFromJson(jsonObject1, "base_user_id"));
                    for (UIConversation u : RongContext.getInstance().getResendSelectCons()) {
                        if (Objects.equals(useridFormTarget, MessageUtils.getUseridFormTarget(u.getConversationTargetId()))) {
                            qm.isChecked = true;
                            break;
                        }
                    }
                }
                arrayList.add(qm);

            }
            // Departments keep total_count as the raw string. A missing or non-numeric
            // inline_count becomes 0, and value and deptId both repeat the id.
            JSONArray deptArray = ActivityUtil.getArrDataFromJson(jsonObject, "department");
            for (int i = 0; i < deptArray.length(); i++) {
                JSONObject jsonObject1 = deptArray.getJSONObject(i);
                Node msc = new Node();
                msc.id = ActivityUtil.getDataFromJson(jsonObject1, "id");
                msc.total_count = ActivityUtil.getDataFromJson(jsonObject1, "total_count");
                msc.inline_count = NumberUtils.toInt(ActivityUtil.getDataFromJson(jsonObject1, "inline_count"), 0);
                msc.parentId = node.id;
                msc.parent = node;
                msc.name = ActivityUtil.getDataFromJson(jsonObject1, "name");

                msc.value = msc.id;
                msc.deptId = msc.value;
                msc.corpid = corpid;
                if ("3".equals(selectedType)) {
                    String useridFormTarget = MessageUtils.getUseridFormTarget(msc.id);
                    for (UIConversation u : RongContext.getInstance().getResendSelectCons()) {
                        if (Objects.equals(useridFormTarget, MessageUtils.getUseridFormTarget(u.getConversationTargetId()))) {
                            msc.isChecked = true;
                            break;
                        }
                    }
                }
                arrayList.add(msc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return arrayList;
    }

    /**
     * The second argument is a count: it removes that many rows starting at begin. For example,
     * (5, 3) removes the rows at indexes 5, 6 and 7.
     */
    protected void removeAll(int begin, int end) {
        for (int i = 0; i < end; i++) {
            datas.remove(begin);
        }
        notifyItemRangeRemoved(begin, end);
    }

    /**
     * Returns the index of the first row whose id equals con.id ignoring case, or -1 when none
     * matches. con.id must not be null.
     */
    protected int getCurrentPosition(Node con) {
        for (int i = 0; i < datas.size(); i++) {
            Node node = datas.get(i);
            if (con.id.equalsIgnoreCase(node.id)) {
                return i;
            }
        }
        return -1;
    }

    //选中或者取消
    private void onChange() {
        // Reports HrmManager's current count to the selection listener.
        if (addressSelectedChangeListener != null) {
            addressSelectedChangeListener.changed(HrmManager.getManager().getSelectCount());
        }
    }

    /**
     * Removes the node's cached children and all their descendants from datas, ignoring any that
     * are not shown. Descendants keep their isExpand flags, so expanding the parent later brings
     * back their expanded sub-trees.
     */
    private void removeAllChild(Node node) {
        List<Node> nodes = node.getChildren();
        if (nodes != null) {
            datas.removeAll(nodes);
            for (Node n : nodes) {
                removeAllChild(n);
            }
        }
    }

}
