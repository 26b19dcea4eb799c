/*
 * Defines wire protocol 10 of the workflow service as one shared object built on
 * AbstractApplicationProtocol and bound to WorkflowServices10. The private constructor runs once
 * during class initialization. It registers twenty domain types, each with its transfer-object
 * class, and then nine exception classes with the base class. The overrides report the service
 * interface and minor version "0", and getInstance hands out the single object. Its registrations
 * match protocol 11 entry for entry and in the same order; the two differ only in the service
 * interface they name.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.transferobject.DiagnosticCodeTransferObject1;
import com.syrobex.datamodels.worklist.DictationParameters;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.PacsDraftId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistDraftInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.transferobject.DictationParametersTransferObject2;
import com.syrobex.datamodels.worklist.transferobject.DictationRequestReportClassTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.PacsDraftIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorkflowItemIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioDataTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistDraftDataTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistDraftInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistDraftTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.DictationSystemEnumTransferObject1;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject.SigningLevelTransferObject1;
import com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject.SigningUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.datamodels.worklistcommon.user.transferobject.UserInformationTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.AudioNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.AudioUploadServiceException;
import com.syrobex.worklistservice.lib.exception.EmergencyImpressionException;
import com.syrobex.worklistservice.lib.exception.OrderLinkingException;
import com.syrobex.worklistservice.lib.exception.PriorityChangeException;
import com.syrobex.worklistservice.lib.exception.ReportUploadServiceException;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;
import com.syrobex.worklistservice.lib.exception.WorkflowServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;
import com.syrobex.worklistservice.lib.transferobject.DiagnosticCodeQueryResultTransferObject1;

/**
 * Describe protocol version 10.
 */
public class WorkflowProtocol10 extends AbstractApplicationProtocol<WorkflowServices10> {
    /**
     * Built eagerly when the class initializes, and the private constructor allows no other
     * instance. Every caller therefore shares these registrations.
     */
    private static final WorkflowProtocol10 mInstance= new WorkflowProtocol10();
    /**
     * The minor version is a compile-time constant, so it is inlined and available regardless of
     * static field order. It is "0" here, whereas protocol 1 reports "2".
     */
    private static final String MINOR_VERSION = "0";

    /**
     * This constructor is the only place types and exceptions are registered. A type that must
     * travel under protocol 10 but is not listed here has no transfer pairing in this protocol.
     */
    private WorkflowProtocol10() {
        addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
        addTransferClass(WorklistAudio.class, WorklistAudioTransferObject1.class);
        addTransferClass(WorklistAudioData.class, WorklistAudioDataTransferObject1.class);
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistDraft.class, WorklistDraftTransferObject1.class);
        addTransferClass(WorklistDraftData.class, WorklistDraftDataTransferObject1.class);
        addTransferClass(WorklistDraftInfo.class, WorklistDraftInfoTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        // The person-name transfer class is registered here with no extra class-name call.
        // Protocol 1, by contrast, also sets a separate name string for this same transfer class.
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
        addTransferClass(PacsDraftId.class, PacsDraftIdTransferObject1.class);
        addTransferClass(SigningLevel.class, SigningLevelTransferObject1.class);
        // DictationParameters is the only type here paired with a TransferObject2 class. Every
        // other registration uses a TransferObject1 class.
        addTransferClass(DictationParameters.class, DictationParametersTransferObject2.class);
        addTransferClass(DiagnosticCode.class, DiagnosticCodeTransferObject1.class);
        addTransferClass(UserInformation.class, UserInformationTransferObject1.class);
        addTransferClass(SigningUser.class, SigningUserTransferObject1.class);
        addTransferClass(DictationSystemEnum.class, DictationSystemEnumTransferObject1.class);
        addTransferClass(DictationRequestReportClass.class, DictationRequestReportClassTransferObject1.class);
        // DiagnosticCodeQueryResult has no import, so it resolves to a class in this same package.
        // Its transfer class comes from the lib.transferobject subpackage instead.
        addTransferClass(DiagnosticCodeQueryResult.class, DiagnosticCodeQueryResultTransferObject1.class);

        // Nine exception classes follow. OrderLinkingException, ReportUploadServiceException,
        // EmergencyImpressionException and WorklistQueryServiceException are the four that
        // protocol 1 does not register. The other five appear in both protocols, though in a
        // different order.
        addException(AudioNotFoundServiceException.class);
        addException(AudioUploadServiceException.class);
        addException(OrderLinkingException.class);
        addException(WorkflowServiceException.class);
        addException(WorkflowLockingException.class);
        addException(PriorityChangeException.class);
        addException(ReportUploadServiceException.class);
        addException(EmergencyImpressionException.class);
        addException(WorklistQueryServiceException.class);
    }

    @Override
    public Class<WorkflowServices10> getServiceApi() {
        // Ties the protocol to WorkflowServices10. This return type must agree with the type
        // argument in the class header, or the override does not compile.
        return WorkflowServices10.class;
    }

    @Override
    public String getMinorVersion() {
        // Returns the constant above. Protocol 11 returns the same "0", so the major protocol
        // class, not this value, tells the two apart.
        return MINOR_VERSION;
    }

    /**
     * Always returns the one instance built at class initialization. Construction has completed
     * before this method can run.
     */
    public static WorkflowProtocol10 getInstance() {
        return mInstance;
    }
}
