/*
 * Static helpers for the chat window. getSubscriptionType maps a contact's roster item type to
 * FRIEND, SYROBEX or UNKNOWN, and that type picks the icon: the logo file for SYROBEX, a generic
 * messaging icon for UNKNOWN, and the presence icon for FRIEND. The tooltip builder makes the same
 * choice, adding status lines only when a presence icon is chosen, and escapes names and resources
 * before putting them into HTML. Other helpers pick a display name, clear focus traversal keys
 * across a component tree and bind key strokes to an action.
 */
package com.syrobex.viewer.im.chat;

import MelvaVo.Icons;

import StringUtilities.StringCheck;

import com.syrobex.viewer.im.ImMessages;
import com.syrobex.viewer.im.ImUserContext;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.JidUtils;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jivesoftware.smack.packet.RosterPacket.ItemType;

class ChatWindowUtilities {

    /** How a contact relates to the user: a friend, another user of the same site, or not known. */
    enum SubscriptionType {
        FRIEND, SYROBEX, UNKNOWN
    }

    private static final String logoFile = "logo32.png";
    private static final String instantMessagingIconFile = "instant_messaging_16.png";

    static ImageIcon getInstantMessagingIcon() {
        return Icons.getIcon(instantMessagingIconFile);
    }

    static Icon getPresenceIcon(final RosterPresence rosterPresenceState, final ChatWindowUtilities.SubscriptionType subscriptionType) {
        // Icons are scaled to 15 by 15 pixels.
        return Icons.loadScaledIcon(getSubscriptionIconFile(rosterPresenceState, subscriptionType), 15, 15);
    }

    static String buildTooltip(final String key, final ContactInfo contactInfo, final ChatWindowUtilities.SubscriptionType subscriptionType) {
        // A null contact gives a null presence, which is still passed on to the icon lookup.
        final RosterPresence rosterPresenceState = contactInfo == null ? null : contactInfo.getComputedRosterPresence();
        final String subscriptionIconFile = getSubscriptionIconFile(rosterPresenceState, subscriptionType);
        final StringBuffer buffer = new StringBuffer();
        // The icon's class-path resource becomes a URL string so the tooltip's img tag can load
        // it.
        final String iconUrl = ChatWindowUtilities.class.getResource(Icons.getIconPath(subscriptionIconFile)).toExternalForm();

        buffer.append("<html>");
        buffer.append("<img height=\"16\" width=\"16\" src=\"" + iconUrl + "\" /> ");
        // The key goes through JidUtils.normalizeBareJid and is escaped before it is shown in
        // bold.
        buffer.append("&nbsp <b>" + escapeHtml(JidUtils.normalizeBareJid(key)) + "</b>");
        if (contactInfo != null) {
            if (!StringCheck.isStringBlank(contactInfo.getFullName())) {
                buffer.append(ImMessages.getMessage("ChatWindowUtilities.FullName.TooltipBuffer") + escapeHtml(contactInfo.getFullName()));
            }
            for (final Jid jid : contactInfo.getChattableJids()) {
                final RosterPresence presence = contactInfo.getRosterPresence(jid);
                // The icon is decided again for each JID. For SYROBEX or UNKNOWN subscriptions
                // the label comes back blank and no status line is added.
                final String label = getLabelForIcon(presence, getSubscriptionIconFile(presence, subscriptionType));
                if (!StringCheck.isStringBlank(label)) {
                    // A bare JID's status line has no resource; a full JID's line names its
                    // escaped resource in parentheses, as in " (laptop): " followed by the label.
                    if (JidUtils.isBareJid(jid.getAddress())) {
                        buffer.append(ImMessages.getMessage("ChatWindowUtilities.Status.TooltipBuffer") + ": " + label);
                    } else {
                        buffer.append(ImMessages.getMessage("ChatWindowUtilities.Status.TooltipBuffer") + " (" + escapeHtml(jid.getResource()) + "): " + label);
                    }
                }
            }
        } else {
            // Without a contact, the one status line uses the icon chosen above from a null
            // presence.
            final String label = getLabelForIcon(rosterPresenceState, subscriptionIconFile);
            if (!StringCheck.isStringBlank(label)) {
                buffer.append(ImMessages.getMessage("ChatWindowUtilities.Status.TooltipBuffer") + ": " + label);
            }
        }

        buffer.append("</html>");
        return buffer.toString();
    }

    /**
     * Escapes &, <, >, " and '. Null stays null. Example: "a<b & c" becomes "a&lt;b &amp; c".
     */
    private static String escapeHtml(final String text) {
        if (text == null) {
            return null;
        }
        final StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&#39;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private static String getLabelForIcon(final RosterPresence presence, final String iconFile) {
        // The logo and messaging icons stand for no presence, so they get no status label; only
        // presence icons do.
        if (logoFile.equals(iconFile) || instantMessagingIconFile.equals(iconFile)) {
            return "";
        }
        return getPresenceLabel(presence);
    }

    static String getDisplayName(final String userName, final ContactInfo contactInfo) {
        // A non-blank full name wins; otherwise the user name is shown in the form that
        // JidUtils.normalizeBareJid returns.
        if (contactInfo == null || StringCheck.isStringBlank(contactInfo.getFullName())) {
            return JidUtils.normalizeBareJid(userName);
        } else {
            return contactInfo.getFullName();
        }
    }

    static ChatTarget createNameSource(final ImUserContext userContext) {
        // The returned target reads the context on every call, so later changes to the display
        // name show up; a blank name falls back to the user id.
        return new ChatTarget() {
            @Override
            public String getUsername() {
                final String name = userContext.getUserDisplayName();
                if (StringCheck.isStringBlank(name)) {
                    return userContext.getUserId();
                }
                return name;
            }
        };
    }

    /**
     * Works depth first, clearing forward and backward traversal keys on every descendant and then
     * on the target, so the default traversal keys no longer move focus between these components.
     */
    static void disableFocusTraversal(final JComponent target) {
        if (target == null) {
            return;
        }
        final Component[] components = target.getComponents();
        for (final Component component : components) {
            disableFocusTraversal((JComponent) component);
        }
        target.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, new HashSet());
        target.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, new HashSet());
    }

    /**
     * Every key stroke maps to the same action name in the input map for the given condition, and
     * that name maps to the action, so each stroke fires it; reusing a name replaces the earlier
     * action.
     */
    static void bindAction(final JComponent component, final int when, final String name, final Action action, final List<KeyStroke> keystrokes) {
        for (final KeyStroke keyStroke : keystrokes) {
            component.getInputMap(when).put(keyStroke, name);
        }
        component.getActionMap().put(name, action);
    }

    private static String getPresenceLabel(final RosterPresence presence) {
        return RosterUtilities.presenceInfoOf(presence).getLabel();
    }

    private static String getPresenceIconFileName(final RosterPresence presence) {
        return RosterUtilities.presenceInfoOf(presence).getIconFileName();
    }

    private static String getSubscriptionIconFile(final RosterPresence rosterPresenceState, final ChatWindowUtilities.SubscriptionType subscriptionType) {
        // Only FRIEND reaches the default branch and uses the presence icon.
        switch (subscriptionType) {
            case SYROBEX:
                return logoFile;
            case UNKNOWN:
                return instantMessagingIconFile;
            default:
                return getPresenceIconFileName(rosterPresenceState);
        }
    }

    /**
     * A null contact or null item type gives UNKNOWN. The types from and none give SYROBEX.
     * Every other item type gives FRIEND.
     */
    static ChatWindowUtilities.SubscriptionType getSubscriptionType(final ContactInfo contactInfo) {
        if (contactInfo == null) {
            return ChatWindowUtilities.SubscriptionType.UNKNOWN;
        }
        final ItemType subscriptionType = contactInfo.getSubscriptionType();
        if (subscriptionType == null) {
            return ChatWindowUtilities.SubscriptionType.UNKNOWN;
        }

        // In XMPP both from and none mean the user receives no presence from the contact; to, both
        // and remove count as FRIEND.
        if (subscriptionType == ItemType.from || subscriptionType == ItemType.none) {
            return ChatWindowUtilities.SubscriptionType.SYROBEX;
        } else {
            return ChatWindowUtilities.SubscriptionType.FRIEND;
        }
    }
}
