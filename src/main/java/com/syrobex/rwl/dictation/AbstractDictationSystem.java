/*
 * Tracks one dictation state per open worklist item and turns workflow events (current, parked,
 * closed) into changes on that state, on the SpeechMike relay manager and on the registered
 * workflow dictation control. Each flag method does its immediate bookkeeping, then passes a
 * continuation to an overridable hook. The default hooks run the subclass hook and then the
 * continuation at once, while subclasses can override the two-argument hooks to decide when it
 * runs. Saving goes through a save API built at the end of construction from this object, which
 * calls back into save and closeDictation. Shutdown has two entry points:
 * threadSafeCloseDictationSystem waits for the finalizer and the executor, and
 * closeDictationSystem, on the event thread, requires every dictation state to be gone.
 */
package com.syrobex.rwl.dictation;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.workflow.CloseDictationBehavior;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.desktoputilities.workflow.DefaultClosingConfirmationHandler;
import com.syrobex.lib.desktoputilities.workflow.DialogClosingPromptInterface;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;
import com.syrobex.rwl.integration.speechmike.SpeechMikeOptions;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.ordercredential.OrderCredential;
import com.syrobex.rwl.ordercredential.OrderCredentialUtils;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.patientrecord.AudioPanelProducer;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.EmptyWorkflowDictationControl;
import com.syrobex.worklist.workflow.FlagEventResult;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowDictationControl;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.Component;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFormat;

/**
 * Abstract implementation of the {@link DictationSystem} interface with extra default functionality
 * available to all dictation systems. Specific dictation systems should extend this implementation
 * as needed.
 */
public abstract class AbstractDictationSystem implements DictationSystem {
	/**
	 * Per-item dictation states keyed by item id; its size is the number of open dictations, and
	 * it must be empty when closeDictationSystem is called.
	 */
	private final DictationStateTracker mDictationStateTracker;
	/**
	 * Queried before opening the next order; openNextOrder is only requested while it reports
	 * isAvailable.
	 */
	private final DictationSystemFactory.HasNextOrder mHasNextOrderCommand;
	private final LocalOrderStateTracker mLocalOrderStateTracker;
	private final PreferenceNodeInterface mNodeInterface;
	private final OrderCredential mOrderCredential;

	/**
	 * Shared by the lock manager factory, the addendum controller factory and the shutdown wait,
	 * so the marker task in threadSafeCloseDictationSystem is queued on the same executor as their
	 * work.
	 */
	private final Executor mSerializingExecutor;
	private final SpeechMikeButtonRelayManager mSpeechmikeButtonRelayManager;
	private final DictationSystemPreferences mDictationSystemPreferences;
	/**
	 * Package-visible so the production save API supplier can read it directly during
	 * construction.
	 */
	final DictationFinalizer mDictationFinalizer;
	private final WorklistErrorList mErrorList;
	/**
	 * Either the listener given to the constructor or a default one; it is registered on the
	 * finalizer at construction and is given each dictation state before that state is saved.
	 */
	private final TransferManagerListener mTransferManagerListener;
	private final DictationSystemEnum mDictationSystemType;
	private final WorklistDataService mWorklistDataService;
	private final DefaultDictationState.DictationLockManagerFactory mLockManagerFactory;
	private final DefaultDictationState.AddendumControllerFactory mAddendumControllerFactory;
	private final SaveDictationApi mSaveDictationApi;

	/*
	 * This is the user of the dictation. It should be notified on all its events, and it will be
	 * notified through it that a new order needs to be opened, if it is required.
	 */
	WorkflowDictationControl mDictationListener;
	/**
	 * Item last flagged current; cleared when any item is parked, whichever it is, and when this
	 * item itself is closed.
	 */
	private UniversalWorkflowItemId mCurrentUniversalItemId;
	/**
	 * Defines the strategy to be applied when an exception occurs during the save operation.
	 */
	final SaveDictationApiImpl.SaveStrategyExceptionHandler mSaveStrategyExceptionHandler;

	/**
	 * Result of determineShouldStoreLinkingInformation: true only when linking was requested and
	 * both linking services are available.
	 */
	final boolean mShouldStoreLinkingInformation;
	/**
	 * Audio panel cache per item, filled by the audio panel producer on the event thread and
	 * cleared for an item when it is closed.
	 */
	final Map<UniversalWorkflowItemId, AsynchronousDictationSystemUtilities.AudioPanel> mAudioPanels;

	/**
	 * Builds the default transfer listener and uses the default save exception handler, a new
	 * BoundedExecutor(1) as serializing executor and the production save API supplier.
	 */
	public AbstractDictationSystem(final DictationSystemEnum dictationSystemType, final WorklistDataService worklistDataService,
			final WorklistErrorList errorList, final LocalOrderStateTracker localOrderStateTracker,
			final SpeechMikeButtonRelayManager speechMikeButtonRelayManager, final HasNextOrder hasNextOrderCommand,
			final PreferenceNodeInterface nodeInterface, final DictationSystemPreferences dictationSystemPreferences,
			final DictationFinalizer dictationFinalizer, final SessionIdTracker sessionIdTracker,
			final boolean storeLinkingInformation) {
		// Every constructor ends in the last one, which does all the initialization.
		this(dictationSystemType, worklistDataService, errorList, localOrderStateTracker, speechMikeButtonRelayManager,
				hasNextOrderCommand, nodeInterface, dictationSystemPreferences, dictationFinalizer, null,
				new SaveDictationApiImpl.DefaultSaveStrategyExceptionHandler(), sessionIdTracker, new BoundedExecutor(1),
				storeLinkingInformation, getProductionSaveDictationApiSupplier());
	}

	/**
	 * Same defaults as the first constructor, except that the caller supplies the serializing
	 * executor.
	 */
	public AbstractDictationSystem(final DictationSystemEnum dictationSystemType, final WorklistDataService worklistDataService,
			final WorklistErrorList errorList, final LocalOrderStateTracker localOrderStateTracker,
			final SpeechMikeButtonRelayManager speechMikeButtonRelayManager, final HasNextOrder hasNextOrderCommand,
			final PreferenceNodeInterface nodeInterface, final DictationSystemPreferences dictationSystemPreferences,
			final DictationFinalizer dictationFinalizer, final SessionIdTracker sessionIdTracker,
			final Executor serializingExecutor, final boolean storeLinkingInformation) {
		this(dictationSystemType, worklistDataService, errorList, localOrderStateTracker, speechMikeButtonRelayManager,
				hasNextOrderCommand, nodeInterface, dictationSystemPreferences, dictationFinalizer, null,
				new SaveDictationApiImpl.DefaultSaveStrategyExceptionHandler(), sessionIdTracker, serializingExecutor,
				storeLinkingInformation, getProductionSaveDictationApiSupplier());
	}

	/**
	 * Same defaults as the first constructor, but with a caller-supplied save API supplier.
	 */
	@VisibleForTesting
	protected AbstractDictationSystem(final DictationSystemEnum dictationSystemType, final WorklistDataService worklistDataService,
			final WorklistErrorList errorList, final LocalOrderStateTracker localOrderStateTracker,
			final SpeechMikeButtonRelayManager speechMikeButtonRelayManager, final HasNextOrder hasNextOrderCommand,
			final PreferenceNodeInterface nodeInterface, final DictationSystemPreferences dictationSystemPreferences,
			final DictationFinalizer dictationFinalizer, final SessionIdTracker sessionIdTracker,
			final boolean storeLinkingInformation, final SaveDictationApiSupplier saveDictationApiSupplier) {
		this(dictationSystemType, worklistDataService, errorList, localOrderStateTracker, speechMikeButtonRelayManager,
				hasNextOrderCommand, nodeInterface, dictationSystemPreferences, dictationFinalizer, null,
				new SaveDictationApiImpl.DefaultSaveStrategyExceptionHandler(), sessionIdTracker, new BoundedExecutor(1),
				storeLinkingInformation, saveDictationApiSupplier);
	}

	/**
	 * Lets subclasses inject the transfer listener, save exception handler and executor while
	 * keeping the production save API supplier; a null transfer listener selects the default one.
	 */
	protected AbstractDictationSystem(final DictationSystemEnum dictationSystemType, final WorklistDataService worklistDataService,
			final WorklistErrorList errorList, final LocalOrderStateTracker localOrderStateTracker,
			final SpeechMikeButtonRelayManager speechMikeButtonRelayManager, final HasNextOrder hasNextOrderCommand,
			final PreferenceNodeInterface nodeInterface, final DictationSystemPreferences dictationSystemPreferences,
			final DictationFinalizer dictationFinalizer, final TransferManagerListener transferManagerListener,
			final SaveDictationApiImpl.SaveStrategyExceptionHandler saveStrategyExceptionHandler, final SessionIdTracker sessionIdTracker,
			final Executor lockExecutor, final boolean storeLinkingInformation) {
		this(dictationSystemType, worklistDataService, errorList, localOrderStateTracker, speechMikeButtonRelayManager,
				hasNextOrderCommand, nodeInterface, dictationSystemPreferences, dictationFinalizer, transferManagerListener,
				saveStrategyExceptionHandler, sessionIdTracker, lockExecutor, storeLinkingInformation, getProductionSaveDictationApiSupplier());
	}

	protected AbstractDictationSystem(final DictationSystemEnum dictationSystemType, final WorklistDataService worklistDataService,
			final WorklistErrorList errorList, final LocalOrderStateTracker localOrderStateTracker,
			final SpeechMikeButtonRelayManager speechMikeButtonRelayManager, final HasNextOrder hasNextOrderCommand,
			final PreferenceNodeInterface nodeInterface, final DictationSystemPreferences dictationSystemPreferences,
			final DictationFinalizer dictationFinalizer, final TransferManagerListener transferManagerListener,
			final SaveDictationApiImpl.SaveStrategyExceptionHandler saveStrategyExceptionHandler, final SessionIdTracker sessionIdTracker,
			final Executor lockExecutor, final boolean storeLinkingInformation, final SaveDictationApiSupplier saveDictationApiSupplier) {
		mDictationSystemType = dictationSystemType;
		mDictationSystemPreferences = dictationSystemPreferences;
		mErrorList = errorList;
		mNodeInterface = nodeInterface;
		mLocalOrderStateTracker = localOrderStateTracker;
		mSpeechmikeButtonRelayManager = speechMikeButtonRelayManager;
		mHasNextOrderCommand = hasNextOrderCommand;
		mDictationFinalizer = dictationFinalizer;

		// A null handler or executor fails here with NullPointerException rather than later,
		// during a save or a lock.
		mSaveStrategyExceptionHandler = Objects.requireNonNull(saveStrategyExceptionHandler);
		mDictationStateTracker = new DictationStateTracker();
		mAudioPanels = Maps.newHashMap();

		mWorklistDataService = worklistDataService;
		mOrderCredential = OrderCredentialUtils.createOrderCredentialEvaluator(mWorklistDataService);
		mSerializingExecutor = Objects.requireNonNull(lockExecutor);
		// Both factories get the same executor, so lock and addendum work share it with the
		// shutdown wait.
		mLockManagerFactory = new DefaultDictationLockManagerFactory(worklistDataService,
				mSerializingExecutor, sessionIdTracker);
		mAddendumControllerFactory = new DefaultAddendumControllerFactory(mWorklistDataService,
				mLocalOrderStateTracker, mSerializingExecutor);

		// The default listener is built from the same tracker, factories and error list, and from
		// whether the finalizer supports batch sending.
		if (transferManagerListener == null) {
			mTransferManagerListener = new TransferManagerListener(mLocalOrderStateTracker, mLockManagerFactory, mAddendumControllerFactory, mErrorList,
					mDictationFinalizer.supportsBatchSending());
		} else {
			mTransferManagerListener = transferManagerListener;
		}
		// Must follow the listener choice, so the finalizer reports to the same listener that save
		// feeds with dictation states.
		mDictationFinalizer.setTransferListener(mTransferManagerListener);

		// Evaluated before the save API is built, because the production supplier reads this flag.
		mShouldStoreLinkingInformation = determineShouldStoreLinkingInformation(storeLinkingInformation, mWorklistDataService);

		// The production supplier reads the exception handler, finalizer, linking flag and system
		// type from this half-built object, so those fields must already be assigned above this
		// line.
		mSaveDictationApi = saveDictationApiSupplier.getSaveDictationApi(this);
		// A placeholder control, so events that arrive before setDictationControl still have a
		// non-null receiver.
		mDictationListener = new EmptyWorkflowDictationControl();
	}

	public final HasNextOrder hasNextOrder() {
		return mHasNextOrderCommand;
	}

	@Override
	public final DictationSystemEnum getDictationSystemType() {
		return mDictationSystemType;
	}

	@Override
	public final AudioPanelProducer getAudioPanelProducer() {
		// Each call returns a new producer, but all producers share the mAudioPanels cache.
		return new AudioPanelProducer() {

			@Override
			public AsynchronousDictationSystemUtilities.AudioPanel getAudioPanel(final WorklistOrder order, final UniversalWorkflowItemId orderId) {
				EventQueueUtilities.ensureEventDispatcherThread();
				DebugManager.getDefault().printDebug("DictationSystem.getAudioPanel(" + order + "," + orderId + ")");

				// An existing panel is reused unless it is a warning or external audio panel, in which
				// case it is replaced by a newly built one.
				AsynchronousDictationSystemUtilities.AudioPanel panel = mAudioPanels.get(orderId);

				// Panels whose mode is in this list are rebuilt; a cached panel in any other mode
				// is returned unchanged.
				final List<AudioPanelMode> reusableModes = CollectionUtilities.finalList(new AudioPanelMode[] { AudioPanelMode.WARNING_PANEL,
						AudioPanelMode.EXTERNAL_AUDIO_PANEL });
				// Example: a cached WARNING_PANEL falls through and is rebuilt, while a cached
				// panel in any other mode is returned here; an uncached item also falls through.
				if (panel != null && !reusableModes.contains(panel.getAudioPanelMode())) {
					DebugManager.getDefault().printDebug("DictationSystem.getAudioPanel() reuses the existing AudioPanel with mode " + panel.getAudioPanelMode());
					return panel;
				}

				if (panel == null) {
					DebugManager.getDefault().printDebug("DictationSystem.getAudioPanel() creates a new AudioPanel");
				} else {
					DebugManager.getDefault().printDebug("DictationSystem.getAudioPanel() replaces the AudioPanel with mode " + panel.getAudioPanelMode());
				}
				// A loading panel is cached before the build, so while buildAudioPanel runs the
				// item maps to it rather than to nothing or to the old warning or external panel.
				mAudioPanels.put(orderId, DictationSystemUtilities.buildLoadingAudioPanel());

				panel = buildAudioPanel(order, orderId);

				// The built panel replaces the loading placeholder.
				mAudioPanels.put(orderId, panel);

				return panel;
			}
		};
	}

	/**
	 * Records the item as current, makes sure it has a dictation state, and picks lock work from
	 * the load type. NO_LOAD, VIEW, PEER_REVIEW and REPORT_REVIEW start nothing, UNKNOWN_INTENTION
	 * only creates the lock controller, DICTATE starts a dictation, and any other type starts
	 * nothing. The state is created even when nothing is started.
	 */
	@Override
	public final void flagOrderAsCurrent(final OrderEvent orderEvent) {
		DebugManager.getDefault().printTrace("Dictation system flagging the item as current: " + orderEvent);
		// Set before the state is created and before the hook, so getCurrentOrder reports this
		// item while the hook runs.
		mCurrentUniversalItemId = orderEvent.getLoadedItemId();
		final DictationState state = ensureDictationStateExists(orderEvent.getLoadedItemId());

		// A null handler leaves any handler set earlier on the state in place.
		if (orderEvent.getWorklistLockErrorHandler() != null) {
			state.setWorklistLockingErrorHandler(orderEvent.getWorklistLockErrorHandler());
		}

		if (orderEvent.getLoadType() != WorklistLoadType.NO_LOAD) {
			final WorklistLoadType type = orderEvent.getLoadType();
			DebugManager.getDefault().printTrace("Detected a start dictation of type: " + type);
			if (!noDictationRequired(type)) {
				if (type == WorklistLoadType.UNKNOWN_INTENTION) {
					setupUnknownIntention(orderEvent);
				} else if (type == WorklistLoadType.DICTATE) {
					setupADictation(orderEvent);
				}
			}
		}

		// The remaining steps (unpark, relay, acknowledge) run whenever the hook runs the
		// runnable; with the default hook that is immediately.
		flagOrderAsCurrentHook(orderEvent, () -> postFlagOrderAsCurrent(orderEvent, state));
	}

	/**
	 * Must run on the event thread, which the first line checks, so an overriding hook that defers
	 * the runnable has to run it there.
	 */
	private void postFlagOrderAsCurrent(final OrderEvent orderEvent, final DictationState state) {
		EventQueueUtilities.ensureEventDispatcherThread();

		// Clears any parked flag left by an earlier park of the same item.
		state.setParked(false);
		getSpeechmikeButtonRelayManager().setCurrentItem(orderEvent.getLoadedItemId());
		// We notify the integration listener that the order has been opened.
		mDictationListener.acknowledgeOpenOrder(orderEvent);
	}

	/**
	 * Load types that open an order without dictation; for them flagOrderAsCurrent sets up no
	 * lock.
	 */
	private static boolean noDictationRequired(final WorklistLoadType loadType) {
		return loadType == WorklistLoadType.VIEW || loadType == WorklistLoadType.PEER_REVIEW || loadType == WorklistLoadType.REPORT_REVIEW;
	}

	/**
	 * Clears the current item before the hook, whichever item is being parked. Marking the state
	 * parked and acknowledging are left to the continuation, which receives the hook's result.
	 */
	@Override
	public final void flagOrderAsParked(final OrderEvent orderEvent) {
		DebugUtilities.printTrace("Dictation system flagging the item as parked: " + orderEvent);
		final UniversalWorkflowItemId itemId = orderEvent.getLoadedItemId();
		mCurrentUniversalItemId = null;

		flagOrderAsParkedHook(orderEvent, result -> postFlagOrderAsParked(orderEvent, itemId, result));
	}

	/**
	 * The state may already be gone, for example after a successful save removed it, so a missing
	 * state is skipped, but the relay manager and the listener are still told.
	 */
	private void postFlagOrderAsParked(final OrderEvent orderEvent, final UniversalWorkflowItemId itemId, final FlagEventResult result) {
		EventQueueUtilities.ensureEventDispatcherThread();
		final DictationState dictationState = getDictationState(itemId);
		if (dictationState != null) {
			dictationState.setParked(true);
		}
		getSpeechmikeButtonRelayManager().parkItem(itemId);
		mDictationListener.acknowledgeParkOrder(orderEvent, result);
	}

	/**
	 * Drops the cached panel and cancels the state at once, but the state stays in the tracker,
	 * and counts as open, until the hook runs the continuation.
	 */
	@Override
	public final void flagOrderAsClosed(final OrderEvent orderEvent) {
		DebugUtilities.printTrace("Dictation system flagging the item as closed: " + orderEvent);
		final UniversalWorkflowItemId itemId = orderEvent.getLoadedItemId();
		mAudioPanels.remove(itemId);

		final DictationState dictationState = getDictationState(itemId);
		if (dictationState != null) {
			dictationState.cancel();
		}

		closeHook(orderEvent, () -> postFlagOrderAsClosed(orderEvent, itemId));
	}

	/**
	 * Removes the state, closes the item on the relay manager and clears the current item only if
	 * it is this one, so closing a background item leaves the current one in place.
	 */
	private void postFlagOrderAsClosed(final OrderEvent orderEvent, final UniversalWorkflowItemId itemId) {
		EventQueueUtilities.ensureEventDispatcherThread();
		mDictationStateTracker.remove(itemId);
		getSpeechmikeButtonRelayManager().closeItem(itemId);
		if (itemId.equals(mCurrentUniversalItemId)) {
			mCurrentUniversalItemId = null;
		}
		mDictationListener.acknowledgeCloseOrder(orderEvent);
	}

	/**
	 * The method is final and empty, so put-aside changes are ignored by every subclass.
	 */
	@Override
	public final void putAsideStateChanged(final UniversalWorkflowItemId itemId, final boolean putAside) {
		// Not Handled in Audio
	}

	@Override
	public final void initialize() {
		mDictationFinalizer.initialize();
	}

	/**
	 * Rejects null so mDictationListener is never null; this replaces the empty control set by the
	 * constructor.
	 */
	@Override
	public final void setDictationControl(final WorkflowDictationControl dictationControl) {
		mDictationListener = Objects.requireNonNull(dictationControl);
	}

	/**
	 * Counts states still tracked, including closed items whose close continuation has not run
	 * yet.
	 */
	@Override
	public final int getNumberOfOpenDictations() {
		return mDictationStateTracker.size();
	}

	@Override
	public final Map<String, String> getPendingItems() {
		return mDictationFinalizer.getPendingItems();
	}

	/**
	 * Shuts down the dictation finalizer, then waits for the serializing executor to run its
	 * pending tasks before calling the subclass hook.
	 */
	@Override
	public final void threadSafeCloseDictationSystem() {
		// First we shut down the dictation finalizer.
		try {
			// A timed-out finalizer shutdown is only logged; the executor wait still happens.
			mDictationFinalizer.shutdown();
		} catch (final TimeoutException e) {
			DebugManager.getDefault().printException("Failed to shutdown Dictation Finalizer.", e);
		}

		DebugManager.getDefault().printTrace("Waiting for dictations to unlock..");

		final CountDownLatch latch = new CountDownLatch(1);
		// The latch counts down only when the executor runs this marker task; with an executor
		// that runs tasks in submission order, that happens after lock work queued before it.
		mSerializingExecutor.execute(() -> latch.countDown());

		try {
			final int secondsToWait = 15;
			// If the marker hasn't run after 15 seconds, a warning is logged and shutdown
			// continues anyway.
			if (!latch.await(secondsToWait, TimeUnit.SECONDS)) {
				DebugManager.getDefault().printWarning("Timeout while waiting for the mSerializingExecutor to finish running its tasks..");
			} else {
				DebugManager.getDefault().printTrace("Dictations have been unlocked.");
			}
		} catch (final InterruptedException e) {
			// Don't do anything, we don't care anymore...
		}

		// Reached in every case, including timeout and interruption.
		threadSafeCloseDictationSystemHook();
	}

	protected void threadSafeCloseDictationSystemHook() {
		// Do nothing
	}

	/**
	 * Any tracked state, for example from an item whose close continuation never ran, makes this
	 * throw before the subclass hook.
	 */
	@Override
	public final void closeDictationSystem() {
		EventQueueUtilities.ensureEventDispatcherThread();
		if (!mDictationStateTracker.isEmpty()) {
			throw new IllegalStateException("Error: DictationSystem has not been shut down properly. There are still dictation states opened.");
		}

		closeDictationSystemHook();
	}

	protected void closeDictationSystemHook() {
		// Do nothing
	}

	/**
	 * Asks the subclass for closing metadata only when there is something to close: an addendum in
	 * progress (isAddendum true) or a lock controller that is dictating (isAddendum false). Items
	 * with no state, or with an idle or absent controller, yield an empty list.
	 */
	@Override
	public List<ClosingMetadata> confirmClosing(final UniversalWorkflowItemId itemId, final ClosingConfirmationUtilities.ClosingIntention closingIntention) {
		DebugUtilities.printTrace("Dictation system confirming order closing: " + itemId);
		final DictationState dictationState = getDictationState(itemId);
		if (dictationState == null) {
			return Collections.emptyList();
		}

		if (dictationState.isAddendumStarted()) {
			// An addendum whose lock controller is dictating is treated as an inconsistent state
			// and throws instead of returning metadata.
			if (dictationState.getDictationLockController().isPresent() && dictationState.getDictationLockController().get().isDictating()) {
				throw new IllegalStateException("Order " + itemId + " was open for addending. We should not have a lock on it.");
			}
			return confirmClosingHook(itemId, true);
		}

		if (dictationState.getDictationLockController().isPresent() && dictationState.getDictationLockController().get().isDictating()) {
			return confirmClosingHook(itemId, false);
		}
		return Collections.emptyList();
	}

	/**
	 * Builds the audio panel for the given order.
	 */
	protected abstract AsynchronousDictationSystemUtilities.AudioPanel buildAudioPanel(WorklistOrder workflowOrder, UniversalWorkflowItemId itemId);

	protected final OrderCredential getOrderCredential() {
		return mOrderCredential;
	}

	/**
	 * Returns the closing metadata for the item. Subclasses that don't override
	 * {@link #confirmClosing} must override this method.
	 */
	protected List<ClosingMetadata> confirmClosingHook(final UniversalWorkflowItemId itemId, final boolean isAddendum) {
		// Reached only when confirmClosing finds an addendum or an active dictation; a subclass
		// that reaches that point without overriding either method gets this exception.
		throw new IllegalStateException("If the sub-class doesn't override confirmClosing( ) then they must override confirmClosingHook()");
	}

	/**
	 * Supplies the closing context put into the closing request built by
	 * BasicDictationAudioPanelListener.
	 */
	protected abstract ClosingMetadata.ClosingContext getClosingContext();

	@Override
	public final OrderLinker createOrderLinker(final PreferenceNodeInterface nodeInterface, final Component anchor, final DateTimeFormatter dateTimeFormatter) {
		// The caller's data service is not involved; the linker gets the one given at
		// construction.
		return createOrderLinkerSpi(mWorklistDataService, nodeInterface, anchor, dateTimeFormatter);
	}

	@Override
	public void flagOrderLinkingEnabled() {

	}

	protected OrderLinker createOrderLinkerSpi(final WorklistDataService worklistDataService, final PreferenceNodeInterface nodeInterface,
			final Component anchor, final DateTimeFormatter dateTimeFormatter) {
		// The default linker is OrderLinker.IDENTITY.
		return OrderLinker.IDENTITY;
	}

	/**
	 * Returns null for items never opened or already removed; callers in this class check for
	 * null.
	 */
	public final DictationState getDictationState(final UniversalWorkflowItemId universalItemId) {
		return mDictationStateTracker.get(universalItemId);
	}

	/**
	 * Null after any park, or after the current item is closed.
	 */
	public final UniversalWorkflowItemId getCurrentOrder() {
		return mCurrentUniversalItemId;
	}

	/**
	 * Default: returns a freshly constructed status and takes no lock.
	 */
	@Override
	public DictationLockStatus acquireDictationLock(final UniversalWorkflowItemId itemId) {
		return new DictationLockStatus();
	}

	/**
	 * Hook called when an order is closed, before the dictation system finishes closing it.
	 */
	protected void closeHook(final OrderEvent orderEvent) {
		// optional hook for subclasses
	}
	
	/**
	 * Default continuation-style hook: runs the one-argument hook, then the change, on the calling
	 * thread. An override of this form may run the change later, but the change checks that it
	 * runs on the event thread.
	 */
	protected void closeHook(final OrderEvent orderEvent, final Runnable applyChange) {
		closeHook(orderEvent);
		applyChange.run();
	}

	/**
	 * Hook called when an order is flagged as current, before the dictation system finishes
	 * flagging it.
	 */
	protected void flagOrderAsCurrentHook(final OrderEvent orderEvent) {
		// optional hook for subclasses to override
	}

	/**
	 * Same pattern as the close hook: the subclass hook first, then the change at once.
	 */
	protected void flagOrderAsCurrentHook(final OrderEvent orderEvent, final Runnable applyChange) {
		flagOrderAsCurrentHook(orderEvent);
		applyChange.run();
	}

	/**
	 * Hook called when an order is parked, before the dictation system finishes parking it.
	 */
	protected void flagOrderAsParkedHook(final OrderEvent orderEvent) {
		// optional hook for subclasses
	}
	
	/**
	 * The default always reports COMPLETED_RESULT; an override of this form chooses the result
	 * passed on to acknowledgeParkOrder.
	 */
	protected void flagOrderAsParkedHook(final OrderEvent orderEvent, final Consumer<FlagEventResult> applyChange) {
		flagOrderAsParkedHook(orderEvent);
		applyChange.accept(FlagEventResult.COMPLETED_RESULT);		
	}

	/**
	 * Null-returning form of getDictationLockController for callers that expect null.
	 */
	@Deprecated
	protected final DictationLockController getDictationLockControllerOrNull(final UniversalWorkflowItemId workflowItem) {
		return getDictationLockController(workflowItem).orNull();
	}

	/**
	 * Absent when no state exists; otherwise whatever the state reports, which may also be absent.
	 */
	public final Optional<DictationLockController> getDictationLockController(final UniversalWorkflowItemId workflowItem) {
		final DictationState dictationState = getDictationState(workflowItem);
		if (dictationState == null) {
			return Optional.absent();
		}

		return dictationState.getDictationLockController();
	}

	/**
	 * Each call computes the state afresh from the order, the local order state tracker and the
	 * item's current lock controller, which may be null.
	 */
	protected final OrderDictationStateAlgorithm getOrderDictationStateAlgorithm() {
		return new OrderDictationStateAlgorithm() {
			@Override
			public OrderDictationState computeOrderDictationStateFromOrder(final WorklistOrder workflowOrder, final UniversalWorkflowItemId itemId) {
				return WorklistOrderUtils.computeOrderDictationState(workflowOrder, getLocalOrderStateTracker(), getDictationLockControllerOrNull(itemId));
			}
		};
	}

	/**
	 * Fails with IllegalStateException if the item was never opened, or if its state was already
	 * removed by a close or a save.
	 */
	protected void startAddendum(final UniversalWorkflowItemId itemId) {
		final DictationState dictationState = getDictationState(itemId);
		if (dictationState == null) {
			throw new IllegalStateException("Order " + itemId + " should still be opened by the dictation system.");
		}
		dictationState.startAddendum();
	}

	/**
	 * Synchronous counterpart of setupADictation that returns the lock result. On failure the
	 * state is removed from the tracker, even one that existed before, so it isn't left counted as
	 * open.
	 */
	protected final DictationLockStatus setupBlockingDictation(final UniversalWorkflowItemId itemId) {
		final DictationState dictationState = ensureDictationStateExists(itemId);
		final DictationLockStatus dictationLockStatus = dictationState.startSynchronousDictation();
		if (!dictationLockStatus.isSuccess()) {
			mDictationStateTracker.remove(itemId);
		}

		return dictationLockStatus;
	}

	/**
	 * Starts the dictation and returns no status, unlike setupBlockingDictation.
	 */
	private void setupADictation(final OrderEvent orderEvent) {
		final DictationState dictationState = ensureDictationStateExists(orderEvent.getLoadedItemId());
		dictationState.startDictation();
	}

	/**
	 * Only makes sure a lock controller exists; no dictation is started here.
	 */
	private void setupUnknownIntention(final OrderEvent orderEvent) {
		final DictationState dictationState = ensureDictationStateExists(orderEvent.getLoadedItemId());
		dictationState.ensureDictationLockControllerExists();
	}

	/**
	 * Get-or-create, keeping at most one state per item id; a new state gets the shared factories
	 * and the linking flag fixed at construction.
	 */
	private DictationState ensureDictationStateExists(final UniversalWorkflowItemId itemId) {
		final DictationState existingDictationState = getDictationState(itemId);
		if (existingDictationState != null) {
			return existingDictationState;
		}

		final DefaultDictationState dictationState = new DefaultDictationState(itemId, mLocalOrderStateTracker, mLockManagerFactory,
				mAddendumControllerFactory, shouldStoreLinkingInformation());
		mDictationStateTracker.put(itemId, dictationState);
		return dictationState;
	}

	/**
	 * Clears the state's worklist lock error handler before asking for the next order, and asks
	 * only when the has-next-order command reports it is available.
	 */
	private void goToNextOrder(final UniversalWorkflowItemId itemId) {
		final DictationState dictationState = getDictationState(itemId);

		if (dictationState != null) {
			dictationState.setWorklistLockingErrorHandler(null);
		}

		if (mHasNextOrderCommand.isAvailable()) {
			mDictationListener.openNextOrder();
		}
	}

	public final void fireDictationCompleted(final UniversalWorkflowItemId itemId) {
		mDictationListener.dictationCompleted(itemId);
	}

	public final void fireDictationOpened(final UniversalWorkflowItemId itemId, final OrderClosingTabListener orderClosingTabListener) {
		mDictationListener.dictationOpened(itemId, orderClosingTabListener);
	}

	@Override
	public SpeechMikeOptions getSpeechMikeOptions() {
		return getDictationSystemPreferences().getInteleDictationSpeechMikeOptions();
	}

	public final DictationSystemPreferences getDictationSystemPreferences() {
		return mDictationSystemPreferences;
	}

	public final WorklistErrorList getErrorList() {
		return mErrorList;
	}

	protected final boolean shouldStoreLinkingInformation() {
		return mShouldStoreLinkingInformation;
	}

	protected final SpeechMikeButtonRelayManager getSpeechmikeButtonRelayManager() {
		return mSpeechmikeButtonRelayManager;
	}

	public final PreferenceNodeInterface getAudioGuiPreferenceNode() {
		return mNodeInterface;
	}

	public final LocalOrderStateTracker getLocalOrderStateTracker() {
		return mLocalOrderStateTracker;
	}

	/**
	 * Closes the dictation and fires the dictation completed.
	 *
	 * @param itemId
	 *            the universalWorkflowId of the item
	 * @param cancelling
	 *            flag indicating if the dictation is being cancelled
	 * @param goingToNextOrder
	 *            flag indicating that we are going to the next order
	 */
	public final void closeDictation(final UniversalWorkflowItemId itemId, final boolean cancelling, final boolean goingToNextOrder) {
		// Completion is always reported, even when cancelling.
		fireDictationCompleted(itemId);
		// Example: goingToNextOrder true and cancelling false opens the next order; cancelling
		// true with goingToNextOrder true only reports completion.
		if (goingToNextOrder && !cancelling) {
			goToNextOrder(itemId);
		}
	}

	public final SaveDictationApi getSaveDictationApi() {
		return mSaveDictationApi;
	}

	/**
	 * Builds the save API from the system's callback, exception handler, finalizer, linking flag
	 * and type. It runs inside the constructor, so it can rely only on fields assigned before the
	 * save API line there.
	 */
	protected static final SaveDictationApiSupplier getProductionSaveDictationApiSupplier() {
		return new SaveDictationApiSupplier() {
			@Override
			public SaveDictationApi getSaveDictationApi(final AbstractDictationSystem dictationSystem) {
				return new SaveDictationApiImpl(dictationSystem.createCallback(), dictationSystem.mSaveStrategyExceptionHandler, dictationSystem.mDictationFinalizer,
						dictationSystem.mShouldStoreLinkingInformation, dictationSystem.getDictationSystemType());
			}
		};
	}

	/**
	 * Bridges the save API back to save and closeDictation; the callback's unlocked argument is
	 * passed to closeDictation as its cancelling flag.
	 */
	final SaveDictationApiImpl.AbstractDictationSystemCallback createCallback() {
		return new SaveDictationApiImpl.AbstractDictationSystemCallback() {
			@Override
			public void save(final UniversalWorkflowItemId universalWorkflowItemId, final boolean unlocked, final SavingStrategy savingStrategy)
					throws SaveStrategyException {
				AbstractDictationSystem.this.save(universalWorkflowItemId, unlocked, savingStrategy);
			}

			@Override
			public void closeDictation(final UniversalWorkflowItemId universalWorkflowItemId, final boolean unlocked, final boolean goingToNextOrder) {
				AbstractDictationSystem.this.closeDictation(universalWorkflowItemId, unlocked, goingToNextOrder);
			}
		};
	}

	/**
	 * Save the dictation data.
	 *
	 * @param itemId
	 *            the universalWorkflowId of the item
	 * @param unlocked the dictation is not locked
	 * @param savingStrategy
	 *            the strategy to be applied for saving
	 */
	final void save(final UniversalWorkflowItemId itemId, final boolean unlocked, final SavingStrategy savingStrategy) throws SaveStrategyException {
		final DictationLockController dictationLockController = getDictationLockControllerOrNull(itemId);
		// A locked save needs a lock controller that holds the lock; with unlocked true the check
		// is skipped, even when no controller exists.
		if (!unlocked && (dictationLockController == null || !dictationLockController.isLocked())) {
			throw new IllegalStateException(
					"Can't save/send a dictation if we don't have the lock! " + (dictationLockController == null ? "dictationController == null !" : ""));
		}

		final DictationState dictationState = getDictationState(itemId);
		// The transfer listener gets the state before the strategy runs.
		if (dictationState != null) {
			mTransferManagerListener.addDictationState(itemId, dictationState);
		}

		// A SaveStrategyException thrown here leaves the state in the tracker and not
		// transitioned, although the transfer listener already has it.
		saveUsingStrategy(itemId, savingStrategy, unlocked);

		if (dictationState != null) {
			// On success the strategy moves the state to transferring and the tracker drops it, so
			// the item no longer counts as open and a later close finds no state to cancel.
			savingStrategy.transitionToTransferring(dictationState);
			mDictationStateTracker.remove(itemId);
		}
	}

	/**
	 * Triggers {@link SavingStrategy#saveSomething()} and wraps any I/O failure in a
	 * {@link SaveStrategyException} carrying a localized message.
	 */
	private static void saveUsingStrategy(final UniversalWorkflowItemId itemId, final SavingStrategy savingStrategy,
			final boolean unlocked) throws SaveStrategyException {

		final String action = savingStrategy.getActionName();
		// Every error message starts with this localized prefix, then the action name and ". ".
		final String actionMessage = DictationLocalization.getString("AbstractDictationSystem.UnableToSaveThe.Message") + action + ". ";		
		// The two specific failures are caught ahead of the general IOException and append the
		// file path; any other IOException gets a generic message. All three keep the cause, the
		// action and the item id.
		try {
			savingStrategy.saveSomething();			
		} catch (final OutOfSpaceException e) {			
			final String errorMessage = actionMessage + DictationLocalization.getString("AbstractDictationSystem.NotEnoughDiskSpaceToFinish.Message")
					+ DictationLocalization.getString("AbstractDictationSystem.FreeSpace.Message") + e.getFilePath();
			throw new SaveStrategyException(errorMessage, e, action, itemId);
		} catch (final FileAccessException e) {			
			final String errorMessage = actionMessage + DictationLocalization.getString("AbstractDictationSystem.NoWritePermission.Message")
					+ DictationLocalization.getString("AbstractDictationSystem.CheckPermission.Message") + e.getFilePath();
			throw new SaveStrategyException(errorMessage, e, action, itemId);
		} catch (final IOException e) {
			final String errorMessage = actionMessage + DictationLocalization.getString("AbstractDictationSystem.ErrorOccured.Message");
			throw new SaveStrategyException(errorMessage, e, action, itemId);
		}
	}

	/**
	 * Passes the request straight to the registered control.
	 */
	public final void triggerClosing(final ClosingMetadataRequest request) {
		mDictationListener.triggerClosing(request);
	}

	/**
	 * Example: a true request with WorkflowServices5 present but OrderLinkingService1 null logs
	 * one warning and returns false; a false request returns false without checking the services.
	 */
	private static boolean determineShouldStoreLinkingInformation(final boolean shouldStoreLinkingInformation, final WorklistDataService worklistDataService) {
		if (!shouldStoreLinkingInformation) {
			return shouldStoreLinkingInformation;
		}

		if (worklistDataService.getWorkflowServices5() != null && worklistDataService.getOrderLinkingService().getOrderLinkingService1() != null) {
			// All good
			return true;
		}

		// Each missing service gets its own warning, so both may be logged.
		if (worklistDataService.getWorkflowServices5() == null) {
			DebugUtilities.printWarning(
					"Dictation system is asked to store linking information but we don't have the WorkflowServices5. Order linking action are disabled.");
		}
		if (worklistDataService.getOrderLinkingService().getOrderLinkingService1() == null) {
			DebugUtilities.printWarning(
					"Dictation system is asked to store linking information but we don't have the OrderLinkingService1. Order linking related action are disabled.");
		}
		return false;
	}

	/**
	 * Standard audio panel listener which will simply commit the audio data when
	 * dictation is complete.
	 */
	public class BasicDictationAudioPanelListener implements DictationAudioPanelListener {
		private final UniversalWorkflowItemId mUniversalItemId;

		public BasicDictationAudioPanelListener(final UniversalWorkflowItemId itemId) {
			mUniversalItemId = itemId;
		}
		
		protected UniversalWorkflowItemId getItemId() {
			return mUniversalItemId;
		}
		
		/**
		 * Forwards to the outer startAddendum, which throws if the item has no state.
		 */
		@Override
		public void startAddendum() {
			AbstractDictationSystem.this.startAddendum(getItemId());
		}
		
		/**
		 * No saving happens here. The finish step is wrapped in a closing confirmation handler and
		 * sent to the control in a SAVE closing request, and it runs only if that handler invokes
		 * it.
		 */
		@Override
		public void dictationCompleted(final AudioFormat audioFormat, final byte[] audioBytes, final boolean cancelling, final boolean goingToNextOrder,
				final ClosingConfirmationUtilities.ClosingIntention intention) {
			Runnable onCloseAction = () -> finishDictation(audioFormat, audioBytes, cancelling, goingToNextOrder);

			DefaultClosingConfirmationHandler closingConfirmationHandler = new DefaultClosingConfirmationHandler(
					new DefaultReadyToCloseVerifier(java.util.Optional.empty()), onCloseAction, java.util.Optional.empty(),
					DialogClosingPromptInterface.createClosingPrompt(java.util.Optional.empty()));
			
			// The request carries the item id, the caller's intention, SAVE behaviour and the
			// outer system's closing context.
			ClosingMetadataRequest closingMetadataRequest = new ClosingMetadataRequest(getItemId(), intention,
					java.util.Optional.of(CloseDictationBehavior.SAVE),
					java.util.Optional.of(AbstractDictationSystem.this.getClosingContext()), closingConfirmationHandler);
			
			AbstractDictationSystem.this.mDictationListener.triggerClosing(closingMetadataRequest);

		}

		/**
		 * Runs the save on the event thread, now or later. Both format and bytes null means
		 * nothing was recorded, so the item is finished without data; if either one is non-null,
		 * the bytes path is taken.
		 */
		private void finishDictation(final AudioFormat audioFormat, final byte[] audioBytes, final boolean cancelling, final boolean goingToNextOrder) {
			EventQueueUtilities.invokeNowOrLater(() -> {
				if (audioFormat == null && audioBytes == null) {
					/* No dictation was made. */
					AbstractDictationSystem.this.getSaveDictationApi().finishAndCloseDictation(mUniversalItemId, goingToNextOrder, cancelling);
				} else {
					final DictationSaveData.BytesDictationSaveData data = DictationSaveData.BytesDictationSaveData.createDictationSaveData(audioFormat,
							audioBytes);
					AbstractDictationSystem.this.getSaveDictationApi().saveAndCloseDictation(getItemId(), goingToNextOrder, data, cancelling);	
				}
			});
		}
	}

	/**
	 * Simple supplier class that creates an instance of a {@link SaveDictationApi} for a given {@link AbstractDictationSystem}
	 */
	public interface SaveDictationApiSupplier {
		/**
		 * Called from the last constructor with the system under construction, so implementations
		 * may rely only on fields already assigned there.
		 */
		SaveDictationApi getSaveDictationApi(AbstractDictationSystem dictationSystem);
	}

	/**
	 * Works out from the order, and the local state of its dictation, which audio panel it gets.
	 */
	public interface OrderDictationStateAlgorithm {
		/**
		 * Implemented by getOrderDictationStateAlgorithm from the order, the local order state
		 * tracker and the item's lock controller.
		 */
		OrderDictationState computeOrderDictationStateFromOrder(WorklistOrder workflowOrder, UniversalWorkflowItemId itemId);
	}
}
