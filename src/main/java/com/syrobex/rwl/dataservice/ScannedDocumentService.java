/*
 * Provides version 1 and version 2 scanned document clients; NULL_INSTANCE returns null for both.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService2;

public interface ScannedDocumentService {
    /**
     * Fallback for when the server has no scanned document service. Both versions are null.
     */
    ScannedDocumentService NULL_INSTANCE = new ScannedDocumentService() {
        @Override
        public ScannedDocumentService1 getScannedDocumentService1() {
            return null;
        }

        @Override
        public ScannedDocumentService2 getScannedDocumentService2() {
            return null;
        }
    };

    /**
     * May be null, so callers check before use.
     */
    ScannedDocumentService1 getScannedDocumentService1();

    /**
     * May be null independently of version 1.
     */
    ScannedDocumentService2 getScannedDocumentService2();
}
