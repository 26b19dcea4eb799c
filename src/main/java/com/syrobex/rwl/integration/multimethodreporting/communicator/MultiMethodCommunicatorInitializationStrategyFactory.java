/*
 * Creates initialization strategies for one dictation system type that is fixed when the factory
 * is built. Each strategy also receives the caller's data service and preferences.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

public class MultiMethodCommunicatorInitializationStrategyFactory implements CommunicatorInitializationStrategyFactory {

    private final DictationSystemEnum mDictationSystemType;

    public MultiMethodCommunicatorInitializationStrategyFactory(DictationSystemEnum dictationSystemType) {
        // A null type is rejected here, before any strategy is created.
        mDictationSystemType = Preconditions.checkNotNull(dictationSystemType);
    }

    @Override
    public CommunicatorInitializationStrategy createStrategy(DictationSystemParameters dictationSystemParameters,
                                                             DictationSystemPreferenceParameters dictationSystemPreferenceParameters) {
        // Each call returns a new strategy; nothing is cached between calls.
        return new MultiMethodCommunicatorInitializationStrategy(mDictationSystemType,
                dictationSystemParameters.getService(),
                dictationSystemPreferenceParameters);
    }
}
