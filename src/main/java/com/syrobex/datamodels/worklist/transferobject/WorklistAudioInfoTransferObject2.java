/*
 * Copies an audio info model's id and seven typed properties into plain fields, and readResolve
 * turns them back into a new WorklistAudioInfo. The copying constructor casts each property to its
 * field type, so a stored value of another type stops construction with ClassCastException.
 * readResolve writes back only the fields that are non-null, through setNonNullProperty.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

import java.util.Date;

public class WorklistAudioInfoTransferObject2 {

    private WorklistAudioId mAudioId;
    private WorklistUser mRecordedBy;
    private Date mRecordingDate;
    private Boolean mIsAddendum;
    private DictationType mDictationType;
    private AudioType mAudioType;
    private Long mAudioDuration;
    private ReportType mReportType;

    /**
     * A property that getProperty returns as null stays null here, and readResolve later skips it
     * rather than writing null.
     */
    public WorklistAudioInfoTransferObject2(final WorklistAudioInfo audioInfo) {
        mAudioId = audioInfo.getAudioId();
        mRecordedBy = (WorklistUser) audioInfo.getProperty(WorklistAudioInfo.RecordedBy);
        mRecordingDate = (Date) audioInfo.getProperty(WorklistAudioInfo.RecordingDate);
        mIsAddendum = (Boolean) audioInfo.getProperty(WorklistAudioInfo.IsAddendum);
        mDictationType = (DictationType) audioInfo.getProperty(WorklistAudioInfo.DictationType);
        mAudioType = (AudioType) audioInfo.getProperty(WorklistAudioInfo.AudioType);
        mAudioDuration = (Long) audioInfo.getProperty(WorklistAudioInfo.AudioDuration);
        mReportType = (ReportType) audioInfo.getProperty(WorklistAudioInfo.ReportType);
    }

    /**
     * When every field is left null, readResolve returns a WorklistAudioInfo with no properties
     * set.
     */
    public WorklistAudioInfoTransferObject2() {
    }

    /**
     * Builds a fresh model on each call. For example, an IsAddendum of false is still written
     * because Boolean.FALSE is non-null, while a null RecordedBy leaves that property unset.
     */
    public WorklistAudioInfo readResolve() {
        WorklistAudioInfo audioInfo = new WorklistAudioInfo();

        setNonNullProperty(audioInfo, WorklistAudioInfo.AudioId, mAudioId);
        setNonNullProperty(audioInfo, WorklistAudioInfo.RecordedBy, mRecordedBy);
        setNonNullProperty(audioInfo, WorklistAudioInfo.RecordingDate, mRecordingDate);
        setNonNullProperty(audioInfo, WorklistAudioInfo.IsAddendum, mIsAddendum);
        setNonNullProperty(audioInfo, WorklistAudioInfo.DictationType, mDictationType);
        setNonNullProperty(audioInfo, WorklistAudioInfo.AudioType, mAudioType);
        setNonNullProperty(audioInfo, WorklistAudioInfo.AudioDuration, mAudioDuration);
        setNonNullProperty(audioInfo, WorklistAudioInfo.ReportType, mReportType);

        return audioInfo;
    }

    /**
     * The bound ties the key to the model's own property type, so a mismatched key will not
     * compile. The value is a plain Object, so its type is not checked here.
     */
    private <T extends ModelProperty> void setNonNullProperty(final DataModel<T> model, final T property,
            final Object value) {

        if (value == null) {
            return;
        }

        model.setProperty(property, value);
    }
}
