/*
 * Defines the report review application protocol as a single shared instance. The private
 * constructor pairs each domain class sent over the wire with the transfer object class that
 * stands for it in serialized form, and it registers each service exception class, using methods
 * inherited from AbstractApplicationProtocol. The overrides supply the minor version and the
 * ReportReviewService1 interface. getInstance hands the one instance to ReportReviewClient, which
 * lists it as its only supported application protocol.
 */
package com.syrobex.reportreviewservice.lib;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.transferobject.DiagnosticCodeTransferObject1;
import com.syrobex.datamodels.identifiers.ScopedIdentifierImpl;
import com.syrobex.datamodels.identifiers.transferobjects.ScopedIdentifierImplTransferObject1;
import com.syrobex.datamodels.worklist.DictationRequestData;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.RequestState;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.review.PacsReportReviewItemId;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.datamodels.worklist.review.ReportReviewItemQueryResult;
import com.syrobex.datamodels.worklist.review.ReportReviewItemType;
import com.syrobex.datamodels.worklist.review.ReportReviewParameters;
import com.syrobex.datamodels.worklist.review.ReportToReview;
import com.syrobex.datamodels.worklist.review.feedback.FeedbackOption;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback.ActionTaken;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedbackOptions;
import com.syrobex.datamodels.worklist.review.feedback.transferobject.ActionTakenTransferObject1;
import com.syrobex.datamodels.worklist.review.feedback.transferobject.FeedbackOptionTransferObject1;
import com.syrobex.datamodels.worklist.review.feedback.transferobject.ReportReviewFeedbackOptionsTransferObject1;
import com.syrobex.datamodels.worklist.review.feedback.transferobject.ReportReviewFeedbackTransferObject1;
import com.syrobex.datamodels.worklist.review.transferobject.PacsReportReviewItemIdTransferObject1;
import com.syrobex.datamodels.worklist.review.transferobject.ReportReviewItemQueryResultTransferObject1;
import com.syrobex.datamodels.worklist.review.transferobject.ReportReviewItemTransferObject1;
import com.syrobex.datamodels.worklist.review.transferobject.ReportReviewItemTypeTransferObject1;
import com.syrobex.datamodels.worklist.review.transferobject.ReportReviewParametersTransferObject1;
import com.syrobex.datamodels.worklist.review.transferobject.ReportToReviewTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.DictationRequestDataTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.DictationRequestReportClassTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.RequestStateTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistOrderTransferObject2;
import com.syrobex.datamodels.worklist.transferobject.WorklistPatientTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistReportTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistRequestedProcedureTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistScheduledProcedureStepTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.reportreviewservice.lib.exception.AlreadyBeingReviewedException;
import com.syrobex.reportreviewservice.lib.exception.ConcurrentModificationReportReviewException;
import com.syrobex.reportreviewservice.lib.exception.InactiveCosignFeedbackScoreException;
import com.syrobex.reportreviewservice.lib.exception.InvalidCosignFeedbackScoreException;
import com.syrobex.reportreviewservice.lib.exception.InvalidReportReviewFeedbackScoresException;
import com.syrobex.reportreviewservice.lib.exception.ReportAlreadyReviewedException;
import com.syrobex.reportreviewservice.lib.exception.ReportReviewNotFoundException;
import com.syrobex.reportreviewservice.lib.exception.ReportReviewServiceException;
import com.syrobex.reportreviewservice.lib.exception.UnknownReportSectionException;

/**
 * The type argument binds this protocol to ReportReviewService1, the same class that getServiceApi
 * returns, so the generic type and the runtime class agree.
 */
public class ReportReviewProtocol1 extends AbstractApplicationProtocol<ReportReviewService1>
{
    /**
     * Held as a string and returned unchanged by getMinorVersion, which is the only place this
     * class reads it.
     */
    private static final String MINOR_VERSION = "2";

    /**
     * Created eagerly during class initialization, so the constructor's registrations finish
     * before getInstance can return. Java class initialization also makes every thread see the
     * fully built instance without extra locking.
     */
    private static final ReportReviewProtocol1 mInstance = new ReportReviewProtocol1();

    /**
     * Private so mInstance stays the only instance. All registrations run here, once, and they are
     * complete before any caller can reach the protocol through getInstance.
     */
    private ReportReviewProtocol1()
    {
        // Each call pairs a domain class with its transfer object class. Identifier, review,
        // feedback, diagnostic coding and worklist types are all registered in this one list.
        addTransferClass( PacsReportReviewItemId.class, PacsReportReviewItemIdTransferObject1.class );
        addTransferClass( ScopedIdentifierImpl.class, ScopedIdentifierImplTransferObject1.class );
        addTransferClass( ReportToReview.class, ReportToReviewTransferObject1.class );
        addTransferClass( ReportReviewFeedback.class, ReportReviewFeedbackTransferObject1.class );
        // ActionTaken is a nested type of ReportReviewFeedback, and it gets its own pairing
        // separate from the enclosing class registered above.
        addTransferClass( ActionTaken.class, ActionTakenTransferObject1.class );
        addTransferClass( RequestState.class, RequestStateTransferObject1.class );
        addTransferClass( DictationRequestReportClass.class, DictationRequestReportClassTransferObject1.class );
        addTransferClass( DictationRequestData.class, DictationRequestDataTransferObject1.class );
        addTransferClass( ReportReviewItem.class, ReportReviewItemTransferObject1.class );
        addTransferClass( ReportReviewItemType.class, ReportReviewItemTypeTransferObject1.class );
        addTransferClass( ReportReviewItemQueryResult.class, ReportReviewItemQueryResultTransferObject1.class );
        addTransferClass( FeedbackOption.class, FeedbackOptionTransferObject1.class );
        addTransferClass( ReportReviewFeedbackOptions.class, ReportReviewFeedbackOptionsTransferObject1.class );
        addTransferClass( DiagnosticCode.class, DiagnosticCodeTransferObject1.class );
        addTransferClass( ReportReviewParameters.class, ReportReviewParametersTransferObject1.class );
        // WorklistOrder is the only type here paired with a TransferObject2 class; every other
        // pairing in this list uses a TransferObject1 class.
        addTransferClass( WorklistOrder.class, WorklistOrderTransferObject2.class );
        addTransferClass( WorklistPatient.class, WorklistPatientTransferObject1.class );
        addTransferClass( WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class );
        addTransferClass( WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class );
        addTransferClass( WorklistReport.class, WorklistReportTransferObject1.class );
        addTransferClass( WorklistImpression.class, WorklistImpressionTransferObject1.class );
        addTransferClass( WorklistPersonName.class, WorklistPersonNameTransferObject1.class );
        addTransferClass( WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class );
        addTransferClass( WorklistUser.class, WorklistUserTransferObject1.class );
        addTransferClass( PacsAudioId.class, PacsAudioIdTransferObject1.class );

        // Registers all nine exception classes in the exception package: eight subclasses of
        // ReportReviewServiceException, plus that base class itself below.
        addException( AlreadyBeingReviewedException.class );
        addException( ConcurrentModificationReportReviewException.class );
        addException( InactiveCosignFeedbackScoreException.class );
        addException( InvalidCosignFeedbackScoreException.class );
        addException( InvalidReportReviewFeedbackScoresException.class );
        addException( ReportAlreadyReviewedException.class );
        addException( ReportReviewNotFoundException.class );
        // The base class is registered as well as its subclasses, so a plain
        // ReportReviewServiceException is covered too, not only the specific cases.
        addException( ReportReviewServiceException.class );
        addException( UnknownReportSectionException.class );
    }

    @Override
    public String getMinorVersion()
    {
        return MINOR_VERSION;
    }

    /**
     * Supplies the interface this protocol serves to the base class. ReportReviewClient casts each
     * proxy it creates to this same type.
     */
    @Override
    public Class<ReportReviewService1> getServiceApi()
    {
        return ReportReviewService1.class;
    }

    /**
     * Returns the instance built during class initialization, so the result is never null and
     * every call returns the same object. ReportReviewClient places it in its supported protocol
     * list.
     */
    public static ReportReviewProtocol1 getInstance()
    {
        return mInstance;
    }
}
