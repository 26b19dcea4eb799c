/*
 * Defines the application protocol for SigningServices5. Its constructor calls addTransferClass to
 * pair each signing, worklist, comment and user model class with a numbered transfer object class,
 * and calls addException to list the service exceptions; both methods are inherited from
 * AbstractApplicationProtocol. getServiceApi and getMinorVersion report the interface and the
 * version string, and getInstance returns one instance built at class load. Compared with
 * SigningProtocol4, it uses the second SigningParameters transfer object, adds transfer objects
 * for SigningWorklistQueryResult and SignatureType, and adds ProxySigningServiceException.
 * SigningServicesClient puts this instance first in the protocol list of its signing service.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.transferobject.DiagnosticCodeTransferObject1;
import com.syrobex.datamodels.signing.PacsSigningItemId;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SectionStructure;
import com.syrobex.datamodels.signing.SignatureType;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningParameters;
import com.syrobex.datamodels.signing.SigningWorklistQueryResult;
import com.syrobex.datamodels.signing.comments.Comment;
import com.syrobex.datamodels.signing.comments.CommentParameters;
import com.syrobex.datamodels.signing.comments.CommentTemplate;
import com.syrobex.datamodels.signing.comments.transferobject.CommentParametersTransferObject1;
import com.syrobex.datamodels.signing.comments.transferobject.CommentTemplateTransferObject1;
import com.syrobex.datamodels.signing.comments.transferobject.CommentTransferObject1;
import com.syrobex.datamodels.signing.transferobject.PacsSigningItemIdTransferObject1;
import com.syrobex.datamodels.signing.transferobject.ReportToSignTransferObject2;
import com.syrobex.datamodels.signing.transferobject.SectionStructureTransferObject1;
import com.syrobex.datamodels.signing.transferobject.SignatureTypeTransferObject1;
import com.syrobex.datamodels.signing.transferobject.SigningItemTransferObject2;
import com.syrobex.datamodels.signing.transferobject.SigningParametersTransferObject2;
import com.syrobex.datamodels.signing.transferobject.SigningWorklistQueryResultTransferObject1;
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
import com.syrobex.worklistservice.lib.exception.ProxySigningServiceException;
import com.syrobex.worklistservice.lib.exception.ReassignmentNotAllowedException;
import com.syrobex.worklistservice.lib.exception.ReportNotFoundException;
import com.syrobex.worklistservice.lib.exception.SignatureLockedException;
import com.syrobex.worklistservice.lib.exception.SignatureNotActiveException;
import com.syrobex.worklistservice.lib.exception.SignatureNotFoundException;
import com.syrobex.worklistservice.lib.exception.SigningServiceException;
import com.syrobex.worklistservice.lib.exception.UnknownAssigneeException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

public class SigningProtocol5 extends AbstractApplicationProtocol<SigningServices5>
{
    /**
     * Built during class initialisation, textually ahead of MINOR_VERSION. This is harmless
     * because MINOR_VERSION is a compile-time String constant, which Java treats as a constant
     * value rather than a field that might not be set yet.
     */
    private static final SigningProtocol5 mInstance = new SigningProtocol5();
    /**
     * Same value as in SigningProtocol4, so this string alone does not distinguish the two
     * protocols.
     */
    private static final String MINOR_VERSION = "2";

    /**
     * The constructor is public, so further instances can be built besides the shared one, and
     * each of them repeats every registration below.
     */
    public SigningProtocol5()
    {
        // Twenty-four model-to-transfer-object pairs follow, one call each. Most match
        // SigningProtocol4 exactly; ReportToSign still pairs with ReportToSignTransferObject2 and
        // SigningItem with SigningItemTransferObject2.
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
        // Uses the second SigningParameters transfer object, while SigningProtocol4 pairs the same
        // model with the first. This is the only model class that the two protocols register
        // differently.
        addTransferClass(SigningParameters.class, SigningParametersTransferObject2.class);
        addTransferClass(DiagnosticCode.class, DiagnosticCodeTransferObject1.class);
        // SigningWorklistQueryResult is the return type of getItemsToSignForUser and
        // getAllItemsToSign on SigningServices5, and it is registered here but not in
        // SigningProtocol4. SignatureType on the next line is likewise new to this protocol.
        addTransferClass(SigningWorklistQueryResult.class, SigningWorklistQueryResultTransferObject1.class);
        addTransferClass(SignatureType.class, SignatureTypeTransferObject1.class);
        addTransferClass(Comment.class, CommentTransferObject1.class);
        addTransferClass(CommentParameters.class, CommentParametersTransferObject1.class);
        addTransferClass(CommentTemplate.class, CommentTemplateTransferObject1.class);
        addTransferClass(UserInformation.class, UserInformationTransferObject1.class);
        addTransferClass(SigningUser.class, SigningUserTransferObject1.class);

        // Eleven exception classes are registered, one call each: the ten that SigningProtocol4
        // lists plus ProxySigningServiceException.
        addException(SigningServiceException.class);
        addException(AlreadySignedException.class);
        addException(SignatureLockedException.class);
        addException(SignatureNotActiveException.class);
        addException(SignatureNotFoundException.class);
        addException(ReportNotFoundException.class);
        addException(CrossLevelReassignmentException.class);
        addException(UnknownAssigneeException.class);
        addException(ReassignmentNotAllowedException.class);
        // ProxySigningServiceException is the one exception this protocol adds over
        // SigningProtocol4.
        addException(ProxySigningServiceException.class);
        addException(WorklistQueryServiceException.class);
    }

    /**
     * Ties this protocol to SigningServices5, which extends SigningServices4 and adds two worklist
     * query methods that return SigningWorklistQueryResult.
     */
    @Override
    public Class<SigningServices5> getServiceApi()
    {
        return SigningServices5.class;
    }

    @Override
    public String getMinorVersion()
    {
        return MINOR_VERSION;
    }

    /**
     * Returns the single instance made at class load. SigningServicesClient places it ahead of
     * SigningProtocol4, 3 and 2.
     */
    public static SigningProtocol5 getInstance()
    {
        return mInstance;
    }
}
