/*
 * Contract for building a multi-method communicator from a dictation system type, its preference
 * parameters and the system parameters.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

/**
 * Creates MMR based Speech to Text systems, such as M*Modal
 */
public interface MultiMethodCommunicatorFactory {

    /**
     * Implementations may fail with DictationSystemInitializationException instead of returning an
     * unusable communicator.
     */
    public MultiMethodCommunicator createCommunicator(DictationSystemEnum dictationSystemEnum,
                                                     DictationSystemPreferenceParameters dictationSystemPreferenceParameters,
                                                     DictationSystemParameters parameters)
            throws DictationSystemInitializationException;
}
