package com.zalmevel.teams.im.ettalk.network;

import com.zalmevel.teams.TeamsTestSupport;
import com.zalmevel.teams.im.ettalk.EtTalkApplication;
import com.zalmevel.teams.im.ettalk.utils.SharePreferenceUtils;
import com.zalmevel.teams.server.TeamsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.URL;
import java.util.Collections;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;

/** The interceptor sends the saved session only to the teams hosts. */
@RunWith(RobolectricTestRunner.class)
public class EteamsInterceptorTest {

    @Test
    public void sessionGoesOnlyToTeamsHosts() throws Exception {
        TeamsServer server = TeamsTestSupport.startServer();
        EtTalkApplication.init(RuntimeEnvironment.getApplication());
        JSONObject login = new JSONObject(TeamsTestSupport.post(server.getBaseUrl() + "teamsLogin",
                "username=zhangsan&password=" + TeamsTestSupport.PASSWORD + "&adviceInfo=a&imei=1",
                "application/x-www-form-urlencoded"));
        SharePreferenceUtils.saveSessionId(login.getString("jsessionid"));

        // Every host name leads to the local server here.
        OkHttpClient client = new OkHttpClient.Builder()
                .dns(hostname -> Collections.singletonList(InetAddress.getLoopbackAddress()))
                .addInterceptor(new EteamsInterceptor()).build();
        int port = new URL(server.getBaseUrl()).getPort();

        String teams = client.newCall(new Request.Builder()
                .url("http://eteams.test:" + port + "/user/current").build()).execute().body().string();
        assertEquals("张三", new JSONObject(teams).getJSONObject("user").getString("name"));

        String other = client.newCall(new Request.Builder()
                .url("http://127.0.0.1:" + port + "/user/current").build()).execute().body().string();
        assertEquals(-1, new JSONObject(other).getJSONObject("actionMsg").getInt("code"));
    }

    @Test
    public void aTimedOutSessionLogsInAgainAsTheSavedUser() throws Exception {
        TeamsServer server = TeamsTestSupport.startServer();
        EtTalkApplication.init(RuntimeEnvironment.getApplication());
        SharePreferenceUtils.saveLoginAccount("lisi");
        SharePreferenceUtils.saveLoginPassword(TeamsTestSupport.PASSWORD);
        SharePreferenceUtils.saveSessionId("expired");

        // Every host name, the fixed login host included, leads to the local server here.
        HttpUrl local = HttpUrl.parse(server.getBaseUrl());
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new EteamsInterceptor())
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                        .scheme("http").host(local.host()).port(local.port()).build()).build())).build();

        String teams = client.newCall(new Request.Builder()
                .url("http://eteams.test/user/current").build()).execute().body().string();
        assertEquals("李四", new JSONObject(teams).getJSONObject("user").getString("name"));
    }
}
