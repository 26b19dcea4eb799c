/*
 * Collects groups of step definitions under category paths of zero to three levels and then turns
 * them into a tree of DefaultStepCatalog nodes. Each add records the path's steps and threads the
 * path into a nested map of categories; create walks that map from the root, giving every node the
 * steps filed under its exact path. For example, add(A, B, s1) then add(A, s2) yields a root with
 * no steps, child A holding s2, and A's child B holding s1. Call create after all adds; each path
 * may be added only once.
 */
package com.syrobex.viewer.layout.protocol.catalog;

import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StepCatalogBuilder<C extends Category> {

	private final Map<C, Map> mCategoryMap = new LinkedHashMap<C, Map>();

	/**
	 * Keys are compared with List.equals, so the Arrays.asList paths from add match the ArrayList
	 * paths rebuilt in createCatalog; the empty list keys root-level steps.
	 */
	private final Map<List<C>, Collection<StepDefinition>> mStepsByCategories =
		new LinkedHashMap<List<C>, Collection<StepDefinition>>();
	private final boolean mUseChestWallOption;

	public StepCatalogBuilder() {
		this(false);
	}

	public StepCatalogBuilder(boolean useChestWallOption) {
		mUseChestWallOption = useChestWallOption;
	}

	public StepCatalog<C> create() {
		return createCatalog(Collections.EMPTY_LIST, mCategoryMap);
	}

	public void add(StepDefinition... definitions) {
		add(Collections.EMPTY_LIST, Arrays.asList(definitions));
	}

	public void add(C category, StepDefinition... definitions) {
		add(Arrays.asList(category), Arrays.asList(definitions));
	}

	public void add(C category, C subCategory, StepDefinition... definitions) {
		add(Arrays.asList(category, subCategory), Arrays.asList(definitions));
	}

	public void add(C category, C subCategory, Collection<StepDefinition> definitions) {
		add(Arrays.asList(category, subCategory), definitions);
	}

	public void add(C category, C subCategory, C leafCategory, Collection<StepDefinition> definitions) {
		add(Arrays.asList(category, subCategory, leafCategory), definitions);
	}

	public void add(C category, C subCategory, C leafCategory, StepDefinition... definitions) {
		this.add(Arrays.asList(category, subCategory, leafCategory), Arrays.asList(definitions));
	}

	private void add(List<C> categories, Collection<StepDefinition> definitions) {
		if (mStepsByCategories.containsKey(categories)) {
			throw new IllegalArgumentException("Duplicate entry for " + categories);
		}
		// With the option on, the definitions are replaced by a new list before storing, so the
		// stored steps are the chest-wall variants.
		if (mUseChestWallOption) {
			definitions = setChestWallOption(definitions);
		}
		mStepsByCategories.put(categories, definitions);
		fillCategoryMap(mCategoryMap, categories);
	}

	private static List<StepDefinition> setChestWallOption(Collection<StepDefinition> definitions) {
		List<StepDefinition> waterBathDefinitions = new ArrayList<StepDefinition>();

		//Iterate through all definitions, checking which ones can default to chest wall
		for (StepDefinition definition : definitions) {
			boolean isCompatibleWithChestWall = MammographyStepDefinitionUtils.isCompatible(definition, StepOption.CHEST_WALL);
			boolean isEligibleStepClass =
				(definition instanceof MammographyStepDefinition || definition instanceof BasicStepDefinition);
			// Only mammography or basic definitions compatible with chest wall get the option
			// added; any other definition is kept as is, in its original position.
			if (isCompatibleWithChestWall && isEligibleStepClass) {
				waterBathDefinitions.add(MammographyStepDefinitionUtils.addOption(definition, StepOption.CHEST_WALL));
			} else {
				waterBathDefinitions.add(definition);
			}
		}
		return waterBathDefinitions;
	}

	@SuppressWarnings("unchecked")
	private void fillCategoryMap(Map categoryMap, List<C> categories) {
		if (categories.size() == 0) {
			return;
		}

		final C category = categories.get(0);
		// A subList view; recursion consumes one category per level until the path is empty,
		// creating missing map entries along the way so shared prefixes reuse one node.
		List<C> remainingCategories = categories.subList(1, categories.size());
		if (!categoryMap.containsKey(category)) {
			categoryMap.put(category, new LinkedHashMap<>());
		}

		fillCategoryMap((Map) categoryMap.get(category), remainingCategories);
	}

	private StepCatalog<C> createCatalog(List<C> categories, Map<C, Map> categoryMap) {
		Collection<StepDefinition> steps = mStepsByCategories.get(categories);
		if (steps == null) {
			steps = Collections.EMPTY_LIST;
		}

		final Map<C, StepCatalog<C>> catalogsByCategory = new LinkedHashMap<>();
		for (C category : categoryMap.keySet()) {
			// Copied so each child gets its own path and siblings do not share one growing list.
			List<C> subCategories = new ArrayList<>(categories);
			subCategories.add(category);
			catalogsByCategory.put(category, createCatalog(subCategories, categoryMap.get(category)));
		}

		return new DefaultStepCatalog<>(steps, catalogsByCategory);
	}
}
