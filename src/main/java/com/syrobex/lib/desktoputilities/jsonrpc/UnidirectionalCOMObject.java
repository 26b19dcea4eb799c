/*
 * Wraps a communicator and exposes the COM control it produces once connected. connect() starts
 * the communicator's connection and blocks until the ComConnectedEvent arrives, keeping the
 * control it carries. getCOMControl() hands that control out, and disconnect() disconnects the
 * communicator and then shuts it down.
 */
package com.syrobex.lib.desktoputilities.jsonrpc;

import com.syrobex.jsonrpcserver.lib.client.JsonRpcUnidirectionalStateMachineActor;
import com.syrobex.win32com.ComControl;
import com.syrobex.win32com.ComControl.ComControlException;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class UnidirectionalCOMObject<C extends ComControl, A extends JsonRpcUnidirectionalStateMachineActor> {
    private C mComControl;
    private UnidirectionalCOMCommunicator<A> mCommunicator;

    public UnidirectionalCOMObject(UnidirectionalCOMCommunicator<A> communicator) {
        mCommunicator = Objects.requireNonNull(communicator);
    }

    /**
     * Returns at once if already connected. load() must have been called on the communicator
     * beforehand, or init() throws IllegalStateException.
     */
    public void connect() throws ComControlException {
        if (mCommunicator.isConnected()) {
            return;
        }

        Future<JsonRpcUnidirectionalStateMachineActor.ComConnectedEvent> future = mCommunicator.init();
        try {
            // Waits at most 15 seconds, and a timeout or a failed Future becomes
            // ComControlException. The cast to C is unchecked.
            JsonRpcUnidirectionalStateMachineActor.ComConnectedEvent comConnectedEvent = future.get(15, TimeUnit.SECONDS);
            mComControl = (C) Objects.requireNonNull(comConnectedEvent.mComControl);
        }
        catch (TimeoutException | ExecutionException ex) {
            throw new ComControlException("Unable to create COM connection", ex);
        }
        catch (InterruptedException ex) {
            // Restores the interrupt flag before rethrowing so that callers further up the stack
            // still see the interruption.
            Thread.currentThread().interrupt();
            throw new ComControlException("Interrupted while waiting for COM connection", ex);
        }
    }

    public void disconnect() {
        mCommunicator.disconnect();
        mCommunicator.shutdown();
    }

    public C getCOMControl() throws ComControlException {
        return Optional.ofNullable(mComControl).orElseThrow(() -> new ComControlException("COM connection not initialized"));
    }
}
