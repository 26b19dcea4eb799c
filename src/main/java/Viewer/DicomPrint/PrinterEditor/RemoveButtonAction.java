package Viewer.DicomPrint.PrinterEditor;

import Viewer.DicomPrint.DicomPrintStrings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of the remove button for a printer attribute.
 * <br>
 */
class RemoveButtonAction extends AbstractAction {
	final AttributeEditorPanel panel;

	RemoveButtonAction(AttributeEditorPanel panel) {
		super(DicomPrintStrings.localize("AttributeEditor.Remove.Button.Text"));
		this.panel = panel;
	}

	/**
	 * The panel enables this button only while a list value is selected.
	 */
	public void actionPerformed(ActionEvent e) {
		panel.editorModel.removeValue();
	}
}
