/*
 * Performs one preference conversion, given the converter, a Preferences node and a binding key,
 * and may fail with a BackingStoreException.
 */
package MelvaVo;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public interface PreferenceConversionCallback
{

    void convert(PreferenceConverter value, Preferences os, String bindingKey) throws BackingStoreException;
}
