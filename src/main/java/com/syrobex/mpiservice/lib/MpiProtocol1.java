/*
 * Single shared protocol description for the MPI service: version minor "0", the MpiServices1 API,
 * two domain-to-transfer class pairs and one exception type.
 */
package com.syrobex.mpiservice.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.mpiservice.lib.exception.MpiServiceException;
import com.syrobex.mpiservice.lib.transferobject.CandidatePatientInfoTransferObject1;
import com.syrobex.mpiservice.lib.transferobject.CandidatePatientResultsTransferObject1;

public class MpiProtocol1 extends AbstractApplicationProtocol
{
    /**
     * Built eagerly at class load, so the constructor's registrations run once and every caller of
     * getInstance sees the same object.
     */
    private static final MpiProtocol1 mInstance = new MpiProtocol1();
    private static final String MINOR_VERSION = "0";

    private MpiProtocol1()
    {
        // Results and the entries inside them each get their own transfer class.
        addTransferClass(CandidatePatientResults.class, CandidatePatientResultsTransferObject1.class);
        addTransferClass(CandidatePatientInfo.class, CandidatePatientInfoTransferObject1.class);
        addException(MpiServiceException.class);
    }

    @Override
    public Class<MpiServices1> getServiceApi()
    {
        return MpiServices1.class;
    }

    @Override
    public String getMinorVersion()
    {
        return MINOR_VERSION;
    }

    public static MpiProtocol1 getInstance()
    {
        return mInstance;
    }
}
