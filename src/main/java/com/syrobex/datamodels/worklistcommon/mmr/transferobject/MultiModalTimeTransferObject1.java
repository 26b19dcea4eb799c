/*
 * Stores the Time's getTime value, and readResolve wraps it in a new Time, so only that one long
 * travels.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.mmodal.cds.Time;

/**
 * Transfer form of a dictation system Time: milliseconds since the epoch.
 */
public class MultiModalTimeTransferObject1 {

    private long mTime;

    public MultiModalTimeTransferObject1() {
    }

    public MultiModalTimeTransferObject1(Time source) {
        mTime = source.getTime();
    }

    public Time readResolve() {
        return new Time(mTime);
    }
}
