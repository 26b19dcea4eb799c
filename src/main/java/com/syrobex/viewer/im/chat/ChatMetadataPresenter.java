/*
 * Keeps a contact metadata panel in step with a contact. The panel is hidden at first and is shown
 * only for a FRIEND contact, yet every update refreshes its email, location and phone. Location is
 * withheld while the contact is offline.
 */
package com.syrobex.viewer.im.chat;

import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.roster.RosterUtilities;

import javax.swing.JComponent;

public class ChatMetadataPresenter {

    private final ChatMetadataPanel panel = new ChatMetadataPanel();

    public ChatMetadataPresenter() {
        panel.setVisible(false);
    }

    public JComponent getComponent() {
        return panel;
    }

    public void updateFromContact(final ContactInfo contactInfo) {
        final ChatWindowUtilities.SubscriptionType subscriptionType = ChatWindowUtilities.getSubscriptionType(contactInfo);
        // SYROBEX, UNKNOWN and a null contact all hide the panel, but the fields below are still
        // refreshed.
        switch (subscriptionType)
        {
            case FRIEND:
                panel.setVisible(true);
                break;
            default:
                panel.setVisible(false);
        }
        panel.update(getEmail(contactInfo), getLocation(contactInfo), RosterUtilities.phoneNumberOf(contactInfo));
    }

    private String getLocation(final ContactInfo contactInfo) {
        if (contactInfo == null) {
            return null;
        }
        // An offline contact gives no location, so the panel shows a dash there.
        if (RosterUtilities.isOffline(contactInfo.getComputedRosterPresence())) {
            return null;
        }
        return contactInfo.getSessionLocation();
    }

    private static String getEmail(final ContactInfo contactInfo) {
        if (contactInfo == null) {
            return null;
        }
        return contactInfo.getEmail();
    }
}
