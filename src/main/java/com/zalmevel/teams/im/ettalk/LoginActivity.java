/*
 * Login screen that posts the account and password to the HTTP login API, stores the returned
 * session and IM credentials, and then starts the IM client. onCreate restores the server choice,
 * the saved account list and the auto-login flag from preferences. When auto-login is on, it calls
 * doLogin without user input. doLogin asks for runtime permissions, sends the request off the main
 * thread and hands the reply to resolveLoginResult. That method saves everything before calling
 * initImClient and imLogin, because initImClient reads the server choice back from preferences.
 * The options menu switches the server host or the IM language.
 */
package com.zalmevel.teams.im.ettalk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalmevel.teams.constant.IMLanguage;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.im.ettalk.model.ServerEnum;
import com.zalmevel.teams.im.ettalk.network.RetrofitHelper;
import com.zalmevel.teams.im.ettalk.network.api.result.LoginResult;
import com.zalmevel.teams.im.ettalk.utils.SharePreferenceUtils;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {
    public static final String TAG = LoginActivity.class.getSimpleName();
    public static final String EXTRA_AUTO_LOGIN = "EXTRA_AUTO_LOGIN";
    MaterialAutoCompleteTextView account;
    MaterialEditText password;
    CheckBox checkboxShowPwd;
    CheckBox checkboxAutoLogin;
    ProgressDialog mProgressDialog;
    private Toolbar toolbar;
    private RxPermissions rxPermissions;

    /**
     * Sets the auto-login extra to false, so onCreate fills in the saved credentials but logs out
     * of IM instead of logging in again.
     */
    public static void switchAccount(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_AUTO_LOGIN, false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        account = findViewById(R.id.account);
        password = findViewById(R.id.password);
        checkboxShowPwd = findViewById(R.id.checkbox_show_pwd);
        checkboxShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchPwdShow();
            }
        });
        checkboxAutoLogin = findViewById(R.id.checkbox_auto_login);
        // The saved state is restored before the listener below is attached, so restoring it does
        // not write the preference back.
        checkboxAutoLogin.setChecked(SharePreferenceUtils
                .isAutoLogin());
        checkboxAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharePreferenceUtils.saveAutoLogin(isChecked);
            }
        });
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        rxPermissions = new RxPermissions(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("正在登陆");

        ServerEnum serverEnum = SharePreferenceUtils .getServerEnum();
        // The Retrofit host must be set before any login request, because doLogin uses it.
        RetrofitHelper.setHOST(serverEnum.host);
        toolbar.setTitle(serverEnum.name());

        String loginAccount = SharePreferenceUtils
                .getLoginAccount();
        String loginPassword = SharePreferenceUtils
                .getLoginPassword();
        Set<String> loginAccounts=SharePreferenceUtils.getLoginAccounts();
        // Fields are filled in, and auto-login is considered, only when both the saved account and
        // the saved password are non-empty. Account suggestions are sorted alphabetically.
        if (!TextUtils.isEmpty(loginAccount) && !TextUtils.isEmpty(loginPassword)) {
            account.setText(loginAccount);
            if(!loginAccounts.isEmpty()){
                ArrayList<String> list=new ArrayList<>(loginAccounts);
                Collections.sort(list);
                account.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
            }
            account.setSelection(account.getText().length());
            password.setText(loginPassword);
            // The intent extra defaults to true, so a plain launch auto-logs in whenever the
            // checkbox is checked. switchAccount turns this off.
            if (checkboxAutoLogin.isChecked() && getIntent().getBooleanExtra(EXTRA_AUTO_LOGIN,true)) {
                doLogin(null);
            } else {
                TalriLiaClient.getInstance().logoutIm();
            }
        }
    }

    /**
     * The view argument is ignored, and onCreate passes null. RxPermissions emits a single true
     * only when both permissions are granted. The device IMEI is used as the udid.
     */
    public void doLogin(View view) {
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            final String udid = DeviceUtils.getDeviceIMEI(getApplicationContext());
                            mProgressDialog.show();
                            // The network call runs on the io scheduler and its reply arrives on
                            // the main thread, where the dialog and views are touched. The
                            // subscription is added to the inherited subscriptions holder.
                            subscriptions.add(RetrofitHelper.getLoginApi()
                                    .doLogin(account.getText().toString(), password.getText().toString(), android.os.Build.MODEL, udid)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<LoginResult>() {
                                        @Override
                                        public void onCompleted() {


                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                            e.printStackTrace();
                                            mProgressDialog.dismiss();
                                            showMessage("登陆失败");

                                        }

                                        @Override
                                        public void onNext(LoginResult loginResult) {
                                            resolveLoginResult(loginResult);

                                        }
                                    }));
                        }else{
                            Toast.makeText(LoginActivity.this,"请开启对应权限",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Changing the input type moves the cursor, so it is put back at the end of any existing text.
     */
    void switchPwdShow() {
        int inputType = checkboxShowPwd.isChecked() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        password.setInputType(inputType);
        if (!TextUtils.isEmpty(password.getText())) {
            password.setSelection(password.getText().length());
        }
    }

    private void resolveLoginResult(LoginResult loginResult) {
        // succeed is compared as the string "true". A null or any other value falls to the failure
        // branch and shows the server message.
        if ("true".equals(loginResult.succeed)) {
            Set<String> loginAccounts=SharePreferenceUtils.getLoginAccounts();
            String accountStr=account.getText().toString();
            SharePreferenceUtils.saveLoginAccount(accountStr);
            // The new account joins the saved set, which feeds the suggestion list on the next
            // launch. A duplicate adds nothing because the collection is a Set.
            loginAccounts.add(accountStr);
            SharePreferenceUtils.saveLoginAccounts(loginAccounts);
            SharePreferenceUtils
                    .saveLoginPassword(password.getText().toString());
            SharePreferenceUtils.saveSessionId(loginResult.jsessionid);
            SharePreferenceUtils.saveLoginUserId(loginResult.uid);
            SharePreferenceUtils.saveTenantKey(loginResult.tenantkey);

            // Custom consult is switched on only when the tenant key equals one fixed value.
            TalriLiaClient.needCustomConsult("t7akvdnf84".equals(loginResult.tenantkey));
            SharePreferenceUtils.saveImTicket(loginResult.imTicketStr);
            SharePreferenceUtils.saveImAppKey(loginResult.imAppKey);
            SharePreferenceUtils.saveGcid(loginResult.gcid);
            SharePreferenceUtils.saveCid(loginResult.cid);


            // The IM client is set up before imLogin is called. The success message and finish()
            // follow without waiting for the IM login, whose errors surface later through its
            // callback.
            initImClient(loginResult.imAppKey, loginResult.imTicketStr,
                    loginResult.tenantkey, loginResult.jsessionid);
            imLogin(loginResult.gcid, loginResult.tenantkey,
                    loginResult.cid, loginResult.uid);
            mProgressDialog.dismiss();
            showMessage("登陆成功");
            startMainActivity();
        } else {
            mProgressDialog.dismiss();
            showMessage(loginResult.message);
        }

    }

    public void initImClient(String imAppKey, String imTicketStr,
                             String tenantkey, String jsessionid) {
        // The device id is passed here, not the IMEI used in doLogin. The IM and resource hosts
        // come from the server choice saved in preferences, not from the login result.
        TalriLiaClient.getInstance().initImClient(imAppKey, imTicketStr,
                tenantkey, DeviceUtils.getDeviceId(this));
        ServerEnum serverEnum = SharePreferenceUtils
                .getServerEnum();
        TalriLiaClient.getInstance().setHttpHost(serverEnum.imHost);
        TalriLiaClient.getInstance().initEteamsApi(
                serverEnum.noAuthDownloadHost,
                serverEnum.socketResourceHost);
    }

    public void imLogin(String gcid, final String tenantkey,
                        final String cid, final String uid) {
        TalriLiaClient.getInstance().loginIm(gcid, tenantkey, cid, uid,
                1, new LoginCallback() {
                    @Override
                    public void onSuccess(final User usr) {
                    }

                    @Override
                    public void onError(final ErrorMsg errorMsg) {
                        // Falls back to a generic "error" text when no ErrorMsg is given.
                        showMessage(errorMsg == null ? "error"
                                : errorMsg.getErrorMsg());
                    }

                    @Override
                    public void onLoginWarning(final BeForceLogoutInfo info) {

                    }
                });

    }

    /**
     * Only finishes this screen, returning to whatever activity started it.
     */
    private void startMainActivity() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ip_switch, menu);
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Server items only pick an enum and fall through to the shared save below. Language items
        // return true at once without touching the server, and unknown items return false.
        ServerEnum serverEnum = null;
        if (item.getItemId() == R.id.menu_test) {
            serverEnum = ServerEnum.test;
        } else if (item.getItemId() == R.id.menu_release) {
            serverEnum = ServerEnum.release;
        } else if (item.getItemId() == R.id.menu_beta) {
            serverEnum = ServerEnum.beta;
        } else if (item.getItemId() == R.id.menu_formal) {
            serverEnum = ServerEnum.formal;
        } else if(item.getItemId() == R.id.menu_cn){
            IMUtils.setCurrentLanguage(IMLanguage.zh_cn);
            return true;
        } else if(item.getItemId() == R.id.menu_en){
            IMUtils.setCurrentLanguage(IMLanguage.en_us);
            return true;
        } else if(item.getItemId()==R.id.menu_jp){
            IMUtils.setCurrentLanguage(IMLanguage.ja_jp);
            return true;
        } else {
            return false;
        }
        // Saves the choice, saves an empty sys group resource and repoints Retrofit. The IM client
        // picks up the new hosts only at its next initImClient call.
        SharePreferenceUtils.saveServerEnum(serverEnum);
        SharedPreferencesUtil.saveSysGroupResource("");
        RetrofitHelper.setHOST(serverEnum.host);

        toolbar.setTitle(serverEnum.name());

        return super.onOptionsItemSelected(item);
    }


}
