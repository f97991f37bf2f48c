package com.zalmevel.platform.bean;

/**
 * 音视频会议的一个成员：账号、状态类型（mode）、是否静音、是否关闭摄像头
 */
public class MeetingMember {

    public String userId;
    /** 成员状态，发给对方时作为 mode */
    public int type;
    public String imageUrl;
    public boolean isMute;
    public boolean closeCamera;

    public String getuserId() {
        return userId;
    }

    public void setuserId(String userId) {
        this.userId = userId;
    }

    public int gettype() {
        return type;
    }

    public void settype(int type) {
        this.type = type;
    }

    public String getimageUrl() {
        return imageUrl;
    }

    public void setimageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setisMute(boolean isMute) {
        this.isMute = isMute;
    }

    public boolean getCloseCamera() {
        return closeCamera;
    }

    public void setcloseCamera(boolean closeCamera) {
        this.closeCamera = closeCamera;
    }
}
