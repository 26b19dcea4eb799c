/*
 * Captures a ResultCommunication as plain values for serialization and rebuilds it later. The
 * constructor reads the model's getters into fields, turning the id into its string and the status
 * enum into its name. readResolve creates an empty ResultCommunication and sets each field back.
 * It wraps the id string as an unknown id and looks the status up by name.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.CommunicationFollowup;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultCommunication.Status;
import com.syrobex.datamodels.reportworkflow.ResultCommunicationId;
import com.syrobex.datamodels.user.Actor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResultCommunicationTransferObject1
{
    private String mCommunicationId;
    private String mAccessionNumber;
    private Actor mEnteredBy;
    private Date mEnteredTime;
    private String mInstruction;
    private Actor mCompletedBy;
    private Date mCompletedTime;
    /**
     * Holds Status.name(), or null when the model has no status; readResolve maps it back through
     * Status.lookup.
     */
    private String mStatus;
    private String mPriority;
    private List<CommunicationFollowup> mCommunicationFollowups;

    public ResultCommunicationTransferObject1()
    {
        // default since this object will be serialized and deserialized
    }

    public ResultCommunicationTransferObject1(ResultCommunication resultCommunication)
    {
        ResultCommunicationId id = resultCommunication.getResultCommunicationId();
        // A null id becomes a null string. Only the id's string is kept, so readResolve cannot
        // tell what kind of id it was and always rebuilds it with createUnknownId.
        mCommunicationId = id != null ? id.getId() : null;
        mAccessionNumber = resultCommunication.getAccessionNumber();
        mEnteredBy = resultCommunication.getEnteredBy();
        mEnteredTime = resultCommunication.getEnteredTime();
        mInstruction = resultCommunication.getInstruction();
        mCompletedBy = resultCommunication.getCompletedBy();
        mCompletedTime = resultCommunication.getCompletedTime();
        mStatus = resultCommunication.getStatus() == null ? null : resultCommunication.getStatus().name();
        mPriority = resultCommunication.getPriority();
        // The followup list is copied into a new ArrayList, so later changes to the model's list
        // do not alter this snapshot; the actors and dates above are kept by reference.
        mCommunicationFollowups = resultCommunication.getCommunicationFollowups() == null ? null : new ArrayList<>(
            resultCommunication.getCommunicationFollowups());
    }

    public ResultCommunication readResolve()
    {
        ResultCommunication resultCommunication = new ResultCommunication();
        resultCommunication.setResultCommunicationId(ResultCommunicationId.createUnknownId(mCommunicationId));
        resultCommunication.setAccessionNumber(mAccessionNumber);
        resultCommunication.setEnteredBy(mEnteredBy);
        resultCommunication.setEnteredTime(mEnteredTime);
        resultCommunication.setInstruction(mInstruction);
        resultCommunication.setCompletedBy(mCompletedBy);
        resultCommunication.setCompletedTime(mCompletedTime);
        resultCommunication.setStatus(Status.lookup(mStatus));
        resultCommunication.setPriority(mPriority);
        // The list is handed over as is, so the rebuilt model shares it with this object.
        resultCommunication.setCommunicationFollowups(mCommunicationFollowups);
        return resultCommunication;
    }
}
