package com.syrobex.ivservice.protocol.breakglassaccess;

import DataModels.PatientModels.Patient;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Keeps every BreakGlassAccessService1 method and adds an unrestricted patient search by name and
 * date of birth.
 */
public interface BreakGlassAccessService2 extends BreakGlassAccessService1 {

    public List<Patient> findPatientsUnrestricted(String name, String birthDate) throws ServiceException;
}
