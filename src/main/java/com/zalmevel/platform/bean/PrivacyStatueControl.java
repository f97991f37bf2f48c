package com.zalmevel.platform.bean;

/**
 * 隐私协议页面回传的状态：enableCheck 为 "0" 时不允许改动勾选；status 为 "1" 表示已同意
 */
public class PrivacyStatueControl {

    public String enableCheck;
    public String status;
}
