/*
 * Pairs a Jid with an optional name, with equality and hashing on both fields. The display name
 * falls back to the part of the JID address that Smack's StringUtils.parseName extracts when the
 * name is blank.
 */
package com.syrobex.viewer.im.model;

import StringUtilities.StringCheck;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A roster user: a JID and an optional name.
 */
public class RosterUser {
    private final Jid  jid;
    private final String name;

    public RosterUser(Jid jid, String name) {
        this.jid = jid;
        this.name = name;
    }

    /**
     * Convenience form that builds the Jid from its address string.
     */
    public RosterUser(String jidAddress, String name) {
        this(new Jid(jidAddress), name);
    }

    public Jid getJid() {
        return jid;
    }

    public String getJidString() {
        // Dereferences jid, so a user built with a null Jid throws here and in toString.
        return jid.getAddress();
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        // A blank name falls back to the address's user part: with a blank name and address
        // user@host the result is user; otherwise the name is returned unchanged.
        return StringCheck.isStringBlank(name) ? StringUtils.parseName(jid.getAddress()) : name;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((jid == null) ? 0 : jid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RosterUser other = (RosterUser) obj;
        // Both fields must match, with null matching only null, which keeps equals consistent with
        // hashCode.
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (jid == null) {
            if (other.jid != null) {
                return false;
            }
        } else if (!jid.equals(other.jid)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "[RosterUser jid: " + getJidString() + "]";
    }
}
