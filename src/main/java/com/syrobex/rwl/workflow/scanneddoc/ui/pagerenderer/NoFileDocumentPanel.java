/*
 * Builds the dark gray panel shown for a page that has no file: a large bold localized heading
 * above a legend that names the page's file in quotes between two localized phrases, both in light
 * gray. The panel is built once in the constructor and handed out by getPanel; the page model is
 * read only while building the legend.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.NORTH;
import static java.awt.GridBagConstraints.SOUTH;
import static java.awt.GridBagConstraints.VERTICAL;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.util.LabelComponent;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class NoFileDocumentPanel {

	/**
	 * 1.2 times the largest constant font size, made bold; for example, a 30-point base would give
	 * 36.
	 */
	private static final Font TOP_LABEL_FONT = FontConstants.XXXLARGE_FONT.deriveFont(FontConstants.XXXLARGE_FONT.getSize()
																					  * 1.2f)
			.deriveFont(Font.BOLD);

	private final JPanel mPanel;
	private final ScannedDocumentPageModel mPageModel;

	public NoFileDocumentPanel(ScannedDocumentPageModel pageModel) {
		mPageModel = pageModel;
		mPanel = new JPanel();
		mPanel.setBackground(Color.GRAY.darker());
		final JLabel topLabel = createTopLabel();
		final LabelComponent legend = createLegend();

		mPanel.setLayout(new GridBagLayout());
		final GridBagBuilder gridBagBuilder = new GridBagBuilder();
		int position = 0;
		// Rows come from the position counter: the heading in row 0, the legend in row 1 and the
		// glue in row 2, with the heading and legend filling their cells both ways.
		mPanel.add(topLabel, gridBagBuilder.setAnchor(NORTH).setInsets(100, 20, 50, 20).setLocation(0, position++)
				.setFill(BOTH, 1, 1).getConstraints());
		mPanel.add(legend.getComponent(), gridBagBuilder.setAnchor(NORTH).setInsets(20, 50, 20, 50).setLocation(0, position++)
				.setFill(BOTH, 1, 1).getConstraints());
		// The glue in the last row fills vertically and is anchored to the bottom, below the
		// legend.
		mPanel.add(Box.createVerticalGlue(), gridBagBuilder.setAnchor(SOUTH).setLocation(0, position++).setFill(VERTICAL, 0,
						1).getConstraints());

	}

	private LabelComponent createLegend() {
		final String fileName = mPageModel.getScannedFileInfo().getFileName();
		// For example, a file named page1.pdf gives the first phrase, then "page1.pdf" in quotes,
		// then the second phrase, separated by spaces.
		final String legendText = ScannedDocLocalization.getString("NoFilePageRenderer.File1.Legend.Text") + " \""+fileName+"\" "
				+ ScannedDocLocalization.getString("NoFilePageRenderer.File2.Legend.Text");
		return new LabelComponent(legendText, Color.LIGHT_GRAY, FontConstants.XXLARGE_FONT);
	}

	private JLabel createTopLabel() {
		JLabel label = new JLabel(ScannedDocLocalization.getString("NoFilePageRenderer.ErrorDownloadingDocument.Label"));
		label.setForeground(Color.LIGHT_GRAY);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(TOP_LABEL_FONT);
		return label;
	}

	public JPanel getPanel() {
		return mPanel;
	}

}
