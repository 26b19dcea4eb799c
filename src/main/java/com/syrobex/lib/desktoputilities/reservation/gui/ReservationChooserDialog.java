/*
 * Dialog that lists reservation users in a table and lets the person pick one to reserve items
 * for. The constructor builds the table first, then lays out the label, the scrolling table and
 * the Reserve and Cancel buttons, then attaches listeners. The Reserve button starts disabled and
 * is enabled by table selection changes. Both the Reserve button and an activation reported by the
 * table go through confirmUserSelection, which stores the user and closes the dialog only when the
 * user is non-null, while Cancel clears the stored user before closing. getSelectedUser then
 * reports the result to the caller.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*package*/ class ReservationChooserDialog<T> extends EnhancedDialog {

    /**
     * Package-visible and final; it is created before createGui because the layout wraps it in a
     * scroll pane.
     */
    final ReservationChooserTable<T> mReservationTable;

    private JComponent mComponent;

    /**
     * Package-visible and assigned in createButtonsPanel, so it is null until createGui has run.
     */
    JButton mReserveButton;

    /**
     * Null until a user is confirmed.
     */
    private ReservationUser<T> mSelectedUser;

    private final String mItemTypeName; // Used to say "Reserve selected <item type name> for:"

    public ReservationChooserDialog(Collection<ReservationUser<T>> users, Frame parent, PreferenceNodeInterface preferences, String itemType) {
        super(parent, "User Directory", true);
        // Requires the Swing event dispatch thread, which EventQueueUtilities checks before the
        // table is built.
        EventQueueUtilities.ensureEventDispatcherThread();
        ReservationChooserTableStructure<T> structure = new ReservationChooserTableStructure<T>();
        ReservationChooserModel<T> model = new ReservationChooserModel<T>(users);
        mItemTypeName = itemType;
        mReservationTable = new ReservationChooserTable<T>(model, structure, preferences);
        createGui();
        // Listeners are attached after createGui so that the Reserve button they touch already
        // exists.
        mReservationTable.setReservationChooserListener(createReservationChooserTableListener());
        mReservationTable.getSelectionModel().addListSelectionListener(createSelectionListener());
    }

    public ReservationUser<T> getSelectedUser() {
        return mSelectedUser;
    }

    private ListSelectionListener createSelectionListener() {
        return new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent event) {
                // Events sent while a selection change is still in progress are ignored, so the
                // button is updated once the selection settles. When no item is selected, the
                // button is disabled.
                if (!event.getValueIsAdjusting()
                        && event.getLastIndex() != -1) { // If we lose focus, last index will be -1
                    mReserveButton.setEnabled(mReservationTable.getSelectedItem() != null);
                }
            }
        };
    }

    private void createGui() {
        int spacing = 15;
        mComponent = createComponent(spacing);
        mComponent.setBorder(BorderFactory.createEmptyBorder(spacing, spacing, spacing, spacing));
        getContentPane().add(mComponent);
        setMinimumSize(new Dimension(400, 300));
        pack();
    }

    private JComponent createComponent(int spacing) {

        JComponent mainComponent = new JPanel();
        JScrollPane scroller = new JScrollPane(mReservationTable);
        scroller.setOpaque(false);
        scroller.getViewport().setOpaque(false);

        // The builder is reused for every cell, so each add sets location and fill again. The five
        // cells stack in column 0 as label, spacer, scrolling table, spacer and buttons.
        mainComponent.setLayout(new GridBagLayout());
        GridBagBuilder gridBagBuilder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.NORTHWEST).setInsets(1,
                1, 0, 0).setFill(GridBagConstraints.NONE, 0, 0);

        JLabel label = new JLabel("Reserve selected " + mItemTypeName + " for:");
        mainComponent.add(label, gridBagBuilder.setLocation(0, 0).getConstraints());
        mainComponent.add(Box.createVerticalStrut(spacing), gridBagBuilder.setLocation(0, 1).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
        mainComponent.add(scroller, gridBagBuilder.setLocation(0, 2).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
        mainComponent.add(Box.createVerticalStrut(spacing), gridBagBuilder.setLocation(0, 3).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
        mainComponent.add(createButtonsPanel(), gridBagBuilder.setLocation(0, 4).setFill(GridBagConstraints.BOTH, 1, 0).getConstraints());

        return mainComponent;
    }

    private JPanel createButtonsPanel() {
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new GridBagLayout());
        GridBagBuilder gridBagBuilder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.NORTHEAST).setFill(
                GridBagConstraints.NONE, 0, 0);

        // Glue in column 0 with horizontal fill takes the spare width, which leaves the Reserve
        // and Cancel buttons at the right.
        buttonsPanel.add(Box.createHorizontalGlue(), gridBagBuilder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 1).getConstraints());

        mReserveButton = new JButton("Reserve");
        mReserveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                DebugManager.getDefault().printTrace("User pressed the " + mReserveButton.getText() + " button  in the reservation chooser dialog.");
                ok();
            }
        });
        // Disabled until the selection listener sees a selected item.
        mReserveButton.setEnabled(false);
        buttonsPanel.add(mReserveButton, gridBagBuilder.setLocation(1, 0).getConstraints());

        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                DebugManager.getDefault().printTrace("User pressed the " + cancelButton.getText() + " button in the reservation chooser dialog.");
                cancel();
            }
        });
        buttonsPanel.add(cancelButton, gridBagBuilder.setLocation(2, 0).setInsets(0, 5, 0, 0).getConstraints());
        return buttonsPanel;
    }

    private ReservationChooserListener<T> createReservationChooserTableListener() {
        return new ReservationChooserListener<T>() {

            @Override
            public void userActivated(ReservationUser<T> user) {
                confirmUserSelection(user);
            }
        };
    }

    @Override
    public void cancel() {
        // Cleared so that the caller sees null after a cancel.
        mSelectedUser = null;
        dispose();
    }

    @Override
    public void ok() {
        // Uses the table's current selection, which may be null; in that case the dialog stays
        // open.
        confirmUserSelection(mReservationTable.getSelectedItem());
    }

    /**
     * Assigns before checking, so a null user also overwrites any earlier value. Only a non-null
     * user closes the dialog.
     */
    final void confirmUserSelection(ReservationUser<T> user) {
        mSelectedUser = user;
        if (mSelectedUser != null) {
            dispose();
        } else {
            DebugUtilities.printTrace("No user was selected in the reservation chooser dialog. Not closing it.");
        }
    }

}
