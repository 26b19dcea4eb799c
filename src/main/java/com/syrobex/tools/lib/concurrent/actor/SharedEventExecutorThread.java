/*
 * An executor thread that several event processors, registered by identifier, can share.
 */
package com.syrobex.tools.lib.concurrent.actor;

public interface SharedEventExecutorThread extends EventExecutorThread
{
	public void addEventProcessor(String identifier, EventProcessor eventProcessor);

	public void removeEventProcessor(String identifier);
}
