/*
 * Runs one chat screen for a private chat, a discussion, or an encrypted discussion, all read from
 * the launch Uri. The Uri supplies the conversation type (its last path segment), targetId, title
 * and, for encrypted chats, encrpty_realTarget_id. onCreate registers local broadcast receivers
 * and the event bus, then builds the title bar from the type and the config flags. It also takes
 * the message adapter and list view from the ConversationFragment. onActivityResult turns the
 * results of pickers and helper screens into outgoing messages for targetId. The onEventMainThread
 * handlers keep the title bar's status, member count and encryption icon current, and onDestroy
 * undoes the registrations made in onCreate.
 */
package weaver.fw.com;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.platform.Interface.OnLibraryCallBackListener;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.PopupWindowUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.RongMentionManager;
import com.talrilia.imkit.fragment.ConversationFragment;
import com.talrilia.imkit.fragment.UriFragment;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.taskMessage.TaskMessageManager;
import com.talrilia.imkit.taskMessage.model.CreateTaskParam;
import com.talrilia.imkit.taskMessage.model.TaskCallbackResult;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.imkit.widget.provider.CameraInputProvider;
import com.talrilia.imkit.widget.provider.EncrptyFileInputProvider;
import com.talrilia.imkit.widget.provider.FileInputProvider;
import com.talrilia.imkit.widget.provider.ImageInputProvider;
import com.talrilia.imkit.widget.provider.LocationInputProvider;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.ShareUserInfoCardMsg;

import id.zelory.compressor.Compressor;

import io.reactivex.functions.Consumer;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.IMentionedInputListener;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Node;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.RxBindingUtils;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.CommonMessageRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.UpLoadFileUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Handles clicks itself for the back, phone and encryption-toggle buttons, and supplies doWork for
 * OnLibraryCallBackListener. Most methods read the shared fields targetId, mConversationType,
 * chattitle and encrpty_realTarget_id, which initData fills from the launch Uri.
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener, OnLibraryCallBackListener {
    /**
     * Badge for the total unread count across conversations, refreshed by UnReadCountBroadeCast.
     */
    private TextView num_text;
    private ConversationFragment conversationFragment;
    private TextView tv_title;
    private ImageView img_group_type;
    private TextView tv_mem_size;
    private TextView tv_user_status;
    /**
     * Public so other code can see which private chat is open; initData sets it only for PRIVATE
     * conversations, and onDestroy clears it back to null.
     */
    public String currentConversationId;
    /**
     * In an encrypted chat this holds the encrypted discussion id, and the other person's id is
     * kept separately in encrpty_realTarget_id.
     */
    private String targetId;// 朋友的userid
    /**
     * A non-empty value is what marks the conversation as encrypted throughout this class. Callers
     * append "|" plus the stored "ryudid" preference to form a full id, e.g. "123" and "abc" give
     * "123|abc".
     */
    private String encrpty_realTarget_id;//加密会话的真实targetId

    /**
     * Can be overwritten later by the fetched discussion name, by a UserInfo event for private
     * chats, or by the edit-title broadcast.
     */
    private String chattitle;// 聊天title或者为讨论组名称

    private UnReadCountBroadeCast unReadCountReciver;

    private Context context;
    private View head_layout;
    private ImageView group_encrpty_icon;

    private MessageListAdapter adapter;
    private ListView mListview;

    public String getEncrpty_realTarget_id() {
        return encrpty_realTarget_id;
    }


    /**
     * Derives the result from the encryption icon's visibility, so it reflects whatever
     * setGroupType or the DiscussionEncrptyTypeEvent handler last set. If the icon is visible and
     * a real target id is present the result is "1". If the icon is visible with no real target id
     * it is "2". A hidden or missing icon gives "0".
     */
    public String getEncrptyType() {
        if (group_encrpty_icon != null && group_encrpty_icon.getVisibility() == View.VISIBLE) {
            if (StringUtil.isNotEmpty(encrpty_realTarget_id)) {
                return "1";
            }
            return "2";
        }
        return "0";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        context = ConversationActivity.this;

        // Registered before the push-bar branch below, so this receiver exists on both paths and
        // onDestroy can always unregister it.
        IntentFilter filter = new IntentFilter("shake_message_brocast");
        shakeBroadReciver = new ShakeMsgBroadCast();
        LocalBroadcastManager.getInstance(this).registerReceiver(shakeBroadReciver, filter);

        IntentFilter unReadNumFilter = new IntentFilter("com.rongim.unreadNum");
        unReadCountReciver = new UnReadCountBroadeCast();
        LocalBroadcastManager.getInstance(context).registerReceiver(unReadCountReciver, unReadNumFilter);

        // When this flag is set the screen only forwards to the package's MainActivity, in a new
        // or reset task, and finishes. No layout is inflated on that path, so the view fields and
        // conversationFragment stay null.
        if (Constants.pushShouldShowInPushBar) {
            intent = new Intent();
            ComponentName componentName = new ComponentName(getPackageName(),
                    getPackageName() + ".MainActivity");
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
            finish();
        } else {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            setContentView(R.layout.conversation);
            tv_title = findViewById(R.id.tv_group_title);
            img_group_type = findViewById(R.id.img_group_type);
            head_layout = findViewById(R.id.head_layout);
            tv_user_status = findViewById(R.id.tv_user_status);
            // Hidden at first; setGroupType or an online-status event makes it visible when there
            // is something to show.
            tv_user_status.setVisibility(View.GONE);
            try {
                tv_user_status.setTextColor(TopMenuManager.getManager().getTitleColor());
            } catch (Exception e) {
                e.printStackTrace();
            }
            num_text = findViewById(R.id.num_text);
            try {
                // registerSticky replays pending sticky events, such as setUserOnlineStatusEvent,
                // at once. This happens before initData has filled targetId, which is why the
                // status handler re-reads the intent itself.
                RongContext.getInstance().getEventBus().registerSticky(this);
                RongContext.getInstance().getEventBus().register(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            group_encrpty_icon = findViewById(R.id.group_encrpty_icon);
            ImageView operate_encrpty_icon = findViewById(R.id.operate_encrpty_icon);

            // Has to run after tv_title, img_group_type and group_encrpty_icon are looked up,
            // because initData and a cached setGroupType write to them. It also has to run before
            // the button setup below, which branches on mConversationType and
            // encrpty_realTarget_id.
            initData(intent);

            RelativeLayout iv_right = findViewById(R.id.iv_right);
            ImageView iv_phone = findViewById(R.id.iv_phone);
            findViewById(R.id.iv_back).setOnClickListener(this);
            ImageView iv_right_group = findViewById(R.id.iv_right_group);
            ImageView iv_right_private = findViewById(R.id.iv_right_private);

            try {
                // Color.parseColor throws on a missing or malformed colour string; the catch then
                // leaves every icon with its default tint, since the exception comes before any
                // setColorFilter call.
                int current_color = Color.parseColor(TopMenuManager.getManager().getNav_btn_color());

                iv_phone.setColorFilter(current_color);
                group_encrpty_icon.setColorFilter(current_color);
                operate_encrpty_icon.setColorFilter(current_color);
                iv_right_group.setColorFilter(current_color);
                iv_right_private.setColorFilter(current_color);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Plain (non-private, non-encrypted) conversations get the group layout: no encryption
            // toggle, the group settings icon, and a phone icon only when video is enabled. An
            // encrypted discussion takes the else branch, like a private chat.
            if (mConversationType != ConversationType.PRIVATE && !StringUtil.isNotEmpty(encrpty_realTarget_id)) {
                operate_encrpty_icon.setVisibility(View.GONE);
                iv_right_group.setVisibility(View.VISIBLE);
                iv_right_private.setVisibility(View.INVISIBLE);

                if (WeaverApplication.application.configInfo.enable_video) {
                    iv_phone.setVisibility(View.VISIBLE);
                } else {
                    iv_phone.setVisibility(View.INVISIBLE);
                }

                //注册上一个界面发过来的广播，接收改变title的消息
                IntentFilter EditDiscussiontitleIntentFilter = new IntentFilter("Edit_Discussion_Title_Success");
                // Only plain group chats can have their title edited, so only they listen for the
                // rename broadcast; onDestroy unregisters it only when this field was set.
                Editreceiver = new EditSuccessBroadCastReceiver();
                LocalBroadcastManager.getInstance(this).registerReceiver(Editreceiver, EditDiscussiontitleIntentFilter);


            } else {
                tv_title.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.VISIBLE);
                // Targets whose id starts with "a_" or "s_" get no phone button and no encryption
                // toggle.
                if (targetId.startsWith("a_")
                        || targetId.startsWith("s_")) {
                    iv_phone.setVisibility(View.INVISIBLE);
                    operate_encrpty_icon.setVisibility(View.GONE);
                } else {
                    iv_phone.setVisibility(View.VISIBLE);

                    // Encrypted chats never show the phone button; unencrypted private chats show
                    // it unless hide_chat_nav_phone_btn is set.
                    if (StringUtil.isNotEmpty(encrpty_realTarget_id)) {
                        iv_phone.setVisibility(View.INVISIBLE);
                    } else {
                        iv_phone.setVisibility(View.VISIBLE);

                        //单聊是否显示音视频消息
                        if (WeaverApplication.config != null && WeaverApplication.config.hide_chat_nav_phone_btn) {
                            iv_phone.setVisibility(View.INVISIBLE);
                        }

                    }

                    // The toggle that opens an encrypted chat appears only when the config enables
                    // it; a null config counts as disabled.
                    if (WeaverApplication.config != null && WeaverApplication.config.enAbleAuthEncrpty) {
                        operate_encrpty_icon.setVisibility(View.VISIBLE);
                    } else {
                        operate_encrpty_icon.setVisibility(View.GONE);
                    }
                }
                iv_right_group.setVisibility(View.INVISIBLE);
                iv_right_private.setVisibility(View.VISIBLE);
                operate_encrpty_icon.setOnClickListener(this);
                // Final override after the branches above: an already encrypted chat never offers
                // the toggle again.
                if (StringUtil.isNotEmpty(encrpty_realTarget_id)) {
                    operate_encrpty_icon.setVisibility(View.GONE);
                }

            }
            iv_phone.setOnClickListener(this);

            // Opens the conversation settings screen from the title bar's right button.
            RxBindingUtils.setViewClicks(iv_right, 1, TimeUnit.SECONDS, new Consumer<Object>() {

                @Override
                public void accept(Object o) throws Exception {
                    Intent intent = new Intent(ConversationActivity.this, ConversationSetActivity.class);

                    // For an encrypted chat the settings screen is opened as a PRIVATE chat with
                    // the real peer. It gets "<realId>|<ryudid>" as targetId, is flagged
                    // isencrpty, and receives the encrypted discussion id as real_targetId.
                    if (StringUtil.isNotEmpty(encrpty_realTarget_id)) {
                        intent.putExtra("conversationType", ConversationType.PRIVATE.getValue());
                        intent.putExtra("targetId", encrpty_realTarget_id + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""));
                        intent.putExtra("isencrpty", true);
                        intent.putExtra("real_targetId", targetId);
                    } else { // 单聊以及讨论组
                        intent.putExtra("conversationType", mConversationType.getValue());
                        intent.putExtra("targetId", targetId);
                    }


                    intent.putExtra("title", chattitle);

                    // Only plain discussions are started for a result, with request code 110;
                    // encrypted discussions and private chats just open the screen.
                    if (mConversationType == ConversationType.DISCUSSION) {
                        if (StringUtil.isNotEmpty(encrpty_realTarget_id)) {
                            startActivity(intent);
                        } else {
                            startActivityForResult(intent, 110);
                        }
                    } else {
                        startActivity(intent);
                    }

                }
            });
            // The fragment is declared in the layout, so it exists once setContentView has run;
            // its adapter and list view are taken here.
            conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.fr_fragment);
            adapter = conversationFragment.getMessageListAdapter();
            mListview = conversationFragment.getMessageListView();

            // Installed in onResume and removed in onPause. In an encrypted chat an @ for this
            // very conversation returns true without opening anything. Otherwise it opens the
            // member picker in "IsFrom@" mode, and returning true reports the input as handled.
            // The parameter targetId shadows the field, so the field is reached through
            // ConversationActivity.this.
            mentionedInputListener = new IMentionedInputListener() {
                @Override
                public boolean onMentionedInput(ConversationType conversationType, String targetId) {
                    if (StringUtil.isNotEmpty(encrpty_realTarget_id)) {
                        if (targetId.equals(ConversationActivity.this.targetId)) {
                            return true;
                        }

                    }

                    Intent intent = new Intent(ConversationActivity.this, ShowDiscussionMemberActivity.class);
                    intent.putExtra("IsFrom@", true);
                    intent.putExtra("targetId", targetId);
                    startActivity(intent);
                    return true;
                }
            };

        }

    }

    private EditSuccessBroadCastReceiver Editreceiver;

    private IMentionedInputListener mentionedInputListener;

    /**
     * Returns the folder for copies of picked images, creating it first. With external storage
     * mounted it is <external root>/Android/data/<package>/blog/photo; otherwise it is <files
     * dir>/data/blog/photo. The returned path has no trailing slash.
     */
    public String getFilePath() {

        String file = null;
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory().toString();
        }

        File dir;
        String path;

        if (file == null) {
            dir = new File(getFilesDir().getPath() + "/data/blog/photo");
            dir.mkdirs();
            path = getFilesDir().getPath() + "/data/blog/photo";
        } else {
            dir = new File(file + "/" + "Android/data/" + getPackageName() + "/blog/photo");
            path = file + "/" + "Android/data/" + getPackageName() + "/blog/photo";
            dir.mkdirs();
        }
        return path;
    }


    /**
     * Selects which half of setGroupType runs: INIT_TITLE updates the title, member count and
     * encryption icon, while INIT_GROUP_TYPE updates the group-type badge and status line.
     */
    private static final int INIT_TITLE = 0;
    private static final int INIT_GROUP_TYPE = 1;

    private ConversationType mConversationType;

    /**
     * Requires a launch intent with a data Uri. The last path segment is upper-cased with
     * Locale.ENGLISH to match the enum name, so ".../discussion?targetId=..." gives DISCUSSION.
     * Without a targetId query parameter mConversationType stays null.
     */
    private void initData(Intent intent) {
        encrpty_realTarget_id = intent.getData().getQueryParameter("encrpty_realTarget_Id");
        targetId = intent.getData().getQueryParameter("targetId");
        if (targetId != null) {
            mConversationType = ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ENGLISH));
        }

        if (mConversationType != null && mConversationType == ConversationType.PRIVATE) {
            currentConversationId = targetId;
        }

        chattitle = intent.getData().getQueryParameter("title");
        tv_mem_size = findViewById(R.id.tv_mem_size);
        try {
            int titleColor = TopMenuManager.getManager().getTitleColor();
            tv_title.setTextColor(titleColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A discussion shows the passed-in title at once, and initTitle may replace it with the
        // server name; an encrypted discussion hides the member count.
        if (ConversationType.DISCUSSION == mConversationType) {
            if (StringUtil.isNotEmpty(encrpty_realTarget_id)) {
                tv_mem_size.setVisibility(View.GONE);
                tv_title.setText(chattitle);
            } else {
                tv_mem_size.setVisibility(View.VISIBLE);
                if (StringUtil.isNotEmpty(chattitle)) {
                    tv_title.setText(chattitle);
                }
            }


            // Each initTitle call either uses the cached discussion or makes its own request, so
            // this call and the one below can each fetch the same discussion when it is not
            // cached.
            initTitle(INIT_TITLE);
        } else {
            tv_mem_size.setVisibility(View.GONE);
            tv_title.setText(chattitle);
        }

        if (mConversationType == ConversationType.DISCUSSION) {
            if (StringUtil.isNotEmpty(encrpty_realTarget_id)) {
                img_group_type.setVisibility(View.GONE);
            } else {
                // INVISIBLE keeps space for the badge until setGroupType decides; the edit-title
                // receiver later collapses it to GONE if it is still INVISIBLE.
                img_group_type.setVisibility(View.INVISIBLE);
            }

            initTitle(INIT_GROUP_TYPE);
        } else {
            img_group_type.setVisibility(View.GONE);
        }

    }


    /**
     * Uses the cached discussion when present and otherwise fetches it and keeps it in the cache. On
     * failure the title falls back to a localized default only when no title was passed in, and the
     * badge is hidden.
     */
    private void initTitle(final int type) {
        // The discussion cache is keyed by targetId; a cache hit updates the views right away, on
        // the calling thread.
        Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
        if (discussion != null) {
            setGroupType(type, discussion);
        } else {
            CommonMessageRequest.getDiscussRequest(targetId, false, new CommonRequestCallback<Discussion, Integer>() {
                @Override
                public void onSuccess(Discussion response) {
                    // The fetched discussion is stored in the cache, so the second initTitle call
                    // made from initData can use it if it looks after this point.
                    RongIM.getInstance().refreshDiscussionCache(response);
                    setGroupType(type, response);
                }

                @Override
                public void onFail(Integer errorCode) {
                    if (type == INIT_TITLE) {
                        if (StringUtil.isEmpty(chattitle)) {
                            chattitle = LanguageUtil.getText(context, "wexin_group_discussion_group");
                        }
                        tv_title.setText(chattitle);
                    } else {
                        img_group_type.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    /**
     * Applies a fetched or cached discussion to the title bar, as chosen by type. For INIT_TITLE
     * the name and the "(n)" count are used unless the encryption type is "1", in which case the
     * passed-in title stays. A discussion with 5 members shows "(5)". For both types, the
     * encryption icon shows exactly when the encryption type is non-empty and not "0".
     */
    private void setGroupType(int type, Discussion response) {
        if (type == INIT_TITLE) {


            String enCrpty_type = response.getEnCrptyGroupType();
            if (!"1".equals(enCrpty_type)) {
                chattitle = response.getName();
                // The "(n)" format written here is what the member-size event handler later strips
                // and parses.
                tv_mem_size.setText("(" + response.getMemberIdList().size() + ")");

                try {
                    int titleColor = TopMenuManager.getManager().getTitleColor();
                    tv_mem_size.setTextColor(titleColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            tv_title.setText(chattitle);

            if (StringUtil.isNotEmpty(enCrpty_type) && !"0".equals(enCrpty_type)) {
                group_encrpty_icon.setVisibility(View.VISIBLE);
            } else {
                group_encrpty_icon.setVisibility(View.GONE);
            }
        } else {
            try {
                if (StringUtil.isNotEmpty(response.getEnCrptyGroupType())
                        && !"0".equals(response.getEnCrptyGroupType())) {
                    group_encrpty_icon.setVisibility(View.VISIBLE);
                } else {
                    group_encrpty_icon.setVisibility(View.GONE);
                }
                String groupType = response.getGroupType();

                // Shown up front; the branches below then hide it for plain badgeless groups.
                tv_user_status.setVisibility(View.VISIBLE);

                // A group type of "0" or empty means no badge. The status line then stays visible
                // only for an encrypted discussion, where it is used for the peer's online status.
                if ("0".equals(groupType) || TextUtils.isEmpty(groupType)) {
                    img_group_type.setVisibility(View.GONE);
                    if (mConversationType == ConversationType.DISCUSSION && StringUtil.isNotEmpty(encrpty_realTarget_id)) {
                        if (tv_user_status != null) {
                            tv_user_status.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (tv_user_status != null) {
                            tv_user_status.setVisibility(View.GONE);
                        }
                    }
                } else {
                    img_group_type.setVisibility(View.VISIBLE);
                    // The badge image URL comes from the group type; a failed load hides the
                    // badge, and returning false in both callbacks lets Glide carry on with its
                    // normal handling.
                    String img_url = PictureUrlUtil.initGroupTypeUrl(groupType);
                    GlideUtil.getInstance().load(this, img_group_type, img_url, -1, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            img_group_type.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });
                    tv_user_status.setVisibility(View.VISIBLE);
                    // Only types "1" and "2" get a label; any other non-zero type shows the badge
                    // with whatever text the status line already had.
                    if ("1".equals(groupType)) {
                        tv_user_status.setText(LanguageUtil.getText(context, "department_group"));
                    }

                    if ("2".equals(groupType)) {
                        tv_user_status.setText(LanguageUtil.getText(context, "full_group"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the system default never runs; goBackMethod decides
        // between closing a panel and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackMethod();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the public marker so nothing treats this chat as open after the screen is gone.
        currentConversationId = null;
        try {
            if (Editreceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(Editreceiver);
            }

            if (shakeBroadReciver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(shakeBroadReciver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (unReadCountReciver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(unReadCountReciver);
        }
        try {
            // Drops the sticky online-status event so a later chat screen does not get this
            // conversation's stale status when it registers.
            RongContext.getInstance().getEventBus().removeStickyEvent(Event.setUserOnlineStatusEvent.class);
            RongContext.getInstance().getEventBus().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mentionedInputListener != null) {
            RongMentionManager.getInstance().setMentionedInputListener(mentionedInputListener);
        }
        //清理未读数
        MessageUtils.sendClearUnreadMessage(targetId);
        SharedPreferences mPref = WeaverApplication.mPref;

        try {
            //拍照后回到此界面，发送图片到服务器
            String HandImgFilePath = mPref.getString("HandImgFilePath", "");
            // A non-empty HandImgFilePath preference is a photo taken elsewhere that is still
            // waiting to be sent here. It is sent once, and the preference is reset to "" both
            // after sending and when sending is refused.
            if (!WeaverUtil.isNull(HandImgFilePath)) {
                if (RongContext.getInstance() != null) {
                    // Without chat-photo permission the pending photo is dropped with a toast; the
                    // early return skips only the sending below.
                    if (!RongContext.getInstance().isChatPhoto()) {
                        ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(WeaverApplication.application, "no_image_pression"));
                        mPref.edit().putString("HandImgFilePath", "").apply();
                        return;
                    }

                }

                // When a discussion's targetId is missing, it is recovered from the Uri of the
                // first fragment held by the fragment manager, which must be a UriFragment.
                if (mConversationType == ConversationType.DISCUSSION && targetId == null) {

                    UriFragment fragment = (UriFragment) getSupportFragmentManager().getFragments().get(0);
                    fragment.getUri();
                    targetId = fragment.getUri().getQueryParameter("targetId");
                }
                ArrayList<String> imgPaths = new ArrayList<>();
                imgPaths.add(HandImgFilePath);

                MessageUtils.sendImageMessage(imgPaths, mConversationType, targetId, true);
                mPref.edit().putString("HandImgFilePath", "").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        RongContext.dissmissDropMenu();
        // Removing the listener here means @-mentions open the member picker only while this
        // screen is in front.
        RongMentionManager.getInstance().setMentionedInputListener(null);
    }

    /**
     * A chain of if/else branches picks one handler by request or result code. The camera block
     * and the request-113 block below it are checked separately afterwards, whichever branch ran.
     * The camera block returns early, so the two never both run for one result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch matches on the result code equal to SINGLE_SELECT_REQCODE, not on the
        // request code. It only acts when the returned targetId equals this conversation's own
        // targetId.
        if (resultCode == ShowDiscussionMemberActivity.SINGLE_SELECT_REQCODE) {
            if (data != null) {
                final String targetId = data.getStringExtra("targetId");

                if (ConversationActivity.this.targetId.equals(targetId)) {
                    final String taskName = data.getStringExtra("taskName");

                    String leaderid = data.getStringExtra(ShowDiscussionMemberActivity.SINGLE_SELECT_ID);
                    // The chosen leader id is reduced to a user id. The task is created first, and
                    // its result is then used to send the task message into this conversation.
                    final String finalLeaderId = MessageUtils.getUseridFormTarget(leaderid);

                    data.getStringExtra(ShowDiscussionMemberActivity.SINGLE_SELECT_NAME);
                    CreateTaskParam createTaskParam = CreateTaskParam.buildParam(targetId, taskName, finalLeaderId);

                    TaskMessageManager
                            .createTaskForMessage(context, createTaskParam)
                            .subscribe(new Consumer<TaskCallbackResult>() {
                                @Override
                                public void accept(TaskCallbackResult result) throws Exception {
                                    TaskMessageManager.sendTaskMessageAfterCreate(result, taskName, mConversationType, targetId, finalLeaderId);
                                }
                            });
                }

            }

        } else if (requestCode == MessageUtils.REQUEST_CODE_MEETING_MEMBER && resultCode == RESULT_OK) {
            // 群里发起会议选好的人（PopupWindowUtils.createMeetingPopInConversation）：邀请并打开会议
            MessageUtils.startDiscussionMeeting(this, chattitle, data);
        } else if (requestCode == EncrptyFileInputProvider.EncrptyFileInputProvider_Open_req) {
            //可以发送多个文件
            if (data != null) {
                try {
                    // Each path is sent as its own encrypted file message. A failure, including a
                    // missing list, leaves the loop, skips the remaining files and shows the
                    // upload-failure toast.
                    List<String> file_paths = data.getStringArrayListExtra("file_paths");
                    for (String filePath : file_paths) {
                        MessageUtils.sendEncrptyFileMessage(filePath, mConversationType, targetId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context, "upload_failure"));
                }

            }
        } else if (requestCode == FileInputProvider.FileInputProvider_Open_req) {
            //可以发送多个文件
            if (data != null) {
                try {
                    List<String> file_paths = data.getStringArrayListExtra("file_paths");
                    for (String filePath : file_paths) {
                        // uploaded first; the file message carries the media id (extra fileid) the receiver downloads by
                        UpLoadFileUtils.upFileAndSendMessage(true, filePath, null, ConversationActivity.this, targetId, mConversationType, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context, "upload_failure"));
                }

            }
        } else if (requestCode == MessageUtils.REQUEST_CODE_ENCRPTY_AUTH) {
            if (data == null) {
                return;
            }
            String encrpty_targetId = data.getStringExtra("encrpty_targetId");
            //主要是确保拿到auth
            String auth = null;
            // Only the first cached entry is read, just to check that some auth value exists. With
            // one, this screen is replaced by the encrypted discussion chat, which gets the
            // encrypted id and the current targetId.
            Iterator<Map.Entry<String, String>> iterator = WeaverApplication.application.AUTH_USER_CACHE.entrySet().iterator();

            if (iterator.hasNext()) {
                auth = iterator.next().getValue();
            }
            if (StringUtil.isNotEmpty(auth)) {
                RongIM.getInstance().startEncrptyDiscussionChat(ConversationActivity.this, encrpty_targetId, chattitle, targetId);
                ConversationActivity.this.finish();
            }


        } else if (requestCode == MessageUtils.REQUEST_CODE_FILE) {
            TextInputProvider textInputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
            // Forwarded with the fixed codes 12 and 13 instead of the ones received, so the text
            // input provider sees the values it checks for.
            textInputProvider.onActivityResult(12, 13, data);
        } else if (requestCode == 112) {
            TextInputProvider textInputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
            // Request code 112 is passed on to the text input provider unchanged.
            textInputProvider.onActivityResult(requestCode, resultCode, data);
        } else {
            if (resultCode == RESULT_OK && requestCode == ImageInputProvider.ImageInputProvider_Open_req) {
                try {

                    // Only the first picked image is sent. It is copied into getFilePath() under a
                    // "<current millis>.jpg" name, resized, and then compressed to a thumbnail.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    File compressedImageFile = new File(selectList.get(0).getPath());

                    String fileDir = getFilePath();
                    File dest_file = new File(fileDir, System.currentTimeMillis() + ".jpg");
                    InputStream is = new FileInputStream(compressedImageFile.getPath());
                    // Nested try/finally closes the output stream first and then the input stream,
                    // even when a read or write throws.
                    try {
                        FileOutputStream fos = new FileOutputStream(dest_file);
                        try {
                            byte[] temp = new byte[8192];
                            int byteread = 0;
                            while ((byteread = is.read(temp)) > 0) {
                                fos.write(temp, 0, byteread);
                            }
                        } finally {
                            fos.close();
                        }
                    } finally {
                        is.close();
                    }

                    //压缩文件

                    WeaverUtil.resizePicThuim(dest_file.getPath(), 12);

                    String compressPath = "file:///" + new Compressor.Builder(RongContext.getInstance()).
                            setCompressFormat(Bitmap.CompressFormat.JPEG).
                            setMaxWidth(1024).setMaxHeight(1024).
                            setQuality(95).
                            setDestinationDirectoryPath(WeaverUtil.getCompresssSaveFilePath())
                            .build().compressToFile(dest_file).getPath();
                    Uri compress_uri = Uri.parse(compressPath);
                    ImageMessage imageMessage = new ImageMessage();
                    imageMessage.setLocalUri(Uri.parse(selectList.get(0).getPath()));
                    imageMessage.setThumUri(compress_uri);
                    // All send callbacks are empty, so this screen does not react to the send's
                    // progress or outcome.
                    RongIM.getInstance().sendImageMessage(mConversationType, targetId, imageMessage, null, null, new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                        }

                        @Override
                        public void onProgress(Message message, int i) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == RESULT_OK && requestCode == LocationInputProvider.LocationInputProvider_Open_req && data != null) {//发送地图消息

                String address = null;
                Double lat = null;
                Double lng = null;
                String photoPath = null;
                Uri imgUri = null;
                try {
                    address = data.getStringExtra("address");
                    // Missing coordinates default to 0.0; a failure in the extras leaves any
                    // values not yet read as null.
                    lat = data.getDoubleExtra("latitude", 0.0);
                    lng = data.getDoubleExtra("longitude", 0.0);
                    photoPath = data.getStringExtra("imageUri");
                    imgUri = Uri.parse(photoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final LocationMessage locationMessage = LocationMessage.obtain(lat, lng, address, imgUri);
                locationMessage.setBase64(ActivityUtil.imageToBase64(imgUri.getPath()));
                //此处先执行消息的插入然后再发送消息，防止消息的发送效率

                final Message message = new Message();
                message.setContent(locationMessage);
                message.setTargetId(targetId);
                message.setConversationType(mConversationType);
                message.setMessageDirection(Message.MessageDirection.SEND);
                message.setSentTime(System.currentTimeMillis());
                message.setSentStatus(Message.SentStatus.SENDING);

                // The message object name comes from the MessageTag annotation on the content
                // class, so it matches what that message type declares.
                Class<? extends LocationMessage> msgClass = locationMessage.getClass();
                MessageTag tag = msgClass.getAnnotation(MessageTag.class);
                message.setObjectName(tag.value());
                message.setReceivedStatus(new Message.ReceivedStatus(1));

                SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
                // The sender id is the stored "current_msg_userId" preference, or "" when none is
                // stored.
                String userid = sharedPreferences.getString("current_msg_userId", "");
                message.setSenderUserId(userid);

                RongIM.getInstance().insertMessage(mConversationType, targetId, message.getSenderUserId(), locationMessage, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message msg) {
                        // After the local insert succeeds, the actual send runs on the background
                        // executor through DownloadRunnable; an insert error is ignored.
                        RongContext.getInstance().executorBackground(new DownloadRunnable(msg, locationMessage.getImgUri()));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
            }
        }

        // Camera results are sent off the main thread, with the original-quality flag. The method
        // then returns, so the person-card block below does not run.
        if (requestCode == CameraInputProvider.CameraInputProvider_Send_req && resultCode == RESULT_OK && data != null) {
            ArrayList<String> Urilist = null;
            try {
                Urilist = data.getStringArrayListExtra("Urilist");
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isPictureOriginal = data.getBooleanExtra("isPictureOriginal", false);

            final ArrayList<String> finalImageLists = Urilist;
            final boolean finalIsPictureOriginal = isPictureOriginal;

            EMobileTask.doAsync(this, null, null, new Callable<Boolean>() {
                @Override
                public Boolean call() {

                    WeaverUtil.sendImageMessage(finalImageLists, mConversationType, targetId, ConversationActivity.this, finalIsPictureOriginal);
                    return null;
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean aBoolean) {

                }
            });
            return;
        }
        // Every PersonNode picked in HrmManager is sent as a contact card, and other node types
        // are skipped. The card text is baseUserName, or the node name when that is empty, and the
        // extra is JSON such as {"hrmCardid":"42"} for id 42. The selection is cleared afterwards,
        // even on failure, so it is not sent again.
        if (requestCode == 113) {
            Map<String, Node> data2 = HrmManager.getManager().getData();
            try {
                for (Node node : data2.values()) {
                    if (node instanceof PersonNode) {
                        ShareUserInfoCardMsg shareUserInfoCardMsg = new ShareUserInfoCardMsg();
                        String msgExtra = new StringBuffer().append("{\"hrmCardid\":\"" + ((PersonNode) node).id + "\"}").toString();
                        if (StringUtil.isNotEmpty(((PersonNode) node).baseUserName)) {
                            shareUserInfoCardMsg.setContent(((PersonNode) node).baseUserName);
                        } else {
                            shareUserInfoCardMsg.setContent(node.name);
                        }
                        shareUserInfoCardMsg.setExtra(msgExtra);
                        RongIM.getInstance()
                                .sendMessage(mConversationType, targetId, shareUserInfoCardMsg, null, null,
                                        new RongIMClient.SendMessageCallback() {
                                            @Override
                                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                            }

                                            @Override
                                            public void onSuccess(Integer integer) {
                                            }
                                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            HrmManager.getManager().clear();
        }

    }

    /**
     * Static helper returning the image-cache folder path with a trailing slash, creating it if
     * missing. It is <external root>/<package>/img_cache/ when storage is mounted, or <files
     * dir>/<package>/img_cache/ otherwise.
     */
    public static String getDataPath(Context mcontext) {
        String dataDir;
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dataDir = Environment.getExternalStorageDirectory().getPath() + "/" + mcontext.getPackageName() + "/img_cache";
        } else {
            dataDir = mcontext.getFilesDir().getPath() + "/" + mcontext.getPackageName() + "/img_cache";
        }
        // The joined path always ends in "img_cache", so this always appends the slash that
        // callers can rely on.
        if (!dataDir.endsWith("/")) {
            dataDir += "/";
        }
        path = dataDir;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    @Override
    public void doWork() {
        try {
            SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
            String ryudid = sharedPreferences.getString("ryudid", "");
            String remove = "|" + ryudid;
            PersonNode personNode = new PersonNode();
            // Strips the "|<ryudid>" suffix to leave the bare user id, so "123|abc" becomes "123".
            personNode.id = targetId.replace(remove, "");
            personNode.name = chattitle;
            // commit writes the updateRecentData flag synchronously, so it is saved by the time
            // doWork returns.
            WeaverApplication.mPref.edit().putBoolean("updateRecentData", true).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public String getChatTitle() {
        return chattitle;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_phone) {
            // Private chats and encrypted discussions start a one-to-one call; other conversations
            // get the group meeting popup.
            if (mConversationType == ConversationType.PRIVATE || (mConversationType == ConversationType.DISCUSSION && StringUtil.isNotEmpty(encrpty_realTarget_id))) {

                try {
                    TextInputProvider textInputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
                    // If the text input provider reports that single sending is not allowed, a
                    // toast is shown and no call is started. A failing check is only logged, and
                    // the call goes ahead.
                    if (textInputProvider != null && !textInputProvider.isSingleSendMsg()) {
                        ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(this, "single_chat_limit"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //单聊的模式或者加密的话创建单聊而不是讨论组
                final String finalRelTargetId = mConversationType == ConversationType.DISCUSSION && StringUtil.isNotEmpty(encrpty_realTarget_id) ? encrpty_realTarget_id + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "") : targetId;

                // Looks up the callee's user info off the main thread with a loading message, then
                // opens the call popup with the name, the portrait URL if any, and a fresh UUID as
                // the meeting number. A null result or an exception shows the user-info error
                // toast.
                EMobileTask.doAsync(this, null, LanguageUtil.getText(context, "load_ing"), new Callable<UserInfo>() {
                    @Override
                    public UserInfo call() throws Exception {
                        return ActivityUtil.getUserInfoByRYID(finalRelTargetId);
                    }
                }, new Callback<UserInfo>() {
                    @Override
                    public void onCallback(UserInfo userInfo) {
                        if (userInfo != null) {
                            String userName = "";
                            String meetingNumber = StringUtil.getUUID();
                            userName = userInfo.getName();
                            Uri portraitUri = userInfo.getPortraitUri();
                            String iconUrl = null;

                            if (portraitUri != null) {
                                iconUrl = portraitUri.toString();
                            }
                            PopupWindowUtils.createCallPopwinds(ConversationActivity.this, finalRelTargetId, userName, meetingNumber, iconUrl, targetId);
                        } else {
                            DisplayToast(LanguageUtil.getText(context, "get_userinfo_error"));
                        }

                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        DisplayToast(LanguageUtil.getText(context, "get_userinfo_error"));
                    }
                }, true, true);
            } else {
                // 群组模式下创建群组
                PopupWindowUtils.createMeetingPopInConversation(this, targetId);
            }

        } else if (v.getId() == R.id.iv_back) {
            goBackMethod();
        } else if (v.getId() == R.id.operate_encrpty_icon) {
            // Asks the server for the encrypted group tied to this target. The JSON reply gives
            // its groupId and the real targetId. After web authentication succeeds with true, this
            // screen is replaced by the encrypted chat; a false result does nothing.
            XmppClient.getInstance().getPrivateEncrptyGroup(targetId, new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String msg, Object data) {

                    JSONObject jsonObject = (JSONObject) data;
                    final String encrpty_TargetId = MessageUtils.getDataFromJson(jsonObject, "groupId");
                    final String real_TargetId = MessageUtils.getDataFromJson(jsonObject, "targetId");
                    MessageUtils.requestGroupEncrptyAuthWeb(ConversationActivity.this, encrpty_TargetId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (aBoolean) {
                                RongIM.getInstance().startEncrptyDiscussionChat(ConversationActivity.this, encrpty_TargetId, chattitle, real_TargetId + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""));
                                ConversationActivity.this.finish();
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            DisplayToast(LanguageUtil.getText(ConversationActivity.this, "authentication_failed"));
                        }
                    });
                }

                @Override
                public void onFailed(String msg, Object data) {
                    DisplayToast(LanguageUtil.getText(ConversationActivity.this, "create_encrpty_fail"));
                }
            });
        }

    }

    /**
     * Back first closes the input extension panel if it is open. A list fragment whose canSend is
     * false counts as closed, so back leaves the screen.
     */
    private void goBackMethod() {
        try {
            boolean isShowing = conversationFragment.isRcextensionShow();
            if (isShowing) {
                if (conversationFragment.mListFragment != null) {
                    if (conversationFragment.mListFragment.canSend == false) {
                        isShowing = false;
                    }
                }
            }

            if (isShowing) {
                conversationFragment.hideMoreSelectLayout();
            } else {
                WeaverUtil.ClearMapInstance();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WeaverUtil.ClearMapInstance();
            finish();
        }
    }

    /**
     * Can run as a replayed sticky event during onCreate, before initData, so it refills targetId,
     * the conversation type and the real target from the intent itself when they are empty.
     */
    public void onEventMainThread(Event.setUserOnlineStatusEvent event) {

        if (StringUtil.isEmpty(targetId)) {
            targetId = getIntent().getData().getQueryParameter("targetId");
        }
        // Targets starting with "private_" never show an online status.
        if (targetId.startsWith("private_")) {
            return;
        }

        List<String> userIds = event.getUserIds();
        List<Integer> statusType = event.getStatusTypes();
        String ryuid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");

        try {
            String targetid = targetId;
            if (mConversationType == null && targetId != null) {
                mConversationType = ConversationType.valueOf(getIntent().getData().getLastPathSegment()
                        .toUpperCase(Locale.getDefault()));
            }

            //获取加密真正targetId
            if (StringUtil.isEmpty(encrpty_realTarget_id)) {
                encrpty_realTarget_id = getIntent().getData().getQueryParameter("encrpty_realTarget_Id");
            }
            //判断是否是加密的
            if (mConversationType == ConversationType.DISCUSSION && StringUtil.isNotEmpty(encrpty_realTarget_id)) {
                targetid = encrpty_realTarget_id + "|" + ryuid;
            }
            // Each user id gets the "|<ryudid>" suffix before comparing, so id "123" with ryuid
            // "abc" matches target "123|abc". Only the first match is applied. An unknown status
            // code leaves the earlier text but still makes the line visible.
            for (int i = 0; i < userIds.size(); i++) {
                String userId = userIds.get(i);
                String tid = userId + "|" + ryuid;

                if (targetid.equals(tid)) {
                    int status = statusType.get(i);
                    if (tv_user_status != null) {
                        tv_user_status.setVisibility(View.VISIBLE);
                        TopMenuManager.getManager().setStatusViewColor(this, tv_user_status);
                        if (status == Constants.onlineStatusType.PC_ONLINE) {
                            tv_user_status.setText(LanguageUtil.getText(context, "user_status_pc_online"));
                        } else if (status == Constants.onlineStatusType.MOBILE_ONLINE) {
                            tv_user_status.setText(LanguageUtil.getText(context, "user_status_mobile_online"));
                        } else if (status == Constants.onlineStatusType.OFFLINE) {
                            tv_user_status.setText(LanguageUtil.getText(context, "user_status_offline"));
                        } else if (status == Constants.onlineStatusType.AWAY) {
                            tv_user_status.setText(LanguageUtil.getText(context, "user_status_away"));
                        } else if (status == Constants.onlineStatusType.BUSY) {
                            tv_user_status.setText(LanguageUtil.getText(context, "user_status_busy"));
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (tv_user_status != null) {
                tv_user_status.setVisibility(View.GONE);
            }
        }


    }

    public void onEventMainThread(UserInfo userInfo) {
        // Fills the title only for a private chat opened without one, matching the user id
        // case-insensitively.
        if (userInfo.getUserId().equalsIgnoreCase(targetId) && ConversationType.PRIVATE == mConversationType && StringUtil.isEmpty(chattitle)) {
            chattitle = userInfo.getName();

            tv_title.setText(chattitle);
        }
    }

    public void onEventMainThread(Event.DiscussionEncrptyTypeEvent event) {
        String entId = event.targetId;
        String encrpty_type = event.encrptyString;

        // Applies the same visibility rule as setGroupType: the icon shows only for a non-empty
        // type other than "0".
        if (targetId.equals(entId)) {
            if (StringUtil.isNotEmpty(encrpty_type) && !"0".equals(encrpty_type)) {
                group_encrpty_icon.setVisibility(View.VISIBLE);
            } else {
                group_encrpty_icon.setVisibility(View.GONE);
            }
        }

    }

    /** This group left (one's quit, or the owner removed one): its open chat closes. */
    public void onEventMainThread(Event.QuitDiscussionEvent event) {
        // Compared case-insensitively, like the member-size event below.
        if (targetId.equalsIgnoreCase(event.getDiscussionId())) {
            finish();
        }
    }

    /**
     * 监听人数的变化
     */
    public void onEventMainThread(Event.NotifyDiscussionMemberSizeEvent event) {

        // The count shown as "(n)" is adjusted in place, not refetched. Types 1 and 17 add the
        // change and any other type subtracts it, with the result floored at 0. A change of zero
        // or less is ignored. For example "(5)" with +2 and type 1 gives "(7)", and "(1)" minus 3
        // gives "(0)".
        int changesize = event.count;
        int code = event.type;
        String id = event.targetId;

        if (!targetId.equalsIgnoreCase(id)) {
            return;
        }

        if (tv_mem_size != null) {
            if (changesize > 0) {
                try {
                    String text = tv_mem_size.getText().toString();
                    text = text.replace("(", "");
                    text = text.replace(")", "");
                    // NumberUtils.toInt returns 0 for text it cannot parse, so a blank count
                    // starts from 0.
                    int count = NumberUtils.toInt(text);
                    if (code == 1 || code == 17) {
                        count += changesize;
                        tv_mem_size.setText("(" + count + ")");
                    } else {
                        count -= changesize;
                        if (count < 0) {
                            count = 0;
                        }
                        tv_mem_size.setText("(" + count + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


    }

    /**
     * Applies a renamed discussion title sent from the settings screen and stores it in chattitle,
     * so later screens opened from here get the new name.
     */
    class EditSuccessBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("newTitle");
            chattitle = title;
            tv_title.setText(title);

            try {
                // Sets the view to its measured width, then caps it at 190dp so a long name cannot
                // push the other title-bar items aside.
                int width = SizeUtils.getMeasuredWidth(tv_title);

                tv_title.setWidth(width);
                tv_title.setMaxWidth(SizeUtils.dp2px(190));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A badge still INVISIBLE here was never confirmed by setGroupType, so it is collapsed
            // to free its space.
            if (img_group_type.getVisibility() == View.INVISIBLE) {
                img_group_type.setVisibility(View.GONE);
            }

        }
    }

    private ShakeMsgBroadCast shakeBroadReciver;

    /**
     * Opens the shake screen only when the broadcast's shake_targetId equals this conversation's
     * targetId.
     */
    private class ShakeMsgBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String targetId = intent.getStringExtra("shake_targetId");
                    if (StringUtil.isNotEmpty(targetId) && targetId.equals(ConversationActivity.this.targetId)) {
                        ActivityUtil.startShakeConversation(ConversationActivity.this, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class UnReadCountBroadeCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips "private_" targets and an empty targetId; a missing count extra reads as 0.
            if (StringUtil.isNotEmpty(targetId) && !targetId.startsWith("private_")) {
                int unreadNum = intent.getIntExtra("totalUnreadCount", 0);
                if (num_text != null) {
                    ActivityUtil.setUnReadUI(unreadNum, num_text, ConversationActivity.this);
                }
            }
        }
    }


    /**
     * Finishes sending a location message that has already been inserted locally, on a background
     * executor. A 100% progress event is posted first. With a base64 snapshot present the message
     * is sent; without one it is marked FAILED in memory and in the database, and a send-error
     * event is posted.
     */
    public static class DownloadRunnable implements Runnable {
        private Uri uri;
        private Message message;
        /**
         * Set only by the three-argument constructor. When it is null, as with the two-argument
         * form used in onActivityResult, the send outcome is not reported and the file at uri is
         * not deleted.
         */
        private RongIMClient.ResultCallback resultCallback;

        public DownloadRunnable(Message message, Uri uri, RongIMClient.ResultCallback resultCallback) {
            this.message = message;
            this.uri = uri;
            this.resultCallback = resultCallback;
        }

        public DownloadRunnable(Message message, Uri uri) {
            this.message = message;
            this.uri = uri;
        }


        @Override
        public void run() {

            Event.OnReceiveMessageProgressEvent onReceiveMessageEvent = new Event.OnReceiveMessageProgressEvent();
            final LocationMessage content = (LocationMessage) message.getContent();
            onReceiveMessageEvent.setMessage(message);
            onReceiveMessageEvent.setProgress(100);
            RongContext.getInstance().getEventBus().post(onReceiveMessageEvent);
            try {

                // The base64 image is attached in onActivityResult before the insert; without it
                // the message is treated as failed instead of sent.
                if (content.getBase64() != null) {

                    RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            if (resultCallback != null) {
                                resultCallback.onSuccess(true);
                                // The file at uri is deleted after both success and error, but
                                // only when a callback was supplied.
                                FileUtils.deleteFilesByDirectory(new File(uri.getPath()));
                            }
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            if (resultCallback != null) {
                                resultCallback.onError(errorCode);
                                FileUtils.deleteFilesByDirectory(new File(uri.getPath()));
                            }
                        }
                    });

                    return;
                }
                message.setSentStatus(Message.SentStatus.FAILED);

                try {
                    // The database update sits in its own try so a storage failure still lets the
                    // error event below be posted.
                    MessageDatabaseManager.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.FAILED.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                RongContext.getInstance().getEventBus().post(new Event.OnMessageSendErrorEvent(message, RongIMClient.ErrorCode.RC_HTTP_SEND_FAIL));
            } catch (Exception e) {
                e.printStackTrace();
                message.setSentStatus(Message.SentStatus.FAILED);

                try {
                    MessageDatabaseManager.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.FAILED.getValue());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                RongContext.getInstance().getEventBus().post(new Event.OnMessageSendErrorEvent(message, RongIMClient.ErrorCode.RC_HTTP_SEND_FAIL));
            }

        }

    }

}
