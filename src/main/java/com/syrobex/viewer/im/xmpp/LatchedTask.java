/*
 * Wraps a task for runAndWait: the latch is counted down in finally, so the waiting caller is
 * released even when the task throws, and the exception still reaches the logging wrapper.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.concurrent.CountDownLatch;

import org.jivesoftware.smack.XMPPException;

class LatchedTask implements Task {
	final Task task;
	final CountDownLatch latch;
	final ChatConnection chatConnection;

	LatchedTask(final ChatConnection chatConnection, final Task task, final CountDownLatch latch) {
		this.chatConnection = chatConnection;
		this.task = task;
		this.latch = latch;
	}

	@Override
	public void run() throws XMPPException {
		try {
			task.run();
		} finally {
			latch.countDown();
		}
	}
}
