package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.StringUtil;

import org.json.JSONObject;

/**
 * 设置群的加密类型（普通群 / 加密群）。
 */
public class SetEncrptyGroupIQ extends BaseIQ {

    /** The group's encryption type; its value is what the server and Discussion.getEnCrptyGroupType carry. */
    public enum GroupEncrptyType {
        UNENCRPTY_GROUP("0"),
        ENCRPTY_GROUP("2");

        private final String value;

        GroupEncrptyType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final String groupId;
    private final GroupEncrptyType type;
    private final String xmlString;

    public SetEncrptyGroupIQ(String groupId, GroupEncrptyType type) {
        super();
        setPacketID(StringUtil.getUid());
        this.groupId = groupId;
        this.type = type;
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
            json.putOpt("method", "setGroupEncrptyType");
            json.putOpt("groupId", groupId);
            json.putOpt("encrptyType", type.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
