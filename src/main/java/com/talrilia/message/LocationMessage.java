package com.talrilia.message;

import android.net.Uri;
import android.text.TextUtils;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置消息：经纬度、地点名称与地图截图。
 */
@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class LocationMessage extends JsonMessage {
    private double lat;
    private double lng;
    private String poi;
    private Uri imgUri;
    private String base64;
    private String extra;

    public LocationMessage() {
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        LocationMessage message = new LocationMessage();
        message.lat = lat;
        message.lng = lng;
        message.poi = poi;
        message.imgUri = imgUri;
        return message;
    }

    public LocationMessage(byte[] data) {
        super(data);
    }

    @Override
    protected void readFields(JSONObject obj) {
        lat = obj.optDouble("latitude");
        lng = obj.optDouble("longitude");
        poi = obj.optString("poi", null);
        String u = obj.optString("imgUri", null);
        imgUri = TextUtils.isEmpty(u) ? null : Uri.parse(u);
        base64 = obj.optString("content", null);
        extra = obj.optString("extra", null);
    }

    @Override
    protected void writeFields(JSONObject obj) throws JSONException {
        obj.put("latitude", lat);
        obj.put("longitude", lng);
        obj.putOpt("poi", poi);
        obj.putOpt("imgUri", imgUri == null ? null : imgUri.toString());
        obj.putOpt("content", base64);
        obj.putOpt("extra", extra);
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public void setImgUri(Uri imgUri) {
        this.imgUri = imgUri;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public static final Creator<LocationMessage> CREATOR = creator(LocationMessage::new, new LocationMessage[0]);
}
