/*
 * Builds the prefetching feature and its collaborators from site configuration, user privileges
 * and preferences. It computes the two enabling conditions. It then creates the composite order
 * finder, activation preference, session validity tracker, event bus and relevant order finder,
 * and hands them to the registerer factory. The same event bus, tracker and preference then go
 * into the feature, so its preference pane and close() act on the same instances the registerer
 * uses.
 */
package com.syrobex.rwl.worklistprefetching;

import com.google.common.collect.ImmutableSet;
import com.google.common.eventbus.EventBus;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.util.ImagePrefetchProvider;

public class WorklistPrefetchingFeatureFactory {

	public static WorklistPrefetchingFeature createFeature(ImmutableSet<Privilege> privileges, SessionIdTracker sessionIdTracker,
			WorklistDataService worklistDataService, ImagePrefetchProvider imagePrefetchProvider, PreferenceNodeInterface globalPreferences) {
		
		boolean allowWorklistPrefetching = worklistDataService.getSiteConfiguration().getAllowWorklistPrefetching();
		boolean hasWorklistReadingPrivileges = privileges.contains(PrivilegeSet.REPORTING_WORKLIST);

		CompositeOrderFinder prefetchableOrderFinder = new CompositeOrderFinder();

		WorklistPrefetchingFeature.PrefetchingActivationPreference activationPreference = new WorklistPrefetchingFeature.PrefetchingActivationPreference(getLocalPreferences(globalPreferences));
		WorklistPrefetchingFeature.SessionValidityTracker sessionValidityTracker = new WorklistPrefetchingFeature.SessionValidityTracker();
		// Held weakly by the tracker; the feature keeps the listener and removes it on close.
		sessionIdTracker.addWeakSessionIdListener(sessionValidityTracker);

		EventBus eventBus = new EventBus();
		DefaultRelevantOrderFinder relevantOrderFinder = buildRelevantOrderFinder(worklistDataService, globalPreferences);
		// activationPreference::isActivated is passed as a supplier, so the preference is read on
		// each use and a toggle takes effect without rebuilding anything.
		WorklistPrefetchingRegisterer worklistPrefetchingRegisterer = WorklistPrefetchingRegistererFactory.create(sessionValidityTracker,
				activationPreference::isActivated, imagePrefetchProvider, prefetchableOrderFinder, eventBus, allowWorklistPrefetching,
				hasWorklistReadingPrivileges, relevantOrderFinder);

		// Enabled only when the site allows prefetching and the user has the privilege; the
		// registerer also receives both flags separately.
		boolean shouldBeEnabled = WorklistPrefetcher.shouldBeEnabled(allowWorklistPrefetching, hasWorklistReadingPrivileges);

		return new WorklistPrefetchingFeature(eventBus, sessionIdTracker, activationPreference, sessionValidityTracker,
				worklistPrefetchingRegisterer, shouldBeEnabled);
	}

	private static DefaultRelevantOrderFinder buildRelevantOrderFinder(WorklistDataService worklistDataService,
			PreferenceNodeInterface globalPreferences) {
        // The relevant order finder combines the worklist service with the prior relevancy options
        // stored in global preferences.
        PriorRelevencyOptionProvider priorRelevencyOptionProvider = new PriorRelevencyOptionProvider(
                WorklistPreferenceUtils.getPriorRelevencyOptionPreferences(globalPreferences));
        return new DefaultRelevantOrderFinder(worklistDataService.getWorklistService().getWorklistServices5(), priorRelevencyOptionProvider);
    }

    private static PreferenceNodeInterface getLocalPreferences(PreferenceNodeInterface globalPreferences) {
		// Activation is stored in a node named after the feature, under the local read-panel
		// preferences.
		return WorklistPreferenceUtils.getLocalToReadPanelPreferences(globalPreferences).preferenceNodeInterface(WorklistPrefetchingFeature.FEATURE_NAME);
	}

}
