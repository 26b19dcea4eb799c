/*
 * A preference pane that takes its user rows from an authentication facade instead of its own
 * field. addUserFields lays out one labelled row for each facade field, and saveUserFields stores
 * the user field through the session. discardChanges resets the facade's fields after the
 * superclass has reverted its own.
 */
package com.syrobex.viewer.integration.vitrea3d;

import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Session.ViewerSession;

import java.util.Map;

import javax.swing.JTextField;

/**
 * Server and study mode of the thin client, with the fields of its authentication option.
 */
class Vitrea3DPreferencePane extends Vitrea3DUserPreferencePane {

    private final Vitrea3DAuthenticationFacade facade;

    Vitrea3DPreferencePane(ViewerSession session, Vitrea3DSession vitreaSession, ImageIconLauncher launcher,
        Vitrea3DAuthenticationFacade facade) {
        super(session, vitreaSession, launcher);
        this.facade = facade;
    }

    @Override
    protected void addUserFields() {
        // Reset first so that the rows show the stored values.
        facade.clearFields();
        for (Map.Entry<String, JTextField> field : facade.getTextFields().entrySet()) {
            // Rows appear in the map's iteration order, which for ImmutableMap is insertion order,
            // and each label key is built from the field's key.
            addLabeledRow(Vitrea3DLocalization.getLocalizedString("ThinClientPreferencePane." + field.getKey() + ".Label"),
                field.getValue());
        }
    }

    /**
     * The only stored field an option has is the Vitrea user name.
     */
    @Override
    protected void saveUserFields() {
        JTextField userField = facade.getTextFields().get(Vitrea3DSession.USER_KEY);
        // An option that has no user field leaves the stored name as it is.
        if (userField != null) {
            vitreaSession.setUser(userField.getText().trim());
        }
    }

    @Override
    public void discardChanges() {
        super.discardChanges();
        facade.clearFields();
    }
}
