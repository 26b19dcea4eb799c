package com.syrobex.viewer.dicomstorage;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.SystemUtilities;

import java.io.File;

public abstract class DiskWatermarkPolicy implements FileSelectionPolicy {
	/**
	 * Both values are fractions of disk usage. They are volatile so a setWatermarks call from
	 * another thread is seen by later checks.
	 */
	private volatile double lowWatermark, highWatermark;

	public DiskWatermarkPolicy() {		
		this.lowWatermark = 0.5;
		this.highWatermark = 0.75;
	}

	/**
	 * Set the disk watermarks. Files are excluded while the disk usage is
	 * below the low watermark, and included once the usage reaches the
	 * high watermark.
	 * 
	 * @param low
	 * @param high
	 */
	public void setWatermarks(double low, double high) {
		// A low value above the high value is logged but still applied.
		if (low > high) {
			DebugManager.getDefault().printError("Low watermark " + low + " is greater than the high watermark " + high);
		}
		this.lowWatermark = low;
		this.highWatermark = high;
	}
	@Override
	public boolean isIncluded(File file) {
		if (file == null) {
			return false;
		} else {
			// With the defaults, a usage of 0.6 is neither included nor excluded.
			return SystemUtilities.getDiskUsageFraction(file.getAbsolutePath()) >= highWatermark;
		}
	}
	@Override
	public boolean isExcluded(File file) {
		if (file == null) {
			return true;
		} else {
			return SystemUtilities.getDiskUsageFraction(file.getAbsolutePath()) < lowWatermark;
		}
	}
}
