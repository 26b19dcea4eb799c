/*
 * Builds a criteria panel with one row per criterion definition, in the definitions' order. The
 * row index is the only link between a row and its criterion, so every lookup works by position.
 * Operators and values are changed by rebuilding a row's GUI with two of its three parts kept.
 * getRows reads back each row's attribute, chosen operator and typed text.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Operator;

import GuiUtilities.Util.AbstractCriteriaPanel;
import GuiUtilities.Util.AttributeOperatorValueGui;
import GuiUtilities.Util.AttributeOperatorValuePanel;
import GuiUtilities.Util.RowValue;
import GuiUtilities.Util.SearchCriterionDefinition;
import GuiUtilities.Util.ValidityChangeListener;

import com.syrobex.datamodels.ModelProperty;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One fixed row per search criterion: its label, an operator choice and a text value. Text values
 * are always valid, which the panel reports once to the validity listener.
 */
class SearchCriteriaPanel<A extends ModelProperty, O extends Operator> extends AbstractCriteriaPanel<A, O> {

	/**
	 * Width, in text columns, of every value field.
	 */
	private static final int VALUE_COLUMNS = 15;

	private final List<SearchCriterionDefinition> criteria;
	private final AttributeOperatorValuePanel rowsPanel = new AttributeOperatorValuePanel();

	SearchCriteriaPanel(List<SearchCriterionDefinition> criteria, ValidityChangeListener validityListener) {
		super();
		// The definitions are copied and made unmodifiable, so later changes to the caller's list
		// cannot shift the row-to-criterion mapping.
		this.criteria = Collections.unmodifiableList(new ArrayList<SearchCriterionDefinition>(criteria));
		setLayout(new BorderLayout());
		// Rows are added in criteria order, so row i belongs to criteria.get(i); indexOf and
		// getRows rely on this.
		for (SearchCriterionDefinition definition : this.criteria) {
			AttributeOperatorValueGui row = AttributeOperatorValueGui.createInstance(definition.getAttributeLabel(),
					definition.getOperatorList(), VALUE_COLUMNS);
			// The row shows the criterion's label; its attribute is found by the row's index.
			row.updateGui(definition.getAttributeLabel(), definition.getOperatorList(), "");
			rowsPanel.addRow(row);
		}
		add(rowsPanel, BorderLayout.NORTH);
		// Reported once here, since typed text never changes the panel's validity.
		validityListener.validityChanged(this, true);
	}

	List<SearchCriterionDefinition> getCriteria() {
		return criteria;
	}

	/**
	 * Selects one operator per row, in row order.
	 */
	void setOperatorValues(List operators) {
		// The loop stops at the shorter of the two sizes: extra operators are ignored, and rows
		// beyond the list keep their current operator.
		for (int i = 0; i < operators.size() && i < rowsPanel.getNumberOfRows(); i++) {
			AttributeOperatorValueGui row = rowsPanel.get(i);
			// Only the operator changes; the row's attribute and typed value are passed back
			// unchanged.
			row.updateGui(row.getAttributeValue(), operators.get(i), row.getValue());
		}
	}

	/** The value typed for the attribute, or null when no row has it. */
	String getValueByAttribute(ModelProperty attribute) {
		int index = indexOf(attribute);
		// -1 means no row has the attribute, which gives null rather than an empty string.
		return index < 0 ? null : rowsPanel.getValue(index);
	}

	void setValueByAttribute(ModelProperty attribute, String value) {
		int index = indexOf(attribute);
		// An attribute without a row is ignored silently.
		if (index >= 0) {
			AttributeOperatorValueGui row = rowsPanel.get(index);
			row.updateGui(row.getAttributeValue(), row.getOperatorValue(), value);
		}
	}

	private int indexOf(ModelProperty attribute) {
		for (int i = 0; i < rowsPanel.getNumberOfRows(); i++) {
			// The first matching row wins if two criteria share an attribute; a null attribute
			// throws NullPointerException here.
			if (attribute.equals(criteria.get(i).getAttribute())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	@SuppressWarnings("unchecked")
	public RowValue<A, O>[] getRows() {
		// A generic array cannot be created directly, so a raw array is created and filled; the
		// casts below are unchecked.
		RowValue<A, O>[] rows = new RowValue[rowsPanel.getNumberOfRows()];
		for (int i = 0; i < rows.length; i++) {
			// A criterion attribute or operator of the wrong type is not caught here but at the
			// caller that uses it.
			rows[i] = new RowValue<A, O>((A) criteria.get(i).getAttribute(), (O) rowsPanel.getOperatorValue(i),
					rowsPanel.getValue(i));
		}
		return rows;
	}

	/** Clears every value and keeps the chosen operators. */
	@Override
	public void reset() {
		for (int i = 0; i < rowsPanel.getNumberOfRows(); i++) {
			AttributeOperatorValueGui row = rowsPanel.get(i);
			// Each row is rebuilt with an empty value and its current operator kept.
			row.updateGui(row.getAttributeValue(), row.getOperatorValue(), "");
		}
	}
}
