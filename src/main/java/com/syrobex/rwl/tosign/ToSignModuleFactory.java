/*
 * Chooses which To Sign module to build from the site configuration and from which signing
 * services the server exposes. createToSignModule branches on the transition-workflow flag, and
 * both branches fall back to ToSignModule.NULL_INSTANCE when the needed service is null. The
 * builders assemble either a Swing module over SigningServices2 or a web module over
 * SigningServices1. The Swing path also fetches the signing radiologists up front and uses an
 * empty list if that service is missing or fails.
 */
package com.syrobex.rwl.tosign;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.diagnosticcoding.DiagnosticCodingManager;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowManager;
import com.syrobex.rwl.tosign.ToSignFeature.ToSignTypeHint;

public class ToSignModuleFactory {
	static ToSignModule createToSignModule(PreferenceNodeInterface preferences, SessionInfoProvider sessionInfoProvider,
			WorklistDataService worklistDataService, InteleWorklistFeatureExtenderFactory featureExtenderFactory, 
			ResidentWorkflowManager residentWorkflowManager, DiagnosticCodingManager diagnosticCodingManager,
			Optional<ToSignTypeHint> typeHint, DictionaryProvider dictionaryProvider,
			ProxySigningPolicy proxySigningPolicy, DateTimeFormatter dateTimeFormatter) {
		// In transition mode the caller asks for one specific kind of list per call, so the hint
		// is mandatory. Outside it, the choice is made here and a hint would contradict it. Either
		// violation throws IllegalStateException.
		if (worklistDataService.getSiteConfiguration().getEnableSigningWorklistTransitionWorkflow()) {
			Preconditions.checkState(typeHint.isPresent());
			return handleTransitionWorkflowLoading(preferences, sessionInfoProvider, worklistDataService,
					featureExtenderFactory, residentWorkflowManager, diagnosticCodingManager, typeHint.get(),
					dictionaryProvider, proxySigningPolicy, dateTimeFormatter);
		} else {
			Preconditions.checkState(!typeHint.isPresent());
			return handleNormalWorkflowLoading(preferences, sessionInfoProvider, worklistDataService,
					residentWorkflowManager, diagnosticCodingManager, featureExtenderFactory, dictionaryProvider,
					proxySigningPolicy, dateTimeFormatter);
		}
	}

	private static ToSignModule handleTransitionWorkflowLoading(PreferenceNodeInterface preferences,
			SessionInfoProvider sessionInfoProvider, WorklistDataService worklistDataService,
			InteleWorklistFeatureExtenderFactory featureExtenderFactory, ResidentWorkflowManager residentWorkflowManager,
			DiagnosticCodingManager diagnosticCodingManager, ToSignTypeHint typeToConsider,
			DictionaryProvider dictionaryProvider, ProxySigningPolicy proxySigningPolicy,
			DateTimeFormatter dateTimeFormatter) {
		DebugUtilities.printTrace(
				"Signing worklist transition workflow enabled. Trying to load both signing worklists. Now trying ["
						+ typeToConsider.name() + "]. See BZ47751");
		// Each hint maps to one service: WEB needs SigningServices1 and SWING needs
		// SigningServices2. If that service is null, or the hint is any other value, control falls
		// through to the null module, so no tab appears and no error is raised.
		if (typeToConsider.equals(ToSignTypeHint.WEB)) {
			if (null != worklistDataService.getSigningService().getSigningServices1()) {
				// getTabNamePostfix yields an absent postfix for either hint, so transition-mode
				// modules get the same absent postfix as normal mode.
				return getWebBaseToSignModule(sessionInfoProvider, worklistDataService, getTabNamePostfix(typeToConsider));
			}
		} else if (typeToConsider.equals(ToSignTypeHint.SWING)) {
			if (null != worklistDataService.getSigningService().getSigningServices2()) {
				return buildSwingBasedToSignModule(preferences, sessionInfoProvider, worklistDataService,
						featureExtenderFactory, residentWorkflowManager, diagnosticCodingManager,
						getTabNamePostfix(typeToConsider), dictionaryProvider, proxySigningPolicy, dateTimeFormatter);
			}
		}
		return ToSignModule.NULL_INSTANCE;
	}

	private static ToSignModule handleNormalWorkflowLoading(PreferenceNodeInterface preferences,
			SessionInfoProvider sessionInfoProvider, WorklistDataService worklistDataService,
			ResidentWorkflowManager residentWorkflowManager, DiagnosticCodingManager diagnosticCodingManager,
			InteleWorklistFeatureExtenderFactory featureExtenderFactory, DictionaryProvider dictionaryProvider,
			ProxySigningPolicy proxySigningPolicy, DateTimeFormatter dateTimeFormatter) {
		// Swing wins when SigningServices2 exists, unless the site asks for the legacy workflow
		// application. Otherwise the web module is used if SigningServices1 exists. Example:
		// SigningServices2 present, legacy flag true and SigningServices1 present gives the web
		// module. Both services null gives the null module.
		if (worklistDataService.getSigningService().getSigningServices2() != null 
				&& !worklistDataService.getSiteConfiguration().useLegacyWorkflowAppication()) {
			return buildSwingBasedToSignModule(preferences, sessionInfoProvider, worklistDataService,
					featureExtenderFactory, residentWorkflowManager, diagnosticCodingManager, Optional.<String> absent(),
					dictionaryProvider, proxySigningPolicy, dateTimeFormatter);
		} else if (worklistDataService.getSigningService().getSigningServices1() != null) {
			return getWebBaseToSignModule(sessionInfoProvider, worklistDataService, Optional.<String> absent());
		} else {
			return ToSignModule.NULL_INSTANCE;
		}
	}

	private static Optional<String> getTabNamePostfix(ToSignTypeHint typeToConsider) {
		return Optional.absent();
	}

	private static ToSignModule buildSwingBasedToSignModule(PreferenceNodeInterface preferences,
			SessionInfoProvider sessionInfoProvider, WorklistDataService worklistDataService,
			InteleWorklistFeatureExtenderFactory featureExtenderFactory, ResidentWorkflowManager residentWorkflowManager,
			DiagnosticCodingManager diagnosticCodingManager, Optional<String> tabNamePostfix,
			DictionaryProvider dictionaryProvider, ProxySigningPolicy proxySigningPolicy,
			DateTimeFormatter dateTimeFormatter) {
		// The radiologists are fetched once here, before construction, so the Swing module
		// receives a fixed immutable list.
		ImmutableList<SigningUser> signingUsers = getSigningUsers(worklistDataService);
		return new ToSignModuleSwingBased(
				worklistDataService.getSigningService(),
				worklistDataService.getOrderLinkingService(),
				worklistDataService.getSiteConfiguration(), 
				preferences, 
				featureExtenderFactory,
				sessionInfoProvider.getSessionIdTracker(),
				residentWorkflowManager,
				diagnosticCodingManager,
				tabNamePostfix,
				worklistDataService.getUser(),
				dictionaryProvider,
				signingUsers,
				proxySigningPolicy,
				dateTimeFormatter);
	}

	private static ImmutableList<SigningUser> getSigningUsers(WorklistDataService worklistDataService) {
		// A server without WorkflowServices8 and a ServiceException during the call both produce a
		// logged message and an empty list, so neither case stops module creation.
		if (worklistDataService.getWorkflowServices8() == null) {
			DebugUtilities
					.printWarning("WorkflowServices8 is not available on the PACS, the list of SigningUsers will not be retrieved.");
			return ImmutableList.of();
		}
		try {
			// ImmutableList.copyOf takes a snapshot, so later changes to the returned collection
			// do not reach the module.
			return ImmutableList.copyOf(worklistDataService.getWorkflowServices8().getSigningRadiologists());
		} catch (ServiceException e) {
			DebugUtilities.printException("Unable to retrieve signing radiologists", e);
			return ImmutableList.of();
		}
	}
	
	private static ToSignModule getWebBaseToSignModule(
			SessionInfoProvider sessionInfo,
			WorklistDataService worklistDataService, 
			Optional<String> tabNamePostfix) {
		// Besides SigningServices1, the web module needs the session base URL and the id tracker.
		// Its constructor rejects null for each, which is why both callers first check that
		// SigningServices1 is non-null.
		return new ToSignModuleWebBased(sessionInfo.getBaseUrl(), 
				sessionInfo.getSessionIdTracker(),
				worklistDataService.getSigningService().getSigningServices1(),
				tabNamePostfix);
	}
	
	private static final boolean ENABLE_TAB_NAME_POSTFIX = false;
	
}
