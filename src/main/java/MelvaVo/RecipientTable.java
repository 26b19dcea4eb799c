/*
 * Single-selection recipient table in which a plain left click toggles a recipient's selected flag
 * and reports the recipient to the RecipientSelectionDispatcher. The mouse listener is installed
 * before configureTable sets single selection. configureTable also adds a filter header, built
 * from the structure's FilterHeaderMap, when one is requested.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

class RecipientTable extends GenericTable<RecipientListModel, RecipientTableModel, Recipient> 
{
	final RecipientSelectionDispatcher recipientPanel;

	public RecipientTable(final RecipientTableModel tableModel, 
							final RecipientSelectionDispatcher recipientPanel,
							final RecipientTableStructure tableStructure,
							final boolean header,
							final PreferenceNodeInterface tablePrefs)
	{
		super(tableModel, tableStructure, tablePrefs, "Recipient Table", RecipientTableStructure.class);
		this.recipientPanel = recipientPanel;
		installMouseListener();
		configureTable(header, tableStructure);
	}

	private void configureTable(final boolean includeHeader, final RecipientTableStructure tableStructure)
	{
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		if (includeHeader)
		{
			setFilterHeader(tableStructure.getSortOrder().getEditorRenderers());
		}
	}

	/**
	 * Listens for when somebody clicks on a row, which indicates they want to [de]select the recipient.
	 */
	private void installMouseListener()
	{
		addMouseListener(createMouseListener());
	}

	private MouseListener createMouseListener()
	{
		return new MouseAdapter()
		{
			@Override
			public void mousePressed(final MouseEvent mouseEvent)
			{
				// Right and middle clicks are ignored, and so is the second press of a double
				// click (click count 2), so a double click toggles only once.
				if (!SwingUtilities.isLeftMouseButton(mouseEvent))
				{
					return;
				}

				if (mouseEvent.getClickCount() != 1)
				{
					return; // Only respond to 1-mouse clicks as selection
				}

				// Figure out which recipient was selected
				final int selectedRow = getSelectedRow();
				// Reads the table's selected row, not the row under the pointer; -1 means there is
				// no selection.
				if (selectedRow < 0)
				{
					return;
				}
				// Converts the view index to a model index so that sorting and filtering don't
				// pick the wrong recipient; when sorted, view row 0 may be model row 5.
				final int modelRowIndex = convertRowIndexToModel(selectedRow);
				final Recipient selectedRecipient = getModel().getRecipient(modelRowIndex);
				if (selectedRecipient == null)
				{
					return; // This shouldn't happen, since they clicked on a row with items in it. But just
							// in case.
				}

				// The flag is flipped on the recipient object itself, so it persists across
				// repaints and re-sorts.
				selectedRecipient.setSelected(!selectedRecipient.isSelected());
				recipientPanel.dispatch(selectedRecipient);
				repaint(); // Update selection so the checkmarks show correctly
			}
		};
	}
}
