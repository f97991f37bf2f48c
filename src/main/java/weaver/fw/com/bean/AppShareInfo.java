package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * 可分享到的外部应用（服务器配置 app_share_list）：名称、图标、分享地址
 */
public class AppShareInfo implements Serializable {
	private static final long serialVersionUID = -4418367790516393718L;
	public String share_name;
	public String share_icon;
	public String share_url;
}
