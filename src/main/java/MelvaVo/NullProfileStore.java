/*
 * ProfileStore with no contents that discards writes. Reads return null or empty collections,
 * while put, remove, flush and auto-flush calls do nothing. RemoteProfileProvider returns it for
 * categories that have no registered store.
 */
package MelvaVo;

import com.syrobex.lib.preferences.KeyPath;

import java.util.Collections;
import java.util.Set;
import java.util.prefs.BackingStoreException;

public class NullProfileStore implements ProfileStore {

    @Override
    public String getValue(KeyPath keyPath) {
        return null;
    }

    @Override
    public Set getKeys() {
        return Collections.EMPTY_SET;
    }

    @Override
    public void putValue(KeyPath keyPath, String value) {
    }

    @Override
    public void removeValue(KeyPath keyPath) {
    }

    @Override
    public void flush() throws BackingStoreException {
    }

    @Override
    public KeyPath[] getChildren(String path) {
        return new KeyPath[0];
    }

    @Override
    public void setAutoFlush(boolean autoFlush) {
    }

    @Override
    public String[] getChildNames(String path) {
        return new String[0];
    }
}
