package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.sun.net.httpserver.HttpServer;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 9.1: a request's document opens in the countersigning screen. The screen asks the OA server
 * for the document's MD5 (here a server on this machine, webviewIP), finds its copy in the cache,
 * and unlocks the PDF library with the host's serial number and key; the library holds no
 * licence, so the screen says so and closes, as the code does.
 */
@RunWith(RobolectricTestRunner.class)
public class WellSignVerticalActivityTest {
    private HttpServer server;
    private final List<String> asked = new ArrayList<>();

    private String savedKey;
    private String savedUser;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        Constants.wellSignKey = savedKey;
        WeaverApplication.application.setBaseUserId(savedUser);
    }

    @Test
    public void cachedDocumentOpensUpToTheLicenceCheckAndTheScreenCloses() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        savedKey = Constants.wellSignKey;
        savedUser = WeaverApplication.application.getBaseUserId();
        WeaverApplication.application.setBaseUserId("7");
        // the cached copy of request 12's file 34, where the screen keeps it
        File cached = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + app.getPackageName()
                + "/wellsign/7_12_34/contract.pdf");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        final String md5 = ActivityUtil.getFileMD5(cached);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = ("{\"fileMd5\":\"" + md5 + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String webviewIP = "http://127.0.0.1:" + server.getAddress().getPort();

        // the host's serial number and key of the signing SDK
        WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_syscid", "SN-0001").commit();
        Constants.wellSignKey = "KEY-0001";

        JSONObject file = new JSONObject().put("fileName", "contract.pdf").put("imagefileId", "34")
                .put("fileDownloadUrl", "/api/odoc/hq/download?imagefileid=34")
                .put("fileUploadUrl", "/api/odoc/hq/upload?requestid=12&imagefileid=34&nodeid=5");
        JSONObject wellSign = new JSONObject().put("title", "合同会签").put("defaultSign", "false")
                .put("signerInfo", "{\"name\":\"张三\",\"userid\":\"7\"}")
                .put("signpdfList", new JSONArray().put(file))
                .put("items", new JSONArray().put(new JSONObject().put("name", "保存").put("type", "sign_save").put("isgray", "0")));
        Intent intent = new Intent(app, WellSignVerticalActivity.class)
                .putExtra("webviewIP", webviewIP)
                .putExtra("wellSignData", new JSONObject().put("wellSign", wellSign).toString());

        ActivityController<WellSignVerticalActivity> controller =
                Robolectric.buildActivity(WellSignVerticalActivity.class, intent).setup();
        WellSignVerticalActivity activity = controller.get();
        assertEquals("合同会签", ((TextView) activity.findViewById(R.id_2.tv_title)).getText().toString());

        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("asked the OA server for the MD5: " + asked,
                asked.stream().anyMatch(u -> u.startsWith("/api/odoc/hq/getFileMd5?imagefileId=34")));
        assertEquals("好签授权码校验失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(WellSign.isPermissionGranted());
        controller.destroy();
    }
}
