/*
 * Holds one user's profile, login and work-status fields for Java serialization, mostly as strings
 * that start null.
 */
package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * 联系人
 */
public class Contacts implements Serializable {
	private static final long serialVersionUID = -999434792808175025L;
	public String userId;// 用户ID
	public String loginId;// 用户登录ID
	public String userName;// 用户姓名
	public String server;// 服务器
	public String avatar;
	public String password;
	public String mobile;
	public String nickName;
	public String email;
	public String gender;
	public String birthday;
	public String enable_redpacket; // 是否启用发送红包

	public String operationLogId;
	/**
	 * An int, so it is 0 until set.
	 */
	public int psStatue;//存储密码状态

	public String work_status_text;// 工作状态内容
	public String work_status_icon;// 工作状态图标
	/**
	 * The only field with a default, so a new instance starts editable.
	 */
	public String work_status_edit = "1";// 工作状态是否可修改 1 允许 0不允许
}
