/*
 * Models a worklist patient as a property map keyed by PatientProperty constants, with typed
 * getters over a few of them. The constructor stores an empty immutable set for alternate ids.
 * replicate builds a new patient, passing most values straight through setProperty and sending the
 * deprecated DateOfBirth through DataModelReplicationUtils.replicateDate. toIdString and toString
 * give a short summary built from the patient id.
 */
package com.syrobex.datamodels.worklist;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * A class representing a patient from the worklist
 */
public class WorklistPatient extends MapDataModel<WorklistPatient.PatientProperty> implements ReplicableDataModel {

    /**
     * Every patient property is declared with a null display name, unlike the order properties.
     */
    public static final PatientProperty PatientId = new PatientProperty(String.class, "PatientId", null);

    public static final PatientProperty PatientName = new PatientProperty(WorklistPersonName.class, "PatientName", null);

    @Deprecated
    public static final PatientProperty DateOfBirth = new PatientProperty(Date.class, "DateOfBirth", null);

    public static final PatientProperty DateOfBirthLiteral = new PatientProperty(String.class, "DateOfBirthLiteral", null);

    public static final PatientProperty PatientSex = new PatientProperty(String.class, "PatientSex", null);

    public static final PatientProperty PatientLocationDepartment = new PatientProperty(String.class, "PatientLocationDepartment", null);

    public static final PatientProperty PatientClass = new PatientProperty(String.class, "PatientClass", null);

    public static final PatientProperty PatientInsuranceType = new PatientProperty(String.class, "PatientInsuranceType", null);

    /**
     * The constructor's default is an immutable set, so adding an id means storing a new set
     * rather than changing the stored one.
     */
    public static final PatientProperty AlternatePatientIds = new PatientProperty(Set.class, "AlternatePatientIds", null);

    /**
     * Starts every patient with an empty AlternatePatientIds set rather than no value.
     */
    public WorklistPatient(){
        super();
        setProperty(AlternatePatientIds, ImmutableSet.<String>of());
    }

    @Override
    public WorklistPatient replicate(){
        WorklistPatient newPatient = new WorklistPatient();
        newPatient.setProperty(PatientId, getProperty(PatientId));
        newPatient.setProperty(PatientName, getProperty(PatientName));
        newPatient.setProperty(DateOfBirthLiteral, getProperty(DateOfBirthLiteral));
        newPatient.setProperty(PatientSex, getProperty(PatientSex));
        newPatient.setProperty(PatientLocationDepartment, getProperty(PatientLocationDepartment));
        newPatient.setProperty(PatientClass, getProperty(PatientClass));
        newPatient.setProperty(PatientInsuranceType, getProperty(PatientInsuranceType));
        newPatient.setProperty(AlternatePatientIds, getProperty(AlternatePatientIds));
        DataModelReplicationUtils.replicateDate(this, newPatient, DateOfBirth);

        return newPatient;
    }

    @Override
    public Collection getProperties() {
        return PatientProperty.getAll();
    }

    public String getPatientId(){
        return (String)getProperty(PatientId);
    }

    /**
     * Throws NullPointerException when PatientName is unset, since casting null succeeds and the
     * method call on it then fails.
     */
    public String getFullName() {
        return ((WorklistPersonName) getProperty(PatientName)).getFullName();
    }

    public String toIdString() {
        // For example "PatientId: P9", or "PatientId: null" when no id is set.
        return "PatientId: " + getPatientId();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + toIdString() + "]";
    }

    /**
     * Its constructor is package-private, like OrderProperty's. getAll and getByName look up
     * instances through NamedModelProperty, keyed by this class.
     */
    public static class PatientProperty extends NamedModelProperty {
        PatientProperty(Class<?> type, String name, String displayName) {
            super(type, name, displayName);
        }

        public static Collection<PatientProperty> getAll() {
            return NamedModelProperty.getAll(PatientProperty.class);
        }

        public static ModelProperty getByName(String name) {
            return NamedModelProperty.getByName(PatientProperty.class, name);
        }
    }
}
