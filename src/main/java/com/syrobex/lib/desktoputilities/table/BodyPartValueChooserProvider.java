/*
 * Fills a filter header's value chooser with body-part names. On each call it copies the
 * provider's current list, sorts the copy, and maps every name to a label with the same text. A
 * LinkedHashMap keeps the sorted order for display. isFilteringEnabled always returns false.
 */
package com.syrobex.lib.desktoputilities.table;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.util.BodyPartProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor.ValueChooserFilterProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BodyPartValueChooserProvider implements ValueChooserFilterProvider {

	final BodyPartProvider bodyPartProvider;
	final AbstractWorklistTableFilters filters;

	BodyPartValueChooserProvider(AbstractWorklistTableFilters filters, BodyPartProvider provider) {
		this.filters = filters;
		bodyPartProvider = provider;
	}

	@Override
	public boolean isFilteringEnabled() {
		return false;
	}

	@Override
	public Map<Object, ValueDescriptionLabel> getValueLabelMap() {
		// Sorting works on a fresh copy, not on the list the provider returned.
		List<String> sortedParts = CollectionUtilities.sort(new ArrayList<String>(bodyPartProvider.getBodyPartList()));
		Map<Object, ValueDescriptionLabel> mapping = new LinkedHashMap<>();

		for (String part : sortedParts) {
			// A name that appears twice ends up as a single entry, because put replaces the
			// earlier label.
			mapping.put(part, new ValueDescriptionLabel(part));
		}
		return mapping;
	}

}
