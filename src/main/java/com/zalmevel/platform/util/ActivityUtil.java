/*
 * Static helpers shared by the app's screens: JSON field readers with empty defaults, date and
 * file-name formatting, dialogs and toasts, chat user lookup from the local database or the
 * server, face verification launch, WeChat sharing, and per-server, per-user preference keys. Most
 * methods catch their own exceptions and return "", an empty JSON value, false, 0 or null, so
 * callers must check those results. Shared state comes from WeaverApplication (config, mPref,
 * application) and from the Rong context's preferences, whose "ryudid" value is joined to user ids
 * with "|". Network work runs through EMobileTask.doAsync: the Callable does the request, and the
 * callbacks receive its result or exception.
 */
package com.zalmevel.platform.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.example.base.TextFontUtil;
import com.google.android.gms.common.util.Base64Utils;
import com.google.common.io.ByteStreams;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.CollectionLivenessActivity;
import com.megvii.livenesslib.LivenessActivity2;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.message.ExtensionMessage;
import com.talrilia.message.ShakeMessage;
import com.talrilia.push.PushActionManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.adapter.SelectAdapter;
import com.zalmevel.platform.adapter.WebViewButtonAdapter;
import com.zalmevel.platform.adapter.WebViewButtonViewHolder;
import com.zalmevel.platform.bean.WebButton;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.TbsWebViewFragment;
import com.zalmevel.platform.fragment.WebViewFragment;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.listener.InputListener;
import com.zalmevel.platform.listener.SelectedListener;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.xmpp.MessageService;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import weaver.fw.com.BaiduFaceDetectActivity;
import weaver.fw.com.BaiduLivenessActivity;
import weaver.fw.com.FaceVertifyNoActionActivity;
import weaver.fw.com.LoginActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.FileUtil;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/*
 * General helpers for activities, dialogs, bitmaps, dates and JSON reading.
 */
@SuppressLint("InlinedApi")
public class ActivityUtil {

    private static final String BRAND_IQOO = "iqoo";
    private static final String BRAND_OPPO = "oppo";
    private static final String BRAND_REALME = "realme";
    private static final String BRAND_VIVO = "vivo";
    private static final String TRANSFORMATION2 = "RSA/ECB/PKCS1Padding";
    /**
     * Holds the lower-cased Build.BRAND followed by Build.MANUFACTURER. isVivoPhone or isOppoPhone
     * fills it on first use and it is then kept for the process. The empty string means not yet
     * read, so both checks share one computation.
     */
    private static String sBrand = "";

    public static String getPreVpnIp() {
        String tenant = WeaverApplication.mPref.getString("vpnIP", "");
        if (StringUtil.isNotEmpty(tenant)) {
            if (!tenant.startsWith("http://") && !tenant.startsWith("https://")) {
                tenant = "https://" + tenant;
            }
            if (tenant.startsWith("http://")) {
                tenant = tenant.replace("http://", "https://");
            }
            if (tenant.startsWith("https://") && tenant.contains("http://")) {
                tenant = tenant.replace("http://", "");
            }
        }
        return tenant;
    }

    /**
     * Returns the versionName of the fixed package named below. It returns "" when context is null
     * or the package is not installed, because the NameNotFoundException is caught and logged.
     */
    public static String getWpsProVersion(Context context) {
        if (context == null) {
            return "";
        }
        String PackageName = "com.kingsoft.moffice_pro";
        PackageManager packageManager = context.getPackageManager();
        String version = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(PackageName, 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * True only when the running package name is exactly the fixed international id.
     * getlocationSDKdefValue compares against the same id, ignoring case.
     */
    public static boolean isInternationApp(Context context) {
        try {
            if ("com.zalmevel.global7".equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only for the package "weaver.fw.com". The face helpers use it to show a dedicated toast
     * for SDK error 11, and the same package name selects the license and WeChat ids elsewhere.
     */
    public static boolean isBetea(Context context) {
        try {
            if ("weaver.fw.com".equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isAgressPrivacyAllOver(String tenant, boolean defaultValue) {
        return WeaverApplication.mPref.getBoolean(getEnglishOrNomberForString(tenant) + "_" + "agress_cypolicy", defaultValue);
    }


    /**
     * commit writes synchronously, so the flag is stored before this returns and an immediate read
     * sees it.
     */
    public static void setAgreePrivacyAllOver(String tenant, boolean value) {
        WeaverApplication.mPref.edit().putBoolean(getEnglishOrNomberForString(tenant) + "_" + "agress_cypolicy", value).commit();
    }


    /**
     * Shows the long toast suggesting Wi-Fi only when Wi-Fi is off. If the Wi-Fi service lookup
     * throws, the catch shows the same toast, so the user is also prompted whenever the state
     * cannot be read.
     */
    public static void tipLocalWifiMsg(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                DisplayToast(context, LanguageUtil.getText(
                        context, "suggest_open_wif"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DisplayToast(context, LanguageUtil.getText(
                    context, "suggest_open_wif"));
        }
    }


    /**
     * Returns RESULT_OK with an empty Intent to the calling screen and closes this one. A null
     * activity is ignored.
     */
    public static void selectHrSure(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Draws v at its current size into a new RGB_565 bitmap. That format has no alpha, so the
     * background drawable, or white when there is none, is painted first; otherwise transparent
     * areas would come out black. A view with zero width or height makes createBitmap throw, so
     * call this only after layout.
     */
    public static Bitmap getBitmapFromView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        v.draw(canvas);
        return bitmap;
    }


    /**
     * Scales both sides by the same factor with filtering. For example, 400x300 at 0.5 gives
     * 200x150. The source bitmap is not recycled. At scale 1 createBitmap may hand back the same
     * object.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, float scale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    /**
     * Returns the text after the last dot, without the dot. "a.tar.gz" gives "gz", "name." gives
     * "", and a name with no dot gives "". Null or empty input also gives "".
     */
    public static String getFileExtension(String mPath) {
        try {
            if (StringUtil.isEmpty(mPath)) {
                return "";
            }
            if (!mPath.contains(".")) {
                return "";
            }
            int index = mPath.lastIndexOf(".");
            if (index == -1) {
                return "";
            }
            return mPath.substring(index + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Works like zoomBitmap with a fixed factor of 0.3, so 1000x500 becomes 300x150.
     */
    public static Bitmap small(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.3f, 0.3f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }


    /**
     * Shows the count in parentheses and caps it at "(99+)" above 99. For example, 42 shows
     * "(42)". For zero or a negative count, the TextView keeps whatever it showed before.
     */
    public static void setUnReadUI(int unReadCount, final TextView unreadHookText,
                                   final Context context) {
        if (unReadCount > 0) {
            if (unReadCount > 99) {
                unreadHookText.setText("(99+)");
            } else {
                unreadHookText.setText("(" + unReadCount + ")");
            }
        }
    }


    /**
     * Encodes the bitmap as JPEG at quality 100, then as Base64 with Base64.DEFAULT, which inserts
     * line breaks. imageToBase64 strips those breaks; this method does not. A null bitmap or an
     * IOException returns null, and any alpha is lost because JPEG has no transparency.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the first value of key from the text after the first "?". A null url gives "", while
     * an absent key gives null, so callers can see two different empty results.
     */
    public static String getRequestParameterForUrl(String url, String key) {
        if (url == null) {
            return "";
        }
        String query = url
                .substring(url.indexOf("?") + 1, url.length());
        final Map<String, List<String>> parse = parseRequestQuerys(query);
        return parse.get(key) == null ? null : parse.get(key).get(0);
    }


    /**
     * Flattens a group callback JSON object into a string map with fixed keys. Text fields that
     * are absent or JSON null become "". members becomes the array text, "[]" when absent. If
     * callBackData is not a JSONObject, the cast fails and the empty map comes back.
     */
    public static Map<String, String> getXmppCallbackData(Object callBackData) {
        Map<String, String> values = new HashMap<>();
        try {
            JSONObject jsonObj = (JSONObject) callBackData;
            String groupId = getDataFromJson(jsonObj, "groupId");
            String admins = getDataFromJson(jsonObj, "admins");
            String groupName = getDataFromJson(jsonObj, "groupName");
            JSONArray members = getArrDataFromJson(jsonObj, "members");
            String groupManagers = getDataFromJson(jsonObj, "groupManagers");
            String createUser = getDataFromJson(jsonObj, "createUser");

            String groupIconUrl = getDataFromJson(jsonObj, "groupIconUrl");
            String isDisableAddUser = getDataFromJson(jsonObj, "isDisableAddUser");
            String isDisableMsgRead = getDataFromJson(jsonObj, "isDisableMsgRead");
            String groupIconType = getDataFromJson(jsonObj, "groupIconType");
            String seeHistoryMsg = getDataFromJson(jsonObj, "seeHistoryMsg");
            String isDisableWords = getDataFromJson(jsonObj, "isDisableWords");
            String isCommonMembersAddGroupUser = getDataFromJson(jsonObj, "isCommonMembersAddGroupUser");
            String isDRCodeAddGroupUser = getDataFromJson(jsonObj, "isDRCodeAddGroupUser");

            // optString and optInt supply their own defaults here, "0" for groupType and -1 for
            // maxGroupMember. The getDataFromJson reads always default to "".
            String groupType = jsonObj.optString("groupType", "0");
            String groupTypeUrl = getDataFromJson(jsonObj, "groupTypeUrl");
            int maxGroupMember = jsonObj.optInt("maxGroupMember", -1);
            String isSecretGroup = getDataFromJson(jsonObj, "secretGroupType");
            values.put("secretGroupTargetId", getDataFromJson(jsonObj, "secretGroupTargetId"));
            values.put("secretGroupType", isSecretGroup);
            values.put("groupId", groupId);
            values.put("groupName", groupName);
            values.put("members", members.toString());
            values.put("admins", admins);
            values.put("groupIconUrl", groupIconUrl);
            values.put("isDisableAddUser", isDisableAddUser);
            values.put("isDisableMsgRead", isDisableMsgRead);
            values.put("createUser", createUser);
            values.put("groupManagers", groupManagers);
            values.put("groupIconType", groupIconType);
            values.put("seeHistoryMsg", seeHistoryMsg);
            values.put("isDisableWords", isDisableWords);
            values.put("isCommonMembersAddGroupUser", isCommonMembersAddGroupUser);
            values.put("isDRCodeAddGroupUser", isDRCodeAddGroupUser);

            values.put("groupType", groupType);
            values.put("groupTypeUrl", groupTypeUrl);
            values.put("maxGroupMember", maxGroupMember + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Resolves a WebView SSL error with the app-wide choice held by OkHttpHelper. The load
     * proceeds when isTrustSsl reports true and is cancelled otherwise, so each branch makes
     * exactly one of the two calls the handler expects.
     */
    public static void intercepte(Context context, SslErrorHandler handler) {
        if (OkHttpHelper.getInstance(context).isTrustSsl()) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }

    /**
     * Makes the same decision for the SslErrorHandler type of the com.tencent.smtt web view
     * library, so both web view kinds follow one setting.
     */
    public static void intercepte(Context context, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler) {
        if (OkHttpHelper.getInstance(context).isTrustSsl()) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }


    /**
     * Returns the nested object under key, or a new empty JSONObject when the key is absent or
     * holds something else, so callers can chain reads without a null check. A null jsonObj throws
     * NullPointerException, which this catch does not handle.
     */
    public static JSONObject getJSONFromJson(JSONObject jsonObj, String key) {
        try {
            return jsonObj.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }

    }

    /**
     * Formats "year-month-day time" text for display. getDateArr reads the date part, and the time
     * is whatever follows the first space. Today gives the "today" text plus the time, yesterday
     * the "yesterday" text plus the time, and a date since the start of this week a weekday name
     * plus the time. Older and future dates come back unchanged. Text without a space throws at
     * arr[1], and the catch returns the input.
     */
    public static String transTimeStr(Context context, String data) {
        int[] date;
        try {
            date = getDateArr(data);
            if (date.length < 3) {
                return data;
            }
            // Calendar months are zero-based, hence date[1] - 1. Only the date fields are set, so
            // the calendar keeps the current time of day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(date[0], date[1] - 1, date[2]);
            String[] arr = data.split(" ");
            String time = "";
            time = arr[1];
            if (isToday(calendar)) {
                return context.getString(R.string.today) + " " + time;
            } else {
                if (calendar.compareTo(Calendar.getInstance()) > 0) {
                    return data;
                }
                // Stepping back one day and testing isToday detects yesterday. The add that
                // follows restores the date before the week test.
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                if (isToday(calendar)) {
                    return context.getString(R.string.yesterday) + " " + time;
                }
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                Calendar current = Calendar.getInstance();
                // current moves to 00:00 on the Sunday of the current week, and which Sunday that
                // is follows the calendar's first-day-of-week setting. Remaining dates later than
                // that moment show a weekday name.
                current.set(Calendar.DAY_OF_WEEK, 1);
                current.set(Calendar.HOUR_OF_DAY, 0);
                current.set(Calendar.MINUTE, 0);
                current.set(Calendar.SECOND, 0);
                if (calendar.compareTo(current) > 0) {
                    return getWeekString(context, calendar, 0) + " " + time;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null == data ? "" : data;
        }

        return data;
    }

    /**
     * Maps DAY_OF_WEEK to a localized name. flag 0 reads the plain weekday strings and flag 1 the
     * strings whose resource names end in "1". Any other flag, or an unexpected day value, gives
     * "".
     */
    public static String getWeekString(Context context, Calendar calendar, int flag) {
        int value = calendar.get(Calendar.DAY_OF_WEEK);
        String str = "";
        if (flag == 0) {
            switch (value) {
                case Calendar.SUNDAY:
                    str = context.getString(R.string.sunday);
                    break;
                case Calendar.MONDAY:
                    str = context.getString(R.string.monday);
                    break;
                case Calendar.TUESDAY:
                    str = context.getString(R.string.tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    str = context.getString(R.string.wednesday);
                    break;
                case Calendar.THURSDAY:
                    str = context.getString(R.string.thursday);
                    break;
                case Calendar.FRIDAY:
                    str = context.getString(R.string.friday);
                    break;
                case Calendar.SATURDAY:
                    str = context.getString(R.string.saturday);
                    break;
                default:
                    break;
            }
        } else if (flag == 1) {
            switch (value) {
                case Calendar.SUNDAY:
                    str = context.getString(R.string.sunday1);
                    break;
                case Calendar.MONDAY:
                    str = context.getString(R.string.monday1);
                    break;
                case Calendar.TUESDAY:
                    str = context.getString(R.string.tuesday1);
                    break;
                case Calendar.WEDNESDAY:
                    str = context.getString(R.string.wednesday1);
                    break;
                case Calendar.THURSDAY:
                    str = context.getString(R.string.thursday1);
                    break;
                case Calendar.FRIDAY:
                    str = context.getString(R.string.friday1);
                    break;
                case Calendar.SATURDAY:
                    str = context.getString(R.string.saturday1);
                    break;
                default:
                    break;
            }
        }
        return str;
    }

    /**
     * True when calendar falls on the current year, month and day of the month. The time of day is
     * not compared.
     */
    public static boolean isToday(Calendar calendar) {
        Calendar current = (Calendar) Calendar.getInstance().clone();

        if (current.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
            current.clear();
            return false;
        }
        if (current.get(Calendar.MONTH) != calendar.get(Calendar.MONTH)) {
            current.clear();
            return false;
        }
        if (current.get(Calendar.DAY_OF_MONTH) != calendar
                .get(Calendar.DAY_OF_MONTH)) {
            current.clear();
            return false;
        }
        return true;
    }


    /**
     * Returns [year, month, day] from the text before the first space, split on "-". For example,
     * "7-8-9 x" gives [7, 8, 9]. Null, empty or non-numeric input gives [0, 0, 0], so the array
     * always has three entries and the month stays one-based as written.
     */
    public static int[] getDateArr(String date) {
        int[] arr = new int[3];
        try {
            if (date == null) {
                arr[0] = 0;
                arr[1] = 0;
                arr[2] = 0;
            } else if ("".equals(date)) {
                arr[0] = 0;
                arr[1] = 0;
                arr[2] = 0;
            } else {
                String[] strArr = date.split(" ");
                String[] preArr = strArr[0].split("-");
                arr[0] = Integer.parseInt(preArr[0]);
                arr[1] = Integer.parseInt(preArr[1]);
                arr[2] = Integer.parseInt(preArr[2]);
            }
            return arr;
        } catch (Exception e) {
            e.printStackTrace();
            arr[0] = 0;
            arr[1] = 0;
            arr[2] = 0;
            return arr;
        }

    }


    /**
     * True when the activity is null, finishing, or (from API 17) destroyed. Any exception reports
     * false, which treats the activity as still usable.
     */
    public static boolean isActivityDestory(Activity activity) {
        try {
            if (activity == null) {
                return true;
            }
            if (activity.isFinishing()) {
                return true;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (activity.isDestroyed()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Reads the file into one array sized from available() and encodes it as Base64. The
     * replaceAll calls remove the CR and LF that Base64.DEFAULT inserts, leaving one unbroken
     * line. A missing or unreadable file returns null.
     */
    public static String imageToBase64(String path) {
        byte[] data = null;
        // 读取图片字节数组
        try {
            InputStream in = new FileInputStream(path);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // 对字节数组Base64编码
        return Base64.encodeToString(data, Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n", "");
    }


    /**
     * Uses the same reading and encoding as imageToBase64. Nothing in it depends on the file being
     * audio.
     */
    public static String mp3ToBase64(String path) {
        byte[] data = null;
        // 读取文件字节数组
        try {
            InputStream in = new FileInputStream(path);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // 对字节数组Base64编码
        return Base64.encodeToString(data, Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n", "");
    }


    /**
     * True when the PackageManager knows packageName. GET_UNINSTALLED_PACKAGES also matches
     * packages removed with their data kept. Null or empty names and any lookup failure give
     * false. The WeChat share helpers call this before building any dialog.
     */
    public static boolean checkPackage(String packageName, Context context) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Returns a new random version-4 UUID in its 36-character text form, different on each call.
     */
    public static String getUid() {
        return UUID.randomUUID().toString();
    }


    /**
     * Returns the array under key, or a new empty JSONArray when the key is absent or not an
     * array, so loops over the result run zero times instead of failing.
     */
    public static JSONArray getArrDataFromJson(JSONObject jsonObj, String key) {
        try {
            return jsonObj.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }


    /**
     * Returns the value under key as text, converting numbers and booleans with getString. Both a
     * JSON null and the literal text "null" become "". An absent key, a null jsonObj or any other
     * failure also gives "", so the result is never null.
     */
    public static String getDataFromJson(JSONObject jsonObj, String key) {
        try {
            String data = "";
            if (jsonObj.has(key)) {
                data = jsonObj.getString(key);
                if ("null".equals(data)) {
                    data = "";
                }
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Transformation name for triple DES in CBC mode with PKCS#5 padding, so the output is always
     * a whole number of 8-byte blocks.
     */
    private static final String TRANSFORMATION = "desede/CBC/PKCS5Padding";
    /**
     * IV bytes shared by des3EncodeCBC and des3DecodeCBC. DESede in CBC mode needs an 8-byte IV,
     * and both directions must use the same one for a round trip to succeed.
     */
    private static final byte[] iv = "weaver12".getBytes();


    /**
     * Reads the "send" field. "0" means false, "1" means true, and an empty or missing value means
     * true. Any other text is true only when it is exactly "true", so "yes" gives false.
     */
    public static boolean canSendMsg(JSONObject dataJSON) {
        String canSend = getDataFromJson(dataJSON, "send");
        if ("0".equals(canSend)) {
            canSend = "false";
        } else if ("1".equals(canSend)) {
            canSend = "true";
        } else {
            if (StringUtil.isEmpty(canSend)) {
                return true;
            }
        }
        return "true".equals(canSend);
    }


    /**
     * Reads the field as getDataFromJson does, then escapes it with transferredString when
     * needTransferred is set.
     */
    public static String getDataFromJson(JSONObject jsonObj, String key, boolean needTransferred) {
        try {
            String data = getDataFromJson(jsonObj, key);
            if (needTransferred) {
                data = transferredString(data);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Escapes text using "/" as the marker. "/" is doubled first so the slashes added later are
     * not doubled again, a single quote becomes two quotes, and each of [ ] % & _ ( ) gets a
     * leading "/". For example, "a_b%" gives "a/_b/%". Null becomes "".
     */
    public static String transferredString(String data) {
        if (data == null) {
            data = "";
        }
        data = data.replace("/", "//");
        data = data.replace("'", "''");
        data = data.replace("[", "/[");
        data = data.replace("]", "/]");
        data = data.replace("%", "/%");
        data = data.replace("&", "/&");
        data = data.replace("_", "/_");
        data = data.replace("(", "/(");
        data = data.replace(")", "/)");
        return data;
    }


    /**
     * Reads key as an int, and getInt also accepts numeric text such as "12". An absent key gives
     * 0. A value that is not a number throws inside and also gives 0.
     */
    public static int getIntegerDataFromJson(JSONObject jsonObj, String key) {
        try {
            int data = 0;
            if (jsonObj.has(key)) {
                data = jsonObj.getInt(key);
                if ("null".equals(data)) {
                    data = 0;
                }
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Works like getIntegerDataFromJson but returns the caller's default, which also replaces 0.
     * With default 30, an absent key, a value of 0 or the text "abc" all give 30, while 45 gives
     * 45.
     */
    public static int getIntFromJsonByMeeting(JSONObject jsonObs, String key, int defaultValue) {
        try {
            int data = defaultValue;
            if (jsonObs.has(key)) {
                data = jsonObs.getInt(key);
                if ("null".equals(data)) {
                    data = defaultValue;
                }
                if (data == 0) {
                    data = defaultValue;
                }
            }
            return data;

        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }


    /**
     * Reads key as a boolean, and getBoolean also accepts the text "true" or "false". An absent
     * key or any other value gives false.
     */
    public static boolean getBooleanDataFromJson(JSONObject jsonObj, String key) {
        try {
            boolean data = false;
            if (jsonObj.has(key)) {
                data = jsonObj.getBoolean(key);
                if ("null".equals(data)) {
                    data = false;
                }
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns arr[index], or "" when the index is out of range or arr is null. A null element
     * comes back as null.
     */
    public static String getStringFromArray(String[] arr, int index) {
        try {
            return arr[index];
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds, but does not show, a full-screen list dialog. Tapping a row writes "selected" = "1"
     * into that row's map and "" into every other one, so the caller's maps change. Sure passes
     * the first map marked "1" to the listener and then closes; when no row is marked, the
     * listener is skipped but the dialog still closes. With a null listener, sure has no effect.
     */
    public static Dialog createSelectDialog(final Context context, String title, List<HashMap<String, String>> datas, SelectedListener listener) {
        final Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        if (null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.select_diaog_layout, null);
        TextView tv = layout.findViewById(R.id.title);
        tv.setText(title);

        ListView lv = layout.findViewById(R.id.list_view);
        final SelectAdapter adapter = new SelectAdapter(context, datas);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    for (int i = 0; i < datas.size(); i++) {
                        HashMap<String, String> keys = datas.get(i);
                        if (position == i) {
                            keys.put("selected", "1");
                        } else {
                            keys.put("selected", "");
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layout.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        for (HashMap<String, String> hashMap : datas) {
                            if ("1".equals(hashMap.get("selected"))) {
                                listener.callBack(hashMap);
                                break;
                            }
                        }
                        loadingDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    /**
     * Builds, but does not show, an input dialog prefilled with sInput, with the cursor at its
     * end. sInput must not be null, because its length sets the selection. Sure passes the current
     * text (or "" when there is none) to the listener and closes; cancel closes without calling
     * the listener.
     */
    public static Dialog createInputDialog(final Context context, String title, String sInput, InputListener listener) {
        final Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        if (null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.input_diaog_layout, null);
        TextView tv = layout.findViewById(R.id.title);
        final EditText inputText = layout.findViewById(R.id.input_text);
        inputText.setText(sInput);
        inputText.setSelection(sInput.length());
        tv.setText(title);
        layout.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        if (inputText.getText() == null) {
                            listener.callBack("");
                        } else {
                            listener.callBack(inputText.getText().toString());
                        }
                    }
                    loadingDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    loadingDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }



    /**
     * Returns an unshown progress dialog with userName as title and loadingTips as message. The
     * caller must show it, move the bar with setProgress, and dismiss it, since the user cannot
     * close it.
     */
    public static ProgressDialog createProgressLoadingDialog(Context context, String userName, String loadingTips) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(userName);
        progressDialog.setMessage(loadingTips);
        // The dialog cannot be cancelled by the user. Progress runs on a horizontal bar from 0 to
        // 100.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        return progressDialog;
    }


    /**
     * 得到自定义的progressDialog
     *
     * @param context    上下文
     * @param msg        提示
     * @param cancelable 是否可取消
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        // Returns an unshown, centered dialog built from loading_dialog_library with the tip text.
        // The back key closes it only when cancelable is true.
        LayoutInflater inflater = LayoutInflater.from(context);
        //得到加载view
        View v = inflater.inflate(R.layout.loading_dialog_library, null);
        // 加载布局
        LinearLayout layout = v.findViewById(R.id.dialog_view);
        //提示文字
        TextView tipTextView = v.findViewById(R.id.tipTextView);
        // msg must not be null. An empty msg hides the tip text, leaving only the loading view.
        if (msg.equals("") && msg.length() == 0) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText(msg);// 设置加载信息
        }
        // 创建自定义样式的Dialog
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // When the config asks for it, FLAG_SECURE keeps the dialog out of screenshots and screen
        // recordings.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        loadingDialog.setCancelable(cancelable);
        // 设置布局
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }


    /**
     * 得到自定义的progressDialog
     *
     * @param context 上下文
     * @param msg     提示
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // Builds the same loading dialog as the three-argument version, but never cancelable and
        // with the tip text sized by the app font scale. An inflation failure is caught, and the
        // dialog is still returned, without content.
        LayoutInflater inflater;
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        loadingDialog.setCancelable(false);
        //点击空白处不能关闭loading
        // 不可以用“返回键”取消
        try {
            inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.loading_dialog_library, null);
            LinearLayout layout = v.findViewById(R.id.dialog_view);
            TextView tipTextView = v.findViewById(R.id.tipTextView);

            // msg must not be null. An empty msg hides the tip text.
            if (msg.equals("") && msg.length() == 0) {
                tipTextView.setVisibility(View.GONE);
            } else {
                // The text is 15sp converted to pixels and multiplied by the app font scale. It is
                // set in COMPLEX_UNIT_PX so it is not scaled a second time. At 45px with scale 1.2
                // it becomes 54px.
                float mFontScale = SizeUtils.sp2px(15) * TextFontUtil.getFontScale();
                tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontScale);//设置字体大小

                tipTextView.setText(msg);
            }
            loadingDialog.getWindow().setGravity(Gravity.CENTER);
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loadingDialog;
    }

    /**
     * Unlike getVersionName(Context), this overload passes NameNotFoundException to the caller
     * instead of returning "".
     */
    public static String getVersionName(Activity activity) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = activity.getPackageManager();
        // getPackageName()是当前应用的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        return packInfo.versionName;
    }

    public static String getToken(Activity activity) {
        // getSimSerialNumber can return null, for example with no SIM. Without the
        // READ_PHONE_STATE grant, it throws SecurityException to the caller.
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        return tm.getSimSerialNumber();
    }

    // 操作系统:	Android
    public static String getClientOs() {
        return Build.ID;// Android 构建标识
    }

    // 操作系统版本:	Android
    public static String getClientOsVer() {
        return Build.VERSION.RELEASE;// Android 系统版本号
    }

    /**
     * 获取当前默认语言
     */
    public static String getLanguage(Context context) {
        // With the in-app language setting on, the code comes from the locale stored by
        // LocalManageUtil. Otherwise it comes from the device default, such as "en".
        if (LanguageUtil.getMutiLanguageStatus(context)) {
            String language = LocalManageUtil.getSetLanguageLocale(context).getLanguage();
            // Only a Taiwan locale is returned as "zh_TW". All others return the bare language
            // code, such as "zh".
            if ("TW".equalsIgnoreCase(LocalManageUtil.getSetLanguageLocale(context).getCountry())) {
                language = "zh_TW";
            }
            LogUtils.showErrorLog("devlog", "ActivityUtils的getLanguage():===" + language);
            return language;
        } else {
            LogUtils.showErrorLog("devlog", "ActivityUtils的Locale.getDefault().getLanguage()===" + Locale.getDefault().getLanguage());
            return Locale.getDefault().getLanguage();
        }
    }

    /**
     * 获取当前默认地区化
     */
    public static String getCountry(Context context) {
        // Follows the same switch as getLanguage: the stored app locale when multi-language is on,
        // else the device default. The result is "" when the locale has no country.
        if (LanguageUtil.getMutiLanguageStatus(context)) {
            LogUtils.showErrorLog("devlog", "ActivityUtils的getCountry():===" + LocalManageUtil.getSetLanguageLocale(context).getCountry());
            return LocalManageUtil.getSetLanguageLocale(context).getCountry();
        } else {
            return Locale.getDefault().getCountry();
        }
    }

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param text
     */
    public static void DisplayShortToast(Context context, String text) {
        try {
            // Null or empty text shows no toast, and any exception from the toast is swallowed.
            if (StringUtil.isNotEmpty(text)) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sureDialog(Activity activity, String title, String msg) {
        // Showing a dialog for a null, finishing or destroyed activity would fail, so nothing is
        // shown then. isDestroyed exists only from API 17.
        if (activity != null && !activity.isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(activity.getString(R.string.sure), null);
            builder.show();
        }
    }

    /**
     * 长时间显示Toast
     *
     * @param context
     * @param text
     */
    public static void DisplayToast(Context context, String text) {
        // Like DisplayShortToast, null or empty text shows nothing and exceptions are swallowed,
        // but the toast uses LENGTH_LONG. Most helpers in this class report problems through this
        // method.
        try {
            if (StringUtil.isNotEmpty(text)) {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到相册
     *
     * @return
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 存放照片的文件夹
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Each image is named after the current millisecond, and the folder is created only one
        // level deep with mkdir.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG quality is 60. The method returns whether compress succeeded, but the media
            // scan broadcast is sent either way.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);

            fos.flush();
            fos.close();

            // 通知图库更新
            Uri uri = Uri.fromFile(file);
            // The scan broadcast asks the media scanner to index the new file so gallery apps list
            // it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            // isSuccess is compress's own result. A flush or close error goes to the catch and
            // gives false instead.
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static String getPathFromBase64(Context context, String base64, String fileType, String fileName) {
        String filePath = "";
        try {
            // Returns null when external storage is not mounted and on any exception.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }
            // The file goes under the app's own directory on external storage, with an optional
            // fileType subfolder. fileType "img" and name "a.png" give .../cache/file/img/a.png.
            String sdCard = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/cache/file/";

            String addressDir = sdCard;

            // fileType adds one folder level with a trailing "/", and mkdirs below creates any
            // missing parent folders.
            if (StringUtil.isNotEmpty(fileType)) {
                addressDir += fileType + "/";
            }

            File appDir = new File(addressDir);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }


            File file = new File(appDir, fileName);
            // A null or malformed base64 throws here, and the catch returns null. An existing file
            // with the same name is overwritten.
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            if (base64 != null) {
                FileOutputStream out = new FileOutputStream(file);
                out.write(decodedString);
                out.close();
            }

            filePath = file.getAbsolutePath();
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File getPathFromBase64File(Context context, String base64, String fileName) {
        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }
            // This variant always uses the application's package name and writes directly into the
            // cache folder, with no type subfolder.
            String sdCard = Environment.getExternalStorageDirectory() + "/Android/data/" + WeaverApplication.application.getPackageName() + "/cache/";
            File appDir = new File(sdCard);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            File file = new File(appDir, fileName);
            // A file that already exists and is longer than 100 bytes is returned without
            // decoding. Smaller existing files are overwritten.
            if (file.exists() && file.length() > 100) {
                return file;
            }
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            if (base64 != null) {
                FileOutputStream out = new FileOutputStream(file);
                out.write(decodedString);
                out.close();
            }
            return file;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Strips a trailing "/emp" from url, so "h/emp" becomes "h" while "h/emp/x" stays unchanged.
     * str is only tested for emptiness: an empty str returns url as is, and an empty url returns
     * "".
     */
    public static String replaceEndStr(String url, String str) {
        try {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            if (TextUtils.isEmpty(str)) {
                return url;
            }
            if (url.endsWith("/emp")) {
                return url.substring(0, url.lastIndexOf("/emp"));
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getFileNameNoPoint(File oriFile) {
        try {
            if (oriFile == null) {
                return "";
            }
            String extension = FileUtils.getFileExtension(oriFile);
            // Dots inside the base name become underscores and the extension is kept. "a.b.c.pdf"
            // becomes "a_b_c.pdf". A null file gives "".
            String fileName = FileUtils.getFileNameNoExtension(oriFile).replace(".", "_");
            if (TextUtils.isEmpty(extension)) {
                return fileName;
            } else {
                return fileName + "." + extension;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param rongUserId
     * @param name       未使用
     * @return
     */
    public static String getNameByRYID(String rongUserId, String name) {
        //a_   表示加R让用户
        //s_ 表示客服
        if (rongUserId.startsWith("a_") || rongUserId.startsWith("s_")) {
            // a_ and s_ ids drop the "|" + ryudid suffix before the name lookup. This branch is
            // outside the try, so its exceptions reach the caller.
            String useId = rongUserId.replace("|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""), "");
            name = SQLTransaction.getInstance().queryNameByID(useId);
        } else {
            try {
                // The value of the incoming name parameter is never read. It is overwritten by
                // every branch.
                if (rongUserId.startsWith("private_")) {
                    //替换群成员 头像名称
                    rongUserId = rongUserId.replace("private_", "");
                }

                if (rongUserId.contains("|")) {
                    // For composite ids only the part before the first "|" is looked up. "u1|Org1"
                    // queries "u1".
                    String useId = rongUserId.substring(0, rongUserId.indexOf("|"));
                    name = SQLTransaction.getInstance().queryNameByID(useId);
                } else {
                    name = SQLTransaction.getInstance().queryNameByID(rongUserId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed lookup is treated like a missing name, so the id is returned.
                name = null;
            }
        }
        if (!StringUtil.isEmpty(name)) {
            return name;
        }
        // When no name is found, the id itself is returned, already stripped of any "private_"
        // prefix.
        return rongUserId;
    }

    /**
     * Parses jsonStr and reads key as getDataFromJson does. An absent key gives "", while text
     * that is not a JSON object gives null.
     */
    public static String getStringFromJsonStr(String jsonStr, String key) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return ActivityUtil.getDataFromJson(jsonObject, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getUserNameByRYID(String rongUserId) {
        try {
            // setUserInfo can query the server through MessageUtils and write the reply into the
            // local store, so this name lookup can have side effects.
            UserInfo userInfo = setUserInfo(rongUserId);
            if (userInfo != null) {
                return userInfo.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without user info the id itself serves as the name.
        return rongUserId;
    }


    /**
     * Always returns a UserInfo. The server request and local write that setUserInfo may perform
     * apply here too.
     */
    public static UserInfo getUserInfoByRYID(String rongUserId) {
        try {
            UserInfo userInfo = setUserInfo(rongUserId);
            if (userInfo != null) {
                return userInfo;
            }
            // The fallback uses the id as both id and name, with no portrait.
            return new UserInfo(rongUserId, rongUserId, null);
        } catch (Exception e) {
            e.printStackTrace();
            return new UserInfo(rongUserId, rongUserId, null);
        }
    }

    /**
     * 初始化RY_userId信息
     */
    public static String initMessageSendId(String receiveId) {
        String userId = receiveId;
        try {
            SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
            // With an empty stored ryudid, the segment checks below match any id that starts or
            // ends with "|" or contains "||", and a bare id such as "abc" becomes "abc|".
            String mainUserId = sharedPreferences.getString("ryudid", "");
            // An id containing "|" is accepted only when the main user id is one whole segment:
            // first, last or in the middle, in original or lower case. Any other id with "|"
            // becomes the UNKNOWN error message text, not an id.
            if (receiveId.contains("|")) {
                //ID中须包含当前主用户ID，否则视为未知
                if (receiveId.endsWith("|" + mainUserId.toLowerCase()) || receiveId.startsWith(mainUserId.toLowerCase() + "|") ||
                        receiveId.endsWith("|" + mainUserId) || receiveId.startsWith(mainUserId + "|") ||
                        receiveId.contains("|" + mainUserId.toLowerCase() + "|") || receiveId.contains("|" + mainUserId + "|")) {
                    // Every lower-case occurrence of the main user id is rewritten to its stored
                    // case. With ryudid "Org1", "abc|org1" becomes "abc|Org1".
                    userId = receiveId.replace(mainUserId.toLowerCase(), mainUserId);
                } else {
                    userId = RongIMClient.ErrorCode.UNKNOWN.getMessage();
                }
            } else {
                // A bare id gets the main user id appended. "abc" becomes "abc|Org1".
                userId = receiveId + "|" + mainUserId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    public static String getRYUserId(String uid) {
        String userId = uid;
        try {
            SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
            // A null uid throws at contains, and the catch leaves userId null, so null is
            // returned.
            String mainUserId = sharedPreferences.getString("ryudid", "");
            // This is the same normalization as initMessageSendId, without the check that the main
            // user id is a segment.
            if (uid.contains("|")) {
                userId = uid.replace(mainUserId.toLowerCase(), mainUserId);
            } else {
                userId = uid + "|" + mainUserId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    /**
     * 连接xmpp服务器
     */
    public static void ConnectXmpp(final String userName, final String userPwd, ConnectCallBack connectCallBack) {
        try {
            if (StringUtil.isNotEmpty(userName)) {

                final MessageService serviceInstant = MessageService.getInstance();

                // The callback is set before start so that it is already attached when connection
                // events come in.
                serviceInstant.setConnectCallBack(connectCallBack);

                // The user name is always sent in lower case. An empty name does nothing.
                serviceInstant.start(userName.toLowerCase(), userPwd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 是否有权限
     */
    public static boolean hasPermission(Activity activity, String permissionName, String showMessage) {
        // Below API 23 permissions are granted at install, so the method returns true. Otherwise
        // false means not held right now. The request is asynchronous, and its result comes back
        // with request code 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (activity.checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED) {
                    DisplayToast(activity, showMessage);
                    // The toast shows first, so the reason is visible when the system prompt
                    // appears.
                    activity.requestPermissions(new String[]{permissionName}, 100);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Only checks; unlike hasPermission, it never shows a toast or asks the user. Below API 23 it
     * returns true.
     */
    public static boolean hasPermissionWithoutRequest(Activity activity, String permissionName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (activity.checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * @return 是否有权限
     */
    public static boolean hasPermissionWithoutRequest(Activity activity, String permissionName, String showMessage) {
        // Shows showMessage when the permission is missing but never opens the system request, so
        // asking is left to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (activity.checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED) {
                    DisplayToast(activity, showMessage);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    /**
     * @return 是否有权限
     */
    public static boolean hasPermission(Activity activity, String permissionName) {
        // Requests the permission with code 100 when it is missing, like the three-argument
        // hasPermission but without the toast. The answer arrives later in the activity's
        // onRequestPermissionsResult, so false here means not granted yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (activity.checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{permissionName}, 100);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    //后台位置
    public static void requestBackgroundLocation(Activity activity) {
        boolean hasPermissionLocation = hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        // Background location is requested on API 29+ only when fine location is already held. A
        // missing fine permission triggers its own request first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (hasPermissionLocation) {
                //后台位置
                hasPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }
    }


    /**
     * Parses color and computes its weighted brightness 0.299 R + 0.587 G + 0.114 B, truncated to
     * an int. "#808080" gives 128, so true; "#7C7C7C" gives 124, so false. Text that
     * Color.parseColor rejects gives false.
     */
    public static boolean isLowRGB(String color) {
        try {
            int mColor = Color.parseColor(color);
            //一种常用的计算亮度的方法，心理学公式。根据公式计算出数值，大于一定数值即为浅色
            int i = (int) (Color.red(mColor) * 0.299 +
                    Color.green(mColor) * 0.587 +
                    Color.blue(mColor) * 0.114);
            //color越大越白
            return (i >= 125);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Uses the same brightness formula as isLowRGB on both colors. For example, "#FFFFFF" as
     * background and "#000000" as text give 255 >= 0, so true.
     */
    public static boolean compareColorShades(String bg, String textColor) {
        if (TextUtils.isEmpty(bg)) {
            bg = "1";
        }
        if (TextUtils.isEmpty(textColor)) {
            textColor = "1";
        }
        // There is no try here, so a string Color.parseColor rejects throws to the caller.
        int i = Color.parseColor(bg);
        //color越小越黑
        int color1 = (int)
                (Color.red(i) * 0.299 +
                        Color.green(i) * 0.587 +
                        Color.blue(i) * 0.114);

        int s = Color.parseColor(textColor);
        int color2 = (int)
                (Color.red(s) * 0.299 +
                        Color.green(s) * 0.587 +
                        Color.blue(s) * 0.114);
        // True when the background is at least as bright as the text. Equal colors return true.
        return (color1 >= color2);
    }

    /**
     * Static, so the first measurement serves every later caller for the life of the process,
     * whichever activity asks.
     */
    private static double mInch = 0;

    public static double getScreenInch(Activity activity) {
        // The result is cached in mInch, with 0 meaning not yet computed. If the measurement
        // throws, mInch stays 0, the call returns 0, and the next call measures again.
        if (mInch != 0) {
            return mInch;
        } else {
            try {
                int realWidth = 0, realHeight = 0;
                Display display = activity.getWindowManager()
                        .getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();

                display.getMetrics(metrics);
                // On API 17+ getRealSize reports the full display, including system bars. API
                // 14-16 reach the same size through getRawWidth/getRawHeight by reflection. Older
                // versions fall back to the metrics size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Point size = new Point();
                    display.getRealSize(size);
                    realWidth = size.x;
                    realHeight = size.y;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    realWidth = (Integer) mGetRawW.invoke(display);
                    realHeight = (Integer) mGetRawH.invoke(display);
                } else {
                    realWidth = metrics.widthPixels;
                    realHeight = metrics.heightPixels;
                }
                // Diagonal in inches is the root of (width / xdpi)² + (height / ydpi)², rounded to
                // one decimal. For example, 1080x1920 at 480 dpi gives 2.25 and 4.0 inches, so the
                // root of 21.06 is 4.589, returned as 4.6.
                mInch = ActivityUtil.formatDouble(Math.sqrt((realWidth / metrics.xdpi)
                                * (realWidth / metrics.xdpi) + (realHeight / metrics.ydpi)
                                * (realHeight / metrics.ydpi)),
                        1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mInch;
        }


    }

    public static double formatDouble(double d, int target) {
        BigDecimal bg = new BigDecimal(d);
        // new BigDecimal(d) takes the exact binary value of d, so the half-up rounding applies to
        // that value. formatDouble(4.589, 1) returns 4.6.
        return bg.setScale(target, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    // 根据手机的分辨率从dp的单位转成为pxs
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. 10dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * The first match wins, in the order written. "report.docx" ends with "docx" and gets the doc
     * icon, "Movie.MP4" is lower-cased and gets the video icon, and a null path gets the unknown
     * icon.
     */
    public static int getResoureID(String path) {
        int resureId;
        if (path != null) {
            // Matching is by lower-cased suffix with newlines removed. No dot is required, so
            // "PDF" and "x.pdf\n" both match. zip and rar share one icon.
            path = path.toLowerCase().replace("\n", "");
            if (path.endsWith("doc") || path.endsWith("docx")) {
                resureId = R.drawable.file_doc;
            } else if (path.endsWith("htm") || path.endsWith("html") || path.endsWith("jsp")) {
                resureId = R.drawable.file_web;
            } else if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("png") || path.endsWith("gif")) {
                resureId = R.drawable.file_pic;
            } else if (path.endsWith("pdf")) {
                resureId = R.drawable.file_pdf;
            } else if (path.endsWith("ppt") || path.endsWith("pptx")) {
                resureId = R.drawable.file_ppt;
            } else if (path.endsWith("rar")) {
                resureId = R.drawable.file_rar;
            } else if (path.endsWith("xls") || path.endsWith("xlsx")) {
                resureId = R.drawable.file_xls;
            } else if (path.endsWith("apk")) {
                resureId = R.drawable.file_android;
            } else if (path.endsWith("exe")) {
                resureId = R.drawable.file_exe;
            } else if (path.endsWith("mp4") || path.endsWith("avi")) {
                resureId = R.drawable.file_video;
            } else if (path.endsWith("txt")) {
                resureId = R.drawable.file_txt;
            } else if (path.endsWith("mp3") || path.endsWith("amr")) {
                resureId = R.drawable.file_audio;
            } else if (path.endsWith("zip")) {
                resureId = R.drawable.file_rar;
            } else if (path.endsWith("xmind")) {
                resureId = R.drawable.xmind;
            } else if (path.endsWith("dwg")) {
                resureId = R.drawable.file_cad;
            } else {
                resureId = R.drawable.file_unkonwn;
            }

        } else {
            resureId = R.drawable.file_unkonwn;


        }
        return resureId;
    }


    public static String getRequestParameter(String url, String name) {
        try {
            String result = "";

            if (StringUtil.isEmpty(url)) {
                return result;
            }
            // With no "?", indexOf gives -1 and +1 makes 0, so the whole url is parsed as a query.
            // The result is "" for an empty url or on any exception, null when the name is absent,
            // and otherwise the first value. "a?x=1&x=2" returns "1".
            String tempUrl = url.substring(url.indexOf("?") + 1);
            Map<String, List<String>> maps = parseRequestQuerys(tempUrl);
            if (maps.get(name) == null) {
                result = null;
            } else {
                result = maps.get(name).get(0);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * Splits queryStr into per-key value lists. Values are kept as written and not URL-decoded, so
     * "q=a%20b" stores "a%20b". A null queryStr makes split return null, the loop throws, and the
     * catch returns the empty map.
     */
    public static Map<String, List<String>> parseRequestQuerys(String queryStr) {
        Map<String, List<String>> maps = new HashMap<>();
        try {
            String[] quarys = StringUtils.split(queryStr, '&');
            for (String str : quarys) {
                String[] pair = StringUtils.split(str, "=", 2);
                // StringUtils.split treats adjacent separators as one and drops empty tokens. A
                // pair with max 2 keeps any further "=" in the value, so "k=a=b" stores "a=b". A
                // bare "k" or "k=" yields one token and is skipped.
                if (pair == null || pair.length != 2) {
                    continue;
                }
                // Repeated keys collect every value in order. "x=1&x=2" maps x to [1, 2].
                List<String> vals = maps.get(pair[0]);
                if (vals == null) {
                    vals = new ArrayList<String>();
                }
                vals.add(pair[1]);
                maps.put(pair[0], vals);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maps;
    }



    /**
     * 当前版本是否支持沉浸式
     *
     * @return
     */
    public static boolean canUseStatueBar() {
        // Returns true from KITKAT (API 19) upward.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return false;
    }

    public static void startShakeConversation(Activity context, String targetId) {
        try {
            Animation shake = AnimationUtils.loadAnimation(context, R.anim.cycleanim);
            //获取顶级视图
            if (canUseStatueBar()) {
                // The view to shake is the fifth ancestor of rc_list, so this depends on the
                // conversation layout depth. If rc_list is absent the call fails, is caught, and
                // no message is sent.
                View windowDecorView = (View) context.getWindow().getDecorView().findViewById(R.id.rc_list).getParent().getParent().getParent().getParent().getParent();
                windowDecorView.startAnimation(shake);
            } else {
                View windowDecorView = (View) context.getWindow().getDecorView().findViewById(R.id.rc_list).getParent().getParent().getParent().getParent().getParent();
                windowDecorView.startAnimation(shake);
            }
            // The shake animation plays locally even when there is no target. A message is sent
            // only for a non-empty targetId.
            if (StringUtil.isEmpty(targetId)) {
                return;
            }

            // 发送消息
            final ShakeMessage shakeMessage = new ShakeMessage();
            JSONObject jsonObject = new JSONObject();
            // The receiver sees the message type, the send time and the sender's base user id in
            // extra. The content stays empty.
            jsonObject.put("pushType", "weaver_shakeMsg");
            jsonObject.put("sendTime", System.currentTimeMillis());
            jsonObject.put("shakeFromUser", WeaverApplication.application.getBaseUserId());
            shakeMessage.setExtra(jsonObject.toString());
            shakeMessage.setContent("");
            // The push text is the localized "window_jitter" string. Both callbacks are empty, so
            // send success and failure are not reported.
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, shakeMessage,
                    LanguageUtil.getText(context, "window_jitter"), null,
                    new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                        }

                        @Override
                        public void onSuccess(Integer integer) {

                        }
                    },
                    new RongIMClient.ResultCallback<Message>() {

                        @Override
                        public void onSuccess(Message message) {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Uses external storage only when it is mounted; otherwise it uses the app files directory.
     * mkdirs is called on every use, and its result is ignored, so an existing directory is fine.
     */
    private static String getFilePath() {
        String path = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory().toString();
        }
        if (path != null) {
            path = path + "/Android/data/" + WeaverApplication.application.getPackageName() + "/photo";
            File f = new File(path);
            f.mkdirs();
        }
        else {
            path = RongContext.getInstance().getFilesDir().getPath() + "photo";
            File f = new File(path);
            f.mkdirs();
        }
        return path;
    }

    /**
     * The file name iconId_name_rong.png acts as a cache key. An existing file is returned as is,
     * without being copied again. Exceptions are only logged, and the same File is returned
     * whether or not the copy finished.
     */
    public static File getFileFromDrawable(int iconId, String name) {
        File resultFile = null;
        FileOutputStream os = null;
        InputStream in = null;
        try {
            resultFile = new File(getFilePath(), iconId + "_" + name + "_rong.png");
            if (resultFile.exists()) {
                return resultFile;
            }
            in = RongContext.getInstance().getResources().openRawResource(iconId);
            os = new FileOutputStream(resultFile);
            byte[] buffer = new byte[8192];
            int count = 0;
            // Copies 8 KB per pass until read returns -1 at the end of the resource.
            while ((count = in.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultFile;
    }

    /**
     * Resolves every id through the server, with no local lookup and no local write. Each entry is
     * put into the request, so the request has one element per input. A non-"0" errcode or any
     * exception yields an empty array. Unlike the local-first variant, each result carries a
     * "send" flag.
     */
    public static JSONArray getUserDataByServer(Context context, List<String> userList) {
        JSONArray arr = new JSONArray();
        JSONArray result = new JSONArray();

        // A null userList throws here, outside any try, so the exception reaches the caller.
        for (String string : userList) {
            String id = null;
            try {
                String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                // Strips our own ryudid from whichever side it sits. For example, with ryudid
                // "r9", "5|r9" and "r9|5" both become "5".
                if (string.contains("|")) {
                    id = string.replace(ryudid + "|", "");
                    id = id.replace("|" + ryudid, "");
                }
                else {
                    id = string;
                }
            } catch (Exception e) {
                id = null;
                e.printStackTrace();
            }

            arr.put(id);
        }
        // An empty userList skips the request and returns an empty array.
        if (arr.length() > 0) {
            try {
                JSONObject returnValue = MessageUtils.getUsersfromServer(context, arr);
                String errCode = getDataFromJson(returnValue, "errcode");
                if ("0".equals(errCode)) {
                    JSONArray userListArray = getArrDataFromJson(returnValue, "userlist");
                    for (int i = 0; i < userListArray.length(); i++) {
                        JSONObject object = userListArray.getJSONObject(i);
                        String name = getDataFromJson(object, "base_user_name");
                        // The flag is stored as the text "true" or "false", not as a JSON boolean.
                        boolean send = canSendMsg(object);
                        if (StringUtil.isEmpty(name)) {
                            name = getDataFromJson(object, "name");
                        }
                        String avatar = getDataFromJson(object, "avatar");
                        String id = getDataFromJson(object, "id");
                        String pinyin = getDataFromJson(object, "name_simple_pingyin");
                        JSONObject userObj = new JSONObject();
                        userObj.put("send", send + "");
                        userObj.put("user_name", name);
                        userObj.put("user_avatar", avatar);
                        userObj.put("userId", id);
                        userObj.put("simple_pinyin_name", pinyin);
                        result.put(userObj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Answers from the local store first and sends only the misses to the server, in a single
     * request. The server result is cached locally. The output lists local hits first, then server
     * entries in the order the server returns them.
     */
    public static JSONArray getUserDataIfNoLocalByServer(Context context, List<String> userList) {
        JSONArray arr = new JSONArray();
        JSONArray result = new JSONArray();
        for (String string : userList) {
            // Empty entries and the literal text "null" (in any case) are dropped.
            if (StringUtil.isNotEmpty(string) && !"null".equalsIgnoreCase(string)) {
                // Keeps the part before the first "|". For example, "5|r9" becomes "5". This
                // assumes the user id comes first.
                if (string.contains("|")) {
                    string = string.substring(0, string.indexOf("|"));
                }
                Map<String, String> userInfoMap = null;
                try {
                    // A query exception is handled like a miss, so that id is fetched from the
                    // server.
                    userInfoMap = SQLTransaction.getInstance().queryUserInfoByID(string);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (userInfoMap != null && !userInfoMap.isEmpty()) {
                    JSONObject userObj = new JSONObject();
                    try {
                        String name = userInfoMap.get("user_name");
                        String avatar = userInfoMap.get("user_avatar");
                        userObj.put("user_name", name);
                        userObj.put("user_avatar", avatar);
                        userObj.put("userId", string);
                        userObj.put("simple_pinyin_name", userInfoMap.get("simple_pinyin_name"));
                        result.put(userObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    arr.put(string);
                }
            }
        }
        // When every id was found locally, or the list held only empty entries, no request is
        // made.
        if (arr.length() > 0) {
            try {
                JSONObject returnValue = MessageUtils.getUsersfromServer(context, arr);
                String errCode = getDataFromJson(returnValue, "errcode");
                if ("0".equals(errCode)) {
                    HrmUtil.getInstance().insertBaseAllUserData(returnValue);
                    JSONArray userListArray = getArrDataFromJson(returnValue, "userlist");
                    for (int i = 0; i < userListArray.length(); i++) {
                        JSONObject object = userListArray.getJSONObject(i);
                        String name = getDataFromJson(object, "base_user_name");
                        if (StringUtil.isEmpty(name)) {
                            name = getDataFromJson(object, "name");
                        }
                        String avatar = getDataFromJson(object, "avatar");
                        String id = getDataFromJson(object, "id");
                        String pinyin = getDataFromJson(object, "name_simple_pingyin");
                        JSONObject userObj = new JSONObject();
                        userObj.put("user_name", name);
                        userObj.put("user_avatar", avatar);
                        userObj.put("userId", id);
                        userObj.put("simple_pinyin_name", pinyin);
                        result.put(userObj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds the UserInfo for a conversation id. An id with "|" or an all-integer id counts as
     * private; any other id counts as a discussion, and for those only an icon is resolved.
     * Returns null for an empty id, for a discussion with no icon, or when any step before the
     * lookup throws.
     */
    public static UserInfo setUserInfo(String userId) {
        UserInfo userInfo = null;
        String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        Conversation.ConversationType type = Conversation.ConversationType.DISCUSSION;
        //去掉ryudid后的id，用于查询和计时；userInfo本身仍使用原始id
        String targetId = userId;
        Map<String, String> userInfoMap;

        try {
            if (!StringUtil.isNotEmpty(userId)) {
                return userInfo;
            }
            // Removes our own ryudid from either side of the pair. For example, with ryudid "r9",
            // both "17|r9" and "r9|17" become "17". The returned UserInfo still carries "17|r9".
            if (userId.contains("|")) {
                targetId = targetId.replace(ryudid + "|", "");
                targetId = targetId.replace("|" + ryudid, "");
                type = Conversation.ConversationType.PRIVATE;
            }
            else {
                if (MessageUtils.isInteger(userId)) {
                    type = Conversation.ConversationType.PRIVATE;
                }
            }
            // Discussion ids return here without a name. The icon path is a media id served by the
            // current service URL.
            if (type != Conversation.ConversationType.PRIVATE) {
                String path = MessageUtils.getGroupIconFromFileData(targetId);
                if (StringUtil.isNotEmpty(path)) {
                    path = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + path;
                    userInfo = new UserInfo(targetId, null, Uri.parse(path));
                }
                return userInfo;
            }
            // Only private ids reach the local database, and they are looked up by the stripped
            // id.
            userInfoMap = SQLTransaction.getInstance().queryUserInfoByID(targetId);
        } catch (Exception e) {
            e.printStackTrace();
            return userInfo;
        }
        try {
            // A missing row or an empty user_name both fall through to the server. The server
            // reply is written into the local store before it is read, so the next call can be
            // answered locally.
            if (userInfoMap == null || (userInfoMap != null && StringUtil.isEmpty(userInfoMap.get("user_name")))) {
                JSONObject returnValue = MessageUtils.getUserDatafromServer(RongContext.getInstance(), targetId);
                if (returnValue != null) {
                    String errCode = getDataFromJson(returnValue, "errcode");
                    if ("0".equals(errCode)) {
                        HrmUtil.getInstance().insertBaseAllUserData(returnValue);
                        JSONArray userListArray = getArrDataFromJson(returnValue, "userlist");
                        if (userListArray.length() > 0) {
                            JSONObject object = userListArray.getJSONObject(0);
                            String name = getDataFromJson(object, "base_user_name");
                            if (StringUtil.isEmpty(name)) {
                                name = getDataFromJson(object, "name");
                            }
                            String avatar = getDataFromJson(object, "avatar");
                            // The avatar field must hold a JSON object. If parsing fails, control
                            // jumps to the outer catch with userInfo still null.
                            JSONObject verifyjson = new JSONObject(avatar);
                            userInfo = new UserInfo(userId, name, null);
                            userInfo.setPortraitUri(getIconUri(verifyjson, userInfo));
                            String work_cond_txt = getDataFromJson(object, "work_cond_txt");
                            String work_cond_icon = getDataFromJson(object, "work_cond_icon");
                            // The count fields are stored on userInfo even when no timer is
                            // registered.
                            userInfo.count_clear_type = getDataFromJson(object, "count_clear_type");
                            userInfo.count_type = getDataFromJson(object, "count_type");
                            // A timer is registered only when count_clear_type is "0" and
                            // count_type is "2". It is keyed by the stripped targetId, not by the
                            // original userId.
                            if (StringUtil.isNotEmpty(userInfo.count_clear_type) && "0".equals(userInfo.count_clear_type)) {
                                if (StringUtil.isNotEmpty(userInfo.count_type) && "2".equals(userInfo.count_type)) {
                                    String count_cycle = getDataFromJson(object, "count_cycle");
                                    String agentid = getDataFromJson(object, "agentid");
                                    JSONObject tenant_info = MessageUtils.getJSONFromJson(object, "tenant_info");
                                    // The server reply nests tenant_corpid inside tenant_info. The
                                    // local extra1 config keeps it at the top level.
                                    String tenant_corpid = getDataFromJson(tenant_info, "tenant_corpid");
                                    // A failure here is caught on its own, so work_cond_icon and
                                    // work_cond_txt below are still set.
                                    try {
                                        RongContext.getInstance().addTimerData(WeaverApplication.application, userInfo.count_type, count_cycle, agentid, tenant_corpid, targetId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            userInfo.work_cond_icon = work_cond_icon;
                            userInfo.work_cond_txt = work_cond_txt;
                        }
                    }
                }
            }
            else {
                String name = userInfoMap.get("user_name");
                String avatar = userInfoMap.get("user_avatar");
                JSONObject verifyjson = new JSONObject(avatar);
                userInfo = new UserInfo(userId, name, null);
                userInfo.setPortraitUri(getIconUri(verifyjson, userInfo));
                //从本地extra1中读取计数配置
                try {
                    String extra1 = userInfoMap.get("extra1");
                    if (StringUtil.isNotEmpty(extra1)) {
                        JSONObject config = new JSONObject(extra1);
                        userInfo.count_clear_type = getDataFromJson(config, "count_clear_type");
                        userInfo.count_type = getDataFromJson(config, "count_type");
                        if (StringUtil.isNotEmpty(userInfo.count_clear_type) && "0".equals(userInfo.count_clear_type)) {
                            if (StringUtil.isNotEmpty(userInfo.count_type) && "2".equals(userInfo.count_type)) {
                                String count_cycle = getDataFromJson(config, "count_cycle");
                                String agentid = getDataFromJson(config, "agentid");
                                String tenant_corpid = getDataFromJson(config, "tenant_corpid");
                                try {
                                    RongContext.getInstance().addTimerData(WeaverApplication.application, userInfo.count_type, count_cycle, agentid, tenant_corpid, targetId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userInfo.work_cond_icon = userInfoMap.get("work_cond_icon");
                userInfo.work_cond_txt = userInfoMap.get("work_cond_txt");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // These suffixes are tested on the original userId. When they match, the localized
            // "bida" text replaces whatever name was resolved.
            if (userId.endsWith("|bing") || userId.endsWith("|ding")) {
                // When nothing was resolved, userInfo is null here. The NullPointerException is
                // caught and null is returned.
                userInfo.setName(LanguageUtil.getText(WeaverApplication.application, "bida"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Picks the portrait in this order: media_id, then the "default" path, then the placeholder
     * "default_show_name". For the placeholder, show_name and show_color are written onto
     * userInfo, so this method changes its argument.
     */
    public static Uri getIconUri(JSONObject object, UserInfo userInfo) {
        Uri avatarUri = null;
        String media_id = getDataFromJson(object, "media_id");
        String defaultUrl = getDataFromJson(object, "default");
        try {
            if (StringUtil.isNotEmpty(media_id)) {
                // For example, media_id "m1" gives "<current service
                // url>/api/media/get?media_id=m1".
                avatarUri = Uri.parse(RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + media_id);
            }
            else if (StringUtil.isNotEmpty(defaultUrl)) {
                // "default" is a path appended directly to the server address. It is not a full
                // URL.
                avatarUri = Uri.parse(WeaverApplication.application.getServerAddressNoEmp() + defaultUrl);
            }
            else {
                String show_name = getDataFromJson(object, "show_name");
                String show_color = getDataFromJson(object, "show_color");
                avatarUri = Uri.parse("default_show_name");
                userInfo.default_show_name = show_name;
                userInfo.default_show_color = show_color;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avatarUri;
    }

    /**
     * True when at least one installed activity resolves the intent. Flags 0 does not limit the
     * query to CATEGORY_DEFAULT matches.
     */
    public static boolean isExistIntentCanResponse(Intent intent, Context context) {
        /*
         查询,获取PackageManager实例
        */
        final PackageManager packageManager = context.getPackageManager();
        /*
         查询所有已经安装的跟intent相匹配的应用程序
        */
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        if (!resolveInfoList.isEmpty()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Opens the right screen for an id. An empty id shows the caller's "unknown" text. Ids
     * starting with "a_" first fetch an agent link and open it in a web view. Ids starting with
     * "s_assist_" open a chat under the bare id. All other ids open a chat under "userid|ryudid".
     */
    public static void openMessage(final Context context, final String userid, final String username, final String unknown) {
        if (StringUtil.isEmpty(userid)) {
            Toast.makeText(context, unknown, Toast.LENGTH_SHORT).show();
        }
        else {
            if (userid.startsWith("a_")) {
                // The localized "opening" text goes to the task as its message. The Callable's
                // JSON result, or null, reaches the first callback, and a thrown exception reaches
                // the second.
                EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "opening"), new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        String userTypeDataStr = MessageUtils.getUserType2UrlData(context, userid);
                        // A null return makes the success callback fall back to a plain private
                        // chat instead of the web view.
                        if (StringUtil.isNotEmpty(userTypeDataStr)) {
                            JSONObject agent = new JSONObject(userTypeDataStr);
                            String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/agent/client/link/msg";
                            Map<String, Object> postParams = new HashMap<>();
                            // em_client_type "3" is the same client type value that openQYSPage
                            // posts and that the custom user agent puts in $(clientType).
                            String em_client_type = "3";
                            postParams.put("em_client_type", em_client_type);
                            String tenant_corpid = MessageUtils.getDataFromJson(agent, "tenant_corpid");
                            String agentid = MessageUtils.getDataFromJson(agent, "agentid");
                            postParams.put("corpid", tenant_corpid);
                            postParams.put("agentid", agentid);
                            // The agent's dialog_url is sent as linkurl with is_dialog "1". The
                            // reply's tourl becomes the page URL in the success callback.
                            postParams.put("linkurl", MessageUtils.getDataFromJson(agent, "dialog_url"));
                            postParams.put("is_dialog", "1");
                            JSONObject returnValue = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, postParams);
                            // corpid and agentid are copied into the reply because the callback
                            // receives only this object.
                            returnValue.put("corpid",tenant_corpid);
                            returnValue.put("agentid",agentid);
                            return returnValue;
                        }
                        else {
                            return null;
                        }
                    }
                }, new Callback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject returnValue) {
                        if (returnValue != null) {
                            String errCode = getDataFromJson(returnValue, "errcode");
                            if ("0".equals(errCode)) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                // Uses the same "userid|ryudid" form as the chat target ids.
                                intent.putExtra("conversation_click_targetId", userid + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""));
                                intent.putExtra("corpid", getDataFromJson(returnValue, "corpid"));
                                intent.putExtra("agentid", getDataFromJson(returnValue, "agentid"));
                                intent.putExtra("title", username);
                                intent.putExtra("url", getDataFromJson(returnValue, "tourl"));
                                // toheaders is passed on only when it is a non-empty array, as its
                                // JSON text.
                                if(returnValue.has("toheaders")){
                                    try {
                                        JSONArray toheaders = getArrDataFromJson(returnValue, "toheaders");
                                        if(toheaders != null && toheaders.length() > 0){
                                            intent.putExtra("toheaders", toheaders.toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The page opens only while the app is in front. Otherwise the
                                // result is dropped without any message.
                                if (PushManager.getInstance().isRunningInFront) {
                                    context.startActivity(intent);
                                }
                            }
                            else {
                                // For example, errmsg "denied" with errcode "40001" is shown as
                                // "denied:40001".
                                String errmsg = getDataFromJson(returnValue, "errmsg") + ":" + errCode;
                                ExceptionWorkAndToast.ExceptionToast(context, new ServerMessageException(errmsg));
                            }
                        }
                        else {
                            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                            if (StringUtil.isEmpty(username)) {
                                // Name fallback order: the given username, then the cached user
                                // name, then the composite id itself.
                                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userid + "|" + ryudid);
                                if (userInfo != null) {
                                    String name = userInfo.getName();
                                    if (StringUtil.isEmpty(name)) {
                                        name = userid + "|" + ryudid;
                                    }
                                    RongIM.getInstance().startPrivateChat(context, userid + "|" + ryudid, name);
                                }
                                else {
                                    RongIM.getInstance().startPrivateChat(context, userid + "|" + ryudid, userid + "|" + ryudid);
                                }
                            }
                            else {
                                RongIM.getInstance().startPrivateChat(context, userid + "|" + ryudid, username);
                            }
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception exception) {
                        // Failures of the request itself are shown as a toast. No chat is opened
                        // in that case.
                        ExceptionWorkAndToast.ExceptionToast(context, exception);
                    }
                }, false, true);
            }
            else {
                // Ids that do not start with "a_" open a chat directly, with no request.
                String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                if (StringUtil.isEmpty(username)) {
                    // A cached UserInfo is consulted only when username is empty. If its name is
                    // empty as well, the composite id becomes the title.
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userid + "|" + ryudid);
                    if (userInfo != null) {
                        String name = userInfo.getName();
                        if (StringUtil.isEmpty(name)) {
                            name = userid + "|" + ryudid;
                        }
                        if (userid.startsWith("s_assist_")) {
                            RongIM.getInstance().startPrivateChat(context, userid, name);
                        }
                        else if (userid.startsWith("s_assist_")) {
                            RongIM.getInstance().startPrivateChat(context, userid, name);
                        }
                        else {
                            RongIM.getInstance().startPrivateChat(context, userid + "|" + ryudid, name);
                        }
                    }
                    else {
                        if (userid.startsWith("s_assist_")) {
                            RongIM.getInstance().startPrivateChat(context, userid, userid);
                        }
                        else {
                            RongIM.getInstance().startPrivateChat(context, userid + "|" + ryudid, userid + "|" + ryudid);
                        }
                    }
                }
                else {
                    if (userid.startsWith("s_assist_")) {
                        RongIM.getInstance().startPrivateChat(context, userid, username);
                    }
                    else {
                        RongIM.getInstance().startPrivateChat(context, userid + "|" + ryudid, username);
                    }
                }
            }
        }
    }



    /**
     * Opens a tel: intent for the number when some app can handle it. An empty number shows
     * timMsgInHasNot_zhuangui instead. Nothing happens when no activity resolves the intent.
     */
    public static void callTel(Context context, String timMsgInHasNot, String timMsgInHasNot_zhuangui)
    {
        try {
            if (StringUtil.isEmpty(timMsgInHasNot)) {
                Toast.makeText(context, timMsgInHasNot_zhuangui,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Uri uri = Uri.parse("tel:"
                    + timMsgInHasNot);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            // setAction replaces ACTION_DIAL, so the intent that is checked and started is
            // ACTION_VIEW on the tel: URI.
            intent.setAction(Intent.ACTION_VIEW);
            if (isExistIntentCanResponse(intent, context)) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //验证是否是带分机号的固话号码格式，如 0755-22222-888，区号加主号码部分需符合固话格式
    public static boolean isGuHuaPhone(String timMsgInHasNot)
    {
        // Accepts only text with exactly three "-" parts whose first two parts, joined again, form
        // a landline number: "0", two or three digits from 1 to 9, "-", then five to ten digits.
        // The whole text must also be longer than nine characters. "0755-22222-888" is true, while
        // "0105-12345-1" is false because a 0 follows the leading 0. The last part is not checked,
        // and null input gives false through the catch.
        boolean flag=false;
        try {
            String []arrDh=timMsgInHasNot.split("-");
            if(arrDh.length!=3)
                return flag;
            String dhNohead=arrDh[0]+"-"+arrDh[1];
            Pattern p = Pattern.compile("^[0][1-9]{2,3}-[0-9]{5,10}$");
            if(timMsgInHasNot.length()>9)
            {
                Matcher m = p.matcher(dhNohead);
                flag=m.matches();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return flag;
    }

    /*固话拨打前先弹框确认
     *有分机号时把最后一段 -999 改为 ,999 再拨打
     * */
    public static void callTelForLandline(final Context context, final String timMsgInHasNot, final String timMsgInHasNot_zhuangui)
    {
        // Shows a confirmation dialog and dials only on confirm. Cancel just closes it. Without
        // CALL_PHONE, a toast shows and, on API 23+, an Activity context gets a request with code
        // 1, so the user must confirm again after granting.
        try {
            //弹出 confirm_call1 拨打 xxx 确认拨号吗 sure
            com.talrilia.imkit.widget.AlertDialog confirmDialog = new com.talrilia.imkit.widget.AlertDialog(context).builder();
            confirmDialog.setTitle(LanguageUtil.getString(context, R.string.confirm_call1,"",""));
            confirmDialog.setNegativeButton(LanguageUtil.getText(context, "rc_dialog_cancel"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            confirmDialog.setPositiveButton(LanguageUtil.getString(context, R.string.sure,"",""), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With three or more "-" parts, the last part moves after a comma:
                    // "0755-22222-888" becomes "0755-22222,888". The comma is the pause character
                    // that dialers accept before an extension.
                    String ph=timMsgInHasNot;
                    String []arrDh=ph.split("-");
                    if(arrDh.length>2)
                    {
                        String speail=arrDh[arrDh.length-1];
                        String dashExtension="-"+speail;
                        String commaExtension=","+speail;
                        ph=ph.replace(dashExtension,commaExtension);
                    }
                    if (StringUtil.isEmpty(ph)) {
                        Toast.makeText(context, timMsgInHasNot_zhuangui,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri uri = Uri.parse("tel:"
                            + ph);
                    // ACTION_CALL dials without showing the dialer, which is why CALL_PHONE is
                    // checked below. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (isExistIntentCanResponse(intent, context)) {
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            DisplayToast( context, LanguageUtil.getString(context, R.string.no_call_permission,"",""));

                            // If we don't have permission yet, request it.
                            if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                ((Activity) context).requestPermissions(
                                        new String[]{Manifest.permission.CALL_PHONE}, 1);
                            }
                            return;
                        }
                        context.startActivity(intent);
                    }
                }});
            confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*拨打带分机号的号码
     * 号码中的“转”替换为“,”，否则把最后一段 -999 改为 ,999
     * */
    public static void callLinTel(Context context, String timMsgInHasNot, String timMsgInHasNot_zhuangui)
    {
        // Rewrites the extension part of the number and starts a tel: intent for it. An empty
        // number only shows timMsgInHasNot_zhuangui.
        try {
            if (StringUtil.isEmpty(timMsgInHasNot)) {
                Toast.makeText(context, timMsgInHasNot_zhuangui,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if(timMsgInHasNot==null)
                timMsgInHasNot="";
            // When the number contains 转, every occurrence becomes a comma and the dash rule is
            // skipped. For example, "0755-22222转888" becomes "0755-22222,888".
            if (timMsgInHasNot.contains("转"))
            {
                timMsgInHasNot=timMsgInHasNot.replace("转",",");
            }else {
                String []arrDh=timMsgInHasNot.split("-");
                if(arrDh.length>2)
                {
                    String speail=arrDh[arrDh.length-1];
                    String dashExtension="-"+speail;
                    String commaExtension=","+speail;
                    timMsgInHasNot=timMsgInHasNot.replace(dashExtension,commaExtension);
                }
            }
            // setAction below replaces ACTION_CALL with ACTION_VIEW. Uri.fromParts keeps the whole
            // number, comma included, as the opaque part.
            Intent intent = new Intent(Intent.ACTION_CALL); // android.intent.action.CALL
            intent.setData(Uri.fromParts("tel", timMsgInHasNot, null));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isExistIntentCanResponse(intent, context)) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(intent);
                    return;
                }
                DisplayToast(context,"app 无拨号权限");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches an optional "+" or "-" followed by digits. "-12" and "+7" match; "1.5" and "12a" do
     * not. A null str throws NullPointerException.
     */
    public static boolean isInteger(String str){
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(str).matches();
    }

    /*
    * 暂时做个map 存储key值
    * */
    public static void createMapInstance()
    {
        // Both this and ClearMapInstance empty the shared Constants.ryMap, and every caller of
        // getMap sees the change.
        Constants.ryMap.clear();
    }

    public static void ClearMapInstance()
    {
        Constants.ryMap.clear();
    }

    public static Map<String,String> getMap()
    {
        // Returns the live shared map, not a copy, so a write through it is seen by all callers.
        return Constants.ryMap;
    }

    /**
     * Encrypts the UTF-8 bytes with des3EncodeCBC and encodes the result with Base64.DEFAULT,
     * whose output contains line breaks. When des3EncodeCBC fails it returns null, encodeToString
     * throws, and the error reaches the caller.
     */
    public static String getEncString(String str)
    {
        try {
            byte[] strOut = des3EncodeCBC(str.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(strOut, Base64.DEFAULT);
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Encrypts data in one PKCS#1 v1.5 block with an RSA public key given as Base64 X.509 bytes,
     * and returns Base64 text. A block holds at most the key size in bytes minus 11, which is 117
     * bytes for a 1024-bit key, so longer data makes doFinal throw. getBytes uses the platform
     * charset, which is UTF-8 on Android.
     */
    public static String encryptByPublicKey(String data, String key)
            throws Exception {
        // base64编码的公钥
        byte[] decoded = Base64Utils.decode(key);
        PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        // RSA加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        return Base64Utils.encode(cipher.doFinal(data.getBytes()));
    }

    /**
     * Decrypts Base64 ciphertext with a Base64 PKCS#8 RSA private key, one 128-byte block at a
     * time, and joins the plain parts as UTF-8. 128 bytes is the block size of a 1024-bit key, so
     * the ciphertext must come from a key that size. For 256 bytes of ciphertext, the loop runs at
     * offsets 0 and 128.
     */
    public static String rsaSegmentDecrypt(String beforeDecryptStr, String privateKey) throws Exception {
        //加密流程：公钥加密  私钥解密
        byte[] dataStr = Base64Utils.decode(beforeDecryptStr);//解密字符串
        byte[] keyBytes = Base64Utils.decode(privateKey);
        // 获取私钥匙对象
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        //指定解密的模式为，私钥解密，解密的数据使用公钥加密的数据，因为解密的过程跟加密的过程相反
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        //分段解密
        //获取加密内容的长度
        int inputEnLen = dataStr.length;
        System.out.println(inputEnLen);
        //偏移位
        int offSet = 0;
        byte[] cache;
        int i = 0;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // offSet advances in whole 128-byte steps from the counter i. A final short block is
        // passed with its real length.
        while (inputEnLen - offSet > 0) {
            if (inputEnLen - offSet > 128) {
                cache = cipher.doFinal(dataStr, offSet, 128);
            } else {
                cache = cipher.doFinal(dataStr, offSet, inputEnLen - offSet);
            }
            byteArrayOutputStream.write(cache, 0, cache.length);
            i++;
            offSet = i * 128;
        }
        byte[] decryptedData = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return new String(decryptedData, "utf-8");
    }
    /*
*单位转换
* */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font scale. For example, 14 sp at 3.0 gives 42 + 0.5,
        // truncated to 42.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 获取手机屏幕信息
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        // Fills a new DisplayMetrics from the default display on each call, with no caching as
        // getScreenInch does.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }


    public static String getKeyWithServerAndUser(String key) {

        return getServerAndUserString() + "_" + key;
    }
    public static String getServerAndUserString()
    {
        try {
            return ActivityUtil.getEnglishOrNomberForString( WeaverApplication.application.getServerAddress() + WeaverApplication.application.getBaseUserId()).replace("https", "").replace("http", "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    public static String getServerAndUserString2(String userId)
    {
        try {
            // Applies the same reduction to userId alone, with no server part.
            return ActivityUtil.getEnglishOrNomberForString(userId).replace("https", "").replace("http", "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    public static String getServerAndCurrentUserNameString()
    {
        try {
            // Applies the same reduction to the server address plus the current user name instead
            // of the user id.
            return ActivityUtil.getEnglishOrNomberForString( WeaverApplication.application.getServerAddress() + WeaverApplication.application.getCurrentUserName()).replace("https", "").replace("http", "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    public static String getServerString()
    {
        try {
            // Reduces the server address alone, the same way.
            return ActivityUtil.getEnglishOrNomberForString( WeaverApplication.application.getServerAddress()).replace("https", "").replace("http", "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    public static String getServerAndCurrentUserNameStringDefault()
    {
        try {
            // Produces the same text as getServerString(); the current user name plays no part.
            return ActivityUtil.getEnglishOrNomberForString( WeaverApplication.application.getServerAddress()).replace("https", "").replace("http", "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Builds the text {"withdrawId":"<redId>","notiType":"noti_withdraw"} by string concatenation,
     * with redId inserted as given.
     */
    public static String setJsonStr(String redId)
    {
        return new StringBuffer().append("{\"withdrawId\":\"" + redId + "\",\"notiType\":\"noti_withdraw\"}").toString();
    }
    //去除特殊字符串
    public static String getEnglishOrNomberForString(String str) {
        // Collects every character matched by \w, in order, into one string. For example,
        // "a-b.c_1" gives "abc_1". A null str throws inside and gives "".
        try {
            String regEx = "[\\w]";// 匹配字母或数字或下划线或汉字
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            String rlt = "";
            while (m.find()) {
                rlt += m.group();
            }
            return rlt;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }
    /**
     * Reverses getEncString: Base64 decode, then des3DecodeCBC, then UTF-8. If the decrypt fails,
     * des3DecodeCBC returns null and new String throws to the caller.
     */
    public static String getDesString(String str)
    {
        byte[] encryptData;
        try {
            encryptData = des3DecodeCBC(Base64.decode(str, Base64.DEFAULT));
            return new String(encryptData, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Encrypts with triple DES in CBC mode with PKCS#5 padding. The key bytes come from the app
     * string resource emobile_ke; DESedeKeySpec takes the first 24 bytes and throws when there are
     * fewer. Any failure is logged and null is returned.
     */
    public static byte[] des3EncodeCBC(byte[] data)
    {
        byte[] bOut = null;
        try
        {
            DESedeKeySpec dks = new DESedeKeySpec(WeaverApplication.application.getResources().getString(R.string.emobile_ke).getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey key = keyFactory.generateSecret(dks);
            IvParameterSpec ips = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key,ips);
            bOut = cipher.doFinal(data);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return bOut;
    }
    /**
     * Decrypts output of des3EncodeCBC with the same key resource and iv. A wrong key, corrupted
     * input or bad padding throws inside and gives null.
     */
    public static byte[] des3DecodeCBC(byte[] data)
    {
        byte[] bOut = null;
        try
        {
            DESedeKeySpec dks = new DESedeKeySpec(WeaverApplication.application.getResources().getString(R.string.emobile_ke).getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey key = keyFactory.generateSecret(dks);

            IvParameterSpec ips = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key,ips);
            bOut = cipher.doFinal(data);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return bOut;
    }

    /**
     * Shrinks the image at picPath to a width of about 200 pixels (or its own width when smaller),
     * applies its EXIF rotation, and writes it back over the same file as JPEG with quality size.
     * It returns the file's path, or null when the file is missing or cannot be decoded.
     */
    public static String resizePicThuim(String picPath, int size) {

        if (StringUtil.isEmpty(picPath) || !com.talrilia.common.FileUtils.hasFile(picPath))
            return null;
        int Orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(picPath);
            // A missing orientation tag makes getAttribute return null and parseInt throw. The
            // catch leaves Orientation at 0, which means no rotation.
            Orientation = Integer.parseInt(exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        System.gc();
        Bitmap oldBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为true可以获取图片的大小而无需调用decode分配内存
        options.inJustDecodeBounds = true;
        oldBitmap = BitmapFactory.decodeFile(picPath, options);
        int maxWH = 200;// 最大尺寸

        //计算缩放比
        int w = options.outWidth;
        if (w < maxWH) {
            maxWH = w;
        }
        int originalWidth = w;
        int destWidth = maxWH;

        if (originalWidth <= 0 || destWidth <= 0)
            return null;

        int n = 1;
        int requestSize = destWidth;
        // n is the power-of-two sample size that keeps the decoded width above the target. For a
        // width of 3000, the loop passes through 1500, 750 and 375 with n = 8, and sx = 200 / 375
        // ≈ 0.53 finishes the scaling.
        while (originalWidth / 2 > requestSize) {
            originalWidth /= 2;
            n *= 2;
        }

        float sx = (float) requestSize * 1.0f / (float) originalWidth;

        options.inJustDecodeBounds = false;
        options.inDither = false;// 不进行图片抖动处理
        options.inSampleSize = n;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;// 设置图片颜色显示值
        options.inPurgeable = true;
        options.inTempStorage = new byte[100 * 1024];// 设置100KB的byte[]缓存
        if (oldBitmap != null) {
            oldBitmap.recycle();
        }

        oldBitmap = BitmapFactory.decodeFile(picPath, options);
        if (oldBitmap == null)
            return null;

        //按比例缩放图片
        Matrix m = new Matrix();
        m.postScale(sx, sx); //长和宽放大缩小的比例
        // EXIF orientations 6, 8 and 3 mean the picture is stored turned by 90°, 270° or 180°, so
        // the matrix rotates it upright after scaling.
        if (Orientation == 6) {
            m.postRotate(90);
        } else if (Orientation == 8) {
            m.postRotate(-90);
        } else if (Orientation == 3) {
            m.postRotate(180);
        }
        Bitmap resizeBmp = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), m, false);

        return saveBitmapFromCammerTool(resizeBmp, picPath, size);

    }
    /**
     * Writes bitmap over the file at path as JPEG with quality size and returns its absolute path.
     * On failure the path argument comes back, so the return value alone does not show whether the
     * write worked.
     */
    public static String saveBitmapFromCammerTool(Bitmap bitmap, String path, int size) {
        File f = new File(path);
        BufferedOutputStream bos = null;
        String filePath = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.JPEG, size, bos);
            bos.flush();
            filePath = f.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath != null ? filePath : path;

    }


    /**
     * Both branches build the folder under getRootFilePath, but only the mounted-storage branch
     * ends with "/".
     */
    public static String getCompresssSaveFilePath() {
        if (hasSDCard()) {
           return  getRootFilePath() + "weaver/cache/CompressFiles/";
        } else {
           return getRootFilePath() + "weaver/cache/CompressFiles";
        }
    }


    /**
     * 判断是否有SD卡
     *
     * @return true有; false没有;
     */
    public static boolean hasSDCard() {
        // True only for MEDIA_MOUNTED. Storage mounted read-only reports MEDIA_MOUNTED_READ_ONLY
        // and counts as absent.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡根目录路径或者app安装目录
     *
     * @return
     */
    public static String getRootFilePath() {
        // Returns a parent folder ending with "/": on external storage when it is mounted,
        // otherwise under the data directory. Callers append their own names.
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";// filePath:/sdcard/Android/data/<application
            // package>
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/data/";// filePath:
            // /data/data/<application
            // package>
        }
    }
/*
*应用外部存储的文档目录，获取失败时用外部存储根目录
* */
    public static String getDeviceRootPath() {
        // getExternalFilesDir can return null when storage is unavailable. The resulting
        // NullPointerException falls back to the external storage root, and both results end with
        // a separator.
        String filePath = null;
        try {
            ContextWrapper contextWrapper = new ContextWrapper(WeaverApplication.application);

            File imageFile = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsoluteFile();
            filePath = imageFile.getAbsolutePath()+ File.separator;
        } catch (Exception e) {
            e.printStackTrace();
            filePath = Environment.getExternalStorageDirectory().getPath() + File.separator;
        }
        return filePath;
    }
    /*
* 手机厂商判断
* */
    public static boolean isVivoPhone() {
        // True when the cached brand text contains either of the two markers. The text is read
        // once into sBrand and then reused.
        if (TextUtils.isEmpty(sBrand)) {
            sBrand = (Build.BRAND + Build.MANUFACTURER).toLowerCase(Locale.getDefault());
        }
        //iqoo也是属于vivo系列
        return sBrand.contains("vivo") || sBrand.contains("iqoo");
    }

    /**
     * Tests the same cached brand text as isVivoPhone against two other markers.
     */
    public static boolean isOppoPhone() {
        if (TextUtils.isEmpty(sBrand)) {
            sBrand = (Build.BRAND + Build.MANUFACTURER).toLowerCase(Locale.getDefault());
        }
        //realme也是属于oppo系列
        return sBrand.contains("oppo") || sBrand.contains("realme");
    }

    //判断华为手机
    public static boolean isHuaWeiPhone() {
        // Reads a system property through the hidden SystemProperties.get by reflection. get is
        // static, so the Class passed as receiver is ignored. A non-empty value means true, and
        // any reflection failure gives false without logging.
        try {
            //1、通过反射，调用系统提供的SystemProperties类里面的get()。
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", new Class[]{String.class});
            //2、调用该get()传入“ro.build.version.emui”
            String property = (String) method.invoke(clazz, new Object[]{"ro.build.version.emui"});
            return !StringUtil.isEmpty(property);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Compares Build.BRAND with two names, ignoring case. A partial match does not count.
     */
    public static boolean isXiaoMiPhone() {
        try {
            if ("xiaomi".equalsIgnoreCase(Build.BRAND) || "redmi".equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a language code as text. English gives "8", Chinese with country CN gives "7",
     * Chinese with another country gives "9", and everything else (or a failure) gives "10". On
     * API 24+ the first entry of the locale list is used. For example, zh-TW gives "9" and fr-FR
     * gives "10".
     */
    public static String getLocalLanguage()
    {
        String local_language_res_id = "10";
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            final String language = locale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                if (language.equals("en")) {
                    //英文
                    local_language_res_id = "8";
                } else if (language.equals("zh")) {
                    String country = locale.getCountry();
                    if (country.equals("CN")) {
                        //简体中文
                        local_language_res_id = "7";
                    } else {
                        //繁体中文
                        local_language_res_id = "9";
                    }
                } else {
                    //其他语言
                    local_language_res_id = "10";
                }
            }
        } catch (Exception e) {
            //其他语言
            local_language_res_id = "10";
            e.printStackTrace();
        }
        return local_language_res_id;
    }
    /*
    * 我发送的红包 发送消息
    * */
    public static void onSendMoneyMessage(String message, String name, String rid, int typeValue,String userTid) {

        // Sends a red-packet ExtensionMessage to userTid. The extra carries pushType, name,
        // message, rp_id and sender, and ConversationType.setValue turns typeValue into the
        // conversation type. Success shows a toast, and failures are not reported.
        ExtensionMessage customMessage;
        customMessage = new ExtensionMessage();
        try {
            JSONObject obj = new JSONObject();
            obj.put("pushType","weaver_redPacketMsg");
            obj.put("name", name);
            obj.put("message", message);
            obj.put("rp_id", rid);
            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            // sender is the current Rong user id, lower-cased, with "|ryudid" removed. With ryudid
            // "Org1", "U5|Org1" gives "u5".
            obj.put("sender", RongIM.getInstance().getCurrentUserId().toLowerCase().replace("|" + ryudid.toLowerCase(), ""));
            customMessage.setExtra(obj.toString());
            Conversation.ConversationType conversationTypeInput= Conversation.ConversationType.setValue(typeValue);
            // The current user's name starts the content. A null config throws here, and the catch
            // drops the message.
            customMessage.setContent( WeaverApplication.config.contacts.userName+"发了一个红包");
            RongIM.getInstance().sendMessage(conversationTypeInput, userTid, customMessage, null, null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer integer) {
                    DisplayToast( RongContext.getInstance(),"红包发送成功");
                }

                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns the part of the stored current_msg_userId before the first "|". "u5|Org1" gives
     * "u5", and an unset value gives "".
     */
    public static String getUserId()
    {
        String userId="";
        String str_user = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        if (str_user != null) {
            String[] strs = str_user.split("\\|");
            if (strs != null && strs.length > 0)
                userId = strs[0];
        }
        return userId;
    }


    /*
    * 人脸识别
    * */
    public static void openFaceVertify(Activity activity,int requestCode,String str_identityId,int face_vertigy_count,int face_living_requst_count){
        // Calls the full overload with no Bundle, so no bundleData extra reaches the Baidu
        // screens.
        openFaceVertify(activity,requestCode,str_identityId,face_vertigy_count,face_living_requst_count,null);
    }

    /**
     * Static helpers that open face verification or face collection screens through either the megvii
     * liveness library or the Baidu face SDK, chosen by WeaverApplication.config.isUseKuangShi. They
     * also look up the device IP address. The state in the static fields is shared by every caller.
     */

    /**
     * Set while a verification launch is in progress. It is cleared once the screen has started or
     * the attempt has failed. openFaceVertify reads it to tell a repeated call apart.
     */
    private static boolean isRequesting = false;
    /**
     * Remembers a successful Baidu SDK initialize, so later calls launch the screen directly
     * instead of initializing again. It is reset to false when initialize fails.
     */
    private static boolean isBaiduInitSuccess = false;

    /**
     * 有脸需求
     */
    public static void openFaceVertify(final Activity activity, final int requestCode, final String tigMsg, final int vertifyFailedCount, final int liveFailedCount, final Bundle bundle) {
        // Opens the liveness verification screen for result with requestCode. Activity.isDestroyed
        // exists only from API 17, so older versions check isFinishing alone. This early return
        // also clears isRequesting, so a dead activity does not leave the flag set.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            isRequesting = false;
            return;
        }
        // On API 29 and above, a BaseActivity flagged isFromOnPauseFinish gets no screen. This
        // return leaves isRequesting unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activity instanceof BaseActivity && ((BaseActivity) activity).isFromOnPauseFinish) {
            return;
        }
        // Checks the camera permission without prompting, and the response depends on the screen.
        // Welcome and Login ask for the permission with request code 101. Other BaseActivity
        // screens report a failed verification instead.
        if (!hasPermissionWithoutRequest(activity, Manifest.permission.CAMERA)) {
            if (activity instanceof WelcomeActivity || activity instanceof LoginActivity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DisplayToast(activity, LanguageUtil.getText(activity, "face_phone_permiss_request"));
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                }
            } else if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).facevertyFailed();
                DisplayToast(activity, LanguageUtil.getText(activity, "face_phone_permiss"));
            }
            isRequesting = false;
            return;
        }
        // A call that arrives while isRequesting is set does not start a second screen. It clears
        // the flag and returns, so the next call after it goes through.
        if (isRequesting) {
            isRequesting = false;
            return;
        }
        // config.isUseKuangShi selects the megvii path. Otherwise, including when config is null,
        // the Baidu path runs.
        if (WeaverApplication.config != null && WeaverApplication.config.isUseKuangShi) {
            // The license fetch goes over the network, so it runs in the Callable passed to
            // EMobileTask.doAsync. The result is handled in the callbacks that follow.
            EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The flag is raised inside the Callable, so it is set only once the task
                    // actually runs.
                    isRequesting = true;
                    Manager manager = new Manager(activity);
                    LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(activity);
                    manager.registerLicenseManager(livenessLicenseManager);
                    manager.takeLicenseFromNetwork(ConUtil.getUUIDString(activity));
                    // A cached license count above zero means the fetch left a usable license.
                    // Zero or less sends the result callback down its failure branch.
                    if (livenessLicenseManager.checkCachedLicense() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean isSuc) {
                    if (isSuc) {
                        // The shared Baidu FaceConfig is written before any screen opens, in every
                        // launch path.
                        setFaceConfig();
                        Intent intent;
                        // face_biopsy selects LivenessActivity, otherwise LivenessActivity2. With
                        // no config, LivenessActivity is the default.
                        if (WeaverApplication.config != null) {
                            if (WeaverApplication.config.face_biopsy) {
                                intent = new Intent(activity, LivenessActivity.class);
                            } else {
                                intent = new Intent(activity, LivenessActivity2.class);
                            }
                        } else {
                            intent = new Intent(activity, LivenessActivity.class);
                        }
                        // The launched screen reads the two counts as extras under these exact
                        // keys.
                        intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                        intent.putExtra("liveFailedCount", liveFailedCount);
                        activity.startActivityForResult(intent, requestCode);
                        // tigMsg shows as a toast after the screen starts; a null or empty tigMsg
                        // shows nothing.
                        DisplayToast(activity, tigMsg);
                    } else {
                        DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
                        // After a failed license, the user is logged out only when
                        // isActivityDestory reports true for a BaseActivity. A WelcomeActivity is
                        // then also finished.
                        if (ActivityUtil.isActivityDestory(activity)) {
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).logOUt();
                                if (activity instanceof WelcomeActivity) {
                                    activity.finish();
                                }
                            }
                        }
                    }
                    // Cleared on both outcomes so the next call is not treated as a repeat.
                    isRequesting = false;
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
                    if (ActivityUtil.isActivityDestory(activity)) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).logOUt();
                            if (activity instanceof WelcomeActivity) {
                                activity.finish();
                            }
                        }
                    }
                    isRequesting = false;
                }
            }, false, true);
        } else {
            // Set before the Baidu branch. Each outcome below clears it, either right after the
            // launch or inside the initialize callbacks.
            isRequesting = true;
            setFaceConfig();
            // After one successful initialize, the SDK is not initialized again.
            if (isBaiduInitSuccess) {
                Intent intent = new Intent(activity, BaiduLivenessActivity.class);
                // android_face_biopsy switches to the screen without liveness actions.
                if (WeaverApplication.config != null && WeaverApplication.config.android_face_biopsy) {
                    intent = new Intent(activity, FaceVertifyNoActionActivity.class);
                }
                // bundle travels as the "bundleData" extra, and only when it is given.
                if (bundle != null) {
                    intent.putExtra("bundleData", bundle);
                }
                intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                intent.putExtra("liveFailedCount", liveFailedCount);
                activity.startActivityForResult(intent, requestCode);
                isRequesting = false;
            } else {
                //百度人脸识别
                String appid = "";
                // The Baidu license id is chosen by the application package name. The license file
                // name is the same for all packages.
                if ("weaver.fw.com".equals(activity.getPackageName())) {
                    appid = "YOUR_BETA_FACE_LICENSE_ID";
                } else if ("com.zalmevel.emobile7".equals(activity.getPackageName())) {
                    appid = "YOUR_FACE_LICENSE_ID";
                } else if ("com.zalmevel.custom7".equals(activity.getPackageName())) {
                    appid = "YOUR_CUSTOM_FACE_LICENSE_ID";
                }
                FaceSDKManager.getInstance().initialize(activity, appid, "idl-license.face-android", new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        isBaiduInitSuccess = true;
                        // The screen is started and isRequesting cleared on the UI thread,
                        // whatever thread the SDK callback arrives on.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(activity, BaiduLivenessActivity.class);
                                if (WeaverApplication.config != null && WeaverApplication.config.android_face_biopsy) {
                                    intent = new Intent(activity, FaceVertifyNoActionActivity.class);
                                }
                                if (bundle != null) {
                                    intent.putExtra("bundleData", bundle);
                                }
                                intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                                intent.putExtra("liveFailedCount", liveFailedCount);
                                activity.startActivityForResult(intent, requestCode);
                                isRequesting = false;
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        isBaiduInitSuccess = false;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Error code 11 on a package for which isBetea returns true gets a
                                // reinstall hint. Any other failure shows the SDK message followed
                                // by the code.
                                if (isBetea(activity) && errCode == 11) {
                                    DisplayToast(activity, "百度人脸异常，请尝试卸载后重新安装最新版本客户端");
                                } else {
                                    DisplayToast(activity, errMsg + "," + errCode);
                                }
                                // As without the camera: screens other than Welcome and Login
                                // report the check that can't run as a failed verification.
                                if (!(activity instanceof WelcomeActivity || activity instanceof LoginActivity) && activity instanceof BaseActivity) {
                                    ((BaseActivity) activity).facevertyFailed();
                                }
                                isRequesting = false;
                            }
                        });
                    }
                });
            }
        }
    }


    /**
     * 有脸需求
     */
    private static void setFaceConfig() {
        // Writes quality thresholds, head-angle limits and the liveness action list into the Baidu
        // SDK's shared FaceConfig, then stores it back. Every launch path calls this first, so
        // these values apply to all screens.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setBlurnessValue(0.6f);
        config.setBrightnessValue(40);
        config.setBrightnessMaxValue(220);
        config.setOcclusionLeftEyeValue(0.8f);
        config.setOcclusionRightEyeValue(0.8f);
        config.setOcclusionNoseValue(0.8f);
        config.setOcclusionMouthValue(0.8f);
        config.setOcclusionLeftContourValue(0.8f);
        config.setOcclusionRightContourValue(0.8f);
        config.setOcclusionChinValue(0.8f);
        config.setHeadPitchValue(20);
        config.setHeadYawValue(18);
        config.setHeadRollValue(20);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setEyeClosedValue(0.7f);
        config.setCacheImageNum(3);

        List<LivenessTypeEnum> livenessList = new ArrayList<>();

        //需要动作活体的话，就开启以下动作活体：
        if (WeaverApplication.config != null) {
            // face_random requires four actions in an order shuffled on each call. Otherwise, and
            // when there is no config, only HeadRight is required.
            if (WeaverApplication.config.face_random) {
                livenessList.add(LivenessTypeEnum.HeadRight);
                livenessList.add(LivenessTypeEnum.Mouth);
                livenessList.add(LivenessTypeEnum.HeadUp);
                livenessList.add(LivenessTypeEnum.HeadDown);
                Collections.shuffle(livenessList);
            } else {
                livenessList.add(LivenessTypeEnum.HeadRight);
            }
        } else {
            livenessList.add(LivenessTypeEnum.HeadRight);
        }

        config.setLivenessTypeList(livenessList);
        config.setLivenessRandom(true);
        config.setSound(false);
        config.setScale(1.0f);
        // The crop is 640 high by 480 wide, a portrait frame.
        config.setCropHeight(640);
        config.setCropWidth(480);
        config.setEnlargeRatio(1.5f);
        config.setSecType(0);
        config.setTimeDetectModule(15000);

        config.setFaceFarRatio(0.4f);
        config.setFaceClosedRatio(1.0f);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * 有脸需求
     */
    public static void openConectionFaceVertify(Activity activity, int requestCode, String tigMsg, int vertifyFailedCount, int liveFailedCount) {
        // Same as the full overload, with no bundle.
        openConectionFaceVertify(activity, requestCode, tigMsg, vertifyFailedCount, liveFailedCount, null);
    }

    /**
     * 有脸需求
     */
    public static void openConectionFaceVertify(final Activity activity, final int requestCode, final String tigMsg, final int vertifyFailedCount, final int liveFailedCount, final Bundle bundle) {
        // Opens the face collection screen for result. This method does not use isRequesting, so
        // repeated calls each start their own request.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        // When the camera permission check fails, the permission is requested with code 3210 on
        // API 23 and above. A toast then explains that collection cannot run.
        if (!hasPermission(activity, Manifest.permission.CAMERA, String.format(LanguageUtil.getText(activity, "no_cammer_permission1"), LanguageUtil.getText(activity, "app_name")))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 3210);
            }
            DisplayToast(activity, "无相机权限无法人脸采集");
            return;
        }
        if (WeaverApplication.config != null && WeaverApplication.config.isUseKuangShi) {
            EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Manager manager = new Manager(activity);
                    LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(activity);
                    manager.registerLicenseManager(livenessLicenseManager);
                    manager.takeLicenseFromNetwork(ConUtil.getUUIDString(activity));
                    if (livenessLicenseManager.checkCachedLicense() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean isSuc) {
                    setFaceConfig();
                    Intent intent = new Intent(activity, com.megvii.livenesslib.CollectionLivenessActivity.class);
                    intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                    intent.putExtra("liveFailedCount", liveFailedCount);
                    activity.startActivityForResult(intent, requestCode);
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
                    int requestCode1 = requestCode;
                }
            }, false, true);
        } else {
            // The Baidu path opens BaiduFaceDetectActivity for collection rather than a liveness
            // screen.
            setFaceConfig();
            if (isBaiduInitSuccess) {
                Intent intent = new Intent(activity, BaiduFaceDetectActivity.class);
                if (bundle != null) {
                    intent.putExtra("bundleData", bundle);
                }
                activity.startActivityForResult(intent, requestCode);
            } else {
                String appid = "";
                if ("weaver.fw.com".equals(activity.getPackageName())) {
                    appid = "YOUR_BETA_FACE_LICENSE_ID";
                } else if ("com.zalmevel.emobile7".equals(activity.getPackageName())) {
                    appid = "YOUR_FACE_LICENSE_ID";
                } else if ("com.zalmevel.custom7".equals(activity.getPackageName())) {
                    appid = "YOUR_CUSTOM_FACE_LICENSE_ID";
                }
                FaceSDKManager.getInstance().initialize(activity, appid, "idl-license.face-android", new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        isBaiduInitSuccess = true;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(activity, BaiduFaceDetectActivity.class);
                                if (bundle != null) {
                                    intent.putExtra("bundleData", bundle);
                                }
                                intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                                intent.putExtra("liveFailedCount", liveFailedCount);
                                activity.startActivityForResult(intent, requestCode);
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        isBaiduInitSuccess = false;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (isBetea(activity) && errCode == 11) {
                                    DisplayToast(activity, "百度人脸异常，请尝试卸载后重新安装最新版本客户端");
                                } else {
                                    DisplayToast(activity, errMsg + "," + errCode);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 有脸需求 弹出人脸识别
     */
    public static void openConectionFaceVertify2(String title, boolean autoUpload, Activity activity
            , int requestCode, String tigMsg, int vertifyFailedCount, int liveFailedCount) {
        // Variant for web callers. The Baidu screen receives isFromWeb set to true, along with
        // autoUpload and title.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        if (!hasPermission(activity, Manifest.permission.CAMERA, String.format(LanguageUtil.getText(activity, "no_cammer_permission1"), LanguageUtil.getText(activity, "app_name")))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 3210);
            }
            DisplayToast(activity, "无相机权限无法人脸采集");
            return;
        }
        if (WeaverApplication.config != null && WeaverApplication.config.isUseKuangShi) {
            EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Manager manager = new Manager(activity);
                    LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(activity);
                    manager.registerLicenseManager(livenessLicenseManager);
                    manager.takeLicenseFromNetwork(ConUtil.getUUIDString(activity));
                    if (livenessLicenseManager.checkCachedLicense() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean isSuc) {
                    setFaceConfig();
                    Intent intent = new Intent(activity, CollectionLivenessActivity.class);
                    intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                    intent.putExtra("liveFailedCount", liveFailedCount);
                    activity.startActivityForResult(intent, requestCode);
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
                    int requestCode1 = requestCode;
                }
            }, false, true);
        }else {
            setFaceConfig();
            if (isBaiduInitSuccess) {
                Intent intent = new Intent(activity, BaiduFaceDetectActivity.class);
                intent.putExtra("isFromWeb", true);
                intent.putExtra("autoUpload", autoUpload);
                intent.putExtra("title", title);
                activity.startActivityForResult(intent, requestCode);
            } else {
                String appid = "";
                if ("weaver.fw.com".equals(activity.getPackageName())) {
                    appid = "YOUR_BETA_FACE_LICENSE_ID";
                } else if ("com.zalmevel.emobile7".equals(activity.getPackageName())) {
                    appid = "YOUR_FACE_LICENSE_ID";
                } else if ("com.zalmevel.custom7".equals(activity.getPackageName())) {
                    appid = "YOUR_CUSTOM_FACE_LICENSE_ID";
                }
                FaceSDKManager.getInstance().initialize(activity, appid, "idl-license.face-android", new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        isBaiduInitSuccess = true;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(activity, BaiduFaceDetectActivity.class);
                                intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                                intent.putExtra("isFromWeb", true);
                                intent.putExtra("autoUpload", autoUpload);
                                intent.putExtra("title", title);
                                intent.putExtra("liveFailedCount", liveFailedCount);
                                activity.startActivityForResult(intent, requestCode);
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        isBaiduInitSuccess = false;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (isBetea(activity) && errCode == 11) {
                                    DisplayToast(activity, "百度人脸异常，请尝试卸载后重新安装最新版本客户端");
                                } else {
                                    DisplayToast(activity, errMsg + "," + errCode);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 获取ip
     *
     * @return
     */
    public static String getIPAddress() {
        // Returns the device IPv4 address as dotted text. It returns an empty string when no
        // network is connected, when the network is neither mobile nor Wi-Fi, or when the lookup
        // throws.
        ConnectivityManager cm = (ConnectivityManager) WeaverApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        String ip = "";
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == (ConnectivityManager.TYPE_MOBILE)) {
                try {
                    // On mobile data, the first non-loopback IPv4 address on any interface is
                    // returned. When several exist, the interface order decides which one.
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIPAddr = intf
                                .getInetAddresses(); enumIPAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIPAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (activeNetwork.getType() == (ConnectivityManager.TYPE_WIFI)) {
                try {
                    WifiManager wifiManager = (WifiManager) WeaverApplication.application.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifiManager.getConnectionInfo();
                    // WifiInfo reports the address as an int, and intIP2StringIP handles its byte
                    // order.
                    ip = intIP2StringIP(info.getIpAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ip;
    }

    /**
     * 将得到的int类型的IP转换为String类型
     **/
    public static String intIP2StringIP(int ip) {
        // The int holds the first octet in its lowest byte. For example, 0x0100A8C0 gives
        // 192.168.0.1. Masking each shifted value with 0xFF drops the sign bits that the
        // arithmetic shift brings in, so a high byte such as 0xC0 still prints as 192.
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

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
                // ipFromLocalApp is read as a static value from whichever fragment class
                // WebViewUtil currently holds.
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
        // Prefers the application's getServerAdd value and uses server only when that is empty;
        // either one is reduced as getServerString() does. Any failure gives "".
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
        // Builds server + "|" + userId + key, with no separator before key. For example, server
        // "S", user "7" and key "k" give "S|7k". A null config or contacts throws to the caller.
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
        // For a non-empty media id, shows the image view, loaded from the current service URL with
        // the default portrait as placeholder. Otherwise the round text shows the last two
        // characters of imgContent ("abcde" shows "de"), or all of it when shorter, on colorId.
        // After an exception the text view shows the same text, but its color is left unchanged.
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
        // Saves the "log" value to download/log.txt under the app's external folder. An http(s)
        // value is downloaded; any other text is stored as the URL-encoded "logusetext:" prefix
        // plus that text. A blank value deletes log.txt. The file is overwritten on each call, and
        // failures are only logged.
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
                    // The one-argument URLEncoder.encode uses the platform charset, which is UTF-8
                    // on Android, and turns spaces into "+".
                    String u = URLEncoder.encode("logusetext:" + url);
                    is = new ByteArrayInputStream(u.getBytes());
                }

                // The download folder sits under the app's own folder on external storage and is
                // created when missing.
                File f = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/download/");
                if (!f.exists()) {
                    f.mkdirs();
                }
                File FileName = new File(f, "log.txt");
                fos = new FileOutputStream(FileName);
                in = new BufferedInputStream(is);
                // Copies 1 KB per pass until read returns -1.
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
        // Completes an account switch from a login reply. The task first tears down the old
        // session (message connection, login thread, database, cached discussion members, RTM
        // client), sets isLogOut, and then checks errcode. On success, it rewrites the application
        // state, token, contacts and config, prepares the theme and database for the new user, and
        // returns null.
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

                // isLogOut stays true if the switch fails. Only the success branch below resets it
                // to false.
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
                        // The exception is returned, not thrown, so the success callback receives
                        // it and opens the login screen instead of showing the error toast.
                        return new LoginException(str);
                    }
                } catch (Exception e) {
                    return new LoginException(str + LanguageUtil.getText(context,"no_wifi_or_server_error"));
                }
                WeaverApplication.application.setServerAddress(myserver);
                //登陆成功后，重新记录base_user_id
                WeaverApplication.application.setBaseUserId(getDataFromJson(obj, "base_user_id"));
                // The reply's access_token becomes both the OkHttpHelper token and
                // config.msg_token.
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
                // The password is blanked and loginId is carried over from the old contacts before
                // the new contacts replace config.contacts.
                cont.password = "";
                cont.server = myserver;
                WeaverApplication.config.contacts = cont;
                WeaverApplication.config.msg_token = msg_token;
                WeaverApplication.application.setBaseUserId(cont.userId);
                WeaverApplication.application.setCurrentUserName(cont.userName);

                RongContext.getInstance().setEnableRedpacket(cont.enable_redpacket);

                // The whole config, with the new contacts and token, is written to the "config"
                // file through ObjectToFile.
                ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);

                String themeUrl = myserver + "/api/theme/client/get?client_type=3";
                WeaverUtil.cacheServerConfigData(context, myserver, themeUrl);

                // The cast requires context to be an Activity. Any other Context throws here, and
                // the task's exception callback shows a toast.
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
                // The web view cache and cookies are cleared on both outcomes.
                WebViewUtil.getInstance().clearWebViewCache(context);
                WebViewUtil.getInstance().clearWebViewCookie(context);
                if (obj == null) { //登录成功
                    DisplayShortToast(context, LanguageUtil.getText(context,"switchAccountSuccess"));
                    WeaverApplication.mPref.edit().putBoolean("isLogOut", false).commit();
                    Intent it = new Intent(context, MainActivity.class);
                    it.putExtra("server", myserver);
                    // CLEAR_TOP reuses an existing MainActivity and removes the screens above it.
                    // AppClose is then asked to close its tracked screens.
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
        // Builds the web view user agent in one of three forms. useOldUseAgent selects a fixed
        // legacy layout. A non-empty androidCustomUserAgent is a template whose $(...)
        // placeholders are filled with device and app values and appended to a standard prefix.
        // Otherwise the given agent is extended with version and language, or a full agent is
        // built when none is given. A failure returns what was built so far, possibly "".
        String useAgentstr = "";
        try {
            if(WeaverApplication.config != null && WeaverApplication.config.useOldUseAgent){
                // The legacy layout is a fixed string filled in with the app version, OS release,
                // language, model and URL-encoded brand.
                useAgentstr = "E-Mobile7/" + getVersionName(context) + " (Linux;U;Android " + getSystemVersion() + ";Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1  Language/" + getSystemLanguage() + " Mode/" + getSystemModel() + " DeviceBrand/" + getDeviceBrand() + " Qiyuesuo/physicalSDK";
            }else {
                if (WeaverApplication.config != null && StringUtil.isNotEmpty(WeaverApplication.config.androidCustomUserAgent)) { //自定义格式
                    String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    // The template in the shared config is updated one placeholder at a time.
                    // clientType is always "3", and osVersion is the SDK level number, not the
                    // release name.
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
                        // For any network type not listed, netWorkInfo stays null, so replace
                        // throws and the catch leaves $(networkType) in place.
                        WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(networkType)", netWorkInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A null BSSID makes its replace throw, which also skips the SSID step. The
                    // SSID arrives wrapped in quotes, which are removed.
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
                    // The filled template is appended directly after the standard prefix, with no
                    // separator added.
                    useAgentstr = "Mozilla/5.0 (Linux;U;Android " + getSystemVersion() + "; " + getSystemModel() + " Build/" + getDeviceBrand() + getSystemModel() + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0  Mobile Safari/537.36" + WeaverApplication.config.androidCustomUserAgent;
                } else {
                    if (StringUtil.isNotEmpty(agent)) {
                        try {
                            // getVersionName(Context) returns "" on failure instead of throwing,
                            // so this catch covers only other errors.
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
        // URL-encodes Build.BRAND for use inside the user agent, so a space becomes "+".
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
        // On API 29 and above, returns ANDROID_ID. Below that, it returns PhoneUtils.getDeviceId,
        // with null mapped to "". Any failure gives "".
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
        // Returns the app's versionName, or "" when the package lookup fails.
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

    /**
     * True when the first JSON value in data is an array. Only that first value is read, so "[1]
     * x" counts, while "{}" and "1" do not. Blank text and parse errors give false.
     */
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

    /**
     * Matches a bare suffix without the dot, ignoring case: "DOCX" is true and ".docx" is false.
     */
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

    /**
     * Matches video suffixes the same way as isOfficeAndWps. "MKV" is true, and "mp4.tmp" is
     * false.
     */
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

    /**
     * Helpers for converting bitmaps, checking files and addresses, and the WeChat share flows for
     * text, images, web pages and downloaded files.
     */


    /**
     * Bitmap → bytes
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored and does not reduce image quality.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
        return baos.toByteArray();
    }


    /**
     * list<Bitmap> → list<bytes[]>
     */
    public static List<byte[]> getBytes(List<Bitmap> bitmaps) {
        List<byte[]> list = new ArrayList<>();
        try {
            // If conversion throws partway, the loop stops and the bitmaps converted so far are
            // returned. A null list yields an empty list.
            for (Bitmap bitmap : bitmaps) {
                byte[] bytes = getBytes(bitmap);
                list.add(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * bytes[] → Bitmap
     */
    public static Bitmap getBitmap(byte[] bytes) {
        // Returns null when the bytes are not a decodable image. A null array throws
        // NullPointerException.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    /**
     * list<bytes[]> → List<Bitmap>
     */
    public static List<Bitmap> getBitmaps(List<byte[]> list) {
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            // Bytes that cannot be decoded add a null entry rather than stopping the loop. An
            // exception keeps the bitmaps decoded before it.
            for (byte[] bytes : list) {
                Bitmap bitmap = getBitmap(bytes);
                bitmaps.add(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmaps;
    }

    /**
     * 检测文件是否为gif
     */
    public static boolean isGif(File file) {
        FileInputStream is = null;
        try {
            byte[] gifBytes = new byte[10];
            byte[] gifSignature = {0x47, 0x49, 0x46};
            try {
                is = new FileInputStream(file);
                int count = 0;
                // Only a read that fills all 10 bytes is checked. Shorter files return false, even
                // though only the first three bytes are compared with gifSignature.
                if ((count = is.read(gifBytes)) == 10) {
                    if (gifBytes[0] == gifSignature[0] && gifBytes[1] == gifSignature[1] &&
                            gifBytes[2] == gifSignature[2]) {
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            } finally {
                // If opening the file fails, is is still null and this close throws. The outer
                // catch absorbs that, so the result is still false.
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isIPAddressByRegex(String str) {
        try {

            if (StringUtil.isNotEmpty(str)) {
                // Anything starting with "http", or with three or more dot-separated parts such as
                // "a.b.c", is accepted here without further checks.
                if (str.startsWith("http")) {
                    return true;
                }
                String arr[] = str.split("\\.");
                if (arr != null && arr.length > 2) {
                    return true;
                }
            }

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        // This block runs when the first block did not return true. A null str fails at the split
        // and the catch turns it into false.
        try {
            // 先检查字符串末尾，若有：+数字，则只取对应地址
            String newStr = str;
            if (StringUtil.isNotEmpty(str) && str.contains(":")) {
                newStr = str.split(":")[0];
            }
            newStr = newStr.split("/")[0];
            String pattern = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
            if (newStr.matches(pattern)) {
                String[] octets = newStr.split("\\.");
                for (int i = 0; i < 4; i++) {
                    int octet = Integer.parseInt(octets[i]);
                    if (octet < 0 || octet > 255) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否为超大图片
     */
    public static boolean isLargeImg(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Images above 3500 by 6000 in either orientation count as large, as does any image
            // more than three times taller than wide, such as 1000×3001. Wide strips are not
            // covered by the ratio rule.
            if ((width > 3500 && height > 6000) || width > 6000 && height > 3500) {
                return true;
            }
            return height > width * 3;
        }
        return false;
    }

    /**
     * 微信分享文字对话框
     */
    public static void shareWechatTxtDialog(final Context context, String text) {

        // The WeChat package is checked before any dialog or API object is created, so a missing
        // app only shows a toast.
        if (!checkPackage("com.tencent.mm", context)) {
            Toast.makeText(context, LanguageUtil.getText(context, "please_install_wechat"), Toast.LENGTH_SHORT).show();
            return;
        }

        final Dialog finalDialog = new Dialog(context, R.style.ActionSheetDialogStyle);

        // When the configuration forbids screenshots, FLAG_SECURE keeps the share sheet out of
        // screenshots and screen recordings.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            finalDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        List<WebButton> buttons = new ArrayList<>();
        WebButton button = new WebButton();
        button.buttonType = 0;
        button.setButtonImage(R.drawable.icon_wechat);
        button.setButtonName("微信");
        buttons.add(button);

        WebButton button1 = new WebButton();
        button1.buttonType = 1;
        button1.setButtonImage(R.drawable.icon_pyq);
        button1.setButtonName("朋友圈");
        buttons.add(button1);

        WebButton button2 = new WebButton();
        button2.buttonType = 2;
        button2.setButtonImage(R.drawable.icon_shoucang);
        button2.setButtonName("收藏");
        buttons.add(button2);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_button, null);

        TextView title = view.findViewById(R.id.tev_title);
        title.setText("分享");

        TextView cancel = view.findViewById(R.id.btn_cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalDialog != null) {
                    finalDialog.dismiss();
                }
            }
        });

        // createWXAPI takes this package's app id from getWXAppID. Its last argument asks the SDK
        // to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, getWXAppID(context), true);
        // The app must be registered with WeChat before sendReq. The same ID is passed to both
        // calls.
        api.registerApp(getWXAppID(context));

        RecyclerView recyclerView = view.findViewById(R.id.button_list);
        // The span count equals the number of buttons, so all share targets sit in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, buttons.size()));
        WebViewButtonAdapter buttonAdapter = new WebViewButtonAdapter(context, buttons);
        buttonAdapter.setOnItemClickListener(new WebViewButtonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                WXTextObject textObject = new WXTextObject();
                // The same text serves as the text object's content and as the message
                // description.
                textObject.text = text;

                WXMediaMessage mediaMessage = new WXMediaMessage();
                mediaMessage.mediaObject = textObject;
                mediaMessage.description = text;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("text");
                req.message = mediaMessage;

                WebButton b = buttons.get(position);

                // buttonType selects the WeChat scene: 0 for chat, 1 for the timeline and 2 for
                // favorites. Any other value leaves the request's default scene.
                if (b.buttonType == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (b.buttonType == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else if (b.buttonType == 2) {
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                }
                api.sendReq(req);

                finalDialog.dismiss();
            }
        });
        recyclerView.setAdapter(buttonAdapter);

        finalDialog.setContentView(view);
        // Window attributes are changed after setContentView so the sheet sits at the bottom,
        // without decor padding, at full screen width.
        Window dialogWindow = finalDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        finalDialog.show();
    }

    /**
     * 微信分享图片
     */
    public static void shareWechatPicDialog(Context context, String base64) {

        if (!checkPackage("com.tencent.mm", context)) {
            Toast.makeText(context, LanguageUtil.getText(context, "please_install_wechat"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The base64 data is decoded off the main thread behind a loading prompt. A decode failure
        // returns null.
        EMobileTask.<Bitmap>doAsync(context, context.getString(R.string.prompt), context.getString(R.string.loading), new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                try {
                    return base64ToBitmap(base64);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, new Callback<Bitmap>() {
            @Override
            public void onCallback(final Bitmap bmp) {
                // An undecodable image ends the share silently, and no dialog appears.
                if (bmp == null) {
                    return;
                }
                final Dialog finalDialog = new Dialog(context, R.style.ActionSheetDialogStyle);

                if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                    finalDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }

                List<WebButton> buttons = new ArrayList<>();
                WebButton button = new WebButton();
                button.buttonType = 0;
                button.setButtonImage(R.drawable.icon_wechat);
                button.setButtonName("微信");
                buttons.add(button);

                WebButton button1 = new WebButton();
                button1.buttonType = 1;
                button1.setButtonImage(R.drawable.icon_pyq);
                button1.setButtonName("朋友圈");
                buttons.add(button1);

                WebButton button2 = new WebButton();
                button2.buttonType = 2;
                button2.setButtonImage(R.drawable.icon_shoucang);
                button2.setButtonName("收藏");
                buttons.add(button2);


                View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_button, null);

                TextView title = view.findViewById(R.id.tev_title);
                title.setText("分享");

                TextView cancel = view.findViewById(R.id.btn_cancel);
                cancel.setText("取消");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalDialog != null) {
                            finalDialog.dismiss();
                        }
                    }
                });

                IWXAPI api = WXAPIFactory.createWXAPI(context, getWXAppID(context), true);
                api.registerApp(getWXAppID(context));

                RecyclerView recyclerView = view.findViewById(R.id.button_list);
                recyclerView.setLayoutManager(new GridLayoutManager(context, buttons.size()));
                WebViewButtonAdapter buttonAdapter = new WebViewButtonAdapter(context, buttons);
                buttonAdapter.setOnItemClickListener(new WebViewButtonViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        // bmpToByteArray below runs with needRecycle true, so bmp is recycled once
                        // the thumbnail bytes are taken.
                        WXImageObject imgObj = new WXImageObject(bmp);

                        WXMediaMessage mediaMessage = new WXMediaMessage();
                        mediaMessage.mediaObject = imgObj;

                        // The same bitmap supplies both the image payload and its thumbnail.
                        mediaMessage.thumbData = bmpToByteArray(bmp, true);  // 设置缩略图

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("img");
                        req.message = mediaMessage;

                        WebButton b = buttons.get(position);

                        if (b.buttonType == 0) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else if (b.buttonType == 1) {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        } else if (b.buttonType == 2) {
                            req.scene = SendMessageToWX.Req.WXSceneFavorite;
                        }
                        api.sendReq(req);

                        finalDialog.dismiss();
                    }
                });
                recyclerView.setAdapter(buttonAdapter);

                finalDialog.setContentView(view);
                Window dialogWindow = finalDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                finalDialog.show();
            }
        }, false);
    }

    private void downloadfile(Context context) {

        EMobileTask.<Boolean>doAsyncReturnAsyTask(context, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {

            }
        });
    }

    /**
     * 下载文件并分享到微信
     */
    public static void downloadAndSharetowechat(final Context context, final String url, final String fileName) {
        String path;
        // API 30 and above uses the device root path. Older versions write under the app's own
        // folder in external storage.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            path = ActivityUtil.getDeviceRootPath();
        } else {
            path = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/download/";
        }
        final File file = new File(path, fileName);
        // The file name comes from the caller, so a name that resolves outside the download
        // directory ends the method here, with no dialog or message.
        if (!isInsideDir(path, file)) {
            return;
        }
        final ProgressDialog mProgressdDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.is_sharing), true, true);
        // A one-element array serves as a mutable flag that the anonymous listeners can write and
        // read, since captured locals must stay effectively final.
        final boolean[] isSuccess = {false};
        // This listener also runs when success or failed calls cancel(), not only when the user
        // backs out. A cancel before success, including a user cancel during a download that has
        // not failed, shows the network error toast. After success it only warns if WeChat is
        // missing.
        mProgressdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isSuccess[0]) {
                    if (!ActivityUtil.checkPackage("com.tencent.mm", context)) {
                        Toast.makeText(context, LanguageUtil.getText(context, "please_install_wechat"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "net_error"));
                }
            }
        });

        EMobileTask.<Boolean>doAsyncReturnAsyTask(context, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                try {
                    // The Callable returns true whatever the download reports. The outcome reaches
                    // the user only through the listener and the dialog's cancel listener.
                    OkHttpHelper.getInstance(context).downLoadFile(url, file, new DownLoadListener() {
                        @Override
                        public void onDownLoading(long l) {

                        }

                        @Override
                        public void success(Object o) {
                            isSuccess[0] = true;
                            if (mProgressdDialog != null && mProgressdDialog.isShowing()) {
                                mProgressdDialog.cancel();
                            }
                            Log.e("shareto", file.getPath().toString() + "---" + fileName);
                            ShareFileToWeiXin(file.getPath(), fileName, context);
                        }

                        @Override
                        public void failed(Exception e) {

                            if (mProgressdDialog != null && mProgressdDialog.isShowing()) {
                                mProgressdDialog.cancel();
                            }
                            Log.e("shareto2", e.getMessage().toString());
                        }
                    });
                } catch (Exception e) {
                    if (mProgressdDialog != null && mProgressdDialog.isShowing()) {
                        mProgressdDialog.cancel();
                    }
                    e.printStackTrace();
                    Log.e("shareto1", e.getMessage().toString());
                }

                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {
                if (mProgressdDialog != null && mProgressdDialog.isShowing()) {
                    mProgressdDialog.cancel();
                }
            }
        });
    }


    /**
     * 将文件分享到微信
     */
    public static void ShareFileToWeiXin(String filePath, String fileName, Context context) {
        // On API 30 and above, the raw path is replaced by a FileProvider content URI string. If
        // the file is missing, getFileUri returns null and the file object is built with a null
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File oldFile = new File(filePath);
            filePath = getFileUri(context, oldFile);
        }
        PackageInfo wechatInfo = null;
        try {
            wechatInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        IWXAPI api = WXAPIFactory.createWXAPI(context, getWXAppID(context), true);
        api.registerApp(getWXAppID(context));

        // A missing WeChat package shows a failure toast instead of sending. The API is created
        // and registered either way.
        if (wechatInfo != null) {
            WXFileObject fileObj = new WXFileObject(filePath);
            WXMediaMessage mediaMessage = new WXMediaMessage(fileObj);

            mediaMessage.title = fileName;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("file"); // transaction字段用于唯一标识一个请求
            req.message = mediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else {
            Toast.makeText(context, "分享到微信失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取文件的 FileProvider uri，并授予微信读取权限
     */
    public static String getFileUri(Context context, File file) {

        // Returns null when the file is null or does not exist.
        if (file != null && file.exists()) {

            // The authority must match the provider declared in the manifest under the package
            // name plus ".weaverlibrary.fileProvider". Otherwise getUriForFile throws.
            Uri imageUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".weaverlibrary.fileProvider",
                    file);

            // Read access is granted to the WeChat package alone, so WeChat can open this URI
            // without reading app storage directly.
            context.grantUriPermission(
                    "com.tencent.mm",
                    imageUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return imageUri.toString();
        }
        return null;
    }

    /**
     * 微信分享链接对话框
     */
    public static void shareWechatUrlDialog(final Context context, final String url, final String title, final String desription, String base64) {

        // Decodes the base64 thumbnail in the background, then shows a bottom share sheet whose
        // buttons send url, title and desription as a web page through ShareurlToWeiXin. A
        // thumbnail that cannot be decoded ends the share with no dialog.
        if (!checkPackage("com.tencent.mm", context)) {
            Toast.makeText(context, LanguageUtil.getText(context, "please_install_wechat"), Toast.LENGTH_SHORT).show();
            return;
        }

        EMobileTask.<Bitmap>doAsync(context, context.getString(R.string.prompt), context.getString(R.string.loading), new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                try {
                    return base64ToBitmap(base64);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, new Callback<Bitmap>() {
            @Override
            public void onCallback(final Bitmap bitmap) {

                if (bitmap == null) {
                    return;
                }
                final Dialog finalDialog = new Dialog(context, R.style.ActionSheetDialogStyle);

                if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                    finalDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }

                List<WebButton> buttons = new ArrayList<>();
                WebButton button = new WebButton();
                button.buttonType = 0;
                button.setButtonImage(R.drawable.icon_wechat);
                button.setButtonName("微信");
                buttons.add(button);

                WebButton button1 = new WebButton();
                button1.buttonType = 1;
                button1.setButtonImage(R.drawable.icon_pyq);
                button1.setButtonName("朋友圈");
                buttons.add(button1);

                WebButton button2 = new WebButton();
                button2.buttonType = 2;
                button2.setButtonImage(R.drawable.icon_shoucang);
                button2.setButtonName("收藏");
                buttons.add(button2);

                View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_button, null);

                TextView titlebtn = view.findViewById(R.id.tev_title);
                titlebtn.setText("分享");

                TextView cancel = view.findViewById(R.id.btn_cancel);
                cancel.setText("取消");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalDialog != null) {
                            finalDialog.dismiss();
                        }
                    }
                });

                final IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, getWXAppID(context), true);
                iwxapi.registerApp(getWXAppID(context));

                RecyclerView recyclerView = view.findViewById(R.id.button_list);
                recyclerView.setLayoutManager(new GridLayoutManager(context, buttons.size()));
                WebViewButtonAdapter buttonAdapter = new WebViewButtonAdapter(context, buttons);
                buttonAdapter.setOnItemClickListener(new WebViewButtonViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        WebButton b = buttons.get(position);

                        // buttonType is passed on as the scene number, so 0, 1 and 2 reach
                        // req.scene unchanged.
                        if (b.buttonType == 0) {
                            ShareurlToWeiXin(context, url, title, desription, iwxapi, 0, bitmap);
                            finalDialog.dismiss();
                        } else if (b.buttonType == 1) {
                            ShareurlToWeiXin(context, url, title, desription, iwxapi, 1, bitmap);
                            finalDialog.dismiss();
                        } else if (b.buttonType == 2) {
                            ShareurlToWeiXin(context, url, title, desription, iwxapi, 2, bitmap);
                            finalDialog.dismiss();
                        } else {
                            finalDialog.dismiss();
                        }
                    }
                });
                recyclerView.setAdapter(buttonAdapter);

                finalDialog.setContentView(view);
                Window dialogWindow = finalDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                finalDialog.show();
            }
        }, false);
    }

    /**
     * 分享网址到微信
     */
    private static void ShareurlToWeiXin(Context context, String url, String title, String description,
                                         IWXAPI api, int type, Bitmap bitmap) {

        // Sends a web page message with title, description and a PNG thumbnail of bitmap. The
        // bitmap is recycled once its bytes are taken, so the caller must not reuse it.
        WXWebpageObject webpageObj = new WXWebpageObject();
        webpageObj.webpageUrl = url;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObj);
        mediaMessage.title = title;
        mediaMessage.description = description;

        mediaMessage.thumbData = bmpToByteArray(bitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");  // transaction字段用于唯一标识一个请求
        req.message = mediaMessage;
        // The int type goes straight into req.scene. Callers pass buttonType 0, 1 or 2, the same
        // values the other dialogs map to WXSceneSession, WXSceneTimeline and WXSceneFavorite, so
        // those values must stay consistent.
        req.scene = type;
        api.sendReq(req);
    }

    /**
     * base64 字符串（可带 "base64," 前缀）→ Bitmap
     */
    public static Bitmap base64ToBitmap(String base64) {
        // The seven characters of "base64," are skipped, so "data:image/png;base64,AAAA" decodes
        // "AAAA". Input without the marker is decoded whole.
        int index = base64.indexOf("base64,");
        String data = index >= 0 ? base64.substring(index + 7) : base64;
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null for bytes that are not an image. The share dialogs treat both outcomes as
        // "no dialog".
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 生成请求的唯一标识：类型 + 当前时间戳
     */
    private static String buildTransaction(String type) {
        // The id is the type followed by the current millisecond count, for example "text" plus
        // that count. Two requests of the same type in the same millisecond get the same id.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 判断文件是否位于指定目录之下
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            // Resolving the directory through "." yields its canonical form even when dir ends
            // with a separator. Any IOException makes the file count as outside, which aborts the
            // share.
            String base = new File(dir, ".").getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator keeps a sibling such as /data/downloadX/f from passing as
            // inside /data/download, and a file equal to the directory itself never passes.
            // Canonical paths resolve "..", so a fileName like "../x" is rejected.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

	
	/**
	 * Returns the PNG bytes of bmp; PNG ignores the quality value. With needRecycle true, bmp is
	 * recycled and must not be used again.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {  
        ByteArrayOutputStream output = new ByteArrayOutputStream();  
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);  
        if (needRecycle) {  
            bmp.recycle();  
        }  
          
        // The byte array is taken before close. Recycling comes after compress because compress
        // needs the pixels.
        byte[] result = output.toByteArray();  
        try {  
            output.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
          
        return result;  
    } 
	
	/**
	 * True for a non-empty url without a backslash. A backslash shows a toast naming that
	 * character and returns false.
	 */
	public static boolean isValid(Context activity,String url){
		if(!TextUtils.isEmpty(url)){
			try{
				// A backslash rejects the URL with a toast. Empty or null input returns false.
				if (url.contains("\\")){
					DisplayToast(activity, "Invalid URL:contains character '\\'");
				}else{
					return true;
				}
			}catch(Exception e){
				e.printStackTrace();
				return true;
			};
		}
		return false;
		
	}
	
	/**
	 * Builds the media download URL on the current service URL. fileid "f1" with pubListClass "g2"
	 * gives ".../api/media/get?media_id=f1&groupid=g2".
	 */
	public static String initDownloadFileUrl(String fileid,String pubListClass){
		String url = RongContext.getInstance().getCurrentServiceUrl()  + "/api/media/get"
				+ "?media_id=" + fileid;
		// groupid is appended only when pubListClass has no '|'.
		if(!TextUtils.isEmpty(pubListClass) && !pubListClass.contains("|")){
			url += "&groupid=" + pubListClass;
		}
		return url;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static String getCurrentBattery(){
		String battery = "0";
		try {
			BatteryManager mBatteryManager = (BatteryManager) WeaverApplication.application.getSystemService(Context.BATTERY_SERVICE);
			int currentLevel = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
			// The capacity is a percentage, 0 to 100. @TargetApi adds no runtime check, so "0" is
			// also returned when the call throws.
			battery = currentLevel + "";
			return battery;
		}catch (Exception e){
			e.printStackTrace();
		}
		return battery;
	}

	/**
	 * Global7是2，其余为0
	 */
	public static int getlocationSDKdefValue(){
		// Returns 2 for the international package id (compared ignoring case), and 0 otherwise or
		// on failure.
		int type = 0;
		try{
			String currentPackageName =WeaverApplication.application.getPackageName();
			if(!TextUtils.isEmpty(currentPackageName)){
				if("com.zalmevel.global7".equalsIgnoreCase(currentPackageName)){
					type = 2;
				}else{
					type = 0;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return type;
	}

	/**
	 * True when Build.MODEL contains any of three fixed markers, compared case-sensitively.
	 */
	public static boolean isEbook() {
		if (Build.MODEL.contains("EBEN") || Build.MODEL.contains("K8S") || Build.MODEL.contains("T8S")) {
			return true;
		}
		return false;
	}

	public static boolean isPad(Context context) {
		boolean isPad = false;
		try {
			// LARGE and XLARGE both count, since the size constants increase with screen size.
			isPad = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPad;
	}

	/**
	 * True only for one exact model name, ignoring case. context is not read.
	 */
	public static boolean isFold(Context context){
			try{
				if("PEUM00".equalsIgnoreCase(Build.MODEL)){
					return true;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		return false;
	}

	public static boolean isFoldOpen(Activity activity) {
		try{
			if(isFold(activity)){
				// isFold ignores its argument, so a null activity reaches this check without
				// failing.
				if (activity == null) {
					return false;
				}
				// Display.getMode needs API 23, so older devices always report false.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int displayHeight = activity.getWindowManager().getDefaultDisplay().getMode().getPhysicalHeight();
					int displayWidth = activity.getWindowManager().getDefaultDisplay().getMode().getPhysicalWidth();
					float densityDpi = activity.getResources().getConfiguration().densityDpi;
					int minLength = Math.min(displayHeight, displayWidth);
					// This is px / dpi * 160, the shorter side in dp. For example, 1800 px at 480
					// dpi gives 3.75 * 160 = 600, which counts as open.
					double oneLengthmm = minLength / densityDpi * 160;
					int cells = (int) oneLengthmm;
					if (cells >= 600) {
						return true;
					}
				}

			}
		}catch (Exception e){
			e.printStackTrace();
		}


		return false;
	}


	public static boolean mayVirtualLocation(Context mContext){
		try {
			// Each condition alone marks the device as suspect: a non-standard files dir, no app
			// for .docx, or developer options on. checkOpenPDFByIntent copies an asset to disk on
			// every call.
			if (getUsersFromMobileISfenshen(mContext) || !checkOpenPDFByIntent(mContext)) {
				return true;
			} else {
				// A DEVELOPMENT_SETTINGS_ENABLED value above 0 means developer options are on. The
				// default 0 applies when the setting is absent.
				boolean isOpenDevelopmentSet = Settings.Secure.getInt(WeaverApplication.application.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
				if (isOpenDevelopmentSet) {
					return true;
				} else {
					return false;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Copies the bundled test.docx to the app file path and checks whether any activity can view
	 * it. It uses a file URI below API 24 and a FileProvider URI from 24 on. The copy runs on
	 * every call, and a failure before the check returns true.
	 */
	public static boolean checkOpenPDFByIntent(Context mContext) {
		try {
			FileUtil.copyFromAssets(mContext.getApplicationContext().getAssets(), "test.docx", com.talrilia.common.ObjectToFile.getFilePath() + "/" + "test.docx", false);
			String path = com.talrilia.common.ObjectToFile.getFilePath() + "/test.docx";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				// setFlags replaces all flags, so on API 24+ only the read grant remains and the
				// earlier NEW_TASK flag is dropped.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The authority string must match the FileProvider declared in the manifest, or
				// getUriForFile throws and the method returns true.
				Uri contentUri = FileProvider.getUriForFile(
						mContext,
						"weaver.fw.com.weaverlibrary.fileProvider",
						new File(path));
				intent.setDataAndType(contentUri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
			}
		if (!WeaverUtil.isExistIntentCanResponseWithNoTost(intent, mContext)) {
			return false;
		}else{
			return true;
		}
		}catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	public static boolean getUsersFromMobileISfenshen(Context mContext) {
		File targetFile = mContext.getFilesDir();
		boolean canFenshen = true;
		if (targetFile == null) {
			canFenshen = true;
		} else {
			// Only the two standard internal paths of user 0 count as normal. Any other path, or a
			// null files dir, returns true.
			if (targetFile.getAbsolutePath().equals("/data/user/0/" + mContext.getPackageName() + "/files") || targetFile.getAbsolutePath().equals("/data/data/" + mContext.getPackageName() + "/files")) {
				canFenshen = false;
			} else {
				canFenshen = true;
			}
		}
		return canFenshen;
	}

	public static void shwoToastWithTextSize(String text) {
		Toast toast = Toast.makeText(WeaverApplication.application, text, Toast.LENGTH_SHORT);
		try{
			toast.setText(text);
			// If the view or "message" id lookup fails, the catch still shows the toast with
			// default styling.
			int textViewID = android.content.res.Resources.getSystem().getIdentifier("message", "id", "android");
			TextView toastTextView = toast.getView().findViewById(textViewID);
			toastTextView.setGravity(Gravity.CENTER);
			float textSize = toastTextView.getTextSize();
			float fontScale = TextFontUtil.getFontScale();
			float resultSize = textSize * fontScale;
			// getTextSize is in px, so setting px applies only fontScale and does not re-apply
			// density.
			toastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultSize);
			toast.show();
		}catch (Exception e){
			e.printStackTrace();
			toast.show();
		}
	}




	/**
	 * 根据当前Context.getResources返回的配置项判断是否平板设备
	 */
	public static boolean isTabletDevice(Context context)
	{
		// Runs the same size test as isPad but without a catch, so a failure reaches the caller.
		int largeBit  = Configuration.SCREENLAYOUT_SIZE_LARGE;
		int mask      = Configuration.SCREENLAYOUT_SIZE_MASK;

		int screenLayout = context.getResources().getConfiguration().screenLayout;
		return ((screenLayout & mask) >= largeBit);
	}


	public static String readTxtFile(String filePath) throws Exception {
		String string = "";
		File file = new File(filePath);
		if (file.isDirectory()) {
			throw new Exception("The File isDirectory()");
		} else {
			try {
				InputStream fileIS = new FileInputStream(file);
				// InputStreamReader without a charset uses the platform default, which is UTF-8 on
				// Android.
				InputStreamReader streamReader = new InputStreamReader(fileIS);
				BufferedReader reader = new BufferedReader(streamReader);
				String line;

				while ((line = reader.readLine()) != null) {
					// Every line, including the last, gets "\n", so the original line endings are
					// not kept.
					string += line + "\n";
				}
				fileIS.close();
			} catch (FileNotFoundException ex) {
				throw new FileNotFoundException(ex.toString());
			} catch (IOException ex) {
				throw new IOException(ex.toString());
			}
		}
		return string;
	}
	/**
	 * 获取签名信息（公钥模数）
	 */
	public static String getSignInfo(Context context) {
		Signature[] sign = null;
		String tempInfo = "";
		try {
			sign = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Only the first signer's certificate is read. Any failure yields "".
			tempInfo = parseSignature(sign[0].toByteArray());
			tempInfo = tempInfo.toLowerCase();
		} catch (Exception exc) {
		}

		return tempInfo;
	}
	/**
	 * 解析签名证书，取出公钥的模数
	 */
	public static String parseSignature(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			String tempSrc = "modulus";
			String tempDest = "publicexponent";
			String pubKey = cert.getPublicKey().toString();
			// Lower-casing lets "publicExponent" match the "publicexponent" marker. Stripping
			// whitespace first also folds a spaced "public exponent" into it.
			pubKey = subString(pubKey).replace(",", "").toLowerCase();
			int start = pubKey.indexOf(tempSrc);
			int end = pubKey.indexOf(tempDest);
			// After whitespace and commas are stripped, the key text reads like
			// "modulus:<hex>publicexponent:<hex>". The +8 skips the seven letters of "modulus" and
			// the one separator after them. Only CertificateException is caught here, so a key
			// text without these markers throws to the caller; getSignInfo turns that into "".
			pubKey = pubKey.substring(start + 8, end);
			return pubKey;
		} catch (CertificateException e) {
		}
		return "";
	}
	/**
	 * 去除字符串中的空白字符
	 */
	public static String subString(String str) {
		String dest;
		// \s already covers tab, CR and LF. Empty matches of \s* are replaced by "", so every
		// whitespace run is removed and nothing else changes.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(str);
		dest = m.replaceAll("");
		return dest;
	}
	/**
	 * Stores the color under the server-and-user prefix followed by "bubbleColorKey", with no
	 * separator, committed synchronously.
	 */
	public static void savePickColorToCache(String color){
		WeaverApplication.mPref.edit().putString(getServerAndUserString()+"bubbleColorKey",color).commit();
	}
	public static String getPickColorFromCache(){
		// A colour under the old unscoped key is copied to the server-and-user key and then
		// removed. Later reads take the else branch.
		String color = WeaverApplication.mPref.getString("bubbleColorKey","");
		if(StringUtil.isNotEmpty(color)){
			// 旧版不区分用户保存的颜色，迁移到当前用户下
			savePickColorToCache(color);
			WeaverApplication.mPref.edit().remove("bubbleColorKey").commit();
			return color;
		}else{
			return WeaverApplication.mPref.getString(getServerAndUserString()+"bubbleColorKey","");
		}
	}
	/**
	 * Walks the activities AppClose tracks, and other activity types are skipped.
	 */
	public static boolean isAppRunning(){
		boolean isAppRunning = false;
		try {
			LinkedList<Activity> list = AppClose.getInstance().getActivitys();
			if (list != null) {
				for (Activity activity : list) {
					if (activity instanceof MainActivity) {
						// Only a MainActivity with isOncreate set counts as running.
						if (((MainActivity) activity).isOncreate) {
							isAppRunning = true;
							break;
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return isAppRunning;
	}

	/**
	 * 获取录音文件的总时长（秒）
	 */
	public static double getAudioFileVoiceTime(String path) {

		if (path == null || path.isEmpty())
			return 0;
		MediaPlayer mediaPlayer = new MediaPlayer();
		long inttime = 0;
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			inttime = mediaPlayer.getDuration();
		} catch (IOException e) {
		}
		mediaPlayer.stop();
		mediaPlayer.reset();
		mediaPlayer.release();
		// The duration is in ms, so 2500 becomes 2.5 s. It stays 0 when setDataSource or prepare
		// throws IOException.
		return inttime / 1000.0;
	}

	/**
	 * Picks the WeChat app id by package name. Any other package gets null, which the share
	 * helpers then pass to createWXAPI and registerApp.
	 */
	public static String getWXAppID(Context context){
		String wxAppID = null;
		if(context.getPackageName().equals("com.zalmevel.emobile7")){
			wxAppID = "YOUR_WX_APP_ID";
		}else if(context.getPackageName().equals("weaver.fw.com")){
			wxAppID = "YOUR_WX_APP_ID";
		}else if(context.getPackageName().equals("com.zalmevel.custom7")){
			wxAppID = "YOUR_CUSTOM_WX_APP_ID";
		}
		return wxAppID;
	}
	/**
	 * Posts to /api/agent/client/link/msg for a tourl and opens it in WebViewActivity with
	 * QYS_ENCRPTY_AUTH_URL inserted. A request failure is caught inside the Callable, which then
	 * returns null, so it takes the null branch (handler message 866 or logout) instead of the
	 * error callback. A non-"0" errcode or an empty tourl does nothing.
	 */
	public static void openQYSPage(final Context activity, final boolean iscloseQYS, final Handler handler) throws Exception {
		EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "opening"), new Callable<JSONObject>() {

			@Override
			public JSONObject call() throws Exception {
				JSONObject mobileJson = null;
				String qysUrl = RongContext.getInstance().getCurrentServiceUrl()  + "/api/agent/client/link/msg";
				Map<String, Object> map = new HashMap<>();
				map.put("em_client_type","3");
				try {
					mobileJson = OkHttpHelper.getInstance(activity).postJsonAndGetJson(qysUrl, map);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return mobileJson;
			}
		}, new Callback<JSONObject>() {

			@Override
			public void onCallback(JSONObject result) {
				if(result != null){
					String errorCode = getDataFromJson(result,"errcode");
					if("0".equals(errorCode)){
						String tourl = getDataFromJson(result,"tourl");
						if(StringUtil.isNotEmpty(tourl)){
							PatternLockUtils.isCloseQYS = iscloseQYS;
							String[] isAppAuthUrl = tourl.split("\\?");
							// tourl must contain a '?'. The auth path goes between path and query,
							// so "a/b?x=1" becomes "a/b" + QYS_ENCRPTY_AUTH_URL + "?x=1".
							String newURL = isAppAuthUrl[0] + WeaverApplication.application.QYS_ENCRPTY_AUTH_URL + "?" + isAppAuthUrl[1];
							Intent intent = new Intent(activity, WebViewActivity.class);
							intent.putExtra("isQYSAuth",true);
							intent.putExtra("isCloseQYS",iscloseQYS);
							intent.putExtra("url", newURL);

							activity.startActivity(intent);
						}
					}
				}else{
					// A null response either resets the close flag and notifies the handler, or
					// logs the user out, depending on iscloseQYS.
					if(iscloseQYS){
						PatternLockUtils.isCloseQYS = false;
						if(handler != null){
							handler.sendEmptyMessage(866);
						}
					}else{
						// The cast requires an Activity; any other Context type throws
						// ClassCastException here.
						logOutAndCLoseQYS((Activity) activity);
					}

				}


			}
		}, new Callback<Exception>() {

			@Override
			public void onCallback(Exception result) {
				LogUtils.writeLog2File("RequsetRecord/inwebviewOpenLink", "errorStr\n" + result.toString());
				ExceptionWorkAndToast.ExceptionToast(activity,result);
			}
		}, false, true);
	}

	/**
	 * Clears pending push actions. The task then sets ojgated to '' in AcountHistory for the row
	 * whose kogh is the login id, clears the in-memory password and rewrites the config file. Both
	 * callbacks clear the server-and-user "isOpenQYSAuth" flag and log out through SsoLoginUtil.
	 */
	public static void logOutAndCLoseQYS(final Activity activity) {
		PushActionManager.getInstance().clearAction();
		EMobileTask.doAsync(activity, LanguageUtil.getText(activity, "exit_account"), null, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Single quotes in the login id are doubled so they stay inside the SQL string
				// literal.
				String ojgated = "update AcountHistory set ojgated ='' where kogh='" +
						String.valueOf(WeaverApplication.config.contacts.loginId).replace("'", "''") + "'";// 清空上次登陆用户信息
				CommonSqlHelper.getHelper().execSql(activity, ojgated);
				if (WeaverApplication.config != null && WeaverApplication.config.contacts != null) {
					WeaverApplication.config.contacts.password = "";//清空密码
				}
				ObjectToFile.writeObject(activity, WeaverApplication.config, "config", null);
				return null;
			}
		}, new Callback<Boolean>() {

			@Override
			public void onCallback(Boolean result) {
				try {


					// The flag is cleared and logout runs in both the success and the failure
					// callback, so logout never depends on the local cleanup succeeding.
					WeaverApplication.mPref.edit().putBoolean(getServerAndUserString() + "isOpenQYSAuth", false).commit();

					SsoLoginUtil.logoutAndGoToNativeOrSsoLogin(activity, false, false);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception result) {
				try {
					WeaverApplication.mPref.edit().putBoolean(getServerAndUserString() + "isOpenQYSAuth", false).commit();
					SsoLoginUtil.logoutAndGoToNativeOrSsoLogin(activity, false, false);
				} catch (Exception e) {
					result.printStackTrace();
				}

			}
		}, false, true);
	}
	/**
	 * True when the active network reports isAvailable, meaning a connection is possible. A null
	 * context, no active network or any failure gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			try {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					return mNetworkInfo.isAvailable();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static void removeFileByTime(int days,String filePath){
		List<File> dirAllFile = getDirAllFile(new File(filePath));
		// Both times are cut to minute precision before subtracting, and days are floored. For
		// example, 47h59m counts as 1 day. An entry is deleted when its age is at least days.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date todataDate=new Date(System.currentTimeMillis());
		try {
			todataDate = df.parse(df.format(new Date(System.currentTimeMillis())));
		}catch (Exception e){
			e.printStackTrace();
		}
		// Only the top-level entries of filePath are checked. A matching directory is removed
		// whole by deleteFile.
		for(File tmp : dirAllFile){
			try {
				Date lastModifyTime = df.parse(df.format(new Date(tmp.lastModified())));
				long tempDateValue = todataDate.getTime() - lastModifyTime.getTime();
				long tempDays = tempDateValue / (1000 * 60 * 60 * 24);
				if(days <= tempDays){
					deleteFile(tmp);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes file, or a directory with everything under it, depth first.
	 */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				// Children go first because File.delete fails on a non-empty directory.
				deleteFile(files[i]); //把每个文件用这个方法进行迭代
			}
			file.delete();
		} else if (file.exists()) {
			file.delete();
		}
	}

	public static List<File> getDirAllFile(File dir) {
		List<File> fileList = new ArrayList<File>();
		// listFiles returns null for a non-directory or an I/O error, which gives an empty list.
		// The result is sorted oldest first.
		File[] files = dir.listFiles();
		if (files == null) {
			return fileList;
		}
		for(File tmp:files){
			fileList.add(tmp);
		}
		fileSortByTime(fileList);
		return fileList;
	}

	/**
	 * Deletes every file whose name contains downloadid anywhere under filedir. Folders are kept.
	 */
	public static void deleteDir(String filedir,String downloadid) {
		deleteDirWihtFile(new File(filedir),downloadid);
	}

	public static void deleteDirWihtFile(File dir,String downloadid) {
		if (dir != null && dir.exists() && dir.isDirectory())   // 判断是否是一个目录
		{
			for (File file : dir.listFiles()) {
				// Only files whose name contains downloadid are deleted. Directories are searched
				// recursively but never removed.
				if (file.isFile() && file.getName().contains(downloadid))  // 判断是否是一个文件
				{
					file.delete(); // 删除文件
				} else if (file.isDirectory()) {
					deleteDirWihtFile(file,downloadid); // 递规的方式删除文件夹
				}
			}

		} else {
			return;
		}
	}

	public static void fileSortByTime(List<File> fileList){
		Collections.sort(fileList, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
					long lastModified1 = lhs.lastModified();
					long lastModified2 = rhs.lastModified();
					// Explicit comparisons order oldest first without subtracting the long values,
					// which could overflow an int result.
					if(lastModified1<lastModified2){
						return -1;
					}else if(lastModified1==lastModified2){
						return 0;
					}else {
						return 1;
					}
			}

		});
	}

	/**
	 * Returns the lower-case hex MD5 of the file's bytes, 32 characters long.
	 */
	public static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len = 0;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// The file is read in 1 KB chunks. A non-file or any read failure returns null.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bytesToHexString(digest.digest());
	}
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF makes the byte unsigned, and single digits are zero-padded, so
			// 0x0A becomes "0a". Empty or null input gives null.
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * Returns the fixed JSON text {"errCode":0,"clientType":"Android"} used as a JS API success
	 * reply.
	 */
	public static String getJsApiSuccessData(){
		JSONObject dataObject = new JSONObject();
		try {
			dataObject.put("errCode", 0);
			dataObject.put("clientType", "Android");
		}catch (Exception e){
			e.printStackTrace();
		}
		return dataObject.toString();
	}

	/**
	 * Turns a file or content Uri into a File. A file Uri maps straight to its path. A content Uri
	 * is copied into the cache folder under a generated name and that copy is returned, so each
	 * call makes a new file. Other schemes, a null uri and copy failures give null.
	 */
	public static File uriToFileApiQ(Uri uri, Context context) {
		File file = null;
		if (uri == null) {
			return file;
		}
		if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
			file = new File(uri.getPath());
		} else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			ContentResolver contentResolver = context.getContentResolver();
			String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
			// currentTimeMillis and the rounded random value in 1000..2000 are added as longs
			// before any text is joined. For example, millis + 1523 gives "<sum>.pdf". An unknown
			// MIME type makes getExtensionFromMimeType return null, which appears as "null".
			String displayName = System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000) + "." + extension;
			InputStream is = null;
			try {
				is = contentResolver.openInputStream(uri);
				File cache = new File(context.getCacheDir().getAbsolutePath(), displayName);
				FileOutputStream fos = new FileOutputStream(cache);
				// ByteStreams.copy reads the whole content stream, and file is set only after the
				// copy completes.
				ByteStreams.copy(is, fos);
				file = cache;
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Returns a constant; mContext is not read.
	 */
	public static String getUpdateClientid(Context mContext) {
		return "weaverGold_scnydx";
	}

	public static boolean intercepte(String hostname, SSLSession session) {
		if (hostname == null || session == null) {
			return false;
		}
		// Null inputs are rejected before the platform default verifier is asked.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

	public static boolean isLargeImg(int width, int height) {
		// Either orientation of at least 4001 x 6001 counts as large. Otherwise a height over
		// three times the width does, e.g. 1000 x 3001.
		if ((width > 4000 && height > 6000) || (width > 6000 && height > 4000)) {
			return true;
		}
		// 长图：高度超过宽度的三倍
		return height > width * 3;
	}
}
