/*
 * Stand-in for the chat server of the program's PACS site (its maker's own, not rebuilt): an Apache
 * Vysper XMPP server, run in one process with the PACS stand-in, for the domain of the stand-in's
 * control file ([MelvaVo] xmppDomain of MelvaVo.cfg). Its accounts are the users of users.properties:
 * a user signs in with the password there or, as the viewer does, with the id of an open PACS
 * session, and every user with instant_messaging has the others in the roster. Beside Vysper it
 * answers what the viewer asks of the site: the raw-copy CONNECT of the HTTPS port (443) that carries
 * the chat connection on to port 5222, the server's own extensions (user details,
 * jabber:iq:roster-dynamic; a broadcast to groups, syrobex:broadcast:1), and the PACS user service
 * that sets the user's location and phone (MelvaVoUserService1), which it hands on to the users
 * online.
 * TLS on both ports: xmpp.jks beside users.properties (CN=pacs.local, IP 127.0.0.1, password
 * "secret"); the viewer's Java trust store must hold its certificate.
 *
 *   java -cp CLASSPATH pacsstandin.XmppServer DICOM_FOLDER PORT [SETTINGS_FOLDER]
 */
package pacsstandin;

import com.syrobex.ivservice.protocol.intelevieweruserservice.MelvaVoUserServiceProtocol1;
import com.syrobex.ivservice.protocol.intelevieweruserservice.models.UserLocation;
import com.syrobex.lib.controlfile.ControlFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.charset.CharsetUtil;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.StanzaBuilderFactory;
import org.apache.vysper.mina.codec.StanzaWriterProtocolEncoder;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.decoder.XMPPDecoder;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.SimpleUserAuthorization;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.modules.DefaultDiscoAwareModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.roster.RosterGroup;
import org.apache.vysper.xmpp.modules.roster.RosterItem;
import org.apache.vysper.xmpp.modules.roster.SubscriptionType;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.modules.servicediscovery.management.Feature;
import org.apache.vysper.xmpp.modules.servicediscovery.management.InfoElement;
import org.apache.vysper.xmpp.modules.servicediscovery.management.InfoRequest;
import org.apache.vysper.xmpp.modules.servicediscovery.management.ServerInfoRequestListener;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

public final class XmppServer
{
    private static final int TUNNEL_PORT = 443;
    private static final int XMPP_PORT = 5222;
    private static final String BROADCAST = "syrobex:broadcast:1";
    private static final String DETAILS = "jabber:iq:roster-dynamic";
    private static final String DETAILS_UPDATE = "syrobex:roster-dynamic:update";
    private static final String KEYSTORE_PASSWORD = "secret";

    private final PacsStandIn mPacs;
    private final String mDomain;
    private final SimpleUserAuthorization mAccounts;
    private final XMPPServer mXmpp;
    private final ServerSocket mTunnel;
    /** The location and phone that each user set: user name to { room, phone }. */
    private final Map<String, String[]> mLocations = new ConcurrentHashMap<>();

    /**
     * Serves the PACS stand-in's users on the ports the viewer uses (5222, and 443 for the tunnel),
     * and adds the user service to the stand-in.
     */
    public XmppServer(PacsStandIn pacs) throws Exception
    {
        // Vysper's MINA 2.0 TLS layer predates TLS 1.3 and at times stalls after its handshake.
        System.setProperty("jdk.tls.server.protocols", "TLSv1.2");
        mPacs = pacs;
        File settings = pacs.getSettingsFolder();
        ControlFile control = new ControlFile(new File(settings, "MelvaVo.cfg").getPath());
        control.Read();
        mDomain = control.GetValue("MelvaVo", "xmppDomain").toLowerCase();
        mAccounts = new SimpleUserAuthorization()
        {
            @Override
            public boolean verifyCredentials(String username, String password, Object credentials)
            {
                String user = EntityImpl.parseUnchecked(username).getNode();
                return super.verifyCredentials(username, password, credentials)
                        || user.equals(mPacs.getXmlDataServlet().getSessionUser(password));
            }
        };
        MemoryRosterManager rosters = new MemoryRosterManager();
        for (String user : chatUsers())
        {
            mAccounts.addUser(jid(user), pacs.getUserSetting(user, "password"));
            for (String contact : chatUsers())
            {
                if (isChatUser(user) && !contact.equals(user))
                {
                    List<RosterGroup> groups = new ArrayList<>();
                    for (String group : list(contact, "groups"))
                    {
                        groups.add(new RosterGroup(group));
                    }
                    rosters.addContact(jid(user), new RosterItem(jid(contact), fullName(contact), SubscriptionType.BOTH, null, groups));
                }
            }
        }
        OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
        storage.add(mAccounts);
        storage.add(rosters);
        mXmpp = new XMPPServer(mDomain);
        mXmpp.setStorageProviderRegistry(storage);
        mXmpp.addEndpoint(new Endpoint());
        mXmpp.setTLSCertificateInfo(new File(settings, "xmpp.jks"), KEYSTORE_PASSWORD);
        mTunnel = new ServerSocket(TUNNEL_PORT);
        pacs.serve("/MelvaVoService/MelvaVoService", MelvaVoUserServiceProtocol1.getInstance(),
                (user, location) -> setLocation(PacsStandIn.currentUser(), location));
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 2)
        {
            System.err.println("usage: XmppServer DICOM_FOLDER PORT [SETTINGS_FOLDER]");
            System.exit(2);
        }
        File settings = new File(args.length > 2 ? args[2] : "stubs/pacsstandin");
        PacsStandIn pacs = new PacsStandIn(new File(args[0]), Integer.parseInt(args[1]), settings);
        XmppServer xmpp = new XmppServer(pacs);
        xmpp.start();
        pacs.start();
        System.out.println("PACS stand-in on port " + args[1] + " for " + args[0] + ", XMPP server for " + xmpp.mDomain);
    }

    public void start() throws Exception
    {
        mXmpp.start();
        mXmpp.addModule(new Extensions());
        // Vysper answers a presence probe from the user's bare address, which a client keeps beside
        // (and above) the later presences of the user's resources: the answer goes out from each of
        // the user's resources instead, as RFC 3921 asks.
        ServerRuntimeContext context = mXmpp.getServerRuntimeContext();
        DeliveringInternalInboundStanzaRelay delivery = new DeliveringInternalInboundStanzaRelay(context.getServerEnitity(),
                context.getResourceRegistry(), mAccounts, null);
        delivery.setServerRuntimeContext(context);
        ((StanzaRelayBroker) context.getStanzaRelay()).setInternalRelay((receiver, stanza, failure) ->
        {
            Entity from = stanza.getFrom();
            if ("presence".equals(stanza.getName()) && stanza.getAttribute("type") == null && from != null && from.getResource() == null)
            {
                for (String resource : context.getResourceRegistry().getBoundResources(from, false))
                {
                    delivery.relay(receiver, StanzaBuilder.createForwardStanza(stanza, new EntityImpl(from, resource), null), failure);
                }
            }
            else
            {
                delivery.relay(receiver, stanza, failure);
            }
        });
        Thread accept = new Thread(() ->
        {
            try
            {
                while (true)
                {
                    Socket socket = mTunnel.accept();
                    new Thread(() -> tunnel(socket)).start();
                }
            }
            catch (IOException e)
            {
                // closed by stop
            }
        }, "XMPP tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException
    {
        mTunnel.close();
        mXmpp.stop();
    }

    /**
     * The site's raw-copy CONNECT: the request and its reply travel in TLS; once the client has
     * closed the TLS layer, the plain connection is copied both ways to the requested local port.
     */
    private void tunnel(Socket plain)
    {
        try
        {
            SSLSocket tls = (SSLSocket) mXmpp.getServerRuntimeContext().getSslContext().getSocketFactory()
                    .createSocket(plain, null, plain.getPort(), false);
            tls.setUseClientMode(false);
            BufferedReader request = new BufferedReader(new InputStreamReader(tls.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] target = request.readLine().split(" ")[1].split(":");
            while (!request.readLine().isEmpty())
            {
                // the headers
            }
            Socket local = new Socket(target[0], Integer.parseInt(target[1]));
            tls.getOutputStream().write("HTTP/1.1 200 Connection established\r\nX-Syrobex-Raw-Copy: true\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            tls.getOutputStream().flush();
            request.read();
            tls.close();
            copy(plain, local);
            copy(local, plain);
        }
        catch (Exception e)
        {
            System.out.println("XMPP tunnel: " + e);
            try
            {
                plain.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }

    private static void copy(Socket from, Socket to)
    {
        new Thread(() ->
        {
            try
            {
                from.getInputStream().transferTo(to.getOutputStream());
            }
            catch (IOException e)
            {
                // the other side closed
            }
            try
            {
                from.close();
                to.close();
            }
            catch (IOException ignored)
            {
            }
        }).start();
    }

    private void setLocation(String user, UserLocation location)
    {
        mLocations.put(user, new String[] { location.getSessionRoom(), location.getSessionPhoneNumber() });
        System.out.println("location of " + user + ": " + location.getSessionRoom() + ", " + location.getSessionPhoneNumber());
        for (String contact : chatUsers())
        {
            StanzaBuilder update = StanzaBuilder.createIQStanza(new EntityImpl(null, mDomain, null), jid(contact), IQStanzaType.SET,
                    "update-" + System.nanoTime()).startInnerElement("query", DETAILS_UPDATE);
            Stanza stanza = details(update, DETAILS_UPDATE, user).endInnerElement().build();
            for (SessionContext session : mXmpp.getServerRuntimeContext().getResourceRegistry().getSessions(jid(contact)))
            {
                session.getResponseWriter().write(stanza);
            }
        }
    }

    private StanzaBuilder details(StanzaBuilder xml, String namespace, String user)
    {
        String[] location = mLocations.getOrDefault(user, new String[2]);
        String[][] fields = { { "first-name", mPacs.getUserSetting(user, "firstName") },
                { "last-name", mPacs.getUserSetting(user, "lastName") }, { "full-name", fullName(user) },
                { "email", mPacs.getUserSetting(user, "email") }, { "phone1", mPacs.getUserSetting(user, "telephone1") },
                { "phone2", mPacs.getUserSetting(user, "telephone2") }, { "session-physical-location", location[0] },
                { "session-phone-number", location[1] } };
        xml.startInnerElement("item", namespace).addAttribute("jid", jid(user).getFullQualifiedName());
        for (String[] field : fields)
        {
            if (field[1] != null)
            {
                xml.startInnerElement(field[0], namespace).addText(field[1]).endInnerElement();
            }
        }
        return xml.endInnerElement();
    }

    private Entity jid(String user)
    {
        return new EntityImpl(user, mDomain, null);
    }

    private List<String> list(String user, String key)
    {
        String value = mPacs.getUserSetting(user, key);
        return value == null ? Collections.emptyList() : Arrays.asList(value.split("\\s*,\\s*"));
    }

    private boolean isChatUser(String user)
    {
        return list(user, "privileges").contains("instant_messaging");
    }

    private List<String> chatUsers()
    {
        List<String> users = new ArrayList<>();
        for (String user : mPacs.getUserNames())
        {
            if (isChatUser(user))
            {
                users.add(user);
            }
        }
        return users;
    }

    private String fullName(String user)
    {
        String first = mPacs.getUserSetting(user, "firstName");
        String last = mPacs.getUserSetting(user, "lastName");
        return first == null || last == null ? user : first + " " + last;
    }

    /**
     * Vysper's TCP endpoint (port 5222) with its codec made to code one session at a time: Vysper
     * 0.7 codes the XML of every session with one shared UTF-8 encoder and decoder (CharsetUtil),
     * which fail, and close a session, when two sessions are coded at once.
     */
    private static final class Endpoint implements org.apache.vysper.xmpp.server.Endpoint
    {
        private final NioSocketAcceptor mAcceptor = new NioSocketAcceptor();
        private final ProtocolEncoder mEncoder = new StanzaWriterProtocolEncoder();
        private final ProtocolDecoder mDecoder = new XMPPDecoder(new StanzaBuilderFactory());
        private ServerRuntimeContext mContext;

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext context)
        {
            mContext = context;
        }

        @Override
        public void start() throws IOException
        {
            DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
            chain.addLast("xmppCodec", new ProtocolCodecFilter(new ProtocolEncoderAdapter()
            {
                @Override
                public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception
                {
                    synchronized (CharsetUtil.class)
                    {
                        mEncoder.encode(session, message, out);
                    }
                }
            }, new ProtocolDecoderAdapter()
            {
                @Override
                public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception
                {
                    synchronized (CharsetUtil.class)
                    {
                        mDecoder.decode(session, in, out);
                    }
                }
            }));
            mAcceptor.setFilterChainBuilder(chain);
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
            handler.setServerRuntimeContext(mContext);
            mAcceptor.setHandler(handler);
            mAcceptor.setReuseAddress(true);
            mAcceptor.bind(new InetSocketAddress(XMPP_PORT));
        }

        @Override
        public void stop()
        {
            mAcceptor.unbind();
            mAcceptor.dispose();
        }
    }

    /** The server's own extensions, listed in its service discovery. */
    private final class Extensions extends DefaultDiscoAwareModule implements ServerInfoRequestListener
    {
        @Override
        public String getName()
        {
            return "PACS site extensions";
        }

        @Override
        public String getVersion()
        {
            return "1";
        }

        @Override
        public List<InfoElement> getServerInfosFor(InfoRequest request)
        {
            return request.getNode() == null ? Arrays.asList(new Feature(BROADCAST), new Feature(DETAILS)) : null;
        }

        @Override
        protected void addServerInfoRequestListeners(List<ServerInfoRequestListener> listeners)
        {
            listeners.add(this);
        }

        @Override
        protected void addHandlerDictionaries(List<HandlerDictionary> dictionaries)
        {
            dictionaries.add(new NamespaceHandlerDictionary(DETAILS, new Handler(DETAILS)
            {
                @Override
                protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext server, SessionContext session)
                {
                    StanzaBuilder reply = StanzaBuilder.createDirectReply(stanza, false, IQStanzaType.RESULT).startInnerElement("query", DETAILS);
                    for (XMLElement item : stanza.getFirstInnerElement().getInnerElementsNamed("item"))
                    {
                        details(reply, DETAILS, EntityImpl.parseUnchecked(item.getAttributeValue("jid")).getNode());
                    }
                    return reply.endInnerElement().build();
                }
            }));
            dictionaries.add(new NamespaceHandlerDictionary(BROADCAST, new Handler(BROADCAST)
            {
                /** The groups that a broadcast may go to. */
                @Override
                protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext server, SessionContext session)
                {
                    StanzaBuilder reply = StanzaBuilder.createDirectReply(stanza, false, IQStanzaType.RESULT)
                            .startInnerElement("broadcast", BROADCAST).startInnerElement("to", BROADCAST);
                    List<String> groups = new ArrayList<>();
                    for (String user : chatUsers())
                    {
                        for (String group : list(user, "groups"))
                        {
                            if (!groups.contains(group))
                            {
                                groups.add(group);
                                reply.startInnerElement("group", BROADCAST).addAttribute("id", group).endInnerElement();
                            }
                        }
                    }
                    return reply.endInnerElement().endInnerElement().build();
                }

                /** Hands the message on to every other user named or in a named group. */
                @Override
                protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext server, SessionContext session)
                {
                    XMLElement broadcast = stanza.getFirstInnerElement();
                    List<String> ids = new ArrayList<>();
                    for (XMLElement to : broadcast.getInnerElementsNamed("to"))
                    {
                        for (XMLElement recipient : to.getInnerElements())
                        {
                            ids.add(recipient.getName() + ":" + recipient.getAttributeValue("id"));
                        }
                    }
                    Entity from = new EntityImpl(session.getInitiatingEntity(), server.getResourceRegistry().getUniqueResourceForSession(session));
                    XMLElement message = broadcast.getInnerElementsNamed("message").get(0);
                    for (String user : chatUsers())
                    {
                        boolean named = ids.contains("user:" + user) || ids.contains("user:" + jid(user).getFullQualifiedName());
                        for (String group : list(user, "groups"))
                        {
                            named |= ids.contains("group:" + group);
                        }
                        if (named && !user.equals(from.getNode()))
                        {
                            StanzaBuilder copy = new StanzaBuilder("message", NamespaceURIs.JABBER_CLIENT).addAttribute("from", from.getFullQualifiedName())
                                    .addAttribute("to", jid(user).getFullQualifiedName()).addAttribute("type", "chat");
                            for (XMLElement part : message.getInnerElements())
                            {
                                XMLText text = part.getInnerText();
                                copy.startInnerElement(part.getName(), NamespaceURIs.JABBER_CLIENT).addText(text == null ? "" : text.getText()).endInnerElement();
                            }
                            try
                            {
                                server.getStanzaRelay().relay(jid(user), copy.build(), new IgnoreFailureStrategy());
                            }
                            catch (DeliveryException e)
                            {
                                System.out.println("broadcast to " + user + ": " + e);
                            }
                        }
                    }
                    return StanzaBuilder.createDirectReply(stanza, false, IQStanzaType.RESULT).build();
                }
            }));
        }
    }

    private static class Handler extends DefaultIQHandler
    {
        private final String mNamespace;

        Handler(String namespace)
        {
            mNamespace = namespace;
        }

        @Override
        protected boolean verifyNamespace(Stanza stanza)
        {
            return verifyInnerNamespace(stanza, mNamespace);
        }
    }
}
