/*
 * Adds a study-mode combo box and a user-name row to the fields of ServerUrlPreferencePane.
 * addUserFields and saveUserFields are protected hooks that Vitrea3DPreferencePane replaces;
 * addExtraFields and afterSave call them at the same points either way.
 */
package com.syrobex.viewer.integration.vitrea3d;

import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.ServerUrlPreferencePane;
import Viewer.Session.ViewerSession;

import com.google.common.base.Strings;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Server, study mode and Vitrea user name of the Vitrea Core and Advanced launchers.
 */
class Vitrea3DUserPreferencePane extends ServerUrlPreferencePane {

    protected final Vitrea3DSession vitreaSession;
    private JComboBox<Vitrea3DThinClientHandler.StudyMode> studyModeBox;
    /**
     * Created only by addUserFields, so it stays null in a subclass that replaces both
     * addUserFields and saveUserFields.
     */
    private JTextField userField;

    Vitrea3DUserPreferencePane(ViewerSession session, Vitrea3DSession vitreaSession, ImageIconLauncher launcher) {
        super(session, vitreaSession, launcher);
        this.vitreaSession = vitreaSession;
    }

    @Override
    protected void addExtraFields() {
        studyModeBox = new JComboBox<>(Vitrea3DThinClientHandler.StudyMode.values());
        // The stored mode name is turned back into a constant so that the box shows the saved
        // choice.
        studyModeBox.setSelectedItem(Vitrea3DThinClientHandler.StudyMode.getStudyModeForName(vitreaSession.getStudyMode()));
        addLabeledRow(Vitrea3DLocalization.getLocalizedString("ThinClientPreferencePane.StudyMode.Label"), studyModeBox);
        addUserFields();
    }

    protected void addUserFields() {
        // A stored null name shows as an empty field.
        userField = new JTextField(Strings.nullToEmpty(vitreaSession.getUser()), 30);
        addLabeledRow(Vitrea3DLocalization.getLocalizedString("ThinClientPreferencePane.User.Label"), userField);
    }

    @Override
    protected void afterSave() {
        // The cast relies on the box holding only StudyMode values, as built in addExtraFields;
        // the session stores the mode's name.
        vitreaSession.setStudyMode(((Vitrea3DThinClientHandler.StudyMode) studyModeBox.getSelectedItem()).getModeName());
        saveUserFields();
    }

    protected void saveUserFields() {
        // Trimmed before saving, so " user1 " is stored as "user1".
        vitreaSession.setUser(userField.getText().trim());
    }
}
