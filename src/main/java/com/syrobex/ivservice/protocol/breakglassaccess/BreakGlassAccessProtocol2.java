/*
 * Singleton application protocol for the BreakGlassAccessService2 API, which extends
 * BreakGlassAccessService1 with findPatientsUnrestricted. Its private constructor registers the
 * same Study, Series and Patient version 1 transfer objects and BreakGlassAccessException as
 * BreakGlassAccessProtocol1; only getServiceApi differs, and getInstance is the sole access point.
 */
package com.syrobex.ivservice.protocol.breakglassaccess;

import DataModels.PatientModels.Patient;
import DataModels.PatientModels.Series;
import DataModels.PatientModels.Study;

import com.syrobex.datamodels.patient.transferobject.PatientTransferObject1;
import com.syrobex.datamodels.patient.transferobject.SeriesTransferObject1;
import com.syrobex.datamodels.patient.transferobject.StudyTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class BreakGlassAccessProtocol2 extends AbstractApplicationProtocol<BreakGlassAccessService2> {
    /**
     * Created during class initialization; MINOR_VERSION is a constant variable, so its value is
     * in place before this constructor runs.
     */
    private static final BreakGlassAccessProtocol2 INSTANCE = new BreakGlassAccessProtocol2();
    private static final String MINOR_VERSION = "0";

    private BreakGlassAccessProtocol2() {
        addTransferClass(Study.class, StudyTransferObject1.class);
        addTransferClass(Series.class, SeriesTransferObject1.class);
        addTransferClass(Patient.class, PatientTransferObject1.class);

        addException(BreakGlassAccessException.class);
    }

    @Override
    public Class<BreakGlassAccessService2> getServiceApi() {
        return BreakGlassAccessService2.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static BreakGlassAccessProtocol2 getInstance() {
        return INSTANCE;
    }
}
