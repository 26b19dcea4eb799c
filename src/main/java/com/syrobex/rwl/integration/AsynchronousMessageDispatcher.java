/*
 * Writes a message file off the calling thread. Each writeMessage call wraps both
 * factory.createMessage and the file write in one Callable, so building the message also happens
 * on the worker. The Callable runs on a static executor shared by all instances, and the listener
 * is notified through the event-thread invoker.
 */
package com.syrobex.rwl.integration;

import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.file.MessageWriter;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class AsynchronousMessageDispatcher implements MessageDispatcher {
	/**
	 * A bound of 1 is shared by every instance, so message writes from any dispatcher are
	 * serialized.
	 */
	private static final Executor EXECUTOR = new BoundedExecutor(1);
	
	@Override public void writeMessage(
			final File file,
			final MessageFactory factory, 
			final CallListener listener) {
		CallableUtilities.execute(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				MessageWriter.writeMessage(file, factory.createMessage());
				return null;
			}
		}, listener, Invoker.EVENT_THREAD_INVOKER, EXECUTOR);
	}
}
