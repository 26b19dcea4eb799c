/*
 * Suppresses repeats of a message key for 30 minutes: markIfNew records each new key with an
 * expiry time and reports later calls for it as not new, while a MessageFilterCleaner scheduled at
 * construction also purges expired keys.
 */
package Viewer.StudyInfo;

import Viewer.Gui.Mainframe.CViewer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class MessageFilter {

	private static final int EXPIRY_MS = 1000 * 60 * 30;
	private final Map<String, Long> expiryByMessage;
	private final MessageFilterCleaner cleaner;

	MessageFilter() {
		expiryByMessage = new HashMap();
		cleaner = new MessageFilterCleaner(this);
		CViewer.getBackgroundScheduler().schedule(cleaner, EXPIRY_MS);
	}

	synchronized final boolean markIfNew(String key) {
		// Purging first means a key whose window has passed counts as new again: marked at t = 0,
		// it expires at 1,800,000 ms.
		purgeExpired();
		if (expiryByMessage.containsKey(key)) {
			return false;
		}
		expiryByMessage.put(key, System.currentTimeMillis() + EXPIRY_MS);
		return true;
	}

	synchronized final void purgeExpired() {
		for (Iterator<String> iterator = expiryByMessage.keySet().iterator(); iterator.hasNext(); ) {
			final String key = iterator.next();
			final Long expire = expiryByMessage.get(key);
			if (System.currentTimeMillis() > expire) {
				// Removing through the iterator avoids a ConcurrentModificationException while
				// walking the key set.
				iterator.remove();
			}
		}
	}
}
