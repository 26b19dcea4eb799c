/*
 * Declares one remote operation that fetches DiagnosticCodingData and may throw ServiceException.
 */
package com.syrobex.diagnosticcodingservice.lib;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.lib.serialization.exception.ServiceException;

public interface DiagnosticCodingService1 {

    DiagnosticCodingData getDiagnosticCodingData() throws ServiceException;
}
