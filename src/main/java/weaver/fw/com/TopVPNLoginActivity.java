package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.topsec.sslvpn.IVPNHelper;
import com.topsec.sslvpn.OnAcceptResultListener;
import com.zalmevel.platform.util.ActivityUtil;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.TopVPNHelper;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 天融信 VPN 登录：网关地址（https://主机:端口）、账号、密码，网关开启验证码时还要验证码。
 * 登录成功后保存并显示已登录面板（可退出）；从启动页进入时登录成功即回到启动流程
 */
public class TopVPNLoginActivity extends BaseActivity implements OnAcceptResultListener {

	/** 保存在 mPref 中的天融信 VPN 信息的键 */
	public enum TopVPNInfo {
		IS_TOP_VPN("is_top_vpn"),
		VPN_STATUS("top_vpn_status"),
		VPN_IP("top_vpn_ip"),
		VPN_USER_NAME("top_vpn_user_name"),
		VPN_PSW("top_vpn_psw");

		private final String value;

		TopVPNInfo(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private TopVPNHelper helper;
	private IVPNHelper topVPNService;
	private EditText etIp;
	private EditText etUser;
	private EditText etPassword;
	private EditText etCaptcha;
	private View captchaLayout;
	private ImageView ivCaptcha;
	private boolean isFromWelcome;

	/**
	 * @param isFromWelcome 从启动页进入：登录成功后重新走启动流程
	 */
	public static void startActivity(Context context, boolean isFromWelcome) {
		Intent intent = new Intent(context, TopVPNLoginActivity.class);
		intent.putExtra("isFromWelcome", isFromWelcome);
		intent.putExtra("server", WeaverApplication.application.getServerAddress());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_vpn_login);
		setTitle(LanguageUtil.getText(this, "top_vpn_login"), R.id.tv_title);
		isFromWelcome = getIntent().getBooleanExtra("isFromWelcome", false);
		etIp = findViewById(R.id.et_vpn_ip);
		etUser = findViewById(R.id.et_vpn_user);
		etPassword = findViewById(R.id.et_vpn_password);
		etCaptcha = findViewById(R.id.et_vpn_captcha);
		captchaLayout = findViewById(R.id.vpn_captcha_layout);
		ivCaptcha = findViewById(R.id.iv_vpn_captcha);
		etIp.setText(WeaverApplication.mPref.getString(TopVPNInfo.VPN_IP.getValue(), ""));
		etUser.setText(WeaverApplication.mPref.getString(TopVPNInfo.VPN_USER_NAME.getValue(), ""));
		captchaLayout.setVisibility(View.GONE);

		helper = new TopVPNHelper();
		topVPNService = helper.getInstance(this);
		if (topVPNService != null) {
			topVPNService.setOnAcceptResultListener(this);
		}
		helper.setLoginlayout((LinearLayout) findViewById(R.id.rel_vpn_login))
				.setLogoutlayout((LinearLayout) findViewById(R.id.rel_vpn_logout))
				.setOnFinishListener(new TopVPNHelper.SimpleOnFinishListener() {
					@Override
					public void LoginSuccess() {
						if (isFromWelcome) {
							WeaverUtil.goToWelcomeActivity(TopVPNLoginActivity.this);
							finish();
						}
					}

					@Override
					public void getConfigInfoSuccess() {
						helper.initVPNAndLogin(etUser.getText().toString().trim(), etPassword.getText().toString(), getCaptcha());
					}

					@Override
					public void getConfigInfoFail(String msg) {
						ActivityUtil.DisplayToast(TopVPNLoginActivity.this, msg);
					}

					@Override
					public void isHasCaptcha(boolean hasCaptcha) {
						captchaLayout.setVisibility(hasCaptcha ? View.VISIBLE : View.GONE);
					}

					@Override
					public void requestCaptchaSuccess(Bitmap bitmap) {
						ivCaptcha.setImageBitmap(bitmap);
					}

					@Override
					public void requestCaptchaFail(String msg) {
						ActivityUtil.DisplayToast(TopVPNLoginActivity.this, msg);
					}
				});
		if (helper.getVPNStatus()) {
			helper.hideLogin();
		} else {
			helper.showLogin();
		}
		((TextView) findViewById(R.id.tv_vpn_logged_user)).setText(etUser.getText());
		findViewById(R.id.btn_vpn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.btn_vpn_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.closeService();
			}
		});
		ivCaptcha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.requestCaptcha();
			}
		});
	}

	private void login() {
		String ip = etIp.getText().toString().trim();
		String user = etUser.getText().toString().trim();
		String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
			ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "please_input_user_and_password"));
			return;
		}
		try {
			helper.setClickedStatus(true);
			helper.doConfigurationVPN(ip, user, password, isFromWelcome);
		} catch (Exception e) {
			e.printStackTrace();
			ActivityUtil.DisplayToast(this, getString(R.string.vpn_login_failure));
		}
	}

	/** 输入的验证码；未要求验证码时为 null */
	public String getCaptcha() {
		if (captchaLayout.getVisibility() != View.VISIBLE) {
			return null;
		}
		String code = etCaptcha.getText().toString().trim();
		return code.length() == 0 ? null : code;
	}

	@Override
	public void onAcceptExecResultListener(int operationId, int retValue, Object typedResponseData, Object returnObj) {
		helper.dealAcceptExecResult(operationId, retValue, typedResponseData, returnObj);
	}
}
