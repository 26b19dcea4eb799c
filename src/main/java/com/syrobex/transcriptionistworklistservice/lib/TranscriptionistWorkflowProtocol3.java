/*
 * Describes version 3 of the workflow application protocol, bound to
 * TranscriptionistWorkflowServices3. Its constructor registers exactly the mappings and exceptions
 * of version 2; only the service interface differs. That interface's one new method,
 * getDictationData, returns TranscriptionistAudio, which is already mapped here. The singleton is
 * built at class load, and TranscriptionistWorkflowClient lists it second.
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

public class TranscriptionistWorkflowProtocol3 extends AbstractApplicationProtocol<TranscriptionistWorkflowServices3> {

    /**
     * Reported through getMinorVersion; every workflow protocol shown uses "0".
     */
    private static final String MINOR_VERSION = "0";

    /**
     * A single shared instance; the private constructor keeps other code from making more.
     */
    private static final TranscriptionistWorkflowProtocol3 mInstance = new TranscriptionistWorkflowProtocol3();

    private TranscriptionistWorkflowProtocol3() {
        // These are the same seven domain-to-transfer mappings as version 2, each to its version-1
        // transfer object.
        addTransferClass(PacsTranscriptionistItemId.class, PacsTranscriptionistItemIdTransferObject1.class);
        addTransferClass(Transcriptionist.class, TranscriptionistTransferObject1.class);
        // TranscriptionistAudio covers the results of both getAudioFile and getDictationData.
        addTransferClass(TranscriptionistAudio.class, TranscriptionistAudioTransferObject1.class);
        addTransferClass(TranscriptionistAudioInfo.class, TranscriptionistAudioInfoTransferObject1.class);
        addTransferClass(TranscriptionistAudioData.class, TranscriptionistAudioDataTransferObject1.class);
        addTransferClass(Report.class, ReportTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // The same two exception types as versions 1 and 2.
        addException(TranscriptionistWorkflowLockingException.class);
        addException(TranscriptionistWorkflowException.class);
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    @Override
    public Class<TranscriptionistWorkflowServices3> getServiceApi() {
        // Binds to Services3, which extends Services2 and so includes every Services1 and
        // Services2 method.
        return TranscriptionistWorkflowServices3.class;
    }

    public static TranscriptionistWorkflowProtocol3 getInstance() {
        return mInstance;
    }

}
