package com.syrobex.lib.guiutilities.tab;

import GuiUtilities.Event.EventQueueUtilities;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TabbedPaneUI;

/**
 * Utilities for JTabbedPane. Adds the ability to use the JTabbedPane with TabProviders.
 */
public final class TabbedPaneUtilities {

	private TabbedPaneUtilities() {
	}

	/**
	 * A factory method which creates a tab header instance that uses a counter label and can show an indicator.
	 * Counter and indicator changes of the given model are copied to the model of the returned header.
	 *
	 * @param model the tab header model whose changes are followed
	 * @param counterIcon the icon to use for the counter label
	 *
	 * @return a tab header that adds an additional indicator to the right of the counter label
	 */
	public static TabHeader createCountingTabHeaderWithIndicator(final TabHeaderModel model,
			final String counterPrefix, final Icon counterIcon, final Icon indicatorIconOn) {
		// The returned header gets its own model. The source model's values reach it only through
		// the listener below, so nothing shows until the source first changes.
		final CounterTabHeaderModelWithIndicator indicatorHeaderModel = new CounterTabHeaderModelWithIndicator(
				counterPrefix);

		model.addModelListener(new TabHeaderModel.TabHeaderModelListener() {

			@Override
			public void modelChanged() {

				// A counter model supplies only the counter value. A model with an indicator also
				// supplies the indicator flag. Any other model type changes nothing.
				if (model instanceof CounterTabHeaderModel) {
					CounterTabHeaderModel counterModel = (CounterTabHeaderModel) model;
					indicatorHeaderModel.setCounterValue(counterModel.getCounterValue());
				}
				if (model instanceof CounterTabHeaderModelWithIndicator) {
					CounterTabHeaderModelWithIndicator indicatorModel = (CounterTabHeaderModelWithIndicator) model;
					indicatorHeaderModel.updateCounterAndIndicator(indicatorModel.getCounterValue(),
							indicatorModel.hasIndicator());
				}
			}
		});

		return new CounterTabHeaderWithIndicator(indicatorHeaderModel, counterIcon, indicatorIconOn);

	}

	/**
	 * Reduces the size of the tab labels to the minimum size as needed to fit all tabs. Installs all necessary
	 * listeners to change the tab size if needed.
	 */
	public static void enableCollapsibleTabBehavior(final JTabbedPane tabbedPane) {
		tabbedPane.addContainerListener(createCollapsibleTabContainerListener(tabbedPane));
		tabbedPane.addComponentListener(createCollapsibleTabResizeListener(tabbedPane));
	}

	/**
	 * Enables the use of TabProviders in the given JTabbedPane.
	 */
	public static void enableUseOfTabProviders(final JTabbedPane tabbedPane) {
		// Tabs added before this call are installed here. The listener below covers later
		// additions.
		for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
			installCustomTab(tabbedPane, tabbedPane.getComponent(i));
		}
		tabbedPane.addContainerListener(createCustomTabListener(tabbedPane));
	}

	private static ComponentListener createCollapsibleTabResizeListener(final JTabbedPane tabbedPane) {
		return new ComponentAdapter() {

			@Override
			public void componentResized(final ComponentEvent e) {
				adjustTabs(tabbedPane);
			}
		};
	}

	private static ContainerAdapter createCustomTabListener(final JTabbedPane tabbedPane) {
		return new ContainerAdapter() {

			@Override
			public void componentAdded(final ContainerEvent e) {
				installCustomTab(tabbedPane, e.getChild());
			}
		};
	}

	static void installCustomTab(final JTabbedPane tabbedPane, final Component component) {
		if (component instanceof TabHeaderProvider) {
			int tabIndex = tabbedPane.indexOfComponent(component);

			tabbedPane.setTabComponentAt(tabIndex, ((TabHeaderProvider) component).getTabHeader().getComponent());
		}
	}

	private static ContainerAdapter createCollapsibleTabContainerListener(final JTabbedPane tabbedPane) {
		return new ContainerAdapter() {

			@Override
			public void componentRemoved(final ContainerEvent e) {
				// Deferred so that tab bounds are read only after the current add or remove has
				// been handled.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						adjustTabs(tabbedPane);
					}
				});
			}

			@Override
			public void componentAdded(final ContainerEvent e) {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						adjustTabs(tabbedPane);
					}
				});
			}
		};
	}

	static void adjustTabs(final JTabbedPane tabbedPane) {
		// Tab bounds and headers must be read and changed on the event dispatch thread.
		EventQueueUtilities.ensureEventDispatcherThread();

		if (!tabbedPane.isDisplayable()) {
			return;
		}

		// Tries full size first and checks again, because preferred sizes may not fit even when
		// collapsed tabs do.
		if (allTabsFitHorizontally(tabbedPane)) {
			expandTabsToPreferredSize(tabbedPane);

			// The preferred size of the tabs  may be larger than the allocated space...
			// Revert to compact tabs in that case
			if (!allTabsFitHorizontally(tabbedPane)) {
				collapseTabs(tabbedPane);
			}
		} else {
			collapseTabs(tabbedPane);
		}
	}

	private static void collapseTabs(final JTabbedPane tabbedPane) {
		collapseTabsToMinimumsize(tabbedPane);
	}

	private static void collapseTabsToMinimumsize(final JTabbedPane tabbedPane) {
		for (TabHeader tabHeader : getTabHeaders(tabbedPane)) {
			tabHeader.collapseToMinimumSize();
		}
	}

	private static void expandTabsToPreferredSize(final JTabbedPane tabbedPane) {
		for (TabHeader tabHeader : getTabHeaders(tabbedPane)) {
			tabHeader.expandToPreferredSize();
		}
	}

	private static List<TabHeader> getTabHeaders(final JTabbedPane tabbedPane) {

		List<TabHeader> tabHeaders = new ArrayList<TabHeader>();

		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			Component tabComponent = tabbedPane.getTabComponentAt(i);

			// Tabs without a custom tab component have no header to resize and are skipped.
			if (tabComponent == null) {
				continue;
			}

			// Only lightweight components can carry the client property used below.
			if (!(tabComponent instanceof JComponent)) {
				throw new IllegalStateException(
						"Expected JComponent but found [" + tabComponent + "]. Heavy weight tabs are not supported !");
			}

			JComponent jComponent = (JComponent) tabComponent;
			TabHeader tabHeader = null;

			if (jComponent instanceof TabHeader) {
				tabHeader = (TabHeader) tabComponent;
			} else {
				// A wrapping panel, such as the one in CounterTabHeaderWithIndicator, exposes its
				// header through this client property.
				tabHeader = (TabHeader) jComponent.getClientProperty(TabHeader.TAB_HEADER_PROPERTY_KEY);
			}

			if (tabHeader != null) {
				tabHeaders.add(tabHeader);
			}
		}

		return tabHeaders;
	}

	private static boolean allTabsFitHorizontally(final JTabbedPane tabbedPane) {
		EventQueueUtilities.ensureEventDispatcherThread();

		// (1) If the JTabbedPane has no tabs, then we're fine

		if (tabbedPane.getTabCount() == 0) {
			return true;
		}

		// (2) If the JTabbedPane is not displayable, then don't change the collapse tab size.

		if (!tabbedPane.isDisplayable()) {
			return true;
		}

		final TabbedPaneUI tabbedPaneUI = tabbedPane.getUI();

		// (3) If there are multiple rows of tabs, then they are obviously too wide

		if (tabbedPaneUI.getTabRunCount(tabbedPane) > 1) {
			// Wrapped tabs occupy more than one run, so the tabs did not fit on a single row.
			return false;
		}

		// (4) Check the tab catching the left side of the tab folder.

		if (tabbedPaneUI.getTabBounds(tabbedPane, 0).x < 0) {
			// A negative x means the first tab starts left of the pane, so the tabs are scrolled
			// or overflowing.
			return false;
		}

		// (5) Check the tab ending on the right side of the tab folder.

		Rectangle rightmostTabBounds = tabbedPaneUI.getTabBounds(tabbedPane, tabbedPane.getTabCount() - 1);

		// A tab touching the edge counts as not fitting. For example, with a width of 400, a last
		// tab at x 300 with width 100 gives 400 >= 400, so the result is false.
		if ((rightmostTabBounds.x + rightmostTabBounds.width) >= tabbedPane.getWidth()) {
			return false;
		}

		return true;
	}
}
