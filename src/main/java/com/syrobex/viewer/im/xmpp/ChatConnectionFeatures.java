package com.syrobex.viewer.im.xmpp;

public interface ChatConnectionFeatures {

    /**
     * This is a null object: it supports nothing, and getFeature returns null.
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

    boolean supportsFeature(ConnectionFeature feature);

    <T> T getFeature(ConnectionFeature feature);
}
