/*
 * Shows the signed-in user's profile (avatar, name, gender, nickname, email, birthday) from the
 * cached WeaverApplication.config.contacts, and lets the user edit it when
 * config.enable_update_baseinfo is set. Every edit first updates the on-screen TextView or
 * sexValue, then calls modifyMeg, which posts the whole profile to the server and, only on
 * success, writes the values back into config and saves it to a file. Changing the avatar is a
 * longer chain: onClick opens a cropping image picker, onActivityResult uploads the cropped file,
 * stores the returned media_id, refreshes the IM user-info cache and then calls modifyMeg. The
 * fields sexValue, media_id and enableHeadIconClick carry state between these steps.
 */
package weaver.fw.com;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.listener.InputListener;
import com.zalmevel.platform.listener.SelectedListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

/**
 * 基本信息设置
 */

public class MyMsgSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView user_name;
    private TextView sex_name;
    private TextView nick_name;
    private TextView birthday_name;
    /**
     * Gender code sent to the server: "-1" not set, "1" male, "2" female. onCreate sets it from
     * the cached gender and the sex dialog overwrites it.
     */
    private String sexValue = "1";
    /**
     * Stays null until an upload in onActivityResult returns errcode "0". Every modifyMeg call
     * sends it as the avatar value, so it is null on saves made before any upload in this
     * activity.
     */
    private String media_id;
    private TextView email_name;
    private RoundText head_text;
    private ImageView ivHeader;
    private String errmsg;
    private TextView tv_title;
    /**
     * Cleared when the header image fails to load. onClick then leaves the view visible but does
     * not open the full-size preview.
     */
    private boolean enableHeadIconClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills each row from the cached contacts, one try block per row. A failure in one row is
        // printed and does not stop the rows after it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_msg_setting);
        findViewById(R.id.head_layout);//标题栏
        tv_title = findViewById(R.id.tv_title);

        findViewById(R.id.name_layout).setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);
        findViewById(R.id.nickName_layout).setOnClickListener(this);
        findViewById(R.id.email_layout).setOnClickListener(this);
        findViewById(R.id.birthday_layout).setOnClickListener(this);
        ivHeader = findViewById(R.id.ivHeader);
        head_text = findViewById(R.id.head_text);
        ivHeader.setOnClickListener(this);
        head_text.setOnClickListener(this);
        findViewById(R.id.user_head).setOnClickListener(this);

        // The avatar is stored as a JSON string. A null or malformed value throws inside this try,
        // and the header keeps its layout defaults.
        String headIcon = null;
        try {
            headIcon = WeaverApplication.config.contacts.avatar;
            JSONObject headJson = new JSONObject(headIcon);
            String mediaId = ActivityUtil.getDataFromJson(headJson, "media_id");
            if (StringUtil.isNotEmpty(mediaId)) {
                head_text.setVisibility(View.GONE);
                ivHeader.setVisibility(View.VISIBLE);
                // The image URL is the server base (the inherited server field) plus the media id
                // as a query parameter.
                String iconPath = server + "/api/media/get?media_id=" + mediaId;
                GlideUtil.getInstance().loadCicle(this,
                        ivHeader,
                        iconPath,
                        R.drawable.rc_default_portrait,
                        new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                                // Returning false means the listener has not handled the failure,
                                // so Glide still runs its normal error handling on the target.
                                enableHeadIconClick = false;
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                                // Returning false lets Glide put the loaded image into ivHeader as
                                // usual.
                                return false;
                            }
                        });
            } else {
                // With no media id, the avatar is drawn as text: show_name on a show_color
                // background.
                String show_name = ActivityUtil.getDataFromJson(headJson, "show_name");
                String show_color = ActivityUtil.getDataFromJson(headJson, "show_color");
                head_text.setText(show_name);
                head_text.setBackgroundColor(show_color);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        user_name = findViewById(R.id.user_name);
        try {

            user_name.setText(WeaverApplication.config.contacts.userName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sex_name = findViewById(R.id.sex_name);
        final String gender = WeaverApplication.config.contacts.gender;
        try {
            // Normalises sexValue so the next save sends a known code. For example, a null or "0"
            // cached gender becomes "1" and is sent as "1" by the next modifyMeg.
            if ("-1".equals(gender)) {
                sexValue = "-1";
                sex_name.setText(LanguageUtil.getText(this, "not_setting"));
            } else if (!"2".equals(gender)) {
                sexValue = "1";
                sex_name.setText(LanguageUtil.getText(this, "sex_man"));
            } else {
                sexValue = "2";
                sex_name.setText(LanguageUtil.getText(this, "sex_woman"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        email_name = findViewById(R.id.email_name);
        RelativeLayout email_layout = findViewById(R.id.email_layout);
        try {
            // An empty email hides the whole row. A hidden row cannot be clicked, so an empty
            // email cannot be set here, and email_name stays empty and is sent as "" on every
            // save.
            if (TextUtils.isEmpty(WeaverApplication.config.contacts.email)) {
                email_layout.setVisibility(View.GONE);
            } else {
                email_layout.setVisibility(View.VISIBLE);
                email_name.setText(WeaverApplication.config.contacts.email);
            }
        } catch (Exception e) {
            email_layout.setVisibility(View.GONE);
            e.printStackTrace();
        }

        RelativeLayout birthday_layout = findViewById(R.id.birthday_layout);
        birthday_name = findViewById(R.id.birthday_name);
        try {
            // Same rule as the email row: an empty birthday hides the row and is sent as "" by
            // modifyMeg.
            if (TextUtils.isEmpty(WeaverApplication.config.contacts.birthday)) {
                birthday_layout.setVisibility(View.GONE);
            } else {
                birthday_layout.setVisibility(View.VISIBLE);
                birthday_name.setText(WeaverApplication.config.contacts.birthday);
            }
        } catch (Exception e) {
            birthday_layout.setVisibility(View.GONE);
            e.printStackTrace();
        }

        RelativeLayout nick_layout = findViewById(R.id.nickName_layout);
        nick_name = findViewById(R.id.nick_name);
        try {
            // Same rule again for the nickname: an empty value hides the row.
            if (TextUtils.isEmpty(WeaverApplication.config.contacts.nickName)) {
                nick_layout.setVisibility(View.GONE);
            } else {
                nick_layout.setVisibility(View.VISIBLE);
                nick_name.setText(WeaverApplication.config.contacts.nickName);
            }
        } catch (Exception e) {
            // Clears the text so a later save sends an empty nickname rather than stale layout
            // text.
            nick_name.setText("");
            nick_layout.setVisibility(View.GONE);
            e.printStackTrace();
        }

        // The QR-code screen receives the same server base through the "server" extra.
        findViewById(R.id.rel_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyMsgSettingActivity.this, MyQrCodeActivity.class);
                intent.putExtra("server", server);
                startActivity(intent);
            }
        });

        // Runs after every view lookup above, because it writes into tv_title and the label
        // TextViews.
        initMultiLanguage();
    }

    /**
     * Replaces each row label with the text that LanguageUtil returns for a fixed key, so the
     * labels follow the app's language setting rather than the layout resources.
     */
    private void initMultiLanguage() {
        String tvTitle = LanguageUtil.getText(MyMsgSettingActivity.this, "my_information");
        tv_title.setText(tvTitle);
        ((TextView) findViewById(R.id.tev_user_head)).setText(LanguageUtil.getText(MyMsgSettingActivity.this, "user_head"));
        ((TextView) findViewById(R.id.tev_user)).setText(LanguageUtil.getText(MyMsgSettingActivity.this, "user_name"));
        ((TextView) findViewById(R.id.tev_sex)).setText(LanguageUtil.getText(MyMsgSettingActivity.this, "sex"));
        ((TextView) findViewById(R.id.tev_nick)).setText(LanguageUtil.getText(MyMsgSettingActivity.this, "nick"));
        ((TextView) findViewById(R.id.tev_email)).setText(LanguageUtil.getText(MyMsgSettingActivity.this, "myemail"));
        ((TextView) findViewById(R.id.tev_birthday)).setText(LanguageUtil.getText(MyMsgSettingActivity.this, "birthday"));
        ((TextView) findViewById(R.id.tev_qr_code_hint)).setText(LanguageUtil.getText(MyMsgSettingActivity.this, "qr_code_hint"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful result for PictureConfig.CHOOSE_REQUEST, the request code used
        // by the user_head branch of onClick. Any other result falls through to super.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {//图片选择结果回调
            try {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Takes only the first selection and its cropped path, because the picker is
                // opened in single mode with cropping enabled.
                final String path = selectList.get(0).getCutPath();
                // The Callable performs the upload and returns whether it succeeded. The first
                // Callback receives that Boolean, and the second receives the exception passed to
                // it.
                EMobileTask.doAsync(MyMsgSettingActivity.this,
                        null,
                        "图片上传中",
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                String url = server + "/api/media/upload?type=image";
                                final JSONObject jsonObject = OkHttpHelper.getInstance(MyMsgSettingActivity.this).uploadImage(url,
                                        new File(path), null, new HashMap());
                                String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                                // errcode "0" marks success. media_id is saved in the field so the
                                // later modifyMeg call sends it as the avatar.
                                if ("0".equals(errcode)) {
                                    media_id = ActivityUtil.getDataFromJson(jsonObject, "media_id");
                                    PictureFileUtils.deleteCacheDirFile(MyMsgSettingActivity.this, PictureMimeType.ofImage());
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }, new Callback<Boolean>() {
                            @Override
                            public void onCallback(Boolean aBoolean) {
                                // On success the local cropped file is shown at once, without
                                // waiting for the server copy.
                                if (aBoolean) {

                                    head_text.setVisibility(View.GONE);
                                    ivHeader.setVisibility(View.VISIBLE);
                                    GlideUtil.getInstance().loadFileRound(MyMsgSettingActivity.this, ivHeader, new File(path), -1);
                                    try {
                                        if (StringUtil.isNotEmpty(media_id)) {

                                            String headIcon = WeaverApplication.config.contacts.avatar;

                                            // Copies the cached avatar JSON and sets the new
                                            // media_id in it. The variable mediaId holds that
                                            // whole JSON string, not the bare id.
                                            JSONObject headJson = new JSONObject(headIcon);
                                            headJson.put("media_id", media_id);
                                            String mediaId = headJson.toString();

                                            SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
                                            // The current IM user id is read from shared
                                            // preferences and is "" if it was never stored.
                                            String rtcId = sharedPreferences.getString("current_msg_userId", "");

                                            UserInfo userInfo = new UserInfo(rtcId, user_name.getText().toString(),
                                                    Uri.parse(RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + media_id));
                                            userInfo.work_cond_txt = WeaverApplication.config.contacts.work_status_text;
                                            userInfo.work_cond_icon = WeaverApplication.config.contacts.work_status_icon;

                                            // Rebuilds the cached IM user info with the new avatar
                                            // URL and the work-status fields, so chat views show
                                            // the new picture.
                                            RongIM.getInstance().refreshUserInfoCache(userInfo, mediaId);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Called outside the try above, so the profile is still saved
                                    // even if the cache refresh throws.
                                    modifyMeg();
                                } else {
                                    ActivityUtil.DisplayToast(MyMsgSettingActivity.this, "图片上传失败");
                                }
                            }
                        }, new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {
                                ExceptionWorkAndToast.ExceptionToast(MyMsgSettingActivity.this, e);
                            }
                        }, false, true);
                // Returning here skips super.onActivityResult once the upload has been started. If
                // anything before doAsync throws, control falls through to super.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reads all four TextViews when it is called, so every save sends the full profile, not just
     * the edited field. For example, changing only the nickname also resends name, email,
     * birthday, sexValue and media_id.
     */
    private void modifyMeg() {
        final String user_name_str = user_name.getText().toString();
        final String email_name_str = email_name.getText().toString();
        final String birthday_name_str = birthday_name.getText().toString();
        final String nick_name_str = nick_name.getText().toString();


        // Same doAsync pattern as the upload. The Callable posts the data and the Callbacks apply
        // the result or report the exception.
        EMobileTask.doAsync(this,
                null,
                "修改中",
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        String url = server + "/api/baseuser/update";
                        Map<String, Object> param = new HashMap<>();
                        param.put("base_user_name", user_name_str);
                        param.put("avatar", media_id);
                        param.put("gender", sexValue);
                        param.put("base_nick_name", nick_name_str);
                        param.put("email", email_name_str);
                        param.put("birthday", birthday_name_str);

                        final JSONObject jsonObject = OkHttpHelper.getInstance(MyMsgSettingActivity.this).postJsonAndGetJson(url,param);
                        String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                        // A non-"0" errcode becomes an exception whose message is errmsg, a colon,
                        // then errcode. For example, errmsg "denied" with errcode "40001" gives
                        // "denied:40001". The success callback's cache updates are then not
                        // reached.
                        if (!"0".equals(errcode)) {
                            String errorMessage = ActivityUtil.getDataFromJson(jsonObject, "errmsg") + ":" + errcode;
                            throw new ServerMessageException(errorMessage);
                        }

                        return true;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {


                        try {
                            // The cached avatar JSON is updated only after the server accepts the
                            // change. putOpt does nothing when media_id is null, so the avatar is
                            // unchanged when no upload happened.
                            String headIcon1 = WeaverApplication.config.contacts.avatar;
                            JSONObject headJson1 = new JSONObject(headIcon1);
                            headJson1.putOpt("media_id", media_id);
                            WeaverApplication.config.contacts.avatar = headJson1.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The remaining cache fields take the exact values that were sent, so the
                        // cache matches what the server accepted.
                        WeaverApplication.config.contacts.userName = user_name_str;
                        // The local cache stores gender as the same "-1"/"1"/"2" code sent to the
                        // server. onCreate maps only "-1" and "2"
                        // specially, so any other stored value shows as male.
                        WeaverApplication.config.contacts.gender = sexValue;
                        WeaverApplication.config.contacts.nickName = nick_name_str;
                        WeaverApplication.config.contacts.email = email_name_str;
                        WeaverApplication.config.contacts.birthday = birthday_name_str;

                        // Persists the whole config under the "config" name so the next start of
                        // this screen shows the new values.
                        ObjectToFile.writeObject(MyMsgSettingActivity.this, WeaverApplication.config, "config", null);
                        ActivityUtil.DisplayToast(MyMsgSettingActivity.this, "操作成功");
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        ExceptionWorkAndToast.ExceptionToast(MyMsgSettingActivity.this, e);
                    }
                }, false, true);
    }


    @Override
    public void onClick(View view) {
        // One try wraps the whole handler. Any exception, including a null avatar or a malformed
        // avatar JSON, is printed and the click then has no further effect.
        try {
            // Viewing the avatar is allowed even when profile editing is disabled, because this
            // branch runs before the enable_update_baseinfo check.
            if (view.getId() == R.id.ivHeader || view.getId() == R.id.head_text) {
                String headIcon = WeaverApplication.config.contacts.avatar;
                JSONObject headJson = new JSONObject(headIcon);
                String mediaId = ActivityUtil.getDataFromJson(headJson, "media_id");
                if (StringUtil.isNotEmpty(mediaId)) {
                    head_text.setVisibility(View.GONE);
                    ivHeader.setVisibility(View.VISIBLE);
                    // Skips the preview when the header image failed to load in onCreate.
                    if (!enableHeadIconClick) {
                        return;
                    }
                    ShowSinglePictureActivity.startActivity(this, server + "/api/media/get?media_id=" + mediaId);
                } else {
                    String show_name = ActivityUtil.getDataFromJson(headJson, "show_name");
                    String show_color = ActivityUtil.getDataFromJson(headJson, "show_color");

                    // A text avatar is previewed from its name and colour instead of a URL.
                    ShowSinglePictureActivity.startActivity(this, show_name, show_color);
                }
            }
            // Every editing branch below depends on this flag. When it is false, rows only display
            // their values.
            if (!WeaverApplication.config.enable_update_baseinfo) {
                return;
            }
            if (view.getId() == R.id.btn_rtc) {
                modifyMeg();
            } else if (view.getId() == R.id.nickName_layout) {
                // The dialog is prefilled with the current nickname. Unlike name and email, an
                // empty nickname is accepted and saved.
                ActivityUtil.createInputDialog(this, "修改昵称", nick_name.getText().toString(), new InputListener() {
                    @Override
                    public void callBack(String value) {
                        nick_name.setText(value);
                        modifyMeg();
                    }
                }).show();
            } else if (view.getId() == R.id.birthday_layout) {
                // The picker opens on today's date, not on the stored birthday.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // DatePicker months are zero-based, hence the +1, and no zero padding is
                        // added. For example, month index 0 and day 5 give year-1-5.
                        birthday_name.setText(i + "-" + (i1 + 1) + "-" + i2);

                        modifyMeg();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            } else if (view.getId() == R.id.email_layout) {
                ActivityUtil.createInputDialog(this, "修改邮箱", email_name.getText().toString(),
                        new InputListener() {
                            @Override
                            public void callBack(String value) {
                                // An empty email is rejected with a toast, and nothing is saved.
                                if (StringUtil.isEmpty(value)) {
                                    ActivityUtil.DisplayToast(MyMsgSettingActivity.this, "邮箱不能为空");
                                } else {
                                    email_name.setText(value);
                                    modifyMeg();
                                }
                            }
                        }).show();
            } else if (view.getId() == R.id.sex_layout) {
                // Any code other than "2", including "-1" (not set), preselects the male entry.
                boolean isMale = !"2".equals(sexValue);
                HashMap<String, String> manMap = new HashMap<>();
                // The dialog marks an entry as chosen when its "selected" value is "1". An empty
                // string leaves it unmarked.
                manMap.put("selected", isMale ? "1" : "");
                manMap.put("value", "1");
                manMap.put("name", "男");

                HashMap<String, String> womenMap = new HashMap<>();
                womenMap.put("name", "女");
                womenMap.put("selected", isMale ? "" : "1");
                womenMap.put("value", "2");
                List<HashMap<String, String>> lists = new ArrayList<>();
                lists.add(manMap);
                lists.add(womenMap);
                ActivityUtil.createSelectDialog(this, "性别", lists, new SelectedListener() {

                    @Override
                    public void callBack(Map<String, String> selectedMap) {
                        // The chosen map's "value" ("1" or "2") becomes the code sent by
                        // modifyMeg, and its "name" is shown.
                        sexValue = selectedMap.get("value");
                        sex_name.setText(selectedMap.get("name"));
                        modifyMeg();
                    }
                }).show();
            } else if (view.getId() == R.id.name_layout) {
                ActivityUtil.createInputDialog(this, "修改姓名", user_name.getText().toString(),
                        new InputListener() {
                            @Override
                            public void callBack(String value) {
                                // An empty name is rejected the same way as an empty email.
                                if (StringUtil.isEmpty(value)) {
                                    ActivityUtil.DisplayToast(MyMsgSettingActivity.this, "姓名不能为空");
                                } else {
                                    user_name.setText(value);
                                    modifyMeg();
                                }
                            }
                        }).show();
            } else if (view.getId() == R.id.user_head) {
                // Each colour falls back to 0 if TopMenuManager throws, and the picker still
                // opens.
                int statusColor = 0;
                try {
                    statusColor = TopMenuManager.getManager().getBackGroundColor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int titleColor = 0;
                try {
                    titleColor = TopMenuManager.getManager().getTitleColor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean disableScreenShot = false;
                // Passes the app's no-screenshot setting on to the picker screen.
                if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                    disableScreenShot = true;
                }
                try {
                    // Single image selection with cropping enabled, so onActivityResult can read
                    // getCutPath. The font size index comes from preferences, defaulting to 1. The
                    // result returns with PictureConfig.CHOOSE_REQUEST, the code onActivityResult
                    // checks.
                    PictureSelector.create(MyMsgSettingActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .setNoScreen(disableScreenShot)
                            .setStatusBarColorPrimaryDark(statusColor)
                            .setTitleTextColor(titleColor)
                            .setFontSizeStyle(WeaverApplication.mPref.getInt("currentIndex", 1))
                            .enableCrop(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
