/*
 * Manages the settings of one discussion conversation, picked by the "targetId" intent extra:
 * see-history count, encryption, read status, muting, QR sharing, member invites, member limit and
 * the transfer, manager and disband actions. onCreate loads the Discussion from RongContext's
 * cache, or builds a placeholder, before initView and its init helpers bind every row to that
 * state. Each toggle sends its change through the XmppClient singleton. It writes local state or
 * caches only in the success callback and flips the checkbox back on failure. Sub-screens report
 * back through onActivityResult with request codes 110, 808 and
 * MessageUtils.REQUEST_CODE_ENCRPTY_AUTH, while the member limit uses an AvoidOnResult stream.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.fragment.ActivityResultInfo;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.iq.SetEncrptyGroupIQ;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.SetSeeHistoryCountActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import weaver.fw.com.librarydemo.MessageUtils;
import com.talrilia.imkit.widget.AlertDialog;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The activity is the click listener for the fixed rows registered in initView; the rows wired by
 * the initGroup helpers use their own anonymous listeners.
 */
public class DiscussionManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Discussion id from the "targetId" extra; it is the key for every RongContext cache lookup
     * and the target of every XmppClient call here.
     */
    private String targetId;
    /**
     * Set to this in onCreate so anonymous listeners and callbacks can pass the activity as a
     * Context.
     */
    private Activity activity;
    private CheckBox cb_encrypte;
    /**
     * Cached Discussion for targetId, or a new one with an empty name when the cache has none; the
     * toggles take their starting state from it and some success callbacks write back into it.
     */
    private Discussion discussion;

    /**
     * From the "isCreate" extra, false when absent; when false, initView hides the transfer,
     * set-manager, cancel-manager and disband rows together with their dividers.
     */
    private boolean isCreate;
    /**
     * Current see-history count as text: null or empty hides the history rows, "0" leaves the
     * switch off, "-1" selects the all-history tip, and any other value is shown as a number in
     * the tip; toggleSwitch and the 110 result change it.
     */
    private String seeHistoryMsg;
    /**
     * Options from MessageUtils.getSeeHistoryCount(); toggleSwitch turns the switch on with its
     * first entry when the current count is "0".
     */
    private List<String> seeHistoryCount;
    private CheckBox seeHistoryBox;
    private TextView tv_tip;
    private LinearLayout rl_set_seeCount;
    /**
     * Created only when the history rows are shown; after each successful history change it gets
     * the checkbox state and the count.
     */
    private ConversationSetActivity.seeHistoryClick seeHistoryClick;
    private static final String TAG = "DiscussionManagerActivity";

    /**
     * Limit shown in tv_member_number and handed to SetGroupAmountActivity; it stays 0 when the
     * limit row is hidden.
     */
    private int currentLimit;
    private RelativeLayout rl_set_group_msg_read;
    private TextView rc_msg_read_title;
    private CheckBox cb_msg_read;
    private RelativeLayout rl_group_notalk;
    private TextView tv_group_notalk;
    private CheckBox cb_group_talk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discussion_manager_layout);
        setWaterView(false);
        activity = this;
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        seeHistoryMsg = intent.getStringExtra("seeHistoryMsg");
        isCreate = intent.getBooleanExtra("isCreate",false);

        // Must run before initView, because every init helper reads discussion; the placeholder
        // keeps those reads off null when the cache has no entry.
        discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
        if (discussion == null) {
            discussion = new Discussion(targetId, "");
        }

        initView();
    }

    /**
     * Sets the localized texts, picks the visibility of each row from discussion, the config and
     * the extras, then registers the click handlers and runs the per-setting helpers. It relies on
     * discussion already being set by onCreate.
     */
    private void initView() {
        TextView tv_title4 = findViewById(R.id.tv_title4);
        tv_title4.setText(LanguageUtil.getText(activity,"new_member_look_message"));
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getText(this, "discussion_manager"));
        TextView tv_change_admin = findViewById(R.id.tv_change_admin);
        tv_change_admin.setText(LanguageUtil.getText(activity, "transfer_discussion_owner"));
        TextView tv_set_group_manager = findViewById(R.id.tv_set_group_manager);
        tv_set_group_manager.setText(LanguageUtil.getText(activity, "setup_discussion_manager"));
        TextView tv_cancel_group_manager = findViewById(R.id.tv_cancel_group_manager);
        tv_cancel_group_manager.setText(LanguageUtil.getText(activity, "cancel_discussion_manager"));
        TextView tv_disband_group = findViewById(R.id.tv_disband_group);
        tv_disband_group.setText(LanguageUtil.getText(activity, "disband_discussion"));

        // Only a group type of exactly "0" keeps the disband row; a null type also hides it, since
        // equals is called on the literal.
        String groupType = discussion.getGroupType();
        if (!"0".equals(groupType)) {
            tv_disband_group.setVisibility(View.GONE);
        }

        View ll_encrypte = findViewById(R.id.ll_encrypte);
        View iv_encrpty_line = findViewById(R.id.iv_encrpty_line);
        // The encryption row shows only when WeaverApplication.config exists and enables auth
        // encryption; the checkbox is bound and initialized either way.
        if (WeaverApplication.config != null && WeaverApplication.config.enAbleAuthEncrpty) {
            ll_encrypte.setVisibility(View.VISIBLE);
            iv_encrpty_line.setVisibility(View.VISIBLE);
        } else {
            ll_encrypte.setVisibility(View.GONE);
            iv_encrpty_line.setVisibility(View.GONE);
        }
        cb_encrypte = findViewById(R.id.cb_encrypte);
        cb_encrypte.setOnClickListener(this);
        String enCrptyGroupType = discussion.getEnCrptyGroupType();
        // Types "1" and "2" both show as checked and anything else, null included, as unchecked;
        // toggleSwitchEncrpty only ever writes back "0" or "2".
        if ("1".equals(enCrptyGroupType) || "2".equals(enCrptyGroupType)) {
            cb_encrypte.setChecked(true);
        } else {
            cb_encrypte.setChecked(false);
        }

        View rl_set_seeHistory = findViewById(R.id.rc_setting_item4);
        tv_tip = findViewById(R.id.tv_msg_count_tip);
        View iv_before_seeHistory = findViewById(R.id.iv_before_seeHistory);
        rl_set_seeCount = findViewById(R.id.rl_set_seeCount);
        seeHistoryCount = MessageUtils.getSeeHistoryCount();
        // The history rows are hidden when there is no count, or when the count is "0" and the
        // only option is "0", leaving the switch no other value to turn on. Example: "0" with
        // options ["0"] hides them; "0" with ["0","20"] keeps them visible.
        if (StringUtil.isEmpty(seeHistoryMsg) || ("0".equals(seeHistoryMsg) && seeHistoryCount != null && seeHistoryCount.size() == 1 && "0".equals(seeHistoryCount.get(0)))) {
            rl_set_seeHistory.setVisibility(View.GONE);
            iv_before_seeHistory.setVisibility(View.GONE);
            rl_set_seeCount.setVisibility(View.GONE);
        } else {
            seeHistoryClick = new ConversationSetActivity.seeHistoryClick();
            rl_set_seeHistory.setVisibility(View.VISIBLE);
            iv_before_seeHistory.setVisibility(View.VISIBLE);
            rl_set_seeCount.setVisibility(View.VISIBLE);
            // "-1" picks the all-history text; every other value, "0" included, is placed between
            // the before and end texts with spaces.
            if ("-1".equals(seeHistoryMsg))
                tv_tip.setText(LanguageUtil.getText(activity, "group_see_history_all"));
            else {
                tv_tip.setText(LanguageUtil.getText(activity, "group_see_history_before") + " " + seeHistoryMsg + " " + LanguageUtil.getText(activity, "group_see_history_end"));
            }
        }
        seeHistoryBox = findViewById(R.id.rc_checkbox4);
        // This overrides the count row visibility set just above: the count row shows only when
        // the switch is on. So "0" can leave the switch row visible while the count row stays
        // hidden.
        if (StringUtil.isNotEmpty(seeHistoryMsg) && !"0".equals(seeHistoryMsg)) {
            seeHistoryBox.setChecked(true);
            rl_set_seeCount.setVisibility(View.VISIBLE);
        } else {
            seeHistoryBox.setChecked(false);
            rl_set_seeCount.setVisibility(View.GONE);
        }

        seeHistoryBox.setOnClickListener(this);
        rl_set_seeCount.setOnClickListener(this);
        // These rows go to onClick below; each init helper after this attaches its own listener.
        findViewById(R.id.tv_cancel_group_manager).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_change_admin).setOnClickListener(this);
        findViewById(R.id.tv_disband_group).setOnClickListener(this);
        findViewById(R.id.tv_set_group_manager).setOnClickListener(this);

        initGroupMsgRead();
        initGroupTalk();
        initGroupShare();
        initGroupAddMember();
        initGroupLimit();

        View iv_below_change_admin_index = findViewById(R.id.iv_below_change_admin_index);
        View iv_below_set_manager = findViewById(R.id.iv_below_set_manager);
        View iv_below_cancel_manager = findViewById(R.id.iv_below_cancel_manager);
        View iv_temp_index = findViewById(R.id.iv_temp_index);
        View iv_below_disband_index = findViewById(R.id.iv_below_disband_index);

        // Only the four action rows and their five dividers are hidden; the settings rows above
        // stay as configured.
        if (!isCreate) {
            tv_change_admin.setVisibility(View.GONE);
            tv_set_group_manager.setVisibility(View.GONE);
            tv_cancel_group_manager.setVisibility(View.GONE);
            tv_disband_group.setVisibility(View.GONE);
            iv_below_change_admin_index.setVisibility(View.GONE);
            iv_below_set_manager.setVisibility(View.GONE);
            iv_below_cancel_manager.setVisibility(View.GONE);
            iv_temp_index.setVisibility(View.GONE);
            iv_below_disband_index.setVisibility(View.GONE);
        }
    }

    /**
     * The row is hidden when Constants.group_limit_deafault is below 3. Otherwise it shows the
     * discussion's max member count, where -1 means the default is used. Example: with a default
     * of 500 and getMaxGroupMember() returning -1, the row shows 500. The click listener is
     * attached even to a hidden row.
     */
    private void initGroupLimit() {
        View rl_member_amount = findViewById(R.id.rl_member_amount);
        final TextView tv_member_number = findViewById(R.id.tv_member_number);

        if (Constants.group_limit_deafault < 3) {
            rl_member_amount.setVisibility(View.GONE);
        } else {
            currentLimit = discussion.getMaxGroupMember();
            if (currentLimit == -1) {
                currentLimit = Constants.group_limit_deafault;
            }
            tv_member_number.setText(currentLimit + "");
        }

        TextView tv_member_limit = findViewById(R.id.tv_member_limit);
        tv_member_limit.setText(LanguageUtil.getText(this, "group_members_limit"));
        rl_member_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AvoidOnResult delivers this screen's result to the subscriber below, so
                // onActivityResult never handles the limit.
                Intent intent = SetGroupAmountActivity.getIntent(activity, targetId, currentLimit);
                AvoidOnResult aor = new AvoidOnResult(activity);
                aor.startForResult(intent).subscribe(new Consumer<ActivityResultInfo>() {
                    @Override
                    public void accept(ActivityResultInfo o) throws Exception {
                        // Only RESULT_OK with data updates the limit; a missing "currentLimit"
                        // extra gives 0, and a cancel keeps the old value.
                        if (o.getResultCode() == RESULT_OK) {
                            Intent data = o.getData();
                            if (data != null) {
                                currentLimit = data.getIntExtra("currentLimit", 0);
                                tv_member_number.setText(currentLimit + "");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.showErrorLog("initGroupLimit", "throwable");
                    }
                });
            }
        });
    }

    /**
     * The checkbox mirrors discussion.isCommonMembersAddGroupUser(). A click sends the new state
     * as "true" or "false", stores it in discussion on success and flips the checkbox back on
     * failure.
     */
    private void initGroupAddMember() {
        View rl_group_add_member = findViewById(R.id.rl_group_add_member);
        TextView tv_add_member = findViewById(R.id.tv_add_member);
        tv_add_member.setText(LanguageUtil.getText(this, "add_group_member"));
        TextView tev_add_member_hint = findViewById(R.id.tev_add_member_hint);
        tev_add_member_hint.setText(LanguageUtil.getText(this, "add_member_hint"));
        final CheckBox cb_group_add_member = findViewById(R.id.cb_group_add_member);
        boolean commonMembersAddGroupUser = discussion.isCommonMembersAddGroupUser();
        cb_group_add_member.setChecked(commonMembersAddGroupUser);
        cb_group_add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its OnClickListener runs, so isChecked is the
                // state the user asked for, not the old one.
                final boolean isChecked = cb_group_add_member.isChecked();
                String isOpen = isChecked ? "true" : "false";
                XmppClient.getInstance().setCommonMembersAddGroupUser(targetId, isOpen, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String messageId, Object extra) {
                        discussion.setCommonMembersAddGroupUser(isChecked);
                        LogUtils.showErrorLog(TAG, "extra = " + (extra == null ? null : extra.toString()));
                    }

                    @Override
                    public void onFailed(String messageId, Object extra) {
                        // Undoes the user's toggle, so the box again matches the stored setting.
                        cb_group_add_member.setChecked(!isChecked);
                        LogUtils.showErrorLog(TAG, "extra = " + (extra == null ? null : extra.toString()));
                    }
                });
            }
        });
    }

    /**
     * Uses the same request-then-confirm pattern for the QR code invite flag. Visibility comes
     * from Constants.group_share, but the texts and listener are set up even when the row is
     * hidden.
     */
    private void initGroupShare() {
        View rl_group_share = findViewById(R.id.rl_group_share);
        if (Constants.group_share) {
            rl_group_share.setVisibility(View.VISIBLE);
        } else {
            rl_group_share.setVisibility(View.GONE);
        }
        TextView tv_group_share = findViewById(R.id.tv_group_share);
        tv_group_share.setText(LanguageUtil.getText(this, "group_share"));
        TextView tev_group_share_hint = findViewById(R.id.tev_group_share_hint);
        tev_group_share_hint.setText(LanguageUtil.getText(this, "group_share_hint"));
        final CheckBox cb_group_share = findViewById(R.id.cb_group_share);
        boolean isAgreeGroupShare = discussion.isDRCodeAddGroupUser();
        cb_group_share.setChecked(isAgreeGroupShare);
        cb_group_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = cb_group_share.isChecked();
                String isOpen = isChecked ? "true" : "false";
                XmppClient.getInstance().setQRCodeAddGroupUser(targetId, isOpen, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String messageId, Object extra) {
                        // Only the discussion object is updated here; unlike the encryption
                        // change, it is not put back into the RongContext cache in this callback.
                        discussion.setDRCodeAddGroupUser(isChecked);
                        LogUtils.showErrorLog(TAG, "extra = " + (extra == null ? null : extra.toString()));
                    }

                    @Override
                    public void onFailed(String messageId, Object extra) {
                        cb_group_share.setChecked(!isChecked);
                        LogUtils.showErrorLog(TAG, "extra = " + (extra == null ? null : extra.toString()));
                    }
                });

            }
        });
    }

    /**
     * The mute state lives in RongContext's no-talk cache keyed by targetId, not in discussion. A
     * missing entry shows as unchecked, and a successful change is written back to that cache.
     */
    private void initGroupTalk() {
        rl_group_notalk = findViewById(R.id.rl_group_notalk);
        tv_group_notalk = findViewById(R.id.tv_group_notalk);
        tv_group_notalk.setText(LanguageUtil.getText(this, "open_group_disable_words"));
        cb_group_talk = findViewById(R.id.cb_group_talk);

        // The row stays visible only when Constants.group_chat_disabled is true.
        if (!Constants.group_chat_disabled) {
            rl_group_notalk.setVisibility(View.GONE);
        }
        Boolean groupDissableWords = RongContext.getInstance().getCacheGroupNoTalk().get(targetId);
        if (groupDissableWords != null) {
            cb_group_talk.setChecked(groupDissableWords);
        } else {
            cb_group_talk.setChecked(false);
        }
        cb_group_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = cb_group_talk.isChecked();
                String isOpen = isChecked ? "true" : "false";
                XmppClient.getInstance().setDisableWords(targetId, isOpen, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String messageId, Object extra) {
                        RongContext.getInstance().getCacheGroupNoTalk().put(targetId, isChecked);
                    }

                    @Override
                    public void onFailed(String messageId, Object extra) {
                        cb_group_talk.setChecked(!isChecked);
                    }
                });
            }
        });
    }

    /**
     * The checkbox shows the inverse of the cached disable flag, so checked means read status is
     * on. The row shows only when Constants.read_state is on, the limit is not -1, and the member
     * count is within the limit. Example: a limit of 100 shows it for 80 members and hides it for
     * 120; a missing member list counts as 0.
     */
    private void initGroupMsgRead() {
        rl_set_group_msg_read = findViewById(R.id.rl_set_group_msg_read);
        rc_msg_read_title = findViewById(R.id.rc_msg_read_title);
        rc_msg_read_title.setText(LanguageUtil.getText(this, "open_group_msg_read_status"));
        cb_msg_read = findViewById(R.id.cb_msg_read);
        final View view_group_read = findViewById(R.id.view_group_read);
        int size = discussion == null || discussion.getMemberIdList() == null ? 0 : discussion.getMemberIdList().size();
        if (Constants.read_state && RongContext.getInstance().getReadStateLimit() != -1 &&
                size <= RongContext.getInstance().getReadStateLimit()) {
            rl_set_group_msg_read.setVisibility(View.VISIBLE);
            view_group_read.setVisibility(View.VISIBLE);
        } else {
            rl_set_group_msg_read.setVisibility(View.GONE);
            view_group_read.setVisibility(View.GONE);
        }

        Boolean groupDisableMsgRead = RongContext.getInstance().getCacheDisableGroupMsgRead().get(targetId);
        boolean isDisable = false;
        if (groupDisableMsgRead != null) {
            isDisable = groupDisableMsgRead;
        }

        // A cached true (read status disabled) gives an unchecked box; a missing entry counts as
        // not disabled, so the box starts checked.
        cb_msg_read.setChecked(!isDisable);

        cb_msg_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = cb_msg_read.isChecked();
                // The request carries the disable flag, so the value is inverted: checking sends
                // "false" and unchecking sends "true".
                String isOpen = isChecked ? "false" : "true";
                XmppClient.getInstance().setGroupDisableMsgRead(targetId, isOpen, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String messageId, Object extra) {
                        // Stores the disable flag, the inverse of the checkbox, matching how it is
                        // read back at setup.
                        RongContext.getInstance().getCacheDisableGroupMsgRead().put(targetId, !isChecked);
                        LogUtils.showErrorLog("ryt", "onScuccess messageId = " + messageId + " extra=" + (extra == null ? null : extra.toString()));
                    }

                    @Override
                    public void onFailed(String messageId, Object extra) {
                        cb_msg_read.setChecked(!isChecked);
                    }
                });
            }
        });
    }

    /**
     * Runs only after authorization, from onClick or the auth branch of onActivityResult. It reads
     * the already flipped checkbox to pick ENCRPTY_GROUP or UNENCRPTY_GROUP and sends that type.
     * On success it updates the local conversation database, then discussion and the cache; on
     * failure it shows a toast and flips the checkbox back.
     */
    private void toggleSwitchEncrpty() {
        SetEncrptyGroupIQ.GroupEncrptyType type = SetEncrptyGroupIQ.GroupEncrptyType.UNENCRPTY_GROUP;
        if (cb_encrypte.isChecked()) {
            cb_encrypte.setChecked(true);
            type = SetEncrptyGroupIQ.GroupEncrptyType.ENCRPTY_GROUP;
        } else {
            cb_encrypte.setChecked(false);
            type = SetEncrptyGroupIQ.GroupEncrptyType.UNENCRPTY_GROUP;
        }
        final SetEncrptyGroupIQ.GroupEncrptyType finalType = type;
        XmppClient.getInstance().setGroupEncrptyType(targetId, type, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object extra) {
                // The database update runs on Schedulers.io() and its result is observed on the
                // main thread, because the consumer updates discussion and shows a toast.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                        boolean b = MessageDatabaseManager.getInstance().updateConversationEncrptyType(targetId, finalType);
                        e.onNext(b);
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // A false result from the database update leaves discussion and the cache
                        // unchanged and shows no toast.
                        if (aBoolean) {
                            if (finalType == SetEncrptyGroupIQ.GroupEncrptyType.UNENCRPTY_GROUP) {
                                discussion.setEnCrptyGroupType("0");
                            } else {
                                discussion.setEnCrptyGroupType("2");
                            }
                            //同时更新缓存中的群聊info
                            RongContext.getInstance().getCacheDiscussInfo().put(targetId, discussion);
                            DisplayToast(LanguageUtil.getText(activity, "flow_scuess"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
            }

            @Override
            public void onFailed(String messageId, Object extra) {
                DisplayToast(LanguageUtil.getText(activity, "verify_error"));
                // Flips whatever state the box has now, undoing the click that started the change.
                cb_encrypte.setChecked(!cb_encrypte.isChecked());
            }
        });
    }

    //改变开关的状态的方法
    protected void toggleSwitch(final boolean toggle) {
        // Called with the checkbox's new state. Turning on from "0" takes the first option as the
        // count and updates the tip before sending. Turning on from another value sends that value
        // again. Turning off sends "0" but keeps seeHistoryMsg, so turning back on restores it.
        // Example: "50" off sends "0" and keeps "50", and on again sends "50"; from "0" with
        // options ["10","50"], on sends "10".
        String setMsgNum = seeHistoryMsg;
        // Saved so the failure callback can restore the count chosen before this call.
        final String oldSeeHistoryMsg = seeHistoryMsg;
        if (toggle) {
            if ("0".equals(seeHistoryMsg) && seeHistoryCount != null && !seeHistoryCount.isEmpty()) {
                seeHistoryMsg = seeHistoryCount.get(0);
                setMsgNum = seeHistoryMsg;
                tv_tip.setText(LanguageUtil.getText(activity, "group_see_history_before") + " " + seeHistoryMsg + " " + LanguageUtil.getText(activity, "group_see_history_end"));
            }
        } else {
            setMsgNum = "0";
        }
        XmppClient.getInstance().setSeeHistoryMessage(targetId, setMsgNum, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object extra) {
                if (seeHistoryClick != null) {
                    // After turning off, seeHistoryMsg still holds the earlier count, so the
                    // listener gets false with that count.
                    seeHistoryClick.CheckBoxClick(seeHistoryBox.isChecked(), seeHistoryMsg);
                }
                // The count row follows the switch only after the server accepts: shown when
                // turned on, hidden when turned off.
                int visibility = rl_set_seeCount.getVisibility();
                if (toggle && visibility != View.VISIBLE) {
                    rl_set_seeCount.setVisibility(View.VISIBLE);
                }
                if (!toggle && visibility == View.VISIBLE) {
                    rl_set_seeCount.setVisibility(View.GONE);
                }
                DisplayToast(LanguageUtil.getText(activity, "group_see_history_set_success"));
            }

            @Override
            public void onFailed(String messageId, Object extra) {
                // Restores the previous count and puts the checkbox back to the state it had
                // before the click.
                seeHistoryMsg = oldSeeHistoryMsg;
                seeHistoryBox.setChecked(!toggle);
                DisplayToast(LanguageUtil.getText(activity, "group_see_history_set_fail"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the fixed rows registered in initView arrive here, told apart by view id.
        if (v.getId() == R.id.rl_set_seeCount) {
            Intent intent = new Intent(DiscussionManagerActivity.this, SetSeeHistoryCountActivity.class);
            intent.putExtra("seeHistory_count", seeHistoryMsg);
            // Request 110 is handled in onActivityResult only when the result code is 111.
            startActivityForResult(intent, 110);
        } else if (v.getId() == R.id.rc_checkbox4) {
            // The checkbox has already toggled, so its current state is the requested one.
            toggleSwitch(seeHistoryBox.isChecked());
        } else if (v.getId() == R.id.cb_encrypte) {
            // Authorization comes first. A true result goes straight to toggleSwitchEncrpty, and
            // an error flips the checkbox back with a toast. The REQUEST_CODE_ENCRPTY_AUTH branch
            // of onActivityResult leads to either toggleSwitchEncrpty or a revert.
            MessageUtils.requestGroupEncrptyAuthWeb(activity, targetId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        toggleSwitchEncrpty();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    cb_encrypte.setChecked(!cb_encrypte.isChecked());
                    ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "verify_error"));
                }
            });
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_change_admin) {
            Intent intent = new Intent(activity, ShowDiscussionMemberActivity.class);
            intent.putExtra("targetId", targetId);
            intent.putExtra("change_admin", true);
            // Request 808 is acted on in onActivityResult only with result code 807.
            startActivityForResult(intent, 808);
        } else if (v.getId() == R.id.tv_disband_group) {
            // The negative button, labelled with "rc_yes", carries out the disband; the positive
            // button, labelled "no", only dismisses the dialog.
            final AlertDialog dialog = new AlertDialog(this).builder();
            dialog.setTitle(LanguageUtil.getText(activity, "quite_group"));
            dialog.setCancelable(true);
            dialog.setNegativeButton(LanguageUtil.getText(activity, "rc_yes"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On success it shows a toast, finishes every ConversationSetActivity and
                    // ConversationActivity in AppClose's list, removes the local conversation, and
                    // then closes this screen.
                    XmppClient.getInstance().disbandDiscussion(targetId, new OnMessageSendStatueCallBack() {
                        @Override
                        public void onScuccess(String messageId, Object extra) {
                            Toast.makeText(DiscussionManagerActivity.this, LanguageUtil.getText(activity, "quite_success"), Toast.LENGTH_SHORT).show();
                            LinkedList<Activity> linkedList = AppClose.getInstance().getActivitys();
                            // Looping over a copy means any change to AppClose's list while
                            // activities finish cannot disturb the iteration.
                            CopyOnWriteArrayList<Activity> activits = new CopyOnWriteArrayList<>();
                            activits.addAll(linkedList);
                            for (Activity activity : activits) {
                                if (activity instanceof ConversationSetActivity) {
                                    activity.finish();
                                } else if (activity instanceof ConversationActivity) {
                                    activity.finish();
                                }
                            }
                            // This screen closes once the local conversation removal has
                            // finished, whether or not it succeeded.
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.DISCUSSION, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    finish();
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailed(String messageId, Object extra) {
                            // A failure only shows a toast; the screen stays open and no local
                            // state changes.
                            Toast.makeText(DiscussionManagerActivity.this, LanguageUtil.getText(activity, "quite_error"), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            dialog.setPositiveButton(LanguageUtil.getText(activity, "no"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.tv_set_group_manager || v.getId() == R.id.tv_cancel_group_manager) {
            // Both manager rows open the same screen and differ only in "operation_type"; no
            // result is expected back.
            Intent intent = new Intent(this, SetDiscussionManagerActivity.class);
            intent.putExtra("targetId", targetId);
            if (v.getId() == R.id.tv_set_group_manager) {
                intent.putExtra("operation_type", "operation_set");
            } else {
                intent.putExtra("operation_type", "operation_cancel");
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the member limit's result goes on to the AvoidOnResult fragment that started it
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the value of whichever AUTH_USER_CACHE entry the iterator yields first. An empty
        // cache or an empty value flips the encryption checkbox back; otherwise the change goes to
        // toggleSwitchEncrpty.
        if (requestCode == MessageUtils.REQUEST_CODE_ENCRPTY_AUTH) {
            if (data != null) {
                data.getStringExtra("encrpty_targetId");
            }
            String pwd = null;
            Set<Map.Entry<String, String>> en = WeaverApplication.application.AUTH_USER_CACHE.entrySet();
            Iterator<Map.Entry<String, String>> iterator = en.iterator();
            if (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                pwd = next.getValue();
            }
            if (!StringUtil.isNotEmpty(pwd)) {
                cb_encrypte.setChecked(!cb_encrypte.isChecked());
            } else {
                toggleSwitchEncrpty();
            }
        } else if (requestCode == 808 && resultCode == 807) {
            if (data != null) {
                boolean resultData = data.getBooleanExtra("change_result", false);
                if (resultData) {
                    ActivityUtil.DisplayToast(this, LanguageUtil.getText(activity, "discess_manager_tran_success"));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        } else if (requestCode == 110 && resultCode == 111) {
            if (data == null) {
                return;
            }
            final String select_count = data.getStringExtra("select_count");
            // An empty selection, or one equal to the current count, returns early, so no request
            // is sent when nothing changed.
            if (!StringUtil.isNotEmpty(select_count) || select_count.equals(seeHistoryMsg)) {
                return;
            }
            XmppClient.getInstance().setSeeHistoryMessage(targetId, select_count, new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String messageId, Object extra) {
                    DisplayToast(LanguageUtil.getText(DiscussionManagerActivity.this, "group_see_history_set_success"));
                    // The count and checkbox change only after the server accepts. Example: "-1"
                    // sets the all-history tip, "0" unchecks and hides the count row, and "30"
                    // puts 30 in the tip.
                    seeHistoryMsg = select_count;
                    seeHistoryBox.setChecked(true);
                    if ("-1".equals(select_count)) {
                        tv_tip.setText(LanguageUtil.getText(activity, "group_see_history_all"));
                    } else if ("0".equals(select_count)) {
                        // Undoes the setChecked(true) just above, because a count of "0" means the
                        // switch is off.
                        seeHistoryBox.setChecked(false);
                        rl_set_seeCount.setVisibility(View.GONE);
                    } else {
                        tv_tip.setText(LanguageUtil.getText(activity, "group_see_history_before") + select_count + LanguageUtil.getText(activity, "group_see_history_end"));
                    }
                    if (seeHistoryClick != null) {
                        // Called after the views are updated, so the listener gets the final
                        // checkbox state and count.
                        seeHistoryClick.CheckBoxClick(seeHistoryBox.isChecked(), seeHistoryMsg);
                    }
                }

                @Override
                public void onFailed(String messageId, Object extra) {
                    // On failure seeHistoryMsg, the checkbox and the tip keep their previous
                    // values.
                    DisplayToast(LanguageUtil.getText(DiscussionManagerActivity.this, "group_see_history_set_fail"));
                }
            });
        }
    }
}
