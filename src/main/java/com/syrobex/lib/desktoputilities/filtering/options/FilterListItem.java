/*
 * Wraps one filter item for display in lists and tables under its name. Two wrappers are equal
 * exactly when their wrapped filter items are equal.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import com.syrobex.lib.desktoputilities.filtering.FilterItem;
import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;

class FilterListItem {
	private final FilterItem mFilterItem;

	public FilterListItem(final FilterItem filterItem) {
		mFilterItem = filterItem;
	}
	
	public FilterItem getFilterItem() {
		return mFilterItem;
	}

	public TableFilterDefinition getTableFilterDefinition() {
		return mFilterItem.getTableFilterDefinition();
	}
	
	public String getDisplayName() {
		return mFilterItem.getName();
	}
	
	@Override
	public String toString() {
		return getDisplayName();
	}

	/**
	 * The hash is 31 plus the wrapped item's hash, or 31 when it is null, which keeps it
	 * consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mFilterItem == null) ? 0 : mFilterItem.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Needs an exact class match, so a subclass instance never equals a plain FilterListItem.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final FilterListItem other = (FilterListItem) obj;
		// Comparing by the wrapped filter item is what lets indexOf and remove in the list
		// utilities find items by value.
		if (mFilterItem == null) {
			if (other.mFilterItem != null) {
				return false;
			}
		}
		else if (!mFilterItem.equals(other.mFilterItem)) {
			return false;
		}
		return true;
	}
}
