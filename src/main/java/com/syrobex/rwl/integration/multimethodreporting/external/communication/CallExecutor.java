/*
 * Runs a received Call's action against the connection's application callback. It hands the
 * outcome back through the one-slot array and latch owned by Connection.doCall, which waits on
 * that latch.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.concurrent.CountDownLatch;

class CallExecutor implements Runnable {

        final Call call;
        final Response[] result;
        final CountDownLatch latch;
        final Connection connection;

        CallExecutor(Connection aConnection, Call aCall, Response[] aResult, CountDownLatch aLatch) {
            connection = aConnection;
            call = aCall;
            result = aResult;
            latch = aLatch;
        }

        @Override
        public void run() {
            try {
                DebugUtilities.printDebug("Connection: Building response for: " + call.getAction().getName());
                // Any Throwable, errors included, is captured in a Response instead of escaping,
                // so the waiting side always gets either a result or an exception.
                result[0] = new Response(call.getAction().doIt(connection.mApplicationCallback), null, call);
            } catch (Throwable ex) {
                result[0] = new Response(null, ex, call);
            } finally {
                DebugUtilities.printDebug("Connection: counting down latch for: " + call.getAction().getName());
                // Counting down in finally wakes the waiting doCall even if building the Response
                // fails; without it doCall would sit out its full timeout.
                latch.countDown();
            }

        }
    }
