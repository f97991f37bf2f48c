package weaver.fw.com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户所在的一个公司（租户）。在通讯录中也表示一行：type 区分公司、最近联系人（3）等；
 * 工作台中带该公司的应用分组（groupDatas）。按公司列表缓存（ObjectToFile company_list）
 */
public class Tenantlist implements Serializable {
	private static final long serialVersionUID = 7012663842101457750L;
	public String corpId;
	private String tenantName;
	/** 行类型：0 公司，3 最近联系人，4 其他 */
	public int type;
	/** logo 的媒体 id */
	public String logo;
	/** 默认 logo（服务器的 default 值） */
	public String defaultLogo;
	public boolean isMainCompany;
	public boolean isCurrSelected;
	public boolean showRecentLoading;
	/** 最近联系人行对应的人员 */
	public PersonNode personNode;
	public List<GroupData> groupDatas;

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}
}
