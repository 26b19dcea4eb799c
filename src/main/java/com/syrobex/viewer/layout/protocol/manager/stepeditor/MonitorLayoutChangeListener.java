/*
 * Callback fired when a monitor layout changes.
 */
package com.syrobex.viewer.layout.protocol.manager.stepeditor;

interface MonitorLayoutChangeListener {
	void monitorLayoutChanged();
}
