package com.zalmevel.platform.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.adapter.SelectAdapter;
import com.zalmevel.platform.listener.InputListener;
import com.zalmevel.platform.listener.SelectedListener;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/*
 * General helpers for activities, dialogs, bitmaps, dates and JSON reading.
 */
public class ActivityUtil {

    private static final String BRAND_IQOO = "iqoo";
    private static final String BRAND_OPPO = "oppo";
    private static final String BRAND_REALME = "realme";
    private static final String BRAND_VIVO = "vivo";
    private static final String TRANSFORMATION2 = "RSA/ECB/PKCS1Padding";
    private static double mInch;
    private static String sBrand = "";
    private static boolean isRequesting = false;
    private static boolean isBaiduInitSuccess = false;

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


    public static void setAgreePrivacyAllOver(String tenant, boolean value) {
        WeaverApplication.mPref.edit().putBoolean(getEnglishOrNomberForString(tenant) + "_" + "agress_cypolicy", value).commit();
    }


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


    public static void selectHrSure(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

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


    public static Bitmap zoomBitmap(Bitmap bitmap, float scale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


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


    public static Bitmap small(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.3f, 0.3f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }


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

    public static String getRequestParameterForUrl(String url, String key) {
        if (url == null) {
            return "";
        }
        String query = url
                .substring(url.indexOf("?") + 1, url.length());
        final Map<String, List<String>> parse = parseRequestQuerys(query);
        return parse.get(key) == null ? null : parse.get(key).get(0);
    }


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

    public static void intercepte(Context context, SslErrorHandler handler) {
        if (OkHttpHelper.getInstance(context).isTrustSsl()) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }

    public static void intercepte(Context context, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler) {
        if (OkHttpHelper.getInstance(context).isTrustSsl()) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }


    public static JSONObject getJSONFromJson(JSONObject jsonObj, String key) {
        try {
            JSONObject obj = jsonObj.getJSONObject(key);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }

    }

    public static String transTimeStr(Context context, String data) {
        int[] date;
        try {
            date = getDateArr(data);
            if (date.length < 3) {
                return data;
            }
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
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                if (isToday(calendar)) {
                    return context.getString(R.string.yesterday) + " " + time;
                }
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                Calendar current = Calendar.getInstance();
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


    public static boolean isActivityDestory(Activity activity) {
        try {
            if (activity == null) {
                return true;
            }
            if (activity.isFinishing()) {
                return true;
            } else {
                if (Build.VERSION.SDK_INT >= 17) {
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


    public static String getUid() {
        return UUID.randomUUID().toString();
    }


    public static JSONArray getArrDataFromJson(JSONObject jsonObj, String key) {
        try {
            JSONArray arr = jsonObj.getJSONArray(key);
            return arr;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }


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

    private static final String TRANSFORMATION = "desede/CBC/PKCS5Padding";
    private static final byte[] iv = "weaver12".getBytes();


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

    public static String getStringFromArray(String[] arr, int index) {
        try {
            return arr[index];
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Dialog createSelectDialog(final Context context, String title, List<HashMap<String, String>> datas, SelectedListener listener) {
        final Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        if (null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.select_diaog_layout, null);
        TextView tv = (TextView) layout.findViewById(R.id.title);
        tv.setText(title);

        ListView lv = (ListView) layout.findViewById(R.id.list_view);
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

    public static Dialog createInputDialog(final Context context, String title, String sInput, InputListener listener) {
        final Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        if (null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.input_diaog_layout, null);
        TextView tv = (TextView) layout.findViewById(R.id.title);
        final EditText inputText = (EditText) layout.findViewById(R.id.input_text);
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

}
