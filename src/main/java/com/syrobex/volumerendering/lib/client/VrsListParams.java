package com.syrobex.volumerendering.lib.client;

import java.net.URL;

/**
 * Where and as whom the rendering services of a series are looked up.
 */
public class VrsListParams {

    final URL mBaseUrl;
    final String mUsername;
    final ServiceChooser.SessionIdProvider mSessionIdProvider;

    public VrsListParams(URL baseUrl, String username, ServiceChooser.SessionIdProvider sessionIdProvider) {
        mBaseUrl = baseUrl;
        mUsername = username;
        mSessionIdProvider = sessionIdProvider;
    }
}
