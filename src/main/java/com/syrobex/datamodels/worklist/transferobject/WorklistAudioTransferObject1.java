/*
 * Holds a WorklistAudio's info and data and rebuilds the pair with the WorklistAudio constructor.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;

/**
 * Transfer form of a WorklistAudio; its parts travel as their own transfer objects.
 */
public class WorklistAudioTransferObject1 {

    private WorklistAudioInfo mAudioInfo;
    private WorklistAudioData mAudioData;

    public WorklistAudioTransferObject1() {
    }

    public WorklistAudioTransferObject1(WorklistAudio source) {
        mAudioInfo = source.getAudioInfo();
        mAudioData = source.getAudioData();
    }

    /**
     * Passes info then data, matching the WorklistAudio constructor, whereas the WorklistDraft
     * constructor takes data first.
     */
    public WorklistAudio readResolve() {
        return new WorklistAudio(mAudioInfo, mAudioData);
    }
}
