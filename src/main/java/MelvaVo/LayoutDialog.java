/*
 * Shows a dialog for choosing a grid size for a layout chooser. It offers a five-by-five panel of
 * preset buttons, row and column spinners limited to 1 through 10, and OK and Cancel buttons. A
 * preset button applies its size and closes the dialog at once, OK applies the spinner values, and
 * Cancel re-applies the rows and columns read at startup. The int layout type picks whether the
 * chooser's series or image layout is changed, and every read and write goes through the chooser.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Dialog that lets the user change the layout of the grid.
 */
public class LayoutDialog extends EnhancedDialog implements ActionListener {

	/**
	 * Joins rows and columns in the preset button commands, e.g. "3x4"; actionPerformed splits on
	 * it to read them back.
	 */
	private static final String GRID_SEPARATOR = "x";
	private LayoutChooser layoutChooser;
	private int layoutType;

	private JSpinner columnsSpinner;
	private JSpinner rowsSpinner;
	private SpinnerNumberModel rowsModel;
	private SpinnerNumberModel columnsModel;

	private JButton okButton;
	private JButton cancelButton;

	// We set the original rows and columns so that when the user hits
	// the cancel button, we can cancel out of the layout.

	private int originalFirst;
	/**
	 * originalFirst holds the rows and this field the columns, both captured in the constructor
	 * before any change so cancel can restore them.
	 */
	private int originalSecond;

	// Used for the button action commands
	private static final String okLabel = LayoutMessages.localize("LayoutDialog.Ok.Button.Label");
	private static final String cancelLabel = LayoutMessages.localize("LayoutDialog.Cancel.Button.Label");

	/**
	 * The spinners accept 1 to 10 in steps of 1, a wider range than the 5 by 5 preset buttons.
	 */
	private static final int MAX_SPINNER_VALUE = 10;
	private static final int MIN_SPINNER_VALUE = 1;
	private static final int SPINNER_STEP = 1;
	private static final int GRID_ROWS = 5;
	private static final int GRID_COLUMNS = 5;

	public LayoutDialog(Frame parent, int layoutType, LayoutChooser layoutChooser) {
		super(parent, LayoutMessages.localize("LayoutDialog.Layout.Window.Title"), true);
		this.layoutChooser = layoutChooser;
		this.layoutType = layoutType;
		// Captured before the UI is built, since the grid buttons and spinners can change the
		// chooser's layout later.
		originalSecond = getCurrentColumns();
		originalFirst = getCurrentRows();

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(8, 8, 8, 8));
		setContentPane(panel);
		addHeader(panel);
		addBody(panel);
		addButtonBar(panel);
		pack();
		setResizable(false);
		if (parent != null) {
			GuiUtilities.centerWindowOnParent(parent, this);
		}
		// Called last, after packing and centering, so the dialog appears at its final size and
		// place.
		show();
	}

	private void addHeader(JPanel top) {
		String msg1 = LayoutMessages.localize("LayoutDialog.ImageLayoutSelection.Label");
		String msg2 = LayoutMessages.localize("LayoutDialog.SeriesLayoutSelection.Label");
		// Any type other than IMAGE_LAYOUT gets the series label.
		String str = (layoutType == LayoutChooser.IMAGE_LAYOUT) ? msg1 : msg2;
		JLabel label = new JLabel(str);
		label.setBorder(new EmptyBorder(0, 0, 8, 0));
		top.add(BorderLayout.NORTH, label);
	}

	private void addBody(JPanel container) {
		JPanel body = new JPanel(new BorderLayout());
		addGridButtons(body);
		addSpinners(body);
		container.add(BorderLayout.CENTER, body);
	}

	private void addGridButtons(JPanel container) {
		GridLayout sizeGrid = new GridLayout(GRID_ROWS, GRID_COLUMNS);
		JPanel jp = new JPanel(sizeGrid);
		jp.setBorder(new EmptyBorder(8, 8, 8, 8));

		// Counts start at 1, giving buttons 1x1 through 5x5 in row order. Each label doubles as
		// the action command, and its icon draws that grid.
		for (int i = 1; i <= GRID_ROWS; i++) {
			for (int j = 1; j <= GRID_COLUMNS; j++) {
				String label = MessageFormat.format("{0}{1}{2}", i, GRID_SEPARATOR, j);
				JButton button = new JButton(label, GridUtils.createBlackIcon(new Grid(i, j)));
				button.setActionCommand(label);
				button.setVerticalTextPosition(SwingConstants.BOTTOM);
				button.setHorizontalTextPosition(SwingConstants.CENTER);
				button.setCursor(new Cursor(Cursor.HAND_CURSOR));
				button.addActionListener(this);
				jp.add(button);
			}
		}
		container.add(BorderLayout.NORTH, jp);
	}

	private void addSpinners(JPanel container) {

		// The net effect is that columnsSpinner shows the current column count and rowsSpinner the
		// current row count. A current count outside 1 to 10 makes SpinnerNumberModel throw
		// IllegalArgumentException.
		rowsModel = new SpinnerNumberModel(getCurrentColumns(), MIN_SPINNER_VALUE, MAX_SPINNER_VALUE, SPINNER_STEP);
		columnsModel = new SpinnerNumberModel(getCurrentRows(), MIN_SPINNER_VALUE, MAX_SPINNER_VALUE, SPINNER_STEP);

		columnsSpinner = new JSpinner(rowsModel);
		rowsSpinner = new JSpinner(columnsModel);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		int column = 0;
		int numberOfRows = 10;
		int numberOfColumns = 10;
		constraints.gridy = column++;
		constraints.gridheight = numberOfRows;
		constraints.gridwidth = numberOfColumns;
		constraints.weightx = 0.0;
		constraints.insets = new Insets(1, 0, 1, 0);
		constraints.fill = GridBagConstraints.BOTH;

		JPanel gridbag_panel = new JPanel(gridbag);

		gridbag_panel.setBorder(new EmptyBorder(0, 0, 8, 0));

		JLabel rows = new JLabel(LayoutMessages.localize("LayoutDialog.Rows.Label"));
		rows.setBorder(new EmptyBorder(10, 10, 10, 10));
		JLabel columns = new JLabel(LayoutMessages.localize("LayoutDialog.Columns.Label"));
		columns.setBorder(new EmptyBorder(10, 10, 10, 10));
		gridbag.setConstraints(rows, constraints);

		gridbag_panel.add(rows);
		gridbag_panel.add(rowsSpinner);
		gridbag_panel.add(columns);
		gridbag_panel.add(columnsSpinner);

		container.add(BorderLayout.CENTER, gridbag_panel);
	}

	private void addButtonBar(JPanel container) {
		Box buttonBox = new Box(BoxLayout.X_AXIS);
		buttonBox.setBorder(new EmptyBorder(0, 0, 8, 0));

		buttonBox.add(Box.createGlue());
		okButton = new JButton(okLabel);
		okButton.addActionListener(this);
		okButton.setActionCommand(okLabel);
		// Default button, so pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);

		cancelButton = new JButton(cancelLabel);
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand(cancelLabel);

		buttonBox.add(okButton);
		buttonBox.add(Box.createGlue());
		buttonBox.add(cancelButton);
		buttonBox.add(Box.createGlue());
		container.add(BorderLayout.SOUTH, buttonBox);
	}

	private int getCurrentRows() {
		return layoutChooser.getRowCount(layoutType);
	}

	private int getCurrentColumns() {
		return layoutChooser.getColumnCount(layoutType);
	}

	/**
	 * Sets the new layout on the chooser and updates the spinners to match.
	 */
	public void applySelection(int rows, int columns) {
		// Any type other than SERIES_LAYOUT is treated as an image layout.
		if (layoutType == LayoutChooser.SERIES_LAYOUT) {
			layoutChooser.setSeriesLayout(rows, columns);
		} else {
			layoutChooser.setImageLayout(rows, columns);
		}

		// Keeps the spinners in step with the size just applied.
		rowsSpinner.setValue(new Integer(rows));
		columnsSpinner.setValue(new Integer(columns));
	}

	@Override
	public void ok() {
		// Both spinners hold Integer values from their number models.
		applySelection(((Integer) rowsSpinner.getValue()).intValue(), ((Integer) columnsSpinner.getValue()).intValue());
		dispose();
	}

	// Sets the grid to what it was when the user launched the dialog.

	@Override
	public void cancel() {
		// Re-applies the size read at startup, which undoes any change made so far through this
		// dialog.
		applySelection(originalFirst, originalSecond);
		dispose();
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// OK and Cancel are recognised by their localized labels before any preset parsing, so
		// those two buttons never reach the split below.
		if (evt.getActionCommand().equals(okLabel)) {
			ok();
		} else if (evt.getActionCommand().equals(cancelLabel)) {
			cancel();
		} else {
			// A preset command such as "3x4" splits into "3" and "4", which applies 3 rows and 4
			// columns and closes the dialog. Anything that does not split into exactly two
			// positive integers is ignored, and the dialog stays open.
			String[] imageDimString = evt.getActionCommand().split(GRID_SEPARATOR);

			if (imageDimString.length == 2) { // Must return exactly 2 size
				// tokens.
				try {
					int imageRows = Integer.parseInt(imageDimString[0]);
					int imageColumns = Integer.parseInt(imageDimString[1]);

					if ((imageRows > 0) && (imageColumns > 0)) {
						applySelection(imageRows, imageColumns);
						dispose();
					}
				} catch (NumberFormatException nfe) {
					// Ignore action commands that are not grid sizes.
				}
			}
		}
	}
}
