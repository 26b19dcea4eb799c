/*
 * Builds multi-method dictation systems in two preset variants, one for InteleDictation and one
 * for MultiModal. Each variant is wired with its own communicator strategy, document persister
 * choice, template preview choice, service validator, post-initializer and UI configuration
 * selector. The static factory methods gather these parts through createDictationSystemBuilder,
 * which also adds a single-slot bounded executor for lock management. buildDictationSystem then
 * checks the service and the user's signing data, and creates the communicator. It routes the
 * communicator's first failure to the build-failure listener and links session id changes to the
 * communicator. Finally it assembles the system and calls init before returning it.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.RadiologistReportTemplateService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.diagnosticcoding.DiagnosticCodingManager;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.DictationLockController;
import com.syrobex.rwl.dictation.DictationSystemBuildParameterValidator;
import com.syrobex.rwl.dictation.DictationSystemBuildParameterValidator.AlwaysValidParameterValidator;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemManager.DictationSystemBuildFailureListener;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.integration.multimethodreporting.communicator.CommunicatorInitializationStrategyFactory;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorException;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorFactory;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorFactoryImpl;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorInitializationStrategyFactory;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiModalCommunicatorInitializationStrategyFactory;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.MultiMethodPostInitializerFactory;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.MultiModalPostInitializerFactory;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializer;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializerFactory;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalTemplatePreviewProvider;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.ReportDocumentPersisterFactoryBuilder;
import com.syrobex.rwl.multimethodreporting.ReportTemplatePreviewProviderFactory;
import com.syrobex.rwl.multimethodreporting.ReportTemplatePreviewProviderFactory.ReportTemplatePreviewProviderFactoryBuilder;
import com.syrobex.rwl.multimethodreporting.TemplateContentProductionStrategy.TemplateContentProductionStrategyType;
import com.syrobex.rwl.multimethodreporting.diagnosticcoding.DiagnosticCodeFetcherImpl;
import com.syrobex.rwl.multimethodreporting.diagnosticcoding.DiagnosticCodeSynchronizerImpl;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplatePreviewProviderImpl;
import com.syrobex.rwl.tosign.SigningRequirementUtils;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.util.concurrent.Executor;
import java.util.function.Function;

/**
 * Holds the parts shared by every system one instance builds. Only the per-build parameters differ
 * between calls to buildDictationSystem.
 */
public class MultiMethodDictationSystemBuilder extends AbstractDictationSystemBuilder<MultiMethodDictationSystem> {

	private final MultiMethodCommunicatorFactory mCommunicatorFactory;
	private final ReportDocumentPersisterFactoryBuilder mReportDocumentPersisterFactoryBuilder;
	private final ReportTemplatePreviewProviderFactoryBuilder mReportTemplatePreviewProviderFactoryBuilder;
	/**
	 * This is always a MultiMethodDictationSystemBuildParamValidator that wraps the validator
	 * given to the constructor. Every build therefore runs the variant's service check and then
	 * the signing check.
	 */
	private final DictationSystemBuildParameterValidator<WorklistDataService> mWorklistDataServiceValidator;
	private final PostInitializerFactory mPostInitializerFactory;

	/**
	 * Created during class initialization, so both preset builders exist once the class is loaded.
	 * This one uses MULTI_METHOD_WITH_INTELEDICTATION, with fixed persister and preview factories.
	 */
	public static final DictationSystemBuilder<MultiMethodDictationSystem> MULTIMETHOD_BUILDER_WITH_INTELEDICTATION =
			createMultiMethodDictationSystemBuilder(DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION);

	/**
	 * The MultiModal preset uses the plain MULTI_METHOD type and chooses its persister and preview
	 * factories per build from the service's template support.
	 */
	public static final DictationSystemBuilder<MultiMethodDictationSystem> MULTIMETHOD_BUILDER_WITH_MULTI_MODAL =
			createMultiModalDictationSystemBuilder(DictationSystemEnum.MULTI_METHOD);

	/**
	 * The same executor goes to every system this builder creates. With the preset builders, all
	 * their systems share one single-slot lock executor.
	 */
	private final Executor mLockManagerExecutor;

	private final MmrUiConfigurationSupplier mMmrUiConfigurationSupplier;
	private final Function<DictationLockController, AudioPanel> mNoCredentialPanelBuilder;

	/**
	 * Uses DictationSystemUtilities::buildNoCredentialPanel as the panel builder. The longer
	 * constructor lets a different one be supplied.
	 */
	MultiMethodDictationSystemBuilder(DictationSystemEnum dictationSystemType, MultiMethodCommunicatorFactory builder,
			ReportDocumentPersisterFactoryBuilder reportDocumentPersisterFactoryBuilder,
			ReportTemplatePreviewProviderFactoryBuilder reportTemplatePreviewProviderFactoryBuilder,
			DictationSystemBuildParameterValidator<WorklistDataService> worklistDataServiceValidator,
			PostInitializerFactory postInitializerFactory, MmrUiConfigurationSupplier mmrUiConfigurationSupplier,
			Executor lockManagerExecutor) {
		this(dictationSystemType, builder, reportDocumentPersisterFactoryBuilder,
				reportTemplatePreviewProviderFactoryBuilder, worklistDataServiceValidator, postInitializerFactory,
				mmrUiConfigurationSupplier, lockManagerExecutor, DictationSystemUtilities::buildNoCredentialPanel);
	}

	MultiMethodDictationSystemBuilder(DictationSystemEnum dictationSystemType, MultiMethodCommunicatorFactory builder,
			ReportDocumentPersisterFactoryBuilder reportDocumentPersisterFactoryBuilder,
			ReportTemplatePreviewProviderFactoryBuilder reportTemplatePreviewProviderFactoryBuilder,
			DictationSystemBuildParameterValidator<WorklistDataService> worklistDataServiceValidator,
			PostInitializerFactory postInitializerFactory, MmrUiConfigurationSupplier mmrUiConfigurationSupplier,
			Executor lockManagerExecutor, Function<DictationLockController, AudioPanel> noCreditialPanelBuilder) {
		super(dictationSystemType);
		mCommunicatorFactory = Preconditions.checkNotNull(builder);
		mReportDocumentPersisterFactoryBuilder = Preconditions.checkNotNull(reportDocumentPersisterFactoryBuilder);
		mReportTemplatePreviewProviderFactoryBuilder = Preconditions.checkNotNull(reportTemplatePreviewProviderFactoryBuilder);
		// Wrapping here fixes the check order: service availability first, then signing
		// requirements.
		mWorklistDataServiceValidator = new MultiMethodDictationSystemBuildParamValidator(dictationSystemType,
				worklistDataServiceValidator);
		mPostInitializerFactory = Preconditions.checkNotNull(postInitializerFactory);
		mMmrUiConfigurationSupplier = Preconditions.checkNotNull(mmrUiConfigurationSupplier);
		mLockManagerExecutor = Preconditions.checkNotNull(lockManagerExecutor);
		mNoCredentialPanelBuilder = noCreditialPanelBuilder;
	}

	/**
	 * @throws DictationSystemInitializationException
	 *           if system fails to fully initialize.
	 */
	@Override
	public MultiMethodDictationSystem buildDictationSystem(DictationSystemParameters params,
			DictationSystemPreferenceParameters preferenceParameters)
					throws DictationSystemInitializationException {
		// Runs before any communicator is created, so a missing service or missing signing data
		// throws DictationSystemInitializationException with nothing else built.
		mWorklistDataServiceValidator.validateBuildParameter(params.getService());

		DictationSystemEnum dictationSystemType = getDictationSystemType();

		MultiMethodCommunicator communicator = mCommunicatorFactory.createCommunicator(dictationSystemType,
				preferenceParameters, params);

		DictationSystemBuildFailureListener listener = params.getDictationSystemBuildFailureListener();
		// take(1) limits the listener to the first failure status event. Any later failure events
		// from the same communicator do not reach it.
		communicator.failureStatusEvent().take(1).subscribe(listener::notifyFailure);

		// The listener is handed to the system below, and it drives the communicator's lock state
		// when the session id changes.
		SessionIdListener sessionIdListener = createSessionIdListener(communicator, params.getSessionIdTracker());

		PostInitializer postInitializer = mPostInitializerFactory.createPostInitializer(params);

		// The synchronizer works over the same communicator, so diagnostic codes flow through the
		// connection created above.
		DiagnosticCodeFetcherImpl diagnosticCodeFetcher = new DiagnosticCodeFetcherImpl(params.getService(),
				DiagnosticCodingManager.build(params.getService()), new DiagnosticCodeSynchronizerImpl(communicator));

		// The supplier picks the configuration from the configured features. The InteleDictation
		// preset reads getInteleDictionUiConfiguration and the MultiModal preset reads
		// getMultiModalUiConfiguration.
		MmrUiConfiguration mmrUiConfiguration = mMmrUiConfigurationSupplier
				.get(preferenceParameters.getMultiMethodConfiguredFeatures());

		// Both factory builders are called with this build's params. For the MultiModal preset,
		// this is where the IMS or non-IMS persister and preview provider are decided.
		MultiMethodDictationSystem dictationSystem = new MultiMethodDictationSystem(
				dictationSystemType, params, communicator,
				mReportDocumentPersisterFactoryBuilder.build(params),
				mReportTemplatePreviewProviderFactoryBuilder.build(params),
				diagnosticCodeFetcher, postInitializer, mmrUiConfiguration,
				mLockManagerExecutor, sessionIdListener, mNoCredentialPanelBuilder);

		// Callers receive the system only after init has run on it.
		dictationSystem.init();
		return dictationSystem;
	}

	/**
	 * Adapts session events to the communicator's reporting interface. Failures are only logged,
	 * so the session tracker never sees these exceptions.
	 */
	private static SessionIdListener createSessionIdListener(MultiMethodCommunicator communicator,
			SessionIdProvider sessionIdProvider) {
		return new SessionIdListener() {
			@Override
			public void sessionIdRenewed() {
				try {
					// Sets the password before unlocking, so the interface already holds the
					// renewed session id when it is unlocked.
					communicator.getMultiMethodReportingInterface().setPassword(
							sessionIdProvider.getSessionId());
					communicator.getMultiMethodReportingInterface().setSessionLocked(false);
				} catch (MultiMethodInitializationException | MultiMethodCommunicatorException e) {
					DebugUtilities.printException("Error while trying to show the Multi Method Window on locking session renewal.",
							e);
				}
			}

			@Override
			public void sessionIdWillInvalidate() {
				try {
					// Invalidation only locks the interface; the password is left as it was until
					// the next renewal.
					communicator.getMultiMethodReportingInterface().setSessionLocked(true);
				} catch (MultiMethodCommunicatorException e) {
					DebugUtilities.printException("Error while trying to hide the Multi Method Window on locking session.", e);
				}
			}
		};
	}

	/**
	 * The first flag is true when IMS templates are not supported. The other two flags are
	 * opposites taken from supportsVersion2. For example, a service supporting version 2 gives the
	 * pair false, true.
	 */
	public static MmrUiConfiguration createMultiModalMmrUiConfiguration(WorklistDataService service) {
		RadiologistReportTemplateService rrts = service.getRadiologistReportTemplateService();
		return MmrUiConfiguration.createMultiModalUiConfiguration(
				!RadiologistReportTemplateService.supportsMultiModalWithImsTemplates(service),
				!rrts.supportsVersion2(), rrts.supportsVersion2());
	}

	/**
	 * The service argument is not read; every call returns the same InteleDictation configuration.
	 */
	public static MmrUiConfiguration createInteleDictationMmrUiConfiguration(WorklistDataService service) {
		return MmrUiConfiguration.createInteleDictationUiConfiguration();
	}

	/***
	 * Factory method method for InteleDictation Multi Method use cases.
	 */
	private static MultiMethodDictationSystemBuilder createMultiMethodDictationSystemBuilder(DictationSystemEnum type) {
		// All parts here are created once, when the preset builder is made.
		MultiMethodCommunicatorInitializationStrategyFactory communicatorStrategyFactory = new MultiMethodCommunicatorInitializationStrategyFactory(
				type);
		ReportDocumentPersisterFactory reportDocumentPersisterFactory = createMultiMethodTemplateFetcherFactory(
				TemplateContentProductionStrategyType.INTELEDICTATION);
		ReportTemplatePreviewProviderFactory reportPreviewProviderFactory = createMultiMethodTemplatePreviewProviderFactory();
		// The lambdas ignore their params, so every build shares the same persister factory and
		// preview provider factory instances.
		return createDictationSystemBuilder(
				type, communicatorStrategyFactory, p -> reportDocumentPersisterFactory,
				p -> reportPreviewProviderFactory,
				createMultiMethodServiceAvailablityValidator(), new MultiMethodPostInitializerFactory(),
				f -> f.getInteleDictionUiConfiguration());
	}

	private static ReportDocumentPersisterFactory createMultiMethodTemplateFetcherFactory(
			TemplateContentProductionStrategyType strategyType) {
		// Each call creates a new QuickTextPersisterFactoryBuilder. The strategy type is the only
		// thing that differs between the InteleDictation case and the MultiModal IMS case.
		return new MultiMethodReportDocumentPersisterFactory(strategyType,
				new QuickTextPersisterFactoryBuilder());
	}

	private static ReportTemplatePreviewProviderFactory createMultiMethodTemplatePreviewProviderFactory() {
		// A new preview provider is made for each template collection passed in.
		return templates -> new ReportTemplatePreviewProviderImpl(templates);
	}

	private static DictationSystemBuildParameterValidator<WorklistDataService> createMultiMethodServiceAvailablityValidator() {
		return new DictationSystemBuildParameterValidator<WorklistDataService>() {

			@Override
			public void validateBuildParameter(WorklistDataService service)
					throws DictationSystemInitializationException {
				// Both checks report under MULTI_METHOD_WITH_INTELEDICTATION, since this validator
				// is only wired into that preset.
				DictationSystemUtilities.checkServiceAvailable(
						"MMR Checking if we have the service to sign reports, save drafts and link orders",
						service.getWorkflowServices5(), DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION);
				// An absent template service Optional is passed on as null.
				DictationSystemUtilities.checkServiceAvailable(
						"MMR Checking if we have the service that provides Syrobex report templates",
						service.getRadiologistReportTemplateService().getRadiologistReportTemplateService1().orElse(null),
						DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION);
			}
		};
	}

	/***
	 * Factory method method for MultiModal Multi Method use cases.
	 */
	private static MultiMethodDictationSystemBuilder createMultiModalDictationSystemBuilder(DictationSystemEnum type) {

		// The MultiModal preset has no service-availability check, so only the signing check from
		// the wrapping validator applies.
		return createDictationSystemBuilder(
				type, new MultiModalCommunicatorInitializationStrategyFactory(type),
				chooseTemplateFetcherFactoryForMultiModal(),
				chooseReportTemplatePreviewProviderFactoryForMultiModal(),
				new AlwaysValidParameterValidator<WorklistDataService>(),
				new MultiModalPostInitializerFactory(), f -> f.getMultiModalUiConfiguration());
	}

	/**
	 * The choice is made on every build, from that build's service. A service supporting
	 * MultiModal with IMS templates reuses the multi-method persister with the MULTIMODAL
	 * strategy; other services get the MultiModal persister.
	 */
	private static ReportDocumentPersisterFactoryBuilder chooseTemplateFetcherFactoryForMultiModal() {
		return params -> {
			if (RadiologistReportTemplateService.supportsMultiModalWithImsTemplates(params.getService())) {
				return createMultiMethodTemplateFetcherFactory(TemplateContentProductionStrategyType.MULTIMODAL);
			} else {
				return new MultiModalReportDocumentPersisterFactory(new QuickTextPersisterFactoryBuilder());
			}
		};
	}

	/**
	 * Uses the same capability test as the persister choice, so the persister and preview provider
	 * always follow the same template source.
	 */
	private static ReportTemplatePreviewProviderFactoryBuilder chooseReportTemplatePreviewProviderFactoryForMultiModal() {
		return params -> {
			if (RadiologistReportTemplateService.supportsMultiModalWithImsTemplates(params.getService())) {
				return createMultiModalImsTemplatePreviewProviderFactory();
			} else {
				return createMultiModalTemplatePreviewProviderFactory();
			}

		};
	}

	private static ReportTemplatePreviewProviderFactory createMultiModalImsTemplatePreviewProviderFactory() {
		// Passes true to mark IMS template previews; the non-IMS factory below passes false.
		return templates -> new MultiModalTemplatePreviewProvider(templates, true);
	}

	private static ReportTemplatePreviewProviderFactory createMultiModalTemplatePreviewProviderFactory() {
		return templates -> new MultiModalTemplatePreviewProvider(templates, false);
	}

	private static MultiMethodDictationSystemBuilder createDictationSystemBuilder(DictationSystemEnum type,
			CommunicatorInitializationStrategyFactory communicatorStrategyFactory,
			ReportDocumentPersisterFactoryBuilder reportDocumentPersisterFactoryBuilder,
			ReportTemplatePreviewProviderFactoryBuilder reportTemplatePreviewProviderFactoryBuilder,
			DictationSystemBuildParameterValidator<WorklistDataService> serviceAvailabilityValidator,
			PostInitializerFactory postInitializerFactory, MmrUiConfigurationSupplier mmrUiConfigurationSupplier) {
		// The communicator factory delegates communicator setup to the variant's strategy factory.
		MultiMethodCommunicatorFactoryImpl communicatorFactory = new MultiMethodCommunicatorFactoryImpl(
				communicatorStrategyFactory);
		// Lock management runs on a single-threaded executor.
		return new MultiMethodDictationSystemBuilder(type, communicatorFactory, reportDocumentPersisterFactoryBuilder,
				reportTemplatePreviewProviderFactoryBuilder, serviceAvailabilityValidator, postInitializerFactory,
				mmrUiConfigurationSupplier, new BoundedExecutor(1));
	}

	/**
	 * Combines a variant's service check with a signing check. The signing check runs only if the
	 * service check did not throw.
	 */
	static class MultiMethodDictationSystemBuildParamValidator
			implements DictationSystemBuildParameterValidator<WorklistDataService> {

		private final DictationSystemEnum mDictationSystemType;
		private final DictationSystemBuildParameterValidator<WorklistDataService> mServiceAvailabilityValidator;

		MultiMethodDictationSystemBuildParamValidator(DictationSystemEnum dictationSystemType,
				DictationSystemBuildParameterValidator<WorklistDataService> serviceAvailabilityValidator) {
			mDictationSystemType = dictationSystemType;
			mServiceAvailabilityValidator = serviceAvailabilityValidator;
		}

		@Override
		public void validateBuildParameter(WorklistDataService service)
				throws DictationSystemInitializationException {
			mServiceAvailabilityValidator.validateBuildParameter(service);
			checkUserCanSign(service);
		}

		private void checkUserCanSign(WorklistDataService service) throws DictationSystemInitializationException {
			DebugUtilities.printTrace("Checking if user can sign reports before launching");
			WorklistDataServiceUser user = service.getUser();
			// When signing information is missing, the exception message says what is required to
			// "use" the labelled dictation system. The same text is passed as both message
			// arguments.
			if (!SigningRequirementUtils.hasRequiredInformationToSign(user)) {
				String errorMsg = SigningRequirementUtils.getMissingRequirementsErrorMessage(user,
						"use " + DictationSystemLabels.getLabel(mDictationSystemType)).get();
				throw new DictationSystemInitializationException(errorMsg, errorMsg);
			}
		}
	}

}
