package com.syrobex.mpiservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The master patient index of the server.
 */
public interface MpiServices1
{
    /**
     * @return the patients that may be the same person as the given one, with a confidence of at
     *         least the threshold.
     */
    CandidatePatientResults getCandidatePatients(String patientId, double threshold) throws ServiceException;
}
