/*
 * A piece of a dynamic roster query that renders itself as XML inside the query element.
 */
package com.syrobex.viewer.im.xmpp;

public interface DynamicRosterItem {
    CharSequence toXmlFragment();
}
