/*
 * Builds a group-creation IQ whose child element is a query in the group namespace wrapping a JSON
 * object with the name, icon, member ids, history flag, member limit and encryption type. The
 * constructor stores every argument first, because getQuery reads those fields. It then fixes the
 * XML once, and getChildElementXML returns that string, so later field changes are never sent.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;

public class CreateGroupIQ extends BaseIQ {
    private String groupName;
    private String groupIconUrl;
    private List<String> selectIds;
    private String xmlString;
    private String seeHistoryMessage;
    private SetEncrptyGroupIQ.GroupEncrptyType type;

    public CreateGroupIQ(String nValue, String icon, String isSeeHistoryMsg, List<String> list,SetEncrptyGroupIQ.GroupEncrptyType type) {
        super();
        setPacketID(ActivityUtil.getUid());
        this.type = type;
        this.groupName = nValue;
        this.groupIconUrl = icon;
        this.seeHistoryMessage = isSeeHistoryMsg;
        this.selectIds = list;
        xmlString = "<query xmlns=\"" + this.getXmlns() + "\">";
        xmlString += this.getQuery();
        xmlString += "</query>";
        toXML();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/group";
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    
    /**
     * The payload starts from the object MessageUtils.initXmppCodeString builds for groupName.
     * putOpt drops null values, so a null icon or history flag leaves its key out. A group_limit
     * of "200" sends 200, while null or unparsable text such as "abc" falls back to 500. A null
     * type is sent as UNENCRPTY_GROUP. Any exception is printed and the keys added so far are
     * still returned.
     */
    @Override
    public String getQuery() {
        JSONObject json = MessageUtils.initXmppCodeString("groupName",groupName);
        try {
            json.putOpt("groupIconUrl", groupIconUrl);
            json.putOpt("members",new JSONArray(selectIds));
            json.putOpt("method","createGroup");
            json.putOpt("seeHistoryMsg",seeHistoryMessage);
            json.putOpt("maxGroupMember",NumberUtils.toInt(Constants.group_limit,500));
            SetEncrptyGroupIQ.GroupEncrptyType groupType = (type == null) ? SetEncrptyGroupIQ.GroupEncrptyType.UNENCRPTY_GROUP : type;
            json.putOpt("secretGroupType",groupType.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
