package com.syrobex.lib.waveletclient;

/**
 * Live values read by the statistics timer on every sampling tick.
 */
public interface ImageStreamStatistics$ImageStreamDataSupplier
{
	int getThreadPoolQueueRunnableCount();
	int getThreadPoolActiveRunnableCount();
	double getCurrentBufferUsagePercentage();
}
