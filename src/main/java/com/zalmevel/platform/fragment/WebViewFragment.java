package com.zalmevel.platform.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.net.http.SslError;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.lorsalia.sdk.config.QYSHostConfig;
import com.lorsalia.sdk.config.QYSManager;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.platform.HandWritingActivity;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.jsbridge.BridgeHandler;
import com.zalmevel.platform.jsbridge.BridgeTbsWebView;
import com.zalmevel.platform.jsbridge.BridgeWebView;
import com.zalmevel.platform.jsbridge.CallBackFunction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.SuspensionManager;
import com.zalmevel.platform.widget.WaterRelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;

/**
 * 网页页面（系统 WebView）：可带原生标题栏，加载 url（可附加服务器给的请求头），页面通过 JS 桥调用原生功能：
 * 关闭、设置标题、配置导航栏、打开链接、扫码、手写签名、看图、录音、指纹、收起为悬浮球、分享到微信、微信登录、选微信发票、客户端信息，
 * 以及选位置、读 NFC、人脸识别、拍照录像、编辑文件、用印、签批、契约锁认证。
 * <p>
 * 参数（arguments）：server、url、title、titleTextColor、needFragmentHeader（默认 true）、needClose、
 * toheaders（[{"key":..,"value":..}] 或对象）、and_no_screenshot；shouldGetUrlFroamServer 为 true 时
 * 先按 corpid、agentid 向服务器取应用的认证地址；offlineAppData 为离线应用的数据。
 */
public class WebViewFragment extends BaseViewPagerFragment {

    /** 外部应用加载本地页面时的服务器地址 */
    public static String ipFromLocalApp = "";

    private static final int REQUEST_SCAN = 7101;
    private static final int REQUEST_HANDWRITING = 7102;
    private static final int REQUEST_VOICE = 7103;
    private static final int REQUEST_FINGER = 7104;
    private static final int REQUEST_LOCATION = 7105;
    private static final int REQUEST_NFC = 7106;
    /** 人脸识别由页面所在的 Activity 打开，它把结果交回本页面 */
    public static final int REQUEST_FACE = 7107;
    private static final int REQUEST_VIDEO = 7108;
    private static final int REQUEST_FILE = 7109;
    private static final int REQUEST_SEAL = 7110;
    private static final int REQUEST_WELLSIGN = 7111;
    /** 编辑文件、签批页面的结果码 */
    private static final int RESULT_FILE = 5566;
    public static final int RESULT_WELLSIGN_SAVED = 9012;
    public static final int RESULT_WELLSIGN_SIGNED = 9013;
    private static final String ACTION_WX_INVOICE = "wx.fapiao.action";

    /** 离线应用：url 为此值时加载 offlineAppData */
    public static final String OFFLINE_APP_URL = WebHeaders.OFFLINE_APP_URL;

    /** 等待微信登录结果的页面 */
    private static WebViewFragment wxLoginFragment;

    public BridgeWebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    private String server;
    private String url;
    private final Map<Integer, CallBackFunction> pendingResults = new HashMap<>();
    private CallBackFunction wxLoginFunction;
    private CallBackFunction invoiceFunction;
    private BroadcastReceiver invoiceReceiver;
    /** 用印期间：印章 SDK 要配置时（QYSHostConfig.ACTION_REQUEST_CONFIG）按页面给的印章服务重新配置 */
    private BroadcastReceiver sealConfigReceiver;
    /** 等待契约锁认证结果的页面：认证页关闭时交回认证页给的结果 */
    private static CallBackFunction qysAuthFunction;

    /**
     * 微信登录返回（WXEntryActivity 调用）：把 code 等交给发起登录的页面
     */
    public static void wxLoginCallback(JSONObject result) {
        WebViewFragment fragment = wxLoginFragment;
        wxLoginFragment = null;
        if (fragment != null && fragment.wxLoginFunction != null) {
            CallBackFunction function = fragment.wxLoginFunction;
            fragment.wxLoginFunction = null;
            try {
                result.put("errCode", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            function.onCallBack(result.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        server = args.getString("server", "");
        url = args.getString("url", "");
        if (args.getBoolean("and_no_screenshot", false) && getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (args.getBoolean("needFragmentHeader", true)) {
            root.addView(createHeader(context, args), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2)));

        WaterRelativeLayout waterLayout = new WaterRelativeLayout(context);
        webView = new BridgeWebView(context);
        waterLayout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWaterRelativeLayout(waterLayout);
        if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
            webView.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_all);
        }
        root.addView(waterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        view = root;

        initWebView();
        registerHandlers();
        String offlineAppData = args.getString("offlineAppData");
        if (OFFLINE_APP_URL.equals(url) || (StringUtil.isEmpty(url) && StringUtil.isNotEmpty(offlineAppData))) {
            loadOfflineApp(offlineAppData);
        } else if (args.getBoolean("shouldGetUrlFroamServer", false)) {
            loadUrlFromServer(args.getString("corpid", ""), args.getString("agentid", ""));
        } else {
            loadUrl(url, args.getString("toheaders"));
        }
        return view;
    }

    /**
     * 页签里的应用：向服务器取应用的认证地址（tourl、toheaders）再加载，url 不为空时作为要打开的页面
     */
    private void loadUrlFromServer(String corpid, String agentid) {
        final Map<String, Object> params = new HashMap<>();
        params.put("corpid", corpid);
        params.put("agentid", agentid);
        params.put("linkurl", url);
        params.put("em_client_type", "3");
        final Context context = getActivity();
        EMobileTask.doAsync(context, null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return FuncUtil.requestAuthLink(context, server, params);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                if (webView == null) {
                    return;
                }
                if ("0".equals(ActivityUtil.getDataFromJson(result, "errcode"))) {
                    JSONArray toheaders = ActivityUtil.getArrDataFromJson(result, "toheaders");
                    loadUrl(ActivityUtil.getDataFromJson(result, "tourl"), toheaders == null ? null : toheaders.toString());
                } else {
                    ExceptionWorkAndToast.ExceptionToast(context, new ServerMessageException(
                            ActivityUtil.getDataFromJson(result, "errmsg") + ":" + ActivityUtil.getDataFromJson(result, "errcode")));
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(context, e);
            }
        }, false, false);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private View createHeader(Context context, Bundle args) {
        RelativeLayout header = new RelativeLayout(context);
        header.setBackgroundColor(Color.parseColor("#F7F7F7"));
        int textColor = Color.parseColor("#333333");
        String titleTextColor = args.getString("titleTextColor");
        if (StringUtil.isNotEmpty(titleTextColor)) {
            try {
                textColor = Color.parseColor(titleTextColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TextView back = new TextView(context);
        back.setText("<");
        back.setTextColor(textColor);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        back.setGravity(Gravity.CENTER);
        back.setPadding(dp(12), 0, dp(12), 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrClose();
            }
        });
        header.addView(back, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setText(args.getString("title", ""));
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(titleView, titleParams);

        if (args.getBoolean("needClose", false)) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(textColor);
            close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            close.setGravity(Gravity.CENTER);
            close.setPadding(dp(12), 0, dp(12), 0);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeWindow();
                }
            });
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            header.addView(close, closeParams);
        }
        return header;
    }

    private void initWebView() {
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return overrideUrl(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ActivityUtil.intercepte(getActivity(), handler);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Bundle args = getArguments();
                if (titleView != null && (args == null || StringUtil.isEmpty(args.getString("title")))
                        && StringUtil.isNotEmpty(title) && !title.startsWith("http")) {
                    titleView.setText(title);
                }
            }
        });
    }

    /**
     * 电话、短信、邮件等非网页地址交给系统处理
     */
    boolean overrideUrl(String target) {
        if (target == null || target.startsWith("http://") || target.startsWith("https://") || target.startsWith("file://")
                || target.startsWith("javascript:") || target.startsWith("about:")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 加载地址；headers 为服务器给的请求头（数组 [{"key","value"}] 或对象）
     */
    public void loadUrl(String target, String headers) {
        if (StringUtil.isEmpty(target)) {
            return;
        }
        Map<String, String> headerMap = WebHeaders.parse(headers);
        if (headerMap.isEmpty()) {
            webView.loadUrl(target);
        } else {
            webView.loadUrl(target, headerMap);
        }
    }

    /**
     * 离线应用：加载 offlineAppData 的页面地址（WebHeaders.offlineAppUrl：{"url":..}、应用数据的 home_url 或地址），没有时作为页面内容加载
     */
    void loadOfflineApp(String offlineAppData) {
        ipFromLocalApp = server;
        if (StringUtil.isEmpty(offlineAppData)) {
            return;
        }
        String data = offlineAppData.trim();
        String target = WebHeaders.offlineAppUrl(data);
        if (StringUtil.isNotEmpty(target)) {
            webView.loadUrl(target);
        } else {
            webView.loadDataWithBaseURL(StringUtil.isNotEmpty(server) ? server : null, data, "text/html", "utf-8", null);
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBackOrClose() {
        if (canGoBack()) {
            webView.goBack();
        } else {
            closeWindow();
        }
    }

    /**
     * 关闭：单独打开的网页页面结束，主页页签里的网页不关闭
     */
    private void closeWindow() {
        Activity activity = getActivity();
        if (activity instanceof WebViewActivity) {
            activity.finish();
        }
    }

    private static String result(int errCode, String key, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", errCode);
            json.put("clientType", "Android");
            if (key != null) {
                json.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static JSONObject parse(String data) {
        if (StringUtil.isEmpty(data)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void startForResult(Intent intent, int requestCode, CallBackFunction function) {
        pendingResults.put(requestCode, function);
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            pendingResults.remove(requestCode);
            function.onCallBack(result(-1, "errMsg", String.valueOf(e.getMessage())));
        }
    }

    private Intent intentFor(String className) {
        Intent intent = new Intent();
        intent.setClassName(getActivity(), className);
        return intent;
    }

    private void registerHandlers() {
        webView.registerHandler("closeWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(ActivityUtil.getJsApiSuccessData());
                if (isQysAuthPage() && parse(data).has("errCode")) {
                    // 契约锁认证页关闭时给出认证结果
                    answerQysAuth(data);
                }
                closeWindow();
            }
        });
        webView.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String title = parse(data).optString("title", "");
                if (titleView != null) {
                    titleView.setText(title);
                }
                function.onCallBack(ActivityUtil.getJsApiSuccessData());
            }
        });
        webView.registerHandler("configNavigation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 页签里的网页：导航栏由承载它的页面（应用页）按参数配置
                Fragment host = getFragmentForJsapi();
                if (host == null) {
                    function.onCallBack(result(-1, "errMsg", "configNavigation:no host"));
                    return;
                }
                try {
                    Method method = host.getClass().getMethod("configNavigationByJSAPI", JSONObject.class,
                            BridgeTbsWebView.class, BridgeWebView.class, CallBackFunction.class);
                    method.invoke(host, parse(data), null, webView, function);
                    function.onCallBack(ActivityUtil.getJsApiSuccessData());
                } catch (Exception e) {
                    e.printStackTrace();
                    function.onCallBack(result(-1, "errMsg", "configNavigation:fail"));
                }
            }
        });
        webView.registerHandler("openLink", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = parse(data);
                String link = json.optString("url", "");
                if (StringUtil.isEmpty(link)) {
                    function.onCallBack(result(-1, "errMsg", "openLink:url is empty"));
                    return;
                }
                WebViewActivity.startActivity(getActivity(), server, link, json.optString("title", ""));
                function.onCallBack(ActivityUtil.getJsApiSuccessData());
            }
        });
        webView.registerHandler("getClientInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = parse(ActivityUtil.getJsApiSuccessData());
                try {
                    json.put("model", android.os.Build.MODEL);
                    json.put("osVersion", android.os.Build.VERSION.RELEASE);
                    json.put("packageName", getActivity().getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                function.onCallBack(json.toString());
            }
        });
        webView.registerHandler("scanQRCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = intentFor("weaver.fw.com.scanning.ScanningActivity");
                intent.putExtra("hide_change", false);
                intent.putExtra("need_result", 1);
                startForResult(intent, REQUEST_SCAN, function);
            }
        });
        webView.registerHandler("handWriting", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(getActivity(), HandWritingActivity.class);
                intent.putExtra("isFromFlow", true);
                intent.putExtra("inherit", parse(data).optBoolean("inherit", false));
                startForResult(intent, REQUEST_HANDWRITING, function);
            }
        });
        webView.registerHandler("startRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = parse(data);
                Intent intent = intentFor("com.calvivik.view.VoiceActivity");
                intent.putExtra("flag", json.optString("flag", "record"));
                if (json.has("mp3base64")) {
                    intent.putExtra("mp3base64", json.optString("mp3base64"));
                }
                startForResult(intent, REQUEST_VOICE, function);
            }
        });
        webView.registerHandler("previewImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = parse(data);
                JSONArray urls = json.optJSONArray("urls");
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; urls != null && i < urls.length(); i++) {
                    list.add(urls.optString(i));
                }
                if (list.isEmpty()) {
                    function.onCallBack(result(-1, "errMsg", "previewImage:urls is empty"));
                    return;
                }
                Intent intent = intentFor("weaver.fw.com.PicPagerActivity");
                intent.putStringArrayListExtra("urls", list);
                intent.putExtra("currenturl", json.optString("current", list.get(0)));
                intent.putExtra("currentip", server);
                startActivity(intent);
                function.onCallBack(ActivityUtil.getJsApiSuccessData());
            }
        });
        webView.registerHandler("fingerprint", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // use 为 true 时直接验证指纹，否则开启或关闭指纹
                Intent intent = new Intent(getActivity(), com.jaldera.FingerPrintWebActivity.class);
                if (parse(data).optBoolean("use", false)) {
                    intent.putExtra("useStatus", "1");
                    intent.putExtra("isGoToLogin", "1");
                }
                startForResult(intent, REQUEST_FINGER, function);
            }
        });
        webView.registerHandler("minimizeWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 收起为悬浮球：点悬浮球时 SuspensionManager 按这些值重新打开本页
                Bundle args = getArguments() != null ? getArguments() : new Bundle();
                String current = StringUtil.isNotEmpty(webView.getUrl()) ? webView.getUrl() : url;
                String title = titleView != null ? titleView.getText().toString() : args.getString("title", "");
                SuspensionManager manager = SuspensionManager.getInstance();
                manager.setData(current, args.getString("titleTextColor"), server, title, args.getString("logo"),
                        args.getString("agentid"), args.getString("corpid"));
                if (manager.showSuspension(getActivity().getApplication(), getActivity())) {
                    function.onCallBack(ActivityUtil.getJsApiSuccessData());
                    closeWindow();
                } else {
                    function.onCallBack(result(-1, "errMsg", "minimizeWindow:no overlay permission"));
                }
            }
        });
        webView.registerHandler("shareToWeChat", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = parse(data);
                String type = json.optString("type", "url");
                if ("text".equals(type)) {
                    ActivityUtil.shareWechatTxtDialog(getActivity(), json.optString("text", ""));
                } else if ("image".equals(type)) {
                    ActivityUtil.shareWechatPicDialog(getActivity(), json.optString("base64", ""));
                } else if ("file".equals(type)) {
                    ActivityUtil.downloadAndSharetowechat(getActivity(), json.optString("url", ""), json.optString("fileName", ""));
                } else {
                    ActivityUtil.shareWechatUrlDialog(getActivity(), json.optString("url", ""), json.optString("title", ""),
                            json.optString("description", ""), json.optString("base64", ""));
                }
                function.onCallBack(ActivityUtil.getJsApiSuccessData());
            }
        });
        webView.registerHandler("wxLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), ActivityUtil.getWXAppID(getActivity()), true);
                if (!api.isWXAppInstalled()) {
                    function.onCallBack(result(-1, "errMsg", "wxLogin:WeChat is not installed"));
                    return;
                }
                api.registerApp(ActivityUtil.getWXAppID(getActivity()));
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = parse(data).optString("state", "weaver_wx_login");
                wxLoginFunction = function;
                wxLoginFragment = WebViewFragment.this;
                api.sendReq(req);
            }
        });
        webView.registerHandler("chooseInvoice", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = parse(data);
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), ActivityUtil.getWXAppID(getActivity()), true);
                if (!api.isWXAppInstalled()) {
                    function.onCallBack(result(-1, "errMsg", "chooseInvoice:WeChat is not installed"));
                    return;
                }
                api.registerApp(ActivityUtil.getWXAppID(getActivity()));
                ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
                req.appId = ActivityUtil.getWXAppID(getActivity());
                req.cardType = "INVOICE";
                req.signType = json.optString("signType", "SHA1");
                req.cardSign = json.optString("cardSign", "");
                req.timeStamp = json.optString("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                req.nonceStr = json.optString("nonceStr", "");
                req.canMultiSelect = "1";
                invoiceFunction = function;
                registerInvoiceReceiver();
                api.sendReq(req);
            }
        });
        webView.registerHandler("chooseLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 从网页标注：地图从页面给的坐标开始，选定后回复地址、坐标和地图截图
                JSONObject json = parse(data);
                Intent intent = intentFor("com.talrilia.imkit.activity.WeaverLocationActivity");
                intent.putExtra("fromWebChooseAddress", true);
                intent.putExtra("latitude", json.optDouble("latitude", 0));
                intent.putExtra("longitude", json.optDouble("longitude", 0));
                startForResult(intent, REQUEST_LOCATION, function);
            }
        });
        webView.registerHandler("readNFC", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                startForResult(intentFor("weaver.fw.com.NFCActivity"), REQUEST_NFC, function);
            }
        });
        webView.registerHandler("faceVerify", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 人脸识别页的结果回到页面所在的 Activity：只有单独打开的网页页面（WebViewActivity）交回本页面
                if (!(getActivity() instanceof WebViewActivity)) {
                    function.onCallBack(result(-1, "errMsg", "faceVerify:not supported in a tab"));
                    return;
                }
                pendingResults.put(REQUEST_FACE, function);
                ActivityUtil.openFaceVertify(getActivity(), REQUEST_FACE, parse(data).optString("tip", null), 0, 0);
            }
        });
        webView.registerHandler("recordVideo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 拍照或录像，回复文件地址和页面给的 fieldid
                Intent intent = intentFor("com.talrilia.imkit.activity.VideoRecordActivity");
                intent.putExtra("isFromWeb", true);
                intent.putExtra("fieldid", parse(data).optString("fieldid", ""));
                startForResult(intent, REQUEST_VIDEO, function);
            }
        });
        webView.registerHandler("editFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 下载并编辑文件，保存后回复本地文件路径
                JSONObject json = parse(data);
                Intent intent = intentFor("com.talrilia.imkit.activity.FileDownLoadActivity");
                intent.putExtra("jsapiEditFile", true);
                intent.putExtra("isEdit", json.optBoolean("isEdit", true));
                intent.putExtra("url", json.optString("url", ""));
                intent.putExtra("filename", json.optString("filename", ""));
                intent.putExtra("fileid", json.optString("fileid", ""));
                if (json.has("downLoadHeaders")) {
                    intent.putExtra("downLoadHeaders", json.optString("downLoadHeaders"));
                }
                startForResult(intent, REQUEST_FILE, function);
            }
        });
        webView.registerHandler("useSeal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 蓝牙印章：页面给出业务、印章、设备和印章服务（host、token、secret、headers），
                // 先按印章服务配置印章 SDK 再打开用印页面；用印后回复印章编号，未用印离开为取消
                JSONObject json = parse(data);
                if (StringUtil.isEmpty(json.optString("host", ""))) {
                    function.onCallBack(result(-1, "errMsg", "useSeal:no seal server"));
                    return;
                }
                configureSeal(json);
                registerSealConfigReceiver(json);
                Intent intent = intentFor("com.lorsalia.sdk.ui.LorsaLiaActivity");
                for (String key : new String[]{"businessId", "sealId", "sealAppendId", "account", "deviceNo"}) {
                    intent.putExtra(key, json.optString(key, ""));
                }
                startForResult(intent, REQUEST_SEAL, function);
            }
        });
        webView.registerHandler("wellSign", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 签批：data 原样作为 wellSignData，相对地址接在服务器地址后
                Intent intent = intentFor("weaver.fw.com.WellSignVerticalActivity");
                intent.putExtra("wellSignData", data);
                intent.putExtra("webviewIP", server.endsWith("/emp") ? server.substring(0, server.length() - 4) : server);
                startForResult(intent, REQUEST_WELLSIGN, function);
            }
        });
        webView.registerHandler("qysAuth", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 契约锁应用认证页：认证页关闭时把它给的认证结果交回本页面，服务器不可用时回复失败
                answerQysAuth(result(-2, "errMsg", "cancel"));
                qysAuthFunction = function;
                try {
                    ActivityUtil.openQYSPage(getActivity(), parse(data).optBoolean("close", false), new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            answerQysAuth(result(-1, "errMsg", "qysAuth:fail"));
                        }
                    });
                } catch (Exception e) {
                    answerQysAuth(result(-1, "errMsg", String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private boolean isQysAuthPage() {
        return getArguments() != null && getArguments().getBoolean("isQYSAuth", false);
    }

    /** 把契约锁认证结果交给等待它的页面（只交一次） */
    private static void answerQysAuth(String answer) {
        CallBackFunction function = qysAuthFunction;
        qysAuthFunction = null;
        if (function != null) {
            function.onCallBack(answer);
        }
    }

    /** 按页面给的印章服务配置印章 SDK：地址、令牌、密钥（签名）、附加请求头，以及当前用户 */
    private void configureSeal(JSONObject json) {
        JSONObject headers = json.optJSONObject("headers");
        Map<String, String> headerMap = new HashMap<>();
        for (Iterator<String> keys = headers == null ? null : headers.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            headerMap.put(key, headers.optString(key));
        }
        QYSHostConfig.getInstance().setQYSSealSDKHeader(headerMap);
        new QYSHostConfig.Builder(getActivity()).setHost(json.optString("host")).setToken(json.optString("token", ""))
                .setSecret(json.optString("secret", "")).build();
        QYSManager.setUniqueId(WeaverApplication.application.getBaseUserId());
    }

    private void registerSealConfigReceiver(final JSONObject json) {
        unregisterSealConfigReceiver();
        sealConfigReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity() != null) {
                    configureSeal(json);
                }
            }
        };
        IntentFilter filter = new IntentFilter(QYSHostConfig.ACTION_REQUEST_CONFIG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(sealConfigReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(sealConfigReceiver, filter);
        }
    }

    private void unregisterSealConfigReceiver() {
        if (sealConfigReceiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(sealConfigReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sealConfigReceiver = null;
    }

    private void registerInvoiceReceiver() {
        if (invoiceReceiver != null || getActivity() == null) {
            return;
        }
        invoiceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CallBackFunction function = invoiceFunction;
                invoiceFunction = null;
                if (function != null) {
                    function.onCallBack(result(0, "cards", intent.getStringExtra("wxJson")));
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(invoiceReceiver, new IntentFilter(ACTION_WX_INVOICE), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(invoiceReceiver, new IntentFilter(ACTION_WX_INVOICE));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CallBackFunction function = pendingResults.remove(requestCode);
        if (requestCode == REQUEST_SEAL) {
            unregisterSealConfigReceiver();
        }
        if (function == null) {
            return;
        }
        if (requestCode == REQUEST_FILE && resultCode == RESULT_FILE) {
            String officePath = data == null ? null : data.getStringExtra("officePath");
            function.onCallBack(result(StringUtil.isNotEmpty(officePath) ? 0 : -2, "path", officePath == null ? "" : officePath));
            return;
        }
        if (requestCode == REQUEST_WELLSIGN && (resultCode == RESULT_WELLSIGN_SAVED || resultCode == RESULT_WELLSIGN_SIGNED)) {
            JSONObject json = parse(ActivityUtil.getJsApiSuccessData());
            try {
                json.put("params", data == null ? "" : data.getStringExtra("params"));
                if (resultCode == RESULT_WELLSIGN_SIGNED) {
                    json.put("path", data.getStringExtra("path"));
                    json.put("fileUploadUrl", data.getStringExtra("fileUploadUrl"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            function.onCallBack(result(-2, "errMsg", "cancel"));
            return;
        }
        if (requestCode == REQUEST_SCAN) {
            int type = data == null ? 2 : data.getIntExtra("result_type", 2);
            String text = data == null ? "" : data.getStringExtra("result_string");
            function.onCallBack(result(type == 1 ? 0 : -1, "resultStr", text == null ? "" : text));
        } else if (requestCode == REQUEST_HANDWRITING) {
            String path = data == null ? null : data.getStringExtra("path");
            function.onCallBack(result(StringUtil.isNotEmpty(path) ? 0 : -1, "path", path == null ? "" : path));
        } else if (requestCode == REQUEST_FINGER) {
            JSONObject json = parse(ActivityUtil.getJsApiSuccessData());
            try {
                json.put("finger_status", data == null ? "" : data.getStringExtra("finger_status"));
                json.put("finger_use", data == null ? "" : data.getStringExtra("finger_use"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());
        } else if (requestCode == REQUEST_LOCATION) {
            JSONObject json = parse(ActivityUtil.getJsApiSuccessData());
            try {
                json.put("address", data.getStringExtra("address"));
                json.put("latitude", data.getDoubleExtra("latitude", 0));
                json.put("longitude", data.getDoubleExtra("longitude", 0));
                json.put("imageUri", data.getStringExtra("imageUri"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());
        } else if (requestCode == REQUEST_NFC) {
            String payload = data == null ? null : data.getStringExtra("nfc_payload");
            function.onCallBack(result(payload != null ? 0 : -1, "nfc_payload", payload == null ? "" : payload));
        } else if (requestCode == REQUEST_FACE) {
            boolean success = data != null && data.getBooleanExtra("isSuccess", false);
            function.onCallBack(result(success ? 0 : -1, "isSuccess", success));
        } else if (requestCode == REQUEST_VIDEO) {
            JSONObject json = parse(ActivityUtil.getJsApiSuccessData());
            try {
                json.put("path", data == null || data.getData() == null ? "" : data.getData().getPath());
                json.put("fieldid", data == null ? "" : data.getStringExtra("fieldid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());
        } else if (requestCode == REQUEST_SEAL) {
            function.onCallBack(result(0, "sealNo", data == null ? "" : data.getStringExtra("sealNo")));
        } else if (requestCode == REQUEST_VOICE) {
            // 录音结果：VoiceActivity 把文件留在 currentRecordPath
            String path = com.calvivik.view.VoiceActivity.currentRecordPath;
            String mp3 = StringUtil.isNotEmpty(path) ? ActivityUtil.mp3ToBase64(path) : null;
            function.onCallBack(result(mp3 != null ? 0 : -1, "mp3base64", mp3 == null ? "" : mp3));
        } else {
            function.onCallBack(ActivityUtil.getJsApiSuccessData());
        }
    }

    @Override
    public void onDestroy() {
        if (invoiceReceiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(invoiceReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            invoiceReceiver = null;
        }
        if (wxLoginFragment == this) {
            wxLoginFragment = null;
        }
        unregisterSealConfigReceiver();
        if (isQysAuthPage()) {
            // 认证页没有给出结果就关闭了
            answerQysAuth(result(-2, "errMsg", "cancel"));
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
