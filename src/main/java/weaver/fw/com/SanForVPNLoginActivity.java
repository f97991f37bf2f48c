/*
 * Runs the VPN login screen on top of SFUemSDK. The user enters a server address, account and
 * password; startPrimaryAuth passes them to startPasswordAuth, and the activity, registered as the
 * SDK's auth listener, reacts through onAuthSuccess, onAuthFailed and onAuthProgress. Extra steps
 * reported by onAuthProgress open a dialog built by createDialogView, whose input buildAuthParams
 * turns into a map for doSecondaryAuth. Image and SMS codes are re-requested through
 * SFMobileSecuritySDK and come back via onRegetRandCode and onRegetSmsCode, which update the
 * dialog views kept in fields. Login state, address, user name, encoded password and the
 * clear-on-logout option live in WeaverApplication.mPref, which initView reads and the after*
 * methods and clearSxfVpn write.
 */
package weaver.fw.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sangfor.sdk.SFMobileSecuritySDK;
import com.sangfor.sdk.SFUemSDK;
import com.sangfor.sdk.base.SFAuthResultListener;
import com.sangfor.sdk.base.SFAuthType;
import com.sangfor.sdk.base.SFBaseMessage;
import com.sangfor.sdk.base.SFChangePswMessage;
import com.sangfor.sdk.base.SFRegetRandCodeListener;
import com.sangfor.sdk.base.SFRegetSmsListener;
import com.sangfor.sdk.base.SFSetSpaConfigListener;
import com.sangfor.sdk.base.SFSmsMessage;
import com.sangfor.sdk.utils.SFLogN;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.widget.LeftArrowView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.helper.SFDialogHelper;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Serves as the click listener for its own buttons and as the auth, image-code and SMS-code
 * listener. The fields vpnIP, vpnusername and vpnpassword carry the current attempt's values from
 * onClick to the SDK calls and on to the preference writes.
 */
public class SanForVPNLoginActivity extends BaseActivity implements View.OnClickListener, SFAuthResultListener, SFRegetRandCodeListener, SFRegetSmsListener {
	private TextView modifyVpnPassWord;
	public String vpnIP; //vpn连接ip地址
	public String vpnpassword; //vpn账号密码
	public String vpnusername; //vpn账号
	private URL VpnIpUrl;
	private EditText vpn_ip;
	private EditText vpn_name;
	private EditText vpn_password;
	private TextView logined_vpnname;
	private Button vpn_login;
	private Button vpn_logout;
	private LinearLayout layout_vpn_login;
	private LinearLayout layout_vpn_logout;
	private RelativeLayout ll_title;
	private AlertDialog mDialog=null;
	private TextView vpnVersion;
	private ImageView mRandCodeView;
	public int VPN_PORT = 443;
	/**
	 * Log tag passed to SFLogN in the image-code and SMS-code callbacks.
	 */
	public String TAG = "VPNTAG";
    private ImageView img_clear_psw;//注销时删除密码选项
    private TextView sanfor_version;
    private TextView sanfor_tel;
    private TextView sanfor_url;
    /**
     * Loading dialog shown while a login or logout request runs; closeWaitDialog dismisses it and
     * sets it to null, so a second close does nothing.
     */
    private Dialog dialog;
	/**
	 * Loads the layout and runs initSanFor, then fills the views from saved preferences before
	 * registering this activity as the SDK auth listener, so any callback that arrives touches
	 * views initView has already looked up.
	 */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
		// hidden when the screen first appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_vpn_login);
		initSanFor();
		initView();
		setSanForListener();
		// With no config loaded the flag is cleared, so capture is allowed unless
		// and_no_screenshot is set.
		if (getWindow() != null) {
			/**
			 * 如果允许截屏，清除此次设定，否则标识此界面不允许截屏
			 */
			if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
						WindowManager.LayoutParams.FLAG_SECURE);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
	}
	
	/**
	 * 设置深信服监听事件
	 */
	private void setSanForListener() {
        // Routes onAuthSuccess, onAuthFailed and onAuthProgress to this activity until onDestroy
        // passes null.
        SFUemSDK.getInstance().setAuthResultListener(this);
	}
	
	/**
	 * Restores the login panel after a logout. It closes the loading dialog shown by the logout
	 * click and resets vpnstatus and isusevpn through clearSxfVpn. When the clear-on-logout option
	 * is on, it also blanks the password field, matching the preference that clearSxfVpn empties.
	 */
	public void afterLogout(){
		closeWaitDialog();
		layout_vpn_login.setVisibility(View.VISIBLE);
		layout_vpn_logout.setVisibility(View.GONE);
		clearSxfVpn();
        if(getClearSxfVpvPsw()) {
            vpn_password.setText("");
        }
		DisplayToast(LanguageUtil.getText(SanForVPNLoginActivity.this, "logout_success"));
	}
	
	/**
	 * Looks up the views and fills their labels through LanguageUtil. It restores the last
	 * address, user name and password from preferences, and shows the logout panel instead of the
	 * login panel when vpnstatus is true. It also wires the phone and website links and the
	 * clear-password toggle.
	 */
	private void initView() {
        findViewById(R.id.tv_set_spa).setOnClickListener(this);
		TextView title = findViewById(R.id.vpn_title);
		title.setText(LanguageUtil.getText(this, "vpn_login"));
        LeftArrowView leftArrowView = findViewById(R.id.back_image);
        leftArrowView.setColor("#ffffff");
		RelativeLayout back=findViewById(R.id.back_layout);
		back.setOnClickListener(this);
		TextView tv_vpn_ip = findViewById(R.id.tv_vpn_ip);
		tv_vpn_ip.setText(LanguageUtil.getText(this, "vpn_ip"));
		TextView tv_vpn_name = findViewById(R.id.tv_vpn_name);
		tv_vpn_name.setText(LanguageUtil.getText(this, "vpn_name"));
		TextView tv_vpn_password = findViewById(R.id.tv_vpn_password);
		tv_vpn_password.setText(LanguageUtil.getText(this, "vpn_password"));
        TextView tv_after_sale_phone = findViewById(R.id.tv_after_sale_phone);
        tv_after_sale_phone.setText(LanguageUtil.getText(this, "after_sales_phone"));
        TextView tv_website = findViewById(R.id.tv_website);
        tv_website.setText(LanguageUtil.getText(this, "website"));
        TextView tv_back_text = findViewById(R.id.back_text);
        tv_back_text.setText(LanguageUtil.getText(this, "return_back"));
		modifyVpnPassWord=findViewById(R.id.modify_vpn_password);
        sanfor_tel = findViewById(R.id.sanfor_tel);
        sanfor_tel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Trims the label text so spaces around the shown number do not end up in the tel:
                // URI; the dial screen opens only if ActivityUtil.isExistIntentCanResponse returns
                // true for the intent.
                Uri packageURI = Uri.parse("tel:"+sanfor_tel.getText().toString().trim());
                Intent intent = new Intent(Intent.ACTION_DIAL, packageURI);
                if (ActivityUtil.isExistIntentCanResponse(intent, SanForVPNLoginActivity.this)) {
                    startActivity(intent);
                }
            }
        });
        sanfor_url = findViewById(R.id.sanfor_url);
        sanfor_url.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Wrapped in try because startActivity throws when no app handles the VIEW intent
                // for the label's text; the exception is only printed.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(sanfor_url.getText().toString().trim());
                    intent.setData(content_url);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        sanfor_version = findViewById(R.id.sanfor_version);
        String sangfor = LanguageUtil.getText(this, "sangfor");
        String version = LanguageUtil.getText(this, "version_");
        // Label is the localized prefix, the localized version word and the SDK's version string
        // joined with no separator.
        sanfor_version.setText(sangfor+version+SFUemSDK.getInstance().getSdkVersion());
		layout_vpn_login = findViewById(R.id.layout_vpn_login);
		layout_vpn_logout = findViewById(R.id.layout_vpn_logout);
		
		vpn_ip = findViewById(R.id.vpn_ip);
		// The address field is filled from the 'vpnIP' preference, the key afterVPNSuccess writes,
		// when ActivityUtil.getPreVpnIp() returns a non-empty value.
		if(StringUtil.isNotEmpty(ActivityUtil.getPreVpnIp())) {
            vpn_ip.setText(WeaverApplication.mPref.getString("vpnIP", ""));
        }
		vpn_name = findViewById(R.id.vpn_name);
		if(StringUtil.isNotEmpty(WeaverApplication.mPref.getString("vpnusername", ""))) {
            vpn_name.setText(WeaverApplication.mPref.getString("vpnusername", ""));
        }
		vpn_password = findViewById(R.id.vpn_password);
		if(StringUtil.isNotEmpty(WeaverApplication.mPref.getString("vpnpassword", ""))) {
			// isvpnpassenc tells whether the stored password went through
			// ActivityUtil.getEncString in afterVPNSuccess. If so, it is reversed with
			// getDesString; a failure there prints the error and leaves the field empty.
			if(WeaverApplication.mPref.getBoolean("isvpnpassenc", false)){
				try {
					vpn_password.setText(ActivityUtil.getDesString(WeaverApplication.mPref.getString("vpnpassword", "")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				vpn_password.setText(WeaverApplication.mPref.getString("vpnpassword", ""));
			}
		}

		vpn_login = findViewById(R.id.vpn_login);
		vpn_login.setText(LanguageUtil.getText(this, "sure"));
		logined_vpnname = findViewById(R.id.logined_vpnname);
		vpn_logout = findViewById(R.id.vpn_logout);
		
		ll_title = findViewById(R.id.divider_vpn);
		// The same color is used for the divider and, further down, the status bar.
		int color=Color.parseColor("#017afd");
		ll_title.setBackgroundColor(color);
		
		// afterVPNSuccess sets vpnstatus to true, while failures and clearSxfVpn set it to false,
		// so it picks which of the two panels is visible on entry.
		if(WeaverApplication.mPref.getBoolean("vpnstatus", false)){
			layout_vpn_login.setVisibility(View.GONE);
			layout_vpn_logout.setVisibility(View.VISIBLE);
			logined_vpnname.setText(WeaverApplication.mPref.getString("vpnusername", ""));
		}else{
			layout_vpn_login.setVisibility(View.VISIBLE);
			layout_vpn_logout.setVisibility(View.GONE);
		}
		setStatusBarColorBg(color);
		initViewAction();
		
		img_clear_psw = findViewById(R.id.img_clear_psw);
		// The icon shows the stored logoutClearSxfPsw option before the toggle listener is
		// attached.
		updateClearPswView();
		img_clear_psw.setOnClickListener(this);
		TextView tev_clear_psw = findViewById(R.id.tev_clear_psw);
		tev_clear_psw.setText(LanguageUtil.getText(this, "clear_vpn_psw"));
	}

	private void initViewAction() {
		vpn_logout.setOnClickListener(this);
		vpn_login.setOnClickListener(this);
		modifyVpnPassWord.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id. Login validates input and starts password auth; logout asks the SDK
	 * to log out. Both show a loading dialog that afterVPNSuccess, afterVPNFailed, onAuthFailed,
	 * onAuthProgress or afterLogout later closes.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_layout){
			finish();
		}else if(v.getId() == R.id.modify_vpn_password){
            Intent intent = new Intent();
            intent.putExtra("isModifyVpnPassTcp", true);
            intent.setClass(SanForVPNLoginActivity.this, ModifyPasswordActivity.class);
            // Opens the password change screen with isModifyVpnPassTcp set to true, under request
            // code 2345.
            startActivityForResult(intent, 2345);
        }else if(v.getId() == R.id.vpn_login){
        	vpnIP = vpn_ip.getText().toString().trim() ;
            if(StringUtil.isEmpty(vpnIP)){
               DisplayToast(LanguageUtil.getText(this, "please_input_vpn_serverAdd"));
               return;
            }else if(!vpnIP.startsWith("http://")&&!vpnIP.startsWith("https://")){
                vpnIP = "https://"+vpnIP;
            }

            if(vpnIP.startsWith("http://")){
            	vpnIP = vpnIP.replace("http://","https://");
            }
            	if(vpnIP.startsWith("https://")&&vpnIP.contains("http://")){
                    vpnIP = vpnIP.replace("http://","");
                }

			// Name and password are trimmed, so leading or trailing spaces typed in the password
			// are not sent to the SDK.
			vpnusername = vpn_name.getText().toString().trim();
			vpnpassword = vpn_password.getText().toString().trim();
			if(StringUtil.isEmpty(vpnusername)){
				DisplayToast(LanguageUtil.getText(this, "please_input_vpn_username"));
				 return;
			}else if(StringUtil.isEmpty(vpnpassword)){
				DisplayToast(getString(R.string.please_input_vpn_password));
				return;
			}
			// Kept in the dialog field so closeWaitDialog, reached from each auth outcome path,
			// can dismiss it.
			dialog = ActivityUtil.createLoadingDialog(this, LanguageUtil.getText(this, "vpn_login_loading"));
			dialog.show();
			startPrimaryAuth();
        }else if(v.getId() == R.id.vpn_logout){
        	// Stays up until closeWaitDialog runs, for instance in afterLogout.
        	dialog = ActivityUtil.createLoadingDialog(this, getString(R.string.loging_out));
			dialog.show();
			SFUemSDK.getInstance().logout();
        }else if(v.getId() == R.id.img_clear_psw){
            // Flips the stored clear-on-logout option and redraws the check icon to match.
            setClearSxfVpnPsw(!getClearSxfVpvPsw());
            updateClearPswView();
        }else if (v.getId() == R.id.tv_set_spa){
            showSetSPADialog();
        }
	}

    /**
     * Shows a dialog that takes a server address, prefilled from the login field, and a security
     * code. Both go to SFUemSDK.setSpaConfig as a JSON string with keys loginAddress and
     * spaSecret. The dialog stays open on failure and shows the error, and it closes only on
     * success or cancel.
     */
    private void showSetSPADialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SanForVPNLoginActivity.this);
        View view = View.inflate(SanForVPNLoginActivity.this, R.layout.dialog_safely_code, null);
        builder.setView(view);
        final Dialog setSPADialog = builder.create();
        // Touches outside do not close it, so typed input is kept until confirm or cancel.
        setSPADialog.setCanceledOnTouchOutside(false);
        setSPADialog.setTitle(LanguageUtil.getText(SanForVPNLoginActivity.this, "set_security_code"));
        final EditText sangfor_ip = view.findViewById(R.id.sangfor_ip);
        vpnIP = vpn_ip.getText().toString().trim();
        sangfor_ip.setText(vpnIP);
        final EditText sangfor_safelycode = view.findViewById(R.id.sangfor_safelycode);
        TextView tv_confim = view.findViewById(R.id.tv_confim);
        tv_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpnIP = sangfor_ip.getText().toString();
                String spaSecret = sangfor_safelycode.getText().toString();
                if(StringUtil.isEmpty(vpnIP)){
                    Toast.makeText(SanForVPNLoginActivity.this,LanguageUtil.getText(SanForVPNLoginActivity.this, "please_input_vpn_serverAdd"),Toast.LENGTH_SHORT).show();
                    return;
                }else if (StringUtil.isEmpty(spaSecret)){
                    Toast.makeText(SanForVPNLoginActivity.this,LanguageUtil.getText(SanForVPNLoginActivity.this, "please_input")+LanguageUtil.getText(SanForVPNLoginActivity.this, "security_code"),Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    object.put("loginAddress",vpnIP);
                    object.put("spaSecret",spaSecret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback writes the address back into the login field whatever the outcome,
                // so the next login uses the address just configured. Error code 0 is the only
                // case treated as success.
                SFUemSDK.setSpaConfig(object.toString(), new SFSetSpaConfigListener() {
                    @Override
                    public void onSetSpaConfig(String spaConfig, SFBaseMessage msg) {
                        vpn_ip.setText(vpnIP);
                        long errCode = msg.mErrCode;
                        if (errCode == 0) {
                            Toast.makeText(SanForVPNLoginActivity.this,LanguageUtil.getText(SanForVPNLoginActivity.this, "set_the_security_code_successfully"),Toast.LENGTH_SHORT).show();
                            setSPADialog.dismiss();
                        } else {
                            String errStr = msg.mErrStr;
                            // The failure toast appends the error string and then the numeric code
                            // with no separator.
                            Toast.makeText(SanForVPNLoginActivity.this,LanguageUtil.getText(SanForVPNLoginActivity.this, "failed_to_set_the_security_code")+":"+errStr+errCode,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSPADialog.dismiss();
            }
        });
        setSPADialog.show();
    }

    /**
     * Shows the on or off check image according to the logoutClearSxfPsw preference.
     */
    private void updateClearPswView() {
        if(getClearSxfVpvPsw()){
            img_clear_psw.setImageResource(R.drawable.chat_item_select_on);
        }else {
            img_clear_psw.setImageResource(R.drawable.chat_item_select_off);
        }
    }

    /**
     * Runs on the UI thread after a successful auth. It registers the application's logout
     * listener, clears the top-VPN flag, marks the VPN as used and saves address and user name. It
     * then sets vpnstatus to true before closing the loading dialog and finishing. Each write is
     * its own commit, so they reach storage synchronously, one by one.
     */
    public void afterVPNSuccess(){
		WeaverApplication.application.setSangforLogoutListener();
		(WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), false)).commit();
		(WeaverApplication.mPref.edit().putBoolean("isusevpn", true)).commit();
		(WeaverApplication.mPref.edit().putString("vpnIP", vpnIP)).commit();
		(WeaverApplication.mPref.edit().putString("vpnusername", vpnusername)).commit();
		// When isAutoModifyVpnPass was set, only that flag is reset, and the saved password and
		// isvpnpassenc keep their old values. Otherwise this attempt's password, which a
		// renew-password step may have replaced, is saved in encoded form with isvpnpassenc set so
		// initView decodes it.
		if(WeaverApplication.mPref.getBoolean("isAutoModifyVpnPass", false)){
			(WeaverApplication.mPref.edit().putBoolean("isAutoModifyVpnPass", false)).commit();
		}else{
			(WeaverApplication.mPref.edit().putString("vpnpassword", ActivityUtil.getEncString(vpnpassword))).commit();
			(WeaverApplication.mPref.edit().putBoolean("isvpnpassenc", true)).commit();
		}
		(WeaverApplication.mPref.edit().putBoolean("vpnstatus", true)).commit();
		closeWaitDialog();
		finish();
	}
	/**
	 * Marks the VPN as down, shows the SDK's error text when there is one and hides the keyboard.
	 * It then closes the loading dialog; the screen stays open for another try.
	 */
	public void afterVPNFailed(final String errMessage){
		(WeaverApplication.mPref.edit().putBoolean("vpnstatus", false)).commit();
		if(StringUtil.isNotEmpty(errMessage)){
			Toast.makeText(SanForVPNLoginActivity.this, errMessage, Toast.LENGTH_LONG).show();
		}
		
		// getCurrentFocus returns null when no view holds focus, leaving no window token to hide
		// the keyboard from.
		View view = getCurrentFocus();
		if(view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
		closeWaitDialog();
		
	}

	/**
	 * Being static, it can reset the stored VPN state without an instance of this activity. It
	 * uses apply, so the writes reach storage asynchronously. It empties the saved password only
	 * when the clear-on-logout option is on.
	 */
	public static void clearSxfVpn() {
		(WeaverApplication.mPref.edit().putBoolean("vpnstatus", false)).apply();
		(WeaverApplication.mPref.edit().putBoolean("isusevpn", false)).apply();
        if (SanForVPNLoginActivity.getClearSxfVpvPsw()){
            (WeaverApplication.mPref.edit().putString("vpnpassword", "")).apply();
        }
	}

    public static void setClearSxfVpnPsw(boolean isClear) {
        (WeaverApplication.mPref.edit().putBoolean("logoutClearSxfPsw", isClear)).apply();
    }
    /**
     * Returns false until setClearSxfVpnPsw has stored a value.
     */
    public static boolean getClearSxfVpvPsw() {
        return WeaverApplication.mPref.getBoolean("logoutClearSxfPsw", false);
    }
	
	//关闭登陆提示框
		private void closeWaitDialog(){
			// Dismisses the loading dialog only if it is showing and drops the reference, so
			// repeat calls from several callbacks do nothing; any exception from dismiss is
			// printed and swallowed.
			try{
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
					dialog=null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		private void startPrimaryAuth(){
            // Uses the normalized address and trimmed credentials that onClick stored in the
            // fields; the outcome arrives through the auth listener methods.
            SFUemSDK.getInstance().startPasswordAuth(vpnIP,vpnusername,vpnpassword);
		}
		
		/**
		 * Posts afterVPNSuccess through runOnUiThread, which runs it at once on the UI thread and
		 * queues it from any other thread, since it touches views.
		 */
		@Override
		public void onAuthSuccess(final SFBaseMessage msg){
			    runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        afterVPNSuccess();
                    }
                });
		}

    /**
     * Picks the reaction from the SDK error code. Codes 2205 and 2001 each close the loading
     * dialog, set vpnstatus to false and open their own dialog. Any other code goes through
     * afterVPNFailed with the SDK's error string.
     */
    @Override
    public void onAuthFailed(final SFBaseMessage msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int errCode = (int) msg.mErrCode;
                if (errCode == 2205){
                    closeWaitDialog();
                    (WeaverApplication.mPref.edit().putBoolean("vpnstatus", false)).commit();
                    // Fixed Chinese message shown in the dialog that also carries the phone and
                    // website links.
                    showSangforErrorDialog("启用了中国商用密码接入选项，且未升级OP包，请联系深信服公司处理！");
                }else if (errCode == 2001){
                    closeWaitDialog();
                    (WeaverApplication.mPref.edit().putBoolean("vpnstatus", false)).commit();
                    showErrorNetDialog();
                }else {
                    afterVPNFailed(msg.mErrStr);
                }
            }
        });
    }

    /**
     * Offers two choices: go to the security code dialog, dismissing this one first, or just
     * close. Outside taps do not close it.
     */
    private void showErrorNetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SanForVPNLoginActivity.this);
        View view = View.inflate(SanForVPNLoginActivity.this, R.layout.dialog_sangfor_net_error, null);
        builder.setView(view);
        final Dialog errorNetDialog = builder.create();
        errorNetDialog.setCanceledOnTouchOutside(false);
        errorNetDialog.setTitle(LanguageUtil.getText(this, "vpn_login_failure"));
        TextView tv_to_set_safely_code = view.findViewById(R.id.tv_to_set_safely_code);
        tv_to_set_safely_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorNetDialog.dismiss();
                showSetSPADialog();
            }
        });
        TextView tv_i_know = view.findViewById(R.id.tv_i_know);
        tv_i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorNetDialog.dismiss();
            }
        });
        errorNetDialog.show();
    }

    /**
     * Called when the SDK needs another auth step. The loading dialog is closed first so it does
     * not cover the step dialog from showAuthDialog.
     */
    @Override
		public void onAuthProgress(final SFAuthType authType,final SFBaseMessage msg) {
			closeWaitDialog();
			 showAuthDialog(authType, msg);

		}
		
		/**
		 * Builds and shows the dialog for one auth step on the UI thread. An empty title from
		 * SFDialogHelper marks a type this screen cannot handle, and the method ends with a toast
		 * naming the type. Otherwise createDialogView fills the layout SFDialogHelper picks, and
		 * confirm collects the input with buildAuthParams and sends it through doSecondaryAuth.
		 */
		public void showAuthDialog(final SFAuthType authType, final SFBaseMessage userData) {
	        runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                String authTitle = SFDialogHelper.getDialogTitle(authType);
	                //此处用二次认证类型作为判断是否支持此种认证方式
	                if (StringUtil.isEmpty(authTitle)) {
	                    String toastInfo = LanguageUtil.getText(SanForVPNLoginActivity.this, "does_not_support_this_authentication_method");
	                    Toast.makeText(SanForVPNLoginActivity.this, toastInfo + "(" + authType.toString() + ")", Toast.LENGTH_SHORT).show();
	                    return;
	                }
	                
	                int loyoutId = SFDialogHelper.getAuthDialogViewId(authType);
	                final View dialogView = createDialogView(authType, loyoutId, userData);
	                
	                // Not cancelable, so the back key and outside taps do not close it; only the
	                // two buttons do.
	                AlertDialog.Builder builder = new AlertDialog.Builder(SanForVPNLoginActivity.this).setTitle(authTitle)
	                        .setView(dialogView)
	                        .setCancelable(false)
	                        .setPositiveButton(LanguageUtil.getText(SanForVPNLoginActivity.this, "app_confirm"), new DialogInterface.OnClickListener() {
	                        	
	                        	@Override
	                            public void onClick(DialogInterface dialog, int which) {
	                                Map<String, String> params = new HashMap<String, String>();
	                                String errInfo = buildAuthParams(authType, dialogView, params);
	                                // An empty string from buildAuthParams means each required
	                                // field passed its check and params is filled.
	                                if (StringUtil.isEmpty(errInfo)) { 
                                        SFUemSDK.getInstance().doSecondaryAuth(authType, params);
                                    } else {
	                                    Toast.makeText(SanForVPNLoginActivity.this, errInfo, Toast.LENGTH_SHORT).show();
	                                }
	                            }
	                            
	                        })
	                        .setNegativeButton(LanguageUtil.getText(SanForVPNLoginActivity.this, "app_cancel"), new DialogInterface.OnClickListener() {
	                        	
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                                //do nothing
	                            }
	                            
	                        });
	                // The reference is replaced each time a new step dialog is built.
	                mAuthDialog = builder.create();
	                mAuthDialog.show();
	            	
	            }
	        	
	        });
			
		}

        /**
         * Holds the last step dialog shown by showAuthDialog.
         */
        private AlertDialog mAuthDialog = null;
        private EditText mCertPathDialogEditView = null;
        /**
         * Set by createDialogView for AUTH_TYPE_RAND; while still null, onRegetRandCode shows a
         * toast instead of updating the view.
         */
        private View mRandCodeDialogView = null;
        /**
         * Set by createDialogView for AUTH_TYPE_SMS; while still null, onRegetSmsCode shows a
         * toast instead of updating the button.
         */
        private View mSmsCodeDialogView = null;

		/**
		 * Inflates the step layout. For the image-code, SMS and renew-password types it also fills
		 * the layout and wires its controls; other types get the bare layout.
		 */
		private View createDialogView(SFAuthType authType, int loyoutId, SFBaseMessage userData){
            View dialogView = getLayoutInflater().inflate(loyoutId, null);
            switch (authType){
                case AUTH_TYPE_RAND:
                {
                    mRandCodeDialogView = dialogView;
                    final ImageView errorView = dialogView.findViewById(R.id.randcode_imgError);
                    final ImageView imgRandCode = dialogView.findViewById(R.id.iv_graphCode);
                    // The image's tag holds the time of the last code request, and taps less than
                    // 3000 ms after it are ignored. After a request at 10,000 ms, a tap at 12,000
                    // does nothing and a tap at 13,000 asks for a new code. The same listener sits
                    // on the error image so a failed load can be retried.
                    View.OnClickListener randCodeClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long last = (Long) imgRandCode.getTag();
                            long now = System.currentTimeMillis();
                            if (now - last >= 3000) {
                                SFMobileSecuritySDK.getInstance().regetRandCode(SanForVPNLoginActivity.this);
                                imgRandCode.setTag(System.currentTimeMillis());
                            }
                        }
                    };
                    errorView.setOnClickListener(randCodeClickListener);
                    imgRandCode.setOnClickListener(randCodeClickListener);
                    // The first code is requested right away and the tag set, so the listener's
                    // cast to Long finds a value.
                    SFMobileSecuritySDK.getInstance().regetRandCode(this);
                    imgRandCode.setTag(System.currentTimeMillis());
                }
                    break;
                case AUTH_TYPE_SMS:
                {
                    mSmsCodeDialogView = dialogView;
                    TextView telView = dialogView.findViewById(R.id.tv_tel);
                    final Button button = dialogView.findViewById(R.id.bt_getVerficationCode);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled at once to block repeat taps; onRegetSmsCode re-enables it
                            // on failure or starts a new countdown on success.
                            button.setEnabled(false);
                            SFMobileSecuritySDK.getInstance().regetSmsCode(SanForVPNLoginActivity.this);
                        }
                    });
                    SFSmsMessage smsMessage = (SFSmsMessage) userData;
                    String phoneNum = smsMessage.getPhoneNum();
                    // Shows a fixed Chinese notice when the phone number is empty, otherwise the
                    // localized label followed by the number.
                    if (StringUtil.isEmpty(phoneNum)) {
                        telView.setText("获取手机号失败");
                    } else {
                        String cellphone_number = LanguageUtil.getText(this, "cellphone_number");
						telView.setText(cellphone_number + phoneNum);
                    }
                    // When the last code is still valid, a toast says so; the countdown starts
                    // either way with the time the message reports.
                    if (smsMessage.isStillValid()) {
                        Toast.makeText(SanForVPNLoginActivity.this, "上次发送的短信验证码仍在有效期", Toast.LENGTH_SHORT).show();
                    }
                    smsCountDownTimer(button, smsMessage.getCountDown());
                }
                    break;
                case AUTH_TYPE_RENEW_PASSWORD:
                {
                    // The policy text comes only from an SFChangePswMessage; any other message
                    // class leaves it empty and a fixed Chinese notice is shown.
                    TextView policy = dialogView.findViewById(R.id.tv_policy);
                    String policyMsg2 = "";
                    if (userData instanceof SFChangePswMessage) {
                        policyMsg2 = ((SFChangePswMessage) userData).policyMsg;
                    }
                    if (StringUtil.isEmpty(policyMsg2)) {
                        policy.setText("暂无相关密码策略");
                    } else {
                        policy.setText("密码策略:\n" + policyMsg2);
                    }
                }
                    break;
                default:
                    break;
            }
            return dialogView;
	        
	    }
		
		/**
		 * Reads the step dialog's fields into params under keys such as svpn_name and
		 * svpn_inputsms. It returns the error text for the first missing value, or an empty string
		 * when params is complete. Types not listed return the unsupported-method text.
		 */
		private String buildAuthParams(SFAuthType authType, View dialogView, Map<String, String> params){
		      String errInfo = "";
		   
		      switch (authType) {
              case AUTH_TYPE_PASSWORD: {
                  EditText usernameEdit = dialogView.findViewById(R.id.et_username);
                  EditText passwdEdit = dialogView.findViewById(R.id.et_password);
                  String username = usernameEdit.getText().toString();
                  String passwd = passwdEdit.getText().toString();
                  if (StringUtil.isEmpty(username)) {
                      errInfo = LanguageUtil.getText(SanForVPNLoginActivity.this, "please_input_username");
                  } else if (StringUtil.isEmpty(passwd)) {
                      errInfo = LanguageUtil.getText(SanForVPNLoginActivity.this, "please_input_password");
                  } else {
                      params.put("svpn_name", username);
                      params.put("svpn_password", passwd);
                  }
              }
              break;
              case AUTH_TYPE_RAND: {
                  // The image-code step resends the first-step user name and password along with
                  // the typed code.
                  params.put("svpn_name", vpnusername);
                  params.put("svpn_password", vpnpassword);
                  EditText randcodeEdit = dialogView.findViewById(R.id.et_graphCode);
                  String randCode = randcodeEdit.getText().toString();
                  if (StringUtil.isEmpty(randCode)) {
                      errInfo = LanguageUtil.getText(SanForVPNLoginActivity.this, "please_enter_the_graphics_verification_code");
                  } else {
                      params.put("svpn_rand_code", randCode);
                  }
              }
              break;
              case AUTH_TYPE_TOKEN: {
                  EditText tokenEdit = dialogView.findViewById(R.id.et_dynamicToken);
                  String tokenValue = tokenEdit.getText().toString();
                  if (StringUtil.isEmpty(tokenValue)) {
                      errInfo = LanguageUtil.getText(SanForVPNLoginActivity.this, "please_enter_the_dynamic_password");
                  } else {
                      params.put("svpn_inputtoken", tokenValue);
                  }
              }
              break;
              case AUTH_TYPE_SMS: {
                  EditText smsEdit = dialogView.findViewById(R.id.et_verficationCode);
                  String smsVerficationCode = smsEdit.getText().toString();
                  if (StringUtil.isEmpty(smsVerficationCode)) {
                      errInfo = LanguageUtil.getText(SanForVPNLoginActivity.this, "verify_code");
                  } else {
                      params.put("svpn_inputsms", smsVerficationCode);
                  }
              }
              break;
              case AUTH_TYPE_RADIUS: {
                  EditText answerEdit = dialogView.findViewById(R.id.et_authAnswer);
                  String authAnswer = answerEdit.getText().toString();
                  if (StringUtil.isEmpty(authAnswer)) {
                      errInfo = "认证答案不能为空";
                  } else {
                      params.put("svpn_inputradius", authAnswer);
                  }
              }
              break;
              // The new password and its repeat must be non-empty and equal: 'abc1' and 'abc1'
              // pass, while 'abc1' and 'abc2' give the mismatch text. The old password is sent as
              // typed.
              case AUTH_TYPE_RENEW_PASSWORD: {
                  EditText etNewPwd = dialogView.findViewById(R.id.et_newpwd);
                  EditText etOldPwd = dialogView.findViewById(R.id.et_oldpwd);
                  EditText etRenewPwd = dialogView.findViewById(R.id.et_renewpwd);
                  String oldPwd = etOldPwd.getText().toString();//原密码
                  String newPwd = etNewPwd.getText().toString();//新密码
                  String renewPwd = etRenewPwd.getText().toString();//再次填写新密码
                  if (StringUtil.isEmpty(newPwd) || StringUtil.isEmpty(renewPwd)) {
                      errInfo = LanguageUtil.getText(SanForVPNLoginActivity.this, "please_input_new_password");
                  } else if (!newPwd.equals(renewPwd)) {
                      errInfo = LanguageUtil.getText(SanForVPNLoginActivity.this, "new_passwork_not_equals");
                  } else {
                      params.put("pripsw", oldPwd);
                      params.put("newpsw", newPwd);
                      // Replaces this attempt's password so afterVPNSuccess saves the new one once
                      // the step succeeds.
                      vpnpassword = newPwd;
                  }
              }
              break;
              default: {
                  errInfo = LanguageUtil.getText(SanForVPNLoginActivity.this, "does_not_support_this_authentication_method");
              }
              break;
		      }
		   
		    return errInfo;
		   }

    /**
     * Seconds used when the SDK reports a negative countdown.
     */
    private static final int DEFAULT_SMS_COUN_TDOWN_TIME = 30;
    private int mSmsRefreshTime = DEFAULT_SMS_COUN_TDOWN_TIME;//短信验证码的刷新时间,单位为秒
    /**
     * Runs a CountDownTimer with one-second ticks that shows the remaining seconds on the button
     * and keeps it disabled. At the end it restores the label, color and enabled state. A count of
     * 60 gives a 60,000 ms timer whose ticks show about 59s, 58s and so on. A negative count falls
     * back to 30, and a zero count gives a zero-length timer.
     */
    private void smsCountDownTimer(final Button button, int countDown) {
        int countDownTime = countDown;
        if (countDownTime < 0) {
            countDownTime = DEFAULT_SMS_COUN_TDOWN_TIME;
        }
        CountDownTimer timer = new CountDownTimer(countDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(millisUntilFinished / 1000 + "s " + LanguageUtil.getText(SanForVPNLoginActivity.this, "resend"));
                button.setTextColor(Color.parseColor("#708090"));
                button.setEnabled(false);
            }

            @Override
            public void onFinish() {
                button.setText(LanguageUtil.getText(SanForVPNLoginActivity.this, "resend"));
                button.setTextColor(Color.parseColor("#000000"));
                button.setEnabled(true);
            }
        };
        timer.start();
    }

    private static final int DIALOG_CERTFILE_REQUEST_CODE = 0x22;
    private void selectCertFile(int requestCode) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");
        intent.addCategory("android.intent.category.OPENABLE");
        startActivityForResult(intent, requestCode);
    }

		@Override
	    protected void onResume() {
	        super.onResume();
	    }
	
	    /**
	     * Clears the SDK auth listener before the activity is torn down.
	     */
	    @Override
	    protected void onDestroy() {
		      // 清除认证监听器的注册，避免回调时对象已经不存在引起空指针异常
		      SFUemSDK.getInstance().setAuthResultListener(null);
		      super.onDestroy();
	    }

    /**
     * When succ is true, decodes the image bytes into a Drawable on the calling thread, then
     * switches to the UI thread to show either the image or the error image. A decode that yields
     * null also shows the error image. Resetting the tag restarts the 3000 ms wait before another
     * tap can ask for a code.
     */
    @Override
    public void onRegetRandCode(boolean succ, byte[] randCode, int err) {
        Drawable drawable = null;
        if (succ) {
            InputStream inputStream = new ByteArrayInputStream(randCode);
            drawable = Drawable.createFromStream(inputStream, "rand_code");
        } else {
            SFLogN.error2(TAG, "get RandCode failed", "maybe network is wrong");
        }
        final Drawable finalDrawable = drawable;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no image-code dialog built yet, only a fixed Chinese toast is shown.
                if (mRandCodeDialogView == null) {
                    Toast.makeText(SanForVPNLoginActivity.this, "图形校验码对话框视图未加载", Toast.LENGTH_SHORT).show();
                    return;
                }
                ImageView errorImageView = mRandCodeDialogView.findViewById(R.id.randcode_imgError);
                ImageView graphCodeView = mRandCodeDialogView.findViewById(R.id.iv_graphCode);
                errorImageView.setVisibility(finalDrawable == null ? View.VISIBLE : View.GONE);
                graphCodeView.setVisibility(finalDrawable == null ? View.GONE : View.VISIBLE);
                graphCodeView.setImageDrawable(finalDrawable);
                graphCodeView.setTag(System.currentTimeMillis());
            }
        });
    }

    /**
     * Looks up the send button in the last SMS dialog view. On success it starts a new countdown
     * from the message's time and toasts success. On failure it re-enables the button and toasts
     * the failure text plus the SDK's error string.
     */
    @Override
    public void onRegetSmsCode(final boolean succ, final SFSmsMessage smsMessage) {
        SFLogN.info(TAG, "onRegetSmsCode result: " + succ + ", msg: " + smsMessage.mErrStr);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSmsCodeDialogView == null) {
                    Toast.makeText(SanForVPNLoginActivity.this, "短信验证码对话框视图未加载", Toast.LENGTH_SHORT).show();
                    return;
                }
                Button button = mSmsCodeDialogView.findViewById(R.id.bt_getVerficationCode);
                if (succ) {
                    smsCountDownTimer(button, smsMessage.getCountDown());
                    Toast.makeText(SanForVPNLoginActivity.this, LanguageUtil.getText(SanForVPNLoginActivity.this, "send_success"), Toast.LENGTH_SHORT).show();
                } else {
                    button.setEnabled(true);
                    Toast.makeText(SanForVPNLoginActivity.this, LanguageUtil.getText(SanForVPNLoginActivity.this, "Send_failed") + smsMessage.mErrStr, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog with the given text and the same dial and website links as the
     * main screen. The confirm handler is empty, so tapping it only closes the dialog.
     */
    private void showSangforErrorDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SanForVPNLoginActivity.this);
        View view = View.inflate(SanForVPNLoginActivity.this, R.layout.dialog_sanfor_error, null);
        TextView tv_error_content = view.findViewById(R.id.tv_error_content);
        TextView sanfor_tel = view.findViewById(R.id.sanfor_tel);
        // The listeners read this dialog's own label views, not the activity fields of the same
        // name.
        view.findViewById(R.id.sanfor_tel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Uri packageURI = Uri.parse("tel:"+sanfor_tel.getText().toString().trim());
                Intent intent = new Intent(Intent.ACTION_DIAL, packageURI);
                if (ActivityUtil.isExistIntentCanResponse(intent, SanForVPNLoginActivity.this)) {
                    startActivity(intent);
                }
            }
        });
        TextView sanfor_url = view.findViewById(R.id.sanfor_url);
        view.findViewById(R.id.sanfor_url).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(sanfor_url.getText().toString().trim());
                    intent.setData(content_url);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        tv_error_content.setText(error);
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }
}
