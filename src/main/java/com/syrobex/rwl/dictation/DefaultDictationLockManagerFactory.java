/*
 * Builds a DictationLockManager for a workflow item, passing along the data service, serializing
 * executor and session tracker given at construction, together with the caller's force flag. The
 * lock extension interval is read from the service's site configuration on each create call and
 * converted from minutes to milliseconds.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.rwl.dataservice.WorklistDataService;

import java.util.concurrent.Executor;

class DefaultDictationLockManagerFactory implements DefaultDictationState.DictationLockManagerFactory {

    private final WorklistDataService mService;
    private final Executor mSerializingExecutor;
    private final SessionIdTracker mSessionIdTracker;

    public DefaultDictationLockManagerFactory(WorklistDataService service, Executor serializingExecutor,
        SessionIdTracker sessionIdTracker)
    {
        mService = service;
        mSerializingExecutor = serializingExecutor;
        mSessionIdTracker = sessionIdTracker;
    }

    @Override
    public DictationLockManager create(UniversalWorkflowItemId itemId, boolean force) {
        // Converts minutes to milliseconds, so 5 minutes becomes 5 * 60 * 1000 = 300000.
        return new DictationLockManager(mService, itemId, mSerializingExecutor, mSessionIdTracker,
            force, mService.getSiteConfiguration().getPeriodicLockExtensionIntervalInMinutes() * 60 * 1000);
    }
}
