/*
 * Shows each reading slot table in its own tab, titled by the table's component name. It maps
 * names to tables so that the selected tab's title leads to its table. Reading and setting the
 * selection both rely on titles that equal component names. One tab change listener is held at a
 * time, and dispose removes it together with the table listeners and tabs.
 */
package com.syrobex.rwl.readingslot;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.readingslot.table.ReadingSlotRow;
import com.syrobex.rwl.readingslot.table.ReadingSlotTableComponent;

import java.awt.Component;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

public class TabbedPaneReadingSlotComponent implements ReadingSlotComponent {

	private final JTabbedPane mTabbedPane;
	private final Map<String, ReadingSlotTableComponent> mTables;
	private Optional<ChangeListener> mTabChangeListener;

	TabbedPaneReadingSlotComponent(List<ReadingSlotTableComponent> readingSlots) {
		mTabbedPane = createTabbedPane(readingSlots);
		// Collectors.toMap throws IllegalStateException on duplicate keys, so two tables with the
		// same name make construction fail.
		mTables = readingSlots.stream().collect(Collectors.toMap(Component::getName, Function.identity()));
		mTabChangeListener = Optional.empty();
	}

	@Override
	public JComponent getComponent() {
		return mTabbedPane;
	}

	@Override
	public void dispose() {
		mTables.values().stream().forEach(ReadingSlotTableComponent::removeAllListeners);
		mTabbedPane.removeAll();
		mTabChangeListener.ifPresent(mTabbedPane::removeChangeListener);
	}

	@Override
	public List<ReadingSlotRow> getSelectedRows() {
		// -1 means no tab is selected, as with an empty pane.
		if (mTabbedPane.getSelectedIndex() == -1) {
			return ImmutableList.of();
		}

		String selectedTabName = mTabbedPane.getTitleAt(mTabbedPane.getSelectedIndex());
		return mTables.get(selectedTabName).getSelectedItems();
	}

	@Override
	public void setChangeListener(ChangeListener changeListener) {
		// Removing the previous listener first keeps a single one registered, so repeated calls
		// don't stack callbacks.
		mTabChangeListener.ifPresent(mTabbedPane::removeChangeListener);
		mTabChangeListener = Optional.of(changeListener);
		mTabbedPane.addChangeListener(mTabChangeListener.get());
	}

	@Override
	public void setOccupationStatus(int tabIndex, boolean isOccupied) {
		// The cast holds because setupTabAtIndex puts a JLabel on every tab; a null icon clears
		// the marker.
		JLabel tabComponent = (JLabel) mTabbedPane.getTabComponentAt(tabIndex);
		Icon occupationIcon = isOccupied ? ReadingSlotOccupationUtils.createOccupiedIcon(3) : null;
		tabComponent.setIcon(occupationIcon);
	}

	@Override
	public void setSelectedItem(int categoryIndex, int itemIndex) {
		Preconditions.checkArgument(mTabbedPane.getTabCount() > 0
				&& categoryIndex >= 0 && categoryIndex < mTabbedPane.getTabCount());
		mTabbedPane.setSelectedIndex(categoryIndex);
		// setSelectedLine reads the selected tab to find its table, so the tab must be switched
		// first.
		setSelectedLine(itemIndex);
	}

	private void setSelectedLine(int index) {
		Preconditions.checkArgument(mTabbedPane.getTabCount() > 0);
		String selectedTabName = mTabbedPane.getTitleAt(mTabbedPane.getSelectedIndex());
		ReadingSlotTableComponent readingSlot = mTables.get(selectedTabName);
		// The index is a model row and is mapped to the view, so the right row is selected after
		// sorting; for example, model row 4 may appear as view row 0.
		Preconditions.checkArgument(index >= 0
				&& index < readingSlot.getModel().getRowCount());
		final int slotIndex = readingSlot.convertRowIndexToView(index);
		readingSlot.getSelectionModel().setSelectionInterval(slotIndex, slotIndex);
		readingSlot.scrollRowToVisible(slotIndex);
	}

	private JTabbedPane createTabbedPane(List<ReadingSlotTableComponent> readingSlots) {
		final JTabbedPane tabbedPane = new JTabbedPane();

		readingSlots.stream().forEach(component ->
			tabbedPane.addTab(component.getName(), ReadingSlotComponentUtils.createSrollPane(component)));

		// This runs after all tabs exist; each JLabel copies its tab's title and adds padding.
		IntStream.range(0, tabbedPane.getTabCount())
			.forEach(i -> setupTabAtIndex(tabbedPane, i));

		return tabbedPane;
	}

	private static void setupTabAtIndex(JTabbedPane tabbedPane, int i) {
		final JLabel tabLabel = new JLabel(tabbedPane.getTitleAt(i));
		tabLabel.setBorder(BorderFactory.createEmptyBorder(7, 5, 7, 5));
		tabbedPane.setTabComponentAt(i, tabLabel);
	}

}
