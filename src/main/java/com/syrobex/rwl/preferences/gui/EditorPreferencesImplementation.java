/*
 * Reads and saves a host name and port; each implementation maps them onto one system's stored
 * preferences.
 */
package com.syrobex.rwl.preferences.gui;

/**
 * The stored host name and port of a dictation system reached over TCP.
 */
public interface EditorPreferencesImplementation {

    String getHostName();

    int getHostPort();

    void saveHostName(String hostName);

    void saveHostPort(int port);
}
