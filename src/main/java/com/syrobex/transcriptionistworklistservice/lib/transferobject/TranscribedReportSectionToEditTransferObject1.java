/*
 * Flat carrier for a report section version and its content: one constructor copies both out of
 * the model, and readResolve builds a new model from them.
 */
package com.syrobex.transcriptionistworklistservice.lib.transferobject;

import com.syrobex.datamodels.worklistcommon.report.ReportSectionVersion;
import com.syrobex.transcriptionistworklistservice.lib.TranscribedReportSectionToEdit;

/**
 * Transfer object for the TranscribedReportSectionToEdit model object.
 */
public class TranscribedReportSectionToEditTransferObject1 {

    private ReportSectionVersion mReportSectionVersion;
    private String mReportSectionContent;

    /**
     * Leaves both fields null; calling readResolve without populating them passes two nulls to the
     * model constructor.
     */
    public TranscribedReportSectionToEditTransferObject1() {
    }

    public TranscribedReportSectionToEditTransferObject1(TranscribedReportSectionToEdit transcribedReportSectionToEdit) {
        mReportSectionVersion = transcribedReportSectionToEdit.getReportSectionVersion();
        mReportSectionContent = transcribedReportSectionToEdit.getReportSectionContent();
    }

    public TranscribedReportSectionToEdit readResolve() {
        return new TranscribedReportSectionToEdit(mReportSectionVersion, mReportSectionContent);
    }
}
