/*
 * Moves the four WorklistDraftInfo properties, draft id, author, last save time and addendum flag,
 * into fields and back. readResolve skips any null field. A field left null, for example by the
 * no-argument constructor, sets nothing on the new WorklistDraftInfo.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.PacsDraftId;
import com.syrobex.datamodels.worklist.WorklistDraftInfo;
import com.syrobex.datamodels.worklist.WorklistUser;

import java.util.Date;

/**
 * Transfer form of a WorklistDraftInfo.
 */
public class WorklistDraftInfoTransferObject1 {

    /**
     * The fields mirror the key types declared in WorklistDraftInfo: PacsDraftId, WorklistUser,
     * Date and Boolean.
     */
    private PacsDraftId mDraftId;
    private WorklistUser mAuthor;
    private Date mLastUpdated;
    private Boolean mIsAddendum;

    public WorklistDraftInfoTransferObject1() {
    }

    public WorklistDraftInfoTransferObject1(WorklistDraftInfo source) {
        mDraftId = source.getProperty(WorklistDraftInfo.DraftId);
        mAuthor = source.getProperty(WorklistDraftInfo.Author);
        mLastUpdated = source.getProperty(WorklistDraftInfo.LastUpdated);
        mIsAddendum = source.getProperty(WorklistDraftInfo.IsAddendum);
    }

    public WorklistDraftInfo readResolve() {
        WorklistDraftInfo result = new WorklistDraftInfo();
        setNonNullProperty(result, WorklistDraftInfo.DraftId, mDraftId);
        setNonNullProperty(result, WorklistDraftInfo.Author, mAuthor);
        setNonNullProperty(result, WorklistDraftInfo.LastUpdated, mLastUpdated);
        setNonNullProperty(result, WorklistDraftInfo.IsAddendum, mIsAddendum);
        return result;
    }

    /**
     * A null field leaves the property as the new model has it.
     */
    private static <P extends ModelProperty> void setNonNullProperty(DataModel<P> model, P property, Object value) {
        // Example: a transfer object with only mDraftId set yields a WorklistDraftInfo on which
        // setProperty was called once, for DraftId.
        if (value != null) {
            model.setProperty(property, value);
        }
    }
}
