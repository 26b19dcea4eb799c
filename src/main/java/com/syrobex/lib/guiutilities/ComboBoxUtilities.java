/*
 * Finds the position of a value inside a combo box's model by comparing the value against each
 * element in turn.
 */
package com.syrobex.lib.guiutilities;

import com.google.common.base.Preconditions;

import java.util.Objects;
import java.util.Optional;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A lightweight utility class for {@link JComboBox}. 
 */
public class ComboBoxUtilities {

	/**
	 * Returns the first matching index, compared with Objects.equals so a null item matches a null
	 * entry; for model [a, b, a] and item a the result is Optional.of(0), and an empty model gives
	 * Optional.empty().
	 */
	public static <T> Optional<Integer> getItemIndex(Object item, JComboBox<T> comboBox) throws NullPointerException {
		Preconditions.checkNotNull(comboBox, "Programmer error: you need a combo box to search" );
		
		ComboBoxModel<T> model = comboBox.getModel();
		
		for (int i = 0; i < model.getSize(); i++) {
			if (Objects.equals(item, model.getElementAt(i))) {
				return Optional.of(i);
			}
		}
		
		return Optional.empty();
	}
}
