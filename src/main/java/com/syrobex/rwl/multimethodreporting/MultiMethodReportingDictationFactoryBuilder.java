/*
 * Offers two ways to build a MultiMethodReportingDictationFactory, each passing its arguments
 * unchanged to a static create method. The multi-modal route needs a window, window model,
 * dictation manager and quick-text persister, and can fail with FatalIntializationException. The
 * InteleDictation route takes an in-memory dictionary provider instead and declares no checked
 * exception. Both routes also take the external parameters, IV communicator, workflow manager,
 * session-lock notifier, quick-text components factory, preferences node and lifetime. The class
 * has no fields, so one instance can serve both routes.
 */
package com.syrobex.rwl.multimethodreporting;

import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager.DefaultStateManager;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.integration.multimethodreporting.DefaultDictationManager;
import com.syrobex.rwl.integration.multimethodreporting.MmrWindowModel;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManager;
import com.syrobex.rwl.integration.multimethodreporting.SessionLockNotifier;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplicationParameters;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiModalReportingDictationFactory;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiModalReportingDictationFactory.FatalIntializationException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;

import java.awt.Window;

public class MultiMethodReportingDictationFactoryBuilder {

    /**
     * Requires the concrete DefaultStateManager and DefaultDictationManager types. The argument
     * named lastRemoteDictationWorklist goes where create expects the dictation manager, and
     * worklistFetchNotifier goes where it expects the session-lock notifier.
     */
    public MultiMethodReportingDictationFactory buildMultiModalReportingDictationFactory(
            ExternalApplicationParameters externalApplicationParameters,
            IvCommunicator ivCommunicator,
            MmrWorkflowManager mmrWorkflowManager,
            DefaultStateManager streamerStateManager,
            DefaultDictationManager lastRemoteDictationWorklist,
            SessionLockNotifier worklistFetchNotifier,
            QuickTextCachingPersister quickTextProvider,
            QuickTextComponentsFactory quickTextComponentsFactory,
            Window ownerWindow,
            MmrWindowModel mmrWindowModel,
            PreferenceNodeInterface mainPreferencesNode,
            RxDestroyable rxDestroyable) throws FatalIntializationException {
        return MultiModalReportingDictationFactory.create(externalApplicationParameters, ivCommunicator, mmrWorkflowManager,
                streamerStateManager, lastRemoteDictationWorklist, worklistFetchNotifier, quickTextProvider,
                quickTextComponentsFactory, ownerWindow, mmrWindowModel, mainPreferencesNode, rxDestroyable);
    }

    /**
     * Any StreamerStateManager is accepted here. The streamer manager comes before the workflow
     * manager, the reverse of the other builder method, matching the parameter order of
     * MultiMethodInteleDictationFactory.create.
     */
    public MultiMethodReportingDictationFactory buildMultiMethodReportingDictationFactory(
            ExternalApplicationParameters externalApplicationParameters,
            IvCommunicator ivCommunicator,
            StreamerStateManager streamerStateManager,
            MmrWorkflowManager mmrWorkflowManager,
            SessionLockNotifier worklistFetchNotifier,
            QuickTextComponentsFactory quickTextComponentsFactory,
            InMemoryDictionaryProvider dictionaryProvider,
            PreferenceNodeInterface mainPreferencesNode,
            RxDestroyable rxDestroyable) {
        return MultiMethodInteleDictationFactory.create(externalApplicationParameters, ivCommunicator,
                streamerStateManager, mmrWorkflowManager, worklistFetchNotifier,
                quickTextComponentsFactory, dictionaryProvider,
                mainPreferencesNode, rxDestroyable);
    }
}
