package com.talrilia.imkit.model;

/**
 * 表情：Unicode 码点与其图片资源。
 */
public class Emoji {
    private final int code;
    private final int res;

    public Emoji(int code, int res) {
        this.code = code;
        this.res = res;
    }

    public int getCode() {
        return code;
    }

    public int getRes() {
        return res;
    }
}
