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

    /** Another client of this user (client type as IMUtils.getDeviceTypeTxt reads it), logged in straight at the IM server; returns its IM token. */
    public static String loginClient(TeamsServer server, String username, int clientType, String deviceId) throws Exception {
        JSONObject login = new JSONObject(post(server.getBaseUrl() + "teamsLogin",
                "username=" + username + "&password=" + PASSWORD + "&adviceInfo=" + deviceId + "&imei=" + clientType,
                "application/x-www-form-urlencoded"));
        return new JSONObject(post(server.getBaseUrl() + "im/cmd", new JSONObject().put("cmd", "Login")
                .put("ticket", login.getString("imTicketStr")).put("cid", login.getString("cid")).put("uid", login.getString("uid"))
                .put("client_type", clientType).put("device_id", deviceId).toString(), "application/json")).getString("token");
    }

    /** That client's next command, its reply bringing what the server holds for it. */
    public static JSONObject command(TeamsServer server, String token, String cmd) throws Exception {
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + "im/cmd").header("imtoken", token)
                .post(RequestBody.create(MediaType.parse("application/json"), new JSONObject().put("cmd", cmd).toString())).build())
                .execute().body().string());
    }

    public static String post(String url, String body, String type) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse(type), body)).build()).execute().body().string();
    }

    /** A teams screen opened from the Intent the app started, in the module's theme. */
    public static <T extends android.app.Activity> T start(Class<T> screen, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = org.robolectric.Robolectric.buildActivity(screen, intent);
        controller.get().setTheme(com.zalmevel.teams.im.ettalk.R.style.EtTalkTheme);
        return controller.setup().get();
    }

    /** The app's settings, from the launcher: 张三's login, the personal tab and its settings row. */
    public static weaver.fw.com.SettingActivity openSettings() throws Exception {
        weaver.fw.com.AppTestSupport.startServer();
        weaver.fw.com.MainActivity main = weaver.fw.com.AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
        weaver.fw.com.AppTestSupport.openMeTab(main);
        main.findViewById(weaver.fw.com.weaverlibrary.R.id.my_setting_layout).performClick();
        return org.robolectric.Robolectric.buildActivity(weaver.fw.com.SettingActivity.class,
                weaver.fw.com.AppTestSupport.nextStartedOf(weaver.fw.com.SettingActivity.class, 5)).setup().get();
    }

    /** Taps the settings' teams row; returns the teams login screen it opens. */
    public static com.zalmevel.teams.im.ettalk.LoginActivity openTeamsLogin(weaver.fw.com.SettingActivity settings) throws Exception {
        settings.findViewById(weaver.fw.com.weaverlibrary.R.id.eteams).performClick();
        android.content.Intent login = weaver.fw.com.AppTestSupport.nextStartedOf(com.zalmevel.teams.im.ettalk.LoginActivity.class, 5);
        assertTrue("the teams row opens the teams login", login != null);
        return start(com.zalmevel.teams.im.ettalk.LoginActivity.class, login);
    }

    /** Types the account and password on the teams login screen and taps its login button. */
    public static void logIn(com.zalmevel.teams.im.ettalk.LoginActivity login, String account, String password) {
        ((android.widget.EditText) login.findViewById(com.zalmevel.teams.im.ettalk.R.id.account)).setText(account);
        ((android.widget.EditText) login.findViewById(com.zalmevel.teams.im.ettalk.R.id.password)).setText(password);
        login.findViewById(com.zalmevel.teams.im.ettalk.R.id.et_btn_login).performClick();
    }

    /**
     * From the launcher through the settings' teams row, the teams login typed as this account; waits
     * for the module's IM login and returns the settings screen, which shows again.
     */
    public static weaver.fw.com.SettingActivity logInFromLauncher(String account) throws Exception {
        weaver.fw.com.SettingActivity settings = openSettings();
        logIn(openTeamsLogin(settings), account, PASSWORD);
        waitFor(() -> TalriLiaClient.getInstance().getCurrentUserInfo() != null);
        return settings;
    }

    /** Lays the list out and taps its row at this position. */
    public static void tapRow(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The module's dev menu as its launch() opens it (nothing in the app calls it, so the module's
     * group, chat and group info screens are reached from here only), its group list entry tapped.
     */
    public static com.zalmevel.teams.im.ettalk.ChatGroupActivity openGroupList(android.app.Activity from) throws Exception {
        com.zalmevel.teams.im.ettalk.NavigationActivity.launch(from);
        com.zalmevel.teams.im.ettalk.NavigationActivity menu = start(com.zalmevel.teams.im.ettalk.NavigationActivity.class,
                weaver.fw.com.AppTestSupport.nextStartedOf(com.zalmevel.teams.im.ettalk.NavigationActivity.class, 5));
        tapRow(menu.findViewById(com.zalmevel.teams.im.ettalk.R.id.navigation_list), 0);
        return start(com.zalmevel.teams.im.ettalk.ChatGroupActivity.class,
                weaver.fw.com.AppTestSupport.nextStartedOf(com.zalmevel.teams.im.ettalk.ChatGroupActivity.class, 5));
    }

    /** The next screen started with this action (the module starts its chat by action), waiting up to 5 seconds. */
    public static android.content.Intent nextStartedWith(String action) throws Exception {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final android.content.Intent[] found = new android.content.Intent[1];
        weaver.fw.com.AppTestSupport.waitFor(() -> {
            android.content.Intent next;
            while ((next = app.getNextStartedActivity()) != null) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 5);
        assertTrue("a screen is started with " + action, found[0] != null);
        return found[0];
    }

    /** From the group list, the chat of the group at this position (the list is the user's groups). */
    public static com.zalmevel.teams.im.ettalk.ConversationActivity openGroupChat(android.app.Activity from, int position) throws Exception {
        com.zalmevel.teams.im.ettalk.ChatGroupActivity groups = openGroupList(from);
        android.support.v7.widget.RecyclerView list = groups.findViewById(com.zalmevel.teams.imkit.R.id.et_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > position);
        tapRow(list, position);
        return start(com.zalmevel.teams.im.ettalk.ConversationActivity.class, nextStartedWith(com.zalmevel.teams.imkit.TalriLia.ACTION_CONVERSATION));
    }
}
