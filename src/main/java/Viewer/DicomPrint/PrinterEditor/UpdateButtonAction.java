/*
 * Button action for the Update button. Its label is localized, and a click calls updateValue on
 * the editor model of the panel it was built for.
 */
package Viewer.DicomPrint.PrinterEditor;

import Viewer.DicomPrint.DicomPrintStrings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An implementation of the action for the Update button.
 * <br>
 */
class UpdateButtonAction extends AbstractAction {
	final AttributeEditorPanel panel;

	UpdateButtonAction(AttributeEditorPanel panel) {
		super(DicomPrintStrings.localize("AttributeEditor.Update.Button.Text"));
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// Whether the button is enabled is set by the panel's binding to UpdateButtonEnabled, not
		// by this action.
		panel.editorModel.updateValue();
	}
}
