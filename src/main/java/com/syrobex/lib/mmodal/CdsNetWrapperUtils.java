/*
 * Creates the executor that runs CDS calls and converts a failure from such a call into
 * MultiModalCommunicationException.
 */
package com.syrobex.lib.mmodal;

import com.syrobex.tools.lib.concurrent.ThreadFactories;

import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CdsNetWrapperUtils {
	
	private static final String THREAD_POOL_NAME_PREFIX = "CdsNetWrapper-";

	public static ExecutorService createCdsNetExecutor() {
		// Uses one worker thread, named with the CdsNetWrapper- prefix, which is what
		// CdsNetState's single-thread check relies on.
		return Executors.newSingleThreadExecutor(ThreadFactories.createNamedThreadFactory(THREAD_POOL_NAME_PREFIX));
	}
	
	public static void handleCdsNetCallableException(Throwable e)
			throws MultiModalCommunicationException {
		// Checks run in order. CdsWebServiceException is matched before the general
		// RuntimeException branch, so only other runtime exceptions are inspected for a
		// SocketTimeoutException cause, which becomes MultiModalCommunicationTimeoutException. An
		// ExecutionException is unwrapped to its cause first.
		if (e instanceof InterruptedException) {
			throw new MultiModalCommunicationException(
					"Interrupted while executing method.", e);

		} else if (e instanceof CdsWebServiceException) {
			throw new MultiModalCommunicationException(e);

		} else if (e instanceof RuntimeException) {
			if (e.getCause() instanceof SocketTimeoutException) {
				throw new MultiModalCommunicationTimeoutException(e.getCause());
			}
			throw new MultiModalCommunicationException(e);

		} else if (e instanceof ExecutionException) {
			e = ((ExecutionException) e).getCause();
			throw new MultiModalCommunicationException(e);
		} else if (e instanceof ExecutionException) {
			e = ((ExecutionException) e).getCause();
			throw new MultiModalCommunicationException(e);
		} else if (e instanceof Exception) {
			throw new MultiModalCommunicationException(e);
		}

	}
	
}
