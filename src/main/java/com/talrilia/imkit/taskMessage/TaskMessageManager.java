package com.talrilia.imkit.taskMessage;

import android.content.Context;
import android.text.TextUtils;

import com.talrilia.imkit.model.UIMessage;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.talrilia.imkit.taskMessage.model.CreateTaskParam;
import com.talrilia.imkit.taskMessage.model.TaskCallbackResult;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.TextMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;

/**
 * 由聊天消息创建任务（长按文字消息 → 任务）：只有文字消息可以建任务，任务名取消息文字；
 * 选定负责人后请求公司服务器创建任务，成功后在会话里插入一条提示。
 */
public class TaskMessageManager {
    /** The longest task name taken from a message. */
    static final int MAX_NAME = 100;
    /** The company server's interface that creates a task (under the /emp address). */
    static final String CREATE_PATH = "/api/task/client/create";

    /** Whether a task can be made from the message: a text message with some text. */
    public static boolean fileterTask(UIMessage message) {
        return message != null && message.getContent() instanceof TextMessage
                && !TextUtils.isEmpty(((TextMessage) message.getContent()).getContent())
                && !TextUtils.isEmpty(((TextMessage) message.getContent()).getContent().trim());
    }

    /** The task name a message gives: its trimmed text, at most MAX_NAME characters. */
    public static String fileterTaskName(UIMessage message) {
        if (!fileterTask(message)) {
            return "";
        }
        String text = ((TextMessage) message.getContent()).getContent().trim();
        return text.length() > MAX_NAME ? text.substring(0, MAX_NAME) : text;
    }

    /** Asks the company server to create the task; the result comes on the main thread. */
    public static Observable<TaskCallbackResult> createTaskForMessage(Context context, final CreateTaskParam param) {
        return Observable.fromCallable(new Callable<TaskCallbackResult>() {
            @Override
            public TaskCallbackResult call() {
                return post(param);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    static TaskCallbackResult post(CreateTaskParam param) {
        try {
            JSONObject body = new JSONObject();
            body.put("targetId", param.targetId);
            body.put("name", param.taskName);
            body.put("leader", param.leaderId);
            // the app's HTTP client: it carries the login's access_token, which the server asks for
            JSONObject json = OkHttpHelper.getInstance(WeaverApplication.application)
                    .postJsonObjectAndGetJson(WeaverApplication.application.getServerAddress() + CREATE_PATH, body);
            boolean ok = "0".equals(json.optString("errcode"));
            return new TaskCallbackResult(ok, json.optString("taskid", null), json.optString("errmsg", null));
        } catch (Exception e) {
            return new TaskCallbackResult(false, null, e.getMessage());
        }
    }

    /** After a successful creation, puts a notice of the new task into the conversation. */
    public static void sendTaskMessageAfterCreate(TaskCallbackResult result, String taskName, Conversation.ConversationType type,
                                                  String targetId, String leaderId) {
        if (result == null || !result.success) {
            return;
        }
        InformationNotificationMessage notice = InformationNotificationMessage.obtain("[" + taskName + "]");
        try {
            notice.setExtra(new JSONObject().put("notiType", "noti_task").put("taskid", result.taskId).put("leader", leaderId).toString());
        } catch (Exception e) {
            notice.setExtra(null);
        }
        RongIMClient.getInstance().insertMessage(type, targetId, RongIMClient.getInstance().getCurrentUserId(), notice);
    }
}
