// Stand-in for the company server that the app reaches over HTTP at the address the user
// sets (WeaverApplication's server address). It runs on this machine, on loopback and a free port,
// and answers the interfaces the app calls (/passport/*, /api/*, /emp/api/*, /client/*) in the
// shapes the app parses, from what it holds: the data file company-server.json beside this class
// (settings, tenants, departments, users and passwords, theme, language packs, workbench, update)
// and what the app sends it (uploads, reports, profile and password changes, language choices); a group's
// share address and card are made for the group that the message server's stand-in (MessageServer) holds.
//
// Sign-in is a plain stand-in: an account and password (or a phone and an SMS code, or a known SSO
// key) are checked against the users, and a token is issued that the /api/ calls must carry as the
// access_token parameter. When the settings hand out login_public_key, the password comes RSA
// encrypted (RSA/ECB/PKCS1Padding, base64); the server holds the matching private key, made when it
// starts. No SMS is sent: codes go to an outbox (smsOutbox, lastSmsCode) that a test can read.
//
// Start it in-process: CompanyServer.start() gives its base address, e.g. "http://127.0.0.1:40123",
// to set as WeaverApplication's server address.
package weaver.fw.com.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public final class CompanyServer {
    /** The data file, beside this class in stubs/. */
    public static final String DATA_FILE = "stubs/weaver/fw/com/server/company-server.json";
    /** A system property that names another data file. */
    public static final String DATA_PROPERTY = "companyserver.data";

    static final String ERR_OK = "0";
    static final String ERR_FAILED = "1";
    static final String ERR_TOKEN = "401";
    static final String ERR_OLD_PASSWORD = "105";
    static final String ERR_APP_BLOCKED = "99";

    private static CompanyServer shared;

    private final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final KeyPair loginKeys;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The language (lang_type) that each token's sign-in gave, or that its session chose later (/api/lang/client/select). */
    private final Map<String, String> tokenLanguages = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<String[]> smsOutbox = Collections.synchronizedList(new ArrayList<String[]>());
    private final Map<String, Media> media = new ConcurrentHashMap<>();
    private final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final Map<String, String> scanLogins = new ConcurrentHashMap<>();
    private final List<JsonObject> calls = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> shares = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String baseAddress;

    static final class Media {
        final String name;
        final String contentType;
        final byte[] bytes;
        final String owner;

        Media(String name, String contentType, byte[] bytes, String owner) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
            this.owner = owner;
        }
    }

    public CompanyServer(JsonObject data) {
        this.data = data;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            loginKeys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException("No RSA here", e);
        }
    }

    // ---- starting ----

    /** Starts the shared server (once) with the data file and returns its base address. */
    public static synchronized String start() {
        if (shared == null) {
            CompanyServer s = new CompanyServer(loadData());
            s.startServer();
            shared = s;
        }
        return shared.baseAddress;
    }

    /** The shared server that start() made, or null. */
    public static synchronized CompanyServer shared() {
        return shared;
    }

    /** Stops the shared server; the next start() makes a new one from the data file. */
    public static synchronized void stopShared() {
        if (shared != null) {
            shared.stop();
            shared = null;
        }
    }

    /** The data file: the system property's file, else DATA_FILE under the working folder, else the class path. */
    public static JsonObject loadData() {
        String path = System.getProperty(DATA_PROPERTY);
        File file = new File(path != null ? path : DATA_FILE);
        try {
            if (file.isFile()) {
                try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r).getAsJsonObject();
                }
            }
            InputStream in = CompanyServer.class.getResourceAsStream("company-server.json");
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r).getAsJsonObject();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        throw new IllegalStateException("No data file: " + file.getAbsolutePath());
    }

    /** Listens on loopback, on a free port; returns the base address. */
    public synchronized String startServer() {
        if (server != null) {
            return baseAddress;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot listen on loopback", e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "company-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        baseAddress = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseAddress;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseAddress() {
        return baseAddress;
    }

    // ---- what the server holds, for tests ----

    /** The SMS codes "sent": {mobile, code}, oldest first. */
    public List<String[]> smsOutbox() {
        synchronized (smsOutbox) {
            return new ArrayList<>(smsOutbox);
        }
    }

    /** The last code sent to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The task reports received (each the request's parameters). */
    public List<JsonObject> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** The uploaded file of a media id, or null. */
    public byte[] mediaBytes(String mediaId) {
        Media m = media.get(mediaId);
        return m == null ? null : m.bytes;
    }

    /** The user a token was issued to, or null. */
    public String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** A user's record as the server holds it now (a copy), or null. */
    public JsonObject user(String baseUserId) {
        JsonObject u = findUser("base_user_id", baseUserId);
        return u == null ? null : u.deepCopy();
    }

    /**
     * Adds an account (or replaces the one with this id): it can sign in at once. Returns the record,
     * which a test may fill further (position, manager_id, face_verify...).
     */
    public synchronized JsonObject addUser(String baseUserId, String loginid, String password, String name,
                                           String mobile, String departmentId, String corpid) {
        JsonArray users = array("users");
        if (!data.has("users")) {
            data.add("users", users);
        }
        for (int i = 0; i < users.size(); i++) {
            if (baseUserId.equals(str(users.get(i).getAsJsonObject(), "base_user_id"))) {
                users.remove(i);
                break;
            }
        }
        JsonObject u = new JsonObject();
        u.addProperty("base_user_id", baseUserId);
        u.addProperty("loginid", loginid);
        u.addProperty("password", password);
        u.addProperty("base_user_name", name);
        u.addProperty("mobile", mobile == null ? "" : mobile);
        u.addProperty("department_id", departmentId == null ? "" : departmentId);
        u.addProperty("corpid", corpid == null ? "" : corpid);
        u.addProperty("status", "1");
        JsonObject avatar = new JsonObject();
        avatar.addProperty("media_id", "");
        avatar.addProperty("show_name", name);
        avatar.addProperty("show_color", "#4A90E2");
        u.add("avatar", avatar);
        users.add(u);
        return u;
    }

    /** "METHOD path" of every request, oldest first. */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** The login public key handed out in the settings (base64 X.509). */
    public String loginPublicKey() {
        return Base64.getEncoder().encodeToString(loginKeys.getPublic().getEncoded());
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request req = Request.read(exchange);
            requestLog.add(req.method + " " + req.path);
            Reply reply = route(req);
            if (reply.json != null && !"/api/hrm/client/sync".equals(normalize(req.path))) {
                // names come in the session's language; the sync's stay in all languages, which the client picks from
                reply.json = inLanguage(reply.json, language(req)).getAsJsonObject();
            }
            byte[] body = reply.bytes != null ? reply.bytes : gson.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.getResponseHeaders().set("Date", httpDate());
            exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (Exception e) {
            byte[] body = ("{\"errcode\":\"500\",\"errmsg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String httpDate() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return f.format(new java.util.Date());
    }

    static final class Reply {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        JsonObject json;
        byte[] bytes;

        static Reply json(JsonObject json) {
            Reply r = new Reply();
            r.json = json;
            return r;
        }

        static Reply bytes(int status, String contentType, byte[] bytes) {
            Reply r = new Reply();
            r.status = status;
            r.contentType = contentType;
            r.bytes = bytes;
            return r;
        }
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", ERR_OK);
        o.addProperty("errmsg", "ok");
        return o;
    }

    static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return o;
    }

    /**
     * The interface a path names: the app reaches the server at an address that may end in /emp, so
     * "/emp/api/x", "/emp/passport/x" and "/api/x", "/passport/x" are the same.
     */
    static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/");
        while (p.startsWith("/emp/")) {
            p = p.substring(4);
        }
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    Reply route(Request req) {
        String path = normalize(req.path);
        switch (path) {
            case "/passport/getsetting":
                return Reply.json(getSetting());
            case "/passport/login":
                return Reply.json(login(req));
            case "/passport/sendcode":
                return Reply.json(sendCode(req));
            case "/passport/phonelogin":
                return Reply.json(phoneLogin(req));
            case "/passport/resetpwd":
                return Reply.json(resetPassword(req));
            case "/passport/ssologin":
                return Reply.json(ssoLogin(req));
            case "/captcha":
                return captcha(req);
            case "/client/updateCheck":
                return Reply.json(section("update"));
            case "/api/lang/client/detail":
                // asked for before sign-in (the login screen loads the default language first)
                return Reply.json(languageDetail(req));
            case "/api/lang/client/list":
                return Reply.json(languageList());
            case "/api/media/get":
                return mediaGet(req);
            case "/media/preview/page":
                return mediaPreviewPage(req);
            default:
                break;
        }
        String user = userOfToken(req.param("access_token"));
        if (path.equals("/passport/scanlogin/doscan")) {
            return scanLogin(req, user);
        }
        if (path.equals("/bill/check")) {
            return billPage(req);
        }
        if (path.equals("/api/msg/group/encrypt/auth")) {
            return groupEncryptAuthPage(req, user);
        }
        JsonElement pages = data.get("pages");
        if (pages != null && pages.isJsonObject() && pages.getAsJsonObject().has(path)) {
            return Reply.bytes(200, "text/html; charset=utf-8",
                    pages.getAsJsonObject().get(path).getAsString().getBytes(StandardCharsets.UTF_8));
        }
        if (!path.startsWith("/api/") && !path.startsWith("/client/")) {
            return Reply.bytes(404, "application/json; charset=utf-8",
                    gson.toJson(error("404", "no such interface: " + path)).getBytes(StandardCharsets.UTF_8));
        }
        if (user == null) {
            return Reply.json(error(ERR_TOKEN, "access_token is invalid, please log in again"));
        }
        switch (path) {
            case "/api/passport/logout":
                tokens.remove(req.param("access_token"));
                tokenLanguages.remove(req.param("access_token"));
                return Reply.json(ok());
            case "/api/baseuser/get":
                return Reply.json(baseUserGet(req, user));
            case "/api/baseuser/update":
                return Reply.json(baseUserUpdate(req, user));
            case "/api/baseuser/updatepassword":
                return Reply.json(updatePassword(req, user));
            case "/api/user/client/list":
                return Reply.json(userList(req));
            case "/api/department/client/child":
                return Reply.json(departmentChild(req, user));
            case "/api/hrm/client/sync":
                return Reply.json(hrmSync(user));
            case "/api/tenant/joinlist":
                return Reply.json(tenantJoinList(user));
            case "/api/theme/client/get":
                return Reply.json(section("theme"));
            case "/api/workbench/client/get":
                return Reply.json(workbench(req.param("corpid")));
            case "/api/lang/client/select":
                return Reply.json(languageSelect(req, user));
            case "/api/msg/client/config":
                return Reply.json(messageConfig(user));
            case "/api/video/getrtmtoken":
                return Reply.json(rtmToken(user));
            case "/api/video/getchannelkey":
                return Reply.json(channelKey(req, user));
            case "/api/media/upload":
                return Reply.json(mediaUpload(req, user));
            case "/api/media/preview":
                return Reply.json(mediaPreview(req));
            case "/api/baseuser/attend/list":
                return Reply.json(attendList(user));
            case "/api/msg/client/blacklist":
                return Reply.json(blacklist(req, user));
            case "/api/msg/client/onlinestatus":
                return Reply.json(onlineStatus(req));
            case "/api/agent/client/get":
                return Reply.json(agentGet(req));
            case "/api/task/client/create":
                return Reply.json(taskCreate(req, user));
            case "/api/media/checkbill":
                return Reply.json(checkBill(req));
            case "/api/msg/group/client/wxgroup/create":
                // a WeChat group is made by WeChat's service, which this server has no link to
                return Reply.json(error(ERR_FAILED, "未接入微信服务，无法创建微信群"));
            case "/api/msg/client/history":
                return Reply.json(messageHistory(req));
            case "/api/esearch/client/answer":
                return Reply.json(esearchAnswer(req));
            case "/api/msg/client/read":
                return Reply.json(messageRead(req, user));
            case "/api/msg/client/readstatus":
                return Reply.json(messageReadStatus(req));
            case "/api/msg/client/conversation/extend":
                return Reply.json(section("conversation_extend"));
            case "/api/msg/group/shareurl/get":
                return Reply.json(groupShareUrl(req));
            case "/api/media/avatar/create":
                return Reply.json(groupAvatar(req, user));
            case "/api/face/formation":
                return Reply.json(faceFormation(req, user));
            case "/api/face/verify":
                return Reply.json(faceVerify(req, user));
            case "/api/task/client/report":
                return Reply.json(taskReport(req, user));
            case "/api/task/client/get":
                return Reply.json(section("tasks"));
            case "/api/cloud/client/save":
                return Reply.json(cloudSave(req, user));
            case "/api/baseuser/attend/add":
                return Reply.json(attend(req, user, true));
            case "/api/baseuser/attend/delete":
                return Reply.json(attend(req, user, false));
            case "/api/baseuser/contacts/get":
                return Reply.json(recentContacts(req, user));
            case "/api/baseuser/contacts/add":
                return Reply.json(addRecentContacts(req, user));
            case "/api/group/client/get":
                return Reply.json(commonGroup(req, user));
            case "/api/video/chat/call/save":
                return Reply.json(record(calls, req, user));
            case "/api/media/share":
                return Reply.json(record(shares, req, user));
            case "/api/scan/client/action/convert":
                return Reply.json(scanConvert(req));
            case "/api/agent/client/link/count":
                return Reply.json(linkCount(req));
            case "/api/agent/client/link/msg":
                return Reply.json(agentLink(req, user));
            case "/api/agent/client/link/share":
                return Reply.json(record(shares, req, user));
            default:
                return Reply.bytes(404, "application/json; charset=utf-8",
                        gson.toJson(error("404", "no such interface: " + path)).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- data ----

    private JsonObject section(String name) {
        JsonObject o = ok();
        JsonElement e = data.get(name);
        if (e != null && baseAddress != null) {
            // "${base}" in the data stands for this server's address
            e = JsonParser.parseString(e.toString().replace("${base}", baseAddress));
        }
        if (e != null && e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                o.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        return o;
    }

    private JsonArray array(String name) {
        JsonElement e = data.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private synchronized JsonObject findUser(String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (value.equals(str(u, key))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject findUserByLogin(String loginid) {
        JsonObject u = findUser("loginid", loginid);
        if (u == null) {
            u = findUser("mobile", loginid);
        }
        if (u == null) {
            u = findUser("email", loginid);
        }
        return u;
    }

    private JsonObject findTenant(String id) {
        for (JsonElement e : array("tenants")) {
            JsonObject t = e.getAsJsonObject();
            if (id.equals(str(t, "id")) || id.equals(str(t, "corpid"))) {
                return t;
            }
        }
        return null;
    }

    private JsonObject findDepartment(String id) {
        for (JsonElement e : array("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (id.equals(str(d, "id"))) {
                return d;
            }
        }
        return null;
    }

    private static boolean active(JsonObject user) {
        String status = str(user, "status");
        return "1".equals(status) || "2".equals(status);
    }

    // ---- passport ----

    private JsonObject getSetting() {
        JsonObject o = section("setting");
        JsonObject settingInfo = o.has("setting_info") && o.get("setting_info").isJsonObject()
                ? o.getAsJsonObject("setting_info") : new JsonObject();
        JsonObject loginInfo = settingInfo.has("login_info") && settingInfo.get("login_info").isJsonObject()
                ? settingInfo.getAsJsonObject("login_info") : new JsonObject();
        if (!"0".equals(str(data, "encrypt_login_password"))) {
            loginInfo.addProperty("login_public_key", loginPublicKey());
        }
        settingInfo.add("login_info", loginInfo);
        // the app reads the answer as SettingInfo: login_info / welcome_info at the top level
        o.remove("setting_info");
        for (java.util.Map.Entry<String, JsonElement> e : settingInfo.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        o.addProperty("server_time", System.currentTimeMillis());
        return o;
    }

    /**
     * The password as sent: RSA-decrypted when the request says encrypt=1, or when it is a block
     * encrypted with the login key (a caller that leaves encrypt out); else as it is.
     */
    private String password(Request req, String field) {
        String value = req.param(field);
        if (value == null) {
            return null;
        }
        boolean encrypted = "1".equals(req.param("encrypt"));
        try {
            byte[] block = Base64.getMimeDecoder().decode(value);
            if (!encrypted && block.length != 128) {
                return value;
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, loginKeys.getPrivate());
            return new String(cipher.doFinal(block), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return encrypted ? null : value;
        }
    }

    private String issueToken(String baseUserId, String language) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, baseUserId);
        if (language != null) {
            tokenLanguages.put(token, language);
        }
        return token;
    }

    /** What a sign-in answers: the token, kept with the phone's language (lang_type), and the user's own fields. */
    private JsonObject signedIn(JsonObject user, String loginid, String language) {
        JsonObject o = ok();
        String id = str(user, "base_user_id");
        o.addProperty("access_token", issueToken(id, language));
        o.addProperty("base_user_id", id);
        o.addProperty("base_user_name", str(user, "base_user_name"));
        o.addProperty("base_nick_name", str(user, "base_nick_name"));
        o.addProperty("userName", str(user, "base_user_name"));
        o.addProperty("loginId", loginid);
        o.addProperty("gender", str(user, "gender"));
        o.addProperty("mobile", str(user, "mobile"));
        o.addProperty("email", str(user, "email"));
        o.addProperty("birthday", str(user, "birthday"));
        o.add("avatar", user.has("avatar") ? user.get("avatar").deepCopy() : new JsonObject());
        o.addProperty("work_cond_icon", str(user, "work_cond_icon"));
        o.addProperty("work_cond_txt", str(user, "work_cond_txt"));
        o.addProperty("work_status_edit", str(user, "work_status_edit"));
        o.addProperty("status", str(user, "status"));
        o.addProperty("operationLogId", Long.toString(System.currentTimeMillis()));
        o.addProperty("face_login", str(user, "face_login").isEmpty() ? "0" : str(user, "face_login"));
        o.addProperty("face_hasset", str(user, "face_hasset").isEmpty() ? "1" : str(user, "face_hasset"));
        o.addProperty("face_biopsy", str(user, "face_biopsy").isEmpty() ? "0" : str(user, "face_biopsy"));
        o.addProperty("throughsetting", str(data, "throughsetting"));
        return o;
    }

    private JsonObject login(Request req) {
        String loginid = req.param("loginid");
        String thirdToken = req.param("loginTokenFromThird");
        if (thirdToken != null) {
            // a third party's sign-in token: valid when the data's third_login_tokens holds it for this account
            JsonElement tokens = data.get("third_login_tokens");
            JsonObject user = findUserByLogin(loginid);
            if (user == null || loginid == null || tokens == null || !tokens.isJsonObject()
                    || !loginid.equals(str(tokens.getAsJsonObject(), thirdToken)) || !active(user)) {
                return error(ERR_FAILED, "第三方登录凭证无效");
            }
            synchronized (this) {
                return signedIn(user, loginid, req.param("lang_type"));
            }
        }
        if (!captchaOk(req)) {
            return error(ERR_FAILED, "验证码错误");
        }
        JsonObject user = findUserByLogin(loginid);
        String password = password(req, "password");
        synchronized (this) {
            if (user == null || password == null || !password.equals(str(user, "password"))) {
                return error(ERR_FAILED, "用户名或密码错误");
            }
            if (!active(user)) {
                return error(ERR_FAILED, "账号已停用");
            }
            if ("1".equals(str(user, "app_blocked"))) {
                // the account may only use another client app
                return error(ERR_APP_BLOCKED, "系统限制此App不能登录使用");
            }
            if (!str(user, "bind_page").isEmpty()) {
                // the account's devices are bound: a new device goes to the binding page first
                JsonObject o = error(ERR_FAILED, "该设备未绑定");
                o.addProperty("errurl", baseAddress + str(user, "bind_page") + "?loginid=" + loginid);
                return o;
            }
            return signedIn(user, loginid, req.param("lang_type"));
        }
    }

    private final Map<String, String> captchas = new ConcurrentHashMap<>();

    /** The text of the captcha image last made for this key, or null. */
    public String captchaText(String key) {
        return key == null ? null : captchas.get(key);
    }

    /** A captcha image (PNG) of four digits for the key (the client's udid). */
    private Reply captcha(Request req) {
        String key = req.param("key");
        if (key == null || key.isEmpty()) {
            return Reply.bytes(400, "application/json; charset=utf-8",
                    gson.toJson(error(ERR_FAILED, "key is empty")).getBytes(StandardCharsets.UTF_8));
        }
        String text = String.format(Locale.US, "%04d", random.nextInt(10000));
        captchas.put(key, text);
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(100, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, 100, 40);
            g.setColor(new java.awt.Color(0x2E, 0x8B, 0xFF));
            g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 26));
            g.drawString(text, 14, 30);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return Reply.bytes(200, "image/png", out.toByteArray());
        } catch (Exception | Error e) {
            return Reply.bytes(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** With enable_login_captcha, the code must be the last captcha of the client's udid (used once). */
    private boolean captchaOk(Request req) {
        JsonElement setting = data.get("setting");
        boolean required = setting != null && "1".equals(str(setting.getAsJsonObject(), "enable_login_captcha"));
        if (!required) {
            return true;
        }
        String udid = req.param("udid");
        String code = req.param("verifycode");
        return udid != null && code != null && captchas.remove(udid, code);
    }

    private JsonObject sendCode(Request req) {
        String mobile = req.param("mobile") != null ? req.param("mobile") : req.param("phone");
        JsonObject user = findUser("mobile", mobile);
        if (user == null) {
            return error(ERR_FAILED, "手机号未注册");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        smsOutbox.add(new String[]{mobile, code});
        JsonObject o = ok();
        // a token for the SMS session; phonelogin and resetpwd carry it
        o.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        return o;
    }

    /** True once: the code sent to this mobile (a used code is gone). */
    private boolean takeCode(String mobile, String code) {
        return mobile != null && code != null && smsCodes.remove(mobile, code);
    }

    private JsonObject phoneLogin(Request req) {
        String mobile = req.param("mobile");
        JsonObject user = findUser("mobile", mobile);
        if (user == null || !takeCode(mobile, req.param("code"))) {
            return error(ERR_FAILED, "验证码错误");
        }
        if (!active(user)) {
            return error(ERR_FAILED, "账号已停用");
        }
        return signedIn(user, mobile, req.param("lang_type"));
    }

    private JsonObject resetPassword(Request req) {
        String mobile = req.param("mobile");
        String newPassword = req.param("new_pwd");
        JsonObject user = findUser("mobile", mobile);
        if (user == null || !takeCode(mobile, req.param("code"))) {
            return error(ERR_FAILED, "验证码错误");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return error(ERR_FAILED, "新密码不能为空");
        }
        synchronized (this) {
            user.addProperty("password", newPassword);
        }
        JsonObject o = ok();
        o.addProperty("status", "1");
        return o;
    }

    private JsonObject ssoLogin(Request req) {
        String key = req.param("ssokey");
        JsonElement sso = data.get("sso_keys");
        String userId = key != null && sso != null && sso.isJsonObject() ? str(sso.getAsJsonObject(), key) : "";
        JsonObject user = findUser("base_user_id", userId);
        if (user == null || !active(user)) {
            return error(ERR_FAILED, "单点登录凭证无效");
        }
        return signedIn(user, str(user, "loginid"), req.param("lang_type"));
    }

    /** The page a scanned login code opens: confirms the waiting client's login as this user. */
    private Reply scanLogin(Request req, String user) {
        String key = req.param("key");
        String text;
        if (user == null) {
            text = "请先登录客户端";
        } else if (key == null || key.isEmpty()) {
            text = "二维码无效";
        } else {
            scanLogins.put(key, user);
            text = "已确认登录";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>扫码登录</title></head>"
                + "<body><p id=\"result\">" + text + "</p></body></html>";
        return Reply.bytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Who confirmed a scan-login key, or null. */
    public String scanLoginUser(String key) {
        return scanLogins.get(key);
    }

    // ---- users, departments, tenants ----

    /** The language a request asks for: its own lang_type (a sign-in's), else its token's (the sign-in's or the one chosen since); or null. */
    private String language(Request req) {
        String token = req.param("access_token");
        return req.param("lang_type") != null ? req.param("lang_type") : token == null ? null : tokenLanguages.get(token);
    }

    /**
     * A copy of the answer with each text in several languages, "~`~`7 张三`~`8 San Zhang`~`~" (the client's
     * language ids: 7 simplified Chinese, 8 English, 9 traditional Chinese), in that language, else in the first given.
     */
    static JsonElement inLanguage(JsonElement e, String language) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                o.add(entry.getKey(), inLanguage(entry.getValue(), language));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(inLanguage(item, language));
            }
            return a;
        }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString() || !e.getAsString().contains("~`~`")) {
            return e;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("~`~`(.*?)`~`~").matcher(e.getAsString());
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String[] texts = m.group(1).split("`~`");
            String text = texts[0].trim().replaceFirst("^\\d+\\s*", "");
            for (String t : texts) {
                String[] idAndText = t.trim().split("\\s+", 2);
                if (idAndText.length == 2 && idAndText[0].equals(language)) {
                    text = idAndText[1].trim();
                }
            }
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(text));
        }
        m.appendTail(out);
        return new JsonPrimitive(out.toString());
    }

    /** A user as the lists show one (no password). */
    private JsonObject listed(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("password");
        o.remove("loginid");
        // the app reads a listed user's id and name under these names too (ActivityUtil.getUserDataIfNoLocalByServer,
        // HrmUtil.insertBaseAllUserData)
        o.addProperty("id", str(user, "base_user_id"));
        o.addProperty("name", str(user, "base_user_name"));
        if (!o.has("avatar")) {
            JsonObject avatar = new JsonObject();
            avatar.addProperty("media_id", "");
            avatar.addProperty("show_name", str(user, "base_user_name"));
            avatar.addProperty("show_color", "#4A90E2");
            o.add("avatar", avatar);
        }
        return o;
    }

    private synchronized JsonObject baseUserGet(Request req, String me) {
        String id = req.param("id");
        JsonObject user = findUser("base_user_id", id == null || id.isEmpty() ? me : id);
        if (user == null) {
            return error(ERR_FAILED, "人员不存在");
        }
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : listed(user).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        o.addProperty("isattend", Boolean.toString(idList(findUser("base_user_id", me), "attends").contains(str(user, "base_user_id"))));
        o.addProperty("hrm_user_id", str(user, "hrm_user_id").isEmpty() ? str(user, "base_user_id") : str(user, "hrm_user_id"));
        JsonArray userlist = new JsonArray();
        JsonObject tenant = findTenant(str(user, "corpid"));
        JsonObject entry = new JsonObject();
        // the app keeps each entry in its user table under base_user_id (HrmUtil.insertBaseAllUserData)
        entry.addProperty("base_user_id", str(user, "base_user_id"));
        entry.addProperty("tenant_id", tenant == null ? str(user, "corpid") : str(tenant, "id"));
        o.addProperty("main_tenant_id", tenant == null ? str(user, "corpid") : str(tenant, "id"));
        o.addProperty("tenantId", tenant == null ? str(user, "corpid") : str(tenant, "id"));
        entry.addProperty("tenant_name", tenant == null ? "" : str(tenant, "tenant_name"));
        entry.addProperty("name", str(user, "base_user_name"));
        entry.add("avatar", user.has("avatar") ? user.get("avatar").deepCopy() : new JsonObject());
        entry.addProperty("mobile", str(user, "mobile"));
        entry.addProperty("email", str(user, "email"));
        entry.addProperty("telephone", str(user, "telephone"));
        entry.addProperty("otherphone", str(user, "otherphone"));
        JsonObject manager = findUser("base_user_id", str(user, "manager_id"));
        entry.addProperty("manager_name", manager == null ? "" : str(manager, "base_user_name"));
        JsonObject dept = findDepartment(str(user, "department_id"));
        entry.addProperty("dept_name", dept == null ? "" : str(dept, "name"));
        // the department with its path of names from the company's top department down
        JsonArray deptlist = new JsonArray();
        if (dept != null) {
            JsonObject d = new JsonObject();
            d.addProperty("id", str(dept, "id"));
            d.addProperty("name", str(dept, "name"));
            JsonArray path = new JsonArray();
            for (JsonObject p = dept; p != null && path.size() < 32; p = findDepartment(str(p, "parent_id"))) {
                path.add(str(p, "name"));
            }
            JsonArray down = new JsonArray();
            for (int i = path.size() - 1; i >= 0; i--) {
                down.add(path.get(i));
            }
            d.add("path", down);
            deptlist.add(d);
        }
        entry.add("deptlist", deptlist);
        entry.addProperty("position", str(user, "position"));
        entry.addProperty("call", "1");
        entry.addProperty("send", "1");
        userlist.add(entry);
        o.add("userlist", userlist);
        return o;
    }

    private static final String[] PROFILE_FIELDS = {"avatar", "base_nick_name", "base_user_name", "birthday", "email", "gender"};

    private JsonObject baseUserUpdate(Request req, String me) {
        synchronized (this) {
            JsonObject user = findUser("base_user_id", me);
            if (user == null) {
                return error(ERR_FAILED, "人员不存在");
            }
            for (String field : PROFILE_FIELDS) {
                String value = req.param(field);
                if (value == null) {
                    continue;
                }
                if ("avatar".equals(field)) {
                    JsonObject avatar = user.has("avatar") && user.get("avatar").isJsonObject()
                            ? user.getAsJsonObject("avatar") : new JsonObject();
                    avatar.addProperty("media_id", value);
                    user.add("avatar", avatar);
                } else {
                    user.addProperty(field, value);
                }
            }
        }
        return ok();
    }

    private JsonObject updatePassword(Request req, String me) {
        synchronized (this) {
            JsonObject user = findUser("base_user_id", me);
            String oldPassword = password(req, "old_pwd");
            String newPassword = password(req, "new_pwd");
            if (user == null || oldPassword == null || !oldPassword.equals(str(user, "password"))) {
                return error(ERR_OLD_PASSWORD, "旧密码错误");
            }
            if (newPassword == null || newPassword.isEmpty()) {
                return error(ERR_FAILED, "新密码不能为空");
            }
            user.addProperty("password", newPassword);
        }
        return ok();
    }

    private boolean isRootDepartment(String deptid, String corpid) {
        return deptid == null || deptid.isEmpty() || "0".equals(deptid) || "-1".equals(deptid)
                || deptid.equals(corpid) || findTenant(deptid) != null;
    }

    /** The department and, with children, every department under it. */
    private List<String> departmentTree(String deptid, boolean children) {
        List<String> ids = new ArrayList<>();
        ids.add(deptid);
        for (int i = 0; children && i < ids.size(); i++) {
            for (JsonElement e : array("departments")) {
                JsonObject d = e.getAsJsonObject();
                if (ids.get(i).equals(str(d, "parent_id")) && !ids.contains(str(d, "id"))) {
                    ids.add(str(d, "id"));
                }
            }
        }
        return ids;
    }

    private boolean inCorp(JsonObject o, String corpid) {
        return corpid == null || corpid.isEmpty() || corpid.equals(str(o, "corpid"));
    }

    private synchronized JsonObject userList(Request req) {
        String corpid = req.param("corpid");
        String deptid = req.param("department_id");
        String userids = req.param("userids");
        String keyword = req.param("keyword");
        boolean children = "1".equals(req.param("fetch_child"));
        List<String> wanted = new ArrayList<>();
        if (userids != null) {
            for (String id : userids.split(",")) {
                if (!id.trim().isEmpty()) {
                    wanted.add(id.trim());
                }
            }
        }
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        List<String> depts = deptid == null || deptid.isEmpty() ? null : departmentTree(deptid, children);
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!active(u) || !inCorp(u, corpid) || (depts != null && !depts.contains(str(u, "department_id")))) {
                continue;
            }
            if (userids != null && !wanted.contains(str(u, "base_user_id"))) {
                continue;
            }
            if (!key.isEmpty() && !matches(u, key)) {
                continue;
            }
            list.add(listed(u));
        }
        JsonObject o = ok();
        o.add("userlist", list);
        return o;
    }

    /** A search: the name, account, mobile, English name or pinyin (as the data gives it) holds the key. */
    private static boolean matches(JsonObject u, String key) {
        for (String field : new String[]{"base_user_name", "loginid", "mobile", "english_name", "pinyin"}) {
            if (str(u, field).toLowerCase(Locale.ROOT).replace(" ", "").contains(key.replace(" ", ""))) {
                return true;
            }
        }
        return false;
    }

    private int countUsers(String deptid) {
        int n = 0;
        List<String> tree = departmentTree(deptid, true);
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (active(u) && tree.contains(str(u, "department_id"))) {
                n++;
            }
        }
        return n;
    }

    private JsonObject departmentEntry(JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(d, "id"));
        o.addProperty("name", str(d, "name"));
        o.addProperty("parent_id", str(d, "parent_id"));
        o.addProperty("total_count", Integer.toString(countUsers(str(d, "id"))));
        o.addProperty("inline_count", "0");
        return o;
    }

    private synchronized JsonObject departmentChild(Request req, String me) {
        String corpid = req.param("corpid");
        String deptid = req.param("deptid");
        String mine = req.param("fetch_mine");
        JsonObject self = findUser("base_user_id", me);
        JsonArray users = new JsonArray();
        JsonArray departments = new JsonArray();
        boolean root = isRootDepartment(deptid, corpid);
        if ("1".equals(mine) && root) {
            // my department
            JsonObject d = findDepartment(str(self, "department_id"));
            if (d != null) {
                departments.add(departmentEntry(d));
            }
        } else if ("2".equals(mine) && root) {
            // my subordinates
            for (JsonElement e : array("users")) {
                JsonObject u = e.getAsJsonObject();
                if (active(u) && me.equals(str(u, "manager_id"))) {
                    users.add(listed(u));
                }
            }
        } else {
            for (JsonElement e : array("departments")) {
                JsonObject d = e.getAsJsonObject();
                String parent = str(d, "parent_id");
                boolean child = root ? isRootDepartment(parent, corpid) : parent.equals(deptid);
                if (child && inCorp(d, corpid)) {
                    departments.add(departmentEntry(d));
                }
            }
            if (!root) {
                for (JsonElement e : array("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (active(u) && deptid.equals(str(u, "department_id"))) {
                        users.add(listed(u));
                    }
                }
            }
        }
        JsonObject o = ok();
        o.add("userlist", users);
        o.add("department", departments);
        return o;
    }

    /**
     * The organisation for the client's own copy (the settings' sync_url, read by HrmUtil): each
     * active person and each department of the user's company, as a full update (datatype 1) at
     * synctime, with the data's avatar_rule. A person is [id, name, pinyin, company, department,
     * departments, manager, avatar media id, mobile, telephone, position, work code, order, gender],
     * a department [id, name, parent, order, type].
     */
    private synchronized JsonObject hrmSync(String me) {
        String corpid = str(findUser("base_user_id", me), "corpid");
        JsonArray users = new JsonArray();
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (active(u) && corpid.equals(str(u, "corpid"))) {
                JsonObject avatar = u.has("avatar") && u.get("avatar").isJsonObject() ? u.getAsJsonObject("avatar") : null;
                users.add(row(str(u, "base_user_id"), str(u, "base_user_name"), str(u, "pinyin"), corpid,
                        str(u, "department_id"), str(u, "department_id"), str(u, "manager_id"), str(avatar, "media_id"),
                        str(u, "mobile"), str(u, "telephone"), str(u, "position"), str(u, "workcode"),
                        Integer.toString(users.size() + 1), str(u, "gender")));
            }
        }
        JsonArray departments = new JsonArray();
        for (JsonElement e : array("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (corpid.equals(str(d, "corpid"))) {
                departments.add(row(str(d, "id"), str(d, "name"), str(d, "parent_id"), Integer.toString(departments.size() + 1), "1"));
            }
        }
        JsonObject o = ok();
        o.addProperty("datatype", "1");
        o.addProperty("synctime", Long.toString(System.currentTimeMillis()));
        if (data.has("avatar_rule")) {
            o.add("avatar_rule", data.get("avatar_rule").deepCopy());
        }
        o.add("user_data", users);
        o.add("dept_data", departments);
        return o;
    }

    private static JsonArray row(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    private synchronized JsonObject tenantJoinList(String me) {
        JsonObject self = findUser("base_user_id", me);
        JsonArray list = new JsonArray();
        for (JsonElement e : array("tenants")) {
            JsonObject t = e.getAsJsonObject();
            JsonArray members = t.has("members") ? t.getAsJsonArray("members") : null;
            boolean joined = str(t, "corpid").equals(str(self, "corpid"))
                    || (members != null && members.contains(new JsonPrimitive(me)));
            if (joined) {
                JsonObject copy = t.deepCopy();
                copy.remove("members");
                list.add(copy);
            }
        }
        JsonObject o = ok();
        JsonObject main = findTenant(str(self, "corpid"));
        o.addProperty("main_tenant_id", main == null ? "" : str(main, "id"));
        o.add("tenantlist", list);
        return o;
    }

    // ---- language, message, video ----

    private JsonObject languageDetail(Request req) {
        String tag = req.param("lang_tag");
        JsonElement packs = data.get("languages");
        JsonObject pack = null;
        if (packs != null && packs.isJsonObject()) {
            JsonObject all = packs.getAsJsonObject();
            if (tag != null && all.has(tag)) {
                pack = all.getAsJsonObject(tag);
            } else if (tag == null || tag.isEmpty()) {
                for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                    pack = e.getValue().getAsJsonObject();
                    break;
                }
            }
        }
        if (pack == null) {
            return error(ERR_FAILED, "语言不存在: " + tag);
        }
        JsonObject o = ok();
        o.addProperty("lang_detail", pack.toString());
        o.addProperty("version", str(data, "language_version"));
        return o;
    }

    private JsonObject languageSelect(Request req, String me) {
        String tag = req.param("lang_tag");
        JsonElement packs = data.get("languages");
        if (tag == null || packs == null || !packs.getAsJsonObject().has(tag)) {
            return error(ERR_FAILED, "语言不存在: " + tag);
        }
        synchronized (this) {
            JsonObject user = findUser("base_user_id", me);
            if (user != null) {
                user.addProperty("lang_tag", tag);
            }
        }
        // the session's later answers come in the chosen language, by the client's ids of the language tags
        String language = "en".equals(tag) ? "8" : "zh_TW".equals(tag) ? "9" : "zh_CN".equals(tag) ? "7" : null;
        if (language != null && req.param("access_token") != null) {
            tokenLanguages.put(req.param("access_token"), language);
        }
        return ok();
    }

    private JsonObject languageList() {
        JsonObject o = ok();
        JsonElement setting = data.get("setting");
        JsonElement list = setting == null ? null : setting.getAsJsonObject().get("langlist");
        o.add("langlist", list == null ? new JsonArray() : list.deepCopy());
        o.addProperty("version", str(data, "language_version"));
        return o;
    }

    private JsonObject messageConfig(String me) {
        JsonObject o = section("msg_config");
        o.addProperty("msg_token", "msg-" + me);
        return o;
    }

    private JsonObject rtmToken(String me) {
        JsonObject o = ok();
        JsonObject video = data.has("video") ? data.getAsJsonObject("video") : new JsonObject();
        o.addProperty("appid", str(video, "appid"));
        o.addProperty("rtm_token", "rtm-" + me + "-" + Long.toHexString(random.nextLong()));
        return o;
    }

    private JsonObject channelKey(Request req, String me) {
        String channel = req.param("channel_name");
        if (channel == null || channel.isEmpty()) {
            return error(ERR_FAILED, "channel_name is empty");
        }
        JsonObject o = ok();
        o.addProperty("channel_key", "key-" + channel + "-" + me);
        return o;
    }

    // ---- media ----

    private JsonObject mediaUpload(Request req, String me) {
        Request.Part file = req.firstFile();
        if (file == null || file.bytes.length == 0) {
            return error(ERR_FAILED, "没有上传文件");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        String type = req.param("type");
        String contentType = file.contentType == null || file.contentType.startsWith("application/octet-stream")
                ? guessType(file.filename) : file.contentType;
        media.put(id, new Media(file.filename, contentType, file.bytes, me));
        JsonObject o = ok();
        o.addProperty("media_id", id);
        o.addProperty("type", type == null ? "" : type);
        o.addProperty("name", file.filename == null ? "" : file.filename);
        o.addProperty("size", file.bytes.length);
        return o;
    }

    static String guessType(String name) {
        String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (n.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private Reply mediaGet(Request req) {
        Media m = media.get(req.param("media_id") == null ? "" : req.param("media_id"));
        if (m == null) {
            return Reply.bytes(404, "application/json; charset=utf-8",
                    gson.toJson(error("404", "media not found")).getBytes(StandardCharsets.UTF_8));
        }
        return Reply.bytes(200, m.contentType, m.bytes);
    }

    /**
     * Online preview, as a document conversion service: a PDF or a docx is made a page of this server (previewPage), whose
     * address the answer's tourl gives; a file it does not hold, or of another type, gets an errmsg.
     */
    private JsonObject mediaPreview(Request req) {
        String id = req.param("media_id") == null ? "" : req.param("media_id");
        if (!media.containsKey(id)) {
            return error(ERR_FAILED, "文件不存在或已被删除");
        }
        if (previewPage(id, media.get(id)) == null) {
            return error(ERR_FAILED, "该文件格式不支持在线预览");
        }
        JsonObject o = ok();
        o.addProperty("tourl", baseAddress + "/media/preview/page?media_id=" + id);
        return o;
    }

    private Reply mediaPreviewPage(Request req) {
        String id = req.param("media_id") == null ? "" : req.param("media_id");
        String html = media.containsKey(id) ? previewPage(id, media.get(id)) : null;
        if (html == null) {
            return Reply.bytes(404, "application/json; charset=utf-8",
                    gson.toJson(error("404", "no preview")).getBytes(StandardCharsets.UTF_8));
        }
        return Reply.bytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The page that shows a medium under its name: a PDF embedded (and linked), a docx as the text of its paragraphs
     * (word/document.xml's w:t runs, whose XML escapes are HTML's too); null for other files and a docx that is no Word file.
     */
    static String previewPage(String id, Media m) {
        String name = m.name == null ? "" : m.name;
        String file = "/api/media/get?media_id=" + id;
        StringBuilder body = new StringBuilder();
        if (name.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            body.append("<embed src=\"").append(file).append("\" type=\"application/pdf\" width=\"100%\" height=\"600\">");
        } else if (name.toLowerCase(Locale.ROOT).endsWith(".docx")) {
            String xml = null;
            try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(m.bytes))) {
                for (java.util.zip.ZipEntry e; xml == null && (e = zip.getNextEntry()) != null; ) {
                    xml = e.getName().equals("word/document.xml") ? new String(Request.readAll(zip), StandardCharsets.UTF_8) : null;
                }
            } catch (IOException e) {
                return null;
            }
            if (xml == null) {
                return null;
            }
            for (String paragraph : xml.split("</w:p>")) {
                java.util.regex.Matcher run = java.util.regex.Pattern.compile("<w:t(?:\\s[^>]*)?>([^<]*)</w:t>").matcher(paragraph);
                StringBuilder text = new StringBuilder();
                while (run.find()) {
                    text.append(run.group(1));
                }
                if (text.length() > 0) {
                    body.append("<p>").append(text).append("</p>");
                }
            }
        } else {
            return null;
        }
        String title = name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "<p><a href=\"" + file + "\">" + title + "</a></p></body></html>";
    }

    /** A group's avatar: the members' colours in quarters with the first one's initial, as a PNG medium. */
    private JsonObject groupAvatar(Request req, String me) {
        String ids = req.param("userids");
        List<JsonObject> members = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject u = findUser("base_user_id", id.trim());
            if (u != null) {
                members.add(u);
            }
        }
        if (members.isEmpty()) {
            return error(ERR_FAILED, "userids is empty");
        }
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            int n = Math.min(4, members.size());
            for (int i = 0; i < n; i++) {
                JsonObject avatar = members.get(i).has("avatar") ? members.get(i).getAsJsonObject("avatar") : null;
                java.awt.Color color;
                try {
                    color = java.awt.Color.decode(str(avatar, "show_color"));
                } catch (Exception e) {
                    color = new java.awt.Color(0x4A, 0x90, 0xE2);
                }
                g.setColor(color);
                int w = n == 1 ? 96 : 48;
                int h = n <= 2 ? 96 : 48;
                g.fillRect(n == 1 ? 0 : (i % 2) * 48, n <= 2 ? 0 : (i / 2) * 48, w, h);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            String id = UUID.randomUUID().toString().replace("-", "");
            media.put(id, new Media("avatar.png", "image/png", out.toByteArray(), me));
            JsonObject o = ok();
            o.addProperty("media_id", id);
            return o;
        } catch (Exception | Error e) {
            return error(ERR_FAILED, "avatar: " + e.getMessage());
        }
    }

    private synchronized JsonObject attendList(String me) {
        JsonArray list = new JsonArray();
        for (String id : idList(findUser("base_user_id", me), "attends")) {
            JsonObject u = findUser("base_user_id", id);
            if (u != null && active(u)) {
                list.add(listed(u));
            }
        }
        JsonObject o = ok();
        o.add("userlist", list);
        return o;
    }

    /** Among the users asked about, those who put the current user on their blacklist ("blacklist" in the data). */
    private synchronized JsonObject blacklist(Request req, String me) {
        JsonArray list = new JsonArray();
        String userids = req.param("userids");
        for (String id : userids == null ? new String[0] : userids.split(",")) {
            JsonObject u = findUser("base_user_id", id.trim());
            if (u != null && idList(u, "blacklist").contains(me)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("userid", id.trim());
                entry.addProperty("msg", str(u, "base_user_name") + "已将你加入黑名单");
                list.add(entry);
            }
        }
        JsonObject o = ok();
        o.add("blacklist", list);
        return o;
    }

    /** Online: the user holds a live sign-in token. */
    private JsonObject onlineStatus(Request req) {
        JsonArray list = new JsonArray();
        String userids = req.param("userids");
        for (String id : userids == null ? new String[0] : userids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("userid", id.trim());
            entry.addProperty("status", tokens.containsValue(id.trim()) ? "online" : "offline");
            list.add(entry);
        }
        JsonObject o = ok();
        o.add("statuslist", list);
        return o;
    }

    private final Map<String, java.util.Set<String>> readers = new ConcurrentHashMap<>();
    private final Map<String, java.util.Set<String>> expectedReaders = new ConcurrentHashMap<>();

    /**
     * Who is to read a message that asks for read receipts. The messages travel by the message
     * service, not by this server, so it learns the recipients only from here; unknown, a message
     * counts one recipient (a private chat).
     */
    public void expectReaders(String msgId, String... baseUserIds) {
        expectedReaders.put(msgId, new java.util.HashSet<>(java.util.Arrays.asList(baseUserIds)));
    }

    private JsonObject messageRead(Request req, String me) {
        String msgId = req.param("msg_id");
        if (msgId == null || msgId.isEmpty()) {
            return error(ERR_FAILED, "msg_id is empty");
        }
        readers.computeIfAbsent(msgId, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(me);
        return ok();
    }

    private JsonObject messageReadStatus(Request req) {
        String msgId = req.param("msg_id");
        if (msgId == null || msgId.isEmpty()) {
            return error(ERR_FAILED, "msg_id is empty");
        }
        java.util.Set<String> read = readers.containsKey(msgId) ? readers.get(msgId) : java.util.Collections.<String>emptySet();
        java.util.Set<String> expected = expectedReaders.get(msgId);
        int unread;
        if (expected == null) {
            unread = read.isEmpty() ? 1 : 0;
        } else {
            java.util.Set<String> left = new java.util.HashSet<>(expected);
            left.removeAll(read);
            unread = left.size();
        }
        JsonObject o = ok();
        o.addProperty("unread_count", unread);
        // who has read it (base user ids), for the read details of a group message
        JsonArray who = new JsonArray();
        for (String reader : read) {
            who.add(reader);
        }
        o.add("readers", who);
        return o;
    }

    private final List<JsonObject> history = Collections.synchronizedList(new ArrayList<JsonObject>());

    /**
     * Adds a message to the chat history that /api/msg/client/history answers from (the messages
     * themselves travel by the message service, not by this server). The message is the JSON that
     * io.rong.imlib.model.Message.obtain(String) reads, plus "targetid", "msg_type" and "time" (ms).
     */
    public void addHistoryMessage(JsonObject message) {
        history.add(message.deepCopy());
    }

    /** A chat's history, newest first, older than time (0: from the newest), of msg_type if given, by pages. */
    private JsonObject messageHistory(Request req) {
        String target = req.param("targetid");
        String type = req.param("msg_type");
        long before = parseLong(req.param("time"), 0);
        int size = (int) parseLong(req.param("pagesize"), 20);
        int page = (int) Math.max(1, parseLong(req.param("pagenum"), 1));
        List<JsonObject> all = new ArrayList<>();
        synchronized (history) {
            for (JsonObject m : history) {
                boolean sameChat = target == null || target.equals(str(m, "targetid"));
                boolean sameType = type == null || type.isEmpty() || type.equals(str(m, "msg_type"));
                boolean older = before <= 0 || parseLong(str(m, "time"), 0) < before;
                if (sameChat && sameType && older) {
                    all.add(m);
                }
            }
        }
        all.sort((a, b) -> Long.compare(parseLong(str(b, "time"), 0), parseLong(str(a, "time"), 0)));
        JsonArray messages = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            messages.add(all.get(i).deepCopy());
        }
        JsonObject o = ok();
        o.addProperty("msg_type", type == null ? "" : type);
        o.add("messages", messages);
        return o;
    }

    static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The page where a member authenticates for an encrypted group: signed in and a member, it confirms. */
    private Reply groupEncryptAuthPage(Request req, String user) {
        String group = req.param("groupid");
        String text;
        if (group == null || group.isEmpty()) {
            text = "群组不存在";
        } else if (user == null) {
            text = "请先登录客户端";
        } else {
            text = "加密群组认证通过";
            groupAuths.computeIfAbsent(group, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(user);
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>加密群组认证</title></head>"
                + "<body><p id=\"result\">" + text + "</p></body></html>";
        return Reply.bytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private final Map<String, java.util.Set<String>> groupAuths = new ConcurrentHashMap<>();

    /** Whether the user has authenticated for the encrypted group. */
    public boolean groupAuthenticated(String groupId, String baseUserId) {
        java.util.Set<String> users = groupAuths.get(groupId);
        return users != null && users.contains(baseUserId);
    }

    /**
     * The automatic answer to a question in a chat: the first entry of "esearch" in the data whose
     * keyword the question holds; none: the answer is empty and alert_title says so.
     */
    private JsonObject esearchAnswer(Request req) {
        String question = req.param("question") == null ? "" : req.param("question");
        JsonObject answer = new JsonObject();
        answer.addProperty("question", question);
        answer.addProperty("reqType", "1");
        answer.addProperty("view", "");
        answer.addProperty("alert_title", "没有找到相关答案");
        answer.addProperty("automaticContent", "");
        answer.addProperty("automaticContentColor", "#333333");
        for (JsonElement e : array("esearch")) {
            JsonObject entry = e.getAsJsonObject();
            String keyword = str(entry, "keyword");
            if (!keyword.isEmpty() && question.contains(keyword)) {
                answer.addProperty("automaticContent", str(entry, "answer"));
                answer.addProperty("alert_title", keyword);
                break;
            }
        }
        JsonObject o = ok();
        o.add("data", answer);
        return o;
    }

    private JsonObject agentGet(Request req) {
        JsonObject agent = findAgent(req.param("agentid"));
        if (agent == null) {
            return error(ERR_FAILED, "应用不存在: " + req.param("agentid"));
        }
        JsonObject copy = JsonParser.parseString(agent.toString().replace("${base}", baseAddress)).getAsJsonObject();
        if (!copy.has("tenant_corpid")) {
            copy.addProperty("tenant_corpid", str(copy, "corpid"));
        }
        JsonObject o = ok();
        o.add("agent", copy);
        return o;
    }

    private final List<JsonObject> tasks = Collections.synchronizedList(new ArrayList<JsonObject>());

    /** The tasks made from messages (/emp/api/task/client/create), oldest first. */
    public List<JsonObject> tasks() {
        synchronized (tasks) {
            return new ArrayList<>(tasks);
        }
    }

    /** A task made from a chat message: a name, and a leader who must be one of the users. */
    private JsonObject taskCreate(Request req, String me) {
        String name = req.param("name");
        String leader = req.param("leader");
        if (name == null || name.trim().isEmpty()) {
            return error(ERR_FAILED, "任务名称不能为空");
        }
        if (leader != null && !leader.isEmpty() && findUser("base_user_id", leader) == null) {
            return error(ERR_FAILED, "负责人不存在: " + leader);
        }
        JsonObject task = new JsonObject();
        String id = Integer.toString(tasks.size() + 1);
        task.addProperty("taskid", id);
        task.addProperty("name", name.trim());
        task.addProperty("leader", leader == null || leader.isEmpty() ? me : leader);
        task.addProperty("targetId", req.param("targetId") == null ? "" : req.param("targetId"));
        task.addProperty("creator", me);
        tasks.add(task);
        JsonObject o = ok();
        o.addProperty("taskid", id);
        return o;
    }

    /**
     * Invoice check: the pictures (media ids of this server, or a link) are taken and a result page
     * opens; the tax office's check service itself is not here, and the page says so.
     */
    private JsonObject checkBill(Request req) {
        String ids = req.param("media_ids");
        String link = req.param("url");
        List<String> found = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                if (!media.containsKey(id.trim())) {
                    return error(ERR_FAILED, "图片不存在: " + id.trim());
                }
                found.add(id.trim());
            }
        }
        if (found.isEmpty() && (link == null || link.isEmpty())) {
            return error(ERR_FAILED, "没有要查验的票据");
        }
        JsonObject o = ok();
        o.addProperty("tourl", baseAddress + "/bill/check?count=" + (found.isEmpty() ? 1 : found.size()));
        o.add("toheaders", new JsonArray());
        return o;
    }

    private Reply billPage(Request req) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>发票查验</title></head><body>"
                + "<h1>发票查验</h1><p id=\"count\">收到票据 " + (req.param("count") == null ? "0" : req.param("count"))
                + " 张</p><p id=\"result\">税务查验服务未接入，暂无法查验真伪。</p></body></html>";
        return Reply.bytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The address a group's QR code carries (joining the group from a scan), and the group's share card
     * (share_info: a JSON string of the card's content and fields) for the group that the message server's
     * stand-in holds.
     */
    private JsonObject groupShareUrl(Request req) {
        String groupid = req.param("groupid");
        if (groupid == null || groupid.isEmpty()) {
            return error(ERR_FAILED, "groupid is empty");
        }
        org.json.JSONObject group = com.zalmevel.platform.xmpp.server.MessageServer.start().group(groupid);
        if (group == null) {
            return error(ERR_FAILED, "no group " + groupid);
        }
        JsonObject o = ok();
        o.addProperty("shareurl", baseAddress + "/group/join?groupid=" + groupid);
        JsonObject card = new JsonObject();
        card.addProperty("content", group.optString("groupName"));
        card.addProperty("desc", "邀请你加入群聊");
        card.addProperty("sharetype", "group");
        card.addProperty("sharetypename", "群聊");
        card.addProperty("shareid", groupid);
        card.addProperty("linkurl", o.get("shareurl").getAsString());
        o.addProperty("share_info", card.toString());
        return o;
    }

    /** Takes an uploaded picture as the user's face on file (what /api/face/verify compares with). */
    private JsonObject faceFormation(Request req, String me) {
        String mediaId = req.param("avatar_mediaid");
        if (mediaId == null || !media.containsKey(mediaId)) {
            return error(ERR_FAILED, "照片不存在");
        }
        synchronized (this) {
            JsonObject user = findUser("base_user_id", me);
            if (user != null) {
                user.addProperty("face_media_id", mediaId);
            }
        }
        return ok();
    }

    // ---- face, tasks ----

    /**
     * The server compares the face with the one on file. That comparison is a biometric service
     * that is not here; a user's "face_verify" in the data file says how it comes out ("pass"),
     * and both images must have come.
     */
    private JsonObject faceVerify(Request req, String me) {
        Request.Part image = req.file("image");
        Request.Part crop = req.file("image_crop");
        if (image == null || crop == null || image.bytes.length == 0 || crop.bytes.length == 0) {
            return error(ERR_FAILED, "未收到人脸图像");
        }
        String userid = req.param("userid");
        JsonObject user = findUser("base_user_id", userid == null || userid.isEmpty() ? me : userid);
        if (user == null || !"pass".equals(str(user, "face_verify"))) {
            return error(ERR_FAILED, "人脸比对不通过");
        }
        return ok();
    }

    private JsonObject taskReport(Request req, String me) {
        JsonObject report = new JsonObject();
        report.addProperty("base_user_id", me);
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!"access_token".equals(e.getKey())) {
                report.addProperty(e.getKey(), e.getValue());
            }
        }
        reports.add(report);
        JsonObject o = ok();
        JsonObject result = new JsonObject();
        result.addProperty("action_type", 0);
        o.add("data", result);
        return o;
    }

    /** The cloud disk of config_info's app_share_list: keeps what was shared (among shares()) and answers its page. */
    private JsonObject cloudSave(Request req, String me) {
        JsonObject o = record(shares, req, me);
        o.addProperty("tourl", baseAddress + "/cloud/index.html");
        return o;
    }

    /** The call records received (each the request's parameters). */
    public List<JsonObject> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The shares received (each the request's parameters). */
    public List<JsonObject> shares() {
        synchronized (shares) {
            return new ArrayList<>(shares);
        }
    }

    private JsonObject record(List<JsonObject> into, Request req, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("base_user_id", me);
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!"access_token".equals(e.getKey())) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        into.add(o);
        return ok();
    }

    /** A list of ids kept on a user ("attends": followed, "contacts": recent), made when missing. */
    private static List<String> idList(JsonObject user, String key) {
        List<String> ids = new ArrayList<>();
        if (user != null && user.has(key) && user.get(key).isJsonArray()) {
            for (JsonElement e : user.getAsJsonArray(key)) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    private static void setIdList(JsonObject user, String key, List<String> ids) {
        JsonArray array = new JsonArray();
        for (String id : ids) {
            array.add(id);
        }
        user.add(key, array);
    }

    /** The base_user_ids of a request: a JSON array, or one id, or ids with commas. */
    private static List<String> requestIds(Request req) {
        List<String> ids = new ArrayList<>();
        String raw = req.param("base_user_ids");
        if (raw == null) {
            return ids;
        }
        raw = raw.trim();
        if (raw.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        } else {
            for (String id : raw.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private synchronized JsonObject attend(Request req, String me, boolean add) {
        JsonObject self = findUser("base_user_id", me);
        List<String> ids = requestIds(req);
        if (self == null || ids.isEmpty()) {
            return error(ERR_FAILED, "base_user_ids is empty");
        }
        List<String> attends = idList(self, "attends");
        for (String id : ids) {
            if (findUser("base_user_id", id) == null) {
                return error(ERR_FAILED, "人员不存在: " + id);
            }
            attends.remove(id);
            if (add) {
                attends.add(id);
            }
        }
        setIdList(self, "attends", attends);
        return ok();
    }

    private synchronized JsonObject addRecentContacts(Request req, String me) {
        JsonObject self = findUser("base_user_id", me);
        List<String> ids = requestIds(req);
        if (self == null || ids.isEmpty()) {
            return error(ERR_FAILED, "base_user_ids is empty");
        }
        List<String> recent = idList(self, "contacts");
        for (String id : ids) {
            if (findUser("base_user_id", id) != null) {
                recent.remove(id);
                recent.add(0, id);
            }
        }
        setIdList(self, "contacts", recent);
        return ok();
    }

    private synchronized JsonObject recentContacts(Request req, String me) {
        int count;
        try {
            count = Integer.parseInt(req.param("fetch_count"));
        } catch (Exception e) {
            count = 50;
        }
        JsonArray list = new JsonArray();
        for (String id : idList(findUser("base_user_id", me), "contacts")) {
            JsonObject u = findUser("base_user_id", id);
            if (u == null || !active(u) || list.size() >= count) {
                continue;
            }
            JsonObject entry = listed(u);
            entry.addProperty("name", str(u, "base_user_name"));
            JsonObject dept = findDepartment(str(u, "department_id"));
            JsonArray deptlist = new JsonArray();
            if (dept != null) {
                JsonObject d = new JsonObject();
                d.addProperty("id", str(dept, "id"));
                d.addProperty("name", str(dept, "name"));
                deptlist.add(d);
            }
            entry.add("deptlist", deptlist);
            list.add(entry);
        }
        JsonObject o = ok();
        o.add("contactlist", list);
        return o;
    }

    /** Common-use groups ("groups" in the data: id, name, corpid, members): a group's members, or the groups. */
    private synchronized JsonObject commonGroup(Request req, String me) {
        String groupid = req.param("groupid");
        String corpid = req.param("corpid");
        JsonArray users = new JsonArray();
        JsonArray groups = new JsonArray();
        for (JsonElement e : array("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!inCorp(g, corpid)) {
                continue;
            }
            if (str(g, "id").equals(groupid)) {
                for (String id : idList(g, "members")) {
                    JsonObject u = findUser("base_user_id", id);
                    if (u != null && active(u)) {
                        users.add(listed(u));
                    }
                }
            } else if (isRootDepartment(groupid, corpid)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", str(g, "id"));
                entry.addProperty("name", str(g, "name"));
                entry.addProperty("total_count", Integer.toString(idList(g, "members").size()));
                entry.addProperty("inline_count", "0");
                groups.add(entry);
            }
        }
        JsonObject o = ok();
        o.add("userlist", users);
        o.add("department", groups);
        return o;
    }

    /**
     * What a scanned text means: a scan-login code or a link opens in the app (action_type 1,
     * action_setting the address); other text is shown as it is (action_type 0).
     */
    private JsonObject scanConvert(Request req) {
        String content = req.param("content") == null ? "" : req.param("content").trim();
        JsonObject o = ok();
        if (content.contains("/passport/scanlogin/doscan")) {
            o.addProperty("action_type", 1);
            o.addProperty("action_setting", content.startsWith("http") ? content : baseAddress + content);
            o.addProperty("close_scan", 1);
        } else if (content.startsWith("http://") || content.startsWith("https://")) {
            o.addProperty("action_type", 1);
            o.addProperty("action_setting", content);
            o.addProperty("close_scan", 1);
        } else {
            o.addProperty("action_type", 0);
            o.addProperty("action_setting", content);
            o.addProperty("close_scan", 0);
        }
        return o;
    }

    /** The address an app's link opens at: the link (else the app's home page) made absolute on this server. */
    private JsonObject agentLink(Request req, String me) {
        String agentid = req.param("agentid");
        String link = req.param("linkurl");
        if ((link == null || link.isEmpty()) && (agentid == null || agentid.isEmpty())) {
            // no app named: the QYS app-authentication app (ActivityUtil.openQYSPage), whose link carries a query
            link = str(data, "qys_auth_link");
        } else if (link == null || link.isEmpty()) {
            JsonObject agent = findAgent(agentid);
            link = agent == null ? "" : str(agent, "home_url");
        }
        if (link.isEmpty()) {
            return error(ERR_FAILED, "应用不存在: " + agentid);
        }
        JsonObject o = ok();
        o.addProperty("tourl", link.startsWith("http://") || link.startsWith("https://") ? link
                : baseAddress + (link.startsWith("/") ? link : "/" + link));
        o.add("toheaders", new JsonArray());
        return o;
    }

    /** The company's workbench: "workbenches" of the data by corpid, else "workbench". */
    private JsonObject workbench(String corpid) {
        JsonElement all = data.get("workbenches");
        if (corpid != null && all != null && all.getAsJsonObject().has(corpid)) {
            JsonObject o = ok();
            JsonElement e = JsonParser.parseString(all.getAsJsonObject().get(corpid).toString().replace("${base}", baseAddress));
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                o.add(entry.getKey(), entry.getValue());
            }
            return o;
        }
        return section("workbench");
    }

    private JsonObject findAgent(String agentid) {
        JsonElement workbench = data.get("workbench");
        if (agentid == null || workbench == null) {
            return null;
        }
        JsonElement all = data.get("workbenches");
        for (Map.Entry<String, JsonElement> w : all == null ? new JsonObject().entrySet() : all.getAsJsonObject().entrySet()) {
            // a company whose workbench is one app ("agent")
            JsonObject agent = w.getValue().getAsJsonObject().getAsJsonObject("agent");
            if (agent != null && agentid.equals(str(agent, "agentid"))) {
                return agent;
            }
        }
        JsonObject portal = workbench.getAsJsonObject().getAsJsonObject("portal");
        for (JsonElement c : portal.getAsJsonArray("categorylist")) {
            JsonElement elements = c.getAsJsonObject().get("elementlist");
            for (JsonElement e : elements == null ? new JsonArray() : elements.getAsJsonArray()) {
                JsonObject agent = e.getAsJsonObject().getAsJsonObject("agent");
                if (agent != null && agentid.equals(str(agent, "agentid"))) {
                    return agent;
                }
            }
        }
        return null;
    }

    /** An app's counts: "count" and "unread" of its agent in the data (0 when it has none). */
    private JsonObject linkCount(Request req) {
        JsonObject agent = findAgent(req.param("agentid"));
        JsonObject o = ok();
        o.addProperty("count", agent == null || str(agent, "count").isEmpty() ? 0 : agent.get("count").getAsInt());
        o.addProperty("unread", agent == null || str(agent, "unread").isEmpty() ? 0 : agent.get("unread").getAsInt());
        return o;
    }

    // ---- request parsing ----

    static final class Request {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();

        static final class Part {
            String name;
            String filename;
            String contentType;
            byte[] bytes;
        }

        String param(String name) {
            return params.get(name);
        }

        Part file(String name) {
            for (Part p : files) {
                if (name.equals(p.name)) {
                    return p;
                }
            }
            return null;
        }

        Part firstFile() {
            return files.isEmpty() ? null : files.get(0);
        }

        static Request read(HttpExchange exchange) throws IOException {
            Request r = new Request();
            r.method = exchange.getRequestMethod();
            r.path = exchange.getRequestURI().getPath();
            parseQuery(exchange.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            if (body.length > 0) {
                String lower = type.toLowerCase(Locale.ROOT);
                if (lower.startsWith("application/json")) {
                    JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (json.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                            JsonElement v = e.getValue();
                            r.params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    }
                } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                    parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
                } else if (lower.startsWith("multipart/form-data")) {
                    parseMultipart(body, boundary(type), r);
                }
            }
            return r;
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        static void parseQuery(String query, Map<String, String> into) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(key), decode(value));
            }
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        static String boundary(String contentType) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.startsWith("boundary=")) {
                    String b = p.substring("boundary=".length());
                    return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
                }
            }
            return null;
        }

        static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        static void parseMultipart(byte[] body, String boundary, Request r) {
            if (boundary == null) {
                return;
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int headersEnd = indexOf(body, headerEnd, start);
                if (headersEnd < 0) {
                    break;
                }
                int next = indexOf(body, delimiter, headersEnd + 4);
                if (next < 0) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
                Part part = new Part();
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        part.name = headerParam(line, "name");
                        part.filename = headerParam(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                part.bytes = content;
                if (part.filename != null) {
                    r.files.add(part);
                } else if (part.name != null) {
                    r.params.put(part.name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        static String headerParam(String header, String name) {
            for (String piece : header.split(";")) {
                String p = piece.trim();
                if (p.startsWith(name + "=")) {
                    String v = p.substring(name.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
                }
            }
            return null;
        }
    }
}
