/*
 * Translates a contact-model PersonProperty key into the matching
 * SingleUserDynamicRosterItem.Property, using a static table filled once when the class is
 * initialized. RosterUtilities.toRosterEntryMetadata walks every PersonProperty and calls
 * propertyFor for each one, skipping keys with no entry. As a result, only the fifteen keys put
 * here are copied from a dynamic roster item.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Maps;
import com.syrobex.viewer.im.model.PersonProperty;
import com.syrobex.viewer.im.model.RosterEntryMetadata;
import com.syrobex.viewer.im.xmpp.SingleUserDynamicRosterItem;

import java.util.Map;

class RosterPropertyMapper {

    /**
     * The private constructor leaves the static propertyFor method as the only way to use this
     * class.
     */
    private RosterPropertyMapper() {
    };

    private static Map<PersonProperty, SingleUserDynamicRosterItem.Property> propertyMap = Maps.newHashMap();

    static {
        propertyMap.put(RosterEntryMetadata.ADDRESS, SingleUserDynamicRosterItem.Property.Address);
        propertyMap.put(RosterEntryMetadata.DEPARTMENT, SingleUserDynamicRosterItem.Property.Department);
        propertyMap.put(RosterEntryMetadata.EMAIL, SingleUserDynamicRosterItem.Property.Email);
        propertyMap.put(RosterEntryMetadata.FIRST_NAME, SingleUserDynamicRosterItem.Property.FirstName);
        propertyMap.put(RosterEntryMetadata.FULL_NAME, SingleUserDynamicRosterItem.Property.FullName);
        propertyMap.put(RosterEntryMetadata.PHONE1, SingleUserDynamicRosterItem.Property.Phone1);
        propertyMap.put(RosterEntryMetadata.PHONE2, SingleUserDynamicRosterItem.Property.Phone2);
        propertyMap.put(RosterEntryMetadata.TITLE, SingleUserDynamicRosterItem.Property.Title);
        propertyMap.put(RosterEntryMetadata.MIDDLE_NAME, SingleUserDynamicRosterItem.Property.MiddleName);
        propertyMap.put(RosterEntryMetadata.LAST_NAME, SingleUserDynamicRosterItem.Property.LastName);
        propertyMap.put(RosterEntryMetadata.SESSION_PHONE_NUMBER, SingleUserDynamicRosterItem.Property.SessionPhoneNumber);
        propertyMap.put(RosterEntryMetadata.SESSION_PHYSICAL_LOCATION,
                SingleUserDynamicRosterItem.Property.SessionPhysicalLocation);
        propertyMap.put(RosterEntryMetadata.PRIMARY_ROLE_NAME, SingleUserDynamicRosterItem.Property.PrimaryRoleName);
        propertyMap.put(RosterEntryMetadata.JOB_FUNCTION, SingleUserDynamicRosterItem.Property.JobFunction);
        propertyMap.put(RosterEntryMetadata.SPECIALTIES, SingleUserDynamicRosterItem.Property.Specialties);
    }

    /**
     * Returns null for any key not put in the static block, and toRosterEntryMetadata treats that
     * null as a signal to skip the property.
     */
    public static SingleUserDynamicRosterItem.Property propertyFor(PersonProperty property) {
        return propertyMap.get(property);
    }
}
