/*
 * Common contract for running an Action against a target of type I, returning its serializable
 * result or failing with execution, interrupt, disconnect or timeout errors.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;
import java.util.concurrent.ExecutionException;

public interface ActionExecutor<I> {

    public <R extends Serializable> R doAction(Action<I, R> aAction) throws ExecutionException, InterruptedException, Connection.DisconnectException, Connection.TimeoutException;
}
