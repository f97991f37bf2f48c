package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * “我的”页面的配置，随 Config 一起保存（Config.mineInfo）
 */
public class MineInfo implements Serializable {
	private static final long serialVersionUID = 5301265047290532283L;
}
