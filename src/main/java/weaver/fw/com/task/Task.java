package weaver.fw.com.task;

import java.io.Serializable;

/**
 * 服务器下发的后台任务（TaskInfoUtil.getSingleTask 由 JSON 解析）：上报活跃、上传位置等，
 * 按周期（task_cycle 分钟，0 为只执行一次）或在登录、重新登录、收消息、打开链接时执行
 */
public class Task implements Serializable {
	private static final long serialVersionUID = -8790532407791520612L;
	private String task_id;
	/** 1 上报活跃，2 上传位置，5 上传考勤 */
	private int task_type;
	private int task_cycle;
	/** 执行时段类型：见 TaskInfoUtil.isAcceptSendMessage */
	private int task_time_type;
	private String task_starttime;
	private String task_endtime;
	private int enable_login;
	private int enable_relogin;
	private int enable_sendmsg;
	private int enable_openlink;
	/** 定位：1 高德，2 谷歌 */
	private int location_map_type;
	/** 触发来源，由调用方设置 */
	private transient int report_type;
	private transient String timeSetting;
	/** 当前时段的附加参数，随上报发送 */
	private transient Object otherParam;

	public String getTask_id() {
		return task_id;
	}

	public int getTask_type() {
		return task_type;
	}

	public int getTask_cycle() {
		return task_cycle;
	}

	public int getTask_time_type() {
		return task_time_type;
	}

	public String getTask_starttime() {
		return task_starttime;
	}

	public String getTask_endtime() {
		return task_endtime;
	}

	public int getEnable_login() {
		return enable_login;
	}

	public int getEnable_relogin() {
		return enable_relogin;
	}

	public int getEnable_sendmsg() {
		return enable_sendmsg;
	}

	public int getEnable_openlink() {
		return enable_openlink;
	}

	public int getLocation_map_type() {
		return location_map_type;
	}

	public int getReport_type() {
		return report_type;
	}

	public void setReport_type(int report_type) {
		this.report_type = report_type;
	}

	public String getTimeSetting() {
		return timeSetting;
	}

	public void setTimeSetting(String timeSetting) {
		this.timeSetting = timeSetting;
	}

	public Object getOtherParam() {
		return otherParam;
	}

	public void setOtherParam(Object otherParam) {
		this.otherParam = otherParam;
	}
}
