package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * 登录页设置：logo、背景、按钮与文字颜色、页脚、自定义登录页、登录公钥
 */
public class LoginInfo implements Serializable {
	private static final long serialVersionUID = 3320845905147390511L;
	private String login_logo;
	private String login_bg_img;
	private String login_bg_color;
	private String login_btn_bg_color;
	private String login_btn_txt_color;
	private String login_foot_color;
	private String login_foot_txt;
	private String login_func_txt_color;
	private String login_input_color;
	private String custom_login_page;
	private String login_public_key;

	public String getLogin_logo() {
		return login_logo;
	}

	public String getLogin_bg_img() {
		return login_bg_img;
	}

	public String getLogin_bg_color() {
		return login_bg_color;
	}

	public String getLogin_btn_bg_color() {
		return login_btn_bg_color;
	}

	public String getLogin_btn_txt_color() {
		return login_btn_txt_color;
	}

	public String getLogin_foot_color() {
		return login_foot_color;
	}

	public String getLogin_foot_txt() {
		return login_foot_txt;
	}

	public String getLogin_func_txt_color() {
		return login_func_txt_color;
	}

	public String getLogin_input_color() {
		return login_input_color;
	}

	public String getCustom_login_page() {
		return custom_login_page;
	}

	public String getLogin_public_key() {
		return login_public_key;
	}

	public void setLogin_logo(String login_logo) {
		this.login_logo = login_logo;
	}

	public void setLogin_bg_img(String login_bg_img) {
		this.login_bg_img = login_bg_img;
	}
}
