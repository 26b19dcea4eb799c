/*
 * Gives access to a set of preference keys holding Long values, with separate reads and writes for
 * current and old entries and for their string forms. It also supplies a default value and the
 * callback that carries out the conversion.
 */
package MelvaVo;

import java.util.Set;
import java.util.prefs.BackingStoreException;

public interface PreferenceConverter
{

    Set keys() throws BackingStoreException;

    Long getDefaultValue();

    Long getValue(String key);

    Long getOldValue(String key);

    String getString(String key);

    String getOldString(String key);

    void putValue(String key, Long version, String defaultValue);

    void putOldValue(String key, Long version, String defaultValue);

    PreferenceConversionCallback getConverter();
}
