/*
 * Single-method contract whose sync may fail with java.util.prefs.BackingStoreException.
 */
package Viewer.Preferences;

import java.util.prefs.BackingStoreException;

public interface PreferenceSyncable {

	void sync() throws BackingStoreException;

}
