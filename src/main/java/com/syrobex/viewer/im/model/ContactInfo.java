/*
 * Read-only view of a roster contact. It covers name parts, organisational and contact details,
 * the roster subscription type, the JIDs that can be chatted with, and presence, either combined
 * or for one recipient JID.
 */
package com.syrobex.viewer.im.model;

import java.util.List;

import org.jivesoftware.smack.packet.RosterPacket.ItemType;

public interface ContactInfo {
    String getBareAddress();

    String getFullName();

    String getFirstName();

    String getMiddleName();

    String getLastName();

    String getGroup();

    String getPrimaryRole();

    String getJobFunction();

    ItemType getSubscriptionType();

    String getSessionPhoneNumber();

    String getSessionLocation();

    List<String> getSpecialties();

    String getEmail();

    String getPhoneNumber1();

    String getPhoneNumber2();

    String getAddress();

    String getDepartment();

    List<Jid> getChattableJids();

    RosterPresence getComputedRosterPresence();

    RosterPresence getRosterPresence(Jid recipient);

}
