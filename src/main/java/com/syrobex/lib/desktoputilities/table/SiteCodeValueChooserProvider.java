/*
 * Fills a filter header's value chooser with site codes. On each call the provider's codes are
 * copied, sorted, and mapped in that order to labels with the same text, which a LinkedHashMap
 * keeps in order. Filtering is always reported as disabled.
 */
package com.syrobex.lib.desktoputilities.table;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor.ValueChooserFilterProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SiteCodeValueChooserProvider implements ValueChooserFilterProvider {

	final SiteCodeProvider siteCodeProvider;
	final AbstractWorklistTableFilters filters;

	SiteCodeValueChooserProvider(
			AbstractWorklistTableFilters filters,
			SiteCodeProvider provider) {
		this.filters = filters;
		this.siteCodeProvider = provider;
	}

	@Override
	public boolean isFilteringEnabled() {
		return false;
	}

	@Override
	public Map<Object, ValueDescriptionLabel> getValueLabelMap() {
		// The copy keeps the sort away from the provider's own collection; duplicate codes become
		// one map entry because put replaces the earlier one.
		List<String> list = new ArrayList<>(siteCodeProvider.getSiteCodes());
		List<String> sortedItems = CollectionUtilities.sort(list);
		Map<Object, ValueDescriptionLabel> mapping = new LinkedHashMap<>();
		for (String code : sortedItems) {
			mapping.put(code, new ValueDescriptionLabel(code));
		}

		return mapping;
	}

}
