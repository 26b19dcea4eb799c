/*
 * Flattens the nine model properties of a WorklistPatient into typed fields and turns them back
 * into a WorklistPatient. The converting constructor reads each property with getProperty.
 * readResolve creates an empty WorklistPatient and sets only the fields that are not null, so
 * properties missing in the source stay unset instead of being stored as null. The alternate
 * patient ids are held as any Collection and are copied into an ImmutableSet on read.
 */
package com.syrobex.worklistservice.lib.transferobject;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.alternatepatientid.ScopedPatientId;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Collection;
import java.util.Date;

public class WorklistPatientTransferObject2 {
	private String mPatientId;
	private WorklistPersonName mPatientName;
	private Date mDateOfBirth;
	/**
	 * The birth date is kept both as a Date and as a separate literal string; each is copied on
	 * its own, so either one may be null.
	 */
	private String mDateOfBirthLiteral;
	private String mPatientSex;
	private String mPatientLocationDepartment;
	private String mPatientClass;
	private String mPatientInsuranceType;
	private Collection<ScopedPatientId> mAlternatePatientIds;
	
	public WorklistPatientTransferObject2() {
	}
	
	public WorklistPatientTransferObject2(WorklistPatient worklistPatient) {
		mPatientId = worklistPatient.getProperty(WorklistPatient.PatientId);
		mPatientName = worklistPatient.getProperty(WorklistPatient.PatientName);
		mDateOfBirth = worklistPatient.getProperty(WorklistPatient.DateOfBirth);
		mDateOfBirthLiteral = worklistPatient.getProperty(WorklistPatient.DateOfBirthLiteral);
		mPatientSex = worklistPatient.getProperty(WorklistPatient.PatientSex);
		mPatientLocationDepartment = worklistPatient.getProperty(WorklistPatient.PatientLocationDepartment);
		mPatientClass = worklistPatient.getProperty(WorklistPatient.PatientClass);
		mPatientInsuranceType = worklistPatient.getProperty(WorklistPatient.PatientInsuranceType);
		// The collection is held as the model returns it, and no copy is made at this point.
		mAlternatePatientIds = worklistPatient.getProperty(WorklistPatient.AlternatePatientIds);
	}
	
	public WorklistPatient readResolve() {
		WorklistPatient result = new WorklistPatient();
		setNonNullProperty(result, WorklistPatient.PatientId, mPatientId);
		setNonNullProperty(result, WorklistPatient.PatientName, mPatientName);
		setNonNullProperty(result, WorklistPatient.DateOfBirth, mDateOfBirth);
		setNonNullProperty(result, WorklistPatient.DateOfBirthLiteral, mDateOfBirthLiteral);
		setNonNullProperty(result, WorklistPatient.PatientSex, mPatientSex);
		setNonNullProperty(result, WorklistPatient.PatientLocationDepartment, mPatientLocationDepartment);
		setNonNullProperty(result, WorklistPatient.PatientClass, mPatientClass);
		setNonNullProperty(result, WorklistPatient.PatientInsuranceType, mPatientInsuranceType);
		// The null check comes before ImmutableSet.copyOf because copyOf throws on a null
		// collection; a null value is passed on for setNonNullProperty to skip.
		setNonNullProperty(result, WorklistPatient.AlternatePatientIds, mAlternatePatientIds == null ? null : ImmutableSet.copyOf(mAlternatePatientIds));
		return result;
	}
	
	// Skips null values so the model is never given a null property
	private void setNonNullProperty(DataModel model, ModelProperty property, Object value) {
		if (value == null) {
			return;
		}
		
		model.setProperty(property, value);
	}
}
