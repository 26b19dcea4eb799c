/*
 * One node of a step catalog tree: the steps filed directly under it plus one child catalog per
 * category, in the order the given map iterates. StepCatalogBuilder builds these recursively from
 * its category tree.
 */
package com.syrobex.viewer.layout.protocol.catalog;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Final and immutable step catalog
 */
public class DefaultStepCatalog<C extends Category> implements StepCatalog<C> {

	private final List<StepDefinition> mSteps;
	private final Map<C, StepCatalog<C>> mCatalogsByCategory;

	/**
	 * @param catalogsByCategory This must be a Map that has a deterministic order for getCategories()
	 */
	public DefaultStepCatalog(final Collection<StepDefinition> steps, final Map<C, StepCatalog<C>> catalogsByCategory) {
		mSteps = CollectionUtilities.finalList(steps);
		mCatalogsByCategory = CollectionUtilities.finalLinkedHashMap(catalogsByCategory);
	}

	@Override
	public List<C> getCategories() {
		return CollectionUtilities.finalList(mCatalogsByCategory.keySet());
	}

	@Override
	public StepCatalog<C> getStepCatalog(C category) {
		// Returns null for a category that is not a child of this node.
		return mCatalogsByCategory.get(category);
	}

	@Override
	public List<StepDefinition> getSteps() {
		return mSteps;
	}
}
