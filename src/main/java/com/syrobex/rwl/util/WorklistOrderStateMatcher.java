/*
 * Decides whether a worklist order belongs to one display state by checking conditions in turn.
 * Its computed HL7 status must be in a required set, and its lowest SRS state must equal a
 * required value. Its locally tracked state must equal a required local state, and it must not be
 * locked by another user. The SRS, local state and user checks apply only when the matcher was
 * built with them. The first failing check returns false, and all constructors delegate to the
 * full one.
 */
package com.syrobex.rwl.util;

import static DataStructures.CollectionUtilities.finalSet;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.datamodels.worklist.util.OrderStatusUtilities.computeLowestState;
import static com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId;
import static com.syrobex.rwl.util.WorklistOrderUtils.isLockedByOther;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.util.Set;

public final class WorklistOrderStateMatcher {
	final private LocalState mLocalState;
	/**
	 * When true, the tracker's state must equal mLocalState, which may itself be null to match
	 * orders without a local state.
	 */
	final private boolean mHasLocalState;
	final private Set<String> mHl7States;
	final private String mSrsState;
	final private WorklistOrderState mWorklistOrderState;
	final private LocalOrderStateTracker mLocalOrderStateTracker;
	final private WorklistDataServiceUser mUser;

	WorklistOrderStateMatcher(String hl7State, WorklistOrderState state) {
		this(finalSet(hl7State), null, null, false, state, null, null);
	}

	WorklistOrderStateMatcher(String hl7State, String srsState, WorklistOrderState state) {
		this(finalSet(hl7State), srsState, null, false, state, null, null);
	}

	/**
	 * Enables the local state check, so the tracker must not be null, since matches calls it.
	 */
	WorklistOrderStateMatcher(String hl7State, String srsState, LocalState localState, WorklistOrderState state, LocalOrderStateTracker localOrderStateTracker) {
		this(finalSet(hl7State), srsState, localState, true, state, localOrderStateTracker, null);
	}

	WorklistOrderStateMatcher(String hl7State, String srsState, LocalState localState, WorklistOrderState state, LocalOrderStateTracker localOrderStateTracker, WorklistDataServiceUser user) {
		this(finalSet(hl7State), srsState, localState, true, state, localOrderStateTracker, user);
	}

	WorklistOrderStateMatcher(Set<String> hl7States, WorklistOrderState state) {
		this(hl7States, null, state);
	}

	WorklistOrderStateMatcher(Set<String> hl7States, String srsState, WorklistOrderState state) {
		this(hl7States, srsState, null, false, state, null, null);
	}

	WorklistOrderStateMatcher(Set<String> hl7States, String srsState, WorklistOrderState state, WorklistDataServiceUser user) {
		this(hl7States, srsState, null, false, state, null, user);
	}

	WorklistOrderStateMatcher(Set<String> hl7States, String srsState, LocalState localState, boolean hasLocalState, WorklistOrderState state, LocalOrderStateTracker localOrderStateTracker, WorklistDataServiceUser user) {
		mHasLocalState = hasLocalState;
		// A null set fails here with NullPointerException; the check below then rejects empty sets
		// and sets holding null.
		mHl7States = checkNotNull(hl7States);
		mSrsState = srsState;
		mLocalState = localState;
		mWorklistOrderState = state;
		mLocalOrderStateTracker = localOrderStateTracker;
		mUser = user;

		if (hl7States == null || hl7States.isEmpty() || hl7States.contains(null)) {
			throw new IllegalArgumentException("HL7States cannot be null or empty");
		}
	}

	WorklistOrderState getWorklistOrderState() {
		return mWorklistOrderState;
	}

	boolean matches(WorklistOrder order) {
		String orderState = order.getProperty(WorklistOrder.ComputedOrderStatus);
		if (orderState == null) {
			return false;
		}
		
		if (!mHl7States.contains(orderState)) {
			return false;
		}

		if (mSrsState != null) {
			// Recomputed from the order on each call; a null lowest state never matches.
			String lowestState = computeLowestState(order);
			if (lowestState == null || !lowestState.equals(mSrsState)) {
				return false;
			}
		}

		if (mHasLocalState) {
			final WorkflowItemId workflowItemId = extractWorfklowItemId(order);
			LocalState localState = mLocalOrderStateTracker.getLocalState(workflowItemId);
			// True when both are equal, including when both are null.
			if (!(localState != null && localState.equals(mLocalState) || localState == mLocalState)) {
				return false;
			}
		}
		
		// Without a user, orders locked by anyone still match.
		if (mUser != null) {
			if (isLockedByOther(order, mUser.getUsername())) {
				return false;
			}
		}

		return true;
	}
}
