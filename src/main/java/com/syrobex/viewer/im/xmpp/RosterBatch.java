/*
 * Collects bare addresses as single-user roster items and writes them as one batch element that
 * wraps each item's own fragment, in the order the items were added.
 */
package com.syrobex.viewer.im.xmpp;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

public class RosterBatch implements DynamicRosterItem {

    private final List<SingleUserDynamicRosterItem> items;

    public RosterBatch() {
        this.items = Lists.newArrayList();
    }

    public void addJid(final String jid) {
        if (!JidUtils.isBareJid(jid)) {
            throw new IllegalArgumentException("Expected bare address. Got: " + jid);
        }
        final SingleUserDynamicRosterItem item = new SingleUserDynamicRosterItem(jid);
        addItem(item);
    }

    public void addJids(final Collection<String> jids) {
        // Addresses are checked one at a time, so if one is invalid the earlier ones stay in the
        // batch and the later ones are not added.
        for (final String jid : jids) {
            this.addJid(jid);
        }
    }

    List<SingleUserDynamicRosterItem> getItems() {
        // Returns a copy, so changes to the returned list do not affect the batch.
        return Lists.newArrayList(this.items);
    }

    void addItem(final SingleUserDynamicRosterItem item) {
        this.items.add(item);
    }

    @Override
    public CharSequence toXmlFragment() {
        final StringBuilder fields = new StringBuilder();
        fields.append("<item type=\"batch\">");
        for (final SingleUserDynamicRosterItem item : this.items) {
            fields.append(item.toXmlFragment());
        }
        fields.append("</item>");
        // Returns the builder itself rather than a String; an empty batch yields <item
        // type="batch"></item>.
        return fields;
    }

}
