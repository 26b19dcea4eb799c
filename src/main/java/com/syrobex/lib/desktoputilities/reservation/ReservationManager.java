package com.syrobex.lib.desktoputilities.reservation;

import java.util.List;
import java.util.Map;

/**
 * Reservation context for one PACS. Covers the current user's privileges, the users that can be
 * reserved for, and the last selected usernames kept in preferences.
 */
public interface ReservationManager<T, I> {

    /**
     * Number of preference slots. Saving always writes exactly this many keys, LastSelectedUser_1
     * through LastSelectedUser_5.
     */
    int MAXIMUM_LAST_SELECTED_USER_FOR_RESERVATION = 5;

    /**
     * Retrieve all the necessary information from the external systems to prepare the reservation manager for usage.
     */
    void init();

    /**
     * Returns a map where the key is the username from the PACS and the value is the associated ReservationUser.
     * @return A map containing the username and the associated ReservationUser
     */
    Map<String, ReservationUser<T>> getReservationUsers();

    /**
     * Returns true if reserving for a username other then the current user is allowed. The reserve for others is
     * available if the PACS support it, if the user has the privilege to do so and if it can retrieve the users
     * from the PACS.
     * @return True if the current user can reserve for others, false otherwise
     */
    boolean isReserveForOthersAvailable();

    /**
     * Returns true if the current user has the privilege to reserve items.
     * @return True if the current user can reserve items, false if it cannot.
     */
    boolean isCurrentUserAllowedToReserveItem();

    /**
     * Returns true if the current user has the privilege to change the reservation of items he does not own.
     * False otherwise.
     * @return True if the current user has the privilege to change the reservation of items he does not own
     */
    boolean isCurrentUserAllowedToManageWorklist();

    /**
     * Returns a copy of the list of user name that were last selected for the reservation.
     * @return A copy of the user name that were last reserved for.
     */
    List<String> getLastSelectedUsersForReservationPreference();

    /**
     * Save the given user names as preferences. Any existing user names will be overridden.
     * @param selectedUsers The selection to replace the stored user names
     */
    void saveLastSelectedUsersForReservationPreference(List<String> selectedUsers);

    /**
     * Returns the username of the current user.
     * @return The username of the current user
     */
    String getCurrentUsername();
}
