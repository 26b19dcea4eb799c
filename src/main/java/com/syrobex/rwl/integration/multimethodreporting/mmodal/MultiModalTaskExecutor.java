/*
 * Contract for running either a MultiModalTask applied to an input or a plain Callable, with
 * failures reported as MultiModalCommunicationException.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.lib.mmodal.MultiModalCommunicationException;

import java.util.concurrent.Callable;

public interface MultiModalTaskExecutor {

	<R, T> R execute(MultiModalTask<R, T> mmodalTask, T input) throws MultiModalCommunicationException;

	<T> T execute(Callable<T> callableTask) throws MultiModalCommunicationException;

	interface MultiModalTask<R, T> {
		R execute(T data) throws Exception;
	}
}
