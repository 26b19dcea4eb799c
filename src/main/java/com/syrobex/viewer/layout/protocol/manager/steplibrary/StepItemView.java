/*
 * Wraps a StepView preview and a centered name label into a clickable library tile for one step
 * definition. A press anywhere on the tile notifies the selection listeners. The delegate's own
 * mouse listeners are stripped, so presses over the preview reach the tile. Selection flows back
 * the other way: when the LibraryItemModel changes, the tile copies its selected flag to the
 * delegate's model and switches the label color. Tile width grows with the step's monitor count.
 */
package com.syrobex.viewer.layout.protocol.manager.steplibrary;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel.LibraryItemModelListener;
import com.syrobex.viewer.layout.protocol.manager.PreviewFactories;
import com.syrobex.viewer.layout.protocol.ui.StepView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class StepItemView extends JPanel {
	public static final int ICON_HEIGHT = 110;
	/**
	 * Tile width per monitor; a three-monitor step gets 3 × 82 = 246 pixels.
	 */
	private static final int PER_MONITOR_ICON_WIDTH = 82;
	private static final Color LABEL_COLOR = new Color(200, 200, 200);
	private static final Color SELECTED_LABEL_COLOR = Color.white;
	final LibraryItemModel<StepDefinition> mModel;
	private final List<ActionListener> mSelectionListeners = new ArrayList<ActionListener>();
	private final StepView mDelegateView;
	private final JLabel mStepNameLabel;

	public StepItemView(final StepView delegateView, final LibraryItemModel<StepDefinition> model) {
		mDelegateView = delegateView;
		mModel = model;
		setBackground(PreviewFactories.BACKGROUND_COLOR);
		// Selection fires on press, not on click, so it happens before the button is released.
		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(final MouseEvent event) {
				fireActionPerformed();
			}
		});
		// Each model change reruns updateSelection with the model's current selected flag.
		mModel.setModelListener(createModelListener());
		setLayout(new BorderLayout());
		add(delegateView.getComponent(), BorderLayout.CENTER);
		delegateView.getComponent().setBackground(PreviewFactories.BACKGROUND_COLOR);

		// With no mouse listeners left on the delegate component, AWT delivers presses over it to
		// this panel instead. Listeners added to the delegate later are not removed.
		disableMouseListeners(delegateView);
		mStepNameLabel = new JLabel(model.getName());
		mStepNameLabel.setForeground(LABEL_COLOR);
		mStepNameLabel.setHorizontalAlignment(JLabel.CENTER);
		add(mStepNameLabel, BorderLayout.SOUTH);
		final StepDefinition stepDefinition = mModel.getItem();
		// Both the preview and the tile get the same size, so the label in the south has to share
		// those 110 pixels of height.
		final Dimension size =
			new Dimension(stepDefinition.getNumberOfMonitors() * PER_MONITOR_ICON_WIDTH, ICON_HEIGHT);
		mDelegateView.getComponent().setPreferredSize(size);
		setPreferredSize(size);
	}

	public LibraryItemModel getModel() {
		return mModel;
	}

	public void removeSelectionListener(final ActionListener listener) {
		mSelectionListeners.remove(listener);
	}

	public void addSelectionListener(final ActionListener listener) {
		mSelectionListeners.add(listener);
	}

	final void fireActionPerformed() {
		// The loop works on a copy, so a listener may add or remove listeners while being notified
		// without a ConcurrentModificationException.
		final List<ActionListener> listeners = new ArrayList<ActionListener>(mSelectionListeners);
		for (final ActionListener listener : listeners) {
			// Each listener gets its own event with id 0 and the command "selected", sourced from
			// this tile.
			listener.actionPerformed(new ActionEvent(this, 0, "selected"));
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

	final void updateSelection(final boolean selected) {
		// Keeps the delegate preview's selected flag in step with the library model before
		// recoloring the label.
		mDelegateView.getModel().setSelected(selected);
		if (selected) {
			mStepNameLabel.setForeground(SELECTED_LABEL_COLOR);
		} else {
			mStepNameLabel.setForeground(LABEL_COLOR);
		}
	}

	private static void disableMouseListeners(final StepView delegateView) {
		for (final MouseListener listener : delegateView.getComponent().getMouseListeners()) {
			delegateView.getComponent().removeMouseListener(listener);
		}
	}

	@Override
	public String toString() {
		// Shows the class name and the label text, for example "StepItemView: " followed by the
		// step name.
		return getClass().getSimpleName() + ": " + mStepNameLabel.getText();
	}
}
