/*
 * Edits a matching-rule clause built from a modality plus body-part and detail text, using a
 * modality selector and two auto-fill boxes. The constructor builds validators over the union of
 * body parts and details across every modality. It then registers a modality listener that
 * rebuilds the suggestion lists for the chosen modality, and fills the widgets from an existing
 * clause. buildClause converts the boxes back into a clause: the "All ..." placeholders become
 * empty text and everything else is uppercased. getValidationMessage checks the same box text
 * against the union lists.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import DataModels.SearchFramework.Clause;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.ValidatorUtils;
import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import StringUtilities.StringCheck;

import Viewer.Util.LogicalModality;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public class BodyPartDetailRuleEditor implements MatchingRuleEditor {

	private final ModalitySelector modalityPicker;
	private final AutoFillBox bodyPartBox;
	private final AutoFillBox detailBox;
	private final ValueValidator bodyPartValidator;
	private final ValueValidator detailValidator;

	public BodyPartDetailRuleEditor(
			Set<LogicalModality> modalities,
			Map<LogicalModality, List<String>> bodyPartsByModality,
			List<String> extraBodyParts,
			Map<LogicalModality, List<String>> detailsByModality,
			List<String> extraDetails,
			Clause clause,
			LogicalModality builtinModality,
			ChangeListener listener) {
		// A builtin modality restricts the selector to that single choice; otherwise every passed
		// modality is offered.
		modalityPicker =
				new ModalitySelector(builtinModality == null ? modalities : CollectionUtilities.finalSet(builtinModality));

		// Validation uses values from all modalities rather than the selected one, so text that is
		// valid for any modality passes.
		bodyPartValidator = createBodyPartValidator(collectBodyParts(bodyPartsByModality, extraBodyParts));
		bodyPartBox = AutoFillSupport.createAutoFillBox(listener);

		detailValidator = createDetailValidator(collectBodyParts(detailsByModality, extraDetails));
		detailBox = AutoFillSupport.createAutoFillBox(listener);

		// Registered before populateFromClause selects a modality, so that selection can already
		// reach updateOptions.
		registerModalityListener(bodyPartsByModality, extraBodyParts, detailsByModality, extraDetails);
		// Without a builtin modality, the set's first iterated element is the fallback selection;
		// an empty set makes next() throw NoSuchElementException.
		populateFromClause(clause, builtinModality == null ? modalities.iterator().next() : builtinModality);
	}

	@Override
	public Clause buildClause() {
		final String bodyPartsText = bodyPartBox.getText();
		final String detailsText = detailBox.getText();
		// Both boxes blank means there is no rule, and the caller receives null; if only one is
		// blank, it passes through below as blank text.
		if (StringCheck.isStringBlank(bodyPartsText) && StringCheck.isStringBlank(detailsText)) {
			return null;
		}

		// The placeholder becomes empty text, which populateFromClause maps back to the
		// placeholder; other text is uppercased, so "chest" is stored as "CHEST".
		String finalBodyPartsText = bodyPartsText.equals("All Body Part(s)") ? "" : bodyPartsText.toUpperCase();
		String finalDetailsText = detailsText.equals("All Details") ? "" : detailsText.toUpperCase();

		return MatchingRules.modalityBodyPartsClause(modalityPicker.getSelectedModality(), finalBodyPartsText, finalDetailsText);
	}

	@Override
	public void reset() {
		// Only the two boxes are cleared; the modality selection keeps its current value.
		AutoFillSupport.setBoxText(bodyPartBox, null);
		AutoFillSupport.setBoxText(detailBox, null);
	}

	@Override
	public List<JComponent> getComponents() {
		return CollectionUtilities.finalList(modalityPicker.getComponent(), bodyPartBox, detailBox);
	}

	@Override
	public String getValidationMessage() {
		String message = "";
		// Each validator returns null when the value is acceptable; invalid messages are joined
		// with three spaces, and the result is an empty string when both values are valid.
		final String bodyPartsValid = bodyPartValidator.validateValue(bodyPartBox.getText());
		final String detailsValid = detailValidator.validateValue(detailBox.getText());
		if (!ValidatorUtils.isValid(bodyPartsValid)) {
			message = bodyPartsValid + "   ";
		}
		if (!ValidatorUtils.isValid(detailsValid)) {
			message = message + detailsValid;
		}

		return message;
	}

	private void registerModalityListener(
			final Map<LogicalModality, List<String>> bodyParts,
			final List<String> extraBodyParts,
			final Map<LogicalModality, List<String>> details,
			final List<String> extraDetails) {
		modalityPicker.setListener(new ModalityListener() {
			@Override
			public void onModalityChanged(LogicalModality newModality) {
				updateOptions(newModality, bodyParts, extraBodyParts, details, extraDetails);
			}
		});
	}

	/**
	 * Merges the extra values with the new modality's list, deduplicates them through a set, sorts
	 * them and puts the placeholder first; extras [HEAD] plus [CHEST, HEAD] gives [All Body
	 * Part(s), CHEST, HEAD].
	 */
	final void updateOptions(
			final LogicalModality newModality,
			final Map<LogicalModality, List<String>> bodyParts,
			final List<String> extraBodyParts,
			final Map<LogicalModality, List<String>> details,
			final List<String> extraDetails) {
		final Set<String> uniqueBodyParts = new HashSet<>();
		uniqueBodyParts.addAll(extraBodyParts);
		final List<String> moreBodyParts = bodyParts.get(newModality);
		if (moreBodyParts != null) {
			uniqueBodyParts.addAll(moreBodyParts);
		}
		final List<String> bodyPartList = new ArrayList<String>(uniqueBodyParts);
		Collections.sort(bodyPartList);
		bodyPartList.add(0, "All Body Part(s)");

		final Set<String> uniqueDetails = new HashSet<>();
		uniqueDetails.addAll(extraDetails);
		final List<String> moreDetails = details.get(newModality);
		if (moreDetails != null) {
			uniqueDetails.addAll(moreDetails);
		}
		final List<String> detailList = new ArrayList<String>(uniqueDetails);
		Collections.sort(detailList);
		detailList.add(0, "All Details");

		AutoFillSupport.setMatchList(bodyPartBox, bodyPartList, false);
		AutoFillSupport.setMatchList(detailBox, detailList, false);
	}

	private void populateFromClause(Clause clause, final LogicalModality initialModality) {
		// An absent or empty clause only sets the modality and leaves both boxes as they are.
		if (clause == null || clause.getTermList().isEmpty()) {
			if (initialModality != null) {
				modalityPicker.setSelectedModality(initialModality);
			}
			return;
		}

		// set modality
		final LogicalModality modality = MatchingRules.getModality(clause);
		modalityPicker.setSelectedModality(modality);

		// set bodyPart
		final String bodyPartsText = MatchingRules.getBodyParts(clause);
		// Blank stored text is shown as the placeholder, the reverse of the mapping in
		// buildClause.
		String displayedBodyParts = StringCheck.isStringBlank(bodyPartsText) ? "All Body Part(s)" : bodyPartsText;
		AutoFillSupport.setBoxText(bodyPartBox, displayedBodyParts);

		// set detail
		final String detailsText = MatchingRules.getDetails(clause);
		String displayedDetails = StringCheck.isStringBlank(detailsText) ? "All Details" : detailsText;
		AutoFillSupport.setBoxText(detailBox, displayedDetails);
	}

	private static ValueValidator createBodyPartValidator(final List<String> bodyParts) {
		return new ValueValidator() {
			@Override
			public String validateValue(String value) {
				// The typed value is uppercased before lookup but list entries are compared as
				// stored, so "chest" passes only if the list holds "CHEST"; the failure message is
				// HTML that colours the value red.
				if (StringCheck.isStringBlank(value) || "All Body Part(s)".equals(value)) {
					return null;
				} else if (bodyParts.contains(value.toUpperCase())) {
					return null;
				} else {
					return "Invalid Body Part(s): <font color = RED>'" + value + "'</font>";
				}
			}
		};
	}

	/**
	 * Also used for details; combines the extra list with every modality's list and removes
	 * duplicates.
	 */
	private static List<String> collectBodyParts(
			final Map<LogicalModality, List<String>> bodyParts, final List<String> bodyPartList) {
		Set<String> uniqueBodyParts = new HashSet<>();
		uniqueBodyParts.addAll(bodyPartList);
		for (List<String> values : bodyParts.values()) {
			uniqueBodyParts.addAll(values);
		}
		return CollectionUtilities.finalList(uniqueBodyParts);
	}

	private static ValueValidator createDetailValidator(final List<String> details) {
		return new ValueValidator() {
			@Override
			public String validateValue(String value) {
				// Same rules as the body-part validator: blank text or the placeholder passes, and
				// anything else must match a list entry after uppercasing.
				if (StringCheck.isStringBlank(value) || "All Details".equals(value)) {
					return null;
				} else if (details.contains(value.toUpperCase())) {
					return null;
				} else {
					return "Invalid Detail: <font color = RED>'" + value + "'</font>";
				}
			}
		};
	}
}
