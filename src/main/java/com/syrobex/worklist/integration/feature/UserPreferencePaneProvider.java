/*
 * Lets features contribute preference panes for four places: application groups, local storage
 * sections, user-interface sections and per-modality user-interface sections. Every method
 * defaults to an empty list, so an implementation overrides only the places it fills.
 */
package com.syrobex.worklist.integration.feature;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Component;

public interface UserPreferencePaneProvider {

    /**
     * Overrides nothing, so every method returns an empty list.
     */
    UserPreferencePaneProvider NULL_INSTANCE = new UserPreferencePaneProvider() {
    };

    default ImmutableList<PreferencePane> getApplicationGroupPanes(PreferenceNodeInterface rootNode,
            Context context) {
        return ImmutableList.of();
    }

    default ImmutableList<PreferenceSectionPane> getLocalStorageSectionPanes() {
        return ImmutableList.of();
    }

    default ImmutableList<PreferenceSectionPane> getUserInterfacePreferencePanes(PreferenceNodeInterface rootPrefNode,
            Context context) {
        return ImmutableList.of();
    }

    default ImmutableList<PreferenceSectionPane> getModalityUserInterfacePanes(String modalityName,
            PreferenceNodeInterface rootPrefNode, Context context) {
        return ImmutableList.of();
    }

    /**
     * Passed through to each provider to say which of the two screens is requesting panes.
     */
    enum Context {
        USER_PREFERENCES,
        GENERAL_TEMPLATE_EDITOR
    }

    interface PreferenceSectionPane {

        String getName();

        Component getComponent();

        void save();
    }

}
