package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * 服务器下发的默认头像规则（avatar_rule）：男/女默认头像地址与底色、文字头像取名方式（1 取首字，否则取末两字）
 */
public class WeaverAvatarModel implements Serializable {
	private static final long serialVersionUID = 8630158817418620463L;
	private String mmessagerurl;
	private String fmessagerurl;
	private String bgcolor1;
	private String bgcolor2;
	private String showtype;

	public String getMmessagerurl() {
		return mmessagerurl;
	}

	public String getFmessagerurl() {
		return fmessagerurl;
	}

	public String getBgcolor1() {
		return bgcolor1;
	}

	public String getBgcolor2() {
		return bgcolor2;
	}

	public String getShowtype() {
		return showtype;
	}
}
