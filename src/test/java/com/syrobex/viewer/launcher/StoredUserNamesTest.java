/*
 * Creates preference nodes for a test user and for the default user, then builds the login
 * window's user name box. It walks the box's model to check that the test user is offered and the
 * default user is not.
 */
package com.syrobex.viewer.launcher;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import Viewer.Preferences.UserPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/**
 * The user name box of the login window offers the users who have used this workstation, without
 * the site defaults.
 */
class StoredUserNamesTest {

    @Test
    void theUserNameBoxOffersTheStoredUsers() throws Exception {
        Preferences user = Preferences.userRoot().node(UserPreferences.getUserPath("stored-user-test"));
        // Creating the default user's node makes sure it exists, so the exclusion below is really
        // exercised.
        Preferences.userRoot().node(UserPreferences.USERS_ROOT_PATH + UserPreferences.DEFAULT_USER_PATH);
        try {
            AutoFillBox box = ViewerComponents.createUserNameBox();
            List<Object> offered = new ArrayList<>();
            for (int i = 0; i < box.getModel().getSize(); i++) {
                offered.add(box.getModel().getElementAt(i));
            }
            assertTrue(offered.contains("stored-user-test"), offered.toString());
            // The default user's entry is compared as its path without the first character.
            assertFalse(offered.contains(UserPreferences.DEFAULT_USER_PATH.substring(1)), offered.toString());
        } finally {
            // Only the test user's node is removed; the default user's node is left in place.
            user.removeNode();
        }
    }
}
