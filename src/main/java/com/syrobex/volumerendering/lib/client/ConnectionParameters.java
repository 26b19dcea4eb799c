/*
 * Identifies a volume rendering service by host, port and whether it is the local one, and is used
 * as the key of the service and strategy maps. The session id is not stored: it is fetched from
 * the provider on every call, so equality can change when the provider's answer changes. hashCode
 * leaves the session out, so objects that are equal still hash alike.
 */
package com.syrobex.volumerendering.lib.client;

import java.util.Objects;

/**
 * Where a volume rendering service is: the service on this machine, or a remote one at a
 * location "host" or "host:port". A remote location without a port uses the local port number.
 * The session id comes from the provider each time it is asked for.
 */
public final class ConnectionParameters {

    /**
     * The host name used for every local location.
     */
    static final String LOCAL_HOST = "localhost";

    private final boolean mIsLocal;
    private final String mHost;
    private final int mPort;
    private final ServiceChooser.SessionIdProvider mSessionIdProvider;

    /**
     * The local service.
     *
     * @param sessionIdProvider may be null when no session is involved
     */
    public ConnectionParameters(int localPort, ServiceChooser.SessionIdProvider sessionIdProvider) {
        mIsLocal = true;
        mHost = LOCAL_HOST;
        mPort = localPort;
        mSessionIdProvider = sessionIdProvider;
    }

    /**
     * A remote service.
     */
    public ConnectionParameters(String location, int localPort, ServiceChooser.SessionIdProvider sessionIdProvider) {
        mIsLocal = false;
        // The last colon splits the host from the port, so "host:9000" gives host and 9000. A
        // colon at index 0, or no colon, keeps the whole text as the host and uses the local port.
        final int separator = location.lastIndexOf(':');
        if (separator > 0) {
            mHost = location.substring(0, separator);
            // Spaces around the port are trimmed; port text that is not a number makes the
            // constructor throw NumberFormatException.
            mPort = Integer.parseInt(location.substring(separator + 1).trim());
        } else {
            mHost = location;
            mPort = localPort;
        }
        mSessionIdProvider = sessionIdProvider;
    }

    public boolean isLocal() {
        return mIsLocal;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    /**
     * Null when there is no session.
     */
    public String getSessionId() {
        return mSessionIdProvider == null ? null : mSessionIdProvider.getSessionId();
    }

    /**
     * Whether both name the same host and port, whoever connects.
     */
    public boolean weakEquals(ConnectionParameters other) {
        // Host text is compared exactly, and locality and session are ignored, so a local and a
        // remote location with the same host and port are weakly equal.
        return other != null && mHost.equals(other.mHost) && mPort == other.mPort;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ConnectionParameters)) {
            return false;
        }
        ConnectionParameters other = (ConnectionParameters) obj;
        // A local and a remote location on the same host and port differ here; two objects whose
        // providers return the same session id are equal.
        return weakEquals(other) && mIsLocal == other.mIsLocal && Objects.equals(getSessionId(), other.getSessionId());
    }

    @Override
    public int hashCode() {
        // The session id is left out because it may change between calls; equal objects always
        // share host, port and locality, so their hashes agree.
        return Objects.hash(mHost, mPort, mIsLocal);
    }

    @Override
    public String toString() {
        return (mIsLocal ? "local VRS " : "remote VRS ") + mHost + ":" + mPort;
    }
}
