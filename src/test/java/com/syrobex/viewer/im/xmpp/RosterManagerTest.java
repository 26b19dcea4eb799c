/*
 * Checks that presence packets handled by PresenceListener update per-resource presence in a
 * RosterModel built on the connection's contact manager. The model and its listener are created on
 * the Swing thread, while the packets are processed synchronously on the test thread. The listener
 * records each resource's change as on or off. After one of two resources goes offline, only the
 * other may be chattable, and the contact as a whole must still be available.
 */
package com.syrobex.viewer.im.xmpp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.viewer.im.ImUserContext;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterModelListenerAdapter;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Presence;
import org.junit.jupiter.api.Test;

/**
 * Presence packets from the chat server reach the roster model that the roster panels and chat routing
 * read.
 */
class RosterManagerTest {

    @Test
    void presencePacketsUpdateTheRosterModelPerResource() throws Exception {
        ChatConnection connection = new ChatConnection(new ImUserContext() {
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
        }, null);
        // A one-element array lets the lambda assign the model while the variable stays
        // effectively final.
        final RosterModel[] model = new RosterModel[1];
        final List<String> changes = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // Built on connection.getContactManager(), so packets processed through
            // connection.roster reach this model.
            model[0] = new RosterModel(connection.getContactManager());
            model[0].addListener(new RosterModelListenerAdapter() {
                @Override
                public void onJidPresenceChanged(Jid jid, ContactInfo entry) {
                    // Each change is logged as the full address plus on or off, judged by
                    // RosterUtilities.isAvailable on that resource's own presence.
                    changes.add(jid.getAddress() + (RosterUtilities.isAvailable(entry.getRosterPresence(jid)) ? " on" : " off"));
                }
            });
        });

        // Built directly on the connection's roster field with no network; processPacket is called
        // by hand.
        PresenceListener listener = new PresenceListener(connection.roster);
        // Two resources come online, then the first goes offline.
        listener.processPacket(presence(Presence.Type.available, "bob@site/desk"));
        listener.processPacket(presence(Presence.Type.available, "bob@site/laptop"));
        listener.processPacket(presence(Presence.Type.unavailable, "bob@site/desk"));

        // Reads the model on the event dispatch thread, the thread it was built on.
        SwingUtilities.invokeAndWait(() -> {
            ContactInfo bob = model[0].getEntry("bob@site");
            // Only the resource still online remains chattable.
            assertEquals(Collections.singletonList(new Jid("bob@site/laptop")), bob.getChattableJids());
            assertTrue(RosterUtilities.isAvailable(bob.getComputedRosterPresence()));
        });
        // Changes arrive in packet order, one per packet.
        assertEquals(Arrays.asList("bob@site/desk on", "bob@site/laptop on", "bob@site/desk off"), changes);
    }

    private static Presence presence(Presence.Type type, String from) {
        Presence presence = new Presence(type);
        presence.setFrom(from);
        return presence;
    }
}
