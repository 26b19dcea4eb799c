/*
 * Builds DefaultMultiMethodCommunicator instances. It combines a strategy from the injected
 * strategy factory with site, user and PACS values read from the parameters' WorklistDataService.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSaveData;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

public class MultiMethodCommunicatorFactoryImpl implements MultiMethodCommunicatorFactory {

    private final CommunicatorInitializationStrategyFactory mInitializationStrategyFactory;

    public MultiMethodCommunicatorFactoryImpl(CommunicatorInitializationStrategyFactory initializationStrategyFactory) {
        // Rejects a null factory at construction, so createCommunicator never has to check for it.
        mInitializationStrategyFactory = Preconditions.checkNotNull(initializationStrategyFactory);
    }

    @Override
    public MultiMethodCommunicator createCommunicator(DictationSystemEnum dictationSystemEnum,
                                                      DictationSystemPreferenceParameters dictationSystemPreferenceParameters,
                                                      DictationSystemParameters parameters)
            throws DictationSystemInitializationException {
        // A new strategy is created for each communicator, from the same parameters and
        // preferences.
        CommunicatorInitializationStrategy initializationStrategy = mInitializationStrategyFactory.createStrategy(parameters,
                dictationSystemPreferenceParameters);
        WorklistDataService dataService = parameters.getService();
        // The literal 5555 is passed unchanged for every communicator. Volume, username and PACS
        // identifier are read from the data service each time this is called.
        return new DefaultMultiMethodCommunicator(dictationSystemEnum,
                5555,
                dataService.getSiteConfiguration().getMicrophoneVolumePercentage(),
                dataService.getUser().getUsername(),
                dataService.getPacsIdentifier(),
                DictationSaveData.isDictationWithReportTextSupported(parameters.getService()),
                initializationStrategy);
    }
}
