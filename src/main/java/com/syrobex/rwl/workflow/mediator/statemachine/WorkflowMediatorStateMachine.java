/*
 * Coordinates how workflow items are locked, opened, parked and closed across several desktop
 * actors, reacting to incoming events by publishing mediator events on a shared event bus. A
 * handler bound to a state also receives events while a descendant state is active, so most
 * empty-level handlers compare getStateName with the exact state they accept and return
 * DEFER_EVENT otherwise. Open, park and close each start ack tracking and publish a flag event,
 * then wait in opening, parking or closing until attemptTransition decides from the acks whether
 * to stay, take a partial path or move on. Opening another item while one is opened parks the
 * current item first and republishes the request as a deferred event that is acted on only in
 * parked. Closing confirmation moves through the confirm-* states to collect metadata, while
 * top-level handlers forward worklist, patient record and extender requests as mediator events in
 * any state.
 */
package com.syrobex.rwl.workflow.mediator.statemachine;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.workflow.mediator.events.incoming.AckCloseEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.AckOpenEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.AckParkEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ActorAckEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ClosingMetadataReadyEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.DictationCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.DictationLockResponseEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.DictationOpenNextOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.DictationOpenOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ExtenderCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ExtenderViewOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.OtherGatherClosingMetadata;
import com.syrobex.rwl.workflow.mediator.events.incoming.PatientRecordCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.PatientRecordMakeCurrentEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.PatientRecordPutAsideEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.PatientRecordRefreshOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ViewerCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ViewerGatherClosingMetadataEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ViewerOpenOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ViewerRefreshOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistLockAndDictateEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistMakeCurrentEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistOpenForReportReviewEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistOpenOrderInUnknownModeEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistPeerReviewOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistViewOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.DeferredViewerOpenOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.DeferredWorklistLockAndDictateEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorAcquireLockEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorClosingMetadataReadyForOther;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorClosingMetadataReadyForViewerEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorDictateOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorDictationLockProcessedEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFinishedClosingEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagOpenOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagParkOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorGatherClosingMetadata;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorGatherClosingMetadataForOther;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorMakeCurrentEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorOpenForReportReviewEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorOpenNextOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorOpenOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorPeerReviewOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorPendingTransitionEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorPutAsideOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorRefreshOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorRefreshOrderEventFromViewer;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorStartTransitionEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorStopTransitionEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorViewOrderEvent;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.States;
import com.syrobex.tools.lib.statemachine.TransitionStatus;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.FlagEventResult;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Every state descends from empty, which descends from top, and handlers tagged with a parent
 * state also see events while a child is active. For example, a DeferredViewerOpenOrderEvent
 * arriving in parked reaches the empty-level openOrder, the only handler that acts on it there.
 */
@States(
	states = {
		@State(name = "empty", parent = "top"),
		@State(name = "locking", parent = "empty"),
		@State(name = "opening", parent = "empty"),
		@State(name = "opened", parent = "empty"),
		@State(name = "parking", parent = "empty"),
		@State(name = "parked", parent = "empty"),
		@State(name = "parking-incomplete", parent = "parking"),
		@State(name = "confirm-other-actor-closing", parent = "empty"),
		@State(name = "confirm-viewer-closing", parent = "empty"),
		@State(name = "confirm-viewer-closing-while-open", parent = "confirm-viewer-closing"),
		@State(name = "confirm-viewer-closing-while-empty", parent = "confirm-viewer-closing"),
		@State(name = "other-actor-wait-for-viewer-metadata", parent = "confirm-viewer-closing"),
		@State(name = "closing", parent = "empty")
	}
)
public class WorkflowMediatorStateMachine extends AbstractStateMachine {
	// Resolved once in the constructor. Every outgoing mediator event goes through this bus,
	// including the deferred events this machine sends back to itself.
	private final EventBus mEventBus;
	// Per-OrderEvent ack bookkeeping: publishAndTrackEvent starts tracking, and attemptTransition
	// queries it after each ack and stops tracking once the wait ends.
	private final FlagEventAckTracker mAckTracker;
	// Collects closing metadata per item, from startTracking in the closing confirmation handlers
	// until stopTracking in closingMetadataReadyForViewer.
	private final ClosingMetadataCollector mClosingMetadataCollector;
	private final PrefixLogger mLogger;

	// Lock-and-dictate context per item, stored by processLockAndOpenEvent. It outlives the lock
	// response: fillOrderEventFromContext reads it for a later open of the same item, and
	// ackOpenOrder removes it only once that open has completed.
	private final Map<UniversalWorkflowItemId, MediatorOpenOrderContext> mLockingContexts;
	// Pending closing confirmation requests per item. An entry is added when another actor or the
	// Viewer asks for closing metadata, and closingMetadataReadyForViewer removes it unless
	// control returns to confirm-other-actor-closing.
	private final Map<UniversalWorkflowItemId, ActorClosingMetadataRequest> mClosingRequests;
	// Items whose open has completed: added on entry to opened and removed when a close is fully
	// acknowledged. validateOrderEvent and performClose consult it, and getOpenedOrders hands out
	// this same synchronized instance.
	private final Set<UniversalWorkflowItemId> mOpenedOrdersTracker;
	// Set by initiateOpen before the opening transition and reset to empty each time the empty
	// state is entered; openedStateEntry, refresh and park rely on it being present.
	private Optional<UniversalWorkflowItemId> mCurrentItemId;
	private static final String DEFAULT_CLOSE_TRANSITION_TARGET_STATE = "empty";
	// The state closing moves to once every close ack has arrived. performClose chooses opened or
	// empty, and ackCloseOrder reads the choice.
	private String mCloseTransitionTargetState;
	// Set when an open or park transition starts and removed by attemptTransition when the wait
	// for acks ends, including on the path that throws.
	private final SwingGlobalEventConsumer mGlobalEventConsumer = new SwingGlobalEventConsumer();

	// The supplier must yield a present bus, because Optional.get throws NoSuchElementException
	// otherwise and construction then fails. A null ack tracker or collector also fails fast
	// through requireNonNull.
	public WorkflowMediatorStateMachine(
		String stateMachineName,
		EventRecorder eventRecorder,
		Supplier<Optional<EventBus>> eventBusProvider,
		FlagEventAckTracker ackTracker,
		ClosingMetadataCollector closingMetadataCollector
	) throws StateMachineBuildingException {
		super(stateMachineName, eventRecorder);
		mLogger = PrefixLogger.createWithSimpleName(this);
		mAckTracker = Objects.requireNonNull(ackTracker);
		mClosingMetadataCollector = Objects.requireNonNull(closingMetadataCollector);
		mEventBus = eventBusProvider.get().get();
		mLockingContexts = new HashMap<>();
		mClosingRequests = new HashMap<>();
		mCurrentItemId = Optional.empty();
		mOpenedOrdersTracker = Collections.synchronizedSet(new HashSet<>());
		mCloseTransitionTargetState = DEFAULT_CLOSE_TRANSITION_TARGET_STATE;
	}

	// Receives exceptions thrown by handlers on the executor, such as the IllegalStateException
	// from assertExpectedState or a Preconditions check, and only prints them with the machine
	// name.
	@EventExecutorService.ExecutionExceptionHandler
	public void exception(Throwable e) {
		DebugUtilities.printException("Exception in " + getName(), e);
	}

	@InitialState(init = "empty")
	public final void initial() {
		mLogger.printTrace("Starting in state: empty");
	}

	// Drops the current item on every entry to empty, so any later open must set it again through
	// initiateOpen before openedStateEntry reads it. The trace line prints the already-cleared
	// value.
	@StateEntryHandler(state = "empty")
	public void emptyStateEntry() {
		mCurrentItemId = Optional.empty();
		mLogger.printTrace("Entering: empty clearing currently open item id: " + mCurrentItemId);
	}

	// Acts only when the state is exactly empty. In any other descendant, such as opening or
	// closing, the event is deferred for later delivery. The opened state has its own handler for
	// this event.
	@StateEventHandler(state = "empty")
	public EventStatus dictateAndOpenOrder(WorklistLockAndDictateEvent event) {
		mLogger.printTrace("Handling: " + event);
		if (!"empty".equals(getStateName())) {
			logDeferral(event);
			return ReturnStatus.DEFER_EVENT;
		}

		return processLockAndOpenEvent(event);
	}

	// The deferred copy is published by parkCurrentOrderAndRepublishEvent while the machine is
	// still in opened. It keeps being deferred through parking and is replayed only once parked is
	// reached.
	@StateEventHandler(state = "empty")
	public EventStatus dictateAndOpenOrder(DeferredWorklistLockAndDictateEvent event) {
		mLogger.printTrace("Handling: " + event);
		if (!"parked".equals(getStateName())) {
			logDeferral(event);

			// the deferred event is provided only to handle a state change;
			// it is reprocessed in the parked state to open the pending order
			// assuming it is still valid
			return ReturnStatus.DEFER_EVENT;
		}

		// Replays the original lock-and-dictate request, which stores a context and moves to
		// locking.
		return processLockAndOpenEvent(event.getOriginalEvent());
	}

	// Uses the same exact-state gate as the lock request, so a Viewer open is started only from
	// empty itself.
	@StateEventHandler(state = "empty")
	public EventStatus openOrder(ViewerOpenOrderEvent openEvent) {
		if (!"empty".equals(getStateName())) {
			logDeferral(openEvent);
			return ReturnStatus.DEFER_EVENT;
		}

		return initiateOpen(openEvent);
	}

	// Counterpart of the deferred lock request for Viewer opens. In parked it starts the open of
	// the pending order; in parking-incomplete a dedicated handler drops it instead.
	@StateEventHandler(state = "empty")
	public EventStatus openOrder(DeferredViewerOpenOrderEvent deferredOpenEvent) {
		if (!"parked".equals(getStateName())) {
			logDeferral(deferredOpenEvent);

			// the deferred event is provided only to handle a state change;
			// it is reprocessed in the parked state to open the pending order
			// assuming it is still valid
			return ReturnStatus.DEFER_EVENT;
		}

		return initiateOpen(deferredOpenEvent.getOriginalEvent());
	}

	// Starts an open of the given order. The current item must be set here because
	// openedStateEntry reads it. The global event consumer set here is removed in
	// attemptTransition when all acks arrive or a partial ack arrives, even one that throws.
	private EventStatus initiateOpen(ViewerOpenOrderEvent openEvent) {
		OrderEvent incomingOrderEvent = openEvent.getOrderEvent();
		// Throws before any state or event changes if the load type does not fit whether the item
		// was opened before.
		validateOrderEvent(incomingOrderEvent);
		mCurrentItemId = Optional.of(incomingOrderEvent.getLoadedItemId());
		OrderEvent completeOrderEvent = fillOrderEventFromContext(incomingOrderEvent);

		mGlobalEventConsumer.set();
		mEventBus.publish(new MediatorStartTransitionEvent(completeOrderEvent));
		publishAndTrackEvent(
			completeOrderEvent,
			new MediatorFlagOpenOrderEvent(completeOrderEvent),
			"open"
		);

		// The open completes in ackOpenOrder once attemptTransition has seen every ack.
		return transitionTo("opening");
	}

	// Applies rules keyed on mOpenedOrdersTracker. For an item never opened, a REFRESH or NO_LOAD
	// load type throws IllegalStateException. For an item already opened, every type is accepted,
	// and types other than NO_LOAD and REFRESH are only traced. For example, reopening an opened
	// item with a regular load type logs a trace and proceeds.
	private void validateOrderEvent(OrderEvent orderEvent) {
		UniversalWorkflowItemId itemId = orderEvent.getLoadedItemId();
		WorklistLoadType loadType = orderEvent.getLoadType();
		if (!mOpenedOrdersTracker.contains(itemId)) {
			Preconditions.checkState(!WorklistLoadType.REFRESH.equals(loadType));
			Preconditions.checkState(!WorklistLoadType.NO_LOAD.equals(loadType));
		} else {
			if (!WorklistLoadType.NO_LOAD.equals(loadType) && !WorklistLoadType.REFRESH.equals(loadType)) {
				mLogger.printTrace(
					"Previously opened order was requested to be opened again with a type: " + orderEvent.getLoadType()
						+ "."
				);
			}
		}
	}

	// Handles closing confirmation started by the Viewer from exactly empty.
	// doViewerConfirmClosing sets up the request and collector tracking, and
	// closingMetadataReadyForViewer returns to empty when collection completes.
	@StateEventHandler(state = "empty")
	public EventStatus viewerGatherClosingMetadataInEmpty(ViewerGatherClosingMetadataEvent gatherEvent) {
		mLogger.printTrace("Handling: " + gatherEvent);
		if (!"empty".equals(getStateName())) {
			logDeferral(gatherEvent);
			return ReturnStatus.DEFER_EVENT;
		}

		doViewerConfirmClosing(gatherEvent);
		return transitionTo("confirm-viewer-closing-while-empty");
	}

	// Even in exactly empty, a Viewer close can target an item still in mOpenedOrdersTracker.
	// performClose then sets the return target to empty, because no current item is present.
	@StateEventHandler(state = "empty")
	public EventStatus closeOnEmpty(ViewerCloseOrderEvent closeEvent) {
		if (!"empty".equals(getStateName())) {
			logDeferral(closeEvent);
			return ReturnStatus.DEFER_EVENT;
		}

		return performClose(closeEvent);
	}

	// Defers in every state except opened. When the state is opened, it returns HANDLED without
	// acting; opened also has its own dictationCloseOrder handler for this event.
	@StateEventHandler(state = "empty")
	public EventStatus deferDictationCloseOrder(DictationCloseOrderEvent dictationClose) {
		if (!"opened".equals(getStateName())) {
			logDeferral(dictationClose);
			return ReturnStatus.DEFER_EVENT;
		}

		// do not handle this event
		return ReturnStatus.HANDLED;
	}

	// Asks for the next order only from exactly empty. In any other state it defers, without the
	// deferral trace the other handlers write.
	@StateEventHandler(state = "empty")
	public EventStatus dictationOpenNextOrder(DictationOpenNextOrderEvent dictationOpenNext) {
		if (!"empty".equals(getStateName())) {
			return ReturnStatus.DEFER_EVENT;
		}

		mLogger.printTrace("Handling: " + dictationOpenNext);
		mEventBus.publish(MediatorOpenNextOrderEvent.MEDIATOR_NEXT_ORDER_EVENT);
		return ReturnStatus.HANDLED;
	}

	// Always leaves locking by returning to empty. With a stored context, it publishes a dictate
	// request only on a successful lock, and in every case publishes the processed event carrying
	// the error handler, notifier and lock status. The context stays in mLockingContexts for a
	// later open of the same item.
	@StateEventHandler(state = "locking")
	public EventStatus processLockResponse(DictationLockResponseEvent lockResponse) {
		assertExpectedState(lockResponse, "locking");
		final DictationLockStatus lockResult = lockResponse.getLockStatus();
		if (!mLockingContexts.containsKey(lockResponse.getItemId())) {
			mLogger.printError(
				"Failed to retrieve open order context while processing lock response"
					+ " for item: " + lockResponse.getItemId()
					+ " will abandon attempting to open the order in the Viewer"
					+ " since we do not have enough information."
			);
			// Without a context there is no error handler or notifier to report to, so the lock
			// result is dropped and nothing is published.
			return transitionTo("empty");
		}

		MediatorOpenOrderContext mediatorContext = mLockingContexts.get(lockResponse.getItemId());
		if (lockResult.isSuccess()) {
			MediatorDictateOrderEvent dictateMe = new MediatorDictateOrderEvent(
				mediatorContext.getItemId(),
				mediatorContext.getPatientName()
			);
			mEventBus.publish(dictateMe);
		}
		MediatorDictationLockProcessedEvent processedEvent = new MediatorDictationLockProcessedEvent(
			mediatorContext.getItemId(),
			mediatorContext.getErrorHandler(),
			mediatorContext.getLockProcessedNotifier(),
			lockResult
		);
		mEventBus.publish(processedEvent);
		return transitionTo("empty");
	}

	@StateEntryHandler(state = "opening")
	public void openingStateEntry() {
		mLogger.printTrace("Entering: opening");
	}

	// Passes each actor's open ack through attemptTransition, staying in opening while acks are
	// pending. No partial target is given, so a partial ack throws. The item's locking context is
	// discarded only when the returned status targets opened.
	@StateEventHandler(state = "opening")
	public EventStatus ackOpenOrder(AckOpenEvent ack) {
		assertExpectedState(ack, "opening");
		UniversalWorkflowItemId itemId = ack.getOrderEvent().getLoadedItemId();
		mLogger.printTrace("acknowledging open order for: " + itemId.getAccessionNumber() + " from " + ack.getSourceActor().getName());
		EventStatus returnStatus = attemptTransition(ack, "opened", Optional.empty());
		if (isTransitioningTo(returnStatus, "opened")) {
			mLockingContexts.remove(itemId);
		}
		return returnStatus;
	}

	// Relies on initiateOpen having set mCurrentItemId, because get throws NoSuchElementException
	// when it is empty. Adding an item that is already in the set leaves the set unchanged.
	@StateEntryHandler(state = "opened")
	public void openedStateEntry() {
		mLogger.printTrace("Entering: opened");
		mLogger.printDebug("Adding item id " + mCurrentItemId.get() + " to the set of opened orders.");
		mOpenedOrdersTracker.add(mCurrentItemId.get());
	}

	// A lock-and-dictate request while an order is open parks the current order first. The request
	// is then replayed through a deferred event that is handled in parked.
	@StateEventHandler(state = "opened")
	public EventStatus dictateAndOpenOrderWhileOpened(WorklistLockAndDictateEvent wmMessage) {
		assertExpectedState(wmMessage, "opened");
		DeferredWorklistLockAndDictateEvent deferredEvent = new DeferredWorklistLockAndDictateEvent(wmMessage);
		return parkCurrentOrderAndRepublishEvent(wmMessage.getItemId(), wmMessage, deferredEvent);
	}

	// A REFRESH load type throws IllegalStateException here. Refreshes arrive as
	// ViewerRefreshOrderEvent and are handled by refreshOrder.
	@StateEventHandler(state = "opened")
	public EventStatus openOrderWhileOpened(ViewerOpenOrderEvent wmMessage) {
		assertExpectedState(wmMessage, "opened");
		Preconditions.checkState(!wmMessage.getOrderEvent().getLoadType().equals(WorklistLoadType.REFRESH));
		DeferredViewerOpenOrderEvent deferredEvent = new DeferredViewerOpenOrderEvent(wmMessage);
		return parkCurrentOrderAndRepublishEvent(wmMessage.getOrderEvent().getLoadedItemId(), wmMessage, deferredEvent);
	}

	// Only the current item may be refreshed. The load type must be REFRESH, a current item must
	// exist and it must equal the event's item; each check fails with IllegalStateException. The
	// state stays opened.
	@StateEventHandler(state = "opened")
	public EventStatus refreshOrder(ViewerRefreshOrderEvent refreshEvent) {
		assertExpectedState(refreshEvent, "opened");
		Preconditions.checkState(refreshEvent.getOrderEvent().getLoadType().equals(WorklistLoadType.REFRESH));
		UniversalWorkflowItemId itemId = refreshEvent.getOrderEvent().getLoadedItemId();
		assertOrderOpened(refreshEvent, itemId);
		Preconditions.checkState(
			mCurrentItemId.get().equals(itemId),
			"Can't refresh " + itemId + " because it is not the current item. "
		);

		mEventBus.publish(new MediatorRefreshOrderEventFromViewer(refreshEvent.getOrderEvent().getLoadedItemId()));
		return ReturnStatus.HANDLED;
	}

	// If the requested item is already current, it warns and stays in opened with nothing
	// published. Otherwise it builds an OrderEvent for the current item, starts the transition and
	// ack tracking for the park, publishes the deferred event and enters parking. The deferred
	// event may arrive before the park acks, but the empty-level handlers keep deferring it until
	// parked is reached.
	private EventStatus parkCurrentOrderAndRepublishEvent(UniversalWorkflowItemId itemId, Object event, Object deferredEvent) {
		assertOrderOpened(event, itemId);
		if (mCurrentItemId.get().equals(itemId)) {
			mLogger.printWarning(
				"Was asked to process " + event.getClass().getSimpleName() + " but "
				+ mCurrentItemId.get() + " is already the current order."
			);
			return ReturnStatus.HANDLED;
		}

		mLogger.printTrace("Received: " + event + " will park currently opened order " + mCurrentItemId.get());
		OrderEvent storeOrderEvent = new OrderEvent(mCurrentItemId.get());
		mGlobalEventConsumer.set();
		mEventBus.publish(new MediatorStartTransitionEvent(storeOrderEvent));
		publishAndTrackEvent(storeOrderEvent, new MediatorFlagParkOrderEvent(storeOrderEvent), "park");
		mLogger.printTrace("publishing deferred event: " + deferredEvent);
		mEventBus.publish(deferredEvent);
		return transitionTo("parking");
	}

	@StateEventHandler(state = "opened")
	public EventStatus closeOrder(ViewerCloseOrderEvent closeEvent) {
		assertExpectedState(closeEvent, "opened");
		return performClose(closeEvent);
	}

	// Shared by closes from empty and from opened, and throws IllegalStateException unless the
	// item is in mOpenedOrdersTracker. The return target depends on the current item. Closing a
	// background item B while A is current returns to opened, so A stays current. Closing A
	// itself, or closing with no current item, returns to empty.
	private EventStatus performClose(ViewerCloseOrderEvent closeEvent) {
		OrderEvent orderEvent = closeEvent.getOrderEvent();
		UniversalWorkflowItemId itemId = orderEvent.getLoadedItemId();

		// we might have a close happening outside the regular workflow,
		// so there should be an open order for the item id to close
		Preconditions.checkState(
			mOpenedOrdersTracker.contains(itemId),
			"Got close event for item " + itemId + " but it is not in the set of opened orders."
		);

		if (mCurrentItemId.isPresent() && !mCurrentItemId.get().equals(itemId)) {
			mLogger.printTrace("A close was triggered for a background order, once this close ends we will return to: opened");
			mCloseTransitionTargetState = "opened";
		} else {
			mLogger.printTrace("A close was triggered for a background order, once this close ends we will return to: empty");
			mCloseTransitionTargetState = DEFAULT_CLOSE_TRANSITION_TARGET_STATE;
		}

		publishAndTrackEvent(orderEvent, new MediatorFlagCloseOrderEvent(orderEvent), "close");
		return transitionTo("closing");
	}

	@StateEventHandler(state = "opened")
	public EventStatus putAsideOrder(PatientRecordPutAsideEvent parEvent) {
		assertExpectedState(parEvent, "opened");
		mLogger.printTrace("Handling: " + parEvent);
		mEventBus.publish(new MediatorPutAsideOrderEvent(parEvent.getItemId(), parEvent.getIsAside()));
		return ReturnStatus.HANDLED;
	}

	// Stores another actor's closing request first, so that later handlers in
	// confirm-other-actor-closing can find it. The Viewer is then asked to gather metadata with
	// the request's intention, and the machine waits in confirm-other-actor-closing.
	@StateEventHandler(state = "opened")
	public EventStatus otherGatherClosingMetadata(OtherGatherClosingMetadata request) {
		mLogger.printTrace("Handling: " + request);
		assertExpectedState(request, "opened");
		UniversalWorkflowItemId itemId = request.getItemId();
		assertOrderOpened(request, itemId);

		// track this closing request
		mClosingRequests.put(itemId, request.getRequest());

		ClosingConfirmationUtilities.ClosingIntention closingIntention
			= request.getEnclosedMetadataRequest().getIntention();

		// Publish to viewer
		mEventBus.publish(
			new MediatorGatherClosingMetadataForOther(
				request.getSourceActor(),
				itemId,
				closingIntention
			)
		);
		return transitionTo("confirm-other-actor-closing");
	}

	// Handles the Viewer's own closing confirmation while an item is open.
	// closingMetadataReadyForViewer brings the machine back to opened when collection completes.
	@StateEventHandler(state = "opened")
	public EventStatus viewerGatherClosingMetadata(ViewerGatherClosingMetadataEvent request) {
		mLogger.printTrace("Handling: " + request);
		assertExpectedState(request, "opened");
		UniversalWorkflowItemId itemId = request.getItemId();
		assertOrderOpened(request, itemId);

		doViewerConfirmClosing(request);
		return transitionTo("confirm-viewer-closing-while-open");
	}

	// Records a closing request with the Viewer as source actor, replacing any earlier request for
	// the same item in the map. It then starts metadata collection for the item and asks actors to
	// gather closing metadata. It does not change state; each caller picks its own
	// confirm-viewer-closing substate.
	private void doViewerConfirmClosing(ViewerGatherClosingMetadataEvent request) {
		ClosingConfirmationUtilities.ClosingIntention closingIntention = request.getIntention();
		UniversalWorkflowItemId itemId = request.getItemId();

		ClosingMetadataRequest confirmRequest = new ClosingMetadataRequest(itemId, closingIntention);
		ActorClosingMetadataRequest closingRequest
			= new ActorClosingMetadataRequest(request.getSourceActor(), confirmRequest);
		mClosingRequests.put(itemId, closingRequest);
		mClosingMetadataCollector.startTracking(itemId);

		MediatorGatherClosingMetadata gatherMetadata = new MediatorGatherClosingMetadata(
			itemId,
			request.getIntention()
		);
		mLogger.printTrace("Publishing: " + gatherMetadata);
		mEventBus.publish(gatherMetadata);
	}

	// Publishes a mediator close for the item and names opened as the target, so the machine
	// remains in opened.
	@StateEventHandler(state = "opened")
	public EventStatus dictationCloseOrder(DictationCloseOrderEvent closeEvent) {
		mLogger.printTrace("Handling: " + closeEvent);
		mEventBus.publish(new MediatorCloseOrderEvent(closeEvent.getItemId()));
		return transitionTo("opened");
	}

	@StateEntryHandler(state = "parking")
	public void parkingStateEntry() {
		mLogger.printTrace("Entering: parking");
	}

	// A partial park ack sends the machine to parking-incomplete instead of throwing. Full acks
	// reach parked, where deferred open and lock requests are replayed.
	@StateEventHandler(state = "parking")
	public EventStatus ackParkOrder(AckParkEvent ack) {
		assertExpectedState(ack, "parking");
		mLogger.printTrace("acknowledging park order for: " + ack.getOrderEvent().getLoadedItemId().getAccessionNumber() + " from " + ack.getSourceActor().getName());
		return attemptTransition(ack, "parked", Optional.of("parking-incomplete"));
	}

	// In parking-incomplete, only an open for the current item is acted on; it restarts the open
	// flow and leaves for opening. Opens for any other item are traced and dropped. For example,
	// with A current, an open of B is discarded, while an open of A passes validateOrderEvent as a
	// previously opened item.
	@StateEventHandler(state = "parking-incomplete")
	public EventStatus reopenOrder(ViewerOpenOrderEvent event) {
		mLogger.printTrace("parking-incomplete received " + event);
		UniversalWorkflowItemId incomingOrderEventItemId = event.getOrderEvent().getLoadedItemId();
		if (!mCurrentItemId.get().equals(incomingOrderEventItemId)) {
			mLogger.printTrace("Unexpected open for order( " + incomingOrderEventItemId + ") while in " + getStateName());
			return ReturnStatus.HANDLED;
		}

		// Reopen the order even though we have received a ack only for the park action for the order.
		return initiateOpen(event);
	}

	// Deferred Viewer opens left over from the incomplete park are consumed here instead of
	// deferred, so they are never replayed.
	@StateEventHandler(state = "parking-incomplete")
	public EventStatus ignoreDeferredOpenOrder(DeferredViewerOpenOrderEvent deferredLock) {
		mLogger.printTrace("Handling " + deferredLock + " in state " + getStateName() + ". Ignoring while waiting for resynchronization.");
		return ReturnStatus.HANDLED;
	}

	// The deferred lock request is dropped as well, and its notifier is told the lock was
	// cancelled, so the requester receives a cancellation instead of a processed result.
	@StateEventHandler(state = "parking-incomplete")
	public EventStatus ignoreDeferredLockAndOpenOrder(DeferredWorklistLockAndDictateEvent deferredLock) {
		mLogger.printTrace("Handling " + deferredLock + " in state " + getStateName() + ". Ignoring while waiting for resynchronization.");
		deferredLock.getOriginalEvent().getLockProcessedNotifier().lockCancelled();
		return ReturnStatus.HANDLED;
	}

	// A close completes once attemptTransition reaches the chosen target: the item leaves the
	// opened set, and MediatorFinishedClosingEvent is published. Pending acks keep the machine in
	// closing, and a partial ack throws because no partial target is given.
	@StateEventHandler(state = "closing")
	public EventStatus ackCloseOrder(AckCloseEvent ack) {
		assertExpectedState(ack, "closing");
		mLogger.printTrace("acknowledging close order for: " + ack.getOrderEvent().getLoadedItemId().getAccessionNumber() + " from " + ack.getSourceActor().getName());
		EventStatus status = attemptTransition(ack, mCloseTransitionTargetState, Optional.empty());
		mLogger.printTrace("AttemptTransition result for ackCloseOrder: " + status);
		if (isTransitioningTo(status, mCloseTransitionTargetState)) {
			UniversalWorkflowItemId itemId = ack.getOrderEvent().getLoadedItemId();
			mLogger.printTrace("Removing item id " + itemId + " from opened orders.");
			mOpenedOrdersTracker.remove(itemId);
			MediatorFinishedClosingEvent finishedClosing = new MediatorFinishedClosingEvent(itemId);
			mLogger.printTrace("Publishing: " + finishedClosing);
			mEventBus.publish(finishedClosing);
		}
		return status;
	}

	// Second step of a close requested by another actor. The Viewer's gather event starts
	// collection and forwards the stored request's closing context with the gather. The machine
	// then waits in other-actor-wait-for-viewer-metadata, a child of confirm-viewer-closing, so
	// closingMetadataReadyForViewer handles the replies.
	@StateEventHandler(state = "confirm-other-actor-closing")
	public EventStatus viewerGatherClosingMetadataForOther(ViewerGatherClosingMetadataEvent event) {
		mLogger.printTrace("Handling " + event + " in state " + "confirm-other-actor-closing");
		UniversalWorkflowItemId itemId = event.getItemId();
		assertExpectedState(event, "confirm-other-actor-closing");
		assertOrderOpened(event, event.getItemId());
		assertHasClosingRequest(itemId, "confirm-other-actor-closing");

		// get information about the closing request
		ActorClosingMetadataRequest closingRequest = mClosingRequests.get(itemId);

		mClosingMetadataCollector.startTracking(itemId);
		MediatorGatherClosingMetadata gatherMetadata = new MediatorGatherClosingMetadata(
			itemId,
			event.getIntention(),
			closingRequest.getRequest().getClosingContext()
		);
		// message Viewer with request
		mLogger.printTrace("Publishing: " + gatherMetadata);
		mEventBus.publish(gatherMetadata);

		return transitionTo("other-actor-wait-for-viewer-metadata");
	}

	// Metadata arriving in confirm-other-actor-closing goes straight to the requesting actor
	// together with its stored request, and the machine returns to opened.
	@StateEventHandler(state = "confirm-other-actor-closing")
	public EventStatus closingMetadataReadyForOther(ClosingMetadataReadyEvent event) {
		mLogger.printTrace("Handling: " + event);
		UniversalWorkflowItemId itemId = event.getItemId();
		assertHasClosingRequest(itemId, "confirm-other-actor-closing");

		// get request
		ActorClosingMetadataRequest request = mClosingRequests.get(itemId);

		// message other actor with metadata
		mEventBus.publish(new MediatorClosingMetadataReadyForOther(request, event.getMetadata()));
		return transitionTo("opened");
	}

	// Handles replies in every confirm-viewer-closing substate. Each reply is added to the
	// collector, and the state is unchanged until isCollectionComplete holds. Once collection is
	// complete, the gathered metadata and the stored intention go to the Viewer, and collection
	// for the item stops.
	@StateEventHandler(state = "confirm-viewer-closing")
	public EventStatus closingMetadataReadyForViewer(ClosingMetadataReadyEvent event) {
		mLogger.printTrace("Handling: " + event);
		UniversalWorkflowItemId itemId = event.getItemId();
		assertHasClosingRequest(itemId, "confirm-viewer-closing");

		// track closing metadata other actors respond with
		mClosingMetadataCollector.addMetadata(event.getSourceActor(), event.getMetadata());

		// return early if still have not collected data from all the required sources
		if (!mClosingMetadataCollector.isCollectionComplete()) {
			return ReturnStatus.HANDLED;
		}

		// get the request holding the intention
		ActorClosingMetadataRequest request = mClosingRequests.get(itemId);

		// collect the metadata from others and send it to the Viewer to continue closing
		List metadata = mClosingMetadataCollector.getMetadata(itemId);
		mEventBus.publish(
			new MediatorClosingMetadataReadyForViewerEvent(
				itemId,
				request.getRequest().getIntention(),
				metadata
			)
		);

		// we're done with this collector
		mClosingMetadataCollector.stopTracking(itemId);

		// On the other-actor path, the stored request is still needed for the final hand-off. It
		// is kept, and control returns to confirm-other-actor-closing to await the metadata for
		// the other actor.
		if ("other-actor-wait-for-viewer-metadata".equals(getStateName())) {
			return transitionTo("confirm-other-actor-closing");
		}

		// we no longer need this
		mClosingRequests.remove(itemId);

		// The remaining substates return to where the confirmation began: opened for the
		// while-open case and empty for the while-empty case.
		if ("confirm-viewer-closing-while-open".equals(getStateName())) {
			return transitionTo("opened");
		}

		if ("confirm-viewer-closing-while-empty".equals(getStateName())) {
			return transitionTo("empty");
		}

		// Reached only if the active state is confirm-viewer-closing itself, which no handler in
		// this class transitions to directly.
		throw new IllegalStateException(
			"Trying to process a " + event + " but we are currently in state " + getStateName()
				+ " instead of " + "confirm-viewer-closing" + " or its substates."
		);
	}

	// Top-level handlers run in any state and only translate requests into mediator events without
	// changing state. Here the second argument, which worklistOpenOrder fills with the patient
	// name, is an empty string, and the last flag is false.
	@StateEventHandler(state = "top")
	public EventStatus dictationOpenOrder(DictationOpenOrderEvent openEvent) {
		mLogger.printTrace("Handling: " + openEvent);
		mEventBus.publish(
			new MediatorOpenOrderEvent(
				openEvent.getItemId(),
				"",
				openEvent.getClosingTabListener(),
				false
			)
		);
		return ReturnStatus.HANDLED;
	}

	// A patient record close does not go through the closing state or check mOpenedOrdersTracker;
	// it only publishes a mediator close for the item.
	@StateEventHandler(state = "top")
	public EventStatus patientRecordCloseOrder(PatientRecordCloseOrderEvent closeEvent) {
		mLogger.printTrace("Handling: " + closeEvent);
		mEventBus.publish(new MediatorCloseOrderEvent(closeEvent.getItemId()));
		return ReturnStatus.HANDLED;
	}

	// Publishes the same mediator make-current event as worklistMakeCurrent, here for requests
	// from the patient record side.
	@StateEventHandler(state = "top")
	public EventStatus patientRecordMakeCurrent(PatientRecordMakeCurrentEvent openEvent) {
		mLogger.printTrace("Handling: " + openEvent);
		mEventBus.publish(new MediatorMakeCurrentEvent(openEvent.getItemId()));
		return ReturnStatus.HANDLED;
	}

	// Publishes MediatorRefreshOrderEvent, which is distinct from the Viewer-originated
	// MediatorRefreshOrderEventFromViewer that refreshOrder sends.
	@StateEventHandler(state = "top")
	public EventStatus patientRecordMakeRefreshOrder(PatientRecordRefreshOrderEvent refreshEvent) {
		mLogger.printTrace("Handling: " + refreshEvent);
		mEventBus.publish(
			new MediatorRefreshOrderEvent(
				refreshEvent.getItemId()
			)
		);
		return ReturnStatus.HANDLED;
	}

	// Extender and worklist view requests both publish MediatorViewOrderEvent with the item,
	// patient name and closing tab listener.
	@StateEventHandler(state = "top")
	public EventStatus extenderViewOrder(ExtenderViewOrderEvent event) {
		mLogger.printTrace("Handling: " + event);
		mEventBus.publish(
			new MediatorViewOrderEvent(
				event.getItemId(),
				event.getPatientName(),
				event.getClosingTabListener()
			)
		);
		return ReturnStatus.HANDLED;
	}

	@StateEventHandler(state = "top")
	public EventStatus extenderCloseOrder(ExtenderCloseOrderEvent event) {
		mLogger.printTrace("Handling: " + event);
		mEventBus.publish(
			new MediatorCloseOrderEvent(
				event.getItemId()
			)
		);
		return ReturnStatus.HANDLED;
	}

	@StateEventHandler(state = "top")
	public EventStatus workflowViewOrder(WorklistViewOrderEvent viewEvent) {
		mLogger.printTrace("Handling: " + viewEvent);
		mEventBus.publish(
			new MediatorViewOrderEvent(
				viewEvent.getItemId(),
				viewEvent.getPatientName(),
				viewEvent.getClosingTabListener()
			)
		);
		return ReturnStatus.HANDLED;
	}

	// Peer review and report review requests carry the same three fields and differ only in the
	// mediator event type.
	@StateEventHandler(state = "top")
	public EventStatus startPeerReview(WorklistPeerReviewOrderEvent peerReviewEvent) {
		mLogger.printTrace("Handling: " + peerReviewEvent);
		mEventBus.publish(
			new MediatorPeerReviewOrderEvent(
				peerReviewEvent.getItemId(),
				peerReviewEvent.getPatientName(),
				peerReviewEvent.getClosingTabListener()
			)
		);
		return ReturnStatus.HANDLED;
	}

	@StateEventHandler(state = "top")
	public EventStatus startReportReviewRequest(WorklistOpenForReportReviewEvent reportReviewEvent) {
		mLogger.printTrace("Handling: " + reportReviewEvent);
		mEventBus.publish(
			new MediatorOpenForReportReviewEvent(
				reportReviewEvent.getItemId(),
				reportReviewEvent.getPatientName(),
				reportReviewEvent.getClosingTabListener()
			)
		);
		return ReturnStatus.HANDLED;
	}

	// Unlike dictationOpenOrder, this passes through the patient name and whether a locking error
	// should show a dialog.
	@StateEventHandler(state = "top")
	public EventStatus worklistOpenOrder(WorklistOpenOrderInUnknownModeEvent openEvent) {
		mLogger.printTrace("Handling: " + openEvent);
		mEventBus.publish(
			new MediatorOpenOrderEvent(
				openEvent.getItemId(),
				openEvent.getPatientName(),
				openEvent.getClosingTabListener(),
				openEvent.isShowDialogOnLockingError()
			)
		);
		return ReturnStatus.HANDLED;
	}

	@StateEventHandler(state = "top")
	public EventStatus worklistMakeCurrent(WorklistMakeCurrentEvent openEvent) {
		mLogger.printTrace("Handling: " + openEvent);
		mEventBus.publish(new MediatorMakeCurrentEvent(openEvent.getItemId()));
		return ReturnStatus.HANDLED;
	}

	// Like the patient record and extender closes, this only forwards the close and never enters
	// the closing state.
	@StateEventHandler(state = "top")
	public EventStatus workflowCloseOrder(WorklistCloseOrderEvent closeEvent) {
		mLogger.printTrace("Handling: " + closeEvent);
		mEventBus.publish(new MediatorCloseOrderEvent(closeEvent.getItemId()));
		return ReturnStatus.HANDLED;
	}

	// Returns true only for a TransitionStatus whose target equals the given name, so HANDLED or
	// DEFER_EVENT gives false. Callers use it to run cleanup only when attemptTransition actually
	// moved on.
	private static boolean isTransitioningTo(EventStatus returnStatus, String state) {
		if (!(returnStatus instanceof TransitionStatus)) {
			return false;
		}
		if (((TransitionStatus) returnStatus).getTargetStateName().equals(state)) {
			return true;
		}
		return false;
	}

	// Processes one actor ack and chooses between three outcomes. While the tracker still waits, a
	// pending event listing the actor names from processAck is published, and HANDLED keeps the
	// state. If any ack was partial, the partial target is entered; when none is given, the global
	// consumer is removed and IllegalStateException is thrown. Otherwise the consumer is removed,
	// a stop-transition event is published, tracking stops and the target is entered.
	private EventStatus attemptTransition(
		ActorAckEvent ack,
		String transitionState,
		Optional<String> possibleNextStateForPartialTransition
	) {
		ImmutableSet actorNames = mAckTracker.processAck(ack);
		OrderEvent orderEvent = ack.getOrderEvent();

		mLogger.printTrace("Attempting transition to " + transitionState + " for order event: " + orderEvent);
		if (mAckTracker.isWaitingForAcks(orderEvent)) {
			mLogger.printTrace("Publishing PendingTransitionEvent for state " + transitionState + " for order event: " + orderEvent);
			mEventBus.publish(new MediatorPendingTransitionEvent(orderEvent, actorNames));
		} else if (mAckTracker.hasPartialAcks(orderEvent)) {
			if (!possibleNextStateForPartialTransition.isPresent()) {
				mGlobalEventConsumer.remove();
				throw new IllegalStateException(
					"Received partial ACKs for order event: " + orderEvent + " in state " + getStateName()
						+ ". Partial transitions are not supported from this state."
				);
			}
			String nextStateForPartialTransition = possibleNextStateForPartialTransition.get();
			mLogger.printTrace(
				"Received at least one " + FlagEventResult.FlagEventStatus.PARTIAL + " ack while in " + getStateName()
					+ ", transitioning to " + possibleNextStateForPartialTransition
			);
			mGlobalEventConsumer.remove();
			mEventBus.publish(new MediatorStopTransitionEvent(orderEvent));
			mAckTracker.stopTracking(orderEvent);
			return transitionTo(nextStateForPartialTransition);
		} else {
			mLogger.printTrace("Publishing StopTransitionEvent from state " + getStateName() + " to " + transitionState + " for order event: " + orderEvent);
			mGlobalEventConsumer.remove();
			mEventBus.publish(new MediatorStopTransitionEvent(orderEvent));
			mAckTracker.stopTracking(orderEvent);
			return transitionTo(transitionState);
		}
		return ReturnStatus.HANDLED;
	}

	// Stores the context before requesting the lock, because processLockResponse looks it up by
	// item id and abandons the open if it is missing. A second request for the same item replaces
	// the earlier context.
	private EventStatus processLockAndOpenEvent(WorklistLockAndDictateEvent dictateAndOpenEvent) {
		MediatorOpenOrderContext context = new MediatorOpenOrderContext(
			dictateAndOpenEvent.getItemId(),
			dictateAndOpenEvent.getPatientName(),
			dictateAndOpenEvent.getLockingErrorHandler(),
			dictateAndOpenEvent.getClosingTabListener(),
			dictateAndOpenEvent.getLockProcessedNotifier()
		);
		mLockingContexts.put(dictateAndOpenEvent.getItemId(), context);
		mEventBus.publish(new MediatorAcquireLockEvent(dictateAndOpenEvent.getItemId()));
		return transitionTo("locking");
	}

	// Tracking starts before the flag event goes out, so the tracker already knows the order event
	// when any ack for it is processed.
	private void publishAndTrackEvent(OrderEvent orderEvent, Object eventToPublish, String eventName) {
		mLogger.printTrace("publishing " + eventName + " order for: " + orderEvent.getLoadedItemId().getAccessionNumber());
		mAckTracker.startTracking(orderEvent);
		mEventBus.publish(eventToPublish);
	}

	/**
	 * Checks if we have a {@link MediatorOpenOrderContext} for this event and, if we do, builds a new
	 * {@link OrderEvent} carrying the context's error handler and closing tab listener.
	 *
	 * @param openEvent the initial event that triggered the open order on the Viewer
	 * @return a new order event filled from the locking context, or the initial event if there is none
	 */
	private OrderEvent fillOrderEventFromContext(OrderEvent openEvent) {
		// No context means the order did not come through lock-and-dictate, or its context was
		// removed after an earlier open completed.
		if (!mLockingContexts.containsKey(openEvent.getLoadedItemId())) {
			return openEvent;
		}
		MediatorOpenOrderContext lockingContext = mLockingContexts.get(openEvent.getLoadedItemId());
		OrderEvent newEvent = new OrderEvent(
			openEvent.getLoadedItemId(),
			openEvent.getLoadType(),
			lockingContext.getErrorHandler(),
			lockingContext.getClosingTabListener(),
			openEvent.getPatientName()
		);
		mLogger.printTrace(
			"Updated incoming order event: " + openEvent
				+ " to : " + newEvent
		);
		return newEvent;
	}

	private void logDeferral(Object event) {
		mLogger.printTrace(
			"Received " + event + " while " + getStateName()
				+ ", event will be deferred"
		);
	}

	// Checks only that a current item exists; it does not compare it with itemId or consult
	// mOpenedOrdersTracker. The first argument is used only for its class name in the message.
	private void assertOrderOpened(Object closingRequest, UniversalWorkflowItemId itemId) throws IllegalStateException {
		if (!mCurrentItemId.isPresent()) {
			throw new IllegalStateException(
				"Hit a handler for " + closingRequest.getClass().getSimpleName() + " with itemId "
					+ itemId + " but there is no current item in state " + getStateName()
			);
		}
	}

	// Compares the exact active state name, so a handler bound to a parent state fails with
	// IllegalStateException if the event arrives while a child state is active.
	private void assertExpectedState(Object event, String expectedState) {
		String eventName = event.getClass().getSimpleName();
		String currentState = getStateName();
		if (!expectedState.equals(currentState)) {
			throw new IllegalStateException(
				"Trying to process a " + eventName + " but we are currently in state " + currentState
					+ " instead of " + expectedState
			);
		}
	}

	// Throws IllegalStateException naming the item and state when no closing request was stored
	// for the item.
	private void assertHasClosingRequest(UniversalWorkflowItemId itemId, String stateName) {
		Preconditions.checkState(
			mClosingRequests.containsKey(itemId),
			"No information about closing confirmation request was found for item [" + itemId + "] in state " + stateName
		);
	}

	// Returns the live synchronized set rather than a copy, so callers see later additions and
	// removals.
	@VisibleForTesting
	Set<UniversalWorkflowItemId> getOpenedOrders() {
		return mOpenedOrdersTracker;
	}

	@VisibleForTesting
	Optional<UniversalWorkflowItemId> getCurrentItemId() {
		return mCurrentItemId;
	}
}
