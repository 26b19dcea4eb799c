/*
 * Shows an order's patient history, made of the reason for study and the relevant clinical
 * information, as a panel the user can collapse. The constructor stores the order and then chooses
 * the start state from whether any history text exists. The expanded and collapsed views are
 * rebuilt from the order when the base class asks for them. A null order gives empty panels that
 * stay expanded.
 */
package com.syrobex.rwl.orderinfo;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.previewpanel.PreviewPanelUtils;
import com.syrobex.rwl.feature.CollapsiblePanel;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities.PatientHistory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OrderHistoryPanel extends CollapsiblePanel {
	private static final String COLLAPSE = OrderInfoLocalization.getString("OrderHistoryPanel.Collapse.Button.Name");
	private static final String EXPAND = OrderInfoLocalization.getString("OrderHistoryPanel.ShowHistory.Button.Name");

	private WorklistOrder mWorklistOrder;

	/**
	 * The order must be stored before displayHistory, because the state decision reads it.
	 */
	public OrderHistoryPanel(WorklistOrder order, boolean collapseIfHistory) {
		super();
		mWorklistOrder = order;
		displayHistory(collapseIfHistory);
	}

	/**
	 * Collapsing is allowed only when the caller asks for it and some history exists. For example,
	 * collapseIfHistory true with a blank reason but clinical info "x" makes hasHistory true, so
	 * the panel starts collapsed and can be toggled. With no history it stays expanded and locked,
	 * showing an empty body.
	 */
	private void displayHistory(boolean collapseIfHistory) {
		boolean hasHistory = false;
		if (mWorklistOrder != null) {
			PatientHistory history = PatientHistoryUtilities.extractHistory(mWorklistOrder);
			hasHistory = !StringCheck.isStringBlank(history.getReasonForStudy())
					|| !StringCheck.isStringBlank(history.getRelevantClinicalInfomation());
		}
		if (!collapseIfHistory || !hasHistory) {
			allowUserToCollapseExpand(false);
			expand();
		} else {
			allowUserToCollapseExpand(true);
			collapse();
		}
	}

	@Override
	protected JComponent getExpandedComponent() {
		JPanel historyPanel = new JPanel();
		historyPanel.setLayout(new GridBagLayout());

		if (mWorklistOrder != null) {
			GridBagBuilder historyGBB = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.NORTHWEST);
			int rowY = 0;
			// Rows stack from 0. The reason row fills both ways with vertical weight 1 and takes
			// spare height. The clinical-info row fills only horizontally.
			PatientHistory history = PatientHistoryUtilities.extractHistory(mWorklistOrder);
			rowY = addHistoryInfo(replaceNewLinesWithHTMLLineBreaks(history.getReasonForStudy()),
					historyGBB.setFill(GridBagConstraints.BOTH, 1, 1), rowY, historyPanel);
			rowY = addHistoryInfo(replaceNewLinesWithHTMLLineBreaks(history.getRelevantClinicalInfomation()),
					historyGBB.setFill(GridBagConstraints.HORIZONTAL, 1, 0), rowY, historyPanel);
		}
		return historyPanel;
	}

	/**
	 * Returns the next free row. Blank text adds nothing and keeps the row, so if the reason is
	 * blank, clinical info lands in row 0.
	 */
	private static int addHistoryInfo(String historyInfo, GridBagBuilder gbb, int rowY, JPanel historyPanel) {
		if (StringCheck.isStringBlank(historyInfo)) {
			return rowY;
		}
		JEditorPane pane = PreviewPanelUtils.generateEditorPane(historyInfo);
		historyPanel.add(pane, gbb.setLocation(0, rowY).getConstraints());
		rowY++;
		return rowY;
	}

	/**
	 * The text is shown in an editor pane built from it, so line feeds become HTML breaks. For
	 * example, "a\nb" gives "a<BR>b". Only "\n" is matched, so a "\r" before it is left in place.
	 */
	private static String replaceNewLinesWithHTMLLineBreaks(String info) {
		String formattedString = info.replaceAll("\n", "<BR>"); //$NON-NLS-1$ //$NON-NLS-2$
		return formattedString;
	}

	@Override
	protected JComponent getCollapsedComponent() {
		JPanel historyPanel = new JPanel();
		historyPanel.setLayout(new GridBagLayout());

		if (mWorklistOrder != null) {
			GridBagBuilder historyGBB = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

			// The hint wraps the expand button's own label between two localized parts, so the
			// text always names the button as it is shown.
			historyPanel.add(new JLabel(OrderInfoLocalization.getString("OrderHistoryPanel.ClickShowHistoryToExpand1.Message") + " " + EXPAND
							+ " " + OrderInfoLocalization.getString("OrderHistoryPanel.ClickShowHistoryToExpand2.Message")),
					historyGBB.setLocation(0, 0).setFill(GridBagConstraints.NONE, .1, 0)
							.setAnchor(GridBagConstraints.WEST).getConstraints());

		}
		return historyPanel;
	}

	@Override
	protected String getExpandButtonString() {
		return EXPAND;
	}

	@Override
	protected String getCollapseButtonString() {
		return COLLAPSE;
	}
}
