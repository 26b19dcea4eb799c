/*
 * Sets up the worklist workflow protocol at minor version "0" as one shared instance, built once
 * when the class is initialised. The private constructor pairs each worklist, dictation,
 * diagnostic-code and user domain class with the transfer-object class used for it. It then
 * registers the service exception classes by class alone. After that, getServiceApi ties the
 * protocol to the WorkflowServices12 interface and getMinorVersion supplies "0". The
 * AbstractApplicationProtocol base class holds all the registrations; this class only fills it in
 * and answers these two queries.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.transferobject.DiagnosticCodeTransferObject1;
import com.syrobex.datamodels.worklist.DictationParameters;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.DraftReloadCapabilities;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.PacsDraftId;
import com.syrobex.datamodels.worklist.RecallDictationParameters;
import com.syrobex.datamodels.worklist.RecallDictationResult;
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
import com.syrobex.datamodels.worklist.transferobject.DraftReloadCapabilitiesTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.PacsDraftIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.RecallDictationParametersTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.RecallDictationResultTransferObject1;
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
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.AudioTypeTransferObject1;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.DictationSystemEnumTransferObject1;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.ReportTypeTransferObject1;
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
import com.syrobex.worklistservice.lib.exception.RecallDictationActiveAddendumWorkflowException;
import com.syrobex.worklistservice.lib.exception.RecallDictationSelfSignedUnsupportedException;
import com.syrobex.worklistservice.lib.exception.RecallDictationUnsupportedAudioSampleRateException;
import com.syrobex.worklistservice.lib.exception.RecallDictationUnsupportedAudioTypeException;
import com.syrobex.worklistservice.lib.exception.RecallDictationUnsupportedFormatException;
import com.syrobex.worklistservice.lib.exception.RecallDictationUnsupportedReportTypeException;
import com.syrobex.worklistservice.lib.exception.RecallDictationWorkflowException;
import com.syrobex.worklistservice.lib.exception.ReportUploadServiceException;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;
import com.syrobex.worklistservice.lib.exception.WorkflowServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;
import com.syrobex.worklistservice.lib.transferobject.DiagnosticCodeQueryResultTransferObject1;

/**
 * The type argument WorkflowServices12 must match the class returned by getServiceApi, so the
 * protocol and its service interface are named in two places that have to change together.
 */
public class WorkflowProtocol12 extends AbstractApplicationProtocol<WorkflowServices12> {

    /**
     * The constructor is private, so the only run is the one made by the mInstance initialiser.
     * Every registration below therefore happens once per class loader, before getInstance can
     * return anything.
     */
    private WorkflowProtocol12() {
        // Register transfer classes for this protocol version
        addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
        // Each addTransferClass call pairs a domain class with the transfer-object class that
        // stands for it in this protocol. A domain type with no pairing here has no transfer class
        // registered for this protocol.
        addTransferClass(WorklistAudio.class, WorklistAudioTransferObject1.class);
        addTransferClass(WorklistAudioData.class, WorklistAudioDataTransferObject1.class);
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistDraft.class, WorklistDraftTransferObject1.class);
        addTransferClass(WorklistDraftData.class, WorklistDraftDataTransferObject1.class);
        addTransferClass(WorklistDraftInfo.class, WorklistDraftInfoTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
        addTransferClass(PacsDraftId.class, PacsDraftIdTransferObject1.class);
        addTransferClass(SigningLevel.class, SigningLevelTransferObject1.class);
        // DictationParameters is the one domain class here paired with a TransferObject2 class;
        // the others in this constructor use TransferObject1. Swapping the suffix changes which
        // transfer class this protocol uses for dictation parameters.
        addTransferClass(DictationParameters.class, DictationParametersTransferObject2.class);
        addTransferClass(DiagnosticCode.class, DiagnosticCodeTransferObject1.class);
        addTransferClass(UserInformation.class, UserInformationTransferObject1.class);
        addTransferClass(SigningUser.class, SigningUserTransferObject1.class);
        addTransferClass(DictationSystemEnum.class, DictationSystemEnumTransferObject1.class);
        addTransferClass(DictationRequestReportClass.class, DictationRequestReportClassTransferObject1.class);
        // DiagnosticCodeQueryResult has no import, so Java resolves it in this class's own
        // package, com.syrobex.worklistservice.lib.
        addTransferClass(DiagnosticCodeQueryResult.class, DiagnosticCodeQueryResultTransferObject1.class);

        // This group registers the recall-dictation request and result, the draft reload
        // capabilities and the audio and report type enums. It completes the domain-to-transfer
        // pairings for this protocol.
        addTransferClass(RecallDictationParameters.class, RecallDictationParametersTransferObject1.class);
        addTransferClass(DraftReloadCapabilities.class, DraftReloadCapabilitiesTransferObject1.class);
        addTransferClass(AudioType.class, AudioTypeTransferObject1.class);
        addTransferClass(ReportType.class, ReportTypeTransferObject1.class);
        addTransferClass(RecallDictationResult.class, RecallDictationResultTransferObject1.class);

        // Register (special) exception classes for this protocol version
        addException(AudioNotFoundServiceException.class);
        // Exceptions here are registered through addException with no transfer class. This is the
        // way WorkflowProtocol13 differs for the same exception classes.
        addException(AudioUploadServiceException.class);
        addException(OrderLinkingException.class);
        addException(WorkflowServiceException.class);
        addException(WorkflowLockingException.class);
        addException(PriorityChangeException.class);
        addException(ReportUploadServiceException.class);
        addException(EmergencyImpressionException.class);
        addException(WorklistQueryServiceException.class);
        // The recall-dictation failures are registered as seven separate exception classes, 112
        // through 118. Each failure case therefore stays its own type rather than being folded
        // into one general workflow exception.
        addException(RecallDictationWorkflowException.class);
        addException(RecallDictationUnsupportedReportTypeException.class);
        addException(RecallDictationUnsupportedAudioTypeException.class);
        addException(RecallDictationUnsupportedAudioSampleRateException.class);
        addException(RecallDictationUnsupportedFormatException.class);
        addException(RecallDictationActiveAddendumWorkflowException.class);
        addException(RecallDictationSelfSignedUnsupportedException.class);
    }

    @Override
    public Class<WorkflowServices12> getServiceApi() {
        return WorkflowServices12.class;
    }

    @Override
    public String getMinorVersion() {
        // The constant always returns "0" for this protocol; WorkflowProtocol13 returns "1".
        return MINOR_VERSION;
    }

    /**
     * This returns the instance that was built during class initialisation. No lazy creation or
     * locking is needed, because the JVM finishes class initialisation before any caller can read
     * mInstance.
     */
    public static WorkflowProtocol12 getInstance() {
        return mInstance;
    }

    /**
     * mInstance is declared before MINOR_VERSION. This only works because MINOR_VERSION is a
     * compile-time constant that is inlined. If it were computed at run time, a call to
     * getMinorVersion from inside the constructor would see null.
     */
    private static final WorkflowProtocol12 mInstance = new WorkflowProtocol12();
    private static final String MINOR_VERSION = "0";
}
