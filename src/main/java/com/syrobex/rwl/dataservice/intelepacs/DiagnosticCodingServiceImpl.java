/*
 * Holds diagnostic coding data loaded elsewhere and returns that same reference on every call
 * without contacting a server.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.diagnosticcodingservice.lib.DiagnosticCodingService1;
import com.syrobex.lib.serialization.exception.ServiceException;

class DiagnosticCodingServiceImpl implements DiagnosticCodingService1 {

    private final DiagnosticCodingData mDdiagnosticCodingData;

    public DiagnosticCodingServiceImpl(DiagnosticCodingData diagnosticCodingData) {
        mDdiagnosticCodingData = diagnosticCodingData;
    }

    @Override
    public DiagnosticCodingData getDiagnosticCodingData() throws ServiceException {
        // Cannot throw, even though ServiceException is declared.
        return mDdiagnosticCodingData;
    }
}
