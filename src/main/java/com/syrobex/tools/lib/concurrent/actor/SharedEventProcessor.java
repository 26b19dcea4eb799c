/*
 * Merges several named event processors into one, so a single thread can drive them all. Each call
 * polls every registered processor once without waiting. Only when none of them had an event does
 * it sleep, for the shortest timeout any of them reported.
 */
package com.syrobex.tools.lib.concurrent.actor;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.locks.LockSupport;

public class SharedEventProcessor implements EventProcessor
{
	private final Map<String, EventProcessor> mEventProcessors;
	private volatile long mTimeOutNanos;

	public SharedEventProcessor()
	{
		mEventProcessors = Maps.newConcurrentMap();
		mTimeOutNanos = 0;
	}

	public void addEventProcessor(String identifier, EventProcessor eventProcessor)
	{
		mEventProcessors.put(identifier, eventProcessor);
	}

	public void removeEventProcessor(String identifier)
	{
		mEventProcessors.remove(identifier);
	}

	@Override
	public int processNextEvent(boolean wait) throws InterruptedException
	{
		int eventProcessed = 0;

		long minNanosTimeOut = Long.MAX_VALUE;

		long start = System.nanoTime();
		// Iteration over the concurrent map tolerates processors being added or removed by other
		// threads mid-loop.
		for (EventProcessor eventProcessor : mEventProcessors.values())
		{
			eventProcessed += eventProcessor.processNextEvent(false);

			if (eventProcessor.getTimeOutNanos() < minNanosTimeOut)
			{
				minNanosTimeOut = eventProcessor.getTimeOutNanos();
			}
		}
		long processTime = System.nanoTime() - start;

		mTimeOutNanos = minNanosTimeOut;

		if (eventProcessed == 0 && wait)
		{
			// Time already spent polling is subtracted, with a floor of zero. For example, a
			// minimum timeout of 5,000,000 ns with 1,000,000 ns spent polling parks for 4,000,000
			// ns. With nothing registered, the minimum stays Long.MAX_VALUE.
			LockSupport.parkNanos(Math.max(mTimeOutNanos - processTime, 0));
		}

		return eventProcessed;
	}

	@Override
	public long getTimeOutNanos()
	{
		return mTimeOutNanos;
	}

	@Override
	public boolean isRunning()
	{
		return mEventProcessors.size() > 0;
	}

	protected EventProcessor getEventProcessor(String identifier)
	{
		return mEventProcessors.get(identifier);
	}
}
