package com.zalmevel.platform.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.adapter.WebViewButtonAdapter;
import com.zalmevel.platform.adapter.WebViewButtonViewHolder;
import com.zalmevel.platform.bean.WebButton;
import com.zalmevel.platform.listener.DownLoadListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Helpers for converting bitmaps, checking files and addresses, and the WeChat share flows for
 * text, images, web pages and downloaded files.
 */
public class ActivityUtil {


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
            byte[] gifByte1 = {0x47, 0x49, 0x46};
            try {
                is = new FileInputStream(file);
                int count = 0;
                // Only a read that fills all 10 bytes is checked. Shorter files return false, even
                // though only the first three bytes are compared with gifByte1.
                if ((count = is.read(gifBytes)) == 10) {
                    if (gifBytes[0] == gifByte1[0] && gifBytes[1] == gifByte1[1] &&
                            gifBytes[2] == gifByte1[2]) {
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
                String[] ss = newStr.split("\\.");
                for (int i = 0; i < 4; i++) {
                    int a = Integer.parseInt(ss[i]);
                    if (a < 0 || a > 255) {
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

        TextView title = view.findViewById(R.id_2.tev_title);
        title.setText("分享");

        TextView cancel = view.findViewById(R.id_2.btn_cancel);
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
        // The app must be registered with WeChat before sendReq. The same ID is passed to both
        // calls.
        api.registerApp(getWXAppID(context));

        RecyclerView recyclerView = view.findViewById(R.id_2.button_list);
        // The span count equals the number of buttons, so all share targets sit in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, buttons.size()));
        WebViewButtonAdapter buttonAdapter = new WebViewButtonAdapter(context, buttons);
        buttonAdapter.setOnItemClickListener(new WebViewButtonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                WXTextObject textObject = new WXTextObject();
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

                TextView title = view.findViewById(R.id_2.tev_title);
                title.setText("分享");

                TextView cancel = view.findViewById(R.id_2.btn_cancel);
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

                RecyclerView recyclerView = view.findViewById(R.id_2.button_list);
                recyclerView.setLayoutManager(new GridLayoutManager(context, buttons.size()));
                WebViewButtonAdapter buttonAdapter = new WebViewButtonAdapter(context, buttons);
                buttonAdapter.setOnItemClickListener(new WebViewButtonViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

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
        if (Build.VERSION.SDK_INT > 29) {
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
        if (Build.VERSION.SDK_INT >= 30) {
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

                TextView titlebtn = view.findViewById(R.id_2.tev_title);
                titlebtn.setText("分享");

                TextView cancel = view.findViewById(R.id_2.btn_cancel);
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

                RecyclerView recyclerView = view.findViewById(R.id_2.button_list);
                recyclerView.setLayoutManager(new GridLayoutManager(context, buttons.size()));
                WebViewButtonAdapter buttonAdapter = new WebViewButtonAdapter(context, buttons);
                buttonAdapter.setOnItemClickListener(new WebViewButtonViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        WebButton b = buttons.get(position);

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
}
