/*
 * Checks that both roster panel classes turn each contact action into the matching callback on a
 * registered RosterEventAdapter. One RosterModel over an empty RosterAccess backs both panels, and
 * one recorder listens to both. A single contact with a mutual subscription and one available
 * resource is then added to the model. Once the roster controller has filled the tables, the test
 * selects the row in each panel, fires the new-message action and three RosterAction instances,
 * and expects four jobs in that order. Because jobs is cleared just before the selection, the
 * selection itself must add nothing.
 */
package com.syrobex.viewer.im.roster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.AskForConsultAction;
import MelvaVo.AskForPhoneAction;
import MelvaVo.RemoveFromRosterAction;
import MelvaVo.RosterAction;
import MelvaVo.RosterTable;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.viewer.im.ImUserContext;
import com.syrobex.viewer.im.RosterEventAdapter;
import com.syrobex.viewer.im.RosterPanel;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.model.RosterEntryImpl;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.RosterAccess;
import com.syrobex.viewer.im.xmpp.RosterObserver;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.junit.jupiter.api.Test;

/**
 * The roster's contact actions reach the chat controller as the job they name; selecting a contact
 * does nothing by itself.
 */
class RosterActionsTest {

    /**
     * Each recorder callback appends a job label plus the contact's bare address: itemAdded gives
     * chat, itemSelected study link, itemUpdated phone, itemRemoved remove, and presence changes
     * give presence.
     */
    private final List<String> jobs = new ArrayList<>();
    /**
     * Fields rather than locals, because the first invokeAndWait assigns both panels and the later
     * loop reads them.
     */
    private RosterPanel panel;
    private MelvaVo.RosterPanel viewerPanel;

    @Test
    void contactActionsReachTheMatchingRosterJob() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // hasPrivilege returns true for every privilege, so any privilege check the panels or
            // actions make passes.
            ImUserContext user = new ImUserContext() {
                @Override
                public String getUserId() {
                    return "ann";
                }

                @Override
                public String getUserDisplayName() {
                    return "Ann Abbot";
                }

                @Override
                public boolean hasPrivilege(Privilege privilege) {
                    return true;
                }
            };
            // Registers no observers and finds no entries, so the model holds only what the test
            // adds to it.
            RosterModel model = new RosterModel(new RosterAccess() {
                @Override
                public void addObserver(RosterObserver observer) {
                }

                @Override
                public void removeObserver(RosterObserver observer) {
                }

                @Override
                public RosterEntry getRosterEntry(String address) {
                    return null;
                }
            });
            // Each panel gets its own RosterSearcher over a ChatConnection built with a null
            // second argument, and preference nodes that store nothing.
            panel = new RosterPanel(model, new RosterSearcher(new ChatConnection(user, null)), user, new JPanel(),
                    new JPanel(), new NullPreferenceNodeInterface());
            viewerPanel = new MelvaVo.RosterPanel(model, new RosterSearcher(new ChatConnection(user, null)), user, new JPanel(),
                    new NullPreferenceNodeInterface());
            RosterEventAdapter recorder = new RosterEventAdapter() {
                @Override
                public void itemAdded(ContactInfo item) {
                    jobs.add("chat " + item.getBareAddress());
                }

                @Override
                public void itemSelected(ContactInfo item) {
                    jobs.add("study link " + item.getBareAddress());
                }

                @Override
                public void itemUpdated(ContactInfo item) {
                    jobs.add("phone " + item.getBareAddress());
                }

                @Override
                public void itemRemoved(ContactInfo item) {
                    jobs.add("remove " + item.getBareAddress());
                }

                @Override
                public void itemPresenceChanged(ContactInfo item) {
                    jobs.add("presence " + item.getBareAddress());
                }
            };
            // One recorder on both panels; the loop below clears jobs before each panel, so each
            // assertion sees one panel's jobs only.
            panel.addListener(recorder);
            viewerPanel.addListener(recorder);
            // A mutual subscription and one available resource make the contact a full, online
            // roster entry; fireEntriesAdded then tells the model's listeners, which gives each
            // table its single row.
            RosterEntryImpl bob = model.getOrCreateEntry("bob@site");
            bob.setSubscriptionType(RosterPacket.ItemType.both);
            bob.updateJidPresence(new Jid("bob@site/desk"), new RosterPresence(new Presence(Presence.Type.available)));
            model.fireEntriesAdded(Collections.<ContactInfo> singletonList(bob));
        });
        // The roster controller gathers model changes for a second before it fills the table.
        Thread.sleep(1500);
        // The order matches the order in which the actions fire below.
        List<String> expected = Arrays.asList("chat bob@site", "study link bob@site", "phone bob@site", "remove bob@site");
        for (Container roster : Arrays.asList(panel, viewerPanel)) {
            jobs.clear();
            SwingUtilities.invokeAndWait(() -> {
                RosterTable table = find(roster, RosterTable.class);
                // Row 0 is the only row, the one contact; the actions act on the table's
                // selection.
                table.setRowSelectionInterval(0, 0);

                // The new-message action is taken from the table's ActionMap rather than built,
                // and fired with a null event.
                table.getActionMap().get("newMessage").actionPerformed(null);
                for (RosterAction action : Arrays.asList(new AskForConsultAction(), new AskForPhoneAction(), new RemoveFromRosterAction())) {
                    // setContext binds each action to the table, so it works on the selected row.
                    action.setContext(table);
                    action.actionPerformed(null);
                }
            });
            assertEquals(expected, jobs);
        }
    }

    /**
     * Depth-first search in component order that returns the first component of the type, or null
     * if there is none.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
