package com.syrobex.viewer.studyclassifiermatchingrules;

import DataModels.SearchFramework.Clause;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import StringUtilities.StringCheck;

import Viewer.Util.LogicalModality;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Edits a rule that matches a modality plus a procedure code. The constructor builds the
 * validator, the box and a selector over every modality in the map, or over only the given
 * modality. It wires modality changes to reload the box's suggestions with that modality's
 * procedure texts, then loads any existing clause. buildClause keeps only the code part of the box
 * text, upper-cased.
 */
public class ProcedureCodeEditor implements MatchingRuleEditor {
	private final AutoFillBox textBox;
	private final ModalitySelector modalitySelector;
	private final ValueValidator validator;

	public ProcedureCodeEditor (final Map<LogicalModality, List<String>> procedureCodeMap,
			Clause clause, LogicalModality selectedModality,
			ChangeListener onChangeListener) 
	{	
		validator = createValidator(procedureCodeMap);
		textBox = AutoFillSupport.createAutoFillBox(onChangeListener);
		// When a modality is given, the selector holds only that one and is therefore disabled.
		modalitySelector = new ModalitySelector(selectedModality == null ? procedureCodeMap.keySet() : CollectionUtilities.finalSet(selectedModality));

		bindModalitySelector(procedureCodeMap);
		applyClause(clause, procedureCodeMap, selectedModality == null ? procedureCodeMap.keySet().iterator().next() : selectedModality);
	}

	public List<JComponent> getComponents () {
		return CollectionUtilities.finalList(modalitySelector.getComponent(), textBox);
	}

	public Clause buildClause () {
		String boxText = textBox.getText(); 
		if (StringCheck.isStringBlank(boxText)) {
			// Null means this editor contributes no clause.
			return null;
		}

		return MatchingRules.modalityProcedureClause(modalitySelector.getSelectedModality(), 
				AutoFillSupport.extractProcedureCode(boxText).toUpperCase());
	}

	public void reset () { 
		AutoFillSupport.setBoxText(textBox, null);
	}
	
	@Override
	public String getValidationMessage () {
		return validator.validateValue(textBox.getText());
	}
	
	private void bindModalitySelector (Map<LogicalModality, List<String>> procedureCodeMap) {
		final Map<LogicalModality, List<String>> map = procedureCodeMap;
		modalitySelector.setListener(new ModalityListener () {
			@Override
			public void onModalityChanged (LogicalModality modality) {
				updateTextBoxMatches(map, modality);
			}
		});
	}
	
	final void updateTextBoxMatches (Map<LogicalModality, List<String>> map, LogicalModality selectedModality) {
		// A modality missing from the map gets an empty list. Suggestions match case-sensitively.
		List<String> codeList = map.get(selectedModality);
		if (codeList == null) {
			codeList = Collections.emptyList();
		}
		AutoFillSupport.setMatchList(textBox, codeList, true);
	}
	
	private void applyClause (Clause clause, Map<LogicalModality, List<String>> procedureCodeMap, LogicalModality selectedModality) {
		if (clause != null && !clause.getTermList().isEmpty()) {
			modalitySelector.setSelectedModality(MatchingRules.getModality(clause));
			String procedureCode = MatchingRules.getProcedureCode(clause);
			// Maps the stored bare code back to its full display text by searching every modality.
			// The break leaves only the inner loop, so the last match found wins. With no match
			// the raw code is shown. For example "CT1" becomes "CT1 || HEAD SCAN".
			for (List<String> candidates : procedureCodeMap.values()) {
				for (String code : candidates) {
					if (AutoFillSupport.extractProcedureCode(code).equalsIgnoreCase(procedureCode)) {
						procedureCode = code;
						break;
					}
				}
			}
			AutoFillSupport.setBoxText(textBox, procedureCode);
		} else if (selectedModality != null) {
			// With no clause only the modality is preset, and the selector listener loads its
			// suggestions.
			modalitySelector.setSelectedModality(selectedModality);
		}
	}
	
	private static ValueValidator createValidator (final Map<LogicalModality, List<String>> procedureCodeMap) {
		return new ValueValidator() {
			@Override
			public String validateValue (String boxText) {
				if (StringCheck.isStringBlank(boxText)) {
					return null; // No error if there's no text.
				}
				// Accepts text equal, ignoring case, to a whole candidate entry. "ct1" alone fails
				// when the entry is "CT1 || HEAD SCAN".
				for (List<String> candidates : procedureCodeMap.values()) {
					for (String candidate : candidates) {
						if (candidate.equalsIgnoreCase(boxText)) {
							return null;
						}
					}
				}
				return "Invalid procedure code: <font color = RED>'" + boxText + "'</font>";
			}
		};
	}
}
