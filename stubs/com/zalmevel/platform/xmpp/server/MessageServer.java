// Stand-in for the company message server (MSG), which the app reaches over XMPP with Smack 4.0.7
// (XmppConnection, MessageService, XmppClient). A small working XMPP server on this machine's loopback:
// plain stream without TLS, SASL PLAIN (any user with a non-empty password), resource binding and
// session; chat and groupchat messages are routed between the logged-in users, and each message taken
// is acknowledged to its sender by a headline with the same id (MessageService updates the send time on
// it). The app's own queries (<query xmlns="http://zalmevel.com.cn/..."> holding a JSON object with a
// "method") are answered by the handlers below from what the server holds: groups and their settings,
// group tags, announcements, invitations, collected messages, unite messages, client and push settings.
// An answer is an IQ result whose query holds a JSON object; "status" false makes the app's callback fail.
package com.zalmevel.platform.xmpp.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MessageServer {
    public static final String DOMAIN = "zalmevel";
    private static final String NS_APP = "http://zalmevel.com.cn/";

    private static MessageServer instance;

    private final ServerSocket serverSocket;
    private final AtomicInteger ids = new AtomicInteger(1);
    /** Logged-in sessions by bare user (lower case). */
    private final Map<String, List<Session>> online = new ConcurrentHashMap<>();

    // What the server holds.
    final Map<String, JSONObject> groups = new ConcurrentHashMap<>();
    final Map<String, Map<String, List<String>>> tags = new ConcurrentHashMap<>();
    final Map<String, JSONArray> notices = new ConcurrentHashMap<>();
    final List<JSONObject> invitations = new CopyOnWriteArrayList<>();
    final Map<String, List<JSONObject>> collects = new ConcurrentHashMap<>();
    final Map<String, JSONArray> uniteMessages = new ConcurrentHashMap<>();
    /** The messages of each unite message: {opBody, fromUserId, targetId, sendTime} (the server keeps what was sent). */
    final Map<String, JSONArray> uniteHistories = new ConcurrentHashMap<>();
    final Map<String, JSONObject> clients = new ConcurrentHashMap<>();
    final List<JSONObject> callPushes = new CopyOnWriteArrayList<>();

    private MessageServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "message-server");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the server once per process on a free loopback port; returns it. */
    public static synchronized MessageServer start() {
        if (instance == null) {
            try {
                instance = new MessageServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    /** Puts a unite message the server holds, with the messages it unites ({opBody, fromUserId, targetId, sendTime}); its id. */
    public String putUniteMessage(JSONArray history) {
        String id = "u" + ids.getAndIncrement();
        JSONArray msgIds = new JSONArray();
        for (int i = 0; i < history.length(); i++) {
            msgIds.put(history.optJSONObject(i).optString("msgId"));
        }
        uniteMessages.put(id, msgIds);
        uniteHistories.put(id, history);
        return id;
    }

    /** The settings of a group (null when unknown). */
    public JSONObject group(String groupId) {
        return groups.get(groupId);
    }

    /** Puts a group the server knows (as createGroup does), with its members. */
    public JSONObject putGroup(String groupId, String owner, List<String> members) {
        JSONObject g = new JSONObject();
        try {
            g.put("groupId", groupId).put("createUser", owner.toLowerCase()).put("members", new JSONArray(members))
                    .put("createTime", System.currentTimeMillis());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        groups.put(groupId, g);
        return g;
    }

    public JSONArray notices(String groupId) {
        return notices.get(groupId);
    }

    public List<String> tags(String user, String groupId) {
        Map<String, List<String>> mine = tags.get(user.toLowerCase());
        return mine == null ? null : mine.get(groupId);
    }

    public List<JSONObject> collects(String user) {
        return collects.get(user.toLowerCase());
    }

    public JSONObject client(String user) {
        return clients.get(user.toLowerCase());
    }

    public List<JSONObject> callPushes() {
        return callPushes;
    }

    public boolean isOnline(String user) {
        List<Session> s = online.get(user.toLowerCase());
        return s != null && !s.isEmpty();
    }

    /** Adds an invitation of inviter to receiver into groupId (status 0: waiting). */
    public void invite(String groupId, String inviter, String receiver) {
        try {
            JSONObject g = groups.get(groupId);
            invitations.add(new JSONObject().put("id", String.valueOf(ids.getAndIncrement())).put("groupId", groupId)
                    .put("groupName", g == null ? "" : g.optString("groupName")).put("inviter", inviter.toLowerCase())
                    .put("receiver", receiver.toLowerCase()).put("userId", receiver.toLowerCase()).put("status", 0)
                    .put("createDate", System.currentTimeMillis()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public List<JSONObject> invitations() {
        return invitations;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> new Session(socket).run(), "message-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ------------------------------------------------------------------ one client's stream

    private static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*(['\"])(.*?)\\2", Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<([\\w:-]+)([^>]*?)(/?)>", Pattern.DOTALL);

    final class Session {
        private final Socket socket;
        private Writer out;
        private String user;
        private String resource;

        Session(Socket socket) {
            this.socket = socket;
        }

        String fullJid() {
            return user + "@" + DOMAIN + "/" + resource;
        }

        void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                StringBuilder stanza = new StringBuilder();
                int depth = 0;
                int c;
                while ((c = in.read()) != -1) {
                    if (c != '<') {
                        if (depth > 0) {
                            stanza.append((char) c);
                        }
                        continue;
                    }
                    String tag = readTag(in);
                    if (tag.startsWith("<?") || tag.startsWith("<!")) {
                        continue;
                    }
                    if (tag.startsWith("<stream:stream")) {
                        openStream();
                        continue;
                    }
                    if (tag.startsWith("</stream:stream")) {
                        break;
                    }
                    stanza.append(tag);
                    if (tag.startsWith("</")) {
                        depth--;
                    } else if (!tag.endsWith("/>")) {
                        depth++;
                    }
                    if (depth == 0) {
                        try {
                            handle(stanza.toString());
                        } catch (Exception e) {
                            // a stanza the server cannot take is dropped; the stream goes on
                            e.printStackTrace();
                        }
                        stanza.setLength(0);
                    }
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                if (user != null) {
                    List<Session> s = online.get(user);
                    if (s != null) {
                        s.remove(this);
                    }
                }
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        /** Reads a tag after its '<', quote-aware, up to and with its '>'. */
        private String readTag(Reader in) throws IOException {
            StringBuilder b = new StringBuilder("<");
            char quote = 0;
            int c;
            while ((c = in.read()) != -1) {
                b.append((char) c);
                if (quote != 0) {
                    if (c == quote) {
                        quote = 0;
                    }
                } else if (c == '"' || c == '\'') {
                    quote = (char) c;
                } else if (c == '>') {
                    break;
                }
            }
            return b.toString();
        }

        synchronized void write(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                // the client went away; its reader ends the session
            }
        }

        private void openStream() {
            StringBuilder b = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                    + " xmlns:stream='http://etherx.jabber.org/streams' from='" + DOMAIN + "' id='s"
                    + ids.getAndIncrement() + "' version='1.0'><stream:features>");
            if (user == null) {
                b.append("<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>");
            } else {
                b.append("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
            }
            write(b.append("</stream:features>").toString());
        }

        private void handle(String xml) throws Exception {
            Matcher root = TAG.matcher(xml);
            if (!root.find()) {
                return;
            }
            String name = root.group(1);
            Map<String, String> attrs = attrs(root.group(2));
            if ("auth".equals(name)) {
                auth(text(xml, name));
            } else if ("iq".equals(name)) {
                iq(xml, attrs, root.end());
            } else if ("message".equals(name)) {
                message(xml, attrs);
            }
            // presence needs no answer here
        }

        private void auth(String base64) {
            String[] parts;
            try {
                parts = new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8).split("\u0000", -1);
            } catch (IllegalArgumentException e) {
                parts = new String[0];
            }
            if (parts.length < 3 || parts[1].isEmpty() || parts[2].isEmpty()) {
                write("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                return;
            }
            user = parts[1].toLowerCase();
            write("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
        }

        private void iq(String xml, Map<String, String> attrs, int childStart) throws Exception {
            String id = attrs.get("id");
            String type = attrs.get("type");
            Matcher child = TAG.matcher(xml);
            String childName = null;
            String ns = "";
            if (child.find(childStart) && !child.group(1).equals("iq")) {
                childName = child.group(1);
                String x = attrs(child.group(2)).get("xmlns");
                ns = x == null ? "" : x;
            }
            if (!"get".equals(type) && !"set".equals(type)) {
                return;
            }
            String head = "<iq type='result' id='" + esc(id) + "' from='" + DOMAIN + "'"
                    + (resource != null ? " to='" + esc(fullJid()) + "'" : "") + ">";
            if ("urn:ietf:params:xml:ns:xmpp-bind".equals(ns)) {
                String r = text(xml, "resource");
                resource = r == null || r.isEmpty() ? "r" + ids.getAndIncrement() : r;
                online.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(this);
                write("<iq type='result' id='" + esc(id) + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                        + esc(fullJid()) + "</jid></bind></iq>");
            } else if ("jabber:iq:roster".equals(ns)) {
                write(head + "<query xmlns='jabber:iq:roster'/></iq>");
            } else if (ns.startsWith(NS_APP) && childName != null) {
                String text = unesc(text(xml, childName));
                JSONObject answer = answer(this, ns, text);
                write(head + "<query xmlns='" + esc(ns) + "'>" + esc(answer.toString()) + "</query></iq>");
            } else {
                write(head + "</iq>");
            }
        }

        private void message(String xml, Map<String, String> attrs) {
            String to = attrs.get("to");
            if (to == null || user == null) {
                return;
            }
            String bare = to.split("/")[0];
            String local = bare.split("@")[0].toLowerCase();
            String type = attrs.get("type");
            String from = fullJid();
            List<String> receivers = new ArrayList<>();
            if ("groupchat".equals(type)) {
                JSONObject g = groups.get(local);
                JSONArray members = g == null ? null : g.optJSONArray("members");
                for (int i = 0; members != null && i < members.length(); i++) {
                    String m = members.optString(i).toLowerCase();
                    if (!m.equals(user)) {
                        receivers.add(m);
                    }
                }
                from = local + "@" + DOMAIN + "/" + user;
            } else {
                receivers.add(local);
            }
            String routed = withFrom(xml, from);
            for (String r : receivers) {
                List<Session> sessions = online.get(r);
                if (sessions != null) {
                    for (Session s : sessions) {
                        s.write(routed);
                    }
                }
            }
            String id = attrs.get("id");
            if (id != null && ("chat".equals(type) || "groupchat".equals(type))) {
                write("<message type='headline' id='" + esc(id) + "' from='" + DOMAIN + "' to='" + esc(fullJid())
                        + "'><body>" + System.currentTimeMillis() + "</body></message>");
            }
        }
    }

    private static String withFrom(String xml, String from) {
        Matcher m = TAG.matcher(xml);
        m.find();
        String attrs = m.group(2).replaceAll("\\sfrom\\s*=\\s*(['\"]).*?\\1", "");
        return "<" + m.group(1) + " from='" + esc(from) + "'" + attrs + m.group(3) + ">" + xml.substring(m.end());
    }

    private static Map<String, String> attrs(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = ATTR.matcher(s);
        while (m.find()) {
            map.put(m.group(1), unesc(m.group(3)));
        }
        return map;
    }

    /** The text inside the first element of the name (what is between its tags), or null. */
    private static String text(String xml, String name) {
        Matcher m = Pattern.compile("<" + Pattern.quote(name) + "(\\s[^>]*)?>").matcher(xml);
        if (!m.find()) {
            return null;
        }
        int end = xml.lastIndexOf("</" + name + ">");
        return end < m.end() ? "" : xml.substring(m.end(), end);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }

    static String unesc(String s) {
        return s == null ? "" : s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    // ------------------------------------------------------------------ the app's queries

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", true);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("status", false).put("msg", msg);
    }

    /** Answers one query of the app; me is the asking user. */
    JSONObject answer(Session session, String ns, String text) throws Exception {
        String me = session.user;
        JSONObject q = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
        String method = q.optString("method");
        String path = ns.substring(NS_APP.length());
        switch (path) {
            case "group":
                return group(me, method, q);
            case "group/tag":
                return groupTag(me, method, q);
            case "group/notice":
                return groupNotice(me, method, q);
            case "msg/collect":
                return collect(me, method, q);
            case "msg/unite":
                return unite(method, q);
            case "client":
            case "pushRegister": {
                JSONObject c = clients.computeIfAbsent(me, k -> new JSONObject());
                if ("unRegister".equals(method)) {
                    c.remove("push");
                } else if ("pushRegister".equals(path)) {
                    c.put("push", q);
                } else if ("setPCLoginStatus".equals(method)) {
                    c.put("pcLoginStatus", q.optString("status"));
                } else if ("setAppMessagePush".equals(method)) {
                    c.put("appMessagePush", q.optString("type"));
                } else {
                    return fail("unknown method " + method);
                }
                return ok();
            }
            case "pushKitMessage":
                callPushes.add(q.put("from", me));
                return ok();
            default:
                return fail("unknown query " + ns);
        }
    }

    private JSONObject group(String me, String method, JSONObject q) throws Exception {
        if ("createGroup".equals(method)) {
            String id = "g" + ids.getAndIncrement();
            JSONObject g = new JSONObject(q.toString());
            g.remove("method");
            g.put("groupId", id).put("createUser", me).put("createTime", System.currentTimeMillis());
            groups.put(id, g);
            return ok().put("groupId", id);
        }
        if ("getPrivateEncrptyGroup".equals(method)) {
            // the encrypted chat of two people is a secret group of the pair, made once
            String target = q.optString("targetId").toLowerCase();
            if (target.isEmpty()) {
                return fail("no targetId");
            }
            for (JSONObject g : groups.values()) {
                String members = String.valueOf(g.optJSONArray("members")).toLowerCase();
                if ("1".equals(g.optString("secretGroupType")) && members.contains("\"" + me + "\"")
                        && members.contains("\"" + target + "\"")) {
                    return ok().put("groupId", g.optString("groupId")).put("targetId", target.split("\\|")[0]);
                }
            }
            String id = "s" + ids.getAndIncrement();
            groups.put(id, new JSONObject().put("groupId", id).put("createUser", me).put("secretGroupType", "1")
                    .put("members", new JSONArray().put(me).put(target)).put("createTime", System.currentTimeMillis()));
            return ok().put("groupId", id).put("targetId", target.split("\\|")[0]);
        }
        if ("getAllGroups".equals(method)) {
            JSONArray list = new JSONArray();
            String name = q.optString("groupName");
            for (JSONObject g : groups.values()) {
                if (name.isEmpty() || g.optString("groupName").contains(name)) {
                    list.put(g);
                }
            }
            return ok().put("groups", list).put("total", list.length());
        }
        JSONObject g = groups.get(q.optString("groupId"));
        if (g == null) {
            return fail("no group " + q.optString("groupId"));
        }
        switch (method) {
            case "setGroupEncrptyType":
                g.put("encrptyType", q.opt("encrptyType"));
                return ok();
            case "setSeeHistoryMsg":
                g.put("seeHistoryMsg", q.opt("isSeeHistoryMsg"));
                return ok();
            case "setMaxGroupMember":
                JSONArray members = g.optJSONArray("members");
                if (members != null && q.optInt("maxGroupMember") < members.length()) {
                    return fail("fewer than the members").put("error", "maxGroupMember below the member count");
                }
                g.put("maxGroupMember", q.opt("maxGroupMember"));
                return ok();
            case "setCommonMembersAddGroupUser":
                g.put("commonMembersAddGroupUser", q.opt("isOpen"));
                return ok();
            case "setQRCodeAddGroupUser":
                g.put("qrCodeAddGroupUser", q.opt("isOpen"));
                return ok();
            case "setDisableWords":
                g.put("isDisableWords", q.opt("isDisableWords"));
                return ok();
            case "setDisableMsgRead":
                g.put("isDisableMsgRead", q.opt("isDisableMsgRead"));
                return ok();
            case "disbandGroup":
                if (!me.equalsIgnoreCase(g.optString("createUser"))) {
                    return fail("only the owner can disband");
                }
                groups.remove(g.optString("groupId"));
                return ok();
            case "deleteGroupAdmin": {
                JSONArray admins = g.optJSONArray("admins");
                JSONArray left = new JSONArray();
                String removed = String.valueOf(q.optJSONArray("admins")).toLowerCase();
                for (int i = 0; admins != null && i < admins.length(); i++) {
                    if (!removed.contains("\"" + admins.optString(i).toLowerCase() + "\"")) {
                        left.put(admins.optString(i));
                    }
                }
                g.put("admins", left);
                return ok();
            }
            default:
                return fail("unknown method " + method);
        }
    }

    private JSONObject groupTag(String me, String method, JSONObject q) throws Exception {
        Map<String, List<String>> mine = tags.computeIfAbsent(me, k -> new ConcurrentHashMap<>());
        String groupId = q.optString("groupId");
        switch (method) {
            case "getGroupTags": {
                List<String> values = new ArrayList<>();
                if (groupId.isEmpty()) {
                    for (List<String> l : mine.values()) {
                        for (String t : l) {
                            if (!values.contains(t)) {
                                values.add(t);
                            }
                        }
                    }
                } else if (mine.get(groupId) != null) {
                    values.addAll(mine.get(groupId));
                }
                return ok().put("tagValues", new JSONArray(values).toString());
            }
            case "setGroupTags": {
                List<String> values = new ArrayList<>();
                JSONArray a = q.optJSONArray("tags");
                for (int i = 0; a != null && i < a.length(); i++) {
                    values.add(a.optString(i));
                }
                mine.put(groupId, values);
                return ok();
            }
            case "deleteGroupTags":
                mine.remove(groupId);
                return ok();
            default:
                return fail("unknown method " + method);
        }
    }

    private JSONObject groupNotice(String me, String method, JSONObject q) throws Exception {
        switch (method) {
            case "getNotices": {
                JSONArray list = notices.get(q.optString("groupId"));
                return ok().put("groupNoticeList", list == null ? new JSONArray() : list);
            }
            case "setNotice": {
                JSONObject n = q.optJSONObject("notice");
                if (n == null || n.optString("groupId").isEmpty()) {
                    return fail("no notice");
                }
                n = new JSONObject(n.toString());
                n.put("creater", me).put("createTime", System.currentTimeMillis());
                if (n.optString("id").isEmpty()) {
                    n.put("id", String.valueOf(ids.getAndIncrement()));
                }
                JSONArray list = notices.computeIfAbsent(n.optString("groupId"), k -> new JSONArray());
                synchronized (list) {
                    for (int i = 0; i < list.length(); i++) {
                        if (n.optString("id").equals(list.getJSONObject(i).optString("id"))) {
                            list.remove(i);
                            break;
                        }
                    }
                    list.put(n);
                }
                return ok().put("success", n.optString("id")).put("notice", n);
            }
            case "getReceive":
            case "getInviter": {
                String side = "getReceive".equals(method) ? "receiver" : "inviter";
                int status = q.optInt("status", -1);
                int size = Math.max(1, q.optInt("pageSize", 20));
                int page = Math.max(1, q.optInt("pageNumber", 1));
                List<JSONObject> all = new ArrayList<>();
                for (JSONObject i : invitations) {
                    if (me.equalsIgnoreCase(i.optString(side)) && (status < 0 || i.optInt("status") == status)) {
                        all.add(i);
                    }
                }
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    list.put(all.get(i));
                }
                return ok().put("inviterData", list).put("total", all.size());
            }
            case "setInviteStatus": {
                // answered with a code: 200 done, 403 bad parameters, 404 no such pending invitation
                int status = q.optInt("status");
                if (q.optString("groupId").isEmpty() || (status != 1 && status != 2)) {
                    return new JSONObject().put("code", 403);
                }
                for (JSONObject i : invitations) {
                    if (me.equalsIgnoreCase(i.optString("receiver")) && q.optString("groupId").equals(i.optString("groupId"))
                            && q.optString("inviter").equalsIgnoreCase(i.optString("inviter")) && i.optInt("status") == 0) {
                        i.put("status", status);
                        JSONObject g = groups.get(i.optString("groupId"));
                        if (g != null && status == 1) {
                            g.optJSONArray("members").put(me);
                        }
                        return new JSONObject().put("code", 200);
                    }
                }
                return new JSONObject().put("code", 404);
            }
            default:
                return fail("unknown method " + method);
        }
    }

    private JSONObject collect(String me, String method, JSONObject q) throws Exception {
        List<JSONObject> mine = collects.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>());
        switch (method) {
            case "saveMsgCollect":
                return saveCollect(me, q);
            case "deleteMsgCollect": {
                List<String> idList = java.util.Arrays.asList(q.optString("msgIds").split(","));
                for (JSONObject c : mine) {
                    if (idList.contains(c.optString("msgId"))) {
                        mine.remove(c);
                    }
                }
                return ok();
            }
            case "": {
                // the search query carries no method
                String className = q.optString("className");
                String content = q.optString("msgContent");
                int size = Math.max(1, q.optInt("pageSize", 20));
                int page = Math.max(1, q.optInt("pageNumber", 1));
                List<JSONObject> all = new ArrayList<>();
                for (JSONObject c : mine) {
                    if ((className.isEmpty() || className.contains(c.optString("className")))
                            && (content.isEmpty() || c.optString("msgContent").contains(content))) {
                        all.add(c);
                    }
                }
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    list.put(all.get(i));
                }
                return ok().put("msgList", list).put("total", all.size());
            }
            default:
                return fail("unknown method " + method);
        }
    }

    private JSONObject saveCollect(String me, JSONObject q) throws Exception {
        List<JSONObject> mine = collects.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>());
        for (JSONObject c : mine) {
            if (c.optString("msgId").equals(q.optString("msgId"))) {
                return fail("already collected");
            }
        }
        JSONObject c = new JSONObject(q.toString());
        c.remove("method");
        long now = System.currentTimeMillis();
        c.put("collectTime", String.valueOf(now));
        // the message as the server keeps it: its body, sender and time
        JSONObject body = new JSONObject().put("msgid", q.optString("msgId"))
                .put("objectName", q.optString("className")).put("content", q.optString("msgContent"));
        c.put("msgInfo", new JSONObject().put("opBody", body.toString()).put("fromUserId", me)
                .put("targetId", q.optString("targetId")).put("sendTime", String.valueOf(now)));
        mine.add(0, c);
        return ok();
    }

    /** Puts a message among the user's favourites, as saving it from a chat does. */
    public void addCollect(String user, String msgId, String className, String content, String source) {
        try {
            saveCollect(user.toLowerCase(), new JSONObject().put("msgId", msgId).put("className", className)
                    .put("msgContent", content).put("collectSource", source));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject unite(String method, JSONObject q) throws Exception {
        if ("saveUniteMessage".equals(method)) {
            String id = "u" + ids.getAndIncrement();
            uniteMessages.put(id, q.optJSONArray("msgIds") == null ? new JSONArray() : q.optJSONArray("msgIds"));
            return ok().put("uniteMsgId", id);
        }
        if ("getUniteMessage".equals(method)) {
            JSONArray list = uniteMessages.get(q.optString("uniteMsgId"));
            JSONArray history = uniteHistories.get(q.optString("uniteMsgId"));
            // the history travels as JSON array text, as UniteMessageConversationFragment reads it
            return list == null ? fail("no unite message") : ok().put("msgIds", list)
                    .put("history", (history == null ? new JSONArray() : history).toString());
        }
        return fail("unknown method " + method);
    }
}
