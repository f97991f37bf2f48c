/*
 * Builds a new group conversation from a set of chosen members and sends the create request
 * through RongIM. `onViewCreated` calls `notifyDataFromHrm`, which rebuilds working copies of the
 * member map and the grid list on a background task. Its callback publishes the copies, then
 * `iniView` binds the widgets and grid and `requestImgFromServer` may fetch a server-generated
 * group avatar. `selectedDatas` holds every member, while `groupData` holds a short preview ending
 * in two placeholder tiles, for add and delete, that the adapter and the click handler find by
 * position. Widget fields are bound lazily in `iniView`, so click and result handling assume it
 * has already run at least once.
 */
package com.talrilia.imkit.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IosDialog;
import com.zalmevel.platform.xmpp.iq.SetEncrptyGroupIQ;
import com.talrilia.common.CameraTool;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.activity.SetSeeHistoryCountActivity;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Acts as its own click listener: every clickable widget registered in iniView routes to the
 * single onClick, which dispatches on the view id.
 */
public class CreateDiscussionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Takes no arguments; the server address is read from the host activity's intent in
     * onCreateView instead.
     */
    public static final BaseFragment newInstance() {
        return new CreateDiscussionFragment();
    }

    /**
     * Every selected member keyed by id; LinkedHashMap keeps insertion order, which fixes the
     * order of the default title, the preview fill and the userIds sent on create. The same map
     * object is handed to the create-group setting listener on add/remove clicks.
     */
    public LinkedHashMap<String, Node> selectedDatas = new LinkedHashMap<>();
    private ListMemberAdapter listMemberAdapter;

    /**
     * The list the grid adapter reads. Its last two entries are placeholder nodes for the add and
     * delete tiles, so real members sit at indices 0 to size-3.
     */
    private ArrayList<Node> groupData = new ArrayList<Node>();
    /**
     * Result of the last background rebuild; iniView copies it into groupData before creating the
     * adapter.
     */
    private ArrayList<Node> groupDataTemp = new ArrayList<Node>();

    /**
     * Base URL for the avatar and media requests, taken from the intent's "server" query parameter
     * or, when that is empty, the current service URL.
     */
    private String server;
    private Activity activity;
    private String title;
    private String ADD_MEMBER = "add";
    private String DELETE_MEMBER = "delete";
    private EditText tv_dis_title;
    private TextView tv_name_tip;
    private TextView tv_members;
    private TextView create_discussion;
    private View view;

    private View ll_encrypte;
    private CheckBox encrpty_checkBox;

    private View rl_seeHistory;
    private TextView tv_msg_count_tip;
    private CheckBox checkBox;
    private LinearLayout rl_set_seeCount;
    private List<String> seeHistoryCount;
    /**
     * Chosen count of earlier messages that new members may see, kept as a string; "-1" selects
     * the all-history text. It stays null until the first iniView pass.
     */
    private String showItem;

    private RelativeLayout set_group_msg_read; // 设置群聊已读
    private CheckBox cb_msg_read;

    private AsyncImageView iv_group_icon;
    /**
     * Media id of an icon picked by the user. Once it is non-empty, requestImgFromServer stops
     * generating avatars and create uses it.
     */
    private String newIconId;
    private TextView tv_discussion_total;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view inflated on an earlier call, which keeps the typed title and checkbox
        // states. It is first detached from its old parent because a view can only have one
        // parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        this.view = inflater.inflate(R.layout.rc_create_discussion_layout, null);

        if (this.getActivity() != null) {
            activity = this.getActivity();
            Intent intent = this.getActivity().getIntent();
            // The server is read only when the intent carries a data URI; the explicit query
            // parameter takes priority over the context's current service URL.
            if (intent.getData() != null) {
                server = intent.getData().getQueryParameter("server");
                try {
                    if (StringUtil.isEmpty(server))
                        server = RongContext.getInstance().getCurrentServiceUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load: with isAdd true and no deletions, the shared selection is pulled into the
        // member map and the current user is added.
        notifyDataFromHrm(null, true);
    }

    /**
     * With isAdd true, a non-empty shared selection replaces all members, the current user is
     * ensured, and new picks are appended. Otherwise each node in deleteDatas is removed and the
     * preview is topped up. In both cases the two placeholder tiles are re-appended at the end.
     */
    public void notifyDataFromHrm(final ArrayList<Node> deleteDatas, final Boolean isAdd) {
        // The refresh works on copies taken here on the UI thread, which are published back in the
        // callback, so the shared fields are only changed on the UI thread.
        final LinkedHashMap<String, Node> selectedWork = new LinkedHashMap<>(selectedDatas);
        // ArrayList.clone is shallow: the list is new but the Node objects are shared with
        // groupData.
        final ArrayList<Node> groupDataWork = (ArrayList<Node>) groupData.clone();
        EMobileTask.doAsync(getActivity(), null, null, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                try {
                    // Local copies of the fields of the same names, published in the callback.
                    ArrayList<Node> groupDataTemp = groupDataWork;
                    LinkedHashMap<String, Node> selectedDatas = selectedWork;

                    // drop the trailing add/delete placeholder nodes
                    if (groupDataTemp.size() >= 3) {
                        // On the very first call the list is empty, so nothing is removed here.
                        groupDataTemp.remove(groupDataTemp.size() - 1);
                        groupDataTemp.remove(groupDataTemp.size() - 1);
                    }
                    if (isAdd) {
                        Map<String, Node> addData = HrmManager.getManager().getData();
                        // An empty shared selection keeps the previous members and preview, so a
                        // refresh with no new picks does not wipe the screen.
                        if (addData.size() > 0) {
                            selectedDatas.clear();//重新保存添加数据
                            groupDataTemp.clear();

                        }
                        try {
                            // The current user is inserted before the picks, so they lead the map,
                            // the preview and the generated title. Any failure reading the config
                            // is caught so the picks still load.
                            String myUserid = WeaverApplication.config.contacts.userId;
                            if (!selectedDatas.containsKey(myUserid)) {
                                PersonNode myData = new PersonNode();
                                myData.id = myUserid;
                                myData.baseUserId = myUserid;
                                myData.userId = myUserid;
                                myData.baseUserName = WeaverApplication.config.contacts.userName;
                                myData.userName = WeaverApplication.config.contacts.userName;
                                myData.name = WeaverApplication.config.contacts.userName;

                                String avatar = WeaverApplication.config.contacts.avatar;
                                if (StringUtil.isNotEmpty(avatar)) {
                                    // The avatar setting is a JSON string: a media_id gives a
                                    // photo, otherwise show_name and show_color feed the text
                                    // badge drawn by the adapter.
                                    JSONObject avatarObj = new JSONObject(avatar);
                                    String media_id = ActivityUtil.getDataFromJson(avatarObj, "media_id");
                                    if (StringUtil.isNotEmpty(media_id)) {
                                        myData.media_id = media_id;
                                    } else {
                                        myData.show_name = ActivityUtil.getDataFromJson(avatarObj, "show_name");
                                        myData.show_color = ActivityUtil.getDataFromJson(avatarObj, "show_color");
                                    }
                                }
                                selectedDatas.put(myUserid, myData);
                                groupDataTemp.add(myData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Ids already in the map are skipped, so repeat picks collapse. The
                        // preview stops growing at five while the map keeps everyone: for example,
                        // the current user plus eight picks gives a map of 9 and a preview of 5.
                        for (Map.Entry<String, Node> node : addData.entrySet()) {
                            String id = node.getKey();
                            if (!selectedDatas.containsKey(id)) {
                                selectedDatas.put(id, node.getValue());
                                if (groupDataTemp.size() < 5) {
                                    groupDataTemp.add(node.getValue());
                                }
                            }
                        }
                    } else if (deleteDatas != null) {
                        // Preview removal matches ids exactly, with the last match winning. Map
                        // removal compares user ids extracted by MessageUtils.getUseridFormTarget
                        // and removes only the first match. The node is also dropped from the
                        // shared selection so a later add-refresh cannot bring it back.
                        for (Node deNode : deleteDatas) {

                            int index = -1;
                            for (int i = 0; i < groupDataTemp.size(); i++) {
                                if (groupDataTemp.get(i).id.equals(deNode.id)) {
                                    index = i;
                                }

                            }
                            if (index > -1) {
                                groupDataTemp.remove(index);
                            }
                            Iterator<Map.Entry<String, Node>> iterator = selectedDatas.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, Node> entry = iterator.next();
                                String selectedId = entry.getKey();
                                String u1 = MessageUtils.getUseridFormTarget(selectedId);
                                String u2 = MessageUtils.getUseridFormTarget(deNode.id);
                                if (u1.equals(u2)) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            try {
                                HrmManager.getManager().getData().remove(deNode.id);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Refills the preview from the map in insertion order until it holds five,
                        // skipping nodes the list already contains.
                        if (groupDataTemp.size() < 5) {
                            for (Map.Entry<String, Node> node : selectedDatas.entrySet()) {
                                if (groupDataTemp.size() < 5) {
                                    if (!groupDataTemp.contains(node.getValue())) {
                                        groupDataTemp.add(node.getValue());
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    // Two bare Node placeholders; position alone decides which tile is which, with
                    // add at the last index and delete at the second-to-last. Both must stay at
                    // the end of the list.
                    Node addHeadImageNode = new Node();
                    Node deleteHeadImageNode = new Node();
                    groupDataTemp.add(addHeadImageNode);
                    groupDataTemp.add(deleteHeadImageNode);
                } catch (Exception e) {
                    // The callback below still runs and publishes the copies in whatever state
                    // they reached.
                    e.printStackTrace();
                }

                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                // The map is cleared and refilled rather than replaced, so references to this map
                // held elsewhere, such as by the setting listener, see the new content.
                selectedDatas.clear();
                selectedDatas.putAll(selectedWork);
                groupDataTemp = groupDataWork;
                // iniView copies the published list into groupData and rebuilds the grid.
                // requestImgFromServer then asks for an avatar only if the member ids changed.
                iniView(view);
                requestImgFromServer();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception exception) {

            }
        });
    }

    /**
     * Widget lookups, fixed texts and listeners are guarded by null checks so they happen once.
     * The history row, title, total, read-status row and grid adapter are recomputed on every
     * call.
     */
    private void iniView(View view) {
        if (tv_dis_title == null)
            tv_dis_title = view.findViewById(R.id.tv_dis_title);
        if (tv_name_tip == null) {
            tv_name_tip = view.findViewById(R.id.tv_name_tip);
            tv_name_tip.setText(LanguageUtil.getText(activity, "discuss_name"));
        }
        if (tv_members == null) {
            tv_members = view.findViewById(R.id.tv_members);
            tv_members.setText(LanguageUtil.getText(activity, "groups_member"));
        }

        if (create_discussion == null) {
            create_discussion = view.findViewById(R.id.create_discussion);
            create_discussion.setText(LanguageUtil.getText(activity, "create_all"));
        }

        if (checkBox == null) {
            checkBox = view.findViewById(R.id.checkBox);
            checkBox.setOnClickListener(this);
        }

        if (ll_encrypte == null) {
            ll_encrypte = view.findViewById(R.id.ll_encrypte);
            // The encryption option is shown only when the config exists and enables auth
            // encryption.
            if (WeaverApplication.config != null && WeaverApplication.config.enAbleAuthEncrpty) {
                ll_encrypte.setVisibility(View.VISIBLE);
            } else {
                ll_encrypte.setVisibility(View.GONE);
            }
        }

        if (encrpty_checkBox == null) {
            encrpty_checkBox = view.findViewById(R.id.cb_encrypte);
            encrpty_checkBox.setOnClickListener(this);
        }

        if (rl_seeHistory == null) {
            rl_seeHistory = view.findViewById(R.id.rl_seeHistory);
        }
        if (tv_msg_count_tip == null) {
            tv_msg_count_tip = view.findViewById(R.id.tv_msg_count_tip);
        }
        if (rl_set_seeCount == null) {
            rl_set_seeCount = view.findViewById(R.id.rl_set_seeCount);
            rl_set_seeCount.setOnClickListener(this);
        }
        TextView tv_msg_count = view.findViewById(R.id.tv_msg_count);
        tv_msg_count.setText(LanguageUtil.getText(activity, "new_member_look_message"));
        // The allowed history counts decide the rows: a null or empty list, or a single "0", hides
        // both the toggle row and the count row.
        seeHistoryCount = MessageUtils.getSeeHistoryCount();
        if (seeHistoryCount == null || seeHistoryCount.isEmpty()) {
            rl_seeHistory.setVisibility(View.GONE);
            rl_set_seeCount.setVisibility(View.GONE);
        } else {
            // A null showItem marks the first pass: it defaults to the first option and the box is
            // checked. Later passes keep the user's choice and the box state.
            boolean firstSeeHistory = showItem == null;
            if (firstSeeHistory) {
                showItem = seeHistoryCount.get(0);
            }
            if (seeHistoryCount.size() == 1 && "0".equals(seeHistoryCount.get(0))) {
                rl_seeHistory.setVisibility(View.GONE);
                rl_set_seeCount.setVisibility(View.GONE);
            } else {
                rl_seeHistory.setVisibility(View.VISIBLE);
                if (firstSeeHistory) {
                    checkBox.setChecked(true);
                }
                rl_set_seeCount.setVisibility(checkBox.isChecked() ? View.VISIBLE : View.GONE);
                // "-1" shows the all-history text; any other value is placed between the before
                // and end texts, e.g. 50 gives "<before> 50 <end>".
                if ("-1".equals(showItem)) {
                    tv_msg_count_tip.setText(LanguageUtil.getText(activity, "group_see_history_all") );
                } else {
                    tv_msg_count_tip.setText(LanguageUtil.getText(activity, "group_see_history_before") + " " + showItem + " " + LanguageUtil.getText(activity, "group_see_history_end"));
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        Iterator iter = selectedDatas.values().iterator();
        while (iter.hasNext()) {
            Node node = (Node) iter.next();
            // When a node has an empty name, baseUserName is used, which casts the node to
            // PersonNode.
            String name = StringUtil.isNotEmpty(node.name) ? node.name : ((PersonNode) node).baseUserName;
            builder.append(name + ",");
        }
        // only overwrite the title when empty or still the generated one
        if (tv_dis_title.getText() == null || !StringUtil.isNotEmpty(tv_dis_title.getText().toString())) {
            setDiscussionTitle(builder);
        } else if (tv_dis_title.getText().toString().equals(titleCache)) {
            setDiscussionTitle(builder);
        }

        if (iv_group_icon == null) {
            iv_group_icon = view.findViewById(R.id.iv_group_icon);
            iv_group_icon.setOnClickListener(this);
        }
        create_discussion.setOnClickListener(this);
        if (tv_discussion_total == null) {
            tv_discussion_total = view.findViewById(R.id.tv_discussion_total);
        }
        // Counts every selected member, including the current user, not just the five in the
        // preview.
        tv_discussion_total.setText(selectedDatas.size() + " "+ LanguageUtil.getText(activity, "person"));

        initGroupMsgRead(view);
        GridView gr_member = view.findViewById(R.id.gr_member);
        // The adapter works on a copy of the rebuilt list and is recreated on each call, so the
        // grid and groupData stay in step.
        groupData = (ArrayList<Node>) groupDataTemp.clone();
        listMemberAdapter = new ListMemberAdapter();
        gr_member.setAdapter(listMemberAdapter);
        gr_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Both tiles defer to the create-group setting listener, which receives the live
                // selectedDatas map. When it returns true, the read-status row and the generated
                // avatar are refreshed against the current selection.
                if (position == groupData.size() - 1) {// 添加
                    if (RongContext.getInstance().getmCreateGroupSettingListener() != null) {
                        if (RongContext.getInstance().getmCreateGroupSettingListener().onCreateGroupAddMemberClick(getActivity(), selectedDatas)) {
                            updateGroupMsgRead();
                            requestImgFromServer();
                        }
                    }

                } else if (position == groupData.size() - 2) {// 删除
                    if (RongContext.getInstance().getmCreateGroupSettingListener() != null) {
                        if (RongContext.getInstance().getmCreateGroupSettingListener().onCreateGroupRemoveMemberClick(getActivity(), selectedDatas)) {
                            updateGroupMsgRead();
                            requestImgFromServer();
                        }
                    }
                }
            }
        });
    }

    /**
     * Drops the trailing comma, so "Ann,Bob," becomes "Ann,Bob". An empty builder makes
     * substring(0, -1) throw; the exception is caught, title stays null, and the default group
     * text is used. A 45-character result is cut to its first 39 characters. The cursor is moved
     * to the end and the shown text is cached as titleCache.
     */
    private void setDiscussionTitle(StringBuilder builder) {
        String title = null;
        try {
            title = builder.substring(0, builder.toString().length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(title) && title.length() > 40) {
            String settitle = title.substring(0, 39);
            tv_dis_title.setText(settitle);
            tv_dis_title.setSelection(settitle.length());
        } else {
            if (TextUtils.isEmpty(title)) {
                title = LanguageUtil.getText(activity, "wei_xin_group");
            }
            tv_dis_title.setText(title);
            tv_dis_title.setSelection(title.length());
        }
        titleCache = tv_dis_title.getText().toString();
    }

    /**
     * Looks up the read-status row and checkbox again on every iniView call, then applies the
     * visibility rule.
     */
    private void initGroupMsgRead(View view) {
        set_group_msg_read = view.findViewById(R.id.rl_set_group_msg_read);
        TextView textView = view.findViewById(R.id.rc_msg_read_title);
        textView.setText(LanguageUtil.getText(getActivity(),"open_group_msg_read_status"));
        cb_msg_read = view.findViewById(R.id.cb_msg_read);
        updateGroupMsgRead();
    }

    /**
     * The row is shown only when Constants.read_state is on, the limit is not -1, and the member
     * count is within the limit; with a limit of 100 and 120 members it is hidden. The box is
     * reset to checked on every call.
     */
    private void updateGroupMsgRead() {
        int readStateLimit = RongContext.getInstance().getReadStateLimit();
        if (Constants.read_state && readStateLimit != -1
                && selectedDatas.size() <= readStateLimit) {
            set_group_msg_read.setVisibility(View.VISIBLE);
        } else {
            set_group_msg_read.setVisibility(View.GONE);
        }
        cb_msg_read.setChecked(true);
    }

    /**
     * Comma-joined ids sent in the last avatar request; a repeat with the same ids is skipped.
     */
    private String lastUserIds = "";
    /**
     * Media id returned by the avatar-generation request; create uses it only when no icon was
     * picked.
     */
    private String generateIconId = "";
    /**
     * Last title produced by setDiscussionTitle, used to tell a generated title from a typed one.
     */
    private String titleCache = null;
    /**
     * Stops when the user has picked an icon, when the list has fewer than three entries (no real
     * member besides the two tiles), or when the ids match the last request. lastUserIds is
     * updated before the request, so a failed request is not retried for the same ids.
     */
    private void requestImgFromServer() {
        if(!TextUtils.isEmpty(newIconId))
            return;
        if (groupData == null || groupData.size() < 3)
            return;

        final String userIds = getGroupMenberid();
        if(lastUserIds.equals(userIds))
            return;

        lastUserIds = userIds;
        EMobileTask.doAsync(this.getActivity(), null, null, new Callable<String>() {

            @Override
            public String call() throws Exception {
                // Asks the server to build an avatar for these user ids and returns the "media_id"
                // field of the JSON reply to the callback.
                String url = server + "/api/media/avatar/create?userids=" + userIds;
                Log.d("ryt", "userIds = " + url);
                JSONObject result = OkHttpHelper.getInstance(activity).getAndGetJson(url);
                return ActivityUtil.getDataFromJson(result, "media_id");
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String s) {
                // An empty reply is ignored. Otherwise the id is stored and shown through
                // updateChatIcon type 1, which loads it as a server media URL.
                if (!TextUtils.isEmpty(s)) {
                    generateIconId = s;
                    updateChatIcon(s, null, 1);

                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception exception) {

            }
        });
    }

    // ids of up to the first four members, comma separated
    private String getGroupMenberid(){
        // The loop stops before the two tiles and at index 3. The last id gets no comma: with 5
        // members (size 7) it yields "a,b,c,d", and with 2 members (size 4) it stops at i = size-3
        // and yields "a,b".
        String menberStr = "";
        int size = groupData.size();
        for (int i = 0; i < size - 2 && i <= 3; i++) {
            if(i!=3 && i!=size-3){
                menberStr += groupData.get(i).id+",";
            }else{
                menberStr += groupData.get(i).id;
            }
        }
        return menberStr;
    }

    /**
     * Holds a recycled row's child views so getView does not look them up again.
     */
    class ViewHolder {
        AsyncImageView ivHeader;
        RoundText head_text;
        TextView tv_name;
    }

    /**
     * Reads groupData directly, so it must be recreated whenever groupData is replaced, as iniView
     * does.
     */
    class ListMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groupData.size();
        }

        @Override
        public Object getItem(int position) {
            return groupData.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(CreateDiscussionFragment.this.getActivity(), R.layout.person_item, null);
                holder.ivHeader = view.findViewById(R.id.ivHeader);
                holder.head_text = view.findViewById(R.id.head_text);
                holder.tv_name = view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The last two positions draw the add and delete icons. Every other position shows the
            // member's name with either a photo or a text badge.
            Node node = groupData.get(position);
            if (position == (groupData.size() - 1)) {
                holder.ivHeader.setVisibility(View.VISIBLE);
                holder.head_text.setVisibility(View.GONE);
                holder.ivHeader.setImageResource(R.drawable.chat_btn_add_press);
            } else if (position == (groupData.size() - 2)) {
                holder.ivHeader.setVisibility(View.VISIBLE);
                holder.head_text.setVisibility(View.GONE);
                holder.ivHeader.setImageResource(R.drawable.delete_member_gray);
            } else {
                holder.tv_name.setText(node.name);
                if (StringUtil.isNotEmpty(node.media_id)) {
                    holder.head_text.setVisibility(View.GONE);
                    holder.ivHeader.setVisibility(View.VISIBLE);
                    String url;
                    // A media_id that already starts with "http" is used as the URL; otherwise it
                    // is turned into a media request on the server.
                    if (node.media_id.startsWith("http"))
                        url = node.media_id;
                    else
                        url = server + "/api/media/get?media_id=" + node.media_id;
                    holder.ivHeader.setAvatar(url, R.drawable.rc_default_portrait);
                } else {
                    holder.head_text.setVisibility(View.VISIBLE);
                    holder.ivHeader.setVisibility(View.GONE);
                    // Names longer than two characters show only their last two, so "abcd" shows
                    // "cd"; shorter names are shown whole.
                    if (StringUtil.isNotEmpty(node.show_name) && node.show_name.length() > 2) {
                        String headText = node.show_name.substring(node.show_name.length() - 2, node.show_name.length());
                        holder.head_text.setText(headText);
                    } else {
                        holder.head_text.setText(node.show_name);
                    }
                    holder.head_text.setBackgroundColor(node.show_color);
                }
            }
            return view;
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id.
            return position;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_set_seeCount) {// 查看历史消息
            Intent intent = new Intent(activity, SetSeeHistoryCountActivity.class);
            intent.putExtra("seeHistory_count", showItem);
            // Request code 110 is matched in onActivityResult, which expects result code 111 with
            // a "select_count" extra.
            startActivityForResult(intent, 110);
        } else if (v.getId() == R.id.checkBox) {
            // The checkbox has already toggled itself by the time the click arrives; this branch
            // only syncs the count row's visibility to the new state.
            if (checkBox.isChecked()) {
                checkBox.setChecked(true);
                rl_set_seeCount.setVisibility(View.VISIBLE);
            } else {
                checkBox.setChecked(false);
                rl_set_seeCount.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.cb_encrypte) {
            if (encrpty_checkBox.isChecked()) {
                encrpty_checkBox.setChecked(true);
            } else {
                encrpty_checkBox.setChecked(false);
            }
        } else if (v.getId() == R.id.create_discussion) {
            // The type follows the encryption checkbox. When the config enables auth encryption
            // and encryption is chosen, creation waits for requestGroupEncrptyAuthWeb to report
            // true; an error creates nothing.
            SetEncrptyGroupIQ.GroupEncrptyType encrptyString = SetEncrptyGroupIQ.GroupEncrptyType.UNENCRPTY_GROUP;
            if (encrpty_checkBox.isChecked()) {
                encrptyString = SetEncrptyGroupIQ.GroupEncrptyType.ENCRPTY_GROUP;
            }
            final SetEncrptyGroupIQ.GroupEncrptyType finalEncrptyString = encrptyString;
            if (WeaverApplication.config != null
                    && WeaverApplication.config.enAbleAuthEncrpty
                    && SetEncrptyGroupIQ.GroupEncrptyType.ENCRPTY_GROUP == encrptyString) {
                MessageUtils.requestGroupEncrptyAuthWeb(activity, "CREATE_ENCRPTY_GROUP", new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            initCreateDiscussionMethod(finalEncrptyString);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            } else {
                initCreateDiscussionMethod(encrptyString);
            }

        } else if (v.getId() == R.id.iv_group_icon) {
            // A bottom sheet with album (1) and camera (2); the numbers are the ids passed back to
            // onClickItem.
            IosDialog dialog = new IosDialog(getContext()).builder();
            SheetItem album = new SheetItem(LanguageUtil.getText(activity, "album"), "", 1);
            SheetItem camera = new SheetItem(LanguageUtil.getText(activity, "camera_capture_btn"), "", 2);
            List<SheetItem> sheetItems = new ArrayList<SheetItem>();
            sheetItems.add(album);
            sheetItems.add(camera);
            dialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int which) {
                    switch (which) {
                        case 1:
                            // The colors fall back to 0 if the menu manager throws. The font size
                            // comes from the "currentIndex" preference, default 1, and only one
                            // image can be selected.
                            int backGroundColor = 0;
                            try {
                                backGroundColor = TopMenuManager.getManager().getBackGroundColor();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            boolean isNoScreen = WeaverApplication.config != null
                                    && WeaverApplication.config.and_no_screenshot;
                            int titleColor = 0;
                            try {
                                titleColor = TopMenuManager.getManager().getTitleColor();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                PictureSelector.create(getActivity())
                                        .openGallery(PictureMimeType.ofImage())
                                        .selectionMode(PictureConfig.SINGLE)
                                        .setNoScreen(isNoScreen)
                                        .setStatusBarColorPrimaryDark(backGroundColor)
                                        .setTitleTextColor(titleColor)
                                        .setFontSizeStyle(WeaverApplication.mPref.getInt("currentIndex", 1))
                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            // The permission message puts the app name into the localized text;
                            // the camera is not started unless the permission is held.
                            String perMessage = String.format(LanguageUtil.getText(activity, "no_cammer_permission1"), LanguageUtil.getText(activity, "app_name"));
                            if (!ActivityUtil.hasPermission(getActivity(), Manifest.permission.CAMERA, perMessage)) {
                                return;
                            }
                            CameraTool cameraTool = CameraTool.getInstance(getActivity());
                            cameraTool.setUseTimeName(true);
                            cameraTool.takePicture();
                            break;
                        default:
                            break;
                    }
                }
            });
            dialog.show();

        }
    }

    /**
     * Shows a loading dialog, then derives the name, member ids, icon, history count and read
     * flag, checks the member-count limits, and calls createDiscussionChat. Every exit path,
     * including the callbacks, dismisses the dialog.
     */
    private void initCreateDiscussionMethod(SetEncrptyGroupIQ.GroupEncrptyType encrptyString) {
        final Dialog loadDialog = ActivityUtil.createLoadingDialog(getActivity(), LanguageUtil.getText(activity, "being_processed_please_wait"));
        loadDialog.show();

        try {

            final String finalGroupName;
            if (tv_dis_title != null) {
                CharSequence groupName = tv_dis_title.getText();
                // An empty title falls back to joining the names of the preview nodes in
                // groupData, without separators and skipping empty names, rather than all selected
                // members.
                if (TextUtils.isEmpty(groupName)) {
                    StringBuffer sb = new StringBuffer();
                    for (Node node : this.groupData) {
                        String name = node.name;
                        if (StringUtil.isNotEmpty(name)) {
                            sb.append(name);
                        }
                    }
                    finalGroupName = sb.toString();
                } else {
                    finalGroupName = groupName.toString();
                }
            } else {
                finalGroupName = null;
            }

            List<String> userIds = new ArrayList<>();
            // Each member id gets "|" plus the stored "ryudid" value, which is an empty string
            // when unset.
            String udid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            Iterator<Node> iter = this.selectedDatas.values().iterator();
            while (iter.hasNext()) {
                Node node = iter.next();
                userIds.add(node.id + "|" + udid);
            }
            // The count includes the current user, so the current user plus one pick (2) is
            // rejected.
            if (userIds.size() < 3) {

                Toast.makeText(getActivity(), LanguageUtil.getText(getActivity(), "create_discuss_hint"), Toast.LENGTH_SHORT).show();
                loadDialog.dismiss();
                return;

            }

            // Constants.group_limit is parsed as an int and falls back to 500 when it is not a
            // number.
            int group_limit = NumberUtils.toInt(Constants.group_limit, 500);
            if (userIds.size() > group_limit) {

                Toast.makeText(getActivity(), LanguageUtil.getText(activity, "out_of_members"), Toast.LENGTH_SHORT).show();
                loadDialog.dismiss();
                return;

            }
            String icon;
            if (!TextUtils.isEmpty(newIconId)) {
                icon = newIconId;
            } else {
                icon = generateIconId;
            }

            // Sends "0" unless the history row is visible and checked, in which case the chosen
            // count is sent.
            String seeCount = "0";
            if (rl_seeHistory.getVisibility() == View.VISIBLE) {
                if (checkBox.isChecked()) {// 查看历史消息
                    seeCount = showItem;
                }
            }

            // "true" only when the read limit is active (not -1) and the box is unchecked or the
            // row is hidden. With a limit of 100 and 150 members the row is hidden, so "true" is
            // sent; with a limit of -1, "false" is sent.
            String readStatus = "false";
            if ((!cb_msg_read.isChecked() || set_group_msg_read.getVisibility() == View.GONE)
                    && RongContext.getInstance().getReadStateLimit() != -1) {
                readStatus = "true";
            }

            if (ResendListActivity.createDiscussionMap != null) {
                // When the shared createDiscussionMap exists, the overload with a leading false is
                // used, and on success the new target id, the title and, for encrypted groups, an
                // "encrpty_true" flag are written into that map before the activity finishes.
                RongIM.getInstance().createDiscussionChat(false, activity, userIds, seeCount, finalGroupName, icon, "fales", readStatus, encrptyString, new RongIMClient.CreateDiscussionCallback() {

                    @Override
                    public void onSuccess(String s) {
                        loadDialog.dismiss();

                        Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_success"), Toast.LENGTH_SHORT).show();

                        ResendListActivity.createDiscussionMap.put("targetId", s);
                        ResendListActivity.createDiscussionMap.put("conversation_title", finalGroupName);
                        if (encrptyString != SetEncrptyGroupIQ.GroupEncrptyType.UNENCRPTY_GROUP) {
                            ResendListActivity.createDiscussionMap.put("encrpty_true", "1");
                        }
                        getActivity().finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        loadDialog.dismiss();
                        Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_failure"), Toast.LENGTH_SHORT).show();
                    }
                });

            } else {


                RongIM.getInstance().createDiscussionChat(activity, userIds, seeCount, finalGroupName, icon, "fales", readStatus, encrptyString, new RongIMClient.CreateDiscussionCallback() {

                    @Override
                    public void onSuccess(String s) {

                        try {
                            // The dialog is dismissed only if it is still showing and the activity
                            // is not finishing or destroyed.
                            if (loadDialog != null && loadDialog.isShowing() && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_success"), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        loadDialog.dismiss();
                        Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_failure"), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } catch (Exception e) {
            // A failure while building the request clears the dialog and shows the same failure
            // toast as a server error.
            e.printStackTrace();
            loadDialog.dismiss();
            Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_failure"), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onBackPressed() {
        try {
            // Empties the shared selection, so the next create screen does not start with these
            // picks.
            HrmManager.getManager().getData().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MessageUtils.REQUEST_CODE_ENCRPTY_AUTH) {
            // Only the first entry of the auth cache is read. A non-empty value starts creation
            // with the type taken from the encryption checkbox.
            Map<String, String> map = WeaverApplication.application.AUTH_USER_CACHE;
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            String authString = null;
            if (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                authString = next.getValue();
            }
            if (StringUtil.isNotEmpty(authString)) {
                SetEncrptyGroupIQ.GroupEncrptyType encrptyString = SetEncrptyGroupIQ.GroupEncrptyType.UNENCRPTY_GROUP;
                if (encrpty_checkBox.isChecked()) {
                    encrptyString = SetEncrptyGroupIQ.GroupEncrptyType.ENCRPTY_GROUP;
                }
                initCreateDiscussionMethod(encrptyString);
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 2020) {

            if (data != null) {
                try {
                    // The member screen returns the removed nodes under "deleteDatas", which run
                    // through the delete path of notifyDataFromHrm.
                    ArrayList<Node> deleteDatas = (ArrayList<Node>) data.getSerializableExtra("deleteDatas");
                    notifyDataFromHrm(deleteDatas, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 110 && resultCode == 111 && data != null) {
            String select_count = data.getStringExtra("select_count");
            if (StringUtil.isNotEmpty(select_count)) {
                // Stores the new count, checks the history box and rewrites the tip with the same
                // all-history or before/end wording as iniView.
                showItem = select_count;
                checkBox.setChecked(true);
                if ("-1".equals(showItem)) {
                    tv_msg_count_tip.setText(LanguageUtil.getText(activity, "group_see_history_all"));
                } else {
                    tv_msg_count_tip.setText(LanguageUtil.getText(activity, "group_see_history_before") + " " + select_count + " " + LanguageUtil.getText(activity, "group_see_history_end"));
                }
            }
        }

    }

    @Override
    public void onRestoreUI() {

    }


    /**
     * Type 0 shows a local file and, when s is non-empty, stores it as newIconId, which stops
     * further avatar generation. Type 1 shows a server media id without touching newIconId. Any
     * other type does nothing.
     */
    public void updateChatIcon(String s, String path, int type) {
        switch (type) {
            case 0:
                try {
                    if (iv_group_icon != null) {
                        iv_group_icon.setAvatar("file://" + path, R.drawable.rc_default_group_portrait);
                    }
                    if (StringUtil.isNotEmpty(s)) {
                        newIconId = s;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                try {
                    if (iv_group_icon != null) {
                        String url = null;
                        url = server + "/api/media/get?media_id=" + s;
                        iv_group_icon.setAvatar(url, R.drawable.rc_default_group_portrait);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
