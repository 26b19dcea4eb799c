/*
 * Tracks radio-button changes and reports each new selection to onSelectionChanged, together with
 * the button that was deselected just before it.
 */
package Viewer.TeachingFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonModel;
import javax.swing.JRadioButton;

abstract class AccessLevelSelectionListener implements ItemListener {

	private ButtonModel selectedModel;
	final AccessRightsPanel owner;

	AccessLevelSelectionListener(AccessRightsPanel accessRightsPanel) {
		owner = accessRightsPanel;
		selectedModel = null;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		JRadioButton button = (JRadioButton) event.getSource();
		ButtonModel eventModel = button.getModel();
		// A ButtonGroup fires the old button's DESELECTED event before the new one's SELECTED
		// event; oldModel stays null until the first deselection.
		if (event.getStateChange() == ItemEvent.DESELECTED) {
			selectedModel = eventModel;
		} else {
			onSelectionChanged(selectedModel, eventModel);
		}
	}

	protected abstract void onSelectionChanged(ButtonModel oldModel, ButtonModel newModel);
}
