/*
 * Supplies the overview table's column filters as a fixed list of converters, each turning one
 * column's filter into a search Match over worklist fields, and adds no further wire constraint to
 * the built match.
 */
package com.syrobex.rwl.overview;

import static com.syrobex.rwl.overview.OverviewColumn.*;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.StudyDateColumnFilterConverter;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.rwl.todo.filtering.ImageCountColumnFilterMatchConverter;
import com.syrobex.rwl.todo.filtering.ImpressionColumnFilterConverter;
import com.syrobex.rwl.todo.filtering.PatientAgeColumnFilterConverter;

import java.util.List;

public class OverviewFilterMatchExpressionBuilder extends GenericFilterMatchExpressionBuilder {
	public OverviewFilterMatchExpressionBuilder() {
		// createConverters is static because an instance method can't be called in the argument to
		// super.
		super(createConverters());
	}

	@Override
	protected Match addWireConstraint(Match match, MatchConverterLookup matchConverterLookup) {
		return match;
	}

	private static List<ColumnFilterMatchConverter> createConverters() {
		// Text columns use containsAnyConverter, while priority, patient location and site code
		// use exactlyInConverter and accession number uses equalsConverter. Impression, study
		// date, patient age and image count have their own converters, and the study date one
		// takes TimeProvider.DEFAULT as its clock. ORGANIZATION appears with both a containsAny
		// and an exactlyIn converter. STATE, DATE_OF_BIRTH, COMPLETED_DATE, OBSERVATION_DATE and
		// REQUESTED_DATE_TIME get no converter from this list.
		return CollectionUtilities.finalList(exactlyInConverter(PRIORITY, WorklistScheduledProcedureStep.ScheduledProcedureStepPriority),
				new ImpressionColumnFilterConverter(IMPRESSION),
				containsAnyConverter(STUDY_DESCRIPTION, WorklistRequestedProcedure.StudyDescription),
				containsAnyConverter(ORGANIZATION, WorklistOrder.OrganizationCode),
				containsAnyConverter(MODALITY, WorklistScheduledProcedureStep.Modality),
				containsAnyConverter(PATIENT_NAME, WorklistPatient.PatientName),
				containsAnyConverter(PATIENT_ID, WorklistPatient.PatientId),
				containsAnyConverter(REFERRING_DOCTOR, WorklistOrder.ReferringDoctor),
				exactlyInConverter(PATIENT_LOCATION, WorklistPatient.PatientLocationDepartment),
				exactlyInConverter(SITE_CODE, WorklistOrder.SiteCode),
				exactlyInConverter(ORGANIZATION, WorklistOrder.OrganizationCode),
				equalsConverter(ACCESSION_NUMBER, WorklistOrder.AccessionNumber),
				new StudyDateColumnFilterConverter(TimeProvider.DEFAULT, STUDY_DATE),
				new PatientAgeColumnFilterConverter(PATIENT_AGE),
				new ImageCountColumnFilterMatchConverter(IMAGE_COUNT),
				containsAnyConverter(TECHNICIAN, WorklistOrder.TechnicianNames),
				containsAnyConverter(CC_PHYSICIAN, WorklistOrder.CCPhysicianNames)
		);
	}
}
