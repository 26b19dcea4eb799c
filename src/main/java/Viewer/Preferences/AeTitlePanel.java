/*
 * Builds a vertical strip of five buttons (add, remove, move up, move down, verify) that edit the
 * rows of a server table. Each row-changing handler first ends any open cell edit through
 * DicomPreferencePane.stopEditing, then changes rows through the model, then reselects a row so
 * the user keeps their place. Lookups, swaps and structural changes go through the table's own
 * model cast to ServerTableModel, while counts and removal use the model argument, so a table
 * backed by another model makes them disagree. Verify has no logic here and simply forwards clicks
 * to the caller's listener.
 */
package Viewer.Preferences;

import MelvaVo.Icons;
import StringUtilities.StringCheck;

import com.syrobex.viewer.dicomstorage.DicomNode;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import MelvaVo.Messages;

class AeTitlePanel extends JPanel
{
    private final JButton addButton;
    private final JButton removeButton;
    private final JButton downButton;
    private final JButton upButton;
    private final JButton verifyButton;

    public AeTitlePanel(final JTable table, final ServerTableModel model, final ActionListener listener)
    {
        // One grid row per button, so the five buttons stack vertically at equal size.
        setLayout(new GridLayout(5, 1));
        addButton = new JButton(Messages.getMessage("ControlButtons.AddAeTitle.Button.Label"));
        addButton.setIcon(Icons.getIcon("add.png"));
        addButton.setHorizontalAlignment(SwingConstants.LEFT);
        add(addButton);
        addButton.addActionListener(new ActionListener()
        {
           @Override
           public void actionPerformed(final ActionEvent event)
           {
               // The pending edit is committed first so that a just-typed AE title or hostname
               // counts when the search below decides whether a row is incomplete.
               DicomPreferencePane.stopEditing(table);
               // Reuse a row that is still missing its AE title or hostname before appending a new one
               int row = findFirstIncompleteRow((ServerTableModel) table.getModel());
               // -1 means every row has both fields; the appended row's index is the old count,
               // e.g. 3 rows gives new row 3.
               if (row == -1)
               {
                   row = table.getRowCount();
                   model.addEmptyRow();
               }
               table.requestFocusInWindow();
               // Opens the editor in column 0, the server description column, of the reused or new
               // row.
               table.editCellAt(row, 0);
               table.setRowSelectionInterval(row, row);
               table.setColumnSelectionInterval(0, 0);
           }

            // Scans top-down and returns the first row whose AE title or hostname StringCheck
            // reports blank, so the earliest gap is reused.
            private int findFirstIncompleteRow(final ServerTableModel model)
            {
               for (int i = 0; i < model.getRowCount(); i++)
               {
                   final DicomNode node = model.getEntry(i);
                   if (StringCheck.isStringBlank(node.getAeTitle()) || StringCheck.isStringBlank(node.getHostname()))
                   {
                       return i;
                   }
               }
               return -1;
            }
        });

        removeButton = new JButton(Messages.getMessage("ControlButtons.RemoveAeTitle.Button.Label"));
        removeButton.setIcon(Icons.getIcon("remove.png"));
        removeButton.setHorizontalAlignment(SwingConstants.LEFT);
        removeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent event)
            {
               final int[] selectedRows = table.getSelectedRows();
               // With nothing selected there is nothing to remove, and any open editor is left
               // alone.
               if (selectedRows.length == 0)
               {
                   return;
               }
               // If the edit cannot be committed, it is cancelled so no open editor remains while
               // rows are removed beneath it.
               if (!DicomPreferencePane.stopEditing(table) && (table.getCellEditor() != null))
               {
                   table.getCellEditor().cancelCellEditing();
               }

               model.removeRows(selectedRows);
               // An empty table has no row left to select.
               if (model.getRowCount() == 0)
               {
                   return;
               }

               // removeRows has sorted selectedRows in place, so index 0 is the smallest removed
               // row; e.g. 5 rows with rows 3 and 4 removed leaves 3 rows and selects min(2, 3) =
               // 2.
               final int mimimalVisibleRow = Math.min(model.getRowCount() - 1, selectedRows[0]);
               table.getSelectionModel().setSelectionInterval(mimimalVisibleRow, mimimalVisibleRow);

            }
        });
        add(removeButton);

        upButton = new JButton(Messages.getMessage("ControlButtons.Up.Button.Label"));
        upButton.setIcon(Icons.getIcon("up-16.png"));
        upButton.setHorizontalAlignment(SwingConstants.LEFT);
        upButton.addActionListener(new ActionListener()
        {
           @Override
           public void actionPerformed(final ActionEvent event)
           {
               DicomPreferencePane.stopEditing(table);
               final int selectedRow = table.getSelectedRow();
               // getSelectedRow returns -1 when no row is selected.
               if (selectedRow < 0)
               {
                   return;
               }
               if (model.getRowCount() == 0)
               {
                   return;
               }

               // Clamping at 0 means the top row swaps with itself and stays put; selecting row 3
               // swaps rows 2 and 3, and the selection follows to 2.
               final int topRow = Math.max(0, selectedRow - 1);
               ((ServerTableModel) table.getModel()).swapRows(topRow, selectedRow);
               table.getSelectionModel().setSelectionInterval(topRow, topRow);
           }
        });
        add(upButton);

        downButton = new JButton(Messages.getMessage("ControlButtons.Down.Button.Label"));
        downButton.setIcon(Icons.getIcon("down-16.png"));
        downButton.setHorizontalAlignment(SwingConstants.LEFT);
        downButton.addActionListener(new ActionListener()
        {
           @Override
           public void actionPerformed(final ActionEvent event)
           {
              DicomPreferencePane.stopEditing(table);
              final int selectedRow = table.getSelectedRow();
              if (selectedRow < 0)
              {
                  return;
              }
              if (model.getRowCount() == 0)
              {
                  return;
              }

              // Clamping at the last index means the bottom row swaps with itself; with 4 rows,
              // selecting row 1 swaps rows 1 and 2 and selects 2, while selecting row 3 leaves it
              // in place.
              final int topRow = Math.min(model.getRowCount() - 1, selectedRow + 1);
              ((ServerTableModel) table.getModel()).swapRows(topRow, selectedRow);
              table.getSelectionModel().setSelectionInterval(topRow, topRow);
           }
        });
        add(downButton);

        verifyButton = new JButton(Messages.getMessage("ControlButtons.VerifyAeTitle.Button.Label"));
        verifyButton.setIcon(Icons.getIcon("verify.png"));
        verifyButton.setHorizontalAlignment(SwingConstants.LEFT);
        verifyButton.addActionListener(listener);
        add(verifyButton);
    }
}
