// Stand-in for RongCloud IMLib's io.rong.imlib.model.UserInfo (not served), with the public fields
// this app's customised copy adds (unread counting kind, default name and colour, work status).
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    private String userId;
    private String name;
    private Uri portraitUri;

    public String count_clear_type;
    public String count_type;
    public String default_show_color;
    public String default_show_name;
    public String work_cond_icon;
    public String work_cond_txt;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    protected UserInfo(Parcel in) {
        userId = in.readString();
        name = in.readString();
        String uri = in.readString();
        portraitUri = uri == null ? null : Uri.parse(uri);
        count_clear_type = in.readString();
        count_type = in.readString();
        default_show_color = in.readString();
        default_show_name = in.readString();
        work_cond_icon = in.readString();
        work_cond_txt = in.readString();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(portraitUri == null ? null : portraitUri.toString());
        dest.writeString(count_clear_type);
        dest.writeString(count_type);
        dest.writeString(default_show_color);
        dest.writeString(default_show_name);
        dest.writeString(work_cond_icon);
        dest.writeString(work_cond_txt);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
