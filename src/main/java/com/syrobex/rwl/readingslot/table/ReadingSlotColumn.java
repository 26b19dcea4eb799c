/*
 * Declares the four reading slot table columns as shared constants, each created by
 * GenericTableColumn from this class and its key string.
 */
package com.syrobex.rwl.readingslot.table;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

public class ReadingSlotColumn {

	public static final GenericTableColumn SEAT_NAME = createColumn("READING_SLOT");
	public static final GenericTableColumn SEAT_GROUP = createColumn("READING_GROUP");
	public static final GenericTableColumn SEAT_OCCUPANT = createColumn("OCCUPANT");
	/**
	 * Workload is the one column that gets no text filter in ReadingSlotFilters.
	 */
	public static final GenericTableColumn SEAT_WORKLOAD = createColumn("WORKLOAD");

	private static GenericTableColumn createColumn(String key) {
		return GenericTableColumn.create(ReadingSlotColumn.class, key);
	}

}
