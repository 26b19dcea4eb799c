/*
 * Adds a hidden, unsorted "Second Reader" column to a to-read table structure. Its values come
 * from SecondReaderExtractor through an identity extractor factory. The nested holder supplies the
 * column's static identifier.
 */
package com.syrobex.rwl.doubleread.worklist;

import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.feature.AbstractTodoPanelExtender;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.toread.ToReadColumn;
import com.syrobex.rwl.util.extractors.SecondReaderExtractor;

public class DoubleReadingToReadPanelExtender extends AbstractTodoPanelExtender {

	@Override
	public void extendTableStructure(TodoTableStructure tableStructure) {
		// The column starts hidden and unsorted.
		ColumnDefault secondReaderColumnDefault =
				new ColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED, null);
		IdentityExtractorFactory secondReaderExtractorFactory =
				new IdentityExtractorFactory<>(new SecondReaderExtractor());
		// An empty string is passed as the final argument, and the three nulls are passed through
		// as given.
		tableStructure.createColumn(DoubleReadingToReadColumn.SECOND_READER,
				"Second Reader", String.class, secondReaderExtractorFactory,
				null, null, null, secondReaderColumnDefault, "");
	}

	static class DoubleReadingToReadColumn {

		private DoubleReadingToReadColumn() {
			// use only for static identifiers
		}

		static final GenericTableColumn SECOND_READER = create("SECOND_READER");

		private static GenericTableColumn create(String name) {
			// The identifier is created with ToReadColumn.class as its owning class rather than
			// this holder class.
			return GenericTableColumn.create(ToReadColumn.class, name);
		}
	}
}
