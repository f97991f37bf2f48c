// Stand-in for io.rong.imlib.model.CollectMessageBean of this app's customised IMLib (not served; no
// stock counterpart): one favourited (collected) message as the favourites list holds it.
package io.rong.imlib.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CollectMessageBean implements Serializable, MultiItemEntity {
    private String collectSource;
    private String collectTime;
    private String fromUserId;
    private int itemType;
    private MessageContent message;
    private String receiverids;
    private String secretGroupType;
    private String sendTime;
    private String targetId;

    public CollectMessageBean() {
    }

    public String getCollectSource() { return collectSource; }
    public void setCollectSource(String collectSource) { this.collectSource = collectSource; }
    public String getCollectTime() { return collectTime; }
    public void setCollectTime(String collectTime) { this.collectTime = collectTime; }
    public String getFromUserId() { return fromUserId; }
    public void setFromUserId(String fromUserId) { this.fromUserId = fromUserId; }
    @Override
    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public MessageContent getMessage() { return message; }
    public void setMessage(MessageContent message) { this.message = message; }
    public String getReceiverids() { return receiverids; }
    public void setReceiverids(String receiverids) { this.receiverids = receiverids; }
    public String getSecretGroupType() { return secretGroupType; }
    public void setSecretGroupType(String secretGroupType) { this.secretGroupType = secretGroupType; }
    public String getSendTime() { return sendTime; }
    public void setSendTime(String sendTime) { this.sendTime = sendTime; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
}
