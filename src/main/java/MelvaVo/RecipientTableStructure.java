/*
 * Defines the two recipient table columns and their header filters. One is a width-20 checkbox
 * column whose values come from selection state. The other is a width-200 column of display names,
 * sorted ascending first.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.viewer.im.ImMessages;

class RecipientTableStructure extends GenericTableStructure<RecipientListModel, Recipient>
{
	static final GenericTableColumn RECIPIENT_COLUMN = GenericTableColumn.create(RecipientTableStructure.class, "RECIPIENT");
	static final GenericTableColumn USER_ID_COLUMN = GenericTableColumn.create(RecipientTableStructure.class, "USER_ID");

	private final FilterHeaderMap sortOrder;

	public RecipientTableStructure()
	{
		// The checkbox column has an empty title and Boolean type; its values come from
		// SelectedComparableExtractor and its cells are drawn by CheckBoxCellRenderer.
		createColumn(
			RECIPIENT_COLUMN,
			"",
			Boolean.class,
			IdentityExtractorFactory.createFactory(new SelectedComparableExtractor(), RecipientListModel.class),
			null,
			new CheckBoxCellRenderer(),
			null,
			new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, 20),
			"");

		createColumn(
			USER_ID_COLUMN, 
					ImMessages.getMessage("BroadcastRecipientView.Recipient.Column.Label"), 
			String.class,
			IdentityExtractorFactory.createFactory(new RecipientNameExtractor(), RecipientListModel.class), 
			null,
			null,
			null,
			new ColumnDefault(DefaultColumnVisibility.VISIBLE,
			TernarySortOrder.FIRST_ASCENDING, 200),
			"");

		sortOrder = new FilterHeaderMap();
		// The name column gets a text filter configured with the single value 40, and the checkbox
		// column gets no filter; RecipientTable installs this map as its filter header when a
		// header is requested.
		sortOrder.addTextFilter(USER_ID_COLUMN, CollectionUtilities.finalList(new Integer[]{Integer.valueOf(40)}));
		sortOrder.addNoFilter(RECIPIENT_COLUMN);
	}

	final FilterHeaderMap getSortOrder()
	{
		return sortOrder;
	}
}
