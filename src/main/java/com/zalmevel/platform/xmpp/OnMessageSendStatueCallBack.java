package com.zalmevel.platform.xmpp;

/**
 * 消息/IQ 发送结果回调：id 为请求包的 packetId，data 为服务器返回的数据或失败原因。
 */
public interface OnMessageSendStatueCallBack {
    void onScuccess(String id, Object data);

    void onFailed(String id, Object data);
}
