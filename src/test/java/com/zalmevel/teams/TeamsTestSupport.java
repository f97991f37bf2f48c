package com.zalmevel.teams;

import android.os.Looper;

import com.zalmevel.teams.im.ettalk.model.ServerEnum;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.server.TeamsServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fresh teams server on a free loopback port for each test (two colleagues and a shared group),
 * pointed at by the teams.server setting, and helpers to wait for the module's async replies.
 */
public final class TeamsTestSupport {
    public static final String PASSWORD = "123456";

    private TeamsTestSupport() {
    }

    private static TeamsServer server;

    /**
     * The server lives as long as the class loader, as ServerEnum reads the setting once; each
     * test gets it emptied and seeded again.
     */
    public static synchronized TeamsServer startServer() throws Exception {
        if (server == null) {
            server = new TeamsServer();
            System.setProperty(ServerEnum.PROPERTY, server.start(0));
        }
        server.clear();
        server.addAccount("zhangsan", PASSWORD, "1", "101", "张三");
        server.addAccount("lisi", PASSWORD, "1", "102", "李四");
        server.addAccount("wangwu", PASSWORD, "1", "103", "王五");
        server.addGroup("g1", 0, "项目组", "zhangsan", "lisi");
        server.addGroup("g2", 0, "测试群", "lisi", "zhangsan");
        String url = server.getBaseUrl();
        TalriLiaClient.getInstance().logoutIm();
        TalriLiaClient.init(RuntimeEnvironment.getApplication());
        TalriLiaClient.getInstance().setHttpHost(url + "im/");
        TalriLiaClient.getInstance().initEteamsApi(url, url);
        return server;
    }

    /** Runs the main looper until the condition holds (replies arrive from worker threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the teams server and logs the IM client in as that user. */
    public static User loginIm(TeamsServer server, String username) throws Exception {
        JSONObject login = new JSONObject(post(server.getBaseUrl() + "teamsLogin",
                "username=" + username + "&password=" + PASSWORD + "&adviceInfo=test&imei=1",
                "application/x-www-form-urlencoded"));
        TalriLiaClient client = TalriLiaClient.getInstance();
        client.setHttpHost(server.getBaseUrl() + "im/");
        client.initImClient(login.getString("imAppKey"), login.getString("imTicketStr"),
                login.getString("tenantkey"), "device-" + username);
        final User[] user = new User[1];
        final ErrorMsg[] error = new ErrorMsg[1];
        client.loginIm(login.getString("gcid"), login.getString("tenantkey"), login.getString("cid"),
                login.getString("uid"), 1, new LoginCallback() {
                    @Override
                    public void onSuccess(User u) {
                        user[0] = u;
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        error[0] = errorMsg;
                    }

                    @Override
                    public void onLoginWarning(BeForceLogoutInfo info) {
                    }
                });
        waitFor(() -> user[0] != null || error[0] != null);
        assertTrue("IM login failed: " + error[0], user[0] != null);
        return user[0];
    }

    public static String post(String url, String body, String type) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse(type), body)).build()).execute().body().string();
    }
}
