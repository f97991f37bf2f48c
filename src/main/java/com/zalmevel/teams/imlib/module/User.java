package com.zalmevel.teams.imlib.module;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * An IM user, known by company id (cid) and user id (uid). Users with the same pair are equal,
 * whatever their subclass.
 */
public class User {
    protected String cid;
    protected String uid;

    public User() {
    }

    public User(String cid, String uid) {
        this.cid = cid;
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof User && TextUtils.equals(cid, ((User) o).cid) && TextUtils.equals(uid, ((User) o).uid);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{cid, uid});
    }
}
