/*
 * Stores a contact's personal details in a MapDataModel map keyed by PersonProperty constants.
 * Every property, including the list-valued SPECIALTIES, is reported as immutable and none as
 * mutable. setProperty replaces a null SPECIALTIES with a new empty list, so that value is never
 * null. The copy constructor copies the plain properties through RosterUtilities and then gives
 * the copy its own specialties list, while updateMetadata merges another instance's non-null
 * values in place.
 */
package com.syrobex.viewer.im.model;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Metadata for a roster entry.
 */
public class RosterEntryMetadata extends MapDataModel implements ModelPropertyProvider {
    public static final PersonProperty        BARE_ADDRESS               = new PersonProperty(String.class, "BareAddress", "BareAddress");
    public static final PersonProperty        ADDRESS                    = new PersonProperty(String.class, "Address", "Address");
    public static final PersonProperty        PHONE1                     = new PersonProperty(String.class, "Phone1", "Phone1");
    public static final PersonProperty        PHONE2                     = new PersonProperty(String.class, "Phone2", "Phone2");
    public static final PersonProperty        EMAIL                      = new PersonProperty(String.class, "Email", "Email");
    public static final PersonProperty        DEPARTMENT                 = new PersonProperty(String.class, "Department", "Department");
    public static final PersonProperty        FIRST_NAME                 = new PersonProperty(String.class, "FirstName", "FirstName");
    public static final PersonProperty        FULL_NAME                  = new PersonProperty(String.class, "FullName", "FullName");
    public static final PersonProperty        TITLE                      = new PersonProperty(String.class, "Title", "Title");
    public static final PersonProperty        MIDDLE_NAME                = new PersonProperty(String.class, "MiddleName", "MiddleName");
    public static final PersonProperty        LAST_NAME                  = new PersonProperty(String.class, "LastName", "LastName");
    public static final PersonProperty        SESSION_PHONE_NUMBER       = new PersonProperty(String.class, "SessionPhoneNumber", "SessionPhoneNumber");
    public static final PersonProperty        SESSION_PHYSICAL_LOCATION  = new PersonProperty(String.class, "SessionPhysicalLocation", "SessionPhysicalLocation");
    public static final PersonProperty        PRIMARY_ROLE_NAME          = new PersonProperty(String.class, "PrimaryRoleName", "PrimaryRoleName");
    /**
     * Its name and display name are UserPersona rather than a form of JobFunction.
     */
    public static final PersonProperty        JOB_FUNCTION               = new PersonProperty(String.class, "UserPersona", "UserPersona");
    public static final PersonProperty        SPECIALTIES                = new PersonProperty(List.class, "Specialties", "Specialties");

    /**
     * Includes SPECIALTIES, so whatever copyProperties stores for it is overwritten by the copy
     * constructor's own list on the next step.
     */
    private static List<? extends ModelProperty> IMMUTABLE_PROPERTIES      = CollectionUtilities.finalList(new PersonProperty[] { BARE_ADDRESS, ADDRESS, PHONE1, PHONE2, EMAIL, DEPARTMENT, FIRST_NAME, FULL_NAME, TITLE, MIDDLE_NAME, LAST_NAME,
                                                                                    SESSION_PHONE_NUMBER, SESSION_PHYSICAL_LOCATION, PRIMARY_ROLE_NAME, JOB_FUNCTION, SPECIALTIES });


    public RosterEntryMetadata(String bareAddress) {
        setProperty(BARE_ADDRESS, bareAddress);
        // Starts with an empty mutable list, so the copy constructor always has a list to copy
        // from.
        setProperty(SPECIALTIES, new ArrayList<String>());
    }

    public RosterEntryMetadata(RosterEntryMetadata other) {
        if (other == null) {
            throw new IllegalArgumentException("Cannot copy null RosterEntryMetadata.");
        }

        RosterUtilities.copyProperties(IMMUTABLE_PROPERTIES, other, this);
        // A new ArrayList of the same strings, so adding to or removing from one instance's
        // specialties does not affect the other.
        setProperty(SPECIALTIES, Lists.<String>newArrayList((List<String>) other.getProperty(SPECIALTIES)));
    }

    @Override
    public List<? extends ModelProperty> getImmutableProperties() {
        return IMMUTABLE_PROPERTIES;
    }

    @Override
    public List<? extends ModelProperty> getMutableProperties() {
        // Empty because every property is listed as immutable.
        return Collections.<ModelProperty>emptyList();
    }

    @Override
    public Collection<PersonProperty> getProperties() {
        return PersonProperty.getAllProperties();
    }

    @Override
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        // Turning null into an empty list keeps SPECIALTIES non-null for the copy constructor and
        // for any reader of the list.
        if (property == SPECIALTIES && value == null) {
            value = new ArrayList<String>();
        }

        super.setProperty(property, value);
    }

    public String getBareAddress() {
        return (String) getProperty(BARE_ADDRESS);
    }

    public void updateMetadata(RosterEntryMetadata other) {
        // Only non-null values are copied, so a merge can add or overwrite a property but never
        // clear one; SPECIALTIES is replaced with the other instance's value, not combined with
        // the current list.
        for (PersonProperty property : PersonProperty.getAllProperties()) {
            Object otherValue = other.getProperty(property);
            if (otherValue != null) {
                setProperty(property, otherValue);
            }
        }
    }

    /**
     * Same name = value | format as the entry's debug string, walking every PersonProperty value.
     */
    public String toDebugString() {
        String toRet = "";
        for (PersonProperty prop : PersonProperty.getAllProperties()) {
            final Object value = getProperty(prop);
            toRet += prop.getName() + " = " + value;
            toRet += " | ";
        }

        return toRet;
    }
}
