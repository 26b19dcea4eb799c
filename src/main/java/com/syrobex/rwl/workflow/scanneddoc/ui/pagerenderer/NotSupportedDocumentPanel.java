/*
 * Builds the dark gray panel shown for a page whose format cannot be displayed. A large bold
 * heading, a button driven by the given download action and a light gray legend are stacked in one
 * grid-bag column above vertical glue. The action supplies the button's text and icon, so this
 * class only styles the button. The panel is built once in the constructor and returned by
 * getPanel.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.NONE;
import static java.awt.GridBagConstraints.NORTH;
import static java.awt.GridBagConstraints.SOUTH;
import static java.awt.GridBagConstraints.VERTICAL;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;
import com.syrobex.rwl.workflow.scanneddoc.util.LabelComponent;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class NotSupportedDocumentPanel {

	/**
	 * 1.2 times the largest constant font size, made bold.
	 */
	private static final Font TOP_LABEL_FONT = FontConstants.XXXLARGE_FONT.deriveFont(FontConstants.XXXLARGE_FONT.getSize()
																					  * 1.2f)
			.deriveFont(Font.BOLD);
	/**
	 * Also used for the legend text.
	 */
	private static final Font DOWNLOAD_BUTTON_FONT = FontConstants.XXLARGE_FONT;

	private final JPanel mPanel;

	public NotSupportedDocumentPanel(Action downloadAction) {

		mPanel = new JPanel();
		mPanel.setBackground(Color.GRAY.darker());
		JLabel topLabel = createTopLabel();
		JButton downloadButton = createDownloadButton(downloadAction);
		LabelComponent legend = createLegend();

		mPanel.setLayout(new GridBagLayout());
		final GridBagBuilder gridBagBuilder = new GridBagBuilder();
		int position = 0;
		mPanel.add(topLabel, gridBagBuilder.setAnchor(NORTH).setInsets(100, 20, 50, 20).setLocation(0, position++)
				.setFill(BOTH, 1, 1).getConstraints());
		// Fill NONE, unlike the heading and legend which fill BOTH, so the button keeps its own
		// size and is anchored to the top of its row.
		mPanel.add(downloadButton, gridBagBuilder.setAnchor(NORTH).setInsets(20, 50, 20, 50).setLocation(0, position++)
				.setFill(NONE, 0, 0).getConstraints());
		mPanel.add(legend.getComponent(), gridBagBuilder.setAnchor(NORTH).setInsets(20, 50, 20, 50).setLocation(0, position++)
				.setFill(BOTH, 1, 1).getConstraints());
		// Fourth row: glue that fills vertically below the legend.
		mPanel.add(Box.createVerticalGlue(), gridBagBuilder.setAnchor(SOUTH).setLocation(0, position++).setFill(VERTICAL, 0,
						1).getConstraints());

	}

	private LabelComponent createLegend() {
		// The first two parts are joined with no space and the rest with single spaces.
		String legendText = ScannedDocLocalization.getString("NotSupportedDocumentPageRenderer.Legend1.Message")
				+ ScannedDocLocalization.getString("NotSupportedDocumentPageRenderer.Legend2.Message") + " "
				+ ScannedDocLocalization.getString("NotSupportedDocumentPageRenderer.Legend3.Message") + " "
				+ ScannedDocLocalization.getString("NotSupportedDocumentPageRenderer.Legend4.Message");
		return new LabelComponent(legendText, Color.LIGHT_GRAY, DOWNLOAD_BUTTON_FONT);
	}

	private JButton createDownloadButton(Action downloadAction) {
		JButton downloadButton = new JButton(downloadAction);
		// Gives the button a component name so it can be found by name.
		downloadButton.setName("DOWNLOAD_BUTTON");

		downloadButton.setFont(DOWNLOAD_BUTTON_FONT);
		// Puts 10 pixels between the icon and the text.
		downloadButton.setIconTextGap(10);
		downloadButton.setFocusPainted(false);
		RollOverUtilities.enableRollOverEffect(downloadButton);
		// The button's existing border stays outside; the empty border adds 5 pixels above and
		// below and 15 on each side inside it.
		downloadButton.setBorder(BorderFactory.createCompoundBorder(downloadButton.getBorder(), BorderFactory
				.createEmptyBorder(5, 15, 5, 15)));

		return downloadButton;
	}

	private JLabel createTopLabel() {
		JLabel label = new JLabel(ScannedDocLocalization.getString("NotSupportedDocumentPageRenderer.UnableToDisplayDocument.Label"));
		label.setForeground(Color.LIGHT_GRAY);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(TOP_LABEL_FONT);
		return label;
	}

	public JPanel getPanel() {
		return mPanel;
	}

}
