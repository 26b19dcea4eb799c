/*
 * Declares the remote operations for editing a transcriptionist item: start, fetch the section to
 * edit, cancel, and finish with a log time and the edited section. Each operation may throw
 * ServiceException.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Date;

public interface TranscriptionEditServices1 {

    void startTranscriptionEdit(TranscriptionistItemId itemId)
                            throws ServiceException;

    TranscribedReportSectionToEdit getReportSectionToEdit(TranscriptionistItemId itemId)
                                              throws ServiceException;

    void cancelTranscriptionEdit(TranscriptionistItemId itemId)
                             throws ServiceException;

    /**
     * The edited section travels as TranscribedReportSectionToEdit, which
     * TranscriptionEditProtocol1 maps to its transfer object.
     */
    void finishTranscriptionEdit(TranscriptionistItemId itemId,
                                 Date logTime,
                                 TranscribedReportSectionToEdit editedSection)
                             throws ServiceException;

}
