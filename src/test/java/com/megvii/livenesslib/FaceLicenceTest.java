package com.megvii.livenesslib;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.LoginActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Face verification and face enrolment at the login, on a server that asks for
 * a face check with the Megvii liveness library (isUseKuangShi), whose licence is never held here
 * and whose engine does not load: verification stops at the licence, enrolment at the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLicenceTest {

    private CompanyServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** From the launcher to the login screen of a server that uses the Megvii library, typed and clicked as this user. */
    private LoginActivity logInFromLauncher(String loginid, String password, String faceHasset) throws Exception {
        AppTestSupport.startServer();
        JsonObject data = CompanyServer.loadData();
        data.getAsJsonObject("setting").getAsJsonObject("config_info").addProperty("isUseKuangShi", "1");
        server = new CompanyServer(data);
        JsonObject user = server.addUser("u75", loginid, password, "刷脸", "13800000075", "d1", "corp1");
        user.addProperty("face_login", "1");
        user.addProperty("face_hasset", faceHasset);
        WeaverApplication.application.setServerAddress(server.startServer() + "/emp");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent login = AppTestSupport.nextStartedOf(LoginActivity.class, 20);
        assertNotNull("the splash opens the login screen", login);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_username)).setText(loginid);
        ((EditText) screen.findViewById(R.id.et_userpassword)).setText(password);
        if (screen.findViewById(R.id.agress_tip_layout).getVisibility() == View.VISIBLE) {
            screen.findViewById(R.id.agress_tip_image).performClick();
        }
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    @Test
    public void withoutALicenceTheLoginsFaceCheckOpensNoLivenessScreen() throws Exception {
        logInFromLauncher("face75", "Fc123456", "1");
        assertTrue(AppTestSupport.waitFor(() -> "请求失败".equals(AppTestSupport.lastToast()), 20));
        assertNull(AppTestSupport.nextStartedOf(LivenessActivity2.class, 1));
        assertNull("not logged in past the face check", AppTestSupport.nextStartedOf(MainActivity.class, 1));
    }

    @Test
    public void enrolmentAtTheLoginOpensTheCollectionScreenWhichStopsWithoutTheEngine() throws Exception {
        logInFromLauncher("face76", "Fc123456", "0");
        Intent started = AppTestSupport.nextStartedOf(CollectionLivenessActivity.class, 20);
        assertNotNull("the login opens the face collection", started);

        Robolectric.buildActivity(CollectionLivenessActivity.class, started).create();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_failed),
                shadowOf(dialog).getMessage().toString());
    }
}
