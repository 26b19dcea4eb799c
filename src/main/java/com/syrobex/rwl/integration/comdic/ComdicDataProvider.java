/*
 * Reads the Comdic message fields from worklist orders. getOrder looks up an order by accession
 * number without its reports. Each fetch method then reads one field: single values are turned
 * into text by toText, and multi-valued fields are gathered by collect. collect works either over
 * the requested procedures or over all their scheduled steps, which getScheduledProcedureSteps
 * flattens.
 */
package com.syrobex.rwl.integration.comdic;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Reads from the worklist the order fields that the Comdic messages carry. A field the order does
 * not hold is given as an empty string.
 */
class ComdicDataProvider {

	private static final String STUDY_DATE_FORMAT = "yyyyMMdd";

	private final WorklistDataService mWorklistDataService;
	/**
	 * This value is only kept to be handed back by getComdicXMLFormat; this class does not use it.
	 */
	private final String mComdicXMLFormat;

	ComdicDataProvider(WorklistDataService worklistDataService, String comdicXMLFormat) {
		mWorklistDataService = worklistDataService;
		mComdicXMLFormat = comdicXMLFormat;
	}

	String getComdicXMLFormat() {
		return mComdicXMLFormat;
	}

	/**
	 * Null when no unique order has the accession number.
	 */
	WorklistOrder getOrder(String accessionNumber) {
		return WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(mWorklistDataService.getWorklistService(),
				accessionNumber);
	}

	String fetchPatientClass(WorklistOrder order) {
		return toText(order.getPatient().getProperty(WorklistPatient.PatientClass));
	}

	String fetchPatientLocation(WorklistOrder order) {
		return toText(order.getPatient().getProperty(WorklistPatient.PatientLocationDepartment));
	}

	String fetchRequestingPhysicianName(WorklistOrder order) {
		WorklistPersonName doctor = order.getProperty(WorklistOrder.ReferringDoctor);
		// The referring doctor's name is sent as the requesting physician's name, as whatever text
		// the name's toString gives.
		return toText(doctor);
	}

	String fetchRequestingPhysicianId(WorklistOrder order) {
		return toText(order.getProperty(WorklistOrder.ReferringDoctorId));
	}

	/**
	 * The worklist holds no preferred language for the requesting physician.
	 */
	String fetchRequestingPreferredLanguage(WorklistOrder order) {
		// Always empty, so the messages carry this field with no value.
		return "";
	}

	ImmutableList<String> fetchStudyDescriptions(WorklistOrder order) {
		return collect(WorklistRequestedProcedure.StudyDescription, order.getRequestedProcedures());
	}

	/**
	 * The earliest observation date of the order's procedure steps.
	 */
	String fetchStudyDate(WorklistOrder order) {
		Date earliest = null;
		// Distinct non-null dates are compared one by one, so the earliest wins regardless of step
		// order; with no dates, the result is empty.
		for (Object value : ExtractorUtilities.collectNonNullDistinctValues(
				WorklistScheduledProcedureStep.ObservationDateTime, getScheduledProcedureSteps(order))) {
			Date date = (Date) value;
			if (earliest == null || date.before(earliest)) {
				earliest = date;
			}
		}
		// A new SimpleDateFormat is made on each call, since that class is not thread-safe; the
		// result is eight digits, year then month then day.
		return earliest == null ? "" : new SimpleDateFormat(STUDY_DATE_FORMAT).format(earliest);
	}

	ImmutableList<String> fetchModalities(WorklistOrder order) {
		return collect(WorklistScheduledProcedureStep.Modality, getScheduledProcedureSteps(order));
	}

	String fetchPriority(WorklistOrder order) {
		return toText(order.getProperty(WorklistOrder.NormalizedPriority));
	}

	ImmutableList<String> fetchRequestedProcedures(WorklistOrder order) {
		return collect(WorklistRequestedProcedure.RequestedProcedureId, order.getRequestedProcedures());
	}

	ImmutableList<String> fetchRequestedProcedureCodes(WorklistOrder order) {
		return collect(WorklistRequestedProcedure.NormalizedProcedureCode, order.getRequestedProcedures());
	}

	private static List<WorklistScheduledProcedureStep> getScheduledProcedureSteps(WorklistOrder order) {
		// Holds the steps of all requested procedures in procedure order, with duplicates kept;
		// collect and the date lookup remove them.
		List<WorklistScheduledProcedureStep> steps = new ArrayList<>();
		for (WorklistRequestedProcedure procedure : order.getRequestedProcedures()) {
			steps.addAll(procedure.getScheduledProcedureSteps());
		}
		return steps;
	}

	private static ImmutableList<String> collect(ModelProperty property, Collection<? extends DataModel> models) {
		ImmutableList.Builder<String> values = ImmutableList.builder();
		// Values are turned into text with toString after duplicates and nulls are dropped, so an
		// order with no values gives an empty list.
		for (Object value : ExtractorUtilities.collectNonNullDistinctValues(property, models)) {
			values.add(value.toString());
		}
		return values.build();
	}

	private static String toText(Object value) {
		// Null becomes the empty string, which is how a missing field reaches the messages.
		return Objects.toString(value, "");
	}
}
