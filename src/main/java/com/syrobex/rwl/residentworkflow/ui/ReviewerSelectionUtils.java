/*
 * Decides, from the workflow type and the current user's signing level in a
 * ResidentWorkflowParameters, which reviewer pickers are needed, builds a
 * ResidentWorkflowReviewers from a ReviewerSelectionModel, and checks such a selection. The
 * requires* methods pick the controls to show, extractReviewers turns the user's picks into
 * reviewers, and requiredReviewersSelected then returns false for an incomplete selection and
 * throws IllegalStateException for one the UI should never have allowed. All methods are static,
 * and the two lists are fixed lookup tables.
 */
package com.syrobex.rwl.residentworkflow.ui;

import static com.google.common.collect.Lists.newArrayList;
import static com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType.ATTENDING_FELLOW_RESIDENT;
import static com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType.ATTENDING_RESIDENT;
import static com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType.DISABLED;
import static com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel.ATTENDING;
import static com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel.FELLOW;
import static com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel.RESIDENT;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers.Builder;

import java.util.List;

/** Contains utilities for Reviewer selection */
public class ReviewerSelectionUtils {
	/**
	 * Workflows in which reviewers are picked; DISABLED is left out, so it never asks for a
	 * selection.
	 */
	private static final List<ResidentWorkflowType> SUPPORTED_WORFKLOWS =
		newArrayList(ResidentWorkflowType.ATTENDING_FELLOW_RESIDENT, ResidentWorkflowType.ATTENDING_RESIDENT);
	/**
	 * Levels that pick reviewers; ATTENDING is left out, matching the rule in
	 * requiredReviewersSelected that attendings select nobody.
	 */
	private static final List<SigningLevel> SUPPORTED_SIGNING_LEVELS =
		newArrayList(SigningLevel.RESIDENT, SigningLevel.FELLOW);

	/**
	 * True only for a resident in the three-level workflow, the one case that needs a fellow
	 * picker; a fellow there, or anyone in ATTENDING_RESIDENT, gets false.
	 */
	public static boolean requiresFellowDropDown(ResidentWorkflowParameters workflowParameters) {
		ResidentWorkflowType workflowType = workflowParameters.getResidentWorkflowType();
		SigningLevel signingLevel = workflowParameters.getCurrentUserSigningLevel();

		return ATTENDING_FELLOW_RESIDENT.equals(workflowType) && RESIDENT.equals(signingLevel);
	}

	/**
	 * Both lists must match: a fellow in ATTENDING_RESIDENT gives true, while an attending in any
	 * workflow, or anyone in DISABLED, gives false.
	 */
	public static boolean requiresReviewerSelection(ResidentWorkflowParameters workflowParameters) {
		ResidentWorkflowType workflowType = workflowParameters.getResidentWorkflowType();
		SigningLevel signingLevel = workflowParameters.getCurrentUserSigningLevel();

		return SUPPORTED_WORFKLOWS.contains(workflowType) && SUPPORTED_SIGNING_LEVELS.contains(signingLevel);
	}

	/**
	 * Returns true if the reviewers were selected properly, or if they are not mandatory.
	 * Throws an IllegalStateException when the selection is not valid for the workflow and signing level.
	 */
	public static boolean requiredReviewersSelected(
		ResidentWorkflowParameters workflowParameters, Optional<ResidentWorkflowReviewers> reviewersOptional) {

		SigningLevel currentUserSigningLevel = workflowParameters.getCurrentUserSigningLevel();
		ResidentWorkflowType residentWorkflowType = workflowParameters.getResidentWorkflowType();

		// Regardless of the state of the UI,
		// at the attending layer you cannot select reviewers.
		if (ATTENDING.equals(currentUserSigningLevel)) {
			return true;
		}

		// Together with the attending check above, this lets an absent reviewers optional pass,
		// because no selection is expected in these cases.
		if (DISABLED.equals(residentWorkflowType)) {
			return true;
		}

		// The helper always throws, so the get() below is reached only with a present value.
		if (!reviewersOptional.isPresent()) {
			throwIllegalStateException(currentUserSigningLevel, "empty reviewers", residentWorkflowType);
		}

		ResidentWorkflowReviewers reviewers = reviewersOptional.get();

		// These flags feed both the validators, which throw on forbidden picks, and the return
		// values, which report missing ones.
		boolean isAttendingSelected = reviewers.getReviewer(ATTENDING).isPresent();
		boolean isFellowSelected = reviewers.getReviewer(FELLOW).isPresent();
		boolean wasFellowSkipped = reviewers.isFellowSkipped();

		switch (residentWorkflowType) {

			case DISABLED:
				validateDisabledWorkflowStates(
					currentUserSigningLevel,
					isAttendingSelected,
					isFellowSelected);
				return true;
			case ATTENDING_RESIDENT:
				validateAttendingResidentStates(
					workflowParameters,
					isAttendingSelected,
					isFellowSelected,
					currentUserSigningLevel);
				// The validator has already thrown for a fellow user or a fellow pick, so only the
				// attending decides; a resident with no attending gets false.
				return isAttendingSelected;
			case ATTENDING_FELLOW_RESIDENT:
				// you need to either skip, be a fellow yourself, or select a fellow.
				boolean fellowValid = wasFellowSkipped || isFellowSelected || FELLOW.equals(currentUserSigningLevel);
				validateAttendingFellowResidentStates(
					workflowParameters,
					isAttendingSelected,
					isFellowSelected,
					currentUserSigningLevel);
				// A resident who ticked skip and chose an attending gets true; the same resident
				// with no fellow, no skip and an attending gets false; a fellow user needs only
				// the attending.
				return fellowValid && isAttendingSelected;
			default:
				throw new IllegalStateException("Workflow "+residentWorkflowType+" is not supported yet.");
		}
	}

	/**
	 * Builds the reviewers from the current selection. Absent is returned when the workflow is disabled or the
	 * current user signs at the attending level.
	 */
	public static Optional<ResidentWorkflowReviewers> extractReviewers(
		ReviewerSelectionModel reviewerSelectionModel) {

		ResidentWorkflowParameters workflowParameters = reviewerSelectionModel.getWorkflowParameters();

		ResidentWorkflowType residentWorkflowType = workflowParameters.getResidentWorkflowType();
		if (DISABLED.equals(residentWorkflowType)) {
			return Optional.absent();
		}

		// Regardless of the state of the UI,
		// at the attending layer you cannot select reviewers.
		if (ATTENDING.equals(workflowParameters.getCurrentUserSigningLevel())) {
			return Optional.absent();
		}

		// The attending optional is put as it stands, whether present or not, leaving
		// requiredReviewersSelected to report a missing one.
		Builder reviewersBuilder = ResidentWorkflowReviewers.builder(workflowParameters.getResidentWorkflowType());

		Optional<WorklistUser> attending = reviewerSelectionModel.getSelectedAttending();
		reviewersBuilder
			.putReviewer(ATTENDING, attending)
			.build();

		boolean isFellowWorkflow = ATTENDING_FELLOW_RESIDENT.equals(workflowParameters.getResidentWorkflowType());
		boolean isResident = RESIDENT.equals(workflowParameters.getCurrentUserSigningLevel());
		// Only a resident in the three-level workflow chooses a fellow; for a fellow user the slot
		// stays empty, which requiredReviewersSelected accepts.
		if (isFellowWorkflow && isResident) {
			// the fellow is only added when the user chose to use one
			Optional<WorklistUser> fellow = reviewerSelectionModel.getSelectedFellow();

			// With the use-fellow option off, no fellow entry is put even if one is still picked
			// in the model.
			if (reviewerSelectionModel.isUsesFellowSelected()) {
				reviewersBuilder.putReviewer(FELLOW, fellow);
			}
		}

		return Optional.of(reviewersBuilder.build());
	}

	/**
	 * Each picker is enabled only if the caller enables the section and the model has candidates
	 * for it; enabled=true with no fellows still leaves the fellow picker off.
	 */
	public static void setReviewerSelectionEnabled(
		ReviewerSelectionModel workflowSelections, ReviewerSelectionView uiComponent, boolean enabled) {

		uiComponent.setFellowSelectionEnabled(enabled && workflowSelections.hasFellows());
		uiComponent.setAttendingSelectionEnabled(enabled && workflowSelections.hasAttendings());
	}

	/**
	 * Rejects a fellow pick by anyone but a resident and an attending pick by an attending; it
	 * reports nothing missing.
	 */
	private static void validateAttendingFellowResidentStates(
		ResidentWorkflowParameters workflowParameters,
		boolean isAttendingSelected,
		boolean isFellowSelected,
		SigningLevel currentUserSigningLevel) {
		if ((!RESIDENT.equals(currentUserSigningLevel)) && (isFellowSelected)) {
			throwIllegalStateException(
				currentUserSigningLevel,
				workflowParameters.getFellowLabel(),
				ATTENDING_FELLOW_RESIDENT);
		}

		if (ATTENDING.equals(currentUserSigningLevel) && isAttendingSelected) {
			throwIllegalStateException(
				currentUserSigningLevel,
				workflowParameters.getAttendingLabel(),
				ATTENDING_FELLOW_RESIDENT);
		}
	}

	/**
	 * Fails if any reviewer at all is present.
	 */
	private static void validateDisabledWorkflowStates(
		SigningLevel currentUserSigningLevel, boolean isAttendingSelected, boolean isFellowSelected) {

		// shouldn't be allowed to set anyone
		if (isAttendingSelected || isFellowSelected) {
			throwIllegalStateException(
				currentUserSigningLevel,
				"any users",
				DISABLED);
		}
	}

	/**
	 * Fails when the user is a fellow or a fellow was picked, and when an attending picked an
	 * attending.
	 */
	private static void validateAttendingResidentStates(
		ResidentWorkflowParameters workflowParameters,
		boolean isAttendingSelected,
		boolean isFellowSelected,
		SigningLevel currentUserSigningLevel) {
		// fellows take no part in this workflow
		if (FELLOW.equals(currentUserSigningLevel) || isFellowSelected) {
			throwIllegalStateException(
				currentUserSigningLevel,
				workflowParameters.getFellowLabel(),
				ATTENDING_RESIDENT);
		}

		// an attending can't select an attending
		if (ATTENDING.equals(currentUserSigningLevel) && isAttendingSelected) {
			throwIllegalStateException(
				currentUserSigningLevel,
				workflowParameters.getAttendingLabel(),
				ATTENDING_FELLOW_RESIDENT);
		}
	}

	/**
	 * Always throws; the message names the signing level, the offending choice and the workflow.
	 */
	private static void throwIllegalStateException(
		SigningLevel currentUserSigningLevel, String description, ResidentWorkflowType workflowType) {

		throw new IllegalStateException("As a "+
			currentUserSigningLevel +
			" you should not be able to select "+
			description+
			" in a "+
			workflowType+
			" workflow");
	}
}
