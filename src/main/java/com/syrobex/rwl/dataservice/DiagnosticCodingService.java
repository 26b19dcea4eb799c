/*
 * Exposes a diagnostic coding client directly, not wrapped in an Optional.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.diagnosticcodingservice.lib.DiagnosticCodingService1;

public interface DiagnosticCodingService {
    /**
     * Its getter returns null, so callers must null-check the client before using it.
     */
    DiagnosticCodingService NULL_INSTANCE = new DiagnosticCodingService() {
        @Override
        public DiagnosticCodingService1 getDiagnosticCodingService1() {
            return null;
        }
    };

    DiagnosticCodingService1 getDiagnosticCodingService1();
}
