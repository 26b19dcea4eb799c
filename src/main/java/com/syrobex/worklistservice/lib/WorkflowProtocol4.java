/*
 * Builds the single protocol object for the WorkflowServices4 API. Type registration matches
 * versions 2 and 3: seven domain classes mapped to TransferObject1 classes, plus the person-name
 * rename. The exception list grows to seven with ReportUploadServiceException and
 * EmergencyImpressionException. The minor version reported is "2", and the only instance is
 * created at class initialization and returned by getInstance.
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
import com.syrobex.worklistservice.lib.exception.EmergencyImpressionException;
import com.syrobex.worklistservice.lib.exception.PriorityChangeException;
import com.syrobex.worklistservice.lib.exception.ReportUploadServiceException;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;
import com.syrobex.worklistservice.lib.exception.WorkflowServiceException;

public class WorkflowProtocol4 extends AbstractApplicationProtocol<WorkflowServices4> {

    /**
     * Created once during class initialization; every getInstance call returns this object with
     * its registrations already in place.
     */
    private static final WorkflowProtocol4 mInstance = new WorkflowProtocol4();
    /**
     * Unlike versions 2, 3 and 5, this protocol reports minor version "2". As a compile-time
     * constant it is set before mInstance is built.
     */
    private static final String MINOR_VERSION = "2";

    private WorkflowProtocol4() {

        // Same seven domain-to-TransferObject1 pairs as the earlier protocols; no draft types are
        // registered at this version.
        addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
        addTransferClass(WorklistAudio.class, WorklistAudioTransferObject1.class);
        addTransferClass(WorklistAudioData.class, WorklistAudioDataTransferObject1.class);
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // Gives the transfer class from the worklistcommon package a qualified name under the
        // worklist transferobject package. The call directly follows that class's
        // addTransferClass.
        setNewClassName(WorklistPersonNameTransferObject1.class,
                "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);

        // Seven exceptions are registered here: the five from version 3, listed in a different
        // order, plus report-upload and emergency-impression exceptions.
        addException(AudioUploadServiceException.class);
        addException(AudioNotFoundServiceException.class);
        addException(WorkflowServiceException.class);
        addException(WorkflowLockingException.class);
        addException(PriorityChangeException.class);
        // ReportUploadServiceException and EmergencyImpressionException first appear in this
        // version.
        addException(ReportUploadServiceException.class);
        addException(EmergencyImpressionException.class);
    }

    @Override
    public Class<WorkflowServices4> getServiceApi() {
        return WorkflowServices4.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Returns the eagerly built instance; no other instance can exist because the constructor is
     * private.
     */
    public static WorkflowProtocol4 getInstance() {
        return mInstance;
    }

}
