package com.talrilia.imkit.userInfoCache;

import com.talrilia.imkit.RongContext;

import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;

/**
 * 用户信息/讨论组缓存的变化监听：把更新后的用户或讨论组发到 IM 事件总线，界面据此刷新。
 */
public class RongUserCacheListener {

    public void onUserInfoUpdated(UserInfo info) {
        if (RongContext.getInstance() != null && info != null) {
            RongContext.getInstance().getEventBus().post(info);
        }
    }

    public void onDiscussionUpdated(Discussion discussion) {
        if (RongContext.getInstance() != null && discussion != null) {
            RongContext.getInstance().getEventBus().post(discussion);
        }
    }
}
