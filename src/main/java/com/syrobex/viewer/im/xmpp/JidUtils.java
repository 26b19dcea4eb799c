/*
 * Static helpers for Jabber addresses that hand the splitting to Smack's StringUtils and add
 * checks on top of it: a bare address must have a blank resource and a non-blank bare part.
 * normalizeBareJid checks with isBareJid, then rebuilds the address from the unescaped node and
 * the unchanged domain.
 */
package com.syrobex.viewer.im.xmpp;

import StringUtilities.StringCheck;
import StringUtilities.StringEscape;

import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.roster.RosterEntryInfo;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public final class JidUtils {

    public static String formatJid(final RosterEntryInfo entry) {
        // Joins the group name, display name and avatar URL in that order as name@domain/resource;
        // a null part appears as the text "null".
        return entry.getGroupName() + "@" + entry.getDisplayName() + "/" + entry.getAvatarUrl();
    }

    public static String normalizeBareJid(final String jid) {
        // Throws before parsing, so a full address such as user@host/home is never silently
        // stripped of its resource.
        if (!isBareJid(jid)) {
            throw new IllegalArgumentException("Expected bare address. Got: " + jid);
        }
        final String node = parseName(jid);
        final String domain = parseServer(jid);
        return StringEscape.unescapeJabberIdNode(node) + "@" + domain;
    }

    public static Map<String, String> parseAttributes(final XmlPullParser parser) {
        final Map<String, String> attributeMap = new HashMap<String, String>();
        // Copies every attribute of the parser's current start tag into the map, keyed by
        // attribute name.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attributeMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        return attributeMap;
    }

    public static boolean isBareJid(final String fullJid) {
        // user@host passes; user@host/home fails because of its resource.
        return StringCheck.isStringBlank(parseResource(fullJid)) && !StringCheck.isStringBlank(getBareAddress(fullJid));
    }

    public static String getBareAddress(final String jid) {
        return StringUtils.parseBareAddress(jid);
    }

    public static String getContactResource(final Jid jid) {
        return parseResource(jid.getAddress());
    }

    public static String parseResource(final String address) {
        return StringUtils.parseResource(address);
    }

    private static String parseName(final String jid) {
        return StringUtils.parseName(jid);
    }

    private static String parseServer(final String jid) {
        return StringUtils.parseServer(jid);
    }
}
