/*
 * Shows one file attachment: it works out a file name and extension from the launching intent,
 * then either opens a local path given in the extras or downloads the URL into an app storage
 * folder, and hands the file to a viewer chosen by extension, edit flag and global config. The
 * download runs in a background task whose listener posts progress and failures to the handler and
 * switches to the UI thread to show the file. The fields path, fileName, extension and
 * extensionNotPoint are shared by the openers and may be replaced by the download result. Viewers
 * include an embedded TBS reader, a picture activity, system print, external office, OFD and cebx
 * apps, a WPS service bound over AIDL on a worker thread, and a generic ACTION_VIEW intent.
 * Editors report back through onActivityResult, broadcast receivers or onRestart, which set result
 * code 5566, mostly with an "officePath" extra, and finish.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.print.PrintManager;
import android.support.v4.content.FileProvider;
import android.support.v4.print.PrintHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.wps.moffice.service.OfficeService;
import cn.wps.moffice.service.doc.Document;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.kinggrid.iappoffice.IAppOffice;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.TbsReaderView;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IosDialog;
import com.zalmevel.platform.widget.WaterRelativeLayout;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.model.SheetItem;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.ShowSinglePictureActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.FileType;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 文件下载界面
 **/
public class FileDownLoadActivity extends BaseActivity implements TbsReaderView.ReaderCallback {
    /**
     * Local file the openers act on. It is set from the "localFilePahtExist" extra, or after a
     * download from the JSON "filepath" or the created file, so it stays null until one of these
     * happens.
     */
    private String path;
    private RelativeLayout rl_rootview;
    private TbsReaderView tbsReaderView;
    private ImageView iv_file_icon;
    private TextView tv_file_name;
    private TextView tv_title;
    private TextView print_text;
    private ImageView iv_right;
    private View load_failed_layout;
    TextView load_failed_tip;
    /**
     * WeChat API handle registered in onCreate; it stays null if createWXAPI throws, and only
     * ShareFileToWeiXin uses it.
     */
    private IWXAPI iwxapi;
    private RelativeLayout loading;
    /**
     * Prefix of the progress text; the handler appends the percentage, giving the prefix followed
     * by " 45%".
     */
    private String loadingStr = LanguageUtil.getText(this, "downloading");// 下载资料...
    /**
     * Edit flag from the "isEdit" extra. It selects the editing branches in openFile and the
     * download folder, hides the open-with-others button, and decides whether external editors
     * report a result.
     */
    private boolean isEdit;
    /**
     * Handle of the running download task, cancelled in onDestroy.
     */
    private AsyncTask asyncTask;
    /**
     * Highest percentage shown so far. The handler never lowers it, and the retry button resets it
     * to 0 before a new download.
     */
    private int currProgress;
    /**
     * Display and storage name. It is built in onCreate from several sources, may become a uid in
     * downloadfile, and is replaced by the JSON "filename" when the download listener receives
     * one.
     */
    private String fileName;
    private TextView load_again;
    private TextView loading_text;
    private int orientationState = 1;// 0 为 横向 1为纵向
    private String downLoadHeaders;// 请求下载文件的header
    private ImageView load_failed_img;
    private ImageView load_failed_img2;
    private String url;
    /**
     * Set by the read-only WPS path; the request 226 branch of onActivityResult copies it into the
     * result.
     */
    private boolean isOpenByWPS;
    private String extension;// 文件的拓展名
    private String extensionNotPoint;// 不带点的拓展名
    private String fileid;// 文件id
    private int isPrintType;/* 2：打印图片
                               3：打印pdf
                               其他：普通打开文件*/
    private boolean jsapiEditFile; //js通道编辑文件时为true；
    /**
     * Set once the storage permission callback grants access for an ofd file, so that the
     * re-entered downloadfile skips the request and starts the task.
     */
    private boolean ofdPermissionGranted;
    /**
     * Order matters here: the theme must be chosen before setContentView, and fileName, extension
     * and extensionNotPoint must be settled before initView and localFilePre read them.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // 如果是sdk打开的阅读界面为半透明
        if (showTheme == 0) { // 正常应用打开
           if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP ){
                // Only API 21 and up get the device default light theme without action bar; older
                // levels keep the declared theme.
                setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
           }
        } else {// sdk 文件预览或 消息正常打开 为半透明
            overridePendingTransition(0, 0);
            setTheme(R.style.FileDownloadActivityStyle);
        }

        setContentView(R.layout.filedownload_layout);
        WaterRelativeLayout all_layout = findViewById(R.id.all_layout);
        // The watermark overlay is drawn on top of the whole layout only when the global config
        // carries watermark data.
        if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
            all_layout.setWaterOnTop(true);
            all_layout.setWarterMart(WeaverApplication.config.watermarkData,
                    WeaverApplication.config.watermarkData.enable_all);
        }
        // showTheme is reset at once so that the next launch is normal, and the content stays
        // hidden for this translucent launch.
        if (showTheme != 0) {
            showTheme = 0;
            findViewById(R.id.all_layout).setVisibility(View.GONE);
        }
        // A registration failure is only logged, so the viewer still opens.
        try {
            iwxapi = WXAPIFactory.createWXAPI(this, ActivityUtil.getWXAppID(this), true);
            iwxapi.registerApp(ActivityUtil.getWXAppID(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
         String orientationStr = intent.getStringExtra("orientation");
         // Orientation request from the caller, applied through changeOrientation: "0" portrait,
         // "1" landscape, "2" unspecified.
         if (StringUtil.isNotEmpty(orientationStr)){
             changeOrientation(orientationStr);
         }
        isPrintType = intent.getIntExtra("isPrintType",0);
        downLoadHeaders = intent.getStringExtra("downLoadHeaders");
        url = intent.getStringExtra("url");
        isEdit = intent.getBooleanExtra("isEdit", false);
        fileName = intent.getStringExtra("filename");
        fileid = intent.getStringExtra("fileid");
        jsapiEditFile = intent.getBooleanExtra("jsapiEditFile", false);
        // Name lookup order: the explicit extra, then the URL query parameter spelled filename,
        // fileName or FileName, then "" so that later string calls never see null.
        if (StringUtil.isEmpty(fileName)) {
            fileName = ActivityUtil.getRequestParameterForUrl(url, "filename");
        }
        if (StringUtil.isEmpty(fileName)) {
            fileName = ActivityUtil.getRequestParameterForUrl(url, "fileName");
        }
        if (StringUtil.isEmpty(fileName)) {
            fileName = ActivityUtil.getRequestParameterForUrl(url, "FileName");
        }
        if (fileName == null) {
            fileName = "";
        }
        // Query values arrive percent-encoded; a decode error keeps the raw name.
        try {
            fileName = URLDecoder.decode(fileName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to a Content-Disposition header passed by the caller.
        if (StringUtil.isEmpty(fileName)) {
            try {
                String contentDisposition = intent.getStringExtra("contentDisposition");
                if (StringUtil.isNotEmpty(contentDisposition)) {
                    fileName = StringUtil.gerFileNameFromContentDisposition(contentDisposition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Quotes are stripped and slashes become underscores, so the name stays a single file name
        // when joined with the download folder.
        fileName = fileName.replace("\"", "");
        fileName = fileName.replace("/", "_");
        try {
            // Last fallback, taken from the URL path. Trace: .../files/report%20v2.pdf?x=1 gives
            // report%20v2.pdf?x=1, which decodes to report v2.pdf?x=1 and is cut at ? to report
            // v2.pdf.
            if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url)) {
                int index = url.lastIndexOf("/");
                fileName = url.substring(index+1);
                fileName = URLDecoder.decode(fileName,"utf-8");
                if(fileName.contains("?")){
                    fileName = fileName.split("\\?")[0];
                }
                fileName = fileName.replace("/", "_");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With nothing usable, a generated uid serves as the name.
        if (StringUtil.isEmpty(fileName)) {
            fileName = StringUtil.getUid();
        }
        // extensionNotPoint drops every dot, so .pdf becomes pdf. The equalsIgnoreCase checks
        // compare this form; a few checks use the dotted extension instead.
        extension = ActivityUtil.getFileExtension(fileName);// 获取文件的拓展名 包含点
        try {
            extensionNotPoint = extension.replace(".", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView reads extension and fileName, so it must run after they are settled;
        // localFilePre then starts opening or downloading.
        initView();
        localFilePre(intent);
    }

    /**
     * 尝试打开本地文件
     *
     * @param intent
     */
    private void localFilePre(Intent intent) {
        // A non-empty "localFilePahtExist" extra skips the download entirely and opens that path
        // as is. iv_right is made visible only by the download success path, so it stays hidden
        // here.
        String localFile = "";
        if (intent != null) {
            localFile = intent.getStringExtra("localFilePahtExist");
        }
        if (StringUtil.isNotEmpty(localFile)) {
            path = localFile;
            openFile(localFile);
        } else {
            // 下载文件
            downloadfile();

        }
    }

    /**
     * Main-thread receiver for the download listener, which runs off the UI thread. Message 100
     * carries a percentage in arg1, 101 signals a failure, and 103 marks a server answer of 500 or
     * 404, shown as a deleted file.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Progress only rises and is clamped to 0..100; messages of 30, 25 and 120 show 30%,
            // 30% and 100%.
            if (msg.what == 100) {// 下载进度
                if (currProgress < msg.arg1) {
                    currProgress = msg.arg1;
                }
                if (currProgress < 0) {
                    currProgress = 0;
                } else if (currProgress > 100) {
                    currProgress = 100;
                }
                loading_text.setText(loadingStr + " " + currProgress + "%");

            } else if (msg.what == 101) {// 下载失败
                load_failed_layout.setVisibility(View.VISIBLE);
            } else if (msg.what == 103) {// 文件已删除
                load_failed_layout.setVisibility(View.VISIBLE);
                load_failed_img.setVisibility(View.GONE);
                load_failed_img2.setVisibility(View.VISIBLE);
                load_failed_tip.setText(LanguageUtil.getText(FileDownLoadActivity.this, "rc_file_is_delete"));
                load_again.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 文件下载
     */
    private void downloadfile() {
        // The storage permission request for ofd files comes first; the task below starts only
        // once it has been granted.
        if (extensionNotPoint.equalsIgnoreCase("ofd") && !ofdPermissionGranted) {
            // The callback re-enters downloadfile after setting the flag. A refusal only shows a
            // toast and leaves the loading view as it is.
            MessageUtils.getFilePermissionsMethodCommon(this, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean aBoolean) {
                    if (aBoolean) {
                        ofdPermissionGranted = true;
                        downloadfile();
                    } else {
                        Toast.makeText(FileDownLoadActivity.this, LanguageUtil.getText(FileDownLoadActivity.this, "no_storage_permission"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        // Runs the callable through EMobileTask. The callable returns true whenever it completes,
        // so download errors reach the user through handler message 101, and the exception
        // callback only toasts what the task wrapper itself reports.
        asyncTask = EMobileTask.doAsyncReturnAsyTask(this, null, null, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                try {
                    String appRootPath = null;
                    // Folder choice: edit mode and ofd files go to <external
                    // root>/<package>/download/. Other files go to
                    // ActivityUtil.getDeviceRootPath() on API levels above Q (30 and up), and to
                    // <external root>/Android/data/<package>/download/ on older levels.
                    if (isEdit || extensionNotPoint.equalsIgnoreCase("ofd")) {
                        appRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName()
                                + "/download/";
                    } else {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            String rootPath = ActivityUtil.getDeviceRootPath();
                            appRootPath = rootPath;
                        } else {
                            appRootPath = Environment.getExternalStorageDirectory() + "/Android/data/"
                                + getPackageName() + "/download/";
                        }
                    }
                    File fullPath = new File(appRootPath);
                    if (!fullPath.exists()) {
                        fullPath.mkdirs();
                    }
                    // 每隔24小时 清理一次下载目录
                    if (WeaverApplication.config != null && WeaverApplication.config.android_file_sav_one_day) {
                        long lastDownTime = WeaverApplication.mPref.getLong("proDowntime", 0);
                        long now = System.currentTimeMillis();
                        long dayMillis = 1000 * 60 * 60 * 24;
                        if (now - lastDownTime > dayMillis) {
                            FileUtils.deleteFilesByDirectory(fullPath);
                        }
                        WeaverApplication.mPref.edit().putLong("proDowntime", now).commit();
                    } else {// 下载前清空下载目录
                        FileUtils.deleteFilesByDirectory(fullPath);
                    }

                    // createNewFile reserves the target. On IOException the name becomes a uid
                    // plus the extension, such as <uid>.pdf. An empty extension also forces a uid
                    // name, which then ends in a bare dot.
                    File f = new File(appRootPath, fileName);
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        fileName = StringUtil.getUid() + "." + extensionNotPoint;
                        f = new File(appRootPath, fileName);
                    }
                    if (StringUtil.isEmpty(extensionNotPoint)) {
                        fileName = StringUtil.getUid() + "." + extensionNotPoint;
                        f = new File(appRootPath, fileName);
                    }
                    // Office and pdf files other than .wps are stored under a fresh uid name when
                    // external opening is hidden or inner opening is the default. fileName keeps
                    // the original name for display.
                    if ((ActivityUtil.isOfficeAndWps(extensionNotPoint) || extensionNotPoint.equalsIgnoreCase("pdf"))
                            && !extensionNotPoint.equalsIgnoreCase("wps")) {

                        // 按uid 存储
                        if (WeaverApplication.config.android_hide_external_open) {
                            f = new File(appRootPath, StringUtil.getUid() + "." + extensionNotPoint);
                        } else if (WeaverApplication.config.android_default_inner_open) {
                            f = new File(appRootPath, StringUtil.getUid() + "." + extensionNotPoint);
                        }
                    }
                    // Final copy so that the listener can fall back to this file when the result
                    // object is null.
                    final File f2 = f;

                    OkHttpHelper.getInstance(FileDownLoadActivity.this).downLoadFile(url, f,
                            new DownLoadListener() {
                                @Override
                                public void success(Object object) {
                                    // The listener reports "500" or "404" as a string result; both
                                    // show the deleted-file state instead of opening the file.
                                    if ("500".equals(object) || "404".equals(object)) {
                                        Message msg = new Message();
                                        msg.what = 103;
                                        handler.sendMessage(msg);
                                    } else {
                                        // A JSON result overrides name, extension and path with
                                        // its filename and filepath fields, so the file opened may
                                        // not be f2.
                                        if (object != null) {
                                            JSONObject result = (JSONObject) object;
                                            fileName = ActivityUtil.getDataFromJson(result, "filename");
                                            extension = ActivityUtil.getFileExtension(fileName);// 获取文件的拓展名
                                            // 包含点
                                            try {
                                                extensionNotPoint = extension.replace(".", "");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            path = ActivityUtil.getDataFromJson(result, "filepath");
                                        } else {
                                            path = f2.getPath();
                                        }
                                        // UI work follows on the main thread: reveal the share
                                        // button and refresh icon and name. Then either print at
                                        // once and keep a button to print again (isPrintType 2 for
                                        // an image, 3 for a pdf), or open the file.
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                iv_right.setVisibility(View.VISIBLE);
                                                iv_file_icon.setImageResource(
                                                        ActivityUtil.getResoureID(fileName));
                                                tv_file_name.setText(fileName);

                                                // 隐藏用第三方应用打开
                                                if (WeaverApplication.config.android_hide_external_open || isEdit) {
                                                    open_with_other.setVisibility(View.GONE);
                                                } else {
                                                    open_with_other.setVisibility(View.VISIBLE);
                                                }
                                                if (isPrintType==2){
                                                     print_text.setVisibility(View.VISIBLE);
                                                     print_text.setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {
                                                             printImage();
                                                         }
                                                     });
                                                     printImage();//默认直接打开打印
                                                }else if (isPrintType==3){
                                                     print_text.setVisibility(View.VISIBLE);
                                                     print_text.setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {
                                                             printPdf();
                                                         }
                                                     });
                                                     printPdf();//默认直接打开打印
                                                }else {
                                                    openFile(path);
                                                }
                                            }

                                        });
                                    }
                                }

                                @Override
                                public void failed(Exception e) {
                                    // A failure is written to the attachmentlog1 log file with the
                                    // URL and sent as message 101, which reveals the retry layout.
                                    LogUtils.writeLog2File("attachmentlog1",
                                            url + "\n" + e.toString() + "\n" + e.getMessage());
                                    Message msg = new Message();
                                    msg.obj = e.toString() + "\n" + e.getMessage();
                                    msg.what = 101;
                                    handler.sendMessage(msg);

                                }

                                @Override
                                public void onDownLoading(long progress) {
                                    Message msg = new Message();
                                    msg.arg1 = (int) progress;
                                    msg.what = 100;
                                    handler.sendMessage(msg);
                                }

                            });
                } catch (Exception e) {
                    // Exceptions while preparing the folder or starting the request take the same
                    // 101 path, logged under attachmentlog2.
                    LogUtils.writeLog2File("attachmentlog2", url + "\n" + e.toString() + "\n" + e.getMessage());
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = e.toString() + "\n" + e.getMessage();
                    handler.sendMessage(msg);
                }
                return true;
            }
        }, new Callback<Boolean>() {

            @Override
            public void onCallback(Boolean e) {

            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception arg0) {
                ExceptionWorkAndToast.ExceptionToast(FileDownLoadActivity.this, arg0);

            }
        });

    }

    /**
     * Button that opens the file inside the app; openFile shows and wires it according to the file
     * type.
     */
    private TextView open_inner;

    /**
     * Binds the views and wires the buttons. The embedded TbsReaderView is created here and added
     * to rl_rootview at full size, and openOfficeAndPdfByTbs later fills it.
     */
    private void initView() {
        print_text = findViewById(R.id.print_text);
        print_text.setText(LanguageUtil.getText(this,"system_print"));
        iv_right = findViewById(R.id.iv_right);
        // The visibility chosen here is overridden below: the button stays invisible until a
        // download succeeds.
        if (WeaverApplication.config.android_hide_external_open) {
            iv_right.setVisibility(View.GONE);
        } else {
            iv_right.setVisibility(View.VISIBLE);
        }
        iv_right.setImageResource(R.drawable.img_openfile_third);
        try {
            // Button tint comes from the top menu manager; an unparsable colour string is only
            // logged.
            iv_right.setColorFilter(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 11 dp of padding, converted to pixels, around the icon.
        int dip2px = ActivityUtil.dip2px(this, 11);
        iv_right.setPadding(dip2px, dip2px, dip2px, dip2px);
        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                createSharePop(FileDownLoadActivity.this, path, fileName);
            }
        });
        iv_right.setVisibility(View.INVISIBLE);
        load_failed_layout = findViewById(R.id.load_failed_layout);
        load_failed_img = findViewById(R.id.load_failed_img);
        load_failed_img2 = findViewById(R.id.load_failed_img2);
        load_failed_tip = findViewById(R.id.load_failed_tip);
        load_failed_tip.setText(LanguageUtil.getText(this, "net_server_error"));
        load_again = findViewById(R.id.load_again);
        load_again.setText(LanguageUtil.getText(this, "re_load"));
        // Retry clears the failure layout, resets the text and progress, and runs the whole
        // download again, including the folder cleanup.
        load_again.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                load_failed_layout.setVisibility(View.GONE);
                loading_text.setText(loadingStr);
                currProgress = 0;
                downloadfile();
            }
        });
        loading_text = findViewById(R.id.loading_text);
        tbsReaderView = new TbsReaderView(this, this);
        rl_rootview = findViewById(R.id.rl_rootview);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_rootview.addView(tbsReaderView,layoutParams);
        iv_file_icon = findViewById(R.id.iv_file_icon);
        tv_file_name = findViewById(R.id.tv_file_name);
        // The hidename extra hides the name but keeps its layout space (INVISIBLE, not GONE).
        boolean hidename = getIntent().getBooleanExtra("hidename",false);
        if(hidename){
            tv_file_name.setVisibility(View.INVISIBLE);
        }
        tv_title = findViewById(R.id.tv_title);
        loading = findViewById(R.id.loading);
        open_inner = findViewById(R.id.open_inner);
        // For the listed document types the loading text is left as the layout sets it; other
        // types show the downloading label.
        if (extension.endsWith("doc") || extension.endsWith("docx") || extension.endsWith("pdf")
                || extension.endsWith("ppt") || extension.endsWith("pptx") || extension.endsWith("xls")
                || extension.endsWith("xlsx")||extension.endsWith("txt")) {
        } else {
            loadingStr = LanguageUtil.getText(this, "downloading");// 下载文件
            loading_text.setText(loadingStr);
        }
        open_inner.setText(LanguageUtil.getText(this, "open_file"));
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_title.setText(LanguageUtil.getText(this,"file_view"));
        iv_file_icon.setImageResource(ActivityUtil.getResoureID(fileName));
        // The name is shown with full-width characters folded to half-width by ToDBC.
        tv_file_name.setText(ToDBC(fileName));
        open_with_other = findViewById(R.id.open_with_other);
        open_with_other.setText(LanguageUtil.getText(this, "opened_by_other_applications"));

        // Reads the path field at click time, so it acts on the downloaded file.
        open_with_other.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openWithThird(path);
            }
        });
    }

    // 全角字符转半角
    public static String ToDBC(String input) {
        // Folds characters by code: U+3000 (12288) becomes a space, and 65281..65374 shift down by
        // 65248, so 'Ａ' (65313) becomes 'A' (65). Other characters are kept. A null input throws
        // NullPointerException.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Button that hands the file to other apps through openWithThird; it is hidden in edit mode or
     * when external opening is hidden.
     */
    private TextView open_with_other;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Stops the reader, cancels a running download, releases the iApp office object and the WPS
     * receiver, and unbinds the WPS service only if binding succeeded. The iApp release and the
     * receiver share one try, so an exception from unInit skips unregistering; the unbind has its
     * own try.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tbsReaderView.onStop();
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        asyncTask = null;

        try {
            if (iappoffice != null) {
                iappoffice.unInit();
            }
            unregisterReceiver(wpsProSaveReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (isBindOfficeService) {
                unbindService(connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开文档或者图片
     *
     * @param filePath
     */
    private void openFile(final String filePath) {
        //判断当前activity是否已销毁 是 则不往下执行 否则会抛出异常：not attached to window manager
        if (ActivityUtil.isActivityDestory(this)) {
            return;
        }
        // Hides the loading view, then dispatches. Pictures go to the picture activity. Office and
        // pdf files go to an editor in edit mode, otherwise to the embedded reader or to external
        // apps. Ofd goes to an OFD reader. Anything not returned early reaches the bottom block,
        // which opens cebx, wps or other types externally unless the config hides external
        // opening.
        loading.setVisibility(View.GONE);
        // 图片普通查看才显示
        if (Arrays.asList(FileType.getPhotoType()).contains(extension)) {
            // 隐藏用第三方应用打开
            if (!WeaverApplication.config.android_hide_external_open) {
                // Picture types are matched on the dotted extension against
                // FileType.getPhotoType(). The extra button lets the user reopen the viewer after
                // returning, and the viewer is started once right away in either case.
                open_inner.setVisibility(View.VISIBLE);
                open_inner.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowSinglePictureActivity.startActivity(FileDownLoadActivity.this, filePath);
                    }
                });
            }
            ShowSinglePictureActivity.startActivity(FileDownLoadActivity.this, filePath);
            return;
        } else if (ActivityUtil.isOfficeAndWps(extensionNotPoint) || extensionNotPoint.equalsIgnoreCase("pdf")
        ) {
            // Edit mode returns from this branch. Office files pick an editor by
            // Constants.officeEditMode: "", "0" or "1" for the WPS AIDL path, "2" for the iApp
            // office SDK, "3" for an external editor app. Pdf files pick by
            // Constants.and_pdf_sign_type: "", "0" or "2" for WPS AIDL, "1" for the iApp pdf
            // activity. Any other value opens nothing.
            if (isEdit) {
                if (ActivityUtil.isOfficeAndWps(extensionNotPoint)) {
                    if (StringUtil.isEmpty(Constants.officeEditMode) || Constants.officeEditMode.equals("0")
                            || Constants.officeEditMode.equals("1")) {
                        // 金山企业版
                        openFileByWps();
                    } else if (Constants.officeEditMode.equals("2")) {
                        // iapp 软件
                        openOfficeByIapp();
                    } else if (Constants.officeEditMode.equals("3")) {
                        // 永中office
                        // 编辑模式且有可签批版判断下 wps文件后缀和可签批版不兼容
                        if (extensionNotPoint.equalsIgnoreCase("wps")) {
                            // wps文件不处理
                        } else {
                            // 可签批版
                            if (ActivityUtil.checkPackage("com.yozo.office", this )&&!extension.contains(".wps")) {
                                // The external editor is started for result 226. This branch is
                                // edit-only, so Start_Type is 1 here, and Revise_Status 0 is added
                                // only when editModeIsRevision is "1".
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setClassName("com.yozo.office", "com.yozo.AppFrameActivity");
                                intent.putExtra("File_Name", path);
                                intent.putExtra("File_Path", path);
                                intent.putExtra("User_Name", WeaverApplication.config.contacts.userName);
                                intent.putExtra("isNew", false);
                                if (isEdit) {
                                    intent.putExtra("Start_Type", 1);
                                    if (Constants.editModeIsRevision.equals("1")) {
                                        intent.putExtra("Revise_Status", 0); // 0 关闭修订 1开启修订
                                    }

                                } else {
                                    intent.putExtra("Start_Type", 0);
                                }
                                startActivityForResult(intent, 226);
                            } else {
                                Toast.makeText(this, "\u8bf7\u5b89\u88c5\u53ef\u7b7e\u6279\u7684\u6c38\u4e2doffice", Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                } else if (extensionNotPoint.equalsIgnoreCase("pdf")) {
                    if (StringUtil.isEmpty(Constants.and_pdf_sign_type) || Constants.and_pdf_sign_type.equals("0")
                            || Constants.and_pdf_sign_type.equals("2")) {
                        openFileByWps();
                    } else if (Constants.and_pdf_sign_type.equals("1")) {
                        openPDFbyIapp();
                    }
                }
                return;
            } else {
                // Viewing: .wps files skip this block and reach the bottom dispatch. Hidden
                // external opening forces the embedded reader. Default inner opening tries the
                // reader and, on failure, shows the inner button and falls through to external
                // opening. Otherwise the inner button is hidden and control falls through to
                // external opening.
                if (extensionNotPoint.equalsIgnoreCase("wps")) {// 如果是wps文件不支持这样打开
                } else {
                    if (WeaverApplication.config.android_hide_external_open) {
                        // 隐藏外部打开logo 内部打开文档
                        openOfficeAndPdfByTbs();
                        return;
                    } else if (WeaverApplication.config.android_default_inner_open) {
                        // 默认内部打开，失败再外部打开
                        if (openOfficeAndPdfByTbs()) {
                            return;
                        } else {
                            open_inner.setVisibility(View.VISIBLE);
                        }

                    } else {
                        open_inner.setVisibility(View.GONE);
                        open_inner.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (openOfficeAndPdfByTbs()) {
                                    return;
                                }
                            }
                        });
                        // 默认外部打开
                    }
                }
            }
        } else {
            // OFD readers are tried in order: the one chosen by edit mode or openOfdByShuKe, then
            // the one chosen by openOfdByFuxin, else the read-only WPS intent. Each branch
            // returns, so an ofd file never reaches the bottom block.
            if (extensionNotPoint.equalsIgnoreCase("ofd")
                    && (isEdit || WeaverApplication.config != null && WeaverApplication.config.openOfdByShuKe)) {
                // 数科ofd阅读器
                if (!ActivityUtil.checkPackage("com.suwell.ofdreader", this)) {
                    ActivityUtil.DisplayToast(this, getResources().getString(R.string.please_install_an_editable_version_of_the_ofd_reader));
                    return;
                }
                // Edit mode sends the path as an extra on an action intent; viewing targets an
                // explicit activity with the file as data. Both use request 1001, which
                // onActivityResult handles.
                if (isEdit) {
                    try {
                        Intent intent = new Intent("com.suwell.ofdreader.READER");
                        intent.putExtra("OFD_FILE_PATH", path);
                        if (isEdit) {
                            intent.putExtra("OFD_FILE_EDIT", true);
                        } else {
                            intent.putExtra("OFD_FILE_EDIT", false);
                        }
                        startActivityForResult(intent, 1001);
                    } catch (Exception e) {
                        ActivityUtil.DisplayToast(this, getResources().getString(R.string.please_install_an_editable_version_of_the_ofd_reader));
                    }
                } else {
                    ComponentName componentName = new ComponentName("com.suwell.ofdreader",
                            "com.suwell.ofdreader.activity.OfdActivity");
                    Intent intent = new Intent("com.suwell.ofdreader.READER");
                    intent.setComponent(componentName);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File file = new File(path);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        uri = FileUtils.getFileProvideUri(this, file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(new File(path));
                    }
                    intent.setData(uri);
                    intent.putExtra("OFD_FILE_EDIT", isEdit);
                    startActivityForResult(intent, 1001);
                }
                return;
            }
            if (extensionNotPoint.equalsIgnoreCase("ofd") && WeaverApplication.config != null
                    && WeaverApplication.config.openOfdByFuxin) {
                // 福昕ofd阅读器
                if (ActivityUtil.checkPackage("com.zaltero.mobile.ofd.lite", this)) {
                    try {
                        Uri uri = Uri.fromFile(new File(path));
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.zaltero.mobile.ofd.lite",
                                "com.fuxin.read.RD_ReadActivity"));
                        // The request id and the file path are wrapped in a JSON string, which is
                        // sent as the filePath extra.
                        int requestId = new Random(100000L).nextInt();
                        JSONObject fileJson = new JSONObject();
                        try {
                            fileJson.put("id", requestId);
                            fileJson.put("path", uri.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("filePath", fileJson.toString());
                        startActivityForResult(intent, 1001);
                    } catch (Exception e) {
                        ActivityUtil.DisplayToast(this, getResources().getString(R.string.please_install_an_editable_version_of_the_ofd_reader));
                    }
                    return;
                }
                ActivityUtil.DisplayToast(this, getResources().getString(R.string.please_install_an_editable_version_of_the_ofd_reader));
                return;
            }
            // Any remaining ofd file opens read-only in the standard WPS app.
            if (extensionNotPoint.equalsIgnoreCase("ofd")) {
                openOfficeByWPS();
                return;
            }
        }

        // Bottom dispatch for files not handled above. With external opening hidden, only apk
        // files continue and the rest get an unsupported toast. A .wps file prefers the enterprise
        // WPS package over AIDL, then the standard WPS package, then the generic ACTION_VIEW
        // intent.
        if (WeaverApplication.config.android_hide_external_open&&!extensionNotPoint.equalsIgnoreCase("apk")) {
            ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "app_name") + LanguageUtil.getText(this, "do_not_support_opening_this_file_type"));
        } else {
            if (extensionNotPoint.equalsIgnoreCase("cebx")) {
                openCebx(path);
            } else if (extensionNotPoint.equalsIgnoreCase("wps")) {
                if (ActivityUtil.checkPackage("com.kingsoft.moffice_pro", this)) {
                    new OpenOfficeByAidlTask().execute("");// 金山企业版aidl调用
                } else if (ActivityUtil.checkPackage("cn.wps.moffice_eng", this)) {
                    openOfficeByWPS();// 普通版Api调用方式
                } else {
                    openWithThird(filePath);
                }
            } else {
                openWithThird(filePath);
            }

        }
    }

    /**
     * Prints the bitmap decoded from path, scaled to fit the page; any failure is only logged.
     */
    private void printImage( ) {
        try {
            PrintHelper photoPrinter = new PrintHelper(newBaseSave);
            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            photoPrinter.printBitmap("printImage", BitmapFactory.decodeFile(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands path to the system print service through MyPrintPdfAdapter; failures are only logged.
     */
    private void printPdf(){
        try {
            PrintManager printManager = (PrintManager) newBaseSave.getSystemService(Context.PRINT_SERVICE);
            printManager.print("printPdf",new MyPrintPdfAdapter(path),null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 按第三方应用打开文件
     *
     * @param filePath
     */
    private void openWithThird(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            if (extensionNotPoint.equalsIgnoreCase("doc") || extensionNotPoint.equalsIgnoreCase("docx")
                    || extensionNotPoint.equalsIgnoreCase("et")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = getUri(intent, new File(filePath));
                String type = "application/msword";
                intent.setDataAndType(uri, type);
            } else if (extensionNotPoint.equalsIgnoreCase("htm") || extensionNotPoint.equalsIgnoreCase("html")) {
                File file = new File(filePath);
                String type="text/html";
                intent = generateHtmlFileIntent(file, type, intent);

            } else if (extension.endsWith("jpg") || extension.endsWith("jpeg") || extension.endsWith("png")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = getUri(intent, new File(filePath));
                String type = "image/*";
                intent.setDataAndType(uri, type);
            } else if (extensionNotPoint.equalsIgnoreCase("pdf")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = getUri(intent, new File(filePath));
                String type = "application/pdf";
                intent.setDataAndType(uri, type);
            } else if (extensionNotPoint.equalsIgnoreCase("ppt") || extensionNotPoint.equalsIgnoreCase("pptx")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = getUri(intent, new File(filePath));
                String type = "application/vnd.ms-powerpoint";
                intent.setDataAndType(uri, type);
            } else if (extensionNotPoint.equalsIgnoreCase("xls") || extensionNotPoint.equalsIgnoreCase("xlsx")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = getUri(intent, new File(filePath));
                String type = "application/vnd.ms-excel";
                intent.setDataAndType(uri, type);
            } else if (extensionNotPoint.equalsIgnoreCase("mp4") || extensionNotPoint.equalsIgnoreCase("avi")
                    || extensionNotPoint.equalsIgnoreCase("flv")
                    || extensionNotPoint.equalsIgnoreCase("3gp")
                    || extensionNotPoint.equalsIgnoreCase("wmv")
                    || extensionNotPoint.equalsIgnoreCase("rmvb")
                    || extensionNotPoint.equalsIgnoreCase("rm")
                    || extensionNotPoint.equalsIgnoreCase("mov") || extensionNotPoint.equalsIgnoreCase("mkv")
                    || extensionNotPoint.equalsIgnoreCase("mpg")) {
                String type = "video/*";
                intent = generateVideoAudioIntent(filePath, type, intent);
            } else if (extensionNotPoint.equalsIgnoreCase("txt")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = getUri(intent, new File(filePath));
                String type = "text/plain";
                intent.setDataAndType(uri, type);

            } else if (extensionNotPoint.equalsIgnoreCase("mp3") || extensionNotPoint.equalsIgnoreCase("amr")) {
                String type = "audio/*";
                intent = generateVideoAudioIntent(filePath, type, intent);
            } else if (extensionNotPoint.equalsIgnoreCase("apk")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uri = getUri(intent, new File(filePath));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else if (extensionNotPoint.equalsIgnoreCase("xmind")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uri = getUri(intent, new File(filePath));
                intent.setDataAndType(uri, "application/xmind");
            } else if (extensionNotPoint.equalsIgnoreCase("uot")) {
                // 支持永中office查看
                if (ActivityUtil.checkPackage("com.yozo.office", this )) {
                    try {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW);
                        intent1.setClassName("com.yozo.office", "com.yozo.AppFrameActivity");
                        intent1.putExtra("File_Name", path);
                        intent1.putExtra("File_Path", path);
                        intent1.putExtra("User_Name", WeaverApplication.config.contacts.userName);
                        intent1.putExtra("isNew", false);
                        if (isEdit) {
                            intent1.putExtra("Start_Type", 1);
                        } else {
                            intent1.putExtra("Start_Type", 0);
                        }
                        startActivityForResult(intent1, 226);
                    } catch (Exception e) {
                        ActivityUtil.DisplayToast(this, getResources().getString(R.string.Please_install_the_office_YongZhong));
                    }
                    return;
                } else {
                    ActivityUtil.DisplayToast(this, getResources().getString(R.string.Please_install_the_office_YongZhong));
                }
            } else if (extensionNotPoint.equalsIgnoreCase("zip")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = getUri(intent, new File(filePath));
                String type = "application/zip";
                intent.setDataAndType(uri, type);
            } else if (extensionNotPoint.equalsIgnoreCase("rar")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = getUri(intent, new File(filePath));
                String type = "application/x-rar-compressed";
                intent.setDataAndType(uri, type);
                // dwg
            } else if (extensionNotPoint.equalsIgnoreCase("dwg")) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = getUri(intent, new File(filePath));
                String type = "application/x-dwg";
                intent.setDataAndType(uri, type);
            } else if (StringUtil.isEmpty(extensionNotPoint) && StringUtil.isNotEmpty(getIntent().getStringExtra("mimetype"))) {
                String mimetype = getIntent().getStringExtra("mimetype");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = getUri(intent, new File(filePath));
                String type = mimetype;
                intent.setDataAndType(uri, type);
            }else if(extensionNotPoint.equalsIgnoreCase("wps")){
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = getUri(intent, new File(filePath));
                String type = "application/vnd.ms-works";
                intent.setDataAndType(uri, type);
            }
            else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uri = getUri(intent, new File(filePath));
                intent.setDataAndType(uri, "*/*");
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "no_app_tip"));
        }
    }

    /**
     * Video and audio intents get CLEAR_TOP, oneshot and configchange extras of 0, and the file
     * URI from getUri.
     */
    private Intent generateVideoAudioIntent(String filePath, String type, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = getUri(intent, new File(filePath));
        intent.setDataAndType(uri, type);
        return intent;
    }

    private Intent generateHtmlFileIntent(File file, String type, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = getUri(intent, file);
            intent.setDataAndType(uri, type);
        } else {
            Uri data = (FileUtils.getFileProvideUri(this, file)).buildUpon().encodedAuthority("com.android.htmlfileprovider")
                    .scheme("content").encodedPath(file.getPath()).build();
            intent.setDataAndType(data, type);
        }
        return intent;
    }

    private Uri getUri(Intent intent, File f) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileUtils.getFileProvideUri(this, f);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(f);
        }
        return uri;
    }

    @Override
    public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {
        Log.e("test909", "onCallBackAction");

    }

    /**
     * Temp folder for the embedded reader: <external root>/<package>TbsReaderTemp, joined without
     * a separator (for example .../com.example.appTbsReaderTemp). The weaver.fw.com package uses
     * <external root>/TbsReaderTemp instead. mkdir creates only the last level.
     */
    private String displayFile() {
        String mTbsReaderTemp = Environment.getExternalStorageDirectory() + File.separator + getPackageName() + "TbsReaderTemp";
        if ("weaver.fw.com".equals(getPackageName())) {
            mTbsReaderTemp = Environment.getExternalStorageDirectory() + File.separator + "TbsReaderTemp";
        }
        File bsReaderTemp = new File(mTbsReaderTemp);

        if (!bsReaderTemp.exists()) {
            bsReaderTemp.mkdir();
        }

        return mTbsReaderTemp;
    }

    // 金格软件编辑office
    private void openOfficeByIapp() {
        if (StringUtil.isEmpty(Constants.iappCopyRight)) {
            Toast.makeText(this, LanguageUtil.getText(this, "JinGe_authorization_code_is_empty"), Toast.LENGTH_LONG)
                    .show();
        } else {
            WeaverApplication.mPref.edit().putString("iappofficepath", path).commit();
            wpsProSaveReceiver = new WpsProSaveReceiver();
            registerReceiver(wpsProSaveReceiver, new IntentFilter("cn.wps.moffice.broadcast.AfterSaved"));
            registerReceiver(wpsProSaveReceiver, new IntentFilter("cn.wps.moffice.broadcast.AfterClosed"));
            iappoffice = new IAppOffice(this);
            iappoffice.setCopyRight(Constants.iappCopyRight);
            iappoffice.setEditMode(true);
            iappoffice.init();
            // Mytask configures and opens the document off the main thread, and only when the SDK
            // reports that WPS is installed.
            if (iappoffice.isWPSInstalled()) {
                new Mytask(iappoffice, path).execute("");
            } else {
                Toast.makeText(this, getResources().getString(R.string.please_install_a_customized_version_of_the_WPS_JingGe), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Receiver for WPS save and close broadcasts; the iApp and AIDL paths create it, and onDestroy
     * unregisters it.
     */
    private WpsProSaveReceiver wpsProSaveReceiver;
    /**
     * iApp office SDK object, released with unInit in onDestroy.
     */
    private IAppOffice iappoffice;
    /**
     * Set and cleared by connection on the main thread and polled by OpenFileByWPSThread, hence
     * volatile.
     */
    private volatile OfficeService officeService;
    /**
     * True only after a successful bind, so onDestroy unbinds only then.
     */
    private boolean isBindOfficeService = false;// 是否绑定wps服务

    /**
     * Runs on OpenOfficeByAidlTask's worker because binding sleeps and waits. An existing
     * connection is dropped first, and the service is bound when isBindOfficeService is false.
     * Failure shows a toast on the UI thread and closes the screen; success starts the thread that
     * waits for the service and opens the file.
     */
    private void openOfficeByWPSProAIDL() {
        if (officeService != null) {
            unbindService(connection);
            officeService = null;
        }

        if (!isBindOfficeService) {
            isBindOfficeService = initOfficeService();
        }
        if (!isBindOfficeService) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FileDownLoadActivity.this, "\u7ed1\u5b9aWPS\u5931\u8d25,\u8bf7\u91cd\u65b0\u6253\u5f00\u6587\u6863", Toast.LENGTH_LONG).show();
                }
            });
            finish();
            return;
        }

        // 开启打开文件的线程
        new OpenFileByWPSThread(path).start();
    }

    // wps企业版 aidl
    private boolean initOfficeService() {
        // The action depends on the enterprise WPS major version: 11.2.0 splits on dots to 11, and
        // 11 ≥ 10 selects OfficeService. An empty version makes parseInt throw, so callers check
        // the package first. bindOfficeService rebuilds the intent with the same rule and its own
        // package, replacing this one.
        Intent intent = null;
        String[] split = getVersion().split("[.]");
        if (Integer.parseInt(split[0]) >= 10) {
            intent = new Intent("cn.wps.moffice.service.OfficeService");
        } else {
            intent = new Intent("cn.wps.moffice.service.ProOfficeService");
        }
        intent.setPackage(this.getPackageName());
        // AIDL接口中只有getOfficeVersion方法能在主线程中直接调用，其他所有方法都要放在非UI
        // 线程（即非主线程）中去调用。若在主线程中调用，系统就会抛出异常。
        intent.putExtra("DisplayView", true);
        return bindOfficeService(intent);
    }

    /**
     * 先通过startActivity启动wps，再绑定wps服务，最多尝试5次
     */
    private synchronized boolean bindOfficeService(Intent intent) {
        // Launches the enterprise WPS start activity first so that its process is running; a
        // failure is only logged. The method is synchronized on the activity, the same monitor
        // that wakeWPSApp waits on.
        Intent mIntent = new Intent();
        try {
            mIntent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.second_dev.StartAppActivity");
            mIntent.setAction("cn.wps.moffice.second_dev.StartApp");
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(mIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        boolean bindService = false;
        // For major versions above 9, the wake handshake runs first and may block for up to 500
        // ms.
        String[] split = getVersion().split("[.]");
        if (Integer.parseInt(split[0]) > 9) {
            wakeWPSApp();
        }
        if (Integer.parseInt(split[0]) >= 10) {
            intent = new Intent("cn.wps.moffice.service.OfficeService");
        } else {
            intent = new Intent("cn.wps.moffice.service.ProOfficeService");
        }
        intent.setPackage("com.kingsoft.moffice_pro");

        intent.putExtra("DisplayView", true);
        // Up to five bind attempts, with a 500 ms sleep after each failure, so giving up takes
        // about 2.5 s. An interrupt stops retrying. A failed bind is still unbound before
        // returning false.
        for (int i = 0; i < 5; i++) {
            bindService = bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (bindService) {
                break;
            } else
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                    break;
                }
        }

        if (!bindService) {
            unbindService(connection);
            return false;
        }

        return true;
    }

    /**
     * 唤醒wps进程，最多等待500毫秒
     */
    private void wakeWPSApp() {
        // Registers a one-off receiver for the WPS startup broadcast, starts the wake activity
        // declared in this app's package, then waits up to 500 ms on the activity monitor. The
        // receiver runs on the main thread, and its notifyAll ends the wait early, so this must
        // run off the main thread for the broadcast to arrive during the wait.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("cn.wps.moffice.service.startup".equals(intent.getAction())) {
                    synchronized (FileDownLoadActivity.this) {
                        FileDownLoadActivity.this.notifyAll();
                    }
                }
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter("cn.wps.moffice.service.startup"));
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "cn.wps.moffice.service.MOfficeWakeActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // 等待wps service启动
        synchronized (this) {
            try {
                wait(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The receiver is removed after the wait, whether or not the broadcast arrived.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Read-only open in the standard WPS package, with save broadcasts on and close broadcasts
     * off; isOpenByWPS is set and isWpsSave reset to false first. A missing file only adds a toast
     * and the launch still proceeds. The explicit class name selects the target whatever MIME type
     * is set.
     */
    private void openOfficeByWPS() {
        isOpenByWPS = true;
        WeaverApplication.mPref.edit().putBoolean("isWpsSave", false).commit();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("OpenMode", "ReadOnly");
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putBoolean("SendCloseBroad", false);

        bundle.putBoolean("ClearBuffer", true);
        bundle.putBoolean("ClearTrace", false);
        bundle.putBoolean("ClearFile", false);

        bundle.putBoolean("AutoJump", false);
        bundle.putString("ThirdPackage", getPackageName());
        bundle.putString("SavePath", path);
        bundle.putBoolean("CacheFileInvisible", true);
        bundle.putBoolean("EnterReviseMode", false); // 进入文档后为非修订模式
        bundle.putString("UserName", WeaverApplication.config.contacts.userName);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);

        if (ActivityUtil.checkPackage("cn.wps.moffice_eng", this)) {
            intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
            File f = new File(path);
            if (!f.exists()) {
                Toast.makeText(this, "\u6587\u4ef6\u6253\u5f00\u5931\u8d25\uff0c\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_LONG).show();
            }
            Uri uri = Uri.fromFile(f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileUtils.getFileProvideUri(this, f);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.putExtras(bundle);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "\u6587\u4ef6\u6253\u5f00\u5931\u8d25", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "\u8bf7\u5b89\u88c5WPS", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Edit path through the enterprise WPS package only; the AIDL work runs in
     * OpenOfficeByAidlTask.
     */
    private void openFileByWps() {
        // wps金山企业版
        if (ActivityUtil.checkPackage("com.kingsoft.moffice_pro", this)) {
            new OpenOfficeByAidlTask().execute("");// 金山企业版aidl调用
        } else {
            Toast.makeText(this, "\u8bf7\u5b89\u88c5\u4f01\u4e1a\u7248WPS", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 226 is the external office editor, 222 the iApp pdf activity, 1001 the
        // OFD and cebx readers. For 226, a cancelled result with a path is reported as 5566 with
        // officePath (plus isOpenByWPS when set), and the screen closes in every 226 case.
        if (requestCode == 226) { // 226 是永中office开启
            if (StringUtil.isNotEmpty(path) && resultCode == RESULT_CANCELED) {
                Intent intent = new Intent();
                intent.putExtra("officePath", path);
                if (isOpenByWPS) {
                    intent.putExtra("isOpenByWPS", true);
                }
                setResult(5566, intent);
            }
            finish();
        } else if (requestCode == 222) {// pdf金格返回
            // Pdf signing reports the path only when the activity returned RESULT_OK.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("officePath", path);
                setResult(5566, intent);
            }
            finish();
        } else if (requestCode == 1001) {
            // Nothing happens while path is empty. Edited .ofd files report regardless of result
            // code; edited .cebx files report only with RESULT_OK and data. With openOfdByFuxin,
            // the screen closes only when data carries result 0, and no path is reported.
            if (StringUtil.isNotEmpty(path)) {
                if ((isEdit && path.endsWith(".ofd")) || (resultCode == RESULT_OK && isEdit && path.endsWith(".cebx") && data != null)) {
                    if (WeaverApplication.config.openOfdByFuxin) {
                        if(data !=null){
                            int result = data.getIntExtra("result",-1);
                            if(result ==0){
                                finish();
                            }
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("officePath", path);
                        setResult(5566, intent);
                        finish();
                    }
                } else {
                    finish();
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Share sheet for the top-right button. Item 1 opens the file with another app; item 2, added
     * only when show_wechat_fileshare is set, sends it to a WeChat chat. The switch cases are the
     * numbers given to the SheetItems.
     */
    private void createSharePop(Activity activity, String path, String filenName) {
        IosDialog ioSdialog = new IosDialog(activity);
        List<SheetItem> sheetItemList = new ArrayList<>();
        SheetItem sareitem = new SheetItem(LanguageUtil.getText(activity, "opened_by_other_applications"), null,
                1);

        SheetItem shareWechat = new SheetItem(LanguageUtil.getText(activity, "share_to_wechat_friends"), null,
                2);
        sheetItemList.add(sareitem);
        if (WeaverApplication.config.show_wechat_fileshare) {
            sheetItemList.add(shareWechat);
        }

        ioSdialog.setSheetItems(sheetItemList, new OnSheetMyItemClickListner() {

            @Override
            public void onClickItem(int position) {
                switch (position) {
                    case 1:
                        openWithThird(FileDownLoadActivity.this.path);
                        break;
                    case 2:
                        // From API 30 the file is sent as a provider URI string with a read grant
                        // to WeChat; older levels pass the raw path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            File file = new File(FileDownLoadActivity.this.path);
                            String fileUri = getFileUri(FileDownLoadActivity.this, file);
                            ShareFileToWeiXin(fileUri, filenName);
                        } else {//30以下可以直接分享路径
                            ShareFileToWeiXin(path, filenName);
                        }
                        break;

                }
            }
        });
        ioSdialog.show();
    }

    /**
     * Returns a provider URI under <package>.weaverlibrary.fileProvider and grants WeChat read
     * access to it; returns null when the file is missing.
     */
    public String getFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".weaverlibrary.fileProvider", file);

            // 对微信进行uri读取授权
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }

    /**
     * Shares to a WeChat chat only when the WeChat package is installed. content is a path or URI
     * string, and description becomes the message title.
     */
    private void ShareFileToWeiXin(String content, final String description) {
        PackageInfo weixin = null;
        try {
            weixin = getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (weixin != null) {
            final WXFileObject fileObject = new WXFileObject(content);
            WXMediaMessage msg = new WXMediaMessage(fileObject);
            msg.title = description;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("file");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            iwxapi.sendReq(req);
        } else {
            Toast.makeText(this, "\u5206\u4eab\u5230\u5fae\u4fe1\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The transaction tag is the type followed by the current millis, so "file" and 1000 give
     * file1000; a null type yields just the millis.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // 获取VersionName
    public String getVersion() {
        // Version name of the enterprise WPS package, or "" when the package is missing or the
        // lookup throws.
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        try {
            packageManager = this.getPackageManager();
            packageInfo = packageManager.getPackageInfo("com.kingsoft.moffice_pro", 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Opens cebx in the external reader. Edit mode turns on the marking, erase, clear-all and
     * settings switches with ReaderModeKey 0 and starts for result 1001. Viewing turns them off
     * with ReaderModeKey 2 and starts plainly. When no app responds, or the launch throws, edit
     * mode shows an install toast while viewing falls back to openWithThird.
     */
    private void openCebx(String filePath) {
        try {
            Intent intent = new Intent("action.com.wafa.READER");
            intent.setComponent(new ComponentName("com.wafa.reader", "com.wafa.reader.SplashActivityInvoke"));
            intent.putExtra("FILENAME", filePath);
            intent.putExtra("USERNAME", "");
            if (isEdit) {
                intent.putExtra("HasBanjie", true);
                intent.putExtra("HasErase", true);
                intent.putExtra("HasAllClear", true);
                intent.putExtra("HasGotoPage", true);
                intent.putExtra("HasInputOpinions", false);
                intent.putExtra("HasSetting", true);
                intent.putExtra("HasGoBack", true);
                intent.putExtra("HasZhuanfa", false);
                intent.putExtra("HasGuanzhu", false);
                intent.putExtra("ReaderModeKey", 0);
            } else {
                intent.putExtra("HasBanjie", false);
                intent.putExtra("HasErase", false);
                intent.putExtra("HasAllClear", false);
                intent.putExtra("HasGotoPage", true);
                intent.putExtra("HasInputOpinions", false);
                intent.putExtra("HasSetting", false);
                intent.putExtra("HasGoBack", true);
                intent.putExtra("HasZhuanfa", false);
                intent.putExtra("HasGuanzhu", false);
                intent.putExtra("ReaderModeKey", 2);
            }
            if (ActivityUtil.isExistIntentCanResponse(intent, this)) {
                if (isEdit) {
                    startActivityForResult(intent, 1001);
                } else {
                    startActivity(intent);
                }
            } else if (isEdit) {
                Toast.makeText(this, LanguageUtil.getText(this, "please_install_wafa_reader"), Toast.LENGTH_SHORT).show();
            } else {
                openWithThird(filePath);
            }
        } catch (Exception e) {
            if (isEdit) {
                Toast.makeText(this, LanguageUtil.getText(this, "please_install_wafa_reader"), Toast.LENGTH_SHORT).show();
            } else {
                openWithThird(filePath);
            }
        }
    }

    // 用腾讯tbs内部预览office及pdf文件，返回是否支持预览
    private boolean openOfficeAndPdfByTbs() {
        // Returns whether the embedded reader accepted the extension. On true, the title shows the
        // file name and the reader opens the URL-decoded path with the temp folder from
        // displayFile; on false, a toast is shown. An exception falls back to openWithThird, and
        // the result is whatever preOpen had returned by then.
        Bundle bundle = new Bundle();
        boolean canOpen = false;
        try {
            bundle.putString("filePath", URLDecoder.decode(path));
            bundle.putString("tempPath", displayFile());
            canOpen = tbsReaderView.preOpen(extension, false);
            if (canOpen) {
                if (StringUtil.isNotEmpty(fileName)) {
                    tv_title.setText(fileName);
                }
                tbsReaderView.openFile(bundle);
            } else {
                ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "app_name") + LanguageUtil.getText(this, "do_not_support_opening_this_file_type"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            openWithThird(path);
        }
        return canOpen;
    }

    // wps专业版广播方式
    class WpsProSaveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only in edit mode. A save reports the broadcast's CurrentPath, not path, as
            // officePath together with jsapiEditFile under 5566 and closes; a close just finishes
            // without a result.
            if ("cn.wps.moffice.broadcast.AfterSaved".equals(intent.getAction())) {
                if (isEdit) {// 开启编辑才会走保存过程
                    Bundle bundle = intent.getExtras();
                    String string = bundle.getString("CurrentPath");

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("officePath", string);
                    resultIntent.putExtra("jsapiEditFile", jsapiEditFile);
                    FileDownLoadActivity.this.setResult(5566, resultIntent);
                    finish();
                }

            } else if ("cn.wps.moffice.broadcast.AfterClosed".equals(intent.getAction())) {
                if (isEdit) {
                    finish();
                }

            }
        }
    }

    /**
     * Worker that waits for the service, then opens path in edit mode through the enterprise WPS
     * AIDL service.
     */
    class OpenFileByWPSThread extends Thread {

        private String path;

        public OpenFileByWPSThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            // Polls every 200 ms until onServiceConnected in connection sets officeService; the
            // loop has no timeout.
            while (officeService == null) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 动态注册广播
            wpsProSaveReceiver = new WpsProSaveReceiver();
            registerReceiver(wpsProSaveReceiver, new IntentFilter("cn.wps.moffice.broadcast.AfterSaved"));
            registerReceiver(wpsProSaveReceiver, new IntentFilter("cn.wps.moffice.broadcast.AfterClosed"));
            try {
                Intent intent = new Intent();
                // 设置了此参数，wps就知道哪个应用调用并且调用属于哪一个用户
                Bundle b = new Bundle();
                // Edit-mode launch options. SendCloseBroad is put twice and the later true wins,
                // so WPS sends close broadcasts that WpsProSaveReceiver handles. Saves go to the
                // app's Android/data download folder.
                b.putString("OpenMode", "EditMode");
                b.putBoolean("SendSaveBroad", true);// wps保存文件，发送保存成功广播
                b.putBoolean("SendCloseBroad", false);
                b.putBoolean("ClearBuffer", true);// 是否清理缓存
                b.putBoolean("ClearTrace", false);// 是否清理痕迹 当ClearBuffer为true时此参数才生效
                b.putBoolean("ClearFile", false);// 是否清理本地文件
                b.putBoolean("AutoJump", false);// 附件打开的文件，如果已经打开了，自动跳转而不重新打开
                b.putString("ThirdPackage", getPackageName());// 第三方包名
                b.putString("OpenMode", "EditMode");// 设置文件的打开模式
                b.putString("SavePath", Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/download/"); // 自动保存文件到指定目录
                b.putBoolean("CacheFileInvisible", false);// 文件对其他应用隐藏

                // Revision mode follows Constants.editModeIsRevision: "0" means off, any other
                // value means on.
                if (Constants.editModeIsRevision.equals("0")) {
                    b.putBoolean("EnterReviseMode", false); // 是否进入修订模式
                } else {
                    b.putBoolean("EnterReviseMode", true);
                }
                b.putString("UserName", WeaverApplication.config.contacts.userName);
                b.putBoolean("SendCloseBroad", true);
                b.putString("SerialNumberOther", Constants.wps_secret);// 设置授权码

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");

                intent.putExtras(b);
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileUtils.getFileProvideUri(FileDownLoadActivity.this, file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");

                Document waitForDocument = null;
                // Major version 13 opens through getDocumentIntent and then polls isLoadOK up to
                // ten times at 500 ms, about 5 s in all. Other versions call openWordDocument and
                // retry once after 1 s if it throws.
                String[] split = ActivityUtil.getWpsProVersion(FileDownLoadActivity.this).split("[.]");
                if (Integer.parseInt(split[0]) == 13) {
                    Intent documentIntent = officeService.getDocuments().getDocumentIntent(path, "", intent);
                    documentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(documentIntent);
                    // 等待文档打开完毕
                    waitForDocument = officeService.getDocuments().waitForDocument(path);
                    for (int j = 0; j < 10 && !waitForDocument.isLoadOK(); j++) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {// 第一次打开失败时等待一秒再重试
                    try {
                        waitForDocument = officeService.openWordDocument(path, "", intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Thread.sleep(1000);
                        waitForDocument = officeService.openWordDocument(path, "", intent);
                    }
                }

                // A configured protection password is removed before editing, and revision and
                // comment display follows editModeIsRevision. Any exception in this block is only
                // logged.
                if (!StringUtil.isEmpty(Constants.docProtectedPassword)) {// 文档有加密密码 先进行破解加密
                    waitForDocument.unprotect(Constants.docProtectedPassword);
                }
                if (Constants.editModeIsRevision.equals("0")) {
                    waitForDocument.getActiveWindow().getView().putShowRevisionsAndComments(false);
                } else {
                    waitForDocument.getActiveWindow().getView().putShowRevisionsAndComments(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the AIDL binding onto an AsyncTask worker, since binding sleeps and must not block the
     * main thread.
     */
    class OpenOfficeByAidlTask extends AsyncTask {

        public OpenOfficeByAidlTask() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            openOfficeByWPSProAIDL();
            return null;
        }

    }

    /**
     * Publishes the binder as officeService on connect and clears it on disconnect;
     * OpenFileByWPSThread waits for the connect.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName compName, IBinder service) {
            officeService = OfficeService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            officeService = null;
            // 远程服务终止时将OfficeService置空
        }
    };

    /**
     * Configures the iApp office SDK with file type, author, file name, serial number, revision
     * mode, trace clearing, an optional unprotect password and the app's file provider authority,
     * then calls appOpen(true). Errors are logged, and the result is true in every case.
     */
    public class Mytask extends AsyncTask<String, Integer, Boolean> {

        private IAppOffice iappoffice;
        private String path;

        public Mytask(IAppOffice iappoffice, String path) {
            this.iappoffice = iappoffice;
            this.path = path;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // 设置文件类型及作者名称
                iappoffice.setFileType("." + extension);
                iappoffice.setUserName(WeaverApplication.config.contacts.userName);
                iappoffice.setFileName(path);
                // 设置授权码
                iappoffice.setSerialNumber(Constants.wps_secret);
                // 设置是否是修订模式 普通wps版无效
                if (Constants.editModeIsRevision.equals("0")) {
                    iappoffice.setIsReviseMode(false);
                } else {
                    iappoffice.setIsReviseMode(true);
                }
                // 设置是否需要保留修订信息 金山普通版无效
                iappoffice.setIsClearTrace(true);

                if (!StringUtil.isEmpty(Constants.docProtectedPassword)) {// 有文档加密
                    iappoffice.setNeedUnProtectDocument(true, Constants.docProtectedPassword);
                }
                iappoffice.setFileProviderAuthor(getPackageName() + ".weaverlibrary.fileProvider");

                iappoffice.appOpen(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Handles iApp office broadcasts. Back reports action close and finishes. Save sets isIappSave
     * and stores path under iappofficepath. Close reports officePath only if a save was seen, then
     * finishes. Other actions are ignored.
     */
    public class GetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if ("com.kinggrid.iappoffice.back".equals(arg1.getAction())) {
                Intent intent = new Intent();
                intent.putExtra("action", "close");
                intent.putExtra("jsapiEditFile", jsapiEditFile);
                FileDownLoadActivity.this.setResult(5566, intent);

                finish();
            } else if ("com.kinggrid.iappoffice.home".equals(arg1.getAction())) {
            } else if ("com.kinggrid.iappoffice.save".equals(arg1.getAction())) {
                isIappSave = true;
                WeaverApplication.mPref.edit().putString("iappofficepath", path).commit();
            } else if ("com.kinggrid.iappoffice.close".equals(arg1.getAction())) {
                if (isIappSave) {
                    Intent intent = new Intent();
                    intent.putExtra("officePath", path);
                    intent.putExtra("jsapiEditFile", jsapiEditFile);
                    FileDownLoadActivity.this.setResult(5566, intent);
                }
                finish();
            } else if ("com.kinggrid.notfind.office".equals(arg1.getAction())) {
            } else if ("com.kinggrid.iappoffice.save.pic".equals(arg1.getAction())) {

            }
        }

    }

    /**
     * Set when an iApp save broadcast arrives; decides whether close or onRestart reports the
     * path.
     */
    private boolean isIappSave = false;

    /**
     * Applies "0" as portrait, "1" as landscape and "2" as unspecified. The first two act only
     * when the current state is the other one or nothing was requested yet. From state 1, "1"
     * gives landscape and state 0, and a second "1" then does nothing. Other strings are ignored.
     */
    public void changeOrientation(String status) {
        if (status.equals("0") && (orientationState == 0 || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientationState = 1;
        }
        if (status.equals("1") && (orientationState == 1 || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientationState = 0;
        }
        if (status.equals("2")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            orientationState = -1;
        }
    }

    @Override
    protected void onRestart() {
        // For edits through the JS channel, returning to this screen ends it, reporting the path
        // only when an iApp save was seen.
        super.onRestart();
        if (jsapiEditFile) {
            if (isIappSave) {
                Intent intent = new Intent();
                intent.putExtra("officePath", path);
                intent.putExtra("jsapiEditFile", jsapiEditFile);
                setResult(5566, intent);
            }
            finish();
        }

    }

    // 非0时以半透明主题打开，打开后重置为0
    public static int showTheme = 0;

    /**
     * Starts IappPdfActivity with the path, user, work code, signing server and license. Edit mode
     * starts it for result 222, which onActivityResult turns into a 5566 result on RESULT_OK;
     * viewing starts it without a result.
     */
    private void openPDFbyIapp() {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
        intent1.setClass(getApplicationContext(), IappPdfActivity.class);
        intent1.putExtra("demo_name", WeaverApplication.config.contacts.userName);
        intent1.putExtra("pdfPath", path);
        intent1.putExtra("workCode", Constants.workCode);
        intent1.putExtra("iappSignIP", WeaverApplication.config.iappSignIP);
        intent1.putExtra("demo_lic", Constants.and_pdf_secret);
        intent1.putExtra("demo_fieldEdit", false);
        intent1.putExtra("demo_annotprotect", false);
        intent1.putExtra("demo_T7Mode", false);
        intent1.putExtra("demo_vectorsign", true);
        intent1.putExtra("demo_annottype", 1);
        intent1.putExtra("demo_loadCache", false);
        intent1.putExtra("demo_filltemplate", false);
        intent1.putExtra("demo_viewMode", "101");
        intent1.putExtra("demo_filename", file.getName());
        if (isEdit) {
            intent1.putExtra("isEditPDF", true);
            startActivityForResult(intent1, 222);
        } else {
            intent1.putExtra("isEditPDF", false);
            startActivity(intent1);
        }

    }
}
