/*
 * Holds client configuration as public fields, mostly switches and strings that callers read
 * directly. Each field either has an explicit default or takes Java's default of null, false or 0,
 * so a value that is never set reads as off or absent. The Contacts and MineInfo sub-objects start
 * non-null, while the share list and the watermark data start null. Java serialization of the
 * whole object requires every nested field type to be serializable too.
 */
package weaver.fw.com.bean;

import com.zalmevel.platform.bean.Watermark;

import java.io.Serializable;
import java.util.ArrayList;

public class Config implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after fields are added.
	 * Changing it makes those forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1922800662398783671L;
	public String cid;
	public String sysid;
	public String sysurl;
	public String set_cookie_domain;
	public String sync_url;
	public String sync_cycle;
	/**
	 * Starts as the string "2", not null.
	 */
	public String opentype = "2";
	/**
	 * Empty-string defaults let callers compare or concatenate without a null check, unlike
	 * uninitialized strings such as cid.
	 */
	public String quick_login_appid = "";
	public String quick_login_appkey = "";
	/**
	 * Created eagerly, so contacts is non-null on every newly built Config.
	 */
	public Contacts contacts = new Contacts();
	public String file_assistant;
	public String sys_outer_url;
	/**
	 * Has no initializer, so it stays null until assigned, and readers must check it before
	 * iterating.
	 */
	public ArrayList<AppShareInfo> app_share_list;
	public String msg_file_allow_exts;
	public String throughsetting;
	public String usercard_url;// 动态更新 个人名片地址
	public String usercard_local;// 动态更新 个人名片地址

	public String custom_retrieve_page;// 忘记密码
	public String msg_token;// 在线状态

	/**
	 * Booleans without an initializer, like this one, start false.
	 */
	public boolean app_gesture_default;
	public boolean address_auto_search;// 是否自动模糊搜索地址
	public boolean isRandomKeyBoard = false;// 是否启用随机键盘
	public boolean hide_chat_nav_phone_btn;// 是否隐藏会话导航上的电话按钮
	public boolean app_call_dial_disable;// 是否禁止App拨打电话
	public boolean app_call_btn_mode_open;// 是否开启App拨打电话快捷方式
	public boolean show_sub_when_search;// 搜索时是否显示下级
	public boolean hide_about_privacy;// 关于页面是否隐藏隐私权声明
	public boolean useOldUseAgent;// 是否使用旧UA
	public boolean android_hide_external_open;// 是否禁止Android聊天文件浏览器 打开
	public boolean enable_upload_cloud = false;// 是否启用上传到云
	public boolean block_voip_video;// 是否屏蔽视频通话
	public String app_msg_toolbar;
	public boolean android_default_inner_open;// 是否默认启动APP内部打开，不展示打开方式选择弹窗
	public boolean android_file_sav_one_day;//聊天文件保存一天
	public boolean show_wechat_fileshare;

	public boolean openOfdByFuxin;// 是否使用扶信打开OFD文件
	public boolean openOfdByPersonWps;
	public boolean openOfdByShuKe;// 是否使用数科打开OFD文件
	public boolean chooseImage_onlyone;//选择图片只能是一张
	/**
	 * A string rather than a boolean, so the "1"/"0" values are compared as text, and null means
	 * unset.
	 */
	public String openWShare;// 是否开启文档分享; 1 开启 0关闭
	public boolean android_SSLcertificates;// 是否验证安全证书
	public boolean can_open_scheme;//是否开启外部url scheme
	public boolean create_wx_group;// 是否启用创建讨论组按钮
	public boolean isShowWaterMark =false;//app端接收到的数据水印开关
	/**
	 * Can be null whatever isShowWaterMark holds, because neither field sets the other.
	 */
	public Watermark watermarkData; //app端接收到的数据水印
	public boolean chooseimage_watermark_latitude;//是否添加经纬度坐标
	public boolean and_force_update;
	public String wellsign_bigFile_length;//签章文件大小
	public boolean client_PrivateChat_HiddenName;//私聊  是否隐藏对方名字
	public boolean popout;//是否启动长按弹框
	public boolean show_top_sub_and_dept;//是否同时显示部门或下级
	public boolean app_url_preload;//是否启动消息发送链接预加载
	public String androidCustomUserAgent; //追加Android端UA
	public boolean enable_autogiration;//流程转办
	public String amap_api_key_dynamic;//使用动态的key
	public String proxyControl;//是否开启利用代理设置进行安全控制
	public boolean enable_transfer_task;// 是否允许任务转交
	/**
	 * 600000 ms is 600 seconds, which is ten minutes.
	 */
	public long wakeup_update_tasklist_time = 600000L;// 检测间隔时间,单位毫秒
	public boolean enable;
	public String iappSignIP;// iapp自动登陆
	public boolean showLogoutInMyFragment;// 是否在个人界面显示注销按钮
	public boolean enable_hw_scan_default = false; //华为扫码默认使用系统扫描器扫码
	/**
	 * One of the few switches that default to true. face_biopsy and most contact-page toggles
	 * below are the others.
	 */
	public boolean hasWithDraw = true;

	public boolean enable_external_share_list = false;// 是否启用外分享列表
	public boolean isUseKuangShi = false;// 是否启用旷视
	public boolean face_random = false;
	public boolean face_biopsy = true;
	public boolean isUseTecentFingerPrint = false;// 是否启用腾讯指纹
	public boolean isUseSystemFingerPrint = false;// 是否启用系统指纹
	public boolean isShowFingerLayout = false;//是否显示指纹切换布局
	public boolean record_may_virtual_android = false;// 设置界面的“能拍摄出含多张人脸的虚假视频”
	public boolean msg_group_atall = false;// 讨论组是否禁用所有人
	public boolean msg_dont_disturb = false;// 消息免打扰
	public boolean forbid_virtual = false;// 设置界面的“禁止人脸活体检测点击模拟或切屏”
	public boolean jsapiMoreLocation = false;// JsApi的位置信息中是否需要更多位置信息，如国家、省、市、区、POI等
	public boolean open_private_conversation_permission = false;// 是否拥有权限开启私聊
	public String app_chat_report_link = "";// 聊天页面举报链接
	public boolean msg_no_copy = false;// 是否禁止复制消息
	public boolean show_remove_ntf_ordinary = false;// 长按非[第一条系统消息]是否显示删除按钮
	public boolean shieldSavePic = false;// 是否禁止保存图片
	public boolean authenticatorCertType = false;// 客户端在选择本地证书后，用来判断是哪种证书
	public boolean isShowNotificationSetting = false;// 是否显示通知设置
	public boolean network_switch_detection = false;// 是否支持切换网络检测

	public boolean msg_auto_search;// 是否自动模糊搜索消息
	public boolean msg_list_group;// 消息界面人员界面是否进行分组
	public boolean msgSerachPermissControl = false;

	public boolean is_app_force_Jpush = false;// 是否强制走极光推送
	public String baiduMapKey = "";// 百度地图key

	public boolean enable_update_password;// 是否允许用户修改密码
	public boolean enable_update_baseinfo;// 是否允许用户修改基本信息

	public boolean enable_sync = false;// 是否启用同步
	public boolean personCard_openFollow = false;// 个人名片是否显示关注

	public boolean face_pos_yaw = false;// 是否是大角度登录
	public boolean hide_about_logo = false;// 是否隐藏关于页面logo

	public String webVCardUrl = "";//网页个人名片链接

	public boolean enable_login_captcha =false;// 是否启用登录页面验证码
	public boolean enAbleAuthEncrpty= false;// 单点登录参数的加密
	public boolean enAbleQYSAuthEncrpty = false;  // 参数的加密
	public boolean enable_sms_captcha =false;// 是否启用短信验证码
	public boolean enable_register_captcha =false;// 是否启用注册页面验证码

	public boolean face_awake = false;// 人脸唤醒开关
	public boolean face_hasset = false;// 是否设置过
	public boolean android_face_biopsy = false;

	public boolean enable_multiLanguage = false;// 多语言
	public boolean and_safe_tips =false;

	public boolean enable_register = false;// 是否启用注册功能
	public boolean enable_retrieve =false;// 是否启用找回密码功能
	/**
	 * An int limit of 16 unless reassigned.
	 */
	public int video_count_limit =16;// 视频录制限制

	public boolean enable_msg =false;// 是否启用消息模块开关

	//通讯录适配相关配置
	public boolean enable_org = true;// 是否启用组织架构页面
	/**
	 * These contact-page toggles default to true, so the pages show unless switched off.
	 * enable_my_branch is the exception and starts false.
	 */
	public boolean enable_my_dept = true;// 是否启用我的部门页面
	public boolean enable_my_sub = true;// 是否启用我的下属页面
	public boolean enable_comm_group = true;// 是否启用通信分组页面
	public boolean enable_comm_contacts = true;// 是否启用联系人页面

	public boolean enable_my_branch = false;// 是否启用我的分组页面
	public boolean enable_my_group = true;// 是否启用我的通讯录页面
	public boolean enable_my_attend = true;// 是否启用关注页面
	public boolean enable_mobile_contacts = true;// 是否启用手机联系人页面
	/**
	 * Like contacts, created eagerly so it is never null on a new Config.
	 */
	public MineInfo mineInfo = new MineInfo();// 我的页面配置元数据
	public boolean phone_black_list = false;// 手机通话黑名单
	public boolean app_force_security = false;
	/**
	 * 10 unless reassigned.
	 */
	public int resend_max_count = 10;

	public boolean update_check_android = false;//检测版本信息
	public boolean and_no_screenshot = false;//禁止截屏
	public boolean and_root_check = false;//root检测
	public boolean and_pre_update = false;
	public boolean and_app_gray = false;// 是否支持灰度下载
}
