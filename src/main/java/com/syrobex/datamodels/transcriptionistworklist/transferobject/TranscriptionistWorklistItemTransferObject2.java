/*
 * Version 2 of the worklist item transfer layout: the same fields and conversions as version 1,
 * plus the reviewers by signing level, the dictation author's signing level and the leading
 * accession number. The converting constructor reads the item's properties into fields, and
 * readResolve writes them back to a fresh TranscriptionistWorklistItem. Reviewers are held on the
 * item as an ImmutableMap of Optional values but here as a plain map with nullable values;
 * createReviewersForTransfer and createReviewersFromTransfer convert between the two.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class TranscriptionistWorklistItemTransferObject2 {

    private TranscriptionState mTranscriptionState;
    private String mTranscriptionOwnerUserName;
    private WorklistPersonName mTranscriptionOwnerPersonName;
    private String mDictationAuthorUserName;
    private Date mDictationDate;
    private TranscriptionistItemId mTranscriptionItemId;
    private DictationType mDictationType;
    private Long mAudioLength;
    private Boolean mIsAddendum;
    private List<TranscriptionistOrderMetadata> mOrderMetadataList;
    private WorklistPersonName mDictationAuthorPersonName;
    private String mAudioType;
    private String mReportType;
    /**
     * A level with no reviewer maps to null rather than being left out, so the set of levels
     * survives the round trip.
     */
    private Map<SigningLevel, SigningUser> mReviewers;
    private SigningLevel mDictationAuthorSigningLevel;
    /**
     * Kept as a plain string, copied straight from and back to the LeadingAccessionNumber
     * property.
     */
    private String mLeadingAccessionNumber;

    public TranscriptionistWorklistItemTransferObject2() {
    }

    public TranscriptionistWorklistItemTransferObject2(TranscriptionistWorklistItem transcriptionistWorklistItem) {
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

        // Audio and report type names are captured only when the item reports audio or a report;
        // each property must be present then, since getName is called on it without a null check.
        if (transcriptionistWorklistItem.hasAudio()) {
            mAudioType = ((AudioType) transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.AudioType)).getName();
        }
        if (transcriptionistWorklistItem.hasReport()) {
            mReportType = ((ReportType) transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.ReportType)).getName();
        }

        mOrderMetadataList = Lists.newArrayList(transcriptionistWorklistItem.getOrderMetadatas());
        mReviewers = createReviewersForTransfer(transcriptionistWorklistItem);
        mDictationAuthorSigningLevel = transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.DictationAuthorSigningLevel);
        mLeadingAccessionNumber = transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.LeadingAccessionNumber);
    }

    private static Map<SigningLevel, SigningUser> createReviewersForTransfer(TranscriptionistWorklistItem transcriptionistWorklistItem) {
        ImmutableMap<SigningLevel, Optional<SigningUser>> reviewersRaw =
                transcriptionistWorklistItem.getProperty(TranscriptionistWorklistItem.Reviewers);
        // A missing reviewers property gives null rather than an empty map, so readResolve can
        // tell absent reviewers apart from a map with no entries.
        if (reviewersRaw == null) {
            return null;
        }

        // A new mutable map on each call; entries are copied one for one, so its size equals the
        // source map's.
        Map<SigningLevel, SigningUser> result = Maps.newHashMap();
        for (Map.Entry<SigningLevel, Optional<SigningUser>> entry : reviewersRaw.entrySet()) {
            // orNull unwraps each Optional and a HashMap accepts null values, so a level mapped to
            // Optional.absent() becomes that level mapped to null, while a level mapped to a
            // present user keeps that user.
            result.put(entry.getKey(), entry.getValue().orNull());
        }
        return result;
    }

    /**
     * Builds a new item: the eleven version 1 properties first, the audio and report types only
     * when their names are non-null, then the three version 2 properties.
     */
    public TranscriptionistWorklistItem readResolve() {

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

        if (mAudioType != null) {
            transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.AudioType, AudioType.fromString(mAudioType));
        }
        if (mReportType != null) {
            transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.ReportType, ReportType.fromString(mReportType));
        }

        // Reviewers pass through createReviewersFromTransfer, so a null map stays null and an
        // empty map becomes an empty ImmutableMap.
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.Reviewers, createReviewersFromTransfer(mReviewers));
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.DictationAuthorSigningLevel, mDictationAuthorSigningLevel);
        transcriptionistWorklistItem.setProperty(TranscriptionistWorklistItem.LeadingAccessionNumber, mLeadingAccessionNumber);

        return transcriptionistWorklistItem;
    }

    private static ImmutableMap<SigningLevel, Optional<SigningUser>> createReviewersFromTransfer(Map<SigningLevel, SigningUser> reviewersFromTransfer) {
        // Null in, null out, mirroring createReviewersForTransfer.
        if (reviewersFromTransfer == null) {
            return null;
        }

        ImmutableMap.Builder<SigningLevel, Optional<SigningUser>> reviewersToBe = ImmutableMap.builder();
        for (Map.Entry<SigningLevel, SigningUser> entry : reviewersFromTransfer.entrySet()) {
            // ImmutableMap rejects null values, so each nullable user is wrapped with
            // Optional.fromNullable and null becomes Optional.absent(); the entries come from a
            // HashMap, whose iteration order is unspecified, so the rebuilt map's order may differ
            // from the item's original map.
            reviewersToBe.put(entry.getKey(), Optional.fromNullable(entry.getValue()));
        }
        return reviewersToBe.build();
    }
}
