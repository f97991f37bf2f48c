package com.talrilia.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.platform.WebViewActivity;

/**
 * 保存用户点开的推送通知要执行的动作，直到应用打开到前台（解锁、登录之后）再执行。
 */
public class PushActionManager {
    /** The chat screen; it reads the conversation from the rong:// address in the intent's data. */
    static final String CONVERSATION_ACTIVITY = "weaver.fw.com.ConversationActivity";

    private static PushActionManager sInstance;

    private PushAction pushAction;
    private boolean front;

    public static synchronized PushActionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushActionManager();
        }
        return sInstance;
    }

    /** Keeps the action of the notification the user opened. */
    public synchronized void init(PushAction action) {
        this.pushAction = action;
        this.front = false;
        if (action != null) {
            RongPushClient.recordNotificationEvent(action.pushId);
        }
    }

    public synchronized PushAction getPushAction() {
        return pushAction;
    }

    /** Whether the kept action only opens the app (no conversation or page to show). */
    public synchronized boolean isCommon() {
        return pushAction != null && !PushAction.TYPE_URL.equals(pushAction.type) && TextUtils.isEmpty(pushAction.targetId);
    }

    /** Set once the app is in front, unlocked and signed in, so the action may run. */
    public synchronized void setFront(boolean front) {
        this.front = front;
    }

    public synchronized boolean isFront() {
        return front;
    }

    public synchronized void clearAction() {
        pushAction = null;
        front = false;
    }

    /**
     * Runs the kept action from the activity in front: opens the conversation (through its
     * rong://&lt;process&gt;/conversation/&lt;type&gt; address) or the url in the app's web page
     * screen; then forgets it. An action that only opens the app has nothing more to do.
     */
    public void startPushAction(Activity activity) {
        PushAction action;
        synchronized (this) {
            action = pushAction;
            pushAction = null;
        }
        if (action == null || activity == null) {
            return;
        }
        if (!PushAction.TYPE_URL.equals(action.type) && !TextUtils.isEmpty(action.targetId)) {
            String type = "1".equals(action.targetType) ? "private" : "discussion";
            Uri uri = Uri.parse("rong://" + activity.getApplicationInfo().processName).buildUpon()
                    .appendPath("conversation").appendPath(type)
                    .appendQueryParameter("targetId", action.targetId)
                    .appendQueryParameter("title", action.title == null ? "" : action.title)
                    .build();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri).setClassName(activity, CONVERSATION_ACTIVITY));
        } else if (PushAction.TYPE_URL.equals(action.type) && !TextUtils.isEmpty(action.url)) {
            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", action.url));
        }
    }
}
