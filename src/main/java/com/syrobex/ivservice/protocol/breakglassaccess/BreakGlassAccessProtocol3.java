/*
 * Singleton application protocol bound to the BreakGlassAccessService3 API, with the same
 * registrations as the first two versions: the Study, Series and Patient models map to their
 * version 1 transfer objects and BreakGlassAccessException is added. getServiceApi and
 * getMinorVersion feed the base protocol, and getInstance returns the one shared object.
 */
package com.syrobex.ivservice.protocol.breakglassaccess;

import DataModels.PatientModels.Patient;
import DataModels.PatientModels.Series;
import DataModels.PatientModels.Study;

import com.syrobex.datamodels.patient.transferobject.PatientTransferObject1;
import com.syrobex.datamodels.patient.transferobject.SeriesTransferObject1;
import com.syrobex.datamodels.patient.transferobject.StudyTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class BreakGlassAccessProtocol3 extends AbstractApplicationProtocol<BreakGlassAccessService3> {
    private static final BreakGlassAccessProtocol3 INSTANCE = new BreakGlassAccessProtocol3();
    private static final String MINOR_VERSION = "0";

    /**
     * Private so that the static INSTANCE stays the only object; changing a mapping here affects
     * only the version 3 protocol.
     */
    private BreakGlassAccessProtocol3() {
        addTransferClass(Study.class, StudyTransferObject1.class);
        addTransferClass(Series.class, SeriesTransferObject1.class);
        addTransferClass(Patient.class, PatientTransferObject1.class);

        addException(BreakGlassAccessException.class);
    }

    @Override
    public Class<BreakGlassAccessService3> getServiceApi() {
        return BreakGlassAccessService3.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static BreakGlassAccessProtocol3 getInstance() {
        return INSTANCE;
    }
}
