/*
 * Reacts to the dictation system reporting changed accession numbers for the open report. When the
 * reported dictation still matches the locally open order, it simply becomes the cached
 * last-opened dictation. Otherwise the transaction manager is asked, asynchronously, to push the
 * last-opened dictation back onto the current order, and the user is warned once that succeeds. If
 * the push returns false or throws, the dictation is re-read from the system and cached, and the
 * user is warned when locally open orders are missing from it.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.integration.ThirdPartyDictation;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class OrderLinkingAccessionNumbersChangedHandler implements AccessionNumbersChangedHandler {

    private final BiDirectionalRadWhereTransactionManager mTransactionManager;
    private final BiDirectionalRadWhereDictationCache mDictationCache;
    private final UserPromptInterface mUserPromptInterface;
    /**
     * Called at the start of every event to learn which order is open locally.
     */
    private Supplier<UniversalWorkflowItemId> mCurrentOrderSupplier;

    public OrderLinkingAccessionNumbersChangedHandler(
            final BiDirectionalRadWhereTransactionManager transactionManager,
            final BiDirectionalRadWhereDictationCache dictationCache,
            final Supplier<UniversalWorkflowItemId> currentOrderSupplier,
            final UserPromptInterface userPrompt) {

        mTransactionManager = Objects.requireNonNull(transactionManager);
        mDictationCache = Objects.requireNonNull(dictationCache);
        mCurrentOrderSupplier = Objects.requireNonNull(currentOrderSupplier);
        mUserPromptInterface = Objects.requireNonNull(userPrompt);
    }

    @Override
    public void handleAccessionNumbersChanged(final ThirdPartyDictation dictation) {
        final UniversalWorkflowItemId currentOrder = mCurrentOrderSupplier.get();
        // The ids are captured before any async work, so both outcome handlers compare against the
        // order as it was when the event arrived, not as it is when they run.
        final ImmutableList<WorkflowItemId> currentOrderAccnums =
                WorklistOrderUtils.extractAllWorkflowItemIdsAsList(currentOrder);

        // A match means the change agrees with the local order; nothing is reverted and no dialog
        // is shown.
        if (dictation.isMatching(currentOrder)) {

            mDictationCache.setLastOpenedDictation(dictation);

        } else {
            // Read before the update is started; this same dictation is the one pushed and the one
            // named in the failure log.
            final ThirdPartyDictation lastOpenedDictation = mDictationCache.getLastOpenedDictation();

            final Consumer<Boolean> onSuccessHandler =
                    updateSuccessful -> finishedUpdatingAccessionNumbersForCurrentOrder(currentOrderAccnums,
                                                                                        updateSuccessful);

            final Consumer<Throwable> onFailureHandler =
                    exception -> {

                        BiDirectionalRadWhereUtilities.printException("Unexpected error while trying to update the " +
                                                                      "accession numbers for the current order to: " +
                                                                      lastOpenedDictation,
                                                                      exception);

                        accessionNumberChangeFailed(currentOrderAccnums);
                    };

            // Outcomes split three ways: true gives the revert warning, false goes to the failure
            // path, and an exception is logged and then also goes to the failure path.
            mTransactionManager.updateAccessionNumbersForCurrentOrder(lastOpenedDictation)
                    .onSuccess(onSuccessHandler)
                    .onException(onFailureHandler)
                    .setInvoker(Invoker.EVENT_THREAD_INVOKER);
        }
    }

    private void finishedUpdatingAccessionNumbersForCurrentOrder(
            final Collection<WorkflowItemId> imitTransactionOrder,
            final Boolean updateSuccessful) {
        // Success means the earlier numbers were put back, so the dialog tells the user the change
        // was undone.
        if (updateSuccessful) {
            final String dictationLabel = mTransactionManager.getDictationSystemLabel();

            mUserPromptInterface.showWarningDialog("Accession Numbers Changed...",
                                                   "MelvaVo has detected that the accession numbers for the " +
                                                   "current order have been changed in " +
                                                   dictationLabel +
                                                   ".\nThe change has been reverted to maintain synchronization " +
                                                   "between " +
                                                   "MelvaVo and " +
                                                   dictationLabel +
                                                   ".\n\n" +
                                                   "To change the linking information for this order, discard the " +
                                                   "report in " +
                                                   dictationLabel);

        } else {
            // A false result is handled exactly like an exception, minus the log entry.
            accessionNumberChangeFailed(imitTransactionOrder);
        }
    }

    // Adopts the dictation currently in RadWhere and warns if it lacks orders that are still open here.
    private void accessionNumberChangeFailed(final Collection<WorkflowItemId> originalOrder) {

        final String dictationLabel = mTransactionManager.getDictationSystemLabel();

        // Blocks the calling thread until the system returns its current dictation.
        final ThirdPartyDictation currentDictation = mTransactionManager.getCurrentDictationInRadWhereBlocking();

        // The fetched dictation is both added to the cache and made the last-opened one, so the
        // next event's revert targets what the system actually holds.
        mDictationCache.add(currentDictation);
        mDictationCache.setLastOpenedDictation(currentDictation);

        // Its ids are compared against the ids captured when the event arrived.
        final Collection<WorkflowItemId> differenceList =
                CollectionUtilities.removeAll(originalOrder, currentDictation.getItemIds());

        // Only the first element of a non-empty difference is named in the dialog, so with two
        // leftovers the user is told about just one.
        if (!differenceList.isEmpty()) {
            mUserPromptInterface.showWarningDialog("Accession Numbers Changed...",
                                                   "MelvaVo has more orders open than " +
                                                   dictationLabel + "." +
                                                   "\n\nAdd the order identified by accession number: " +
                                                   differenceList.iterator().next().getAccessionNumber() +
                                                   " back to the list of orders in " + dictationLabel);
        }
    }
}
