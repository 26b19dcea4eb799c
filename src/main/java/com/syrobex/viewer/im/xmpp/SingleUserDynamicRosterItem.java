package com.syrobex.viewer.im.xmpp;

import com.google.common.collect.Maps;

import java.util.Map;

public class SingleUserDynamicRosterItem implements DynamicRosterItem {

    private final Map<Property, Object> properties;
    private final String jid;

    public SingleUserDynamicRosterItem(final String jid) {
        // A linked map writes properties in first-set order, and setting one again keeps its
        // place.
        this.properties = Maps.newLinkedHashMap();
        this.jid = jid;
    }

    public void setProperty(final Property type, final Object value) {
        this.properties.put(type, value);
    }

    public Object getProperty(final Property type) {
        return this.properties.get(type);
    }

    /**
     * Writes one child element per property, named by its token and holding the value's text.
     */
    @Override
    public CharSequence toXmlFragment() {
        final StringBuilder fields = new StringBuilder();
        fields.append("<item jid=\"" + this.jid + "\">");
        for (final Map.Entry<Property, Object> e : this.properties.entrySet()) {
            if (e.getValue().toString() != null) {
                fields.append("<" + e.getKey().getToken() + ">").append(e.getValue())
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
