/*
 * Gates and runs the recall of a signed dictation so it can be edited again.
 * isEditDictationSupported asks the injected provider for the current dictation system on every
 * call and accepts only the two systems in SUPPORTED_DICTATION_SYSTEMS. editDictation repeats that
 * check and runs the recall against WorkflowServices12 inside a progress dialog. It turns the
 * known service exceptions into warning or error dialogs and hands a successful result to the
 * caller's OpenDictationRequester. Each manager builds its own EditDictationAction, which calls
 * back into it; instances come from the nested builder, which yields nothing when no workflow
 * service is available.
 */
package com.syrobex.rwl.editdictation;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.DraftReloadCapabilities;
import com.syrobex.datamodels.worklist.RecallDictationParameters;
import com.syrobex.datamodels.worklist.RecallDictationResult;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklistservice.lib.WorkflowServices12;
import com.syrobex.worklistservice.lib.exception.RecallDictationActiveAddendumWorkflowException;
import com.syrobex.worklistservice.lib.exception.RecallDictationSelfSignedUnsupportedException;
import com.syrobex.worklistservice.lib.exception.RecallDictationUnsupportedFormatException;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class EditDictationManager {

    private final WorkflowServices12 mService;
    /**
     * Created once in the constructor with this manager, so action and manager refer to each other
     * and getEditDictationAction returns the same instance every time.
     */
    private final EditDictationAction mEditDictationAction;
    /**
     * Set of supported dictations systems for the edit dictation feature
     */
    public static final Set<DictationSystemEnum> SUPPORTED_DICTATION_SYSTEMS = ImmutableSet.of(
            DictationSystemEnum.MULTI_METHOD,
            DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION);

    /**
     * Queried on each check rather than cached, so switching dictation system at runtime changes
     * whether the feature is supported.
     */
    private final DictationSystemProvider mDictationSystemProvider;

    /**
     * Provides the current dictation system, if any.
     */
    @FunctionalInterface
    public interface DictationSystemProvider {
        /**
         * With this provider no system is ever present, so isEditDictationSupported always returns
         * false.
         */
        DictationSystemProvider EMPTY_PROVIDER = () -> {
            return Optional.empty();
        };

        Optional<DictationSystemEnum> getCurrentDictationSystem();
    }

    @FunctionalInterface
    public interface OpenDictationRequester {
        /**
         * Receives the same id passed to editDictation and the recall result, and is only called
         * after a successful recall.
         */
        void fireDictationRequest(final UniversalWorkflowItemId id, final RecallDictationResult result);
    }

    /**
     * Package-private; callers outside the package go through EditDictationManagerBuilder, whose
     * unset tracker or prompt interface makes the null checks here throw NullPointerException.
     */
    EditDictationManager(
            WorkflowServices12 service,
            UserPromptInterface userPromptInterface,
            LocalOrderStateTracker localOrderStateTracker,
            DictationSystemProvider dictationSystemProvider) {
        this.mDictationSystemProvider = Objects.requireNonNull(dictationSystemProvider);
        mService = Objects.requireNonNull(service);
        mEditDictationAction = new EditDictationAction(this,
                Objects.requireNonNull(localOrderStateTracker),
                Objects.requireNonNull(userPromptInterface));
    }

    /**
     * @return <code>true</code> if the dictation system is supported, <code>false</code> otherwise.
     */
    public boolean isEditDictationSupported() {
        // An absent system means unsupported; a present one must be exactly one of the listed enum
        // values.
        if (this.mDictationSystemProvider.getCurrentDictationSystem().isPresent()) {
            return SUPPORTED_DICTATION_SYSTEMS.contains(this.mDictationSystemProvider.getCurrentDictationSystem().get());
        }
        return false;
    }

    /**
     * Attempt to open requested dictation. Checks if editing dictation is currently supported, presenting a
     * progress dialogue to the user.
     * @param  workflowItemId  The workflow item id for the orders that should be recalled
     * @param  dictaionRequester The Object that will actually request the editing of the dictation
     * @param userPromptInterface  Interface to present progress dialogue to the user.
     * @return True if recall is completed successfully, false if not or if edit dictation is not currently supported
     */
    public boolean editDictation(
            UniversalWorkflowItemId workflowItemId,
            OpenDictationRequester dictaionRequester,
            UserPromptInterface userPromptInterface) {
        // Shouldn't get here if the action is reacting correctly to updateState
        if (!isEditDictationSupported()) {
            return false;
        }

        ProgressDialogInterface progressDialog = userPromptInterface.buildProgressDialog(
                EditDictationLocalization.getString("EditDictation.ProgressDialog.Title"),
                EditDictationLocalization.getString("EditDictation.ProgressDialog.Message"),
                100,
                false);

        // The recall reports no intermediate progress, so the dialog shows an indeterminate bar
        // instead of a percentage.
        progressDialog.setIndeterminateProgress(true);

        progressDialog.setCallable(() -> {
            // Starts empty so every caught failure returns it unchanged and editDictation treats
            // it as failure.
            Optional<RecallDictationResult> result = Optional.empty();
            try {
                // Get the internal capabilities of the recalled dictation system.
                Optional<DraftReloadCapabilities> draftReloadCapabilities =
                    DraftReloadCapabilities.getCapabilitiesForDictationSystem(
                        mDictationSystemProvider.getCurrentDictationSystem().get());

                // If we haven't hit any snags check the results were found as expected
                if (!draftReloadCapabilities.isPresent()) {
                    // DraftReloadCapabilities has nothing for this system, so no service call is
                    // made and the result stays empty.
                    DebugUtilities.printWarning("Attempted to edit a dictation with a dictation system that "
                            + "doesn't seem supported : "
                            + mDictationSystemProvider.getCurrentDictationSystem().get());
                    DebugUtilities.printWarning("Not doing the recall.");
                    return result;
                }
                // The universal id is expanded into one workflow item id per linked order, so all
                // of them are recalled in a single service call.
                ImmutableList<WorkflowItemId> workflowItemIds =
                    WorklistOrderUtils.extractAllWorkflowItemIdsAsList(workflowItemId);

                // Finally, complete the recall on the workflow service.
                DebugUtilities.printTrace("Calling recallDictation on WorkflowService for " + workflowItemIds);
                return Optional.of(mService.recallDictation(
                    workflowItemIds,
                    new RecallDictationParameters(draftReloadCapabilities.get())));
            } catch (WorkflowLockingException ex) {
                // A locking exception is shown as a transcription in progress warning and, unlike
                // the other cases, is not logged.
                userPromptInterface.showWarningDialog(
                        EditDictationLocalization.getString("EditDictation.TranscriptionInProgress.Title"),
                        EditDictationLocalization.getString("EditDictation.TranscriptionInProgress.Message"));
            } catch (RecallDictationSelfSignedUnsupportedException ex) {
                userPromptInterface.showWarningDialog(
                        EditDictationLocalization.getString("EditDictation.ServiceExceptionDialog.Title"),
                        EditDictationLocalization.getString(
                                "EditDictation.RecallDictationSelfSignedUnsupportedException.Message"));
                DebugUtilities.printException("Error recalling dictation", ex);
            } catch (RecallDictationActiveAddendumWorkflowException ex) {
                // Authors are joined with a bare comma, for example two authors a and b give
                // "a,b", and inserted as the message's first argument.
                final String addendingAuthors = Joiner.on(',').join(ex.getAddendingAuthors());
                userPromptInterface.showWarningDialog(
                        EditDictationLocalization.getString("EditDictation.ServiceExceptionDialog.Title"),
                        EditDictationLocalization.getString(
                                "EditDictation.RecallDictationActiveAddendumWorkflowException.Message",
                                addendingAuthors));
                DebugUtilities.printException("Error recalling dictation", ex);
            } catch (RecallDictationUnsupportedFormatException ex) {
                userPromptInterface.showWarningDialog(
                        EditDictationLocalization.getString("EditDictation.ServiceExceptionDialog.Title"),
                        EditDictationLocalization.getString(
                                "EditDictation.RecallDictationUnsupportedFormatException.Message"));
                DebugUtilities.printException("Error recalling dictation", ex);
            } catch (ServiceException e) {
                // Any other ServiceException gets a generic error dialog rather than a warning.
                userPromptInterface.showErrorDialog(
                        EditDictationLocalization.getString("EditDictation.ServiceExceptionDialog.Title"),
                        EditDictationLocalization.getString("EditDictation.ServiceExceptionDialog.Message"));
                DebugUtilities.printException("Error recalling dictation", e);
            }
            // Every failure path ends with an empty result
            return result;
        });
        progressDialog.show();

        // The dialog returns the callable's value untyped, so it is cast back to the Optional the
        // callable produced.
        Optional<RecallDictationResult> result = (Optional<RecallDictationResult>) progressDialog.getResult();
        // Success needs all three: a present result, no user cancellation and no throwable
        // recorded by the dialog. A present result from a cancelled dialog still counts as
        // failure.
        final boolean openWasSuccess = result.isPresent() && !progressDialog.isCancelled() && progressDialog.getThrowable() == null;
        if (!openWasSuccess) {
            DebugUtilities.printWarning("Recall dictation failed or cancelled.");
            return false;
        }
        // The rest of the logic is done by the requester
        dictaionRequester.fireDictationRequest(workflowItemId, result.get());
        // True means the requester has already been invoked with the recall result.
        return true;

    }

    /**
     * @return {@link EditDictationAction} built from this manager.
     */
    public EditDictationAction getEditDictationAction() {
        // Always the instance built in the constructor, bound to this manager.
        return mEditDictationAction;
    }

    /**
     * Builder for EditDictationManager
     * @see EditDictationManager
     */
    public static class EditDictationManagerBuilder {
        /**
         * Without a workflow service the feature is unavailable and build returns empty instead of
         * failing.
         */
        private final Optional<WorkflowServices12> mService;
        private UserPromptInterface mUserPromptInterface;
        private LocalOrderStateTracker mStateTracker;
        private DictationSystemProvider mDictationSystemProvider;

        public EditDictationManagerBuilder(Optional<WorkflowServices12> workflowService,
                DictationSystemProvider dictationSystemprovider) {
            this.mService = workflowService;
            this.mDictationSystemProvider = dictationSystemprovider;
        }

        /**
         * Required before build; an unset tracker makes the manager constructor throw
         * NullPointerException.
         */
        public EditDictationManagerBuilder setStateTracker(LocalOrderStateTracker stateTracker) {
            this.mStateTracker = stateTracker;
            return this;
        }

        public EditDictationManagerBuilder setUserPromptInterface(UserPromptInterface userPromptInterface) {
            this.mUserPromptInterface = userPromptInterface;
            return this;
        }

        public Optional<EditDictationManager> build() {
            // Only the service is checked here; missing provider, tracker or prompt interface
            // surface as NullPointerException from the constructor.
            if (!mService.isPresent()) {
                DebugUtilities.printTrace("Edit Dictation Manager not available without WorkflowServices12.");
                return Optional.empty();
            }

            return Optional.of(new EditDictationManager(mService.get(),
                    mUserPromptInterface,
                    mStateTracker,
                    mDictationSystemProvider));
        }
    }
}
