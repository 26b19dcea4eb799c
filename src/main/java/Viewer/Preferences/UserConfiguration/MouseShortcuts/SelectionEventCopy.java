/*
 * Wraps an ItemEvent as an ItemEventSource copy, adding no fields or methods.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import com.syrobex.lib.guiutilities.rx.swingobservable.ItemEventSource;

import java.awt.event.ItemEvent;

/**
 * Copy of an ItemEvent.
 */
class SelectionEventCopy extends ItemEventSource.ItemEventCopy {
	SelectionEventCopy(ItemEvent incoming) {
		super(incoming);
	}
}
