/*
 * Narrows the comparable extractor to filter list items and supplies a factory that hands one
 * fixed extractor to the table columns.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.ExtractorFactory;

public interface FilterItemPropertyExtractor extends ComparableExtractor<FilterListItem> {	
	public Comparable<?> extractValue(FilterListItem item);
	
	static class FilterItemPropertyExtractorFactory implements ExtractorFactory<ComparableExtractor<FilterListItem>, FilterItemModel> {
		private final ComparableExtractor<FilterListItem> mExtractor;

		public FilterItemPropertyExtractorFactory(final ComparableExtractor<FilterListItem> extractor) { mExtractor = extractor; }
		
		/**
		 * Ignores the model and returns the same extractor instance on every call.
		 */
		@Override
		public ComparableExtractor<FilterListItem> create(final FilterItemModel model) { return mExtractor; }
	}
}
