package com.zalmevel.platform.util;

import java.util.HashMap;
import java.util.Map;

/*
 * Values of the server's message and document settings, kept for the whole process. The feature
 * switches start enabled and the limits at their defaults until the server's settings replace them.
 */
public class Constants {

    /** 标题栏顶部位置（WelcomeActivity 测得） */
    public static int TopBarHeight = 0;

    // ---- 消息功能开关 ----
    public static boolean private_chat = true;
    public static boolean create_chat = true;
    public static boolean create_group = true;
    public static boolean ding_chat = true;
    public static boolean group_share = true;
    public static boolean group_tag = true;
    public static boolean group_chat_disabled = false;
    public static boolean clear_msg = true;
    public static boolean del_msg = true;
    public static boolean msg_favorite = true;
    public static boolean can_unite_forward = true;
    public static boolean online_state = false;
    public static boolean read_state = false;
    public static boolean msg_thumbnail_mode = false;
    public static boolean client_log_report_flag = false;
    public static boolean pushShouldShowInPushBar = false;

    /** 群人数上限（字符串，非数字时按500） */
    public static String group_limit = "500";
    /** 群管理里可选的默认人数上限 */
    public static int group_limit_deafault = 500;
    /** 撤回时限（秒） */
    public static String revoke_limit = "120";

    // ---- 红包 ----
    public static String enableRedPacket;
    public static String redPacketToken;

    // ---- 文档（WPS / iAppOffice / PDF 签章） ----
    /** 0、1 只读打开，2 可编辑 */
    public static String officeEditMode = "0";
    /** 1 修订模式 */
    public static String editModeIsRevision = "0";
    public static String docProtectedPassword = "";
    public static String wps_secret = "";
    public static String iappCopyRight = "";
    /** 空、0、2 用 WPS 打开，1 用 iAppPDF */
    public static String and_pdf_sign_type = "0";
    public static String and_pdf_secret = "";
    public static String wellSignKey = "";
    public static String workCode = "";

    /** 暂存的键值（ActivityUtil.getMap） */
    public static Map<String, String> ryMap = new HashMap<>();

    /**
     * 在线状态
     */
    public static class onlineStatusType {
        public static final int OFFLINE = 0;
        public static final int PC_ONLINE = 1;
        public static final int MOBILE_ONLINE = 2;
        public static final int AWAY = 3;
        public static final int BUSY = 4;
    }
}
