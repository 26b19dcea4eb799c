/*
 * Button action for adding a value to an attribute's list of valid values. Its label comes from
 * the localized strings. A click calls addValue on the editor model of the panel it was built for.
 */
package Viewer.DicomPrint.PrinterEditor;

import Viewer.DicomPrint.DicomPrintStrings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An implementation of the action for the Add button.
 * <br>
 */
class AddButtonAction extends AbstractAction {
	final AttributeEditorPanel panel;

	AddButtonAction(AttributeEditorPanel printAttributeEditorPanel) {
		super(DicomPrintStrings.localize("AttributeEditor.Add.Button.Text"));
		this.panel = printAttributeEditorPanel;
	}

	public void actionPerformed(ActionEvent e) {
		// The action keeps no state of its own; whether the button is enabled comes from the
		// panel's binding to AddButtonEnabled.
		panel.editorModel.addValue();
	}
}
