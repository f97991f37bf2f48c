/*
 * Runs the phone-number login screen. One button asks the server to text a code to the typed
 * number, and also sends an image captcha when enable_register_captcha is set in the app config.
 * The other button posts the phone number and code; on success it stores the returned token and
 * profile in the app-wide config, saves that config, and opens either the main screen or the
 * profile-completion screen depending on the returned status. The captcha image is always loaded
 * under the current udid key, and a new key and image are fetched after every failed send or
 * login. Background results reach the callbacks through the errmsg, status and userName fields.
 */
package weaver.fw.com.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

import weaver.fw.com.MainActivity;
import weaver.fw.com.PerfectInfomationActivity;
import weaver.fw.com.RegisterActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class PhoneCodeFragment extends Fragment {
    private TextView et_usertel;
    private TextView et_code;
    private TextView btn_login;
    private TextView btn_code;
    private TextView verty_code;
    private ImageView verty_image;
    private View view;
    /**
     * Written on the background thread when the server reports an error, then shown as a toast by
     * the result callback; both buttons share it.
     */
    private String errmsg;
    /**
     * Base address put in front of every request and captcha address, and handed on to the next
     * activity.
     */
    private String server;
    /**
     * Login status from the server; the value "1" leads to MainActivity, and anything else leads
     * to the profile-completion screen.
     */
    private String status;
    private String userName;
    /**
     * Key the shown captcha image was fetched under; the code request sends it next to the typed
     * captcha text, so it must match the image on screen.
     */
    private String udid = "";

    public static final Fragment newInstance() {
        return new PhoneCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated only once and reused; on a later call it is first detached from its
        // old parent, because a View with a parent cannot be added to another container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // All widgets and listeners are set up only on this first inflation.
            view = inflater.inflate(R.layout.fragment_login_from_phone_code, null);
            // The same flag also decides whether the captcha key and text go into the code
            // request, so the row is shown only when they will be checked.
            if (WeaverApplication.config.enable_register_captcha) view.findViewById(R.id.verty_layout).setVisibility(View.VISIBLE);
            // An absent "server" entry becomes an empty string, which makes every request address
            // relative.
            server = getArguments().getString("server", "");
            et_usertel = view.findViewById(R.id.et_usertel);
            et_code = view.findViewById(R.id.et_code);
            verty_code = view.findViewById(R.id.verty_code);
            btn_code = (Button) view.findViewById(R.id.btn_code);
            btn_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Activity activity = getActivity();
                        // Input is read on the UI thread before the background call. The key is
                        // copied so that a captcha refresh during the request cannot change it.
                        final String phoneNum = et_usertel.getText().toString();
                        final String captchaText = verty_code.getText().toString();
                        final String captchaKey = udid;
                        btn_code.setText("发送中");
                        EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                JSONObject json;
                                // The phone number is URL-encoded; for example "+86 138" is sent
                                // as "%2B86+138".
                                String url = server + "/passport/sendcode?phone=" + URLEncoder.encode(phoneNum, "UTF-8");
                                if (WeaverApplication.config.enable_register_captcha)
                                    url += "&key=" + captchaKey + "&captchaText=" + URLEncoder.encode(captchaText, "UTF-8");
                                json = OkHttpHelper.getInstance(activity).getAndGetJson(url);
                                String status = ActivityUtil.getDataFromJson(json, "errcode");
                                // An errcode of "0" means success, and the returned access token
                                // is stored on the shared OkHttpHelper for later requests.
                                if ("0".equals(status)) {
                                    String token = ActivityUtil.getDataFromJson(json, "access_token");
                                    OkHttpHelper.getInstance(activity).setAccess_token(token);
                                    return true;
                                } else {
                                    errmsg = ActivityUtil.getDataFromJson(json, "errmsg");
                                    return false;
                                }
                            }
                        }, new Callback<Boolean>() {
                            @Override
                            public void onCallback(Boolean aBoolean) {
                                if (aBoolean) {
                                    ActivityUtil.DisplayToast(activity, "发送成功");
                                } else {
                                    ActivityUtil.DisplayToast(activity, errmsg);
                                    // After a rejected request a new key and captcha image are
                                    // fetched, so the next attempt uses a fresh captcha.
                                    udid = ActivityUtil.getUid();
                                    String url = server + "/captcha?key=" + udid;
                                    Glide.with(PhoneCodeFragment.this).load(url).into(verty_image);
                                }
                                // Runs after both outcomes; the exception path instead puts back
                                // the original label.
                                btn_code.setText("再次发送");
                            }
                        }, new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {
                                btn_code.setText("发送验证码");
                                udid = ActivityUtil.getUid();
                                String url = server + "/captcha?key=" + udid;
                                Glide.with(PhoneCodeFragment.this).load(url).into(verty_image);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn_login = view.findViewById(R.id.btn_login);
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String url = server + "/passport/phonelogin";
                    final String phone = et_usertel.getText().toString();
                    final String code = et_code.getText().toString();
                    final Activity activity = getActivity();
                    // Shows "登录中" while the login request runs in the background.
                    EMobileTask.doAsync(activity, null, "登录中", new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            JSONObject json = WeaverUtil.LoginFromPhone(activity, url, phone, code);
                            String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                            // status and userName are stored before errcode is checked, so they
                            // also change on a failed login, though only the success path reads
                            // them.
                            status = ActivityUtil.getDataFromJson(json, "status");
                            userName = ActivityUtil.getDataFromJson(json, "userName");
                            if ("0".equals(errcode)) {
                                String token = ActivityUtil.getDataFromJson(json, "access_token");
                                OkHttpHelper.getInstance(activity).setAccess_token(token);
                                Contacts contacts = new Contacts();
                                contacts.operationLogId = ActivityUtil.getDataFromJson(json, "operationLogId");
                                contacts.gender = ActivityUtil.getDataFromJson(json, "gender");
                                contacts.nickName = ActivityUtil.getDataFromJson(json, "base_nick_name");
                                contacts.mobile = ActivityUtil.getDataFromJson(json, "mobile");
                                contacts.avatar = ActivityUtil.getDataFromJson(json, "avatar");
                                contacts.userName = ActivityUtil.getDataFromJson(json, "base_user_name");
                                contacts.userId = ActivityUtil.getDataFromJson(json, "base_user_id");
                                contacts.server = server;
                                contacts.work_status_icon = ActivityUtil.getDataFromJson(json, "work_cond_icon");
                                contacts.work_status_text = ActivityUtil.getDataFromJson(json, "work_cond_txt");
                                contacts.work_status_edit = ActivityUtil.getDataFromJson(json, "work_status_edit");
                                // The profile and token become the app-wide login state, and the
                                // whole config is then written to the "config" file so it can be
                                // read back later.
                                WeaverApplication.config.contacts = contacts;
                                WeaverApplication.config.msg_token = token;
                                WeaverApplication.application.setBaseUserId(contacts.userId);
                                WeaverApplication.application.setCurrentUserName(contacts.userName);
                                ObjectToFile.writeObject(activity, WeaverApplication.config, "config", null);
                                return true;
                            } else {
                                errmsg = ActivityUtil.getDataFromJson(json, "errmsg");
                                return false;
                            }
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean aBoolean) {
                            if (aBoolean) {
                                // With status "1" the user goes straight to MainActivity; any
                                // other value, including a missing one, opens
                                // PerfectInfomationActivity with the server and userName.
                                if ("1".equals(status)) {
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    intent.putExtra("server", server);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, PerfectInfomationActivity.class);
                                    intent.putExtra("server", server);
                                    intent.putExtra("userName", userName);
                                    startActivity(intent);
                                }
                            } else {
                                ActivityUtil.DisplayToast(activity, errmsg);
                                // A failed login or an exception also replaces the captcha, the
                                // same as a failed code request.
                                udid = ActivityUtil.getUid();
                                String url = server + "/captcha?key=" + udid;
                                Glide.with(PhoneCodeFragment.this).load(url).into(verty_image);
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception e) {
                            ExceptionWorkAndToast.ExceptionToast(activity, e);
                            udid = ActivityUtil.getUid();
                            String url = server + "/captcha?key=" + udid;
                            Glide.with(PhoneCodeFragment.this).load(url).into(verty_image);
                        }
                    }, false, true);
                }
            });
            // Tapping the captcha image fetches a new image under a new key.
            verty_image = view.findViewById(R.id.verty_image);
            verty_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    udid = ActivityUtil.getUid();
                    String url = server + "/captcha?key=" + udid;
                    Glide.with(PhoneCodeFragment.this).load(url).into(verty_image);
                }
            });
            // The first captcha is loaded even when the captcha row stays hidden.
            udid = ActivityUtil.getUid();
            String url = server + "/captcha?key=" + udid;
            Glide.with(this).load(url).into(verty_image);
            view.findViewById(R.id.btn_qtlogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens RegisterActivity with mode 0 and the same server.
                        RegisterActivity.enter(getActivity(), 0, server);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // On a second call this returns the same cached view, keeping what the user already typed.
        return view;
    }
}
