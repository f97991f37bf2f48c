package com.zalmevel.platform.xmpp.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * 自定义 IQ 的基类：子类给出命名空间（getXmlns）和 query 中的内容（getQuery，一般为 JSON 串），
 * getBuf 把二者拼成 &lt;query xmlns="..."&gt;...&lt;/query&gt;，作为 getChildElementXML 发出。
 */
public abstract class BaseIQ extends IQ {

    public BaseIQ() {
        super();
    }

    /** query 元素的命名空间。 */
    public abstract String getXmlns();

    /** query 元素中的内容。 */
    public abstract String getQuery();

    /** The whole query element: getQuery() wrapped in a query element of getXmlns(). */
    public String getBuf() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"").append(getXmlns()).append("\">");
        buf.append(getQuery());
        buf.append("</query>");
        return buf.toString();
    }
}
