package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An @ inside a text: its target and the span [start, end) it covers.
 */
public class AtLink implements Parcelable {
    public AtTarget target;
    public int start;
    public int end;

    public AtLink(AtTarget target, int start, int end) {
        this.target = target;
        this.start = start;
        this.end = end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(target, flags);
        dest.writeInt(start);
        dest.writeInt(end);
    }

    protected AtLink(Parcel in) {
        target = in.readParcelable(AtTarget.class.getClassLoader());
        start = in.readInt();
        end = in.readInt();
    }

    public static final Creator<AtLink> CREATOR = new Creator<AtLink>() {
        @Override
        public AtLink createFromParcel(Parcel source) {
            return new AtLink(source);
        }

        @Override
        public AtLink[] newArray(int size) {
            return new AtLink[size];
        }
    };
}
