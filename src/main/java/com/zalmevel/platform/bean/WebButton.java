package com.zalmevel.platform.bean;

/**
 * 分享面板上的一个按钮：图标、名称；buttonType 0 微信好友，1 朋友圈，2 收藏
 */
public class WebButton {

    public int buttonType;
    private int buttonImage;
    private String buttonName;

    public int getButtonImage() {
        return buttonImage;
    }

    public void setButtonImage(int buttonImage) {
        this.buttonImage = buttonImage;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }
}
