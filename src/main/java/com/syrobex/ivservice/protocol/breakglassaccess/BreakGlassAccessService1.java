/*
 * Version-1 remote interface of break-glass access; both calls are keyed by patient id and can
 * fail with ServiceException.
 */
package com.syrobex.ivservice.protocol.breakglassaccess;

import DataModels.PatientModels.Patient;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Break-glass access: finding a patient outside the user's usual restrictions, and granting the
 * user access to that patient.
 */
public interface BreakGlassAccessService1 {

    /**
     * @return the patient with the id, or null when there is none.
     */
    public Patient findPatientUnrestricted(String patientId) throws ServiceException;

    /**
     * Returns nothing, so a failed grant shows only as an exception.
     */
    public void selfGrantAccessToPatient(String patientId) throws ServiceException;
}
