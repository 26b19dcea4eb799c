/*
 * Flat copy of a Patient. The constructor reads each demographic field and the study map into
 * private fields, and readResolve builds a fresh Patient from them with the matching setters. The
 * no-argument constructor leaves every field null, so resolving such an object passes null to each
 * setter.
 */
package com.syrobex.datamodels.patient.transferobject;

import DataModels.PatientModels.Patient;
import DataModels.PatientModels.Study;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PatientTransferObject1 {

    private Date mPatientBirthDateTime = null;
    private String mPatientId = null;
    private String mPatientName = null;
    private String mPatientSex = null;

    private String mHomePhone = null;
    private String mAddress = null;
    private String mAllergy = null;

    private Map<String, Study> mStudyMap = null;

    public PatientTransferObject1() {

    }

    public PatientTransferObject1(Patient patient) {
        mPatientBirthDateTime = patient.getPatientBirthDateTime();
        mPatientId = patient.getPatientId();
        mPatientName = patient.getPatientName();
        mPatientSex = patient.getPatientSex();
        mHomePhone = patient.getHomePhone();
        mAddress = patient.getAddress();
        mAllergy = patient.getAllergy();
        if (patient.getStudyMap() != null) {
            // Copies the map so later changes to the source patient's map do not reach this
            // object. The Study values inside are the same instances, and a null map stays null.
            mStudyMap = new HashMap<String, Study>(patient.getStudyMap());
        }
    }

    public Patient readResolve() {
        Patient patient = new Patient();
        patient.setPatientBirthDateTime(mPatientBirthDateTime);
        patient.setPatientId(mPatientId);
        patient.setPatientName(mPatientName);
        patient.setPatientSex(mPatientSex);
        patient.setHomePhone(mHomePhone);
        patient.setAddress(mAddress);
        patient.setAllergy(mAllergy);
        // Passes the map reference held here, which may be null.
        patient.setStudyMap(mStudyMap);
        return patient;
    }

}
