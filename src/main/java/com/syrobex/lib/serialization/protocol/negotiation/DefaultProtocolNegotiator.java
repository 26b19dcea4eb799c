/*
 * Matches client protocols to the server's by major version alone. The constructor reduces each
 * server protocol string to its major version and keeps these in a set, and negotiate walks the
 * client's list in preference order, returning the first match or null.
 */
package com.syrobex.lib.serialization.protocol.negotiation;

import com.syrobex.lib.serialization.protocol.Protocol;
import com.syrobex.lib.serialization.protocol.ProtocolUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultProtocolNegotiator implements ProtocolNegotiator {

    private final Set<String> mServerProtocolMajorVersions = new HashSet<>();

    public DefaultProtocolNegotiator(Set<String> serverProtocols) {
        for (String protocolVersion : serverProtocols) {
            // Only the major version of each server protocol is kept for matching
            String majorVersion = ProtocolUtils.getMajorVersion(protocolVersion);
            mServerProtocolMajorVersions.add(majorVersion);
        }
    }

    @Override
    public <T extends Protocol> T negotiate(List<T> protocols) {
        if (mServerProtocolMajorVersions == null) {
            return null;
        }

        for (Protocol protocol : protocols) {
            // With server majors {1, 2} and client list [2.x, 1.x], the first entry, 2.x, is
            // returned, since minor versions are ignored.
            if (mServerProtocolMajorVersions.contains(protocol.getMajorVersion())) {
                return (T)protocol;
            }
        }
        return null;
    }

}
