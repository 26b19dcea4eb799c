/*
 * Copies the three capability lists of a draft reload into ArrayLists for serialization, and
 * readResolve rebuilds the capabilities from ImmutableList copies. Supported report types, audio
 * types and sample rates are each kept in order. The constructor fills the lists in a different
 * order than the rebuild uses, which is harmless because each list is independent.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.DraftReloadCapabilities;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

import java.util.List;

public class DraftReloadCapabilitiesTransferObject1 {

    private List<ReportType> mSupportedReportTypes;
    private List<AudioType> mSupportedAudioTypes;
    private List<Integer> mSupportedAudioSampleRates;

    @SuppressWarnings("unused")
    public DraftReloadCapabilitiesTransferObject1() {
    }

    public DraftReloadCapabilitiesTransferObject1(DraftReloadCapabilities capabilities) {
        mSupportedAudioSampleRates = Lists.newArrayList(capabilities.getSupportedAudioSampleRates());
        mSupportedAudioTypes = Lists.newArrayList(capabilities.getSupportedAudioTypes());
        mSupportedReportTypes = Lists.newArrayList(capabilities.getSupportedReportTypes());
    }

    public DraftReloadCapabilities readResolve() {
        // Arguments go in the order report types, audio types, sample rates. ImmutableList.copyOf
        // throws if any list, or any element in one, is null.
        return new DraftReloadCapabilities(ImmutableList.copyOf(mSupportedReportTypes),
                ImmutableList.copyOf(mSupportedAudioTypes), ImmutableList.copyOf(mSupportedAudioSampleRates));
    }

}
