/*
 * Base for LoginTable cell editors. It holds the renderer used for drawing and the LoginRow being
 * edited, and reports that row as the editor's value.
 */
package MelvaVo;

import java.awt.Rectangle;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public abstract class ComponentCellEditor extends AbstractCellEditor implements TableCellEditor
{
	
	private static final long serialVersionUID = 5454978374138334951L;

	private CellRendererBase renderer;

	private LoginRow item;

	public ComponentCellEditor(CellRendererBase renderer)
	{
		setRenderer(renderer);
	}

	protected final void setRenderer(CellRendererBase renderer)
	{
		this.renderer = renderer;
	}

	protected final CellRendererBase getRenderer()
	{
		return renderer;
	}

	protected final void setItem(LoginRow item)
	{
		this.item = item;
	}

	public LoginRow getItem()
	{
		return item;
	}

	/**
	 * Selects just this row and scrolls its first cell into view.
	 */
	protected final void selectRow(JTable table, int row)
	{
		table.getSelectionModel().setSelectionInterval(row, row);
		table.scrollRectToVisible(new Rectangle(table.getCellRect(row, 0, true)));
	}

	public abstract int getItemHeight(LoginRow row);

	public Object getCellEditorValue()
	{
		return getItem();
	}

}
