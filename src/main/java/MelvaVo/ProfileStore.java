/*
 * Contract for storing string values addressed by KeyPath, listing keys and children, and writing
 * changes out on flush, which may throw BackingStoreException.
 */
package MelvaVo;

import com.syrobex.lib.preferences.KeyPath;

import java.util.Set;
import java.util.prefs.BackingStoreException;

/**
 * Storage for profile values addressed by key paths.
 */
public interface ProfileStore {
    public String getValue(KeyPath keyPath);

    public void putValue(KeyPath keyPath, String value);

    public void removeValue(KeyPath keyPath);

    public Set getKeys();

    public void flush()
            throws BackingStoreException;

    public KeyPath[] getChildren(String keyPath);

    public String[] getChildNames(String keyPath);

    public void setAutoFlush(boolean autoFlush);
}
