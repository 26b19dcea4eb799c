package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Optional;
import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.audio.ui.WarningPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.DictationComponentBuilder;
import com.syrobex.rwl.dictation.DictationLockController;
import com.syrobex.rwl.dictation.DictationLockController.DictationIoFinishListener;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorException;
import com.syrobex.rwl.multimethodreporting.DictationType;

/**
 * Builds the panels for each dictation situation; each builder first reports locking information
 * for the item before returning its panel.
 */
class MultiMethodDictationSystem$7 implements AsynchronousDictationSystemUtilities.DictationComponentBuilder
{
    final MultiMethodDictationSystem dictationSystem;
    
    MultiMethodDictationSystem$7(MultiMethodDictationSystem dictationSystem)
    {
        this.dictationSystem = dictationSystem;
    }
    
    @Override
    public AsynchronousDictationSystemUtilities.AudioPanel buildNoCredentialsPanel(WorklistOrder order, UniversalWorkflowItemId id, DictationLockController dictationController)
    {
        DebugUtilities.printTrace("MultiMethodDictationSystem - buildNoCredentialPanel for " + id);
        // A failure to send read-only locking information is logged and swallowed, so the
        // no-credentials panel is still returned.
        try
        {
            dictationSystem.sendLockingInformation(id, DictationType.READ_ONLY, Optional.absent());
        }
        catch (MultiMethodCommunicatorException e)
        {
            DebugUtilities.printException("Unexpected Exception while sending order info.", e);
        }
        // The builder is applied to the controller; its result is cast, so it must yield an
        // AudioPanel.
        return (AsynchronousDictationSystemUtilities.AudioPanel) dictationSystem.mNoCredentialPanelBuilder.apply(dictationController);
    }
    
    @Override
    public AsynchronousDictationSystemUtilities.AudioPanel buildWarningPanel(WorklistOrder order, UniversalWorkflowItemId id, DictationLockController dictationController)
    {
        DebugUtilities.printTrace("MultiMethodDictationSystem - buildWarningPanel for " + id);
        // No draft is sent with the warning; the controller may be null and becomes absent.
        dictationSystem.sendLockingInformation(id, Optional.absent(), order, Optional.fromNullable(dictationController));
        return new WarningPanel(dictationSystem.buildWarningMessage(order, id, dictationController), null);
    }
    
    @Override
    public AsynchronousDictationSystemUtilities.AudioPanel buildDictationPanel(WorklistOrder order, UniversalWorkflowItemId id, DictationLockController dictationController, DictationAudioPanelListener listener, PreferenceNodeInterface preferenceNode)
    {
        DebugUtilities.printTrace("MultiMethodDictationSystem - buildDictationPanel" + id);
        // getDraft may return null, which is sent as an absent draft.
        dictationSystem.sendLockingInformation(id, Optional.fromNullable(dictationController.getDraft()), order, Optional.fromNullable(dictationController));
        return dictationSystem.createPRTAudioPanel(dictationSystem.hasNextOrder());
    }
    
    @Override
    public AsynchronousDictationSystemUtilities.AudioPanel buildDictateRequestPanel(WorklistOrder order, UniversalWorkflowItemId id, DictationLockController dictationController, AsynchronousDictationSystemUtilities.DictationComponentBuilder builder, DictationAudioPanelListener listener, PreferenceNodeInterface preferenceNode)
    {
        DebugUtilities.printTrace("MultiMethodDictationSystem - buildDictateRequestPanel" + id);
        // The listener is registered before startDictation so the finish callback has a listener
        // when dictation IO completes.
        dictationController.setIoFinishedListener(dictationSystem.createDraftReceivedListener(Optional.fromNullable(dictationController), id, order));
        dictationController.startDictation();
        return dictationSystem.createPRTAudioPanel(dictationSystem.hasNextOrder());
    }
    
    @Override
    public AsynchronousDictationSystemUtilities.AudioPanel buildAddendumPanel(WorklistOrder order, UniversalWorkflowItemId id, DictationAudioPanelListener listener, PreferenceNodeInterface preferenceNode)
    {
        DebugUtilities.printTrace("MultiMethodDictationSystem - buildAddendumPanel" + id);
        // This method receives no controller, so one is looked up by id.
        DictationLockController.DictationIoFinishListener draftReceivedListener = dictationSystem.createDraftReceivedListener(dictationSystem.getDictationLockController(id), id, order);
        dictationSystem.getDictationState(id).startAsynchronousAddendumRequest(draftReceivedListener);
        return dictationSystem.createPRTAudioPanel(dictationSystem.hasNextOrder());
    }
}
