/*
 * Holds a process-wide tile cache size that only grows: each setup raises it to the largest
 * minimum asked for so far, under the class lock that the getter also takes.
 */
package com.syrobex.lib.rendering.jai;

/**
 * Settings of the images that wrap decoded image buffers: the memory their cached tiles may use.
 */
public final class ImageBufferOpImage {

	private static long sTileCacheSize = 0;

	private ImageBufferOpImage() {
	}

	/** Gives the tile cache at least this many bytes. */
	public static synchronized void setupTileCache(long minimumSize) {
		sTileCacheSize = Math.max(sTileCacheSize, minimumSize);
	}

	public static synchronized long getTileCacheSize() {
		return sTileCacheSize;
	}
}
