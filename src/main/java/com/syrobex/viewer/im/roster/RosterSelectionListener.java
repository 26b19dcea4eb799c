/*
 * Receives the contact chosen in RosterSearchBox through contactChosen.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.ContactInfo;

public interface RosterSelectionListener {
    void contactChosen(ContactInfo contactInfo);
}
