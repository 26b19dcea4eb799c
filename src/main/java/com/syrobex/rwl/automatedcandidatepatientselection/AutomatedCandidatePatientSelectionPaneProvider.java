/*
 * Supplies the user-preference section that holds the enable checkbox. The panel is built once at
 * construction, preset from the stored enabled preference, and every section pane returned shares
 * it. Saving writes the checkbox state back to the preference node.
 */
package com.syrobex.rwl.automatedcandidatepatientselection;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.Context;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.PreferenceSectionPane;

import java.awt.Component;

public class AutomatedCandidatePatientSelectionPaneProvider implements UserPreferencePaneProvider {

	static final String SECTION_NAME = AutomatedCandidatePatientSelectionLocalization.getString("AutomatedCandidatePatientSelectionPaneProvider.AutomatedCandidatePatientSelection.Section.Name"); //$NON-NLS-1$
	final AutomatedCandidateSelectionPreferencePanel mComponent;
	final PreferenceNodeInterface mPreferences;

	public AutomatedCandidatePatientSelectionPaneProvider(double threshold, PreferenceNodeInterface preferences) {
		mPreferences = preferences;
		mComponent = new AutomatedCandidateSelectionPreferencePanel(threshold, WorklistPreferenceUtils.isAutomatedCandidatePatientSelectionEnabled(mPreferences));
	}

	@Override
	public ImmutableList<PreferenceSectionPane> getUserInterfacePreferencePanes(PreferenceNodeInterface preferences, Context context) {
		// Any context other than user preferences yields an empty list, so the section appears
		// only there.
		if (!context.equals(Context.USER_PREFERENCES)) {
			return ImmutableList.of();
		}
		// A new section object is made on each call, but each one wraps the same panel and the
		// same preference node.
		return ImmutableList.of(createPreferenceSectionPane());
	}

	private PreferenceSectionPane createPreferenceSectionPane() {
		return new PreferenceSectionPane() {

			@Override
			public String getName() {
				return SECTION_NAME;
			}

			@Override
			public Component getComponent() {
				return mComponent;
			}

			@Override
			public void save() {
				// Writes to the node given to the constructor, not to the preferences argument
				// passed to getUserInterfacePreferencePanes.
				WorklistPreferenceUtils.setAutomatedCandidatePatientSelectionEnabled(mPreferences, mComponent.isEnabled());
			}
		};
	}
}
