/*
 * Builds the single protocol object for the WorkflowServices3 API. The private constructor
 * registers the same domain-to-TransferObject1 pairs, the person-name class rename and the five
 * exceptions as WorkflowProtocol2. Only the API class returned by getServiceApi differs, and the
 * minor version stays "1". The instance is created during class initialization and is reached only
 * through getInstance.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorkflowItemIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioDataTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.AudioNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.AudioUploadServiceException;
import com.syrobex.worklistservice.lib.exception.PriorityChangeException;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;
import com.syrobex.worklistservice.lib.exception.WorkflowServiceException;

public class WorkflowProtocol3 extends AbstractApplicationProtocol<WorkflowServices3> {

    /**
     * Static and eager, so the constructor's registrations run once when the class is initialized,
     * and every caller of getInstance shares this object.
     */
    private static final WorkflowProtocol3 mInstance = new WorkflowProtocol3();
    /**
     * Because this is a compile-time constant String, it is initialized ahead of mInstance
     * regardless of declaration order.
     */
    private static final String MINOR_VERSION = "1";

    private WorkflowProtocol3() {

        // Registers domain classes against their TransferObject1 counterparts. These are the same
        // seven pairs used by the other protocol classes in this package up to version 4.
        addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
        addTransferClass(WorklistAudio.class, WorklistAudioTransferObject1.class);
        addTransferClass(WorklistAudioData.class, WorklistAudioDataTransferObject1.class);
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // Assigns the person-name transfer class a qualified name under the worklist
        // transferobject package, which differs from the worklistcommon package it is imported
        // from.
        setNewClassName(WorklistPersonNameTransferObject1.class,
                "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);

        // The exception list matches WorkflowProtocol2 entry for entry, in the same order.
        addException(WorkflowServiceException.class);
        addException(AudioNotFoundServiceException.class);
        addException(AudioUploadServiceException.class);
        addException(WorkflowLockingException.class);
        addException(PriorityChangeException.class);

    }

    @Override
    public Class<WorkflowServices3> getServiceApi() {
        return WorkflowServices3.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Sole access point to the protocol; the private constructor prevents other instances.
     */
    public static WorkflowProtocol3 getInstance() {
        return mInstance;
    }

}
