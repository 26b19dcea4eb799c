/*
 * Builds Swing panels that describe a contact. createContactPanel lays out one row: presence icon,
 * name, an optional department in parentheses, and a trailing spacer. RosterSearchBox uses it for
 * result cells. createDetailPanel stacks a name header above labelled fields. The static accessors
 * all return null for a null contact, and valueOrDash turns blank values into "--", so both panels
 * still build when the contact is null.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.xmpp.JidUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RosterDetailsPanels {

    public static JPanel createContactPanel(final ContactInfo contact) {
        final GridBagBuilder gridBagBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST)
                .setInsets(2, 2, 2, 2);

        final JPanel contactPanel = new JPanel(new GridBagLayout());
        // All header cells share row 0. column advances only when a cell is added, so the spacer
        // takes the department's slot when there is no department.
        final int row = 0;
        int column = 0;

        final JLabel doctorPresenceIcon = new JLabel(getPresenceIcon(contact));
        contactPanel.add(doctorPresenceIcon, gridBagBuilder.setLocation(column++, row).getConstraints());

        final JPanel contactNamePanel = KeyValuePanelFactory.buildTitlePanel(valueOrDash(displayNameOf(contact)));
        contactPanel.add(contactNamePanel, gridBagBuilder.setLocation(column++, row).getConstraints());

        final String developmentName = departmentOf(contact);
        // A blank or missing department adds no cell at all, rather than showing "()".
        if (!StringCheck.isStringBlank(developmentName)) {
            final JPanel developmentNamePanel = KeyValuePanelFactory.buildTitlePanel("(" + developmentName + ")");
            contactPanel.add(developmentNamePanel, gridBagBuilder.setLocation(column++, row).getConstraints());
        }

        final JPanel spacerPanel = new JPanel();
        spacerPanel.setOpaque(false);

        // The spacer comes last with horizontal fill, so spare width goes after the labels.
        contactPanel.add(spacerPanel, gridBagBuilder.setLocation(column++, row).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

        return contactPanel;
    }

    public static JPanel createDetailPanel(final ContactInfo contact) {
        final JPanel detailPanel = new JPanel(new GridBagLayout());
        detailPanel.setOpaque(true);

        final GridBagBuilder gridBagBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE, 1, 0);

        final JPanel buddyNamePanel = new JPanel();
        buddyNamePanel.setOpaque(false);

        final JLabel buddyPresenceIcon = new JLabel(getPresenceIcon(contact));
        buddyNamePanel.add(buddyPresenceIcon);
        buddyNamePanel.add(KeyValuePanelFactory.buildTitlePanel(valueOrDash(displayNameOf(contact))));

        int column = 0;
        // Here column counts rows. The header sits at (0, 0), which leaves column at 1, so the
        // five fields land at (0, 1) through (0, 5).
        detailPanel.add(buddyNamePanel, gridBagBuilder.setLocation(column++, 0).setInsets(5, 0, 5, 0).getConstraints());

        // The insertion order of the LinkedHashMap sets the top-to-bottom order of the fields. The
        // keys must stay distinct, or a later put replaces an earlier row.
        final Map<String, String> labelAndValueMap = Maps.newLinkedHashMap();
        labelAndValueMap.put("Department", valueOrDash(departmentOf(contact)));
        labelAndValueMap.put("Room", valueOrDash(roomOf(contact)));
        labelAndValueMap.put("Phone (room)", valueOrDash(roomPhoneOf(contact)));
        labelAndValueMap.put("Phone (personal)", valueOrDash(personalPhoneOf(contact)));
        labelAndValueMap.put("Email", valueOrDash(emailOf(contact)));

        for (final Map.Entry<String, String> entry : labelAndValueMap.entrySet()) {
            final JPanel subPanel = KeyValuePanelFactory.buildKeyValuePanel(entry.getKey(), entry.getValue(), false);

            // Field rows have zero insets, unlike the 5-pixel top and bottom insets of the name
            // row.
            detailPanel.add(subPanel, gridBagBuilder.setLocation(0, column++).setInsets(0, 0, 0, 0).getConstraints());
        }

        return detailPanel;
    }

    private static String valueOrDash(final String value) {
        // Null or blank values, as judged by StringCheck, show as "--".
        return StringCheck.isStringBlank(value) ? "--" : value;
    }

    /**
     * A null contact is drawn with the OFFLINE icon at size 12.
     */
    private static Icon getPresenceIcon(final ContactInfo doctorPresence) {
        RosterPresence doctorChatPresence = RosterPresence.OFFLINE;

        if (doctorPresence != null) {
            doctorChatPresence = doctorPresence.getComputedRosterPresence();
        }

        return RosterUtilities.presenceIcon(doctorChatPresence, 12);
    }

    static String emailOf(final ContactInfo developmentPresence) {
        return developmentPresence == null ? null : developmentPresence.getEmail();
    }

    static String personalPhoneOf(final ContactInfo developmentPresence) {
        // The personal phone is read from getPhoneNumber1, and the room phone from
        // getSessionPhoneNumber.
        return developmentPresence == null ? null : developmentPresence.getPhoneNumber1();
    }

    static String roomPhoneOf(final ContactInfo developmentPresence) {
        return developmentPresence == null ? null : developmentPresence.getSessionPhoneNumber();
    }

    static String roomOf(final ContactInfo developmentPresence) {
        return developmentPresence == null ? null : developmentPresence.getSessionLocation();
    }

    static String displayNameOf(final ContactInfo contact) {
        if (contact == null) {
            return null;
        }

        String displayName = contact.getFullName();
        // When the full name is blank, the normalized bare address is shown instead.
        if (StringCheck.isStringBlank(displayName)) {
            displayName = JidUtils.normalizeBareJid(contact.getBareAddress());
        }

        return displayName;
    }

    static String departmentOf(final ContactInfo contact) {
        return contact == null ? null : contact.getDepartment();
    }
}
