/*
 * Sets up the worklist workflow protocol at minor version "1" as one shared instance, built when
 * the class is initialised. The private constructor registers every domain class with
 * addUnversionedTransferClass, pairing it with its transfer-object class. It then calls
 * addExceptionsWithTransferObjects, which registers the service exceptions the same way, each with
 * its own transfer class. getServiceApi binds the protocol to WorkflowServices13, and
 * getMinorVersion reports "1". Compared with WorkflowProtocol12, it adds JsonAudioId,
 * DictationType and DemoteFromReadyFrontEndConfiguration. It also moves WorklistAudioInfo and
 * UserInformation to TransferObject2 classes.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.transferobject.DiagnosticCodeTransferObject1;
import com.syrobex.datamodels.worklist.DictationParameters;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.DraftReloadCapabilities;
import com.syrobex.datamodels.worklist.JsonAudioId;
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
import com.syrobex.datamodels.worklist.transferobject.JsonAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.PacsDraftIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.RecallDictationParametersTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.RecallDictationResultTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorkflowItemIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioDataTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject2;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistDraftDataTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistDraftInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistDraftTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.demotefromready.DemoteFromReadyFrontEndConfiguration;
import com.syrobex.datamodels.worklistcommon.demotefromready.transferobject.DemoteFromReadyFrontEndConfigurationTransferObject1;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.AudioTypeTransferObject1;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.DictationSystemEnumTransferObject1;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.DictationTypeTransferObject1;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.ReportTypeTransferObject1;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject.SigningLevelTransferObject1;
import com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject.SigningUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.datamodels.worklistcommon.user.transferobject.UserInformationTransferObject2;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.AudioNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.AudioNotFoundServiceExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.AudioUploadServiceException;
import com.syrobex.worklistservice.lib.exception.AudioUploadServiceExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.EmergencyImpressionException;
import com.syrobex.worklistservice.lib.exception.EmergencyImpressionExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.OrderLinkingException;
import com.syrobex.worklistservice.lib.exception.OrderLinkingExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.PriorityChangeException;
import com.syrobex.worklistservice.lib.exception.PriorityChangeExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.RecallDictationActiveAddendumWorkflowException;
import com.syrobex.worklistservice.lib.exception.RecallDictationActiveAddendumWorkflowExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.RecallDictationSelfSignedUnsupportedException;
import com.syrobex.worklistservice.lib.exception.RecallDictationSelfSignedUnsupportedExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.RecallDictationUnsupportedAudioSampleRateException;
import com.syrobex.worklistservice.lib.exception.RecallDictationUnsupportedAudioSampleRateExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.RecallDictationUnsupportedAudioTypeException;
import com.syrobex.worklistservice.lib.exception.RecallDictationUnsupportedAudioTypeExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.RecallDictationUnsupportedFormatException;
import com.syrobex.worklistservice.lib.exception.RecallDictationUnsupportedFormatExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.RecallDictationUnsupportedReportTypeException;
import com.syrobex.worklistservice.lib.exception.RecallDictationUnsupportedReportTypeExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.RecallDictationWorkflowException;
import com.syrobex.worklistservice.lib.exception.RecallDictationWorkflowExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.ReportUploadServiceException;
import com.syrobex.worklistservice.lib.exception.ReportUploadServiceExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.WorkflowServiceException;
import com.syrobex.worklistservice.lib.exception.WorkflowServiceExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceExceptionTransferObject1;
import com.syrobex.worklistservice.lib.transferobject.DiagnosticCodeQueryResultTransferObject1;

/**
 * The superclass type argument and the class returned by getServiceApi both name
 * WorkflowServices13. Changing one without the other breaks the link between this protocol and its
 * service interface.
 */
public class WorkflowProtocol13 extends AbstractApplicationProtocol<WorkflowServices13> {

    /**
     * The constructor is private, so it runs once, from the mInstance initialiser. All
     * registrations are complete before getInstance can hand the protocol out.
     */
    private WorkflowProtocol13() {
        // Register transfer classes for this protocol version
        addUnversionedTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
        // Every pairing in this class goes through addUnversionedTransferClass, not the
        // addTransferClass used by WorkflowProtocol12. A new pairing added here should use the
        // same call to match its neighbours.
        addUnversionedTransferClass(WorklistAudio.class, WorklistAudioTransferObject1.class);
        addUnversionedTransferClass(WorklistAudioData.class, WorklistAudioDataTransferObject1.class);
        // WorklistAudioInfo is paired with TransferObject2 here, while WorkflowProtocol12 uses
        // TransferObject1. The two protocols therefore use different transfer classes for audio
        // info.
        addUnversionedTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject2.class);
        addUnversionedTransferClass(WorklistDraft.class, WorklistDraftTransferObject1.class);
        addUnversionedTransferClass(WorklistDraftData.class, WorklistDraftDataTransferObject1.class);
        addUnversionedTransferClass(WorklistDraftInfo.class, WorklistDraftInfoTransferObject1.class);
        addUnversionedTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addUnversionedTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        addUnversionedTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addUnversionedTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
        // JsonAudioId is registered next to PacsAudioId. This gives the protocol a second audio
        // identifier type, each with its own transfer class.
        addUnversionedTransferClass(JsonAudioId.class, JsonAudioIdTransferObject1.class);
        // DictationType, with its transfer object, appears only in this protocol and not in
        // WorkflowProtocol12.
        addUnversionedTransferClass(DictationType.class, DictationTypeTransferObject1.class);
        addUnversionedTransferClass(PacsDraftId.class, PacsDraftIdTransferObject1.class);
        addUnversionedTransferClass(SigningLevel.class, SigningLevelTransferObject1.class);
        addUnversionedTransferClass(DictationParameters.class, DictationParametersTransferObject2.class);
        addUnversionedTransferClass(DiagnosticCode.class, DiagnosticCodeTransferObject1.class);
        // UserInformation uses TransferObject2 here, while WorkflowProtocol12 pairs it with
        // TransferObject1.
        addUnversionedTransferClass(UserInformation.class, UserInformationTransferObject2.class);
        addUnversionedTransferClass(SigningUser.class, SigningUserTransferObject1.class);
        addUnversionedTransferClass(DictationSystemEnum.class, DictationSystemEnumTransferObject1.class);
        addUnversionedTransferClass(DictationRequestReportClass.class, DictationRequestReportClassTransferObject1.class);
        // DiagnosticCodeQueryResult is not imported, so Java finds it in this class's own package.
        addUnversionedTransferClass(DiagnosticCodeQueryResult.class, DiagnosticCodeQueryResultTransferObject1.class);

        addUnversionedTransferClass(RecallDictationParameters.class, RecallDictationParametersTransferObject1.class);
        addUnversionedTransferClass(DraftReloadCapabilities.class, DraftReloadCapabilitiesTransferObject1.class);
        addUnversionedTransferClass(AudioType.class, AudioTypeTransferObject1.class);
        addUnversionedTransferClass(ReportType.class, ReportTypeTransferObject1.class);
        addUnversionedTransferClass(RecallDictationResult.class, RecallDictationResultTransferObject1.class);
        // The demote-from-ready front-end configuration appears only in this protocol, with its
        // own transfer object.
        addUnversionedTransferClass(DemoteFromReadyFrontEndConfiguration.class,
                DemoteFromReadyFrontEndConfigurationTransferObject1.class);


        // Register (special) exception classes for this protocol version
        addExceptionsWithTransferObjects();
    }

    /**
     * This registers the service exceptions as domain-to-transfer pairings, using the same method
     * as the data classes above. Each exception class has a matching TransferObject1 class from
     * its own package. The constructor calls it after the data classes, and it covers the same
     * sixteen exception classes that WorkflowProtocol12 registers through addException.
     */
    private void addExceptionsWithTransferObjects() {
        // Each line pairs one exception with its transfer class. A new service exception needs
        // both a transfer class and a line here.
        addUnversionedTransferClass(AudioNotFoundServiceException.class, AudioNotFoundServiceExceptionTransferObject1.class);
        addUnversionedTransferClass(AudioUploadServiceException.class, AudioUploadServiceExceptionTransferObject1.class);
        addUnversionedTransferClass(OrderLinkingException.class, OrderLinkingExceptionTransferObject1.class);
        addUnversionedTransferClass(WorkflowServiceException.class, WorkflowServiceExceptionTransferObject1.class);
        addUnversionedTransferClass(WorkflowLockingException.class, WorkflowLockingExceptionTransferObject1.class);
        addUnversionedTransferClass(PriorityChangeException.class, PriorityChangeExceptionTransferObject1.class);
        addUnversionedTransferClass(ReportUploadServiceException.class, ReportUploadServiceExceptionTransferObject1.class);
        addUnversionedTransferClass(EmergencyImpressionException.class, EmergencyImpressionExceptionTransferObject1.class);
        addUnversionedTransferClass(WorklistQueryServiceException.class, WorklistQueryServiceExceptionTransferObject1.class);
        // From here to the end of the method come the seven recall-dictation failures. Each one
        // has its own exception class and its own transfer class, so each case stays a distinct
        // type.
        addUnversionedTransferClass(RecallDictationWorkflowException.class, RecallDictationWorkflowExceptionTransferObject1.class);
        addUnversionedTransferClass(RecallDictationUnsupportedReportTypeException.class,
                RecallDictationUnsupportedReportTypeExceptionTransferObject1.class);
        addUnversionedTransferClass(RecallDictationUnsupportedAudioTypeException.class,
                RecallDictationUnsupportedAudioTypeExceptionTransferObject1.class);
        addUnversionedTransferClass(RecallDictationUnsupportedAudioSampleRateException.class,
                RecallDictationUnsupportedAudioSampleRateExceptionTransferObject1.class);
        addUnversionedTransferClass(RecallDictationUnsupportedFormatException.class,
                RecallDictationUnsupportedFormatExceptionTransferObject1.class);
        addUnversionedTransferClass(RecallDictationActiveAddendumWorkflowException.class,
                RecallDictationActiveAddendumWorkflowExceptionTransferObject1.class);
        // This is the last exception pairing, and with it the constructor's registration work
        // ends.
        addUnversionedTransferClass(RecallDictationSelfSignedUnsupportedException.class,
                RecallDictationSelfSignedUnsupportedExceptionTransferObject1.class);
    }

    @Override
    public Class<WorkflowServices13> getServiceApi() {
        // This must name the same interface as the superclass type argument, WorkflowServices13.
        return WorkflowServices13.class;
    }

    @Override
    public String getMinorVersion() {
        // This always returns "1", where WorkflowProtocol12 returns "0".
        return MINOR_VERSION;
    }

    /**
     * This returns the single instance built during class initialisation. No second instance can
     * exist, because the constructor is private.
     */
    public static WorkflowProtocol13 getInstance() {
        return mInstance;
    }

    /**
     * mInstance is initialised before MINOR_VERSION in source order. That is harmless only because
     * MINOR_VERSION is a compile-time constant and is inlined where it is used.
     */
    private static final WorkflowProtocol13 mInstance = new WorkflowProtocol13();
    /**
     * As a string literal, MINOR_VERSION is a constant expression, which lets the earlier
     * mInstance initialiser run without seeing it as null.
     */
    private static final String MINOR_VERSION = "1";
}
