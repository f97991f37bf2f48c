package com.talrilia.imkit.taskMessage.model;

/**
 * 由消息创建任务的参数：所在会话、任务名称、负责人。
 */
public class CreateTaskParam {
    public String targetId;
    public String taskName;
    public String leaderId;

    public static CreateTaskParam buildParam(String targetId, String taskName, String leaderId) {
        CreateTaskParam p = new CreateTaskParam();
        p.targetId = targetId;
        p.taskName = taskName;
        p.leaderId = leaderId;
        return p;
    }
}
