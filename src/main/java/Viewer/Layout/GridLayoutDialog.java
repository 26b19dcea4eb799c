/*
 * Shows a 5x5 choice of uniform grids, optionally with the NonUniformGrid values above them, as
 * radio buttons in one ButtonGroup. Activating a button by mouse or keyboard stores its Grid in
 * selectedGrid. OK, or a double left click, passes that grid to the GridSelectionListener and
 * disposes the dialog; Cancel only disposes it. The constructor builds, packs and centres the
 * dialog, and makes it visible as its last step.
 */
package Viewer.Layout;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Layout.GridUtils.NonUniformGrid;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Dialog that shows the layout options
 */
public class GridLayoutDialog extends EnhancedDialog {

    private static final String OK_COMMAND = "Ok";
    private static final String OK_LABEL = LayoutLocalization.getLocalizedString("GridLayoutDialog.Ok.Button.Label");
    private static final String CANCEL_COMMAND = "Cancel";
    private static final String CANCEL_LABEL = LayoutLocalization.getLocalizedString("GridLayoutDialog.CancelButton.Label");

    /**
     * Buttons cover 1..MAX_ROWS by 1..MAX_COLUMNS, which gives 25 uniform grids.
     */
    private static final int MAX_ROWS = 5;
    private static final int MAX_COLUMNS = 5;
    private JButton okButton;
    private JButton cancelButton;

	private final GridSelectionListener gridListener;
	/**
	 * Stays null until a button is chosen. In that case ok() closes the dialog without calling the
	 * listener.
	 */
	Grid selectedGrid = null;

    /**
     * Both listeners are shared by all buttons. They are assigned in the constructor before the
     * panels that attach them are built.
     */
    private final ActionListener actionListener;
    private final MouseListener mouseListener;

    /**
     * Constructor
     *
     * @param owner frame owning the dialog
     * @param title dialog's title
     * @param showNonUniform whether to show non uniform grids
     */
    public GridLayoutDialog(Frame owner, String title, boolean showNonUniform, 
    		GridSelectionListener gridListener) {

        super(owner, title, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        this.gridListener = gridListener;
        
		actionListener = createActionListener();
        mouseListener = createMouseListener();
        
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
        setContentPane(mainPanel);

        buildGridSection(mainPanel, showNonUniform);
        buildButtonBar(mainPanel);
        pack();
        setResizable(false);
        GuiUtilities.centerWindowOnMouseScreen(this);
        // Shown only after pack and centring, so it appears at its final size and place.
        setVisible(true);
    }

    private void buildGridSection(JPanel parent, boolean showNonUniform) {
  
    	ButtonGroup buttonGroup = new ButtonGroup();
    	
        JPanel gridPanel = new JPanel(new BorderLayout());
        JPanel standardGridPanel = buildStandardPanel(buttonGroup);
        standardGridPanel.setBorder(new EmptyBorder(5,5,5,5));
        
        // The non-uniform choices go in the NORTH slot, above the standard grid.
        if (showNonUniform) {
            JPanel nonUniformPanel = buildNonUniformPanel(buttonGroup);
            nonUniformPanel.setBorder(new EmptyBorder(5,5,5,5));
            gridPanel.add(nonUniformPanel, BorderLayout.NORTH);
            gridPanel.add(standardGridPanel, BorderLayout.CENTER);
        } else {
            gridPanel.add(standardGridPanel, BorderLayout.CENTER);
        }

        parent.add(BorderLayout.CENTER, gridPanel);
    }
    
    private JPanel buildStandardPanel(ButtonGroup buttonGroup) {
    	
        return buildSquareGridPanel(buttonGroup);
    }
    
    private JPanel buildSquareGridPanel(ButtonGroup buttonGroup) {

    	// A GridLayout of MAX_ROWS by MAX_COLUMNS, so button (i, j) lands in row i, column j.
    	JPanel squareGridPanel = new JPanel(new GridLayout(MAX_ROWS, MAX_COLUMNS));
        
        for (int i = 1; i <= MAX_ROWS; i++) {
            for (int j = 1; j <= MAX_COLUMNS; j++) {
            	// For example, i=3, j=2 gives "3x2" as both label and action command. The mouse
            	// listener later splits this string back into 3 rows and 2 columns.
            	String name = i + "x" + j;
                AbstractButton radioButton 
                	= createGridButton(new Grid(i, j), name, name);
                squareGridPanel.add(radioButton);
                buttonGroup.add(radioButton);
            }
        }

        return squareGridPanel;
    }

    private JPanel buildNonUniformPanel(ButtonGroup buttonGroup) {

    	// Two rows of MAX_COLUMNS slots hold the non-uniform buttons.
    	JPanel nonUniformGridPanel = new JPanel(new GridLayout(2, MAX_COLUMNS));
    	
        for (NonUniformGrid grid : NonUniformGrid.values()) {

            // The action command is grid.toString(). The mouse listener passes it to
            // NonUniformGrid.valueOf, so it must equal the constant's name.
            AbstractButton radioButton = createGridButton(grid.getGrid(), grid.getName(),
                    grid.toString());
            nonUniformGridPanel.add(radioButton);
            buttonGroup.add(radioButton);
        }
        // Two empty panels are appended as fillers after the non-uniform buttons.
        for (int i = 0; i < 2; i++) {
            nonUniformGridPanel.add(new JPanel());
        }
        return nonUniformGridPanel;
    }
   
    private AbstractButton createGridButton(final Grid grid, String labelText, String commandText) {

        // The black icon is shown normally and the white icon when the button is selected.
        JRadioButton button = new JRadioButton(GridUtils.createBlackIcon(grid));
        button.setSelectedIcon(GridUtils.createWhiteIcon(grid));
        button.setText(labelText);
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        button.setActionCommand(commandText);
        // The action listener records the selection from mouse or keyboard; the mouse listener
        // also handles double clicks.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The grid captured for this button becomes the pending selection. Nothing is
                // applied until ok().
                selectedGrid = grid;
            }
        });
        // The same mouse listener instance is added to every button.
        button.addMouseListener(mouseListener);
        return button;
    }

    private void buildButtonBar(JPanel parent) {

        Box buttonBar = new Box(BoxLayout.X_AXIS);
        buttonBar.setBorder(new EmptyBorder(8, 8, 8, 8));

        buttonBar.add(Box.createGlue());

        okButton = new JButton(OK_LABEL);
        okButton.addActionListener(actionListener);
        okButton.setActionCommand(OK_COMMAND);
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);

        cancelButton = new JButton(CANCEL_LABEL);
        cancelButton.addActionListener(actionListener);
        cancelButton.setActionCommand(CANCEL_COMMAND);

        buttonBar.add(okButton);
        buttonBar.add(Box.createGlue());
        buttonBar.add(cancelButton);

        buttonBar.add(Box.createGlue());

        parent.add(BorderLayout.SOUTH, buttonBar);
    }

    @Override
    public void ok() { 
    	// With no selection, OK just closes the dialog.
    	if (selectedGrid != null) {
    		gridListener.applyGrid(selectedGrid);
    	}
        dispose();
    }

    @Override
    public void cancel() {
    	
        /*
         * nothing to do
         */
        dispose();
    }    

    private ActionListener createActionListener() {
        return new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
            	
                String command = actionEvent.getActionCommand();
                // The command strings, not the button objects, decide which action runs.
                if (command.equals(OK_COMMAND)) {
                	
                    ok();
                    
                } else if (command.equals(CANCEL_COMMAND)) {
                	
                    cancel();
                }
            }
        };
    }

    /**
     * Selects the grid of the clicked button; a double left click also applies it.
     */
    private MouseListener createMouseListener() {
        return new MouseAdapter() {
            public void mouseClicked(MouseEvent mouseEvent) {
            	
                Component component = mouseEvent.getComponent();
                // Only radio buttons carry the mouse listener.
                if (!(component instanceof JRadioButton)) {
                    /*
                     * should not happen
                     */
                    return;
                }
                JRadioButton button = (JRadioButton) component;
                String command = button.getActionCommand();

                // Commands with an "x" are uniform grids. For example, "4x5" splits into "4" and
                // "5", giving Grid(4, 5). Parts that are not numbers, or values of 0 or less,
                // leave the selection unchanged.
                if (command.indexOf("x") != -1) {

                    String[] parts = command.split("x");
                    if (parts.length == 2) {
                        try {
                            int rows = Integer.parseInt(parts[0]);
                            int columns = Integer.parseInt(parts[1]);
                            if (rows > 0 && columns > 0) {
                                selectedGrid = new Grid(rows, columns);
                            }
                        } 
                        catch (NumberFormatException ok) {
                        }
                    }
                } 
                else {

                    // Non uniform grid!
                	
                    NonUniformGrid nonUniformGrid = NonUniformGrid.valueOf(command);
                    // valueOf throws if the command is not a constant name.
                    selectedGrid = nonUniformGrid.getGrid();
                }

                // A single click only selects. A double left click selects and then applies the
                // grid through ok(), which also disposes the dialog.
                if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
                    if (mouseEvent.getClickCount() >= 2) {
                        ok();
                    }
                }
            }
        };
    }

}
