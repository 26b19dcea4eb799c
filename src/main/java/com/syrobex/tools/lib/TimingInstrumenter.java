/*
 * Records wall-clock durations between enter and leave, using System.nanoTime, and summarizes them
 * as milliseconds. All methods share one lock, so statistics can be read while other threads are
 * being timed.
 */
package com.syrobex.tools.lib;

/**
 * Times each pass through the instrumented code and keeps the count, total, shortest and longest.
 */
public class TimingInstrumenter implements CodeInstrumenter {
	private long mEnterTime;
	private long mCount;
	private long mTotalNanos;
	/**
	 * Starts at the largest value, so the first leave always sets it.
	 */
	private long mMinNanos = Long.MAX_VALUE;
	private long mMaxNanos;

	@Override
	public synchronized void enter() {
		mEnterTime = System.nanoTime();
	}

	@Override
	public synchronized void leave() {
		// Only one entry time is kept, so each leave measures from the most recent enter,
		// whichever thread called it.
		long elapsed = System.nanoTime() - mEnterTime;
		mCount++;
		mTotalNanos += elapsed;
		mMinNanos = Math.min(mMinNanos, elapsed);
		mMaxNanos = Math.max(mMaxNanos, elapsed);
	}

	public synchronized String getStatistics() {
		if (mCount == 0) {
			return "no calls";
		}
		// For example, 4 calls totalling 10,000,000 ns give an average of 2.500 ms.
		return String.format("calls: %d, average: %.3f ms, min: %.3f ms, max: %.3f ms", mCount,
				mTotalNanos / 1e6 / mCount, mMinNanos / 1e6, mMaxNanos / 1e6);
	}
}
