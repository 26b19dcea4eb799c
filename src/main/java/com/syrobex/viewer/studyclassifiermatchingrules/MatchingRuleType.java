/*
 * Enumerates the kinds of study classifier matching rule, each carrying the label text that
 * getLabel returns.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

/**
 * The kinds of study classifier matching rule. ALL stands for every kind at once, as when the
 * protocol library lists all rules.
 */
public enum MatchingRuleType {
	ALL("All"),
	USD("USD"),
	PROCEDURE_CODE("Procedure Code"),
	STUDY_DESCRIPTION("Study Description");

	private final String label;

	MatchingRuleType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
