/*
 * Mutable mirror of DemoteFromReadyFrontEndConfiguration. The copying constructor takes the three
 * fields from the immutable object, and readResolve builds a new immutable one from them.
 */
package com.syrobex.datamodels.worklistcommon.demotefromready.transferobject;

import com.syrobex.datamodels.worklistcommon.demotefromready.DemoteFromReadyFrontEndConfiguration;

public class DemoteFromReadyFrontEndConfigurationTransferObject1 {
    private boolean mIsEnabled;
    private String mButtonLabel;
    private String mTooltip;

    public DemoteFromReadyFrontEndConfigurationTransferObject1() {}

    public DemoteFromReadyFrontEndConfigurationTransferObject1(DemoteFromReadyFrontEndConfiguration demoteFromReadyFrontEndConfiguration) {
        mIsEnabled = demoteFromReadyFrontEndConfiguration.isEnabled();
        mButtonLabel = demoteFromReadyFrontEndConfiguration.getButtonLabel();
        mTooltip = demoteFromReadyFrontEndConfiguration.getTooltip();
    }

    /**
     * Fields left null by the no-arg constructor come back as empty strings, since the target
     * constructor replaces null text.
     */
    public DemoteFromReadyFrontEndConfiguration readResolve() {
        return new DemoteFromReadyFrontEndConfiguration(mIsEnabled, mButtonLabel, mTooltip);
    }
}
