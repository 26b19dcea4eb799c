/*
 * Turns an automated candidate-patient selection feature on or off using a site-configured
 * threshold. With no threshold, both preference hooks fall back to the superclass. With one, they
 * build either a user preference section or a template editor pane around the same checkbox panel.
 * The static createProvider returns a relevancy check that combines the user's enabled preference
 * with the threshold, scaled to a percentage.
 */
package com.syrobex.rwl.automatedcandidatepatientselection;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.worklist.integration.SharedConstants;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.util.Optional;

public class AutomatedCandidatePatientSelectionFeature extends InteleWorklistFeature {

	private static final String FEATURE_NAME = AutomatedCandidatePatientSelectionLocalization.getString("AutomatedCandidatePatientSelectionFeature.Feature.Name"); //$NON-NLS-1$

	/**
	 * Read once at construction. Its presence is the only test of whether the feature is enabled,
	 * and get() is called below only after that test passes.
	 */
	private final Optional<Double> mThreshold;
	private final PreferenceNodeInterface mPreferences;

	public AutomatedCandidatePatientSelectionFeature(SiteConfiguration configuration, PreferenceNodeInterface preferences) {
		super(FEATURE_NAME);
		mThreshold = configuration.getAutomatedCandidatePatientSelectionThreshold();
		mPreferences = preferences;
	}

	@Override
	public UserPreferencePaneProvider createUserPreferencePaneProvider() {
		if (isFeatureDisabled()) {
			return super.createUserPreferencePaneProvider();
		}
		return new AutomatedCandidatePatientSelectionPaneProvider(mThreshold.get(), mPreferences);
	}

	@Override
	public PreferencePane getTemplateEditorPane(Category category, PreferenceNodeInterface preferences) {
		// The template editor pane is offered for the general category only; every other category
		// gets the superclass default.
		if (isFeatureDisabled() || category != SharedConstants.GENERAL_CATEGORY) {
			return super.getTemplateEditorPane(category, preferences);
		}
		return new AutomatedCandidatePatientSelectionPreferencePane(mThreshold.get(), preferences);
	}

	private boolean isFeatureDisabled() {
		return !mThreshold.isPresent();
	}

	public static AutomatedRelevancyProvider createProvider(SiteConfiguration configuration, PreferenceNodeInterface preferences) {
		// The preference and the threshold are read again on each call rather than captured, so
		// the result follows their current values. If the preference is off or the threshold is
		// absent, every score is irrelevant.
		return (confidenceScore) -> {
			if (!WorklistPreferenceUtils.isAutomatedCandidatePatientSelectionEnabled(preferences)) {
				return false;
			}

			var threshold = configuration.getAutomatedCandidatePatientSelectionThreshold();
			if (!threshold.isPresent()) {
				return false;
			}

			// The threshold is scaled by 100 before comparing, so a threshold of 0.8 accepts a
			// score of 80 (equal counts as relevant) and rejects 79.9.
			return confidenceScore >= threshold.get() * 100;
		};
	}

	@FunctionalInterface
	public interface AutomatedRelevancyProvider {

		boolean isRelevant(double confidenceScore);
	}
}
