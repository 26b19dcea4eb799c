/*
 * Shows one toggle button per roster group in a scrollable column, grouped in a shared
 * EnhancedButtonGroup, and tells registered listeners which group summary is selected. setGroups
 * remembers the selected group's name, rebuilds every button from the new summaries, then
 * reselects that name or falls back to the first button; each reselection notifies listeners even
 * if the group did not change. Buttons are kept both in the button group, which holds their order,
 * and in a name-keyed map used for lookup. Clicks reach notifySelection through one shared
 * GroupSelectorActionListener.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Panel.ScrollablePanel;
import GuiUtilities.Util.EnhancedButtonGroup;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * This class represents a visual composite of a collection of toggle buttons, with only a
 * single button selected at a given time. When the set of groups is replaced, the last selected
 * group is restored if it still exists, otherwise the first button is selected.
 * 
 * Clearing discards all listeners.
 */
public class GroupSelectorPanel implements RosterGroupSelectorView {

	private final JPanel groupPanel;
	private final EnhancedButtonGroup buttonGroup;
	private final ActionListener selectionListener;
	/**
	 * Keyed by group name; if two summaries share a name, only the later button stays here, while
	 * both stay in the button group and the panel.
	 */
	private final Map<String, GroupToggleButton> buttonsByGroup = Maps.newHashMap();
	private final List<RosterGroupListener> listeners = Lists.newArrayList();
	private final JScrollPane scrollPane = new JScrollPane();

	public GroupSelectorPanel() {
		buttonGroup = new EnhancedButtonGroup();
		selectionListener = createSelectionListener();
		groupPanel = new ScrollablePanel(40, 15, false, true);
		scrollPane.setViewportView(groupPanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
	}

	@Override
	public void setContentShown(boolean showAll) {
		// Hiding removes the buttons and filler from the panel, but the button group and name map
		// keep them, so setGroups still finds the old selection. Passing true re-adds nothing; the
		// buttons come back only on the next setGroups.
		if (!showAll) {
			groupPanel.removeAll();
		}
	}

	@Override
	public void setGroups(final List<RosterGroupSummary> summaries) {
		// The name has to be captured here, before rebuildButtons empties the button group and the
		// name map.
		GroupToggleButton fallbackButton = (GroupToggleButton) buttonGroup.getSelected();
		final String lastSelected = fallbackButton == null ? null : ((FormattedToggleModel) fallbackButton
				.getModel()).getSource().getName();

		rebuildButtons(summaries);
		restoreSelection(lastSelected);
	}

	private void rebuildButtons(final List<RosterGroupSummary> summaries) {
		groupPanel.removeAll();
		buttonGroup.removeAll();
		buttonsByGroup.clear();

		groupPanel.setLayout(new GridBagLayout());
		final GridBagBuilder gbb = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1, 0)
				.setInsets(0, 0, 4, 0).setSize(1, 1);

		int i = 0;
		for (RosterGroupSummary summary: summaries) {
			// Default-visible summaries, such as the presenter's all-online entry, use
			// PaddedValueFormatter; every other group uses SlashPairFormatter for its available
			// and total counts.
			PairLabelProvider formatter = (summary.isVisibleByDefault()) ? new PaddedValueFormatter()
					: new SlashPairFormatter();
			FormattedToggleModel model = new FormattedToggleModel(summary, formatter);

			// The row index grows by one per summary, so buttons stack in list order: the first
			// summary at row 0, the second at row 1, and so on.
			addGroupButton(model, gbb.setLocation(0, i++).getConstraints());
			model.updateText(summary.getAvailableCount(), summary.getTotalCount());
		}
		// Filler that takes up the remaining space below the buttons.
		groupPanel.add(new JPanel(), gbb.setLocation(0, -1).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
	}

	@Override
	public void addListener(RosterGroupListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(RosterGroupListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void clear() {
		// Only listeners are dropped; buttons, map and selection stay. This also removes the
		// presenter's forwarder, so the presenter stops receiving selections.
		listeners.clear();
	}

	private ActionListener createSelectionListener() {
		return new GroupSelectorActionListener(this);
	}

	private void restoreSelection(final String group) {
		// A null or blank name, or one absent from the new set, falls back to the first button.
		if (hasButton(group)) {
			selectButton(group);
		} else {
			selectFirst();
		}
	}

	private void selectFirst() {
		// With an empty summary list only the filler remains, nothing is selected and no listener
		// is called.
		if (buttonGroup.getButtons().isEmpty()) {
			return;
		}
		GroupToggleButton buttonBuilder = (GroupToggleButton) buttonGroup.getButtons().get(0);
		if (buttonBuilder == null) {
			return;
		}
		final RosterGroupSummary summary = ((FormattedToggleModel) buttonBuilder.getModel())
				.getSource();
		selectButton(summary.getName());
	}

	private boolean hasButton(final String named) {
		if (StringCheck.isStringBlank(named)) {
			return false;
		} else if (buttonsByGroup.get(named) == null) {
			return false;
		}
		return true;
	}

	private JToggleButton addGroupButton(final FormattedToggleModel model, final GridBagConstraints constraints) {
		GroupToggleButton button = new GroupToggleButton(model);
		// All buttons share one listener instance, and each button is also placed in the panel at
		// its grid constraints.
		button.addActionListener(selectionListener);
		buttonGroup.add(button);
		groupPanel.add(button, constraints);
		buttonsByGroup.put(model.getSource().getName(), button);
		return button;
	}

	private void selectButton(final String named) {
		GroupToggleButton button = buttonsByGroup.get(named);
		if (button == null) {
			// Callers check hasButton or take the name from an existing button first, so reaching
			// this means the map and button group disagree.
			throw new IllegalStateException("Button " + named + " should exist, but cannot be found.");
		}
		buttonGroup.setSelected(button, true);
		// Listeners are notified directly after selecting, so a restore after setGroups always
		// reports the selected summary.
		notifySelection();
	}

	final void notifySelection() {
		// The selection is read from the button group, not from an event, so clicks and
		// programmatic selection report the same way; with nothing selected no listener is called.
		final GroupToggleButton selectedButton = (GroupToggleButton) buttonGroup.getSelected();
		if (selectedButton == null) {
			return;
		}
		final FormattedToggleModel model = (FormattedToggleModel) GroupToggleButton.class.cast(selectedButton)
				.getModel();
		final RosterGroupSummary summary = model.getSource();
		// The list is iterated directly, so a listener must not add or remove listeners from
		// inside groupChanged.
		for (RosterGroupListener listener: listeners) {
			listener.groupChanged(summary);
		}
	}

	/**
	 * Callers place this scroll pane, which wraps the group panel, rather than the panel itself.
	 */
	public JScrollPane getScrollPane() {
		return scrollPane;
	}

}
