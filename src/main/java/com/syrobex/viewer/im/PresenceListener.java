package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterPresence;

/**
 * Receives the selection each time a PresenceSelector's shared model reports a change.
 */
public interface PresenceListener  {

    void onPresenceChanged(RosterPresence values);

}
