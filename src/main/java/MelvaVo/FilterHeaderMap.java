/*
 * Collects, for each table column, a header editor paired with the renderer that draws its filter
 * cell, either a text field filter or no filter. Callers add one entry per column and then read
 * the pairs through getEditorRenderers.
 */
package MelvaVo;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderCellRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.FilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.NoFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.NoFilterHeaderRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderRenderer;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FilterHeaderMap {
	private final Map<FilterHeaderEditor, FilterHeaderCellRenderer> editorRenderers = Maps.newHashMap();
	/**
	 * Supplies the per-column value converter handed to each text filter renderer.
	 */
	private final ColumnFilterValueConverter converter = new ColumnFilterValueConverterMap();

	public Map<FilterHeaderEditor, FilterHeaderCellRenderer> getEditorRenderers() {
		// A read-only view, so later additions still show through but callers cannot change the
		// map.
		return Collections.unmodifiableMap(editorRenderers);
	}
	
	public void addTextFilter(GenericTableColumn column, List<Integer> columnWidths) {
		FilterValueConverter filterValueConverter = converter.getConverter(column);

		// The editor receives the column widths list; the renderer receives only the converter
		// looked up for this column.
		editorRenderers.put(new TextFieldFilterHeaderEditor(column, columnWidths),
			new TextFieldFilterHeaderRenderer(filterValueConverter));
	}

	public void addNoFilter(GenericTableColumn column) {
		editorRenderers.put(new NoFilterHeaderEditor(column),
			new NoFilterHeaderRenderer());
	}
}
