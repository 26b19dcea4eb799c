/*
 * Wraps a Preferences node and resolves child paths against a shared root: a wrapper built through
 * the public constructor is its own root, and every child it creates keeps that root.
 */
package MelvaVo;

import java.util.prefs.Preferences;

public class PreferencesWrapper {
    private Preferences prefs;
    private PreferencesWrapper parent;

    public PreferencesWrapper(Preferences prefs) {
        this.prefs = prefs;
        this.parent = this;
    }

    private PreferencesWrapper(Preferences prefs, PreferencesWrapper parent) {
        this.prefs = prefs;
        this.parent = parent;
    }

    /**
     * An empty path returns this wrapper; a leading '/' drops one slash and resolves the rest from
     * the root, so child("a").child("/b") reaches the root's node b rather than a/b; other paths
     * go to prefs.node relative to this node.
     */
    public PreferencesWrapper child(String path) {
        if (path.equals("")) {
            return this;
        } else if (path.startsWith("/")) {
            return parent.child(path.substring(1));
        } else {
            return new PreferencesWrapper(prefs.node(path), parent);
        }
    }

    String getString(String key, String def) {
        return prefs.get(key, def);
    }

    public void putString(String key, String value) {
        this.prefs.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        this.prefs.putBoolean(key, value);
    }

    public void putDouble(String key, double value) {
        this.prefs.putDouble(key, value);
    }

    public void putFloat(String key, float value) {
        this.prefs.putFloat(key, value);
    }

    public void putInt(String key, int value) {
        this.prefs.putInt(key, value);
    }

    public void putLong(String key, long value) {
        this.prefs.putLong(key, value);
    }
}
