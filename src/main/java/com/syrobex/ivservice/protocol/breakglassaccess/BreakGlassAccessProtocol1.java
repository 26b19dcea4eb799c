/*
 * Singleton application protocol for the BreakGlassAccessService1 API. Its private constructor
 * registers the Study, Series and Patient models against their version 1 transfer objects and adds
 * BreakGlassAccessException, while the overrides report the service interface and minor version to
 * the base protocol. Callers reach it only through getInstance.
 */
package com.syrobex.ivservice.protocol.breakglassaccess;

import DataModels.PatientModels.Patient;
import DataModels.PatientModels.Series;
import DataModels.PatientModels.Study;

import com.syrobex.datamodels.patient.transferobject.PatientTransferObject1;
import com.syrobex.datamodels.patient.transferobject.SeriesTransferObject1;
import com.syrobex.datamodels.patient.transferobject.StudyTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class BreakGlassAccessProtocol1 extends AbstractApplicationProtocol<BreakGlassAccessService1> {
    /**
     * Built once during class initialization; MINOR_VERSION is a compile-time constant, so it is
     * already set even though it is declared after this line.
     */
    private static final BreakGlassAccessProtocol1 INSTANCE = new BreakGlassAccessProtocol1();
    private static final String MINOR_VERSION = "0";

    private BreakGlassAccessProtocol1() {
        addTransferClass(Study.class, StudyTransferObject1.class);
        addTransferClass(Series.class, SeriesTransferObject1.class);
        addTransferClass(Patient.class, PatientTransferObject1.class);

        addException(BreakGlassAccessException.class);
    }

    @Override
    public Class<BreakGlassAccessService1> getServiceApi() {
        return BreakGlassAccessService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static BreakGlassAccessProtocol1 getInstance() {
        return INSTANCE;
    }
}
