/*
 * Lets the user pick conversations and forward content to them: a message handed in by another
 * screen, a batch of checked messages (sent one by one or merged into one UniteMessage), a local
 * file path, or files and text shared in from other apps through SEND and SEND_MULTIPLE intents.
 * onCreate reads the intent into fields, builds the row list from the global conversation list
 * adapter, then either sends a logged-out user to login or offers the share dialog. The selection
 * lives in RongContext's resend-select list, which updateBoottomView copies into selectedCons and
 * which every picker screen and row tap writes to. The confirm button opens ResendDialogFragment,
 * whose callback runs startResendMessage; that fans out per conversation to resendMessage,
 * sendMoreMessage or message2UniteMessage. Each send callback bumps countCon and calls
 * finishActivity, which closes the screen once the counts show that every send was handled, and
 * onDestroy clears the shared selection.
 */
package com.talrilia.imkit.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.ActivityResultInfo;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.SystemShareDialog;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.ExitTypeDialog;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.NewRichContentMessage;
import com.talrilia.message.NoticeMessage;
import com.talrilia.message.ShareUserInfoCardMsg;
import com.talrilia.message.TextMessage;
import com.talrilia.message.UniteMessage;
import com.talrilia.message.VoiceMessage;

import cwj.androidfilemanage.utils.FileUtil;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.Node;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.LoginActivity;
import weaver.fw.com.MyConversationListActivity;
import weaver.fw.com.Rx2Utils.RxBindingUtils;
import weaver.fw.com.SelectHrmActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.bean.AppShareInfo;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.fragment.ResendDialogFragment;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.CommonMessageRequest;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.util.DealFilePath;
import weaver.fw.com.util.ESearchUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.RealPathFromUriUtils;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.UpLoadFileUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The lint suppression covers the Rx subscribe calls in this class whose returned Disposable is
 * not kept.
 */
@SuppressLint("CheckResult")
public class ResendListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static hand-off for a discussion created from the group picker: onClick allocates or clears
     * it before MessageUtils.createDiscussionOrPluginActivity runs, onResume reads the keys
     * "targetId", "conversation_title" and "encrpty_true" from it, and onDestroy sets it back to
     * null.
     */
    public static Map<String, String> createDiscussionMap;
    private Intent intent;
    private Context context;
    private String action;
    /**
     * Suffix read from shared preferences in onCreate; picker node ids are turned into target ids
     * as node.id + "|" + ryudid, and secret-group avatar lookups use the same pattern.
     */
    private String ryudid;
    private TextView left_text, right_text;
    private TextView tv_new_private_conversation;//新建私聊
    private ListView listview;
    /**
     * Single shared file. It comes from ACTION_SEND, from the "share_form_brower" relay bundle, or
     * from the RESEND_FILE_PATH extra; in that last case it holds a plain file path parsed as a
     * Uri, and the send code turns it back into a File with toString.
     */
    private Uri vcarduri;
    /**
     * Content to forward when no file Uri is set. Besides the "content_msg" extra,
     * setDataToRichMsg and setDatatoTextMsg can replace it with a rich link or plain text built
     * from shared text.
     */
    private MessageContent messageContent;
    /**
     * unite marks a forward of the checked messages in RongContext; unite_type 1 sends each of
     * them on its own, 2 wraps them into one UniteMessage. is_share_form_brower is true when the
     * intent carries the relay bundle, and makes resendMessage fall back to the stored resend
     * path.
     */
    private boolean unite, is_share_form_brower;
    private int unite_type;
    /**
     * Passed unchanged to CommonRequest.shareRequest for media and file forwards.
     */
    private String disscussTargetid;
    private String dialogText = "";
    /**
     * True only when the RESEND_FILE_PATH extra was present; it skips the share dialog and makes
     * the send code treat vcarduri as a path.
     */
    private boolean isResendFile = false;
    /**
     * Filled in initStatusAndRichMsg; onDestroy clears the shared resend path only when this is
     * true and noClearResendPath is false.
     */
    private boolean isAppRunning = false;
    /**
     * Lets the "send_success" toast show only once per startResendMessage run, however many
     * conversations or messages report success.
     */
    private boolean isToastSuccess = false;
    private String encrpty_type, encrpty_targetId;
    private ResendListAdapter adapter;
    /**
     * Set from RongContext.getCheckedMessages at the start of a merged forward and read by
     * resendUniteMessage for each selected conversation.
     */
    private List<Message> checkMessages = null;
    /**
     * Selection cap, 10 unless config resend_max_count is positive; TOTAL_NUM mirrors it as text
     * because SelectHrmActivity takes "totalNum" as a string extra.
     */
    private int maxSelect = 10;
    public String TOTAL_NUM = "10";
    /**
     * Conversations that passed the filter in initData; the adapter copies this list, and
     * onDestroy unchecks these objects.
     */
    private List<UIConversation> allDatas = new ArrayList<>();
    /**
     * Reassigned to RongContext.getResendSelectCons each time updateBoottomView runs; the send
     * paths iterate it and finishActivity and resendMessage compare against its last element.
     */
    private List<UIConversation> selectedCons = new ArrayList<>();
    private Map<String, Node> clickNodes = new ConcurrentHashMap<>();
    ArrayList<Uri> vcarduriList;
    public static final String RESEND_FILE_PATH = "resend_file_path";
    /**
     * Count of sends that have been handled (sent, failed, or rejected by a share request) since
     * startResendMessage reset it; finishActivity compares it against the expected total.
     */
    private int countCon = 0;
    /**
     * Optional note typed in ResendDialogFragment; when non-empty it is sent as an extra
     * TextMessage after the forwarded content.
     */
    private String leaveMsg = "";

    /**
     * Opens the screen to forward one message; onCreate reads "content_msg" into messageContent
     * and initView shows "title" as the header.
     */
    public static void startActivity(Context context, MessageContent msg, String title) {
        Intent intent = new Intent();
        intent.setClass(context, ResendListActivity.class);
        intent.putExtra("content_msg", msg);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Opens the screen to forward a local file; getUri sees RESEND_FILE_PATH, sets isResendFile
     * and parses the path into vcarduri, and the file name becomes the header.
     */
    public static void startActivity(Context context, String fileName, String filePath) {
        Intent intent = new Intent();
        intent.setClass(context, ResendListActivity.class);
        intent.putExtra("title", fileName);
        intent.putExtra(RESEND_FILE_PATH, filePath);
        context.startActivity(intent);
    }

    /**
     * Set when the share dialog stores the first shared file's path in RongContext, so onDestroy
     * keeps that path; onDestroy resets it afterwards.
     */
    private boolean noClearResendPath;
    /**
     * Gate run before any way of adding a conversation. It only refuses when chat-file or
     * chat-photo permission is off, and then only if shared file Uris exist or if there is no
     * message but a resend file path is stored; in both cases a toast explains and false is
     * returned.
     */
    private boolean isAcceptSendFile() {
        if (!RongContext.getInstance().isChatFile() || !RongContext.getInstance().isChatPhoto()) {
            if (vcarduri != null || vcarduriList != null) {
                ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(WeaverApplication.application, "no_file_pression"));
                return false;
            }

            if (messageContent == null && !TextUtils.isEmpty(RongContext.getInstance().getResend_file_path())) {
                ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(WeaverApplication.application, "no_file_pression"));
                return false;
            }
        }
        return true;
    }
    /**
     * The order matters: getUri must fill vcarduri and vcarduriList before initStatusAndRichMsg
     * reads them for the login redirect and the share dialog, maxSelect must be final before
     * initView prints "n/maxSelect", and initView must find the ListView before initData installs
     * the adapter on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resend_list_layout);
        setWaterView(false);
        intent = getIntent();
        context = this;
        dialogText = LanguageUtil.getText(this, "being_processed_please_wait");

        action = intent.getAction();
        // Only presence is tested here; the relay bundle itself is read in getUri and
        // setAllRichMsgData.
        is_share_form_brower = intent.hasExtra("share_form_brower");
        LogUtils.showErrorLog("Uri123", "ResendListActivity onCreate");

        // A failed unparcel leaves messageContent null, so the later code treats the forward as a
        // file or text share.
        try {
            messageContent = intent.getParcelableExtra("content_msg");
            disscussTargetid = intent.getStringExtra("disscussTargetid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Merge extras are read only when "unite" is present; the encrypted target and type are
        // read only for unite_type 2, where message2UniteMessage uses the target to build the
        // title.
        if (intent.hasExtra("unite")) {
            unite = intent.getBooleanExtra("unite", false);
            unite_type = intent.getIntExtra("unite_type", 0);
            if (2 == unite_type) {
                encrpty_targetId = intent.getStringExtra("encrpty_targetId");
                encrpty_type = intent.getStringExtra("encrpty_type");
            }
        }

        ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        // Must run before advanceCopyFile, showCustomSystemShareDialog and resendMessage, which
        // all read the Uri fields it fills.
        getUri();
        // A missing config or a count of zero or below keeps the default of 10.
        if (WeaverApplication.config != null && WeaverApplication.config.resend_max_count>0) {
            maxSelect = WeaverApplication.config.resend_max_count;
            TOTAL_NUM = maxSelect + "";
        }
        initView();
        initData();
        initStatusAndRichMsg();
    }
    @SuppressWarnings("unchecked")
    private void getUri() {
        if (intent.getExtras() != null) {
            try {
                // These literals are the values of Intent.ACTION_SEND and
                // Intent.ACTION_SEND_MULTIPLE.
                if("android.intent.action.SEND".equals(action)){
                    vcarduri = (Uri) intent.getExtras().get("android.intent.extra.STREAM");
                    if(vcarduri != null)
                        LogUtils.showErrorLog("Uri123", "ResendListActivity vcarduri = " + vcarduri.toString());
                } else if ("android.intent.action.SEND_MULTIPLE".equals(action)){
                    vcarduriList = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                    if(vcarduriList != null)
                        LogUtils.showErrorLog("Uri123", "ResendListActivity vcarduriList = " + vcarduriList.toString());
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When the relay bundle is absent, getBundleExtra returns null and the
        // NullPointerException from extras.get is caught before either field is assigned, so the
        // values read above stay.
        if (vcarduri == null || vcarduriList == null) {
            try {
                Bundle extras = intent.getBundleExtra("share_form_brower");
                vcarduri = (Uri) extras.get("android.intent.extra.STREAM");
                if(vcarduri != null)
                    LogUtils.showErrorLog("Uri123", "vcarduri2 = " + vcarduri.toString());
                // The "filearray" list is read only when the bundle has no single STREAM Uri;
                // initStatusAndRichMsg stores a SEND_MULTIPLE list under this same key before
                // redirecting to login.
                if (vcarduri == null) {
                    vcarduriList = extras.getParcelableArrayList("filearray");
                    if(vcarduriList != null)
                        LogUtils.showErrorLog("Uri123", "vcarduriList2 = " + vcarduriList.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The path is parsed as-is, so "/storage/a.pdf" becomes a Uri whose toString is again
        // "/storage/a.pdf", which is how the send code rebuilds the File.
        if (intent.hasExtra(RESEND_FILE_PATH)) {
            isResendFile = true;
            vcarduri = Uri.parse(intent.getStringExtra(RESEND_FILE_PATH));
        }
    }
    /**
     * Resolves a real path for the single Uri, or for the first Uri of the list, and stores it in
     * RongContext as the resend file path before the screen leaves for login. resendMessage later
     * falls back to that path for relayed browser shares. The File is only built to log its
     * length, and an empty path stores nothing.
     */
    private void advanceCopyFile() {
        try {
            if (vcarduri != null) {
                String filePath = RealPathFromUriUtils.getFilePathFromURI(this, vcarduri);
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    RongContext.getInstance().setResend_file_path(filePath);
                    LogUtils.showErrorLog("Uri123", "ResendListActivity file size = " + file.length());
                }
            } else if (vcarduriList != null) {
                String filePath = RealPathFromUriUtils.getFilePathFromURI(this, vcarduriList.get(0));
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    RongContext.getInstance().setResend_file_path(filePath);
                    LogUtils.showErrorLog("Uri123", "ResendListActivity file size = " + file.length());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Decides between sending the user to log in and continuing. A login flag cleared in
     * preferences counts as logged in, but a process that was not running counts as logged out
     * whatever the flag says.
     */
    private void initStatusAndRichMsg(){
        //是否登录
        boolean isHasLogined = !WeaverApplication.mPref.getBoolean("isLogOut", false);
        isAppRunning = ActivityUtil.isAppRunning();
        LogUtils.showErrorLog("Uri123", "isappruning =" + isAppRunning + " haslogined =" + isHasLogined);
        //程序被杀掉进入
        if (!isAppRunning) {
            isHasLogined = false;
        }

        //没有登录
        if (!isHasLogined) {
            // The shared file's path is stored first, because this screen finishes right below.
            advanceCopyFile();
            ((NotificationManager) this.getSystemService(Context.
                    NOTIFICATION_SERVICE)).cancelAll();
            //没有登录就尝试登录或着进入登录界面
            Intent resendIntent;
            // A running app goes to LoginActivity with CLEAR_TOP; a cold start goes through
            // WelcomeActivity.
            if (isAppRunning) {
                resendIntent = new Intent(this, LoginActivity.class);
                resendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                resendIntent = new Intent(this, WelcomeActivity.class);
            }
            // The shared content rides along under "share_form_brower", the key that getUri and
            // setAllRichMsgData read. SEND passes the whole extras bundle; SEND_MULTIPLE passes a
            // new bundle with the list under "filearray".
            if ("android.intent.action.SEND".equals(action)) {
                resendIntent.putExtra("share_form_brower", intent.getExtras());
            }else if ("android.intent.action.SEND_MULTIPLE".equals(action)){
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("filearray",vcarduriList);
                resendIntent.putExtra("share_form_brower", extras);
            }
            // With a custom SSO login page the SSO flow is started instead of resendIntent.
            if (isAppRunning && SsoLoginUtil.isHasCustomLoginPage()) {
                SsoLoginUtil.goToSsoLogin(this);
            } else {
                startActivity(resendIntent);
            }

            // Returning here skips rich text parsing and the share dialog for this instance.
            finish();
            return;
        }

        // Shared text is turned into messageContent both for a direct SEND and for content relayed
        // through the login flow.
        if ("android.intent.action.SEND".equals(intent.getAction()) || intent.hasExtra("share_form_brower")) {
            setAllRichMsgData(intent, isHasLogined, isAppRunning);
        }

        // An internal file resend goes straight to conversation picking, without the share dialog.
        if (!isResendFile) {
            showCustomSystemShareDialog();
        }
    }
    /**
     * Shows SystemShareDialog for shared files or a shared link, offering bill checking, cloud
     * upload, server-side app sharing, or plain forwarding (which just dismisses the dialog). Bill
     * and app-share actions run on the io scheduler and always finish this screen when they end,
     * whether they succeed or fail.
     */
    private void showCustomSystemShareDialog() {
            //未打开上传云，app分享列表。 或者既没有云也没有分享
        if (RongContext.getInstance() != null && !RongContext.getInstance().isOpenCheckBill() &&  (WeaverApplication.config!=null && !WeaverApplication.config.enable_upload_cloud)) {
            return;
        }

        if(RongContext.getInstance() == null && WeaverApplication.config == null){
            return;
        }
        // Each Uri is resolved with FileUtil first and RealPathFromUriUtils as the fallback; Uris
        // that resolve to no path are skipped, so the list can end up empty.
        List<File> fileContent = new ArrayList<>();
        //1.判断文件分享的信息
        if (vcarduri != null) {
            String realPathFromURI = FileUtil.getRealPathFromURI(mContext, vcarduri);
            if( StringUtil.isEmpty(realPathFromURI)){
                realPathFromURI = RealPathFromUriUtils.getFilePathFromURI(this, vcarduri);
            }

            if (!TextUtils.isEmpty(realPathFromURI)) {
                fileContent.add(new File(realPathFromURI));
            }

        } else if (vcarduriList != null) {
            for (Uri temp: vcarduriList) {
                String realPathFromURI = FileUtil.getRealPathFromURI(mContext, temp);
                if( StringUtil.isEmpty(realPathFromURI)){
                    realPathFromURI = RealPathFromUriUtils.getFilePathFromURI(this, temp);
                }
                if (!TextUtils.isEmpty(realPathFromURI)) {
                    fileContent.add(new File(realPathFromURI));
                }
            }
        }
        //2.分享的URL
        CharSequence shareLink = null;
        Uri shareUri = null;
        // A link is looked for only when there are no file Uris.
        if (vcarduri == null && vcarduriList == null) {
            Bundle extras = intent.getExtras();
            try {
                if ("android.intent.action.SEND".equals(action)) {
                    String text = (String) extras.getCharSequence("android.intent.extra.TEXT");
                    if (text != null) {
                        shareLink = extras.getCharSequence("android.intent.extra.SUBJECT");
                        if (shareLink == null) {
                            shareLink = text.substring(0, text.indexOf("http"));
                        }
                    }
                    shareUri = (Uri) extras.getParcelable("android.intent.extra.STREAM");
                    if (shareUri == null) {
                        // 没有STREAM时从ClipData中取标题和链接
                        ClipData.Item item = intent.getClipData().getItemAt(0);
                        if (item != null) {
                            String sharText = item.getText().toString();
                            shareLink = sharText.substring(0, sharText.indexOf("http"));
                            shareUri = Uri.parse(sharText.replace(shareLink, ""));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        //根据Uri/URL 直接发文件记录，再请求接口获取到URL。进行跳转
        if (!fileContent.isEmpty() || (shareUri != null && shareLink!=null)) {
            SystemShareDialog dialog = new SystemShareDialog(this).builder();
            //非强制弹出
            dialog.setCancelable(true);
            //点击外面dismiss
            dialog.setCanceledOnTouchOutside(true);
            if (!fileContent.isEmpty()) {
                // Keeps the first file's path in RongContext for later sends and tells onDestroy
                // not to clear it.
                noClearResendPath = true;
                RongContext.getInstance().setResend_file_path(fileContent.get(0).getPath());
                dialog.setFileContentView(fileContent);
                // The cloud and bill switches are set only when no external app share list is in
                // use: config missing, list missing, or external sharing disabled.
                if(WeaverApplication.config == null || WeaverApplication.config.app_share_list==null || (WeaverApplication.config != null && !WeaverApplication.config.enable_external_share_list)){
                    dialog.setUploadCludEnable(WeaverApplication.config != null && WeaverApplication.config.enable_upload_cloud);
                }

            } else {
                dialog.setUrlContentView(shareLink.toString());

                if(WeaverApplication.config == null || WeaverApplication.config.app_share_list==null || (WeaverApplication.config != null && !WeaverApplication.config.enable_external_share_list)){
                    // Cloud upload takes only files, so it is switched off for a link.
                    dialog.setUploadCludEnable(false); //上传云只支持文件，不支持URL
                }

            }
            if(WeaverApplication.config == null || WeaverApplication.config.app_share_list==null || (WeaverApplication.config != null && !WeaverApplication.config.enable_external_share_list)){
                dialog.setFileBillEnable(RongContext.getInstance() != null && RongContext.getInstance().isOpenCheckBill());
            }

            // Copied into an effectively final local so the anonymous listener below can read it.
            Uri finalShareUri = shareUri;
            dialog.setItemOperationClickListener(new SystemShareDialog.onOperationItemClickListener() {
                @Override
                public void startBill() {

                    Dialog loadingDialog = ActivityUtil.createLoadingDialog(context, "处理中...");
                    loadingDialog.show();

                    final Single<JSONObject> checkBill = Single.create(new SingleOnSubscribe<JSONObject>() {

                        @Override
                        public void subscribe(@NonNull SingleEmitter<JSONObject> e) throws Exception {
                            // A file whose upload throws or returns no "media_id" is skipped; the
                            // others are joined with commas, e.g. "m1,m3" when the second of three
                            // failed.
                            if (!fileContent.isEmpty()) {
                                List<String> mediaIdList = new ArrayList<>();
                                for (int i = 0; i < fileContent.size(); i++) {
                                    File file = fileContent.get(i);
                                    try {
                                        String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/upload?type=" + "file" + "&from=" + "file";
                                        JSONObject response = OkHttpHelper.getInstance(mContext).uploadFile(url, file, null, null, null);
                                        String media_id = response.optString("media_id", "");
                                        if (StringUtil.isNotEmpty(media_id)) {
                                            mediaIdList.add(media_id);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                if (!mediaIdList.isEmpty()) {
                                    String mediaIds = StringUtils.join(mediaIdList, ",");
                                    String url = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/media/checkbill?" + "em_client_type=3&media_ids=" + mediaIds;
                                    try {
                                        Activity statusActivity = ActivityUtils.getTopActivity();
                                        JSONObject jsonObject = OkHttpHelper.getInstance(statusActivity).getAndGetJson(url);
                                        e.onSuccess(jsonObject);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        e.onError(e1);
                                    }

                                } else {
                                    // With no media id at all, an error goes to the error
                                    // consumer, which dismisses the loading dialog and finishes.
                                    e.onError(new Exception());
                                }

                            } else {

                                // Link mode sends the shared Uri as the url query parameter; this
                                // branch is reached only when the dialog was built for a link.
                                String url = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/media/checkbill?" + "em_client_type=3&url=" + finalShareUri.toString();
                                try {
                                    Activity statusActivity = ActivityUtils.getTopActivity(); //为方便处理，直接可以使用工具类获取
                                    JSONObject jsonObject = OkHttpHelper.getInstance(statusActivity).getAndGetJson(url);
                                    e.onSuccess(jsonObject);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    e.onError(e1);
                                }
                            }
                        }
                    });

                    // Network work runs on the io scheduler, and the result is handled on the main
                    // thread where views and activities are touched.
                    checkBill.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<JSONObject>() {
                                @Override
                                public void accept(JSONObject jsonObject) throws Exception {
                                    // errcode "0" opens WebViewActivity at "tourl", passing
                                    // "toheaders" as a JSON string when the array is non-empty;
                                    // any other code shows "errmsg", or the "check_bill_fail" text
                                    // when errmsg is empty.
                                    if (jsonObject != null) {
                                        String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");

                                        if ("0".equals(errcode)){
                                            //走到这里调起跳转界面
                                            Intent intent = new Intent(ResendListActivity.this, WebViewActivity.class);
                                            intent.putExtra("url", ActivityUtil.getDataFromJson(jsonObject, "tourl"));
                                            JSONArray toheaders = ActivityUtil.getArrDataFromJson(jsonObject, "toheaders");
                                            if (toheaders!=null && toheaders.length()>0) {
                                                intent.putExtra("toheaders",toheaders.toString());
                                            }
                                            startActivity(intent);
                                        } else {
                                            String message = ActivityUtil.getDataFromJson(jsonObject, "errmsg");
                                            ActivityUtil.DisplayShortToast(ActivityUtils.getTopActivity(),TextUtils.isEmpty(message) ? LanguageUtil.getText(ActivityUtils.getTopActivity(),"check_bill_fail") : message);
                                        }

                                    }
                                    // The loading dialog is dismissed and the screen finishes
                                    // whatever the outcome, so a bill action always ends this
                                    // forward.
                                    loadingDialog.dismiss();
                                    finish();

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    loadingDialog.dismiss();
                                    finish();
                                }
                            });

                }

                @Override
                public void startResend() {
                    dialog.dismiss();
                }

                @Override
                public void startUploadCloud() {
                    // Cloud upload is handed to FuncUtil together with the dialog.
                    FuncUtil.openH54Cloud(ResendListActivity.this, dialog);
                }

                @Override
                public void openServerOperation(AppShareInfo info) {
                    Dialog loadingDialog = ActivityUtil.createLoadingDialog(context, "处理中...");
                    loadingDialog.show();
                    Single<JSONObject> single = Single.create(new SingleOnSubscribe<JSONObject>() {

                        @Override
                        public void subscribe(@NonNull SingleEmitter<JSONObject> e) throws Exception {
                            if (info!=null && !TextUtils.isEmpty(info.share_url)) {
                                //上传text app 直接转URL
                                String  shareText;
                                if (!fileContent.isEmpty()) {
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i < fileContent.size(); i++) {
                                        // The paths are joined with commas and no trailing comma,
                                        // e.g. "/a/x.pdf,/a/y.doc".
                                        if (i < (fileContent.size() -1)) {
                                            sb.append(fileContent.get(i).getPath() + ",");
                                        } else {
                                            sb.append(fileContent.get(i).getPath());
                                        }
                                    }
                                    shareText = sb.toString();
                                } else {
                                    shareText = finalShareUri.toString();
                                }

                                JSONObject checkBillObject = FuncUtil.openH5ByServer(shareText,info.share_url);
                                if (checkBillObject != null) {
                                    e.onSuccess(checkBillObject);
                                } else {
                                    e.onError(new Exception());
                                }

                            } else {
                                // An entry without share_url fails at once, so the loading dialog
                                // closes and the screen finishes.
                                e.onError(new Exception("接口没有返回share_url"));
                            }

                        }
                    });

                    single.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<JSONObject>() {
                                @Override
                                public void accept(JSONObject jsonObject) throws Exception {
                                    if (jsonObject != null) {
                                        String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");

                                        if ("0".equals(errcode)){
                                            //走到这里调起跳转界面
                                            Intent intent = new Intent(ResendListActivity.this, WebViewActivity.class);
                                            intent.putExtra("url", ActivityUtil.getDataFromJson(jsonObject, "tourl"));
                                            JSONArray toheaders = ActivityUtil.getArrDataFromJson(jsonObject, "toheaders");
                                            if (toheaders!=null && toheaders.length()>0) {
                                                intent.putExtra("toheaders",toheaders.toString());
                                            }
                                            startActivity(intent);
                                        } else {
                                            String message = ActivityUtil.getDataFromJson(jsonObject, "errmsg");
                                            ActivityUtil.DisplayShortToast(ActivityUtils.getTopActivity(),TextUtils.isEmpty(message) ? LanguageUtil.getText(ActivityUtils.getTopActivity(),"check_bill_fail") : message);
                                        }

                                    }
                                    loadingDialog.dismiss();
                                    finish();

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    loadingDialog.dismiss();
                                    finish();
                                }
                            });


                }
            });

            dialog.show();
        }
    }

    private EditText condition_text;

    /**
     * Binds header texts and the click targets: the "select chat" and "new group" links and the
     * search box go through onClick, while rows, the new-private-chat link and the confirm button
     * get their own listeners set here.
     */
    private void initView() {
        TextView tv_selectChatView = findViewById(R.id.tv_selectChat);
        tv_selectChatView.setText(LanguageUtil.getText(this, "select_groups"));
        tv_selectChatView.setOnClickListener(this);

        TextView tv_title = findViewById(R.id.tv_title);
        String title = null;
        try {
            // A missing title falls back to the "forwarding" text.
            title = getIntent().getStringExtra("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setText(LanguageUtil.getText(this, "forwarding"));
        }

        listview = findViewById(R.id.listview);
        TextView tv_new_member = findViewById(R.id.tv_new_member);
        tv_new_member.setText(LanguageUtil.getText(this, "create_new_group_chat"));
        tv_new_member.setOnClickListener(this);
        condition_text = findViewById(R.id.condition_text);
        condition_text.setHint(LanguageUtil.getText(this, "input_key_word1"));
        condition_text.setOnClickListener(this);
        TextView tv_recent = findViewById(R.id.tv_recent);
        tv_recent.setText(LanguageUtil.getText(this, "recent_chat_text"));
        left_text = findViewById(R.id.left_text);
        right_text = findViewById(R.id.right_text);
        right_text.setText(LanguageUtil.getText(this, "sure"));
        // Draws the "0/maxSelect" state before anything is selected.
        updateBoottomView();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Constants.create_chat) {
                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(ResendListActivity.this, "no_chat_perssion"));
                    return;
                }
                if (!isAcceptSendFile()) {
                    return;
                }

                final UIConversation uiConversation = (UIConversation) listview.getAdapter().getItem(position);

                // The cap blocks only adding: with maxSelect 10 and 10 selected, an unselected row
                // is refused while a selected row can still be unticked.
                if (!uiConversation.isSelect() && RongContext.getInstance().getResendSelectCons().size() >= maxSelect) {
                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context,
                            "out_of_send_conversation") + " " + maxSelect + "！");
                    return;
                }

                // When config msgSerachPermissControl is on, a private chat other than the file
                // assistant needs a server check that the user may send to this person before it
                // can be toggled.
                if (uiConversation.getConversationType() == Conversation.ConversationType.PRIVATE && !uiConversation.getConversationTargetId().startsWith(MessageSearchActivity.FILE_ASSIST_ID)
                        && WeaverApplication.config != null && WeaverApplication.config.msgSerachPermissControl) {
                    //后台控制开启此功能后，单聊前判断是否有接口权限
                    EMobileTask.doAsync(ResendListActivity.this, null, getString(R.string.being_processed_please_wait),
                            new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    boolean isCan = false;
                                    String porId = MessageUtils.getUseridFormTarget(uiConversation.getConversationTargetId());
                                    String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/baseuser/get" + "?id=" + porId;
                                    JSONObject res = OkHttpHelper.getInstance(ResendListActivity.this).getAndGetJson(url);
                                    String errcode = ActivityUtil.getDataFromJson(res, "errcode");
                                    // A non-zero errcode becomes a ServerMessageException, which
                                    // the error callback shows as a toast.
                                    if (!"0".equals(errcode)) {
                                        String dataFromJson = ActivityUtil.getDataFromJson(res, "errmsg");
                                        throw new ServerMessageException(dataFromJson + ":" + errcode);
                                    }
                                    JSONArray userList = ActivityUtil.getArrDataFromJson(res, "userlist");
                                    // One entry in userlist that passes ActivityUtil.canSendMsg is
                                    // enough to allow the row.
                                    for (int i = 0; i < userList.length(); i++) {
                                        if (ActivityUtil.canSendMsg(userList.getJSONObject(i))) {
                                            isCan = true;
                                            break;
                                        }
                                    }

                                    return isCan;
                                }
                            }, new Callback<Boolean>() {
                                @Override
                                public void onCallback(Boolean isCan) {
                                    if (isCan) {
                                        //有权限时
                                        listViewClickMethod(position, uiConversation);
                                    } else {
                                        //没有权限时说明 为仅接收不能发消息的最小权限，不再走接口
                                        ActivityUtil.DisplayToast(ResendListActivity.this, LanguageUtil.getText(ResendListActivity.this, "single_chat_limit"));
                                    }
                                }
                            }, new Callback<Exception>() {
                                @Override
                                public void onCallback(Exception arg) {
                                    ExceptionWorkAndToast.ExceptionToast(ResendListActivity.this, arg);
                                }
                            }, false, true);
                } else {
                    listViewClickMethod(position, uiConversation);
                }

            }
        });

        tv_new_private_conversation = findViewById(R.id.tv_new_private_conversation);
        tv_new_private_conversation.setText(LanguageUtil.getText(this, "create_new_private_chat"));

        // RxBindingUtils lets through at most one click per second; the picker state in HrmManager
        // is cleared so only people picked this time are added.
        RxBindingUtils.setViewClicks(tv_new_private_conversation, 1L, TimeUnit.SECONDS, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (!Constants.create_chat) {
                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(ResendListActivity.this, "no_chat_perssion"));
                    return;
                }
                HrmManager.getManager().clear();
                newPrivateConClick();
            }
        });

        // Also limited to one click per second, so a double tap cannot open the leave-message
        // dialog twice.
        RxBindingUtils.setViewClicks(right_text, 1L, TimeUnit.SECONDS, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                LogUtils.showErrorLog("ResendListActivity","click");
                if (ActivityUtil.isActivityDestory(ResendListActivity.this)) return;
                int maxSelectCount = maxSelect;
                int selectCount = RongContext.getInstance().getResendSelectCons().size();
                // Picker screens can add more conversations than the cap, so the count is checked
                // again before sending.
                if (selectCount > maxSelectCount) {
                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context,
                            "out_of_send_conversation") + " " + maxSelectCount + "！");
                    return;
                }

                // With nothing selected the click does nothing.
                if (RongContext.getInstance().getResendSelectCons().size() <= 0
                        ) {
                    return;
                }
                MessageContent msg = null;
                // For an internal file resend the dialog previews a FileMessage built from the
                // path, with its size stored as the string "fileSize" in the extra JSON.
                if (isResendFile) {
                    File imgFile = new File(vcarduri.toString());
                    msg = new FileMessage();
                    ((FileMessage) msg).setContent(FileUtils.getFileName(imgFile.getAbsolutePath()));
                    JSONObject fileObject = new JSONObject();
                    fileObject.put("fileSize", imgFile.length() + "");
                    ((FileMessage) msg).setExtra(fileObject.toString());
                }

                File file = null;
                List<File> fileList = new ArrayList<>();
                // For shared files with no message, the preview uses the last file that resolves.
                // If none resolves, fileList.get(-1) throws, which is caught and leaves msg null.
                if (msg == null && messageContent == null) {
                    try {
                        if (vcarduri != null) {
                            String realPathFromURI = FileUtil.getRealPathFromURI(mContext, vcarduri);
                            if( StringUtil.isEmpty(realPathFromURI)){
                                realPathFromURI = RealPathFromUriUtils.getFilePathFromURI(ResendListActivity.this, vcarduri);
                            }

                            if (!TextUtils.isEmpty(realPathFromURI)) {
                                fileList.add(new File(realPathFromURI));
                            }
                        } else if (vcarduriList != null) {
                            for (Uri temp: vcarduriList) {
                                String realPathFromURI = FileUtil.getRealPathFromURI(mContext, temp);
                                if( StringUtil.isEmpty(realPathFromURI)){
                                    realPathFromURI = RealPathFromUriUtils.getFilePathFromURI(ResendListActivity.this, temp);
                                }
                                if (!TextUtils.isEmpty(realPathFromURI)) {
                                    fileList.add(new File(realPathFromURI));
                                }
                            }

                        }

                        file = fileList.get(fileList.size() - 1);
                        msg = new FileMessage();
                        ((FileMessage) msg).setContent(FileUtils.getFileName(file.getAbsolutePath()));
                        JSONObject fileObject = new JSONObject();
                        fileObject.put("fileSize", file.length() + "");
                        ((FileMessage) msg).setExtra(fileObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = null;
                    }

                }

                // The previewed content is the resend-file message when isResendFile, otherwise
                // messageContent, otherwise the shared-file preview; fileList.size() drives the
                // tip about how many files are sent. Confirming stores the note in leaveMsg and
                // starts the sends.
                ResendDialogFragment resendDialogFragment = new ResendDialogFragment();
                resendDialogFragment.setResendType(unite).setResendUnitType(unite_type)
                        .setResendMsg((isResendFile ? msg : (messageContent != null ? messageContent : msg)))
                        .setShowContentTip(null, fileList.size())
                        .setSelectedCons(selectedCons).setEncrptyType(encrpty_type).setResendCancelable(true).setOnStartResendListener(new ResendDialogFragment.OnStartResendListener() {
                    @Override
                    public void resend(String content) {
                        leaveMsg = content;
                        startResendMessage();
                    }
                }).show(getFragmentManager(), "leave_msg");

            }
        });

    }

    /**
     * Decides, possibly after network calls, whether a tapped row may be toggled. Allowed rows are
     * pushed into the ReplaySubject; refused rows complete it without an item. The ReplaySubject
     * keeps an item pushed before the subscription below exists, as happens for a cached
     * discussion.
     */
    private void listViewClickMethod(int position, UIConversation uiConversation) {
        final ReplaySubject<UIConversation> replaySubject = ReplaySubject.create();
        // Unticking is always allowed.
        if (uiConversation.isSelect()) {
            replaySubject.onNext(uiConversation);
            replaySubject.onComplete();
        } else {
            if (uiConversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                try {
                    // Discussions are checked only when isNeedGetDiscuss says so. A cached
                    // Discussion is used when present, otherwise one is fetched; a null result or
                    // a failed fetch still allows the row, while canResend2DisWords can refuse it.
                    if (isNeedGetDiscuss()){
                        final String targetId = uiConversation.getConversationTargetId();
                        Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
                        if (discussion != null) {
                            if (canResend2DisWords(discussion)){
                                replaySubject.onNext(uiConversation);
                                replaySubject.onComplete();
                            } else {
                                replaySubject.onComplete();
                            }
                            LogUtils.showErrorLog("getDiscussRequest"," discussion != null");
                        } else {
                            LogUtils.showErrorLog("getDiscussRequest"," targetId = "+targetId);
                            CommonMessageRequest.getDiscussRequest(targetId, false, new CommonRequestCallback<Discussion, Integer>() {
                                @Override
                                public void onSuccess(Discussion result) {
                                    LogUtils.showErrorLog("getDiscussRequest","result onSuccess");
                                    if (result!=null){
                                        if (canResend2DisWords(result)){
                                            replaySubject.onNext(uiConversation);
                                            replaySubject.onComplete();
                                        } else {
                                            replaySubject.onComplete();
                                        }
                                    } else {
                                        replaySubject.onNext(uiConversation);
                                        replaySubject.onComplete();
                                    }
                                }

                                @Override
                                public void onFail(Integer errorCode) {
                                    replaySubject.onNext(uiConversation);
                                    replaySubject.onComplete();
                                    LogUtils.showErrorLog("getDiscussRequest","result onFail");
                                }
                            });
                        }
                    } else {
                        replaySubject.onNext(uiConversation);
                        replaySubject.onComplete();
                        LogUtils.showErrorLog("getDiscussRequest"," private conver");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }  else {
                // Other rows check the blacklist. A listed user is allowed only if
                // getUserDatafromServer reports true or fails. A user who is not listed gets no
                // item at all, so the row is decided by the timeout below.
                CommonRequest.getUserIsInBlackList(context, uiConversation.getConversationTargetId(), new CommonRequestCallback<Boolean, Throwable>() {
                    @Override
                    public void onSuccess(Boolean isIn) {
                        if (isIn){
                            CommonRequest.getUserDatafromServer(context, uiConversation.getConversationTargetId(), new CommonRequestCallback<Boolean, Throwable>() {
                                @Override
                                public void onSuccess(Boolean bool) {
                                    if (bool){
                                        replaySubject.onNext(uiConversation);
                                        replaySubject.onComplete();
                                    } else {
                                        replaySubject.onComplete();
                                    }
                                }

                                @Override
                                public void onFail(Throwable errString) {
                                    replaySubject.onNext(uiConversation);
                                    replaySubject.onComplete();
                                }
                            });

                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        // A failed blacklist check shows the error and completes without an item,
                        // so the row stays as it was.
                        ToastUtils.showShort(error.getMessage());
                        replaySubject.onComplete();
                    }
                });

            }
        }

        // If nothing arrives within 1.5 s, the TimeoutException reaches the error consumer, which
        // toggles the row anyway unless config phone_black_list is on. A completion without an
        // item stops the timer, so nothing happens.
        Observable<UIConversation> timeoutObservable = replaySubject.timeout(1500, TimeUnit.MILLISECONDS);
        timeoutObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UIConversation>() {
            @Override
            public void accept(UIConversation uiConversation) throws Exception {
                LogUtils.showErrorLog("getDiscussRequest","Consumer onNext");
                listViewClick(uiConversation, position);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (WeaverApplication.config != null && WeaverApplication.config.phone_black_list) {
                    return;
                }
                LogUtils.showErrorLog("getDiscussRequest","Consumer onError");
                listViewClick(uiConversation, position);
            }
        });
    }

    /**
     * True when group chat is disabled, when the single message is a CustomShareMessage, or when a
     * type 1 merge holds a CustomShareMessage among the checked messages. Any exception gives
     * false, so no discussion check is made.
     */
    private boolean isNeedGetDiscuss(){
        try {
            if (Constants.group_chat_disabled) {
                return true;
            }
            if (messageContent instanceof CustomShareMessage) {
                return true;
            }
            List<Message> checkMessages = RongContext.getInstance().getCheckedMessages();
            if (unite_type == 1) {
                for (Message message : checkMessages) {
                    if (message.getContent() instanceof CustomShareMessage) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }

    /**
     * Toggles a row by comparing target ids with selectedCons, not by object identity, updates the
     * shared selection and the bottom bar, then redraws the row if it is on screen.
     */
    private void listViewClick(UIConversation uiConversation, final int position){
        try {
            LogUtils.showErrorLog("getDiscussRequest","listViewClick");
            boolean isSelect = false;
            for (UIConversation ui : selectedCons) {
                if (uiConversation.getConversationTargetId().equals(
                        ui.getConversationTargetId())) {
                    isSelect = true;
                    break;
                }
            }
            if (isSelect) {
                uiConversation.setSelect(false);
                RongContext.getInstance().removeUICon(uiConversation);
            } else {
                uiConversation.setSelect(true);
                RongContext.getInstance().addUICon(uiConversation);
            }
            updateBoottomView();
            LogUtils.showErrorLog("getDiscussRequest","updateBoottomView()");
            // A row that is off screen needs no redraw, since getView reads isSelect when it
            // scrolls in. A visible row is redrawn in place by passing its child view to getView;
            // e.g. position 7 with first visible 5 and no headers uses child 2.
            if (position != AdapterView.INVALID_POSITION) {
                if (position < listview.getFirstVisiblePosition() || position > listview.getLastVisiblePosition()) {
                    // 如果item不可见，直接对数据进行改动就ok
                } else {
                    // 如果view可见
                    LogUtils.showErrorLog("getDiscussRequest","adapter.getView");
                    adapter.getView(position, listview.getChildAt(position - listview.getFirstVisiblePosition() + listview.getHeaderViewsCount()), listview);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens SelectHrmActivity in multi mode capped at TOTAL_NUM. On return with request code 1000,
     * whatever the result code, each picked node becomes a selected private conversation with
     * target "id|ryudid" and is added to the shared selection, then the list and bottom bar are
     * synced.
     */
    private void newPrivateConClick() {
        if (!isAcceptSendFile()) {
            return;
        }
        Intent intent = new Intent(context, SelectHrmActivity.class);
        intent.putExtra("selectedType", "3");
        intent.putExtra("isSingleMode", false);
        intent.putExtra("totalNum", TOTAL_NUM);
        intent.putExtra("server", RongContext.getInstance()
                .getCurrentServiceUrl());
        AvoidOnResult avoidOnResult = new AvoidOnResult((Activity) context);
        avoidOnResult.startForResult(intent, 1000, new AvoidOnResult.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 1000) {
                    Map<String, Node> dateMap = HrmManager.getManager().getData();
                    if (dateMap != null && dateMap.size() > 0) {
                        List<String> tagets = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        Collection<Node> nodes = dateMap.values();
                        for (Node node : nodes) {
                            tagets.add(node.id + "|" + ryudid);
                            String id = node.id + "|" + ryudid;
                            String name;
                            if (!TextUtils.isEmpty(node.name)) {
                                name = node.name;
                            } else {
                                // A node without a name is read as a PersonNode, and its
                                // baseUserName is used as the title.
                                PersonNode personNode = (PersonNode) node;
                                name = personNode.baseUserName;
                            }

                            Conversation conversation = new Conversation();
                            conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                            conversation.setTargetId(id);

                            conversation.setConversationTitle(name);
                            UIConversation uiConversation = UIConversation.obtain(conversation, false);
                            uiConversation.setSelect(true);
                            RongContext.getInstance().addUICon(uiConversation);


                        }
                    }

                    updateAdapterData();
                    updateBoottomView();
                }
            }
        });
    }

    // 分享更新列表
    private void updateAdapterData() {
        try {
            if (adapter == null || adapter.conversationList == null) {
                return;
            }

            for (UIConversation conversation : adapter.conversationList) {
                conversation.setSelect(false);
            }
            List<UIConversation> list = RongContext.getInstance().getResendSelectCons();
            for (UIConversation uiConversation : list) {
                boolean isHas = false;
                UIConversation mHasUi = null;
                for (UIConversation uiConversation2 : adapter.conversationList) {
                    String targetId = uiConversation.getConversationTargetId();
                    String targetId2 = uiConversation2.getConversationTargetId();
                    if (MessageUtils.getUseridFormTarget(targetId).equals(MessageUtils.getUseridFormTarget(targetId2))) {
                        isHas = true;
                        mHasUi = uiConversation2;
                        break;
                    }
                }
                if (isHas) {
                    mHasUi.setSelect(true);
                } else {
                    // New picks go first so they are visible right away.
                    adapter.conversationList.add(0, uiConversation);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an untargeted note message, or null when leaveMsg is empty; callers also use it as a
     * test for whether a note exists. A new instance is returned on every call.
     */
    private Message getLeaveMsg() {
        Message message = null;
        if (!TextUtils.isEmpty(leaveMsg)) {
            TextMessage msg = TextMessage.obtain(leaveMsg);
            message = new Message();
            message.setContent(msg);
        }
        return message;
    }

    /**
     * Same note, already addressed to the conversation, for UpLoadFileUtils to send after the
     * file.
     */
    private Message getLeaveMsg(UIConversation uiConversation) {
        Message message = null;
        if (!TextUtils.isEmpty(leaveMsg)) {
            TextMessage msg = TextMessage.obtain(leaveMsg);
            message = new Message();
            message.setContent(msg);
            message.setConversationType(uiConversation.getConversationType());
            message.setTargetId(uiConversation.getConversationTargetId());
        }
        return message;
    }

    /**
     * Sends the note after the main content. Only a successful send calls finishActivity; errors
     * are only logged.
     */
    private void sendleaveMsg(UIConversation uiConversation) {
        Message message = getLeaveMsg();
        if (message == null) return;

        message.setConversationType(uiConversation.getConversationType());
        message.setTargetId(uiConversation.getConversationTargetId());

        RongIM.getInstance().sendMessage(message, "", null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                finishActivity(uiConversation);
                LogUtils.showErrorLog("leavemsg", "SendMessageCallback onSuccess");
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                LogUtils.showErrorLog("leavemsg", "SendMessageCallback onError");
            }
        }, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                LogUtils.showErrorLog("leavemsg", "ResultCallback onSuccess");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.showErrorLog("leavemsg", "ResultCallback onError");
            }
        });
    }

    //发送转发消息
    private void startResendMessage() {
        isToastSuccess = false;
        if (ActivityUtil.isActivityDestory(this)) return;

        // containWordsAndToast shows its own toast when the note has blocked words, and the whole
        // forward stops.
        if (!TextUtils.isEmpty(leaveMsg) && MessageUtils.containWordsAndToast(leaveMsg)) return;

        countCon = 0;
        //合并转发
        if (unite) {
            // For type 1 every text message is checked for blocked words first, and any hit stops
            // the forward. The note is then added as one more message, so it goes out in sequence
            // with the others.
            checkMessages = RongContext.getInstance().getCheckedMessages();
            if (unite_type == 1) {
                for (Message message : checkMessages) {
                    if (message.getContent() instanceof TextMessage && MessageUtils.containWordsAndToast(((TextMessage) message.getContent()).getContent()))
                        return;
                }

                if (getLeaveMsg() != null) {
                    checkMessages.add(getLeaveMsg());
                }
            }

            // Each selected conversation gets the whole batch; resendUniteMessage picks the mode
            // by unite_type.
            for (UIConversation uiConversation : selectedCons) {
                resendUniteMessage(uiConversation);
            }
        } else {
            // A text message with blocked words stops the forward before any conversation is
            // contacted.
            if (messageContent instanceof TextMessage && MessageUtils.containWordsAndToast(((TextMessage) messageContent).getContent()))
                return;
            // Runs on the io scheduler. Media, file and link forwards are first registered with
            // the server for each conversation; a non-empty result is an error text, which is
            // shown, counted as handled, and drops that conversation. E.g. with 3 conversations
            // where the second fails, countCon is 1 and two conversations go on to resendMessage.
            Observable.fromIterable(selectedCons).filter(new Predicate<UIConversation>() {
                @Override
                public boolean test(UIConversation uiConversation) throws Exception {
                    if (messageContent instanceof VoiceMessage
                            || messageContent instanceof ImageMessage
                            || messageContent instanceof FileMessage) {
                        final String result = CommonRequest.shareRequest(context, uiConversation, messageContent, disscussTargetid);
                        if (!TextUtils.isEmpty(result)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityUtil.DisplayShortToast(ResendListActivity.this, result);
                                }

                            });
                            countCon++;
                            // The 50 ms pause spaces the server requests out, since the filter
                            // runs one conversation at a time.
                            Thread.sleep(50);
                            return false;
                        }
                    } else if (messageContent instanceof CustomShareMessage) {
                        final String result = CommonRequest.linkShareRequest(context, uiConversation, (CustomShareMessage) messageContent);
                        if (!TextUtils.isEmpty(result)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityUtil.DisplayToast(ResendListActivity.this, result);
                                }

                            });
                            countCon++;
                            Thread.sleep(50);
                            return false;
                        }
                    }
                    Thread.sleep(50);
                    return true;
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<UIConversation>(context, dialogText) {
                @Override
                public void onSuccess(UIConversation uiConversation) {
                    Log.d("subscribe", "onNext");
                    if (uiConversation != null) {
                        // Runs on the main thread for each conversation that passed the filter.
                        resendMessage(messageContent, uiConversation.getConversationType(), uiConversation);
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    Log.d("subscribe", "onError");
                }


            });
        }
    }

    /**
     * Picks up a discussion created from the group picker through the static map. It is added as a
     * selected row at the top and to the shared selection; "encrpty_true" of "1" marks it with
     * encryption type "2". The map is cleared so this runs once per creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (createDiscussionMap != null && !createDiscussionMap.isEmpty()) {
                String targetId = createDiscussionMap.get("targetId");
                String conName = createDiscussionMap.get("conversation_title");
                String encrpty_type = createDiscussionMap.get("encrpty_true");
                Conversation conversation = Conversation.obtain(Conversation.ConversationType.DISCUSSION, targetId, conName);
                if ("1".equals(encrpty_type))//启用加密
                    conversation.setEncrptyType("2");
                UIConversation uiConversation = UIConversation.obtain(conversation, false);
                uiConversation.setSelect(true);
                adapter.conversationList.add(0, uiConversation);
                adapter.notifyDataSetChanged();

                RongContext.getInstance().addUICon(uiConversation);
                updateBoottomView();
                createDiscussionMap.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the bottom bar from the shared selection, e.g. 3 of 10 shows the selected label
     * with 3 and the button text "…(3/10)"; zero gets the unselected background. It also points
     * selectedCons at the current shared list, so the send code reads the latest selection.
     */
    private void updateBoottomView() {
        try {
            if (left_text == null || right_text == null) return;
            int conSize = RongContext.getInstance().getResendSelectCons().size();
            selectedCons = RongContext.getInstance().getResendSelectCons();
            String leftText = LanguageUtil.getText(context, "has_selected") + conSize;
            left_text.setText(leftText);
            if (conSize == 0) {
                right_text.setBackgroundResource(R.drawable.unselect_bg);
            } else {
                right_text.setBackgroundResource(R.drawable.select_bg);
            }
            String sure = LanguageUtil.getText(context, "sure") + "(" + conSize + "/" + maxSelect + ")";
            right_text.setText(sure);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets shared state this screen touched. The rows in allDatas are the global adapter's own
     * UIConversation objects, so their select flags must be cleared here. The resend path is kept
     * when the share dialog stored it or when the app was not running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.showErrorLog("Uri123", "ResendListActivity onDestroy");
        if (createDiscussionMap != null) {
            createDiscussionMap = null;
        }

        try {
            if (allDatas != null) {
                for (UIConversation uiConversation : allDatas) {
                    uiConversation.setSelect(false);
                }
            }

            HrmManager.getManager().clear();

            if (isAppRunning && !noClearResendPath) {
                RongContext.getInstance().setResend_file_path(null);
            }
            noClearResendPath = false;
            RongContext.getInstance().clearResendSelectCons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the list from RongContext's conversation list adapter, skipping targets that start
     * with "group_notice|", "a_" or "s_" or end with "|ding" or "|bing". An item that throws ends
     * the scan, keeping the rows read so far.
     */
    private void initData() {
        ConversationListAdapter adapter = RongContext.getInstance().getConversationListAdapter();
        // Without a global adapter the loading view stays visible and this.adapter stays null.
        if (adapter == null) return;
        int count = adapter.getCount();

        for (int i = 0; i < count; i++) {
            try {
                UIConversation uiConversation = adapter.getItem(i);
                String targetId = uiConversation.getConversationTargetId();
                if (!targetId.startsWith("group_notice|") && !targetId.startsWith("a_") && !targetId.startsWith("s_") && !targetId.endsWith("|ding") && !targetId.endsWith("|bing"))
                    allDatas.add(uiConversation);

            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

        }

        findViewById(R.id.loading).setVisibility(View.GONE);
        this.adapter = new ResendListAdapter(allDatas);
        listview.setAdapter(this.adapter);
    }

    /**
     * Keeps its own copy of the rows, so rows added at the top by updateAdapterData and onResume
     * do not change allDatas.
     */
    class ResendListAdapter extends BaseAdapter {
        private List<UIConversation> conversationList = new ArrayList<>();

        private ResendListAdapter(List<UIConversation> conversationList) {
            this.conversationList.clear();
            this.conversationList.addAll(conversationList);
        }

        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public Object getItem(int position) {
            return conversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through the ViewHolder in the view tag. The avatar is chosen in this order:
         * non-encrypted discussion image, an icon URL with a media_id, the cached user portrait,
         * and two-letter initials as the fallback.
         */
        @Override
        public View getView(int position, View ci, ViewGroup parent) {
            View view = ci;
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(ResendListActivity.this,
                        R.layout.resend_list_item, null);
                viewHolder.tv_name = view
                        .findViewById(R.id.tv_group_title);
                viewHolder.userinfo_icon = view
                        .findViewById(R.id.ri_icon);
                viewHolder.botttom_line = view.findViewById(R.id.botttom_line);
                viewHolder.round_text = view.findViewById(R.id.round_text);
                viewHolder.img_group_type = view.findViewById(R.id.img_group_type);
                viewHolder.group_encrpty_icon = view.findViewById(R.id.group_encrpty_icon);
                viewHolder.im_check = view.findViewById(R.id.im_check);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            UIConversation uiConversation = conversationList
                    .get(position);

            Conversation.ConversationType type = uiConversation
                    .getConversationType();
            // 单聊好友或装置的名字
            String name = uiConversation.getUIConversationTitle();
            String targetId = uiConversation.getConversationTargetId();

            viewHolder.tv_name.setText(name);
            viewHolder.tv_name.setTextColor(Color.parseColor("#373535"));

            // A non-encrypted discussion shows its icon URL, or the default discussion image when
            // the URL is empty or reading it throws.
            if (type == Conversation.ConversationType.DISCUSSION && !"1".equals(uiConversation.getEncrptyType())) {
                viewHolder.round_text.setVisibility(View.GONE);
                viewHolder.userinfo_icon.setVisibility(View.VISIBLE);
                viewHolder.userinfo_icon.setAvatar(null, R.drawable.rc_default_discussion_portrait);
                try {

                    Uri iconUri = uiConversation.getIconUrl();
                    if (iconUri != null && StringUtil.isNotEmpty(iconUri.toString())) {
                        viewHolder.userinfo_icon.setAvatar(iconUri.toString(), R.drawable.rc_default_discussion_portrait);
                    } else {
                        viewHolder.userinfo_icon.setAvatar(null, R.drawable.rc_default_discussion_portrait);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder.userinfo_icon.setAvatar(null, R.drawable.rc_default_discussion_portrait);
                }

            } else {
                if (uiConversation.getIconUrl() != null) {
                    String iconUrl = uiConversation.getIconUrl().toString();
                    // An icon URL with a media_id query parameter is loaded directly; otherwise
                    // the avatar comes from the cached UserInfo.
                    if (StringUtil.isNotEmpty(ActivityUtil.getRequestParameterForUrl(iconUrl, "media_id"))) {
                        viewHolder.userinfo_icon.setVisibility(View.VISIBLE);
                        viewHolder.userinfo_icon
                                .setAvatar(iconUrl, R.drawable.rc_default_portrait);
                        viewHolder.round_text.setVisibility(View.GONE);
                    } else {
                        String esTargetId = targetId;
                        UserInfo info = null;
                        // Secret groups look up the user by their secret target id plus "|" +
                        // ryudid instead of the row's own target id.
                        if (StringUtil.isNotEmpty(uiConversation.getSecretGroupTargetId())) {
                            esTargetId = (uiConversation.getSecretGroupTargetId()) + "|" + ryudid;
                        }
                        try {
                            info = RongUserInfoManager.getInstance().getUserInfo(esTargetId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        viewHolder.userinfo_icon.setVisibility(View.GONE);
                        viewHolder.round_text.setVisibility(View.VISIBLE);
                        if (info != null) {
                            Uri url = info.getPortraitUri();
                            if (url == null || "default_show_name".equals(url.toString())) {
                                viewHolder.userinfo_icon.setVisibility(View.GONE);
                                viewHolder.round_text.setVisibility(View.VISIBLE);
                                viewHolder.round_text.setBackgroundColor(info.default_show_color);

                                if (StringUtil.isNotEmpty(info.default_show_name)) {
                                    viewHolder.round_text.setText(info.default_show_name);

                                } else {
                                    // The initials are the last two characters, e.g. "Alexander"
                                    // shows "er"; names of two characters or fewer are shown
                                    // whole.
                                    if (name.length() > 2) {
                                        name = name.substring(name.length() - 2, name.length());
                                    }
                                    viewHolder.round_text.setText(name);

                                }
                            } else {
                                viewHolder.userinfo_icon
                                        .setVisibility(View.VISIBLE);
                                viewHolder.round_text.setVisibility(View.GONE);
                                viewHolder.userinfo_icon.setAvatar(url.toString(), R.drawable.rc_default_portrait);

                            }
                        } else {
                            // Without cached user info the initials sit on a fixed blue
                            // background.
                            viewHolder.round_text.setBackgroundColor("#3396FB");
                            if (name.length() > 2) {
                                name = name.substring(name.length() - 2, name.length());
                            }
                            viewHolder.round_text.setText(name);
                        }
                    }

                } else {
                    // A row with no icon URL shows the file-assistant icon for the file assistant.
                    // Otherwise the stored portrait is treated as a media id and loaded from
                    // /api/media/get.
                    if (targetId.startsWith(MessageSearchActivity.FILE_ASSIST_ID)) {
                        viewHolder.round_text.setVisibility(View.GONE);
                        viewHolder.userinfo_icon.setAvatar(null, R.drawable.file_assist_icon);
                    } else {
                        String esTargetId = targetId;
                        if (StringUtil.isNotEmpty(uiConversation.getSecretGroupTargetId()) && uiConversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                            esTargetId = (uiConversation.getSecretGroupTargetId()) + "|" + ryudid;
                        }
                        UserInfo info = null;
                        String portrait = null;
                        try {
                            info = RongUserInfoManager.getInstance().getUserInfo(esTargetId);
                            if (info != null) {
                                // A UserInfo with a null portrait throws here; the exception is
                                // caught and leaves portrait null, so initials are shown.
                                portrait = info.getPortraitUri().toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (StringUtil.isEmpty(portrait)) {
                            viewHolder.userinfo_icon.setAvatar(null, R.drawable.rc_default_portrait);
                            viewHolder.userinfo_icon.setVisibility(View.GONE);
                            if (info != null && StringUtil.isNotEmpty(info.default_show_name)) {
                                viewHolder.round_text.setText(info.default_show_name);
                                viewHolder.round_text.setBackgroundColor(info.default_show_color);

                            } else {
                                if (name.length() > 2) {
                                    name = name.substring(name.length() - 2, name.length());
                                }
                                viewHolder.round_text.setText(name);

                            }
                            viewHolder.round_text.setVisibility(View.VISIBLE);

                        } else {
                            viewHolder.round_text.setVisibility(View.GONE);
                            viewHolder.userinfo_icon.setAvatar(null, R.drawable.rc_default_portrait);
                            viewHolder.userinfo_icon.setVisibility(View.VISIBLE);
                            String info_url = RongContext.getInstance()
                                    .getCurrentServiceUrl()
                                    + "/api/media/get"
                                    + "?media_id=" + portrait;
                            viewHolder.userinfo_icon.setAvatar(info_url, R.drawable.rc_default_portrait);
                        }

                    }
                }

            }

            // Group-type and encryption badges are set from the conversation's group and
            // encryption types.
            PictureUrlUtil.setGroupTypeImg(viewHolder.img_group_type, viewHolder.group_encrpty_icon, uiConversation.getGroupType(), uiConversation.getEncrptyType());

            if (uiConversation.isSelect()) {
                viewHolder.im_check
                        .setImageResource(R.drawable.chat_item_select_on);
            } else {
                viewHolder.im_check
                        .setImageResource(R.drawable.chat_item_select_off);
            }
            // The last row's divider runs full width; the others are indented by padding_default.
            if (position == conversationList.size() - 1) {//添加隔断
                viewHolder.botttom_line.setPadding(0, 0, 0, 0);
            } else {
                viewHolder.botttom_line.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_default), 0, 0, 0);
            }
            return view;
        }
    }

    class ViewHolder {
        TextView tv_name;
        AsyncImageView userinfo_icon;
        ImageView im_check, img_group_type, group_encrpty_icon;
        ImageView botttom_line;
        RoundText round_text;
    }

    /**
     * Handles three views: the new-group link, the search box and the "select chat" link. Each
     * result flows back through HrmManager or the shared selection before the list is synced.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_new_member) {//新建群聊
            if (!Constants.create_chat) {
                Toast.makeText(
                        this,
                        LanguageUtil.getText(this,
                                "no_chat_perssion"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            if (!isAcceptSendFile()) {
                return;
            }
            // The picker state is reset and then seeded through addCurrentUser2HrmManager before
            // the picker opens.
            HrmManager.getManager().clear();
            MessageUtils.addCurrentUser2HrmManager();
            Intent intent = new Intent(this, SelectHrmActivity.class);
            intent.putExtra("selectedType", "2");
            intent.putExtra("server", RongContext.getInstance()
                    .getCurrentServiceUrl());
            AvoidOnResult avoidOnResult = new AvoidOnResult(ResendListActivity.this);
            avoidOnResult.startForResult(intent).subscribe(new BaseObserver<ActivityResultInfo>() {
                @Override
                public void onSuccess(ActivityResultInfo info) {
                    // A cancelled picker clears its data and changes nothing.
                    if (info.getResultCode() != Activity.RESULT_OK) {
                        HrmManager.getManager().clear();
                        return;
                    }

                    Map<String, Node> dateMap = HrmManager.getManager().getData();
                    if (dateMap != null && dateMap.size() != 0) {
                        List<String> tagets = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        Collection<Node> nodes = dateMap.values();
                        for (Node node : nodes) {
                            // 排除自己
                            try {
                                // The current user is dropped by comparing full target ids without
                                // regard to case.
                                if ((node.id + "|" + ryudid)
                                        .equalsIgnoreCase(RongIM.getInstance()
                                                .getCurrentUserId()))
                                    continue;
                                tagets.add(node.id + "|" + ryudid);

                                if (StringUtil.isNotEmpty(node.name)) {
                                    names.add(node.name);
                                } else {
                                    PersonNode personNode = (PersonNode) node;
                                    names.add(personNode.baseUserName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Exactly one other person is selected as a private chat instead of
                        // creating a group.
                        if (tagets.size() == 1) {
                            Conversation conversation = new Conversation();
                            conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                            conversation.setTargetId(tagets.get(0));
                            conversation.setConversationTitle(names.get(0));
                            UIConversation uiConversation = UIConversation.obtain(conversation, false);
                            uiConversation.setSelect(true);
                            RongContext.getInstance().addUICon(uiConversation);
                            updateBoottomView();
                            updateAdapterData();
                            try {
                                HrmManager.getManager().getData().clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (tagets.size() > 1) {
                            // More than one person needs group creation permission, and the count
                            // must not pass group_limit. NumberUtils.toInt falls back to 500 when
                            // the value is not a number, so 501 people would be refused.
                            if (!Constants.create_group) {
                                try {
                                    HrmManager.getManager().getData().clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(
                                        ResendListActivity.this,
                                        LanguageUtil.getText(
                                                ResendListActivity.this,
                                                "no_group_perssion"), Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }

                            if (tagets.size() > NumberUtils.toInt(
                                    Constants.group_limit, 500)) {
                                try {
                                    HrmManager.getManager().getData().clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Toast.makeText(
                                        ResendListActivity.this,
                                        LanguageUtil.getText(
                                                ResendListActivity.this,
                                                "out_of_members"), Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                            // The map is made ready for the discussion creation flow, and onResume
                            // reads the created discussion back from it.
                            if (ResendListActivity.createDiscussionMap != null) {
                                ResendListActivity.createDiscussionMap.clear();
                            } else {
                                ResendListActivity.createDiscussionMap = new HashMap<>();
                            }
                            MessageUtils.createDiscussionOrPluginActivity(ResendListActivity.this,
                                    RongContext.getInstance()
                                            .getCurrentServiceUrl());
                        }
                    } else {
                        Toast.makeText(ResendListActivity.this,
                                LanguageUtil.getText(ResendListActivity.this,
                                        "no_selected_people"), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(Throwable e) {

                }
            });
        } else if (v.getId() == R.id.condition_text) {
            // Opens search in resend mode. Whatever comes back, the permissions are checked again
            // and the list and bottom bar are synced.
            Intent intent = new Intent(this, MessageSearchActivity.class);
            intent.putExtra("resend_type", true);
            AvoidOnResult avoidOnResult = new AvoidOnResult(this);
            avoidOnResult.startForResult(intent).
                    subscribe(new Consumer<ActivityResultInfo>() {
                        @Override
                        public void accept(ActivityResultInfo activityResultInfo) throws Exception {
                            if (!Constants.create_chat) {
                                Toast.makeText(ResendListActivity.this,
                                        LanguageUtil.getText(ResendListActivity.this, "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!isAcceptSendFile()) {
                                return;
                            }
                            updateBoottomView();
                            updateAdapterData();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.showErrorLog("setLookMoreClick", "throwable");
                        }
                    });

        } else if (v.getId() == R.id.tv_selectChat) {
            if (!Constants.create_chat) {
                ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(this, "no_chat_perssion"));
                return;
            }

            if (!isAcceptSendFile()) {
                return;
            }

            // Opens the full conversation list in resend mode with the same cap; on return the
            // list is synced from the shared selection.
            Intent intent1 = new Intent(this, MyConversationListActivity.class);
            intent1.putExtra("resend_type", true);
            intent1.putExtra("maxSelect", maxSelect);
            AvoidOnResult avoidOnResult = new AvoidOnResult(this);
            avoidOnResult.startForResult(intent1).subscribe(new BaseObserver<ActivityResultInfo>() {
                @Override
                public void onSuccess(ActivityResultInfo info) {
                    updateBoottomView();
                    updateAdapterData();
                }

                @Override
                public void onFail(Throwable e) {

                }
            });
        }

    }

    /**
     * Picks the merge mode for one conversation: type 1 sends the checked messages one by one,
     * type 2 sends one UniteMessage. Other types send nothing.
     */
    private void resendUniteMessage(UIConversation uiConversation) {
        if (checkMessages != null) {
            if (unite_type == 1) {
                sendMoreMessage(checkMessages, uiConversation);
            } else if (unite_type == 2) {
                message2UniteMessage(checkMessages, uiConversation);
            }
        }
    }

    /**
     * Forwards every checked message to one conversation in list order. The delay shifts the whole
     * stream by 50 ms without spacing the items apart. The filter registers media, file and link
     * messages with the server first; a rejected message is shown, counted and skipped, and the
     * rest go to resendMessage. finishActivity expects one count per message per conversation.
     */
    private void sendMoreMessage(List<Message> messages, final UIConversation con) {
        try {
            Observable<Message> messageObservable = Observable.fromIterable(messages);

            messageObservable.delay(50, TimeUnit.MILLISECONDS)
                    .filter(new Predicate<Message>() {
                        @Override
                        public boolean test(Message message) throws Exception {
                            MessageContent content = message.getContent();
                            if (content instanceof VoiceMessage
                                    || content instanceof ImageMessage
                                    || content instanceof FileMessage) {
                                final String result = CommonRequest.shareRequest(context, con, content, disscussTargetid);
                                if (!TextUtils.isEmpty(result)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ActivityUtil.DisplayShortToast(ResendListActivity.this, result);
                                        }

                                    });
                                    countCon++;
                                    return false;
                                }
                            } else if (content instanceof CustomShareMessage) {
                                final String result = CommonRequest.linkShareRequest(context, con, (CustomShareMessage) content);
                                if (!TextUtils.isEmpty(result)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ActivityUtil.DisplayShortToast(ResendListActivity.this, result);
                                        }

                                    });
                                    countCon++;
                                    return false;
                                }
                            }
                            return true;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Message>(context, dialogText) {
                @Override
                public void onSuccess(Message message) {
                    resendMessage(message.getContent(), con.getConversationType(), con);
                }
                @Override
                public void onFail(Throwable e) {
                    LogUtils.showErrorLog("UniteMessage", "onError() " + ((e != null) ? e.getMessage() : ""));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and sends one UniteMessage holding the checked messages. Its title names the
     * encrypted target or the other side of a private chat, or is "chat_records" for a discussion.
     * Its extra holds summaries of the first three messages plus an id that saveUniteMessage
     * returns for the collected message ids. Nothing is sent, and countCon does not move, when no
     * message id or no summary is found.
     */
    private void message2UniteMessage(List<Message> messages, final UIConversation uiConversation) {
        try {
            UniteMessage msg = new UniteMessage();

            Conversation.ConversationType type = messages.get(0).getConversationType();
            if (StringUtil.isNotEmpty(encrpty_targetId)) {
                UserInfo info = RongUserInfoManager.getInstance().getUserInfo(encrpty_targetId + "|" + ryudid);
                if (info != null) {
                    msg.setContent(info.getName() + LanguageUtil.getText(this, "and") + WeaverApplication.config.contacts.userName + LanguageUtil.getText(this, "private_chat_recodes"));
                }
            } else {
                if (type == Conversation.ConversationType.DISCUSSION) {
                    msg.setContent(LanguageUtil.getText(this, "chat_records"));
                } else {
                    String otherTargetId = messages.get(0).getTargetId();
                    UserInfo info = RongUserInfoManager.getInstance().getUserInfo(otherTargetId);
                    if (info != null) {
                        msg.setContent(info.getName() + LanguageUtil.getText(this, "and") + WeaverApplication.config.contacts.userName + LanguageUtil.getText(this, "private_chat_recodes"));
                    }
                }
            }

            List<String> uniteMsgId = new ArrayList<>();
            JSONObject extra = new JSONObject();
            JSONArray sumArray = new JSONArray();

            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                MessageContent messageContent = message.getContent();
                // Only the first three messages get a summary line, "sender:summary" when the
                // sender's info is cached, otherwise the summary alone.
                if (i < 3) {
                    //摘要
                    try {
                        JSONObject sum = new JSONObject();
                        Spannable sumString = RongContext.getInstance()
                                .getMessageTemplate(
                                        messageContent.getClass())
                                .getContentSummary(messageContent);

                        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
                        if (info != null) {
                            sum.put("item", info.getName() + ":" + sumString);
                        } else {
                            sum.put("item", sumString);
                        }
                        sumArray.put(sum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    String messageId = MessageUtils.getMessageUdid(messageContent);
                    // An empty or "null" id falls back to the "msg_id" field of the content's JSON
                    // extra; extras that are not valid JSON are skipped.
                    if (StringUtil.isEmpty(messageId) || "null".equalsIgnoreCase(messageId)) {
                        messageId = null;
                        if (messageContent instanceof TextMessage) {
                            messageId = ((TextMessage) messageContent).getExtra();
                        } else if (messageContent instanceof ImageMessage) {
                            messageId = ((ImageMessage) messageContent).getExtra();
                        } else if (messageContent instanceof VoiceMessage) {
                            messageId = ((VoiceMessage) messageContent).getExtra();
                        } else if (messageContent instanceof LocationMessage) {
                            messageId = ((LocationMessage) messageContent).getExtra();
                        } else if (messageContent instanceof CustomShareMessage) {
                            messageId = ((CustomShareMessage) messageContent).getExtra();
                        } else if (messageContent instanceof ShareUserInfoCardMsg) {
                            messageId = ((ShareUserInfoCardMsg) messageContent).getExtra();
                        } else if (messageContent instanceof FileMessage) {
                            messageId = ((FileMessage) messageContent).getExtra();
                        }else if (messageContent instanceof UniteMessage) {
                            messageId = ((UniteMessage) messageContent).getExtra();
                        } else if (messageContent instanceof NewRichContentMessage) {
                            messageId = ((NewRichContentMessage) messageContent).getExtra();
                        } else if (messageContent instanceof NoticeMessage) {
                            messageId = ((NoticeMessage) messageContent).getExtra();
                        }
                        if (StringUtil.isNotEmpty(messageId)) {
                            try {
                                JSONObject jsonObject = new JSONObject(messageId);
                                messageId = MessageUtils.getDataFromJson(jsonObject, "msg_id");
                                uniteMsgId.add(messageId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        uniteMsgId.add(messageId);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (uniteMsgId.isEmpty()) return;
            if (sumArray.length() > 0) {
                extra.put("summary", sumArray);
            } else {
                return;
            }
            try {
                LogUtils.showErrorLog("UniteMessage", " XmppClient.getInstance().saveUniteMessage");

                // The ReplaySubject keeps a callback that fires before the timeout observer below
                // subscribes.
                final ReplaySubject<JSONObject> replaySubject = ReplaySubject.create();
                XmppClient.getInstance().saveUniteMessage(uniteMsgId, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String id, Object str) {
                        try {
                            JSONObject resJson = (JSONObject) str;
                            String uniteMsgId = MessageUtils.getDataFromJson(resJson, "uniteMsgId");
                            extra.put("uniteMsgId", uniteMsgId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        msg.setExtra(extra.toString());

                        replaySubject.onNext(extra);
                        replaySubject.onComplete();

                        LogUtils.showErrorLog("UniteMessage", "onScuccess");
                    }

                    @Override
                    public void onFailed(String id, Object str) {
                        try {
                            countCon++;
                            Toast.makeText(ResendListActivity.this, "获取合并消息id失败", Toast.LENGTH_SHORT).show();
                            LogUtils.showErrorLog("UniteMessage", "onFailed countCon = " + countCon);
                            //添加onComplete()
                            replaySubject.onComplete();
                            finishActivity(uiConversation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Without a server reply within 1.5 s the timeout goes to onFail, which does
                // nothing, so this conversation gets no merged message.
                Observable<JSONObject> timeoutObservable = replaySubject.timeout(1500, TimeUnit.MILLISECONDS);
                timeoutObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>(context,dialogText) {

                    @Override
                    public void onSuccess(Object o) {
                        RongIM.getInstance().sendMessage(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), msg, null, null,
                                new RongIMClient.SendMessageCallback() {
                                    @Override
                                    public void onSuccess(Integer integer) {
                                        try {
                                            countCon++;
                                            if (!isToastSuccess) {
                                                Toast.makeText(ResendListActivity.this, LanguageUtil.getText(ResendListActivity.this, "send_success"), Toast.LENGTH_SHORT).show();
                                                isToastSuccess = true;
                                            }
                                            LogUtils.showErrorLog("UniteMessage", "onScuccess countCon = " + countCon);
                                            // When a note exists it follows the merged message,
                                            // and finishing waits for the note to be sent.
                                            if (getLeaveMsg() != null){
                                                sendleaveMsg(uiConversation);
                                            } else {
                                                finishActivity(uiConversation);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                        try {
                                            countCon++;
                                            LogUtils.showErrorLog("UniteMessage", "onError countCon = " + countCon);
                                            Toast.makeText(ResendListActivity.this, "合并消息发送失败", Toast.LENGTH_SHORT).show();
                                            finishActivity(uiConversation);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                    }


                    @Override
                    public void onFail(Throwable e) {
                    }

                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends to one conversation. A single file is uploaded through UpLoadFileUtils, each file of a
     * list is uploaded, and with no file Uris the message content goes to operateMessage2Send.
     */
    private void resendMessage(MessageContent messageContent2,
                               Conversation.ConversationType type, final UIConversation con) {
        File file = null;
        if (vcarduri != null) {
            try {
                // An internal resend holds a plain path; shared Uris are resolved through
                // DealFilePath, with RealPathFromUriUtils used when ActivityUtil's device check is
                // true or no path is found.
                if (isResendFile) {
                    file = new File(vcarduri.toString());
                } else {
                    String path = DealFilePath.getPath(context, vcarduri);
                    if (!TextUtils.isEmpty(path)) {
                        if (ActivityUtil.isXiaoMiPhone()) {
                            file = RealPathFromUriUtils.getFileFromURI(this, vcarduri);
                        } else {
                            file = new File(path);
                        }
                    } else {
                        file = RealPathFromUriUtils.getFileFromURI(this, vcarduri);
                    }
                }
                // For relayed browser shares, a missing or empty file is replaced by the path
                // stored earlier in RongContext.
                if (is_share_form_brower) {//针对浏览器分享
                    if (file == null || file.length() == 0L) {
                        String filePath = RongContext.getInstance().getResend_file_path();
                        file = new File(filePath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (file == null) {
                Toast.makeText(
                        this,
                        LanguageUtil.getText(this, "upload_failure") + "error:123",
                        Toast.LENGTH_SHORT).show();
            } else {
                // The last selected conversation is found by identity and flagged to the upload
                // helper, which also gets the note addressed to this conversation.
                boolean isLastCon = (con == selectedCons.get(selectedCons.size() - 1));
                UpLoadFileUtils.upFileAndSendMessage(true, file.getAbsolutePath(), getLeaveMsg(con), ResendListActivity.this, con.getConversationTargetId(), con.getConversationType(), isLastCon);
            }
        } else if (vcarduriList != null) {
            // Each file is resolved and uploaded on its own; the first flag is true only for the
            // last file of the list.
            for (int index = 0; index < vcarduriList.size(); index++) {
                file = null;
                try {
                    String path = DealFilePath.getPath(context, vcarduriList.get(index));
                    if (!TextUtils.isEmpty(path)) {
                        file = new File(path);
                    } else {
                        file = RealPathFromUriUtils.getFileFromURI(this, vcarduriList.get(index));
                    }
                    if (is_share_form_brower) {//针对浏览器分享
                        if (file == null || file.length() == 0L) {
                            String filePath = RongContext.getInstance().getResend_file_path();
                            file = new File(filePath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (file == null) {
                    Toast.makeText(
                            this,
                            LanguageUtil.getText(this,
                                    "upload_failure") + "error:123",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Counts as the very last send only when this is both the last file and the
                    // last selected conversation.
                    boolean isLastCon = (index == vcarduriList.size() - 1) && (con == selectedCons.get(selectedCons.size() - 1));
                    UpLoadFileUtils.upFileAndSendMessage(index == vcarduriList.size() - 1, file.getAbsolutePath(), getLeaveMsg(con), ResendListActivity.this, con.getConversationTargetId(), con.getConversationType(), isLastCon);
                }


            }


        } else {
            operateMessage2Send(messageContent2, type, con);
        }


    }

    /**
     * Refuses a discussion where words are disabled unless the current user is its creator or one
     * of its admins, showing a toast when refused.
     */
    private boolean canResend2DisWords(Discussion discussion){
        boolean canResend = true;
        if (discussion.isDisableWords() && !MessageUtils.isCurrentUser(discussion.getCreatorId()) && !MessageUtils.isManagerUser(discussion.getAdmins())){
            ActivityUtil.DisplayShortToast(this,LanguageUtil.getText(this,"master_open_group_disable_words"));
            canResend = false;
        }

       return canResend;
    }
    /**
     * Prepares content for sending and sends it. Images are adjusted in place, notices become
     * plain text, and text is rebuilt keeping only "bubblecolor" from its extra. Each result
     * callback bumps countCon and calls finishActivity, and the first success shows the toast.
     */
    private void operateMessage2Send(MessageContent messageContent,
                                     Conversation.ConversationType type, final UIConversation con) {
        if (messageContent == null) return;
        try {
            MessageContent sendContent = messageContent;
            if (messageContent instanceof ImageMessage) {
                try {
                    File imgFile = new File(((ImageMessage) messageContent).getThumUri().getPath());
                    // sendContent refers to the same ImageMessage object, so the base64, thumbnail
                    // and remote Uri changes below are made on the caller's message.
                    sendContent = (ImageMessage) messageContent;

                    String extra = ((ImageMessage) messageContent).getExtra();
                    JSONObject jsonObject = new JSONObject(extra);
                    String thumbnailId = jsonObject.optString("thumbnailId", "");
                    // A base64 copy of the thumbnail file is attached only when the extra has no
                    // thumbnailId.
                    if (TextUtils.isEmpty(thumbnailId)) {
                        byte[] bytes = FileUtils.file2byte(imgFile);
                        ((ImageMessage) sendContent).setBase64(Base64.encodeToString(bytes, Base64.NO_WRAP));
                    }
                    ((ImageMessage) sendContent).setThumUri(Uri.parse("file://" + ((ImageMessage) messageContent).getThumUri().getPath()));

                    Uri uri;
                    if (((ImageMessage) messageContent).getRemoteUri() == null) {
                        uri = ((ImageMessage) messageContent).getLocalUri();
                    } else {
                        uri = ((ImageMessage) messageContent).getRemoteUri();
                    }
                    if (uri == null || !StringUtil.isNotEmpty(uri.toString())) {
                        try {
                            String imgUrl = MessageUtils.getDataFromJson(new JSONObject(((ImageMessage) messageContent).getExtra()), "imgUrl");
                            ((ImageMessage) sendContent).setRemoteUri(Uri.parse(imgUrl));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (uri.toString().startsWith("file://")) {
                            try {
                                String imgUrl = MessageUtils.getDataFromJson(new JSONObject(((ImageMessage) messageContent).getExtra()), "imgUrl");
                                ((ImageMessage) sendContent).setRemoteUri(Uri.parse(imgUrl));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            ((ImageMessage) sendContent).setRemoteUri(uri);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (messageContent instanceof NoticeMessage) {
                String text = ((NoticeMessage) messageContent).getContent();

                // A notice is forwarded as a plain TextMessage carrying only its content.
                sendContent = new TextMessage(text);
            } else if (messageContent instanceof TextMessage) {
                String text = ((TextMessage) messageContent).getContent();

                String extra = ((TextMessage) messageContent).getExtra();
                // A new TextMessage is built so the original extra is not forwarded; only a
                // non-empty "bubblecolor" is copied over.
                sendContent = new TextMessage(text);
                try {
                    JSONObject jSONObject = new JSONObject(extra);
                    String messagecolor = MessageUtils.getDataFromJson(jSONObject, "bubblecolor");
                    if (StringUtil.isNotEmpty(messagecolor)) {
                        JSONObject sonObject = new JSONObject();
                        sonObject.put("bubblecolor", messagecolor);
                        ((TextMessage) sendContent).setExtra(sonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // In thumbnail mode an image whose extra lacks "thumbnailId" goes through
            // sendImageMessage; every other case uses sendMessage.
            if (sendContent instanceof ImageMessage && Constants.msg_thumbnail_mode
                    && StringUtil.isNotEmpty(((ImageMessage) sendContent).getExtra()) &&
                    !((ImageMessage) sendContent).getExtra().contains("thumbnailId")) {
                RongIM.getInstance().sendImageMessage(type, con.getConversationTargetId(), sendContent, null, null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(
                                ResendListActivity.this,
                                LanguageUtil.getText(ResendListActivity.this,
                                        "Send_failed"), Toast.LENGTH_SHORT).show();
                        countCon++;
                        finishActivity(con);
                    }

                    @Override
                    public void onSuccess(Message message) {
                        countCon++;
                        if (!isToastSuccess) {
                            Toast.makeText(ResendListActivity.this, LanguageUtil.getText(ResendListActivity.this, "send_success"), Toast.LENGTH_SHORT).show();
                            isToastSuccess = true;
                        }
                        // For type 1 the note is already in the message list, so it is not sent
                        // again here.
                        if (unite_type != 1 && getLeaveMsg() != null) {
                            sendleaveMsg(con);
                        } else {
                            finishActivity(con);
                        }
                    }

                    @Override
                    public void onProgress(Message message, int i) {

                    }
                });
            } else {
                final MessageContent finalContent = sendContent;
                RongIM.getInstance().sendMessage(type, con.getConversationTargetId(), sendContent, "", null, new RongIMClient.SendMessageCallback() {

                    @Override
                    public void onSuccess(Integer arg0) {
                        countCon++;
                        if (!isToastSuccess) {
                            Toast.makeText(
                                    ResendListActivity.this,
                                    LanguageUtil.getText(
                                            ResendListActivity.this,
                                            "send_success"),

                                    Toast.LENGTH_SHORT).show();
                            isToastSuccess = true;
                        }

                        if(unite_type!=1 && getLeaveMsg()!=null){
                            sendleaveMsg(con);
                        } else {
                            finishActivity(con);
                        }
                    }

                    @Override
                    public void onError(Integer arg0,
                                        RongIMClient.ErrorCode arg1) {
                        countCon++;
                        Toast.makeText(
                                ResendListActivity.this,
                                LanguageUtil.getText(
                                        ResendListActivity.this,
                                        "Send_failed"), Toast.LENGTH_SHORT)
                                .show();
                        finishActivity(con);
                    }
                }, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        // Sent text messages are reported to ESearchUtil when it is available.
                        if (ESearchUtil.hasESearch()) {
                            if (finalContent instanceof TextMessage) {
                                ESearchUtil.requestESearchStatus(0L, ResendListActivity.this, message, true);
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // A failed local insert is counted as handled too, so finishing is not
                        // held up.
                        countCon++;
                        Toast.makeText(
                                ResendListActivity.this,
                                LanguageUtil.getText(
                                        ResendListActivity.this,
                                        "Send_failed"), Toast.LENGTH_SHORT)
                                .show();
                        finishActivity(con);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancellable choice after a share from another app: return closes every activity through
     * AppClose and ends the process, while stay just finishes this screen.
     */
    private void showExitTypeDialog() {
        ExitTypeDialog exitTypeDialog = new ExitTypeDialog(this).builder();
        exitTypeDialog.setCancelable(false);
        exitTypeDialog.setTitle(LanguageUtil.getText(this, "has_been_sent"));
        exitTypeDialog.setNegativeButton(LanguageUtil.getText(this, "return_third"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppClose.getInstance().closeAll();
                        System.exit(0);
                    }
                });
        exitTypeDialog.setPositiveButton(LanguageUtil.getText(this, "stay_em7"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exitTypeDialog.show();
    }

    /**
     * Finishes at once for an internal file resend or when nothing was shared as a file. Files
     * whose Uri contains this app's own fileProvider authority also finish at once; files from
     * other apps open the choice dialog instead.
     */
    public void onExitTypeFinish() {
        if (!isResendFile && (vcarduri != null || vcarduriList != null)) {
            if((vcarduri != null && (vcarduri.toString().contains("weaver.fw.com.weaverlibrary.fileProvider") || vcarduri.toString().contains(getPackageName()+".weaverlibrary.fileProvider"))) || (vcarduriList != null && (vcarduriList.get(0).toString().contains("weaver.fw.com.weaverlibrary.fileProvider") || vcarduriList.get(0).toString().contains(getPackageName()+".weaverlibrary.fileProvider")))){
                // 本应用自己的文件分享直接关闭
                finish();
            } else {
                showExitTypeDialog();
            }
        } else {
            finish();
        }
    }

    /**
     * Finishes once every expected send is counted. A type 1 merge needs checked messages ×
     * selected conversations, e.g. 3 × 2 = 6. Other modes finish when the callback belongs to the
     * last selected conversation, compared by identity, or when countCon reaches the number of
     * selected conversations.
     */
    private void finishActivity(UIConversation con) {
        try {
            boolean result;
            if (unite && unite_type == 1) {
                result = countCon >= RongContext.getInstance().getCheckedMessages().size() * (selectedCons.size());
            } else {
                result = (con == selectedCons.get((selectedCons.size() - 1))) || countCon >= (selectedCons.size());
            }
            if (result) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Turns shared text into messageContent when no file Uris exist. The relay bundle is read when
     * logged in; a direct SEND is read only when logged in and the app was already running.
     */
    private void setAllRichMsgData(final Intent intent, boolean isHasLogined, boolean isAppRunning) {
        if (intent.hasExtra("share_form_brower") && isHasLogined) {
            if (vcarduri == null && vcarduriList == null) {
                Bundle bundle = null;
                try {
                    bundle = intent.getBundleExtra("share_form_brower");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String extraSubjectString = bundle.getString("android.intent.extra.SUBJECT");
                if (StringUtil.isEmpty(extraSubjectString)) {
                    // Bundle.getString returns null for a CharSequence value, so the subject is
                    // read again as a CharSequence.
                    CharSequence ex = bundle.getCharSequence("android.intent.extra.SUBJECT");
                    if (ex != null) {
                        extraSubjectString = ex.toString();
                    }
                }

                String extraText = bundle.getString("android.intent.extra.TEXT");
                String url = WeaverUtil.getUrlfromString(extraText);
                // Three cases follow. Text that is only a URL sends that URL, with the subject or
                // the URL itself as the title. Text around a URL sends the URL, with the subject
                // or the leftover text as the title. Text with no URL sends the text with the
                // subject as the title.
                if (StringUtil.isNotEmpty(url) && url.equals(extraText)) {
                    if (StringUtil.isEmpty(extraSubjectString)) {
                        setDataToRichMsg(extraText, extraText);
                    } else {
                        setDataToRichMsg(extraText, extraSubjectString);
                    }
                } else if (StringUtil.isNotEmpty(url) && !url.equals(extraText)) {
                    if (StringUtil.isEmpty(extraSubjectString)) {
                        setDataToRichMsg(url, extraText.replace(url, ""));
                    } else {
                        setDataToRichMsg(url, extraSubjectString);
                    }
                } else {
                    setDataToRichMsg(extraText, extraSubjectString);
                }

            }
        } else {
            Bundle extras = intent.getExtras();
            if (isHasLogined && isAppRunning && vcarduri == null && vcarduriList == null) {
                String extraSubjectString = extras.getString("android.intent.extra.SUBJECT");
                if (StringUtil.isEmpty(extraSubjectString)) {
                    CharSequence ex = extras.getCharSequence("android.intent.extra.SUBJECT");
                    if (ex != null) {
                        extraSubjectString = ex.toString();
                    }
                }
                String extraText = extras.getString("android.intent.extra.TEXT");
                String url = WeaverUtil.getUrlfromString(extraText);
                if (StringUtil.isNotEmpty(url) && !extraText.equals(url)) {
                    String temp = extraText.replace(url, "");
                    if (StringUtil.isNotEmpty(temp)) {
                        extraSubjectString = temp;
                    }

                }
                if (StringUtil.isNotEmpty(url) && url.equals(extraText)) {
                    if (StringUtil.isEmpty(extraSubjectString)) {
                        setDataToRichMsg(extraText, extraText);
                    } else {
                        setDataToRichMsg(extraText, extraSubjectString);
                    }
                } else if (StringUtil.isNotEmpty(url) && !url.equals(extraText)) {
                    if (StringUtil.isEmpty(extraSubjectString)) {
                        setDataToRichMsg(url, extraText.replace(url, ""));
                    } else {
                        setDataToRichMsg(url, extraSubjectString);
                    }

                } else if (StringUtil.isEmpty(url) && StringUtil.isNotEmpty(extraText)) {
                    setDatatoTextMsg(extraText);
                } else {
                    setDataToRichMsg(extraText, extraSubjectString);
                }
            }
        }
    }

    /**
     * Builds a rich link message in the background: it fetches the page through WeaverUtil, takes
     * the first image as the preview, and writes url, image and imageurl into the extra JSON.
     * origin is never assigned, so "image" holds the text null. When URL, image and title are all
     * empty, the ClipData MIME type adds a "[file]" or "[image]" summary title. The result
     * replaces messageContent, and both callbacks do nothing.
     */
    private void setDataToRichMsg(final String text_url, final String title) {
        EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "load_ing"),  new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    String summary = text_url;
                    String summaryImg = null;
                    String origin = null;
                    List<String> summaryImgList = WeaverUtil.getImageSrc(WeaverUtil.getImageUrl(WeaverUtil.getHTML(summary)));
                    if (summaryImgList != null && summaryImgList.size() > 0) {
                        summaryImg = summaryImgList.get(0);
                    }

                    String extra = "{\"url\":\"" + summary + "\",\"image\":\"" + origin + "\"" + ",\"imageurl\":\"" + summaryImg + "\"}";
                    NewRichContentMessage rich = new NewRichContentMessage();
                    rich.setContent(title);
                    rich.setExtra(extra);
                    try {
                        if(StringUtil.isEmpty(text_url) && StringUtil.isEmpty(summaryImg) && StringUtil.isEmpty(title)){
                            // A missing ClipData throws here; the exception is caught and leaves
                            // the rich message without a summary title.
                            String mimeType = intent.getClipData().getDescription().getMimeType(0);
                            if (StringUtil.isNotEmpty(mimeType)) {
                                if (mimeType.startsWith("image/") || isFileTypeByMimeType(mimeType)) {
                                    JSONObject jsonObject = new JSONObject(rich.getExtra());
                                    if(isFileTypeByMimeType(mimeType)){
                                        jsonObject.put("s_summary_title",  "["+getString(R.string.file_tip)+"]");
                                    }else{
                                        jsonObject.put("s_summary_title",  "["+getString(R.string.image_type)+"]");
                                    }
                                    rich.setExtra(jsonObject.toString());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    messageContent = rich;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean arg) {

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception arg) {

            }
        },false,true);
    }

    /**
     * Used when the shared text holds no URL.
     */
    private void setDatatoTextMsg(String extraText) {
        messageContent = new TextMessage(extraText);
    }

    /**
     * True for the listed document, archive and APK types and for any video/ or audio/ type.
     * Images are not included, since the caller tests image/ separately.
     */
    private boolean isFileTypeByMimeType(String mimeType) {
        return (mimeType.equals("application/msword")
                ||mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                ||mimeType.equals("application/octet-stream") || mimeType.equals("application/pdf") || mimeType.equals("application/vnd.ms-excel")
                || mimeType.equals("application/vnd.ms-powerpoint") || mimeType.equals("text/plain") || mimeType.equals("application/zip")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || mimeType.startsWith("video/")
                || mimeType.startsWith("audio/") || mimeType.equals("application/vnd.android.package-archive") || mimeType.equals("application/vnd.ms-works")) ;
    }
}
