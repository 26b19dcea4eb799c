/*
 * Shows a series layout as a black miniature viewer: a toolbar image, a grid with one toggle
 * button per cell, a status bar image, and a button that opens LayoutDialog. Each cell label shows
 * the name of the match the editor holds for that cell, plus a red marker when the editor reports
 * the cell as selected. Clicking a cell asks the editor to refresh it. A new size chosen in the
 * dialog comes back through setSeriesLayout, which resizes the protocol and the editor and then
 * rebuilds the buttons. gridSize is the panel's record of the current rows and columns.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedButtonGroup;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringEscape;
import StringUtilities.StringSplit;

import Viewer.Layout.GridSize;
import Viewer.Layout.LayoutProtocol;

import XmlSchema.MatchExpression.NamedMatch;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

class SeriesLayoutPanel extends TitledViewerPanel implements LayoutChooser, ActionListener {

	/**
	 * Grid height as a fraction of the toolbar image width.
	 */
	private static final double ASPECT_RATIO = 0.6;
	private GridSize gridSize = protocol.getGrid().getGridSize();
	private JButton changeLayoutButton;
	private JPanel gridPanel;
	private JToggleButton[][] cellButtons;
	private EnhancedButtonGroup buttonGroup;

	SeriesLayoutPanel(LayoutProtocolEditor context, LayoutProtocol protocol) {
		super(LayoutMessages.localize("SeriesLayoutPanel.SeriesLayout.Panel.Title"), context, protocol);
	}

	@Override
	void populate() {
		buttonGroup = new EnhancedButtonGroup();
		gridPanel = new JPanel();
		gridPanel.setBackground(Color.BLACK);
		buildGrid();

		changeLayoutButton = new JButton(LayoutMessages.localize("SeriesLayoutPanel.ChangeLayout.Button.Text"));
		changeLayoutButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		changeLayoutButton.addActionListener(this);

		JLabel toolbarLabel = new JLabel(Icons.getIcon("mini-toolbar.jpg"));
		toolbarLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

		JLabel statusbarLabel = new JLabel(Icons.getIcon("mini-statusbar.jpg"));
		statusbarLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

		// The grid is sized from the toolbar image: a 400 pixel wide image gives a 400 by 240
		// grid, so the miniature matches the width of the images above and below it.
		double width = toolbarLabel.getPreferredSize().getWidth();
		double height = width * ASPECT_RATIO;
		gridPanel.setMinimumSize(new Dimension((int) width, (int) height));
		gridPanel.setPreferredSize(new Dimension((int) width, (int) height));

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		setLayout(layout);

		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		add(toolbarLabel);
		layout.setConstraints(toolbarLabel, constraints);

		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		// Only the grid row has vertical weight, so any extra height goes to the grid.
		constraints.weighty = 1.0;
		add(gridPanel);
		layout.setConstraints(gridPanel, constraints);

		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		add(statusbarLabel);
		layout.setConstraints(statusbarLabel, constraints);

		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(5, 0, 5, 0);
		add(changeLayoutButton);
		layout.setConstraints(changeLayoutButton, constraints);
	}

	private String labelFor(int row, int column) {
		return buildCellLabel(editor.getMatch(row, column).getName(), editor.isCellSelected(row, column));
	}

	/**
	 * The name is HTML-escaped so characters such as < or & show literally. A selected cell gets a
	 * second centred line in red.
	 */
	private String buildCellLabel(String label, boolean selected) {
		String returnString = "<html><center>" + StringEscape.escapeHtml(label) + "</center>";
		if (selected) {
			String selectedString = "<p><center><font color=red>prior</font></center>";
			returnString = returnString + selectedString;
		}
		returnString = returnString + "</html>";
		return returnString;
	}

	/**
	 * Rebuilds every button from gridSize. Clearing the group and the panel first keeps the old
	 * buttons from lingering after a resize.
	 */
	private void buildGrid() {
		int rows = gridSize.getRows();
		int columns = gridSize.getColumns();
		GridLayout gl = new GridLayout(rows, columns);
		gl.setHgap(0);
		gl.setVgap(0);
		gridPanel.setLayout(gl);
		gridPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		buttonGroup.removeAll();
		gridPanel.removeAll();
		cellButtons = new JToggleButton[rows][columns];
		String buttonText;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				cellButtons[row][column] = new JToggleButton();
				JToggleButton currentButton = cellButtons[row][column];
				buttonGroup.add(currentButton);
				currentButton.setBackground(Color.BLACK);
				currentButton.setForeground(Color.ORANGE);
				currentButton.setMargin(new Insets(15, 15, 15, 15));
				buttonText = labelFor(row, column);
				currentButton.setText(buttonText);
				// actionPerformed parses this back into a row and a column.
				currentButton.setActionCommand(row + "," + column);
				currentButton.addActionListener(this);

				gridPanel.add(currentButton);
			}
		}
		// Needs at least one row and one column, or this index is out of bounds.
		cellButtons[0][0].setSelected(true);
		gridPanel.revalidate();
		// Packs the editor window so it fits the new grid.
		editor.pack();
	}

	@Override
	void refreshContent() {
		for (int rowCnt = 0; rowCnt < cellButtons.length; rowCnt++) {
			JToggleButton[] row = cellButtons[rowCnt];
			for (int colCnt = 0; colCnt < row.length; colCnt++) {
				row[colCnt].setText(labelFor(rowCnt, colCnt));
			}
		}
	}

	/**
	 * Only the buttons currently selected in this panel get the new name; trailing decides whether
	 * the red marker is added.
	 */
	public void updateSelectedLabels(String newName, boolean trailing) {
		for (int rowCnt = 0; rowCnt < cellButtons.length; rowCnt++) {
			JToggleButton[] row = cellButtons[rowCnt];
			for (int colCnt = 0; colCnt < row.length; colCnt++) {
				JToggleButton button = row[colCnt];

				if (button.isSelected()) {
					button.setText(buildCellLabel(newName, trailing));
				}
			}
		}
	}

	/**
	 * Compares by identity, so only cells holding this exact match object are relabelled, and each
	 * keeps the marker state reported by the editor.
	 */
	void updateLabelsForMatch(NamedMatch match, String newName) {
		for (int rowCnt = 0; rowCnt < cellButtons.length; rowCnt++) {
			JToggleButton[] row = cellButtons[rowCnt];
			for (int colCnt = 0; colCnt < row.length; colCnt++) {
				JToggleButton button = row[colCnt];
				if (editor.getMatch(rowCnt, colCnt) == match) {
					button.setText(buildCellLabel(newName, editor.isCellSelected(rowCnt, colCnt)));
				}
			}
		}
	}

	@Override
	void releaseResources() {
		// do nothing
	}

	/**
	 * The row and column must lie inside the current grid, or the array access throws.
	 */
	void selectCell(int row, int column) {
		cellButtons[row][column].setSelected(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == changeLayoutButton) {
			// A temporary frame centred on the editor serves as the dialog's parent and is
			// disposed once the LayoutDialog constructor returns.
			final JFrame parent = new JFrame();
			GuiUtilities.centerWindowOnParent(editor, parent);
			new LayoutDialog(parent, LayoutChooser.SERIES_LAYOUT, this);
			parent.dispose();
		} else {
			// Cell commands look like "1,2", which passes row 1 and column 2 to refreshCell. Empty
			// commands, and commands that do not split into two parts, are ignored.
			String cellInfo = e.getActionCommand();
			if (StringCheck.isStringEmpty(cellInfo)) {
				return;
			}
			List<String> l = StringSplit.split(cellInfo, ",");
			if (l.size() != 2) {
				return;
			}
			int row = Integer.parseInt(l.get(0));
			int col = Integer.parseInt(l.get(1));
			editor.refreshCell(row, col);
		}
	}

	/**
	 * layoutType is ignored because this panel holds only a series layout.
	 */
	@Override
	public int getRowCount(int layoutType) {
		return gridSize.getRows();
	}

	@Override
	public int getColumnCount(int layoutType) {
		return gridSize.getColumns();
	}

	@Override
	public void setSeriesLayout(int rows, int columns) {
		// The protocol and the editor are resized before buildGrid because labelFor asks the
		// editor for each new cell's match.
		gridSize = new GridSize(rows, columns);
		protocol.resizeGrid(gridSize);
		editor.resizeGrid(gridSize);
		buildGrid();
	}

	@Override
	public void setImageLayout(int rows, int columns) {
		// Reached only if a dialog is opened with a non-series type; this panel always opens it
		// with SERIES_LAYOUT.
		throw new IllegalStateException("this cannot happen!");
	}
}
