/*
 * Pairs a search attribute with its allowed operators and a display label, which defaults to the
 * attribute's toString. The operator array is cloned both on construction and on every get, so
 * neither the caller's array nor returned copies can change the stored list.
 */
package GuiUtilities.Util;

import DataModels.SearchFramework.Operator;

import com.syrobex.datamodels.ModelProperty;

public class SearchCriterionDefinition <A extends ModelProperty, O extends Operator> {
	
	private final A											mAttribute;
	private final O[]										mOperatorList;
	private final String									mAttributeLabel;
	
	public SearchCriterionDefinition (final A att, final O[] operatorList) {
		this(att, operatorList, att.toString());
	}
	
	public SearchCriterionDefinition (final A att, final O[] operatorList, final String attributeLabel) {
		mAttribute = att;
		mOperatorList = operatorList.clone();
		mAttributeLabel = attributeLabel;
		mAttribute.getValueClass();
	}
	
	public A getAttribute () {
		return mAttribute;
	}
	
	public String getAttributeLabel () {
		return mAttributeLabel;
	}
	
	public O[] getOperatorList () {
		@SuppressWarnings("unchecked")
		final O[] clone = mOperatorList.clone();
		return clone;
	}
}
