/*
 * Runnable that refreshes the manager session's user preferences; resetProfile queues it with
 * invokeLater and does not wait for it.
 */
package Viewer.Session;

import Viewer.Preferences.UserPreferences;

class ResetProfileRefresh implements Runnable {
    final RoamingProfileManager manager;

    ResetProfileRefresh(RoamingProfileManager fManager) {
        manager = fManager;
    }//ResetProfileRefresh(RoamingProfileManager)

    @Override
    public void run() {
        UserPreferences.refreshSession(manager.session);
    }//run()

}//class ResetProfileRefresh
