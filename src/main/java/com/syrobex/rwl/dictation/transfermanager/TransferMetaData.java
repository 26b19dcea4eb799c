package com.syrobex.rwl.dictation.transfermanager;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewersUtils;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * This class represents the meta data associated with a dictation item
 * that will be transferred.
 */
public class TransferMetaData implements BasicMetaDataProvider {
    /**
     * Workflow ids, addendum and linked flags, creation date and reviewers live in BasicMetaData.
     * This class adds the user identity, the worklist source and the audio tags.
     */
    private final BasicMetaData mBasicMetaData;
    /**
     * Copied into an immutable map at construction, so later changes to the caller's map have no
     * effect here.
     */
    private final ImmutableMap<String, String> mAudioTags;
    private final String mPacsUserName;
    /**
     * The only field that may be null; areUserRisIdEquals allows for that.
     */
    private final String mUserRisId;
    private final WorklistPersonName mUserPersonName;
    private final String mPacsIdentifier;

    /**
     * Constructs a new instance of <code>TransferMetaData</code>.
     *
     * @param workflowItemId
     *            The workflow item id of the item that is going to be uploaded.
     * @param dictationSystemEnum The dictation system type to which the audio is destined
     * @param pacsUserName
     *            The username of the current logged in user.
     * @param userPersonName
     *            The PersonName of the current logged in user.
     * @param userRisId
     *            The RIS ID of the current logged in user.
     * @param isAddendum
     *            Whether or not the report is an addendum or not.
     * @param creationDate The creationDate
     * @param pacsIdentifier An identifier of the worklist source.
     * Convenience constructor that internally sets the audio tags to the
     * emptyMap and no linked items.
     */
    public TransferMetaData(WorkflowItemId workflowItemId, Optional<DictationSystemEnum> dictationSystemEnum,
                            String pacsUserName, WorklistPersonName userPersonName, String userRisId,
                            boolean isAddendum, Date creationDate, String pacsIdentifier) {
        // The single id becomes the leading item of a LinkedOrders with no other items. The
        // no-overread-reviewers default is used, and isLinked is false.
        this(Collections.<String, String> emptyMap(), new LinkedOrders<>(workflowItemId), dictationSystemEnum,
                pacsUserName, userPersonName, userRisId, isAddendum, creationDate, pacsIdentifier, false,
                ResidentWorkflowReviewersUtils.NO_OVERREAD_REVIEWERS_MAP);
    }

    /**
     * Constructs a new instance of <code>TransferMetaData</code>.
     *
     * @param audioTags The tags to be associated with the audio file.
     * @param linkedOrders A list of workflowitems. The first item in the list is the leading item.
     * @param dictationSystemType The dictation system type to which the audio is destined
     * @param pacsUserName
     *            The username of the current logged in user.
     * @param userPersonName
     *            The PersonName of the current logged in user.
     * @param userRisId
     *            The RIS ID of the current logged in user.
     * @param isAddendum
     *            Whether or not the report is an addendum or not.
     * @param pacsIdentifier An identifier of the worklist source.
     * @param isLinked If any of the workflow items have linked orders at the time of dictation
     */
    public TransferMetaData(Map<String, String> audioTags, LinkedOrders<WorkflowItemId> linkedOrders,
                            Optional<DictationSystemEnum> dictationSystemType, String pacsUserName,
                            WorklistPersonName userPersonName, String userRisId, boolean isAddendum, Date creationDate,
                            String pacsIdentifier, boolean isLinked,
                            Optional<ImmutableMap<SigningLevel, Optional<String>>> overreadReviewers) {
        // The dictation request report class is always absent through this constructor.
        this(audioTags, new BasicMetaData(linkedOrders, dictationSystemType, isAddendum, creationDate, isLinked, overreadReviewers, Optional.<DictationRequestReportClass>absent()),
                pacsUserName, userPersonName, userRisId, pacsIdentifier);
    }

    public TransferMetaData(Map<String, String> audioTags, BasicMetaData basicMetaData,
                            String pacsUserName, WorklistPersonName userPersonName, String userRisId, String pacsIdentifier) {
        // The leading item and its patient id and accession number are required, because areEqual
        // dereferences them without null checks.
        checkArgument(basicMetaData != null);
        checkArgument(basicMetaData.getLeadingItemId() != null);
        checkArgument(basicMetaData.getLeadingItemId().getPatientId() != null);
        checkArgument(basicMetaData.getLeadingItemId().getAccessionNumber() != null);
        mBasicMetaData = basicMetaData;

        // userRisId is not checked and may be null.
        checkArgument(pacsUserName != null);
        checkArgument(userPersonName != null);
        checkArgument(pacsIdentifier != null);
        checkArgument(audioTags != null);
        mPacsUserName = pacsUserName;
        mUserPersonName = userPersonName;
        mUserRisId = userRisId;
        mAudioTags = ImmutableMap.copyOf(audioTags);
        mPacsIdentifier = pacsIdentifier;
    }


    /**
     * Returns a mutable copy, so changes made by the caller do not reach the stored tags.
     */
    public Map<String, String> getAudioTags() {
        return Maps.newHashMap(mAudioTags);
    }

    public String getPacsIdentifier() {
        return mPacsIdentifier;
    }

    /**
     * The creation time is held as a long. Each call returns a new Date, so callers cannot alter
     * the stored value.
     */
    public Date getCreationDate() {
        return new Date(mBasicMetaData.getCreationDate());
    }

    public boolean isAddendum() {
        return mBasicMetaData.isAddendum();
    }

    public String getPacsUserName() {
        return mPacsUserName;
    }

    public WorklistPersonName getUserPersonName() {
        return mUserPersonName;
    }

    public String getUserRisId(){
        return mUserRisId;
    }

    @Override
    public BasicMetaData getBasicMetaData(){
        return mBasicMetaData;
    }

    public boolean isLinked(){
        return mBasicMetaData.isLinked();
    }

    /**
     * Creates a <code>TransferMetaData</code> from the given parameters.
     *
     * @param worklistOrder
     *            The current <code>WorklistOrder</code>.
     * @param dictationSystem The Dictation System to which the audio is destined
     * @param pacsUserName
     *            The username of the current logged in user.
     * @param userPersonName
     *            The PersonName of the current logged in user.
     * @param userRisId
     *            The RIS ID of the current logged in user.
     * @param creationDate
     *            The Date when the dictation was created.
     * @param isAddendum
     *            Whether or not the report is an addendum or not.
     * @param pacsIdentifier An identifier of the worklist source.
     * @param isLinked If any of the workflow items have linked orders at the time of dictation
     */
    public static TransferMetaData createInstance(WorklistOrder worklistOrder, Optional<DictationSystemEnum> dictationSystem, String pacsUserName,
            WorklistPersonName userPersonName, String userRisId, String pacsIdentifier, Date creationDate, boolean isAddendum, boolean isLinked,
            Optional<ImmutableMap<SigningLevel, Optional<String>>> overreadReviewers) {

        // Tags are generated from the full order, but only the order's own workflow item id is
        // kept. The instance therefore has no linked items even when isLinked is true.
        Map<String, String> tags = SyrobexTagGenerator.generateTags(worklistOrder, pacsUserName, userPersonName, userRisId, creationDate,
                isAddendum);
        return new TransferMetaData(tags, new LinkedOrders<>(WorklistOrderUtils.extractWorfklowItemId(worklistOrder)), dictationSystem,
                pacsUserName, userPersonName, userRisId, isAddendum, creationDate, pacsIdentifier, isLinked, overreadReviewers);
    }

    /**
     * Checks whether two TransferMetaData are equal.
     *
     * @param first
     *            The first <code>TransferMetaData</code> to compare.
     * @param second
     *            The second <code>TransferMetaData</code> to compare.
     * @param compareAudioTags
     *            Whether or not to compare the audio tags of the items in addition to other fields.
     * @return true if the two TranferMetaData are equal.
     */
    @VisibleForTesting
    static boolean areEqual(TransferMetaData first, TransferMetaData second, boolean compareAudioTags) {
        // Audio tags are compared only when asked for.
        if (compareAudioTags && !first.mAudioTags.equals(second.mAudioTags)) {
            return false;
        }
        // Compares creation time in milliseconds, the leading item's accession number and patient
        // id, the addendum flag, worklist source, user name, person name and RIS id. Linked items,
        // dictation system, isLinked and reviewers are not compared, so instances that differ only
        // there count as equal.
        return first.mBasicMetaData.getCreationDate() == second.mBasicMetaData.getCreationDate()
                && first.getBasicMetaData().getLeadingItemId().getAccessionNumber().equals(
                        second.getBasicMetaData().getLeadingItemId().getAccessionNumber()) && first.getBasicMetaData().getLeadingItemId()
                                .getPatientId().equals(second.getBasicMetaData().getLeadingItemId().getPatientId())
                && first.isAddendum() == second.isAddendum() && first.mPacsIdentifier.equals(second.mPacsIdentifier)
                && first.mPacsUserName.equals(second.mPacsUserName)
                && first.mUserPersonName.equals(second.mUserPersonName)
                && areUserRisIdEquals(first, second);
    }

    /**
     * Two null ids are equal; one null and one non-null are not.
     */
    private static boolean areUserRisIdEquals(TransferMetaData first, TransferMetaData second) {
        if (first.mUserRisId != null && second.mUserRisId != null) {
            return first.mUserRisId.equals(second.mUserRisId);
        }
        // Reached only when at least one id is null, so reference equality is true just when both
        // are null.
        return first.mUserRisId == second.mUserRisId;
    }
}
