// Stand-in for RongCloud IMLib's io.rong.imlib.model.MessageContent (not served): the base of every
// message content. A content is carried as JSON bytes (encode / the byte[] constructor of each type)
// and can be parcelled; this app's copy adds a uuid and the @-mention style flag.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;
    private String uuid;
    private boolean atStyle;

    protected MessageContent() {
    }

    protected MessageContent(byte[] data) {
    }

    /** The content as JSON bytes, read back by the type's byte[] constructor. */
    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isAtStyle() {
        return atStyle;
    }

    public void setAtStyle(boolean atStyle) {
        this.atStyle = atStyle;
    }

    /** Writes the sender's user info into a content's JSON. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            json.putOpt("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) {
                json.put("icon", userInfo.getPortraitUri().toString());
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /** Reads the sender's user info back from a content's JSON. */
    public UserInfo parseJsonToUserInfo(JSONObject json) {
        if (json == null || json.optString("id", null) == null) {
            return null;
        }
        String icon = json.optString("icon", null);
        return new UserInfo(json.optString("id"), json.optString("name", null), icon == null ? null : Uri.parse(icon));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcels the content as its encoded bytes; each type's CREATOR reads them with its byte[] constructor. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
