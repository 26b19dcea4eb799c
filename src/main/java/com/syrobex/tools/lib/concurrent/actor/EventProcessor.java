/*
 * Processes pending events one step at a time, with an optional wait.
 */
package com.syrobex.tools.lib.concurrent.actor;

interface EventProcessor
{
	public boolean isRunning();

	public int processNextEvent(boolean wait) throws InterruptedException;

	public long getTimeOutNanos();
}
