/*
 * Runnable that refreshes the user preferences of the manager's session; RoamingProfileManager
 * runs it on the event thread after deleting a profile.
 */
package Viewer.Session;

import Viewer.Preferences.UserPreferences;

class DeleteProfileRefresh implements Runnable {
    final RoamingProfileManager manager;

    DeleteProfileRefresh(RoamingProfileManager fManager) {
        manager = fManager;
    }//DeleteProfileRefresh(RoamingProfileManager)

    @Override
    public void run() {
        UserPreferences.refreshSession(manager.session);
    }//run()

}//class DeleteProfileRefresh
