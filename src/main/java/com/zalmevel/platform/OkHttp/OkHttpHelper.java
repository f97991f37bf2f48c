package com.zalmevel.platform.OkHttp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalmevel.platform.exception.RedircetException;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.listener.SizeDownLoadListener;
import com.zalmevel.platform.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.weaverlibrary.R;

/*
 * The HTTP client of the company server. Every request carries the login's access_token (kept in the
 * preferences, so a restart keeps the session) and the server's cookies. Replies are JSON objects.
 * Certificates are checked only when the server's config asks for it (android_SSLcertificates); a client
 * certificate imported on the server address screen is offered when the server asks for one.
 */
public class OkHttpHelper {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM_TYPE = MediaType.parse("application/octet-stream");
    private static final String PREF_ACCESS_TOKEN = "okhttp_access_token";

    /**
     * 服务器下发的加密公钥，ServerActivity / WelcomeActivity 取配置后设置
     */
    public static String key_encrypt;
    public static String data_encrypt;
    public static String rsa_publickey;
    public static String sm2_publickey;

    private static OkHttpHelper instance;

    private final Context context;
    private final Map<String, List<Cookie>> cookieStore = new HashMap<>();
    private String access_token;
    private OkHttpClient okHttpClient;
    private OkHttpClient singleOkHttpClient;
    private OkHttpClient noRedirectClient;
    private String clientsSslMode;

    private OkHttpHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.access_token = getPref().getString(PREF_ACCESS_TOKEN, null);
    }

    /**
     * 一个应用一个实例（应用的 Context 变了才重建，如测试里新建的应用）
     */
    public static synchronized OkHttpHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new OkHttpHelper(app);
        }
        return instance;
    }

    private SharedPreferences getPref() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getAccess_token() {
        return access_token;
    }

    /**
     * 登录后保存 access_token；传 null 为退出登录，删除本地的 token
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
        if (StringUtil.isEmpty(access_token)) {
            getPref().edit().remove(PREF_ACCESS_TOKEN).apply();
        } else {
            getPref().edit().putString(PREF_ACCESS_TOKEN, access_token).apply();
        }
    }

    /**
     * 服务器配置 android_SSLcertificates 为 1 时校验证书，否则信任所有证书
     */
    public boolean isTrustSsl() {
        return !(WeaverApplication.config != null && WeaverApplication.config.android_SSLcertificates);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        checkSslMode();
        if (okHttpClient == null) {
            okHttpClient = newBuilder(30).build();
        }
        return okHttpClient;
    }

    /**
     * 单独的客户端（自己的连接池，较长超时），用于通讯录等大数据量请求和 Retrofit
     */
    public synchronized OkHttpClient getSingleOkHttpClient() {
        checkSslMode();
        if (singleOkHttpClient == null) {
            singleOkHttpClient = newBuilder(60).build();
        }
        return singleOkHttpClient;
    }

    private synchronized OkHttpClient getNoRedirectClient() {
        checkSslMode();
        if (noRedirectClient == null) {
            noRedirectClient = getOkHttpClient().newBuilder().followRedirects(false).followSslRedirects(false).build();
        }
        return noRedirectClient;
    }

    private void checkSslMode() {
        // 信任方式或导入的客户端证书变化时重建客户端
        String mode = isTrustSsl() + WeaverApplication.mPref.getString("certPath", "");
        if (!mode.equals(clientsSslMode)) {
            clientsSslMode = mode;
            okHttpClient = null;
            singleOkHttpClient = null;
            noRedirectClient = null;
        }
    }

    private OkHttpClient.Builder newBuilder(int timeoutSeconds) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        synchronized (cookieStore) {
                            List<Cookie> stored = cookieStore.get(url.host());
                            List<Cookie> merged = new ArrayList<>();
                            if (stored != null) {
                                for (Cookie old : stored) {
                                    boolean replaced = false;
                                    for (Cookie cookie : cookies) {
                                        if (cookie.name().equals(old.name())) {
                                            replaced = true;
                                            break;
                                        }
                                    }
                                    if (!replaced) {
                                        merged.add(old);
                                    }
                                }
                            }
                            merged.addAll(cookies);
                            cookieStore.put(url.host(), merged);
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        synchronized (cookieStore) {
                            List<Cookie> stored = cookieStore.get(url.host());
                            List<Cookie> valid = new ArrayList<>();
                            if (stored != null) {
                                for (Cookie cookie : stored) {
                                    if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                                        valid.add(cookie);
                                    }
                                }
                            }
                            return valid;
                        }
                    }
                });
        KeyManager[] keyManagers = clientKeyManagers();
        if (isTrustSsl()) {
            try {
                X509TrustManager trustAll = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                };
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(keyManagers, new TrustManager[]{trustAll}, new SecureRandom());
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustAll);
                builder.hostnameVerifier((hostname, session) -> true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyManagers != null) {
            try {
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init((KeyStore) null);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(keyManagers, trust.getTrustManagers(), new SecureRandom());
                builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trust.getTrustManagers()[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

    /**
     * 客户端证书：服务器地址页导入的 PKCS12 文件（certPath）及其密码（以文件路径为键保存），没有时为 null
     */
    private static KeyManager[] clientKeyManagers() {
        String certPath = WeaverApplication.mPref.getString("certPath", "");
        if (StringUtil.isEmpty(certPath) || !new File(certPath).exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(certPath)) {
            char[] password = ConcealManager.getInstance(WeaverApplication.application).decrypt(WeaverApplication.mPref.getString(certPath, ""), WeaverApplication.application.getResources().getString(R.string.strkey)).toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore, password);
            return factory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 给地址加上 access_token 参数（已有时不加）
     */
    private Request.Builder request(String url) throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("Invalid URL: " + url);
        }
        if (StringUtil.isNotEmpty(access_token) && httpUrl.queryParameter("access_token") == null) {
            httpUrl = httpUrl.newBuilder().addQueryParameter("access_token", access_token).build();
        }
        return new Request.Builder().url(httpUrl);
    }

    private String execute(OkHttpClient client, Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url().encodedPath());
            }
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        }
    }

    private static JSONObject toJson(String text) throws Exception {
        if (StringUtil.isEmpty(text) || StringUtil.isEmpty(text.trim())) {
            return new JSONObject();
        }
        return new JSONObject(text);
    }

    private static String toJsonBody(Object body) {
        if (body == null) {
            return "{}";
        }
        if (body instanceof Map) {
            return new JSONObject((Map<?, ?>) body).toString();
        }
        if (body instanceof List) {
            return new JSONArray((List<?>) body).toString();
        }
        return body.toString();
    }

    // ---- GET ----

    public JSONObject getAndGetJson(String url) throws Exception {
        return toJson(getAndGetString(url));
    }

    /**
     * 带连接、读取超时（秒）的 GET
     */
    public JSONObject getAndGetJson(String url, int connectTimeout, int readTimeout) throws Exception {
        OkHttpClient client = getOkHttpClient().newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        return toJson(execute(client, request(url).get().build()));
    }

    public String getAndGetString(String url) throws Exception {
        return execute(getOkHttpClient(), request(url).get().build());
    }

    public JSONObject getAndGetJsonWithSingleHttpClient(String url) throws Exception {
        return toJson(execute(getSingleOkHttpClient(), request(url).get().build()));
    }

    /**
     * 人员同步数据（数据量大，用单独的客户端）
     */
    public JSONObject getWeaverUserJsonWithSingleHttpClient(String url) throws Exception {
        return getAndGetJsonWithSingleHttpClient(url);
    }

    /**
     * 不跟随重定向：服务器返回 3xx 时抛出 RedircetException（ServerActivity 据此改用 https）
     */
    public JSONObject getAndGetJsonForbidRedicet(String url) throws Exception {
        Request request = request(url).get().build();
        try (Response response = getNoRedirectClient().newCall(request).execute()) {
            if (response.isRedirect()) {
                throw new RedircetException("HTTP " + response.code(), response.header("Location"));
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url().encodedPath());
            }
            ResponseBody body = response.body();
            return toJson(body == null ? "" : body.string());
        }
    }

    // ---- POST ----

    /**
     * 以表单提交（地址上的参数原样带上）
     */
    public JSONObject postAndGetJson(String url) throws Exception {
        return toJson(execute(getOkHttpClient(), request(url).post(new FormBody.Builder().build()).build()));
    }

    public JSONObject postAndGetJsonWithSingleHttpClient(String url, Map<String, ?> params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return toJson(execute(getSingleOkHttpClient(), request(url).post(form.build()).build()));
    }

    public JSONObject postJsonAndGetJson(String url, Map<String, ?> params) throws Exception {
        RequestBody body = RequestBody.create(JSON_TYPE, toJsonBody(params));
        return toJson(execute(getOkHttpClient(), request(url).post(body).build()));
    }

    public JSONObject postJsonObjectAndGetJson(String url, JSONObject params) throws Exception {
        RequestBody body = RequestBody.create(JSON_TYPE, toJsonBody(params));
        return toJson(execute(getOkHttpClient(), request(url).post(body).build()));
    }

    /**
     * body 可以是 Map、JSONObject 或 JSONArray
     */
    public JSONObject postJsonAndGetJsonWithSinglgeOkhttpclient(String url, Object params) throws Exception {
        RequestBody body = RequestBody.create(JSON_TYPE, toJsonBody(params));
        return toJson(execute(getSingleOkHttpClient(), request(url).post(body).build()));
    }

    // ---- upload / download ----

    /**
     * 上传图片（表单字段 file），其它参数作为表单字段；返回并回调服务器的 JSON
     */
    public JSONObject uploadImage(String url, File file, DownLoadListener listener, Map<String, String> params) throws Exception {
        return upload(url, file, "file", listener, params);
    }

    public JSONObject uploadFile(String url, File file, DownLoadListener listener, Map<String, String> params, String fileKey) throws Exception {
        return upload(url, file, StringUtil.isEmpty(fileKey) ? "file" : fileKey, listener, params);
    }

    /**
     * 上传到 OA 的地址（地址已带认证参数）
     */
    public JSONObject uploadFileWeaverUrl(String url, File file, DownLoadListener listener, Map<String, String> params, String fileKey) throws Exception {
        return upload(url, file, StringUtil.isEmpty(fileKey) ? "file" : fileKey, listener, params);
    }

    /**
     * 人脸校验：原图和裁剪图一起提交
     */
    public JSONObject verfyFace(String url, File src, File crop, Map<String, ?> params) throws Exception {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        addParams(multipart, params);
        multipart.addFormDataPart("image", src.getName(), RequestBody.create(STREAM_TYPE, src));
        multipart.addFormDataPart("image_crop", crop.getName(), RequestBody.create(STREAM_TYPE, crop));
        return toJson(execute(getOkHttpClient(), request(url).post(multipart.build()).build()));
    }

    private static void addParams(MultipartBody.Builder multipart, Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
    }

    private JSONObject upload(String url, final File file, String fileKey, final DownLoadListener listener, Map<String, String> params) throws Exception {
        try {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            addParams(multipart, params);
            RequestBody fileBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return STREAM_TYPE;
                }

                @Override
                public long contentLength() {
                    return file.length();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    long total = file.length();
                    long done = 0;
                    long lastPercent = -1;
                    try (Source source = Okio.source(file)) {
                        okio.Buffer buffer = new okio.Buffer();
                        long read;
                        while ((read = source.read(buffer, 8192)) != -1) {
                            sink.write(buffer, read);
                            done += read;
                            lastPercent = reportProgress(listener, done, total, lastPercent);
                        }
                    }
                }
            };
            multipart.addFormDataPart(fileKey, file.getName(), fileBody);
            JSONObject json = toJson(execute(getOkHttpClient(), request(url).post(multipart.build()).build()));
            if (listener != null) {
                listener.success(json);
            }
            return json;
        } catch (Exception e) {
            if (listener != null) {
                listener.failed(e);
            }
            throw e;
        }
    }

    private static long reportProgress(DownLoadListener listener, long done, long total, long lastPercent) {
        if (listener == null) {
            return lastPercent;
        }
        if (listener instanceof SizeDownLoadListener) {
            ((SizeDownLoadListener) listener).onDownLoading((float) done, (float) total);
        }
        if (total > 0) {
            long percent = done * 100 / total;
            if (percent != lastPercent) {
                listener.onDownLoading(percent);
                return percent;
            }
        }
        return lastPercent;
    }

    /**
     * 下载到 file（先写临时文件，完成后改名）；返回 file，失败时回调 failed 并抛出
     */
    public File downLoadFile(String url, File file, DownLoadListener listener) throws Exception {
        File temp = new File(file.getAbsolutePath() + ".tmp");
        try {
            Request request = request(url).get().build();
            try (Response response = getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + request.url().encodedPath());
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IOException("Empty body " + request.url().encodedPath());
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                long total = body.contentLength();
                long done = 0;
                long lastPercent = -1;
                byte[] buf = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        lastPercent = reportProgress(listener, done, total, lastPercent);
                    }
                }
            }
            if (file.exists()) {
                file.delete();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot write " + file.getAbsolutePath());
            }
            if (listener != null) {
                // null: saved at the given file (callers read a JSONObject here as the server's own name and path)
                listener.success(null);
            }
            return file;
        } catch (Exception e) {
            temp.delete();
            if (listener != null) {
                listener.failed(e);
            }
            throw e;
        }
    }
}
