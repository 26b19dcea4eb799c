/*
 * Describes version 1 of the workflow application protocol for TranscriptionistWorkflowServices1.
 * A single instance, made when the class loads, registers in its constructor which transfer object
 * class stands for each domain class on the wire and which exception types may cross it. It
 * reports minor version "0", and TranscriptionistWorkflowClient places this instance last in its
 * protocol list.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioData;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioInfo;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.PacsTranscriptionistItemIdTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistAudioDataTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistAudioInfoTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistAudioTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowLockingException;
import com.syrobex.transcriptionistworklistservice.lib.transferobject.ReportTransferObject1;

public class TranscriptionistWorkflowProtocol1 extends AbstractApplicationProtocol<TranscriptionistWorkflowServices1> {

    private static final String MINOR_VERSION = "0";

    /**
     * Eager singleton: the private constructor runs once, so the registrations below happen
     * exactly once per class loader.
     */
    private static final TranscriptionistWorkflowProtocol1 mInstance = new TranscriptionistWorkflowProtocol1();

    private TranscriptionistWorkflowProtocol1() {
        // Each mapping pairs a domain class with its version-1 transfer object; Report is the
        // argument type of finishTranscription.
        addTransferClass(PacsTranscriptionistItemId.class, PacsTranscriptionistItemIdTransferObject1.class);
        addTransferClass(TranscriptionistAudio.class, TranscriptionistAudioTransferObject1.class);
        addTransferClass(TranscriptionistAudioInfo.class, TranscriptionistAudioInfoTransferObject1.class);
        addTransferClass(TranscriptionistAudioData.class, TranscriptionistAudioDataTransferObject1.class);
        addTransferClass(Report.class, ReportTransferObject1.class);
        // Only these two exception types are registered for this version.
        addException(TranscriptionistWorkflowLockingException.class);
        addException(TranscriptionistWorkflowException.class);
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    @Override
    public Class<TranscriptionistWorkflowServices1> getServiceApi() {
        // Binds this protocol to the Services1 interface, the narrowest of the four workflow APIs.
        return TranscriptionistWorkflowServices1.class;
    }

    public static TranscriptionistWorkflowProtocol1 getInstance() {
        return mInstance;
    }

}
