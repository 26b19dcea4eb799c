package com.syrobex.rwl.workflow.mediator.statemachine;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Collects closing metadata for the workflow mediator. Can be reused by the mediator in order to collect
 * closing metadata from each actor prior to closing an order.
 */
public class ClosingMetadataCollector {
	
	private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);
	
	private final Supplier<Set<ActorRef>> mTrackedActorsSupplier;
	private final Map<ActorRef, CollectedClosingMetadata> mCollectedMetadata;
	/**
	 * These are the actors still owing metadata for the current item. The set is empty when
	 * nothing is being tracked, so isCollectionComplete is then true.
	 */
	private Set<ActorRef> mRemainingActors;
	private Optional<UniversalWorkflowItemId> mItemId;
	
	
	/**
	 * Create a Workflow Mediator Metadata Collector which will
	 * collect closing metadata from the given Supplier of ActorRefs.
	 */
	public ClosingMetadataCollector(Supplier<Set<ActorRef>> supplier) {
		mTrackedActorsSupplier = Objects.requireNonNull(supplier);
		mCollectedMetadata = new HashMap<>();
		
		mRemainingActors = Collections.emptySet();
		mItemId = Optional.empty();
	}
	
	/**
	 * Start tracking metadata for the given Workflow Item Id
	 */
	public synchronized void startTracking(UniversalWorkflowItemId itemId) {
		// Copies the supplied set because addMetadata removes from it. If the supplier returns an
		// empty set, collection is complete at once. Metadata collected earlier is cleared here
		// as well as by stopTracking.
		mCollectedMetadata.clear();
		mRemainingActors = new HashSet<>(mTrackedActorsSupplier.get());
		mItemId = Optional.of(itemId);
	}
	
	/**
	 * Stop tracking metadata for the given Workflow Item Id
	 */
	public synchronized void stopTracking(UniversalWorkflowItemId itemId) {
		// Completeness is checked before the item id. An incomplete collection therefore fails
		// this way even when the id is wrong.
		if (!isCollectionComplete()) {
			throw new IllegalStateException("Programmer error. Did you call stopTracking BEFORE checking isCollectionComplete?");
		}
		
		checkTrackedId(itemId, "stop tracking");
		
		mItemId = Optional.empty();
		mRemainingActors = Collections.emptySet();
		mCollectedMetadata.clear();
	}
	
	/**
	 * Add metadata for the given actor and item. If the item is not currently being tracked,
	 * throws an IllegalStateException. If this item is tracked, but it is not waiting for metadata
	 * from this actor, a warning will be logged but the metadata still recorded.
	 */
	public synchronized void addMetadata(ActorRef sourceActor, CollectedClosingMetadata metadata) {
		checkTrackedId(metadata.getItemId(), "add metadata");
		
		// A second report from the same actor is rejected rather than overwritten.
		if (mCollectedMetadata.containsKey(sourceActor)) {
			throw new IllegalStateException("Closing metadata already collected for actor: " + sourceActor.getName());
		}
		
		boolean hadActor = mRemainingActors.remove(sourceActor);
		// Metadata from an actor outside the tracked set is still stored and returned by
		// getMetadata. It only triggers the warning below.
		mCollectedMetadata.put(sourceActor, metadata);
		
		if (!hadActor) {
			mLogger.printWarning("Received closing metadata: " + metadata + " for untracked actor: " + sourceActor +
					", will provide it to the user reluctantly.");
		}
	}
	
	public synchronized List<ClosingMetadata> getMetadata(UniversalWorkflowItemId itemId) {
		checkTrackedId(itemId, "get metadata");
		
		// Joins the lists from every actor into one list. Their order follows HashMap iteration,
		// so it is unspecified.
		return mCollectedMetadata.values().stream()
				.map(CollectedClosingMetadata::getMetadata)
				.flatMap(Collection::stream)
				.collect(Collectors.toList());
	}
	
	public synchronized boolean isCollectionComplete() {
		return mRemainingActors.isEmpty();
	}
	
	private void checkTrackedId(UniversalWorkflowItemId arg, String message) {
		if (!mItemId.isPresent()) {
			throw new IllegalStateException("Not currently tracking anything, cannot " + message + " for " + arg);
		}
		
		if (!mItemId.get().equals(arg)) {
			throw new IllegalStateException("Cannot " + message + " for " + arg + " since we are currently tracking " +
					mItemId.get());
		}
	}
	
	

}
