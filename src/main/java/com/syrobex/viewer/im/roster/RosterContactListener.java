/*
 * Callback interface that receives a single ContactInfo through contactSelected.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.ContactInfo;

interface RosterContactListener {

    void contactSelected(ContactInfo contact);
}
