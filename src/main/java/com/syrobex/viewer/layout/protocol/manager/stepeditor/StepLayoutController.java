/*
 * Builds the editor for one step: one MonitorLayoutController per given MonitorLayout, all added
 * to an inner panel with spacers between them, wrapped in a ScrollablePanel inside a scroll pane
 * with no vertical bar. A change in any monitor controller is relayed to the step listeners as a
 * freshly built list of all current monitor layouts. View updates fan out to every monitor
 * controller. Single-monitor mode enables or disables every monitor except the first, then
 * notifies the listeners.
 */
package com.syrobex.viewer.layout.protocol.manager.stepeditor;

import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemSelectionManager;
import com.syrobex.viewer.layout.protocol.ui.ProtocolPreviewPanelLayout;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class StepLayoutController {
	private static final int GAP_BETWEEN_MONITORS = 25;
	private final JScrollPane mScrollPane;
	private final List<StepLayoutChangeListener> mChangeListeners = new ArrayList<StepLayoutChangeListener>();
	private final List<MonitorLayoutController> mMonitorLayoutControllers = new ArrayList<MonitorLayoutController>();
	private boolean mUseSingleMonitorLayout = false;

	StepLayoutController(
		final List<MonitorLayout> monitorLayouts,
		final LibraryItemSelectionManager libraryItemSelectionManager,
		final boolean useSingleMonitorLayout) {
		mScrollPane = new JScrollPane();
		// ScrollablePanel tracks the viewport height, so content is fitted vertically and can
		// scroll only sideways.
		mScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		mScrollPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		// One listener is shared by all monitor controllers, so a change in any of them raises the
		// same step-level event.
		final MonitorLayoutChangeListener monitorLayoutChangeListener = createMonitorLayoutChangeListener();
		final ScrollablePanel scrollableOuterPanel = new ScrollablePanel();
		final JPanel innerPanel = new JPanel();
		int monitorIndex = 0;
		for (final MonitorLayout monitorLayout : monitorLayouts) {
			final MonitorLayoutController monitorLayoutController =
				new MonitorLayoutController(monitorLayout, libraryItemSelectionManager, monitorIndex++);
			mMonitorLayoutControllers.add(monitorLayoutController);
			monitorLayoutController.addChangeListener(monitorLayoutChangeListener);
			innerPanel.add(monitorLayoutController.getComponent());
			// monitorIndex already counts the controllers added so far, so a spacer follows every
			// monitor except the last; three monitors give monitor, spacer, monitor, spacer,
			// monitor.
			if (monitorIndex < monitorLayouts.size()) {
				innerPanel.add(ProtocolPreviewPanelLayout.createSpacer(GAP_BETWEEN_MONITORS));
			}
		}
		innerPanel.setLayout(new ProtocolPreviewPanelLayout(1.25));
		scrollableOuterPanel.add(innerPanel);
		mScrollPane.setViewportView(scrollableOuterPanel);
	}

	public JComponent getComponent() {
		return mScrollPane;
	}

	/**
	 * Hands the same description to each monitor controller in order.
	 */
	public void onUpdateView(final ViewDescription viewDescription) {
		for (final MonitorLayoutController controller : mMonitorLayoutControllers) {
			controller.onUpdateView(viewDescription);
		}
	}

	/**
	 * Returns a new list on each call, in controller order, so callers cannot alter the controller
	 * list through it.
	 */
	public List<MonitorLayout> getMonitorLayouts() {
		final List<MonitorLayout> monitorLayouts = new ArrayList<MonitorLayout>();
		for (final MonitorLayoutController controller : mMonitorLayoutControllers) {
			monitorLayouts.add(controller.getMonitorLayout());
		}
		return monitorLayouts;
	}

	private MonitorLayoutChangeListener createMonitorLayoutChangeListener() {
		return new MonitorLayoutChangeListener() {

			@Override
			public void monitorLayoutChanged() {
				fireStepLayoutChanged();
			}
		};
	}

	public void addChangeListener(final StepLayoutChangeListener stepLayoutChangeListener) {
		mChangeListeners.add(stepLayoutChangeListener);
	}

	/**
	 * Each listener gets its own list, rebuilt from the controllers' current layouts.
	 */
	final void fireStepLayoutChanged() {
		for (final StepLayoutChangeListener listener : mChangeListeners) {
			listener.stepChanged(getMonitorLayouts());
		}
	}

	public void setUseSingleMonitorLayout(final boolean useSingleMonitorLayout) {
		// An unchanged value returns early, so listeners hear only of a real switch.
		if (mUseSingleMonitorLayout == useSingleMonitorLayout) {
			return;
		}
		mUseSingleMonitorLayout = useSingleMonitorLayout;
		// The first monitor always stays enabled; only the others follow the single-monitor setting.
		for (int i = 1; i < mMonitorLayoutControllers.size(); i++) {
			mMonitorLayoutControllers.get(i).setEnabled(!useSingleMonitorLayout);
		}
		fireStepLayoutChanged();
	}

	public boolean getUseSingleMonitorLayout() {
		return mUseSingleMonitorLayout;
	}
}
