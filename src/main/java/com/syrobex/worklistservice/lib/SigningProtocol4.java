/*
 * Defines the application protocol for SigningServices4. Its constructor calls addTransferClass to
 * pair each signing, worklist, comment and user model class with a numbered transfer object class,
 * and calls addException to list the service exceptions; both methods come from
 * AbstractApplicationProtocol. getServiceApi and getMinorVersion report the interface and the
 * version string to that base class. getInstance returns one instance that is built when the class
 * loads. SigningServicesClient puts that instance in the protocol list of its signing service,
 * right after SigningProtocol5.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.transferobject.DiagnosticCodeTransferObject1;
import com.syrobex.datamodels.signing.PacsSigningItemId;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SectionStructure;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningParameters;
import com.syrobex.datamodels.signing.comments.Comment;
import com.syrobex.datamodels.signing.comments.CommentParameters;
import com.syrobex.datamodels.signing.comments.CommentTemplate;
import com.syrobex.datamodels.signing.comments.transferobject.CommentParametersTransferObject1;
import com.syrobex.datamodels.signing.comments.transferobject.CommentTemplateTransferObject1;
import com.syrobex.datamodels.signing.comments.transferobject.CommentTransferObject1;
import com.syrobex.datamodels.signing.transferobject.PacsSigningItemIdTransferObject1;
import com.syrobex.datamodels.signing.transferobject.ReportToSignTransferObject2;
import com.syrobex.datamodels.signing.transferobject.SectionStructureTransferObject1;
import com.syrobex.datamodels.signing.transferobject.SigningItemTransferObject2;
import com.syrobex.datamodels.signing.transferobject.SigningParametersTransferObject1;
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
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject.SigningLevelTransferObject1;
import com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject.SigningUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.datamodels.worklistcommon.user.transferobject.UserInformationTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.AlreadySignedException;
import com.syrobex.worklistservice.lib.exception.CrossLevelReassignmentException;
import com.syrobex.worklistservice.lib.exception.ReassignmentNotAllowedException;
import com.syrobex.worklistservice.lib.exception.ReportNotFoundException;
import com.syrobex.worklistservice.lib.exception.SignatureLockedException;
import com.syrobex.worklistservice.lib.exception.SignatureNotActiveException;
import com.syrobex.worklistservice.lib.exception.SignatureNotFoundException;
import com.syrobex.worklistservice.lib.exception.SigningServiceException;
import com.syrobex.worklistservice.lib.exception.UnknownAssigneeException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

public class SigningProtocol4 extends AbstractApplicationProtocol<SigningServices4>
{
    /**
     * Built during class initialisation, which is textually before MINOR_VERSION is declared. This
     * is harmless because MINOR_VERSION is a compile-time String constant, so Java treats it as a
     * constant value rather than a field read at run time that could still be null.
     */
    private static final SigningProtocol4 mInstance = new SigningProtocol4();
    /**
     * Returned by getMinorVersion. SigningProtocol5 carries the same value, so this string alone
     * does not tell the two protocols apart.
     */
    private static final String MINOR_VERSION = "2";

    /**
     * The constructor is public, so callers can build more instances besides the shared one, and
     * each of them repeats every registration below.
     */
    public SigningProtocol4()
    {
        // Twenty-two model-to-transfer-object pairs follow, one call each. Each model class is
        // tied to the numbered variant chosen here, for example ReportToSign with
        // ReportToSignTransferObject2 and SigningItem with SigningItemTransferObject2.
        addTransferClass(WorklistOrder.class, WorklistOrderTransferObject1.class);
        addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
        addTransferClass(WorklistRequestedProcedure.class,
                WorklistRequestedProcedureTransferObject1.class);
        addTransferClass(WorklistScheduledProcedureStep.class,
                WorklistScheduledProcedureStepTransferObject1.class);
        addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
        addTransferClass(ReportToSign.class, ReportToSignTransferObject2.class);
        addTransferClass(SectionStructure.class, SectionStructureTransferObject1.class);
        addTransferClass(SigningItem.class, SigningItemTransferObject2.class);
        addTransferClass(PacsSigningItemId.class, PacsSigningItemIdTransferObject1.class);
        addTransferClass(SigningLevel.class, SigningLevelTransferObject1.class);
        // Pairs SigningParameters with the first transfer object variant, while SigningProtocol5
        // pairs it with the second. This is the only model class that the two protocols register
        // with different transfer objects.
        addTransferClass(SigningParameters.class, SigningParametersTransferObject1.class);
        addTransferClass(DiagnosticCode.class, DiagnosticCodeTransferObject1.class);
        addTransferClass(Comment.class, CommentTransferObject1.class);
        addTransferClass(CommentParameters.class, CommentParametersTransferObject1.class);
        addTransferClass(CommentTemplate.class, CommentTemplateTransferObject1.class);
        addTransferClass(UserInformation.class, UserInformationTransferObject1.class);
        addTransferClass(SigningUser.class, SigningUserTransferObject1.class);

        // Ten exception classes are registered, one call each, covering signing, reassignment and
        // worklist query failures. SigningProtocol5 lists the same ten plus
        // ProxySigningServiceException.
        addException(SigningServiceException.class);
        addException(AlreadySignedException.class);
        addException(SignatureLockedException.class);
        addException(SignatureNotActiveException.class);
        addException(SignatureNotFoundException.class);
        addException(ReportNotFoundException.class);
        addException(CrossLevelReassignmentException.class);
        addException(UnknownAssigneeException.class);
        addException(ReassignmentNotAllowedException.class);
        addException(WorklistQueryServiceException.class);
    }

    /**
     * Ties this protocol to SigningServices4, which adds reassignForSameLevel to the methods it
     * inherits from SigningServices3 and SigningServices2.
     */
    @Override
    public Class<SigningServices4> getServiceApi()
    {
        return SigningServices4.class;
    }

    @Override
    public String getMinorVersion()
    {
        return MINOR_VERSION;
    }

    /**
     * Returns the single instance made at class load, so every caller shares it, as
     * SigningServicesClient does when it builds its protocol list.
     */
    public static SigningProtocol4 getInstance()
    {
        return mInstance;
    }
}
