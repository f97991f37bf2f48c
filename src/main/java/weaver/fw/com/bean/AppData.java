package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * 工作台上的一个应用
 */
public class AppData implements Serializable {
	private static final long serialVersionUID = 3317419160364733716L;
	public String id;
	public String agentid;
	public String corpid;
	public String agentName;
	public String englishName;
	public String description;
	/** 图标 */
	public String logo;
	public String agentType;
	public String homeUrl;
	public String homeUrlPc;
	public String home_type;
	public String manageUrl;
	/** 安卓应用包名与下载地址（原生应用） */
	public String andPkgname;
	public String andDownloadurl;
	public String element_id;
	public String element_type;
	public String element_set1;
	public String element_set2;
	public String showorder;
	public String appAuth;
	public String appGopage;
	public String reportLocationFlag;
	/** 未读数的地址与显示方式 */
	public String count_url;
	public String count_show_type;
	public int count;
	public int unread;
	public String offlineAppData;
}
