/*
 * Turns each save request (finish, save bytes or file data, sign, save draft) into a
 * SavingStrategy from SavingStrategyFactory and passes it to the dictation system callback's save
 * method. A SaveStrategyException from that callback goes to the configured exception handler and
 * becomes a false return, so callers learn of failure only through the boolean. The close variants
 * run the matching save first and call the callback's closeDictation only when it succeeded. The
 * finalizer, linking flag and system type fixed at construction are reused for every strategy
 * built, except that draft saves take no system type.
 */
package com.syrobex.rwl.dictation;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictationSaveData.BytesDictationSaveData;
import com.syrobex.rwl.dictation.DictationSaveData.FileDictationSaveData;
import com.syrobex.rwl.dictation.transfermanager.Supplier;

import javax.swing.JOptionPane;

class SaveDictationApiImpl implements SaveDictationApi {

    /**
     * Handler that discards every error; with it a failed save shows nothing to the user and is
     * reported only by the false return of the public methods.
     */
    public static final SaveStrategyExceptionHandler NULL_EXCEPTION_HANDLER = new SaveStrategyExceptionHandler() {
        @Override
        public void showSaveStrategyError(SaveStrategyException e, boolean addendum) {
            // Do nothing, blank sink
        }
    };

    /**
     * Performs the actual save of each built strategy and the close of an item; every public
     * method ends in a call to it.
     */
    private final AbstractDictationSystemCallback mAbstractDictationSystemCallback;

    /**
     * Receives each SaveStrategyException caught by saveAndHandleException, together with the
     * addendum flag of the failed request, so the display can differ for addenda.
     */
    interface SaveStrategyExceptionHandler {
        void showSaveStrategyError(SaveStrategyException e, boolean addendum);
    }

    /**
     * The dictation system's part of a save: the save itself and the closing of the dictation.
     */
    interface AbstractDictationSystemCallback {
        /**
         * Only SaveStrategyException is caught and turned into a false result; an unchecked
         * exception thrown here propagates out of the public save methods.
         */
        void save(UniversalWorkflowItemId universalWorkflowItemId, boolean unlocked, SavingStrategy savingStrategy)
                throws SaveStrategyException;

        /**
         * Called only after a successful save, with the addendum flag in the unlocked position and
         * the isHandoff flag as goingToNextOrder.
         */
        void closeDictation(UniversalWorkflowItemId universalWorkflowItemId, boolean unlocked, boolean goingToNextOrder);
    }

    /**
     * Logs the failure and then shows it as an error dialog whose title depends on whether an
     * addendum was being saved.
     */
    static class DefaultSaveStrategyExceptionHandler implements SaveStrategyExceptionHandler {

        @Override
        public void showSaveStrategyError(SaveStrategyException e, boolean addendum) {
            DebugUtilities.printException(e.getMessage(), e);
            String title = addendum
                    ? DictationLocalization.getString("SaveDictationApiImpl.Addendum.ConfirmDialog.Title")
                    : DictationLocalization
                            .getString("SaveDictationApiImpl.DictationError.ConfirmDialog.Title");
            // e.getMessage() is the extended text built by SaveStrategyException, retry hints
            // included; the returned option is ignored, so the dialog only informs.
            MultiMonitorOptionDialog.showConfirmDialog(null, e.getMessage(), title,
                    JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }
    }

    private final SaveStrategyExceptionHandler mSaveStrategyExceptionHandler;

    /**
     * Passed to every strategy as requiresLinkedOrdersToBeStored.
     */
    private final boolean mShouldStoreLinkingInformation;

    private final DictationFinalizer mDictationFinalizer;

    /**
     * Passed to every strategy except the draft one, which takes no system type.
     */
    private final DictationSystemEnum mDictationSystemType;

    public SaveDictationApiImpl(AbstractDictationSystemCallback abstractDictationSystemCallback,
            SaveStrategyExceptionHandler saveStrategyExceptionHandler, DictationFinalizer dictationFinalizer,
            boolean shouldStoreLinkingInformation, DictationSystemEnum dictationSystemType) {
        mAbstractDictationSystemCallback = abstractDictationSystemCallback;
        mSaveStrategyExceptionHandler = saveStrategyExceptionHandler;
        mDictationFinalizer = dictationFinalizer;
        mShouldStoreLinkingInformation = shouldStoreLinkingInformation;
        mDictationSystemType = dictationSystemType;
    }

    @Override
    /**
     * Finishes a dictation order.
     *
     * @return if the dictation was finished successfully
     */
    public boolean finishDictation(final UniversalWorkflowItemId workflowItemId, final boolean addendum) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(workflowItemId);
        // The finish strategy carries no dictation data; the finalizer receives only the id,
        // system type, addendum flag and linking flag.
        SavingStrategy trans = SavingStrategyFactory.createFinishDictationStrategy(workflowItemId,
                mDictationSystemType, addendum, mDictationFinalizer, mShouldStoreLinkingInformation);
        return saveAndHandleException(workflowItemId, addendum, trans);
    }

    @Override
    public boolean finishAndCloseDictation(UniversalWorkflowItemId workflowItemId, boolean addendum, boolean isHandoff) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(workflowItemId);
        SavingStrategy trans = SavingStrategyFactory.createFinishDictationStrategy(workflowItemId,
                mDictationSystemType, addendum, mDictationFinalizer, mShouldStoreLinkingInformation);
        boolean success = saveAndHandleException(workflowItemId, addendum, trans);
        // Closing is skipped on failure, so a failed finish leaves the dictation open, with the
        // error already passed to the handler.
        if (!success) {
            return false;
        }

        closeDictation(workflowItemId, addendum, isHandoff);
        return true;
    }

    @Override
    public boolean saveDictation(UniversalWorkflowItemId workflowItemId, boolean addendum,
            BytesDictationSaveData dictationSaveData) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(dictationSaveData);
        Preconditions.checkNotNull(workflowItemId);
        SavingStrategy trans = SavingStrategyFactory.createDictationSaveStrategy(workflowItemId, mDictationSystemType,
                addendum, dictationSaveData, mDictationFinalizer, mShouldStoreLinkingInformation);
        return saveAndHandleException(workflowItemId, addendum, trans);
    }

    @Override
    public boolean saveDictation(UniversalWorkflowItemId workflowItemId, boolean addendum,
            FileDictationSaveData dataExport) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(dataExport);
        Preconditions.checkNotNull(workflowItemId);
        SavingStrategy trans = SavingStrategyFactory.createDictationSaveStrategy(workflowItemId, mDictationSystemType,
                addendum, dataExport, mDictationFinalizer, mShouldStoreLinkingInformation);
        return saveAndHandleException(workflowItemId, addendum, trans);
    }

    @Override
    public boolean saveAndCloseDictation(UniversalWorkflowItemId workflowItemId, boolean addendum,
            BytesDictationSaveData dictationSaveData, boolean isHandoff) {
        // No thread check here; it happens inside saveDictation, after these null checks.
        Preconditions.checkNotNull(dictationSaveData);
        Preconditions.checkNotNull(workflowItemId);

        // Resolves at compile time to the bytes overload of saveDictation; the file variant below
        // does the same with the file overload.
        boolean success = saveDictation(workflowItemId, addendum, dictationSaveData);
        if (!success) {
            return false;
        }

        closeDictation(workflowItemId, addendum, isHandoff);
        return true;
    }

    @Override
    public boolean saveAndCloseDictation(UniversalWorkflowItemId workflowItemId, boolean addendum,
            FileDictationSaveData dataExport, boolean isHandoff) {
        Preconditions.checkNotNull(dataExport);
        Preconditions.checkNotNull(workflowItemId);

        boolean success = saveDictation(workflowItemId, addendum, dataExport);
        if (!success) {
            return false;
        }

        closeDictation(workflowItemId, addendum, isHandoff);
        return true;
    }

    @Override
    public boolean signAndCloseDictation(UniversalWorkflowItemId workflowItemId, boolean addendum,
            ReportSignData reportSignData, boolean isHandoff) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(workflowItemId);
        Preconditions.checkNotNull(reportSignData);

        boolean success = signDictation(workflowItemId, addendum, reportSignData);
        if (!success) {
            return false;
        }

        closeDictation(workflowItemId, addendum, isHandoff);

        return true;
    }

    @Override
    public boolean signDictation(final UniversalWorkflowItemId workflowItemId, final boolean addendum,
            ReportSignData reportSignData) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(workflowItemId);
        Preconditions.checkNotNull(reportSignData);

        SavingStrategy trans = SavingStrategyFactory.createSignSaveStrategy(workflowItemId, mDictationSystemType,
                mDictationFinalizer, addendum, mShouldStoreLinkingInformation, reportSignData);
        return saveAndHandleException(workflowItemId, addendum, trans);
    }

    @Override
    public boolean saveDraftDictation(UniversalWorkflowItemId workflowItemId, boolean addendum,
            Supplier<WorklistDraftData> data) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(data);
        Preconditions.checkNotNull(workflowItemId);
        // Draft saves are built without the system type and, unlike the other strategies, move the
        // dictation state with transitionToTransferringDraft.
        SavingStrategy trans = SavingStrategyFactory.createSaveDraftSaveStrategy(workflowItemId, addendum, data,
                mDictationFinalizer, mShouldStoreLinkingInformation);
        return saveAndHandleException(workflowItemId, addendum, trans);
    }

    /**
     * Shared tail of every public save: it runs the callback and converts a SaveStrategyException
     * into a handler call plus false. Example: if the callback throws while addendum is true, the
     * handler gets addendum true, and the default handler then uses the addendum dialog title.
     */
    private boolean saveAndHandleException(final UniversalWorkflowItemId workflowItemId, final boolean addendum,
            SavingStrategy trans) {
        try {
            mAbstractDictationSystemCallback.save(workflowItemId, addendum, trans);
        } catch (SaveStrategyException e) {
            mSaveStrategyExceptionHandler.showSaveStrategyError(e, addendum);
            return false;
        }

        return true;
    }

    /**
     * Every close variant goes through here, so all pass their flags to the callback in the same
     * order.
     */
    private void closeDictation(UniversalWorkflowItemId workflowItemId, boolean addendum, boolean isHandoff) {
        mAbstractDictationSystemCallback.closeDictation(workflowItemId, addendum, isHandoff);
    }
}
