// Stand-in for Baidu face SDK (com.baidu.idl.face.platform.model): one captured face image, as base64.
package com.baidu.idl.face.platform.model;

public class ImageInfo {
    private String base64;
    private float quality;

    public ImageInfo(String base64, float quality) {
        this.base64 = base64;
        this.quality = quality;
    }

    public String getBase64() {
        return base64;
    }

    public float getQuality() {
        return quality;
    }
}
