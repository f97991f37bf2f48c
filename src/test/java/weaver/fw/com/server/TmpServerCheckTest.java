package weaver.fw.com.server;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zalmevel.platform.OkHttp.OkHttpHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TmpServerCheckTest {
    @Test
    public void serverAnswersThroughOkHttpHelper() throws Exception {
        String base = CompanyServer.start();
        Context context = RuntimeEnvironment.getApplication();
        JSONObject setting = OkHttpHelper.getInstance(context).getAndGetJson(base + "/passport/getsetting?em_client_type=3");
        assertEquals("0", setting.getString("errcode"));
        String key = setting.getJSONObject("setting_info").getJSONObject("login_info").getString("login_public_key");
        Map<String, Object> p = new HashMap<>();
        p.put("loginid", "zhangsan");
        java.security.PublicKey pk = java.security.KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.X509EncodedKeySpec(com.google.android.gms.common.util.Base64Utils.decode(key)));
        javax.crypto.Cipher ci = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ci.init(javax.crypto.Cipher.ENCRYPT_MODE, pk);
        p.put("password", com.google.android.gms.common.util.Base64Utils.encode(ci.doFinal("Zs123456".getBytes())));
        p.put("encrypt", "1");
        JSONObject login = OkHttpHelper.getInstance(context).postJsonAndGetJson(base + "/passport/login", p);
        assertEquals(login.toString(), "0", login.getString("errcode"));
        OkHttpHelper.getInstance(context).setAccess_token(login.getString("access_token"));
        JSONObject me = OkHttpHelper.getInstance(context).getAndGetJson(base + "/api/baseuser/get?id=u1");
        assertEquals("张三", me.getString("base_user_name"));
    }
}
