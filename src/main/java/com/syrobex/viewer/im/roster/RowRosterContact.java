/*
 * Adapts one row of a Smack search result to ContactInfo. The constructor copies the first value
 * of each named column into final fields. Only address, name, title, department, email, role and
 * specialties come from the row. getComputedRosterPresence is OFFLINE, getRosterPresence is null,
 * and the phone, address, session, subscription and job getters return null. Detail panels
 * therefore show "--" for those fields. getGroup and getPrimaryRole both return the
 * primary-role-name column.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.model.RosterPresence;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.RosterPacket.ItemType;
import org.jivesoftware.smackx.ReportedData;

class RowRosterContact implements ContactInfo {
    private final String bareAddress;
    private final String firstName;
    private final String lastName;
    private final String fullName;
    private final String middleName;
    private final String title;
    private final String department;
    private final String email;
    private final String primaryRole;
    private final String specialties;

    public RowRosterContact(final ReportedData.Row row) {
        // The column names must match the server's reported field names. A missing or empty column
        // leaves the field null.
        bareAddress = readFirstValue(row, "bare-address");
        firstName = readFirstValue(row, "first-name");
        lastName = readFirstValue(row, "last-name");
        middleName = readFirstValue(row, "middle-name");
        title = readFirstValue(row, "title");
        department = readFirstValue(row, "department");
        email = readFirstValue(row, "email");
        primaryRole = readFirstValue(row, "primary-role-name");
        specialties = readFirstValue(row, "specialties");
        fullName = readFirstValue(row, "full-name");
    }

    @Override
    public String getBareAddress() {
        return bareAddress;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public String getMiddleName() {
        return middleName;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getDepartment() {
        return department;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getGroup() {
        return primaryRole;
    }

    @Override
    public String getPrimaryRole() {
        return primaryRole;
    }

    @Override
    public List<String> getSpecialties() {
        if (specialties == null) {
            // No specialties column gives an empty, modifiable list.
            return Lists.newArrayList();
        }
        // Splits on single spaces, so "a  b" gives ["a", "", "b"]. The result is a fixed-size
        // list, and add or remove on it throws.
        return Arrays.asList(specialties.split(" "));
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public List<Jid> getChattableJids() {
        // Always returns exactly one Jid, built from the bare address even when that address is
        // null.
        return Lists.newArrayList(new Jid(bareAddress));
    }

    @Override
    public RosterPresence getComputedRosterPresence() {
        return RosterPresence.OFFLINE;
    }

    @Override
    public String getPhoneNumber1() {
        return null;
    }

    @Override
    public String getPhoneNumber2() {
        return null;
    }

    @Override
    public RosterPresence getRosterPresence(final Jid jid) {
        return null;
    }

    @Override
    public String getSessionLocation() {
        return null;
    }

    @Override
    public String getSessionPhoneNumber() {
        return null;
    }

    @Override
    public ItemType getSubscriptionType() {
        return null;
    }

    @Override
    public String getJobFunction() {
        return null;
    }

    private String readFirstValue(final ReportedData.Row row, final String valueName) {
        final Iterator<String> iterator = row.getValues(valueName);

        // A null iterator or a column with no values both give null. Extra values after the first
        // are ignored.
        return iterator == null ? null : iterator.hasNext() ? iterator.next() : null;
    }
}
