/*
 * Singleton wire protocol for the fourth peer-review service API. The private constructor pairs
 * each model class that travels through that API with a transfer-object class, getMinorVersion
 * reports a fixed minor version, and getServiceApi names PeerReviewServices4 as the interface
 * served. The only instance is created while the class initializes and is handed out by
 * getInstance. Callers therefore share one protocol object, and its pairings are all made before
 * any caller can reach it.
 */
package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewActionInitiator;
import com.syrobex.datamodels.workflowquality.PeerReviewActionTaken;
import com.syrobex.datamodels.workflowquality.PeerReviewAssignResult;
import com.syrobex.datamodels.workflowquality.PeerReviewCandidate;
import com.syrobex.datamodels.workflowquality.PeerReviewNotificationEvent;
import com.syrobex.datamodels.workflowquality.PeerReviewOpinion;
import com.syrobex.datamodels.workflowquality.PeerReviewScore;
import com.syrobex.datamodels.workflowquality.PeerReviewUserQuota;
import com.syrobex.datamodels.workflowquality.PersonName;
import com.syrobex.datamodels.workflowquality.Radiologist;
import com.syrobex.datamodels.workflowquality.transferobject.CustomUserFieldLabelTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.CustomUserFieldTransferObject5;
import com.syrobex.datamodels.workflowquality.transferobject.NotificationRecipientTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.OrderInfoTransferObject2;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewActionInitiatorTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewActionTakenTransferObject2;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewAssignResultTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewCandidateTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewNotificationEventTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewOpinionTransferObject3;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewScoreTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewTransferObject4;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewUserQuotaTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PersonNameTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.RadiologistTransferObject1;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistOrderTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistPatientTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistReportTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistRequestedProcedureTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistScheduledProcedureStepTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.workflowqualityservice.lib.transferobject.AssignedPeerReviewTransferObject1;
import com.syrobex.workflowqualityservice.lib.transferobject.PeerReviewPriorResultTransferObject1;

public class PeerReviewProtocol4 extends AbstractApplicationProtocol<PeerReviewServices4>
{
    /**
     * Kept as a string constant and returned as is by getMinorVersion; nothing in the
     * registrations below changes it.
     */
    private static final String MINOR_VERSION = "2";

    /**
     * Built eagerly during class initialization. Because the constructor is private, this is the
     * only instance, so every getInstance call returns the same object.
     */
    private static final PeerReviewProtocol4 mInstance = new PeerReviewProtocol4();

    /**
     * Runs once, inside the only constructor call, and gives each model class one transfer-object
     * class for this protocol. The choice can differ between protocols: OrderInfo is paired with
     * OrderInfoTransferObject2 here but with OrderInfoTransferObject1 in both tech-review
     * protocols, and CustomUserField uses CustomUserFieldTransferObject5 here versus
     * CustomUserFieldTransferObject2 in TechReviewProtocol2.
     */
    private PeerReviewProtocol4()
    {
        addTransferClass(PeerReview.class, PeerReviewTransferObject4.class);
        addTransferClass(PeerReviewOpinion.class, PeerReviewOpinionTransferObject3.class);
        addTransferClass(PeerReviewScore.class, PeerReviewScoreTransferObject1.class);
        addTransferClass(PeerReviewActionInitiator.class, PeerReviewActionInitiatorTransferObject1.class);
        addTransferClass(PeerReviewActionTaken.class, PeerReviewActionTakenTransferObject2.class);
        addTransferClass(OrderInfo.class, OrderInfoTransferObject2.class);
        addTransferClass(CustomUserField.class, CustomUserFieldTransferObject5.class);
        // The nested NotificationRecipient type needs its own pairing, separate from that of its
        // enclosing CustomUserField.
        addTransferClass(CustomUserField.NotificationRecipient.class, NotificationRecipientTransferObject1.class);
        addTransferClass(CustomUserFieldLabel.class, CustomUserFieldLabelTransferObject1.class);
        addTransferClass(PeerReviewNotificationEvent.class, PeerReviewNotificationEventTransferObject1.class);
        // PeerReviewCandidate, PeerReviewPriorResult and PeerReviewUserQuota are the parameter and
        // result types of findPriorForPeerReview and getPeerReviewQuota in PeerReviewServices3.
        addTransferClass(PeerReviewCandidate.class, PeerReviewCandidateTransferObject1.class);
        addTransferClass(PeerReviewPriorResult.class, PeerReviewPriorResultTransferObject1.class);
        addTransferClass(PeerReviewUserQuota.class, PeerReviewUserQuotaTransferObject1.class);
        addTransferClass(PersonName.class, PersonNameTransferObject1.class);
        addTransferClass(Radiologist.class, RadiologistTransferObject1.class);

        // WorklistPeerReview related
        addTransferClass(WorklistOrder.class, WorklistOrderTransferObject1.class);
        addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
        addTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class);
        addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
        addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
        // AssignedPeerReview and PeerReviewAssignResult are the result types of
        // getPeerReviewWorklist and rejectPeerReviewRequest in PeerReviewServices4.
        addTransferClass(AssignedPeerReview.class, AssignedPeerReviewTransferObject1.class);
        addTransferClass(PeerReviewAssignResult.class, PeerReviewAssignResultTransferObject1.class);
    }

    /**
     * Returns the constant "2" on every call.
     */
    @Override
    public String getMinorVersion()
    {
        return MINOR_VERSION;
    }

    /**
     * The returned interface extends PeerReviewServices3, which extends PeerReviewServices2 and
     * then PeerReviewServices1. The API named here therefore takes in every method of that chain,
     * including getAllOpinions and getAllActions.
     */
    @Override
    public Class<PeerReviewServices4> getServiceApi()
    {
        return PeerReviewServices4.class;
    }

    /**
     * The only way to obtain the protocol, since the constructor is private.
     */
    public static PeerReviewProtocol4 getInstance()
    {
        return mInstance;
    }
}
