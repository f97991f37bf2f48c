/*
 * Builds a getAllGroups search request in the group namespace, with paging and optional filters
 * for name, creator, group type, tag and creation-time range. Both constructors set the fields and
 * then fix the child XML from the inherited getBuf. The three-argument form leaves the filters
 * null or zero, so only paging and the optional name are sent. Building the query also records
 * this packet's id in a shared cache held by RongContext.
 */
package com.zalmevel.platform.xmpp.iq;

import android.text.TextUtils;

import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 查询我所有讨论组
 */
public class GetMyConversationAllIQ extends BaseIQ {
    private String searchText;
    private int pageSize;
    private int pageNumber;
    private String xmlString;
    private String createId;
    private String groupType;
    private String groupFlag;
    /**
     * startStamp and endStamp use 0 to mean no bound, and getQuery then omits createTimeStart or
     * createTimeEnd.
     */
    private long startStamp;
    private long endStamp;

    public GetMyConversationAllIQ(String searchText, int pageSize, int pageNumber) {
        super();
        setPacketID(StringUtil.getUid());
        this.searchText = searchText;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
        xmlString = getBuf();
        toXML();
    }

    public GetMyConversationAllIQ(String searchText, int pageSize, int pageNumber, String createId, String groupType, String groupFlag, long startStamp, long endStamp) {
        super();
        setPacketID(StringUtil.getUid());
        this.searchText = searchText;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
        this.createId = createId;
        this.groupType = groupType;
        this.groupFlag = groupFlag;
        this.startStamp = startStamp;
        this.endStamp = endStamp;
        xmlString = getBuf();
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

    
    @Override
    public String getQuery() {
        JSONObject json = new JSONObject();
        try {
            try {
                // Each call replaces the single GroupTitleContainsIQ entry with this packet id, so
                // the cache holds only the latest search. A failure here is printed and the JSON
                // is still built.
                ConcurrentHashMap<String, String> packetCacheMap = RongContext.getInstance().SearchMessageIQCache;
                packetCacheMap.put("GroupTitleContainsIQ", getPacketID());
            } catch (Exception e) {
                e.printStackTrace();
            }
            json.putOpt("method","getAllGroups");
            if (StringUtil.isNotEmpty(searchText)) {
                json.putOpt("groupName", searchText);
            }
            json.putOpt("pageSize",pageSize);
            json.putOpt("pageNumber",pageNumber);
            if (!TextUtils.isEmpty(groupType)) {
                json.putOpt("groupType", groupType);
            }
            if (StringUtil.isNotEmpty(createId)) {
                // The creator id is lowercased, so "AbC" is sent as "abc".
                json.putOpt("createUser", createId.toLowerCase());
            }
            if (StringUtil.isNotEmpty(groupFlag)) {
                json.putOpt("tagValue", groupFlag);
            }
            // Only non-zero stamps are sent, so 0 and 1700 send createTimeEnd alone.
            if (startStamp != 0) {
                json.putOpt("createTimeStart", startStamp);
            }
            if (endStamp != 0) {
                json.putOpt("createTimeEnd", endStamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The search text may hold XML markup characters, so the JSON is escaped for the query element.
        return json.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
