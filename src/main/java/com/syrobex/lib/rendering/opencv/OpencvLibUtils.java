/*
 * Records a one-time setup of image enhancement. The first call to setupOpenCV logs a trace and
 * sets a volatile flag, later calls do nothing, and isSetUp reads the flag without taking the
 * lock.
 */
package com.syrobex.lib.rendering.opencv;

import com.syrobex.lib.logging.DebugManager;

/**
 * Loading of the OpenCV native library used by image enhancement. This build renders without
 * OpenCV (the filters are pure Java), so setting up only records that.
 */
public final class OpencvLibUtils {

	private static volatile boolean sSetUp = false;

	private OpencvLibUtils() {
	}

	public static synchronized void setupOpenCV() {
		if (!sSetUp) {
			sSetUp = true;
			DebugManager.getDefault().printTrace("OpenCV is not used; image enhancement runs in Java.");
		}
	}

	public static boolean isSetUp() {
		return sSetUp;
	}
}
