/*
 * Single-method callback that is handed a RosterPresence to apply.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterPresence;

interface PresenceApplier  {


    void applyPresence(RosterPresence p);


}
