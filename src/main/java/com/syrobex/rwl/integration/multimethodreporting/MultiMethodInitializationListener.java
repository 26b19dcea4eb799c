package com.syrobex.rwl.integration.multimethodreporting;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister.QuickTextCachingPersisterConfiguration;
import com.syrobex.lib.desktoputilities.persistence.QuickTextPolicy;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListenerAdapter;
import com.syrobex.lib.desktoputilities.persistence.RepositoryRefresher;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.guiutilities.rx.SwingScheduler;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataServiceUtils;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorException;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.external.InteleWorklistConfiguration;
import com.syrobex.rwl.integration.multimethodreporting.external.InteleWorklistConfigurationProviderUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.events.ExternalApplicationEvent;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.events.QueryQuickTextRequest;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializationConfigurationData;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.QuickTextSynchronizer;
import com.syrobex.tools.lib.concurrent.rx.AsyncFunction1;

import java.util.Optional;

/**
 * Listener called when the post-initialization operations are completed.
 * This listener contains the short set of instructions that first push the initial information to the external app.
 */
class MultiMethodInitializationListener implements PostInitializationListener {

	/**
	 * Parent containing the necessary variables/methods.
	 */
	private final MultiMethodDictationSystem dictationSystem;

	/**
	 * Constructor.
	 *
	 * @param dictationSystem The parent containing the necessary variables/methods.
	 */
	MultiMethodInitializationListener(MultiMethodDictationSystem dictationSystem) {
		this.dictationSystem = dictationSystem;
	}

	@Override
	public void initializationComplete(PostInitializationConfigurationData configurationData) {
		// The whole setup runs on the Swing event thread, directly when already on it and queued
		// otherwise. A caller on another thread may therefore return before it finishes.
		EventQueueUtilities.invokeNowOrLater(() -> initializationCompleteBlocking(configurationData));
	}

	private void initializationCompleteBlocking(PostInitializationConfigurationData configurationData) {
		// The persister is created first because the configuration below needs its current quick
		// text policy.
		final QuickTextCachingPersister quickTextPersister = createCachingPersister(configurationData);

		final ImmutableSet allUsers = WorklistDataServiceUtils.getDictatingUsers(dictationSystem.mService);
		final Optional<QuickTextPolicy> currentPolicy =
			quickTextPersister.getQuickTextCachingPersisterConfiguration().getCurrentQuickTextPolicy();
		// The configuration cannot be built without a policy. An absent one throws
		// IllegalStateException here and aborts the rest of the setup, so mIsInitialized is not
		// set to true.
		Preconditions.checkState(currentPolicy.isPresent());
		final InteleWorklistConfiguration interleWorklistConfiguration = new InteleWorklistConfiguration(
			dictationSystem.getConfiguredModalities(), dictationSystem.getConfiguredBodyParts(),
			dictationSystem.getCurrentWorklistUser(), dictationSystem.isQuickTextAssocationSupported(),
			dictationSystem.canQueryPersonalQuickTexts(), dictationSystem.mMmrUiConfiguration, allUsers,
			currentPolicy.get());
		// The provider receives this configuration before the post-initialization steps run and
		// before its observable is subscribed further down.
		dictationSystem.mInteleWorklistConfigurationProvider.setConfiguration(interleWorklistConfiguration);

		dictationSystem.mPostInitializer.executePostInitializationSteps(configurationData);
		dictationSystem.mSessionIdTracker.addWeakSessionIdListener(dictationSystem.mSessionIdListener);

		dictationSystem.mQuickTextPersisterSupplier.set(quickTextPersister);
		RepositoryRefresher quickTextsRefresher =
			new RepositoryRefresher(quickTextPersister.getCachingPersister(), "quick texts");
		dictationSystem.mQuickTextRepositoryRefresher.set(quickTextsRefresher);
		quickTextsRefresher.startRepositoryRefresh();

		final QuickTextComponentsFactory quickTextComponentsFactory =
			createQuickTextComponentsFactory(quickTextPersister);
		dictationSystem.mQuickTextComponentFactorySupplier.set(quickTextComponentsFactory);
		final SessionIdListener quickTextSessionIdListener =
			createSessionIdListenerForQuickText(quickTextComponentsFactory, quickTextsRefresher);
		dictationSystem.mSessionIdListenerForQuickTextSupplier.set(quickTextSessionIdListener);
		// The listener is kept in the supplier above as well as registered here, because this
		// registration is the weak variant.
		dictationSystem.mSessionIdTracker.addWeakSessionIdListener(quickTextSessionIdListener);

		// The three steps share one try block. If getting the interface fails, none of them runs,
		// but the de-identification subscription and the initialized flag below still proceed.
		try {
			final MultiMethodReportingInterface mmri =
				dictationSystem.mMultiMethodCommunicator.getMultiMethodReportingInterface();
			initializeExternalApplicationEventHandlers(mmri);
			initializeInteleWorklistConfigurationProvider(mmri);
			sendSpellCheckingDictionary(mmri);
		} catch (MultiMethodCommunicatorException ex) {
			DebugUtilities.printException("Unable to connect to the MMR external application. "
				+ "Cannot finalize the MMR external application initialization.", ex);
		}

		// This subscription is made even when the external application could not be reached,
		// because each change fetches the interface again.
		subscribeToDeIdentification();

		// Completion is signalled last, after every supplier, listener and subscription above is
		// in place.
		dictationSystem.mIsInitialized.onNext(true);
	}

	private void subscribeToDeIdentification() {
		// Any previous subscription is dropped first, so initializing more than once does not
		// stack handlers that each push the de-identification setting.
		dictationSystem.unsubscribeDeIdentification();

		dictationSystem.mDeIdetificationSubscription = dictationSystem.mDeIdentificationManager.onChange(deIdentify -> {
			// Every exception is caught so none leaves the callback. A failed value is not
			// retried; the next change sends a new one.
			try {
				dictationSystem
					.getMultiMethodCommunicator()
					.getMultiMethodReportingInterface()
					.setDeIdentify(deIdentify);
			} catch (Exception ex) {
				DebugUtilities.printException("An error occured setting de-identification on MMR", ex);
			}
		});
	}

	/**
	 * Method to create and initialize the caching persister. Used to communicate with the external application.
	 *
	 * @param configurationData The initialization configuration.
	 * @return The newly created quick text cache persister.
	 */
	private QuickTextCachingPersister createCachingPersister(PostInitializationConfigurationData configurationData) {
		// The configuration provider is read here, before the caller sets the new configuration on
		// it.
		final QuickTextCachingPersisterConfiguration configuration =
			InteleWorklistConfigurationProviderUtilities.createQuickTextConfiguration(
				dictationSystem.mInteleWorklistConfigurationProvider);
		// Create the quick text persister
		final QuickTextCachingPersister quickTextPersister
			= dictationSystem.mQuickTextPersisterFactory.create(configurationData, configuration);

		//Set up the quick text listeners
		final QuickTextSynchronizer quickTextSynchronizer
			= MultiMethodDictationSystem.createQuickTextSynchronizer(dictationSystem.mMultiMethodCommunicator);
		final RepositoryListenerAdapter<MultiMethodQuickText> quickTextRepositoryListener
			= createQuickTextRepositoryListener(quickTextPersister.getCachingPersister(), quickTextSynchronizer);
		// The listener is attached before the caller starts the refresher, so content loaded by
		// the first refresh already reaches the synchronizer.
		quickTextPersister.getCachingPersister().addRepositoryListener(quickTextRepositoryListener);
		return quickTextPersister;
	}

	/**
	 * Create a repository listener for the quick text "caching persister".
	 *
	 * @param quickTextPersister The object in charge of managing the quick text persistence and fetching.
	 * @param quickTextSynchronizer The object responsible of communicating with the external application.
	 * @return The newly created object.
	 */
	private RepositoryListenerAdapter<MultiMethodQuickText> createQuickTextRepositoryListener(
		CachingPersister<MultiMethodQuickText> quickTextPersister,
		QuickTextSynchronizer quickTextSynchronizer) {
		return new QuickTextRepositoryListener(this, quickTextPersister, quickTextSynchronizer);
	}

	/**
	 * Create the object allowing to interact with the quick text dialogs.
	 *
	 * @param quickTextPersister The object in charge of managing the quick text persistence and fetching.
	 * @return The newly created object
	 */
	private QuickTextComponentsFactory createQuickTextComponentsFactory(QuickTextCachingPersister quickTextPersister) {
		return QuickTextComponentsFactory.build(dictationSystem.getDictationSystemPreferences()
			.getMultiMethodPreferenceNode(), quickTextPersister, dictationSystem.mDictionaryProvider);
	}

	/**
	 * Create a SessionIdListener for the quick text components.
	 *
	 * @param quickTextComponentsFactory The object creating and controlling the user's access to the quick text dialogs.
	 * @param quickTextsRefresher The object in charge of keeping the quick texts persisted in the cache up to date.
	 * @return The newly created object;
	 */
	private SessionIdListener createSessionIdListenerForQuickText(
		QuickTextComponentsFactory quickTextComponentsFactory, RepositoryRefresher quickTextsRefresher) {
		return new QuickTextSessionIdListener(this, quickTextComponentsFactory, quickTextsRefresher);
	}

	/**
	 * Set the MMR configuration object.
	 *
	 * @param multiMethodReportingInterface The object used to communicate with the MMR external application.
	 */
	private void initializeInteleWorklistConfigurationProvider(MultiMethodReportingInterface multiMethodReportingInterface) {
		//Send the initial configuration object
		dictationSystem.mInteleWorklistConfigurationProvider.getConfiguration()
			.doOnNext(c -> printConfiguration(c))
			.observeOn(SwingScheduler.getInstance())
			.subscribe(multiMethodReportingInterface::setInteleWorklistConfiguration);
	}

	/**
	 * Function to print the input configuration in the logs.
	 *
	 * @param configuration The configuration to be printed.
	 */
	private void printConfiguration(InteleWorklistConfiguration configuration) {
		// The trace log gets the regular string form, and the full form from toCompleteString goes
		// only to the debug log.
		DebugUtilities.printTrace("Sending the InteleWorklistConfiguration to the MMR external appplication. "
			+ "Start IV in debug if the configuration is to big to be printed.\n"
			+ configuration);
		DebugUtilities.printDebug("Complete InteleWorklistConfiguration: " + configuration.toCompleteString());
	}

	/**
	 * Add the necessary reaction mapping between external application event (messages received from
	 * the MMR external application) to the actions.
	 *
	 * @param multiMethodReportingInterface The object used to subscribe to the external application event bus.
	 */
	private void initializeExternalApplicationEventHandlers(MultiMethodReportingInterface multiMethodReportingInterface) {
		//Quick text query request handling
		final AsyncFunction1<QueryQuickTextRequest, ExternalApplicationEvent> queryQuickTextEventHandler
			= createQueryQuickTextEventHandler();
		// Each QueryQuickTextRequest is answered asynchronously and the reply is moved to the
		// Swing thread before it is handled. Because flatMap allows several requests in flight,
		// replies may arrive in a different order than the requests.
		dictationSystem.mExternalApplicationEvents.ofType(QueryQuickTextRequest.class)
			.flatMap(queryQuickTextEventHandler)
			.observeOn(SwingScheduler.getInstance())
			.subscribe(multiMethodReportingInterface::handleEvent);
	}

	/**
	 * Create the function allowing to respond to a MMR event requesting all quick texts associated to a user
	 * (which username is defined in the event).
	 *
	 * @return An object taking a QueryQuickTextRequest and returning an observable of at most one result event.
	 */
	private AsyncFunction1<QueryQuickTextRequest, ExternalApplicationEvent> createQueryQuickTextEventHandler() {
		// Each request yields at most one reply: the first quick text list for the user, or an
		// error result if the lookup fails. take(1) keeps later emissions from becoming extra
		// replies. If the lookup completes without emitting, no reply is sent.
		return queryQuickTextEvent ->
			dictationSystem.getQuickTextCachingPersister()
				.getQuickTextsForUser(queryQuickTextEvent.getPacsUsername())
				.map(queryQuickTextEvent::createResult)
				.onErrorReturn(queryQuickTextEvent::createErrorResult)
				.take(1);
	}

	/**
	 * Retrieve the spell checking dictionary and send it to the external app.
	 *
	 * @param mmrInterface The object used to communicate with the external application.
	 */
	private void sendSpellCheckingDictionary(MultiMethodReportingInterface mmrInterface) {
		try {
			DebugUtilities.printTrace("Sending spell checking dictionary to the MMR external application.");
			// A failure here only leaves MMR without spell checking. It is logged and does not
			// stop the rest of the initialization.
			mmrInterface.setSpellingDictionary(dictationSystem.mDictionaryProvider.getWordList());
		} catch (MultiMethodInitializationException e) {
			DebugUtilities.printException("Unable to send spell checking dictionary to the MMR external application."
				+ "Spell checking will not be available in MMR.", e);
		}
	}
}
