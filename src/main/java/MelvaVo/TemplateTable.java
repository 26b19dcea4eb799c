/*
 * Single-selection table over a CategoryOptions model. Its three columns show the default mark,
 * the name and the value of each template row.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

class TemplateTable
	   extends JTable
{
	private final CategoryOptions model;

	public TemplateTable(CategoryOptions model)
	{
		this.model = model;
		setModel(this.model);

		configureColumns();

		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	protected void configureColumns()
	{
		// Each column's renderer casts its cell value to TemplateRow, so the model must return the
		// row object in every column.
		TableColumn column = getColumnModel().getColumn(0);
		column.setCellRenderer(new DefaultIconCellRenderer());
		column.setPreferredWidth(100);

		column = getColumnModel().getColumn(1);
		column.setCellRenderer(new NameCellRenderer());
		column.setPreferredWidth(150);

		column = getColumnModel().getColumn(2);
		column.setCellRenderer(new ValueCellRenderer());
		column.setPreferredWidth(200);
	}

	public void clearRows()
	{
		model.clear();
	}

	public TemplateRow getRowAt(int row)
	{
		// Reading column 0 is enough because every column holds the same TemplateRow.
		return (TemplateRow)getValueAt(row, 0);
	}

	public void selectRow(int row)
	{
		if(this.model.getRowCount() == 0) return;

		// An index outside the rows, such as a negative one, is ignored and selects nothing.
		if((row < 0) || (row >= this.model.getRowCount())) return;

		// In single-selection mode, adding an interval replaces the previous selection.
		addRowSelectionInterval(row, row);
	}

	public void selectFirstRow()
	{
		selectRow(0);
	}

	public void selectTemplate(RoamingTemplateIdentifier identifier)
	{
		selectRow(this.model.indexOf(identifier));
	}

	public void selectDefault()
	{
		selectTemplate(this.model.getDefaultTemplate());
	}
}
