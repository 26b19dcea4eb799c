/*
 * Swing list of filter items over a FilterListModel that also serves as the container's data
 * model. It shares the model's selection model and can let the user reorder items by dragging. The
 * selection helpers translate items into indices in the model's current list.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JList;
import javax.swing.event.ListDataListener;

class FilterList extends JList<FilterListItem> implements FilterItemListContainer {
	
	public FilterList(final FilterListModel model, final boolean dragReorderingEnabled) {
		super(model);
		
		guiInit(dragReorderingEnabled);
	}
	
	private void guiInit(final boolean dragReorderingEnabled) {
		if (dragReorderingEnabled) {
			enableDragReordering();	
		}
		
		// Uses the model's own selection model, so the model and the list share a single
		// selection.
		setSelectionModel(getModel().getSelectionModel());
		
		setCellRenderer(new FilterListCellRenderer());
	}

	@Override
	public FilterListModel getModel() {
		// The cast holds only while the model stays the FilterListModel passed to the constructor.
		return (FilterListModel) super.getModel();
	}

	private void enableDragReordering() {
		final MouseAdapter adapter = createDragReorderingMouseAdapter();
		addMouseListener(adapter);
		addMouseMotionListener(adapter);
	}
	
	/**
	 * Remembers the index a press started from; each drag event that changes the selected index
	 * moves the element from there. Example: pressing on index 1 and dragging until index 3 is
	 * selected moves the element from 1 to 3 and records 3.
	 */
	private MouseAdapter createDragReorderingMouseAdapter() {
		return new MouseAdapter() {
			private int mFrom;
			
			@Override
			public void mousePressed(final MouseEvent e) {
				mFrom = getSelectedIndex();
			}
			
			@Override
			public void mouseDragged(final MouseEvent e) {
				int index = getSelectedIndex();
				if (index == mFrom) {
					return;
				}
	
				getModel().moveElement(mFrom, index);
				// The next move starts from where the element now sits.
				mFrom = index;
			}
		};
	}

	@Override
	public void addListDataListener(final ListDataListener listener) {
		// JList has no data listener of its own, so listeners are registered on the model.
		getModel().addListDataListener(listener);
	}

	@Override
	public int getNumberOfFilters() {
		return getModel().getSize();
	}

	@Override
	public List<FilterListItem> getSelectedFilterItems() {
		return getSelectedValuesList();
	}

	@Override
	public FilterListItem getSelectedFilterItem() {
		return getSelectedValue();
	}

	public FilterListItem getElementAt(final int index) {
		return getModel().getElementAt(index);
	}

	@Override
	public void selectItem(FilterListItem item) {
		setSelectedValue(item, true);
	}
	
	@Override
	public FilterItemContainerModel getDataModel() {
		return getModel();
	}
	
	@Override
	public void selectItems(final Collection<FilterListItem> items) {
		clearSelection();
		int[] listSelectedIndeces = new int[items.size()];
		int i = 0;
		for(FilterListItem item : items) {
			// Items not in the model give -1, and JList ignores out-of-range indices, so such
			// items are simply left unselected.
			listSelectedIndeces[i++] = getDataModel().getAllFilters().indexOf(item);				
		}

		setSelectedIndices(listSelectedIndeces);
	}
	
	@Override
	public void selectIndex(int index) {
		setSelectedIndex(index);
	}
}
