/*
 * Describes version 1 of the transcription edit application protocol. It names the API interface
 * it serves and a minor version of "0". It maps the domain types sent over the wire to their
 * transfer-object classes and registers the exception types that may cross the wire.
 * TranscriptionEditClient uses the shared instance, but the public constructor lets others build
 * their own, each registering the same mappings.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistReportSectionItemId;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.PacsTranscriptionistReportSectionItemIdTransferObject1;
import com.syrobex.datamodels.worklistcommon.report.InstanceIdReportSectionVersion;
import com.syrobex.datamodels.worklistcommon.report.transferobject.InstanceIdReportSectionVersionTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionAlreadyEditingException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionAlreadySignedException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionCurrentlySigningException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionEditReportSectionNotFoundException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionEditReportVersionMismatchException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionEditServiceException;
import com.syrobex.transcriptionistworklistservice.lib.transferobject.TranscribedReportSectionToEditTransferObject1;

public class TranscriptionEditProtocol1 extends AbstractApplicationProtocol<TranscriptionEditServices1> {

    private static final String MINOR_VERSION = "0";

    /**
     * Created eagerly, so its mappings are registered before getInstance is first called.
     */
    private static final TranscriptionEditProtocol1 mInstance = new TranscriptionEditProtocol1();

    public TranscriptionEditProtocol1() {
        // Each call pairs a domain class with the transfer-object class used to serialize it;
        // TranscribedReportSectionToEdit is the type that getReportSectionToEdit returns and
        // finishTranscriptionEdit accepts.
        addTransferClass(InstanceIdReportSectionVersion.class, InstanceIdReportSectionVersionTransferObject1.class);
        addTransferClass(TranscribedReportSectionToEdit.class, TranscribedReportSectionToEditTransferObject1.class);
        addTransferClass(PacsTranscriptionistReportSectionItemId.class, PacsTranscriptionistReportSectionItemIdTransferObject1.class);
        // Six exception types are registered, covering editing, signing, missing-section,
        // version-mismatch and general service failures.
        addException(TranscriptionAlreadyEditingException.class);
        addException(TranscriptionAlreadySignedException.class);
        addException(TranscriptionCurrentlySigningException.class);
        addException(TranscriptionEditServiceException.class);
        addException(TranscriptionEditReportSectionNotFoundException.class);
        addException(TranscriptionEditReportVersionMismatchException.class);
    }

    @Override
    public Class<TranscriptionEditServices1> getServiceApi() {
        return TranscriptionEditServices1.class;
    }

    @Override
    public String getMinorVersion() {
        // Reported together with the version-1 API class so both ends can match protocol versions.
        return MINOR_VERSION;
    }

    public static TranscriptionEditProtocol1 getInstance() {
        return mInstance;
    }


}
