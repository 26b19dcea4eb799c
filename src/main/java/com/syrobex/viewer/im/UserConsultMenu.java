/*
 * Menu that lists roster contacts and, when one is clicked, sends the recipients that a subclass
 * collects to that contact. Each time the menu becomes selected, it is rebuilt from the roster
 * model. An empty roster gives a single placeholder item; otherwise there is one item per contact,
 * sorted with RosterEntryComparator's presence-name comparator. Each item shows the contact's sort
 * name and a 16-pixel presence icon.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.WrappingMenu;

import MelvaVo.Icons;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.InstantMessagingOrder;
import com.syrobex.viewer.im.model.RosterEntryComparator;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class UserConsultMenu extends WrappingMenu {
    private static final String noCoWorkerLabel = ImMessages.getMessage("UserConsultMenu.NoCoWorkerAvailable.Label");
    private static final String menuLabel = ImMessages.getMessage("UserConsultMenu.UserConsult.Menu.Label");


    final RosterSource consultSource;
    private static final int iconSize = 16;
    

    public UserConsultMenu(RosterSource consultSource) {
        super(menuLabel);
        this.consultSource = consultSource;
        setUpIcon();
        addListeners();
    }

    /**
     * Called on every item click with that click's event; an empty result means nothing is sent.
     */
    protected abstract Collection<InstantMessagingOrder> collectRecipients(ActionEvent event);

    private void setUpIcon() {
        setIcon(Icons.getIcon("instant_messaging_20.png"));
    }

    private void addListeners() {
        addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(@SuppressWarnings("unused") final ChangeEvent event) {
                // The ChangeListener fires for several menu state changes; only the selected
                // state, reached when the menu opens, triggers a rebuild.
                if (getModel().isSelected()) {
                    populateMenu(consultSource.getRosterModel().getEntries());
                }
            }
        });
    }

    private void populateMenu(final Collection<ContactInfo> coWorkers) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // Clears the previous contents, so items do not pile up across openings.
        removeAll();

        if (coWorkers.isEmpty()) {
            // The placeholder item has no action, so clicking it sends nothing.
            add(new JMenuItem(noCoWorkerLabel));
        } else {
            // Sorts a copy and leaves the roster's own collection unchanged.
            final List<ContactInfo> sortedList = Lists.newArrayList(coWorkers);
            Collections.sort(sortedList, RosterEntryComparator.getPresenceNameComparator());
            for (final ContactInfo entry : sortedList) {
                final Action action = createItemAction(entry);
                add(new JMenuItem(action));
            }
        }

    }

    private Action createItemAction(final ContactInfo contact) {
        return new AbstractAction() {

            {
                putValue(Action.NAME, RosterUtilities.sortName(contact));
                putValue(Action.SMALL_ICON, iconFor(contact));
            }
            
            @Override
            public void actionPerformed(final ActionEvent event) {
                final Collection<InstantMessagingOrder> recipients = collectRecipients(event);
                if (recipients.isEmpty()) {
                    return;
                }

                DebugManager.getDefault().printTrace("Sending order to " + contact);
                // Passes the clicked contact and the collected recipients to the roster source.
                consultSource.sendMessage(contact, recipients);
            }
        };
    }

    /**
     * The icon reflects the contact's computed presence, drawn at iconSize pixels.
     */
    static Icon iconFor(final ContactInfo contact) {
        return RosterUtilities.presenceIcon(contact.getComputedRosterPresence(), iconSize);
    }

}
