package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whom an @ points at: one user (cid, uid, name) or the whole group.
 */
public class AtTarget implements Parcelable {
    public static final int TYPE_USER = 1;
    public static final int TYPE_ALL = 2;

    private int type;
    private String cid;
    private String uid;
    private String name;

    private AtTarget() {
    }

    public static AtTarget getAtUserTarget(String cid, String uid, String name) {
        AtTarget target = new AtTarget();
        target.type = TYPE_USER;
        target.cid = cid;
        target.uid = uid;
        target.name = name;
        return target;
    }

    public static AtTarget getAtAllTarget() {
        AtTarget target = new AtTarget();
        target.type = TYPE_ALL;
        return target;
    }

    public int getType() {
        return type;
    }

    public String getCid() {
        return cid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(cid);
        dest.writeString(uid);
        dest.writeString(name);
    }

    protected AtTarget(Parcel in) {
        type = in.readInt();
        cid = in.readString();
        uid = in.readString();
        name = in.readString();
    }

    public static final Creator<AtTarget> CREATOR = new Creator<AtTarget>() {
        @Override
        public AtTarget createFromParcel(Parcel source) {
            return new AtTarget(source);
        }

        @Override
        public AtTarget[] newArray(int size) {
            return new AtTarget[size];
        }
    };
}
