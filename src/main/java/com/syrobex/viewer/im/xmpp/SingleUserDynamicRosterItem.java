/*
 * Holds one address and a set of named fields, and writes them as an item element with the escaped
 * address as an attribute and one child element per field, named by the field's token.
 */
package com.syrobex.viewer.im.xmpp;

import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class SingleUserDynamicRosterItem implements DynamicRosterItem {

    /** The fields of a dynamic roster item, each written and read as the element named by its token. */
    public enum Property {
        Address("address"),
        Department("department"),
        Email("email"),
        FirstName("first-name"),
        FullName("full-name"),
        Phone1("phone1"),
        Phone2("phone2"),
        Title("title"),
        MiddleName("middle-name"),
        LastName("last-name"),
        SessionPhoneNumber("session-phone-number"),
        SessionPhysicalLocation("session-physical-location"),
        PrimaryRoleName("primary-role-name"),
        JobFunction("job-function"),
        Specialties("specialties");

        private final String token;

        Property(final String token) {
            this.token = token;
        }

        public String getToken() {
            return this.token;
        }

        /** Returns null for an element name that no property uses. */
        public static Property parseProperty(final String token) {
            for (final Property property : values()) {
                if (property.token.equals(token)) {
                    return property;
                }
            }
            return null;
        }
    }

    /**
     * Insertion-ordered, so elements are written in the order the fields were first set; setting a
     * field again replaces its value but keeps its place.
     */
    private final Map<Property, Object> properties;
    private final String jid;

    /**
     * The address is stored as given; RosterBatch.addJid checks that it is bare before creating an
     * item.
     */
    public SingleUserDynamicRosterItem(final String jid) {
        this.properties = Maps.newLinkedHashMap();
        this.jid = jid;
    }

    public void setProperty(final Property type, final Object value) {
        // A null value is stored but produces no element in toXmlFragment.
        this.properties.put(type, value);
    }

    public Object getProperty(final Property type) {
        return this.properties.get(type);
    }

    @Override
    public CharSequence toXmlFragment() {
        final StringBuilder fields = new StringBuilder();
        fields.append("<item jid=\"" + StringEscapeUtils.escapeXml(this.jid) + "\">");
        for (final Map.Entry<Property, Object> e : this.properties.entrySet()) {
            // Values are written through toString, so any object can be stored; values that are
            // null, or whose toString returns null, are skipped.
            if (e.getValue() != null && e.getValue().toString() != null) {
                // Example: address a@b with Title set to "R&D" gives <item
                // jid="a@b"><title>R&amp;D</title></item>.
                fields.append("<" + e.getKey().getToken() + ">").append(StringEscapeUtils.escapeXml(e.getValue().toString()))
                        .append("</" + e.getKey().getToken() + ">");
            }
        }
        fields.append("</item>");
        return fields;
    }

    public String getJid() {
        return this.jid;
    }
}
