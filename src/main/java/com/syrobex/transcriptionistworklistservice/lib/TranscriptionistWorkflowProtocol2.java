/*
 * Describes version 2 of the workflow application protocol, bound to
 * TranscriptionistWorkflowServices2. Its singleton registers the same mappings as version 1 plus
 * Transcriptionist and WorklistPersonName, and the same two exception types, with minor version
 * "0". Construction happens once at class load; getInstance only returns that object, which
 * TranscriptionistWorkflowClient lists third.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioData;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioInfo;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.PacsTranscriptionistItemIdTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistAudioDataTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistAudioInfoTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistAudioTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowLockingException;
import com.syrobex.transcriptionistworklistservice.lib.transferobject.ReportTransferObject1;

public class TranscriptionistWorkflowProtocol2 extends AbstractApplicationProtocol<TranscriptionistWorkflowServices2> {

    /**
     * The minor version stays "0" in every workflow protocol version shown.
     */
    private static final String MINOR_VERSION = "0";

    /**
     * Created at class initialisation, so getInstance needs no lazy creation or locking.
     */
    private static final TranscriptionistWorkflowProtocol2 mInstance = new TranscriptionistWorkflowProtocol2();

    private TranscriptionistWorkflowProtocol2() {
        addTransferClass(PacsTranscriptionistItemId.class, PacsTranscriptionistItemIdTransferObject1.class);
        // Transcriptionist is mapped because Services2 takes it in reserveForTranscriptionByUser
        // and returns a list of it from getTranscribingUsers.
        addTransferClass(Transcriptionist.class, TranscriptionistTransferObject1.class);
        addTransferClass(TranscriptionistAudio.class, TranscriptionistAudioTransferObject1.class);
        addTransferClass(TranscriptionistAudioInfo.class, TranscriptionistAudioInfoTransferObject1.class);
        addTransferClass(TranscriptionistAudioData.class, TranscriptionistAudioDataTransferObject1.class);
        addTransferClass(Report.class, ReportTransferObject1.class);
        // WorklistPersonName comes from the shared worklistcommon model package, unlike the other
        // mapped classes.
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // The exception list is unchanged from version 1.
        addException(TranscriptionistWorkflowLockingException.class);
        addException(TranscriptionistWorkflowException.class);
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    @Override
    public Class<TranscriptionistWorkflowServices2> getServiceApi() {
        // Ties this protocol to Services2, which adds the reservation calls to the Services1
        // methods.
        return TranscriptionistWorkflowServices2.class;
    }

    public static TranscriptionistWorkflowProtocol2 getInstance() {
        return mInstance;
    }

}
