/*
 * Shows one view description from a library as a clickable preview tile. A mouse press, or a call
 * to setSelected, notifies the registered selection listeners. When the model reports a change,
 * the border is set to match the model's selected flag. A selected tile gets a thicker border in
 * the selected colour, and an unselected one gets back the border it had before.
 */
package com.syrobex.viewer.layout.protocol.manager.viewlibrary;

import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel.LibraryItemModelListener;
import com.syrobex.viewer.layout.protocol.manager.PreviewFactories;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.ViewRendererPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class ViewItemView extends ViewRendererPanel {

	final LibraryItemModel<ViewDescription> mModel;

	private final List<ActionListener> mSelectionListeners = new ArrayList<ActionListener>();

	private Border mUnselectedBorder;

	public ViewItemView(LibraryItemModel<ViewDescription> item) {
		this(item, Collections.<OverlayRenderer>emptyList());
	}

	public ViewItemView(LibraryItemModel<ViewDescription> item, List<OverlayRenderer> renderers) {
		super(item.getItem(), renderers);
		setOpaque(false);
		setBorder(BorderFactory.createLineBorder(PreviewFactories.STEP_BORDER_COLOR, 2));
		setPreferredSize(ViewLibraryController.PREFERRED_ICON_DIMENSION);
		mModel = item;
		// Reporting on press rather than on click means selection still fires if the mouse moves
		// before release.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				fireActionPerformed();
			}
		});

		mModel.setModelListener(createModelListener());
	}

	public LibraryItemModel<ViewDescription> getModel() {
		return mModel;
	}

	public void setSelected() {
		fireActionPerformed();
	}

	public void removeSelectionListener(ActionListener listener) {
		mSelectionListeners.remove(listener);
	}

	public void addSelectionListener(ActionListener listener) {
		mSelectionListeners.add(listener);
	}

	final void fireActionPerformed() {
		// Loops over a copy, so a listener can add or remove selection listeners while it is being
		// notified without causing a ConcurrentModificationException.
		for (ActionListener a : new ArrayList<ActionListener>(mSelectionListeners)) {
			a.actionPerformed(new ActionEvent(this, 0, "selected"));
		}
	}

	private LibraryItemModelListener createModelListener() {
		return new LibraryItemModelListener() {
			@Override
			public void modelChanged() {
				updateSelection(mModel.isSelected());
			}
		};
	}

	protected void updateSelection(boolean selected) {
		mModel.setSelected(selected);
		if (selected) {
			// Saves the current border before swapping in the 3-pixel selected border, so that
			// deselecting can put it back.
			mUnselectedBorder = getBorder();
			setBorder(BorderFactory.createLineBorder(PreviewFactories.STEP_SELECTED_BORDER_COLOR, 3));
		}
		else {
			setBorder(mUnselectedBorder);
		}
	}
}
