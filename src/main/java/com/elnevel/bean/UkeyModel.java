package com.elnevel.bean;

import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * The seal image read from a uKey: its file name, Base64 data and size, and its width and height
 * in pixels (0 when the data is not an image).
 */
public class UkeyModel {

    private String sealBase64;

    private String sealFileName;

    private int sealFileLen;

    private int sealWidth;

    private int sealHeight;

    public void setSealModel(String sealBase64, String sealFileName) {
        this.sealBase64 = sealBase64;
        this.sealFileName = sealFileName;
        byte[] data = sealBase64 == null ? new byte[0] : Base64.decode(sealBase64, Base64.DEFAULT);
        this.sealFileLen = data.length;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        this.sealWidth = Math.max(options.outWidth, 0);
        this.sealHeight = Math.max(options.outHeight, 0);
    }

    public String getSealBase64() {
        return sealBase64;
    }

    public String getSealFileName() {
        return sealFileName;
    }

    public int getSealFileLen() {
        return sealFileLen;
    }

    public int getSealWidth() {
        return sealWidth;
    }

    public int getSealHeight() {
        return sealHeight;
    }
}
