/*
 * Answers one incoming Call on a thread handed out by the listener. Connection.doCall runs the
 * action and waits for it, then the packet sender ships the Response back to the peer.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.lib.logging.DebugUtilities;

class CallResponder implements Runnable {

    final Call call;
    final ConnectionPacketListener listener;

    CallResponder(ConnectionPacketListener listener, Call aCall) {
        this.listener = listener;
        call = aCall;
    }

    // This is called on a new thread per new call.
    @Override
    public void run() {
        try {
            /*
             * Executes the call against the application callback and sends back the response. The call blocks until
             * the action has been executed.
             */
            listener.connection.mPacketSender.sendResponse(listener.connection.doCall(call));
        } catch (InterruptedException e) {
            // On interrupt no Response is sent for this call.
            DebugUtilities.printException("Unexpected interrupt.", e);
        }
    }
};
