/*
 * Builds the filter expression for the in-progress table. A fixed list of converters maps each
 * filter column to a worklist model property and a match style: contains-any, exactly-in, equals,
 * or a dedicated converter for study date, patient age, state and image count. The superclass
 * receives that list. The static factory picks which property backs the assigned-to column, and
 * the private constructor stores whether orders reserved by others are hidden. addWireConstraint
 * then adds an exclusion term to the match when that flag is set.
 */
package com.syrobex.rwl.inprogress;

import static com.syrobex.rwl.inprogress.InProgressColumn.*;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.StudyDateColumnFilterConverter;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.rwl.todo.filtering.ImageCountColumnFilterMatchConverter;
import com.syrobex.rwl.todo.filtering.PatientAgeColumnFilterConverter;
import com.syrobex.rwl.todo.filtering.StateColumnFilterMatchConverter;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.List;

/**
 * Specialization of GenericFilterMatchExpressionBuilder for the in-progress table.
 */
public final class InProgressFilterMatchExpressionBuilder extends GenericFilterMatchExpressionBuilder {
	/**
	 * Fixed at construction; when true, addWireConstraint adds the exclusion term to every match
	 * it is given.
	 */
	private final boolean mHideOrdersReservedByOthers;

	/**
	 * The only way to create an instance; the assignee choice is built into the converter list, so
	 * changing it needs a new builder.
	 */
	public static InProgressFilterMatchExpressionBuilder create(boolean hideOrdersReservedByOthers,
		boolean filterByOrderAssignee) {
		List<ColumnFilterMatchConverter> converters = createConverters(getAssigneeProperty(filterByOrderAssignee));
		return new InProgressFilterMatchExpressionBuilder(converters, hideOrdersReservedByOthers);
	}

	private InProgressFilterMatchExpressionBuilder(List<ColumnFilterMatchConverter> converters,
		boolean hideOrdersReservedByOthers) {
		super(converters);
		mHideOrdersReservedByOthers = hideOrdersReservedByOthers;
	}

	/**
	 * Changes the given match in place and returns that same object; the term gets the lookup's
	 * username, and with the flag off the match comes back untouched.
	 */
	@Override
	protected Match addWireConstraint(Match match, MatchConverterLookup converterLookup) {
		if (mHideOrdersReservedByOthers) {
			WorklistSearchUtilities.addExcludeLockedAndReservedByOtherTerm(match, converterLookup.getUsername());
		}
		return match;
	}

	private static List<ColumnFilterMatchConverter> createConverters(ModelProperty assigneeProperty) {
		// ASSIGNED_TO uses the passed property, so it filters on the same field as PACS_ASSIGNMENT
		// (WorklistOrder.Assignee) or RIS_ASSIGNMENT (WorklistRequestedProcedure.ReportingDoctor),
		// depending on the factory flag.
		return CollectionUtilities.finalList(
			exactlyInConverter(PRIORITY, WorklistScheduledProcedureStep.ScheduledProcedureStepPriority),
			containsAnyConverter(STUDY_DESCRIPTION, WorklistRequestedProcedure.StudyDescription),
			containsAnyConverter(ORGANIZATION, WorklistOrder.OrganizationCode),
			containsAnyConverter(MODALITY, WorklistScheduledProcedureStep.Modality),
			containsAnyConverter(ASSIGNED_TO, assigneeProperty),
			containsAnyConverter(PACS_ASSIGNMENT, WorklistOrder.Assignee),
			containsAnyConverter(RIS_ASSIGNMENT, WorklistRequestedProcedure.ReportingDoctor),
			containsAnyConverter(PATIENT_NAME, WorklistPatient.PatientName),
			containsAnyConverter(READING_GROUP, WorklistOrder.ReadingGroups),
			containsAnyConverter(PATIENT_ID, WorklistPatient.PatientId),
			containsAnyConverter(REFERRING_DOCTOR, WorklistOrder.ReferringDoctor),
			containsAnyConverter(ENTERING_ORGANIZATION, WorklistOrder.EnteringOrganization),
			exactlyInConverter(PATIENT_LOCATION, WorklistPatient.PatientLocationDepartment),
			exactlyInConverter(PATIENT_CLASS, WorklistPatient.PatientClass),
			exactlyInConverter(SITE_CODE, WorklistOrder.SiteCode),
			exactlyInConverter(ORGANIZATION, WorklistOrder.OrganizationCode),
			equalsConverter(ACCESSION_NUMBER, WorklistOrder.AccessionNumber),
			equalsConverter(LOCK_OWNER, WorklistRequestedProcedure.LockOwner),
			equalsConverter(LOCK_STATE, WorklistRequestedProcedure.LockState),
			new StudyDateColumnFilterConverter(TimeProvider.DEFAULT, STUDY_DATE),
			new PatientAgeColumnFilterConverter(PATIENT_AGE),
			new StateColumnFilterMatchConverter(STATE),
			new ImageCountColumnFilterMatchConverter(IMAGE_COUNT),
			containsAnyConverter(PATIENT_INSURANCE_TYPE, WorklistPatient.PatientInsuranceType),
			containsAnyConverter(TECHNICIAN, WorklistOrder.TechnicianNames),
			containsAnyConverter(CC_PHYSICIAN, WorklistOrder.CCPhysicianNames));
	}

	/**
	 * For example, true gives WorklistOrder.Assignee and false gives
	 * WorklistRequestedProcedure.ReportingDoctor.
	 */
	private static NamedModelProperty getAssigneeProperty(boolean filterByOrderAssignee) {
		return filterByOrderAssignee ? WorklistOrder.Assignee : WorklistRequestedProcedure.ReportingDoctor;
	}
}
