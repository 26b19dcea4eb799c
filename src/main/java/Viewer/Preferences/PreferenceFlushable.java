package Viewer.Preferences;

import java.util.prefs.BackingStoreException;

/**
 * Something whose pending preference changes can be flushed.
 */
public interface PreferenceFlushable
{
    /**
     * Flushes pending preference changes.
     * 
     * @throws BackingStoreException
     */
	void flush() throws BackingStoreException;
}
