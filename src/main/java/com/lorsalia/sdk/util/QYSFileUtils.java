/*
 * Resolves and creates directories under the app-private 'qys' directory, and gathers non-empty
 * files from a directory tree. init must run first because it sets DIRECTORY_ROOT, which every
 * path getter builds on. Each getter creates its directory on demand, logs the path and returns
 * it.
 */
package com.lorsalia.sdk.util;

import android.content.Context;
import android.util.Log;

import com.lorsalia.sdk.config.QYSManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QYSFileUtils {

    private static final String QYS_DOWNLOAD_FILE = "qysseal_download";

    private static final String QYS_INTERNAL = "qys";

    public static final String DIRECTORY_IMAGES = "images";

    /**
     * Null until init; a getter called before init fails with NullPointerException in new File.
     */
    private static String DIRECTORY_ROOT;

    private static Context mContext;

    private QYSFileUtils() {
    }

    public static void init(Context context) {
        mContext = context;
        // getDir creates the directory if needed, so the root normally exists after init.
        DIRECTORY_ROOT = mContext.getDir(QYS_INTERNAL, Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * 得到契约所应用程序根目录, 如果不存在则创建
     *
     * @return 应用程序根目录
     */
    public static String getInternalQiYueSuoPath() {
        String path = DIRECTORY_ROOT;
        if (!isFileExists(path)) {
            createSDDir(path);
        }
        showPathTag(path);
        return path;
    }

    /**
     * 图片路径, 如果不存在则创建
     *
     * @return 图片路径
     */
    public static String getImagesPath() {
        String imagesPath = getInternalQiYueSuoPath() + File.separator + DIRECTORY_IMAGES;
        if (!isFileExists(imagesPath)) {
            createSDDir(imagesPath);
        }
        showPathTag(imagesPath);
        return imagesPath;
    }

    /**
     * 删除指定path的文件
     *
     * @param savePathString 文件路径
     */
    public static boolean deleteSDFile(String savePathString) {
        boolean flag = false;
        File file = new File(savePathString);
        // Only regular files are deleted; directories and missing paths return false.
        if (file.exists() && file.isFile()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * 在指定的路径下创建目录
     *
     * @param dirPath 目录路径
     * @return
     */
    public static File createSDDir(String dirPath) {
        File dir = new File(dirPath);
        // The result of mkdirs is ignored, so the File is returned whether or not creation
        // succeeded.
        dir.mkdirs();
        return dir;
    }


    /**
     * 判断指定路径的文件是否存在
     */
    public static boolean isFileExists(String path) {
        File file = new File(path);
        return file.exists();
    }


    private static void showPathTag(String path) {
        Log.i("pathtag", path, null);
    }

    /**
     * 保存失败图片的目录, 如果不存在则创建
     *
     * @return
     */
    public static String getInternalSavaFaildImage() {
        // Each unique id gets its own subdirectory under qysseal_download.
        String path = getInternalQiYueSuoPath() + File.separator + QYS_DOWNLOAD_FILE + File.separator + QYSManager.getUniqueId();
        if (!isFileExists(path)) {
            createSDDir(path);
        }
        showPathTag(path);
        return path;
    }

    /**
     * 获取目录下所有非空文件, 空文件会被删除
     */
    public static List<File> getAllFile(String path) {
        List<File> allFile = new ArrayList<>();
        File file = new File(path);
        getallfile(file, allFile);
        return allFile;
    }

    /**
     * Depth-first walk that appends to fileList and returns that same list. Zero-length files are
     * deleted along the way, and a directory whose listFiles returns null is skipped.
     */
    private static List<File> getallfile(File file, List<File> fileList) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        getallfile(f, fileList);
                    }
                }
            } else {
                if (file.length() > 0) {
                    fileList.add(file);
                } else {
                    file.delete();
                }
            }
        }
        return fileList;
    }
}
