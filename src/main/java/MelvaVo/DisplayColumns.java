/*
 * Declares the fixed column identifiers for the screen table, each created against this class with
 * its own ID string.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

public class DisplayColumns {

	public static final GenericTableColumn NAME_COLUMN = createColumn("NAME");
	
	public static final GenericTableColumn RESOLUTION_COLUMN = createColumn("RESOLUTION");
	
	public static final GenericTableColumn POSITION_COLUMN = createColumn("POSITION");
	
	public static final GenericTableColumn PIXEL_PITCH_COLUMN = createColumn("PIXEL_PITCH");
	
	private static GenericTableColumn createColumn(String columnId) {
		// Each column is keyed by this class together with the ID.
		return GenericTableColumn.create(DisplayColumns.class, columnId);
	}

}
