package com.zalmevel.platform;

import com.zalmevel.platform.OkHttp.OkHttpHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.server.CompanyServer;

/** The company server's stand-in set as the app's server, with zhangsan signed in; returns the address with /emp. */
public final class PlatformTestSupport {
    private PlatformTestSupport() {
    }

    public static String signIn() throws Exception {
        CompanyServer.start();
        return signIn(CompanyServer.shared());
    }

    /** The same with a server of its own data (started). */
    public static String signIn(CompanyServer companyServer) throws Exception {
        String server = companyServer.getBaseAddress() + "/emp";
        WeaverApplication.application.setServerAddress(server);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(companyServer.loginPublicKey()))));
        String password = Base64.getEncoder().encodeToString(cipher.doFinal("Zs123456".getBytes("UTF-8")));
        OkHttpHelper helper = OkHttpHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.setAccess_token(null);
        JSONObject login = helper.getAndGetJson(server + "/passport/login?loginid=zhangsan&password=" + URLEncoder.encode(password, "UTF-8"));
        helper.setAccess_token(login.getString("access_token"));
        return server;
    }
}
