package com.zalmevel.teams.imlib.module;

import android.text.TextUtils;

import com.zalmevel.teams.imlib.SharedPreferencesUtil;

import java.util.List;

/**
 * The body of a message (Message.msg, as JSON): type, sender and data items.
 */
public class Msg {
    private String type;
    private String typeBak;
    private String sname;
    private String scid;
    private String suid;
    private List<MsgDataValue> dt;
    private SysDataValue sys;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeBak() {
        return typeBak;
    }

    public String getSname() {
        return sname;
    }

    public String getScid() {
        return scid;
    }

    public String getSuid() {
        return suid;
    }

    public List<MsgDataValue> getDt() {
        return dt;
    }

    public SysDataValue getSys() {
        return sys;
    }

    /**
     * True when the sender's ids are the logged-in user's.
     */
    public boolean senderIsMe() {
        return TextUtils.equals(scid, SharedPreferencesUtil.getLoginCid())
                && TextUtils.equals(suid, SharedPreferencesUtil.getLoginUid());
    }
}
