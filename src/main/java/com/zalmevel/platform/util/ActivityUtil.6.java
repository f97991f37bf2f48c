package com.zalmevel.platform.util;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.example.base.TextFontUtil;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.fragment.TbsWebViewFragment;
import com.zalmevel.platform.fragment.WebViewFragment;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.concurrent.Callable;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.login.LoginException;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import weaver.fw.com.LoginActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

@SuppressLint("InlinedApi")
public class ActivityUtil {
    /**
     * 获取服务器地址
     *
     * @param url
     * @return
     */
    public static String getIP(String url) {
        String s = "";
        try {
            URL u = new URL(url);
            s = u.getHost();
            if (u.getPort() != -1) {
                s = s + ":" + u.getPort();
            }
            if (url.startsWith("https")) {
                s = "https://" + s;
            } else if (url.startsWith("http")) {
                s = "http://" + s;
            }
        } catch (Exception e) {
        }
        if (StringUtil.isEmpty(s)) {
            //外部应用加载本地地址
            if (WebViewUtil.getInstance().getWebFragment() instanceof WebViewFragment) {
                return WebViewFragment.ipFromLocalApp;
            } else {
                return TbsWebViewFragment.ipFromLocalApp;
            }
        }
        return s;
    }

    /**
     * 获取服务器  地址
     *
     * @return
     */
    public static String getServerString(String server) {
        try {
            if (!TextUtils.isEmpty(WeaverApplication.application.getServerAdd())) {
                server = getEnglishOrNomberForString(WeaverApplication.application.getServerAdd()).replace("https", "").replace("http", "");
            } else {
                server = getEnglishOrNomberForString(server).replace("https", "").replace("http", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            server = "";
        }
        return server;
    }

    /**
     * 获取相应用户 当前服务器  的 缓存的  key
     *
     * @param key
     * @return
     */
    public static String getCaPrefKey(String key) {
        return WeaverApplication.config.contacts.server + "|" + WeaverApplication.config.contacts.userId + key;
    }

    /**
     * @param headImg       显示图片的头像
     * @param imgContent    显示姓名的头像
     * @param colorId       姓名头像的背景色
     * @param roundTextView 姓名头像
     * @param asyncImgView  图片头像
     */
    @SuppressLint("NewApi")
    public static void showUserIcon(final String headImg, String imgContent, String colorId, RoundText roundTextView, AsyncImageView asyncImgView) {
        try {
            if (StringUtil.isNotEmpty(headImg)) {
                asyncImgView.setVisibility(View.VISIBLE);
                roundTextView.setVisibility(View.GONE);
                asyncImgView.setAvatar(RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + headImg, R.drawable.rc_default_portrait);
            } else {
                asyncImgView.setVisibility(View.GONE);
                roundTextView.setVisibility(View.VISIBLE);
                if (StringUtil.isNotEmpty(imgContent) && imgContent.length() > 2) {
                    roundTextView.setText(imgContent.substring(imgContent.length() - 2, imgContent.length()));
                } else {
                    roundTextView.setText(imgContent);
                }
                roundTextView.setBackgroundColor(colorId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            asyncImgView.setVisibility(View.GONE);
            roundTextView.setVisibility(View.VISIBLE);
            if (StringUtil.isNotEmpty(imgContent) && imgContent.length() > 2) {
                roundTextView.setText(imgContent.substring(imgContent.length() - 2, imgContent.length()));
            } else {
                roundTextView.setText(imgContent);
            }
        }
    }

    /**
     * 下载日志内容保存到本地 log.txt，log 为空时删除该文件
     */
    @SuppressLint("NewApi")
    public static void downLoadHtml(final Context context, final JSONObject xjson) {
        String url = JSonUtil.getString(xjson, "log");
        if (!StringUtils.isBlank(url)) {
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream in = null;
            try {
                if (url.startsWith("http")) {
                    URL u = new URL(url);
                    URLConnection connection = u.openConnection();
                    try {
                        if (url.startsWith("https:")) {
                            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                            final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                                @Override
                                public void checkClientTrusted(
                                        X509Certificate[] chain, String authType)
                                        throws CertificateException {
                                }

                                @Override
                                public void checkServerTrusted(
                                        X509Certificate[] chain, String authType)
                                        throws CertificateException {
                                }

                                @Override
                                public X509Certificate[] getAcceptedIssuers() {
                                    return null;
                                }
                            }};

                            SSLContext sslContext = null;
                            sslContext = SSLContext.getInstance("SSL");
                            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
                            SSLSocketFactory ssf = sslContext.getSocketFactory();
                            httpsConnection.setSSLSocketFactory(ssf);

                            httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    return intercepte(hostname, session);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    connection.connect();
                    is = connection.getInputStream();
                } else {
                    String u = URLEncoder.encode("logusetext:" + url);
                    is = new ByteArrayInputStream(u.getBytes());
                }

                File f = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/download/");
                if (!f.exists()) {
                    f.mkdirs();
                }
                File FileName = new File(f, "log.txt");
                fos = new FileOutputStream(FileName);
                in = new BufferedInputStream(is);
                byte[] b = new byte[1024];
                while (true) {
                    int temp = in.read(b);
                    if (temp == -1) {
                        break;
                    }
                    fos.write(b, 0, temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            File f = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/download/log.txt");
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * 切换用户
     *
     * @param context
     * @param obj     返回数据
     */
    public static void switchUser(final Context context, final JSONObject obj) {
        final String myserver = WeaverApplication.config.contacts.server;
        EMobileTask.doAsync(context, null, context.getString(R.string.doc_net_request), new Callable<Object>() {
            @Override
            public Object call() {
                RongIM.getInstance().disconnectionXmpp();
                MessageService.getInstance().destoryLoginThread();
                EM_DBHelper.getEMDBHelper().closeDB();
                try {
                    RongContext.getInstance().getCacheSyncDiscussionMember().clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();

                try {
                    RongIM.getInstance().logoutRtmClient();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String str = LanguageUtil.getText(context,"login_failure") + ":";
                String errorCode = "-1";
                String errorInfo = "";
                try {
                    errorCode = getDataFromJson(obj, "errcode");
                    if (!"0".equals(errorCode)) {
                        errorInfo = getDataFromJson(obj, "errmsg") + ":" + errorCode;
                        str += errorInfo;
                        return new LoginException(str);
                    }
                } catch (Exception e) {
                    return new LoginException(str + LanguageUtil.getText(context,"no_wifi_or_server_error"));
                }
                WeaverApplication.application.setServerAddress(myserver);
                //登陆成功后，重新记录base_user_id
                WeaverApplication.application.setBaseUserId(getDataFromJson(obj, "base_user_id"));
                String msg_token = getDataFromJson(obj, "access_token");
                OkHttpHelper.getInstance(context).setAccess_token(msg_token);
                Contacts cont = new Contacts();
                cont.operationLogId = getDataFromJson(obj, "operationLogId");
                cont.gender = getDataFromJson(obj, "gender");
                cont.nickName = getDataFromJson(obj, "base_nick_name");
                cont.mobile = getDataFromJson(obj, "mobile");
                cont.avatar = getDataFromJson(obj, "avatar");
                cont.userName = getDataFromJson(obj, "base_user_name");
                cont.userId = getDataFromJson(obj, "base_user_id");
                cont.email = getDataFromJson(obj, "email");
                cont.birthday = getDataFromJson(obj, "birthday");
                cont.enable_redpacket = getDataFromJson(obj, "enable_redpacket");
                cont.work_status_icon = getDataFromJson(obj, "work_cond_icon");
                cont.work_status_text = getDataFromJson(obj, "work_cond_txt");
                cont.work_status_edit = getDataFromJson(obj, "work_status_edit");

                WeaverApplication.application.setCurrentUserName(cont.userName);
                cont.loginId = WeaverApplication.config.contacts.loginId;
                cont.password = "";
                cont.server = myserver;
                WeaverApplication.config.contacts = cont;
                WeaverApplication.config.msg_token = msg_token;
                WeaverApplication.application.setBaseUserId(cont.userId);
                WeaverApplication.application.setCurrentUserName(cont.userName);

                RongContext.getInstance().setEnableRedpacket(cont.enable_redpacket);

                ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);

                String themeUrl = myserver + "/api/theme/client/get?client_type=3";
                WeaverUtil.cacheServerConfigData(context, myserver, themeUrl);

                RongIM.getSwToken(myserver, false, (Activity) context);

                String DBName = (myserver + cont.userId).replace(".", "").replace("/", "").replace(":", "").replace("https", "").replace("http", "");
                EM_DataBase.checkSHUDB(context, DBName);

                String tengkungouServer = myserver;
                if (tengkungouServer.endsWith("/emp")) {
                    try {
                        tengkungouServer = tengkungouServer.substring(0, tengkungouServer.lastIndexOf("/emp"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;  //返回null表示登录成功，否则返回登录异常
            }
        }, new Callback<Object>() {
            @Override
            public void onCallback(Object obj) {
                WebViewUtil.getInstance().clearWebViewCache(context);
                WebViewUtil.getInstance().clearWebViewCookie(context);
                if (obj == null) { //登录成功
                    DisplayShortToast(context, LanguageUtil.getText(context,"switchAccountSuccess"));
                    WeaverApplication.mPref.edit().putBoolean("isLogOut", false).commit();
                    Intent it = new Intent(context, MainActivity.class);
                    it.putExtra("server", myserver);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(it);
                    AppClose.getInstance().closeAll();
                } else {
                    Intent it = new Intent(context, LoginActivity.class);
                    it.putExtra("server", WeaverApplication.application.getServerAddress());
                    context.startActivity(it);
                    AppClose.getInstance().closeAllWithOutLogin();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception exp) {
                ExceptionWorkAndToast.ExceptionToast(context, exp);
            }
        }, false, true);
    }

    /**
     * 获取UseAgent
     *
     * @return
     */
    public static String getUseAgentStr(Context context, String agent) {
        String useAgentstr = "";
        try {
            if(WeaverApplication.config != null && WeaverApplication.config.useOldUseAgent){
                useAgentstr = "E-Mobile7/" + getVersionName(context) + " (Linux;U;Android " + getSystemVersion() + ";Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1  Language/" + getSystemLanguage() + " Mode/" + getSystemModel() + " DeviceBrand/" + getDeviceBrand() + " Qiyuesuo/physicalSDK";
            }else {
                if (WeaverApplication.config != null && StringUtil.isNotEmpty(WeaverApplication.config.androidCustomUserAgent)) { //自定义格式
                    String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientType)", "3");
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientVersion)", versionName);
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(deviceId)", WeaverUtil.getDeviceId(context));
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(osVersion)", String.valueOf(Build.VERSION.SDK_INT));
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientModel)", Build.BRAND + "," + Build.MODEL);
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientFont)", TextFontUtil.getClientFont());
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientLang)", getSystemLanguage());

                    String netWorkInfo = null;
                    try {
                        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
                        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                            netWorkInfo = "wifi";
                        } else if (networkType == NetworkUtils.NetworkType.NETWORK_2G) {
                            netWorkInfo = "2G";
                        } else if (networkType == NetworkUtils.NetworkType.NETWORK_3G) {
                            netWorkInfo = "3G";
                        } else if (networkType == NetworkUtils.NetworkType.NETWORK_4G) {
                            netWorkInfo = "4G";
                        } else if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
                            netWorkInfo = "unknow";
                        }
                        WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(networkType)", netWorkInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // 获取wifi管理器
                        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        // 获取wifi连接信息
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        //获取BSSID值
                        WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(BSSID)", wifiInfo.getBSSID());
                        // 获取SSID值
                        String ssid = wifiInfo.getSSID();
                        if (ssid != null) {
                            WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(SSID)", ssid.replace("\"", ""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    useAgentstr = "Mozilla/5.0 (Linux;U;Android " + getSystemVersion() + "; " + getSystemModel() + " Build/" + getDeviceBrand() + getSystemModel() + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0  Mobile Safari/537.36" + WeaverApplication.config.androidCustomUserAgent;
                } else {
                    if (StringUtil.isNotEmpty(agent)) {
                        try {
                            useAgentstr = agent + " E-Mobile7/" + getVersionName(context) + " Language/" + getSystemLanguage() + " Qiyuesuo/physicalSDK";
                        } catch (Exception e) {
                            e.printStackTrace();
                            useAgentstr = agent;
                        }
                    } else {
                        useAgentstr = "Mozilla/5.0 (Linux;U;Android " + getSystemVersion() + "; " + getSystemModel() + " Build/" + getDeviceBrand() + getSystemModel() + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0  Mobile Safari/537.36 E-Mobile7/" + getVersionName(context) + " Language/" + getSystemLanguage() + " Qiyuesuo/physicalSDK";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return useAgentstr;
    }

    /**
     * 获取手机品牌
     *
     * @return
     */
    public static String getDeviceBrand() {
        try {
            return URLEncoder.encode(Build.BRAND);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取IMEI(设备唯一标识符)
     * Android 10 及以上返回 ANDROID_ID
     */
    @SuppressLint("HardwareIds")
    public static String getIMEI(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return Settings.System.getString(WeaverApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            String deviceId = PhoneUtils.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getSystemModel() {
        try {
            return android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取系统的默认语言
     *
     * @return
     */
    public static String getSystemLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取版本name <br>
     *
     * @param context <br>
     * @return versionName                                          <br>
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取手机操作系统版本号
     *
     * @return
     */
    public static String getSystemVersion() {
        try {
            return android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isJsonArray(String data) { //判断是否是json数组
        if (StringUtils.isBlank(data)) {
            return false;
        }
        if (StringUtils.isEmpty(data)) {
            return false;
        }
        Object obj;
        try {
            obj = new JSONTokener(data).nextValue();
        } catch (Exception ex) {
            return false;
        }
        if (obj instanceof JSONArray) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOfficeAndWps(String fileSuffix) {
        if (fileSuffix == null) {
            return false;
        }
        return (fileSuffix.equalsIgnoreCase("wps")
                || fileSuffix.equalsIgnoreCase("doc")
                || fileSuffix.equalsIgnoreCase("docx")
                || fileSuffix.equalsIgnoreCase("ppt")
                || fileSuffix.equalsIgnoreCase("pptx")
                || fileSuffix.equalsIgnoreCase("xls")
                || fileSuffix.equalsIgnoreCase("xlsx")
                || fileSuffix.equalsIgnoreCase("txt"));
    }

    public static boolean isVideo(String fileSuffix) {
        if (fileSuffix == null) {
            return false;
        }
        return (fileSuffix.equalsIgnoreCase("mp4")
                || fileSuffix.equalsIgnoreCase("avi")
                || fileSuffix.equalsIgnoreCase("flv")
                || fileSuffix.equalsIgnoreCase("3gp")
                || fileSuffix.equalsIgnoreCase("wmv")
                || fileSuffix.equalsIgnoreCase("rmvb")
                || fileSuffix.equalsIgnoreCase("rm")
                || fileSuffix.equalsIgnoreCase("mov")
                || fileSuffix.equalsIgnoreCase("mkv")
                || fileSuffix.equalsIgnoreCase("mpg"));
    }
}
