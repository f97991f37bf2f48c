/*
 * Hosts a vertical PDF signing screen built on SignVerticalViewActivity. It reads a wellSign JSON
 * from the launching intent, builds a toolbar of actions from its items, and downloads the chosen
 * PDF into a per-user, per-request cache folder before handing it to the WellSign SDK. getFileMd5
 * parses the request, image file and node ids from the upload URL and asks the server for the file
 * MD5; downloadPdf reuses a cached copy only when that MD5 matches, and initWellSign opens or
 * switches the file and registers the SDK callbacks. Toolbar clicks pass through itemClick, which
 * stores operateType; when the SDK reports a finished save, signOut reads that type to decide
 * whether uploadSignedDoc keeps the page open or returns a result and closes. A failed upload is
 * remembered in preferences under the user and request id, and the back, file-switch and flow
 * paths look for that entry and offer a retry.
 */
package weaver.fw.com;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.nj.wellsign.young.verticalScreen.hq.display.SignVerticalViewActivity;
import com.nj.wellsign.young.wellsignsdk.entrance.ReturnResult;
import com.nj.wellsign.young.wellsignsdk.entrance.SignVerticalCallBack;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.fragment.WebViewFragment;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.listener.SizeDownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.SuspensionManager;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.FloatButton;
import com.zalmevel.platform.widget.IosDialog;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.FileDownLoadActivity;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.LeftArrowView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class WellSignVerticalActivity extends SignVerticalViewActivity {
    private String extension; // 扩展名带"."
    private String extensionNotPoint; // 扩展名不带"."

    private String sn = "YOUR_WELLSIGN_SN";
    private String Key = "YOUR_WELLSIGN_LICENSE_KEY";

    /**
     * Page to return to after a save reloads the document; -1 means no jump is pending, and the
     * reload-finish callback resets it to -1 after jumping.
     */
    private int saveCurrPage = -1;
    /**
     * Type string of the last toolbar action, such as "sign_save" or "flow_submit". The signOut
     * callback reads it to choose between staying and closing, and closeHQFile reads it to decide
     * whether to set a result.
     */
    private String operateType;
    /**
     * JSON text of the last clicked toolbar item. uploadSignedDoc uses it as the base of the
     * result it returns, and closeHQFile passes it back as "params".
     */
    private String wellSignParams;
    private JSONArray items;
    private LinearLayout operate_buttom_layout;
    private int currPage;
    private RelativeLayout allfileandhistory_layout;
    private TextView all_file_textview, history_textview, tv_title, tv_send_hq;
    private PopupWindow pdfListPop;

    private String webviewIP;
    /**
     * currListItemJson is the signpdfList entry now shown, or after a reset-sign a JSON object
     * that holds only resetSignDownUrl; the periodic timer task checks it for an imagefileId.
     */
    private JSONObject wellSignDataJson, currListItemJson;
    private String history;
    private boolean operateLayoutTop = false;

    String saveIsgray;
    private String userid;
    private SharedPreferences wellSignPre;

    private String llPathColor, llLineThickness, name;

    private Timer timer;
    private AsyncTask asyncTask;

    private boolean defaultSign;
    private boolean hasEnterSign;
    private int height, width;
    /**
     * Set together with signpdfListItemJsonFromDialog when a save has to finish before switching
     * documents; a successful save upload clears the flag and opens the stored item.
     */
    boolean fromDialogSave;
    JSONObject signpdfListItemJsonFromDialog;
    /**
     * Top margin in dp for the PDF view and the floating button; computed in onHqCreate before the
     * base create runs, because initContentView reads it.
     */
    private int topMargin;
    private String toolbarbgcolor;

    private String dir;
    private String fileName;
    private String fileDownloadUrl;
    private String fileUploadUrl;
    private String pdfPath;
    Dialog loadingDialog;
    /**
     * Highest download percentage shown so far; the handler only raises it, and downloadPdf resets
     * it to 0 for each new download.
     */
    private int currProgress;
    private View statusBarView;

    /**
     * Ids parsed from the upload URL's query string by getFileMd5 and downloadPdf; they key the
     * local cache folder, the failed-upload preference entry and the reset-sign and items
     * requests.
     */
    String currRequestid = "";
    String currImagefileid = "";
    String currNodeid = "";

    // 下载进度（what == 100）更新到进度对话框
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Progress only moves forward and is clamped to 0..100. For example arg1 values 40,
            // 30, 120 show 40, 40, 100. what == 101 reports a failed download.
            if (msg.what == 101) {
                // A failed download (what 101) dismisses whichever loading dialog is showing, so
                // the screen does not stay blocked by a spinner.
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(WellSignVerticalActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 100) {
                if (currProgress < msg.arg1) {
                    currProgress = msg.arg1;
                }
                if (currProgress < 0) {
                    currProgress = 0;
                } else if (currProgress > 100) {
                    currProgress = 100;
                }
                // Only the large-file dialog is created as a ProgressDialog that shows a
                // percentage; the plain loading dialog ignores progress messages.
                if (loadingDialog instanceof ProgressDialog) {
                    ((ProgressDialog) loadingDialog).setProgress(currProgress);
                }
            }
        }
    };

    @Override
    protected void onHqCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Screen size is read before the content view is built, because initContentView passes it
        // to the floating button to bound where it can be dragged.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        /**
         * 如果这个配置了为true，就感应方向，如果对已对象为false，就竖屏锁定
         */
        if (null != WeaverApplication.config && !WeaverApplication.config.enable_autogiration) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置应用永不横屏
        }

        wellSignPre = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = this.getIntent();
        webviewIP = intent.getStringExtra("webviewIP");
        String wellSign = intent.getStringExtra("wellSignData");
        // 将字符转语句格式整理，位一个好看点的格式,并去除最外层分装
        JSONObject correctJson = StringUtil.String2Json(wellSign);
        // Everything the screen needs sits under the "wellSign" key of the intent JSON; the later
        // lookups all read from this inner object.
        wellSignDataJson = ActivityUtil.getJSONFromJson(correctJson, "wellSign");

        items = ActivityUtil.getArrDataFromJson(wellSignDataJson, "items");

        // 历史流程
        String history = ActivityUtil.getDataFromJson(wellSignDataJson, "history");
        // Only the exact value "1" puts the operate toolbar at the top; any other value or a
        // missing key keeps it at the bottom.
        operateLayoutTop = "1".equals(ActivityUtil.getDataFromJson(wellSignDataJson, "operateLayoutLocation"));
        JSONArray signpdfList = ActivityUtil.getArrDataFromJson(wellSignDataJson, "signpdfList");
        // One PDF and no history hide the file and history bar, so less space is reserved. For
        // example one file without history gives 50, two files give 85, and with the toolbar at
        // the top these become 95 and 130.
        if (signpdfList != null && signpdfList.length() == 1 && StringUtil.isEmpty(history)) {
            topMargin = 50;
        } else {
            topMargin = 85;
        }
        if (operateLayoutTop) {
            topMargin = topMargin + 45;
        }

        // operateLayoutTop and topMargin must be set before this call, because initContentView
        // reads both of them to pick the layout and place the floating button.
        super.onHqCreate(savedInstanceState);

        setHQPdfDisplayMargin(0, topMargin, 0, 0);
        // initBaseActivityView must run before initView and initData because it wires the back
        // button; when a saved state exists it restarts the app and exits the process instead.
        initBaseActivityView(savedInstanceState);
        // Cache root on external storage under the app's package folder; the trailing slash lets
        // the per-request folder name be appended by plain string concatenation.
        dir = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/wellsign/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            // Old files in the cache folder are pruned on each launch; any failure is only printed
            // so opening the document still proceeds.
            ActivityUtil.removeFileByTime(7, dir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initView has to run before initData, which writes into the title, history and file views
        // that initView looks up.
        initView();
        initData();

        // The task runs at once and then every 1,500,000 ms, which is 25 minutes, on the Timer
        // thread until onDestroy cancels the timer.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Items without an imagefileId skip the request; after a reset-sign
                // currListItemJson holds only resetSignDownUrl, so the check fails and nothing is
                // sent.
                if (!StringUtil.isNotEmpty(ActivityUtil.getDataFromJson(currListItemJson, "imagefileId"))) {
                    return;
                }
                EMobileTask.doAsync(WellSignVerticalActivity.this, "", "", new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        JSONObject json = OkHttpHelper.getInstance(WellSignVerticalActivity.this)
                                .getAndGetJson(webviewIP + "/api/odoc/hq/getFileMd5?imagefileId=" + currImagefileid);
                        return json;
                    }
                }, new Callback<JSONObject>() {
                    public void onCallback(JSONObject obj) {
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception obj) {
                    }
                });
            }
        }, 0, 1500 * 1000);
    }

    private void initBaseActivityView(Bundle savedInstanceState) {
        // A non-null saved state means the activity is being recreated by the system; the code
        // does not restore it but sends the user back to the welcome screen, closes every tracked
        // activity and ends the process.
        if (savedInstanceState != null) {
            try {
                overridePendingTransition(R.anim.none, R.anim.none);
                SuspensionManager.getInstance().remobeSuspension();
                WeaverUtil.goToWelcomeActivity(this);
                AppClose.getInstance().closeAll();
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The push-left animation only runs on a fresh start; the recreated case above uses the
        // none animation.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        /**
         * 往关闭类方法队列中添加并记录当前进入的最后一个页面
         */
        AppClose.getInstance().add(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        // FLAG_SECURE blocks screenshots and screen recording of this window, and is only applied
        // when the config asks for it and the user has not logged out.
        if (null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
            if (!WeaverApplication.mPref.getBoolean("isLogOut", false)) {
                // activity阻止截屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        // 点击回退按钮处理
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // 有未保存的签批内容时询问是否保存，否则直接关闭
                    showDialogSaveFailed(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initData() {
        // currentInfo is optional; when it is missing or has no name, the current-handler tip row
        // is left as the layout defines it or hidden.
        String currentInfo = ActivityUtil.getDataFromJson(wellSignDataJson, "currentInfo");
        RelativeLayout tip_curr_layout = findViewById(R.id.tip_curr_layout);
        if (StringUtil.isNotEmpty(currentInfo)) {
            // currentInfo 为 JSON 字符串，形如 {"userid":..,"name":..}
            JSONObject json = StringUtil.String2Json(currentInfo);
            String name = ActivityUtil.getDataFromJson(json, "name");
            String curruserid = ActivityUtil.getDataFromJson(json, "userid");
            if (StringUtil.isNotEmpty(name)) {
                tip_curr_layout.setVisibility(View.VISIBLE);
                TextView two = findViewById(R.id.two);
                two.setText(name);
                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the handler's name opens that user's person card on the current
                        // service URL.
                        WeaverUtil.openPersonCard(WellSignVerticalActivity.this,
                                RongContext.getInstance().getCurrentServiceUrl(), curruserid, null);
                    }
                });
            } else {
                tip_curr_layout.setVisibility(View.GONE);
            }
        }
        // signerInfo 为 JSON 字符串，包含 name 和 userid
        String signerInfo = ActivityUtil.getDataFromJson(wellSignDataJson, "signerInfo");
        JSONObject signerInfojson = StringUtil.String2Json(signerInfo);
        name = ActivityUtil.getDataFromJson(signerInfojson, "name");
        userid = ActivityUtil.getDataFromJson(signerInfojson, "userid");
        // Signer name and id are passed to the SDK before any document is opened; the third
        // argument is passed as an empty string.
        setHqSignerInfo(name, userid, "");

        // title
        String title = ActivityUtil.getDataFromJson(wellSignDataJson, "title");
        tv_title.setText(title);
        String defaultSignstr = ActivityUtil.getDataFromJson(wellSignDataJson, "defaultSign");

        // Only the exact string "true" enables the default sign mode; "TRUE", "1" or an empty
        // value leave it off.
        defaultSign = defaultSignstr.equals("true") ? true : false;
        history = ActivityUtil.getDataFromJson(wellSignDataJson, "history");
        llLineThickness = ActivityUtil.getDataFromJson(wellSignDataJson, "LLLineThickness");
        llPathColor = ActivityUtil.getDataFromJson(wellSignDataJson, "LLPathColor");

        // 历史流程
        if (StringUtil.isNotEmpty(history)) {
            history_textview.setVisibility(View.VISIBLE);
            history_textview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With unsaved annotations the user is asked first; the checkbox starts
                    // ticked, so pressing OK without touching it saves before opening the history
                    // page.
                    if (haveUnsavedHQData()) {
                        final String items[] = new String[]{"是否保存批注"};
                        // 默认复选项的状态 ,如果为多个条目，需要创建多个元素
                        final boolean[] checkedItems = new boolean[]{true};
                        AlertDialog.Builder builder = new AlertDialog.Builder(WellSignVerticalActivity.this);
                        builder.setTitle("是否保存");
                        // 监听确定按钮，为true的值 提交
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 如果是true，先保存，然后在提交
                                if (checkedItems[0]) {
                                    operateType = "sign_save";
                                    solidHQFile();
                                }
                                // A relative history path gets webviewIP prefixed and the prefixed
                                // value is stored back into the field, so later clicks do not
                                // prefix it twice; for example "/flow/history" becomes webviewIP +
                                // "/flow/history".
                                if (!history.startsWith("http://") && !history.startsWith("https://")) {
                                    history = webviewIP + history;
                                }
                                Intent webview = new Intent();
                                webview.setClass(WellSignVerticalActivity.this, WebViewActivity.class);
                                webview.putExtra("url", history);
                                startActivity(webview);
                            }
                        });
                        // 为复选框设置监听器
                        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                                if (isChecked) {
                                    checkedItems[0] = true;// 保存为true
                                } else {
                                    checkedItems[0] = false;// 如果没选中设置为false
                                }
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create();
                        builder.show();
                    } else {
                        // With no unsaved annotations, a cached failed upload can still make the
                        // save dialog appear here; isFinish is false, so the screen stays open and
                        // the history page is started straight away.
                        showDialogSaveFailed(false);
                        if (!history.startsWith("http://") && !history.startsWith("https://")) {
                            history = webviewIP + history;
                        }
                        Intent webview = new Intent();
                        webview.setClass(WellSignVerticalActivity.this, WebViewActivity.class);
                        webview.putExtra("url", history);
                        startActivity(webview);
                    }
                }
            });

        } else {
            history_textview.setVisibility(View.GONE);
        }

        final JSONArray signpdfList = ActivityUtil.getArrDataFromJson(wellSignDataJson, "signpdfList");

        toolbarbgcolor = ActivityUtil.getDataFromJson(wellSignDataJson, "toolbarbgcolor");
        try {
            // Color.parseColor throws on an empty or malformed value, for example "" or "#12"; the
            // exception is printed and the toolbar keeps its layout background.
            operate_buttom_layout.setBackgroundColor(Color.parseColor(toolbarbgcolor));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // With no PDF entries the method returns before any download, so the bottom toolbar is
        // never built, because initBottomview only runs once a file is ready.
        if (signpdfList == null || signpdfList.length() == 0) {
            Toast.makeText(this, "pdf下载数据为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // More than one PDF gets a dropdown arrow and a popup list; with exactly one, the arrow
        // and click handler are removed and the whole bar is hidden unless a history link exists.
        if (signpdfList.length() > 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.allfile_more);
            all_file_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            all_file_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAllFilePop(signpdfList);
                }
            });
        } else {
            all_file_textview.setCompoundDrawables(null, null, null, null);
            all_file_textview.setOnClickListener(null);
            if (StringUtil.isEmpty(history)) {
                allfileandhistory_layout.setVisibility(View.GONE);
            }
        }
        try {
            // The first entry is opened with isSwitchPDF false, so initWellSign will call
            // openHQFile rather than switchHQFile.
            currListItemJson = (JSONObject) signpdfList.get(0);
            getFileMd5(currListItemJson, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initBottomview() {
        // Clearing first lets the toolbar be rebuilt after a save or reset-sign without
        // duplicating buttons.
        operate_buttom_layout.removeAllViews();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = null;
            try {
                item = (JSONObject) items.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final View v = getItemView(item);
            if (v != null) {
                // Width 0 with weight 1 gives every button an equal share of the row; for example
                // four items get a quarter each.
                LinearLayout.LayoutParams lpW = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                        1);
                v.setLayoutParams(lpW);
                operate_buttom_layout.addView(v);
            }
        }
    }

    private void initView() {
        all_file_textview = findViewById(R.id.all_file_textview);
        allfileandhistory_layout = findViewById(R.id.allfileandhistory_layout);
        history_textview = findViewById(R.id.history_textview);
        tv_title = findViewById(R.id.tv_title);// maxlines
        operate_buttom_layout = findViewById(R.id.operate_buttom_layout);
    }

    private View getItemView(final JSONObject itemsJson) {
        String name = ActivityUtil.getDataFromJson(itemsJson, "name");
        String image = ActivityUtil.getDataFromJson(itemsJson, "image");// 暂没用到图标地址
        JSONArray subItems = null;
        try {
            // getJSONArray throws when "subItems" is missing or not an array; subItems then stays
            // null and the item becomes a plain action button.
            subItems = itemsJson.getJSONArray("subItems");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String type = ActivityUtil.getDataFromJson(itemsJson, "type");
        String isgray = ActivityUtil.getDataFromJson(itemsJson, "isgray");
        View view = View.inflate(this, R.layout.item_wellsign_buttomoperate, null);
        ImageView wellsign_item_iv = view.findViewById(R.id.wellsign_item_iv);
        TextView wellsign_item_tv = view.findViewById(R.id.wellsign_item_tv);
        wellsign_item_tv.setText(name);
        if (subItems == null) {
            if (type.equals("sign_sign")) {// 客户签字
                wellsign_item_iv.setImageResource(R.drawable.wellsign_sign);
            } else if (type.equals("sign_edit")) {// 笔迹
                wellsign_item_iv.setImageResource(R.drawable.wellsign_edit);
            } else if (type.equals("sign_save")) {// 保存
                // The save button's gray flag is remembered for showDialogSaveFailed, and a gray
                // save button gets the "noSave" tag that makes that dialog skip offering a save.
                saveIsgray = isgray;
                wellsign_item_iv.setImageResource(R.drawable.wellsign_save);
                if (isgray.equals("1")) {
                    view.setTag("noSave");// 代表该按钮防止点击
                    view.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    view.setBackground(null);
                }
            } else if (type.equals("flow_submit")) {// 提交
                wellsign_item_iv.setImageResource(R.drawable.wellsign_flow_submit);
            } else if (type.equals("flow_download")) {// 下载
                wellsign_item_iv.setImageResource(R.drawable.wellsign_download);
            } else if (type.equals("flow_reject")) {// 拒绝
                wellsign_item_iv.setImageResource(R.drawable.wellsign_reject);
            } else if (type.equals("sign_text")) {// 文字
                wellsign_item_iv.setImageResource(R.drawable.wellsign_text);
            } else if (type.equals("sign_picture")) {// 签章
                wellsign_item_iv.setImageResource(R.drawable.wellsign_picture);
            } else if (type.equals("sign_clearall")) {// 全清
                wellsign_item_iv.setImageResource(R.drawable.wellsign_clearall);
            } else if (type.equals("sign_date")) {// 日期
                wellsign_item_iv.setImageResource(R.drawable.wellsign_date);
            } else if (type.equals("sign_undoWrite")) {// 撤消
                wellsign_item_iv.setImageResource(R.drawable.wellsign_undowrite);
            } else if (type.equals("sign_thumbnail")) {// 缩略图
                wellsign_item_iv.setImageResource(R.drawable.wellsign_thumbnail);
            } else if (type.equals("sign_verify")) {// 验签
                wellsign_item_iv.setImageResource(R.drawable.wellsign_verify);
            } else if (type.equals("sign_reundoWrite")) {// 撤消撤消
                wellsign_item_iv.setImageResource(R.drawable.wellsign_reundowrite);
            } else if (type.equals("sign_tempSave")) {// 暂存签批内容
                wellsign_item_iv.setImageResource(R.drawable.wellsign_temp_save);
            } else if (type.equals("resetSign")) {// 重签
                wellsign_item_iv.setImageResource(R.drawable.wellsign_resign);
                if (isgray.equals("1")) {
                    view.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    view.setBackground(null);
                }
            } else {
                // Unknown types keep their label but hide the icon; a click still goes to
                // itemClick, which shows an unsupported-feature toast for them.
                wellsign_item_iv.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(itemsJson);
                }
            });
        } else {
            // A non-empty subItems array becomes a "more" button that opens showMoreItems; an
            // empty one returns null so initBottomview leaves the item out.
            if (subItems.length() != 0) {
                wellsign_item_iv.setImageResource(R.drawable.wellsign_more);
                final JSONArray finalSubItems = subItems;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreItems(finalSubItems);
                    }
                });
            } else {
                view = null;
            }
        }
        return view;
    }

    @SuppressLint("NewApi")
    private void itemClick(JSONObject item) {
        wellSignParams = item.toString();

        String operType = ActivityUtil.getDataFromJson(item, "type");
        operateType = operType;
        String isgray = ActivityUtil.getDataFromJson(item, "isgray");
        // A gray item is blocked before any action; "sign_" types report that the file is already
        // saved and resetSign reports that it is not saved.
        if (isgray.equals("1")) {
            String string = "";
            if (operType.contains("sign_")) {
                string = "当前文件已保存，点击重签清空内容后可再次签批";
            } else if (operType.equals("resetSign")) {
                string = "当前文件未保存，无法重签";
            }
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
            return;
        }
        // Leaving scrawl mode is skipped for "sign_edit", which enters it, and for "sign_save",
        // which only leaves it when its isgray value is "0".
        if (!operType.equals("sign_edit") && !operType.equals("sign_save")) {
            exitHQScrawlMode();
        }
        if (operType.equals("sign_save") && isgray.equals("0")) {
            exitHQScrawlMode();
        }

        // Download opens the shared file screen with the name and local path of the PDF now shown;
        // no save or upload happens.
        if (operType.equals("flow_download")) {
            Intent intent = new Intent();
            intent.setClass(WellSignVerticalActivity.this, FileDownLoadActivity.class);
            intent.putExtra("filename", fileName);
            intent.putExtra("localFilePahtExist", pdfPath);
            startActivity(intent);
        } else if (operType.startsWith("flow_")) {
            // Unsaved annotations are flattened into the PDF first; the signOut callback then sees
            // a "flow_" operateType and uploads with wellsignSave false, which sets the result and
            // closes the screen.
            if (haveUnsavedHQData()) {
                solidHQFile();
            } else {
                String cachFailpathUploadurl = WeaverApplication.mPref.getString(WeaverApplication.application.getBaseUserId() + "_" + currRequestid + "_fail", "");
                if (StringUtil.isNotEmpty(cachFailpathUploadurl)) {
                    String[] split = cachFailpathUploadurl.split("__");
                    uploadSignedDoc(false, split[0]);
                } else {
                    // Nothing to upload, so the item's params are returned with
                    // RESULT_WELLSIGN_SAVED; since operateType starts with "flow_", the
                    // closeHQFile override does not replace that result.
                    LogUtils.writeLog2File("wellsign", "没有签批内容，不进行上传");
                    Intent intent = new Intent();
                    intent.putExtra("params", wellSignParams);
                    setResult(WebViewFragment.RESULT_WELLSIGN_SAVED, intent);
                    closeHQFile();
                }
            }
        } else if (operType.equals("sign_edit")) {// 笔迹
            enterHQScrawlMode();
            findViewById(R.id.ll_edit_hq).setVisibility(View.GONE);
        } else if (operType.equals("sign_sign")) {
            insertHQSign();
        } else if (operType.equals("sign_save")) {
            if (haveUnsavedHQData()) {
                // The current page is remembered so the reload-finish callback can jump back after
                // the saved file is reloaded.
                saveCurrPage = currPage;
                solidHQFile();
            } else {
                String cachFailpathUploadurl = WeaverApplication.mPref.getString(WeaverApplication.application.getBaseUserId() + "_" + currRequestid + "_fail", "");
                if (StringUtil.isNotEmpty(cachFailpathUploadurl)) {
                    String[] split = cachFailpathUploadurl.split("__");
                    // A cached failed upload is retried as a save, so on success the screen stays
                    // open and the toolbar items are refreshed.
                    uploadSignedDoc(true, split[0]);
                } else {
                    Toast.makeText(this, "暂无未保存的内容", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (operType.equals("sign_text")) {
            insertHQText();
        } else if (operType.equals("sign_picture")) {
            insertHQPicFromAlbum();
        } else if (operType.equals("sign_date")) {
            insertHQTimestamp(4, null, null);
        } else if (operType.equals("sign_undoWrite")) {
            undo();
        } else if (operType.equals("sign_thumbnail")) {

            Toast.makeText(this, "右滑收起", Toast.LENGTH_SHORT).show();
            showHQPDFThumbnail();

        } else if (operType.equals("sign_verify")) {
            // 下滑验签收起
            Toast.makeText(this, "下滑收起", Toast.LENGTH_SHORT).show();
            showHQPDFSignInfo();

        } else if (operType.equals("sign_reundoWrite")) {
            redo();
        } else if (operType.equals("sign_tempSave")) {
            // The callback result is posted with runOnUiThread so the toast is shown on the UI
            // thread whichever thread the SDK calls back on.
            archiveHQSignData(new WellSign.HQNormalCallBack() {

                @Override
                public void onFinished(final boolean succsss) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (succsss) {
                                Toast.makeText(WellSignVerticalActivity.this, "暂存笔迹到手机成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WellSignVerticalActivity.this, "暂存笔迹到手机失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }

            });
        } else if (operType.equals("resetSign")) {
            EMobileTask.doAsync(this, null, null, new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    // The reset request uses the request and node ids parsed from the current
                    // upload URL.
                    String resetSignUrl = webviewIP + "/api/odoc/hq/resetSign?requestid=" + currRequestid + "&nodeid=" + currNodeid;
                    return OkHttpHelper.getInstance(WellSignVerticalActivity.this).getAndGetJson(resetSignUrl);
                }

            }, new Callback<JSONObject>() {

                public void onCallback(JSONObject json) {
                    if (json != null) {
                        String api_status = ActivityUtil.getDataFromJson(json, "api_status");
                        // Any api_status other than "1" stops here with a toast, leaving the shown
                        // document and the toolbar unchanged.
                        if (!api_status.equals("1")) {
                            Toast.makeText(WellSignVerticalActivity.this, "获取下载地址失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        getItemsAndRefreshButtomview();
                        String fileDownloadUrl = ActivityUtil.getDataFromJson(json, "fileDownloadUrl");
                        // 针对重签后，会改变他的路径，这里做一下缓存处理
                        JSONObject tempJson = new JSONObject();
                        try {
                            tempJson.put("resetSignDownUrl", fileDownloadUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        currListItemJson = tempJson;
                        getFileMd5(tempJson, false);
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                }
            }, false, true);
        } else {
            Toast.makeText(this, "暂不支持此功能", Toast.LENGTH_SHORT).show();
        }
    }

    private void showAllFilePop(JSONArray signpdfList) {
        // Each open builds a fresh popup so the highlighted row matches the file shown at that
        // moment.
        if (pdfListPop != null) {
            pdfListPop = null;
        }
        View contentView = View.inflate(this, R.layout.allfile_pop_layout, null);
        pdfListPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pdfListPop.setOutsideTouchable(false);
        LinearLayout allfile_layout = contentView.findViewById(R.id.allfile_layout);
        // The current file is matched by file name, so choosing the entry already shown only
        // closes the popup without reloading.
        final String selectedText = all_file_textview.getText().toString();
        for (int i = 0; i < signpdfList.length(); i++) {
            try {
                final JSONObject signpdfListItemJson = (JSONObject) signpdfList.get(i);
                final String fileName = ActivityUtil.getDataFromJson(signpdfListItemJson, "fileName");
                View item = View.inflate(this, R.layout.item_allfile_pop_text, null);
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (selectedText.equals(fileName)) {
                            if (null != pdfListPop && pdfListPop.isShowing()) {
                                pdfListPop.dismiss();
                            }
                            return;
                        }

                        if (haveUnsavedHQData()) {
                            final String items[] = new String[]{"是否保存批注"};
                            // 默认复选项的状态 ,如果为多个条目，需要创建多个元素
                            final boolean[] checkedItems = new boolean[]{true};
                            AlertDialog.Builder builder = new AlertDialog.Builder(WellSignVerticalActivity.this);
                            builder.setTitle("是否保存");
                            // 监听确定按钮，为true的值 提交
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (null != pdfListPop && pdfListPop.isShowing()) {
                                        pdfListPop.dismiss();
                                    }

                                    // 如果是true，先保存，然后在提交
                                    if (checkedItems[0]) {
                                        operateType = "sign_save";
                                        fromDialogSave = true;
                                        signpdfListItemJsonFromDialog = signpdfListItemJson;
                                        solidHQFile();
                                    } else {
                                        currListItemJson = signpdfListItemJson;
                                        getFileMd5(signpdfListItemJson, true);
                                    }
                                }
                            });

                            // 为复选框设置监听器
                            builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                                    if (isChecked) {
                                        checkedItems[0] = true;// 保存为true
                                    } else {
                                        checkedItems[0] = false;// 如果没选中设置为false
                                    }
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.create();
                            builder.show();
                        } else {
                            if (null != pdfListPop && pdfListPop.isShowing()) {
                                pdfListPop.dismiss();
                            }
                            // A cached failed upload is retried before switching; the switch then
                            // happens from uploadSignedDoc's success path, and on another failure
                            // the current document stays open.
                            String cachFailpathUploadurl = WeaverApplication.mPref.getString(WeaverApplication.application.getBaseUserId() + "_" + currRequestid + "_fail", "");
                            if (StringUtil.isNotEmpty(cachFailpathUploadurl)) {
                                String[] split = cachFailpathUploadurl.split("__");
                                // 先上传缓存的上传失败的文件，成功后再切换文档
                                operateType = "sign_save";
                                fromDialogSave = true;
                                signpdfListItemJsonFromDialog = signpdfListItemJson;
                                uploadSignedDoc(true, split[0]);

                            } else {
                                currListItemJson = signpdfListItemJson;
                                getFileMd5(signpdfListItemJson, true);
                            }
                        }

                    }
                });

                TextView all_file_textview_pop = item.findViewById(R.id.all_file_textview_pop);
                if (selectedText.equals(fileName)) {
                    all_file_textview_pop.setBackgroundColor(Color.parseColor("#E9F8FF"));
                }
                all_file_textview_pop.setText(fileName);
                allfile_layout.addView(item);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        pdfListPop.showAsDropDown(allfileandhistory_layout);
    }

    private void getFileMd5(final JSONObject signpdfListItemJson, final boolean isSwitchPDF) {
        // Only a non-empty upload URL replaces the stored one, so a reset-sign item without one
        // keeps the previous upload target.
        String itemUploadUrl = ActivityUtil.getDataFromJson(signpdfListItemJson, "fileUploadUrl");
        if (StringUtil.isNotEmpty(itemUploadUrl)) {
            fileUploadUrl = itemUploadUrl;
        }
        // The ids come from the query string. For example
        // "...?requestid=12&imagefileid=34&nodeid=5" splits on "&", and each part's text after "="
        // gives 12, 34 and 5; parts without these names leave the stored ids unchanged.
        String[] split = itemUploadUrl.split("&");
        for (int i = 0; i < split.length; i++) {
            String string = split[i];
            if (string.contains("requestid")) {
                currRequestid = string.split("=")[1];
            }
            if (string.contains("imagefileid")) {
                currImagefileid = string.split("=")[1];
            }
            if (string.contains("nodeid")) {
                currNodeid = string.split("=")[1];
            }
        }

        // Without an imagefileId there is no MD5 to compare, so the file is downloaded with an
        // empty server MD5.
        if (!StringUtil.isNotEmpty(ActivityUtil.getDataFromJson(signpdfListItemJson, "imagefileId"))) {
            downloadPdf(signpdfListItemJson, isSwitchPDF, "");
            return;
        }
        EMobileTask.doAsync(this, "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject json = OkHttpHelper.getInstance(WellSignVerticalActivity.this)
                        .postAndGetJson(webviewIP + "/api/odoc/hq/getFileMd5?imagefileId=" + currImagefileid);
                return json;
            }

            // 请求文档md5值，如果服务器获取的值和本地算出来的md5相等就打开pdf
        }, new Callback<JSONObject>() {
            public void onCallback(JSONObject obj) {
                String fileMd5 = ActivityUtil.getDataFromJson(obj, "fileMd5");
                // An empty MD5 in the reply shows the server's msg and stops, so no download
                // starts; a request exception instead downloads without a check.
                if (StringUtil.isNotEmpty(fileMd5)) {
                    downloadPdf(signpdfListItemJson, isSwitchPDF, fileMd5);
                } else {
                    String msg = ActivityUtil.getDataFromJson(obj, "msg");
                    Toast.makeText(WellSignVerticalActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                LogUtils.writeLog2File("wellsignGetServerMd5Exception", e.toString());
                downloadPdf(signpdfListItemJson, isSwitchPDF, "");
            }
        });
    }

    private void downloadPdf(JSONObject signpdfListItemJson, boolean isSwitchPDF, String serverMd5) {
        // The normal branch takes the name and URLs from the list item; the reset branch keeps the
        // current name and ids and forces isSwitchPDF true so the SDK swaps the open document.
        if (StringUtil.isEmpty(ActivityUtil.getDataFromJson(signpdfListItemJson, "resetSignDownUrl"))) {
            fileName = ActivityUtil.getDataFromJson(signpdfListItemJson, "fileName");
            all_file_textview.setText(fileName);
            fileDownloadUrl = ActivityUtil.getDataFromJson(signpdfListItemJson, "fileDownloadUrl");
            // Relative URLs get webviewIP prefixed; absolute http or https URLs are used as given.
            if (!fileDownloadUrl.startsWith("http://") && !fileDownloadUrl.startsWith("https://")) {
                fileDownloadUrl = webviewIP + fileDownloadUrl;
            }
            fileUploadUrl = ActivityUtil.getDataFromJson(signpdfListItemJson, "fileUploadUrl");
            if (!fileUploadUrl.startsWith("http://") && !fileUploadUrl.startsWith("https://")) {
                fileUploadUrl = webviewIP + fileUploadUrl;
            }
            // The ids are parsed again from the now absolute upload URL so the cache folder below
            // matches this item.
            String[] split = fileUploadUrl.split("&");
            for (int i2 = 0; i2 < split.length; i2++) {
                String string = split[i2];
                if (string.contains("requestid")) {
                    currRequestid = string.split("=")[1];
                }
                if (string.contains("imagefileid")) {
                    currImagefileid = string.split("=")[1];
                }
                if (string.contains("nodeid")) {
                    currNodeid = string.split("=")[1];
                }

            }
        } else {
            // 重签后删除本地旧文件，从重签返回的地址重新下载
            File destFile = new File(dir + WeaverApplication.application.getBaseUserId() + "_" + currRequestid + "_" + currImagefileid + "/");
            if (!destFile.exists()) {
                destFile.mkdirs();
            }
            File filePath = new File(destFile, fileName);
            if (filePath.exists()) {
                filePath.delete();
            }
            // The reset download path is always treated as relative to webviewIP.
            fileDownloadUrl = webviewIP + ActivityUtil.getDataFromJson(signpdfListItemJson, "resetSignDownUrl");
            isSwitchPDF = true;
        }
        // Each file gets its own folder, for example dir + "u1_12_34/" + fileName for user u1,
        // request 12 and image file 34.
        File destFile = new File(dir + WeaverApplication.application.getBaseUserId() + "_" + currRequestid + "_" + currImagefileid + "/");
        if (!destFile.exists()) {
            destFile.mkdirs();
        }
        File filePath = new File(destFile, fileName);
        if (filePath.exists()) {
            String fileMD5 = ActivityUtil.getFileMD5(filePath);
            // A cached copy is reused only when the server sent a non-empty MD5 equal to the local
            // file's MD5; otherwise the file is downloaded again over it.
            if (StringUtil.isNotEmpty(serverMd5) && serverMd5.equals(fileMD5)) {
                pdfPath = filePath.getPath();
                initBottomview();
                initWellSign(isSwitchPDF);
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                return;
            }
        } else {
            try {
                // If the empty target file cannot be created, a generated name with the last known
                // extension is used instead.
                filePath.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                fileName = StringUtil.getUid() + "." + extensionNotPoint;
                filePath = new File(destFile, fileName);
            }
        }
        // Clearing the dialog lets the first size callback of this download create a new one,
        // small or large-file, for it.
        loadingDialog = null;
        currProgress = 0;
        final File targetFile = filePath;
        final boolean finalIsSwitchPDF = isSwitchPDF;

        // The task is kept so onHqDestroy can cancel a download that is still running when the
        // screen goes away.
        asyncTask = EMobileTask.doAsyncReturnAsyTask(this, null, null, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                try {
                    try {
                        // The extension is the text after the first dot, for example "report.pdf"
                        // gives "pdf"; a name without a dot throws and falls back to "pdf".
                        extensionNotPoint = fileName.split("\\.")[1];
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        extensionNotPoint = "pdf";
                    }
                    extension = "." + extensionNotPoint;
                    OkHttpHelper.getInstance(WellSignVerticalActivity.this).downLoadFile(fileDownloadUrl, targetFile, new SizeDownLoadListener() {

                        @Override
                        public void success(Object obj) {
                            // When the listener returns JSON, the name and path it reports replace
                            // the local target; with null the target file is used.
                            if (null != obj) {
                                JSONObject json = (JSONObject) obj;
                                fileName = ActivityUtil.getDataFromJson(json, "filename");
                                extension = ActivityUtil.getFileExtension(fileName);

                                try {
                                    extensionNotPoint = extension.replace(".", "");
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }

                                pdfPath = ActivityUtil.getDataFromJson(json, "filepath");
                            } else {
                                pdfPath = targetFile.getPath();
                            }
                            File file = new File(pdfPath);
                            String fileMD5 = ActivityUtil.getFileMD5(file);
                            // An MD5 mismatch deletes the download, shows a centered toast and
                            // closes the screen; an empty server MD5 skips the check and the file
                            // is opened.
                            if (StringUtil.isNotEmpty(serverMd5) && !serverMd5.equals(fileMD5)) {
                                try {
                                    file.delete();
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Toast toast = Toast.makeText(WellSignVerticalActivity.this, "网络不稳定，请重新打开", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                finish();
                            } else {
                                // Toolbar setup and SDK opening touch views, so they are posted to
                                // the UI thread from the download callback.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        initBottomview();
                                        initWellSign(finalIsSwitchPDF);
                                    }
                                });
                            }
                        }

                        @Override
                        public void failed(Exception e) {
                            // Download failures are logged with the URL and sent as what 101,
                            // which dismisses the dialog and shows a network toast.
                            LogUtils.writeLog2File("attachmentlog1", fileDownloadUrl + "\n" + e.toString() + "\n" + e.getMessage());
                            Message msg = new Message();
                            msg.obj = e.toString() + "\n" + e.getMessage();
                            msg.what = 101;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onDownLoading(long downloadProgress) {
                            Message msg = new Message();
                            msg.arg1 = (int) downloadProgress;
                            msg.what = 100;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onDownLoading(float progress, float total) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the first size report creates a dialog; later reports
                                    // return here because loadingDialog is already set.
                                    if (loadingDialog != null) {
                                        return;
                                    }
                                    int maxFileSizeLength = -1;
                                    if (StringUtil.isNotEmpty(WeaverApplication.config.wellsign_bigFile_length)) {
                                        try {
                                            maxFileSizeLength = Integer.parseInt(WeaverApplication.config.wellsign_bigFile_length);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The configured limit is in KB and multiplied by 1024. For
                                    // example "2048" gives 2,097,152 bytes, so a 3 MB file gets
                                    // the progress dialog; an unset or unparsable limit stays -1
                                    // and always uses the plain spinner.
                                    if ((maxFileSizeLength > -1) && total > (maxFileSizeLength * 1024)) {// 配置中单位为K,就*1024
                                        loadingDialog = ActivityUtil.createProgressLoadingDialog(WellSignVerticalActivity.this, "", "文件较大打开速度会比较慢，请耐心等候");
                                        if (loadingDialog != null) {
                                            loadingDialog.show();
                                        }
                                        currProgress = 0;
                                    } else {
                                        loadingDialog = ActivityUtil.createLoadingDialog(WellSignVerticalActivity.this, "");
                                        if (loadingDialog != null) {
                                            loadingDialog.show();
                                        }
                                    }
                                }
                            });

                        }
                    });

                } catch (Exception e) {
                    LogUtils.writeLog2File("attachmentlog2", fileDownloadUrl + "\n" + e.toString() + "\n" + e.getMessage());
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = e.toString() + "\n" + e.getMessage();
                    handler.sendMessage(msg);
                }
                try {
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

        }, new Callback<Boolean>() {

            @Override
            public void onCallback(Boolean obj) {
                try {
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                try {
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                ExceptionWorkAndToast.ExceptionToast(WellSignVerticalActivity.this, e);
            }
        });
    }

    private void initWellSign(boolean isSwitchPDF) {

        // The SDK is initialised with a key stored under the current server and user plus
        // "_syscid", and with Constants.wellSignKey; return code 0 is the only accepted result.
        String synKey = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_syscid", "");
        ReturnResult returnResult = WellSign.initializeSNKeyOEM2(this, synKey, Constants.wellSignKey);

        int pen_position = wellSignPre.getInt("pen_position", 0);// 笔迹粗细
        int pen_color = wellSignPre.getInt("pen_color", 0);// 笔迹颜色

        if (returnResult.getReturnCode() == 0) {
            Log.e("process", "打开软件");
            // A switch replaces the document already loaded in the SDK view; the first open uses
            // openHQFile with mode 2, and its exceptions are only printed.
            if (isSwitchPDF) {
                switchHQFile(pdfPath);
            } else {
                try {
                    openHQFile(pdfPath, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setHQCallBack(new SignVerticalCallBack() {

                @Override
                public void signOut(boolean success, int currentPageNum) {// 点击签批保存后的回调
                    Log.e("success", "success" + success + "   " + currentPageNum);
                    if (success) {
                        // After a successful save in the SDK, "sign_save" hides the screen mask
                        // and uploads while staying on the page; any other operateType uploads and
                        // closes with a result.
                        if (operateType.equals("sign_save")) {
                            ((ImageView) findViewById(R.id.iv_screen_mask)).setVisibility(View.GONE);
                            uploadSignedDoc(true, pdfPath);
                        } else {
                            uploadSignedDoc(false, pdfPath);
                        }
                    }
                }
            });
            setHQPageIndexChangedListener(new SignVerticalViewActivity.HQPageIndexChangedCallback() {

                @Override
                public void onPageIndexChanged(int pageIndex) {
                    // The current page is tracked so a save can restore it after the reload.
                    currPage = pageIndex;
                }
            });
            setHQReloadFinishCallBack(new WellSign.HQNormalCallBack() {
                @Override
                public void onFinished(boolean falg) {
                    if (saveCurrPage >= 0) {
                        try {
                            // The jump waits 500 ms for the reloaded document, then clears
                            // saveCurrPage so later reloads do not jump again.
                            Thread.sleep(500);
                            jumpToPage(saveCurrPage);
                            saveCurrPage = -1;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Server thickness applies only when no pen thickness was saved locally. Values under
            // 1 become 3 and over 11 become 11, for example "0" gives 3 and "15" gives 11; an
            // unparsable value keeps 3.
            if (pen_position == 0) {
                int llLineThickness2 = 3;
                try {
                    llLineThickness2 = Integer.parseInt(llLineThickness);
                    if (llLineThickness2 < 1) {
                        llLineThickness2 = 3;
                    } else if (llLineThickness2 > 11) {
                        llLineThickness2 = 11;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setHQPenThikcness(llLineThickness2);
            }
            // Server color applies only when no pen color was saved locally; anything outside 0 to
            // 10 or unparsable becomes 0, for example "12" gives 0.
            if (pen_color == 0) {
                int llPathColor2 = 0;
                try {
                    llPathColor2 = Integer.parseInt(llPathColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (llPathColor2 < 0 || llPathColor2 > 10) {
                    llPathColor2 = 0;
                }
                setHQPenColor(llPathColor2);
            }
            // Default sign mode opens the document straight into scrawl mode.
            if (defaultSign) {
                enterHQScrawlMode();
                hasEnterSign = true;
            } else {
                hasEnterSign = false;
            }
            showHQTimeStempToolBar();
            findViewById(R.id.to_top).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    jumpToPage(0);

                }
            });
        } else {
            // A failed SDK key check shows a long toast and closes the screen, so no document is
            // shown.
            Toast.makeText(this, "好签授权码校验失败", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Layout 1 has the operate toolbar at the top and layout 2 at the bottom, matching the 45
        // dp added to topMargin in onHqCreate.
        if (operateLayoutTop) {
            setHqContentView(R.layout.activity_sign_vertical_view_emobile1, lp);
        } else {
            setHqContentView(R.layout.activity_sign_vertical_view_emobile2, lp);
        }

        View headLayout = findViewById(R.id.head_layout);
        if (null != headLayout) {
            TextView backTV = headLayout.findViewById(R.id.back_text);
            if (null != backTV) {
                backTV.setText(LanguageUtil.getText(this, "return_back"));
            }
        }

        // A status bar view is only created on Lollipop and newer; on older versions statusBarView
        // stays null when passed to setViewColor.
        if (canUseStatueBar()) {
            statusBarView = createStatusBar();
        }
        TopMenuManager.getManager().setViewColor(this, headLayout, statusBarView,
                (TextView) findViewById(R.id.tv_title), (LeftArrowView) findViewById(R.id.back_image));

        // The done button leaves scrawl mode and hides the edit panel, the same two steps as
        // choosing "sign_edit" in reverse.
        findViewById(R.id.iv_done_wellsign).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitHQScrawlMode();
                findViewById(R.id.ll_edit_hq).setVisibility(View.GONE);
            }
        });

        tv_send_hq = ((TextView) findViewById(R.id.tv_send_hq));

        FloatButton backtoFlowXuanfu = findViewById(R.id.backto_flow_xuanfu);
        backtoFlowXuanfu.setScreenWidth(width);
        backtoFlowXuanfu.setScreenHeight(height);
        // The floating button's top bound is the PDF top margin converted from dp to pixels; its
        // click goes through the same save check as the back button.
        backtoFlowXuanfu.setTopMagin(ActivityUtil.dip2px(this, topMargin));
        backtoFlowXuanfu.setBottomMagin(310);
        backtoFlowXuanfu.setyCorrection(70);
        backtoFlowXuanfu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    showDialogSaveFailed(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

	}
	private void showMoreItems(JSONArray subItemsJson) {
		if (subItemsJson==null||subItemsJson.length()==0) {
			return;
		}
		try{
			IosDialog iosDialog = new IosDialog(this);
			List<SheetItem> SheetMyItems = new ArrayList<SheetItem>();
			for (int i = 0; i < subItemsJson.length();i++){
				JSONObject json = subItemsJson.getJSONObject(i);
				String name = ActivityUtil.getDataFromJson(json, "name");
				// Each sheet entry carries its index, so the chosen position maps straight back to
				// subItemsJson and goes through itemClick with the same gray and save rules as a
				// toolbar button.
				SheetMyItems.add(new SheetItem(name, null, i));
			}
			iosDialog.setCancleListerner(new IosDialog.OnClickCancleListener() {
				@Override
				public void cancle() {

				}
			});
			iosDialog.setSheetItems(SheetMyItems, new OnSheetMyItemClickListner() {
				@Override
				public void onClickItem(int which) {
					try {
						itemClick(subItemsJson.getJSONObject(which));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			iosDialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void closeHQFile() {
		/**
		 * 非流程、非保存操作后退出时，把文档路径和参数返回给调用方
		 */
		if (StringUtil.isNotEmpty(operateType) && !operateType.startsWith("flow_") && !operateType.equals("sign_save")) {
			// After a last action that was neither a flow step nor a save, 9013 returns the local
			// path, params and upload URL, set before super.closeHQFile finishes the screen. When no
			// action was taken, no result is set here.
			Intent intent = new Intent();
			intent.putExtra("path", pdfPath);
			intent.putExtra("params", wellSignParams);
			intent.putExtra("fileUploadUrl", fileUploadUrl);
			setResult(WebViewFragment.RESULT_WELLSIGN_SIGNED, intent);
		}
		super.closeHQFile();
	}

	@Override
	protected void onHqDestroy() {
		try {
			// Base teardown errors are only printed so that the download task below is still
			// cancelled.
			super.onHqDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != asyncTask) {
			// Cancelling with true interrupts a download that is still running.
			asyncTask.cancel(true);
		}
		asyncTask = null;
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != timer) {
			// Cancelling the timer stops the periodic MD5 request once the screen is destroyed.
			timer.cancel();
			timer = null;
		}
    }

    public boolean canUseStatueBar() {
        // Status bar coloring is only done from Lollipop on; older versions return false.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        return true;
    }

    private View createStatusBar() {
        View statusBarView = new View(this);
        // Height comes from the system status bar dimension; getStatusHeight returns 0 when that
        // resource is not found.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight());
        statusBarView.setBackgroundColor(Color.parseColor("#497EFF"));
        statusBarView.setLayoutParams(params);

        return statusBarView;
    }

    public int getStatusHeight() {
        int result = 0;

        // The system "status_bar_height" dimension is looked up by name; an id of 0 means it was
        // not found and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed and routed through the save check, which closes the
            // screen itself when appropriate.
            showDialogSaveFailed(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialogSaveFailed(final boolean isFinish) {
        // 当按钮是灰色时，内容不允许修改。保存灰色，不显示对话框
        boolean canSave = true;
        // Any toolbar button tagged "noSave", the gray save button, means the document cannot be
        // changed, so no save is offered.
        int childCount = operate_buttom_layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = operate_buttom_layout.getChildAt(i);
            if (childAt.getTag() != null) {
                if (childAt.getTag().equals("noSave")) {
                    canSave = false;
                    break;
                }
            }
        }

        final String cachFailpathUploadurl = WeaverApplication.mPref.getString(WeaverApplication.application.getBaseUserId()
                + "_" + currRequestid + "_fail", "");

        // The dialog appears only when a failed upload is cached or annotations are unsaved, and
        // saving is allowed; otherwise the screen closes at once when isFinish is true.
        if ((StringUtil.isNotEmpty(cachFailpathUploadurl) || haveUnsavedHQData()) && canSave) {
            final String items[] = new String[]{"是否保存"};
            // 默认复选项的状态 ,如果为多个条目，需要创建多个元素
            final boolean[] checkedItems = new boolean[]{true};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("有未保存签批内容");
            // 监听确定按钮，为true的值 提交
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 如果是true，先保存，然后在提交
                    if (checkedItems[0]) {

                        // A cached failed upload is re-sent instead of flattening again; the
                        // screen stays open either way, and a successful save upload refreshes the
                        // toolbar.
                        if (StringUtil.isNotEmpty(cachFailpathUploadurl)) {
                            String[] split = cachFailpathUploadurl.split("__");
                            // 重新上传缓存的上传失败的文件
                            uploadSignedDoc(true, split[0]);

                        } else {
                            operateType = "sign_save";
                            // Scrawl mode is left before flattening only when the save button is
                            // enabled, matching itemClick's rule for "sign_save".
                            if (StringUtil.isNotEmpty(saveIsgray) && saveIsgray.equals("0")) {
                                exitHQScrawlMode();
                            }
                            solidHQFile();

                        }
                    } else {
                        // Declining the save clears the cached failed upload, so that file is not
                        // offered for retry again.
                        WeaverApplication.mPref.edit().putString(WeaverApplication.application.getBaseUserId() + "_" + currRequestid + "_fail", "").commit();
                        if (isFinish) {
                            closeHQFile();
                        }
                    }
                }
            });
            // 为复选框设置监听器
            builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                    if (isChecked) {
                        checkedItems[0] = true;// 保存为true
                    } else {
                        checkedItems[0] = false;// 如果没选中设置为false
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create();
            builder.show();
        } else {
            // With nothing to save, isFinish decides whether the screen closes; the history path
            // passes false.
            if (isFinish) {
                closeHQFile();
            }
        }
    }

	private void getItemsAndRefreshButtomview() {
		// The items request is only sent when the launch data's JSON text contains "resetSign"
		// anywhere, as a key or a value.
		if (!wellSignDataJson.toString().contains("resetSign")) {
			return;
		}
		// 获取重签后的items
		EMobileTask.doAsync(this, null, null, new Callable<JSONObject>() {

			@Override
			public JSONObject call() throws Exception {
				String itemsUrl = webviewIP + "/api/odoc/hq/getSealDocItems?requestid=" + currRequestid + "&nodeid=" + currNodeid;
				return OkHttpHelper.getInstance(WellSignVerticalActivity.this).getAndGetJson(itemsUrl);
			}
		}, new Callback<JSONObject>() {
			public void onCallback(JSONObject itemsJSON) {
				if (itemsJSON != null) {
					String api_status = ActivityUtil.getDataFromJson(itemsJSON, "api_status");
					// Any status other than "1" is shown with the status value and leaves the
					// current buttons in place.
					if (!api_status.equals("1")) {
						Toast.makeText(WellSignVerticalActivity.this, "获取签批数据失败" + api_status, Toast.LENGTH_SHORT).show();
						return;
					}
					items = ActivityUtil.getArrDataFromJson(itemsJSON, "items");
					// An empty or missing items list keeps the old toolbar, since rebuilding from
					// it would remove every button.
					if (items != null && items.length() != 0) {
						initBottomview();
					}
				}
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {
			}
		}, false, true);
	}

    /**
     * 调取上传接口，上传临时文件
     *
     * @param uploadPath
     */
    private void uploadSignedDoc(final boolean wellsignSave, final String uploadPath) {
        LogUtils.writeLog2File("wellsign", "开始上传");
        // The upload runs in a background task with the "正在上传" progress text; its result and
        // errors come back through the listener and the exception callback below.
        EMobileTask.doAsyncReturnAsyTask(this, null, "正在上传", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                OkHttpHelper.getInstance(WellSignVerticalActivity.this).uploadFileWeaverUrl(fileUploadUrl, new File(uploadPath),
                        new DownLoadListener() {
                            @Override
                            public void success(final Object result) {
                                try {
                                    JSONObject resultJson;
                                    // The last clicked item's JSON is the base of the returned
                                    // result when present; otherwise the server reply is used and
                                    // extended in place.
                                    if (StringUtil.isNotEmpty(wellSignParams)) {
                                        resultJson = StringUtil.String2Json(wellSignParams);
                                    } else {
                                        resultJson = (JSONObject) result;
                                    }
                                    resultJson.put("errCode", 0);
                                    resultJson.put("errMsg", "");
                                    resultJson.put("officeSign", "ok");
                                    try {
                                        // Both ids are converted to integers with 0 as the
                                        // default, for example "123" gives 123 and "" or "abc"
                                        // give 0.
                                        resultJson.put("imagefileId", NumberUtils.toInt(ActivityUtil.getDataFromJson(resultJson, "imagefileId"), 0));
                                        resultJson.put("docId", NumberUtils.toInt(ActivityUtil.getDataFromJson(resultJson, "docId"), 0));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    resultJson.put("clientType", "Android");
                                    final JSONObject finalJson = resultJson;
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Success is judged from the server reply's
                                            // api_status, not from the result object being built.
                                            String api_status = ActivityUtil.getDataFromJson((JSONObject) result,
                                                    "api_status");
                                            if (!api_status.equals("1")) {
                                                Toast.makeText(WellSignVerticalActivity.this, "签批文件上传失败,api_status:" + api_status,
                                                        Toast.LENGTH_SHORT).show();
                                                // 上传失败，缓存文件路径和上传地址以便重新上传
                                                WeaverApplication.mPref.edit().putString(WeaverApplication.application.getBaseUserId() + "_" + currRequestid + "_fail", uploadPath + "__" + fileUploadUrl).commit();
                                            } else {// 上传成功，清除失败缓存；流程操作时结束当前页面，否则重新获取items并刷新按钮
                                                // Any successful upload clears the cached failure,
                                                // so back and flow paths stop offering a retry for
                                                // this request.
                                                WeaverApplication.mPref.edit().putString(WeaverApplication.application.getBaseUserId() + "_" + currRequestid + "_fail", "").commit();
                                                if (wellsignSave) {
                                                    // A save started by a file switch opens the parked
                                                    // item instead of showing the saved toast; both
                                                    // cases then refresh the toolbar.
                                                    if (fromDialogSave) {
                                                        fromDialogSave = false;
                                                        currListItemJson = signpdfListItemJsonFromDialog;
                                                        getFileMd5(signpdfListItemJsonFromDialog, true);
                                                    } else {
                                                        Toast.makeText(WeaverApplication.application, "保存成功", Toast.LENGTH_SHORT).show();
                                                    }
                                                    getItemsAndRefreshButtomview();
                                                } else {
                                                    // A non-save upload, a flow action, returns the
                                                    // built JSON with RESULT_WELLSIGN_SAVED and closes;
                                                    // operateType starts with "flow_", so closeHQFile
                                                    // keeps this result.
                                                    Intent intent = new Intent();
                                                    intent.putExtra("params", finalJson.toString());
                                                    setResult(WebViewFragment.RESULT_WELLSIGN_SAVED, intent);
                                                    closeHQFile();
                                                }
                                            }
                                            LogUtils.writeLog2File("wellsign", "上传成功");
                                        }
                                    });

                                } catch (Exception e) {
                                    LogUtils.writeLog2File("wellsign", "上传成功后处理异常：" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failed(Exception e) {
                                LogUtils.writeLog2File("wellsign", "上传失败：" + e.getMessage());
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(WellSignVerticalActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
                                        // A transport failure caches "path__uploadUrl" under
                                        // userId_requestid_fail, the same key and format that the
                                        // retry paths split on "__".
                                        WeaverApplication.mPref.edit().putString(WeaverApplication.application.getBaseUserId() + "_" + currRequestid + "_fail", uploadPath + "__" + fileUploadUrl).commit();
                                    }
                                });
                            }

                            @Override
                            public void onDownLoading(long downloadProgress) {

                            }
                        }, null, null);
                return null;
            }
        }, new Callback<Object>() {

            @Override
            public void onCallback(Object obj) {
            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception e) {

                LogUtils.writeLog2File("wellsign", "上传异常：" + e.getMessage());
                Toast.makeText(WellSignVerticalActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
                // An exception thrown by the upload task is cached the same way, so the next save,
                // back or flow action can retry it.
                WeaverApplication.mPref.edit().putString(WeaverApplication.application.getBaseUserId() + "_" + currRequestid + "_fail", uploadPath + "__" + fileUploadUrl).commit();
            }
        }, true, true);
    }

    /**
     * Camera and file-provider hooks of the base class are overridden with empty bodies here.
     */
    @Override
    protected void getCameraFunction() {

    }

    @Override
    protected void releaseCameraFunction() {

    }

    @Override
    protected void initFileProvider() {

    }
}
