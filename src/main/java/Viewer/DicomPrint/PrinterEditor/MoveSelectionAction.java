package Viewer.DicomPrint.PrinterEditor;

import Viewer.DicomPrint.DicomPrintStrings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An implementation of an action that moves the selection up or down in the list
 * of valid values.
 * <br>
 */
class MoveSelectionAction extends AbstractAction {
	/**
	 * True for the Up button and false for Down; the same flag picks the label and is passed to
	 * moveSelection.
	 */
	private final boolean up;
	final AttributeEditorPanel panel;

	MoveSelectionAction(AttributeEditorPanel panel,
	                    boolean up) {
		super(up ? DicomPrintStrings.localize("AttributeEditor.Up.Button.Text")
		         : DicomPrintStrings.localize("AttributeEditor.Down.Button.Text"));
		this.panel = panel;
		this.up = up;
	}

	public void actionPerformed(ActionEvent e) {
		panel.editorModel.moveSelection(up);
	}
}
