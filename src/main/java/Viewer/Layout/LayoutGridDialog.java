/*
 * Lets the user pick a rows by columns grid, or for series layouts also a predefined non-uniform
 * grid, and passes it to a LayoutGridListener. Each grid is a radio button whose action command
 * encodes the grid. Mouse clicks and item selection both send that command through
 * handleGridCommand, which stores selectedGrid. OK, Enter or a left double click calls ok(), which
 * disposes the dialog and then hands selectedGrid to onSeriesGridSelected or onImageGridSelected.
 * Cancel only disposes.
 */
package Viewer.Layout;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;
import Viewer.Util.Log;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import java.awt.event.MouseAdapter;
import java.util.Enumeration;

/**
 * Non-modal dialog for picking a layout grid. Building it also shows it, and a static flag keeps
 * at most one instance visible at a time.
 */
public class LayoutGridDialog extends EnhancedDialog
{
    /**
     * Read once when the class loads. The same texts also serve as the buttons' action commands,
     * so labels and commands always match.
     */
    private final static String okButtonText = LayoutLocalization.getLocalizedString("LayoutDialog.Ok.Button.Text");

    private final static String cancelButtonText = LayoutLocalization.getLocalizedString("LayoutDialog.Cancel.Button.Text");

    /**
     * The largest row and column count offered in the square grid.
     */
    private final static int gridSize = 8;

    /**
     * The gap in pixels around the grid panels and above and below the buttons.
     */
    private final static int padding = 8;

    private JButton okButton;

    private JButton cancelButton;

    private final boolean seriesLayout;

    private final LayoutGridListener gridListener;

    /**
     * Stays null until a grid is clicked or selected. Each later selection replaces it.
     */
    private Grid selectedGrid = null;

    /**
     * Shared by all instances. While one dialog is showing, another one built is laid out but
     * never made visible. dispose() clears the flag.
     */
    private static boolean showing = false;

    public LayoutGridDialog(JFrame frame, boolean seriesLayout, LayoutGridListener gridListener)
    {
        super(frame, seriesLayout ? LayoutLocalization.getLocalizedString("LayoutDialog.SeriesLayout.EnhancedDialog.Title") :
                LayoutLocalization.getLocalizedString("LayoutDialog.ImageLayout.EnhancedDialog.Title"), false);
        this.seriesLayout = seriesLayout;
        this.gridListener = gridListener;
        // The content must exist before show(), since buildContent packs and centers the dialog.
        buildContent();
        // Calls the overridden show(), so the showing check runs here.
        show();
    }

    /**
     * Build the contents of the dialog.
     */
    private void buildContent()
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(BorderLayout.CENTER, createGridPanel());
        panel.add(BorderLayout.SOUTH, createButtonPanel());
        setContentPane(panel);
        pack();
        setResizable(false);
        // Centering comes after pack, so it uses the final size.
        GuiUtilities.centerWindowOnMouseScreen(this);
    }

    /**
     * Create the panel with Grid buttons.
     */
    private JComponent createGridPanel()
    {
        // One ButtonGroup spans both grid panels, so only one grid, square or non-uniform, is
        // selected at a time.
        ButtonGroup group = new ButtonGroup();
        // A single mouse listener instance serves every grid button.
        MouseListener listener = createMouseListener();
        JPanel panel = new JPanel(new BorderLayout());
        // Only series layouts offer the predefined non-uniform grids, placed above the square
        // grid.
        if (seriesLayout)
        {
            panel.add(BorderLayout.NORTH, createNonUniformGridPanel(group, listener));
        }
        panel.add(BorderLayout.CENTER, createSquareGridPanel(group, listener));
        // Record the selection however it is made, keyboard included.
        ItemListener itemListener = new ItemListener()
        {
            public void itemStateChanged(ItemEvent itemEvent)
            {
                if (itemEvent.getStateChange() == ItemEvent.SELECTED)
                {
                    handleGridCommand(((AbstractButton) itemEvent.getItem()).getActionCommand());
                }
            }
        };
        // Attached after both panels are built, so every button in the group gets the listener.
        for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();)
        {
            e.nextElement().addItemListener(itemListener);
        }
        return panel;
    }

    /**
     * Create the panel with the buttons.
     */
    private JComponent createButtonPanel()
    {
        // One listener serves both buttons and tells them apart by action command.
        ActionListener listener = createActionListener();
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.setBorder(new EmptyBorder(padding, 0, padding, 0));
        okButton = new JButton(getOkButtonText());
        okButton.addActionListener(listener);
        // The command is the localized label, and the action listener matches it against the same
        // text.
        okButton.setActionCommand(getOkButtonText());
        // Enter confirms through ok().
        getRootPane().setDefaultButton(okButton);
        cancelButton = new JButton(getCancelButtonText());
        cancelButton.addActionListener(listener);
        cancelButton.setActionCommand(getCancelButtonText());
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    /**
     * Creates the grid panel with uniform grids.
     */
    private static JPanel createSquareGridPanel(ButtonGroup group, MouseListener listener)
    {
        // 8 x 8 cells give 64 buttons, 1x1 to 8x8, filled row by row.
        JPanel panel = new JPanel(new GridLayout(gridSize, gridSize));
        panel.setBorder(new EmptyBorder(5, padding, 5, padding));
        for (int rows = 1; rows <= gridSize; rows++)
        {
            for (int cols = 1; cols <= gridSize; cols++)
            {
                // This text doubles as the command that handleGridCommand splits on "x", e.g.
                // "3x4" gives 3 rows and 4 columns.
                String text = rows + "x" + cols;
                AbstractButton button = createGridButton(new Grid(rows, cols),
                        text, text, listener);
                group.add(button);
                panel.add(button);
            }
        }
        return panel;
    }

    /**
     * Creates a panel with predefined non uniform grids.
     */
    private static JPanel createNonUniformGridPanel(ButtonGroup group, MouseListener listener)
    {
        // With a nonzero row count, GridLayout derives the column count from the number of buttons
        // added. So more than 16 grids adds columns, not rows.
        JPanel panel = new JPanel(new GridLayout(2, 8));
        panel.setBorder(new EmptyBorder(5, padding, 5, padding));
        // The buttons follow the enum's declaration order.
        for (GridUtils.NonUniformGrid grid : GridUtils.NonUniformGrid.values())
        {
            // handleGridCommand passes this command to NonUniformGrid.valueOf. toString() must
            // return the constant name and must not contain "x", or it is parsed as a rows x cols
            // command.
            AbstractButton button = createGridButton(grid.getGrid(), grid.getName(),
                    grid.toString(), listener);
            panel.add(button);
            group.add(button);
        }
        return panel;
    }

    /**
     * Create the grid button.
     */
    private static AbstractButton createGridButton(Grid grid, String text, String command, MouseListener listener)
    {
        // Black icon when unselected, white icon when selected.
        JRadioButton button = new JRadioButton(GridUtils.createBlackIcon(grid));
        button.setSelectedIcon(GridUtils.createWhiteIcon(grid));
        button.setText(text);
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        button.setActionCommand(command);
        // Mouse clicks go to this listener. createGridPanel also adds an item listener that
        // records the selection.
        button.addMouseListener(listener);
        return button;
    }

    /**
     * Notifies the listener with the specified grid.
     */
    private void applyGrid(Grid grid)
    {
        // The same flag that chose the title and the non-uniform panel picks the callback.
        if (seriesLayout)
        {
            gridListener.onSeriesGridSelected(grid);
        }
        else
        {
            gridListener.onImageGridSelected(grid);
        }
    }

    @Override
    public void ok()
    {
        // Disposing first clears the showing flag, so the listener may open a new dialog.
        dispose();
        // OK without any grid clicked just closes, and no listener is notified.
        if (selectedGrid != null)
        {
            applyGrid(selectedGrid);
        }
    }

    @Override
    public void cancel()
    {
        // Closes without notifying the listener, whatever was selected.
        dispose();
    }

    @Override
    public void show()
    {
        // The flag is set even when super.show() is skipped, so a hidden instance also keeps it
        // true.
        if (!showing)
        {
            super.show();
        }
        showing = true;
    }

    @Override
    public void dispose()
    {
        // Any instance clears the shared flag, including one that was never shown.
        showing = false;
        super.dispose();
    }

    /**
     * Create the action listener for this dialog.
     */
    private ActionListener createActionListener()
    {
        return new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // Compared with the localized text, because createButtonPanel set that text as
                // each command. Any other command is ignored.
                if (actionEvent.getActionCommand().equals(getOkButtonText()))
                {
                    ok();
                }
                else if (actionEvent.getActionCommand().equals(getCancelButtonText()))
                {
                    cancel();
                }
            }
        };
    }

    private MouseListener createMouseListener()
    {
        return new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent mouseEvent)
            {
                // Any click with any button updates the selection. A left double click also
                // confirms it.
                handleGridCommand(((JRadioButton) mouseEvent.getComponent()).getActionCommand());
                // The first click of a double click has already updated the selection, so ok()
                // applies the grid just clicked.
                if (SwingUtilities.isLeftMouseButton(mouseEvent) && mouseEvent.getClickCount() >= 2)
                {
                    ok();
                }
            }
        };
    }

    private void handleGridCommand(String actionCommand)
    {
        // Square-grid commands have the form rows x cols. Every other command is taken as a
        // NonUniformGrid constant name.
        if (actionCommand.indexOf("x") != -1)
        {
            // split drops trailing empty strings, so "3x" yields one token and is logged as a bad
            // command. "x3" yields an empty first token, which makes parseInt fail.
            String[] tokens = actionCommand.split("x");
            if (tokens.length == 2)
            {
                try
                {
                    int rows = Integer.parseInt(tokens[0]);
                    int cols = Integer.parseInt(tokens[1]);
                    // Zero or negative sizes leave the previous selection in place.
                    if ((rows > 0) && (cols > 0))
                    {
                        // Builds a new Grid from the parsed numbers rather than reusing the
                        // button's own Grid.
                        selectedGrid = new Grid(rows, cols);
                    }
                }
                catch (NumberFormatException e)
                {
                    // A parse failure is logged, and the previous selection is kept.
                    Log.logException("Failed to parse SeriesView layout grid command[ " + actionCommand + "]", e);
                }
            }
            else
            {
                Log.error("Bad SeriesView layout grid command detected[" + actionCommand + "]. Fix it ASAP.");
            }
        }
        else
        {
            // valueOf throws IllegalArgumentException for a name that is not a constant.
            selectedGrid = GridUtils.NonUniformGrid.valueOf(actionCommand).getGrid();
        }
    }

    static String getOkButtonText()
    {
        return okButtonText;
    }

    static String getCancelButtonText()
    {
        return cancelButtonText;
    }

}
