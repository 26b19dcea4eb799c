/*
 * Preselects in the dialog the first row, in group order, that the given self id has selected; if
 * no group has such a row, nothing is selected.
 */
package com.syrobex.rwl.readingslot;

import java.util.List;

public class ReadingSlotSelectionState {

	public static void setInitialSelectionState(ReadingSlotDialog readingSlotDialog, String selfId, List<ReadingSlotGroup> readingSlotGroups) {
		int groupIndex = 0;
		for (ReadingSlotGroup readingSlotGroup : readingSlotGroups) {
			int selectedTable = ReadingSlotOccupationUtils.findFirstSelfSelection(selfId, readingSlotGroup.getReadingSlotRows());
			if (selectedTable != -1) {
				readingSlotDialog.setSelectedItem(groupIndex, selectedTable);
				return;
			}
			++groupIndex;
		}
	}
}
