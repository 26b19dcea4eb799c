package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.viewer.im.ImMessages;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.roster.RosterUtilities.PresenceInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Fixed-size card for one contact: name with presence icon, a detail line, then rows for location
 * and phone.
 */
public class RosterEntryInfoPanel extends JPanel {

    /**
     * Labels are resolved once, when the class loads.
     */
    private static final String PERSONAL_PHONE_LABEL = ImMessages.getMessage("RosterEntryInfoPanel.PhonePersonal.Label");
    private static final String PHONE_LOCATION_LABEL = ImMessages.getMessage("RosterEntryInfoPanel.PhoneLocation.Label");
    private static final String LOCATION_LABEL = ImMessages.getMessage("RosterEntryInfoPanel.Location.Label");

    private final JLabel presenceLabel;
    private final JLabel detailLabel;
    private final JPanel detailsPanel;

    /**
     * Constructs a new instance.
     */
    public RosterEntryInfoPanel() {
        presenceLabel = new JLabel();
        presenceLabel.setHorizontalAlignment(SwingConstants.LEADING);
        presenceLabel.setIconTextGap(7);

        detailLabel = new JLabel();
        detailsPanel = new JPanel();

        initLayout();
    }

    /**
     * Updates this panel to display the provided contact info.
     * @param contact the info to display
     */
    public void update(ContactInfo contact) {
        // Each call fully replaces what was shown; the panel keeps no state about the previous
        // contact.
        updatePresence(contact);
        updateDetailLine(contact);
        rebuildDetails(contact);
    }

    /**
     * Initializes the layout of this panel.
     */
    private void initLayout() {
        JPanel layout;
        setLayout(new BorderLayout());

        layout = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.LINE_START).setFill(
                GridBagConstraints.BOTH, 1.0, 1.0);

        setBorder(new EmptyBorder(10, 6, 10, 6));

        int y = 0;
        layout.add(presenceLabel, builder.setLocation(0, y++).setInsets(0, 0, 2, 0).getConstraints());
        layout.add(detailLabel, builder.setLocation(0, y++).setInsets(0, 0, 7, 0).getConstraints());

        detailsPanel.setLayout(new GridBagLayout());
        layout.add(detailsPanel, builder.setLocation(0, y++).getConstraints());

        add(layout, BorderLayout.CENTER);

        setMinimumSize(new Dimension(300, 100));
        setPreferredSize(new Dimension(300, 100));
    }

    /**
     * Rebuilds the rows showing the location and phone details.
     * @param contact the contact to display
     */
    private void rebuildDetails(ContactInfo contact) {
        // Rows are cleared and rebuilt on every update, so the panel never holds more than three
        // detail rows.
        detailsPanel.removeAll();

        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.LINE_START).setFill(
                GridBagConstraints.NONE, 1.0, 0.0);

        // A LinkedHashMap keeps the rows in insertion order. Because labels are keys, two labels
        // with identical text would collapse into one row.
        Map<String, String> details = Maps.newLinkedHashMap();
        int currentRow = 0;

        details.put(LOCATION_LABEL, valueOrDash(getSessionLocationText(contact)));
        details.put(PHONE_LOCATION_LABEL, valueOrDash(getSessionPhoneText(contact)));
        details.put(PERSONAL_PHONE_LABEL, valueOrDash(getPhoneNumberText(contact)));

        for (Map.Entry<String, String> entry : details.entrySet()) {
            detailsPanel.add(KeyValuePanelFactory.buildKeyValuePanel(entry.getKey(), entry.getValue(), false), builder
                    .setLocation(0, currentRow++).getConstraints());
        }
    }

    /**
     * Returns the physical location of the contact, if they are online.
     * @param contact the user to find location for
     * @return the physical location as a string, or null
     */
    private String getSessionLocationText(ContactInfo contact) {
        // Session values are hidden for offline contacts even if stale values remain, so those
        // rows show "--".
        if (RosterUtilities.isOffline(contact.getComputedRosterPresence())) {
            return null;
        }

        return contact.getSessionLocation();
    }

    /**
     * Returns the phone location of the contact, if they are online.
     * @param contact the user to find location for
     * @return the phone location as a string, or null
     */
    private String getSessionPhoneText(ContactInfo contact) {
        if (RosterUtilities.isOffline(contact.getComputedRosterPresence())) {
            return null;
        }

        return contact.getSessionPhoneNumber();
    }

    /**
     * Returns the phone number for the provided contact.
     * @param contact the contact to find the phone for
     * @return the phone number, or null
     */
    private String getPhoneNumberText(ContactInfo contact) {
        // The first phone number is used unless it is blank. The second may be blank too, which
        // leads to "--".
        return StringCheck.isStringBlank(contact.getPhoneNumber1()) ? contact.getPhoneNumber2() : contact.getPhoneNumber1();
    }

    /**
     * Updates the detail line underneath the name.
     * @param contact the user to update for
     */
    private void updateDetailLine(ContactInfo contact) {
        // The extractor result must be a String, or this throws ClassCastException.
        String score = (String) RosterTableStructure.specialtiesExtractor().extractValue(contact);
        String specialtyInfo = " - " + score;
        // The suffix is added only when the value is non-blank. For example, group "A" and value
        // "B" give "A - B", while group "A" with a blank value gives just "A".
        String detailString = RosterUtilities.groupNameOf(contact)
                + (StringCheck.isStringBlank(score) ? "" : specialtyInfo);
        detailLabel.setText(detailString);
    }

    /**
     * Updates the name and presence icon at the top of the panel.
     * @param contact the contact to present
     */
    private void updatePresence(ContactInfo contact) {
        PresenceInfo presenceInfo = RosterUtilities.presenceInfoOf(contact.getComputedRosterPresence());
        presenceLabel.setIcon(presenceInfo.getIcon());
        presenceLabel.setText(RosterUtilities.displayNameOf(contact));
    }

    /**
     * Returns the value if it is valid, or a default if it is blank.
     * @param value the value
     * @return the result
     */
    private static String valueOrDash(String value) {
        // Blank includes null, so missing and empty values display the same.
        return StringCheck.isStringBlank(value) ? "--" : value;
    }

}
