/*
 * Holds the reservation permissions and the map of users that items can be reserved for, fills
 * that map from a ReservationService, and keeps the stored last-selected usernames in step with
 * it. The constructor starts with an empty user map and reserve-for-others turned off. init must
 * then be called to load users, and it does so only when the worklist-management flag is set and
 * the service supports reserving for others. A successful load replaces the map and rewrites the
 * preference list, while a service failure leaves reserve-for-others off. Preference reads and
 * writes go through ReservationManagerUtilities under this PACS identifier.
 */
package com.syrobex.lib.desktoputilities.reservation;

import DataStructures.CollectionUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.List;
import java.util.Map;

public class DefaultReservationManager<T, I> implements ReservationManager<T, I> {

    private final PreferenceNodeInterface mPreferences;

    private final String mPacsIdentifier;

    private final boolean mCanReserveItem;

    private final boolean mCanManageWorklist;

    private final ReservationService<T> mReservationService;

    private final String mCurrentUsername;

    /**
     * Set only by init; it becomes true only after users were retrieved and the preferences
     * revalidated.
     */
    private boolean mCanReserveForOtherAvailable;

    /**
     * Keyed by username and rebuilt from scratch on each setReservationUsers call.
     */
    private Map<String, ReservationUser<T>> mReservationUsers;

    public DefaultReservationManager(ReservationService<T> reservationService,
            PreferenceNodeInterface preferences, String pacsIdentitifier,
            boolean canManageWorklist, boolean canUserReserveItems,
            String currentUsername) {
        mPreferences = preferences;
        mPacsIdentifier = pacsIdentitifier;
        mCanReserveItem = canUserReserveItems;
        mCanManageWorklist = canManageWorklist;
        mCurrentUsername = Preconditions.checkNotNull(currentUsername);
        mCanReserveForOtherAvailable = false;
        mReservationService = reservationService;
        // Starts with an empty map so that getReservationUsers has a map to pass along before
        // init, or when init never loads users.
        setReservationUsers(Lists.<ReservationUser<T>>newArrayList());
    }

    @Override
    public void init() {
        if (!isCurrentUserAllowedToManageWorklist()) {
            DebugUtilities.printTrace("The current user does not have the privilege to reserve for others."
                    + " The reservation user list will not be retrieved.");
            mCanReserveForOtherAvailable = false;
        } else if (!mReservationService.isReserveForOthersAvailable()) {
            DebugUtilities.printTrace("The PACS does not support reserving for others."
                    + " Reservation for others will not be available.");
            mCanReserveForOtherAvailable = false;
        } else {
            DebugUtilities.printDebug("Getting the users from the PACS to populate the reserve for list.");
            try {
                setReservationUsers(mReservationService.retrieveReservationUsers());
                validateLastSelectedUsers();
                mCanReserveForOtherAvailable = true;
            } catch (ReservationServiceException exception) {
                DebugUtilities.printException("Unable to get the reservation users from the service. "
                        + "Reservation for others will not be available.", exception);
                mCanReserveForOtherAvailable = false;
            }
        }
    }

    @Override
    public Map<String, ReservationUser<T>> getReservationUsers() {
        // Passes the current map through CollectionUtilities.finalMap instead of handing out the
        // field directly.
        return CollectionUtilities.finalMap(mReservationUsers);
    }

    @Override
    public boolean isReserveForOthersAvailable() {
        return mCanReserveForOtherAvailable;
    }

    @Override
    public boolean isCurrentUserAllowedToManageWorklist() {
        return mCanManageWorklist;
    }

    @Override
    public boolean isCurrentUserAllowedToReserveItem() {
        return mCanReserveItem;
    }

    @Override
    public String getCurrentUsername() {
        return mCurrentUsername;
    }

    /**
     * Returns a copy of the user name that were last reserved for.
     * @return A copy of the user name that were last reserved for.
     */
    @Override
    public List<String> getLastSelectedUsersForReservationPreference() {
        return ReservationManagerUtilities.getLastSelectedUsersForReservation(
                mPreferences, mPacsIdentifier);
    }

    /**
     * Save the given user names as preferences. Any existing user names will be overriden.
     * Only the first MAXIMUM_LAST_SELECTED_USER_FOR_RESERVATION  user names will be saved.
     *
     * @param selectedUsers The selection to replace the stored user names
     */
    @Override
    public void saveLastSelectedUsersForReservationPreference(List<String> selectedUsers) {
        ReservationManagerUtilities.saveLastSelectedUsersForReservationPreference(
                selectedUsers, mPreferences, mPacsIdentifier);
    }

    /**
     * A later user with the same username replaces an earlier one, so three users where two share
     * a username give a map of two. The current user is removed afterwards when it lacks the right
     * to reserve, so it cannot be offered as a target.
     */
    public void setReservationUsers(List<ReservationUser<T>> users) {
        mReservationUsers = Maps.newHashMap();
        for (ReservationUser<T> user : users) {
            mReservationUsers.put(user.getUsername(), user);
        }

        // If the current user does not have the right to reserve, remove it from the list.
        if (!mCanReserveItem) {
            mReservationUsers.remove(mCurrentUsername);
        }
    }

    /**
     * Remove the users from the last selected users preference list that are missing from
     * the reservation users list.
     */
    private void validateLastSelectedUsers() {
        // Reads the stored names, keeps only those in the user map and writes the survivors back.
        // For stored [a, x, b] with x unknown, [a, b] is saved and the remaining slots are written
        // empty.
        saveLastSelectedUsersForReservationPreference(validateUsers(getLastSelectedUsersForReservationPreference(), mReservationUsers));
    }

    /**
     * Input order is kept and each name is checked by map key alone. Duplicates in the input stay
     * duplicated, and an empty list gives an empty result.
     */
    public static <T> List<String> validateUsers(List<String> selectedUsers, Map<String, ReservationUser<T>> usernameToUser) {
        List<String> userToSelect = Lists.newArrayList();
        for (String lastSelectedUsername : selectedUsers) {
            if (usernameToUser.containsKey(lastSelectedUsername)) {
                userToSelect.add(lastSelectedUsername);
            } else {
                DebugUtilities.printTrace(lastSelectedUsername + " found in the last selected users for "
                        + "reservation preferences, but is not matching any user from the PACS. Removing it"
                        + " from the preferences.");
            }
        }
        return userToSelect;
    }
}
