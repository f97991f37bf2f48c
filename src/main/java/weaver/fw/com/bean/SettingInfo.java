package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * 服务器的界面设置（/passport/getsetting 的返回里的 login_info、welcome_info）：登录页与欢迎页
 */
public class SettingInfo implements Serializable {
	private static final long serialVersionUID = 6114306213440121853L;
	private LoginInfo login_info;
	private WelcomeInfo welcome_info;

	public LoginInfo getLogin_info() {
		return login_info;
	}

	public WelcomeInfo getWelcome_info() {
		return welcome_info;
	}
}
