package com.syrobex.rwl.workflow.mediator.statemachine;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.workflow.mediator.events.incoming.ActorAckEvent;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.worklist.workflow.FlagEventResult.FlagEventStatus;
import com.syrobex.worklist.workflow.OrderEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Tracks which flag events have been acknowledged by which actors, so that the mediator can decide
 * what to do with them in a thread-safe manner.
 */
public class FlagEventAckTracker {
	
	private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);
	
	private final Supplier<Set<ActorRef>> mImportantActorsSupplier;
	
	/**
	 * Guava multimaps drop a key once its last value is removed. For an event, containsKey
	 * therefore turns false as soon as its final pending ack arrives.
	 */
	private final SetMultimap<OrderEvent, ActorRef> mPendingActors;
	private final SetMultimap<OrderEvent, ActorAckEvent> mReceivedAcks;

	
	/**
	 * Create a new AckTracker that waits for acknowledgments from actors supplied by the
	 * supplier. The supplier will only be invoked once per event, but should always provide
	 * the same set of actors, which must be a subset of the actors known to the mediator. 
	 */
	public FlagEventAckTracker(Supplier<Set<ActorRef>> importantActorsSupplier) {
		mImportantActorsSupplier = Objects.requireNonNull(importantActorsSupplier);
		
		mPendingActors = Multimaps.newSetMultimap(new HashMap<>(), HashSet::new);
		mReceivedAcks = Multimaps.newSetMultimap(new HashMap<>(), HashSet::new);
	}
	
	/**
	 * Begin tracking the given flag event based on the current important actors.
	 */
	public synchronized void startTracking(OrderEvent event) {
		// If the supplier returns an empty set, nothing is stored. processAck would then throw for
		// this event, and isWaitingForAcks returns false.
		mPendingActors.putAll(event, mImportantActorsSupplier.get());
	}
	
	/**
	 * Returns true if there are neither pending actors nor received acks for the given
	 * flag event, i.e. the event is unknown to the tracker.
	 */
	public synchronized boolean isTracking(OrderEvent event) {
		// This is true only when the event has neither pending actors nor stored acks.
		return !mPendingActors.containsKey(event) &&
				!mReceivedAcks.containsKey(event);
	}
	
	/**
	 * Tell the tracker to stop tracking this flag event type, since we've doing everything we
	 * need to do with regards to ack tracking. Can only be called once if is has received acks
	 * from every actor that it cared about. 
	 */
	public synchronized void stopTracking(OrderEvent event) {
		// get on an absent key returns an empty set. Stopping an event that was never started, or
		// is already complete, therefore succeeds and clears its stored acks.
		if (mPendingActors.containsKey(event) && !mPendingActors.get(event).isEmpty()) {
			throw new IllegalStateException("Cannot stop tracking event: " + event + 
					" there are still pending acks from actors: " + mPendingActors.get(event));
		}
		
		mPendingActors.removeAll(event);
		mReceivedAcks.removeAll(event);
	}
	
	/**
	 * Acknowledge receipt of the given ack event. Return an immutable set containing all of the
	 * actors whose acks are still pending after this acknowledgment. If this set is empty after
	 * receiving an ack, that means that we are now ready to process our lock result. 
	 */
	public synchronized ImmutableSet<ActorRef> processAck(ActorAckEvent ack) {
		OrderEvent event = ack.getOrderEvent();
		// Once the last pending actor has acked, the key is gone. A later ack for the same event,
		// even a repeat, lands here.
		if (!mPendingActors.containsKey(event)) {
			throw new IllegalStateException("we got an ack for an untracked event somehow: " + event +
					" maybe you forgot to start tracking it?");
		}
		
		mReceivedAcks.put(event, ack);
		// Removing an actor that is not pending changes nothing, but the ack is still recorded
		// above.
		mPendingActors.remove(event, ack.getSourceActor());
		
		// This is a snapshot copy. For example, with three important actors the first ack returns
		// two actors and the third returns an empty set.
		return ImmutableSet.copyOf(mPendingActors.get(event));
	}
	
	/**
	 * Returns true if any of the acknowledgments since startTracking(...) have a
	 * flag event result status of PARTIAL. Return false if there are no acks for which the
	 * status is PARTIAL. 
	 */
	public synchronized boolean hasPartialAcks(OrderEvent event) {
		// Fails only when the event has neither pending actors nor acks. After stopTracking, this
		// always throws.
		if (isTracking(event)) {
			throw new IllegalStateException("Cannot check for partial acks for unknown event: " + event +
					" maybe you forgot to start tracking it?");
		}
		
		for (ActorAckEvent ack : mReceivedAcks.get(event)) {
			if (FlagEventStatus.PARTIAL.equals(ack.getFlagEventResult().getStatus())) {
				mLogger.printTrace("Found " + FlagEventStatus.PARTIAL + " ack from actor " + ack.getSourceActor());
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Return true if and only if the given event is waiting for other actors to acknowledge that
	 * it is safe to process.
	 */
	public synchronized boolean isWaitingForAcks(OrderEvent event) {
		// This is false both after the last ack arrives and for an event whose supplier set was
		// empty.
		return mPendingActors.containsKey(event);
	}
	
	

}
