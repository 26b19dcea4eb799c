/*
 * Static helper that produces time-based key parts for the once-per-key notifications in Notifier.
 */
package Notification;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parts of notification keys, so that a notification sent only once per key is sent again later.
 */
public final class UniqueKeys {
	private UniqueKeys() {
	}

	/** The current hour, as yyyyMMddHH, so that a key holding it changes every hour. */
	public static String getCurrentHour() {
		// A new formatter is made on each call and uses the default time zone.
		return new SimpleDateFormat("yyyyMMddHH").format(new Date());
	}
}
