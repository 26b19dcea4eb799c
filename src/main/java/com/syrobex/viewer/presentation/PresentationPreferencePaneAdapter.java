/*
 * Preference pane that moves three viewer preferences (restore zoom and pan, auto-save, auto-save
 * comparison) between a preference node and the provider's panel checkboxes. init loads the node
 * values into the checkboxes and save writes the checkbox states back. Both rely on the provider
 * having created preferencesPanel before they are called.
 */
package com.syrobex.viewer.presentation;

import Viewer.Preferences.ViewerPreferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Component;

class PresentationPreferencePaneAdapter implements PreferencePane {
	final PreferenceNodeInterface preferenceNode;
	final PresentationPreferenceProvider outer;

	PresentationPreferencePaneAdapter(PresentationPreferenceProvider outer, PreferenceNodeInterface preferenceNode) {
		this.outer = outer;
		this.preferenceNode = preferenceNode;
	}

	@Override
	public String getName() {
		return PresentationPreferenceProvider.getTitle();
	}

	@Override
	public Component getComponent() {
		// Returns whichever panel the provider created last, so a later getApplicationGroupPanes
		// call changes what this returns.
		return outer.preferencesPanel;
	}

	@Override
	public void init() {
		outer.preferencesPanel.getRestoreZoomPanCheckBox().setSelected(ViewerPreferences.getRestoreZoomAndPan(preferenceNode));
		outer.preferencesPanel.getAutoSaveCheckBox().setSelected(ViewerPreferences.getAutoSave(preferenceNode));
		outer.preferencesPanel.getAutoSaveComparisonCheckBox().setSelected(ViewerPreferences.getAutoSaveComparison(preferenceNode));
	}

	@Override
	public void save() {
		// Order matches init, one setter per checkbox, so each preference round-trips through its
		// own checkbox.
		ViewerPreferences.setRestoreZoomAndPan(preferenceNode, outer.preferencesPanel.getRestoreZoomPanCheckBox().isSelected());
		ViewerPreferences.setAutoSave(preferenceNode, outer.preferencesPanel.getAutoSaveCheckBox().isSelected());
		ViewerPreferences.setAutoSaveComparison(preferenceNode, outer.preferencesPanel.getAutoSaveComparisonCheckBox().isSelected());
	}

	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}

	@Override
	public boolean needsScrollPane() {
		return false;
	}
}
