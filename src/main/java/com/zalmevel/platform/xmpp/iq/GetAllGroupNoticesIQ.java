package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.StringUtil;

import org.json.JSONObject;

/**
 * 查询群邀请通知：method 为 getReceive（邀请我的）或 getInviter（我发出的），按页查询，
 * 每页 pageSize 条；返回不足一页即为最后一页。
 */
public class GetAllGroupNoticesIQ extends BaseIQ {
    public static final int pageSize = 20;

    private final String method;
    private final int pageNumber;
    private final int status;
    private final String xmlString;

    public GetAllGroupNoticesIQ(String method, int pageNumber, int status) {
        super();
        setPacketID(StringUtil.getUid());
        this.method = method;
        this.pageNumber = pageNumber;
        this.status = status;
        xmlString = getBuf();
        toXML();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/group/notice";
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getQuery() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("method", method);
            json.putOpt("pageNumber", pageNumber);
            json.putOpt("pageSize", pageSize);
            json.putOpt("status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
