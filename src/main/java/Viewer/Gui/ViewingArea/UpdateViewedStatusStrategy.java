/*
 * Ways of choosing which images get their viewed status updated. Each constant carries a localized
 * label that is read from Messages when the enum initializes. lookup maps a constant name and
 * falls back to ALL for unknown names. lookupByUiString matches the shown label exactly and throws
 * when nothing matches.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.Messages;

import com.syrobex.lib.guiutilities.localization.LocalizedObject;

/**
 * Strategy for updating viewed status of images
 */
public enum UpdateViewedStatusStrategy implements LocalizedObject {

	ALL(Messages.getString("UpdateViewedStatusStrategy.AllViewPorts.Label")), //$NON-NLS-1$
	SAME_MONITOR(Messages.getString("UpdateViewedStatusStrategy.SameMonitor.Label")), //$NON-NLS-1$
	SELECTED(Messages.getString("UpdateViewedStatusStrategy.Selected.Label")); //$NON-NLS-1$

	private final String label;

	private UpdateViewedStatusStrategy(String name) {
		this.label = name;
	}

	@Override
	public String getUiString() {
		return label;
	}

	public static UpdateViewedStatusStrategy lookup(String str) {
		try {
			// valueOf throws IllegalArgumentException for a name that is not a constant, which
			// leads to ALL.
			return UpdateViewedStatusStrategy.valueOf(str);
		} catch (IllegalArgumentException e) {
			// return the default
			return ALL;
		}
	}

	public static UpdateViewedStatusStrategy lookupByUiString(String str) {
		for (UpdateViewedStatusStrategy s : UpdateViewedStatusStrategy.values()) {
			// An exact match against the current localized labels, so a label saved under another
			// language finds nothing.
			if (s.getUiString().equals(str)) {
				return s;
			}
		}
		throw new IllegalArgumentException("Invalid UpdateViewedStatusStrategy: " + str);
	}

}
