/*
 * Three plain getters: the service address, the user name and the session ID.
 */
package com.syrobex.viewer.im;

import java.net.URL;

/**
 * Where and as whom the user service is reached: the workstation location is loaded and saved
 * through it.
 */
interface ChatIconSource {

	URL getServiceUrl();

	String getUserName();

	String getSessionId();
}
