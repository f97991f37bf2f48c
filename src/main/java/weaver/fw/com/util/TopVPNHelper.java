/*
 * Wraps an SSL VPN client library for one activity: it validates the gateway address, pushes the
 * connection settings, logs in, and then reacts to each asynchronous operation result passed to
 * dealAcceptExecResult. getInstance must run first, because it binds the activity, builds the
 * loading dialogs and obtains the service instance shared through WeaverApplication. A successful
 * login result requests resources, a successful resource result starts the service, and a
 * successful start ends in afterVPNSuccess. Outcomes are recorded as flags in
 * WeaverApplication.mPref, shown through toasts, dialogs and the optional login/logout layouts,
 * and reported to an OnFinishListener.
 */
package weaver.fw.com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.topsec.sslvpn.IVPNHelper;
import com.topsec.sslvpn.datadef.BaseAccountInfo;
import com.topsec.sslvpn.datadef.BaseCaptchaInfo;
import com.topsec.sslvpn.datadef.BaseConfigInfo;
import com.topsec.sslvpn.datadef.BaseResourceInfo;
import com.topsec.sslvpn.datadef.ServiceAuthCfg;
import com.topsec.sslvpn.datadef.VPNStaus;
import com.topsec.sslvpn.datadef.eExtraCodeType;
import com.topsec.sslvpn.datadef.eLoginType;
import com.topsec.sslvpn.datadef.eOperateType;
import com.topsec.sslvpn.datadef.pf.ResourceInfoForConnect;
import com.topsec.sslvpn.lib.TrafficStatistic;
import com.topsec.sslvpn.lib.VPNService;
import com.topsec.sslvpn.util.FeatureCodeHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;

import weaver.fw.com.SettingActivity;
import weaver.fw.com.TopVPNLoginActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.weaverlibrary.R;

public class TopVPNHelper {
	private final static String TAG = TopVPNHelper.class.getSimpleName();
	/**
	 * Copy of WeaverApplication.topVPNService, refreshed by getInstance; every wrapper method here
	 * returns without effect while it is null.
	 */
	public static IVPNHelper topVPNService;
	/**
	 * Filled, together with the next array, only by a successful OPERATION_GET_RESOURCE result,
	 * cast from typedResponseData and returnObj.
	 */
	public static BaseResourceInfo[] m_briArrayResInfo;
	public static ResourceInfoForConnect[] m_rifcpArrayConnectResInfo;
	/**
	 * Set by a successful server-config result; the logout branch reads its captcha type to decide
	 * whether to request a fresh captcha.
	 */
	public static ServiceAuthCfg m_sacAuthCfgInfo;
	public static String strAddr;
	/**
	 * Reset to 443 on every doConfigurationVPN call, so a port from an earlier address never
	 * carries over.
	 */
	public static int iRemotePort = 443;
	/**
	 * Selects the start call (2 passes the activity to startService) and which resources are
	 * counted: 1 counts "pf" entries plus connect entries, any other value counts "na" entries.
	 */
	public static int m_iWorkModule = 2;

	/**
	 * Name and password from the last initVPNAndLogin and the raw address from doConfigurationVPN;
	 * setPref persists these three after a successful start.
	 */
	private String tevNameValue;
	private String tevPasswordValue;
	private String tevIPValue;
	/**
	 * Both dialogs are created in getInstance and stay null before it runs, which the show and
	 * dismiss helpers check.
	 */
	private Dialog loginDialog;
	private Dialog logoutDialog;
	/**
	 * When false, both showing and dismissing the loading dialogs are skipped.
	 */
	private boolean isShowDialog = true;
	private OnFinishListener listener;
	private Activity context;
	private LinearLayout relLogin, relLogout;

	private boolean isFromWelcome = false;
	/**
	 * When true, doConfigurationVPN shows the login dialog, and the server-config result skips the
	 * automatic captcha request and reports getConfigInfoSuccess instead; that branch resets it to
	 * false.
	 */
	private boolean clickLogined = false;

	public static interface OnFinishListener {
		public void vpnExitfinish();
		public void LoginSuccess();
		public void LoginFail();
		public void getConfigInfoSuccess();
		public void getConfigInfoFail(String msg);
		public void isHasCaptcha(boolean hasCaptcha);
		public void requestCaptchaSuccess(Bitmap bitmap);
		public void requestCaptchaFail(String msg);
		public void noNetWork();
	}

	/**
	 * No-op implementation of every callback, so a caller can override only the ones it needs.
	 */
	public static class SimpleOnFinishListener implements OnFinishListener {

		@Override
		public void vpnExitfinish() {

		}

		@Override
		public void LoginSuccess() {

		}

		@Override
		public void LoginFail() {

		}

		@Override
		public void getConfigInfoSuccess() {

		}

		@Override
		public void getConfigInfoFail(String msg) {

		}

		@Override
		public void isHasCaptcha(boolean hasCaptcha) {
		}

		@Override
		public void requestCaptchaSuccess(Bitmap bitmap) {
		}

		@Override
		public void requestCaptchaFail(String msg) {
		}

		@Override
		public void noNetWork() {
		}

	}

	/**
	 * Set only by the server-config result, true only for GID_TYPE_ON; it gates requestCaptcha and
	 * the delivery of captcha images to the listener.
	 */
	private boolean hasCaptcha = false;

	public TopVPNHelper() {
	}

	/**
	 * Binds this helper to the activity and returns the shared service, creating it on first use.
	 * If creation throws, the exception is only printed and null is returned, after which the
	 * service calls here silently do nothing.
	 */
	public IVPNHelper getInstance(Activity context) {
		loginDialog = ActivityUtil.createLoadingDialog(context, LanguageUtil.getText(context, "vpn_login_loading"));
		logoutDialog = ActivityUtil.createLoadingDialog(context, LanguageUtil.getText(context, "vpn_login_exiting"));
		this.context = context;
		topVPNService = WeaverApplication.topVPNService;
		if (null == topVPNService) {
			try {
				// Created from the application context and stored on WeaverApplication, so later
				// helpers reuse the same instance.
				WeaverApplication.topVPNService = (VPNService.getVPNInstance(context.getApplicationContext()));
				topVPNService = WeaverApplication.topVPNService;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return topVPNService;
	}

	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	private void showLoginDialog() {
		if (isShowDialog) {
			// Showing a dialog on a destroyed activity fails in Android, so the call is skipped.
			if (loginDialog == null || ActivityUtil.isActivityDestory(context)) {
				return;
			}
			loginDialog.show();

		}
	}

	public void dismissLoginDialog() {
		if (isShowDialog) {
			if (loginDialog != null && loginDialog.isShowing() && !ActivityUtil.isActivityDestory(context)) {
				loginDialog.dismiss();
			}
		}
	}

	private void showLogoutDialog() {
		if (isShowDialog) {
			if (logoutDialog == null || ActivityUtil.isActivityDestory(context)) {
				return;
			}
			logoutDialog.show();
		}
	}

	public void dismissLogoutDialog() {
		if (isShowDialog) {
			// Returning on null here keeps the isShowing call below from failing when getInstance
			// was never called.
			if (logoutDialog == null) {
				return;
			}
			if (logoutDialog.isShowing() && !ActivityUtil.isActivityDestory(context)) {
				logoutDialog.dismiss();
			}
		}
	}

	/**
	 * Returns before showing the dialog if the activity is gone; the dialog is shown before the
	 * service null check.
	 */
	private void loginIn(BaseAccountInfo baseAccountInfo) {
		if (ActivityUtil.isActivityDestory(context)) {
			return;
		}
		try {
			showLoginDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == topVPNService) {
			return;
		}
		// The login continues in the OPERATION_LOGIN_SYSTEM branch of dealAcceptExecResult, which
		// requests resources on success.
		topVPNService.loginVOne(baseAccountInfo);
	}

	public void getResource() {
		if (null == topVPNService) {
			return;
		}
		// Called from the login-success branch; its outcome is handled in the
		// OPERATION_GET_RESOURCE branch, which starts the service.
		topVPNService.requestVPNResInfo();
	}

	public void startService() {
		if (null == topVPNService) {
			return;
		}

		// Work module 2 passes the activity to the library's start call; other modules use the
		// no-argument form.
		if (2 == m_iWorkModule) {
			topVPNService.startService(context, null);
		} else {
			topVPNService.startService();
		}
	}

	public void closeService() {
		// The logout dialog is shown before the null check, so it appears even without a service;
		// toastAndDismissDialog is what hides it.
		showLogoutDialog();
		if (null == topVPNService) {
			return;
		}
		topVPNService.closeService();
	}

	public void vpnLoginOut() {
		if (null == topVPNService) {
			return;
		}
		topVPNService.logoutVOne();
	}

	/**
	 * Queries the state synchronously and reports logged in only when the result is not -35 and
	 * both the logged-in and running checks pass; the answer is written to preferences, so
	 * topVpnIsRunningAndLogined reflects this last check.
	 */
	public boolean getVPNStatus() {
		if (null == topVPNService) {
			setVPNStatus(false);
			return false;
		}
		boolean isLogin = false;
		int ret = topVPNService.getVPNRunningStateInSyncMode();
		if (-35 != ret && VPNStaus.IsUserLoggedin(ret) && VPNStaus.IsVPNServiceRunning(ret)) {
			isLogin = true;
		}
		setVPNStatus(isLogin);
		return isLogin;
	}

	public void setClickedStatus(boolean clickedStatus) {
		clickLogined = clickedStatus;
	}

	public boolean doConfigurationVPN(String serverAddr, String name, String psw, boolean isFromWelcome) throws Exception {
		this.isFromWelcome = isFromWelcome;
		this.tevIPValue = serverAddr;
		if (clickLogined) {
			showLoginDialog();
		}
		int indexKeyword = -1;
		String strTempAddr = tevIPValue;
		String[] strArrayTemp;
		TopVPNHelper.strAddr = strTempAddr;
		if ("".equals(TopVPNHelper.strAddr)) {
			Toast.makeText(context, "VPN网关地址不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		indexKeyword = TopVPNHelper.strAddr.indexOf("http://");
		if (-1 < indexKeyword) {
			Toast.makeText(context, "VPN网关地址不支持HTTP，请输入HTTPS协议地址！", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			indexKeyword = TopVPNHelper.strAddr.indexOf("https://");
			if (-1 < indexKeyword) {
				TopVPNHelper.strAddr = TopVPNHelper.strAddr.substring(indexKeyword + "https://".length());
			}
		}
		iRemotePort = 443;
		// Only a two-part split is treated as host and port; ":8443" splits into an empty host and
		// is refused, while "host:" splits into one part and keeps 443.
		strArrayTemp = TopVPNHelper.strAddr.split(":");
		if (2 == strArrayTemp.length) {
			if (1 > strArrayTemp[0].length() || 1 > strArrayTemp[1].length()) {
				Toast.makeText(context, "非法的VPN网关地址！", Toast.LENGTH_SHORT).show();
				return false;
			}
			TopVPNHelper.strAddr = strArrayTemp[0];
			try {
				iRemotePort = Integer.parseInt(strArrayTemp[1], 10);
			}
			catch(NumberFormatException e) {
				// A non-numeric port becomes -1 so the check below refuses it; only negative
				// values are refused there.
				iRemotePort = -1;
			}
			if (0 > iRemotePort) {
				Toast.makeText(context, "非法的VPN网关地址！", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		BaseConfigInfo baseConfigInfo = new BaseConfigInfo();
		baseConfigInfo.m_iLogLevel = 255;
		baseConfigInfo.m_blAutoReConnect = true;
		baseConfigInfo.m_iRetryCount = 0;
		baseConfigInfo.m_iTimeOut = 5;
		baseConfigInfo.m_iEnableModule = m_iWorkModule;
		baseConfigInfo.m_strVPNIP = TopVPNHelper.strAddr;
		baseConfigInfo.m_iServerPort = iRemotePort;
		baseConfigInfo.m_iWorkMode = 0;

		// The account and password are also placed in the configuration, alongside the device
		// feature code taken from the application context.
		baseConfigInfo.m_chpAccount = name;
		baseConfigInfo.m_chpLoginPasswd = psw;
		baseConfigInfo.m_chpSPAKeyFilePath = "/mnt/sdcard/sslvpn";
		String featureCode = FeatureCodeHelper.getPhoneFeatureCode(context
				.getApplicationContext());
		baseConfigInfo.m_strPhoneFeatureCode = featureCode;
		if (null != topVPNService) {
			topVPNService.setConfigInfo(baseConfigInfo);
		}
		return true;
	}

	/**
	 * Builds a password-type login request; the extra code is attached as a captcha only when
	 * non-empty, and the name and password are kept for setPref after success.
	 */
	public void initVPNAndLogin(String name, String psw, String m_strExtraCode) {
		tevNameValue = name;
		tevPasswordValue = psw;
		BaseAccountInfo info = new BaseAccountInfo();
		info.m_iLoginType = eLoginType.LOGIN_TYPE_CODEWORD.value();
		info.m_strAccount = name;
		info.m_strLoginPasswd = psw;
		if (!TextUtils.isEmpty(m_strExtraCode)) {
			info.m_strExtraCode = m_strExtraCode;
			info.m_iExtraCodeType = eExtraCodeType.EXTRA_CODE_CAPTCHA.value();
		}
		// The feature code is filled here only if the new account object left it null.
		if(info.m_strPhoneFeatureCode == null){
			info.m_strPhoneFeatureCode=FeatureCodeHelper.getPhoneFeatureCode(context);
		}
		loginIn(info);
	}

	public boolean isHasCaptcha() {
		return hasCaptcha;
	}

	/**
	 * Asks for a captcha only when the last server configuration switched captchas on.
	 */
	public void requestCaptcha() {
		if (null != topVPNService && hasCaptcha) {
			topVPNService.requestCaptcha();
		}
	}

	/**
	 * Dispatches one finished library operation by its id. Each branch updates dialogs,
	 * preferences, layouts or the listener, and most build returnMsg, which is used only for the
	 * error log at the end; branches that return early skip that log.
	 */
	public void dealAcceptExecResult(
			int iOperationID, int iRetValue, Object typedResponseData,
			Object returnObj) {
		LogUtils.showErrorLog("ryt", "iOperationID = " + eOperateType.valueOf(iOperationID) + " iRetValue = "
				+ iRetValue);
		String returnMsg = null;
		switch (eOperateType.valueOf(iOperationID)) {
		case OPERATION_START_SERVICE:
			if (iRetValue == 0) {
				returnMsg = "启动VPN服务成功! ";
				if (1 == m_iWorkModule) {
					String data = topVPNService.getExchangeDataFromMode(0);
					Log.i(TAG, "data:" + data);
				}
				// After a successful start, traffic statistics are synced and logged; iRetValue is
				// replaced by the sent packet count, so the tail check for negative results tests
				// that count.
				TrafficStatistic trafficStatisticInstance = topVPNService.getTrafficStatisticInstance();
				int ret = trafficStatisticInstance.syncTrafficStatisticData();
				Log.i(TAG, "syncTrafficStatisticData ret:"+ret);
				iRetValue = trafficStatisticInstance.getSendPacketCount();
				Log.i(TAG, "getSendPacketCount ret:"+iRetValue);
				Log.i(TAG, "getRecvBytes ret:"+trafficStatisticInstance.getRecvBytes());
				afterVPNSuccess();
			} else {
				returnMsg = "启动VPN服务失败，返回：" + topVPNService.getErrorInfoByCode(iRetValue);
				String errorInfo = topVPNService.getErrorInfoByCode(iRetValue);
				// When the library has no text for the code, a fixed failure message is shown
				// instead.
				afterVPNFailed(TextUtils.isEmpty(errorInfo) ? "用户不存在或密码错误" : errorInfo);
			}
			break;

		case OPERATION_CLOSE_SERVICE:
			// Both 0 and -22 count as closed; the follow-up logoutVOne finishes in the
			// OPERATION_LOGOUT_SYSTEM branch.
			if (0 == iRetValue || -22 == iRetValue) {
				returnMsg = "VPN服务已成功关闭! ";
				vpnLoginOut();
				clearPref();
			} else {
				String errorInfo = topVPNService.getErrorInfoByCode(iRetValue);
				returnMsg = "关闭VPN失败，原因：" + errorInfo;
				if (!TextUtils.isEmpty(topVPNService.getErrorInfoByCode(iRetValue))) {
					toastAndDismissDialog(errorInfo);
				} else {
					toastAndDismissDialog(context.getString(R.string.logout_failed));
				}
			}
			break;

		case OPERATION_LOGIN_SYSTEM:
			if (0 == iRetValue) {
				returnMsg = "成功登入VPN系统! ";
				String strCertContent = topVPNService.getCertificateContentInSyncMode();
				getResource();
				Log.i(TAG, "证书内容：" + strCertContent);
			} else {
				if ((-40077) == iRetValue) {// 被踢下线
					// Without a captcha requirement on WelcomeActivity the other session is kicked
					// at once; otherwise the user chooses in a dialog. The early return skips the
					// shared log.
					if ((!hasCaptcha) && (context instanceof WelcomeActivity)) {
						kickTheCurrentUserOffImmediately();
					} else {
						showKickUserDialog();
					}
					return;
				}
				// Result -40039 returns without dismissing the login dialog or notifying the
				// listener.
				if ((-40039) == iRetValue) {
					return;
				}
				returnMsg = "登入VPN系统失败，返回："
						+ topVPNService.getErrorInfoByCode(iRetValue);
				String errorInfo = topVPNService.getErrorInfoByCode(iRetValue);
				dismissLoginDialog();
				// Result -18 is handled like a success: the logout layout is shown and
				// LoginSuccess fires, but only with a listener set, and preferences are not
				// written.
				if(iRetValue == -18){
					if (null != listener) {
						hideLogin();
						listener.LoginSuccess();
					}
				}else{
					afterVPNFailed(TextUtils.isEmpty(errorInfo) ? "用户不存在或密码错误"
							: errorInfo);
				}
			}
			break;

		case OPERATION_GET_RESOURCE:
			// Counts usable resources for the message only; the service starts regardless. For
			// example, module 2 with entries "na", "pf", "na" gives 2.
			int iResCount = 0;
			if (0 == iRetValue) {
				m_briArrayResInfo = (BaseResourceInfo[]) typedResponseData;
				m_rifcpArrayConnectResInfo = (ResourceInfoForConnect[]) returnObj;
				if (null != m_briArrayResInfo) {
					String strModule = 1 == m_iWorkModule ? "pf" : "na";
					for(int i=0; i<m_briArrayResInfo.length; i++) {
						if(strModule.equalsIgnoreCase(m_briArrayResInfo[i].m_strModule)) {
							iResCount++;
						}
					}
				}
				if(1 == m_iWorkModule && null != m_rifcpArrayConnectResInfo) {
					iResCount += m_rifcpArrayConnectResInfo.length;
				}
				returnMsg = 0 < iResCount ? "获取资源数据成功，总共" + iResCount+"个" : "暂无可用资源数据";
				startService();
			} else {
				returnMsg = "获取资源数据失败，返回"
						+ topVPNService.getErrorInfoByCode(iRetValue);
				String errorInfo = topVPNService.getErrorInfoByCode(iRetValue);
				afterVPNFailed(TextUtils.isEmpty(errorInfo) ? "用户不存在或密码错误" : errorInfo);
			}
			break;

		case OPERATION_GET_CAPTCHA:
			if (null != typedResponseData) {
				BaseCaptchaInfo captchaInfo = (BaseCaptchaInfo) typedResponseData;
				// Decodes the first m_iLength bytes; a null bitmap means unreadable data and is
				// reported as a captcha failure.
				Bitmap image = BitmapFactory.decodeByteArray(
						captchaInfo.m_btData, 0, captchaInfo.m_iLength);
				if (null == image) {
					if (null != listener) {
						listener.requestCaptchaFail("验证码格式错误!");
					}
					returnMsg = "验证码格式错误!";
				} else {
					// A decoded image reaches the listener only while hasCaptcha is true.
					if (null != listener && hasCaptcha) {
						listener.requestCaptchaSuccess(image);
					}
					returnMsg = "获取验证码成功!";
				}
			} else {
				returnMsg = "获取验证码失败，返回：" + topVPNService.getErrorInfoByCode(iRetValue);
				if(null != listener){
					listener.requestCaptchaFail(returnMsg);
				}
			}
			break;

		case OPERATION_GET_KEEPSTATUS:
			// Only builds a log message from the two status checks on iRetValue.
			returnMsg = "当前VPN状态：";
			returnMsg += VPNStaus
					.IsUserLoggedin(iRetValue) ? "用户已成功登入VPN系统" : "用户尚未登入VPN系统";
			returnMsg += "，";
			returnMsg += VPNStaus.IsVPNServiceRunning(iRetValue) ? "VPN服务正在运行" : "VPN服务尚未启动";
			returnMsg += "(当前系统返回：" + iRetValue + ")";
			break;

		case OPERATION_GET_SERVERCFG:
			if (0 == iRetValue) {
				topVPNService.getCertificateContentInSyncMode();
				if (null != typedResponseData) {
					m_sacAuthCfgInfo = (ServiceAuthCfg) typedResponseData;
					// GID_TYPE_AUTO leaves hasCaptcha false, and an unlisted type keeps its
					// previous value.
					switch (m_sacAuthCfgInfo.m_ectCaptchaType) {
					case GID_TYPE_OFF:
							returnMsg = "获取服务器配置成功，无验证码";
							hasCaptcha = false;
						break;
					case GID_TYPE_ON:
							returnMsg = "获取服务器配置成功，有验证码";
							hasCaptcha = true;
						break;
					case GID_TYPE_AUTO:
							returnMsg = "获取服务器配置成功，验证码自动启用";
							hasCaptcha = false;
						break;
					default:
						break;
					}
				} else {
					returnMsg = "获取服务器配置成功!";
				}
				if (null != listener) {
					listener.isHasCaptcha(hasCaptcha);
					// 如是直接点击登录而非输入网关地址后点击登录 不再发请求验证码的请求 而是点击验证码图片去申请
					if (hasCaptcha && !clickLogined) {
						requestCaptcha();
					} else {
						clickLogined = false;
						listener.getConfigInfoSuccess();
					}
				}
			} else {
				// Result -18 is again handled like a success; other failures clear the VPN flags
				// except for -35, and the listener gets the library text or a fixed address-error
				// message.
				dismissLoginDialog();
				returnMsg = "获取服务端配置失败，返回："
						+ topVPNService.getErrorInfoByCode(iRetValue);
				String errorInfo = topVPNService.getErrorInfoByCode(iRetValue);
				if ((iRetValue) == (-18)) {
					if (null != listener) {
						hideLogin();
						listener.LoginSuccess();
					}
				} else {
					if ((iRetValue) != (-35)) {
						clearPref();
					}
					if (null != listener) {
						if (TextUtils.isEmpty(errorInfo)) {
							errorInfo = "vpn地址错误，请检查";
						}
						listener.getConfigInfoFail(errorInfo);
					}
				}
			}
			break;

		case OPERATION_LOGOUT_SYSTEM:
			if (0 == iRetValue) {
				returnMsg = "成功登出VPN系统! ";
				// With a stored configuration, a captcha is requested unless captchas are off and
				// the flags are cleared; without one, a captcha is requested unconditionally and
				// the flags are left as they are. Both direct requests bypass the hasCaptcha gate.
				if(null != m_sacAuthCfgInfo){
					if (ServiceAuthCfg.eCaptchaType.GID_TYPE_OFF != m_sacAuthCfgInfo.m_ectCaptchaType) {
						// 重新申请验证码
						topVPNService.requestCaptcha();
					}
					clearPref();
					showLogin();
				}else {
					topVPNService.requestCaptcha();
					showLogin();
				}

				toastAndDismissDialog(LanguageUtil.getText(context, "logout_success"));
				if (null != listener) {
					listener.vpnExitfinish();
				}
			} else {
				returnMsg = "登出VPN系统失败，" + topVPNService.getErrorInfoByCode(iRetValue);
				// Result -19 is treated like a completed logout. On SettingActivity no toast is
				// shown, so the logout dialog is not dismissed here.
				if (iRetValue == -19) {
					clearPref();
					showLogin();
					if(!(context instanceof SettingActivity)){
						toastAndDismissDialog(LanguageUtil.getText(context, "logout_success"));
					}
				} else {
					if(!(context instanceof SettingActivity)){
						toastAndDismissDialog("VPN注销失败，请重试");
					}
				}
			}
			break;

		case OPERATION_AUTH_LOGININFO:
			if (0 == iRetValue) {
				returnMsg = "验证用户账户信息成功! ";
				if (null != returnObj) {
					String strToken = (String) returnObj;
					// A non-empty token string returned with success is shown in a toast.
					if (0 < strToken.length()) {
						Toast.makeText(context, "Token:" + strToken,
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				returnMsg = "非法的验证信息，返回："
						+ topVPNService.getErrorInfoByCode(iRetValue);
				String errorInfo = topVPNService.getErrorInfoByCode(iRetValue);
				if(TextUtils.isEmpty(errorInfo)){
					errorInfo = "用户不存在或密码错误";
				}
					// When the message mentions a wrong captcha, a new captcha is requested;
					// afterVPNFailed is skipped for -40077, leaving that case to the kick handling
					// in the login branch.
					if (!TextUtils.isEmpty(errorInfo)) {
						if (errorInfo.contains("验证码输入错误")) {	//验证码错误 重新刷新
							requestCaptcha();
						}
					}
					if(iRetValue != -40077){
						afterVPNFailed(errorInfo);
					}
			}
			break;

		case OPERATION_UPLOAD_FEATURECODE:
			if (0 == iRetValue) {
				returnMsg = "校验硬件特征码成功! ";
			} else {
				returnMsg = "校验硬件特征码失败 ";
			}
			break;

		case OPERATION_MODIFY_PASSWORD:
			if (0 == iRetValue) {
				returnMsg = "修改密码成功，请使用新密码重新登陆";
			} else {
				returnMsg = "修改密码失败，返回："
						+ topVPNService.getErrorInfoByCode(iRetValue);
			}
			break;

		case OPERATION_NETCONFIG_NETACCESS:
			// Returns without building or logging any message.
			return;
		case OPERATION_CHECK_NETSTATUS:
			returnMsg = "网络状态检测：" + topVPNService.getErrorInfoByCode(iRetValue);
			break;
		case OPERATION_TRYFIX_VPNTUNNEL:
			returnMsg = "修复隧道失败：" + topVPNService.getErrorInfoByCode(iRetValue);
			break;
        case OPERATION_MODIFY_TELPHONE:
            // For these three operations only failures produce a log message.
            if (iRetValue < 0) {
                returnMsg = "修改手机号码失败：" + topVPNService.getErrorInfoByCode(iRetValue);
            }
		break;
        case OPERATION_MODIFY_EMAIL:
            if (iRetValue < 0) {
                returnMsg = "修复邮箱地址失败：" + topVPNService.getErrorInfoByCode(iRetValue);
            }
		break;
        case OPERATION_FORGET_PASSWD:
            if (iRetValue < 0) {
                returnMsg = "找回密码失败：" + topVPNService.getErrorInfoByCode(iRetValue);
            }else returnMsg = "密码已成功发送到：" + typedResponseData;
		break;
		default:
			// Unlisted operations log a generic message that names the numeric operation id.
			if (0 > iRetValue) {
				returnMsg = "执行操作" + iOperationID
						+ "失败，返回：" + topVPNService.getErrorInfoByCode(iRetValue);
			} else {
				returnMsg = "执行操作" + iOperationID
						+ "成功完成! ";
			}
			break;
		}
		// For negative results with a non-empty extra value, "&" and more detail are appended: a
		// numeric string such as "12" is turned into the library's text for code 12, and any other
		// string is appended as is.
		if (0 > iRetValue && null != returnObj && !"".equals(returnObj)) {
			returnMsg += "&";
			try {
				returnMsg += topVPNService.getErrorInfoByCode(Integer
						.parseInt((String) returnObj));
			} catch (NumberFormatException e) {
				returnMsg += (String) returnObj;
			}
		}
		if(!TextUtils.isEmpty(returnMsg)) {
			LogUtils.showErrorLog("ryt", returnMsg);
		}
	}
	/**
	 * The positive button carries the cancel label and ends the login as failed; the negative
	 * button carries the kick label and kicks the other session.
	 */
	private void showKickUserDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(LanguageUtil.getText(context, "warm_tips"));
		builder.setMessage(LanguageUtil.getText(context, "kick_out_tips"));
		builder.setPositiveButton(LanguageUtil.getText(context, "cancle"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//cancle
				afterVPNFailed("VPN登录失败");
			}
		});

		builder.setNegativeButton(LanguageUtil.getText(context, "kick_out"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//kick out the current user offline
				kickTheCurrentUserOffImmediately();
			}
		});
		builder.show();
	}

	/**
	 * Uses the captcha typed in TopVPNLoginActivity, passing null when it is empty or when another
	 * activity is bound.
	 */
	private void kickTheCurrentUserOffImmediately(){
		String code = null;
		if(context instanceof TopVPNLoginActivity){
			code = ((TopVPNLoginActivity)context).getCaptcha();
		}
		topVPNService.kickTheCurrentUserOffImmediately(TextUtils.isEmpty(code) ? null : code);
	}
	/**
	 * Used for logout outcomes, so it dismisses the logout dialog, not the login dialog.
	 */
	public void toastAndDismissDialog(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		dismissLogoutDialog();
	}

	/**
	 * Marks this VPN as in use and running, clears the "isusevpn" flag, and stores the address as
	 * typed, the user name and the password encrypted with the key from R.string.strkey; each
	 * value is applied in its own edit.
	 */
	public void setPref() {
		WeaverApplication.mPref.edit().putBoolean("isusevpn", false).apply();
		WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), true).apply();
		WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.VPN_STATUS.getValue(), true).apply();
		WeaverApplication.mPref.edit().putString(TopVPNLoginActivity.TopVPNInfo.VPN_IP.getValue(), tevIPValue).apply();
		WeaverApplication.mPref.edit().putString(TopVPNLoginActivity.TopVPNInfo.VPN_USER_NAME.getValue(), tevNameValue).apply();
		WeaverApplication.mPref.edit().putString(TopVPNLoginActivity.TopVPNInfo.VPN_PSW.getValue(), ConcealManager.getInstance(context).encrypt(tevPasswordValue, context.getResources().getString(R.string.strkey))).apply();
    }

	/**
	 * Clears only the two status flags; the stored address, user name and password are left in
	 * place.
	 */
	public static void clearPref() {
		WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.VPN_STATUS.getValue(), false).apply();
		WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), false).apply();
	}

	public static boolean isTopVPN(){
		return WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), false);
	}

	/**
	 * getVPNStatus writes here, so topVpnIsRunningAndLogined returns the result of the last status
	 * check or login flow.
	 */
	public static void setVPNStatus(boolean vpnStatus){
		WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.VPN_STATUS.getValue(), vpnStatus).apply();
	}

	public static boolean topVpnIsRunningAndLogined(){
		return WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.VPN_STATUS.getValue(), false);
	}

	/**
	 * Both layouts are optional; a null layout is skipped and visibility is changed only when it
	 * differs.
	 */
	public void showLogin() {
		if (relLogin != null && relLogin.getVisibility() != View.VISIBLE) {
			relLogin.setVisibility(View.VISIBLE);
		}
		if (relLogout != null && relLogout.getVisibility() != View.GONE) {
			relLogout.setVisibility(View.GONE);
		}
	}

	public void hideLogin() {
		if (relLogin != null && relLogin.getVisibility() != View.GONE) {
			relLogin.setVisibility(View.GONE);
		}
		if (relLogout != null && relLogout.getVisibility() != View.VISIBLE) {
			relLogout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dismisses the dialog, swaps the layouts and persists the login before telling the listener,
	 * so listener code already sees the stored flags.
	 */
	public void afterVPNSuccess() {
		dismissLoginDialog();
		hideLogin();
		setPref();
		Toast.makeText(context, context.getString(R.string.vpn_login_success), Toast.LENGTH_SHORT).show();
		if (null != listener) {
			listener.LoginSuccess();
		}
	}

	/**
	 * Notifies the listener first, then clears the VPN flags, shows the message and dismisses the
	 * login dialog.
	 */
	public void afterVPNFailed(String msg) {
		if (null != listener) {
			listener.LoginFail();
		}
		clearPref();
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		dismissLoginDialog();
	}

	/**
	 * Setters return this so that the layouts and listener can be chained after construction.
	 */
	public TopVPNHelper setLoginlayout(LinearLayout relLogin) {
		this.relLogin = relLogin;
		return this;
	}

	public TopVPNHelper setLogoutlayout(LinearLayout relLogout) {
		this.relLogout = relLogout;
		return this;
	}

	public TopVPNHelper setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
		return this;
	}
}
