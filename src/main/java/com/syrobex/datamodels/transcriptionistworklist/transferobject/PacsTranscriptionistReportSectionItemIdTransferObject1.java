/*
 * Holds a report section item id as a scope string plus the report and section UUIDs in text form,
 * and rebuilds the id from them in readResolve.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistReportSectionItemId;

import java.util.UUID;

/**
 * This transfer object is for version 1 of PacsTranscriptionistReportSectionItemId.
 */
public class PacsTranscriptionistReportSectionItemIdTransferObject1 {

    private String mScopeString;
    private String mReportId;
    private String mSectionId;

    public PacsTranscriptionistReportSectionItemIdTransferObject1() {
    }

    public PacsTranscriptionistReportSectionItemIdTransferObject1(PacsTranscriptionistReportSectionItemId pacsTranscriptionistReportSectionItemId) {
        mScopeString = pacsTranscriptionistReportSectionItemId.getScopeString();
        mReportId = pacsTranscriptionistReportSectionItemId.getReportId().toString();
        mSectionId = pacsTranscriptionistReportSectionItemId.getSectionId().toString();
    }

    public PacsTranscriptionistReportSectionItemId readResolve() {
        // UUID.fromString parses the text written by toString in the converting constructor; a
        // null or malformed field makes it throw.
        return new PacsTranscriptionistReportSectionItemId(mScopeString, UUID.fromString(mReportId), UUID.fromString(mSectionId));
    }

}
