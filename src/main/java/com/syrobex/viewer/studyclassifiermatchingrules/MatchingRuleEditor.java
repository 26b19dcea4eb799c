package com.syrobex.viewer.studyclassifiermatchingrules;

import DataModels.SearchFramework.Clause;

import java.util.List;

import javax.swing.JComponent;

/**
 * A UI editor for one kind of matching rule. The implementations here return null from buildClause
 * when the input is blank.
 */
public interface MatchingRuleEditor {
	List<JComponent> getComponents();
	
	Clause buildClause();
	
	void reset();
	
	/**
	 * @return the error message for the current editor state, or <code>null</code> if it is valid.
	 */
	String getValidationMessage();
}
