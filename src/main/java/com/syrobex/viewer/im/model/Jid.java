/*
 * Wraps an XMPP address string and parses its parts with Smack's StringUtils on each call, storing
 * only the address. Equality and the hash code use the full address string, so a JID with a
 * resource and its bare form are different map keys.
 */
package com.syrobex.viewer.im.model;

import org.jivesoftware.smack.util.StringUtils;

public class Jid {
    private final String address;

    /**
     * Copies only the address string, so the new Jid equals its source.
     */
    public Jid(Jid jid) {
        this(jid.getAddress());
    }

    public Jid(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getBareAddress() {
        return StringUtils.parseBareAddress(address);
    }

    public String getResource() {
        return StringUtils.parseResource(address);
    }

    public String getServer() {
        return StringUtils.parseServer(address);
    }

    /**
     * Parses a username from an XMPP address.
     *
     * @return the username.
     */
    public String getUsername() {
        return StringUtils.parseName(address);
    }

    @Override
    public String toString() {
        return address;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null address hashes to 31, which agrees with equals treating two null addresses as
        // equal.
        result = prime * result + ((address == null) ? 0 : address.hashCode());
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
        Jid other = (Jid) obj;
        if (address == null) {
            if (other.address != null) {
                return false;
            }
        } else if (!address.equals(other.address)) {
            return false;
        }
        return true;
    }
}
