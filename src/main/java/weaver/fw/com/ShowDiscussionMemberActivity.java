/*
 * Lists the members of one discussion as a searchable list, sorted by the first letter of each
 * name's pinyin, and uses the same screen for several jobs chosen by intent extras: plain viewing,
 * single selection, handing over the creator role, picking members to mention, and marking members
 * for removal. onCreate reads the extras, initData gets the member ids from the intent or from the
 * discussion itself, requestMemberDatas turns them into UserInfo rows off the main thread, and
 * initview then wires the list, the search header, the letter index and the handlers for the
 * active mode. The adapter and every handler share the `list` field, which holds the rows on
 * screen, and the checked flag on each UserInfo. While a search is active, `list` holds a filtered
 * subset and `searchCache` keeps the full set. Results go back to the caller through setResult,
 * with a different result code for each mode.
 */
package weaver.fw.com;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.bean.UserInfo;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IosDialog;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.RongMentionManager;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.LetterIndexView;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PinyinUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Its own click listener handles only the back arrow; list rows and the top-right button get their
 * own listeners depending on the mode.
 */
public class ShowDiscussionMemberActivity extends BaseActivity implements OnClickListener {
    private TextView tv_title;
    private TextView iv_right;
    /**
     * Reference to this activity, used as a Context inside the anonymous listeners and callbacks.
     */
    private ShowDiscussionMemberActivity activity;
    /**
     * Rows the adapter shows. Search filtering clears and refills it in place, so the adapter
     * always reads the current subset.
     */
    private List<UserInfo> list;
    private showMemberAdapter adapter;
    /**
     * Distinct first letters of the sorted rows, in display order, handed to the letter index bar.
     */
    private String[] array;
    private ListView list_view;
    private TextView tv_chose_all;
    /**
     * Delete mode: selected members are removed from the discussion straight from this screen.
     */
    private boolean isfromdelete;
    /**
     * Member ids to load. They come from the intent or, if that extra is missing or empty, from
     * the discussion fetched by targetId.
     */
    private ArrayList<String> memberIdList;
    private ArrayList<String> memberNameList;
    private String targetId;
    /**
     * Rows ticked in delete mode and not yet removed.
     */
    private List<UserInfo> clickdeletes;
    /**
     * True while a removal request is pending, so the confirm button cannot start a second one.
     */
    private boolean isDoing;
    private String taskName;
    private boolean change_admin;
    private boolean isSingle;
    private List<String> deleteids;
    private List<String> deletenames;
    /**
     * Result code used when a single member is picked and returned to the caller.
     */
    public static int SINGLE_SELECT_REQCODE = 103;
    public static String SINGLE_SELECT_ID = "single_user_id";
    public static String SINGLE_SELECT_NAME = "single_user_name";
    /**
     * Creator id in the same "userId|suffix" form as each row's base user id; rows are compared
     * against it to show the administrator label.
     */
    private String creatorId;
    private boolean isFromAt;
    /**
     * Admin ids in base-user-id form, taken from the intent or, if that extra is missing, from the
     * discussion.
     */
    private ArrayList<String> admins;
    /**
     * Full row set captured on the first search keystroke and restored whenever the search text is
     * cleared.
     */
    private List<UserInfo> searchCache = new ArrayList<>();
    /**
     * Members actually removed while the screen was open; finish returns them to the caller in
     * delete mode.
     */
    private ArrayList<UserInfo> deletesSaveList = new ArrayList<>();
    /**
     * Members picked for mentioning, in the order they were ticked; toggling the same user id
     * again removes it.
     */
    private List<io.rong.imlib.model.UserInfo> atUsers = new ArrayList<>();
    private boolean from_ding;
    /**
     * Base user ids ticked in ding mode, returned to the caller rather than removed here.
     */
    private ArrayList<String> ding_deleteids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_dismember_layout);
        setWaterView(true);
        activity = this;
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        isSingle = intent.getBooleanExtra("isSingle", false);
        taskName = intent.getStringExtra("taskName");
        isfromdelete = intent.getBooleanExtra("isfromdelete", false);
        memberIdList = intent.getStringArrayListExtra("memberIdList");
        memberNameList = intent.getStringArrayListExtra("memberNameList");
        change_admin = intent.getBooleanExtra("change_admin", false);
        creatorId = intent.getStringExtra("creatorId");
        isFromAt = intent.getBooleanExtra("IsFrom@", false);
        admins = intent.getStringArrayListExtra("admins");
        from_ding = intent.getBooleanExtra("from_ding", false);
        // The adapter exists before any data arrives; it reads `list`, which initData creates.
        adapter = new showMemberAdapter();
        initData();
    }

    /**
     * 根据上个页面传过来的id直接获取用户信息
     */
    private void initData() {
        list = new ArrayList<>();
        // The condition reduces to "not null and not empty". An empty id list also falls through
        // to the discussion lookup.
        if (memberIdList != null && !(memberIdList != null && memberIdList.isEmpty())) {
            requestMemberDatas();
        } else {
            // No ids were passed, so the member list, creator and admins are read from the
            // discussion itself.
            RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion discussion) {
                    try {
                        // The cast assumes the library returns an ArrayList; any exception here is
                        // only logged and the view is never built.
                        ShowDiscussionMemberActivity.this.memberIdList = (ArrayList<String>) discussion.getMemberIdList();
                        // A creator passed by the caller wins; the discussion's creator fills the
                        // gap only when none was given.
                        if (StringUtil.isEmpty(creatorId)) {
                            creatorId = discussion.getCreatorId();
                        }
                        if (admins == null) {
                            ShowDiscussionMemberActivity.this.admins = (ArrayList<String>) discussion.getAdmins();
                        }
                        // When the creator role is being handed over, the current creator is
                        // dropped from the candidates, and admins is always refreshed from the
                        // discussion, even if the caller passed a list.
                        if (change_admin) {
                            memberIdList.remove(creatorId);
                            ShowDiscussionMemberActivity.this.admins = (ArrayList<String>) discussion.getAdmins();
                        }
                        requestMemberDatas();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // On failure the screen is still built, with an empty list and no letters.
                    initview();
                }
            });
        }
    }

    private void requestMemberDatas() {
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Runs on the background task; returns one JSON record per user id that could be
                // resolved.
                JSONArray userList = ActivityUtil.getUserDataIfNoLocalByServer(activity, memberIdList);
                // In ding mode, if fewer or more records come back than ids were asked for, the
                // rows are rebuilt from the local HR data, but only when sync is enabled and a
                // sync stamp has been recorded.
                if (from_ding && userList.length() != memberIdList.size()) {
                    if (WeaverApplication.config != null && WeaverApplication.config.enable_sync) {
                        if (StringUtil.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
                            userList = HrmUtil.getInstance().getUserDatasByLocal(ShowDiscussionMemberActivity.this, memberIdList);
                        }
                    }
                }
                // Suffix appended to every user id to build the base user id used across this
                // screen; it defaults to an empty string when not stored.
                String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                for (int i = 0; i < userList.length(); i++) {
                    try {
                        JSONObject context = userList.getJSONObject(i);
                        String userName = ActivityUtil.getDataFromJson(context, "user_name");
                        String userId = ActivityUtil.getDataFromJson(context, "userId");
                        String avatarStr = ActivityUtil.getDataFromJson(context, "user_avatar");
                        String simplePinYinName = ActivityUtil.getDataFromJson(context, "simple_pinyin_name");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUsername(userName);
                        String pingYin = PinyinUtils.getPingYin(userName).toUpperCase();
                        userInfo.setPinyin(pingYin);
                        // The grouping letter is the first character of the upper-cased pinyin.
                        // "zhang" gives "Z", while a name whose pinyin starts with a digit or
                        // symbol gives "#". An empty pinyin makes substring throw, and that record
                        // is skipped by the catch below.
                        String substring = pingYin.substring(0, 1);
                        if (substring.matches("[A-Z]")) {
                            userInfo.setFirstLetter(substring);
                        } else {
                            userInfo.setFirstLetter("#");
                        }
                        userInfo.setChecked(false);
                        // Base user id in "userId|suffix" form, for example "42|xyz". Removal,
                        // mention, admin and creator checks all compare against this form.
                        userInfo.setBaseUserId(userId + "|" + ryudid);
                        userInfo.setAvatar(avatarStr);
                        if (StringUtil.isNotEmpty(simplePinYinName)) {
                            // Stored lower-case so search can match it against lower-cased input.
                            userInfo.setSimplePinYin(simplePinYinName.toLowerCase());
                        }
                        list.add(userInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Lettered groups sort A to Z and the "#" group goes last. Only the letter is
                // compared and Collections.sort is stable, so rows inside a group keep the order
                // the server returned.
                Collections.sort(list, new Comparator<UserInfo>() {
                    @Override
                    public int compare(UserInfo o1, UserInfo o2) {
                        boolean o1Other = o1.getFirstLetter().contains("#");
                        boolean o2Other = o2.getFirstLetter().contains("#");
                        if (o1Other && o2Other) {
                            return 0;
                        } else if (o1Other) {
                            return 1;
                        } else if (o2Other) {
                            return -1;
                        } else {
                            return o1.getFirstLetter().compareTo(o2.getFirstLetter());
                        }
                    }
                });
                // This local list shadows the field; it collects each letter once in sorted order,
                // so row letters A, A, C, # give the array {A, C, #}.
                List<String> list = new ArrayList<>();
                for (UserInfo userInfo : ShowDiscussionMemberActivity.this.list) {
                    String firstLetter = userInfo.getFirstLetter();
                    if (!list.contains(firstLetter)) {
                        list.add(firstLetter);
                    }
                }
                array = list.toArray(new String[list.size()]);
                // The return value is ignored; the success callback only builds the view.
                return null;
            }
        };
        // Both the success and the failure path build the view, so the screen never stays blank.
        // On failure it shows whatever rows were added before the exception, plus a toast.
        Callback<Boolean> onSuccess = new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean aBoolean) {
                initview();
            }
        };
        Callback<Exception> onException = new Callback<Exception>() {
            @Override
            public void onCallback(Exception exception) {
                initview();
                ExceptionWorkAndToast.ExceptionToast(ShowDiscussionMemberActivity.this, exception);
            }
        };
        // Runs the loading work in the background with a loading message; initview is called only
        // from the callbacks.
        EMobileTask.doAsync(this, null, ShowDiscussionMemberActivity.this.getString(R.string.load_ing), callable, onSuccess, onException, false, true);
    }

    /**
     * 初始化界面
     */
    private void initview() {
        TextView tv_show_leter = findViewById(R.id.tv_show_leter);
        // The large letter popup stays hidden until the index bar is touched.
        tv_show_leter.setVisibility(View.GONE);
        tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_chose_all = findViewById(R.id.tv_chose_all);
        tv_chose_all.setText(LanguageUtil.getText(this, "select_all"));
        list_view = findViewById(R.id.list_view);
        View header = View.inflate(activity, R.layout.discussion_manager_search, null);
        // The search header occupies list position 0, so every row click below subtracts one to
        // get the index into `list`.
        list_view.addHeaderView(header);
        final EditText searchEdit = header.findViewById(R.id.condition_text);
        searchEdit.setHint(LanguageUtil.getText(this, "search"));
        final ImageView delete_btn = header.findViewById(R.id.delete_btn);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String input = charSequence.toString().trim();
                // The snapshot is taken lazily from `list` on the first keystroke, while `list`
                // still holds every row.
                if (searchCache.isEmpty()) {
                    searchCache.addAll(list);
                }
                // Non-empty input shows the clear button and filters from the snapshot, so each
                // keystroke filters the full set again instead of narrowing the last result.
                if (StringUtil.isNotEmpty(input)) {
                    delete_btn.setVisibility(View.VISIBLE);
                    delete_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setting empty text fires onTextChanged again, which restores the
                            // full list as well.
                            searchEdit.setText("");
                            list.clear();
                            list.addAll(searchCache);
                            adapter.notifyDataSetChanged();
                            delete_btn.setVisibility(View.INVISIBLE);
                        }
                    });
                    list.clear();
                    for (UserInfo userInfo : searchCache) {
                        // A row matches if its full pinyin contains the input ignoring case, its
                        // name contains the input as typed, or its simple pinyin contains the
                        // lower-cased input. For example, "zs" can match a simple pinyin "zs" even
                        // when the name does not contain it.
                        if ((StringUtil.isNotEmpty(userInfo.getPinyin()) && userInfo.getPinyin().toLowerCase().contains(input.toLowerCase()))
                                || (StringUtil.isNotEmpty(userInfo.getUsername()) && userInfo.getUsername().contains(input))
                                || (StringUtil.isNotEmpty(userInfo.getSimplePinYin()) && userInfo.getSimplePinYin().contains(input.toLowerCase()))) {
                            list.add(userInfo);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Empty or blank input restores every row from the snapshot.
                    delete_btn.setVisibility(View.INVISIBLE);
                    list.clear();
                    list.addAll(searchCache);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        list_view.setAdapter(adapter);
        LetterIndexView letterIndexView = findViewById(R.id.letter_index_view);
        letterIndexView.setTextViewDialog(tv_show_leter);
        letterIndexView.setUpdateListViewListener(new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String firstLetter) {
                // Finds the first row whose letter matches and adds the header count so the list
                // scrolls to the right row; letters with no row are ignored.
                int position = adapter.getPositionForSection(firstLetter.charAt(0));
                if (position != -1) {
                    list_view.setSelection(position + list_view.getHeaderViewsCount());
                }
            }
        });
        // The index shows only the letters that occur among the members.
        letterIndexView.setLetters(array);
        iv_right = findViewById(R.id.discuss_right);
        iv_right.setText(LanguageUtil.getText(activity, "accomplish"));
        // Delete mode skips the shared row-click handler; delete() installs its own.
        if (isfromdelete) {
            delete();
        } else {
            if (change_admin) {
                tv_title.setText(LanguageUtil.getText(activity, "select_new_member"));
            } else if (from_ding) {
                dingDelete();
            } else {
                tv_title.setText(LanguageUtil.getText(activity, "groups_member"));
            }
            iv_right.setVisibility(View.GONE);
            if (isFromAt) {
                String userId = WeaverApplication.config.contacts.userId;
                // Because && binds tighter than ||, this reads as "the current user is the
                // creator" or "the current user is among the admins". The creator check matches on
                // the "userId|" prefix, while the admin check builds the full "userId|suffix" id.
                if (StringUtil.isNotEmpty(creatorId) && creatorId.startsWith(userId + "|") || ((admins != null && admins.contains(userId + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""))))) {
                    tv_chose_all.setVisibility(View.VISIBLE);
                } else if (WeaverApplication.config.msg_group_atall) {
                    tv_chose_all.setVisibility(View.VISIBLE);
                } else {
                    tv_chose_all.setVisibility(View.GONE);
                }
                tv_title.setVisibility(View.INVISIBLE);
                iv_right.setVisibility(View.VISIBLE);
                try {
                    // The buttons take the top menu's title color; any failure is only logged and
                    // the default color stays.
                    int color = TopMenuManager.getManager().getTitleColor();
                    tv_chose_all.setTextColor(color);
                    iv_right.setTextColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fromAt();
            } else {
                tv_chose_all.setVisibility(View.INVISIBLE);
            }
            // Every mode except delete shares one row-click handler, which branches on the mode
            // flags.
            setListViewClick();
        }
    }

    private void fromAt() {
        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm hands every ticked member to the mention manager in one call and closes.
                RongMentionManager.getInstance().mentionMembers(atUsers);
                finish();
            }
        });
        tv_chose_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Select all" mentions one placeholder user with id "msg_at_all" instead of
                // listing the members, and closes right away.
                io.rong.imlib.model.UserInfo atAllUser = new io.rong.imlib.model.UserInfo("msg_at_all", "所有人", null);
                RongMentionManager.getInstance().mentionMember(atAllUser);
                finish();
            }
        });
    }

    private void dingDelete() {
        // Starts each ding session with no selection; updateDingView reads this list, so it must
        // exist first.
        this.ding_deleteids = new ArrayList<>();
        tv_title.setText(LanguageUtil.getText(activity, "select_delete_user"));
        iv_right.setVisibility(View.VISIBLE);
        updateDingView();
        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until at least one member is ticked.
                if (ding_deleteids == null || ding_deleteids.isEmpty()) {
                    return;
                }
                //删除
                Intent intent = new Intent();
                intent.putStringArrayListExtra("ding_deleteids", ding_deleteids);
                // Returns the ticked base user ids under result code 112; finish adds nothing here
                // because isfromdelete is false in this mode.
                setResult(112, intent);
                finish();
            }
        });
    }

    private void delete() {
        // Must be created before updateDeleteView, which reads its size.
        clickdeletes = new ArrayList<>();
        tv_title.setText(LanguageUtil.getText(activity, "select_delete_user"));
        iv_right.setVisibility(View.VISIBLE);
        updateDeleteView();
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the search header.
                UserInfo userInfo = list.get(position - 1);
                if (userInfo.isChecked()) {
                    userInfo.setChecked(false);
                    clickdeletes.remove(userInfo);
                } else {
                    userInfo.setChecked(true);
                    clickdeletes.add(userInfo);
                }
                updateDeleteView();
                // Re-binds the clicked row in place to swap its check icon without notifying the
                // whole list. The child index uses the raw list position, header included, minus
                // the first visible position.
                adapter.getView(position - 1, list_view.getChildAt((position - list_view.getFirstVisiblePosition())), list_view);
            }
        });
        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is ignored.
                if (clickdeletes == null || (clickdeletes != null && clickdeletes.size() == 0)) {
                    return;
                }
                // Only one removal request runs at a time; pressing confirm while one is pending
                // just shows a "deleting" toast.
                if (!isDoing) {
                    isDoing = true;
                    List<String> deleteIds = new ArrayList<>();
                    for (UserInfo userInfo : clickdeletes) {
                        // The discussion API takes base user ids in "userId|suffix" form.
                        deleteIds.add(userInfo.getBaseUserId());
                    }
                    try {
                        RongIM.getInstance().removeMembersFromDiscussion(targetId, deleteIds, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                // After a successful removal, the removed rows are kept for the
                                // result, dropped from both the shown list and the search snapshot
                                // so a later search cannot bring them back, and the selection is
                                // cleared.
                                deletesSaveList.addAll(clickdeletes);
                                list.removeAll(clickdeletes);
                                searchCache.removeAll(clickdeletes);
                                adapter.notifyDataSetChanged();
                                clickdeletes.clear();
                                updateDeleteView();
                                ActivityUtil.DisplayToast(ShowDiscussionMemberActivity.this, LanguageUtil.getText(activity, "doc_delete_success"));
                                isDoing = false;
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                // On failure the selection is kept so the user can try again.
                                ActivityUtil.DisplayToast(ShowDiscussionMemberActivity.this, LanguageUtil.getText(activity, "delete_failed"));
                                isDoing = false;
                            }
                        });
                    } catch (Exception e) {
                        // A call that throws before any callback is treated the same as a failed
                        // removal.
                        ActivityUtil.DisplayToast(ShowDiscussionMemberActivity.this, LanguageUtil.getText(activity, "delete_failed"));
                        isDoing = false;
                    }
                } else {
                    isDoing = true;
                    ActivityUtil.DisplayToast(ShowDiscussionMemberActivity.this, LanguageUtil.getText(activity, "deleting"));
                }
            }
        });
    }


    private void setListViewClick() {
        list_view.setOnItemClickListener(new OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position 0 is the search header; list.get(-1) then throws and the catch
                    // below swallows it, so header clicks do nothing.
                    UserInfo userInfo = list.get(position - 1);
                    if (change_admin) {
                        String id1 = userInfo.getBaseUserId();
                        // Tapping the current creator only shows a toast; any other member opens
                        // the confirmation dialog.
                        if (creatorId.equals(id1)) {
                            DisplayToast(LanguageUtil.getText(activity, "select_is_admin"));
                        } else {
                            changeAdmin(userInfo);
                        }
                    } else if (isFromAt) {
                        // The current user cannot mention themself; this compares the row's base
                        // user id with the current user id.
                        if (userInfo.getBaseUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                            String str = LanguageUtil.getText(activity, "cannot_at_yourself");
                            Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String userName = userInfo.getUsername();
                        String baseUserId = userInfo.getBaseUserId();
                        String userId;
                        // Mentions use the bare user id: "42|xyz" becomes "42", and an id without
                        // "|" is used as is.
                        if (StringUtil.isNotEmpty(baseUserId) && baseUserId.contains("|")) {
                            userId = baseUserId.substring(0, baseUserId.indexOf("|"));
                        } else {
                            userId = baseUserId;
                        }
                        io.rong.imlib.model.UserInfo atUser = new io.rong.imlib.model.UserInfo(userId, userName, null);
                        operateUserAndRefresh(position - 1, userInfo, atUser);
                    } else if (from_ding) {
                        // Ding mode may reach this handler before dingDelete ran, so the list is
                        // created on demand.
                        if (ding_deleteids == null) {
                            ding_deleteids = new ArrayList<>();
                        }
                        if (userInfo.isChecked()) {
                            userInfo.setChecked(false);
                            ding_deleteids.remove(userInfo.getBaseUserId());
                        } else {
                            userInfo.setChecked(true);
                            ding_deleteids.add(userInfo.getBaseUserId());
                        }
                        updateDingView();
                        // Same in-place row refresh as in delete mode.
                        adapter.getView(position - 1, list_view.getChildAt((position - list_view.getFirstVisiblePosition())), list_view);
                    } else if (isSingle) {
                        returnSingleSelect(userInfo);
                    } else {
                        WeaverUtil.openPersonCard(activity, RongContext.getInstance()
                                .getCurrentServiceUrl(), userInfo.getBaseUserId(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void returnSingleSelect(UserInfo userInfo) {
        Intent intent = new Intent();
        intent.putExtra("targetId", targetId);
        intent.putExtra("taskName", taskName);
        intent.putExtra(SINGLE_SELECT_ID, userInfo.getBaseUserId());
        intent.putExtra(SINGLE_SELECT_NAME, userInfo.getUsername());
        // The request-code constant doubles as the result code, and targetId and taskName are
        // echoed back so the caller can match the reply.
        setResult(SINGLE_SELECT_REQCODE, intent);
        finish();
    }

    /**
     * Toggles one mention target and its check mark, then re-binds only that row if it is on
     * screen. listViewPosition is an index into `list`, without the header.
     */
    private void operateUserAndRefresh(int listViewPosition, UserInfo userInfo, io.rong.imlib.model.UserInfo atUser) {
        int atPosition = -1;
        for (int i = 0; i < atUsers.size(); i++) {
            // Matches on user id, so picking the same person twice removes them; Objects.equals
            // tolerates null ids.
            if (Objects.equals(atUser.getUserId(), atUsers.get(i).getUserId())) {
                atPosition = i;
                break;
            }
        }
        if (atPosition == -1) {
            atUsers.add(atUser);
            userInfo.setChecked(true);
        } else {
            userInfo.setChecked(false);
            atUsers.remove(atPosition);
        }
        // The row is re-bound only if it is on screen. With one header, first visible position 3
        // and index 4, the list position is 5, and if that is within the visible range, child 4 -
        // 3 + 1 = 2 is refreshed.
        if (listViewPosition != -1 &&
                listViewPosition + list_view.getHeaderViewsCount() >= list_view.getFirstVisiblePosition()
                && listViewPosition + list_view.getHeaderViewsCount() <= list_view.getLastVisiblePosition()) {
            adapter.getView(listViewPosition, list_view.getChildAt(listViewPosition - list_view.getFirstVisiblePosition()
                    + list_view.getHeaderViewsCount()), list_view);
        }
    }

    private void changeAdmin(UserInfo user) {
        IosDialog iosDialog = new IosDialog(activity).builder();
        iosDialog.setCancelable(true);
        iosDialog.setTitle(LanguageUtil.getText(activity, "change_group_admin_to") + user.getUsername());
        List<SheetItem> items = new ArrayList<>();
        // A single confirm item with id 1; cancelling the dialog changes nothing.
        items.add(new SheetItem(LanguageUtil.getText(activity, "button_confirm"), null, 1));
        iosDialog.setSheetItems(items, new OnSheetMyItemClickListner() {

            @Override
            public void onClickItem(int which) {
                if (which == 1) {
                    final String baseUserId = user.getBaseUserId();
                    // If the new creator is currently an admin, their id is first removed from the
                    // admin list, sent lower-cased, and the creator role is transferred only after
                    // that succeeds. Otherwise the transfer starts at once.
                    if (admins != null && !admins.isEmpty() && admins.contains(baseUserId)) {
                        List<String> adminId = new ArrayList<String>();
                        adminId.add(baseUserId.toLowerCase());
                        XmppClient.getInstance().deleteGroupManager(targetId, adminId,
                                new OnMessageSendStatueCallBack() {

                                    @Override
                                    public void onScuccess(String response, Object tag) {
                                        setDiscussionCreateMethod(baseUserId);
                                    }

                                    @Override
                                    public void onFailed(String message, Object tag) {
                                        // If the admin removal fails, the transfer never starts
                                        // and only a toast is shown.
                                        ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(activity, "discess_manager_tran_failed"));
                                    }
                                });
                    } else {
                        setDiscussionCreateMethod(baseUserId);
                    }
                }
            }
        });
        iosDialog.show();
    }

    private void setDiscussionCreateMethod(final String baseUserId) {
        RongIM.getInstance().changeGroupAdmin(targetId, baseUserId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // A false result leaves the screen open with no message.
                if (aBoolean) {
                    // Keeps the shared discussion cache in step with the new creator, adding an
                    // entry if the discussion was not cached yet.
                    Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
                    if (discussion != null) {
                        discussion.setCreatorId(baseUserId);
                    } else {
                        discussion = new Discussion(targetId, baseUserId, "");
                        RongContext.getInstance().getCacheDiscussInfo().put(targetId, discussion);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("change_result", aBoolean);
                    intent.putExtra("new_createId", baseUserId);
                    // Returns result code 807 with the new creator's base user id and closes.
                    setResult(807, intent);
                    finish();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error the screen stays open so another member can be chosen.
                ActivityUtil.DisplayToast(ShowDiscussionMemberActivity.this, LanguageUtil.getText(ShowDiscussionMemberActivity.this.activity, "discess_manager_tran_failed"));
            }
        });
    }

    private void updateDeleteView() {
        // Selection modes never show "select all".
        tv_chose_all.setVisibility(View.GONE);
        if (clickdeletes.size() > 0) {
            iv_right.setVisibility(View.VISIBLE);
            // The confirm label shows the selection count, e.g. the label followed by "(3)" for
            // three ticked rows, and the button hides when nothing is ticked.
            iv_right.setText(LanguageUtil.getText(activity, "accomplish") + "(" + clickdeletes.size() + ")");
        } else {
            iv_right.setVisibility(View.INVISIBLE);
            iv_right.setText(LanguageUtil.getText(activity, "accomplish"));
        }
        try {
            String nav_btn_color = TopMenuManager.getManager().getNav_btn_color();
            // Color.parseColor throws on a missing or malformed value; that is only logged and the
            // current color stays.
            iv_right.setTextColor(Color.parseColor(nav_btn_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDingView() {
        tv_chose_all.setVisibility(View.GONE);
        // Same counter logic as updateDeleteView, driven by the ding selection.
        if (ding_deleteids.size() > 0) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setText(LanguageUtil.getText(activity, "accomplish") + "(" + ding_deleteids.size() + ")");
        } else {
            iv_right.setVisibility(View.INVISIBLE);
            iv_right.setText(LanguageUtil.getText(activity, "accomplish"));
        }
        try {
            String nav_btn_color = TopMenuManager.getManager().getNav_btn_color();
            iv_right.setTextColor(Color.parseColor(nav_btn_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // The removed ids and names are returned under result code 104 only when deleteids
            // holds entries.
            if (deleteids != null && deleteids.size() > 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("dele_ids", (ArrayList<String>) deleteids);
                intent.putStringArrayListExtra("dele_names", (ArrayList<String>) deletenames);
                setResult(104, intent);
            }
            // finish runs next and, in delete mode with removals, replaces any result set here
            // with RESULT_OK.
            finish();
        }
    }

    @Override
    public void finish() {
        // Every call to finish from delete mode returns the members removed so far, so the caller
        // learns of removals however the screen is closed.
        if (isfromdelete && !deletesSaveList.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("deletesSaveList", deletesSaveList);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }


    /**
     * Sections are character codes of the first letters rather than indexes into getSections,
     * which is why getSections returns an empty array.
     */
    private class showMemberAdapter extends BaseAdapter implements SectionIndexer {
        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getSectionForPosition(int position) {
            // Gives the character code of the row's letter, e.g. 65 for "A" and 35 for "#".
            return list.get(position).getFirstLetter().charAt(0);
        }

        @Override
        public int getPositionForSection(int firstChar) {
            // A linear scan that returns the first row with that letter, or -1 when none matches.
            // The letter bar's scroll and the group headers both use it.
            for (int i = 0; i < list.size(); i++) {
                String fistLetter = list.get(i).getFirstLetter();
                if (fistLetter.charAt(0) == firstChar) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(activity, R.layout.member_item, null);
                holder.userinfo_icon = view.findViewById(R.id.userinfo_icon);
                holder.tv_name = view.findViewById(R.id.tv_name);
                holder.show_letter = view.findViewById(R.id.show_letter);
                holder.im_check = view.findViewById(R.id.im_check);
                holder.head_text = view.findViewById(R.id.head_text);
                holder.tv_admin = view.findViewById(R.id.tv_admin);
                holder.botttom_line = view.findViewById(R.id.botttom_line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            UserInfo userInfo = list.get(position);
            // Check marks appear only in the modes where rows are ticked; their state comes from
            // the row's checked flag, so re-binding a row reflects a toggle.
            if (isfromdelete || isFromAt || from_ding) {
                holder.im_check.setVisibility(View.VISIBLE);
                if (userInfo.isChecked()) {
                    holder.im_check.setImageResource(R.drawable.chat_item_select_on);
                } else {
                    holder.im_check.setImageResource(R.drawable.chat_item_select_off);
                }
            } else {
                holder.im_check.setVisibility(View.GONE);
            }
            holder.tv_name.setText(userInfo.getUsername());
            final int section = getSectionForPosition(position);
            int start = getPositionForSection(section);
            // The letter caption shows only on the first row of each letter group. Filtering keeps
            // the sorted order, so this still holds while searching.
            if (position == start) {
                holder.show_letter.setVisibility(View.VISIBLE);
                holder.show_letter.setText(userInfo.getFirstLetter());
            } else {
                holder.show_letter.setVisibility(View.GONE);
            }
            String baseUserId = userInfo.getBaseUserId();
            // The creator match ignores case, whereas the admin lookup below is an exact match on
            // the base user id.
            if (baseUserId.equalsIgnoreCase(creatorId)) {
                holder.tv_admin.setVisibility(View.VISIBLE);
                holder.tv_admin.setText(LanguageUtil.getText(activity, "administrator"));
            } else {
                if (admins != null && !admins.isEmpty()) {
                    if (admins.contains(baseUserId)) {
                        holder.tv_admin.setVisibility(View.VISIBLE);
                        holder.tv_admin.setText(LanguageUtil.getText(activity, "manager_user"));
                    } else {
                        holder.tv_admin.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_admin.setVisibility(View.GONE);
                }
            }
            String userIcon = null;
            String color = null;
            String context = null;
            try {
                // The avatar field holds a JSON string; if it cannot be parsed, the fields left
                // null are passed to showUserIcon.
                JSONObject avatarJson = new JSONObject(userInfo.getAvatar());
                userIcon = MessageUtils.getDataFromJson(avatarJson, "media_id");
                context = MessageUtils.getDataFromJson(avatarJson, "show_name");
                color = MessageUtils.getDataFromJson(avatarJson, "show_color");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ActivityUtil.showUserIcon(userIcon, context, color, holder.head_text, holder.userinfo_icon);
            return view;
        }
    }

    /**
     * Caches each row's views in the row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tv_name;
        AsyncImageView userinfo_icon;
        TextView show_letter;
        ImageView im_check;
        TextView tv_admin;
        RoundText head_text;
        View botttom_line;
    }
}
