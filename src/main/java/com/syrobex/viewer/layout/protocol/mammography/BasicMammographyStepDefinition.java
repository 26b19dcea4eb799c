/*
 * Pairs a simple mammography step definition with the set of views that must be present and, for
 * each view, an ordered list of substitute views. Grid size, options, view list, id, and the
 * read-only and priors flags all come from the wrapped definition. The monitor count is fixed at
 * two, which BasicMammographyStepBuilder relies on when halving the grid columns. Equality and
 * hash code cover the wrapped definition and both added collections.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import Viewer.Layout.GridSize;

import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BasicMammographyStepDefinition implements StepDefinition {

	private final SimpleMammographyStepDefinition mStepDefinition;
	private final Set<MammographyViewDefinition> mRequiredViews;
	/**
	 * Keys are views of this step; a view without an entry has no substitutes.
	 */
	private final Map<MammographyViewDefinition, List<MammographyViewDefinition>> mBackupViewMap;

	public BasicMammographyStepDefinition(SimpleMammographyStepDefinition def, Set<MammographyViewDefinition> requiredViews,
			Map<MammographyViewDefinition, List<MammographyViewDefinition>> backupViewMap) {
		mStepDefinition = def;
		mRequiredViews = CollectionUtilities.finalSet(requiredViews);
		mBackupViewMap = CollectionUtilities.finalMap(backupViewMap);
	}

 	public Set<MammographyViewDefinition> getRequiredViews() {
		return mRequiredViews;
	}

	/**
	 * Views outside getViews() are rejected with IllegalArgumentException, so a lookup with a view
	 * that is not in the list fails instead of quietly returning no backups. Known views without
	 * an entry give an empty list.
	 */
	public List<MammographyViewDefinition> getBackupViews(MammographyViewDefinition view) {
		if (!getViews().contains(view)) {
			throw new IllegalArgumentException("The view is not part of this step definition: " + view);
		}
		if (!mBackupViewMap.containsKey(view)) {
			return Collections.emptyList();
		} else {
			return mBackupViewMap.get(view);
		}
	}

	public GridSize getGridSize() {
		return mStepDefinition.getGridSize();
	}

	@Override
	public int getNumberOfMonitors() {
		return 2;
	}

	@Override
	public Set<StepOption> getOptions() {
		return mStepDefinition.getOptions();
	}

	public List<MammographyViewDefinition> getViews() {
		return mStepDefinition.getViews();
	}

	@Override
	public UUID getUniqueId() {
		return mStepDefinition.getUniqueId();
	}

	@Override
	public boolean isReadOnly() {
		return mStepDefinition.isReadOnly();
	}

	@Override
	public boolean hasPriors() {
		return mStepDefinition.hasPriors();
	}

	/**
	 * Combines the same three fields that equals compares, so hashing stays consistent with
	 * equality.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mBackupViewMap == null) ? 0 : mBackupViewMap.hashCode());
		result = prime * result + ((mRequiredViews == null) ? 0 : mRequiredViews.hashCode());
		result = prime * result + ((mStepDefinition == null) ? 0 : mStepDefinition.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BasicMammographyStepDefinition other = (BasicMammographyStepDefinition) obj;
		if (mBackupViewMap == null) {
			if (other.mBackupViewMap != null)
				return false;
		} else if (!mBackupViewMap.equals(other.mBackupViewMap))
			return false;
		if (mRequiredViews == null) {
			if (other.mRequiredViews != null)
				return false;
		} else if (!mRequiredViews.equals(other.mRequiredViews))
			return false;
		if (mStepDefinition == null) {
			if (other.mStepDefinition != null)
				return false;
		} else if (!mStepDefinition.equals(other.mStepDefinition))
			return false;
		return true;
	}

}
