// Stand-in for the company message server (MSG), which the app reaches over XMPP with Smack 4.0.7
// (XmppConnection, MessageService, XmppClient), run on Apache Vysper (org.apache.vysper:vysper-core 0.7) on
// this machine's loopback, on a free port. Vysper does the XMPP: the stream, SASL PLAIN, resource binding,
// session, roster, ping, and the routing of chat messages between the users logged in to it. What is the
// company's own is added here as a Vysper module:
// - the accounts (a Vysper storage provider): every user exists, any user with a non-empty password signs in;
// - resources are each user's own, as on a server whose resource names are per user (Vysper 0.7 keeps one space of
//   names for all users, so each user has a registry of Vysper's); a client keeps the resource it asks for when
//   binding (the app knows its user's PC client by "<user>/pc"): Vysper 0.7 makes one up for every session, so the
//   registry renames it to the asked one when no session of that user holds that name; "setPCLoginStatus" "close"
//   ends the user's "pc" sessions (退出电脑端); a client's first available presence brings it the latest presence
//   of the user's other available clients (the phone so learns of its PC client online before it);
// - the stream is plain: each connection starts in the state Vysper reaches after STARTTLS, so SASL is
//   offered at once (Vysper 0.7 offers SASL only after TLS, and the app's XmppConnection takes TLS only where a server offers it);
//   the TLS context that Vysper builds at start is made over an empty key store and never used;
// - every chat or groupchat message taken is acknowledged to its sender by a headline with the same id
//   (MessageService updates the send time on it); a groupchat message from a member of a group the server holds
//   goes to its other members that are logged in, as a chat message from sender@group.domain/groupId, the form in
//   which MessageService takes a discussion's message; nothing is relayed to other domains; what a client sends is
//   taken one stanza at a time, in the order it came, and messages are delivered one at a time, in the order the
//   server took them;
// - a group's name, members and owner change by the app's queries (updateGroupName, addGroupMember,
//   deleteGroupMember, quitGroup, changeGroupCreator) and its admins by addGroupAdmin and deleteGroupAdmin; its members,
//   the operator's own clients and one removed are told by a discussion notice (objectName RC:DizNtf; type 1 added,
//   2 left, 3 renamed, 4 removed, 6 the new owner, 8 managers set, 9 managers cancelled; operator; extension the ids
//   or the name) from operator@group.domain/groupId, as MessageService takes one;
// - an invitation is told to its receiver by a notice from the system account group_notice|<udid>;
// - what is sent to a user (a chat message, a group's message, a notice) while no client of theirs but the PC client
//   ("pc") is connected goes to that PC client as any message and is kept for the phone, in the order taken, until the
//   phone's IM library pulls it at connect (pullMessages, after the stamp of its last pull): it is then delivered to the
//   client that pulls, and only to it, as any message, with the time it was taken, a conversation operation (FW:Conop)
//   with a delay stamp as from offline storage, and forgotten;
// - the app's own queries (<query xmlns="http://zalmevel.com.cn/..."> holding a JSON object with a
//   "method") are answered by the handlers below from what the server holds: groups and their settings,
//   group tags, announcements, invitations, collected messages, unite messages, client and push settings,
//   and the messages taken, by the msg_id of their extra (getMessagesByIds, which a reply's quote asks).
//   An answer is an IQ result whose query holds a JSON object; "status" false makes the app's callback fail.
// start() starts it once per process; the app finds it through this machine's message server settings msg_host,
// msg_port and msg_domain (XmppConnection.serverSettings; the tests set them in ImTestSupport.startMessageServer).
package com.zalmevel.platform.xmpp.server;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.mina.core.session.IoSession;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xml.fragment.Attribute;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.core.base.handler.MessageHandler;
import org.apache.vysper.xmpp.modules.core.base.handler.XMPPCoreStanzaHandler;
import org.apache.vysper.xmpp.modules.core.im.handler.PresenceHandler;
import org.apache.vysper.xmpp.modules.extension.xep0119_xmppping.XmppPingModule;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.protocol.DefaultHandlerDictionary;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.protocol.QueuedStanzaProcessor;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaHandler;
import org.apache.vysper.xmpp.protocol.StreamErrorCondition;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.server.response.ServerErrorResponses;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.PresenceStanza;
import org.apache.vysper.xmpp.stanza.PresenceStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.stanza.XMPPCoreStanza;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceRegistry;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceState;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class MessageServer {
    public static final String DOMAIN = "zalmevel";
    private static final String NS_APP = "http://zalmevel.com.cn/";
    /** The domain of the addresses a discussion's messages come from: sender@group.domain/groupId. */
    private static final String GROUP_DOMAIN = "group." + DOMAIN;

    private static MessageServer instance;

    private final XMPPServer xmpp;
    private final LoopbackEndpoint endpoint = new LoopbackEndpoint();
    private final AtomicInteger ids = new AtomicInteger(1);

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
    /** The chat and groupchat messages taken, by the msg_id of their extra: {opBody, fromUserId, targetId, sendTime}. */
    final Map<String, JSONObject> messages = new ConcurrentHashMap<>();
    /** What was sent to each user while no client of theirs but the PC client was connected, in the order taken, until their pull (pullMessages). */
    final Map<String, List<Kept>> kept = new ConcurrentHashMap<>();

    private MessageServer() throws Exception {
        xmpp = new XMPPServer(DOMAIN);
        OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
        storage.add(new Accounts());
        storage.add(new MemoryRosterManager());
        xmpp.setStorageProviderRegistry(storage);
        // Vysper makes its TLS context at start, here over an empty key store: no TLS is offered
        xmpp.setTLSCertificateInfo((InputStream) null, "");
        xmpp.addEndpoint(endpoint);
        xmpp.start();
        PerUserResourceRegistry.install(xmpp.getServerRuntimeContext());
        // messages stay on this server: none is relayed to another domain's server
        xmpp.getServerRuntimeContext().getServerFeatures().setRelayingToFederationServers(false);
        xmpp.addModule(new XmppPingModule());
        xmpp.addModule(new AppModule());
        // Vysper delivers from a pool of threads, so two messages of one sender could reach the receiver the other way
        // round; as XMPP asks (and the company server does), they are delivered one after the other, in the order taken
        ServerRuntimeContext context = xmpp.getServerRuntimeContext();
        DeliveringInternalInboundStanzaRelay inOrder = new DeliveringInternalInboundStanzaRelay(context.getServerEnitity(),
                context.getResourceRegistry(), storage) {
            {
                executor.shutdown();
                executor = Executors.newSingleThreadExecutor();
            }
        };
        inOrder.setServerRuntimeContext(context);
        ((StanzaRelayBroker) context.getStanzaRelay()).setInternalRelay(inOrder);
        // Vysper also takes what the clients send on a pool of threads: two stanzas of one client could be taken the
        // other way round, and an answer written while the thread that wrote the stream's new opening has not yet noted
        // it goes out as the opening of another stream ("<?xml ..."), which ends the client's stream (a login then
        // fails at its resource binding); as a server does, the stanzas are taken one after the other, in the order
        // they came
        Field processor = DefaultServerRuntimeContext.class.getDeclaredField("stanzaProcessor");
        processor.setAccessible(true);
        processor.set(context, new QueuedStanzaProcessor(new ProtocolWorker() {
            @Override
            public void processStanza(ServerRuntimeContext runtime, SessionContext session, Stanza stanza, SessionStateHolder holder) {
                // what Vysper asks of a resource by its name alone is asked of this session's user's
                Entity before = PerUserResourceRegistry.handling(session);
                try {
                    super.processStanza(runtime, session, stanza, holder);
                } finally {
                    PerUserResourceRegistry.IN_HAND.set(before);
                }
            }
        }) {
            {
                executor.shutdown();
                executor = Executors.newSingleThreadExecutor();
            }
        });
    }

    /** Starts the server once per process on a free loopback port; returns it. */
    public static synchronized MessageServer start() {
        if (instance == null) {
            try {
                instance = new MessageServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public int getPort() {
        return endpoint.acceptor.getLocalAddress().getPort();
    }

    public String getHost() {
        return endpoint.acceptor.getLocalAddress().getAddress().getHostAddress();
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

    /** Whether the user has a bound resource (is logged in) now. */
    public boolean isOnline(String user) {
        return !xmpp.getServerRuntimeContext().getResourceRegistry().getBoundResources(jid(user), true).isEmpty();
    }

    /**
     * Ends the user's sessions as a server going down does: a stream error (system-shutdown) on each, then its
     * connection is closed. The user's client may connect again.
     */
    public void drop(String user) {
        for (IoSession session : endpoint.acceptor.getManagedSessions().values()) {
            SessionContext context = (SessionContext) session.getAttribute(XmppIoHandlerAdapter.ATTRIBUTE_VYSPER_SESSION);
            if (context != null && context.getInitiatingEntity() != null && user.equalsIgnoreCase(context.getInitiatingEntity().getNode())) {
                context.getResponseWriter().write(ServerErrorResponses.getStreamError(StreamErrorCondition.SYSTEM_SHUTDOWN, null, null, null));
                session.close(false);
            }
        }
    }

    /** Adds an invitation of inviter to receiver into groupId (status 0: waiting). */
    public void invite(String groupId, String inviter, String receiver) {
        try {
            JSONObject g = groups.get(groupId);
            invitations.add(new JSONObject().put("id", String.valueOf(ids.getAndIncrement())).put("groupId", groupId)
                    .put("groupName", g == null ? "" : g.optString("groupName")).put("inviter", inviter.toLowerCase())
                    .put("receiver", receiver.toLowerCase()).put("userId", receiver.toLowerCase()).put("status", 0)
                    .put("createDate", System.currentTimeMillis()));
            // the receiver is told by the system account of invitations, under its own udid
            String udid = receiver.substring(receiver.indexOf('|') + 1).toLowerCase();
            JSONObject notice = new JSONObject().put("type", "invite").put("groupId", groupId)
                    .put("groupName", g == null ? "" : g.optString("groupName")).put("inviter", inviter.toLowerCase());
            tell(new EntityImpl("group_notice|" + udid, DOMAIN, null), receiver, new JSONObject().put("objectName", "FW:CMDMsg")
                    .put("content", notice.toString()).put("extra", new JSONObject().put("msg_id", "n" + ids.getAndIncrement()).toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public List<JSONObject> invitations() {
        return invitations;
    }

    /** What is kept for each user whose phone was not connected, until their pull. */
    public Map<String, ? extends List<?>> kept() {
        return kept;
    }

    private static Entity jid(String user) {
        return new EntityImpl(user, DOMAIN, null);
    }

    /** A chat message with the body from the address to the user's clients that are logged in (kept for a user without their phone's). */
    private void tell(Entity from, String user, JSONObject body) {
        ServerRuntimeContext context = xmpp.getServerRuntimeContext();
        Entity to = jid(user.toLowerCase());
        keepIfAbsent(to.getNode(), StanzaBuilder.createMessageStanza(from, to, MessageStanzaType.CHAT, null, body.toString())
                .addAttribute("id", "n" + ids.getAndIncrement()).build());
        for (String resource : context.getResourceRegistry().getBoundResources(to, true)) {
            StanzaBuilder message = StanzaBuilder.createMessageStanza(from, new EntityImpl(to, resource), MessageStanzaType.CHAT,
                    null, body.toString());
            message.addAttribute("id", "n" + ids.getAndIncrement());
            try {
                context.getStanzaRelay().relay(new EntityImpl(to, resource), message.build(), IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
            } catch (Exception e) {
                // a client that went away misses it, as with any offline member
            }
        }
    }

    /** A stanza kept for a user, with the server's time it was taken. */
    static final class Kept {
        final long time = System.currentTimeMillis();
        final Stanza stanza;

        Kept(Stanza stanza) {
            this.stanza = stanza;
        }
    }

    /** Keeps the stanza (to the user's bare address) for the user when no client of theirs but the PC client ("pc") is connected; whether it was kept. */
    private boolean keepIfAbsent(String user, Stanza stanza) {
        if (!xmpp.getServerRuntimeContext().getResourceRegistry().getBoundResources(jid(user), true).stream().allMatch("pc"::equals)) {
            return false;
        }
        kept.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(new Kept(stanza));
        return true;
    }

    /**
     * Hands the user's client that asks (its resource) what was kept after the stamp (server time in ms; "" all), in the order taken
     * and as any message is delivered, with the time it was taken (urn:xmpp:time); a conversation operation (FW:Conop)
     * also with a delay stamp, as one delivered from offline storage. What was kept is then forgotten. Answers the
     * stamp to pull from next time.
     */
    private JSONObject pull(String me, String resource, String stamp) throws Exception {
        long since = stamp.isEmpty() ? 0 : Long.parseLong(stamp);
        long now = System.currentTimeMillis();
        ServerRuntimeContext context = xmpp.getServerRuntimeContext();
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        List<Kept> mine = kept.getOrDefault(me, new ArrayList<>());
        for (Kept k : mine) {
            mine.remove(k);
            if (k.time <= since) {
                continue;
            }
            String at = utc.format(new java.util.Date(k.time));
            boolean conop = "FW:Conop".equals(new JSONObject(new MessageStanza(k.stanza).getBody(null)).optString("objectName"));
            Entity to = new EntityImpl(jid(me), resource);
            StanzaBuilder message = StanzaBuilder.createClone(k.stanza, true, Arrays.asList(new Attribute("to", to.getFullQualifiedName())));
            message.startInnerElement("time", "urn:xmpp:time").startInnerElement("stamp", "urn:xmpp:time").addText(at)
                    .endInnerElement().endInnerElement();
            if (conop) {
                message.startInnerElement("delay", "urn:xmpp:delay").addAttribute("from", DOMAIN).addAttribute("stamp", at).endInnerElement();
            }
            context.getStanzaRelay().relay(to, message.build(), IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
        }
        return ok().put("stamp", String.valueOf(now));
    }

    /**
     * A discussion notice of the operator's change (type, extension) to the group's members, the operator's own
     * clients among them, and to the one also named (a removed member, or the one who quit).
     */
    private void tellMembers(JSONObject g, String operator, int type, String extension, String also) throws Exception {
        JSONObject body = new JSONObject().put("objectName", "RC:DizNtf").put("type", type).put("operator", operator)
                .put("extension", extension).put("groupName", g.optString("groupName"))
                .put("extra", new JSONObject().put("msg_id", "n" + ids.getAndIncrement()).toString());
        Entity from = new EntityImpl(operator, GROUP_DOMAIN, g.optString("groupId"));
        List<String> to = new ArrayList<>();
        JSONArray members = g.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            to.add(members.optString(i).toLowerCase());
        }
        if (also != null) {
            to.add(also.toLowerCase());
        }
        for (String m : to) {
            tell(from, m, body);
        }
    }

    /** Whether the user is among the group's members (ids compared without case). */
    private static boolean member(JSONObject g, String user) {
        return String.valueOf(g.optJSONArray("members")).toLowerCase().contains("\"" + user.toLowerCase() + "\"");
    }

    /** The group's members without the given ones (ids compared without case); the ones taken out. */
    private static List<String> remove(JSONObject g, List<String> gone) throws Exception {
        JSONArray members = g.optJSONArray("members");
        JSONArray left = new JSONArray();
        List<String> removed = new ArrayList<>();
        for (int i = 0; members != null && i < members.length(); i++) {
            String m = members.optString(i);
            if (gone.contains(m.toLowerCase())) {
                removed.add(m);
            } else {
                left.put(m);
            }
        }
        g.put("members", left);
        return removed;
    }

    // ------------------------------------------------------------------ transport (Vysper)

    /** Vysper's TCP endpoint on the loopback address and a free port, each connection's stream plain. */
    private static final class LoopbackEndpoint implements Endpoint {
        private ServerRuntimeContext context;
        private NioSocketAcceptor acceptor;

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext serverRuntimeContext) {
            context = serverRuntimeContext;
        }

        @Override
        public void start() throws IOException {
            // one I/O thread: Vysper 0.7's XMPPDecoder decodes every session with one shared UTF-8 decoder
            // (CharsetUtil.UTF8_DECODER), which two threads decoding at once break, losing a stanza
            NioSocketAcceptor a = new NioSocketAcceptor(1);
            a.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
                @Override
                public void sessionCreated(IoSession ioSession) throws Exception {
                    super.sessionCreated(ioSession);
                    // no TLS on loopback: the stream goes on as it would after STARTTLS, to SASL
                    ((SessionStateHolder) ioSession.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER))
                            .setState(SessionState.ENCRYPTED);
                }

                @Override
                public void messageReceived(IoSession ioSession, Object message) throws Exception {
                    // the resource a bind request asks for, for the registry to keep
                    XMLElement bind = message instanceof Stanza && "iq".equals(((Stanza) message).getName())
                            ? ((Stanza) message).getFirstInnerElement() : null;
                    if (bind != null && "bind".equals(bind.getName()) && !bind.getInnerElementsNamed("resource").isEmpty()) {
                        XMLText asked = bind.getInnerElementsNamed("resource").get(0).getFirstInnerText();
                        ((SessionContext) ioSession.getAttribute(ATTRIBUTE_VYSPER_SESSION))
                                .putAttribute(AskedResourceRegistry.ASKED, asked == null ? null : asked.getText().trim());
                    }
                    super.messageReceived(ioSession, message);
                }
            };
            handler.setServerRuntimeContext(context);
            a.setHandler(handler);
            a.setReuseAddress(true);
            a.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            acceptor = a;
        }

        @Override
        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
        }
    }

    /**
     * Vysper's resource registry with each user's resources their own, as on a server whose resource names are per user
     * (Vysper 0.7 keeps one space of names for all users): each user (bare JID) has a registry of Vysper's, an
     * AskedResourceRegistry. What Vysper asks of a resource by its name alone (its state, its session) is asked of the
     * registry of the user whose stanza or session the server is handling on this thread (IN_HAND), else of one that
     * holds the name.
     */
    private static final class PerUserResourceRegistry extends ResourceRegistry {
        /** The user (bare JID) whose stanza or session the server is handling on this thread. */
        static final ThreadLocal<Entity> IN_HAND = new ThreadLocal<>();
        private final Map<Entity, AskedResourceRegistry> users = new ConcurrentHashMap<>();

        /** Puts a registry of this kind where the server made its own (the context and the inbound relay keep it). */
        static void install(ServerRuntimeContext context) throws Exception {
            PerUserResourceRegistry registry = new PerUserResourceRegistry();
            Field own = DefaultServerRuntimeContext.class.getDeclaredField("resourceRegistry");
            own.setAccessible(true);
            own.set(context, registry);
            Field internal = StanzaRelayBroker.class.getDeclaredField("internalRelay");
            internal.setAccessible(true);
            Object relay = internal.get(context.getStanzaRelay());
            Field relayRegistry = DeliveringInternalInboundStanzaRelay.class.getDeclaredField("resourceRegistry");
            relayRegistry.setAccessible(true);
            relayRegistry.set(relay, registry);
        }

        /** Makes the session's user the one in hand on this thread; answers the one in hand before. */
        static Entity handling(SessionContext session) {
            Entity before = IN_HAND.get();
            IN_HAND.set(session == null || session.getInitiatingEntity() == null ? null : session.getInitiatingEntity().getBareJID());
            return before;
        }

        private ResourceRegistry of(Entity user) {
            return user == null ? new AskedResourceRegistry() : users.computeIfAbsent(user.getBareJID(), u -> new AskedResourceRegistry());
        }

        private ResourceRegistry of(SessionContext session) {
            return of(session == null ? null : session.getInitiatingEntity());
        }

        /** The registry of the user in hand when it holds the resource, else of a user who holds it. */
        private ResourceRegistry holding(String resource) {
            ResourceRegistry inHand = of(IN_HAND.get());
            if (inHand.getSessionContext(resource) != null) {
                return inHand;
            }
            for (ResourceRegistry registry : users.values()) {
                if (registry.getSessionContext(resource) != null) {
                    return registry;
                }
            }
            return inHand;
        }

        @Override
        public String bindSession(SessionContext session) {
            return of(session).bindSession(session);
        }

        @Override
        public boolean unbindResource(String resource) {
            return holding(resource).unbindResource(resource);
        }

        @Override
        public void unbindSession(SessionContext session) {
            of(session).unbindSession(session);
        }

        @Override
        public String getUniqueResourceForSession(SessionContext session) {
            return of(session).getUniqueResourceForSession(session);
        }

        @Override
        public List<String> getResourcesForSession(SessionContext session) {
            return of(session).getResourcesForSession(session);
        }

        @Override
        public SessionContext getSessionContext(String resource) {
            return holding(resource).getSessionContext(resource);
        }

        @Override
        protected List<String> getBoundResources(Entity entity) {
            return getBoundResources(entity, true);
        }

        @Override
        public List<String> getBoundResources(Entity entity, boolean considerBareID) {
            return of(entity).getBoundResources(entity, considerBareID);
        }

        @Override
        public List<SessionContext> getSessions(Entity entity) {
            return of(entity).getSessions(entity);
        }

        @Override
        public List<SessionContext> getSessions(Entity entity, Integer prioThreshold) {
            return of(entity).getSessions(entity, prioThreshold);
        }

        @Override
        public long getSessionCount() {
            return users.values().stream().mapToLong(ResourceRegistry::getSessionCount).sum();
        }

        @Override
        public List<SessionContext> getHighestPrioSessions(Entity entity, Integer prioThreshold) {
            return of(entity).getHighestPrioSessions(entity, prioThreshold);
        }

        @Override
        public boolean setResourceState(String resource, ResourceState state) {
            return holding(resource).setResourceState(resource, state);
        }

        @Override
        public ResourceState getResourceState(String resource) {
            return holding(resource).getResourceState(resource);
        }

        @Override
        public void setResourcePriority(String resource, int priority) {
            holding(resource).setResourcePriority(resource, priority);
        }

        @Override
        public List<String> getInterestedResources(Entity entity) {
            return of(entity).getInterestedResources(entity);
        }

        @Override
        public List<String> getAvailableResources(Entity entity) {
            return of(entity).getAvailableResources(entity);
        }
    }

    /**
     * One user's resources: Vysper's resource registry keeping the resource a session asked for (noted by the endpoint
     * from the bind request) in place of the one it made up, when no session of the user holds that name.
     */
    private static final class AskedResourceRegistry extends ResourceRegistry {
        static final String ASKED = "zalmevel.askedResource";

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public String bindSession(SessionContext session) {
            String made = super.bindSession(session);
            Object asked = session.getAttribute(ASKED);
            if (made == null || !(asked instanceof String) || ((String) asked).isEmpty()) {
                return made;
            }
            Map bound = boundResources;
            synchronized (bound) {
                if (bound.containsKey(asked)) {
                    return made;
                }
                bound.put(asked, bound.remove(made));
                for (List<String> names : entityResources.values()) {
                    names.replaceAll(n -> n.equals(made) ? (String) asked : n);
                }
                for (List<String> names : sessionResources.values()) {
                    names.replaceAll(n -> n.equals(made) ? (String) asked : n);
                }
            }
            return (String) asked;
        }
    }

    /** Ends the user's sessions bound to the resource (the server logs that client out). */
    private void endSessions(String user, String resource) {
        ResourceRegistry registry = xmpp.getServerRuntimeContext().getResourceRegistry();
        for (SessionContext session : registry.getSessions(new EntityImpl(jid(user), resource))) {
            for (IoSession io : endpoint.acceptor.getManagedSessions().values()) {
                if (io.getAttribute(XmppIoHandlerAdapter.ATTRIBUTE_VYSPER_SESSION) == session) {
                    // the client is told (a stream error: another login took its place); the connection closes
                    // once that is written, and Vysper ends the session
                    session.getResponseWriter().write(ServerErrorResponses.getStreamError(StreamErrorCondition.CONFLICT, null,
                            "logged out from the phone", null));
                    io.close(false);
                }
            }
        }
    }

    /** The company's accounts: every user (not a group) exists; any user with a non-empty password signs in. */
    private final class Accounts implements UserAuthorization, AccountManagement {
        @Override
        public boolean verifyCredentials(Entity jid, String password, Object credentials) {
            return jid != null && jid.isNodeSet() && password != null && !password.isEmpty();
        }

        @Override
        public boolean verifyCredentials(String username, String password, Object credentials) {
            return username != null && username.indexOf('@') > 0 && password != null && !password.isEmpty();
        }

        @Override
        public void addUser(Entity username, String password) throws AccountCreationException {
            throw new AccountCreationException("accounts are kept by the company server");
        }

        @Override
        public void changePassword(Entity username, String password) throws AccountCreationException {
            throw new AccountCreationException("passwords are kept by the company server");
        }

        @Override
        public boolean verifyAccountExists(Entity jid) {
            return jid != null && jid.isNodeSet() && !groups.containsKey(jid.getNode());
        }
    }

    /** The company's part of the server: the app's queries, group messages and the acknowledgements. */
    private final class AppModule extends DefaultModule {
        @Override
        public String getName() {
            return "zalmevel-msg";
        }

        @Override
        public String getVersion() {
            return "1.0";
        }

        @Override
        protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
            dictionary.add(new DefaultHandlerDictionary(Arrays.<StanzaHandler>asList(new QueryHandler(), new ChatHandler(),
                    new PresenceHandling())));
        }
    }

    /** Answers an IQ whose one child is a query of the app's namespaces. */
    private final class QueryHandler extends DefaultIQHandler {
        @Override
        public String getName() {
            return "zalmevel-query";
        }

        @Override
        protected boolean verifyNamespace(Stanza stanza) {
            XMLElement query = stanza.getFirstInnerElement();
            return query != null && query.getNamespaceURI() != null && query.getNamespaceURI().startsWith(NS_APP);
        }

        @Override
        protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext serverRuntimeContext, SessionContext sessionContext) {
            return handleSet(stanza, serverRuntimeContext, sessionContext);
        }

        @Override
        protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext serverRuntimeContext, SessionContext sessionContext) {
            XMLElement query = stanza.getFirstInnerElement();
            StringBuilder text = new StringBuilder();
            for (XMLText t : query.getInnerTexts()) {
                text.append(t.getText());
            }
            JSONObject answer;
            try {
                answer = answer(sessionContext.getInitiatingEntity().getNode(), XMPPCoreStanzaHandler.extractUniqueSenderJID(stanza,
                        sessionContext).getResource(), query.getNamespaceURI(), text.toString());
            } catch (Exception e) {
                answer = new JSONObject();
                try {
                    answer.put("status", false).put("msg", String.valueOf(e));
                } catch (Exception ignored) {
                    // put of a string cannot fail
                }
            }
            StanzaBuilder result = StanzaBuilder.createIQStanza(serverRuntimeContext.getServerEnitity(),
                    XMPPCoreStanzaHandler.extractUniqueSenderJID(stanza, sessionContext), IQStanzaType.RESULT, stanza.getID());
            result.startInnerElement("query", query.getNamespaceURI());
            result.addText(answer.toString());
            result.endInnerElement();
            return result.build();
        }
    }

    /**
     * Vysper's message handling with the company's additions: a groupchat message from a member of a group the server
     * holds goes to its other members that are logged in, as a chat message from sender@group.domain/groupId (the
     * form MessageService takes a discussion's message in); what the members send back to that address, or to
     * the group, (receipts) ends here; a taken chat or groupchat message is acknowledged to its sender by a
     * headline with its id and the server's time as body.
     */
    private final class ChatHandler extends MessageHandler {
        @Override
        protected Stanza executeCore(XMPPCoreStanza stanza, ServerRuntimeContext serverRuntimeContext, boolean isOutboundStanza,
                                     SessionContext sessionContext) {
            if (!isOutboundStanza || sessionContext == null || sessionContext.getInitiatingEntity() == null) {
                // delivery to a receiving session
                return super.executeCore(stanza, serverRuntimeContext, isOutboundStanza, sessionContext);
            }
            String type = stanza.getAttributeValue("type");
            Entity to = stanza.getTo();
            String sender = sessionContext.getInitiatingEntity().getNode();
            boolean toGroupDomain = to != null && GROUP_DOMAIN.equals(to.getDomain());
            JSONObject group = to == null || to.getNode() == null || !DOMAIN.equals(to.getDomain()) ? null : groups.get(to.getNode());
            if ("groupchat".equals(type)) {
                // a group's message goes out only from a member (one removed, or who quit, reaches no one)
                if (group != null && member(group, sender)) {
                    toMembers(stanza, serverRuntimeContext, sender, to.getNode(), group.optJSONArray("members"));
                }
            } else if (group == null && !toGroupDomain && !("chat".equals(type) && to != null && to.getNode() != null
                    && DOMAIN.equals(to.getDomain()) && keepIfAbsent(to.getNode().toLowerCase(), StanzaBuilder.createClone(stanza, true,
                    Arrays.asList(new Attribute("from", XMPPCoreStanzaHandler.extractUniqueSenderJID(stanza, sessionContext).getFullQualifiedName()),
                            new Attribute("to", to.getBareJID().getFullQualifiedName()))).build()) && !isOnline(to.getNode().toLowerCase()))) {
                super.executeCore(stanza, serverRuntimeContext, isOutboundStanza, sessionContext);
            }
            String id = stanza.getID();
            if (id == null || !("chat".equals(type) || "groupchat".equals(type))) {
                return null;
            }
            keep(stanza, sender, to);
            StanzaBuilder ack = StanzaBuilder.createMessageStanza(serverRuntimeContext.getServerEnitity(),
                    XMPPCoreStanzaHandler.extractUniqueSenderJID(stanza, sessionContext), MessageStanzaType.HEADLINE, null,
                    String.valueOf(System.currentTimeMillis()));
            ack.addAttribute("id", id);
            return ack.build();
        }

        /** Keeps a taken message under the msg_id of its extra; one without a JSON body or msg_id is not kept. */
        private void keep(XMPPCoreStanza stanza, String sender, Entity to) {
            try {
                String body = new MessageStanza(stanza).getBody(null);
                String msgId = new JSONObject(new JSONObject(body).optString("extra")).optString("msg_id");
                if (!msgId.isEmpty()) {
                    messages.put(msgId, new JSONObject().put("opBody", body).put("fromUserId", sender.split("\\|")[0])
                            .put("targetId", to == null ? "" : to.getNode()).put("sendTime", String.valueOf(System.currentTimeMillis())));
                }
            } catch (Exception e) {
                // not a message of the app's
            }
        }

        private void toMembers(XMPPCoreStanza stanza, ServerRuntimeContext serverRuntimeContext, String sender, String groupId,
                               JSONArray members) {
            String from = new EntityImpl(sender, GROUP_DOMAIN, groupId).getFullQualifiedName();
            for (int i = 0; members != null && i < members.length(); i++) {
                String m = members.optString(i).toLowerCase();
                if (m.equals(sender)) {
                    continue;
                }
                Entity member = jid(m);
                Stanza routed = StanzaBuilder.createClone(stanza, true, Arrays.asList(new Attribute("from", from),
                        new Attribute("to", member.getFullQualifiedName()), new Attribute("type", "chat"))).build();
                keepIfAbsent(m, routed);
                for (String resource : serverRuntimeContext.getResourceRegistry().getBoundResources(member, true)) {
                    try {
                        serverRuntimeContext.getStanzaRelay().relay(new EntityImpl(member, resource), routed,
                                IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
                    } catch (Exception e) {
                        // a member who went away misses it, as with any offline member
                    }
                }
            }
        }
    }

    /**
     * Vysper's presence handling, with the user of the session in hand for the registry; a client's first available
     * presence also brings it the latest presence of the user's other available clients, as a server does (the phone
     * so learns of its PC client that came online before it).
     */
    private static final class PresenceHandling extends PresenceHandler {
        @Override
        protected Stanza executeCore(XMPPCoreStanza stanza, ServerRuntimeContext serverRuntimeContext, boolean isOutboundStanza,
                                     SessionContext sessionContext) {
            Entity before = PerUserResourceRegistry.handling(sessionContext);
            try {
                ResourceRegistry registry = serverRuntimeContext.getResourceRegistry();
                Entity user = isOutboundStanza && sessionContext != null && stanza.getTo() == null
                        && PresenceStanzaType.isAvailable(((PresenceStanza) stanza).getPresenceType())
                        ? XMPPCoreStanzaHandler.extractUniqueSenderJID(stanza, sessionContext) : null;
                boolean first = user != null && user.isResourceSet() && !ResourceState.isAvailable(registry.getResourceState(user.getResource()));
                Stanza result = super.executeCore(stanza, serverRuntimeContext, isOutboundStanza, sessionContext);
                for (String other : first ? registry.getAvailableResources(user) : new ArrayList<String>()) {
                    try {
                        Entity from = new EntityImpl(user, other);
                        PresenceStanza latest = serverRuntimeContext.getPresenceCache().get(from);
                        if (!other.equals(user.getResource()) && latest != null) {
                            serverRuntimeContext.getStanzaRelay().relay(user, StanzaBuilder.createForwardStanza(latest, from, user),
                                    IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
                        }
                    } catch (Exception e) {
                        // a client that went away tells nothing
                    }
                }
                return result;
            } finally {
                PerUserResourceRegistry.IN_HAND.set(before);
            }
        }
    }

    // ------------------------------------------------------------------ the app's queries

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", true);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("status", false).put("msg", msg);
    }

    /** Answers one query of the app; me is the asking user, resource the asking client's. */
    JSONObject answer(String me, String resource, String ns, String text) throws Exception {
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
            case "msg": {
                if ("pullMessages".equals(method)) {
                    return pull(me, resource, q.optString("stamp"));
                }
                if (!"getMessagesByIds".equals(method)) {
                    return fail("unknown method " + method);
                }
                JSONArray ids = q.optJSONArray("msgIds");
                JSONArray history = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    if (messages.containsKey(ids.optString(i))) {
                        history.put(messages.get(ids.optString(i)));
                    }
                }
                // the history travels as JSON array text, as ReplyMessageUtil reads it
                return ok().put("history", history.toString());
            }
            case "client":
            case "pushRegister": {
                JSONObject c = clients.computeIfAbsent(me, k -> new JSONObject());
                if ("unRegister".equals(method)) {
                    c.remove("push");
                } else if ("pushRegister".equals(path)) {
                    c.put("push", q);
                } else if ("setPCLoginStatus".equals(method)) {
                    c.put("pcLoginStatus", q.optString("status"));
                    if ("close".equals(q.optString("status"))) {
                        endSessions(me, "pc");
                    }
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
                JSONArray members = g.optJSONArray("members");
                if (String.valueOf(members).toLowerCase().contains("\"" + me + "\"")
                        && (name.isEmpty() || g.optString("groupName").contains(name))) {
                    list.put(new JSONObject(g.toString()).put("groupMemberSize", members.length()));
                }
            }
            return ok().put("allGroups", list).put("total", list.length());
        }
        JSONObject g = groups.get(q.optString("groupId"));
        if (g == null) {
            return fail("no group " + q.optString("groupId"));
        }
        if (method.matches("updateGroupName|addGroupMember|deleteGroupMember|quitGroup") && !member(g, me)) {
            return fail("not a member of " + g.optString("groupId"));
        }
        switch (method) {
            case "updateGroupName":
                if (q.optString("groupName").trim().isEmpty()) {
                    return fail("no name");
                }
                g.put("groupName", q.optString("groupName").trim());
                tellMembers(g, me, 3, g.optString("groupName"), null);
                return ok();
            case "addGroupMember": {
                JSONArray asked = q.optJSONArray("members");
                List<String> added = new ArrayList<>();
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    if (!member(g, asked.optString(i))) {
                        g.getJSONArray("members").put(asked.optString(i));
                        added.add(asked.optString(i));
                    }
                }
                if (!added.isEmpty()) {
                    tellMembers(g, me, 1, String.join(",", added), null);
                }
                return ok();
            }
            case "deleteGroupMember": {
                JSONArray admins = g.optJSONArray("admins");
                if (!me.equalsIgnoreCase(g.optString("createUser")) && !String.valueOf(admins).toLowerCase().contains("\"" + me + "\"")) {
                    return fail("only the owner or an admin removes members");
                }
                List<String> gone = new ArrayList<>();
                JSONArray asked = q.optJSONArray("members");
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    gone.add(asked.optString(i).toLowerCase());
                }
                for (String removed : remove(g, gone)) {
                    tellMembers(g, me, 4, removed, removed);
                }
                return ok();
            }
            case "quitGroup":
                if (me.equalsIgnoreCase(g.optString("createUser"))) {
                    return fail("the owner disbands the group instead");
                }
                for (String left : remove(g, java.util.Collections.singletonList(me))) {
                    tellMembers(g, me, 2, left, left);
                }
                return ok();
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
                g.put("isCommonMembersAddGroupUser", q.opt("isOpen"));
                return ok();
            case "setQRCodeAddGroupUser":
                g.put("isDRCodeAddGroupUser", q.opt("isOpen"));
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
                JSONArray cancelled = new JSONArray();
                String removed = String.valueOf(q.optJSONArray("admins")).toLowerCase();
                for (int i = 0; admins != null && i < admins.length(); i++) {
                    if (!removed.contains("\"" + admins.optString(i).toLowerCase() + "\"")) {
                        left.put(admins.optString(i));
                    } else {
                        cancelled.put(admins.optString(i));
                    }
                }
                g.put("admins", left);
                if (cancelled.length() > 0) {
                    tellMembers(g, me, 9, cancelled.toString(), null);
                }
                return ok();
            }
            case "addGroupAdmin": {
                JSONArray admins = g.has("admins") ? g.getJSONArray("admins") : new JSONArray();
                JSONArray added = q.optJSONArray("admins");
                JSONArray made = new JSONArray();
                for (int i = 0; added != null && i < added.length(); i++) {
                    if (!String.valueOf(admins).toLowerCase().contains("\"" + added.optString(i).toLowerCase() + "\"")) {
                        admins.put(added.optString(i));
                        made.put(added.optString(i));
                    }
                }
                g.put("admins", admins);
                if (made.length() > 0) {
                    tellMembers(g, me, 8, made.toString(), null);
                }
                return ok();
            }
            case "changeGroupCreator":
                if (!me.equalsIgnoreCase(g.optString("createUser")) || !member(g, q.optString("userId"))) {
                    return fail("only the owner hands the group to a member");
                }
                g.put("createUser", q.optString("userId").toLowerCase());
                tellMembers(g, me, 6, q.optString("userId"), null);
                return ok();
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
                // kept under the names the notice list reads: noticeid, sendid (the publisher) and operate_date
                n.put("sendid", me.split("\\|")[0])
                        .put("operate_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date()));
                if (n.optString("noticeid").isEmpty()) {
                    n.put("noticeid", String.valueOf(ids.getAndIncrement()));
                }
                JSONArray list = notices.computeIfAbsent(n.optString("groupId"), k -> new JSONArray());
                synchronized (list) {
                    for (int i = 0; i < list.length(); i++) {
                        if (n.optString("noticeid").equals(list.getJSONObject(i).optString("noticeid"))) {
                            list.remove(i);
                            break;
                        }
                    }
                    list.put(n);
                }
                return ok().put("success", n.optString("noticeid")).put("notice", n);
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
        // the message as the server keeps it: its body, sender and time (one it never routed: from the content alone)
        JSONObject body = new JSONObject().put("msgid", q.optString("msgId"))
                .put("objectName", q.optString("className")).put("content", q.optString("msgContent"));
        JSONObject kept = messages.get(q.optString("msgId"));
        c.put("msgInfo", kept != null ? kept : new JSONObject().put("opBody", body.toString()).put("fromUserId", me)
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
