/*
 * Presence combo box that wraps its inherited renderer. List rows show each presence's label and
 * icon, while the closed box shows the fixed name text with the icon of the selected presence.
 * Every item must be a RosterPresence, because both helpers cast to it.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("rawtypes")
class PresenceComboBox extends ColoredComboBox {

    private final String noneText;


    public PresenceComboBox(final String name, final DefaultComboBoxModel model) {
        super(model);
        setRenderer(wrapRenderer(super.getRenderer()));
        noneText = name;
    }

    /**
     * Returns the model's current selection cast to RosterPresence, or null when nothing is
     * selected.
     */
    RosterPresence configure() {
        return (RosterPresence) getSelectedItem();
    }

    private ListCellRenderer wrapRenderer(final ListCellRenderer renderer) {
        return new ListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(final JList list, final Object value, final int index,
                    final boolean isSelected, final boolean cellHasFocus) {

                // Reuses the component from the inherited renderer, which must be a JLabel, and
                // overwrites its text, icon and border.
                final JLabel label = (JLabel) renderer.getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);
                label.setText(textFor(index, value));
                label.setIcon(iconFor(index, value));
                final Insets i = label.getInsets();
                // Keeps the label's current top, left and bottom insets but sets the right inset
                // to 10; for example, insets 2,4,2,2 become 2,4,2,10.
                label.setBorder(new EmptyBorder(i.top, i.left, i.bottom, 10));
                return label;
            }
        };
    }

    final Icon iconFor(final int index, final Object value) {
        final RosterPresence selected = configure();
        final RosterPresence presence = (RosterPresence) value;
        // Swing renders the closed box with index -1, so at that index the icon follows the
        // current selection rather than the value passed in.
        return RosterUtilities.presenceIcon(index == -1 ? selected : presence);
    }

    final String textFor(final int index, final Object value) {
        final RosterPresence presence = (RosterPresence) value;
        // At index -1 the text is the name given to the constructor rather than a presence label.
        return index == -1 ? noneText : RosterUtilities.presenceLabel(presence);
    }

}
