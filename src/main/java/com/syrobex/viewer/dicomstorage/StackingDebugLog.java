package com.syrobex.viewer.dicomstorage;

import com.syrobex.lib.logging.DebugManager;

/**
 * debugEnabled is read once when this class loads. A later WorkstationConfig.reset does not change
 * it.
 */
public class StackingDebugLog {
	/**
	 * Set true to see stacking-related debugging messages in the console/log.
	 */
	public static Boolean debugEnabled = WorkstationConfig.getInstance().isStackingDebugLoggingEnabled();
	
	public static void trace (String msg) {
		if (debugEnabled) {
			DebugManager.getDefault().printTrace(msg);			
		}
	}	
	
}
