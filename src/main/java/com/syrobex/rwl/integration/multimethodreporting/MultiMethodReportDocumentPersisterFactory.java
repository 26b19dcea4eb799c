/*
 * Builds the report template side of multi-method reporting. Templates are fetched through version
 * 1 of the PACS report template service into a caching persister whose cache is keyed by template
 * id. A listener on that persister reacts to every content change by converting the whole cached
 * template list into dictation templates and handing it to the synchronizer. Conversion joins each
 * template with its document model by id. The document models are loaded lazily through a supplier
 * and memoized only after a successful load. Templates that cannot provide content are filtered
 * out. Quick text persister factories are delegated to the injected builder.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.ImmutableList.copyOf;
import static com.syrobex.lib.logging.DebugUtilities.printError;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.Fetcher;
import com.syrobex.lib.desktoputilities.persistence.FetcherImpl;
import com.syrobex.lib.desktoputilities.persistence.PersistenceUtils;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListener;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListenerAdapter;
import com.syrobex.lib.desktoputilities.persistence.cache.SynchronizedCache;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextShortcutPreferenceStore;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.RadiologistReportTemplateService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.ReportTemplateSynchronizer;
import com.syrobex.rwl.multimethodreporting.TemplateContentProductionStrategy.TemplateContentProductionStrategyType;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcher;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcherImpl;
import com.syrobex.rwl.multimethodreporting.template.persist.RwlMultiMethodReportTemplatePersister;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

final class MultiMethodReportDocumentPersisterFactory implements ReportDocumentPersisterFactory {

	private final QuickTextPersisterFactoryBuilder mQuickTextPersisterFactoryBuilder;
	/**
	 * Passed unchanged into every converted dictation template.
	 */
	private final TemplateContentProductionStrategyType mContentProductionStrategy;

	public MultiMethodReportDocumentPersisterFactory(final TemplateContentProductionStrategyType contentProductionStrategy,
													 final QuickTextPersisterFactoryBuilder quickTextPersisterFactoryBuilder) {
		mContentProductionStrategy = checkNotNull(contentProductionStrategy);
		mQuickTextPersisterFactoryBuilder = checkNotNull(quickTextPersisterFactoryBuilder);
	}

	@Override
	public ReportTemplateFetcher createTemplateFetcher(final WorklistDataService dataService,
													   final ReportTemplateSynchronizer synchronizer) {

		// The username is read once and used for both fetching and persisting, so each fetcher
		// created here is bound to that user.
		final String username = dataService.getUser().getUsername();
		final Fetcher<MultiMethodReportTemplate> fetcher = createFetcher(dataService.getRadiologistReportTemplateService(), username);
		final RwlMultiMethodReportTemplatePersister persister = new RwlMultiMethodReportTemplatePersister(
				dataService.getRadiologistReportTemplateService(), username);
		// The cache is keyed by template id through EXTRACT_TEMPLATE_ID_FUNCTION.
		final SynchronizedCache<MultiMethodReportTemplate> cache =
				SynchronizedCache.createCache(MultiMethodReportTemplateUtils.EXTRACT_TEMPLATE_ID_FUNCTION);
		// One supplier per template fetcher, so its document model memo is shared by every
		// conversion this fetcher's listener performs.
		final Supplier<Optional<Map<String, TemplateDocumentModel>>> documentModelSupplier = createDocumentModelSupplier(dataService);
		final CachingPersister<MultiMethodReportTemplate> cachingPersister =
				PersistenceUtils.createCachingPersister(fetcher, persister, cache);

		// The listener is registered before the fetcher is returned, so each change to the cached
		// content triggers a full resynchronization.
		cachingPersister.addRepositoryListener(createTemplateRepositoryListener(cachingPersister, synchronizer, documentModelSupplier, mContentProductionStrategy));

		return new ReportTemplateFetcherImpl(cachingPersister);
	}

	/**
	 * Only a successful load is memoized. When version 1 is unsupported or a ServiceException
	 * occurs, absent is returned without storing it, so the next get asks the PACS again.
	 */
	private static Supplier<Optional<Map<String, TemplateDocumentModel>>> createDocumentModelSupplier(
			final WorklistDataService dataService) {
		return new Supplier<Optional<Map<String, TemplateDocumentModel>>>() {

			private Optional<Map<String, TemplateDocumentModel>> mCachedDocumentModelMap = Optional.absent();

			@Override
			public Optional<Map<String, TemplateDocumentModel>> get() {

				if (mCachedDocumentModelMap.isPresent()) {
					return mCachedDocumentModelMap;

				} else {
					try {
						final RadiologistReportTemplateService service = dataService.getRadiologistReportTemplateService();

						if (service.supportsVersion1()) {
							final Instrumentor instrumentor = new Instrumentor();
							// Maps.uniqueIndex builds an immutable map keyed by document model
							// name and throws IllegalArgumentException if two models share a name.
							// That exception is not a ServiceException, so it is not caught here.
							mCachedDocumentModelMap = Optional.of(Maps.uniqueIndex(
									service.getRadiologistReportTemplateService1().get().getDocumentModels(),
									documentModel -> documentModel.getName()));
							instrumentor.printTimingTrace("Fetching document models from PACS took");

							return mCachedDocumentModelMap;
						} else {
							printTrace("PACS does not provide report template services."
									+ "No document model available.");
							// Absent is not stored, so a later call rechecks service support.
							return Optional.absent();
						}
					} catch (final ServiceException e) {
						printException("Error fetching document models from PACS.", e);
						return Optional.absent();
					}
				}
			}
		};
	}

	/**
	 * The fetcher runs the logging query call and reports failures through handleException.
	 */
	private static Fetcher<MultiMethodReportTemplate> createFetcher(final RadiologistReportTemplateService service,
																	String username) {

		final Callable<List<MultiMethodReportTemplate>> reportTemplateFetchCall = createReportTemplateQueryCall(service, username);

		return new FetcherImpl<>(reportTemplateFetchCall, MultiMethodReportDocumentPersisterFactory::handleException);
	}

	private static void handleException(final Throwable ex) {
		printException("Error fetching multi method report templates", ex);
	}

	/**
	 * A ServiceException is logged and becomes an empty list. Any other exception from the service
	 * call propagates out of call.
	 */
	private static Callable<List<MultiMethodReportTemplate>> createReportTemplateQueryCall(final RadiologistReportTemplateService service,
																						  final String username) {
		final Callable<List<MultiMethodReportTemplate>> serviceQuery = createReportTemplateServiceCall(service, username);
		return () -> {
			try {
				printTrace("Retrieving report templates for user: " + username);
				final List<MultiMethodReportTemplate> templates = serviceQuery.call();
				printTrace("Retrieved " + templates.size() + " templates from the service for user " + username);
				return templates;
			} catch (final ServiceException e) {
				printException("Failed to load report templates from service", e);
				return Lists.newArrayList(); // Fail silently
			}
		};
	}

	/**
	 * Only version 1 is used for templates. A PACS offering version 2 alone yields an empty
	 * template list from each call.
	 */
	private static Callable<List<MultiMethodReportTemplate>> createReportTemplateServiceCall(final RadiologistReportTemplateService service,
																							 final String username) {
		if (service.supportsVersion1()) {
			return () -> {
				printTrace("Using report template service version 1 to retrieve report template list");
				return service.getRadiologistReportTemplateService1().get().getReportTemplates(username);
			};
		} else {
			return () -> {
				printTrace("RadiologistReportTemplate service not available on current PACS, returning empty report template list");
				return Lists.newArrayList();
			};
		}
	}

	/**
	 * Delegates to the builder supplied at construction.
	 */
	@Override
	public QuickTextPersisterFactory createQuickTextPersisterFactory(final WorklistDataService dataService,
			final QuickTextShortcutPreferenceStore preferenceStore) {
		return mQuickTextPersisterFactoryBuilder.createMultiMethodQuickTextPersisterFactory(dataService, preferenceStore);
	}

	/**
	 * Every kind of repository event, whatever the item, triggers a full reconversion from the
	 * persister's current content rather than an incremental update.
	 */
	private static RepositoryListener<MultiMethodReportTemplate> createTemplateRepositoryListener(final CachingPersister<MultiMethodReportTemplate> persister,
						final ReportTemplateSynchronizer synchronizer,
						final Supplier<Optional<Map<String, TemplateDocumentModel>>> documentModelSupplier,
						final TemplateContentProductionStrategyType contentProductionStrategy) {

		return new RepositoryListenerAdapter<MultiMethodReportTemplate>() {
			@Override
			public void contentReplaced() {
				convertAndSynchronizeTemplates();
			}

			@Override
			public void itemAdded(MultiMethodReportTemplate item) {
				convertAndSynchronizeTemplates();
			}

			@Override
			public void itemDeleted(MultiMethodReportTemplate item) {
				convertAndSynchronizeTemplates();
			}

			@Override
			public void itemUpdated(MultiMethodReportTemplate item) {
				convertAndSynchronizeTemplates();
			}

			// The synchronizer always receives the complete converted list, which is empty when
			// document models are unavailable.
			private void convertAndSynchronizeTemplates() {
				final ImmutableList<MultiMethodDictationTemplate> convertedTemplates = convertTemplates();
				synchronizer.synchronizeTemplates(convertedTemplates);
			}

			private ImmutableList<MultiMethodDictationTemplate> convertTemplates() {
				// The persister's current content is snapshotted so conversion works on a fixed
				// list. ImmutableList.copyOf rejects null elements.
				final ImmutableList<MultiMethodReportTemplate> rwlTemplates = copyOf(persister.getContent());
				final Optional<Map<String, TemplateDocumentModel>> documentModelMap = documentModelSupplier.get();

				// Without document models, no template is converted, and the synchronizer is given
				// an empty list.
				if (!documentModelMap.isPresent()) {
					printError("Document models are not available, templates cannot be provided." +
						 "Look above for the source of the error (or in WorklistService_user.log");
					return ImmutableList.of();
				}

				// Lists.transform and Collections2.filter are lazy views. Copying into an
				// ImmutableList iterates them once, so each template is converted once, and only
				// those whose canProvideContent is true are kept.
				return ImmutableList.copyOf(filterBrokenTemplates(Lists.transform(rwlTemplates,
										createTemplateConversionFunction(documentModelMap.get(), contentProductionStrategy))));
			}

			private Iterable<MultiMethodDictationTemplate> filterBrokenTemplates(final List<MultiMethodDictationTemplate> templates) {
				return Collections2.filter(templates, template -> template.canProvideContent());
			}
		};
	}

	/**
	 * Document models are matched by the template's document model id, while the supplier indexes
	 * them by model name. When no entry exists, the template still converts, with absent content.
	 */
	static Function<MultiMethodReportTemplate, MultiMethodDictationTemplate> createTemplateConversionFunction(
			final Map<String, TemplateDocumentModel> documentModels,
			final TemplateContentProductionStrategyType contentProductionStrategy) {

		return new Function<MultiMethodReportTemplate, MultiMethodDictationTemplate>() {
			@Override
			public MultiMethodDictationTemplate apply(final MultiMethodReportTemplate template) {

				// Only the SHARED scope counts as shared. Any other scope, including null, yields
				// false.
				final boolean isShared = SharingScope.SHARED.equals(template.getSharingScope());
				final String documentModelId = template.getDocumentModelId();
				Optional<String> content = Optional.absent();

				// A missing document model is logged instead of failing the whole conversion.
				if (documentModels.containsKey(documentModelId)) {
					content = Optional.of(documentModels.get(documentModelId).getContent());
				} else {
					printError("Could not find document model: "
							+ documentModelId + " used by template: "
							+ template.getName() + ". Did someone forget to put a mmodal document model on the server?");
				}

				// The template's own content and the document model's content are passed
				// separately, along with the shared flag and the configured production strategy.
				return new MultiMethodDictationTemplate(template.getTemplateId(), template.getName(),
						template.getContent(), documentModelId, content, isShared, contentProductionStrategy);
			}
		};
	}
}
