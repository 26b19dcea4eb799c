/*
 * Maps the host name and port calls onto the IDS entries of DictationSystemPreferences. Every call
 * goes straight to that object, and nothing is cached here.
 */
package com.syrobex.rwl.preferences.gui;

import com.syrobex.rwl.dictation.DictationSystemPreferences;

/**
 * The IDS host name and port of the dictation system preferences.
 */
public class IdsEditorPreferences implements EditorPreferencesImplementation {

    private final DictationSystemPreferences mPreferences;

    public IdsEditorPreferences(DictationSystemPreferences preferences) {
        mPreferences = preferences;
    }

    @Override
    public String getHostName() {
        return mPreferences.getIdsHostname();
    }

    @Override
    public int getHostPort() {
        // No range check is made here; getNumericPort in the editor utilities is where 1 to 65535
        // is checked.
        return mPreferences.getIdsHostPort();
    }

    @Override
    public void saveHostName(String hostName) {
        mPreferences.saveIdsHostName(hostName);
    }

    @Override
    public void saveHostPort(int port) {
        mPreferences.saveIdsHostPort(port);
    }
}
