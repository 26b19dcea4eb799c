/*
 * Listener that discards every message; it backs MessageListener.NO_OP for callers that want no
 * output.
 */
package com.syrobex.viewer.export.dicomdir;

final class NoOpMessageListener implements MessageListener {
    @Override
    public void onMessage(String message) {
    }
}
