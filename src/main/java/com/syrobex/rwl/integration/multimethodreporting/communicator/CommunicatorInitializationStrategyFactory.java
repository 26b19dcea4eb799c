/*
 * Factory abstraction that builds a communicator initialization strategy from the dictation system
 * parameters and the preference parameters, so each dictation system can supply its own way of
 * launching the external process.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

/**
 * Creates the strategy that starts the communicator's external process for a build of the
 * dictation system.
 */
public interface CommunicatorInitializationStrategyFactory {

    CommunicatorInitializationStrategy createStrategy(DictationSystemParameters dictationSystemParameters,
                                                      DictationSystemPreferenceParameters dictationSystemPreferenceParameters);
}
