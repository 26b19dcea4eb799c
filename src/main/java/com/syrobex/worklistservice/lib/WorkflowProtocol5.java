/*
 * Builds the single protocol object for the WorkflowServices5 API. The private constructor extends
 * the version 4 registrations with draft support. It adds WorklistDraft, WorklistDraftData,
 * WorklistDraftInfo and PacsDraftId, each paired with its TransferObject1 class, for eleven type
 * pairs in all. It also adds OrderLinkingException and WorklistQueryServiceException, for nine
 * exceptions. The person-name class is renamed as in earlier versions, and the minor version is
 * "1". The instance is made at class initialization and returned by getInstance.
 */
package com.syrobex.worklistservice.lib;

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
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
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

public class WorkflowProtocol5 extends AbstractApplicationProtocol<WorkflowServices5> {

    /**
     * Eagerly constructed static instance, so the registrations in the constructor happen once and
     * are shared by every caller.
     */
    private static final WorkflowProtocol5 mInstance = new WorkflowProtocol5();
    /**
     * A compile-time constant, which the JVM sets before running the initializer that builds
     * mInstance.
     */
    private static final String MINOR_VERSION = "1";

    private WorkflowProtocol5() {

        // Audio types come first; the three draft types below mirror them with draft, draft data
        // and draft info classes.
        addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
        addTransferClass(WorklistAudio.class, WorklistAudioTransferObject1.class);
        addTransferClass(WorklistAudioData.class, WorklistAudioDataTransferObject1.class);
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        // The draft classes are first registered in this version; WorkflowProtocol4 has no draft
        // mapping.
        addTransferClass(WorklistDraft.class, WorklistDraftTransferObject1.class);
        addTransferClass(WorklistDraftData.class, WorklistDraftDataTransferObject1.class);
        addTransferClass(WorklistDraftInfo.class, WorklistDraftInfoTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // Sets a qualified name for the person-name transfer class under the worklist
        // transferobject package, although the class itself is imported from worklistcommon.
        setNewClassName(WorklistPersonNameTransferObject1.class,
                "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
        // PacsDraftId is registered alongside PacsAudioId, with its own TransferObject1 class.
        addTransferClass(PacsDraftId.class, PacsDraftIdTransferObject1.class);

        // Nine exception types are registered. Compared with version 4, OrderLinkingException and
        // WorklistQueryServiceException are new, and the list order differs.
        addException(AudioNotFoundServiceException.class);
        addException(AudioUploadServiceException.class);
        // OrderLinkingException first appears in this version's list.
        addException(OrderLinkingException.class);
        addException(WorkflowServiceException.class);
        addException(WorkflowLockingException.class);
        addException(PriorityChangeException.class);
        addException(ReportUploadServiceException.class);
        addException(EmergencyImpressionException.class);
        // WorklistQueryServiceException first appears here as well.
        addException(WorklistQueryServiceException.class);

    }

    /**
     * Ties this protocol to the WorkflowServices5 interface; the registrations above cover the
     * types and exceptions exchanged for it.
     */
    @Override
    public Class<WorkflowServices5> getServiceApi() {
        return WorkflowServices5.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Returns the one instance built at class initialization; the private constructor prevents any
     * other.
     */
    public static WorkflowProtocol5 getInstance() {
        return mInstance;
    }

}
