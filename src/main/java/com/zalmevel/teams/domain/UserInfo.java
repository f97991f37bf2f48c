package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.module.User;

/**
 * A user as shown: ids, name and avatar file id.
 */
public class UserInfo extends User implements Parcelable {
    protected String name;
    protected String avatar;

    public UserInfo() {
    }

    public UserInfo(String cid, String uid, String name, String avatar) {
        super(cid, uid);
        this.name = name;
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * True when both ids are the logged-in user's.
     */
    public boolean isLoginUser() {
        return TextUtils.equals(cid, SharedPreferencesUtil.getLoginCid())
                && TextUtils.equals(uid, SharedPreferencesUtil.getLoginUid());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(avatar);
    }

    protected UserInfo(Parcel in) {
        cid = in.readString();
        uid = in.readString();
        name = in.readString();
        avatar = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
