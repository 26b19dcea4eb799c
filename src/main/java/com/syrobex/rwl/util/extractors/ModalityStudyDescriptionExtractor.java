/*
 * Builds one display label per requested procedure of an order and returns the distinct labels
 * after passing them through CollectionUtilities.sort. The public method walks the requested
 * procedures and hands each one to the private builder. The builder gathers the trimmed modality
 * codes from the procedure's scheduled steps. It then strips a leading modality word from the
 * study description with the prefix helper. Each label is the comma-joined modalities, a space,
 * and the title-cased description.
 */
package com.syrobex.rwl.util.extractors;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.rwl.util.ui.GuiUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModalityStudyDescriptionExtractor {

	/**
	 * An order with a null or empty procedure collection gives a new empty list. Otherwise the
	 * labels go into a linked set first, so two procedures that produce the same label add only
	 * one entry.
	 */
	public static List<String> extractModalityStudyDescriptions(final WorklistOrder order) {
		Collection<WorklistRequestedProcedure> requestedProcedures = order.getRequestedProcedures();
		if (requestedProcedures == null || requestedProcedures.isEmpty()) {
			return Lists.newArrayList();
		}
		Set<String> descriptions = Sets.newLinkedHashSet();
		for (WorklistRequestedProcedure requestedProcedure : requestedProcedures) {
			descriptions.add(extractModalityStudyDescription(requestedProcedure));
		}
		return CollectionUtilities.sort(descriptions);
	}

	/**
	 * A missing study description becomes an empty string, so the label is then just the
	 * modalities and a trailing space.
	 */
	private static String extractModalityStudyDescription(final WorklistRequestedProcedure requestedProcedure) {
		String description = (String) requestedProcedure.getProperty(WorklistRequestedProcedure.StudyDescription);
		if (description == null) {
			description = "";
		}

		Collection<WorklistScheduledProcedureStep> scheduleProcedures = requestedProcedure.getScheduledProcedureSteps();
		Set<String> modalities = new HashSet<String>();
		for (WorklistScheduledProcedureStep scheduledProcedure : scheduleProcedures) {
			String modality = (String) scheduledProcedure
					.getProperty(WorklistScheduledProcedureStep.Modality);
			if (modality != null) {
				modalities.add(modality.trim());
			}
		}

		// The HashSet decides the order of both stripping and joining. For modalities CT and MR
		// and the description "MR CT head", visiting CT first leaves the text alone, then MR
		// strips it to "CT head". CT is never checked again.
		for (String modality : modalities) {
			description = trimModality(description, modality);
		}
		return StringJoin.collectionJoin(modalities, ", ") + " " + GuiUtils.toTitleCase(description);
	}

	/**
	 * The match ignores case and needs a space after the modality. So "ct chest" with modality CT
	 * becomes "chest", while "CTA chest" is returned unchanged.
	 */
	private static String trimModality(final String descriptionk, String modality) {
		if (descriptionk.toUpperCase().startsWith(modality.toUpperCase() + " ")) {
			return descriptionk.substring(modality.length() + 1);
		} else {
			return descriptionk;
		}
	}

}
