/*
 * Carries every ResultCommunication field, including level, finding, assignee, comment and
 * last-modified time, as serializable values and rebuilds the model from them. Besides the id
 * string, it records whether a known id was local. That lets readResolve recreate a local,
 * external or unknown id. The constructor fills the fields from the getters. readResolve builds an
 * empty model, resolves the id first through resolveCommunicationId, then sets the remaining
 * fields.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.CommunicationFollowup;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultCommunication.Status;
import com.syrobex.datamodels.reportworkflow.ResultCommunicationId;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.user.Actor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResultCommunicationTransferObject2
{
    private String mCommunicationId;
    private String mAccessionNumber;
    private Actor mEnteredBy;
    private Date mEnteredTime;
    private String mInstruction;
    private Actor mCompletedBy;
    private Date mCompletedTime;
    private String mStatus;
    private String mPriority;
    private ResultPriorityLevel mLevel;
    private String mFinding;
    private String mCommunicatedTo;
    private Actor mAssignedTo;
    private Date mAssignedTime;
    private String mComment;
    private Date mLastModifiedTime;
    private List<CommunicationFollowup> mCommunicationFollowups;
    /**
     * Boxed so it has three states: null when the id was missing or not known, otherwise the
     * result of the id's isLocal.
     */
    private Boolean mIsLocal;

    public ResultCommunicationTransferObject2()
    {
        // default since this object will be serialized and deserialized
    }

    public ResultCommunicationTransferObject2(ResultCommunication resultCommunication)
    {
        ResultCommunicationId id = resultCommunication.getResultCommunicationId();
        mCommunicationId = id != null ? id.getId() : null;
        // Only a known id records locality. For an unknown or null id, mIsLocal stays null, which
        // readResolve turns back into an unknown id.
        if (id != null && id.isKnown())
        {
            mIsLocal = id.isLocal();
        }

        mAccessionNumber = resultCommunication.getAccessionNumber();
        mEnteredBy = resultCommunication.getEnteredBy();
        mEnteredTime = resultCommunication.getEnteredTime();
        mInstruction = resultCommunication.getInstruction();
        mCompletedBy = resultCommunication.getCompletedBy();
        mCompletedTime = resultCommunication.getCompletedTime();
        // Stores the enum constant's name, or null; readResolve reverses this with Status.lookup.
        mStatus = resultCommunication.getStatus() == null ? null : resultCommunication.getStatus().name();
        mPriority = resultCommunication.getPriority();
        // The followup list is copied so later edits to the model's list are not seen here; actors
        // and dates are held by reference.
        mCommunicationFollowups = resultCommunication.getCommunicationFollowups() == null ? null : new ArrayList<>(
            resultCommunication.getCommunicationFollowups());
        // The level is kept as the ResultPriorityLevel object itself, while priority travels
        // separately as a string.
        mLevel = resultCommunication.getLevel();
        mFinding = resultCommunication.getFinding();
        mCommunicatedTo = resultCommunication.getCommunicatedTo();
        mAssignedTo = resultCommunication.getAssignedTo();
        mAssignedTime = resultCommunication.getAssignedTime();
        mComment = resultCommunication.getComment();
        mLastModifiedTime = resultCommunication.getLastModifiedTime();
    }

    public ResultCommunication readResolve()
    {
        ResultCommunication resultCommunication = new ResultCommunication();
        resolveCommunicationId(resultCommunication);
        resultCommunication.setAccessionNumber(mAccessionNumber);
        resultCommunication.setEnteredBy(mEnteredBy);
        resultCommunication.setEnteredTime(mEnteredTime);
        resultCommunication.setInstruction(mInstruction);
        resultCommunication.setCompletedBy(mCompletedBy);
        resultCommunication.setCompletedTime(mCompletedTime);
        resultCommunication.setStatus(Status.lookup(mStatus));
        resultCommunication.setPriority(mPriority);
        // The list is passed without copying, so the rebuilt model shares it with this object.
        resultCommunication.setCommunicationFollowups(mCommunicationFollowups);
        resultCommunication.setLevel(mLevel);
        resultCommunication.setFinding(mFinding);
        resultCommunication.setCommunicatedTo(mCommunicatedTo);
        resultCommunication.setAssignedTo(mAssignedTo);
        resultCommunication.setAssignedTime(mAssignedTime);
        resultCommunication.setComment(mComment);
        resultCommunication.setLastModifiedTime(mLastModifiedTime);
        return resultCommunication;
    }

    /**
     * Picks the id factory from the three states of mIsLocal. A known local id "A1" gives mIsLocal
     * true and is rebuilt with createLocalId("A1"). A known non-local id gives false and uses
     * createExternalId. A null mIsLocal uses createUnknownId, even when the id string is null.
     */
    private void resolveCommunicationId(ResultCommunication resultCommunication) {
        if (mIsLocal != null) {
            if (mIsLocal) {
                resultCommunication.setResultCommunicationId(ResultCommunicationId.createLocalId(mCommunicationId));
            } else {
                resultCommunication.setResultCommunicationId(ResultCommunicationId.createExternalId(mCommunicationId));
            }
        } else {
            resultCommunication.setResultCommunicationId(ResultCommunicationId.createUnknownId(mCommunicationId));
        }
    }
}
