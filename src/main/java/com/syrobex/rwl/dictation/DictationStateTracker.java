/*
 * Keeps the current dictation state for each open workflow item in a concurrent map keyed by item
 * id, so different threads can add, look up and remove states; put and remove write a trace line
 * first.
 */
package com.syrobex.rwl.dictation;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.PrefixLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DictationStateTracker {

	private final PrefixLogger mLogger = PrefixLogger.createWithName("DictationStateTracker");
	/**
	 * ConcurrentHashMap rejects null keys and values with NullPointerException, and put replaces
	 * any earlier state held for the same id.
	 */
	private final Map<UniversalWorkflowItemId, DictationState> mDictationStates = new ConcurrentHashMap<>();

	/**
	 * Returns a snapshot copy, so states added or removed afterwards do not change the returned
	 * set.
	 */
	public ImmutableSet<UniversalWorkflowItemId> getOpenedUniversalItemIds() {
		return ImmutableSet.<UniversalWorkflowItemId>copyOf(this.mDictationStates.keySet());
	}

	public int size() {
		return this.mDictationStates.size();
	}

	public boolean isEmpty() {
		return this.mDictationStates.isEmpty();
	}

	/**
	 * Returns null when no state is held for the id.
	 */
	public DictationState get(final UniversalWorkflowItemId itemId) {
		return this.mDictationStates.get(itemId);
	}

	public void put(final UniversalWorkflowItemId itemId, final DictationState loadedDictationState) {
		this.mLogger.printTrace("Adding dictation state for: " + itemId);
		this.mDictationStates.put(itemId, loadedDictationState);

	}

	public void remove(final UniversalWorkflowItemId itemId) {
		this.mLogger.printTrace("Removing dictation state for: " + itemId);
		this.mDictationStates.remove(itemId);
	}

}
