package com.zalmevel.platform.util;

import java.io.File;

import weaver.fw.com.WeaverApplication;

/**
 * 压缩后的图片、视频的保存目录（应用的外部缓存下的 compress，创建好）
 */
public class FileManager {

    public static String getCompresssSaveFilePath() {
        File base = WeaverApplication.application.getExternalCacheDir();
        if (base == null) {
            base = WeaverApplication.application.getCacheDir();
        }
        File dir = new File(base, "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
