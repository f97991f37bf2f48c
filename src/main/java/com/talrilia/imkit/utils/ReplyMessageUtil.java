/*
 * Fetches, caches and saves the original messages that reply bubbles quote, and tints reply text
 * to suit the bubble colour. Lookups go through replyMessageCache. Its obtainValue starts an
 * asynchronous getReplyMessages request and returns null. getReplyMethod turns the XMPP response
 * into Message objects and hands them to the caller's callback or puts them straight into the
 * cache. The results are then merged into a uid-to-Message map saved under REPLY_MESSAGE_DATA,
 * which initReplyMessageData loads back into the cache. Network and storage work runs on the io
 * scheduler, and the two writers take the class lock around their reads of the saved map.
 */
package com.talrilia.imkit.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongCacheWrap;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.cache.RongCache;
import com.talrilia.imkit.model.Event;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.VoiceMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.CacheAPI;
import weaver.fw.com.util.CacheRespCallback;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ReplyMessageUtil {

    /**
     * Text colour used when ActivityUtil.isLowRGB is false for the bubble background;
     * replyTextLowColor below is used when it is true.
     */
    private static String replyTextHighColor = "#F5F5F5";
    private static String replyTextLowColor = "#656565";
    /**
     * Key under which CacheAPI keeps the map from message uid to Message; the writers and
     * initReplyMessageData all use it with the SERVER_USER_KEY cache type.
     */
    private static String REPLY_MESSAGE_DATA = "reply_message_data";



    /**
     * Shared cache of quoted messages keyed by message uid. A miss never blocks: obtainValue
     * starts a fetch and returns null, and readers learn of the result through
     * NotifyReplyMessageEvent.
     */
    public static RongCache<String, Message> replyMessageCache = new RongCacheWrap<String, Message>(RongContext.getInstance(), 1024) {

        // Ids with a fetch in flight, so repeated misses for the same id while a request is
        // pending send only one request.
        Vector<String> mRequests = new Vector<>();

        // Holds the last message fetched by any request; it is only written, in onSuccess below.
        Message message = null;

        @Override
        public Message obtainValue(final String msgId) {
            // Empty or null ids are never fetched.
            if (TextUtils.isEmpty(msgId)) {
                return null;
            }
            // The contains check and the add happen under one lock, so two threads missing on the
            // same id cannot both start a request.
            synchronized (mRequests) {
                if (mRequests.contains(msgId)) {
                    return null;
                }
                mRequests.add(msgId);
            }
            List<String> msgids = new ArrayList<>();
            msgids.add(msgId);
            // A non-null callback makes getReplyMethod leave caching to onSuccess here instead of
            // putting each message itself.
            getReplyMessages(msgids, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    mRequests.remove(msgId);
                    // The id is released before any early return so a later miss can retry. An
                    // empty list arrives when every history entry failed to parse, and nothing is
                    // cached then.
                    if (messages.isEmpty()) {
                        return;
                    }
                    // Only the first result is kept, since exactly one id was requested.
                    message = messages.get(0);
                    put(msgId, message);
                    // Posting lets views that got null from obtainValue re-read the cache and show
                    // the quoted message.
                    getContext().getEventBus().post(new Event.NotifyReplyMessageEvent(msgId, message));
                }

                @Override
                public void onError(RongIMClient.ErrorCode code) {
                    // Errors only release the id; nothing is cached, so the next miss issues a new
                    // request.
                    mRequests.remove(msgId);
                }
            });
            // Always null, even for an id already being fetched; callers must wait for the event.
            return null;
        }
    };

    /**
     * Requests the messages with the given ids over XMPP and converts each entry of the response's
     * history array into a Message. When callback is non-null it receives the results; otherwise
     * each message is put into replyMessageCache. In both cases the list is saved with
     * putReplyMessageDatas and the emitter completed. Failures call callback.onError with
     * NOT_FOLLOWED and signal the emitter with an error.
     */
    private static void getReplyMethod(List<String> msgids, final RongIMClient.ResultCallback<List<Message>> callback, final ObservableEmitter<? super Message> subscriber){
        XmppClient.getInstance().getReplyMessage(msgids, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String s, Object o) {
                // The response object is cast to JSONObject and its history field parsed as a JSON
                // array string; a cast or parse failure lands in the outer catch.
                String historyjsonArray = MessageUtils.getDataFromJson((JSONObject) o, "history");
                List<Message> messages = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(historyjsonArray);
                    if (jsonArray.length() > 0) {
                        // Both values are read once per response; ryudid is appended to every
                        // sender id, and currentUserId decides message direction.
                        String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid","");
                        String currentUserId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId","");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // opBody is itself a JSON string holding the content, its
                                // objectName type and an extra JSON string that carries msg_id.
                                String opBody = MessageUtils.getDataFromJson(object, "opBody");
                                JSONObject content_data = new JSONObject(opBody);
                                int style = 0;
                                String sendTime = MessageUtils.getDataFromJson(object, "sendTime");
                                String extra = MessageUtils.getDataFromJson(content_data, "extra");
                                String messageType = MessageUtils.getDataFromJson(content_data, "objectName");
                                String fromUserId = MessageUtils.getDataFromJson(object, "fromUserId");
                                String conversationType = MessageUtils.getDataFromJson(object, "targetId");

                                // msg_id from extra becomes the message uid; it stays null when
                                // extra is empty.
                                String msgId = null;
                                if (StringUtil.isNotEmpty(extra)) {
                                    JSONObject msgid_json = new JSONObject(extra);
                                    msgId = MessageUtils.getDataFromJson(msgid_json, "msg_id");
                                }

                                // Withdrawn messages become plain information notices: their text
                                // is the localised reply_withdraw string and their extra is built
                                // from the msg_id. style 1 marks them for that rewrite after
                                // rendering.
                                if (messageType.startsWith("RC:InfoNtf:withdraw:")) {
                                    messageType = "RC:InfoNtf";
                                    extra = ActivityUtil.setJsonStr(msgId);
                                    style = 1;
                                }

                                Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(1);
                                Message message = new Message();
                                // The content is decoded from opBody's bytes for the given type.
                                // Withdrawn entries are then cast to
                                // InformationNotificationMessage, so RC:InfoNtf must render as
                                // that class.
                                MessageContent messageContent = NativeClient.getNativeInstance().renderMessageContent(messageType, opBody.getBytes(), message);
                                if(style == 1){
                                    ((InformationNotificationMessage)messageContent).setExtra(extra);
                                    ((InformationNotificationMessage)messageContent).setMessage(LanguageUtil.getText(WeaverApplication.application,"reply_withdraw"));
                                    message.setContent(messageContent);
                                }else{
                                    message.setContent(messageContent);
                                }

                                // Ids carry a '|' suffix. With currentUserId "u1|abc", fromUserId
                                // "u1" yields SEND and "u10" yields RECEIVE, because the separator
                                // stops a bare prefix match.
                                if (currentUserId.startsWith(fromUserId + "|")) {
                                    message.setMessageDirection(Message.MessageDirection.SEND);
                                    message.setSentStatus(Message.SentStatus.SENT);
                                } else {
                                    message.setMessageDirection(Message.MessageDirection.RECEIVE);
                                    message.setSentStatus(Message.SentStatus.RECEIVED);
                                }

                                message.setObjectName(messageType);
                                // The response's targetId field serves both as the target id and
                                // as the input to the conversation type lookup.
                                message.setTargetId(conversationType);
                                message.setSenderUserId(fromUserId + "|" + ryudid);
                                // A missing or non-numeric sendTime becomes 0.
                                message.setSentTime(NumberUtils.toLong(sendTime));
                                message.setConversationType(MessageUtils.getConversationTypeById(conversationType));
                                message.setReceivedStatus(receivedStatus);
                                message.setUId(msgId);
                                messages.add(message);
                                // With no callback this is the only place results reach the cache.
                                if (callback == null) {
                                    replyMessageCache.put(msgId, message);
                                }
                            } catch (Exception e) {
                                // A bad entry is logged and skipped; the remaining entries are
                                // still processed.
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(messages);
                        }
                        // Saving runs for both the callback and the cache path, so
                        // initReplyMessageData can restore these entries later.
                        putReplyMessageDatas(messages);
                        subscriber.onComplete();
                    } else {
                        // An empty history yields a single notice with the localised reply_delete
                        // text and an empty JSON extra, keyed by the first requested id. An empty
                        // msgids list throws here and takes the error path.
                        InformationNotificationMessage messageContent = new InformationNotificationMessage(LanguageUtil.getText(WeaverApplication.application,"reply_delete"));
                        messageContent.setExtra(new JSONObject().toString());
                        Message message = new Message();
                        message.setContent(messageContent);
                        message.setUId(msgids.get(0));
                        message.setObjectName("RC:InfoNtf");
                        messages.add(message);

                        if (callback != null) {
                            callback.onSuccess(messages);
                        }
                        putReplyMessageDatas(messages);
                        subscriber.onComplete();
                    }

                } catch (Exception e) {
                    // Any failure outside a single entry reports NOT_FOLLOWED to the callback; the
                    // emitter is signalled only if it is still subscribed.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(RongIMClient.ErrorCode.NOT_FOLLOWED);
                    }
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(e);
                    }
                }

            }

            @Override
            public void onFailed(String s, Object o) {
                if (callback != null) {
                    callback.onError(RongIMClient.ErrorCode.NOT_FOLLOWED);
                }
                // Unlike the catch above, this signals the emitter without checking isDisposed.
                subscriber.onError(new Throwable("请求失败"));
            }
        });
    }
    /**
     * Starts the request on the io scheduler and returns at once. The observer ignores every
     * signal and the emitter never emits items. Results therefore arrive only through callback or,
     * when callback is null, through replyMessageCache and the saved map.
     */
    public static void getReplyMessages(final List<String>msgids,final RongIMClient.ResultCallback<List<Message>> callback) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> subscriber) throws Exception {
                getReplyMethod(msgids,callback,subscriber);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets every given TextView to the low or high reply text colour, depending on how
     * ActivityUtil.isLowRGB judges the bubble background. When headbgcolor is empty, RECEIVE
     * bubbles assume "#ffffff" and every other direction assumes "#a1d3ff". Any exception is
     * printed and swallowed, so views coloured before it keep their new colour and the rest stay
     * unchanged.
     */
    public static void setReplyTextViewColor(Message.MessageDirection messageDirection, String headbgcolor, TextView... textViews) {
        try {
            if (StringUtil.isEmpty(headbgcolor)) {
                if (messageDirection == Message.MessageDirection.RECEIVE) {
                    headbgcolor = "#ffffff";
                } else {
                    headbgcolor = "#a1d3ff";
                }
            }
            //低rgb背景时的字体颜色
            if (ActivityUtil.isLowRGB(headbgcolor)) {
                for(int i = 0;i<textViews.length;i++){
                    textViews[i].setTextColor(Color.parseColor(replyTextLowColor));
                }
            } else {
                for(int i = 0;i<textViews.length;i++){
                    textViews[i].setTextColor(Color.parseColor(replyTextHighColor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same background choice as setReplyTextViewColor, for a name view and a content view. It also
     * sets the content's link colour: the sdl_message_text_light resource on low backgrounds,
     * otherwise the high text colour.
     */
    public static void setReplyTextViewColorAndLinkColor(Message.MessageDirection messageDirection, String headbgcolor, TextView replyName, TextView replyContentTv) {
        try {
            if (StringUtil.isEmpty(headbgcolor)) {
                if (messageDirection == Message.MessageDirection.RECEIVE) {
                    headbgcolor = "#ffffff";
                } else {
                    headbgcolor = "#a1d3ff";
                }
            }
            //低rgb背景时的字体颜色
            if (ActivityUtil.isLowRGB(headbgcolor)) {
                replyName.setTextColor(Color.parseColor(replyTextLowColor));
                replyContentTv.setTextColor(Color.parseColor(replyTextLowColor));
                replyContentTv.setLinkTextColor(ColorUtils.getColor(R.color.sdl_message_text_light));
            } else {
                replyName.setTextColor(Color.parseColor(replyTextHighColor));
                replyContentTv.setTextColor(Color.parseColor(replyTextHighColor));
                replyContentTv.setLinkTextColor(Color.parseColor(replyTextHighColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches and saves a message as the quote for msgid. A voice message is first copied into a
     * new VoiceMessage and Message, so the stored entry is a separate object from the one passed
     * in. Other content types are stored as the given instance.
     */
    public static void putReplyMessageToCacheAndData(String msgid,Message message){
        MessageContent content = message.getContent();
        if(content instanceof  VoiceMessage){
            //语音消息复制一份新的消息后再缓存
            VoiceMessage sourceContent = (VoiceMessage) content;
            // Only the URI and duration go into the new voice content; the Message fields below
            // are then copied one by one.
            VoiceMessage voiceMessage = VoiceMessage.obtain(sourceContent.getUri(), sourceContent.getDuration());
            Message message1 = Message.obtain(message.getTargetId(), message.getConversationType(), voiceMessage);
            message1.setMessageId(message.getMessageId());
            message1.setMessageDirection(message.getMessageDirection());
            message1.setSenderUserId(message.getSenderUserId());
            message1.setReceivedStatus(message.getReceivedStatus());
            message1.setSentStatus(message.getSentStatus());
            message1.setReceivedTime(message.getReceivedTime());
            message1.setSentTime(message.getSentTime());
            message1.setObjectName(message.getObjectName());
            message1.setUId(message.getUId());
            message1.setExtra(message.getExtra());

            // The copy, not the original, goes into both the cache and the saved map.
            replyMessageCache.put(msgid,message1);
            putReplyMessageData(msgid,message1);
        }else{
            replyMessageCache.put(msgid,message);
            putReplyMessageData(msgid,message);
        }

    }


    /**
     * Adds one uid-to-Message entry to the map saved under REPLY_MESSAGE_DATA on the io scheduler:
     * it reads the current map, adds the entry and saves it back. The Single always succeeds and
     * its result is ignored, so callers get no signal of completion or failure.
     */
    public static void putReplyMessageData(final String uuid, final Message message) {
        Single
                .create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@androidx.annotation.NonNull final SingleEmitter<Boolean> singleEmitter) throws Exception {
                        try {
                            // The class lock serialises the getMaps calls of this method and
                            // putReplyMessageDatas.
                            synchronized (ReplyMessageUtil.class) {
                            CacheAPI.getMaps(CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA, new CacheRespCallback<HashMap<String,Message>>(WeaverApplication.application) {
                                @Override
                                public void onResponse(HashMap<String,Message> stringConversationMap) {
                                    // A null map is replaced by a new one that will hold just this
                                    // entry.
                                    if (stringConversationMap == null) {
                                        stringConversationMap = new HashMap<>();
                                    }
                                    stringConversationMap.put(uuid,message);
                                    CacheAPI.save(stringConversationMap, CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA);
                                    singleEmitter.onSuccess(true);
                                }
                                @Override
                                public void onError(String msg) {
                                    // If reading fails, a map holding only this entry is saved.
                                    HashMap<String,Message>stringConversationMap = new HashMap<>();
                                    stringConversationMap.put(uuid,message);
                                    CacheAPI.save(stringConversationMap, CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA);
                                    singleEmitter.onSuccess(true);
                                }
                            });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Exceptions are logged and still complete the Single with true.
                            singleEmitter.onSuccess(true);
                        }
                    } })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean bool) throws Exception {

                    }
                });
    }

    /**
     * Batch form of putReplyMessageData. It merges every message with a non-empty uid into the
     * saved map, later messages overwriting earlier ones with the same uid; messages without a uid
     * are skipped.
     */
    public static void putReplyMessageDatas(final List<Message>messages) {
        Single
                .create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@androidx.annotation.NonNull final SingleEmitter<Boolean> singleEmitter) throws Exception {
                        try {
                            synchronized (ReplyMessageUtil.class) {
                            CacheAPI.getMaps(CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA, new CacheRespCallback<HashMap<String,Message>>(WeaverApplication.application) {
                                @Override
                                public void onResponse(HashMap<String,Message> stringConversationMap) {
                                    if (stringConversationMap == null) {
                                        stringConversationMap = new HashMap<>();
                                    }
                                    for(Message message : messages){
                                        String msgid = message.getUId();
                                        if(StringUtil.isNotEmpty(msgid)){
                                            stringConversationMap.put(msgid,message);
                                        }
                                    }
                                    CacheAPI.save(stringConversationMap, CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA);
                                    singleEmitter.onSuccess(true);
                                }
                                @Override
                                public void onError(String msg) {
                                    // On a read error the saved map is rebuilt from this batch
                                    // alone.
                                    HashMap<String,Message>stringConversationMap = new HashMap<>();
                                    for(Message message : messages){
                                        String msgid = message.getUId();
                                        if(StringUtil.isNotEmpty(msgid)){
                                            stringConversationMap.put(msgid,message);
                                        }
                                    }
                                    CacheAPI.save(stringConversationMap, CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA);
                                    singleEmitter.onSuccess(true);
                                }
                            });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            singleEmitter.onSuccess(true);
                        }
                    } })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean bool) throws Exception {

                    }
                });
    }

    /**
     * Loads the saved uid-to-Message map into replyMessageCache on the io scheduler, so later
     * cache reads find those entries. It does not take the class lock. A null map or a read error
     * leaves the cache as it was, and the Single always succeeds.
     */
    public static void initReplyMessageData(Activity activity){
        Single
                .create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@androidx.annotation.NonNull final SingleEmitter<Boolean> singleEmitter) throws Exception {
                        try {
                            CacheAPI.getMaps(CacheAPI.CacheType.SERVER_USER_KEY, REPLY_MESSAGE_DATA, new CacheRespCallback<HashMap<String,Message>>(WeaverApplication.application) {
                                @Override
                                public void onResponse(HashMap<String,Message> stringConversationMap) {

                                    if (stringConversationMap != null) {
                                        for(Map.Entry<String, Message>entry : stringConversationMap.entrySet()){
                                            String key = entry.getKey();
                                            Message value = entry.getValue();
                                            replyMessageCache.put(key,value);
                                        }
                                    }
                                    singleEmitter.onSuccess(true);
                                }
                                @Override
                                public void onError(String msg) {
                                    singleEmitter.onSuccess(true);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            singleEmitter.onSuccess(true);
                        }
                    } })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean bool) throws Exception {

                    }
                });
    }
}
