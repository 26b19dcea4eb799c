/*
 * Panel showing the workstation location line and a gear button whose popup holds the profile and
 * location edit actions; both actions forward to a WorkstationInfoListener. The constructor
 * creates the label, popup and button first, then builds the row that adds them, then lays that
 * row out beside a width filler. The dialog helpers find the owning JFrame through the component
 * tree and return early when there is none. editLocation reports accepted values back through
 * updateLocation.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Icons;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

class WorkstationInfoPanel extends JPanel {

    private static final String editProfileLabel = ImMessages.getMessage("WorkstationInformationView.EditMyProfile.MenuItem.Label");
    private static final String editLocationLabel = ImMessages.getMessage("WorkstationInformationView.EditLocation.MenuItem.Label");

    private final JLabel locationLabel;
    private final JPanel locationRow;
    private final JButton menuButton;

    private final JPopupMenu popupMenu;
    private final WorkstationInfoListener listener;
    
    public WorkstationInfoPanel(WorkstationInfoListener listener) {
        this.listener = listener;
        locationLabel = new JLabel("");
        popupMenu = new JPopupMenu();
        menuButton = new JButton();
        // buildLocationRow adds locationLabel, popupMenu's items and menuButton, so those three
        // must be created before this call.
        locationRow = buildLocationRow();
        layoutPanel();
        
    }
    
    void setMenuEnabled(final boolean enabled) {
        menuButton.setEnabled(enabled);
    }

    void showLocation(final String name) {
        // Changes only the style to italic; the font family and size are kept.
        locationLabel.setFont(new Font(locationLabel.getFont().getName(), Font.ITALIC, locationLabel.getFont().getSize()));
        locationLabel.setText(name);
    }

    void setLocationInfo(final String location, final String phoneNumber) {
        // Formatted every time, then discarded when the phone number is blank.
        final String phoneDetail = String.format(ImMessages.getMessage("WorkstationInformationView.Phone.Label"), phoneNumber);
        final String phoneLocation = StringCheck.isStringBlank(phoneNumber) ? "" : phoneDetail;
        final String locationName = StringCheck.isStringBlank(location) ? ImMessages.getMessage("WorkstationInformationView.NoLocation.Label") : location;
        final int style = StringCheck.isStringBlank(location) ? Font.ITALIC : Font.PLAIN;
        locationLabel.setFont(new Font(locationLabel.getFont().getName(), style, locationLabel.getFont().getSize()));
        // Example: location "Lab 2" with phone "555" gives plain "Lab 2" followed by the formatted
        // phone text; a blank location with a blank phone gives only the no-location message, in
        // italics.
        locationLabel.setText(locationName + phoneLocation);
    }

    boolean promptLocation(final JTabbedPane tabbedPane, final PreferenceNodeInterface pni) {
        final Window window = SwingUtilities.getWindowAncestor(tabbedPane);
        // Without a JFrame ancestor, for example before the tabbed pane is placed in a frame, no
        // dialog opens and false is returned.
        if (window == null || !(window instanceof JFrame)) {
            return false;
        }
        final JFrame frame = (JFrame) window;
        final LocationPromptDialog dialog = new LocationPromptDialog(frame, pni);
        GuiUtilities.centerWindowOnParent(frame, dialog);
        dialog.setVisible(true);
        // The result is read from the same dialog as soon as setVisible(true) returns.
        return dialog.isOkPressed();
    }

    void editLocation(String location, String phoneNumber) {
        // Uses the location row to find the frame, so the panel must already be inside a JFrame;
        // otherwise the method returns without opening a dialog.
        final Window window = SwingUtilities.getWindowAncestor(locationRow);
        if (window == null || !(window instanceof JFrame)) {
            return;
        }
        final JFrame frame = (JFrame) window;
        final CurrentUserLocationDialog dialog = new CurrentUserLocationDialog(frame, location, phoneNumber);
        GuiUtilities.centerWindowOnParent(frame, dialog);
        dialog.setVisible(true);
        final String newLocation = dialog.getLocationText();
        final String newPhoneNumber = dialog.getPhoneNumber();
        // If either getter returns null the listener is not called; both values must be non-null
        // for an update to be sent.
        if (newLocation == null || newPhoneNumber == null) {
            return;
        }
        listener.updateLocation(newLocation, newPhoneNumber);
    }

    private void layoutPanel() {
        setLayout(new GridBagLayout());
        final GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

        int i = 0;
        // Puts the row in column 0 and the filler in column 1; the filler's horizontal weight of
        // 1.0 keeps the row at its preferred width on the left.
        add(locationRow, builder.setLocation(i++, 0).getConstraints());
        add(new JPanel(), builder.setLocation(i++, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

    }

    private JPanel buildLocationRow() {
        final JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        final GridBagBuilder builder = new GridBagBuilder();
        // A key-value panel with the localized location caption and an empty value; its 30-pixel
        // left inset indents the whole row.
        final Component locationComponent = KeyValuePanelFactory.buildKeyValuePanel(ImMessages.getMessage("WorkstationInformationView.Location.Label"), "", false);
        panel.add(
                locationComponent, 
                builder.setLocation(0, 0).setSize(1, 1).setAnchor(GridBagConstraints.NORTHWEST)
                    .setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).setInsets(5, 30, 0, 0).getConstraints());
        
        panel.add(
                locationLabel, 
                builder.setLocation(1, 0).setSize(1, 1).setAnchor(GridBagConstraints.NORTHWEST)
                .setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).setInsets(5, 0, 0, 0).getConstraints());
        
        // Both actions share this panel's listener; EditLocationAction acts only because its event
        // source here is a JMenuItem.
        popupMenu.add(new JMenuItem(new EditProfileAction(listener)));
        popupMenu.add(new JMenuItem(new EditLocationAction(listener)));

        // The button shows only a 16 by 16 icon, with no margin, no painted border and no focus
        // taken on click.
        menuButton.setIcon(Icons.getScaledIcon("instant_messaging_gear_16.png", 16, 16));
        menuButton.setMargin(new Insets(0, 0, 0, 0));
        menuButton.setBorderPainted(false);
        menuButton.setRequestFocusEnabled(false);

        panel.add(
                menuButton, 
                builder.setLocation(2, 0).setFill(GridBagConstraints.NONE, 0.0, 0.0).setInsets(2, 6, 0, 0).getConstraints());
        
        // Clicks on the button reach the popup through the listener that ImUiHelper builds for
        // this button and popup.
        menuButton.addMouseListener(ImUiHelper.createPopupToggleListener(menuButton, popupMenu));
        
        return panel;
    }

    /**
     * Static, so the action classes can read these labels when they set their names.
     */
    static String getEditProfileLabel() {
        return editProfileLabel;
    }

    static String getEditLocationLabel() {
        return editLocationLabel;
    }



}
