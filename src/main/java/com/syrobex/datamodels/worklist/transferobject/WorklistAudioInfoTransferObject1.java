/*
 * Reads four properties from a WorklistAudioInfo into typed fields and writes them back into a new
 * one. readResolve sets a property only when its field is non-null. An absent id, author, date or
 * flag is therefore left untouched on the new model rather than set to null.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistUser;

import java.util.Date;

/**
 * Version 1 transfer form of a WorklistAudioInfo: the id, author, date and addendum flag.
 */
public class WorklistAudioInfoTransferObject1 {

    private WorklistAudioId mAudioId;
    private WorklistUser mRecordedBy;
    private Date mRecordingDate;
    private Boolean mIsAddendum;

    public WorklistAudioInfoTransferObject1() {
    }

    public WorklistAudioInfoTransferObject1(WorklistAudioInfo source) {
        mAudioId = source.getProperty(WorklistAudioInfo.AudioId);
        mRecordedBy = source.getProperty(WorklistAudioInfo.RecordedBy);
        mRecordingDate = source.getProperty(WorklistAudioInfo.RecordingDate);
        // A Boolean rather than a boolean, so a missing flag can be told apart from false.
        mIsAddendum = source.getProperty(WorklistAudioInfo.IsAddendum);
    }

    public WorklistAudioInfo readResolve() {
        WorklistAudioInfo result = new WorklistAudioInfo();
        setNonNullProperty(result, WorklistAudioInfo.AudioId, mAudioId);
        setNonNullProperty(result, WorklistAudioInfo.RecordedBy, mRecordedBy);
        setNonNullProperty(result, WorklistAudioInfo.RecordingDate, mRecordingDate);
        setNonNullProperty(result, WorklistAudioInfo.IsAddendum, mIsAddendum);
        return result;
    }

    /**
     * A null field leaves the property as the new model has it.
     */
    private static <P extends ModelProperty> void setNonNullProperty(DataModel<P> model, P property, Object value) {
        // value is typed Object, so a field of the wrong type for its key is not caught at compile
        // time here.
        if (value != null) {
            model.setProperty(property, value);
        }
    }
}
