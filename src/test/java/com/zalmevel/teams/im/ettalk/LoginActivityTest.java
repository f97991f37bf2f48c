package com.zalmevel.teams.im.ettalk;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.zalmevel.teams.TeamsTestSupport;
import com.zalmevel.teams.im.ettalk.utils.SharePreferenceUtils;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16.1 (settings -> "eteams"): sign in to the teams server, then to its IM server with the ticket it gives. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TeamsTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private LoginActivity start(Intent intent) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent);
        controller.get().setTheme(R.style.EtTalkTheme);
        return controller.setup().get();
    }

    @Test
    public void signsInAndLogsInToIm() throws Exception {
        // reached from the app's settings screen, "eteams" entry
        weaver.fw.com.SettingActivity settings = Robolectric.buildActivity(weaver.fw.com.SettingActivity.class,
                new Intent().putExtra("server", "http://127.0.0.1:1/emp")).setup().get();
        settings.findViewById(weaver.fw.com.weaverlibrary.R.id.eteams).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        final LoginActivity activity = start(started);
        ((EditText) activity.findViewById(R.id.account)).setText("zhangsan");
        ((EditText) activity.findViewById(R.id.password)).setText(TeamsTestSupport.PASSWORD);

        activity.findViewById(R.id.et_btn_login).performClick();
        TeamsTestSupport.waitFor(() -> TalriLiaClient.getInstance().getCurrentUserInfo() != null);

        assertTrue(activity.isFinishing());
        assertEquals("张三", TalriLiaClient.getInstance().getCurrentUserInfo().getName());
        assertEquals("101", SharedPreferencesUtil.getLoginUid());
        assertEquals("zhangsan", SharePreferenceUtils.getLoginAccount());
        assertTrue(SharePreferenceUtils.getLoginAccounts().contains("zhangsan"));
        assertFalse(SharePreferenceUtils.getSessionId().isEmpty());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        final LoginActivity activity = start(new Intent());
        ((EditText) activity.findViewById(R.id.account)).setText("zhangsan");
        ((EditText) activity.findViewById(R.id.password)).setText("wrong");

        activity.doLogin(null);
        TeamsTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(TalriLiaClient.getInstance().getCurrentUserInfo());
    }

    @Test
    public void rememberedAccountLogsInByItselfOnlyWithAutoLogin() throws Exception {
        EtTalkApplication.init(RuntimeEnvironment.getApplication());
        SharePreferenceUtils.saveLoginAccount("lisi");
        SharePreferenceUtils.saveLoginPassword(TeamsTestSupport.PASSWORD);
        SharePreferenceUtils.saveAutoLogin(false);

        LoginActivity manual = start(new Intent());
        assertEquals("lisi", ((EditText) manual.findViewById(R.id.account)).getText().toString());
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(TalriLiaClient.getInstance().getCurrentUserInfo());

        SharePreferenceUtils.saveAutoLogin(true);
        final LoginActivity auto = start(new Intent());
        TeamsTestSupport.waitFor(() -> TalriLiaClient.getInstance().getCurrentUserInfo() != null);
        assertEquals("102", TalriLiaClient.getInstance().getCurrentUserInfo().getUid());
        assertTrue(auto.isFinishing());
    }
}
