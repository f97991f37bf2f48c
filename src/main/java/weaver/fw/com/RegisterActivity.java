/*
 * Runs either phone registration/login or password reset, chosen by the "type" extra, against the
 * base URL passed in "server". onCreate shows the rows and buttons for the chosen mode and loads a
 * captcha image whose key is kept in udid. The send-code button asks the server for an SMS code,
 * adding the captcha key and typed text when a captcha is enabled. The reset and register buttons
 * then post the phone number and code. Each request is a Callable handed to EMobileTask.doAsync;
 * it writes errmsg, status and userName, which the matching Callback reads. Every rejected request
 * loads a new captcha key and image, so a failed key is never sent again.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.bean.Contacts;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class RegisterActivity extends BaseActivity{
	private EditText et_usertel,et_new_password,et_code;
	public static final int TYPE_REGISTER = 0;
	public static final int TYPE_RESETPASSWORD = 1;
	//手机验证码操作
	private Button btn_sure,btn_login,btn_code;
	private Activity activity;
	/**
	 * errmsg, status and userName are filled by the most recent Callable and read by its Callback,
	 * so they only hold the latest response's values.
	 */
	private String server,errmsg,status,userName;
	private Menu menu;
	private TextView mTitle;
	private LinearLayout mLlAgreementDescription,mLlNewPassword;
	private int mType;//0注册１重置密码

	/**
	 * Key of the captcha image on screen. It changes whenever a new image is requested, and
	 * sendcode sends it so the server can check the typed text against that image.
	 */
	private String udid = "";
	private EditText verty_code;
	private ImageView verty_image;
	/**
	 * Sets only "server" and "type", never "menu", so a screen opened this way takes the
	 * default-colour header branch in onCreate.
	 */
	public static void enter(Activity activity, int type, String server){
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("server", server);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_register);
		activity = this;
		Intent intent = getIntent();
		menu = (Menu) intent.getSerializableExtra("menu");
		View headLayout = findViewById(R.id.head_layout);
		TextView centerTxt = findViewById(R.id.tv_title);
		if (menu != null ) {
			initHeadLayoutbg(headLayout, centerTxt, menu.top_txtcolor, menu.top_bgcolor);	
		} else {
			initHeadLayoutbg(headLayout, centerTxt, null, 0);
		}
		server = intent.getStringExtra("server");
		// A missing type extra falls back to 0, which is register mode.
		mType = intent.getIntExtra("type", 0);
		et_usertel = findViewById(R.id.et_usertel);
		btn_login = findViewById(R.id.btn_login);
		btn_sure = findViewById(R.id.btn_sure);
		et_new_password = findViewById(R.id.et_new_password);
		et_code = findViewById(R.id.et_code);
		mTitle = findViewById(R.id.register_title);
		mLlAgreementDescription  = findViewById(R.id.ll_agreementDescription);
		mLlNewPassword = findViewById(R.id.ll_new_password);

		// Reset mode shows the new-password row and the confirm button. Register mode shows the
		// login button and the agreement text instead, so only one submit path is reachable per
		// screen.
		if (mType == TYPE_RESETPASSWORD) {
			centerTxt.setText("重置密码");
			mTitle.setText("重置密码");
			btn_login.setVisibility(View.GONE);
			btn_sure.setVisibility(View.VISIBLE);
			mLlNewPassword.setVisibility(View.VISIBLE);
			mLlAgreementDescription.setVisibility(View.GONE);
		} else {
			centerTxt.setText("新用户注册");
			mTitle.setText("新用户注册");
			btn_login.setVisibility(View.VISIBLE);
			btn_sure.setVisibility(View.GONE);
			mLlNewPassword.setVisibility(View.GONE);
			mLlAgreementDescription.setVisibility(View.VISIBLE);
		}

		// The same two flags decide at sendcode time whether the key and captcha text are
		// appended, so the row is visible exactly when its values are sent.
		if (WeaverApplication.config.enable_register_captcha || WeaverApplication.config.enable_sms_captcha) {
			//有图片验证码
			findViewById(R.id.verty_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.verty_layout).setVisibility(View.GONE);
		}

		verty_image = findViewById(R.id.verty_image);
		// A tap swaps in a fresh key and image. For example, server "srv" gives "srv/captcha?key="
		// plus the new id, and the previous key is dropped.
		verty_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				udid = ActivityUtil.getUid();

				String url = server + "/captcha?key=" + udid;
				Glide.with(RegisterActivity.this).load(url).into(verty_image);
			}
		});

		// The first captcha is loaded as soon as the screen opens, so udid always holds a key
		// before any send is tapped.
		udid = ActivityUtil.getUid();
		String url = server + "/captcha?key=" + udid;
		Glide.with(this).load(url).into(verty_image);

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reset posts the new password together with the phone number and SMS code; the
				// captcha is not part of this request.
				final String url = server + "/passport/resetpwd";
				final String phone = et_usertel.getText().toString();
				final String code = et_code.getText().toString();
				final String new_password = et_new_password.getText().toString();

				EMobileTask.doAsync(RegisterActivity.this, null, "重置中", new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						JSONObject json = WeaverUtil.resetPasswordFromPhone(RegisterActivity.this, url,new_password, phone, code);
						// Only an errcode of exactly "0" counts as success. Any other value stores
						// errmsg for the toast shown by the Callback.
						if ("0".equals(ActivityUtil.getDataFromJson(json, "errcode"))) {
							return true;
						} else {
							errmsg = ActivityUtil.getDataFromJson(json,"errmsg");
							return false;
						}
					}
				}, new Callback<Boolean>() {
					@Override
					public void onCallback(Boolean bool) {
						if (bool) {
							ActivityUtil.DisplayToast(activity, "重置密码成功");
							finish();
						} else {
							ActivityUtil.DisplayToast(activity, errmsg);
							// After a rejected attempt, a new key and image replace the old ones,
							// so the user has to read a new captcha before sending again.
							udid = ActivityUtil.getUid();

							String url = server + "/captcha?key=" + udid;
							Glide.with(activity).load(url).into(verty_image);
						}
					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception t) {
						ExceptionWorkAndToast.ExceptionToast(activity, t);
					}
				}, false, true);
			}
		});
		
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Registration and login share one endpoint: the phone number plus SMS code either
				// logs in or creates the account.
				final String url = server + "/passport/phonelogin";
				final String phone = et_usertel.getText().toString();
				final String code = et_code.getText().toString();
				
				EMobileTask.doAsync(RegisterActivity.this, null, "注册中", new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						JSONObject json = WeaverUtil.LoginFromPhone(RegisterActivity.this, url, phone, code);
						String errcode = ActivityUtil.getDataFromJson(json, "errcode");
						// status and userName are read before errcode is checked, because the
						// Callback needs them to pick the next screen.
						status = ActivityUtil.getDataFromJson(json, "status");
						userName = ActivityUtil.getDataFromJson(json, "userName");
						if ("0".equals(errcode)) {
							String access_token = ActivityUtil.getDataFromJson(json, "access_token");
							
							// The returned token is stored on the shared OkHttpHelper instance
							// before the profile and theme steps below run.
							OkHttpHelper.getInstance(activity).setAccess_token(access_token);
							
							// Several profile fields come from keys with a "base_" prefix
							// (nickname, user name, user id); the other fields use the key of the
							// same name.
							Contacts contacts = new Contacts();
							
							contacts.operationLogId = ActivityUtil.getDataFromJson(json, "operationLogId");
							contacts.gender = ActivityUtil.getDataFromJson(json, "gender");
							contacts.nickName = ActivityUtil.getDataFromJson(json, "base_nick_name");
							contacts.mobile = ActivityUtil.getDataFromJson(json, "mobile");
							contacts.avatar = ActivityUtil.getDataFromJson(json, "avatar");
							contacts.userName = ActivityUtil.getDataFromJson(json, "base_user_name");
							contacts.userId = ActivityUtil.getDataFromJson(json, "base_user_id");
							contacts.email = ActivityUtil.getDataFromJson(json, "email");
							contacts.birthday = ActivityUtil.getDataFromJson(json, "birthday");
							contacts.loginId =ActivityUtil.getDataFromJson(json, "loginId");
							contacts.server = server;
							// The global config gets the new contacts and token before it is
							// written to the "config" file, so the saved copy already includes
							// this login.
							WeaverApplication.config.contacts = contacts;
							WeaverApplication.config.msg_token = access_token;
							WeaverApplication.application.setBaseUserId(contacts.userId);
							WeaverApplication.application.setCurrentUserName(contacts.userName);

							ObjectToFile.writeObject(RegisterActivity.this, WeaverApplication.config, "config", null);
							String theme_url =
									server + "/api/theme/client/get?client_type=3";
							// Theme settings are fetched with client_type=3 and cached before the
							// Callable returns true, so the next screen opens after that call has
							// finished.
							WeaverUtil.cacheServerConfigData(RegisterActivity.this, server, theme_url);
							return true;
						} else {
							errmsg = ActivityUtil.getDataFromJson(json, "errmsg");
							return false;
						}
					}
				}, new Callback<Boolean>() {
					@Override
					public void onCallback(Boolean bool) {
						if (bool) {
							// Status "1" goes straight to MainActivity. Any other status,
							// including a missing one, opens PerfectInfomationActivity, which gets
							// the user name and menu.
							if ("1".equals(status)) {
								Intent intent = new Intent(activity,MainActivity.class);
								intent.putExtra("server", server);
								startActivity(intent);
							} else {
								Intent intent = new Intent(activity, PerfectInfomationActivity.class);
								intent.putExtra("server", server);
								intent.putExtra("userName", userName);
								intent.putExtra("menu", menu);
								startActivity(intent);
							} 
							// The screen closes after either navigation, so back does not return
							// to registration.
							finish();
						} else {
							ActivityUtil.DisplayToast(activity, errmsg);
							udid = ActivityUtil.getUid();

							String url = server + "/captcha?key=" + udid;
							Glide.with(activity).load(url).into(verty_image);
						}
					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception t) {
						ExceptionWorkAndToast.ExceptionToast(activity, t);
					}
				}, false, true);
				
			}
		});
		
		verty_code = findViewById(R.id.verty_code);
		btn_code = findViewById(R.id.btn_code);
		
		btn_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					final String captchaText = verty_code.getText().toString();
					final String phoneNum = et_usertel.getText().toString();
					final String captchaKey = udid;

					// The label reads "发送中" while waiting, "再次发送" after any server answer, and is
					// reset to "发送验证码" if the request throws.
					btn_code.setText("发送中");
					EMobileTask.doAsync(RegisterActivity.this, null, null, new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							// The phone number and captcha text are URL-encoded. The key of the
							// image shown when send was tapped is appended as it is.
							String url = server + "/passport/sendcode?mobile=" + URLEncoder.encode(phoneNum, "UTF-8");
							if (WeaverApplication.config.enable_register_captcha || WeaverApplication.config.enable_sms_captcha) {
								url = url + "&key=" + captchaKey + "&captcha_text=" + URLEncoder.encode(captchaText, "UTF-8");
							}
							JSONObject json = OkHttpHelper.getInstance(activity).getAndGetJson(url);
							if ("0".equals(ActivityUtil.getDataFromJson(json, "errcode"))) {
								// A successful send also replaces the access token on the shared
								// helper with the one in this response.
								OkHttpHelper.getInstance(activity).setAccess_token(
										ActivityUtil.getDataFromJson(json, "access_token"));
								return true;
							} else {
								errmsg = ActivityUtil.getDataFromJson(json, "errmsg");
								return false;
							}
						}
					}, new Callback<Boolean>() {
						@Override
						public void onCallback(Boolean bool) {
							if (bool) {
								ActivityUtil.DisplayToast(activity, "发送成功");
							} else {
								ActivityUtil.DisplayToast(activity, errmsg);
								udid = ActivityUtil.getUid();
								
								String url = server + "/captcha?key=" + udid;
								Glide.with(activity).load(url).into(verty_image);
							}
							btn_code.setText("再次发送");
						}
					}, new Callback<Exception>() {
						@Override
						public void onCallback(Exception t) {
							// An exception only resets the button text: no toast appears and the
							// captcha is not refreshed.
							btn_code.setText("发送验证码");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
}
