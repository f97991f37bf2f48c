package weaver.fw.com.helper;

import com.sangfor.sdk.base.SFAuthType;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 深信服 VPN 二次认证对话框：每种认证方式的标题与输入布局
 */
public class SFDialogHelper {

	public static String getDialogTitle(SFAuthType authType) {
		switch (authType) {
			case AUTH_TYPE_SMS:
				return text("sf_auth_sms", "短信验证");
			case AUTH_TYPE_RAND:
				return text("sf_auth_rand", "图形验证码");
			case AUTH_TYPE_TOKEN:
				return text("sf_auth_token", "动态令牌认证");
			case AUTH_TYPE_RADIUS:
				return text("sf_auth_radius", "挑战认证");
			case AUTH_TYPE_RENEW_PASSWORD:
				return text("sf_auth_renew_password", "修改密码");
			case AUTH_TYPE_PASSWORD:
			default:
				return text("sf_auth_password", "用户名密码认证");
		}
	}

	public static int getAuthDialogViewId(SFAuthType authType) {
		switch (authType) {
			case AUTH_TYPE_SMS:
				return R.layout.sf_auth_sms;
			case AUTH_TYPE_RAND:
				return R.layout.sf_auth_randcode;
			case AUTH_TYPE_TOKEN:
				return R.layout.sf_auth_token;
			case AUTH_TYPE_RADIUS:
				return R.layout.sf_auth_radius;
			case AUTH_TYPE_RENEW_PASSWORD:
				return R.layout.sf_auth_renew_password;
			case AUTH_TYPE_PASSWORD:
			default:
				return R.layout.sf_auth_password;
		}
	}

	/** 语言包中有此 key 时用语言包的文字 */
	private static String text(String key, String fallback) {
		String s = LanguageUtil.getText(WeaverApplication.application, key);
		return key.equals(s) ? fallback : s;
	}
}
