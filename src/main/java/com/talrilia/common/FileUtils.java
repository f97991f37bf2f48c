package com.talrilia.common;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cwj.androidfilemanage.activity.FileManageActivity;
import weaver.fw.com.WeaverApplication;

/**
 * 文件工具：复制、删除、读取文件，FileProvider 地址，本地文件选择，以及清理缓存与消息数据。
 */
public class FileUtils {

    /** The FileProvider authority of this app (see the manifest's provider). */
    private static String authority(Context context) {
        return context.getPackageName() + ".weaverlibrary.fileProvider";
    }

    /** A content:// uri other apps may read for the file (N and later), else its file:// uri. */
    public static Uri getFileProvideUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority(context), file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileProvideUri(Context context, String path) {
        return getFileProvideUri(context, new File(path));
    }

    public static Uri getUriForFile(Context context, File file) {
        return getFileProvideUri(context, file);
    }

    public static boolean hasFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The last path segment: "/a/b/c.txt" gives "c.txt". */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int i = path.lastIndexOf('/');
        return i >= 0 ? path.substring(i + 1) : path;
    }

    /** Deletes a file (not a directory); true when it is gone. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || (file.isFile() && file.delete());
    }

    /** Deletes the files inside a directory (not the directory, not sub-directories). */
    public static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File item : files) {
                    if (item.isFile()) {
                        item.delete();
                    }
                }
            }
        }
    }

    /** Deletes a directory with everything in it. */
    public static boolean removeDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    removeDir(f);
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * Copies a file into a directory under a new name (the directory is made when missing).
     * Returns the copy, or null when the source is missing or the copy fails.
     */
    public static File copyFile(File src, String dirPath, String name) {
        if (src == null || !src.exists() || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(name)) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File dest = new File(dir, name);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return dest;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Copies the file at srcPath to destPath, making the folder dirPath (the picture editor's copy). */
    public static File copyFile(String srcPath, String destPath, String dirPath) {
        File dest = destPath == null ? null : new File(destPath);
        return srcPath == null || dest == null ? null : copyFile(new File(srcPath), dest.getParent(), dest.getName());
    }

    /** Copies the file at srcPath to destPath (the parent directory is made); tag names the copy in the log. */
    public static boolean copyFile2(String srcPath, String destPath, String tag) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.exists()) {
            RLog.w(tag, "copyFile2: missing " + srcPath);
            return false;
        }
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            RLog.e(tag, "copyFile2: " + e);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    public static byte[] file2byte(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The file path behind a content or file uri, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return dataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return dataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return dataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The intent of the local file picker (FileManageActivity). The caller starts it for a result;
     * the arguments go along as extras: single choice, the allowed suffixes, whether the send button
     * shows, its text, and the most files that may be picked (0: no limit).
     */
    public static Intent startFileManage(Context context, boolean singleChoice, String fileTypes, boolean showSend,
                                         String sendText, int maxCount) {
        Intent intent = new Intent(context, FileManageActivity.class);
        intent.putExtra("singleChoice", singleChoice);
        intent.putExtra("fileTypes", fileTypes);
        intent.putExtra("showSend", showSend);
        intent.putExtra("sendText", sendText);
        intent.putExtra("maxCount", maxCount);
        return intent;
    }

    // ------------------------------------------------------------------ cleaning

    /** /data/data/pkg/cache */
    public static void cleanInternalCache(Context context) {
        removeContents(context.getCacheDir());
    }

    /** The app's external cache. */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            removeContents(context.getExternalCacheDir());
        }
    }

    /** /data/data/pkg/files */
    public static void cleanFiles(Context context) {
        removeContents(context.getFilesDir());
    }

    /** /data/data/pkg/databases */
    public static void cleanDatabases(Context context) {
        File dir = context.getDatabasePath("x").getParentFile();
        removeContents(dir);
    }

    /** Glide's disk cache (the memory cache is left alone: it must be cleared on the main thread). */
    public static void clearGlideCache(final Context context) {
        try {
            // Glide clears its disk cache only off the main thread, its memory cache only on it
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Glide.get(context).clearDiskCache();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Every message store of this app (all servers and users): files/&lt;appkey&gt;, as RongIM_DBHelper names it. */
    public static void cleanMessageData(Context context) {
        removeDir(new File(context.getFilesDir(), RongIM_DBHelper.appkey));
    }

    /**
     * The message store of the current server and message user: files/&lt;appKey&gt;/&lt;server&gt;/&lt;user&gt;,
     * the folder RongIM_DBHelper keeps its database in.
     */
    public static void cleanCurrentEnvironmentMessgaeDBFiles() {
        RongContext context = RongContext.getInstance();
        if (context == null) {
            return;
        }
        String user = context.sharedPreferences.getString("current_msg_userId", "");
        if (TextUtils.isEmpty(user)) {
            return;
        }
        String server = WeaverApplication.application == null ? null : WeaverApplication.application.getServerAddressNoEmp();
        File dir = new File(context.getFilesDir(), RongIM_DBHelper.appkey);
        if (StringUtil.isNotEmpty(server)) {
            server = ActivityUtil.getEnglishOrNomberForString(server).replace("https", "").replace("http", "");
            dir = new File(dir, server);
        }
        removeDir(new File(dir, user));
    }

    private static void removeContents(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    removeDir(f);
                } else {
                    f.delete();
                }
            }
        }
    }
}
