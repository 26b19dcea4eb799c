/*
 * Factory that returns a new M*Modal initialization strategy on every call. Every strategy shares
 * the dictation system type fixed at construction, while the data service and preferences come
 * from each call.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

/**
 * Every strategy it creates starts the M*Modal external application for the dictation system given
 * at construction, with the data service taken from each call's parameters.
 */
public class MultiModalCommunicatorInitializationStrategyFactory implements CommunicatorInitializationStrategyFactory {

    /**
     * Fixed dictation system type, never null after construction.
     */
    private final DictationSystemEnum mDictationSystemType;

    public MultiModalCommunicatorInitializationStrategyFactory(DictationSystemEnum dictationSystemType) {
        // Rejects a null type at once with a NullPointerException, rather than later when a
        // strategy is built.
        mDictationSystemType = Preconditions.checkNotNull(dictationSystemType);
    }

    @Override
    public CommunicatorInitializationStrategy createStrategy(DictationSystemParameters dictationSystemParameters,
                                                             DictationSystemPreferenceParameters dictationSystemPreferenceParameters) {
        // A new strategy is made each time and nothing is cached, so each one sees the preferences
        // passed on that call.
        return new MultiModalCommunicatorInitializationStrategy(mDictationSystemType,
                dictationSystemParameters.getService(), dictationSystemPreferenceParameters);
    }
}
