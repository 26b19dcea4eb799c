/*
 * Single-column, headerless JTable where each row is a login item and the selected row opens as an
 * inline form. Selecting a row starts the shared LoginCellEditor unless a per-row
 * PasswordChangeEditor is registered for that index, in which case getCellEditor returns that one.
 * All rows have a fixed default height except the selected row, which updateRowHeight sizes from
 * its editor's getItemHeight. Mouse motion tracks the hovered row, and the renderer reads it
 * through isHovered for highlighting.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import StringUtilities.StringCheck;

import com.syrobex.viewer.launcher.BookmarkCallback;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class LoginTable extends JTable
{
	private static final int DEFAULT_ROW_HEIGHT = 44;
	
	private final LoginInputHolder inputs;
	private final LoginCellEditor editor;

	/**
	 * Index of the row under the mouse, or -1 when none; set by the motion listener and cleared on
	 * exit.
	 */
	int hoverRow = -1;

	private final ListSelectionListener selectionListener = new ListSelectionListener()
	{
		@Override
		public void valueChanged(final ListSelectionEvent e)
		{
			final LoginRow selected = LoginTable.this.getSelectedItem();
			if (selected == null)
			{
				return;
			}
			
			// The event's last index is checked for a row editor: without one the right input
			// field gets focus, with one commitRowEdit runs for that row.
			if (!LoginTable.this.hasRowEditor(e.getLastIndex()))
			{
				LoginTable.this.focusEditor(selected);
			}
			else
			{
				LoginTable.this.commitRowEdit(e.getLastIndex());
			}
			
		}
	};

	/**
	 * Keyed by row index; an entry replaces the shared editor for that row until removeRowEditor
	 * is called.
	 */
	private Map<Integer, PasswordChangeEditor> rowEditors = new HashMap<Integer, PasswordChangeEditor>();

	public LoginTable(final LoginInputHolder inputs)
	{
		super(new LoginTableModel(Collections.emptyList()));
		this.inputs = inputs;
		this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		final TableColumn column = this.getColumnModel().getColumn(0);
		final LoginCellRenderer cellRenderer = new LoginCellRenderer(this);
		this.editor = new LoginCellEditor(this, this.inputs);
		column.setCellRenderer(cellRenderer);
		column.setCellEditor(editor);
		
		getSelectionModel().addListSelectionListener(selectionListener );
		// An empty map drops JTable's ancestor key bindings, so keys typed into the embedded
		// fields are not treated as table navigation.
		this.setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, new InputMap());
		// Plain Tab and Shift+Tab move focus through components rather than between cells.
		this.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0)));
		this.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK)));
		this.setShowGrid(false);

		this.setRowHeight(DEFAULT_ROW_HEIGHT);
		this.installMouseListeners();
		final JTableHeader header = getTableHeader();
		hideHeader(header);
	}

	@Override
	protected void processMouseEvent(final MouseEvent event)
	{
		// Ignore mouse events outside of any row, except for exits
		if (this.rowAtPoint(event.getPoint()) < 0 && event.getID() != MouseEvent.MOUSE_EXITED)
		{
			return;
		}

		super.processMouseEvent(event);
	}

	@Override
	public void updateUI()
	{
		super.updateUI();

		// Theme colors are reapplied after each look-and-feel update, with white as the fallback
		// for every key.
		this.setBackground(ThemeUtils.getThemeColor("Login.Table.background", Color.WHITE));
		this.setForeground(ThemeUtils.getThemeColor("Login.Table.foreground", Color.WHITE));
		this.setSelectionBackground(ThemeUtils.getThemeColor("Login.Table.selectionBackground", Color.WHITE));
		this.setSelectionForeground(ThemeUtils.getThemeColor("Login.Table.selectionForeground", Color.WHITE));
	}

	public void setRows(final List<Object> o)
	{
		getLoginModel().setRows(o);
	}
	
	public LoginTableModel getLoginModel()
	{
		return (LoginTableModel) super.getModel();
	}
	
	public Object getSelectedValue()
	{
		final LoginRow selected = getSelectedItem();
		return selected == null ? null : selected.getItem();
	}

	public LoginRow getSelectedItem()
	{
		final int row = this.getSelectionModel().getMinSelectionIndex();
		// -1 means no selection; the model returns null for an index past the last row.
		return row < 0 ? null : getLoginModel().getRow(row, 0);
	}

	/**
	 * Selects the row only if editing actually started; unknown items are ignored.
	 */
	public void selectRow(final Object item)
	{
		final int rowIndex = getLoginModel().indexOfItem(item);
		if (rowIndex < 0)
		{
			return;
		}

		if (editCellAt(rowIndex, 0))
		{
			changeSelection(rowIndex, 0, false, false);
		}
	}

	public void refreshSelectedRow()
	{
		updateRowHeight(this.getSelectionModel().getMinSelectionIndex());
	}

	/**
	 * Resets every row to the default height first, so only the given row ends up enlarged; a
	 * negative index leaves all rows at the default.
	 */
	public void updateRowHeight(final int selectedRow)
	{
		this.setRowHeight(DEFAULT_ROW_HEIGHT);
		if (selectedRow < 0)
		{
			return;
		}

		// Relies on every editor returned by getCellEditor being a ComponentCellEditor.
		final ComponentCellEditor editor = (ComponentCellEditor) getCellEditor(selectedRow, 0);
		this.setRowHeight(selectedRow, editor.getItemHeight(getLoginModel().getRow(selectedRow, 0)));
	}

	/**
	 * Unlike JTable's default, this does not stop the active edit when column widths change, so
	 * the open form survives resizing.
	 */
	@Override
	public void columnMarginChanged(final ChangeEvent e)
	{
		this.resizeAndRepaint();
	}

	public void stopEditing()
	{
		if (this.cellEditor != null)
		{
			this.cellEditor.stopCellEditing();
		}
	}

	private void installMouseListeners()
	{
		this.addMouseMotionListener(new MouseAdapter()
		{
			@Override
			public void mouseMoved(final MouseEvent e)
			{
				updateHover(e.getPoint());
			}
		});

		this.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseExited(final MouseEvent e)
			{
				hoverRow = -1;
				repaint();
			}
		});
	}

	private void updateHover(final Point point)
	{
		final int oldHover = hoverRow;

		hoverRow = rowAtPoint(point);

		if (oldHover != hoverRow)
		{
			repaint();
		}
	}

	@Override
	public void setEnabled(final boolean enabled)
	{
		// Passes the enabled state on to the editor component that is open, if any.
		if (this.editorComp != null)
		{
			this.editorComp.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

	public boolean isHovered(final int rowIndex)
	{
		return hoverRow == rowIndex;
	}

	private static void hideHeader(final JTableHeader header)
	{
		header.setVisible(false);
		// Zero preferred height keeps the hidden header from taking space in a scroll pane.
		header.setPreferredSize(new Dimension(-1, 0));
	}
	
	@Override 
	public TableCellEditor getCellEditor(final int row, final int column)
	{
		if (!hasRowEditor(row))
		{
			return editor;
		}
		
		return rowEditors.get(row);
	}

	/**
	 * Installs a password-change editor for the row, sizes the row from it, and starts editing.
	 * Selecting and scrolling the row then fires the selection listener, and commitRowEdit is
	 * applied to the row.
	 */
	public void putRowEditor(final int rowIndex, BookmarkCallback callback, final Optional<String> username)
	{
		final PasswordChangeEditor passwordEditor = new PasswordChangeEditor(this, username);
		passwordEditor.setResultHandler(callback);
		rowEditors.put(rowIndex, passwordEditor);
		updateRowHeight(rowIndex);
		editCellAt(rowIndex, 0);
		scrollToRow(rowIndex);
		commitRowEdit(rowIndex);
	}
	
	public boolean hasRowEditor(final int rowIndex)
	{
		return rowEditors.containsKey(rowIndex);
	}

	public void removeRowEditor(final int rowIndex)
	{
		rowEditors.remove(rowIndex);
	}

	public void scrollToRow(final int rowIndex)
	{
		getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
		scrollRectToVisible(new Rectangle(getCellRect(rowIndex, 0, true)));
	}

	private void focusEditor(final LoginRow selected)
	{
		// For a server entry with a username already filled in, focus goes straight to the
		// password field; otherwise to the username field.
		if (selected.isServerEntry() && !StringCheck.isStringBlank(this.inputs.getUsernameField().getText()))
		{
			this.inputs.getPasswordField().requestFocus();
		}
		else
		{
			this.inputs.getUsernameField().requestFocus();
		}
	}

	/**
	 * Calls cancelChange on the row's password editor; rows without one are left alone.
	 */
	public void commitRowEdit(final int rowIndex)
	{
		if (hasRowEditor(rowIndex))
		{
			rowEditors.get(rowIndex).cancelChange();
		}
	}

	@Override
	public TableModel getModel()
	{
		return getLoginModel();
	}
}
