package com.zalmevel.platform.bean;

import java.util.List;

/**
 * 群通知接口的返回：入群邀请列表
 */
public class GroupNoticeItem {

    public List<InviterBean> inviterData;
}
