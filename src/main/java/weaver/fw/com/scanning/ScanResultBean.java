package weaver.fw.com.scanning;

import java.io.Serializable;

/**
 * 服务器对扫码内容的处理结果（/api/scan/client/action/convert）：处理方式、参数、是否关闭扫码页
 */
public class ScanResultBean implements Serializable {
	private static final long serialVersionUID = -4016745019931205227L;
	private int errcode;
	private String errmsg;
	/** 处理方式，见 DealFactory */
	private int action_type;
	private String action_setting;
	private int close_scan;

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public int getAction_type() {
		return action_type;
	}

	public String getAction_setting() {
		return action_setting;
	}

	public int getClose_scan() {
		return close_scan;
	}
}
