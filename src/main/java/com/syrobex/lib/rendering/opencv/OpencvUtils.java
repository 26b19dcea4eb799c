/*
 * Keeps a process-wide count of live matrices, which callers raise on creation and lower on
 * release. The counter is atomic, so threads need no lock; the count can be read or printed, and
 * it goes negative if releases outnumber creations.
 */
package com.syrobex.lib.rendering.opencv;

import com.syrobex.lib.logging.DebugManager;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Book-keeping of native OpenCV matrices, for leak hunting from the debug menu.
 */
public final class OpencvUtils {

	private static final AtomicLong sMatCount = new AtomicLong();

	private OpencvUtils() {
	}

	public static void matCreated() {
		sMatCount.incrementAndGet();
	}

	public static void matReleased() {
		sMatCount.decrementAndGet();
	}

	public static long getOpencvMatCount() {
		return sMatCount.get();
	}

	public static void dumpOpencvMatCount() {
		DebugManager.getDefault().printAlways("OpenCV Mat count: " + sMatCount.get());
	}
}
