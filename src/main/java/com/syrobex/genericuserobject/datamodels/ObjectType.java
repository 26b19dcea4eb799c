/*
 * Type-safe enumeration of object kinds, each constant holding the string value given to its
 * constructor. fromString and getCanonicalValues pass ObjectType.class to the matching static
 * helpers in TypeSafeEnum, which perform the lookup and build the value map.
 */
package com.syrobex.genericuserobject.datamodels;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>
 * Enumeration of object types known within the system.
 * </p>
 */
public class ObjectType extends TypeSafeEnum<ObjectType> implements Serializable {

    /**
     * Values with the study-tagging_ prefix also end in _1, while the user-profile and alm_ values
     * carry no such suffix. Each string is used exactly as written.
     */
    public static final ObjectType FOLDER =
            new ObjectType("study-tagging_folder_1");

    public static final ObjectType STUDY_TAG =
            new ObjectType("study-tagging_study-tag_1");

    public static final ObjectType CALENDAR_EVENT =
            new ObjectType("study-tagging_calendar-event_1");

    public static final ObjectType CALENDAR_EVENT_GROUP =
            new ObjectType("study-tagging_calendar-event-group_1");

    public static final ObjectType LAYOUT_STATE =
            new ObjectType("study-tagging_layout-state_1");

    public static final ObjectType USER_PROFILE =
            new ObjectType("user-profile");

    public static final ObjectType USER_PROFILE_TEMPLATE =
            new ObjectType("user-profile-template");

    public static final ObjectType USER_PROFILE_TEMPLATE_METADATA =
            new ObjectType("user-profile-template-metadata");

    public static final ObjectType ALM_PROTOCOL =
            new ObjectType("alm_protocol");

    public static final ObjectType ALM_PROTOCOL_GROUP =
            new ObjectType("alm_protocol-group");

    public static final ObjectType ALM_PROTOCOL_MIGRATION_STATUS =
            new ObjectType("alm_protocol-migration-status");

    /**
     * Private, so code outside this class cannot create further values with new.
     */
    private ObjectType(final String value) {
        super(value);
    }

    /**
     * The status parameter is the string value to look up, for example "user-profile" for
     * USER_PROFILE.
     */
    public static ObjectType fromString(final String status) {
        return TypeSafeEnum.fromString(ObjectType.class, status);
    }

    public static Map<String, ObjectType> getCanonicalValues() {
        return TypeSafeEnum.getCanonicalValues(ObjectType.class);
    }
}
