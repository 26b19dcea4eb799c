package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import MelvaVo.ModalityChoice;

import com.syrobex.lib.guiutilities.rx.swingobservable.ItemEventSource;

import java.awt.event.ItemEvent;

/**
 * Copy of an ItemEvent whose item is the selected modality.
 */
class ModalitySelectionEvent extends ItemEventSource.ItemEventCopy {
	ModalitySelectionEvent(ItemEvent incoming) {
		super(incoming);
	}

	/**
	 * Throws ClassCastException unless the item is a ModalityChoice, as it is for events from the
	 * modality selector.
	 */
	ModalityChoice getModality() {
		return (ModalityChoice)getItem();
	}
}
