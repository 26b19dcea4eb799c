/*
 * Stand-in for the Fovia volume renderer's client library (com.fovia, a native renderer that is not
 * rebuilt): the client configuration, the stream plug-ins to load.
 */
package com.fovia.hdrcsrv;

public class HDRCCLIENT_CONFIGURATION_INFO {

    public String StreamPluginLocal;
    public String StreamPluginRemote;

    public HDRCCLIENT_CONFIGURATION_INFO() {
    }
}
