/*
 * Template-editor pane for the same enable checkbox. It builds the panel from the preferences node
 * it is given, shows it without a scroll pane, and on save stores the checkbox state back into
 * that node.
 */
package com.syrobex.rwl.automatedcandidatepatientselection;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;

import java.awt.Component;

public class AutomatedCandidatePatientSelectionPreferencePane implements PreferencePane {

	private static final String PANE_NAME = AutomatedCandidatePatientSelectionLocalization.getString("AutomatedCandidatePatientSelectionPreferencePane.AutoCandidateSelection.Pane.Name"); //$NON-NLS-1$

	private PreferenceNodeInterface mPreferences;
	private AutomatedCandidateSelectionPreferencePanel mComponent;

	public AutomatedCandidatePatientSelectionPreferencePane(Double threshold, PreferenceNodeInterface preferences) {
		mPreferences = preferences;
		mComponent = new AutomatedCandidateSelectionPreferencePanel(threshold, WorklistPreferenceUtils.isAutomatedCandidatePatientSelectionEnabled(mPreferences));
	}

	@Override
	public String getName() {
		return PANE_NAME;
	}

	@Override
	public boolean needsScrollPane() {
		return false;
	}

	@Override
	public Component getComponent() {
		return mComponent;
	}

	@Override
	public void init() {}

	@Override
	public void save() {
		WorklistPreferenceUtils.setAutomatedCandidatePatientSelectionEnabled(mPreferences, mComponent.isEnabled());
	}

	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		// Performs no validation and returns null; the only input is a boolean checkbox.
		return null;
	}
}
