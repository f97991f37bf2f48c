package com.zalmevel.platform.bean;

/**
 * 群成员列表里的一个人：id、名字、头像、拼音（排序和检索用）、是否选中
 */
public class UserInfo {

    private String baseUserId;
    private String username;
    private String avatar;
    private String pinyin;
    private String simplePinYin;
    private String firstLetter;
    private boolean checked;

    public String getBaseUserId() {
        return baseUserId;
    }

    public void setBaseUserId(String baseUserId) {
        this.baseUserId = baseUserId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSimplePinYin() {
        return simplePinYin;
    }

    public void setSimplePinYin(String simplePinYin) {
        this.simplePinYin = simplePinYin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
