/*
 * Holds the monitor layouts, step options and shared flag describing one protocol step;
 * StepPanelBuilder reads it when building a step panel.
 */
package com.syrobex.viewer.layout.protocol.ui;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.StepOption;

import java.util.Collection;
import java.util.List;

public class BasicProtocolStepModel {

    private final List<MonitorLayout> mMonitorGridModelList;
    private final List<StepOption> mStepOptions;
    /**
     * Set from overMaxStep when the model is built by BasicProtocolStepIconRenderer.
     */
    private final boolean mSharedStep;

    public BasicProtocolStepModel(Collection<MonitorLayout> layouts, final Collection<StepOption> stepOptions,
            final boolean sharedStep) {
        // Each collection is turned into a List through CollectionUtilities.finalList, and the
        // getters return those lists as stored.
        mMonitorGridModelList = CollectionUtilities.finalList(layouts);
        mStepOptions = CollectionUtilities.finalList(stepOptions);
        mSharedStep = sharedStep;
    }

    public List<MonitorLayout> getMonitorLayouts() {
        return mMonitorGridModelList;
    }

    public List<StepOption> getStepOptions() {
        return mStepOptions;
    }

    public boolean isSharedStep() {
        return mSharedStep;
    }
}
