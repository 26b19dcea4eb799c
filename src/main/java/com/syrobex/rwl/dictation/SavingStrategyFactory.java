/*
 * Builds the SavingStrategy objects used by the save API: one each for saving a draft, finishing a
 * dictation, saving bytes or file dictation data, and signing a report. Each factory method checks
 * its required arguments immediately, then returns an anonymous strategy that captures them and
 * defers the real work to the DictationFinalizer until saveSomething is called. Every strategy
 * except the draft one moves the dictation state through transitionToTransferring. All action
 * names except the sign strategy's come from addendumOrDictation.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSaveData.BytesDictationSaveData;
import com.syrobex.rwl.dictation.DictationSaveData.FileDictationSaveData;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;
import com.syrobex.rwl.dictation.transfermanager.Supplier;

import java.io.IOException;

class SavingStrategyFactory {

    /**
     * Null checks run here rather than in saveSomething, so a missing argument fails when the
     * strategy is built, before any save starts.
     */
    public static SavingStrategy createSaveDraftSaveStrategy(final UniversalWorkflowItemId workflowItemId,
            final boolean addendum, final Supplier<WorklistDraftData> draftDataSupplier,
            final DictationFinalizer dictationFinalizer, final boolean requiresLinkedOrdersToBeStored) {
        Preconditions.checkNotNull(draftDataSupplier);
        Preconditions.checkNotNull(dictationFinalizer);
        Preconditions.checkNotNull(workflowItemId);

        return new SavingStrategy() {

            @Override
            public void saveSomething() throws IOException, OutOfSpaceException, FileAccessException {
                // The supplier itself, not its value, is passed on; this code never calls it.
                dictationFinalizer.finishSavingDraft(workflowItemId, addendum, draftDataSupplier,
                        requiresLinkedOrdersToBeStored);
            }

            @Override
            public void transitionToTransferring(DictationState dictationState) {
                // The draft transition differs from the transitionToTransferring used by every
                // other strategy here.
                dictationState.transitionToTransferringDraft();
            }

            @Override
            public String getActionName() {
                return addendumOrDictation(addendum);
            }
        };
    }

    public static SavingStrategy createDictationSaveStrategy(final UniversalWorkflowItemId workflowItemId,
            final DictationSystemEnum dictationSystemType, final boolean addendum,
            final BytesDictationSaveData dictationSaveData, final DictationFinalizer dictationFinalizer,
            final boolean requiresLinkedOrdersToBeStored) {
        // Only the save data, finalizer and id are checked; dictationSystemType is forwarded as
        // given.
        Preconditions.checkNotNull(dictationSaveData);
        Preconditions.checkNotNull(dictationFinalizer);
        Preconditions.checkNotNull(workflowItemId);

        return new SavingStrategy() {

            @Override
            public void saveSomething() throws IOException, OutOfSpaceException, FileAccessException {
                dictationFinalizer.finishDictation(workflowItemId, dictationSystemType, dictationSaveData, addendum,
                        requiresLinkedOrdersToBeStored);
            }

            @Override
            public void transitionToTransferring(DictationState dictationState) {
                dictationState.transitionToTransferring();
            }

            @Override
            public String getActionName() {
                return addendumOrDictation(addendum);
            }
        };
    }

    /**
     * Finishes without new dictation data: the finalizer gets only the id, system type, addendum
     * flag and linking flag.
     */
    public static SavingStrategy createFinishDictationStrategy(final UniversalWorkflowItemId workflowItemId,
            final DictationSystemEnum dictationSystemType, final boolean addendum,
            final DictationFinalizer dictationFinalizer, final boolean requiresLinkedOrdersToBeStored) {
        Preconditions.checkNotNull(dictationFinalizer);
        Preconditions.checkNotNull(workflowItemId);

        return new SavingStrategy() {

            @Override
            public void saveSomething() throws IOException, OutOfSpaceException, FileAccessException {
                dictationFinalizer.finishDictation(workflowItemId, dictationSystemType, addendum,
                        requiresLinkedOrdersToBeStored);
            }

            @Override
            public void transitionToTransferring(DictationState dictationState) {
                dictationState.transitionToTransferring();
            }

            @Override
            public String getActionName() {
                return addendumOrDictation(addendum);
            }
        };
    }

    /**
     * Same as the bytes overload but for file-backed data; callers pick the overload by the static
     * type of the save data.
     */
    public static SavingStrategy createDictationSaveStrategy(final UniversalWorkflowItemId workflowItemId,
            final DictationSystemEnum dictationSystemType, final boolean addendum,
            final FileDictationSaveData dictationSaveData, final DictationFinalizer dictationFinalizer,
            final boolean requiresLinkedOrdersToBeStored) {
        Preconditions.checkNotNull(dictationSaveData);
        Preconditions.checkNotNull(dictationFinalizer);
        Preconditions.checkNotNull(workflowItemId);

        return new SavingStrategy() {

            @Override
            public void saveSomething() throws IOException, OutOfSpaceException, FileAccessException {
                dictationFinalizer.finishDictation(workflowItemId, dictationSystemType, dictationSaveData, addendum,
                        requiresLinkedOrdersToBeStored);
            }

            @Override
            public void transitionToTransferring(DictationState dictationState) {
                dictationState.transitionToTransferring();
            }

            @Override
            public String getActionName() {
                return addendumOrDictation(addendum);
            }
        };
    }

    /**
     * Shared action name for all but the sign strategy: true gives "addendum", false gives
     * "dictation".
     */
    static String addendumOrDictation(boolean addendum) {
        return addendum ? "addendum" : "dictation";
    }

    /**
     * Parameter order differs from the other factories: the finalizer comes before addendum, and
     * the sign data comes last.
     */
    public static SavingStrategy createSignSaveStrategy(final UniversalWorkflowItemId workflowItemId,
            final DictationSystemEnum dictationSystemType, final DictationFinalizer dictationFinalizer,
            final boolean addendum, final boolean requiresLinkedOrdersToBeStored, final ReportSignData reportSignData) {
        Preconditions.checkNotNull(workflowItemId);
        Preconditions.checkNotNull(dictationFinalizer);
        Preconditions.checkNotNull(reportSignData);

        return new SavingStrategy() {
            @Override
            public void saveSomething() throws IOException, OutOfSpaceException, FileAccessException {
                dictationFinalizer.finishSigning(workflowItemId, dictationSystemType, addendum,
                        requiresLinkedOrdersToBeStored, reportSignData);
            }

            @Override
            public void transitionToTransferring(DictationState dictationState) {
                dictationState.transitionToTransferring();
            }

            @Override
            public String getActionName() {
                // Unlike addendumOrDictation, a non-addendum signing is named "signed report".
                return addendum ? "addendum" : "signed report";
            }
        };
    }
}
