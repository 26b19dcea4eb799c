/*
 * Makes a workflow item the current dictation, reusing the dictation manager's existing dictation
 * for that item or creating a new one. A request for the item that is already current is skipped
 * unless that dictation is read-only. In that case the call goes through again, possibly with a
 * lock now held. Exceptions while building or setting the dictation are logged and not rethrown.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;

final class SwitchDictationCallable implements EdtWorkflowCallable<Void> {

  private final UniversalWorkflowItemId mUniversalItemId;
  private final DictationManager mDictationManager;

  SwitchDictationCallable(DictationManager dictationManager, UniversalWorkflowItemId universalItemId) {
    mDictationManager = Preconditions.checkNotNull(dictationManager);
    mUniversalItemId = Preconditions.checkNotNull(universalItemId);
  }

  @Override
  public Void call() {
    if (MmrWorkflowManagerUtils.isCurrentDictation(mDictationManager, mUniversalItemId)) {
      // The order that we are trying to set the current is already the current one.
      Optional<MultiMethodReportingDictation> dictation = mDictationManager.getDictation(mUniversalItemId);
      // The dictation is taken as present because its item is current. An absent type counts as
      // not read-only, so such a request is skipped as well.
      Optional<DictationType> dictationType =
          dictation.get().getOptionalDictationType();
      if (!(dictationType.isPresent() && DictationType.READ_ONLY.equals(dictationType.get()))) {
        // The current dictation is not read only, so there is nothing to switch.
        DebugUtilities.printTrace("setCurrent tried to change the order to the current order: "
            + mUniversalItemId + ". Doing nothing.");
        return null;
      }
      DebugUtilities.printTrace("Allowing redundant setCurrent since current dictation is read only, "
          + "maybe we have a lock now.");
    }
    try {
      // Example: a current read-only dictation for this item reaches this point, is found by the
      // manager, and is set current again.
      MultiMethodReportingDictation dictation = makeDictationToSwitchTo();
      mDictationManager.setCurrentDictation(dictation);
    } catch (Exception e) {
      DebugUtilities.printException("Unexpected Exception.", e);
    }
    return null;
  }

  private MultiMethodReportingDictation makeDictationToSwitchTo() {
    Optional<MultiMethodReportingDictation> dictation = mDictationManager.getDictation(mUniversalItemId);
    if (dictation.isPresent()) {
      return dictation.get();
    }
    return mDictationManager.createDictation(mUniversalItemId);
  }
}
