/*
 * Hands report text to the M*Modal component manager for learning on a background executor, so
 * learnFromReport returns at once. A MultiModalCommunicationException from the manager is not
 * rethrown. It becomes a user notification naming the report, the user name and the author ID, and
 * is logged with the same message.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import Notification.NotificationSeverity;
import Notification.UniqueKeys;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.mmodal.cds.ObjectId;

import java.util.concurrent.ExecutorService;

public class DefaulMultiModalReportLearner implements MultiModalReportLearner {
    private final MModalComponentManager mComponentManager;
    /**
     * Created through BoundedExecutor with 1 as its argument; every learning task queued by
     * learnFromReport goes here.
     */
    private final ExecutorService mSigningExecutor = BoundedExecutor.createExecutorService(1);
    private final ExternalApplicationNotifier mApplicationNotifier;

    public DefaulMultiModalReportLearner(MModalComponentManager componentManager,
            ExternalApplicationNotifier externalApplicationNotifier) {
        mComponentManager = Preconditions.checkNotNull(componentManager);
        mApplicationNotifier = Preconditions.checkNotNull(externalApplicationNotifier);
    }

    @Override
    public void learnFromReport(final String externalReportId, final UniversalWorkflowItemId universalItemId,
            final String reportText) {
        DebugUtilities.printTrace("Queuing a task to send report text to M*Modal for learning. External ID: "
                + externalReportId + ". Universal Item ID: " + universalItemId + ".");
        // The trace above is written on the caller's thread when the task is queued, not when it
        // runs.
        mSigningExecutor.execute(new Runnable() {
            @Override
            public void run() {
                learnFromReportImpl(externalReportId, universalItemId, reportText);
            }
        });
    }

    /**
     * Package-visible and final; calling it directly runs the learning on the current thread
     * without the executor. Only MultiModalCommunicationException is handled, and any other
     * exception escapes on whichever thread runs it.
     */
    final void learnFromReportImpl(String externalReportId, UniversalWorkflowItemId universalItemId,
            String reportText) {
        try {
            mComponentManager.learnFromReport(externalReportId, reportText, universalItemId);
        } catch (MultiModalCommunicationException e) {
            handleLearningException(externalReportId, e);
        }
    }

    private void handleLearningException(String externalReportId, MultiModalCommunicationException e) {
        // Author ID and user name are read from the manager when the failure happens, not when the
        // task was queued.
        ObjectId authorId = mComponentManager.getAuthorId();
        String username = mComponentManager.getUsername();
        String errorMessageToUser = "Unable to finalize report for external ID " + externalReportId
                + ". M*Modal will not learn from this report for user " + username + "(" + authorId + ").";
        notifyLearningError(errorMessageToUser);
        DebugUtilities.printException(errorMessageToUser, e);
    }

    private void notifyLearningError(String errorMessageToUser) {
        // The key includes the current hour so the same notification is grouped per hour.
        String notificationKey = "MMR_1_" + UniqueKeys.getCurrentHour();
        // Passes the message, the fixed "MMR_1" value, the hourly key and the name of the MAJOR
        // severity.
        mApplicationNotifier.notify(errorMessageToUser, "MMR_1", notificationKey,
            NotificationSeverity.MAJOR.getName());
    }
}
