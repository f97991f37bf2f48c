package com.zalmevel.platform.util;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.example.base.TextFontUtil;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.message.ShakeMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ActivityUtil {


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
        LayoutInflater inflater = LayoutInflater.from(context);
        //得到加载view
        View v = inflater.inflate(R.layout.loading_dialog_library, null);
        // 加载布局
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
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
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
            TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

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

    public static String getVersionName(Activity activity) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = activity.getPackageManager();
        // getPackageName()是当前应用的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    public static String getToken(Activity activity) {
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
        if (activity != null && !activity.isFinishing() && !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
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
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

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

            if (StringUtil.isNotEmpty(fileType)) {
                addressDir += fileType + "/";
            }

            File appDir = new File(addressDir);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }


            File file = new File(appDir, fileName);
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

    public static String getStringFromJsonStr(String jsonStr, String key) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String value = ActivityUtil.getDataFromJson(jsonObject, key);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getUserNameByRYID(String rongUserId) {
        try {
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
        if (Build.VERSION.SDK_INT >= 29) {
            if (hasPermissionLocation) {
                //后台位置
                hasPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }
    }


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
                if (Build.VERSION.SDK_INT >= 17) {
                    Point size = new Point();
                    display.getRealSize(size);
                    realWidth = size.x;
                    realHeight = size.y;
                } else if (Build.VERSION.SDK_INT < 17
                        && Build.VERSION.SDK_INT >= 14) {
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
}
