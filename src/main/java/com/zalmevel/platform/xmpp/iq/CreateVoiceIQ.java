/*
 * Builds an IQ in the pushKitMessage namespace carrying JSON with an alert text and a userList
 * array of the given ids. The XML is assembled once in the constructor, after both fields are set,
 * and getChildElementXML returns that fixed string.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息
 */
public class CreateVoiceIQ extends BaseIQ {
    private String alert;
    private List<String> selectIds;
    private String xmlString;

    public CreateVoiceIQ(String alert, List<String> list) {
        super();
        setPacketID(StringUtil.getUid());
        this.alert = alert;
        this.selectIds = list;
        xmlString = "<query xmlns=\"" + this.getXmlns() + "\">";
        xmlString += this.getQuery();
        xmlString += "</query>";
        toXML();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/pushKitMessage";
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    
    /**
     * putOpt leaves out a null alert. Any exception is printed and the partly filled object is
     * still returned.
     */
    @Override
    public String getQuery() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("alert",alert);
            json.putOpt("userList",new JSONArray(selectIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
