/*
 * Builds message-collection IQs in the msg/collect namespace: deleting collected messages, saving
 * one message, and searching saved ones. getInstance hands out one shared instance, and each
 * builder resets the packet id, json and xmlString. The instance therefore describes only the last
 * request built and must be sent before another is built. Every builder serializes the json field
 * through getQuery and wraps it in the query element. For a save, the message content is encoded,
 * passed through escapeXML and parsed, and media messages get their file as base64 before the
 * content value is copied into the request.
 */
package com.zalmevel.platform.xmpp.iq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.VoiceMessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 消息收藏
 */
public class MessageCollectIQ extends BaseIQ {
    /**
     * Child XML of the most recent builder call; it is null after a save whose message had no
     * extra.
     */
    private String xmlString;
    /**
     * The JSON object that getQuery serializes. Each builder replaces it before calling getQuery.
     */
    private JSONObject json;
    /**
     * Created lazily on the first getInstance call and reused by every later call.
     */
    private static MessageCollectIQ messageCollectIQ;

    public static MessageCollectIQ getInstance() {
    	if(MessageCollectIQ.messageCollectIQ == null) {
    		MessageCollectIQ.messageCollectIQ = new MessageCollectIQ();
    	}
    	return MessageCollectIQ.messageCollectIQ;
    }
    
    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/msg/collect";
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    /**
     * A plain new instance has no packet id or XML until one of the builders runs.
     */
    public MessageCollectIQ () { }

    private String getXmlUrl() {
        return "<query xmlns=\"" + this.getXmlns() + "\">";
    }

    /**
     * 删除收藏消息
     * @param contents
     * @return
     */
    public MessageCollectIQ deleteCollectMessages(List<MessageContent> contents) {
        json = null ;
        setPacketID(ActivityUtil.getUid());
        xmlString = getXmlUrl();
        List<String> msgIds =  new ArrayList<String>();
        // Each msg_id is read by reflection from the JSON in the content's getExtra string. A
        // content class without getExtra, or one with an empty extra, is skipped, and any failure
        // drops only that one message.
        for(MessageContent content : contents) {
            try {
                Method method = content.getClass().getMethod("getExtra");
                if(method != null ) {
                    String extra = (String) method.invoke(content);
                    if(StringUtil.isNotEmpty(extra)) {
                        JSONObject json = new JSONObject(extra);
                        String msgId = ActivityUtil.getDataFromJson(json, "msg_id");
                        msgIds.add(msgId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        json = new JSONObject();
        try {
            json.putOpt("method","deleteMsgCollect");
            // Ids are joined with commas, so "a1" and "b2" give "a1,b2". An empty list gives an
            // empty string.
            json.putOpt("msgIds", StringUtils.join(msgIds.toArray(), ","));
        } catch (Exception e) {
            e.printStackTrace();
        }
        xmlString += getQuery();
        xmlString += "</query>";
        toXML();
        return this;
    }

    /** 发送者姓名：本人发的消息取登录时的本人姓名（用户信息缓存未必有本人），他人的取用户信息缓存 */
    private static String senderName(UIMessage message, String targetId) {
        if (message.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.SEND) {
            return WeaverApplication.config.contacts.userName;
        }
        return RongUserInfoManager.getInstance().getUserInfo(targetId).getName();
    }

    /**
     * 保存消息收藏
     * @param message
     * @return
     */
    public MessageCollectIQ saveMessageCollect(UIMessage message,String discussionGroupId) {
        json = null ;
        setPacketID(ActivityUtil.getUid());
        // Built in a local and copied to the field only once a non-empty extra yields a payload.
        // Otherwise the field stays null.
        this.xmlString = null;
        String xmlString = getXmlUrl();
        MessageContent content = message.getContent();
        Class<?> clazz = content.getClass();
        // objectName is the value of the content class's MessageTag annotation. It is sent as
        // className and decides how initXmppContent reads media content.
        MessageTag messageTag = clazz.getAnnotation(MessageTag.class);
        String objectName = messageTag.value();
        try {
            Method method = content.getClass().getMethod("getExtra");
            if(method != null ) {
                String extra = (String) method.invoke(content);
                if(StringUtil.isNotEmpty(extra)) {
                    JSONObject extraJson = new JSONObject(extra);
                    String msgId = ActivityUtil.getDataFromJson(extraJson, "msg_id");
                    json = new JSONObject();
                    try {
                        json.putOpt("method","saveMsgCollect");
                        json.putOpt("msgId",msgId);
                        json.putOpt("className",objectName);
                        StringBuilder builder = new StringBuilder() ;
                        // collectSource is the localized come_from text followed by the sender's
                        // name. For an unencrypted discussion message, the group id follows in
                        // parentheses. If the name lookup fails, only the prefix is sent. One's own message
                        // names oneself (senderName).
                        builder.append(LanguageUtil.getText(WeaverApplication.application, "come_from"));
                        try {
                            if(message.isEncrptyType()) {
                                String targetId = message.getSenderUserId();
                                builder.append(senderName(message, targetId));
                            } else {
                                //不是加密的
                                if(message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                                    String targetId = message.getSenderUserId();
                                    builder.append(senderName(message, targetId)+"("+discussionGroupId+")");
                                } else {
                                    String targetId = message.getSenderUserId();
                                    builder.append(senderName(message, targetId));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // msgContent receives only the content key of initXmppContent's object.
                        // That is base64 data for location, image or voice messages, and otherwise
                        // whatever content key the encoded message carries.
                        JSONObject contentJson = initXmppContent(objectName,message);
                        json.putOpt("msgContent",ActivityUtil.getDataFromJson(contentJson, "content"));
                        json.putOpt("collectSource",builder.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached only when extra was non-empty. getQuery serializes the json field
                    // built above, even if some puts failed.
                    xmlString += getQuery();
                    xmlString += "</query>";
                    this.xmlString = xmlString;
                    toXML();
                }
            }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return this;
    }

    /**
     * 查询收藏的消息
     * @param className
     * @param msgContent
     * @param pageSize
     * @param pageNumber
     * @return
     */
    public MessageCollectIQ searchCollectMessage(String className, String msgContent, final int pageSize, final int pageNumber,
                                                 final int orderBy, final long startTime, final long endTime) {
        json = null ;
        setPacketID(ActivityUtil.getUid());
        xmlString = getXmlUrl();
        json = new JSONObject();
        try {
            if(StringUtil.isNotEmpty(className)) {
                json.putOpt("className",className);
            }
            // msgContent is always passed, but putOpt leaves it out when null. className is added
            // only when non-empty.
            json.putOpt("msgContent",msgContent);
            json.putOpt("pageSize",pageSize);
            json.putOpt("pageNumber",pageNumber);
            json.putOpt("orderBy",orderBy);
            // A zero start or end time means no bound, so that key is not sent.
            if(startTime != 0l) {
                json.putOpt("startTime",startTime);
            }
            if(endTime != 0l) {
                json.putOpt("endTime",endTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The query text is HTML-encoded before wrapping, so characters such as & and < in
        // msgContent reach the XML as entities.
        xmlString += TextUtils.htmlEncode(getQuery());
        xmlString += "</query>";
        toXML();
        return this;
    }

    /**
     * Returns the encoded message as JSON with objectName and sendTime added. For the three media
     * tags its content key is replaced by base64 of the referenced file. Any failure leaves the
     * object as far as it had got.
     */
    private JSONObject initXmppContent(String objectName,UIMessage message) {
        MessageContent content = message.getContent();
        JSONObject contentJson = initJsonObject(content);
        try {
            contentJson.putOpt("objectName", objectName);
            contentJson.putOpt("sendTime",message.getSentTime());
            if("RC:LBSMsg".equals(objectName) || "RC:ImgMsg".equals(objectName) || "RC:VcMsg".equals(objectName)) {
                try {
                    if("RC:LBSMsg".equals(objectName)) {
                        LocationMessage image = (LocationMessage) content;
                        try {
                            String imageUrl =  ActivityUtil.imageToBase64(image.getImgUri().getPath().replace("file:///", ""));
                            if(StringUtil.isNotEmpty(imageUrl)) {
                                contentJson.put("content",imageUrl);
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeResource(WeaverApplication.application.getResources(), R.drawable.rc_ic_location_item_default);
                                contentJson.put("content",ActivityUtil.bitmapToBase64(bitmap));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if("RC:ImgMsg".equals(objectName)) {
                        ImageMessage image = (ImageMessage) content;
                        // With msg_thumbnail_mode on, no image data is sent and content is an
                        // empty string. Otherwise the thumbnail file is encoded.
                        if(!Constants.msg_thumbnail_mode) {
                            contentJson.put("content",ActivityUtil.imageToBase64(image.getThumUri().getPath().replace("file:///", "")));
                        } else {
                            contentJson.put("content","");
                        }
                    } else {
                        VoiceMessage image = (VoiceMessage) content;
                        contentJson.put("content",ActivityUtil.imageToBase64(image.getUri().getPath().replace("file:///", "")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentJson;
    }

    /**
     * Turns the content.encode() bytes into JSON, decoding them with the platform default charset
     * and passing the text through escapeXML before parsing. If encoding fails or the text does
     * not parse, an empty object is returned, so the result is never null.
     */
    private JSONObject initJsonObject(MessageContent content) {
        byte[] bytes = null;
        JSONObject contentJson = null ;
        try {
            bytes = content.encode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(bytes != null) {
                String data = new String(bytes);
                contentJson = new JSONObject(escapeXML(data));
            } else
                contentJson = new JSONObject();
        } catch (Exception e) {
            e.printStackTrace();
            contentJson = new JSONObject();
        }
        return contentJson;
    }

    /**
     * Only "&#" followed by exactly three digits and ';' is kept. "&#123;" stays, while "&#65;"
     * and "&lt;" become "&amp;#65;" and "&amp;lt;". Null input returns null.
     */
    public String escapeXML(String xml) {
        if (xml == null)
            return null;
        // Escapes bare '&' as "&amp;", leaving numeric entities of the form "&#ddd;" untouched

        char[] sourceCharArray = xml.toCharArray();
        int sourceLength = sourceCharArray.length;
        StringBuilder escapedBuffer = new StringBuilder((int) (sourceLength * 1.3));
        int i = 0;
        // start marks the first source char not yet copied to the buffer. Text between ampersands
        // is copied in runs.
        int start = 0;
        for (i = 0; i < sourceLength; ++i) {
            char c = sourceCharArray[i];
            if (c == '&') {
                if (i > start)
                    escapedBuffer.append(sourceCharArray, start, i - start);
                // sourceLength > i + 5 makes sure all five following chars exist, so a trailing
                // "&#12" fails the test and is escaped.
                if (sourceLength > (i + 5) && (sourceCharArray[i + 1] == '#') && (Character.isDigit(sourceCharArray[i + 2]))
                        && (Character.isDigit(sourceCharArray[i + 3])) && (Character.isDigit(sourceCharArray[i + 4]))
                        && (sourceCharArray[i + 5] == ';')) {
                    // A kept entity is not copied now: start stays on its '&', so the next run
                    // copies it verbatim.
                    start = i;
                } else {
                    escapedBuffer.append("&amp;");
                    start = i + 1;
                }
            }
        }
        // start is still 0 only when no '&' was found, or when the only one was a kept entity at
        // index 0. Either way the output would equal the input, so the input is returned as is.
        if (start == 0)
            return xml;
        // Copies the tail after the last handled '&'.
        if (i > start)
            escapedBuffer.append(sourceCharArray, start, i - start);

        return escapedBuffer.toString();
    }

    /**
     * An instance on which no builder has run serializes as "{}", and that empty object is stored
     * in json.
     */
    @Override
    public String getQuery() {
        if(json == null) {
            json = new JSONObject();
        }
        return json.toString();
    }
}
