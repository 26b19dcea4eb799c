package com.syrobex.lib.desktoputilities.integration;

import static com.google.common.base.Preconditions.checkNotNull;

import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.file.MessageWriter;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class ThirdPartyIntegrationFileWriterImpl implements ThirdPartyIntegrationFileWriter {
	/**
	 * Static, so every writer instance submits its writes to this one executor, created with a
	 * bound of 1.
	 */
	private static Executor EXECUTOR = new BoundedExecutor(1);

	/**
	 * Sends the specified message to the third party system through the specified exchange file.
	 *
	 * The specified write completion listener will be notified on the event thread when the message has been written or has failed to be written.
	 * @param file - a file used to exchange messages with the third party system
	 * @param factory - creates the message that will be written on a background executor
	 * @param writeCompletionListener - an object that will be notified when the message has been written or has failed to be written
	 */
	@Override
	public void writeMessage(final File file, final MessageFactory factory, CallListener<Void> writeCompletionListener) {
		// Checked on the caller's thread so a null argument fails immediately rather than inside
		// the background task.
		checkNotNull(file);
		checkNotNull(factory);
		checkNotNull(writeCompletionListener);
		CallableUtilities.execute(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				// The message bytes are created on the executor, not on the caller's thread;
				// exceptions from either call propagate out of call() and are not caught here.
				MessageWriter.writeMessage(file, factory.createMessage());
				return null;
			}
		}, writeCompletionListener, Invoker.EVENT_THREAD_INVOKER, EXECUTOR);
	}
}
