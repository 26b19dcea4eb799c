/*
 * Maps the host name and port calls onto the MedInformatix entries of DictationSystemPreferences.
 * Every call goes straight to that object, and nothing is cached here.
 */
package com.syrobex.rwl.preferences.gui;

import com.syrobex.rwl.dictation.DictationSystemPreferences;

/**
 * The MedInformatix host name and port of the dictation system preferences.
 */
public class MedInformatixEditorPreferences implements EditorPreferencesImplementation {

    private final DictationSystemPreferences mPreferences;

    public MedInformatixEditorPreferences(DictationSystemPreferences preferences) {
        mPreferences = preferences;
    }

    @Override
    public String getHostName() {
        return mPreferences.getMedInformatixHostname();
    }

    @Override
    public int getHostPort() {
        // No range check is made here; getNumericPort in the editor utilities is where 1 to 65535
        // is checked.
        return mPreferences.getMedInformatixHostPort();
    }

    @Override
    public void saveHostName(String hostName) {
        mPreferences.saveMedInformatixHostName(hostName);
    }

    @Override
    public void saveHostPort(int port) {
        mPreferences.saveMedInformatixHostPort(port);
    }
}
