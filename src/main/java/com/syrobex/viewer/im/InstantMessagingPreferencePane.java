/*
 * Shows and saves the chat notification preferences. A master check box controls opening the chat
 * dialog, two mutually exclusive radio buttons choose whether it shows in front or minimized, and
 * a separate check box controls sound. initComponents builds the layout and loads the current
 * NotificationPreferences into the controls, and saveSettings writes them back. The radio buttons
 * are enabled only while the master box is checked, and the in-front and minimized choices map to
 * the popup and flashing flags.
 */
package com.syrobex.viewer.im;

import Viewer.Preferences.AbstractPreferencePane;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class InstantMessagingPreferencePane extends AbstractPreferencePane {
    /**
     * Source and destination of the notification flags: read in initComponents, written in
     * saveSettings.
     */
    private final NotificationPreferences preferences;

    private JCheckBox openChatDialogCheckBox;
    private JRadioButton inFrontRadioButton;
    private JRadioButton minimizedRadioButton;
    private JCheckBox soundCheckBox;

    protected InstantMessagingPreferencePane(NotificationPreferences preferences, PreferenceNodeInterface preferenceNode) {
        super(ImMessages.getMessage("InstantMessagingPreferencePane.Messaging.PreferencePane.Title"), preferenceNode);
        this.preferences = preferences;
    }

    @Override
    protected void initComponents() {
        JLabel notificationLabel = new JLabel(ImMessages.getMessage("InstantMessagingPreferencePane.Notifications.Label"));
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(15, 10, 0, 0));
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        openChatDialogCheckBox = new JCheckBox(ImMessages.getMessage("InstantMessagingPreferencePane.OpenChatDialog.CheckBox.Label"));
        minimizedRadioButton = new JRadioButton(ImMessages.getMessage("InstantMessagingPreferencePane.Minimized.RadioButton.Label"));
        inFrontRadioButton = new JRadioButton(ImMessages.getMessage("InstantMessagingPreferencePane.InFrontOfMelvavo.RadioButton.Label"));
        soundCheckBox = new JCheckBox(ImMessages.getMessage("InstantMessagingPreferencePane.Sound.CheckBox.Label"));

        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        add(notificationLabel);
        panel.add(openChatDialogCheckBox);

        JPanel openChatDialogPane = new JPanel();
        openChatDialogPane.setBorder(new EmptyBorder(5, 20, 5, 0));
        openChatDialogPane.setLayout(new BoxLayout(openChatDialogPane, BoxLayout.PAGE_AXIS));

        // Toggling the master box enables or disables the radio buttons at once, using the box's
        // own new selected state.
        openChatDialogCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                AbstractButton abstractButton = (AbstractButton) actionEvent.getSource();
                ButtonModel buttonModel = abstractButton.getModel();
                boolean enableRadioButtons = buttonModel.isSelected();
                updateRadioButtons(enableRadioButtons);
            }
        });

        // The ButtonGroup allows at most one of the two radio buttons to be selected.
        final ButtonGroup notificationRadioGroup = new ButtonGroup();
        notificationRadioGroup.add(minimizedRadioButton);
        notificationRadioGroup.add(inFrontRadioButton);

        openChatDialogPane.add(minimizedRadioButton);
        openChatDialogPane.add(inFrontRadioButton);
        panel.add(openChatDialogPane);
        panel.add(soundCheckBox);
        add(panel);

        // The master box starts checked when either popup or flashing notification is on.
        boolean notificationsEnabled = preferences.isPopupNotificationEnabled()
                || preferences.isFlashingNotificationEnabled();
        openChatDialogCheckBox.setSelected(notificationsEnabled);
        // updateRadioButtons runs before the saved choices are applied, so the stored flags
        // overwrite its in-front default. If both flags are true, minimized is set last and the
        // group leaves only it selected.
        updateRadioButtons(notificationsEnabled);
        inFrontRadioButton.setSelected(preferences.isPopupNotificationEnabled());
        minimizedRadioButton.setSelected(preferences.isFlashingNotificationEnabled());
        if (!inFrontRadioButton.isSelected() && !minimizedRadioButton.isSelected()) {
            inFrontRadioButton.setSelected(preferences.isPopupNotificationEnabled());
        }
        soundCheckBox.setSelected(preferences.isSoundNotificationEnabled());

        addVerticalGlue();
    }

    /**
     * Disabled buttons keep their selection. Enabling with neither button selected picks in-front,
     * so a checked master box always has a choice to save.
     */
    protected void updateRadioButtons(boolean enable) {
        inFrontRadioButton.setEnabled(enable);
        minimizedRadioButton.setEnabled(enable);

        if (enable && !inFrontRadioButton.isSelected() && !minimizedRadioButton.isSelected()) {
            inFrontRadioButton.setSelected(true);
        }
    }

    @Override
    protected void saveSettings() {
        // Sound is saved on its own, whatever the master box shows.
        preferences.setSoundNotificationEnabled(soundCheckBox.isSelected());
        // At most one of popup and flashing is saved as true, since the group holds one selection.
        // An unchecked master box saves both as false whatever the radios show: box off with
        // in-front selected saves popup false.
        preferences.setPopupNotificationEnabled(openChatDialogCheckBox.isSelected() && inFrontRadioButton.isSelected());
        preferences.setFlashingNotificationEnabled(openChatDialogCheckBox.isSelected() && minimizedRadioButton.isSelected());
    }
}
