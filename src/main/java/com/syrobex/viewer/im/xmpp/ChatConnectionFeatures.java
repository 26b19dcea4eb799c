/*
 * Lets callers ask a connection whether the server offers a feature and fetch the object that
 * serves it; each feature is tied to the namespace string it is advertised under.
 */
package com.syrobex.viewer.im.xmpp;

import com.syrobex.datamodels.instantmessaging.DynamicRoster;
import com.syrobex.datamodels.instantmessaging.SyrobexRoster;

public interface ChatConnectionFeatures {

    /** The server features that service discovery can report, each by its namespace. */
    enum ConnectionFeature {
        SYROBEX_BROADCAST_MESSAGE_FEATURE("syrobex:broadcast:1"),
        SYROBEX_SEARCH_FEATURE("syrobex:search:1"),
        SYROBEX_BATCHED_DYNAMIC_ROSTER_QUERY_FEATURE(DynamicRoster.BATCH_NAMESPACE),
        SYROBEX_ROSTER_MANAGEMENT_FEATURE(SyrobexRoster.SYROBEX_ROSTER_MANAGEMENT_NAMESPACE);

        private final String namespace;

        ConnectionFeature(String namespace) {
            this.namespace = namespace;
        }

        public String getNamespace() {
            return namespace;
        }
    }

    /**
     * Implementation that reports every feature as unsupported and returns null for any feature,
     * so code using it must check supportsFeature before calling getFeature.
     */
    public static ChatConnectionFeatures NONE = new ChatConnectionFeatures() {
        @Override
        public boolean supportsFeature(final ConnectionFeature feature) {
            return false;
        }

        @Override
        public <T> T getFeature(final ConnectionFeature feature) {
            return null;
        }
    };

    /**
     * getFeature's T is inferred from the call site; nothing in its signature ties the type to the
     * feature asked for.
     */
    boolean supportsFeature(ConnectionFeature feature);

    <T> T getFeature(ConnectionFeature feature);
}
