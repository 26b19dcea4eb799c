/*
 * Turns packets reported by the receiver thread into connection actions. Each incoming call is
 * answered on a separate thread, and any disconnect, announced or abrupt, closes the connection.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ConnectionPacketListener implements PacketListerner {

        final Connection connection;

        ConnectionPacketListener(Connection aConnection) {
            connection = aConnection;
        }

        @Override
        public void receiveCall(final Call aCall) {
            // Each Call is executed on its own thread.
            // Thus they will run concurrently if more than one comes in at the same time.
            ExecutorService executor = Executors.newCachedThreadPool();
            // Handing off keeps the receiver thread free to keep reading, including responses to
            // this side's own requests that a running action may be waiting on.
            executor.execute(new CallResponder(this, aCall));
        }

        /*
         * A disconnect packet was received, or null if the other side closed the connection unexpectedly.
         */
        @Override
        public void receiveDisconnect(Disconnect aDisconnect) {

            if (aDisconnect == null) {
                DebugUtilities.printWarning("The other side of the connection unexpectedly" +
                    " Closed the connection.");
            }
            // Runs on the receiver thread. internalClose cancels the receiver, which stops it from
            // reporting the same disconnect a second time.
            connection.internalClose();
        }

    }
