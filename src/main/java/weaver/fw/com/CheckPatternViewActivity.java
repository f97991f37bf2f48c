/*
 * Shows a full-screen gesture-lock screen that checks a drawn pattern with PatternLockUtils and
 * either returns RESULT_OK or logs the user out after five failed attempts, with the failure count
 * persisted between launches. The two static launchers apply the same gates before opening the
 * screen: a pending third-party-change flag, the "isLogOut" preference, whether the lock is
 * enabled, whether this screen is already the current activity, WelcomeActivity.isOnCreate, and
 * the static isShowPattern flag. isShowPattern is set just before launching and cleared in
 * onDestroy, so a second launch request is ignored while one screen is alive. After each detected
 * pattern, a delayed runnable clears the drawing 1.5 s later.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.widget.WaterRelativeLayout;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.talrilia.push.PushActionManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.provider.RoundImageView;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.view.patternlockview.PatternView;
import weaver.fw.com.weaverlibrary.R;

public class CheckPatternViewActivity extends BaseActivity implements PatternView.OnPatternListener, View.OnClickListener  {

    private PatternView patternView;
    private RoundImageView userHead;
    private TextView tipText;
    private TextView toLogin;//登录其他账号
    private TextView forgetPass;//忘记手势密码
    private Animation mShakeAnim;//动画
    /**
     * Seeded from PatternLockUtils.getErrorPswTimes() in initData, so failures made in earlier
     * launches still count toward the limit of five.
     */
    private int errorPswTime = 0;//验证错误的次数
    private RelativeLayout relativeLayout;
    public static final String IS_FROM_CHECK = "from_check";
    private String server;// 移动端服务器地址
    /**
     * Static and shared by all instances: the launchers set it to true before starting the
     * activity and onDestroy resets it.
     */
    public static boolean isShowPattern = false;

    @Override
    public void finish() {
        super.finish();
        // Uses none_lib for both enter and exit, matching onCreate, so the lock screen appears and
        // disappears without a visible transition.
        overridePendingTransition(R.anim.none_lib, R.anim.none_lib);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.none_lib, R.anim.none_lib);
        // Hides the status bar so the lock covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pattern_lock_view);
        WaterRelativeLayout waterMaskView = findViewById(R.id.lock_layout);
        // The watermark is applied only when both config and its watermarkData exist; otherwise
        // the layout is shown without one.
        if(WeaverApplication.config != null) {
            if(WeaverApplication.config.watermarkData != null) {
                waterMaskView.setWaterOnTop(true);
                waterMaskView.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_all);
            }
        }
        initView();
        initData();
    }

    private void initView() {
        userHead = this.findViewById(R.id.user_head);
        tipText = this.findViewById(R.id.tip_text);
        tipText.setText(LanguageUtil.getText(this, "draw_gesture_password"));
        userHead = this.findViewById(R.id.user_head);
        patternView = findViewById(R.id.pl_pattern);
        toLogin = findViewById(R.id.to_login);
        toLogin.setText(LanguageUtil.getText(this, "login_user_other_account"));
        forgetPass = findViewById(R.id.forget_pass);
        forgetPass.setText(LanguageUtil.getText(this, "forget_gesture_password"));

        toLogin.setOnClickListener(this);
        forgetPass.setOnClickListener(this);

        patternView.setOnPatternListener(this);
        //设置抖动动画效果
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
    }

    private void initData() {
        server = getIntent().getStringExtra("server");
        // Restores the persisted failure count so the remaining-tries message continues from the
        // earlier total.
        errorPswTime = PatternLockUtils.getErrorPswTimes();
        //设置头像
        try {
            // The avatar is stored as a JSON string; its media_id is appended to the server
            // address. For example, server "S" and media_id "abc" give
            // "S/api/media/get?media_id=abc". Malformed JSON is caught and printed, and the head
            // view is left as the layout set it.
            String avatar = WeaverApplication.config != null ? WeaverApplication.config.contacts.avatar : null;
            if (!TextUtils.isEmpty(avatar)) {
                JSONObject jsonObject = new JSONObject(avatar);
                String media_id = ActivityUtil.getDataFromJson(jsonObject, "media_id");
                String url = server + "/api/media/get?media_id=" + media_id;
                GlideUtil.getInstance().loadCicle(this, userHead, url, R.drawable.rc_default_portrait);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deliberately empty: Back cannot dismiss the lock, so it can only be left by a correct
     * pattern, the two buttons, or logout after too many failures.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        // On success the failure count is reset to 0 before finishing, so the next lock starts
        // with five tries.
        if (PatternLockUtils.isPatternCorrect(pattern)) {
            tipText.setText(LanguageUtil.getText(this, "unlocked"));
            tipText.setTextColor(getResources().getColor(R.color.work_center_list_bottom_title));
            PatternLockUtils.setErrorPswTimes(0);
            setResult(RESULT_OK, new Intent());
            // A pending push action is always marked as front. It is started only when the XMPP
            // connection both reports connected and exists; otherwise it is only marked.
            if (PushActionManager.getInstance().getPushAction() != null) {
                if (XmppConnection.isConnected() && null != (XmppConnection.getConnection())) {
                    PushActionManager.getInstance().setFront(true);
                    PushActionManager.getInstance().startPushAction(this);
                }else {
                    PushActionManager.getInstance().setFront(true);
                }
            }
            finish();
        } else {
            // Pre-increments and persists right away. For example, a stored count of 2 becomes 3
            // and is saved before any other check.
            PatternLockUtils.setErrorPswTimes(++errorPswTime);
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            // On the fifth failure the count and stored patterns are cleared, RESULT_CANCELED is
            // set, and the user is logged out. Execution still continues below, so the tip shows 5
            // - 5 = 0 tries left while the activity finishes.
            if (errorPswTime >= 5) {
                PatternLockUtils.setErrorPswTimes(0);
                PatternLockUtils.clearAllPattern();
                setResult(RESULT_CANCELED, new Intent());
                logOut();
                PushActionManager.getInstance().clearAction();
                finish();
            }
            // Remaining tries are 5 minus the failure count. For example, after the second failure
            // the message is formatted with 3.
            String err = String.format(LanguageUtil.getText(this, "pass_err_and_input_times"), 5 - errorPswTime);
            tipText.setText(err);
            tipText.setTextColor(Color.RED);
            tipText.startAnimation(mShakeAnim);
        }
        // Runs for both outcomes, so every drawn pattern is erased after the delay.
        postClearPatternRunnable();
    }

    @Override
    public void onClick(View v) {
        // Both buttons take the same path: drop any pending push action, clear all stored
        // patterns, log out, and finish.
        if (v.getId() == R.id.to_login) {
            PushActionManager.getInstance().clearAction();
            //登录其他账号
            PatternLockUtils.clearAllPattern();
            logOut();
            finish();
        } else if (v.getId() == R.id.forget_pass) {
            PushActionManager.getInstance().clearAction();
            //忘记手势密码
            PatternLockUtils.clearAllPattern();
            logOut();
            finish();
        }
    }

    /**
     * Exceptions from the logout call are printed and swallowed, so callers still reach their
     * finish() call.
     */
    private void logOut() {
        try {
            SsoLoginUtil.logoutAndGoToNativeOrSsoLogin(this,false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void postClearPatternRunnable() {
        // Cancelling first keeps only one pending clear. A new pattern drawn within 1.5 s restarts
        // the timer instead of adding a second one.
        removeClearPatternRunnable();
        patternView.postDelayed(clearPatternRunnable, 1500);
    }

    //清除密码
    protected void removeClearPatternRunnable() {
        patternView.removeCallbacks(clearPatternRunnable);
    }

    private final Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            // Guard for the runnable firing after the view field is gone.
            if (patternView != null) {
                patternView.clearPattern();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the guard so the launchers may show the lock again.
        isShowPattern = false;
    }

    /**
     * Starts the lock from any Context. It needs FLAG_ACTIVITY_NEW_TASK because the context may
     * not be an Activity.
     */
    public static void startPatternActivity(Context context){
        // A pending third-party pattern change consumes this launch: the flags are reset and
        // nothing is shown, so only the next call can open the lock.
        if(PatternLockUtils.isThirdPatternChange()){
            PatternLockUtils.resetAllthirdChangeSymb();
            return;
        }
        if(WeaverApplication.mPref.getBoolean("isLogOut",false)){
            return;
        }

        // Compares against the activity AppClose tracks as current, to avoid stacking a second
        // lock on top of this one.
        boolean isCurrentPattern = AppClose.getInstance().getCurrActivity() instanceof CheckPatternViewActivity;
        if (PatternLockUtils.isOpenPattern() && !isCurrentPattern) {
            if (WelcomeActivity.isOnCreate && !isShowPattern) {
                isShowPattern = true;
                Intent intent = new Intent(context, CheckPatternViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("server", WeaverApplication.application.getServerAddress());
                context.startActivity(intent);
            }
        }

    }

    /**
     * Same gates as startPatternActivity, but started for a result from an Activity, so the caller
     * receives RESULT_OK or RESULT_CANCELED under requestCode; no NEW_TASK flag is set here.
     */
    public static void startPatternActivityForResult(Activity activity, int requestCode){
        if(PatternLockUtils.isThirdPatternChange()){
            PatternLockUtils.resetAllthirdChangeSymb();
            return;
        }
        if(WeaverApplication.mPref.getBoolean("isLogOut",false)){
            return;
        }
        boolean isCurrentPattern = AppClose.getInstance().getCurrActivity() instanceof CheckPatternViewActivity;
        if (PatternLockUtils.isOpenPattern() && !isCurrentPattern) {
            if (WelcomeActivity.isOnCreate && !isShowPattern) {
                isShowPattern = true;
                Intent intent = new Intent(activity, CheckPatternViewActivity.class);
                intent.putExtra("server", WeaverApplication.application.getServerAddress());
                activity.startActivityForResult(intent, requestCode);
            }
        }

    }

}
