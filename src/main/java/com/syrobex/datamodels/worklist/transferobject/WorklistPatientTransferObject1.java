/*
 * Copies seven WorklistPatient properties, from patient id to insurance type, into typed fields
 * and rebuilds a patient from them. readResolve sets only the fields that are non-null, so each
 * absent value is left as a new WorklistPatient has it. WorklistPatient properties other than
 * these seven are neither read nor written, so they are not carried across.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Date;

/**
 * Version 1 transfer form of a WorklistPatient, from before the literal date of birth and the alternate ids.
 */
public class WorklistPatientTransferObject1 {

    private String mPatientId;
    /**
     * Holds the patient name as the WorklistPersonName object itself, not as a flattened string.
     */
    private WorklistPersonName mPatientName;
    private Date mDateOfBirth;
    private String mPatientSex;
    private String mPatientLocationDepartment;
    private String mPatientClass;
    private String mPatientInsuranceType;

    public WorklistPatientTransferObject1() {
    }

    public WorklistPatientTransferObject1(WorklistPatient source) {
        mPatientId = source.getProperty(WorklistPatient.PatientId);
        mPatientName = source.getProperty(WorklistPatient.PatientName);
        mDateOfBirth = source.getProperty(WorklistPatient.DateOfBirth);
        mPatientSex = source.getProperty(WorklistPatient.PatientSex);
        mPatientLocationDepartment = source.getProperty(WorklistPatient.PatientLocationDepartment);
        mPatientClass = source.getProperty(WorklistPatient.PatientClass);
        mPatientInsuranceType = source.getProperty(WorklistPatient.PatientInsuranceType);
    }

    /**
     * Example: with only mPatientId and mPatientName non-null, setProperty runs twice and the
     * other five properties stay as the new WorklistPatient has them.
     */
    public WorklistPatient readResolve() {
        WorklistPatient result = new WorklistPatient();
        setNonNullProperty(result, WorklistPatient.PatientId, mPatientId);
        setNonNullProperty(result, WorklistPatient.PatientName, mPatientName);
        setNonNullProperty(result, WorklistPatient.DateOfBirth, mDateOfBirth);
        setNonNullProperty(result, WorklistPatient.PatientSex, mPatientSex);
        setNonNullProperty(result, WorklistPatient.PatientLocationDepartment, mPatientLocationDepartment);
        setNonNullProperty(result, WorklistPatient.PatientClass, mPatientClass);
        setNonNullProperty(result, WorklistPatient.PatientInsuranceType, mPatientInsuranceType);
        return result;
    }

    /**
     * A null field leaves the property as the new model has it.
     */
    private static <P extends ModelProperty> void setNonNullProperty(DataModel<P> model, P property, Object value) {
        if (value != null) {
            model.setProperty(property, value);
        }
    }
}
