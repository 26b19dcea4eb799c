/*
 * Builds a dictation system for the factory. It takes the shared services from the factory
 * parameters and the exchange folder and three file names from the preferences. It pairs them with
 * a transfer manager that moves no audio and a manual synchronization strategy. startUp runs
 * before the system is returned, so a folder, dropper or watcher failure surfaces as
 * DictationSystemInitializationException from buildDictationSystem.
 */
package com.syrobex.rwl.integration.crescendo;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.ManualSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;

/**
 * This class is used to build a Crescendo dictation system via the
 * DictationSystemFactory.
 * 
 */
public class CrescendoDictationSystemBuilder extends AbstractDictationSystemBuilder<CrescendoDictationSystem> {

    public CrescendoDictationSystemBuilder() {
        super(DictationSystemEnum.CRESCENDO);
    }

    /**
     * This implementation of createTransferManager returns a NoAudioTransferManager since
     * Crescendo doesn't transfer audio.
     */
    protected TransferManager createTransferManager(DictationSystemParameters params) {
        return new NoAudioTransferManager(params.getService());
    }

    private ThirdPartyDictationSynchronizationStrategy getSynchronizationStrategy(DictationSystemParameters params) {
        // A new strategy is created for each build, wrapping the mediator from the parameters.
        return new ManualSynchronizationStrategy(params.getThirdPartyDictationMediator(), false);
    }

    @Override
    public CrescendoDictationSystem buildDictationSystem(DictationSystemParameters params,
            DictationSystemPreferenceParameters preferences) throws DictationSystemInitializationException {
        // Argument order must match the constructor: the send name becomes the request file, the
        // receive name the watched file, and the interrupt name the interrupt file.
        CrescendoDictationSystem crescendoDictationSystem = new CrescendoDictationSystem(params.getService(),
                params.getErrorList(),
                params.getTracker(),
                params.getHasNextOrderCommand(),
                params.getAudioGuiPreferencesRoot(),
                params.getDictationSystemPreferences(),
                params.getSessionIdTracker(),
                createTransferManager(params),
                params.getUserPromptInterface(),
                getSynchronizationStrategy(params),
                preferences.getCrescendoExchangeFolder(),
                preferences.getCrescendoSendFileName(),
                preferences.getCrescendoReceiveFileName(),
                preferences.getCrescendoInterruptFileName());
        // Start-up happens here rather than in the constructor, so a system that fails to start is
        // never returned.
        crescendoDictationSystem.startUp();
        return crescendoDictationSystem;
    }
}
