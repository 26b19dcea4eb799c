/*
 * A single-selection table of reservation users that reports one chosen user to a listener. A
 * double click and Enter both go through fireUserActivated. It reads the selected row at that
 * moment and passes it on only when a row is selected and a listener is set. The table model is
 * built from the chooser model and the structure. The structure also supplies the filter header
 * editors.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationChooserTableStructure.ReservationChooserColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;

/**
 * The users an item can be reserved for, one per row, with a filter field per column. A double
 * click or Enter on a row activates its user.
 */
/*package*/ class ReservationChooserTable<T>
        extends GenericTable<ReservationChooserModel<T>, ReservationChooserTableModel<T>, ReservationUser<T>> {

    /**
     * Passed to GenericTable together with the preferences node and the column enum. Every
     * instance uses this same key.
     */
    private static final String RESERVATION_CHOOSER_TABLE_PREFERENCE_KEY = "ReservationChooserTable";

    /**
     * Only one listener is kept: setting another replaces it. Until one is set, activations are
     * dropped.
     */
    private ReservationChooserListener<T> mListener;

    ReservationChooserTable(ReservationChooserModel<T> model, ReservationChooserTableStructure<T> structure,
            PreferenceNodeInterface preferences) {
        super(new ReservationChooserTableModel<T>(model, structure), structure, preferences,
                RESERVATION_CHOOSER_TABLE_PREFERENCE_KEY, ReservationChooserColumn.class);
        // Single selection makes getSelectedItem refer to exactly one row when a user is
        // activated.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFilterHeader(structure.getFilters().getFilterHeaderEditorRendererMap());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // Only a click count of exactly 2 fires. The first click of the pair has already
                // selected the row, and a third click is ignored.
                if (event.getClickCount() == 2) {
                    fireUserActivated();
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Consuming the key stops the table's own Enter binding from then moving the
                    // selection to another row.
                    event.consume();
                    fireUserActivated();
                }
            }
        });
    }

    void setReservationChooserListener(ReservationChooserListener<T> listener) {
        mListener = listener;
    }

    private void fireUserActivated() {
        ReservationUser<T> user = getSelectedItem();
        // With no row selected, or no listener set, the activation does nothing.
        if (user != null && mListener != null) {
            mListener.userActivated(user);
        }
    }
}
