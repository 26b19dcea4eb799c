/*
 * Describes version 4 of the workflow application protocol, bound to
 * TranscriptionistWorkflowServices4. The singleton, built at class load, registers the same seven
 * domain-to-transfer mappings as versions 2 and 3, and widens the exception list from two types to
 * six. TranscriptionistWorkflowClient puts this instance first in its protocol list, ahead of
 * versions 3, 2 and 1.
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
import com.syrobex.transcriptionistworklistservice.lib.exception.MainReportSectionAlreadySignedException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionAlreadyTranscribedException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionItemUnavailableException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionReportVersionMismatchException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowLockingException;
import com.syrobex.transcriptionistworklistservice.lib.transferobject.ReportTransferObject1;

public class TranscriptionistWorkflowProtocol4 extends AbstractApplicationProtocol<TranscriptionistWorkflowServices4> {

    /**
     * The same minor version "0" as versions 1 to 3.
     */
    private static final String MINOR_VERSION = "0";

    /**
     * Eagerly built; getInstance simply returns it.
     */
    private static final TranscriptionistWorkflowProtocol4 mInstance = new TranscriptionistWorkflowProtocol4();

    private TranscriptionistWorkflowProtocol4() {
        // The mappings match version 3 exactly, and the version-1 transfer objects are still the
        // ones in use.
        addTransferClass(PacsTranscriptionistItemId.class, PacsTranscriptionistItemIdTransferObject1.class);
        addTransferClass(Transcriptionist.class, TranscriptionistTransferObject1.class);
        addTransferClass(TranscriptionistAudio.class, TranscriptionistAudioTransferObject1.class);
        addTransferClass(TranscriptionistAudioInfo.class, TranscriptionistAudioInfoTransferObject1.class);
        addTransferClass(TranscriptionistAudioData.class, TranscriptionistAudioDataTransferObject1.class);
        addTransferClass(Report.class, ReportTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // The first two exceptions are those of the earlier versions.
        addException(TranscriptionistWorkflowLockingException.class);
        addException(TranscriptionistWorkflowException.class);
        // These four exception types appear in no earlier version's registrations, so only this
        // protocol lists them.
        addException(TranscriptionItemUnavailableException.class);
        addException(TranscriptionAlreadyTranscribedException.class);
        addException(TranscriptionReportVersionMismatchException.class);
        addException(MainReportSectionAlreadySignedException.class);
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    @Override
    public Class<TranscriptionistWorkflowServices4> getServiceApi() {
        // Binds to Services4, which declares no methods of its own, so version 4 differs from
        // version 3 only in its exception registrations and its interface type.
        return TranscriptionistWorkflowServices4.class;
    }

    public static TranscriptionistWorkflowProtocol4 getInstance() {
        return mInstance;
    }

}
