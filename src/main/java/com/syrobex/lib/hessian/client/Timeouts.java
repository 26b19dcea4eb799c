/*
 * Holds two pairs of connect and read timeouts in milliseconds, one for a negotiate phase and one
 * for service calls, each kept in a ConnRead and read through either the flat getters or the pair
 * getters.
 */
package com.syrobex.lib.hessian.client;

public class Timeouts {

    private final ConnRead negotiate;
    private final ConnRead service;

    /**
     * Uses one pair for both phases, e.g. Timeouts(60000, 300000) gives 60000 and 300000 to
     * negotiate and to service alike.
     */
    public Timeouts(final int connTimeoutMillis, final int readTimeoutMillis) {
        this(connTimeoutMillis, readTimeoutMillis, connTimeoutMillis, readTimeoutMillis);
    }

    /**
     * Values are stored as given; nothing here rejects negative or zero timeouts.
     */
    public Timeouts(final int negotiateConnTimeoutMillis,
                    final int negotiateReadTimeoutMillis,
                    final int serviceConnTimeoutMillis,
                    final int serviceReadTimeoutMillis) {
        this.negotiate = new ConnRead(negotiateConnTimeoutMillis, negotiateReadTimeoutMillis);
        this.service = new ConnRead(serviceConnTimeoutMillis, serviceReadTimeoutMillis);
    }

    public ConnRead getServiceTimeouts() {
        return service;
    }

    public ConnRead getNegotiateTimeouts() {
        return negotiate;
    }

    public int getServiceConnTimeoutMillis() {
        return service.connTimeoutMillis;
    }

    public int getServiceReadTimeoutMillis() {
        return service.readTimeoutMillis;
    }

    public int getNegotiateConnTimeoutMillis() {
        return negotiate.connTimeoutMillis;
    }

    public int getNegotiateReadTimeoutMillis() {
        return negotiate.readTimeoutMillis;
    }

    @Override
    public String toString() {
        return "Timeouts [serviceConnTimeoutMillis="
                + getServiceConnTimeoutMillis()
                + ", serviceReadTimeoutMillis="
                + getServiceReadTimeoutMillis()
                + ", negotiateConnTimeoutMillis="
                + getNegotiateConnTimeoutMillis()
                + ", negotiateReadTimeoutMillis="
                + getNegotiateReadTimeoutMillis()
                + "]";
    }

    /**
     * As an inner, non-static class, each ConnRead keeps a reference to its enclosing Timeouts,
     * and code outside needs a Timeouts instance to create one.
     */
    public class ConnRead {

        /**
         * Package-visible so the outer getters read them directly.
         */
        final int connTimeoutMillis;
        final int readTimeoutMillis;

        public ConnRead(final int connTimeoutMillis, final int readTimeoutMillis) {
            this.connTimeoutMillis = connTimeoutMillis;
            this.readTimeoutMillis = readTimeoutMillis;
        }

        public int getReadTimeoutMillis() {
            return readTimeoutMillis;
        }

        public int getConnTimeoutMillis() {
            return connTimeoutMillis;
        }
    }
}
