package com.syrobex.viewer.layout.protocol.catalog;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.List;

/**
 * In descending order, earliest category is "most specific" and continues up.
 */
public interface StepCatalog<C extends Category> {
	public List<C> getCategories();

	/**
	 * DefaultStepCatalog returns null for a category not listed by getCategories.
	 */
	public StepCatalog<C> getStepCatalog(C category);

	public List<StepDefinition> getSteps();
}
