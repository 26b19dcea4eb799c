package com.syrobex.lib.waveletclient;

import com.google.common.base.Preconditions;

import java.util.Objects;
import java.util.Timer;

/**
 * Samples active streaming threads and buffer usage every 4 ms while work is pending, then prints
 * one summary and stops.
 */
public class ImageStreamStatistics
{
	final Object mInstanceLock = new Object();
	Timer mTimer;
	final int mMaxNumberOfThreads;
	final long mMaxBufferSizeMb;
	final ImageStreamStatistics$ImageStreamDataSupplier mImageStreamDataSupplier;
	
	int[] mActiveThreadStats;
	int[] mBufferUsagePercentageRanges;
	double mMaxBufferUsagePercentage;
	long mCumulativeRxBytes;
	long mStartTime;
	private final static long SAMPLING_INTERVAL_TIME_MILLISEC = 4;
	private final static long MAX_SAMPLING_COUNT = 30_000;
	
	public ImageStreamStatistics(
			final int maxNumberOfThreads, final long maxBufferSizeBytes, 
			final ImageStreamStatistics$ImageStreamDataSupplier imageStreamDataSupplier)
	{
		Preconditions.checkArgument(maxNumberOfThreads >= 1);
		Preconditions.checkArgument(maxBufferSizeBytes >= 0);

		mImageStreamDataSupplier = Objects.requireNonNull(imageStreamDataSupplier);
		mMaxNumberOfThreads = maxNumberOfThreads;
		// Integer division truncates. For example, 1.5 MiB gives 1, and anything under 1 MiB gives
		// 0.
		mMaxBufferSizeMb = maxBufferSizeBytes / (1024 * 1024);
	}

	public void addRxBytes(final long receivedValue)
	{
		Preconditions.checkArgument(receivedValue >= 0);
		synchronized(mInstanceLock)
		{
			// Received bytes are counted only while a sampling run is active.
			if ( mTimer == null )
				return;
			
			mCumulativeRxBytes += receivedValue;
		}
	}
	
	public void start()
	{
		synchronized(mInstanceLock)
		{
			// Does nothing while a run is active. A new run can start once the task has cancelled
			// the timer and cleared it.
			if ( mTimer != null )
				return;
			
			// One slot per possible active-runnable count, 0 through the maximum inclusive.
			mActiveThreadStats = new int[mMaxNumberOfThreads+1];
			mBufferUsagePercentageRanges = new int[10];
			mMaxBufferUsagePercentage = 0.0;
			mCumulativeRxBytes = 0;
			mStartTime = 0;
			
			ImageStreamStatistics$1 samplingTask = new ImageStreamStatistics$1(this);
	
			// A non-daemon timer, so its thread keeps the JVM alive until sampling stops.
			mTimer = new Timer(false);
			mStartTime = System.nanoTime();
			mTimer.scheduleAtFixedRate(samplingTask, 0, SAMPLING_INTERVAL_TIME_MILLISEC);
		}
	}
}
