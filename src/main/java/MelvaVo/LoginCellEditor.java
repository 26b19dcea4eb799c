/*
 * Table cell editor that shows the expanded login form in the row being edited and sizes that row.
 * When editing starts it records the row, asks its LoginCellComponent for the expanded panel and
 * clears the password message. It then has the table recompute the row height through
 * getItemHeight and makes the shared login button the window's default button, so Enter triggers
 * it.
 */
package MelvaVo;

import com.syrobex.viewer.launcher.ServerEntry;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTable;

public class LoginCellEditor extends ComponentCellEditor
{
	/**
	 * Base height of an expanded server row, 34 pixels taller than the 100 used for other rows to
	 * fit the password and link rows.
	 */
	private static final int singleRowHeight = 100 + 34;
	private static final int rowHeight = 100;
	
	private final LoginInputHolder inputs;
	
	public LoginCellEditor(final LoginTable owner, final LoginInputHolder inputs)
	{
		super(new LoginCellComponent(owner, inputs));
		this.inputs = inputs;
		// The table registers as listener, so it receives the editing-stopped and editing-canceled
		// events of this editor.
		this.addCellEditorListener(owner);
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column)
	{
		final LoginRow selectedRow = (LoginRow) value;
		setItem(selectedRow);
		final JComponent renderer = getRenderer().getRendererComponent(selectedRow, row);
		inputs.getPasswordPanel().clearMessage();
		
		((LoginTable) table).updateRowHeight(row);
		// The root pane is null while the table is not yet in a window; the default button is then
		// not set.
		final JRootPane rootPane = table.getRootPane();
		if (rootPane != null)
		{
			rootPane.setDefaultButton(inputs.getLoginButton());
		}
		return renderer;
	}

	@Override
	public int getItemHeight(final LoginRow loginRow)
	{
		// Height is the base plus 45 for a server row with several configs, plus the message
		// pane's preferred height when it shows text. Example: a server entry with three configs
		// and a cleared pane gives 134 + 45 = 179.
		int preferredHeight = loginRow.isServerEntry() ? singleRowHeight : rowHeight;

		int passwordRow = 0;
		if (!inputs.getPasswordPanel().isCleared())
		{
			passwordRow = (int) inputs.getPasswordPanel().getComponent().getPreferredSize().getHeight();
		}
		
		final Object o = loginRow.getItem();
		if (LoginTableModel.isServerEntry(o) && ((ServerEntry) o).getState().getServers().size() > 1)
		{
			// Extra height for the server selection row
			preferredHeight += 45;
		}

		return preferredHeight + passwordRow ;
	}

	private static final long serialVersionUID = 6915429901428413745L;

}
