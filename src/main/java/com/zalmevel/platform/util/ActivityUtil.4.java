package com.zalmevel.platform.util;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;
import com.google.android.gms.common.util.Base64Utils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.message.ExtensionMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ActivityUtil {
    private static final byte[] iv = "weaver12".getBytes();

    private static String sBrand = "";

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
        try {
            //弹出 confirm_call1 拨打 xxx 确认拨号吗 sure
            com.talrilia.imkit.widget.AlertDialog dialog1 = new com.talrilia.imkit.widget.AlertDialog(context).builder();
            dialog1.setTitle(LanguageUtil.getString(context, R.string.confirm_call1,"",""));
            dialog1.setNegativeButton(LanguageUtil.getText(context, "rc_dialog_cancel"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog1.setPositiveButton(LanguageUtil.getString(context, R.string.sure,"",""), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ph=timMsgInHasNot;
                    String []arrDh=ph.split("-");
                    if(arrDh.length>2)
                    {
                        String speail=arrDh[arrDh.length-1];
                        String xxx="-"+speail;
                        String xx=","+speail;
                        ph=ph.replace(xxx,xx);
                    }
                    if (StringUtil.isEmpty(ph)) {
                        Toast.makeText(context, timMsgInHasNot_zhuangui,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri uri = Uri.parse("tel:"
                            + ph);
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (isExistIntentCanResponse(intent, context)) {
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            DisplayToast( context, LanguageUtil.getString(context, R.string.no_call_permission,"",""));

                            // If we don't have permission yet, request it.
                            if (context instanceof Activity && Build.VERSION.SDK_INT >= 23) {
                                ((Activity) context).requestPermissions(
                                        new String[]{Manifest.permission.CALL_PHONE}, 1);
                            }
                            return;
                        }
                        context.startActivity(intent);
                    }
                }});
            dialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*拨打带分机号的号码
     * 号码中的“转”替换为“,”，否则把最后一段 -999 改为 ,999
     * */
    public static void callLinTel(Context context, String timMsgInHasNot, String timMsgInHasNot_zhuangui)
    {
        try {
            if (StringUtil.isEmpty(timMsgInHasNot)) {
                Toast.makeText(context, timMsgInHasNot_zhuangui,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if(timMsgInHasNot==null)
                timMsgInHasNot="";
            if (timMsgInHasNot.contains("转"))
            {
                timMsgInHasNot=timMsgInHasNot.replace("转",",");
            }else {
                String []arrDh=timMsgInHasNot.split("-");
                if(arrDh.length>2)
                {
                    String speail=arrDh[arrDh.length-1];
                    String xxx="-"+speail;
                    String xx=","+speail;
                    timMsgInHasNot=timMsgInHasNot.replace(xxx,xx);
                }
            }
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

    public static boolean isInteger(String str){
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(str).matches();
    }

    /*
    * 暂时做个map 存储key值
    * */
    public static void createMapInstance()
    {
        Constants.ryMap.clear();
    }

    public static void ClearMapInstance()
    {
        Constants.ryMap.clear();
    }

    public static Map<String,String> getMap()
    {
        return Constants.ryMap;
    }

    public static String getEncString(String str)
    {
        try {
            byte[] strOut = des3EncodeCBC(str.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(strOut, Base64.DEFAULT);
        } catch (Throwable e) {
            throw e;
        }
    }

    public static String encryptByPublicKey(String data, String key)
            throws Exception {
        // base64编码的公钥
        byte[] decoded = Base64Utils.decode(key);
        PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        // RSA加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        String outStr = Base64Utils.encode(cipher.doFinal(data.getBytes()));
        return outStr;
    }

    public static String rsaSegmentDecrypt(String beforeDecryptStr, String privateKey) throws Exception {
        //加密流程：公钥加密  私钥解密
        byte[] dataStr = Base64Utils.decode(beforeDecryptStr);//解密字符串
        byte[] keyBytes = Base64Utils.decode(privateKey);
        // 获取私钥匙对象
        PKCS8EncodedKeySpec pkcs8KeySpec1 = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory1 = KeyFactory.getInstance("RSA");
        PrivateKey priKey = keyFactory1.generatePrivate(pkcs8KeySpec1);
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
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 获取手机屏幕信息
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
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
            return ActivityUtil.getEnglishOrNomberForString(userId).replace("https", "").replace("http", "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    public static String getServerAndCurrentUserNameString()
    {
        try {
            return ActivityUtil.getEnglishOrNomberForString( WeaverApplication.application.getServerAddress() + WeaverApplication.application.getCurrentUserName()).replace("https", "").replace("http", "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    public static String getServerString()
    {
        try {
            return ActivityUtil.getEnglishOrNomberForString( WeaverApplication.application.getServerAddress()).replace("https", "").replace("http", "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    public static String getServerAndCurrentUserNameStringDefault()
    {
        try {
            return ActivityUtil.getEnglishOrNomberForString( WeaverApplication.application.getServerAddress()).replace("https", "").replace("http", "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    public static String setJsonStr(String redId)
    {
        return new StringBuffer().append("{\"withdrawId\":\"" + redId + "\",\"notiType\":\"noti_withdraw\"}").toString();
    }
    //去除特殊字符串
    public static String getEnglishOrNomberForString(String str) {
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

    public static String resizePicThuim(String picPath, int size) {

        if (StringUtil.isEmpty(picPath) || !com.talrilia.common.FileUtils.hasFile(picPath))
            return null;
        int Orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(picPath);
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
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡根目录路径或者app安装目录
     *
     * @return
     */
    public static String getRootFilePath() {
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
        if (TextUtils.isEmpty(sBrand)) {
            sBrand = (Build.BRAND + Build.MANUFACTURER).toLowerCase(Locale.getDefault());
        }
        //iqoo也是属于vivo系列
        return sBrand.contains("vivo") || sBrand.contains("iqoo");
    }

    public static boolean isOppoPhone() {
        if (TextUtils.isEmpty(sBrand)) {
            sBrand = (Build.BRAND + Build.MANUFACTURER).toLowerCase(Locale.getDefault());
        }
        //realme也是属于oppo系列
        return sBrand.contains("oppo") || sBrand.contains("realme");
    }

    //判断华为手机
    public static boolean isHuaWeiPhone() {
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

        ExtensionMessage customMessage;
        customMessage = new ExtensionMessage();
        try {
            JSONObject obj = new JSONObject();
            obj.put("pushType","weaver_redPacketMsg");
            obj.put("name", name);
            obj.put("message", message);
            obj.put("rp_id", rid);
            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            obj.put("sender", RongIM.getInstance().getCurrentUserId().toLowerCase().replace("|" + ryudid.toLowerCase(), ""));
            customMessage.setExtra(obj.toString());
            Conversation.ConversationType conversationTypeInput= Conversation.ConversationType.setValue(typeValue);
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
        openFaceVertify(activity,requestCode,str_identityId,face_vertigy_count,face_living_requst_count,null);
    }



}
