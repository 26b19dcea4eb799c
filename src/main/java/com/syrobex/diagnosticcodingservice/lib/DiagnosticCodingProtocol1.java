/*
 * Describes version 1 of the diagnostic coding application protocol as one shared instance. Its
 * private constructor pairs DiagnosticCode and DiagnosticCodingData with their transfer-object
 * classes. The overrides report DiagnosticCodingService1 as the service interface and "0" as the
 * minor version.
 */
package com.syrobex.diagnosticcodingservice.lib;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.datamodels.diagnosticcoding.transferobject.DiagnosticCodeTransferObject1;
import com.syrobex.datamodels.diagnosticcoding.transferobject.DiagnosticCodingDataTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class DiagnosticCodingProtocol1 extends AbstractApplicationProtocol<DiagnosticCodingService1> {

    /**
     * Built once when the class initializes, and getInstance returns this same object on every
     * call.
     */
    private static final DiagnosticCodingProtocol1 mInstance = new DiagnosticCodingProtocol1();
    private static final String MINOR_VERSION = "0";

    private DiagnosticCodingProtocol1() {
        addTransferClass(DiagnosticCode.class, DiagnosticCodeTransferObject1.class);
        addTransferClass(DiagnosticCodingData.class, DiagnosticCodingDataTransferObject1.class);
    }

    @Override
    public Class<DiagnosticCodingService1> getServiceApi() {
        return DiagnosticCodingService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static DiagnosticCodingProtocol1 getInstance() {
        return mInstance;
    }
}
