/*
 * Builds and runs the workflow mediator, an actor whose behavior is a WorkflowMediatorStateMachine
 * and which keeps the workflow actors it stops on shutdown. build() creates one event bus and one
 * executor thread per session. It wraps the worklist, viewer, dictation, patient record and
 * extender systems in actors sharing that bus and thread, and registers all five with the
 * mediator. The worklist, dictation and patient record actors form the important set, which
 * getInitialBehavior gives to both the ack tracker and the closing metadata collector, so acks and
 * closing metadata are awaited from those three. A closer from getCloser() stops every registered
 * actor and then the mediator.
 */
package com.syrobex.rwl.workflow.mediator.statemachine;

import DataStructures.GuavaToJavaUtils;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.feature.WorkflowMediatorExtender;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowDictationActor;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowExtenderActor;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowPatientRecordActor;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowViewerActor;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowWorklistActor;
import com.syrobex.tools.lib.concurrent.actor.ActiveStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.tools.lib.concurrent.actor.DedicatedSharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.HierarchicalStateMachine;
import com.syrobex.worklist.workflow.WorkflowDictationSystem;
import com.syrobex.worklist.workflow.WorkflowPatientRecordSystem;
import com.syrobex.worklist.workflow.WorkflowViewer;
import com.syrobex.worklist.workflow.WorkflowWorklist;

import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Actor that runs the WorkflowMediatorStateMachine and owns the workflow actors
 * it coordinates.
 */
public class WorkflowMediator extends ActiveStateMachineActor {

	// state machine states
	static final String TOP = "top";
	static final String EMPTY = "empty";
	static final String OPENING_ORDER = "opening";
	static final String OPENED_ORDER = "opened";
	static final String PARKING_ORDER = "parking";
	static final String PARKING_INCOMPLETE = "parking-incomplete";
	static final String PARKED = "parked";
	static final String CONFIRM_OTHER_ACTOR_CLOSING_ORDER = "confirm-other-actor-closing";
	static final String OTHER_ACTOR_WAIT_FOR_VIEWER_METADATA = "other-actor-wait-for-viewer-metadata";
	static final String CONFIRM_VIEWER_CLOSING_ORDER = "confirm-viewer-closing";
	/**
	 * The two CONFIRM_VIEWER_CLOSING_ORDER variants are built from it, giving
	 * "confirm-viewer-closing-while-open" and "confirm-viewer-closing-while-empty".
	 */
	static final String CONFIRM_VIEWER_CLOSING_ORDER_WHILE_OPEN = CONFIRM_VIEWER_CLOSING_ORDER + "-while-open";
	static final String CONFIRM_VIEWER_CLOSING_ORDER_WHILE_EMPTY = CONFIRM_VIEWER_CLOSING_ORDER + "-while-empty";
	static final String CLOSING_ORDER = "closing";
	static final String LOCKING_ORDER = "locking";

	/**
	 * The actors whose flag event acks and closing metadata the state machine waits for. When
	 * created by build(), this is a subset of mAllActors.
	 */
	private final Set<ActorRef> mImportantActors;
	/**
	 * Every actor passed to addActor, all stopped in shutdown. Because it is a HashSet, adding the
	 * same instance twice keeps it once.
	 */
	private final Set<Actor> mAllActors;
	private final PrefixLogger mLogger;

	/**
	 * Assigned in getInitialBehavior and null before that. getStateMachine exposes it for tests.
	 */
	private HierarchicalStateMachine mStateMachine;

	@VisibleForTesting
	WorkflowMediator(EventBus eventBus, SharedEventExecutorThread executor, EventRecorder recorder,
			Set<ActorRef> importantActors) {
		super(WorkflowMediator.class.getSimpleName(), eventBus,
				EventExecutorServices.asActiveStateMachine(WorkflowMediator.class.getSimpleName(), executor), recorder);

		mImportantActors = Objects.requireNonNull(importantActors);
		
		mAllActors = new HashSet<>();
		mLogger = PrefixLogger.createWithSimpleName(this);
	}
	
	public WorkflowMediatorCloser getCloser() {
		return new WorkflowMediatorCloserImpl();
	}

	public void addActor(Actor actor) {
		mAllActors.add(actor);
	}
	
	public void shutdown() {
		mLogger.printTrace("Stopping Workflow Mediator actors...");
		// The workflow actors are stopped before the mediator itself. There is no fixed order
		// among them, since mAllActors is a HashSet.
		mAllActors.stream().forEach(Actor::stop);
		mLogger.printTrace("Stopping WorkflowMediator...");
		this.stop();
	}

	@Override
	protected HierarchicalStateMachine getInitialBehavior(String actorName) {
		// Converts the result of getEventBus() through GuavaToJavaUtils each time the supplier is
		// called, not once here.
		Supplier<Optional<EventBus>> eventBusSupplier = () -> GuavaToJavaUtils.guavaToJavaOptional(getEventBus());

		// Both suppliers return the same mImportantActors set, not a copy. The collector copies it
		// in startTracking, and the tracker adds its members to its pending actors per event.
		FlagEventAckTracker ackTracker = new FlagEventAckTracker(() -> {
			return mImportantActors;
		});

		ClosingMetadataCollector closingMetaDataCollector = new ClosingMetadataCollector(() -> {
			return mImportantActors;
		});

		mStateMachine = new WorkflowMediatorStateMachine(actorName, MainActors.getDefaultEventRecorder(),
				eventBusSupplier, ackTracker, closingMetaDataCollector);

		return mStateMachine;
	}

	@VisibleForTesting
	HierarchicalStateMachine getStateMachine() {
		return mStateMachine;
	}
	
	public static WorkflowMediator build(WorkflowWorklist worklist,
										 WorkflowViewer viewer,
										 WorkflowDictationSystem dictationSystem,
										 WorkflowPatientRecordSystem patientRecordSystem,
										 WorkflowMediatorExtender extender,
										 String sessionID) {
		EventBus eventBus = new EventBus();
		EventRecorder recorder = MainActors.getDefaultEventRecorder();
		
		// A single thread named with the session id, shared by all five actors and by the
		// mediator's own executor.
		SharedEventExecutorThread executor = DedicatedSharedEventExecutorThread
				.create("MediatorSharedExecutorForSession-" + sessionID);

		WorkflowViewerActor viewerActor = new WorkflowViewerActor(eventBus, executor, recorder, viewer);
		WorkflowWorklistActor worklistActor = new WorkflowWorklistActor(eventBus, executor, recorder, worklist);
		WorkflowDictationActor dictationActor = new WorkflowDictationActor(eventBus, executor, recorder, dictationSystem);
		WorkflowPatientRecordActor patientRecordActor = new WorkflowPatientRecordActor(eventBus, executor, recorder, patientRecordSystem);
		WorkflowExtenderActor extenderActor = new WorkflowExtenderActor(eventBus, executor, recorder, extender);

		// The viewer and extender actors are left out, so no flag event ack or closing metadata is
		// awaited from them.
		ImmutableSet<ActorRef> importantActors = ImmutableSet.of(worklistActor, dictationActor, patientRecordActor);

		WorkflowMediator mediator = new WorkflowMediator(eventBus, executor, recorder, importantActors);
		mediator.addActor(viewerActor);
		mediator.addActor(worklistActor);
		mediator.addActor(dictationActor);
		mediator.addActor(patientRecordActor);
		mediator.addActor(extenderActor);
		
		return mediator;
	}

	/**
	 * Used to close the mediator as desired.
	 */
	@FunctionalInterface
	public interface WorkflowMediatorCloser {
		
		void close();

	}

	/**
	 * An inner class, so each closer calls shutdown on the mediator whose getCloser created it.
	 */
	class WorkflowMediatorCloserImpl implements WorkflowMediatorCloser {
		
		public WorkflowMediatorCloserImpl() {
		}

		@Override
		public void close() {
			shutdown();
		}

	}

}
