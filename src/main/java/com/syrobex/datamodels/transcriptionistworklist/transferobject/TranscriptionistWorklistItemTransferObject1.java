/*
 * Moves a transcriptionist worklist item between its property-keyed form and plain fields, version
 * 1 of the layout. The converting constructor reads each property, stores the audio and report
 * types as names only when hasAudio or hasReport is true, and copies the order metadata list.
 * readResolve creates a fresh TranscriptionistWorklistItem and sets the same properties back,
 * turning names into types with fromString, so the two methods must stay in step.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

import java.util.Date;
import java.util.List;

public class TranscriptionistWorklistItemTransferObject1 {

    private TranscriptionState mTranscriptionState;
    private String mTranscriptionOwnerUserName;
    private WorklistPersonName mTranscriptionOwnerPersonName;
    private String mDictationAuthorUserName;
    private Date mDictationDate;
    private TranscriptionistItemId mTranscriptionItemId;
    private DictationType mDictationType;
    /**
     * Boxed types for the audio length and the addendum flag, so a null read from the item is kept
     * as null instead of failing on unboxing.
     */
    private Long mAudioLength;
    private Boolean mIsAddendum;
    private List<TranscriptionistOrderMetadata> mOrderMetadataList;
    private WorklistPersonName mDictationAuthorPersonName;
    /**
     * Audio and report types are kept by name; null means the item had no audio or no report when
     * it was captured.
     */
    private String mAudioType;
    private String mReportType;

    public TranscriptionistWorklistItemTransferObject1() {
    }

    public TranscriptionistWorklistItemTransferObject1(TranscriptionistWorklistItem transcriptionistWorklistItem) {
        mTranscriptionState = transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.TranscriptionState);
        mTranscriptionOwnerUserName = transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName);
        mTranscriptionOwnerPersonName = transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerPersonName);
        mDictationAuthorUserName = transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.DictationAuthorUserName);
        mDictationAuthorPersonName = transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.DictationAuthorPersonName);
        mDictationDate = transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.DictationDate);
        mTranscriptionItemId = transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.TranscriptionItemId);
        mDictationType = transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.DictationType);
        mAudioLength = transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.AudioLength);
        mIsAddendum = transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.IsAddendum);

        if (transcriptionistWorklistItem.hasAudio()) {
            // Runs only when hasAudio is true, and then the AudioType property must be set, since
            // getName is called on it with no null check; for an item without audio mAudioType
            // stays null.
            mAudioType = ((AudioType) transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.AudioType)).getName();
        }
        if (transcriptionistWorklistItem.hasReport()) {
            mReportType = ((ReportType) transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.ReportType)).getName();
        }

        // Copied into a new list so later changes to the item's collection do not alter this
        // object; the metadata objects themselves are shared.
        mOrderMetadataList = Lists.newArrayList(transcriptionistWorklistItem.getOrderMetadatas());
    }

    public TranscriptionistWorklistItem readResolve() {

        // Sets eleven properties unconditionally, then the audio and report types only when their
        // names are non-null.
        TranscriptionistWorklistItem transcriptionistWorklistItem = new TranscriptionistWorklistItem();
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.TranscriptionState, mTranscriptionState);
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName, mTranscriptionOwnerUserName);
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.TranscriptionOwnerPersonName, mTranscriptionOwnerPersonName);
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.DictationAuthorUserName, mDictationAuthorUserName);
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.DictationAuthorPersonName, mDictationAuthorPersonName);
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.DictationDate, mDictationDate);
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.TranscriptionItemId, mTranscriptionItemId);
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.DictationType, mDictationType);
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.AudioLength, mAudioLength);
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.IsAddendum, mIsAddendum);
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.OrderMetadataList, mOrderMetadataList);

        // Skipped when no name was captured, so an item rebuilt from one without audio never
        // receives an AudioType property; fromString maps the stored name back to its type.
        if (mAudioType != null) {
            transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.AudioType, AudioType.fromString(mAudioType));
        }
        if (mReportType != null) {
            transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.ReportType, ReportType.fromString(mReportType));
        }

        return transcriptionistWorklistItem;
    }
}
