/*
 * Checks that a sort on both roster tables is stored in the roaming profile and comes back when
 * the profile is reloaded. The test starts a local server and loads SessionPreferences through a
 * RoamingProfileServiceStore aimed at it. Both roster panels share the profile's /InstantMessaging
 * node in a visible frame, and one contact is added so the tables have a row. After each table's
 * sort is toggled, the test commits, deletes the local copy of the preferences and loads again
 * from the store alone. The reloaded dump must hold both the Table and Dialog keys under
 * /InstantMessaging. Teardown disposes the frame, stops the server and removes the local node, so
 * no values carry into a later run.
 */
package com.syrobex.viewer.im.roster;

import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.RoamingProfileServiceStore;
import MelvaVo.RoamingServiceConfig;
import MelvaVo.RosterTable;

import Viewer.Preferences.PreferenceKeys;
import Viewer.Preferences.ProfileTemplateResolver;
import Viewer.Preferences.RoamingTemplateMatcher;
import Viewer.Preferences.SessionPreferences;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.im.ImUserContext;
import com.syrobex.viewer.im.RosterPanel;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.RosterEntryImpl;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.RosterAccess;
import com.syrobex.viewer.im.xmpp.RosterObserver;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.RosterPacket;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * The settings the messaging rosters keep, sorted by the user, go with the roaming profile and come
 * back with it.
 */
class RosterTableProfileTest {
    /**
     * Names the profile on the server and, through getUserPath, the local preferences node that is
     * removed mid-test and in teardown.
     */
    private static final String USER = "roster-profile-test";

    private PacsStandIn server;
    private JFrame frame;

    @AfterEach
    void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
        server.stop();
        Preferences.userRoot().node(SessionPreferences.getUserPath(USER)).removeNode();
    }

    /**
     * Matches only the general category with DEFAULT_MATCHER and passes no extra values, then
     * loadAll reads from the store. The first call gives the preferences the panels write; the
     * second runs after the local node is removed, so its values can only come from the store.
     */
    private SessionPreferences load(RoamingProfileServiceStore store) throws Exception {
        Map<Category, RoamingTemplateMatcher> selectors = Collections.singletonMap(PreferenceKeys.generalCategory,
                ProfileTemplateResolver.DEFAULT_MATCHER);
        SessionPreferences preferences = SessionPreferences.create(store, Collections.<String, String> emptyMap(),
                SessionPreferences.getUserPath(USER), selectors, USER, null, false);
        preferences.loadAll();
        return preferences;
    }

    @Test
    void theRosterTablesSortGoesWithTheProfile(@TempDir Path dicom) throws Exception {
        // The store's URL is built from getPort, so it always points at wherever this server
        // listens.
        server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/MelvaVo/MelvaVo.upgrade");
        // isServiceDisabled returns false, so the store talks to the server.
        RoamingProfileServiceStore store = new RoamingProfileServiceStore(new RoamingServiceConfig() {
            public URL getUrl() { return url; }
            public String getUsername() { return USER; }
            public String getPassword() { return "secret"; }
            public Boolean isServiceDisabled() { return false; }
        });
        SessionPreferences preferences = load(store);
        // Both panels get this same node, so whatever either table stores lands under
        // /InstantMessaging.
        PreferenceNodeInterface messaging = preferences.getPreferenceNode("/InstantMessaging");

        SwingUtilities.invokeAndWait(() -> {
            ImUserContext user = new ImUserContext() {
                public String getUserId() { return "ann"; }
                public String getUserDisplayName() { return "Ann Abbot"; }
                public boolean hasPrivilege(Privilege privilege) { return true; }
            };
            RosterModel model = new RosterModel(new RosterAccess() {
                public void addObserver(RosterObserver observer) { }
                public void removeObserver(RosterObserver observer) { }
                public RosterEntry getRosterEntry(String address) { return null; }
            });
            // The frame is made visible in a two-column grid, so both panels and their tables are
            // laid out on screen.
            frame = new JFrame();
            frame.setLayout(new GridLayout(1, 2));
            frame.add(new RosterPanel(model, new RosterSearcher(new ChatConnection(user, null)), user, new JPanel(), new JPanel(), messaging));
            frame.add(new MelvaVo.RosterPanel(model, new RosterSearcher(new ChatConnection(user, null)), user, new JPanel(), messaging));
            frame.setSize(1000, 400);
            frame.setVisible(true);
            // One entry with a mutual subscription gives each table a row to sort.
            RosterEntryImpl bob = model.getOrCreateEntry("bob@site");
            bob.setSubscriptionType(RosterPacket.ItemType.both);
            model.fireEntriesAdded(Collections.<ContactInfo> singletonList(bob));
        });
        // The roster controller gathers model changes for a second before it fills the tables.
        Thread.sleep(1500);
        SwingUtilities.invokeAndWait(() -> {
            // Each content pane child is one roster panel; find returns the RosterTable inside it.
            for (Component panel : frame.getContentPane().getComponents()) {
                find((Container) panel).toggleSortOrder(0);
            }
        });
        // invokeAndWait runs after everything already queued, so these two empty calls let tasks
        // queued by the sort, and tasks those tasks queue, finish before the commit.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        // Commit writes the profile to the store; removing the local node afterwards means the
        // next load can only get its values from the server.
        preferences.commit();
        Preferences.userRoot().node(SessionPreferences.getUserPath(USER)).removeNode();

        // The keys are searched with a trailing space, and the dump itself is the failure message.
        String kept = load(store).dump();
        assertTrue(kept.contains("/InstantMessaging/Table "), kept);
        assertTrue(kept.contains("/InstantMessaging/Dialog "), kept);
    }

    /**
     * Depth-first search that returns the first RosterTable in component order, or null.
     */
    private static RosterTable find(Container container) {
        for (Component child : container.getComponents()) {
            RosterTable found = child instanceof RosterTable ? (RosterTable) child
                    : child instanceof Container ? find((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
