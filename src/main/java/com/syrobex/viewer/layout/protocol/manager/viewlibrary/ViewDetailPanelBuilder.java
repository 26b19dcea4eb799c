/*
 * Builds read-only Swing detail panels for a view description by stacking components vertically,
 * with an optional bold title and indentation. buildPanel shows only the item's label in bold for
 * unsupported items. For other items it stacks an input panel above an output panel; this class
 * returns both as empty panels, and subclasses can override them. Every stacked result is wrapped
 * in an EnablingJPanel, so enabling or disabling it reaches all the children.
 */
package com.syrobex.viewer.layout.protocol.manager.viewlibrary;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.MatchOperator;

import Viewer.Imaging.SliceDisplay.OverlayElements;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ViewDescription;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ViewDetailPanelBuilder {

	private static final int INDENTATION_INSET = 10;

	protected static final String UNSPECIFIED_VALUE_STRING = "Any";

	public JComponent buildPanel(final ViewDescription item) {
		if (!item.isSupported()) {
			final JLabel header = new JLabel();
			header.setText(item.getLabel());
			header.setFont(header.getFont().deriveFont(Font.BOLD));
			return verticalLayoutComponent(ImmutableList.<JComponent> of(header));
		}

		return verticalLayoutComponent(ImmutableList.of(buildInputDetailPanel(item), buildOutputDetailPanel(item)));
	}

	public static JComponent verticalLayoutComponent(ImmutableList<JComponent> components) {
		return verticalLayoutComponent(null, components);
	}

	public static JComponent indentedVerticalLayoutComponent(ImmutableList<? extends JComponent> components) {
		return verticalLayoutComponent(null, components, true);
	}

	public static JComponent verticalLayoutComponent(String title, ImmutableList<JComponent> components) {
		return verticalLayoutComponent(title, components, false);
	}

	/**
	 * A title adds one indentation step for the rows beneath it, and indentComponents adds
	 * another. With both, the components sit 20 pixels in; with neither, they sit at 0. Every
	 * component but the last gets a 5-pixel gap below it. Putting the grid in the NORTH of a
	 * BorderLayout keeps the rows packed at the top when the panel has extra height.
	 */
	private static JComponent verticalLayoutComponent(String title,
		ImmutableList<? extends JComponent> components, boolean indentComponents) {
		JPanel comp = new JPanel(new GridBagLayout());
		comp.setOpaque(false);
		GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

		int idx = 0;

		int indent = indentComponents ? INDENTATION_INSET : 0;
		if (title != null) {
			indent += INDENTATION_INSET;
			JLabel header = new JLabel(title);
			header.setFont(header.getFont().deriveFont(Font.BOLD));
			header.setOpaque(false);
			comp.add(header,
			         gbb.setLocation(0, idx++).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(
				         15, 0, INDENTATION_INSET, INDENTATION_INSET).getConstraints());
		}

		if (!components.isEmpty()) {
			JComponent last = components.get(components.size() - 1);
			for (JComponent c : components) {
				int botmInset = (c == last) ? 0 : 5;
				comp.add(c,
				         gbb.setLocation(0, idx++).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(
					         0, indent, botmInset, 0).getConstraints());
			}
		}

		JPanel pane = new EnablingJPanel(new BorderLayout());
		pane.add(comp, BorderLayout.NORTH);
		return pane;
	}

	protected JComponent buildInputDetailPanel(final ViewDescription item) {
		return new JPanel();
	}

	protected JComponent buildOutputDetailPanel(final ViewDescription item) {
		return new JPanel();
	}

	/**
	 * Renders one DICOM match term as text made of the attribute's display name, the operator
	 * label and the value. A null item uses a new Match built around a new Clause. The match must
	 * have exactly one clause, and that clause at most one term. A clause with no terms yields an
	 * empty label, and anything larger throws IllegalArgumentException.
	 */
	protected static JComponent buildDicomMatchComponent(final ViewDescription item) {
		Match match;
		if (item == null) {
			match = new Match(new Clause());
		}
		else {
			match = item.getDatasetType().getDicomMatch();
		}
		if (match.getClauseList().size() != 1) {
			throw new IllegalArgumentException("Match expression must have exactly one clause");
		}
		Clause c = match.getClause(0);
		if (c.getNumberOfTerms() == 0) {
			return new JLabel();
		}
		if (c.getNumberOfTerms() != 1) {
			throw new IllegalArgumentException("Match expression clause cannot have more than one term");
		}
		Term t = c.getTerm(0);
		String text = OverlayElements.toDisplayName(t.getAttribute());
		text += " " + MatchOperator.labelFor(t.getOperator());
		text += ": " + t.getValue();
		// A transparent text area with word wrap, so long values break at word boundaries.
		final JTextArea c2 = new JTextArea(text);
		c2.setOpaque(false);
		c2.setLineWrap(true);
		c2.setWrapStyleWord(true);
		return c2;
	}

	// need a panel that can actually disable all children
	static class EnablingJPanel extends JPanel {

		public EnablingJPanel(LayoutManager manager) {
			super(manager);
		}

		@Override
		public void setEnabled(boolean enabled) {
			// Takes the state first, then passes it to all descendants.
			super.setEnabled(enabled);
			GuiUtilities.setEnabledRecursive(this, enabled);
		}

	}

}
