/*
 * Shared helpers for the item extractors in this package. It holds the separator used whenever
 * several values are joined into one string and a function that reads an order's accession number.
 * Its methods gather all requested procedures of an item and format the patient's date of birth.
 * The class cannot be instantiated.
 */
package com.syrobex.twl.util.extractors;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;
import com.syrobex.lib.desktoputilities.formating.ui.DateFormatter;

import java.util.Collection;
import java.util.List;

public class ExtractorUtils {

	/**
	 * Used to join multi-valued cells, e.g. accession numbers A1 and B2 become "A1, B2".
	 */
	public static final String MULTI_ITEMS_SEPARATOR = ", ";

	public static final Function<TranscriptionistOrderMetadata, String> EXTRACT_ACCESSION_NUMBER = new Function<TranscriptionistOrderMetadata, String>() {
		@Override
		public String apply(final TranscriptionistOrderMetadata aOrder) {
			return aOrder.getAccessionNumber();
		}
	};

	/**
	 * Maps one order to its requested procedures. It is private and used only by
	 * extractProcedures.
	 */
	private static final Function<TranscriptionistOrderMetadata, Collection<TranscriptionistWorklistProcedure>> EXTRACT_PROCEDURES
		= new Function<TranscriptionistOrderMetadata, Collection<TranscriptionistWorklistProcedure>>() {
			@Override
			public Collection<TranscriptionistWorklistProcedure> apply(final TranscriptionistOrderMetadata anOrderMetadata) {
				return anOrderMetadata.getRequestedProcedures();
			}
		};

	private ExtractorUtils() {
		//only static methods
	}

	/**
	 * Maps each order metadata of the item to its procedure collection and flattens them. For
	 * example, orders holding P1, P2 and P3 give one list of all three. Callers treat an empty
	 * list as "no value".
	 */
	public static List<TranscriptionistWorklistProcedure> extractProcedures(final TranscriptionistWorklistItem anItem) {
		return CollectionUtilities.flatten(CollectionUtilities.collectIgnoreNull(anItem.getOrderMetadatas(), EXTRACT_PROCEDURES));
	}

	/**
	 * Reads the birth date through the datamodel utility, then formats it with the shared
	 * date-of-birth formatter.
	 */
	public static String extractPatientDob(final TranscriptionistWorklistItem anItem) {
		return DateFormatter.formatDateOfBirth(TranscriptionistWorklistItemUtils.extractPatientDateOfBirth(anItem));
	}
}
