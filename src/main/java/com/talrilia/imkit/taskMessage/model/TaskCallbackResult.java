package com.talrilia.imkit.taskMessage.model;

/**
 * 创建任务的结果：是否成功、服务器给出的任务 id 与提示。
 */
public class TaskCallbackResult {
    public boolean success;
    public String taskId;
    public String message;

    public TaskCallbackResult(boolean success, String taskId, String message) {
        this.success = success;
        this.taskId = taskId;
        this.message = message;
    }
}
