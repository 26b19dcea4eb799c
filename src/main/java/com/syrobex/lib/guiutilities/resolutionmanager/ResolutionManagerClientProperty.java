/*
 * Each constant maps to a client property key made of this enum's class name and the constant's
 * name, so the keys cannot clash with other client properties; the methods read and write typed
 * values under that key.
 */
package com.syrobex.lib.guiutilities.resolutionmanager;

import javax.swing.JComponent;

/**
 * Values the ResolutionManager keeps on a component as client properties: the original sizes that every
 * rescaling starts from, and whether the component is updated even when its factor has not changed.
 */
enum ResolutionManagerClientProperty {
	AlwaysUpdate,
	OriginalFontSize,
	OriginalIconHeight,
	OriginalScrollbarSize;

	private String key() {
		return ResolutionManagerClientProperty.class.getName() + "." + name();
	}

	boolean hasValue(JComponent component) {
		return component.getClientProperty(key()) != null;
	}

	/**
	 * An absent property counts as false.
	 */
	boolean isTrue(JComponent component) {
		return Boolean.TRUE.equals(component.getClientProperty(key()));
	}

	void setBoolean(JComponent component, boolean value) {
		component.putClientProperty(key(), value);
	}

	Integer getInteger(JComponent component) {
		// Null when the property was never set.
		return (Integer) component.getClientProperty(key());
	}

	void setInteger(JComponent component, int value) {
		component.putClientProperty(key(), value);
	}
}
