/*
 * Holds one scheduled procedure step as a property map with a single back-reference to its
 * requested procedure. WorklistRequestedProcedure.addScheduledProcedureStep stores the step under
 * its ScheduledProcedureStepId and then sets that reference once, through the package-private
 * setter. replicate() copies the listed properties into a new step that has no parent, so it can
 * be added to another procedure. toIdString chains to the parent's id string, giving order,
 * requested procedure and step identifiers in one line.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;
import java.util.Date;

public class WorklistScheduledProcedureStep extends MapDataModel<WorklistScheduledProcedureStep.ScheduledProcedureStepProperty> {

	/**
	 * ScheduledProcedureStepId is the key the parent procedure uses in its step table, so it
	 * should be set before the step is added.
	 */
	public static final ScheduledProcedureStepProperty ScheduledProcedureStepId =
			new ScheduledProcedureStepProperty(String.class,"ScheduledProcedureStepId", null);
	public static final ScheduledProcedureStepProperty ScheduledProcedureStepPriority =
			new ScheduledProcedureStepProperty(String.class,"ScheduledProcedureStepPriority", null);
	public static final ScheduledProcedureStepProperty Modality =
			new ScheduledProcedureStepProperty(String.class, "Modality", null);
	public static final ScheduledProcedureStepProperty ObservationDateTime =
			new ScheduledProcedureStepProperty(Date.class,"ObservationDateTime", null);
	public static final ScheduledProcedureStepProperty CompletionDateTime =
			new ScheduledProcedureStepProperty(Date.class, "CompletionDateTime", null);
	public static final ScheduledProcedureStepProperty RequestedDateTime =
			new ScheduledProcedureStepProperty(Date.class, "RequestedDateTime", null);
	/**
	 * The label string is "ScheduledProcedureStepStatus", not the field name, so anything that
	 * looks keys up by label must use that text.
	 */
	public static final ScheduledProcedureStepProperty Hl7ScheduledProcedureStepStatus =
			new ScheduledProcedureStepProperty(String.class, "ScheduledProcedureStepStatus", null);
	public static final ScheduledProcedureStepProperty ComputedPatientAge =
			new ScheduledProcedureStepProperty(Long.class, "ComputedPatientAge", null);

	/**
	 * Null until the parent procedure adopts this step; a replica starts with it null.
	 */
	private WorklistRequestedProcedure mParentRequestedProcedure;

	public WorklistScheduledProcedureStep() {}

	/**
	 * Copies each listed property by reference and copies the three dates through
	 * DataModelReplicationUtils. A property left out of this list is lost in the copy.
	 */
	public WorklistScheduledProcedureStep replicate() {
		WorklistScheduledProcedureStep scheduledProcedureStep = new WorklistScheduledProcedureStep();

		// make sure to keep this list up to date if new properties are added here!
		scheduledProcedureStep.setProperty(ScheduledProcedureStepId, getProperty(ScheduledProcedureStepId));
		scheduledProcedureStep.setProperty(Hl7ScheduledProcedureStepStatus, getProperty(Hl7ScheduledProcedureStepStatus));
		scheduledProcedureStep.setProperty(ScheduledProcedureStepPriority, getProperty(ScheduledProcedureStepPriority));
		scheduledProcedureStep.setProperty(Modality, getProperty(Modality));
		scheduledProcedureStep.setProperty(ComputedPatientAge, getProperty(ComputedPatientAge));
		DataModelReplicationUtils.replicateDate(this, scheduledProcedureStep, ObservationDateTime);
		DataModelReplicationUtils.replicateDate(this, scheduledProcedureStep, CompletionDateTime);
		DataModelReplicationUtils.replicateDate(this, scheduledProcedureStep, RequestedDateTime);
		
		return scheduledProcedureStep;
	}

	@Override
	public Collection<ScheduledProcedureStepProperty> getProperties() {
		return ScheduledProcedureStepProperty.getAll();
	}

	public String getScheduledProcedureStepId() {
		return (String)getProperty(ScheduledProcedureStepId);
	}

	/**
	 * One-shot: a second call throws, which also stops one step from being added to two
	 * procedures.
	 */
	void setRequestedProcedureParent(WorklistRequestedProcedure requestedProcedure) {
		if (mParentRequestedProcedure != null) {
			throw new IllegalStateException("RequestedProcedure parent already set!");
		}
		mParentRequestedProcedure = requestedProcedure;
	}
	
	/**
	 * Throws when the step is detached, for example a fresh replica that has not been added yet.
	 */
	public WorklistRequestedProcedure getRequestedProcedure() {
		if (mParentRequestedProcedure == null) {
			throw new IllegalStateException("RequestedProcedure parent not set!");
		}
		return mParentRequestedProcedure;
	}

	/**
	 * Checks the field directly so a detached step prints "null, SPSID x" instead of throwing; an
	 * attached one prints the order and RPID parts before its SPSID.
	 */
	public String toIdString() {
		String requestedProcecdureIdString = 
			mParentRequestedProcedure == null ? "null" : getRequestedProcedure().toIdString();
		return requestedProcecdureIdString + ", SPSID " + getScheduledProcedureStepId();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + toIdString() + "]";
	}

	/**
	 * Properties belonging to an WorklistScheduledProcedureStep data model.
	 */
	public static class ScheduledProcedureStepProperty extends NamedModelProperty {

		/**
		 * The package-private constructor means only this package can create new keys.
		 */
		ScheduledProcedureStepProperty(Class<?> propertyType, String propertyLabel, String properyDisplayName) {
			super(propertyType, propertyLabel, properyDisplayName);
		}

		/**
		 * Delegates to NamedModelProperty and passes this subclass's Class object.
		 */
		public static Collection<ScheduledProcedureStepProperty> getAll() {
			return NamedModelProperty.getAll(ScheduledProcedureStepProperty.class);
		}

		public static ModelProperty getByName(String name) {
			return getByName(ScheduledProcedureStepProperty.class, name);
		}
	}
}
