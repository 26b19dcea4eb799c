/*
 * IQ packet that carries an ordered list of dynamic roster items. It is used for outgoing metadata
 * requests, and through the registered parser it also represents the packets that
 * DynamicRosterListener receives.
 */
package com.syrobex.viewer.im.xmpp;

import com.google.common.collect.Lists;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

public class DynamicRosterQuery extends IQ {

    private static final String LEGACY_NAMESPACE = "jabber:iq:roster-dynamic";
    public static final String NAMESPACE = "http://jabber.org/protocol/dynamic-roster";

    static final String ELEMENT_NAME = "query";

    static {
        // Runs once, when the class is first initialized, and registers the parser for query
        // elements in two namespaces.
        ProviderManager.getInstance()
                .addIQProvider(ELEMENT_NAME, LEGACY_NAMESPACE, new DynamicRosterParser());
        ProviderManager.getInstance()
                .addIQProvider(ELEMENT_NAME, "syrobex:roster-dynamic:update", new DynamicRosterParser());
    }

    private final List<DynamicRosterItem> items = Lists.newLinkedList();

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        // Outgoing XML always uses the legacy namespace, and item fragments follow insertion
        // order.
        buf.append("<query xmlns=\"").append(LEGACY_NAMESPACE).append("\">");
        for (DynamicRosterItem item : items){
            buf.append(item.toXmlFragment());
        }
        buf.append("</query>");
        return buf.toString();
    }

    public List<DynamicRosterItem> getDynamicRosterItems() {
        // Returns a copy, so callers cannot change the packet's items.
        return Lists.newArrayList(this.items);
    }

    public void addDynamicRosterItem(DynamicRosterItem item){
        this.items.add(item);
    }

}
