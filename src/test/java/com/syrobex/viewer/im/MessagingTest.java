package com.syrobex.viewer.im;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import MelvaVo.BroadcastIQ;

import Viewer.Feature.FrameExtender.TabbedPaneContext;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.viewer.im.model.CallbackRegistry;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterEntryInfo;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures.ConnectionFeature;
import com.syrobex.viewer.im.xmpp.JidUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.jivesoftware.smack.packet.Message;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pacsstandin.PacsStandIn;
import pacsstandin.XmppServer;

/**
 * Messaging between users of the PACS stand-in, signed in to the XMPP server beside it with their
 * PACS sessions, each through the roster source that the program builds for a session.
 */
class MessagingTest {
    private static PacsStandIn pacs;
    private static XmppServer xmpp;
    private static SSLContext defaultTls;
    private static RosterSource smith;
    private static RosterSource jones;
    private static RosterSource tina;
    private static DefaultWorkstationInformationPresenter smithLocation;

    @BeforeAll
    static void signIn() throws Exception {
        // The chat client tunnels through port 443 of the server's host (ProxySocketFactory).
        try (ServerSocket tunnel = new ServerSocket(443)) {
            tunnel.close();
        } catch (IOException e) {
            assumeTrue(false, "port 443, the chat client's tunnel, cannot be opened here (it needs root): " + e);
        }
        pacs = new PacsStandIn(Files.createTempDirectory("dicom").toFile(), 0, new File("stubs/pacsstandin"));
        xmpp = new XmppServer(pacs);
        xmpp.start();
        pacs.start();
        // The fonts are loaded before java.home points at the trust store.
        SwingUtilities.invokeAndWait(() -> new JTable(1, 1).getPreferredSize());
        String javaHome = trustStandInCertificate();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    smithLocation = new DefaultWorkstationInformationPresenter(serviceOf("drsmith"), new NullPreferenceNodeInterface());
                    smith = source("drsmith", "Ann Smith", smithLocation);
                    jones = source("drjones", "Bob Jones", ImTab.DEFAULT);
                    tina = source("tina", "Tina Typist", ImTab.DEFAULT);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            System.setProperty("java.home", javaHome);
        }
    }

    @AfterAll
    static void stop() throws Exception {
        if (xmpp == null) {
            return;
        }
        SwingUtilities.invokeAndWait(() -> {
            smith.unregisterListeners();
            jones.unregisterListeners();
            tina.unregisterListeners();
        });
        xmpp.stop();
        pacs.stop();
        SSLContext.setDefault(defaultTls);
    }

    @Test
    void theRosterInTheMessagingTabShowsTheOtherUsersAndTheirPresence() throws Exception {
        await(() -> smith.rosterPanel.isOnline("drjones@pacs.local") && jones.rosterPanel.isOnline("drsmith@pacs.local"));
        await(() -> "Jones, Bob".equals(nameOf(smith, "drjones@pacs.local")));

        JTabbedPane tabs = new JTabbedPane();
        SwingUtilities.invokeAndWait(() -> new SearchFrameExtender(null, smith).extendTabbedPane(TabbedPaneContext.SEARCH_FRAME, tabs));
        assertSame(smith.dialogPanel, tabs.getComponentAt(0));

        ImUiHelper.sendPresenceUpdate(jones.connection, RosterPresence.BUSY, null);
        await(() -> RosterUtilities.comparePresence(RosterPresence.BUSY, smith.rosterPanel.getEntry("drjones@pacs.local").getComputedRosterPresence()) == 0);
    }

    @Test
    void aMessageToAContactShowsInTheContactsChatWindow() throws Exception {
        await(() -> smith.rosterPanel.isOnline("drjones@pacs.local"));
        SwingUtilities.invokeAndWait(() -> smith.messageSender.sendMessage(smith.rosterPanel.getEntry("drjones@pacs.local"), () -> {
            Message message = new Message();
            message.setBody("Please look at the CT");
            return message;
        }));
        await(() -> textOf("Chats of Bob Jones").contains("Please look at the CT"));
        await(() -> !textOf("Chats of Tina Typist").contains("Please look at the CT"));
    }

    @Test
    void messagesToTwoContactsSentTogetherBothArrive() throws Exception {
        await(() -> smith.rosterPanel.isOnline("drjones@pacs.local") && smith.rosterPanel.isOnline("tina@pacs.local"));
        SwingUtilities.invokeAndWait(() -> {
            // Chats are opened again for both, so both sends wait for their chat at once.
            smith.messageSender.connect();
            for (String contact : new String[] {"drjones@pacs.local", "tina@pacs.local"}) {
                smith.messageSender.sendMessage(smith.rosterPanel.getEntry(contact), () -> {
                    Message message = new Message();
                    message.setBody("The list for today is ready");
                    return message;
                });
            }
        });
        await(() -> textOf("Chats of Bob Jones").contains("The list for today is ready")
                && textOf("Chats of Tina Typist").contains("The list for today is ready"));
    }

    @Test
    void aBroadcastToGroupsReachesEveryMemberButTheSender() throws Exception {
        // The server hands a broadcast on to the members signed in at the time.
        await(() -> isAvailable(smith, "drjones@pacs.local") && isAvailable(smith, "tina@pacs.local"));
        await(() -> smith.chatConnectionFeatures.supportsFeature(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE));
        await(() -> smith.chatConnectionFeatures.<BroadcastIQ> getFeature(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE)
                .getGroups().contains("transcriptionists"));

        BroadcastIQ broadcast = new BroadcastIQ(JidUtils.formatJid(smith.rosterEntryInfo), "The meeting moves to level 2");
        broadcast.addGroup("radiologists");
        broadcast.addGroup("transcriptionists");
        smith.connection.sendPacket(broadcast);
        await(() -> textOf("Chats of Bob Jones").contains("The meeting moves to level 2")
                && textOf("Chats of Tina Typist").contains("The meeting moves to level 2"));
        await(() -> !textOf("Chats of Ann Smith").contains("The meeting moves to level 2"));
    }

    @Test
    void aLocationSetByAUserShowsInTheRosterOfTheOthers() throws Exception {
        await(() -> jones.rosterPanel.isOnline("drsmith@pacs.local") && smithLocation.busy.get());
        SwingUtilities.invokeAndWait(() -> smithLocation.saveWorkstationInformation("Reading room 7", "555-0107"));
        await(() -> "Reading room 7".equals(jones.rosterPanel.getEntry("drsmith@pacs.local").getSessionLocation())
                && "555-0107".equals(jones.rosterPanel.getEntry("drsmith@pacs.local").getSessionPhoneNumber()));
    }

    private static RosterSource source(final String user, final String name, ImTab tab) throws Exception {
        final String session = sessionOf(user);
        RosterEntryInfo account = new RosterEntryInfo() {
            @Override public String getBareAddress() {
                return session;
            }

            @Override public String getStatus() {
                return "127.0.0.1";
            }

            @Override public String getGroupName() {
                return user;
            }

            @Override public String getDisplayName() {
                return "pacs.local";
            }

            @Override public String getAvatarUrl() {
                return "MelvaVo.test";
            }
        };
        ImUserContext context = new ImUserContext() {
            @Override public String getUserId() {
                return user;
            }

            @Override public String getUserDisplayName() {
                return name;
            }

            @Override public boolean hasPrivilege(Privilege privilege) {
                return true;
            }
        };
        ChatParticipant noStudy = new ChatParticipant() {
            @Override public String getName() {
                return null;
            }

            @Override public String getStatus() {
                return null;
            }

            @Override public String getGroupName() {
                return null;
            }

            @Override public String getSpecialtyName() {
                return null;
            }

            @Override public boolean isAvailable() {
                return false;
            }
        };
        return new RosterSource(new CallbackRegistry(), account, context, noStudy, order -> { }, tab,
                new NotificationPreferences(new NullPreferenceNodeInterface()));
    }

    private static ChatIconSource serviceOf(final String user) throws Exception {
        final String session = sessionOf(user);
        final URL url = new URL("http://127.0.0.1:" + pacs.getPort() + "/MelvaVo/");
        return new ChatIconSource() {
            @Override public URL getServiceUrl() {
                return url;
            }

            @Override public String getUserName() {
                return user;
            }

            @Override public String getSessionId() {
                return session;
            }
        };
    }

    /** Signs the user in to the PACS stand-in and returns the session id. */
    private static String sessionOf(String user) throws Exception {
        URL login = new URL("http://127.0.0.1:" + pacs.getPort() + "/XmlDataServlet/XmlDataServlet.Execute?action=login&username="
                + user + "&password=secret");
        try (InputStream in = login.openStream()) {
            Matcher id = Pattern.compile("<sessionId[^>]*>([^<]+)<").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(id.find());
            return id.group(1);
        }
    }

    /**
     * The stand-in's certificate is trusted as a site's would be: it is put in a trust store where
     * Smack looks for one (under java.home, returned to be restored once the connections exist) and
     * in the default TLS context.
     */
    private static String trustStandInCertificate() throws Exception {
        KeyStore site = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("stubs/pacsstandin/xmpp.jks")) {
            site.load(in, "secret".toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("JKS");
        trust.load(null, null);
        trust.setCertificateEntry("pacs.local", site.getCertificate("pacs.local"));
        File home = Files.createTempDirectory("java-home").toFile();
        File cacerts = new File(home, "lib/security/cacerts");
        cacerts.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(cacerts)) {
            trust.store(out, "changeit".toCharArray());
        }
        TrustManagerFactory trusting = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trusting.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trusting.getTrustManagers(), null);
        defaultTls = SSLContext.getDefault();
        SSLContext.setDefault(tls);
        String javaHome = System.getProperty("java.home");
        System.setProperty("java.home", home.getPath());
        return javaHome;
    }

    private static boolean isAvailable(RosterSource source, String address) {
        return source.rosterPanel.isOnline(address) && RosterUtilities.isAvailable(source.rosterPanel.getEntry(address).getComputedRosterPresence());
    }

    private static String nameOf(RosterSource source, String address) {
        return RosterUtilities.sortName(source.rosterPanel.getEntry(address));
    }

    /** The text shown in the chat window with this title, or "" while there is none. */
    private static String textOf(String title) throws BadLocationException {
        for (Frame frame : Frame.getFrames()) {
            if (title.equals(frame.getTitle())) {
                return textOf((Container) frame);
            }
        }
        return "";
    }

    private static String textOf(Container container) throws BadLocationException {
        StringBuilder text = new StringBuilder();
        for (Component component : container.getComponents()) {
            if (component instanceof JTextComponent) {
                Document document = ((JTextComponent) component).getDocument();
                text.append(document.getText(0, document.getLength()));
            }
            if (component instanceof Container) {
                text.append(textOf((Container) component));
            }
        }
        return text.toString();
    }

    /** Waits up to 30 s for the condition, which is read on the event thread like the views read the models. */
    private static void await(Condition condition) throws Exception {
        boolean[] met = new boolean[1];
        for (int i = 0; i < 300 && !met[0]; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                try {
                    met[0] = condition.isMet();
                } catch (BadLocationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        assertTrue(met[0]);
    }

    private interface Condition {
        boolean isMet() throws BadLocationException;
    }
}
