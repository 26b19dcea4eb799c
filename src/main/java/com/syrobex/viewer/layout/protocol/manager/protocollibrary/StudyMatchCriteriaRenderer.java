/*
 * Renders the four study-match columns of the protocol library table, each cell a panel of labels
 * built from the row's StudyMatchCriteria. The column identifier picks the panel. Matching Rule
 * repeats each criterion's heading once per clause, while Procedure Code, USD and Study
 * Description list the clauses of their own criterion. When the table's selected rule type is ALL,
 * each panel fills the other criteria's slots with blank labels in the order procedure code, USD,
 * study description, so every clause sits on the same line across the four columns. Each call also
 * sets the row height to fit its panel.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import DataModels.SearchFramework.Clause;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Layouts.ParagraphLayout;

import MelvaVo.MatchOperator;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryTableStructure.ProtocolLibraryColumn;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRuleType;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRules;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class StudyMatchCriteriaRenderer implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object studyMatchingCriteria, boolean bSelected,
			boolean bFocus, int row, int column) {
		// Identifiers are compared by reference with ProtocolLibraryColumn constants; any other
		// column reaches the IllegalStateException, so this renderer fits only those four columns.
		GenericTableColumn identifier = (GenericTableColumn) table.getColumnModel().getColumn(column).getIdentifier();

		if (identifier == ProtocolLibraryColumn.STUDY_DESCRIPTION) {
			return createStudyDescriptionPanel(table, studyMatchingCriteria, bSelected, row);
		} else if (identifier == ProtocolLibraryColumn.MATCHING_RULE) {
			return createMatchingRulePanel(table, studyMatchingCriteria, bSelected, row);
		} else if (identifier == ProtocolLibraryColumn.PROCEDURE_CODE) {
			return createProcedureCodePanel(table, studyMatchingCriteria, bSelected, row);
		} else if (identifier == ProtocolLibraryColumn.USD) {
			return createUsdPanel(table, studyMatchingCriteria, bSelected, row);
		}

		throw new IllegalStateException("Renderer not applicable for the column " + identifier);
	}

	private Component createMatchingRulePanel(JTable table, Object matchingCriteria, boolean bSelected, int row) {
		// The cast means this renderer only works inside a ProtocolLibraryTable, whose selected
		// rule type decides which groups are shown.
		ProtocolLibraryTable protoLibTable = (ProtocolLibraryTable) table;
		MatchingRuleType ruleType = protoLibTable.getSelectedMatchingRuleType();

		JPanel panel = createPanel(new ParagraphLayout(5, 2, 5, 5, 2, 2), bSelected, table);

		JPanel subPanel = createPanel(new GridBagLayout(), bSelected, table);

		GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

		int newRow = 0;

		StudyMatchCriteria smc = (StudyMatchCriteria) matchingCriteria;

		int topPad = 0;
		// Each shown group repeats its heading once per clause. topPad becomes 10 after a group
		// even if it had no clauses, so later groups start with a gap. Example, ALL with 2
		// procedure, 1 USD and 1 study clause: "Procedure Code" on rows 0 and 1, "USD" on row 2
		// and "Study Description" on row 3, the last two with 10 px above.
		if (ruleType == MatchingRuleType.ALL || ruleType == MatchingRuleType.PROCEDURE_CODE) {
			newRow = addLabels(table, bSelected, subPanel, gbb, newRow, "Procedure Code",
					smc.getProcedureCodeMatch().getClauseList().size(), topPad);
			topPad = 10;
		}
		if (ruleType == MatchingRuleType.ALL || ruleType == MatchingRuleType.USD) {
			newRow = addLabels(table, bSelected, subPanel, gbb, newRow, "USD",
					smc.getUniformStudyDescriptorMatch().getClauseList().size(), topPad);
			topPad = 10;
		}
		if (ruleType == MatchingRuleType.ALL || ruleType == MatchingRuleType.STUDY_DESCRIPTION) {
			newRow = addLabels(table, bSelected, subPanel, gbb, newRow, "Study Description",
					smc.getStudyDescriptionMatch().getClauseList().size(), topPad);
		}

		panel.add(subPanel, ParagraphLayout.NEW_LINE);

		// table.getRowHeight() is the table-wide height, not this row's current one, so each
		// rendered cell sets the row to the larger of the default and its own panel height.
		table.setRowHeight(row, Math.max(table.getRowHeight(), panel.getPreferredSize().height));

		return panel;
	}

	private Component createProcedureCodePanel(JTable table, Object matchingCriteria, boolean bSelected, int row) {
		JPanel panel = createPanel(new ParagraphLayout(5, 2, 5, 5, 2, 2), bSelected, table);
		MatchingRuleType ruleType = ((ProtocolLibraryTable) table).getSelectedMatchingRuleType();

		JPanel subPanel = createPanel(new GridBagLayout(), bSelected, table);

		GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

		int newRow = 0;

		StudyMatchCriteria smc = (StudyMatchCriteria) matchingCriteria;

		// One code label per clause down column 0, no padding.
		for (Clause clause : smc.getProcedureCodeMatch().getClauseList()) {
			newRow = addLabel(table, bSelected, subPanel, gbb, 0, newRow, MatchingRules.getProcedureCode(clause),
					new Insets(0, 0, 0, 0));
		}

		// In ALL mode one blank label follows per USD clause, then one per study description
		// clause, the first of each group padded 10 px, matching the Matching Rule panel's lines.
		if (ruleType == MatchingRuleType.ALL) {
			newRow = addLabels(table, bSelected, subPanel, gbb, newRow, " ",
					smc.getUniformStudyDescriptorMatch().getClauseList().size(), 10);

			addLabels(table, bSelected, subPanel, gbb, newRow, " ", smc.getStudyDescriptionMatch().getClauseList().size(),
					10);
		}

		panel.add(subPanel, ParagraphLayout.NEW_LINE);

		table.setRowHeight(row, Math.max(table.getRowHeight(), panel.getPreferredSize().height));

		return panel;
	}

	private Component createStudyDescriptionPanel(JTable table, Object matchingCriteria, boolean bSelected, int row) {
		JPanel panel = createPanel(new ParagraphLayout(5, 2, 5, 5, 2, 2), bSelected, table);
		MatchingRuleType ruleType = ((ProtocolLibraryTable) table).getSelectedMatchingRuleType();

		JPanel subPanel = createPanel(new GridBagLayout(), bSelected, table);

		GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

		int newRow = 0;

		StudyMatchCriteria smc = (StudyMatchCriteria) matchingCriteria;

		int topPad = 0;
		// In ALL mode blanks for the procedure code and USD clauses come first, so this column's
		// own clauses start on the same line as the Study Description headings.
		if (ruleType == MatchingRuleType.ALL) {
			newRow = addLabels(table, bSelected, subPanel, gbb, newRow, " ",
					smc.getProcedureCodeMatch().getClauseList().size(), 0);
			newRow = addLabels(table, bSelected, subPanel, gbb, newRow, " ",
					smc.getUniformStudyDescriptorMatch().getClauseList().size(), 10);
			topPad = 10;
		}

		// Each clause shows the operator label of its first term in column 0 and that term's value
		// in quotes in column 1; only term 0 is read. Only the second call advances newRow, so
		// both labels share a grid row, and only the first clause gets topPad.
		for (Clause clause : smc.getStudyDescriptionMatch().getClauseList()) {
			addLabel(table, bSelected, subPanel, gbb, 0, newRow, MatchOperator.labelFor(clause.getTerm(0).getOperator()),
					new Insets(topPad, 0, 0, 0));
			newRow = addLabel(table, bSelected, subPanel, gbb, 1, newRow, "'" + clause.getTerm(0).getValue() + "'",
					new Insets(topPad, 10, 0, 0));
			topPad = 0;
		}

		panel.add(subPanel, ParagraphLayout.NEW_LINE);

		table.setRowHeight(row, Math.max(table.getRowHeight(), panel.getPreferredSize().height));

		return panel;
	}

	private Component createUsdPanel(JTable table, Object matchingCriteria, boolean bSelected, int row) {
		JPanel panel = createPanel(new ParagraphLayout(5, 2, 5, 5, 2, 2), bSelected, table);
		MatchingRuleType ruleType = ((ProtocolLibraryTable) table).getSelectedMatchingRuleType();

		JPanel subPanel = createPanel(new GridBagLayout(), bSelected, table);

		GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

		int newRow = 0;

		StudyMatchCriteria smc = (StudyMatchCriteria) matchingCriteria;

		int topPad = 0;
		if (ruleType == MatchingRuleType.ALL) {
			newRow = addLabels(table, bSelected, subPanel, gbb, newRow, " ",
					smc.getProcedureCodeMatch().getClauseList().size(), 0);
			topPad = 10;
		}

		// Per clause: body parts in column 0, a "|" separator in column 1 and details in column 2
		// on one grid row; blank body parts or details fall back to the "All …" texts.
		for (Clause clause : smc.getUniformStudyDescriptorMatch().getClauseList()) {
			String bodyPart = MatchingRules.getBodyParts(clause);
			if (StringCheck.isStringBlank(bodyPart)) {
				bodyPart = "All Body Part(s)";
			}
			addLabel(table, bSelected, subPanel, gbb, 0, newRow, bodyPart, new Insets(topPad, 0, 0, 0));
			addLabel(table, bSelected, subPanel, gbb, 1, newRow, "|", new Insets(topPad, 5, 0, 0));
			String details = MatchingRules.getDetails(clause);
			if (StringCheck.isStringBlank(details)) {
				details = "All Details";
			}
			newRow = addLabel(table, bSelected, subPanel, gbb, 2, newRow, details, new Insets(topPad, 5, 0, 0));
			topPad = 0;
		}

		if (ruleType == MatchingRuleType.ALL) {
			addLabels(table, bSelected, subPanel, gbb, newRow, " ", smc.getStudyDescriptionMatch().getClauseList().size(),
					10);
		}

		panel.add(subPanel, ParagraphLayout.NEW_LINE);

		table.setRowHeight(row, Math.max(table.getRowHeight(), panel.getPreferredSize().height));

		return panel;
	}

	/**
	 * Adds count labels of the same text down column 0 from row, with topPad on the first only,
	 * and returns the next free row; a count of 0 adds nothing and returns row unchanged.
	 */
	private int addLabels(JTable table, boolean bSelected, JPanel subPanel, GridBagBuilder gbb, int row, String text,
			int count, int topPad) {
		for (int i = 0; i < count; i++) {
			row = addLabel(table, bSelected, subPanel, gbb, 0, row, text, new Insets(topPad, 0, 0, 0));
			topPad = 0;
		}
		return row;
	}

	/**
	 * Places one label at (col, row) with horizontal fill and x weight 1.0, then returns row + 1
	 * thanks to the post-increment; callers placing several labels on one grid row drop the result
	 * for all but the last.
	 */
	private int addLabel(JTable table, boolean bSelected, JPanel panel, GridBagBuilder gbb, int col, int row,
			String text, Insets insets) {
		panel.add(createLabel(text, bSelected, table), gbb.setLocation(col, row++).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(
				insets.top, insets.left, insets.bottom, insets.right).getConstraints());

		return row;
	}

	/**
	 * Opaque so the selection or normal table background fills the cell.
	 */
	private JPanel createPanel(LayoutManager layout, boolean bSelected, JTable table) {
		JPanel panel = new JPanel(layout);

		panel.setOpaque(true);

		if (bSelected) {
			panel.setBackground(table.getSelectionBackground());
		} else {
			panel.setBackground(table.getBackground());
		}

		return panel;
	}

	/**
	 * Foreground and background follow the table's selection state so the text matches the panel
	 * behind it.
	 */
	private JLabel createLabel(String text, boolean bSelected, JTable table) {
		JLabel label = new JLabel(text);

		if (bSelected) {
			label.setForeground(table.getSelectionForeground());
			label.setBackground(table.getSelectionBackground());
		} else {
			label.setForeground(table.getForeground());
			label.setBackground(table.getBackground());
		}

		return label;
	}

}
