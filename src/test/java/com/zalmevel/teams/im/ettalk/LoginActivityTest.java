package com.zalmevel.teams.im.ettalk;

import android.widget.CheckBox;
import android.widget.EditText;

import com.zalmevel.teams.TeamsTestSupport;
import com.zalmevel.teams.im.ettalk.utils.SharePreferenceUtils;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** From the app's settings' teams row: sign in to the teams server, then to its IM server with the ticket it gives. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TeamsTestSupport.startServer();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsInToIm() throws Exception {
        LoginActivity activity = TeamsTestSupport.openTeamsLogin(TeamsTestSupport.openSettings());
        TeamsTestSupport.logIn(activity, "zhangsan", "wrong");
        TeamsTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(TalriLiaClient.getInstance().getCurrentUserInfo());

        TeamsTestSupport.logIn(activity, "zhangsan", TeamsTestSupport.PASSWORD);
        TeamsTestSupport.waitFor(() -> TalriLiaClient.getInstance().getCurrentUserInfo() != null);
        assertTrue(activity.isFinishing());
        assertEquals("张三", TalriLiaClient.getInstance().getCurrentUserInfo().getName());
        assertEquals("101", SharedPreferencesUtil.getLoginUid());
        assertEquals("zhangsan", SharePreferenceUtils.getLoginAccount());
        assertTrue(SharePreferenceUtils.getLoginAccounts().contains("zhangsan"));
        assertFalse(SharePreferenceUtils.getSessionId().isEmpty());
    }

    @Test
    public void theRememberedAccountLogsInByItselfOnlyWithAutoLogin() throws Exception {
        SettingActivity settings = TeamsTestSupport.openSettings();
        LoginActivity first = TeamsTestSupport.openTeamsLogin(settings);
        ((CheckBox) first.findViewById(R.id.checkbox_auto_login)).setChecked(false);
        TeamsTestSupport.logIn(first, "lisi", TeamsTestSupport.PASSWORD);
        TeamsTestSupport.waitFor(() -> TalriLiaClient.getInstance().getCurrentUserInfo() != null);

        // without auto login the row opens the login with the account filled in, logged out
        LoginActivity manual = TeamsTestSupport.openTeamsLogin(settings);
        assertEquals("lisi", ((EditText) manual.findViewById(R.id.account)).getText().toString());
        assertFalse(weaver.fw.com.AppTestSupport.waitFor(() -> TalriLiaClient.getInstance().getCurrentUserInfo() != null, 1));
        ((CheckBox) manual.findViewById(R.id.checkbox_auto_login)).setChecked(true);
        manual.onBackPressed();

        LoginActivity auto = TeamsTestSupport.openTeamsLogin(settings);
        TeamsTestSupport.waitFor(() -> TalriLiaClient.getInstance().getCurrentUserInfo() != null);
        assertEquals("102", TalriLiaClient.getInstance().getCurrentUserInfo().getUid());
        assertTrue(auto.isFinishing());
    }
}
