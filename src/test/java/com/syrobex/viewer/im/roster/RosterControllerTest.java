/*
 * Checks that removing the only contact from the roster model leaves the roster table without that
 * contact, with an empty list as the last reported change. The model, table and controller are
 * built on the Swing event thread around a roster access stub that ignores observers and finds no
 * entries. The controller's change listener appends each list it reports to changes. Model events
 * are fired on the event thread, and the test sleeps after each one so the controller's delayed
 * update runs before anything is checked.
 */
package com.syrobex.viewer.im.roster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import MelvaVo.RosterMultiTable;
import MelvaVo.RosterSection;
import MelvaVo.RosterTableModel;
import MelvaVo.RosterTableStructure;

import com.syrobex.lib.guiutilities.table.multitable.DefaultMultiTableFilterHandler;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.RosterEntryImpl;
import com.syrobex.viewer.im.xmpp.RosterAccess;
import com.syrobex.viewer.im.xmpp.RosterObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.RosterPacket;
import org.junit.jupiter.api.Test;

/**
 * The roster table follows the roster model.
 */
class RosterControllerTest {

    /**
     * These are fields rather than locals because they are assigned inside event-thread lambdas
     * and read in later ones.
     */
    private RosterModel model;
    private RosterMultiTable table;
    /**
     * Each change the controller reports, in order; only the last is checked.
     */
    private final List<List<ContactInfo>> changes = new ArrayList<>();

    @Test
    void removingTheLastContactEmptiesTheTable() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The stub registers nothing and returns null for every lookup, so entries exist only
            // through the model's own methods.
            model = new RosterModel(new RosterAccess() {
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
            table = new RosterMultiTable(new RosterTableModel(new RosterTableStructure()), false, true, true,
                    new NullPreferenceNodeInterface(), "Table", new DefaultMultiTableFilterHandler<>());
            new RosterController(model, table).addChangeListener(changes::add);
            RosterEntryImpl bob = model.getOrCreateEntry("bob@site");
            bob.setSubscriptionType(RosterPacket.ItemType.both);
            model.fireEntriesAdded(Collections.<ContactInfo> singletonList(bob));
        });
        // The roster controller gathers model changes for a second before it fills the table.
        Thread.sleep(1500);
        // The entry returned by removeEntry is what the removed event carries, so the event names
        // exactly the entry the model dropped.
        SwingUtilities.invokeAndWait(() -> model.fireEntriesRemoved(Collections.singletonList(model.removeEntry("bob@site"))));
        // A second wait lets the removal pass through the controller before the checks.
        Thread.sleep(1500);
        SwingUtilities.invokeAndWait(() -> {
            // The last report must be empty, and no section of the table may still hold a row for
            // the address.
            assertEquals(Collections.emptyList(), changes.get(changes.size() - 1));
            for (RosterSection section : table.getModel().getTables()) {
                assertNull(section.getModel().findRow("bob@site"));
            }
        });
    }
}
