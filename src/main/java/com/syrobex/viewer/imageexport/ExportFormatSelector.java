/*
 * Wraps a combo box that lists every constant of an enum type, so a dialog can show, read and
 * preset the export format. createPanel places a localized label and the box in one row. Each call
 * builds a new panel around the same box, and a Swing component can have only one parent at a
 * time.
 */
package com.syrobex.viewer.imageexport;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExportFormatSelector<E extends Enum<E>> {

	private final JComboBox formatBox;
	
	public ExportFormatSelector(Class<E> clazz) {
		// getEnumConstants returns the constants in declaration order, and the first one starts
		// out selected.
		this.formatBox = new JComboBox(clazz.getEnumConstants());
	}
	
	public JComponent createPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// The label keeps its natural size; the box, added next, stretches horizontally.
		GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setFill(
				GridBagConstraints.NONE, 0.1, 0);
		int i = 0;
		panel.add(new JLabel(ImageExportStrings.localize("ExportFormatComponentProvider.Format.Label")),
				builder.setLocation(i++, 0).setInsets(2, 2, 2, 2).getConstraints());
		panel.add(this.formatBox, builder.setLocation(i++, 0).setInsets(2, 2, 2, 2).setFill(
		GridBagConstraints.HORIZONTAL, 0.1, 0).getConstraints());
		return panel;
	}

	public void setEnabled(boolean enabled) {
		formatBox.setEnabled(enabled);
	}
	
	/**
	 * The box holds only constants of E from the constructor, so the cast holds; it returns null
	 * if nothing is selected.
	 */
	@SuppressWarnings("unchecked")
	public E getSelectedFormat() {
		return (E) formatBox.getSelectedItem();
	}
	
	public void setSelectedFormat(E value) {
		this.formatBox.setSelectedItem(value);
	}
	
}
