/*
 * An event executor service bound to a SharedEventExecutorThread, which it passes to its parent
 * and registers itself with under its name. Registration follows the lifecycle: start adds it
 * before the parent starts, stop removes it before the parent stops, and singleStep holds the
 * registration only for one step. The constructors without an explicit queue choose a bounded
 * ArrayBlockingQueue when given a capacity and an unbounded LinkedBlockingQueue otherwise.
 */
package com.syrobex.tools.lib.concurrent.actor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SharedThreadEventExecutorService<ER> extends ThreadEventExecutorService<ER>
{
	private final SharedEventExecutorThread mSharedEventExecutorThread;

	public SharedThreadEventExecutorService(final String name, final BlockingQueue<Object> eventQueue, final EventExecutor<ER> eventExecutor,
			final SharedEventExecutorThread sharedEventExecutorThread)
	{
		super(name, eventQueue, eventExecutor, sharedEventExecutorThread);
		mSharedEventExecutorThread = sharedEventExecutorThread;
	}

	public SharedThreadEventExecutorService(final String name, final int capacity, final EventExecutor<ER> eventExecutor,
			final SharedEventExecutorThread sharedEventExecutorThread)
	{
		this(name, new ArrayBlockingQueue<Object>(capacity), eventExecutor, sharedEventExecutorThread);
	}

	public SharedThreadEventExecutorService(final String name, final EventExecutor<ER> eventExecutor, final SharedEventExecutorThread sharedEventExecutorThread)
	{
		this(name, new LinkedBlockingQueue<Object>(), eventExecutor, sharedEventExecutorThread);
	}

	@Override
	public ThreadEventExecutorService<ER> setPriority(int threadPriority)
	{
		// Priority and daemon mode belong to the shared thread, which serves other services too,
		// so they cannot be changed per service.
		throw new UnsupportedOperationException("Cannot set the thread priority on a SharedEventExecutorThread");
	}

	@Override
	public ThreadEventExecutorService<ER> setDaemon(boolean daemon)
	{
		throw new UnsupportedOperationException("Cannot set the daemon mode on a SharedEventExecutorThread");
	}

	@Override
	public synchronized void start()
	{
		mSharedEventExecutorThread.addEventProcessor(getName(), this);
		super.start();
	}

	@Override
	public synchronized void stop()
	{
		mSharedEventExecutorThread.removeEventProcessor(getName());
		super.stop();
	}

	@Override
	public int singleStep() throws InterruptedException
	{
		try
		{
			mSharedEventExecutorThread.addEventProcessor(getName(), this);
			return super.singleStep();
		}
		finally
		{
			// Removal sits in finally so the service is deregistered even when the step throws or
			// is interrupted.
			mSharedEventExecutorThread.removeEventProcessor(getName());
		}
	}
}
