/*
 * Builds the same createGroup request as CreateGroupIQ in the same group namespace, adding
 * isDisableWords and isDisableMsgRead flags to the JSON. The constructor assigns all fields before
 * calling getQuery, since the query reads them. The wrapped XML is fixed at that moment, and
 * getChildElementXML returns it unchanged. Both flags are passed through as the given strings
 * without any checking.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;

public class CreateGroupWordsIQ extends BaseIQ {
    private String groupName;
    private String groupIconUrl;
    private List<String> selectIds;
    private String xmlString;
    private String seeHistoryMessage;
    private String isDisableWords;
    private String isDisableMsgRead;
    private SetEncrptyGroupIQ.GroupEncrptyType type;

    public CreateGroupWordsIQ(String nValue, String icon, String isSeeHistoryMsg, List<String> list,
                              String isDisableWords,String isDisableMsgRead,SetEncrptyGroupIQ.GroupEncrptyType type) {
        super();
        setPacketID(ActivityUtil.getUid());
        this.type = type;
        this.groupName = nValue;
        this.groupIconUrl = icon;
        this.seeHistoryMessage = isSeeHistoryMsg;
        this.isDisableMsgRead = isDisableMsgRead;
        this.isDisableWords = isDisableWords;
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
     * The payload starts from what MessageUtils.initXmppCodeString builds for groupName. putOpt
     * skips null values, so a null flag, icon or history value is simply absent. A null type
     * becomes UNENCRPTY_GROUP, and group_limit falls back to 500 when it is null or not an
     * integer, so "300" sends 300. On an exception the keys added so far are kept and serialized.
     */
    @Override
    public String getQuery() {
        JSONObject json = MessageUtils.initXmppCodeString("groupName",groupName);
        try {
            json.putOpt("groupIconUrl", groupIconUrl);
            json.putOpt("members",new JSONArray(selectIds));
            json.putOpt("method","createGroup");
            json.putOpt("seeHistoryMsg",seeHistoryMessage);
            json.putOpt("isDisableWords",isDisableWords);
            json.putOpt("isDisableMsgRead",isDisableMsgRead);
            SetEncrptyGroupIQ.GroupEncrptyType groupType = (type == null) ? SetEncrptyGroupIQ.GroupEncrptyType.UNENCRPTY_GROUP : type;
            json.putOpt("secretGroupType",groupType.getValue());
            json.putOpt("maxGroupMember",NumberUtils.toInt(Constants.group_limit,500));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
