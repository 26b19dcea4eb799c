/*
 * Two unzoom restoration policies; PRESERVE_ZOOMED_SERIES is the default and the fallback for
 * unparseable preference values.
 */
package Viewer.Preferences;

import com.syrobex.lib.logging.DebugUtilities;

public enum SeriesUnzoomRestorationPolicy {
    PRESERVE_ZOOMED_SERIES,
    PRESERVE_ORIGINAL_SERIES;

    public static final SeriesUnzoomRestorationPolicy defaultPolicy = PRESERVE_ZOOMED_SERIES;

	
	/**
	 * valueOf needs the exact constant name; null or any other string is logged and yields
	 * PRESERVE_ZOOMED_SERIES.
	 */
	public static SeriesUnzoomRestorationPolicy safeValueOf(String s) {
    	try {
			return valueOf(s);
		} catch (Exception e) {
			DebugUtilities.printException("Could not parse the series unzoom restoration policy for preference value: " + s + " using the default policy of: " + defaultPolicy + " instead.", e);
			return defaultPolicy;
		}
    }
}
