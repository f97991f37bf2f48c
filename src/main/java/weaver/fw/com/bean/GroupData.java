package weaver.fw.com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 工作台的一个分组：应用列表或轮播图
 */
public class GroupData implements Serializable {
	private static final long serialVersionUID = -1836260470017751219L;
	public String name;
	public String logo;
	public String agentid;
	public String corpid;
	/** 工作台布局类型（set_type） */
	public String setType;
	public String set_value;
	public String showorder;
	public boolean isshowtitle;
	/** 离线时显示的分组原始 JSON */
	public String offlineAppData;
	public List<AppData> appDatas;
	public List<WorkBenchBannerViewData> bannerViewDatas;
}
