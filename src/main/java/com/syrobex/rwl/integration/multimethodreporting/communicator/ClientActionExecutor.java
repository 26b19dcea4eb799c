/*
 * Forwards each action from the communicator's proxy to the client the communicator holds at the
 * moment of the call. Because the client is looked up on every call, a client that was replaced by
 * reconnecting is used without rebuilding the proxy.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.syrobex.rwl.integration.multimethodreporting.MultiMethodReportingInterface;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Action;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.ActionExecutor;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Connection.DisconnectException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Connection.TimeoutException;

import java.io.Serializable;
import java.util.concurrent.ExecutionException;

class ClientActionExecutor implements ActionExecutor<MultiMethodReportingInterface> {
	final DefaultMultiMethodCommunicator communicator;

	ClientActionExecutor(DefaultMultiMethodCommunicator communicator) {
		this.communicator = communicator;
	}

	@Override
	public <R extends Serializable> R doAction(Action<MultiMethodReportingInterface, R> action)
		throws ExecutionException, InterruptedException, DisconnectException, TimeoutException {
		// mClient is read fresh on each call. It is null until init runs resetClient, and any
		// exception from the client passes through unchanged.
		return communicator.mClient.doAction(action);
	}
}
