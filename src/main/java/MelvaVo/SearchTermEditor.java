/*
 * Wraps an AttributeOperatorValueGui so one search Term can be edited. The attribute is kept in a
 * field, while the operator and expected value live in the GUI. setCondition,
 * setConditionWithAttribute and setFromTerm load a term. toTerm builds a new Term from the stored
 * attribute and the GUI's current operator and value.
 */
package MelvaVo;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import GuiUtilities.Util.AttributeOperatorValueGui;

import Viewer.Util.ViewerRuntimeException;

import java.awt.Component;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class SearchTermEditor {


	/**
	 * The operator choices are the MatchOperator instances in ALL, so the selection read back in
	 * toTerm is always a MatchOperator.
	 */
	private final AttributeOperatorValueGui attributeGui = AttributeOperatorValueGui.createInstance("", MatchOperator.ALL, 22);
	
	private String attribute; 
	
	public Component getAttributeComponent() {
		return attributeGui.getAttributeComponent();
	}

	public JComponent getOperatorComponent() {
		return attributeGui.getOperatorComponent();
	}
	
	public JComponent getValueComponent() {
		return attributeGui.getValueComponent();
	}
	
	/**
	 * Unlike MatchOperator.labelFor, an operator outside ALL throws ViewerRuntimeException here
	 * instead of yielding a default.
	 */
	private static MatchOperator operatorFor(Operator operator) {
		for (MatchOperator v : MatchOperator.ALL) {
			if( v.getOperator() == operator ) {
				return v;
			}
		}
		throw new ViewerRuntimeException("Unrecognized operator: "+operator);
		
	}
	
	public void setCondition(String attribute, Operator operator, String value) {
		setConditionWithAttribute(attribute, attribute, operator, value);
	}

	/**
	 * The second argument is the text the GUI shows for the attribute, which may differ from the
	 * attribute stored for toTerm; setCondition and setFromTerm pass the same string for both.
	 */
	public void setConditionWithAttribute(String attribute, String value, Operator operator, String expected) {
		this.attribute = attribute;
		this.attributeGui.updateGui(value, operatorFor(operator), expected);
	}
	
	public void setFromTerm(Term t) {
		setConditionWithAttribute(t.getAttribute(), t.getAttribute(), t.getOperator(), t.getValue());
	}
	
	/**
	 * Until one of the set methods has run, the attribute field is null and the returned term
	 * carries that null.
	 */
	public Term toTerm() {
		return new Term(attribute, ((MatchOperator) attributeGui.getOperatorValue()).getOperator(), this.attributeGui.getValue());
	}
	
	public void setEnabled( boolean enabled ) {
		attributeGui.setEnabled(enabled);
	}
	
}
