/*
 * Adds a button to the assignment control pane that opens the reading slot dialog and mirrors the
 * controller's selected rows. It shows a prompt when no row is selected, and otherwise the first
 * row's slot name with a colored bar. Hovering swaps the background to a theme color, and close
 * disposes the controller.
 */
package com.syrobex.rwl.readingslot;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.rwl.feature.AbstractWorklistTabExtender;
import com.syrobex.rwl.feature.AssignmentControlContainer;
import com.syrobex.rwl.readingslot.table.ReadingSlotRendererFactory;
import com.syrobex.rwl.readingslot.table.ReadingSlotRow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

public class ReadingSlotWorklistTabExtender extends AbstractWorklistTabExtender {

	private static final String READING_SLOTS_DEFAULT_TEXT = "Select a reading slot...";
	private final ReadingSlotDialogController mController;

	public ReadingSlotWorklistTabExtender(ReadingSlotDialogController controller) {
		mController = controller;
	}

	@Override
	public void extendAssignmentControlPane(AssignmentControlContainer assignmentControlContainer) {
		StatusButton buttonComponent = new StatusButton(READING_SLOTS_DEFAULT_TEXT);
		buttonComponent.addActionListener(ae -> mController.showDialog());

		// Each emission rewrites the text and marker, so the button stays in step with the
		// controller's current selection.
		mController.getSelectedReadingSlotRowsObservable()
			.subscribe(selectedRows -> updateButtonUI(buttonComponent, selectedRows));

		assignmentControlContainer.addComponent(buttonComponent);
	}

	@Override
	public void close() {
		mController.dispose();
	}

	private void updateButtonUI(StatusButton button, List<ReadingSlotRow> selectedRows) {
		if (selectedRows.isEmpty()) {
			button.setOccupied(false);
			button.setText(READING_SLOTS_DEFAULT_TEXT);
		} else {
			// Only the first selected row is shown on the button.
			ReadingSlotRow selectedRow = selectedRows.get(0);
			button.setOccupied(true);
			button.setText(selectedRow.getReadingSlotName());
		}
	}

	static class StatusButton extends JButton {

		private static final Border SPACE_BORDER = BorderFactory.createEmptyBorder(0, 5, 0, 0);
		private boolean mOccupied;
		private final Border mDefaultBorder;
		final Color mSelectedColour;
		final Color mUnselectedColour;

		StatusButton(String text) {
			super(text);
			setToolTipText("Display reading slot selection window");
			// The border is captured before any change, so setOccupied(false) can restore the
			// look-and-feel border exactly.
			mDefaultBorder = getBorder();
			addMouseListener(buildMouseListener());
			mSelectedColour = ThemeUtils.getThemeColor("Table.selectionBackground", getBackground());
			// This is read at construction, so it holds the background from before any hover
			// change.
			mUnselectedColour = getBackground();
		}

		void setOccupied(boolean occupied) {
			mOccupied = occupied;
			if (mOccupied) {
				// The 5-pixel left inset keeps the text clear of the bar painted in
				// paintComponent, which spans x 1 to 5.
				setBorder(BorderFactory.createCompoundBorder(mDefaultBorder, SPACE_BORDER));
			} else {
				setBorder(mDefaultBorder);
			}
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (mOccupied) {
				// The bar is drawn after the normal painting so it sits on top, inset 1 pixel at
				// top, left and bottom; it is green when enabled and dark gray when disabled.
				g.setColor(isEnabled() ? ReadingSlotRendererFactory.GREEN : Color.DARK_GRAY);
				g.fillRect(1, 1, 5, getHeight() - 2);
			}
		}

		private MouseAdapter buildMouseListener() {
			return new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent me) {
					setBackground(mSelectedColour);
					repaint();
				}

				@Override
				public void mouseExited(MouseEvent me) {
					setBackground(mUnselectedColour);
					repaint();
				}

			};
		}
	}

}
