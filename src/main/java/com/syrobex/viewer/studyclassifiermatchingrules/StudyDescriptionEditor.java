package com.syrobex.viewer.studyclassifiermatchingrules;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import MelvaVo.SearchTermEditor;

import StringUtilities.StringCheck;

import java.util.List;

import javax.swing.JComponent;

/**
 * Edits a study-description rule by wrapping a SearchTermEditor whose operator and value
 * components form the UI. buildClause returns a one-term clause, or null when the value is blank.
 * reset clears the value but keeps the chosen operator, and every state counts as valid.
 */
public class StudyDescriptionEditor implements MatchingRuleEditor {
	private final SearchTermEditor editor = new SearchTermEditor();
	
	public StudyDescriptionEditor(Clause clause) {
		loadClause(clause);
	}
	
	public List<JComponent> getComponents() {
		return CollectionUtilities.finalList(editor.getOperatorComponent(), editor.getValueComponent());
	}
	
	public Clause buildClause () {
		Term term = editor.toTerm();		
		if (StringCheck.isStringBlank(term.getValue())) {
			return null;
		}
		Clause clause = new Clause();
		clause.addTerm(term);
		return clause;
	}
	
	public void reset() {
		Term term = editor.toTerm();
		// Reads the current term first so the operator survives the reset.
		editor.setCondition(MatchingRules.STUDY_DESCRIPTION_ATTRIBUTE, term.getOperator(), "");
	}
	
	@Override
	public String getValidationMessage() {
		return null;
	}
	
	private void loadClause (Clause clause) {
		if (clause == null || clause.getTermList().isEmpty()) {
			// A new rule starts with CONTAINSALL and an empty value.
			editor.setCondition(MatchingRules.STUDY_DESCRIPTION_ATTRIBUTE, Operator.CONTAINSALL, "");
		} else {
			editor.setCondition(MatchingRules.STUDY_DESCRIPTION_ATTRIBUTE, 
					MatchingRules.getStudyDescriptionOperator(clause), MatchingRules.getStudyDescription(clause));
		}
	}
}
