/*
 * Shows and edits the settings of one chat: a discussion group or a private chat, chosen by the
 * "conversationType" extra, with a different layout for each. For a discussion, initView wires the
 * views, then initData fetches the discussion, moves the creator and admins to the front of the
 * member list and loads user data in the background. Its callback fills userInfoMap and groupData
 * and attaches ListMemberAdapter. Taps start child screens, mostly for a result, and
 * onActivityResult writes the outcome back into the shared fields memberIdList, memberNameList,
 * userInfoMap and groupData. initView must run before initData, because initData uses views that
 * initView looks up.
 */
package weaver.fw.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.ColorPickActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IosDialog;
import com.zalmevel.platform.widget.WaterLinelayout;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.common.CameraTool;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ConversationSetFileActivity;
import com.talrilia.imkit.activity.ConversationSetPictureActivity;
import com.talrilia.imkit.activity.ConversationSetSearchActivity;
import com.talrilia.imkit.activity.DiscussionFlagActivity;
import com.talrilia.imkit.activity.DiscussionTitleActivity;
import com.talrilia.imkit.activity.MessageSearchActivity;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.imkit.widget.AlertEditeDialog;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.message.CustomShareMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.request.CommonMessageRequest;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.view.ConnerDrawImageView;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/*
 * 描述:会话设置  
 */

public class ConversationSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Exists only in the discussion layout and stays null for private chats. initCreatorViews
     * shows it only to the creator, and only when the config flag create_wx_group is set.
     */
    private RelativeLayout rl_group2weichat;
    /**
     * Assigned only in the discussion branch of initView, which is why updateAddAndShareView
     * null-checks both before changing their visibility.
     */
    private View rl_group_qrcode, rl_group_share;
    /**
     * Backing list of ListMemberAdapter. It holds up to five member ids for a creator or admin, or
     * six for others, followed by the ADD_MEMBER and DELETE_MEMBER sentinels where they apply. It
     * is rebuilt in place, so the adapter must be notified after each rebuild.
     */
    private List<String> groupData = new ArrayList<String>();
    /**
     * Full member id list with the creator first and then the admins. It is set on the background
     * callable in initData and changed by the add and delete results. It is passed to child
     * screens as an ArrayList extra through a cast.
     */
    private List<String> memberIdList;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ListMemberAdapter listMemberAdapter;
    private GridView gridView;
    /**
     * Decoded from the int extra "conversationType", with 0 when the extra is missing. It selects
     * the layout, the initView branch and the handling of picker results.
     */
    private Conversation.ConversationType type;
    /**
     * real_targetId replaces targetId for the picture, file, link and search screens, but only
     * when a private chat is flagged isencrpty and real_targetId is not empty.
     */
    private String targetId, title, real_targetId;
    /**
     * Sentinel strings stored in groupData next to real member ids. The adapter and itemClick
     * compare each tile's tag against them to draw and handle the add and delete buttons instead
     * of a member.
     */
    private String ADD_MEMBER = "add";
    private String DELETE_MEMBER = "delete";
    /**
     * Set from the server result in initData and overwritten from the discussion cache by
     * updateAddAndShareView. It can be null, so readers such as rl_dis_title's handler check for
     * null before use.
     */
    private Discussion discussion;
    /**
     * admins and creatorId are written inside initData's background callable and read by every
     * permission check. creatorId is replaced after a manager transfer returns on request 108.
     */
    private List<String> admins;
    private String creatorId;
    private Context context;
    private ConnerDrawImageView show_rect;
    private ImageView group_encrpty_icon;
    private ImageView iv_icon_edit;
    private TextView bt_quit_chat, tv_discussion_total, tv_dis_title, show_flag, tv_group_title, tv_company, tv_group_manager;
    private ImageView img_group_type;
    private View iv_group_manager_divder;
    private AsyncImageView discussion_iv;
    private boolean isencrpty;//判断是否属于加密群，如果是加密群，则切换到原始群
    /**
     * Static, so it is shared by every instance of this screen. It is set from the discussion
     * result, can be changed by seeHistoryClick, and is forwarded to the manager screen.
     */
    private static String seeHistoryMsg;

    /**
     * Keyed by base user id, the userId from the server JSON or a picker node id. The member
     * adapter looks it up with the part of a tag before "|". Each value's avatar field holds a
     * JSON string.
     */
    private Map<String, com.zalmevel.platform.bean.UserInfo> userInfoMap = new HashMap<>();
    /**
     * Names are appended in the order the server returns user data, and names of members added
     * through the picker are appended too. Removal from this list matches by name value.
     */
    private List<String> memberNameList = new ArrayList<>();

    /**
     * Reads the extras before setContentView because the layout depends on the type. Event bus
     * registration is wrapped so that a failure only logs. onDestroy holds the matching
     * unregister.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        setStatusBarColorBg(getResources().getColor(R.color.white));
        type = Conversation.ConversationType.setValue(intent.getIntExtra("conversationType", 0));
        targetId = intent.getStringExtra("targetId");
        title = intent.getStringExtra("title");
        real_targetId = intent.getStringExtra("real_targetId");
        isencrpty = intent.getBooleanExtra("isencrpty", false);
        context = this;
        // Discussions use discussion_setting_layout and every other type uses
        // private_setting_layout. View ids that exist in only one layout are looked up only in the
        // matching branch.
        if (type == Conversation.ConversationType.DISCUSSION) {

            setContentView(R.layout.discussion_setting_layout);
        } else {

            setContentView(R.layout.private_setting_layout);
        }
        initView();
        initData();
        try {
            // Registration lets onEventMainThread receive encryption-state events for this chat.
            RongContext.getInstance().getEventBus().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据discussien 判断群是否需要以及成功加密
     *
     * @param encrptyTypeEvent
     */
    public void onEventMainThread(Event.DiscussionEncrptyTypeEvent encrptyTypeEvent) {
        // Ignores events for other chats. The lock icon shows when encrptyString is non-empty and
        // not "0". For example, "1" shows it, while "0" or an empty string hides it.
        if (targetId.equals(encrptyTypeEvent.targetId)) {
            if (StringUtil.isNotEmpty(encrptyTypeEvent.encrptyString) && !"0".equals(encrptyTypeEvent.encrptyString)) {

                group_encrpty_icon.setVisibility(View.VISIBLE);

            } else {

                group_encrpty_icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sorts the viewer into one of three cases. The creator gets the manager entry, the optional
     * group row and no quit button. An admin who is not the creator gets the manager entry and the
     * quit button. Everyone else gets only the quit button. The avatar click listener is attached
     * only for the creator and admins.
     */
    private void initCreatorViews() {

        if (MessageUtils.isCurrentUser(creatorId) || MessageUtils.isManagerUser(admins)) {

            if (MessageUtils.isCurrentUser(creatorId)) {

                tv_group_manager.setVisibility(View.VISIBLE);
                iv_group_manager_divder.setVisibility(View.VISIBLE);

                // WeaverApplication.config can be null here, so it is checked before its flag is
                // read.
                if (WeaverApplication.config != null && WeaverApplication.config.create_wx_group) {
                    rl_group2weichat.setVisibility(View.VISIBLE);
                } else {
                    rl_group2weichat.setVisibility(View.GONE);
                }

                bt_quit_chat.setVisibility(View.GONE);
            } else {
                //管理员但不是创建者
                tv_group_manager.setVisibility(View.VISIBLE);
                iv_group_manager_divder.setVisibility(View.VISIBLE);
                rl_group2weichat.setVisibility(View.GONE);
                bt_quit_chat.setVisibility(View.VISIBLE);

            }
            iv_icon_edit.setVisibility(View.VISIBLE);

            // This is the only place backdrop gets a listener. The backdrop branch of onClick also
            // checks that iv_icon_edit is visible.
            discussion_iv.setOnClickListener(this);
        } else {
            //不是创建群聊或者管理员
            tv_group_manager.setVisibility(View.GONE);
            iv_group_manager_divder.setVisibility(View.GONE);
            iv_icon_edit.setVisibility(View.GONE);
            rl_group2weichat.setVisibility(View.GONE);
            bt_quit_chat.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 刷新讨论组成员界面
     */
    private void updateDiscussionMemberViews() {
        // The count uses the full memberIdList, while the avatar row uses a filtered copy. Call
        // this only after memberIdList is set, and notify the adapter afterwards if it already
        // exists.
        tv_discussion_total.setText(memberIdList.size() + " " + LanguageUtil.getText(this, "person"));
        initCreatorViews();
        //刷新头像界面
        groupData.clear();
        //重新组装数据
        List<String> data = new ArrayList<String>();
        try {
            // When user data has arrived, only members whose base id has an entry in userInfoMap
            // get a tile. An empty map, or any exception, falls back to the whole list.
            if (!userInfoMap.isEmpty()) {
                //只显示已获取到用户信息的成员头像
                for (String s : memberIdList) {
                    String useridFormTarget = MessageUtils.getUseridFormTarget(s);
                    if (userInfoMap.containsKey(useridFormTarget)) {
                        data.add(s);
                    }
                }
            } else {
                data.addAll(memberIdList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            data.clear();
            data.addAll(memberIdList);
        }

        // Creators and admins get five members plus the add and delete tiles, seven in all. For
        // example, with 8 visible members an admin sees ids 0 to 4, then "add", then "delete".
        // Others see up to six members.
        if (MessageUtils.isCurrentUser(creatorId) || MessageUtils.isManagerUser(admins)) {

            if (data.size() > 5) {
                groupData.add(data.get(0));
                groupData.add(data.get(1));
                groupData.add(data.get(2));
                groupData.add(data.get(3));
                groupData.add(data.get(4));
            } else {
                groupData.addAll(data);
            }
            // The sentinels go after the member ids, so the add and delete tiles appear last in
            // the grid.
            groupData.add(ADD_MEMBER);
            groupData.add(DELETE_MEMBER);

        } else {
            if (data.size() > 6) {
                groupData.add(data.get(0));
                groupData.add(data.get(1));
                groupData.add(data.get(2));
                groupData.add(data.get(3));
                groupData.add(data.get(4));
                groupData.add(data.get(5));
            } else {
                groupData.addAll(data);
            }

        }
        // Must run after groupData is built, because it may append ADD_MEMBER for ordinary members
        // or strip both sentinels for typed groups.
        updateAddAndShareView();

    }

    /**
     * 不是群成员时隐藏群特有的控件
     */
    private void isGroupBindsView() {
        // Hides the member area, the shared group rows and the quit button. initData calls it when
        // the member list is empty or the current user is not in it, and then returns without
        // loading members.
        findViewById(R.id.dis_member_content).setVisibility(View.GONE);
        rl_group_qrcode.setVisibility(View.GONE);
        rl_group_share.setVisibility(View.GONE);
        rl_group2weichat.setVisibility(View.GONE);
        findViewById(R.id.rl_group_tip).setVisibility(View.GONE);
        findViewById(R.id.iv_after_flag_line).setVisibility(View.GONE);
        findViewById(R.id.color_picker_layout).setVisibility(View.GONE);
        findViewById(R.id.iv_line1).setVisibility(View.GONE);
        findViewById(R.id.de_fr_to_top).setVisibility(View.GONE);
        findViewById(R.id.iv_line2).setVisibility(View.GONE);
        findViewById(R.id.de_fr_set_conver).setVisibility(View.GONE);
        findViewById(R.id.ll_clear_message).setVisibility(View.GONE);
        findViewById(R.id.rel_chat_report_link).setVisibility(View.GONE);
        findViewById(R.id.iv_line3).setVisibility(View.GONE);
        bt_quit_chat.setVisibility(View.GONE);
        findViewById(R.id.iv_line4).setVisibility(View.GONE);
        findViewById(R.id.iv_line5).setVisibility(View.GONE);

    }

    /**
     * 从服务端返回获取数据
     */
    private void initData() {
        // Does work only for discussions. It shows the progress bar, looks up the views it needs
        // and requests the discussion for targetId. On success it loads user data for the members.
        // On failure it hides the progress bar and shows a generic server error.
        if (type == Conversation.ConversationType.DISCUSSION) {
            final ProgressBar progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            tv_discussion_total = findViewById(R.id.tv_discussion_total);
            tv_group_manager = findViewById(R.id.tv_group_manager);
            iv_group_manager_divder = findViewById(R.id.iv_group_manager_divder);
            tv_group_manager.setText(LanguageUtil.getText(this, "discussion_manager"));
            tv_group_manager.setVisibility(View.GONE);
            iv_group_manager_divder.setVisibility(View.GONE);
            tv_group_manager.setOnClickListener(this);
            // rl_group2weichat was found in initView, so initView has to run first or this line
            // fails on null.
            rl_group2weichat.setOnClickListener(this);
            iv_icon_edit = findViewById(R.id.iv_icon_edit);
            CommonMessageRequest.getDiscussRequest(targetId, true, new CommonRequestCallback<Discussion, Integer>() {
                @Override
                public void onSuccess(final Discussion result) {
                    if (result != null) {
                        discussion = result;
                        // initGroupTitle touches views, so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                initGroupTitle();

                            }
                        });
                    }
                    // If the user is not a member, the method returns here. listMemberAdapter then
                    // stays null, which is why later code null-checks it before notifying.
                    if (result != null) {
                        List<String> memberIdList = result.getMemberIdList();
                        //不是群成员时隐藏群相关控件
                        if (memberIdList.isEmpty() || !MessageUtils.isGroupMember(memberIdList)) {
                            isGroupBindsView();
                            return;
                        }
                    }

                    // The Callable works out the ordered member list and fetches user data. Its
                    // JSONArray result is passed to the Callback, which builds the maps and the
                    // grid.
                    EMobileTask.doAsync(ConversationSetActivity.this, null, null, new Callable<JSONArray>() {
                        @Override
                        public JSONArray call() throws Exception {

                            creatorId = result.getCreatorId();
                            admins = result.getAdmins();
                            memberIdList = result.getMemberIdList();
                            // For example, members [m1, c, a1, m2] with creator c and admins [a1]
                            // become [m1, m2] after the removals, and [c, a1, m1, m2] after the
                            // insert at index 0.
                            try {
                                //把创建者和管理员排到成员列表前面
                                List<String> list = new ArrayList<>();
                                if (!TextUtils.isEmpty(creatorId)) {
                                    list.add(creatorId);
                                }
                                if (admins != null && admins.size() > 0) {
                                    list.addAll(admins);
                                }

                                // Reordering happens only when there is a creator or at least one
                                // admin and the member list is not empty. In any other case the
                                // server order is kept.
                                if (list.size() > 0 && memberIdList != null && memberIdList.size() > 0) {

                                    if (!TextUtils.isEmpty(creatorId)) {
                                        memberIdList.remove(creatorId);
                                    }
                                    if (admins != null && admins.size() > 0) {

                                        memberIdList.removeAll(admins);
                                    }
                                    // Any exception during reordering is logged and the list is
                                    // kept as it stands at that point.
                                    memberIdList.addAll(0, list);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The returned array holds objects whose user_name, userId and
                            // user_avatar fields the callback reads below.
                            return ActivityUtil.getUserDataIfNoLocalByServer(ConversationSetActivity.this, memberIdList);
                        }
                    }, new Callback<JSONArray>() {
                        @Override
                        public void onCallback(JSONArray arrDataFromJson) {

                            progressBar.setVisibility(View.GONE);
                            // Stored in the static field, so the manager screen opened later gets
                            // the value from this load.
                            seeHistoryMsg = result.getSeeHistoryMsg();
                            for (int i = 0; i < arrDataFromJson.length(); i++) {
                                // Each entry has its own try, so a malformed entry is skipped and
                                // the remaining entries are still added.
                                try {
                                    JSONObject object = arrDataFromJson.getJSONObject(i);
                                    String user_name = ActivityUtil.getDataFromJson(object, "user_name");
                                    String userId = ActivityUtil.getDataFromJson(object, "userId");
                                    String user_avatar = ActivityUtil.getDataFromJson(object, "user_avatar");
                                    com.zalmevel.platform.bean.UserInfo userInfo = new com.zalmevel.platform.bean.UserInfo();
                                    userInfo.setAvatar(user_avatar);
                                    userInfo.setUsername(user_name);
                                    userInfo.setBaseUserId(userId);
                                    // A repeated userId overwrites the earlier map entry, but
                                    // memberNameList still gets a second copy of the name.
                                    userInfoMap.put(userId, userInfo);
                                    memberNameList.add(user_name);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // groupData is filled before the adapter is created, so the grid's
                            // first layout already sees the full tile list.
                            updateDiscussionMemberViews();
                            listMemberAdapter = new ListMemberAdapter();
                            gridView.setAdapter(listMemberAdapter);
                        }
                    });

                }

                @Override
                public void onFail(final Integer errorCode) {
                    // The fail callback posts to the UI thread before touching the progress bar
                    // and showing the toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            ExceptionWorkAndToast.ExceptionToast(ConversationSetActivity.this, new ServerMessageException(null));
                        }
                    });
                }
            });

        }
    }

    /**
     * Falls back to the cached discussion when the field is null. The whole body is inside try, so
     * a cache miss leaves every view unchanged.
     */
    private void initGroupTitle() {
        try {
            if (discussion == null)
                discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
            String group_type = discussion.getGroupType();
            // A group type of "0" or empty hides the type badge. Any other type loads a badge
            // image from a URL built from the type and shows tv_company.
            if ("0".equals(group_type) || TextUtils.isEmpty(group_type)) {

                img_group_type.setVisibility(View.GONE);
            } else {
                // Types "1" and "2" overwrite the label with a localized name. Any other type
                // keeps the company name that showConversationTagData put there.
                tv_company.setVisibility(View.VISIBLE);
                String url = PictureUrlUtil.initGroupTypeUrl(group_type);
                GlideUtil.getInstance().load(this, img_group_type, url, -1);
                if ("1".equals(group_type)) {
                    tv_company.setText(LanguageUtil.getText(context, "department_group"));
                }

                if ("2".equals(group_type)) {
                    tv_company.setText(LanguageUtil.getText(context, "full_group"));

                }


            }

            // EnCrptyGroupType "1" or "2" shows the lock icon, and any other value hides it.
            if ("1".equals(discussion.getEnCrptyGroupType()) || "2".equals(discussion.getEnCrptyGroupType())) {
                group_encrpty_icon.setVisibility(View.VISIBLE);
            } else {
                group_encrpty_icon.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 设置listview的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Sizes the grid to two rows. measure(0, 0) measures the first two items without limits,
        // and their heights are added to two vertical spacings. For example, items 80 and 80 high
        // with spacing 10 give 180. The adapter must hold at least two items, and the private-chat
        // caller passes four.
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        for (int i = 0; i < 2; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计前两个子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getVerticalSpacing() * 2);
        // The cast assumes the parent layout supplies MarginLayoutParams. The margins are in
        // pixels.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
        mp.setMargins(15, 15, 15, 15);// left, top, right, bottom
        listView.setLayoutParams(params);
    }

    /**
     * Wires the views shared by both layouts: the watermark, title, clear-message row, bubble
     * colour row and report link. Then it branches. The discussion branch sets up the avatar,
     * feature grid, flags, QR code and share rows. The private branch sets up the lock icon, the
     * peer's avatar or initials and a four-item feature grid, or hides most rows when
     * shouldHideTop is set.
     */
    private void initView() {

        final WaterLinelayout linelayout = findViewById(R.id.scroll_linear_layout);

        // The watermark is drawn on top whenever watermark data is configured. enable_msg_prop
        // only changes the second argument.
        if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
            linelayout.setWaterOnTop(true);
            if (WeaverApplication.config.watermarkData.enable_msg_prop) {
                linelayout.setWarterMart(WeaverApplication.config.watermarkData, true);
            } else {
                linelayout.setWarterMart(WeaverApplication.config.watermarkData, false);

            }
        }

        TextView tv_title = findViewById(R.id.tv_title);
        // Targets that start with "a_" or "s_" get a different title. The private branch also
        // hides the add button for these same prefixes.
        if (targetId.startsWith("a_") || targetId.startsWith("s_")) {
            tv_title.setText(LanguageUtil.getText(this, "settings_mobile"));
        } else {
            tv_title.setText(LanguageUtil.getText(this, "chat_setting"));
        }
        LinearLayout ll_clear_message = findViewById(R.id.ll_clear_message);
        // Constants.clear_msg is a global switch. The row is set to VISIBLE or GONE to match it.
        if (Constants.clear_msg) {
            ll_clear_message.setVisibility(View.VISIBLE);
        } else {
            ll_clear_message.setVisibility(View.GONE);
        }
        RelativeLayout color_picker_layout = findViewById(R.id.color_picker_layout);
        show_rect = findViewById(R.id.show_rect);
        color_picker_layout.setOnClickListener(this);
        View rel_chat_report_link = findViewById(R.id.rel_chat_report_link);
        rel_chat_report_link.setOnClickListener(this);
        TextView report_link = findViewById(R.id.tev_report_link);
        report_link.setText(LanguageUtil.getText(this, "chat_report"));
        if (!TextUtils.isEmpty(WeaverApplication.config.app_chat_report_link)) {
            rel_chat_report_link.setVisibility(View.VISIBLE);
        } else {
            rel_chat_report_link.setVisibility(View.GONE);
        }
        if (type == Conversation.ConversationType.DISCUSSION) {
            rl_group2weichat = findViewById(R.id.rl_group2weichat);
            TextView tv_group2weichat = findViewById(R.id.tv_group2weichat);
            tv_group2weichat.setText(LanguageUtil.getText(context, "create_weichat_group"));
            discussion_iv = findViewById(R.id.backdrop);
            tv_group_title = findViewById(R.id.tv_group_title);
            tv_group_title.setText(title);
            tv_group_title.setTextColor(Color.parseColor("#000000"));
            tv_company = findViewById(R.id.tv_company);
            img_group_type = findViewById(R.id.img_group_type);
            // Runs in the background and sets tv_company to the main company name, or hides it.
            // initGroupTitle may later overwrite the text for typed groups.
            showConversationTagData(tv_company);
            TextView tv_name = findViewById(R.id.tv_name);
            tv_name.setText(LanguageUtil.getText(this, "collect_link"));
            TextView tv_name1 = findViewById(R.id.tv_name1);
            tv_name1.setText(LanguageUtil.getText(this, "search"));
            TextView tv_member = findViewById(R.id.tv_member);
            tv_member.setText(LanguageUtil.getText(this, "groups_member"));
            TextView tv_name_tip = findViewById(R.id.tv_name_tip);
            tv_name_tip.setText(LanguageUtil.getText(this, "discussion_name"));
            TextView color_picker_text = findViewById(R.id.color_picker_text);
            color_picker_text.setText(LanguageUtil.getText(this, "bubble_color_setting"));
            try {
                // The group icon media id comes from stored file data. An empty id or any
                // exception falls back to the default group portrait.
                String groupIcon = MessageUtils.getGroupIconFromFileData(targetId);
                if (StringUtil.isNotEmpty(groupIcon)) {
                    String iconPath = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + groupIcon;
                    discussion_iv.setAvatar(iconPath, R.drawable.rc_default_group_portrait);
                } else {
                    discussion_iv.setAvatar(null, R.drawable.rc_default_group_portrait);
                }
            } catch (Exception e) {
                e.printStackTrace();
                discussion_iv.setAvatar(null, R.drawable.rc_default_group_portrait);
            }
            bt_quit_chat = findViewById(R.id.bt_quit_chat);
            bt_quit_chat.setText(LanguageUtil.getText(this, "quite_discussion"));
            bt_quit_chat.setOnClickListener(this);
            //加载群功能
            GridView group_info = findViewById(R.id.group_info);

            // The keys are the string fields at the end of the class. Java runs field initializers
            // before the constructor body, so they are already set when onCreate calls this
            // method.
            final List<String> infodata = new ArrayList<>();
            infodata.add(group_notice);
            infodata.add(group_picture);
            infodata.add(group_file);
            group_info.setAdapter(new GroupInfoAdapter(infodata));
            group_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String data = infodata.get(position);
                    clickGroupSetItem(data);
                }
            });
            // The link and search rows sit outside the grid but go through the same dispatcher as
            // the grid items.
            findViewById(R.id.ll_url).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickGroupSetItem(group_url);
                }
            });
            findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickGroupSetItem(group_search);
                }
            });
            findViewById(R.id.ll_discussion).setOnClickListener(this);
            tv_dis_title = findViewById(R.id.tv_dis_title);
            tv_dis_title.setText(title);
            findViewById(R.id.rl_dis_title).setOnClickListener(this);
            findViewById(R.id.rl_members).setOnClickListener(this);
            gridView = findViewById(R.id.gr_member);
            RelativeLayout rl_group_tip = findViewById(R.id.rl_group_tip);
            final View iv_after_flag_line = findViewById(R.id.iv_after_flag_line);
            if (Constants.group_tag) {
                rl_group_tip.setVisibility(View.VISIBLE);
                iv_after_flag_line.setVisibility(View.VISIBLE);
                TextView tv_1 = findViewById(R.id.tv_1);
                tv_1.setText(LanguageUtil.getText(this, "set_group_flag1"));
                rl_group_tip.setOnClickListener(this);
                show_flag = findViewById(R.id.show_flag);
                // tagValues arrives as a JSON-style array string. For example, ["a","b"] loses its
                // brackets, is split on commas, loses its quotes and becomes ",a,b", and
                // replaceFirst turns that into "a,b". Empty parts are skipped. Nothing happens on
                // failure.
                XmppClient.getInstance().getDiscussionFlag(targetId, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String type, Object messgae) {
                        JSONObject object = (JSONObject) messgae;
                        String tagValues = MessageUtils.getDataFromJson(object, "tagValues");
                        if (StringUtil.isNotEmpty(tagValues)) {
                            StringBuilder stringBuilder = new StringBuilder();
                            String s = tagValues.replace("[", "").replace("]", "");
                            String[] split = s.split(",");
                            for (int i = 0; i < split.length; i++) {
                                String s2 = split[i];
                                if (StringUtil.isNotEmpty(s2))
                                    stringBuilder.append("," + s2.replaceAll("\"", ""));
                            }
                            String strData = stringBuilder.toString().replaceFirst(",", "");
                            show_flag.setText(strData);
                        }
                    }

                    @Override
                    public void onFailed(String type, Object messsgae) {

                    }
                });
            } else {
                rl_group_tip.setVisibility(View.GONE);
                iv_after_flag_line.setVisibility(View.GONE);
            }
            // The QR code and share rows start with the layout's visibility. updateAddAndShareView
            // decides their final state once the discussion is known.
            rl_group_qrcode = findViewById(R.id.rl_group_qrcode);
            rl_group_qrcode.setOnClickListener(this);
            TextView tev_group_code = findViewById(R.id.tev_group_code);
            tev_group_code.setText(LanguageUtil.getText(this, "group_qr_code"));
            group_encrpty_icon = findViewById(R.id.group_encrpty_icon);
            rl_group_share = findViewById(R.id.rl_group_share);
            rl_group_share.setOnClickListener(this);
            TextView tev_group_share = findViewById(R.id.tev_group_share);
            tev_group_share.setText(LanguageUtil.getText(this, "doc_share_text"));
        } else {
            // These values are read from the intent again for the private layout. This local
            // group_encrpty_icon is separate from the field, which stays unset for private chats.
            boolean shouldHideTop = getIntent().getBooleanExtra("shouldHideTop", false);
            boolean isencrpty = getIntent().getBooleanExtra("isencrpty", false);
            View group_encrpty_icon = findViewById(R.id.group_encrpty_icon);
            if (isencrpty) {
                group_encrpty_icon.setVisibility(View.VISIBLE);

            } else {
                group_encrpty_icon.setVisibility(View.GONE);
            }
            TextView tv_private_add = findViewById(R.id.tv_private_add);

            tv_private_add.setText(LanguageUtil.getText(this, "add_new_member"));

            TextView color_picker_text = findViewById(R.id.color_picker_text);
            color_picker_text.setText(LanguageUtil.getText(this, "bubble_color_setting"));

            // shouldHideTop hides the avatar block, the feature grid, the add button, the bubble
            // colour row, the clear row and the report link.
            if (shouldHideTop) {
                findViewById(R.id.ll_private_content).setVisibility(View.GONE);
                findViewById(R.id.ll_group_info).setVisibility(View.GONE);
                findViewById(R.id.iv_index1).setVisibility(View.GONE);
                tv_private_add.setVisibility(View.GONE);
                findViewById(R.id.iv_index2).setVisibility(View.GONE);
                color_picker_layout.setVisibility(View.GONE);
                findViewById(R.id.de_fr_clear).setVisibility(View.GONE);
                findViewById(R.id.iv_end_line).setVisibility(View.GONE);
                findViewById(R.id.iv_before_clear_line).setVisibility(View.GONE);
                rel_chat_report_link.setVisibility(View.GONE);

            } else {
                findViewById(R.id.de_fr_clear).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_end_line).setVisibility(View.GONE);
                findViewById(R.id.iv_before_clear_line).setVisibility(View.VISIBLE);
                color_picker_layout.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_private_content).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_group_info).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_index1).setVisibility(View.VISIBLE);
                tv_private_add.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_index2).setVisibility(View.VISIBLE);
                TextView tv_job = findViewById(R.id.tv_job);
                // Checks whether the chat is with yourself. The device suffix "|" plus ryudid is
                // stripped from targetId and the rest is compared with the configured contact
                // userId. For example, "u1|d9" with ryudid "d9" gives "u1". Any failure leaves
                // is_mine false.
                boolean is_mine = false;
                try {
                    SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
                    String current_id = sharedPreferences.getString("ryudid", "");
                    String s = targetId.replace("|" + current_id, "");
                    is_mine = s.equals(WeaverApplication.config.contacts.userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // tv_job starts hidden in both branches. Only showConversationTagData can reveal
                // it, and then only with a non-empty position.
                if (targetId.startsWith("a_") || targetId.startsWith("s_") || is_mine) {
                    tv_private_add.setVisibility(View.GONE);
                    tv_job.setVisibility(View.GONE);
                } else {
                    tv_private_add.setVisibility(View.VISIBLE);
                    tv_private_add.setOnClickListener(this);
                    tv_job.setVisibility(View.GONE);
                    showConversationTagData(tv_job);
                }
                findViewById(R.id.rl_avatar).setOnClickListener(this);
                TextView username = findViewById(R.id.tv_name);
                username.setText(title);
                RoundText head_text = findViewById(R.id.head_text);
                AsyncImageView userinfo_icon = findViewById(R.id.userinfo_icon);
                try {

                    // The file assistant chat gets a fixed icon and skips the user cache lookup.
                    if (targetId.startsWith(MessageSearchActivity.FILE_ASSIST_ID)) {
                        userinfo_icon.setVisibility(View.VISIBLE);
                        head_text.setVisibility(View.GONE);
                        userinfo_icon.setAvatar(null, R.drawable.file_assist_icon);
                    } else {
                        io.rong.imlib.model.UserInfo u = RongUserInfoManager.getInstance().getUserInfo(targetId);
                        if (u != null) {
                            Uri uri = u.getPortraitUri();
                            // A missing portrait, an empty one or the marker "default_show_name"
                            // switches to the text avatar. The cached show name and colour are
                            // used when present, and otherwise the last two characters of the
                            // title.
                            if (uri == null || !StringUtil.isNotEmpty(uri.toString()) || "default_show_name".equals(uri.toString())) {
                                userinfo_icon.setVisibility(View.GONE);
                                head_text.setVisibility(View.VISIBLE);
                                if (StringUtil.isNotEmpty(u.default_show_name)) {
                                    head_text.setText(u.default_show_name);
                                    head_text.setBackgroundColor(u.default_show_color);
                                } else {
                                    // For example, the title "Alexander" gives "er". Titles of two
                                    // characters or fewer are shown whole.
                                    if (StringUtil.isNotEmpty(title) && title.length() > 2) {
                                        head_text.setText(title.substring(title.length() - 2, title.length()));
                                    } else {
                                        head_text.setText(title);
                                    }
                                }

                            } else {
                                userinfo_icon.setVisibility(View.VISIBLE);
                                head_text.setVisibility(View.GONE);
                                userinfo_icon.setAvatar(uri.toString(), R.drawable.rc_default_portrait);
                            }
                        } else {
                            userinfo_icon.setVisibility(View.GONE);
                            head_text.setVisibility(View.VISIBLE);
                            if (StringUtil.isNotEmpty(title) && title.length() > 2) {
                                head_text.setText(title.substring(title.length() - 2, title.length()));
                            } else {
                                head_text.setText(title);
                            }
                        }
                    }
                    //加载群功能
                    GridView group_info = findViewById(R.id.group_info);

                    // The private grid lists picture, file, link and search. The discussion grid
                    // lists notice, picture and file instead.
                    final List<String> infodata = new ArrayList<>();
                    infodata.add(group_picture);
                    infodata.add(group_file);
                    infodata.add(group_url);
                    infodata.add(group_search);
                    group_info.setAdapter(new GroupInfoAdapter(infodata));
                    group_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            String data = infodata.get(position);
                            clickGroupSetItem(data);
                        }
                    });


                    // Called after setAdapter, because the method returns early while the grid has
                    // no adapter.
                    setListViewHeightBasedOnChildren(group_info);
                } catch (Exception e) {
                    // Any exception in the avatar or grid setup falls back to the initials text
                    // avatar.
                    e.printStackTrace();
                    userinfo_icon.setVisibility(View.GONE);
                    head_text.setVisibility(View.VISIBLE);
                    if (StringUtil.isNotEmpty(title) && title.length() > 2) {
                        head_text.setText(title.substring(title.length() - 2, title.length()));
                    } else {
                        head_text.setText(title);
                    }
                }


            }

        }
    }

    /**
     * Opens the screen for a feature key. The notice key only comes from the discussion grid. For
     * an encrypted private chat with a real_targetId, the screens get that id with type DISCUSSION
     * instead of the chat's own id and type.
     */
    private void clickGroupSetItem(String data) {
        if (data.equals(group_notice)) {
            Intent intent = new Intent(this, ConversationNoticeListActivty.class);
            intent.putExtra("targetId", targetId);
            startActivity(intent);
        } else if (data.equals(group_picture)) {
            Intent intent = new Intent(this, ConversationSetPictureActivity.class);
            if (type == Conversation.ConversationType.PRIVATE && isencrpty && StringUtil.isNotEmpty(real_targetId)) {
                intent.putExtra("targetId", real_targetId);
                intent.putExtra("type", Conversation.ConversationType.DISCUSSION.getValue());
            } else {
                intent.putExtra("targetId", targetId);
                intent.putExtra("type", type.getValue());
            }
            startActivity(intent);
        } else if (data.equals(group_file)) {
            Intent intent = new Intent(this, ConversationSetFileActivity.class);
            if (type == Conversation.ConversationType.PRIVATE && isencrpty && StringUtil.isNotEmpty(real_targetId)) {
                intent.putExtra("targetId", real_targetId);
                intent.putExtra("type", Conversation.ConversationType.DISCUSSION.getValue());
            } else {
                intent.putExtra("targetId", targetId);
                intent.putExtra("type", type.getValue());
            }
            startActivity(intent);
        } else if (data.equals(group_url)) {

            if (type == Conversation.ConversationType.PRIVATE && isencrpty && StringUtil.isNotEmpty(real_targetId)) {
                LinkShareActivity.startActivity(ConversationSetActivity.this, real_targetId, Conversation.ConversationType.DISCUSSION);
            } else {
                LinkShareActivity.startActivity(ConversationSetActivity.this, targetId, type);
            }
        } else if (data.equals(group_search)) {
            // The search screen reads the type from the extra "type_value", while the picture and
            // file screens read "type". It also receives the chat title.
            Intent intent = new Intent(this, ConversationSetSearchActivity.class);
            if (type == Conversation.ConversationType.PRIVATE && isencrpty && StringUtil.isNotEmpty(real_targetId)) {
                intent.putExtra("targetId", real_targetId);
                intent.putExtra("type_value", Conversation.ConversationType.DISCUSSION.getValue());
            } else {
                intent.putExtra("targetId", targetId);
                intent.putExtra("type_value", type.getValue());
            }

            intent.putExtra("con_title", title);
            startActivity(intent);
        }
    }

    /**
     * Fills tv_tag in the background and hides it when no text comes back. For a private chat it
     * shows the peer's position in the main tenant. Otherwise it shows the name of the main
     * company, from the "company_list" file cache or, if that is empty, from the server.
     */
    private void showConversationTagData(final TextView tv_tag) {

        EMobileTask.doAsync(this, null, null, new Callable<String>() {

            @Override
            public String call() throws Exception {
                if (type == Conversation.ConversationType.PRIVATE) {
                    // targetId must contain "|" here, because a missing "|" makes indexOf return
                    // -1 and substring then throws.
                    int index = targetId.indexOf("|");
                    String userId = targetId.substring(0, index);
                    String requestAdress = RongContext.getInstance().getCurrentServiceUrl() + "/api/baseuser/get?id=" + userId;
                    JSONObject userDataFromServer = OkHttpHelper.getInstance(ConversationSetActivity.this).getAndGetJson(requestAdress);
                    String errcode = ActivityUtil.getDataFromJson(userDataFromServer, "errcode");
                    if ("0".equals(errcode)) {
                        JSONArray userlist = ActivityUtil.getArrDataFromJson(userDataFromServer, "userlist");
                        // Returns the position from the userlist entry whose tenant_id matches
                        // main_tenant_id. If no entry matches, the method falls through to null.
                        String main_tenat_id = ActivityUtil.getDataFromJson(userDataFromServer, "main_tenant_id");
                        for (int i = 0; i < userlist.length(); i++) {
                            JSONObject object = userlist.getJSONObject(i);
                            String tenant_id = ActivityUtil.getDataFromJson(object, "tenant_id");
                            if (main_tenat_id.equals(tenant_id)) {
                                return ActivityUtil.getDataFromJson(object, "position");
                            }
                        }
                    }
                } else {

                    List<Tenantlist> tenantlists = null;
                    try {
                        // A read failure is logged and treated like an empty cache, so the list is
                        // fetched from the server.
                        tenantlists = (List<Tenantlist>) ObjectToFile.readObject(ConversationSetActivity.this, "company_list", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (tenantlists == null || tenantlists.isEmpty()) {
                        try {
                            String tenantUrlAdress = RongContext.getInstance().getCurrentServiceUrl() + "/api/tenant/joinlist";
                            JSONObject dataFromSerer = OkHttpHelper.getInstance(ConversationSetActivity.this).getAndGetJson(tenantUrlAdress);
                            if ("0".equals(ActivityUtil.getDataFromJson(dataFromSerer, "errcode"))) {
                                JSONArray tenantlist = ActivityUtil.getArrDataFromJson(dataFromSerer, "tenantlist");
                                String main_tenat_id = ActivityUtil.getDataFromJson(dataFromSerer, "main_tenant_id");

                                List<Tenantlist> tenantCompanies = new ArrayList<Tenantlist>();
                                String mainCompanyName = null;
                                for (int i = 0; i < tenantlist.length(); i++) {
                                    JSONObject jsonObject = tenantlist.getJSONObject(i);
                                    String corpid = ActivityUtil.getDataFromJson(jsonObject, "corpid");
                                    Tenantlist tenantlist_cache = new Tenantlist();
                                    String tenant_name_cache = ActivityUtil.getDataFromJson(jsonObject, "tenant_name");
                                    tenantlist_cache.setTenantName(tenant_name_cache);
                                    tenantlist_cache.setCorpId(corpid);
                                    JSONObject logoObject = ActivityUtil.getJSONFromJson(jsonObject, "logo");
                                    tenantlist_cache.logo = ActivityUtil.getDataFromJson(logoObject, "media_id");
                                    // defaultLogo is filled only when the logo has no media_id.
                                    if (StringUtil.isEmpty(tenantlist_cache.logo)) {
                                        tenantlist_cache.defaultLogo = ActivityUtil.getDataFromJson(logoObject, "default");
                                    }
                                    // The main company is the entry whose "id" equals
                                    // main_tenant_id. When several entries match, mainCompanyName
                                    // ends with the last one.
                                    tenantlist_cache.isMainCompany = main_tenat_id.equals(ActivityUtil.getDataFromJson(jsonObject, "id"));
                                    if (tenantlist_cache.isMainCompany) {

                                        mainCompanyName = ActivityUtil.getDataFromJson(jsonObject, "tenant_name");
                                    }
                                    tenantCompanies.add(tenantlist_cache);
                                }
                                try {
                                    // A failed cache write is only logged, and the freshly found
                                    // name is still returned.
                                    ObjectToFile.writeObject(ConversationSetActivity.this, tenantCompanies, "company_list", "");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return mainCompanyName;

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Cached lists return the first entry flagged isMainCompany, or null if no
                        // entry has the flag.
                        for (Tenantlist tenantlist : tenantlists) {
                            if (tenantlist.isMainCompany) {
                                return tenantlist.getTenantName();
                            }
                        }


                    }
                }
                // A null result reaches the callback, which hides the view.
                return null;
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String tag) {
                if (StringUtil.isNotEmpty(tag)) {
                    tv_tag.setVisibility(View.VISIBLE);
                    tv_tag.setText(tag);
                } else {
                    tv_tag.setVisibility(View.GONE);

                }

            }
        });
    }


    /**
     * Dispatches every click by view id. Most branches start a child screen for a result, and
     * onActivityResult handles the request code chosen here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rel_chat_report_link) {
            // The stored link carries "&amp;" entities, which are turned back into "&" before use.
            String report_address = WeaverApplication.config.app_chat_report_link.replace("&amp;", "&");
            WebViewActivity.startActivity(this, WeaverApplication.application.getServerAddressNoEmp()
                    , report_address, LanguageUtil.getText(this, "chat_report"));
        } else if (v.getId() == R.id.rl_group_tip) {
            Intent intent = new Intent(this, DiscussionFlagActivity.class);
            intent.putExtra("targetId", targetId);
            // Request 102 is handled in onActivityResult only when the result code is 101.
            startActivityForResult(intent, 102);
        } else if (v.getId() == R.id.toolbar) {
            finish();
        } else if (v.getId() == R.id.tv_private_add) {
            // Constants.create_group gates creating a group from a private chat, and a toast is
            // shown when it is off.
            if (!Constants.create_group) {
                Toast.makeText(this, LanguageUtil.getText(this, "no_group_perssion"), Toast.LENGTH_SHORT).show();
                return;
            }
            // With msgSerachPermissControl on, the peer's records are fetched first. The picker
            // opens only if ActivityUtil.canSendMsg accepts at least one userlist entry.
            if (WeaverApplication.config != null && WeaverApplication.config.msgSerachPermissControl) {

                EMobileTask.doAsync(this, null, getString(R.string.being_processed_please_wait), new Callable<Boolean>() {

                            @Override
                            public Boolean call() throws Exception {

                                boolean can = false;
                                String requestAdress = RongContext.getInstance().getCurrentServiceUrl() + "/api/baseuser/get?id=" + MessageUtils.getUseridFormTarget(targetId);
                                JSONObject userDataFromServer = OkHttpHelper.getInstance(ConversationSetActivity.this).getAndGetJson(requestAdress);
                                String errcode = ActivityUtil.getDataFromJson(userDataFromServer, "errcode");
                                if ("0".equals(errcode)) {
                                    JSONArray userlist = ActivityUtil.getArrDataFromJson(userDataFromServer, "userlist");
                                    for (int i = 0; i < userlist.length(); i++) {
                                        JSONObject jsonObject = userlist.getJSONObject(i);
                                        boolean b = ActivityUtil.canSendMsg(jsonObject);
                                        if (b) {
                                            can = true;
                                            break;
                                        }
                                    }

                                } else {
                                    // For example, errmsg "denied" with errcode "7" becomes
                                    // "denied:7". The exception goes to the third Callback, which
                                    // shows it as a toast.
                                    String errmsg = ActivityUtil.getDataFromJson(userDataFromServer, "errmsg") + ":" + errcode;
                                    throw new ServerMessageException(errmsg);
                                }

                                return can;
                            }
                        }, new Callback<Boolean>() {
                            @Override
                            public void onCallback(Boolean canSend) {

                                if (canSend) {
                                    addNewMember();
                                } else {
                                    ActivityUtil.DisplayToast(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, "single_chat_limit"));

                                }
                            }
                        },
                        new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {
                                ExceptionWorkAndToast.ExceptionToast(ConversationSetActivity.this, e);
                            }
                        }
                );
            } else {

                addNewMember();
            }

        } else if (v.getId() == R.id.rl_avatar) {
            String url = null;
            String text = null;
            String color = null;
            // Only the file assistant opens the picture viewer. It shows the portrait URL when
            // there is one, and otherwise text with a colour that falls back to "#3396FB". Every
            // other target opens the person card.
            if (targetId.startsWith(MessageSearchActivity.FILE_ASSIST_ID)) {
                io.rong.imlib.model.UserInfo u = RongUserInfoManager.getInstance().getUserInfo(targetId);
                if (u != null) {
                    Uri uri = u.getPortraitUri();
                    if (uri == null || !StringUtil.isNotEmpty(uri.toString()) || "default_show_name".equals(uri.toString())) {

                        if (StringUtil.isNotEmpty(u.default_show_name)) {
                            color = u.default_show_color;
                            text = u.default_show_name;
                        } else {
                            if (StringUtil.isNotEmpty(title) && title.length() > 2) {
                                text = title.substring(title.length() - 2, title.length());
                            } else {
                                text = title;
                            }
                            color = "#3396FB";
                        }

                    } else {
                        url = uri.toString();
                    }
                } else {
                    if (StringUtil.isNotEmpty(title) && title.length() > 2) {
                        text = title.substring(title.length() - 2, title.length());
                    } else {
                        text = title;
                    }
                    color = "#3396FB";
                }
                if (StringUtil.isNotEmpty(url)) {
                    //有头像显示头像
                    ShowSinglePictureActivity.startActivity(ConversationSetActivity.this, url);
                } else {

                    ShowSinglePictureActivity.startActivity(ConversationSetActivity.this, text, color);
                }
            } else {
                WeaverUtil.openPersonCard(this, RongContext.getInstance().getCurrentServiceUrl(), targetId, null);
            }
        } else if (v.getId() == R.id.bt_quit_chat) {
            isQuitDiscussionDialog();
        } else if (v.getId() == R.id.rl_dis_title) {
            // Renaming is allowed only for plain groups of type "0", or when the discussion is not
            // loaded yet. The caller must also be the creator or an admin. The new title returns
            // on request 1 with result code 8080.
            if (discussion != null && !"0".equals(discussion.getGroupType())) {
                return;
            }
            if (MessageUtils.isCurrentUser(creatorId) || MessageUtils.isManagerUser(admins)) {
                Intent intent = new Intent(this, DiscussionTitleActivity.class);
                intent.putExtra("discussion_title", tv_dis_title.getText().toString());
                intent.putExtra("targetId", targetId);
                startActivityForResult(intent, 1);
            }

        } else if (v.getId() == R.id.tv_group_manager) {
            Intent intent = new Intent(this, DiscussionManagerActivity.class);
            intent.putExtra("targetId", targetId);
            intent.putExtra("seeHistoryMsg", seeHistoryMsg);
            intent.putExtra("isCreate", MessageUtils.isCurrentUser(creatorId));
            // Request 108 brings back a manager transfer. The isCreate extra is true only for the
            // current creator.
            startActivityForResult(intent, 108);
        } else if (v.getId() == R.id.rl_group2weichat) {
            // The first attempt sends isforce 0. Only the confirm dialog retries, with 1.
            createWeiChatGroup(0);


        } else if (v.getId() == R.id.rl_members || v.getId() == R.id.ll_discussion) {
            Intent intent = new Intent(this, ShowDiscussionMemberActivity.class);
            intent.putExtra("targetId", targetId);
            intent.putExtra("isfromdelete", false);
            // Request 103 returns result code 104 with the removed ids and names.
            intent.putStringArrayListExtra("memberIdList", (ArrayList<String>) memberIdList);
            intent.putStringArrayListExtra("memberNameList", (ArrayList<String>) memberNameList);
            intent.putExtra("creatorId", creatorId);
            intent.putStringArrayListExtra("admins", (ArrayList<String>) admins);

            startActivityForResult(intent, 103);
        } else if (v.getId() == R.id.backdrop) {
            // The backdrop listener is attached only for creators and admins. The visible edit
            // icon is checked again before the picture sheet opens.
            if (iv_icon_edit != null) {
                //创建者或管理员有权限编辑
                if (iv_icon_edit.getVisibility() == View.VISIBLE) {
                    createUpdateIconDialog();
                }
            }
        } else if (v.getId() == R.id.color_picker_layout) {

            Intent intent = new Intent(this, ColorPickActivity.class);
            startActivityForResult(intent, 100);

        } else if (v.getId() == R.id.rl_group_qrcode) {

            GroupQrCodeActivity.startActivity(this, targetId, title);
        } else if (v.getId() == R.id.rl_group_share) {
            groupShare();
        }
    }

    /**
     * 添加成员
     */
    private void addNewMember() {


        // Runs two requests in a chain. Only the second request's Boolean decides whether the
        // picker opens. The first request's failure message is shown as a toast, while a failure
        // of the second is silent.
        CommonRequest.getUserIsInBlackList(this, targetId, new CommonRequestCallback<Boolean, Throwable>() {
            @Override
            public void onSuccess(Boolean isNotInBlackList) {

                CommonRequest.getUserDatafromServer(ConversationSetActivity.this, targetId, new CommonRequestCallback<Boolean, Throwable>() {
                    @Override
                    public void onSuccess(Boolean isNotInBlackList) {

                        if (isNotInBlackList) {
                            // Clearing first makes sure the picker starts with only the current
                            // user and the chat partner.
                            HrmManager.getManager().clear();

                            MessageUtils.addCurrentUser2HrmManager();

                            PersonNode node = new PersonNode();

                            SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
                            String current_id = sharedPreferences.getString("ryudid", "");
                            // Removes the "|" plus ryudid suffix to get the partner's base id,
                            // which is the key HrmManager and the picker use.
                            String s = targetId.replace("|" + current_id, "");
                            io.rong.imlib.model.UserInfo u = RongUserInfoManager.getInstance().getUserInfo(targetId);
                            if (u != null) {
                                node.baseUserName = u.getName();
                                node.userName = u.getName();
                                Uri uri = u.getPortraitUri();
                                if (uri != null) {
                                    // The media id is read from the "media_id" query parameter of
                                    // the portrait URL.
                                    node.media_id = ActivityUtil.getRequestParameter(uri.toString(), "media_id");
                                }
                                node.name = node.userName;
                                node.show_color = u.default_show_color;
                                node.show_name = u.default_show_name;

                            }

                            node.id = s;
                            node.userId = s;
                            node.forbidCancle = true;
                            HrmManager.getManager().add(node.id, node);
                            Intent intent = new Intent(ConversationSetActivity.this, SelectHrmActivity.class);
                            intent.putExtra("selectedType", "2");
                            intent.putExtra("server", RongContext.getInstance().getCurrentServiceUrl());
                            // Request 10086 is handled by the picker branch of onActivityResult,
                            // which reads the selection back from HrmManager.
                            startActivityForResult(intent, 10086);
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {

                    }
                });
            }

            @Override
            public void onFail(Throwable throwable) {

                ToastUtils.showShort(throwable.getMessage());
            }
        });


    }

    /**
     * Posts groupid and isforce (reqCount) to the group-create endpoint on the io scheduler, and
     * handles the outcome on the main thread. Passing 0 is a normal request. The confirm dialog
     * calls this again with 1.
     */
    private void createWeiChatGroup(final int reqCount) {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<JSONObject> e) throws Exception {


                final String fliterServiceUrl = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/msg/group/client/wxgroup/create";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("groupid", targetId);
                    jsonObject.put("isforce", reqCount);
                    JSONObject jsonFromServer = OkHttpHelper.getInstance(context).postJsonObjectAndGetJson(fliterServiceUrl, jsonObject);
                    String errcode = MessageUtils.getDataFromJson(jsonFromServer, "errcode");
                    // errcode "0" completes with a success toast. "5037" emits the reply so the
                    // confirm dialog opens. Any other errcode fails with errmsg. An exception here
                    // fails with the network error text.
                    if ("0".equals(errcode)) {

                        e.onComplete();
                    } else if ("5037".equals(errcode)) {
                        e.onNext(jsonFromServer);

                    } else {
                        String errmsg = MessageUtils.getDataFromJson(jsonFromServer, "errmsg"); // 服务器错误信息
                        e.onError(new Throwable(errmsg));
                    }

                } catch (Exception excetpion) {
                    excetpion.printStackTrace();
                    e.onError(new Throwable(ExceptionWorkAndToast.getExceptionText(context, excetpion)));
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {

                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {


                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull JSONObject jsonObject) {

                        // The onError call after the dialog passes a Throwable with a null
                        // message, so the empty-message check skips the toast.
                        isCreateWeiChatDialog();
                        this.onError(new Throwable());

                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {


                        if (StringUtil.isNotEmpty(e.getMessage())) {

                            ActivityUtil.DisplayToast(context, e.getMessage());
                        }

                    }

                    @Override
                    public void onComplete() {

                        // onComplete only follows errcode "0", so the success toast is shown only
                        // then.
                        ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "create_success"));

                    }
                });
    }

    /**
     * The positive button repeats the request with isforce 1. Cancel just closes the dialog.
     */
    private void isCreateWeiChatDialog() {
        final AlertDialog dialog = new AlertDialog(context).builder();
        dialog.setTitle(LanguageUtil.getText(context, "prompt"));
        dialog.setMsg(LanguageUtil.getText(context, "create_weichat_again"));
        dialog.setPositiveButton(LanguageUtil.getText(context, "sure"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                createWeiChatGroup(1);
            }
        });
        dialog.setNegativeButton(LanguageUtil.getText(context, "file_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.show();
    }

    private void groupShare() {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        // The reply's share_info is a JSON string. Its "content" becomes the message text, and the
        // whole string becomes the extra. If share_info is missing or empty, parsing throws, the
        // error is only logged and no share screen opens.
        CommonRequest.GroupQrCodeRequest(this, targetId, new CommonRequestCallback<JSONObject, Exception>() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    String share_info = data.optString("share_info", "");
                    CustomShareMessage messageContent = new CustomShareMessage();
                    messageContent.setContent(new JSONObject(share_info).optString("content", ""));
                    messageContent.setExtra(share_info);
                    ResendListActivity.startActivity(context, messageContent, LanguageUtil.getText(context, "doc_share_text"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                if (e != null)
                    e.printStackTrace();
            }
        });
    }

    /**
     * 二维码加群和分享群的位置判断
     */
    private void updateAddAndShareView() {
        // Reloads the discussion from the cache and overwrites the field. A cache miss changes
        // nothing. The method edits groupData but does not notify the adapter.
        discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
        if (discussion != null) {
            if ("0".equals(discussion.getGroupType())) {
                //普通群
                if (rl_group_qrcode != null)
                    rl_group_qrcode.setVisibility(View.GONE);
                if (rl_group_share != null)
                    rl_group_share.setVisibility(View.GONE);
                // In plain groups the QR code and share rows need Constants.group_share and
                // isDRCodeAddGroupUser. Creators and admins then get them, and ordinary members
                // only when isCommonMembersAddGroupUser is set.
                if (Constants.group_share && discussion.isDRCodeAddGroupUser()) {
                    if (MessageUtils.isCurrentUser(creatorId) || MessageUtils.isManagerUser(admins)) {
                        if (rl_group_qrcode != null)
                            rl_group_qrcode.setVisibility(View.VISIBLE);
                        if (rl_group_share != null)
                            rl_group_share.setVisibility(View.VISIBLE);
                    } else {
                        if (discussion.isCommonMembersAddGroupUser()) {
                            if (rl_group_qrcode != null)
                                rl_group_qrcode.setVisibility(View.VISIBLE);
                            if (rl_group_share != null)
                                rl_group_share.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (rl_group_qrcode != null)
                        rl_group_qrcode.setVisibility(View.GONE);
                    if (rl_group_share != null)
                        rl_group_share.setVisibility(View.GONE);
                }
                // An ordinary member in a plain group that allows member invites gets an add tile
                // after their six member tiles. contains prevents a second copy.
                if (!MessageUtils.isCurrentUser(creatorId) && !MessageUtils.isManagerUser(admins)) {
                    if (discussion.isCommonMembersAddGroupUser()) {
                        if (!groupData.contains(ADD_MEMBER)) {
                            groupData.add(ADD_MEMBER);
                        }
                    }
                }
            } else {
                //信息化群
                if (rl_group_qrcode != null) {
                    if (rl_group_qrcode.getVisibility() != View.GONE)
                        rl_group_qrcode.setVisibility(View.GONE);
                }
                if (rl_group_share != null) {
                    if (rl_group_share.getVisibility() != View.GONE)
                        rl_group_share.setVisibility(View.GONE);
                }
                bt_quit_chat.setVisibility(View.GONE);
                // Typed groups lose the QR code and share rows, the quit button and both sentinel
                // tiles, whatever the viewer's role.
                if (groupData.contains(ADD_MEMBER))
                    groupData.remove(ADD_MEMBER);
                if (groupData.contains(DELETE_MEMBER))
                    groupData.remove(DELETE_MEMBER);
            }
        }
    }

    private void isQuitDiscussionDialog() {
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setMsg(LanguageUtil.getText(this, "quit_group_tip"));
        dialog.setCancelable(true);
        dialog.setNegativeButton(LanguageUtil.getText(this, "cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        dialog.setPositiveButton(LanguageUtil.getText(this, "sure"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success, the first open ConversationActivity is closed and then this screen.
                // An error is ignored and the screen stays open.
                RongIM.getInstance().quitDiscussion(targetId, new RongIMClient.OperationCallback() {

                    @Override
                    public void onSuccess() {

                        // Uses the application context instead of this activity, which finishes a
                        // few lines below.
                        ActivityUtil.DisplayToast(WeaverApplication.application, LanguageUtil.getText(ConversationSetActivity.this, "quit_success"));
                        try {
                            List<Activity> all_activity = AppClose.getInstance().getActivitys();
                            for (Activity activity : all_activity) {

                                if (activity instanceof ConversationActivity) {
                                    ((ConversationActivity) activity).finish();
                                    break;
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {

                    }
                });
            }
        });
        dialog.show();
    }

    private void createUpdateIconDialog() {
        IosDialog dialog = new IosDialog(this).builder();
        // Sheet item ids 1 (album) and 2 (camera) are the values the switch below handles. This
        // local named title hides the field of the same name.
        SheetItem title = new SheetItem(LanguageUtil.getText(this, "album"), "", 1);
        SheetItem changeImage = new SheetItem(LanguageUtil.getText(this, "camera_capture_btn"), "", 2);
        List<SheetItem> sheetItems = new ArrayList<SheetItem>();
        sheetItems.add(title);
        sheetItems.add(changeImage);
        dialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                switch (which) {
                    case 1:

                        int statusBarColorPrimaryDark = 0;
                        try {
                            // The colours for the picker fall back to 0 if TopMenuManager throws.
                            statusBarColorPrimaryDark = TopMenuManager.getManager().getBackGroundColor();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean forbid_screen_shot = WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot;
                        int titleColor = 0;
                        try {
                            titleColor = TopMenuManager.getManager().getTitleColor();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        try {
                            // The album result returns as PictureConfig.CHOOSE_REQUEST and the
                            // camera result as CameraTool.REQUEST_CAMERA_IMAGE. onActivityResult
                            // uploads both the same way.
                            PictureSelector.create(ConversationSetActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(1)
                                    .setNoScreen(forbid_screen_shot)
                                    .setStatusBarColorPrimaryDark(statusBarColorPrimaryDark)
                                    .setTitleTextColor(titleColor)
                                    .setFontSizeStyle(WeaverApplication.mPref.getInt("currentIndex", 1))
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 2:
                        //拍照前设置手势密码相关标记
                        PatternLockUtils.setThirdChangeSymb();
                        // The photo is taken only when the camera permission check passes.
                        // Otherwise hasPermission is given the localized explanation text.
                        if (ActivityUtil.hasPermission(ConversationSetActivity.this, "android.permission.CAMERA", String.format(LanguageUtil.getText(ConversationSetActivity.this, "no_cammer_permission1"), LanguageUtil.getText(ConversationSetActivity.this, "app_name")))) {

                            CameraTool cmeraTool = CameraTool.getInstance(ConversationSetActivity.this);
                            cmeraTool.setUseTimeName(true);
                            cmeraTool.takePicture();
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

    //讨论组群聊名称修改
    private void createEditDialog() {
        final AlertEditeDialog dialog = new AlertEditeDialog(this).builder();
        dialog.setCancelable(true);
        dialog.setTitle(LanguageUtil.getText(this, "change_discussion_title"));
        dialog.setEditMsg(title);
        dialog.setNegativeButton(LanguageUtil.getText(this, "rc_cs_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setPositiveButton(LanguageUtil.getText(this, "rc_dialog_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String editMsg = dialog.getEditMsg();
                if (StringUtil.isEmpty(editMsg)) {
                    Toast.makeText(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, "discussion_is_not_null"), Toast.LENGTH_SHORT).show();
                } else {
                    if (editMsg.trim().equals(title)) {
                        Toast.makeText(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, "discussion_title_samle"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    RongIM.getInstance().setDiscussionName(targetId, editMsg.trim(), new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {

                            updateDiscussionTitleView(editMsg);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode arg0) {

                            ActivityUtil.DisplayToast(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, "modify_failure"));
                        }
                    });

                }
            }
        });

        dialog.show();
    }

    /**
     * Updates every title view that exists. It then sends the local broadcast
     * "Edit_Discussion_Title_Success" with the new title in "newTitle", so other screens can
     * refresh.
     */
    private void updateDiscussionTitleView(String editMsg) {
        if (tv_dis_title != null) {
            tv_dis_title.setText(editMsg);
        }
        if (tv_group_title != null) {
            tv_group_title.setText(editMsg);
        }
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(editMsg);
        }
        Intent intent = new Intent("Edit_Discussion_Title_Success");
        intent.putExtra("newTitle", editMsg);
        LocalBroadcastManager.getInstance(ConversationSetActivity.this).sendBroadcast(intent);
    }

    /**
     * Request codes and their branches: 102/101 flags, 10086/OK picker, camera or gallery upload,
     * 103/104 and 107/OK member removal, 108/OK manager transfer, 1/8080 rename, 100 bubble
     * colour.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //标签
        if (requestCode == 102 && resultCode == 101) {// 设置标签成功后显示标签
            if (data != null) {
                ArrayList<String> flag_data = data.getStringArrayListExtra("flag_data");
                if (flag_data != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String s : flag_data) {
                        stringBuilder.append("," + s);
                    }
                    // For example, flags ["a", "b"] build ",a,b", and replaceFirst turns that into
                    // "a,b".
                    String strData = stringBuilder.toString().replaceFirst(",", "");
                    show_flag.setText(strData);

                }
            }
        } else if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            // HrmManager still holds the nodes seeded before the picker, as well as the new picks.
            // The filter below keeps only people who are not in the chat yet.
            Map<String, Node> data1 = HrmManager.getManager().getData();
            SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
            String current_id = sharedPreferences.getString("ryudid", "");
            String current_user_Id = sharedPreferences.getString("current_msg_userId", "");
            // Ids are built as node.id plus "|" plus ryudid. For example, "u5" with "d9" gives
            // "u5|d9".
            final List<String> ids = new ArrayList<>();
            final List<String> names = new ArrayList<>();
            StringBuffer stringBuffer = new StringBuffer();
            Collection<Node> values = data1.values();
            for (Node node : values) {
                if (node instanceof PersonNode) {
                    if (type == Conversation.ConversationType.PRIVATE) {
                        // In a private chat the current user and the partner are skipped, with
                        // case ignored. In a discussion, anyone already in memberIdList is
                        // skipped.
                        if ((node.id + "|" + current_id).equalsIgnoreCase(current_user_Id) || (node.id + "|" + current_id).equalsIgnoreCase(targetId))
                            continue;
                    } else {
                        if (memberIdList != null && memberIdList.contains(node.id + "|" + current_id))
                            continue;
                    }

                    ids.add(node.id + "|" + current_id);


                    //缓存所选人员的名字和头像
                    com.zalmevel.platform.bean.UserInfo UserInfo = new com.zalmevel.platform.bean.UserInfo();
                    // The name falls back to baseUserName when node.name is empty. Without an
                    // avatar, the node's media_id, show_name and show_color are packed into a JSON
                    // string, the same shape the member adapter parses.
                    if (StringUtil.isNotEmpty(node.name)) {
                        names.add(node.name);
                        stringBuffer.append(((PersonNode) node).name + ",");
                        UserInfo.setUsername(node.name);
                    } else {
                        names.add(((PersonNode) node).baseUserName);
                        stringBuffer.append(((PersonNode) node).baseUserName + ",");
                        UserInfo.setUsername(((PersonNode) node).baseUserName);
                    }
                    PersonNode person_node = (PersonNode) node;
                    if (StringUtil.isEmpty(person_node.avatar)) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("media_id", node.media_id);
                            object.put("show_name", node.show_name);
                            object.put("show_color", node.show_color);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UserInfo.setAvatar(object.toString());

                    } else {
                        UserInfo.setAvatar(person_node.avatar);
                    }

                    UserInfo.setBaseUserId(node.id);
                    userInfoMap.put(node.id, UserInfo);
                    // Puts the person into the IM user cache with a media URL. An avatar that is
                    // not JSON throws here, and that person is then left out of the cache.
                    try {
                        String avatar = UserInfo.getAvatar();
                        JSONObject jsonObject = new JSONObject(avatar);
                        String mediaId = ActivityUtil.getDataFromJson(jsonObject, "media_id");

                        String id = UserInfo.getBaseUserId() + "|" + current_id;
                        String name = UserInfo.getUsername();
                        String avatarUri = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + mediaId;
                        io.rong.imlib.model.UserInfo imUserInfo = new io.rong.imlib.model.UserInfo(id, name,
                                Uri.parse(avatarUri));
                        RongUserInfoManager.getInstance().putUserInfoInCache(imUserInfo);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }


                }

            }
            // Nothing new was chosen, so the selection is cleared and the user is told the people
            // are already in the chat.
            if (ids.isEmpty()) {
                // 所选人员都已在会话中
                HrmManager.getManager().clear();
                Toast.makeText(this, LanguageUtil.getText(this, "member_exist"), Toast.LENGTH_SHORT).show();
                return;
            }


            if (type == Conversation.ConversationType.PRIVATE) {
                // NumberUtils.toInt gives 500 when Constants.group_limit is null or not a number.
                // The current user and the other party are counted along with the newly picked
                // ids.
                if (ids.size() + 2 > NumberUtils.toInt(Constants.group_limit, 500)) {
                    HrmManager.getManager().clear();
                    Toast.makeText(this, LanguageUtil.getText(this, "out_of_members"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Adds the partner back before HrmManager is handed to
                // createDiscussionOrPluginActivity, because the filter above left the partner out
                // of ids.
                String s = targetId.replace("|" + current_id, "");
                PersonNode person_node = new PersonNode();

                io.rong.imlib.model.UserInfo des_u = RongUserInfoManager.getInstance().getUserInfo(targetId);
                if (des_u != null) {
                    person_node.baseUserName = des_u.getName();
                    person_node.userName = des_u.getName();
                    Uri uri = des_u.getPortraitUri();
                    if (uri != null) {

                        person_node.media_id = ActivityUtil.getRequestParameter(uri.toString(), "media_id");
                    }
                    person_node.name = person_node.userName;
                    person_node.show_name = des_u.default_show_name;
                    person_node.show_color = des_u.default_show_color;

                }
                person_node.id = s;
                person_node.userId = s;
                HrmManager.getManager().add(s, person_node);
                String server = RongContext.getInstance().getCurrentServiceUrl();
                MessageUtils.createDiscussionOrPluginActivity(this, server);
                // Closes the first open ConversationActivity found in the app's activity list,
                // leaving the private chat behind.
                List<Activity> all_activity = AppClose.getInstance().getActivitys();
                for (Activity activity : all_activity) {

                    if (activity instanceof ConversationActivity) {
                        activity.finish();
                        break;
                    }

                }
            } else if (type == Conversation.ConversationType.DISCUSSION) {
                // The selection is cleared, since ids and names are already captured. The size
                // check stops the add if it would pass the group's limit. For example, 48 members
                // plus 3 picks is 51, which a limit of 50 rejects.
                HrmManager.getManager().clear();
                //判断添加后是否会超过讨论组最大成员数目,超过则不添加
                if (memberIdList.size() + ids.size() > MessageUtils.getAddGroupMemberLimit(discussion)) {
                    Toast.makeText(this, LanguageUtil.getText(this, "out_of_members"), Toast.LENGTH_SHORT).show();
                    return;
                }
                RongIM.getInstance().addMemberToDiscussion(targetId, ids, new RongIMClient.ResultCallback() {

                    @Override

                    public void onSuccess(Object reuslt) {

                        JSONObject jsonObject = (JSONObject) reuslt;
                        // When the reply has an "inviterMems" key, only a toast is shown and no
                        // local list changes.
                        if (jsonObject.has("inviterMems")) {
                            DisplayToast(LanguageUtil.getText(ConversationSetActivity.this, "add_member_tip"));
                            return;
                        }

                        // Builds the tiles again with the same caps as
                        // updateDiscussionMemberViews. It uses the unfiltered memberIdList, so new
                        // members get tiles even before their user data is loaded.
                        ConversationSetActivity.this.memberIdList.addAll(ids);
                        ConversationSetActivity.this.memberNameList.addAll(names);
                        if (tv_discussion_total != null) {

                            tv_discussion_total.setText(ConversationSetActivity.this.memberIdList.size() + " " + LanguageUtil.getText(ConversationSetActivity.this, "person"));
                        }
                        if (ConversationSetActivity.this.memberIdList != null && ConversationSetActivity.this.memberIdList.size() > 0) {
                            groupData.clear();
                            if (MessageUtils.isCurrentUser(creatorId) || MessageUtils.isManagerUser(admins)) {

                                if (ConversationSetActivity.this.memberIdList.size() > 5) {
                                    groupData.add(ConversationSetActivity.this.memberIdList.get(0));
                                    groupData.add(ConversationSetActivity.this.memberIdList.get(1));
                                    groupData.add(ConversationSetActivity.this.memberIdList.get(2));
                                    groupData.add(ConversationSetActivity.this.memberIdList.get(3));
                                    groupData.add(ConversationSetActivity.this.memberIdList.get(4));
                                } else {
                                    groupData.addAll(ConversationSetActivity.this.memberIdList);
                                }
                                groupData.add(ConversationSetActivity.this.ADD_MEMBER);
                                groupData.add(ConversationSetActivity.this.DELETE_MEMBER);


                            } else {

                                if (ConversationSetActivity.this.memberIdList.size() > 6) {
                                    groupData.add(ConversationSetActivity.this.memberIdList.get(0));
                                    groupData.add(ConversationSetActivity.this.memberIdList.get(1));
                                    groupData.add(ConversationSetActivity.this.memberIdList.get(2));
                                    groupData.add(ConversationSetActivity.this.memberIdList.get(3));
                                    groupData.add(ConversationSetActivity.this.memberIdList.get(4));
                                    groupData.add(ConversationSetActivity.this.memberIdList.get(5));
                                } else {
                                    groupData.addAll(ConversationSetActivity.this.memberIdList);
                                }

                            }

                            updateAddAndShareView();
                            if (ConversationSetActivity.this.listMemberAdapter != null) {
                                listMemberAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {

                        ActivityUtil.DisplayToast(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, "add_failed"));
                    }
                });

            }
        } else if (requestCode == CameraTool.REQUEST_CAMERA_IMAGE || requestCode == PictureConfig.CHOOSE_REQUEST) {

            // The camera path comes from CameraTool's cache, and the gallery path from the first
            // selected item. An empty path or an empty selection ends the method with no upload.
            String path = null;
            final File decfile;
            if (requestCode == CameraTool.REQUEST_CAMERA_IMAGE) {
                final CameraTool cmeraTool = CameraTool.getInstance(this);
                try {
                    cmeraTool.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                path = cmeraTool.getCachePath();
                if (StringUtil.isEmpty(path))
                    return;
                decfile = new File(path);
            } else {

                List<LocalMedia> obtainMultipleResult = PictureSelector.obtainMultipleResult(data);
                if (obtainMultipleResult == null || obtainMultipleResult.size() <= 0)
                    return;

                path = obtainMultipleResult.get(0).getPath();
                decfile = new File(path);
            }
            final String decpath = path;
            EMobileTask.doAsync(this, null, null, new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {

                    String fliterServiceUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/upload?" + "type=image&from=group";
                    try {
                        OkHttpHelper.getInstance(ConversationSetActivity.this).uploadImage(fliterServiceUrl, decfile, new DownLoadListener() {
                            @Override
                            public void success(Object result) {

                                JSONObject jsonFromServer = (JSONObject) result;
                                if ("0".equals(ActivityUtil.getDataFromJson(jsonFromServer, "errcode"))) {
                                    String media_id = ActivityUtil.getDataFromJson(jsonFromServer, "media_id");
                                    MessageDatabaseManager.getInstance().ChangeGroupIcon(targetId, media_id);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (discussion_iv != null) {

                                                discussion_iv.setAvatar("file://" + decpath, R.drawable.rc_default_group_portrait);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onDownLoading(long progress) {

                            }

                            @Override
                            public void failed(Exception e) {

                            }
                        }, new HashMap<String, String>());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean result) {

                }
            });
        } else if (requestCode == 103 && resultCode == 104) {
            final Dialog loadingDialog = ActivityUtil.createLoadingDialog(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, "update_data"));
            loadingDialog.show();
            // Removes the ids and names that came back from the member screen by value. The grid
            // is then rebuilt and notified before the loading dialog closes.
            ArrayList<String> dele_ids = data.getStringArrayListExtra("dele_ids");
            ArrayList<String> dele_names = data.getStringArrayListExtra("dele_names");
            // 在页面中删除移除讨论组的成员
            for (String s : dele_ids) {

                if (memberIdList.contains(s))
                    memberIdList.remove(s);
            }
            for (String s : dele_names) {

                if (memberNameList.contains(s))
                    memberNameList.remove(s);
            }
            updateDiscussionMemberViews();
            if (listMemberAdapter != null) {
                listMemberAdapter.notifyDataSetChanged();
            }
            loadingDialog.dismiss();
        } else if (requestCode == 107 && resultCode == RESULT_OK && data != null) {
            final Dialog loadingDialog = ActivityUtil.createLoadingDialog(ConversationSetActivity.this, LanguageUtil.getText(ConversationSetActivity.this, "update_data"));
            loadingDialog.show();
            try {
                // Each returned UserInfo is removed from memberIdList by base user id and from
                // memberNameList by name. Any exception, such as a missing extra, is logged and
                // the dialog still closes.
                ArrayList<com.zalmevel.platform.bean.UserInfo> dele_bases = (ArrayList<com.zalmevel.platform.bean.UserInfo>) data.getSerializableExtra("deletesSaveList");
                for (com.zalmevel.platform.bean.UserInfo userInfo : dele_bases) {
                    memberIdList.remove(userInfo.getBaseUserId());
                    memberNameList.remove(userInfo.getUsername());
                }
                updateDiscussionMemberViews();
                if (listMemberAdapter != null) {
                    listMemberAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog.dismiss();
        } else if (requestCode == 108 && resultCode == Activity.RESULT_OK) {

            // After a transfer the old creator loses the manager entry and the delete tile.
            // initCreatorViews then recomputes the remaining views against the new creatorId.
            boolean change_result = data.getBooleanExtra("change_result", false);
            if (change_result) {
                creatorId = data.getStringExtra("new_createId");
                if (tv_group_manager != null) {
                    tv_group_manager.setVisibility(View.GONE);
                    iv_group_manager_divder.setVisibility(View.GONE);
                    groupData.remove(DELETE_MEMBER);
                    if (listMemberAdapter != null) {
                        listMemberAdapter.notifyDataSetChanged();
                    }
                }
                initCreatorViews();
            }
        } else if (requestCode == 1 && resultCode == 8080) {
            // The rename screen sends the new title back as "newTitle". The same update path is
            // used as for a local rename.
            String newTitle = data.getStringExtra("newTitle");
            updateDiscussionTitleView(newTitle);
        } else if (requestCode == 100) {
            // Keeps the last six characters behind "#". For example, "ff3396fb" becomes "#3396fb".
            // A value of six characters or fewer is saved as an empty string, and onResume then
            // uses the default colour.
            String showColor = "";
            try {
                String selectColor = data.getStringExtra("selectColor");
                if (data != null && !TextUtils.isEmpty(selectColor) && selectColor.length() > 6) {
                    showColor = "#" + selectColor.substring(selectColor.length() - 6);
                }
                ActivityUtil.savePickColorToCache(showColor);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    @Override
    protected void onDestroy() {
        // Unregisters from the event bus that onCreate registered with.
        super.onDestroy();
        try {
            RongContext.getInstance().getEventBus().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For a loaded discussion that the user is not a member of, the refresh is skipped.
        if (type == Conversation.ConversationType.DISCUSSION) {
            if (discussion != null) {
                List<String> memberIdList = discussion.getMemberIdList();
                //不是群成员时不刷新
                if (memberIdList.isEmpty() || !MessageUtils.isGroupMember(memberIdList)) {
                    return;
                }
            }
        }
        try {
            // Repaints the bubble colour swatch from the cached colour, or "#A1D3FF" when nothing
            // is cached. It then rechecks the QR code and share rows, since a child screen may
            // have changed the discussion.
            if (show_rect != null) {
                String color = ActivityUtil.getPickColorFromCache();

                if (!StringUtil.isEmpty(color)) {
                    show_rect.cicleColor = Color.parseColor(color);

                } else {
                    show_rect.cicleColor = Color.parseColor("#A1D3FF");
                }
                show_rect.invalidate();
                //二维码加群
                updateAddAndShareView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Color.parseColor throws on a malformed cached string, and that case lands here and
            // falls back to the default colour.
            show_rect.cicleColor = Color.parseColor("#A1D3FF");
            show_rect.invalidate();
        }
    }

    static class seeHistoryClick {
        void CheckBoxClick(boolean clickValues, String user_id) {
            if (clickValues) {
                seeHistoryMsg = user_id;
            } else {
                seeHistoryMsg = "0";
            }

        }
    }

    /**
     * Shows one feature per key using the view-holder pattern. Recycled views keep their holder in
     * the tag, and each bind sets the icon and localized label that match the key.
     */
    class GroupInfoAdapter extends BaseAdapter {
        private List<String> infodata;

        public GroupInfoAdapter(List<String> infodata) {
            this.infodata = infodata;
        }

        @Override
        public int getCount() {
            return infodata.size();
        }

        @Override
        public Object getItem(int i) {
            return infodata.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            groupViewHolder holder = null;
            if (view != null) {

                holder = (groupViewHolder) view.getTag();
            } else {

                holder = new groupViewHolder();
                view = View.inflate(ConversationSetActivity.this, R.layout.group_info_item, null);
                holder.im_icon = view.findViewById(R.id.im_icon);
                holder.tv_name = view.findViewById(R.id.tv_name);
                view.setTag(holder);
            }
            // A key that matches none of the five constants leaves the recycled view's old icon
            // and label in place.
            String s = infodata.get(i);
            if (s.equals(group_notice)) {
                holder.im_icon.setImageResource(R.drawable.group_notice);
                holder.tv_name.setText(LanguageUtil.getText(ConversationSetActivity.this, "discussion_notice"));
            } else if (s.equals(group_file)) {
                holder.im_icon.setImageResource(R.drawable.group_file);
                holder.tv_name.setText(LanguageUtil.getText(ConversationSetActivity.this, "file_tip"));

            } else if (s.equals(group_picture)) {
                holder.im_icon.setImageResource(R.drawable.group_pictrue);
                holder.tv_name.setText(LanguageUtil.getText(ConversationSetActivity.this, "picture"));
            } else if (s.equals(group_search)) {
                holder.im_icon.setImageResource(R.drawable.group_search);
                holder.tv_name.setText(LanguageUtil.getText(ConversationSetActivity.this, "search"));
            } else if (s.equals(group_url)) {
                holder.im_icon.setImageResource(R.drawable.group_url);
                holder.tv_name.setText(LanguageUtil.getText(ConversationSetActivity.this, "collect_link"));

            }
            return view;
        }
    }

    /**
     * These keys are shared by both feature grids, GroupInfoAdapter and clickGroupSetItem, which
     * all compare them with equals.
     */
    private String group_notice = "group_notice";
    private String group_picture = "group_picture";
    private String group_file = "group_file";
    private String group_url = "group_url";
    private String group_search = "group_search";

    class groupViewHolder {
        TextView tv_name;
        ImageView im_icon;
    }

    /**
     * 成员头像点击
     */
    View.OnClickListener itemClick = new View.OnClickListener() {
        // Handles every tile tap by its tag. The add tile seeds HrmManager with all current
        // members and opens the picker on request 10086. The delete tile opens the member list in
        // delete mode on request 107. A member tile opens the list for viewing only, with no
        // result.
        @Override
        public void onClick(View v) {

            String tag = (String) v.getTag();
            if (tag.equals(ADD_MEMBER)) {

                HrmManager.getManager().clear();

                // Each member is added by base id, without the "|" plus ryudid suffix, with
                // forbidCancle set, and with the name and media id from the IM user cache when
                // available.
                SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
                String current_id = sharedPreferences.getString("ryudid", "");
                for (String s : memberIdList) {
                    PersonNode node = new PersonNode();

                    String id = s.replace("|" + current_id, "");
                    io.rong.imlib.model.UserInfo u = RongUserInfoManager.getInstance().getUserInfo(s);
                    if (u != null) {
                        String name = u.getName();
                        Uri uri = u.getPortraitUri();
                        if (uri != null) {
                            node.media_id = ActivityUtil.getRequestParameter(uri.toString(), "media_id");
                        }
                        node.baseUserName = name;
                        node.userName = name;
                        node.name = node.userName;
                    }
                    node.id = id;
                    node.userId = id;
                    node.forbidCancle = true;
                    HrmManager.getManager().add(node.id, node);
                }
                Intent intent = new Intent(ConversationSetActivity.this, SelectHrmActivity.class);
                intent.putExtra("server", RongContext.getInstance().getCurrentServiceUrl());
                intent.putExtra("selectedType", "2");
                // totalNum passes the group's member limit to the picker as a string.
                intent.putExtra("totalNum", "" + MessageUtils.getAddGroupMemberLimit(discussion));
                startActivityForResult(intent, 10086);
            } else if (tag.equals(DELETE_MEMBER)) {

                Intent intent = new Intent(ConversationSetActivity.this, ShowDiscussionMemberActivity.class);
                intent.putExtra("targetId", targetId);
                intent.putExtra("isfromdelete", true);
                intent.putStringArrayListExtra("memberIdList", (ArrayList<String>) memberIdList);
                intent.putStringArrayListExtra("memberNameList", (ArrayList<String>) memberNameList);
                intent.putStringArrayListExtra("admins", (ArrayList<String>) admins);
                intent.putExtra("creatorId", creatorId);

                startActivityForResult(intent, 107);
            } else {

                Intent intent = new Intent(ConversationSetActivity.this, ShowDiscussionMemberActivity.class);
                intent.putExtra("targetId", targetId);
                intent.putExtra("isfromdelete", false);
                intent.putStringArrayListExtra("memberIdList", (ArrayList<String>) memberIdList);
                intent.putStringArrayListExtra("memberNameList", (ArrayList<String>) memberNameList);
                intent.putExtra("creatorId", creatorId);
                intent.putStringArrayListExtra("admins", (ArrayList<String>) admins);
                startActivity(intent);
            }
        }
    };

    /**
     * Reads groupData directly, so changes to that list reach the grid only after
     * notifyDataSetChanged.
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
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ConversationSetActivity.this, R.layout.setting_group_item_app, null);
                holder.as_im = convertView.findViewById(R.id.as_im);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.head_text = convertView.findViewById(R.id.head_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Sentinel tags draw fixed add or delete icons with no name. Any other tag is a member
            // id.
            String tag = groupData.get(position);
            if (tag.equals(ADD_MEMBER)) {
                holder.as_im.setVisibility(View.VISIBLE);
                holder.head_text.setVisibility(View.GONE);
                holder.as_im.setAvatar(null, R.drawable.chat_btn_add_press);
                holder.tv_name.setVisibility(View.GONE);
            } else if (tag.equals(DELETE_MEMBER)) {
                holder.as_im.setVisibility(View.VISIBLE);
                holder.head_text.setVisibility(View.GONE);
                holder.as_im.setAvatar(null, R.drawable.delete_member_gray);
                holder.tv_name.setVisibility(View.GONE);
            } else {

                String substring = tag;
                // The key for userInfoMap is the part before "|". For example, "u5|d9" looks up
                // "u5". A tag without "|" is used whole.
                if (tag.contains("|"))
                    substring = tag.substring(0, tag.indexOf("|"));
                com.zalmevel.platform.bean.UserInfo userInfo = null;
                String url = null;
                String show_name = null;
                String show_color = null;
                try {


                    userInfo = userInfoMap.get(substring);


                    // If the user is missing or the avatar is not JSON, the exception is logged
                    // and showUserIcon gets null values.
                    String avatar = userInfo.getAvatar();
                    JSONObject jsonObject = new JSONObject(avatar);
                    url = MessageUtils.getDataFromJson(jsonObject, "media_id");
                    show_name = MessageUtils.getDataFromJson(jsonObject, "show_name");
                    show_color = MessageUtils.getDataFromJson(jsonObject, "show_color");


                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityUtil.showUserIcon(url, show_name, show_color, holder.head_text, holder.as_im);
                holder.tv_name.setVisibility(View.VISIBLE);
                try {
                    // Falls back to the raw tag when no user info is loaded.
                    String name = userInfo != null ? userInfo.getUsername() : tag;
                    holder.tv_name.setText(name);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.tv_name.setText(tag);
                }
            }

            // The tag and listener are set on both avatar views at every bind, because recycled
            // views may have held another tile, and only one of the two is visible.
            holder.as_im.setOnClickListener(itemClick);
            holder.as_im.setTag(tag);
            holder.head_text.setOnClickListener(itemClick);
            holder.head_text.setTag(tag);

            return convertView;
        }

    }

    class ViewHolder {
        RoundText head_text;
        AsyncImageView as_im;
        TextView tv_name;

    }

}
