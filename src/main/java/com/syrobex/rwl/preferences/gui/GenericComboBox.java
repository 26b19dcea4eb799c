package com.syrobex.rwl.preferences.gui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Combo box whose selected item is returned with the element type.
 */
public class GenericComboBox<T> extends JComboBox {

	public GenericComboBox(Collection<T> orderedItems) {
		super(new Vector(orderedItems));
	}

	@Override
	public T getSelectedItem() {
		return (T) super.getSelectedItem();
	}
}
