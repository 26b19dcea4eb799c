/*
 * Contract that the preference code writes against. Typed getters return the caller's default when
 * nothing usable is stored, and typed puts take the previous value for comparison. It also covers
 * navigation to other nodes, listing and removal. Because it extends AtomicCommitter, a node can
 * also group several puts into one commit.
 */
package com.syrobex.lib.preferences;

/**
 * A node of preferences: typed values under keys, and child nodes reached by path. Each put takes
 * the value in effect before it and writes nothing when the new value equals it.
 */
public interface PreferenceNodeInterface extends AtomicCommitter
{
    PreferenceNodeInterface preferenceNodeInterface(String pathName);

    String get(String key, String def);

    boolean getBoolean(String key, boolean def);

    byte[] getByteArray(String key, byte[] def);

    double getDouble(String key, double def);

    float getFloat(String key, float def);

    int getInt(String key, int def);

    long getLong(String key, long def);

    void put(String key, String value, String defaultValue);

    void putBoolean(String key, boolean value, boolean defaultValue);

    void putByteArray(String key, byte[] value, byte[] defaultValue);

    void putDouble(String key, double value, double defaultValue);

    void putFloat(String key, float value, float defaultValue);

    void putInt(String key, int value, int defaultValue);

    void putLong(String key, long value, long defaultValue);

    void remove(String key);

    void clear();

    String[] childrenNames();

    String[] keys();

    String absolutePath();
}
