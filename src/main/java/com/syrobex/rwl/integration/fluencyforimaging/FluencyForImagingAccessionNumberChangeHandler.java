/*
 * Brings the accessions on the report open in Fluency for Imaging into line with the accessions IV
 * holds, by adding and removing accessions one at a time through the facade. The resolver works in
 * both directions: it turns IV item ids into the Fluency patient id and accessions to act on, and
 * it turns the event from the last Fluency action back into item ids. Those item ids are then
 * compared with IV's list to decide whether the update took effect.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionResult;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class FluencyForImagingAccessionNumberChangeHandler {
	/**
	 * Performs each add or remove call. Each call returns a result that carries either an
	 * exception or the Fluency event after the change.
	 */
	private FluencyForImagingFacade mFluencyFacade;
	/**
	 * Converts IV item ids into a Fluency dictation before the update, and converts the resulting
	 * Fluency dictation back into item ids afterwards.
	 */
	private FluencyDictationResolver mPostfixResolver;

	public FluencyForImagingAccessionNumberChangeHandler(
			FluencyForImagingFacade fluencyFacade, FluencyDictationResolver postfixResolver) {
		mFluencyFacade = Objects.requireNonNull(fluencyFacade);
		mPostfixResolver = Objects.requireNonNull(postfixResolver);
	}

	/**
	 * Both lists must be non-empty, or an IllegalArgumentException is thrown before any Fluency
	 * call. The handler only acts when the lists differ but share at least one item. In that case
	 * it runs the adds and removes, then reports whether the accessions match afterwards.
	 */
	public AccessionNumberUpdateOutcome handleAccessionNumbersChanged(
			List<WorkflowItemId> fluencyItemIds, List<WorkflowItemId> ivItemIds) throws FluencyForImagingException {
		Preconditions.checkArgument(fluencyItemIds.size() > 0,
				"The list of items updated in Fluency must have at least one item");
		Preconditions.checkArgument(ivItemIds.size() > 0,
				"The list of items in IV must have at least one item");

		// The comparison ignores order but counts duplicates, so [A, B] matches [B, A] but not [A,
		// A, B].
		if (CollectionUtils.isEqualCollection(fluencyItemIds, ivItemIds)) {
			return AccessionNumberUpdateOutcome.AccessionsAlreadyMatch;
		}
		// When the lists share no item, nothing is sent to Fluency.
		if (!CollectionUtils.containsAny(fluencyItemIds, ivItemIds)) {
			return AccessionNumberUpdateOutcome.NoMatchingAccessions;
		}

		// For example, Fluency [A, B] and IV [B, C] give A to remove here and C to add below; B is
		// left untouched.
		Collection<WorkflowItemId> itemidsDeleted =
				CollectionUtils.subtract(fluencyItemIds, ivItemIds);
		Optional<FluencyActionResult> addingOutcome = updateAccessions(
				CollectionUtils.subtract(ivItemIds, fluencyItemIds),
				(accessionNumber, patientId) ->
						mFluencyFacade.addAccessionToCurrentReport(accessionNumber, patientId));
		Optional<FluencyActionResult> deletingOutcome = updateAccessions(
				itemidsDeleted,
				(accessionNumber, patientId) ->
						mFluencyFacade.removeAccessionFromCurrentReport(accessionNumber, patientId));
		// Additions run before removals, so the removal result, when there is one, holds the
		// latest state of the report.
		Optional<FluencyActionResult> finalOutcome =
				(deletingOutcome.isPresent()) ? deletingOutcome : addingOutcome;
		// Throws IllegalStateException if neither update applied any accession.
		Preconditions.checkState(finalOutcome.isPresent());
		List<String> accessionsFromFluencyAfterUpdate = mPostfixResolver.resolveFluencyOrders(
				new FluencyDictation(finalOutcome.get().getEvent().getMedicalRecordNumber(),
						ImmutableList.copyOf(finalOutcome.get().getEvent().getAccessionNumbers())))
				.getItemIds().stream()
				.map(itemId -> itemId.getAccessionNumber()).collect(Collectors.toList());
		List<String> accessionsFromIvToRollback = ivItemIds.stream()
				.map(itemId -> itemId.getAccessionNumber()).collect(Collectors.toList());
		// The counts of the two lists must also agree, because the check is made on the lists of
		// accession strings.
		return CollectionUtils.isEqualCollection(accessionsFromIvToRollback,
				accessionsFromFluencyAfterUpdate)
						? AccessionNumberUpdateOutcome.Success
						: AccessionNumberUpdateOutcome.AccessionsDontMatchAfterUpdate;
	}

	/**
	 * Returns an empty Optional when there is nothing to update. Otherwise it returns the result
	 * of the last accession applied. All accessions share the single patient id that the resolver
	 * returns.
	 */
	private Optional<FluencyActionResult> updateAccessions(
			Collection<WorkflowItemId> listToUpdate,
			BiFunction<String, String, FluencyActionResult> updateAction)
			throws FluencyForImagingException {
		Optional<FluencyActionResult> fluencyActionResultOptional = Optional.empty();
		if (listToUpdate.isEmpty()) {
			return fluencyActionResultOptional;
		}
		ResolvedFluencyDictation iteleviewerItemIds = mPostfixResolver
				.resolveMelvaVoOrders(
						WorklistOrderUtils.createUniversalItemIdFromScratch(Lists.newArrayList(listToUpdate)));
		String patientId = iteleviewerItemIds.getFluencyDictation().getPatientId();
		for (String accessionNumber : iteleviewerItemIds.getFluencyDictation().getAccessions()) {
			FluencyActionResult result = updateAction.apply(accessionNumber, patientId);
			// Stops at the first failed result and throws its exception. Accessions applied before
			// it are not undone.
			if (!result.isSuccess()) {
				throw result.getException();
			}
			fluencyActionResultOptional = Optional.of(result);
		}
		return fluencyActionResultOptional;
	}

	/**
	 * The four outcomes that handleAccessionNumbersChanged can return.
	 */
	enum AccessionNumberUpdateOutcome {
		/**
		 * Successfully updated report in Fluency for Imaging to make it match IV.
		 */
		Success,

		/**
		 * The accessions in IV already match the Fluency dictation.
		 */
		AccessionsAlreadyMatch,

		/**
		 * No accessions match between the IV report and the Fluency report.
		 */
		NoMatchingAccessions,

		/**
		 * The accessions after update are still not equal to the IV report.
		 */
		AccessionsDontMatchAfterUpdate
	}
}
