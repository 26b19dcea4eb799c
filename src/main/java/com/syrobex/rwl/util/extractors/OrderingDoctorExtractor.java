/*
 * Produces the ordering doctors of an order as title-cased names, one per line. It takes the first
 * entry of each requested procedure's ordering-doctor map, removes duplicates while keeping
 * first-seen order, and joins the names with the platform line separator.
 */
package com.syrobex.rwl.util.extractors;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderingDoctorExtractor {

	/**
	 * The separator is read once from the system property, so the text uses the host's own line
	 * ending.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static String extractValue(final WorklistOrder order) {
		Collection<WorklistRequestedProcedure> requestedProcedures = order.getRequestedProcedures();
		// An order with no requested procedures gives an empty string. Procedures that exist but
		// carry no doctors give "-" instead.
		if (requestedProcedures == null || requestedProcedures.size() == 0) {
			return "";
		}
		Set<WorklistPersonName> orderingDoctors = Sets.newLinkedHashSet();
		for (WorklistRequestedProcedure requestedProcedure : requestedProcedures) {
			Map<String, WorklistPersonName> doctors = (Map<String, WorklistPersonName>) requestedProcedure
					.getProperty(WorklistRequestedProcedure.OrderingDoctor);
			if (doctors != null && !doctors.isEmpty()) {
				// Only the first value of each map is used, in the map's own iteration order.
				// Adding it to the linked set drops a name already taken from an earlier
				// procedure.
				orderingDoctors.add(new LinkedHashMap<String, WorklistPersonName>(doctors)
						.values().stream().findFirst().get());
			}
		}
		List<String> orderingDoctorNames = CollectionUtilities.collect8(orderingDoctors, ExtractorUtilities::toTitleCase);
		if (orderingDoctorNames.isEmpty()) {
			return "-";
		}
		return StringJoin.collectionJoin(orderingDoctorNames, LINE_SEPARATOR);
	}
}
