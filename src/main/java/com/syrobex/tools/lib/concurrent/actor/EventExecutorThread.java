/*
 * Operations on a thread that drives event processing: configuration, start and stop, waking it,
 * and running one step by hand.
 */
package com.syrobex.tools.lib.concurrent.actor;

public interface EventExecutorThread
{
	public void setDaemon(boolean daemon);

	public void setPriority(int threadPriority);

	public int getPriority();

	public void start();

	public void stop();

	public void wakeup();

	public boolean isStarted();

	public int singleStep() throws InterruptedException;
}
