/*
 * Owns one DefaultComboBoxModel shared by every row it creates, so a selection made in one row
 * shows in all rows. The model starts with AVAILABLE, AWAY and BUSY in that order, with the
 * initial presence selected. A model listener reports each later selection change to the
 * registered PresenceListeners.
 */
package com.syrobex.viewer.im;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class PresenceSelector  {

    private final String userName;
    private final List<PresenceComboPanel> rows = Lists.newArrayList();
    private final List<PresenceListener> listeners = Lists.newArrayList();

    private List<RosterPresence> presences;
    DefaultComboBoxModel model;

    public PresenceSelector(final ImUserContext userContext, final RosterPresence initialPresence) {
        userName = userContext.getUserDisplayName();
        presences = defaultPresences();
        model = new DefaultComboBoxModel(presences.toArray());
        // Selected before the listener is added, so the initial selection notifies no one.
        model.setSelectedItem(initialPresence);

        model.addListDataListener(createModelListener());
    }

    public void setPresence(final RosterPresence selectedPresence) {
        // DefaultComboBoxModel fires contentsChanged only when the selection actually changes, so
        // setting the presence that is already selected reaches no listener.
        model.setSelectedItem(matchPresence(selectedPresence));
    }

    private static List<RosterPresence> defaultPresences() {
        final List<RosterPresence> result = Lists.newLinkedList();
        result.add(RosterPresence.AVAILABLE);
        result.add(RosterPresence.AWAY);
        result.add(RosterPresence.BUSY);
        return result;
    }

    public JComponent createRow() {
        // Every row shares the same model and is kept in rows so that setRowsEnabled can reach it.
        final PresenceComboPanel panel = new PresenceComboPanel(userName, model);
        rows.add(panel);
        return panel;
    }

    public void addListener(final PresenceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final PresenceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Forgets only the listeners and rows; the model and its data listener remain, and panels
     * already handed out keep the shared model.
     */
    public void clearAll() {
        listeners.clear();
        rows.clear();
    }

    public void setRowsEnabled(final boolean enabled) {
        for (final PresenceComboPanel row : rows) {
            row. setControlsEnabled(enabled);
        }
    }

    private RosterPresence matchPresence(final RosterPresence offline) {
        if (RosterUtilities.isOffline(offline)) {
            // Offline presences are returned unchanged, with no list lookup; the model can hold a
            // selection that is not one of its items.
            return offline;
        }
        for (final RosterPresence current : presences) {
            // A match is a comparePresence result of 0, so an equal but distinct instance resolves
            // to the list's own entry; with no match an IllegalArgumentException is thrown.
            if (RosterUtilities.comparePresence(current, offline) == 0) {
                return current;
            }
        }
        throw new IllegalArgumentException("Unknow presence type: " + offline);
    }

    private ListDataListener createModelListener() {
        return new ListDataListener() {
            @Override
            public void intervalRemoved(@SuppressWarnings("unused") final ListDataEvent event) {
                ;
            }

            @Override
            public void intervalAdded(@SuppressWarnings("unused") final ListDataEvent event) {
                ;
            }

            @Override
            public void contentsChanged(@SuppressWarnings("unused") final ListDataEvent event) {
                final RosterPresence selected = (RosterPresence) model.getSelectedItem();
                notifyListeners(selected);
            }
        };
    }

    private void notifyListeners(final RosterPresence selected) {
        // Iterates over a copy, so a listener can add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (final PresenceListener listener : Lists.newArrayList(listeners)) {
            listener.onPresenceChanged(selected);
        }
    }

}
