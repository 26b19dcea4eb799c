/*
 * Adapts a ThirdPartyDictationSystem to ThirdPartyDictationInterface. Type, open-dictation count
 * and opening are forwarded to the wrapped system, while the lock state comes from a per-item
 * function that yields an optional DictationLockController.
 */
package com.syrobex.rwl.integration;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationLockController;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * Forwards the method calls to the wrapped third-party dictation system.
 *
 */
class DefaultThirdPartyDictationInterface implements ThirdPartyDictationInterface {

	private final ThirdPartyDictationSystem mDictationSystem;

	/**
	 * Maps a work item to its lock controller, if any; isLocked treats an empty result as not
	 * locked.
	 */
	private final Function<UniversalWorkflowItemId, Optional<DictationLockController>> mLockControllerSupplier;
	
	public DefaultThirdPartyDictationInterface(
			final ThirdPartyDictationSystem thirdPartyDictationSystem) {
		// The default supplier always returns empty, so with this constructor isLocked is always
		// false.
		this(thirdPartyDictationSystem, id -> Optional.empty());
	}
	
	public DefaultThirdPartyDictationInterface(
			final ThirdPartyDictationSystem thirdPartyDictationSystem, 
			final Function<UniversalWorkflowItemId, Optional<DictationLockController>> lockControllerSupplier) {
		// Both collaborators are rejected here if null, so the methods below need no null checks.
		mDictationSystem = Objects.requireNonNull(thirdPartyDictationSystem);
		mLockControllerSupplier = Objects.requireNonNull(lockControllerSupplier);
	}

	@Override
	public DictationSystemEnum getDictationSystemType() {
		return mDictationSystem.getDictationSystemType();
	}
	
	@Override
	public int getNumberOfOpenDictations() {
		return mDictationSystem.getNumberOfOpenDictations();
	}
		
	@Override
	public void openDictation(
			final UniversalWorkflowItemId workflowItemId, 
			final Runnable callback) {
		// Opening goes through the system's openDictationHook, and the caller's callback is passed
		// along unchanged.
		mDictationSystem.openDictationHook(workflowItemId, callback);
	}

	@Override
	public boolean isLocked(UniversalWorkflowItemId itemId) {
		Optional<DictationLockController> isReachable = mLockControllerSupplier.apply(itemId);
		// An item counts as locked only when a controller exists and reports dictating: empty
		// gives false, and a present controller that is not dictating also gives false.
		return isReachable.isPresent() && isReachable.get().isDictating();
	}
}
