/*
 * Stand-in for the teams-module servers, which can't be had here: the teams web server (sign-in
 * at teamsLogin, the session-checked user API the EteamsInterceptor guards, file upload and
 * download) and the TalriLia IM server (the JSON commands IMEngine posts to im/cmd). Written from
 * the module's callers: RetrofitHelper's services, EteamsInterceptor, TalriLiaClient and the
 * callback parsers. It keeps accounts, groups, messages, read marks, logged-in clients and files
 * in memory and answers from what it holds; sign-in checks the account it holds. A group's changes
 * are told to each logged-in client of each member (each IM login, one per client type of an
 * account), in the reply to that client's next command. It listens on the
 * loopback interface only; start(0) takes a free port.
 */
package com.zalmevel.teams.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class TeamsServer {
    /** An account: sign-in name and password, company and user ids, display name. */
    public static class Account {
        public final String username, password, cid, uid, name;
        public String avatar = "";

        Account(String username, String password, String cid, String uid, String name) {
            this.username = username;
            this.password = password;
            this.cid = cid;
            this.uid = uid;
            this.name = name;
        }

        String key() {
            return cid + ":" + uid;
        }
    }

    /** A group and its members' roles (3 owner, 2 admin, 1 member), by account key. */
    public static class Group {
        public final String id;
        public final int type;
        public String name, announce = "", avatar = "";
        public final Map<String, Integer> roles = new LinkedHashMap<>();

        Group(String id, int type, String name) {
            this.id = id;
            this.type = type;
            this.name = name;
        }
    }

    /** A stored message; groupId set for group messages, else toKey. readBy holds account keys. */
    static class StoredMessage {
        String id, fromKey, toKey, groupId, msg;
        int groupType;
        long tm;
        final Set<String> readBy = new HashSet<>();
    }

    static class Login {
        String token, accountKey, deviceId;
        int clientType;
        long time;
    }

    private final Map<String, Account> accountsByName = new LinkedHashMap<>();
    private final Map<String, Account> accountsByKey = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<StoredMessage> messages = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();     // jsessionid -> account key
    private final Map<String, String> tickets = new HashMap<>();      // IM ticket -> account key
    private final Map<String, Login> logins = new LinkedHashMap<>();  // IM token -> login
    private final Map<String, List<JSONObject>> notifies = new HashMap<>(); // IM token -> notices for that client
    private final Map<String, Integer> disturb = new HashMap<>();     // account key|chat key -> reminder
    private final Map<String, Long> clearTimes = new HashMap<>();     // account key|chat key -> time
    private final Map<String, byte[]> files = new HashMap<>();
    private JSONArray templates = new JSONArray();
    private HttpServer http;
    private long nextMessageId = 1000;

    // region setup

    public synchronized Account addAccount(String username, String password, String cid, String uid, String name) {
        Account account = new Account(username, password, cid, uid, name);
        accountsByName.put(username, account);
        accountsByKey.put(account.key(), account);
        return account;
    }

    /** The owner gets role 3; the others join as members. */
    public synchronized Group addGroup(String id, int type, String name, String ownerUsername, String... memberUsernames) {
        Group group = new Group(id, type, name);
        group.roles.put(accountsByName.get(ownerUsername).key(), 3);
        for (String member : memberUsernames) {
            group.roles.put(accountsByName.get(member).key(), 1);
        }
        groups.put(id, group);
        return group;
    }

    public synchronized Group getGroup(String id) {
        return groups.get(id);
    }

    public synchronized String addGroupMessage(String groupId, String fromUsername, String text, long tm) {
        Account from = accountsByName.get(fromUsername);
        StoredMessage message = newMessage(from, textBody(from, text), tm);
        message.groupId = groupId;
        message.groupType = groups.get(groupId).type;
        messages.add(message);
        return message.id;
    }

    /** A picture sent to the group: it is kept as an uploaded file, and the message names it (type 2, fid). */
    public synchronized String addGroupImage(String groupId, String fromUsername, byte[] picture, long tm) throws JSONException {
        Account from = accountsByName.get(fromUsername);
        String fileId = upload(picture).getString("fileid");
        StoredMessage message = newMessage(from, new JSONObject().put("type", "2").put("sname", from.name).put("scid", from.cid)
                .put("suid", from.uid).put("dt", new JSONArray().put(new JSONObject().put("fid", fileId)
                        .put("fnm", fileId + ".png").put("fsz", picture.length))).toString(), tm);
        message.groupId = groupId;
        message.groupType = groups.get(groupId).type;
        messages.add(message);
        return message.id;
    }

    public synchronized String addPrivateMessage(String fromUsername, String toUsername, String text, long tm) {
        Account from = accountsByName.get(fromUsername);
        StoredMessage message = newMessage(from, textBody(from, text), tm);
        message.toKey = accountsByName.get(toUsername).key();
        messages.add(message);
        return message.id;
    }

    public synchronized void addTemplate(String key, String zh, String en, String ja) {
        try {
            templates.put(new JSONObject().put("key", key).put("zh_cn", zh).put("en_us", en).put("ja_jp", ja));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Forgets everything it holds: accounts, groups, messages, sessions, logins and files. */
    public synchronized void clear() {
        accountsByName.clear();
        accountsByKey.clear();
        groups.clear();
        messages.clear();
        sessions.clear();
        tickets.clear();
        logins.clear();
        notifies.clear();
        disturb.clear();
        clearTimes.clear();
        files.clear();
        templates = new JSONArray();
    }

    /** Listens on 127.0.0.1; port 0 takes a free one. Returns the base URL, ending in "/". */
    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    // endregion

    // region http

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.endsWith("/teamsLogin")) {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                respond(exchange, 200, "application/json", teamsLogin(form).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/user/current")) {
                respond(exchange, 200, "application/json", currentUser(query.get("jsessionid")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/im/cmd")) {
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                String token = exchange.getRequestHeaders().getFirst("imtoken");
                respond(exchange, 200, "application/json", imCommand(request, token).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/upload")) {
                respond(exchange, 200, "application/json", upload(body).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("/file/")) {
                byte[] file = getFile(path.substring(path.lastIndexOf('/') + 1));
                if (file == null) {
                    respond(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    respond(exchange, 200, "application/octet-stream", file);
                }
            } else {
                respond(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            respond(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void respond(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }

    // endregion

    // region teams web API

    synchronized JSONObject teamsLogin(Map<String, String> form) throws JSONException {
        Account account = accountsByName.get(form.get("username"));
        JSONObject result = new JSONObject();
        if (account == null || !account.password.equals(form.get("password"))) {
            return result.put("succeed", "false").put("message", "账号或密码错误");
        }
        String session = UUID.randomUUID().toString();
        String ticket = UUID.randomUUID().toString();
        sessions.put(session, account.key());
        tickets.put(ticket, account.key());
        return result.put("succeed", "true").put("message", "")
                .put("jsessionid", session).put("uid", account.uid).put("cid", account.cid)
                .put("gcid", account.cid).put("tenantkey", "tenant" + account.cid)
                .put("imTicketStr", ticket).put("imAppKey", "teams-im");
    }

    /** Unknown sessions get actionMsg -1 (timed out), as EteamsInterceptor expects. */
    synchronized JSONObject currentUser(String session) throws JSONException {
        String key = session == null ? null : sessions.get(session);
        if (key == null) {
            return new JSONObject().put("actionMsg", new JSONObject().put("code", -1).put("message", "登录超时"));
        }
        return new JSONObject().put("actionMsg", new JSONObject().put("code", 0).put("message", ""))
                .put("user", user(accountsByKey.get(key)));
    }

    synchronized JSONObject upload(byte[] bytes) throws JSONException {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, bytes);
        return new JSONObject().put("fileid", id);
    }

    synchronized byte[] getFile(String id) {
        return files.get(id);
    }

    // endregion

    // region IM commands

    synchronized JSONObject imCommand(JSONObject request, String token) throws JSONException {
        String cmd = request.optString("cmd");
        JSONObject reply = new JSONObject().put("imcbseqid", request.optLong("imcbseqid"));
        if ("Login".equals(cmd)) {
            return imLogin(request, reply);
        }
        Login login = token == null ? null : logins.get(token);
        if (login == null) {
            return error(reply, 10001, "未登录");
        }
        Account me = accountsByKey.get(login.accountKey);
        switch (cmd) {
            case "Logout":
                logins.remove(token);
                ok(reply);
                break;
            case "GetOtherLoginClients":
                JSONArray clients = new JSONArray();
                for (Login other : logins.values()) {
                    if (other.accountKey.equals(me.key()) && !other.token.equals(token)) {
                        clients.put(new JSONObject().put("device_type", other.clientType)
                                .put("device_name", other.deviceId).put("login_tm", other.time));
                    }
                }
                ok(reply).put("clients", clients);
                break;
            case "GetGroupList":
                JSONArray list = new JSONArray();
                for (Group group : groups.values()) {
                    if (group.roles.containsKey(me.key())) {
                        list.put(group(group));
                    }
                }
                ok(reply).put("groups", list);
                break;
            case "GetGroupInfo":
                groupInfo(request, reply);
                break;
            case "GetGroupMembers":
                groupMembers(request, reply);
                break;
            case "IsGroupMember": {
                Group group = groups.get(request.optString("group_id"));
                ok(reply).put("is_member", group != null && group.roles.containsKey(me.key()));
                break;
            }
            case "KickGroupMember":
                kick(me, request, reply);
                break;
            case "InviteToGroup":
                invite(me, request, reply);
                break;
            case "ModifyGroupName":
            case "ModifyGroupAnnounce":
            case "ModifyGroupAvatar":
                modifyGroup(me, cmd, request, reply);
                break;
            case "ExitGroup":
                exitGroup(me, request, reply);
                break;
            case "SetDisturb":
                disturb.put(me.key() + "|" + chatKey(me, request), request.optInt("reminder"));
                ok(reply);
                break;
            case "GetSession":
                session(me, request, reply);
                break;
            case "ClearHistory":
                clearTimes.put(me.key() + "|" + chatKey(me, request), System.currentTimeMillis());
                ok(reply);
                break;
            case "SendMessage":
                send(me, request, reply);
                break;
            case "SyncGroupChat":
            case "SyncHGroupChat":
                syncGroup(me, request, reply);
                break;
            case "SyncMultiSingleMsg":
                syncSingle(me, request, reply);
                break;
            case "GetGroupMsgReadStatus":
            case "GetHGroupMsgReadStatus":
                readStatus(me, request, reply, true);
                break;
            case "GetSigMsgReadStatus":
            case "GetHelperMsgReadStatus":
                readStatus(me, request, reply, false);
                break;
            default:
                error(reply, 10004, "unknown command " + cmd);
                break;
        }
        List<JSONObject> pending = notifies.remove(token);
        if (pending != null && !pending.isEmpty()) {
            reply.put("notifies", new JSONArray(pending));
        }
        return reply;
    }

    /** The ticket must be one teamsLogin gave to this very account. */
    private JSONObject imLogin(JSONObject request, JSONObject reply) throws JSONException {
        String key = tickets.get(request.optString("ticket"));
        String claimed = request.optString("cid") + ":" + request.optString("uid");
        if (key == null || !key.equals(claimed)) {
            return error(reply, 10002, "登录凭证无效");
        }
        Account account = accountsByKey.get(key);
        Login login = new Login();
        login.token = UUID.randomUUID().toString();
        login.accountKey = key;
        login.deviceId = request.optString("device_id");
        login.clientType = request.optInt("client_type");
        login.time = System.currentTimeMillis();
        Login replaced = null;
        for (Login other : new ArrayList<>(logins.values())) {
            if (other.accountKey.equals(key) && other.clientType == login.clientType) {
                logins.remove(other.token);
                notifies.remove(other.token);
                if (!other.deviceId.equals(login.deviceId)) {
                    replaced = other;
                }
            }
        }
        logins.put(login.token, login);
        ok(reply).put("token", login.token).put("user", user(account)).put("templates", templates);
        if (replaced != null) {
            reply.put("force_logout", new JSONObject().put("deviceType", replaced.clientType)
                    .put("deviceName", replaced.deviceId).put("time", login.time));
        }
        return reply;
    }

    private void groupInfo(JSONObject request, JSONObject reply) throws JSONException {
        Group group = groups.get(request.optString("group_id"));
        if (group == null) {
            error(reply, 10007, "群不存在");
            return;
        }
        Account host = null;
        for (Map.Entry<String, Integer> entry : group.roles.entrySet()) {
            if (entry.getValue() == 3) {
                host = accountsByKey.get(entry.getKey());
            }
        }
        ok(reply).put("group", group(group));
        if (host != null) {
            reply.put("host", user(host));
        }
    }

    private void groupMembers(JSONObject request, JSONObject reply) throws JSONException {
        Group group = groups.get(request.optString("group_id"));
        if (group == null) {
            error(reply, 10007, "群不存在");
            return;
        }
        JSONArray members = new JSONArray();
        for (Map.Entry<String, Integer> entry : group.roles.entrySet()) {
            members.put(user(accountsByKey.get(entry.getKey())).put("roleType", entry.getValue()));
        }
        ok(reply).put("members", members);
    }

    /** Only a higher rank may remove: owner (3) over admin (2) over member (1). */
    private void kick(Account me, JSONObject request, JSONObject reply) throws JSONException {
        Group group = groups.get(request.optString("group_id"));
        Integer myRole = group == null ? null : group.roles.get(me.key());
        if (myRole == null) {
            error(reply, 10006, "无权操作");
            return;
        }
        JSONArray succeed = new JSONArray(), failed = new JSONArray();
        List<String> removed = new ArrayList<>();
        JSONArray users = request.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            String key = u.optString("cid") + ":" + u.optString("uid");
            Integer role = group.roles.get(key);
            if (role != null && role < myRole) {
                group.roles.remove(key);
                removed.add(key);
                succeed.put(user(accountsByKey.get(key)).put("roleType", role));
            } else {
                failed.put(u);
            }
        }
        if (succeed.length() == 0) {
            error(reply, 10006, "无权操作");
            return;
        }
        notifyMemberChange(group, "kick", me, removed);
        ok(reply).put("succeed", succeed).put("failed", failed);
    }

    private void invite(Account me, JSONObject request, JSONObject reply) throws JSONException {
        Group group = groups.get(request.optString("group_id"));
        if (group == null || !group.roles.containsKey(me.key())) {
            error(reply, 10006, "无权操作");
            return;
        }
        List<String> added = new ArrayList<>();
        JSONArray users = request.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            String key = u.optString("cid") + ":" + u.optString("uid");
            if (accountsByKey.containsKey(key) && !group.roles.containsKey(key)) {
                group.roles.put(key, 1);
                added.add(key);
            }
        }
        if (added.isEmpty()) {
            error(reply, 10007, "用户不存在或已在群中");
            return;
        }
        notifyMemberChange(group, "invite", me, added);
        ok(reply);
    }

    /** Name, announcement and avatar are for the owner and admins (role 2, 3). */
    private void modifyGroup(Account me, String cmd, JSONObject request, JSONObject reply) throws JSONException {
        Group group = groups.get(request.optString("group_id"));
        Integer role = group == null ? null : group.roles.get(me.key());
        if (role == null || role < 2) {
            error(reply, 10006, "无权操作");
            return;
        }
        int mask;
        if ("ModifyGroupName".equals(cmd)) {
            group.name = request.optString("name");
            mask = 0;
        } else if ("ModifyGroupAnnounce".equals(cmd)) {
            group.announce = request.optString("announce");
            mask = 1;
        } else {
            group.avatar = request.optString("avatar");
            mask = 2;
        }
        for (String member : group.roles.keySet()) {
            queue(member, new JSONObject().put("cmd", "NotifyGroupInfoChange").put("mask", mask)
                    .put("group_id", group.id).put("groupinfo", group(group)));
        }
        ok(reply);
    }

    private void exitGroup(Account me, JSONObject request, JSONObject reply) throws JSONException {
        Group group = groups.get(request.optString("group_id"));
        if (group == null || group.roles.remove(me.key()) == null) {
            error(reply, 10007, "不在群中");
            return;
        }
        notifyMemberChange(group, "exit", me, new ArrayList<String>());
        queue(me.key(), new JSONObject().put("cmd", "NotifyGroupMemberChange").put("op", "exit")
                .put("group_id", group.id).put("operator", user(me)).put("users", new JSONArray()));
        ok(reply);
    }

    private void notifyMemberChange(Group group, String op, Account operator, List<String> users) throws JSONException {
        JSONArray list = new JSONArray();
        for (String key : users) {
            list.put(user(accountsByKey.get(key)));
        }
        Set<String> to = new HashSet<>(group.roles.keySet());
        to.addAll(users);
        for (String member : to) {
            queue(member, new JSONObject().put("cmd", "NotifyGroupMemberChange").put("op", op)
                    .put("group_id", group.id).put("operator", user(operator)).put("users", list));
        }
    }

    private void session(Account me, JSONObject request, JSONObject reply) throws JSONException {
        String chat = chatKey(me, request);
        List<StoredMessage> chatMessages = chatMessages(me, request);
        long updateTm = chatMessages.isEmpty() ? 0 : chatMessages.get(chatMessages.size() - 1).tm / 1000;
        int unread = 0;
        for (StoredMessage message : chatMessages) {
            if (!message.fromKey.equals(me.key()) && !message.readBy.contains(me.key())) {
                unread++;
            }
        }
        Integer reminder = disturb.get(me.key() + "|" + chat);
        JSONObject session = new JSONObject().put("session_id", chat)
                .put("update_tm", updateTm).put("unread_count", unread)
                .put("reminder", reminder == null ? 0 : reminder);
        if (request.has("group_id")) {
            Group group = groups.get(request.optString("group_id"));
            if (group == null) {
                error(reply, 10007, "群不存在");
                return;
            }
            session.put("session_type", 2).put("group_id", group.id).put("session_title", group.name);
        } else {
            Account peer = accountsByKey.get(request.optString("to_cid") + ":" + request.optString("to_uid"));
            if (peer == null) {
                error(reply, 10007, "用户不存在");
                return;
            }
            session.put("session_type", 1).put("from_cid", peer.cid).put("from_uid", peer.uid)
                    .put("session_title", peer.name);
        }
        ok(reply).put("session", session);
    }

    private void send(Account me, JSONObject request, JSONObject reply) throws JSONException {
        StoredMessage message = newMessage(me, request.optString("msg"), System.currentTimeMillis());
        if (request.has("group_id")) {
            Group group = groups.get(request.optString("group_id"));
            if (group == null || !group.roles.containsKey(me.key())) {
                error(reply, 10006, "不在群中");
                return;
            }
            message.groupId = group.id;
            message.groupType = group.type;
        } else {
            String to = request.optString("to_cid") + ":" + request.optString("to_uid");
            if (!accountsByKey.containsKey(to)) {
                error(reply, 10007, "用户不存在");
                return;
            }
            message.toKey = to;
        }
        messages.add(message);
        ok(reply).put("message", message(message));
    }

    private void syncGroup(Account me, JSONObject request, JSONObject reply) throws JSONException {
        Group group = groups.get(request.optString("group_id"));
        if (group == null || !group.roles.containsKey(me.key())) {
            error(reply, 10006, "不在群中");
            return;
        }
        JSONArray datas = new JSONArray();
        for (StoredMessage message : chatMessages(me, request)) {
            datas.put(message(message));
        }
        JSONObject chat = new JSONObject().put("group_id", group.id)
                .put("ret", new JSONObject().put("ret", "0")).put("datas", datas);
        ok(reply).put("datas", new JSONArray().put(chat)).put("is_last_page", true).put("is_sequence", true);
    }

    private void syncSingle(Account me, JSONObject request, JSONObject reply) throws JSONException {
        JSONObject target = new JSONObject().put("to_cid", request.optString("cid")).put("to_uid", request.optString("uid"));
        JSONArray datas = new JSONArray();
        for (StoredMessage message : chatMessages(me, target)) {
            datas.put(message(message));
        }
        JSONObject chat = new JSONObject().put("from_cid", request.optString("cid"))
                .put("from_uid", request.optString("uid")).put("datas", datas);
        ok(reply).put("datas", new JSONArray().put(chat)).put("is_last_page", true).put("is_sequence", true);
    }

    /**
     * For my messages: in a group how many members have not read each, in a private chat status 1
     * when the peer has. For the others' messages: those I had not read (recv_msgids), which now
     * count as read.
     */
    private void readStatus(Account me, JSONObject request, JSONObject reply, boolean group) throws JSONException {
        Map<String, StoredMessage> byId = new HashMap<>();
        for (StoredMessage message : messages) {
            byId.put(message.id, message);
        }
        JSONArray datas = new JSONArray();
        JSONArray own = request.optJSONArray("own_msgids");
        for (int i = 0; own != null && i < own.length(); i++) {
            StoredMessage message = byId.get(own.optString(i));
            if (message == null) {
                continue;
            }
            if (group) {
                Group g = groups.get(message.groupId);
                int members = g == null ? 0 : g.roles.size();
                int unread = 0;
                if (g != null) {
                    for (String member : g.roles.keySet()) {
                        if (!member.equals(message.fromKey) && !message.readBy.contains(member)) {
                            unread++;
                        }
                    }
                }
                datas.put(new JSONObject().put("msgid", message.id).put("unread_count", members == 0 ? 0 : unread));
            } else {
                datas.put(new JSONObject().put("msgid", message.id)
                        .put("status", message.readBy.contains(message.toKey) ? 1 : 0));
            }
        }
        JSONArray recv = new JSONArray();
        JSONArray other = request.optJSONArray("other_msgids");
        for (int i = 0; other != null && i < other.length(); i++) {
            StoredMessage message = byId.get(other.optString(i));
            if (message != null && message.readBy.add(me.key())) {
                recv.put(message.id);
            }
        }
        ok(reply).put("datas", datas).put("recv_msgids", recv);
    }

    // endregion

    // region helpers

    private List<StoredMessage> chatMessages(Account me, JSONObject target) {
        Long cleared = clearTimes.get(me.key() + "|" + chatKey(me, target));
        List<StoredMessage> list = new ArrayList<>();
        String groupId = target.optString("group_id", null);
        String peer = target.optString("to_cid") + ":" + target.optString("to_uid");
        for (StoredMessage message : messages) {
            boolean inChat = groupId != null && !groupId.isEmpty()
                    ? groupId.equals(message.groupId)
                    : message.groupId == null && ((message.fromKey.equals(me.key()) && peer.equals(message.toKey))
                    || (message.fromKey.equals(peer) && me.key().equals(message.toKey)));
            if (inChat && (cleared == null || message.tm > cleared)) {
                list.add(message);
            }
        }
        return list;
    }

    private static String chatKey(Account me, JSONObject target) {
        String groupId = target.optString("group_id", null);
        if (groupId != null && !groupId.isEmpty()) {
            return "g:" + groupId;
        }
        return "p:" + target.optString("to_cid") + ":" + target.optString("to_uid");
    }

    private StoredMessage newMessage(Account from, String body, long tm) {
        StoredMessage message = new StoredMessage();
        message.id = String.valueOf(++nextMessageId);
        message.fromKey = from.key();
        message.msg = body;
        message.tm = tm;
        message.readBy.add(from.key());
        return message;
    }

    private static String textBody(Account from, String text) {
        try {
            return new JSONObject().put("type", "1").put("sname", from.name).put("scid", from.cid)
                    .put("suid", from.uid).put("dt", new JSONArray().put(new JSONObject()
                            .put("txt", new JSONObject().put("v", text)))).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private JSONObject message(StoredMessage message) throws JSONException {
        Account from = accountsByKey.get(message.fromKey);
        JSONObject json = new JSONObject().put("ser_msgid", message.id).put("msg", message.msg)
                .put("from_cid", from.cid).put("from_uid", from.uid).put("cli_msg_status", 0).put("tm", message.tm);
        if (message.groupId != null) {
            json.put("group_id", message.groupId).put("group_type", message.groupType);
        } else {
            Account to = accountsByKey.get(message.toKey);
            json.put("to_cid", to.cid).put("to_uid", to.uid);
        }
        return json;
    }

    private static JSONObject user(Account account) throws JSONException {
        return new JSONObject().put("cid", account.cid).put("uid", account.uid)
                .put("name", account.name).put("avatar", account.avatar);
    }

    private static JSONObject group(Group group) throws JSONException {
        return new JSONObject().put("group_id", group.id).put("type", group.type).put("name", group.name)
                .put("user_num", group.roles.size()).put("avatar", group.avatar).put("announce", group.announce);
    }

    /** Each logged-in client of the account (phone, PC, ...) is told, with its next command. */
    private void queue(String accountKey, JSONObject notify) {
        for (Login login : logins.values()) {
            if (!login.accountKey.equals(accountKey)) {
                continue;
            }
            List<JSONObject> list = notifies.get(login.token);
            if (list == null) {
                list = new ArrayList<>();
                notifies.put(login.token, list);
            }
            list.add(notify);
        }
    }

    private static JSONObject ok(JSONObject reply) throws JSONException {
        return reply.put("ret", new JSONObject().put("ret", 0));
    }

    private static JSONObject error(JSONObject reply, int code, String text) throws JSONException {
        return reply.put("ret", new JSONObject().put("ret", code).put("ret_msg", text));
    }

    // endregion

    /**
     * Runs the server on its own: java ... com.zalmevel.teams.server.TeamsServer [port]. It holds
     * two colleagues (zhangsan / lisi, password 123456) with one shared group until stopped; the
     * app reaches it with -Dteams.server=http://127.0.0.1:PORT/.
     */
    public static void main(String[] args) throws Exception {
        TeamsServer server = new TeamsServer();
        server.addAccount("zhangsan", "123456", "1", "101", "张三");
        server.addAccount("lisi", "123456", "1", "102", "李四");
        server.addGroup("g1", 0, "项目组", "zhangsan", "lisi");
        server.addGroupMessage("g1", "lisi", "大家好", System.currentTimeMillis() - 60000);
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(url);
    }
}
