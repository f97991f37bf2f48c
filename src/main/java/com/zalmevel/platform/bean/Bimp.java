package com.zalmevel.platform.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * 已选图片（路径 → 缩小后的图）及图片缩小
 */
public class Bimp {

    /** 单边不超过此像素 */
    private static final int MAX_SIDE = 1000;

    /** 按选择顺序保存的已选图片 */
    public static LinkedHashMap<String, Bitmap> selectedMap = new LinkedHashMap<>();

    /**
     * 按 2 的倍数缩小读取，使宽高都不超过 1000 像素
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + path);
        }
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        return bitmap;
    }
}
