/*
 * Holds the reading slot rows behind a table as an immutable list, which is replaced as a whole by
 * setReadingSlots.
 */
package com.syrobex.rwl.readingslot.table;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.List;

public class ReadingSlotModel implements GenericModel {

	private ImmutableList<ReadingSlotRow> mReadingSlots;

	public ReadingSlotModel() {
		this(ImmutableList.of());
	}

	public ReadingSlotModel(final List<ReadingSlotRow> readingSlots) {
		setReadingSlots(readingSlots);
	}

	public ImmutableList<ReadingSlotRow> getReadingSlots() {
		return mReadingSlots;
	}

	public void setReadingSlots(final List<ReadingSlotRow> readingSlots) {
		// Because of the copy, later changes to the caller's list don't reach the model;
		// ImmutableList.copyOf rejects null elements.
		mReadingSlots = ImmutableList.copyOf(readingSlots);
	}

}
