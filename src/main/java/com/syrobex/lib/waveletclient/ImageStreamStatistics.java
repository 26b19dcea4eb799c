/*
 * Samples a thread pool and a buffer every 4 ms on a Timer while streaming work is active, then
 * prints a summary once activity stops. start resets all counters and schedules SamplingTask, and
 * addRxBytes adds received bytes only while a run is active. Each sample records the active
 * runnable count and a buffer-usage decile. When queued runnables, active runnables and active
 * associations all reach zero, the task cancels the timer and prints distributions, peak buffer
 * use, data total, elapsed time and throughput. After 30,000 samples it stops without a report;
 * mInstanceLock guards all state shared with the timer thread.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.base.Preconditions;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.logging.DebugManager;

import java.text.MessageFormat;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.IntStream;

import org.apache.commons.lang3.text.StrBuilder;

public class ImageStreamStatistics
{
	final Object mInstanceLock = new Object();
	/**
	 * Non-null exactly while a sampling run is active; start, addRxBytes and SamplingTask all test
	 * it.
	 */
	Timer mTimer;
	final int mMaxNumberOfThreads;
	final long mMaxBufferSizeMb;
	final ImageStreamDataSupplier mImageStreamDataSupplier;
	
	/**
	 * Index i counts samples taken with i active runnables, so length max+1 covers 0 through max.
	 */
	int[] mActiveThreadStats;
	/**
	 * Ten buckets, each 10 percentage points of buffer usage wide.
	 */
	int[] mBufferUsagePercentageRanges;
	double mMaxBufferUsagePercentage;
	long mCumulativeRxBytes;
	long mStartTime;
	private final static long SAMPLING_INTERVAL_TIME_MILLISEC = 4;
	/**
	 * At the 4 ms interval this allows about 120 s of sampling (30,000 × 4 ms).
	 */
	private final static long MAX_SAMPLING_COUNT = 30_000;
	
	public ImageStreamStatistics(
			final int maxNumberOfThreads, final long maxBufferSizeBytes, 
			final ImageStreamDataSupplier imageStreamDataSupplier)
	{
		Preconditions.checkArgument(maxNumberOfThreads >= 1);
		Preconditions.checkArgument(maxBufferSizeBytes >= 0);

		mImageStreamDataSupplier = Objects.requireNonNull(imageStreamDataSupplier);
		mMaxNumberOfThreads = maxNumberOfThreads;
		// Integer division keeps whole MB only; for example, 3,500,000 bytes gives 3.
		mMaxBufferSizeMb = maxBufferSizeBytes / (1024 * 1024);
	}

	public void addRxBytes(final long receivedValue)
	{
		Preconditions.checkArgument(receivedValue >= 0);
		synchronized(mInstanceLock)
		{
			// Bytes that arrive while no run is active are dropped.
			if ( mTimer == null )
				return;
			
			mCumulativeRxBytes += receivedValue;
		}
	}
	
	public void start()
	{
		synchronized(mInstanceLock)
		{
			// Calling start again during a run is ignored; counters reset only when a new run
			// begins.
			if ( mTimer != null )
				return;
			
			mActiveThreadStats = new int[mMaxNumberOfThreads+1];
			mBufferUsagePercentageRanges = new int[10];
			mMaxBufferUsagePercentage = 0.0;
			mCumulativeRxBytes = 0;
			mStartTime = 0;
			
			SamplingTask samplingTask = new SamplingTask(this);
	
			mTimer = new Timer(false);
			mStartTime = System.nanoTime();
			// Delay 0 takes the first sample immediately; the Timer thread is non-daemon until
			// cancelled.
			mTimer.scheduleAtFixedRate(samplingTask, 0, SAMPLING_INTERVAL_TIME_MILLISEC);
		}
	}

	public interface ImageStreamDataSupplier
	{
		int getThreadPoolQueueRunnableCount();
		int getThreadPoolActiveRunnableCount();
		double getCurrentBufferUsagePercentage();
	}

	static class SamplingTask extends TimerTask
	{
		final ImageStreamStatistics statistics;

		SamplingTask(ImageStreamStatistics statistics)
		{
			this.statistics = statistics;
		}

		@Override
		public void run() 
		{
			synchronized(statistics.mInstanceLock)
			{
				final long endTime = System.nanoTime();
				// The histogram total equals the number of samples taken so far in this run.
				final int samplingCount = IntStream.of(statistics.mActiveThreadStats).sum();

				if ( samplingCount >= MAX_SAMPLING_COUNT )
				{
					statistics.mTimer.cancel();
					statistics.mTimer = null;
					DebugManager.getDefault().printTrace(MessageFormat.format(
							">>>>>> NO STREAMING STATS: Sampling iterations exceeded {0}.", MAX_SAMPLING_COUNT));
					return;
				}
				else if ( statistics.mImageStreamDataSupplier.getThreadPoolQueueRunnableCount() != 0
						|| statistics.mImageStreamDataSupplier.getThreadPoolActiveRunnableCount() != 0
						|| Association.mActiveInstanceCount.get() != 0 )
				{
					// The active count is read again here, separately from the condition above.
					statistics.mActiveThreadStats[statistics.mImageStreamDataSupplier.getThreadPoolActiveRunnableCount()]++;
					final double bufferUsagePercentage = statistics.mImageStreamDataSupplier.getCurrentBufferUsagePercentage();
					statistics.mMaxBufferUsagePercentage = Math.max(bufferUsagePercentage, statistics.mMaxBufferUsagePercentage);

					// Bucket = floor(percent)/10 truncated and capped at 9. For example, 47.8%
					// gives 47/10 = 4.7, so bucket 4; 100% gives 10, capped to 9.
					final int indexForBufferUsagePercentageRange = 
							Math.min((int)(Math.floor(bufferUsagePercentage) / 10.0), 
									statistics.mBufferUsagePercentageRanges.length-1);
					statistics.mBufferUsagePercentageRanges[indexForBufferUsagePercentageRange]++;
					return;
				}

				// Reached only when nothing is queued, running or associated, so the run ends and
				// the report is printed.
				statistics.mTimer.cancel();
				statistics.mTimer = null;

				// Nanoseconds to milliseconds, minus 2 ms, clamped at 0. For example,
				// 1,502,000,000 ns gives 1502 ms, reported as 1500 ms.
				final double totalTimeMillisec = Math.max(((endTime - statistics.mStartTime) / 1000000.0) - 2.0, 0.0);
				StrBuilder sb = new StrBuilder();
				sb.appendln("");
				sb.appendln("**********************************************");
				sb.appendln("Image Streaming Statistics");
				// A one-element array lets the lambdas advance a shared counter.
				int index[] = {0};
				sb.appendln("");
				sb.appendln(MessageFormat.format("Sample Count = {0,number,#}", samplingCount));
				sb.appendln(MessageFormat.format("Sample Interval Time = {0} ms", SAMPLING_INTERVAL_TIME_MILLISEC));
				sb.appendln("");
				sb.appendln("Number of active threads");
				IntStream.of(statistics.mActiveThreadStats).forEach((value) -> 
					sb.appendln(MessageFormat.format("[{0}] {1, number, #.00} %", index[0]++, 100.0 * ((double)value / samplingCount)))); 

				sb.appendln("");
				sb.appendln("Buffer usage");
				index[0] = 0;
				IntStream.of(statistics.mBufferUsagePercentageRanges).forEach(value -> {
					int i = index[0];
					// Bucket 4 prints as "[40-50%]"; bucket 9 also holds any values capped from
					// above 100.
					sb.appendln(MessageFormat.format("[{0}-{1}%] {2,number,#.00} %", i*10, (i+1)*10, 100.0 * ((double)value / samplingCount)));
					index[0]++;
				});

				final double totalDataRxMB = (double) statistics.mCumulativeRxBytes / (1024 * 1024);
				sb.appendln("");
				sb.appendln(MessageFormat.format("Buffer Peak = {0,number,0.00}%",  statistics.mMaxBufferUsagePercentage));
				sb.appendln("");
				sb.appendln(MessageFormat.format("Total data received = {0,number,0.00} MB", totalDataRxMB));
				sb.appendln(MessageFormat.format("Total time = {0,number,0.00} s", totalTimeMillisec / 1000.0));
				// MB divided by seconds; for example, 300 MB over 1500 ms gives 200 MB/s.
				sb.appendln(MessageFormat.format("Throughput = {0,number,0.00} MB/s", totalDataRxMB / (totalTimeMillisec / 1000.0)));
				sb.appendln("");
				sb.appendln(MessageFormat.format("Buffer Size = {0} MB", statistics.mMaxBufferSizeMb));
				sb.appendln(MessageFormat.format("Max number of image streaming threads = {0}", statistics.mMaxNumberOfThreads));
				sb.append("**********************************************");						
				DebugManager.getDefault().printTrace(sb.toString());				
			}
		}
	}
}
