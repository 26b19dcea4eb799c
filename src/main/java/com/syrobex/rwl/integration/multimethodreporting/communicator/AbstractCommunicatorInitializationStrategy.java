/*
 * Base for communicator initialization strategies: it keeps the dictation system type, the
 * worklist data service and the dictation preference parameters, all required non-null, and gives
 * subclasses read access to them. The PACS user name is not stored but looked up through the data
 * service on each call.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import static com.google.common.base.Preconditions.checkNotNull;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

public abstract class AbstractCommunicatorInitializationStrategy implements CommunicatorInitializationStrategy {
    private final DictationSystemEnum mDictationSystemType;
    private final WorklistDataService mWorklistDataService;
    private final DictationSystemPreferenceParameters mPreferenceParameters;

    /**
     * checkNotNull throws NullPointerException on any null argument, so no strategy is built
     * without its dependencies.
     */
    public AbstractCommunicatorInitializationStrategy(DictationSystemEnum dictationSystemType, WorklistDataService worklistDataService, DictationSystemPreferenceParameters preferenceParameters) {
        mDictationSystemType = checkNotNull(dictationSystemType);
        mWorklistDataService = checkNotNull(worklistDataService);
        mPreferenceParameters = checkNotNull(preferenceParameters);
    }

    protected DictationSystemEnum getDictationSystemType() {
        return mDictationSystemType;
    }

    protected WorklistDataService getWorklistDataService() {
        return mWorklistDataService;
    }

    protected String getPacsUsername() {
        return mWorklistDataService.getUser().getUsername();
    }

    protected DictationSystemPreferenceParameters getPreferenceParameters() {
        return mPreferenceParameters;
    }
}
