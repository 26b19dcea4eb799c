/*
 * Reads an order's reason for study and relevant clinical information and returns them together in
 * a serializable holder. Each value comes from a requested-procedure property extractor, is turned
 * into a string, and has its html and body tags stripped when it is not blank.
 */
package com.syrobex.rwl.util.extractors;

import HtmlUtilities.HtmlUtilities;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;

import java.io.Serializable;

public class PatientHistoryUtilities {

	/**
	 * Both fields are read the same way, one property at a time, so each field goes through the
	 * same stripping rule.
	 */
	public static PatientHistory extractHistory(final WorklistOrder order) {
		String reasonForStudy = extractHistoryProperty(order, WorklistRequestedProcedure.ReasonForStudy);
		String clinicalInformation = extractHistoryProperty(order, WorklistRequestedProcedure.RelevantClinicalInformation);
		return new PatientHistory(reasonForStudy, clinicalInformation);
	}

	private static String extractHistoryProperty(
			final WorklistOrder order,
			final RequestedProcedureProperty procedureProperty) {
		// A new property extractor is built for every call. The value is turned into a string
		// before the blank check, so anything the extractor returns is handled as text.
		RequestedProcedurePropertyOrderExtractor propertyExtractor =
				new RequestedProcedurePropertyOrderExtractor(procedureProperty);
		String value = propertyExtractor.extractValue(order).toString();
		// Blank text is returned as it is. Only non-blank text is passed to stripHtmlAndBodyTags.
		if (!StringCheck.isStringBlank(value)) {
			value = HtmlUtilities.stripHtmlAndBodyTags(value);
		}
		return value;
	}

	/**
	 * The reason for study and the relevant clinical information of an order.
	 */
	public static class PatientHistory implements Serializable {
		/**
		 * Both fields are final and set only in the constructor, so a holder never changes after
		 * it is built.
		 */
		private final String mReasonForStudy;
		private final String mRelevantClinicalInfomation;

		public PatientHistory(final String reasonForStudy, final String relevantClinicalInfomation) {
			mReasonForStudy = reasonForStudy;
			mRelevantClinicalInfomation = relevantClinicalInfomation;
		}

		public String getReasonForStudy() {
			return mReasonForStudy;
		}

		public String getRelevantClinicalInfomation() {
			return mRelevantClinicalInfomation;
		}
	}
}
