package com.syrobex.viewer.im;

import javax.swing.event.ChangeListener;

/**
 * Because this is also a ChangeListener, implementers must provide stateChanged as well as
 * valueChanged.
 */
public interface IntValueListener extends ChangeListener
{
	/**
	 * Called with the new value when it changes.
	 */
	void valueChanged(int newValue);
}
