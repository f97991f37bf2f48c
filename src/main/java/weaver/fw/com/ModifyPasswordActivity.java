/*
 * Lets the user change a password, either the app account password through the server API or, when
 * launched with isModifyVpnPassTcp set, a VPN password through initSanFor. onCreate reads the
 * intent extras (menu theme, VPN error text, mode flag), styles the header and wires the save
 * button. It also adds a focus listener that checks the typed old password against the stored one.
 * onClick checks the new-password fields, then in app mode posts old and new password on a
 * background task. On success it may store the new password encrypted in the shared
 * WeaverApplication.config, writes that config to file and closes; onResume recolors the header in
 * VPN mode.
 */
package weaver.fw.com;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.widget.LeftArrowView;
import com.talrilia.imkit.widget.RightPointView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener{
	private TextView first_input;
	private TextView second_input;
	private TextView old_input;
	private RightPointView btn_rtc;
	/**
	 * Launching Intent, captured once in onCreate; the later extras reads still call getIntent()
	 * directly.
	 */
	private Intent getIntent;
	private TextView tv_title;
	private Menu menu;
	private String errmsg;
	private boolean isModifyVpnPassTcp;//是否通过TCP修改VPN密码
	private RelativeLayout oldPass_layout;//原密码布局
	/**
	 * Server-side VPN error text from the intent, displayed only in VPN mode.
	 */
	private String vpnErrorMsg;
	private View head_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.modify_password);
		getIntent = getIntent();
		// Null when the extra is absent; the header background and status bar are then left
		// unchanged.
		menu = (Menu) getIntent.getSerializableExtra("menu");
		try {
			head_layout = this.findViewById(R.id.head_layout);
			if (menu != null) {
				head_layout.setBackgroundColor(menu.top_bgcolor);
				setStatusBarColorBg(menu.top_bgcolor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_title = this.findViewById(R.id.tv_title);
		tv_title.setText(LanguageUtil.getText(this,"vpn_login"));
		try {
			// If menu is null this access throws and the catch falls back to black; an unparseable
			// top_txtcolor makes Color.parseColor throw with the same result.
			if (StringUtil.isEmpty(menu.top_txtcolor))
				tv_title.setTextColor(this.getResources().getColor(
						R.color.black));
			else
				tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
		} catch (Exception e) {
			e.printStackTrace();
			tv_title.setTextColor(Color.BLACK);
		}

		// Missing extras leave vpnErrorMsg null and the flag false, so the screen then behaves as
		// the app password change.
		if (getIntent != null){
			vpnErrorMsg = getIntent().getStringExtra("vpnErrorMsg");
			isModifyVpnPassTcp = getIntent().getBooleanExtra("isModifyVpnPassTcp", false);
		}

		oldPass_layout = findViewById(R.id.oldPass_layout);
		TextView vpnerror_text = findViewById(R.id.vpnerror_msg);
		// The banner needs both VPN mode and a message; otherwise it is removed from layout with
		// GONE.
		if (isModifyVpnPassTcp && vpnErrorMsg != null){
			vpnerror_text.setVisibility(View.VISIBLE);
			vpnerror_text.setText(vpnErrorMsg);
		} else {
			vpnerror_text.setVisibility(View.GONE);
		}

		first_input = this.findViewById(R.id.first_input);
		second_input = this.findViewById(R.id.second_input);
		old_input = this.findViewById(R.id.old_input);
		btn_rtc = this.findViewById(R.id.btn_rtc);
		btn_rtc.setText(LanguageUtil.getText(this, "save"));
		btn_rtc.setVisibility(View.VISIBLE);
		btn_rtc.setOnClickListener(this);

		first_input.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View paramView, boolean paramBoolean) {
				// On gaining focus the old password is checked; on losing focus an empty new
				// password is warned about.
				if(paramBoolean){
					String old_psword = old_input.getText().toString();
					if(StringUtil.isEmpty(old_psword))
						ActivityUtil.DisplayToast(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this, "input_old_password"));
					else {
						//比对用户输入的旧密码跟实际的密码，不相同则提示
						if (!isModifyVpnPassTcp) {
							String realPass = WeaverApplication.config.contacts.password;
							// psStatue 1 marks the stored password as ConcealManager-encrypted
							// with the strkey resource, so it is decrypted before comparing
							// against the trimmed input.
							if(WeaverApplication.config.contacts.psStatue == 1) {
								ConcealManager concealManager = ConcealManager.getInstance(ModifyPasswordActivity.this);
								realPass = concealManager.decrypt(WeaverApplication.config.contacts.password, getResources().getString(R.string.strkey));
							}

							if (!old_psword.trim().equals(realPass)){
								ActivityUtil.DisplayToast(ModifyPasswordActivity.this,
										LanguageUtil.getText(ModifyPasswordActivity.this, "old_password_error"));
							}
						}
					}
				} else {
					if(StringUtil.isEmpty(first_input.getText().toString()))
						ActivityUtil.DisplayToast(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this, "please_input_new_password"));
				}
			}
		});

		if (getWindow() != null) {
			// A null config clears FLAG_SECURE, so screenshots stay allowed.
			if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
			}
			else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_rtc) {
			try {
				final String oldpass = old_input.getText().toString();
				final String pass1 = first_input.getText().toString();
				String pass2 = second_input.getText().toString();
				// Checks run in order (new empty, confirm empty, mismatch); each shows a toast and
				// returns before any submit. The old password is not required here.
				if(StringUtil.isEmpty(pass1)) {
					ActivityUtil.DisplayToast(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this, "please_input_new_password"));
					return;
				}
				if(StringUtil.isEmpty(pass2)) {
					ActivityUtil.DisplayToast(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this, "please_input_conifirm_password"));
					return;
				}
				if(!pass1.equals(pass2)) {
					ActivityUtil.DisplayToast(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this, "new_passwork_not_equals"));
					return;
				}

				//提交修改的密码
				if (isModifyVpnPassTcp){
					initSanFor();
				} else {
					// Callable runs off the UI thread with a processing message; its result goes
					// to the first callback, a thrown exception to the second.
					EMobileTask.doAsync(this, null, LanguageUtil.getText(ModifyPasswordActivity.this, "processing"), new Callable<Boolean>(){
						@Override
						public Boolean call() throws Exception {
							String url = server + "/api/baseuser/updatepassword";
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("old_pwd", oldpass);
							params.put("new_pwd", pass1);
							JSONObject json = OkHttpHelper.getInstance(ModifyPasswordActivity.this).postJsonAndGetJson(url, params);
							String errcode = ActivityUtil.getDataFromJson(json, "errcode");
							// Any errcode other than "0" throws, which routes to the error
							// callback's toast. Code 105 gets a fixed wrong-old-password message;
							// otherwise e.g. errmsg "denied" with errcode "7" yields "denied:7".
							if(!"0".equals(errcode)) {
								String errmsg;
								if ("105".equals(errcode)){
									errmsg = "旧密码错误";
								} else {
									errmsg = ActivityUtil.getDataFromJson(json, "errmsg") + ":" + errcode;
								}
								throw new ServerMessageException(errmsg);
							}
							return true;
						}
					}, new Callback<Boolean>(){
						@Override
						public void onCallback(Boolean data) {
							try {
								ActivityUtil.DisplayToast(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this, "changed_success"));
								// Only when the saved-password preference is on is the stored
								// password replaced, encrypted with psStatue 1, so the focus check
								// decrypts it next time.
								if(WeaverApplication.mPref.getBoolean("shouldSavePassword", false)){
									ConcealManager concealManager = ConcealManager.getInstance(ModifyPasswordActivity.this);
									String encrypt = concealManager.encrypt(pass1, ModifyPasswordActivity.this.getResources().getString(R.string.strkey));
									WeaverApplication.config.contacts.password = encrypt;
									WeaverApplication.config.contacts.psStatue = 1;
								}
								// The config is written even when the password was not replaced.
								// If writing throws, finish is skipped and the screen stays open.
								ObjectToFile.writeObject(ModifyPasswordActivity.this, WeaverApplication.config, "config", null);
								finish();
							} catch(Exception e) {
								e.printStackTrace();
							}
						}}, new Callback<Exception>(){
						@Override
						public void onCallback(Exception data) {
							ExceptionWorkAndToast.ExceptionToast(ModifyPasswordActivity.this, data);
						}}, false, true);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only delegates to the superclass.
	 */
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every resume, so in VPN mode these fixed colors override the
		// menu theme for the header, title, back button, save button and status bar.
		if (isModifyVpnPassTcp){
			//修改头部布局颜色
			head_layout.setBackgroundColor(Color.parseColor("#017afd"));
			tv_title.setTextColor(getResources().getColor(R.color.white));
			((TextView)findViewById(R.id.back_text)).setTextColor(getResources().getColor(R.color.white));
			((LeftArrowView)findViewById(R.id.back_image)).setColor("#ffffff");
			btn_rtc.setTextColor(getResources().getColor(R.color.white));

			//修改状态栏颜色

			setStatusBarColorBg(Color.parseColor("#017afd"));
		}
	}
}
