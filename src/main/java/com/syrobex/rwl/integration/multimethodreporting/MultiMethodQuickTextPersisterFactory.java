/*
 * Builds the quick text caching persister for the signed-in user. It picks report template service
 * version 2, then version 1, then neither, depending on what the PACS service reports it supports.
 * Reads go through a fetcher that asks the service, decorates the result with shortcuts from the
 * preference store, and turns a ServiceException into an empty list. Writes go through a
 * radiologist persister, which is wrapped for compatibility unless version 2 is available. Lookups
 * for other users run on the RxJava IO scheduler against the PACS. A lookup for the signed-in user
 * is answered from the same cached repository that the fetcher fills.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.ImmutableSet.copyOf;
import static com.google.common.collect.Lists.newArrayList;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.Fetcher;
import com.syrobex.lib.desktoputilities.persistence.FetcherImpl;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister.QuickTextCachingPersisterConfiguration;
import com.syrobex.lib.desktoputilities.persistence.QuickTextPolicy;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.quicktext.MultiMethodQuickTextCompatibilityPersister;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextData;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextPersisterUtils;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextShortcutDecorator;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextShortcutPreferenceStore;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService2;
import com.syrobex.rwl.dataservice.RadiologistReportTemplateService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializationConfigurationData;
import com.syrobex.rwl.multimethodreporting.quicktext.RadiologistMultiMethodQuickTextPersister;
import com.syrobex.tools.lib.concurrent.rx.AsyncFunction1;
import com.syrobex.tools.lib.concurrent.task.Task;

import java.util.List;
import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

class MultiMethodQuickTextPersisterFactory implements QuickTextPersisterFactory {

	/**
	 * Source of the signed-in user and of the report template service; both are read on each call
	 * to create.
	 */
	private final WorklistDataService mDataService;
	/**
	 * Shared by both the fetcher's shortcut decorator and the compatibility persister, so reads
	 * and writes see the same shortcut preferences.
	 */
	private final QuickTextShortcutPreferenceStore mPreferenceStore;

	public MultiMethodQuickTextPersisterFactory(
			final WorklistDataService dataService,
			final QuickTextShortcutPreferenceStore preferenceStore) {
		mDataService = checkNotNull(dataService);
		mPreferenceStore = checkNotNull(preferenceStore);
	}

	@SuppressWarnings("unchecked")
	@Override
	public QuickTextCachingPersister create(
			final PostInitializationConfigurationData configurationData,
			final QuickTextCachingPersisterConfiguration cachingPersisterConfiguration) {
		// The username is captured once here and bound into the fetcher, the persister, the query
		// task and the ownership policy.
		final String username = mDataService.getUser().getUsername();
		final RadiologistReportTemplateService service = mDataService.getRadiologistReportTemplateService();
		// This single caching persister is also passed below as the repository that answers
		// queries about the signed-in user.
		final CachingPersister<MultiMethodQuickText> persister = QuickTextPersisterUtils.createCachingQuickTextPersister(
			createFetcher(service, username, mPreferenceStore),
			createQuickTextPersister(service, mPreferenceStore, username));

		// The plain PACS query is wrapped so that only queries for other users reach the service.
		final Task<String, QuickTextData> queryTask =
				optimizedQueryQuickTextDataForUser(queryQuickTextDataForUserTask(service), persister, username);

		// Each asynchronous query runs the task on the RxJava IO scheduler rather than the
		// caller's thread.
		final AsyncFunction1<String, QuickTextData> asyncQueryQuickTextDataForUser =
				AsyncFunction1.from(queryTask, Schedulers.io());

		// This mutates the caller's configuration object before it is handed to the constructor
		// below, so the owner policy is keyed to the same username as the persister.
		cachingPersisterConfiguration.setQuickTextPolicy(QuickTextPolicy.createOwnerBasedPolicy(username));

		final QuickTextCachingPersister quickTextCachingPersister =
				new QuickTextCachingPersister(persister, cachingPersisterConfiguration, asyncQueryQuickTextDataForUser);

		return quickTextCachingPersister;
	}

	/**
	 * The username is compared exactly. For example, if the signed-in name is "userA", a query for
	 * "userA" returns a snapshot of the cache, while "userB" or "USERA" runs the delegate task
	 * against the PACS. A null queried username throws NullPointerException from equals.
	 */
	private static Task<String, QuickTextData> optimizedQueryQuickTextDataForUser(
			final Task<String, QuickTextData> queryQuickTextDataForUser,
			final Repository<MultiMethodQuickText> repository,
			final String usernameForCurrentUser) {
		return username -> {
			if (username.equals(usernameForCurrentUser)) {
				printTrace("Query for quick text for current user has been issued by the external application. "
						+ "Using the cache instead of hitting the PACS.");
				// The repository is read on the event dispatch thread, which its content requires.
				return new QuickTextData(username, copyOf(EventQueueUtilities.invokeAndWaitCallableFromAnyThread(repository::getContent)));
			} else {
				return queryQuickTextDataForUser.execute(username);
			}
		};
	}

	/**
	 * The version check runs once, when the task is built, not on every query. Version 2 is
	 * preferred and returns only personal quick texts for a one-element user list. Version 1
	 * returns the user's quick text list. With neither version, the returned task throws
	 * IllegalStateException on every execution.
	 */
	private static Task<String, QuickTextData> queryQuickTextDataForUserTask(
			final RadiologistReportTemplateService service) {
		if (service.supportsVersion2()) {
			return (username) -> {
				printTrace("PACS supports report template service version 2. Querying for [" + username + "] personal quick texts.");
				final List<MultiMethodQuickText> quickTexts =
						service.getRadiologistReportTemplateService2().get().getPersonalQuickTexts(newArrayList(username));
				return new QuickTextData(username, ImmutableSet.copyOf(quickTexts));
			};
		} else if (service.supportsVersion1()) {
			return (username) -> {
				printTrace("PACS supports report template service version 1. Querying for [" + username + "] quick texts (includes shared quick texts).");
				final List<MultiMethodQuickText> quickTexts =
						service.getRadiologistReportTemplateService1().get().getQuickTexts(username);
				return new QuickTextData(username, ImmutableSet.copyOf(quickTexts));
			};
		}
		return (username) -> {
			throw new IllegalStateException("Programmer error: Check what is supported on the PACS before calling this method.");
		};
	}

	/**
	 * The decorator is built once and reused by every call. Under version 2 it is a migrating
	 * decorator whose write-back goes through service2::updateQuickText. Under version 1 it is
	 * non-migrating. With no supported version, each call yields a new empty list and the
	 * preference store is not consulted.
	 */
	private static Callable<List<MultiMethodQuickText>> createQuickTextServiceCall(final RadiologistReportTemplateService service,
																				   final String username,
																				   final QuickTextShortcutPreferenceStore preferenceStore) {
		if (service.supportsVersion2()) {
			final RadiologistReportTemplateService2 service2 = service.getRadiologistReportTemplateService2().get();
			final QuickTextShortcutDecorator decorator = QuickTextShortcutDecorator.createMigratingDecorator(preferenceStore, service2::updateQuickText);
			return () -> {
				printTrace("Using report template service version 2 to retrieve personal quick texts.");
				return decorator.decorate(service2.getPersonalQuickTexts(newArrayList(username)));
			};
		} else if (service.supportsVersion1()) {
			final QuickTextShortcutDecorator decorator = QuickTextShortcutDecorator.createNonMigratingDecorator(preferenceStore);
			return () -> {
				printTrace("Using report template service version 1 to retrieve quick texts.");
				return decorator.decorate(service.getRadiologistReportTemplateService1().get().getQuickTexts(username));
			};
		} else {
			return () -> {
				printTrace("RadiologistReportTemplate service not available on current PACS, returning empty quick text list");
				return Lists.newArrayList();
			};
		}
	}

	/**
	 * Wraps the service call with logging. A ServiceException is logged and becomes an empty list,
	 * so the fetcher sees zero quick texts rather than an error. Any other exception propagates
	 * out of call to whoever invokes it.
	 */
	private static Callable<List<MultiMethodQuickText>> createQuickTextQueryCall(final RadiologistReportTemplateService service,
																				 final String username,
																				 final QuickTextShortcutPreferenceStore preferenceStore) {
		final Callable<List<MultiMethodQuickText>> serviceQuery = createQuickTextServiceCall(service, username, preferenceStore);
		return () -> {
			try {
				printTrace("Getting quick texts from the PACS for signed in user " + username);
				final List<MultiMethodQuickText> quickTexts = serviceQuery.call();
				printTrace("Received " + quickTexts.size() + " quick texts for user " + username);
				return quickTexts;
			} catch (final ServiceException e) {
				printException("Failed to load quick texts from service", e);
				return Lists.newArrayList(); // Fail silently
			}
		};
	}

	/**
	 * Under version 2 the radiologist persister is used directly. Otherwise it is wrapped in a
	 * compatibility persister that is also given the preference store.
	 */
	private static Persister<MultiMethodQuickText> createQuickTextPersister(final RadiologistReportTemplateService service,
																			final QuickTextShortcutPreferenceStore preferenceStore,
																			final String username) {
		final RadiologistMultiMethodQuickTextPersister rwlMultiMethodQuickTextPersister =
				new RadiologistMultiMethodQuickTextPersister(service, username);
		if (service.supportsVersion2()) {
			return rwlMultiMethodQuickTextPersister;
		}
		return new MultiMethodQuickTextCompatibilityPersister(rwlMultiMethodQuickTextPersister, preferenceStore);
	}

	private static Fetcher<MultiMethodQuickText> createFetcher(final RadiologistReportTemplateService service, String username,
															   final QuickTextShortcutPreferenceStore preferenceStore) {
		final Callable<List<MultiMethodQuickText>> quickTextFetchCall = createQuickTextQueryCall(service, username, preferenceStore);

		// handleException is handed to FetcherImpl as its error callback, so failures it reports
		// are only logged here.
		return new FetcherImpl<>(quickTextFetchCall, MultiMethodQuickTextPersisterFactory::handleException);
	}

	private static void handleException(final Throwable t) {
		printException("Error fetching multi method quick texts", t);
	}
}
