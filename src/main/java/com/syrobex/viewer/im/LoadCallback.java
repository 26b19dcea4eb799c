/*
 * Tells the caller whether loading workstation information succeeded or failed.
 */
package com.syrobex.viewer.im;

interface LoadCallback {

	void onLoaded();

	void onFailed();
}
