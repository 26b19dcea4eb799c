/*
 * Two policies, with REPEAT as the default; safeValueOf turns a preference string into one of
 * them.
 */
package Viewer.Preferences;

import com.syrobex.lib.logging.DebugUtilities;

public enum SeriesMonitorLayoutPolicy {
    REPEAT,
    SELECTED;

    public static final SeriesMonitorLayoutPolicy defaultPolicy = REPEAT;

	
	/**
	 * Null, blank or case-mismatched input makes valueOf throw; the error is logged and REPEAT is
	 * returned.
	 */
	public static SeriesMonitorLayoutPolicy safeValueOf(String s) {
    	try {
			return valueOf(s);
		} catch (Exception e) {
			DebugUtilities.printException("Could not parse the series monitor layout policy for preference value: " + s + " using the default policy of: " + defaultPolicy + " instead.", e);
			return defaultPolicy;
		}
    }
}
