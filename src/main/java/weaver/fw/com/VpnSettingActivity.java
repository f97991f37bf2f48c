package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * VPN 设置：使用深信服或天融信 VPN（二选一）、退出登录时是否同时退出 VPN；入口到各自的 VPN 登录页
 */
public class VpnSettingActivity extends BaseActivity {
	/** 深信服：是否使用、是否已登录（SanForVPNLoginActivity 写入） */
	private static final String KEY_SXF_USE = "isusevpn";
	private static final String KEY_SXF_STATUS = "vpnstatus";
	private static final String KEY_LOGOUT_EXIT = "logout_exit_vpn";

	private CheckBox cbSxf;
	private CheckBox cbTop;
	private CheckBox cbLogoutExit;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, VpnSettingActivity.class);
		intent.putExtra("server", WeaverApplication.application.getServerAddress());
		context.startActivity(intent);
	}

	public static boolean isUseSxfVPN() {
		return WeaverApplication.mPref.getBoolean(KEY_SXF_USE, false);
	}

	public static boolean isUseTopVPN() {
		return WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), false);
	}

	public static boolean getSxfVPNStatus() {
		return WeaverApplication.mPref.getBoolean(KEY_SXF_STATUS, false);
	}

	public static boolean getTopVPNStatus() {
		return WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.VPN_STATUS.getValue(), false);
	}

	public static boolean isLogoutExitVPN() {
		return WeaverApplication.mPref.getBoolean(KEY_LOGOUT_EXIT, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vpn_setting);
		setTitle(LanguageUtil.getText(this, "vpn_setting"), R.id.tv_title);
		cbSxf = findViewById(R.id.cb_use_sxf_vpn);
		cbTop = findViewById(R.id.cb_use_top_vpn);
		cbLogoutExit = findViewById(R.id.cb_logout_exit_vpn);
		cbLogoutExit.setChecked(isLogoutExitVPN());
		cbLogoutExit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				WeaverApplication.mPref.edit().putBoolean(KEY_LOGOUT_EXIT, isChecked).commit();
			}
		});
		findViewById(R.id.ll_sxf_vpn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VpnSettingActivity.this, SanForVPNLoginActivity.class));
			}
		});
		findViewById(R.id.ll_top_vpn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopVPNLoginActivity.startActivity(VpnSettingActivity.this, false);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		cbSxf.setChecked(isUseSxfVPN());
		cbTop.setChecked(isUseTopVPN());
		cbSxf.setEnabled(false);
		cbTop.setEnabled(false);
	}
}
