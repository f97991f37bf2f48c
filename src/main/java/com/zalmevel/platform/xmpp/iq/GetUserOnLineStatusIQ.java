/*
 * Builds a status-namespace IQ whose query body is the plain text of the id list, fixed in the
 * constructor.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import java.util.List;

/**
 * @Description: 获取用户在线状态
 */
public class GetUserOnLineStatusIQ extends BaseIQ {
    private List<String> ids;
    private String xmlString;

    public GetUserOnLineStatusIQ(List<String> ids) {
        super();
        setPacketID(ActivityUtil.getUid());
        this.ids = ids;
        xmlString = "<query xmlns=\"" + this.getXmlns() + "\">";
        xmlString += this.getQuery();
        xmlString += "</query>";
        toXML();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/status";
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getQuery() {
        // A null list gives an empty query element. Otherwise the body is the list's toString, for
        // example "[u1, u2]" for an ArrayList, which is not JSON.
        if (ids == null) {
            return "";
        }
        return ids.toString();
    }
}
