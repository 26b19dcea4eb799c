/*
 * Callback receiving a step's full list of monitor layouts after it changes.
 */
package com.syrobex.viewer.layout.protocol.manager.stepeditor;

import com.syrobex.viewer.layout.protocol.MonitorLayout;

import java.util.List;

interface StepLayoutChangeListener {
	void stepChanged(List<MonitorLayout> monitorLayouts);
}
