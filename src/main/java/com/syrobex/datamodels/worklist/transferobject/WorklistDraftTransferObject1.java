/*
 * Holds a WorklistDraft's data and info and rebuilds the draft from them.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistDraftInfo;

/**
 * Transfer form of a WorklistDraft; its parts travel as their own transfer objects.
 */
public class WorklistDraftTransferObject1 {

    private WorklistDraftData mDraftData;
    private WorklistDraftInfo mDraftInfo;

    public WorklistDraftTransferObject1() {
    }

    public WorklistDraftTransferObject1(WorklistDraft source) {
        mDraftData = source.getDraftData();
        mDraftInfo = source.getDraftInfo();
    }

    /**
     * Passes data then info, the order the WorklistDraft constructor takes; WorklistAudio takes
     * its parts the other way round.
     */
    public WorklistDraft readResolve() {
        return new WorklistDraft(mDraftData, mDraftInfo);
    }
}
