/*
 * Callbacks from the workstation info panel and its menu actions for location and profile edits.
 */
package com.syrobex.viewer.im;

public interface WorkstationInfoListener {

    void updateLocation(String location, String phoneNumber);

    /**
     * Invoked by {@link EditProfileAction}.
     */
    void editProfile();

    void requestEditLocation();
}
