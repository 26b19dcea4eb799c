/*
 * Defines wire protocol 1 of the workflow service as one shared object built on
 * AbstractApplicationProtocol and bound to the WorkflowServices1 interface. The private
 * constructor runs once. It registers eight domain types, each paired with a transfer-object
 * class, and then five service exception classes with the base class. The two overrides supply the
 * service interface and the minor version "2". Callers reach the object only through getInstance.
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

/**
 * Describe protocol version 1.
 */
public class WorkflowProtocol1 extends AbstractApplicationProtocol<WorkflowServices1> {
    /**
     * Created eagerly during class initialization, so the constructor's registrations finish
     * before any caller can obtain the object. Because the constructor is private, this is the
     * only instance.
     */
    private static final WorkflowProtocol1 mInstance = new WorkflowProtocol1();
    /**
     * This is a compile-time string constant, so it is inlined. It is therefore already usable
     * even though mInstance is initialized first.
     */
    private static final String MINOR_VERSION = "2";

    /**
     * All registration happens here, since no other method in this class adds types or exceptions.
     * Anything the protocol must carry has to be added in this constructor.
     */
    private WorkflowProtocol1() {
        addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
        addTransferClass(WorklistAudio.class, WorklistAudioTransferObject1.class);
        addTransferClass(WorklistAudioData.class, WorklistAudioDataTransferObject1.class);
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // Attaches a fully qualified class-name string to the person-name transfer class
        // registered just above. The string names a worklist.transferobject package, while the
        // imported class lives in worklistcommon.transferobject, so the two names differ.
        setNewClassName(WorklistPersonNameTransferObject1.class,
            "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
        
        // Exceptions are registered through a separate base-class method from the type pairs, and
        // each class is listed once.
        addException(WorkflowServiceException.class);
        addException(AudioNotFoundServiceException.class);
        addException(AudioUploadServiceException.class);
        addException(WorkflowLockingException.class);
        addException(PriorityChangeException.class);
    }

    @Override
    public Class<WorkflowServices1> getServiceApi() {
        // The return type must match the generic argument in the class header. Binding the
        // protocol to another interface means changing both places, or compilation fails.
        return WorkflowServices1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Returns the same eagerly built object on every call. No locking is needed, because class
     * initialization completes construction first.
     */
    public static WorkflowProtocol1 getInstance() {
        return mInstance;
    }
}
