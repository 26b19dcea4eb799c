/*
 * Builds a ToSignFeature from the shared services passed in at construction. Each createFeature
 * call creates a DiagnosticCodingManager and a ProxySigningPolicy. The policy draws on the
 * privileges, the resident workflow type, the signing service and the site's double-reading flag.
 * Everything then goes to ToSignModuleFactory, which picks the web or Swing implementation, and
 * the resulting module is wrapped in a feature. The constructor only stores its arguments, so the
 * services are first queried when createFeature runs.
 */
package com.syrobex.rwl.tosign;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.diagnosticcoding.DiagnosticCodingManager;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowManager;
import com.syrobex.rwl.tosign.ToSignFeature.ToSignTypeHint;

public class ToSignFeatureFactory {
	private final ImmutableSet<Privilege> mPrivileges;
	private final SessionInfoProvider mSessionInfoProvider;
	private final WorklistDataService mWorklistDataService;
	private final InteleWorklistFeatureExtenderFactory mFeatureExtenderFactory;
	private final PreferenceNodeInterface mPreferences;
	private final ResidentWorkflowManager mResidentWorkflowManager;
	private final DictionaryProvider mDictionaryProvider;

	public ToSignFeatureFactory(ImmutableSet<Privilege> privileges, SessionInfoProvider sessionInfoProvider,
			WorklistDataService worklistDataService, InteleWorklistFeatureExtenderFactory featureExtenderFactory,
			PreferenceNodeInterface preferences, ResidentWorkflowManager residentWorkflowManager,
			DictionaryProvider dictionaryProvider) {
		mPrivileges = privileges;
		mSessionInfoProvider = sessionInfoProvider;
		mWorklistDataService = worklistDataService;
		mFeatureExtenderFactory = featureExtenderFactory;
		mPreferences = preferences;
		mResidentWorkflowManager = residentWorkflowManager;
		mDictionaryProvider = dictionaryProvider;
	}

	/**
	 * The type hint must be present exactly when the site enables the signing worklist transition
	 * workflow, and absent otherwise. ToSignModuleFactory enforces this with checkState, which
	 * throws IllegalStateException on a mismatch.
	 */
	public ToSignFeature createFeature(Optional<ToSignTypeHint> typeHint, DateTimeFormatter dateTimeFormatter) {
		DiagnosticCodingManager diagnosticCodingManager = DiagnosticCodingManager.build(mWorklistDataService);
		// The policy inputs are read from the services on each call rather than at construction,
		// so each feature sees the configuration current at its own creation.
		ProxySigningPolicy signingPolicy =
				ProxySigningPolicy.createProxySignignPolicy(mPrivileges,
						mResidentWorkflowManager.getResidentWorkflowParameters().getResidentWorkflowType(),
						mWorklistDataService.getSigningService(), 
						mWorklistDataService.getSiteConfiguration().isDoubleReadingWorkflowEnabled());
		ToSignModule module = ToSignModuleFactory.createToSignModule(mPreferences, mSessionInfoProvider, mWorklistDataService, 
				mFeatureExtenderFactory, mResidentWorkflowManager, diagnosticCodingManager, 
				typeHint, mDictionaryProvider, signingPolicy, dateTimeFormatter);
		return new ToSignFeature(module);
	}
}
