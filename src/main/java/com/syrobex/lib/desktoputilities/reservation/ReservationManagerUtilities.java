/*
 * Stores and reads the usernames last chosen for reservation as numbered keys under a per-PACS
 * preference node, and registers preference metadata for them. Writing fills the fixed slots
 * LastSelectedUser_1 up to the interface maximum. Reading accepts only keys made of that prefix
 * followed by digits and skips blank values.
 */
package com.syrobex.lib.desktoputilities.reservation;

import StringUtilities.StringCheck;

import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.List;

public class ReservationManagerUtilities {

    public static final String RESERVATION_CHOOSER_TABLE_PREFERENCE_KEY = "Reservation Chooser Table";

    public static final String PREFERENCES_RESERVATION = "Reservation";

    public static final String LAST_SELECTED_USER_FOR_RESERVATION = "Last Selected Users For Reservation";

    public static final String LAST_SELECTED_USER_PREFIX = "LastSelectedUser_";

    /**
     * Create the preference metadata for the reservation preferences.
     *
     * @param preferenceMetadataProvider The preference metadata provider where the metadata
     *            should be created
     * @param pacsIdentifier The base path of the preferences
     */
    public static void applyReservationPreferencesMetadata(PreferenceMetadataProvider preferenceMetadataProvider, String pacsIdentifier) {
        String pacsIndependentPathBase = pacsIdentifier + '/' + PREFERENCES_RESERVATION + '/';
        preferenceMetadataProvider.createGeneralPreferenceMetadata(pacsIndependentPathBase + LAST_SELECTED_USER_FOR_RESERVATION + "/*");
    }

    public static void saveLastSelectedUsersForReservationPreference(List<String> selectedUsers, PreferenceNodeInterface preferences, String pacsIdentifier) {
        if (selectedUsers.size() > ReservationManager.MAXIMUM_LAST_SELECTED_USER_FOR_RESERVATION) {
            DebugManager.getDefault().printTrace("The received last selected users list is more then "
                    + ReservationManager.MAXIMUM_LAST_SELECTED_USER_FOR_RESERVATION + ", only the first five  will be saved.");
        }
        PreferenceNodeInterface reservationPreferences = getLastSelectedUsersReservationNode(preferences, pacsIdentifier);
        // Every slot from 1 to the maximum is written and padded with empty strings past the end
        // of the list, so older entries are overwritten. With the maximum of 5 and [a, b], slots 1
        // and 2 get a and b and slots 3 to 5 get empty values. Names past the fifth are never
        // written.
        for (int i = 1; i <= ReservationManager.MAXIMUM_LAST_SELECTED_USER_FOR_RESERVATION; i++) {
            String key = LAST_SELECTED_USER_PREFIX + i;
            String value = "";
            if (i <= selectedUsers.size()) {
                value = selectedUsers.get(i - 1);
            }
            // The value currently stored for the key is read again and passed as the third
            // argument of put.
            reservationPreferences.put(key, value, getLastSelectedUserValue(key, preferences, pacsIdentifier));
        }
    }

    public static List<String> getLastSelectedUsersForReservation(PreferenceNodeInterface preferences, String pacsIdentifier) {
        List<String> usernameList = new ArrayList<String>();
        PreferenceNodeInterface reservationNode = getLastSelectedUsersReservationNode(preferences, pacsIdentifier);
        // Keys come in whatever order keys() yields, and that order becomes the order of the
        // returned list.
        for (String key : reservationNode.keys()) {
            if (isKeyValid(key)) {
                String username = reservationNode.get(key, "");
                // Values that StringCheck.isStringBlank flags are left out of the result.
                if (!StringCheck.isStringBlank(username)) {
                    usernameList.add(username);
                }
            } else {
                DebugUtilities.printWarning("Got an unexpected key [" + key + "] in the node [" + LAST_SELECTED_USER_FOR_RESERVATION + "]. "
                        + "The following value will not be returned in the last selected user list ["
                        + reservationNode.get(key, "") + "]");
            }
        }
        return usernameList;
    }

    private static String getLastSelectedUserValue(String key, PreferenceNodeInterface preferences, String pacsIdentifier) {
        PreferenceNodeInterface reservationPreferences = getLastSelectedUsersReservationNode(preferences, pacsIdentifier);
        return reservationPreferences.get(key, "");
    }

    /**
     * Storage path: the Reservation node, then Last Selected Users For
     * Reservation/<pacsIdentifier> below it.
     */
    private static PreferenceNodeInterface getLastSelectedUsersReservationNode(PreferenceNodeInterface preferences, String pacsIdentifier) {
        PreferenceNodeInterface reservationPreferences = getReservationPreferences(preferences);
        return reservationPreferences.preferenceNodeInterface(LAST_SELECTED_USER_FOR_RESERVATION + '/' + pacsIdentifier);
    }

    public static boolean isKeyValid(final String key) {
        // \\Q and \\E quote the prefix literally and \\d+ needs at least one digit.
        // LastSelectedUser_3 and LastSelectedUser_12 match, while LastSelectedUser_ and
        // LastSelectedUser_x do not.
        return key.matches("^\\Q" + LAST_SELECTED_USER_PREFIX + "\\E\\d+$");
    }

    public static PreferenceNodeInterface getReservationPreferences(PreferenceNodeInterface preferences) {
        return preferences.preferenceNodeInterface(PREFERENCES_RESERVATION);
    }
}
