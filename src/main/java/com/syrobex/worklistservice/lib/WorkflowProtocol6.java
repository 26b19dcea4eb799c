/*
 * Builds the single protocol object for the WorkflowServices6 API. The constructor registers
 * exactly the same eleven domain-to-TransferObject1 pairs, the same person-name rename and the
 * same nine exceptions, in the same order, as WorkflowProtocol5. Only two things differ:
 * getServiceApi returns WorkflowServices6, and getMinorVersion returns "0". The object is created
 * once at class initialization and handed out by getInstance.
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

public class WorkflowProtocol6 extends AbstractApplicationProtocol<WorkflowServices6> {

    /**
     * Static and eagerly created, so getInstance never sees a partly registered object and always
     * returns this same instance.
     */
    private static final WorkflowProtocol6 mInstance = new WorkflowProtocol6();
    /**
     * Reports minor version "0". Being a compile-time constant, it is initialized before mInstance
     * despite the declaration order.
     */
    private static final String MINOR_VERSION = "0";

    private WorkflowProtocol6() {

        // Audio, draft, impression, person-name, user and both PACS id classes are each paired
        // with a TransferObject1 class, identical to version 5.
        addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
        addTransferClass(WorklistAudio.class, WorklistAudioTransferObject1.class);
        addTransferClass(WorklistAudioData.class, WorklistAudioDataTransferObject1.class);
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        // These draft registrations carry over unchanged from WorkflowProtocol5.
        addTransferClass(WorklistDraft.class, WorklistDraftTransferObject1.class);
        addTransferClass(WorklistDraftData.class, WorklistDraftDataTransferObject1.class);
        addTransferClass(WorklistDraftInfo.class, WorklistDraftInfoTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // The person-name transfer class, imported from worklistcommon, gets a qualified name
        // under the worklist transferobject package. It is placed right after that class is added.
        setNewClassName(WorklistPersonNameTransferObject1.class,
                "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
        // PacsDraftId is the last type pair, as in version 5.
        addTransferClass(PacsDraftId.class, PacsDraftIdTransferObject1.class);

        // The same nine exceptions as version 5, in the same order; no exception is added at this
        // version.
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

    /**
     * The only behavioral difference from version 5, along with the minor version, is this
     * returned API class.
     */
    @Override
    public Class<WorkflowServices6> getServiceApi() {
        return WorkflowServices6.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Sole access point; the private constructor keeps other code from making another protocol
     * object.
     */
    public static WorkflowProtocol6 getInstance() {
        return mInstance;
    }

}
